package com.dravoria.csandroidx.models;

import java.util.Objects;

/**
 * A place picked for a ride (pickup, destination or in-ride stop), also kept in the local
 * history/favourites store. Coordinates are strings, e.g. "51.5"; a 3-word place may come with
 * only its words (w3w) and get its coordinates later. Two places are equal when their words are
 * equal, or (without words) their address and coordinates, so the same stop is not added twice.
 */
public class SavedPlacesModel {

    private String placeId;
    private String address;
    private String lat;
    private String lng;
    /** "History" or "Fav". */
    private String type;
    private String w3w;
    private String near;
    private String distance;
    private boolean w3wPlace;

    public SavedPlacesModel() {
    }

    public SavedPlacesModel(String placeId, String address, String lat, String lng, String type) {
        this.placeId = placeId;
        this.address = address;
        this.lat = lat;
        this.lng = lng;
        this.type = type;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getW3w() {
        return w3w;
    }

    public void setW3w(String w3w) {
        this.w3w = w3w;
    }

    public String getNear() {
        return near;
    }

    public void setNear(String near) {
        this.near = near;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public boolean isW3wPlace() {
        return w3wPlace;
    }

    public void setW3wPlace(boolean w3wPlace) {
        this.w3wPlace = w3wPlace;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SavedPlacesModel)) return false;
        SavedPlacesModel that = (SavedPlacesModel) o;
        // A 3-word place is the same place by its words, before and after its coordinates come.
        if (w3w != null && that.w3w != null) return w3w.equals(that.w3w);
        return Objects.equals(address, that.address) && Objects.equals(lat, that.lat)
                && Objects.equals(lng, that.lng) && Objects.equals(w3w, that.w3w);
    }

    @Override
    public int hashCode() {
        return w3w != null ? w3w.hashCode() : Objects.hash(address, lat, lng);
    }
}
