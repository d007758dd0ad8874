/*
 * Wraps a call to FileExporter.writeFile with the given makeFolder flag as a Runnable, so it can
 * run on another thread.
 */
package org.quateto;

final class AdToggleTask implements Runnable {

    private final FileExporter exporter;
    private final boolean makeFolder;

    AdToggleTask(FileExporter exporter, boolean makeFolder) {
        this.exporter = exporter;
        this.makeFolder = makeFolder;
    }

    public final void run() {
        exporter.writeFile(makeFolder);
    }
}
