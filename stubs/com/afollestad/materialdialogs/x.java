// Stand-in for the dialog library's button callback.
package com.afollestad.materialdialogs;

public interface x {
    void onClick(j dialog, e which);
}
