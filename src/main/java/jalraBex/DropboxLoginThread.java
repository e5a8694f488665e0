package jalraBex;

/** Dropbox Save (menu 2) with no remote file yet: the same save chooser as Save As. */
class DropboxLoginThread extends DropboxAuthThread {
	DropboxLoginThread(DropboxMenuListener parent) {
		super(parent);
	}
}
