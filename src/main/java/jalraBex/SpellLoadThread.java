package jalraBex;

import sibling.android.Office.SpellChecker;

/** Loads the spell checker's word list for the text tool. */
class SpellLoadThread extends Thread {
	final PaintPanel owner;

	SpellLoadThread(PaintPanel owner) {
		this.owner = owner;
		setDaemon(true);
	}

	@Override
	public void run() {
		try {
			owner.document.editor.spellChecker = new SpellChecker(owner.activity, 20, 2, 5);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
}
