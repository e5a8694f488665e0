package sibling.android.Office;

/** One table among a document's body blocks (the others are paragraphs: lists of TextStyle). */
public class TableSpan {
    public final TableBlock table;

    public TableSpan(TableBlock table) {
        this.table = table;
    }
}
