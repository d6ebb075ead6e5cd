// Stand-in for the dialog library's builder: collects the options, i() builds the dialog j.
package com.afollestad.materialdialogs;

import android.content.Context;
import android.content.DialogInterface;

public class o {
    final Context context;
    CharSequence title;
    CharSequence content;
    CharSequence positiveText;
    CharSequence negativeText;
    x onPositive;
    x onNegative;
    x onNeutral;
    x onAny;
    DialogInterface.OnCancelListener cancelListener;
    CharSequence inputHint;
    CharSequence inputPrefill;
    q inputCallback;
    boolean progress;
    boolean numberInput;
    boolean inputRequired;

    public o(Context context) {
        this.context = context;
    }

    public o a(CharSequence title) {
        this.title = title;
        return this;
    }

    public o b(CharSequence content) {
        this.content = content;
        return this;
    }

    public o c(CharSequence positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public o d(CharSequence negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    public o a(int positiveTextRes) {
        return c(context.getText(positiveTextRes));
    }

    public o b(int negativeTextRes) {
        return d(context.getText(negativeTextRes));
    }

    public o a(x callback) {
        onPositive = callback;
        return this;
    }

    public o b(x callback) {
        onNegative = callback;
        return this;
    }

    public o c(x callback) {
        onNeutral = callback;
        return this;
    }

    /** Called for whichever button is pressed, after that button's own callback. */
    public o d(x callback) {
        onAny = callback;
        return this;
    }

    public o a(DialogInterface.OnCancelListener listener) {
        cancelListener = listener;
        return this;
    }

    /** A text input; its text goes to the callback when positive is pressed. */
    public o a(CharSequence hint, CharSequence prefill, q callback) {
        inputHint = hint;
        inputPrefill = prefill;
        inputCallback = callback;
        return this;
    }

    /** An indeterminate progress spinner below the content. */
    public o e() {
        progress = true;
        return this;
    }

    /** Same as e(): the spinner has no end, so there is nothing more to set. */
    public o f() {
        progress = true;
        return this;
    }

    /** The input takes digits only, at most 9 (so the text always parses as an int). */
    public o g() {
        numberInput = true;
        return this;
    }

    /** An empty input is not handed to the input callback. */
    public o h() {
        inputRequired = true;
        return this;
    }

    /** b(), c(), d(): the dialog closes on Back and on a touch outside (the default here). */
    public o b() {
        return this;
    }

    public o c() {
        return this;
    }

    public o d() {
        return this;
    }

    public j i() {
        return new j(this);
    }

    public j j() {
        j dialog = i();
        dialog.show();
        return dialog;
    }
}
