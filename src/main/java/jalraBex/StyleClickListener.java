package jalraBex;

import android.view.View;

/** Bold, italic, underline or strike (code 0-3): switches it for the selection, or for new typing. */
class StyleClickListener implements View.OnClickListener {
	final PaintPanel owner;
	private final int code;

	StyleClickListener(PaintPanel owner, int code) {
		this.owner = owner;
		this.code = code;
	}

	@Override
	public void onClick(View v) {
		int c = owner.styleOn[code] ? code + 4 : code;
		TextTool tool = owner.paintView.textTool;
		if (tool.selectionMode) tool.applySelectionStyle(c);
		else tool.applyStyle(c);
		PaintPanel.setbut(c);
		owner.paintView.invalidate();
	}
}
