package app.sheet;

import android.view.MotionEvent;
import android.view.View;

/**
 * The pattern of the sheet's toolbar buttons: DOWN shows the pressed image, UP acts, restores the
 * image and clears the busy flag; other actions restore the image and are not consumed.
 */
abstract class ToolTouchListener implements View.OnTouchListener {
    final ExcelView owner;
    private final int image, pressed;

    ToolTouchListener(ExcelView owner, int image, int pressed) {
        this.owner = owner;
        this.image = image;
        this.pressed = pressed;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (pressed != 0) view.setBackgroundResource(pressed);
            return true;
        }
        if (image != 0) view.setBackgroundResource(image);
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return false;
        }
        act(view);
        System.gc();
        owner.dirtyFlag = false;
        return true;
    }

    abstract void act(View view);

    /** The selected cell, made when it is empty. */
    final Cell cell() {
        SheetView view = owner.sheetView;
        if (view.cells[view.selectedRow][view.selectedColumn] == null) {
            view.cells[view.selectedRow][view.selectedColumn] = new Cell(view.selectedColumn, view.selectedRow);
        }
        return view.cells[view.selectedRow][view.selectedColumn];
    }

    /** Enters the cell again (its formula, else its value) so the grid shows the new style. */
    final void update(Cell cell) {
        SheetView view = owner.sheetView;
        view.updateCell(cell.formula == null || cell.formula.length() == 0 ? cell.value : cell.formula, cell.style, view.selectedRow, view.selectedColumn);
        view.invalidate();
    }

    /** True while the bar edits a comment, header, footer or chart title rather than a cell. */
    final boolean editsText() {
        String label = owner.cellNameLabel.getText().toString();
        return label.equals("Comment") || label.equals("Header") || label.equals("Footer") || label.equals("Chart Title");
    }

    /** Switches style 0-3 (bold, italic, underline, strike) off when on is set, else on. */
    final void toggleStyle(int code, boolean on) {
        int action = on ? code + 4 : code;
        owner.setbutd(action);
        if (editsText() || owner.inputBar.wordMode) {
            if (owner.inputBar.wordMode) owner.inputBar.applyStyleToSelection(action);
            else owner.inputBar.applyStyleAction(action);
            owner.inputBar.invalidate();
            return;
        }
        Cell cell = cell();
        if (code == 0) cell.bold = !on;
        else if (code == 1) cell.italic = !on;
        else if (code == 2) cell.underline = !on;
        else cell.strike = !on;
        update(cell);
    }

    /** Gives the cell, or the bar's text, the toolbar's font size. */
    final void applyFontSize() {
        if (editsText() || owner.inputBar.wordMode) {
            if (owner.inputBar.wordMode) owner.inputBar.setTextSizeSel(owner.fontSize);
            else owner.inputBar.setTextSize(owner.fontSize);
            owner.inputBar.invalidate();
            return;
        }
        Cell cell = cell();
        cell.fontSize = owner.fontSize;
        update(cell);
    }

    /** Moves the cell's indent, or the bar's text indent, one step (never below 0). */
    final void indent(int step) {
        if (editsText() || owner.inputBar.wordMode) {
            if (step > 0) owner.inputBar.increaseIndent();
            else owner.inputBar.decreaseIndent();
            owner.inputBar.invalidate();
            return;
        }
        Cell cell = cell();
        cell.indent = (short) Math.max(0, cell.indent + step);
        update(cell);
    }
}
