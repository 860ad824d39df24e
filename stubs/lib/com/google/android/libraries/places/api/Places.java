// Stands in for Google Places SDK's Places entry point (com.google.android.libraries.places, a
// Google service that can't be had here): the client it creates looks places up in a small
// gazetteer file beside this class (gazetteer.tsv: id, name, address, latitude, longitude).
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Answers place searches from a gazetteer resource that is read once and then cached. A search
 * keeps places where every typed word starts a word of the name or address, orders them by
 * distance from the origin, and returns at most five. A fetch returns only the fields that were
 * asked for.
 */
public final class Places {

    /** Lookups run off the main thread; the Tasks' listeners come back on the main thread. */
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();
    private static final int MAX_PREDICTIONS = 5;
    private static List<Entry> gazetteer;

    private Places() {
    }

    /**
     * The context is ignored and no Places.initialize call is needed first, unlike the real SDK,
     * which throws IllegalStateException without it.
     */
    public static PlacesClient createClient(Context context) {
        return new GazetteerClient();
    }

    private static final class Entry {
        final String id, name, address;
        final double lat, lng;

        Entry(String id, String name, String address, double lat, double lng) {
            this.id = id;
            this.name = name;
            this.address = address;
            this.lat = lat;
            this.lng = lng;
        }
    }

    private static final class GazetteerClient implements PlacesClient {

        @Override
        public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
            return Tasks.call(EXECUTOR, () -> {
                List<String> tokens = words(request.getQuery());
                List<Entry> matches = new ArrayList<>();
                if (!tokens.isEmpty()) {
                    for (Entry entry : gazetteer()) {
                        if (matches(entry, tokens)) {
                            matches.add(entry);
                        }
                    }
                }
                LatLng origin = request.getOrigin();
                if (origin != null) {
                    Collections.sort(matches, Comparator.comparingDouble(e -> distanceMeters(origin, e)));
                }
                List<AutocompletePrediction> predictions = new ArrayList<>();
                for (Entry entry : matches.subList(0, Math.min(MAX_PREDICTIONS, matches.size()))) {
                    predictions.add(new AutocompletePrediction(entry.id, entry.name, entry.address, tokens));
                }
                return new FindAutocompletePredictionsResponse(predictions);
            });
        }

        @Override
        public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
            return Tasks.call(EXECUTOR, () -> {
                for (Entry entry : gazetteer()) {
                    if (entry.id.equals(request.getPlaceId())) {
                        List<Place.Field> fields = request.getPlaceFields();
                        return new FetchPlaceResponse(new Place(
                                fields.contains(Place.Field.NAME) ? entry.name : null,
                                fields.contains(Place.Field.ADDRESS) ? entry.address : null,
                                fields.contains(Place.Field.LAT_LNG) ? new LatLng(entry.lat, entry.lng) : null));
                    }
                }
                // An unknown id fails the Task with IllegalArgumentException, where the real
                // client fails with an ApiException.
                throw new IllegalArgumentException("NOT_FOUND: no place with id " + request.getPlaceId());
            });
        }
    }

    /** Every typed word must begin some word of the place's name or address. */
    private static boolean matches(Entry entry, List<String> tokens) {
        List<String> placeWords = words(entry.name + " " + entry.address);
        for (String token : tokens) {
            boolean found = false;
            for (String word : placeWords) {
                if (word.startsWith(token)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    /** Lower-case words of letters and digits; "St George's" gives "st", "georges". */
    private static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        if (text == null) {
            return words;
        }
        for (String word : text.toLowerCase(Locale.ENGLISH).replace("'", "").split("[^\\p{L}\\p{N}]+")) {
            if (!word.isEmpty()) {
                words.add(word);
            }
        }
        return words;
    }

    private static double distanceMeters(LatLng origin, Entry entry) {
        double lat1 = Math.toRadians(origin.latitude), lat2 = Math.toRadians(entry.lat);
        double dLat = lat2 - lat1, dLng = Math.toRadians(entry.lng - origin.longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static synchronized List<Entry> gazetteer() throws IOException {
        if (gazetteer == null) {
            List<Entry> entries = new ArrayList<>();
            InputStream in = Places.class.getResourceAsStream("gazetteer.tsv");
            if (in == null) {
                throw new IOException("gazetteer.tsv is missing");
            }
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    String[] f = line.split("\t");
                    entries.add(new Entry(f[0], f[1], f[2], Double.parseDouble(f[3]), Double.parseDouble(f[4])));
                }
            }
            gazetteer = entries;
        }
        return gazetteer;
    }
}
