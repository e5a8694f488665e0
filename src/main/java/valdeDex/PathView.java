/*
 * Draws one entry's back and front paths with the host's paints, looking each path up by this
 * view's index in the host's view list.
 */
package valdeDex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.view.View;

class PathView extends View {

    final PathViewHost owner;

    PathView(PathViewHost owner, Context context) {
        super(context);
        this.owner = owner;
    }

    // Draws the two paths stored at this view's position in the host's view list.
    @Override
    protected void onDraw(Canvas canvas) {
        try{
        super.onDraw(canvas);
        canvas.save();
        // The four-pixel shift is undone by restore, so it does not carry over to later drawing on
        // this canvas.
        canvas.translate(4.0F, 4.0F);
        canvas.drawPath((Path) owner.backPaths.get(owner.views.indexOf(this) ), owner.backPaint);
        canvas.drawPath((Path)owner.frontPaths.get(owner.views.indexOf(this)),owner.frontPaint);
        canvas.restore();
        }catch(Throwable throwable){}
    }

}
