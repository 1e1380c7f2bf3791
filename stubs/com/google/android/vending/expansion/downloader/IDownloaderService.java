package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

/**
 * Stand-in for the expansion-file downloader library's service interface, as the client reaches it.
 */
public interface IDownloaderService {
    /**
     * Gives the service the messenger through which it tells the client of its state.
     */
    void onClientUpdated(Messenger clientMessenger);
}
