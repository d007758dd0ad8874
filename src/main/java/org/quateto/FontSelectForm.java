/*
 * Shows a three-choice exclusive font size list, preselects the size stored in
 * MainMenu2.fontSetting, and saves a new choice as soon as it changes. The stored value is the
 * choice index (0 medium, 1 large, 2 small), so reading and writing use the same mapping. Back
 * opens a SizeSettingForm and runs it on a new thread.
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

/**
 * Font size selection screen.
 *
 */
public final class FontSelectForm extends Form implements CommandListener, ItemStateListener {
    private ChoiceGroup fontChoice;
    private Thread worker;
    private int fontSize;
    private String savedFontText;
    /**
     * Static, so each new form replaces it; commandAction compares against the instance made last,
     * which is the one added to the newest form.
     */
    private static Command backCommand;
    /**
     * Shared by all instances and set only from itemStateChanged.
     */
    private static int selectedIndex = 0;

    public FontSelectForm(String title) {
        super(title);

//detect language
        if(AppConfig.langCode==0) {
            // langCode 0 gives English labels and any other value Chinese; both lists keep the
            // same order, so an index means the same size in either language.
            backCommand = new Command("Back", Command.BACK, 0);
            String[] sizeNames = {"MEDIUM", "LARGE", "SMALL"};
            fontChoice = new ChoiceGroup("FONT SELECT:", Choice.EXCLUSIVE, sizeNames, null);


        }


        else {
            backCommand = new Command("返回", Command.BACK, 0);
            String[] sizeNames = {"中号", "大号", "小号"};
            fontChoice = new ChoiceGroup("字号选择:", Choice.EXCLUSIVE, sizeNames, null);
        }
//detect language

// load current setting
        if(MainMenu2.fontSetting.open()) { //load saved font size
            // If the store cannot be opened, fontSize keeps its default 0, which selects MEDIUM
            // below.
            savedFontText = MainMenu2.fontSetting.read();
            if(savedFontText == null || savedFontText.length() == 0) {
                fontSize = 0;
            } else {
                // Stored text that is not a number makes Integer.parseInt throw
                // NumberFormatException out of the constructor.
                fontSize = Integer.parseInt(savedFontText);
            }
            MainMenu2.fontSetting.close();
        }


        // Any value other than 1 or 2, for example 0 or 5, falls through to the first flag,
        // MEDIUM.
        if(fontSize==1) {
            fontChoice.setSelectedFlags(new boolean[]{false, true, false});
        } else if(fontSize==2) {
            fontChoice.setSelectedFlags(new boolean[]{false, false, true});
        } else {
            fontChoice.setSelectedFlags(new boolean[]{true, false, false});
        }
// load current setting








        append(fontChoice);

        setItemStateListener(this);
        addCommand(backCommand);
        setCommandListener(this);
    }

    public final void itemStateChanged(Item item) {
        if(item instanceof ChoiceGroup) {
            selectedIndex = fontChoice.getSelectedIndex();
            MainMenu2.fontSetting.open();
            // clear() runs before write() so the store holds a single value; choosing LARGE stores
            // "1".
            MainMenu2.fontSetting.clear();
            MainMenu2.fontSetting.write(String.valueOf(selectedIndex));
            MainMenu2.fontSetting.close();
        }
    }

    public final void commandAction(Command c, Displayable s) {
        // backCommand.
        if(c == backCommand) {
            SizeSettingForm sizeForm = new SizeSettingForm();
            Walix midlet = Walix.getInstance();
            Display.getDisplay(midlet).setCurrent(sizeForm);
            // The new form is shown first and is then run as a Runnable on its own thread.
            worker = new Thread(sizeForm);
            worker.start();
        }
    }
}
