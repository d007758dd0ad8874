/*
 * Runs on a worker thread to turn the rows of EntryCanvas (order type "505") or ListForm ("503")
 * into tilde-separated order lines, post them compressed over HTTP and show the server's reply.
 * run() builds orderText, prepends an agent and phone header, encodes it with writeUTF and
 * compresses it into payload. fetchResponse then passes this form to HttpClient.open as the
 * ConnectionHandler whose handle() posts payload, and it reads the reply into responseBuffer,
 * which is then moved into receivedText. A reply with the (CUTDATE), DATE= and TOTAL= markers
 * becomes the receipt, and anything else goes to errorLog. The outcome decides whether the source
 * screen reloads or resets, may start an automatic SMS or print, and ends on a ReceiptCanvas.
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

public final class OrderSender2 extends Form implements Runnable, CommandListener, ConnectionHandler {
    /** Shared service instance.*/
    public static AdService adService = AdService.getInstance();

    /** Configuration object.*/
    private LoginConfig config = new LoginConfig();

    /** The compressed order payload sent to the server.*/
    private byte[] payload;
    /** The connection response content.*/
    private StringBuffer responseBuffer = new StringBuffer();
    /** Received text.*/
    private StringBuffer receivedText = new StringBuffer();


    /** Command to return to the entry screen.*/
    private static Command backCommand = new Command("Back", Command.BACK, 1);

    /**
     * Set to 1 by handle() only when the POST gets HTTP 200; run() resets it to 0.
     */
    private int sentOk;

    /**
     * Reset by run() and incremented once, after the reply has been moved into receivedText.
     */
    private int completedSteps;

    private String phoneNumber;

    /**
     * Copied from the source screen in the constructor (EntryCanvas for 505, ListForm for 503);
     * any other type leaves 0. Used in status totals and to set resumeIndex after a reply.
     */
    private int lastRow;
    /**
     * Row that Back reloads from: 0 unless a non-empty reply arrived, in which case it is lastRow
     * + 1.
     */
    private int resumeIndex;
    /**
     * Order lines joined by a builder, then prefixed with the agent and phone header in run().
     */
    private String orderText;

    /**
     * Constructor.
     * @param phoneNum phone number the receipt is sent to
     */
    public OrderSender2(String phoneNum, String bankCode) {

        super("Sending Order...");
        // phoneNum goes into the (NUM) header and into the auto SMS length check.
        phoneNumber = phoneNum;
        if(LoginTask.orderType.equals("505")) {
            lastRow = EntryCanvas.lastRow;
        } else if(LoginTask.orderType.equals("503")) {
            lastRow = ListForm.lastRow;
        }
        addCommand(backCommand);


        setCommandListener(this);
    }
////////////////////////////////////////////////////////////////////////////////////////////////////////
    private String groupId;
    /**
     * Collects errors from run(), fetchResponse() and handle(); a recognised receipt clears it.
     */
    private String errorLog;
    /**
     * Holds the literal "" unless a reply is recognised as a receipt; the == tests in run() depend
     * on that.
     */
    private String receiptText;
    /**
     * row and processedRows are fields, not locals, because the builders and run() share them.
     * processedRows counts processed rows and is also shown as the skipped total.
     */
    private int row;
    /**
     * Created only in run(); the builders and handle() set its label, so they need run() to have
     * started first.
     */
    private StringItem statusItem;
    private int processedRows;
    private String betLine;

    /**
     * Walks EntryCanvas rows 0 to lastRow inclusive and adds one line per period of each ready
     * row. processedRows goes up once on entering each row, and once more for each period of a row
     * skipped for its stakes, so the shown count can exceed the row total.
     */
    private void buildOrdersFromEntryCanvas() {
// Build the order lines from the entry canvas rows
        orderText = "";


        row = 0;
        while (row <= EntryCanvas.lastRow) {
            processedRows++;

// check enter ready or not
            if (EntryCanvas.codes[row].indexOf('>')>0 || EntryCanvas.codes[row].indexOf('<')>0)
                if (EntryCanvas.codes[row].indexOf('#')<0)
                    { row++; continue;}
// check enter ready or not

            String periods = EntryCanvas.dateSets[row];
                // periods is a comma-terminated list of dates, and each item yields one order line. Text
                // after the last comma is never sent, and a period with no comma gives no line.
                while(periods.indexOf(",")>-1) {
                    // Example: "11111111,22222222," has 18 characters, so the first pass takes
                    // 11111111 and keeps "22222222,". With 9 characters left, the second pass
                    // takes 22222222 and empties the list. Once 12 or fewer characters remain, the
                    // current item is the last one taken.
                    String period = periods.substring(0, periods.indexOf(","));
                    if(periods.length()>12) {
                        periods = periods.substring(periods.indexOf(",")+1);
                    } else {
                        periods = "";
                    }

                    // A row with an empty name adds no line and is not counted as skipped.
                    if(!EntryCanvas.names[row].equals("")) {

                        // All-zero stakes, or empty A/B with zero C/D, mark the row as skipped.
                        // The row is counted in processedRows and no line is added.
                        if((EntryCanvas.amount1[row].equals("0") && EntryCanvas.amount2[row].equals("0") &&  EntryCanvas.amount3[row].equals("0") &&  EntryCanvas.amount4[row].equals("0")) ||
                                (EntryCanvas.amount1[row].equals("") && EntryCanvas.amount2[row].equals("") &&  EntryCanvas.amount3[row].equals("0") &&  EntryCanvas.amount4[row].equals("0")) ||
                                (EntryCanvas.names[row].equals("")) || (EntryCanvas.codes[row].equals("")) ) {
                            // This runs once per period, so a skipped row with three periods adds
                            // three.
                            processedRows++;
                            statusItem.setLabel("Processed: " +processedRows +"/" + Integer.toString(EntryCanvas.lastRow + 1) + "\n"+
                                    "Connection: Preparing \n" +
                                    "Total Skipped: " + (processedRows));
                        } else {

                            groupId = EntryCanvas.names[row];

    //default N/B value if no c2, c3, nb entry found
                            String amountA = EntryCanvas.amount1[row];
                            String amountB = EntryCanvas.amount2[row];
                            String amountC = EntryCanvas.amount3[row];
                            String amountD = EntryCanvas.amount4[row];

                            // These defaults are read only by the fixed layouts below; the last
                            // general layout reads the raw arrays and writes 0 for empty values
                            // itself.
                            if(amountA.equals("")) amountA = "0";
                            if(amountB.equals("")) amountB = "0";
                            if(amountC.equals("")) amountC = "0";
                            if(amountD.equals("")) amountD = "0";


                            // Each betLine is the bet code followed by seven stake slots separated
                            // by '~'. Example: code 12 with only C=5 and D=3 gives
                            // 12~0~0~0~0~0~5~3.
                            if(EntryCanvas.amount1[row].equals("") && EntryCanvas.amount2[row].equals("") && !EntryCanvas.amount3[row].equals("") && !EntryCanvas.amount4[row].equals("")) {
                                // Only C and D are filled. A 2-character bet, or a '#' bet of 7
                                // characters (2 from position 5), puts C and D in the last two of
                                // seven stake slots.
                                if (EntryCanvas.codes[row].length()==2 || ((EntryCanvas.codes[row].indexOf('#')> -1) && (EntryCanvas.codes[row].length()==7) )) {
                                    betLine = 	EntryCanvas.codes[row] +"~"+
                                                    "0~"+
                                                    "0~"+
                                                    "0~"+
                                                    "0~"+
                                                    "0~"+
                                                    amountC + "~" +
                                                    amountD;

                                } else if (EntryCanvas.codes[row].length()==3 && (EntryCanvas.codes[row].indexOf('I')==0 || EntryCanvas.codes[row].indexOf('B')==0 || EntryCanvas.codes[row].indexOf('*')==0 )) {
                                    // A 3-character bet starting with I, B or * uses the same
                                    // last-two-slots layout.
                                    betLine = 	EntryCanvas.codes[row] +"~"+
                                                    "0~"+
                                                    "0~"+
                                                    "0~"+
                                                    "0~"+
                                                    "0~"+
                                                    amountC + "~" +
                                                    amountD;

                                } else {
                                    // Other bets put C and D in the third and fourth slots; code
                                    // 123 with C=5 and D=3 gives 123~0~0~5~3~0~0~0.
                                    betLine = 	EntryCanvas.codes[row] +"~"+
                                                    "0~"+
                                                    "0~"+
                                                    amountC + "~" +
                                                    amountD + "~"+
                                                    "0~"+
                                                    "0~"+
                                                    "0";
                                }
                            } else {
                                if((EntryCanvas.amount1[row].equals("") && EntryCanvas.amount2[row].equals("") &&  EntryCanvas.amount3[row].equals(""))) {
                                    // Only D can be set here, and it goes to the fifth slot; when
                                    // all four stakes are empty the row is not skipped and D
                                    // becomes 0.
                                    betLine = 	EntryCanvas.codes[row] +"~"+
                                                    "0~"+
                                                    "0~"+
                                                    "0~"+
                                                    "0~"+
                                                    amountD + "~" +
                                                    "0~"+
                                                    "0";
                                } else
                                if((EntryCanvas.amount3[row].equals("") && EntryCanvas.amount4[row].equals(""))) {
                                    // A and B alone fill the first two slots.
                                    betLine = 	EntryCanvas.codes[row] +"~"+
                                                    amountA + "~"+
                                                    amountB + "~"+
                                                    "0~"+
                                                    "0~"+
                                                    "0~"+
                                                    "0~"+
                                                    "0";
                                } else {
                                    // Mixed entries keep their own positions in the first four
                                    // slots, and the last three slots are padded with 0.
                                    betLine = 	EntryCanvas.codes[row] +"~";
                                    if(EntryCanvas.amount1[row].equals("")) betLine = betLine + "0~";  else betLine = betLine + EntryCanvas.amount1[row] +"~";
                                    if(EntryCanvas.amount2[row].equals("")) betLine = betLine + "0~";  else betLine = betLine + EntryCanvas.amount2[row] +"~";
                                    if(EntryCanvas.amount3[row].equals("")) betLine = betLine + "0~";  else betLine = betLine + EntryCanvas.amount3[row] +"~";
                                    if(EntryCanvas.amount4[row].equals("")) betLine = betLine + "0~";  else betLine = betLine + EntryCanvas.amount4[row] +"~";
                                    betLine = betLine +     "0~"+ "0~"+ "0";
                                }
                            }
                            // Example: group G1, betLine 12~0~0~0~0~0~5~3 and period P give
                            // "G1,12~0~0~0~0~0~5~3,P^" followed by a newline.
                            orderText = orderText + groupId +","+ betLine + "," + period + "^" +"\n";
                        }

                    }

                }

            // Refreshed after every row, including rows that added lines.
            statusItem.setLabel("Processed: " +processedRows +"/" + Integer.toString(EntryCanvas.lastRow + 1) + "\n"+
                    "Connection: Preparing \n" +
                    "Total Skipped: " + (processedRows));
            row = row+1;

        }
/////////////////////////////////////////////////////////////////////////////////////////////////////
    }

    /**
     * Same walk over ListForm, with two differences: processedRows goes up only for stake-skipped
     * periods, and rows with '>' or '<' after the first character and no '#' update the label
     * before they are passed over.
     */
    private void buildOrdersFromListForm() {
        // Build the order lines from the list form rows
        orderText = "";
        row = 0;
        while (row <= ListForm.lastRow) {

        // check enter ready or not
        if (ListForm.codes[row].indexOf('>')>0 || ListForm.codes[row].indexOf('<')>0)
            if (ListForm.codes[row].indexOf('#')<0)
                {
                    statusItem.setLabel("Processed: " +processedRows +"/" + Integer.toString(ListForm.lastRow + 1) + "\n"+
                            "Connection: Preparing \n" +
                            "Total Skipped: " + (processedRows));
                    row++; continue;}
        // check enter ready or not

        String periods = ListForm.dateSets[row];
        while(periods.indexOf(",")>-1) {
        String period = periods.substring(0, periods.indexOf(","));
        if(periods.length()>12) {
        periods = periods.substring(periods.indexOf(",")+1);
        } else {
        periods = "";
        }

        System.out.println("NIAONIAO TEMPBUUY : "+period);

        if(!ListForm.names[row].equals("")) {

            // Same skip rule as the entry canvas builder: all four stakes "0", or A and B empty
            // with C and D both "0".
            if((ListForm.amount1[row].equals("0") && ListForm.amount2[row].equals("0") &&  ListForm.amount3[row].equals("0") &&  ListForm.amount4[row].equals("0")) ||
                    (ListForm.amount1[row].equals("") && ListForm.amount2[row].equals("") &&  ListForm.amount3[row].equals("0") &&  ListForm.amount4[row].equals("0")) ||
                    (ListForm.names[row].equals("")) || (ListForm.codes[row].equals("")) ) {
                processedRows++;
                statusItem.setLabel("Processed: " +processedRows +"/" + Integer.toString(ListForm.lastRow + 1) + "\n"+
                        "Connection: Preparing \n" +
                        "Total Skipped: " + (processedRows));
            } else {

                groupId = ListForm.names[row];

//default N/B value if no c2, c3, nb entry found
                String amountA = ListForm.amount1[row];
                String amountB = ListForm.amount2[row];
                String amountC = ListForm.amount3[row];

                // amount4 gets no default here; the length-based layouts never read it, and the
                // general layout handles it directly.
                if(amountA.equals("")) amountA = "0";
                if(amountB.equals("")) amountB = "0";
                if(amountC.equals("")) amountC = "0";


                // In this branch a bet's length picks which slots receive A and B. Lengths outside
                // 2, 3, 4, 5, 7, 9 and 11 take the general layout below.
                if(!ListForm.amount1[row].equals("") && !ListForm.amount2[row].equals("") && ListForm.amount4[row].equals("")
                        && "|2|3|4|5|7|9|11|".indexOf("|" + ListForm.codes[row].length() + "|") > -1) {
                                // The length list is bracketed by '|' so that only a whole length
                                // matches: length 1 looks for "|1|", which "|11|" does not
                                // contain. Every listed length has a branch, so betLine is always
                                // set. Example: code 1234 with A=2, B=1 and C empty gives
                                // 1234~2~1~0~0~0~0~0.
                                if (ListForm.codes[row].length()==5) {
                                        betLine = 	ListForm.codes[row] +"~"+
                                                        amountA + "~"+
                                                        amountB + "~"+
                                                        "0~"+
                                                        "0~"+
                                                        amountC + "~" +
                                                        "0~"+
                                                        "0";

                                } else if (ListForm.codes[row].length()==4 || ListForm.codes[row].length()==11) {
                                                // For 4 or 11 characters, a '*' or 'B' anywhere in
                                                // the code moves A and B to the third and fourth
                                                // slots and drops C.
                                                if (ListForm.codes[row].indexOf('*')>-1 || ListForm.codes[row].indexOf('B')>-1) {
                                                        betLine = 	ListForm.codes[row] +"~"+
                                                                        "0~"+
                                                                        "0~"+
                                                                        amountA + "~"+
                                                                        amountB + "~"+
                                                                        "0~"+
                                                                        "0~"+
                                                                        "0";
                                                } else {
                                                        betLine = 	ListForm.codes[row] +"~"+
                                                                        amountA + "~"+
                                                                        amountB + "~"+
                                                                        "0~"+
                                                                        "0~"+
                                                                        amountC + "~" +
                                                                        "0~"+
                                                                        "0";

                                                }



                                } else if (ListForm.codes[row].length()==3 || ListForm.codes[row].length()==9 ) {
                                                // For 3 or 9 characters, A and B go in slots three
                                                // and four and C is dropped.
                                                betLine = 	ListForm.codes[row] +"~"+
                                                                "0~"+
                                                                "0~"+
                                                                amountA + "~"+
                                                                amountB + "~"+
                                                                "0~"+
                                                                "0~"+
                                                                "0";
                                } else if (ListForm.codes[row].length()==2 || ListForm.codes[row].length()==7) {
                                                // For 2 or 7 characters, A and B fill the last two
                                                // slots.
                                                betLine = 	ListForm.codes[row] +"~"+
                                                                "0~"+
                                                                "0~"+
                                                                "0~"+
                                                                "0~"+
                                                                "0~"+
                                                                amountA + "~" +
                                                                amountB;
                                }


                } else {
                        // Reached when A or B is empty, D is set, or the length is not listed;
                        // each stake keeps its own position.
                        betLine = 	ListForm.codes[row] +"~";
                                        if(ListForm.amount1[row].equals("")) betLine = betLine + "0~";  else betLine = betLine + ListForm.amount1[row] +"~";
                                        if(ListForm.amount2[row].equals("")) betLine = betLine + "0~";  else betLine = betLine + ListForm.amount2[row] +"~";
                                        if(ListForm.amount3[row].equals("")) betLine = betLine + "0~";  else betLine = betLine + ListForm.amount3[row] +"~";
                                        if(ListForm.amount4[row].equals("")) betLine = betLine + "0~";  else betLine = betLine + ListForm.amount4[row] +"~";

                        betLine = betLine + "0~"+ "0~"+ "0";
                }

                orderText = orderText + groupId +","+ betLine + "," + period + "^" +"\n";
            }

        }

        }

            statusItem.setLabel("Processed: " +processedRows +"/" + Integer.toString(ListForm.lastRow + 1) + "\n"+
                    "Connection: Preparing \n" +
                    "Total Skipped: " + (processedRows));
        row = row+1;

        }

        }

    /**
     * Launch the worker thread.
     */
    public final void run() {
        // Resets the counters and logs that the rest of this method reads and appends to.
        sentOk = 0;
        completedSteps = 0;
        errorLog = "";
        receiptText = "";

        processedRows = 0;
        // Later steps advance this gauge by 20, 35, 10 and 19.
        ProgressGauge progress = new ProgressGauge("Progress" , 100, 0);
        append(progress);
        statusItem = new StringItem("Processed: " + "10% " + "\n Preparing Orders..."+"\n"+
                "Total Skipped: " + processedRows, "\n");
        append(statusItem);
        // Stays 0 unless a non-empty reply arrives below.
        resumeIndex = 0;


        // Order type 505 reads EntryCanvas and 503 reads ListForm; any other type runs neither
        // builder.
        if(LoginTask.orderType.equals("505")) {
            buildOrdersFromEntryCanvas();

        } else if(LoginTask.orderType.equals("503")) {
            buildOrdersFromListForm();
        }



        row = 0;
        progress.advance(20);
        statusItem.setLabel("Processed: " + "20% " + "\n Connecting ....\n"+
                "Total Skipped: " + processedRows);

        // A fresh buffer, so no text from an earlier run remains.
        receivedText = new StringBuffer();


        try {
            // Moves anything left in responseBuffer into receivedText and empties responseBuffer
            // before the request is sent.
            moveResponseToText();
// Prepend the agent and phone header
            orderText = "\n^^^" + HttpFetcher.lastAgent + "^(NUM)" + phoneNumber + "(/NUM)" + "\n" +
                             "INFOABCD" +  "^" +"\n" +
                             "(TIT2)" + orderText;
            System.out.println("----------------send:-----------" + orderText);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream dout = new DataOutputStream(out);


            // writeUTF writes a 2-byte length prefix and modified UTF-8, so text that encodes to
            // more than 65535 bytes throws UTFDataFormatException. That is an IOException, caught
            // below, and payload is then not set.
            dout.writeUTF(orderText);

// Compress the payload
                 payload = unnamed.ByteCompressor.compress(out.toByteArray());
            dout.close();
        } catch (IOException e) {
            errorLog = errorLog + "\n" + "Err : Data error  " + e.getMessage() + "\n";
            e.printStackTrace();
        }





        // Posts the payload and fills responseBuffer with the reply; failures are added to
        // errorLog and are not thrown.
        fetchResponse();
        progress.advance(35);


        // receivedText now holds the reply, or is empty when none was read.
        moveResponseToText();

        progress.advance(10);





            statusItem.setLabel("Processed: " + "80% "+ "\nOrders Sent Successfully...\nWaiting receipts.... "+"\n"+
                    "Total Skipped: " + processedRows);



        completedSteps++;

String reply = "";
if(receivedText.toString().length()>0) {
reply = receivedText.toString();

	// A reply counts as a receipt only when it contains all three markers. A reply with (CUTDATE)
	// and DATE= but no TOTAL= is appended to errorLog instead.
	if ((reply.indexOf("(CUTDATE)")>-1) && (reply.indexOf("DATE=")>-1) && (reply.indexOf("TOTAL=")>-1) ) {
                // check limit :
                if (reply.indexOf("(LIMIT)")>-1) {
                    // (LIMIT) inside a receipt plays the ad service and starts a CloseTimeoutTask
                    // thread for this form.
                    adService.play();
                    new Thread(new CloseTimeoutTask(this)).start();
                }
                // check limit :
                receiptText = reply;
                // Clearing errorLog drops errors logged earlier in this send, so the receipt is
                // shown without them.
                errorLog = "";
                } else {
                receiptText = "";
                errorLog = errorLog +"\n"+ reply +"\n";
                }




	// After any non-empty reply, Back resumes past the last row; lastRow 4 gives resumeIndex 5.
	row = lastRow+1;
        resumeIndex = row;
}



        if(LoginTask.orderType.equals("505")) {

        // The == test works because receiptText is only ever set to the interned literal "" or to
        // a reply; an empty string built another way would take the else branch. Without a receipt
        // the rows reload from 0; with one, a new canvas resets its period.
        if(receiptText ==("")) {
            (EntryCanvas.getInstance()).loadRows(0);



             } else {
           EntryCanvas entryCanvas = (new EntryCanvas());
                    entryCanvas.resetPeriod();
           }
        } else if(LoginTask.orderType.equals("503")) {

            if(receiptText ==("")) {
               (ListForm.getInstance()).loadRows(0);

            } else {

                ListForm listForm = (new ListForm());
                 listForm.resetPeriod();
            }
        }

        // Auto SMS needs the setting "1", a receipt, and a trimmed phone number longer than 8
        // characters, so a 10-digit number qualifies. The SmsForm is only constructed and is not
        // kept.
        if(MainMenu2.autoSmsValue.equals("1")) {
              if(receiptText.length() > 0 && phoneNumber.trim().length() > 8) {
                  SmsForm smsForm = new SmsForm(receiptText, errorLog, "RECEIPT", 0, "AutoSMS",
                                        phoneNumber,1);
              }
        }


    if(MainMenu2.autoPrintValue.equals("1")) {
              if(receiptText.length() > 0 ) {
                 // print only when the Bluetooth stack is available
                 boolean btOn = false;
                 // LocalDevice.getLocalDevice() throws BluetoothStateException, an IOException,
                 // when the Bluetooth stack cannot start; btOn then stays false and printing is
                 // skipped.
                 try {
                     LocalDevice.getLocalDevice().getDiscoveryAgent();
                     btOn = true;
                 } catch (IOException e) {
                     System.out.println(e.getMessage());
                 }
                 if(btOn) {
                     PrintForm printForm = new PrintForm(2, "RECEIPT", receiptText, errorLog , 0, "", "",1);
                 }
              }
        }


            // Show the receipt screen
            ReceiptCanvas receiptCanvas = new ReceiptCanvas(receiptText, errorLog, "", 0);

            // The receipt screen replaces this form, so the status and progress updates after it
            // are no longer on screen.
            Walix midlet = Walix.getInstance();
            Display.getDisplay(midlet).setCurrent(receiptCanvas);

            statusItem.setLabel("Processed: " + "99% "+ "\nPrinting Receipts \n"+
                    "Total Skipped: " + processedRows);

            progress.advance(19);

    }



 /**
  * This is called with an open connection. It posts the compressed payload, and sentOk becomes 1
  * only on HTTP 200. Errors are logged to errorLog and not rethrown.
  */
 public final void handle(HttpConnection c) throws IOException {

        try {
            statusItem.setLabel("Processed: " + processedRows +"/" + Integer.toString(lastRow + 1) + "\n"+
                    "Connection: Online" + "\n" +
                    "Total Skipped: " + (processedRows));

            // The method and headers are set before openOutputStream, because HttpConnection
            // accepts them only while still in its setup state.
            c.setRequestMethod(HttpConnection.POST);

            c.setRequestProperty("User-Agent", "Profile/MIDP-1.0 Configuration/CLDC-1.0");

            c.setRequestProperty("Content-Language", "en-US");

            c.setRequestProperty("Accept", "application/octet-stream");


            statusItem.setLabel("Processed: " + processedRows +"/" + Integer.toString(lastRow + 1) + "\n"+
                    "Connection: Transfering" + "\n" +
                    "Total Skipped: " + (processedRows));


            OutputStream os = c.openOutputStream();
            os.write(payload);
            // getResponseCode sends the request and waits for the status; the output stream is
            // closed only after that.
            int httpResponse = c.getResponseCode();
            if (httpResponse == HttpConnection.HTTP_OK) {
               sentOk = 1;
            }

            os.close();

        } catch (InterruptedIOException e) {
            // InterruptedIOException and ConnectionNotFoundException are the IOException
            // subclasses caught here; any other IOException leaves through the throws clause.
            errorLog = errorLog + "Err : InterruptedIOException " + e.getMessage() + "\n";
            statusItem.setLabel("Processed: " + processedRows +"/" + Integer.toString(lastRow + 1) + "\n"+
                    "Connection: Interrupted" + "\n" +
                    "Total Skipped: " + (processedRows));

        } catch (IllegalArgumentException e) {
            errorLog = errorLog + "Err : IllegalArgumentException " + e.getMessage() + "\n";
        } catch (SecurityException e) {
            errorLog = errorLog + "Err : SecurityException " + e.getMessage() + "\n";
        } catch (ConnectionNotFoundException e) {
            errorLog = errorLog + "Err : ConnectionNotFoundException " + e.getMessage() + "\n";
            statusItem.setLabel("Processed: " + processedRows +"/" + Integer.toString(lastRow + 1) + "\n"+
                    "Connection: Not found" + "\n" +
                    "Total Skipped: " + (processedRows));

        }
    }


    /**
     * Opens the orderinput URL through HttpClient with this form as handler. On status 200 it
     * reads the reply byte by byte into responseBuffer, each byte becoming one char, so multi-byte
     * text is not decoded. Any other status adds "Err : HTTP" and the code to errorLog and reads
     * nothing.
     */
    private void fetchResponse() {
        try {

            // The orders travel in the POST body; the query carries only the agent, the trimmed
            // TID, mpt=0 and an empty order field.
            String url = LoginConfig.ipAddress + LoginConfig.pendingInput + "orderinput?" + "agentcode=" +
                         HttpFetcher.lastAgent + "&TID=" +LoginTask.tid.trim() +  "&mpt=0"  + "&order=,";

            HttpConnection c = HttpClient.open(url, this);
            statusItem.setLabel("Processed: " +  "\n"+
                    "Connection: Connected" + "\n" +
                    "Total Skipped: " + (processedRows));

            int rc = c.getResponseCode();
            if (rc != HttpConnection.HTTP_OK) {
                errorLog = errorLog + "Err : HTTP " + rc + "\n";
            } else {
                // collect the response data from the input stream
                InputStream in = c.openInputStream();
                int ch;
                while ((ch = in.read()) != -1) {
                    responseBuffer.append((char) ch);
                }
                in.close();
            }
            HttpClient.connection.close();
            c.close();
        } catch (IOException e) {
            errorLog = errorLog + "Err : IOException " + e.getMessage() + "\n";
            e.printStackTrace();
        }
    }

    /**
     * Move the transaction response to the received text.
     */
    private void moveResponseToText() {
        // copy response to the received text.
        receivedText = receivedText.delete(0, receivedText.length());
        // receivedText was emptied first, so it holds only this response; an earlier reply is
        // replaced, not extended.
        receivedText.append(responseBuffer);
        // remove the response to free space.
        responseBuffer = responseBuffer.delete(0, responseBuffer.length());
    }

    /**
     * Back reloads the source screen from resumeIndex and shows it: from row 0 when no reply came
     * back, or past lastRow when one did.
     */
    public final void commandAction(Command c, Displayable s) {
        if(c == backCommand) {
            if(LoginTask.orderType.equals("505")) {
                EntryCanvas entryCanvas = EntryCanvas.getInstance();
                entryCanvas.loadRows(resumeIndex);
                (EntryCanvas.getInstance()).show();
            } else if(LoginTask.orderType.equals("503")) {
                ListForm listForm = ListForm.getInstance();
                listForm.loadRows(resumeIndex);
                (ListForm.getInstance()).show();
            }
        }
    }
}
