/*
 * GL renderer that holds back native start-up until resources, a sized surface, permission and an
 * interactive screen are all in place, then runs it once. Each onDrawFrame checks that gate while
 * holding the input lock; once native code is up, it drains queued input, then queued messages,
 * then renders. Surface callbacks pass sizes to GameCoreLib and keep the latest width and height
 * for init.
 */
package com.quanevo.bfg.placeholder;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.os.PowerManager;
import android.util.Log;

import com.quanevo.bfg.placeholder.input.GameInputProcessor;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class GameViewRender implements GLSurfaceView.Renderer
{
    private GameNativeMsgProcessor  m_GameNativeMsgProcessor;
    private GameInputProcessor      m_GameInputProcessor;

    /**
     * These flags are set by the separate ready callbacks and surface events, and read each frame
     * by checkForNativeInit.
     */
    private boolean                 m_bResourcesReady = false;
    private boolean                 m_bSurfaceReady = false;
    private boolean                 m_bNativeInited = false;

    private boolean                 m_bPermissionReady = false;

    private int m_nSurfaceWidth = 0;
    private int m_nSurfaceHeight = 0;

    public GameViewRender(  )
    {
    }

    public void SetGameNativeMsgProcessor( final GameNativeMsgProcessor nativeMsgProcessor )
    {
        m_GameNativeMsgProcessor = nativeMsgProcessor;
    }

    public void SetGameViewInputProcessor( final GameInputProcessor gameViewInputProcessor )
    {
        m_GameInputProcessor = gameViewInputProcessor;
    }

    public boolean isInteractive()
    {
        boolean bReturn;
        PowerManager powMngr = ((PowerManager)App.getApp().getApplicationContext().getSystemService(Context.POWER_SERVICE));

        // Picks isInteractive on API 20 and later and isScreenOn below; e.g. on API 19 the first
        // line gives false and the second replaces it with isScreenOn().
        bReturn = android.os.Build.VERSION.SDK_INT >= 20 ? powMngr.isInteractive() : false;
        bReturn = android.os.Build.VERSION.SDK_INT < 20 ? powMngr.isScreenOn() : bReturn;

        return bReturn;
    }

    private void checkForNativeInit()
    {
        // Runs every frame, so each check returns quietly until its condition holds; after init,
        // the first check stops all further work.
        if( m_bNativeInited )
          return;

        if( false == m_bResourcesReady )
          return;

        if( false == m_bSurfaceReady )
          return;

        if( false == m_bPermissionReady )
            return;

        if( !isInteractive() )
          return;

        GameActivity.getGameActivity().hideProgressBar();
        GameActivity.getGameActivity().showMoreGames2();
        initNative();
        GameActivity.getGameActivity().m_BillingService.getPurchases();
    }

    private void initNative()
    {
        String srPackageName = "com.quanevo.bfg.placeholder";
        // Package names are passed in slash form, e.g. "com/quanevo/analytics", the form JNI
        // class lookup uses.
        GameCoreLib.init( srPackageName.replace('.', '/'), "com.quanevo.analytics".replace('.', '/'), m_nSurfaceWidth, m_nSurfaceHeight );
        m_bNativeInited = true;

        SharedPreferences.Editor editor = GameActivity.m_SharedPreferences.edit();
        // Resets "starfailed" to 0 only after GameCoreLib.init returns.
        editor.putInt("starfailed",0);
        editor.apply();
    }

    //------------------------------------------------------------------------
    // called by GL thread via GLSurfaceView.Renderer::onDrawFrame
    public void onDrawFrame(GL10 gl) {
        try
        {
            // The input lock is held for the whole frame, including init, and released in finally
            // even when a step throws.
            m_GameInputProcessor.lockForceInput();
            try {
                checkForNativeInit();
                // Until native init has run, frames draw nothing, and queued input and messages
                // wait.
                if( m_bNativeInited )
                {
                    m_GameInputProcessor.processInputEvents();
                    m_GameNativeMsgProcessor.processMessages();

                    GameCoreLib.render();
                }
            }
            catch( Exception e )
            {
                Log.e( "App", "Exception: " + Log.getStackTraceString(e) );
            }
            finally
            {
                m_GameInputProcessor.unlockForceInput();
            }
        }
        catch( Exception e )
        {
            // Catches a failure of lockForceInput itself, which the inner catch does not cover.
            Log.e( "App", "Exception: " + Log.getStackTraceString(e) );
        }
    }

    public void onResourcesReady()
    {
        m_bResourcesReady = true;
    }

    public void onPermissionReady()
    {
        m_bPermissionReady = true;
    }

    //------------------------------------------------------------------------
    // called when the surface is created or its size changes

    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
        Log.d("GameViewRender", "onSurfaceChanged");
        m_bSurfaceReady = true;

        // Overwrites the view-based size from onSurfaceCreated with the real surface size, which
        // initNative later passes to GameCoreLib.init.
        m_nSurfaceWidth = width;
        m_nSurfaceHeight = height;

        GameCoreLib.onSurfaceChanged(width, height);
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        Log.d("GameViewRender", "onSurfaceCreated");
        GameCoreLib.onSurfaceCreated();

        m_nSurfaceWidth = GameActivity.getGameActivity().mView.getWidth();
        m_nSurfaceHeight = GameActivity.getGameActivity().mView.getHeight();
    }
}
