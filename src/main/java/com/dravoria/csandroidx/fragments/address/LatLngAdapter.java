/*
 * Gson type adapter that turns a JSON object into a LatLng, accepting short or long key names for
 * each coordinate and skipping every other key.
 */
package com.dravoria.csandroidx.fragments.address;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class LatLngAdapter extends TypeAdapter<LatLng> {
    @Override
    public void write(JsonWriter out, LatLng value) throws IOException {
        throw new UnsupportedOperationException("Unimplemented method.");
    }

    @Override
    public LatLng read(JsonReader reader) throws IOException {
        // A JSON null is consumed and returned as null, so the reader stays positioned for the
        // next value.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        reader.beginObject();
        double lat = 0, lng = 0;
        boolean hasLat = false, hasLng = false;
        while (reader.hasNext()) {
            String name = reader.nextName();
            // A repeated key overwrites the earlier value, since the loop keeps the last one read.
            if ("lat".equals(name) || "latitude".equals(name)) {
                lat = reader.nextDouble();
                hasLat = true;
            } else if ("lng".equals(name) || "longitude".equals(name)) {
                lng = reader.nextDouble();
                hasLng = true;
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();

        // Both coordinates are required: {"lat":1.5} yields null, not LatLng(1.5, 0).
        if (hasLat && hasLng) {
            return new LatLng(lat, lng);
        }
        return null;
    }
}
