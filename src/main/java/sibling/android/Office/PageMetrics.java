package sibling.android.Office;

/** The word screen's page scale: scale is pixels per inch of the page, dpi the screen's, tableLayout the width in pixels a table may take. */
public class PageMetrics {
    public float scale;
    public float dpi;
    public int tableLayout;

    PageMetrics(float scale, float dpi, int tableLayout) {
        this.scale = scale;
        this.dpi = dpi;
        this.tableLayout = tableLayout;
    }
}
