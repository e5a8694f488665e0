package valdeDex;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import valdeDex.xmlutil.Colors;
import valdeDex.xmlutil.Units;
import xml.XmlNode;

/**
 * Specifies gradient backgrounds with a top and a bottom stop.
 */
public class GradientBackground implements Background {

    // Paint built from the gradient stops.
    private Paint paint;

    int firstStop, firstColor;
    int secondStop, secondColor;
    boolean useGradient;
    int index;

    public GradientBackground() {
    }

    /**
     * Stops are parsed only when useGradient is true. pos is in
     * thousandths of a percent, scaled by Units.metrics.scale. For example, pos 50000 with scale
     * 720 gives 360. A missing second stop, or any parse failure, leaves the remaining fields at
     * 0.
     */
    public GradientBackground(XmlNode xml, boolean useGradient) {
        this.useGradient = useGradient;
        if (useGradient) {
            try {
                xml = xml.child("a:gsLst");
                XmlNode stop = xml.child("a:gs");

                firstStop = (int) ((Integer.parseInt(stop.attr("pos")) / 100000F) * Units.metrics.scale);
                firstColor = Colors.fromHex(stop.children.get(0).attr("val"));

                stop = xml.child("a:gs", 1);

                if (stop != null) {
                    secondStop = (int) ((Integer.parseInt(stop.attr("pos")) / 100000F) * (Units.metrics.scale));
                    secondColor = Colors.fromHex(stop.children.get(0).attr("val"));
                }

            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    @Override
    public void prepare() {
        paint = PaintFactory.create(this);
    }

    @Override
    public void draw(Canvas canvas) {

        // paint is null until prepare() runs. Any exception here is ignored and nothing is drawn.
        try {
            canvas.drawPaint(paint);
        } catch (Throwable t) {
        }
    }

    @Override
    public void writeXml(ByteArrayOutputStream xml) throws IOException {
        // Stop positions are written back as fractions of Units.metrics.scale, as they are read.
        // ang 5400000 is 90 degrees in the 60000ths of a degree that OOXML uses, giving a
        // top-to-bottom gradient.
        xml.write(("<p:bg><p:bgPr>"
                + "<a:gradFill><a:gsLst><a:gs pos=\""
                + ((int) ((firstStop / Units.metrics.scale) * 100000F))
                + "\"><a:srgbClr val=\"" + Colors.toHex(firstColor)
                + "\"/></a:gs><a:gs pos=\""
                + ((int) ((secondStop / Units.metrics.scale) * 100000F))
                + "\"><a:srgbClr val=\"" + Colors.toHex(secondColor)
                + "\"/></a:gs></a:gsLst><a:lin ang=\"5400000\"/></a:gradFill>"
                + "<a:effectLst/>"
                + "</p:bgPr></p:bg>").getBytes());
    }

    @Override
    public void recycle() {
        paint = null;
    }

    @Override
    public void release() {
        paint = null;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    /**
     * paint is not copied; the copy prepares its own.
     */
    @Override
    public Background copy() {
        GradientBackground ngb = new GradientBackground();
        ngb.firstStop = firstStop;
        ngb.secondStop = secondStop;
        ngb.index = index;
        ngb.firstColor = firstColor;
        ngb.secondColor = secondColor;
        ngb.useGradient = useGradient;
        ngb.prepare();
        return ngb;
    }
}
