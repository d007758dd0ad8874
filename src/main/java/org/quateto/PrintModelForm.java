/*
 * Lets the user pick the printer model, WOOSIM or SPRT, and saves the chosen index in
 * Walix.PrintModelRms whenever the selection changes. The constructor preselects the saved model
 * from that store. If the new choice differs from the one loaded at construction,
 * LoginForm2.changeRms is set to "-1". PrintForm then refuses to print until Scan & Print clears
 * that flag. Back opens a MainScreen on its own thread.
 */
package org.quateto;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;

public final class PrintModelForm extends Form implements CommandListener,
		ItemStateListener {

	private ChoiceGroup printerChoice;
	private static Command backCommand;
	/**
	 * Static, so the last chosen index stays after this form is gone.
	 */
	private static int lastSelected = 0;

	private Thread worker;
	private int savedModel;
	private String savedModelText;

	public PrintModelForm(String screenTitle) {
		super(screenTitle);
		// Create the commands
		if (AppConfig.langCode == 0) {
			backCommand = new Command("Back", Command.BACK, 0);
			// Create the printer model selector.
			String[] printerModels = { "WOOSIM", "SPRT" };
			printerChoice = new ChoiceGroup("Printer Model:", Choice.EXCLUSIVE,
					printerModels, null);
		} else {
			backCommand = new Command("返回", Command.BACK, 0);
			// Create the printer model selector.
			String[] printerModels = { "WOOSIM", "SPRT" };
			printerChoice = new ChoiceGroup("打印机型号:", Choice.EXCLUSIVE,
					printerModels, null);
		}

		if (Walix.PrintModelRms.open()) {
			savedModelText = Walix.PrintModelRms.read();
			// A null or empty read counts as model 0; other non-numeric text makes parseInt throw.
			if (savedModelText != null && !savedModelText.equals("")) {
				savedModel = Integer.parseInt(savedModelText);
			} else {
				savedModel = 0;
			}

			Walix.PrintModelRms.close();
		}
		// Any saved value other than 1, including 2 or a negative number, preselects WOOSIM.
		if (savedModel == 1) {
			printerChoice.setSelectedFlags(new boolean[] { false, true });
		} else {
			printerChoice.setSelectedFlags(new boolean[] { true, false });
		}

		append(printerChoice);

		setItemStateListener(this);

		this.addCommand(backCommand);
		this.setCommandListener(this);
	}

	public final void itemStateChanged(Item item) {
		if (item instanceof ChoiceGroup) {

			// An exclusive group with entries always has exactly one selected, so the index is 0
			// or 1.
			lastSelected = printerChoice.getSelectedIndex();

			Walix.PrintModelRms.open();
			Walix.PrintModelRms.clear();
			Walix.PrintModelRms.write(String.valueOf(lastSelected));
			Walix.PrintModelRms.close();

			// The comparison is with the value loaded at construction, and "-1" is never undone
			// here, so switching away and back still leaves the flag set.
			if (savedModel != lastSelected) {
				// The flag is written only when the store opens; the first open and close only
				// test that it can.
				if (LoginForm2.changeRms.open()) {
					LoginForm2.changeRms.close();
					LoginForm2.changeRms.open();
					LoginForm2.changeRms.clear();
					LoginForm2.changeRms.write("-1");
					LoginForm2.changeRms.close();

				}
			}
		}
	}

	public final void commandAction(Command c, Displayable d) {
		if (c == backCommand) {

			MainScreen mainScreen = new MainScreen();
			Walix walix = Walix.getInstance();
			Display.getDisplay(walix).setCurrent(mainScreen);
			worker = new Thread(mainScreen);
			worker.start();
		}
	}
}
