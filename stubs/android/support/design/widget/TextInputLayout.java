// Stand-in for the design library's TextInputLayout: its children with an error line below them.
package android.support.design.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TextInputLayout extends LinearLayout {
    private TextView errorView;

    public TextInputLayout(Context context) {
        this(context, null);
    }

    public TextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setError(CharSequence error) {
        if (errorView == null) {
            errorView = new TextView(getContext());
            errorView.setTextColor(Color.RED);
            addView(errorView);
        }
        errorView.setText(error);
        errorView.setVisibility(error == null || error.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public CharSequence getError() {
        return errorView == null || errorView.getVisibility() != View.VISIBLE ? null : errorView.getText();
    }

    public void setErrorEnabled(boolean enabled) {
        // Enabling does nothing here, and the error line is made only by the first setError call;
        // the design library creates it on enable.
        if (!enabled && errorView != null) {
            setError(null);
        }
    }
}
