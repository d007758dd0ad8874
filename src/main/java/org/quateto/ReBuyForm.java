package org.quateto;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class ReBuyForm extends Form implements Runnable,
		CommandListener {

	private static Command backCommand = new Command("Back", Command.BACK, 0);
	private String accountNo = "";
	private String bookingNo = "";
	private String ticketNo = "";
	public static AdService adService = AdService.getInstance();

	private int returnMode = 1;
	private String errorMessage = "";

	public ReBuyForm(String title, String version, String accountNo,
			String bookingNo, String ticket, int flag) {
		super(title);
		append("Loading...");
		// The placeholder is removed at once; run appends it again when loading starts.
		this.deleteAll();
		this.accountNo = accountNo;
		this.bookingNo = bookingNo;
		this.ticketNo = ticket;
		this.returnMode = flag;
		addCommand(backCommand);
		setCommandListener(this);
	}

	/**
	 * Back is added but does nothing.
	 */
	public void commandAction(Command c, Displayable d) {
		

	}

	public void run() {
		append("Loading...");
		OrderHttpRequest buy = new OrderHttpRequest(
				12, bookingNo, accountNo, 1, ticketNo);
		buy.fetch();
		String quotation = buy.getOutput();

		// A quotation counts as valid only when all three markers are present; LIMIT also disables
		// ads and shows a notice.
		if ((quotation.indexOf("(CUTDATE)") > -1)
				&& (quotation.indexOf("DATE=") > -1)
				&& (quotation.indexOf("TOTAL=") > -1))
		{
			if (quotation.indexOf("(LIMIT)") > -1) {
				adService.play();
				new Thread(new ScanTimeoutTask(this)).start();
			}
		} else {
			if (quotation.indexOf("ReBuyError") > -1) {
				// 11 skips "ReBuyError" (10 characters) plus one separator character.
				errorMessage = quotation.substring(quotation
						.indexOf("ReBuyError") + 11);
				quotation = "";
			} else {
				// Anything that is neither valid nor a ReBuyError is shown as an empty receipt
				// with a newline-only message.
				errorMessage = quotation = "";
				errorMessage = errorMessage + "\n";
			}

		}

		System.out.println("--------m------------" + quotation
				+ "-----------m------------------");

		ReceiptCanvas screen = new ReceiptCanvas(quotation, errorMessage,"ReBuy", returnMode);

		// Show the form
		Walix walix = Walix.getInstance();
		Display display = Display.getDisplay(walix);
		display.setCurrent(screen);

	}// end method
}// end class
