/*
 * Shows the enquiry menu and dispatches each of its five entries to a history task, a loading
 * query or the saved-receipt browser. The constructor builds the List and the Back command in
 * English or Chinese according to MainMenu2.langCode. run attaches them and makes the list
 * current, so it must run before any selection. Back returns to a fresh MainMenu2.
 */
package org.quateto;

import java.util.Calendar;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class EnquiryMenu implements Runnable, CommandListener {
	private Thread worker;
	private List menu;
	private String backLabel;
	/**
	 * Static and replaced by each constructor, and commandAction compares by identity against the
	 * latest one.
	 */
	private static Command backCommand;
	private String banlistTitle;

	public EnquiryMenu() {
		if (MainMenu2.langCode == 0) {
			String[] items = { "1)Result", "2)Total Order", "3)Banlist","4)Saved Receipt","5)Canceled Receipt" };
			menu = new List("Enquiry", Choice.IMPLICIT, items, null);
			banlistTitle = "Banlist";
			backLabel = "Back";
		} else {
			String[] items = { "1)开彩成绩", "2)统 计", "3)红 字","4)本机收据","5)删除收据" };
			menu = new List("查 询", Choice.IMPLICIT, items, null);
			banlistTitle = "红字";
			backLabel = "返回";
		}

		backCommand = new Command(backLabel, Command.BACK, 1);
	}

	public final void run() {
		menu.addCommand(backCommand);
		menu.setCommandListener(this);
		Walix walix = Walix.getInstance();
		Display display = Display.getDisplay(walix);
		display.setCurrent(menu);

	}

	public final void commandAction(Command c, Displayable d) {
		// Row indices follow the item order: 0 Result, 1 Total Order, 2 banlist query (LoadingForm
		// mode 6), 3 saved receipts under LoginConfig.cardRoot, and 4 canceled receipts for today.
		if (c == List.SELECT_COMMAND) {
			int index = menu.getSelectedIndex();
			Walix walix = null;
			if (index == 0) {

				HistoryTask result = new HistoryTask("Result");
				worker = new Thread(result);
				worker.start();
			} else {
				if (index == 1) {
					HistoryTask statement = new HistoryTask("Total Order");
					worker = new Thread(statement);
					worker.start();
				} else {
					if (index == 2) {
						LoadingForm loadingForm = new LoadingForm(6, "", "",
								banlistTitle, 1);
						walix = Walix.getInstance();
						Display display = Display.getDisplay(walix);
						display.setCurrent(loadingForm);
						worker = new Thread(loadingForm);
						worker.start();
					}		
					else
					{
						
						if (index == 3 ) {
							// The browser is started on a thread without being made current here,
							// unlike the LoadingForm branches.
							DirectoryBrowser directoryBrowser = new DirectoryBrowser(
									LoginConfig.cardRoot, "all", "", 1);
							worker = new Thread(directoryBrowser);
							worker.start();
							
						} 
						else {
							if (index == 4)
							{
								// today's date as dd#mm#yyyy
								String day = "";
								String month = "";
								int year = Calendar.getInstance().get(
										Calendar.YEAR);
								// Calendar.MONTH is zero-based, hence the +1.
								int monthNumber = Calendar.getInstance().get(
										Calendar.MONTH) + 1;
								int dayOfMonth = Calendar.getInstance().get(
										Calendar.DATE);

								// Day and month are zero-padded to two digits, so the fifth of
								// March becomes "05#03#" plus the year, which is sent as "05/03/"
								// plus the year after the '#' replacement.
								if (dayOfMonth <= 9) {
									day = "0" + String.valueOf(dayOfMonth);

								} else
									day = String.valueOf(dayOfMonth);

								if (monthNumber <= 9) {
									month = "0" + String.valueOf(monthNumber);
								} else
									month = String.valueOf(monthNumber);

								String fromDate = day + "#" + month + "#"
										+ year;
								
								// Mode 13 with the title DELETE RECORD loads today's records, and
								// the end date is left empty.
								LoadingForm loadingForm = new LoadingForm(13, fromDate
										.replace('#', '/'), "",
										"DELETE RECORD", 1);
								walix = Walix.getInstance();
								Display display = Display.getDisplay(walix);
								display.setCurrent(loadingForm);
								worker = new Thread(loadingForm);
								worker.start();
							
								
								
							}
			        }
				}
			}
			}
		} else {
			if (c == backCommand) {

				MainMenu2 mainMenu = new MainMenu2();
				Walix walix = Walix.getInstance();
				Display display = Display.getDisplay(walix);
				display.setCurrent(mainMenu);
				worker = new Thread(mainMenu);
				worker.start();
			}
		}
	}

}
