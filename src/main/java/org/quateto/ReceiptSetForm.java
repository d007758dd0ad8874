/*
 * Offers five receipt settings as an implicit List and opens a SettingsForm with the matching type
 * number for the chosen row. The List, not this Form, is what run makes current and gives the Back
 * command, so run must be called before the menu appears. Back switches to AppConfig and runs it
 * on a new thread.
 */
package org.quateto;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

public final class ReceiptSetForm extends Form implements Runnable, CommandListener
{
    // backCommand 操作列表
    private static Command backCommand = new Command("Back", Command.BACK, 1);

    private Thread workerThread;

    private List settingList;

    private String storedLang;

    // lang 语言代码
    private static int lang;

    private String itemSMSSet;

    private String itemReceiptFormat;

    private String itemButton;

    private String title;

    private String itemOrderCount;

    private String itemPrintSet;

    public ReceiptSetForm()
    {
        super("RECEIPT SET");

        if (MainMenu2.langSetting.open())
        {
            storedLang = MainMenu2.langSetting.read();
            // A stored empty string counts as no setting.
            if (storedLang != null && !storedLang.equals(""))
            {
                lang = Integer.parseInt(storedLang);
            }
            else
            {
                // default intl eng
                lang = 0;
            }
            MainMenu2.langSetting.close();
        }

        // Only lang 1 selects Chinese here; 0 and any other value give English. lang is static, so
        // it keeps its earlier value if the settings store does not open.
        if (lang == 1)
        {
            itemPrintSet = "1)打印设置";

            itemSMSSet = "2)短息设置";

            itemReceiptFormat = "3)收据格式";

            itemButton = "4)按钮设置";

            itemOrderCount = "5)期数统计";

            title = "收据设置";
        }
        else
        {
            itemPrintSet = "1)Print Set";

            itemSMSSet = "2)SMS Set";

            itemReceiptFormat = "3)Receipt Format";

            itemButton = "4)Button Set";

            itemOrderCount = "5)Order Count";

            title = "RECEIPT SET";
        }

        // The array order sets the list index read in commandAction: index 0 is the print settings
        // and index 4 is the order count.
        String[] menuItems = { itemPrintSet, itemSMSSet, itemReceiptFormat, itemButton, itemOrderCount };

        settingList = new List(title, List.IMPLICIT, menuItems, null);

    }

    public final void run()
    {
        // The listener and Back are attached here rather than in the constructor, so selections
        // reach commandAction only after run.
        settingList.setCommandListener(this);
        settingList.addCommand(backCommand);
        Display display = Display.getDisplay(Walix.getInstance());
        display.setCurrent(settingList);

    }

    public final void commandAction(Command c, Displayable d)
    {
        // In an implicit List, selecting a row delivers List.SELECT_COMMAND.
        if (c == List.SELECT_COMMAND)
        {
            int item = settingList.getSelectedIndex();

            // 列表下标与设置类型编号相差1
            if (item == 1)
            {
                SettingsForm setting = new SettingsForm(itemSMSSet, 2);

                Display display = Display.getDisplay(Walix.getInstance());

                display.setCurrent(setting);
            }
            else if (item == 2)
            {
                SettingsForm setting = new SettingsForm(itemReceiptFormat, 3);

                Display display = Display.getDisplay(Walix.getInstance());

                display.setCurrent(setting);
            }
            else if (item == 3)
            {
                SettingsForm setting = new SettingsForm(itemButton, 4);

                Display display = Display.getDisplay(Walix.getInstance());

                display.setCurrent(setting);
            }
            else if (item == 4)
            {
                SettingsForm setting = new SettingsForm(itemOrderCount, 5);

                Display display = Display.getDisplay(Walix.getInstance());

                display.setCurrent(setting);
            }
            else
            {
                // Index 0, and any index not matched above, opens type 1, the print settings.
                SettingsForm setting = new SettingsForm(itemPrintSet, 1);

                Display display = Display.getDisplay(Walix.getInstance());

                display.setCurrent(setting);

            }

        }
        else if (c == backCommand)
        {

            AppConfig config = new AppConfig();

            Display display = Display.getDisplay(Walix.getInstance());

            display.setCurrent(config);
            workerThread = new Thread(config);

            workerThread.start();
        }
    }
}
