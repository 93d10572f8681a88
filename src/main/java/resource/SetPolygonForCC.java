/*
 * Serves polygon areas over HTTP. A GET returns, as JSON, each area1 row whose bounding box lies
 * inside the requested xmin/ymin/xmax/ymax window and whose height is within hmin..hmax. Each
 * area's outline is rebuilt from the point table as a closed POLYGON((lon lat,...)) string. A POST
 * inserts one area row and then one point row per entry of a JSON points array. doInit opens the
 * DB and reads the window bounds before either handler runs, and pv collects the areas found by a
 * GET.
 */
package resource;

import baseclass.Point;
import baseclass.PolgonForCC;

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

public class SetPolygonForCC extends ServerResource {
	/**
	 * Result list that represent fills and serializes to JSON; doInit creates it empty.
	 */
	Vector<PolgonForCC> pv = null;
	/**
	 * Query window set by doInit. A bound whose attribute is absent keeps its default 0.0, so a
	 * request without hmin and hmax only matches areas of height 0.
	 */
	double xmin, ymin, xmax, ymax, hmin, hmax;
	DB db = null;

	@Override
	protected void doInit() throws ResourceException {
		db = new DB();
		db.init();
		this.pv = new Vector<PolgonForCC>();
		String xmins = (String) getRequest().getAttributes().get("xmin");
		if (xmins != null) {
			// Double.parseDouble throws NumberFormatException on a non-numeric attribute, which
			// aborts initialisation.
			xmin = Double.parseDouble(xmins);
		}
		String ymins = (String) getRequest().getAttributes().get("ymin");
		if (ymins != null) {
			ymin = Double.parseDouble(ymins);
		}
		String xmaxs = (String) getRequest().getAttributes().get("xmax");
		if (xmaxs != null) {
			xmax = Double.parseDouble(xmaxs);
		}
		String ymaxs = (String) getRequest().getAttributes().get("ymax");
		if (ymaxs != null) {
			ymax = Double.parseDouble(ymaxs);
		}
		String hmaxs = (String) getRequest().getAttributes().get("hmax");
		if (hmaxs != null) {
			hmax = Double.parseDouble(hmaxs);
		}
		String hmins = (String) getRequest().getAttributes().get("hmin");
		if (hmins != null) {
			hmin = Double.parseDouble(hmins);
		}
	}

	/**
	 * 根据屏幕坐标（经纬度坐标的范围），以及高度的范围，取出在此范围内的所有多边形
	 */
	@Get
	public String represent() throws SQLException {
		Gson gs = new Gson();
		String s = "";
		// The filter keeps an area only when its whole box is inside the window. For example, a
		// 0..10 by 0..10 window keeps an area boxed 2..5 by 3..4 but drops one that reaches x=11.
		String sql = "select * from area1 where xmin>=" + xmin + "&& ymin>="
				+ ymin + "&& ymax<=" + ymax + "&& xmax<=" + xmax
				+ "&& height<=" + hmax + "&& height>=" + hmin + ";";

		ResultSet rs = DB.selectQuery(sql);
		try {
			while (rs.next()) {
				PolgonForCC p = new PolgonForCC();
				p.id = rs.getString("id");
				p.name = rs.getString("name");
				p.parentID = rs.getInt("parentID");
				String polygon1 = "POLYGON((";
				p.height = rs.getDouble("height");
				p.keyID = rs.getString("keyID");
				// Points are read in refID order, which POST fills from each entry's orderid, so
				// the outline follows that order.
				String sql1 = "select * from point where ownerID="+p.id+" order by refID";
				ResultSet rs1 = DB.selectQuery(sql1);
				//记录第一个点，用于闭合多边形
				String mark = "-1";
				while (rs1.next()) {
					Point point = new Point();
					point.lat = rs1.getDouble("lat");
					point.lon = rs1.getDouble("lon");
					point.height = rs1.getDouble("height");
					point.refID = rs1.getInt("refID");
					point.ownerID = rs1.getInt("ownerID");
					point.id = rs1.getInt("id");
					// This compares references, and mark is still the literal "-1" only before the
					// first point is appended. Only the first point is therefore written without a
					// leading comma: points (lon 1, lat 2) and (lon 3, lat 4) give POLYGON((1 2,3
					// 4 ,1 2)).
					if (mark=="-1") {
						polygon1=polygon1 + rs1.getString("lon") + " "
						+ rs1.getString("lat");
						//为了闭合多边形
						mark = rs1.getString("lon") + " " +
						rs1.getString("lat");	
					}
					else
					polygon1 = polygon1 + "," + rs1.getString("lon") + " "
							+ rs1.getString("lat");
				}
				// Each inner result set is closed per area, so one is not left open for every
				// outer row.
				rs1.close();
				//为了闭合多边形
				polygon1 = polygon1 +" ,"+mark+"))";
				
				p.polygon = polygon1;
				pv.add(p);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			// The exception is rethrown after logging, so the request fails instead of returning a
			// partial list.
			throw e;
		}
		rs.close();
		db.closeStmt();
		s = gs.toJson(pv);
		System.out.println(sql);
		return s;
	}

	@Post
	public String getResultPost(String entity)
			throws UnsupportedEncodingException, SQLException, JSONException {
		Form form = new Form(entity);
		// Every field is read with getFirstValue and URL-decoded as UTF-8. A missing field, a
		// non-numeric number or invalid points JSON throws before the area row is inserted.
		String name = new String(URLDecoder.decode(form.getFirstValue("name"),
				"utf8"));
		String keyID = new String(URLDecoder.decode(
				form.getFirstValue("keyID"), "utf8"));
		int parentid = Integer.parseInt(new String(URLDecoder.decode(
				form.getFirstValue("parentID"), "utf8")));
		double height = Double.parseDouble(new String(URLDecoder.decode(
				form.getFirstValue("height"), "utf8")));
		String js = new String(URLDecoder.decode(form.getFirstValue("points"),
				"utf8"));
		JSONArray arr = new JSONArray(js);
		// 读取边界值
		double xmin = Double.parseDouble(new String(URLDecoder.decode(form
				.getFirstValue("xmin"), "utf8")));
		double ymin = Double.parseDouble(new String(URLDecoder.decode(form
				.getFirstValue("ymin"), "utf8")));
		double xmax = Double.parseDouble(new String(URLDecoder.decode(form
				.getFirstValue("xmax"), "utf8")));
		double ymax = Double.parseDouble(new String(URLDecoder.decode(form
				.getFirstValue("ymax"), "utf8")));
		String sql = "insert into area1(keyID,name,parentID,xmin,ymin,xmax,ymax,height) values('"
				+ escapeSql(keyID)
				+ "','"
				+ escapeSql(name)
				+ "','"
				+ parentid
				+ "','"
				+ xmin
				+ "','"
				+ ymin + "','" + xmax + "','" + ymax + "','" + height + "');";
		System.out.println(sql);
		// The value returned by DB.executeUpdate becomes the ownerID of every point below, which
		// is how GET finds these points for this area.
		int id = DB.executeUpdate(sql);
		// 插入点
		for (int i = 0; i < arr.length(); i++) {
			JSONObject obj = arr.getJSONObject(i);
			double lat = obj.getDouble("lat");
			double lon = obj.getDouble("lon");
			// Every point takes the area's height, not a value of its own.
			double h = height;
			// orderid is stored as refID, the column GET sorts by when it rebuilds the outline.
			int orderid = obj.getInt("orderid");
			sql = "insert into point(lat,lon,height,refID,ownerID) values('"
					+ lat + "','" + lon + "','" + h + "','" + orderid + "','"
					+ id + "');";
			DB.executeUpdate(sql);
		}

		return "\ufffd\ufffd\ufffd\ufffd\u0279\ufffd\ufffd\ufffd";
	}

	// 转义SQL字符串中的反斜杠和单引号
	private static String escapeSql(String value) {
		// Doubles each backslash and each single quote so the value can sit inside quotes; for
		// example, a'b\c becomes a''b\\c. A null value throws NullPointerException.
		return value.replace("\\", "\\\\").replace("'", "''");
	}
}
