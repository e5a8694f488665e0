/*
 * Turns touches on the cell-name label into two behaviours. Dragging from the label's bottom edge
 * resizes the name row, and a plain release commits the input bar's text. The label's text decides
 * where that text goes: a cell comment, a header or footer section, the chart title, or by default
 * the selected cell. After a non-cell commit, the label goes back to the cell index and the input
 * bar is reloaded from the selected cell. resizingNameRow carries a resize from DOWN through MOVE
 * to UP.
 */
package app.sheet;

import android.graphics.Color;
import android.text.DynamicLayout;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Hashtable;

class CellTouchListener implements View.OnTouchListener {
    final ExcelView sheet;

    CellTouchListener(ExcelView screen) {
        sheet = screen;
    }

    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A touch near the bottom edge of the label starts resizing the name row
            if (event.getY() > ((float) (sheet.cellNameLabel.getHeight() - 20))) {
                // resizingNameRow marks a resize in progress, and both the MOVE and UP branches act on
                // it.
                sheet.resizingNameRow = true;
                // Magenta shows while resizing; yellow marks a plain press and
                // light gray the idle state.
                sheet.cellNameLabel.setBackgroundColor(Color.MAGENTA);
                // Before the drag starts, the current height is brought into 50..250, the same
                // range MOVE accepts. A width of -1 is MATCH_PARENT.
                if (sheet.nameRow.getHeight() < 50) {
                    sheet.nameRow.setLayoutParams(new LinearLayout.LayoutParams(-1, 50));
                } else if (sheet.nameRow.getHeight() > 250) {
                    sheet.nameRow.setLayoutParams(new LinearLayout.LayoutParams(-1, 250));
                }
            } else {
                sheet.cellNameLabel.setBackgroundColor(Color.YELLOW);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Every release restores the idle gray, whether it ended a resize or a tap.
            sheet.cellNameLabel.setBackgroundColor(Color.LTGRAY);
            if (sheet.resizingNameRow) {
                sheet.resizingNameRow = false;
                // The row height shown is saved, not the raw release y, which may lie outside 50..250.
                sheet.saveTextLineHeight(sheet.nameRow.getLayoutParams().height);
                // After a resize, the input bar's handles are rebuilt: all of them in word mode,
                // or only the single handle when it is shown.
                if (sheet.inputBar.wordMode) {
                    sheet.inputBar.refreshHandles();
                } else if (sheet.inputBar.showHandle) {
                    sheet.inputBar.adjustSingleHandle();
                }
                sheet.inputBar.invalidate();
            } else if (!sheet.sheetView.selecting && !sheet.sheetView.resizing) {
                // Spell-check spans are removed before the text is used, and only when there is
                // text and a spell checker exists.
                if (!(sheet.inputBar.text.length() == 0 || SpellEditText.spellChecker == null)) {
                    sheet.inputBar.clearSpellSpans();
                }
                // lastName takes the label text, which names the target of the edit and is not
                // always a cell index.
                sheet.lastName = sheet.cellNameLabel.getText().toString();
                if (sheet.lastName.equals("Comment")) {
                    // The comment table is created on first use.
                    if (sheet.sheetView.comments == null) {
                        sheet.sheetView.comments = new Hashtable();
                    }
                    // Empty text deletes the selected cell's comment: its key leaves the table and
                    // commentIndex becomes -1, the value the key choice below treats as having no
                    // comment.
                    if (sheet.inputBar.text.length() == 0) {
                        if (sheet.sheetView.cells[sheet.sheetView.selectedRow][sheet.sheetView.selectedColumn] != null) {
                            sheet.sheetView.comments.remove(Short.valueOf(sheet.sheetView.cells[sheet.sheetView.selectedRow][sheet.sheetView.selectedColumn].commentIndex));
                            sheet.sheetView.cells[sheet.sheetView.selectedRow][sheet.sheetView.selectedColumn].commentIndex = (short) -1;
                        }
                        sheet.inputBar.invalidate();
                        sheet.sheetView.invalidate();
                    } else {
                        // The cell's own key when it has a comment, else the first free key.
                        Cell commented = sheet.sheetView.cells[sheet.sheetView.selectedRow][sheet.sheetView.selectedColumn];
                        short key = commented != null && commented.commentIndex >= 0 ? commented.commentIndex : 0;
                        while ((commented == null || key != commented.commentIndex) && sheet.sheetView.comments.containsKey(Short.valueOf(key))) key++;
                        sheet.sheetView.comments.put(Short.valueOf(key), new CellComment(key, sheet.inputBar.text, sheet.sheetView.selectedColumn, sheet.sheetView.selectedRow));
                        // After storing, the label goes back to the cell index and the input bar
                        // reloads the cell, showing non-empty displayText, otherwise value,
                        // otherwise nothing.
                        sheet.cellNameLabel.setText(sheet.sheetView.getIndex());
                        sheet.inputBar.resetFormatting();
                        if (sheet.sheetView.cells[sheet.sheetView.selectedRow][sheet.sheetView.selectedColumn] != null) {
                            if (sheet.sheetView.cells[sheet.sheetView.selectedRow][sheet.sheetView.selectedColumn].displayText == null || sheet.sheetView.cells[sheet.sheetView.selectedRow][sheet.sheetView.selectedColumn].displayText.length() <= 0) {
                                if (sheet.sheetView.cells[sheet.sheetView.selectedRow][sheet.sheetView.selectedColumn].value != null) {
                                    sheet.inputBar.settext(sheet.sheetView.cells[sheet.sheetView.selectedRow][sheet.sheetView.selectedColumn].value);
                                } else {
                                    sheet.inputBar.settext("");
                                }
                            } else {
                                sheet.inputBar.settext(sheet.sheetView.cells[sheet.sheetView.selectedRow][sheet.sheetView.selectedColumn].displayText);
                            }
                            // A bgColor of -1 leaves the input bar's background as it was.
                            if (sheet.sheetView.cells[sheet.sheetView.selectedRow][sheet.sheetView.selectedColumn].bgColor != -1) {
                                sheet.inputBar.backColor = sheet.sheetView.cells[sheet.sheetView.selectedRow][sheet.sheetView.selectedColumn].bgColor;
                                sheet.inputBar.setBackgroundColor(sheet.inputBar.backColor);
                            }
                            if (sheet.inputBar.text.length() > 0) {
                                // Span states are restored over the whole reloaded text, and the
                                // cursor is then put at its end.
                                sheet.inputBar.restoreSpanStates(sheet.inputBar.text.length(), false);
                            }
                            sheet.inputBar.setSelection(sheet.inputBar.text.length(), sheet.inputBar.text.length());
                        } else {
                            // A comment on an empty cell needs a Cell object to hold commentIndex,
                            // so one is created here.
                            sheet.sheetView.cells[sheet.sheetView.selectedRow][sheet.sheetView.selectedColumn] = new Cell(sheet.sheetView.selectedColumn, sheet.sheetView.selectedRow);
                            sheet.inputBar.settext("");
                        }
                        sheet.sheetView.cells[sheet.sheetView.selectedRow][sheet.sheetView.selectedColumn].commentIndex = key;
                        // setCell is called again with the cell's current text (non-empty
                        // displayText, else value) and colour, so the sheet view takes the cell
                        // with its new commentIndex.
                        sheet.sheetView.setCell(sheet.sheetView.cells[sheet.sheetView.selectedRow][sheet.sheetView.selectedColumn].displayText != null && sheet.sheetView.cells[sheet.sheetView.selectedRow][sheet.sheetView.selectedColumn].displayText.length() > 0 ? sheet.sheetView.cells[sheet.sheetView.selectedRow][sheet.sheetView.selectedColumn].displayText : sheet.sheetView.cells[sheet.sheetView.selectedRow][sheet.sheetView.selectedColumn].value, sheet.sheetView.cells[sheet.sheetView.selectedRow][sheet.sheetView.selectedColumn].bgColor, sheet.sheetView.selectedRow, sheet.sheetView.selectedColumn);
                        sheet.inputBar.invalidate();
                        sheet.sheetView.invalidate();
                    }
                } else if (sheet.lastName.indexOf("Header") != -1) {
                    // headerFooterSection picks the section. Any other value writes nothing, but the editor
                    // is still reloaded.
                    if (sheet.headerFooterSection.equals("Left")) {
                        sheet.workbook.setHeaderLeft(sheet.sheetView.sheetIndex, sheet.inputBar.text.toString());
                    } else if (sheet.headerFooterSection.equals("Center")) {
                        sheet.workbook.setHeaderCenter(sheet.sheetView.sheetIndex, sheet.inputBar.text.toString());
                    } else if (sheet.headerFooterSection.equals("Right")) {
                        sheet.workbook.setHeaderRight(sheet.sheetView.sheetIndex, sheet.inputBar.text.toString());
                    }
                    // As in the comment branch, the editor returns to the selected cell
                    // afterwards. An empty cell also sets the bar's background to -1.
                    sheet.cellNameLabel.setText(sheet.sheetView.getIndex());
                    sheet.inputBar.resetFormatting();
                    if (sheet.sheetView.cells[sheet.sheetView.selectedRow][sheet.sheetView.selectedColumn] != null) {
                        if (sheet.sheetView.cells[sheet.sheetView.selectedRow][sheet.sheetView.selectedColumn].displayText == null || sheet.sheetView.cells[sheet.sheetView.selectedRow][sheet.sheetView.selectedColumn].displayText.length() <= 0) {
                            if (sheet.sheetView.cells[sheet.sheetView.selectedRow][sheet.sheetView.selectedColumn].value != null) {
                                sheet.inputBar.settext(sheet.sheetView.cells[sheet.sheetView.selectedRow][sheet.sheetView.selectedColumn].value);
                            } else {
                                sheet.inputBar.settext("");
                            }
                        } else {
                            sheet.inputBar.settext(sheet.sheetView.cells[sheet.sheetView.selectedRow][sheet.sheetView.selectedColumn].displayText);
                        }
                        if (sheet.sheetView.cells[sheet.sheetView.selectedRow][sheet.sheetView.selectedColumn].bgColor != -1) {
                            sheet.inputBar.backColor = sheet.sheetView.cells[sheet.sheetView.selectedRow][sheet.sheetView.selectedColumn].bgColor;
                            sheet.inputBar.setBackgroundColor(sheet.inputBar.backColor);
                        }
                        if (sheet.inputBar.text.length() > 0) {
                            sheet.inputBar.restoreSpanStates(sheet.inputBar.text.length(), false);
                        }
                        sheet.inputBar.setSelection(sheet.inputBar.text.length(), sheet.inputBar.text.length());
                    } else {
                        sheet.inputBar.settext("");
                        sheet.inputBar.setBackgroundColor(-1);
                    }
                    sheet.inputBar.invalidate();
                    sheet.sheetView.invalidate();
                } else if (sheet.lastName.equals("Footer")) {
                    if (sheet.headerFooterSection.equals("Left")) {
                        sheet.workbook.setFooterLeft(sheet.sheetView.sheetIndex, sheet.inputBar.text.toString());
                    } else if (sheet.headerFooterSection.equals("Center")) {
                        sheet.workbook.setFooterCenter(sheet.sheetView.sheetIndex, sheet.inputBar.text.toString());
                    } else if (sheet.headerFooterSection.equals("Right")) {
                        sheet.workbook.setFooterRight(sheet.sheetView.sheetIndex, sheet.inputBar.text.toString());
                    }
                    // The footer branch repeats the header reload, except that it repaints the
                    // whole view rather than the sheet view and leaves the bar's background
                    // unchanged for an empty cell.
                    sheet.cellNameLabel.setText(sheet.sheetView.getIndex());
                    sheet.inputBar.resetFormatting();
                    if (sheet.sheetView.cells[sheet.sheetView.selectedRow][sheet.sheetView.selectedColumn] != null) {
                        if (sheet.sheetView.cells[sheet.sheetView.selectedRow][sheet.sheetView.selectedColumn].displayText == null || sheet.sheetView.cells[sheet.sheetView.selectedRow][sheet.sheetView.selectedColumn].displayText.length() <= 0) {
                            if (sheet.sheetView.cells[sheet.sheetView.selectedRow][sheet.sheetView.selectedColumn].value != null) {
                                sheet.inputBar.settext(sheet.sheetView.cells[sheet.sheetView.selectedRow][sheet.sheetView.selectedColumn].value);
                            } else {
                                sheet.inputBar.settext("");
                            }
                        } else {
                            sheet.inputBar.settext(sheet.sheetView.cells[sheet.sheetView.selectedRow][sheet.sheetView.selectedColumn].displayText);
                        }
                        if (sheet.sheetView.cells[sheet.sheetView.selectedRow][sheet.sheetView.selectedColumn].bgColor != -1) {
                            sheet.inputBar.backColor = sheet.sheetView.cells[sheet.sheetView.selectedRow][sheet.sheetView.selectedColumn].bgColor;
                            sheet.inputBar.setBackgroundColor(sheet.inputBar.backColor);
                        }
                        if (sheet.inputBar.text.length() > 0) {
                            sheet.inputBar.restoreSpanStates(sheet.inputBar.text.length(), false);
                        }
                        sheet.inputBar.setSelection(sheet.inputBar.text.length(), sheet.inputBar.text.length());
                    } else {
                        sheet.inputBar.settext("");
                    }
                    sheet.inputBar.invalidate();
                    sheet.invalidate();
                } else if (sheet.lastName.equals("Chart Title")) {
                    // Empty input writes placeholder text into the existing title buffer instead
                    // of replacing the buffer.
                    if (sheet.inputBar.text.length() != 0) {
                        sheet.sheetView.chart.titleText = sheet.inputBar.text;
                    } else {
                        sheet.sheetView.chart.titleText.replace(0, sheet.sheetView.chart.titleText.length(), "Tap to edit...");
                    }
                    // The width is the chart's unzoomed width (its columns, at least 360) less its 20 px margins.
                    sheet.sheetView.chart.titleLayout = new DynamicLayout(sheet.sheetView.chart.titleText, sheet.sheetView.chart.titlePaint, (int) (Math.max((sheet.sheetView.colPositions[sheet.sheetView.chart.endCol + 1] - sheet.sheetView.colPositions[sheet.sheetView.chart.startCol]) / sheet.sheetView.zoom, 360.0f) - 40.0f), Layout.Alignment.ALIGN_NORMAL, 0.0f, 0.0f, true);
                    sheet.cellNameLabel.setText(sheet.sheetView.getIndex());
                    sheet.inputBar.resetFormatting();
                    if (sheet.sheetView.cells[sheet.sheetView.selectedRow][sheet.sheetView.selectedColumn] != null) {
                        if (sheet.sheetView.cells[sheet.sheetView.selectedRow][sheet.sheetView.selectedColumn].displayText == null || sheet.sheetView.cells[sheet.sheetView.selectedRow][sheet.sheetView.selectedColumn].displayText.length() <= 0) {
                            if (sheet.sheetView.cells[sheet.sheetView.selectedRow][sheet.sheetView.selectedColumn].value != null) {
                                sheet.inputBar.settext(sheet.sheetView.cells[sheet.sheetView.selectedRow][sheet.sheetView.selectedColumn].value);
                            } else {
                                sheet.inputBar.settext("");
                            }
                        } else {
                            sheet.inputBar.settext(sheet.sheetView.cells[sheet.sheetView.selectedRow][sheet.sheetView.selectedColumn].displayText);
                        }
                        if (sheet.sheetView.cells[sheet.sheetView.selectedRow][sheet.sheetView.selectedColumn].bgColor != -1) {
                            sheet.inputBar.backColor = sheet.sheetView.cells[sheet.sheetView.selectedRow][sheet.sheetView.selectedColumn].bgColor;
                            sheet.inputBar.setBackgroundColor(sheet.inputBar.backColor);
                        }
                    } else {
                        sheet.inputBar.settext("");
                        sheet.inputBar.setBackgroundColor(-1);
                    }
                    // Unlike in the header and footer branches, span restoration and cursor
                    // placement here run even when the cell is empty.
                    if (sheet.inputBar.text.length() > 0) {
                        sheet.inputBar.restoreSpanStates(sheet.inputBar.text.length(), false);
                    }
                    sheet.inputBar.setSelection(sheet.inputBar.text.length(), sheet.inputBar.text.length());
                    sheet.invalidate();
                } else {
                    // The default branch writes the bar's text and background colour into the
                    // selected cell. Recalculation runs only when the text is not blank after
                    // trimming.
                    sheet.sheetView.setCell(sheet.inputBar.text, sheet.inputBar.backColor, sheet.sheetView.selectedRow, sheet.sheetView.selectedColumn);
                    if (sheet.inputBar.text.toString().trim().length() > 0) {
                        sheet.sheetView.recalculate();
                    }
                    sheet.sheetView.invalidate();
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && sheet.resizingNameRow) {
            // During a resize the row height follows the finger's y. Moves outside 50..250 are
            // ignored, so the row keeps its last in-range height.
            if (!(event.getY() < 50.0f) && !(event.getY() > 250.0f)) {
                sheet.nameRow.setLayoutParams(new LinearLayout.LayoutParams(-1, (int) event.getY()));
                // The minimum height is set as well, so layout keeps the row at least at the
                // dragged height.
                sheet.nameRow.setMinimumHeight((int) event.getY());
                sheet.nameRow.invalidate();
            }
        } else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            // ACTION_OUTSIDE resets the colour and returns false. It is the only path that does
            // not consume the event.
            sheet.cellNameLabel.setBackgroundColor(Color.LTGRAY);
            return false;
        }
        // Every other event, including a MOVE with no resize in progress, is reported as handled.
        return true;
    }
}
