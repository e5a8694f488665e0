package jalraBex;

/** The answer of the GradientEditor: the approved gradient, or null on cancel. */
public abstract class GradientListener {
	public abstract void onGradientChosen(GradientShape g);
}
