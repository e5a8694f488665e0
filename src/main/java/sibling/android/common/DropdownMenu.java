package sibling.android.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * A popup under a toolbar button and the base of the suite's popups: a pick hands its row to the
 * listener, closing without one hands -1. The answer goes out once.
 */
public class DropdownMenu implements AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {
    protected final Context context;
    protected final PopupWindow window;
    private final MenuListener listener;
    /** The kind its opener gave, so a second tap on the same button can tell it apart. */
    public byte state;
    /** busy: working, a tap elsewhere waits; pinned: stays open when another button is used. */
    public boolean busy, pinned, closed;

    public DropdownMenu(Context context, ListAdapter items, int kind, MenuListener listener) {
        this(context, kind, listener);
        ListView list = new ListView(context);
        list.setAdapter(items);
        list.setOnItemClickListener(this);
        window.setContentView(list);
    }

    protected DropdownMenu(Context context, int kind, MenuListener listener) {
        this.context = context;
        this.listener = listener;
        state = (byte) kind;
        window = new PopupWindow(context);
        window.setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.setOnDismissListener(this);
    }

    /** Shows it w by h at x, y; when it would leave the screen it ends at the right of the anchor, anchorW wide. */
    public void showAt(int x, int y, int w, int h, int anchorW) {
        View root = ((Activity) context).getWindow().getDecorView();
        if (x + w > root.getWidth()) {
            x = Math.max(0, x + anchorW - w);
        }
        window.setWidth(w);
        window.setHeight(h);
        window.showAtLocation(root, Gravity.LEFT | Gravity.TOP, x, y);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        answer(position);
    }

    @Override
    public void onDismiss() {
        answer(-1);
    }

    /** Closes the popup and hands row out, unless an answer went out already. */
    protected void answer(int row) {
        if (!closed) {
            closed = true;
            window.dismiss();
            deliver(row);
        }
    }

    protected void deliver(int row) {
        listener.onItemSelected(row);
    }

    public void dismiss() {
        window.dismiss();
    }

    /** Closes it without an answer; the owner is going away. */
    public void release() {
        closed = true;
        window.dismiss();
    }
}
