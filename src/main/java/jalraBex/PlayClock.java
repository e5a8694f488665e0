package jalraBex;

/** Playback's clock: notifies PaintPanel.playLock every 600 ms while playing, and once more after. */
class PlayClock extends Thread {
	final PaintPanel owner;

	PlayClock(PaintPanel owner) {
		this.owner = owner;
		setDaemon(true);
	}

	@Override
	public void run() {
		do {
			try {
				sleep(600);
			} catch (InterruptedException e) {
				return;
			}
			synchronized (PaintPanel.playLock) {
				owner.playSignal = true;
				PaintPanel.playLock.notifyAll();
			}
		} while (owner.playing);
	}
}
