// Stands in for Google Places SDK's PlacesClient (com.google.android.libraries.places, a Google
// service that can't be had here): the two look-ups place search makes. Get one from
// Places.createClient(Context).
package com.google.android.libraries.places.api.net;

import com.google.android.gms.tasks.Task;

public interface PlacesClient {

    Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request);

    /** Fails with an exception when no place has the request's id. */
    Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request);
}
