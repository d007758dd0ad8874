package org.quateto;

/**
 * Вспомогательный класс: ждёт пять секунд и затем останавливает adService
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
                // and adService is stopped either way.
                wait(5000);
            } catch ( InterruptedException e ) {
            }
            OrderSendForm.adService.stop();
        }
    }

}
