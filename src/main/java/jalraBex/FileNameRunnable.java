package jalraBex;

/** Fills the Save As chooser's name field with a picked file's name. */
class FileNameRunnable implements Runnable {
	final PaintPanel owner;
	private final String name;

	FileNameRunnable(PaintPanel owner, String name) {
		this.owner = owner;
		this.name = name;
	}

	@Override
	public void run() {
		if (owner.fileDialog != null) owner.fileDialog.setFileName(name);
	}
}
