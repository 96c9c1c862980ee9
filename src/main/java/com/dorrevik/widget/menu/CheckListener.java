package com.dorrevik.widget.menu;

/**
 * Asked by BaseDialog before a back press closes it.
 */
public interface CheckListener {
    // True when the back press was handled and the dialog must stay open.
    boolean check();
}
