/*
 * Shows the current page as a stack of child views and turns touches and keys into edits. render()
 * builds the page-sized bitmaps when the size changes and asks EditorActivity.editor to prepare
 * and paint the page into a reused bitmap. It then sizes and positions each overlay from that
 * bitmap and scales the whole view by owner.zoom. Taps, hardware keys and the PageInputConnection
 * built in onCreateInputConnection all call the same editor. The bitmaps are static, so every
 * PageRenderer shares them and every render replaces them.
 */
package sibling.android.Office;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

/**
 * The page on screen: the rendered page is BlankView's background, with the overlay views around and over it (shadow,
 * border, header and footer frames, current-line glow, table-cell highlight, cursor, page-number icon). Taps place the
 * cursor; keys and the input method type at it.
 */
class PageRenderer extends FrameLayout {
    /**
     * Distance in pixels that the shadow sits right of and below the page; render adds it to the
     * view's size so the offset shadow still fits.
     */
    static final int SHADOW = 6;
    static Bitmap border, cursor, frameOne, frameTwo, glow, highlight, icon, shadow;
    static Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    final EditorActivity owner;
    final View blankView, shadowView, borderView, frameOneView, frameTwoView, glowView, highlightView, cursorView, cursorIconView, iconView;
    /**
     * Target of paintPage, kept between renders and made again only when the page width or height
     * changes.
     */
    Bitmap page;

    PageRenderer(EditorActivity owner, Context context) {
        super(context);
        this.owner = owner;
        setFocusable(true);
        setFocusableInTouchMode(true);
        // FrameLayout draws children in the order they are added, so the shadow lies under the
        // page and the page-number icon lies above everything.
        shadowView = add(new ShadowView(this, context));
        blankView = add(new BlankView(this, context));
        borderView = add(new BorderView(this, context));
        frameOneView = add(new FrameOneView(this, context));
        frameTwoView = add(new FrameTwoView(this, context));
        glowView = add(new GlowView(this, context));
        highlightView = add(new HighlightView(this, context));
        cursorView = add(new CursorView(this, context));
        cursorIconView = add(new CursorIconView(this, context));
        iconView = add(new IconView(this, context));
    }

    /**
     * The 1x1 size is only a start; place sets each child's real size and position during render.
     */
    private View add(View view) {
        addView(view, new FrameLayout.LayoutParams(1, 1));
        return view;
    }

    /**
     * Sizes the child to the bitmap and uses the margins as its offset from the view's top-left
     * corner, then invalidates so the child is drawn again.
     */
    private static void place(View view, int x, int y, Bitmap bitmap) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);
        view.invalidate();
    }

    /** Page-sized bitmaps are made again only when the page size changes. */
    private void makeFrames(PageEditor editor, int w, int h) {
        if (border != null && border.getWidth() == w && border.getHeight() == h && frameOne.getHeight() == (int) editor.headerHeight) return;
        Paint p = new Paint();
        shadow = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        shadow.eraseColor(Color.argb(90, 0, 0, 0));
        border = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        p.setStyle(Paint.Style.STROKE);
        p.setColor(Color.GRAY);
        // Drawing to w - 1 and h - 1 keeps the one-pixel outline on the bitmap's last column and
        // row instead of past its edge.
        new Canvas(border).drawRect(0, 0, w - 1, h - 1, p);
        p.setPathEffect(new DashPathEffect(new float[]{4, 4}, 0));
        p.setColor(Color.LTGRAY);
        // Math.max keeps the height at least 1, because Bitmap.createBitmap throws for a height of
        // 0; the dashed line goes on the header's bottom row.
        frameOne = Bitmap.createBitmap(w, Math.max((int) editor.headerHeight, 1), Bitmap.Config.ARGB_8888);
        new Canvas(frameOne).drawLine(0, frameOne.getHeight() - 1, w, frameOne.getHeight() - 1, p);
        frameTwo = Bitmap.createBitmap(w, Math.max((int) editor.footerHeight, 1), Bitmap.Config.ARGB_8888);
        // The footer's dashed line is on its top row, and render sets frameTwo so its bottom meets
        // the page bottom. For example, a 1056-pixel page with a 48-pixel footer gets the line at
        // y 1008.
        new Canvas(frameTwo).drawLine(0, 0, w, 0, p);
        // A 2x1 placeholder; render replaces it as soon as the cursor's height differs.
        cursor = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
    }

    /** Renders the current page and places the overlays. */
    void render() {
        PageEditor editor = EditorActivity.editor;
        Page current = editor == null ? null : owner.pages.get(editor.currentPage);
        // With no editor, or no Page at the current index, the view is left as it was.
        if (current == null) return;
        int w = (int) editor.pageWidth, h = (int) editor.pageHeight;
        makeFrames(editor, w, h);
        if (page == null || page.getWidth() != w || page.getHeight() != h) page = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        editor.preparePage(current);
        editor.paintPage(new Canvas(page), current);
        blankView.setBackground(new BitmapDrawable(getResources(), page));
        place(shadowView, SHADOW, SHADOW, shadow);
        place(blankView, 0, 0, page);
        place(borderView, 0, 0, border);
        place(frameOneView, 0, 0, frameOne);
        place(frameTwoView, 0, h - frameTwo.getHeight(), frameTwo);
        Rect r = editor.cursorRect();
        // The cursor and the line glow show only when the cursor is on the page being shown.
        boolean here = editor.cursorPage == editor.currentPage;
        // The blue cursor bitmap is rebuilt only when the cursor height changes. Its width is
        // always 2, and its height is at least 1 so an empty cursorRect still gives a valid
        // bitmap.
        if (cursor.getHeight() != Math.max(r.height(), 1)) {
            cursor = Bitmap.createBitmap(2, Math.max(r.height(), 1), Bitmap.Config.ARGB_8888);
            cursor.eraseColor(Color.BLUE);
        }
        place(cursorView, r.left, r.top, cursor);
        place(cursorIconView, r.left, r.bottom, cursor);
        cursorView.setVisibility(here ? VISIBLE : INVISIBLE);
        cursorIconView.setVisibility(INVISIBLE);
        // The glow spans the text width from leftMargin at the cursor line's top and height, so it
        // marks the whole current line.
        glow = Bitmap.createBitmap(Math.max(editor.textWidth, 1), Math.max(r.height(), 1), Bitmap.Config.ARGB_8888);
        glow.eraseColor(Color.argb(24, 0, 120, 255));
        place(glowView, editor.leftMargin, r.top, glow);
        glowView.setVisibility(here ? VISIBLE : INVISIBLE);
        Object item = editor.currentItem();
        // The cell highlight uses editor.cellRect and shows only when the current item is a Cell
        // on the page being shown.
        if (item instanceof Cell && here) {
            Rect c = editor.cellRect;
            highlight = Bitmap.createBitmap(Math.max(c.width(), 1), Math.max(c.height(), 1), Bitmap.Config.ARGB_8888);
            highlight.eraseColor(Color.argb(40, 255, 200, 0));
            place(highlightView, c.left, c.top, highlight);
            highlightView.setVisibility(VISIBLE);
        } else {
            highlightView.setVisibility(INVISIBLE);
        }
        // For page 2 of 5 this gives "2/5", centred at x 30 with its baseline at y 16 in a 60x22
        // tile. The tile sits 4 pixels in from the page's right and bottom edges.
        String number = editor.currentPage + "/" + owner.pages.size();
        icon = Bitmap.createBitmap(60, 22, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.argb(150, 60, 60, 60));
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.WHITE);
        p.setTextSize(14);
        p.setTextAlign(Paint.Align.CENTER);
        new Canvas(icon).drawText(number, 30, 16, p);
        place(iconView, w - 64, h - 26, icon);
        // Scaling about the top-left corner does not change layout size, so the parent gets the
        // scaled size plus 8. With w 800 and zoom 1.5, the width is (int)(806 × 1.5) + 8 = 1217.
        setLayoutParams(new FrameLayout.LayoutParams(w + SHADOW, h + SHADOW));
        setPivotX(0);
        setPivotY(0);
        setScaleX(owner.zoom);
        setScaleY(owner.zoom);
        ((View) getParent()).setLayoutParams(new FrameLayout.LayoutParams((int) ((w + SHADOW) * owner.zoom) + 8, (int) ((h + SHADOW) * owner.zoom) + 8));
        requestLayout();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Claiming ACTION_DOWN makes the later ACTION_UP of the same gesture come to this view.
        if (event.getAction() == MotionEvent.ACTION_DOWN) return true;
        if (event.getAction() == MotionEvent.ACTION_UP && !owner.busy) {
            // Focus comes first so the soft keyboard attaches to this view. getX and getY are in
            // the view's own coordinates, which the framework maps back through the scale, so
            // tapAt gets page pixels.
            requestFocus();
            ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this, 0);
            Object note = EditorActivity.editor.tapAt((int) event.getX(), (int) event.getY());
            EditorActivity.editor.afterEdit();
            // The raw screen coordinates place the footnote preview where the finger lifted.
            if (note instanceof footnote) owner.previewNote((footnote) note, (int) event.getRawX(), (int) event.getRawY());
            return true;
        }
        // Moves, cancels, and an ACTION_UP while owner.busy is true are not handled.
        return false;
    }

    @Override
    public boolean onCheckIsTextEditor() {
        // Reporting itself as a text editor lets showSoftInput open the keyboard for this plain
        // view.
        return true;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo info) {
        info.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        return new PageInputConnection(this);
    }

    /** Keys of a hardware keyboard: characters, Enter, Delete and the arrows. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        PageEditor editor = EditorActivity.editor;
        // While busy, or with no editor, every key goes to the default handling.
        if (editor == null || owner.busy) return super.onKeyDown(keyCode, event);
        switch (keyCode) {
            case KeyEvent.KEYCODE_DEL:
                editor.deleteBack();
                return true;
            case KeyEvent.KEYCODE_ENTER:
                editor.newParagraph();
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                editor.moveCursor(-1);
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                editor.moveCursor(1);
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
                editor.moveVertical(-1);
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                editor.moveVertical(1);
                return true;
            default:
                int c = event.getUnicodeChar();
                // getUnicodeChar is 0 for keys that make no character, such as volume or shift, so
                // those fall through to the default handling.
                if (c != 0) {
                    editor.insertText(String.valueOf((char) c));
                    return true;
                }
                return super.onKeyDown(keyCode, event);
        }
    }
}
