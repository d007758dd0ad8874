/*
 * Shows a form with the given title, text, OK and Back, then blocks the caller in ask by joining a
 * CommandWaiter built on this dialog. The waiter becomes the command listener before the form is
 * shown and is started after. The static setResult and getResult reach the stored choice that ask
 * returns.
 */
package org.quateto;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

/**
 * Shows a text with OK and Back and waits, on the caller's thread, until one is chosen.
 */
final class ConfirmDialog extends Form
{
    Command okCommand = new Command("OK", Command.OK, 1);
    Command backCommand = new Command("Back", Command.BACK, 2);
    private final Display display;
    /**
     * Stays -1 until setResult stores a choice.
     */
    private int result = -1;

    ConfirmDialog(Display display, String title, String text)
    {
        super(title);
        this.display = display;
        append(text);
        addCommand(okCommand);
        addCommand(backCommand);
    }

    static void setResult(ConfirmDialog dialog, int result)
    {
        dialog.result = result;
    }

    static int getResult(ConfirmDialog dialog)
    {
        return dialog.result;
    }

    // Returns 2 for OK, 3 for Back.
    final int ask()
    {
        CommandWaiter waiter = new CommandWaiter(this);
        setCommandListener(waiter);
        display.setCurrent(this);
        waiter.start();
        try
        {
            waiter.join();
        }
        catch (InterruptedException e)
        {
        }
        // Returns whatever is stored once the waiting thread has ended, or when the wait is
        // interrupted.
        return result;
    }
}
