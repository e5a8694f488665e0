package jalraBex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The page: its layers from the bottom up, then the text tool's text. While a GradientEditor
 * shows, the page hands it draw and touch.
 */
public class CanvasView extends View {
	public static CanvasView current;
	int pageWidth = 480, pageHeight = 600;
	final List<PaintLayer> layers = new ArrayList<PaintLayer>();
	final PageGrid grid;
	final TextTool textTool;
	GradientEditor gradientEditor;
	/** Where the text is drawn on the page. */
	int textX = 20, textY = 20;
	/** During playback, how many layers show; -1 = all. */
	int shown = -1;

	public CanvasView(Context context, TextTool textTool) {
		super(context);
		current = this;
		this.textTool = textTool;
		grid = new PageGrid(context, this);
		layers.add(new CheckerboardLayer());
	}

	@Override
	protected void onMeasure(int w, int h) {
		setMeasuredDimension(pageWidth, pageHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (gradientEditor != null) {
			gradientEditor.draw(canvas);
			return;
		}
		canvas.save();
		canvas.clipRect(0, 0, pageWidth, pageHeight);
		drawPage(canvas);
		canvas.restore();
	}

	void drawPage(Canvas canvas) {
		for (int i = 0; i < layers.size() && (shown < 0 || i < shown); i++) layers.get(i).draw(canvas);
		Layout text = textTool.getLayout();
		if (text != null && textTool.length() > 0) {
			canvas.save();
			canvas.translate(textX, textY);
			text.draw(canvas);
			canvas.restore();
		}
	}

	/** The page as a picture. */
	Bitmap render() {
		Bitmap page = Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.ARGB_8888);
		page.eraseColor(Color.WHITE);
		drawPage(new Canvas(page));
		return page;
	}

	void addLayer(PaintLayer layer) {
		layer.prepare();
		layers.add(layer);
		PaintPanel.instance.document.saved = false;
		invalidate();
	}

	public void resize(float w, float h) {
		pageWidth = (int) w;
		pageHeight = (int) h;
		PaintPanel.instance.document.saved = false;
		requestLayout();
		grid.requestLayout();
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (gradientEditor == null) return false;
		gradientEditor.handleTouch(event);
		invalidate();
		return true;
	}
}
