/*
 * Carries out the choice from a text menu list or from the link dialog, selected by kind. Nothing
 * is applied when the input is null or no text is being edited. Otherwise the pick becomes a style
 * command, a size, a font, a link or a clipboard action on the slide's PptTextEditor. It can also
 * open a further list whose pick comes back here with kind 1 or 2. Both the slide view and the
 * editor are redrawn afterwards.
 */
package valdeDex;

import java.util.ArrayList;

import sibling.android.ui.InputDialog;
import sibling.android.ui.NameInputListener;

/** The pick of a text menu list: kind 0 the menu itself, 1 a size, 2 a font, 3 the link typed. */
class TextMenuCallback extends NameInputListener {
    final EditorToolbar editor;
    final int kind;

    TextMenuCallback(EditorToolbar editor, int kind) {
        this.editor = editor;
        this.kind = kind;
    }

    @Override
    public void onInput(String s) {
        // Kind 3 comes from the link dialog, so the list popup reference is left as it is.
        if (kind != 3) {
            editor.optionPopup = null;
        }
        PptTextEditor text = editor.slideView.textEditor;
        if (s == null || !Shape.editingText) {
            return;
        }
        if (kind == 1) {
            editor.textSize(Integer.parseInt(s));
        } else if (kind == 2) {
            editor.textFont(s);
        } else if (kind == 3) {
            text.setUrl(s);
        } else {
            int action = java.util.Arrays.asList(EditorToolbar.TEXT_ACTIONS).indexOf(s);
            // The first three actions send commands 61, 60 and 62 and set the matching toolbar
            // button.
            if (action < 3) {
                text.applyStyleCommand(new int[] {61, 60, 62}[action]);
                EditorToolbar.setbut(new int[] {61, 60, 62}[action]);
            } else if (action == 3) {
                new SwatchPopup(editor.context, 0, editor.iconSize / 2, new TextColorListener(editor))
                        .show(0, editor.toolbarRow.getBottom(), editor.iconSize / 2 * 9, editor.iconSize / 2, editor.iconSize / 2);
            } else if (action == 4) {
                TextMenuTouchListener.open(editor, EditorToolbar.SIZES, 1);
            } else if (action == 5) {
                ArrayList<String> fonts = new ArrayList<String>();
                fonts.add("Default");
                try {
                    // Font names are the .ttf assets at the asset root without the extension, so
                    // Serif.ttf is listed as Serif. If listing fails, only Default is offered.
                    for (String f : editor.context.getAssets().list("")) {
                        if (f.endsWith(".ttf")) {
                            fonts.add(f.substring(0, f.length() - 4));
                        }
                    }
                } catch (Throwable e) {
                }
                TextMenuTouchListener.open(editor, fonts.toArray(new String[0]), 2);
            } else if (action == 6) {
                if (text.hasSelection) {
                    String url = text.getUrlName();
                    // The dialog is prefilled with the selection's current link, or left empty
                    // when there is none.
                    new InputDialog(editor.context, url == null ? "" : url, "Link address", new TextMenuCallback(editor, 3))
                            .show((int) (300 * sibling.android.Office.MainOffice.scaleX), -2);
                }
            } else if (action == 7) {
                text.copySelection();
            } else if (action == 8) {
                text.cutSelection();
            } else if (action == 9) {
                text.pasteClipboard();
            } else if (action == 12) {
                text.applyStyleCommand(247);
                text.applyStyleCommand(248);
            } else {
                // Every remaining action lands here, not only 10 and 11: action 10 sends 245 and
                // all others send 246.
                text.applyStyleCommand(action == 10 ? 245 : 246);
            }
        }
        editor.slideView.invalidate();
        text.invalidate();
    }
}
