package valdeDex;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** The shape picker's icons: one view per RectShape kind, drawing its outline over a shadow. */
class PathViewHost extends BaseAdapter {
    final List views = new ArrayList();
    final List backPaths = new ArrayList(), frontPaths = new ArrayList();
    final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG), frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;

    PathViewHost(Context context, int size) {
        this.size = size;
        backPaint.setColor(Color.GRAY);
        frontPaint.setColor(0xFF4F81BD);
        for (int i = 0; i < RectShape.PRESETS.length - 1; i++) {
            views.add(new PathView(this, context));
            Path front = RectShape.outline(i + 1, new RectF(0, 0, size - 14, size - 14)), back = new Path();
            front.offset(0, 0, back);
            back.offset(3, 3);
            backPaths.add(back);
            frontPaths.add(front);
        }
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object getItem(int position) {
        return views.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = (View) views.get(position);
        v.setLayoutParams(new AbsListView.LayoutParams(size, size));
        return v;
    }
}
