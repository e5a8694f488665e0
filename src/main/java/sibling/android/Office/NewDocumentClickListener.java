package sibling.android.Office;

import android.view.View;

/** New Document: the word processor with an empty page. */
class NewDocumentClickListener implements View.OnClickListener {
    final MainOffice owner;

    NewDocumentClickListener(MainOffice owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.wordEditor().newDocument();
    }
}
