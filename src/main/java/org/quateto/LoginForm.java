/*
 * Shows a "Logging in..." form whose Back command returns to the main menu, while run schedules
 * the login task on a repeating timer.
 */
package org.quateto;

import java.util.Timer;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class LoginForm extends Form implements Runnable, CommandListener {
    private static Command backCommand = new Command("Back", Command.BACK, 0);
    private LoginTimerTask loginTask;
    private Timer timer = new Timer();

    public LoginForm(String loginInfo) {
        super("Logging in...");
        loginTask = new LoginTimerTask(loginInfo);
        addCommand(backCommand);
        setCommandListener(this);
    }

    public final void run() {
        // Runs the task at once, then again every 4000 ms; calling run a second time schedules the
        // same TimerTask again, which Timer rejects with IllegalStateException.
        timer.schedule(loginTask, 0L, 4000L);
    }
    
    public final void commandAction(Command command, Displayable screen) {
        if (command == backCommand) {
            MainMenu mainMenu = MainMenu.getInstance();
            Display.getDisplay(Walix.getInstance()).setCurrent(mainMenu);
        }
    }
}
