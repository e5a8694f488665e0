/*
 * Reads a Word package through DocxParser and turns its body, header and footer into lists of
 * TextStyle runs for the editor. getTextAndSpans builds a base format from docDefaults and then
 * walks the body in order: tables become TableSpan entries and paragraphs become ArrayLists of
 * runs filled by readRuns. Formatting is layered as defaults, then the paragraph style (cached in
 * paragraphRun under currentStyleId), then direct paragraph properties, then run style and direct
 * run properties. Notes and comments are registered in keyed maps as their references are met, and
 * images register a media filename whose list index getImageBytes later resolves. The parser runs
 * in the constructor, and clearCaches nulls reader, so methods that dereference reader cannot run
 * after it.
 */
package app.document;

import android.graphics.Point;
import android.text.SpannableStringBuilder;

import java.io.File;
import java.util.ArrayList;

import xml.XmlNode;
import sibling.android.Office.EditorActivity;
import sibling.android.Office.TableBlock;
import sibling.android.Office.TableSpan;
import sibling.android.Office.comment;
import sibling.android.Office.endnote;
import sibling.android.Office.footnote;
import sibling.android.Office.listSpan;

public class DocxReader implements PartReader {

	/**
	 * Body blocks in document order: an ArrayList of runs per paragraph and a TableSpan per table.
	 * applyParagraphStyle reads the last entry to reach the previous paragraph.
	 */
	private ArrayList blocks;
	/**
	 * Media filenames in first-seen order, created on first use; a name's index is the picture
	 * pointer stored in a run's offset and passed back to getImageBytes.
	 */
	private ArrayList imageTargets;
	/**
	 * Id of the paragraph style whose resolved format is held in paragraphRun; "" forces the next
	 * styled paragraph to resolve its style again.
	 */
	public String currentStyleId;
	final String symbolBulletOne, symbolBulletTwo;
	/**
	 * defaultRun holds the docDefaults format; paragraphRun is the shared cache of the current
	 * paragraph style layered on defaultRun.
	 */
	public TextStyle defaultRun, paragraphRun;
	public DocxParser reader;
	/** The id of the comment range being read; 0 is none. */
	int currentCommentId;
	final char bulletChar = '\uF0B7';
	final char bulletCharAlt = '\uF0A7';

	/**
	 * Parses the whole package eagerly. A status of 2 is treated as failure, and any throwable,
	 * checked or not, leaves through sneakyThrow undeclared.
	 */
	public DocxReader(File file) {
		try {
			symbolBulletOne = "\u00ef\u201a\u00b7";
			symbolBulletTwo = "\u00ef\u201a\u00a7";
			currentStyleId = "";
			reader = new DocxParser(file);
			reader.parse();
			// abort when the parser reports a failed status
			if (reader.status == 2)
				throw new Throwable();
		} catch (Throwable undeclared) {
			// The throw keyword tells the compiler this path never completes, which the final
			// fields assigned inside the try need.
			throw sneakyThrow(undeclared);
		}
	}

	@Override
	public void clearCaches() {
		// reset runs before reader is nulled. blocks must already exist, so getTextAndSpans has to
		// have run before this.
		reader.reset();
		imageTargets = null;
		reader = null;
		blocks.clear();
		blocks = null;
		System.gc();
	}

	/**
	 * A null node is a no-op. Each direct property overrides attrs only when its element is
	 * present, so values inherited from defaults or styles survive otherwise.
	 */
	public void applyRunFormat(XmlNode para, TextStyle attrs) {
		if (para != null) {
			XmlNode rFonts;
			XmlNode el2 = para.child("w:rStyle");
			if (el2 != null) {
				// The referenced character style is applied first so the direct properties below
				// override it.
				// A style that styles.xml lacks is passed over, as applyParagraphStyle does.
				XmlNode el = reader.styles == null ? null : reader.styles.childWithId("w:style", el2.attr("w:val"));
				if (el != null) {
					applyParagraphFormat(el.child("w:pPr"), attrs);
					applyRunFormat(el.child("w:rPr"), attrs);
				}
			}
			// flag keeps the inherited value when the element is absent, so a style's bold is
			// cleared only by an explicit w:b with an off value.
			attrs.underline = flag(para.child("w:u"), attrs.underline);
			attrs.italic = flag(para.child("w:i"), attrs.italic);
			attrs.strikethrough = flag(para.child("w:strike"), attrs.strikethrough);
			attrs.bold = flag(para.child("w:b"), attrs.bold);
			// w:rtl remaps the alignment through mapAlignmentCode: 0 or 62 become 61, 61 becomes
			// 62, anything else becomes 0.
			if (para.child("w:rtl") != null) {
				attrs.alignment = mapAlignmentCode(attrs.alignment);
			}
			if ((rFonts = para.child("w:rFonts")) != null) {
				try {
					// Any throwable on the w:cs path falls back to w:ascii. A value containing
					// "minor" or "major" is replaced by the matching theme font's Latin typeface.
					attrs.fontName = rFonts.attr("w:cs");
					if (attrs.fontName.indexOf("minor") != -1) {
						attrs.fontName = reader.theme.child("a:themeElements").child("a:fontScheme").child("a:minorFont").child("a:latin").attr("typeface");
					} else if (attrs.fontName.indexOf("major") != -1) {
						attrs.fontName = reader.theme.child("a:themeElements").child("a:fontScheme").child("a:majorFont").child("a:latin").attr("typeface");
					}
				} catch (Throwable e) {
					e.printStackTrace();
					try {
						attrs.fontName = rFonts.attr("w:ascii");
						if (attrs.fontName.indexOf("minor") != -1) {
							attrs.fontName = reader.theme.child("a:themeElements").child("a:fontScheme").child("a:minorFont").child("a:latin").attr("typeface");
						} else if (attrs.fontName.indexOf("major") != -1) {
							attrs.fontName = reader.theme.child("a:themeElements").child("a:fontScheme").child("a:majorFont").child("a:latin").attr("typeface");
						}
					} catch (Throwable e1) {
						attrs.fontName = "default";
					}
				}
			}
			XmlNode el = para.child("w:szCs");
			if (el != null) {
				// The size is divided by 144 and scaled, then rounded half up by hand. With scale
				// 300, a value of 31 gives 64.58, cast to 64 and bumped to 65, while 24 gives
				// exactly 50. Short.parseShort throws on a non-numeric value, and nothing here
				// catches it.
				float f = Short.parseShort(el.attr("w:val")) / 144f * EditorActivity.instance.metrics.scale;
				attrs.fontSize = (short)f;
				if (f % 1f > 0.5f) {
					attrs.fontSize += 1;
				}
			} else {
				el = para.child("w:sz");
				if (el != null) {
					// The w:sz fallback truncates without the rounding step, so the same value can
					// come out one smaller than through w:szCs.
					attrs.fontSize = (short)((float)Short.parseShort(el.attr("w:val")) / 144f * EditorActivity.instance.metrics.scale);
				}
			}
			el = para.child("w:highlight");
			if (el != null) {
				attrs.backgroundColor = TextStyle.colorByNameAlt(el.attr("w:val"));
			}
			el = para.child("w:color");
			// "auto" keeps the colour as it is (black unless a style set one)
			if (el != null && !"auto".equals(el.attr("w:val"))) {
				attrs.textColor = TextStyle.colorByName(el.attr("w:val"));
			}
			// vertAlign only ever sets a flag to true, so a baseline value leaves any inherited
			// superscript or subscript in place.
			el = para.child("w:vertAlign");
			if (el != null) {
				if (el.attr("w:val").equals("superscript")) {
					attrs.superscript = true;
				} else if (el.attr("w:val").equals("subscript")) {
					attrs.subscript = true;
				}
			}
		}
	}

	/** An on/off property: present and not "0", "false", "none" or "off" is on; absent keeps was. */
	static boolean flag(XmlNode el, boolean was) {
		// With <w:b/> and no w:val the result is true, with w:val="0" it is false, and with no
		// element it is the previous value.
		if (el == null) {
			return was;
		}
		String v = el.attr("w:val");
		return v == null || !(v.equals("0") || v.equals("false") || v.equals("none") || v.equals("off"));
	}

	/**
	 * A null node is a no-op. Each property block sits in its own try, so one malformed attribute
	 * does not stop the later properties from applying.
	 */
	public void applyParagraphFormat(XmlNode para, TextStyle attrs) {
		if (para != null) {
			XmlNode el2 = para.child("w:numPr");
			if (el2 != null) {
				try {
					attrs.listItem = true;
					// Set before the lookups, so a failed numbering lookup still leaves listItem
					// true and listType at 101.
					attrs.listType = 101;
					// The list format is resolved through two indirections: w:numId selects a
					// w:num, its w:abstractNumId selects a w:abstractNum, and the level at index
					// ilvl supplies the w:numFmt passed to parseNumberFormat.
					int i = Integer.parseInt(el2.child("w:numId").attr("w:val"));
					int abstractNumId, ilvl;
					try {
						// A paragraph without w:ilvl, or with an unreadable one, is treated as
						// level 0.
						ilvl = Integer.parseInt(el2.child("w:ilvl").attr("w:val"));
					} catch (Throwable e) {
						ilvl = 0;
					}
					abstractNumId = Integer.parseInt(reader.numbering.root.childWithId("w:num", String.valueOf(i)).child("w:abstractNumId").attr("w:val"));
					attrs.listType = DocxParser.parseNumberFormat(reader.numbering.root.childWithId("w:abstractNum", String.valueOf(abstractNumId)).child("w:lvl", ilvl).child("w:numFmt").attr("w:val"));
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			el2 = para.child("w:jc");
			if (el2 != null) {
				attrs.alignment = TextStyle.alignmentFromName(el2.attr("w:val"));
			}
			el2 = para.child("w:ind");
			if (el2 != null) {
				try {
					// Indent is converted to inches (1440 twips each), so w:left="720" gives 0.5.
					// Unlike spaceAfter, it is not multiplied by the display scale.
					attrs.leftIndent = (float)(Integer.parseInt(el2.attr("w:left"))) / 1440f;
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			el2 = para.child("w:spacing");
			if (el2 != null) {
				try {
					attrs.spaceAfter = (float)(Integer.parseInt(el2.attr("w:after"))) / 1440f * EditorActivity.instance.metrics.scale;
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			el2 = para.child("w:tabs");
			if (el2 != null) {
				try {
					// Only the first w:tab under w:tabs sets the stop; any further stops are
					// ignored.
					attrs.tabStop = (short)((float)(Integer.parseInt(el2.child("w:tab").attr("w:pos"))) / 1440f * EditorActivity.instance.metrics.scale);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			// Run properties on the paragraph mark are applied last, so they override run
			// formatting that came from the style.
			el2 = para.child("w:rPr");
			if (el2 != null) {
				applyRunFormat(el2, attrs);
			}
		}
	}

	/**
	 * Text is built in three steps: a break sets the starting text, a tab is appended, and then
	 * either a picture or the w:t text is added. A typed break (page or otherwise) contributes ""
	 * and only a page type sets pageBreak; a plain w:br gives "\n".
	 */
	public void applyRunContent(TextStyle attrs, XmlNode el, XmlNode rels) {
		XmlNode el2 = el.child("w:br");
		if (el2 != null) {
			String type = el.child("w:br").attr("w:type");
			if (type != null) {
				if (type.equals("page")) {
					attrs.pageBreak = true;
				}
				attrs.text = "";
			} else {
				attrs.text = "\n";
			}
		} else {
			attrs.text = "";
		}
		el2 = el.child("w:tab");
		if (el2 != null) {
			attrs.text += '\t';
		}
		el2 = el.child("w:rPr");
		applyRunFormat(el2, attrs);
		el2 = el.child("w:drawing");
		if (el2 != null) {
			try {
				// A picture is resolved from a:blip's r:embed through the relationships to its
				// Target. Everything up to the first "/" is dropped, so "media/image1.png"
				// registers as "image1.png". Any failure is swallowed and leaves the run as plain
				// text.
				el2 = el2.findDescendant("pic:pic");
				if (el2 != null) {
					XmlNode el3 = el2.findDescendant("a:blip");
					int index;
					el3 = rels.childWithId("Relationship", el3.attr("r:embed"));
					String s = el3.attr("Target");
					index = registerImageTarget(s.substring(s.indexOf("/") + 1));
					// The same image index goes into both coordinates of offset.
					attrs.offset = new Point(index, index);
					attrs.picture = true;
				}
			} catch (Throwable e) {
			}
		} else {
			try {
				// If the run has no w:t, this lookup throws and the run keeps only the break or
				// tab text set above.
				String t = el.child("w:t").text;
				if (el.child("w:t", 1) != null) {
					// several w:t (as Word writes a soft line break): text, tabs and breaks in their order
					attrs.text = t = "";
					for (XmlNode c : el.children) t += c.name.equals("w:t") ? c.text : c.name.equals("w:tab") ? "\t" : c.name.equals("w:br") && c.attr("w:type") == null ? "\n" : "";
				}
				// &amp; is decoded last, so "&amp;lt;" becomes the literal "&lt;" instead of "<".
				attrs.text += t.replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&apos;", "'").replaceAll("&quot;", "\"").replaceAll("&amp;", "&");
			} catch (Throwable e) {
			}
		}
	}

	/**
	 * Returns the child index at which run reading starts: 1 when a w:pPr was given (it is taken
	 * to be the paragraph's first child), else 0. When styleId matches the cached id, the resolved
	 * format is reused without looking styles.xml up again.
	 */
	public int applyParagraphStyle(TextStyle paragraphRun, XmlNode para) {
		if (para != null) {
			try {
				// a paragraph without a (known) style starts from the defaults, not the last paragraph's format
				paragraphRun.copyFrom(defaultRun);
				String styleId = para.child("w:pStyle").attr("w:val");
				if (!currentStyleId.equals(styleId)) {
					// this.paragraphRun is the shared cache and the parameter is the caller's
					// target; the style is resolved into the cache and then copied out.
					this.paragraphRun.copyFrom(defaultRun);
					XmlNode el = reader.styles;
					currentStyleId = styleId;
					XmlNode style = el.childWithId("w:style", styleId);
					applyParagraphFormat(style.child("w:pPr"), this.paragraphRun);
					applyRunFormat(style.child("w:rPr"), this.paragraphRun);
					paragraphRun.copyFrom(this.paragraphRun);
				} else {
					paragraphRun.copyFrom(this.paragraphRun);
					// The last block is the previous paragraph, because the current paragraph's list
					// is added only after this call. With no block yet, or when that block is a
					// TableSpan, the index or cast throws and the catch clears currentStyleId, so
					// the next paragraph rebuilds its style.
					if (((TextStyle)((ArrayList)blocks.get(blocks.size() - 1)).get(0)).spaceAfter == -1F) {
						((TextStyle)((ArrayList)blocks.get(blocks.size() - 1)).get(0)).spaceAfter = 0F;
					}
					// When two paragraphs in a row share a style, a spaceAfter of -1 on both the
					// previous paragraph's first run and this one becomes 0.
					if (paragraphRun.spaceAfter == -1F) {
						paragraphRun.spaceAfter = 0F;
					}
				}
			} catch (Throwable e) {
				currentStyleId = "";
				e.printStackTrace();
			}
			applyParagraphFormat(para, paragraphRun);
			return 1;
		}
		return 0;
	}

	/**
	 * Same style resolution as applyParagraphStyle, but without resetting the target to defaults
	 * and without touching blocks. Callers must give it a target already in its starting state,
	 * and with no w:pStyle the target keeps what it held.
	 */
	public int applyParagraphStyleNode(TextStyle paragraphRun, XmlNode para) {
		if (para == null) {
			return 0;
		} else {
			try {
				String styleId = para.child("w:pStyle").attr("w:val");
				if (!currentStyleId.equals(styleId)) {
					this.paragraphRun.copyFrom(defaultRun);
					XmlNode el = reader.styles;
					currentStyleId = styleId;
					XmlNode style = el.childWithId("w:style", styleId);
					applyParagraphFormat(style.child("w:pPr"), this.paragraphRun);
					applyRunFormat(style.child("w:rPr"), this.paragraphRun);
					paragraphRun.copyFrom(this.paragraphRun);
				} else {
					paragraphRun.copyFrom(this.paragraphRun);
				}
			} catch (Throwable e) {
				currentStyleId = "";
				e.printStackTrace();
			}
			applyParagraphFormat(para, paragraphRun);
			return 1;
		}
	}

	/**
	 * Swaps 61 and 62 and maps 0 to 61; every other code becomes 0.
	 */
	public short mapAlignmentCode(short code) {
		switch (code) {
			case 62:
			case 0:
				code = 61;
				break;
			case 61:
				code = 62;
				break;
			default:
				code = 0;
		}
		return code;
	}

	public void registerComment(String id, XmlNode commentsRels) {
		// The comment element is looked up by its Word id in the comments part held by the parser.
		XmlNode el = reader.comments.childWithId("w:comment", id);
		// Byte.parseByte throws NumberFormatException for ids outside -128..127, and nothing here
		// catches it.
		// Word numbers comments from 0, which commentId keeps for "none": keys, ids and ranges count from 1.
		comments.put((byte) (Byte.parseByte(id) + 1), new comment(el, this, reader.commentsRels));
	}

	/**
	 * Keys are handed out in order of appearance rather than taken from the Word id, so the first
	 * footnote gets key 1. The returned key equals the map size, which readRuns also uses as the
	 * footnote's label. The byte cast wraps after 127 entries.
	 */
	public byte registerFootnote(String id, XmlNode footnotesRels) {
		XmlNode el = reader.footnotes.childWithId("w:footnote", id);
		footnotes.put((byte)(footnotes.size() + 1), new footnote(el, this, reader.footnotesRels));
		return (byte)footnotes.size();
	}

	/**
	 * Keyed the same way as footnotes: the returned key is the new map size, and readRuns turns
	 * that count into the label through listSpan.numberLabel.
	 */
	public byte registerEndnote(String id, XmlNode endnotesRels) {
		XmlNode el = reader.endnotes.childWithId("w:endnote", id);
		endnotes.put((byte)(endnotes.size() + 1), new endnote(el, this, reader.endnotesRels));
		return (byte)endnotes.size();
	}

	/**
	 * Repeated files share one index: registering a.png, b.png, a.png returns 0, 1, 0. Both
	 * lookups scan the list linearly.
	 */
	private int registerImageTarget(String filename) {
		if (imageTargets == null) {
			imageTargets = new ArrayList();
		}
		if (!imageTargets.contains(filename)) {
			imageTargets.add(filename);
			return imageTargets.size() - 1;
		} else {
			return imageTargets.indexOf(filename);
		}
	}

	@Override
	public String getBg() {
		try {
			XmlNode el = reader.document.getElement("w:background");
			return el == null ? null : el.attr("w:color");
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public float[] getMargins() {
		float[] margins = new float[8];
		XmlNode sectPr = reader.document.getElement("w:body").child("w:sectPr");
		if (sectPr != null) {
			XmlNode el = sectPr.child("w:pgMar");
			if (el != null) {
				try {
					margins[0] = Float.parseFloat(el.attr("w:left")) / 1440f;
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					margins[1] = Float.parseFloat(el.attr("w:top")) / 1440f;
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					margins[2] = Float.parseFloat(el.attr("w:right")) / 1440f;
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					margins[3] = Float.parseFloat(el.attr("w:bottom")) / 1440f;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			el = sectPr.child("w:pgSz");
			if (el != null) {
				try {
					margins[4] = Float.parseFloat(el.attr("w:w")) / 1440f;
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					margins[5] = Float.parseFloat(el.attr("w:h")) / 1440;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			margins[6] = 1f;
			XmlNode cols = sectPr.child("w:cols");
			if (cols != null) {
				try {
					margins[7] = Float.parseFloat(cols.attr("w:space")) / 1440;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return margins;
	}

	@Override
	public String[] getDocumentProp() {
		if (reader.docProps == null) {
			return null;
		}
		String[] props = new String[7];
		try {
			// The +12 skips "<dc:creator" plus its closing ">", so the tag must carry no
			// attributes. The other offsets below are the tag length plus one in the same way.
			props[0] = reader.docProps.substring(reader.docProps.indexOf("<dc:creator") + 12, reader.docProps.indexOf("</dc:creator>"));
		} catch (Exception e) {
			props[0] = "";
		}
		try {
			props[1] = reader.docProps.substring(reader.docProps.indexOf("<cp:lastModifiedBy") + 19, reader.docProps.indexOf("</cp:lastModifiedBy>"));
		} catch (Exception e) {
			props[1] = "";
		}
		try {
			props[2] = reader.docProps.substring(reader.docProps.indexOf("<dc:title") + 10, reader.docProps.indexOf("</dc:title>"));
		} catch (Exception e) {
			props[2] = "";
		}
		try {
			props[3] = reader.docProps.substring(reader.docProps.indexOf("<dc:subject") + 12, reader.docProps.indexOf("</dc:subject>"));
		} catch (Exception e) {
			props[3] = "";
		}
		try {
			props[4] = reader.docProps.substring(reader.docProps.indexOf("<dc:description") + 16, reader.docProps.indexOf("</dc:description>"));
		} catch (Exception e) {
			props[4] = "";
		}
		try {
			props[5] = reader.docProps.substring(reader.docProps.indexOf("<Application") + 13, reader.docProps.indexOf("</Application>"));
		} catch (Exception e) {
			props[5] = "Word";
		}
		try {
			// The created tag is located from its opening and then its next ">", so attributes on
			// the tag are skipped whatever their length.
			props[6] = reader.docProps.substring(reader.docProps.indexOf(">", reader.docProps.indexOf("<dcterms:created")) + 1, reader.docProps.indexOf("</dcterms:created>"));
		} catch (Exception e) {
			props[6] = "";
		}
		return props;
	}

	@Override
	public float pictureHeight(int paraIndex) {
		return 0;
	}

	@Override
	public byte[] getImageBytes(int ptr, int extra) {
		try {
			return (byte[])reader.mediaFiles.get(imageTargets.get(ptr));
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public float pictureWidth(int paraIndex) {
		return 0;
	}

	@Override
	public ArrayList getTextAndSpans() {
		blocks = new ArrayList();
		XmlNode el = reader.document.getElement("w:body");
		if (el == null || el.children == null || el.children.size() == 0) {
			return blocks;
		}
		defaultRun = new TextStyle();
		XmlNode el2;
		XmlNode docDefaults = reader.styles == null ? null : reader.styles.findDescendant("w:docDefaults");
		if (docDefaults != null) {
			el2 = docDefaults.child("w:rPrDefault");
			if (el2 != null) {
				el2 = el2.child("w:rPr");
				if (el2 != null) {
					// Run defaults are applied before paragraph defaults, so run properties nested
					// in pPrDefault override rPrDefault.
					applyRunFormat(el2, defaultRun);
				}
			}
			el2 = docDefaults.child("w:pPrDefault");
			if (el2 != null) {
				el2 = el2.child("w:pPr");
				if (el2 != null) {
					applyParagraphFormat(el2, defaultRun);
				}
			}
		}
		// runStyle is reused for every paragraph; applyParagraphStyle or the copyFrom below resets
		// it before each paragraph's runs are read.
		TextStyle runStyle = new TextStyle(defaultRun), running;
		paragraphRun = new TextStyle(defaultRun);
		currentCommentId = 0;
		for (int i = 0; i < el.children.size(); i++) {
			el2 = (XmlNode)el.children.get(i);
			if (el2.name.equals("w:tbl")) {
				blocks.add(new TableSpan(new TableBlock(el2, this, EditorActivity.instance.metrics.tableLayout)));
			} else if (el2.name.equals("w:p")) {
				XmlNode paragraph;
				int start = applyParagraphStyle(runStyle, el2.child("w:pPr"));
				if ((start) == 0) {
					runStyle.copyFrom(defaultRun);
				}
				ArrayList arrayList2 = new ArrayList();
				// The paragraph's list is added only after applyParagraphStyle, so that call sees
				// the previous paragraph as the last block.
				blocks.add(arrayList2);
				readRuns(el2, start, runStyle, arrayList2, reader.documentRels);
			}
		}
		return blocks;
	}

	/** Reads paragraph el2's runs from child start on into arrayList2, each a copy of runStyle. */
	public void readRuns(XmlNode el2, int start, TextStyle runStyle, ArrayList arrayList2, XmlNode rels) {
		XmlNode paragraph;
		TextStyle running;
		// A paragraph with no runs still yields one run carrying its formatting, so it keeps a
		// line of its own.
		if (el2.children == null || el2.children.size() <= start) {
			arrayList2.add(new TextStyle(runStyle));
		} else {
			for (int j = start; j < el2.children.size(); j++) {
				paragraph = (XmlNode)el2.children.get(j);
				String name = paragraph.name;
				if (name.equals("w:r")) {
					if (paragraph.child("w:commentReference") != null) {
						registerComment(paragraph.child("w:commentReference").attr("w:id"), rels);
					} else if (paragraph.child("w:footnoteReference") != null) {
						running = new TextStyle(runStyle);
						running.footnoteKey = registerFootnote(paragraph.child("w:footnoteReference").attr("w:id"), rels);
						applyRunFormat(paragraph.child("w:rPr"), running);
						running.text = "" + footnotes.size();
						arrayList2.add(running);
					} else if (paragraph.child("w:endnoteReference") != null) {
						running = new TextStyle(runStyle);
						running.endnoteKey = registerEndnote(paragraph.child("w:endnoteReference").attr("w:id"), rels);
						applyRunFormat(paragraph.child("w:rPr"), running);
						running.text = listSpan.numberLabel(endnotes.size());
						arrayList2.add(running);
					} else {
						running = new TextStyle(runStyle);
						// The run is added before it is filled; applyRunContent changes the same
						// object afterwards.
						arrayList2.add(running);
						// commentId carries the enclosing comment range id, truncated to
						// a byte; 0 means none.
						running.commentId = (byte)currentCommentId;
						applyRunContent(running, paragraph, rels);
					}
				} else if (name.equals("w:hyperlink")) {
					running = new TextStyle(runStyle);
					arrayList2.add(running);
					running.commentId = (byte)currentCommentId;
					applyRunContent(running, paragraph.child("w:r"), rels);
					try {
						running.linkUrl = rels.childWithId("Relationship", paragraph.attr("r:id")).attr("Target");
					} catch (Throwable e) {
					}
				} else if (name.equals("w:commentRangeStart")) {
					try {
						// Stored as the Word id plus one to match the keys registerComment uses.
						// An unparsable id leaves the previous range id in effect.
						currentCommentId = Integer.parseInt(paragraph.attr("w:id")) + 1;
					} catch (Throwable e) {
					}
				} else if (name.equals("w:commentRangeEnd")) {
					// Any range end clears the id, so nested or overlapping ranges are not told
					// apart.
					currentCommentId = 0;
				} else if (name.equals("w:ins")) {
					XmlNode insertedRun = paragraph.child("w:r");
					if (insertedRun != null) {
						running = new TextStyle(runStyle);
						arrayList2.add(running);
						running.commentId = (byte)currentCommentId;
						applyRunContent(running, insertedRun, rels);
					}
				} else if (name.equals("w:del")) {
					// deleted runs are skipped
				}
			}
		}
	}

	/** One paragraph of a table cell or note: its runs, with the paragraph's style. */
	public ArrayList readParagraph(XmlNode p, XmlNode rels) {
		TextStyle runStyle = new TextStyle(defaultRun == null ? new TextStyle() : defaultRun);
		int start = applyParagraphStyleNode(runStyle, p.child("w:pPr"));
		ArrayList runs = new ArrayList();
		readRuns(p, start, runStyle, runs, rels);
		return runs;
	}

	/** The text of a footnote, endnote or comment element: its paragraphs, one a line. */
	public SpannableStringBuilder noteText(XmlNode note, XmlNode rels) {
		SpannableStringBuilder text = new SpannableStringBuilder();
		for (XmlNode p : note.children) {
			if (p.name.equals("w:p")) {
				if (text.length() > 0) {
					text.append('\n');
				}
				text.append(TextStyle.toText(readParagraph(p, rels)));
			}
		}
		return text;
	}

	@Override
	public ArrayList getheader() {
		if (reader.headerPart == null) {
			return null;
		}
		ArrayList arrayList = new ArrayList();
		TextStyle textStyle = new TextStyle(), textStyle2;
		int currentCommentId = 0;
		textStyle.reset();
		for (int i = 0; i < reader.headerPart.children.size(); i++) {
			XmlNode el = (XmlNode)reader.headerPart.children.get(i);
			if (el == null) {
				return arrayList;
			}
			if (el.name.equals("w:p")) {
				// Shares the currentStyleId cache with the body but does not touch blocks.
				// Each paragraph starts from the base style, not from the paragraph before.
				textStyle.reset();
				applyParagraphStyleNode(textStyle, el.child("w:pPr"));
				for (int j = 0; j < el.children.size(); j++) {
					XmlNode el2 = (XmlNode)el.children.get(j);
					String name = el2.name;
					if (name.equals("w:r")) {
						if (el2.child("w:commentReference") != null) {
							registerComment(el2.child("w:commentReference").attr("w:id"), reader.headerRels);
						} else if (el2.child("w:fldChar") != null) {
							// the field instruction follows the fldChar run, its displayed value two runs further on
							el2 = (XmlNode)el.children.get(++j);
							textStyle2 = new TextStyle(textStyle);
							// An instruction starting "NUMPAGES" (spaces and switches aside) is
							// marked NUMPAGES; every other instruction is marked MERGEFORMAT.
							if (el2.child("w:instrText").text.trim().startsWith("NUMPAGES")) {
								textStyle2.text = "NUMPAGES";
							} else {
								textStyle2.text = "MERGEFORMAT";
							}
							// Each field emits a marker run ("NUMPAGES" or "MERGEFORMAT") followed
							// by a run holding the value Word last displayed.
							arrayList.add(textStyle2);
							j += 2;
							el2 = (XmlNode)el.children.get(j);
							textStyle2 = new TextStyle(textStyle);
							applyRunFormat(el2.findDescendant("w:rPr"), textStyle2);
							try {
								textStyle2.text = el2.findDescendant("w:t").text.replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&apos;", "'").replaceAll("&quot;", "\"").replaceAll("&amp;", "&");
							} catch (Throwable e) {
							}
							arrayList.add(textStyle2);
							j++;
						} else {
							textStyle2 = new TextStyle(textStyle);
							arrayList.add(textStyle2);
							textStyle2.commentId = (byte)currentCommentId;
							applyRunContent(textStyle2, el2, reader.headerRels);
						}
					} else if (name.equals("w:hyperlink")) {
						textStyle2 = new TextStyle(textStyle);
						arrayList.add(textStyle2);
						textStyle2.commentId = (byte)currentCommentId;
						applyRunContent(textStyle2, el2.child("w:r"), reader.headerRels);
						try {
							textStyle2.linkUrl = reader.headerRels.childWithId("Relationship", el2.attr("r:id")).attr("Target");
						} catch (Throwable e) {
							e.printStackTrace();
						}
					} else if (name.equals("w:fldSimple")) {
						// The whole trimmed instruction is compared, so an instruction with
						// switches, such as "PAGE \* MERGEFORMAT", matches neither branch and adds
						// no run.
						name = el2.attr("w:instr").trim();
						if (name.equalsIgnoreCase("PAGE")) {
							textStyle2 = new TextStyle(textStyle);
							textStyle2.text = "MERGEFORMAT";
							arrayList.add(textStyle2);
							textStyle2 = new TextStyle(textStyle);
							applyRunFormat(el2.findDescendant("w:rPr"), textStyle2);
							try {
								textStyle2.text = el2.findDescendant("w:t").text.replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&apos;", "'").replaceAll("&quot;", "\"").replaceAll("&amp;", "&");
							} catch (Throwable e) {
							}
							arrayList.add(textStyle2);
						} else if (name.equalsIgnoreCase("NUMPAGES")) {
							textStyle2 = new TextStyle(textStyle);
							textStyle2.text = "NUMPAGES";
							arrayList.add(textStyle2);
							textStyle2 = new TextStyle(textStyle);
							applyRunFormat(el2.findDescendant("w:rPr"), textStyle2);
							try {
								textStyle2.text = el2.findDescendant("w:t").text.replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&apos;", "'").replaceAll("&quot;", "\"").replaceAll("&amp;", "&");
							} catch (Throwable e) {
							}
							arrayList.add(textStyle2);
						}
					} else if (name.equals("w:commentRangeStart")) {
						try {
							currentCommentId = Integer.parseInt(el2.attr("w:id")) + 1;
						} catch (Throwable e) {
							e.printStackTrace();
						}
					} else if (name.equals("w:commentRangeEnd")) {
						currentCommentId = 0;
					} else if (name.equals("w:del")) {
						if (name.equals("w:ins")) {

						}
					}
				}
			}
		}
		return arrayList;
	}

	@Override
	public ArrayList getfooter() {
		if (reader.footerPart == null) {
			return null;
		}
		ArrayList arrayList = new ArrayList();
		TextStyle textStyle = new TextStyle(), textStyle2;
		int currentCommentId = 0;
		textStyle.reset();
		for (int i = 0; i < reader.footerPart.children.size(); i++) {
			XmlNode el = (XmlNode)reader.footerPart.children.get(i);
			if (el == null) {
				return arrayList;
			}
			if (el.name.equals("w:p")) {
				textStyle.reset();
				applyParagraphStyleNode(textStyle, el.child("w:pPr"));
				for (int j = 0; j < el.children.size(); j++) {
					XmlNode el2 = (XmlNode)el.children.get(j);
					String name = el2.name;
					if (name.equals("w:r")) {
						if (el2.child("w:commentReference") != null) {
							registerComment(el2.child("w:commentReference").attr("w:id"), reader.footerRels);
						} else if (el2.child("w:fldChar") != null) {
							// the field instruction follows the fldChar run, its displayed value two runs further on
							el2 = (XmlNode)el.children.get(++j);
							textStyle2 = new TextStyle(textStyle);
							if (el2.child("w:instrText").text.trim().startsWith("NUMPAGES")) {
								textStyle2.text = "NUMPAGES";
							} else {
								textStyle2.text = "MERGEFORMAT";
							}
							arrayList.add(textStyle2);
							textStyle2 = new TextStyle(textStyle);
							// Moves from the instruction run to the displayed value two children
							// on; the j++ after it then steps past the end run.
							j += 2;
							el2 = (XmlNode)el.children.get(j);
							applyRunFormat(el2.findDescendant("w:rPr"), textStyle2);
							try {
								textStyle2.text = el2.findDescendant("w:t").text.replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&apos;", "'").replaceAll("&quot;", "\"").replaceAll("&amp;", "&");
							} catch (Throwable e) {
							}
							arrayList.add(textStyle2);
							j++;
						} else {
							textStyle2 = new TextStyle(textStyle);
							arrayList.add(textStyle2);
							textStyle2.commentId = (byte)currentCommentId;
							applyRunContent(textStyle2, el2, reader.footerRels);
						}
					} else if (name.equals("w:hyperlink")) {
						textStyle2 = new TextStyle(textStyle);
						arrayList.add(textStyle2);
						textStyle2.commentId = (byte)currentCommentId;
						applyRunContent(textStyle2, el2.child("w:r"), reader.footerRels);
						try {
							textStyle2.linkUrl = reader.footerRels.childWithId("Relationship", el2.attr("r:id")).attr("Target");
						} catch (Throwable e) {
							e.printStackTrace();
						}
					} else if (name.equals("w:fldSimple")) {
						name = el2.attr("w:instr").trim();
						if (name.equalsIgnoreCase("PAGE")) {
							textStyle2 = new TextStyle(textStyle);
							textStyle2.text = "MERGEFORMAT";
							arrayList.add(textStyle2);
							textStyle2 = new TextStyle(textStyle);
							applyRunFormat(el2.findDescendant("w:rPr"), textStyle2);
							try {
								textStyle2.text = el2.findDescendant("w:t").text.replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&apos;", "'").replaceAll("&quot;", "\"").replaceAll("&amp;", "&");
							} catch (Throwable e) {
							}
							arrayList.add(textStyle2);
						} else if (name.equalsIgnoreCase("NUMPAGES")) {
							textStyle2 = new TextStyle(textStyle);
							textStyle2.text = "NUMPAGES";
							arrayList.add(textStyle2);
							textStyle2 = new TextStyle(textStyle);
							applyRunFormat(el2.findDescendant("w:rPr"), textStyle2);
							try {
								textStyle2.text = el2.findDescendant("w:t").text.replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&apos;", "'").replaceAll("&quot;", "\"").replaceAll("&amp;", "&");
							} catch (Throwable e) {
							}
							arrayList.add(textStyle2);
						}
					} else if (name.equals("w:commentRangeStart")) {
						try {
							currentCommentId = Integer.parseInt(el2.attr("w:id")) + 1;
						} catch (Throwable e) {
							e.printStackTrace();
						}
					} else if (name.equals("w:commentRangeEnd")) {
						currentCommentId = 0;
					} else if (name.equals("w:del")) {
						if (name.equals("w:ins")) {

						}
					}
				}
			}
		}
		return arrayList;
	}

	// rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable arg) throws T {
		// The cast is erased, so the original throwable propagates unchanged; at the call site T
		// is inferred as an unchecked type, which is why nothing has to be declared.
		throw (T)arg;
	}

}
