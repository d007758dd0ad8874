/*
 * Turns ConfirmDialog commands into a result and lets a thread wait for it: commandAction stores 2
 * for OK or 3 for Back and ignores other commands.
 */
package org.quateto;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Polls until the ConfirmDialog result is set by OK (2) or Back (3); any negative result means still
 * waiting.
 */
final class CommandWaiter extends Thread implements CommandListener
{
    private final ConfirmDialog screen;

    CommandWaiter(final ConfirmDialog screen)
    {
        this.screen = screen;
    }

    public final void commandAction(Command cmd, Displayable d)
    {
        if (cmd == this.screen.okCommand)
        {
            ConfirmDialog.setResult(this.screen, 2);
        }
        else if (cmd == this.screen.backCommand)
        {
            ConfirmDialog.setResult(this.screen, 3);
        }
    }

    public final void run()
    {
        // Checks every 100 ms. run ends only after a command sets the result to zero or above; an
        // interrupt is printed and the loop goes on.
        while (ConfirmDialog.getResult(this.screen) < 0)
        {
            try
            {
                sleep(100L);
            }
            catch (Exception e)
            {
                System.out.println(new StringBuffer().append("Runing Failure：").append(e.toString()).toString());
            }
        }
    }
}
