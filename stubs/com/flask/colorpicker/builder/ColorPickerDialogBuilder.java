package com.flask.colorpicker.builder;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.flask.colorpicker.ColorPickerView;

import com.flask.colorpicker.OnColorSelectedListener;

/**
 * Stand-in for the colour-picker library, which no registry here serves: builds a dialog with a
 * colour wheel; the positive button hands the picked colour to its listener.
 */
public class ColorPickerDialogBuilder {

    private final Context context;
    private int initialColor = 0xFFFFFFFF;
    private ColorPickerView.WHEEL_TYPE wheelType = ColorPickerView.WHEEL_TYPE.CIRCLE;
    private int density = 10;
    private OnColorSelectedListener listener;
    private String positiveText, negativeText;
    private ColorPickerClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;
    private boolean showColorCode;
    private int colorCodeTextColor = 0xFF000000;

    private ColorPickerDialogBuilder(Context context) {
        this.context = context;
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    /** The colour picked at first. */
    public ColorPickerDialogBuilder initialColor(int color) {
        initialColor = color;
        return this;
    }

    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE type) {
        wheelType = type;
        return this;
    }

    /** The number of rings on the wheel. */
    public ColorPickerDialogBuilder density(int density) {
        this.density = density;
        return this;
    }

    /** Told of each colour as it is picked. */
    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(String text, ColorPickerClickListener listener) {
        positiveText = text;
        positiveListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
        return this;
    }

    /** Shows the picked colour's code under the wheel. */
    public ColorPickerDialogBuilder showColorEdit(boolean show) {
        showColorCode = show;
        return this;
    }

    /** The colour of the colour code's text. */
    public ColorPickerDialogBuilder setColorEditTextColor(int color) {
        colorCodeTextColor = color;
        return this;
    }

    public AlertDialog build() {
        final ColorPickerView wheel = new ColorPickerView(context, wheelType, density, initialColor);
        // The colour code here is a read-only TextView, unlike the library's showColorEdit, which
        // adds an editable field where a typed code moves the wheel.
        final TextView code = new TextView(context);
        code.setTextColor(colorCodeTextColor);
        code.setText(hex(initialColor));
        wheel.setOnColorSelectedListener(new OnColorSelectedListener() {
            @Override
            public void onColorSelected(int selectedColor) {
                code.setText(hex(selectedColor));
                if (listener != null) {
                    listener.onColorSelected(selectedColor);
                }
            }
        });
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(wheel);
        if (showColorCode) {
            layout.addView(code);
        }
        return new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int color = wheel.getSelectedColor();
                        positiveListener.onClick(dialog, color, new Integer[]{color});
                    }
                })
                .setNegativeButton(negativeText, negativeListener)
                .create();
    }

    private static String hex(int color) {
        return String.format("#%08X", color);
    }
}
