package valdeDex;

import sibling.android.Office.MainOffice;

/** Posted after a save that the unsaved-changes prompt asked for: back to the main screen. */
class SlideLeaveRunnable implements Runnable {
    @Override
    public void run() {
        MainOffice.instance.returnToMain();
    }
}
