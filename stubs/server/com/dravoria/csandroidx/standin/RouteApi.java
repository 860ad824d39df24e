// Stand-in for the route server PolyLineHelper asks (GET route?point=lat,lng&point=...&instructions=false&type=json):
// the path through the requested points in order, straight legs cut every ~100 m, answered as
// {"paths":[{"points":"<Google encoded polyline>","distance":<metres>,"time":<ms>}]}.
package com.dravoria.csandroidx.standin;

import com.google.gson.JsonArray;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the point= pairs in order; a non-GET request gets 405, an unparsable point or fewer than
 * two points gets 400, and anything else gets one path.
 */
class RouteApi implements HttpHandler {
    static final double STEP_METRES = 100;
    static final double SPEED_METRES_PER_SECOND = 8;   // about 18 mph through town

    @Override
    public void handle(HttpExchange ex) throws IOException {
        if (!ex.getRequestMethod().equalsIgnoreCase("GET")) {
            StandInServer.send(ex, 405, Json.obj("message", "Only GET is supported"));
            return;
        }
        List<double[]> points = new ArrayList<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            if (pair.startsWith("point=")) {
                double[] p = Geo.parse(URLDecoder.decode(pair.substring(6), StandardCharsets.UTF_8));
                if (p == null) {
                    StandInServer.send(ex, 400, Json.obj("message", "Cannot parse point '" + pair.substring(6) + "'"));
                    return;
                }
                points.add(p);
            }
        }
        if (points.size() < 2) {
            StandInServer.send(ex, 400, Json.obj("message", "At least 2 points have to be specified, but was:" + points.size()));
            return;
        }
        List<double[]> path = Geo.route(points, STEP_METRES);
        double metres = Geo.length(path);
        JsonArray paths = new JsonArray();
        paths.add(Json.obj("points", Geo.encode(path), "points_encoded", true, "distance", Geo.round2(metres),
                "time", Math.round(metres / SPEED_METRES_PER_SECOND * 1000)));
        StandInServer.send(ex, 200, Json.obj("paths", paths));
    }
}
