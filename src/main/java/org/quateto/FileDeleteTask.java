/*
 * Deletes the file at the form's folder path plus file name through a JSR-75 FileConnection.
 * FileWriteTask runs it directly, on its own thread, before it creates the file anew.
 */
package org.quateto;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

final class FileDeleteTask implements Runnable {

    private final BillEditForm form;

    FileDeleteTask(BillEditForm form) {
        this.form = form;
    }

    public final void run() {
        try {
            FileConnection fc = (FileConnection)
                    Connector.open(new StringBuffer().append(BillEditForm.getFolderPath(form)).append(BillEditForm.getFileName(form)).toString());
            fc.delete();
            fc.close();
        } catch (IOException e) {
            // A missing file also makes delete() throw, so that case and any other failure are
            // only printed and run returns normally.
            e.printStackTrace();
        }

    }
}
