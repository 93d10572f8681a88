/*
 * Deletes an area by id from area1, then its outline points from point, where ownerID holds the
 * area id; the response body is always empty.
 */
package resource;

import database.DB;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.restlet.data.Form;
import org.restlet.resource.Post;
import org.restlet.resource.ResourceException;
import org.restlet.resource.ServerResource;

public class DeletePolygon extends ServerResource {
	DB db = null;

	@Override
	protected void doInit() throws ResourceException {
		db = new DB();
		db.init();
	}

	@Post
	public String getResultPost(String entity) throws UnsupportedEncodingException {
		// HTTP urlencode 请求实体解析
		Form form = new Form(entity);
		
		String id = new String(URLDecoder.decode(form.getFirstValue("id"), "utf8"));
		String sql = "delete from area1  where id=?;";
		System.out.println(sql);
		// The two deletes are separate executeUpdate calls, and neither result is checked.
		DB.executeUpdate(sql, id);
		// Points are linked to their area only through ownerID, so this removes the outline that
		// SetPolygon stored.
		sql="delete from point  where ownerID=?;";
		DB.executeUpdate(sql, id);
		return "";
	}
}
