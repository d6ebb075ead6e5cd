// Stand-in for the dialog library's dialog: an AlertDialog built from the options of the builder o.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class j extends AlertDialog {
    private final o options;
    private EditText input;

    j(o options) {
        super(options.context);
        this.options = options;
        if (options.title != null) {
            setTitle(options.title);
        }
        if (options.content != null) {
            setMessage(options.content);
        }
        // Buttons only where there is text; a neutral callback without text gets "OK".
        if (options.positiveText != null) {
            setButton(BUTTON_POSITIVE, options.positiveText, (OnClickListener) null);
        }
        if (options.negativeText != null) {
            setButton(BUTTON_NEGATIVE, options.negativeText, (OnClickListener) null);
        }
        if (options.onNeutral != null) {
            setButton(BUTTON_NEUTRAL, getContext().getText(android.R.string.ok), (OnClickListener) null);
        }
        if (options.cancelListener != null) {
            setOnCancelListener(options.cancelListener);
        }
        View extra = null;
        if (options.inputCallback != null) {
            input = new EditText(getContext());
            input.setHint(options.inputHint);
            input.setText(options.inputPrefill);
            input.setSingleLine(true);
            if (options.numberInput) {
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                input.setFilters(new InputFilter[] {new InputFilter.LengthFilter(9)});
            }
            extra = input;
        } else if (options.progress) {
            ProgressBar spinner = new ProgressBar(getContext());
            spinner.setIndeterminate(true);
            extra = spinner;
        }
        if (extra != null) {
            int pad = (int) (24 * getContext().getResources().getDisplayMetrics().density);
            LinearLayout frame = new LinearLayout(getContext());
            frame.setPadding(pad, pad / 2, pad, 0);
            frame.addView(extra, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            setView(frame);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The buttons now exist: handle their clicks here, at once, instead of through a message.
        listen(BUTTON_POSITIVE, e.POSITIVE);
        listen(BUTTON_NEGATIVE, e.NEGATIVE);
        listen(BUTTON_NEUTRAL, e.NEUTRAL);
    }

    private void listen(int which, e kind) {
        Button button = getButton(which);
        if (button != null && button.getText() != null && button.getText().length() > 0) {
            button.setOnClickListener(v -> press(kind));
        }
    }

    private void press(e kind) {
        if (kind == e.POSITIVE && input != null) {
            CharSequence text = input.getText();
            if (!options.inputRequired || text.length() > 0) {
                options.inputCallback.a(text);
            }
        }
        x own = kind == e.POSITIVE ? options.onPositive
                : kind == e.NEGATIVE ? options.onNegative : options.onNeutral;
        if (own != null) {
            own.onClick(this, kind);
        }
        if (options.onAny != null) {
            options.onAny.onClick(this, kind);
        }
        dismiss();
    }
}
