// Stand-in for the support library's CardView: the platform's FrameLayout.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * No rounded corners, elevation or padding here, unlike the library's card.
 */
public class CardView extends android.widget.FrameLayout {

    public CardView(Context context) {
        super(context);
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
