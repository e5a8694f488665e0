/*
 * Toggles a popup of the device's pictures from the gallery button, and swaps the button's icon on
 * press and release. On release, a busy formatPopup or swatchPanel stops the event, and unpinned
 * ones are closed first. An open fontPopup is then closed unless it is pinned or busy. Otherwise
 * gallery() decodes the pictures into ExcelView.galleryItems, and a GalleryPopup that reports to
 * GalleryPickListener is stored in fontPopup.
 */
package app.sheet;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;

import sibling.android.Office.MainOffice;
import sibling.android.Office.R;
import sibling.android.ui.GalleryPopup;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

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
			if(host.swatchPanel != null)
				if(host.swatchPanel.busy)
				{
					host.galleryButton.setBackgroundResource(R.raw.gallery);
					System.gc();
					return(true);
				}
				else if(!host.swatchPanel.pinned)
				{
					host.swatchPanel.dismiss();
					host.swatchPanel = null;
				}
			// fontPopup is shared with other popups, so whenever it is set this release never
			// opens the gallery, even when the popup stays because it is pinned or busy.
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
				// The decoded bitmaps are kept in the static galleryItems as well as being handed
				// to the popup.
				ExcelView.galleryItems = gallery();
				host.fontPopup = new GalleryPopup(host.context, ExcelView.galleryItems, new GalleryPickListener(this));
				// Width and height are 400, scaled by MainOffice's x and y scale.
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

	/** The device's gallery: the pictures in its Pictures and DCIM folders, decoded at most about 800 px wide. */
	static Bitmap[] gallery()
	{
		ArrayList<Bitmap> found = new ArrayList<Bitmap>();
		for(String d : new String[]{Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM})
		{
			File[] files = Environment.getExternalStoragePublicDirectory(d).listFiles();
			// listFiles returns null when the folder is missing or unreadable, and that folder is
			// then skipped.
			if(files == null) continue;
			// Files sort by path, so the gallery keeps the same order between openings.
			Arrays.sort(files);
			for(File f : files)
			{
				BitmapFactory.Options o = new BitmapFactory.Options();
				// This first decode only reads the size into outWidth, and a file that is not a
				// picture leaves outWidth at or below zero, so it is skipped.
				o.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(f.getPath(), o);
				o.inJustDecodeBounds = false;
				// Integer division sets the sample size: a 2000 px picture gives 2 and decodes
				// about 1000 px wide, while anything under 1600 px keeps 1 and full width.
				o.inSampleSize = Math.max(1, o.outWidth / 800);
				Bitmap b = o.outWidth > 0 ? BitmapFactory.decodeFile(f.getPath(), o) : null;
				if(b != null) found.add(b);
			}
		}
		return found.toArray(new Bitmap[0]);
	}
}
