/*
 * Collects sections in the order they are added and writes each one's XML, in that order, between
 * the opening and closing w:body tags on the shared writer.
 */
package app.document;

import java.io.PrintWriter;
import java.util.ArrayList;

public class BodyWriter {
	ArrayList sections = new ArrayList();
	String str = "";

	public void addSection(Section section) {
		this.sections.add(section);
	}

	public void writeTo(PrintWriter printwriter) {
		printwriter.println("<w:body>");
		for (int i = 0; i < this.sections.size(); i++)
			((Section) this.sections.get(i)).writeTo(printwriter);

		printwriter.println("</w:body>");
	}
}
