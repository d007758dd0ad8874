/*
 * Collects one date, or a from/to range, and starts a LoadingForm query for it; the layout and the
 * Back target depend on an integer mode. Mode 22 shows two fields, modes 4 and 111 show prompts
 * with a hash shorthand, and other modes show one date field. Because the fields use the
 * PHONENUMBER constraint, users type '#' as the separator, and it is turned into '/' before the
 * query.
 */
package org.quateto;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class DateEntryForm extends Form implements CommandListener {
	private static Command searchCommand;
	private static Command backCommand;
	private TextField fromField;
	private TextField toField;
	/**
	 * title and mode are static, so they keep the values of the most recently constructed form,
	 * and those are what commandAction passes on.
	 */
	private static String title;
	private static int mode;
	private Thread worker;
	private String searchLabel;
	private String backLabel;
	private String dateLabel;
	private String fromLabel;
	private String toLabel;

	public DateEntryForm(String title, int mode) {
		super(title);
		this.mode = mode;
		this.title=title;

		if (MainMenu2.langCode == 0) {
			searchLabel = "GO";
			backLabel = "Back";
			dateLabel = "Date:  ";
			fromLabel = "From:  ";
			toLabel = "To:  ";
			
		} else {
			searchLabel = "查询";
			backLabel = "返回";
			dateLabel = "日期:";
			fromLabel = "从 :";
			toLabel = "到: ";
			
		}

		// The to field is created for every mode but appended only in mode 22. Elsewhere it stays
		// empty and the query gets an empty end date.
		toField = new TextField(toLabel, null, 15, TextField.PHONENUMBER);
		toField.setString("");

		if (mode == 22) {
			// for total function , using date range
			append("Exp :30#02#2009");

			fromField = new TextField(fromLabel, null, 15, TextField.PHONENUMBER);
			fromField.setString("");
			append(fromField);
			append(toField);
		} else {
			fromField = new TextField(dateLabel, null, 15, TextField.PHONENUMBER);

			if (mode == 4) {
				append("For Example :\n30#2#2009\n##\n#0002");
				fromField.setString("");
			} else {
				if (mode == 111) {
					append("For Example :\n" + "##" + "\n#0002");
					// Mode 111 prefills a leading '#', so the field is not empty unless the user
					// deletes it.
					fromField.insert("#", 0);
				} else {
					append("For Example :\n" + "30#2#2009");
					fromField.setString("");
				}
			}

			append(fromField);
		}

		searchCommand = new Command(searchLabel, Command.ITEM, 0);
		backCommand = new Command(backLabel, Command.BACK, 1);
		addCommand(searchCommand);
		addCommand(backCommand);
		setCommandListener(this);
	}

	public final void commandAction(Command c, Displayable d) {
		if (c == searchCommand) {

			// Only the first field is checked, so an empty end date is allowed.
			if (fromField.getString().equals("")) {
				Alert errorAlert = new Alert("提示!!", "请输入日期",
						null, AlertType.WARNING);
				errorAlert.setTimeout(Alert.FOREVER);

				Walix walix = Walix.getInstance();
				Display display = Display.getDisplay(walix);
				display.setCurrent(errorAlert);
				return;
			}

			// Every '#' in both strings is replaced by '/', so "1#2#3" is sent as "1/2/3". The
			// trailing 1 is passed unchanged for every mode.
			LoadingForm loadingForm = new LoadingForm(mode, fromField
					.getString().replace('#', '/'), toField.getString()
					.replace('#', '/'), title, 1);
			
			Walix walix = Walix.getInstance();
			Display display = Display.getDisplay(walix);
			display.setCurrent(loadingForm);

			worker = new Thread(loadingForm);
			worker.start();

		} else {
			if (c == backCommand) {
				// Back goes to the history screen that matches the mode. A mode not listed here
				// leaves Back without effect.
				if (mode == 4 || mode == 23) {
					HistoryTask history = new HistoryTask("History");
					worker = new Thread(history);
					worker.start();
				} else {
					if (mode == 1) {
						HistoryTask result = new HistoryTask("Result");
						worker = new Thread(result);
						worker.start();
					} else {
						if (mode == 2 || mode == 22) {
							HistoryTask statement = new HistoryTask(
									"Total Order");
							worker = new Thread(statement);
							worker.start();
						} else {
							if (mode == 111) {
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
			}
		}
	}

}
