/*
 * Opens the font family list from the font name box. A press swaps in the pressed frame bitmap. A
 * release settles any open popups and builds the list from .ttf files in the app assets and in the
 * private externalFonts folder, headed by Default. It then shows the list under the toolbar, with
 * FontFamilySelectListener receiving the pick. Other actions restore the normal frame and report
 * the event unhandled.
 */
package app.sheet;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import sibling.android.Office.MainOffice;
import sibling.android.ui.ListPopup;

class FontFamilyTouchListener implements View.OnTouchListener {
    final ExcelView excelView;

    FontFamilyTouchListener(ExcelView excelView) {
        this.excelView = excelView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // colorFrameBitmap is swapped to the pressed bitmap and the name box is invalidated;
            // release and other actions swap it back.
            this.excelView.colorFrameBitmap = this.excelView.colorFrameOnBitmap;
            this.excelView.fontNameView.invalidate();
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // For the swatch and font popups, a busy one ends the tap, an unpinned one is closed
            // and a pinned one stays open.
            if (this.excelView.swatchPanel != null) {
                if (this.excelView.swatchPanel.busy) {
                    this.excelView.colorFrameBitmap = this.excelView.colorFrameOffBitmap;
                    this.excelView.fontNameView.invalidate();
                    System.gc();
                    return true;
                } else if (!this.excelView.swatchPanel.pinned) {
                    this.excelView.swatchPanel.dismiss();
                    this.excelView.swatchPanel = null;
                }
            }
            if (this.excelView.fontPopup != null) {
                if (this.excelView.fontPopup.busy) {
                    this.excelView.colorFrameBitmap = this.excelView.colorFrameOffBitmap;
                    this.excelView.fontNameView.invalidate();
                    System.gc();
                    return true;
                } else if (!this.excelView.fontPopup.pinned) {
                    this.excelView.fontPopup.dismiss();
                    this.excelView.fontPopup = null;
                }
            }
            if (this.excelView.formatPopup != null) {
                // formatPopup holds the list this handler opens. Pinned or busy blocks the tap,
                // and state 0 closes it without reopening, so a second tap toggles it off. Any
                // other state closes it before a new list is built.
                if (this.excelView.formatPopup.pinned || this.excelView.formatPopup.busy) {
                    this.excelView.colorFrameBitmap = this.excelView.colorFrameOffBitmap;
                    this.excelView.fontNameView.invalidate();
                    System.gc();
                    return true;
                } else if (this.excelView.formatPopup.state == 0) {
                    this.excelView.formatPopup.dismiss();
                    this.excelView.formatPopup = null;
                    this.excelView.colorFrameBitmap = this.excelView.colorFrameOffBitmap;
                    this.excelView.fontNameView.invalidate();
                    System.gc();
                    return true;
                } else {
                    this.excelView.formatPopup.dismiss();
                    this.excelView.formatPopup = null;
                }
            }
            int i;
            TextView cc = this.excelView.fontNameView;
            int[] loc = new int[2];
            cc.getLocationOnScreen(loc);
            List<String> fonts = new ArrayList<>();
            try {
                // Only root asset names containing .ttf are kept, with that text removed, so
                // Alpha.ttf becomes Alpha. If listing fails, the tap ends with no list and the
                // pressed frame still shown.
                String[] extFontFiles = this.excelView.context.getAssets().list("");
                for (String add : extFontFiles) {
                    if (add.contains(".ttf")) {
                        fonts.add(add.replace(".ttf", ""));
                    }
                }
            } catch (IOException e) {
                return true;
            }
            try {
                File dir = this.excelView.context.getDir("externalFonts", 0);
                // A missing listing is reported through the handler below
                if (dir.list() == null) {
                    throw new Throwable();
                }
                if (dir.list().length > 0) {
                    String[] extFontFiles1 = dir.list();
                    for (String str : extFontFiles1) {
                        // Both .ttf and .TTF are stripped from these names, unlike asset names.
                        String s = str.replace(".ttf", "").replace(".TTF", "");
                        int j = 0;
                        // To find the insertion point, j passes each name that sorts at or before
                        // s, case-sensitively. With [Alpha, Gamma] and s = Beta, j stops at 1,
                        // giving [Alpha, Beta, Gamma].
                        while (j < fonts.size() && ((String) fonts.get(j)).compareTo(s) <= 0) {
                            j++;
                        }
                        fonts.add(j, s);
                    }
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
            // Default takes position 0 and font i moves to i+1, so three fonts give four entries.
            String[] fontSet = new String[(fonts.size() + 1)];
            fontSet[0] = "Default";
            for (i = 0; i < fontSet.length - 1; i++) {
                fontSet[i + 1] = (String) fonts.get(i);
            }
            // Unless the sheet setting closes the list after a choice (toolbarVisible), a pick leaves it open.
            this.excelView.formatPopup = new ListPopup(this.excelView.context, fontSet, (byte) 0, ExcelView.instance, new FontFamilySelectListener(this)) {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (excelView.toolbarVisible) super.onItemClick(parent, view, position, id);
                    else deliver(position);
                }
            };
            // The list is placed at the name box's screen x and the bottom of the second toolbar
            // row when twoRows is set, else the first. The remaining arguments are 200 and 400
            // scaled by MainOffice.scaleX and scaleY, and the box width.
            this.excelView.formatPopup.showAt(loc[0], this.excelView.twoRows ? this.excelView.toolbarRow2.getBottom() : this.excelView.toolbarRow.getBottom(), (int) (200.0f * MainOffice.scaleX), (int) (400.0f * MainOffice.scaleY), this.excelView.fontNameView.getWidth());
            fonts.clear();
            this.excelView.colorFrameBitmap = this.excelView.colorFrameOffBitmap;
            this.excelView.fontNameView.invalidate();
            System.gc();
            this.excelView.dirtyFlag = false;
            return true;
        } else {
            this.excelView.colorFrameBitmap = this.excelView.colorFrameOffBitmap;
            this.excelView.fontNameView.invalidate();
            System.gc();
            this.excelView.dirtyFlag = false;
            return false;
        }
    }
}
