package sibling.android.ui;

/** The date popup's answer: the date typed out, or null when it was closed. */
public abstract class DatePickCallback {
    public abstract void onDateSelected(String date);
}
