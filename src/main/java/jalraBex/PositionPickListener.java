package jalraBex;

import sibling.android.Office.R;

class PositionPickListener extends PositionCallback
{
	final SettingsTouchListener parent;
	PositionPickListener(SettingsTouchListener parent)
	{
		super();
		this.parent = parent;
	}
	@Override
	public void onPositionPicked(float left, float top)
	{
		parent.owner.sizePopup = null;
		parent.owner.settingsButton.setBackgroundResource(R.raw.settings);
		// A left of -1 leaves the page size unchanged. The popup reference and button image are
		// reset either way.
		if(left != -1)
		{
			System.gc();
			parent.owner.paintView.resize(left, top);
		}
	}
}
