/*
 * Drives the presentation editor from MainOffice. EditorToolbar holds the toolbar buttons and a
 * slideView whose shapes list is the shown slide. Touches go to slideView in slide units
 * multiplied by document.scale. Tests add shapes from popups and select, move, resize, turn and
 * fade them through handles and the shape menu. They also step and duplicate slides, and
 * round-trip a POI-built .pptx through open, save-as and reopen with PptDocumentController. Static
 * state such as EditorToolbar.instance, Shape.editingText and DocumentController.current is read
 * directly in the asserts.
 */
package valdeDex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.apache.poi.sl.usermodel.ShapeType;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFAutoShape;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.apache.poi.xslf.usermodel.XSLFTextBox;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sibling.android.Office.MainOffice;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class EditorToolbarTest {
    MainOffice office;
    EditorToolbar editor;
    File dir;

    @Before
    public void start() {
        office = Robolectric.buildActivity(MainOffice.class).setup().get();
        dir = MainOffice.fileBrowser.rootDir;
    }

    static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Polls up to 400 rounds of 10 ms with the main looper idled each round; the final call
        // fails the test if the condition is still false.
        for (int i = 0; i < 400 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    /** A tap on a file in the shared file list. */
    static void pick(String name) {
        // Clicks every row whose adapter item equals the name, not only the first.
        for (int i = 0; i < MainOffice.fileBrowser.getAdapter().getCount(); i++) {
            if (name.equals(MainOffice.fileBrowser.getAdapter().getItem(i))) {
                MainOffice.fileBrowser.performItemClick(null, i, i);
            }
        }
    }

    static void tap(View v) {
        // A down and up pair at (1, 1) is sent through dispatchTouchEvent, so the view's own touch
        // handling runs rather than performClick.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** A touch at x, y of the slide. */
    void touch(int action, float x, float y) {
        // Test coordinates are slide units; for example, with scale 0.5 a touch at (400, 300)
        // reaches the view at (200, 150).
        float scale = editor.document.scale;
        editor.slideView.onTouchEvent(MotionEvent.obtain(0, 0, action, x * scale, y * scale, 0));
    }

    void newPresentation() {
        find(office.getWindow().getDecorView(), "New Presentation").performClick();
        editor = EditorToolbar.instance;
        // The new editor must replace the activity's content, as its first child.
        assertEquals(editor, ((ViewGroup) office.findViewById(android.R.id.content)).getChildAt(0));
    }

    @Test
    public void newPresentationAddsAndRemovesShapes() {
        newPresentation();
        assertEquals("1 / 1", editor.slideLabel.getText().toString());
        assertTrue(editor.slideView.shapes.isEmpty());
        tap(editor.typeButton);
        Shape box = (Shape) editor.slideView.shapes.get(0);
        assertTrue(box instanceof TextBoxShape);
        // A new text box starts a quarter of the canvas width from the left.
        assertEquals(editor.slideView.canvasWidth / 4, (int) box.bounds.left);
        // a tap selects the text box, a second tap edits its text
        for (int i = 0; i < 2; i++) {
            touch(MotionEvent.ACTION_DOWN, 400, 300);
            touch(MotionEvent.ACTION_UP, 400, 300);
        }
        assertTrue(Shape.editingText);
        DocumentController.current.activeEditor.insertText("Hi");
        assertEquals("Hi", ((TextBoxShape) box).layouts.text(0).toString());
        tap(editor.verticalAlignButton);
        // Row 2 of the vertical-align popup sets the box's anchor to 2.
        editor.optionPopup.onItemClick(null, null, 2, 2);
        assertEquals(2, ((TextBoxShape) box).anchor);
        // A press outside the box both ends text editing and deselects it.
        touch(MotionEvent.ACTION_DOWN, 50, 50);
        assertFalse(Shape.editingText || box.selected);
        tap(editor.shapesButton);
        // Row 2 of the shape popup adds a RectShape of kind 3 whose left edge is at 100.
        editor.shapePopup.onItemClick(null, null, 2, 2);
        RectShape oval = (RectShape) editor.slideView.shapes.get(1);
        assertEquals(3, oval.kind);
        assertEquals(100, (int) oval.bounds.left);

        tap(editor.removeShapeButton);
        // With nothing selected, remove only shows a toast and deletes nothing.
        assertEquals("Please select a shape to delete", ShadowToast.getTextOfLatestToast());
        assertEquals(2, editor.slideView.shapes.size());
        // The point (120, 120) lies inside the oval, which starts at left 100.
        touch(MotionEvent.ACTION_DOWN, 120, 120);
        touch(MotionEvent.ACTION_UP, 120, 120);
        assertTrue(oval.selected);
        tap(editor.removeShapeButton);
        // Removal takes a Yes in the confirm dialog; the text box is left as the only shape.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes").performClick();
        assertEquals(1, editor.slideView.shapes.size());
        assertEquals(box, editor.slideView.shapes.get(0));
    }

    @Test
    public void selectMoveAndResize() {
        newPresentation();
        tap(editor.shapesButton);
        editor.shapePopup.onItemClick(null, null, 0, 0);
        Shape rect = (Shape) editor.slideView.shapes.get(0);
        // The rectangle starts at (100, 100), so dragging from (200, 200) to (250, 260) moves it
        // by (50, 60), to left 150 and top 160.
        touch(MotionEvent.ACTION_DOWN, 200, 200);
        touch(MotionEvent.ACTION_MOVE, 250, 260);
        touch(MotionEvent.ACTION_UP, 250, 260);
        assertEquals(150, (int) rect.bounds.left);
        assertEquals(160, (int) rect.bounds.top);
        // the bottom-right handle resizes; a press outside lets go
        touch(MotionEvent.ACTION_DOWN, 400, 410);
        touch(MotionEvent.ACTION_MOVE, 450, 480);
        touch(MotionEvent.ACTION_UP, 450, 480);
        assertEquals(450, (int) rect.bounds.right);
        assertEquals(480, (int) rect.bounds.bottom);
        // the bottom-left handle opens the shape menu; its Rotation + turns the shape
        touch(MotionEvent.ACTION_DOWN, 150, 480);
        touch(MotionEvent.ACTION_UP, 150, 480);
        // The menu's buttons sit on a 36-unit grid starting at the shape's top-left (150, 160);
        // column 4 of row 2, plus 10 to land inside the cell, is Rotation +, which turns the shape
        // 15 degrees.
        touch(MotionEvent.ACTION_DOWN, 150 + 36 * 4 + 10, 160 + 36 * 2 + 10);
        touch(MotionEvent.ACTION_UP, 150 + 36 * 4 + 10, 160 + 36 * 2 + 10);
        assertEquals(15f, rect.angle, 0f);
        touch(MotionEvent.ACTION_DOWN, 700, 700);
        assertFalse(rect.selected);
        // frozen, the slide keeps its shapes still
        tap(editor.freezeButton);
        // While frozen, a press on the shape no longer selects it.
        touch(MotionEvent.ACTION_DOWN, 200, 200);
        assertFalse(rect.selected);
    }

    /** Job 9: the shape menu's Alpha - and Size +; job 29: a read-only text box is not edited. */
    @Test
    public void shapeMenuAlphaSizeAndReadOnly() {
        newPresentation();
        tap(editor.shapesButton);
        editor.shapePopup.onItemClick(null, null, 0, 0);
        Shape rect = (Shape) editor.slideView.shapes.get(0);
        touch(MotionEvent.ACTION_DOWN, 200, 200);
        touch(MotionEvent.ACTION_UP, 200, 200);
        // (100, 350) is the bottom-left handle of the 250-unit square at (100, 100); the menu grid
        // then starts at (100, 100).
        touch(MotionEvent.ACTION_DOWN, 100, 350);
        touch(MotionEvent.ACTION_UP, 100, 350);
        touch(MotionEvent.ACTION_DOWN, 100 + 36 * 3 + 10, 100 + 10);
        touch(MotionEvent.ACTION_UP, 100 + 36 * 3 + 10, 100 + 10);
        // Alpha -, in column 3 of row 0, leaves an alpha of 230.
        assertEquals(230, rect.getAlpha());
        touch(MotionEvent.ACTION_DOWN, 100 + 36 * 4 + 10, 100 + 36 + 10);
        touch(MotionEvent.ACTION_UP, 100 + 36 * 4 + 10, 100 + 36 + 10);
        // Size +, in column 4 of row 1, grows the width from 250 to 275.
        assertEquals(275, (int) rect.bounds.width());
        touch(MotionEvent.ACTION_DOWN, 700, 700);
        editor.slideView.shapes.clear();
        tap(editor.typeButton);
        // With the document read-only, the two taps that would select and then edit a new text box
        // do neither.
        DocumentController.current.state.readOnly = true;
        for (int i = 0; i < 2; i++) {
            touch(MotionEvent.ACTION_DOWN, 400, 300);
            touch(MotionEvent.ACTION_UP, 400, 300);
        }
        assertFalse(Shape.editingText || ((Shape) editor.slideView.shapes.get(0)).selected);
    }

    @Test
    public void slidesStepAndDuplicate() {
        newPresentation();
        tap(editor.typeButton);
        // Children 4, 6 and 7 of the label's row are taken as previous, next and duplicate.
        View duplicate = (View) ((ViewGroup) editor.slideLabel.getParent()).getChildAt(7);
        duplicate.performClick();
        assertEquals("2 / 2", editor.slideLabel.getText().toString());
        assertEquals(1, editor.slideView.shapes.size());
        // The duplicate has its own shapes list, not the first slide's.
        assertFalse(editor.slideView.shapes == ((Slide) editor.document.slides.get(0)).shapes);
        ((ViewGroup) editor.slideLabel.getParent()).getChildAt(4).performClick();
        assertEquals("1 / 2", editor.slideLabel.getText().toString());
        ((ViewGroup) editor.slideLabel.getParent()).getChildAt(6).performClick();
        ((ViewGroup) editor.slideLabel.getParent()).getChildAt(6).performClick();
        assertEquals("2 / 2", editor.slideLabel.getText().toString());
        // help pauses the slide view until it closes
        tap(editor.helpButton);
        // Help sets paused, and dismissing the help dialog clears it once the looper runs.
        assertTrue(editor.paused);
        sibling.android.ui.HelpDialog.instance.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(editor.paused);
        // leaving with the copy unsaved asks first; No leaves
        tap(editor.backButton);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "No").performClick();
        // No at the unsaved prompt leaves without saving and detaches the editor.
        assertFalse(editor.isAttachedToWindow());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void openEditSaveAndReopen() throws Exception {
        XMLSlideShow show = new XMLSlideShow();
        XSLFSlide first = show.createSlide();
        XSLFTextBox text = first.createTextBox();
        text.setAnchor(new Rectangle(50, 40, 300, 80));
        text.setText("Hello slides");
        XSLFAutoShape oval = first.createAutoShape();
        oval.setShapeType(ShapeType.ELLIPSE);
        oval.setAnchor(new Rectangle(400, 200, 120, 90));
        // The second slide's background call is what makes the yellow seen on the first slide.
        show.createSlide().getBackground().setFillColor(Color.YELLOW);
        File file = new File(dir, "deck.pptx");
        FileOutputStream out = new FileOutputStream(file);
        show.write(out);
        out.close();

        MainOffice.fileBrowser.loadDirectory(null, dir, false);
        pick("deck.pptx");
        idleUntil(() -> EditorToolbar.instance != null && file.equals(EditorToolbar.instance.file));
        editor = EditorToolbar.instance;
        assertEquals("1 / 2", editor.slideLabel.getText().toString());
        assertEquals(2, editor.slideView.shapes.size());
        assertTrue(editor.slideView.shapes.get(0) instanceof TextBoxShape);
        assertTrue(editor.slideView.shapes.get(1) instanceof RectShape);
        // drawn at the screen's width: the oval's middle is painted; the slide has no background of its own and
        // shows its master's yellow (POI's setFillColor on the second slide wrote it into the master)
        Bitmap shown = Bitmap.createBitmap(480, 360, Bitmap.Config.ARGB_8888);
        editor.slideView.draw(new Canvas(shown));
        // At 480 pixels of screen width the scale is 0.5. The oval's anchor of 400, 200, 120, 90
        // points is 533..693 by 267..387 in slide units (4/3 of the points), so its middle (613,
        // 327) scaled by 0.5 gives the sampled pixel (306, 163).
        assertEquals(0.5f, editor.document.scale, 0f);
        assertTrue(shown.getPixel(306, 163) != android.graphics.Color.WHITE);
        assertEquals(android.graphics.Color.YELLOW, shown.getPixel(470, 350));

        tap(editor.shapesButton);
        editor.shapePopup.onItemClick(null, null, 0, 0);
        tap(editor.saveAsButton);
        ViewGroup form = (ViewGroup) editor.fileChooser.getWindow().getDecorView();
        // The name field is the first child of the row that holds New folder, and approve is the
        // first child of the form's last row.
        ViewGroup row = (ViewGroup) find(form, "New folder").getParent(), root = (ViewGroup) row.getParent();
        ((EditText) row.getChildAt(0)).setText("copy");
        ((ViewGroup) root.getChildAt(root.getChildCount() - 1)).getChildAt(0).performClick();
        File copy = new File(MainOffice.fileBrowser.currentDir, "copy.pptx");
        idleUntil(() -> ("Saved copy.pptx").equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(copy, editor.file);

        XMLSlideShow reread = new XMLSlideShow(new FileInputStream(copy));
        assertEquals(2, reread.getSlides().size());
        // Three shapes: the text box, the oval and the rectangle added before saving.
        assertEquals(3, reread.getSlides().get(0).getShapes().size());
        assertEquals(Color.YELLOW, reread.getSlides().get(0).getBackground().getFillColor());
        PptDocumentController again = PptDocumentController.open(copy);
        assertEquals(2, again.slides.size());
        assertEquals(3, ((Slide) again.slides.get(0)).shapes.size());
        // Open: a tap on a presentation in the chooser opens it
        tap(editor.openButton);
        pick("deck.pptx");
        // Open followed by a tap on the file loads it into the same editor and closes the chooser.
        idleUntil(() -> file.equals(editor.file) && editor.fileChooser == null);
        assertEquals(2, editor.slideView.shapes.size());
        // Back with a shape added: the prompt's Yes saves it, then leaves
        tap(editor.shapesButton);
        editor.shapePopup.onItemClick(null, null, 0, 0);
        tap(editor.backButton);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes").performClick();
        idleUntil(() -> !editor.isAttachedToWindow());
        // Yes at the Back prompt saves into deck.pptx, the opened file, so reopening it shows the
        // added shape.
        assertEquals(3, ((Slide) PptDocumentController.open(file).slides.get(0)).shapes.size());
    }

    /** Issue 20: an alpha change from the shape menu leaves the presentation unsaved, so Back asks first. */
    @Test
    public void shapeMenuAlphaThenBackAsks() throws Exception {
        XMLSlideShow show = new XMLSlideShow();
        show.createSlide().createAutoShape().setAnchor(new Rectangle(75, 75, 180, 180));
        File file = new File(dir, "alpha.pptx");
        FileOutputStream out = new FileOutputStream(file);
        show.write(out);
        out.close();
        MainOffice.fileBrowser.loadDirectory(null, dir, false);
        pick("alpha.pptx");
        idleUntil(() -> EditorToolbar.instance != null && file.equals(EditorToolbar.instance.file));
        editor = EditorToolbar.instance;
        // select the shape, open its menu from the bottom-left handle, press Alpha -
        touch(MotionEvent.ACTION_DOWN, 200, 200);
        touch(MotionEvent.ACTION_UP, 200, 200);
        // The anchor in points maps to slide units at 4/3 (75 becomes 100, 75 + 180 becomes 340),
        // so (100, 340) is the bottom-left handle and the menu grid starts at (100, 100).
        touch(MotionEvent.ACTION_DOWN, 100, 340);
        touch(MotionEvent.ACTION_UP, 100, 340);
        touch(MotionEvent.ACTION_DOWN, 100 + 36 * 3 + 10, 100 + 10);
        touch(MotionEvent.ACTION_UP, 100 + 36 * 3 + 10, 100 + 10);
        assertEquals(230, ((Shape) editor.slideView.shapes.get(0)).getAlpha());
        tap(editor.backButton);
        // The prompt is shown and the editor is still attached, so Back did not leave without
        // asking.
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes"));
        assertTrue(editor.isAttachedToWindow());
    }

    @Test
    public void insertPicture() throws Exception {
        newPresentation();
        Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        red.eraseColor(android.graphics.Color.RED);
        // The picture is written to the folder the chooser shows first: the SD card root if there
        // is one, otherwise the internal root.
        File folder = MainOffice.fileBrowser.sdCardRoot == null ? MainOffice.fileBrowser.internalRoot : MainOffice.fileBrowser.sdCardRoot;
        FileOutputStream out = new FileOutputStream(new File(folder, "red.png"));
        red.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        tap(editor.addPictureButton);
        pick("red.png");
        ViewGroup root = (ViewGroup) MainOffice.fileBrowser.getParent();
        ((ViewGroup) root.getChildAt(root.getChildCount() - 1)).getChildAt(0).performClick();
        idleUntil(() -> editor.pictureInserted);
        PictureShape picture = (PictureShape) editor.slideView.shapes.get(0);
        // The picture keeps its 40-pixel bitmap width and is placed with its left edge at 100.
        assertEquals(40, (int) picture.bounds.width());
        assertEquals(100, (int) picture.bounds.left);
    }
}
