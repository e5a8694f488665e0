/*
 * Checks the callback contract of the app's small dialogs and popups: InputDialog, ConfirmDialog,
 * DropdownMenu and ListPopup. Every listener here appends to the shared answers list, so a test
 * can assert the exact sequence of results. Text answers are strings, with null for Cancel, Back
 * or a dismissed list popup; menu answers are row indexes, with -1 when the menu closes without a
 * pick. Buttons are found by their visible text and clicked as a user would.
 */
package sibling.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import sibling.android.Office.ConfirmDialog;
import sibling.android.Office.MainOffice;
import sibling.android.common.DropdownMenu;
import sibling.android.common.MenuItems;
import sibling.android.common.MenuListener;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    Activity activity;
    final List<Object> answers = new ArrayList<Object>();

    class Texts extends NameInputListener {
        @Override
        public void onInput(String s) {
            answers.add(s);
        }
    }

    class Rows extends MenuListener {
        @Override
        public void onItemSelected(int index) {
            answers.add(index);
        }
    }

    class Click implements View.OnClickListener {
        final String word;

        Click(String word) {
            this.word = word;
        }

        @Override
        public void onClick(View v) {
            answers.add(word);
        }
    }

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainOffice.class).setup().get();
    }

    /**
     * Depth-first search that returns the first match. A null text matches any view of the type;
     * when text is given, the cast assumes that type is a TextView or one of its subclasses.
     */
    static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || ((TextView) root).getText().toString().equals(text))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View content(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void inputOkHandsTheTypedTextAndCancelHandsNull() {
        new InputDialog(activity, "old", "Name", new Texts()).show(300, 250);
        Dialog dialog = ShadowDialog.getLatestDialog();
        find(content(dialog), EditText.class, null).setText("Sales");
        // OK hands over the typed text and closes the dialog.
        find(content(dialog), TextView.class, "OK").performClick();
        idle();
        assertEquals("Sales", answers.get(0));
        assertTrue(!dialog.isShowing());

        new InputDialog(activity, "", "Name", new Texts()).show(300, 250);
        // Cancel adds a null answer, so the list then holds exactly two entries.
        find(content(ShadowDialog.getLatestDialog()), TextView.class, "Cancel").performClick();
        idle();
        assertEquals(2, answers.size());
        assertNull(answers.get(1));
    }

    @Test
    public void expandedDialogStaysOpenForAMendAndBackHandsNull() {
        // setChoices with "Two" preselected answers "Two" on show, before anything is pressed;
        // that answer is removed so index 0 then refers to the OK below.
        InputDialog dialog = new InputDialog(activity, "A1", "Index", new Texts()).setChoices("Two", new String[] {"One", "Two"}, new Texts()).setExpanded(true);
        dialog.show(300, 250);
        idle();
        assertEquals("Two", answers.remove(0));
        // While expanded, OK hands over the field's text "A1" but the dialog stays open; Back then
        // adds null.
        find(content(dialog), TextView.class, "OK").performClick();
        idle();
        assertTrue(dialog.isShowing());
        dialog.onBackPressed();
        idle();
        assertEquals("A1", answers.get(0));
        assertNull(answers.get(1));
    }

    @Test
    public void confirmButtonReachesItsListener() {
        ConfirmDialog dialog = new ConfirmDialog(activity, "File Exist", "OverWrite ?");
        dialog.setPositive(activity, new Click("yes")).setNegative(activity, new Click("no"));
        dialog.show();
        // Only No is pressed, so only the negative listener's word is recorded.
        find(content(dialog), TextView.class, "No").performClick();
        assertEquals("no", answers.get(0));
    }

    @Test
    public void menuPickHandsTheRowAndClosingHandsMinusOne() {
        new DropdownMenu(activity, new MenuItems(activity), 1, new Rows()).showAt(10, 40, 200, 300, 50);
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Row 3 of the menu reads "Log out".
        assertEquals("Log out", list.getAdapter().getItem(3));
        // Three popups give three answers in order: the row pick gives 1, the dismissed ListPopup
        // gives null, and the menu closed by dismiss() gives -1.
        list.performItemClick(list, 1, 1);
        new ListPopup(activity, new String[] {"Sort ascending"}, new Texts()).showAt(10, 40, 200, 300, 50);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        DropdownMenu menu = new DropdownMenu(activity, new MenuItems(activity), 1, new Rows());
        menu.showAt(10, 40, 200, 300, 50);
        menu.dismiss();
        assertEquals(1, answers.get(0));
        assertNull(answers.get(1));
        assertEquals(-1, answers.get(2));
        assertEquals(3, answers.size());
    }
}
