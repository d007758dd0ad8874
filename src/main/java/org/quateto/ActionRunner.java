/*
 * Wraps an ActionCanvas as a Runnable whose run only calls the canvas's performAction.
 */
package org.quateto;

final class ActionRunner implements Runnable
{
    private final ActionCanvas canvas;

    ActionRunner(ActionCanvas canvas)
    {
        this.canvas = canvas;
    }

    public final void run()
    {
        canvas.performAction();
    }

}
