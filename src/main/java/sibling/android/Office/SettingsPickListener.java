/*
 * Matches a picked settings row by its opening word and passes that key's index to
 * MainOffice.changeSetting; a null or unmatched row changes nothing.
 */
package sibling.android.Office;

import sibling.android.ui.NameInputListener;

/** A row picked in the app settings list. */
class SettingsPickListener extends NameInputListener {
    /**
     * The index into this array is the number changeSetting receives. No key is a prefix of
     * another, so a row matches at most one.
     */
    static final String[] KEYS = {"Toolbar", "Dropbox", "Icon", "Two", "Spell", "Auto", "Double"};
    final MainOffice owner;

    SettingsPickListener(MainOffice owner) {
        this.owner = owner;
    }

    @Override
    public void onInput(String s) {
        for (int i = 0; s != null && i < KEYS.length; i++) {
            if (s.startsWith(KEYS[i])) owner.changeSetting(i);
        }
    }
}
