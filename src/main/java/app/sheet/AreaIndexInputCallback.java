/*
 * Copies the sheet picked in the area index dialog into lastName, which AreaIndexDialog reads when
 * the reference is confirmed.
 */
package app.sheet;

import sibling.android.ui.NameInputListener;

class AreaIndexInputCallback extends NameInputListener {
    final AreaNameDialog parent;

    AreaIndexInputCallback(AreaNameDialog dialog) {
        parent = dialog;
    }

    @Override
    public void onInput(String sheetName) {
        parent.parent.sheet.lastName = sheetName;
    }
}
