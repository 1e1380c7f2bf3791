package com.quanevo.bfg.placeholder.input;

import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.widget.TextView;

/**
 * The connection that the keyboard types through. Typed text and deletes change the field's own
 * text, so that its watcher turns them into key events for the native core.
 */
public class GameInputConnection extends BaseInputConnection {
    private final TextView m_TextView;

    public GameInputConnection(View targetView, boolean fullEditor) {
        super(targetView, fullEditor);
        m_TextView = (TextView) targetView;
    }

    /**
     * Replaces the selection, or inserts at the cursor, with the committed text.
     */
    @Override
    public boolean commitText(CharSequence text, int newCursorPosition) {
        Editable content = m_TextView.getEditableText();
        int nStart = Math.max(Selection.getSelectionStart(content), 0);
        int nEnd = Math.max(Selection.getSelectionEnd(content), 0);
        content.replace(Math.min(nStart, nEnd), Math.max(nStart, nEnd), text);
        return true;
    }

    /**
     * The keyboard's delete: removes the characters before the cursor, which the field's watcher
     * reports as a backspace.
     */
    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        Editable content = m_TextView.getEditableText();
        int nCursor = Math.max(Selection.getSelectionStart(content), 0);
        int nStart = Math.max(nCursor - beforeLength, 0);
        int nEnd = Math.min(nCursor + afterLength, content.length());
        if (nStart < nEnd)
            content.delete(nStart, nEnd);
        return true;
    }

    @Override
    public boolean performEditorAction(int actionCode) {
        m_TextView.onEditorAction(actionCode);
        return true;
    }
}
