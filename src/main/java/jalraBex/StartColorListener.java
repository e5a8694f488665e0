/*
 * Unless the pick code is -11, stores the picked colour as the gradient's start colour, rebuilds
 * the shader and redraws the canvas.
 */
package jalraBex;

class StartColorListener extends sibling.android.ui.ColorPickListener
{
	final GradientEditor owner;
	StartColorListener(GradientEditor owner)
	{
		super();
		this.owner = owner;
	}
	@Override
	public void onColorPicked(int code, int color)
	{
		
		if(code != -11)
		{
			owner.gradient.startColor = color;
			owner.updateShader();
			CanvasView.current.invalidate();
		}
	}
}
