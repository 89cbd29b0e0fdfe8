/*
 * Uses ThumbAdapter's default show, which draws each SuitItem's thumbnail resource.
 */
package unnamed;

import android.content.Context;

import java.util.List;

/** Shows the suits' thumbnails. */
public class SuitAdapter extends ThumbAdapter {

    public SuitAdapter(Context context, List<SuitItem> suits) {
        super(context, suits);
    }
}
