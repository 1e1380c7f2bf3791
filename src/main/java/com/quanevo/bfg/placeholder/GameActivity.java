/*
 * Runs the game screen: onCreate lays a full-screen GameView under a centred progress bar, then
 * creates the permission helper, billing, video ads and analytics, and later lifecycle calls are
 * forwarded to each of them. The shared preferences hold the unlock state, the rating answers and
 * a start flag set to 1 on every create, so a run that never clears it is reported as a failed
 * start on the next create. Resources either come with the install, in which case
 * onObbResourceReady runs at once, or are fetched by the expansion downloader client. Other
 * classes reach the public methods through the static getGameActivity, and purchase results return
 * to the native core through the shared GameNativeMsgProcessor.
 */
package com.quanevo.bfg.placeholder;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.quanevo.analytics.AnalyticsConfig;
import com.quanevo.analytics.AnalyticsWrapper;
import com.quanevo.analytics.AppAnalytics.Events.FailedStartEvent;
import com.quanevo.analytics.AppAnalytics.Events.FirstStartDeviceInfoEvent;
import com.quanevo.analytics.AppAnalytics.Events.FirstStartEvent;
import com.quanevo.analytics.AppAnalytics.Events.RatingEvent;
import com.quanevo.analytics.AppAnalytics.Events.RatingFirstTimeEvent;
import com.quanevo.bfg.placeholder.billing.Billing;
import com.quanevo.bfg.placeholder.downloader.GooglePlayObbDownloaderClient;
import com.quanevo.bfg.placeholder.videoAds.VideoAdsManager;
import com.quanevo.cc5.BuildConfig;

/**
 * The game screen: a GameView under which the native core runs, and the parts of the app that
 * follow its lifecycle.
 */
public class GameActivity extends Activity
{
    /**
     * Keys in the package-named preferences opened in onCreate; renaming one makes the values
     * saved by earlier runs unreadable.
     */
    private static final String PREF_UNLOCK_STATE = "unlockstate";
    private static final String PREF_START_FAILED = "starfailed";
    private static final String PREF_RATE_DIALOG_SHOWN = "ratedialogshown";
    private static final String PREF_RATE_NEVER = "ratenever";

    /**
     * Set in onCreate and never cleared, so it is the most recently created activity; the billing
     * classes reach the activity through it.
     */
    private static GameActivity m_GameActivity;

    /**
     * Static so that other classes read the same preferences; null until the first onCreate.
     */
    public static SharedPreferences m_SharedPreferences;

    public GameView mView;
    public GameNativeMsgProcessor m_GameNativeMsgProcessor;
    public Permission mPermissions;
    public Billing m_BillingService;
    /**
     * Copy of the saved PREF_UNLOCK_STATE value: loaded in onCreate (0 when never saved) and kept
     * in step by saveUnlockState.
     */
    public int m_nUnlockState;

    private RelativeLayout m_Layout;
    private ProgressBar m_ProgressBar;
    private VideoAdsManager m_VideoAdsManager;
    private PlayAssetDeliveryService m_PlayAssetDeliveryService;
    /**
     * Created only for the EXTERNAL and GOOGLE providers and null otherwise, which is why onStart,
     * onResume and onStop test it.
     */
    GooglePlayObbDownloaderClient m_ObbDownloaderClient;

    public static GameActivity getGameActivity()
    {
        return m_GameActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Set first, because Billing.create and the billing onCreate methods (BillingAmazon,
        // BillingGoogleNew) fetch the activity through getGameActivity.
        m_GameActivity = this;
        // Must be open before the unlock state, the start flag and analytics init read it below.
        m_SharedPreferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        // The screen: the game view, and a progress bar over it until the native core starts.
        m_GameNativeMsgProcessor = new GameNativeMsgProcessor();
        mView = new GameView(this);
        // The view and this activity share one processor, so nativeCheckPurchase pushes into the
        // same instance the view was given.
        mView.SetGameNativeMsgProcessor(m_GameNativeMsgProcessor);
        mView.setFocusable(true);
        mView.setFocusableInTouchMode(true);

        m_Layout = new RelativeLayout(this);
        // The progress bar is added after the view, so it is drawn above it.
        m_Layout.addView(mView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        m_ProgressBar = new ProgressBar(this);
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        m_Layout.addView(m_ProgressBar, progressParams);
        setContentView(m_Layout);
        mView.requestFocus();

        mPermissions = new Permission(this);
        // 0 when the key was never saved.
        m_nUnlockState = m_SharedPreferences.getInt(PREF_UNLOCK_STATE, 0);

        // The store's getName is used below as the analytics store platform, so billing must be
        // created before analytics is configured.
        m_BillingService = Billing.create(this);
        m_BillingService.onCreate();

        m_VideoAdsManager = new VideoAdsManager();
        m_VideoAdsManager.onCreate();

        AnalyticsConfig analyticsConfig = new AnalyticsConfig();
        analyticsConfig.setSTORE_PLATFORM(m_BillingService.getName());
        analyticsConfig.setAPPSFLYER_KEY(BuildConfig.APPSFLYER_KEY);
        // Init comes before activityIsReady, requestDeepLink and the start events below.
        AnalyticsWrapper.init(getApplication(), m_SharedPreferences, analyticsConfig);
        AnalyticsWrapper.activityIsReady(this);
        AnalyticsWrapper.requestDeepLink(this);

        // starfailed stays 1 from here until GameViewRender has started the native core.
        if (!m_SharedPreferences.contains(PREF_START_FAILED))
        {
            // No key at all: no earlier create ever wrote the flag, so this is the first start.
            new FirstStartEvent(this).sendEvent();
            new FirstStartDeviceInfoEvent(this).sendEvent();
        }
        else if (m_SharedPreferences.getInt(PREF_START_FAILED, 0) == 1)
        {
            // A 1 left by the last run means it never reached the native start that clears the
            // flag; for example first run: no key, first-start events, flag set to 1; second run
            // without a native start: FailedStartEvent.
            new FailedStartEvent(this).sendEvent();
        }
        // Written on every create, the first included; the key's presence alone marks later starts
        // as not first.
        m_SharedPreferences.edit().putInt(PREF_START_FAILED, 1).apply();

        // The type comes from ObbProvider's Enum.valueOf on BuildConfig.OBB_PROVIDER, so an
        // unknown name throws IllegalArgumentException here.
        switch (ObbProvider.getObbProviderType())
        {
            case EXTERNAL:
            case GOOGLE:
                m_ObbDownloaderClient = new GooglePlayObbDownloaderClient();
                m_ObbDownloaderClient.onCreate();
                break;
            // INTERNAL_APK and GOOGLE_PLAY_ASSET_DELIVERY end up here.
            default:
                // These resources came with the install.
                onObbResourceReady();
                break;
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        if (m_ObbDownloaderClient != null)
            m_ObbDownloaderClient.onStart();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        mView.onResume();
        AnalyticsWrapper.onResume(this);
        m_BillingService.onResume();
        m_VideoAdsManager.onResume();
        if (m_ObbDownloaderClient != null)
            m_ObbDownloaderClient.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        mView.onPause();
        AnalyticsWrapper.onPause(this);
        m_BillingService.onPause();
        m_VideoAdsManager.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        if (m_ObbDownloaderClient != null)
            m_ObbDownloaderClient.onStop();
    }

    @Override
    protected void onDestroy()
    {
        // Analytics shuts down before super; events sent after this wait for the next init.
        AnalyticsWrapper.shutdown(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The framework sees the result first; Permission then resolves the pending getPermission
        // call.
        mPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Every key goes to the view's input processor, and its return value decides whether the
        // system handles the key as well.
        return mView.m_GameInputProcessor.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        return mView.m_GameInputProcessor.onKeyUp(keyCode, event);
    }

    /**
     * The resources are there: GameView learns it, and the native core, which writes its logs and
     * pictures to external storage, waits for the write permission as well.
     */
    public void onObbResourceReady()
    {
        // The view learns of the resources first; onViewPermissionReady follows only once the
        // permission is granted.
        mView.onObbResourceReady();
        mPermissions.getPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback()
        {
            @Override
            public void onPermissionsGranted()
            {
                mView.onViewPermissionReady();
            }

            @Override
            public boolean onPermissionPreviouslyDenied(String srPermission)
            {
                // True asks again, so an earlier plain denial never stops the request.
                return true;
            }

            @Override
            public boolean onPermissionDisabled(String srPermission)
            {
                // True opens the app's settings and asks again.
                return true;
            }
        });
    }

    public RelativeLayout getLayout()
    {
        return m_Layout;
    }

    public Billing getBillingService()
    {
        return m_BillingService;
    }

    public VideoAdsManager getVideoAdsManager()
    {
        return m_VideoAdsManager;
    }

    public PlayAssetDeliveryService getPlayAssetDeliveryService()
    {
        // Created on first use and reused by later calls.
        if (m_PlayAssetDeliveryService == null)
            m_PlayAssetDeliveryService = new PlayAssetDeliveryService(this);
        return m_PlayAssetDeliveryService;
    }

    public void showProgressBar()
    {
        // Posted to the UI thread, so both progress calls can be made from any thread.
        runOnUiThread(() -> m_ProgressBar.setVisibility(View.VISIBLE));
    }

    public void hideProgressBar()
    {
        runOnUiThread(() -> m_ProgressBar.setVisibility(View.GONE));
    }

    /**
     * Called as the native core starts. There is no more-games page in this build.
     */
    public void showMoreGames2()
    {
    }

    public void showMoreGames(String srURL)
    {
        openUrl(srURL);
    }

    public void showPage(String srURL)
    {
        openUrl(srURL);
    }

    public void showDominiAppPage(String srCampaignUrl)
    {
        openUrl(srCampaignUrl);
    }

    public void rateApp()
    {
        openUrl("market://details?id=" + getPackageName());
    }

    public void sendMail(String srURL)
    {
        // ACTION_SENDTO goes to an app that handles the URL's scheme.
        startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(srURL)));
    }

    private void openUrl(String srURL)
    {
        // If no app handles the URL, startActivity throws ActivityNotFoundException, and it is not
        // caught here.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(srURL)));
    }

    /**
     * Asks whether to rate the game. The first answer is sent as RatingFirstTimeEvent, later ones
     * as RatingEvent; after "never" the dialog is not shown again.
     */
    public void rateDialog()
    {
        runOnUiThread(() -> {
            // Checked in the posted task, on the UI thread, just before showing.
            if (m_SharedPreferences.getBoolean(PREF_RATE_NEVER, false))
                return;
            final boolean bFirstTime = !m_SharedPreferences.getBoolean(PREF_RATE_DIALOG_SHOWN, false);
            // Marked before the dialog appears, so even a dismissal without an answer makes any
            // later showing count as not first.
            m_SharedPreferences.edit().putBoolean(PREF_RATE_DIALOG_SHOWN, true).apply();

            new AlertDialog.Builder(this)
                    .setMessage("Do you like the game? Please rate it.")
                    .setPositiveButton("Yes", (dialog, which) -> {
                        sendRating(bFirstTime, RatingEvent.EVENT_PARAM_RATE_YES);
                        // The rating is sent before the store page opens.
                        rateApp();
                    })
                    .setNegativeButton("No", (dialog, which) -> sendRating(bFirstTime, RatingEvent.EVENT_PARAM_RATE_NO))
                    .setNeutralButton("Never", (dialog, which) -> {
                        m_SharedPreferences.edit().putBoolean(PREF_RATE_NEVER, true).apply();
                        sendRating(bFirstTime, RatingEvent.EVENT_PARAM_RATE_NEVER);
                    })
                    .show();
        });
    }

    private void sendRating(boolean bFirstTime, String srChoice)
    {
        if (bFirstTime)
            new RatingFirstTimeEvent(this, srChoice).sendEvent();
        else
            new RatingEvent(this, srChoice).sendEvent();
    }

    public void ExitGame()
    {
        finish();
    }

    public void saveUnlockState(int nUnlockState)
    {
        m_nUnlockState = nUnlockState;
        // The field changes at once; apply writes the preference in the background.
        m_SharedPreferences.edit().putInt(PREF_UNLOCK_STATE, nUnlockState).apply();
    }

    /**
     * Starts the purchase of the SKU. The native core learns the result from
     * EMsgBFG_OnPurchaseItemResult.
     */
    public void unlockGame(String srSKU)
    {
        // No account is passed: the empty string.
        m_BillingService.purchase(srSKU, "");
    }

    /**
     * Shows the ad of the offer's JProxy.AdsType, with the type's name as placement, and returns
     * that placement; "" for a type it doesn't know.
     */
    public String acceptAdsOffer(int nType)
    {
        // Trailer is the only type shown as a video ad; the other two are shown as interstitials.
        switch (nType)
        {
            case JProxy.AdsType.Trailer:
                m_VideoAdsManager.showVideoAds("Trailer");
                return "Trailer";
            case JProxy.AdsType.Banner:
                m_VideoAdsManager.showInterstitialAds("Banner");
                return "Banner";
            case JProxy.AdsType.GameEndRegistered:
                m_VideoAdsManager.showInterstitialAds("GameEndRegistered");
                return "GameEndRegistered";
        }
        // An unknown type shows nothing.
        return "";
    }

    /**
     * Tells the native core a purchase's result: the SKU, then the purchase state of the billing
     * response code.
     */
    public void nativeCheckPurchase(int nResponseCode, String[] data)
    {
        // Only the first element is read; a null array gives an empty SKU.
        String srSKU = data == null ? "" : data[0];
        int nState = GameNativeMsgProcessor.IAPPurchaseState.FromInAppBillingResponceCodeToAPPurchaseState(nResponseCode);
        // Both values go to the native core as strings: the SKU, then the state number in decimal.
        m_GameNativeMsgProcessor.pushMessage(GameNativeMsgProcessor.EMsgBFG_OnPurchaseItemResult, srSKU, Integer.toString(nState));
    }
}
