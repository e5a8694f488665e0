package app.document;

import android.graphics.Point;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.poi.hpsf.SummaryInformation;
import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.model.DocumentProperties;
import org.apache.poi.hwpf.model.ListLevel;
import org.apache.poi.hwpf.model.ListTables;
import org.apache.poi.hwpf.model.PicturesTable;
import org.apache.poi.hwpf.model.SEPX;
import org.apache.poi.hwpf.usermodel.CharacterRun;
import org.apache.poi.hwpf.usermodel.Paragraph;
import org.apache.poi.hwpf.usermodel.Picture;
import org.apache.poi.hwpf.usermodel.Range;
import org.apache.poi.hwpf.usermodel.SectionProperties;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

import sibling.android.Office.EditorActivity;

public class DocReader implements PartReader{
	HWPFDocument doc;
	DocumentProperties properties;
	POIFSFileSystem fileSystem;
	final char bulletChar = '\uf0b7';
	final char altBulletChar = '\uf0a7';
	Hashtable widths, heights;
	File file;
	int resumeIndex = 0;

	public DocReader(File file) throws IOException {
		this.file = file;
		fileSystem = new POIFSFileSystem(new FileInputStream(file));
		doc = new HWPFDocument(fileSystem);
		properties = doc.getDocProperties();


	}





	@Override
	public float pictureWidth(int paraIndex) {
		return (Integer)widths.get(paraIndex);
	}





	@Override
	public byte[] getImageBytes(int paraIndex, int charValue) {
		PicturesTable pTable = doc.getPicturesTable();	
		Picture pic;
		if (paraIndex >= 0)
			pic = pTable.extractPicture(doc.getRange().getParagraph(paraIndex).getCharacterRun(charValue), true);
		else {
			// header and footer paragraph x comes as -1 - x; the caches keep the negative key
			pic = pTable.extractPicture(doc.getHeaderStoryRange().getParagraph(-1 - paraIndex).getCharacterRun(charValue), true);
		}
		if (widths == null) {
			widths =  new Hashtable();
			heights =   new Hashtable();
		}
		widths.put(paraIndex, pic.getWidth());
		heights.put(paraIndex, pic.getHeight());


		return pic.getContent();
	}





	/** Half-points to TextStyle.fontSize's unit, as DocxReader gives it. */
	static short pixels(int halfPoints) {
		return (short) (halfPoints / 144f * EditorActivity.instance.metrics.scale);
	}

	/** The highlight colour, or -1 when the run has none. */
	static int highlight(CharacterRun cr) {
		return cr.isHighlighted() ? TextStyle.colorForIndex(cr.getHighlightedColor()) : -1;
	}

	@Override
	public float[] getMargins() {
		float[][] sections = new float[doc.getSectionTable().getSections().size()][8];
		for (int x = 0; x < doc.getSectionTable().getSections().size();x++) {
			SectionProperties sectionProperties = ((SEPX) doc.getSectionTable().getSections().get(x)).getSectionProperties();
			sections[x][0] = sectionProperties.getDxaLeft() / 1440f;
			sections[x][1] = sectionProperties.getDyaTop() / 1440f;
			sections[x][2] = sectionProperties.getDxaRight() / 1440f;
			sections[x][3] = sectionProperties.getDyaBottom() / 1440f;
			sections[x][4] = sectionProperties.getXaPage() / 1440f;
			sections[x][5] = sectionProperties.getYaPage() / 1440f;
			sections[x][6] = sectionProperties.getCcolM1()+1;
			sections[x][7] = sectionProperties.getDxaColumns() / 1440f;
		}
		return sections[0];

	}





	@Override
	public float pictureHeight(int paraIndex) {
		return (Integer) heights.get(paraIndex);
	}





	@Override
	public void clearCaches() {
		file = null;
		fileSystem = null;
		doc = null;
		properties = null;
		widths = heights = null;
	}





	@Override
	public String getBg() {
		return null;
	}





	@Override
	public String[] getDocumentProp() {
		String[] returnVal = new String[7];
		SummaryInformation details = doc.getSummaryInformation();
		try {
			returnVal[0] = details.getAuthor();
		} catch (Throwable t) {
		}
		try {
			returnVal[1] = details.getLastAuthor();
		} catch (Throwable t) {
		}
		try {
			returnVal[2] = details.getTitle();
		} catch (Throwable t) {
		}
		try {
			returnVal[3] = details.getSubject();
		} catch (Throwable t) {
		}
		try {
			returnVal[4] = details.getComments();
		} catch (Throwable t) {
		}
		try {
			returnVal[5] = details.getApplicationName();
		} catch (Throwable t) {
		}
		try {
			returnVal[6] = details.getCreateDateTime().toString();
		} catch (Throwable t) {
		}

		return returnVal;
	}





	@Override
	public ArrayList getTextAndSpans() {
		ArrayList<ArrayList<TextStyle>> info = new ArrayList<ArrayList<TextStyle>>();
		int pageCount = 0;
		int extra = 0;
		Range r1 = doc.getRange();
		ListTables listTable = doc.getListTables();
		short listType = 0;
		for(int x=0; x<r1.numParagraphs(); x++){	
			Paragraph par = r1.getParagraph(x);
			ArrayList<TextStyle> current = new ArrayList<TextStyle>();
			info.add(current);

			float after = par.getSpacingAfter() / 1440f * EditorActivity.instance.metrics.scale;
			for (int y = 0; y < par.numCharacterRuns(); y++) {
				CharacterRun cr = par.getCharacterRun(y);
				String text = cr.text();

				String hyperlinkFile = null;

				// field start: the next run carries the quoted link target
				if (text.contains("\u0013")) {
										
					int pos = cr.getStartOffset();
					y++;
					cr = par.getCharacterRun(y);
					try { 
						String linkText = cr.text().trim();					
						hyperlinkFile = linkText.substring(
								linkText.indexOf("\"") + 1,
								linkText.length() - 1).replace('"', ' ');
						y+=3;
						text = "";
						try {
						cr = par.getCharacterRun(y);
						} catch (Throwable t) {
							--y;
							try {
								cr = par.getCharacterRun(y);
								} catch (Throwable t1) {
									--y;
									cr = par.getCharacterRun(y);
								}
						}
						while (!cr.text().contains("\u0015")) {
							text += cr.text();
							y++;
							cr = par.getCharacterRun(y);
						}
						extra += (cr.getStartOffset() - pos);
					} catch (Throwable t) {
					}
				}

				String text2 = text.replaceAll("\u000b", " ");
				text2 = text2.replaceAll("\u0001", " ");
				text2 = text2.replace("\u00a0", " ");
				text2 = text2.replace("\u2013", " ");
				text2 = text2.replace("\u00c2", " ");
				while (text2.contains("\r"))
					text2 = text2.replaceAll("\r", " ");

				pageCount = extra;
				while (text2.contains("\f")) {
					pageCount++;
					text2 = text2.replaceFirst("\f", "");
				}

				if (par.getIlfo() != 0) {
					ListLevel level = null;
					try {
						level = listTable.getListData(listTable.getLfo(par.getIlfo()).getLsid()).getLevel(1);
	
					} catch (Throwable t) {
						
						}
					if (level != null) {
					if (level.getNumberFormat() != 23) 
							listType = TextStyle.listTypeFromFormat(level.getNumberFormat());
					else if (level.getNumberText().charAt(0) == altBulletChar)
						listType = (short) 102;
					else listType = (short) 101;
					text2 = text2.replace("\n", " ");
				}
			} else listType = 0;

				current.add(new TextStyle(cr.isBold(), cr.isItalic(), cr.getUnderlineCode() != 0, cr.isStrikeThrough(), pixels(cr.getFontSize()),
						TextStyle.colorForIndex(cr.getColor()), highlight(cr), cr.getFontName(), TextStyle.alignmentFromIndex(par.getJustification()), par.getIlfo() != 0, listType
						,text.contains("\f"), text.contains("\u0001"), text2, hyperlinkFile, par.getIndentFromLeft() / 1440f, cr.getSubSuperScriptIndex() == 2, cr.getSubSuperScriptIndex() == 1, after, new Point(x, y), (short)0));
				extra = pageCount;
			}

		}
		return info;
	}





	@Override
	public ArrayList getfooter() {
		ArrayList<TextStyle> stuff = new ArrayList<TextStyle>();
		Range r1 = doc.getHeaderStoryRange();

		int breaks = 0;
		boolean firstPar = false;
		for(int x=resumeIndex; x<r1.numParagraphs(); x++){	
			Paragraph par = r1.getParagraph(x);
			for (int y = 0; y < par.numCharacterRuns(); y++) {
				CharacterRun cr = par.getCharacterRun(y);
				String text = cr.text();
				String hyperlinkFile = null;

				if (!text.contains("\u0003") && !text.contains("\u0004") && !text.equals("\u0013") && !text.equals("\u0013\u0013")  && text.trim().length() > 0 
						|| (text.contains("\u0001"))) {
					if (text.contains("\u0013")) {
						cr = par.getCharacterRun(++y);
						hyperlinkFile = cr.text().trim();
						hyperlinkFile = hyperlinkFile.substring(
								hyperlinkFile.indexOf("\"") + 1,
								hyperlinkFile.length() - 1);
						text = "";
						y+=3;
						cr = par.getCharacterRun(y);
						while (!cr.text().contains("\u0015")) {
							text += cr.text();
							y++;
							cr = par.getCharacterRun(y);
						}

					}



					String text2 = text.replaceAll("\u000b", " ");
					text2 = text2.replaceAll("\u0001", " ");
					text2 = text2.replaceAll("\r", "\n");	
					text2 = text2.replaceAll("\f", "");
					stuff.add(new TextStyle(cr.isBold(), cr.isItalic(), cr.getUnderlineCode() != 0, cr.isStrikeThrough(), pixels(cr.getFontSize()),
							TextStyle.colorForIndex(cr.getColor()), highlight(cr), cr.getFontName(), TextStyle.alignmentFromIndex(par.getJustification()), 
							false, (short)0,
							(text.contains("\f")), text.contains("\u0001"), text2, hyperlinkFile, par.getIndentFromLeft() / 1440f, cr.getSubSuperScriptIndex() == 2, cr.getSubSuperScriptIndex() == 1, -1, new Point(-1 - x, y), (short) 0));
					firstPar = true;
				} else if (firstPar && y == 0 && text.charAt(0) == (char)13) {
					breaks++;
					if (breaks > 1) {
						resumeIndex = x;
						return stuff;
					}
				}



			}
		}
		return stuff.size() > 0 ? stuff : null;	
	}





	@Override
	public ArrayList getheader() {
		ArrayList<TextStyle> stuff = new ArrayList<TextStyle>();
		Range r1 = doc.getHeaderStoryRange();
		int breaks = 0;
		boolean firstPar = false;
		for(int x=0; x<r1.numParagraphs(); x++){	
			Paragraph par = r1.getParagraph(x);
			for (int y = 0; y < par.numCharacterRuns(); y++) {
				CharacterRun cr = par.getCharacterRun(y);
				String text = cr.text();
				String hyperlinkFile = null;

				if (!text.contains("\u0003") && !text.contains("\u0004") && !text.equals("\u0013") && !text.equals("\u0013\u0013")  && text.trim().length() > 0 
						|| (text.contains("\u0001"))) {
					if (text.contains("\u0013")) {
						cr = par.getCharacterRun(++y);
						hyperlinkFile = cr.text().trim();
						hyperlinkFile = hyperlinkFile.substring(
								hyperlinkFile.indexOf("\"") + 1,
								hyperlinkFile.length() - 1);
						text = "";
						y+=3;
						cr = par.getCharacterRun(y);
						while (!cr.text().contains("\u0015")) {
							text += cr.text();
							y++;
							cr = par.getCharacterRun(y);
						}

					}



					String text2 = text.replaceAll("\u000b", " ");
					text2 = text2.replaceAll("\u0001", " ");
					text2 = text2.replaceAll("\r", " ");	
					text2 = text2.replaceAll("\f", "");
					stuff.add(new TextStyle(cr.isBold(), cr.isItalic(), cr.getUnderlineCode() != 0, cr.isStrikeThrough(), pixels(cr.getFontSize()),
							TextStyle.colorForIndex(cr.getColor()), highlight(cr), cr.getFontName(), TextStyle.alignmentFromIndex(par.getJustification()), 
							false, (short)0,
							(text.contains("\f")), text.contains("\u0001"), text2, hyperlinkFile, par.getIndentFromLeft() / 1440f, cr.getSubSuperScriptIndex() == 2, cr.getSubSuperScriptIndex() == 1, -1, new Point(-1 - x, y), (short) 0));
					firstPar = true;
				} else if (firstPar && y == 0 && text.charAt(0) == (char)13) {
					breaks++;
					if (breaks > 1) {
						resumeIndex = x;
						return stuff;
					}
				}



			}
		}
		return stuff.size() > 0 ? stuff : null;		
	}
}
