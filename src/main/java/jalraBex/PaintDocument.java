package jalraBex;

/** The page's document state: its mode, whether it is saved, whether it is frozen, and its text tool. */
class PaintDocument {
	Object mode = new EditMode();
	volatile boolean saved = true;
	/** A frozen page takes no touches and no cut, paste or gradient. */
	boolean frozen;
	final TextTool editor;

	PaintDocument(TextTool editor) {
		this.editor = editor;
	}

	void toggleFreeze() {
		frozen = !frozen;
	}
}
