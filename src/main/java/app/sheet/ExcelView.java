/*
 * Builds and runs an Android spreadsheet editor screen. The constructor lays out a scrolling
 * toolbar of collapsible button groups, a name row with the cell-name label and input bar, and a
 * SheetView over an XlsWorkbook, and hands this view to every button's touch or click listener.
 * Sheets live in sheetMap, keyed 0 to n-1 by index; currentSheet and sheetView show one of them,
 * and adding, removing and switching sheets keep the map, the workbook and the page label in step.
 * Saving divides column widths and row heights by the zoom, writes through SaveThread for .xlsx or
 * the workbook's own prepare, add and write steps otherwise, then multiplies the sizes back in
 * afterSave or restoreZoom. Small private files keep state between runs: excel.sfl and help.sfl
 * hold one byte per toolbar group, xls.set the toolbar visibility, and SL.he the name-row height.
 */
package app.sheet;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import media.MediaDuration;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Array;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFEvaluationWorkbook;
import org.apache.poi.ss.formula.FormulaParser;
import org.apache.poi.ss.formula.FormulaType;
import org.apache.poi.ss.usermodel.BuiltinFormats;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Drawing;

import sibling.android.Office.MainOffice;
import sibling.android.Office.ConfirmDialog;
import sibling.android.Office.R;
import sibling.android.common.DropdownMenu;
import sibling.android.common.InfoPanel;
import sibling.android.ui.CollapseButton;
import sibling.android.ui.DatePopup;
import sibling.android.ui.NumpadPopup;
import sibling.android.ui.FileChooserDialog;
import sibling.android.ui.NameInputListener;
import sibling.android.dropbox.DropboxListing;
import sibling.android.dropbox.DropboxSession;
import sibling.android.ui.InputDialog;
import sibling.android.ui.ListPopup;
import sibling.android.ui.PictureDialog;
import sibling.android.ui.ProgressPopup;
import sibling.android.ui.ToolPanel;
import sibling.android.ui.loading;

public class ExcelView extends LinearLayout {

    public static ExcelView instance;

    /**
     * Builds the whole screen in one pass behind a loading dialog, which is dismissed at the end.
     * instance is set before any listener is created, so the static entry points reach this object
     * from the start. Order matters further down: the groups must exist before restoreToolbarState
     * fills them, and sheetScroll receives the toolbar table first, the name row second and the
     * sheet view last, which toggleToolbar relies on when it checks child 0.
     */
    public ExcelView(final Context context, final int iconSize, final boolean twoRows) {
        super(context);
        this.context = context;
        final loading ld = new loading(this.context);
        ld.show();
        instance = this;
        this.twoRows = twoRows;
        this.iconSize = iconSize;
        // With iconSize 50, iconSize / 5 is the integer 10, so the rectangle runs from (5, 5) to
        // (68, 35.5).
        clipRect = new RectF(iconSize / 10.0f, iconSize / 10.0f, (iconSize / 5) * 6.8f,
                iconSize * .71f);
        // The toggle picture keeps a width-to-height ratio of 1.814; with iconSize 50 it is 50 by
        // 27 pixels after the int cast.
        toolbarBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                        this.context.getResources(), R.raw.closetoolbar), iconSize,
                (int) (iconSize / 1.814f), true);
        // Two rows double the reserved height, so 50 becomes 100; toggleToolbar sets it to 0 while
        // the toolbar is hidden and back to this value when it returns.
        toolbarHeight = (short) (twoRows ? iconSize * 2 : iconSize);
        toolbarRow = new LinearLayout(context);
        {
            // -1 is MATCH_PARENT, so the row spans the full width at one icon high.
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                    -1, iconSize);
            toolbarRow.setLayoutParams(flp);
        }
        toolbarRow.setPadding(5, 0, 5, 0);
        toolbarRow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        toolbarRow.setBackgroundColor(MainOffice.toolbarColor);
        tableLayout = new TableLayout(this.context);
        tableLayout.setBackgroundColor(MainOffice.toolbarColor);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the table takes the full width and grows
        // with the rows added to it.
        tableLayout.setLayoutParams(new LinearLayout.LayoutParams(
                -1, -2));
        // The second row is added to the table before scrollRow, so in two-row mode it sits on top
        // and receives the first eight groups.
        if (twoRows) {
            toolbarRow2 = new LinearLayout(context);
            {
                FrameLayout.LayoutParams flp2 = new FrameLayout.LayoutParams(
                        -1, iconSize);
                toolbarRow2.setLayoutParams(flp2);
            }
            toolbarRow2.setPadding(5, 0, 5, 0);
            toolbarRow2.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            toolbarRow2.setBackgroundColor(MainOffice.toolbarColor);
            scrollRow2 = new HorizontalScrollView(context);
            scrollRow2.addView(toolbarRow2);
            scrollRow2.setHorizontalScrollBarEnabled(false);
            scrollRow2.setBackgroundResource(R.raw.toolbarbg);
            scrollRow2.setLayoutParams(
                    new FrameLayout.LayoutParams(
                            -1, iconSize));
            tableLayout.addView(scrollRow2);
        }

        System.out.println("-------------------------------xlsView--------------------------------");
        settingsButton = new View(context);
        backButton = new View(context);
        settingsIcon = new View(context);
        newFileButton = new View(context);
        openButton = new View(context);
        saveButton = new View(context);
        saveAsButton = new View(context);
        infoButton = new View(context);
        helpButton = new View(context);
        settingsButton.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
        settingsButton.setBackgroundResource(R.raw.settingsmain);
        backButton.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
        backButton.setBackgroundResource(R.raw.backtomain);
        newFileButton.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
        newFileButton.setBackgroundResource(R.raw.newf);
        settingsIcon.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
        settingsIcon.setBackgroundResource(R.raw.settings);
        helpButton.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
        helpButton.setBackgroundResource(R.raw.buttonshelp);
        openButton.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
        openButton.setBackgroundResource(R.raw.open);
        saveButton.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
        saveButton.setBackgroundResource(R.raw.save);
        saveAsButton.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
        saveAsButton.setBackgroundResource(R.raw.saveas);
        infoButton.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
        infoButton.setBackgroundResource(R.raw.info);
        // Each listener gets this view, so every button action works on the shared fields declared
        // below.
        newFileButton.setOnTouchListener(new NewFileTouchListener(this));
        openButton.setOnTouchListener(new OpenFileListener(this));
        saveButton.setOnTouchListener(new SaveTouchListener(this));
        saveAsButton.setOnTouchListener(new SaveAsTouchListener(this));
        infoButton.setOnTouchListener(new InfoTouchListener(this));
        settingsIcon.setOnTouchListener(new SettingsTouchListener(this));
        presetButton = new View(context);
        presetButton.setBackgroundResource(R.raw.preset);
        presetButton.setLayoutParams(new LinearLayout.LayoutParams(
                iconSize, iconSize));
        presetButton.setOnTouchListener(new PresetTouchListener(this));
        settingsButton.setOnTouchListener(new MainSettingsTouchListener(this));
        backButton.setOnTouchListener(new BackToMainTouchListener(this));
        helpButton.setOnTouchListener(new HelpButtonTouchListener(this));
        firstPageButton = new View(context);
        previousPageButton = new View(context);
        nextPageButton = new View(context);
        lastPageButton = new View(context);
        pageLabel = new TextView(this.context);
        pageLabel.setBackgroundResource(R.raw.colorframe);
        // Starts at 1/1; updateSheetLabel later rewrites it as the 1-based index over sheetCount.
        pageLabel.setText("1/1");
        pageLabel.setGravity(Gravity.CENTER);
        // With iconSize 50 the label is 10 * 8 = 80 pixels wide.
        pageLabel.setLayoutParams(new LinearLayout.LayoutParams(
                (iconSize / 5) * 8, iconSize));
        firstPageButton
                .setLayoutParams(new LinearLayout.LayoutParams(
                        iconSize, iconSize));
        firstPageButton.setBackgroundResource(R.raw.first);
        lastPageButton
                .setLayoutParams(new LinearLayout.LayoutParams(
                        iconSize, iconSize));
        lastPageButton.setBackgroundResource(R.raw.last);
        previousPageButton.setLayoutParams(new LinearLayout.LayoutParams(
                iconSize, iconSize));
        previousPageButton.setBackgroundResource(R.raw.back);
        nextPageButton
                .setLayoutParams(new LinearLayout.LayoutParams(
                        iconSize, iconSize));
        nextPageButton.setBackgroundResource(R.raw.next);
        pageLabel.setOnTouchListener(new PageLabelTouchListener(this));
        firstPageButton.setOnTouchListener(new FirstPageTouchListener(this));
        previousPageButton.setOnTouchListener(new PreviousPageTouchListener(this));
        nextPageButton.setOnTouchListener(new NextPageTouchListener(this));
        lastPageButton.setOnTouchListener(new LastPageTouchListener(this));
        newPageButton = new View(context);
        deletePageButton = new View(context);
        newPageButton.setLayoutParams(new LinearLayout.LayoutParams(
                iconSize, iconSize));
        newPageButton.setBackgroundResource(R.raw.newpage);
        deletePageButton.setLayoutParams(new LinearLayout.LayoutParams(
                iconSize, iconSize));
        deletePageButton.setBackgroundResource(R.raw.deletepage);
        newPageButton.setOnTouchListener(new NewPageTouchListener(this));
        deletePageButton.setOnTouchListener(new DeletePageTouchListener(this));
        boldButton = new View(context);
        italicButton = new View(context);
        underlineButton = new View(context);
        strikeButton = new View(context);
        boldButton.setLayoutParams(new LinearLayout.LayoutParams(
                iconSize, iconSize));
        // The style buttons start on their off images, matching boldOn, italicOn, underlineOn and
        // strikeOn, which default to false.
        boldButton.setBackgroundResource(R.raw.boldoff);
        italicButton.setLayoutParams(new LinearLayout.LayoutParams(
                iconSize, iconSize));
        italicButton.setBackgroundResource(R.raw.italicoff);
        underlineButton.setLayoutParams(new LinearLayout.LayoutParams(
                iconSize, iconSize));
        underlineButton.setBackgroundResource(R.raw.underlinoff);
        strikeButton.setLayoutParams(new LinearLayout.LayoutParams(
                iconSize, iconSize));
        strikeButton.setBackgroundResource(R.raw.strikeoff);
        boldButton.setOnTouchListener(new BoldTouchListener(this));
        italicButton.setOnTouchListener(new ItalicTouchListener(this));
        underlineButton.setOnTouchListener(new UnderlineTouchListener(this));
        strikeButton.setOnTouchListener(new StrikeTouchListener(this));
        fontSizeUpButton = new View(context);
        fontSizeDownButton = new View(context);
        fontSizeLabel = new TextView(context);
        // colorFrameBitmap and colorFrameOffBitmap start as one and the same Bitmap object; the on
        // image is decoded separately at the same 12/5-icon width, 120 pixels for iconSize 50.
        colorFrameOffBitmap = colorFrameBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.context.getResources(), R.raw.colorframe), (iconSize / 5) * 12, iconSize, true);
        colorFrameOnBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.context.getResources(), R.raw.colorframeon), (iconSize / 5) * 12, iconSize, true);
        fontNameView = new FontNameView(this, context);
        fontSizeUpButton.setLayoutParams(new LinearLayout.LayoutParams(
                iconSize, iconSize));
        fontSizeUpButton.setBackgroundResource(R.raw.aup);
        fontSizeDownButton.setLayoutParams(new LinearLayout.LayoutParams(
                iconSize, iconSize));
        fontSizeDownButton.setBackgroundResource(R.raw.adown);
        fontNameView.setLayoutParams(new LinearLayout.LayoutParams(
                (iconSize / 5) * 12, iconSize));
        fontNameView.setGravity(Gravity.CENTER);
        fontNameView.setText("Default");
        fontSizeLabel.setBackgroundResource(R.raw.fontsizeframe);
        fontSizeLabel.setGravity(Gravity.CENTER);
        // The label shows half of fontSize, so the default 22 reads 11; setfsd follows the same
        // rule.
        fontSizeLabel.setText((fontSize / 2) + "");
        fontSizeLabel.setLayoutParams(new LinearLayout.LayoutParams(
                iconSize, iconSize));
        fontSizeLabel.setOnTouchListener(new FontSizeTouchListener(this));
        fontSizeUpButton.setOnTouchListener(new FontSizeUpTouchListener(this));
        fontSizeDownButton.setOnTouchListener(new FontSizeDownListener(this));
        fontNameView.setOnTouchListener(new FontFamilyTouchListener(this));
        keyboardButton = new View(context);
        keyboardButton.setBackgroundResource(R.raw.keyboard);
        keyboardButton
                .setLayoutParams(new LinearLayout.LayoutParams(
                        (iconSize / 5) * 7, iconSize));
        keyboardOffButton = new View(context);
        keyboardOffButton.setBackgroundResource(R.raw.nkeyboard);
        keyboardOffButton.setLayoutParams(new LinearLayout.LayoutParams(
                (iconSize / 5) * 7, iconSize));
        inputMethodManager = (InputMethodManager) context
                .getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        keyboardButton.setOnTouchListener(new KeyboardToggleListener(this));
        keyboardOffButton.setOnTouchListener(new NumpadToggleListener(this));
        alignRightButton = new View(context);
        alignCenterButton = new View(context);
        alignLeftButton = new View(context);
        alignRightButton.setBackgroundResource(R.raw.tar);
        alignRightButton.setLayoutParams(new LinearLayout.LayoutParams(
                iconSize, iconSize));
        alignCenterButton.setBackgroundResource(R.raw.tac);
        alignCenterButton.setLayoutParams(new LinearLayout.LayoutParams(
                iconSize, iconSize));
        alignLeftButton.setBackgroundResource(R.raw.talon);
        alignLeftButton.setLayoutParams(new LinearLayout.LayoutParams(
                iconSize, iconSize));
        // Left alignment is the starting state, which is why alignLeftButton got the talon image
        // above; setbutd clears only one other alignment at a time, so it depends on at most one
        // of the three flags being true.
        alignLeftOn = true;
        alignRightButton.setOnClickListener(new AlignRightClickListener(this));
        alignCenterButton.setOnClickListener(new AlignCenterClickListener(this));
        alignLeftButton.setOnClickListener(new AlignTopClickListener(this));
        // A 7/5-icon-wide copy of the off frame, the same width as colorPicker below (70 pixels
        // for iconSize 50).
        scaledBitmap = Bitmap.createScaledBitmap(colorFrameOffBitmap, (iconSize / 5) * 7,
                iconSize, true);
        colorPaint = new Paint();
        colorPaint.setColor(Color.BLACK);
        colorPaint.setStyle(Paint.Style.FILL);
        colorPicker = new PreviewView(this, context);
        colorPicker
                .setLayoutParams(new LinearLayout.LayoutParams(
                        (iconSize / 5) * 7, iconSize));
        colorPicker.setOnTouchListener(new PreviewSwatchTouchListener(this));
        whitePaint = new Paint();
        whitePaint.setColor(Color.WHITE);
        whitePaint.setStyle(Paint.Style.FILL);
        fillButton = new View(context);
        fillButton.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
        fillButton.setBackgroundResource(R.raw.fill);
        fillButton.setOnTouchListener(new FillTouchListener(this));
        cellPatternButton = new View(context);
        cellPatternButton.setBackgroundResource(R.raw.cellpattern);
        cellPatternButton.setLayoutParams(new LinearLayout.LayoutParams(
                iconSize, iconSize));
        cellPatternButton.setOnTouchListener(new CellPatternTouchListener(this));
        freezeButton = new View(context);
        freezeButton
                .setBackgroundResource(R.raw.freeze);
        freezeButton.setLayoutParams(new LinearLayout.LayoutParams(
                iconSize, iconSize));
        freezeButton.setOnTouchListener(new FreezeTouchListener(this));
        insertColumnButton = new View(context);
        insertColumnButton
                .setBackgroundResource(R.raw.insertcolumn);
        insertColumnButton
                .setLayoutParams(new LinearLayout.LayoutParams(
                        iconSize, iconSize));
        insertColumnButton.setOnTouchListener(new InsertColumnTouchListener(this));
        insertRowButton = new View(context);
        insertRowButton.setBackgroundResource(R.raw.insertrow);
        insertRowButton.setLayoutParams(new LinearLayout.LayoutParams(
                iconSize, iconSize));
        insertRowButton.setOnTouchListener(new InsertRowTouchListener(this));
        headerFooterButton = new View(context);
        headerFooterButton.setBackgroundResource(R.raw.hdft);
        headerFooterButton.setLayoutParams(new LinearLayout.LayoutParams(
                iconSize, iconSize));
        headerFooterButton.setOnTouchListener(new HeaderFooterTouchListener(this));
        hyperlinkButton = new View(context);
        hyperlinkButton.setBackgroundResource(R.raw.hyperlink);
        hyperlinkButton.setLayoutParams(new LinearLayout.LayoutParams(
                iconSize, iconSize));
        hyperlinkButton.setOnTouchListener(new HyperlinkTouchListener(this));
        mergeButton = new View(context);
        mergeButton
                .setBackgroundResource(R.raw.mergecells);
        mergeButton.setLayoutParams(new LinearLayout.LayoutParams(
                iconSize, iconSize));
        mergeButton.setOnTouchListener(new MergeTouchListener(this));
        unmergeButton = new View(context);
        unmergeButton.setBackgroundResource(R.raw.unmergecells);
        unmergeButton.setLayoutParams(new LinearLayout.LayoutParams(
                iconSize, iconSize));
        unmergeButton.setOnTouchListener(new UnmergeTouchListener(this));
        borderButton = new View(context);
        borderButton.setBackgroundResource(R.raw.border);
        borderButton.setLayoutParams(new LinearLayout.LayoutParams(
                iconSize, iconSize));
        borderButton.setOnTouchListener(new BorderTouchListener(this));
        galleryButton = new View(context);
        galleryButton.setBackgroundResource(R.raw.gallery);
        galleryButton.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
        galleryButton.setOnTouchListener(new GalleryTouchListener(this));
        addPictureButton = new View(context);
        addPictureButton.setBackgroundResource(R.raw.addpic);
        addPictureButton.setLayoutParams(new LinearLayout.LayoutParams(iconSize,
                iconSize));
        addPictureButton.setOnTouchListener(new AddPictureTouchListener(this));
        dateButton = new View(context);
        dateButton.setBackgroundResource(R.raw.date);
        dateButton.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
        dateButton.setOnTouchListener(new DateTouchListener(this));
        commentButton = new View(context);
        commentButton.setBackgroundResource(R.raw.comment);
        commentButton.setLayoutParams(new LinearLayout.LayoutParams(iconSize,
                iconSize));
        commentButton.setOnTouchListener(new CommentTouchListener(this));
        sortButton = new View(context);
        sortButton.setBackgroundResource(R.raw.sortcols);
        sortButton.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
        sortButton.setOnTouchListener(new SortTouchListener(this));
        chartButton = new View(context);
        chartButton.setBackgroundResource(R.raw.chart);
        chartButton.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
        chartButton.setOnTouchListener(new ChartTouchListener(this));
        verticalAlignButton = new View(context);
        verticalAlignButton.setBackgroundResource(R.raw.veralign);
        verticalAlignButton.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
        verticalAlignButton.setOnTouchListener(new VerticalAlignTouchListener(this));
        typeButton = new View(context);
        typeButton.setBackgroundResource(R.raw.type);
        typeButton.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
        typeButton.setOnTouchListener(new TypeTouchListener(this));
        cellNameButton = new View(context);
        cellNameButton.setBackgroundResource(R.raw.cellname);
        cellNameButton.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
        cellNameButton.setOnTouchListener(new CellNameTouchListener(this));
        dataValidationButton = new View(context);
        dataValidationButton.setBackgroundResource(R.raw.datavalidation);
        dataValidationButton
                .setLayoutParams(new LinearLayout.LayoutParams(
                        iconSize, iconSize));
        dataValidationButton.setOnTouchListener(new DataValidationTouchListener(this));
        indentMinusButton = new View(context);
        indentMinusButton.setBackgroundResource(R.raw.indentminus);
        indentMinusButton.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
        indentMinusButton.setOnTouchListener(new IndentMinusTouchListener(this));
        indentPlusButton = new View(context);
        indentPlusButton.setBackgroundResource(R.raw.indentplus);
        indentPlusButton.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
        indentPlusButton.setOnTouchListener(new IndentPlusTouchListener(this));
        functionButton = new View(context);
        functionButton.setBackgroundResource(R.raw.function);
        functionButton.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
        functionButton.setOnTouchListener(new FunctionTouchListener(this));
        copyButton = new View(context);
        pasteButton = new View(context);
        cutButton = new View(context);
        selectionButton = new View(context);
        copyButton.setBackgroundResource(R.raw.copy);
        copyButton.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
        pasteButton.setBackgroundResource(R.raw.paste);
        pasteButton.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
        cutButton.setBackgroundResource(R.raw.cut);
        cutButton.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
        selectionButton.setBackgroundResource(R.raw.selection);
        selectionButton.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
        spellCheckButton = new View(context);
        spellCheckButton.setBackgroundResource(R.raw.spellcheck);
        spellCheckButton.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
        selectAllButton = new View(context);
        selectAllButton.setBackgroundResource(R.raw.selectall);
        selectAllButton.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
        pointerButton = new View(context);
        pointerButton.setBackgroundResource(R.raw.pointerloc);
        pointerButton.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
        copyCellButton = new View(context);
        pasteCellButton = new View(context);
        cutCellButton = new View(context);
        copyCellButton.setBackgroundResource(R.raw.copycell);
        copyCellButton.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
        pasteCellButton.setBackgroundResource(R.raw.pastecell);
        pasteCellButton.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
        cutCellButton.setBackgroundResource(R.raw.cutcell);
        cutCellButton.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
        copyCellButton.setOnTouchListener(new CopyCellTouchListener(this));
        pasteCellButton.setOnTouchListener(new PasteCellTouchListener(this));
        cutCellButton.setOnTouchListener(new CutCellTouchListener(this));
        selectAllButton.setOnTouchListener(new SelectAllTouchListener(this));
        copyButton.setOnTouchListener(new CopyButtonTouchListener(this));
        pasteButton.setOnTouchListener(new PasteButtonTouchListener(this));
        cutButton.setOnTouchListener(new CutButtonTouchListener(this));
        selectionButton.setOnTouchListener(new SelectionTouchListener(this));
        spellCheckButton.setOnTouchListener(new SpellCheckTouchListener(this));
        pointerButton.setOnTouchListener(new PointerLocTouchListener(this));
        emailAttachButton = new View(context);
        emailAttachButton.setBackgroundResource(R.raw.emailattach);
        emailAttachButton.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
        emailAttachButton.setOnTouchListener(new EmailAttachTouchListener(this));
        dropboxButton = new View(context);
        dropboxButton.setBackgroundResource(R.raw.dropbox);
        dropboxButton.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
        dropboxButton.setOnTouchListener(new DropboxTouchListener(this));
        pdfExportButton = new View(context);
        pdfExportButton.setBackgroundResource(R.raw.pdfexport);
        pdfExportButton.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
        pdfExportButton.setOnTouchListener(new PdfExportTouchListener(this));
        printButton = new View(context);
        printButton.setBackgroundResource(R.raw.print);
        printButton.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
        printButton.setOnTouchListener(new PrintTouchListener(this));
        zoomOutButton = new View(this.context);
        zoomOutButton.setBackgroundResource(R.raw.zoomout);
        zoomOutButton.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
        zoomOutButton.setOnTouchListener(new ZoomOutTouchListener(this));
        zoomInButton = new View(this.context);
        zoomInButton.setBackgroundResource(R.raw.zoomin);
        zoomInButton.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
        zoomInButton.setOnTouchListener(new ZoomInTouchListener(this));
        // Each group starts with only its CollapseButton, except groupMain, which has back,
        // settings and help before it. That button's index, 3 in groupMain and 0 elsewhere, is
        // what the show and hide methods cast, and the child counts a collapsed group leaves, 4
        // and 1, are what saveToolbarNow and saveToolbarState test.
        groupMain = new LinearLayout(this.context);
        groupMain.addView(backButton);
        groupMain.addView(settingsButton);
        groupMain.addView(helpButton);
        // Each CollapseButton gets the listener for its own group, built with this view.
        groupMain.addView(new CollapseButton(this.context, iconSize, false, new MainGroupListener(this)));
        groupFile = new LinearLayout(this.context);
        groupFile.addView(new CollapseButton(this.context, iconSize, false, new FileGroupListener(this)));
        groupPage = new LinearLayout(this.context);
        groupPage.addView(new CollapseButton(this.context, iconSize, false, new PageGroupListener(this)));
        groupPicture = new LinearLayout(this.context);
        groupPicture.addView(new CollapseButton(this.context, iconSize, false, new PictureGroupListener(this)));
        groupStyle = new LinearLayout(context);
        groupStyle.addView(new CollapseButton(this.context, iconSize, false, new StyleGroupListener(this)));
        groupKeyboard = new LinearLayout(context);
        groupKeyboard.addView(new CollapseButton(this.context, iconSize, false, new KeyboardGroupListener(this)));
        groupAlign = new LinearLayout(context);
        groupAlign.addView(new CollapseButton(this.context, iconSize, false, new AlignGroupListener(this)));
        groupFont = new LinearLayout(context);
        groupFont.addView(new CollapseButton(this.context, iconSize, false, new FontGroupListener(this)));
        groupBorder = new LinearLayout(context);
        groupBorder.addView(new CollapseButton(this.context, iconSize, false, new BorderGroupListener(this)));
        groupEdit = new LinearLayout(context);
        groupEdit.addView(new CollapseButton(this.context, iconSize, false, new EditGroupListener(this)));
        groupIndent = new LinearLayout(context);
        groupIndent.addView(new CollapseButton(this.context, iconSize, false, new IndentGroupListener(this)));
        groupFreeze = new LinearLayout(context);
        groupFreeze.addView(new CollapseButton(this.context, iconSize, false, new FreezeGroupListener(this)));
        groupInsert = new LinearLayout(context);
        groupInsert.addView(new CollapseButton(this.context, iconSize, false, new InsertGroupListener(this)));
        groupClipboard = new LinearLayout(context);
        groupClipboard.addView(new CollapseButton(this.context, iconSize, false, new ClipboardGroupListener(this)));
        groupExport = new LinearLayout(context);
        groupExport.addView(new CollapseButton(this.context, iconSize, false, new ExportGroupListener(this)));
        groupZoom = new LinearLayout(context);
        groupZoom.addView(new CollapseButton(this.context, iconSize, false, new ZoomGroupListener(this)));
        // In two-row mode the first eight groups go to the upper row; the other eight always go to
        // toolbarRow.
        if (twoRows) {
            toolbarRow2.addView(groupMain);
            toolbarRow2.addView(groupPage);
            toolbarRow2.addView(groupFile);
            toolbarRow2.addView(groupPicture);
            toolbarRow2.addView(groupStyle);
            toolbarRow2.addView(groupKeyboard);
            toolbarRow2.addView(groupAlign);
            toolbarRow2.addView(groupFont);
        } else {
            toolbarRow.addView(groupMain);
            toolbarRow.addView(groupPage);
            toolbarRow.addView(groupFile);
            toolbarRow.addView(groupPicture);
            toolbarRow.addView(groupStyle);
            toolbarRow.addView(groupKeyboard);
            toolbarRow.addView(groupAlign);
            toolbarRow.addView(groupFont);
        }
        toolbarRow.addView(groupBorder);
        toolbarRow.addView(groupEdit);
        toolbarRow.addView(groupIndent);
        toolbarRow.addView(groupFreeze);
        toolbarRow.addView(groupInsert);
        toolbarRow.addView(groupClipboard);
        toolbarRow.addView(groupZoom);
        toolbarRow.addView(groupExport);
        // scrollRow lets the first row slide sideways when its groups are wider than the screen,
        // with the scroll bar hidden.
        scrollRow = new HorizontalScrollView(context);
        scrollRow.addView(toolbarRow);
        scrollRow.setHorizontalScrollBarEnabled(false);
        setLayoutParams(
                new LinearLayout.LayoutParams(
                        -1, -1));
        scrollRow.setBackgroundResource(R.raw.toolbarbg);
        scrollRow.setLayoutParams(
                new FrameLayout.LayoutParams(
                        -1, iconSize));
        nameRow = new LinearLayout(context);
        // The row height comes from SL.he, or 100 when that file cannot be read.
        nameRow.setLayoutParams(
                new LinearLayout.LayoutParams(
                        -1, getTextLineHeight()));
        cellNameLabel = new CellNameLabel(this, context);
        cellNameLabel.setLayoutParams(
                new LinearLayout.LayoutParams(
                        100, -1));
        cellNameLabel.setText("A-1");
        cellNameLabel.setBackgroundColor(
                Color.LTGRAY);
        cellNameLabel.setTextColor(
                Color.BLACK);
        cellNameLabel.setGravity(
                Gravity.CENTER);
        {
            // The label is measured up front at a fixed 100 pixels, the same width as its layout
            // parameters.
            final int wd = MeasureSpec.makeMeasureSpec(100,
                    MeasureSpec.EXACTLY);
            final int h = MeasureSpec.makeMeasureSpec(-1,
                    MeasureSpec.EXACTLY);
            cellNameLabel.measure(wd, h);
        }
        cellNameLabel.setOnTouchListener(new CellTouchListener(this));
        cellNameLabel.setClickable(true);
        // The input bar shares the name row with the cell-name label and sits to its right.
        inputBar = new SpellEditText(context);
        nameRow.addView(cellNameLabel);
        nameRow.addView(inputBar);
        nameRow.setGravity(Gravity.CENTER);
        // sheetScroll ends up holding, in this order, the toolbar table, the name row and the
        // sheet view.
        sheetScroll = new OverlayTableLayout(this, context);
        sheetScroll
                .setLayoutParams(new LinearLayout.LayoutParams(
                        -1, -1));
        tableLayout
                .addView(scrollRow);
        sheetScroll.addView(tableLayout);
        sheetScroll.addView(nameRow);
        try {
            workbook = new XlsWorkbook();
        } catch (final Throwable ex) {
            ex.printStackTrace();
            Toast.makeText(this.context,
                    "An error occured while Starting the Excel editor, Please restart Android Office and contact support", Toast.LENGTH_LONG).show();
        }
        // The view starts on a single sheet at index 0; its Worksheet becomes entry 0 of sheetMap
        // and a sheet of the same name is added to the workbook, so map keys and workbook sheets
        // line up from the start.
        sheetView = new SheetView(context,
                workbook, new CellUpdateCallbackImpl(this));
        sheetCount = 1;
        sheetView.sheetIndex = 0;
        sheetView.sheetName = "New Sheet";
        currentSheet = sheetView.getWorksheet();
        sheetMap = new Hashtable<>();
        sheetMap.put(0, currentSheet);
        workbook.addSheet("New Sheet");
        // BuiltinFormats.getAll returns the built-in format strings indexed by format number;
        // applyFormat builds its lists from these positions.
        formatNames = BuiltinFormats.getAll();
        sheetScroll.addView(sheetView);
        sheetScroll.setGravity(Gravity.TOP);
        setId(32325);
        // loadSettings only sets toolbarVisible from xls.set.
        loadSettings();
        sheetScroll.setBackgroundColor(Color.WHITE);
        setBackgroundColor(Color.WHITE);
        addView(sheetScroll);
        setLayoutParams(
                new LinearLayout.LayoutParams(
                        -1, -1));
        inputBar.requestFocus();
        // Expands or collapses each group from excel.sfl, which needs every group built above.
        restoreToolbarState();
        // With Dropbox turned off in the config, the remote file name is cleared.
        if (!MainOffice.config.dropboxEnabled) DropboxSession.currentFileName = "";
        ld.dismiss();
    }

    /**
     * Filled by the constructor and cleared by releaseResources; being static, it is shared by
     * every instance.
     */
    static String[] formatNames;
    public static final Boolean TRUE_VALUE = new Boolean(true);
    boolean busy;
    volatile View pendingView;
    /**
     * Closed and set to null by releaseResources.
     */
    ClipboardData copiedCells;
    volatile boolean spellChecking;
    /**
     * Cleared after a sheet is added or removed and when a new workbook starts.
     */
    volatile boolean dirtyFlag;
    volatile boolean resizingNameRow;
    InputDialog nameEditor;
    DropdownMenu dropboxMenu;
    DropdownMenu insertDialog;
    ConfirmDialog menuPanel;
    ToolPanel swatchPanel;
    ListPopup formatPopup;
    DropdownMenu fontPopup;
    ToolPanel colorPopup;
    DatePopup datePopup;
    PictureDialog picturePopup;
    DropdownMenu keyPanel;
    private LinearLayout leftGroup;
    private LinearLayout rightGroup;
    boolean boldOn;
    boolean underlineOn;
    boolean italicOn;
    boolean strikeOn;
    boolean alignRightOn;
    boolean alignCenterOn;
    DropdownMenu selectionPanel;
    DropdownMenu cellPanel;
    DropdownMenu formatPanel;
    DropdownMenu numberPanel;
    DropdownMenu previewPanel;
    ListPopup listDialog;
    DropdownMenu chartTypePopup;
    DropdownMenu borderPicker;
    Dialog commentDialog;
    InfoPanel infoPanel;
    FileChooserDialog fileChooserDialog, pictureDialog, printDialog, browseDialog, saveDialog;
    /** Pictures offered by the gallery button. */
    static Bitmap[] galleryItems;
    volatile boolean saving;
    volatile boolean exporting;
    volatile boolean printing;
    String headerFooterSection;
    String lastName;
    NumpadPopup numpadPopup;
    /**
     * Set by startWorker right before SheetSwitchThread starts; that thread is given nothing but
     * this view.
     */
    int pendingSheet;
    /**
     * Loaded from byte 0 of xls.set and false when that file is missing; saveSettingsNow writes it
     * back.
     */
    public boolean toolbarVisible;
    /**
     * Target of save(); null for a new workbook, and afterSave records it as a recent file when
     * set.
     */
    public File file;
    public File tempFile;
    /**
     * Seven strings, created on the first save: slots 0 to 4 start empty, 5 holds the application
     * name and 6 the save time; newWorkbook drops the array.
     */
    protected String[] documentProperties;
    public ProgressPopup progressDialog;
    public ListPopup toolDialog;
    DropdownMenu editDialog;
    public DropboxSession dropbox;
    NameInputListener dropboxListener;
    DropboxListing dropboxEntries;
    volatile boolean dropboxBusy, dropboxDialogClosed;
    /**
     * exitOnSave, touchAfterSave and closeAfterSave choose the follow-up step in afterSave, which
     * clears the one it acts on.
     */
    public boolean exitOnSave = false;
    boolean touchAfterSave = false;
    boolean closeAfterSave = false;
    /**
     * Shown halved in fontSizeLabel, so 22 reads 11.
     */
    short fontSize = 22;
    /**
     * Chooses the SaveThread path in save and saveAs; when false the workbook writes itself.
     */
    boolean xlsxFormat = true;
    /**
     * Passed as is to SaveThread and workbook.write; openFile and newWorkbook reset it to null.
     */
    String password = null;
    Handler handler = new ViewHandler(this);
    /**
     * A no-argument Handler posts to the Looper of the thread that created this view, so toasts
     * and screen changes queued from save or load threads run on that thread.
     */
    final Handler mainHandler = new Handler();
    Context context;
    final boolean twoRows;
    final int iconSize;
    final RectF clipRect;
    protected Bitmap toolbarBitmap;
    /**
     * iconSize, or twice that with two rows, and 0 while the toolbar is hidden; popups opened from
     * the toolbar use it as their y position.
     */
    protected short toolbarHeight;
    public LinearLayout toolbarRow;
    public TableLayout tableLayout;
    public LinearLayout toolbarRow2;
    public HorizontalScrollView scrollRow2;
    public View settingsButton;
    public View backButton;
    volatile View settingsIcon;
    volatile View newFileButton;
    volatile View openButton;
    volatile View saveButton;
    public View saveAsButton;
    volatile View infoButton;
    volatile View helpButton;
    volatile View presetButton;
    volatile View firstPageButton;
    volatile View previousPageButton;
    volatile View nextPageButton;
    volatile View lastPageButton;
    TextView pageLabel;
    volatile View newPageButton;
    volatile View deletePageButton;
    volatile View boldButton;
    volatile View italicButton;
    volatile View underlineButton;
    volatile View strikeButton;
    volatile View fontSizeUpButton;
    volatile View fontSizeDownButton;
    TextView fontSizeLabel;
    Bitmap colorFrameBitmap;
    Bitmap colorFrameOffBitmap;
    Bitmap colorFrameOnBitmap;
    TextView fontNameView;
    volatile View keyboardButton;
    volatile View keyboardOffButton;
    InputMethodManager inputMethodManager;
    volatile View alignRightButton;
    volatile View alignCenterButton;
    volatile View alignLeftButton;
    boolean alignLeftOn;
    Bitmap scaledBitmap;
    Paint colorPaint;
    volatile View colorPicker;
    private Paint whitePaint;
    volatile View fillButton;
    volatile View cellPatternButton;
    volatile View freezeButton;
    volatile View insertColumnButton;
    volatile View insertRowButton;
    volatile View headerFooterButton;
    volatile View hyperlinkButton;
    volatile View mergeButton;
    volatile View unmergeButton;
    volatile View borderButton;
    volatile View galleryButton;
    volatile View addPictureButton;
    volatile View dateButton;
    volatile View commentButton;
    volatile View sortButton;
    volatile View chartButton;
    volatile View verticalAlignButton;
    volatile View typeButton;
    volatile View cellNameButton;
    volatile View dataValidationButton;
    volatile View indentMinusButton;
    volatile View indentPlusButton;
    volatile View functionButton;
    volatile View copyButton;
    volatile View pasteButton;
    volatile View cutButton;
    volatile View selectionButton;
    volatile View spellCheckButton;
    volatile View selectAllButton;
    volatile View pointerButton;
    volatile View copyCellButton;
    volatile View pasteCellButton;
    volatile View cutCellButton;
    volatile View emailAttachButton;
    volatile View dropboxButton;
    volatile View pdfExportButton;
    volatile View printButton;
    volatile View zoomOutButton;
    volatile View zoomInButton;
    private LinearLayout groupMain;
    private LinearLayout groupFile;
    private LinearLayout groupPage;
    private LinearLayout groupPicture;
    private LinearLayout groupStyle;
    private LinearLayout groupKeyboard;
    private LinearLayout groupAlign;
    private LinearLayout groupFont;
    private LinearLayout groupBorder;
    private LinearLayout groupEdit;
    private LinearLayout groupIndent;
    private LinearLayout groupFreeze;
    private LinearLayout groupInsert;
    private LinearLayout groupClipboard;
    private LinearLayout groupZoom;
    private LinearLayout groupExport;
    public HorizontalScrollView scrollRow;
    LinearLayout nameRow;
    TextView cellNameLabel;
    public SpellEditText inputBar;
    private TableLayout sheetScroll;
    XlsWorkbook workbook;
    public volatile SheetView sheetView;
    /**
     * Kept equal to sheetMap.size() by addNewSheet, removeCurrentSheet and newWorkbook; the page
     * label shows it.
     */
    short sheetCount;
    /**
     * The Worksheet on screen; its index field is also its key in sheetMap.
     */
    Worksheet currentSheet;
    /**
     * Maps an Integer index to a Worksheet, with keys 0 to size-1 and no gaps; addNewSheet appends
     * at size() and removeCurrentSheet shifts later entries down by one.
     */
    protected volatile Hashtable sheetMap;

    /**
     * Expands the keyboard group by clearing the collapsed flag and appending its two buttons
     * after the CollapseButton. Every show method needs its group collapsed first: addView throws
     * IllegalStateException for a view that already has a parent.
     */
    final void showKeyboardTools() {
        ((CollapseButton) groupKeyboard.getChildAt(0))
                .collapsed = false;
        groupKeyboard.addView(keyboardButton);
        groupKeyboard.addView(keyboardOffButton);
    }

    /**
     * Removes the same two views and marks the group collapsed, leaving the CollapseButton as its
     * only child, the state saveToolbarNow writes as 1.
     */
    final void hideKeyboardTools() {
        ((CollapseButton) groupKeyboard.getChildAt(0))
                .collapsed = true;
        groupKeyboard.removeView(keyboardButton);
        groupKeyboard.removeView(keyboardOffButton);
    }

    /**
     * Appends left, center and right in that order after the CollapseButton.
     */
    final void showAlignTools() {
        ((CollapseButton) groupAlign.getChildAt(0))
                .collapsed = false;
        groupAlign.addView(alignLeftButton);
        groupAlign.addView(alignCenterButton);
        groupAlign.addView(alignRightButton);
    }

    /**
     * Leaves groupAlign with its CollapseButton alone, flagged collapsed.
     */
    final void hideAlignTools() {
        ((CollapseButton) groupAlign.getChildAt(0))
                .collapsed = true;
        groupAlign.removeView(alignLeftButton);
        groupAlign.removeView(alignCenterButton);
        groupAlign.removeView(alignRightButton);
    }

    /**
     * Expands groupFont with colorPicker and fillButton; byte 7 of excel.sfl and help.sfl belongs
     * to this group.
     */
    final void showTextTools() {
        ((CollapseButton) groupFont.getChildAt(0))
                .collapsed = false;
        groupFont.addView(colorPicker);
        groupFont.addView(fillButton);
    }

    /**
     * Removes the two buttons showTextTools added and flags groupFont collapsed.
     */
    final void hideTextTools() {
        ((CollapseButton) groupFont.getChildAt(0))
                .collapsed = true;
        groupFont.removeView(colorPicker);
        groupFont.removeView(fillButton);
    }

    /**
     * Border, cell pattern and vertical alignment make up groupBorder, byte 8 of the state files.
     */
    final void showBorderTools() {
        ((CollapseButton) groupBorder.getChildAt(0)).collapsed = false;
        groupBorder.addView(borderButton);
        groupBorder.addView(cellPatternButton);
        groupBorder.addView(verticalAlignButton);
    }

    /**
     * Removes the three border-group buttons; the group then counts as collapsed at one child.
     */
    final void hideBorderTools() {
        ((CollapseButton) groupBorder.getChildAt(0)).collapsed = true;
        groupBorder.removeView(borderButton);
        groupBorder.removeView(cellPatternButton);
        groupBorder.removeView(verticalAlignButton);
    }

    /**
     * Expands groupEdit with the type, function, cell-name and data-validation buttons; byte 9 of
     * the state files belongs to this group.
     */
    final void showFontTools() {
        ((CollapseButton) groupEdit.getChildAt(0))
                .collapsed = false;
        groupEdit.addView(typeButton);
        groupEdit.addView(functionButton);
        groupEdit.addView(cellNameButton);
        groupEdit.addView(dataValidationButton);
    }

    /**
     * Removes the four groupEdit buttons and flags the group collapsed.
     */
    final void hideFontTools() {
        ((CollapseButton) groupEdit.getChildAt(0))
                .collapsed = true;
        groupEdit.removeView(typeButton);
        groupEdit.removeView(functionButton);
        groupEdit.removeView(cellNameButton);
        groupEdit.removeView(dataValidationButton);
    }

    /**
     * Two indent buttons, minus before plus; byte 10 of the state files.
     */
    final void showIndentTools() {
        ((CollapseButton) groupIndent.getChildAt(0))
                .collapsed = false;
        groupIndent.addView(indentMinusButton);
        groupIndent.addView(indentPlusButton);
    }

    /**
     * Removes both indent buttons and flags groupIndent collapsed.
     */
    final void hideIndentTools() {
        ((CollapseButton) groupIndent.getChildAt(0))
                .collapsed = true;
        groupIndent.removeView(indentMinusButton);
        groupIndent.removeView(indentPlusButton);
    }

    /**
     * Expands groupFreeze with five buttons: freeze, merge, unmerge, insert column and insert row.
     */
    final void showFreezeTools() {
        ((CollapseButton) groupFreeze.getChildAt(0))
                .collapsed = false;
        groupFreeze.addView(freezeButton);
        groupFreeze.addView(mergeButton);
        groupFreeze.addView(unmergeButton);
        groupFreeze.addView(insertColumnButton);
        groupFreeze.addView(insertRowButton);
    }

    /**
     * Removes the five groupFreeze buttons; removal goes by object, so order does not matter.
     */
    final void hideFreezeTools() {
        ((CollapseButton) groupFreeze.getChildAt(0))
                .collapsed = true;
        groupFreeze.removeView(freezeButton);
        groupFreeze.removeView(mergeButton);
        groupFreeze.removeView(unmergeButton);
        groupFreeze.removeView(insertColumnButton);
        groupFreeze.removeView(insertRowButton);
    }

    /**
     * Seven insert buttons follow the CollapseButton; hideInsertTools removes the same seven.
     */
    final void showInsertTools() {
        ((CollapseButton) groupInsert.getChildAt(0))
                .collapsed = false;
        groupInsert.addView(hyperlinkButton);
        groupInsert.addView(commentButton);
        groupInsert.addView(chartButton);
        groupInsert.addView(galleryButton);
        groupInsert.addView(addPictureButton);
        groupInsert.addView(dateButton);
        groupInsert.addView(headerFooterButton);
    }

    /**
     * Leaves groupInsert with only its CollapseButton, flagged collapsed.
     */
    final void hideInsertTools() {
        ((CollapseButton) groupInsert.getChildAt(0))
                .collapsed = true;
        groupInsert.removeView(hyperlinkButton);
        groupInsert.removeView(commentButton);
        groupInsert.removeView(chartButton);
        groupInsert.removeView(galleryButton);
        groupInsert.removeView(addPictureButton);
        groupInsert.removeView(dateButton);
        groupInsert.removeView(headerFooterButton);
    }

    /**
     * The largest group, eleven buttons, stored at byte 13 of the state files.
     */
    final void showClipboardTools() {
        ((CollapseButton) groupClipboard.getChildAt(0))
                .collapsed = false;
        groupClipboard.addView(copyButton);
        groupClipboard.addView(pasteButton);
        groupClipboard.addView(cutButton);
        groupClipboard.addView(copyCellButton);
        groupClipboard.addView(pasteCellButton);
        groupClipboard.addView(cutCellButton);
        groupClipboard.addView(selectionButton);
        groupClipboard.addView(selectAllButton);
        groupClipboard.addView(pointerButton);
        groupClipboard.addView(spellCheckButton);
        groupClipboard.addView(sortButton);
    }

    /**
     * Removes all eleven clipboard-group buttons and flags the group collapsed.
     */
    final void hideClipboardTools() {
        ((CollapseButton) groupClipboard.getChildAt(0))
                .collapsed = true;
        groupClipboard.removeView(copyButton);
        groupClipboard.removeView(pasteButton);
        groupClipboard.removeView(cutButton);
        groupClipboard.removeView(copyCellButton);
        groupClipboard.removeView(pasteCellButton);
        groupClipboard.removeView(cutCellButton);
        groupClipboard.removeView(selectionButton);
        groupClipboard.removeView(selectAllButton);
        groupClipboard.removeView(pointerButton);
        groupClipboard.removeView(spellCheckButton);
        groupClipboard.removeView(sortButton);
    }

    /**
     * Zoom in comes before zoom out; byte 14 of the state files.
     */
    final void showZoomTools() {
        ((CollapseButton) groupZoom.getChildAt(0))
                .collapsed = false;
        groupZoom.addView(zoomInButton);
        groupZoom.addView(zoomOutButton);
    }

    /**
     * Removes both zoom buttons and flags groupZoom collapsed.
     */
    final void hideZoomTools() {
        ((CollapseButton) groupZoom.getChildAt(0))
                .collapsed = true;
        groupZoom.removeView(zoomInButton);
        groupZoom.removeView(zoomOutButton);
    }

    /**
     * The export group, stored at the last byte, 15, of both state files.
     */
    final void showExportTools() {
        ((CollapseButton) groupExport.getChildAt(0))
                .collapsed = false;
        groupExport.addView(dropboxButton);
        groupExport.addView(emailAttachButton);
        groupExport.addView(pdfExportButton);
        groupExport.addView(printButton);
    }

    /**
     * Removes the four export buttons and flags groupExport collapsed.
     */
    final void hideExportTools() {
        ((CollapseButton) groupExport.getChildAt(0))
                .collapsed = true;
        groupExport.removeView(dropboxButton);
        groupExport.removeView(emailAttachButton);
        groupExport.removeView(pdfExportButton);
        groupExport.removeView(printButton);
    }

    // One byte per toolbar group: 0 = expanded, anything else = collapsed.
    private void restoreToolbarState() {
        // Reads the whole of excel.sfl; a missing or unreadable file, or an empty one through the
        // explicit throw, falls back to expanding every group.
        byte[] fileBytes = null;
        try {
            final FileInputStream fin = context
                    .openFileInput("excel.sfl");
            fileBytes = new byte[fin.available()];
            fin.read(fileBytes);
            fin.close();
            if (fileBytes.length == 0) throw new Throwable();
        } catch (final Throwable ex) {
            ex.printStackTrace();
            showMainTools();
            showPageNavTools();
            showFileTools();
            showPictureTools();
            showStyleTools();
            showKeyboardTools();
            showAlignTools();
            showTextTools();
            showBorderTools();
            showFontTools();
            showIndentTools();
            showFreezeTools();
            showInsertTools();
            showClipboardTools();
            showZoomTools();
            showExportTools();
            return;
        }
        // Byte positions map to groups in the order Main, Page, File, Picture, Style, Keyboard,
        // Align, Font, Border, Edit, Indent, Freeze, Insert, Clipboard, Zoom, Export, the order
        // saveToolbarNow writes. A collapsed group only gets its flag set, because it already
        // holds just its CollapseButton. Bytes past 15 are ignored, and a file shorter than 16
        // bytes leaves the remaining groups at their CollapseButton with its flag unchanged.
        for (short a = 0; a < fileBytes.length; a++) switch (a) {
            case 0:
                if (fileBytes[a] == 0) {
                    showMainTools();
                } else {
                    ((CollapseButton) groupMain
                            .getChildAt(3)).collapsed = true;
                }
                break;
            case 1:
                if (fileBytes[a] == 0) {
                    showPageNavTools();
                } else {
                    ((CollapseButton) groupPage
                            .getChildAt(0)).collapsed = true;
                }
                break;
            case 2:
                if (fileBytes[a] == 0) {
                    showFileTools();
                } else {
                    ((CollapseButton) groupFile
                            .getChildAt(0)).collapsed = true;
                }
                break;
            case 3:
                if (fileBytes[a] == 0) {
                    showPictureTools();
                } else {
                    ((CollapseButton) groupPicture
                            .getChildAt(0)).collapsed = true;
                }
                break;
            case 4:
                if (fileBytes[a] == 0) {
                    showStyleTools();
                } else {
                    ((CollapseButton) groupStyle
                            .getChildAt(0)).collapsed = true;
                }
                break;
            case 5:
                if (fileBytes[a] == 0) {
                    showKeyboardTools();
                } else {
                    ((CollapseButton) groupKeyboard
                            .getChildAt(0)).collapsed = true;
                }
                break;
            case 6:
                if (fileBytes[a] == 0) {
                    showAlignTools();
                } else {
                    ((CollapseButton) groupAlign.getChildAt(0)).collapsed = true;
                }
                break;
            case 7:
                if (fileBytes[a] == 0) {
                    showTextTools();
                } else {
                    ((CollapseButton) groupFont.getChildAt(0)).collapsed = true;
                }
                break;
            case 8:
                if (fileBytes[a] == 0) {
                    showBorderTools();
                } else {
                    ((CollapseButton) groupBorder
                            .getChildAt(0)).collapsed = true;
                }
                break;
            case 9:
                if (fileBytes[a] == 0) {
                    showFontTools();
                } else {
                    ((CollapseButton) groupEdit
                            .getChildAt(0)).collapsed = true;
                }
                break;
            case 10:
                if (fileBytes[a] == 0) {
                    showIndentTools();
                } else {
                    ((CollapseButton) groupIndent
                            .getChildAt(0)).collapsed = true;
                }
                break;
            case 11:
                if (fileBytes[a] == 0) {
                    showFreezeTools();
                } else {
                    ((CollapseButton) groupFreeze
                            .getChildAt(0)).collapsed = true;
                }
                break;
            case 12:
                if (fileBytes[a] == 0) {
                    showInsertTools();
                } else {
                    ((CollapseButton) groupInsert
                            .getChildAt(0)).collapsed = true;
                }
                break;
            case 13:
                if (fileBytes[a] == 0) {
                    showClipboardTools();
                } else {
                    ((CollapseButton) groupClipboard
                            .getChildAt(0)).collapsed = true;
                }
                break;
            case 14:
                if (fileBytes[a] == 0) {
                    showZoomTools();
                } else {
                    ((CollapseButton) groupZoom.getChildAt(0)).collapsed = true;
                }
                break;
            case 15:
                if (fileBytes[a] == 0) {
                    showExportTools();
                } else {
                    ((CollapseButton) groupExport
                            .getChildAt(0)).collapsed = true;
                }
                break;
            default:
                break;
        }
    }

    // Records which groups are collapsed and expands them all; restoreHelpState() collapses them again.
    final void saveToolbarState() {
        // Writes to help.sfl, apart from excel.sfl, so the layout stored for start-up is not
        // touched; a 1 means the group was collapsed and has just been expanded. Any error is
        // swallowed, possibly after only some groups were expanded.
        try {
            final FileOutputStream fout = context
                    .openFileOutput("help.sfl", Context.MODE_PRIVATE);
            // groupMain keeps back, settings, help and its CollapseButton while collapsed, so
            // fewer than five children means collapsed; each other group counts as collapsed at
            // exactly one child.
            if (groupMain.getChildCount() < 5) {
                fout.write(1);
                showMainTools();
            } else fout.write(0);
            if (groupPage.getChildCount() == 1) {
                fout.write(1);
                showPageNavTools();
            } else fout.write(0);
            if (groupFile.getChildCount() == 1) {
                fout.write(1);
                showFileTools();
            } else fout.write(0);
            if (groupPicture.getChildCount() == 1) {
                fout.write(1);
                showPictureTools();
            } else fout.write(0);
            if (groupStyle.getChildCount() == 1) {
                fout.write(1);
                showStyleTools();
            } else fout.write(0);
            if (groupKeyboard.getChildCount() == 1) {
                fout.write(1);
                showKeyboardTools();
            } else fout.write(0);
            if (groupAlign.getChildCount() == 1) {
                fout.write(1);
                showAlignTools();
            } else fout.write(0);
            if (groupFont.getChildCount() == 1) {
                fout.write(1);
                showTextTools();
            } else fout.write(0);
            if (groupBorder.getChildCount() == 1) {
                fout.write(1);
                showBorderTools();
            } else fout.write(0);
            if (groupEdit.getChildCount() == 1) {
                fout.write(1);
                showFontTools();
            } else fout.write(0);
            if (groupIndent.getChildCount() == 1) {
                fout.write(1);
                showIndentTools();
            } else fout.write(0);
            if (groupFreeze.getChildCount() == 1) {
                fout.write(1);
                showFreezeTools();
            } else fout.write(0);
            if (groupInsert.getChildCount() == 1) {
                fout.write(1);
                showInsertTools();
            } else fout.write(0);
            if (groupClipboard.getChildCount() == 1) {
                fout.write(1);
                showClipboardTools();
            } else fout.write(0);
            if (groupZoom.getChildCount() == 1) {
                fout.write(1);
                showZoomTools();
            } else fout.write(0);
            if (groupExport.getChildCount() == 1) {
                fout.write(1);
                showExportTools();
            } else fout.write(0);
            fout.flush();
            fout.close();
        } catch (final Throwable ex) {
        }
    }

    /**
     * Collapses again each group whose help.sfl byte is 1 and leaves groups marked 0 expanded. A
     * missing file returns with no change; there is no length check, so a short file only touches
     * the groups it covers.
     */
    final void restoreHelpState() {
        byte[] fileBytes = null;
        try {
            final FileInputStream fin = context
                    .openFileInput("help.sfl");
            fileBytes = new byte[fin.available()];
            fin.read(fileBytes);
            fin.close();
        } catch (final Throwable ex) {
            return;
        }
        for (short a = 0; a < fileBytes.length; a++) switch (a) {
            case 0:
                if (fileBytes[a] == 1) {
                    hideMainTools();
                }
                break;
            case 1:
                if (fileBytes[a] == 1) {
                    hidePageNavTools();
                }
                break;
            case 2:
                if (fileBytes[a] == 1) {
                    hideFileTools();
                }
                break;
            case 3:
                if (fileBytes[a] == 1) {
                    hidePictureTools();
                }
                break;
            case 4:
                if (fileBytes[a] == 1) {
                    hideStyleTools();
                }
                break;
            case 5:
                if (fileBytes[a] == 1) {
                    hideKeyboardTools();
                }
                break;
            case 6:
                if (fileBytes[a] == 1) {
                    hideAlignTools();
                }
                break;
            case 7:
                if (fileBytes[a] == 1) {
                    hideTextTools();
                }
                break;
            case 8:
                if (fileBytes[a] == 1) {
                    hideBorderTools();
                }
                break;
            case 9:
                if (fileBytes[a] == 1) {
                    hideFontTools();
                }
                break;
            case 10:
                if (fileBytes[a] == 1) {
                    hideIndentTools();
                }
                break;
            case 11:
                if (fileBytes[a] == 1) {
                    hideFreezeTools();
                }
                break;
            case 12:
                if (fileBytes[a] == 1) {
                    hideInsertTools();
                }
                break;
            case 13:
                if (fileBytes[a] == 1) {
                    hideClipboardTools();
                }
                break;
            case 14:
                if (fileBytes[a] == 1) {
                    hideZoomTools();
                }
                break;
            case 15:
                if (fileBytes[a] == 1) {
                    hideExportTools();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Mode 0 uses the header callback and any other value the footer one; both offer the same
     * three sections in a 200 by 200 popup just under the toolbar.
     */
    void showSectionMenu(int mode) {
        if (mode == 0) {
            listDialog = new ListPopup(context, new String[]{"Left", "Center", "Right"}, new HeaderSectionCallback(this));
            listDialog.showAt(0, toolbarHeight, 200, 200, 0);
        } else {
            listDialog = new ListPopup(context, new String[]{"Left", "Center", "Right"}, new FooterSectionCallback(this));
            listDialog.showAt(0, toolbarHeight, 200, 200, 0);
        }
    }

    /**
     * Maps a category name to its function list; any name matching none of the eight categories
     * falls through to FunctionLists.others. s must not be null, since equals is called on it.
     */
    final void showFormatMenu(String s, int x, int y) {
        final String[] formats = s.equals("General") ? FunctionLists.general() : s.equals("Mathematical") ? FunctionLists.mathematical()
                : s.equals("Statistical") ? FunctionLists.statistical() : s.equals("Trigonometric") ? FunctionLists.trigonometric()
                : s.equals("String") ? FunctionLists.string() : s.equals("Logical") ? FunctionLists.logical() :
                s.equals("Date/Time") ? FunctionLists.dateTime() : s.equals("Financial") ? FunctionLists.financial() : FunctionLists.others();
        // Uses list mode 6 with a FunctionInserter; the popup is 250 by 400 scaled by
        // MainOffice.scaleX and scaleY, with the type button's width as the last argument.
        formatPopup = new ListPopup(context,
                formats, (byte) 6, instance, new FunctionInserter(this));
        formatPopup.showAt(x, y,
                (int) (250.0f * MainOffice.scaleX),
                (int) (400.0f * MainOffice.scaleY), typeButton.getWidth());
    }

    /**
     * Three outcomes by format name: Text and Date/Time change the selected cell at once, and
     * every other name opens a list of built-in formats whose choice goes to CellTypePicker with
     * cell. The selected cell is sheetView.cells[selectedRow][selectedColumn], and cell is the POI
     * cell for it.
     */
    final void applyFormat(String format, int x, int y, HSSFCell cell) {
        if (format.equals("Text")) {
            // Index 49 is the built-in text format "@".
            sheetView.cells[sheetView.selectedRow][sheetView.selectedColumn].formatIndex = 49;
                        cell.setCellType(CellType.STRING);
            // Redraws only a cell that already shows something, using value when it is non-empty
            // and displayText otherwise.
            if (sheetView.cells[sheetView.selectedRow][sheetView.selectedColumn].displayText != null) {
                sheetView.setCellText(sheetView.cells[sheetView.selectedRow][sheetView.selectedColumn].value != null && sheetView.cells[sheetView.selectedRow][sheetView.selectedColumn].value.length() > 0 ?
                        sheetView.cells[sheetView.selectedRow][sheetView.selectedColumn].value : sheetView.cells[sheetView.selectedRow][sheetView.selectedColumn].displayText,
                        sheetView.cells[sheetView.selectedRow][sheetView.selectedColumn].style, sheetView.selectedRow,
                        sheetView.selectedColumn);
                sheetView.invalidate();
            }
        } else if (format.equals("Date/Time")) {
            // Only digits and dots pass; any other character, such as a slash or a space, posts
            // DateTimeToast and returns before the cell is touched. An empty input passes the
            // check.
            String txt = inputBar.text.toString();
            for (int a = 0; a < txt.length(); a++) {
                if (!Character.isDigit(txt.charAt(a))
                        && txt.charAt(a) != '.') {
                    mainHandler.post(new DateTimeToast(this));
                    return;
                }
            }
            // A failing type change is ignored so the format index below is still set.
            try {
                cell.setCellType(CellType.NUMERIC);
            } catch (final Throwable ex) {
            }
            // Index 22 is the built-in "m/d/yy h:mm" format.
            sheetView.cells[sheetView.selectedRow][sheetView.selectedColumn].formatIndex = 22;
            try {
                // Time.parse is the static Date.parse inherited by java.sql.Time and throws
                // IllegalArgumentException on text it cannot read, which the catch prints.
                // DateUtil.getExcelDate turns the Date into a day count whose fraction is the time
                // of day, so noon adds 0.5.
                long time = Time.parse(inputBar.text
                        .toString());
                double res = DateUtil.getExcelDate(new Date(time));
                // The serial number is stored as both value and displayText and echoed into the
                // input bar.
                sheetView.cells[sheetView.selectedRow][sheetView.selectedColumn].displayText = sheetView.cells[sheetView.selectedRow][sheetView.selectedColumn].value = new StringBuilder()
                        .append(res).toString();
                sheetView.setCellText(sheetView.cells[sheetView.selectedRow][sheetView.selectedColumn].displayText,
                        sheetView.cells[sheetView.selectedRow][sheetView.selectedColumn].style,
                        sheetView.selectedRow, sheetView.selectedColumn);
                inputBar
                        .settext(sheetView.cells[sheetView.selectedRow][sheetView.selectedColumn].value);
                inputBar.invalidate();
            } catch (final Throwable ex) {
                ex.printStackTrace();
            }
            // Runs even when parsing failed, so the cell is redrawn with its old text under the
            // new format index.
            if (sheetView.cells[sheetView.selectedRow][sheetView.selectedColumn].displayText != null) {
                sheetView.setCellText(sheetView.cells[sheetView.selectedRow][sheetView.selectedColumn].value != null && sheetView.cells[sheetView.selectedRow][sheetView.selectedColumn].value.length() > 0 ?
                        sheetView.cells[sheetView.selectedRow][sheetView.selectedColumn].value : sheetView.cells[sheetView.selectedRow][sheetView.selectedColumn].displayText,
                        sheetView.cells[sheetView.selectedRow][sheetView.selectedColumn].style, sheetView.selectedRow,
                        sheetView.selectedColumn);
                sheetView.invalidate();
            }
        } else {
            // One callback serves every list below; it is given the POI cell the choice applies
            // to.
            final CellTypePicker callback = new CellTypePicker(this, cell);
            // Base list width before scaling by MainOffice.scaleX; Currency raises it to 450 and
            // Accounting to 300.
            int width1 = 200;
            if (format.equals("Decimal")) {
                // Decimal offers formats 1 to 4: "0", "0.00", "#,##0" and "#,##0.00".
                formatPopup = new ListPopup(context,
                        new String[]{formatNames[1],
                            formatNames[2], formatNames[3], formatNames[4]}, (byte) 5,
                        instance, callback);
            } else if (format.equals("Currency")) {
                width1 = 450;
                formatPopup = new ListPopup(context,
                        new String[]{formatNames[5],
                            formatNames[6], formatNames[7], formatNames[8],
                            formatNames[41], formatNames[42], formatNames[43], formatNames[44]}, (byte) 5,
                        instance, callback);
            } else if (format.equals("Date")) {
                formatPopup = new ListPopup(context,
                        new String[]{formatNames[14],
                            formatNames[15], formatNames[16], formatNames[17]}, (byte) 5,
                        instance, callback);
            } else if (format.equals("Time")) {
                formatPopup = new ListPopup(context,
                        new String[]{formatNames[18],
                            formatNames[19], formatNames[20], formatNames[21],
                            formatNames[45], formatNames[46], formatNames[47]}, (byte) 5,
                        instance, callback);
            } else if (format.equals("Percentage")) {
                // Formats 9 and 10 are "0%" and "0.00%".
                formatPopup = new ListPopup(context,
                        new String[]{formatNames[9],
                            formatNames[10]}, (byte) 5, instance, callback);
            } else if (format.equals("Accounting")) {
                width1 = 300;
                formatPopup = new ListPopup(context,
                        new String[]{formatNames[37],
                            formatNames[38], formatNames[39], formatNames[40]}, (byte) 5,
                        instance, callback);
            } else if (format.equals("Scientific")) {
                formatPopup = new ListPopup(context,
                        new String[]{formatNames[11],
                            formatNames[48]}, (byte) 5, instance, callback);
            } else if (format.equals("Fraction")) {
                formatPopup = new ListPopup(context,
                        new String[]{formatNames[12],
                            formatNames[13]}, (byte) 5, instance, callback);
            }
            // A name matching none of the branches builds no list, so showAt acts on whatever
            // formatPopup already holds; a null there throws and ends in this catch.
            try {
                formatPopup.showAt(x, y,
                        (int) (width1 * MainOffice.scaleX),
                        (int) (400.0f * MainOffice.scaleY), typeButton.getWidth());
            } catch (final Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * pendingSheet must be set before start, because the thread is given only this view.
     */
    void startWorker(short sheet) {
        pendingSheet = sheet;
        new SheetSwitchThread(this).start();
    }

    /**
     * Same conversion as convertInputToDate, but for any cell and from its own text: value when
     * not null, otherwise displayText. A parse failure is printed and leaves the cell as it was.
     */
    void convertToExcelDate(short column, short row) {
        try {
            long time = Time.parse(sheetView.cells[row][column].value != null ? sheetView.cells[row][column].value
                    : sheetView.cells[row][column].displayText.toString());
            double res = DateUtil.getExcelDate(new Date(time));
            sheetView.cells[row][column].displayText = sheetView.cells[row][column].value = new StringBuilder()
                    .append(res).toString();
            sheetView.setCellText(sheetView.cells[row][column].displayText, sheetView.cells[row][column].style, row, column);
            // Only the input bar is invalidated here; the cell itself is redrawn through
            // setCellText.
            inputBar.invalidate();
        } catch (final Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs after a Save: posts the result toast, scales sizes back up by the zoom, marks the
     * document saved on success, records the recent file, then runs at most one follow-up step.
     */
    void afterSave(boolean success) {
        if (success) {
            mainHandler.post(new SavedToastRunnable(this));
        } else {
            mainHandler.post(new SaveErrorToastRunnable(this));
        }
        // Inverse of the division done before writing. The first loop covers columns 1 to
        // columnCount and the same row indexes, the second the rows after that up to rowCount;
        // with 52 columns and 255 rows that is widths 1 to 52 and heights 1 to 255, each once. At
        // zoom 2 a stored width of 50 returns to 100.
        if (sheetView.zoom != 1.0f) {
            for (short a = 1; a < sheetView.columnCount + 1; a++) {
                sheetView.columnWidths[a] = Math.round(sheetView.columnWidths[a] * sheetView.zoom);
                sheetView.rowHeights[a] = Math.round(sheetView.rowHeights[a] * sheetView.zoom);
            }
            // Starts right after the last column index so no row height is scaled twice.
            for (short a = (short) (sheetView.columnCount + 1); a < sheetView.rowCount + 1; a++) {
                sheetView.rowHeights[a] = Math.round(sheetView.rowHeights[a] * sheetView.zoom);
            }
        }
        if (success) {
            inputBar.untouched = true;
            sheetView.saved = true;
        }
        // The entry uses the file name, the path and the int value of MediaDuration.measure; any
        // failure is ignored.
        try {
            if (file != null) {
                MainOffice.addRecentFile(file.getName(), file.getAbsolutePath(), (int) MediaDuration.measure(file), (byte) 25, context);
            }
        } catch (final Throwable ex) {
        }
        // closeAfterSave comes before touchAfterSave, which comes before exitOnSave; only the flag
        // acted on is cleared, and exitOnSave stays set after a failed save.
        if (closeAfterSave) {
            newWorkbook();
            closeAfterSave = false;
        } else if (touchAfterSave) {
            // A synthetic ACTION_UP at (10, 10) runs the open button's touch listener as if it had
            // been tapped.
            openButton.dispatchTouchEvent(MotionEvent.obtain(200L, System.currentTimeMillis(), MotionEvent.ACTION_UP, 10.0f, 10.0f, 0));
            touchAfterSave = false;
        } else if (exitOnSave && success) {
            // Leaves the editor for the main screen, last, after the recent-file entry is
            // recorded.
            exitOnSave = false;
            mainHandler.post(new ReturnToMainRunnable(this));
        }
    }

    /**
     * Writes one byte per flag, 1 for true and 0 for false, to xls.set, where loadSettings reads
     * byte 0 back. Errors are swallowed.
     */
    private void saveSettings(boolean[] values) {
        try {
            FileOutputStream fout = context.openFileOutput("xls.set", Context.MODE_PRIVATE);
            byte[] byteValues = new byte[values.length];
            for (short a = 0; a < values.length; a++) {
                byteValues[a] = (byte) (values[a] ? 1 : 0);
            }
            fout.write(byteValues);
            fout.flush();
            fout.close();
        } catch (final Throwable ex) {
        }
    }

    // Checks that a cell ("A1") or an area ("A1:B2") lies inside the 52 x 255 grid.
    boolean isValidReference(String reference, boolean single) {
        // valid only turns true once every bounds check passes; any exception from RefParser.parse
        // or substring leaves it false.
        boolean valid = false;
        try {
            if (single) {
                // Any parse exception, or a point outside 0..51 by 0..254, returns false.
                Point point = RefParser.parse(reference);
                if (point.x > 51 || point.y > 254 || point.x < 0 || point.y < 0) {
                    return valid;
                }
            } else {
                // Splits at the first colon, so "A1:B2" becomes "A1" and "B2"; text with no colon
                // makes substring(0, -1) throw, and the result is false.
                Point start = RefParser.parse(reference.substring(0, reference.indexOf(":")));
                Point end = RefParser.parse(reference.substring(reference.indexOf(":") + 1));
                if (start.x > 51 || start.y > 254 || start.x < 0 || start.y < 0
                        || end.x > 51 || end.y > 254 || end.x < 0 || end.y < 0) {
                    return valid;
                }
            }
            valid = true;
        } catch (final Throwable ex) {
            ex.printStackTrace();
        }
        return valid;
    }

    /**
     * Stores the name-row height as a 4-byte int in SL.he, which getTextLineHeight reads at
     * start-up; errors are ignored.
     */
    void saveTextLineHeight(int h) {
        try {
            final DataOutputStream fout = new DataOutputStream(
                    context.openFileOutput("SL.he",
                            Context.MODE_PRIVATE));
            fout.writeInt(h);
            fout.flush();
            fout.close();
        } catch (final Throwable ex) {
        }
    }

    /**
     * Save As counterpart of afterSave: toast and saved flags only. It does not rescale sizes,
     * because saveAs calls restoreZoom itself, and it runs none of the follow-up flags.
     */
    void afterSaveAs(boolean success) {
        if (success) {
            mainHandler.post(new SavedToastRunnable(this));
        } else {
            mainHandler.post(new SaveErrorToastRunnable(this));
        }
        if (success) {
            sheetView.saved = true;
            inputBar.untouched = true;
        }
    }

    /**
     * Shows its own toast on rejection and returns false. The name must be non-empty, start with a
     * letter or underscore and contain no space: "_total" and "Rate2" pass, "2nd" and "my rate"
     * fail. Other characters, such as '-', are not checked, and a null name throws.
     */
    boolean isValidName(String name) {
        boolean valid = false;
        if (name.length() == 0) {
            Toast.makeText(context, "Invalid name, Please provide a name", Toast.LENGTH_LONG).show();
        } else {
            char first = name.charAt(0);
            if (first != '_' && !Character.isLetter(first) || name.indexOf(' ') != -1) {
                Toast.makeText(context, "Invalid name, Names must begin with a letter or underscore and not contain spaces",
                        Toast.LENGTH_LONG).show();
            } else {
                valid = true;
            }
        }
        return valid;
    }

    /**
     * With no name, asks which kind of name to create. Otherwise the record for name decides the
     * dialog: with a cell, its formula is tried first as a single reference, then as an area, and
     * anything else gets the generic prompt; without a cell, the formula dialog opens.
     */
    final void editName(String name) {
        if (name == null) {
            listDialog = new ListPopup(context, new String[]{"Cell Name", "Area Reference", "Formula Reference", "Never Mind"}, new NameTypeChooser(this));
            listDialog.showAt(0, toolbarHeight, 300, 250, 0);
        } else if (workbook.records.get(workbook.records.indexOf(name)).cell != null) {
            // '!' is removed from the stored formula before the reference checks.
            String reference = workbook.records.get(workbook.records.indexOf(name)).formula.replaceAll("!", "");
            if (isValidReference(reference, true)) {
                new InputDialog(context, name, "Edit the name for this cell", new EditCellDialog(this, name)).show(300, 250);
            } else if (isValidReference(reference, false)) {
                new InputDialog(context, name, "Edit the name for this Area", new IndexEditCallback(this, name)).show(300, 250);
            } else {
                new InputDialog(context, name, "Edit this name", new IndexEditCallback(this, name)).show(300, 250);
            }
        } else {
            new InputDialog(context, name, "Edit the name for this Formula", new FormulaEditCallback(this, name)).show(300, 250);
        }
    }

    // Turns the reference inside the parentheses into an absolute, sheet-qualified one.
    final String makeAbsoluteReference(String formula) {
        // Only the text between the first '(' and the first ')' changes, and only when it passes
        // isValidReference. On sheet Data, SUM(A1:B2) goes through A$1:$B2 and A$1:$B$2 to
        // SUM('Data'!$A$1:$B$2), and ABS(C3) becomes ABS('Data'!$C$3). Any exception returns the
        // input unchanged, since formula is only reassigned after its new value is built.
        try {
            if (formula.indexOf(":") != -1) {
                String range = formula.substring(formula.indexOf("(") + 1, formula.indexOf(")"));
                if (isValidReference(range, false)) {
                    // Puts '$' before each run of row digits and after the colon; index steps past
                    // each inserted sign and digit run, so no run gets two signs.
                    for (int index = 0; index < range.length(); index++) {
                        if (Character.isDigit(range.charAt(index))) {
                            range = range.substring(0, index) + "$" + range.substring(index);
                            index++;
                            for (; index < range.length() && Character.isDigit(range.charAt(index)); index++) {
                            }
                        }
                        if (index < range.length() && range.charAt(index) == ':') {
                            index++;
                            range = range.substring(0, index) + "$" + range.substring(index);
                            index++;
                        }
                    }
                    // The leading '$' goes before the first column letters, which the loop never
                    // marks.
                    range = "'" + sheetView.sheetName + "'!$" + range;
                }
                formula = formula.substring(0, formula.indexOf("(") + 1) + range
                        + formula.substring(formula.indexOf(")"));
            } else {
                String cellRef = formula.substring(formula.indexOf("(") + 1, formula.indexOf(")"));
                if (isValidReference(cellRef, true)) {
                    // digit ends at the first digit, just past the column letters; C3 gives 1 and
                    // AB12 gives 2.
                    int digit = 0;
                    while (!Character.isDigit(cellRef.charAt(digit))) digit++;
                    String absolute = "'" + sheetView.sheetName + "'!$" + cellRef.substring(0, digit) + "$" + cellRef.substring(digit);
                    formula = formula.substring(0, formula.indexOf("(") + 1) + absolute
                            + formula.substring(formula.indexOf(")"));
                }
            }
        } catch (final Throwable ex) {
        }
        return formula;
    }

    /**
     * Any failure to read SL.he, including a missing file, gives 100.
     */
    private int getTextLineHeight() {
        int height;
        try {
            final DataInputStream fin = new DataInputStream(context.openFileInput("SL.he"));
            height = fin.readInt();
            fin.close();
        } catch (final Throwable ex) {
            height = 100;
        }
        return height;
    }

    /**
     * Only the images change; boldOn and the other flags keep their values, unlike setbutd codes 4
     * to 7, which clear both.
     */
    final void resetStyleButtons() {
        strikeButton.setBackgroundResource(R.raw.strikeoff);
        underlineButton.setBackgroundResource(R.raw.underlinoff);
        italicButton.setBackgroundResource(R.raw.italicoff);
        boldButton.setBackgroundResource(R.raw.boldoff);
    }

    /**
     * Clears the input bar and its formatting and shows the 1-based position, so index 2 of 3
     * sheets reads 3/3.
     */
    final void updateSheetLabel() {
        inputBar.resetFormatting();
        inputBar.settext("");
        pageLabel.setText(sheetView.sheetIndex + 1 + "/" + sheetCount);
        invalidate();
    }

    /**
     * Unlike the Date/Time branch of applyFormat, no character check runs first; unreadable text
     * is printed and leaves the cell unchanged.
     */
    final void convertInputToDate() {
        try {
            long time = Time.parse(inputBar.text.toString());
            double res = DateUtil.getExcelDate(new Date(time));
            sheetView.cells[sheetView.selectedRow][sheetView.selectedColumn].displayText = sheetView.cells[sheetView.selectedRow][sheetView.selectedColumn].value = new StringBuilder()
                    .append(res).toString();
            sheetView.setCellText(sheetView.cells[sheetView.selectedRow][sheetView.selectedColumn].displayText,
                    sheetView.cells[sheetView.selectedRow][sheetView.selectedColumn].style,
                    sheetView.selectedRow, sheetView.selectedColumn);
            inputBar.settext(sheetView.cells[sheetView.selectedRow][sheetView.selectedColumn].value);
            inputBar.invalidate();
        } catch (final Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Can be called from a worker thread; the password prompt runs later on mainHandler's thread.
     */
    final void postUpdate() {
        mainHandler.post(new PasswordPromptRunnable(this));
    }

    /**
     * Multiplies the sizes back by zoom after a save has divided them; at zoom 1 nothing changes.
     * saveAs and the failure path of saveToFile call it, and afterSave repeats the same loops.
     */
    final void restoreZoom() {
        if (sheetView.zoom != 1.0f) {
            for (short a = 1; a < sheetView.columnCount + 1; a++) {
                sheetView.columnWidths[a] = Math.round(sheetView.columnWidths[a] * sheetView.zoom);
                sheetView.rowHeights[a] = Math.round(sheetView.rowHeights[a] * sheetView.zoom);
            }
            for (short a = (short) (sheetView.columnCount + 1); a < sheetView.rowCount + 1; a++) {
                sheetView.rowHeights[a] = Math.round(sheetView.rowHeights[a] * sheetView.zoom);
            }
        }
    }

    /**
     * Slots 0 to 4 are created empty only when the array does not exist yet, so values set
     * elsewhere survive later saves; slots 5 and 6 are overwritten every time.
     */
    private void updateDocumentProperties() {
        if (this.documentProperties == null) {
            this.documentProperties = new String[7];
            for (int i = 0; i < 5; i++) {
                this.documentProperties[i] = "";
            }
        }
        this.documentProperties[5] = "Android Office";
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        StringBuilder builder = new StringBuilder(String.valueOf(calendar.get(Calendar.YEAR))).append("-");
        // Calendar.MONTH counts from 0, hence the +1.
        int month = calendar.get(Calendar.MONTH) + 1;
        // Each field below 10 gets a leading zero: month 3 becomes 03 and minute 7 becomes 07.
        builder.append(month > 9 ? String.valueOf(month) : "0" + month).append("-");
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        builder.append(day > 9 ? String.valueOf(day) : "0" + day).append("T");
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        builder.append(hour > 9 ? String.valueOf(hour) : "0" + hour).append(":");
        int minute = calendar.get(Calendar.MINUTE);
        builder.append(minute > 9 ? String.valueOf(minute) : "0" + minute).append(":");
        int second = calendar.get(Calendar.SECOND);
        // The result has the form yyyy-MM-ddTHH:mm:ssZ. It is built from the current time in UTC,
        // which the literal "Z" marks.
        this.documentProperties[6] = builder.append(second > 9 ? String.valueOf(second) : "0" + second).append("Z").toString();
        // SaveThread (.xlsx) takes the properties from the workbook it is given.
        sheetView.saveOptions = workbook;
        workbook.properties = documentProperties;
    }

    /**
     * Appends a blank sheet after the last one and shows it. The name starts as New Sheet plus the
     * sheet count and is raised until no sheet has it, ignoring case: with New Sheet and New Sheet
     * 1 present the count is 2, giving New Sheet 2, or New Sheet 3 if that name is taken too.
     */
    final void addNewSheet() {
        int count = sheetMap.size();
        String name = "New Sheet " + count;
        boolean b = false;
        for (int a = 0; a < sheetMap.size(); a++) {
            if (((Worksheet) sheetMap.get(a)).name.equalsIgnoreCase(
                    name)) {
                b = true;
                break;
            }
        }
        while (b) {
            name = "New Sheet " + (++count);
            b = false;
            for (int a = 0; a < sheetMap.size(); a++) {
                if (((Worksheet) sheetMap.get(a)).name.equalsIgnoreCase(
                        name)) {
                    b = true;
                    break;
                }
            }
        }
        workbook.addSheet(name);
        try {
            // The sheet on screen is written back into its Worksheet first, so the view's cells,
            // sizes, scroll position, panes and merges stay with that sheet when the view is
            // reused.
            Worksheet s = (Worksheet) sheetMap.get((int) sheetView.sheetIndex);
            s.saveState(sheetView.columnWidths, sheetView.rowHeights, sheetView.cells,
                    sheetView.scrollX, sheetView.scrollY, sheetView.scrollScale,
                    sheetView.firstRow, sheetView.firstColumn, sheetView.lastRow,
                    sheetView.frozenRows, sheetView.frozenColumns, sheetView.mergedRegions,
                    sheetView.hiddenCells, sheetView.rowCount, sheetView.columnCount);
            // The new index equals the current map size, which is also the key it gets below.
            short s1 = (short) sheetMap.size();
            // One more entry than the 52 columns and 255 rows of the cell grid; the zoom loops run
            // from index 1.
            int[] widths = new int[53];
            int[] heights = new int[256];
            int[] dimensions = {255, 52};
            // Array.newInstance builds a Cell[255][52] of nulls, rows first.
            Cell[][] cells = (Cell[][]) Array.newInstance(Cell.class, dimensions);
            ArrayList pictures = new ArrayList<>();
            ArrayList rules = new ArrayList<>();
            Hashtable shapes = new Hashtable<>();
            ArrayList notes = new ArrayList<>();
            currentSheet = new Worksheet(name, s1, widths, heights, cells, pictures, rules, shapes, notes, (short) 255, (short) 52);
            currentSheet.changed = true;
            currentSheet.layoutChanged = true;
            sheetView.createSheet(currentSheet.index, currentSheet.name, currentSheet.columnWidths, currentSheet.rowHeights,
                    currentSheet.cells, currentSheet.pictures, currentSheet.rules, currentSheet.shapes, true, true,
                    currentSheet.notes, workbook, currentSheet.pageSetup, currentSheet.panes, currentSheet.ranges, currentSheet.options);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        sheetView.refreshSheet();
        updateSheetLabel();
        dirtyFlag = false;
        // The sheet joins the map only after the view is set up; sheetCount then follows the map,
        // and the second updateSheetLabel shows the new count.
        sheetMap.put(sheetMap.size(), currentSheet);
        sheetCount = (short) sheetMap.size();
        updateSheetLabel();
        System.gc();
    }

    /**
     * Removes the sheet on screen from the workbook and the map, then shows the sheet before it,
     * or the new first sheet when the first was removed. Later entries move down one key and their
     * index drops by one, so keys stay 0 to n-1: removing sheet 1 of 0, 1, 2 moves sheet 2 to key
     * 1 and shows key 0.
     */
    final void removeCurrentSheet() {
        short sheet = currentSheet.index;
        workbook.removeSheet(currentSheet.name);
        try {
            ((Worksheet) sheetMap.get((int) sheet)).release();
            for (int a = sheet + 1; a < sheetMap.size(); a++) {
                ((Worksheet) sheetMap.get(a)).index--;
                sheetMap.put(a - 1, (Worksheet) sheetMap.get(a));
            }
            // After the shift the highest key repeats the entry below it, and this removes it.
            sheetMap.remove(Integer.valueOf(sheetMap.size() - 1));
            // For sheet 0 this picks the sheet that has just moved into key 0.
            currentSheet = (Worksheet) sheetMap.get(sheet == 0 ? 0 : sheet - 1);
            sheetView.loadSheet(currentSheet.index, currentSheet.name, currentSheet.columnWidths, currentSheet.rowHeights,
                    currentSheet.cells, currentSheet.pictures, currentSheet.rules, currentSheet.shapes, currentSheet.changed,
                    currentSheet.layoutChanged, currentSheet.notes, workbook, currentSheet.pageSetup, currentSheet.panes,
                    currentSheet.ranges, currentSheet.options);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        sheetView.refreshSheet();
        updateSheetLabel();
        dirtyFlag = false;
        sheetCount--;
        updateSheetLabel();
        System.gc();
    }

    /**
     * Only byte 0 of xls.set is used, as toolbarVisible; a missing file sets it false and an empty
     * one leaves it as it was.
     */
    private void loadSettings() {
        byte[] fileBytes = null;
        try {
            final FileInputStream fin = context
                    .openFileInput("xls.set");
            fileBytes = new byte[fin.available()];
            fin.read(fileBytes);
            fin.close();
        } catch (final Throwable ex) {
            toolbarVisible = false;
            return;
        }
        for (short a = 0; a < fileBytes.length; a++) switch (a) {
            case 0:
                toolbarVisible = fileBytes[a] == 1;
                break;
            default:
                break;
        }
    }

    /**
     * The CollapseButton sits at index 3 after back, settings and help, so the four file buttons
     * follow it and the group grows to eight children.
     */
    final void showMainTools() {
        ((CollapseButton) groupMain.getChildAt(3))
                .collapsed = false;
        groupMain.addView(newFileButton);
        groupMain.addView(openButton);
        groupMain.addView(saveAsButton);
        groupMain.addView(saveButton);
    }

    /**
     * Back, settings and help stay, so the collapsed group keeps four children.
     */
    final void hideMainTools() {
        ((CollapseButton) groupMain.getChildAt(3))
                .collapsed = true;
        groupMain.removeView(newFileButton);
        groupMain.removeView(openButton);
        groupMain.removeView(saveAsButton);
        groupMain.removeView(saveButton);
    }

    /**
     * Info and settings make up groupFile, byte 2 of the state files.
     */
    final void showFileTools() {
        ((CollapseButton) groupFile.getChildAt(0))
                .collapsed = false;
        groupFile.addView(infoButton);
        groupFile.addView(settingsIcon);
    }

    /**
     * The static entry points forward to the live instance and throw NullPointerException once
     * releaseResources has set instance to null.
     */
    public static void setbut(int buttonCode) {
        instance.setbutd(buttonCode);
    }

    /**
     * Forwards the font name to setfontd on the live instance.
     */
    public static void setfont(String name) {
        instance.setfontd(name);
    }

    /**
     * Forwards the size to setfsd, which shows half of it.
     */
    public static void setfs(short size) {
        instance.setfsd(size);
    }

    /**
     * Removes info and settings and flags groupFile collapsed.
     */
    final void hideFileTools() {
        ((CollapseButton) groupFile.getChildAt(0))
                .collapsed = true;
        groupFile.removeView(infoButton);
        groupFile.removeView(settingsIcon);
    }

    /**
     * The page label sits between previous and next, and the expanded group holds eight children.
     */
    final void showPageNavTools() {
        ((CollapseButton) groupPage.getChildAt(0))
                .collapsed = false;
        groupPage.addView(firstPageButton);
        groupPage.addView(previousPageButton);
        groupPage.addView(pageLabel);
        groupPage.addView(nextPageButton);
        groupPage.addView(lastPageButton);
        groupPage.addView(newPageButton);
        groupPage.addView(deletePageButton);
    }

    /**
     * Removes all seven page buttons and the label, leaving the CollapseButton.
     */
    final void hidePageNavTools() {
        ((CollapseButton) groupPage.getChildAt(0))
                .collapsed = true;
        groupPage.removeView(firstPageButton);
        groupPage.removeView(previousPageButton);
        groupPage.removeView(pageLabel);
        groupPage.removeView(nextPageButton);
        groupPage.removeView(lastPageButton);
        groupPage.removeView(newPageButton);
        groupPage.removeView(deletePageButton);
    }

    /**
     * The picture group holds one button, so expanded it has two children and collapsed one.
     */
    final void showPictureTools() {
        ((CollapseButton) groupPicture.getChildAt(0))
                .collapsed = false;
        groupPicture.addView(presetButton);
    }

    /**
     * Removes the single preset button and flags groupPicture collapsed.
     */
    final void hidePictureTools() {
        ((CollapseButton) groupPicture.getChildAt(0))
                .collapsed = true;
        groupPicture.removeView(presetButton);
    }

    /**
     * Eight style controls follow the CollapseButton, ending with the size label, the two size
     * buttons and the font name.
     */
    final void showStyleTools() {
        ((CollapseButton) groupStyle.getChildAt(0))
                .collapsed = false;
        groupStyle.addView(boldButton);
        groupStyle.addView(italicButton);
        groupStyle.addView(underlineButton);
        groupStyle.addView(strikeButton);
        groupStyle.addView(fontSizeLabel);
        groupStyle.addView(fontSizeUpButton);
        groupStyle.addView(fontSizeDownButton);
        groupStyle.addView(fontNameView);
    }

    /**
     * Removal goes by object, so the order here need not match showStyleTools.
     */
    final void hideStyleTools() {
        ((CollapseButton) groupStyle.getChildAt(0))
                .collapsed = true;
        groupStyle.removeView(boldButton);
        groupStyle.removeView(italicButton);
        groupStyle.removeView(underlineButton);
        groupStyle.removeView(strikeButton);
        groupStyle.removeView(fontNameView);
        groupStyle.removeView(fontSizeLabel);
        groupStyle.removeView(fontSizeUpButton);
        groupStyle.removeView(fontSizeDownButton);
    }

    /**
     * Whether the toolbar is shown is read from whether tableLayout is child 0 of sheetScroll.
     * Hiding drops the table, sets toolbarHeight to 0 and swaps in the open picture; showing puts
     * the table back at index 0, above the name row, and restores the height and the close
     * picture.
     */
    public void toggleToolbar() {
        if (sheetScroll.getChildAt(0) == tableLayout) {
            sheetScroll.removeView(tableLayout);
            toolbarHeight = 0;
            toolbarBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                            context.getResources(), R.raw.opentoolbar), iconSize,
                    (int) (iconSize / 1.814f), true);
            requestLayout();
            invalidate();
        } else {
            sheetScroll.addView(tableLayout, 0);
            requestLayout();
            toolbarHeight = (short) (twoRows ? iconSize * 2 : iconSize);
            toolbarBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                            context.getResources(), R.raw.closetoolbar), iconSize,
                    (int) (iconSize / 1.814f), true);
            invalidate();
        }
    }

    /**
     * Divides the sizes by zoom, then blocks on SaveThread.join; only a thrown exception calls
     * restoreZoom here, and the target comes from the argument rather than the file field.
     */
    public void saveToFile(File file) {
        updateDocumentProperties();
        // Sizes are stored unzoomed.
        if (sheetView.zoom != 1.0f) {
            for (short a = 1; a < sheetView.columnCount + 1; a++) {
                sheetView.columnWidths[a] = Math.round(sheetView.columnWidths[a] / sheetView.zoom);
                sheetView.rowHeights[a] = Math.round(sheetView.rowHeights[a] / sheetView.zoom);
            }
            for (short a = (short) (sheetView.columnCount + 1); a < sheetView.rowCount + 1; a++) {
                sheetView.rowHeights[a] = Math.round(sheetView.rowHeights[a] / sheetView.zoom);
            }
        }
        try {
            new SaveThread(file, sheetMap, password, new LayoutRefreshListener(this), sheetView.saveOptions).join();
        } catch (final Throwable ex) {
            restoreZoom();
            ex.printStackTrace();
        }
    }

    /** True when POI parses f (without its '=') as a formula on sheet idx of wb. */
    static boolean isFormula(String f, XlsWorkbook wb, int idx) {
        // Any parse error of any type returns false; HSSFEvaluationWorkbook wraps the POI workbook
        // so references resolve against sheet idx.
        try {
            FormulaParser.parse(f, HSSFEvaluationWorkbook.create(wb.poiWorkbook), FormulaType.CELL, idx);
            return true;
        } catch (final Throwable ex) {
            return false;
        }
    }

    /** Saves the workbook (Save, or Save As when it has no file yet), then leaves the editor. */
    public void saveAndLeave() {
        // exitOnSave has to be set before the synthetic ACTION_UP at (5, 5) reaches
        // SaveTouchListener; afterSave acts on it only after a successful save and then clears it.
        exitOnSave = true;
        saveButton.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_UP, 5.0f, 5.0f, 0));
    }

    /** Loads MainOffice.fileBrowser.selectedFile, a plain (not encrypted) file. */
    public void openFile() {
        // password is cleared before the load thread starts, and reloadWorkbook returns without
        // waiting for the load.
        password = null;
        reloadWorkbook();
    }

    /** Closes the popups that are not pinned. */
    final void hidePopups() {
        // Pinned popups stay open and keep their fields; the others are dismissed and their fields
        // nulled, so the next use builds new ones.
        if (swatchPanel != null && !swatchPanel.pinned) {
            swatchPanel.dismiss();
            swatchPanel = null;
        }
        if (fontPopup != null && !fontPopup.pinned) {
            fontPopup.dismiss();
            fontPopup = null;
        }
        if (formatPopup != null && !formatPopup.pinned) {
            formatPopup.dismiss();
            formatPopup = null;
        }
    }

    /**
     * The field is set before the thread starts, so ProgressShowRunnable can reach the new popup
     * through this view; the call returns at once.
     */
    public void showProgress(String message) {
        progressDialog = new ProgressPopup(context, message);
        new Thread(new ProgressShowRunnable(this)).start();
    }

    /**
     * Starts FileLoadThread and returns at once.
     */
    public void reloadWorkbook() {
        new FileLoadThread(this).start();
    }

    /** Writes the workbook to file and says whether it was written whole. */
    protected boolean saveAs(File file) {
        // Sizes are divided by zoom first, and restoreZoom runs at the end on both branches. For
        // .xlsx it blocks on SaveThread and reports its ok flag. For .xls each sheet is prepared,
        // then shapes, pictures, notes and rules are added in separate try blocks, so one failing
        // part does not stop the rest; written turns true only when workbook.write returns.
        boolean written = false;
        updateDocumentProperties();
        if (sheetView.zoom != 1.0f) {
            for (short a = 1; a < sheetView.columnCount + 1; a++) {
                sheetView.columnWidths[a] = Math.round(sheetView.columnWidths[a] / sheetView.zoom);
                sheetView.rowHeights[a] = Math.round(sheetView.rowHeights[a] / sheetView.zoom);
            }
            for (short a = (short) (sheetView.columnCount + 1); a < sheetView.rowCount + 1; a++) {
                sheetView.rowHeights[a] = Math.round(sheetView.rowHeights[a] / sheetView.zoom);
            }
        }
        try {
            if (xlsxFormat) {
                SaveThread save = new SaveThread(file, sheetMap, password, new SaveAsDoneListener(this), sheetView.saveOptions);
                save.join();
                written = save.ok;
            } else {
                Drawing drawing = null;
                for (int a = 0; a < sheetMap.size(); a++) {
                    Worksheet sheet = (Worksheet) sheetMap.get(a);
                    try {
                        // If prepareSheet throws, drawing keeps the previous sheet's value, or
                        // null for the first sheet.
                        drawing = workbook.prepareSheet(a, sheet.columnWidths, sheet.rowHeights);
                        workbook.addShapes(a, drawing, (SheetShape[]) sheet.shapes.values().toArray(new SheetShape[0]));
                    } catch (final Throwable ex) {
                        ex.printStackTrace();
                    }
                    try {
                        workbook.addPictures(a, drawing, (SheetPicture[]) sheet.pictures.toArray(new SheetPicture[0]));
                    } catch (final Throwable ex) {
                        ex.printStackTrace();
                    }
                    try {
                        workbook.addNotes(a, sheet.notes);
                    } catch (final Throwable ex) {
                        ex.printStackTrace();
                    }
                    try {
                        workbook.addRules((SheetRule[]) sheet.rules.toArray(new SheetRule[0]));
                    } catch (final Throwable ex) {
                        ex.printStackTrace();
                    }
                }
                try {
                    workbook.setProperties(this.documentProperties, context);
                } catch (final Throwable ex) {
                    ex.printStackTrace();
                }
                // On this branch afterSaveAs reports the outcome; the .xlsx branch calls it
                // nowhere here and hands SaveAsDoneListener to the thread instead.
                try {
                    workbook.write(file, password);
                    written = true;
                    afterSaveAs(true);
                } catch (final Throwable ex) {
                    afterSaveAs(false);
                }
            }
        } catch (final Throwable ex) {
            ex.printStackTrace();
        }
        restoreZoom();
        return written;
    }

    /**
     * Writes to the file field. The .xlsx branch creates a SaveThread with SaveDoneListener and
     * returns without waiting, calling neither afterSave nor restoreZoom itself. The .xls branch
     * takes the same steps as saveAs and reports through afterSave, which also puts the zoom back.
     */
    protected void save() {
        updateDocumentProperties();
        if (sheetView.zoom != 1.0f) {
            for (short a = 1; a < sheetView.columnCount + 1; a++) {
                sheetView.columnWidths[a] = Math.round(sheetView.columnWidths[a] / sheetView.zoom);
                sheetView.rowHeights[a] = Math.round(sheetView.rowHeights[a] / sheetView.zoom);
            }
            for (short a = (short) (sheetView.columnCount + 1); a < sheetView.rowCount + 1; a++) {
                sheetView.rowHeights[a] = Math.round(sheetView.rowHeights[a] / sheetView.zoom);
            }
        }
        try {
            if (xlsxFormat) {
                new SaveThread(file, sheetMap, password, new SaveDoneListener(this), sheetView.saveOptions);
                return;
            }
            Drawing drawing = null;
            for (int a = 0; a < sheetMap.size(); a++) {
                Worksheet sheet = (Worksheet) sheetMap.get(a);
                try {
                    drawing = workbook.prepareSheet(a, sheet.columnWidths, sheet.rowHeights);
                    workbook.addShapes(a, drawing, (SheetShape[]) sheet.shapes.values().toArray(new SheetShape[0]));
                } catch (final Throwable ex) {
                    ex.printStackTrace();
                }
                try {
                    workbook.addPictures(a, drawing, (SheetPicture[]) sheet.pictures.toArray(new SheetPicture[0]));
                } catch (final Throwable ex) {
                    ex.printStackTrace();
                }
                try {
                    workbook.addNotes(a, sheet.notes);
                } catch (final Throwable ex) {
                    ex.printStackTrace();
                }
                try {
                    workbook.addRules((SheetRule[]) sheet.rules.toArray(new SheetRule[0]));
                } catch (final Throwable ex) {
                    ex.printStackTrace();
                }
            }
            try {
                workbook.setProperties(documentProperties, context);
            } catch (final Throwable ex) {
                ex.printStackTrace();
            }
            try {
                workbook.write(file, password);
                afterSave(true);
            } catch (final Throwable ex) {
                // A write error shows a toast and then calls afterSave(false), which still
                // rescales the sizes.
                Toast.makeText(context, "An error occured while trying to save this file, please contact support.", Toast.LENGTH_LONG)
                        .show();
                afterSave(false);
                ex.printStackTrace();
            }
        } catch (final Throwable ex) {
            // Other errors skip the toast but still reach afterSave(false).
            afterSave(false);
            ex.printStackTrace();
        }
    }

    /**
     * Replaces the document with one blank sheet, New Sheet at index 0. The old workbook is closed
     * first, with close errors ignored; every old Worksheet is released only after sheetView has
     * moved to the new sheet, and the map then holds just the new one.
     */
    protected void newWorkbook() {
        if (workbook != null) {
            try {
                workbook.close();
            } catch (final Throwable ex) {
            }
            workbook = null;
            System.gc();
        }
        try {
            workbook = new XlsWorkbook();
        } catch (final Throwable ex) {
            ex.printStackTrace();
            Toast.makeText(context,
                    "An error occured while Creating a new workbook, Please restart Android Office and contact support",
                    Toast.LENGTH_LONG).show();
        }
        int[] widths = new int[53];
        int[] heights = new int[256];
        int[] dimensions = {255, 52};
        Cell[][] cells = (Cell[][]) Array.newInstance(Cell.class, dimensions);
        ArrayList pictures = new ArrayList<>();
        ArrayList rules = new ArrayList<>();
        Hashtable shapes = new Hashtable<>();
        ArrayList notes = new ArrayList<>();
        // Same 255 by 52 grid as addNewSheet, but at index 0 and without setting changed or
        // layoutChanged.
        currentSheet = new Worksheet("New Sheet", (short) 0, widths, heights, cells, pictures, rules, shapes, notes, (short) 255, (short) 52);
        sheetCount = 1;
        workbook.addSheet("New Sheet");
        inputBar.resetFormatting();
        inputBar.settext("");
        sheetView.createSheet(currentSheet.index, currentSheet.name, currentSheet.columnWidths, currentSheet.rowHeights,
                currentSheet.cells, currentSheet.pictures, currentSheet.rules, currentSheet.shapes, currentSheet.changed,
                currentSheet.layoutChanged, currentSheet.notes, workbook, currentSheet.pageSetup, currentSheet.panes,
                currentSheet.ranges, currentSheet.options);
        sheetView.refreshSheet();
        updateSheetLabel();
        for (int a = 0; a < sheetMap.size(); a++) {
            ((Worksheet) sheetMap.get(a)).release();
        }
        sheetMap.clear();
        sheetMap.put(0, currentSheet);
        // A fresh document counts as saved and untouched.
        sheetView.saved = true;
        inputBar.untouched = true;
        // The Dropbox file name, path, file and properties are cleared, so the next save does not write
        // over the previous document.
        DropboxSession.currentFileName = "";
        password = null;
        System.gc();
        dirtyFlag = false;
        file = null;
        documentProperties = null;
        updateSheetLabel();
    }

    /**
     * Tears the editor down for good: temp file, bitmaps, popups, clipboard data, workbook, sheets
     * and views. Each release sits in its own try, so a null field or failing call does not stop
     * the rest. Afterwards instance is null, the static setters throw, and saveToolbarNow writes
     * nothing because headerFooterButton is null.
     */
    public void releaseResources() {
        try {
            tempFile.delete();
        } catch (final Throwable ex) {
        }
        try {
            scaledBitmap.recycle();
        } catch (final Throwable ex) {
        }
        try {
            colorFrameBitmap.recycle();
        } catch (final Throwable ex) {
        }
        try {
            colorFrameOffBitmap.recycle();
        } catch (final Throwable ex) {
        }
        try {
            colorFrameOnBitmap.recycle();
        } catch (final Throwable ex) {
        }
        try {
            toolbarBitmap.recycle();
        } catch (final Throwable ex) {
        }
        try {
            numpadPopup.release();
        } catch (final Throwable ex) {
        }
        numpadPopup = null;
        try {
            progressDialog.dismiss();
        } catch (final Throwable ex) {
        }
        progressDialog = null;
        try {
            dropboxMenu.release();
        } catch (final Throwable ex) {
        }
        dropboxMenu = null;
        try {
            menuPanel.release();
        } catch (final Throwable ex) {
        }
        menuPanel = null;
        try {
            swatchPanel.release();
        } catch (final Throwable ex) {
        }
        swatchPanel = null;
        try {
            formatPopup.release();
        } catch (final Throwable ex) {
        }
        formatPopup = null;
        try {
            fontPopup.release();
        } catch (final Throwable ex) {
        }
        fontPopup = null;
        try {
            colorPopup.release();
        } catch (final Throwable ex) {
        }
        colorPopup = null;
        try {
            datePopup.release();
        } catch (final Throwable ex) {
        }
        datePopup = null;
        try {
            keyPanel.release();
        } catch (final Throwable ex) {
        }
        keyPanel = null;
        try {
            toolDialog.release();
        } catch (final Throwable ex) {
        }
        toolDialog = null;
        try {
            selectionPanel.release();
        } catch (final Throwable ex) {
        }
        selectionPanel = null;
        try {
            editDialog.release();
        } catch (final Throwable ex) {
        }
        editDialog = null;
        try {
            listDialog.dismiss();
        } catch (final Throwable ex) {
        }
        listDialog = null;
        try {
            copiedCells.close();
        } catch (final Throwable ex) {
        }
        copiedCells = null;
        StaticState.reset();
        instance = null;
        sheetScroll = null;
        saveAsButton = null;
        pointerButton = null;
        fontSizeUpButton = null;
        emailAttachButton = null;
        spellCheckButton = null;
        fontSizeDownButton = null;
        keyboardButton = null;
        copyButton = null;
        pasteButton = null;
        cutButton = null;
        selectionButton = null;
        hyperlinkButton = null;
        headerFooterButton = null;
        galleryButton = null;
        addPictureButton = null;
        dateButton = null;
        zoomOutButton = null;
        zoomInButton = null;
        newFileButton = null;
        openButton = null;
        saveButton = null;
        selectAllButton = null;
        nextPageButton = null;
        firstPageButton = null;
        lastPageButton = null;
        previousPageButton = null;
        infoButton = null;
        alignRightButton = null;
        alignCenterButton = null;
        alignLeftButton = null;
        boldButton = null;
        italicButton = null;
        underlineButton = null;
        strikeButton = null;
        colorPicker = null;
        fillButton = null;
        newPageButton = null;
        deletePageButton = null;
        settingsIcon = null;
        freezeButton = null;
        mergeButton = null;
        unmergeButton = null;
        borderButton = null;
        cellPatternButton = null;
        verticalAlignButton = null;
        commentButton = null;
        presetButton = null;
        typeButton = null;
        indentPlusButton = null;
        indentMinusButton = null;
        functionButton = null;
        try {
            scaledBitmap.recycle();
            colorFrameBitmap.recycle();
            colorFrameOffBitmap.recycle();
            colorFrameOnBitmap.recycle();
        } catch (final Throwable e) {
        }
        scaledBitmap = null;
        colorFrameBitmap = null;
        colorFrameOffBitmap = null;
        colorFrameOnBitmap = null;
        currentSheet.release();
        currentSheet = null;
        try {
            workbook.close();
        } catch (final Throwable ex) {
        }
        workbook = null;
        leftGroup = null;
        nameRow = null;
        rightGroup = null;
        groupFont = null;
        toolbarRow = null;
        file = null;
        fontSizeLabel = null;
        pageLabel = null;
        fontNameView = null;
        cellNameLabel = null;
        scrollRow = null;
        formatNames = null;
        inputMethodManager = null;
        context = null;
        try {
            sheetMap.clear();
            tableLayout.removeAllViews();
        } catch (final Throwable ex) {
        }
        sheetMap = null;
        documentProperties = null;
        try {
            progressDialog.dismiss();
        } catch (final Throwable ex) {
        }
        progressDialog = null;
        menuPanel = null;
        try {
            sheetView.release();
        } catch (final Throwable ex) {
        }
        sheetView = null;
        try {
            inputBar.release();
        } catch (final Throwable ex) {
        }
        inputBar = null;
        swatchPanel = null;
        formatPopup = null;
        fontPopup = null;
        colorPopup = null;
        datePopup = null;
        picturePopup = null;
        keyPanel = null;
        toolDialog = null;
        scrollRow2 = null;
        toolbarRow2 = null;
        selectionPanel = null;
        cellPanel = null;
        formatPanel = null;
        numberPanel = null;
        previewPanel = null;
        editDialog = null;
        colorPaint = null;
        whitePaint = null;
        headerFooterSection = null;
        insertColumnButton = null;
        insertRowButton = null;
        chartButton = null;
        pendingView = null;
        dataValidationButton = null;
        toolbarBitmap = null;
        sortButton = null;
        printButton = null;
        pdfExportButton = null;
        helpButton = null;
        copyCellButton = null;
        cutCellButton = null;
        pasteCellButton = null;
        System.gc();
    }

    /**
     * xls.set holds a single byte, toolbarVisible.
     */
    public void saveSettingsNow() {
        saveSettings(new boolean[]{toolbarVisible});
    }

    /**
     * Writes excel.sfl in the order restoreToolbarState reads, 1 for collapsed and 0 for expanded,
     * without changing the toolbar. releaseResources nulls headerFooterButton, so after teardown
     * nothing is written.
     */
    public void saveToolbarNow() {
        if (headerFooterButton != null) {
            try {
                final FileOutputStream fout = context
                        .openFileOutput("excel.sfl", Context.MODE_PRIVATE);
                if (groupMain.getChildCount() < 5) {
                    fout.write(1);
                } else fout.write(0);
                if (groupPage.getChildCount() == 1) {
                    fout.write(1);
                } else fout.write(0);
                if (groupFile.getChildCount() == 1) {
                    fout.write(1);
                } else fout.write(0);
                if (groupPicture.getChildCount() == 1) {
                    fout.write(1);
                } else fout.write(0);
                if (groupStyle.getChildCount() == 1) {
                    fout.write(1);
                } else fout.write(0);
                if (groupKeyboard.getChildCount() == 1) {
                    fout.write(1);
                } else fout.write(0);
                if (groupAlign.getChildCount() == 1) {
                    fout.write(1);
                } else fout.write(0);
                if (groupFont.getChildCount() == 1) {
                    fout.write(1);
                } else fout.write(0);
                if (groupBorder.getChildCount() == 1) {
                    fout.write(1);
                } else fout.write(0);
                if (groupEdit.getChildCount() == 1) {
                    fout.write(1);
                } else fout.write(0);
                if (groupIndent.getChildCount() == 1) {
                    fout.write(1);
                } else fout.write(0);
                if (groupFreeze.getChildCount() == 1) {
                    fout.write(1);
                } else fout.write(0);
                if (groupInsert.getChildCount() == 1) {
                    fout.write(1);
                } else fout.write(0);
                if (groupClipboard.getChildCount() == 1) {
                    fout.write(1);
                } else fout.write(0);
                if (groupZoom.getChildCount() == 1) {
                    fout.write(1);
                } else fout.write(0);
                if (groupExport.getChildCount() == 1) {
                    fout.write(1);
                } else fout.write(0);
                fout.flush();
                fout.close();
            } catch (final Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Sets the shared colorPaint and invalidates colorPicker so it is redrawn.
     */
    public void setColBut(int c) {
        colorPaint.setColor(c);
        colorPicker.invalidate();
    }

    /**
     * Codes 0 to 3 turn bold, italic, underline and strike on, 4 to 7 turn them off, and 60, 61
     * and 62 select center, left and right alignment; any other code does nothing.
     */
    public void setbutd(final int buttonCode) {
        switch (buttonCode) {
            case 0: {
                boldButton
                        .setBackgroundResource(R.raw.boldon);
                boldOn = true;
                break;
            }
            case 1: {
                italicButton
                        .setBackgroundResource(R.raw.italicon);
                italicOn = true;
                break;
            }
            case 2: {
                underlineButton
                        .setBackgroundResource(R.raw.underlineon);
                underlineOn = true;
                break;
            }
            case 3: {
                strikeButton
                        .setBackgroundResource(R.raw.strikon);
                strikeOn = true;
                break;
            }
            case 4: {
                boldButton
                        .setBackgroundResource(R.raw.boldoff);
                boldOn = false;
                break;
            }
            case 5: {
                italicButton
                        .setBackgroundResource(R.raw.italicoff);
                italicOn = false;
                break;
            }
            case 6: {
                underlineButton
                        .setBackgroundResource(R.raw.underlinoff);
                underlineOn = false;
                break;
            }
            case 7: {
                strikeButton
                        .setBackgroundResource(R.raw.strikeoff);
                strikeOn = false;
                break;
            }
            // Only one other alignment is cleared, which is enough while at most one flag is true:
            // from left, code 60 turns left off and center on and leaves right as it was.
            case 60: {
                alignCenterOn = true;
                alignCenterButton
                        .setBackgroundResource(R.raw.tacon);
                if (alignLeftOn) {
                    alignLeftOn = false;
                    alignLeftButton
                            .setBackgroundResource(R.raw.tal);
                } else if (alignRightOn) {
                    alignRightOn = false;
                    alignRightButton
                            .setBackgroundResource(R.raw.tar);
                }
                break;
            }
            case 61: {
                alignLeftOn = true;
                alignLeftButton
                        .setBackgroundResource(R.raw.talon);
                if (alignCenterOn) {
                    alignCenterOn = false;
                    alignCenterButton
                            .setBackgroundResource(R.raw.tac);
                } else if (alignRightOn) {
                    alignRightOn = false;
                    alignRightButton
                            .setBackgroundResource(R.raw.tar);
                }
                break;
            }
            case 62: {
                alignRightOn = true;
                alignRightButton
                        .setBackgroundResource(R.raw.taron);
                if (alignLeftOn) {
                    alignLeftOn = false;
                    alignLeftButton
                            .setBackgroundResource(R.raw.tal);
                } else if (alignCenterOn) {
                    alignCenterOn = false;
                    alignCenterButton
                            .setBackgroundResource(R.raw.tac);
                }
                break;
            }
            default:
                break;
        }
    }

    public void setfontd(String name) {
        fontNameView.setText(name);
    }

    /**
     * The label shows size / 2 in integer division, so 24 reads 12 and 23 reads 11, while fontSize
     * keeps the full value.
     */
    public void setfsd(short size) {
        fontSizeLabel.setText(size / 2 + "");
        fontSize = size;
    }

    /**
     * Any failure building or showing the dialog ends in a toast; the result goes to
     * PictureInsertCallback.
     */
    public void showPictureDialog(Bitmap bitmap) {
        try {
            picturePopup = new PictureDialog(context, bitmap, new PictureInsertCallback(this));
            picturePopup.show();
        } catch (final Throwable ex) {
            Toast.makeText(context,
                    "Error while adding the picture please try again",
                    Toast.LENGTH_LONG).show();
        }
    }
}
