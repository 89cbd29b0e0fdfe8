/*
 * Shows texture thumbnails decoded from asset paths. The constructor takes the list before the
 * context, the reverse of ThumbAdapter.
 */
package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/** Shows the text textures, given as asset paths. */
public class TextureAdapter extends ThumbAdapter {

    public TextureAdapter(List<String> assetPaths, Context context) {
        super(context, assetPaths);
    }

    @Override
    protected void show(ImageView image, int position) {
        // The asset is decoded at full size every time a row is shown. On a read error the image
        // is cleared, so a reused view does not keep its previous picture.
        try (InputStream in = context.getAssets().open((String) items.get(position))) {
            image.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            image.setImageDrawable(null);
        }
    }
}
