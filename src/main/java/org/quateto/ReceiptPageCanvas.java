/*
 * Fetches one page of order or receipt text over HTTP in the constructor, strips the (CUTDATE) and
 * (LIMIT) markers, wraps the text to the canvas width and splits it into screen-sized pages that
 * paint draws with one highlighted row. run then sets the Up, Down, Print and SMS commands from
 * the fetched content, and commandAction passes each command on to another screen, often started
 * on a new thread. Layout state and all commands are static, so each new instance overwrites what
 * earlier ones set.
 */
package org.quateto;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;

public final class ReceiptPageCanvas extends Canvas implements Runnable, CommandListener {
    /**
     * Wrapped lines of the text before the (LIMIT) marker, which paint draws again over the lines
     * with the same index; set only when the marker is present.
     */
    private static Vector limitLines = null;
    private static TextWrapper limitLayout = null;
    public static AdService adService = AdService.getInstance();
    private int limitIndex = 0;
    private static Vector lines = null;

    private static Font font = Font.getDefaultFont();
    private static int lineHeight;
    private static int canvasWidth = 0;
    private static int canvasHeight;
    private static int headerHeight;
    /**
     * Highlighted row, counted from the top of the current page rather than from the start of
     * lines.
     */
    private static int selectedRow;

    private static String title = null;
    private static int titleWidth;
    private static int titleX;
    private static String selectedLine = null;
    private static String pendingText = null;
    private static String currentLine = null;
    private static TextWrapper wrapper = null;
    private static int rowsPerPage;
    private static int pageCount;
    /**
     * currentPage is 1-based; pageOffset and pageEnd are the first and one-past-last line indexes
     * of that page, recomputed on every paint.
     */
    private static int currentPage;
    private static int pageOffset = 0;
    private static int pageEnd;
    private static Command backCommand;
    private static Command upCommand;
    private static Command downCommand;
    private static Command printCommand;
    private static Command smsCommand;
    private static Command deleteCommand;
    private static Command returnCommand;

    private OrderHttpRequest loader;

    private Thread worker;
    /**
     * Server-side page sent with each request; currentPage only pages the text already fetched.
     */
    private int pageNumber;
    private int screenType;
    private String menuName;
    private String orderId;
    private String caption;
    private String receiptText;

    private String content;
    private String fontStyle;
    private String colorScheme;
    private static String accountType;
    /**
     * Receipt id parsed from content; stays empty when none is found.
     */
    private String reId="";
    private String displayText="";
    private String deleteTitle;
    private String deleteSuccessMessage;
    private String deleteFailureMessage;
    private String timeRangeLabel;
    
    private int backgroundColor;
    private int highlightColor;
    private int textColor;
    private int highlightTextColor;
    private static Command reBuyCommand;
    private List dateList;
    private String dateText="";
    private static String selectedDates = "";
    private static Command backToListCommand = new Command("BACK", Command.ITEM, 1);
    private static Command okCommand = new Command("OK", Command.BACK, 1);


    private int limitDays;

    /**
     * Fetches and lays out synchronously: the HTTP request runs inside the constructor, so
     * creating this canvas blocks until the response has been read.
     */
    public ReceiptPageCanvas(int screenType, String menuName, String orderId, String caption, int pageNumber) {
        canvasWidth = getWidth();
        canvasHeight = getHeight();
        this.screenType = screenType;
        this.menuName = menuName;
        this.orderId = orderId;
        this.caption = caption;
        this.pageNumber = pageNumber;

        if (MainMenu2.fontSetting.open()) {
            fontStyle = MainMenu2.fontSetting.read();
            MainMenu2.fontSetting.close();
        }

        // fontStyle is read only if the setting store opens; otherwise it stays null and the plain
        // font below is used.
        if ("1".equals(fontStyle)) {
            font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        } else if ("2".equals(fontStyle)) {
            font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_ITALIC, Font.SIZE_SMALL);
        } else {
            font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        }

        // Screen 23 also sends a day limit of 5 as an extra request argument.
        if (this.screenType == 23) {
            limitDays = 5;
            loader = new OrderHttpRequest(this.screenType, this.menuName, this.orderId, this.pageNumber, "", String.valueOf(limitDays));
        } else {
            loader = new OrderHttpRequest(this.screenType, this.menuName, this.orderId, this.pageNumber, "");
        }
        loader.fetch();
        content = loader.getOutput();
        System.out.println("~~~~~~~~~~" + content + "~~~~~~~~~~~");

        // The ad plays and a SessionWaiter thread starts with this canvas only when both markers
        // are present.
        if (content.length() > 0 && content.indexOf("(LIMIT)") > -1) {
            if (content.indexOf("(CUTDATE)") > -1) {
                adService.play();
                new Thread(new SessionWaiter(this)).start();
            }
        }

        // Reset before reading, so a store that does not open leaves an empty value instead of one
        // from an earlier instance.
        accountType = "";
        if (MainMenu2.zcSetting.open()) {
            accountType = MainMenu2.zcSetting.read();
            MainMenu2.zcSetting.close();
        }

        // langCode 0 selects English labels and any other value selects the escaped Unicode
        // labels; the static commands are rebuilt here, replacing those of earlier instances.
        if (MainMenu2.langCode == 0) {
            backCommand = new Command("Back", Command.BACK, 1);
            reBuyCommand = new Command("ReBuy", Command.ITEM, 1);
            upCommand = new Command("Up", Command.ITEM, 2);
            downCommand = new Command("Down", Command.ITEM, 2);
            printCommand = new Command("PRINT", Command.ITEM, 3);
            smsCommand = new Command("SMS", Command.ITEM, 4);
            deleteCommand = new Command("Delete", Command.ITEM, 2);
            returnCommand = new Command("Back", Command.BACK, 1);
            deleteTitle = "Delete Receipt";
            deleteSuccessMessage = "Delete a receipt,Successfully!";
            deleteFailureMessage = "Delete receipts Failure!";
            timeRangeLabel = "From-To";
        } else {
            backCommand = new Command("\u8fd4\u56de", Command.BACK, 1);
            reBuyCommand = new Command("\u91cd\u4e70", Command.ITEM, 1);
            upCommand = new Command("\u5411\u4e0a", Command.ITEM, 2);
            downCommand = new Command("\u5411\u4e0b", Command.ITEM, 2);
            printCommand = new Command("\u6253\u5370", Command.ITEM, 2);
            smsCommand = new Command("\u77ed\u4fe1", Command.ITEM, 2);
            deleteCommand = new Command("\u5220\u9664", Command.ITEM, 2);
            returnCommand = new Command("\u8fd4\u56de", Command.BACK, 1);
            deleteTitle = "\u5220\u9664\u6536\u636e";
            deleteSuccessMessage = "\u6210\u529f\u5220\u9664\u4e00\u6761\u6536\u636e!";
            deleteFailureMessage = "\u5220\u9664\u5931\u8d25!\n\u670d\u52a1\u5668\u5220\u9664\u5f00\u5173\u5df2\u5173\u95ed\uff0c\u6216\u4e0b\u6ce8\u8d85\u8fc75\u5206\u949f.";
            timeRangeLabel = "\u65f6\u95f4\u6bb5";
        }
        // A delete response replaces the whole text with the local success or failure message and
        // adds the return command.
        if (content.indexOf("Del:YES") > -1) {
            content = deleteSuccessMessage;
            addCommand(returnCommand);
        } else if (content.indexOf("Del:NO") > -1) {
            content = deleteFailureMessage;
            addCommand(returnCommand);
        }

        displayText = content;
        // The marker is 9 characters, so skipping 10 also drops the one character after it; only
        // text after the marker is shown.
        if (displayText.indexOf("(CUTDATE)") > -1) {
                displayText = content.substring(content.indexOf("(CUTDATE)") + 10);
        }

        // text before the (LIMIT) marker is drawn again in the highlight colour
        if (displayText.indexOf("(LIMIT)") > -1) {
            limitLayout = new TextWrapper();
            // The prefix is wrapped with the same width and font as the full text, so its lines
            // match the first entries of lines.
            limitLines = limitLayout.wrapText(new StringBuffer().append(displayText.substring(0, displayText.indexOf("(LIMIT)"))).append("\n").toString(), canvasWidth - 8, font);
            limitIndex = displayText.indexOf("(LIMIT)");
            // Removes the 7-character marker, so "ab(LIMIT)cd" becomes "abcd" with limitIndex 2.
            displayText = new StringBuffer().append(displayText.substring(0, limitIndex)).append(displayText.substring(limitIndex + 7)).toString();
        }

        // A receipt id is looked for only on screen 5, on screen 111 outside menuD, or on screen 4
        // when menuName starts with '/'.
        if (((this.screenType == 5
                || (this.screenType == 111 && this.menuName != "menuD"))
                || (this.screenType == 4 && this.menuName.charAt(0) == '/'))
                && content.indexOf("re_id") > -1) {
            // Skips "re_id" plus one separator and keeps the text before the next '_', so
            // "re_id=123_x" gives "123"; with no '_' after position 0, reId becomes empty.
            reId = content.substring(content.indexOf("re_id") + 6);
            if (reId.indexOf('_') > 0) {
                reId = reId.substring(0, reId.indexOf('_'));
            } else {
                reId = "";
            }

            if (this.screenType == 4 && content.indexOf("Date") > -1) {
                // Takes the text from just after the first "Date=" up to the first newline in the
                // whole content.
                dateText = content.substring(content.indexOf("Date=") + 5, content.indexOf('\n'));
                addCommand(reBuyCommand);
            }
            // Delete is offered on screen 111 only when an id was parsed.
            if (this.screenType == 111 && reId != "") {
                addCommand(deleteCommand);
            }
        }
        // Screen 9 and menuD get no Back command.
        if (this.screenType != 9 && this.menuName != "menuD") {
            addCommand(backCommand);
        }
        setCommandListener(this);
        wrapper = new TextWrapper();
        // Wrapped to canvasWidth - 8 pixels, which matches the 4-pixel left inset used when
        // drawing.
        lines = wrapper.wrapText(new StringBuffer().append(displayText).append("\n").toString(), canvasWidth - 8, font);


        currentPage = 1;
        title = this.caption;
        titleWidth = font.stringWidth(title);
        // Centres the title: on a 240-pixel canvas, a 100-pixel title starts at x 70.
        titleX = (canvasWidth - titleWidth) / 2;
        headerHeight = lineHeight = font.getHeight();
        // Leaves one header line and half a line of padding: a height of 320 and a font height of
        // 20 give (320 - 20 - 10) / 20 = 14 rows.
        rowsPerPage = (canvasHeight - headerHeight - font.getHeight() / 2) / lineHeight;
        if (rowsPerPage < lines.size()) {
            // Rounds up: 30 lines at 14 rows make 2 full pages plus a remainder, so 3 pages.
            pageCount = lines.size() / rowsPerPage;
            if (lines.size() % rowsPerPage != 0) pageCount++;
        } else {
            // Short text uses its own line count as the page size, so paint covers all of it on
            // one page.
            rowsPerPage = lines.size();
            pageCount = 1;
        }
        selectedRow = 0;
    }

    /**
     * Rebuilds the paging and sharing commands from content: Up appears only past server page 1
     * and Down only when content contains MORE, and screen 9 and menuD get neither.
     */
    public final void run() {
        removeCommand(upCommand);
        removeCommand(downCommand);
        removeCommand(printCommand);
        removeCommand(smsCommand);
        if (screenType != 9 && menuName != "menuD" && pageNumber > 1) {
            addCommand(upCommand);
            if (content.indexOf("MORE") != -1) {
                addCommand(downCommand);
            }
        } else if (screenType != 9 && menuName != "menuD" && content.indexOf("MORE") != -1) {
            addCommand(downCommand);
        }
        // receiptText keeps the raw content for ReBuy; it is set, and Print and SMS are added,
        // only when content is non-empty and is not a Nothing Found result.
        receiptText = "";
        if (screenType != 9
            && menuName != "menuD"
            && content.length() > 0
            && content.indexOf("Nothing Found") == -1) {
            receiptText = content;
            addCommand(printCommand);
            addCommand(smsCommand);
        }
        setCommandListener(this);
    }

    protected final void paint(Graphics g) {
        // The scheme is read from MainMenu2.orderTopValue on every paint, so a change there shows
        // on the next repaint; values other than "1" and "2" use the default colours.
        colorScheme = "";
        colorScheme = MainMenu2.orderTopValue;
        if (colorScheme.equals("1")) {
            backgroundColor = 0x000000;
            highlightColor = 0xFFFFFF;
            textColor = 0x469C66;
            highlightTextColor = 0x000000;
        } else if (colorScheme.equals("2")) {
            backgroundColor = 0xFFFFFF;
            highlightColor = 0x469C66;
            textColor = 0x000000;
            highlightTextColor = 0xFFFFFF;
        } else {
            backgroundColor = 0x000000;
            highlightColor = 0x469C66;
            textColor = 0xFFFFFF;
            highlightTextColor = 0x000000;
        }

        g.setColor(backgroundColor);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setFont(font);
        int i;
        int curY;
        // The last page may be short: with 14 rows, 30 lines and page 3, pageEnd is 30 and
        // pageOffset is 28.
        if (rowsPerPage * currentPage > lines.size()) {
            pageEnd = lines.size();
        } else {
            pageEnd = rowsPerPage * (currentPage);
        }
        pageOffset = rowsPerPage * (currentPage - 1);
        for (i = pageOffset; i < pageEnd; i++) {
            // Rows start below the header line plus half a line of padding.
            curY = headerHeight + (i - pageOffset) * lineHeight + font.getHeight() / 2;
            String line = (String) lines.elementAt(i);
            pendingText = null;
            currentLine = line;
            // Only the row at selectedRow on this page is highlighted, with a bar as wide as its
            // text rather than the canvas.
            if (i - pageOffset == selectedRow) {
                selectedLine = currentLine;
                g.setColor(highlightColor);
                g.fillRect(4, curY, font.stringWidth(selectedLine), lineHeight);
                g.setColor(highlightTextColor);
                g.drawString(selectedLine, 4, curY, Graphics.TOP | Graphics.LEFT);
            } else {
                g.setColor(textColor);
                g.drawString(currentLine, 4, curY, Graphics.TOP | Graphics.LEFT);
                // Non-selected rows whose absolute index falls within limitLines are redrawn in
                // 0xEA5421 over the normal text; the index counts from the first line, so only
                // rows on the first pages are affected.
                if (content.length() > 0 && content.indexOf("(LIMIT)") > -1) {
                    if (i < limitLines.size()) {
                        g.setColor(0xEA5421);
                        g.drawString((String) limitLines.elementAt(i), 4, curY, Graphics.TOP | Graphics.LEFT);
                        g.setColor(textColor);
                    }
                }
            }
        }
        g.setColor(highlightColor);
        // Arrows in the bottom corners show whether more local pages exist after or before the
        // current one.
        if (currentPage < pageCount) {
            String nextText = "==>";
            g.drawString(nextText, canvasWidth - font.stringWidth(nextText), canvasHeight - lineHeight + 4, Graphics.TOP | Graphics.LEFT);
        }
        if (currentPage > 1) {
            g.drawString("<==", 1, canvasHeight - lineHeight + 4, Graphics.TOP | Graphics.LEFT);
        }
        // A double rule under the title separates the one-line header from the text.
        g.drawLine(0, lineHeight, canvasWidth, lineHeight);
        g.drawLine(0, lineHeight + 2, canvasWidth, lineHeight + 2);
        g.drawString(title, titleX, 0, Graphics.TOP | Graphics.LEFT);
    }

    protected final void keyPressed(int keyCode) {
        // UP moves only while selectedRow is above 0, and DOWN stops at the last row of the page
        // using pageEnd from the latest paint.
        if (getGameAction(keyCode) == UP & (pageOffset + selectedRow > pageOffset)) {
            selectedRow--;
            repaint();
        } else if (getGameAction(keyCode) == DOWN & (pageOffset + selectedRow < pageEnd - 1)) {
            selectedRow++;
            repaint();
        } else if ((getGameAction(keyCode) == RIGHT || keyCode == KEY_POUND) & (currentPage < pageCount)) {
            currentPage++;
            repaint();
        } else if ((getGameAction(keyCode) == LEFT || keyCode == KEY_STAR) & (currentPage > 1)) {
            currentPage--;
            repaint();
        }
    }

    /**
     * Commands are matched by identity against the static fields, which the most recent
     * constructor created.
     */
    public final void commandAction(Command command, Displayable screen) {
        if (command == reBuyCommand) {
            Display display = Display.getDisplay(Walix.getInstance());
            // Each order entry is shown as characters 0-4 plus everything from index 10, so
            // "ABCDEfghijXYZ" shows as "ABCDEXYZ"; the first item is preselected.
            dateList = new List("Buying Date", List.MULTIPLE);
            for (int i = 0; i < LoginTask.orderList.size(); i++) {
                dateList.append(new StringBuffer().append(((String) LoginTask.orderList.elementAt(i)).substring(0, 5)).append(((String) LoginTask.orderList.elementAt(i)).substring(10)).toString(), null);
            }
            dateList.setCommandListener(this);
            dateList.addCommand(backToListCommand);
            dateList.addCommand(okCommand);
            dateList.setSelectedIndex(0, true);
            display.setCurrent(dateList);
        } else if (command == okCommand) {
            // Collects the first 10 characters of each selected entry followed by a comma, so two
            // selections give "AAAAAAAAAA,BBBBBBBBBB,"; list indexes match orderList because both
            // were filled in the same order.
            selectedDates = "";
            for (int j = 0; j < LoginTask.orderList.size(); j++) {
                if (dateList.isSelected(j)) {
                    selectedDates = new StringBuffer().append(selectedDates).append(((String) LoginTask.orderList.elementAt(j)).substring(0, 10)).append(",").toString();
                }
            }
            // ReBuyForm receives the raw receiptText and runs on its own thread while it is shown.
            ReBuyForm rebuyForm = new ReBuyForm("RebuyHttp", receiptText, dateText, selectedDates, reId, pageNumber);
            Display.getDisplay(Walix.getInstance()).setCurrent(rebuyForm);
            worker = new Thread(rebuyForm);
            worker.start();
        } else if (command == backToListCommand) {
            Display.getDisplay(Walix.getInstance()).setCurrent(this);
        } else if (command == backCommand) {
            // screenType is checked first; only when no screen type matches do the order type and
            // accountType choose the screen, and if nothing matches, Back does nothing.
            if (screenType == 55) {
                OrderScreen orderScreen = new OrderScreen();
                Display.getDisplay(Walix.getInstance()).setCurrent(orderScreen);
            } else if (screenType == 4 || screenType == 7 || screenType == 23) {
                HistoryTask reportMenu = new HistoryTask("History");
                worker = new Thread(reportMenu);
                worker.start();
            } else if (screenType == 1) {
                HistoryTask reportMenu = new HistoryTask("Result");
                worker = new Thread(reportMenu);
                worker.start();
            } else if (screenType == 2 || screenType == 10) {
                HistoryTask reportMenu = new HistoryTask("Total Order");
                worker = new Thread(reportMenu);
                worker.start();
            } else if (screenType == 6) {
                MainMenu2 mainMenu = new MainMenu2();
                Display.getDisplay(Walix.getInstance()).setCurrent(mainMenu);
                worker = new Thread(mainMenu);
                worker.start();
            }  else if (screenType == 5
                           && menuName == "menuDel") {
                HistoryTask reportMenu = new HistoryTask("History");
                worker = new Thread(reportMenu);
                worker.start();
            } else if (screenType == 111) {
                MainMenu2 mainMenu2 = new MainMenu2();
                Display.getDisplay(Walix.getInstance()).setCurrent(mainMenu2);
                worker = new Thread(mainMenu2);
                worker.start();
            }else if (screenType == 22) {
                DateEntryForm dateEntryForm = new DateEntryForm(timeRangeLabel, 22);
                Display.getDisplay(Walix.getInstance()).setCurrent(dateEntryForm);
            } else if(screenType == 13) {
                    EnquiryMenu enquiryMenu = new EnquiryMenu();
                    worker = new Thread(enquiryMenu);
                    worker.start();
            } else if (LoginTask.orderType.equals("505")) {
                if (accountType.equals("1")) {
                    EntryCanvas entryCanvas = new EntryCanvas();
                    Display.getDisplay(Walix.getInstance()).setCurrent(entryCanvas);
                } else if (accountType.equals("2")) {
                    BuyScreen2 buyScreen2 = new BuyScreen2();
                    Display.getDisplay(Walix.getInstance()).setCurrent(buyScreen2);
                } else {
                    BettingCanvas bettingCanvas = new BettingCanvas();
                    Display.getDisplay(Walix.getInstance()).setCurrent(bettingCanvas);
                }
            } else if (LoginTask.orderType.equals("503")) {
                if (accountType.equals("1")) {
                    ListForm listForm = new ListForm();
                    Display.getDisplay(Walix.getInstance()).setCurrent(listForm);
                } else if (accountType.equals("2")) {
                    BuyScreen buyScreen = new BuyScreen();
                    Display.getDisplay(Walix.getInstance()).setCurrent(buyScreen);
                } else {
                    RateCalcCanvas rateCalcCanvas = new RateCalcCanvas();
                    Display.getDisplay(Walix.getInstance()).setCurrent(rateCalcCanvas);
                }
            }
        } else if (command == downCommand) {
            // Down and Up change the server page and load it through a LoadingForm on a new
            // thread, passing an empty order id.
            pageNumber++;
            LoadingForm loadingForm = new LoadingForm(screenType, menuName, "", caption, pageNumber);
            Display.getDisplay(Walix.getInstance()).setCurrent(loadingForm);
            worker = new Thread(loadingForm);
            worker.start();
        } else if (command == upCommand) {
            pageNumber--;
            LoadingForm loadingForm = new LoadingForm(screenType, menuName, "", caption, pageNumber);
            Display.getDisplay(Walix.getInstance()).setCurrent(loadingForm);
            worker = new Thread(loadingForm);
            worker.start();
        } else if (command == smsCommand) {
            // SMS and Print use displayText, so they receive the text with the markers removed.
            SmsForm smsForm = new SmsForm(displayText,"", caption, screenType, menuName, orderId, pageNumber);
            Display.getDisplay(Walix.getInstance()).setCurrent(smsForm);
        } else if (command == printCommand) {
            PrintForm printForm = new PrintForm(2, caption, displayText ,"", screenType, menuName, orderId, pageNumber);
            Display.getDisplay(Walix.getInstance()).setCurrent(printForm);
        } else if (command == deleteCommand) {
            // The receipt id is sent with a leading '#', for example "#123".
            DeleteConfirmForm deleteForm = new DeleteConfirmForm(deleteTitle, screenType, new StringBuffer().append("#").append(reId).toString(), pageNumber);
            Display.getDisplay(Walix.getInstance()).setCurrent(deleteForm);
            worker = new Thread(deleteForm);
            worker.start();
        } else if (command == returnCommand) {
            LoadingForm loadingForm;
            // After a delete result, screen 111 reloads with menuName "//", and every other screen
            // reloads as screen 5 with its own menuName.
            if(screenType==111){
               loadingForm = new LoadingForm(screenType, "//", "", "Receipt", pageNumber);
            }else{
               loadingForm = new LoadingForm(5, menuName, "", "Receipt", pageNumber);
            }
            Display.getDisplay(Walix.getInstance()).setCurrent(loadingForm);
            worker = new Thread(loadingForm);
            worker.start();
        }
    }
}
