package sibling.android.ui;

/** Told whether a job (a save, a load) succeeded. */
public interface ResultListener {
	void onResult(boolean ok);
}
