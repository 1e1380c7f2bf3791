package com.quanevo.bfg.placeholder;

import android.util.Log;

/**
 * Stand-in for GameCoreLib, the JNI door to the game's native core (the engine), which this tree
 * does not hold. Each call writes one log line (tag "GameCoreLib") with its name and arguments.
 */
public class GameCoreLib {
    private static final String TAG = "GameCoreLib";

    public static void init(String srPackageName, String srAnalyticsPackageName, int nWidth, int nHeight) {
        Log.i(TAG, "init(" + srPackageName + ", " + srAnalyticsPackageName + ", " + nWidth + ", " + nHeight + ")");
    }

    /**
     * Draws nothing in this stub: a render loop that calls this every frame only adds one log line
     * per frame.
     */
    public static void render() {
        Log.i(TAG, "render()");
    }

    public static void onSurfaceCreated() {
        Log.i(TAG, "onSurfaceCreated()");
    }

    public static void onSurfaceChanged(int nWidth, int nHeight) {
        Log.i(TAG, "onSurfaceChanged(" + nWidth + ", " + nHeight + ")");
    }

    public static void onMessage(int nID) {
        Log.i(TAG, "onMessage(" + nID + ")");
    }

    public static void onMessage1(int nID, String srArg1) {
        Log.i(TAG, "onMessage1(" + nID + ", " + srArg1 + ")");
    }

    public static void onMessage2(int nID, String srArg1, String srArg2) {
        Log.i(TAG, "onMessage2(" + nID + ", " + srArg1 + ", " + srArg2 + ")");
    }

    public static void onInputEvent(int nID, int nAction, int nStartX, int nStartY, int nX, int nY, int nUniKeyCode, int nKeyCode) {
        Log.i(TAG, "onInputEvent(" + nID + ", " + nAction + ", " + nStartX + ", " + nStartY + ", " + nX + ", " + nY + ", " + nUniKeyCode + ", " + nKeyCode + ")");
    }

    public static void onInputEventForce(int nID, int nAction) {
        Log.i(TAG, "onInputEventForce(" + nID + ", " + nAction + ")");
    }

    public static void onInputMultitouchEvent(int nStart0X, int nStart0Y, int n0X, int n0Y, int nStart1X, int nStart1Y, int n1X, int n1Y) {
        Log.i(TAG, "onInputMultitouchEvent(" + nStart0X + ", " + nStart0Y + ", " + n0X + ", " + n0Y + ", " + nStart1X + ", " + nStart1Y + ", " + n1X + ", " + n1Y + ")");
    }

    /**
     * Keeps no mute state, so nothing can read the flag back later.
     */
    public static void Sound_SetSoundMute(boolean bMute) {
        Log.i(TAG, "Sound_SetSoundMute(" + bMute + ")");
    }
}
