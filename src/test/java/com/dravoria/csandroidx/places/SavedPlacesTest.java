/*
 * Checks the device's saved places through DatabaseHelper. Twelve history entries and a repeat go
 * in, and history must come back newest first, with the repeat moved to the front and only ten
 * kept. Favourites must ignore a repeated add and lose one entry on removal, without changing
 * history.
 */
package com.dravoria.csandroidx.places;

import static org.junit.Assert.assertEquals;

import com.dravoria.csandroidx.models.SavedPlacesModel;
import com.dravoria.csandroidx.utils.helpers.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The saved places on the device: history newest first, once each, the last ten; favourites once each. */
@RunWith(RobolectricTestRunner.class)
public class SavedPlacesTest {

    /**
     * Builds a place whose fields all derive from n, so place(5) built twice has identical fields.
     * Every place carries "History" as its last field, favourites included.
     */
    static SavedPlacesModel place(int n) {
        return new SavedPlacesModel("id" + n, "Place " + n, "53.6" + n, "-1.7" + n, "History");
    }

    static List<String> addresses(List<SavedPlacesModel> places) {
        List<String> addresses = new ArrayList<>();
        for (SavedPlacesModel place : places) {
            addresses.add(place.getAddress());
        }
        return addresses;
    }

    @Test
    public void historyKeepsTheLastTenNewestFirstAndFavouritesOnceEach() {
        DatabaseHelper saved = new DatabaseHelper(RuntimeEnvironment.getApplication());
        for (int n = 1; n <= 12; n++) {
            saved.addHistory(place(n));
        }
        saved.addHistory(place(5));
        // Trace: after places 1 to 12, the newest ten are 12 down to 3. Re-adding 5 moves it to
        // the front without adding an entry, so 4 and 3 survive and nothing older does.
        assertEquals(Arrays.asList("Place 5", "Place 12", "Place 11", "Place 10", "Place 9", "Place 8", "Place 7", "Place 6",
                "Place 4", "Place 3"), addresses(saved.getHistory()));

        saved.addFavourite(place(1));
        saved.addFavourite(place(2));
        saved.addFavourite(place(1));
        assertEquals(Arrays.asList("Place 1", "Place 2"), addresses(saved.getFavourites()));
        saved.removeFavourite(place(1));
        assertEquals(Arrays.asList("Place 2"), addresses(saved.getFavourites()));
        assertEquals(10, saved.getHistory().size());
    }
}
