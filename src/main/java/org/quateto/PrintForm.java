/*
 * Builds printable text from a report or receipt, shows it, and sends it to a Bluetooth serial
 * printer. State lives in static fields and in two record stores. Store "pr" holds the printer
 * address. Store "da" holds the scan state, where "-2" means idle and any other value is the
 * printType of a pending scan. The constructor trims and titles the text, reads the model code,
 * adds commands and calls sendPrint() at once. Scan & Print records printType in "da" and starts a
 * device inquiry; Back resets "da" to "-2" and returns to a ReceiptForm or LoadingForm.
 */
package org.quateto;

import java.io.IOException;
import java.io.OutputStream;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Shows a print job and sends it over Bluetooth SPP. Each new form becomes the one
 * getInstance() returns, so a finished scan prints the latest job once.
 */
public final class PrintForm extends Form implements CommandListener 
{
    private String printerAddress = "";
	/**
	 * Replaced by each newly built form; getInstance() builds one from the static fields only when
	 * none has been made.
	 */
	private static PrintForm instance;      
    
    /**
     * Read in sendPrint() as the printer address; nothing in this class writes it.
     */
    private RmsStore printerStore = new RmsStore("pr");
    /**
     * Parsed with Integer.parseInt wherever it is read, so any non-numeric content throws.
     */
    private RmsStore discoveryStore = new RmsStore("da");
    
    private DiscoveryAgent discoveryAgent;
	private Thread worker;
	
    private static Command backCommand;
    private static Command scanCommand;
    private static Command printCommand;
    
    /**
     * The job fields are static so they outlive the form and getInstance() can rebuild a form with
     * the same job.
     */
    private static int printType;
    private static String jobTitle = "";
    private static String jobContent = "";
    /**
     * Holds the job text as passed in, before any marker is cut; Back hands it to ReceiptForm.
     */
    private static String rawContent = "";
    private static String errorText;
    private static int screenType;
    private static String menuName;
    private static String orderId;
    private static int pageNumber;
    
    private String modelCode;
    private int printerModelIndex;
    
    public PrintForm(int printType,String jobTitle,String jobContent,String errorText,int screenType,String menuName,String orderId,int pageNumber) 
    {
    	super("Printing " + jobTitle);
    	instance = this;
    	
    	PrintForm.jobTitle = jobTitle;
    	PrintForm.jobContent = jobContent;
    	PrintForm.errorText = errorText;
    	PrintForm.screenType = screenType;
    	PrintForm.menuName = menuName;
    	PrintForm.orderId = orderId;
    	PrintForm.pageNumber = pageNumber;

    	rawContent = PrintForm.jobContent;
    	// Everything up to the marker plus 10 more characters is dropped; "(CUTDATE)" is 9 long,
    	// so one character after it goes too, e.g. "d(CUTDATE)\nX" becomes "X".
    	if(PrintForm.jobContent.indexOf("(CUTDATE)") > -1){
    		PrintForm.jobContent = PrintForm.jobContent.substring(PrintForm.jobContent.indexOf("(CUTDATE)") + 10);
    	}
    	if(PrintForm.jobContent.indexOf("(LIMIT)") > -1){
    		// Only the first "(LIMIT)" is removed, all 7 of its characters, and the text on both
    		// sides is joined.
    		int limitPos = PrintForm.jobContent.indexOf("(LIMIT)");
    		PrintForm.jobContent = PrintForm.jobContent.substring(0,limitPos) + PrintForm.jobContent.substring(limitPos + 7);
    	}
    	// When the title is one of these literals it is replaced by an English title for the
    	// printed header.
    	if(PrintForm.jobTitle == "今日"){
    		PrintForm.jobTitle = "TODAY";
    	}else if(PrintForm.jobTitle == "昨日"){
    		PrintForm.jobTitle = "YESTERDAY";
    	}else if(PrintForm.jobTitle == "日期"){
    		PrintForm.jobTitle = "DATE";
    	}else if(PrintForm.jobTitle == "本周"){
    		PrintForm.jobTitle = "WEEKLY";
    	}else if(PrintForm.jobTitle == "红字"){
    		PrintForm.jobTitle = "Banlist";
    	}
    	// A RECEIPT job gets its header only on screen; every other job has the header put into
    	// jobContent, so it is printed too.
    	if(PrintForm.jobTitle == "RECEIPT"){
    		append("========\n" + PrintForm.jobTitle + ":\n========\n");
    		append(PrintForm.jobContent);
    	}else{
    		
    		PrintForm.jobContent = "========\n" + PrintForm.jobTitle + ":\n========\n" + PrintForm.jobContent;
    		append(PrintForm.jobContent);
    	}
    	if(LoginForm2.receiptRms.open()){
			
    		modelCode = LoginForm2.receiptRms.read();
    		LoginForm2.receiptRms.close();		
    	}
    	// modelCode stays null when receiptRms cannot be opened. "1" and "2" select indices 1
    	// and 2, and anything else, null included, selects 0.
    	if("1".equals(modelCode)){
    		printerModelIndex = 1;
    	}else{
    		if("2".equals(modelCode)){
    			printerModelIndex = 2;
    		}else{
    			printerModelIndex = 0;
    		}
    	}
    	PrintForm.printType = printType;
    	// Labels follow MainMenu2.langCode: 0 gives English, any other value Chinese.
    	if (MainMenu2.langCode == 0) {
	    	backCommand = new Command("Back", Command.BACK, 1);
	    	scanCommand = new Command("Scan & Print", Command.ITEM, 2);
	    	printCommand = new Command("Print", Command.ITEM, 2);
    	}else{
    		backCommand = new Command("返回", Command.BACK, 1);
	    	scanCommand = new Command("扫描 & 打印", Command.ITEM, 2);
	    	printCommand = new Command("打印", Command.ITEM, 2);
    	}
    	addCommand(printCommand);
    	addCommand(scanCommand);
        addCommand(backCommand);
        setCommandListener(this);
       
        // A print is tried as soon as the form is built; if a scan is pending, it only appends the
        // waiting message.
        sendPrint();

    }
    
    /**
     * Returns the last form built; when none exists, it makes one from the saved static job, and
     * that constructor also tries to print.
     */
    public static PrintForm getInstance()
    {
    	if (instance == null)
    	{
    		instance = new PrintForm(printType,jobTitle,jobContent,errorText,screenType,menuName,orderId,pageNumber);
    	}    		    		
    	return instance;
    }
    
    public final void commandAction(Command c, Displayable d)
    {
        if (c == backCommand) 
        {
        	// Puts "da" back to idle before leaving, so a pending scan no longer blocks later
        	// prints.
        	discoveryStore.open();
    		discoveryStore.clear();	
    		discoveryStore.write("-2");
    		discoveryStore.close();
        	
    		// Receipts return to a ReceiptForm with the uncut text; any other job reloads its
    		// report using screenType as type, menuName as date query and orderId as extra query.
    		if(jobTitle == "RECEIPT"){
    	 		ReceiptForm receipt = new ReceiptForm(rawContent,PrintForm.errorText,orderId,pageNumber);
    	 		Walix walix = Walix.getInstance();
    	 		Display.getDisplay(walix).setCurrent(receipt);
    	 		worker = new Thread(receipt);
    	 		worker.start();
    		}else{
    			 LoadingForm loading = new LoadingForm(screenType,menuName,orderId,jobTitle,pageNumber);
    	  		 Walix walix = Walix.getInstance();
    	   		 Display.getDisplay(walix).setCurrent(loading);
    	   		 worker = new Thread(loading);
    	   		 worker.start();
    		}
        }
        if(c == scanCommand)
        {
        	int scanState = -1;
        	
            // Writing "0" clears the "-1" flag that PrintModelForm sets after a model change and
            // that sendPrint() refuses to print on.
            LoginForm2.changeRms.open();
			LoginForm2.changeRms.clear();
			LoginForm2.changeRms.write("0");
			LoginForm2.changeRms.close();
			
        	if(discoveryStore.open()){

        		// A new scan starts only from the idle state; while one is pending this command
        		// does nothing more.
        		scanState = Integer.parseInt(discoveryStore.read());
        		discoveryStore.close();
        		if(scanState == -2)
        		{
        			discoveryStore.open();
		    		discoveryStore.clear();
		    		// Storing printType marks a scan as pending, which makes sendPrint() wait
		    		// instead of printing.
		    		discoveryStore.write(String.valueOf(PrintForm.printType));
		    		discoveryStore.close();
		        	try 
				    {	
			         	discoveryAgent = LocalDevice.getLocalDevice().getDiscoveryAgent();
		            	// GIAC asks for all generally discoverable devices; results go to the
		            	// BluetoothPrinterSearch listener, which is given this job's printType.
		            	discoveryAgent.startInquiry(DiscoveryAgent.GIAC, new BluetoothPrinterSearch(PrintForm.printType));
		            	append("--Scaning...\n");
					} catch (IOException e) 
					{
						// No scan runs, so the store goes back to idle and Scan or Print can be tried again.
						discoveryStore.open();
						discoveryStore.clear();
						discoveryStore.write("-2");
						discoveryStore.close();
						append("--Printer model Setup error cause Bluetooth IOException");
					}
        		}
        	}
        }
        if(c == printCommand){
        	sendPrint();
        }      
    }
    
    /**
     * Sends only when "da" reads "-2", printType is 2, "pr" holds a non-empty address and
     * changeRms is not "-1"; otherwise it appends a notice or does nothing. If "da" will not open,
     * nothing happens at all. The job is built as one string of control characters, job text and
     * trailing control characters, then written in a single call to channel 1 of the saved
     * address.
     */
    public final void sendPrint()
    {
    	int scanState = -1;
    	
    	if(discoveryStore.open()){

    		scanState = Integer.parseInt(discoveryStore.read());
    		discoveryStore.close();
    		if(scanState == -2)
    		{			
    			if(printerStore.open())
    			{
		    		// printerAddress keeps its previous value, "" at first, when "pr" cannot be
		    		// opened.
		    		printerAddress = printerStore.read();
		    		printerStore.close();
    			}
    			
    			switch (PrintForm.printType)
    			{
	    	        case -1:
	    	        	break;
	    	        case 0:
	    	        	break;
	    	        case 1:
	    	        	break;
	    	        case 2:
	    	        	if(printerAddress.length() == 0)
	    				{
	    					append("--No printer found, please use Scan & Print.\n");
	    				}
	    				else
	    				{
	    					String changeFlag = "";
	    					// changeFlag stays "" when the store will not open, which lets
	    					// printing go ahead.
	    					if(LoginForm2.changeRms.open())
	    					{
	    						changeFlag = LoginForm2.changeRms.read();
	    						LoginForm2.changeRms.close();
	    					}
	    					// "-1" comes from PrintModelForm after a model change and lasts until
	    					// Scan & Print rewrites the store.
	    					if(changeFlag.equals("-1"))
	    					{
	    						append("--Printer changed, please scaning..\n");
	    					}
	    					else
	    					{
	    						if(printerAddress.length() == 0)
	    						{
	    							append("--No printer found.\n");
	    						}
		    					else
		    					{
					    			append("--Printing...\n");  
					    			// Both start null so the finally block closes only what was
					    			// actually opened.
					    			StreamConnection connection = null;
	                                OutputStream out = null;
	    					        try 
	    					        {
	                                    // Channel 1 of the stored address, with authentication and
	                                    // encryption turned off.
	                                    connection = (StreamConnection) Connector.open("btspp://" + 
	                                    printerAddress + ":1;authenticate=false;encrypt=false;master=false");
	                                    out = connection.openOutputStream();
	                                    // Control bytes are cast to char and added to the same
	                                    // buffer as the text, so the whole job goes out in one
	                                    // write.
	                                    StringBuffer buffer = new StringBuffer();
	                                    byte[] command = new byte[3];
	                                    command[0] = 0x1b;
	                                    command[1] = 0x40;
	                                    buffer.append((char) command[0]);
	                                    buffer.append((char) command[1]);

	                                    command[0] = 0x1b;
	                                    command[1] = 0x52;
	                                    command[2] = 0x00;
	                                    buffer.append((char) command[0]);
	                                    buffer.append((char) command[1]);
	                                    buffer.append((char) command[2]);

	                                    command[0] = 0x1b;
	                                    command[1] = 0x21;
	                                    command[2] = 0x00;
	                                    buffer.append((char) command[0]);
	                                    buffer.append((char) command[1]);
	                                    buffer.append((char) command[2]);
	                                    
	                                    command[0] = 0x1d; // x1d
	                                    command[1] = 0x21; // x21
	                                    
	                                    // The third byte of this sequence follows the model: index
	                                    // 1 gives 0x02, index 2 gives 0x00, and anything else
	                                    // gives 0x01.
	                                    if(printerModelIndex == 1){
	                                    	command[2] = 0x02;
	                                    }else if(printerModelIndex == 2){
	                                    	command[2] = 0x00;
	                                    }else{
	                                    	command[2] = 0x01;
	                                    }
	                                    buffer.append((char) command[0]);
	                                    buffer.append((char) command[1]);
	                                    buffer.append((char) command[2]);
	                                    
	                                    buffer.append(jobContent);
	                                    
	                                    command[0] = 0x1B;
	                                    command[1] = 0x64;
	                                    command[2] = 0x02;
	                                    buffer.append((char) command[0]);
	                                    buffer.append((char) command[1]);
	                                    buffer.append((char) command[2]);

	                                    byte[] data = buffer.toString().getBytes();
	                                    out.write(data, 0, data.length);
	                                    out.flush();
	                                    
	                                    // Also closed in finally; errors from those second closes
	                                    // are ignored.
	                                    out.close();
	                                    connection.close();
	                                    
	                                    append("--Print command sent.\n");
	                                    
	                                } 
	    					        catch (IOException e) 
	                                {
	    					        	// A failed connect or write only adds a notice, so the
	    					        	// form stays open and Print can be tried again.
	    					        	System.out.println("IOException: " + e.getMessage());
	    					        	append("--Bluetooth IOException: " + e.getMessage() + "\n");
	                                } finally {
	                                	try {
	                                		if (out != null) {
	                                			out.close();
	                                		}
	                                		if (connection != null) {
	                                			connection.close();
	                                			
	                                		}
	                                	} catch (IOException e) {
	                                	 
	                                	}
	                                }
		    					}
	    					
	    					}
	    				}
	    	        	break;
			    	default:
	    			break;    	 
    	        }
    		}
    		else
    		{
    			// Any value other than "-2" means a scan is pending, so nothing is sent now.
    			append("--Still scaning, print will start\n  once a printer is found.\n");
    		}
    	} 
    }
}
