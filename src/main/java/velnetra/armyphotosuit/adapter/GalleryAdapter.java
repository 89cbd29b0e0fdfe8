/*
 * Shows each image path in the list as a grid cell 100 pixels high, cropped to fill it. Each file
 * is decoded downsampled so the bitmap stays near thumbnail size. The adapter relies on
 * ThumbAdapter to hold the paths in items and to call show for each position.
 */
package velnetra.armyphotosuit.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import java.util.List;

import unnamed.ThumbAdapter;

/** The album grid: each saved image, read from its path at thumbnail size. */
public class GalleryAdapter extends ThumbAdapter {

    private static final int THUMB = 200;

    public GalleryAdapter(Context context, List<String> paths) {
        super(context, paths);
    }

    @Override
    protected void show(ImageView image, int position) {
        image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, THUMB / 2));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String path = (String) items.get(position);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the width and height, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The sample size is the shorter side divided by 200, at least 1. A 4000 x 3000 photo
        // gives 15, which the decoder may round down to a power of two; a 150-pixel image gives 0,
        // raised to 1.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / THUMB);
        options.inJustDecodeBounds = false;
        image.setImageBitmap(BitmapFactory.decodeFile(path, options));
    }
}
