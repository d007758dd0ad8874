/*
 * Runs on its own thread, waits up to five seconds on its own monitor, then stops
 * OrderSender.adService; an interrupt only cuts the wait short, and the stop still runs.
 */
package org.quateto;

final class DelayedSessionClose
  implements Runnable
{
  DelayedSessionClose(OrderSender sender)
  {
  }

  public final void run()
  {
    synchronized (this) {
      try {
        wait(5000L);
      }
      catch (InterruptedException ignored) {
      }
      OrderSender.adService.stop();
    }
  }
}
