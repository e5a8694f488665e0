/*
 * Toolbar button that puts the selected cell's formatting back to fixed defaults and clears the
 * input bar's formatting to match.
 */
package app.sheet;

import android.view.View;

import sibling.android.Office.R;

/** Preset: puts the selected cell back to the default style. */
class PresetTouchListener extends ToolTouchListener {
    PresetTouchListener(ExcelView owner) {
        super(owner, R.raw.preset, R.raw.preseton);
    }

    @Override
    void act(View view) {
        // cell() and update() come from ToolTouchListener; the cell's text is left alone, only its
        // style fields are set.
        Cell cell = cell();
        cell.bold = cell.italic = cell.underline = cell.strike = false;
        cell.fontSize = 22;
        cell.fontName = "Default";
        cell.textColor = 0xFF000000;
        cell.bgColor = -1;
        cell.alignment = 1;
        // The bar's formatting is reset before update(cell), so both end with the same defaults.
        owner.inputBar.resetFormatting();
        update(cell);
    }
}
