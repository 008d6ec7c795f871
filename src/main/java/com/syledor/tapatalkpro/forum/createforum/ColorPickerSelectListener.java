package com.syledor.tapatalkpro.forum.createforum;

/** Lets a swatch tap of the palette reach its dialog, whose lists share the swatch's index. */
public final class ColorPickerSelectListener implements ColorPaletteAdapter.ColorSelectListener {
    public final ColorPickerDialog dialog;

    public ColorPickerSelectListener(ColorPickerDialog dialog) {
        this.dialog = dialog;
    }
}
