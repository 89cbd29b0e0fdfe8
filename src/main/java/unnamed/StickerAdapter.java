/*
 * Shows sticker drawables whose thumbnails are the drawables themselves, so items must be Integer
 * resource ids.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

import java.util.List;

/** Shows the sticker drawables themselves as their thumbnails. */
public class StickerAdapter extends ThumbAdapter {

    public StickerAdapter(Context context, List<Integer> stickerIds) {
        super(context, stickerIds);
    }

    @Override
    protected void show(ImageView image, int position) {
        image.setImageResource((Integer) items.get(position));
    }
}
