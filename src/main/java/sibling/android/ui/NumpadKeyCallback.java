package sibling.android.ui;

/** A numpad key: 0-9 the digit, -1 / -2 * -3 - -4 + -5 delete -6 . -7 ( -8 ) -9 =, -99 clear the selection, -11 closed. */
public interface NumpadKeyCallback {
    void onKey(short key);
}
