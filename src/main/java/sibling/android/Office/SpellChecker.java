package sibling.android.Office;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.TreeSet;
import java.util.zip.GZIPInputStream;

import sibling.android.ui.NameInputListener;

/**
 * The editors' spell checker over Debian's wamerican list, res/raw/wordlist.gzip (licence: WORDLIST-NOTICE.txt; named
 * ".gzip" because aapt unpacks and renames ".gz" files). Held lower-cased and sorted for binary search, so look-ups on
 * the UI thread are fast. Words outside [minWordLength, maxWordLength] and words with digits are never flagged.
 */
public class SpellChecker {

	final Context context;
	final int maxWordLength, minWordLength, suggestionCount;
	String[] words;
	PopupWindow popup;

	public SpellChecker(Context context, int maxWordLength, int minWordLength, int suggestionCount) throws IOException {
		this.context = context;
		this.maxWordLength = maxWordLength;
		this.minWordLength = minWordLength;
		this.suggestionCount = suggestionCount;
		TreeSet<String> set = new TreeSet<>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new GZIPInputStream(context.getResources().openRawResource(R.raw.wordlist)), "UTF-8"))) {
			for (String line; (line = in.readLine()) != null; ) set.add(line.toLowerCase(Locale.ROOT));
		}
		words = set.toArray(new String[0]);
	}

	public boolean isMisspelled(String word) {
		if (word.length() < minWordLength || word.length() > maxWordLength) return false;
		for (int i = 0; i < word.length(); i++) if (Character.isDigit(word.charAt(i))) return false;
		return Arrays.binarySearch(words, word.toLowerCase(Locale.ROOT)) < 0;
	}

	/** Every misspelt word of text: x = start, y = end (exclusive). Words are letters, digits and inner apostrophes. */
	public Point[] findErrors(String text) {
		ArrayList<Point> errors = new ArrayList<>();
		for (int i = 0, n = text.length(); i < n; i++) {
			if (!Character.isLetterOrDigit(text.charAt(i))) continue;
			int start = i;
			while (i < n && (Character.isLetterOrDigit(text.charAt(i)) || text.charAt(i) == '\'')) i++;
			int end = i;
			while (text.charAt(end - 1) == '\'') end--;
			if (isMisspelled(text.substring(start, end))) errors.add(new Point(start, end));
		}
		return errors.toArray(new Point[0]);
	}

	/** Dictionary words at edit distance 1, then 2, at most suggestionCount, capitalised like word. */
	ArrayList<String> suggest(String word) {
		String w = word.toLowerCase(Locale.ROOT);
		ArrayList<String> near = new ArrayList<>(), far = new ArrayList<>();
		for (String d : words) {
			if (Math.abs(d.length() - w.length()) > 2) continue;
			int e = distance(w, d);
			if (e == 1) near.add(d);
			else if (e == 2) far.add(d);
		}
		near.addAll(far);
		ArrayList<String> out = new ArrayList<>();
		for (String s : near.subList(0, Math.min(suggestionCount, near.size())))
			out.add(Character.isUpperCase(word.charAt(0)) ? Character.toUpperCase(s.charAt(0)) + s.substring(1) : s);
		return out;
	}

	/** Edit distance (insert, delete, substitute, swap two neighbours), or 3 once it must exceed 2. */
	static int distance(String a, String b) {
		int[] before = new int[b.length() + 1], prev = new int[b.length() + 1], row = new int[b.length() + 1];
		for (int j = 0; j <= b.length(); j++) prev[j] = j;
		for (int i = 1; i <= a.length(); i++) {
			row[0] = i;
			int min = i;
			for (int j = 1; j <= b.length(); j++) {
				row[j] = Math.min(Math.min(row[j - 1], prev[j]) + 1, prev[j - 1] + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1));
				if (i > 1 && j > 1 && a.charAt(i - 1) == b.charAt(j - 2) && a.charAt(i - 2) == b.charAt(j - 1)) row[j] = Math.min(row[j], before[j - 2] + 1);
				min = Math.min(min, row[j]);
			}
			if (min > 2) return 3;
			int[] t = before; before = prev; prev = row; row = t;
		}
		return prev[b.length()];
	}

	/** Pops up the close words at window point (x, y); the pick, or null when dismissed, goes to callback. */
	public void showSuggestions(String word, int x, int y, NameInputListener callback) {
		if (popup != null) popup.dismiss();
		ArrayList<String> list = suggest(word);
		if (list.isEmpty()) {
			callback.onInput(null);
			return;
		}
		ListView view = new ListView(context);
		view.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, list));
		popup = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new ColorDrawable(0xFF333333));
		popup.setOutsideTouchable(true);
		SuggestionPickListener listener = new SuggestionPickListener(this, callback);
		view.setOnItemClickListener(listener);
		popup.setOnDismissListener(listener);
		popup.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.LEFT | Gravity.TOP, x, y);
	}

	public void close() {
		if (popup != null) popup.dismiss();
		words = null;
	}
}
