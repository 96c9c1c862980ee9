package com.dorrevik.widget;

/**
 * Hears a SlipSwitch change state.
 */
public interface SlipSwitchListener {
    // Called after a tap changed the state; on is the new state.
    void onSwitchChanged(SlipSwitch slipSwitch, boolean on);
}
