/*
 * STAND-IN, NOT PART OF THE MIDLET.
 *
 * A plain stand-in for a phone's SMS sender, which cannot be had here. It replaces the empty
 * org.microemu.cldc.sms.Connection of org.microemu:microemu-jsr-120:2.0.3 (whose open() returns
 * null); put the compiled class BEFORE that jar on the class path.
 *
 * MicroEmulator's ConnectorImpl turns Connector.open("sms://...") into
 * Class.forName("org.microemu.cldc.sms.Connection").newInstance() and then calls
 * ConnectionImplementation.openConnection(name, mode, timeouts) on it with the full URL.
 *
 * Like a phone it refuses an address with no number ("sms://": Connector.open throws).
 * It is a javax.wireless.messaging.MessageConnection that makes text messages and, for every
 * message sent, appends one line "<address> TAB <text>" (UTF-8) to the file named by the system
 * property "walix.sms.log" (default: sms-sent.txt in user.dir) and prints it to System.out.
 * <address> is the full URL such as "sms://0123456789"; in <text> a backslash is written as \\,
 * a line feed as \n and a carriage return as \r, so each message stays on one line.
 *
 * Java 7 syntax on purpose (MicroEmulator rewrites classes with an old ASM).
 */
package org.microemu.cldc.sms;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements MessageConnection, ConnectionImplementation {

    private static final Object LOG_LOCK = new Object();

    private String address;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) {
        if (name.equals("sms://")) {
            throw new IllegalArgumentException("No phone number in " + name);
        }
        address = name;
        return this;
    }

    public Message newMessage(String type) {
        return newMessage(type, address);
    }

    public Message newMessage(String type, String messageAddress) {
        if (!TEXT_MESSAGE.equals(type)) {
            throw new IllegalArgumentException("The SMS stand-in makes text messages only");
        }
        return new SmsTextMessage(messageAddress);
    }

    public void send(Message msg) throws IOException {
        String text = ((TextMessage) msg).getPayloadText();
        StringBuffer line = new StringBuffer(msg.getAddress()).append('\t');
        for (int i = 0; text != null && i < text.length(); i++) {
            char c = text.charAt(i);
            line.append(c == '\\' ? "\\\\" : c == '\n' ? "\\n" : c == '\r' ? "\\r" : String.valueOf(c));
        }
        line.append('\n');
        synchronized (LOG_LOCK) {
            OutputStream out = new FileOutputStream(System.getProperty("walix.sms.log", "sms-sent.txt"), true);
            try {
                out.write(line.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
        }
        System.out.print("[SMS] " + line);
    }

    /**
     * This stub throws, while a real MessageConnection returns the number of segments.
     */
    public int numberOfSegments(Message msg) {
        throw new UnsupportedOperationException("not used by the program");
    }

    /**
     * This stub always throws, while a real MessageConnection blocks until a message arrives.
     */
    public Message receive() throws IOException {
        throw new IOException("The SMS stand-in receives nothing");
    }

    public void setMessageListener(MessageListener listener) {
    }

    public void close() {
    }

    private static final class SmsTextMessage implements TextMessage {
        private String address;
        private String payload;

        SmsTextMessage(String address) {
            this.address = address;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public Date getTimestamp() {
            return null;
        }

        public String getPayloadText() {
            return payload;
        }

        public void setPayloadText(String text) {
            payload = text;
        }
    }
}
