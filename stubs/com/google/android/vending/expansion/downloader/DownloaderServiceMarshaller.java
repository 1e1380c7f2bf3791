package com.google.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

/**
 * Stand-in for the expansion-file downloader library's service marshaller: the client's proxy to
 * the download service's messenger.
 */
public class DownloaderServiceMarshaller {
    static final int MSG_REQUEST_CLIENT_UPDATE = 1;

    public static IDownloaderService CreateProxy(final Messenger serviceMessenger) {
        return clientMessenger -> {
            Message message = Message.obtain(null, MSG_REQUEST_CLIENT_UPDATE);
            message.replyTo = clientMessenger;
            try {
                serviceMessenger.send(message);
            } catch (RemoteException e) {
                Log.e("DownloaderService", "onClientUpdated: " + e);
            }
        };
    }
}
