/*
 * Queues input from Android callbacks and replays it to the native game core. Focus, key and touch
 * callbacks each build a small event object and append it to m_vActiveInputEvents while holding
 * m_mutex. processInputEvents later takes the same lock, forwards every queued event to
 * GameCoreLib in arrival order and empties the queue. Touch handling tracks only pointer IDs 0 and
 * 1, keeping each one's press position in m_vTouchBeginPoints so later move and up events can
 * report where a gesture started as well as where it is now. In this class m_mutexForce is touched
 * only by lockForceInput and unlockForceInput.
 */
package com.quanevo.bfg.placeholder.input;

import android.content.Context;
import android.graphics.Point;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.quanevo.bfg.placeholder.App;
import com.quanevo.bfg.placeholder.GameCoreLib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class GameInputProcessor{
	/**
	 * Private tags stored in CInputEvent.m_nType; processInputEvents switches on them to pick the
	 * subclass to cast to.
	 */
	private static final int EInputEvent_TouchType = 0;
	private static final int EInputEvent_MultiTouchType = 1;
	private static final int EInputEvent_KeyType = 2;
	private static final int EInputEvent_FocusChangedType = 3;

	public static final int EEventFocusLost = 5000;
	public static final int EEventFocusGain = 5010;

	/**
	 * Key action codes; onKeyEvent queues only these two values and drops any other nEventType.
	 */
	public static final int EEventTypeKeyDown = 1000;
	public static final int EEventTypeKeyUp = 1010;

	private class CInputEvent{
		private CInputEvent(){
			;
		}
		/**
		 * Stays -1 in the base class; each subclass constructor overwrites it with its tag, and
		 * processInputEvents skips an event whose tag matches no case.
		 */
		public int m_nType = -1;
	}

	private class CInputTouchEvent extends CInputEvent {
		private CInputTouchEvent(
				int nID,
				int nAction,
				Point start, Point pos){
			m_nType = EInputEvent_TouchType;

			m_nID = nID;
			m_nAction = nAction;
			m_start = start;
			m_pos = pos;
		}

		private int m_nID;
		private int m_nAction;

		private Point m_start;
		private Point m_pos;
	}

	private class CInputMultiTouchEvent extends CInputEvent {
		private CInputMultiTouchEvent(
				Point pointer0_start, Point pointer0_pos,
				Point pointer1_start, Point pointer1_pos){
			m_nType = EInputEvent_MultiTouchType;

			m_Pointer0_start = pointer0_start;
			m_Pointer0_pos   = pointer0_pos;

			m_Pointer1_start = pointer1_start;
			m_Pointer1_pos   = pointer1_pos;
		}

		Point m_Pointer0_start;
		Point m_Pointer0_pos;

		Point m_Pointer1_start;
		Point m_Pointer1_pos;
	}

	private class CInputKeyEvent extends CInputEvent {
		private CInputKeyEvent(
				int nAction,
				int nUniKeyCode,
				int nKeyCode){
			m_nType = EInputEvent_KeyType;

			m_nAction = nAction;
			m_nUniKeyCode = nUniKeyCode;
			m_nKeyCode = nKeyCode;
		}

		int m_nAction;
		private int m_nUniKeyCode;
		private int m_nKeyCode;
	}

	private class FocusChangedEvent extends CInputEvent {
		private FocusChangedEvent(int nAction){
			m_nType = EInputEvent_FocusChangedType;
			m_nAction = nAction;
		}
		int m_nAction;
	}

	/**
	 * Pending events, appended by the callbacks and drained by processInputEvents, always under
	 * m_mutex.
	 */
	private ArrayList<CInputEvent> m_vActiveInputEvents = new ArrayList<>();
	/**
	 * Press position per pointer ID, only ever keyed by 0 or 1; an entry is removed on release,
	 * and all entries are cleared on cancel.
	 */
	private Map<Integer, Point> m_vTouchBeginPoints = new HashMap<>();
	private final ReentrantLock m_mutex = new ReentrantLock();
	/**
	 * Held from lockForceInput until unlockForceInput; ReentrantLock throws
	 * IllegalMonitorStateException if a thread that does not hold it calls unlock.
	 */
	private final ReentrantLock m_mutexForce = new ReentrantLock();

	public void lockForceInput(){
		m_mutexForce.lock();
	}

	public void onFocusChanged(boolean hasFocus){
		try {
			m_mutex.lock();
			int nAction = hasFocus ? EEventFocusGain : EEventFocusLost;

			try {
				FocusChangedEvent fe = new FocusChangedEvent(nAction);
				m_vActiveInputEvents.add(fe);

				AudioManager audioManager = (AudioManager)App.getApp().getBaseContext().getSystemService(Context.AUDIO_SERVICE);
				// Besides queueing the event, losing focus mutes the music stream and the game's
				// own sound, and gaining focus unmutes both.
				audioManager.setStreamMute(AudioManager.STREAM_MUSIC, !hasFocus);
				GameCoreLib.Sound_SetSoundMute(!hasFocus);
			} finally {
				m_mutex.unlock();
			}
		} catch (Exception ex) {
			android.util.Log.e("App", "Exception: " + android.util.Log.getStackTraceString(ex));
		}
	}

	public boolean onKeyDown(final int keyCode, final KeyEvent event){
		// Hardware keys carry no Unicode character here, so -1 is sent and the Android key code
		// goes in the last slot; returning true marks every key as consumed.
		onKeyEvent(EEventTypeKeyDown, -1, keyCode);
		return true;
	}

	public boolean onKeyUp(final int keyCode, final KeyEvent event){
		onKeyEvent(EEventTypeKeyUp, -1, keyCode);
		return true;
	}

	public void onKeyEvent(int nEventType, int nUniChar, int nDownChar){
		try {
			m_mutex.lock();
			try {
				if (nEventType == EEventTypeKeyDown || nEventType == EEventTypeKeyUp){
					CInputKeyEvent input = new CInputKeyEvent(nEventType, nUniChar, nDownChar);
					m_vActiveInputEvents.add(input);
				}
			} finally {
				m_mutex.unlock();
			}
		} catch (Exception ex) {
			android.util.Log.e("App", "Exception: " + android.util.Log.getStackTraceString(ex));
		}
	}

	public void onTouchEvent(final MotionEvent m){
		try {
			m_mutex.lock();
			try {
				// Index, ID and coordinates belong to the pointer that caused the action; for
				// ACTION_MOVE the index is 0, so the loop below reads every finger.
				int nPointerIndex = m.getActionIndex();
				int nPointerID = m.getPointerId(nPointerIndex);
				int nX = (int) m.getX(nPointerIndex);
				int nY = (int) m.getY(nPointerIndex);
				int nAction = m.getActionMasked();

				switch (nAction) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_POINTER_DOWN:
						// A third or later finger has an ID above 1 and is ignored.
						if (nPointerID == 0 || nPointerID == 1) {
							Point p = new Point(nX, nY);
							m_vTouchBeginPoints.put(nPointerID, p);

							// The same Point serves as start and current position because the
							// finger has not moved yet.
							CInputTouchEvent fe = new CInputTouchEvent(nPointerID, nAction, p, p);
							m_vActiveInputEvents.add(fe);
						}
						break;
					case MotionEvent.ACTION_MOVE: {
						int nPointerCount = m.getPointerCount();
						Point pt[] = new Point[2];
						pt[0] = null;
						pt[1] = null;
						// Pointers are matched by ID rather than index, because indices shift when
						// a finger lifts.
						for (int i = 0; i < nPointerCount; ++i) {
							int nPointID = m.getPointerId(i);

							switch (nPointID) {
								case 0:
									pt[0] = new Point((int)m.getX(i), (int)m.getY(i));
									break;
								case 1:
									pt[1] = new Point((int)m.getX(i), (int)m.getY(i));
									break;
							}
						}
						// Example: with IDs 0 and 1 both down, one multitouch event is queued;
						// with only ID 0 down (count 1), a single-touch event is queued; with only
						// ID 1 left after ID 0 lifts, nothing is queued.
						if (pt[0] != null && pt[1] != null) {
							Point[] start = new Point[2];
							start[0] = m_vTouchBeginPoints.get(0);
							start[1] = m_vTouchBeginPoints.get(1);

							CInputMultiTouchEvent fe = new CInputMultiTouchEvent(
									start[0], pt[0],
									start[1], pt[1]);
							m_vActiveInputEvents.add(fe);
						}
						else if (pt[0] != null && nPointerCount == 1){
							Point start = m_vTouchBeginPoints.get(0);
							CInputTouchEvent fe = new CInputTouchEvent(nPointerID, nAction, start, pt[0]);
							m_vActiveInputEvents.add(fe);
						}
						break;
					}
					case MotionEvent.ACTION_POINTER_UP:
					case MotionEvent.ACTION_UP: {
						if (nPointerID == 0 || nPointerID == 1){
							Point start = m_vTouchBeginPoints.get(nPointerID);
							// Removing the entry makes the next press of this ID record a fresh
							// start point.
							m_vTouchBeginPoints.remove(nPointerID);
							Point end = new Point(nX, nY);
							CInputTouchEvent fe = new CInputTouchEvent(nPointerID, nAction, start, end);
							m_vActiveInputEvents.add(fe);
						}
						break;
					}
					case MotionEvent.ACTION_CANCEL: {
						// A cancel ends both tracked pointers with synthetic ACTION_UP events at
						// the acting pointer's position, using that position as the start when no
						// press was recorded, then forgets all press points.
						Point start = m_vTouchBeginPoints.get(0);
						if (start == null){
							start = new Point(nX, nY);
						}
						Point start1 = m_vTouchBeginPoints.get(1);
						if (start1 == null){
							start1 = new Point(nX, nY);
						}
						Point end = new Point(nX, nY);
						CInputTouchEvent fe = new CInputTouchEvent(0, MotionEvent.ACTION_UP, start, end);
						m_vActiveInputEvents.add(fe);
						fe = new CInputTouchEvent(1, MotionEvent.ACTION_UP, start1, end);
						m_vActiveInputEvents.add(fe);
						m_vTouchBeginPoints.clear();
						break;
					}
				}
			} finally {
				m_mutex.unlock();
			}
		} catch (Exception ex) {
			android.util.Log.e("App", "Exception: " + android.util.Log.getStackTraceString(ex));
		}
	}
	public void unlockForceInput(){
		m_mutexForce.unlock();
	}

	public void processInputEvents() {
		try {
			m_mutex.lock();
			try {
				// Events go out in the order they were queued; the callbacks cannot append
				// meanwhile because they need the same lock.
				for (int pos = 0; pos < m_vActiveInputEvents.size(); ++pos) {
					CInputEvent event = m_vActiveInputEvents.get(pos);
					switch (event.m_nType) {
						case EInputEvent_FocusChangedType: {
							FocusChangedEvent fe = (FocusChangedEvent) event;
							// Focus changes go through onInputEventForce with pointer ID -1; key
							// events pass -1 for all four coordinates, and touch events pass -1
							// for both key codes.
							GameCoreLib.onInputEventForce(-1, fe.m_nAction);
							break;
						}
						case EInputEvent_KeyType: {
							CInputKeyEvent key = (CInputKeyEvent) event;
							GameCoreLib.onInputEvent(-1, key.m_nAction, -1, -1, -1, -1, key.m_nUniKeyCode, key.m_nKeyCode);
							break;
						}
						case EInputEvent_TouchType: {
							CInputTouchEvent touch = (CInputTouchEvent) event;
							GameCoreLib.onInputEvent(touch.m_nID, touch.m_nAction,
									touch.m_start.x, touch.m_start.y,
									touch.m_pos.x, touch.m_pos.y, -1, -1);
							break;
						}
						case EInputEvent_MultiTouchType: {
							CInputMultiTouchEvent multi = (CInputMultiTouchEvent) event;
							GameCoreLib.onInputMultitouchEvent(
									multi.m_Pointer0_start.x, multi.m_Pointer0_start.y,
									multi.m_Pointer0_pos.x, multi.m_Pointer0_pos.y,
									multi.m_Pointer1_start.x, multi.m_Pointer1_start.y,
									multi.m_Pointer1_pos.x, multi.m_Pointer1_pos.y
							);
							break;
						}
					}
				}
				// Clearing after the loop leaves the queue empty for events that arrive before the
				// next call.
				m_vActiveInputEvents.clear();
			} finally {
				m_mutex.unlock();
			}
		} catch (Exception ex) {
			android.util.Log.e("App", "Exception: " + android.util.Log.getStackTraceString(ex));
		}
	}
}
