package com.dorrevik.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Drops every character typed or pasted into a field that is not in the allowed set. A null set
 * allows everything.
 */
public class FilterTextWatcher implements TextWatcher {
    // The filtered field; the Editable passed to afterTextChanged is its text.
    private final EditText editText;
    private final String allowed;
    // Set while this watcher edits the text, so its own changes are not filtered again.
    private boolean filtering;

    public FilterTextWatcher(EditText editText, String allowedChars) {
        this.editText = editText;
        this.allowed = allowedChars;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each delete below changes the text and calls this watcher again; the flag ends that
        // inner call at once.
        if (filtering || allowed == null) {
            return;
        }
        filtering = true;
        try {
            // Walks from the end, so a delete never shifts a character not yet checked. For
            // example, "a1b2" with "ab" allowed deletes index 3, then index 1, leaving "ab".
            for (int i = s.length() - 1; i >= 0; i--) {
                if (allowed.indexOf(s.charAt(i)) < 0) {
                    s.delete(i, i + 1);
                }
            }
        } finally {
            // Reset in finally, so a throwing edit does not leave the filter switched off.
            filtering = false;
        }
    }
}
