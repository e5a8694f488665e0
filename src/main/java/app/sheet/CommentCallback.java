/*
 * Receives the comment dialog's text. Null only clears commentDialog; otherwise the input bar's
 * formatting is reset, its text is replaced, the caret and span states move to the end, and the
 * label reads Comment.
 */
package app.sheet;

import sibling.android.ui.CommentInputCallback;

class CommentCallback extends CommentInputCallback
{
	final CommentTouchListener host;
	CommentCallback(final CommentTouchListener host){this.host = host;}

	@Override
	public void onCommentEntered(final CharSequence c)
	{
		if(c == null) host.host.commentDialog = null;
		else
		{
			host.host.inputBar.resetFormatting();
			host.host.inputBar.settext(c);
			host.host.inputBar.setSelection(host.host.inputBar.text.length());
			host.host.inputBar.restoreSpanStates(host.host.inputBar.text.length(), false);
			host.host.cellNameLabel.setText("Comment");
			host.host.invalidate();
		}
	}
}
