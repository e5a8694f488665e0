package app.sheet;

import android.view.MotionEvent;
import android.view.View;

import sibling.android.Office.MainOffice;
import sibling.android.Office.R;
import sibling.android.ui.GalleryPopup;

/**
 * Gallery toolbar button. The gallery popup is kept in the fontPopup field.
 */
class GalleryTouchListener implements View.OnTouchListener
{
	final ExcelView host;
	GalleryTouchListener(final ExcelView host){this.host = host;}

	@Override
	public boolean onTouch(final View arg0, final MotionEvent arg1)
	{
		boolean finishedHandling = false;

		if(arg1.getAction() == MotionEvent.ACTION_DOWN)
		{
			host.galleryButton.setBackgroundResource(R.raw.galleryon);
			finishedHandling = true;
		}
		else if(arg1.getAction() == MotionEvent.ACTION_UP)
		{
			// A busy popup blocks the gallery, and the release is consumed with nothing else done.
			// Unpinned idle popups are closed before the gallery opens.
			if(host.formatPopup != null)
				if(host.formatPopup.busy)
				{
					host.galleryButton.setBackgroundResource(R.raw.gallery);
					System.gc();
					return(true);
				}
				else if(!host.formatPopup.pinned)
				{
					host.formatPopup.dismiss();
					host.formatPopup = null;
				}
			if(host.menuPanelAlt != null)
				if(host.menuPanelAlt.busy)
				{
					host.galleryButton.setBackgroundResource(R.raw.gallery);
					System.gc();
					return(true);
				}
				else if(!host.menuPanelAlt.pinned)
				{
					host.menuPanelAlt.dismiss();
					host.menuPanelAlt = null;
				}
			// A release while the gallery is already open never opens a second one. It only closes
			// the gallery if it is unpinned and idle.
			if(host.fontPopup != null)
				if(!host.fontPopup.pinned && (!host.fontPopup.busy))
				{
					host.fontPopup.dismiss();
					host.fontPopup = null;
					host.galleryButton.setBackgroundResource(R.raw.gallery);
					System.gc();
					finishedHandling = true;
				}
				else
				{
					host.galleryButton.setBackgroundResource(R.raw.gallery);
					System.gc();
					finishedHandling = true;
				}
			else
			{
				final int[] p = new int[2];
				host.galleryButton.getLocationOnScreen(p);
				// A new popup is built on each open. GalleryPickListener dismisses it and clears
				// fontPopup.
				host.fontPopup = new GalleryPopup(host.context, ExcelView.galleryItems, new GalleryPickListener(this));
				host.fontPopup.showAt(p[0], host.tableLayout.getBottom(), (int)(MainOffice.scaleX * 400), (int)(MainOffice.scaleY * 400), host.galleryButton.getWidth());
				host.galleryButton.setBackgroundResource(R.raw.gallery);
				System.gc();
				finishedHandling = true;
			}
		}
		else
		{
			host.galleryButton.setBackgroundResource(R.raw.gallery);
			System.gc();
			host.dirtyFlag = false;
		}

		return(finishedHandling);
	}
}
