package jalraBex;

/** The attachment could not be written. */
class FileErrorRunnable extends MessageToast {
	FileErrorRunnable(EmailAttachThread owner) {
		super(owner.parent.parent, "An error occured while Saving this file, please try again");
	}
}
