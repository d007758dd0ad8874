/*
 * Turns the rows of BuyScreen2 (order type "505") or BuyScreen ("503") into tilde-separated order
 * lines, posts them over HTTP and shows the server's reply as a receipt or an error. run is the
 * entry point and must come first, because it creates statusItem, which the builders and handle
 * write to. It builds orderData, wraps it in a header and encodes it into payload. fetchResponse
 * then opens the connection with this form as the ConnectionHandler, whose handle method posts
 * payload. Reply text moves from responseBuffer to orderBuffer through transferResponse, while
 * failures pile up in errorLog for the receipt screen.
 */
package org.quateto;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;

import javax.bluetooth.LocalDevice;
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public final class OrderSender
extends Form implements Runnable, CommandListener, ConnectionHandler {
    private String phoneNumber;
    private String currentOrderId;
    private String currentRecord;
    /**
     * Row the Back command reloads from: 0 unless a non-empty reply arrived, then lastRow + 1.
     */
    private int skipIndex;
    /**
     * Reset to 0 by run and set to 1 by handle only when the post returns HTTP 200.
     */
    private int sentOk;
    private static Command backCommand;
    private String orderData;
    private byte[] payload;
    /**
     * Shared row cursor of the build loops; run resets it to 0 after building and, after a
     * non-empty reply, sets it to lastRow + 1.
     */
    private int index;
    private StringItem statusItem;
    /**
     * buildOrders505 raises it once per row read, and both builders raise it once per skipped
     * entry; each status label shows it as both the processed figure and the skipped total.
     */
    private int processedCount;
    /**
     * Collects the raw reply read in fetchResponse until transferResponse moves it into
     * orderBuffer.
     */
    private StringBuffer responseBuffer;
    private StringBuffer orderBuffer;
    private String receiptText;
    private String errorLog;
    private LoginConfig config;
    private int stepCount;
    /**
     * Copied from the matching screen at construction and used for the row total shown by handle;
     * it stays 0 for any other order type.
     */
    private int lastRow;
    public static AdService adService;

    /**
     * Nothing is built or sent here; the constructor only records the phone number and row count
     * and attaches Back, and the work starts when run is called.
     */
    public OrderSender(String phoneNumber, String unused) {
        super("Sending Order...");
        this.config = new LoginConfig();
        this.orderBuffer = new StringBuffer();
        this.responseBuffer = new StringBuffer();
        this.phoneNumber = phoneNumber;
        if (LoginTask.orderType.equals("505")) {
            this.lastRow = BuyScreen2.lastRow;
        } else if (LoginTask.orderType.equals("503")) {
            this.lastRow = BuyScreen.lastRow;
        }
        this.addCommand(backCommand);
        this.setCommandListener(this);
    }

    /**
     * Rebuilds orderData from BuyScreen2 rows 0 to lastRow inclusive, emitting one line per row
     * and date in the form name,code~seven amounts,date followed by ^ and a newline, with empty
     * amount columns written as 0.
     */
    private void buildOrders505() {
        String amountA;
        String amountB;
        String amountC;
        String amountD;
        this.orderData = "";
        String dateValue = null;
        for (this.index = 0; this.index <= BuyScreen2.lastRow; ++this.index) {
            ++this.processedCount;
            // rows carrying '<' or '>' are left out unless they also carry '#'
            if ((BuyScreen2.codes[this.index].indexOf('>') > 0 || BuyScreen2.codes[this.index].indexOf('<') > 0) && BuyScreen2.codes[this.index].indexOf('#') < 0) continue;
            String dateList = BuyScreen2.dateSets[this.index];
            // A date is read only if a comma follows it, so a last value without one is never
            // used. While the rest is longer than 12 characters it is cut after the first comma,
            // otherwise emptied: for "AAAAAAA,BBBBBBB," (16 characters) the first pass reads
            // AAAAAAA and keeps "BBBBBBB," (8), and the second reads BBBBBBB and ends the loop.
            while (dateList.indexOf(",") > -1) {
                dateValue = dateList.substring(0, dateList.indexOf(","));
                dateList = dateList.length() > 12 ? dateList.substring(dateList.indexOf(",") + 1) : "";
                // A row with an empty name gives no line and is not counted as skipped.
                if (BuyScreen2.names[this.index].equals("")) continue;
                // An entry is skipped, with processedCount raised, when all four amounts are "0",
                // when the first two are empty and the last two "0", or when the name or code is
                // empty.
                if (BuyScreen2.amount1[this.index].equals("0") && BuyScreen2.amount2[this.index].equals("0") && BuyScreen2.amount3[this.index].equals("0") && BuyScreen2.amount4[this.index].equals("0") || BuyScreen2.amount1[this.index].equals("") && BuyScreen2.amount2[this.index].equals("") && BuyScreen2.amount3[this.index].equals("0") && BuyScreen2.amount4[this.index].equals("0") || BuyScreen2.names[this.index].equals("") || BuyScreen2.codes[this.index].equals("")) {
                    ++this.processedCount;
                    this.statusItem.setLabel(
                        new StringBuffer().append("Processed: ").append(this.processedCount).append("/").append(Integer.toString(BuyScreen2.lastRow + 1)).append("\nConnection: Preparing ").append("\nTotal Skipped: ").append(this.processedCount).toString());
                    continue;
                }
                this.currentOrderId = BuyScreen2.names[this.index];
                amountA = BuyScreen2.amount1[this.index];
                amountB = BuyScreen2.amount2[this.index];
                amountC = BuyScreen2.amount3[this.index];
                amountD = BuyScreen2.amount4[this.index];
                // These zero-filled copies feed the fixed layouts below; the general layout
                // rechecks the raw columns instead.
                if (amountA.equals("")) {
                    amountA = "0";
                }
                if (amountB.equals("")) {
                    amountB = "0";
                }
                if (amountC.equals("")) {
                    amountC = "0";
                }
                if (amountD.equals("")) {
                    amountD = "0";
                }
                // The layout follows which columns are empty. With only the last two set it is
                // 0~0~0~0~0~C~D or 0~0~C~D~0~0~0. With only the fourth set, D goes fifth. With
                // only the first two set, they go first. Any other mix sends all four in order,
                // followed by 0~0~0.
                if (BuyScreen2.amount1[this.index].equals("") && BuyScreen2.amount2[this.index].equals("") && !BuyScreen2.amount3[this.index].equals("") && !BuyScreen2.amount4[this.index].equals("")) {
                    // Two-character codes, and '#' codes of seven characters (two after position
                    // 5), take the else branch.
                    if (BuyScreen2.codes[this.index].length() != 2 && (BuyScreen2.codes[this.index].indexOf('#') <= -1 || BuyScreen2.codes[this.index].length() != 7)) {
                        // Three-character codes starting with I, B or * share the two-character
                        // layout; for example, code "B12" with C=5 and D=6 gives
                        // "B12~0~0~0~0~0~5~6".
                        if (BuyScreen2.codes[this.index].length() == 3 && (BuyScreen2.codes[this.index].indexOf('I') == 0 || BuyScreen2.codes[this.index].indexOf('B') == 0 || BuyScreen2.codes[this.index].indexOf('*') == 0)) {
                            this.currentRecord = new StringBuffer().append(BuyScreen2.codes[this.index]).append("~0~0~0~0~0~").append(amountC).append("~").append(amountD).toString();
                        } else {
                            this.currentRecord = new StringBuffer().append(BuyScreen2.codes[this.index]).append("~0~0~").append(amountC).append("~").append(amountD).append("~0~0~0").toString();
                        }
                    } else {
                        this.currentRecord = new StringBuffer().append(BuyScreen2.codes[this.index]).append("~0~0~0~0~0~").append(amountC).append("~").append(amountD).toString();
                    }
                } else if (BuyScreen2.amount1[this.index].equals("") && BuyScreen2.amount2[this.index].equals("") && BuyScreen2.amount3[this.index].equals("")) this.currentRecord = new StringBuffer().append(BuyScreen2.codes[this.index]).append("~0~0~0~0~").append(amountD).append("~0~0").toString();
                else if (BuyScreen2.amount3[this.index].equals("") && BuyScreen2.amount4[this.index].equals(""))
                  this.currentRecord = new StringBuffer().append(BuyScreen2.codes[this.index]).append("~").append(amountA).append("~").append(amountB).append("~0~0~0~0~0").toString();
                else {
                    // Each empty raw column becomes 0, so code "K" with amounts 1, empty, 3 and 4
                    // gives "K~1~0~3~4~0~0~0".
                    this.currentRecord =  new StringBuffer().append(BuyScreen2.codes[this.index]).append("~").toString();
                    if (BuyScreen2.amount1[this.index].equals("")) {
                        this.currentRecord =  new StringBuffer().append(this.currentRecord).append("0~").toString();
                    } else {
                        this.currentRecord =  new StringBuffer().append(this.currentRecord).append(BuyScreen2.amount1[this.index]).append("~").toString();
                    }
                    if (BuyScreen2.amount2[this.index].equals("")) {
                        this.currentRecord =  new StringBuffer().append(this.currentRecord).append("0~").toString();
                    } else {
                        this.currentRecord =  new StringBuffer().append(this.currentRecord).append(BuyScreen2.amount2[this.index]).append("~").toString();
                    }
                    if (BuyScreen2.amount3[this.index].equals("")) {
                        this.currentRecord =  new StringBuffer().append(this.currentRecord).append("0~").toString();
                    } else {
                        this.currentRecord =  new StringBuffer().append(this.currentRecord).append(BuyScreen2.amount3[this.index]).append("~").toString();
                    }
                    if (BuyScreen2.amount4[this.index].equals("")) {
                        this.currentRecord =  new StringBuffer().append(this.currentRecord).append("0~").toString();
                    } else {
                        this.currentRecord =  new StringBuffer().append(this.currentRecord).append(BuyScreen2.amount4[this.index]).append("~").toString();
                    }
                    this.currentRecord =  new StringBuffer().append(this.currentRecord).append("0~0~0").toString();
                }
                // Appends name, record and date as one line ending in ^ and a newline.
                this.orderData =  new StringBuffer().append(this.orderData).append(this.currentOrderId).append(",").append(this.currentRecord).append(",").append(dateValue).append("^\n").toString();
            }
            this.statusItem.setLabel(
                (new StringBuffer()).append("Processed: ").toString()+this.processedCount+"/"+Integer.toString(BuyScreen2.lastRow + 1)+
                "\nConnection: Preparing "+"\nTotal Skipped: "+this.processedCount);
        }
    }

    /**
     * Writes the same line format as buildOrders505 from BuyScreen rows, but the layout is chosen
     * mostly by code length and only three zero-filled columns are used. Here processedCount rises
     * only for skipped entries.
     */
    private void buildOrders503() {
        String amountA;
        String amountB;
        String amountC;
        this.orderData = "";
        String dateValue = null;
        // The loop is inclusive, so lastRow itself is the last row read and the count shown
        // is lastRow + 1.
        for (this.index = 0; this.index <= BuyScreen.lastRow; ++this.index) {
            // rows carrying '<' or '>' are left out unless they also carry '#'
            if (BuyScreen.codes[this.index].indexOf('>') <= 0 && BuyScreen.codes[this.index].indexOf('<') <= 0 || BuyScreen.codes[this.index].indexOf('#') >= 0) {
                String dateList = BuyScreen.dateSets[this.index];

                // Same comma walk as in buildOrders505: a rest of 12 characters or fewer is
                // dropped after a single read.
                while (dateList.indexOf(",") > -1) {
                    dateValue = dateList.substring(0, dateList.indexOf(","));
                    dateList = dateList.length() > 12 ? dateList.substring(dateList.indexOf(",") + 1) : "";

                    System.out.println("NIAONIAO TEMPBUUY : "+dateValue);

                    if (BuyScreen.names[this.index].equals("")) continue;
                    // Same skip rule as in buildOrders505.
                    if (BuyScreen.amount1[this.index].equals("0") && BuyScreen.amount2[this.index].equals("0") && BuyScreen.amount3[this.index].equals("0") && BuyScreen.amount4[this.index].equals("0") ||  BuyScreen.amount1[this.index].equals("") && BuyScreen.amount2[this.index].equals("") && BuyScreen.amount3[this.index].equals("0") && BuyScreen.amount4[this.index].equals("0") ||  BuyScreen.names[this.index].equals("") || BuyScreen.codes[this.index].equals("")) {
                        ++this.processedCount;
                        this.statusItem.setLabel(
                            new StringBuffer().append("Processed: ").append(this.processedCount).append("/").append(Integer.toString(BuyScreen.lastRow + 1)).append("\nConnection: Preparing ").append("\nTotal Skipped: ").append(this.processedCount).toString());
                        continue;
                    }
                    this.currentOrderId = BuyScreen.names[this.index];
                    amountA = BuyScreen.amount1[this.index];
                    amountB = BuyScreen.amount2[this.index];
                    amountC = BuyScreen.amount3[this.index];
                    if (amountA.equals("")) {
                        amountA = "0";
                    }
                    if (amountB.equals("")) {
                        amountB = "0";
                    }
                    if (amountC.equals("")) {
                        amountC = "0";
                    }
                    // If either of the first two columns is empty, the fifth is set, or the code
                    // length is not 2, 3, 4, 5, 7, 9 or 11, all four columns are sent in order.
                    // Only otherwise does the code length choose the layout.
                    if (BuyScreen.amount1[this.index].equals("") || BuyScreen.amount2[this.index].equals("") || !BuyScreen.amount4[this.index].equals("")
                            || "|2|3|4|5|7|9|11|".indexOf("|" + BuyScreen.codes[this.index].length() + "|") < 0) {
                        this.currentRecord = new StringBuffer().append(BuyScreen.codes[this.index]).append("~").toString();
                        if (BuyScreen.amount1[this.index].equals("")) {
                            this.currentRecord =  new StringBuffer().append(this.currentRecord).append("0~").toString();
                        } else {
                            this.currentRecord =  new StringBuffer().append(this.currentRecord).append(BuyScreen.amount1[this.index]).append("~").toString();
                        }
                        if (BuyScreen.amount2[this.index].equals("")) {
                            this.currentRecord =  new StringBuffer().append(this.currentRecord).append("0~").toString();
                        } else {
                            this.currentRecord =  new StringBuffer().append(this.currentRecord).append(BuyScreen.amount2[this.index]).append("~").toString();
                        }
                        if (BuyScreen.amount3[this.index].equals("")) {
                            this.currentRecord =  new StringBuffer().append(this.currentRecord).append("0~").toString();
                        } else {
                            this.currentRecord =  new StringBuffer().append(this.currentRecord).append(BuyScreen.amount3[this.index]).append("~").toString();
                        }
                        if (BuyScreen.amount4[this.index].equals("")) {
                            this.currentRecord =  new StringBuffer().append(this.currentRecord).append("0~").toString();
                        } else {
                            this.currentRecord =  new StringBuffer().append(this.currentRecord).append(BuyScreen.amount4[this.index]).append("~").toString();
                        }
                        this.currentRecord =  new StringBuffer().append(this.currentRecord).append("0~0~0").toString();
                    } else if (BuyScreen.codes[this.index].length() == 5) {
                        this.currentRecord = new StringBuffer().append(BuyScreen.codes[this.index]).append("~").append(amountA).append("~").append(amountB).append("~0~0~").append(amountC).append("~0~0").toString();
                    } else if (BuyScreen.codes[this.index].length() != 4 && BuyScreen.codes[this.index].length() != 11) {
                        if (BuyScreen.codes[this.index].length() != 3 && BuyScreen.codes[this.index].length() != 9) {
                            if (BuyScreen.codes[this.index].length() == 2 || BuyScreen.codes[this.index].length() == 7) {
                              this.currentRecord = new StringBuffer().append(BuyScreen.codes[this.index]).append("~0~0~0~0~0~").append(amountA).append("~").append(amountB).toString();
                            }
                        } else this.currentRecord = new StringBuffer().append(BuyScreen.codes[this.index]).append("~0~0~").append(amountA).append("~").append(amountB).append("~0~0~0").toString();
                    } else if (BuyScreen.codes[this.index].indexOf('*') > -1 || BuyScreen.codes[this.index].indexOf('B') > -1) {
                        this.currentRecord = new StringBuffer().append(BuyScreen.codes[this.index]).append("~0~0~").append(amountA).append("~").append(amountB).append("~0~0~0").toString();
                    } else {
                        this.currentRecord = new StringBuffer().append(BuyScreen.codes[this.index]).append("~").append(amountA).append("~").append(amountB).append("~0~0~").append(amountC).append("~0~0").toString();
                    }
                    // Same line format as in buildOrders505.
                    this.orderData =  new StringBuffer().append(this.orderData).append(this.currentOrderId).append(",").append(this.currentRecord).append(",").append(dateValue).append("^\n").toString();
                }
            }
            // Runs once for every row, whether filtered, skipped or sent.
            this.statusItem.setLabel(
                (new StringBuffer()).append("Processed: ").toString()+this.processedCount+"/"+Integer.toString(BuyScreen.lastRow + 1)+
                "\nConnection: Preparing "+"\nTotal Skipped: "+this.processedCount);

        }
    }
    /**
     * Runs the whole send on the calling thread. It resets the counters, builds the lines, wraps
     * and encodes the payload and fetches the reply. It then routes the reply to the receipt or
     * error path, auto SMS, auto print and the ReceiptCanvas.
     */
    public final void run() {
        String reply;
        this.sentOk = 0;
        this.stepCount = 0;
        this.errorLog = "";
        this.receiptText = "";
        this.processedCount = 0;
        ProgressGauge progressGauge = new ProgressGauge("Progress", 100, 0);
        this.append(progressGauge);
        // The builders and handle all set this item's label, so they depend on run having reached
        // this line.
        this.statusItem =  new StringItem(
            (new StringBuffer()).append("Processed: ").append("10% \n Preparing Orders...").toString()+"\nTotal Skipped: "+this.processedCount,"\n");
        this.append(this.statusItem);
        this.skipIndex = 0;
        if (LoginTask.orderType.equals("505")) {
            this.buildOrders505();
        } else if (LoginTask.orderType.equals("503")) {
            this.buildOrders503();
        }
        this.index = 0;
        progressGauge.advance(20);
        this.statusItem.setLabel(new StringBuffer().append("Processed: ").append("20% \n Connecting ....").append("\nTotal Skipped: ").append(this.processedCount).toString());
        // A fresh buffer is made, and transferResponse then empties responseBuffer into it; on a
        // first run both are still empty.
        this.orderBuffer = new StringBuffer();
        try {
            this.transferResponse();
            // The header comes first: a newline, ^^^, the agent code, ^, the phone number between
            // (NUM) and (/NUM), a newline, INFOABCD^ and a newline, then (TIT2)(ZIP) directly
            // followed by the order lines.
            this.orderData = new StringBuffer().append("\n^^^").append(HttpFetcher.lastAgent).append("^(NUM)").append(this.phoneNumber)
                    .append("(/NUM)\n").append("INFOABCD").append("^\n").append("(TIT2)").append("(ZIP)")
                    .append(this.orderData).toString();
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            DataOutputStream dataStream = new DataOutputStream(byteStream);
            // writeUTF puts a two-byte length before the modified UTF-8 text and throws
            // UTFDataFormatException, an IOException, above 65535 encoded bytes; that case lands
            // in the catch below and payload is not set.
            dataStream.writeUTF(this.orderData);
            System.out.println(new StringBuffer().append("-----------------------------").append(this.orderData).toString());
            this.payload = byteStream.toByteArray();
            dataStream.close();
        }
        catch (IOException e) {
            this.errorLog = new StringBuffer().append(this.errorLog).append("\nErr : Data error  ").append(e.getMessage()).append("\n").toString();
            e.printStackTrace();
        }
        // This call must come after the payload is built, because handle, which receives this form
        // as the handler, writes payload.
        this.fetchResponse();
	    progressGauge.advance(35);
        // Moves the reply just read into orderBuffer and empties responseBuffer for the next run.
        this.transferResponse();
        progressGauge.advance(10);
        this.statusItem.setLabel(new StringBuffer().append("Processed: ").append("80% ").append("\nOrders Sent Successfully..." ).append("\nWaiting receipts....").append(" \nTotal Skipped: ").append(this.processedCount).toString());
        ++this.stepCount;
        // An empty reply, as after a non-200 status, leaves receiptText empty, errorLog as it is
        // and skipIndex at 0.
        if (this.orderBuffer.toString().length() > 0) {
            reply = this.orderBuffer.toString();
            // A reply counts as a receipt only if it holds (CUTDATE), DATE= and TOTAL=; any other
            // reply is appended to errorLog as text.
            if (reply.indexOf("(CUTDATE)") > -1 && reply.indexOf("DATE=") > -1 && reply.indexOf("TOTAL=") > -1) {
            	// (LIMIT) in a receipt plays the adService tune, and a separate thread stops it
            	// five seconds later, so this form keeps running.
            	if (reply.indexOf("(LIMIT)") > -1) {
                     adService.play();
                    	Thread closeThread = new Thread(new DelayedSessionClose(this));
                        closeThread.start();
                    }
                this.receiptText = reply;
                this.errorLog = "";
            } else {
                this.receiptText = "";
                this.errorLog =  new StringBuffer().append(this.errorLog).append("\n").append(reply).append("\n").toString();
            }
            // After any reply, Back reloads rows from lastRow + 1 rather than from 0.
            this.skipIndex = this.index = this.lastRow + 1;
        }
        if (LoginTask.orderType.equals("505")) {
            // Without a receipt the rows are reloaded from 0; with one, a new screen is built and
            // resetPeriod is called.
            if (this.receiptText == "") {
                BuyScreen2.getInstance();
                BuyScreen2.loadRows(0);
            } else {
                new BuyScreen2();
                BuyScreen2.resetPeriod();
            }
        } else if (LoginTask.orderType.equals("503")) {
            if (this.receiptText == "") {
                BuyScreen.getInstance();
                BuyScreen.loadRows(0);
            } else {
                new BuyScreen();
                BuyScreen.resetPeriod();
            }
        }
        // Auto SMS needs the setting "1", a receipt and a trimmed phone number longer than 8
        // characters, so an 8-character number gets no SMS.
        if (MainMenu2.autoSmsValue.equals("1") && this.receiptText.length() > 0 && this.phoneNumber.trim().length() > 8) {
            new SmsForm(this.receiptText, this.errorLog, "RECEIPT", 0 , "AutoSMS", this.phoneNumber, 1);
        }
        if (MainMenu2.autoPrintValue.equals("1") && this.receiptText.length() > 0) {
            int bluetoothAvailable = 0;
            // LocalDevice.getLocalDevice throws BluetoothStateException, an IOException, when
            // Bluetooth is off or missing, which leaves bluetoothAvailable at 0 and skips the
            // print.
            try {
                LocalDevice localDevice = LocalDevice.getLocalDevice();
                localDevice.getDiscoveryAgent();
                bluetoothAvailable = 1;
            }
            catch (IOException e) {
                System.out.println(e.getMessage());
            }
            if (bluetoothAvailable != 0) {
                new PrintForm(2, "RECEIPT", this.receiptText, this.errorLog, 0, "", "", 1);
            }
        }
        // The receipt screen is shown whatever the outcome; after a failure receiptText is empty
        // and errorLog is filled.
        ReceiptCanvas receiptCanvas = new ReceiptCanvas(this.receiptText, this.errorLog, "", 0);
        Walix walix = Walix.getInstance();
        Display.getDisplay(walix).setCurrent(receiptCanvas);
        this.statusItem.setLabel(new StringBuffer().append("Processed: ").append("99% ").append("\n").append("Printing Receipts").append(" \nTotal Skipped: ").append(this.processedCount).toString());
        progressGauge.advance(19);
    }

    /**
     * Posts payload on the connection it is given. The method and headers are set while the
     * connection is still in setup, before any data goes out, then the bytes are written and the
     * status is read; only a 200 sets sentOk.
     */
    public final void handle(HttpConnection httpConnection) {
        OutputStream outputStream;
        try {
            this.statusItem.setLabel(new StringBuffer().append("Processed: ").append(this.processedCount).append("/").append(Integer.toString(this.lastRow + 1)).append("\nConnection: Online").append("\nTotal Skipped: ").append(this.processedCount).toString());
            httpConnection.setRequestMethod("POST");
            httpConnection.setRequestProperty("User-Agent", "Profile/MIDP-1.0 Configuration/CLDC-1.0");
            httpConnection.setRequestProperty("Content-Language", "en-US");
            httpConnection.setRequestProperty("Accept", "application/octet-stream");
            this.statusItem.setLabel(new StringBuffer().append("Processed: ").append(this.processedCount).append("/").append(Integer.toString(this.lastRow + 1)).append("\nConnection: Transfering").append("\nTotal Skipped: ").append(this.processedCount).toString());
            outputStream = httpConnection.openOutputStream();
            outputStream.write(this.payload);
            // Reading the response code completes the request, so the bytes written above are sent
            // before the status comes back.
            int responseCode = httpConnection.getResponseCode();
            if (responseCode == 200) {
                this.sentOk = 1;
            }
            outputStream.close();
        }
        catch (InterruptedIOException e) {
            // Each handled failure adds a labelled line to errorLog, and the interrupted and
            // not-found cases also show on the status line.
            this.errorLog = new StringBuffer().append(this.errorLog).append("Err : InterruptedIOException ").append(e.getMessage()).append("\n").toString();
            this.statusItem.setLabel(new StringBuffer().append("Processed: ").append(this.processedCount).append("/").append(Integer.toString(this.lastRow + 1)).append("\nConnection: Interrupted").append("\nTotal Skipped: ").append(this.processedCount).toString());
        }
        catch (IllegalArgumentException e) {
            this.errorLog = new StringBuffer().append(this.errorLog).append("Err : IllegalArgumentException ").append(e.getMessage()).append("\n").toString();
        }
        catch (ConnectionNotFoundException e) {
            this.errorLog = new StringBuffer().append(this.errorLog).append("Err : ConnectionNotFoundException ").append(e.getMessage()).append("\n").toString();
            this.statusItem.setLabel(new StringBuffer().append("Processed: ").append(this.processedCount).append("/").append(Integer.toString(this.lastRow + 1)).append("\nConnection: Not found").append("\nTotal Skipped: ").append(this.processedCount).toString());
        }
        catch (SecurityException e) {
            this.errorLog = new StringBuffer().append(this.errorLog).append("Err : SecurityException ").append(e.getMessage()).append("\n").toString();
        }
        catch (IOException e) {
            // other I/O failures go on to the caller unchanged
            throw OrderSender.<RuntimeException>rethrow(e);
        }
    }

    /**
     * Opens the orderinput URL, built from LoginConfig.ipAddress, pendingInput, the agent code and
     * the trimmed tid, with this form as handler. On status 200 it reads the reply into
     * responseBuffer; other statuses and I/O errors go to errorLog.
     */
    private void fetchResponse() {
        try {
            HttpConnection httpConnection = HttpClient.open(
new StringBuffer().toString()+ LoginConfig.ipAddress +LoginConfig.pendingInput+"orderinput?"+"agentcode=" + HttpFetcher.lastAgent + "&TID=" + LoginTask.tid.trim() + "&mpt=0" + "&order=," , this);
            this.statusItem.setLabel(new StringBuffer().append("Processed: ").append("\nConnection: Connected").append("\nTotal Skipped: ").append(this.processedCount).toString());
            int responseCode = httpConnection.getResponseCode();
            if (responseCode == 200) {
                int read;
                InputStream inputStream = httpConnection.openInputStream();
                while ((read = inputStream.read()) != -1) {
                    // Each byte read becomes one char, so the reply is taken as single-byte text.
                    this.responseBuffer.append((char)read);
                }
                inputStream.close();
            } else {
                this.errorLog = new StringBuffer().append(this.errorLog).append("Err : HTTP ").append(responseCode).append("\n").toString();
            }
            httpConnection.close();
        }
        catch (IOException e) {
            this.errorLog = new StringBuffer().append(this.errorLog).append("Err : IOException ").append(e.getMessage()).append("\n").toString();
            e.printStackTrace();
        }
    }

    /**
     * Replaces orderBuffer's content with responseBuffer's and empties responseBuffer; delete
     * returns the same buffer, so both fields keep their objects.
     */
    private void transferResponse() {
        this.orderBuffer = this.orderBuffer.delete(0, this.orderBuffer.length());
        // The Object cast selects append(Object), which appends the buffer's text.
        this.orderBuffer.append((Object)this.responseBuffer);
        this.responseBuffer = this.responseBuffer.delete(0, this.responseBuffer.length());
    }

    /**
     * Back returns to the buy screen for the current order type and reloads it from skipIndex.
     */
    public final void commandAction(Command command, Displayable displayable) {
        if (command == backCommand) {
            if (LoginTask.orderType.equals("505")) {
                BuyScreen2.getInstance();
                BuyScreen2.loadRows(this.skipIndex);
                BuyScreen2.getInstance().show();
            } else if (LoginTask.orderType.equals("503")) {
                BuyScreen.getInstance();
                BuyScreen.loadRows(this.skipIndex);
                BuyScreen.getInstance().show();
            }
        }
    }

    /**
     * The cast to the type variable T is erased and unchecked, so the checked exception is thrown
     * as it is, while callers, with T inferred as RuntimeException, need not declare it. The
     * method never returns, and the caller's throw only satisfies flow analysis.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // Runs before any constructor, so backCommand exists when addCommand is called; every
        // instance shares it, and commandAction compares it by identity.
        backCommand =  new Command("Back", Command.BACK, 1);
        adService = AdService.getInstance();
    }
}
