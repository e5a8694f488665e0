package jalraBex;

/** Dropbox Save (menu 2) with no remote file yet: the same save chooser as Save As. */
class DropboxFirstSaveThread extends DropboxSaveAsThread {
	DropboxFirstSaveThread(DropboxMenuListener parent) {
		super(parent);
	}
}
