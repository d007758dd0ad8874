package org.quateto;

final class DelayedSessionClose
  implements Runnable
{
  DelayedSessionClose(ProgressScreen progressScreen)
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
      ProgressScreen.session.close();
    }
  }
}
