package sibling.android.Office;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.text.style.CharacterStyle;
import android.text.style.ImageSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TabStopSpan;
import android.text.style.URLSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;

import app.document.PartReader;
import app.document.TextStyle;

/** Turns a reader's TextStyle blocks into the editor's lines: each run's style becomes spans on the paragraph's text. */
class LineBuilder {
    static final int FLAGS = Spanned.SPAN_INCLUSIVE_INCLUSIVE;
    /** Font names with no .ttf here, asked once. */
    static final HashSet<String> missingFonts = new HashSet<String>();
    final PageEditor editor;
    final PartReader reader;
    /** The list type and number of the paragraph before, so a list counts on. */
    short lastList;
    int listNumber;
    /** The runs' style spans, widened once the paragraph is whole (widened at once, the next run's text would join them). */
    final ArrayList<Object> widened = new ArrayList<Object>();

    LineBuilder(PageEditor editor, PartReader reader) {
        this.editor = editor;
        this.reader = reader;
    }

    /** The body's blocks into editor.lines, keys from 1. */
    void build(ArrayList blocks) {
        short k = 1;
        for (Object block : blocks) {
            Line line = new Line();
            if (block instanceof TableSpan) {
                line.items.add(table((TableSpan) block));
            } else {
                ArrayList runs = (ArrayList) block;
                TextStyle first = runs.isEmpty() ? new TextStyle() : (TextStyle) runs.get(0);
                line.alignment = alignment(first.alignment);
                line.spaceAfter = first.spaceAfter > 0 ? (int) first.spaceAfter : 0;
                SpannableStringBuilder text = new SpannableStringBuilder();
                for (Object run : runs) {
                    if (appendRun(text, (TextStyle) run)) line.pageBreak = true;
                }
                widen(text);
                paragraphSpans(text, first);
                line.items.add(editor.newLayout(text, line.alignment));
            }
            editor.lines.put(k++, line);
        }
        if (editor.lines.isEmpty()) {
            Line line = new Line();
            line.items.add(editor.newLayout(new SpannableStringBuilder(), line.alignment));
            editor.lines.put((short) 1, line);
        }
    }

    static Cell table(TableSpan span) {
        return span.table;
    }

    static Layout.Alignment alignment(short code) {
        return code == 60 ? Layout.Alignment.ALIGN_CENTER : code == 62 ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_NORMAL;
    }

    /** Appends run with its spans; true when the run carries a page break. */
    boolean appendRun(SpannableStringBuilder text, TextStyle run) {
        String s = run.text == null ? "" : run.text;
        boolean pageBreak = run.pageBreak || s.indexOf('\f') != -1;
        s = s.replace("\f", "").replace("\r", "\n").replace('\u000b', '\n');
        int start = text.length();
        if (run.picture && run.offset != null) {
            Bitmap image = picture(run);
            if (image != null) {
                text.append('\uFFFC');
                BitmapDrawable d = new BitmapDrawable(MainOffice.resources, image);
                d.setBounds(0, 0, image.getWidth(), image.getHeight());
                text.setSpan(new ImageSpan(d), start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return pageBreak;
        }
        text.append(s);
        int end = text.length();
        runSpans(text, run, start, end);
        if (run.footnoteKey != 0 || run.endnoteKey != 0) text.setSpan(new SuperscriptSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return pageBreak;
    }

    /** The run's spans (TextStyle.applyTo) over start..end, its style spans widened to take text typed at their end; and its font. */
    void runSpans(SpannableStringBuilder text, TextStyle run, int start, int end) {
        run.applyTo(text, start, end);
        for (CharacterStyle span : text.getSpans(start, end, CharacterStyle.class)) {
            if (text.getSpanStart(span) == start && text.getSpanEnd(span) == end && !(span instanceof URLSpan)) widened.add(span);
        }
        String font = run.fontName;
        if (end > start && font != null && !font.equals("default") && !missingFonts.contains(font)) {
            try {
                Object face = new typeFaceSpan(font + ".ttf");
                text.setSpan(face, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                widened.add(face);
            } catch (Throwable e) {
                missingFonts.add(font);
            }
        }
    }

    void widen(SpannableStringBuilder text) {
        for (Object span : widened) text.setSpan(span, text.getSpanStart(span), text.getSpanEnd(span), FLAGS);
        widened.clear();
    }

    /** The paragraph's alignment, left indent, list and first tab stop over its whole text. */
    void paragraphSpans(SpannableStringBuilder text, TextStyle first) {
        int end = text.length();
        float scale = editor.owner.metrics.scale;
        if (first.alignment == 60 || first.alignment == 62) text.setSpan(new AlignmentSpan.Standard(alignment(first.alignment)), 0, end, FLAGS);
        if (first.listItem && first.listType >= 100) {
            listNumber = first.listType == lastList ? listNumber + 1 : 1;
            text.setSpan(new listSpan(first.listType, listNumber, (int) (Math.max(first.leftIndent, 0.25f) * scale)), 0, end, FLAGS);
        } else if (first.leftIndent > 0) {
            text.setSpan(new LeadingMarginSpan.Standard((int) (first.leftIndent * scale)), 0, end, FLAGS);
        }
        lastList = first.listItem ? first.listType : 0;
        if (first.tabStop > 0) text.setSpan(new TabStopSpan.Standard(first.tabStop), 0, end, FLAGS);
    }

    /** The picture of a run, at most the text width wide. */
    private Bitmap picture(TextStyle run) {
        try {
            byte[] bytes = reader.getImageBytes(run.offset.x, run.offset.y);
            Bitmap image = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            int w = Math.min(image.getWidth(), editor.textWidth);
            return Bitmap.createScaledBitmap(image, w, Math.max(1, image.getHeight() * w / image.getWidth()), true);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Header or footer runs into view. A "MERGEFORMAT" marker says the next run shows the page number, "NUMPAGES" the
     * page count; returns the number field's position, or -1.
     */
    int band(ArrayList runs, TextView view, int pageCount) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        int numberPos = -1;
        String field = null;
        for (Object o : runs) {
            TextStyle run = (TextStyle) o;
            if ("MERGEFORMAT".equals(run.text) || "NUMPAGES".equals(run.text)) {
                field = run.text;
                continue;
            }
            int start = text.length();
            if ("MERGEFORMAT".equals(field)) {
                numberPos = start;
                text.append("1");
            } else if (field != null) {
                text.append(String.valueOf(pageCount));
            } else {
                text.append(run.text == null ? "" : run.text.replace("\f", ""));
            }
            field = null;
            runSpans(text, run, start, text.length());
        }
        widen(text);
        if (!runs.isEmpty()) paragraphSpans(text, (TextStyle) runs.get(0));
        view.setText(text, TextView.BufferType.EDITABLE);
        return numberPos;
    }
}
