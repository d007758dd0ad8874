/*
 * Timer task that, on each run, flips the caret of the OrderScreen given at construction through
 * the static toggleCaret.
 */
package org.quateto;

import java.util.TimerTask;

/**
 * Blinks the free-order editor's caret.
 */
final class RefreshTask extends TimerTask
{
    private final OrderScreen screen;

    RefreshTask(OrderScreen screen)
    {
        this.screen = screen;
    }

    public final void run()
    {
        OrderScreen.toggleCaret(screen);
    }
}
