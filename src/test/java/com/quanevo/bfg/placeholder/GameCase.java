package com.quanevo.bfg.placeholder;

import android.content.Intent;

import com.amazon.device.iap.PurchasingService;
import com.android.billingclient.api.BillingClient;
import com.applovin.sdk.AppLovinSdk;
import com.ironsource.mediationsdk.IronSource;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * Base of the tests: starts GameActivity as the user and the host would, and reads what reached
 * the native core. Static state that outlives an activity is reset before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameCase {
    protected ActivityController<GameActivity> controller;
    protected GameActivity activity;

    @Before
    public void resetStaticState() {
        PurchasingService.reset();
        BillingClient.reset();
        IronSource.setAdsAvailable(true);
        AppLovinSdk.setAdsAvailable(true);
        JProxy.m_srDocumentsPath = "";
        JProxy.m_srExternalResourcesPath = "";
        InputUtils.mTextEdit = null;
    }

    @After
    public void close() {
        if (controller != null && !activity.isDestroyed())
            controller.close();
    }

    /** Starts GameActivity with its expansion file in place and what it asks for granted. */
    protected GameActivity start() throws Exception {
        Host.placeMainObb();
        return launch(new Intent(RuntimeEnvironment.getApplication(), GameActivity.class));
    }

    protected GameActivity launch(Intent intent) {
        controller = Host.launch(intent);
        activity = controller.get();
        return activity;
    }

    /** The GL thread starts: the surface, then the first frame, which starts the native core. */
    protected void startNative() {
        Host.startSurface(activity, 1);
        Host.idle();
        ShadowLog.clear();
    }

    /** Runs the UI thread's queue, then one frame; returns what the native core has received. */
    protected List<String> deliver() {
        Host.idle();
        Host.frames(activity, 1);
        return Host.log("GameCoreLib");
    }
}
