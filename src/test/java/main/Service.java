package main;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;

/**
 * Starts the program once per test run, as a user does, with a settings file of the tests' own
 * (db.properties with a web root in a temporary folder), and talks HTTP to it.
 */
class Service {
	static Properties settings;
	static Path root;
	private static final HttpClient client = HttpClient.newHttpClient();

	static synchronized void start() throws Exception {
		if (settings != null) {
			return;
		}
		Properties props = new Properties();
		try (InputStream in = new FileInputStream("db.properties")) {
			props.load(in);
		}
		root = Files.createTempDirectory("webroot");
		props.setProperty("root", root.toUri().toString());
		Path file = Files.createTempFile("settings", ".properties");
		try (OutputStream out = Files.newOutputStream(file)) {
			props.store(out, null);
		}
		main_2.main(new String[] { file.toString() });
		settings = props;
	}

	static HttpResponse<String> get(String path) throws Exception {
		return client.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:8124" + path)).build(),
				HttpResponse.BodyHandlers.ofString());
	}

	/** POSTs a urlencoded form made of name, value pairs. */
	static HttpResponse<String> post(String path, String... pairs) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < pairs.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(pairs[i]).append('=')
					.append(URLEncoder.encode(pairs[i + 1], StandardCharsets.UTF_8));
		}
		return client.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:8124" + path))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(form.toString())).build(),
				HttpResponse.BodyHandlers.ofString());
	}

	/** The first column of the first row of a query on the service's database. */
	static String query(String sql, Object... params) throws Exception {
		String url = "jdbc:mysql://" + settings.getProperty("host") + ":" + settings.getProperty("port") + "/"
				+ settings.getProperty("schema") + "?characterEncoding=" + settings.getProperty("encoding");
		try (Connection conn = DriverManager.getConnection(url, settings.getProperty("user"), settings.getProperty("pwd"));
				PreparedStatement ps = conn.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			ResultSet rs = ps.executeQuery();
			return rs.next() ? rs.getString(1) : null;
		}
	}
}
