package jalraBex;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CheckerboardLayer implements PaintLayer
{
	private Paint paint;
	private boolean toggle;
	private boolean rowToggle;
	private short x;
	private short y;
	public CheckerboardLayer()
	{
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(false);
	}
	public void prepare()
	{
		
	}
	public void draw(Canvas canvas) 
	{
		// Fills the page with 20-pixel squares in alternating white and light grey. The start
		// colour flips for each column so neighbours differ. x and y are shorts, so page sizes
		// must stay below 32767. Each draw starts on the same colour.
		rowToggle = false;
		for (x = 0; x < CanvasView.current.pageWidth; x += 20)
		{
			toggle = rowToggle;
			for (y = 0; y < CanvasView.current.pageHeight; y += 20)
			{
				if (toggle)
					paint.setColor(Color.WHITE);
				else
					paint.setColor(Color.LTGRAY);
				toggle = !toggle;
				canvas.drawRect(x, y, x + 20, y + 20, paint);
			}
			rowToggle = !rowToggle;
		}
	}
	@Override
	public void save(ByteArrayOutputStream savedata) throws IOException
	{
		// Only the two-byte type header is written, with no body, and load reads nothing back.
		savedata.write(0);
		savedata.write(4);
		savedata.flush();
	}
	public void load(InputStream loaddata)
	{
		
	}
	public void recycle()
	{
		paint = null;
	}
	public PaintLayer copy()
	{
		return new CheckerboardLayer();
	}
	public Object clone()
	{
		return copy();
	}
	
}
