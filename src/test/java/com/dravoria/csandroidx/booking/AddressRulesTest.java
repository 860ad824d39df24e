package com.dravoria.csandroidx.booking;

import static com.dravoria.csandroidx.booking.Booking.text;
import static org.junit.Assert.assertEquals;

import android.location.Address;
import android.location.Geocoder;

import com.dravoria.csandroidx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

/** The addresses the booking shows for a point on the map. */
@RunWith(RobolectricTestRunner.class)
public class AddressRulesTest {

    /** A device whose geocoder has no backend: it answers null, as the platform allows. */
    @Implements(Geocoder.class)
    public static class GeocoderWithoutBackend {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return null;
        }
    }

    @Test
    @Config(shadows = GeocoderWithoutBackend.class)
    public void pickupWithoutAGeocoderBackendIsShownAsNotAvailable() {
        Booking b = new Booking().home();
        assertEquals("Address Not Available", text(b.home, R.id.et_pickup));
    }
}
