package valdeDex;

/** Started once with the first text box edited: has the editor repainted with its layouts in. */
class SpellCheckTask extends Thread {
    final PptTextEditor owner;

    SpellCheckTask(PptTextEditor owner) {
        this.owner = owner;
        setDaemon(true);
    }

    @Override
    public void run() {
        owner.repaintHandler.sendEmptyMessage(0);
    }
}
