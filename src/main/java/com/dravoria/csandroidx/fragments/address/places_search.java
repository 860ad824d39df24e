/*
 * Drives a search box whose mode follows the trimmed text on each change: empty text lists stored
 * favourites and history from DatabaseHelper, text starting with "///" looks a 3-word address up
 * on a background thread, and other text asks the Places client for autocomplete predictions.
 * Every row selection ends in confirm, which passes the place and the type read from the arguments
 * to the listener. Predictions become places through a second Places fetch for their coordinates,
 * which the add-to-favourites star also uses. The type, Places client and database helper are set
 * in onCreate, before onCreateView wires the lists to them.
 */
package com.dravoria.csandroidx.fragments.address;

import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravoria.csandroidx.R;
import com.dravoria.csandroidx.models.SavedPlacesModel;
import com.dravoria.csandroidx.utils.Utilities;
import com.dravoria.csandroidx.utils.constants.WebServiceConstants;
import com.dravoria.csandroidx.utils.helpers.DatabaseHelper;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.gms.tasks.OnSuccessListener;
import com.what3words.javawrapper.What3WordsV3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Finds a place for Home2: type 1 pickup, 2 destination, 3 in-ride stop. The chosen place goes
 * to the listener with its address and coordinates, or, for a 3-word address ("///a.b.c"), with
 * only its words; its back arrow gives null. It never removes itself: the listener presses Back.
 * The device's Back goes to Home2, which closes it.
 */
public class places_search extends Fragment {

    private static final String ARG_TYPE = "type";
    /**
     * Text starting with this prefix is treated as a 3-word address by search, w3wWords and the
     * keyboard action.
     */
    private static final String W3W_PREFIX = "///";

    /**
     * 1, 2 or 3 as read from the arguments in onCreate, and handed back with every confirmed
     * place.
     */
    private int type;
    /**
     * Optional; when set before a search it becomes the predictions' origin and the point 3-word
     * distances are measured from.
     */
    private Location userLocation;
    /**
     * A plain field set by the host, so it is not restored when the fragment is re-created;
     * confirm falls back to Back in that case.
     */
    private OnPlaceConfirm placeConfirmListener;

    private PlacesClient placesClient;
    private DatabaseHelper databaseHelper;
    private EditText et_search;
    private View container_saved, tv_favourites, tv_history;
    private RecyclerView rv_predictions, rv_w3w;
    private final PlacePredictionAdapter predictionAdapter = new PlacePredictionAdapter();
    private final PlacesFavAdapter favouritesAdapter = new PlacesFavAdapter();
    private final PlacesFavAdapter historyAdapter = new PlacesFavAdapter();
    /**
     * Holds at most one row, the looked-up 3-word address; search clears it first on each "///"
     * text.
     */
    private final PlacesFavAdapter w3wAdapter = new PlacesFavAdapter();
    /**
     * The running 3-word lookup; it is disposed before each new search and when the view is
     * destroyed, so a late answer does not fill a stale list.
     */
    private Disposable w3wLookup;

    public interface OnPlaceConfirm {
        void onPlaceConfirmed(SavedPlacesModel place, int type);
    }

    /**
     * Used when the framework re-creates the fragment; the type then comes from the saved
     * arguments.
     */
    public places_search() {
    }

    /**
     * The type goes into the arguments rather than a field so it survives re-creation.
     */
    public places_search(int type) {
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        setArguments(args);
    }

    public void setUserLocation(Location userLocation) {
        this.userLocation = userLocation;
    }

    public void setPlaceConfirmListener(OnPlaceConfirm placeConfirmListener) {
        this.placeConfirmListener = placeConfirmListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No arguments, or no type key, give type 1.
        type = getArguments() != null ? getArguments().getInt(ARG_TYPE, 1) : 1;
        placesClient = Places.createClient(requireContext());
        databaseHelper = new DatabaseHelper(requireContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_places_search, container, false);
        et_search = view.findViewById(R.id.et_search);
        container_saved = view.findViewById(R.id.container_saved);
        tv_favourites = view.findViewById(R.id.tv_favourites);
        tv_history = view.findViewById(R.id.tv_history);
        rv_predictions = view.findViewById(R.id.rv_predictions);
        rv_w3w = view.findViewById(R.id.rv_w3w);
        RecyclerView rv_favourites = view.findViewById(R.id.rv_favourites);
        RecyclerView rv_history = view.findViewById(R.id.rv_history);

        // Any type other than 1 or 2 gets the in-ride stop hint.
        et_search.setHint(type == 1 ? "Search pickup location" : type == 2 ? "Where to?" : "Add an in-ride stop");
        view.findViewById(R.id.iv_back).setOnClickListener(v -> confirm(null));

        // Tapping a prediction first fetches its coordinates; confirm runs only if that fetch
        // succeeds while the fragment is still added.
        predictionAdapter.setPlaceClickListener((prediction, flag) -> fetchPlace(prediction, this::confirm));
        // The star uses the same fetch, so the stored favourite carries coordinates, and the toast
        // shows only after the database write.
        predictionAdapter.setPlaceFavListener((prediction, flag) -> fetchPlace(prediction, place -> {
            databaseHelper.addFavourite(place);
            Toast.makeText(getContext(), "Added to favourites", Toast.LENGTH_SHORT).show();
        }));
        favouritesAdapter.setFavSelectListener((place, flag) -> confirm(place));
        // The heading is refreshed from the adapter's own count; the favourites are not reloaded
        // from the database here.
        favouritesAdapter.setOnPlaceFavRemoveListener(place -> {
            databaseHelper.removeFavourite(place);
            tv_favourites.setVisibility(favouritesAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
        });
        historyAdapter.setFavSelectListener((place, flag) -> confirm(place));
        historyAdapter.setHideFav(true);
        w3wAdapter.setW3W(true);
        // A 3-word row is confirmed as a fresh words-only place, so the near and distance text
        // shown in the row are not passed on.
        w3wAdapter.setFavSelectListener((place, flag) -> confirm(w3wPlace(place.getW3w())));

        setupList(rv_predictions, predictionAdapter);
        setupList(rv_favourites, favouritesAdapter);
        setupList(rv_history, historyAdapter);
        setupList(rv_w3w, w3wAdapter);

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit searches with the trimmed text, so leading or trailing spaces never
                // change the mode or the query.
                search(s.toString().trim());
            }
        });
        // Search on the keyboard takes a typed 3-word address as it is; Home2 resolves it.
        et_search.setOnEditorActionListener((v, actionId, event) -> {
            // Returning false for text that is not a full 3-word address leaves the keyboard
            // action to its default handling.
            String words = w3wWords(et_search.getText().toString().trim());
            if (words != null) {
                confirm(w3wPlace(words));
                return true;
            }
            return false;
        });
        // The empty search fills the saved-places lists before any typing.
        search("");
        et_search.requestFocus();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (w3wLookup != null) {
            w3wLookup.dispose();
        }
    }

    private void setupList(RecyclerView list, RecyclerView.Adapter<?> adapter) {
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
    }

    /**
     * Empty text shows the saved places, "///..." the 3-word address, any other text the
     * predictions for it.
     */
    private void search(String text) {
        // Any earlier 3-word lookup is dropped whatever the new text is, even empty text or a
        // prediction query.
        if (w3wLookup != null) {
            w3wLookup.dispose();
        }
        // Exactly one of the three panels is visible: saved places for empty text, the 3-word row
        // for "///" text, predictions otherwise.
        container_saved.setVisibility(text.isEmpty() ? View.VISIBLE : View.GONE);
        rv_predictions.setVisibility(!text.isEmpty() && !text.startsWith(W3W_PREFIX) ? View.VISIBLE : View.GONE);
        rv_w3w.setVisibility(text.startsWith(W3W_PREFIX) ? View.VISIBLE : View.GONE);

        if (text.isEmpty()) {
            List<SavedPlacesModel> favourites = databaseHelper.getFavourites();
            List<SavedPlacesModel> history = databaseHelper.getHistory();
            favouritesAdapter.setAllPlaces(favourites);
            historyAdapter.setAllPlaces(history);
            tv_favourites.setVisibility(favourites.isEmpty() ? View.GONE : View.VISIBLE);
            tv_history.setVisibility(history.isEmpty() ? View.GONE : View.VISIBLE);
        } else if (text.startsWith(W3W_PREFIX)) {
            // Clearing first means text that is not yet three words, such as "///a.b", shows no
            // row rather than the previous one.
            w3wAdapter.setAllPlaces(new ArrayList<>());
            String words = w3wWords(text);
            if (words != null) {
                showW3wRow(words);
            }
        } else {
            FindAutocompletePredictionsRequest.Builder request = FindAutocompletePredictionsRequest.builder().setQuery(text);
            if (userLocation != null) {
                request.setOrigin(new LatLng(userLocation.getLatitude(), userLocation.getLongitude()));
            }
            placesClient.findAutocompletePredictions(request.build()).addOnSuccessListener(response -> {
                // An answer for older text is dropped.
                if (et_search != null && text.equals(et_search.getText().toString().trim())) {
                    predictionAdapter.setPredictions(response.getAutocompletePredictions());
                }
            });
        }
    }

    /**
     * Looks the words up to show where they are; unknown words show no row (Search still sends
     * them, and Home2 leaves the point unset).
     */
    private void showW3wRow(String words) {
        // A new client is built for each lookup from the key and server URL held in
        // WebServiceConstants.
        What3WordsV3 what3WordsV3 = new What3WordsV3(WebServiceConstants.W3W_KEY, WebServiceConstants.serverUrl(WebServiceConstants.W3W_URL));
        // The blocking execute runs on the io scheduler and the result is handled on the main
        // thread, where the adapter may be changed.
        w3wLookup = Observable.fromCallable(() -> what3WordsV3.convertToCoordinates(words).execute())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
                    // An unsuccessful answer leaves the list as search cleared it, empty.
                    if (!response.isSuccessful()) {
                        return;
                    }
                    SavedPlacesModel row = w3wPlace(words);
                    row.setNear(response.getNearestPlace() != null ? response.getNearestPlace() : "");
                    if (userLocation != null) {
                        float[] metres = new float[1];
                        Location.distanceBetween(userLocation.getLatitude(), userLocation.getLongitude(),
                                response.getCoordinates().getLat(), response.getCoordinates().getLng(), metres);
                        // distanceBetween gives metres; dividing by 1000 and formatting with one
                        // decimal gives kilometres, e.g. 2345 m shows as "2.3", and the English
                        // locale keeps the dot as separator.
                        row.setDistance(String.format(Locale.ENGLISH, "%.1f", metres[0] / 1000));
                    } else {
                        // Without a user location the distance shows as "-".
                        row.setDistance("-");
                    }
                    List<SavedPlacesModel> rows = new ArrayList<>();
                    rows.add(row);
                    w3wAdapter.setAllPlaces(rows);
                }, throwable -> {
                });
    }

    /**
     * "///index.home.raft" (any case, spaces around) gives "index.home.raft"; anything else null.
     */
    private static String w3wWords(String text) {
        // The prefix must be at the very start; both callers trim the text first, which is how
        // surrounding spaces are accepted.
        if (!text.startsWith(W3W_PREFIX)) {
            return null;
        }
        String words = text.substring(W3W_PREFIX.length()).trim().toLowerCase(Locale.ENGLISH);
        // Three non-empty parts free of dots, whitespace and slashes, joined by single dots:
        // "a.b.c" passes, while "a.b", "a..b.c" and "a.b.c.d" give null.
        return words.matches("[^.\\s/]+\\.[^.\\s/]+\\.[^.\\s/]+") ? words : null;
    }

    // A place known only by its words: no address, no coordinates.
    private static SavedPlacesModel w3wPlace(String words) {
        // All five constructor values are null; only the words and the flag are set.
        SavedPlacesModel place = new SavedPlacesModel(null, null, null, null, null);
        place.setW3w(words);
        place.setW3wPlace(true);
        return place;
    }

    /**
     * Gets the prediction's coordinates and gives the place, with the address as its row shows it.
     */
    private void fetchPlace(AutocompletePrediction prediction, OnSuccessListener<SavedPlacesModel> then) {
        // The address is built from the prediction's own texts, so it matches the row as shown;
        // e.g. "X" and "Y" give "X, Y".
        String address = prediction.getPrimaryText(null).toString() + ", " + prediction.getSecondaryText(null).toString();
        // Only LAT_LNG is requested, so the fetched place is used just for its coordinates.
        placesClient.fetchPlace(FetchPlaceRequest.newInstance(prediction.getPlaceId(), Arrays.asList(Place.Field.LAT_LNG)))
                .addOnSuccessListener(response -> {
                    // An answer that arrives after the fragment is detached is dropped, so neither
                    // the callback nor the toast runs on a gone screen.
                    if (!isAdded()) {
                        return;
                    }
                    LatLng latLng = response.getPlace().getLatLng();
                    // The coordinates are stored as strings made by String.valueOf.
                    then.onSuccess(new SavedPlacesModel(prediction.getPlaceId(), address,
                            String.valueOf(latLng.latitude), String.valueOf(latLng.longitude), null));
                })
                .addOnFailureListener(e -> {
                    if (isAdded()) {
                        Toast.makeText(getContext(), "Place not found", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Hands the place (null: cancelled) to the listener; without one (re-created) it goes back.
     */
    private void confirm(SavedPlacesModel place) {
        // The keyboard is hidden on both paths, the listener hand-off and the Back fallback.
        Utilities.hideKeyboard(requireActivity());
        if (placeConfirmListener != null) {
            placeConfirmListener.onPlaceConfirmed(place, type);
        } else {
            requireActivity().onBackPressed();
        }
    }
}
