package jalraBex;

/** Set while another (read-only) document is open over the page; the editing buttons then only swap their icons. */
public class OpenDocument {
	public static Object current;
}
