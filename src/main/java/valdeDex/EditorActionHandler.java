package valdeDex;

import android.view.KeyEvent;
import android.widget.TextView;

/** The keyboard's action key: left to the editor's own key handling. */
class EditorActionHandler implements TextView.OnEditorActionListener {
    final PptTextEditor owner;

    EditorActionHandler(PptTextEditor owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return false;
    }
}
