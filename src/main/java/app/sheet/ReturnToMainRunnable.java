package app.sheet;

import sibling.android.Office.MainOffice;

/** After a save that was to end the editing: back to the main screen. */
class ReturnToMainRunnable implements Runnable {
    final ExcelView owner;

    ReturnToMainRunnable(ExcelView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        MainOffice.instance.returnToMain();
    }
}
