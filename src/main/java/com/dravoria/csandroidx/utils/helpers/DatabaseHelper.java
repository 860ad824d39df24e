/*
 * SQLite store of saved places in one table, where each row is a SavedPlacesModel plus a type
 * column that separates history from favourites. Writes delete any matching row of that type
 * before inserting, so the newest copy of a place has the highest id, and reads sort by id
 * descending. Nulls become empty strings on write because the match in delete uses SQL =, which
 * never matches NULL.
 */
package com.dravoria.csandroidx.utils.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dravoria.csandroidx.models.SavedPlacesModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The places the user picked (type "History") and marked (type "Fav"), kept on the device.
 * A null text is stored as "" and read back as null.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "saved_places.db";
    /**
     * Raising this runs onUpgrade, which drops every saved history entry and favourite.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_PLACES = "places";
    private static final String KEY_ID = "id";
    private static final String KEY_PLACE_ID = "place_id";
    private static final String KEY_ADDRESS = "address";
    private static final String KEY_LAT = "lat";
    private static final String KEY_LNG = "lng";
    private static final String KEY_W3W = "w3w";
    private static final String KEY_TYPE = "type";

    public static final String TYPE_HISTORY = "History";
    public static final String TYPE_FAV = "Fav";
    // Only the most recent history entries are kept.
    private static final int HISTORY_SIZE = 10;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT ids only grow, so newer rows sort after older ones; getPlaces and the
        // history trim both rely on that order.
        db.execSQL("CREATE TABLE " + TABLE_PLACES + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_PLACE_ID + " TEXT, " + KEY_ADDRESS + " TEXT, " + KEY_LAT + " TEXT, " + KEY_LNG + " TEXT, "
                + KEY_W3W + " TEXT, " + KEY_TYPE + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PLACES);
        onCreate(db);
    }

    /**
     * Puts the place at the top of the history; an earlier entry for the same place goes.
     */
    public void addHistory(SavedPlacesModel place) {
        SQLiteDatabase db = getWritableDatabase();
        // Deleting first removes this place's old row, so adding it again moves it to the top
        // instead of duplicating it.
        delete(db, place, TYPE_HISTORY);
        insert(db, place, TYPE_HISTORY);
        // Trims history to the newest HISTORY_SIZE rows by id. For example, after an 11th distinct
        // place is added, the lowest id of the eleven is removed. Favourites are untouched because
        // both the outer query and the subquery filter on type.
        db.execSQL("DELETE FROM " + TABLE_PLACES + " WHERE " + KEY_TYPE + " = ? AND " + KEY_ID + " NOT IN (SELECT "
                        + KEY_ID + " FROM " + TABLE_PLACES + " WHERE " + KEY_TYPE + " = ? ORDER BY " + KEY_ID
                        + " DESC LIMIT ?)",
                new Object[]{TYPE_HISTORY, TYPE_HISTORY, HISTORY_SIZE});
    }

    /**
     * Marks the place as a favourite (once).
     */
    public void addFavourite(SavedPlacesModel place) {
        SQLiteDatabase db = getWritableDatabase();
        // A repeat call keeps one row but moves the favourite to the top, because its new row gets
        // a higher id.
        delete(db, place, TYPE_FAV);
        insert(db, place, TYPE_FAV);
    }

    public void removeFavourite(SavedPlacesModel place) {
        delete(getWritableDatabase(), place, TYPE_FAV);
    }

    /**
     * Newest first.
     */
    public List<SavedPlacesModel> getHistory() {
        return getPlaces(TYPE_HISTORY);
    }

    /**
     * Newest first.
     */
    public List<SavedPlacesModel> getFavourites() {
        return getPlaces(TYPE_FAV);
    }

    private List<SavedPlacesModel> getPlaces(String type) {
        List<SavedPlacesModel> places = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE_PLACES,
                new String[]{KEY_PLACE_ID, KEY_ADDRESS, KEY_LAT, KEY_LNG, KEY_W3W, KEY_TYPE},
                KEY_TYPE + " = ?", new String[]{type}, null, null, KEY_ID + " DESC")) {
            while (cursor.moveToNext()) {
                // The column indexes follow the projection above: 0 place_id, 1 address, 2 lat, 3
                // lng, 4 w3w, 5 type.
                SavedPlacesModel place = new SavedPlacesModel(text(cursor, 0), text(cursor, 1), text(cursor, 2),
                        text(cursor, 3), text(cursor, 5));
                place.setW3w(text(cursor, 4));
                places.add(place);
            }
        }
        return places;
    }

    private void insert(SQLiteDatabase db, SavedPlacesModel place, String type) {
        ContentValues values = new ContentValues();
        values.put(KEY_PLACE_ID, orEmpty(place.getPlaceId()));
        values.put(KEY_ADDRESS, orEmpty(place.getAddress()));
        values.put(KEY_LAT, orEmpty(place.getLat()));
        values.put(KEY_LNG, orEmpty(place.getLng()));
        values.put(KEY_W3W, orEmpty(place.getW3w()));
        values.put(KEY_TYPE, type);
        db.insert(TABLE_PLACES, null, values);
    }

    // The same place: same address, coordinates and words (as SavedPlacesModel.equals).
    private void delete(SQLiteDatabase db, SavedPlacesModel place, String type) {
        // placeId is not part of the match. Unlike equals, all four columns must agree, even for a
        // place with words. Each value goes through orEmpty to match how insert stored it.
        db.delete(TABLE_PLACES, KEY_TYPE + " = ? AND " + KEY_ADDRESS + " = ? AND " + KEY_LAT + " = ? AND " + KEY_LNG
                        + " = ? AND " + KEY_W3W + " = ?",
                new String[]{type, orEmpty(place.getAddress()), orEmpty(place.getLat()), orEmpty(place.getLng()),
                        orEmpty(place.getW3w())});
    }

    private static String orEmpty(String text) {
        return text == null ? "" : text;
    }

    private static String text(Cursor cursor, int column) {
        String text = cursor.getString(column);
        // Both SQL NULL and "" become null, so a place stored with an empty address reads back
        // with a null one.
        return text == null || text.isEmpty() ? null : text;
    }
}
