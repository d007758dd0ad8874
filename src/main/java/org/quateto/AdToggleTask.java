package org.quateto;

/**
 * Runs writeFile with the flag given at construction.
 */
final class AdToggleTask implements Runnable {

    private final FileExporter adService;
    private final boolean ignored;

    AdToggleTask(FileExporter adService, boolean ignored) {
        this.adService = adService;
        this.ignored = ignored;
    }

    public final void run() {
        adService.writeFile(ignored);
    }
}
