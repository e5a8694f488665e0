package jalraBex;

/** The GradientEditor's answer: closes it; an approved gradient becomes a layer of the page. */
class GradientDoneListener extends GradientListener {
	final PaintPanel owner;

	GradientDoneListener(PaintPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onGradientChosen(GradientShape g) {
		GradientEditor editor = owner.paintView.gradientEditor;
		owner.paintView.gradientEditor = null;
		if (g != null) owner.paintView.addLayer(g);
		editor.release();
		owner.paintView.invalidate();
		owner.paintView.grid.invalidate();
	}
}
