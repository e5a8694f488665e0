package jalraBex;

/** The Dropbox folder could not be listed. */
class ConnectFailureRunnable extends MessageToast {
	ConnectFailureRunnable(DropboxConnectThread owner) {
		super(owner.parent.parent.parent, "An Error occured while trying to connect to the DropBox server, please try again");
	}
}
