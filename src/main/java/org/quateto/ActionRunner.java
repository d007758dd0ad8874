package org.quateto;

final class ActionRunner implements Runnable
{
    private final ActionCanvas encryptedCanvas;

    ActionRunner(ActionCanvas canvas)
    {
        encryptedCanvas = canvas;
    }

    /**
     * This runs performAction on the thread that was given this runner.
     */
    public final void run()
    {
        encryptedCanvas.performAction();
    }

}
