/*
 * Serves devices over two verbs. GET returns as JSON the devices whose lon, lat and height fall
 * inside the bounds given as URL path values, which doInit parses into fields. POST reads a
 * url-encoded form, inserts one device with bound parameters and answers with the generated id, or
 * -1 when no key comes back.
 */
package resource;

import baseclass.Device;

import com.google.gson.Gson;

import database.DB;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import org.restlet.data.Form;
import org.restlet.resource.Get;
import org.restlet.resource.Post;
import org.restlet.resource.ResourceException;
import org.restlet.resource.ServerResource;

public class SetDevice extends ServerResource {
	Vector<Device> dv = null;
	DB db = null;
	double xmin;
	double ymin;
	double xmax;
	double ymax;
	double hmin;
	double hmax;

	@Override
	protected void doInit() throws ResourceException {
		db = new DB();
		db.init();
		dv = new Vector<Device>();
		// A missing attribute leaves its bound at 0.0, as on the POST route /setdevice, which has
		// no path values.
		String xmins = (String) this.getRequest().getAttributes().get("xmin");
		if (xmins != null) {

			xmin = Double.parseDouble(xmins);
		}
		String ymins = (String) this.getRequest().getAttributes().get("ymin");
		if (ymins != null) {

			ymin = Double.parseDouble(ymins);
		}
		String xmaxs = (String) this.getRequest().getAttributes().get("xmax");
		if (xmaxs != null) {

			xmax = Double.parseDouble(xmaxs);
		}
		String ymaxs = (String) this.getRequest().getAttributes().get("ymax");
		if (ymaxs != null) {

			ymax = Double.parseDouble(ymaxs);
		}

		String hmaxs = (String) this.getRequest().getAttributes().get("hmax");
		if (hmaxs != null) {

			hmax = Double.parseDouble(hmaxs);
		}
		String hmins = (String) this.getRequest().getAttributes().get("hmin");
		if (hmins != null) {

			hmin = Double.parseDouble(hmins);

		}

	}

	@Get
	public String represent() throws SQLException {
		// Inclusive range on lon, lat and height; with hmin 0 and hmax 50, a device at height 50
		// is included.
		String sql = "select * from device " 
		+ "where lon>=" + xmin + "&& " + "lat>=" + ymin + "&& " 
		+ "lat<=" + ymax + "&& " + "lon<=" + xmax + "&& " 
		+ "height<=" + hmax + "&& " + "height>=" + hmin + ";";
		
		System.out.println(sql);
		// Uses the connection that DB.init opened, with a statement that closes together with rs.
		ResultSet rs = DB.selectQuery(sql);

		try {
			while (rs.next()) {
				

				Device d = new Device();

				d.angle = rs.getDouble("angle");
				d.height = rs.getDouble("height");
				d.id = rs.getString("id");
				d.lat = rs.getDouble("lat");
				d.lon = rs.getDouble("lon");
				d.name = rs.getString("name");
				d.refID1 = rs.getInt("relateAreaID1");
				d.refID2 = rs.getInt("relateAreaID2");
				d.keyID = rs.getString("keyID");

				dv.add(d);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		} finally {
			// Closing the statement also closes rs, and it runs even when a row fails to read.
			rs.getStatement().close();
		}
		Gson gs = new Gson();
		return gs.toJson(dv);
	}

	@Post
	public String getResultPost(String entity) throws UnsupportedEncodingException {
		// HTTP urlencode 请求实体解析
		Form form = new Form(entity);
		System.out.println(form);

		Device d = new Device();
		// Every form field is required: a missing one gives null and decode throws, and a bad
		// number throws before anything is inserted.
		d.lat = Double.parseDouble(new String(URLDecoder.decode(form.getFirstValue("lat"), "utf8")));
		d.lon = Double.parseDouble(new String(URLDecoder.decode(form.getFirstValue("lon"), "utf8")));
		d.name = new String(URLDecoder.decode(form.getFirstValue("name"), "utf8"));
		d.angle  = Double.parseDouble(new String(URLDecoder.decode(form.getFirstValue("angle"), "utf8")));
		d.height = Double.parseDouble(new String(URLDecoder.decode(form.getFirstValue("height"), "utf8")));
		
		// The form names areaID1 and areaID2 map to the columns relateAreaID1 and relateAreaID2.
		d.refID1 = Integer.parseInt(new String(URLDecoder.decode(form.getFirstValue("areaID1"), "utf8")));
		d.refID2 = Integer.parseInt(new String(URLDecoder.decode(form.getFirstValue("areaID2"), "utf8")));
		d.keyID = new String(URLDecoder.decode(form.getFirstValue("keyID"), "utf8"));

		System.out.println(d);
		int id;
		String sql = "insert into device(keyID,name,angle,relateAreaID1,relateAreaID2,lat,lon,height) values("
				+ "?,?,?,?,?,?,?,?);";

		System.out.println(sql);
		// The argument order must match the column list above, with keyID first and height last.
		id = DB.executeUpdate(sql, d.keyID, d.name, d.angle, d.refID1, d.refID2, d.lat, d.lon, d.height);
		// -1 means no generated key came back, which DB.executeUpdate also returns after an SQL
		// error.
		return new String(String.valueOf(id));
	}
}
