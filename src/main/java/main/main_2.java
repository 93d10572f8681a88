/*
 * Starts the server. It reads the connection settings and a web root from a properties file, given
 * as the first argument or else db.properties, and opens the shared DB connection. It then serves
 * the REST routes under /init and static files from the root, both on HTTP port 8124.
 */
package main;

import org.restlet.Application;
import org.restlet.Component;
import org.restlet.Restlet;
import org.restlet.data.Protocol;
import org.restlet.resource.Directory;

import database.DB;
import database.DBConnInfo;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

public class main_2 {
	public static void main(String[] args) throws Exception {
		// 读取数据库连接信息和网站根目录
		Properties props = new Properties();
		try (InputStream in = new FileInputStream(args.length > 0 ? args[0] : "db.properties")) {
			props.load(in);
		}
		DBConnInfo info = new DBConnInfo();
		info.host = props.getProperty("host");
		// The port falls back to the DBConnInfo default; other missing keys stay null and appear
		// as "null" in the URL.
		info.port = props.getProperty("port", info.port);
		info.user = props.getProperty("user");
		info.pwd = props.getProperty("pwd");
		info.schema = props.getProperty("schema");
		info.encoding = props.getProperty("encoding");
		// Runs before component.start, so every resource's db.init() finds the settings already
		// stored.
		DB.init("jdbc:mysql://" + info.host + ":" + info.port + "/" + info.schema
				+ "?characterEncoding=" + info.encoding, info.user, info.pwd);
		Component component = new Component();
		// restlet 请求入口
		component.getServers().add(Protocol.HTTP, 8124);
		component.getDefaultHost().attach("/init", new application());
		String ROOT_URI = props.getProperty("root", "file:///c:/restletRoot/");
		// The FILE client connector lets Directory read from a file: URI.
		component.getClients().add(Protocol.FILE);
		Application application = new Application() {
			@Override
			public Restlet createInboundRoot() {
				return new Directory(getContext(), ROOT_URI);
			}
		};
		// Attached with no path, so it gets the requests that /init does not match.
		component.getDefaultHost().attach(application);
		component.start();
	}

}
