package jalraBex;

import sibling.android.Office.R;

class PageSizeListener extends PageSizeCallback
{
	final SettingsTouchListener parent;
	PageSizeListener(SettingsTouchListener parent)
	{
		super();
		this.parent = parent;
	}
	@Override
	public void onPageSizePicked(float width, float height)
	{
		parent.owner.sizePopup = null;
		parent.owner.settingsButton.setBackgroundResource(R.raw.settings);
		// A width of -1 leaves the page size unchanged. The popup reference and button image are
		// reset either way.
		if(width != -1)
		{
			System.gc();
			parent.owner.paintView.resize(width, height);
		}
	}
}
