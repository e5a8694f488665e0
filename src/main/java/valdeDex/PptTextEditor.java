/*
 * Custom EditText that edits one text box as a list of paragraphs, each a DynamicLayout over its
 * own SpannableStringBuilder, kept in step with parallel lists of heights, Y offsets and paddings
 * where offset[i+1] = offset[i] + height[i] + padding[i]. loadLayouts must run first, since it
 * installs those lists and selects the first paragraph. Keys flow through onKeyDown into
 * insertText and deleteBackward, which grow or shrink the style spans being typed, while
 * applySpansAt reads the styles at the caret back into flags and the toolbar. Selection commands
 * restyle, cut or paste across the selected paragraphs, and onDraw paints the highlight, caret and
 * every paragraph stacked by height plus padding.
 */
package valdeDex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.DynamicLayout;
import android.text.InputType;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import sibling.android.Office.SpellChecker;
import sibling.android.Office.spchSpan;
import sibling.android.Office.typeFaceSpan;

/**
 * Holds the editing state for whichever text box loadLayouts last installed; every editing,
 * drawing and selection method indexes layouts, offsets, heights and paddings, so none of them can
 * run before that first load.
 */
public class PptTextEditor extends EditText {
	//implements customized keyboard handling,
	//cursor and selection highlighting,
	//span management and selection point logic
	private static Paint selectionPaint;
	/**
	 * Static, so every editor instance shares one checker; onKeyDown checks words only while it is
	 * non-null, and startSpellCheck closes and clears the current one before loading another.
	 */
	public static SpellChecker spellChecker = null;
	
	/** Contains the text being edited by this PptTextEditor. It also holds the
	 * spans to be applied to the text  */
	volatile SpannableStringBuilder text = null;
	
	/** The DynamicLayout that is currently being edited by this PptTextEditor in
	 * page coordinates */
	volatile DynamicLayout currentLayout;
	/**
	 * Scratch reference reused by drawSelection and updateSelectionPoints for whichever paragraph
	 * they are measuring; it is overwritten on each use and holds nothing between calls.
	 */
	volatile Layout tempLayout;
	/** The index of the DynamicLayout that is currently being edited within its
	 * parent ArrayList */
	int activeLayout;
	/** The list of DynamicLayouts */
	volatile ArrayList layouts;
	/** The list of DynamicLayout heights */
	private volatile ArrayList heights;
	/** The list of DynamicLayout Y offsets */
	private volatile ArrayList offsets;
	/** The list of DynamicLayout Y padding values */
	private volatile ArrayList paddings;
	/**
	 * splitParagraph reads this to decide how the new paragraph starts: 0 clears selection and
	 * span tracking through resetSelection, 1 re-reads the spans at offset 0 through applySpansAt.
	 */
	public byte mode; // 0 = new text, 1 = opened text
	/**
	 * While true, onDraw paints the highlight and both handles instead of the caret, onTouchEvent
	 * ignores touches, applySpansAt probes one character further right, and delete, paste and cut
	 * act on the selected range.
	 */
	volatile boolean hasSelection;
	/**
	 * caretHandleShown draws the pointer bitmap under the caret and lets onTouchEvent try a handle
	 * drag; handleDragging switches beginHandleDrag from hit-testing the handles to moving the one
	 * already grabbed.
	 */
	volatile boolean caretHandleShown,
					invalidated, handleDragging;
	private short pendingIndex = 0;
	
	/**
	 * Holds the family name plus ".ttf" as set by setTextFamily or setTextFamilySel, or "Default";
	 * insertText and setTextFamilySel use it as the key into fontSpans.
	 */
	protected String fontName; //stores a pending font face
	/**
	 * Each *Active flag means the next character insertText adds gets that style, either by
	 * extending the span being typed or by starting a new one; showLineCursor draws a vertical
	 * line at lineX, and capitalizeNext upper-cases the next typed character.
	 */
	boolean showLineCursor,
		capitalizeNext,
		boldActive, italicActive,
		strikeActive, underlineActive,
		colorActive, sizeActive, fontActive,
		sizeFlag, listActive;
	/**
	 * newlineSeen and listPending count two newlines in a row typed inside a list so insertText
	 * can end it; draggingStart tells beginHandleDrag which selection handle follows the finger.
	 */
	private boolean newlineSeen, listPending,
		superscriptActive, subscriptActive,
		draggingStart;
	/**
	 * When true, the period made from a double space also sets capitalizeNext, so the next typed
	 * character is upper-cased.
	 */
	public boolean autoCapitalize;
	/**
	 * When true, two spaces typed in a row become a period followed by one space; see the space
	 * branch of onKeyDown.
	 */
	public boolean doubleSpacePeriod;
	/**
	 * Spaces typed in a row since the last reset; applySpansAt resets it on every caret move and
	 * delete, and any non-space key resets it too.
	 */
	short spaceCount = 0;
	/**
	 * List style code between 100 and 106 from applyStyleCommand, passed to each new pptListSpan.
	 */
	private byte styleCode;
	/**
	 * Size used for new size spans; 20 is the default, which resets restore and which
	 * setTextSizeSel treats as a request to remove size spans instead of adding one.
	 */
	int fontSize = 20;
	/**
	 * Color for new color spans and for list bullets; resets put it back to black.
	 */
	int textColor = Color.BLACK;
	int backColor = -1;
	int selectColor = -1;
	/**
	 * Bounds of the misspelled-word span under the caret, used by applySpansAt to pick the word
	 * and place the suggestion popup.
	 */
	short spanStart, spanEnd;
	/**
	 * Handle image; its width and height set cursorHalfWidth and cursorHeight, which size the
	 * handle hit boxes and drawing offsets.
	 */
	private Bitmap pointerBitmap = null;
	/**
	 * Tap timing for onTouchEvent: a press released within 200 ms counts as a tap, and a second
	 * tap within 300 ms of the last one selects a word.
	 */
	private long lastTapTime = 0, pressTime;
	
	/**
	 * Each of these is the span currently being extended by typing; null means the next typed
	 * character starts a fresh span at the caret.
	 */
	volatile ForegroundColorSpan colorSpan;
	volatile StrikethroughSpan strikeSpan;
	volatile UnderlineSpan underlineSpan;
	volatile StyleSpan boldSpan, italicSpan;
	volatile AbsoluteSizeSpan sizeSpan;
	/**
	 * List span of the current paragraph while a list is being typed; insertText grows it by one
	 * character per insert and ends it on a second newline in a row.
	 */
	volatile pptListSpan listSpan;
	volatile typeFaceSpan fontSpan;
	/**
	 * Set only for the moment setUrl attaches a new link, then cleared.
	 */
	volatile URLSpan linkSpan;
	SuperscriptSpan superscriptSpan;
	SubscriptSpan subscriptSpan;
	/**
	 * Last misspelling span applySpansAt found at the caret.
	 */
	spchSpan spellSpan = null;
	

	/** Position Point objects for storing Style order and extents*/
	volatile Point boldRange, strikeRange, underlineRange, italicRange,
		colorRange, sizeRange, extraRange, listRange, superRange, subRange, fontRange;
	/** Caret and selection coordinates. */
	private float selStartX, selStartY, selEndX, selEndY, caretX, caretY;
	/**
	 * X coordinate of the vertical line cursor drawn by onDraw while showLineCursor is set.
	 */
	float lineX;
	/**
	 * cursorHalfWidth centres each handle bitmap on its X; cursorHeight sizes the hit boxes and
	 * shifts touch Y so the finger sits mid-handle.
	 */
	private float cursorHalfWidth, cursorHeight;
	/** Selection Offsets */
	short startOffset, endOffset,
		startLayout, endLayout;
	private short cursorLine;
	/** Alignment text Spans */
	public final AlignmentSpan.Standard leftAlignSpan,
									   centerAlignSpan,
									   rightAlignSpan;
	/** Pre-loaded formatting Span objects. Reduces the number of object
	 * allocations necessary in this implementation */
	public final StrikethroughSpan strikeTemplate;
	/**
	 * A span object can sit only once in a given Spannable, so each template is used only while
	 * getSpanStart on the target text returns -1; otherwise a new span of the same kind is made.
	 */
	public final UnderlineSpan underlineTemplate;
	public final StyleSpan boldTemplate, italicTemplate;
	/**
	 * Caches of size, font and color spans keyed by Integer size, String font file name and
	 * Integer color, reused under the same rule as the templates.
	 */
	public Hashtable sizeSpans, fontSpans, colorSpans;
	public final SuperscriptSpan superscriptTemplate;
	public final SubscriptSpan subscriptTemplate;
	/**
	 * Pixels per indent level; a paragraph's level is its leading margin divided by this, so a 75
	 * px margin is level 3.
	 */
	public final int indentWidth = 25;
	public final byte startMode = 0;
	public final byte endMode = 1; 
	/**
	 * Keys must be Short values, as increaseIndent and decreaseIndent build them, because a Short
	 * and an Integer of the same number are different keys in a HashMap.
	 */
	public HashMap indentSpans; // has <Short, LeadingMarginSpan.Standard> pairs
	/**
	 * Indent handed to each new pptListSpan by applyBulletList.
	 */
	short listIndent = 30;
	/**
	 * Used for resources, the clipboard service and toast messages.
	 */
	Context context;
	
	/**
	 * color is the selection highlight color, passed on to setPaintColor.
	 */
	public PptTextEditor(Context context, int color) {
		super(context);
		this.context = context;
		
		// The handle image's size is read once here and sets every handle hit box and drawing
		// offset used later.
		pointerBitmap = BitmapFactory.decodeResource(this.context.getResources(), sibling.android.Office.R.raw.pointercur);
		cursorHalfWidth = pointerBitmap.getWidth() / 2;
		cursorHeight = pointerBitmap.getHeight();
		
		// Set up listeners
		setInputType(InputType.TYPE_NULL); 
		// With the TYPE_NULL input type set just above, the input method sends key events rather
		// than composed text, so characters arrive through onKeyDown and onKeyMultiple.
		setKeyListener(new KeyHandler(this));
		setOnEditorActionListener(new EditorActionHandler(this));
		setOnTouchListener(new TouchHandler(this));
		setSingleLine(false);
		setGravity(Gravity.TOP);
		setLinksClickable(true);
		setFocusable(true);
		setEnabled(true);
		setId(975224);
		// The platform cursor is hidden because onDraw paints its own caret line and handles.
		setCursorVisible(false);
		
		// Also creates repaintHandler, which setPaintColor does only while it is still null.
		setPaintColor(color);
		
		// loadLayouts overwrites these offsets; layouts and the parallel lists stay null until it
		// runs.
		startOffset = -1;
		pendingIndex = 0;
		cursorLine = 0;
		// Clears the view's own buffer; the edited text lives in the SpannableStringBuilders
		// wrapped by layouts, not in the EditText.
		setText("");
		
		// Range Points are created after setText, so nothing in the view's own setup may touch
		// them.
		boldRange = new Point(); strikeRange = new Point();
		underlineRange = new Point(); italicRange = new Point();
		colorRange = new Point(); sizeRange = new Point();
		superRange = new Point(); subRange = new Point();
		extraRange = new Point(); listRange = new Point();
		fontRange = new Point();
			
		// ALIGN_NORMAL and ALIGN_OPPOSITE follow text direction, which in left-to-right text means
		// left and right; applyStyleCommand shares these three span objects across paragraphs.
		leftAlignSpan = new AlignmentSpan.Standard( Layout.Alignment.ALIGN_NORMAL );
		centerAlignSpan = new AlignmentSpan.Standard( Layout.Alignment.ALIGN_CENTER );
		rightAlignSpan = new AlignmentSpan.Standard( Layout.Alignment.ALIGN_OPPOSITE );
			
		// Shared default spans, used under the rule given for underlineTemplate.
		strikeTemplate = new StrikethroughSpan();
		underlineTemplate = new UnderlineSpan();
		boldTemplate = new StyleSpan(Typeface.BOLD);
		italicTemplate = new StyleSpan(Typeface.ITALIC);
			
		// Caches start empty and fill as sizes, fonts and colors are first used.
		sizeSpans = new Hashtable();
		fontSpans = new Hashtable();
		colorSpans = new Hashtable();
		indentSpans = new HashMap();
		
		superscriptTemplate = new SuperscriptSpan();
		subscriptTemplate = new SubscriptSpan();
		
	}
	
	/**@return the layout index containing the Y coordinate specified
	 * @param row - y-coordinate to get a layout for */	
	private short layoutIndexAt(float row) {
		// Finds the paragraph whose band from offsets[i] up to offsets[i+1] holds row, with the
		// last band open-ended. Example with offsets 0, 120, 260: row 130 returns 1, row 300 fails
		// each band and returns 2 from the final check, row -5 returns 0. It counts with the
		// shared field layoutIndex.
		layoutIndex = 0;
		while(layoutIndex < layouts.size() - 1) {
			if( (((Integer) offsets.get(layoutIndex)).intValue() <= row) &&
					(row < ((Integer) offsets.get(layoutIndex + 1)).intValue()) ) {
				return (short) layoutIndex;
			}
			layoutIndex++;
		}
		// last layout if row exceeds its offset, otherwise first
		return ((Integer) offsets.get(layoutIndex)).intValue() <= row ? (short) (layouts.size() - 1) : (short) 0;
	}
	
	/**@param start - starting point of word to be marked misspelled
	 * @param length - length of word to be marked misspelled
	 */
	private void markSpellSpan(int start, int length) {
		// SPAN_COMPOSING flags the mark; applySpansAt later finds it at the caret and either
		// removes it on a finalizing delete or shows suggestions for the word, and clearSpellSpans
		// drops every mark.
		text.setSpan(new spchSpan(), start, start + length, Spanned.SPAN_COMPOSING);
	}
	
	/**@param canvas - Canvas object representing current drawing buffer */
	private void drawSelection(Canvas canvas) {
		// Any exception, for example from offsets left stale by an edit, is printed and swallowed
		// so onDraw still draws the text.
		try {
		
		// Three shapes: a selection across paragraphs, one spanning lines of one paragraph, and
		// one within a single line. Every rectangle's Y adds the paragraph's entry in offsets to
		// the layout's line top or bottom, turning layout coordinates into editor coordinates.
		if(startLayout != endLayout) {
			//multilayer case
			tempLayout = (Layout) layouts.get(startLayout);
			// In the start paragraph the first line is drawn from selStartX to the line's right
			// end, and every later line of that paragraph is drawn in full.
			startLine = (short) tempLayout.getLineForOffset( startOffset );
			
			// When the selection starts on the paragraph's last line, that partial line is all
			// there is to draw here.
			if(startLine == tempLayout.getLineCount() - 1) {
				//draw portion of startLayout only
				canvas.drawRect( selStartX, ((Integer) offsets.get(startLayout)).intValue() + tempLayout.getLineTop(startLine),
						tempLayout.getLineRight(startLine), ((Integer) offsets.get(startLayout)).intValue() + tempLayout.getLineBottom(startLine),
						selectionPaint );
			} else {
				//draw all following lines of startLayout
				canvas.drawRect( selStartX, ((Integer) offsets.get(startLayout)).intValue() + tempLayout.getLineTop(startLine),
						tempLayout.getLineRight(startLine), ((Integer) offsets.get(startLayout)).intValue() + tempLayout.getLineBottom(startLine),
						selectionPaint );

				// Lines after the first are drawn up to the second-to-last in the loop, and the
				// last line after it.
				lineCursor = startLine + 1;
				if(lineCursor < tempLayout.getLineCount()) {
					//draw remaining lines of current layout
					while(lineCursor < tempLayout.getLineCount() - 1) {
						//all full lines
						canvas.drawRect( tempLayout.getLineLeft(lineCursor),
							((Integer) offsets.get(startLayout)).intValue() + tempLayout.getLineTop(lineCursor),
							tempLayout.getLineRight(lineCursor),
							((Integer) offsets.get(startLayout)).intValue() + tempLayout.getLineBottom(lineCursor),
							selectionPaint );
						lineCursor++;
					}
					//last line of the layout
					canvas.drawRect( tempLayout.getLineLeft(lineCursor),
							((Integer) offsets.get(startLayout)).intValue() + tempLayout.getLineTop(lineCursor),
							tempLayout.getLineRight(lineCursor),
							((Integer) offsets.get(startLayout)).intValue() + tempLayout.getLineBottom(lineCursor),
							selectionPaint );
				}						
			}

			//middle Layouts
			for(int i = startLayout + 1; i < endLayout; i++) {
				// Paragraphs strictly between the two ends are wholly selected, so each of their
				// lines is filled from left to right.
				tempLayout = (Layout) layouts.get(i); //mid
				lineCursor = 0;
				while(lineCursor < tempLayout.getLineCount() - 1) {
					//all full lines only
					canvas.drawRect( tempLayout.getLineLeft(lineCursor),
							((Integer) offsets.get(i)).intValue() + tempLayout.getLineTop(lineCursor),
							tempLayout.getLineRight(lineCursor),
							((Integer) offsets.get(i)).intValue() + tempLayout.getLineBottom(lineCursor),
							selectionPaint );
					lineCursor++;
				}
				//last line of the layout
				canvas.drawRect( tempLayout.getLineLeft(lineCursor),
						((Integer) offsets.get(i)).intValue() + tempLayout.getLineTop(lineCursor),
						tempLayout.getLineRight(lineCursor),
						((Integer) offsets.get(i)).intValue() + tempLayout.getLineBottom(lineCursor),
						selectionPaint );
			}
						
			//endLayout
			tempLayout = (Layout) layouts.get(endLayout);
			// In the end paragraph every line above endLine is full, and endLine is filled from
			// its left edge to selEndX.
			endLine = (short) tempLayout.getLineForOffset( endOffset );
			lineCursor = 0;
			//lines preceding endOffset
			while(lineCursor < endLine) {
				canvas.drawRect( tempLayout.getLineLeft(lineCursor),
						((Integer) offsets.get(endLayout)).intValue() + tempLayout.getLineTop(lineCursor),
						tempLayout.getLineRight(lineCursor),
						((Integer) offsets.get(endLayout)).intValue() + tempLayout.getLineBottom(lineCursor),
						selectionPaint );
				lineCursor++;
			}
			//current line preceding endOffset
			canvas.drawRect( tempLayout.getLineLeft(endLine),
					((Integer) offsets.get(endLayout)).intValue() + tempLayout.getLineTop(endLine),
					selEndX,
					((Integer) offsets.get(endLayout)).intValue() + tempLayout.getLineBottom(endLine),
					selectionPaint );
			
		} //else single page selection
		else if((startLine = (short) ((DynamicLayout) layouts.get(startLayout)).getLineForOffset( startOffset )) !=
			(endLine = (short) ((DynamicLayout) layouts.get(startLayout)).getLineForOffset( endOffset )) ) {
				// The condition just above already stored both line numbers, and the single-line
				// branch below relies on startLine having been set there.
				startLine = (short) ((DynamicLayout) layouts.get(startLayout)).getLineForOffset( startOffset );
				endLine = (short) ((DynamicLayout) layouts.get(startLayout)).getLineForOffset( endOffset );
				//draw the first selection line
				canvas.drawRect( selStartX, ((Integer) offsets.get(startLayout)).intValue() + ((DynamicLayout) layouts.get(startLayout)).getLineTop(startLine),
						((DynamicLayout) layouts.get(startLayout)).getLineRight(startLine), ((Integer) offsets.get(startLayout)).intValue() + ((DynamicLayout) layouts.get(startLayout)).getLineBottom(startLine),
						selectionPaint );
				//draw the intermediary lines of the selection
				for(int i = startLine + 1; i < endLine; i++) {
					// Lines strictly between the first and last selected lines are filled edge to
					// edge.
					canvas.drawRect( ((DynamicLayout) layouts.get(startLayout)).getLineLeft( i ),
							((Integer) offsets.get(startLayout)).intValue() + ((DynamicLayout) layouts.get(startLayout)).getLineTop(i),
							((DynamicLayout) layouts.get(startLayout)).getLineRight(i),
							((Integer) offsets.get(startLayout)).intValue() + ((DynamicLayout) layouts.get(startLayout)).getLineBottom(i),
							selectionPaint );
				}
				//draw the last line of the selection
				canvas.drawRect( ((DynamicLayout) layouts.get(startLayout)).getLineLeft( endLine ),
						((Integer) offsets.get(startLayout)).intValue() + ((DynamicLayout) layouts.get(startLayout)).getLineTop(endLine),
						selEndX,
						((Integer) offsets.get(startLayout)).intValue() + ((DynamicLayout) layouts.get(startLayout)).getLineBottom(endLine),
						selectionPaint );
				
		} else {
			//single line case
			canvas.drawRect( selStartX, ((Integer) offsets.get(startLayout)).intValue() + ((DynamicLayout) layouts.get(startLayout)).getLineTop( startLine ), selEndX,
					((Integer) offsets.get(startLayout)).intValue() + ((DynamicLayout) layouts.get(startLayout)).getLineBottom( startLine ), selectionPaint);
		}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * selectionPaint is static, so the color set here applies to the highlight of every editor
	 * instance.
	 */
	public void setPaintColor(int color)
	{
		if(selectionPaint == null)
		{
			selectionPaint = new Paint();
		}
		selectionPaint.setColor(color);
		// Alpha is set after setColor because setColor replaces alpha with the color's own; 155 of
		// 255 leaves the text readable under the highlight.
		selectionPaint.setAlpha(155);
		
		selectionPaint.setStyle(Paint.Style.FILL);
		selectionPaint.setAntiAlias(true);
		// Only the first call creates the handler; later color changes reuse it.
		if(repaintHandler == null)
			repaintHandler = new RepaintHandler(this);
	}
	
	Handler repaintHandler;
	
	/**
	 * At most one SpellCheckTask from this editor runs at a time.
	 */
	Thread spellThread;
	private void startSpellThread() {
		// A new task starts only when none has been made or the last one has finished.
		if(spellThread == null || spellThread.isAlive() == false) {
			spellThread = new SpellCheckTask(this);
			spellThread.start();
		}
	}

	/**
	 * Scratch for onKeyDown's check of the word just finished.
	 */
	short wordStart, wordEnd;
	String wordText = null;
	/**
	 * Scratch line indices for drawing and selection; dragCursor also reuses endLine to hold a
	 * paragraph index.
	 */
	private short startLine, endLine;
	
	//moves the text after the cursor into a new layout
	final void splitParagraph() {
		// Errors anywhere in the split are printed and swallowed, which can leave the lists partly
		// updated.
		try {
		// The text from the caret to the end, with the spans subSequence copies, becomes the new
		// paragraph and is cut from the old builder, which currentLayout still wraps until it is
		// reassigned below; at the end the new paragraph starts empty.
		if(endOffset != text.length()) {
			CharSequence t = text.subSequence(endOffset, text.length());
			text.replace(endOffset, text.length(), "", 0, 0);
			text = new SpannableStringBuilder(t);
		} else {
			text = new SpannableStringBuilder();
		}
		
		// Splitting a middle paragraph inserts the new entries right after activeLayout by index;
		// splitting the last one appends them in the else branch.
		if(activeLayout != layouts.size() - 1) {
			//modify splitting layout and create a new layout after
			heights.remove(activeLayout);
			heights.add(activeLayout, currentLayout.getHeight());
			// Offsets chain as previous offset plus previous height plus previous padding;
			// example: previous at 0 with height 100 and padding 20 puts this paragraph at 120.
			if(activeLayout != 0) {
				offsets.remove(activeLayout);
				//height of previous plus padding
				offsets.add(activeLayout, ((Integer) offsets.get(activeLayout - 1)).intValue() +
					((DynamicLayout) layouts.get(activeLayout - 1)).getHeight() +
					((Integer) paddings.get(activeLayout - 1)).intValue() );
			}
			//add new following layout
			activeLayout++;
			// The new paragraph sits below the split one: its offset plus its new height plus its
			// padding.
			offsets.add(activeLayout, ((Integer) offsets.get(activeLayout - 1)).intValue() +
				currentLayout.getHeight() + ((Integer) paddings.get(activeLayout - 1)).intValue() );
			// The new layout borrows paint, width and extra spacing from the first paragraph so
			// all paragraphs wrap alike, and currentLayout now points at it.
			layouts.add(activeLayout, currentLayout = new DynamicLayout(
					text, ((DynamicLayout) layouts.get(0)).getPaint(),
					((DynamicLayout) layouts.get(0)).getWidth(),
					Layout.Alignment.ALIGN_NORMAL, 1.0F, ((DynamicLayout) layouts.get(0)).getSpacingAdd(), false) );
			heights.add(activeLayout, currentLayout.getHeight());
			
			//append default padding value
			paddings.add(activeLayout, 20);
			
			//adjust offsets from splitting layout to end
			layoutIndex = activeLayout + 1;
			while(layoutIndex < layouts.size()) {
				offsets.remove(layoutIndex);
				offsets.add(layoutIndex, ((Integer) offsets.get(layoutIndex - 1)).intValue() +
					((DynamicLayout) layouts.get(layoutIndex - 1)).getHeight() +
					((Integer) paddings.get(layoutIndex - 1)).intValue() );
				layoutIndex++;
			}
		} else {
			//modify current existing layout
			heights.remove(activeLayout);
			heights.add(activeLayout, currentLayout.getHeight());
			if(activeLayout != 0) {
				offsets.remove(activeLayout);
				//height of previous plus padding
				offsets.add(activeLayout, ((Integer) offsets.get(activeLayout - 1)).intValue() +
					((DynamicLayout) layouts.get(activeLayout - 1)).getHeight() +
					((Integer) paddings.get(activeLayout - 1)).intValue() );
			}
			//add new following layout
			offsets.add(((Integer) offsets.get(activeLayout)).intValue() +
					currentLayout.getHeight() + ((Integer) paddings.get(activeLayout)).intValue() );				
			// The offsets.add just above read activeLayout before it was raised; activeLayout is
			// incremented only after all four lists have grown, so every read in this block
			// indexes the paragraph being split.
			layouts.add(currentLayout = new DynamicLayout(
				text,
				((DynamicLayout) layouts.get(0)).getPaint(),
				((DynamicLayout) layouts.get(0)).getWidth(),
				Layout.Alignment.ALIGN_NORMAL, 1.0F,
				((DynamicLayout) layouts.get(0)).getSpacingAdd(), false) );
			heights.add(currentLayout.getHeight());
			
			//append default padding value
			paddings.add(20);
			
			//increment activeLayout index last
			activeLayout++;
		}		

		//reset style
		switch(mode) {
			// Mode 0 puts the caret at 0 and clears selection and span tracking; style flags stay
			// on, so active styles carry into the new paragraph as fresh spans at the next typed
			// character.
			case 0:
				endOffset = 0;
				resetSelection();
				break;
			// Mode 1 puts the caret at 0 and re-reads the styles found at the start of the new
			// paragraph.
			case 1:
				endOffset = 0;
				applySpansAt(0, false);
				break;
			default:
				break;
		}

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * After the active paragraph's height changes, stores the new height and re-chains the offsets
	 * of it and every later paragraph; earlier paragraphs keep theirs. Example: heights 100 then
	 * 80 with padding 20 put the third paragraph at 220.
	 */
	private void updateLayoutOffsets() {
		heights.remove(activeLayout);
		heights.add(activeLayout, currentLayout.getHeight());
		if(activeLayout != 0) {
			offsets.remove(activeLayout);
			offsets.add(activeLayout, ((Integer) offsets.get(activeLayout - 1)).intValue() +
				((DynamicLayout) layouts.get(activeLayout - 1)).getHeight() +
				((Integer) paddings.get(activeLayout - 1)).intValue() );
		}

		layoutIndex = activeLayout + 1;
		while(layoutIndex < layouts.size()) {
			offsets.remove(layoutIndex);
			offsets.add(layoutIndex, ((Integer) offsets.get(layoutIndex - 1)).intValue() +
				((DynamicLayout) layouts.get(layoutIndex - 1)).getHeight() +
				((Integer) paddings.get(layoutIndex - 1)).intValue() );
			layoutIndex++;
		}		
	}
	
	private void applyBulletList() {
		// A textColor of 0 or 1 is replaced by black before it becomes the bullet color.
		if(textColor == 0 || textColor == 1) {
			textColor = Color.BLACK;
		}
		
		//remove preexisting list bullet if necessary
		if(text.getSpans(0, text.length(), pptListSpan.class).length > 0 ) {
			text.removeSpan(text.getSpans(0, text.length(), pptListSpan.class)[0]);
		} else if(endOffset != 0) {
			splitParagraph();
		}
		// The list span covers the whole paragraph, listRange records its bounds, and listActive
		// lets insertText keep extending it as the paragraph grows.
		text.setSpan(listSpan = new pptListSpan(listIndent, textColor, styleCode, null, null, fontSize, ' ', (short) 0), listRange.x = 0, listRange.y = text.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		listActive = true;	
	}
	
	private void trimColorSpans() {
		// Clears old colors from the selection so setColorSel and setUrl can lay a new color
		// without overlap. Across paragraphs: in the start paragraph a span reaching back before
		// startOffset is clipped to end there, else removed; middle paragraphs lose their span; in
		// the end paragraph a span past endOffset is made to start there, else removed.
		if(startLayout != endLayout) {
			//startLayout
			ForegroundColorSpan[] trimmers = ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpans(startOffset,
						((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).length(), ForegroundColorSpan.class);
					// Each segment handles only the first span getSpans returns there.
					if(trimmers.length != 0) {
						if(((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanStart(trimmers[0]) <
								startOffset) {
							((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).setSpan(trimmers[0],
								((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanStart(trimmers[0]), startOffset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						} else {
							((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).removeSpan(trimmers[0]);
						}
					}

				// styleLayoutIndex is shared with the other multi-paragraph style methods.
				styleLayoutIndex = startLayout + 1;
				while(styleLayoutIndex < endLayout) {
					//middle layouts
					trimmers = ((SpannableStringBuilder) ((DynamicLayout) layouts.get(styleLayoutIndex)).getText()).getSpans(0,
							((SpannableStringBuilder) ((DynamicLayout) layouts.get(styleLayoutIndex)).getText()).length(),
							ForegroundColorSpan.class);
					if(trimmers.length != 0) {
						((SpannableStringBuilder) ((DynamicLayout) layouts.get(styleLayoutIndex)).getText()).removeSpan(trimmers[0]);
					}
					styleLayoutIndex++;
				}
						
				// Only spans overlapping the end paragraph's text up to endOffset are considered
				// here.
				trimmers = ((SpannableStringBuilder) ((DynamicLayout) layouts.get(endLayout)).getText()).getSpans(0, endOffset, ForegroundColorSpan.class);
				//endLayout
				if(trimmers.length != 0) {
					if(((SpannableStringBuilder) ((DynamicLayout) layouts.get(endLayout)).getText()).getSpanEnd(trimmers[0]) > endOffset) {
						((SpannableStringBuilder) ((DynamicLayout) layouts.get(endLayout)).getText()).setSpan(trimmers[0], endOffset,
							((SpannableStringBuilder) ((DynamicLayout) layouts.get(endLayout)).getText()).getSpanEnd(trimmers[0]), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						((SpannableStringBuilder) ((DynamicLayout) layouts.get(endLayout)).getText()).removeSpan(trimmers[0]);
					}
				}
			} else {
				//single layout case
				ForegroundColorSpan[] trimmers = ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpans(startOffset, endOffset,
						ForegroundColorSpan.class);
				// One paragraph: a span enclosing the selection is split by clipping the original
				// to end at startOffset and adding a copy from endOffset to its old end. Example:
				// color 2..10 with selection 4..6 leaves 2..4 and a new 6..10.
				if(trimmers.length != 0) {
					if(((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanStart(trimmers[0]) <
							startOffset) {
						if(((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanEnd(trimmers[0]) > endOffset) {
							colorRange.y = ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanEnd(trimmers[0]);
							((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).setSpan(trimmers[0],
									((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanStart(trimmers[0]),
									startOffset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // clip remaining end
							// The tail copy becomes colorSpan and colorRange.y keeps its end.
							colorSpan = new ForegroundColorSpan(trimmers[0].getForegroundColor());
							((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).setSpan(colorSpan,
									endOffset, colorRange.y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //add after selection
						} else {
							((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).setSpan(trimmers[0],
									((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanStart(trimmers[0]),
									startOffset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					} else {
						if(((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanEnd(trimmers[0]) > endOffset) {
							((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).setSpan(trimmers[0],
								endOffset, ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanEnd(trimmers[0]),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						} else {
							((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).removeSpan(trimmers[0]);
						}								
					}
				}
			}
		}
	
	private void trimSizeSpans() {
		// Same plan as trimColorSpans, for size spans.
		if(startLayout != endLayout) {
			//startLayout
			AbsoluteSizeSpan[] trimmers = ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpans(startOffset,
						((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).length(), AbsoluteSizeSpan.class);
					if(trimmers.length != 0) {
						if(((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanStart(trimmers[0]) <
								startOffset) {
							((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).setSpan(trimmers[0],
									((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanStart(trimmers[0]),
									startOffset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						} else {
							((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).removeSpan(trimmers[0]);
						}
					}

				styleLayoutIndex = startLayout + 1;
				while(styleLayoutIndex < endLayout) {
					//middle layouts
					trimmers = ((SpannableStringBuilder) ((DynamicLayout) layouts.get(styleLayoutIndex)).getText()).getSpans(0,
							((SpannableStringBuilder) ((DynamicLayout) layouts.get(styleLayoutIndex)).getText()).length(), AbsoluteSizeSpan.class);
					if(trimmers.length != 0) {
						((SpannableStringBuilder) ((DynamicLayout) layouts.get(styleLayoutIndex)).getText()).removeSpan(trimmers[0]);
					}
					styleLayoutIndex++;
				}
						
				trimmers = ((SpannableStringBuilder) ((DynamicLayout) layouts.get(endLayout)).getText()).getSpans(0, endOffset, AbsoluteSizeSpan.class);
				//endLayout
				if(trimmers.length != 0) {
					if(((SpannableStringBuilder) ((DynamicLayout) layouts.get(endLayout)).getText()).getSpanEnd(trimmers[0]) > endOffset) {
						((SpannableStringBuilder) ((DynamicLayout) layouts.get(endLayout)).getText()).setSpan(trimmers[0], endOffset,
								((SpannableStringBuilder) ((DynamicLayout) layouts.get(endLayout)).getText()).getSpanEnd(trimmers[0]),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						((SpannableStringBuilder) ((DynamicLayout) layouts.get(endLayout)).getText()).removeSpan(trimmers[0]);
					}
				}
			} else {
				//single layout case
				for(AbsoluteSizeSpan trimmer : ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpans(startOffset, endOffset,
						AbsoluteSizeSpan.class)) {
					// In one paragraph this loops until it finds a span that truly overlaps the
					// selection, handles that one span and returns; a span that starts before
					// startOffset but ends at or before it is skipped.
					if(((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanStart(trimmer) <
							startOffset) {
						if(((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanEnd(trimmer) > startOffset) {
							if(((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanEnd(trimmer) > endOffset) {
								// Split case: the head keeps the original span, and a new span of
								// the same size covers endOffset to the old end. Example: size
								// 0..12, selection 5..8 gives 0..5 and 8..12.
								sizeRange.y = ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanEnd(trimmer);
								((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).setSpan(trimmer,
										((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanStart(trimmer),
										startOffset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // clip remaining end
								sizeSpan = new AbsoluteSizeSpan(trimmer.getSize());
								((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).setSpan(sizeSpan,
										endOffset, sizeRange.y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //add after selection
								return;
							}
							((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).setSpan(trimmer,
									((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanStart(trimmer),
									startOffset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							return;
						}
					} else {
						if(((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanEnd(trimmer) > endOffset) {
							((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).setSpan(trimmer,
								endOffset, ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanEnd(trimmer),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							return;
						}
						((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).removeSpan(trimmer);
						return;
					}
				}
			}
	}
	
	private void trimFontSpans() {
		// Same plan as trimColorSpans, for font spans; a split's tail is a new typeFaceSpan for
		// the same font file.
		if(startLayout != endLayout) {
			//startLayout
			typeFaceSpan[] trimmers = ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpans(startOffset,
						((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).length(), typeFaceSpan.class);
					if(trimmers.length != 0) {
						if(((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanStart(trimmers[0]) <
								startOffset) {
							((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).setSpan(trimmers[0],
								((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanStart(trimmers[0]), startOffset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						} else {
							((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).removeSpan(trimmers[0]);
						}
					}

				styleLayoutIndex = startLayout + 1;
				while(styleLayoutIndex < endLayout) {
					//middle layouts
					trimmers = ((SpannableStringBuilder) ((DynamicLayout) layouts.get(styleLayoutIndex)).getText()).getSpans(0,
							((SpannableStringBuilder) ((DynamicLayout) layouts.get(styleLayoutIndex)).getText()).length(), typeFaceSpan.class);
					if(trimmers.length != 0) {
						((SpannableStringBuilder) ((DynamicLayout) layouts.get(styleLayoutIndex)).getText()).removeSpan(trimmers[0]);
					}
					styleLayoutIndex++;
				}
						
				trimmers = ((SpannableStringBuilder) ((DynamicLayout) layouts.get(endLayout)).getText()).getSpans(0, endOffset, typeFaceSpan.class);
				//endLayout
				if(trimmers.length != 0) {
					if(((SpannableStringBuilder) ((DynamicLayout) layouts.get(endLayout)).getText()).getSpanEnd(trimmers[0]) > endOffset) {
						((SpannableStringBuilder) ((DynamicLayout) layouts.get(endLayout)).getText()).setSpan(trimmers[0], endOffset,
							((SpannableStringBuilder) ((DynamicLayout) layouts.get(endLayout)).getText()).getSpanEnd(trimmers[0]), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						((SpannableStringBuilder) ((DynamicLayout) layouts.get(endLayout)).getText()).removeSpan(trimmers[0]);
					}
				}
			} else {
				//single layout case
				typeFaceSpan[] trimmers = ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpans(startOffset, endOffset,
						typeFaceSpan.class);
				if(trimmers.length != 0) {
					if(((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanStart(trimmers[0]) <
							startOffset) {
						if(((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanEnd(trimmers[0]) > endOffset) {
							fontRange.y = ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanEnd(trimmers[0]);
							((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).setSpan(trimmers[0],
									((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanStart(trimmers[0]),
									startOffset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // clip remaining end
							fontSpan = new typeFaceSpan(trimmers[0].fontFile);
							((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).setSpan(fontSpan,
									endOffset, fontRange.y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //add after selection
						} else {
							((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).setSpan(trimmers[0],
									((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanStart(trimmers[0]),
									startOffset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					} else {
						if(((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanEnd(trimmers[0]) > endOffset) {
							((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).setSpan(trimmers[0],
								endOffset, ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanEnd(trimmers[0]),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						} else {
							((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).removeSpan(trimmers[0]);
						}								
					}
				}
			}
		}
	
	private void resetSelection() {
		// Used by splitParagraph in mode 0: clears every tracked range and span and the selection
		// and puts both ends at offset 0, but leaves activeLayout, the style flags and the toolbar
		// as they are.
		boldRange.x = 0; boldRange.y = 0;
		strikeRange.x = 0; strikeRange.y = 0;
		underlineRange.x = 0; underlineRange.y = 0;
		italicRange.x = 0; italicRange.y = 0;
		colorRange.x = 0; colorRange.y = 0;
		sizeRange.x = 0; sizeRange.y = 0;
		extraRange.x = 0; extraRange.y = 0;
		listRange.x = 0; listRange.y = 0;
		fontRange.x = 0; fontRange.y = 0;
		superRange.x = 0; superRange.y = 0;
		subRange.x = 0; subRange.y = 0;
			
		boldSpan = null; underlineSpan = null;
		strikeSpan = null; italicSpan = null;
		colorSpan = null; sizeSpan = null;
		listSpan = null; fontSpan = null;
		superscriptSpan = null; subscriptSpan = null;
			
		// Color goes back to black, so a color carried into a new paragraph starts again from
		// black.
		textColor = Color.BLACK;
		hasSelection = false;
		caretHandleShown = false;
		startOffset = 0;
		endOffset = 0;
		endLayout = 0;
		startLayout = 0;
			
		System.gc();
	}
	
	public TextLayouts loadLayouts(TextLayouts build, Shape textBox) {
		// The text box's bounds later place the spelling suggestion popup.
		this.textBox = textBox;

		//Clear any existing styles
		resetState();
		
		hasSelection = false;
		
		// The lists are taken as the same objects build holds, so every edit made here also
		// changes build, the object returned.
		layouts = build.layouts;
		heights = build.heights;
		offsets = build.offsets;
		paddings = build.paddings;
		
		// Caret and both selection ends start at offset 0 of the first paragraph.
		endOffset = startOffset = endLayout = startLayout = 0;
		activeLayout = 0;
		pressTime = lastTapTime = 0;
		
		// Editing starts in the first paragraph, and applySpansAt sets the style flags and toolbar
		// from its first character.
		currentLayout = (DynamicLayout) layouts.get(0);
		text = (SpannableStringBuilder) currentLayout.getText();
		applySpansAt(endOffset, false);

		//start spell check thread if necessary
		if(!TextBoxShape.ready) {
			// TextBoxShape.ready works as a started flag, so the thread starts only on the first
			// load. onKeyDown also ignores keys until it is set.
			startSpellThread();
			TextBoxShape.ready = true;
		}
			
		//give input focus back to the editor
		EditorToolbar.instance.requestFocus();
		
		return build;
	}
	
	/** Removes all misspelling marks from every layout */
	public void clearSpellSpans() {
		// Each paragraph has its own builder, so each one is swept separately.
		for(int i = 0; i < layouts.size(); i++) {
			SpannableStringBuilder layoutText = (SpannableStringBuilder) ((DynamicLayout) layouts.get(i)).getText();
			for(spchSpan span : layoutText.getSpans(0, layoutText.length(), spchSpan.class)) {
				layoutText.removeSpan(span);
			}
		}
	}
	
	public void moveCursorTo(float x, float y) {
		
		// Picks the paragraph whose band of offsets holds y, as layoutIndexAt does, and makes it
		// active; activeLayout is only reassigned when the paragraph changes, which relies on it
		// already indexing currentLayout.
		if(layouts.size() > 1) {
			layoutIndex = 0;
			while(layoutIndex < layouts.size() - 1) {
				if( (((Integer) offsets.get(layoutIndex)).intValue() <= y) && (y < ((Integer) offsets.get(layoutIndex + 1)).intValue()) ) {
					if(currentLayout != (DynamicLayout) layouts.get(layoutIndex)) {
						currentLayout = (DynamicLayout) layouts.get(activeLayout = layoutIndex);
					}
					break;
				}
				layoutIndex++;
			}
			// The scan ended without a match: y at or below the last paragraph's offset selects
			// it, and y at or above zero selects the first; any other y leaves the active
			// paragraph unchanged.
			if(layoutIndex == layouts.size() -1) { // last layout
				if(((Integer) offsets.get(layoutIndex)).intValue() <= y) {
					if(currentLayout != (DynamicLayout) layouts.get(layoutIndex)) {
						currentLayout = (DynamicLayout) layouts.get(activeLayout = layoutIndex);
					}
				} else { //position on first layout
					if(y <= 0) {
						if(currentLayout != (DynamicLayout) layouts.get(0)) {
							currentLayout = (DynamicLayout) layouts.get(activeLayout = 0);
						}
					}
				}
			}
		} else {
			currentLayout = (DynamicLayout) layouts.get(0);
		}
		
		// y is made local by subtracting the active paragraph's offset, then mapped to a line and
		// x to the closest offset on it. Example: offsets[1] of 120 and y 150 probe line height 30
		// of paragraph 1.
		endOffset = (short) currentLayout.getOffsetForHorizontal( currentLayout.getLineForVertical(
				(int) (y - ((Integer) offsets.get(activeLayout)).intValue())), x);
			
		// Typing now goes to the touched paragraph, and a non-finalizing applySpansAt resets every
		// style and re-reads the ones found at the new caret.
		text = (SpannableStringBuilder) currentLayout.getText();
		applySpansAt(endOffset, false);
	}
	
	/** Loads the spell checker on a background thread */
	public void startSpellCheck(int maximumWordLength, int minimumWordLength, int suggestionCount)  {
		// Errors while closing the old checker are ignored; it is cleared either way.
		if(spellChecker != null) {
			try {
				spellChecker.close();
				spellChecker = null;
			} catch (Throwable e) {}
		}

		try {
			// Loading runs on its own thread, so this catch covers only failures to create or
			// start it, not errors met while loading.
			new SpellLoader(this, maximumWordLength, minimumWordLength, suggestionCount).start();
		} catch (Throwable e) {
			Toast.makeText(context, "An error occured while trying to load the spell check", Toast.LENGTH_LONG).show();
			spellChecker = null;
		}
	}
	
	/**Applies any spans immediately preceding offset inclusive 
	 * @param offset
	 * @param finalizing
	 */
	public void applySpansAt(int offset, boolean finalizing) {
		// Any caret move or delete ends a run of spaces, so a later space cannot complete a
		// double-space period.
		if(doubleSpacePeriod) {
			spaceCount = 0;
		}
				
		// A pending capital is dropped whenever the caret moves or text is deleted.
		if(autoCapitalize) {
			capitalizeNext = false;
		}
					
		//dereferencing code block
		if(finalizing) {
			// Finalizing path, used after deleting one character: the delete already shrank the
			// real span, so each tracked end is pulled back by one to match, and once the end
			// reaches the start the span is dropped and its style turned off. Example: bold typed
			// over 5..7 and two deletes: 7 becomes 6 and bold stays, then 6 becomes 5 and bold
			// ends.
			if(boldSpan != null) {
				if(--boldRange.y <= boldRange.x) {
					boldSpan = null;
					boldActive = false;
					EditorToolbar.setbut(4);
				}
			}
			if(strikeSpan != null) {
				if(--strikeRange.y <= strikeRange.x) {
					strikeSpan = null;
					strikeActive = false;
					EditorToolbar.setbut(7);
				}
			}
			if(underlineSpan != null) {
				if(--underlineRange.y <= underlineRange.x) {
					underlineSpan = null;
					underlineActive = false;
					EditorToolbar.setbut(6);
				}
			}
			if(italicSpan != null) {
				if(--italicRange.y <= italicRange.x) {
					italicSpan = null;
					italicActive = false;
					EditorToolbar.setbut(5);
				}
			}
			// An emptied size span also puts the size back to the default 20.
			if(sizeSpan != null) {
				if(--sizeRange.y <= sizeRange.x) {
					sizeSpan = null;
					sizeActive = false;
					fontSize = 20;
					EditorToolbar.setfs((short) fontSize);				
				}
			}
			// An emptied color span puts the color back to black on the editor and the toolbar.
			if(colorSpan != null) {
				if(--colorRange.y <= colorRange.x) {
					colorSpan = null;
					colorActive = false;
					textColor = Color.BLACK;
					EditorToolbar.instance.setColBut(Color.BLACK);
				}
			}
			// The list span has no toolbar state to reset.
			if(listSpan != null) {
				if(--listRange.y <= listRange.x) {
					listSpan = null;
					listActive = false;
				}
			}
			if(superscriptSpan != null) {
				if(--superRange.y <= superRange.x) {
					superscriptSpan = null;
					superscriptActive = false;
					EditorToolbar.setbut(247);
				}
			}
			if(subscriptSpan != null) {
				if(--subRange.y <= subRange.x) {
					subscriptSpan = null;
					subscriptActive = false;
					EditorToolbar.setbut(248);
				}
			}
			if(fontSpan != null) {
				if(--fontRange.y <= fontRange.x) {
					fontSpan = null;
					fontActive = false;
					EditorToolbar.setfont("Default");
				}
			}
		} else {
			// Non-finalizing path: everything returns to defaults, so only the spans found around
			// the caret below turn styles back on.
			boldSpan = null; underlineSpan = null;
			strikeSpan = null; italicSpan = null;
			colorSpan = null; sizeSpan = null;
			listSpan = null; fontSpan = null;
			superscriptSpan = null; subscriptSpan = null;
				
			textColor = Color.BLACK;
			fontSize = 20;
			fontName = "Default";
			EditorToolbar.setfs((short) fontSize);
			EditorToolbar.instance.setColBut(Color.BLACK);
			EditorToolbar.setbut(4);
			EditorToolbar.setbut(7);
			EditorToolbar.setbut(6);
			EditorToolbar.setbut(5);
			EditorToolbar.setbut(247);
			EditorToolbar.setbut(248);
			EditorToolbar.setbut(61);
			EditorToolbar.setfont("Default");
			boldActive = false;
			italicActive = false;	
			underlineActive = false;
			strikeActive = false;
			sizeActive = false;
			colorActive = false;
			sizeFlag = false;
			listActive = false;
			fontActive = false;
			superscriptActive = false;
			subscriptActive = false;
		}
			
		// Offset 0 is raised to 1 so the probe covers the first character; example: offset 0 reads
		// spans over 0..1.
		if(offset < 1) {
			offset = 1;
		}
			
		// With a selection the probe moves one right, reading the character after offset; example:
		// endOffset 4 reads spans over 4..5.
		if(hasSelection) {
			offset++;
		}

		if(text != null) {
			// Each span found makes its style active and records the span and its bounds, so
			// insertText goes on extending that same span at its end; with two spans of one kind,
			// the later one returned wins.
			for(Object span : text.getSpans(offset - 1, offset, Object.class)) {
				// A misspelling mark under the caret is removed on a finalizing delete and
				// otherwise opens the suggestion popup for the word it covers.
				if(span instanceof spchSpan) {
					try {
					spellSpan = (spchSpan) span;
					if(finalizing) {
						text.removeSpan(spellSpan);
					} else {
						// These bounds pick the word text and the midpoint X used to place the
						// popup.
						spanStart = (short) text.getSpanStart(spellSpan);
						spanEnd = (short) text.getSpanEnd(spellSpan);
							
						// Places the suggestion popup under the misspelled word. X is the word's
						// midpoint and Y the bottom of its line, both scaled to the screen and
						// shifted by the scroll positions, plus one or two toolbar row heights.
						PptTextEditor.spellChecker.showSuggestions(text.subSequence(spanStart, spanEnd).toString(),
								EditorToolbar.instance.horizontalScroll.getScrollX() +
								(int) (PptDocumentController.instance.scale * (currentLayout.getPrimaryHorizontal(spanStart + (spanEnd - spanStart) / 2) + textBox.bounds.left)),
								(int) ((((Integer) offsets.get(activeLayout)).intValue()
								+ currentLayout.getLineBottom( currentLayout.getLineForOffset(spanStart))
								+ -currentLayout.getTopPadding() +
										textBox.bounds.top) * PptDocumentController.instance.scale + EditorToolbar.instance.verticalScroll.getScrollY()
								+ (EditorToolbar.instance.twoRows ? EditorToolbar.instance.iconSize * 2 : EditorToolbar.instance.iconSize)), new SpellCallback(this));
					}
					} catch (Throwable e) {
						// If the popup call throws, for example while spellChecker is null, the
						// mark is removed.
						text.removeSpan(span);
					}
				} else if(span instanceof AbsoluteSizeSpan) {
					// The span's size becomes the typing size and is shown on the toolbar.
					fontSize = (short)((AbsoluteSizeSpan) span).getSize();
					sizeSpan = (AbsoluteSizeSpan) span;
					sizeRange.y = text.getSpanEnd(span);
					sizeRange.x = text.getSpanStart(span);
					sizeActive = true;
					EditorToolbar.setfs((short) fontSize);
				} else if(span instanceof ForegroundColorSpan ) {
					EditorToolbar.instance.setColBut(textColor = ((ForegroundColorSpan) span).getForegroundColor());
					colorSpan = (ForegroundColorSpan ) span;
					colorRange.y = text.getSpanEnd(span);
					colorRange.x = text.getSpanStart(span);
					colorActive = true;
				} else if(span instanceof StyleSpan) {
					// Bold and italic share StyleSpan, so they are told apart by style; a
					// BOLD_ITALIC span matches neither branch.
					if(((StyleSpan) span).getStyle() == Typeface.BOLD) {
						boldActive = true;
						boldSpan = (StyleSpan) span;
						boldRange.y = text.getSpanEnd(span);
						boldRange.x = text.getSpanStart(span);
						EditorToolbar.setbut(0);
					} else if(((StyleSpan) span).getStyle() == Typeface.ITALIC) {
						italicActive = true;
						italicSpan = (StyleSpan) span;
						italicRange.y = text.getSpanEnd(span);
						italicRange.x = text.getSpanStart(span);
						EditorToolbar.setbut(1);
					}
				} else if(span instanceof UnderlineSpan) {
					underlineActive = true;
					underlineSpan = (UnderlineSpan) span;
					underlineRange.y = text.getSpanEnd(span);
					underlineRange.x = text.getSpanStart(span);
					EditorToolbar.setbut(2);
				} else if(span instanceof StrikethroughSpan) {
					strikeActive = true;
					strikeSpan = (StrikethroughSpan) span;
					strikeRange.y = text.getSpanEnd(span);
					strikeRange.x = text.getSpanStart(span);
					EditorToolbar.setbut(3);
				} else if(span instanceof pptListSpan) {
					listActive = true;
					listSpan = (pptListSpan) span;
					listRange.y = text.getSpanEnd(span);
					listRange.x = text.getSpanStart(span);
				} else if(span instanceof AlignmentSpan.Standard) {
					if(((AlignmentSpan.Standard) span).getAlignment().equals(Layout.Alignment.ALIGN_CENTER)) {
						EditorToolbar.setbut(60);
					} else if(((AlignmentSpan.Standard) span).getAlignment().equals(Layout.Alignment.ALIGN_OPPOSITE)) {
						EditorToolbar.setbut(62);
					}
				} else if(span instanceof SuperscriptSpan) {
					superscriptActive = true;
					superscriptSpan = (SuperscriptSpan) span;
					superRange.y = text.getSpanEnd(span);
					superRange.x = text.getSpanStart(span);
					EditorToolbar.setbut(245);
				} else if(span instanceof SubscriptSpan) {
					subscriptActive = true;
					subscriptSpan = (SubscriptSpan) span;
					subRange.y = text.getSpanEnd(span);
					subRange.x = text.getSpanStart(span);
					EditorToolbar.setbut(246);
				} else if(span instanceof typeFaceSpan) {
					fontActive = true;
					fontSpan = (typeFaceSpan) span;
					fontRange.y = text.getSpanEnd(span);
					fontRange.x = text.getSpanStart(span);
					// fontName keeps the file name with ".ttf" as the cache key, while the toolbar
					// shows it without the suffix.
					EditorToolbar.setfont((fontName = fontSpan.fontFile).replace(".ttf", ""));
				}
			}
		}
	}
	
	public synchronized void insertText(CharSequence text) {
		try {
			// The character goes in first; an EXCLUSIVE_EXCLUSIVE span does not grow when text is
			// inserted at its end, so each active span below is stretched by hand to cover it.
			// Inside this method, text is the parameter and this.text is the paragraph builder.
			this.text.insert(endOffset, text);
			// Each call grows every active range by exactly one, which fits the single characters
			// every caller here passes.
			if(boldActive) {
				// A new span starts as an empty range at the caret. Example: bold turned on at
				// caret 10 sets 10..11, the next character stretches it to 10..12.
				if(boldSpan == null) {
					if(this.text.getSpanStart(boldTemplate) == -1) {
						boldSpan = boldTemplate;
					} else {
						boldSpan = new StyleSpan(Typeface.BOLD);	
					} 
					boldRange.x = endOffset;
					boldRange.y = endOffset;
				}
				// setSpan on a span already in the text moves it rather than adding a second copy.
				this.text.setSpan(boldSpan, boldRange.x, ++boldRange.y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if(italicActive) {
				if(italicSpan == null) {
					if(this.text.getSpanStart(italicTemplate) == -1) {
						italicSpan = italicTemplate;
					} else {
						italicSpan = new StyleSpan(Typeface.ITALIC);
					}
					italicRange.x = endOffset;
					italicRange.y = endOffset;
				}
				this.text.setSpan(italicSpan, italicRange.x, ++italicRange.y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if(strikeActive) {
				if(strikeSpan == null) {
					if(this.text.getSpanStart(strikeTemplate) == -1) {
						strikeSpan = strikeTemplate;
					} else {
						strikeSpan = new StrikethroughSpan();
					}
					strikeRange.x = endOffset;
					strikeRange.y = endOffset;
				}
				this.text.setSpan(strikeSpan, strikeRange.x, ++strikeRange.y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if(underlineActive) {
				if(underlineSpan == null) {
					if(this.text.getSpanStart(underlineTemplate) == -1) {
						underlineSpan = underlineTemplate;
					} else {
						underlineSpan = new UnderlineSpan();
					}
					underlineRange.x = endOffset;
					underlineRange.y = endOffset;
				}
				this.text.setSpan(underlineSpan, underlineRange.x, ++underlineRange.y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if(sizeActive) {
				if(sizeSpan == null) {
					// The size cache is keyed by the int size boxed to an Integer, the same form
					// setTextSizeSel stores.
					if(sizeSpans.containsKey(fontSize)) {
						sizeSpan = (AbsoluteSizeSpan) sizeSpans.get(fontSize);
						if( this.text.getSpanStart(sizeSpan) != -1) {
							sizeSpan = new AbsoluteSizeSpan(fontSize);
						}
					} else {
						sizeSpan = new AbsoluteSizeSpan(fontSize);
						sizeSpans.put(fontSize, sizeSpan);
					}
					sizeRange.x = endOffset;
					sizeRange.y = endOffset;
				}
				this.text.setSpan(sizeSpan, sizeRange.x, ++sizeRange.y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if(colorActive) {
				if(colorSpan == null) {
					// Colors are cached by their int value; a cached span already placed in this
					// paragraph is not reused.
					if(colorSpans.containsKey(textColor)) {
						colorSpan = (ForegroundColorSpan) colorSpans.get(textColor);
						if(this.text.getSpanStart(colorSpan) != -1) {
							colorSpan = new ForegroundColorSpan(textColor);
						}
					} else {
						colorSpan = new ForegroundColorSpan(textColor);
						colorSpans.put(textColor, colorSpan);
					}
					colorRange.x = endOffset;
					colorRange.y = endOffset;
				}
				this.text.setSpan(colorSpan, colorRange.x, ++colorRange.y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			// Lists end on the second newline typed in a row; any other text clears newlineSeen.
			if(listActive) {
				//a second consecutive newline ends the list
				if(listSpan != null && "\n".contentEquals(text)) {
					// newlineSeen stays set after the first newline, so only an unbroken pair of
					// newlines raises listPending.
					if(newlineSeen) {
						listPending = true;
					} else {
						newlineSeen = true;
					}
				} else {
					newlineSeen = false;
				}
				if(listPending) {
					// The list range is pulled back by one because the second newline should not
					// belong to it; a list left with no characters is removed.
					if(--listRange.y > listRange.x) {
						this.text.setSpan(listSpan, listRange.x, listRange.y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						this.text.removeSpan(listSpan);
					}
					listActive = false;
					listSpan = null;
					listPending = false;
					// endOffset steps past the newline just inserted so the two deletes below
					// remove both newlines.
					endOffset++;
					deleteBackward();
					deleteBackward();
					// The text after the caret moves into a new paragraph that starts outside the
					// list.
					splitParagraph();
					// the deletes read the list back from the text before the split
					listActive = false;
					return;
				}
				// Within a list, each character stretches the list span by one, newlines included.
				this.text.setSpan(listSpan, listRange.x, ++listRange.y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if(fontActive) {
				try {
					if(fontSpan == null) {
						// fontName carries the ".ttf" suffix added by setTextFamily; it is the cache
						// key, as in setTextFamilySel. A font that cannot load throws; the catch shows
						// a message and turns fonts off.
						if(fontSpans.containsKey(fontName)) {
							fontSpan = (typeFaceSpan) fontSpans.get(fontName);
							if( this.text.getSpanStart(fontSpan) != -1) {
								fontSpan = new typeFaceSpan(fontName);
							}
						} else {
							fontSpan = new typeFaceSpan(fontName);
							fontSpans.put(fontName, fontSpan);
						}
						// Both ends start at the caret so the first character gives a
						// one-character font span.
						fontRange.x = fontRange.y = endOffset;
					}
					this.text.setSpan(fontSpan, fontRange.x, ++fontRange.y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				} catch (Throwable e) {
					Toast.makeText(context, "Couldn't load fonts", Toast.LENGTH_SHORT).show();
					fontActive = false;
				}
			}
			if(superscriptActive) {
				if(superscriptSpan == null) {
					if(this.text.getSpanStart(superscriptTemplate) == -1) {
						superscriptSpan = superscriptTemplate;
					} else {
						superscriptSpan = new SuperscriptSpan();
					} 
					superRange.x = endOffset;
					superRange.y = endOffset;
				}
				this.text.setSpan(superscriptSpan, superRange.x, ++superRange.y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if(subscriptActive) {
				if(subscriptSpan == null) {
					if(this.text.getSpanStart(subscriptTemplate) == -1) {
						subscriptSpan = subscriptTemplate;
					} else {
						subscriptSpan = new SubscriptSpan();	
					} 
					subRange.x = endOffset;
					subRange.y = endOffset;
				}
				this.text.setSpan(subscriptSpan, subRange.x, ++subRange.y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			
			if(PptDocumentController.instance.dirty) {
				PptDocumentController.instance.dirty = false;
			}		
			// The caret moves past the new character only after every span above has used the old
			// endOffset as the insert position.
			endOffset++;
			// When wrapping changed the paragraph's height, this and every later paragraph's
			// offset are recomputed.
			if(currentLayout.getHeight() != ((Integer) heights.get(activeLayout)).intValue()) {
				updateLayoutOffsets();
			}
			
		} catch (Throwable e) {
			// After a failure, this.text is restored from currentLayout if it was left null.
			e.printStackTrace();
			if(this.text == null)
				this.text = (SpannableStringBuilder) this.currentLayout.getText();
		}
	}
	
	public synchronized void deleteBackward() {
		try {
			if(PptDocumentController.instance.dirty) {
				PptDocumentController.instance.dirty = false;
			}
									
			// With a selection, the whole range is deleted and the caret lands at its start.
			if(hasSelection) {		
				// Across paragraphs: the start paragraph loses everything from startOffset, the
				// middle paragraphs are dropped, and the end paragraph's text after endOffset is
				// appended to the start paragraph before the end paragraph is dropped too.
				if(startLayout != endLayout) {
					((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).replace(startOffset,
							((DynamicLayout) layouts.get(startLayout)).getText().length(), "");
					
					// Removing from the highest index down keeps the indices still to be removed
					// from shifting; all four parallel lists lose the same entry.
					for(int i = endLayout - 1; i > startLayout; i--) {
						layouts.remove(i);
						offsets.remove(i);
						heights.remove(i);
						paddings.remove(i);
					}
									
					// Once the middle paragraphs are gone, the end paragraph sits right after the
					// start one.
					endLayout = (short) (startLayout + 1);
					((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).append(
							((DynamicLayout) layouts.get(endLayout)).getText().subSequence(endOffset,
							((DynamicLayout) layouts.get(endLayout)).getText().length()) );
					
					layouts.remove(endLayout);
					offsets.remove(endLayout);
					heights.remove(endLayout);
					paddings.remove(endLayout);
					
					// The merged paragraph becomes active and holds the caret.
					activeLayout = endLayout = startLayout;
					currentLayout = (DynamicLayout) layouts.get(activeLayout);
					
				} else {
					try {
						// In one paragraph the ends may be reversed after a drag, so they are
						// swapped by XOR; example: start 8 and end 3 become 3 and 8.
						if(startOffset > endOffset) {
							endOffset ^= startOffset;
							startOffset ^= endOffset;
							endOffset ^= startOffset;
						}
						((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).replace(startOffset, endOffset, "");
					} catch (Throwable e) {}
				}
				endOffset = startOffset; //set cursor position before deleted text to process spans
						
				text = (SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText();
				// Heights and offsets are rebuilt from the start paragraph on, since paragraphs
				// were removed and the merged one changed height.
				updateHeights(startLayout);
				// Styles are read fresh at the new caret.
				applySpansAt(endOffset, false);
				hasSelection = false;
				if(PptDocumentController.instance.dirty) {
					PptDocumentController.instance.dirty = false;
				}
			} else if(endOffset > 0) {
				// No selection and caret past the start: the character before the caret goes, and
				// a finalizing applySpansAt trims the tracked ranges by one to match.
				text.delete(endOffset - 1, endOffset);
				applySpansAt(--endOffset, true);
				if(currentLayout.getHeight() != ((Integer) heights.get(activeLayout)).intValue()) {
					updateLayoutOffsets();
				}
			} else if(activeLayout > 0) {
				//merge this layout into the previous one
				currentLayout = (DynamicLayout) layouts.get(activeLayout - 1);
				text = (SpannableStringBuilder) currentLayout.getText();
				// The caret offset is the previous paragraph's length before the append, which is
				// exactly the join point.
				endOffset = (short) text.length();
				// layouts.remove returns the removed layout, whose text is appended; the other
				// three lists then lose the same index.
				text.append(((DynamicLayout) layouts.remove(activeLayout)).getText());
				
				heights.remove(activeLayout);
				offsets.remove(activeLayout);
				paddings.remove(activeLayout);
				
				// activeLayout drops to the merged paragraph, whose height is re-measured before
				// offsets are re-chained.
				heights.remove(--activeLayout);
				heights.add(activeLayout, currentLayout.getHeight());
				updateLayoutOffsets();
				applySpansAt(endOffset, true);
			}
		} catch (Throwable e) {
		}		
	}

	public void updateHeights(int startLayout) {
		// The parameter hides the field of the same name. Unlike updateLayoutOffsets it
		// re-measures every height from the given paragraph on, as needed after changes that span
		// several paragraphs. Example: from index 1 with heights 100, 60 and paddings 20,
		// paragraph 1 sits at 120 and paragraph 2 at 200.
		while(startLayout < layouts.size()) {
			heights.remove(startLayout);
			heights.add(startLayout, ((DynamicLayout) layouts.get(startLayout)).getHeight());
			if(startLayout != 0) {
				offsets.remove(startLayout);
				offsets.add(startLayout, ((Integer) offsets.get(startLayout - 1)).intValue() +
					((DynamicLayout) layouts.get(startLayout - 1)).getHeight() +
					((Integer) paddings.get(startLayout - 1)).intValue() );
			}
			startLayout++;
		}
	}
		
	/**Grabs a selection handle near the touch point, or drags the grabbed one
	 * @param col - x-coordinate of the move
	 * @param row - y-coordinate of the move */
	public boolean beginHandleDrag(float col, float row) {
		// First call of a drag grabs a handle near the touch point; once grabbed, each later call
		// moves that handle.
		boolean handled = false;
		try {			
			if(!handleDragging) {
				// Hit box reaches 30 px past the handle on each side: X from the handle's X minus
				// 30 to plus half its width plus 30, Y from its top minus 30 to its bottom plus
				// 30. The start handle is tried first.
				if(selStartX + cursorHalfWidth + 30.0F > col && col > selStartX - 30.0F && selStartY + cursorHeight + 30.0F > row && row > selStartY - 30.0F) {
					draggingStart = true;
					handleDragging = true;
					invalidated = true;
					handled = true;
				} else if(selEndX + cursorHalfWidth + 30.0F > col && col > selEndX - 30.0F && selEndY + cursorHeight + 30.0F > row && row > selEndY - 30.0F) {
					draggingStart = false;
					handleDragging = true;
					invalidated = true;
					handled = true;
				} else {
					handled = false;
				}
			} else {
				// If the dragged handle has passed the other, the handles swap roles: the fixed
				// handle's position becomes the moving end, so start stays before end.
				if(startLayout > endLayout || (startOffset > endOffset && startLayout == endLayout)) {
					//handles crossed over, swap them
					if(draggingStart) {
						startOffset = endOffset;
						startLayout = endLayout;
						selStartY = selEndY;
						selStartX = selEndX;
						draggingStart = false;
					} else {
						endOffset = startOffset;
						endLayout = startLayout;
						selEndY = selStartY;
						selEndX = selStartX;
						draggingStart = true;
					}
				}
									
				if(draggingStart) {
					selStartX = col;
					selStartY = row - cursorHeight / 2.0F;
					startLayout = layoutIndexAt(row - cursorHeight / 4.0F);
					startOffset = (short) ((DynamicLayout) layouts.get(startLayout)).getOffsetForHorizontal( ((DynamicLayout) layouts.get(startLayout)).getLineForVertical((int) selStartY - 3 - ((Integer) offsets.get(startLayout)).intValue()), selStartX);
				} else {
					selEndX = col;
					selEndY = row - cursorHeight / 2.0F;
					endLayout = layoutIndexAt(row - cursorHeight / 4.0F);
					endOffset = (short) ((DynamicLayout) layouts.get(endLayout)).getOffsetForHorizontal( ((DynamicLayout) layouts.get(endLayout)).getLineForVertical((int) selEndY - 3 - ((Integer) offsets.get(endLayout)).intValue()), selEndX);
				}
					
				invalidated = true;
				handled = true;
			}
		} catch (Exception d) { }
		// Exceptions are ignored; the result says whether the touch grabbed or moved a handle.
		return handled;
	}
	
	/**attempt to set the cursor to the specified handle coordinates ie drop */
	public boolean dragCursor(float col, float row) {
		boolean handled;
		try {
			// Acts only when the touch lies within 30 px of the caret handle, measured as in
			// beginHandleDrag.
			if( (cursorHalfWidth + caretX + 30.0F > col) && (col > caretX - 30.0F) && (cursorHeight + caretY + 30.0F > row) && (row > caretY - 30.0F) ) {	
				// endLine here holds a paragraph index; when the touch has crossed into another
				// paragraph, that paragraph becomes the active one for typing.
				if((endLine = layoutIndexAt(row - cursorHeight / 4.0F)) != activeLayout) {
					activeLayout = endLine;
					currentLayout = (DynamicLayout) layouts.get(activeLayout);
					text = (SpannableStringBuilder) currentLayout.getText();
				}

				caretX = col;
				caretY = row - cursorHeight / 2.0F; //centered over cursor hotspot
				// caretY is made local to the paragraph and corrected by its top padding before
				// mapping to a line and then to the offset nearest caretX.
				endOffset = (short) currentLayout.getOffsetForHorizontal( currentLayout.getLineForVertical((int) caretY - ((Integer) offsets.get(activeLayout)).intValue() + currentLayout.getTopPadding()), caretX);
				EditorToolbar.instance.invalidate();
				invalidated = true;
				handled = true;
			} else {
				handled = false;
			}
		} catch (Exception d) {
			d.printStackTrace();
			handled = false;
		}
		
		return handled;
	}
	
	public void updateSelectionPoints() {
		try {
			// Each handle sits at the bottom of the line holding its offset, in editor
			// coordinates, with X at the offset's horizontal position.
			tempLayout = (Layout) layouts.get(startLayout);
			selStartY = ((Integer) offsets.get(startLayout)).intValue() +
				tempLayout.getLineBottom( tempLayout.getLineForOffset(startOffset) );
			selStartX = tempLayout.getPrimaryHorizontal( startOffset );
			tempLayout = (Layout) layouts.get(endLayout);
			// activeLayout, and the layout and text typing goes to, follow the end handle.
			activeLayout = endLayout;
			currentLayout = (DynamicLayout) tempLayout;
			text = (SpannableStringBuilder) currentLayout.getText();
			selEndY = ((Integer) offsets.get(activeLayout)).intValue() +
				tempLayout.getLineBottom( tempLayout.getLineForOffset(endOffset) );
			selEndX = tempLayout.getPrimaryHorizontal( endOffset );
		} catch (Exception d) {
		}
	}
	
	/**@param style - 0-3 apply bold, italic, underline, strikethrough to the selection; 4-7 remove them */
	public void toggleStyle(int style) {
		if(PptDocumentController.instance.dirty) {
			PptDocumentController.instance.dirty = false;
		}
		
		// The label lets nested loops leave the whole switch once a style is applied or removed.
		toggle:
		switch(style) {
		case 0: {
			// Apply bold within one paragraph: a bold span overlapping the selection is stretched
			// to cover both itself and the selection, and otherwise a new span covers just the
			// selection. Example: bold 2..5 with selection 4..9 becomes bold 2..9.
			if(startLayout == endLayout) {
				for(StyleSpan span : ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpans( startOffset, endOffset, StyleSpan.class ) ) {
					if(span.getStyle() == Typeface.BOLD) {
						if( ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanStart(span) < startOffset ) { //bold starts before selection
							boldRange.x = ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanStart(span);
						} else {
							boldRange.x = startOffset;
						}
						if(((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanEnd(span) > endOffset) { //bold ends after selection
							boldRange.y = ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanEnd(span);
						} else {
							boldRange.y = endOffset;
						}
						boldSpan = span;
						((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).setSpan(boldSpan, boldRange.x, boldRange.y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						// Heights are rebuilt because bold text is wider and can re-wrap, and the
						// handles move with the text.
						updateHeights(startLayout);
						updateSelectionPoints();
						break toggle;
					}
				}
			
				// No bold found: the template is used if it is not yet in this paragraph.
				if(((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanStart(boldTemplate) == -1) {
					boldSpan = boldTemplate;
				} else {
					boldSpan = new StyleSpan(Typeface.BOLD);
				}
				boldRange.x = startOffset;
				boldRange.y = endOffset;
				((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).setSpan(boldSpan, boldRange.x, boldRange.y,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				updateHeights(startLayout);
				updateSelectionPoints();
				break;
			}
			// multiple layouts
			boldSpan = null;
			// Across paragraphs, the start paragraph gets bold from the earlier of startOffset and
			// an existing span's start to its end, reusing the first bold span it holds.
			for(StyleSpan span : ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpans( startOffset, ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).length(), StyleSpan.class )) {
				if(span.getStyle() == Typeface.BOLD) {
					boldRange.y = ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).length();
					if( ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanStart(span) > startOffset ) {
						boldRange.x = startOffset;
					} else {
						boldRange.x = ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanStart(span);
					}
					((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).setSpan(boldSpan = span, boldRange.x, boldRange.y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					break;
				}
			}
			if(boldSpan == null) {
				if(((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanStart(boldTemplate) == -1) {
					boldSpan = boldTemplate;
				} else {
					boldSpan = new StyleSpan(Typeface.BOLD);
				}
				((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).setSpan(boldSpan, startOffset, ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);	
			}
							
			// Middle paragraphs become bold in full, reusing a bold span each already has.
			styleLayoutIndex = startLayout + 1;
			while(styleLayoutIndex < endLayout) {
				boldSpan = null;
				for(StyleSpan span : ((SpannableStringBuilder) ((DynamicLayout) layouts.get(styleLayoutIndex)).getText()).getSpans( 0, ((SpannableStringBuilder) ((DynamicLayout) layouts.get(styleLayoutIndex)).getText()).length(), StyleSpan.class )) {
					if(span.getStyle() == Typeface.BOLD) {
						((SpannableStringBuilder) ((DynamicLayout) layouts.get(styleLayoutIndex)).getText()).setSpan(boldSpan = span, 0,
								((SpannableStringBuilder) ((DynamicLayout) layouts.get(styleLayoutIndex)).getText()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						break;
					}
				}
				if(boldSpan == null) {
					if(((SpannableStringBuilder) ((DynamicLayout) layouts.get(styleLayoutIndex)).getText()).getSpanStart(boldTemplate) == -1) {
						boldSpan = boldTemplate;
					} else {
						boldSpan = new StyleSpan(Typeface.BOLD);
					}
					((SpannableStringBuilder) ((DynamicLayout) layouts.get(styleLayoutIndex)).getText()).setSpan(boldSpan, 0,
							((SpannableStringBuilder) ((DynamicLayout) layouts.get(styleLayoutIndex)).getText()).length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				styleLayoutIndex++;
			}

			boldSpan = null;
			// The end paragraph gets bold from 0 to the later of endOffset and an existing span's
			// end.
			for(StyleSpan span : ((SpannableStringBuilder) ((DynamicLayout) layouts.get(endLayout)).getText()).getSpans( 0, endOffset, StyleSpan.class )) {
				if(span.getStyle() == Typeface.BOLD) {
					boldRange.x = 0;
					if( ((SpannableStringBuilder) ((DynamicLayout) layouts.get(endLayout)).getText()).getSpanEnd(span) < endOffset ) {
						boldRange.y = endOffset;
					} else {
						boldRange.y = ((SpannableStringBuilder) ((DynamicLayout) layouts.get(endLayout)).getText()).getSpanEnd(span);
					}
					((SpannableStringBuilder) ((DynamicLayout) layouts.get(endLayout)).getText()).setSpan(boldSpan = span, boldRange.x, boldRange.y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					updateHeights(startLayout);
					updateSelectionPoints();
					break toggle;
				}
			}
							
			if(((SpannableStringBuilder) ((DynamicLayout) layouts.get(endLayout)).getText()).getSpanStart(boldTemplate) == -1) {
				boldSpan = boldTemplate;
			} else {
				boldSpan = new StyleSpan(Typeface.BOLD);
			}
			((SpannableStringBuilder) ((DynamicLayout) layouts.get(endLayout)).getText()).setSpan(boldSpan, 0, endOffset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			updateHeights(startLayout);
			updateSelectionPoints();
			break;
		}
		// Italic mirrors the bold case above, with the italic template and range.
		case 1: {
			if(startLayout == endLayout) {
				for(StyleSpan span : ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpans( startOffset, endOffset, StyleSpan.class ) ) {
					if(span.getStyle() == Typeface.ITALIC) {
						if( ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanStart(span) < startOffset ) { //italic starts before selection
							italicRange.x = ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanStart(span);
						} else {
							italicRange.x = startOffset;
						}
						if(((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanEnd(span) > endOffset) { //italic ends after selection
							italicRange.y = ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanEnd(span);
						} else {
							italicRange.y = endOffset;
						}
						italicSpan = span;
						((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).setSpan(italicSpan, italicRange.x, italicRange.y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						updateHeights(startLayout);
						updateSelectionPoints();
						break toggle;
					}
				}
			
				if(((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanStart(italicTemplate) == -1) {
					italicSpan = italicTemplate;
				} else {
					italicSpan = new StyleSpan(Typeface.ITALIC);
				}
				italicRange.x = startOffset;
				italicRange.y = endOffset;
				((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).setSpan(italicSpan, italicRange.x, italicRange.y,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				updateHeights(startLayout);
				updateSelectionPoints();
				break;
			}
			// multiple layouts
			italicSpan = null;
			for(StyleSpan span : ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpans( startOffset, ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).length(), StyleSpan.class )) {
				if(span.getStyle() == Typeface.ITALIC) {
					italicRange.y = ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).length();
					if( ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanStart(span) > startOffset ) {
						italicRange.x = startOffset;
					} else {
						italicRange.x = ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanStart(span);
					}
					((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).setSpan(italicSpan = span, italicRange.x, italicRange.y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					break;
				}
			}
			if(italicSpan == null) {
				if(((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanStart(italicTemplate) == -1) {
					italicSpan = italicTemplate;
				} else {
					italicSpan = new StyleSpan(Typeface.ITALIC);
				}
				((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).setSpan(italicSpan, startOffset, ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);	
			}
							
			styleLayoutIndex = startLayout + 1;
			while(styleLayoutIndex < endLayout) {
				italicSpan = null;
				for(StyleSpan span : ((SpannableStringBuilder) ((DynamicLayout) layouts.get(styleLayoutIndex)).getText()).getSpans( 0, ((SpannableStringBuilder) ((DynamicLayout) layouts.get(styleLayoutIndex)).getText()).length(), StyleSpan.class )) {
					if(span.getStyle() == Typeface.ITALIC) {
						((SpannableStringBuilder) ((DynamicLayout) layouts.get(styleLayoutIndex)).getText()).setSpan(italicSpan = span, 0,
								((SpannableStringBuilder) ((DynamicLayout) layouts.get(styleLayoutIndex)).getText()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						break;
					}
				}
				if(italicSpan == null) {
					if(((SpannableStringBuilder) ((DynamicLayout) layouts.get(styleLayoutIndex)).getText()).getSpanStart(italicTemplate) == -1) {
						italicSpan = italicTemplate;
					} else {
						italicSpan = new StyleSpan(Typeface.ITALIC);
					}
					((SpannableStringBuilder) ((DynamicLayout) layouts.get(styleLayoutIndex)).getText()).setSpan(italicSpan, 0,
							((SpannableStringBuilder) ((DynamicLayout) layouts.get(styleLayoutIndex)).getText()).length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				styleLayoutIndex++;
			}

			italicSpan = null;
			for(StyleSpan span : ((SpannableStringBuilder) ((DynamicLayout) layouts.get(endLayout)).getText()).getSpans( 0, endOffset, StyleSpan.class )) {
				if(span.getStyle() == Typeface.ITALIC) {
					italicRange.x = 0;
					if( ((SpannableStringBuilder) ((DynamicLayout) layouts.get(endLayout)).getText()).getSpanEnd(span) < endOffset ) {
						italicRange.y = endOffset;
					} else {
						italicRange.y = ((SpannableStringBuilder) ((DynamicLayout) layouts.get(endLayout)).getText()).getSpanEnd(span);
					}
					((SpannableStringBuilder) ((DynamicLayout) layouts.get(endLayout)).getText()).setSpan(italicSpan = span, italicRange.x, italicRange.y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					updateHeights(startLayout);
					updateSelectionPoints();
					break toggle;
				}
			}
							
			if(((SpannableStringBuilder) ((DynamicLayout) layouts.get(endLayout)).getText()).getSpanStart(italicTemplate) == -1) {
				italicSpan = italicTemplate;
			} else {
				italicSpan = new StyleSpan(Typeface.ITALIC);
			}
			((SpannableStringBuilder) ((DynamicLayout) layouts.get(endLayout)).getText()).setSpan(italicSpan, 0, endOffset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			updateHeights(startLayout);
			updateSelectionPoints();
			break;
		}
		// Underline mirrors the bold case, but UnderlineSpan needs no style check, so the first
		// span getSpans returns is used.
		case 2: {
			if(startLayout == endLayout) {
				UnderlineSpan[] spans = ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpans( startOffset, endOffset, UnderlineSpan.class );
				if(spans.length != 0) {
					if( ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanStart(spans[0]) < startOffset ) { //underline starts before selection
						underlineRange.x = ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanStart(spans[0]);
					} else {
						underlineRange.x = startOffset;
					}
					if(((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanEnd(spans[0]) > endOffset) { //underline ends after selection
						underlineRange.y = ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanEnd(spans[0]);
					} else {
						underlineRange.y = endOffset;
					}
					underlineSpan = spans[0];
					((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).setSpan(underlineSpan, underlineRange.x, underlineRange.y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					updateHeights(startLayout);
					updateSelectionPoints();
					break;
				}

				if(((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanStart(underlineTemplate) == -1) {
					underlineSpan = underlineTemplate;
				} else {
					underlineSpan = new UnderlineSpan();
				}
				underlineRange.x = startOffset;
				underlineRange.y = endOffset;
				((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).setSpan(underlineSpan, underlineRange.x, underlineRange.y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				updateHeights(startLayout);
				updateSelectionPoints();
				break;
			}
			// multiple layouts
			underlineSpan = null;
			UnderlineSpan[] spans = ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpans( startOffset, ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).length(), UnderlineSpan.class );
			if(spans.length != 0) {
				underlineRange.y = ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).length();
				if( ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanStart(spans[0]) > startOffset ) {
					underlineRange.x = startOffset;
				} else {
					underlineRange.x = ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanStart(spans[0]);
				}
				((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).setSpan(underlineSpan = spans[0], underlineRange.x, underlineRange.y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if(underlineSpan == null) {
				if(((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanStart(underlineTemplate) == -1) {
					underlineSpan = underlineTemplate;
				} else {
					underlineSpan = new UnderlineSpan();
				}
				((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).setSpan(underlineSpan, startOffset, ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			
			styleLayoutIndex = startLayout + 1;
			while(styleLayoutIndex < endLayout) {
				underlineSpan = null;
				UnderlineSpan[] middleSpans = ((SpannableStringBuilder) ((DynamicLayout) layouts.get(styleLayoutIndex)).getText()).getSpans( 0, ((SpannableStringBuilder) ((DynamicLayout) layouts.get(styleLayoutIndex)).getText()).length(), UnderlineSpan.class );
				if(middleSpans.length != 0) {
					((SpannableStringBuilder) ((DynamicLayout) layouts.get(styleLayoutIndex)).getText()).setSpan(underlineSpan = middleSpans[0], 0,
							((SpannableStringBuilder) ((DynamicLayout) layouts.get(styleLayoutIndex)).getText()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				
				if(underlineSpan == null) {
					if(((SpannableStringBuilder) ((DynamicLayout) layouts.get(styleLayoutIndex)).getText()).getSpanStart(underlineTemplate) == -1) {
						underlineSpan = underlineTemplate;
					} else {
						underlineSpan = new UnderlineSpan();
					}
					((SpannableStringBuilder) ((DynamicLayout) layouts.get(styleLayoutIndex)).getText()).setSpan(underlineSpan, 0,
							((SpannableStringBuilder) ((DynamicLayout) layouts.get(styleLayoutIndex)).getText()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				styleLayoutIndex++;
			}
			underlineSpan = null;
			UnderlineSpan[] endSpans = ((SpannableStringBuilder) ((DynamicLayout) layouts.get(endLayout)).getText()).getSpans( 0, endOffset, UnderlineSpan.class );
			if(endSpans.length != 0) {
				underlineRange.x = 0;
				if( ((SpannableStringBuilder) ((DynamicLayout) layouts.get(endLayout)).getText()).getSpanEnd(endSpans[0]) < endOffset ) {
					underlineRange.y = endOffset;
				} else {
					underlineRange.y = ((SpannableStringBuilder) ((DynamicLayout) layouts.get(endLayout)).getText()).getSpanEnd(endSpans[0]);
				}
				((SpannableStringBuilder) ((DynamicLayout) layouts.get(endLayout)).getText()).setSpan(underlineSpan = endSpans[0], underlineRange.x, underlineRange.y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				updateHeights(startLayout);
				updateSelectionPoints();
				break;
			}

			if(((SpannableStringBuilder) ((DynamicLayout) layouts.get(endLayout)).getText()).getSpanStart(underlineTemplate) == -1) {
				underlineSpan = underlineTemplate;
			} else {
				underlineSpan = new UnderlineSpan();
			}
			((SpannableStringBuilder) ((DynamicLayout) layouts.get(endLayout)).getText()).setSpan(underlineSpan, 0, endOffset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			updateHeights(startLayout);
			updateSelectionPoints();
			break;
		}
		// Strikethrough mirrors the underline case.
		case 3: {
			if(startLayout == endLayout) {
				StrikethroughSpan[] spans = ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpans( startOffset, endOffset, StrikethroughSpan.class );
				if(spans.length != 0) {
					if( ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanStart(spans[0]) < startOffset ) { //strike starts before selection
						strikeRange.x = ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanStart(spans[0]);
					} else {
						strikeRange.x = startOffset;
					}
					if(((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanEnd(spans[0]) > endOffset) { //strike ends after selection
						strikeRange.y = ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanEnd(spans[0]);
					} else {
						strikeRange.y = endOffset;
					}
					strikeSpan = spans[0];
					((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).setSpan(strikeSpan, strikeRange.x, strikeRange.y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					updateHeights(startLayout);
					updateSelectionPoints();
					break;
				}
			
				if(((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanStart(strikeTemplate) == -1) {
					strikeSpan = strikeTemplate;
				} else {
					strikeSpan = new StrikethroughSpan();
				}
				strikeRange.x = startOffset;
				strikeRange.y = endOffset;
				((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).setSpan(strikeSpan, strikeRange.x, strikeRange.y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				updateHeights(startLayout);
				updateSelectionPoints();
				break;
			}
			// multiple layouts
			strikeSpan = null;
			StrikethroughSpan[] spans = ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpans( startOffset, ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).length(), StrikethroughSpan.class );
			if(spans.length != 0) {
				strikeRange.y = ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).length();
				if( ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanStart(spans[0]) > startOffset ) {
					strikeRange.x = startOffset;
				} else {
					strikeRange.x = ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanStart(spans[0]);
				}
				((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).setSpan(strikeSpan = spans[0], strikeRange.x, strikeRange.y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if(strikeSpan == null) {
				if(((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanStart(strikeTemplate) == -1) {
					strikeSpan = strikeTemplate;
				} else {
					strikeSpan = new StrikethroughSpan();
				}
				((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).setSpan(strikeSpan, startOffset,
					((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			
			styleLayoutIndex = startLayout + 1;
			while(styleLayoutIndex < endLayout) {
				strikeSpan = null;
				StrikethroughSpan[] middleSpans = ((SpannableStringBuilder) ((DynamicLayout) layouts.get(styleLayoutIndex)).getText()).getSpans( 0, ((SpannableStringBuilder) ((DynamicLayout) layouts.get(styleLayoutIndex)).getText()).length(), StrikethroughSpan.class );
				if(middleSpans.length != 0) {
					((SpannableStringBuilder) ((DynamicLayout) layouts.get(styleLayoutIndex)).getText()).setSpan(strikeSpan = middleSpans[0], 0,
							((SpannableStringBuilder) ((DynamicLayout) layouts.get(styleLayoutIndex)).getText()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				if(strikeSpan == null) {
					if(((SpannableStringBuilder) ((DynamicLayout) layouts.get(styleLayoutIndex)).getText()).getSpanStart(strikeTemplate) == -1) {
						strikeSpan = strikeTemplate;
					} else {
						strikeSpan = new StrikethroughSpan();
					}
					((SpannableStringBuilder) ((DynamicLayout) layouts.get(styleLayoutIndex)).getText()).setSpan(strikeSpan, 0,
							((SpannableStringBuilder) ((DynamicLayout) layouts.get(styleLayoutIndex)).getText()).length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				styleLayoutIndex++;
			}
			strikeSpan = null;
			StrikethroughSpan[] endSpans = ((SpannableStringBuilder) ((DynamicLayout) layouts.get(endLayout)).getText()).getSpans( 0, endOffset, StrikethroughSpan.class );
			if(endSpans.length != 0) {
				strikeRange.x = 0;
				if( ((SpannableStringBuilder) ((DynamicLayout) layouts.get(endLayout)).getText()).getSpanEnd(endSpans[0]) < endOffset ) {
					strikeRange.y = endOffset;
				} else {
					strikeRange.y = ((SpannableStringBuilder) ((DynamicLayout) layouts.get(endLayout)).getText()).getSpanEnd(endSpans[0]);
				}
				((SpannableStringBuilder) ((DynamicLayout) layouts.get(endLayout)).getText()).setSpan(strikeSpan = endSpans[0], strikeRange.x, strikeRange.y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				updateHeights(startLayout);
				updateSelectionPoints();
				break;
			}
		
			if(((SpannableStringBuilder) ((DynamicLayout) layouts.get(endLayout)).getText()).getSpanStart(strikeTemplate) == -1) {
				strikeSpan = strikeTemplate;
			} else {
				strikeSpan = new StrikethroughSpan();
			}
			((SpannableStringBuilder) ((DynamicLayout) layouts.get(endLayout)).getText()).setSpan(strikeSpan, 0, endOffset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			updateHeights(startLayout);
			updateSelectionPoints();
			break;
		}
		// Remove bold from one paragraph, one run per pass: a run enclosing the selection is split
		// into a head before startOffset and a new tail after endOffset, one starting before is
		// clipped to end at startOffset, one ending after is made to start at endOffset, and one
		// inside is removed. The recursion after the switch repeats this while runs remain.
		case 4: {
			if(startLayout == endLayout) {
				for(StyleSpan span : ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpans( startOffset, endOffset, StyleSpan.class ) ) {
					if(span.getStyle() == Typeface.BOLD) {
						if( ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanStart(span) < startOffset ) { // bold starts before selection
							if( ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanEnd(span) > endOffset ) { // bold ends after selection
								boldRange.y = ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanEnd(span);
								((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).setSpan(span, ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanStart(span),
										startOffset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // clip remaining end
								if(((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanStart(boldTemplate) == -1) {
									boldSpan = boldTemplate;
								} else {
									boldSpan = new StyleSpan(Typeface.BOLD);
								}
								((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).setSpan(boldSpan, endOffset, boldRange.y,
										Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // add after selection
								updateHeights(startLayout);
								updateSelectionPoints();
								break toggle;
							}
							((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).setSpan(span,
								((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanStart(span), startOffset,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // clip remaining end
							updateHeights(startLayout);
							updateSelectionPoints();
							break toggle;
						}
						if( ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanEnd(span) > endOffset ) { // bold ends after selection
							((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).setSpan(span, endOffset,
								((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							updateHeights(startLayout);
							updateSelectionPoints();
							break toggle;
						}
						((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).removeSpan(span);
						updateHeights(startLayout);
						updateSelectionPoints();
						break toggle;
					}
				}
				break;
			}
			// multiple layouts
			for(StyleSpan span : ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpans( startOffset,
					((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).length(), StyleSpan.class )) {
				// Across paragraphs, the start paragraph's first bold span is clipped to end at
				// startOffset or removed when it starts inside the selection.
				if(span.getStyle() == Typeface.BOLD) {
					if( ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanStart(span) < startOffset) {
						((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).setSpan(span,
								((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanStart(span), startOffset,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).removeSpan(span);
					}
					break;
				}
			}
			
			// Middle paragraphs lose their first bold span.
			styleLayoutIndex = startLayout + 1;
			while(styleLayoutIndex < endLayout) {
				for(StyleSpan span : ((SpannableStringBuilder) ((DynamicLayout) layouts.get(styleLayoutIndex)).getText()).getSpans( 0, ((SpannableStringBuilder) ((DynamicLayout) layouts.get(styleLayoutIndex)).getText()).length(), StyleSpan.class )) {
					if(span.getStyle() == Typeface.BOLD) {
						((SpannableStringBuilder) ((DynamicLayout) layouts.get(styleLayoutIndex)).getText()).removeSpan(span);
						break;
					}
				}
				styleLayoutIndex++;
			}
			// In the end paragraph a bold span reaching past endOffset is made to start there,
			// otherwise it is removed.
			for(StyleSpan span : ((SpannableStringBuilder) ((DynamicLayout) layouts.get(endLayout)).getText()).getSpans( 0, endOffset, StyleSpan.class )) {
				if(span.getStyle() == Typeface.BOLD) {
					if( ((SpannableStringBuilder) ((DynamicLayout) layouts.get(endLayout)).getText()).getSpanEnd(span) > endOffset ) {
						((SpannableStringBuilder) ((DynamicLayout) layouts.get(endLayout)).getText()).setSpan(span, endOffset,
								((SpannableStringBuilder) ((DynamicLayout) layouts.get(endLayout)).getText()).getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						updateHeights(startLayout);
						updateSelectionPoints();
						break toggle;
					}
					((SpannableStringBuilder) ((DynamicLayout) layouts.get(endLayout)).getText()).removeSpan(span);
					updateHeights(startLayout);
					updateSelectionPoints();
					break toggle;
				}
			}
			updateHeights(startLayout);
			updateSelectionPoints();
			break;
		}
		// Italic removal mirrors the bold removal above.
		case 5: {
			if(startLayout == endLayout) {
				for(StyleSpan span : ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpans( startOffset, endOffset, StyleSpan.class ) ) {
					if(span.getStyle() == Typeface.ITALIC) {
						if( ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanStart(span) < startOffset ) { // italic starts before selection
							if( ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanEnd(span) > endOffset ) { // italic ends after selection
								italicRange.y = ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanEnd(span);
								((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).setSpan(span, ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanStart(span),
										startOffset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // clip remaining end
								if(((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanStart(italicTemplate) == -1) {
									italicSpan = italicTemplate;
								} else {
									italicSpan = new StyleSpan(Typeface.ITALIC);
								}
								((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).setSpan(italicSpan, endOffset, italicRange.y,
										Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // add after selection
								updateHeights(startLayout);
								updateSelectionPoints();
								break toggle;
							}
							((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).setSpan(span,
								((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanStart(span), startOffset,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // clip remaining end
							updateHeights(startLayout);
							updateSelectionPoints();
							break toggle;
						}
						if( ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanEnd(span) > endOffset ) { // italic ends after selection
							((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).setSpan(span, endOffset,
								((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							updateHeights(startLayout);
							updateSelectionPoints();
							break toggle;
						}
						((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).removeSpan(span);
						updateHeights(startLayout);
						updateSelectionPoints();
						break toggle;
					}
				}
				break;
			}
			// multiple layouts
			for(StyleSpan span : ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpans( startOffset,
					((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).length(), StyleSpan.class )) {
				if(span.getStyle() == Typeface.ITALIC) {
					if( ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanStart(span) < startOffset) {
						((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).setSpan(span,
								((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanStart(span), startOffset,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).removeSpan(span);
					}
					break;
				}
			}
			
			styleLayoutIndex = startLayout + 1;
			while(styleLayoutIndex < endLayout) {
				for(StyleSpan span : ((SpannableStringBuilder) ((DynamicLayout) layouts.get(styleLayoutIndex)).getText()).getSpans( 0, ((SpannableStringBuilder) ((DynamicLayout) layouts.get(styleLayoutIndex)).getText()).length(), StyleSpan.class )) {
					if(span.getStyle() == Typeface.ITALIC) {
						((SpannableStringBuilder) ((DynamicLayout) layouts.get(styleLayoutIndex)).getText()).removeSpan(span);
						break;
					}
				}
				styleLayoutIndex++;
			}
			for(StyleSpan span : ((SpannableStringBuilder) ((DynamicLayout) layouts.get(endLayout)).getText()).getSpans( 0, endOffset, StyleSpan.class )) {
				if(span.getStyle() == Typeface.ITALIC) {
					if( ((SpannableStringBuilder) ((DynamicLayout) layouts.get(endLayout)).getText()).getSpanEnd(span) > endOffset ) {
						((SpannableStringBuilder) ((DynamicLayout) layouts.get(endLayout)).getText()).setSpan(span, endOffset,
								((SpannableStringBuilder) ((DynamicLayout) layouts.get(endLayout)).getText()).getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						updateHeights(startLayout);
						updateSelectionPoints();
						break toggle;
					}
					((SpannableStringBuilder) ((DynamicLayout) layouts.get(endLayout)).getText()).removeSpan(span);
					updateHeights(startLayout);
					updateSelectionPoints();
					break toggle;
				}
			}
			updateHeights(startLayout);
			updateSelectionPoints();
			break;
		}
		// Underline removal mirrors bold removal but takes the first span returned without a style
		// check.
		case 6: {
			if(startLayout == endLayout) {
				UnderlineSpan[] spans = ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpans( startOffset, endOffset, UnderlineSpan.class );
				if(spans.length != 0) {
					if( ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanStart(spans[0]) < startOffset ) { // underline starts before selection
						if( ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanEnd(spans[0]) > endOffset ) { // underline ends after selection
							underlineRange.y = ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanEnd(spans[0]);
							((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).setSpan(spans[0], ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanStart(spans[0]),
									startOffset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // clip remaining end
							if(((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanStart(underlineTemplate) == -1) {
								underlineSpan = underlineTemplate;
							} else {
								underlineSpan = new UnderlineSpan();
							}
							((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).setSpan(underlineSpan, endOffset, underlineRange.y,
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // add after selection
							updateHeights(startLayout);
							updateSelectionPoints();
							break;
						}
						((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).setSpan(spans[0],
							((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanStart(spans[0]), startOffset,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // clip remaining end
						updateHeights(startLayout);
						updateSelectionPoints();
						break;
					}
					if( ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanEnd(spans[0]) > endOffset ) { // underline ends after selection
						((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).setSpan(spans[0], endOffset,
							((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanEnd(spans[0]), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						updateHeights(startLayout);
						updateSelectionPoints();
						break;
					}
					((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).removeSpan(spans[0]);
					updateHeights(startLayout);
					updateSelectionPoints();
				}
				break;
			}
			// multiple layouts
			UnderlineSpan[] spans = ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpans( startOffset,
					((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).length(), UnderlineSpan.class );
			if(spans.length != 0) {
				if( ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanStart(spans[0]) < startOffset) {
					((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).setSpan(spans[0],
							((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanStart(spans[0]), startOffset,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).removeSpan(spans[0]);
				}
			}
			
			styleLayoutIndex = startLayout + 1;
			while(styleLayoutIndex < endLayout) {
				UnderlineSpan[] middleSpans = ((SpannableStringBuilder) ((DynamicLayout) layouts.get(styleLayoutIndex)).getText()).getSpans( 0, ((SpannableStringBuilder) ((DynamicLayout) layouts.get(styleLayoutIndex)).getText()).length(), UnderlineSpan.class );
				if(middleSpans.length != 0) {
					((SpannableStringBuilder) ((DynamicLayout) layouts.get(styleLayoutIndex)).getText()).removeSpan(middleSpans[0]);
				}
				styleLayoutIndex++;
			}
			UnderlineSpan[] endSpans = ((SpannableStringBuilder) ((DynamicLayout) layouts.get(endLayout)).getText()).getSpans( 0, endOffset, UnderlineSpan.class );
			if(endSpans.length != 0) {
				if( ((SpannableStringBuilder) ((DynamicLayout) layouts.get(endLayout)).getText()).getSpanEnd(endSpans[0]) > endOffset ) {
					((SpannableStringBuilder) ((DynamicLayout) layouts.get(endLayout)).getText()).setSpan(endSpans[0], endOffset,
							((SpannableStringBuilder) ((DynamicLayout) layouts.get(endLayout)).getText()).getSpanEnd(endSpans[0]), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					updateHeights(startLayout);
					updateSelectionPoints();
					break;
				}
				((SpannableStringBuilder) ((DynamicLayout) layouts.get(endLayout)).getText()).removeSpan(endSpans[0]);
				updateHeights(startLayout);
				updateSelectionPoints();
				break;
			}
			updateHeights(startLayout);
			updateSelectionPoints();
			break;
		}
		// Strikethrough removal mirrors underline removal.
		case 7: {
			if(startLayout == endLayout) {
				StrikethroughSpan[] spans = ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpans( startOffset, endOffset, StrikethroughSpan.class );
				if(spans.length != 0) {
					if( ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanStart(spans[0]) < startOffset ) { // strike starts before selection
						if( ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanEnd(spans[0]) > endOffset ) { // strike ends after selection
							strikeRange.y = ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanEnd(spans[0]);
							((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).setSpan(spans[0], ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanStart(spans[0]),
									startOffset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // clip remaining end
							if(((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanStart(strikeTemplate) == -1) {
								strikeSpan = strikeTemplate;
							} else {
								strikeSpan = new StrikethroughSpan();
							}
							((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).setSpan(strikeSpan, endOffset, strikeRange.y,
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // add after selection
							updateHeights(startLayout);
							updateSelectionPoints();
							break;
						}
						((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).setSpan(spans[0],
							((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanStart(spans[0]), startOffset,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // clip remaining end
						updateHeights(startLayout);
						updateSelectionPoints();
						break;
					}
					if( ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanEnd(spans[0]) > endOffset ) { // strike ends after selection
						((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).setSpan(spans[0], endOffset,
							((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanEnd(spans[0]), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						updateHeights(startLayout);
						updateSelectionPoints();
						break;
					}
					((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).removeSpan(spans[0]);
					updateHeights(startLayout);
					updateSelectionPoints();
				}
				break;
			}
			// multiple layouts
			StrikethroughSpan[] spans = ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpans( startOffset,
					((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).length(), StrikethroughSpan.class );
			if(spans.length != 0) {
				if( ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanStart(spans[0]) < startOffset) {
					((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).setSpan(spans[0],
							((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanStart(spans[0]), startOffset,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).removeSpan(spans[0]);
				}
			}
			
			styleLayoutIndex = startLayout + 1;
			while(styleLayoutIndex < endLayout) {
				StrikethroughSpan[] middleSpans = ((SpannableStringBuilder) ((DynamicLayout) layouts.get(styleLayoutIndex)).getText()).getSpans( 0, ((SpannableStringBuilder) ((DynamicLayout) layouts.get(styleLayoutIndex)).getText()).length(), StrikethroughSpan.class );
				if(middleSpans.length != 0) {
					((SpannableStringBuilder) ((DynamicLayout) layouts.get(styleLayoutIndex)).getText()).removeSpan(middleSpans[0]);
				}
				styleLayoutIndex++;
			}
			StrikethroughSpan[] endSpans = ((SpannableStringBuilder) ((DynamicLayout) layouts.get(endLayout)).getText()).getSpans( 0, endOffset, StrikethroughSpan.class );
			if(endSpans.length != 0) {
				if( ((SpannableStringBuilder) ((DynamicLayout) layouts.get(endLayout)).getText()).getSpanEnd(endSpans[0]) > endOffset ) {
					((SpannableStringBuilder) ((DynamicLayout) layouts.get(endLayout)).getText()).setSpan(endSpans[0], endOffset,
							((SpannableStringBuilder) ((DynamicLayout) layouts.get(endLayout)).getText()).getSpanEnd(endSpans[0]), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					updateHeights(startLayout);
					updateSelectionPoints();
					break;
				}
				((SpannableStringBuilder) ((DynamicLayout) layouts.get(endLayout)).getText()).removeSpan(endSpans[0]);
				updateHeights(startLayout);
				updateSelectionPoints();
				break;
			}
			updateHeights(startLayout);
			updateSelectionPoints();
			break;
		}
		default:
			break;
		} //end switch
		// A removal in one paragraph takes one run a pass, so it goes on while a run is left.
		if(style > 3 && style < 8 && startLayout == endLayout && startOffset < endOffset && runs(style) > 0) {
			toggleStyle(style);
		}
	}

	/** How many runs of the style that removal code (4-7) takes off overlap the selection. */
	private int runs(int style) {
		// Removal codes 4 and 5 count bold or italic StyleSpans, 6 counts underlines and 7
		// strikethroughs, all within the selection of the start paragraph.
		int n = 0;
		for(Object span : ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpans(startOffset, endOffset,
				(Class) (style < 6 ? StyleSpan.class : style == 6 ? UnderlineSpan.class : StrikethroughSpan.class))) {
			if(style > 5 || ((StyleSpan) span).getStyle() == (style == 4 ? Typeface.BOLD : Typeface.ITALIC)) {
				n++;
			}
		}
		return n;
	}
	
	public void updateSelectionBounds() {
		try {
			// Same positions as updateSelectionPoints, but the active paragraph and text are left
			// as they are.
			selStartX = ((DynamicLayout) layouts.get(startLayout)).getPrimaryHorizontal(startOffset);
			selStartY = ((Integer) offsets.get(startLayout)).intValue() + ((DynamicLayout) layouts.get(startLayout)).getLineBottom(((DynamicLayout) layouts.get(startLayout)).getLineForOffset(startOffset));
			selEndX = ((DynamicLayout) layouts.get(endLayout)).getPrimaryHorizontal(endOffset);
			selEndY = ((Integer) offsets.get(endLayout)).intValue() + ((DynamicLayout) layouts.get(endLayout)).getLineBottom(((DynamicLayout) layouts.get(endLayout)).getLineForOffset(endOffset));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void selectWord() {
		try {
			// An empty paragraph or a space at the caret selects nothing; a caret at the end makes
			// charAt throw, which also returns.
			if(text.length() == 0) {
				return;
			}
			if(text.charAt(endOffset) == ' ') {
				return;
			}
		} catch (Throwable e) {
			return;
		}
		// Only spaces bound a word, so punctuation and newlines count as part of it. Example:
		// "hello world" with the caret at 7 finds the last space at 5, so the word starts at 6; no
		// space follows, so it ends at 11 and "world" is selected.
		startOffset = ((short) (text.toString().substring(0, (int) endOffset).lastIndexOf(" ") + 1));
		endOffset = ((short) text.toString().indexOf(" ", (int) startOffset));
		if(endOffset == -1) {
			endOffset = (short) text.length();
		}
		// Word selection stays within the active paragraph.
		endLayout = startLayout = (short) activeLayout;
		updateSelectionBounds();
		if(caretHandleShown) {
			caretHandleShown = false;
		}
		hasSelection = true;
	}
	
	public void updateCaretPoint() {
		try {	
		// The caret handle sits at the bottom of the caret's line, in editor coordinates.
		caretX = currentLayout.getPrimaryHorizontal((int) endOffset);
		caretY = ((Integer) offsets.get(activeLayout)).intValue() + currentLayout.getLineBottom(currentLayout.getLineForOffset( (int) endOffset )) ;
		EditorToolbar.instance.invalidate();
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void moveCaretLine() {
		try {
		// Snaps caretY to the bottom of the line under it, working in paragraph coordinates.
		caretY = currentLayout.getLineBottom(currentLayout.getLineForVertical((int) caretY - ((Integer) offsets.get(activeLayout)).intValue() + currentLayout.getTopPadding() ) );
		caretX = currentLayout.getPrimaryHorizontal( currentLayout.getOffsetForHorizontal( currentLayout.getLineForVertical((int) caretY - 3), caretX) );
		// caretY goes back to editor coordinates; endOffset itself is left as it is.
		caretY += ((Integer) offsets.get(activeLayout)).intValue();
		applySpansAt(endOffset, false);
		EditorToolbar.instance.invalidate();
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void applyStyleCommand(int action) {
		// Codes 0-3 turn a typing style on and 4-7 turn it off for text typed next; clearing the
		// span makes the next character start a new one. Codes 60-62 set center, left and right
		// alignment on the whole paragraph, 100-106 start a list with that style code, and 107
		// removes the list; 245/246 start superscript/subscript typing, 247/248 end it.
		// Alignment and lists change the paragraph as saved: the presentation is unsaved.
		if(action >= 60 && action <= 107) {
			PptDocumentController.instance.dirty = false;
		}
		// Codes 0-3 only raise the flag, so an existing span of that style is reused if
		// applySpansAt has recorded one.
		switch(action) {
		case 0:
			boldActive = true;
			break;
		case 1:
			italicActive = true;
			break;
		case 2:
			underlineActive = true;
			break;
		case 3:
			strikeActive = true;
			break;
		// Clearing the span means the next time the style is turned on, typing starts a new span
		// instead of stretching the old one.
		case 4:
			boldActive = false;
			boldSpan = null;
			break;
		case 5:
			italicActive = false;
			italicSpan = null;
			break;
		case 6:
			underlineActive = false;
			underlineSpan = null;
			break;
		case 7:
			strikeActive = false;
			strikeSpan = null;
			break;
		case 60:
			// A paragraph holds one alignment, so all alignment spans are removed before the new
			// one covers the paragraph; INCLUSIVE_INCLUSIVE lets text typed at either end inherit
			// it.
			for(Object i : text.getSpans(0, text.length(), AlignmentSpan.Standard.class)) {
				text.removeSpan(i);
			}
			text.setSpan(centerAlignSpan, 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			EditorToolbar.instance.invalidate();
			break;
		case 61:
			for(Object i : text.getSpans(0, text.length(), AlignmentSpan.Standard.class)) {
				text.removeSpan(i);
			}
			text.setSpan(leftAlignSpan, 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			EditorToolbar.instance.invalidate();
			break;
		case 62:
			for(Object i : text.getSpans(0, text.length(), AlignmentSpan.Standard.class)) {
				text.removeSpan(i);
			}
			text.setSpan(rightAlignSpan, 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			EditorToolbar.instance.invalidate();
			break;
		// Each list code stores its style code and then applies or replaces the paragraph's list.
		case 100:
			styleCode = 100;
			this.applyBulletList();
			break;
		case 101:
			styleCode = 101;
			this.applyBulletList();
			break;
		case 102:
			styleCode = 102;
			this.applyBulletList();
			break;
		case 103:
			styleCode = 103;
			this.applyBulletList();
			break;
		case 104:
			styleCode = 104;
			this.applyBulletList();
			break;
		case 105:
			styleCode = 105;
			this.applyBulletList();
			break;
		case 106:
			styleCode = 106;
			this.applyBulletList();
			break;
		case 107:
			removeListSpan();
			break;
		// Superscript and subscript for text typed next, on and off as setbut shows them.
		case 245:
		case 246:
			superscriptActive = action == 245;
			subscriptActive = action == 246;
			superscriptSpan = null;
			subscriptSpan = null;
			EditorToolbar.setbut(action == 245 ? 248 : 247);
			break;
		case 247:
			superscriptActive = false;
			superscriptSpan = null;
			break;
		case 248:
			subscriptActive = false;
			subscriptSpan = null;
			break;
		default:
			break;
		}
	}
	
	public String getUrlName() {
		// Returns the URL of the first link overlapping the selection in the start paragraph, or
		// null when there is none.
		for(Object i : ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpans( startOffset, endOffset, URLSpan.class)) {
			return ((URLSpan) i).getURL();
		}
		return null;
	}
	
	public void removeListSpan() {
		// Removes only the first list span of the current paragraph; listActive is left as it is.
		if(text.getSpans(0, text.length(), pptListSpan.class).length > 0 ) {
			text.removeSpan(text.getSpans(0, text.length(), pptListSpan.class)[0]);
		}
	}
	
	public synchronized void copySelection() {
		// Only plain text is copied; paragraphs of a multi-paragraph selection are joined with
		// single spaces.
		if(hasSelection) {
			try {
				ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				if(startLayout != endLayout) {
					String clip = ((DynamicLayout) layouts.get(startLayout)).getText().toString().substring(startOffset);
					for(int i = startLayout + 1; i < endLayout; i++) {
						clip += " " + ((DynamicLayout) layouts.get(i)).getText().toString();
					}
					clipboard.setText(clip + " " + ((DynamicLayout) layouts.get(endLayout)).getText().toString().substring(0, endOffset));
				} else {
					// With one paragraph, text is the selected paragraph, since
					// updateSelectionPoints points it at the end paragraph.
					clipboard.setText(text.subSequence(startOffset, endOffset).toString());
				}
			} catch (Throwable e) {
			}
			// Copying ends the selection.
			hasSelection = false;
			EditorToolbar.instance.invalidate();
		}
	}
	
	public synchronized void pasteClipboard() {
		try {
		// clipboardBusy drops a paste that arrives while another is still running; every exit
		// clears it.
		if(!clipboardBusy) {
			clipboardBusy = true;
						
			if(PptDocumentController.instance.dirty) {
				PptDocumentController.instance.dirty = false;
			}
			
			ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			CharSequence insertTxt = clipboard.getText();
			// An empty clipboard leaves the text untouched.
			if(insertTxt == null) {
				clipboardBusy = false;
				return;
			}
		
			if(hasSelection) {
				// Across paragraphs the selection is deleted as in deleteBackward, with the
				// clipboard text placed between the start paragraph's head and the end paragraph's
				// tail; the caret lands at the end of the merged paragraph.
				if(startLayout != endLayout) {
					((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).replace(startOffset,
							((DynamicLayout) layouts.get(startLayout)).getText().length(), "");
					
					// Removal runs from the highest index down so earlier indices stay valid.
					for(int i = endLayout - 1; i > startLayout; i--) {
						layouts.remove(i);
						offsets.remove(i);
						heights.remove(i);
						paddings.remove(i);
					}
									
					endLayout = (short) (startLayout + 1);
					((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).append(insertTxt);	
					((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).append(
							((DynamicLayout) layouts.get(endLayout)).getText().subSequence(endOffset,
							((DynamicLayout) layouts.get(endLayout)).getText().length()) );
					endOffset = (short) ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).length();
									
					layouts.remove(endLayout);
					offsets.remove(endLayout);
					heights.remove(endLayout);
					paddings.remove(endLayout);
					
					activeLayout = endLayout = startLayout;
					currentLayout = (DynamicLayout) layouts.get(activeLayout);
					
				} else {
					//single layout case
					((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).replace(startOffset, endOffset, insertTxt);
					// In one paragraph the pasted text replaces the selection and the caret lands
					// after it.
					endOffset = (short) (startOffset + insertTxt.length());
				}
									
				text = (SpannableStringBuilder) ((DynamicLayout) layouts.get(endLayout)).getText();
				hasSelection = false;
			} else {
				// Pasted text gets no typing styles, since insertText is bypassed; its newlines
				// stay inside the one paragraph.
				text.insert(endOffset, insertTxt);
				endOffset += insertTxt.length();
			}
					
			// Heights are rebuilt from the earliest paragraph touched.
			updateHeights(Math.min(startLayout, activeLayout));
			applySpansAt(endOffset, false);
			EditorToolbar.instance.invalidate();
			clipboardBusy = false;
		}
		} catch (Throwable e) {
			clipboardBusy = false;
		}
	}
	
	public synchronized void cutSelection() {
		if(hasSelection) {
			ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			// Across paragraphs the clipboard text is gathered before each part is deleted;
			// paragraphs are joined with single spaces.
			if(startLayout != endLayout) {
				String clip = ((DynamicLayout) layouts.get(startLayout)).getText().toString().substring(startOffset);
				((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).replace(startOffset,
						((DynamicLayout) layouts.get(startLayout)).getText().length(), "");
				for(int i = startLayout + 1; i < endLayout; i++) {
					clip += " " + ((DynamicLayout) layouts.get(i)).getText().toString();
				}
				// Middle paragraphs are removed from the highest index down once their text is in
				// the clip.
				for(int i = endLayout - 1; i > startLayout; i--) {
					layouts.remove(i);
					offsets.remove(i);
					heights.remove(i);
					paddings.remove(i);
				}
								
				endLayout = (short) (startLayout + 1);
				// With the middle gone, the end paragraph is at startLayout + 1, so its head goes
				// into the clip and its tail onto the start paragraph.
				clip += " " + ((DynamicLayout) layouts.get(endLayout)).getText().toString().substring(0, endOffset);
				((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).append(
						((DynamicLayout) layouts.get(endLayout)).getText().subSequence(endOffset,
						((DynamicLayout) layouts.get(endLayout)).getText().length()) );
				
				layouts.remove(endLayout);
				offsets.remove(endLayout);
				heights.remove(endLayout);
				paddings.remove(endLayout);
				
				activeLayout = endLayout = startLayout;
				clipboard.setText(clip);
				currentLayout = (DynamicLayout) layouts.get(activeLayout);
			} else {
				clipboard.setText( ((DynamicLayout) layouts.get(endLayout)).getText().subSequence(startOffset, endOffset).toString());
				((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).replace(startOffset, endOffset, "");
			}
			// The caret lands where the cut began, in the start paragraph.
			endOffset = startOffset;
					
			text = (SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText();	
			// Heights and offsets are rebuilt from the start paragraph on.
			updateHeights(startLayout);
			applySpansAt(endOffset, false);
			hasSelection = false;
			EditorToolbar.instance.invalidate();
			if(PptDocumentController.instance.dirty) {
				PptDocumentController.instance.dirty = false;
			}
		}
	}
	
	public void resetState() {
		// Full reset used by loadLayouts: all ranges, spans, style flags and toolbar states go
		// back to defaults, and the caret and selection go to offset 0 of paragraph 0.
		boldRange.x = 0; boldRange.y = 0;
		strikeRange.x = 0; strikeRange.y = 0;
		underlineRange.x = 0; underlineRange.y = 0;
		italicRange.x = 0; italicRange.y = 0;
		colorRange.x = 0; colorRange.y = 0;
		sizeRange.x = 0; sizeRange.y = 0;
		extraRange.x = 0; extraRange.y = 0;
		listRange.x = 0; listRange.y = 0;
		fontRange.x = 0; fontRange.y = 0;
		superRange.x = 0; superRange.y = 0;
		subRange.x = 0; subRange.y = 0;
			
		boldSpan = null; underlineSpan = null;
		strikeSpan = null; italicSpan = null;
		colorSpan = null; sizeSpan = null;
		listSpan = null; fontSpan = null;
		superscriptSpan = null; subscriptSpan = null;
			
		fontSize = 20;
		EditorToolbar.setfs((short) 20);
		textColor = Color.BLACK;
		EditorToolbar.instance.setColBut(Color.BLACK);
		EditorToolbar.setbut(4);
		EditorToolbar.setbut(7);
		EditorToolbar.setbut(6);
		EditorToolbar.setbut(5);
		EditorToolbar.setbut(61);
		EditorToolbar.setbut(248);
		EditorToolbar.setbut(247);
		EditorToolbar.setfont("Default");
		boldActive = false; italicActive = false;
		strikeActive = false; underlineActive = false;
			
		hasSelection = false;
		caretHandleShown = false;
		activeLayout = 0;
		startOffset = endOffset = endLayout = startLayout = 0;
			
		colorActive = false;
		sizeFlag = false;
		listActive = false;
		listPending = false;
		sizeActive = false;
		fontActive = false;
			
		System.gc();
	}
	
	/**
	 * Clears character styles like resetState but keeps the list, superscript and subscript state,
	 * the selection and the caret.
	 */
	public void resetStyles() {
		
		boldRange.x = 0; boldRange.y = 0;
		strikeRange.x = 0; strikeRange.y = 0;
		underlineRange.x = 0; underlineRange.y = 0;
		italicRange.x = 0; italicRange.y = 0;
		colorRange.x = 0; colorRange.y = 0;
		sizeRange.x = 0; sizeRange.y = 0;
		extraRange.x = 0; extraRange.y = 0;
		fontRange.x = 0; fontRange.y = 0;
			
		boldSpan = null; underlineSpan = null;
		strikeSpan = null; italicSpan = null;
		colorSpan = null; sizeSpan = null;
			
		fontSize = 20;
		fontSpan = null;
		textColor = Color.BLACK;
		
		EditorToolbar.setfs((short) fontSize);
		EditorToolbar.instance.setColBut(Color.BLACK);
		EditorToolbar.setbut(4);
		EditorToolbar.setbut(7);
		EditorToolbar.setbut(6);
		EditorToolbar.setbut(5);
		EditorToolbar.setfont("Default");
		
		boldActive = false; italicActive = false;
		strikeActive = false; underlineActive = false;
		
		colorActive = false;
		sizeFlag = false;
		sizeActive = false;
		fontActive = false;
			
		System.gc();
	}
	
	public void increaseIndent() {
		// Each call adds one indent step to the paragraph. Example: a 50 px margin is level 2, so
		// a level 3 span of 75 px replaces it. A selection is set aside while the space goes in
		// and out, so the delete takes the space and not the selected text.
		boolean selected = hasSelection;
		// The selection is set aside, so the insert and delete below act at the caret instead of
		// replacing or removing the selected text.
		hasSelection = false;
		if(text.getSpans(0, text.length(), LeadingMarginSpan.Standard.class).length > 0 ) {
			// The next level is the current margin divided by indentWidth plus one.
			short nextKey = (short) (text.getSpans(0, text.length(), LeadingMarginSpan.Standard.class)[0].getLeadingMargin(true) / indentWidth + 1);
			text.removeSpan(text.getSpans(0, text.length(), LeadingMarginSpan.Standard.class)[0]);
			// Keys are Short values so later lookups find the same spans.
			if(!indentSpans.containsKey(nextKey)) {
				indentSpans.put(nextKey, new LeadingMarginSpan.Standard(nextKey * indentWidth));
			}
			// The margin covers the whole paragraph, INCLUSIVE_INCLUSIVE so text typed at either
			// end keeps it.
			text.setSpan(indentSpans.get(nextKey), 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			//insert and delete a space to force a relayout
			insertText(" ");
			deleteBackward();
		} else {
			// First indent is level 1, 25 px, re-wrapped like the other levels.
			if(!indentSpans.containsKey((short) (1))) {
				indentSpans.put((short) (1), new LeadingMarginSpan.Standard(indentWidth));
			}
			text.setSpan(indentSpans.get((short) (1)), 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			insertText(" ");
			deleteBackward();
		}
		// The selection comes back, and its handles are re-measured because the margin moved the
		// text.
		hasSelection = selected;
		if(selected) {
			updateSelectionBounds();
		}
	}
	
	public void decreaseIndent() {
		// The selection is set aside as in increaseIndent.
		boolean selected = hasSelection;
		hasSelection = false;
		if(text.getSpans(0, text.length(), LeadingMarginSpan.Standard.class).length > 0 ) {
			// Lowers the level by one. Example: a 50 px margin gives level 1 and a 25 px span; a
			// 25 px margin gives level 0 and a zero margin; no margin span leaves the paragraph
			// untouched.
			short nextKey = (short) (text.getSpans(0, text.length(), LeadingMarginSpan.Standard.class)[0].getLeadingMargin(true) / indentWidth - 1);
			text.removeSpan(text.getSpans(0, text.length(), LeadingMarginSpan.Standard.class)[0]);
			// A level below zero leaves the paragraph with no margin span at all.
			if(nextKey >= 0) {
				if(!indentSpans.containsKey(nextKey)) {
					indentSpans.put(nextKey, new LeadingMarginSpan.Standard(nextKey * indentWidth));
				}
				text.setSpan(indentSpans.get(nextKey), 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			}
			// Inserting and deleting a space makes the layout re-wrap under the new margin.
			insertText(" ");
			deleteBackward();
		}
		hasSelection = selected;
		if(selected) {
			updateSelectionBounds();
		}
	}
	

	/**
	 * Loop counters kept as fields: layoutIndex is shared by layoutIndexAt, moveCursorTo,
	 * splitParagraph and updateLayoutOffsets, styleLayoutIndex by the trim and style methods, and
	 * drawIndex by onDraw, so these methods must not run interleaved.
	 */
	private int layoutIndex, drawIndex, lineCursor, styleLayoutIndex;
	/**
	 * Set by loadLayouts; its bounds place the suggestion popup.
	 */
	private Shape textBox;
	
	@Override
	public synchronized void onDraw(Canvas canvas) {
		// Selection or caret is drawn first and the text over it; any exception is printed so one
		// bad frame does not throw out of drawing.
		try {
		canvas.save();
		
		//draw selection and its handles, or the line cursor and caret handle
		if(hasSelection) {
			// Highlight first, then a handle bitmap centred on each end, hanging below its line.
			drawSelection(canvas);
			canvas.drawBitmap(pointerBitmap, selStartX - cursorHalfWidth, selStartY, null);
			canvas.drawBitmap(pointerBitmap, selEndX - cursorHalfWidth, selEndY, null);
		} else {
			if(showLineCursor) {
				// The line cursor is drawn only while the caret lies within the paragraph, from
				// its line's top to its bottom.
				if(endOffset <= text.length()) {
					try {
						startLine = (short) currentLayout.getLineForOffset( (int) endOffset );
						canvas.drawLine(lineX, ((Integer) offsets.get(activeLayout)).intValue() + currentLayout.getLineTop( startLine ),
								lineX, ((Integer) offsets.get(activeLayout)).intValue() + currentLayout.getLineBottom( startLine ), Shape.outlinePaint);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}
			// The caret handle is drawn whether or not the line cursor is.
			if(caretHandleShown) {
				canvas.drawBitmap(pointerBitmap, caretX - cursorHalfWidth, caretY, null);
			}
		}
		
		((DynamicLayout) layouts.get(0)).draw(canvas);
		
		// Later paragraphs are drawn by translating the canvas by the previous paragraph's stored
		// height plus padding, which adds up to the offsets used for the caret and selection.
		// Example: heights 100 and 80 with padding 20 draw paragraph 1 at 120 and paragraph 2 at
		// 220; the heights list must therefore be kept current.
		if(layouts.size() > 1) {
			canvas.save();
			drawIndex = 1;
			while(drawIndex < layouts.size()) {
				canvas.translate(0, ((Integer) paddings.get(drawIndex - 1)).intValue() + ((Integer) heights.get(drawIndex - 1)).intValue() );
				((DynamicLayout) layouts.get(drawIndex)).draw(canvas);
				drawIndex++;
			}
			// One restore undoes all the translations at once.
			canvas.restore();
		}
		canvas.restore();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys are consumed by default, even while TextBoxShape.ready is unset.
		boolean handled = true;
		try {
			
			// A key event that carries a string, as with ACTION_MULTIPLE, is inserted one
			// character at a time.
			if(event.getCharacters() != null) {
				String inputChars = event.getCharacters();
				for(int i = 0; i < inputChars.length(); i++) {
					insertText(inputChars.charAt(i) + "");
				}
				return handled;
			}
		
			// Menu, arrow, Alt, right Shift and volume keys are not handled here, so the system
			// gets them.
			if(keyCode != KeyEvent.KEYCODE_MENU && keyCode != KeyEvent.KEYCODE_DPAD_UP
					&& keyCode != KeyEvent.KEYCODE_DPAD_RIGHT && keyCode != KeyEvent.KEYCODE_DPAD_DOWN
					&& keyCode != KeyEvent.KEYCODE_DPAD_LEFT && keyCode != KeyEvent.KEYCODE_ALT_LEFT
					&& keyCode != KeyEvent.KEYCODE_SHIFT_RIGHT && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN
					&& keyCode != KeyEvent.KEYCODE_VOLUME_UP) {
				// Keys are ignored until the first loadLayouts sets TextBoxShape.ready.
				if(TextBoxShape.ready) {
					// Back clears the selection first, then the caret handle, and only then
					// toggles the soft keyboard.
					if(keyCode == KeyEvent.KEYCODE_BACK) {
						if(hasSelection) {
							hasSelection = false;
							applySpansAt(endOffset, false);
							EditorToolbar.instance.invalidate();
						} else if(caretHandleShown) {
							caretHandleShown = false;
							EditorToolbar.instance.invalidate();
						} else {
							EditorToolbar.instance.inputMethods.toggleSoftInputFromWindow(EditorToolbar.instance.getWindowToken(),
									InputMethodManager.SHOW_FORCED, 0);
						}
					} else if(keyCode == KeyEvent.KEYCODE_DEL) {
						// Delete removes the selection or the character before the caret, and the
						// caret handle follows.
						deleteBackward();
						if(caretHandleShown) {
							updateCaretPoint();
						}
					} else if(keyCode != KeyEvent.KEYCODE_SHIFT_LEFT) {
						// A space first checks the word just finished, then inserts itself, then
						// may turn a double space into a period.
						if((char) event.getUnicodeChar() == ' ') {
							//check the word just finished
							if(spellChecker != null) {
								try {
									// Beyond 20 characters only the last 20 before the caret are
									// scanned. Here wordEnd ends up as the word's start within
									// that window and wordStart as its length.
									if(endOffset > 20) {
										
										wordText = text.subSequence(endOffset - 20, endOffset).toString();
										// The word begins after the last space, or after a newline
										// that comes later than the last space.
										wordEnd = ((short) wordText.indexOf("\n"));
										wordStart = ((short) wordText.lastIndexOf(" "));
										if(wordEnd < wordStart) {
											wordEnd = (short) (wordStart + 1);
										} else {
											wordEnd++;
										}
										// Example: caret at 30 with window "the big dog ran helo":
										// the last space is at 15 and there is no newline, so the
										// word starts at 16 and is "helo", length 4, and a
										// misspelling is marked from 26 to 30.
										wordText = wordText.substring(wordEnd);
										// A leading non-letter is skipped and a trailing one
										// dropped, so quotes or punctuation do not reach the
										// checker; an empty word makes charAt throw, which the
										// outer catch prints.
										if(!Character.isLetter(wordText.charAt(0))) {
											wordEnd++;
											wordText = wordText.substring(1);
										}
										if(!Character.isLetter(wordText.charAt((wordStart = (short) wordText.length()) - 1))) {
											wordText = wordText.substring(0, wordStart = (short) (wordText.length() - 1));
										}
										try {
											if(PptTextEditor.spellChecker.isMisspelled(wordText)) {
												markSpellSpan(endOffset - 20 + wordEnd, wordStart);
											}
										} catch (Throwable e) {
											e.printStackTrace();
										}
									} else {
										// Within 20 characters the whole text to the caret is
										// used; example: "hi wrld" with the caret at 7 starts the
										// word at 3, "wrld", marked over 3..7.
										wordText = text.subSequence(0, endOffset).toString();
										wordStart = (short) (wordText.lastIndexOf(" ") + 1);
										if(wordStart != 0) {
											wordText = wordText.substring(wordStart);
											wordEnd = (short) wordText.length();
										} else {
											wordEnd = (short) wordText.length();
										}
										if(!Character.isLetter(wordText.charAt(wordText.length() - 1))) {
											wordText = wordText.substring(0, wordEnd = (short) (wordText.length() - 1));
										}
										if(!Character.isLetter(wordText.charAt(0))) {
											wordStart++;
											wordText = wordText.substring(1);
										}
										try {
											if(PptTextEditor.spellChecker.isMisspelled(wordText)) {
												markSpellSpan(wordStart, wordText.length());
											}
										} catch (Throwable e) {
										}
									}
								} catch (Throwable e) {
									e.printStackTrace();
								}
							}
							
							// The space is inserted only after the check, so the checked text ends
							// at the old caret.
							insertText(" ");
							//two spaces in a row become a period
							if(doubleSpacePeriod) {
								if(++spaceCount == 2) {
									try {
										// Second space in a row: the caret steps back before both
										// spaces, a period goes in there, the caret moves after
										// both spaces, and the delete removes the second. Example:
										// "end␣␣" becomes "end.␣".
										endOffset -= 2;
										insertText(".");
										endOffset += 2;	
										// The delete's applySpansAt also resets spaceCount, so a
										// third space starts a new count.
										deleteBackward();
										if(autoCapitalize) {
											capitalizeNext = true;
										}
									} catch (Throwable e) {
									}
								}
							}
							
						} else {
							// Any non-space character breaks a run of spaces.
							if(doubleSpacePeriod && spaceCount != 0) {
								spaceCount = 0;
							}
							// A pending capital upper-cases just this one character.
							if(capitalizeNext) {
								insertText(("" + (char) event.getUnicodeChar()).toUpperCase());
								capitalizeNext = false;
							} else {
								insertText("" + (char) event.getUnicodeChar());	
							}
						}
						
						if(caretHandleShown) {
							updateCaretPoint();
						}
					}
				}
			} else {
				// The keys listed above return false so the system handles them.
				handled = false;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		return handled;
	}
	
	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		
		// A string-bearing event is inserted character by character, and the run of spaces is
		// reset afterwards.
		String inputChars = event.getCharacters();
		// A repeated key carries no string: it goes through onKeyDown once for each repeat.
		if(inputChars == null) {
			boolean handled = false;
			for(int i = 0; i < repeatCount; i++) {
				handled = onKeyDown(keyCode, event);
			}
			return handled;
		}
		
		for(int i = 0; i < inputChars.length(); i++) {
			insertText(inputChars.charAt(i) + "");
		}
		
		if(doubleSpacePeriod) {
			spaceCount = 0;
		}
		
		return true;
	}
	
	/**
	 * The view's own selection is ignored; this editor tracks its selection in its own offsets.
	 */
	@Override
	public void onSelectionChanged(int selStart, int selEnd) {
	}
	
	@Override
	synchronized public boolean onTouchEvent(MotionEvent event) {
		// While a selection is shown, touches are consumed here without any effect.
		if(!hasSelection) {
			if(!hasFocus()) {
				requestFocus();
			}
			
			// When the caret handle is shown and beginHandleDrag grabs or moves it, the tap logic
			// is skipped.
			if(!caretHandleShown || !beginHandleDrag(event.getX(), event.getY())) {
				// Down records the press time; an up within 200 ms counts as a tap.
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					pressTime = System.currentTimeMillis();
				} else if(event.getAction() == MotionEvent.ACTION_UP && System.currentTimeMillis() - pressTime < 200L) {
					//double tap selects a word, single tap moves the cursor
					if(System.currentTimeMillis() - lastTapTime < 300L) {
						// A tap within 300 ms of the last one selects the word at the caret placed
						// by the first tap; lastTapTime is not updated, so a third quick tap
						// selects again.
						selectWord();
					} else {
						lastTapTime = System.currentTimeMillis();
						moveCursorTo(event.getX(), event.getY());
					}
				}
			}
		}
		// Every touch is reported as consumed.
		return true;
	}

	/**
	 * Sets the color for typing; clearing colorSpan makes the next character start a new color
	 * span.
	 */
	public void setColor(int color) {
		colorActive = true;
		textColor = color;
		colorSpan = null;
	}

	/**
	 * Recolors the selection: old colors are trimmed out first, then one new span per paragraph
	 * covers the selected part. Widths do not change, so heights are not rebuilt.
	 */
	public void setColorSel(int color) {
			textColor = color;
			colorSpan = null;
			trimColorSpans();

			if(startLayout != endLayout) {
				if(colorSpans.containsKey(textColor)) {
					// A cached color span already in the start paragraph cannot be placed twice,
					// so a new span is used there instead.
					if(((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanStart(colorSpans.get(textColor)) == -1) {
						((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).setSpan(colorSpans.get(textColor), startOffset,
							((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else
					((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).setSpan(new ForegroundColorSpan(textColor),
						startOffset, ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					colorSpans.put(textColor, colorSpan = new ForegroundColorSpan(textColor));
					((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).setSpan(colorSpan, startOffset,
							((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				
				// Middle paragraphs are each separate texts, so the cached span can cover each of
				// them in full.
				styleLayoutIndex = startLayout + 1;
				while(styleLayoutIndex < endLayout) {
					((SpannableStringBuilder) ((DynamicLayout) layouts.get(styleLayoutIndex)).getText()).setSpan(colorSpans.get(textColor), 0,
							((SpannableStringBuilder) ((DynamicLayout) layouts.get(styleLayoutIndex)).getText()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					styleLayoutIndex++;
				}
								
				// The end paragraph gets the color from 0 to endOffset, from the cache when it is
				// not yet placed there.
				if(((SpannableStringBuilder) ((DynamicLayout) layouts.get(endLayout)).getText()).getSpanStart(colorSpans.get(textColor)) == -1) {
					((SpannableStringBuilder) ((DynamicLayout) layouts.get(endLayout)).getText()).setSpan(colorSpans.get(textColor), 0, endOffset,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					updateSelectionPoints();
				} else {
					((SpannableStringBuilder) ((DynamicLayout) layouts.get(endLayout)).getText()).setSpan(new ForegroundColorSpan(textColor), 0, endOffset,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					updateSelectionPoints();
				}
			} else {
				// One paragraph: the cached span covers the selection unless it is already placed
				// in this paragraph.
				if(colorSpans.containsKey(textColor)) {
					if(((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanStart(colorSpans.get(textColor)) == -1) {
						((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).setSpan(colorSpans.get(textColor), startOffset, endOffset,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						updateSelectionPoints();
					} else {
						((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).setSpan(new ForegroundColorSpan(textColor), startOffset, endOffset,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						updateSelectionPoints();
					}
				} else {
					colorSpans.put(textColor, colorSpan = new ForegroundColorSpan(textColor));
					((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).setSpan(colorSpan, startOffset, endOffset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					updateSelectionPoints();
					}
				}
			}

	/**
	 * "default" in any letter case turns typing fonts off; any other name becomes name plus
	 * ".ttf", and clearing fontSpan makes the next character start a new span.
	 */
	public void setTextFamily(String fontFamily) {
		if(fontFamily.equalsIgnoreCase("default")) {
			fontActive = false;
			fontSpan = null;
		} else {
			fontActive = true;
			fontName = fontFamily + ".ttf";
			fontSpan = null;
		}
	}
	
	/**
	 * Shared by setTextFamilySel and setTextSizeSel: a call that arrives while either is running
	 * is dropped; finally clears it.
	 */
	private boolean familyBusy = false;
	/**
	 * Guards pasteClipboard against a paste arriving while another runs.
	 */
	boolean clipboardBusy = false;
	
	public void setTextFamilySel(String fontFamily) {
		
		if(!familyBusy) {
			familyBusy = true;
			try {
			
				// Default font: existing font spans are trimmed out of the selection and nothing
				// new is added.
				if(fontFamily.equalsIgnoreCase("default")) {
					fontName = "Default";
					trimFontSpans();
					updateHeights(startLayout);
					updateSelectionPoints();
				} else {
					fontName = fontFamily + ".ttf";
					if(startLayout != endLayout) {
						trimFontSpans();
						// Across paragraphs, after trimming, the start paragraph gets the font
						// from startOffset to its end, from the cache when not yet placed there.
						if(fontSpans.containsKey(fontName)) {
							if(((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanStart(fontSpans.get(fontName) ) == -1) {
								((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).setSpan(fontSpans.get(fontName), startOffset,
									((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							} else
							((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).setSpan(new typeFaceSpan(fontName), startOffset,
								((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						} else {
							fontSpans.put(fontName, fontSpan = new typeFaceSpan(fontName));
							((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).setSpan(fontSpan, startOffset,
									((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						
						// Middle paragraphs take the cached span in full, and the end paragraph
						// from 0 to endOffset.
						styleLayoutIndex = startLayout + 1;
						while(styleLayoutIndex < endLayout) {
							((SpannableStringBuilder) ((DynamicLayout) layouts.get(styleLayoutIndex)).getText()).setSpan(fontSpans.get(fontName), 0,
									((SpannableStringBuilder) ((DynamicLayout) layouts.get(styleLayoutIndex)).getText()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							styleLayoutIndex++;
						}
										
						if(((SpannableStringBuilder) ((DynamicLayout) layouts.get(endLayout)).getText()).getSpanStart(fontSpans.get(fontName)) == -1) {
							((SpannableStringBuilder) ((DynamicLayout) layouts.get(endLayout)).getText()).setSpan(fontSpans.get(fontName), 0, endOffset,
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							updateHeights(startLayout);
							updateSelectionPoints();
						} else {
							((SpannableStringBuilder) ((DynamicLayout) layouts.get(endLayout)).getText()).setSpan(new typeFaceSpan(fontName), 0, endOffset,
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							updateHeights(startLayout);
							updateSelectionPoints();
						}
					} else {
						// One paragraph: trim, then cover just the selection; heights are rebuilt
						// because glyph widths change.
						trimFontSpans();
						
						if(fontSpans.containsKey(fontName)) {
							if(((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanStart(fontSpans.get(fontName)) == -1) {
								((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).setSpan(fontSpans.get(fontName), startOffset, endOffset,
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								updateHeights(startLayout);
								updateSelectionPoints();
							} else {
								((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).setSpan(new typeFaceSpan(fontName), startOffset, endOffset,
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								updateHeights(startLayout);
								updateSelectionPoints();
							}
						} else {
							fontSpans.put(fontName, fontSpan = new typeFaceSpan(fontName));
							((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).setSpan(fontSpan, startOffset, endOffset,
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							updateHeights(startLayout);
							updateSelectionPoints();
						}
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				familyBusy = false;
			}
	
		}
	}
	
	public void setTextSizeSel(int size) {
		
		// The size is also kept as the typing size.
		if(!familyBusy) {
		familyBusy = true;
		try {
		
		fontSize = size;
		// Size 20 is the default, so the selection's size spans are trimmed and none is added.
		if(size == 20) {
			//default size: just remove size spans
			trimSizeSpans();
			updateHeights(startLayout);
			updateSelectionPoints();
		} 
		else if(startLayout != endLayout) {
			trimSizeSpans();
			// Across paragraphs a size span goes from startOffset to the start paragraph's end,
			// over each middle paragraph, and from 0 to endOffset in the end paragraph, each from
			// the cache when not yet placed there.
			if(sizeSpans.containsKey(size)) {
				if(((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanStart(sizeSpans.get(size)) == -1) {
					((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).setSpan(sizeSpans.get(size), startOffset,
						((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else
				((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).setSpan(new AbsoluteSizeSpan(size), startOffset,
					((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				sizeSpans.put(size, sizeSpan = new AbsoluteSizeSpan(size));
				((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).setSpan(sizeSpan, startOffset,
					((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		
			styleLayoutIndex = startLayout + 1;
			while(styleLayoutIndex < endLayout) {
				((SpannableStringBuilder) ((DynamicLayout) layouts.get(styleLayoutIndex)).getText()).setSpan(sizeSpans.get(size), 0,
					((SpannableStringBuilder) ((DynamicLayout) layouts.get(styleLayoutIndex)).getText()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				styleLayoutIndex++;
			}
								
			if(((SpannableStringBuilder) ((DynamicLayout) layouts.get(endLayout)).getText()).getSpanStart(sizeSpans.get(size)) == -1) {
				((SpannableStringBuilder) ((DynamicLayout) layouts.get(endLayout)).getText()).setSpan(sizeSpans.get(size), 0, endOffset,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				updateHeights(startLayout);
				updateSelectionPoints();
			} else {
				((SpannableStringBuilder) ((DynamicLayout) layouts.get(endLayout)).getText()).setSpan(new AbsoluteSizeSpan(size), 0, endOffset,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				updateHeights(startLayout);
				updateSelectionPoints();
				}
			} else {
				trimSizeSpans();
				// One paragraph: trim, then cover the selection; errors are swallowed and
				// familyBusy is cleared in finally.
				if(sizeSpans.containsKey(size)) {
					if(((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanStart(sizeSpans.get(size)) == -1) {
						((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).setSpan(sizeSpans.get(size), startOffset, endOffset,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						updateHeights(startLayout);
						updateSelectionPoints();
					} else {
						((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).setSpan(new AbsoluteSizeSpan(size), startOffset, endOffset,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						updateHeights(startLayout);
						updateSelectionPoints();
					}
				} else {
					sizeSpans.put(size, sizeSpan = new AbsoluteSizeSpan(size));
					((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).setSpan(sizeSpan, startOffset, endOffset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					updateHeights(startLayout);
					updateSelectionPoints();
				}
			}
		} catch (Throwable e) {
		} finally {
			familyBusy = false;
		}
		}
	}

	/**
	 * Sets the typing size; clearing sizeSpan makes the next character start a new size span.
	 */
	public void setTextsize(int size) {
		sizeActive = true;
		fontSize = size;
		sizeSpan = null;
	}

	public void setUrl(String urls) {
		if(PptDocumentController.instance.dirty) {
			PptDocumentController.instance.dirty = false;
		}
		
		// Leading and trailing blanks are dropped before the link is checked.
		String urlLink = urls.trim();
		// Each link overlapping the selection is removed with every underline inside it, and the
		// selection's colors are trimmed when a link carries the link color 0xFF0000FF that this
		// method applies.
		for(Object i : ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpans( startOffset, endOffset, URLSpan.class )) {
			//check colors
			for(Object j : ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpans(
					((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanStart(i),
					((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanEnd(i),
					ForegroundColorSpan.class)) {
				if(((ForegroundColorSpan) j).getForegroundColor() == 0xFF0000FF) {
					trimColorSpans();
					break;
				}
			}
			//check underline
			for(Object k : ((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpans(
					((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanStart(i),
					((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).getSpanEnd(i),
					UnderlineSpan.class)) {
				((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).removeSpan(k);
			}
			((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).removeSpan(i); //removing URLSpan
		}
		
		// An empty link only removes links and ends the selection.
		if(urlLink.length() == 0) {
			hasSelection = false;
			EditorToolbar.instance.invalidate();
		} else {
			// A string with @ after its first character gets mailto: in front unless it already
			// holds mailto: somewhere.
			if(urlLink.indexOf("@") > 0) {
				if(urlLink.indexOf("mailto:") == -1) {
					urlLink = "mailto:" + urlLink;
				}
			} else if((urlLink.length() < 7) ||
				(!urlLink.substring(0, 7).equalsIgnoreCase("http://"))) {
				if((urlLink.length() < 8) ||
					(!urlLink.substring(0, 8).equalsIgnoreCase("https://"))) {
					urlLink = "http://" + urlLink;
				}
			}
			((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).setSpan(linkSpan = new URLSpan(urlLink),
					startOffset, endOffset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			((SpannableStringBuilder) ((DynamicLayout) layouts.get(startLayout)).getText()).setSpan(new ForegroundColorSpan(0xFF0000FF), startOffset, endOffset,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The link is styled with 0xFF0000FF over the same range; the selection then ends.
			linkSpan = null;
			hasSelection = false;
			EditorToolbar.instance.invalidate();
		}
	}
}
