package jalraBex;

import android.view.View;

import java.io.File;

/** A button of the overwrite question: Yes saves over file, No (file null) goes back to the chooser. */
class OverwriteClickListener implements View.OnClickListener {
	final PaintPanel owner;
	private final File file;

	OverwriteClickListener(PaintPanel owner, File file) {
		this.owner = owner;
		this.file = file;
	}

	@Override
	public void onClick(View v) {
		owner.confirmDialog.dismiss();
		owner.confirmDialog = null;
		if (file != null) owner.saveAs(file);
	}
}
