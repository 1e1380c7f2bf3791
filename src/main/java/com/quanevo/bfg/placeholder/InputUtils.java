/*
 * Shows and hides one shared on-screen text field for game text entry, as Runnable tasks. The show
 * task creates the field on first use and adds it to the activity layout, later only moving and
 * resizing it, then fills in the text, focuses it and opens the soft keyboard. The hide task
 * closes the keyboard, hides the field and restores immersive mode.
 */
package com.quanevo.bfg.placeholder;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.quanevo.bfg.placeholder.input.GameInputView;

public class InputUtils {

    protected static GameInputView mTextEdit;

    static class HideTextInputTask implements Runnable
    {
        public HideTextInputTask( )
        {
        }

        @Override
        public void run()
        {
            // Does nothing if no show task has created the field yet.
            if (null != mTextEdit )
            {
                GameActivity gameActivity = GameActivity.getGameActivity();
                InputMethodManager imm = (InputMethodManager) gameActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(gameActivity.mView.getRootView().getWindowToken(), 0);
                mTextEdit.clearFocus();

                mTextEdit.setVisibility(View.INVISIBLE);

                gameActivity.mView.hideSystemUI();
            }
        }
    }

    static class ShowTextInputTask implements Runnable
    {
        static final int HEIGHT_PADDING = 15;

        public int x = 50, y = 0, w = 1, h = 1;

        public String m_srText;

        public ShowTextInputTask( String srText )
        {
            m_srText = srText;
        }

        @Override
        public void run()
        {
            // The field gets h plus 15 pixels of height; with the defaults it is 1 wide and 16
            // high, at left 50, top 0.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h + HEIGHT_PADDING);
            params.leftMargin = x;
            params.topMargin = y;

            // The view is created once and kept in the static field for later shows and hides.
            if (null == mTextEdit )
            {
                GameActivity gameActivity = GameActivity.getGameActivity();
                mTextEdit = new GameInputView( gameActivity );
                gameActivity.getLayout().addView(mTextEdit, params);
            }
            else
            {
                mTextEdit.setLayoutParams(params);
            }

            mTextEdit.setVisibility(View.VISIBLE);
            mTextEdit.SetTextString( m_srText );
            mTextEdit.requestFocus();

            InputMethodManager imm = (InputMethodManager) GameActivity.getGameActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mTextEdit, 0);

        }
    }

}
