/*
 * Maps URL templates to the resource classes that handle them, and the six path segments of the
 * get routes become request attributes read in each resource's doInit.
 */
package main;

import org.restlet.Application;
import org.restlet.Restlet;
import org.restlet.routing.Router;

import resource.DeleteDevice;
import resource.DeletePolygon;
import resource.GetDeviceForCC;
import resource.SetDevice;
import resource.SetPolygon;
import resource.SetPolygonForCC;
import resource.UpdateDevice;
import resource.UpdatePolygon;

public class application extends Application {
    @Override
    public Restlet createInboundRoot() {
        Router router = new Router(getContext());
        // /getarea and /setarea both go to SetPolygon: GET reads the areas in a box and POST
        // inserts one.
        router.attach("/getarea/{xmin}/{xmax}/{ymin}/{ymax}/{hmin}/{hmax}", SetPolygon.class);
        router.attach("/getpolygon/{xmin}/{xmax}/{ymin}/{ymax}/{hmin}/{hmax}", SetPolygonForCC.class);
       
        router.attach("/updatearea", UpdatePolygon.class);
        router.attach("/deletearea", DeletePolygon.class);
        
        router.attach("/setdevice", SetDevice.class);
        router.attach("/deletedevice", DeleteDevice.class);
        // /getdevice and /setdevice share SetDevice in the same way, one route per verb.
        router.attach("/getdevice/{xmin}/{xmax}/{ymin}/{ymax}/{hmin}/{hmax}", SetDevice.class);

        router.attach("/getpoint/{xmin}/{xmax}/{ymin}/{ymax}/{hmin}/{hmax}", GetDeviceForCC.class);
        router.attach("/updatedevice", UpdateDevice.class);
        router.attach("/setarea", SetPolygon.class);
        return router;
    }
}
