package com.quanevo.bfg.placeholder.billing;

/**
 * A part that follows GameActivity's lifecycle. Each call does nothing unless a subclass overrides
 * it.
 */
public class ActivityObserver {
    public void onCreate() {
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
