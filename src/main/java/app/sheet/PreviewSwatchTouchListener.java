package app.sheet;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import valdeDex.SwatchPopup;

/**
 * Color picker handler. It swaps the frame bitmap for the pressed state and toggles the swatch
 * popup held in menuPanelAlt.
 */
class PreviewSwatchTouchListener implements View.OnTouchListener {
    final ExcelView excelView;

    PreviewSwatchTouchListener(ExcelView excelView) {
        this.excelView = excelView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == 0) {
            // The width divides before multiplying, so iconSize 48 gives 9 * 7 = 63, not 67. A new
            // bitmap is created on every call.
            this.excelView.scaledBitmap = Bitmap.createScaledBitmap(this.excelView.colorFrameOnBitmap, (this.excelView.iconSize / 5) * 7, this.excelView.iconSize, true);
            this.excelView.colorPicker.invalidate();
            return true;
        } else if (event.getAction() == 1) {
            // For the other popups, busy stops the tap, unlocked ones close, and locked idle ones
            // stay open.
            if (this.excelView.formatPopup != null) {
                if (this.excelView.formatPopup.busy) {
                    this.excelView.scaledBitmap = Bitmap.createScaledBitmap(this.excelView.colorFrameBitmapAlt, (this.excelView.iconSize / 5) * 7, this.excelView.iconSize, true);
                    this.excelView.colorPicker.invalidate();
                    return true;
                } else if (!this.excelView.formatPopup.pinned) {
                    this.excelView.formatPopup.dismiss();
                    this.excelView.formatPopup = null;
                }
            }
            if (this.excelView.fontPopup != null) {
                if (this.excelView.fontPopup.busy) {
                    this.excelView.scaledBitmap = Bitmap.createScaledBitmap(this.excelView.colorFrameBitmapAlt, (this.excelView.iconSize / 5) * 7, this.excelView.iconSize, true);
                    this.excelView.colorPicker.invalidate();
                    return true;
                } else if (!this.excelView.fontPopup.pinned) {
                    this.excelView.fontPopup.dismiss();
                    this.excelView.fontPopup = null;
                }
            }
            if (this.excelView.menuPanelAlt != null) {
                // menuPanelAlt is the popup this button opens, and locked or busy stops the tap.
                // With state 0 it is closed and not reopened, so a second tap toggles it off.
                if (this.excelView.menuPanelAlt.pinned || this.excelView.menuPanelAlt.busy) {
                    this.excelView.scaledBitmap = Bitmap.createScaledBitmap(this.excelView.colorFrameBitmapAlt, (this.excelView.iconSize / 5) * 7, this.excelView.iconSize, true);
                    this.excelView.colorPicker.invalidate();
                    return true;
                } else if (this.excelView.menuPanelAlt.state == 0) {
                    this.excelView.menuPanelAlt.dismiss();
                    this.excelView.menuPanelAlt = null;
                    this.excelView.scaledBitmap = Bitmap.createScaledBitmap(this.excelView.colorFrameBitmapAlt, (this.excelView.iconSize / 5) * 7, this.excelView.iconSize, true);
                    this.excelView.colorPicker.invalidate();
                    return true;
                } else {
                    this.excelView.menuPanelAlt.dismiss();
                    this.excelView.menuPanelAlt = null;
                }
            }
            View cc = this.excelView.colorPicker;
            int[] loc = new int[2];
            cc.getLocationOnScreen(loc);
            // The popup is iconSize * 8 by iconSize, or 384 by 48 at iconSize 48. It is anchored
            // under the lower toolbar row when two rows show.
            SwatchPopup swatches = new SwatchPopup(this.excelView.context, 0, this.excelView.iconSize, new PreviewSwatchSelectListener(this));
            this.excelView.menuPanelAlt = swatches;
            swatches.show(loc[0], this.excelView.twoRows ? this.excelView.toolbarRow2.getBottom() : this.excelView.toolbarRow.getBottom(), this.excelView.iconSize * 8, this.excelView.iconSize, this.excelView.iconSize);
            this.excelView.scaledBitmap = Bitmap.createScaledBitmap(this.excelView.colorFrameBitmapAlt, (this.excelView.iconSize / 5) * 7, this.excelView.iconSize, true);
            this.excelView.colorPicker.invalidate();
            System.gc();
            this.excelView.dirtyFlag = false;
            return true;
        } else {
            // Moves and cancels also rebuild the idle bitmap and return false.
            this.excelView.scaledBitmap = Bitmap.createScaledBitmap(this.excelView.colorFrameBitmapAlt, (this.excelView.iconSize / 5) * 7, this.excelView.iconSize, true);
            this.excelView.colorPicker.invalidate();
            System.gc();
            this.excelView.dirtyFlag = false;
            return false;
        }
    }
}
