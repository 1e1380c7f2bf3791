/*
 * Static bridge that the game core calls for platform work. Each method either forwards to the
 * single GameActivity or App instance or answers from Android services and the JVM. Calls that
 * change views are posted with runOnUiThread, so they run on the UI thread whatever thread calls
 * them. Two static strings cache the documents path and the external resources path once a lookup
 * yields a non-empty value. The empty string means "not found yet".
 * getExternalResourcesPathMainObb builds on getMainObbFileName, and both pick their layout from
 * the obb provider type.
 */
package com.quanevo.bfg.placeholder;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Environment;
import android.view.inputmethod.InputMethodManager;

import com.quanevo.bfg.placeholder.utils.ImageGallery;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

public class JProxy
{
    class AdsType
    {
        public static final int Trailer = 1;
        public static final int Banner = 2;
        public static final int GameEndRegistered = 3;
    }

    /**
     * Cache for getDocumentsPath; stays empty until the first call fills it.
     */
    public static String m_srDocumentsPath = "";
    /**
     * Cache for getExternalResourcesPath; stays empty until some storage holds the pak file, so
     * until then every call repeats the full storage scan.
     */
    public static String m_srExternalResourcesPath = "";

    /**
     * Sets keep-screen-on on the game view, posted to the UI thread because view properties must
     * be changed there.
     */
    static public void DisableSleepTimer()
    {
        GameActivity.getGameActivity().runOnUiThread(new Runnable() {
            public void run() {
                GameActivity.getGameActivity().mView.setKeepScreenOn(true);
            }
        });
    }

    static public void ExitGame()
    {
        GameActivity.getGameActivity().ExitGame();
    }

    /**
     * Reverses DisableSleepTimer, clearing the keep-screen-on flag on the same view so the device
     * may sleep again.
     */
    static public void EnableSleepTimer()
    {
        GameActivity.getGameActivity().runOnUiThread(new Runnable() {
            public void run() {
                GameActivity.getGameActivity().mView.setKeepScreenOn(false);
            }
        });
    }

    static public String getDocumentsPath()
    {
        // Later calls skip the system call and return the cached string.
        if (!m_srDocumentsPath.isEmpty())
            return m_srDocumentsPath;

        // сзаписываем путь в кэш, чтобы больше не дергать системный вызов
        App app = App.getApp();

        File file = app.getFilesDir();

        m_srDocumentsPath = file.getAbsolutePath();

        return m_srDocumentsPath;
    }

    static public boolean checkIfFileExist(String srFullFilePath)
    {
        File file = new File(srFullFilePath);
        // A directory at the path yields false, as does a missing path.
        return file.exists() && !file.isDirectory();
    }

    /**
     * Example: for package com.quanevo.bfg.placeholder with an EXTERNAL provider the result is
     * "main.6.com.quanevo.bfg.placeholder.obb". With INTERNAL_APK it is
     * "main_6_com_quanevo_bfg_placeholder.jet".
     */
    static public String getMainObbFileName()
    {
        String sret = "";
        try
        {
            App app = App.getApp();
            PackageManager manager = app.getPackageManager();
            String packageName = app.getPackageName();

            // the lookup only verifies that the package is known; the obb version is fixed
            int version = manager.getPackageInfo(packageName, 0).versionCode;
            String sVer = Integer.toString(6);

            String sExt = ".obb";
            ObbProvider.ObbProviderType type = ObbProvider.getObbProviderType();
            if (type == ObbProvider.ObbProviderType.INTERNAL_APK)
                sExt = ".jet";

            sret = "main." + sVer + "." + packageName;
            // The dots are replaced before the extension is appended, so the dot of ".jet" is
            // kept.
            if (type == ObbProvider.ObbProviderType.INTERNAL_APK)
                sret = sret.replace('.', '_');

            sret += sExt;
        }
        catch (PackageManager.NameNotFoundException pe)
        {
            pe.printStackTrace();
        }

        // Stays empty if the package lookup threw.
        return sret;
    }

    static public boolean hasConnection()
    {
        // Reports no connection whatever the network state.
        return false;
    }

    /**
     * Tries a per-package folder under the public Downloads directory first, then "logs" in the
     * app's files directory. It returns the first one that can be both read and written, always
     * with a trailing slash, and throws when neither qualifies.
     */
    static public String getLogsPath() throws Exception
    {
        String packageName = App.getApp().getPackageName();
        String customPathSegment = "/QuaneVo/" + packageName + "/logs/";

        String[] pathsOptions =
        {
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + customPathSegment
            , App.getApp().getFilesDir().getPath() + "/logs/"
        };

        for (int i = 0; i < pathsOptions.length; i++)
        {
            File logsDir = new File(pathsOptions[i]);
            // The result of mkdirs is not checked. A directory that could not be made fails the
            // read/write test below, so the loop moves on.
            logsDir.mkdirs();

            if (logsDir.canWrite() && logsDir.canRead())
            {
                return pathsOptions[i];
            }
        }

        throw new Exception("getLogsPath() is unable to find appropriate logs directory. You should check permissions or something...");
    }

    /**
     * Makes the Pictures folder and then the game's folder under the external storage root, and
     * returns the latter with a trailing slash. Each mkdir creates only the last path level, which
     * is why Pictures is created first.
     */
    static public String getExternalImagesPath()
    {
        String path;

        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        path = externalStorageDirectory.toString();
        File takenImagesDir = new File(path + "/Pictures");
        if (!takenImagesDir.exists())
            takenImagesDir.mkdir();

        File directory = new File(path + "/Pictures/Hidden Objects - Crossroad of Worlds: Mystery agency Collector's Edition (Free to Play)");
        if (!directory.exists())
            directory.mkdir();

        path += "/Pictures/Hidden Objects - Crossroad of Worlds: Mystery agency Collector's Edition (Free to Play)";

        return path + '/';
    }

    static public String getExternalResourcesPath()
    {
        if (!m_srExternalResourcesPath.isEmpty())
            return m_srExternalResourcesPath;

        // The scan only runs while the cache is empty.
        String packageName = App.getApp().getPackageName();

        // search every storage for the obb folder that holds the resource pack
        List<StorageUtils.StorageInfo> storageList = StorageUtils.getStorageList();

        for(int i = 0; i < storageList.size(); i++)
        {
            StorageUtils.StorageInfo si = storageList.get(i);

            // Example: storage "/storage/emulated/0" gives
            // "/storage/emulated/0/android/obb/<package>". It matches only if "1024.pak" is a
            // regular file inside it.
            String spath = si.path + "/" + "android" + "/" + "obb" + "/" + packageName;

            if (checkIfFileExist(spath + "/" + "1024.pak"))
            {
                m_srExternalResourcesPath = spath;
                // The first matching storage in list order wins; later ones are not checked.
                break;
            }
        }

        return m_srExternalResourcesPath;
    }

    static public int getGameUnlockState()
    {
        // Reads the activity's field directly, with no persistence lookup here.
        return GameActivity.getGameActivity().m_nUnlockState;
    }

    static public void showMoreGames(String srURL)
    {
        GameActivity.getGameActivity().showMoreGames(srURL);
    }

    static public void showDominiAppPage(String srCampaignUrl)
    {
        GameActivity.getGameActivity().showDominiAppPage(srCampaignUrl);
    }

    static public void showPage(String srURL)
    {
        GameActivity.getGameActivity().showPage(srURL);
    }

    static public void rateGame()
    {
        GameActivity.getGameActivity().rateApp();
    }

    static public void sendMail(String srURL)
    {
        GameActivity.getGameActivity().sendMail(srURL);
    }

    static public boolean isAppRated()
    {
        // Answers true unconditionally, so callers always treat the app as rated.
        return true;
    }

    static public void rateDialog()
    {
        GameActivity.getGameActivity().rateDialog();
    }

    /**
     * Showing toggles the soft input in forced mode. Hiding needs a window token, taken from the
     * activity's decor view.
     */
    static public void showVirtualKeyboard(Boolean bShow)
    {
        App app = App.getApp();
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (bShow)
        {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
        else
        {
            imm.hideSoftInputFromWindow(GameActivity.getGameActivity().getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Shows the text field with srText at the place and size that the native core gives, in
     * pixels.
     */
    static public void showTextInput(String srText, int x, int y, int w, int h)
    {
        InputUtils.ShowTextInputTask task = new InputUtils.ShowTextInputTask(srText);
        task.x = x;
        task.y = y;
        task.w = w;
        task.h = h;
        // The task is run later on the UI thread; the position and size fields must be set before
        // posting.
        GameActivity.getGameActivity().runOnUiThread(task);
    }

    static public void hideTextInput()
    {
        GameActivity.getGameActivity().runOnUiThread(new InputUtils.HideTextInputTask());
    }

    static public String getSystemLanguage()
    {
        return java.util.Locale.getDefault().getLanguage();
    }

    static public void saveUnlockState(int nUnlockState)
    {
        GameActivity.getGameActivity().saveUnlockState(nUnlockState);
    }

    /**
     * The Runnable captures the array reference, so the bytes are read on the UI thread after this
     * method has returned.
     */
    static public void setImageToGallery(final String fileName, final byte[] pImageData, final int nImageDataSize)
    {
        // images are saved on the UI thread
        GameActivity.getGameActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                ImageGallery.setImageToGallery(fileName, pImageData, nImageDataSize);
            }
        });
    }

    static public String acceptAdsOffer(int nType)
    {
        return GameActivity.getGameActivity().acceptAdsOffer(nType);
    }

    static public AssetManager getAssetManager()
    {
        return GameActivity.getGameActivity().getAssets();
    }

    static public String getApkPath()
    {
        String packageName = App.getApp().getPackageName();

        App app = App.getApp();
        PackageManager packageManager = app.getPackageManager();

        // Walks every installed application and compares package names case-insensitively; returns
        // null when none matches.
        List<ApplicationInfo> packages = packageManager.getInstalledApplications(0);

        for (ApplicationInfo i : packages)
        {
            if (i.packageName.equalsIgnoreCase(packageName))
                return i.sourceDir;
        }

        return null;
    }

    /**
     * Builds one header line plus one "\n"-prefixed line per item from JVM system properties and
     * android.os.Build fields.
     */
    static public String getSystemInfo() {
        String Info = "System info:";

        Info += "\nOS vendor: " + System.getProperty("java.vendor");
        Info += "\nOS vendor url: " + System.getProperty("java.vendor.url");
        Info += "\nOS name: " + System.getProperty("os.name");
        Info += "\nOS architecture: " + System.getProperty("os.arch");

        Info += "\nOS kernel version: " + System.getProperty("os.version")
                + " (" + Build.VERSION.INCREMENTAL + ")";

        Info += "\nOS codename : " + Build.VERSION.CODENAME + " " + Build.VERSION.RELEASE;

        Info += "\nOS API Level: " + Build.VERSION.SDK_INT;

        Info += "\nManufacturer: " + Build.MANUFACTURER;

        Info += "\nDevice: " + Build.DEVICE;

        Info += "\nModel (Product): " + Build.MODEL + " (" + Build.PRODUCT + ")";

        return Info;
    }

    static public void consumePurchaseItem(final String srSKU) {
        GameActivity.getGameActivity().getBillingService().consume(srSKU);
    }

    static public void acknowledgePurchaseItem(final String srSKU){
       GameActivity.getGameActivity().getBillingService().acknowledge(srSKU);
    }

    static public void requestPurchaseItemInfo(final String srSKUList)
    {
        // StringTokenizer skips empty tokens. "a;;b" yields ["a","b"], and an empty string yields
        // an empty array that is still passed to requestDetails.
        StringTokenizer tok = new StringTokenizer(srSKUList, ";");

        ArrayList<String> vSKUList = new ArrayList(tok.countTokens());

        while (tok.hasMoreTokens())
        {
            vSKUList.add(tok.nextToken());
        }

        String a[] = vSKUList.toArray(new String[vSKUList.size()]);

        GameActivity.getGameActivity().getBillingService().requestDetails(a);
    }

    static public void startPurchaseItem(final String srSKU, final String srProductName, final String srProductDesc, final String srPrice)
    {
        // Only the SKU reaches the billing service, with an empty string as the second argument;
        // name, description and price are not used.
        GameActivity.getGameActivity().getBillingService().purchase(srSKU, "");
    }

    static public void unlockGame(final String srSKU)
    {
        GameActivity.getGameActivity().unlockGame(srSKU);
    }

    /**
     * INTERNAL_APK returns the bare file name. EXTERNAL and GOOGLE return that name under
     * "<external storage>/android/obb/<package>/". Play Asset Delivery returns the service's path
     * list string. Any other type returns the empty string.
     */
    static public String getExternalResourcesPathMainObb()
    {
        ObbProvider.ObbProviderType obbProviderType = ObbProvider.getObbProviderType();

        String f = "";

        if (obbProviderType == ObbProvider.ObbProviderType.INTERNAL_APK)
        {
            f = getMainObbFileName();
        }
        else if (obbProviderType == ObbProvider.ObbProviderType.EXTERNAL
                || obbProviderType == ObbProvider.ObbProviderType.GOOGLE)
        {
            String packageName = App.getApp().getPackageName();

            f = getMainObbFileName();

            f = Environment.getExternalStorageDirectory().toString() + "/android/obb/" + packageName + "/" + f;
        }
        else if (obbProviderType == ObbProvider.ObbProviderType.GOOGLE_PLAY_ASSET_DELIVERY)
        {
            f = GameActivity.getGameActivity().getPlayAssetDeliveryService().getAssetsPathList();
        }

        return f;
    }

    public static void showInterstitialAds()
    {
        // Without a placement name, the manager's overload without arguments is used.
        GameActivity.getGameActivity().getVideoAdsManager().showInterstitialAds();
    }
    
    public static void showInterstitialAds(String strPlacementName)
    {
        GameActivity.getGameActivity().getVideoAdsManager().showInterstitialAds(strPlacementName);
    }
    
    public static void showVideoAds(String strPlacementName)
    {
        GameActivity.getGameActivity().getVideoAdsManager().showVideoAds(strPlacementName);
    }
}
