package org.quateto;

final class ScanTimeoutTask
    implements Runnable
{

    /**
     * Waits up to 5 s, or until woken or interrupted, and then closes the shared session either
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
            catch(InterruptedException interruptedexception) { }
            ReBuyForm.adService.stop();
        }
    }

    /**
     * The form argument is ignored.
     */
    ScanTimeoutTask(ReBuyForm rebuyform)
    {
    }
}
