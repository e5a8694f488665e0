/*
 * Edits one line of styled text for a spreadsheet cell. It keeps its own SpannableStringBuilder
 * and DynamicLayout, draws them itself in onDraw, and holds the caret and selection in cursorStart
 * and cursorEnd rather than in EditText's selection. Typing goes through insertText, which keeps
 * growing one span per style (bold, italic, underline, strike, size, colour, alignment, typeface)
 * while that style's On flag is set; each Range point holds the tracked span's start in x and end
 * in y. After deletes, pastes and caret moves, restoreSpanStates or applySpansAtCaret rebuild
 * those flags and spans from the spans next to the caret, report them to ExcelView and offer
 * suggestions for spelling spans. The Sel methods restyle a selection by splitting, trimming or
 * replacing spans, placeHandles and handleTouchDown drive the two selection handles, and release
 * drops the state.
 */
package app.sheet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import sibling.android.Office.MainOffice;
import sibling.android.Office.SpellChecker;
import sibling.android.Office.spchSpan;
import sibling.android.Office.typeFaceSpan;

public class SpellEditText extends EditText {
   private volatile float startHandleX;
   private volatile float startHandleY;
   private volatile float endHandleX;
   private volatile float endHandleY;
   /**
    * Position of the single pointer handle that is drawn when showHandle is set and word mode is
    * off, in the same text coordinates as the selection handles.
    */
   private volatile float handleX;
   /**
    * Right edge of the selection or caret in view coordinates, kept from the last draw. onDraw
    * refreshes it only while cursorEnd lies within the text.
    */
   private volatile float selRight;
   private volatile float handleY;
   /**
    * Bitmap sizes are cached at construction for the touch hit boxes and for centring a bitmap on
    * a character boundary.
    */
   private final short startHandleHalfW;
   private final short startHandleH;
   private final short pointerHalfW;
   private final short pointerH;
   private final short paddingLeft;
   private final short paddingTop;
   Context context;
   private Bitmap startHandleBitmap;
   private Bitmap endHandleBitmap;
   private Bitmap pointerBitmap;
   /**
    * The editor's own content. Drawing and editing go through this builder and layout, not through
    * EditText's text.
    */
   volatile SpannableStringBuilder text = null;
   private volatile Layout layout;
   /**
    * The two selection ends, equal for a plain caret. After placeHandles they are crossed, with
    * cursorStart the later offset, so methods that need them in order call orderSelection or
    * handle both orders.
    */
   volatile short cursorStart;
   short cursorEnd;
   /**
    * Bounds of the spelling span under the caret; the word between them is sent to the spell
    * checker for suggestions.
    */
   volatile short spanStartPos;
   volatile short spanEndPos;
   /**
    * The span that each style is currently extending while typing. Null means the next typed
    * character with that style on starts a fresh span.
    */
   volatile ForegroundColorSpan colorSpan;
   volatile StrikethroughSpan strikeSpan;
   volatile UnderlineSpan underlineSpan;
   volatile StyleSpan italicSpan;
   volatile StyleSpan boldSpan;
   volatile AbsoluteSizeSpan sizeSpan;
   volatile AlignmentSpan.Standard alignSpan;
   volatile typeFaceSpan fontSpan;
   /**
    * Tracked range of each style span: x is its start and y its end offset. insertText moves y
    * forward one character at a time, and the delete branches move it back.
    */
   private volatile Point boldRange;
   private volatile Point strikeRange;
   private volatile Point underlineRange;
   private volatile Point italicRange;
   private volatile Point colorRange;
   private volatile Point sizeRange;
   private volatile Point alignRange;
   private volatile Point highlightRange;
   private volatile Point indentRange;
   private volatile Point fontRange;
   volatile boolean spellingSuspended;
   private volatile short fontSize;
   /**
    * Alignment chosen by applyStyleAction for the whole-text alignment span.
    */
   private volatile Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
   /**
    * The fixed end that deleteBackward uses to work out which range to delete.
    */
   private volatile short anchorPos;
   volatile boolean colorChanged;
   /**
    * Each On flag makes insertText apply that style to typed characters. A set Pending flag makes
    * applyStyleAction's next request to turn that style on only clear the flag.
    */
   volatile boolean boldOn;
   volatile boolean boldPending;
   volatile boolean colorOn;
   volatile boolean fontOn;
   volatile boolean underlineOn;
   volatile boolean underlinePending;
   volatile boolean strikeOn;
   volatile boolean strikePending;
   volatile boolean italicOn;
   volatile boolean italicPending;
   volatile LeadingMarginSpan.Standard indentSpan;
   volatile boolean alignOn;
   volatile boolean sizeOn;
   /**
    * Set by handleTouchDown once a touch lands on a handle; draggingStart tells which handle the
    * later touches move.
    */
   volatile boolean dragging;
   volatile boolean draggingStart;
   /**
    * highlightOn enables both the selection fill and the caret line in onDraw, while caretVisible
    * gates only the caret line.
    */
   volatile boolean highlightOn;
   volatile boolean caretVisible;
   private String pendingFamily = "";
   private volatile short pendingSize = 0;
   /**
    * Made by showSelectionHighlight and set back to null by hideSelectionHighlight; onDraw uses it
    * only while highlightOn is set.
    */
   private Paint highlightPaint;
   Handler blinkHandler;
   /**
    * The spelling span last found at the caret, removed on delete or used as the word for
    * suggestions.
    */
   spchSpan currentSpellSpan = null;
   volatile boolean spellingSuspendedFlag = false;
   private Rect lineBounds = new Rect();
   /**
    * wordMode means a two-handle selection is shown and drawn; showHandle means the single pointer
    * is drawn instead, outside word mode.
    */
   volatile boolean showHandle;
   volatile boolean wordMode;
   private TextPaint textPaint;
   /**
    * True until the first edit or restyle; each editing method clears it.
    */
   public boolean untouched;
   /**
    * Colour passed to setBackgroundColor; resetFormatting returns it to -1.
    */
   int backColor = -1;
   /**
    * backColor -1 is opaque white; the text starts black.
    */
   int textColor = Color.BLACK;
   String pendingText;
   final Handler handler = new EditorHandler(this);
   private String styleName;
   /**
    * release calls notify on this monitor, waking one thread that waits on it.
    */
   final Object lock = new Object();
   /**
    * Shared by every instance of the editor. checkSpelling closes and clears it, and the
    * spelling-span branches read it to show suggestions.
    */
   public static SpellChecker spellChecker = null;
   volatile long pressEndTime;
   volatile long pressStartTime;
   /**
    * Typeface file (family plus .ttf) for typed text. setTextFamily sets it, and the resets clear
    * it to empty.
    */
   private String fontFileName;


   /**
    * Builds the handle bitmaps, the paint and an empty own layout, then sets the view up as a
    * focusable, single-line, full-size field with input type 0 and its own key, editor-action,
    * touch and long-click listeners.
    */
   public SpellEditText(Context ctx) {
      super(ctx);
      this.context = ctx;
      this.untouched = true;
      Matrix handleMatrix = new Matrix();
      this.endHandleBitmap = BitmapFactory.decodeResource(this.context.getResources(), sibling.android.Office.R.raw.pointercur);
      // createBitmap with an identity Matrix copies the decoded pointer, and that one image then
      // serves as the start handle, the end handle and the single pointer.
      this.pointerBitmap = Bitmap.createBitmap(this.endHandleBitmap, 0, 0, this.endHandleBitmap.getWidth(), this.endHandleBitmap.getHeight(), handleMatrix, false);
      this.startHandleBitmap = this.pointerBitmap;
      this.endHandleBitmap = this.pointerBitmap;
      // Half widths centre a bitmap on a boundary: a handle 24 px wide drawn for x 100 is placed
      // at 88.
      this.startHandleHalfW = (short)(this.startHandleBitmap.getWidth() / 2);
      this.startHandleH = (short)this.startHandleBitmap.getHeight();
      this.pointerHalfW = (short)(this.pointerBitmap.getWidth() / 2);
      this.pointerH = (short)this.pointerBitmap.getHeight();
      // Paint for the layout text and the caret line. Size 22 is the same default that the resets
      // give fontSize.
      this.textPaint = new TextPaint();
      this.textPaint.setColor(Color.BLACK);
      this.textPaint.setAntiAlias(true);
      this.textPaint.setStyle(Paint.Style.FILL);
      this.textPaint.setTextSize(22.0F);
      // Input type 0 is InputType.TYPE_NULL; key events go to the KeyHandler listener set below.
      this.setInputType(0);
      this.setKeyListener(new KeyHandler(this));
      this.setOnEditorActionListener(new EditorActionHandler(this));
      this.setOnTouchListener(new TouchHandler(this));
      this.setOnLongClickListener(new LongClickHandler(this));
      this.boldRange = new Point();
      this.strikeRange = new Point();
      this.underlineRange = new Point();
      this.italicRange = new Point();
      this.colorRange = new Point();
      this.sizeRange = new Point();
      this.alignRange = new Point();
      this.highlightRange = new Point();
      this.indentRange = new Point();
      this.fontRange = new Point();
      // -1 is opaque white, and gravity 16 is Gravity.CENTER_VERTICAL.
      this.setBackgroundColor(-1);
      this.setGravity(16);
      this.setSingleLine();
      // EditText itself gets empty text, while the content lives in the separate text builder made
      // next.
      this.setText("", TextView.BufferType.SPANNABLE);
      this.text = new SpannableStringBuilder();
      // The layout width starts as the screen width less 100 px; settext rebuilds it later from
      // the view's own width.
      this.layout = new DynamicLayout(this.text, this.textPaint, MainOffice.resources.getDisplayMetrics().widthPixels - 100, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
      this.setFocusable(true);
      this.setEnabled(true);
      this.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
      // The view is measured with MeasureSpec.EXACTLY before its paddings are read into the short
      // fields.
      this.measure(View.MeasureSpec.makeMeasureSpec(-1, 1073741824), View.MeasureSpec.makeMeasureSpec(-1, 1073741824));
      this.paddingLeft = (short)this.getPaddingLeft();
      this.paddingTop = (short)this.getPaddingTop();
      System.gc();
      this.setId(865472);
      // The platform caret is hidden, and onDraw draws its own caret line instead.
      this.setCursorVisible(false);
   }

   /**
    * Marks [pos, pos + length) as a spelling span. Flag 256 is Spanned.SPAN_COMPOSING.
    * restoreSpanStates and applySpansAtCaret find these spans next to the caret.
    */
   void addSpellSpan(int pos, int length) {
      this.text.setSpan(new spchSpan(), pos, pos + length, 256);
   }

   final void moveCursorTo(float xPos, float yPos) {
      try {
         if(this.wordMode) {
            this.wordMode = false;
         }

         // Example: with paddingLeft 10 and xPos 60, x 50 is looked up in text space, and
         // getOffsetForHorizontal returns the character boundary closest to it.
         this.cursorStart = this.cursorEnd = (short)this.layout.getOffsetForHorizontal(0, xPos - (float)this.paddingLeft);
         this.setSelection(this.cursorEnd);
         this.invalidate();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Removes every spelling span over the whole text and leaves the other style spans in place.
    */
   public void clearSpellSpans() {
      Object[] spans = this.text.getSpans(0, this.text.length(), spchSpan.class);
      int count = spans.length;

      for(int index = 0; index < count; ++index) {
         Object span = spans[index];
         this.text.removeSpan(span);
      }

   }

   /**
    * Turns on the selection fill and caret drawing with a paint of the given colour at alpha 155
    * out of 255. The blink handler is made only once and then kept, while each call starts another
    * CaretThread.
    */
   public void showSelectionHighlight(int color) {
      this.highlightPaint = new Paint();
      this.highlightPaint.setColor(color);
      this.highlightPaint.setAlpha(155);
      this.highlightPaint.setStyle(Paint.Style.FILL);
      this.highlightPaint.setAntiAlias(true);
      this.highlightOn = true;
      if(this.blinkHandler == null) {
         this.blinkHandler = new CaretBlinker(this);
      }

      (new CaretThread(this)).start();
   }

   /**
    * Discards any current checker first and ignores errors from close, then starts a
    * SpellCheckThread with the given delay, minimum length and duration. If starting it throws, a
    * toast is shown and spellChecker stays null.
    */
   public void checkSpelling(int delay, int minLength, int duration) {
      if(spellChecker != null) {
         try {
            spellChecker.close();
            spellChecker = null;
         } catch (Throwable ignored) {
         }
      }

      try {
         (new SpellCheckThread(this, delay, minLength, duration)).start();
      } catch (Throwable e) {
         Toast.makeText(this.context, "An error occured while trying to load the spell check", Toast.LENGTH_LONG).show();
         spellChecker = null;
      }

   }

   /**
    * Refreshes typing state after an edit or caret move at pos. isDelete true means one character
    * before pos was removed, and false means the state is worked out again from scratch. Spelling
    * spans at the caret are always handled, but styles are reset or shrunk only when the selected
    * cell exists with formatIndex 49, and read back only when that cell is null or has formatIndex
    * 49.
    */
   public void restoreSpanStates(int pos, boolean isDelete) {
      // For Comment, Header, Footer and Chart Title, applySpansAtCaret does the whole scan.
      this.styleName = ExcelView.instance.cellNameLabel.getText().toString();
      if(this.styleName.equals("Comment") || this.styleName.equals("Header") || this.styleName.equals("Footer") || this.styleName.equals("Chart Title")) {
         this.applySpansAtCaret(pos, isDelete);
         return;
      }

      // For any other existing cell the tracked styles stay as they were before the call.
      if(ExcelView.instance.sheetView.cells[ExcelView.instance.sheetView.selectedRow][ExcelView.instance.sheetView.selectedColumn] != null && ExcelView.instance.sheetView.cells[ExcelView.instance.sheetView.selectedRow][ExcelView.instance.sheetView.selectedColumn].formatIndex == 49) {
         // Each tracked range loses one character at its end. When it collapses (y <= x), the span
         // is dropped, its flag cleared and the matching off code sent to ExcelView. Example: a
         // bold range (2,4) becomes (2,3), and the next delete makes it (2,2), which turns bold
         // off.
         if(isDelete) {
            if(this.boldSpan != null) {
               --this.boldRange.y;
               if(this.boldRange.y <= this.boldRange.x) {
                  this.boldSpan = null;
                  this.boldOn = false;
                  ExcelView.setbut(4);
               }
            }

            if(this.strikeSpan != null) {
               --this.strikeRange.y;
               if(this.strikeRange.y <= this.strikeRange.x) {
                  this.strikeSpan = null;
                  this.strikeOn = false;
                  ExcelView.setbut(7);
               }
            }

            if(this.underlineSpan != null) {
               --this.underlineRange.y;
               if(this.underlineRange.y <= this.underlineRange.x) {
                  this.underlineSpan = null;
                  this.underlineOn = false;
                  ExcelView.setbut(6);
               }
            }

            if(this.italicSpan != null) {
               --this.italicRange.y;
               if(this.italicRange.y <= this.italicRange.x) {
                  this.italicSpan = null;
                  this.italicOn = false;
                  ExcelView.setbut(5);
               }
            }

            if(this.sizeSpan != null) {
               --this.sizeRange.y;
               if(this.sizeRange.y <= this.sizeRange.x) {
                  this.sizeSpan = null;
                  this.sizeOn = false;
                  // Size falls back to 22, the textPaint default.
                  this.fontSize = 22;
                  ExcelView.setfs(this.fontSize);
               }
            }

            if(this.colorSpan != null) {
               --this.colorRange.y;
               if(this.colorRange.y <= this.colorRange.x) {
                  this.colorSpan = null;
                  this.colorOn = false;
                  ExcelView.instance.setColBut(Color.BLACK);
               }
            }

            if(this.alignSpan != null) {
               --this.alignRange.y;
               if(this.alignRange.y <= this.alignRange.x) {
                  this.alignSpan = null;
                  this.alignOn = false;
                  ExcelView.setbut(61);
               }
            }

            if(this.fontSpan != null) {
               --this.fontRange.y;
               if(this.fontRange.y <= this.fontRange.x) {
                  this.fontSpan = null;
                  this.fontOn = false;
                  ExcelView.setfont("Default");
               }
            }
         } else {
            // A non-delete call first returns every style to its default, so afterwards the state
            // is only what the spans at the caret supply.
            this.boldSpan = null;
            this.underlineSpan = null;
            this.strikeSpan = null;
            this.italicSpan = null;
            this.colorSpan = null;
            this.sizeSpan = null;
            this.alignSpan = null;
            this.fontSpan = null;
            this.indentSpan = null;
            this.fontSize = 22;
            this.fontFileName = "";
            ExcelView.setfs(this.fontSize);
            ExcelView.instance.setColBut(Color.BLACK);
            // These codes are the same numbers applyStyleAction uses to turn off bold, strike,
            // underline and italic and to set normal alignment.
            ExcelView.setbut(4);
            ExcelView.setbut(7);
            ExcelView.setbut(6);
            ExcelView.setbut(5);
            ExcelView.setbut(61);
            ExcelView.setfont("Default");
            this.boldOn = false;
            this.italicOn = false;
            this.underlineOn = false;
            this.strikeOn = false;
            this.sizeOn = false;
            this.colorOn = false;
            this.alignOn = false;
            this.fontOn = false;
         }
      }

      // Spans are read over [pos - 1, pos), the character before the caret. pos is raised to 1 so
      // that a caret at 0 reads the first character.
      if(pos < 1) {
         pos = 1;
      }

      // In word mode pos moves one further. Example: after selectWord pos is the word's start, say
      // 3, so spans are read over [3,4), the word's first character.
      if(this.wordMode) {
         ++pos;
      }

      // getSpans returns every span that overlaps the range, so all styles at the caret are picked
      // up in one pass.
      Object[] spans = this.text.getSpans(pos - 1, pos, Object.class);
      int count = spans.length;

      for(int index = 0; index < count; ++index) {
         Object span = spans[index];
         if(span instanceof spchSpan) {
            try {
               this.currentSpellSpan = (spchSpan)span;
               // After a delete, the spelling span next to the caret is simply removed and no
               // suggestions are shown.
               if(isDelete) {
                  this.text.removeSpan(this.currentSpellSpan);
               } else {
                  this.spanStartPos = (short)this.text.getSpanStart(this.currentSpellSpan);
                  this.spanEndPos = (short)this.text.getSpanEnd(this.currentSpellSpan);
                  SpellChecker checker = spellChecker;
                  String word = this.text.subSequence(this.spanStartPos, this.spanEndPos).toString();
                  // The popup x is the word's middle: a span [4,10) uses the x of offset 7, plus
                  // the left padding and 100 px.
                  int popupX = (int)this.layout.getPrimaryHorizontal(this.spanStartPos + (this.spanEndPos - this.spanStartPos) / 2) + this.getPaddingLeft() + 100;
                  int lineBottom = this.layout.getLineBottom(this.layout.getLineForOffset(this.spanStartPos));
                  // the suggestion popup sits below the word, under the toolbar rows
                  checker.showSuggestions(word, popupX, (ExcelView.instance.twoRows?ExcelView.instance.iconSize * 2:ExcelView.instance.iconSize) + lineBottom + 15 + this.getPaddingTop() + -this.layout.getTopPadding(), new SuggestionCallback(this));
               }
            } catch (Throwable e) {
               // Any failure while showing suggestions, a null spellChecker included, drops the
               // spelling span instead.
               this.text.removeSpan(span);
            }
         } else if(ExcelView.instance.sheetView.cells[ExcelView.instance.sheetView.selectedRow][ExcelView.instance.sheetView.selectedColumn] == null || ExcelView.instance.sheetView.cells[ExcelView.instance.sheetView.selectedRow][ExcelView.instance.sheetView.selectedColumn].formatIndex == 49) {
            if(span instanceof AbsoluteSizeSpan) {
               // Taking over the existing span and its range lets insertText keep extending it
               // instead of starting a new span.
               this.fontSize = (short)((AbsoluteSizeSpan)span).getSize();
               this.sizeSpan = (AbsoluteSizeSpan)span;
               this.sizeRange.y = this.text.getSpanEnd(this.sizeSpan);
               this.sizeRange.x = this.text.getSpanStart(this.sizeSpan);
               this.sizeOn = true;
               ExcelView.setfs(this.fontSize);
            } else if(span instanceof ForegroundColorSpan) {
               ExcelView.instance.setColBut(((ForegroundColorSpan)span).getForegroundColor());
               this.colorSpan = (ForegroundColorSpan)span;
               this.colorRange.y = this.text.getSpanEnd(this.colorSpan);
               this.colorRange.x = this.text.getSpanStart(this.colorSpan);
               this.colorOn = true;
            } else if(span instanceof StyleSpan) {
               // Style 1 is Typeface.BOLD and 2 is Typeface.ITALIC; other StyleSpan styles are
               // ignored.
               if(((StyleSpan)span).getStyle() == 1) {
                  this.boldOn = true;
                  this.boldSpan = (StyleSpan)span;
                  this.boldRange.y = this.text.getSpanEnd(this.boldSpan);
                  this.boldRange.x = this.text.getSpanStart(this.boldSpan);
                  ExcelView.setbut(0);
               } else if(((StyleSpan)span).getStyle() == 2) {
                  this.italicOn = true;
                  this.italicSpan = (StyleSpan)span;
                  this.italicRange.y = this.text.getSpanEnd(this.italicSpan);
                  this.italicRange.x = this.text.getSpanStart(this.italicSpan);
                  ExcelView.setbut(1);
               }
            } else if(span instanceof UnderlineSpan) {
               this.underlineOn = true;
               this.underlineSpan = (UnderlineSpan)span;
               this.underlineRange.y = this.text.getSpanEnd(this.underlineSpan);
               this.underlineRange.x = this.text.getSpanStart(this.underlineSpan);
               ExcelView.setbut(2);
            } else if(span instanceof StrikethroughSpan) {
               this.strikeOn = true;
               this.strikeSpan = (StrikethroughSpan)span;
               this.strikeRange.y = this.text.getSpanEnd(this.strikeSpan);
               this.strikeRange.x = this.text.getSpanStart(this.strikeSpan);
               ExcelView.setbut(3);
            } else if(span instanceof AlignmentSpan.Standard) {
               this.alignOn = true;
               this.alignSpan = (AlignmentSpan.Standard)span;
               this.alignRange.y = this.text.getSpanEnd(this.alignSpan);
               this.alignRange.x = this.text.getSpanStart(this.alignSpan);
               // Only centre and opposite alignment count as on; a span with normal alignment
               // leaves alignment off and untracked.
               if(this.alignSpan.getAlignment().equals(Layout.Alignment.ALIGN_CENTER)) {
                  ExcelView.setbut(60);
               } else if(this.alignSpan.getAlignment().equals(Layout.Alignment.ALIGN_OPPOSITE)) {
                  ExcelView.setbut(62);
               } else {
                  this.alignOn = false;
                  this.alignSpan = null;
               }
            } else if(span instanceof typeFaceSpan) {
               this.fontOn = true;
               this.fontSpan = (typeFaceSpan)span;
               this.fontRange.y = this.text.getSpanEnd(this.fontSpan);
               this.fontRange.x = this.text.getSpanStart(this.fontSpan);
               // ExcelView gets the font file name without its .ttf suffix, so Serif.ttf is
               // reported as Serif.
               ExcelView.setfont(this.fontSpan.fontFile.replace(".ttf", ""));
            } else if(span instanceof LeadingMarginSpan.Standard) {
               // The indent span is remembered so that increaseIndent and decreaseIndent replace
               // it instead of stacking a second one.
               this.indentSpan = (LeadingMarginSpan.Standard)span;
            }
         }
      }

   }

   /**
    * Inserts newString at cursorEnd unless the selected cell has a non-null editLock, then extends
    * each active style's span over the new character. The caret and every tracked range advance by
    * exactly one, whatever newString's length.
    */
   public void insertText(CharSequence newString) {
      try {
         if(ExcelView.instance.sheetView.cells[ExcelView.instance.sheetView.selectedRow][ExcelView.instance.sheetView.selectedColumn] == null || ExcelView.instance.sheetView.cells[ExcelView.instance.sheetView.selectedRow][ExcelView.instance.sheetView.selectedColumn].editLock == null) {
            // The insert uses cursorEnd only; cursorStart is not moved here.
            this.text.insert(this.cursorEnd, newString);
            ++this.cursorEnd;
            if(this.boldOn) {
               if(this.boldSpan == null) {
                  this.boldSpan = new StyleSpan(1);
                  // A new span starts empty at the typed character (cursorEnd - 1 after the
                  // increment), and the increment below makes it cover that character.
                  this.boldRange.x = this.cursorEnd - 1;
                  this.boldRange.y = this.cursorEnd - 1;
               }

               // Flag 33 is SPAN_EXCLUSIVE_INCLUSIVE. Example: a bold span [3,4) with the caret at
               // 4: typing makes cursorEnd 5 and the range y 5, so setSpan moves the same span to
               // [3,5).
               ++this.boldRange.y;
               this.text.setSpan(this.boldSpan, this.boldRange.x, this.boldRange.y, 33);
            }

            if(this.italicOn) {
               if(this.italicSpan == null) {
                  this.italicSpan = new StyleSpan(2);
                  this.italicRange.x = this.cursorEnd - 1;
                  this.italicRange.y = this.cursorEnd - 1;
               }

               ++this.italicRange.y;
               this.text.setSpan(this.italicSpan, this.italicRange.x, this.italicRange.y, 33);
            }

            if(this.strikeOn) {
               if(this.strikeSpan == null) {
                  this.strikeSpan = new StrikethroughSpan();
                  this.strikeRange.x = this.cursorEnd - 1;
                  this.strikeRange.y = this.cursorEnd - 1;
               }

               ++this.strikeRange.y;
               this.text.setSpan(this.strikeSpan, this.strikeRange.x, this.strikeRange.y, 33);
            }

            if(this.underlineOn) {
               if(this.underlineSpan == null) {
                  this.underlineSpan = new UnderlineSpan();
                  this.underlineRange.x = this.cursorEnd - 1;
                  this.underlineRange.y = this.cursorEnd - 1;
               }

               ++this.underlineRange.y;
               this.text.setSpan(this.underlineSpan, this.underlineRange.x, this.underlineRange.y, 33);
            }

            if(this.sizeOn) {
               if(this.sizeSpan == null) {
                  // A new size span takes the fontSize chosen by setTextSize or read back from the
                  // text.
                  this.sizeSpan = new AbsoluteSizeSpan(this.fontSize);
                  this.sizeRange.x = this.cursorEnd - 1;
                  this.sizeRange.y = this.cursorEnd - 1;
               }

               ++this.sizeRange.y;
               this.text.setSpan(this.sizeSpan, this.sizeRange.x, this.sizeRange.y, 33);
            }

            if(this.colorOn) {
               if(this.colorSpan == null) {
                  // A new colour span takes textColor, which setCol sets.
                  this.colorSpan = new ForegroundColorSpan(this.textColor);
                  this.colorRange.x = this.cursorEnd - 1;
                  this.colorRange.y = this.cursorEnd - 1;
               }

               ++this.colorRange.y;
               this.text.setSpan(this.colorSpan, this.colorRange.x, this.colorRange.y, 33);
            }

            // Alignment never creates a span here; it extends the span placed by applyStyleAction
            // or read from the text.
            if(this.alignOn) {
               ++this.alignRange.y;
               this.text.setSpan(this.alignSpan, this.alignRange.x, this.alignRange.y, 33);
            }

            if(this.fontOn) {
               // If creating or setting the typeface span throws, a toast is shown and font typing
               // stays off until it is turned on again.
               try {
                  if(this.fontSpan == null) {
                     this.fontSpan = new typeFaceSpan(this.fontFileName);
                     this.fontRange.x = this.cursorEnd - 1;
                     this.fontRange.y = this.cursorEnd - 1;
                  }

                  ++this.fontRange.y;
                  this.text.setSpan(this.fontSpan, this.fontRange.x, this.fontRange.y, 33);
               } catch (Throwable e) {
                  Toast.makeText(this.context, "Couldn\'t load fonts", Toast.LENGTH_SHORT).show();
                  this.fontOn = false;
               }
            }

            if(this.untouched) {
               this.untouched = false;
            }

            this.invalidate();
         }
      } catch (Throwable e) {
         e.printStackTrace();
         // If text had been lost, the layout's own text is taken back as the builder.
         if(this.text == null) {
            this.text = (SpannableStringBuilder)this.layout.getText();
         }
      }

   }

   /**
    * The first touch decides which handle is grabbed; while dragging, later touches move that
    * handle's x and work out both selection ends again. Returns false when a first touch misses
    * both handles or anything throws. This method never clears dragging.
    */
   public boolean handleTouchDown(float touchX, float touchY) {
      boolean handled = true;

      try {
         if(!this.dragging) {
            // The hit box is the handle grown by 30 px on each side. Example: startHandleX 100,
            // paddingLeft 10 and half width 12 accept a touch x between 80 and 152.
            if(this.startHandleX + (float)this.startHandleHalfW + 30.0F + (float)this.paddingLeft > touchX && touchX > this.startHandleX + (float)this.paddingLeft - 30.0F && this.startHandleY + (float)this.startHandleH + (float)this.paddingTop + 30.0F > touchY && touchY > this.startHandleY + (float)this.paddingTop - 30.0F) {
               this.draggingStart = true;
               this.dragging = true;
            } else if(this.endHandleX + (float)this.startHandleHalfW + 30.0F + (float)this.paddingLeft > touchX && touchX > this.endHandleX - 30.0F + (float)this.paddingLeft && this.endHandleY + (float)this.startHandleH + (float)this.paddingTop + 30.0F > touchY && touchY > (float)this.paddingTop + this.endHandleY - 30.0F) {
               this.draggingStart = false;
               this.dragging = true;
            } else {
               handled = false;
            }
         } else if(this.draggingStart) {
            // touchX less the padding is stored unsnapped; refreshHandles moves it to a character
            // boundary.
            this.startHandleX = touchX - (float)this.paddingLeft;
            this.startHandleY = this.layout.getLineBounds(0, null);
            // While the start handle is dragged, cursorStart follows the end handle and cursorEnd
            // the start handle, the same crossed order that placeHandles leaves.
            this.cursorStart = (short)this.layout.getOffsetForHorizontal(0, this.endHandleX);
            this.cursorEnd = (short)this.layout.getOffsetForHorizontal(0, this.startHandleX);
            this.invalidate();
         } else {
            this.endHandleX = touchX - (float)this.paddingLeft;
            this.endHandleY = this.layout.getLineBounds(0, null);
            // Dragging the end handle gives the uncrossed order, with cursorStart taken from the
            // start handle.
            this.cursorStart = (short)this.layout.getOffsetForHorizontal(0, this.startHandleX);
            this.cursorEnd = (short)this.layout.getOffsetForHorizontal(0, this.endHandleX);
            this.invalidate();
         }
      } catch (Exception e) {
         handled = false;
      }

      return handled;
   }

   /**
    * Stops onDraw from drawing the selection fill and the caret line. Dropping blinkHandler makes
    * the next showSelectionHighlight create a new one.
    */
   public void hideSelectionHighlight() {
      this.highlightPaint = null;
      this.highlightOn = false;
      this.blinkHandler = null;
   }

   /**
    * Sets the typing state for later characters without touching existing text, except the
    * alignment actions, which restyle the whole text at once. Actions 0-3 turn bold, italic,
    * underline or strike on unless that style's pending flag is set, in which case only the flag
    * is cleared; 4-7 turn them off.
    */
   public void applyStyleAction(int action) {
      int index = 0;
      switch(action) {
      case 0:
         if(this.boldPending) {
            this.boldPending = false;
         } else {
            this.boldOn = true;
         }
         break;
      case 1:
         if(this.italicPending) {
            this.italicPending = false;
         } else {
            this.italicOn = true;
         }
         break;
      case 2:
         if(this.underlinePending) {
            this.underlinePending = false;
         } else {
            this.underlineOn = true;
         }
         break;
      case 3:
         if(this.strikePending) {
            this.strikePending = false;
         } else {
            this.strikeOn = true;
         }
         break;
      case 4:
         // Dropping the span means that turning bold on later starts a new span instead of
         // extending the old one.
         this.boldOn = false;
         this.boldSpan = null;
         break;
      case 5:
         this.italicOn = false;
         this.italicSpan = null;
         break;
      case 6:
         this.underlineOn = false;
         this.underlineSpan = null;
         break;
      case 7:
         this.strikeOn = false;
         this.strikeSpan = null;
         break;
      // Centre alignment replaces every alignment span with one over the whole text. Flag 18 is
      // SPAN_INCLUSIVE_INCLUSIVE, so text typed at either end stays inside it.
      case 60: {
         this.alignOn = true;
         this.alignment = Layout.Alignment.ALIGN_CENTER;
         this.alignSpan = null;
         this.alignRange.x = 0;
         this.alignRange.y = this.text.length();
         if(this.untouched) {
            this.untouched = false;
         }

         // index is shared by the three alignment loops; only one case runs per call, so each loop
         // starts at 0.
         Object[] spans = this.text.getSpans(this.alignRange.x, this.alignRange.y, Object.class);
         int count = spans.length;

         for(; index < count; ++index) {
            Object span = spans[index];
            if(span instanceof AlignmentSpan.Standard) {
               this.text.removeSpan(span);
            }
         }

         this.alignSpan = new AlignmentSpan.Standard(this.alignment);
         this.text.setSpan(this.alignSpan, this.alignRange.x, this.alignRange.y, 18);
         this.requestLayout();
         this.invalidate();
         break;
      }
      // Normal alignment only removes the alignment spans, and the layout's own ALIGN_NORMAL then
      // applies.
      case 61: {
         this.alignOn = false;
         this.alignment = Layout.Alignment.ALIGN_NORMAL;
         this.alignSpan = null;
         this.alignRange.x = 0;
         this.alignRange.y = this.text.length();
         if(this.untouched) {
            this.untouched = false;
         }

         Object[] spans = this.text.getSpans(this.alignRange.x, this.alignRange.y, Object.class);
         int count = spans.length;

         for(; index < count; ++index) {
            Object span = spans[index];
            if(span instanceof AlignmentSpan.Standard) {
               this.text.removeSpan(span);
            }
         }

         this.requestLayout();
         this.invalidate();
         break;
      }
      // Opposite alignment follows the same remove-then-cover-everything steps as centre.
      case 62: {
         this.alignOn = true;
         this.alignment = Layout.Alignment.ALIGN_OPPOSITE;
         this.alignSpan = null;
         this.alignRange.x = 0;
         this.alignRange.y = this.text.length();
         if(this.untouched) {
            this.untouched = false;
         }

         Object[] spans = this.text.getSpans(this.alignRange.x, this.alignRange.y, Object.class);
         int count = spans.length;

         for(; index < count; ++index) {
            Object span = spans[index];
            if(span instanceof AlignmentSpan.Standard) {
               this.text.removeSpan(span);
            }
         }

         this.alignSpan = new AlignmentSpan.Standard(this.alignment);
         this.text.setSpan(this.alignSpan, this.alignRange.x, this.alignRange.y, 18);
         this.requestLayout();
         this.invalidate();
         break;
      }
      default:
         break;
      }

   }

   /**
    * Rebuilds the typing state at pos in the same way as restoreSpanStates, but it resets or
    * shrinks the tracked styles and reads every style span at the caret whatever the selected cell
    * is, and it passes a SpanCallback for suggestions.
    */
   public void applySpansAtCaret(int pos, boolean isDelete) {
      if(isDelete) {
         if(this.boldSpan != null) {
            --this.boldRange.y;
            if(this.boldRange.y <= this.boldRange.x) {
               this.boldSpan = null;
               this.boldOn = false;
               ExcelView.setbut(4);
            }
         }

         if(this.strikeSpan != null) {
            --this.strikeRange.y;
            if(this.strikeRange.y <= this.strikeRange.x) {
               this.strikeSpan = null;
               this.strikeOn = false;
               ExcelView.setbut(7);
            }
         }

         if(this.underlineSpan != null) {
            --this.underlineRange.y;
            if(this.underlineRange.y <= this.underlineRange.x) {
               this.underlineSpan = null;
               this.underlineOn = false;
               ExcelView.setbut(6);
            }
         }

         if(this.italicSpan != null) {
            --this.italicRange.y;
            if(this.italicRange.y <= this.italicRange.x) {
               this.italicSpan = null;
               this.italicOn = false;
               ExcelView.setbut(5);
            }
         }

         // Example: a size range (0,1) shrinks to (0,0) on a delete, so size is turned off and
         // fontSize goes back to 22.
         if(this.sizeSpan != null) {
            --this.sizeRange.y;
            if(this.sizeRange.y <= this.sizeRange.x) {
               this.sizeSpan = null;
               this.sizeOn = false;
               this.fontSize = 22;
               ExcelView.setfs(this.fontSize);
            }
         }

         if(this.colorSpan != null) {
            --this.colorRange.y;
            if(this.colorRange.y <= this.colorRange.x) {
               this.colorSpan = null;
               this.colorOn = false;
               ExcelView.instance.setColBut(Color.BLACK);
            }
         }

         if(this.alignSpan != null) {
            --this.alignRange.y;
            if(this.alignRange.y <= this.alignRange.x) {
               this.alignSpan = null;
               this.alignOn = false;
               ExcelView.setbut(61);
            }
         }

         if(this.fontSpan != null) {
            --this.fontRange.y;
            if(this.fontRange.y <= this.fontRange.x) {
               this.fontSpan = null;
               this.fontOn = false;
               ExcelView.setfont("Default");
            }
         }
      } else {
         // Everything returns to the defaults before the scan, so a caret next to plain text
         // leaves every style off.
         this.boldSpan = null;
         this.underlineSpan = null;
         this.strikeSpan = null;
         this.italicSpan = null;
         this.colorSpan = null;
         this.sizeSpan = null;
         this.alignSpan = null;
         this.fontSpan = null;
         this.indentSpan = null;
         this.fontSize = 22;
         this.fontFileName = "";
         ExcelView.setfs(this.fontSize);
         ExcelView.instance.setColBut(Color.BLACK);
         ExcelView.setbut(4);
         ExcelView.setbut(7);
         ExcelView.setbut(6);
         ExcelView.setbut(5);
         ExcelView.setbut(61);
         ExcelView.setfont("Default");
         this.boldOn = false;
         this.italicOn = false;
         this.underlineOn = false;
         this.strikeOn = false;
         this.sizeOn = false;
         this.colorOn = false;
         this.alignOn = false;
         this.fontOn = false;
      }

      if(pos < 1) {
         pos = 1;
      }

      // Word mode reads one character further, as in restoreSpanStates.
      if(this.wordMode) {
         ++pos;
      }

      Object[] spans = this.text.getSpans(pos - 1, pos, Object.class);
      int count = spans.length;

      for(int index = 0; index < count; ++index) {
         Object span = spans[index];
         if(span instanceof spchSpan) {
            try {
               this.currentSpellSpan = (spchSpan)span;
               if(isDelete) {
                  this.text.removeSpan(this.currentSpellSpan);
               } else {
                  this.spanStartPos = (short)this.text.getSpanStart(this.currentSpellSpan);
                  this.spanEndPos = (short)this.text.getSpanEnd(this.currentSpellSpan);
                  SpellChecker checker = spellChecker;
                  String word = this.text.subSequence(this.spanStartPos, this.spanEndPos).toString();
                  // The popup x uses the same middle-of-word rule as restoreSpanStates: the x of
                  // the word's middle offset, plus the left padding and 100 px.
                  int popupX = (int)this.layout.getPrimaryHorizontal(this.spanStartPos + (this.spanEndPos - this.spanStartPos) / 2) + this.getPaddingLeft() + 100;
                  int lineBottom = this.layout.getLineBottom(this.layout.getLineForOffset(this.spanStartPos));
                  checker.showSuggestions(word, popupX, (ExcelView.instance.twoRows?ExcelView.instance.iconSize * 2:ExcelView.instance.iconSize) + lineBottom + 15 + this.getPaddingTop() + -this.layout.getTopPadding(), new SpanCallback(this));
               }
            } catch (Throwable e) {
               // A failure while showing suggestions drops the spelling span.
               this.text.removeSpan(span);
            }
         } else if(span instanceof AbsoluteSizeSpan) {
            this.fontSize = (short)((AbsoluteSizeSpan)span).getSize();
            this.sizeSpan = (AbsoluteSizeSpan)span;
            this.sizeRange.y = this.text.getSpanEnd(this.sizeSpan);
            this.sizeRange.x = this.text.getSpanStart(this.sizeSpan);
            this.sizeOn = true;
            ExcelView.setfs(this.fontSize);
         } else if(span instanceof ForegroundColorSpan) {
            ExcelView.instance.setColBut(((ForegroundColorSpan)span).getForegroundColor());
            this.colorSpan = (ForegroundColorSpan)span;
            this.colorRange.y = this.text.getSpanEnd(this.colorSpan);
            this.colorRange.x = this.text.getSpanStart(this.colorSpan);
            this.colorOn = true;
         } else if(span instanceof StyleSpan) {
            if(((StyleSpan)span).getStyle() == 1) {
               this.boldOn = true;
               this.boldSpan = (StyleSpan)span;
               this.boldRange.y = this.text.getSpanEnd(this.boldSpan);
               this.boldRange.x = this.text.getSpanStart(this.boldSpan);
               ExcelView.setbut(0);
            } else if(((StyleSpan)span).getStyle() == 2) {
               this.italicOn = true;
               this.italicSpan = (StyleSpan)span;
               this.italicRange.y = this.text.getSpanEnd(this.italicSpan);
               this.italicRange.x = this.text.getSpanStart(this.italicSpan);
               ExcelView.setbut(1);
            }
         } else if(span instanceof UnderlineSpan) {
            this.underlineOn = true;
            this.underlineSpan = (UnderlineSpan)span;
            this.underlineRange.y = this.text.getSpanEnd(this.underlineSpan);
            this.underlineRange.x = this.text.getSpanStart(this.underlineSpan);
            ExcelView.setbut(2);
         } else if(span instanceof StrikethroughSpan) {
            this.strikeOn = true;
            this.strikeSpan = (StrikethroughSpan)span;
            this.strikeRange.y = this.text.getSpanEnd(this.strikeSpan);
            this.strikeRange.x = this.text.getSpanStart(this.strikeSpan);
            ExcelView.setbut(3);
         } else if(span instanceof AlignmentSpan.Standard) {
            this.alignOn = true;
            this.alignSpan = (AlignmentSpan.Standard)span;
            this.alignRange.y = this.text.getSpanEnd(this.alignSpan);
            this.alignRange.x = this.text.getSpanStart(this.alignSpan);
            if(this.alignSpan.getAlignment().equals(Layout.Alignment.ALIGN_CENTER)) {
               ExcelView.setbut(60);
            } else if(this.alignSpan.getAlignment().equals(Layout.Alignment.ALIGN_OPPOSITE)) {
               ExcelView.setbut(62);
            } else {
               this.alignOn = false;
               this.alignSpan = null;
            }
         } else if(span instanceof typeFaceSpan) {
            this.fontOn = true;
            this.fontSpan = (typeFaceSpan)span;
            this.fontRange.y = this.text.getSpanEnd(this.fontSpan);
            this.fontRange.x = this.text.getSpanStart(this.fontSpan);
            ExcelView.setfont(this.fontSpan.fontFile.replace(".ttf", ""));
         } else if(span instanceof LeadingMarginSpan.Standard) {
            this.indentSpan = (LeadingMarginSpan.Standard)span;
         }
      }

   }

   /**
    * Moves the single pointer when the touch falls inside its box, grown by 30 px on each side.
    * The new x is taken unsnapped, and the caret collapses to the nearest offset. Returns true
    * only when the handle moved.
    */
   public boolean dragSingleHandle(float touchX, float touchY) {
      boolean value = false;

      try {
         if((float)this.pointerHalfW + this.handleX + (float)this.paddingLeft + 30.0F > touchX && touchX > this.handleX + (float)this.paddingLeft - 30.0F && (float)this.pointerH + this.handleY + (float)this.paddingTop + 30.0F > touchY && touchY > this.handleY + (float)this.paddingTop - 30.0F) {
            this.handleX = touchX - (float)this.paddingLeft;
            this.handleY = this.layout.getLineBounds(0, null);
            // The overridden setSelection sets both cursorStart and cursorEnd to this offset.
            this.setSelection(this.layout.getOffsetForHorizontal(0, this.handleX));
            this.invalidate();
            this.invalidate();
            value = true;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return value;
   }

   /**
    * Deletes the character before the caret, or in word mode the text between the two selection
    * ends, unless the selected cell has a non-null editLock. It then refreshes the style state and
    * moves the caret.
    */
   public void deleteBackward() {
      if(ExcelView.instance.sheetView.cells[ExcelView.instance.sheetView.selectedRow][ExcelView.instance.sheetView.selectedColumn] == null || ExcelView.instance.sheetView.cells[ExcelView.instance.sheetView.selectedRow][ExcelView.instance.sheetView.selectedColumn].editLock == null) {
         // In word mode the anchor is cursorStart; otherwise both ends collapse onto cursorEnd, so
         // the single-character branch below is taken.
         if(this.wordMode) {
            this.anchorPos = this.cursorStart;
         } else {
            this.anchorPos = this.cursorStart = this.cursorEnd;
         }

         if(this.untouched) {
            this.untouched = false;
         }

         if(this.anchorPos > 0) {
            // Example: a caret at 5 outside word mode deletes [4,5) and refreshes at 4 with
            // isDelete true, which shrinks each tracked range by one.
            if(this.anchorPos == this.cursorEnd) {
               this.text.delete(this.anchorPos - 1, this.anchorPos);
               this.restoreSpanStates(this.anchorPos - 1, true);
            } else if(this.anchorPos < this.cursorEnd) {
               this.text.delete(this.anchorPos, this.cursorEnd);
               this.restoreSpanStates(this.anchorPos, false);
            } else {
               this.text.delete(this.cursorEnd, this.anchorPos);
               this.restoreSpanStates(this.cursorEnd, false);
            }
         } else if(this.cursorEnd > 0) {
            if(this.anchorPos > this.cursorEnd) {
               this.text.delete(this.cursorEnd, this.anchorPos);
               this.restoreSpanStates(this.cursorEnd, false);
            } else {
               this.text.delete(this.anchorPos, this.cursorEnd);
               this.restoreSpanStates(this.anchorPos, false);
            }
         }

         // After a range delete the caret lands on the lower end: start 3 and end 7 give cursorEnd
         // 3, and crossed ends 7 and 4 already have cursorEnd 4.
         if(this.wordMode) {
            if(this.cursorStart < this.cursorEnd) {
               this.cursorEnd = this.cursorStart;
            }

            this.wordMode = false;
         } else if(this.cursorEnd > 0) {
            // Outside word mode the caret moves back over the deleted character.
            --this.cursorEnd;
         }
      }

   }

   // actions 0-3 apply bold, italic, underline, strikethrough to the selection; 4-7 remove them
   public void applyStyleToSelection(int action) {
      this.orderSelection();
      // A span still tracked from typing elsewhere is neither stretched over the selection nor
      // cut in its place.
      if(action == 0 || action == 4) this.boldSpan = null;
      else if(action == 1 || action == 5) this.italicSpan = null;
      else if(action == 2 || action == 6) this.underlineSpan = null;
      else if(action == 3 || action == 7) this.strikeSpan = null;
      try {
         int index = 0;
         if(this.untouched) {
            this.untouched = false;
         }

         // The label lets the off cases leave the whole switch from inside their search loops.
         actions:
         switch(action) {
         case 0:
            if(this.boldSpan == null) {
               // Only the first bold span overlapping the selection is taken over; any other bold
               // spans there stay as they are.
               StyleSpan[] spans = this.text.getSpans(this.cursorStart, this.cursorEnd, StyleSpan.class);
               int count = spans.length;
               while(index < count) {
                  StyleSpan span = spans[index];
                  if(span.getStyle() != 1) {
                     ++index;
                     continue;
                  }

                  this.boldSpan = span;
                  // The span taken over grows to the union of its range and the selection.
                  // Example: bold [2,5) with selection [4,8) becomes [2,8).
                  if(this.text.getSpanStart(span) > this.cursorStart) {
                     this.boldRange.x = this.cursorStart;
                  } else {
                     this.boldRange.x = this.text.getSpanStart(span);
                  }

                  if(this.text.getSpanEnd(span) < this.cursorEnd) {
                     this.boldRange.y = this.cursorEnd;
                  } else {
                     this.boldRange.y = this.text.getSpanEnd(span);
                  }
                  break;
               }

               // When no bold span overlaps, a new one covers exactly the selection.
               if(this.boldSpan == null) {
                  this.boldSpan = new StyleSpan(1);
                  this.boldRange.x = this.cursorStart;
                  this.boldRange.y = this.cursorEnd;
               }
            } else {
               if(this.boldRange.x > this.cursorStart) {
                  this.boldRange.x = this.cursorStart;
               }

               if(this.boldRange.y < this.cursorEnd) {
                  this.boldRange.y = this.cursorEnd;
               }
            }

            // With flag 33 and boldOn set, characters typed at the span's end keep extending the
            // same span through insertText.
            this.text.setSpan(this.boldSpan, this.boldRange.x, this.boldRange.y, 33);
            this.boldOn = true;
            break;
         case 1:
            if(this.italicSpan == null) {
               // Italic follows the same adopt-and-grow steps as bold, with style 2.
               StyleSpan[] spans = this.text.getSpans(this.cursorStart, this.cursorEnd, StyleSpan.class);
               int count = spans.length;
               while(index < count) {
                  StyleSpan span = spans[index];
                  if(span.getStyle() != 2) {
                     ++index;
                     continue;
                  }

                  this.italicSpan = span;
                  if(this.text.getSpanStart(span) > this.cursorStart) {
                     this.italicRange.x = this.cursorStart;
                  } else {
                     this.italicRange.x = this.text.getSpanStart(span);
                  }

                  if(this.text.getSpanEnd(span) < this.cursorEnd) {
                     this.italicRange.y = this.cursorEnd;
                  } else {
                     this.italicRange.y = this.text.getSpanEnd(span);
                  }
                  break;
               }

               if(this.italicSpan == null) {
                  this.italicSpan = new StyleSpan(2);
                  this.italicRange.x = this.cursorStart;
                  this.italicRange.y = this.cursorEnd;
               }
            } else {
               if(this.italicRange.x > this.cursorStart) {
                  this.italicRange.x = this.cursorStart;
               }

               if(this.italicRange.y < this.cursorEnd) {
                  this.italicRange.y = this.cursorEnd;
               }
            }

            this.text.setSpan(this.italicSpan, this.italicRange.x, this.italicRange.y, 33);
            this.italicOn = true;
            break;
         case 2:
            if(this.underlineSpan == null) {
               // Underline is found by scanning all overlapping spans for the first UnderlineSpan,
               // and it then grows in the same way as bold.
               Object[] spans = this.text.getSpans(this.cursorStart, this.cursorEnd, Object.class);
               int count = spans.length;
               for(; index < count; ++index) {
                  Object span = spans[index];
                  if(span instanceof UnderlineSpan) {
                     this.underlineSpan = (UnderlineSpan)span;
                     break;
                  }
               }

               if(this.underlineSpan != null) {
                  if(this.text.getSpanStart(this.underlineSpan) > this.cursorStart) {
                     this.underlineRange.x = this.cursorStart;
                  } else {
                     this.underlineRange.x = this.text.getSpanStart(this.underlineSpan);
                  }

                  if(this.text.getSpanEnd(this.underlineSpan) < this.cursorEnd) {
                     this.underlineRange.y = this.cursorEnd;
                  } else {
                     this.underlineRange.y = this.text.getSpanEnd(this.underlineSpan);
                  }
               }

               if(this.underlineSpan == null) {
                  this.underlineSpan = new UnderlineSpan();
                  this.underlineRange.x = this.cursorStart;
                  this.underlineRange.y = this.cursorEnd;
               }
            } else {
               if(this.underlineRange.x > this.cursorStart) {
                  this.underlineRange.x = this.cursorStart;
               }

               if(this.underlineRange.y < this.cursorEnd) {
                  this.underlineRange.y = this.cursorEnd;
               }
            }

            this.text.setSpan(this.underlineSpan, this.underlineRange.x, this.underlineRange.y, 33);
            this.underlineOn = true;
            break;
         case 3:
            if(this.strikeSpan == null) {
               // Strikethrough uses the same first-match and grow steps as underline.
               Object[] spans = this.text.getSpans(this.cursorStart, this.cursorEnd, Object.class);
               int count = spans.length;
               for(; index < count; ++index) {
                  Object span = spans[index];
                  if(span instanceof StrikethroughSpan) {
                     this.strikeSpan = (StrikethroughSpan)span;
                     break;
                  }
               }

               if(this.strikeSpan != null) {
                  if(this.text.getSpanStart(this.strikeSpan) > this.cursorStart) {
                     this.strikeRange.x = this.cursorStart;
                  } else {
                     this.strikeRange.x = this.text.getSpanStart(this.strikeSpan);
                  }

                  if(this.text.getSpanEnd(this.strikeSpan) < this.cursorEnd) {
                     this.strikeRange.y = this.cursorEnd;
                  } else {
                     this.strikeRange.y = this.text.getSpanEnd(this.strikeSpan);
                  }
               }

               if(this.strikeSpan == null) {
                  this.strikeSpan = new StrikethroughSpan();
                  this.strikeRange.x = this.cursorStart;
                  this.strikeRange.y = this.cursorEnd;
               }
            } else {
               if(this.strikeRange.x > this.cursorStart) {
                  this.strikeRange.x = this.cursorStart;
               }

               if(this.strikeRange.y < this.cursorEnd) {
                  this.strikeRange.y = this.cursorEnd;
               }
            }

            this.text.setSpan(this.strikeSpan, this.strikeRange.x, this.strikeRange.y, 33);
            this.strikeOn = true;
            break;
         case 4:
            // Removing bold finds the first bold span that overlaps the selection and keeps only
            // its parts outside the selection; bold typing is off afterwards.
            if(this.boldSpan == null) {
               StyleSpan[] spans = this.text.getSpans(this.cursorStart, this.cursorEnd, StyleSpan.class);
               int count = spans.length;
               for(; index < count; ++index) {
                  StyleSpan span = spans[index];
                  if(span.getStyle() == 1) {
                     this.boldSpan = span;
                     // A span reaching past both ends is split. Example: bold [0,10) with
                     // selection [3,6) leaves [0,3) on the old span and [6,10) on a new one.
                     if(this.text.getSpanStart(this.boldSpan) < this.cursorStart && this.text.getSpanEnd(this.boldSpan) > this.cursorEnd) {
                        int spanStart = this.text.getSpanStart(this.boldSpan);
                        int spanEnd = this.text.getSpanEnd(this.boldSpan);
                        this.text.setSpan(this.boldSpan, spanStart, this.cursorStart, 33);
                        this.boldSpan = new StyleSpan(1);
                        this.text.setSpan(this.boldSpan, this.cursorEnd, spanEnd, 33);
                        this.boldOn = false;
                        this.boldSpan = null;
                        break actions;
                     }

                     // A span that starts before the selection keeps [start, cursorStart).
                     // Example: bold [0,5) with selection [3,8) becomes [0,3).
                     if(this.text.getSpanStart(this.boldSpan) < this.cursorStart) {
                        int spanStart = this.text.getSpanStart(this.boldSpan);
                        this.text.setSpan(this.boldSpan, spanStart, this.cursorStart, 33);
                        this.boldOn = false;
                        this.boldSpan = null;
                        break actions;
                     }

                     // A span that ends after the selection keeps [cursorEnd, end). Example: bold
                     // [4,10) with selection [2,6) becomes [6,10).
                     if(this.text.getSpanEnd(this.boldSpan) > this.cursorEnd) {
                        int spanEnd = this.text.getSpanEnd(this.boldSpan);
                        this.text.setSpan(this.boldSpan, this.cursorEnd, spanEnd, 33);
                        this.boldOn = false;
                        this.boldSpan = null;
                        break actions;
                     }

                     // A span lying wholly inside the selection is removed outright.
                     this.text.removeSpan(this.boldSpan);
                     this.boldOn = false;
                     this.boldSpan = null;
                     break actions;
                  }
               }

               // When no bold span overlaps, only the typing state is cleared.
               this.boldSpan = null;
               this.boldOn = false;
               break;
            }

            if(this.text.getSpanStart(this.boldSpan) < this.cursorStart && this.text.getSpanEnd(this.boldSpan) > this.cursorEnd) {
               int spanStart = this.text.getSpanStart(this.boldSpan);
               int spanEnd = this.text.getSpanEnd(this.boldSpan);
               this.text.setSpan(this.boldSpan, spanStart, this.cursorStart, 33);
               this.boldSpan = new StyleSpan(1);
               this.text.setSpan(this.boldSpan, this.cursorEnd, spanEnd, 33);
               this.boldOn = false;
               this.boldSpan = null;
               break;
            }

            if(this.text.getSpanStart(this.boldSpan) < this.cursorStart) {
               int spanStart = this.text.getSpanStart(this.boldSpan);
               this.text.setSpan(this.boldSpan, spanStart, this.cursorStart, 33);
               this.boldOn = false;
               this.boldSpan = null;
               break;
            }

            if(this.text.getSpanEnd(this.boldSpan) > this.cursorEnd) {
               int spanEnd = this.text.getSpanEnd(this.boldSpan);
               this.text.setSpan(this.boldSpan, this.cursorEnd, spanEnd, 33);
               this.boldOn = false;
               this.boldSpan = null;
               break;
            }

            this.text.removeSpan(this.boldSpan);
            this.boldOn = false;
            this.boldSpan = null;
            break;
         case 5:
            // Removing italic follows the same four cases as bold: split, keep the part before,
            // keep the part after, or remove.
            if(this.italicSpan == null) {
               StyleSpan[] spans = this.text.getSpans(this.cursorStart, this.cursorEnd, StyleSpan.class);
               int count = spans.length;
               for(; index < count; ++index) {
                  StyleSpan span = spans[index];
                  if(span.getStyle() == 2) {
                     this.italicSpan = span;
                     if(this.text.getSpanStart(this.italicSpan) < this.cursorStart && this.text.getSpanEnd(this.italicSpan) > this.cursorEnd) {
                        int spanStart = this.text.getSpanStart(this.italicSpan);
                        int spanEnd = this.text.getSpanEnd(this.italicSpan);
                        this.text.setSpan(this.italicSpan, spanStart, this.cursorStart, 33);
                        this.italicSpan = new StyleSpan(2);
                        this.text.setSpan(this.italicSpan, this.cursorEnd, spanEnd, 33);
                        this.italicOn = false;
                        this.italicSpan = null;
                        break actions;
                     }

                     if(this.text.getSpanStart(this.italicSpan) < this.cursorStart) {
                        int spanStart = this.text.getSpanStart(this.italicSpan);
                        this.text.setSpan(this.italicSpan, spanStart, this.cursorStart, 33);
                        this.italicOn = false;
                        this.italicSpan = null;
                        break actions;
                     }

                     if(this.text.getSpanEnd(this.italicSpan) > this.cursorEnd) {
                        int spanEnd = this.text.getSpanEnd(this.italicSpan);
                        this.text.setSpan(this.italicSpan, this.cursorEnd, spanEnd, 33);
                        this.italicOn = false;
                        this.italicSpan = null;
                        break actions;
                     }

                     this.text.removeSpan(this.italicSpan);
                     this.italicOn = false;
                     this.italicSpan = null;
                     break actions;
                  }
               }

               this.italicSpan = null;
               this.italicOn = false;
               break;
            }

            if(this.text.getSpanStart(this.italicSpan) < this.cursorStart && this.text.getSpanEnd(this.italicSpan) > this.cursorEnd) {
               int spanStart = this.text.getSpanStart(this.italicSpan);
               int spanEnd = this.text.getSpanEnd(this.italicSpan);
               this.text.setSpan(this.italicSpan, spanStart, this.cursorStart, 33);
               this.italicSpan = new StyleSpan(2);
               this.text.setSpan(this.italicSpan, this.cursorEnd, spanEnd, 33);
               this.italicOn = false;
               this.italicSpan = null;
               break;
            }

            if(this.text.getSpanStart(this.italicSpan) < this.cursorStart) {
               int spanStart = this.text.getSpanStart(this.italicSpan);
               this.text.setSpan(this.italicSpan, spanStart, this.cursorStart, 33);
               this.italicOn = false;
               this.italicSpan = null;
               break;
            }

            if(this.text.getSpanEnd(this.italicSpan) > this.cursorEnd) {
               int spanEnd = this.text.getSpanEnd(this.italicSpan);
               this.text.setSpan(this.italicSpan, this.cursorEnd, spanEnd, 33);
               this.italicOn = false;
               this.italicSpan = null;
               break;
            }

            this.text.removeSpan(this.italicSpan);
            this.italicOn = false;
            this.italicSpan = null;
            break;
         case 6:
            // Removing underline uses the same four cases on the first UnderlineSpan found in the
            // selection.
            if(this.underlineSpan == null) {
               Object[] spans = this.text.getSpans(this.cursorStart, this.cursorEnd, Object.class);
               int count = spans.length;
               for(; index < count; ++index) {
                  Object span = spans[index];
                  if(span instanceof UnderlineSpan) {
                     this.underlineSpan = (UnderlineSpan)span;
                     break;
                  }
               }

               // With no underline in the selection the text is left unchanged.
               if(this.underlineSpan == null) {
                  this.underlineOn = false;
                  break;
               }

               if(this.text.getSpanStart(this.underlineSpan) < this.cursorStart && this.text.getSpanEnd(this.underlineSpan) > this.cursorEnd) {
                  int spanStart = this.text.getSpanStart(this.underlineSpan);
                  int spanEnd = this.text.getSpanEnd(this.underlineSpan);
                  this.text.setSpan(this.underlineSpan, spanStart, this.cursorStart, 33);
                  this.underlineSpan = new UnderlineSpan();
                  this.text.setSpan(this.underlineSpan, this.cursorEnd, spanEnd, 33);
                  this.underlineOn = false;
                  this.underlineSpan = null;
                  break;
               }

               if(this.text.getSpanStart(this.underlineSpan) < this.cursorStart) {
                  int spanStart = this.text.getSpanStart(this.underlineSpan);
                  this.text.setSpan(this.underlineSpan, spanStart, this.cursorStart, 33);
                  this.underlineOn = false;
                  this.underlineSpan = null;
                  break;
               }

               if(this.text.getSpanEnd(this.underlineSpan) > this.cursorEnd) {
                  int spanEnd = this.text.getSpanEnd(this.underlineSpan);
                  this.text.setSpan(this.underlineSpan, this.cursorEnd, spanEnd, 33);
                  this.underlineOn = false;
                  this.underlineSpan = null;
                  break;
               }

               this.text.removeSpan(this.underlineSpan);
               this.underlineOn = false;
               this.underlineSpan = null;
               break;
            }

            if(this.text.getSpanStart(this.underlineSpan) < this.cursorStart && this.text.getSpanEnd(this.underlineSpan) > this.cursorEnd) {
               int spanStart = this.text.getSpanStart(this.underlineSpan);
               int spanEnd = this.text.getSpanEnd(this.underlineSpan);
               this.text.setSpan(this.underlineSpan, spanStart, this.cursorStart, 33);
               this.underlineSpan = new UnderlineSpan();
               this.text.setSpan(this.underlineSpan, this.cursorEnd, spanEnd, 33);
               this.underlineOn = false;
               this.underlineSpan = null;
               break;
            }

            if(this.text.getSpanStart(this.underlineSpan) < this.cursorStart) {
               int spanStart = this.text.getSpanStart(this.underlineSpan);
               this.text.setSpan(this.underlineSpan, spanStart, this.cursorStart, 33);
               this.underlineOn = false;
               this.underlineSpan = null;
               break;
            }

            if(this.text.getSpanEnd(this.underlineSpan) > this.cursorEnd) {
               int spanEnd = this.text.getSpanEnd(this.underlineSpan);
               this.text.setSpan(this.underlineSpan, this.cursorEnd, spanEnd, 33);
               this.underlineOn = false;
               this.underlineSpan = null;
               break;
            }

            this.text.removeSpan(this.underlineSpan);
            this.underlineOn = false;
            this.underlineSpan = null;
            break;
         case 7:
            // Removing strikethrough uses the same four cases on the first StrikethroughSpan found
            // in the selection.
            if(this.strikeSpan == null) {
               Object[] spans = this.text.getSpans(this.cursorStart, this.cursorEnd, Object.class);
               int count = spans.length;
               for(; index < count; ++index) {
                  Object span = spans[index];
                  if(span instanceof StrikethroughSpan) {
                     this.strikeSpan = (StrikethroughSpan)span;
                     break;
                  }
               }

               // With no strikethrough in the selection the text is left unchanged.
               if(this.strikeSpan == null) {
                  this.strikeOn = false;
                  break;
               }

               if(this.text.getSpanStart(this.strikeSpan) < this.cursorStart && this.text.getSpanEnd(this.strikeSpan) > this.cursorEnd) {
                  int spanStart = this.text.getSpanStart(this.strikeSpan);
                  int spanEnd = this.text.getSpanEnd(this.strikeSpan);
                  this.text.setSpan(this.strikeSpan, spanStart, this.cursorStart, 33);
                  this.strikeSpan = new StrikethroughSpan();
                  this.text.setSpan(this.strikeSpan, this.cursorEnd, spanEnd, 33);
                  this.strikeOn = false;
                  this.strikeSpan = null;
                  break;
               }

               if(this.text.getSpanStart(this.strikeSpan) < this.cursorStart) {
                  int spanStart = this.text.getSpanStart(this.strikeSpan);
                  this.text.setSpan(this.strikeSpan, spanStart, this.cursorStart, 33);
                  this.strikeOn = false;
                  this.strikeSpan = null;
                  break;
               }

               if(this.text.getSpanEnd(this.strikeSpan) > this.cursorEnd) {
                  int spanEnd = this.text.getSpanEnd(this.strikeSpan);
                  this.text.setSpan(this.strikeSpan, this.cursorEnd, spanEnd, 33);
                  this.strikeOn = false;
                  this.strikeSpan = null;
                  break;
               }

               this.text.removeSpan(this.strikeSpan);
               this.strikeOn = false;
               this.strikeSpan = null;
               break;
            }

            if(this.text.getSpanStart(this.strikeSpan) < this.cursorStart && this.text.getSpanEnd(this.strikeSpan) > this.cursorEnd) {
               int spanStart = this.text.getSpanStart(this.strikeSpan);
               int spanEnd = this.text.getSpanEnd(this.strikeSpan);
               this.text.setSpan(this.strikeSpan, spanStart, this.cursorStart, 33);
               this.strikeSpan = new StrikethroughSpan();
               this.text.setSpan(this.strikeSpan, this.cursorEnd, spanEnd, 33);
               this.strikeOn = false;
               this.strikeSpan = null;
               break;
            }

            if(this.text.getSpanStart(this.strikeSpan) < this.cursorStart) {
               int spanStart = this.text.getSpanStart(this.strikeSpan);
               this.text.setSpan(this.strikeSpan, spanStart, this.cursorStart, 33);
               this.strikeOn = false;
               this.strikeSpan = null;
               break;
            }

            if(this.text.getSpanEnd(this.strikeSpan) > this.cursorEnd) {
               int spanEnd = this.text.getSpanEnd(this.strikeSpan);
               this.text.setSpan(this.strikeSpan, this.cursorEnd, spanEnd, 33);
               this.strikeOn = false;
               this.strikeSpan = null;
               break;
            }

            this.text.removeSpan(this.strikeSpan);
            this.strikeOn = false;
            this.strikeSpan = null;
            break;
         default:
            break;
         }
      } catch (Throwable ignored) {
      }

   }

   /**
    * Selects the space-delimited word at the caret and shows the two handles. Nothing happens on
    * empty text or when the caret sits on a space; a caret at the end after a trailing space reads
    * past the text, which throws and returns without selecting.
    */
   public void selectWord() {
      try {
         if(this.text.length() == 0) {
            return;
         }

         // At the end of the text the word before the caret is taken.
         if(this.cursorEnd == this.text.length() && this.text.charAt(this.cursorEnd - 1) != ' ') {
            --this.cursorEnd;
         }

         if(this.text.charAt(this.cursorEnd) == ' ') {
            return;
         }
      } catch (Throwable e) {
         return;
      }

      // The word starts after the last space before the caret, or at 0. Example: for 'ab cd' with
      // the caret at 4, lastIndexOf gives 2, so cursorStart is 3; no space follows, so cursorEnd
      // becomes 5.
      this.cursorStart = (short)(this.text.toString().substring(0, this.cursorEnd).lastIndexOf(" ") + 1);
      short wordEnd = (short)this.text.toString().indexOf(" ", this.cursorStart);
      if(wordEnd == -1) {
         this.cursorEnd = (short)this.text.length();
      } else {
         this.cursorEnd = wordEnd;
      }

      // placeHandles turns on word mode and crosses the ends, so in the example cursorStart is 5
      // and cursorEnd 3 when restoreSpanStates reads the styles at the word's start.
      this.placeHandles();
      if(this.showHandle) {
         this.showHandle = false;
      }

      this.wordMode = true;
      this.restoreSpanStates(this.cursorEnd, false);
      this.invalidate();
   }

   public void refreshHandles() {
      try {
         this.startHandleY = this.layout.getLineBounds(0, null);
         this.startHandleX = this.layout.getPrimaryHorizontal(this.layout.getOffsetForHorizontal(0, this.startHandleX));
         this.endHandleY = this.layout.getLineBounds(0, null);
         this.endHandleX = this.layout.getPrimaryHorizontal(this.layout.getOffsetForHorizontal(0, this.endHandleX));
         this.invalidate();
      } catch (Exception ignored) {
      }

   }

   public void placeHandles() {
      try {
         this.wordMode = true;
         this.startHandleX = this.layout.getPrimaryHorizontal(this.cursorStart);
         this.startHandleY = this.layout.getLineBounds(0, null);
         this.endHandleX = this.layout.getPrimaryHorizontal(this.cursorEnd);
         this.endHandleY = this.layout.getLineBounds(0, null);
         this.cursorStart = (short)this.layout.getOffsetForHorizontal(0, this.endHandleX);
         this.cursorEnd = (short)this.layout.getOffsetForHorizontal(0, this.startHandleX);
         this.invalidate();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public void placeSingleHandle() {
      try {
         this.handleX = this.layout.getPrimaryHorizontal(this.cursorStart);
         this.handleY = this.layout.getLineBounds(0, null);
         this.invalidate();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Snaps the single pointer to its nearest character boundary, then reads the styles again at
    * cursorStart; cursorStart itself is not changed here.
    */
   public void adjustSingleHandle() {
      try {
         this.handleY = this.layout.getLineBounds(0, null);
         this.handleX = this.layout.getPrimaryHorizontal(this.layout.getOffsetForHorizontal(0, this.handleX));
         this.restoreSpanStates(this.cursorStart, false);
         this.invalidate();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Raises the whole-text leading margin by 5 px and replaces the single indent span rather than
    * stacking another: no span gives 5, and 5 gives 10.
    */
   public void increaseIndent() {
      if(this.indentSpan == null) {
         this.indentSpan = new LeadingMarginSpan.Standard(5);
      } else {
         this.text.removeSpan(this.indentSpan);
         this.indentSpan = new LeadingMarginSpan.Standard(this.indentSpan.getLeadingMargin(true) + 5);
      }

      this.text.setSpan(this.indentSpan, 0, this.text.length(), 18);
      this.invalidate();
   }

   /**
    * Lowers the margin by 5 px. At exactly 5 the span is removed, and with no indent span nothing
    * happens. Example: 10 becomes 5, and the next call removes it.
    */
   public void decreaseIndent() {
      if(this.indentSpan != null) {
         this.text.removeSpan(this.indentSpan);
         if(this.indentSpan.getLeadingMargin(true) == 5) {
            this.indentSpan = null;
            this.invalidate();
         } else {
            this.indentSpan = new LeadingMarginSpan.Standard(this.indentSpan.getLeadingMargin(true) - 5);
            this.text.setSpan(this.indentSpan, 0, this.text.length(), 18);
            this.invalidate();
         }
      }

   }

   /**
    * Copies the selected text to the clipboard with the ends in either order, then collapses the
    * selection onto its later end. An empty selection does nothing.
    */
   public void copySelection() {
      if(this.cursorStart != this.cursorEnd) {
         ClipboardManager cm = (ClipboardManager)this.context.getSystemService("clipboard");
         if(this.cursorStart < this.cursorEnd) {
            cm.setText(this.text.subSequence(this.cursorStart, this.cursorEnd).toString());
            this.setSelection(this.cursorEnd);
         } else if(this.cursorStart > this.cursorEnd) {
            cm.setText(this.text.subSequence(this.cursorEnd, this.cursorStart).toString());
            this.setSelection(this.cursorStart);
         }
      }

   }

   /**
    * Inserts at the caret and moves the caret past the pasted text, without typing styles. getText
    * is null when the clipboard holds no text.
    */
   public void pasteClipboard() {
      // Nothing is pasted while the selected cell has a non-null editLock.
      if(ExcelView.instance.sheetView.cells[ExcelView.instance.sheetView.selectedRow][ExcelView.instance.sheetView.selectedColumn] == null || ExcelView.instance.sheetView.cells[ExcelView.instance.sheetView.selectedRow][ExcelView.instance.sheetView.selectedColumn].editLock == null) {
         if(this.untouched) {
            this.untouched = false;
         }

         CharSequence in = ((ClipboardManager)this.context.getSystemService("clipboard")).getText();
         if(in != null) {
            this.text.insert(this.cursorEnd, in);
            // Example: pasting 3 characters at caret 4 leaves both ends at 7, and the styles are
            // then read from the character at 6.
            this.cursorStart = this.cursorEnd = (short)(this.cursorEnd + in.length());
            this.restoreSpanStates(this.cursorEnd, false);
         }
      }

   }

   /**
    * Copies the selection as copySelection does, then deletes it. An empty selection, or a cell
    * with a non-null editLock, leaves everything as it is.
    */
   public void cutSelection() {
      if((ExcelView.instance.sheetView.cells[ExcelView.instance.sheetView.selectedRow][ExcelView.instance.sheetView.selectedColumn] == null || ExcelView.instance.sheetView.cells[ExcelView.instance.sheetView.selectedRow][ExcelView.instance.sheetView.selectedColumn].editLock == null) && this.cursorStart != this.cursorEnd) {
         ClipboardManager cm = (ClipboardManager)this.context.getSystemService("clipboard");
         if(this.cursorStart < this.cursorEnd) {
            cm.setText(this.text.subSequence(this.cursorStart, this.cursorEnd).toString());
         } else if(this.cursorStart > this.cursorEnd) {
            cm.setText(this.text.subSequence(this.cursorEnd, this.cursorStart).toString());
         }

         // In word mode deleteBackward removes the whole copied range.
         this.wordMode = true;
         this.deleteBackward();
         if(this.untouched) {
            this.untouched = false;
         }
      }

   }

   /**
    * Returns every tracked range, span, style flag and pending flag to its default and reports the
    * default states to ExcelView. Spans already in the text are not touched. -16777216 is the same
    * value as Color.BLACK.
    */
   public void resetFormatting() {
      this.boldRange.x = 0;
      this.boldRange.y = 0;
      this.strikeRange.x = 0;
      this.strikeRange.y = 0;
      this.underlineRange.x = 0;
      this.underlineRange.y = 0;
      this.italicRange.x = 0;
      this.italicRange.y = 0;
      this.colorRange.x = 0;
      this.colorRange.y = 0;
      this.sizeRange.x = 0;
      this.sizeRange.y = 0;
      this.highlightRange.x = 0;
      this.highlightRange.y = 0;
      this.indentRange.x = 0;
      this.indentRange.y = 0;
      this.alignRange.x = 0;
      this.alignRange.y = 0;
      this.fontRange.x = 0;
      this.fontRange.y = 0;
      this.boldSpan = null;
      this.underlineSpan = null;
      this.strikeSpan = null;
      this.italicSpan = null;
      this.colorSpan = null;
      this.sizeSpan = null;
      this.alignSpan = null;
      this.fontSize = 22;
      this.fontSpan = null;
      this.indentSpan = null;
      ExcelView.setfs(this.fontSize);
      ExcelView.instance.setColBut(Color.BLACK);
      ExcelView.setbut(4);
      ExcelView.setbut(7);
      ExcelView.setbut(6);
      ExcelView.setbut(5);
      ExcelView.setbut(61);
      ExcelView.setfont("Default");
      this.wordMode = false;
      this.boldOn = false;
      this.boldPending = false;
      this.italicOn = false;
      this.italicPending = false;
      this.strikeOn = false;
      this.strikePending = false;
      this.underlineOn = false;
      this.underlinePending = false;
      this.colorOn = false;
      this.alignOn = false;
      this.sizeOn = false;
      this.fontOn = false;
      this.backColor = -1;
      this.setBackgroundColor(-1);
      this.textColor = -16777216;
   }

   /**
    * Drops the editor's text, layout, spans and range points and wakes one thread that waits on
    * lock. Afterwards any method that reads text, layout or a range point meets null.
    */
   public void release() {
      this.context = null;
      this.startHandleBitmap = null;
      this.endHandleBitmap = null;
      this.alignment = null;
      this.text = null;
      this.strikeSpan = null;
      this.underlineSpan = null;
      this.boldSpan = null;
      this.italicSpan = null;
      this.colorSpan = null;
      this.sizeSpan = null;
      this.layout = null;
      this.indentRange = null;
      this.alignRange = null;
      this.indentSpan = null;
      this.alignSpan = null;
      this.boldRange = null;
      this.strikeRange = null;
      this.underlineRange = null;
      this.italicRange = null;
      this.colorRange = null;
      this.sizeRange = null;
      this.highlightRange = null;
      this.highlightOn = false;
      this.blinkHandler = null;
      // notify must hold the monitor of lock, hence the synchronized block.
      synchronized(this.lock) {
         this.lock.notify();
      }

      System.gc();
   }

   @Override
   public synchronized void onDraw(Canvas canvas) {
      try {
         canvas.save();
         // centre the single text line vertically
         canvas.translate(0.0F, (float)((this.getHeight() - this.layout.getHeight()) / 2));
         canvas.save();
         canvas.translate((float)this.getPaddingLeft(), 0.0F);
         this.layout.draw(canvas);
         canvas.restore();
         if(this.wordMode) {
            if(this.highlightOn) {
               // selRight keeps its last value when cursorEnd lies past the end of the text.
               if(this.cursorEnd <= this.text.length()) {
                  this.selRight = this.layout.getPrimaryHorizontal(this.cursorEnd) + (float)this.paddingLeft;
               }

               this.layout.getLineBounds(0, this.lineBounds);
               float selLeft = this.layout.getPrimaryHorizontal(this.cursorStart);
               canvas.drawRect((float)this.paddingLeft + selLeft, (float)this.lineBounds.top, this.selRight, (float)this.lineBounds.bottom, this.highlightPaint);
            }

            canvas.drawBitmap(this.startHandleBitmap, this.startHandleX - (float)this.pointerHalfW + (float)this.getPaddingLeft(), this.startHandleY + (float)this.getPaddingTop(), (Paint)null);
            canvas.drawBitmap(this.endHandleBitmap, this.endHandleX - (float)this.pointerHalfW + (float)this.getPaddingLeft(), this.endHandleY + (float)this.getPaddingTop(), (Paint)null);
         } else {
            if(this.showHandle) {
               canvas.drawBitmap(this.pointerBitmap, this.handleX - (float)this.pointerHalfW + (float)this.getPaddingLeft(), this.handleY + (float)this.getPaddingTop(), (Paint)null);
            }

            if(this.highlightOn && this.caretVisible && this.cursorEnd <= this.text.length()) {
               this.selRight = this.layout.getPrimaryHorizontal(this.cursorEnd) + (float)this.getPaddingLeft();
               canvas.drawLine(this.selRight, (float)this.layout.getLineTop(0), this.selRight, (float)this.layout.getLineBottom(0), this.textPaint);
            }
         }

         canvas.restore();
      } catch (Throwable e) {
         e.printStackTrace();
      }

   }

   /**
    * Selection notices from EditText are ignored; the cursor fields hold the only selection state.
    */
   @Override
   public void onSelectionChanged(int start, int end) {
   }

   /**
    * Sets the colour for text typed next. Clearing colorSpan makes insertText start a new span in
    * this colour rather than extend the previous one.
    */
   public void setCol(int color) {
      this.colorOn = true;
      this.textColor = color;
      this.colorSpan = null;
   }

   /** Puts the selection's ends in order (placeHandles leaves them crossed) for the *Sel methods. */
   private void orderSelection() {
      if(this.cursorStart > this.cursorEnd) {
         short end = this.cursorStart;
         this.cursorStart = this.cursorEnd;
         this.cursorEnd = end;
      }
   }

   /**
    * Colours the selection. The first colour span overlapping it is split, trimmed or removed as
    * in applyStyleToSelection's off cases, and then a new span in the colour covers exactly the
    * selection. colorOn ends false, so typing afterwards does not continue the colour.
    */
   public void setColSel(int color) {
      this.orderSelection();
      this.textColor = color;
      this.colorSpan = null;
      Object[] spans = this.text.getSpans(this.cursorStart, this.cursorEnd, Object.class);
      this.colorChanged = false;
      int count = spans.length;

      for(int index = 0; index < count; ++index) {
         Object span = spans[index];
         if(span instanceof ForegroundColorSpan) {
            this.colorSpan = (ForegroundColorSpan)span;
            break;
         }
      }

      if(this.colorSpan == null) {
         this.colorSpan = new ForegroundColorSpan(this.textColor);
         this.text.setSpan(this.colorSpan, this.cursorStart, this.cursorEnd, 33);
         this.colorOn = false;
         this.colorSpan = null;
      } else {
         int s;
         int e;
         if(this.text.getSpanStart(this.colorSpan) < this.cursorStart && this.text.getSpanEnd(this.colorSpan) > this.cursorEnd) {
            s = this.text.getSpanStart(this.colorSpan);
            e = this.text.getSpanEnd(this.colorSpan);
            this.text.setSpan(this.colorSpan, s, this.cursorStart, 33);
            // Example: red [0,10) with [3,6) set to blue leaves red on [0,3), a red copy on [6,10)
            // and blue on [3,6).
            int original = this.colorSpan.getForegroundColor();
            this.colorSpan = new ForegroundColorSpan(original);
            this.text.setSpan(this.colorSpan, this.cursorEnd, e, 33);
            this.colorSpan = new ForegroundColorSpan(this.textColor);
            this.text.setSpan(this.colorSpan, this.cursorStart, this.cursorEnd, 33);
            this.colorOn = false;
            this.colorSpan = null;
         } else if(this.text.getSpanStart(this.colorSpan) < this.cursorStart) {
            s = this.text.getSpanStart(this.colorSpan);
            this.text.setSpan(this.colorSpan, s, this.cursorStart, 33);
            this.colorSpan = new ForegroundColorSpan(this.textColor);
            this.text.setSpan(this.colorSpan, this.cursorStart, this.cursorEnd, 33);
            this.colorOn = false;
            this.colorSpan = null;
         } else if(this.text.getSpanEnd(this.colorSpan) > this.cursorEnd) {
            e = this.text.getSpanEnd(this.colorSpan);
            this.text.setSpan(this.colorSpan, this.cursorEnd, e, 33);
            this.colorSpan = new ForegroundColorSpan(this.textColor);
            this.text.setSpan(this.colorSpan, this.cursorStart, this.cursorEnd, 33);
            this.colorOn = false;
            this.colorSpan = null;
         } else {
            this.text.removeSpan(this.colorSpan);
            this.colorSpan = new ForegroundColorSpan(this.textColor);
            this.text.setSpan(this.colorSpan, this.cursorStart, this.cursorEnd, 33);
            this.colorOn = false;
            this.colorSpan = null;
         }
      }

   }

   /**
    * Replaces any indent span with one of amount px over the whole text; increaseIndent and
    * decreaseIndent then step from this value.
    */
   public void setIndent(short amount) {
      if(this.indentSpan != null) {
         this.text.removeSpan(this.indentSpan);
         this.indentSpan = null;
      }

      this.indentSpan = new LeadingMarginSpan.Standard(amount);
      this.text.setSpan(this.indentSpan, 0, this.text.length(), 18);
      this.invalidate();
   }

   /**
    * The overrides keep the selection only in the short fields and never call EditText's own
    * selection. An offset above 32767 wraps to a negative short.
    */
   @Override
   public void setSelection(int index) {
      this.cursorStart = this.cursorEnd = (short)index;
   }

   @Override
   public void setSelection(int start, int stop) {
      // start and stop are stored as given, so a reversed pair stays crossed.
      this.cursorStart = (short)start;
      this.cursorEnd = (short)stop;
   }

   /**
    * Chooses the typeface for typed text. 'default' in any case turns it off, and any other family
    * becomes the file family + '.ttf'. fontSpan is cleared so the next typed character starts a
    * new span.
    */
   public void setTextFamily(String family) {
      if(family.equalsIgnoreCase("default")) {
         this.fontOn = false;
         this.fontSpan = null;
      } else {
         this.fontOn = true;
         this.fontFileName = family + ".ttf";
         this.fontSpan = null;
      }

   }

   /**
    * Applies the family to the selection with the same split, trim or remove steps as setColSel.
    * With 'default' the selection ends with no typeface span, and with no overlapping typeface
    * span 'default' leaves the text unchanged.
    */
   public void setTextFamilySel(String family) {
      this.orderSelection();
      this.fontSpan = null;
      Object[] spans = this.text.getSpans(this.cursorStart, this.cursorEnd, Object.class);
      if(this.untouched) {
         this.untouched = false;
      }

      int count = spans.length;

      for(int index = 0; index < count; ++index) {
         Object span = spans[index];
         if(span instanceof typeFaceSpan) {
            this.fontSpan = (typeFaceSpan)span;
            break;
         }
      }

      int start;
      int end;
      if(this.fontSpan == null) {
         if(family.equalsIgnoreCase("default")) {
            this.fontOn = false;
            return;
         }

         this.fontSpan = new typeFaceSpan(family + ".ttf");
         this.text.setSpan(this.fontSpan, this.cursorStart, this.cursorEnd, 33);
         this.fontOn = false;
         this.fontSpan = null;
      } else if(this.text.getSpanStart(this.fontSpan) < this.cursorStart && this.text.getSpanEnd(this.fontSpan) > this.cursorEnd) {
         start = this.text.getSpanStart(this.fontSpan);
         end = this.text.getSpanEnd(this.fontSpan);
         this.text.setSpan(this.fontSpan, start, this.cursorStart, 33);
         // The right-hand piece copies the old span's fontFile, so it keeps the previous face.
         this.fontSpan = new typeFaceSpan(this.fontSpan.fontFile);
         this.text.setSpan(this.fontSpan, this.cursorEnd, end, 33);
         if(family.equalsIgnoreCase("default")) {
            this.fontOn = false;
            this.fontSpan = null;
         } else {
            this.fontSpan = new typeFaceSpan(family + ".ttf");
            this.text.setSpan(this.fontSpan, this.cursorStart, this.cursorEnd, 33);
            this.fontOn = false;
            this.fontSpan = null;
         }
      } else if(this.text.getSpanStart(this.fontSpan) < this.cursorStart) {
         start = this.text.getSpanStart(this.fontSpan);
         this.text.setSpan(this.fontSpan, start, this.cursorStart, 33);
         if(family.equalsIgnoreCase("default")) {
            this.fontOn = false;
            this.fontSpan = null;
         } else {
            this.fontSpan = new typeFaceSpan(family + ".ttf");
            this.text.setSpan(this.fontSpan, this.cursorStart, this.cursorEnd, 33);
            this.fontOn = false;
            this.fontSpan = null;
         }
      } else if(this.text.getSpanEnd(this.fontSpan) > this.cursorEnd) {
         end = this.text.getSpanEnd(this.fontSpan);
         this.text.setSpan(this.fontSpan, this.cursorEnd, end, 33);
         if(family.equalsIgnoreCase("default")) {
            this.fontOn = false;
            this.fontSpan = null;
         } else {
            this.fontSpan = new typeFaceSpan(family + ".ttf");
            this.text.setSpan(this.fontSpan, this.cursorStart, this.cursorEnd, 33);
            this.fontOn = false;
            this.fontSpan = null;
         }
      } else {
         this.text.removeSpan(this.fontSpan);
         if(family.equalsIgnoreCase("default")) {
            this.fontOn = false;
            this.fontSpan = null;
         } else {
            this.fontSpan = new typeFaceSpan(family + ".ttf");
            this.text.setSpan(this.fontSpan, this.cursorStart, this.cursorEnd, 33);
            this.fontOn = false;
            this.fontSpan = null;
         }
      }

   }

   /**
    * Sets the size for typed text; insertText creates a new AbsoluteSizeSpan of this size at the
    * next character.
    */
   public void setTextSize(short size) {
      this.sizeOn = true;
      this.fontSize = size;
      this.sizeSpan = null;
   }

   /**
    * Resizes the selection with the same split, trim or replace steps as setColSel, applied to the
    * first AbsoluteSizeSpan that overlaps it. Any error is swallowed.
    */
   public void setTextSizeSel(short size) {
      try {
         this.orderSelection();
         this.sizeSpan = null;
         Object[] spans = this.text.getSpans(this.cursorStart, this.cursorEnd, Object.class);
         if(this.untouched) {
            this.untouched = false;
         }

         int count = spans.length;

         for(int index = 0; index < count; ++index) {
            Object span = spans[index];
            if(span instanceof AbsoluteSizeSpan) {
               this.sizeSpan = (AbsoluteSizeSpan)span;
               break;
            }
         }

         if(this.sizeSpan == null) {
            this.sizeSpan = new AbsoluteSizeSpan(size);
            this.text.setSpan(this.sizeSpan, this.cursorStart, this.cursorEnd, 33);
            this.sizeOn = false;
            this.sizeSpan = null;
         } else {
            int s;
            int e;
            if(this.text.getSpanStart(this.sizeSpan) < this.cursorStart && this.text.getSpanEnd(this.sizeSpan) > this.cursorEnd) {
               s = this.text.getSpanStart(this.sizeSpan);
               e = this.text.getSpanEnd(this.sizeSpan);
               this.text.setSpan(this.sizeSpan, s, this.cursorStart, 33);
               // Example: size 30 on [0,10) with 18 applied to [2,4) leaves 30 on [0,2) and [4,10)
               // and 18 on [2,4).
               int original = this.sizeSpan.getSize();
               this.sizeSpan = new AbsoluteSizeSpan(original);
               this.text.setSpan(this.sizeSpan, this.cursorEnd, e, 33);
               this.sizeSpan = new AbsoluteSizeSpan(size);
               this.text.setSpan(this.sizeSpan, this.cursorStart, this.cursorEnd, 33);
               this.sizeOn = false;
               this.sizeSpan = null;
            } else if(this.text.getSpanStart(this.sizeSpan) < this.cursorStart) {
               s = this.text.getSpanStart(this.sizeSpan);
               this.text.setSpan(this.sizeSpan, s, this.cursorStart, 33);
               this.sizeSpan = new AbsoluteSizeSpan(size);
               this.text.setSpan(this.sizeSpan, this.cursorStart, this.cursorEnd, 33);
               this.sizeOn = false;
               this.sizeSpan = null;
            } else if(this.text.getSpanEnd(this.sizeSpan) > this.cursorEnd) {
               e = this.text.getSpanEnd(this.sizeSpan);
               this.text.setSpan(this.sizeSpan, this.cursorEnd, e, 33);
               this.sizeSpan = new AbsoluteSizeSpan(size);
               this.text.setSpan(this.sizeSpan, this.cursorStart, this.cursorEnd, 33);
               this.sizeOn = false;
               this.sizeSpan = null;
            } else {
               this.text.removeSpan(this.sizeSpan);
               this.sizeSpan = new AbsoluteSizeSpan(size);
               this.text.setSpan(this.sizeSpan, this.cursorStart, this.cursorEnd, 33);
               this.sizeOn = false;
               this.sizeSpan = null;
            }
         }
      } catch (Throwable ignored) {
      }

   }

   /**
    * Replaces the content. A SpannableStringBuilder is kept as the same object, while any other
    * text is copied into a new builder. The layout is rebuilt at the view's width less paddings,
    * at least 1 px so a view not yet laid out still gets a valid width, and the caret goes to the
    * end. postInvalidate may be called from any thread.
    */
   public void settext(CharSequence t) {
      if(t instanceof SpannableStringBuilder) {
         this.text = (SpannableStringBuilder)t;
      } else {
         this.text = new SpannableStringBuilder(t);
      }

      this.layout = new DynamicLayout(this.text, this.textPaint, Math.max(1, this.getWidth() - this.getPaddingLeft() - this.getPaddingRight()), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
      this.cursorEnd = this.cursorStart = (short)this.text.length();
      this.postInvalidate();
   }
}
