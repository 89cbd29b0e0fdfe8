package com.flask.colorpicker;

/**
 * Part of the stand-in for the colour-picker library: told of each colour as it is picked on the
 * wheel.
 */
public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
