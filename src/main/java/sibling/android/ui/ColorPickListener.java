package sibling.android.ui;

/** The answer of a colour popup: the swatch and its colour, or code -11 when closed with none. */
public abstract class ColorPickListener {
    public abstract void onColorPicked(int code, int color);
}
