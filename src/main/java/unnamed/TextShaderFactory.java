/*
 * Builds gradient shaders sized to the stored width and height. Each call returns a new shader,
 * and the colours are evenly spaced because no positions are passed.
 */
package unnamed;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Point;
import android.graphics.RadialGradient;
import android.graphics.Shader;

/** Gradient shaders that span a text of the given size. */
public class TextShaderFactory {

    private static final int[] CAMOUFLAGE = {0xFF3B5323, 0xFF8A9A5B, 0xFFC2B280};
    private static final int[] SUNSET = {0xFFFF5722, 0xFFFFC107, 0xFFE91E63};
    private static final int[] SKY = {0xFF0D47A1, 0xFF4FC3F7, 0xFFFFFFFF};

    private final int width;
    private final int height;

    public TextShaderFactory(Context context, Point size) {
        // The floor of 1 keeps each gradient from collapsing to zero length. A radial gradient
        // needs a positive radius.
        width = Math.max(1, size.x);
        height = Math.max(1, size.y);
    }

    /** Left to right. */
    public Shader primaryShader() {
        return new LinearGradient(0, 0, width, 0, CAMOUFLAGE, null, Shader.TileMode.CLAMP);
    }

    /** Top to bottom. */
    public Shader secondaryShader() {
        return new LinearGradient(0, 0, 0, height, SUNSET, null, Shader.TileMode.CLAMP);
    }

    /** From the centre outwards. */
    public Shader tertiaryShader() {
        // The radius is half the longer side. For a 300x100 text, the radius is 150 around (150,
        // 50), so the corners, about 158 away, take the last colour through CLAMP.
        return new RadialGradient(width / 2f, height / 2f, Math.max(width, height) / 2f, SKY, null,
                Shader.TileMode.CLAMP);
    }
}
