package sibling.android.ui;

/** The date popup's answer: the date as text, null when it closed without one. */
public abstract class DateInputListener {
    public abstract void onDateEntered(String date);
}
