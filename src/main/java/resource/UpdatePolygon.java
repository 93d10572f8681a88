/*
 * Handles a POST that edits an existing area in place. It first updates the area1 row's name,
 * keyID, bounding box and height by id. It then updates each listed point by its own id with new
 * coordinates and the area's height. Points are matched only by id, so points not in the array
 * stay as they are, and no point is added or removed. doInit opens the DB before the handler runs.
 */
package resource;

import baseclass.Polygon;

import database.DB;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.SQLException;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.restlet.data.Form;
import org.restlet.resource.Post;
import org.restlet.resource.ResourceException;
import org.restlet.resource.ServerResource;

/**
 * 更新现有多边形，不包括结构。只包括名称、坐标点、边界、高度等。
 *
 */
public class UpdatePolygon extends ServerResource {
	Vector<Polygon> pv = null;
	DB db = null;

	@Override
	protected void doInit() throws ResourceException {
		db = new DB();
		db.init();
		this.pv = new Vector<Polygon>();
	}

	@Post
	public String getResultPost(String entity)
			throws UnsupportedEncodingException, SQLException, JSONException {
		Form form = new Form(entity);
		System.out.println(form);
		String name = new String(URLDecoder.decode(form.getFirstValue("name"),
				"utf8"));
		// 只校验parentID的格式，不更新
		Integer.parseInt(new String(URLDecoder.decode(form
				.getFirstValue("parentID"), "utf8")));
		double height = Double.parseDouble(new String(URLDecoder.decode(form
				.getFirstValue("height"), "utf8")));
		String js = new String(URLDecoder.decode(form.getFirstValue("points"),
				"utf8"));
		JSONArray arr = new JSONArray(js);
		String id = new String(URLDecoder.decode(form.getFirstValue("id"),
				"utf8"));
		String keyID = new String(URLDecoder.decode(form
				.getFirstValue("keyID"), "utf8"));
		// 读取边界值
		double xmin = Double.parseDouble(new String(URLDecoder.decode(form
				.getFirstValue("xmin"), "utf8")));
		double ymin = Double.parseDouble(new String(URLDecoder.decode(form
				.getFirstValue("ymin"), "utf8")));
		double xmax = Double.parseDouble(new String(URLDecoder.decode(form
				.getFirstValue("xmax"), "utf8")));
		double ymax = Double.parseDouble(new String(URLDecoder.decode(form
				.getFirstValue("ymax"), "utf8")));

		// The bounding box is stored as sent and is not derived from the points, yet the GET in
		// SetPolygonForCC filters areas by these columns.
		String sql = "update area1 set name='" + escapeSql(name) + "',xmin=" + xmin
				+ ",keyID='" + escapeSql(keyID) + "',ymin=" + ymin + ",xmax=" + xmax + ","
				+ "ymax=" + ymax + ",height=" + height + " where id='" + escapeSql(id)
				+ "';";
		System.out.println(sql);
		DB.executeUpdate(sql);
		// 更新点
		System.out.println(arr.length());
		// Each entry needs id, lat and lon. refID is not touched, so the outline keeps its stored
		// point order. An entry that fails to parse throws after the area row and the earlier
		// points have already been updated.
		for (int i = 0; i < arr.length(); i++) {
			JSONObject obj = arr.getJSONObject(i);
			double lat = obj.getDouble("lat");
			double lon = obj.getDouble("lon");
			int id1 = obj.getInt("id");
			double h = height;
			// Every point gets the area's height, as it does on insert.
			sql = "update point set lat=" + lat + ",lon=" + lon + ","
					+ "height=" + h + " where id=" + id1 + ";";
			DB.executeUpdate(sql);
		}
		return "更新成功！";
	}

	// 转义SQL字符串中的反斜杠和单引号
	private static String escapeSql(String value) {
		// For example, a'b\c becomes a''b\\c; a null value throws NullPointerException.
		return value.replace("\\", "\\\\").replace("'", "''");
	}
}
