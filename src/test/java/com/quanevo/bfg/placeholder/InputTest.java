/*
 * Tests how touches, keys, typed text, pause and resume reach the native core, and in what order.
 * Helpers build multi-pointer touch events and the expected key lines. Each test starts the
 * activity, usually starts the native core so earlier log lines are cleared, sends input through
 * the view, the activity, an input connection or JProxy, and compares the onInput lines that
 * deliver() returns. Input and messages sent before the surface exists are held, then delivered in
 * order once the core starts, and a message the core fails on is not sent again.
 */
package com.quanevo.bfg.placeholder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.quanevo.bfg.placeholder.input.GameInputView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class InputTest extends GameCase {
    /** A touch event with pointers 0, 1, ... at the given x, y pairs. */
    private void touch(int nAction, int... xy) {
        // Pointer i takes xy[2i] and xy[2i+1], so touch(ACTION_DOWN, 10, 20) makes one pointer, id
        // 0, at (10, 20).
        int nPointers = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[nPointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[nPointers];
        for (int i = 0; i < nPointers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Times, meta and button state, device, edge flags, source and flags are all 0 and both
        // precisions are 1, so only the action and the pointers matter.
        activity.mView.dispatchTouchEvent(MotionEvent.obtain(0, 0, nAction, nPointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private static List<String> inputEvents(List<String> core) {
        return core.stream().filter(line -> line.startsWith("onInput")).collect(Collectors.toList());
    }

    private static String key(int nAction, int nUniChar, int nKeyCode) {
        // A key line has -1 where touch lines carry a pointer and coordinates, followed by the
        // character and the key code, either of which may be -1.
        return "onInputEvent(-1, " + nAction + ", -1, -1, -1, -1, " + nUniChar + ", " + nKeyCode + ")";
    }

    @Test
    public void oneFingerReachesTheNativeCoreWithItsStartAndCurrentPoint() throws Exception {
        start();
        startNative();

        touch(MotionEvent.ACTION_DOWN, 10, 20);
        touch(MotionEvent.ACTION_MOVE, 30, 40);
        touch(MotionEvent.ACTION_UP, 35, 45);

        // Each touch line holds the pointer index, the action as in MotionEvent (0 down, 2 move, 1
        // up), the finger's start point and its current point; the start stays 10, 20 throughout.
        assertEquals(Arrays.asList(
                "onInputEvent(0, 0, 10, 20, 10, 20, -1, -1)",
                "onInputEvent(0, 2, 10, 20, 30, 40, -1, -1)",
                "onInputEvent(0, 1, 10, 20, 35, 45, -1, -1)"), inputEvents(deliver()));
    }

    @Test
    public void twoFingersMoveTogetherAndACancelEndsBoth() throws Exception {
        start();
        startNative();

        touch(MotionEvent.ACTION_DOWN, 10, 20);
        // Pointer index 1 goes into the action's index bits, making this a second finger down,
        // which is reported as action 5 for pointer 1.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 20, 100, 200);
        touch(MotionEvent.ACTION_MOVE, 15, 25, 110, 210);
        touch(MotionEvent.ACTION_CANCEL, 16, 26, 111, 211);

        // Two fingers moving give one multitouch line with each finger's start and current point;
        // the cancel then ends each finger with action 1.
        assertEquals(Arrays.asList(
                "onInputEvent(0, 0, 10, 20, 10, 20, -1, -1)",
                "onInputEvent(1, 5, 100, 200, 100, 200, -1, -1)",
                "onInputMultitouchEvent(10, 20, 15, 25, 100, 200, 110, 210)",
                "onInputEvent(0, 1, 10, 20, 16, 26, -1, -1)",
                "onInputEvent(1, 1, 100, 200, 16, 26, -1, -1)"), inputEvents(deliver()));
    }

    @Test
    public void aKeyReachesTheNativeCoreByItsCode() throws Exception {
        start();
        startNative();

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));

        // KEYCODE_A is 29; the down is sent as 1000 and the up as 1010, with no character.
        assertEquals(Arrays.asList(key(1000, -1, 29), key(1010, -1, 29)), inputEvents(deliver()));
    }

    @Test
    public void theTextFieldSendsWhatIsTypedAsKeys() throws Exception {
        start();
        startNative();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        JProxy.showTextInput("hi", 10, 20, 300, 40);
        Host.idle();
        GameInputView field = InputUtils.mTextEdit;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) field.getLayoutParams();
        assertSame(activity.getLayout(), field.getParent());
        // The field takes the given position and width, but its height is 55 where 40 was asked
        // for.
        assertEquals(Arrays.asList(10, 20, 300, 55), Arrays.asList(params.leftMargin, params.topMargin, params.width, params.height));
        assertEquals("hi", field.getText().toString());
        assertTrue(shadowOf(imm).isSoftInputVisible());

        InputConnection connection = field.onCreateInputConnection(new EditorInfo());
        connection.commitText("ab", 1);
        connection.deleteSurroundingText(1, 0);
        connection.performEditorAction(EditorInfo.IME_ACTION_DONE);
        // Committing "ab" after "hi", deleting one character and pressing done leaves "hia" and
        // sends a, b, backspace (8) and return (13), each as a down and an up.
        assertEquals("hia", field.getText().toString());
        assertEquals(Arrays.asList(key(1000, 97, -1), key(1010, 97, -1), key(1000, 98, -1), key(1010, 98, -1),
                key(1000, 8, -1), key(1010, 8, -1), key(1000, 13, -1), key(1010, 13, -1)), inputEvents(deliver()));

        // A selection of two replaced by one character: two backspaces, then the character.
        ShadowLog.clear();
        // In "hia" the selection from 1 to 3 covers "ia", which "x" replaces to leave "hx".
        field.setSelection(1, 3);
        connection.commitText("x", 1);
        assertEquals("hx", field.getText().toString());
        assertEquals(Arrays.asList(key(1000, 8, -1), key(1010, 8, -1), key(1000, 8, -1), key(1010, 8, -1),
                key(1000, 120, -1), key(1010, 120, -1)), inputEvents(deliver()));

        ShadowLog.clear();
        JProxy.showTextInput("set by the game", 10, 20, 300, 40);
        Host.idle();
        // Text set by the game itself sends no key lines.
        assertTrue(inputEvents(deliver()).isEmpty());

        JProxy.hideTextInput();
        Host.idle();
        assertEquals(View.INVISIBLE, field.getVisibility());
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void pauseAndResumeAreFocusEventsAndMuteTheSound() throws Exception {
        start();
        startNative();

        controller.pause();
        assertTrue(Host.log("GameCoreLib").contains("Sound_SetSoundMute(true)"));
        controller.resume();
        List<String> core = deliver();

        // Pause logged the mute first, so the unmute from resume is the second line since
        // startNative cleared the log; the two forced lines follow as 5000, then 5010.
        assertEquals("Sound_SetSoundMute(false)", core.get(1));
        assertEquals(Arrays.asList("onInputEventForce(-1, 5000)", "onInputEventForce(-1, 5010)"), inputEvents(core));
    }

    @Test
    public void inputAndMessagesWaitForTheNativeCoreAndArriveInOrder() throws Exception {
        start();
        ShadowLog.clear();
        touch(MotionEvent.ACTION_DOWN, 10, 20);
        // Before any surface, a touch, two messages and a key are queued in turn, and two frames
        // deliver none of them.
        activity.m_GameNativeMsgProcessor.pushMessage(GameNativeMsgProcessor.EMsgGameUnlocked);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_B));
        activity.m_GameNativeMsgProcessor.pushMessage(GameNativeMsgProcessor.EMsgBackPressed, "x");
        Host.frames(activity, 2);
        assertTrue(Host.log("GameCoreLib").isEmpty());

        Host.startSurface(activity, 1);

        List<String> core = Host.log("GameCoreLib");
        // Once the core has started, the forced 5010 comes first, then the queued touch, key B
        // (30) and the messages in the order they were sent, all before the first render().
        assertEquals(Arrays.asList("onSurfaceCreated()", "onSurfaceChanged(1280, 720)",
                "init(com/quanevo/bfg/placeholder, com/quanevo/analytics, 1280, 720)",
                "onInputEventForce(-1, 5010)", "onInputEvent(0, 0, 10, 20, 10, 20, -1, -1)", key(1000, -1, 30),
                "onMessage(1000)", "onMessage1(1001, x)", "render()"), core);
    }

    @Test
    public void aMessageThatTheNativeCoreFailsOnIsNotDeliveredAgain() throws Exception {
        start();
        startNative();
        PrintStream stream = ShadowLog.stream;
        // The native core throws each time it gets message 1001.
        ShadowLog.stream = new PrintStream(OutputStream.nullOutputStream()) {
            @Override
            public void println(String line) {
                if (line.endsWith("GameCoreLib: onMessage(1001)"))
                    throw new IllegalStateException("native failure");
            }
        };
        try {
            activity.m_GameNativeMsgProcessor.pushMessage(GameNativeMsgProcessor.EMsgGameUnlocked);
            activity.m_GameNativeMsgProcessor.pushMessage(GameNativeMsgProcessor.EMsgBackPressed);
            activity.m_GameNativeMsgProcessor.pushMessage(GameNativeMsgProcessor.EMsgBFG_ColdStart);
            // Two frames, so a message kept after the failure would be delivered again in the
            // second.
            Host.frames(activity, 2);
        } finally {
            // Restored in finally so that later output goes to the usual stream.
            ShadowLog.stream = stream;
        }

        // Message 1001 shows up in neither frame, and 2001, sent after it, still arrives.
        assertEquals(Arrays.asList("onMessage(1000)", "onMessage(2001)"), Host.log("GameCoreLib").stream()
                .filter(line -> line.startsWith("onMessage")).collect(Collectors.toList()));
    }

    @Test
    public void theVirtualKeyboardShowsAndHidesRightAfterTheStart() throws Exception {
        start();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // This works right after start(), with no native core started.
        JProxy.showVirtualKeyboard(true);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        JProxy.showVirtualKeyboard(false);
        assertFalse(shadowOf(imm).isSoftInputVisible());

        // With no view in focus it hides all the same.
        JProxy.showVirtualKeyboard(true);
        shadowOf(activity).setCurrentFocus(null);
        JProxy.showVirtualKeyboard(false);
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }
}
