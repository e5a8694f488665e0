package app.sheet;

import java.io.File;
import java.util.ArrayList;

import pdf.PdfWriter;

/** Writes the pages the grid rendered into a PDF, then reports (export) or hands the file to the print screen. */
class SheetPdfThread extends Thread {
    final ExcelView owner;
    final File file;
    final ArrayList<byte[]> pages;
    final float width, height;
    final boolean print;
    boolean ok;

    SheetPdfThread(ExcelView owner, File file, ArrayList<byte[]> pages, float width, float height, boolean print) {
        this.owner = owner;
        this.file = file;
        this.pages = pages;
        this.width = width;
        this.height = height;
        this.print = print;
    }

    /** Renders the shown sheet's pages (on the main thread, as the grid draws) and writes them on a new thread. */
    static void start(ExcelView owner, File file, boolean print) {
        SheetPageRenderer r = new SheetPageRenderer(owner);
        try {
            ArrayList<byte[]> pages = r.render();
            new SheetPdfThread(owner, file, pages, r.pageWidth, r.pageHeight, print).start();
        } catch (Throwable e) {
            e.printStackTrace();
            new PdfResultRunnable(new SheetPdfThread(owner, file, null, 0, 0, print)).run();
        }
    }

    @Override
    public void run() {
        PdfWriter w = null;
        try {
            if (print) file.delete();
            w = new PdfWriter(file, "A4", 0, 0, 0, 0, width, height);
            for (byte[] page : pages) {
                w.newPage();
                w.addBody(page);
            }
            w.setProperties(owner.documentProperties);
            w.close();
            ok = true;
        } catch (Throwable e) {
            e.printStackTrace();
            // the file is closed with the pages written so far; the catch also covers a writer never made
            try { w.close(); } catch (Throwable x) {}
        }
        owner.mainHandler.post(new PdfResultRunnable(this));
    }
}
