package com.quanevo.bfg.placeholder.utils;

import android.media.MediaScannerConnection;
import android.util.Log;

import com.quanevo.bfg.placeholder.App;
import com.quanevo.bfg.placeholder.JProxy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageGallery {
    private static final String TAG = "ImageGallery";

    /**
     * Writes the first nImageDataSize bytes to the game's pictures folder and has the media
     * scanner add the file to the gallery.
     */
    public static void setImageToGallery(String fileName, byte[] pImageData, int nImageDataSize) {
        File file = new File(JProxy.getExternalImagesPath() + fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(pImageData, 0, nImageDataSize);
        } catch (IOException e) {
            Log.e(TAG, "Cannot save " + file.getPath() + ": " + e.getMessage());
            return;
        }
        MediaScannerConnection.scanFile(App.getApp(), new String[]{file.getPath()}, null, null);
    }
}
