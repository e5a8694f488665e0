/*
 * Builds the paint editor screen: one or two scrolling toolbar rows of image buttons, the text
 * tool, and a gray frame holding the CanvasView with its PageGrid on top. It holds the state that
 * listeners and worker threads reach through their parent chain, such as the Dropbox session,
 * dialogs and flags. loadFile and writeFile convert between the page's layers and files. Saving
 * goes through saveCurrentFile, and closeChooser wakes the chooser's waiter on lock.
 */
package jalraBex;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import media.MediaDuration;
import sibling.android.Office.ConfirmDialog;
import sibling.android.Office.MainOffice;
import sibling.android.Office.R;
import sibling.android.common.DropdownMenu;
import sibling.android.dropbox.DropboxListing;
import sibling.android.dropbox.DropboxSession;
import sibling.android.ui.FileChooserDialog;
import sibling.android.ui.NameInputListener;
import sibling.android.ui.ProgressPopup;

/**
 * The paint editor's hub: its toolbar (two rows when asked), the text tool and the page. Its file
 * choosers' waiter sleeps on lock, playback's ActionThread on playLock. A .aop file is a sequence
 * of records: two type bytes (0, type), then for every type but 4 a 4-byte length and the body:
 * 0 page size, 1 picture, 2 gradient, 3 text, 4 checkerboard.
 */
public class PaintPanel extends LinearLayout {
	public static final Object lock = new Object();
	static final Object playLock = new Object();
	/** Names the paint editor opens and saves. */
	static final String[] TYPES = {".aop", ".png", ".jpg"};
	/**
	 * The last panel built; static helpers such as setbut, setfs and saveAndLeave act on it and do
	 * nothing while it is null.
	 */
	static PaintPanel instance;
	final Activity activity;
	final Context context;
	final Handler handler = new PlaybackHandler(this);
	final PaintDocument document;
	final CanvasView paintView;
	final int iconSize;
	View copyButton, cutButton, pasteButton, freezeButton, emailAttachButton, pointerLocationButton, selectionButton, spellCheckButton, saveButton, saveAsButton, dropboxButton, settingsButton, presetButton, backButton, gradientButton, radialButton, effectButton, playButton, colorButton;
	final View[] styleButtons = new View[4];
	final boolean[] styleOn = new boolean[4];
	TextView fontLabel, sizeLabel;
	View toolbar, secondToolbar;
	boolean useSecondToolbar;
	/**
	 * Volatile because worker threads also touch them; DropboxTransferThread, for one, clears
	 * saving while the UI thread reads it.
	 */
	volatile boolean touchCaptured, buttonPressed, saving, spellChecking, folderPicked, dismissMenuOnPick = true, stopped, playing, looping, exitOnSave;
	/** PlayClock's signal, set and taken under playLock, so an ActionThread not yet waiting still gets it. */
	boolean playSignal;
	DropboxSession dropbox;
	NameInputListener dropboxListener;
	DropboxListing dropboxEntries;
	DropdownMenu dropboxMenu, popup;
	FileChooserDialog dropboxDialog, browserDialog, fileDialog;
	ConfirmDialog confirmDialog;
	ProgressPopup progressDialog;
	File currentFile, exportFile;
	String[] fileInfo;
	PresetMenu presetMenu;
	final PresetStore presetStore;
	SizePopup sizePopup;
	/** The text effect the effect button sets next; 6 takes the effect off. */
	byte effect;

	public PaintPanel(Activity activity, int iconSize, boolean twoRows) {
		super(activity);
		instance = this;
		this.activity = activity;
		context = activity;
		this.iconSize = iconSize;
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		presetStore = new PresetStore(activity);
		TextTool tool = new TextTool(activity);
		document = new PaintDocument(tool);
		paintView = new CanvasView(activity, tool);
		// With one row, row2 is the same row, so the second button group follows the first; with
		// two, secondToolbar is the scroll view toolbarRow wrapped the new row in.
		LinearLayout row = toolbarRow(), row2 = row;
		if (twoRows) {
			row2 = toolbarRow();
			secondToolbar = (View) row2.getParent();
			useSecondToolbar = true;
		}
		backButton = button(row, R.raw.backtomain, new BackTouchListener(this));
		saveButton = button(row, R.raw.save, new SaveTouchListener(this));
		saveAsButton = button(row, R.raw.saveas, new SaveAsTouchListener(this));
		dropboxButton = button(row, R.raw.dropbox, new DropboxTouchListener(this));
		emailAttachButton = button(row, R.raw.emailattach, new EmailAttachTouchListener(this));
		settingsButton = button(row, R.raw.settings, new SettingsTouchListener(this));
		presetButton = button(row, R.raw.preset, new PresetButtonTouchListener(this));
		int[] off = {R.raw.boldoff, R.raw.italicoff, R.raw.underlinoff, R.raw.strikeoff};
		// Each style button's listener gets its index 0-3, the same index setbut uses.
		for (int i = 0; i < 4; i++) {
			styleButtons[i] = button(row, off[i], null);
			styleButtons[i].setOnClickListener(new StyleClickListener(this, i));
		}
		fontLabel = label(row, "Default");
		sizeLabel = label(row, "" + tool.defaultTextSize);
		colorButton = button(row, R.raw.colorframe, null);
		// The color button shows the colour as its background, starting at black.
		setColBut(Color.BLACK);
		copyButton = button(row2, R.raw.copy, new CopyTouchListener(this));
		cutButton = button(row2, R.raw.cut, new CutTouchListener(this));
		pasteButton = button(row2, R.raw.paste, new PasteTouchListener(this));
		selectionButton = button(row2, R.raw.selection, new SelectionTouchListener(this));
		pointerLocationButton = button(row2, R.raw.pointerloc, new PointerLocationTouchListener(this));
		freezeButton = button(row2, R.raw.freeze, new FreezeTouchListener(this));
		spellCheckButton = button(row2, R.raw.spellcheck, new SpellCheckTouchListener(this));
		gradientButton = button(row2, R.raw.fill, new GradientTouchListener(this, true));
		radialButton = button(row2, R.raw.shapes, new GradientTouchListener(this, false));
		effectButton = button(row2, R.raw.type, new TextEffectTouchListener(this));
		playButton = button(row2, R.raw.next, new PlayTouchListener(this));
		addView(tool, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		FrameLayout page = new FrameLayout(activity);
		page.setBackgroundColor(Color.GRAY);
		page.addView(paintView);
		page.addView(paintView.grid);
		// Height 0 with weight 1 lets the page take all height left under the toolbars and text
		// tool.
		addView(page, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		if (MainOffice.config.spellCheck) new SpellLoadThread(this).start();
	}

	private LinearLayout toolbarRow() {
		LinearLayout row = new LinearLayout(activity);
		row.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		HorizontalScrollView scroll = new HorizontalScrollView(activity);
		scroll.setHorizontalScrollBarEnabled(false);
		scroll.setBackgroundColor(MainOffice.toolbarColor);
		scroll.addView(row);
		addView(scroll, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, iconSize));
		// Only the first row's scroll view becomes toolbar.
		if (toolbar == null) toolbar = scroll;
		return row;
	}

	private View button(LinearLayout row, int image, View.OnTouchListener listener) {
		View b = new View(activity);
		b.setBackgroundResource(image);
		b.setOnTouchListener(listener);
		row.addView(b, new LinearLayout.LayoutParams(iconSize, iconSize));
		return b;
	}

	private TextView label(LinearLayout row, String text) {
		TextView t = new TextView(activity);
		t.setText(text);
		t.setTextColor(Color.WHITE);
		t.setGravity(Gravity.CENTER);
		// Labels are one and a half icons wide: an icon size of 64 gives 96.
		row.addView(t, new LinearLayout.LayoutParams(iconSize * 3 / 2, iconSize));
		return t;
	}

	/** Shows the paint editor with a new page, or with file opened. */
	public static PaintPanel open(Activity activity, File file) {
		PaintPanel panel = new PaintPanel(activity, MainOffice.iconSize, MainOffice.twoRows);
		activity.setContentView(panel);
		if (file != null) {
			try {
				// loadFile reads the file from the shared file browser, so it is set first; a
				// failed load keeps the new empty page and shows a toast.
				MainOffice.fileBrowser.selectedFile = file;
				panel.loadFile();
			} catch (Throwable t) {
				Toast.makeText(activity, "There was a problem opening this file, please try again", Toast.LENGTH_LONG).show();
			}
		}
		return panel;
	}

	/** Codes 0-3 show bold, italic, underline, strike on; 4-7 off. */
	static void setbut(int code) {
		if (instance == null || code < 0 || code > 7) return;
		int[] images = {R.raw.boldon, R.raw.italicon, R.raw.underlineon, R.raw.strikon, R.raw.boldoff, R.raw.italicoff, R.raw.underlinoff, R.raw.strikeoff};
		// code % 4 picks the button: 6 gives button 2 the underline-off image and sets styleOn[2]
		// to false.
		instance.styleButtons[code % 4].setBackgroundResource(images[code]);
		instance.styleOn[code % 4] = code < 4;
	}

	static void setfs(short size) {
		if (instance != null) instance.sizeLabel.setText("" + size);
	}

	static void setfont(String name) {
		if (instance != null) instance.fontLabel.setText(name);
	}

	void setColBut(int color) {
		colorButton.setBackgroundColor(color);
	}

	void showProgress(String message) {
		// A previous popup is dismissed first, ignoring failures, so only the new one stays
		// referenced.
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (Throwable t) {
			}
		}
		progressDialog = new ProgressPopup(activity, message);
	}

	void showPresetMenu() {
		if (presetMenu != null) presetMenu.dismiss();
		int[] l = new int[2];
		presetButton.getLocationOnScreen(l);
		presetMenu = new PresetMenu(activity, presetStore, new PresetMenuListener(this));
		// The menu opens under the button's screen x and below whichever toolbar is lower, 200 by
		// 300 at a scale of 1.
		presetMenu.showAt(l[0], (useSecondToolbar ? secondToolbar : toolbar).getBottom(), (int) (200 * MainOffice.scaleX), (int) (300 * MainOffice.scaleY), presetButton.getWidth());
	}

	static String withType(String name) {
		// Matching ignores case: "Art.PNG" is kept, "Art" becomes "Art.aop", and "art.gif" becomes
		// "art.gif.aop".
		for (String t : TYPES) if (name.toLowerCase().endsWith(t)) return name;
		return name + ".aop";
	}

	/** Opens MainOffice.fileBrowser.selectedFile: a .aop page, or a .png/.jpg as a picture layer. */
	void loadFile() throws IOException {
		File f = MainOffice.fileBrowser.selectedFile;
		List<PaintLayer> read = new ArrayList<PaintLayer>();
		// Defaults when the file has no size or text record: the current page size, and empty text
		// at 20, 20.
		int w = paintView.pageWidth, h = paintView.pageHeight, x = 20, y = 20;
		String text = "";
		if (f.getName().toLowerCase().endsWith(".aop")) {
			try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(f)))) {
				// Each pass reads one record; end of stream between records ends the loop, while
				// an EOF inside a record becomes "Damaged paint file".
				for (int t; (t = in.read()) != -1; ) {
					int type = in.read();
					// The first type byte must be 0, and a size record must declare length 8 for
					// the two ints that follow.
					if (t != 0 || type == 0 && in.readInt() != 8) throw new IOException("Not a paint file");
					if (type == 0) {
						w = in.readInt();
						h = in.readInt();
					} else if (type == 3) {
						// A text record's length counts the two position ints plus the UTF-8 body,
						// so a length of 13 means a 5-byte text.
						byte[] body = new byte[in.readInt() - 8];
						x = in.readInt();
						y = in.readInt();
						in.readFully(body);
						text = new String(body, "UTF-8");
					} else {
						// Picture, gradient and checkerboard layers read their own bodies; any
						// other type fails the load.
						PaintLayer layer = type == 1 ? new PictureLayer() : type == 2 ? new GradientShape() : type == 4 ? new CheckerboardLayer() : null;
						if (layer == null) throw new IOException("Unknown layer " + type);
						layer.load(in);
						read.add(layer);
					}
				}
			} catch (EOFException e) {
				throw new IOException("Damaged paint file");
			}
		} else {
			Bitmap picture;
			try (FileInputStream in = new FileInputStream(f)) {
				picture = BitmapFactory.decodeStream(new BufferedInputStream(in));
			}
			// decodeStream returns null for data it cannot decode.
			if (picture == null) throw new IOException("Not a picture");
			read.add(new PictureLayer(picture, 0, 0));
			w = picture.getWidth();
			h = picture.getHeight();
		}
		// The page is replaced only after the whole file has been read, so a failed read leaves
		// the current page as it was.
		paintView.layers.clear();
		paintView.layers.addAll(read);
		paintView.textX = x;
		paintView.textY = y;
		paintView.shown = -1;
		document.editor.setText(text);
		paintView.resize(w, h);
		currentFile = f;
		document.mode = new EditMode();
		document.saved = true;
		// Files in the app's own files directory are not added to the recent list.
		if (!f.getParentFile().equals(activity.getFilesDir())) MainOffice.addRecentFile(f.getName(), f.getAbsolutePath(), (int) MediaDuration.measure(f), (byte) 28, activity);
	}

	/** Writes the page to f as its name says: .png or .jpg the picture, else .aop. */
	void writeFile(File f) throws IOException {
		String n = f.getName().toLowerCase();
		try (OutputStream out = new FileOutputStream(f)) {
			if (n.endsWith(".png") || n.endsWith(".jpg")) {
				// PNG ignores the quality of 90 while JPEG uses it; a false from compress becomes
				// an IOException.
				if (!paintView.render().compress(n.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out)) throw new IOException("Not written");
				return;
			}
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			// The size record: type bytes 0, 0, then the length 8 in four bytes, then width and
			// height, which loadFile reads back with readInt.
			data.write(new byte[] {0, 0, 0, 0, 0, 8});
			data.write(ByteCodec.toBytes(paintView.pageWidth));
			data.write(ByteCodec.toBytes(paintView.pageHeight));
			for (PaintLayer layer : paintView.layers) layer.save(data);
			byte[] text = document.editor.getText().toString().getBytes("UTF-8");
			// An empty text writes no text record; loading such a file gives empty text at 20, 20.
			if (text.length > 0) {
				data.write(new byte[] {0, 3});
				data.write(ByteCodec.toBytes(text.length + 8));
				data.write(ByteCodec.toBytes(paintView.textX));
				data.write(ByteCodec.toBytes(paintView.textY));
				data.write(text);
			}
			// The whole file is built in memory, then written in one go.
			data.writeTo(out);
		}
	}

	/** Saves the page in place, to currentFile. */
	void saveCurrentFile() {
		try {
			writeFile(currentFile);
			document.saved = true;
			MainOffice.addRecentFile(currentFile.getName(), currentFile.getAbsolutePath(), (int) MediaDuration.measure(currentFile), (byte) 28, activity);
			Toast.makeText(activity, "Saved " + currentFile.getName(), Toast.LENGTH_LONG).show();
			// exitOnSave, set by saveAndLeave, makes a successful save leave the editor; a failed
			// save stays on the page.
			if (exitOnSave) leave();
		} catch (Throwable t) {
			Toast.makeText(activity, "An error occured while Saving this file, please try again", Toast.LENGTH_LONG).show();
		}
	}

	/** The Save As answer: the page goes to f from now on. */
	void saveAs(File f) {
		if (fileDialog != null) fileDialog.dismiss();
		// closeChooser wakes the FileWaiter, which then finds fileDialog null and ends.
		closeChooser();
		currentFile = f;
		saveCurrentFile();
	}

	/** The Save As chooser is gone: its waiter ends and the file list goes back to the main screen's mode. */
	void closeChooser() {
		fileDialog = null;
		MainOffice.fileBrowser.mode = 0;
		// notifyAll needs lock's monitor held, or it throws IllegalMonitorStateException.
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	/** The unsaved-changes prompt's Yes while the page shows: Save (or Save As), then leave. */
	public static void saveAndLeave() {
		// Nothing happens if no panel exists or it is no longer attached to a parent view.
		if (instance == null || instance.getParent() == null) return;
		instance.exitOnSave = true;
		// A synthetic ACTION_UP at (5, 5) runs the save button's touch listener as a tap would, so
		// Save or Save As takes its usual path.
		instance.saveButton.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_UP, 5.0f, 5.0f, 0));
	}

	/** Leaves for the main screen; playback stops. */
	void leave() {
		// These volatile playback flags are cleared and stopped is set before returning, so other
		// threads read playback as stopped.
		playing = looping = false;
		stopped = true;
		if (presetMenu != null) presetMenu.release();
		MainOffice.instance.returnToMain();
	}
}
