package valdeDex;

/** Started once with the first text box edited: loads the spell checker when none is loaded. */
class SpellCheckTask extends Thread {
    final PptTextEditor owner;

    SpellCheckTask(PptTextEditor owner) {
        this.owner = owner;
        setDaemon(true);
    }

    @Override
    public void run() {
        if (PptTextEditor.spellChecker == null) {
            new SpellLoader(owner, 30, 2, 5).run();
        }
    }
}
