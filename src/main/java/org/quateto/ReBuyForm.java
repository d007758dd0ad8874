/*
 * Re-submits a stored receipt to the server and shows the reply, or the error it carries, on a
 * ReceiptCanvas. The constructor only keeps the request fields. run, on a worker thread, sends
 * request type 12 with the draw dates, receipt date and receipt number, then replaces the display.
 */
package org.quateto;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class ReBuyForm extends Form implements Runnable,
		CommandListener {

	private static Command backCommand = new Command("Back", Command.BACK, 0);
	private String receiptDate = "";
	private String drawDates = "";
	private String receiptNo = "";
	public static AdService adService = AdService.getInstance();

	private int pageNumber = 1;
	private String errorMessage = "";

	public ReBuyForm(String title, String receiptText, String receiptDate,
			String drawDates, String receiptNo, int pageNumber) {
		super(title);
		// The placeholder is appended and removed at once, so the form starts empty until run
		// appends its own.
		append("Loading...");
		this.deleteAll();
		this.receiptDate = receiptDate;
		this.drawDates = drawDates;
		this.receiptNo = receiptNo;
		this.pageNumber = pageNumber;
		addCommand(backCommand);
		setCommandListener(this);
	}

	public void commandAction(Command c, Displayable d) {
		

	}

	public void run() {
		append("Loading...");
		OrderHttpRequest buy = new OrderHttpRequest(
				12, drawDates, receiptDate, 1, receiptNo);
		buy.fetch();
		String receipt = buy.getOutput();

		// A reply counts as a receipt only when all three markers are present; LIMIT also plays the
		// tune for up to 5 s.
		if ((receipt.indexOf("(CUTDATE)") > -1)
				&& (receipt.indexOf("DATE=") > -1)
				&& (receipt.indexOf("TOTAL=") > -1))
		{
			if (receipt.indexOf("(LIMIT)") > -1) {
				adService.play();
				new Thread(new ScanTimeoutTask(this)).start();
			}
		} else {
			if (receipt.indexOf("ReBuyError") > -1) {
				// "ReBuyError" has ten characters, so +11 also skips the character after it:
				// "ReBuyError:Sold out" gives "Sold out".
				errorMessage = receipt.substring(receipt
						.indexOf("ReBuyError") + 11);
				receipt = "";
			} else {
				// Any other reply yields an empty receipt and an error message of a single
				// newline.
				errorMessage = receipt = "";
				errorMessage = errorMessage + "\n";
			}

		}

		System.out.println("--------m------------" + receipt
				+ "-----------m------------------");

		ReceiptCanvas screen = new ReceiptCanvas(receipt, errorMessage,"ReBuy", pageNumber);

		// Show the form
		Walix walix = Walix.getInstance();
		Display display = Display.getDisplay(walix);
		display.setCurrent(screen);

	}// end method
}// end class
