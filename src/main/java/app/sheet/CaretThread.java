package app.sheet;

/** Asks the blinker to flip the caret every half second until the highlight goes or the bar is released. */
class CaretThread extends Thread {
    final SpellEditText owner;

    CaretThread(SpellEditText owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        while (owner.highlightOn && owner.blinkHandler != null && owner.text != null) {
            owner.blinkHandler.sendEmptyMessage(0);
            synchronized (owner.lock) {
                try {
                    owner.lock.wait(500);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
