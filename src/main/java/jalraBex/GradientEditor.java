/*
 * Runs an on-canvas editor for a two-colour gradient held in a GradientShape. draw fills the
 * canvas with the gradient and places a start handle at (left, top), an end handle at (left,
 * bottom), and approve and cancel icons in the bottom-right corner. handleTouch uses a down event
 * to pick an icon or a handle, moves the held handle's y on move events and drops the hold on up.
 * Two handle taps within 500 ms open a swatch popup whose listener writes the colour back. Every
 * change to the shape must be followed by updateShader so backgroundPaint matches it.
 */
package jalraBex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.view.MotionEvent;

import sibling.android.Office.R;

public class GradientEditor
{
	private Context context;
	private Paint backgroundPaint, iconPaint;
	/**
	 * height bounds the end handle while dragging; radius scales the swatch popup's position and
	 * size.
	 */
	private final int height, radius;
	private Bitmap startIcon, endIcon, approveIcon, cancelIcon;
	/**
	 * Handle size comes from the start icon, the approve icon sits at (rightX, bottomY), and the
	 * cancel icon sits 10 pixels to the left of it.
	 */
	private final int handleWidth, handleHeight, rightX, bottomY, cancelX;
	GradientShape gradient;
	/**
	 * 0 while no handle is held, 1 for the start handle, 2 for the end handle.
	 */
	private byte dragMode;
	private GradientListener listener;
	/**
	 * Time of the last handle tap in ms. It is set to 0 after a popup opens, so the next tap
	 * starts a new pair.
	 */
	private long lastTapTime;
	public GradientEditor(Context context, int startColor, int endColor, int width, int height, int radius, boolean vertical, GradientListener listener)
	{
		this.context = context;
		this.height = height;
		this.radius = radius;
		backgroundPaint = new Paint();
		this.listener = listener;
		iconPaint = new Paint();
		startIcon = BitmapFactory.decodeResource(context.getResources(),R.raw.act);
		endIcon = BitmapFactory.decodeResource(context.getResources(),R.raw.pptrotate);
		approveIcon = BitmapFactory.decodeResource(context.getResources(),R.raw.filehandleraprroved);
		cancelIcon = BitmapFactory.decodeResource(context.getResources(),R.raw.filehandlermcancel);
		handleWidth = startIcon.getWidth();
		handleHeight = startIcon.getHeight();
		rightX = width - approveIcon.getWidth();
		bottomY = height - approveIcon.getHeight();
		cancelX = rightX - cancelIcon.getWidth() - 10;
		gradient = new GradientShape();
		// The handles are centred horizontally, with the start handle one handle height above the
		// middle and the end handle half a handle height below it. For example, height 400 and
		// 40-pixel handles give top 160 and bottom 220.
		gradient.left = width/2 - handleWidth/2;
		gradient.top = height / 2 - handleHeight;
		gradient.bottom = height / 2 + handleHeight / 2;
		gradient.startColor = startColor;
		gradient.endColor = endColor;
		gradient.vertical = vertical;
		updateShader();
	}
	public GradientEditor(Context context,int width, int height, int radius, boolean vertical, GradientListener listener)
	{
		this(context, Color.WHITE, Color.BLACK, width, height, radius, vertical, listener);
	}
	/**
	 * Vertical gives a linear gradient from (left, top) to (left, bottom). Otherwise it is a
	 * radial gradient centred at (left, top) whose radius is bottom minus top. CLAMP holds the end
	 * colours beyond the ends.
	 */
	public static Paint createGradientPaint(GradientShape gradient){
		Paint paint = new Paint();
		if(gradient.vertical)
			paint.setShader(new LinearGradient(gradient.left, gradient.top, gradient.left, gradient.bottom, gradient.startColor, gradient.endColor, Shader.TileMode.CLAMP));
		else
			paint.setShader(new RadialGradient(gradient.left, gradient.top, gradient.bottom - gradient.top, gradient.startColor, gradient.endColor, Shader.TileMode.CLAMP));
		return paint;
	}
	/**
	 * Uses the same shader choice as createGradientPaint, applied to the editor's own background
	 * paint.
	 */
	final void updateShader(){
		if(gradient.vertical)
			backgroundPaint.setShader(new LinearGradient(gradient.left, gradient.top, gradient.left, gradient.bottom, gradient.startColor, gradient.endColor, Shader.TileMode.CLAMP));
		else
			backgroundPaint.setShader(new RadialGradient(gradient.left, gradient.top, gradient.bottom - gradient.top, gradient.startColor, gradient.endColor, Shader.TileMode.CLAMP));
	}
	public GradientShape getGradient(){
		return gradient;
	}
	public void draw(Canvas canvas){
		// The gradient covers the whole canvas first so the icons are drawn on top of it.
		canvas.drawPaint(backgroundPaint);
		canvas.drawBitmap(startIcon, gradient.left, gradient.top, iconPaint);
		canvas.drawBitmap(endIcon, gradient.left, gradient.bottom, iconPaint);
		canvas.drawBitmap(approveIcon, rightX, bottomY, iconPaint);
		canvas.drawBitmap(cancelIcon, cancelX, bottomY, iconPaint);
	}
	public void handleTouch(MotionEvent event)
	{
		if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
			// Icons are tested before the handles, and approve before cancel. Because cancelX lies
			// left of rightX, a bottom-band touch right of rightX counts as approve.
			if (event.getX() > rightX && event.getY() > bottomY){
				listener.onGradientChosen(getGradient());
			}else if (event.getX() > cancelX && event.getY() > bottomY){
				// Cancel reports null in place of the gradient.
				listener.onGradientChosen(null);
			}else if (event.getX() < gradient.left + handleWidth
					&& gradient.left < event.getX()
					&& event.getY() < gradient.top + handleHeight
					&& gradient.top < event.getY())
			{
				// The start-handle test uses the strict bounds of its icon. The end-handle test
				// below allows a margin of one handle size on each side of (left, bottom).
				dragMode = 1;
			 	// lastTapTime is shared by both handles, so a tap on either handle less than 500
			 	// ms after the last one opens the popup below the tapped handle, shifted by the
			 	// view's screen y.
			 	if(System.currentTimeMillis() - lastTapTime < 500)
			 	{
			 		int[] l = new int[2];
			 		CanvasView.current.getLocationOnScreen(l);
			 		(new valdeDex.SwatchPopup(context,0,radius, new StartColorListener(this))).show(gradient.left + radius*4, l[1] + gradient.top + 50, radius*9, radius, radius);
			 		lastTapTime = 0;
			 	}
			 	else
			 	{
			 		lastTapTime = System.currentTimeMillis();
			 	}
			}
			else if (event.getX() - handleWidth < gradient.left
					&& gradient.left < event.getX() + handleWidth
					&& event.getY() - handleHeight < gradient.bottom
					&& gradient.bottom < event.getY() + handleHeight)
			{
				dragMode = 2;
				if(System.currentTimeMillis() - lastTapTime < 500)
			 	{
			 		int[] l = new int[2];
			 		CanvasView.current.getLocationOnScreen(l);
			 		(new valdeDex.SwatchPopup(context,0,radius, new EndColorListener(this))).show(gradient.left + radius*4, l[1] + gradient.bottom + 50, radius*9, radius, radius);
			 		lastTapTime = 0;
			 	}
			 	else
			 	{
			 		lastTapTime = System.currentTimeMillis();
			 	}
			}
		}
		else if (event.getAction() == MotionEvent.ACTION_MOVE)
		{

			if (dragMode == 1)
			{
				// The start handle centres on the finger, stays at or below 0 and keeps a gap from
				// the end handle. For example, bottom 220, 40-pixel handles and finger y 210 give
				// 190, which is clamped to 178.
				gradient.top = (int)event.getY() - handleHeight/2;
				if(gradient.top < 0)gradient.top = 0;
				if(gradient.top + handleHeight > gradient.bottom) gradient.top = gradient.bottom - 2 - handleHeight;
				updateShader();
			}
			else if (dragMode == 2)
			{
				// The height clamp runs last, so it wins over the gap rule. For example, height
				// 400, 40-pixel handles and finger y 420 give 400, which is clamped to 360.
				gradient.bottom = (int)event.getY() - handleHeight/2;
				if(gradient.bottom - handleHeight < gradient.top) gradient.bottom = gradient.top + 2 + handleHeight;
				if(gradient.bottom + handleHeight > height) gradient.bottom = height - handleHeight;
				updateShader();
			}

		}
		else if (event.getAction() == MotionEvent.ACTION_UP)
		{
			// With the mode cleared, later move events drag nothing until a handle is hit again.
			dragMode = 0;
		}
	}
	public void release()
	{
		// Any failure while recycling is ignored. Every reference is dropped, so the editor must
		// not draw or take touches after this.
		try{startIcon.recycle();endIcon.recycle();approveIcon.recycle();cancelIcon.recycle();
		}catch(Throwable e) {}
		startIcon = null;
		endIcon = null;
		approveIcon = null;
		iconPaint = null;
		cancelIcon = null;
		backgroundPaint = null;
		gradient = null;
		listener = null;
		context = null;
		System.gc();
	}
}
