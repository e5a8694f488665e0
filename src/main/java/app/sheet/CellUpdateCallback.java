/*
 * Abstract hooks for loading a cell and its label text into the editor and for simulating a tap.
 * CellUpdateCallbackImpl implements both.
 */
package app.sheet;

public abstract class CellUpdateCallback {
    public abstract void applyCell(Cell cell, String str);

    public abstract void simulateTap();
}
