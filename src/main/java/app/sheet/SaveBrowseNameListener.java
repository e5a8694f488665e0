/*
 * Interprets each string returned by the save chooser built in SaveBrowseRunnable. Marker strings
 * change settings or create a folder: a new-folder request, a format switch, or clearing or
 * setting the password. Any other non-blank name is saved. If a matching .xlsx or .xls file
 * already exists on Dropbox, a ConfirmDialog asks first; otherwise the sync starts with false. A
 * null input means the chooser was closed.
 */
package app.sheet;

import android.widget.Toast;

import java.io.File;

import sibling.android.Office.ConfirmDialog;
import sibling.android.ui.NameInputListener;

class SaveBrowseNameListener extends NameInputListener {
    final SaveBrowseRunnable outer;

    SaveBrowseNameListener(SaveBrowseRunnable savebrowserunnable) {
        outer = savebrowserunnable;
    }

    @Override
    public void onInput(String s) {
        // Null skips to the tail, which sets dropboxDialogClosed, drops saveDialog and clears
        // dropboxBusy.
        if (s != null) {
            // A blank name only shows a toast, then falls through to the same tail that drops
            // saveDialog and clears dropboxBusy.
            if(s.trim().length() != 0) {
                if(s.indexOf("%newDir$") == -1) {
                    if(s.indexOf("&%doc") == -1) {
                        if(s.indexOf("%unPassword$") == -1) {
                            if(s.indexOf("%password$") == -1) {
                                // Both extensions are checked, whichever format is set. With
                                // xlsxFormat on and s = report, the checks are report.xlsx and
                                // report.xls; with s = report.xlsx, they are report.xlsx and
                                // report.xlsx.xls.
                                if(outer.outer.outer.owner.activity.dropbox.exists((outer.outer.outer.owner.activity.xlsxFormat && s.indexOf(".xlsx") > 0) ? s : s + ".xlsx") || outer.outer.outer.owner.activity.dropbox.exists((!outer.outer.outer.owner.activity.xlsxFormat && s.indexOf(".xls") > 0) ? s : s + ".xls")) {
                                    outer.outer.outer.owner.activity.menuPanel = new ConfirmDialog(outer.outer.outer.owner.activity.context, "File Exist", "OverWrite ?");
                                    outer.outer.outer.owner.activity.menuPanel.setPositive(outer.outer.outer.owner.activity.context, new SaveBrowseOverwriteConfirmListener(this, s)).setNegative(outer.outer.outer.owner.activity.context, new SaveBrowseOverwriteCancelListener(this));
                                    // The prompt cannot be cancelled, so one of its two buttons
                                    // has to close it.
                                    outer.outer.outer.owner.activity.menuPanel.setCancelable(false);
                                    outer.outer.outer.owner.activity.menuPanel.show();
                                    // Returning here keeps saveDialog and leaves dropboxBusy set;
                                    // SaveBrowseOverwriteConfirmListener clears dropboxBusy once
                                    // it starts the save.
                                    return;
                                } else {
                                    if(outer.outer.outer.owner.activity.saveDialog != null) {
                                        // The chooser is closed only if it is still referenced;
                                        // the reference is cleared either way.
                                        outer.outer.outer.owner.activity.saveDialog.dismiss();
                                    }
                                    outer.outer.outer.owner.activity.saveDialog = null;
                                    outer.outer.outer.owner.activity.showProgress(" Saving ...");
                                    if(outer.outer.outer.owner.activity.xlsxFormat) {
                                        // tempFile holds only a name at this point. The extension
                                        // is added unless it is found after index 0, so report
                                        // becomes report.xlsx.
                                        outer.outer.outer.owner.activity.tempFile = new File((s.indexOf(".xlsx") > 0) ? s : s + ".xlsx");
                                    } else {
                                        outer.outer.outer.owner.activity.tempFile = new File((s.indexOf(".xls") > 0) ? s : s + ".xls");
                                    }
                                    // Passes false here; the overwrite confirm path passes true
                                    // after a name clash.
                                    outer.outer.outer.startSync(false);
                                    System.gc();
                                    outer.outer.outer.owner.activity.dropboxBusy = false;
                                }
                            } else {
                                // Keeps everything after the first 10 characters, the length of
                                // the marker. So %password$abc gives abc when the marker starts
                                // the string.
                                outer.outer.outer.owner.activity.password = s.substring(10, s.length());
                                outer.outer.outer.owner.activity.dropboxBusy = false;
                                return;
                            }
                        } else {
                            // Clearing the password makes the next chooser be built with its
                            // password flag off, since the runnables pass password != null.
                            outer.outer.outer.owner.activity.password = null;
                            outer.outer.outer.owner.activity.dropboxBusy = false;
                            return;
                        }
                    } else {
                        // Any x anywhere in the string turns xlsx on, so &%docx selects xlsx and
                        // &%doc selects xls.
                        if(s.indexOf("x") != -1) {
                            outer.outer.outer.owner.activity.xlsxFormat = true;
                        } else {
                            outer.outer.outer.owner.activity.xlsxFormat = false;
                        }
                        outer.outer.outer.owner.activity.dropboxBusy = false;
                        return;
                    }
                } else {
                    // The folder name is the text after the first space, trimmed, so %newDir$
                    // Reports gives Reports. Without a space, indexOf returns -1 and the whole
                    // string is used.
                    String s1 = s.substring(s.indexOf(" ") + 1, s.length()).trim();
                    try {
                        outer.outer.outer.owner.activity.dropbox.createFolder(s1);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                        // Folder creation errors are printed and shown as a toast, and the chooser
                        // reference is kept.
                        Toast.makeText(outer.outer.outer.owner.activity.context, "An Error occured while trying to create the requsested Directory", Toast.LENGTH_LONG).show();
                    }
                    System.gc();
                    outer.outer.outer.owner.activity.dropboxBusy = false;
                    return;
                }
            } else {
                Toast.makeText(outer.outer.outer.owner.activity.context, "Please enter a name for this file first", Toast.LENGTH_LONG).show();
            }
        } else {
            outer.outer.outer.owner.activity.dropboxDialogClosed = true;
        }
        // Reached only for null or blank input; the reference is dropped without calling dismiss.
        outer.outer.outer.owner.activity.saveDialog = null;
        System.gc();
        outer.outer.outer.owner.activity.dropboxBusy = false;
    }
}
