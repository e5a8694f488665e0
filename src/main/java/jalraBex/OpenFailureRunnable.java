package jalraBex;

/** A file downloaded from Dropbox could not be opened. */
class OpenFailureRunnable extends MessageToast {
	OpenFailureRunnable(DropboxStatusListener owner) {
		super(owner.parent.parent.parent, "There was a problem opening this file, please try again");
	}
}
