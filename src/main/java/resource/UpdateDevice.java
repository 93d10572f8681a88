/*
 * Handles a POST that overwrites one row of the device table. It reads the posted fields into a
 * Device, builds an UPDATE keyed by the posted id and runs it, then returns a fixed success
 * message. doInit opens the DB before the handler runs.
 */
package resource;

import baseclass.Device;

import database.DB;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.restlet.data.Form;
import org.restlet.resource.Post;
import org.restlet.resource.ResourceException;
import org.restlet.resource.ServerResource;

/**
 * 更新现有Device
 *
 */
public class UpdateDevice extends ServerResource {
	DB db = null;

	@Override
	protected void doInit() throws ResourceException {
		db = new DB();
		db.init();
	}

	@Post
	public String getResultPost(String entity)
			throws UnsupportedEncodingException {

		// All nine fields must be present and the numeric ones parseable; otherwise an exception
		// ends the request before the update runs.
		Form form = new Form(entity);
		System.out.println(form);
		Device d = new Device();
		d.id = new String(URLDecoder.decode(form.getFirstValue("id"),
				"utf8"));
		d.keyID = new String(URLDecoder.decode(form.getFirstValue("keyID"),
				"utf8"));
		d.lat = Double.parseDouble(new String(URLDecoder.decode(form
				.getFirstValue("lat"), "utf8")));
		d.lon = Double.parseDouble(new String(URLDecoder.decode(form
				.getFirstValue("lon"), "utf8")));
		d.name = new String(URLDecoder.decode(
				form.getFirstValue("name"), "utf8"));
		d.angle = Double.parseDouble(new String(URLDecoder.decode(form
				.getFirstValue("angle"), "utf8")));
		d.height = Double.parseDouble(new String(URLDecoder.decode(form
				.getFirstValue("height"), "utf8")));
		// The form names areaID1 and areaID2 are held in refID1 and refID2 and written to the
		// relateAreaID1 and relateAreaID2 columns.
		d.refID1 = Integer.parseInt(new String(URLDecoder.decode(form
				.getFirstValue("areaID1"), "utf8"))) ;
		d.refID2 = Integer.parseInt(new String(URLDecoder.decode(form
				.getFirstValue("areaID2"), "utf8")));
		System.out.println(d);

		// Text values are escaped and quoted, while numbers are concatenated unquoted. The result
		// of DB.executeUpdate is ignored, so the same message is returned whatever it reports.
		String sql="update device set name='"+escapeSql(d.name)+"',keyID='"+escapeSql(d.keyID)+"',angle="+d.angle+
		",relateAreaID1="+d.refID1+",relateAreaID2="+d.refID2+
		",lat="+d.lat+",lon="+d.lon+",height="+d.height
		+" where id='"+escapeSql(d.id)+"';";
		System.out.println(sql);
		DB.executeUpdate(sql);
		return "更新成功！";
	}

	// 转义SQL字符串中的反斜杠和单引号
	private static String escapeSql(String value) {
		// For example, a'b\c becomes a''b\\c; a null value throws NullPointerException.
		return value.replace("\\", "\\\\").replace("'", "''");
	}
}
