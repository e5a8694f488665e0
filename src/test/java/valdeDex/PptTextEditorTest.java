/*
 * Drives PptTextEditor through the real MainOffice activity under Robolectric on a 480 by 800 mdpi
 * screen. Each test starts with editNewBox, which opens a new presentation, inserts a text box and
 * taps into it, filling the editor, editor-toolbar and box fields the helpers use. The tests then
 * send key events, touches in the editor's text coordinates, toolbar clicks and text-menu picks,
 * and check paragraph texts, span ranges and the box's per-paragraph offset, height and padding
 * lists. Several tests save through the toolbar, reload, and check that spans survive.
 */
package valdeDex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static valdeDex.EditorToolbarTest.find;
import static valdeDex.EditorToolbarTest.idleUntil;
import static valdeDex.EditorToolbarTest.tap;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sibling.android.Office.MainOffice;
import sibling.android.Office.spchSpan;
import sibling.android.Office.typeFaceSpan;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PptTextEditorTest {
    /**
     * The activity is built before each test; the other three fields stay null until editNewBox
     * sets them.
     */
    MainOffice office;
    EditorToolbar editor;
    PptTextEditor t;
    TextBoxShape box;

    @Before
    public void start() {
        office = Robolectric.buildActivity(MainOffice.class).setup().get();
        // Spell checking is switched off so that no misspelling marks or suggestion popups enter
        // the other tests; the spell test turns it back on.
        MainOffice.config.spellCheck = false;
    }

    /** A new presentation, a text box from the type button, two taps into it to edit it. */
    void editNewBox() {
        find(office.getWindow().getDecorView(), "New Presentation").performClick();
        editor = EditorToolbar.instance;
        t = editor.slideView.textEditor;
        tap(editor.typeButton);
        box = (TextBoxShape) editor.slideView.shapes.get(0);
        // The box is hit at slide point (400, 300), scaled into view pixels by the document's
        // scale. After the second tap the shape must be in text editing.
        float s = editor.document.scale;
        for (int i = 0; i < 2; i++) {
            editor.slideView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400 * s, 300 * s, 0));
            editor.slideView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 400 * s, 300 * s, 0));
        }
        assertTrue(Shape.editingText);
    }

    /**
     * Each character is turned into key events through the virtual keyboard's key map and sent
     * straight to the editor, as a soft keyboard would.
     */
    void type(String s) {
        for (KeyEvent e : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(s.toCharArray())) {
            t.dispatchKeyEvent(e);
        }
    }

    /**
     * Only a key-down event is sent, and the editor acts on that alone.
     */
    void key(int code) {
        t.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    /** A finger on the editor at x, y of its text. */
    void touch(int action, float x, float y) {
        t.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    void tapText(float x, float y) throws Exception {
        // The pause separates this tap from an earlier one. selectWordAt and the caret test follow
        // tapText at once with a second tap to get a double tap.
        Thread.sleep(350);
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    Layout layout(int i) {
        return (Layout) box.layouts.layouts.get(i);
    }

    SpannableStringBuilder text(int i) {
        return box.layouts.text(i);
    }

    static int[] range(SpannableStringBuilder s, Object span) {
        return new int[] {s.getSpanStart(span), s.getSpanEnd(span)};
    }

    static android.widget.PopupWindow latest() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** A pick in the text menu, then in the list it opens. */
    void menu(String item, String... then) {
        tap(editor.textButton);
        editor.optionPopup.onItemClick(null, null, java.util.Arrays.asList(EditorToolbar.TEXT_ACTIONS).indexOf(item), 0);
        for (String s : then) {
            // Each further label is looked up by text in the list of the popup opened last, and
            // that label must be present in the list.
            ListView list = (ListView) latest().getContentView();
            int i = 0;
            while (!s.equals(list.getAdapter().getItem(i))) i++;
            editor.optionPopup.onItemClick(null, null, i, i);
        }
    }

    /** Paragraphs typed one after another, each ended with the keyboard's action key. */
    void paragraphs(String first, String... more) {
        type(first);
        for (String p : more) {
            t.onEditorAction(EditorInfo.IME_ACTION_DONE);
            type(p);
        }
    }

    /** A selection from an offset of one paragraph to an offset of another, as the handles leave it. */
    void select(int startLayout, int startOffset, int endLayout, int endOffset) {
        // The selection fields are set directly, without the handles, so the tests can reach
        // across paragraphs exactly.
        t.startLayout = (short) startLayout;
        t.startOffset = (short) startOffset;
        t.endLayout = (short) endLayout;
        t.endOffset = (short) endOffset;
        t.hasSelection = true;
    }

    /** A double tap on the word at offset. */
    void selectWordAt(int offset) throws Exception {
        // The x comes from paragraph 0's layout, so this only works for words in the first
        // paragraph.
        float x = layout(0).getPrimaryHorizontal(offset);
        if (t.hasSelection) {
            // An existing selection is ended with Back first, so the taps start from a plain
            // caret.
            key(KeyEvent.KEYCODE_BACK);
        }
        tapText(x, 5);
        touch(MotionEvent.ACTION_DOWN, x, 5);
        touch(MotionEvent.ACTION_UP, x, 5);
        assertTrue(t.hasSelection);
    }

    @Test
    public void typeDeleteSplitAndJoinParagraphs() throws Exception {
        editNewBox();
        type("hello world");
        key(KeyEvent.KEYCODE_DEL);
        assertEquals("hello worl", text(0).toString());
        assertFalse(editor.document.dirty);
        // a tap after "hello" and the keyboard's action key: a new paragraph from there
        tapText(layout(0).getPrimaryHorizontal(5), 5);
        assertEquals(5, t.endOffset);
        t.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(2, box.layouts.layouts.size());
        assertEquals("hello", text(0).toString());
        assertEquals(" worl", text(1).toString());
        // The second paragraph starts at the first one's height plus a gap of 20.
        assertEquals(layout(0).getHeight() + 20, (int) (Integer) box.layouts.offsets.get(1));
        // delete at the start of the second joins it to the first
        key(KeyEvent.KEYCODE_DEL);
        assertEquals(1, box.layouts.layouts.size());
        assertEquals("hello worl", text(0).toString());
        // a key repeated three times in one event, with no character string
        t.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_MULTIPLE, KeyEvent.KEYCODE_O, 3));
        assertEquals("helloooo worl", text(0).toString());
    }

    @Test
    public void caretBlinksWordSelectedHandlesDraggedAndClipboard() throws Exception {
        editNewBox();
        type("one two three");
        // The handles hang below the text line, so touches at y + 5 hit a handle and not the text.
        float y = layout(0).getLineBottom(0);
        // Offset 10 is inside "three", which runs over 8..13.
        tapText(layout(0).getPrimaryHorizontal(10), 5);
        assertTrue(t.caretHandleShown);
        // a second tap at once selects the word
        touch(MotionEvent.ACTION_DOWN, layout(0).getPrimaryHorizontal(10), 5);
        touch(MotionEvent.ACTION_UP, layout(0).getPrimaryHorizontal(10), 5);
        assertTrue(t.hasSelection);
        assertEquals(8, t.startOffset);
        assertEquals(13, t.endOffset);
        // the start handle dragged to "two"; the drag ends with the finger
        touch(MotionEvent.ACTION_DOWN, layout(0).getPrimaryHorizontal(8), y + 5);
        assertTrue(t.handleDragging);
        // The start handle is released just past offset 4, the start of "two", so the selection
        // becomes "two three", which Copy takes.
        touch(MotionEvent.ACTION_MOVE, layout(0).getPrimaryHorizontal(4) + 2, y + 5);
        touch(MotionEvent.ACTION_UP, layout(0).getPrimaryHorizontal(4) + 2, y + 5);
        assertFalse(t.handleDragging);
        assertEquals(4, t.startOffset);
        menu("Copy");
        // a tap off the handles ends the selection; the caret handle drags the caret
        tapText(layout(0).getPrimaryHorizontal(1), 5);
        assertFalse(t.hasSelection);
        touch(MotionEvent.ACTION_DOWN, layout(0).getPrimaryHorizontal(1), y + 5);
        // Dragging the caret handle moves the caret from offset 1 to 3.
        touch(MotionEvent.ACTION_MOVE, layout(0).getPrimaryHorizontal(3), y + 5);
        touch(MotionEvent.ACTION_UP, layout(0).getPrimaryHorizontal(3), y + 5);
        assertEquals(3, t.endOffset);
        // Waits for the blinking caret to be drawn at its new place.
        idleUntil(() -> t.showLineCursor && t.lineX == layout(0).getPrimaryHorizontal(3));
        menu("Paste");
        // "two three" goes in at offset 3, after "one" and before " two three".
        assertEquals("onetwo three two three", text(0).toString());
        // Offset 1 selects the word "onetwo", which Cut removes.
        selectWordAt(1);
        menu("Cut");
        assertEquals(" three two three", text(0).toString());
    }

    @Test
    public void stylesFromTheToolbarAndTheTextMenuSurviveSaveAndReopen() throws Exception {
        editNewBox();
        // bold for the next typing, then off; italic, underline and strike on a word selected
        editor.styleButtons[0].performClick();
        type("Bold");
        editor.styleButtons[0].performClick();
        type(" it under x");
        // In "Bold it under x", offset 6 is in "it" at 5..7, offset 10 is in "under" at 8..13, and
        // offset 14 is "x".
        selectWordAt(6);
        editor.styleButtons[1].performClick();
        selectWordAt(10);
        editor.styleButtons[2].performClick();
        editor.styleButtons[3].performClick();
        // colour, size, font and link of the selection, through the text menu
        menu("Colour");
        ViewGroup swatches = (ViewGroup) latest().getContentView();
        ((GridView) swatches.getChildAt(1)).performItemClick(null, 1, 1);
        swatches.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        menu("Size", "32");
        menu("Font", "Serif");
        selectWordAt(14);
        menu("Hyperlink");
        ViewGroup form = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The address field is found as the first child of the OK button's grandparent.
        EditText address = (EditText) ((ViewGroup) find(form, "OK").getParent().getParent()).getChildAt(0);
        address.setText("bbc.com");
        find(form, "OK").performClick();
        // a second paragraph centred and indented
        tapText(layout(0).getLineRight(0) + 5, 5);
        t.onEditorAction(EditorInfo.IME_ACTION_DONE);
        type("second");
        menu("Center");
        tap(editor.indentPlusButton);
        // The same check runs on the live box and on the reloaded one.
        check(box);
        check(saveAndReopen("styled.pptx"));
    }

    /**
     * Saves into the file browser's root, waits for the "Saved" toast, loads the file again, and
     * waits until a single new shape replaces the old box, which it returns.
     */
    TextBoxShape saveAndReopen(String name) throws Exception {
        File f = new File(MainOffice.fileBrowser.rootDir, name);
        editor.save(f);
        idleUntil(() -> ("Saved " + name).equals(ShadowToast.getTextOfLatestToast()));
        editor.load(f);
        idleUntil(() -> editor.slideView.shapes.size() == 1 && editor.slideView.shapes.get(0) != box);
        return (TextBoxShape) editor.slideView.shapes.get(0);
    }

    @Test
    public void listSuperscriptDateAndTypingAids() throws Exception {
        editNewBox();
        tap(editor.listButton);
        // List popup item 3 gives list style 103, as checked below.
        editor.listStylePopup.onItemClick(null, null, 3, 3);
        // Enter twice ends the list: a new paragraph without it
        type("a\n\n");
        assertEquals(2, box.layouts.layouts.size());
        assertEquals("a", text(0).toString());
        assertEquals(103, text(0).getSpans(0, 1, pptListSpan.class)[0].style);
        assertEquals(0, text(1).getSpans(0, 0, pptListSpan.class).length);
        // two spaces end a sentence and the next letter is a capital
        type("end  go");
        // "end. Go" has length 7, so the superscript "2" sits at offset 7, and the "x" after
        // Normal gets no superscript.
        assertEquals("end. Go", text(1).toString());
        menu("Superscript");
        type("2");
        menu("Normal");
        type("x");
        assertEquals(1, text(1).getSpans(0, text(1).length(), SuperscriptSpan.class).length);
        assertEquals(7, text(1).getSpanStart(text(1).getSpans(0, text(1).length(), SuperscriptSpan.class)[0]));
        tap(editor.dateButton);
        // Date popup item 2 appends today's date in the form yyyy-MM-dd.
        editor.datePopup.onItemClick(null, null, 2, 2);
        assertEquals("end. Go2x" + new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()), text(1).toString());
        TextBoxShape again = saveAndReopen("list.pptx");
        assertEquals(103, again.layouts.text(0).getSpans(0, 1, pptListSpan.class)[0].style);
        assertEquals(1, again.layouts.text(1).getSpans(7, 8, SuperscriptSpan.class).length);
    }

    @Test
    public void typingAidsSwitchedOffInTheAppSettingsAreNotApplied() {
        for (int row = 5; row < 7; row++) {
            office.showSettings();
            ((ListView) latest().getContentView()).performItemClick(null, row, row);
        }
        editNewBox();
        type("end  go");
        assertEquals("end  go", text(0).toString());
    }

    @Test
    public void aMisspeltWordIsMarkedAndASuggestionReplacesIt() throws Exception {
        MainOffice.config.spellCheck = true;
        editNewBox();
        // Polls the static spellChecker every 10 ms, up to 30 seconds in all, before typing.
        for (int i = 0; i < 3000 && PptTextEditor.spellChecker == null; i++) {
            Thread.sleep(10);
        }
        type("helo there ");
        spchSpan[] marks = text(0).getSpans(0, text(0).length(), spchSpan.class);
        assertEquals(1, marks.length);
        // Only "helo" is marked, over 0..4.
        assertEquals(4, text(0).getSpanEnd(marks[0]));
        tapText(layout(0).getPrimaryHorizontal(2), 5);
        ListView list = (ListView) latest().getContentView();
        int i = 0;
        while (!"hello".equals(list.getAdapter().getItem(i))) i++;
        list.performItemClick(null, i, i);
        assertEquals("hello there ", text(0).toString());
        assertEquals(0, text(0).getSpans(0, text(0).length(), spchSpan.class).length);
        // After the suggestion is picked, the caret sits at offset 5, the end of "hello".
        assertEquals(5, t.endOffset);
    }

    @Test
    public void selectionEditsAcrossParagraphsAndStyleRemoval() throws Exception {
        editNewBox();
        paragraphs("aa", "bb", "cc", "dd");
        // from the middle of the first to the middle of the third: the second goes too
        select(0, 1, 2, 1);
        key(KeyEvent.KEYCODE_DEL);
        assertEquals(2, box.layouts.layouts.size());
        assertEquals("ac", text(0).toString());
        assertEquals("dd", text(1).toString());
        assertEquals(2, box.layouts.offsets.size());
        // un-bolding a selection takes every bold run in it
        t.endOffset = 2;
        // The text becomes "ac ab cd ef", 11 characters; "ab" is at 3..5 and "ef" at 9..11, and
        // each is toggled with style 0.
        type(" ab cd ef");
        for (int start : new int[] {3, 9}) {
            t.startLayout = t.endLayout = 0;
            t.startOffset = (short) start;
            t.endOffset = (short) (start + 2);
            t.toggleStyle(0);
        }
        t.startOffset = 0;
        t.endOffset = 11;
        // Style index 4 over the whole 0..11 leaves no StyleSpan at all.
        t.toggleStyle(4);
        assertEquals(0, text(0).getSpans(0, 11, StyleSpan.class).length);
        // a size over 3..8, reset to the default over 0..5, is left on 5..8
        t.startOffset = 3;
        t.endOffset = 8;
        t.setTextSizeSel(32);
        t.startOffset = 0;
        t.endOffset = 5;
        // Size 20 over 0..5 cuts the earlier 32 at 3..8 down to 5..8.
        t.setTextSizeSel(20);
        AbsoluteSizeSpan size = text(0).getSpans(0, 11, AbsoluteSizeSpan.class)[0];
        assertEquals(5, text(0).getSpanStart(size));
        assertEquals(8, text(0).getSpanEnd(size));
        // a short web address gets its scheme
        t.setUrl("x.org");
        assertEquals("http://x.org", text(0).getSpans(0, 5, URLSpan.class)[0].getURL());
    }

    @Test
    public void cutAndPasteOverThreeParagraphs() throws Exception {
        editNewBox();
        paragraphs("aa", "bb", "cc", "dd", "ee");
        // a cut from the middle of the first to the middle of the third takes the second whole
        select(0, 1, 2, 1);
        menu("Cut");
        // The cut text joins the pieces of the three paragraphs with spaces: "a", "bb" and "c".
        assertEquals("a bb c", ((android.content.ClipboardManager) office.getSystemService(android.content.Context.CLIPBOARD_SERVICE))
                .getText().toString());
        assertEquals(3, box.layouts.layouts.size());
        assertEquals("ac", text(0).toString());
        assertEquals("dd", text(1).toString());
        assertEquals(3, box.layouts.offsets.size());
        // After the cut, the offsets and heights lists stay the same length as the paragraph list.
        assertEquals(3, box.layouts.heights.size());
        // pasted back over the same reach of three paragraphs: one paragraph is left
        select(0, 1, 2, 1);
        // The paste now reaches from "a|c" to "e|e": "a" + "a bb c" + "e" gives "aa bb ce", and
        // every per-paragraph list is left with one entry.
        menu("Paste");
        assertEquals(1, box.layouts.layouts.size());
        assertEquals("aa bb ce", text(0).toString());
        assertEquals(1, box.layouts.offsets.size());
        assertEquals(1, box.layouts.paddings.size());
    }

    @Test
    public void typingAndIndentAfterASelection() throws Exception {
        editNewBox();
        paragraphs("aa", "bb", "cc");
        // the caret in the first paragraph; bold on a selection into the second, which Back ends
        tapText(layout(0).getPrimaryHorizontal(1), 5);
        select(0, 1, 1, 1);
        editor.styleButtons[0].performClick();
        // Back ends the selection but leaves the caret at its end, in paragraph 1 after offset 1.
        key(KeyEvent.KEYCODE_BACK);
        // typing goes in at the end of the selection
        type("x");
        assertEquals("aa", text(0).toString());
        assertEquals("bxb", text(1).toString());
        // The cached height of the edited paragraph follows its new layout.
        assertEquals(layout(1).getHeight(), (int) (Integer) box.layouts.heights.get(1));
        // an indent with a word selected keeps the word and the selection
        selectWordAt(0);
        tap(editor.indentPlusButton);
        assertEquals("aa", text(0).toString());
        // One indent step gives a leading margin of 25.
        assertEquals(25, text(0).getSpans(0, 2, LeadingMarginSpan.class)[0].getLeadingMargin(true));
        assertTrue(t.hasSelection);
    }

    /**
     * Checks the styled box: "Bold" is the bold run and "it" the other StyleSpan. Each of the five
     * span classes has exactly one span over 8..13, covering "under" exactly. The link on "x" is
     * blue, and the second paragraph is centred with a 25 indent.
     */
    static void check(TextBoxShape box) {
        SpannableStringBuilder s = box.layouts.text(0);
        assertEquals("Bold it under x", s.toString());
        StyleSpan[] styles = s.getSpans(0, s.length(), StyleSpan.class);
        assertEquals(2, styles.length);
        for (StyleSpan st : styles) {
            assertEquals(st.getStyle() == Typeface.BOLD ? "Bold" : "it", s.subSequence(s.getSpanStart(st), s.getSpanEnd(st)).toString());
        }
        for (Class<?> c : new Class<?>[] {UnderlineSpan.class, StrikethroughSpan.class, AbsoluteSizeSpan.class, typeFaceSpan.class,
                ForegroundColorSpan.class}) {
            Object[] on = s.getSpans(8, 13, c);
            assertEquals(c.getName(), 1, on.length);
            assertEquals(c.getName(), "under", s.subSequence(s.getSpanStart(on[0]), s.getSpanEnd(on[0])).toString());
        }
        assertEquals(32, s.getSpans(8, 13, AbsoluteSizeSpan.class)[0].getSize());
        assertEquals("Serif.ttf", s.getSpans(8, 13, typeFaceSpan.class)[0].fontFile);
        assertEquals(Color.RED, s.getSpans(8, 13, ForegroundColorSpan.class)[0].getForegroundColor());
        // the link in blue
        assertEquals("http://bbc.com", s.getSpans(14, 15, URLSpan.class)[0].getURL());
        assertEquals(Color.BLUE, s.getSpans(14, 15, ForegroundColorSpan.class)[0].getForegroundColor());
        SpannableStringBuilder second = box.layouts.text(1);
        assertEquals("second", second.toString());
        assertEquals(Layout.Alignment.ALIGN_CENTER, second.getSpans(0, 6, AlignmentSpan.class)[0].getAlignment());
        assertEquals(25, second.getSpans(0, 6, LeadingMarginSpan.class)[0].getLeadingMargin(true));
    }
}
