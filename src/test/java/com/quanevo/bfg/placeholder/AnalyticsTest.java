/*
 * Robolectric tests of the analytics path, run on GameCase's activity through start, launch and
 * controller, with each service's calls read back as text lines through Host.log by service name.
 * They check that native JSON events, the current screen, revenue, deep links and the start events
 * reach Firebase and AppsFlyer in the expected form, that an Amazon install skips Firebase, that
 * shutdown stops delivery, and that a new push token reaches Adjust.
 */
package com.quanevo.bfg.placeholder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import com.quanevo.analytics.AnalyticsWrapper;
import com.quanevo.analytics.AppAnalytics.EventInterpreter;
import com.quanevo.analytics.DominiFirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;

public class AnalyticsTest extends GameCase {
    /**
     * Counts matching lines, for checks that need exactly one or none rather than just present.
     */
    private static long count(List<String> lines, String prefix) {
        return lines.stream().filter(line -> line.startsWith(prefix)).count();
    }

    @Test
    public void anEventOfTheNativeCoreReachesFirebaseAndAppsFlyer() throws Exception {
        start();

        // A dotted name, PURCHASE and malformed JSON: Firebase gets underscores and
        // ecommerce_purchase, AppsFlyer keeps the name, and the broken event reaches neither.
        EventInterpreter.sendAnalyticsJson(activity, "UserInfo.Device", "{\"a\":1,\"b\":\"x\"}");
        EventInterpreter.sendAnalyticsJson(activity, "PURCHASE", "{}");
        EventInterpreter.sendAnalyticsJson(activity, "Broken", "{\"a\":");

        List<String> firebase = Host.log("FirebaseAnalytics");
        assertTrue(firebase.contains("logEvent UserInfo_Device a=1 b=x"));
        assertTrue(firebase.contains("logEvent ecommerce_purchase"));
        List<String> appsFlyer = Host.log("AppsFlyer");
        assertTrue(appsFlyer.contains("logEvent UserInfo.Device {a=1, b=x}"));
        assertEquals(0, count(firebase, "logEvent Broken") + count(appsFlyer, "logEvent Broken"));
    }

    @Test
    public void hashMapToBundleKeepsStringsIntegersAndFloats() {
        HashMap<String, Object> values = new HashMap<>();
        values.put("s", "x");
        values.put("i", 1);
        values.put("f", 1.5f);
        values.put("d", 2.5);
        values.put("l", 3L);

        Bundle bundle = AnalyticsWrapper.hashMapToBundle(values);

        // Three of five entries: the double and the long are dropped.
        assertEquals(3, bundle.size());
        assertEquals("x", bundle.getString("s"));
        assertEquals(1, bundle.getInt("i"));
        assertEquals(1.5f, bundle.getFloat("f"), 0f);
    }

    @Test
    public void theCurrentScreenAndRevenueReachTheServices() throws Exception {
        start();

        AnalyticsWrapper.setCurrentScreen(activity, "Map");
        AnalyticsWrapper.sendRevenue("sku1", 4.99, "USD", "order1");

        assertTrue(Host.log("FirebaseAnalytics").contains("setCurrentScreen Map"));
        List<String> appsFlyer = Host.log("AppsFlyer");
        assertTrue(appsFlyer.contains("logEvent CurrentScreen {name=Map}"));
        String revenue = appsFlyer.stream().filter(line -> line.startsWith("logEvent af_purchase")).findFirst().get();
        for (String value : new String[]{"af_content_id=sku1", "af_revenue=4.99", "af_currency=USD", "af_order_id=order1"})
            assertTrue(revenue, revenue.contains(value));
        // The prefix is cut off, so the wrapper's success log must repeat exactly the same
        // parameter text.
        assertTrue(Host.log("AppsflyerWrapper").contains("Revenue successfully. Params:\n" + revenue.substring("logEvent af_purchase ".length())));
    }

    @Test
    public void aDeepLinkIsKeptAndSentWithoutItsId() throws Exception {
        String link = "https://example.com/promo?id=7&campaign=spring";
        Host.placeMainObb();
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        Host.idle();

        assertEquals(link, AnalyticsWrapper.getLastReceivedDeeplink());
        // The id parameter is stripped from the sent event; campaign stays.
        assertTrue(Host.log("AppsFlyer").contains("logEvent deeplinkReceived {campaign=spring}"));

        controller.close();
        start();
        Host.idle();
        assertEquals(link, AnalyticsWrapper.getLastReceivedDeeplink());
        // After a restart the link is still reported, but the event is not sent a second time.
        assertEquals(1, count(Host.log("AppsFlyer"), "logEvent deeplinkReceived"));
    }

    @Test
    public void anAmazonInstallStartsWithoutFirebase() throws Exception {
        // With Amazon's store recorded as installer, neither Firebase log gets anything while
        // AppsFlyer still does.
        RuntimeEnvironment.getApplication().getPackageManager().setInstallerPackageName("com.quanevo.cc5", "com.amazon.venezia");
        start();
        AnalyticsWrapper.setCurrentScreen(activity, "Map");

        assertTrue(Host.log("Firebase").isEmpty());
        assertTrue(Host.log("FirebaseAnalytics").isEmpty());
        assertTrue(Host.log("AppsFlyer").contains("logEvent CurrentScreen {name=Map}"));
    }

    @Test
    public void afterShutdownEventsWaitForANewInitAndAreSentOnce() throws Exception {
        start();
        GameActivity first = activity;
        controller.close();

        AnalyticsWrapper.setCurrentScreen(first, "Ignored");
        // After close the event is not delivered.
        assertEquals(0, count(Host.log("AppsFlyer"), "logEvent CurrentScreen"));

        start();
        AnalyticsWrapper.setCurrentScreen(activity, "Map");
        // One line, from Map only, so the event sent while shut down was never replayed.
        assertEquals(1, count(Host.log("AppsFlyer"), "logEvent CurrentScreen"));
    }

    @Test
    public void theStartSendsItsOwnEvents() throws Exception {
        start();
        List<String> appsFlyer = Host.log("AppsFlyer");
        // The first start sends FirstRun with the version and UserInfo.Device with the build
        // fields.
        assertTrue(appsFlyer.contains("logEvent FirstRun {version_name=1.0, version=1}"));
        assertTrue(appsFlyer.contains("logEvent UserInfo.Device {product=robolectric, model=robolectric, version=15, brand=robolectric, device=robolectric}"));

        // The native core never started: the next start tells of it.
        controller.close();
        start();
        // The flag left at 1 makes GameActivity send FailedStartEvent, which shows up here as
        // StopFirstLoad.
        assertEquals(1, count(Host.log("AppsFlyer"), "logEvent StopFirstLoad"));

        // This one starts it (and clears the log): the next start has nothing to tell.
        startNative();
        controller.close();
        start();
        appsFlyer = Host.log("AppsFlyer");
        // With the flag cleared and the key present, this start sends neither event.
        assertEquals(0, count(appsFlyer, "logEvent StopFirstLoad") + count(appsFlyer, "logEvent FirstRun"));
    }

    @Test
    public void aNewPushTokenReachesAdjust() {
        Intent messagingEvent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage("com.quanevo.cc5");
        List<ResolveInfo> services = RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(messagingEvent, 0);
        // The manifest must send messaging events to this service first.
        assertEquals(DominiFirebaseMessagingService.class.getName(), services.get(0).serviceInfo.name);

        Robolectric.buildService(DominiFirebaseMessagingService.class).create().get().onNewToken("token1");

        // The token reaches Adjust, and Firebase Messaging logs something as well.
        assertTrue(Host.log("Adjust").contains("setPushToken token1"));
        assertFalse(Host.log("FirebaseMessaging").isEmpty());
    }
}
