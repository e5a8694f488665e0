package valdeDex;

/** The open document as its editors see it: the active text editor, read-only state, guides and size. */
public class DocumentController {

	public static DocumentController current;

	public static class State {
		public boolean readOnly;
	}

	public final State state = new State();
	public PptTextEditor activeEditor;
	public boolean showGuides;
	/** The page size in px. */
	public int extentX = 960, extentY = 720;
}
