/*
 * Handles taps in a FileBrowser list. While an entry is being renamed, any tap commits the typed
 * name on disk. Otherwise id 0 moves to the parent directory, id 1 (when canGoUp) jumps to
 * owner.rootDir, a directory entry descends into it, and a file entry becomes owner.selectedFile.
 * After navigating or choosing a file, it wakes a thread waiting on a monitor chosen by
 * owner.mode; refreshNeeded or selectedFile is set first so the woken thread finds it. The rename
 * path never wakes anyone.
 */
package sibling.android.Office;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import media.MediaDuration;
import valdeDex.EditorToolbar;
import app.sheet.ExcelView;

import java.io.File;

class FileItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final FileBrowser owner;
    /**
     * Entry names, handed back unchanged to every loadDirectory call this listener makes.
     */
    private final String[] names;
    /**
     * Set when the list was built with the root-jump entry at id 1. When moving to the parent,
     * owner.canGoUp rather than this field decides the flag passed on.
     */
    private final boolean canGoUp;
    /**
     * Directory the list was built for. Navigation and file choice resolve names against it, while
     * the rename branch uses owner.currentDir instead.
     */
    private final File currentDir;

    FileItemClickListener(FileBrowser owner, String[] names, boolean canGoUp, File currentDir) {
        this.owner = owner;
        this.names = names;
        this.canGoUp = canGoUp;
        this.currentDir = currentDir;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // A pending rename (selectedPosition not -1) takes priority: a tap on any row commits the
        // name typed into nameInput instead of navigating.
        if ((this.owner.adapter != null) && (this.owner.adapter.selectedPosition != -1)) {
            // The new name keeps the selected entry's suffix from suffixAt, so only the part
            // before it is edited.
            File newFile = new File(this.owner.currentDir, this.owner.adapter.nameInput.getText().toString() + this.owner.adapter.suffixAt(this.owner.adapter.selectedPosition));
            // Proceeds when the name is unchanged or no file of that name exists. Otherwise the
            // toast below fires and rename mode stays on for another try.
            if ((newFile.equals(new File(this.owner.currentDir, this.owner.adapter.getItem(this.owner.adapter.selectedPosition).toString()))) || (!newFile.exists())) {
                File oldFile = new File(this.owner.currentDir, this.owner.adapter.getItem(this.owner.adapter.selectedPosition).toString());
                // The adapter entry is renamed first, so getItem below returns the new name as the
                // rename target.
                this.owner.adapter.renameItem(this.owner.adapter.selectedPosition, this.owner.adapter.nameInput.getText().toString());
                try {
                    if (!oldFile.renameTo(new File(this.owner.currentDir, this.owner.adapter.getItem(this.owner.adapter.selectedPosition).toString()))) {
                        Toast.makeText(this.owner.context, "An error occured while changing this name (error 7080)", Toast.LENGTH_LONG).show();
                        // On failure the directory is loaded again rather than leaving the adapter
                        // entry renamed above.
                        this.owner.loadDirectory(this.names, this.owner.currentDir, this.canGoUp);
                        return;
                    }
                } catch (Throwable e) {
                    Toast.makeText(this.owner.context, "An error occured while changing this name (error 7081)", Toast.LENGTH_LONG).show();
                    this.owner.loadDirectory(this.names, this.owner.currentDir, this.canGoUp);
                    return;
                }
                // Clearing the selection ends rename mode, so later taps navigate again.
                this.owner.adapter.selectedPosition = -1;
                this.owner.adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(this.owner.context, "Name exist please enter a different name", Toast.LENGTH_LONG).show();
                return;
            }
        } else if (id == 0L) {
            if (this.currentDir.getParent() != null) {
                File parentDir = new File(this.currentDir.getParent());
                // The flag is carried to the parent only when owner.canGoUp is set and the
                // parent's own parent is "/" or "/mnt". For example, from /mnt/sdcard/docs the
                // parent /mnt/sdcard keeps it, while from /mnt/sdcard/docs/a the parent
                // /mnt/sdcard/docs gets false.
                if ((!this.owner.canGoUp) || (parentDir.getParent() == null) || (((!parentDir.getParent().equals("/")) && (!parentDir.getParent().equals("/mnt"))))) {
                    this.owner.loadDirectory(this.names, new File(this.currentDir.getParent()), false);
                } else {
                    this.owner.loadDirectory(this.names, new File(this.currentDir.getParent()), this.owner.canGoUp);
                }
                // refreshNeeded is set before the notify below, so the woken thread sees it.
                this.owner.refreshNeeded = true;
                // Modes 1, 2, 5 and 6 wake EditorActivity.lock; 0 wakes ImportWaiter.lock; 3 and 4
                // wake ExcelView.TRUE_VALUE; 7 to 9 wake EditorToolbar.lock; 10 and 11 wake
                // PaintPanel.lock; any other mode wakes nothing. notify wakes a single waiting
                // thread and requires the monitor to be held, hence each synchronized block.
                if ((this.owner.mode != 2) && (this.owner.mode != 1) && (this.owner.mode != 5) && (this.owner.mode != 6)) {
                    if (this.owner.mode == 0) {
                        synchronized (ImportWaiter.lock) {
                            ImportWaiter.lock.notify();
                        }
                    } else if ((this.owner.mode == 4) || (this.owner.mode == 3)) {
                        synchronized (ExcelView.TRUE_VALUE) {
                            ExcelView.TRUE_VALUE.notify();
                        }
                    } else if ((this.owner.mode == 7) || (this.owner.mode == 8) || (this.owner.mode == 9)) {
                        synchronized (EditorToolbar.lock) {
                            EditorToolbar.lock.notify();
                        }
                    } else if ((this.owner.mode == 10) || (this.owner.mode == 11)) {
                        synchronized (jalraBex.PaintPanel.lock) {
                            jalraBex.PaintPanel.lock.notify();
                        }
                    }
                } else {
                    synchronized (EditorActivity.lock) {
                        EditorActivity.lock.notify();
                    }
                }
            }
        } else if ((this.canGoUp) && (id == 1L)) {
            this.owner.loadDirectory(this.names, this.owner.rootDir, false);
            this.owner.refreshNeeded = true;
            if ((this.owner.mode != 2) && (this.owner.mode != 1) && (this.owner.mode != 5) && (this.owner.mode != 6)) {
                if (this.owner.mode == 0) {
                    synchronized (ImportWaiter.lock) {
                        ImportWaiter.lock.notify();
                    }
                } else if ((this.owner.mode == 4) || (this.owner.mode == 3)) {
                    synchronized (ExcelView.TRUE_VALUE) {
                        ExcelView.TRUE_VALUE.notify();
                    }
                } else if ((this.owner.mode == 7) || (this.owner.mode == 8) || (this.owner.mode == 9)) {
                    synchronized (EditorToolbar.lock) {
                        EditorToolbar.lock.notify();
                    }
                } else if ((this.owner.mode == 10) || (this.owner.mode == 11)) {
                    synchronized (jalraBex.PaintPanel.lock) {
                        jalraBex.PaintPanel.lock.notify();
                    }
                }
            } else {
                synchronized (EditorActivity.lock) {
                    EditorActivity.lock.notify();
                }
            }
        } else if (new File(this.currentDir, (String) this.owner.adapter.getItem((int) id)).isFile()) {
            this.owner.selectedFile = new File(this.currentDir, (String) this.owner.adapter.getItem((int) id));
            switch (this.owner.mode) {
                case 0:
                    synchronized (ImportWaiter.lock) {
                        ImportWaiter.lock.notify();
                        return;
                    }
                case 1:
                    synchronized (EditorActivity.lock) {
                        EditorActivity.lock.notify();
                        return;
                    }
                case 2:
                    synchronized (EditorActivity.lock) {
                        EditorActivity.lock.notify();
                        // Recording the recent file inside the synchronized block means the woken
                        // thread cannot reacquire the monitor until this call returns. The stored
                        // value is MediaDuration's result divided by 1000, e.g. 95000 becomes 95.
                        MainOffice.addRecentFile(this.owner.selectedFile.getName(), this.owner.selectedFile.getAbsolutePath(), (int) (MediaDuration.getDuration(this.owner.selectedFile) / 1000L), (byte) 22, this.owner.context);
                        return;
                    }
                case 3:
                    synchronized (ExcelView.TRUE_VALUE) {
                        ExcelView.TRUE_VALUE.notify();
                        return;
                    }
                case 4:
                    synchronized (ExcelView.TRUE_VALUE) {
                        ExcelView.TRUE_VALUE.notify();
                        // Same pattern as mode 2 but recorded with type 25; mode 7 uses 27, and
                        // modes 0, 1, 3, 5, 6, 8 and 9 record nothing.
                        MainOffice.addRecentFile(this.owner.selectedFile.getName(), this.owner.selectedFile.getAbsolutePath(), (int) (MediaDuration.getDuration(this.owner.selectedFile) / 1000L), (byte) 25, this.owner.context);
                        return;
                    }
                case 5:
                case 6:
                    synchronized (EditorActivity.lock) {
                        EditorActivity.lock.notify();
                        return;
                    }
                case 7:
                    synchronized (EditorToolbar.lock) {
                        EditorToolbar.lock.notify();
                        MainOffice.addRecentFile(this.owner.selectedFile.getName(), this.owner.selectedFile.getAbsolutePath(), (int) (MediaDuration.getDuration(this.owner.selectedFile) / 1000L), (byte) 27, this.owner.context);
                        return;
                    }
                case 8:
                    synchronized (EditorToolbar.lock) {
                        EditorToolbar.lock.notify();
                        return;
                    }
                case 9:
                    synchronized (EditorToolbar.lock) {
                        EditorToolbar.lock.notify();
                        return;
                    }
                case 10:
                // Modes 10 and 11 share PaintPanel.lock; modes outside 0 to 11 match no case and
                // wake nobody.
                case 11:
                    synchronized (jalraBex.PaintPanel.lock) {
                        jalraBex.PaintPanel.lock.notify();
                    }
            }
        } else if (new File(this.currentDir, (String) this.owner.adapter.getItem((int) id)).isDirectory()) {
            // The current first visible position is pushed onto scrollPositions before descending,
            // and the child is loaded with the flag false.
            this.owner.scrollPositions.add(Integer.valueOf(this.owner.getFirstVisiblePosition()));
            this.owner.keepScroll = false;
            this.owner.loadDirectory(this.names, new File(this.currentDir, (String) this.owner.adapter.getItem((int) id)), false);
            this.owner.refreshNeeded = true;
            if ((this.owner.mode != 2) && (this.owner.mode != 1) && (this.owner.mode != 5) && (this.owner.mode != 6)) {
                if (this.owner.mode == 0) {
                    synchronized (ImportWaiter.lock) {
                        ImportWaiter.lock.notify();
                    }
                } else if ((this.owner.mode == 4) || (this.owner.mode == 3)) {
                    synchronized (ExcelView.TRUE_VALUE) {
                        ExcelView.TRUE_VALUE.notify();
                    }
                } else if ((this.owner.mode == 7) || (this.owner.mode == 8) || (this.owner.mode == 9)) {
                    synchronized (EditorToolbar.lock) {
                        EditorToolbar.lock.notify();
                    }
                } else if ((this.owner.mode == 10) || (this.owner.mode == 11)) {
                    synchronized (jalraBex.PaintPanel.lock) {
                        jalraBex.PaintPanel.lock.notify();
                    }
                }
            } else
                synchronized (EditorActivity.lock) {
                    EditorActivity.lock.notify();
                }
        }
    }
}
