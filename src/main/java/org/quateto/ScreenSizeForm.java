/*
 * Lets the user pick one of three screen sizes. The constructor preselects the index stored in
 * MainMenu2.zcSetting, and each change writes the new index to that store at once. Back opens
 * SizeSettingForm and runs it on a new thread.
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

public final class ScreenSizeForm extends Form
    implements CommandListener, ItemStateListener
{

    private ChoiceGroup sizeChoice;
    private static Command backCommand;
    private static int selectedSize = 0;
    private Thread worker;
    /**
     * Stays 0, meaning MEDIUM, unless a stored value is read.
     */
    private int savedSize;

    public ScreenSizeForm(String title)
    {
        super(title);
        if(AppConfig.langCode == 0)
        {
            backCommand = new Command("Back", Command.BACK, 0);
            String sizeNames[] = {
                "MEDIUM", "LARGE", "SMALL"
            };
            sizeChoice = new ChoiceGroup("SCREEN SPE SELECT:", Choice.EXCLUSIVE, sizeNames, null);
        } else
        {
            backCommand = new Command("\u8FD4\u56DE", Command.BACK, 0);
            String sizeNames[] = {
                "\u4E2D\u53F7", "\u5927\u53F7", "\u5C0F\u53F7"
            };
            sizeChoice = new ChoiceGroup("\u5C4F\u5E55\u5C3A\u5BF8:", Choice.EXCLUSIVE, sizeNames, null);
        }
        String savedSizeText = "";
        // An unopenable store or a null value leaves savedSize at 0, so MEDIUM is preselected.
        if(MainMenu2.zcSetting.open())
        {
            savedSizeText = MainMenu2.zcSetting.read();
            if(savedSizeText == null || savedSizeText == "")
                savedSize = 0;
            else
                savedSize = Integer.parseInt(savedSizeText);
            MainMenu2.zcSetting.close();
        }
        // Index 0 is MEDIUM, 1 is LARGE and 2 is SMALL; any other stored number selects MEDIUM.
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
            // The chosen index is written as its decimal text, so picking LARGE writes "1", which
            // the next constructor preselects.
            selectedSize = sizeChoice.getSelectedIndex();
            MainMenu2.zcSetting.open();
            MainMenu2.zcSetting.write(String.valueOf(selectedSize));
            MainMenu2.zcSetting.close();
        }
    }

    public final void commandAction(Command command, Displayable displayable)
    {
        if(command == backCommand)
        {
            // A new settings form is created on each Back and started as a Runnable on its own
            // thread.
            SizeSettingForm sizesettingform = new SizeSettingForm();
            Walix walix = Walix.getInstance();
            Display.getDisplay(walix).setCurrent(sizesettingform);
            worker = new Thread(sizesettingform);
            worker.start();
        }
    }

}
