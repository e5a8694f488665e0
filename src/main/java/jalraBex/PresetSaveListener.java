package jalraBex;


class PresetSaveListener extends sibling.android.ui.NameInputListener
{
	final PresetMenuListener parent;
	PresetSaveListener(PresetMenuListener parent)
	{
		super();
		this.parent = parent;
	}
	@Override
	public void onInput(String name)
	{
		// A null name saves nothing. The font file loses its last four characters, so "Serif.ttf"
		// is stored as "Serif". A null file or "Default" is stored as "Default".
		if(name != null)
		{
			parent.owner.presetStore.addPreset(name, new StylePreset(name, parent.owner.paintView.textTool.fontFile == null ? "Default" :( parent.owner.paintView.textTool.fontFile.equals("Default") ? parent.owner.paintView.textTool.fontFile :  parent.owner.paintView.textTool.fontFile.substring(0,parent.owner.paintView.textTool.fontFile.length() - 4)), parent.owner.paintView.textTool.bold, parent.owner.paintView.textTool.underline, parent.owner.paintView.textTool.italic, parent.owner.paintView.textTool.strikethrough, parent.owner.paintView.textTool.textSize, parent.owner.paintView.textTool.textColor, parent.owner.paintView.textTool.highlightColor), parent.owner.context);
		}
	}
}
