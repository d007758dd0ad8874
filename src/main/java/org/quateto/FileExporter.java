/*
 * Saves one bill as a text file on the memory card, then hands the same data to a BillDetailForm
 * for display. The constructor only copies its arguments and picks the status text; the file work
 * happens in run(). run() makes the root folder if it is missing and calls writeFile(true) for the
 * guest folder. It then passes this object with makeFolder false to an AdToggleTask on a new
 * thread. Because the file path is cardRoot + guestName + "/" + accountNo, both names must be
 * usable as path segments.
 */
package org.quateto;

import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Display;

/**
 * Writes a bill file under cardRoot/guestName/accountNo and then shows it in a BillDetailForm.
 */
public final class FileExporter implements Runnable {
	private Thread worker;
	private String receipt = null;
	private String statusMessage;
	private LoginConfig storage = new LoginConfig();
	private String agentName;
	private String guestName;
	private String accountNo;
	private String date;
	private String amount;
	private String payment;
	private String credit;
	private String record;
	private int pageNumber;
	private String orderMode = "";

	public FileExporter(String receipt, String agent, String guest,
			String account, String date, String amount, String payment,
			String credit, String record, String orderMode, int pageNumber) {

		this.receipt = receipt;
		agentName = agent;
		guestName = guest;
		accountNo = account;
		this.date = date;
		this.amount = amount;
		this.payment = payment;
		this.credit = credit;
		this.record = record;
		this.orderMode = orderMode;
		this.pageNumber = pageNumber;

		// Any langCode other than 0 selects the Chinese text; the message is later passed to
		// BillDetailForm as its status line.
		if (MainMenu2.langCode == 0) {
			statusMessage = "SAVE SUCCESS !";
		} else {
			statusMessage = "保存成功！";
		}
	}

	/**
	 * Runs on a fresh thread so the caller does not wait; the thread reference is not kept, so
	 * nothing can join it later.
	 */
	private void runAsync(boolean makeFolder) {
		Thread t = new Thread(new AdToggleTask(this, makeFolder));
		t.start();
	}

	final void writeFile(boolean makeFolder) {
		try {
			// Folder mode ends here, so it never writes the file or changes the screen.
			if (makeFolder) {
				FileConnection fc = (FileConnection) Connector
						.open(LoginConfig.cardRoot + guestName + "/");
				if (!fc.exists())
					fc.mkdir();
				fc.close();
				return;
			}
			FileConnection fc = (FileConnection) Connector.open(LoginConfig.cardRoot
					+ guestName + "/" + accountNo);
			// create() throws if the file already exists, which lands in the catch below, so a
			// repeated accountNo for the same guest writes nothing and shows no form.
			fc.create();
			// Labeled header lines come first, then a row of # as a divider, then the receipt
			// text; for agent A and guest G the file starts "Agent: A\nGuest: G\n".
			String fileContent = "Agent: " + agentName
					+ "\nGuest: " + guestName + "\nAccount: " + accountNo + "\n"
					+ "Date: " + date + "\nAmount: " + amount + "\nPayment: "
					+ payment + "\nCredit: " + credit + "\nRecord: " + record
					+ "\n#############\n" + receipt;

			// getBytes() uses the platform default encoding, so how non-ASCII receipt text is
			// stored depends on the device.
			byte content[] = fileContent.getBytes();
			OutputStream os = fc.openOutputStream();
			os.write(content, 0, content.length);
			os.close();
			fc.close();

			// The folder path, not the file path, goes to the form, with an empty string between
			// receipt and the status message.
			BillDetailForm bill = new BillDetailForm(LoginConfig.cardRoot + guestName
					+ "/", agentName, guestName, accountNo, date, amount,
					payment, credit, record, receipt, "", statusMessage,
					orderMode, pageNumber);

			Walix walix = Walix.getInstance();
			Display.getDisplay(walix).setCurrent(bill);
			worker = new Thread(bill);
			worker.start();
		} catch (Exception e) {
			return;
		}
	}

	public final void run() {
	
		try {
			// The root folder is made only when missing. Any error is ignored and the write goes on.
			FileConnection fc = (FileConnection) Connector
					.open(LoginConfig.cardRoot);
			if (!fc.exists())
				fc.mkdir();
			fc.close();
		} catch (Exception e) {
			// go on writing
		}
		// The guest folder is made here first, so the file write that follows finds it.
		writeFile(true);
		runAsync(false);
	}
	

}
