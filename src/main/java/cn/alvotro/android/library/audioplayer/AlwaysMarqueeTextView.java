/*
 * A TextView that always reports itself as focused, so marquee scrolling runs without the view
 * holding real input focus.
 */
package cn.alvotro.android.library.audioplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AlwaysMarqueeTextView extends TextView {
    public AlwaysMarqueeTextView(Context context) {
        super(context);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * TextView starts its marquee only while focused, so answering true here keeps the text
     * scrolling.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
