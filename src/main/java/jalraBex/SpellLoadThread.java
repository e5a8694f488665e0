package jalraBex;

import sibling.android.Office.SpellChecker;

/** Loads the spell checker's word list for the text tool, once for every page. */
class SpellLoadThread extends Thread {
	private static SpellChecker loaded;
	final PaintPanel owner;

	SpellLoadThread(PaintPanel owner) {
		this.owner = owner;
		setDaemon(true);
	}

	@Override
	public void run() {
		try {
			if (loaded == null) loaded = new SpellChecker(owner.activity, 20, 2, 5);
			owner.document.editor.spellChecker = loaded;
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
}
