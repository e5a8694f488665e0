/*
 * Handles the overwrite prompt's No button by closing the confirm dialog and clearing menuPanel,
 * which leaves the save chooser open for another name.
 */
package app.sheet;

import android.view.View;

class OverwriteNoListener implements View.OnClickListener
{
	final SaveAsCallback host;
	OverwriteNoListener(final SaveAsCallback host){this.host = host;}

	@Override
	public void onClick(final View arg0)
	{
		host.host.host.menuPanel.dismiss();
		host.host.host.menuPanel = null;
	}
}
