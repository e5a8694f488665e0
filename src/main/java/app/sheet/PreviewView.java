/*
 * Draws the color preview by filling ExcelView.clipRect with colorPaint and then painting
 * scaledBitmap at the top-left corner over it, so the frame bitmap sits on top of the color.
 */
package app.sheet;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

class PreviewView extends View {
    final ExcelView excelView;

    PreviewView(ExcelView excelView, Context context) {
        super(context);
        this.excelView = excelView;
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawRect(this.excelView.clipRect, this.excelView.colorPaint);
        canvas.drawBitmap(this.excelView.scaledBitmap, 0.0f, 0.0f, null);
    }
}
