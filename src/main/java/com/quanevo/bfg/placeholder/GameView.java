/*
 * GLSurfaceView that hosts the game: it builds the input processor and the renderer, links them,
 * and forwards touches and pause/resume to them. Full-screen immersive flags are set at
 * construction and reapplied when onResume restores focus. Readiness signals for resources and
 * permission go straight to the renderer, which uses them to decide when native start-up may run.
 */
package com.quanevo.bfg.placeholder;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;

import com.quanevo.bfg.placeholder.input.GameInputProcessor;

// A view that shows OpenGL ES graphics. All the magic happens in m_GameViewRender's methods.
public class GameView extends GLSurfaceView
{
    public GameViewRender       m_GameViewRender;

    public GameInputProcessor   m_GameInputProcessor;

    public GameView(Context context)
    {
        super(context);

        setSystemUiVisibility
               ( View.SYSTEM_UI_FLAG_LAYOUT_STABLE    |
                 View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                 View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                 View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                 View.SYSTEM_UI_FLAG_FULLSCREEN |
                 View.SYSTEM_UI_FLAG_IMMERSIVE );

        m_GameInputProcessor = new GameInputProcessor();

        // Create an OpenGL ES 1.x context.
        setEGLContextClientVersion(1);

        // The context version must be set before setRenderer, and the render mode after it, since
        // GLSurfaceView fails on the reverse order.
        m_GameViewRender = new GameViewRender(  );
        m_GameViewRender.SetGameViewInputProcessor( m_GameInputProcessor );

        // Set the Renderer for drawing on the GLSurfaceView.
        setRenderer(m_GameViewRender);

        // Render continuously.
        setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

        // Keeps the GL context across onPause where the device allows it, so onSurfaceCreated need
        // not run again on resume.
        setPreserveEGLContextOnPause(true);
    }

    public void SetGameNativeMsgProcessor( final GameNativeMsgProcessor nativeMsgProcessor )
    {
        m_GameViewRender.SetGameNativeMsgProcessor( nativeMsgProcessor );
    }

    @Override
    public boolean onTouchEvent( final MotionEvent m ) {
        m_GameInputProcessor.onTouchEvent(m);
        // Returning true claims every touch for this view after it goes to the input processor.
        return true;
    }

    public void hideSystemUI()
    {
        // Uses the sticky immersive flag, so bars swiped in hide again by themselves, unlike the
        // plain flag set in the constructor.
        setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                              View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                              View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                              View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                              View.SYSTEM_UI_FLAG_FULLSCREEN |
                              View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    protected void onFocusChanged( boolean hasFocus )
    {
        m_GameInputProcessor.onFocusChanged( hasFocus );

        if( hasFocus )
        {
            hideSystemUI();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        onFocusChanged( false );
    }

    @Override
    public void onResume()
    {
        super.onResume();
        onFocusChanged( true );
    }

    public void onObbResourceReady()
    {
            m_GameViewRender.onResourcesReady();
    }

    public void onViewPermissionReady()
    {
        m_GameViewRender.onPermissionReady();
    }
}
