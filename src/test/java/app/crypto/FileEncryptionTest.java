/*
 * Checks FileEncryption against two password-protected formats: a zip package put into an
 * agile-encrypted OLE2 container with POI's Encryptor, and a BIFF8 .xls written while a password
 * is set. Each test expects isEncrypted to turn true once the file is encrypted, and decrypt with
 * a wrong password to fail with the message "not verified". It also expects the bytes from decrypt
 * with the right password, passed to write, to give back readable content.
 */
package app.crypto;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import org.apache.poi.hssf.record.crypto.Biff8EncryptionKey;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.crypt.EncryptionMode;
import org.apache.poi.poifs.crypt.Encryptor;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileEncryptionTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * fail() throws an AssertionError, which is not an Exception, so it escapes the catch and
	 * fails the test when a wrong password decrypts.
	 */
	static void assertNotVerified(File f) {
		try {
			FileEncryption.decrypt(f, "wrong");
			fail();
		} catch (Exception e) {
			assertEquals("not verified", e.getMessage());
		}
	}

	@Test
	public void encryptedOfficeFileOpensWithItsPassword() throws Exception {
		byte[] plain = "PK\3\4 workbook bytes".getBytes("UTF-8");
		File f = tmp.newFile("book.xlsx");
		Files.write(f.toPath(), plain);
		assertFalse(FileEncryption.isEncrypted(f));
		try (POIFSFileSystem fs = new POIFSFileSystem()) {
			Encryptor enc = new EncryptionInfo(EncryptionMode.agile).getEncryptor();
			enc.confirmPassword("secret");
			// The stream is closed before writeFilesystem so that the encrypted package is
			// complete inside fs when fs is saved.
			try (OutputStream os = enc.getDataStream(fs)) { os.write(plain); }
			try (FileOutputStream out = new FileOutputStream(f)) { fs.writeFilesystem(out); }
		}
		assertTrue(FileEncryption.isEncrypted(f));
		assertNotVerified(f);
		File copy = tmp.newFile("copy.xlsx");
		FileEncryption.write(copy, FileEncryption.decrypt(f, "secret"));
		assertArrayEquals(plain, Files.readAllBytes(copy.toPath()));
	}

	@Test
	public void encryptedXlsDecryptsToAPlainWorkbook() throws Exception {
		File f = tmp.newFile("book.xls");
		try (HSSFWorkbook wb = new HSSFWorkbook(); FileOutputStream out = new FileOutputStream(f)) {
			wb.createSheet("Data").createRow(0).createCell(0).setCellValue("x");
			Biff8EncryptionKey.setCurrentUserPassword("secret");
			wb.write(out);
		} finally {
			// Without this reset the password would stay in effect for later workbook writes on
			// this thread.
			Biff8EncryptionKey.setCurrentUserPassword(null);
		}
		assertTrue(FileEncryption.isEncrypted(f));
		assertNotVerified(f);
		File copy = tmp.newFile("copy.xls");
		FileEncryption.write(copy, FileEncryption.decrypt(f, "secret"));
		assertFalse(FileEncryption.isEncrypted(copy));
		try (HSSFWorkbook wb = new HSSFWorkbook(new POIFSFileSystem(copy))) {
			assertEquals("x", wb.getSheet("Data").getRow(0).getCell(0).getStringCellValue());
		}
	}
}
