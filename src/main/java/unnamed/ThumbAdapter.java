/*
 * Adapts a list into ImageView rows, reusing recycled views and delegating the picture to show.
 * The default show expects ThumbItem elements.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/** Shows the thumbnails of a list of items, one image a row. */
public class ThumbAdapter extends BaseAdapter {

    protected final Context context;
    protected final List<?> items;

    /** Items of another kind need a show of their own. */
    public ThumbAdapter(Context context, List<?> items) {
        this.context = context;
        this.items = items;
    }

    /** Shows the thumbnail of a position. */
    protected void show(ImageView image, int position) {
        // The cast fails for elements that are not ThumbItems, so such lists rely on a subclass's
        // show.
        image.setImageResource(((ThumbItem) items.get(position)).getThumbRes());
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled ImageView is reused. show always sets a new image, so the old one never
        // remains.
        ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        // adjustViewBounds lets the row take the thumbnail's aspect ratio. The padding is in raw
        // pixels.
        image.setAdjustViewBounds(true);
        image.setPadding(4, 4, 4, 4);
        show(image, position);
        return image;
    }
}
