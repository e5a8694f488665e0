package jalraBex;

/** The answer of the SizePopup: the page width and height, or -1, -1 on cancel. */
abstract class PageSizeCallback {
	abstract void onPageSizePicked(float width, float height);
}
