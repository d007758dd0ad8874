/*
 * Shows a two-choice language picker that starts on the stored choice and writes the chosen index
 * back to MainMenu2.langSetting each time the selection changes. The constructor reads the setting
 * once, itemStateChanged rewrites it, and the Back command hands the display to a new MainScreen
 * run on its own thread.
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

public final class LanguageForm
extends Form implements CommandListener, ItemStateListener {
    private ChoiceGroup languageChoice;
    /**
     * Static and replaced by every constructor call, so commandAction matches the Back command of
     * the form built most recently.
     */
    private static Command backCommand;
    private int initialLanguage;
    private Thread worker;
    private String savedLanguage;
    /**
     * Static, so the index written last is shared by all instances.
     */
    private static int selectedLanguage = 0;

    /**
     * AppConfig.langCode picks the label language. The saved setting decides which choice starts
     * selected.
     */
    public LanguageForm(String title) {
        super(title);
        if (AppConfig.langCode == 0) {
            backCommand = new Command("Back", Command.BACK, 0);
            String[] languageNames = new String[]{"ENGLISH", "CHINESE"};
            // EXCLUSIVE, so exactly one language is ever selected.
            this.languageChoice =  new ChoiceGroup("LANGUAGE SELECT:", Choice.EXCLUSIVE, languageNames, null);
        } else {
            backCommand = new Command("\u8fd4\u56de", Command.BACK, 0);
            String[] languageNames = new String[]{"\u82f1\u6587", "\u4e2d\u6587"};
            this.languageChoice =  new ChoiceGroup("\u8bed\u8a00\u9009\u62e9:", Choice.EXCLUSIVE, languageNames, null);
        }
        // If open fails, the stored value is not read and initialLanguage keeps its default of 0.
        // A null or empty value also gives 0, and a non-numeric one makes parseInt throw
        // NumberFormatException.
        if (MainMenu2.langSetting.open()) {
            this.savedLanguage = MainMenu2.langSetting.read();
            if (this.savedLanguage != null && !this.savedLanguage.equals("")) {
                this.initialLanguage = Integer.parseInt(this.savedLanguage);
            } else {
                this.initialLanguage = 0;
            }
            MainMenu2.langSetting.close();
        }
        // Any stored value other than 1, such as 0 or 2, selects the first choice.
        if (this.initialLanguage == 1) {
            this.languageChoice.setSelectedFlags(new boolean[]{false, true});
        } else {
            this.languageChoice.setSelectedFlags(new boolean[]{true, false});
        }
        this.append(this.languageChoice);
        this.setItemStateListener(this);
        this.addCommand(backCommand);
        this.setCommandListener(this);
    }

    public final void itemStateChanged(Item item) {
        if (item instanceof ChoiceGroup) {
            selectedLanguage = this.languageChoice.getSelectedIndex();
            MainMenu2.langSetting.open();
            // Clearing before writing leaves only the new index, for example "1" after the second
            // choice is picked.
            MainMenu2.langSetting.clear();
            MainMenu2.langSetting.write(String.valueOf(selectedLanguage));
            MainMenu2.langSetting.close();
        }
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == backCommand) {
            MainScreen mainScreen = new MainScreen();
            Walix walix = Walix.getInstance();
            // The new screen is made current first and then started on a new thread kept in
            // worker, so MainScreen must be a Runnable.
            Display.getDisplay(walix).setCurrent(mainScreen);
            this.worker =  new Thread(mainScreen);
            this.worker.start();
        }
    }
}
