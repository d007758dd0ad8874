/*
 * Shows a "Logging in..." form and starts a LoginTask on its own timer when run() is called. The
 * constructor must store the login values in the static fields before that. Back cancels the timer
 * and shows the login form again.
 */
package org.quateto;

import java.util.Timer;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Shows a waiting screen while LoginTask logs the agent in on a timer; LoginTask reads the
 * login values from the static fields.
 */
public final class LoginTask2 extends Form implements Runnable, CommandListener {
    /**
     * These are static, so every instance shares them: building a second LoginTask2 overwrites the
     * values that a pending login will read.
     */
    public static String agent, password, printerAddress, date;
    private static Command backCommand = new Command("Back", Command.BACK, 0);
    private LoginTask loginTask = new LoginTask();
    private Timer timer = new Timer();

    public LoginTask2(String agent, String password, String printerAddress, String date) {
        super("Logging in...");
        LoginTask2.agent = agent;
        LoginTask2.password = password;
        LoginTask2.printerAddress = printerAddress;
        LoginTask2.date = date;
        addCommand(backCommand);
        setCommandListener(this);
    }

    public final void run() {
        // A delay of 0 runs the login at once on the timer's own thread, so run() returns without
        // waiting for it.
        timer.schedule(loginTask, 0L);
    }

    public final void commandAction(Command command, Displayable screen) {
        if (command == backCommand) {
            // Cancelling drops the task if it has not started, but it does not stop a login that
            // is already running.
            timer.cancel();
            LoginForm2.getInstance().show();
        }
    }
}
