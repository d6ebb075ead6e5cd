// Stand-in for the dialog library's text input callback: gets the text when positive is pressed.
package com.afollestad.materialdialogs;

public interface q {
    void a(CharSequence input);
}
