/*
 * Closes the gallery popup, which the gallery button stores in fontPopup, and passes a chosen
 * bitmap that is not null to showPictureDialog.
 */
package app.sheet;

import android.graphics.Bitmap;

import sibling.android.ui.PictureCallback;

class GalleryPickListener extends PictureCallback
{
	final GalleryTouchListener host;
	GalleryPickListener(final GalleryTouchListener host){this.host = host;}

	@Override
	public void onPictureSelected(final Bitmap b)
	{
		host.host.fontPopup.dismiss();
		host.host.fontPopup = null;
		if(b != null) host.host.showPictureDialog(b);
	}
}
