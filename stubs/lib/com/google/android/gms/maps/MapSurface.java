// Part of the Google Maps stand-in (play-services-maps, not served here): the view of
// SupportMapFragment. It draws a plain background (no tiles: there is no map server), then the
// polygons, polylines and markers of its GoogleMap in Web Mercator around the camera; a short tap
// reaches the map's click listener and a drag pans the camera when gestures are on.
package com.google.android.gms.maps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;

import java.util.List;

@SuppressLint("ViewConstructor")
final class MapSurface extends View {

    private static final int BACKGROUND = 0xffebe8e1;
    private static final int PIN = 0xffe53935;

    private final GoogleMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float touchSlop;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    MapSurface(Context context, GoogleMap map) {
        super(context);
        this.map = map;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private float density() {
        return getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(BACKGROUND);
        int w = getWidth(), h = getHeight();
        float density = density();

        // Polygons get only their outline here, drawn with the stroke colour and width; Google
        // Maps also fills each polygon with its fill colour, which this view never reads.
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(null);
        paint.setStrokeCap(Paint.Cap.BUTT);
        for (Polygon polygon : map.getPolygons()) {
            paint.setColor(polygon.getStrokeColor());
            paint.setStrokeWidth(polygon.getStrokeWidth());
            Path path = path(polygon.getPoints(), w, h, density);
            path.close();
            canvas.drawPath(path, paint);
        }
        for (Polyline polyline : map.getPolylines()) {
            paint.setColor(polyline.getColor());
            paint.setStrokeWidth(polyline.getWidth());
            paint.setStrokeCap(polyline.hasRoundCaps() || polyline.getPattern() != null ? Paint.Cap.ROUND : Paint.Cap.BUTT);
            paint.setPathEffect(dashes(polyline.getPattern(), polyline.getWidth()));
            canvas.drawPath(path(polyline.getPoints(), w, h, density), paint);
        }
        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.FILL);
        for (Marker marker : map.getMarkers()) {
            PointF p = map.toScreen(marker.getPosition(), w, h, density);
            Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().getBitmap();
            if (icon != null) {
                // anchored at the bottom centre, like a pin
                canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight(), paint);
            } else {
                // A marker with no icon is drawn as a plain red circle just above its point, not
                // the pin-shaped default marker that Google Maps draws.
                paint.setColor(PIN);
                canvas.drawCircle(p.x, p.y - 12 * density, 8 * density, paint);
            }
        }
    }

    private Path path(List<LatLng> points, int w, int h, float density) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            PointF p = map.toScreen(points.get(i), w, h, density);
            if (i == 0) path.moveTo(p.x, p.y);
            else path.lineTo(p.x, p.y);
        }
        return path;
    }

    /** A dot is a zero-length dash drawn with round caps; a gap is its length in pixels. */
    private static DashPathEffect dashes(List<PatternItem> pattern, float width) {
        if (pattern == null || pattern.isEmpty()) return null;
        float[] intervals = new float[pattern.size() % 2 == 0 ? pattern.size() : pattern.size() + 1];
        for (int i = 0; i < pattern.size(); i++) {
            PatternItem item = pattern.get(i);
            intervals[i] = item instanceof Gap ? ((Gap) item).length + width : 0.01f;
        }
        if (pattern.size() % 2 != 0) intervals[pattern.size()] = width;
        return new DashPathEffect(intervals, 0);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a one-finger drag pans and a short tap clicks here; Google Maps also zooms on a
        // pinch or a double tap, which this view does not.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging && map.getUiSettings().areAllGesturesEnabled()) {
                    map.panBy(lastX - event.getX(), lastY - event.getY(), density());
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    map.performClick(map.fromScreen(event.getX(), event.getY(), getWidth(), getHeight(), density()));
                }
                return true;
            default:
                return true;
        }
    }
}
