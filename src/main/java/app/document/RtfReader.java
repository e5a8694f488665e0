package app.document;

import android.graphics.Color;
import android.graphics.Point;
import android.text.SpannableStringBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import sibling.android.Office.EditorActivity;
import sibling.android.Office.LayoutConstants;
import sibling.android.Office.footnote;

/** Reads RTF: paragraphs and their character formatting, header, footer, footnotes, pictures, page size and document info. */
public class RtfReader implements PartReader {
	static final int BODY = 0, SKIP = 1, FONTS = 2, COLORS = 3, INFO = 4, PICT = 5, NOTE = 6, HEADER = 7, FOOTER = 8, FIELD = 9;
	ArrayList blocks = new ArrayList(), header, footer, images = new ArrayList();
	String[] props = {"", "", "", "", "", "", ""};
	float[] margins = {1.25f, 1f, 1.25f, 1f, 8.5f, 11f, 1f, 0.5f};
	Hashtable fonts = new Hashtable();
	ArrayList colors = new ArrayList();
	final float scale = EditorActivity.instance.metrics.scale;

	// the state of the group being read; a "{" saves it on stack, a "}" takes it back
	TextStyle cur = new TextStyle();
	int dest = BODY;
	ArrayList runs = new ArrayList(), paras = blocks;
	String link;
	ArrayList stack = new ArrayList();
	// what the group being read collects: text of a font name, info field, picture or field code
	StringBuilder collected = new StringBuilder();
	String infoName;
	int fontIndex, red, green, blue, skipChars, uc = 1;
	byte noteKey;
	TextStyle live;
	/** After "\\*": a destination this reader does not know is skipped. */
	boolean starred;

	public RtfReader(File file) throws Exception {
		String s = new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
		if (!s.startsWith("{\\rtf")) {
			throw new IllegalArgumentException("not RTF: " + file);
		}
		reset();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '{') {
				stack.add(new Object[] {copy(cur), dest, runs, paras, link, collected});
			} else if (c == '}') {
				endGroup();
			} else if (c == '\\' && i + 1 < s.length()) {
				char n = s.charAt(++i);
				if (Character.isLetter(n)) {
					int j = i;
					while (j < s.length() && Character.isLetter(s.charAt(j))) j++;
					String word = s.substring(i, j);
					int k = j;
					if (k < s.length() && (s.charAt(k) == '-' || Character.isDigit(s.charAt(k)))) k++;
					while (k < s.length() && Character.isDigit(s.charAt(k))) k++;
					Integer arg = k > j ? Integer.valueOf(s.substring(j, k)) : null;
					i = k < s.length() && s.charAt(k) == ' ' ? k : k - 1;
					control(word, arg);
				} else if (n == '\'' && i + 2 < s.length()) {
					text(new String(new byte[] {(byte) Integer.parseInt(s.substring(i + 1, i + 3), 16)}, Charset.forName("windows-1252")));
					i += 2;
				} else if (n == '*') {
					starred = true;
				} else if (n == '~') {
					text("\u00a0");
				} else if (n == '\\' || n == '{' || n == '}') {
					text(String.valueOf(n));
				} else if (n == '\n' || n == '\r') {
					control("par", null);
				}
			} else if (c != '\n' && c != '\r') {
				text(String.valueOf(c));
			}
		}
		if (!runs.isEmpty()) paras.add(runs);
	}

	/** Plain text at RTF's default size, 12 pt (\\fs24). */
	void reset() {
		cur.reset();
		cur.fontSize = (short) (24 / 144f * scale);
	}

	static TextStyle copy(TextStyle s) {
		TextStyle t = new TextStyle(s);
		t.subscript = s.subscript;
		t.superscript = s.superscript;
		t.text = "";
		return t;
	}

	void text(String t) {
		if (skipChars > 0) {
			skipChars--;
			return;
		}
		if (dest == SKIP) return;
		if (dest != BODY && dest != NOTE && dest != HEADER && dest != FOOTER) {
			if (dest == FONTS && t.equals(";")) {
				fonts.put(fontIndex, collected.toString().trim());
				collected.setLength(0);
			} else if (dest == COLORS && t.equals(";")) {
				colors.add(colors.isEmpty() && red + green + blue == 0 ? Color.BLACK : Color.rgb(red, green, blue));
				red = green = blue = 0;
			} else {
				collected.append(t);
			}
			return;
		}
		if (live == null) {
			live = copy(cur);
			live.linkUrl = link;
			runs.add(live);
		}
		live.text += t;
	}

	void endParagraph() {
		if (runs.isEmpty()) runs.add(copy(cur));
		paras.add(runs);
		runs = new ArrayList();
		live = null;
	}

	void endGroup() {
		if (stack.isEmpty()) return;
		Object[] g = (Object[]) stack.remove(stack.size() - 1);
		int was = dest;
		String got = collected.toString();
		ArrayList wasParas = paras, wasRuns = runs;
		cur = (TextStyle) g[0];
		link = (String) g[4];
		live = null;
		starred = false;
		// a group inside the same destination goes on with its paragraphs
		if (was == (Integer) g[1]) return;
		dest = (Integer) g[1];
		runs = (ArrayList) g[2];
		paras = (ArrayList) g[3];
		collected = (StringBuilder) g[5];
		if (was == INFO && infoName != null) {
			int at = Arrays.asList("author", "operator", "title", "subject", "doccomm").indexOf(infoName);
			if (at >= 0) props[at] = got.trim();
			infoName = null;
		} else if (was == PICT) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			String hex = got.replaceAll("[^0-9a-fA-F]", "");
			for (int i = 0; i + 1 < hex.length(); i += 2) bytes.write(Integer.parseInt(hex.substring(i, i + 2), 16));
			images.add(bytes.toByteArray());
			TextStyle p = copy(cur);
			p.picture = true;
			p.offset = new Point(images.size() - 1, images.size() - 1);
			runs.add(p);
		} else if (was == NOTE) {
			if (!wasRuns.isEmpty()) wasParas.add(wasRuns);
			SpannableStringBuilder b = new SpannableStringBuilder();
			for (Object para : wasParas) {
				if (b.length() > 0) b.append('\n');
				b.append(TextStyle.toText((ArrayList) para));
			}
			if (noteKey == 0) note();
			footnotes.put(noteKey, new footnote(b));
			noteKey = 0;
		} else if (was == HEADER || was == FOOTER) {
			if (!wasRuns.isEmpty()) wasParas.add(wasRuns);
			ArrayList flat = new ArrayList();
			for (Object para : wasParas) flat.addAll((ArrayList) para);
			if (was == HEADER && header == null) header = flat;
			if (was == FOOTER && footer == null) footer = flat;
		} else if (was == FIELD) {
			String code = got.trim();
			if (code.startsWith("HYPERLINK") && code.indexOf('"') >= 0) {
				link = code.substring(code.indexOf('"') + 1, Math.max(code.indexOf('"') + 1, code.lastIndexOf('"')));
			}
			FallbackReader.field(code, cur, runs);
		}
	}

	/** The footnote mark in the text: the number the next note gets. */
	void note() {
		noteKey = (byte) (footnotes.size() + 1);
		TextStyle m = copy(cur);
		m.superscript = true;
		m.text = "" + noteKey;
		m.footnoteKey = noteKey;
		runs.add(m);
		live = null;
	}

	void enter(int d) {
		dest = d;
		collected = new StringBuilder();
		if (d == NOTE || d == HEADER || d == FOOTER) {
			paras = new ArrayList();
			runs = new ArrayList();
			reset();
		}
		live = null;
	}

	void control(String w, Integer arg) {
		int n = arg == null ? 1 : arg;
		if (starred) {
			starred = false;
			if (!w.equals("fldinst")) {
				enter(SKIP);
				return;
			}
		}
		if (w.equals("u")) {
			text(String.valueOf((char) (n < 0 ? n + 65536 : n)));
			skipChars = uc;
			return;
		}
		if (dest == SKIP) return;
		if (dest == FONTS && w.equals("f")) fontIndex = n;
		if (dest == COLORS) {
			if (w.equals("red")) red = n;
			else if (w.equals("green")) green = n;
			else if (w.equals("blue")) blue = n;
			return;
		}
		switch (w) {
			case "fonttbl": enter(FONTS); return;
			case "colortbl": enter(COLORS); return;
			case "stylesheet": case "listtable": case "listoverridetable": case "nonshppict": case "object": case "themedata": case "xmlnstbl": case "rsidtbl": case "latentstyles": case "datastore": case "generator":
				enter(SKIP); return;
			case "author": case "operator": case "title": case "subject": case "doccomm": enter(INFO); infoName = w; return;
			case "creatim": enter(INFO); return;
			case "yr": if (dest == INFO) props[6] = "" + n; return;
			case "mo": case "dy": if (dest == INFO) props[6] += "-" + (n < 10 ? "0" : "") + n; return;
			case "pict": enter(PICT); return;
			case "footnote": if (noteKey == 0) note(); enter(NOTE); return;
			case "chftn": if (dest == BODY) note(); return;
			case "header": case "headerr": enter(HEADER); return;
			case "footer": case "footerr": enter(FOOTER); return;
			case "headerl": case "headerf": case "footerl": case "footerf": enter(SKIP); return;
			case "fldinst": enter(FIELD); return;
			case "uc": uc = n; return;
			case "paperw": margins[4] = n / 1440f; return;
			case "paperh": margins[5] = n / 1440f; return;
			case "margl": margins[0] = n / 1440f; return;
			case "margt": margins[1] = n / 1440f; return;
			case "margr": margins[2] = n / 1440f; return;
			case "margb": margins[3] = n / 1440f; return;
			case "par": case "row": endParagraph(); return;
			case "line": text("\n"); return;
			case "tab": case "cell": text("\t"); return;
			case "emdash": text("\u2014"); return;
			case "endash": text("\u2013"); return;
			case "bullet": text("\u2022"); return;
			case "lquote": case "rquote": text("'"); return;
			case "ldblquote": case "rdblquote": text("\""); return;
		}
		if (dest == FONTS || dest == INFO || dest == PICT || dest == FIELD) return;
		live = null;
		switch (w) {
			case "plain": cur.bold = cur.italic = cur.underline = cur.strikethrough = cur.subscript = cur.superscript = false;
				cur.fontSize = (short) (24 / 144f * scale); cur.textColor = Color.BLACK; cur.backgroundColor = -1; cur.fontName = "default"; break;
			case "pard": cur.alignment = 61; cur.leftIndent = 0; cur.spaceAfter = -1; cur.listItem = false; cur.listType = 0; break;
			case "b": cur.bold = n != 0; break;
			case "i": cur.italic = n != 0; break;
			case "ul": cur.underline = n != 0; break;
			case "ulnone": cur.underline = false; break;
			case "strike": cur.strikethrough = n != 0; break;
			case "super": cur.superscript = true; cur.subscript = false; break;
			case "sub": cur.subscript = true; cur.superscript = false; break;
			case "nosupersub": cur.subscript = cur.superscript = false; break;
			case "fs": cur.fontSize = (short) (n / 144f * scale); break;
			case "f": if (fonts.get(n) != null) cur.fontName = (String) fonts.get(n); break;
			case "cf": if (n < colors.size()) cur.textColor = (Integer) colors.get(n); break;
			case "highlight": case "cb": cur.backgroundColor = n > 0 && n < colors.size() ? (Integer) colors.get(n) : -1; break;
			case "ql": case "qj": cur.alignment = 61; break;
			case "qc": cur.alignment = 60; break;
			case "qr": cur.alignment = 62; break;
			case "li": cur.leftIndent = n / 1440f; break;
			case "sa": cur.spaceAfter = n / 1440f * scale; break;
			case "page": TextStyle b = copy(cur); b.pageBreak = true; runs.add(b); break;
		}
	}

	@Override
	public ArrayList getTextAndSpans() {
		return blocks;
	}

	@Override
	public ArrayList getheader() {
		return header;
	}

	@Override
	public ArrayList getfooter() {
		return footer;
	}

	@Override
	public float[] getMargins() {
		return margins;
	}

	@Override
	public String[] getDocumentProp() {
		return props;
	}

	@Override
	public String getBg() {
		return null;
	}

	@Override
	public byte[] getImageBytes(int x, int y) {
		return x < images.size() ? (byte[]) images.get(x) : null;
	}

	@Override
	public float pictureWidth(int paraIndex) {
		return 0;
	}

	@Override
	public float pictureHeight(int paraIndex) {
		return 0;
	}

	@Override
	public void clearCaches() {
		blocks = header = footer = images = null;
	}
}
