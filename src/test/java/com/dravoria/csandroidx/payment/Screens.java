package com.dravoria.csandroidx.payment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.dravoria.csandroidx.R;
import com.dravoria.csandroidx.Rider;
import com.dravoria.csandroidx.activities.ride.Home2;
import com.google.android.material.navigation.NavigationView;

import org.robolectric.Robolectric;

import java.time.Year;

/** What the payment tests share: reaching the payment screen and reading what it shows. */
final class Screens {
    static final int NEXT_YEAR = Year.now().getValue() + 1;

    private Screens() {
    }

    /** Home2 (from the login's intent) with the drawer's Payment entry opened. */
    static Activity payments(Intent login) {
        Activity home = Robolectric.buildActivity(Home2.class, login).setup().get();
        ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.menu_payment).performClick();
        Rider.waitFor(() -> home.findViewById(R.id.lvCards) != null);
        return home;
    }

    static int background(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    static int icon(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

}
