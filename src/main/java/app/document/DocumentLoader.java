/*
 * Chooses a PartReader for a file from the end of its name, trying candidate readers in a fixed
 * order and keeping the first whose constructor succeeds. If every candidate fails or the
 * extension matches none, the constructor throws IllegalArgumentException, so getReader returns
 * non-null after construction.
 */
package app.document;

import android.content.Context;

import java.io.File;

public class DocumentLoader {

	File file;
	PartReader reader;	
	
	public DocumentLoader(File file, Context context){
		this.file = file;
		// the note and comment tables are static: a new document starts them empty
		PartReader.comments.clear();
		PartReader.footnotes.clear();
		PartReader.endnotes.clear();
		String type = file.getName();
		// The last five characters hold ".docx" whole; a name shorter than five characters throws
		// here.
		type = type.substring(type.length()-5);
		if (type.equalsIgnoreCase(".docx"))	{
			try {
				reader = new DocxReader(file);
				 return;
			} catch (Throwable e) {
				e.printStackTrace();
			}				
			try {
				reader = new FallbackReader(file);
				return;
			} catch (Throwable e) {
				e.printStackTrace();
			}	
			
		}
		// Dropping one character turns "x.doc" into ".doc", and likewise for ".xml" and ".rtf"; a
		// failed ".docx" becomes "docx", matches nothing and reaches the throw.
		type = type.substring(1);
		if (type.equalsIgnoreCase(".doc"))
		{
			try {
				reader = new DocReader(file);
				return;
			} catch (Throwable e) {
				e.printStackTrace();
			}	
			try {
				reader = new FallbackReader(file);
				return;
			} catch (Throwable e) {
				e.printStackTrace();
			}
			
			try {
				reader = new DocxReader(file);
				return;
			} catch (Throwable e) {
				e.printStackTrace();
			}		
		}
		if (type.equalsIgnoreCase(".xml")) {
			try {
				reader = new FallbackReader(file);
				return;
			} catch (Throwable e) {
				
			}
		}	
		
		if (type.equalsIgnoreCase(".rtf")){
			try {
				reader = new FallbackReader(file);
				return;
			} catch (Throwable e) {
				e.printStackTrace();
			}		
			
			try {
				reader = new RtfReader(file);
				return;
			} catch (Throwable e) {
				e.printStackTrace();
			}		
			
		}
		
		throw new IllegalArgumentException();

   	}
   		
	public PartReader getReader() {
		return reader;
	}
}
