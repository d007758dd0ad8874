/*
 * Shows one exclusive choice for a stored option selected by mode and saves every change at once.
 * The constructor picks English or Chinese labels from AppConfig.langCode, builds the choices for
 * the mode, reads the stored value from the matching LoginForm2 store and preselects it.
 * itemStateChanged writes the chosen index back as text to that same store, so a value saved here
 * is what the constructor reads next time. Back hands over to ReceiptSetForm on a new thread.
 */
package org.quateto;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;

public final class SettingsForm extends Form implements CommandListener, ItemStateListener {

    private ChoiceGroup choiceGroup;
    /**
     * Static, so every SettingsForm shares the one Back command that commandAction compares
     * against.
     */
    private static Command backCommand = new Command("Back", Command.BACK, 0);
    /**
     * Static, so it holds the index last chosen on any SettingsForm instance, not just this one.
     */
    private static int selectedIndex = 0;

    private Thread worker;

    private String autoPrintLabel;
    private String autoPrintNoValue;
    private String autoSmsLabel;
    private String autoSmsNoValue;
    private String version2;
    private String version5;
    private String version4;
    private String smsLabel;
    private String printLabel;
    private String noValue;
    private String yesValue;

    /**
     * Selects the store and choices: 1 auto print, 2 auto SMS, 3 receipt type, 4 receipt button, 5
     * order dialog. It must be 1 to 5, since otherwise choiceGroup is still null when its flags
     * are set.
     */
    private int mode;

    private String storedValue = "";

    public SettingsForm(String title, int mode) {
        super(title);
        this.mode = mode;

        // Only the labels differ between languages. The stored values are indices, so a setting
        // saved in one language reads back the same in the other.
        if (AppConfig.langCode == 0) {
            autoPrintLabel = "Auto Print";
            autoPrintNoValue = "NO";
            autoSmsLabel = "Auto SMS";
            autoSmsNoValue = "NO";
            version2 = "V2.0";
            version4 = "V4.2";
            version5 = "V5.1";
            smsLabel = "SMS";
            printLabel = "Print";
            noValue = "NO";
            yesValue = "YES";
        } else {
            autoPrintLabel = "自动打印";
            autoPrintNoValue = "NO";
            autoSmsLabel = "自动发短息";
            autoSmsNoValue = "NO";
            version2 = "V2.0";
            version4 = "V4.2";
            version5 = "V5.1";
            smsLabel = "短 信";
            printLabel = "打 印";
            noValue = "NO";
            yesValue = "YES";
        }
        if (this.mode == 1) {

            String[] choices = {autoPrintNoValue, autoPrintLabel};

            choiceGroup = new ChoiceGroup("", Choice.EXCLUSIVE, choices, null);

            if (LoginForm2.autoPrintRms.open()) {
                storedValue = LoginForm2.autoPrintRms.read();
                LoginForm2.autoPrintRms.close();
            }


        } else if (this.mode == 2) {
            String[] choices = {autoSmsNoValue, autoSmsLabel};

            choiceGroup = new ChoiceGroup("", Choice.EXCLUSIVE, choices, null);

            if (LoginForm2.autoSmsRms.open()) {
                storedValue = LoginForm2.autoSmsRms.read();
                LoginForm2.autoSmsRms.close();
            }


        } else if (this.mode == 3) {
            // Choices in this order give indices 0, 1 and 2, which OrderHttpRequest maps to the
            // type codes TIT3, TIT2 and empty.
            String[] choices = {version5, version4, version2};

            choiceGroup = new ChoiceGroup("", Choice.EXCLUSIVE, choices, null);

            if (LoginForm2.receiptTypeRms.open()) {
                storedValue = LoginForm2.receiptTypeRms.read();
                LoginForm2.receiptTypeRms.close();
            }


        } else if (this.mode == 4) {
            String[] choices = {smsLabel, printLabel};

            choiceGroup = new ChoiceGroup("", Choice.EXCLUSIVE, choices, null);

            if (LoginForm2.receiptButtonRms.open()) {
                storedValue = LoginForm2.receiptButtonRms.read();
                LoginForm2.receiptButtonRms.close();
            }


        } else if (this.mode == 5) {
            String[] choices = {noValue, yesValue};

            choiceGroup = new ChoiceGroup("", Choice.EXCLUSIVE, choices, null);

            if (LoginForm2.orderDialogRms.open()) {
                storedValue = LoginForm2.orderDialogRms.read();
                LoginForm2.orderDialogRms.close();
            }


        }

        // The stored text is the selected index. In mode 3, 1 picks V4.2 and 2 picks V2.0, while
        // anything else, including an empty value from a store that did not open, picks V5.1.
        if (this.mode == 3) {

            if (storedValue.equals("1")) {
                choiceGroup.setSelectedFlags(new boolean[]{false, true, false});
            } else if (storedValue.equals("2")) {
                choiceGroup.setSelectedFlags(new boolean[]{false, false, true});
            } else {
                choiceGroup.setSelectedFlags(new boolean[]{true, false, false});
            }

        } else {


            // In the two-choice modes, 1 selects the second label and anything else selects the
            // first. For example, mode 1 with a stored 1 preselects Auto Print.
            if (storedValue.equals("1")) {
                choiceGroup.setSelectedFlags(new boolean[]{false, true});
            } else {
                choiceGroup.setSelectedFlags(new boolean[]{true, false});
            }

        }
        this.append(choiceGroup);

        this.setItemStateListener(this);
        this.addCommand(backCommand);
        this.setCommandListener(this);
    }

    /**
     * Saves as soon as the selection changes, with no confirm step. The index is written as a
     * decimal string; for example, V2.0 in mode 3 is stored as 2.
     */
    public final void itemStateChanged(Item item) {
        if (item instanceof ChoiceGroup) {
            selectedIndex = choiceGroup.getSelectedIndex();


            if (this.mode == 1) {
                LoginForm2.autoPrintRms.open();
                // The store is cleared before the new index is written, in the same open, clear,
                // write, close order used for every mode.
                LoginForm2.autoPrintRms.clear();
                LoginForm2.autoPrintRms.write(String.valueOf(selectedIndex));
                LoginForm2.autoPrintRms.close();

            } else if (this.mode == 2) {

                LoginForm2.autoSmsRms.open();
                LoginForm2.autoSmsRms.clear();
                LoginForm2.autoSmsRms.write(String.valueOf(selectedIndex));
                LoginForm2.autoSmsRms.close();
            } else if (this.mode == 3) {

                LoginForm2.receiptTypeRms.open();
                LoginForm2.receiptTypeRms.clear();
                LoginForm2.receiptTypeRms.write(String.valueOf(selectedIndex));
                LoginForm2.receiptTypeRms.close();
            } else if (this.mode == 4) {

                LoginForm2.receiptButtonRms.open();
                LoginForm2.receiptButtonRms.clear();
                LoginForm2.receiptButtonRms.write(String.valueOf(selectedIndex));
                LoginForm2.receiptButtonRms.close();
            } else if (this.mode == 5) {

                LoginForm2.orderDialogRms.open();
                LoginForm2.orderDialogRms.clear();
                LoginForm2.orderDialogRms.write(String.valueOf(selectedIndex));
                LoginForm2.orderDialogRms.close();
            }

        }
    }

    /**
     * Only Back is handled. It starts a new thread running a fresh ReceiptSetForm and keeps that
     * thread in worker.
     */
    public final void commandAction(Command c, Displayable s) {
        if (c == backCommand) {
            ReceiptSetForm receiptSetForm = new ReceiptSetForm();
            this.worker = new Thread(receiptSetForm);
            worker.start();
        }
    }
}
