/*
 * Acts on an entry picked from the preset menu. A null name drops the menu reference. "Add Style
 * To Pressets" asks for a name through an input dialog whose PresetSaveListener stores the current
 * style; this is refused in selection mode. "Clear Style" resets the style. A name containing
 * "#$%" removes a stored preset. Any other name is looked up in owner.presetStore and applied to
 * either the selection or the text tool, and the toolbar controls are updated to match.
 */
package jalraBex;

import android.graphics.Color;
import android.widget.Toast;


class PresetMenuListener extends sibling.android.ui.NameInputListener
{
	final PaintPanel owner;
	PresetMenuListener(PaintPanel owner)
	{
		super();
		this.owner = owner;
	}
	@Override
	public void onInput(String name)
	{
		if(name == null)
		{
			owner.presetMenu = null;
		}
		else if(name.equals("Add Style To Pressets"))
		{
			if(owner.paintView.textTool.selectionMode)
			{
				Toast.makeText(owner.context, "Cannot Add style preset while in selection mode", Toast.LENGTH_LONG).show();
			}
			else
			{
			(new sibling.android.ui.InputDialog(owner.context, "", "Enter a name for this Preset", new PresetSaveListener(this))).show(350, 200);
			// Failures while dismissing, such as a null presetMenu, are ignored.
			try{owner.presetMenu.dismiss();owner.presetMenu = null;}catch(Throwable e){}
			}
		}
		else if(name.equals("Clear Style"))
		{
			// The menu closes on a pick only when owner.dismissMenuOnPick is set.
			if(owner.dismissMenuOnPick)try{owner.presetMenu.dismiss();owner.presetMenu = null;}catch(Throwable e){}
			if(owner.paintView.textTool.selectionMode)
			{
				// Codes 0 to 3 are used when bold, italic, underline and strikethrough are set,
				// and 4 to 7 when they are not. Clearing therefore sends 4 to 7, then resets
				// colour, size and family to black, the default size and "Default".
				owner.paintView.textTool.applySelectionStyle(4);//BOLD
				PaintPanel.setbut(4);
				owner.paintView.textTool.applySelectionStyle(5);//ITAL
				PaintPanel.setbut(5);
				owner.paintView.textTool.applySelectionStyle(7); //STRIK
				PaintPanel.setbut(7);
				owner.paintView.textTool.applySelectionStyle(6);//ULIN
				PaintPanel.setbut(6);
				
				owner.paintView.textTool.setColorSel(Color.BLACK);//COL
				owner.setColBut(Color.BLACK);
				
				owner.paintView.textTool.setTextSizeSel(owner.paintView.textTool.defaultTextSize);//FONTSIZE
				PaintPanel.setfs(owner.paintView.textTool.defaultTextSize);
				
				owner.paintView.textTool.setTextFamilySel("Default");//FAM
				PaintPanel.setfont("Default");
				// Here clearStyle runs after the selection changes, whereas applying a preset
				// calls it first.
				owner.paintView.textTool.clearStyle();
			}
			else
			{
			owner.paintView.textTool.clearStyle();
			}
		}
		else if(name.indexOf("#$%") != -1)
		{
			// substring(3) drops the first three characters, so "#$%Title" removes the preset
			// "Title".
			owner.presetStore.removePreset(name.substring(3,name.length()),owner.context);
		}
		else
		{
			if(owner.dismissMenuOnPick)try{owner.presetMenu.dismiss();owner.presetMenu = null;}catch(Throwable e){}
			// An unknown name shows an error toast and changes no style.
			StylePreset preset = owner.presetStore.presets.get(name);
			if(preset == null)
			{
				Toast.makeText(owner.context, "An error occured while trying to set this preset", Toast.LENGTH_LONG).show();
			}
			else
			{
				// The style is cleared before a preset is applied in both modes; the text-tool
				// branch clears it a second time.
				owner.paintView.textTool.clearStyle();
				// Selection mode sends each setting through applySelectionStyle and the Sel
				// setters. Otherwise the text tool's own settings change.
				if(owner.paintView.textTool.selectionMode)
				{
					//SETSEL:
					if(preset.bold)
					{
						owner.paintView.textTool.applySelectionStyle(0);
						PaintPanel.setbut(0);
					}
					else
					{
						owner.paintView.textTool.applySelectionStyle(4);
						PaintPanel.setbut(4);
					}
					if(preset.italic)
					{
						owner.paintView.textTool.applySelectionStyle(1);
						PaintPanel.setbut(1);
					}
					else
					{
						owner.paintView.textTool.applySelectionStyle(5);
						PaintPanel.setbut(5);
					}
					if(preset.underline)
					{
						owner.paintView.textTool.applySelectionStyle(2);
						PaintPanel.setbut(2);
					}
					else
					{
						owner.paintView.textTool.applySelectionStyle(6);
						PaintPanel.setbut(6);
					}
					if(preset.strikethrough)
					{
						owner.paintView.textTool.applySelectionStyle(3);
						PaintPanel.setbut(3);
					}
					else
					{
						owner.paintView.textTool.applySelectionStyle(7);
						PaintPanel.setbut(7);
					}
					// Either branch sets preset.color, because the else case runs only when it
					// equals black. The same holds for the text size check below.
					if(preset.color != Color.BLACK)
					{
						owner.paintView.textTool.setColorSel(preset.color);
						owner.setColBut(preset.color);
					}
					else
					{
						owner.paintView.textTool.setColorSel(Color.BLACK);
						owner.setColBut(Color.BLACK);
					}
					if(preset.textSize != owner.paintView.textTool.defaultTextSize)
					{
						owner.paintView.textTool.setTextSizeSel(preset.textSize);
						PaintPanel.setfs(preset.textSize);
					}
					else
					{
						owner.paintView.textTool.setTextSizeSel(owner.paintView.textTool.defaultTextSize);
						PaintPanel.setfs(owner.paintView.textTool.defaultTextSize);
					}
					// A null family, or one containing "Default" anywhere, falls back to
					// "Default".
					if(preset.fontFamily != null && preset.fontFamily.indexOf("Default") == -1)
					{
						owner.paintView.textTool.setTextFamilySel(preset.fontFamily);
						PaintPanel.setfont(preset.fontFamily);
					}
					else
					{
						owner.paintView.textTool.setTextFamilySel("Default");
						PaintPanel.setfont("Default");
					}
				}//TEXTTOOL:
				else
				{
					// Same mapping as the selection branch, using the text tool's own setters.
					owner.paintView.textTool.clearStyle();
					if(preset.bold)
					{
						owner.paintView.textTool.applyStyle(0);
						PaintPanel.setbut(0);
					}
					else
					{
						owner.paintView.textTool.applyStyle(4);
						PaintPanel.setbut(4);
					}
					if(preset.italic)
					{
						owner.paintView.textTool.applyStyle(1);
						PaintPanel.setbut(1);
					}
					else
					{
						owner.paintView.textTool.applyStyle(5);
						PaintPanel.setbut(5);
					}
					if(preset.underline)
					{
						owner.paintView.textTool.applyStyle(2);
						PaintPanel.setbut(2);
					}
					else
					{
						owner.paintView.textTool.applyStyle(6);
						PaintPanel.setbut(6);
					}
					if(preset.strikethrough)
					{
						owner.paintView.textTool.applyStyle(3);
						PaintPanel.setbut(3);
					}
					else
					{
						owner.paintView.textTool.applyStyle(7);
						PaintPanel.setbut(7);
					}
					// As above, both branches end with preset.color and preset.textSize.
					if(preset.color != Color.BLACK)
					{
						owner.paintView.textTool.setColor(preset.color);
						owner.setColBut(preset.color);
					}
					else
					{
						owner.paintView.textTool.setColor(Color.BLACK);
						owner.setColBut(Color.BLACK);
					}
					if(preset.textSize != owner.paintView.textTool.defaultTextSize)
					{
						owner.paintView.textTool.setTextsize(preset.textSize);
						PaintPanel.setfs(preset.textSize);
					}
					else
					{
						owner.paintView.textTool.setTextsize(owner.paintView.textTool.defaultTextSize);
						PaintPanel.setfs(owner.paintView.textTool.defaultTextSize);
					}
					// Same family rule: null or any name containing "Default" becomes "Default".
					if(preset.fontFamily != null && preset.fontFamily.indexOf("Default") == -1)
					{
						owner.paintView.textTool.setTextFamily(preset.fontFamily);
						PaintPanel.setfont(preset.fontFamily);
					}
					else
					{
						owner.paintView.textTool.setTextFamily("Default");
						PaintPanel.setfont("Default");
					}
				}
			}
		}
	}
}
