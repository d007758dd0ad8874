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

/**
 * Builds the order text from the current entry rows, sends it compressed over HTTP and then shows
 * the receipt. run() does the work off the UI thread, and handle() writes the request body once
 * the connection is open.
 */
public final class OrderSender2 extends Form implements Runnable, CommandListener, ConnectionHandler {
    /** Shared service instance.*/
    public static AdService session = AdService.getInstance();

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

    private int sentOk;

    private int completedSteps;

    private String phoneNumber;

    private int lastRow;
    private int resumeIndex;
    private String orderText;

    /**
     * Constructor.
     * @param phoneNum phone number the receipt is sent to
     */
    public OrderSender2(String phoneNum, String bankCodeTemp) {

        super("Sending Order...");
        String tempOrder = new String();
        String remainingOrder = new String();
        phoneNumber = phoneNum;
        // Order type "505" reads rows from EntryCanvas and "503" from ListForm. With any other
        // type lastRow stays 0.
        if(LoginTask.orderType.equals("505")) {
            lastRow = EntryCanvas.lastRow;
        } else if(LoginTask.orderType.equals("503")) {
            lastRow = ListForm.lastRow;
        }
        addCommand(backCommand);


        setCommandListener(this);
    }
////////////////////////////////////////////////////////////////////////////////////////////////////////
    private String tempGroupId;
    private String tempErrorLog;
    private String receiptText;
    /**
     * i and j are fields, not locals, because the builders and run() share them. j counts
     * processed rows and is also shown as the skipped total.
     */
    private int i;
    private StringItem currentS;
    private int j;
    private String tempOrder;

    private void buildOrdersFromBatchA() {
// Build the order lines from the entry canvas rows
        orderText = "";


        i = 0;
        // lastRow is inclusive, so rows 0 through lastRow are read. For example, lastRow 4 covers
        // five rows.
        while (i <= EntryCanvas.lastRow) {
            j++;

// check enter ready or not
            if (EntryCanvas.codes[i].indexOf('>')>0 || EntryCanvas.codes[i].indexOf('<')>0)
                if (EntryCanvas.codes[i].indexOf('#')<0)
                    { i++; continue;}
// check enter ready or not

            String tempBuy = EntryCanvas.dateSets[i];
                // periods[i] is a comma-terminated list, and each item yields one order line. Text
                // after the last comma is never sent, and a period with no comma gives no line.
                while(tempBuy.indexOf(",")>-1) {
                    String oneBuy = tempBuy.substring(0, tempBuy.indexOf(","));
                    // When 12 characters or fewer remain, the rest is dropped after this item.
                    // Only the first short item is sent from a short list.
                    if(tempBuy.length()>12) {
                        tempBuy = tempBuy.substring(tempBuy.indexOf(",")+1);
                    } else {
                        tempBuy = "";
                    }

                    if(!EntryCanvas.names[i].equals("")) {

                        // All-zero stakes, or empty A/B with zero C/D, mark the row as skipped.
                        // The row is counted in j and no line is added.
                        if((EntryCanvas.amount1[i].equals("0") && EntryCanvas.amount2[i].equals("0") &&  EntryCanvas.amount3[i].equals("0") &&  EntryCanvas.amount4[i].equals("0")) ||
                                (EntryCanvas.amount1[i].equals("") && EntryCanvas.amount2[i].equals("") &&  EntryCanvas.amount3[i].equals("0") &&  EntryCanvas.amount4[i].equals("0")) ||
                                (EntryCanvas.names[i].equals("")) || (EntryCanvas.codes[i].equals("")) ) {
                            j++;
                            currentS.setLabel("Processed: " +j +"/" + Integer.toString(EntryCanvas.lastRow + 1) + "\n"+
                                    "Connection: Preparing \n" +
                                    "Total Skipped: " + (j));
                        } else {

                            tempGroupId = EntryCanvas.names[i];

    //default N/B value if no c2, c3, nb entry found
                            String orderA = EntryCanvas.amount1[i];
                            String orderB = EntryCanvas.amount2[i];
                            String orderC = EntryCanvas.amount3[i];
                            String orderD = EntryCanvas.amount4[i];

                            if(orderA.equals("")) orderA = "0";
                            if(orderB.equals("")) orderB = "0";
                            if(orderC.equals("")) orderC = "0";
                            if(orderD.equals("")) orderD = "0";


                            if(EntryCanvas.amount1[i].equals("") && EntryCanvas.amount2[i].equals("") && !EntryCanvas.amount3[i].equals("") && !EntryCanvas.amount4[i].equals("")) {
                                // Only C and D are filled. A 2-character bet, or a '#' bet of 7
                                // characters (2 from position 5), puts C and D in the last two of
                                // seven stake slots.
                                if (EntryCanvas.codes[i].length()==2 || ((EntryCanvas.codes[i].indexOf('#')> -1) && (EntryCanvas.codes[i].length()==7) )) {
                                    tempOrder = 	EntryCanvas.codes[i] +"~"+
                                                    "0~"+
                                                    "0~"+
                                                    "0~"+
                                                    "0~"+
                                                    "0~"+
                                                    orderC + "~" +
                                                    orderD;

                                } else if (EntryCanvas.codes[i].length()==3 && (EntryCanvas.codes[i].indexOf('I')==0 || EntryCanvas.codes[i].indexOf('B')==0 || EntryCanvas.codes[i].indexOf('*')==0 )) {
                                    tempOrder = 	EntryCanvas.codes[i] +"~"+
                                                    "0~"+
                                                    "0~"+
                                                    "0~"+
                                                    "0~"+
                                                    "0~"+
                                                    orderC + "~" +
                                                    orderD;

                                } else {
                                    // Other C/D-only bets put C and D in slots three and four.
                                    tempOrder = 	EntryCanvas.codes[i] +"~"+
                                                    "0~"+
                                                    "0~"+
                                                    orderC + "~" +
                                                    orderD + "~"+
                                                    "0~"+
                                                    "0~"+
                                                    "0";
                                }
                            } else {
                                if((EntryCanvas.amount1[i].equals("") && EntryCanvas.amount2[i].equals("") &&  EntryCanvas.amount3[i].equals(""))) {
                                    tempOrder = 	EntryCanvas.codes[i] +"~"+
                                                    "0~"+
                                                    "0~"+
                                                    "0~"+
                                                    "0~"+
                                                    orderD + "~" +
                                                    "0~"+
                                                    "0";
                                } else
                                if((EntryCanvas.amount3[i].equals("") && EntryCanvas.amount4[i].equals(""))) {
                                    tempOrder = 	EntryCanvas.codes[i] +"~"+
                                                    orderA + "~"+
                                                    orderB + "~"+
                                                    "0~"+
                                                    "0~"+
                                                    "0~"+
                                                    "0~"+
                                                    "0";
                                } else {
                                    // Each line is bet~A~B~C~D~0~0~0, with empty stakes written as
                                    // 0. For example, "12" with A=5 gives 12~5~0~0~0~0~0~0.
                                    tempOrder = 	EntryCanvas.codes[i] +"~";
                                    if(EntryCanvas.amount1[i].equals("")) tempOrder = tempOrder + "0~";  else tempOrder = tempOrder + EntryCanvas.amount1[i] +"~";
                                    if(EntryCanvas.amount2[i].equals("")) tempOrder = tempOrder + "0~";  else tempOrder = tempOrder + EntryCanvas.amount2[i] +"~";
                                    if(EntryCanvas.amount3[i].equals("")) tempOrder = tempOrder + "0~";  else tempOrder = tempOrder + EntryCanvas.amount3[i] +"~";
                                    if(EntryCanvas.amount4[i].equals("")) tempOrder = tempOrder + "0~";  else tempOrder = tempOrder + EntryCanvas.amount4[i] +"~";
                                    tempOrder = tempOrder +     "0~"+ "0~"+ "0";
                                }
                            }
                            // Line format is code,stakes,period^ followed by a newline. For
                            // example: G1,12~5~0~0~0~0~0~0,P1^
                            orderText = orderText + tempGroupId +","+ tempOrder + "," + oneBuy + "^" +"\n";
                        }

                    }

                }

            currentS.setLabel("Processed: " +j +"/" + Integer.toString(EntryCanvas.lastRow + 1) + "\n"+
                    "Connection: Preparing \n" +
                    "Total Skipped: " + (j));
            i = i+1;

        }
/////////////////////////////////////////////////////////////////////////////////////////////////////
    }

    private void buildOrdersFromBatchB() {
        // Build the order lines from the list form rows
        orderText = "";
        i = 0;
        while (i <= ListForm.lastRow) {

        // check enter ready or not
        if (ListForm.codes[i].indexOf('>')>0 || ListForm.codes[i].indexOf('<')>0)
            if (ListForm.codes[i].indexOf('#')<0)
                {
                    currentS.setLabel("Processed: " +j +"/" + Integer.toString(ListForm.lastRow + 1) + "\n"+
                            "Connection: Preparing \n" +
                            "Total Skipped: " + (j));
                    i++; continue;}
        // check enter ready or not

        String tempBuy = ListForm.dateSets[i];
        while(tempBuy.indexOf(",")>-1) {
        String oneBuy = tempBuy.substring(0, tempBuy.indexOf(","));
        if(tempBuy.length()>12) {
        tempBuy = tempBuy.substring(tempBuy.indexOf(",")+1);
        } else {
        tempBuy = "";
        }

        System.out.println("NIAONIAO TEMPBUUY : "+oneBuy);

        if(!ListForm.names[i].equals("")) {

            if((ListForm.amount1[i].equals("0") && ListForm.amount2[i].equals("0") &&  ListForm.amount3[i].equals("0") &&  ListForm.amount4[i].equals("0")) ||
                    (ListForm.amount1[i].equals("") && ListForm.amount2[i].equals("") &&  ListForm.amount3[i].equals("0") &&  ListForm.amount4[i].equals("0")) ||
                    (ListForm.names[i].equals("")) || (ListForm.codes[i].equals("")) ) {
                j++;
                currentS.setLabel("Processed: " +j +"/" + Integer.toString(ListForm.lastRow + 1) + "\n"+
                        "Connection: Preparing \n" +
                        "Total Skipped: " + (j));
            } else {

                tempGroupId = ListForm.names[i];

//default N/B value if no c2, c3, nb entry found
                String orderA = ListForm.amount1[i];
                String orderB = ListForm.amount2[i];
                String orderC = ListForm.amount3[i];

                if(orderA.equals("")) orderA = "0";
                if(orderB.equals("")) orderB = "0";
                if(orderC.equals("")) orderC = "0";


                // In this branch a bet's length picks which slots receive A and B. Lengths outside
                // 2, 3, 4, 5, 7, 9 and 11 take the general layout below.
                if(!ListForm.amount1[i].equals("") && !ListForm.amount2[i].equals("") && ListForm.amount4[i].equals("")
                        && "|2|3|4|5|7|9|11|".indexOf("|" + ListForm.codes[i].length() + "|") > -1) {
                                if (ListForm.codes[i].length()==5) {
                                        tempOrder = 	ListForm.codes[i] +"~"+
                                                        orderA + "~"+
                                                        orderB + "~"+
                                                        "0~"+
                                                        "0~"+
                                                        orderC + "~" +
                                                        "0~"+
                                                        "0";

                                } else if (ListForm.codes[i].length()==4 || ListForm.codes[i].length()==11) {
                                                // A 4- or 11-character bet containing '*' or 'B'
                                                // moves A and B into slots three and four.
                                                if (ListForm.codes[i].indexOf('*')>-1 || ListForm.codes[i].indexOf('B')>-1) {
                                                        tempOrder = 	ListForm.codes[i] +"~"+
                                                                        "0~"+
                                                                        "0~"+
                                                                        orderA + "~"+
                                                                        orderB + "~"+
                                                                        "0~"+
                                                                        "0~"+
                                                                        "0";
                                                } else {
                                                        tempOrder = 	ListForm.codes[i] +"~"+
                                                                        orderA + "~"+
                                                                        orderB + "~"+
                                                                        "0~"+
                                                                        "0~"+
                                                                        orderC + "~" +
                                                                        "0~"+
                                                                        "0";

                                                }



                                } else if (ListForm.codes[i].length()==3 || ListForm.codes[i].length()==9 ) {
                                                tempOrder = 	ListForm.codes[i] +"~"+
                                                                "0~"+
                                                                "0~"+
                                                                orderA + "~"+
                                                                orderB + "~"+
                                                                "0~"+
                                                                "0~"+
                                                                "0";
                                } else if (ListForm.codes[i].length()==2 || ListForm.codes[i].length()==7) {
                                                tempOrder = 	ListForm.codes[i] +"~"+
                                                                "0~"+
                                                                "0~"+
                                                                "0~"+
                                                                "0~"+
                                                                "0~"+
                                                                orderA + "~" +
                                                                orderB;
                                }


                } else {
                        tempOrder = 	ListForm.codes[i] +"~";
                                        if(ListForm.amount1[i].equals("")) tempOrder = tempOrder + "0~";  else tempOrder = tempOrder + ListForm.amount1[i] +"~";
                                        if(ListForm.amount2[i].equals("")) tempOrder = tempOrder + "0~";  else tempOrder = tempOrder + ListForm.amount2[i] +"~";
                                        if(ListForm.amount3[i].equals("")) tempOrder = tempOrder + "0~";  else tempOrder = tempOrder + ListForm.amount3[i] +"~";
                                        if(ListForm.amount4[i].equals("")) tempOrder = tempOrder + "0~";  else tempOrder = tempOrder + ListForm.amount4[i] +"~";

                        tempOrder = tempOrder + "0~"+ "0~"+ "0";
                }

                orderText = orderText + tempGroupId +","+ tempOrder + "," + oneBuy + "^" +"\n";
            }

        }

        }

            currentS.setLabel("Processed: " +j +"/" + Integer.toString(ListForm.lastRow + 1) + "\n"+
                    "Connection: Preparing \n" +
                    "Total Skipped: " + (j));
        i = i+1;

        }

        }

    /**
     * Launch the worker thread.
     */
    public final void run() {
        // All per-send state is reset because the same form can run more than once.
        sentOk = 0;
        completedSteps = 0;
        tempErrorLog = "";
        receiptText = "";

        j = 0;
        ProgressGauge currentP = new ProgressGauge("Progress" , 100, 0);
        append(currentP);
        currentS = new StringItem("Processed: " + "10% " + "\n Preparing Orders..."+"\n"+
                "Total Skipped: " + j, "\n");
        append(currentS);
        resumeIndex = 0;


        if(LoginTask.orderType.equals("505")) {
            buildOrdersFromBatchA();

        } else if(LoginTask.orderType.equals("503")) {
            buildOrdersFromBatchB();
        }



        i = 0;
        currentP.advance(20);
        currentS.setLabel("Processed: " + "20% " + "\n Connecting ....\n"+
                "Total Skipped: " + j);

        receivedText = new StringBuffer();


        try {
            // The response buffer is emptied into receivedText before sending, so only this send's
            // reply is read afterwards.
            moveResponseToText();
// Prepend the agent and phone header
            orderText = "\n^^^" + HttpFetcher.lastAgent + "^(NUM)" + phoneNumber + "(/NUM)" + "\n" +
                             "INFOABCD" +  "^" +"\n" +
                             "(TIT2)" + orderText;
            System.out.println("----------------send:-----------" + orderText);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream dout = new DataOutputStream(out);


            // writeUTF adds a two-byte length prefix and fails on text over 65535 encoded bytes.
            // On failure, payload keeps its earlier value.
            dout.writeUTF(orderText);

// Compress the payload
                 payload = unnamed.ByteCompressor.compress(out.toByteArray());
            dout.close();
        } catch (IOException e) {
            tempErrorLog = tempErrorLog + "\n" + "Err : Data error  " + e.getMessage() + "\n";
            e.printStackTrace();
        }





        // The request is opened through HttpClient, which calls handle() to post the payload. The
        // reply is read into responseBuffer.
        fetchResponse();
        currentP.advance(35);


        moveResponseToText();

        currentP.advance(10);





            currentS.setLabel("Processed: " + "80% "+ "\nOrders Sent Successfully...\nWaiting receipts.... "+"\n"+
                    "Total Skipped: " + j);



        completedSteps++;

String answerAll = "";
if(receivedText.toString().length()>0) {
answerAll = receivedText.toString();

	// A reply counts as a receipt only if it contains (CUTDATE), DATE= and TOTAL=. Any other reply
	// is appended to the error log instead.
	if ((answerAll.indexOf("(CUTDATE)")>-1) && (answerAll.indexOf("DATE=")>-1) && (answerAll.indexOf("TOTAL=")>-1) ) {
                // check limit :
                if (answerAll.indexOf("(LIMIT)")>-1) {
                    session.play();
                    new Thread(new CloseTimeoutTask(this)).start();
                }
                // check limit :
                receiptText = answerAll;
                tempErrorLog = "";
                } else {
                receiptText = "";
                tempErrorLog = tempErrorLog +"\n"+ answerAll +"\n";
                }




	// After a reply, resumeIndex points past the last row, so Back reloads from there.
	i = lastRow+1;
        resumeIndex = i;
}



        if(LoginTask.orderType.equals("505")) {

        // This compares references, not text. It is true only for the "" literal assigned above,
        // since receiptText is set to "" or to the reply.
        if(receiptText ==("")) {
            (EntryCanvas.getInstance()).loadRows(0);



             } else {
           EntryCanvas nextCanvasAction = (new EntryCanvas());
                    nextCanvasAction.resetPeriod();
           }
        } else if(LoginTask.orderType.equals("503")) {

            if(receiptText ==("")) {
               (ListForm.getInstance()).loadRows(0);

            } else {

                ListForm nextNewAction = (new ListForm());
                 nextNewAction.resetPeriod();
            }
        }

        if(MainMenu2.serverTypeData.equals("1")) {
              // An automatic SMS is created only when a receipt exists and the phone number is
              // longer than 8 characters after trimming.
              if(receiptText.length() > 0 && phoneNumber.trim().length() > 8) {
                  SmsForm smsForm = new SmsForm(receiptText, tempErrorLog, "RECEIPT", 0, "AutoSMS",
                                        phoneNumber,1);
              }
        }


    if(MainMenu2.serverAddrData.equals("1")) {
              if(receiptText.length() > 0 ) {
                 // print only when the Bluetooth stack is available
                 boolean btOn = false;
                 try {
                     // This call is used as a probe. An IOException means Bluetooth is unavailable
                     // and printing is skipped.
                     LocalDevice.getLocalDevice().getDiscoveryAgent();
                     btOn = true;
                 } catch (IOException e) {
                     System.out.println(e.getMessage());
                 }
                 if(btOn) {
                     PrintForm printForm = new PrintForm(2, "RECEIPT", receiptText, tempErrorLog , 0, "", "",1);
                 }
              }
        }


            // Show the receipt screen
            ReceiptCanvas nextAction = new ReceiptCanvas(receiptText, tempErrorLog, "", 0);

            Walix midlet = Walix.getInstance();
            Display.getDisplay(midlet).setCurrent(nextAction);

            currentS.setLabel("Processed: " + "99% "+ "\nPrinting Receipts \n"+
                    "Total Skipped: " + j);

            currentP.advance(19);

    }



 /**
  * This is called with an open connection. It posts the compressed payload, and sentOk becomes 1
  * only on HTTP 200. Errors are logged to tempErrorLog and not rethrown.
  */
 public final void handle(HttpConnection c) throws IOException {

        try {
            currentS.setLabel("Processed: " + j +"/" + Integer.toString(lastRow + 1) + "\n"+
                    "Connection: Online" + "\n" +
                    "Total Skipped: " + (j));

            c.setRequestMethod(HttpConnection.POST);

            c.setRequestProperty("User-Agent", "Profile/MIDP-1.0 Configuration/CLDC-1.0");

            c.setRequestProperty("Content-Language", "en-US");

            c.setRequestProperty("Accept", "application/octet-stream");


            currentS.setLabel("Processed: " + j +"/" + Integer.toString(lastRow + 1) + "\n"+
                    "Connection: Transfering" + "\n" +
                    "Total Skipped: " + (j));


            OutputStream os = c.openOutputStream();
            os.write(payload);
            int httpResponse = c.getResponseCode();
            if (httpResponse == HttpConnection.HTTP_OK) {
               sentOk = 1;
            }

            os.close();

        } catch (InterruptedIOException e) {
            tempErrorLog = tempErrorLog + "Err : InterruptedIOException " + e.getMessage() + "\n";
            currentS.setLabel("Processed: " + j +"/" + Integer.toString(lastRow + 1) + "\n"+
                    "Connection: Interrupted" + "\n" +
                    "Total Skipped: " + (j));

        } catch (IllegalArgumentException e) {
            tempErrorLog = tempErrorLog + "Err : IllegalArgumentException " + e.getMessage() + "\n";
        } catch (SecurityException e) {
            tempErrorLog = tempErrorLog + "Err : SecurityException " + e.getMessage() + "\n";
        } catch (ConnectionNotFoundException xnfe) {
            tempErrorLog = tempErrorLog + "Err : ConnectionNotFoundException " + xnfe.getMessage() + "\n";
            currentS.setLabel("Processed: " + j +"/" + Integer.toString(lastRow + 1) + "\n"+
                    "Connection: Not found" + "\n" +
                    "Total Skipped: " + (j));

        }
    }


    private void fetchResponse() {
        try {

            // The order itself travels in the POST body, and the query string carries only the
            // agent, the terminal id and an empty order marker.
            String url = LoginConfig.ipAddress + LoginConfig.pendingInput + "orderinput?" + "agentcode=" +
                         HttpFetcher.lastAgent + "&TID=" +LoginTask.tid.trim() +  "&mpt=0"  + "&order=,";

            HttpConnection c = HttpClient.open(url, this);
            currentS.setLabel("Processed: " +  "\n"+
                    "Connection: Connected" + "\n" +
                    "Total Skipped: " + (j));

            int rc = c.getResponseCode();
            if (rc != HttpConnection.HTTP_OK) {
                tempErrorLog = tempErrorLog + "Err : HTTP " + rc + "\n";
            } else {
                // collect the response data from the input stream
                InputStream in = c.openInputStream();
                int ch;
                // Each byte is appended as one char, so multi-byte UTF-8 replies are not decoded.
                while ((ch = in.read()) != -1) {
                    responseBuffer.append((char) ch);
                }
                in.close();
            }
            HttpClient.connection.close();
            c.close();
        } catch (IOException e) {
            tempErrorLog = tempErrorLog + "Err : IOException " + e.getMessage() + "\n";
            e.printStackTrace();
        }
    }

    /**
     * Move the transaction response to the received text.
     */
    private void moveResponseToText() {
        // copy response to the received text.
        receivedText = receivedText.delete(0, receivedText.length());
        receivedText.append(responseBuffer);
        // remove the response to free space.
        responseBuffer = responseBuffer.delete(0, responseBuffer.length());
    }

    public final void commandAction(Command c, Displayable s) {
        if(c == backCommand) {
            if(LoginTask.orderType.equals("505")) {
                EntryCanvas tagNew = EntryCanvas.getInstance();
                // Back reloads the rows from resumeIndex. That is 0 before a reply and lastRow+1
                // after one.
                tagNew.loadRows(resumeIndex);
                (EntryCanvas.getInstance()).show();
            } else if(LoginTask.orderType.equals("503")) {
                ListForm multiA = ListForm.getInstance();
                multiA.loadRows(resumeIndex);
                (ListForm.getInstance()).show();
            }
        }
    }
}
