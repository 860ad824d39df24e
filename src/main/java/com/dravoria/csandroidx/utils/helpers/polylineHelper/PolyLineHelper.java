/*
 * Draws a road route between a start and an end point on a Google map, optionally passing through
 * the via stops held by MainActivity. createPoly first refreshes the via markers and builds the
 * ordered list of points. It then asks a routing server through Retrofit, with callbacks posted on
 * the main looper. A good reply's encoded path is decoded and handed to drawLine; any error or
 * failed call instead draws a solid curved arc straight from start to end. drawLine replaces the
 * previous route line and adds dotted arcs wherever the returned path begins or ends away from the
 * requested points. The fields prevStart, prevEnd, polyline, markers and connectors carry map
 * state from one call to the next.
 */
package com.dravoria.csandroidx.utils.helpers.polylineHelper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.SphericalUtil;
import com.dravoria.csandroidx.R;
import com.dravoria.csandroidx.activities.MainActivity;
import com.dravoria.csandroidx.models.SavedPlacesModel;
import com.dravoria.csandroidx.utils.Utilities;
import com.dravoria.csandroidx.utils.constants.WebServiceConstants;
import com.dravoria.csandroidx.utils.helpers.InternetHelper;
import com.dravoria.csandroidx.utils.retrofit.polyline.getPolyline;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PolyLineHelper {

    /**
     * The activity supplies layout inflation, colours and the connectivity toast; the map receives
     * every marker and polyline this class adds.
     */
    private final Activity activity;
    private final GoogleMap myMap;
    /**
     * Whether via stops get markers; createPoly overwrites it with its showVia argument just
     * before setupMarkers reads it.
     */
    boolean drawVia = true;
    /**
     * The current route line; it is null until drawLine first runs and again after clearPolyline,
     * which is what isPolyLineDrawn reports.
     */
    Polyline polyline;
    /**
     * Endpoints of the latest request, kept so drawLine can bridge from them to where the returned
     * road path actually begins and ends.
     */
    LatLng prevStart, prevEnd;
    LatLng start, end;
    /**
     * Via markers now on the map; the list is created lazily by setupMarkers and emptied at the
     * start of each of its runs.
     */
    ArrayList<Marker> markers;
    /**
     * Arcs added by showCurvedPolyline; drawLine removes and forgets all of them before adding the
     * new route's arcs.
     */
    ArrayList<Polyline> connectors = new ArrayList<>();
    /**
     * Read by drawLine only when a reply arrives, so it holds the value from the latest createPoly
     * call, not necessarily the one that sent the request.
     */
    boolean shouldZoom = true;

    public PolyLineHelper(Activity activity, GoogleMap myMap) {
        this.activity = activity;
        this.myMap = myMap;
    }

    /**
     * Removes every earlier via marker first, even when via drawing is now off, so switching
     * showVia to false clears them. It then adds one marker per via stop that has a latitude,
     * rendering the marker_via layout to a bitmap for the icon.
     */
    private void setupMarkers() {
        if (markers == null) {
            markers = new ArrayList<>();
        }
        if (markers.size() > 0) {
            for (Marker marker : markers) {
                marker.remove();
            }
            markers.clear();
        }
        if (!drawVia) return;

        for (SavedPlacesModel place : MainActivity.getVia()) {
            // A stop known only by its 3-word address has no coordinates yet.
            if (place.getLat() == null || place.getLat().isEmpty()) continue;
            Bitmap bitmapMarker;
            View customMarker;
            customMarker = View.inflate(activity, R.layout.marker_via, null);
            bitmapMarker =
                    Utilities.createDrawableFromView(activity, customMarker);
            Marker marker = myMap.addMarker(new MarkerOptions()
                    .position(new LatLng(Double.parseDouble(place.getLat()), Double.parseDouble(place.getLng())))
                    .icon(BitmapDescriptorFactory.fromBitmap(bitmapMarker)));
            markers.add(marker);
        }

    }

    public boolean isPolyLineDrawn() {
        return polyline != null;
    }

    /**
     * Stores the endpoints and zoom flag, refreshes via markers, then sends the route request
     * asynchronously; the route itself appears later from the Retrofit callback, after this method
     * has returned.
     */
    public void createPoly(double sLat, double sLng, double eLat, double eLng, boolean shouldZoom, boolean showVia) {

        start = new LatLng(sLat, sLng);
        end = new LatLng(eLat, eLng);

        this.shouldZoom = shouldZoom;
        if (prevStart == start && prevEnd == end) return;

        prevEnd = end;
        drawVia = showVia;
        setupMarkers();

        prevStart = start;
        StringBuilder waypoints = new StringBuilder();

        Log.e("Route between", start + " / " + end);
        try {
            // Callbacks are posted to the main looper, so drawLine and showCurvedPolyline change
            // the map on the UI thread, as the Maps API requires.
            getPolyline getPolylineService = new Retrofit.Builder().baseUrl(WebServiceConstants.serverUrl("http://maps.example:8990/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build().create(getPolyline.class);
            // The string joins "lat,lng" pairs with "&point=": for start 51.5,-0.1, one via stop
            // 51.6,-0.2 and end 51.7,-0.3 it becomes "51.5,-0.1&point=51.6,-0.2&point=51.7,-0.3".
            waypoints.append(sLat);
            waypoints.append(",");
            waypoints.append(sLng);
            // Via stops are added only when showVia is set, and stops with no latitude are
            // skipped, just as in setupMarkers.
            if (MainActivity.getVia().size() > 0 && showVia) {
                for (SavedPlacesModel place : MainActivity.getVia()) {
                    if (place.getLat() == null || place.getLat().isEmpty()) continue;
                    waypoints.append("&point=");
                    waypoints.append(place.getLat());
                    waypoints.append(",");
                    waypoints.append(place.getLng());
                }
            }
            waypoints.append("&point=");
            waypoints.append(eLat);
            waypoints.append(",");
            waypoints.append(eLng);

            Log.e("Waypoint", waypoints + "");

            // The via request is chosen whenever any via stop exists and showVia is set, even if
            // every stop was skipped for lacking coordinates; the list then holds only start and
            // end.
            if (MainActivity.getVia().size() > 0 && showVia) {
                // Splitting on the separator turns the string back into one "lat,lng" entry per
                // point, in travel order, e.g. three entries for the example above.
                getPolylineService.getViaPolyline(Arrays.asList(waypoints.toString().split("&point="))).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            RouteModel routeModel = new Gson().fromJson(response.body(), RouteModel.class);
                            // Only the first path of the reply is decoded and drawn.
                            drawLine(PolyUtil.decode(routeModel.getPaths().get(0).getPoints()));
                        } else {
                            // A rejected or empty reply falls back to a solid arc between the
                            // requested start and end, with no road line.
                            showCurvedPolyline(start, end, true);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        Log.e("Polyline Resp", "" + t.getLocalizedMessage());
                        // A network failure also shows the connectivity toast before drawing the
                        // same solid arc.
                        InternetHelper.CheckInternetConectivityandShowToast(activity);
                        showCurvedPolyline(start, end, true);

                    }
                });

            } else {
                // Without via stops, start and end go as two separate "lat,lng" strings.
                getPolylineService.getPolylineData(sLat + "," + sLng, eLat + "," + eLng, false, "json")
                        .enqueue(new Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                if (response.isSuccessful() && response.body() != null) {
                                    JsonParser parser = new JsonParser();
                                    // The body is turned back into text and parsed again into a
                                    // JsonObject before Gson maps it onto RouteModel.
                                    JsonObject mainObject = parser.parse(Objects.requireNonNull(response.body()).toString()).getAsJsonObject();

                                    Gson gson = new Gson();
                                    RouteModel routeModel = gson.fromJson(mainObject.toString(), RouteModel.class);
                                    Log.e("Polyline Resp", "" + response.code());
                                    List<LatLng> decodedPath = PolyUtil.decode(routeModel.getPaths().get(0).getPoints());
                                    // Add polyline to the Map
                                    drawLine(decodedPath);
                                } else {
                                    showCurvedPolyline(start, end, true);
                                }
                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                Log.e("Polyline Resp", "" + t.getLocalizedMessage());
                                InternetHelper.CheckInternetConectivityandShowToast(activity);
                                showCurvedPolyline(start, end, true);

                            }
                        });

            }
        } catch (Exception e) {
            // Exceptions thrown while building or enqueuing the request are printed and nothing is
            // drawn; errors during the call itself reach onFailure instead.
            e.printStackTrace();
        }


    }

    /**
     * Draws the decoded road path as the route line, replacing the earlier line and its connector
     * arcs.
     */
    private void drawLine(List<LatLng> decodedPath) {
        PolylineOptions options = new PolylineOptions();

        for (LatLng point : decodedPath) {
            options.add(point);
        }
        // Old connectors go first, so only the bridges for this route remain once the checks below
        // add new ones.
        for (Polyline connector : connectors) {
            connector.remove();
        }
        connectors.clear();
        // LatLng equality is exact, so any difference between the requested start and the path's
        // first point draws a dotted arc between them; the same check runs at the end. An empty
        // path skips both checks.
        if (decodedPath.size() > 0) {
            if (!decodedPath.get(0).equals(prevStart)) {
                showCurvedPolyline(prevStart, decodedPath.get(0), false);
            }
        }
        if (decodedPath.size() > 0) {
            if (!decodedPath.get(decodedPath.size() - 1).equals(prevEnd)) {
                showCurvedPolyline(prevEnd, decodedPath.get(decodedPath.size() - 1), false);
            }
        }

        options.width(10);
        options.color(activity.getColor(R.color.polyline_dark));
        options.startCap(new RoundCap());
        options.endCap(new RoundCap());
        options.jointType(JointType.ROUND);
        options.geodesic(true);
        // The previous route line is removed only now, so it stays visible until its replacement
        // is ready.
        if (polyline != null) polyline.remove();
        polyline = myMap.addPolyline(options);
        Log.e("Polyline added==", decodedPath.size() + " steps");
        Log.e("isZoom==", shouldZoom + "");
        // Each zoomOut lowers the zoom level by one, so the camera moves out two levels around its
        // current target; it is not fitted to the route.
        if (shouldZoom) {
            CameraUpdate zoom = CameraUpdateFactory.zoomOut();
            myMap.moveCamera(zoom);
            zoom = CameraUpdateFactory.zoomOut();
            myMap.moveCamera(zoom);
        }
    }

    /**
     * GoogleMap.clear removes every marker and polyline on the map, not only this route, and
     * resetting polyline makes isPolyLineDrawn false; the markers and connectors lists still hold
     * the removed objects.
     */
    public void clearPolyline() {
        myMap.clear();
        polyline = null;
    }

    /**
     * Draws a circular arc from p1 toward p2 around a centre placed to the right of the line
     * p1→p2. The arc is dotted when it is a connector and solid when failed marks it as the
     * fallback route.
     */
    private void showCurvedPolyline(LatLng p1, LatLng p2, boolean failed) {

        //Calculate distance and heading between two points
        double d = SphericalUtil.computeDistanceBetween(p1, p2);
        // h is the heading in degrees from p1 to p2; the centre below is offset along h + 90, a
        // right angle to the right of it.
        double h = SphericalUtil.computeHeading(p1, p2);

        //Midpoint position
        LatLng p = SphericalUtil.computeOffset(p1, d * 0.5, h);

        //Apply some mathematics to calculate position of the circle center
        double x = 0.91 * (d * 0.5) / (0.6);

        //Calculate position and heading for extra point
        LatLng m = SphericalUtil.computeOffset(p, x, h + 90.0);

        //Polyline options
        PolylineOptions options = new PolylineOptions();
        // Dots separated by 20-pixel gaps mark connector arcs.
        List<PatternItem> pattern = Arrays.asList(new Dot(), new Gap(20));

        //Calculate heading between circle center and two points
        double h1 = SphericalUtil.computeHeading(m, p1);
        double h2 = SphericalUtil.computeHeading(m, p2);

        //Calculate positions of points on circle border and add them to polyline options
        int numpoints = 100;
        // The sweep between the two headings is split into 100 equal angular steps.
        double step = (h2 - h1) / numpoints;

        // Points are placed at headings h1, h1 + step, up to h1 + 99·step, so the last point stops
        // one step short of the heading toward p2.
        for (int i = 0; i < numpoints; i++) {
            // The radius d·1.09·0.5/0.6 ≈ 0.908·d matches the centre's distance to each endpoint,
            // √(0.758² + 0.5²)·d. For d = 1000 m the centre lies about 758 m off the midpoint, and
            // each point is about 908 m from it, so the arc starts at p1.
            LatLng pi = SphericalUtil.computeOffset(m, d * 1.09 * 0.5 / 0.6, h1 + i * step);
            options.add(pi);
        }
        //Draw polyline, dotted unless the route request failed
        if (!failed)
            connectors.add(myMap.addPolyline(options.width(10).color(activity.getColor(R.color.main_light)).geodesic(true).pattern(pattern)));
        else
            connectors.add(myMap.addPolyline(options.width(10).color(activity.getColor(R.color.main_light)).geodesic(true)));
    }
}
