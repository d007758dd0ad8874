package org.quateto;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Edits the payment and record of one bill, then rewrites its file and returns to BillDetailForm.
 */
public final class BillEditForm extends Form implements Runnable, CommandListener
{
    private TextField paymentField;
    private TextField creditField;
    /**
     * Static commands are replaced by each constructor, so commandAction compares against the
     * latest pair.
     */
    private static Command backCommand;
    private static Command saveCommand;
    private String customerId;
    private String listMode;
    private Thread worker;
    private int viewMode;
    private String filter;
    private String agentName;
    private String guestName;
    private String fileName;
    private String date;
    private String amount;
    private String payment;
    private String credit;
    private String record;
    private String agentLabel;
    private String guestLabel;
    private String accountLabel;
    private String dateLabel;
    private String amountLabel;
    private String paymentLabel;
    private String recordLabel;
    private String viewLabel;
    private String reviseMessage;
    private String extraInfo = "";
    private int sessionMode = 0;

    public BillEditForm(String customerId, String agentName, String guestName,
            String fileName, String date, String amount, String payment,
            String credit, String record, String filter, String title,
            int viewMode, String listMode, String extraInfo, int sessionMode)
    {
        super(title);
        this.customerId = customerId;
        this.agentName = agentName;
        this.guestName = guestName;
        this.fileName = fileName;
        this.date = date;
        this.amount = amount;
        this.payment = payment;
        this.credit = credit;
        this.record = record;
        this.filter = filter;
        this.extraInfo = extraInfo;
        this.sessionMode = sessionMode;
        
        // langCode 0 gives English labels; any other value gives Chinese.
        if(MainMenu2.langCode==0){
         
		backCommand = new Command("BACK", Command.BACK, 1);
		saveCommand = new Command("SAVE", Command.OK, 1);
		agentLabel="Agent:  ";
		guestLabel="\nGuest:   ";
		accountLabel="\nAccount:";
		dateLabel="\nDate:  ";
		amountLabel="\nAmount:";
		paymentLabel="\nPayment:";
		recordLabel="\nRecord: ";
		viewLabel = "View Bill";
		reviseMessage="Revised Success!";
		}else{
		backCommand = new Command("后退", Command.BACK, 1);
		saveCommand = new Command("保存", Command.OK, 1);
		agentLabel="代理人: ";
		guestLabel="\n客  户: ";
		accountLabel="\n账单号: ";
		dateLabel="\n日  期: ";
		amountLabel="\n金  额: ";
		paymentLabel="到 帐:";
		recordLabel="记 录:";
		viewLabel = "查看账单";
		reviseMessage="修改成功!";
		}
	
		this.viewMode = viewMode;
		this.listMode = listMode;
		// viewMode 2 shows only the filter text, without edit fields or Save.
		if (this.viewMode == 2)
		{
		    this.append(this.filter);
		}
		else
		{   
			// fileName must contain ".TXT", or substring(0,-1) throws; "A12.TXT" shows account
			// "A12".
			String info = agentLabel + this.agentName + guestLabel + this.guestName
					+ accountLabel + this.fileName.substring(0, this.fileName.indexOf(".TXT")) + dateLabel
					+ this.date + amountLabel + this.amount;
	
			// Payment is limited to 15 characters, record to 30.
			this.paymentField = new TextField(paymentLabel, null, 15, TextField.ANY);
			this.paymentField.setString(this.payment);
			this.creditField = new TextField(recordLabel, null, 30, TextField.ANY);
			this.creditField.setString(this.record);
			this.append(info);
			this.append(this.paymentField);
			this.append(this.creditField);
			this.addCommand(saveCommand);
		}
		this.addCommand(backCommand);
	    this.setCommandListener(this);
    }

    public final void run()
    {
	
    }

    public final void commandAction(Command cmd, Displayable d)
    {
        if (cmd == backCommand)
        {
            BillDetailForm instance;
            // == compares references; only the literal "AllID" keeps the all-ID list mode.
            if (this.listMode == "AllID")
            {
                instance = new BillDetailForm(this.customerId,
                        this.agentName, this.guestName, this.fileName,
                        this.date, this.amount, this.payment, this.credit,
                        this.record, this.filter, "AllID", this.viewLabel, this.extraInfo, this.sessionMode);
            }
            else
            {
                instance = new BillDetailForm(this.customerId,
                        this.agentName, this.guestName, this.fileName,
                        this.date, this.amount, this.payment, this.credit,
                        this.record, this.filter, "", this.viewLabel, this.extraInfo, this.sessionMode);
                }
	        javax.microedition.midlet.MIDlet midletInstance = Walix.getInstance();
	        javax.microedition.lcdui.Display display = javax.microedition.lcdui.Display.getDisplay(midletInstance);
	        display.setCurrent(instance);
		this.worker = new Thread(instance);
		this.worker.start();
        }
        else if (cmd == saveCommand)
        {
            // The amount must contain '.' and fit in an int of cents, or parsing throws; a payment
            // that does not parse is refused with an alert.
            String pay = this.paymentField.getString();
            String amountTemp = this.amount;
            String oripayment=pay;
            String cre = "";
            int Money = 0;
            int Pay = 0;
            int creMoney = 0;
            int creCent = 0;
            
            // normalise the payment to exactly two decimals
            if(pay.indexOf('.')==-1){
                // "12" becomes "12.00", "12." becomes "12.00", "12.5" becomes "12.50".
                pay = pay + ".00";
            }else if(pay.substring(pay.indexOf('.')+1).length()==0){
                pay = pay + "00";
            }else if(pay.substring(pay.indexOf('.')+1).length()==1){
                pay = pay + "0";
            }else if(pay.substring(pay.indexOf('.')+1).length()==2){
                pay = pay;
            }else{
                if(pay.substring(pay.indexOf('.')+1).length()>2){
                    // Extra decimals are cut off, not rounded: "12.345" becomes "12.34".
                    pay=pay.substring(0,pay.indexOf('.')+3);
                }
            }
            // compare amounts in cents
            amountTemp=amountTemp.substring(0,amountTemp.indexOf('.'))+amountTemp.substring(amountTemp.indexOf('.')+1);
            // Dropping the dot gives cents: "12.50" becomes 1250.
            pay=pay.substring(0,pay.indexOf('.'))+pay.substring(pay.indexOf('.')+1);
            Money = Integer.parseInt(amountTemp);
            try
            {
                Pay = Integer.parseInt(pay);
            }
            catch (NumberFormatException e)
            {
                // A payment that is not a number is refused, and the form stays for a correction.
                javax.microedition.lcdui.Display.getDisplay(Walix.getInstance()).setCurrent(
                        new Alert("Error!", paymentLabel.trim() + " " + oripayment, null, AlertType.ERROR), this);
                return;
            }
            creMoney = Math.abs(Money-Pay)/100;
            creCent = Math.abs(Money-Pay)%100;
            // Credit is amount minus payment, with "-" when overpaid: amount 10.00 and payment
            // 12.5 give 1000 - 1250 = -250, shown as "-2.50".
            cre = (Money < Pay ? "-" : "") + String.valueOf(creMoney)+"."+(creCent < 10 ? "0" : "")+String.valueOf(creCent);
            String recom = this.creditField.getString();
            // The rewritten file stores the payment as typed, not the normalised value.
            String modifiedLine = "Agent: " + this.agentName + "\nGuest: " + this.guestName
                    + "\nAccount: " + this.fileName + "\nDate: " + this.date
                    + "\nAmount: " + this.amount + "\nPayment: " + oripayment
                    + "\nCredit: " + cre + "\nRecord: " + recom
                    + "\n#############\n" + this.filter;
            // The write task deletes the old file first, then writes the new one.
            Thread writeTask = new Thread(new FileWriteTask(this, modifiedLine));
            writeTask.start();
         
            // The detail screen is shown with the new values before the file thread finishes.
            BillDetailForm instance;
            if (this.listMode == "AllID")
            {
                instance = new BillDetailForm(this.customerId,
                    this.agentName, this.guestName, this.fileName,
                    this.date, this.amount, oripayment, cre,
                    recom, this.filter, "AllID", this.reviseMessage, this.extraInfo, this.sessionMode);
            }
            else
            {
                instance = new BillDetailForm(this.customerId,
                    this.agentName, this.guestName, this.fileName,
                    this.date, this.amount, oripayment, cre,
                    recom, this.filter, "", this.reviseMessage, this.extraInfo, this.sessionMode);
            }
            
            javax.microedition.midlet.MIDlet midletInstance = Walix.getInstance();
            javax.microedition.lcdui.Display display = javax.microedition.lcdui.Display.getDisplay(midletInstance);
            display.setCurrent(instance);
            this.worker = new Thread(instance);
            this.worker.start();
        }
    }

	/**
	 * Static accessors for the file tasks.
	 */
	static String getCustomerId(BillEditForm mainForm) {
		return mainForm.customerId;
	}

	static String getFileName(BillEditForm mainForm) {
		return mainForm.fileName;
	}
}
