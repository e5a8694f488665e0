package sibling.android.ui;

/** The border picker's answer: the side (0 none, 1 left, 2 top, 3 right, 4 bottom, 5 all) and the line style; -1 when closed. */
public abstract class BorderCallback {
    public abstract void onBorderSelected(short side, short style);
}
