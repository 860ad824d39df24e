/*
 * Checks AddCardWebView, the screen hosting the add-card page: the URL it loads for the logged-in
 * rider, its handling of the page's Base64 answer through the "Android" JavaScript bridge, and
 * what back does with and without the NewReg extra. open() and press() set up and drive the screen
 * for the two back-key tests.
 */
package com.dravoria.csandroidx.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.dravoria.csandroidx.R;
import com.dravoria.csandroidx.Rider;
import com.dravoria.csandroidx.activities.payment.AddCardWebView;
import com.dravoria.csandroidx.activities.ride.Home2;
import com.dravoria.csandroidx.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Job 5: the hosted add-card page (AddCardWebView), opened at the end of registration. */
@RunWith(RobolectricTestRunner.class)
public class AddCardWebViewTest {

    @Test
    public void thePageForTheRidersTelephoneIsLoadedAndItsAnswerEndsTheScreen() throws Exception {
        StandInServer server = Rider.server();
        Rider.logIn(server);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddCardWebView.class).putExtra("NewReg", true);
        Activity screen = Robolectric.buildActivity(AddCardWebView.class, intent).setup().get();
        WebView web = screen.findViewById(R.id.webView);
        // The URL carries the logged-in rider's phone and company id 104 as query parameters.
        assertEquals(server.url() + "/Payment/Addcard?telephone=" + Rider.PHONE + "&CompanyId=104", shadowOf(web).getLastLoadedUrl());
        // With NewReg true the registration header is visible.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.head_new_reg).getVisibility());

        // The page's part: its script posts the form to the company's card endpoint and hands the answer,
        // in Base64, to Android.csPayMessage, which WebView calls on its own bridge thread.
        String form = "{\"CardHolderName\":\"Ann Rider\",\"CardNo\":\"4242424242424242\",\"ExpiryMonth\":\"11\",\"ExpiryYear\":\""
                + Screens.NEXT_YEAR + "\",\"Cvv\":\"123\",\"TelephoneNo\":\"" + Rider.PHONE + "\",\"CompanyId\":\"104\"}";
        Request post = new Request.Builder().url(server.url() + "/api/StripeCustomerCard")
                .post(RequestBody.create(form, MediaType.get("application/json"))).build();
        String answer;
        try (Response response = new OkHttpClient().newCall(post).execute()) {
            answer = response.body().string();
        }
        // The object registered as "Android" is the activity itself, so the cast holds.
        AddCardWebView bridge = (AddCardWebView) shadowOf(web).getJavascriptInterface("Android");
        Thread page = new Thread(() -> bridge.csPayMessage(Base64.encodeToString(answer.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)));
        // An exception on another thread would not fail the test by itself. The handler keeps it,
        // and it is asserted after join.
        Throwable[] failure = new Throwable[1];
        page.setUncaughtExceptionHandler((t, e) -> failure[0] = e);
        page.start();
        page.join();
        // The toast may appear after join returns, so the test waits for it.
        Rider.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertNull(failure[0]);
        // The toast shows the decoded answer, which confirms that the Base64 and UTF-8 round trip
        // kept the text.
        assertEquals("Response:" + answer, ShadowToast.getTextOfLatestToast());
        assertTrue(answer.contains("\"CardLast4Digits\":\"4242\""));
        assertTrue(screen.isFinishing());
        assertEquals(Home2.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Sends both halves of a key press, so the screen sees a whole press whichever event it acts
     * on.
     */
    static void press(Activity a, int key) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
    }

    Activity open(boolean newReg) {
        Rider.logIn(Rider.server());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddCardWebView.class).putExtra("NewReg", newReg);
        return Robolectric.buildActivity(AddCardWebView.class, intent).setup().get();
    }

    @Test
    public void backClosesTheScreen() {
        Activity screen = open(false);
        press(screen, KeyEvent.KEYCODE_BACK);
        assertTrue(screen.isFinishing());
        // Without NewReg, back only finishes the screen and starts nothing.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void afterRegistrationOnlyBackLeadsToHomeAndClosesTheScreen() {
        Activity screen = open(true);
        // Any key but back is ignored after registration.
        press(screen, KeyEvent.KEYCODE_VOLUME_UP);
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
        press(screen, KeyEvent.KEYCODE_BACK);
        assertEquals(Home2.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The second read is null, so Home2 was started exactly once.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(screen.isFinishing());
    }
}
