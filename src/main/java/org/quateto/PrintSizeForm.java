/*
 * Lets the user pick one of three print sizes. The constructor preselects the index saved in
 * LoginForm2.receiptRms, and each new choice writes the chosen index back to that store at once.
 * Back opens SizeSettingForm and starts it on a new thread.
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

public final class PrintSizeForm extends Form
    implements CommandListener, ItemStateListener
{

    private ChoiceGroup sizeChoice;
    private static Command backCommand;
    private static int selectedIndex = 0;
    private Thread worker;
    /**
     * Stays 0 unless a stored value is read, so MEDIUM is the default.
     */
    private int savedSize;
    private String savedSizeText;

    public PrintSizeForm(String title)
    {
        super(title);
        if(AppConfig.langCode == 0)
        {
            backCommand = new Command("Back", Command.BACK, 0);
            String sizeNames[] = {
                "MEDIUM", "LARGE", "SMALL"
            };
            sizeChoice = new ChoiceGroup("PRINT SELECT:", Choice.EXCLUSIVE, sizeNames, null);
        } else
        {
            backCommand = new Command("\u8FD4\u56DE", Command.BACK, 0);
            String sizeNames[] = {
                "\u4E2D\u53F7\u5B57", "\u5927\u53F7\u5B57", "\u5C0F\u53F7\u5B57"
            };
            sizeChoice = new ChoiceGroup("\u6253\u5370\u9009\u62E9:", Choice.EXCLUSIVE, sizeNames, null);
        }
        // If the store cannot be opened, or returns null, savedSize stays 0.
        if(LoginForm2.receiptRms.open())
        {
            savedSizeText = LoginForm2.receiptRms.read();
            if(savedSizeText == null || savedSizeText == "")
                savedSize = 0;
            else
                savedSize = Integer.parseInt(savedSizeText);
            LoginForm2.receiptRms.close();
        }
        // Index 0 is MEDIUM, 1 is LARGE and 2 is SMALL; any other stored number falls back to
        // MEDIUM.
        if(savedSize == 1)
            sizeChoice.setSelectedFlags(new boolean[] {
                false, true, false
            });
        else
        if(savedSize == 2)
            sizeChoice.setSelectedFlags(new boolean[] {
                false, false, true
            });
        else
            sizeChoice.setSelectedFlags(new boolean[] {
                true, false, false
            });
        append(sizeChoice);
        setItemStateListener(this);
        addCommand(backCommand);
        setCommandListener(this);
    }

    public final void itemStateChanged(Item item)
    {
        if(item instanceof ChoiceGroup)
        {
            // The store is cleared, then reopened and written, so picking SMALL writes "2", which
            // the next constructor preselects.
            selectedIndex = sizeChoice.getSelectedIndex();
            LoginForm2.receiptRms.clear();
            LoginForm2.receiptRms.open();
            LoginForm2.receiptRms.write(String.valueOf(selectedIndex));
            LoginForm2.receiptRms.close();
        }
    }

    public final void commandAction(Command command, Displayable displayable)
    {
        if(command == backCommand)
        {
            // A new settings form is created each time and started as a Runnable on its own
            // thread.
            SizeSettingForm sizesettingform = new SizeSettingForm();
            Walix walix = Walix.getInstance();
            Display.getDisplay(walix).setCurrent(sizesettingform);
            worker = new Thread(sizesettingform);
            worker.start();
        }
    }

}
