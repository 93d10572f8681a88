/*
 * Serves areas. GET finds every area1 row whose bounding box lies wholly inside the box from the
 * URL and whose height is in range, loads each area's vertices from point in refID order, and
 * returns the list as JSON. POST inserts one area from a url-encoded form, then one point row for
 * each element of its JSON points array, linked by the generated area id, and returns that id.
 */
package resource;

import baseclass.Point;
import baseclass.Polygon;

import com.google.gson.Gson;

import database.DB;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.restlet.data.Form;
import org.restlet.resource.Get;
import org.restlet.resource.Post;
import org.restlet.resource.ResourceException;
import org.restlet.resource.ServerResource;

public class SetPolygon extends ServerResource {

	Vector<Polygon> pv = null;
	double xmin;
	double ymin;
	double xmax;
	double ymax;
	double hmin;
	double hmax;
	DB db = null;

	@Override
	protected void doInit() throws ResourceException {
		db = new DB();
		db.init();
		pv = new Vector<Polygon>();

		// A missing attribute leaves its bound at 0.0, as on /setarea, which has no path values.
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
		Gson gs = new Gson();
		String s = "" ;
		// A containment test, so an area crossing the edge is left out: for a query x range of
		// 0..10, an area with xmin 2 and xmax 12 fails xmax<=10.
		String sql = "select * from area1 " + "where xmin>=" + xmin + "&& " + "ymin>=" + ymin
				+ "&& " + "ymax<=" + ymax + "&& " + "xmax<=" + xmax + "&& " + "height<=" + hmax + "&& " + "height>=" + hmin
				+ ";";
		ResultSet rs = DB.selectQuery(sql);
		try {
			while (rs.next()) {

				Polygon p = new Polygon();
				p.id = rs.getString("id");
				p.name = rs.getString("name");
				p.keyID = rs.getString("keyID");
				p.parentID = rs.getInt("parentID");
				p.xmax = rs.getDouble("xmax");
				p.ymax = rs.getDouble("ymax");
				p.xmin = rs.getDouble("xmin");
				p.ymin = rs.getDouble("ymin");
				p.height = rs.getDouble("height");

				// One more query for each area; both result sets stay open at once because each
				// has its own statement from selectQuery.
				String sql1 = "select * from point where ownerID=" + p.id +  " order by refID;";
				ResultSet rs1 = DB.selectQuery(sql1);
				while (rs1.next()) {
					Point point = new Point();
					point.lat = rs1.getDouble("lat");
					point.lon = rs1.getDouble("lon");
					point.height = rs1.getDouble("height");
					point.refID = rs1.getInt("refID");
					point.ownerID = rs1.getInt("ownerID");
					point.id = rs1.getInt("id");
					p.pv.add(point);
				}
				// Closing rs1 also closes its statement through closeOnCompletion.
				rs1.close();
				pv.add(p);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
		// Closing rs also closes its own statement, while closeStmt acts on the separate statement
		// held in DB.
		rs.close();
		db.closeStmt();
		 s = gs.toJson(pv);
		System.out.println(sql);
		return s;
	}

	@Post
	public String getResultPost(String entity) throws UnsupportedEncodingException, SQLException, JSONException {
		// HTTP urlencode 请求实体解析
		Form form = new Form(entity);

		String name = new String(URLDecoder.decode(form.getFirstValue("name"), "utf8"));
		String keyID = new String(URLDecoder.decode(form.getFirstValue("keyID"), "utf8"));
		int parentid =  Integer.parseInt(new String(URLDecoder.decode(form.getFirstValue("parentID"), "utf8")));
		double height = Double.parseDouble(new String(URLDecoder.decode(form.getFirstValue("height"), "utf8")));
		// points is a JSON array of objects with lat, lon and orderid, for example
		// [{"lat":39.9,"lon":116.4,"orderid":0}].
		String js = new String(URLDecoder.decode(form.getFirstValue("points"), "utf8")); 
		 // Parsing happens before the insert, so malformed JSON ends the request before anything
		 // is written.
		 JSONArray arr = new JSONArray(js);
		
		double xmin = Double.parseDouble(new String(URLDecoder.decode(form.getFirstValue("xmin"), "utf8")));
		double ymin = Double.parseDouble(new String(URLDecoder.decode(form.getFirstValue("ymin"), "utf8")));
		double xmax = Double.parseDouble(new String(URLDecoder.decode(form.getFirstValue("xmax"), "utf8")));
		double ymax = Double.parseDouble(new String(URLDecoder.decode(form.getFirstValue("ymax"), "utf8")));
		
		int id;
		String sql = "insert into area1(keyID,name,parentID,xmin,ymin,xmax,ymax,height) values("
				+ "?,?,?,?,?,?,?,?);";

		System.out.println(sql);
		// id is the generated area key, and it becomes each point's ownerID below.
		id = DB.executeUpdate(sql, keyID, name, parentid, xmin, ymin, xmax, ymax, height);
		
		// Each point is its own insert, so an element missing lat, lon or orderid stops the loop
		// after the area and any earlier points are written.
		for(int i=0;i<arr.length();i++){

		    JSONObject obj = arr.getJSONObject(i);

		  double lat=obj.getDouble("lat");
		  double lon = obj.getDouble("lon");
		  // Every vertex takes the area's height, and any height in the JSON is not read.
		  double h = height;
		  
		  // orderid is stored as refID, which GET sorts on to rebuild the outline order.
		  int orderid = obj.getInt("orderid");
		  
		  sql= "insert into point(keyID,lat,lon,height,refID,ownerID) values("
		  +"?,?,?,?,?,?);";
		  DB.executeUpdate(sql, keyID, lat, lon, h, orderid, id);
		 
		}
		
		return new String(String.valueOf(id));
	}
}
