/*
 * Adapts a list of Typefaces for a spinner. Each row is a TextView showing the shared label with a
 * 1-based number, drawn in that position's typeface.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** The font spinner's rows: the same label, each in its own typeface. */
public class FontAdapter extends BaseAdapter {

    private final Context context;
    private final List<Typeface> fonts;
    private final String label;

    public FontAdapter(Context context, List<Typeface> fonts, String label) {
        this.context = context;
        this.fonts = fonts;
        this.label = label;
    }

    @Override
    public int getCount() {
        return fonts.size();
    }

    @Override
    public Object getItem(int position) {
        return fonts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled TextView is reused. Every property is set again below, so nothing from its
        // earlier row remains.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // The padding values are raw pixels, not density-independent units.
        row.setPadding(16, 12, 16, 12);
        row.setTextSize(18);
        row.setTextColor(0xFF000000);
        // Numbering starts at 1: position 0 reads as the label followed by 1.
        row.setText(label + " " + (position + 1));
        row.setTypeface(fonts.get(position));
        return row;
    }
}
