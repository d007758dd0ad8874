package org.quateto;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

/**
 * Removes the device's registration so that it must be registered again.
 */
public final class ResetIdTask extends Form implements Runnable {

    public ResetIdTask() {
        super("Reset ID");
    }

    /**
     * The form shows nothing itself. The registration is removed first, and then the menu opens at
     * registration.
     */
    public final void run() {
        LoginTask.unregister();
        Display.getDisplay(Walix.getInstance()).setCurrent(new MainMenu("Registration No."));
    }
}
