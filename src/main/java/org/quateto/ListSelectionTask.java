package org.quateto;

import javax.microedition.lcdui.List;

/**
 * Deletes the currently selected list entry through its browser, which asks first; run on its own
 * thread.
 */
final class ListSelectionTask implements Runnable {

  private final List list;
  private final DirectoryBrowser owner;

  ListSelectionTask(DirectoryBrowser owner, List list) {
    this.owner = owner;
    this.list = list;
  }

  public final void run() {
    // With no selection getSelectedIndex returns -1 and getString throws.
    final int selectedIndex = list.getSelectedIndex();
    final String name = list.getString(selectedIndex);
    owner.deleteFile(name);
  }
}
