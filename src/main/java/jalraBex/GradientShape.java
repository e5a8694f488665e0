package jalraBex;

import android.graphics.Canvas;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * A gradient layer. When vertical, it draws a linear gradient from (left, top) down to (left,
 * bottom). Otherwise it draws a radial gradient centred at (left, top) with radius bottom minus
 * top.
 */
public class GradientShape implements PaintLayer{
	public int left, top, bottom, startColor, endColor;
	public boolean vertical;
	private android.graphics.Paint paint;
	@Override
	 public void prepare()
	 {
		paint = GradientEditor.createGradientPaint(this);
	 }
	 @Override
	 public void draw(Canvas canvas)
	 {
		 try{
		 // paint exists only after prepare or load. Drawing before that fails, and the failure is
		 // ignored.
		 canvas.drawPaint(paint);
		 }catch(Throwable e) {}
	 }
	 /**
		 * Writes the layer information to the given stream.
	    * 
	    * @param savedata
	    * the output stream to write the data to.
	    * @throws IOException
	    * thrown if there is an io exception while writing the data
	    */
	   @Override
	   public void save(ByteArrayOutputStream savedata) throws IOException
	   {
	   	// The record holds two type bytes, a 4-byte body length, then a 21-byte body of five ints
	   	// and one flag byte (5 × 4 + 1).
	   	savedata.write(0);
	   	savedata.write(2);
	   	ByteArrayOutputStream cache = new ByteArrayOutputStream();
	   	cache.write(ByteCodec.toBytes(top));
	   	cache.write(ByteCodec.toBytes(left));
	   	cache.write(ByteCodec.toBytes(bottom));
	   	cache.write(ByteCodec.toBytes(startColor));
	   	cache.write(ByteCodec.toBytes(endColor));
	   	cache.write(vertical ? 1 : 0);
	   	cache.flush();
	   	savedata.write(ByteCodec.toBytes(cache.size()));
	   	savedata.write(cache.toByteArray());
	   }

	 @Override
	 public void load(InputStream loaddata) throws IOException 
	 {
			// Reading starts at the length field, because the two type bytes written by save are
			// not read here. Each int is read as 4 big-endian bytes.
			java.io.DataInputStream in = new java.io.DataInputStream(loaddata);
			byte[] bytes = new byte[4]; // block length
	      in.readFully(bytes);
	      int length = ByteBuffer.wrap(bytes).getInt();
	      if(length < 21)
	    	  throw new IOException("Invalid gradient block length: " + length);
	      bytes = new byte[21];
	      in.readFully(bytes);
	      // Bytes beyond the 21 known ones are skipped, stopping early if skip makes no progress.
	      long remaining = length - 21L;
	      while(remaining > 0)
	      {
	    	  long skipped = loaddata.skip(remaining);
	    	  if(skipped <= 0)
	    		  break;
	    	  remaining -= skipped;
	      }
	      top = ByteBuffer.wrap(bytes, 0, 4).getInt();
	      left = ByteBuffer.wrap(bytes, 4, 4).getInt();
	      bottom = ByteBuffer.wrap(bytes, 8, 4).getInt();
	      startColor = ByteBuffer.wrap(bytes, 12, 4).getInt();
	      endColor = ByteBuffer.wrap(bytes, 16, 4).getInt();
	      // Only a flag byte of exactly 1 means vertical.
	      vertical = bytes[20] == 1;
	      paint = GradientEditor.createGradientPaint(this);
	 }
	 public void recycle() 
	 {
		 paint = null;
	 }
	 public void release()
	 {
			paint = null;
	 }
	 /** A copy with the same gradient; prepare() must run on it before it draws. */
	 public PaintLayer copy()
	 {
		 GradientShape g = new GradientShape();
		 g.left = left;
		 g.top = top;
		 g.bottom = bottom;
		 g.startColor = startColor;
		 g.endColor = endColor;
		 g.vertical = vertical;
		 return g;
	 }
}
