/*
 * Checks the program started by Service.start as a whole: it stores a device, still stores one
 * after thirty reads, and serves static files from the temporary web root written into its
 * settings.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.http.HttpResponse;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

public class StartTest {
	private static final String[] DEVICE = { "keyID", "k-start", "name", "gate", "angle", "30", "lat", "40.5", "lon",
			"116.5", "height", "12", "areaID1", "1", "areaID2", "2" };

	@BeforeClass
	public static void start() throws Exception {
		Service.start();
	}

	@Test
	public void startedServiceStoresANewDevice() throws Exception {
		HttpResponse<String> r = Service.post("/init/setdevice", DEVICE);
		assertEquals(200, r.statusCode());
		int id = Integer.parseInt(r.body());
		assertTrue(id > 0);
		assertEquals("gate", Service.query("select name from device where id=?", id));
	}

	@Test
	public void stillWritesAfterMoreRequestsThanTheDatabaseTakesConnections() throws Exception {
		// The write after thirty reads must still return a positive id.
		for (int i = 0; i < 30; i++) {
			assertEquals(200, Service.get("/init/getdevice/116/117/39/41/0/100").statusCode());
		}
		HttpResponse<String> r = Service.post("/init/setdevice", DEVICE);
		assertTrue(Integer.parseInt(r.body()) > 0);
	}

	@Test
	public void servesAFileFromTheWebRoot() throws Exception {
		// Service.root is the folder the settings' root property points at, so this file is served
		// at /hello.html.
		Files.writeString(Service.root.resolve("hello.html"), "<p>hello</p>");
		HttpResponse<String> r = Service.get("/hello.html");
		assertEquals(200, r.statusCode());
		assertEquals("<p>hello</p>", r.body());
	}
}
