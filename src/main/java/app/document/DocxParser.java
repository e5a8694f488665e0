/*
 * Reads a .docx zip into parsed XML trees and raw strings, kept in fields for later use. parse
 * makes two passes over the zip entries. The first pass loads the main document and its
 * relationships. The second resolves the default header and footer targets from the document's
 * section properties, then loads styles, numbering, notes, comments, theme, header and footer
 * parts, media bytes, the font table and property text. status stays 0 until parse ends, then
 * becomes 1 on success or 2 if either pass throws. reset clears the file and the main parts but
 * leaves the relationship, note and comment trees.
 */
package app.document;

import xml.XmlDocument;
import xml.XmlNode;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DocxParser {
	private File file = null;
	public XmlDocument document;
	public XmlNode headerPart;
	public XmlNode footerPart;
	public XmlNode theme;
	String fontTable = null;
	String docProps = "";
	public XmlNode styles;
	public XmlDocument numbering;

	public XmlNode documentRels;
	public XmlNode footerRels;
	public XmlNode headerRels;
	public XmlNode footnotes;
	public XmlNode footnotesRels;
	public XmlNode endnotes;
	public XmlNode endnotesRels;
	public XmlNode comments;
	public XmlNode commentsRels;
	/**
	 * Maps each path below the media folder to the full bytes of that entry; it stays null when
	 * the zip has no media entry.
	 */
	Hashtable mediaFiles = null;
	/**
	 * 0 before parse finishes, 1 after both passes succeed, 2 after either pass has thrown.
	 */
	byte status = (byte) 0;

	public DocxParser(File file) {
		this.file = file;
	}

	/**
	 * Compares the name without regard to case and returns a short code; any name not listed
	 * yields 101. Example: "LowerRoman" gives 106. A null format throws NullPointerException.
	 */
	public static short parseNumberFormat(String format) {
		return format.equalsIgnoreCase("upperLetter") ? (short) 103
				: format.equalsIgnoreCase("lowerLetter") ? (short) 104
						: format.equalsIgnoreCase("lowerRoman") ? (short) 106
								: format.equalsIgnoreCase("decimal") ? (short) 100
										: format
												.equalsIgnoreCase("upperRoman") ? (short) 105
												: (short) 101;
	}

	public void parse() {
		ZipFile zipFile = null;
		char[] buffer;
		String headerTarget = null;
		String footerTarget = null;
		try {
			zipFile = new ZipFile(this.file);
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			buffer = new char[512];
			// stop as soon as both the document and its relationships are read
			int found = 0;
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				// This test must come first, because word/_rels/document.xml.rels also contains
				// "document.xml" and would otherwise be parsed as the document.
				if (entry.getName().indexOf(
						"document.xml.rels") != -1) {
					this.documentRels = new XmlDocument(zipFile.getInputStream(entry)).root;
					// Whichever of the two parts arrives second ends the scan, so the order of
					// entries in the zip does not matter.
					if (found == 1)
						break;
					found = 1;
					continue;
				}
				if (entry.getName()
						.indexOf("document.xml") == -1)
					continue;
				this.document = new XmlDocument(zipFile.getInputStream(entry));
				if (found == 1)
					break;
				found = 1;
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
			// On this path document or documentRels may be null, and none of the second-pass parts
			// are loaded.
			this.status = (byte) 2;
			// closing the zip closes its entry streams too
			try {
				if (zipFile != null) zipFile.close();
			} catch (Throwable t) {
			}
			return;
		}
		try {
			try {
				// A missing element anywhere on this path throws into the catch below;
				// footerTarget is cleared there, but a headerTarget already resolved is kept.
				XmlNode sectPr = this.document.getElement("w:body").child("w:sectPr");
				XmlNode headerRef = sectPr.child("w:headerReference");
				if (headerRef != null) {
					// prefer the default header, else fall back to the first one
					int index = 1;
					while ((headerRef != null)
							&& (!headerRef.attr("w:type").equals("default"))) {
						headerRef = sectPr.child("w:headerReference", index++);
					}
					if (headerRef == null)
						headerRef = sectPr.child("w:headerReference");
					// The Target is later matched as a substring of entry names, so a relative
					// target path still finds its full zip entry name.
					headerTarget = this.documentRels.childWithId("Relationship",
							headerRef.attr("r:id")).attr("Target");
				}
				XmlNode footerRef = sectPr.child("w:footerReference");
				if (footerRef != null) {
					// The same search for a default reference as for the header.
					int index = 1;
					while ((footerRef != null)
							&& (!footerRef.attr("w:type").equals("default"))) {
						footerRef = sectPr.child("w:footerReference", index++);
					}
					if (footerRef == null) {
						footerRef = sectPr.child("w:footerReference");
					}
					footerTarget = this.documentRels.childWithId("Relationship", footerRef.attr("r:id"))
							.attr("Target");
				}
			} catch (Throwable throwable) {
				throwable.printStackTrace();
				footerTarget = null;
			}
			// Second pass: each entry goes to the first branch whose substring test matches, so
			// the order of the tests matters.
			Enumeration<? extends ZipEntry> entries = zipFile.entries();

			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				if (entry.getName().indexOf("/media/") != -1) {
					InputStream input = zipFile.getInputStream(entry);
					ByteArrayOutputStream output = new ByteArrayOutputStream();
					byte[] bytes = new byte[1024];
					while (true) {
						int read = input.read(bytes);
						if (read == -1) break;
						else output.write(bytes, 0, read);
					}
					// Created on first use. Example key: for word/media/image1.png the code finds
					// the slash after "media/" and keeps everything past it, giving image1.png.
					if (this.mediaFiles == null)
						this.mediaFiles = new Hashtable();

					// keyed by the path below the media folder
					this.mediaFiles.put(entry.getName().substring(entry.getName().indexOf("/", entry.getName().indexOf("media/")) + 1), output.toByteArray());
					output.close();
				}
				else if (entry.getName().indexOf("styles.xml") != -1)
				{
					this.styles = new XmlDocument(zipFile.getInputStream(entry)).root;
				}
				else if (entry.getName().indexOf("numbering.xml") != -1)
				{
					this.numbering = new XmlDocument(zipFile.getInputStream(entry));
				}
				else if (entry.getName().indexOf("comments.xml.rels") != -1)
				{
					// This test sits before the plain comments.xml test, which would also match
					// the .rels name; the footnote and endnote pairs are ordered the same way.
					this.commentsRels = new XmlDocument(zipFile.getInputStream(entry)).root;
				}
				else if (entry.getName().indexOf("comments.xml") != -1)
				{
					this.comments = new XmlDocument(zipFile.getInputStream(entry)).root;
				}
				else if (entry.getName().indexOf("footnotes.xml.rels") != -1)
				{
					this.footnotesRels = new XmlDocument(zipFile.getInputStream(entry)).root;
				}
				else if (entry.getName().indexOf("footnotes.xml") != -1)
				{
					this.footnotes = new XmlDocument(zipFile.getInputStream(entry)).root;
				}
				else if (entry.getName().indexOf("endnotes.xml.rels") != -1)
				{
					this.endnotesRels = new XmlDocument(zipFile.getInputStream(entry)).root;
				}
				else if (entry.getName().indexOf("endnotes.xml") != -1)
				{
					this.endnotes = new XmlDocument(zipFile.getInputStream(entry)).root;
				}
				else if ((footerTarget != null)
						&& (entry.getName().indexOf(footerTarget + ".rels") != -1)) {
					// Footer and header .rels are tested before their parts for the same reason;
					// the header tests run only when both footer tests fail.
					this.footerRels = new XmlDocument(zipFile.getInputStream(entry)).root;
				}
				else if ((footerTarget != null)
						&& (entry.getName().indexOf(footerTarget) != -1)) {
					this.footerPart = new XmlDocument(
							zipFile.getInputStream(entry)).root;
				} else if ((headerTarget != null)
						&& (entry.getName().indexOf(
								headerTarget + ".rels") != -1)) {
					this.headerRels = new XmlDocument(
							zipFile.getInputStream(entry)).root;
				} else if ((headerTarget != null)
						&& (entry.getName().indexOf(headerTarget) != -1)) {
					this.headerPart = new XmlDocument(
							zipFile.getInputStream(entry)).root;
				} else if (entry.getName().indexOf(
						"theme1.xml") != -1) {
					// Only an entry whose name contains theme1.xml is loaded as the theme.
					this.theme = new XmlDocument(
							zipFile.getInputStream(entry)).root;
				} else {
					// Every other entry is read in full as UTF-8 text in 512-character chunks. The
					// text is kept only for the font table or the app.xml and core.xml parts,
					// whose texts are joined into docProps.
					Reader reader = new InputStreamReader(
							zipFile.getInputStream(entry), "UTF-8");
					int read = reader.read(buffer);
					String text = "";
					for (; read != -1; read = reader.read(buffer))
						text = text + new String(buffer, 0, read);
					if (entry.getName().indexOf("fontTable.xml") != -1)
						this.fontTable = text;
					else if ((entry.getName().indexOf("app.xml") != -1)
							|| (entry.getName().indexOf("core.xml") != -1)) {
						this.docProps = this.docProps + text;
					}
					reader.close();
				}
			}
			// The zip is closed only here, after the second pass, because both passes read from
			// it.
			zipFile.close();
		} catch (Throwable throwable) {
			throwable.printStackTrace();
			this.status = (byte) 2;
			// closing the zip closes its entry streams too
			try {
				if (zipFile != null) zipFile.close();
			} catch (Throwable t) {
			}
			return;
		}
		// Reached only when both passes finished without throwing.
		this.status = (byte) 1;
	}

	/**
	 * docProps becomes null here rather than empty, and status keeps its last value.
	 */
	public void reset() {
		this.file = null;
		this.document = null;
		this.headerPart = null;
		this.footerPart = null;
		this.fontTable = null;
		this.styles = null;
		this.docProps = null;
		this.numbering = null;
		this.mediaFiles = null;
		this.theme = null;

	}
}
