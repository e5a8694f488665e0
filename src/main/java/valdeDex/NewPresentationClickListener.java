package valdeDex;

import android.view.View;

import sibling.android.Office.MainOffice;

/** The main screen's New Presentation: the presentation screen with one blank slide. */
public class NewPresentationClickListener implements View.OnClickListener {
    final MainOffice owner;

    public NewPresentationClickListener(MainOffice owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.setContentView(new EditorToolbar(owner, MainOffice.iconSize, MainOffice.twoRows));
    }
}
