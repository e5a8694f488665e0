package valdeDex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.view.View;

class PathIconView extends View {

    final PathViewHost owner;

    PathIconView(PathViewHost owner, Context context) {
        super(context);
        this.owner = owner;
    }

    // Draws the two paths stored at this view's position in the host's view list.
    @Override
    protected void onDraw(Canvas canvas) {
        try{
        super.onDraw(canvas);
        canvas.save();
        canvas.translate(4.0F, 4.0F);
        canvas.drawPath((Path) owner.backPaths.get(owner.views.indexOf(this) ), owner.backPaint);
        canvas.drawPath((Path)owner.frontPaths.get(owner.views.indexOf(this)),owner.frontPaint);
        canvas.restore();
        }catch(Throwable throwable){}
    }

}
