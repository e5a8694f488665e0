package sibling.android.Office;

import android.view.View;

/**
 * Declining the overwrite clears the pending flags and closes only the confirm dialog. The name
 * dialog stays open so another name can be entered.
 */
class OverwriteCancelListener2  implements View.OnClickListener 
{
	final FileNameListener2 listener;
	
	OverwriteCancelListener2(FileNameListener2 listenerT)
	{
		this.listener=listenerT;
	}

	@Override
	public void onClick(View nonesense)
    {
		this.listener.host.owner.pendingSave=false;
        this.listener.host.owner.pendingExit=false;
        this.listener.host.owner.pendingExport=false;
        this.listener.host.owner.confirmDialog.dismiss();
        this.listener.host.owner.confirmDialog=null; 
	}
}
