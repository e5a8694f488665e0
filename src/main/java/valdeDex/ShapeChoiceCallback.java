/*
 * Adds the shape picked in the shape popup to the slide as a RectShape near the visible area, then
 * asks the editor to redraw.
 */
package valdeDex;

class ShapeChoiceCallback implements ShapeChoiceListener {
    final ShapesTouchListener shapeListener;

    ShapeChoiceCallback(ShapesTouchListener shapeListener) {
        this.shapeListener = shapeListener;
    }

    @Override
    public boolean onShapeChosen(byte shape) {
        // The popup reference is dropped on every answer, whether or not a shape was chosen.
        if (shapeListener.editor.shapePopup != null) {
            shapeListener.editor.shapePopup = null;
        }
        // Shape code 0 adds nothing; any other code goes to RectShape together with the value 3 as
        // its last argument.
        if (shape != 0) {
            // Places a 250x250 box 100 px in from the current scroll offset, in slide units. A
            // scroll of 50,0 at zoom 1 gives 150,100 to 400,350.
            shapeListener.editor.slideView.addShape(new RectShape(shapeListener.editor.context,
                    (int) (100.0F + shapeListener.editor.horizontalScroll.getScrollX() / PptDocumentController.instance.scale),
                    (int) (100.0F + shapeListener.editor.verticalScroll.getScrollY() / PptDocumentController.instance.scale),
                    (int) (350.0F + shapeListener.editor.horizontalScroll.getScrollX() / PptDocumentController.instance.scale),
                    (int) (350.0F + shapeListener.editor.verticalScroll.getScrollY() / PptDocumentController.instance.scale),
                    shape,
                    (short) 3));
            shapeListener.editor.postInvalidate();
        }
        // The choice is reported as handled in both cases.
        return true;
    }
}
