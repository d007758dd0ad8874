/*
 * Shows a placeholder screen that, once run on a thread, builds a ReceiptPageCanvas from its
 * constructor arguments, makes the canvas current and starts it on its own thread. Its Back
 * command uses the type code to choose a destination: the History, Result or Total Order
 * HistoryTask, MainMenu2, or OrderScreen. For other codes it picks one of three entry screens by
 * the mode string read from MainMenu2.zcSetting.
 */
package org.quateto;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class LoadingForm extends Form implements Runnable, CommandListener {

	private Thread worker;
	private static Command backCommand = new Command("Back", Command.BACK, 1);
	private int type;
	private String dateQuery;
	private String extraQuery;
	private String formTitle;
	private int pageNumber;
	/**
	 * Static, so every LoadingForm shares one value and each new constructor overwrites it.
	 */
	private static String modeValue = "";

	public LoadingForm(int type, String dateQuery, String extraQuery,
			String formTitle, int pageNumber) {
		super(formTitle);

		this.type = type;
		this.dateQuery = dateQuery;
		this.extraQuery = extraQuery;
		this.formTitle = formTitle;
		this.pageNumber = pageNumber;
		// Reset before reading, so a store that will not open leaves "" and the fallback screen
		// rather than a value left by an earlier form.
		this.modeValue = "";

		if (MainMenu2.zcSetting.open()) {
			this.modeValue = MainMenu2.zcSetting.read();
			MainMenu2.zcSetting.close();
		}

		addCommand(backCommand);
		setCommandListener(this);
	}

	public final void run() {
		// The text is appended, but the canvas made current next replaces this form on screen.
		append("Loading...");

		ReceiptPageCanvas reportCanvas = new ReceiptPageCanvas(type, dateQuery,
				extraQuery, formTitle, pageNumber);
		Walix walix = Walix.getInstance();
		Display.getDisplay(walix).setCurrent(reportCanvas);
		worker = new Thread(reportCanvas);
		worker.start();
	}

	public final void commandAction(Command c, Displayable d) {
		if (c == backCommand) {

			if (type == 4 || type == 7 || type == 23) {
				HistoryTask menu = new HistoryTask("History");
				worker = new Thread(menu);
				worker.start();
			} else if (type == 1) {
				HistoryTask menu = new HistoryTask("Result");
				worker = new Thread(menu);
				worker.start();
			} else if (type == 2 || type == 10 || type == 22) {
				HistoryTask menu = new HistoryTask("Total Order");
				worker = new Thread(menu);
				worker.start();
			} else if (type == 6) {
				MainMenu2 mainMenu = new MainMenu2();
				Walix walix = Walix.getInstance();
				Display.getDisplay(walix).setCurrent(mainMenu);
				worker = new Thread(mainMenu);
				worker.start();
			} else if (type == 55) {
				// The order screen is only made current; unlike the other branches, no thread is
				// started for it.
				OrderScreen orderScreen = new OrderScreen();
				Walix walix = Walix.getInstance();
				Display.getDisplay(walix).setCurrent(orderScreen);
			} else {
				// Codes not listed above come here: "1" picks EntryCanvas, "2" picks BuyScreen2,
				// and any other value, "" included, picks BettingCanvas.
				if (modeValue.equals("1")) {
					EntryCanvas.getInstance();
					EntryCanvas.getInstance().show();
				} else {
					if (modeValue.equals("2")) {
						BuyScreen2.getInstance();
						BuyScreen2.getInstance().show();
					} else {
						BettingCanvas.getInstance();
						BettingCanvas.getInstance().show();
					}
				}
			}
		}
	}
}
