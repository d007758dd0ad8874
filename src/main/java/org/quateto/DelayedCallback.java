package org.quateto;

/**
 * Вспомогательный класс: ждёт пять секунд и затем останавливает limitTune
 */
final class DelayedCallback implements Runnable
{


    DelayedCallback(OrderSendForm orderSendForm)
    {
    }

    public final void run()
    {
        //задержка на пять секунд
        synchronized (this) {
            try {
                // Waits up to 5000 ms; nothing calls notify, so only an interrupt ends it early,
                // and the release happens either way.
                wait(5000);
            } catch ( InterruptedException e ) {
            }
            OrderSendForm.limitTune.stop();
        }
    }

}
