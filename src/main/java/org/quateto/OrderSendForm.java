/*
 * Sends one order to the server over HTTP and shows the returned receipt. run drives the sequence.
 * prepareSendData builds the framed payload into sendData. fetchOrderResponse opens the orderinput
 * URL, passing this form to HttpClient.open; its handle method writes sendData as a POST body. The
 * reply is read into tempBuffer and moved into receiptBuffer. A reply holding "(CUTDATE)", "DATE="
 * and "TOTAL=" becomes the receipt text, and anything else is added to errorBuf. The result may
 * then go out by SMS and Bluetooth print, and is shown in a ReceiptCanvas while a gauge and label
 * report progress.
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

import unnamed.ByteCompressor;

public final class OrderSendForm extends Form implements Runnable, CommandListener,
                                                  ConnectionHandler
{
    /**
     * Static and shared by every order send; plays the alert tune on a LIMIT receipt, stopped 5 s
     * later by DelayedCallback.
     */
    public static AdService   adService = AdService.getInstance();
    private LoginConfig  httpAddr    = new LoginConfig();
    /**
     * Raw server reply, appended one byte at a time with each byte cast to a char, so multi-byte
     * text is not decoded.
     */
    private StringBuffer tempBuffer  = new StringBuffer();

    private String       mobileNum   = "";
    private String       orderToSend;
    /**
     * Set to 1 by handle only when the response code is 200; reset to 0 at the start of run.
     */
    private int          sentOk;
    private int          allCount;
    private static Command backCommand = new Command( "Back", Command.BACK, 1);
   private StringBuffer receiptBuffer   = new StringBuffer();
    /**
     * Becomes 1 once run has classified a non-empty reply.
     */
    private int          receiptFlag;
    private int          displayCount;
    private StringItem   percentage;
    private String       receiptText;
    private String       orderFrame;

    /**
     * Accumulates error lines and any unrecognised reply. It is passed with the receipt to the
     * SMS, print and display screens.
     */
    private String errorBuf;
    /**
     * Payload built by prepareSendData and written out by handle.
     */
    private byte[] sendData;

    public OrderSendForm( String order, String mobile)
    {
        super("Sending Order...");

        orderToSend = order;   //设置 order
        mobileNum = mobile;
            this.addCommand(backCommand);
            this.setCommandListener(this);
    }

    /**
     * задача отправки заказа
     */
    public final void run()
    {

        // All per-send state is reset at the start of each run.
        sentOk = 0;
        allCount = 0;
        errorBuf = "";
        receiptText = "";
        displayCount = 0;
        ProgressGauge gauge = new ProgressGauge("Progress", 100, 0);
        append(gauge);
       percentage = new StringItem( "Processed: " + 10
                                      + "% \n Preparing Orders...\nTotal Skipped: "
                                      + 0, "\n");
        append(percentage);

        orderFrame = orderToSend;
        receiptFlag = 0;
        gauge.advance( 20 );
        percentage.setLabel( "Processed: "
                                 + ( 20 )
                                 + "% \n Connecting ....\nTotal Skipped: "
                                 + 0 );
        receiptBuffer = new StringBuffer();
        // Order matters. sendData must be built before fetchOrderResponse, because handle writes
        // it during the connection. moveResponse must follow the fetch to copy the reply into
        // receiptBuffer.
        prepareSendData();
        fetchOrderResponse(); //下订单，得到账单文本到 tempBuffer
        gauge.advance( 35 );
        moveResponse();       //从 tempBuffer 转移到 receiptBuffer!!!

        gauge.advance( 10 );
        percentage.setLabel( "Processed: "
                                 + 80
                                 + "% \nOrders Sent Successfully...\nWaiting receipts.... \nTotal Skipped: "
                                 + 0 );

        allCount++;

        // An empty reply skips classification, so receiptText stays empty and only errorBuf
        // reaches the screens.
        if( receiptBuffer.toString().length() > 0 ) {
            
            String reply = receiptBuffer.toString();
            // All three markers are required. For example, a reply with "(CUTDATE)" and "DATE="
            // but no "TOTAL=" is treated as an error message.
            if(reply.indexOf("(CUTDATE)")>-1 && reply.indexOf("DATE=")>-1
                    && reply.indexOf("TOTAL=")>-1){//账单完整以"(CUTDATE)"开头 并含有 "DATE="，TOTAL=
                if(reply.indexOf("(LIMIT)")>-1){//包含 下单限制信息
                  	// A limit notice plays the alert tune, and the background thread stops it
                  	// after 5 s.
                  	adService.play();
                    Thread   delayedCallback = new Thread( new DelayedCallback(this) );
                    delayedCallback.start();
                }
                receiptText = reply;
                errorBuf = "";
            }else{
                receiptText = "";
                errorBuf = errorBuf + "\n"+reply+"\n";
                
            }

            receiptFlag = 1;
        }

        
        // A trimmed mobile number longer than 8 characters triggers the automatic SMS of the
        // receipt and errors.
        if(this.mobileNum.trim().length()>8){
           SmsForm form = new SmsForm(receiptText, errorBuf, "RECEIPT", 0,
                                     "AutoSMS", mobileNum, 1 );//SMS打印
        }
         // Auto-print needs the setting "1" and a recognised receipt. Bluetooth is probed by
         // asking for the local discovery agent, which throws an IOException subclass when
         // Bluetooth is unavailable.
         if(MainMenu2.autoPrintValue.equals("1")&&this.receiptText.length()>0){
            boolean bluetoothOn = false; 
            try{
                // to check whether bluetooth is opened or not on the mobile devices.
                    LocalDevice
                    .getLocalDevice().getDiscoveryAgent();  
                    bluetoothOn = true;
            } catch  (IOException e) {
                System.out.println(e.getMessage()); 
            }
            if (bluetoothOn == true) {
            PrintForm form = new PrintForm( 2, "RECEIPT", receiptText, errorBuf, 0,
                      "", "", 1);//蓝牙打印
            }
        }
        // The receipt screen is shown in every case, holding either the receipt text or the
        // collected errors.
        ReceiptCanvas form = new ReceiptCanvas(receiptText, errorBuf,
                                               "FreeOrder", 0);
        Display disp = Display.getDisplay( Walix.getInstance() );
        disp.setCurrent( form );

        percentage.setLabel( "Processed: " + 99
                                 + "% \nPrinting Receipts \nTotal Skipped: "
                                 + ( 0 ) );
        gauge.advance( 19 );
    }

    /**
     * Формирует данные заказа для отправки в sendData
     */
    private void prepareSendData()
    {
        try {
            // Moves any leftover reply out of tempBuffer before the new fetch appends to it.
            moveResponse();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // Screen size "2" sends the frame with "(ZIP)" and without encoding; any other format
            // leaves "(ZIP)" out and compresses the bytes with ByteCompressor.
            if( MainMenu2.zcValue.equals("2") ) {
                orderFrame = "\n^^^" + HttpFetcher.lastAgent + "^(NUM)" + mobileNum
                                + "(/NUM)\n" + "INFOABCD" + "^\n" + "(TIT2)" + "(ZIP)"
                                + orderFrame;
                out.writeUTF( orderFrame );
                sendData = bytes.toByteArray();
            } else {
                orderFrame = "\n^^^" + HttpFetcher.lastAgent + "^(NUM)" + mobileNum
                                + "(/NUM)\n" + "INFOABCD" + "^\n" + "(TIT2)"
                                + orderFrame;
                out.writeUTF( orderFrame );
                sendData = ByteCompressor.compress( bytes.toByteArray() );
            }
            // sendData has already been taken from the byte stream, so closing here does not
            // change it.
            out.close();
        } catch( IOException e ) {
            errorBuf = errorBuf + "\nErr : Data error  " + e.getMessage() + "\n";
            e.printStackTrace();
        }
    }

    /**
     * Отправляет данные заказа через открытое соединение
     */
    public final void handle(HttpConnection h) throws IOException
    {
        // Only these four exceptions are recorded in errorBuf; any other IOException leaves handle
        // as declared. The status label uses percentage, which run creates before the connection
        // opens.
        try {
            percentage.setLabel( "Processed: " + 0 + "/"
                                     + Integer.toString( 1 )
                                     + "\nConnection: Online\nTotal Skipped: "
                                     + ( 0 ) );
            

            // A POST accepting octet-stream, whose body is sendData exactly as prepared.
            h.setRequestMethod( "POST" );
                  h.setRequestProperty(
                                         "User-Agent",
                                         "Profile/MIDP-1.0 Configuration/CLDC-1.0" );
                  h.setRequestProperty( "Content-Language", "en-US" );
            h.setRequestProperty( "Accept", "application/octet-stream" );
            percentage.setLabel( "Processed: " + 0 + "/"
                                     + Integer.toString( 1 )
                                     + "\nConnection: Transfering\nTotal Skipped: "
                                     + ( 0 ) );
            OutputStream out = h.openOutputStream();
            out.write( sendData );
            // Getting the response code ends the request body; only 200 sets sentOk.
            int response = h.getResponseCode();

            if( response == 200 ) {
                sentOk = 1;
            }

            out.close();
        } catch( InterruptedIOException e ) {
            errorBuf = errorBuf + "Err : InterruptedIOException "
                           + e.getMessage() + "\n";
            percentage.setLabel( "Processed: " + 0 + "/"
                                     + Integer.toString( 1 )
                                     + "\nConnection: Interrupted\nTotal Skipped: "
                                     + ( 0 ) );
        } catch( IllegalArgumentException e ) {
            errorBuf = errorBuf + "Err : IllegalArgumentException "
                           + e.getMessage() + "\n";
        } catch( SecurityException e ) {
            errorBuf = errorBuf + "Err : SecurityException "
                           + e.getMessage() + "\n";
        } catch( ConnectionNotFoundException e ) {
            errorBuf = errorBuf + "Err : ConnectionNotFoundException "
                           + e.getMessage() + "\n";
            percentage.setLabel( "Processed: " + 0 + "/"
                                     + Integer.toString( 1 )
                                     + "\nConnection: Not found\nTotal Skipped: "
                                     + ( 0 ) );
        }

    }


    /**
     * Открывает соединение с сервером и читает ответ в tempBuffer
     */
    private void fetchOrderResponse()
    {
        try {

            // The URL is the configured address and path plus orderinput, with the agent code and
            // the trimmed TID from login. The order parameter in the query is only a comma; the
            // order itself travels in the POST body.
            HttpConnection connection =
                    HttpClient.open( LoginConfig.ipAddress+LoginConfig.pendingInput+"orderinput?"+
                                     "agentcode="+HttpFetcher.lastAgent+"&TID="+LoginTask.tid.trim()
                                     + "&mpt=0"+
                                             "&order=,"
                                     ,  this );
            percentage.setLabel( "Processed: " + "\nConnection: Connected"
                                     + "\nTotal Skipped: " + ( 0 ) );

            int response = connection.getResponseCode();
            // When the response is not 200 nothing is read, so tempBuffer stays empty and the
            // status goes to errorBuf.
            if( response != HttpConnection.HTTP_OK ) {
                errorBuf = errorBuf + "Err : HTTP " + response + "\n";
            } else {
                InputStream in = connection.openInputStream();//得到反馈信息
                int ch;
                while( ( ch = in.read() ) != -1 ){
                    tempBuffer.append( (char) ch );

                }

                in.close();
            }
            HttpClient.connection.close();
            connection.close();

        } catch( IOException ioe ) {
            errorBuf = errorBuf + "Err : IOException " + ioe.getMessage() + "\n";
            ioe.printStackTrace();
        }

    }

    /**
     * Переносит ответ сервера из tempBuffer в receiptBuffer
     */
    private void moveResponse()
    {
        // StringBuffer.delete returns the same buffer, so both buffers stay the same objects.
        // receiptBuffer ends up with tempBuffer's text, and tempBuffer is emptied.
        receiptBuffer = receiptBuffer.delete( 0, receiptBuffer.length() );
        receiptBuffer.append( tempBuffer );
        tempBuffer = tempBuffer.delete( 0, tempBuffer.length() );
    }

    public final void commandAction(Command c, Displayable d)
    {
        // Back only switches the display to a new OrderScreen.
        if( c == backCommand ) {

            OrderScreen orderScreen  = new OrderScreen();
            Display disp=Display.getDisplay( Walix.getInstance() );
            disp.setCurrent( orderScreen );
            
        }
    }

}
