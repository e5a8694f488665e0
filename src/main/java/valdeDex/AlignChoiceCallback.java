/*
 * Applies the Top, Center or Bottom choice from the align list to the selected shape as state 0, 1
 * or 2, then redraws the editor.
 */
package valdeDex;

import java.util.ArrayList;

import sibling.android.ui.NameInputListener;

class AlignChoiceCallback extends NameInputListener {
    final AlignTouchListener alignListener;

    AlignChoiceCallback(AlignTouchListener alignListener) {
        this.alignListener = alignListener;
    }

    @Override
    public void onInput(String state) {
        // A null answer only drops the popup reference and changes no shape.
        if (state != null) {
            try {
                alignListener.editor.optionPopup.dismiss();
                alignListener.editor.optionPopup = null;
            } catch (Throwable o) {
            }
            // Only the first selected shape in list order changes; an unrecognised string still
            // stops the loop, with nothing set.
            for (Shape shp: (ArrayList<Shape>) alignListener.editor.slideView.shapes) {
                if (shp.selected) {
                    if (state.equals("Top")) {
                        shp.setState((byte) 0);
                    } else if (state.equals("Center")) {
                        shp.setState((byte) 1);
                    } else if (state.equals("Bottom")) {
                         shp.setState((byte) 2);
                    }
                    break;
                }
            }
            alignListener.editor.invalidate();
        } else {
            alignListener.editor.optionPopup = null;
        }
    }
}
