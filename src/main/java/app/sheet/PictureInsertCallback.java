/*
 * Receives the bitmap for a picture insert. A null bitmap is skipped, insert errors are reported
 * with a toast, and picturePopup is cleared in every case.
 */
package app.sheet;

import android.graphics.Bitmap;
import android.widget.Toast;

import sibling.android.ui.BitmapCallback;

@SuppressWarnings("all")
class PictureInsertCallback extends BitmapCallback
{
   final ExcelView owner;
   
   PictureInsertCallback(ExcelView excelview)
   {
      owner = excelview;
   }

   @Override
   public void onBitmap(Bitmap bitmap)
   {
      if(bitmap != null)
         try
         {
            owner.sheetView.insertPicture(bitmap);
         }
         catch(Throwable throwable)
         {
            Toast.makeText(owner.context, "Error while adding the picture please try again", Toast.LENGTH_LONG).show();
         }
      owner.picturePopup = null;
   }
}
