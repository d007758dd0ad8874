package org.quateto;

final class ScanTimeoutTask
    implements Runnable
{

    /**
     * Waits up to 5 s, or until woken or interrupted, and then stops the tune either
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
            ReBuyForm.adService.stop();
        }
    }

    /**
     * The form argument is ignored.
     */
    ScanTimeoutTask(ReBuyForm form)
    {
    }
}
