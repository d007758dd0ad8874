package org.quateto;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Polls until the WaitScreen result is set by OK (2) or Back (3); any negative result means still
 * waiting.
 */
final class CommandWaiter extends Thread implements CommandListener
{
    private final WaitScreen screen;

    CommandWaiter(final WaitScreen screen)
    {
        this.screen = screen;
    }

    public final void commandAction(Command cmd, Displayable d)
    {
        if (cmd == this.screen.okCommand)
        {
            WaitScreen.setResult(this.screen, 2);
        }
        else if (cmd == this.screen.backCommand)
        {
            WaitScreen.setResult(this.screen, 3);
        }
    }

    public final void run()
    {
        while (WaitScreen.getResult(this.screen) < 0)
        {
            try
            {
                // Polls every 100 ms; an interrupt is only logged and the loop goes on.
                sleep(100L);
            }
            catch (Exception e)
            {
                System.out.println(new StringBuffer().append("Runing Failure：").append(e.toString()).toString());
            }
        }
    }
}
