/*
 * Builds presentations two ways and checks that PptDocumentController reads, draws and writes them
 * faithfully. The first test makes a two-slide deck with Apache POI, writes it, opens it with the
 * controller, and checks backgrounds, text spans, shapes and rendered pixels. It then saves the
 * deck through the controller, runs the same checks on that copy, and finally reads the copy back
 * with POI. The second test starts from a blank controller document, adds a gradient, a styled
 * text box, a rotated translucent shape and a copy of the box, saves, reopens and compares. Both
 * tests build the MainOffice activity and an EditorToolbar before touching the controller.
 */
package valdeDex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;

import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.apache.poi.sl.usermodel.PictureData;
import org.apache.poi.sl.usermodel.ShapeType;
import org.apache.poi.xslf.usermodel.SlideLayout;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFAutoShape;
import org.apache.poi.xslf.usermodel.XSLFGroupShape;
import org.apache.poi.xslf.usermodel.XSLFPictureShape;
import org.apache.poi.xslf.usermodel.XSLFShape;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.apache.poi.xslf.usermodel.XSLFTextBox;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.openxmlformats.schemas.drawingml.x2006.main.CTGradientFillProperties;
import org.openxmlformats.schemas.drawingml.x2006.main.CTGradientStop;
import org.openxmlformats.schemas.drawingml.x2006.main.STSchemeColorVal;
import org.openxmlformats.schemas.presentationml.x2006.main.CTShape;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import sibling.android.Office.MainOffice;

@RunWith(RobolectricTestRunner.class)
public class PptDocumentControllerTest {

    /**
     * Appends one gradient stop to g at pos, in DrawingML's thousandths of a percent, so 100000 is
     * the far end, with the given sRGB bytes. The stop list must already exist, which is why
     * addNewGsLst is called before the first use.
     */
    static void stop(CTGradientFillProperties g, int pos, byte[] rgb) {
        CTGradientStop s = g.getGsLst().addNewGs();
        s.setPos(pos);
        s.addNewSrgbClr().setVal(rgb);
    }

    /** Two slides (solid and gradient background, title, text box, ellipse, picture, group) opened, shown, saved, reopened. */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test public void opensSavesAndReopensAPresentation() throws Exception {
        MainOffice activity = Robolectric.buildActivity(MainOffice.class).setup().get();
        new EditorToolbar(activity, 64, false);
        // POI writes in.pptx, and the controller writes out.pptx during the first pass of the loop
        // below.
        File dir = Files.createTempDirectory("ppt").toFile(), in = new File(dir, "in.pptx"), out = new File(dir, "out.pptx");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8 by 6 RGB image is all black when created, so the PNG bytes serve both as picture
        // data and as the expected dark pixel at the picture's place.
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", png);
        XMLSlideShow ppt = new XMLSlideShow();
        // The first slide uses the TITLE layout so it has placeholders to inherit from, and the
        // second uses the default layout.
        XSLFSlide first = ppt.createSlide(ppt.getSlideMasters().get(0).getLayout(SlideLayout.TITLE)), second = ppt.createSlide();
        first.getPlaceholder(0).setText("Title");
        ((CTShape) first.getPlaceholder(0).getXmlObject()).getSpPr().unsetXfrm();
        // Removing the subtitle placeholder leaves the first slide with exactly the title, the
        // text box and the ellipse, the three shapes counted below.
        first.removeShape(first.getPlaceholder(1));
        // The title's own transform is removed just above, so its position can only come from this
        // layout anchor. The check on its top converts points to pixels by 4/3, as 540 points of
        // slide height become an extentY of 720.
        Rectangle2D frame = first.getSlideLayout().getPlaceholder(0).getAnchor();
        first.getXmlObject().getCSld().addNewBg().addNewBgPr().addNewSolidFill().addNewSrgbClr().setVal(new byte[]{(byte) 255, (byte) 255, 0});
        // DrawingML background properties require an effect list or DAG after the fill, so an
        // empty list keeps the XML schema-valid.
        first.getXmlObject().getCSld().getBg().getBgPr().addNewEffectLst();
        XSLFTextBox box = first.createTextBox();
        box.setAnchor(new Rectangle2D.Double(36, 36, 360, 72));
        box.setText("Hello slide");
        box.getTextParagraphs().get(0).getTextRuns().get(0).setBold(true);
        XSLFAutoShape oval = first.createAutoShape();
        oval.setShapeType(ShapeType.ELLIPSE);
        // 144 points down becomes 192 pixels. The oval covers pixels 96..288 across and 192..288
        // down, so pixel (192, 240) lies at its centre.
        oval.setAnchor(new Rectangle2D.Double(72, 144, 144, 72));
        oval.setFillColor(java.awt.Color.RED);
        // A blue-to-green gradient from 0% to 100%; the stop at 100% is expected back as 720, the
        // full pixel height.
        CTGradientFillProperties g = second.getXmlObject().getCSld().addNewBg().addNewBgPr().addNewGradFill();
        g.addNewGsLst();
        stop(g, 0, new byte[]{0, 0, (byte) 255});
        stop(g, 100000, new byte[]{0, (byte) 128, 0});
        second.getXmlObject().getCSld().getBg().getBgPr().addNewEffectLst();
        second.createPicture(ppt.addPicture(png.toByteArray(), PictureData.PictureType.PNG)).setAnchor(new Rectangle2D.Double(360, 180, 96, 72));
        XSLFGroupShape group = second.createGroup();
        group.setAnchor(new Rectangle2D.Double(36, 36, 360, 270));
        // Group children use a 720 by 540 interior mapped onto a 360 by 270 frame, a factor of
        // 0.5. The inner shape at 72,72 with size 144 therefore sits at points 72..144 on the
        // slide, which is pixels 96..192.
        group.setInteriorAnchor(new Rectangle2D.Double(0, 0, 720, 540));
        XSLFAutoShape inner = group.createAutoShape();
        // Its fill is a theme colour, accent 2, added just below; the loop expects it resolved to
        // 0xFFC0504D.
        inner.setAnchor(new Rectangle2D.Double(72, 72, 144, 144));
        ((CTShape) inner.getXmlObject()).getSpPr().addNewSolidFill().addNewSchemeClr().setVal(STSchemeColorVal.ACCENT_2);
        try (FileOutputStream o = new FileOutputStream(in)) {
            ppt.write(o);
        }

        // The same checks run on POI's file and on the controller's own save of it, so whatever is
        // read must also survive being written.
        for (File file : new File[]{in, out}) {
            PptDocumentController d = PptDocumentController.open(file);
            assertEquals(720, d.extentY);
            assertEquals(2, d.slides.size());
            Slide s1 = (Slide) d.slides.get(0), s2 = (Slide) d.slides.get(1);
            assertEquals(0xFFFFFF00, ((SolidBackground) s1.background).color);
            GradientBackground gb = (GradientBackground) s2.background;
            assertEquals(0xFF0000FF, gb.firstColor);
            assertEquals(0xFF008000, gb.secondColor);
            assertEquals(720, gb.secondStop);
            assertEquals(3, s1.shapes.size());
            TextBoxShape title = (TextBoxShape) s1.shapes.get(0);
            assertEquals("Title", title.layouts.text(0).toString());
            assertEquals((int) (frame.getY() * 4 / 3), (int) title.bounds.top);
            assertEquals(1, title.anchor);
            assertEquals(58, title.layouts.text(0).getSpans(0, 5, AbsoluteSizeSpan.class)[0].getSize());
            assertEquals(Layout.Alignment.ALIGN_CENTER, title.layouts.text(0).getSpans(0, 5, AlignmentSpan.Standard.class)[0].getAlignment());
            TextBoxShape text = (TextBoxShape) s1.shapes.get(1);
            SpannableStringBuilder para = text.layouts.text(0);
            assertEquals("Hello slide", para.toString());
            assertEquals(Typeface.BOLD, para.getSpans(0, 5, StyleSpan.class)[0].getStyle());
            RectShape shape = (RectShape) s1.shapes.get(2);
            assertEquals(3, shape.kind);
            assertEquals(0xFFFF0000, shape.fillColor);
            assertEquals(192, (int) shape.bounds.top);
            PictureShape picture = (PictureShape) s2.shapes.get(0);
            assertArrayEquals(png.toByteArray(), picture.data);
            assertEquals(new RectF(96, 96, 192, 192), ((Shape) s2.shapes.get(1)).bounds);
            assertEquals(0xFFC0504D, ((RectShape) s2.shapes.get(1)).fillColor);
            // Each slide is drawn as the editor would draw it: background first, then shapes in
            // list order, onto a bitmap of the slide's pixel size.
            Bitmap[] shown = new Bitmap[2];
            for (int i = 0; i < 2; i++) {
                Slide s = (Slide) d.slides.get(i);
                Canvas canvas = new Canvas(shown[i] = Bitmap.createBitmap(d.extentX, d.extentY, Bitmap.Config.ARGB_8888));
                s.background.draw(canvas);
                for (Object o : s.shapes) ((Shape) o).draw(canvas);
            }
            assertEquals(0xFFFFFF00, shown[0].getPixel(5, 5));
            assertEquals(0xFFFF0000, shown[0].getPixel(192, 240));
            // Row 0 is the 0% stop, so it shows the first colour, blue.
            assertEquals(0xFF0000FF, shown[1].getPixel(5, 0));
            // Pixel (540, 280) falls inside the picture at pixels 480..608 by 240..336, which is
            // black.
            assertEquals(0xFF000000, shown[1].getPixel(540, 280));
            // The save happens only on the first pass, so the second pass reads the controller's
            // output.
            if (file == in) d.save(out);
        }

        // Reading the controller's output with POI shows it can be opened outside the app; shape
        // indexes 1 and 2 are the text box and the ellipse.
        XMLSlideShow back = new XMLSlideShow(new FileInputStream(out));
        assertEquals(java.awt.Color.YELLOW, back.getSlides().get(0).getBackground().getFillColor());
        XSLFShape t = back.getSlides().get(0).getShapes().get(1), o = back.getSlides().get(0).getShapes().get(2);
        assertEquals("Hello slide", ((XSLFTextBox) t).getText());
        assertTrue(((XSLFTextBox) t).getTextParagraphs().get(0).getTextRuns().get(0).isBold());
        assertEquals(ShapeType.ELLIPSE, ((XSLFAutoShape) o).getShapeType());
        assertArrayEquals(png.toByteArray(), ((XSLFPictureShape) back.getSlides().get(1).getShapes().get(0)).getPictureData().getData());
        back.close();
    }

    /** Paragraph and run styles, anchors, turned translucent shapes and gradient stops keep through save and open. */
    @Test public void stylesAndGeometryKeepThroughSaveAndOpen() throws Exception {
        MainOffice activity = Robolectric.buildActivity(MainOffice.class).setup().get();
        new EditorToolbar(activity, 64, false);
        // A blank document already holds a first slide, which receives every shape below.
        PptDocumentController d = PptDocumentController.blank();
        Slide slide = (Slide) d.slides.get(0);
        GradientBackground g = new GradientBackground();
        g.firstStop = 72;
        g.secondStop = 648;
        g.firstColor = 0xFF102030;
        g.secondColor = 0xFFFFFFFF;
        slide.background = g;
        TextBoxShape box = new TextBoxShape(activity, 10, 20, 410, 320);
        box.setState((byte) 1);
        String[] texts = {"Centered big red", "bullet", "one", "two", "indented link"};
        // The box's default paragraphs are cleared so there are exactly five, each laid out at
        // width 380.
        box.layouts.layouts.clear();
        for (String t : texts) box.layouts.add(new SpannableStringBuilder(t), 380);
        TextBoxShape.para(box.layouts.text(0), new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER));
        // In "Centered big red", 0..8 is "Centered", 9..16 is "big red" and 13..16 is "red".
        TextBoxShape.span(box.layouts.text(0), new AbsoluteSizeSpan(32), 0, 8);
        TextBoxShape.span(box.layouts.text(0), new ForegroundColorSpan(0xFFCC0000), 13, 16);
        TextBoxShape.span(box.layouts.text(0), new StyleSpan(Typeface.ITALIC), 9, 16);
        TextBoxShape.para(box.layouts.text(1), new pptListSpan((short) 30, Color.BLACK, (byte) 101, null, null, 20, ' ', (short) 0));
        // Paragraphs 2 and 3 share list style 103, and after reopening paragraph 3 is labelled
        // "2.", so the numbering counts along consecutive paragraphs.
        TextBoxShape.para(box.layouts.text(2), new pptListSpan((short) 30, Color.BLACK, (byte) 103, null, null, 20, ' ', (short) 0));
        TextBoxShape.para(box.layouts.text(3), new pptListSpan((short) 30, Color.BLACK, (byte) 103, null, null, 20, ' ', (short) 0));
        TextBoxShape.para(box.layouts.text(4), new LeadingMarginSpan.Standard(50));
        // Offsets 9..13 are "link". The query holds an ampersand that has to survive being written
        // into XML.
        TextBoxShape.span(box.layouts.text(4), new URLSpan("http://example.org/?a=1&b=2"), 9, 13);
        RectShape star = new RectShape(activity, 500, 100, 700, 300, (byte) 11, (short) 4);
        star.angle = 30;
        // Alpha 128 is checked back with a tolerance of 1, allowing for rounding through the saved
        // opacity.
        star.setAlpha(128);
        slide.shapes.add(box);
        slide.shapes.add(star);
        // A copy of the box goes in third; the loop below checks indexes 0 and 2, so the copy must
        // carry every span the original has.
        slide.shapes.add(box.copy());
        File file = new File(Files.createTempDirectory("ppt").toFile(), "styles.pptx");
        d.save(file);

        Slide back = (Slide) PptDocumentController.open(file).slides.get(0);
        GradientBackground gb = (GradientBackground) back.background;
        assertEquals(72, gb.firstStop);
        assertEquals(648, gb.secondStop);
        assertEquals(0xFF102030, gb.firstColor);
        assertEquals(3, back.shapes.size());
        // b takes 0 and then 2, the original box and its copy.
        for (int b = 0; b < 3; b += 2) {
            TextBoxShape e = (TextBoxShape) back.shapes.get(b);
            assertEquals(1, e.anchor);
            assertEquals(5, e.layouts.layouts.size());
            SpannableStringBuilder t0 = e.layouts.text(0), t4 = e.layouts.text(4);
            assertEquals(texts[0], t0.toString());
            assertEquals(Layout.Alignment.ALIGN_CENTER, t0.getSpans(0, 1, AlignmentSpan.Standard.class)[0].getAlignment());
            assertEquals(32, t0.getSpans(0, 8, AbsoluteSizeSpan.class)[0].getSize());
            assertEquals(0xFFCC0000, t0.getSpans(13, 16, ForegroundColorSpan.class)[0].getForegroundColor());
            assertEquals(13, t0.getSpanStart(t0.getSpans(13, 16, ForegroundColorSpan.class)[0]));
            assertEquals(Typeface.ITALIC, t0.getSpans(9, 16, StyleSpan.class)[0].getStyle());
            assertEquals("\u25E6", e.layouts.text(1).getSpans(0, 1, pptListSpan.class)[0].label());
            assertEquals("2.", e.layouts.text(3).getSpans(0, 1, pptListSpan.class)[0].label());
            assertEquals(50, t4.getSpans(0, 1, LeadingMarginSpan.Standard.class)[0].getLeadingMargin(true));
            assertEquals("http://example.org/?a=1&b=2", t4.getSpans(9, 13, URLSpan.class)[0].getURL());
        }
        RectShape s = (RectShape) back.shapes.get(1);
        assertEquals(11, s.kind);
        assertEquals(4, s.lineWidth);
        assertEquals(30f, s.angle, 0.01f);
        assertEquals(128, Color.alpha(s.fillColor), 1);
        assertEquals(new RectF(500, 100, 700, 300), s.bounds);
        // Colour names: known colours come out as words, and others as six hex digits.
        assertEquals("black", valdeDex.xmlutil.Colors.toName(Color.BLACK));
        assertEquals("0000FF", valdeDex.xmlutil.Colors.toName(Color.BLUE));
        assertEquals("white", XmlUtil.ColorConverter.toColorString(Color.WHITE));
        assertEquals("000000", XmlUtil.ColorConverter.toColorString(Color.BLACK));
    }
}
