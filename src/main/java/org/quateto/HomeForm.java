/*
 * Shows a single error screen telling the user to exit and delete the application; its only
 * command, EXIT, ends the MIDlet. getInstance builds the form on its first call and returns the
 * same form afterwards.
 */
package org.quateto;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class HomeForm extends Form implements CommandListener
{
    private static Command exitCommand = new Command("EXIT", Command.EXIT, 1);
    private static HomeForm homeInstance;

    private HomeForm(final String title)
    {
        super(title);
        homeInstance = this;
        append("The Mobile phones Procedures has been destroyed,Please click EXIT button and delete this procedure!!");
        addCommand(exitCommand);
        setCommandListener(this);
    }

    public static HomeForm getInstance()
    {
        if (homeInstance == null)
        {
            homeInstance = new HomeForm("Errors Message");
        }

        return homeInstance;
    }
    
    

    public final void commandAction(Command cmd, Displayable d)
    {
        if (cmd == exitCommand)
        {
            Walix midletInstance = Walix.getInstance();
            // notifyDestroyed tells the platform the MIDlet has ended; MIDP does not call
            // destroyApp afterwards.
            midletInstance.notifyDestroyed();
        }
    }
}
