/*
 * Builds one SpellChecker into the static PptTextEditor.spellChecker, shared by every editor, on a
 * daemon thread that does not keep the process alive.
 */
package valdeDex;

import sibling.android.Office.SpellChecker;

/** Builds the text editors' shared spell checker off the main thread. */
class SpellLoader extends Thread {
    final PptTextEditor owner;
    private final int maxWordLength, minWordLength, suggestionCount;

    SpellLoader(PptTextEditor owner, int maxWordLength, int minWordLength, int suggestionCount) {
        this.owner = owner;
        this.maxWordLength = maxWordLength;
        this.minWordLength = minWordLength;
        this.suggestionCount = suggestionCount;
        setDaemon(true);
    }

    @Override
    public void run() {
        try {
            PptTextEditor.spellChecker = new SpellChecker(owner.context, maxWordLength, minWordLength, suggestionCount);
        } catch (Throwable e) {
            // On any failure the field stays null and the error toast is posted to the editor's
            // view.
            PptTextEditor.spellChecker = null;
            owner.post(new SpellErrorToast(owner));
        }
    }
}
