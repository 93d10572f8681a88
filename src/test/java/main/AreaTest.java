/*
 * Drives the area routes of the service started by Service.start over HTTP and checks each result
 * twice: once in the JSON or WKT answer, and once directly in the area1 and point tables. Each
 * test places its areas one degree apart, from longitude 110 to 117, so the boxes the tests list
 * never take in another test's area. Every answer is also filtered by the id the test created, so
 * rows left by earlier runs in the same database do no harm.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.http.HttpResponse;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import com.google.gson.Gson;

import baseclass.PolgonForCC;
import baseclass.Polygon;

public class AreaTest {
	/**
	 * Suffix for keyIDs, unique per run, so a lookup by keyID in the database finds only this
	 * run's row.
	 */
	private static final String run = String.valueOf(System.nanoTime());

	@BeforeClass
	public static void start() throws Exception {
		// Service.start returns at once after its first call, so all test classes share one
		// started program on port 8124.
		Service.start();
	}

	/** An area whose three points, sent out of their order, span lon..lon+0.5 and lat..lat+0.5. */
	private static String[] form(String keyID, String name, double lon, double lat, double height) {
		// Points are sent in orderid order 2, 1, 3. With lon 111 and lat 21 they are (111.5,21),
		// (111,21) and (111.5,21.5), and the listing test expects them back sorted by orderid.
		String points = "[{\"lat\":" + lat + ",\"lon\":" + (lon + 0.5) + ",\"orderid\":2},"
				+ "{\"lat\":" + lat + ",\"lon\":" + lon + ",\"orderid\":1},"
				+ "{\"lat\":" + (lat + 0.5) + ",\"lon\":" + (lon + 0.5) + ",\"orderid\":3}]";
		// Every value goes as text, so a double such as height 10 is sent as "10.0". The box
		// fields are made from the same lon and lat as the points.
		return new String[] { "keyID", keyID, "name", name, "parentID", "7", "height", "" + height, "points", points,
				"xmin", "" + lon, "ymin", "" + lat, "xmax", "" + (lon + 0.5), "ymax", "" + (lat + 0.5) };
	}

	private static int create(String name, double lon, double lat, double height) throws Exception {
		// The 200 answer's body is the new area's id as plain text.
		HttpResponse<String> r = Service.post("/init/setarea", form("k" + run, name, lon, lat, height));
		assertEquals(200, r.statusCode());
		return Integer.parseInt(r.body());
	}

	/**
	 * The tests' box paths give min and max longitude, min and max latitude, then min and max
	 * height. Returns null when the id is not listed.
	 */
	private static Polygon area(String box, int id) throws Exception {
		Polygon[] found = new Gson().fromJson(Service.get("/init/getarea/" + box).body(), Polygon[].class);
		return Arrays.stream(found).filter(p -> p.id.equals("" + id)).findFirst().orElse(null);
	}

	@Test
	public void createsAnAreaWithItsPoints() throws Exception {
		int id = create("O'Brien park", 110, 20, 10);
		assertTrue(id > 0);
		// The apostrophe checks that the name is stored exactly as sent.
		assertEquals("O'Brien park", Service.query("select name from area1 where id=?", id));
		assertEquals("20.5", Service.query("select ymax from area1 where id=?", id));
		assertEquals("3", Service.query("select count(*) from point where ownerID=?", id));
	}

	@Test
	public void listsTheAreasInTheBoxWithTheirPointsInOrder() throws Exception {
		int inside = create("inside", 111, 21, 10);
		// This area spans latitude 22 to 22.5. Its lower edge lies on the box's upper edge, 22,
		// yet the test expects it not to be listed.
		int outside = create("outside", 111, 22, 10);

		Polygon p = area("111/112/21/22/0/100", inside);
		assertEquals("inside", p.name);
		assertEquals(7, p.parentID);
		assertEquals(21.5, p.ymax, 0);
		assertEquals(3, p.pv.size());
		assertEquals(111, p.pv.get(0).lon, 0);
		assertEquals(111.5, p.pv.get(1).lon, 0);
		assertEquals(21.5, p.pv.get(2).lat, 0);
		assertEquals(inside, p.pv.get(2).ownerID);
		assertTrue(p.pv.get(0).id > 0);
		assertEquals(null, area("111/112/21/22/0/100", outside));
	}

	@Test
	public void listsTheAreasInTheBoxAsClosedWktPolygons() throws Exception {
		int inside = create("inside", 112, 23, 10);
		// Same footprint as inside, but height 200 lies above the box's height range of 0 to 100.
		int tooHigh = create("too high", 112, 23, 200);

		PolgonForCC[] found = new Gson().fromJson(Service.get("/init/getpolygon/112/113/23/24/0/100").body(),
				PolgonForCC[].class);
		PolgonForCC p = Arrays.stream(found).filter(x -> x.id.equals("" + inside)).findFirst().get();
		// The ring follows orderid order and repeats the first point to close it. The expected
		// text, including the space before the last comma, must match exactly.
		assertEquals("POLYGON((112.0 23.0,112.5 23.0,112.5 23.5 ,112.0 23.0))", p.polygon);
		assertEquals("k" + run, p.keyID);
		assertTrue(Arrays.stream(found).noneMatch(x -> x.id.equals("" + tooHigh)));
	}

	@Test
	public void createsAnAreaThroughTheWktRoute() throws Exception {
		String keyID = "cc" + run;
		// The body gives no id, so the row is found by its unique keyID.
		assertEquals(200, Service.post("/init/getpolygon/0/0/0/0/0/0", form(keyID, "it's new", 113, 24, 10)).statusCode());
		String id = Service.query("select id from area1 where keyID=?", keyID);
		assertEquals("it's new", Service.query("select name from area1 where id=?", id));
		assertEquals("3", Service.query("select count(*) from point where ownerID=?", id));
	}

	@Test
	public void updatesAnAreaAndItsPoints() throws Exception {
		int id = create("old", 114, 25, 10);
		Polygon before = area("114/115/25/26/0/100", id);
		// Only the first point, named by its id, gets new coordinates.
		String points = "[{\"id\":" + before.pv.get(0).id + ",\"lat\":26.25,\"lon\":115.25}]";
		assertEquals(200, Service.post("/init/updatearea", "id", "" + id, "keyID", "k2" + run, "name", "new 'one'",
				"parentID", "7", "height", "20", "points", points, "xmin", "115", "ymin", "26", "xmax", "115.5",
				"ymax", "26.5").statusCode());

		// The area is looked up in the new box, since its bounds moved to 115..115.5 and 26..26.5.
		Polygon after = area("115/116/26/27/0/100", id);
		assertEquals("new 'one'", after.name);
		assertEquals("k2" + run, after.keyID);
		assertEquals(20, after.height, 0);
		assertEquals(26.25, after.pv.get(0).lat, 0);
		assertEquals(115.25, after.pv.get(0).lon, 0);
		assertEquals(20, after.pv.get(0).height, 0);
		// The second point was not sent, so it keeps its old latitude of 25.
		assertEquals(25, after.pv.get(1).lat, 0);
	}

	@Test
	public void deletesAnAreaWithItsPoints() throws Exception {
		int id = create("to delete", 116, 27, 10);
		assertEquals(204, Service.post("/init/deletearea", "id", "" + id).statusCode());
		assertEquals("0", Service.query("select count(*) from area1 where id=?", id));
		assertEquals("0", Service.query("select count(*) from point where ownerID=?", id));
	}

	@Test
	public void aMissingFieldAnswers500AndWritesNothing() throws Exception {
		String before = Service.query("select count(*) from area1") + Service.query("select count(*) from point");
		String[] full = form("k" + run, "broken", 117, 28, 10);
		// Dropping the last two entries removes ymax and its value.
		assertEquals(500, Service.post("/init/setarea", Arrays.copyOf(full, full.length - 2)).statusCode());
		assertEquals(before, Service.query("select count(*) from area1") + Service.query("select count(*) from point"));
	}

	@Test
	public void aBoxWithNoMatchAnswersAnEmptyList() throws Exception {
		for (String route : new String[] { "getarea", "getpolygon", "getdevice", "getpoint" }) {
			// No test writes near -170..-160 and -80..-70, so each route must answer exactly "[]".
			// The route name is the failure message.
			assertEquals(route, "[]", Service.get("/init/" + route + "/-170/-160/-80/-70/0/100").body());
		}
	}
}
