/*
 * Exercises the video ads under Robolectric: rewarded videos on IronSource and on AppLovin MAX,
 * and interstitials with their progress bar. It also checks the loads when there is no connection,
 * the order of IronSource's start, and MAX's retry delays. The ad SDKs only write to the log, so
 * each test reads the log by tag through Host.log, sometimes after clearing it with
 * ShadowLog.clear. The native core's messages are read through deliver(), after the start() and
 * startNative() calls shared with GameCase.
 */
package com.quanevo.bfg.placeholder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.applovin.sdk.AppLovinSdk;
import com.ironsource.mediationsdk.IronSource;
import com.quanevo.bfg.placeholder.videoAds.AppLovinMax.AppLovinMaxService;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

public class VideoAdsTest extends GameCase {
    /**
     * The exact log line written for each MAX interstitial load, counted to follow the retries.
     */
    private static final String MAX_INTERSTITIAL_LOAD = "loadAd YOUR_MAX_INTERSTITIAL_AD_UNIT_ID";

    private int progressBarVisibility() {
        // The layout's second child is the progress bar whose visibility the tests check.
        return activity.getLayout().getChildAt(1).getVisibility();
    }

    private static long count(String tag, String message) {
        // Counts only lines equal to the whole message, so each load is counted once.
        return Host.log(tag).stream().filter(message::equals).count();
    }

    @Test
    public void aRewardedVideoOnIronSourceTellsTheNativeCore() throws Exception {
        start();
        startNative();

        JProxy.showVideoAds("placement");
        // A shown rewarded video must reach the native core as message 8000.
        assertTrue(deliver().contains("onMessage(8000)"));
        assertTrue(Host.log("IronSource").contains("showRewardedVideo placement"));

        ShadowLog.clear();
        // With no ad available, showing reaches neither IronSource's log nor the native core.
        IronSource.setAdsAvailable(false);
        JProxy.showVideoAds("placement");
        assertFalse(deliver().contains("onMessage(8000)"));
    }

    @Test
    public void aRewardedVideoOnMaxTellsTheNativeCore() throws Exception {
        start();
        startNative();
        // Create and the idle after it load the first ad before anything is shown.
        AppLovinMaxService max = new AppLovinMaxService(activity);
        max.Create();
        Host.idle();
        // The shown ad is the last: the reload after it finds none.
        AppLovinSdk.setAdsAvailable(false);

        max.showVideoAds("placement");
        assertTrue(deliver().contains("onMessage(8000)"));

        ShadowLog.clear();
        max.showVideoAds("placement");
        // The first show used the only loaded ad, so this one sends nothing.
        assertFalse(deliver().contains("onMessage(8000)"));
    }

    @Test
    public void anInterstitialShowsOnceLoadedWithTheProgressBarMeanwhile() throws Exception {
        start();
        startNative();

        JProxy.showInterstitialAds("placement");
        // The bar shows while the interstitial loads and hides once the load succeeds.
        assertEquals(View.VISIBLE, progressBarVisibility());
        Host.idle();
        assertEquals(View.GONE, progressBarVisibility());
        // Without a placement the interstitial goes to "DefaultInterstitial", as the log line
        // below checks.
        JProxy.showInterstitialAds();
        Host.idle();
        assertTrue(Host.log("IronSource").contains("showInterstitial placement"));
        assertTrue(Host.log("IronSource").contains("showInterstitial DefaultInterstitial"));
        // Both shows succeed, so the listener logs the success twice.
        assertEquals(2, count("IronSourceIntersListen", "onInterstitialAdShowSucceeded"));
    }

    @Test
    public void aFailedLoadHidesTheProgressBarAndNoConnectionLoadsNothing() throws Exception {
        start();
        startNative();

        IronSource.setAdsAvailable(false);
        JProxy.showInterstitialAds("placement");
        assertEquals(View.VISIBLE, progressBarVisibility());
        Host.idle();
        // A failed load hides the bar too, and nothing is shown.
        assertEquals(View.GONE, progressBarVisibility());
        assertFalse(Host.log("IronSource").contains("showInterstitial placement"));

        ShadowLog.clear();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the bar never appears and no load is even started.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        JProxy.showInterstitialAds("placement");
        assertEquals(View.GONE, progressBarVisibility());
        Host.idle();
        assertFalse(Host.log("IronSource").contains("loadInterstitial"));
    }

    @Test
    public void ironSourceIsInitializedFirstAndLoadsAnInterstitialAhead() throws Exception {
        start();
        List<String> ironSource = Host.log("IronSource");
        // IronSource's first log line is its init with both ad units; no interstitial is loaded
        // before the native core starts.
        assertEquals("init YOUR_IRONSOURCE_APP_KEY [REWARDED_VIDEO, INTERSTITIAL]", ironSource.get(0));
        assertFalse(ironSource.contains("loadInterstitial"));
        startNative();

        activity.getVideoAdsManager().loadInterstitialAds();
        assertEquals(View.VISIBLE, progressBarVisibility());
        Host.idle();
        assertEquals(View.GONE, progressBarVisibility());
        assertTrue(Host.log("IronSource").contains("loadInterstitial"));
        assertTrue(Host.log("IronSourceIntersListen").contains("onInterstitialAdReady"));
        // Loading alone makes the ad ready but never opens it.
        assertEquals(0, count("IronSourceIntersListen", "onInterstitialAdOpened"));
    }

    @Test
    public void maxRetriesAFailedLoadAfterDoublingWaitsUpTo64s() throws Exception {
        start();
        AppLovinSdk.setAdsAvailable(false);
        AppLovinMaxService max = new AppLovinMaxService(activity);
        Host.idle();
        // Building the service makes the first load, which fails.
        assertEquals(1, count("AppLovinMax", MAX_INTERSTITIAL_LOAD));

        long loads = 1;
        // The delays double from 2 s and stay at 64 s, so after the loop 8 loads are counted.
        for (int seconds : new int[]{2, 4, 8, 16, 32, 64, 64}) {
            // One millisecond short of each delay no new load has happened; the next millisecond
            // brings exactly one.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(seconds * 1000L - 1));
            assertEquals(loads, count("AppLovinMax", MAX_INTERSTITIAL_LOAD));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            assertEquals(++loads, count("AppLovinMax", MAX_INTERSTITIAL_LOAD));
        }

        // A loaded ad starts the count again: shown, hidden, and the next load fails after 2 s.
        AppLovinSdk.setAdsAvailable(true);
        // The retry pending in these 64 s now succeeds, which restarts the delays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(64));
        AppLovinSdk.setAdsAvailable(false);
        max.showInterstitialAds();
        Host.idle();
        loads = count("AppLovinMax", MAX_INTERSTITIAL_LOAD);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After the show and hide, the failing reload is retried after 2 s, not 64 s.
        assertEquals(loads + 1, count("AppLovinMax", MAX_INTERSTITIAL_LOAD));
    }
}
