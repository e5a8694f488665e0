package jalraBex;

/** A file downloaded from Dropbox could not be opened. */
class SaveFailureRunnable extends MessageToast {
	SaveFailureRunnable(DropboxStatusListener owner) {
		super(owner.parent.parent.parent, "There was a problem opening this file, please try again");
	}
}
