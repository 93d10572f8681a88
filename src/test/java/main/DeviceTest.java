/*
 * Drives the device routes of the shared service over HTTP. Devices are created through setdevice,
 * read back as JSON Device objects from getdevice or as WKT points from getpoint, and checked in
 * the device table with Service.query. Each test uses its own coordinates so its boxes hold only
 * its own devices. Results are always matched by the returned id, and one test sends many creates
 * at once to check that each gets its own row.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.BeforeClass;
import org.junit.Test;

import com.google.gson.Gson;

import baseclass.Device;
import baseclass.PointForCC;

public class DeviceTest {
	private static final String run = String.valueOf(System.nanoTime());

	@BeforeClass
	public static void start() throws Exception {
		Service.start();
	}

	/**
	 * Angle is fixed at 45.5. The service hands areaID1 and areaID2 back as refID1 and refID2.
	 */
	private static String[] form(String keyID, String name, double lon, double lat, double height) {
		return new String[] { "keyID", keyID, "name", name, "angle", "45.5", "lat", "" + lat, "lon", "" + lon,
				"height", "" + height, "areaID1", "3", "areaID2", "4" };
	}

	private static int create(String name, double lon, double lat, double height) throws Exception {
		HttpResponse<String> r = Service.post("/init/setdevice", form("k" + run, name, lon, lat, height));
		assertEquals(200, r.statusCode());
		return Integer.parseInt(r.body());
	}

	/**
	 * Keys the listed devices by id text so a test can look up the ids it created.
	 */
	private static Map<String, Device> devices(String box) throws Exception {
		Map<String, Device> byId = new HashMap<>();
		for (Device d : new Gson().fromJson(Service.get("/init/getdevice/" + box).body(), Device[].class)) {
			byId.put(d.id, d);
		}
		return byId;
	}

	@Test
	public void listsTheDevicesInTheBox() throws Exception {
		int inside = create("O'Brien gate", 101.25, 30.25, 10);
		// Longitude 102.25 lies east of the box's 101..102.
		int outside = create("east gate", 102.25, 30.25, 10);
		// Inside the box's footprint, but height 500 exceeds the height range of 0 to 100.
		int tooHigh = create("tower", 101.5, 30.5, 500);

		Map<String, Device> found = devices("101/102/30/31/0/100");
		Device d = found.get("" + inside);
		assertEquals("O'Brien gate", d.name);
		assertEquals("k" + run, d.keyID);
		assertEquals(101.25, d.lon, 0);
		assertEquals(30.25, d.lat, 0);
		assertEquals(45.5, d.angle, 0);
		assertEquals(10, d.height, 0);
		assertEquals(3, d.refID1);
		assertEquals(4, d.refID2);
		assertTrue(!found.containsKey("" + outside) && !found.containsKey("" + tooHigh));
	}

	@Test
	public void listsTheDevicesInTheBoxAsWktPoints() throws Exception {
		int inside = create("north gate", 103.5, 31.25, 20);
		int outside = create("south gate", 103.5, 29.5, 20);

		PointForCC[] found = new Gson().fromJson(Service.get("/init/getpoint/103/104/31/32/0/100").body(),
				PointForCC[].class);
		PointForCC p = Arrays.stream(found).filter(x -> x.id.equals("" + inside)).findFirst().get();
		// WKT gives longitude before latitude.
		assertEquals("POINT(103.5 31.25)", p.point);
		assertEquals("north gate", p.name);
		assertEquals(45.5, p.angle, 0);
		assertTrue(Arrays.stream(found).noneMatch(x -> x.id.equals("" + outside)));
	}

	@Test
	public void devicesCreatedAtTheSameTimeEachGetTheirOwnId() throws Exception {
		// 200 creates run on 8 threads. If two requests got the same id, or an id led to another
		// request's row, the name stored under that id would not match.
		ExecutorService pool = Executors.newFixedThreadPool(8);
		List<Future<Integer>> ids = new ArrayList<>();
		for (int i = 0; i < 200; i++) {
			String name = "same time " + i;
			ids.add(pool.submit(() -> create(name, 108.25, 36.25, 5)));
		}
		pool.shutdown();
		for (int i = 0; i < ids.size(); i++) {
			// Future.get waits for each create and rethrows a failed assertion or parse from
			// create as an ExecutionException.
			assertEquals("same time " + i, Service.query("select name from device where id=?", ids.get(i).get()));
		}
	}

	@Test
	public void updatesADevice() throws Exception {
		int id = create("old name", 104.25, 32.25, 5);
		String[] form = form("k2" + run, "new 'name'", 105.25, 33.25, 6);
		// copyOf extends the array by two nulls, which then become the id pair. Every other field
		// is replaced by the new values.
		String[] withId = Arrays.copyOf(form, form.length + 2);
		withId[form.length] = "id";
		withId[form.length + 1] = "" + id;
		assertEquals(200, Service.post("/init/updatedevice", withId).statusCode());

		Device d = devices("105/106/33/34/0/100").get("" + id);
		assertEquals("new 'name'", d.name);
		assertEquals("k2" + run, d.keyID);
		assertEquals(6, d.height, 0);
		// After the move, the old box must no longer list the device.
		assertTrue(!devices("104/105/32/33/0/100").containsKey("" + id));
	}

	@Test
	public void deletesADevice() throws Exception {
		int id = create("to delete", 106.25, 34.25, 5);
		// A delete answers 204 with no body.
		assertEquals(204, Service.post("/init/deletedevice", "id", "" + id).statusCode());
		assertEquals("0", Service.query("select count(*) from device where id=?", id));
		assertTrue(!devices("106/107/34/35/0/100").containsKey("" + id));
	}

	@Test
	public void aMissingFieldOrABadNumberAnswers500AndWritesNothing() throws Exception {
		String before = Service.query("select count(*) from device");
		String[] full = form("k" + run, "broken", 107.25, 35.25, 5);
		// Dropping the last two entries removes areaID2 and its value.
		assertEquals(500, Service.post("/init/setdevice", Arrays.copyOf(full, full.length - 2)).statusCode());
		// The last entry is areaID2's value "4", which becomes non-numeric text.
		full[full.length - 1] = "four";
		assertEquals(500, Service.post("/init/setdevice", full).statusCode());
		assertEquals(before, Service.query("select count(*) from device"));
	}
}
