/*
 * Drives the color picker button, whose look comes from scaledBitmap. Each state change rebuilds
 * scaledBitmap from the pressed or plain frame bitmap at (iconSize/5)*7 by iconSize. On release, a
 * busy format or font popup stops the tap and unpinned ones close. The swatch popup itself
 * toggles. Otherwise a new SwatchPopup reporting to PreviewSwatchSelectListener is shown under the
 * toolbar and stored in swatchPanel.
 */
package app.sheet;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import valdeDex.SwatchPopup;

/**
 * Color picker handler. It swaps the frame bitmap for the pressed state and toggles the swatch
 * popup held in swatchPanel.
 */
class PreviewSwatchTouchListener implements View.OnTouchListener {
    final ExcelView excelView;

    PreviewSwatchTouchListener(ExcelView excelView) {
        this.excelView = excelView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The width is iconSize divided by 5 with integer division, then times 7. With
            // iconSize 48 this gives 9 * 7 = 63 pixels wide by 48 high, so widths move in steps of
            // 7.
            this.excelView.scaledBitmap = Bitmap.createScaledBitmap(this.excelView.colorFrameOnBitmap, (this.excelView.iconSize / 5) * 7, this.excelView.iconSize, true);
            this.excelView.colorPicker.invalidate();
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // For the format and font popups, a busy one ends the tap with the plain frame, an
            // unpinned one is closed and a pinned one stays while the swatch popup opens.
            if (this.excelView.formatPopup != null) {
                if (this.excelView.formatPopup.busy) {
                    this.excelView.scaledBitmap = Bitmap.createScaledBitmap(this.excelView.colorFrameOffBitmap, (this.excelView.iconSize / 5) * 7, this.excelView.iconSize, true);
                    this.excelView.colorPicker.invalidate();
                    return true;
                } else if (!this.excelView.formatPopup.pinned) {
                    this.excelView.formatPopup.dismiss();
                    this.excelView.formatPopup = null;
                }
            }
            if (this.excelView.fontPopup != null) {
                if (this.excelView.fontPopup.busy) {
                    this.excelView.scaledBitmap = Bitmap.createScaledBitmap(this.excelView.colorFrameOffBitmap, (this.excelView.iconSize / 5) * 7, this.excelView.iconSize, true);
                    this.excelView.colorPicker.invalidate();
                    return true;
                } else if (!this.excelView.fontPopup.pinned) {
                    this.excelView.fontPopup.dismiss();
                    this.excelView.fontPopup = null;
                }
            }
            if (this.excelView.swatchPanel != null) {
                // swatchPanel is the popup this button opens, and locked or busy stops the tap.
                // With state 0 it is closed and not reopened, so a second tap toggles it off.
                if (this.excelView.swatchPanel.pinned || this.excelView.swatchPanel.busy) {
                    this.excelView.scaledBitmap = Bitmap.createScaledBitmap(this.excelView.colorFrameOffBitmap, (this.excelView.iconSize / 5) * 7, this.excelView.iconSize, true);
                    this.excelView.colorPicker.invalidate();
                    return true;
                } else if (this.excelView.swatchPanel.state == 0) {
                    this.excelView.swatchPanel.dismiss();
                    this.excelView.swatchPanel = null;
                    this.excelView.scaledBitmap = Bitmap.createScaledBitmap(this.excelView.colorFrameOffBitmap, (this.excelView.iconSize / 5) * 7, this.excelView.iconSize, true);
                    this.excelView.colorPicker.invalidate();
                    return true;
                } else {
                    this.excelView.swatchPanel.dismiss();
                    this.excelView.swatchPanel = null;
                }
            }
            View cc = this.excelView.colorPicker;
            int[] loc = new int[2];
            cc.getLocationOnScreen(loc);
            // The popup is built with 0, the icon size and a select listener tied to this handler.
            SwatchPopup swatches = new SwatchPopup(this.excelView.context, 0, this.excelView.iconSize, new PreviewSwatchSelectListener(this));
            this.excelView.swatchPanel = swatches;
            // It is shown at the picker's screen x and the bottom of the second toolbar row when
            // twoRows is set, else the first. The remaining arguments are iconSize*8, which is 384
            // for 48, and iconSize twice.
            swatches.show(loc[0], this.excelView.twoRows ? this.excelView.toolbarRow2.getBottom() : this.excelView.toolbarRow.getBottom(), this.excelView.iconSize * 8, this.excelView.iconSize, this.excelView.iconSize);
            this.excelView.scaledBitmap = Bitmap.createScaledBitmap(this.excelView.colorFrameOffBitmap, (this.excelView.iconSize / 5) * 7, this.excelView.iconSize, true);
            this.excelView.colorPicker.invalidate();
            System.gc();
            this.excelView.dirtyFlag = false;
            return true;
        } else {
            // Moves and cancels restore the plain frame and return false.
            this.excelView.scaledBitmap = Bitmap.createScaledBitmap(this.excelView.colorFrameOffBitmap, (this.excelView.iconSize / 5) * 7, this.excelView.iconSize, true);
            this.excelView.colorPicker.invalidate();
            System.gc();
            this.excelView.dirtyFlag = false;
            return false;
        }
    }
}
