package org.quateto;

/**
 * After a 2 s wait, stops ReceiptPageCanvas.adService; the canvas argument is unused.
 */
final class SessionWaiter implements Runnable
{
    
    SessionWaiter(ReceiptPageCanvas canvas)
    {
    }

    public final void run()
    {
        synchronized(this)
        {
            try{
	            // An interrupt only shortens the wait; adService is still stopped.
	            wait(2000L);
            }catch (InterruptedException e)
            {
                
            }
	        ReceiptPageCanvas.adService.stop();
        }
    }
}
