/*
 * Shows one stored bill either as plain receipt text or as an editable form, and on Save
 * recomputes the credit and rewrites the bill file. The constructor picks labels and the two
 * commands by MainMenu2.langCode. With viewMode 2 only the receipt and Back appear; otherwise the
 * header, the payment and record fields and Save appear. Back and Save both build a BillDetailForm
 * that carries the folder, list mode, order mode and page number back unchanged, and run it on a
 * new thread; Save also passes the new payment, credit and record. The two static accessors expose
 * the private folder path and file name to other code in the package.
 */
package org.quateto;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class BillEditForm extends Form implements Runnable, CommandListener
{
    private TextField paymentField;
    private TextField recordField;
    /**
     * Both commands are static and rebuilt by each constructor, so their labels follow the
     * language in force when the latest form was made.
     */
    private static Command backCommand;
    private static Command saveCommand;
    private String folderPath;
    private String listMode;
    private Thread worker;
    private int viewMode;
    private String receipt;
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
    /**
     * orderMode and pageNumber are not used here; they are only handed back to BillDetailForm.
     */
    private String orderMode = "";
    private int pageNumber = 0;

    public BillEditForm(String folderPath, String agentName, String guestName,
            String fileName, String date, String amount, String payment,
            String credit, String record, String receipt, String title,
            int viewMode, String listMode, String orderMode, int pageNumber)
    {
        super(title);
        this.folderPath = folderPath;
        this.agentName = agentName;
        this.guestName = guestName;
        this.fileName = fileName;
        this.date = date;
        this.amount = amount;
        this.payment = payment;
        this.credit = credit;
        this.record = record;
        this.receipt = receipt;
        this.orderMode = orderMode;
        this.pageNumber = pageNumber;
        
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
		// viewMode 2 shows only the receipt text, without edit fields or Save.
		if (this.viewMode == 2)
		{
		    this.append(this.receipt);
		}
		else
		{   
			// The file name must contain ".TXT", and the account shown is the part before it, so
			// "A17.TXT" shows as "A17"; a name without ".TXT" makes substring throw.
			String info = agentLabel + this.agentName + guestLabel + this.guestName
					+ accountLabel + this.fileName.substring(0, this.fileName.indexOf(".TXT")) + dateLabel
					+ this.date + amountLabel + this.amount;
	
			// Payment is capped at 15 characters and record at 30; MIDP's setString throws
			// IllegalArgumentException when the stored text is longer than the cap.
			this.paymentField = new TextField(paymentLabel, null, 15, TextField.ANY);
			this.paymentField.setString(this.payment);
			this.recordField = new TextField(recordLabel, null, 30, TextField.ANY);
			this.recordField.setString(this.record);
			this.append(info);
			this.append(this.paymentField);
			this.append(this.recordField);
			this.addCommand(saveCommand);
		}
		this.addCommand(backCommand);
	    this.setCommandListener(this);
    }

    /**
     * Does nothing: the constructor already builds the whole form, so starting this as a thread
     * has no effect.
     */
    public final void run()
    {
	
    }

    public final void commandAction(Command cmd, Displayable d)
    {
        if (cmd == backCommand)
        {
            BillDetailForm detailForm;
            // listMode is compared by identity, so only the same interned "AllID" literal keeps
            // the all-IDs mode; any other value is passed on as "".
            if (this.listMode == "AllID")
            {
                detailForm = new BillDetailForm(this.folderPath,
                        this.agentName, this.guestName, this.fileName,
                        this.date, this.amount, this.payment, this.credit,
                        this.record, this.receipt, "AllID", this.viewLabel, this.orderMode, this.pageNumber);
            }
            else
            {
                detailForm = new BillDetailForm(this.folderPath,
                        this.agentName, this.guestName, this.fileName,
                        this.date, this.amount, this.payment, this.credit,
                        this.record, this.receipt, "", this.viewLabel, this.orderMode, this.pageNumber);
                }
	        javax.microedition.midlet.MIDlet midletInstance = Walix.getInstance();
	        javax.microedition.lcdui.Display display = javax.microedition.lcdui.Display.getDisplay(midletInstance);
	        display.setCurrent(detailForm);
		// The detail form's run is started on a new thread, and worker keeps only the latest one.
		this.worker = new Thread(detailForm);
		this.worker.start();
        }
        else if (cmd == saveCommand)
        {
            // The amount must contain '.' and fit in an int of cents, or parsing throws; a payment
            // that does not parse is refused with an alert.
            String paymentText = this.paymentField.getString();
            String amountText = this.amount;
            String typedPayment=paymentText;
            String newCredit = "";
            int amountCents = 0;
            int paymentCents = 0;
            int creditUnits = 0;
            int creditCents = 0;
            
            // normalise the payment to exactly two decimals
            if(paymentText.indexOf('.')==-1){
                // Examples: "12" becomes "12.00", "12." becomes "12.00", "12.5" becomes "12.50",
                // and "12.345" is cut to "12.34" without rounding.
                paymentText = paymentText + ".00";
            }else if(paymentText.substring(paymentText.indexOf('.')+1).length()==0){
                paymentText = paymentText + "00";
            }else if(paymentText.substring(paymentText.indexOf('.')+1).length()==1){
                paymentText = paymentText + "0";
            }else if(paymentText.substring(paymentText.indexOf('.')+1).length()==2){
                paymentText = paymentText;
            }else{
                if(paymentText.substring(paymentText.indexOf('.')+1).length()>2){
                    paymentText=paymentText.substring(0,paymentText.indexOf('.')+3);
                }
            }
            // compare amounts in cents
            amountText=amountText.substring(0,amountText.indexOf('.'))+amountText.substring(amountText.indexOf('.')+1);
            // Dropping the point reads two-decimal text as cents, e.g. "12.50" becomes "1250". The
            // stored amount is not normalised, so it must already hold two decimals.
            paymentText=paymentText.substring(0,paymentText.indexOf('.'))+paymentText.substring(paymentText.indexOf('.')+1);
            amountCents = Integer.parseInt(amountText);
            try
            {
                paymentCents = Integer.parseInt(paymentText);
            }
            catch (NumberFormatException e)
            {
                // A payment that is not a number is refused, and the form stays for a correction.
                javax.microedition.lcdui.Display.getDisplay(Walix.getInstance()).setCurrent(
                        new Alert("Error!", paymentLabel.trim() + " " + typedPayment, null, AlertType.ERROR), this);
                return;
            }
            // The credit is split into whole units and cents from the absolute difference. For
            // example, amount 100.00 (10000) and payment 12.50 (1250) differ by 8750, which gives
            // 87 and 50, so "87.50".
            creditUnits = Math.abs(amountCents-paymentCents)/100;
            creditCents = Math.abs(amountCents-paymentCents)%100;
            // A payment above the amount adds a minus sign, e.g. payment 150.05 against 100.00
            // gives "-50.05". Cents below 10 get a leading zero, so 5 shows as "05".
            newCredit = (amountCents < paymentCents ? "-" : "") + String.valueOf(creditUnits)+"."+(creditCents < 10 ? "0" : "")+String.valueOf(creditCents);
            String newRecord = this.recordField.getString();
            // The file keeps the payment exactly as typed and the full file name with ".TXT"; the
            // receipt text follows a line of hashes.
            String fileContent = "Agent: " + this.agentName + "\nGuest: " + this.guestName
                    + "\nAccount: " + this.fileName + "\nDate: " + this.date
                    + "\nAmount: " + this.amount + "\nPayment: " + typedPayment
                    + "\nCredit: " + newCredit + "\nRecord: " + newRecord
                    + "\n#############\n" + this.receipt;
            // The write task deletes the old file first, then writes the new one.
            Thread writeTask = new Thread(new FileWriteTask(this, fileContent));
            writeTask.start();
         
            // The detail screen is shown with the new values before the file thread finishes.
            BillDetailForm detailForm;
            if (this.listMode == "AllID")
            {
                // On Save the detail form's title is reviseMessage instead of viewLabel, and it
                // shows the typed payment rather than the normalised one.
                detailForm = new BillDetailForm(this.folderPath,
                    this.agentName, this.guestName, this.fileName,
                    this.date, this.amount, typedPayment, newCredit,
                    newRecord, this.receipt, "AllID", this.reviseMessage, this.orderMode, this.pageNumber);
            }
            else
            {
                detailForm = new BillDetailForm(this.folderPath,
                    this.agentName, this.guestName, this.fileName,
                    this.date, this.amount, typedPayment, newCredit,
                    newRecord, this.receipt, "", this.reviseMessage, this.orderMode, this.pageNumber);
            }
            
            javax.microedition.midlet.MIDlet midletInstance = Walix.getInstance();
            javax.microedition.lcdui.Display display = javax.microedition.lcdui.Display.getDisplay(midletInstance);
            display.setCurrent(detailForm);
            this.worker = new Thread(detailForm);
            this.worker.start();
        }
    }

	/**
	 * Gives package-level read access to the private folder path and file name, for code that
	 * holds only the form.
	 */
	static String getFolderPath(BillEditForm form) {
		return form.folderPath;
	}

	static String getFileName(BillEditForm form) {
		return form.fileName;
	}
}
