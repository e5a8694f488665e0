/*
 * Handles the password typed for an encrypted file. It decrypts the file into a copy in the app's
 * files folder, points the file browser's selection at that copy and reloads, keeping the original
 * in tempFile so that FileLoadThread can restore it after reading.
 */
package app.sheet;

import android.widget.Toast;

import java.io.File;

import app.crypto.FileEncryption;
import sibling.android.Office.MainOffice;

@SuppressWarnings("all")
class PasswordEntryCallback extends sibling.android.ui.NameInputListener
{
   final PasswordPromptRunnable owner;

   PasswordEntryCallback(PasswordPromptRunnable passwordpromptrunnable)
   {
      owner = passwordpromptrunnable;
   }

   @Override
   public void onInput(String s)
   {
      // A null entry does nothing.
      if(s != null)
         try
         {
            // decrypt into a private copy and load that instead of the original
            File file = MainOffice.fileBrowser.selectedFile;
            File file1 = new File(owner.owner.context.getFilesDir(), file.getName());
            // createNewFile leaves an existing file of the same name in place, and the decrypted
            // content is written to it either way.
            file1.createNewFile();
            FileEncryption.write(file1, FileEncryption.decrypt(MainOffice.fileBrowser.selectedFile, s));
            owner.owner.tempFile = owner.owner.file = MainOffice.fileBrowser.selectedFile;
            MainOffice.fileBrowser.selectedFile = file1;
            owner.owner.showProgress("Loading " + MainOffice.fileBrowser.selectedFile.getName() + "...");
            // password now holds it. Being non-null, it tells FileLoadThread to clean
            // up the decrypted copy.
            owner.owner.password = s;
            owner.owner.reloadWorkbook();
         }
         catch(Throwable throwable)
         {
            // If decrypt throws, no field has changed yet, so the selection still points at the
            // original file. Any other failure clears the selection and both file fields.
            if("not verified".equals(throwable.getMessage()))
            {
               Toast.makeText(owner.owner.context, "Wrong password, please try again", Toast.LENGTH_SHORT).show();
               owner.owner.postUpdate();
            } 
            else
            {
               owner.owner.tempFile = owner.owner.file = MainOffice.fileBrowser.selectedFile = null;
               Toast.makeText(owner.owner.context, "Couldn't open the requested file, please try again. Error(381)", Toast.LENGTH_SHORT).show();
               throwable.printStackTrace();
            }
         }
   }
}
