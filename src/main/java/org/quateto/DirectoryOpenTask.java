/*
 * Opens a browser entry: names ending in "/" and the ".." entry are entered as directories, and
 * every other name is opened as a file.
 */
package org.quateto;

final class DirectoryOpenTask implements Runnable {
    private final String path;
    private final DirectoryBrowser browser;

    DirectoryOpenTask(final DirectoryBrowser browser, final String path) {
        this.browser = browser;
        this.path = path;
    }

    public final void run() {
        if (!path.endsWith("/") && !path.equals("..")) {
            browser.openFile(path);
            return;
        }
        browser.enter(path);
    }

}
