package app.crypto;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.apache.poi.EncryptedDocumentException;
import org.apache.poi.hssf.record.EOFRecord;
import org.apache.poi.hssf.record.FilePassRecord;
import org.apache.poi.hssf.record.crypto.Biff8EncryptionKey;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.crypt.Decryptor;
import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.filesystem.DocumentInputStream;
import org.apache.poi.poifs.filesystem.FileMagic;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.util.IOUtils;

/**
 * Password-protected Office files on Apache POI: an encrypted .xlsx/.docx (an OLE2 container with
 * EncryptionInfo) or an .xls whose workbook stream carries a FILEPASS record.
 */
public class FileEncryption {

	public static boolean isEncrypted(File file) throws Exception {
		if (FileMagic.valueOf(file) != FileMagic.OLE2) return false;
		try (POIFSFileSystem fs = new POIFSFileSystem(file, true)) {
			if (fs.getRoot().hasEntry("EncryptionInfo")) return true;
			if (!fs.getRoot().hasEntry("Workbook")) return false;
			// BIFF records up to the first EOF: a FILEPASS record marks an encrypted .xls
			DocumentInputStream in = fs.createDocumentInputStream("Workbook");
			for (int sid = in.readUShort(), len = in.readUShort(); sid != EOFRecord.sid; sid = in.readUShort(), len = in.readUShort()) {
				if (sid == FilePassRecord.sid) return true;
				in.skip(len);
			}
			return false;
		}
	}

	/** The file's plain bytes; a wrong password throws an Exception with the message "not verified". */
	public static byte[] decrypt(File file, String password) throws Exception {
		try (POIFSFileSystem fs = new POIFSFileSystem(file, true)) {
			if (fs.getRoot().hasEntry("EncryptionInfo")) {
				Decryptor d = new EncryptionInfo(fs).getDecryptor();
				if (!d.verifyPassword(password)) throw new Exception("not verified");
				return IOUtils.toByteArray(d.getDataStream(fs));
			}
			HSSFWorkbook book;
			Biff8EncryptionKey.setCurrentUserPassword(password);
			try {
				book = new HSSFWorkbook(fs);
			} catch (EncryptedDocumentException e) {
				throw new Exception("not verified");
			} finally {
				// without a current password the workbook is written unencrypted
				Biff8EncryptionKey.setCurrentUserPassword(null);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			book.write(out);
			book.close();
			return out.toByteArray();
		}
	}

	public static void write(File file, byte[] data) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
		}
	}
}
