/*
 * Handles the vertical-align toolbar button. On release it checks that a shape is selected and
 * that neither selection mode nor a busy popup blocks the action, then opens a three-item
 * ListPopup below the toolbar row whose answer goes to AlignChoiceCallback. touchBusy is set while
 * the release is handled and cleared on each exit from it after the guard. Any other popup the
 * editor holds is closed first unless it is busy or pinned.
 */
package valdeDex;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import sibling.android.Office.MainOffice;
import sibling.android.Office.R;
import sibling.android.ui.ListPopup;

class AlignTouchListener implements View.OnTouchListener {
    final EditorToolbar editor;

    AlignTouchListener(EditorToolbar editor) {
        this.editor = editor;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            editor.verticalAlignButton.setBackgroundResource(R.raw.veralignon);
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // With no selected shape the tap ends with a hint and opens no list.
            boolean res = false;
            ArrayList<Shape> shps = (ArrayList<Shape>) editor.slideView.shapes;
            for (Shape shp: shps) {
                if (shp.selected) {
                    res = true;
                    break;
                }
            }
            if (!res) {
                Toast.makeText(editor.context, "Select an element to edit", Toast.LENGTH_LONG).show();
                editor.verticalAlignButton.setBackgroundResource(R.raw.veralign);
                System.gc();
                editor.touchBusy = false;
                return true;
            }
            // A release that arrives while touchBusy is set is swallowed without restoring the
            // button image.
            if (editor.touchBusy) {
                return true;
            }
            editor.touchBusy = true;
            // Alignment is refused while the active text editor has a selection.
            if (DocumentController.current.activeEditor.hasSelection) {
                Toast.makeText(editor.context, "Cannot set Alignment in Selection mode", Toast.LENGTH_LONG).show();
                editor.verticalAlignButton.setBackgroundResource(R.raw.veralign);
                System.gc();
                editor.touchBusy = false;
                return true;
            }
            // A busy tool or panel popup cancels the tap. An unpinned one is closed and the tap
            // continues, while a pinned one stays open next to the new list.
            if (editor.toolPopup != null) {
                if (editor.toolPopup.busy) {
                    editor.verticalAlignButton.setBackgroundResource(R.raw.veralign);
                    System.gc();
                    editor.touchBusy = false;
                    return true;
                }
                if (!editor.toolPopup.pinned) {
                    editor.toolPopup.dismiss();
                    editor.toolPopup = null;
                }
            }
            if (editor.panelPopup != null) {
                if (editor.panelPopup.busy) {
                    editor.verticalAlignButton.setBackgroundResource(R.raw.veralign);
                    System.gc();
                    editor.touchBusy = false;
                    return true;
                }
                if (!editor.panelPopup.pinned) {
                    editor.panelPopup.dismiss();
                    editor.panelPopup = null;
                }
            }
            // An option popup blocks the tap if it is pinned or busy; otherwise it is closed
            // before the align list opens.
            if (editor.optionPopup != null) {
                if (editor.optionPopup.pinned || editor.optionPopup.busy) {
                    editor.verticalAlignButton.setBackgroundResource(R.raw.veralign);
                    System.gc();
                    editor.touchBusy = false;
                    return true;
                }
                // a second tap on the same popup kind just closes it
                if (editor.optionPopup.state == 4) {
                    editor.optionPopup.dismiss();
                    editor.optionPopup = null;
                    editor.verticalAlignButton.setBackgroundResource(R.raw.veralign);
                    System.gc();
                    editor.touchBusy = false;
                    return true;
                }
                editor.optionPopup.dismiss();
                editor.optionPopup = null;
            }
            // The list is anchored at the button's screen x and the toolbar row's bottom and is
            // 200 by 200 scaled per axis, so with scaleX 1.5 it is 300 pixels wide.
            int[] location = new int[2];
            editor.verticalAlignButton.getLocationOnScreen(location);
            // State 4 marks this popup as the align list, which the state check above uses to
            // recognise a repeat tap.
            editor.optionPopup = new ListPopup(editor.context,
                    new String[] { "Top", "Center", "Bottom" } ,
                    (byte) 4,
                    EditorToolbar.instance,
                    new AlignChoiceCallback(this));
            editor.optionPopup.showAt(location[0],
                    editor.toolbarRow.getBottom(),
                    (int) (200 * MainOffice.scaleX),
                    (int) (200 * MainOffice.scaleY),
                    editor.verticalAlignButton.getWidth());
            editor.verticalAlignButton.setBackgroundResource(R.raw.veralign);
            System.gc();
            editor.touchBusy = false;
            return true;
        } else {
            editor.verticalAlignButton.setBackgroundResource(R.raw.veralign);
            System.gc();
            editor.touchBusy = false;
        }
        return false;
    }
}
