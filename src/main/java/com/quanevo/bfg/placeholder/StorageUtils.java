package com.quanevo.bfg.placeholder;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StorageUtils {
    public static class StorageInfo {
        public final String path;

        StorageInfo(String path) {
            this.path = path;
        }
    }

    /**
     * Each storage volume that the app can see, by its root folder, the primary external storage
     * first. The other volumes are found through the app's own folder on each of them.
     */
    public static List<StorageInfo> getStorageList() {
        List<StorageInfo> list = new ArrayList<>();
        List<String> paths = new ArrayList<>();
        paths.add(Environment.getExternalStorageDirectory().getPath());

        for (File dir : App.getApp().getExternalFilesDirs(null)) {
            if (dir == null)
                continue;
            String path = dir.getPath();
            int nAppFolder = path.indexOf("/Android/data/");
            if (nAppFolder > 0)
                path = path.substring(0, nAppFolder);
            if (!paths.contains(path))
                paths.add(path);
        }

        for (String path : paths)
            list.add(new StorageInfo(path));
        return list;
    }
}
