package valdeDex;

import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * The slide view: draws the current slide's background and shapes, hands touches to the shapes and
 * holds the text editor, laid over the text box being edited.
 */
class PageLayouts extends FrameLayout {
    final EditorToolbar owner;
    final PptTextEditor textEditor;
    ArrayList shapes = new ArrayList();
    Slide slide;
    int canvasWidth, canvasHeight;
    boolean frozen;
    /** The shape that took the current gesture, the text box being edited. */
    private Shape touched;
    private TextBoxShape editing;
    private boolean moved, wasSelected;
    private float downX, downY;

    PageLayouts(EditorToolbar owner) {
        super(owner.context);
        this.owner = owner;
        setWillNotDraw(false);
        textEditor = new PptTextEditor(owner.context, Color.CYAN);
        textEditor.setBackgroundColor(Color.TRANSPARENT);
        textEditor.setVisibility(View.GONE);
        addView(textEditor, new LayoutParams(1, 1));
    }

    void show(Slide slide, int width, int height) {
        stopTextEditing();
        this.slide = slide;
        shapes = slide.shapes;
        canvasWidth = width;
        canvasHeight = height;
        if (slide.background != null) {
            slide.background.prepare();
        }
        requestLayout();
        invalidate();
    }

    void addShape(Shape shape) {
        shape.setShapeListener(this);
        shapes.add(shape);
        owner.document.dirty = false;
        invalidate();
    }

    void removeShape(int index) {
        Shape shape = (Shape) shapes.get(index);
        if (shape == editing) {
            stopTextEditing();
        }
        shape.reset();
        shapes.remove(index);
        shape.dispose();
        owner.document.dirty = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(MeasureSpec.makeMeasureSpec((int) (canvasWidth * owner.document.scale), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int) (canvasHeight * owner.document.scale), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        if (slide == null) {
            return;
        }
        canvas.save();
        canvas.scale(owner.document.scale, owner.document.scale);
        canvas.clipRect(0, 0, canvasWidth, canvasHeight);
        if (slide.background != null) {
            slide.background.draw(canvas);
        }
        for (Object shape : shapes) {
            if (shape != editing) {
                ((Shape) shape).draw(canvas);
            }
        }
        canvas.restore();
    }

    /** Touches go to the shapes in slide units. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (frozen || owner.paused || slide == null) {
            return false;
        }
        MotionEvent e = MotionEvent.obtain(event);
        e.setLocation(event.getX() / owner.document.scale, event.getY() / owner.document.scale);
        boolean taken = dispatch(e);
        e.recycle();
        return taken;
    }

    private boolean dispatch(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            stopTextEditing();
            touched = null;
            moved = false;
            downX = event.getX();
            downY = event.getY();
            // From the top shape down: selected shapes take their handles or let go, the first
            // unselected one under the finger is selected; one shape stays selected.
            for (int i = shapes.size() - 1; i > -1; i--) {
                Shape shape = (Shape) shapes.get(i);
                if (touched != null) {
                    shape.selected = false;
                    continue;
                }
                boolean was = shape.selected;
                if (shape.onTouch(event) && shape.selected) {
                    touched = shape;
                    wasSelected = was;
                }
            }
            if (touched != null && !wasSelected && Shape.subEditMode) {
                // the shape menu belonged to a shape let go of
                Shape.helper.clear();
            }
            owner.selectionActive = touched != null;
            if (touched == null) {
                invalidate();
                return false;
            }
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        if (touched == null) {
            return false;
        }
        if (action == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) + Math.abs(event.getY() - downY) > 10) {
            moved = true;
        }
        touched.onTouch(event);
        if (action == MotionEvent.ACTION_UP) {
            if (moved) {
                owner.document.dirty = false;
            }
            // A tap on a text box already selected starts editing its text.
            if (!moved && wasSelected && touched instanceof TextBoxShape && touched.selected
                    && !DocumentController.current.state.readOnly) {
                startTextEditing((TextBoxShape) touched);
            }
            touched = null;
        }
        return true;
    }

    void startTextEditing(TextBoxShape box) {
        try {
            DocumentController.current.activeEditor = textEditor;
            textEditor.loadLayouts(box.layouts, box);
            LayoutParams lp = new LayoutParams((int) box.bounds.width() - 2 * TextBoxShape.INSET, (int) box.bounds.height());
            float scale = owner.document.scale;
            lp.leftMargin = (int) ((box.bounds.left + TextBoxShape.INSET) * scale);
            lp.topMargin = (int) (box.textTop() * scale);
            textEditor.setLayoutParams(lp);
            textEditor.setPivotX(0);
            textEditor.setPivotY(0);
            textEditor.setScaleX(scale);
            textEditor.setScaleY(scale);
            textEditor.setVisibility(View.VISIBLE);
            editing = box;
            Shape.editingText = true;
            textEditor.requestFocus();
            owner.inputMethods.showSoftInput(textEditor, 0);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        invalidate();
    }

    void stopTextEditing() {
        if (editing != null) {
            Shape.editingText = false;
            textEditor.setVisibility(View.GONE);
            owner.stopEditing();
            editing.finish();
            editing = null;
            invalidate();
        }
    }
}
