/*
 * Lets a slide shape be selected, moved, resized and rotated by touch, and draws it with its
 * selection frame and handles. Each instance keeps its own bounds, angle, alpha and selected flag,
 * while the paints, handle bitmaps, rotation matrix, handle point arrays and gesture flags
 * (dragging, rotating, activeHandle, subEditMode) are static and shared by every shape.
 * computeHandles turns bounds and angle into eight handle points; onTouch hit-tests those points
 * on ACTION_DOWN, changes bounds or angle on ACTION_MOVE, and recomputes the handles on ACTION_UP.
 * draw paints the subclass content through drawContent, then the frame and handles. Because the
 * point arrays are shared, they hold the handles of whichever shape last ran computeHandles, so a
 * shape must recompute before its handles are drawn or hit.
 */
package valdeDex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import sibling.android.Office.R;

import static valdeDex.EditorToolbar.toolbar;

public abstract class Shape {

    /**
     * Drawn at the top-right handle point; an ACTION_DOWN there starts rotation instead of a
     * resize.
     */
    private static Bitmap rotateHandleBitmap;
    protected static Bitmap actionBitmap;

    /**
     * Half a handle bitmap's width, subtracted from a handle point so the bitmap is centred on it.
     * With bitmaps 24 px wide the offset is 12.
     */
    private static int rotateHandleOffset;
    private static int handleOffset;

    /**
     * Both arrays hold 8 handle points as x,y pairs, 16 floats in all. handlePoints holds the
     * points in the shape's unrotated frame. mappedPoints holds the same points on screen after
     * rotation.
     */
    private static float[] handlePoints, mappedPoints;
    /**
     * After computeHandles, holds the bounds rectangle rotated by angle about its centre. Every
     * constructor replaces it with a new Path.
     */
    private static Path selectionPath;
    /**
     * Shared by all shapes. computeHandles first uses it for the forward rotation; when angle is
     * nonzero it then holds the inverse rotation that onTouch applies to touches. At angle 0 it is
     * the identity.
     */
    protected static Matrix rotationMatrix;

    /**
     * In degrees, as passed to Matrix.setRotate and Canvas.rotate. A rotation drag changes it by
     * one degree per MOVE event.
     */
    public float angle;
    /**
     * Tells draw whether to rotate the canvas. computeHandles sets it from angle, and grabbing the
     * rotate handle sets it at once so the first steps of a drag are drawn.
     */
    public boolean rotated;

    static Paint outlinePaint = null;
    /**
     * selectionPaint frames a selected shape at rest and is also passed when drawing handle
     * bitmaps; dragPaint replaces the frame and handles while dragging is set.
     */
    private static Paint selectionPaint = null, dragPaint = null;

    /**
     * Shared by all shapes and cleared by reset.
     */
    static volatile boolean locked = false;
    /**
     * While set, the shared helper gets the first claim on each touch of a selected shape and
     * draws over it. reset clears it for all shapes.
     */
    static volatile boolean subEditMode = false;
    /** A text box's text is being edited (the slide view sets it). */
    public static volatile boolean editingText = false;
    /**
     * One SelectionHelper for all shapes, created by the first constructor. The handle at the
     * bottom-left point selects this shape into it or clears it.
     */
    protected static SelectionHelper helper;
    /**
     * Set by grabbing the rotate handle. While set, each MOVE steps angle instead of moving or
     * resizing. Cleared on ACTION_UP and by reset.
     */
    static boolean rotating;
    /**
     * Gets the first chance at every MOVE. When it returns true the built-in move or resize is
     * skipped for that event.
     */
    private MoveListener moveListener;
    protected boolean showOutline = false;
    /**
     * Set by setAlpha: true for any alpha other than 255.
     */
    public boolean translucent = false;
    volatile boolean selected = false;

    /**
     * Scratch pair for mapping a touch through rotationMatrix into the shape's own frame, reused
     * on every event.
     */
    protected float[] touchPoint = new float[2];
    protected float mappedTouch[] = new float[2];
    /**
     * Shared by all shapes. While set, draw shows the cyan drag frame in place of the selection
     * frame and handles.
     */
    protected static boolean dragging = false;
    /**
     * 0 moves the whole shape. 1, 4, 5, 6, 7 and 8 drag the top-left corner, bottom-right corner,
     * top, right, left and bottom edge. The case for 3 only redraws.
     */
    protected static byte activeHandle = 0;

    /**
     * Finger movement since the last recorded touch, passed to moveListener truncated to ints.
     */
    protected float deltaX, deltaY;
    /**
     * Last recorded touch. When moveListener consumes a MOVE these are not updated, so the next
     * delta is measured from the same earlier point.
     */
    private float lastX, lastY;

    /**
     * The shape's unrotated rectangle in canvas coordinates. Rotation is applied about its centre
     * when drawing and when mapping touches.
     */
    protected RectF bounds;
    /**
     * 255 is opaque; the constructor starts every shape at 255.
     */
    protected int alpha;

    public Shape(Context context, int left, int top, int right, int bottom) {
        // The three paints are created together on the first construction only; a null
        // selectionPaint stands for all three.
        if (selectionPaint == null) {

            PathEffect dashes = new DashPathEffect(new float[]{10, 10}, 0);
            selectionPaint = new Paint();
            selectionPaint.setStyle(Paint.Style.STROKE);
            selectionPaint.setAntiAlias(true);
            selectionPaint.setColor(Color.BLUE);
            selectionPaint.setPathEffect(dashes);
            selectionPaint.setStrokeWidth(5);

            outlinePaint = new Paint();
            outlinePaint.setStyle(Paint.Style.STROKE);
            outlinePaint.setAntiAlias(true);
            outlinePaint.setPathEffect(null);
            outlinePaint.setColor(Color.BLACK);
            outlinePaint.setStrokeWidth(1);

            PathEffect drageffect = new DashPathEffect(new float[]{7, 4}, 0);
            dragPaint = new Paint();
            dragPaint.setStyle(Paint.Style.STROKE);
            dragPaint.setAntiAlias(true);
            dragPaint.setColor(Color.CYAN);
            dragPaint.setPathEffect(drageffect);
            dragPaint.setStrokeWidth(3);
        }
        // The static setup runs once, but bounds and alpha are set for every new shape.
        alpha = 255;
        bounds = new RectF(left, top, right, bottom);

        // Each handle bitmap is decoded once and scaled to a square half of toolbar.iconSize, so
        // toolbar must already exist when the first shape is built. With iconSize 48 the bitmaps
        // are 24 by 24 and handleOffset is 12.
        if (defaultHandle == null) {
            defaultHandle = BitmapFactory.decodeResource(context.getResources(), R.raw.xslsel);
            defaultHandle = Bitmap
                    .createScaledBitmap(defaultHandle, toolbar.iconSize / 2, toolbar.iconSize / 2,
                            true);
            handleOffset = defaultHandle.getWidth() / 2;
        }
        // rotateHandleOffset is taken from defaultHandle; every handle bitmap is scaled to the
        // same size, so the offsets match.
        if (rotateHandleBitmap == null) {
            rotateHandleBitmap = BitmapFactory.decodeResource(context.getResources(), R.raw.pptrotate);
            rotateHandleBitmap = Bitmap
                    .createScaledBitmap(rotateHandleBitmap, toolbar.iconSize / 2, toolbar.iconSize / 2,
                            true);
            rotateHandleOffset = defaultHandle.getWidth() / 2;
        }

        if (actionBitmap == null) {
            actionBitmap = BitmapFactory.decodeResource(context.getResources(), R.raw.act);
            actionBitmap = Bitmap
                    .createScaledBitmap(actionBitmap, toolbar.iconSize / 2, toolbar.iconSize / 2,
                            true);
            rotateHandleOffset = defaultHandle.getWidth() / 2;
        }

        if (menuBitmap == null) {
            menuBitmap = BitmapFactory.decodeResource(context.getResources(), R.raw.pptmenu);
            menuBitmap = Bitmap
                    .createScaledBitmap(menuBitmap, toolbar.iconSize / 2, toolbar.iconSize / 2,
                            true);
            rotateHandleOffset = defaultHandle.getWidth() / 2;
        }

        // All resize handles share one bitmap; reset restores this same assignment.
        bottomRightHandle = topLeftHandle = topCenterHandle = leftCenterHandle = rightCenterHandle = bottomCenterHandle = defaultHandle;
        menuHandle = menuBitmap;

        // The helper and the matrix are shared, so only the first shape creates them.
        if (helper == null) {
            helper = new SelectionHelper(context);
        }

        if (rotationMatrix == null) {
            rotationMatrix = new Matrix();
        }

        selectionPath = new Path();

        // reset clears the static gesture flags and calls toolbar.refresh, so creating any shape
        // also clears dragging, rotating and sub-edit mode for all shapes.
        reset();

        // Allocated once and shared. They stay all zero until some shape runs computeHandles.
        if (handlePoints == null) {
            handlePoints = new float[16];
        }
        if (mappedPoints == null) {
            mappedPoints = new float[16];
        }

    }

    protected static Bitmap bottomRightHandle;
    /**
     * Resize the top left corner
     */
    protected static Bitmap topLeftHandle;
    /**
     * Resize the component by dragging the center of the bottom.
     */
    protected static Bitmap bottomCenterHandle;
    /**
     * Default handle bitmap
     */
    static Bitmap defaultHandle;
    /**
     * Default slide menu bitmap
     */
    protected static Bitmap menuBitmap;
    /**
     * In Place Slide Menu Handle
     */
    protected static Bitmap menuHandle;
    /**
     * Resize the component by dragging the center of the right.
     */
    protected static Bitmap rightCenterHandle;
    /**
     * Resize the component by dragging the center of the left.
     */
    protected static Bitmap leftCenterHandle;
    /**
     * Resize the component by dragging the center of the top.
     */
    protected static Bitmap topCenterHandle;

    /**
     * Called to write this shape to the OOXML file when it is saved
     */
    public abstract byte encode(ByteArrayOutputStream xml, ByteArrayOutputStream ref, int id) throws IOException;

    /**
     * Call this to force re-calculation of the selection handles
     */
    public void computeHandles() {
        rotationMatrix.reset();

        // Rotates by angle degrees about the centre of bounds. With bounds (0,0,100,50) and angle
        // 90 the centre is (50,25), and the top-left corner (0,0) maps to (75,-25).
        rotationMatrix.setRotate(angle, bounds.centerX(), bounds.centerY());

        selectionPath.reset();
        selectionPath.addRect(bounds, Path.Direction.CW);
        // The path is rotated like the content, so it matches what draw shows on screen.
        selectionPath.transform(rotationMatrix);

        // Handle positions as x,y pairs: corners first, then the centers of the edges
        handlePoints[0] = handlePoints[4] = handlePoints[12] = bounds.left;
        handlePoints[2] = handlePoints[6] = handlePoints[10] = bounds.right;
        handlePoints[3] = handlePoints[9] = handlePoints[1] = bounds.top;
        handlePoints[7] = handlePoints[5] = handlePoints[15] = bounds.bottom;
        handlePoints[14] = handlePoints[8] = bounds.left + (bounds.right - bounds.left) / 2.0F;
        handlePoints[13] = handlePoints[11] = bounds.top + (bounds.bottom - bounds.top) / 2.0F;

        // onTouch relies on this split: mappedPoints are screen positions for hit tests, while the
        // matrix maps screen touches back into the frame of bounds.
        if (angle != 0F) {
            rotationMatrix.mapPoints(mappedPoints, 0, handlePoints, 0, 8);
            rotated = true;
            // Keep the inverse rotation to map touches back into the shape's frame
            rotationMatrix.setRotate(-angle, bounds.centerX(), bounds.centerY());
        } else {
            // With no rotation the screen and shape frames agree, so mappedPoints and handlePoints
            // become the same array.
            mappedPoints = handlePoints;
            rotated = false;
        }
    }

    public void setState(byte state) {

    }

    /**
     * Selects the shape on the first touch.
     *
     * @param x
     * @param y
     */
    public void beginSelect(float x, float y) {
        // Records the touch so that the first MOVE delta is measured from it. Handles are not
        // recomputed here.
        this.selected = true;
        lastX = x;
        lastY = y;
    }

    /**
     * Called to alter the alpha blend value of this shape.
     *
     * @param value
     */
    public void setAlpha(int value) {
        // Only a value other than 255 marks the shape translucent and requests a redraw; 255
        // clears the flag without one. The value is stored without range checks.
        if (value == 255) {
            this.alpha = value;
            translucent = false;
        } else {
            this.alpha = value;
            this.translucent = true;
            toolbar.postInvalidate();
        }
    }

    /**
     * Called to draw only the content part of the shape.
     *
     * @param canvas
     */
    public abstract void drawContent(Canvas canvas);

    /**
     * Initializes the moveListener
     *
     * @param ml
     */
    protected void setMoveListener(MoveListener ml) {
        // The listener sees each MOVE before bounds change, with activeHandle and the integer
        // deltas.
        this.moveListener = ml;
    }

    public void setShapeListener(PageLayouts listener) {

    }

    /**
     * Handles touches for selecting, moving, resizing and rotating the shape.
     *
     * @param event
     * @return
     */
    public synchronized boolean onTouch(MotionEvent event) {
        // While the document is read-only, a TextBoxShape consumes every touch without acting on
        // it.
        if (this instanceof TextBoxShape && DocumentController.current.state.readOnly) {
            return true;
        }

        if (!selected) {

            // Selection needs an ACTION_DOWN strictly inside the unrotated bounds, in raw screen
            // coordinates. Any other touch on an unselected shape reaches the end of the method
            // and returns false, leaving the event unconsumed.
            if (event.getAction() == MotionEvent.ACTION_DOWN && bounds.left < event.getX() && event
                    .getX() < bounds.right && bounds.top < event.getY() && event.getY() < bounds.bottom) {

                if (!selected) {
                    this.beginSelect(event.getX(), event.getY());
                }
                toolbar.invalidate();
                return true;
            }
        } else {
            // In sub-edit mode the helper may consume the touch before any handle or move logic
            // runs.
            if (subEditMode && this.helper.onTouch(event)) {

                toolbar.invalidate();
                return true;
            }
            // Ending a gesture recomputes handles for the new bounds and angle and clears the
            // shared flags, so the next ACTION_DOWN starts with activeHandle 0.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                this.computeHandles();
                rotating = false;
                dragging = false;
                activeHandle = 0;
                toolbar.invalidate();
                return true;
            }

            // A rotated shape maps touches through the inverse rotation before changing bounds; an
            // unrotated shape uses raw touch coordinates.
            if (angle != 0) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {

                    if (rotating) {

                        // Only the horizontal direction counts: a rightward move adds one degree,
                        // a leftward move subtracts one, and no horizontal change leaves angle as
                        // it is. From x 100 to 105, angle goes from 30 to 31.
                        if (lastX < event.getX()) {
                            angle += 1;
                        } else if (lastX > event.getX()) {
                            angle -= 1;
                        }
                        lastX = event.getX();
                        lastY = event.getY();

                        toolbar.invalidate();
                        return true;
                    }

                    deltaX = event.getX() - lastX;
                    deltaY = event.getY() - lastY;

                    if (moveListener != null && moveListener.move(activeHandle, (int) deltaX, (int) deltaY)) {
                        toolbar.invalidate();
                        return true;
                    }

                    // Resizing sets an edge straight to the mapped touch and ignores deltaX and
                    // deltaY.
                    if (activeHandle != 0) {
                        lastX = event.getX();
                        lastY = event.getY();
                        switch (activeHandle) {

                            case 1: {
                                touchPoint[0] = lastX;
                                touchPoint[1] = lastY;
                                // The matrix still holds the inverse rotation from the last
                                // computeHandles, because handles are only recomputed on
                                // ACTION_UP.
                                rotationMatrix.mapPoints(mappedTouch, touchPoint);
                                bounds.left = (int) mappedTouch[0];
                                bounds.top = (int) mappedTouch[1];

                                // Width and height never fall below 20: the dragged edge is pushed
                                // back from the fixed one. With right 100 and a touch mapped to x
                                // 90, left becomes 90, width is 10, so left is set to 80.
                                if ((bounds.right - bounds.left) < 20) {
                                    bounds.left = bounds.right - 20;
                                }
                                if ((bounds.bottom - bounds.top) < 20) {
                                    bounds.top = bounds.bottom - 20;
                                }
                                toolbar.invalidate();
                                return true;
                            }
                            case 3: {
                                toolbar.invalidate();
                                return true;
                            }

                            case 4: {
                                touchPoint[0] = lastX;
                                touchPoint[1] = lastY;
                                rotationMatrix.mapPoints(mappedTouch, touchPoint);
                                bounds.right = (int) mappedTouch[0];
                                bounds.bottom = (int) mappedTouch[1];

                                if ((bounds.right - bounds.left) < 20) {
                                    bounds.right = bounds.left + 20;
                                }
                                if ((bounds.bottom - bounds.top) < 20) {
                                    bounds.bottom = bounds.top + 20;
                                }
                                toolbar.invalidate();
                                return true;
                            }

                            case 5: {
                                touchPoint[0] = lastX;
                                touchPoint[1] = lastY;
                                rotationMatrix.mapPoints(mappedTouch, touchPoint);
                                bounds.top = (int) mappedTouch[1];
                                if ((bounds.bottom - bounds.top) < 20) {
                                    bounds.top = bounds.bottom - 20;
                                }

                                toolbar.invalidate();
                                return true;
                            }

                            case 6: {
                                touchPoint[0] = lastX;
                                touchPoint[1] = lastY;
                                rotationMatrix.mapPoints(mappedTouch, touchPoint);
                                bounds.right = (int) mappedTouch[0];
                                if ((bounds.right - bounds.left) < 20) {
                                    bounds.right = bounds.left + 20;
                                }
                                toolbar.invalidate();
                                return true;
                            }

                            case 7: {
                                touchPoint[0] = lastX;
                                touchPoint[1] = lastY;
                                rotationMatrix.mapPoints(mappedTouch, touchPoint);
                                bounds.left = (int) mappedTouch[0];
                                if ((bounds.right - bounds.left) < 20) {
                                    bounds.left = bounds.right - 20;
                                }
                                toolbar.invalidate();
                                return true;
                            }
                            case 8: {
                                touchPoint[0] = lastX;
                                touchPoint[1] = lastY;
                                rotationMatrix.mapPoints(mappedTouch, touchPoint);
                                bounds.bottom = (int) mappedTouch[1];

                                if ((bounds.bottom - bounds.top) < 20) {
                                    bounds.bottom = bounds.top + 20;
                                }
                                toolbar.invalidate();
                                return true;
                            }

                        }
                    }
                    // No handle is active, so the whole rectangle shifts by the delta and keeps
                    // its size.
                    bounds.right += deltaX;
                    bounds.left += deltaX;
                    bounds.top += deltaY;
                    bounds.bottom += deltaY;
                    dragging = true;
                    lastX = event.getX();
                    lastY = event.getY();

                    toolbar.invalidate();
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    lastX = event.getX();
                    lastY = event.getY();

                    // A handle is hit when it lies within 35 px of the touch on both axes, an open
                    // square 70 px across. A handle at (200,100) is hit by a touch at (220,80).
                    // The checks run in a fixed order, so where zones overlap on a small shape the
                    // earlier handle wins.
                    if (lastX - 35 < mappedPoints[0] && mappedPoints[0] < lastX + 35 && lastY - 35 < mappedPoints[1] && mappedPoints[1] < lastY + 35) {
                        dragging = true;
                        activeHandle = 1;
                        toolbar.invalidate();
                        return true;
                    }
                    // The top-right point is the rotate handle. activeHandle is left as it is, and
                    // later MOVEs change angle only.
                    if (lastX - 35 < mappedPoints[2] && mappedPoints[2] < lastX + 35 && lastY - 35 < mappedPoints[3] && mappedPoints[3] < lastY + 35) {
                        rotating = true;
                        dragging = true;
                        rotated = true;
                        toolbar.invalidate();
                        return true;
                    }
                    // The bottom-left point is the menu handle. It clears the helper when sub-edit
                    // mode is on and otherwise selects this shape into it; neither case resizes.
                    if (lastX - 35 < mappedPoints[4] && mappedPoints[4] < lastX + 35 && lastY - 35 < mappedPoints[5] && mappedPoints[5] < lastY + 35) {
                        dragging = true;
                        activeHandle = 0;
                        if (subEditMode) {
                            helper.clear();
                            toolbar.postInvalidate();
                            toolbar.invalidate();
                            return true;
                        }
                        helper.select(this);
                        toolbar.postInvalidate();
                        toolbar.invalidate();
                        return true;
                    }
                    if (lastX - 35 < mappedPoints[6] && mappedPoints[6] < lastX + 35 && lastY - 35 < mappedPoints[7] && mappedPoints[7] < lastY + 35) {
                        dragging = true;
                        activeHandle = 4;
                        toolbar.invalidate();
                        return true;
                    }
                    if (lastX - 35 < mappedPoints[8] && mappedPoints[8] < lastX + 35 && lastY - 35 < mappedPoints[9] && mappedPoints[9] < lastY + 35) {
                        dragging = true;
                        activeHandle = 5;
                        toolbar.invalidate();
                        return true;
                    }
                    if (lastX - 35 < mappedPoints[10] && mappedPoints[10] < lastX + 35 && lastY - 35 < mappedPoints[11] && mappedPoints[11] < lastY + 35) {
                        dragging = true;
                        activeHandle = 6;
                        toolbar.invalidate();
                        return true;
                    }
                    if (lastX - 35 < mappedPoints[12] && mappedPoints[12] < lastX + 35 && lastY - 35 < mappedPoints[13] && mappedPoints[13] < lastY + 35) {
                        dragging = true;
                        activeHandle = 7;
                        toolbar.invalidate();
                        return true;
                    }
                    if (lastX - 35 < mappedPoints[14] && mappedPoints[14] < lastX + 35 && lastY - 35 < mappedPoints[15] && mappedPoints[15] < lastY + 35) {
                        dragging = true;
                        activeHandle = 8;
                        toolbar.invalidate();
                        return true;
                    }

                    // Bounds are tested in the shape's own frame, the touch mapped back through the
                    // inverse rotation. A touch inside with no handle hit falls through, and the
                    // next MOVE drags the shape. A touch outside deselects it.
                    touchPoint[0] = lastX;
                    touchPoint[1] = lastY;
                    rotationMatrix.mapPoints(mappedTouch, touchPoint);
                    if (bounds.left <= mappedTouch[0] && mappedTouch[0] <= bounds.right && bounds.top <= mappedTouch[1] && mappedTouch[1] <= bounds.bottom) {

                    } else {
                        // reset deselects the shape and clears all shared gesture state.
                        this.reset();
                        toolbar.invalidate();
                        return true;
                    }
                }
            } else {

                if (event.getAction() == MotionEvent.ACTION_MOVE) {

                    if (rotating) {

                        // Same one-degree stepping as the rotated branch. After the first step
                        // angle is nonzero, so later MOVEs of the same drag go through the rotated
                        // branch.
                        if (lastX < event.getX()) {
                            angle += 1;
                        } else if (lastX > event.getX()) {
                            angle -= 1;
                        }
                        lastX = event.getX();
                        lastY = event.getY();

                        toolbar.invalidate();
                        return true;
                    }

                    deltaX = event.getX() - lastX;
                    deltaY = event.getY() - lastY;

                    if (moveListener != null && moveListener.move(activeHandle, (int) deltaX, (int) deltaY)) {
                        toolbar.invalidate();
                        return true;
                    }

                    if (activeHandle != 0) {
                        lastX = event.getX();
                        lastY = event.getY();
                        switch (activeHandle) {

                            case 1: {
                                // Edges are truncated to whole pixels, e.g. a touch at x 12.7 sets
                                // left to 12.
                                bounds.left = (int) lastX;
                                bounds.top = (int) lastY;

                                if ((bounds.right - bounds.left) < 20) {
                                    bounds.left = bounds.right - 20;
                                }
                                if ((bounds.bottom - bounds.top) < 20) {
                                    bounds.top = bounds.bottom - 20;
                                }
                                toolbar.invalidate();
                                return true;
                            }
                            case 3: {
                                toolbar.invalidate();
                                return true;
                            }

                            case 4: {
                                bounds.right = (int) lastX;
                                bounds.bottom = (int) lastY;

                                if ((bounds.right - bounds.left) < 20) {
                                    bounds.right = bounds.left + 20;
                                }
                                if ((bounds.bottom - bounds.top) < 20) {
                                    bounds.bottom = bounds.top + 20;
                                }
                                toolbar.invalidate();
                                return true;
                            }

                            case 5: {
                                bounds.top = (int) lastY;
                                if ((bounds.bottom - bounds.top) < 20) {
                                    bounds.top = bounds.bottom - 20;
                                }

                                toolbar.invalidate();
                                return true;
                            }

                            case 6: {
                                bounds.right = (int) lastX;
                                if ((bounds.right - bounds.left) < 20) {
                                    bounds.right = bounds.left + 20;
                                }
                                toolbar.invalidate();
                                return true;
                            }

                            case 7: {
                                bounds.left = (int) lastX;
                                if ((bounds.right - bounds.left) < 20) {
                                    bounds.left = bounds.right - 20;
                                }
                                toolbar.invalidate();
                                return true;
                            }
                            case 8: {
                                bounds.bottom = (int) lastY;

                                if ((bounds.bottom - bounds.top) < 20) {
                                    bounds.bottom = bounds.top + 20;
                                }
                                toolbar.invalidate();
                                return true;
                            }

                        }
                    }
                    bounds.right += deltaX;
                    bounds.left += deltaX;
                    bounds.top += deltaY;
                    bounds.bottom += deltaY;
                    dragging = true;
                    lastX = event.getX();
                    lastY = event.getY();

                    toolbar.invalidate();
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    lastX = event.getX();
                    lastY = event.getY();

                    // Same hit tests as the rotated branch; here mappedPoints is the same array as
                    // handlePoints, so the points are the unrotated positions.
                    if (lastX - 35 < mappedPoints[0] && mappedPoints[0] < lastX + 35 && lastY - 35 < mappedPoints[1] && mappedPoints[1] < lastY + 35) {
                        dragging = true;
                        activeHandle = 1;
                        toolbar.invalidate();
                        return true;
                    }
                    if (lastX - 35 < mappedPoints[2] && mappedPoints[2] < lastX + 35 && lastY - 35 < mappedPoints[3] && mappedPoints[3] < lastY + 35) {
                        rotating = true;
                        dragging = true;
                        rotated = true;
                        toolbar.invalidate();
                        return true;
                    }
                    if (lastX - 35 < mappedPoints[4] && mappedPoints[4] < lastX + 35 && lastY - 35 < mappedPoints[5] && mappedPoints[5] < lastY + 35) {
                        dragging = true;
                        activeHandle = 0;
                        if (subEditMode) {
                            helper.clear();
                            toolbar.postInvalidate();
                            toolbar.invalidate();
                            return true;
                        }
                        helper.select(this);
                        toolbar.postInvalidate();
                        toolbar.invalidate();
                        return true;
                    }
                    if (lastX - 35 < mappedPoints[6] && mappedPoints[6] < lastX + 35 && lastY - 35 < mappedPoints[7] && mappedPoints[7] < lastY + 35) {
                        dragging = true;
                        activeHandle = 4;
                        toolbar.invalidate();
                        return true;
                    }
                    if (lastX - 35 < mappedPoints[8] && mappedPoints[8] < lastX + 35 && lastY - 35 < mappedPoints[9] && mappedPoints[9] < lastY + 35) {
                        dragging = true;
                        activeHandle = 5;
                        toolbar.invalidate();
                        return true;
                    }
                    if (lastX - 35 < mappedPoints[10] && mappedPoints[10] < lastX + 35 && lastY - 35 < mappedPoints[11] && mappedPoints[11] < lastY + 35) {
                        dragging = true;
                        activeHandle = 6;
                        toolbar.invalidate();
                        return true;
                    }
                    if (lastX - 35 < mappedPoints[12] && mappedPoints[12] < lastX + 35 && lastY - 35 < mappedPoints[13] && mappedPoints[13] < lastY + 35) {
                        dragging = true;
                        activeHandle = 7;
                        toolbar.invalidate();
                        return true;
                    }
                    if (lastX - 35 < mappedPoints[14] && mappedPoints[14] < lastX + 35 && lastY - 35 < mappedPoints[15] && mappedPoints[15] < lastY + 35) {
                        dragging = true;
                        activeHandle = 8;
                        toolbar.invalidate();
                        return true;
                    }

                    // Unlike the test for an unselected shape, this one includes the edges. A
                    // touch inside falls through, and the next MOVE, with activeHandle 0, drags
                    // the shape.
                    if (bounds.left <= event.getX() && event.getX() <= bounds.right && bounds.top <= event.getY() && event.getY() <= bounds.bottom) {

                    } else {
                        this.reset();
                        toolbar.invalidate();
                        return true;
                    }
                }

            }
            // A selected shape consumes every event that reaches here, including an ACTION_DOWN
            // inside its bounds and any action other than DOWN, MOVE or UP.
            toolbar.invalidate();
            return true;
        }
        toolbar.invalidate();
        return false;
    }

    public abstract void recycle();

    public void onAlphaChanged(int value) {

    }

    /**
     * Draws the shape and, while it is selected, its handles.
     *
     * @param canvas
     */
    public void draw(Canvas canvas) {
        // The save keeps the rotation from leaking into what is drawn after this shape.
        canvas.save();
        // With an overlay set, only the content is drawn, with no frame, guides or handles.
        if (toolbar.overlay == null) {
            if (rotated) {

                canvas.rotate(angle, bounds.centerX(), bounds.centerY());
            }
            this.drawContent(canvas);
            if (selected) {
                // Guides are lines through the left and top edges, spanning from minus to plus the
                // document extent.
                if (DocumentController.current.showGuides) {
                    canvas.drawLine(bounds.left, -DocumentController.current.extentY, bounds.left, DocumentController.current.extentY, outlinePaint);
                    canvas.drawLine(-DocumentController.current.extentX, bounds.top, DocumentController.current.extentX, bounds.top, outlinePaint);
                }
                if (!dragging) {
                    // The frame is drawn on the rotated canvas, so it turns with the content.
                    canvas.drawRect(bounds, selectionPaint);

                    // Restoring before the handles draws the bitmaps upright at screen positions
                    // from mappedPoints, which already include the rotation.
                    canvas.restore();
                    canvas.drawBitmap(rotateHandleBitmap, mappedPoints[2] - rotateHandleOffset, mappedPoints[3] - rotateHandleOffset, selectionPaint);
                    canvas.drawBitmap(topLeftHandle, mappedPoints[0] - handleOffset, mappedPoints[1] - handleOffset, selectionPaint);
                    canvas.drawBitmap(menuHandle, mappedPoints[4] - handleOffset, mappedPoints[5] - handleOffset, selectionPaint);
                    canvas.drawBitmap(bottomRightHandle, mappedPoints[6] - handleOffset, mappedPoints[7] - handleOffset, selectionPaint);
                    canvas.drawBitmap(topCenterHandle, mappedPoints[8] - handleOffset, mappedPoints[9] - handleOffset, selectionPaint);
                    canvas.drawBitmap(rightCenterHandle, mappedPoints[10] - handleOffset, mappedPoints[11] - handleOffset, selectionPaint);
                    canvas.drawBitmap(leftCenterHandle, mappedPoints[12] - handleOffset, mappedPoints[13] - handleOffset, selectionPaint);
                    // Each bitmap sits at the handle point that onTouch tests for it: rotate at
                    // top-right, menu at bottom-left, the rest at corners and edge centres.
                    canvas.drawBitmap(bottomCenterHandle, mappedPoints[14] - handleOffset, mappedPoints[15] - handleOffset, selectionPaint);

                    if (subEditMode) {
                        canvas.save();
                        helper.draw(canvas, bounds.left, bounds.top);
                        canvas.restore();
                    }
                    // Returning here skips the final restore, which would pop one state more than
                    // this method saved.
                    return;
                }
                // While dragging, a cyan dashed frame stands in for the handles and the selection
                // frame.
                canvas.drawRect(bounds, dragPaint);
            } else if (showOutline) {
                canvas.drawRect(bounds, outlinePaint);
            }
        } else {
            if (rotated) {
                canvas.rotate(angle, bounds.centerX(), bounds.centerY());
            }
            this.drawContent(canvas);
        }
        canvas.restore();

    }

    public abstract void finish();

    public void onSizeChanged(int value) {

    }

    /**
     * Clears the selection state of the shape.
     */
    public void reset() {
        // activeHandle, rotating, locked, dragging and subEditMode are static, so this clears the
        // gesture state of every shape, not just this one.
        this.activeHandle = 0;
        EditorToolbar t = toolbar;
        selected = false;
        rotating = false;
        locked = false;
        dragging = false;
        this.subEditMode = false;
        t.selectionActive = false;
        lastX = lastY = 0;
        // Restores the default handle bitmaps, undoing any swap another shape made to the shared
        // handle fields.
        bottomRightHandle = topLeftHandle = topCenterHandle = leftCenterHandle = rightCenterHandle = bottomCenterHandle = defaultHandle;
        menuHandle = menuBitmap;
        toolbar.refresh();
    }

    /**
     * Delegates to copy, so clone returns the subclass copy and never calls Object.clone.
     */
    @Override
    protected Object clone() {
        return copy();
    }

    protected abstract Shape copy();

    public void onRotationChanged(int value) {

    }

    public abstract void dispose();

    /**
     * The stored value may be anything passed to setAlpha; 255 means opaque.
     */
    public int getAlpha() {
        return alpha;
    }

    /**
     * Returns 1 for every shape class that does not override it.
     */
    public int getType(){
        return 1;
    }

    /***
     * Deselect this shape
     */
    public void deselect() {
        // TextBoxShape gets its full reset. Other shapes clear only their own selected flag and
        // leave the shared gesture state as it is.
        if (this instanceof TextBoxShape) {
            ((TextBoxShape) this).reset();
        } else {
            this.selected = false;
        }
        // Both branches end with the last touch at the origin, so a later MOVE without a new DOWN
        // measures its delta from (0,0).
        this.lastX = this.lastY = 0.0F;
    }

}
