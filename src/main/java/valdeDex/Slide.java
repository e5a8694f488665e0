package valdeDex;

import java.util.ArrayList;

/**
 * Represents a slide in a presentation.
 *
 */
public class Slide {

    /**
     * Position of the slide in the slide sequence.
     */
    public short index;
    /**
     * Slide title
     */
    public String title;
    /**
     * Collection of shapes on this slide.
     */
    public ArrayList shapes;

    /**
     * Slide background.
     */
    public Background background;

    public Slide(short index, String title, ArrayList shapes,
            Background background) {
        super();
        this.index = index;
        this.title = title;
        this.shapes = shapes;
        this.background = background;
    }

    /**
     * After this, shapes is null, so a later dispose or copy throws a NullPointerException.
     */
    public void dispose() {
        for (Shape shape : (ArrayList<Shape>) shapes) {
            shape.dispose();
        }
        try {
            this.shapes.clear();
        } catch (Throwable t) {
        }
        if (background != null) {
            background.recycle();
            background = null;
        }
        title = null;
        shapes = null;
        System.gc();
    }

    /**
     * Moves ahead on the slide sequence.
     *
     * @return
     */
    public Slide stepForward() {
        // index is a short and wraps to negative past 32767.
        index++;
        return this;
    }

    /**
     * Moves back on the slide sequence.
     *
     * @return
     */
    public Slide stepBack() {
        index--;
        return this;
    }

    /**
     * Creates a deep copy.
     *
     * @return
     */
    public Slide copy() {
        ArrayList list = new ArrayList();
        for (Shape shape : (ArrayList<Shape>) shapes) {
            list.add(shape.copy());
        }
        // The copy is numbered one past this slide. Shapes and background are copied, but the
        // title string is shared.
        return new Slide((short) (index + 1), title, list, background == null ? null : background.copy());
    }
}
