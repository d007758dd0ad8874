/*
 * Runnable wrapper that lets a ServiceTask's execute method run on a Thread.
 */
package org.quateto;

final class ServiceRunner implements Runnable
{
    private final ServiceTask task;

    ServiceRunner(final ServiceTask task)
    {
        this.task = task;
    }

    public final void run()
    {
        task.execute();
    }

}
