package unnamed;

/**
 * Part of the stand-in for the colour-picker library (see com.flask.colorpicker in stubs/): told
 * of each colour as it is picked on the wheel.
 */
public interface ut {
    void a(int selectedColor);
}
