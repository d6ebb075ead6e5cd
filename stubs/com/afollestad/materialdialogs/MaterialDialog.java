// Stand-in for the dialog library's dialog: an AlertDialog built from the options of its Builder.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * The library's MaterialDialog is a plain Dialog with its own layout, not an AlertDialog as it is
 * here.
 */
public class MaterialDialog extends AlertDialog {
    private final Builder options;
    private EditText input;

    MaterialDialog(Builder options) {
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
        // In the library a neutral button appears only when neutralText is set, and this Builder
        // has no neutralText method.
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
        listen(BUTTON_POSITIVE, DialogAction.POSITIVE);
        listen(BUTTON_NEGATIVE, DialogAction.NEGATIVE);
        listen(BUTTON_NEUTRAL, DialogAction.NEUTRAL);
    }

    private void listen(int which, DialogAction kind) {
        Button button = getButton(which);
        if (button != null && button.getText() != null && button.getText().length() > 0) {
            button.setOnClickListener(v -> press(kind));
        }
    }

    private void press(DialogAction kind) {
        if (kind == DialogAction.POSITIVE && input != null) {
            CharSequence text = input.getText();
            if (!options.inputRequired || text.length() > 0) {
                options.inputCallback.onInput(text);
            }
        }
        SingleButtonCallback own = kind == DialogAction.POSITIVE ? options.onPositive
                : kind == DialogAction.NEGATIVE ? options.onNegative : options.onNeutral;
        if (own != null) {
            own.onClick(this, kind);
        }
        if (options.onAny != null) {
            options.onAny.onClick(this, kind);
        }
        dismiss();
    }

    /** A button's callback. */
    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    /** Gets the input's text when positive is pressed. */
    public interface InputCallback {
        void onInput(CharSequence input);
    }

    /** Collects the options; build() makes the dialog. */
    public static class Builder {
        final Context context;
        CharSequence title;
        CharSequence content;
        CharSequence positiveText;
        CharSequence negativeText;
        SingleButtonCallback onPositive;
        SingleButtonCallback onNegative;
        SingleButtonCallback onNeutral;
        SingleButtonCallback onAny;
        DialogInterface.OnCancelListener cancelListener;
        CharSequence inputHint;
        CharSequence inputPrefill;
        InputCallback inputCallback;
        boolean progress;
        boolean numberInput;
        boolean inputRequired;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(CharSequence positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder negativeText(CharSequence negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder positiveText(int positiveTextRes) {
            return positiveText(context.getText(positiveTextRes));
        }

        public Builder negativeText(int negativeTextRes) {
            return negativeText(context.getText(negativeTextRes));
        }

        public Builder onPositive(SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            onNegative = callback;
            return this;
        }

        public Builder onNeutral(SingleButtonCallback callback) {
            onNeutral = callback;
            return this;
        }

        /** Called for whichever button is pressed, after that button's own callback. */
        public Builder onAny(SingleButtonCallback callback) {
            onAny = callback;
            return this;
        }

        public Builder cancelListener(DialogInterface.OnCancelListener listener) {
            cancelListener = listener;
            return this;
        }

        /** A text input; its text goes to the callback when positive is pressed. */
        public Builder input(CharSequence hint, CharSequence prefill, InputCallback callback) {
            inputHint = hint;
            inputPrefill = prefill;
            inputCallback = callback;
            return this;
        }

        /** An indeterminate progress spinner below the content. */
        public Builder progress() {
            progress = true;
            return this;
        }

        /** The spinner has no end, so there is nothing more to set than progress() does. */
        public Builder progressIndeterminateStyle() {
            progress = true;
            return this;
        }

        /** The input takes digits only, at most 9 (so the text always parses as an int). */
        public Builder numberInput() {
            numberInput = true;
            return this;
        }

        /** An empty input is not handed to the input callback. */
        public Builder inputRequired() {
            inputRequired = true;
            return this;
        }

        /** b(), c() and d(): options of the real library with no effect here. */
        public Builder b() {
            return this;
        }

        public Builder c() {
            return this;
        }

        public Builder d() {
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
