/*
 * Queues messages for the native game code and delivers them on the GL thread. Any thread calls
 * pushMessage with an ID and zero, one or two string arguments; processMessages, run each frame,
 * passes each queued message in order to the GameCoreLib call that matches its argument count. One
 * ReentrantLock guards the shared list, so producers wait while a pass is delivering.
 */
package com.quanevo.bfg.placeholder;

import android.util.Log;

import com.quanevo.bfg.placeholder.billing.Billing;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class GameNativeMsgProcessor {
    public static final int EMsgGameUnlocked = 1000;
    public static final int EMsgBackPressed = 1001;

    public static final int EMsgBFG_onCreate = 2000;
    public static final int EMsgBFG_ColdStart = 2001;
    public static final int EMsgBFG_SplashComplete = 2002;

    public static final int EMsgBFG_CheckRateGame = 3000;

    public static final int EMsgBFG_IAPItemDetailsRequestResult = 5000;

    public static final int EMsgBFG_OnPurchaseItemResult = 6000;

    public static final int EMsgBFG_OnRedeemCodeResult = 7000;

    public static final int EMsgBFG_OnVideoAdsShowed = 8000;

    public static final int EMsgBFG_OnNotificationClick = 9000;

    /**
     * Maps a billing response code to the purchase states the native side receives: OK and
     * already-owned both count as success, restored as restored, and every other code as failure;
     * E_UNKNOWN is never returned here.
     */
    public static class IAPPurchaseState
    {
        public static final int E_UNKNOWN = -1;

        public static final int E_SUCCESS = 10;
        public static final int E_FAILURE = 11;

        public static final int E_RESTORED = 12;

        public static int FromInAppBillingResponceCodeToAPPurchaseState( int nInAppBillingResponceCode )
        {
            switch( nInAppBillingResponceCode )
            {
                case Billing.IInAppBillingResponceCode.RESULT_OK:
                    return E_SUCCESS;

                case Billing.IInAppBillingResponceCode.RESULT_ITEM_ALREADY_OWNED:
                    return E_SUCCESS;

                case Billing.IInAppBillingResponceCode.RESULT_ITEM_RESTORED:
                    return E_RESTORED;
            }

            return E_FAILURE;
        }
    }

    private class Message
    {
        int             m_nID;
        /**
         * Holds zero to two arguments, as only the pushMessage overloads fill it.
         */
        ArrayList<String>   m_vArgs;

        private Message( int nID )
        {
            m_nID = nID;
            m_vArgs = new ArrayList<String>();
        }
    }

    private ArrayList<Message> m_vMessages = new ArrayList<Message>();
    private final ReentrantLock m_mutex = new ReentrantLock();

    //------------------------------------------------------------------------
    // called by GLSurfaceView via GLSurfaceView.Renderer::onDrawFrame
    public void processMessages()
    {
        try
        {
            m_mutex.lock();
            // n is declared outside the loop so the finally block knows how far delivery got;
            // after a full pass of 3 messages n is 3, and min(4, 3) clears all three.
            int n = 0;
            try
            {
                // size() is read on every step, so with the reentrant lock a message pushed from a
                // handler on this thread is delivered in the same pass.
                for( ; n < m_vMessages.size(); ++n )
                {
                    Message msg = m_vMessages.get(n);

                    int nArgsCount = msg.m_vArgs.size();
                    if (nArgsCount == 0 )
                    {
                         GameCoreLib.onMessage( msg.m_nID );
                    }
                    else if( nArgsCount == 1 )
                    {
                        GameCoreLib.onMessage1( msg.m_nID, msg.m_vArgs.get(0) );
                    }
                    else if( nArgsCount == 2 )
                    {
                        GameCoreLib.onMessage2( msg.m_nID, msg.m_vArgs.get(0), msg.m_vArgs.get(1) );
                    }
                }
            }
            finally
            {
                // The delivered messages leave the queue, with one whose handler threw; any after
                // it wait for the next pass.
                m_vMessages.subList( 0, Math.min( n + 1, m_vMessages.size() ) ).clear();
                m_mutex.unlock();
            }
        }
        catch( Exception e )
        {
            // Errors are logged, not rethrown, so a failing handler never stops the frame that
            // called this.
            Log.e( "App", "Exception: " + Log.getStackTraceString(e) );
        }
    }

    public void pushMessage( int nID )
    {
        pushMessage( new Message( nID ) );
    }

    public void pushMessage( int nID, String srArg1 )
    {
        Message message = new Message(nID);
        message.m_vArgs.add( srArg1 );
        pushMessage(message);
    }

    public void pushMessage( int nID, String srArg1, String srArg2 )
    {
        Message message = new Message(nID);
        message.m_vArgs.add( srArg1 );
        message.m_vArgs.add(srArg2);
        pushMessage(message);
    }

    /**
     * Appends under the lock, which blocks while a pass is delivering messages.
     */
    public void pushMessage( Message msg )
    {
        try {
            m_mutex.lock();
            try {
               m_vMessages.add(msg);
            } finally {
                m_mutex.unlock();
            }
        } catch (Exception e) {
            Log.e("App", "Exception: " + Log.getStackTraceString(e));
        }

    }
}
