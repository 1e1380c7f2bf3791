package com.quanevo.bfg.placeholder;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.play.core.assetpacks.AssetPackLocation;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;

import java.util.ArrayList;

/**
 * The game's resources as Play asset packs, installed with the app.
 */
public class PlayAssetDeliveryService {
    private final AssetPackManager m_AssetPackManager;

    public PlayAssetDeliveryService(Context context) {
        m_AssetPackManager = AssetPackManagerFactory.getInstance(context);
    }

    /**
     * The assets folder of each installed asset pack, separated by ';', or "" when none is
     * installed.
     */
    public String getAssetsPathList() {
        ArrayList<String> paths = new ArrayList<>();
        for (AssetPackLocation location : m_AssetPackManager.getPackLocations().values()) {
            if (location.assetsPath() != null)
                paths.add(location.assetsPath());
        }
        return TextUtils.join(";", paths);
    }
}
