/*
 * Shows one saved bill as a read-only text block and routes the user to the next screen. The
 * constructor stores the bill fields, reloads the setting record, and builds labels and commands
 * in English when MainMenu2.langCode is 0 and in Chinese otherwise. run must then be called,
 * usually on a worker thread, to append the text. commandAction can reopen the directory browser,
 * hand the bill to a BillEditForm in revise or archive mode, or return to an order entry screen
 * chosen by order type, zcValue and receipt.
 */
package org.quateto;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

// shows the details of a single bill
public final class BillDetailForm extends Form implements Runnable,
		CommandListener {
	/**
	 * The commands are static and recreated by every constructor, so commandAction compares
	 * against those of the most recently built form.
	 */
	private static Command backCommand;
	private static Command allBillCommand;
	private static Command reviseCommand;
	private static Command archiveCommand;

	/**
	 * Folder, list mode, order mode and page number are passed on unchanged, so DirectoryBrowser
	 * and BillEditForm receive the same listing page this form came from.
	 */
	private String folderPath;
	private String listMode;
	private Thread worker;
	private String agentName;
	private String guestName;
	private String fileName;
	private String date;
	private String amount;
	private String payment;
	private String credit;
	private String record;
	private String receipt;

	private String agentLabel;
	private String guestLabel;
	private String accountLabel;
	private String dateLabel;
	private String amountLabel;
	private String paymentLabel;
	private String creditLabel;
	private String recordLabel;
	private String reviseLabel;

	private String archiveLabel;
	private String orderMode;
	private int pageNumber;

	public BillDetailForm(String folderPath, String agentName,
			String guestName, String fileName, String date, String amount,
			String payment, String credit, String record, String receipt,
			String listMode, String listTitle, String orderMode, int pageNumber) {

		super(listTitle);
		this.folderPath = folderPath;
		this.receipt = receipt;
		this.agentName = agentName;
		this.guestName = guestName;
		this.fileName = fileName;
		this.date = date;
		this.amount = amount;
		this.payment = payment;
		this.credit = credit;
		this.record = record;
		this.listMode = listMode;
		this.pageNumber = pageNumber;
		this.orderMode = orderMode;

		// The setting record is read and closed only when it opens. The value returned by read is
		// not kept here, and commandAction later branches on MainMenu2.zcValue.
		if (MainMenu2.zcSetting.open()) {
			MainMenu2.zcSetting.read();
			MainMenu2.zcSetting.close();
		}

		if (MainMenu2.langCode == 0) {
			backCommand = new Command("Back", Command.BACK, 1);
			allBillCommand = new Command("All Bill", Command.OK, 1);
			// Revise and archive both use Command.EXIT only as a type hint for placement, and
			// commandAction tells them apart by identity.
			reviseCommand = new Command("Revised record", Command.EXIT, 1);
			archiveCommand = new Command("File records", Command.EXIT, 1);

			agentLabel = "Agent:  ";
			guestLabel = "\nGuest:  ";
			amountLabel = "\nAmount:";
			dateLabel = "\nDate:  ";
			accountLabel = "\nAccount:";
			paymentLabel = "\nPayment:";
			creditLabel = "\nCredit: ";
			recordLabel = "\nRecord: ";

			reviseLabel = "Revised record";
			archiveLabel = "File records";
		} else {
			backCommand = new Command("返回", Command.BACK, 1);
			allBillCommand = new Command("所有账单", Command.OK, 1);
			reviseCommand = new Command("修改记录", Command.EXIT, 1);
			archiveCommand = new Command("档案记录", Command.EXIT, 1);

			agentLabel = "代理人: ";
			guestLabel = "\n客  户: ";
			accountLabel = "\n账单号: ";
			dateLabel = "\n日  期: ";
			amountLabel = "\n金  额: ";
			paymentLabel = "\n到  帐: ";
			creditLabel = "\n欠  帐: ";
			recordLabel = "\n记  录: ";
			reviseLabel = "修改记录";
			archiveLabel = "档案记录";
		}

		addCommand(reviseCommand);
		addCommand(archiveCommand);

		// listMode is compared with ==, so only a caller passing the same "AllID" literal hides
		// the All Bill command. From that list, Back already returns to the listing.
		if (this.listMode != "AllID") {
			addCommand(allBillCommand);
		}
		addCommand(backCommand);

		// bill detail screen
		setCommandListener(this);
	} // end constructor

	/**
	 * Appends all fields as one string, with each label after the first starting with a newline.
	 * fileName must contain ".TXT": for "B0012.TXT" the account line shows "B0012", while a name
	 * without it gives indexOf -1 and substring throws StringIndexOutOfBoundsException.
	 */
	public final void run()
	{

		append(agentLabel + agentName + guestLabel + guestName + accountLabel
				+ fileName.substring(0, fileName.indexOf(".TXT")) + dateLabel
				+ date + amountLabel + amount + paymentLabel + payment
				+ creditLabel + credit + recordLabel + record);
	} // end method

	public final void commandAction(Command c, Displayable d) {
		if (c == backCommand) {
			// From an AllID list, Back reopens the single-file browser at the saved page on a new
			// thread.
			if (this.listMode == "AllID") {
				DirectoryBrowser directoryBrowser = new DirectoryBrowser(
						this.folderPath, "Single", this.orderMode, pageNumber);
				worker = new Thread(directoryBrowser);
				worker.start();

			} else {
				// Otherwise Back returns to order entry. FreeOrder opens OrderScreen. Any other
				// order mode uses a screen picked by LoginTask.orderType (505 or 503, while any
				// other type does nothing) and by MainMenu2.zcValue (1, 2 or anything else).
				if ("FreeOrder".equals(orderMode)) {
					OrderScreen orderScreen = new OrderScreen();

					Walix walix = Walix.getInstance();
					Display display = Display.getDisplay(walix);
					display.setCurrent(orderScreen);
				} else {
					if (LoginTask.orderType.equals("505")) {
						if (MainMenu2.zcValue.equals("1")) {
							// An empty literal receipt reuses the existing screen instance; any
							// other receipt builds a new one first so it is recreated.
							if (receipt == "") {
								EntryCanvas.getInstance();
								EntryCanvas.getInstance().show();

							} else {

								new EntryCanvas();
								EntryCanvas.getInstance().show();
							}
						} else {

							if (MainMenu2.zcValue.equals("2")) {
								if (receipt == "") {
									BuyScreen2.getInstance();
									BuyScreen2.getInstance().show();

								} else {

									new BuyScreen2();
									BuyScreen2.getInstance().show();
								}
							} else {
								if (receipt == "") {
									BettingCanvas.getInstance();
									BettingCanvas.getInstance().show();

								} else {

									new BettingCanvas();
									BettingCanvas.getInstance().show();
								}
							}
						}

					} else {
						// The 503 branch mirrors 505, with ListForm, BuyScreen and RateCalcCanvas
						// in place of EntryCanvas, BuyScreen2 and BettingCanvas.
						if (LoginTask.orderType.equals("503")) {
							if (MainMenu2.zcValue.equals("1")) {
								if (receipt == "") {
									ListForm.getInstance();

									ListForm.getInstance().show();
								} else {
									new ListForm();
									ListForm.getInstance().show();
								}
							} else {
								if (MainMenu2.zcValue.equals("2")) {
									if (receipt == "") {
										BuyScreen.getInstance();

										BuyScreen.getInstance().show();
									} else {
										new BuyScreen();

										BuyScreen.getInstance().show();
									}
								} else {
									if (receipt == "") {
										RateCalcCanvas.getInstance();

										RateCalcCanvas.getInstance().show();
									} else {
										new RateCalcCanvas();

										RateCalcCanvas.getInstance().show();
									}
								}
							}
						}
					}
				}
			}
		} else {
			// All Bill opens the same browser that Back opens from an AllID list.
			if (c == allBillCommand) {
				DirectoryBrowser directoryBrowser = new DirectoryBrowser(
						this.folderPath, "Single", this.orderMode, pageNumber);
				worker = new Thread(directoryBrowser);
				worker.start();
			} else {

				if (c == reviseCommand) {
					// Mode 3 builds the edit form with the revise label, and the list mode is
					// forwarded as "AllID" or as an empty string.
					BillEditForm revise = null;
					if (this.listMode == "AllID") {
						revise = new BillEditForm(this.folderPath,
								this.agentName, this.guestName, this.fileName,
								this.date, amount, payment, credit, record,
								receipt, reviseLabel, 3, "AllID", this.orderMode,
								pageNumber);
					} else {
						revise = new BillEditForm(this.folderPath,
								this.agentName, this.guestName, this.fileName,
								this.date, amount, payment, credit, record,
								receipt, reviseLabel, 3, "", this.orderMode,
								pageNumber);
					}

					// The form is made current before its thread starts, so it is already on
					// screen while its run method executes.
					Walix walix = Walix.getInstance();
					Display display = Display.getDisplay(walix);
					display.setCurrent(revise);
					worker = new Thread(revise);
					worker.start();
				} else {
					if (c == archiveCommand) {
						// Archive uses the same arguments as revise except for its label and mode
						// 2.
						BillEditForm archive = null;
						if (this.listMode == "AllID") {
							archive = new BillEditForm(this.folderPath,
									this.agentName, this.guestName,
									this.fileName, this.date, amount, payment,
									credit, record, receipt, archiveLabel, 2,
									"AllID", this.orderMode, pageNumber);
						} else {
							archive = new BillEditForm(this.folderPath,
									this.agentName, this.guestName,
									this.fileName, this.date, amount, payment,
									credit, record, receipt, archiveLabel, 2, "",
									this.orderMode, pageNumber);
						}

						Walix walix = Walix.getInstance();
						Display display = Display.getDisplay(walix);
						display.setCurrent(archive);
						worker = new Thread(archive);
						worker.start();
					}
				}
			}
		}

	}// end method
}// end class
