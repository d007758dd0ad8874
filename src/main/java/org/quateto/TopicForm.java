/*
 * Lets the user pick one of three topics and saves the choice as soon as it changes. The
 * constructor preselects the option matching MainMenu2.orderTopValue, and itemStateChanged writes
 * the new index to the orderTopSetting record. Back opens a new MainScreen on its own thread.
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

public final class TopicForm extends Form implements CommandListener,
		ItemStateListener {
	private ChoiceGroup topicGroup;
	private static Command backCommand = new Command("Back", Command.BACK, 0);

	/**
	 * Static, so the last chosen index outlives the form.
	 */
	private static int selectedTopic = 0;
	private Thread worker;
	private int topic;

	private static Command okCommand = new Command("Ok", Command.OK, 1);

	public TopicForm(String formTitle) {
		super(formTitle);

		// topic choices in the selected language
		if (AppConfig.langCode == 0) {
			String[] topicList = { "TOPIC I", "TOPIC II", "TOPIC III" };
			topicGroup = new ChoiceGroup("TOPIC SELECT:",
					Choice.EXCLUSIVE, topicList, null);
		} else {
			String[] topicList = { "主题一", "主题二", "主题三" };
			topicGroup = new ChoiceGroup("主题选择:",
					Choice.EXCLUSIVE, topicList, null);
		}

		// parseInt throws NumberFormatException if the stored value is not numeric. A value of 1
		// selects the second option, 2 selects the third, and any other number selects the first.
		topic = Integer.parseInt(MainMenu2.orderTopValue);

		if (topic == 1) {
			boolean[] flags = { false, true, false };
			topicGroup.setSelectedFlags(flags);
		} else {
			if (topic == 2) {
				boolean[] flags = { false, false, true };
				topicGroup.setSelectedFlags(flags);
			} else {
				boolean[] flags = { true, false, false };
				topicGroup.setSelectedFlags(flags);
			}
		}

		append(topicGroup);

		setItemStateListener(this);

		addCommand(backCommand);
		setCommandListener(this);

	}// end constructor

	public final void itemStateChanged(Item item) {
		if (item instanceof ChoiceGroup) {
			selectedTopic = topicGroup.getSelectedIndex();

			// The record is cleared before writing, so it holds only the latest index (0 to 2),
			// which is the same numbering the constructor maps from orderTopValue.
			MainMenu2.orderTopSetting.open();
			MainMenu2.orderTopSetting.clear();
			MainMenu2.orderTopSetting.write(String.valueOf(selectedTopic));
			MainMenu2.orderTopSetting.close();

		}

	}

	public final void commandAction(Command c, Displayable d) {

		if (c == backCommand) {
			MainScreen mainScreen = new MainScreen();

			Walix walix = Walix.getInstance();
			Display display = Display.getDisplay(walix);
			display.setCurrent(mainScreen);
			worker = new Thread(mainScreen);
			worker.start();
		}

	}// end method

}// end class
