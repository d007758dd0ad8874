/*
 * Form with a fixed message and a Back command that shows the form returned by
 * LoginForm2.getInstance() again. It holds no state of its own.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.quateto.LoginForm2;

/**
 * Tells that the agent or password was refused; Back returns to the login form.
 */
public final class LoginErrorForm extends Form implements CommandListener {
    /**
     * Static, so all instances share one Command object; the identity check in commandAction still
     * matches it.
     */
    private static Command backCommand = new Command("Back", Command.BACK, 0);

    public LoginErrorForm() {
        super("Login Error");
        append("Agent or password error\n\u7528\u6237\u540d\u6216\u5bc6\u7801\u9519\u8bef");
        addCommand(backCommand);
        setCommandListener(this);
    }

    public final void commandAction(Command command, Displayable screen) {
        if (command == backCommand) {
            LoginForm2.getInstance().show();
        }
    }
}
