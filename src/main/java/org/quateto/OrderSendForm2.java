/*
 * Turns the rows of one of two order-entry canvases into order text, sends it to the server and
 * shows the reply as a receipt or as errors. LoginTask.orderType picks the source: "505" reads
 * BettingCanvas and "503" reads RateCalcCanvas. run drives the whole path. It builds orderData row
 * by row. writeData adds a header and compresses the result into compressedData. sendOrderRequest
 * opens the connection with this form as its handler, so handle can post those bytes, and then
 * reads the reply, which transferResponse moves into receiptBuffer.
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

public final class OrderSendForm2 extends Form
  implements Runnable, CommandListener, ConnectionHandler
{
  /**
   * Shared by all instances; run plays it when a receipt also carries (LIMIT), and getAdService
   * returns it.
   */
  private static AdService adService = AdService.getInstance();

  private LoginConfig loginConfig = new LoginConfig();

  /**
   * Raw reply from sendOrderRequest, one char per byte read; transferResponse empties it each time
   * it copies the text into receiptBuffer.
   */
  private StringBuffer responseBuffer = new StringBuffer();

  private String phoneNumber;

  private String currentItemCode;

  private String currentLine;

  /**
   * Row the Back command reloads from: 0 until a non-empty reply arrives, then lastRow + 1.
   */
  private int selectedIndex;

  /**
   * Reset to 0 by run and set to 1 by handle when the post gets a 200 reply.
   */
  private int sentOk;

  private int sentCount;

  /**
   * Holds the reply most recently moved over by transferResponse; run reads it to choose between
   * receipt and error.
   */
  private StringBuffer receiptBuffer;

  /**
   * Row cursor shared by both build loops as a field; run resets it to 0 after building and sets
   * it to lastRow + 1 once a reply arrives.
   */
  private int index;

  private int processedCount;

  private String orderData;

  /**
   * Collects error lines from every step and is passed on to ReceiptCanvas and, when enabled, to
   * SmsForm and PrintForm.
   */
  private String errorLog;

  private String receiptText;

  private StringItem statusItem;

  /**
   * Set only by writeData and written as the request body by handle, so writeData must run before
   * sendOrderRequest.
   */
  private byte[] compressedData;

  /**
   * Fixed at construction from the chosen canvas; it stays 0 when orderType is neither 505 nor
   * 503.
   */
  private int lastRow;

  private static Command backCommand = new Command("Back", Command.BACK, 1);

  /**
   * The second argument is not read.
   */
  public OrderSendForm2(String phoneNumber, String unused)
  {
    super("Sending Order...");

    this.receiptBuffer = new StringBuffer();
    this.phoneNumber = phoneNumber;

    // lastRow is copied here so that handle's progress labels show the row total of the canvas
    // being sent.
    if (LoginTask.orderType.equals("505"))
      this.lastRow = BettingCanvas.lastRow;
    else if (LoginTask.orderType.equals("503"))
      this.lastRow = RateCalcCanvas.lastRow;
    addCommand(backCommand);
    setCommandListener(this);
  }

  private void buildOrdersFor505()
  {
    this.orderData = "";

    // Every row up to and including lastRow is visited, so processedCount grows once per row
    // here and once more for each skipped date entry; the "Total Skipped" label therefore shows
    // this same combined count, not skips alone.
    for (this.index = 0; this.index <= BettingCanvas.lastRow; this.index += 1) {
      this.processedCount += 1;

      // indexOf(...) <= 0 accepts '>' or '<' only at position 0 or not at all, so ">12" passes and
      // "1>2" is left out, unless the key also contains '#'.
      if ((BettingCanvas.codes[this.index].indexOf('>') <= 0) && (BettingCanvas.codes[this.index].indexOf('<') <= 0) || (
        BettingCanvas.codes[this.index].indexOf('#') >= 0))
      {
        // one order line per entry of the row's comma-separated date list
        String dates = BettingCanvas.dateSets[this.index];

        while (dates.indexOf(",") > -1) {
          String date = dates.substring(0, dates.indexOf(","));

          // Only entries followed by a comma are taken, and once the rest is 12 characters or
          // fewer it is emptied after its first entry: "aaaaaaaa,bbbbbbbb," (18) keeps "bbbbbbbb,"
          // and both are sent, while the short "a,b," yields only "a".
          if (dates.length() > 12)
            dates = dates.substring(dates.indexOf(",") + 1);
          else {
            dates = "";
          }

          if (!BettingCanvas.names[this.index].equals(""))
          {
            // An entry is skipped when all four amounts are "0", when the first two are empty and
            // the last two "0", or when the key is empty; each skip adds to processedCount again.
            if ((BettingCanvas.amount1[this.index].equals("0")) && 
              (BettingCanvas.amount2[this.index].equals("0")) && 
              (BettingCanvas.amount3[this.index].equals("0")) && 
              (BettingCanvas.amount4[this.index].equals("0")) || 
              (BettingCanvas.amount1[this.index].equals("")) && 
              (BettingCanvas.amount2[this.index].equals("")) && 
              (BettingCanvas.amount3[this.index].equals("0")) && 
              (BettingCanvas.amount4[this.index].equals("0")) || 
              (BettingCanvas.names[this.index].equals("")) || 
              (BettingCanvas.codes[this.index].equals("")))
            {
              this.processedCount += 1;
              this.statusItem.setLabel("Processed: " + this.processedCount + "/" + 
                Integer.toString(BettingCanvas.lastRow + 1) + "\nConnection: Preparing " + "\n" + "Total Skipped: " + 
                this.processedCount); } else {
              this.currentItemCode = BettingCanvas.names[this.index];
              String amountA = BettingCanvas.amount1[this.index];
              String amountB = BettingCanvas.amount2[this.index];
              String amountC = BettingCanvas.amount3[this.index];
              String amountD = BettingCanvas.amount4[this.index];
              // Blank amounts become "0" only in these local copies; the branches below still test
              // the array values to see which fields were left blank.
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

              // With A and B blank and C and D filled, the pair goes to slots six and seven for
              // two-character keys, seven-character '#' keys and three-character keys starting
              // with I, B or *, and to slots three and four otherwise; key "12" with C "5" and D
              // "6" gives "12~0~0~0~0~0~5~6".
              if ((BettingCanvas.amount1[this.index].equals("")) && 
                (BettingCanvas.amount2[this.index].equals("")) && 
                (!BettingCanvas.amount3[this.index].equals("")) && 
                (!BettingCanvas.amount4[this.index].equals(""))) {
                // A '#' key has two characters from index 5 when it is seven characters long.
                if ((BettingCanvas.codes[this.index].length() != 2) && (
                  (BettingCanvas.codes[this.index].indexOf('#') <= -1) || 
                  (BettingCanvas.codes[this.index].length() != 7)))
                {
                  if ((BettingCanvas.codes[this.index].length() == 3) && 
                    ((BettingCanvas.codes[this.index].indexOf('I') == 0) || 
                    (BettingCanvas.codes[this.index].indexOf('B') == 0) || 
                    (BettingCanvas.codes[this.index].indexOf('*') == 0)))
                    this.currentLine = (BettingCanvas.codes[this.index] + 
                      "" + 
                      "~0~0~" + 
                      "0~0~" + 
                      "0~" + 
                      amountC + 
                      "~" + amountD);
                  else
                    this.currentLine = (BettingCanvas.codes[this.index] + 
                      "" + 
                      "~0~0~" + 
                      amountC + 
                      "~" + amountD + 
                      "~0~0~" + 
                      "0");
                }
                else {
                  this.currentLine = (BettingCanvas.codes[this.index] + 
                    "" + 
                    "~0~0~0~" + 
                    "0~0~" + 
                    amountC + 
                    "~" + amountD);
                }
              } else if ((BettingCanvas.amount1[this.index].equals("")) && 
                (BettingCanvas.amount2[this.index].equals("")) && 
                (BettingCanvas.amount3[this.index].equals(""))) {
                // Only D given: it fills slot five, so D "4" gives key~0~0~0~0~4~0~0.
                this.currentLine = (BettingCanvas.codes[this.index] + 
                  "" + 
                  "~0~0~0~" + 
                  "0~" + 
                  amountD + 
                  "~0~0");
              } else if ((BettingCanvas.amount3[this.index].equals("")) && 
                (BettingCanvas.amount4[this.index].equals(""))) {
                // Only A and B given: e.g. key "12", A "3", B "" gives "12~3~0~0~0~0~0~0", since
                // amountB already holds "0".
                this.currentLine = (BettingCanvas.codes[this.index] + 
                  "" + 
                  "~" + amountA + 
                  "~" + amountB + 
                  "~0~" + 
                  "0~0~0~0");
              } else {
                // General layout: A to D in order, each blank one written as "0", then three fixed
                // zeros, so this line has the key plus seven values like the other layouts.
                this.currentLine = (BettingCanvas.codes[this.index] + "~");
                if (BettingCanvas.amount1[this.index].equals(""))
                  this.currentLine += "0~";
                else {
                  this.currentLine = (this.currentLine + BettingCanvas.amount1[this.index] + "~");
                }

                if (BettingCanvas.amount2[this.index].equals(""))
                  this.currentLine += "0~";
                else {
                  this.currentLine = (this.currentLine + BettingCanvas.amount2[this.index] + "~");
                }

                if (BettingCanvas.amount3[this.index].equals(""))
                  this.currentLine = (this.currentLine + "0" + "~");
                else {
                  this.currentLine = (this.currentLine + BettingCanvas.amount3[this.index] + "~");
                }

                if (BettingCanvas.amount4[this.index].equals(""))
                  this.currentLine = (this.currentLine + "0" + "~");
                else {
                  this.currentLine = (this.currentLine + BettingCanvas.amount4[this.index] + "~");
                }

                this.currentLine += "0~0~0";
              }

              // Each order line is name, layout and date joined by commas and closed by "^" and a
              // newline.
              this.orderData = (this.orderData + this.currentItemCode + 
                "," + this.currentLine + "," + date + "^\n");
            }
          }
        }
        // Reached after a row's date entries are done, and only for rows that passed the key
        // check.
        this.statusItem.setLabel("Processed: " + this.processedCount + "/" + 
          Integer.toString(BettingCanvas.lastRow + 1) + "\nConnection: Preparing " + "\n" + "Total Skipped: " + 
          this.processedCount);
      }
    }
  }

  /**
   * Walks RateCalcCanvas rows the same way as buildOrdersFor505, but processedCount grows only on
   * skipped entries and the label is refreshed after every row, passed or not.
   */
  private void buildOrdersFor503()
  {
    this.orderData = "";

    this.orderData = "";
    for (this.index = 0; this.index <= RateCalcCanvas.lastRow; this.index += 1) {
      if ((RateCalcCanvas.codes[this.index].indexOf('>') <= 0) && (RateCalcCanvas.codes[this.index].indexOf('<') <= 0) || (
        RateCalcCanvas.codes[this.index].indexOf('#') >= 0))
      {
        String dates = RateCalcCanvas.dateSets[this.index];
        while (dates.indexOf(",") > -1) {
          String date = dates.substring(0, dates.indexOf(","));
          if (dates.length() > 12)
            dates = dates.substring(dates.indexOf(",") + 1);
          else {
            dates = "";
          }
          System.out.println("NIAONIAO TEMPBUUY : " + date);

          if (!RateCalcCanvas.names[this.index].equals(""))
            if ((RateCalcCanvas.amount1[this.index].equals("0")) && 
              (RateCalcCanvas.amount2[this.index].equals("0")) && 
              (RateCalcCanvas.amount3[this.index].equals("0")) && 
              (RateCalcCanvas.amount4[this.index].equals("0")) || 
              (RateCalcCanvas.amount1[this.index].equals("")) && 
              (RateCalcCanvas.amount2[this.index].equals("")) && 
              (RateCalcCanvas.amount3[this.index].equals("0")) && 
              (RateCalcCanvas.amount4[this.index].equals("0")) || 
              (RateCalcCanvas.names[this.index].equals("")) || 
              (RateCalcCanvas.codes[this.index].equals("")))
            {
              this.processedCount += 1;
              this.statusItem.setLabel("Processed: " + this.processedCount + "/" + 
                Integer.toString(RateCalcCanvas.lastRow + 1) + "\nConnection: Preparing " + "\n" + "Total Skipped: " + 
                this.processedCount); } else {
              this.currentItemCode = RateCalcCanvas.names[this.index];
              // Only A to C get "0" defaults here; D is read straight from the array in the
              // general layout.
              String amountA = RateCalcCanvas.amount1[this.index];
              String amountB = RateCalcCanvas.amount2[this.index];
              String amountC = RateCalcCanvas.amount3[this.index];
              if (amountA.equals("")) {
                amountA = "0";
              }
              if (amountB.equals("")) {
                amountB = "0";
              }
              if (amountC.equals("")) {
                amountC = "0";
              }
              // With second and third columns filled and fifth empty, the label length picks the
              // slots: 5, or 4/11 without '*' or 'B', gives second, third, then fourth in slot
              // five; 3/9, or 4/11 with '*' or 'B', put the pair in slots three and four; 2/7 put
              // it in slots six and seven. Other lengths take the general layout below.
              if ((!RateCalcCanvas.amount1[this.index].equals("")) && 
                (!RateCalcCanvas.amount2[this.index].equals("")) && 
                (RateCalcCanvas.amount4[this.index].equals("")) && 
                ("|2|3|4|5|7|9|11|".indexOf("|" + RateCalcCanvas.codes[this.index].length() + "|") > -1))
              {
                // The bars around the length in the test above stop a length such as 1 from
                // matching inside "|11|". Example for length 5: key "12345", A "1", B "2", C blank
                // gives "12345~1~2~0~0~0~0~0".
                if (RateCalcCanvas.codes[this.index].length() == 5)
                  this.currentLine = (RateCalcCanvas.codes[this.index] + "" + 
                    "~" + amountA + 
                    "~" + amountB + 
                    "~0~0~" + 
                    amountC + 
                    "~0~0");
                else if ((RateCalcCanvas.codes[this.index].length() != 4) && 
                  (RateCalcCanvas.codes[this.index].length() != 11)) {
                  if ((RateCalcCanvas.codes[this.index].length() != 3) && 
                    (RateCalcCanvas.codes[this.index].length() != 9)) {
                    if ((RateCalcCanvas.codes[this.index].length() == 2) || 
                      (RateCalcCanvas.codes[this.index].length() == 7))
                      this.currentLine = (RateCalcCanvas.codes[this.index] + "" + 
                        "~0~0~0~" + 
                        "0~0~" + 
                        amountA + 
                        "~" + amountB);
                  }
                  else
                    this.currentLine = (RateCalcCanvas.codes[this.index] + "" + 
                      "~0~0~" + 
                      amountA + 
                      "~" + amountB + 
                      "~0~0~0");
                }
                else if ((RateCalcCanvas.codes[this.index].indexOf('*') <= -1) && 
                  (RateCalcCanvas.codes[this.index].indexOf('B') <= -1))
                  this.currentLine = (RateCalcCanvas.codes[this.index] + "" + 
                    "~" + amountA + 
                    "~" + amountB + 
                    "~0~0~" + 
                    amountC + 
                    "~0~0");
                else
                  this.currentLine = (RateCalcCanvas.codes[this.index] + "" + 
                    "~0~0~" + 
                    amountA + 
                    "~" + amountB + 
                    "~0~" + 
                    "0~0");
              } else {
                // Same general layout as for 505: A to D with blanks as "0", then three fixed
                // zeros.
                this.currentLine = (RateCalcCanvas.codes[this.index] + "~");
                if (RateCalcCanvas.amount1[this.index].equals(""))
                  this.currentLine += "0~";
                else {
                  this.currentLine = (this.currentLine + RateCalcCanvas.amount1[this.index] + "~");
                }

                if (RateCalcCanvas.amount2[this.index].equals(""))
                  this.currentLine += "0~";
                else {
                  this.currentLine = (this.currentLine + RateCalcCanvas.amount2[this.index] + "~");
                }

                if (RateCalcCanvas.amount3[this.index].equals(""))
                  this.currentLine += "0~";
                else {
                  this.currentLine = (this.currentLine + RateCalcCanvas.amount3[this.index] + "~");
                }

                if (RateCalcCanvas.amount4[this.index].equals(""))
                  this.currentLine += "0~";
                else {
                  this.currentLine = (this.currentLine + RateCalcCanvas.amount4[this.index] + "~");
                }

                this.currentLine += "0~0~0";
              }

              this.orderData = (this.orderData + this.currentItemCode + 
                "," + this.currentLine + "," + date + "^\n");
            }
        }
      }
      this.statusItem.setLabel("Processed: " + this.processedCount + "/" + 
        Integer.toString(RateCalcCanvas.lastRow + 1) + "\nConnection: Preparing " + "\n" + "Total Skipped: " + 
        this.processedCount);
    }
  }

  public final void run()
  {
    // Counters and texts are cleared so each run starts with an empty error log and no receipt.
    this.sentOk = 0;
    this.sentCount = 0;
    this.errorLog = "";
    this.receiptText = "";
    this.processedCount = 0;

    ProgressGauge progressGauge = new ProgressGauge("Progress", 100, 0);
    append(progressGauge);

    // statusItem must exist before the build methods and handle run, since all of them rewrite its
    // label.
    this.statusItem = new StringItem("Processed: 10% " + 
      "\n" + " Preparing Orders..." + "\n" + "Total Skipped: " + 
      this.processedCount, "\n");
    append(this.statusItem);
    this.selectedIndex = 0;
    if (LoginTask.orderType.equals("505"))
      buildOrdersFor505();
    else if (LoginTask.orderType.equals("503"))
      buildOrdersFor503();
    // The build loops leave index past the last row.
    this.index = 0;

    progressGauge.advance(20);
    this.statusItem.setLabel("Processed: 20% " + 
      "\n" + " Connecting ...." + "\n" + "Total Skipped: " + 
      this.processedCount);
    this.receiptBuffer = new StringBuffer();

    // writeData must come before sendOrderRequest, because it fills compressedData, which handle
    // posts.
    writeData();

    sendOrderRequest();

    progressGauge.advance(35);

    // Moves the reply that sendOrderRequest read into receiptBuffer.
    transferResponse();

    progressGauge.advance(10);
    this.statusItem.setLabel("Processed: 80% " + 
      "\n" + 
      "Orders Sent Successfully..." + 
      "\n" + 
      "Waiting receipts...." + 
      " " + 
      "\n" + 
      "Total Skipped: " + 
      this.processedCount);

    this.sentCount += 1;

    if (this.receiptBuffer.toString().length() > 0)
    {
      String reply = this.receiptBuffer.toString();
      // A reply counts as a receipt only when it holds all three markers. If it also holds
      // (LIMIT), adService plays and a DelayedAction thread is started for this form.
      if ((reply.indexOf("(CUTDATE)") > -1) && (reply.indexOf("DATE=") > -1) && 
        (reply.indexOf("TOTAL=") > -1)) {
        if (reply.indexOf("(LIMIT)") > -1) {
          adService.play();
          DelayedAction tuneStopper = new DelayedAction(this);
          new Thread(tuneStopper).start();
        }
        this.receiptText = reply;
        this.errorLog = "";
      } else {
        this.receiptText = "";
        this.errorLog = (this.errorLog + "\n" + reply + "\n");
      }
      // After any non-empty reply, Back reloads the canvas from lastRow + 1 instead of row 0.
      this.index = (this.lastRow + 1);
      this.selectedIndex = this.index;
    }

    // With no receipt the canvas reloads its rows from 0; with one, a new canvas is built and its
    // period reset.
    if (LoginTask.orderType.equals("505"))
      if (this.receiptText == "")
      {
        BettingCanvas.getInstance();
        BettingCanvas.loadRows(0);
      }
      else {
        new BettingCanvas();
        BettingCanvas.resetPeriod();
      }
    else if (LoginTask.orderType.equals("503")) {
      if (this.receiptText == "") {
        RateCalcCanvas.getInstance();
        RateCalcCanvas.loadRows(0);
      } else {
        new RateCalcCanvas();
        RateCalcCanvas.resetPeriod();
      }
    }
    // Auto SMS needs the setting "1", a receipt and a trimmed number longer than eight characters.
    if ((MainMenu2.autoSmsValue.equals("1")) && (this.receiptText.length() > 0))
      if (this.phoneNumber.trim().length() > 8)
        new SmsForm(this.receiptText, this.errorLog, "RECEIPT", 0, "AutoSMS", this.phoneNumber, 1);
    if ((MainMenu2.autoPrintValue.equals("1")) && (this.receiptText.length() > 0)) {
      // LocalDevice.getLocalDevice throws BluetoothStateException, an IOException, when Bluetooth
      // is unavailable; bluetoothReady then stays 0 and no print form is made.
      int bluetoothReady = 0;
      try {
        LocalDevice localDevice = LocalDevice.getLocalDevice();
        localDevice.getDiscoveryAgent();
        bluetoothReady = 1;
      }
      catch (IOException e) {
        System.out.println(e.getMessage()); }
      if (bluetoothReady != 0)
      {
        new PrintForm(2, "RECEIPT", this.receiptText, this.errorLog, 0, "", "", 1);
      }
    }

    // The receipt screen is shown in every case; when no receipt came it gets an empty receipt and
    // the error log.
    ReceiptCanvas receiptCanvas = new ReceiptCanvas(this.receiptText, this.errorLog, "", 0);
    Walix midlet = Walix.getInstance();
    Display.getDisplay(midlet).setCurrent(receiptCanvas);
    this.statusItem.setLabel("Processed: 99% " + 
      "\n" + 
      "Printing Receipts " + 
      "\n" + 
      "Total Skipped: " + 
      this.processedCount);
    progressGauge.advance(19);
  }

  /**
   * Connection callback: posts the prepared bytes and marks sentOk when the server answers
   * 200.
   */
  public final void handle(HttpConnection connection)
  {
    try {
      try {
        this.statusItem.setLabel("Processed: " + this.processedCount + "/" + 
          Integer.toString(this.lastRow + 1) + "\nConnection: Online" + "\n" + "Total Skipped: " + 
          this.processedCount);
        // The method and headers must be set before openOutputStream, while the connection is
        // still in setup state.
        connection.setRequestMethod("POST");
        connection.setRequestProperty("User-Agent", "Profile/MIDP-1.0 Configuration/CLDC-1.0");
        connection.setRequestProperty("Content-Language", "en-US");
        connection.setRequestProperty("Accept", "application/octet-stream");

        this.statusItem.setLabel("Processed: " + this.processedCount + "/" + 
          Integer.toString(this.lastRow + 1) + "\nConnection: Transfering" + "\n" + "Total Skipped: " + 
          this.processedCount);

        OutputStream out = connection.openOutputStream();
        out.write(this.compressedData);

        // getResponseCode sends the request and waits for the status; only 200 sets sentOk.
        int responseCode = connection.getResponseCode();
        if (responseCode == 200) {
          this.sentOk = 1;
        }

        out.close();
      }
      catch (InterruptedIOException e) {
        this.errorLog = (this.errorLog + "Err : InterruptedIOException " + 
          e.getMessage() + "\n");
        this.statusItem.setLabel("Processed: " + this.processedCount + "/" + 
          Integer.toString(this.lastRow + 1) + "\nConnection: Interrupted" + "\n" + "Total Skipped: " + 
          this.processedCount);
      }
      catch (IllegalArgumentException e) {
        this.errorLog = (this.errorLog + "Err : IllegalArgumentException " + 
          e.getMessage() + "\n");
      }
      catch (SecurityException e) {
        this.errorLog = (this.errorLog + "Err : SecurityException " + 
          e.getMessage() + "\n");
      }
      catch (ConnectionNotFoundException e) {
        this.errorLog = (this.errorLog + "Err : ConnectionNotFoundException " + 
          e.getMessage() + "\n");
        this.statusItem.setLabel("Processed: " + this.processedCount + "/" + 
          Integer.toString(this.lastRow + 1) + "\nConnection: Not found" + "\n" + "Total Skipped: " + 
          this.processedCount); }
      // Reached after success or after any of the four caught errors, each of which only adds to
      // errorLog.
      return;
    }
    catch (Throwable thrown) {
      // other I/O errors propagate to the caller unchanged
      throw OrderSendForm2.<RuntimeException>rethrowUnchecked(thrown);
    }
  }

  /**
   * Opens the order URL through HttpClient with this form as the ConnectionHandler. The query
   * carries the agent code and TID, and the order bytes go in the body that handle posts.
   * IOExceptions are logged to errorLog.
   */
  private void sendOrderRequest() { try {
      HttpConnection connection = HttpClient.open(LoginConfig.ipAddress + 
        LoginConfig.pendingInput + "orderinput?" + "agentcode=" + 
        HttpFetcher.lastAgent + "&TID=" + LoginTask.tid.trim() + 
        "&mpt=0&order=,", this);

      System.out.println("receipt:" + LoginConfig.ipAddress + 
        LoginConfig.pendingInput + "orderinput?" + "agentcode=" + 
        HttpFetcher.lastAgent + "&TID=" + LoginTask.tid.trim() + 
        "&mpt=0&order=,");

      this.statusItem.setLabel("Processed: " + 
        "\n" + "Connection: Connected" + 
        "\n" + "Total Skipped: " + 
        this.processedCount);
      // Only a 200 reply is read, byte by byte as single characters, so multi-byte text is not
      // decoded; any other status goes to errorLog.
      int responseCode = connection.getResponseCode();
      if (responseCode != 200) {
        this.errorLog = (this.errorLog + "Err : HTTP " + responseCode + "\n");
      } else {
        InputStream in = connection.openInputStream();
        int ch = 0;
        while ((ch = in.read()) != -1) {
          this.responseBuffer.append((char)ch);
        }
        in.close();
      }
      HttpClient.connection.close();
      connection.close(); } catch (IOException e) {
      this.errorLog = (this.errorLog + "Err : IOException " + e.getMessage() + "\n");
      e.printStackTrace();
    }
  }

  private void writeData() {
    try {
      // Moving any leftover reply out first leaves responseBuffer empty before sendOrderRequest
      // appends to it.
      transferResponse();
      // Header of agent code, then the phone number between (NUM) tags, then fixed markers,
      // followed by the order lines.
      this.orderData = ("\n^^^" + HttpFetcher.lastAgent + 
        "^" + "(NUM)" + this.phoneNumber + "(/NUM)" + "\n" + 
        "INFOABCD" + "^" + "\n" + 
        "(TIT2)" + this.orderData);
      System.out.println("----------------send:-----------" + this.orderData);

      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      // writeUTF prefixes a two-byte length and throws UTFDataFormatException, an IOException,
      // when the encoded text exceeds 65535 bytes; that becomes a data error and compressedData
      // keeps its earlier value.
      out.writeUTF(this.orderData);
      this.compressedData = unnamed.ByteCompressor.compress(bytes.toByteArray());
      out.close(); } catch (IOException e) {
      this.errorLog = (this.errorLog + "\nErr : Data error  " + 
        e.getMessage() + "\n");
      e.printStackTrace();
    }
  }

  private void transferResponse()
  {
    // Replaces receiptBuffer's text with responseBuffer's and empties responseBuffer, so each
    // reply is moved over only once.
    this.receiptBuffer.delete(0, this.receiptBuffer.length());
    this.receiptBuffer.append((Object)this.responseBuffer);
    this.responseBuffer.delete(0, this.responseBuffer.length());
  }

  public final void commandAction(Command command, Displayable displayable)
  {
    // Back reopens the canvas for the current order type, reloading its rows from selectedIndex.
    if (command == backCommand)
    {
      if (LoginTask.orderType.equals("505"))
      {
        BettingCanvas.getInstance();
        BettingCanvas.loadRows(this.selectedIndex);
        BettingCanvas.getInstance().show();
      }
      else if (LoginTask.orderType.equals("503"))
      {
        RateCalcCanvas.getInstance();
        RateCalcCanvas.loadRows(this.selectedIndex);
        RateCalcCanvas.getInstance().show();
      }
    }
  }

  static AdService getAdService()
  {
    return adService;
  }

  /**
   * Throws thrown unchanged: the cast to T is erased, and because T is given as RuntimeException
   * the compiler asks for no throws clause. The RuntimeException return type lets callers write
   * throw before the call.
   */
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
  {
    throw (T) thrown;
  }
}
