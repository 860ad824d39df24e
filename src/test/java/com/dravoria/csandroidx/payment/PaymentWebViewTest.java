/*
 * Opens PaymentWebView for job 7001 and checks the page URL it loads. It also checks that the
 * progress bar hides on a 100% progress callback and that Back with no web history finishes the
 * activity.
 */
package com.dravoria.csandroidx.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dravoria.csandroidx.R;
import com.dravoria.csandroidx.Rider;
import com.dravoria.csandroidx.activities.payment.PaymentWebView;
import com.dravoria.csandroidx.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hosted payment page of a job (PaymentWebView). */
@RunWith(RobolectricTestRunner.class)
public class PaymentWebViewTest {
    /**
     * JUnit builds a new instance per test, so each test gets a fresh server whose url() is the
     * base of the loaded page.
     */
    StandInServer server = Rider.server();

    Activity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentWebView.class).putExtra("JobNum", "7001");
        return Robolectric.buildActivity(PaymentWebView.class, intent).setup().get();
    }

    @Test
    public void theJobsPageLoadsUnderAProgressBarThatHidesWhenItIsDone() {
        Activity screen = open();
        View progress = screen.findViewById(R.id.progressbar);
        // The WebView has no id here, so it is found as the first child of the progress bar's
        // parent.
        WebView web = (WebView) ((ViewGroup) progress.getParent()).getChildAt(0);
        // The URL is the server base, then //Payment/index/, then the JobNum extra; the double
        // slash is part of the expected value.
        assertEquals(server.url() + "//Payment/index/7001", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, progress.getVisibility());
        // Progress is driven by hand through the shadow's WebChromeClient, because Robolectric
        // loads no real pages.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void backWithNoPageHistoryClosesTheScreen() {
        Activity screen = open();
        // A freshly opened WebView has no history, so Back has nothing to go back to and closes
        // the screen.
        AddCardWebViewTest.press(screen, KeyEvent.KEYCODE_BACK);
        assertTrue(screen.isFinishing());
    }
}
