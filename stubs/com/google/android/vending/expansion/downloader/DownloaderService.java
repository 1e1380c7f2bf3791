package com.google.android.vending.expansion.downloader;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

/**
 * Stand-in for the expansion-file downloader library's download service. The real service gets the
 * file's address from Google Play's licensing server, which can't be had: this licence check always
 * refuses, so the service's state is STATE_FAILED_UNLICENSED and it downloads nothing. It tells
 * each client that connects (onClientUpdated) its state.
 */
public abstract class DownloaderService extends Service {
    private static final String TAG = "DownloaderService";

    private final Messenger mServiceMessenger = new Messenger(new Handler(Looper.getMainLooper(), this::handleMessage));
    private Messenger mClientMessenger;
    private int mState;

    /**
     * The app's licensing public key, for the licence check.
     */
    public abstract String getPublicKey();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "licence check with key " + getPublicKey() + ": refused, the licensing server can't be reached");
        mState = IDownloaderClient.STATE_FAILED_UNLICENSED;
        sendState();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mServiceMessenger.getBinder();
    }

    private boolean handleMessage(Message message) {
        if (message.what == DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE) {
            mClientMessenger = message.replyTo;
            sendState();
        }
        return true;
    }

    private void sendState() {
        if (mClientMessenger == null || mState == 0)
            return;
        try {
            mClientMessenger.send(Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, mState, 0));
        } catch (RemoteException e) {
            Log.e(TAG, "sendState: " + e);
        }
    }
}
