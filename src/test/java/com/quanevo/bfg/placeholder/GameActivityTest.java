/*
 * Tests GameActivity as the native core sees it: the core starts only once the expansion file, the
 * write permission and a surface are all in place. The tests also cover the JProxy calls the core
 * makes for purchases, ads, pages, the rate dialog, unlock state and device settings. Each test
 * starts the activity through GameCase and checks logs, started intents, dialogs or views.
 */
package com.quanevo.bfg.placeholder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Locale;

public class GameActivityTest extends GameCase {
    @Test
    public void theNativeCoreStartsOnceResourcesPermissionAndSurfaceAreThere() throws Exception {
        start();
        // The layout's second child is the progress bar, which stays shown until the native core
        // has started.
        View progressBar = activity.getLayout().getChildAt(1);
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        // Play services' check on resume finds no Play Store here, and shows nothing for that.
        assertNull(ShadowDialog.getLatestDialog());

        Host.startSurface(activity, 2);
        Host.idle();

        List<String> core = Host.log("GameCoreLib");
        // init gets two package paths and the 1280 x 720 size from Host.startSurface, whose two
        // frames give two render() calls.
        assertTrue(core.contains("init(com/quanevo/bfg/placeholder, com/quanevo/analytics, 1280, 720)"));
        assertEquals(2, core.stream().filter("render()"::equals).count());
        assertEquals(View.GONE, progressBar.getVisibility());
        // A start that reaches the native core leaves starfailed at 0; the waiting start in the
        // next test leaves it at 1.
        assertEquals(0, GameActivity.m_SharedPreferences.getInt("starfailed", -1));
    }

    @Test
    public void withoutTheWritePermissionTheNativeCoreWaits() throws Exception {
        Host.placeMainObb();
        // Built without Host.launch, so the write permission request stays unanswered.
        controller = org.robolectric.Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        assertEquals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        Host.startSurface(activity, 2);

        assertFalse(Host.log("GameCoreLib").stream().anyMatch(line -> line.startsWith("init(")));
        assertEquals(1, GameActivity.m_SharedPreferences.getInt("starfailed", -1));
    }

    @Test
    public void theUnlockStateIsKeptAcrossARestart() throws Exception {
        start();
        JProxy.saveUnlockState(3);
        assertEquals(3, JProxy.getGameUnlockState());

        // Closing this activity and starting a new one must read the saved state back.
        controller.close();
        start();
        assertEquals(3, JProxy.getGameUnlockState());
    }

    @Test
    public void aPurchaseResultReachesTheNativeCoreSkuFirst() throws Exception {
        start();
        startNative();

        // Code 7 with sku1 reaches the core as 10, code 6 with no sku as 11 with an empty sku, and
        // an unknown sku passed to unlockGame as 11.
        activity.nativeCheckPurchase(7, new String[]{"sku1"});
        activity.nativeCheckPurchase(6, null);
        JProxy.unlockGame("unknown");

        List<String> core = deliver();
        assertTrue(core.contains("onMessage2(6000, sku1, 10)"));
        assertTrue(core.contains("onMessage2(6000, , 11)"));
        assertTrue(core.contains("onMessage2(6000, unknown, 11)"));
    }

    @Test
    public void anAdsOfferShowsTheAdOfItsType() throws Exception {
        start();

        // acceptAdsOffer returns the type's name and shows a rewarded video for Trailer or an
        // interstitial for GameEndRegistered; type 9 returns an empty string.
        assertEquals("Trailer", JProxy.acceptAdsOffer(JProxy.AdsType.Trailer));
        assertEquals("GameEndRegistered", JProxy.acceptAdsOffer(JProxy.AdsType.GameEndRegistered));
        assertEquals("", JProxy.acceptAdsOffer(9));
        Host.idle();

        List<String> ads = Host.log("IronSource");
        assertTrue(ads.contains("showRewardedVideo Trailer"));
        assertTrue(ads.contains("showInterstitial GameEndRegistered"));
    }

    @Test
    public void pagesOpenInTheirApps() throws Exception {
        start();

        JProxy.showMoreGames("https://example.com/games");
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        JProxy.showPage("https://example.com/page");
        assertEquals("https://example.com/page", shadowOf(activity).getNextStartedActivity().getDataString());
        JProxy.showDominiAppPage("https://example.com/campaign");
        assertEquals("https://example.com/campaign", shadowOf(activity).getNextStartedActivity().getDataString());
        JProxy.rateGame();
        // Rating opens the store page for the app's own package.
        assertEquals("market://details?id=com.quanevo.cc5", shadowOf(activity).getNextStartedActivity().getDataString());
        JProxy.sendMail("mailto:support@example.com");
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@example.com", mail.getDataString());
    }

    @Test
    public void theRateDialogSendsTheChoiceAndStaysAwayAfterNever() throws Exception {
        start();

        JProxy.rateDialog();
        AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
        // Yes logs to Firebase and opens the store page; the neutral button stands for never and
        // is logged to AppsFlyer.
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertTrue(Host.log("FirebaseAnalytics").contains("logEvent Rating_WindowFirstTime choice=yes"));
        assertEquals("market://details?id=com.quanevo.cc5", shadowOf(activity).getNextStartedActivity().getDataString());

        JProxy.rateDialog();
        AlertDialog second = (AlertDialog) ShadowDialog.getLatestDialog();
        second.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Host.idle();
        assertTrue(Host.log("AppsFlyer").contains("logEvent Rating.WindowLater {choice=never}"));

        // The reset clears the last dialog, so a null here proves that never keeps the dialog from
        // showing again.
        ShadowDialog.reset();
        JProxy.rateDialog();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theSimpleCallsOfTheNativeCore() throws Exception {
        start();

        // Disabling the sleep timer keeps the screen on through the game's view, and enabling it
        // lets the screen go off again.
        JProxy.DisableSleepTimer();
        assertTrue(activity.mView.getKeepScreenOn());
        JProxy.EnableSleepTimer();
        assertFalse(activity.mView.getKeepScreenOn());
        assertEquals(activity.getAssets(), JProxy.getAssetManager());
        assertEquals(Locale.getDefault().getLanguage(), JProxy.getSystemLanguage());
        assertTrue(JProxy.getSystemInfo().contains("\nOS API Level: 35"));

        JProxy.ExitGame();
        assertTrue(activity.isFinishing());
    }
}
