/*
 * Serves as an always-editable text field that the soft keyboard targets, turning its edits into
 * character key events for the game. Each text change is replayed to the activity's
 * GameInputProcessor as backspace (8) pairs for removed characters and down/up pairs for inserted
 * ones, and Enter or Done sends 13. SetTextString replaces the text without producing events, and
 * onCreateInputConnection asks the keyboard for plain text without suggestions or a full-screen
 * editor.
 */
package com.quanevo.bfg.placeholder.input;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.quanevo.bfg.placeholder.GameActivity;

public class GameInputView extends AppCompatEditText {
    InputConnection inputConnection;
    TextWatcher textWatcher;
    public GameInputView(Context context) {
        super(context);
        // Focusable in touch mode so the view can take focus and receive keyboard input.
        setFocusableInTouchMode(true);
        setFocusable(true);
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                final GameActivity gameActivity = GameActivity.getGameActivity();
                // Each replaced or deleted character is reported as a backspace, then each inserted
                // character is sent, each as a down/up pair.
                for (int i = 0; i < before; i++)
                {
                    gameActivity.mView.m_GameInputProcessor.onKeyEvent(GameInputProcessor.EEventTypeKeyDown, 8, -1);
                    gameActivity.mView.m_GameInputProcessor.onKeyEvent(GameInputProcessor.EEventTypeKeyUp, 8, -1);
                }
                for (int i = 0; i < count; i++)
                {
                    // charAt gives a UTF-16 unit, so a character outside the Basic Multilingual
                    // Plane arrives as two surrogate key pairs.
                    int nUniKey = s.charAt(start+i);
                    gameActivity.mView.m_GameInputProcessor.onKeyEvent(GameInputProcessor.EEventTypeKeyDown, nUniKey, -1);
                    gameActivity.mView.m_GameInputProcessor.onKeyEvent(GameInputProcessor.EEventTypeKeyUp, nUniKey, -1);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        this.addTextChangedListener(textWatcher);

        setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The event is handled on the keyboard's Done action or a physical Enter press;
                // returning false for anything else leaves it to default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    final GameActivity gameActivity = GameActivity.getGameActivity();
                    // Report a carriage return character
                    gameActivity.mView.m_GameInputProcessor.onKeyEvent(GameInputProcessor.EEventTypeKeyDown, 13, -1);
                    gameActivity.mView.m_GameInputProcessor.onKeyEvent(GameInputProcessor.EEventTypeKeyUp, 13, -1);
                    handled = true;
                }
                return handled;
            }
        });
    }

    public void SetTextString(String srText){
        // The watcher is detached while text is set in code so the new text is not replayed as
        // keystrokes; the caret then goes to the end so typing appends.
        removeTextChangedListener(this.textWatcher);
        setText(srText);
        setSelection(srText.length());
        addTextChangedListener(this.textWatcher);
    }

    @Override
    public boolean onCheckIsTextEditor() {
        // Returning true makes the framework treat the view as a text editor so an input method
        // can attach to it.
        return true;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // A new connection is built for every request and kept in the field.
        inputConnection = new GameInputConnection(this, false);
        outAttrs.inputType = InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD |
                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;

        // Without the extract UI and full-screen mode, the keyboard edits in place instead of
        // covering the game with its own text box.
        outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN;

        return inputConnection;
    }

    @Override
    public boolean onKeyPreIme (int keyCode, android.view.KeyEvent event){
        return super.onKeyPreIme(keyCode, event);
    }
}
