/*
 * Keeps a clear button's visibility in step with an EditText's text and empties the field when the
 * button is clicked. The constructor wires the click and sets the first visibility, but it does
 * not add itself to the field, so the owner must register it as the field's TextWatcher for
 * afterTextChanged to keep the button current.
 */
package com.dorrevik.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * Shows a field's clear button while the field holds text; a click on the button empties the field.
 */
public class ClearTextWatcher implements TextWatcher, View.OnClickListener {
    private final EditText editText;
    private final View clearButton;

    public ClearTextWatcher(EditText editText, View clearButton) {
        this.editText = editText;
        this.clearButton = clearButton;
        if (clearButton != null) {
            clearButton.setOnClickListener(this);
            // Sets the starting visibility from the text already in the field; a null field hides
            // the button.
            update(editText != null ? editText.getText() : null);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        update(s);
    }

    @Override
    public void onClick(View v) {
        if (editText != null) {
            // On a registered watcher this fires afterTextChanged with empty text, which hides the
            // button.
            editText.setText("");
            editText.requestFocus();
        }
    }

    private void update(CharSequence text) {
        if (clearButton != null) {
            // GONE rather than INVISIBLE, so the hidden button takes no room in the layout.
            clearButton.setVisibility(text != null && text.length() > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
