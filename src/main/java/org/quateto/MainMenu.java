/*
 * Shows a one-field registration form and, on OK, passes the typed serial ID to a new LoginForm,
 * makes that form current and runs it on its own thread.
 */
package org.quateto;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class MainMenu extends Form implements CommandListener
{
    /**
     * Every constructor call sets this, so getInstance returns the most recently built form and
     * builds one only when none exists yet.
     */
    private static MainMenu instance = null;

    private static Command okCommand = new Command("OK", Command.OK, 1);

    private TextField serialNo;

    public MainMenu(String title)
    {
        super(title);

        this.deleteAll();

        instance = this;

        // The field takes at most 10 characters and masks what is typed.
        serialNo = new TextField("Serial  ID :", null, 10, TextField.PASSWORD);
        serialNo.setString("");
        this.append(serialNo);

        addCommand(okCommand);
        setCommandListener(this);
    }

    public static MainMenu getInstance()
    {
        // 如果是空实例，则调用自身方法MainMenu()，将结果赋给instance
        if (instance == null)
        {
            instance = new MainMenu("Registration No.");
        }
        // 返回一个MainMenu实例，
        return instance;
    }

    public final void commandAction(Command c, Displayable d)
    {

        if (c == okCommand)
        {
            // LoginForm名为serialNo的文本字段中获得用户输入的一串字符
            LoginForm login = new LoginForm(serialNo.getString());

            // 显示登录界面
            Display.getDisplay(Walix.getInstance()).setCurrent(login);

            Thread task = new Thread(login);
            task.start();
        }
    }
}
