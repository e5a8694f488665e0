package app.sheet;

/** Hands a save's result to its listener on the main thread. */
class SaveResultRunnable implements Runnable {
	final SaveThread owner;

	SaveResultRunnable(SaveThread owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.listener.onResult(owner.ok);
	}
}
