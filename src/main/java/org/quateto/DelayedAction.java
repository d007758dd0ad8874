/*
 * Run on its own thread, it pauses for five seconds and then stops the alert tune through the
 * shared service returned by OrderSendForm2.getAdService().
 */
package org.quateto;

    //*****************************************************************************
    //* Internal class used by {@link OrderSendForm2}
    //*****************************************************************************
    final class DelayedAction implements Runnable
    {
        //*****************************************************************************
        //* Constructor
        //*****************************************************************************
        DelayedAction(OrderSendForm2 owner)
        {
        }

        //*****************************************************************************
        //* Methods
        //*****************************************************************************
        /**
         * Waits 5 sec, then stops the alert tune of {@link OrderSendForm2}.
         */
        public final void run()
        {
            // wait needs this object's monitor to be held; without the block it throws
            // IllegalMonitorStateException.
            synchronized(this)
            {
                try
                {
                    // Returns after 5000 ms, or sooner on a notify for this instance; an interrupt
                    // is ignored, so the stop below still runs.
                    this.wait(5000);
                }
                catch(InterruptedException ie)
                {
                }

                OrderSendForm2.getAdService().stop();
            }
        }
    }
