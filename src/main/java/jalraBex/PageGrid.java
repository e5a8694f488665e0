/*
 * Draws a transparent overlay sized to the page that tracks the active cell, the selected
 * rectangle while selecting, or red crosshairs with coordinates while locating. Touches snap to
 * cells; outside those modes they also move the CanvasView's text origin. Copy renders the page
 * and crops the active area into a static clipboard that every grid shares. Cut and paste add
 * PictureLayers on top rather than changing existing layers.
 */
package jalraBex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

/**
 * The page's grid of 20-pixel cells over the page: the active cell, or the selected area while
 * selecting; the pointer location while locating; copy, cut and paste of the active area.
 */
class PageGrid extends View {
	static final int CELL = 20;
	/** The copied area, shared by every page. */
	static Bitmap clipboard;
	final CanvasView owner;
	boolean selecting, pointerLocating;
	Rect activeCell = new Rect(0, 0, CELL, CELL);
	Point pointer;
	private Rect anchor;
	private final Paint paint = new Paint();

	PageGrid(Context context, CanvasView owner) {
		super(context);
		this.owner = owner;
		paint.setTextSize(16);
	}

	@Override
	protected void onMeasure(int w, int h) {
		setMeasuredDimension(owner.pageWidth, owner.pageHeight);
	}

	/** Makes cell active; without keepArea only its top-left cell. */
	void setActiveCell(Rect cell, boolean keepArea) {
		activeCell = keepArea ? cell : cellAt(cell.left, cell.top);
		invalidate();
	}

	void startSelection() {
		anchor = cellAt(activeCell.left, activeCell.top);
		invalidate();
	}

	void showPointerLocation() {
		if (pointer == null) pointer = new Point(activeCell.centerX(), activeCell.centerY());
		invalidate();
	}

	private Rect cellAt(float x, float y) {
		// Clamped into the page, then floored to a multiple of CELL: x=47 on a 50-wide page gives
		// 40, and the right edge min(60, 50)=50 trims the last cell.
		int cx = (int) Math.max(0, Math.min(x, owner.pageWidth - 1)) / CELL * CELL, cy = (int) Math.max(0, Math.min(y, owner.pageHeight - 1)) / CELL * CELL;
		return new Rect(cx, cy, Math.min(cx + CELL, owner.pageWidth), Math.min(cy + CELL, owner.pageHeight));
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Returning false leaves the touch unconsumed while the gradient editor is open or the
		// page is frozen.
		if (owner.gradientEditor != null || PaintPanel.instance.document.frozen) return false;
		Rect cell = cellAt(e.getX(), e.getY());
		if (selecting) {
			// A new press, or a move with no anchor yet, anchors at this cell; union then spans
			// anchor to finger, so dragging from (0,0) to (45,45) gives 0,0-60,60.
			if (e.getAction() == MotionEvent.ACTION_DOWN || anchor == null) anchor = cell;
			activeCell = new Rect(anchor);
			activeCell.union(cell);
		} else {
			activeCell = cell;
			if (pointerLocating) {
				pointer = new Point((int) e.getX(), (int) e.getY());
			} else {
				owner.textX = cell.left;
				owner.textY = cell.top;
				owner.invalidate();
			}
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (owner.gradientEditor != null) return;
		paint.setStyle(Paint.Style.FILL);
		if (selecting) {
			paint.setColor(0x403050F0);
			canvas.drawRect(activeCell, paint);
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.BLUE);
		canvas.drawRect(activeCell, paint);
		if (pointerLocating && pointer != null) {
			paint.setColor(Color.RED);
			canvas.drawLine(0, pointer.y, owner.pageWidth, pointer.y, paint);
			canvas.drawLine(pointer.x, 0, pointer.x, owner.pageHeight, paint);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawText(pointer.x + ", " + pointer.y, pointer.x + 4, pointer.y - 4, paint);
		}
	}

	private boolean refused() {
		if (!PaintPanel.instance.document.frozen) return false;
		Toast.makeText(getContext(), "The page is frozen", Toast.LENGTH_LONG).show();
		return true;
	}

	void copy() {
		Rect r = new Rect(activeCell);
		// The area is trimmed to the page; one wholly outside copies nothing.
		if (!r.intersect(0, 0, owner.pageWidth, owner.pageHeight)) return;
		clipboard = Bitmap.createBitmap(owner.render(), r.left, r.top, r.width(), r.height());
		Toast.makeText(getContext(), "Copied " + r.width() + " x " + r.height(), Toast.LENGTH_LONG).show();
	}

	void cut() {
		if (refused()) return;
		copy();
		// The cut area is covered by a white layer of the copied size; the layers beneath remain.
		Bitmap blank = Bitmap.createBitmap(clipboard.getWidth(), clipboard.getHeight(), Bitmap.Config.ARGB_8888);
		blank.eraseColor(Color.WHITE);
		owner.addLayer(new PictureLayer(blank, activeCell.left, activeCell.top));
	}

	void paste() {
		if (refused()) return;
		if (clipboard == null) {
			Toast.makeText(getContext(), "Nothing to paste, copy an area first", Toast.LENGTH_LONG).show();
			return;
		}
		owner.addLayer(new PictureLayer(clipboard, activeCell.left, activeCell.top));
	}
}
