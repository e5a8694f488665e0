package jalraBex;

/** The Dropbox session reported an error. */
class DropboxErrorRunnable extends MessageToast {
	DropboxErrorRunnable(DropboxStatusListener owner) {
		super(owner.parent.parent.parent, "An Error Occured while communicating with DropBox Server, Please try Again");
	}
}
