/*
 * Maps the string picked in the page-action menu, by comparing it with the four PAGE_ACTIONS
 * entries, to turning one page forward or back, inserting a page break or deleting the current
 * page.
 */
package sibling.android.Office;

import sibling.android.ui.NameInputListener;

/** A pick in the page-action menu. */
class PageActionListener extends NameInputListener {
    final EditorActivity owner;

    PageActionListener(EditorActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onInput(String s) {
        PageEditor editor = EditorActivity.editor;
        // A dismissed menu (null) or a missing editor does nothing, and a string matching no entry
        // falls through all four tests.
        if (s == null || editor == null) return;
        if (s.equals(EditorActivity.PAGE_ACTIONS[0])) owner.turnTo(editor.currentPage + 1);
        else if (s.equals(EditorActivity.PAGE_ACTIONS[1])) owner.turnTo(editor.currentPage - 1);
        else if (s.equals(EditorActivity.PAGE_ACTIONS[2])) editor.insertPageBreak();
        else if (s.equals(EditorActivity.PAGE_ACTIONS[3])) editor.deletePage();
    }
}
