package app.docx.table;

/** Merged cells of a table. */
public class MergeTable {
	/** Columns left..right-1 of rows top..bottom-1 shown as one cell. */
	public static class MergeRegion {
		public int left, right, top, bottom;

		public MergeRegion(int left, int right, int top, int bottom) {
			this.left = left;
			this.right = right;
			this.top = top;
			this.bottom = bottom;
		}
	}
}
