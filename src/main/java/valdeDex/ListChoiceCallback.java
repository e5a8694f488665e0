/*
 * Applies the chosen list style to the text editor and restores the list button image, which keeps
 * its pressed look while the popup is open.
 */
package valdeDex;

import sibling.android.Office.R;
import sibling.android.ui.ListStyleListener;

class ListChoiceCallback extends ListStyleListener {
    final ListTouchListener listListener;

    ListChoiceCallback(ListTouchListener listListener) {
        this.listListener = listListener;
    }

    @Override
    public void onListStyleChosen(int listtype) {
        if (listtype != -1) {
            // List styles are sent with an offset of 100, so list type 2 goes out as command 102.
            // A value of -1 sends nothing.
            listListener.editor.slideView.textEditor.applyStyleCommand(listtype + 100);
        }
        listListener.editor.listStylePopup = null;
        listListener.editor.listButton.setBackgroundResource(R.raw.list);
        System.gc();
    }
}
