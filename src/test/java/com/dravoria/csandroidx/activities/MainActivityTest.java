/*
 * Checks where the launcher routes: to LoginActivity when no login is stored, and to Home2 once
 * the preferences say the rider is logged in. It launches twice in one test, so the second launch
 * sees the flag the first one lacked.
 */
package com.dravoria.csandroidx.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.dravoria.csandroidx.Rider;
import com.dravoria.csandroidx.activities.ride.Home2;
import com.dravoria.csandroidx.activities.session.LoginActivity;
import com.dravoria.csandroidx.helpers.BasePreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private String launch() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Reads the class of the activity MainActivity started during setup. It would throw if
        // nothing was started.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void launcherOpensLoginWithoutStoredLoginAndHomeWithIt() {
        Rider.server();
        assertEquals(LoginActivity.class.getName(), launch());
        // The flag goes into the application's preferences, which the next MainActivity reads.
        // That is why the LoginActivity check must come before this line.
        new BasePreferenceHelper(RuntimeEnvironment.getApplication()).setLoginStatus(true);
        assertEquals(Home2.class.getName(), launch());
    }
}
