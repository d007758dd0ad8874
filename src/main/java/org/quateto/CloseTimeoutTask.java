package org.quateto;

final class CloseTimeoutTask
    implements Runnable
{

    /**
     * Waits up to 5 s, or until woken or interrupted, and then stops OrderSender2.adService either
     * way.
     */
    public final void run()
    {
        synchronized(this)
        {
            try
            {
                wait(5000L);
            }
            catch(InterruptedException e) { }
            OrderSender2.adService.stop();
        }
    }

    /**
     * The sender argument is ignored.
     */
    CloseTimeoutTask(OrderSender2 sender)
    {
    }
}
