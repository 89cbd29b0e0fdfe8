/*
 * Loads typefaces lazily into a static array of 24 slots, four per font file. Each public accessor
 * asks the private font method for a fixed slot. font picks the file from the slot divided by 4
 * and the style from the slot modulo 4.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The text dialog's 24 typefaces: each font file in assets/fonts in its four styles (normal,
 * bold, italic, bold italic), in that order.
 */
public class FontProvider {

    private static final String[] FILES = {
            "fonts/LiberationSans-Regular.ttf", "fonts/LiberationSerif-Regular.ttf",
            "fonts/LiberationMono-Regular.ttf", "fonts/DejaVuSerif.ttf",
            "fonts/DejaVuSansMono.ttf", "fonts/DejaVuSans-ExtraLight.ttf"};
    /**
     * The cache lives as long as the process and is shared by all callers.
     */
    private static final Typeface[] cache = new Typeface[FILES.length * 4];

    /**
     * synchronized keeps two threads from both filling the same empty slot. A slot outside 0–23
     * throws ArrayIndexOutOfBoundsException.
     */
    private static synchronized Typeface font(Context context, int index) {
        if (cache[index] == null) {
            // The asset is loaded again for every slot, so each file is read up to four times. For
            // example, slot 13 reads FILES[3] and applies style 1.
            Typeface file = Typeface.createFromAsset(context.getAssets(), FILES[index / 4]);
            // index % 4 gives the values of Typeface's NORMAL (0), BOLD (1), ITALIC (2) and
            // BOLD_ITALIC (3). The non-normal styles are derived from the single regular file.
            cache[index] = Typeface.create(file, index % 4);
        }
        return cache[index];
    }

    /**
     * Each accessor's ordinal minus one is its slot. This first accessor is the first file in its
     * normal style.
     */
    public static Typeface firstFont(Context context) {
        return font(context, 0);
    }

    public static Typeface secondFont(Context context) {
        return font(context, 1);
    }

    public static Typeface thirdFont(Context context) {
        return font(context, 2);
    }

    public static Typeface fourthFont(Context context) {
        return font(context, 3);
    }

    /**
     * Slot 4 starts the second file, since 4 / 4 = 1, in its normal style.
     */
    public static Typeface fifthFont(Context context) {
        return font(context, 4);
    }

    public static Typeface sixthFont(Context context) {
        return font(context, 5);
    }

    public static Typeface seventhFont(Context context) {
        return font(context, 6);
    }

    public static Typeface eighthFont(Context context) {
        return font(context, 7);
    }

    public static Typeface ninthFont(Context context) {
        return font(context, 8);
    }

    public static Typeface tenthFont(Context context) {
        return font(context, 9);
    }

    public static Typeface eleventhFont(Context context) {
        return font(context, 10);
    }

    public static Typeface twelfthFont(Context context) {
        return font(context, 11);
    }

    public static Typeface thirteenthFont(Context context) {
        return font(context, 12);
    }

    public static Typeface fourteenthFont(Context context) {
        return font(context, 13);
    }

    public static Typeface fifteenthFont(Context context) {
        return font(context, 14);
    }

    public static Typeface sixteenthFont(Context context) {
        return font(context, 15);
    }

    public static Typeface seventeenthFont(Context context) {
        return font(context, 16);
    }

    public static Typeface eighteenthFont(Context context) {
        return font(context, 17);
    }

    public static Typeface nineteenthFont(Context context) {
        return font(context, 18);
    }

    public static Typeface twentiethFont(Context context) {
        return font(context, 19);
    }

    public static Typeface twentyFirstFont(Context context) {
        return font(context, 20);
    }

    public static Typeface twentySecondFont(Context context) {
        return font(context, 21);
    }

    public static Typeface twentyThirdFont(Context context) {
        return font(context, 22);
    }

    /**
     * Slot 23 is the last: the sixth file in bold italic.
     */
    public static Typeface twentyFourthFont(Context context) {
        return font(context, 23);
    }
}
