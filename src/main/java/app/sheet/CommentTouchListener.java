/*
 * Opens a comment dialog for the selected cell when the comment button is released, and swaps the
 * button's icon on press and release. The dialog is prefilled with the cell's existing comment and
 * reports to CommentCallback.
 */
package app.sheet;

import android.view.MotionEvent;
import android.view.View;

import sibling.android.Office.R;
import sibling.android.ui.CommentDialog;

class CommentTouchListener implements View.OnTouchListener
{
	final ExcelView host;
	CommentTouchListener(final ExcelView host){this.host = host;}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		boolean finishedHandling = false;

		if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
			host.commentButton.setBackgroundResource(R.raw.commenton);
			finishedHandling = true;
		}
		else if(event.getAction() == MotionEvent.ACTION_UP)
		{
			CharSequence k = null;
			// k stays null, which gives an empty dialog, when the selected cell is null, the sheet
			// has no comment table, or the cell's commentIndex cast to short finds no entry;
			// otherwise k is that CellComment's text.
			if(host.sheetView.cells[host.sheetView.selectedRow][host.sheetView.selectedColumn] != null && host.sheetView.comments != null && host.sheetView.comments.get((short)(host.sheetView.cells[host.sheetView.selectedRow][host.sheetView.selectedColumn].commentIndex)) != null) k = ((CellComment)host.sheetView.comments.get((short)(host.sheetView.cells[host.sheetView.selectedRow][host.sheetView.selectedColumn].commentIndex))).text;
			host.commentDialog = new CommentDialog(host.context, k, new CommentCallback(this));
			host.commentDialog.show();
			host.commentButton.setBackgroundResource(R.raw.comment);
			System.gc();
			host.dirtyFlag = false;
			finishedHandling = true;
		}
		else
		{
			// Other actions restore the icon and clear dirtyFlag but are not consumed.
			host.commentButton.setBackgroundResource(R.raw.comment);
			System.gc();
			host.dirtyFlag = false;
		}

		return(finishedHandling);
	}
}
