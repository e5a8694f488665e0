package jalraBex;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

import sibling.android.Office.MainOffice;

/**
 * Background worker that picks the attachment name, closes the progress dialog, releases the save
 * guard and opens a send chooser.
 */
class EmailAttachThread extends Thread
	{
	
	final EmailAttachTouchListener parent;

	EmailAttachThread(EmailAttachTouchListener parent)
		{

		this.parent = parent;

		}// -------------------Eof Constructor 
		// EmailAttachThread---------------------------

	@Override
	public void run( )
		{

		// Creates the aotemp folder under storage if it is missing.
		if( !new File( MainOffice.fileBrowser.rootDir, "/aotemp/" ).isDirectory( ) )
			new File( MainOffice.fileBrowser.rootDir, "/aotemp/" ).mkdir( );

		// The name is the current file's name minus a trailing 'x', so "book.xlsx" becomes
		// "book.xls". With no current file it is fileInfo[2] plus "xls" with no dot added, or
		// "Untitled.xls" when that entry is null or empty.
		try
			{

			//-------------> Name the attachment after the current file, dropping a trailing 'x'
			parent.parent.exportFile = new File( MainOffice.fileBrowser.rootDir,
					parent.parent.currentFile != null ? parent.parent.currentFile.getName( ).charAt( parent.parent.currentFile.getName( ).length( ) - 1 ) == 'x' ? parent.parent.currentFile
							.getName( ).substring( 0, parent.parent.currentFile.getName( ).length( ) - 1 ) : parent.parent.currentFile.getName( )
							: (parent.parent.fileInfo == null || parent.parent.fileInfo[ 2 ] == null || parent.parent.fileInfo[ 2 ].length( ) <= 0) ? "Untitled.xls"
									: parent.parent.fileInfo[ 2 ] + "xls" );
			}
		catch( Throwable t )
			{

			t.printStackTrace( );
			parent.parent.handler.post( new FileErrorRunnable( this ) );

			}// ----------Error creating the file ---------------------------

		//------------> Dismiss the progrss Dialog
		if( parent.parent.progressDialog != null )
			{

			try
				{

				parent.parent.progressDialog.dismiss( );
				parent.parent.progressDialog = null;
				}
			catch( Throwable t )
				{
				}// -------------------Eof 
					// inner----------------------------------

			}// -----------------Eof Progress dialog !---------------------------

		// Clearing saving lets SaveTouchListener accept a new release.
		parent.parent.saving = false;//---------------Allow a new file Save action

		//---------------> Send the excel file to the messaging appp ! *******
		final Intent intent = new Intent( Intent.ACTION_SEND );
		intent.putExtra( Intent.EXTRA_STREAM, sibling.android.Office.AttachmentProvider.uriFor( parent.parent.exportFile ) );

		// The message/rfc822 type asks the chooser for apps that handle mail messages.
		intent.setType( "message/rfc822" );

		//--------------> Now Start the messaging activity
		parent.parent.activity.startActivity( Intent.createChooser( intent, " Attach to Message " ) );

		}// -------------------Eof Email Attach thread---------------------------

	}//---Eof EMail Attach class---------------------------
