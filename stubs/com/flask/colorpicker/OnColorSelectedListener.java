// Stand-in for ColorPicker (com.flask.colorpicker), not served here: only the members this app calls.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
