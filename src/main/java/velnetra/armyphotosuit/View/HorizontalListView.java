/*
 * A Gallery that can be inflated from layout XML through its two-argument constructor; it only
 * adds a 6-pixel gap between items.
 */
package velnetra.armyphotosuit.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/** A horizontally scrolling row of an adapter's views that reports taps on them. */
public class HorizontalListView extends Gallery {

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSpacing(6);
    }
}
