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
  private static AdService adService = AdService.getInstance();

  private LoginConfig loginConfig = new LoginConfig();

  private StringBuffer responseBuffer = new StringBuffer();

  private String phoneNumber;

  private String currentItemCode;

  private String currentLine;

  private int selectedIndex;

  private int responseOk;

  private int sentCount;

  private StringBuffer receiptBuffer;

  private int index;

  private int processedCount;

  private String orderData;

  private String errorLog;

  private String receiptText;

  private StringItem statusItem;

  private byte[] compressedData;

  private int lastIndex;

  private static Command backCommand = new Command("Back", 2, 1);

  public OrderSendForm2(String paramString1, String paramString2)
  {
    super("Sending Order...");

    this.receiptBuffer = new StringBuffer();
    new String();
    new String();
    this.phoneNumber = paramString1;

    if (LoginTask.orderType.equals("505"))
      this.lastIndex = BettingCanvas.lastRow;
    else if (LoginTask.orderType.equals("503"))
      this.lastIndex = RateCalcCanvas.lastRow;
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

      // A row is taken when its key has no '>' or '<' past the first character, or has a '#'
      // anywhere; indexOf returning 0 still passes, so a key that starts with '>' or '<' is kept.
      if ((BettingCanvas.codes[this.index].indexOf(62) <= 0) && (BettingCanvas.codes[this.index].indexOf(60) <= 0) || (
        BettingCanvas.codes[this.index].indexOf(35) >= 0))
      {
        // one order line per entry of the row's comma-separated date list
        String str8 = BettingCanvas.dateSets[this.index];

        // The list is consumed one comma-terminated entry at a time; text after the last comma is
        // never read, so a list with no comma yields no lines for the row.
        while (str8.indexOf(",") > -1) {
          String str10 = str8.substring(0, str8.indexOf(","));

          // Once 12 or fewer characters remain the rest is dropped after this entry, so a short
          // tail holding a second entry is lost.
          if (str8.length() > 12)
            str8 = str8.substring(str8.indexOf(",") + 1);
          else {
            str8 = "";
          }

          if (!BettingCanvas.names[this.index].equals(""))
          {
            // All four amounts "0", or A and B empty with C and D "0", counts as nothing to send
            // and the entry is skipped.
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
              String str11 = BettingCanvas.amount1[this.index];
              String str12 = BettingCanvas.amount2[this.index];
              String str13 = BettingCanvas.amount3[this.index];
              String str14 = BettingCanvas.amount4[this.index];
              if (str11.equals("")) {
                str11 = "0";
              }
              if (str12.equals("")) {
                str12 = "0";
              }
              if (str13.equals("")) {
                str13 = "0";
              }
              if (str14.equals("")) {
                str14 = "0";
              }

              // Only C and D given: the two amounts land in slots three and four, or in slots six
              // and seven for two-character keys, keys with '#' whose text from index 5 has length
              // 2, and three-character keys starting 'I', 'B' or '*'.
              if ((BettingCanvas.amount1[this.index].equals("")) && 
                (BettingCanvas.amount2[this.index].equals("")) && 
                (!BettingCanvas.amount3[this.index].equals("")) && 
                (!BettingCanvas.amount4[this.index].equals(""))) {
                // A '#' key has two characters from index 5 when it is seven characters long.
                if ((BettingCanvas.codes[this.index].length() != 2) && (
                  (BettingCanvas.codes[this.index].indexOf(35) <= -1) || 
                  (BettingCanvas.codes[this.index].length() != 7)))
                {
                  if ((BettingCanvas.codes[this.index].length() == 3) && 
                    ((BettingCanvas.codes[this.index].indexOf(73) == 0) || 
                    (BettingCanvas.codes[this.index].indexOf(66) == 0) || 
                    (BettingCanvas.codes[this.index].indexOf(42) == 0)))
                    this.currentLine = (BettingCanvas.codes[this.index] + 
                      "" + 
                      "~0~0~" + 
                      "0~0~" + 
                      "0~" + 
                      str13 + 
                      "~" + str14);
                  else
                    this.currentLine = (BettingCanvas.codes[this.index] + 
                      "" + 
                      "~0~0~" + 
                      str13 + 
                      "~" + str14 + 
                      "~0~0~" + 
                      "0");
                }
                else {
                  this.currentLine = (BettingCanvas.codes[this.index] + 
                    "" + 
                    "~0~0~0~" + 
                    "0~0~" + 
                    str13 + 
                    "~" + str14);
                }
              } else if ((BettingCanvas.amount1[this.index].equals("")) && 
                (BettingCanvas.amount2[this.index].equals("")) && 
                (BettingCanvas.amount3[this.index].equals(""))) {
                // Only D given: it goes in slot five, e.g. key "12" with D "5" gives
                // "12~0~0~0~0~5~0~0".
                this.currentLine = (BettingCanvas.codes[this.index] + 
                  "" + 
                  "~0~0~0~" + 
                  "0~" + 
                  str14 + 
                  "~0~0");
              } else if ((BettingCanvas.amount3[this.index].equals("")) && 
                (BettingCanvas.amount4[this.index].equals(""))) {
                // Only A and B given: e.g. key "12", A "3", B "" gives "12~3~0~0~0~0~0~0", since
                // str12 already holds "0".
                this.currentLine = (BettingCanvas.codes[this.index] + 
                  "" + 
                  "~" + str11 + 
                  "~" + str12 + 
                  "~0~" + 
                  "0~0~0~0");
              } else {
                // General case: the four amounts in order, empties as "0", then three trailing
                // zeros, seven fields in all after the key.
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

              // Each order line is item code, encoded line and the date entry, ended by "^" and a
              // newline.
              this.orderData = (this.orderData + this.currentItemCode + 
                "," + this.currentLine + "," + str10 + "^\n");
            }
          }
        }
        // This label update sits inside the taken-row branch, so rows filtered out by the key test
        // leave the label as it was.
        this.statusItem.setLabel("Processed: " + this.processedCount + "/" + 
          Integer.toString(BettingCanvas.lastRow + 1) + "\nConnection: Preparing " + "\n" + "Total Skipped: " + 
          this.processedCount);
      }
    }
  }

  private void buildOrdersFor503()
  {
    this.orderData = "";

    this.orderData = "";
    for (this.index = 0; this.index <= RateCalcCanvas.lastRow; this.index += 1) {
      // Same key filter as the 505 path: '#' anywhere, or no '>' or '<' after the first character.
      if ((RateCalcCanvas.codes[this.index].indexOf(62) <= 0) && (RateCalcCanvas.codes[this.index].indexOf(60) <= 0) || (
        RateCalcCanvas.codes[this.index].indexOf(35) >= 0))
      {
        String str7 = RateCalcCanvas.dateSets[this.index];
        while (str7.indexOf(",") > -1) {
          String str8 = str7.substring(0, str7.indexOf(","));
          if (str7.length() > 12)
            str7 = str7.substring(str7.indexOf(",") + 1);
          else {
            str7 = "";
          }
          System.out.println("NIAONIAO TEMPBUUY : " + str8);

          // A row whose key is empty produces nothing for any of its date entries.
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
              String str9 = RateCalcCanvas.amount1[this.index];
              String str10 = RateCalcCanvas.amount2[this.index];
              String str11 = RateCalcCanvas.amount3[this.index];
              if (str9.equals("")) {
                str9 = "0";
              }
              if (str10.equals("")) {
                str10 = "0";
              }
              if (str11.equals("")) {
                str11 = "0";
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
                if (RateCalcCanvas.codes[this.index].length() == 5)
                  this.currentLine = (RateCalcCanvas.codes[this.index] + "" + 
                    "~" + str9 + 
                    "~" + str10 + 
                    "~0~0~" + 
                    str11 + 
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
                        str9 + 
                        "~" + str10);
                  }
                  else
                    this.currentLine = (RateCalcCanvas.codes[this.index] + "" + 
                      "~0~0~" + 
                      str9 + 
                      "~" + str10 + 
                      "~0~0~0");
                }
                else if ((RateCalcCanvas.codes[this.index].indexOf(42) <= -1) && 
                  (RateCalcCanvas.codes[this.index].indexOf(66) <= -1))
                  this.currentLine = (RateCalcCanvas.codes[this.index] + "" + 
                    "~" + str9 + 
                    "~" + str10 + 
                    "~0~0~" + 
                    str11 + 
                    "~0~0");
                else
                  this.currentLine = (RateCalcCanvas.codes[this.index] + "" + 
                    "~0~0~" + 
                    str9 + 
                    "~" + str10 + 
                    "~0~" + 
                    "0~0");
              } else {
                // Otherwise all four columns are emitted in order, empties as "0", followed by
                // three zeros.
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
                "," + this.currentLine + "," + str8 + "^\n");
            }
        }
      }
      // Unlike the 505 path this update runs for every row, including filtered ones.
      this.statusItem.setLabel("Processed: " + this.processedCount + "/" + 
        Integer.toString(RateCalcCanvas.lastRow + 1) + "\nConnection: Preparing " + "\n" + "Total Skipped: " + 
        this.processedCount);
    }
  }

  /**
   * Runs on a worker thread: builds the order text, sends it, then routes the reply to receipt or
   * error display and resets or reloads the entry screen.
   */
  public final void run()
  {
    this.responseOk = 0;
    this.sentCount = 0;
    this.errorLog = "";
    this.receiptText = "";
    this.processedCount = 0;

    ProgressGauge localProgressGauge = new ProgressGauge("Progress", 100, 0);
    append(localProgressGauge);

    this.statusItem = new StringItem("Processed: 10% " + 
      "\n" + " Preparing Orders..." + "\n" + "Total Skipped: " + 
      this.processedCount, "\n");
    append(this.statusItem);
    this.selectedIndex = 0;
    if (LoginTask.orderType.equals("505"))
      buildOrdersFor505();
    else if (LoginTask.orderType.equals("503"))
      buildOrdersFor503();
    this.index = 0;

    localProgressGauge.advance(20);
    this.statusItem.setLabel("Processed: 20% " + 
      "\n" + " Connecting ...." + "\n" + "Total Skipped: " + 
      this.processedCount);
    this.receiptBuffer = new StringBuffer();

    // writeData must run first; it fills compressedData, which handle writes when sendOrderRequest
    // opens the connection.
    writeData();

    sendOrderRequest();

    localProgressGauge.advance(35);

    // Moves the server reply from responseBuffer into receiptBuffer so it can be checked below.
    transferResponse();

    localProgressGauge.advance(10);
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
      String str1 = this.receiptBuffer.toString();
      // A reply counts as a receipt only when it carries "(CUTDATE)", "DATE=" and "TOTAL=";
      // anything else is appended to errorLog as an error.
      if ((str1.indexOf("(CUTDATE)") > -1) && (str1.indexOf("DATE=") > -1) && 
        (str1.indexOf("TOTAL=") > -1)) {
        // A "(LIMIT)" marker also refreshes the shared AdService and starts a DelayedAction on its
        // own thread.
        if (str1.indexOf("(LIMIT)") > -1) {
          adService.play();
          DelayedAction localObject2 = new DelayedAction(this);
          new Thread(localObject2).start();
        }
        this.receiptText = str1;
        this.errorLog = "";
      } else {
        this.receiptText = "";
        this.errorLog = (this.errorLog + "\n" + str1 + "\n");
      }
      // Any non-empty reply moves the back-navigation position past the last row.
      this.index = (this.lastIndex + 1);
      this.selectedIndex = this.index;
    }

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
    Object localObject1;
    // Auto-SMS is built only when the phone number has more than eight characters after trimming.
    if ((MainMenu2.serverTypeData.equals("1")) && (this.receiptText.length() > 0))
      if (this.phoneNumber.trim().length() > 8)
        localObject1 = new SmsForm(this.receiptText, this.errorLog, "RECEIPT", 0, "AutoSMS", this.phoneNumber, 1);
    if ((MainMenu2.serverAddrData.equals("1")) && (this.receiptText.length() > 0)) {
      int j = 0;
      // Printing is only set up when the local Bluetooth device and its discovery agent can be
      // obtained.
      try {
        LocalDevice localLocalDevice = LocalDevice.getLocalDevice();
        localLocalDevice.getDiscoveryAgent();
        j = 1;
      }
      catch (IOException localIOException1) {
        System.out.println(localIOException1.getMessage()); }
      if (j != 0)
      {
        localObject1 = new PrintForm(2, "RECEIPT", this.receiptText, this.errorLog, 0, "", "", 1);
      }
    }

    // The receipt screen is shown whether or not a receipt came back; with no receipt it carries
    // errorLog.
    Object localObject2 = new ReceiptCanvas(this.receiptText, this.errorLog, "", 0);
    Walix localObject3 = Walix.getInstance();
    Display.getDisplay(localObject3).setCurrent((Displayable)localObject2);
    this.statusItem.setLabel("Processed: 99% " + 
      "\n" + 
      "Printing Receipts " + 
      "\n" + 
      "Total Skipped: " + 
      this.processedCount);
    localProgressGauge.advance(19);
  }

  /**
   * Connection callback: posts the prepared bytes and marks responseOk when the server answers
   * 200.
   */
  public final void handle(HttpConnection paramHttpConnection)
  {
    try {
      try {
        this.statusItem.setLabel("Processed: " + this.processedCount + "/" + 
          Integer.toString(this.lastIndex + 1) + "\nConnection: Online" + "\n" + "Total Skipped: " + 
          this.processedCount);
        paramHttpConnection.setRequestMethod("POST");
        paramHttpConnection.setRequestProperty("User-Agent", "Profile/MIDP-1.0 Configuration/CLDC-1.0");
        paramHttpConnection.setRequestProperty("Content-Language", "en-US");
        paramHttpConnection.setRequestProperty("Accept", "application/octet-stream");

        this.statusItem.setLabel("Processed: " + this.processedCount + "/" + 
          Integer.toString(this.lastIndex + 1) + "\nConnection: Transfering" + "\n" + "Total Skipped: " + 
          this.processedCount);

        // The body is written before getResponseCode, since asking for the code ends the request.
        OutputStream localOutputStream = paramHttpConnection.openOutputStream();
        localOutputStream.write(this.compressedData);

        int i = paramHttpConnection.getResponseCode();
        if (i == 200) {
          this.responseOk = 1;
        }

        localOutputStream.close();
      }
      catch (InterruptedIOException localInterruptedIOException) {
        this.errorLog = (this.errorLog + "Err : InterruptedIOException " + 
          localInterruptedIOException.getMessage() + "\n");
        this.statusItem.setLabel("Processed: " + this.processedCount + "/" + 
          Integer.toString(this.lastIndex + 1) + "\nConnection: Interrupted" + "\n" + "Total Skipped: " + 
          this.processedCount);
      }
      catch (IllegalArgumentException localIllegalArgumentException) {
        this.errorLog = (this.errorLog + "Err : IllegalArgumentException " + 
          localIllegalArgumentException.getMessage() + "\n");
      }
      catch (SecurityException localSecurityException) {
        this.errorLog = (this.errorLog + "Err : SecurityException " + 
          localSecurityException.getMessage() + "\n");
      }
      catch (ConnectionNotFoundException localConnectionNotFoundException) {
        this.errorLog = (this.errorLog + "Err : ConnectionNotFoundException " + 
          localConnectionNotFoundException.getMessage() + "\n");
        this.statusItem.setLabel("Processed: " + this.processedCount + "/" + 
          Integer.toString(this.lastIndex + 1) + "\nConnection: Not found" + "\n" + "Total Skipped: " + 
          this.processedCount); }
      // Expected connection failures are recorded in errorLog and the method returns normally.
      return;
    }
    catch (Throwable localThrowable) {
      // other I/O errors propagate to the caller unchanged
      throw OrderSendForm2.<RuntimeException>rethrowUnchecked(localThrowable);
    }
  }

  /**
   * The order itself goes in the POST body written by handle; the URL carries agent code, TID and
   * a fixed "&mpt=0&order=," suffix.
   */
  private void sendOrderRequest() { try {
      HttpConnection localHttpConnection = HttpClient.open(LoginConfig.ipAddress + 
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
      int i = localHttpConnection.getResponseCode();
      if (i != 200) {
        this.errorLog = (this.errorLog + "Err : HTTP " + i + "\n");
      } else {
        InputStream localInputStream = localHttpConnection.openInputStream();
        int j = 0;
        while ((j = localInputStream.read()) != -1) {
          this.responseBuffer.append((char)j);
        }
        localInputStream.close();
      }
      HttpClient.connection.close();
      localHttpConnection.close(); } catch (IOException localIOException) {
      this.errorLog = (this.errorLog + "Err : IOException " + localIOException.getMessage() + "\n");
      localIOException.printStackTrace();
    }
  }

  private void writeData() {
    try {
      transferResponse();
      // Header first: agent, phone number between "(NUM)" tags, a fixed "INFOABCD" line, then
      // "(TIT2)" and the order lines.
      this.orderData = ("\n^^^" + HttpFetcher.lastAgent + 
        "^" + "(NUM)" + this.phoneNumber + "(/NUM)" + "\n" + 
        "INFOABCD" + "^" + "\n" + 
        "(TIT2)" + this.orderData);
      System.out.println("----------------send:-----------" + this.orderData);

      ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
      DataOutputStream localDataOutputStream = new DataOutputStream(localByteArrayOutputStream);
      // writeUTF prefixes a two-byte length and fails with UTFDataFormatException beyond 65535
      // encoded bytes; that error lands in errorLog and compressedData stays unset.
      localDataOutputStream.writeUTF(this.orderData);
      this.compressedData = unnamed.ByteCompressor.compress(localByteArrayOutputStream.toByteArray());
      localDataOutputStream.close(); } catch (IOException localIOException) {
      this.errorLog = (this.errorLog + "\nErr : Data error  " + 
        localIOException.getMessage() + "\n");
      localIOException.printStackTrace();
    }
  }

  private void transferResponse()
  {
    // Replaces receiptBuffer with responseBuffer's contents and empties responseBuffer, so each
    // reply is handed over once.
    this.receiptBuffer.delete(0, this.receiptBuffer.length());
    this.receiptBuffer.append((Object)this.responseBuffer);
    this.responseBuffer.delete(0, this.responseBuffer.length());
  }

  public final void commandAction(Command paramCommand, Displayable paramDisplayable)
  {
    // Back returns to the entry screen at selectedIndex, which run sets to the last row plus one
    // after a reply.
    if (paramCommand == backCommand)
    {
      if (LoginTask.orderType.equals("505"))
      {
        BettingCanvas.getInstance();
        BettingCanvas.loadRows(this.selectedIndex);
        BettingCanvas.getInstance().showScreen();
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
   * Lets a checked exception pass out of a method that does not declare it, by an unchecked
   * generic cast.
   */
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
  {
    throw (T) thrown;
  }
}
