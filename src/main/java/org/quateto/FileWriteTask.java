package org.quateto;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

final class FileWriteTask implements Runnable {

    private final BillEditForm form;
    private final String content;

    FileWriteTask(BillEditForm form, String content) {
        this.form = form;
        this.content = content;
    }

    /**
     * Deletes the old file, then writes content in the platform default encoding. If the file
     * still exists, create() throws and nothing is written; the exception is only printed. Streams
     * opened before a failure are not closed.
     */
    public final void run() {
        new FileDeleteTask(form).run();
        try {
            FileConnection fileConn;
            (fileConn = (FileConnection) Connector.open(new StringBuffer().append(BillEditForm.getFolderPath(form)).append(BillEditForm.getFileName(form)).toString())).create();
            byte[] bytes = content.getBytes();
            OutputStream os;
            (os = fileConn.openOutputStream()).write(bytes, 0, bytes.length);
            os.close();
            fileConn.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
