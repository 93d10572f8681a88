/*
 * Answers GET with the devices inside a lon/lat box and height range taken from the URL, as JSON
 * in which each location is a POINT(lon lat) string. doInit parses the six path values into
 * fields, and represent builds the query and maps each row to a PointForCC.
 */
package resource;

import baseclass.PointForCC;

import com.google.gson.Gson;

import database.DB;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import org.restlet.resource.Get;
import org.restlet.resource.ResourceException;
import org.restlet.resource.ServerResource;

public class GetDeviceForCC extends ServerResource {
	Vector<PointForCC> dv = null;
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
		dv = new Vector<PointForCC>();
		// A missing attribute leaves its bound at 0.0, and a non-numeric value throws
		// NumberFormatException.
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
		// Every bound is inclusive and && is MySQL's AND; with xmin 116 and xmax 117, lon 116.5 is
		// kept and lon 117.2 is dropped.
		String sql = "select * from device " 
		+ "where lon>=" + xmin + "&& " + "lat>=" + ymin + "&& " 
		+ "lat<=" + ymax + "&& " + "lon<=" + xmax + "&& " 
		+ "height<=" + hmax + "&& " + "height>=" + hmin + ";";
		
		System.out.println(sql);
		ResultSet rs = DB.selectQuery(sql);
		try {
			while (rs.next()) {

				PointForCC d = new PointForCC();

				d.angle = rs.getDouble("angle");
				d.height = rs.getDouble("height");
				d.id = rs.getString("id");
				// Longitude comes first, as x before y in WKT, so lon 116.5 and lat 39.9 give
				// POINT(116.5 39.9).
				d.point = "POINT(" + rs.getString("lon") + " " + rs.getString("lat")+ ")";
				d.keyID = rs.getString("keyID");
				d.name = rs.getString("name");
				d.refID1 = rs.getInt("relateAreaID1");
				d.refID2 = rs.getInt("relateAreaID2");
				dv.add(d);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		} finally {
			// Closing the statement also closes rs, and it runs even when reading a row throws.
			rs.getStatement().close();
		}
		Gson gs = new Gson();
		return gs.toJson(dv);
	}
}
