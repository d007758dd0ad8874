/*
 * Lets the user switch to another server after entering the password again. Go checks that the
 * selected index differs from LoginForm2.serverIndex and that the password equals
 * HttpFetcher.lastPassword. If both pass, it updates serverIndex, starts a LoginTask2 with the
 * stored agent, password and printer address, and saves the index through serverIndexRms. Back
 * returns to a new MainMenu2 run on its own thread.
 */
package org.quateto;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class SettingForm extends Form implements CommandListener
{
    private ChoiceGroup serverChoice;

    private TextField passWord;

    private Command backCommand;

    private Command goCommand;

    private Thread worker;

    private String alertTitle;

    private String alertText;

    private String pwErrTitle;

    private String pwErrText;

    /**
     * Stays empty if LoginForm2.serverIndex is outside the range of serverNames.
     */
    private String currentRegion = "";

    public SettingForm()
    {
        super("ChangeServer");
        backCommand = new Command("Back", Command.BACK, 1);
        goCommand = new Command("Go", Command.OK, 1);

        // langCode 0 gives English messages and any other value gives Chinese.
        if (MainMenu2.langCode == 0)
        {
            alertTitle = "Choice Server Machine error";
            alertText = "Server machine not changed";
            pwErrTitle = "Password error";
            pwErrText = "password is wrong";
        }
        else
        {
            alertTitle = "服务器选择错误";
            alertText = "服务器选择的和以前一样，请重试";
            pwErrTitle = "密码输入错误";
            pwErrText = "用户的密码输入错误 请重试";
        }

        String[] serverNames = LoginForm2.serverNames;

        // The loop only finds the name at serverIndex for the heading; for example, index 1 of
        // {"A","B"} shows Change Server [B] To:.
        for (int i = 0; i < serverNames.length; i++)
        {
            String serverName = serverNames[i];

            if (i == LoginForm2.serverIndex)
                currentRegion = serverName;
        }
        append("Change Server [" + currentRegion + "] To:");
        serverChoice = new ChoiceGroup("Server :", ChoiceGroup.POPUP, serverNames, null);
        append(serverChoice);
        // The password field takes at most 8 characters and masks them.
        passWord = new TextField("Password :", null, 8, TextField.PASSWORD);
        append(passWord);
        addCommand(goCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    public final void commandAction(Command c, Displayable d)
    {
        if (c == goCommand)
        {

            boolean canChange = true;
            int index = serverChoice.getSelectedIndex();
            // 如果选择了和以前一样的，直接显示请重试错误
            if (index == LoginForm2.serverIndex)
            {
                Alert sameServerAlert = new Alert(alertTitle, alertText, null, AlertType.ERROR);
                sameServerAlert.setTimeout(Alert.FOREVER);

                Display display = Display.getDisplay(Walix.getInstance());

                display.setCurrent(sameServerAlert);

                canChange = false;
            }

            // Both checks always run; if both fail, the password alert is set after the
            // same-server alert and replaces it on screen.
            String userPWD = passWord.getString();

            if (!userPWD.equals(HttpFetcher.lastPassword))
            {
                Alert passwordAlert = new Alert(pwErrTitle, pwErrText, null, AlertType.ERROR);

                passwordAlert.setTimeout(Alert.FOREVER);

                Display display = Display.getDisplay(Walix.getInstance());

                display.setCurrent(passwordAlert);

                canChange = false;
            }

            if (canChange)
            {
                // The selection is set before the login thread starts, so the task logs in on it.
                LoginForm2.serverIndex = serverChoice.getSelectedIndex();

                LoginTask2 task = new LoginTask2(HttpFetcher.lastAgent, HttpFetcher.lastPassword, LoginForm2.printerAddress, "");

                Display display = Display.getDisplay(Walix.getInstance());

                display.setCurrent(task);

                worker = new Thread(task);

                worker.start();

                // 转化成String，保存到rms中
                String serverIndexString = String.valueOf(LoginForm2.serverIndex);
                
                LoginForm2.serverIndexRms.clear();
                
                LoginForm2.serverIndexRms.open();
                
                LoginForm2.serverIndexRms.write(serverIndexString);
                
                LoginForm2.serverIndexRms.close();

            }
        }
        else if (c == backCommand)
        {
            // Back starts a fresh MainMenu2 and saves nothing.
            MainMenu2 mainmenu = new MainMenu2();

            Display.getDisplay(Walix.getInstance()).setCurrent(mainmenu);

            this.worker = new Thread(mainmenu);
            this.worker.start();

        }
    }
}
