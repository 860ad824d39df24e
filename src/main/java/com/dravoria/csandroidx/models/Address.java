/*
 * Holds an address as text plus its coordinates, mapped by Gson from the CompleteAddress and
 * Coordinates keys; it is a separate class from android.location.Address, which the geocoding
 * helper uses.
 */
package com.dravoria.csandroidx.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Address
{
    @SerializedName("CompleteAddress")
    @Expose
    String CompleteAddress;

    @SerializedName("Coordinates")
    @Expose
    Coordinates coordinates;

    public String getCompleteAddress()
    {
        return CompleteAddress;
    }

    public void setCompleteAddress(String completeAddress)
    {
        CompleteAddress = completeAddress;
    }

    public Coordinates getCoordinates()
    {
        return coordinates;
    }

    public void setCoordinates(Coordinates coordinates)
    {
        this.coordinates = coordinates;
    }
}
