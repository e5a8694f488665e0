package sibling.android.Office;

/** A page of the body: from line first at startY (pixels into it) to line last up to endY. */
public class Page {
    short first, last;
    int startY, endY;

    Page(short first, int startY) {
        this.first = first;
        this.startY = startY;
    }
}
