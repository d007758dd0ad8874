/*
 * STAND-IN, NOT PART OF THE MIDLET.
 *
 * A plain stand-in for a phone's SMS sender, which cannot be had here. It replaces the empty
 * org.microemu.cldc.sms.Connection of org.microemu:microemu-jsr-120:2.0.3 (whose open() returns
 * null); put the compiled class BEFORE that jar on the class path.
 *
 * MicroEmulator's ConnectorImpl turns Connector.open("sms://...") into
 * Class.forName("org.microemu.cldc.sms.Connection").newInstance() and then calls
 * ConnectionImplementation.openConnection(name, mode, timeouts) on it (the full URL is passed), so
 * this class implements that interface (not the deprecated ClosedConnection of the empty class).
 *
 * What it does: it is a javax.wireless.messaging.MessageConnection that makes TextMessages and,
 * for every message sent, appends one line
 *     <address> TAB <text>
 * to the file named by the system property "walix.sms.log" (default: sms-sent.txt in user.dir),
 * UTF-8, lines ended by '\n', and prints the same line to System.out prefixed by "[SMS] ".
 * <address> is the message's address as WMA defines it, i.e. the full URL such as
 * "sms://+123:5000" (by default the address the connection was opened with).
 * In <text> a backslash is written as \\, a line feed as \n and a carriage return as \r, so each
 * message stays on one line and can be decoded exactly.
 *
 * Like a phone: "sms://" with no number (or a number that is not [+]digits) is refused by open()
 * with IllegalArgumentException; a server connection ("sms://:5000") has no address, so a message
 * from newMessage(type) cannot be sent without setAddress; send() after close() throws IOException.
 * No size limit is enforced on send (numberOfSegments reports the usual 160/153 and 70/67 counts).
 *
 * Java 7 syntax on purpose (MicroEmulator rewrites classes with an old ASM).
 */
package org.microemu.cldc.sms;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.Date;

import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements MessageConnection, ConnectionImplementation {

    /** System property naming the file that receives one line per sent message. */
    public static final String LOG_PROPERTY = "walix.sms.log";

    /** Default log file name, in user.dir. */
    public static final String DEFAULT_LOG_NAME = "sms-sent.txt";

    private static final String PREFIX = "sms://";

    private static final Object LOG_LOCK = new Object();

    /** The URL this connection was opened with. */
    private String url;

    /** Destination of a client connection ("sms://+123:5000"); null for a server connection. */
    private String address;

    private boolean closed;

    public Connection() {
    }

    // ---- how MicroEmulator opens it -------------------------------------------------------

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts)
            throws IOException {
        return open(name);
    }

    /** Configures this connection for the URL and returns it. */
    public javax.microedition.io.Connection open(String name) throws IOException {
        if (name == null || !name.startsWith(PREFIX)) {
            throw new IllegalArgumentException("Not an sms URL: " + name);
        }
        String rest = name.substring(PREFIX.length());
        int colon = rest.indexOf(':');
        String number = colon < 0 ? rest : rest.substring(0, colon);
        String port = colon < 0 ? null : rest.substring(colon + 1);
        if (port != null && !isDigits(port, 0)) {
            throw new IllegalArgumentException("Invalid port in sms URL: " + name);
        }
        if (number.length() == 0) {
            if (port == null) {
                throw new IllegalArgumentException("No address in sms URL: " + name);
            }
            this.address = null; // server connection "sms://:port"
        } else {
            int start = number.charAt(0) == '+' ? 1 : 0;
            if (!isDigits(number, start)) {
                throw new IllegalArgumentException("Invalid phone number in sms URL: " + name);
            }
            this.address = name;
        }
        this.url = name;
        this.closed = false;
        return this;
    }

    private static boolean isDigits(String s, int from) {
        if (s.length() <= from) {
            return false;
        }
        for (int i = from; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }

    // ---- MessageConnection ---------------------------------------------------------------------

    public Message newMessage(String type) {
        return newMessage(type, address);
    }

    public Message newMessage(String type, String messageAddress) {
        if (TEXT_MESSAGE.equals(type)) {
            return new SmsTextMessage(messageAddress);
        }
        if (BINARY_MESSAGE.equals(type)) {
            return new SmsBinaryMessage(messageAddress);
        }
        throw new IllegalArgumentException("Unsupported message type: " + type);
    }

    public int numberOfSegments(Message msg) {
        if (msg instanceof TextMessage) {
            String text = ((TextMessage) msg).getPayloadText();
            int len = text == null ? 0 : text.length();
            boolean ascii = true;
            for (int i = 0; i < len; i++) {
                if (text.charAt(i) > 0x7f) {
                    ascii = false;
                    break;
                }
            }
            int single = ascii ? 160 : 70;
            int part = ascii ? 153 : 67;
            int n = len <= single ? 1 : (len + part - 1) / part;
            return n > 3 ? 0 : n;
        }
        if (msg instanceof BinaryMessage) {
            byte[] data = ((BinaryMessage) msg).getPayloadData();
            int len = data == null ? 0 : data.length;
            int n = len <= 140 ? 1 : (len + 133) / 134;
            return n > 3 ? 0 : n;
        }
        return 0;
    }

    public Message receive() throws IOException, InterruptedIOException {
        throw new IOException("receive() is not supported by the SMS stand-in");
    }

    public void send(Message msg) throws IOException, InterruptedIOException {
        if (closed) {
            throw new IOException("Connection closed");
        }
        if (msg == null) {
            throw new NullPointerException("message is null");
        }
        String to = msg.getAddress();
        if (to == null || to.length() == 0) {
            throw new IllegalArgumentException("Message has no destination address");
        }
        String text;
        if (msg instanceof TextMessage) {
            text = ((TextMessage) msg).getPayloadText();
        } else {
            throw new IllegalArgumentException("The SMS stand-in only sends text messages");
        }
        if (text == null) {
            text = "";
        }
        record(to, text);
        if (msg instanceof SmsTextMessage) {
            ((SmsTextMessage) msg).timestamp = new Date();
        }
    }

    public void setMessageListener(MessageListener listener) throws IOException {
        if (closed) {
            throw new IOException("Connection closed");
        }
        // Nothing is ever received, so the listener is never called.
    }

    public void close() throws IOException {
        closed = true;
    }

    /** The URL given to Connector.open (not part of MessageConnection). */
    public String getURL() {
        return url;
    }

    // ---- recording ---------------------------------------------------------------------------

    /** The file that receives the sent messages, as named by walix.sms.log or the default. */
    public static File getLogFile() {
        String name = System.getProperty(LOG_PROPERTY);
        if (name == null || name.length() == 0) {
            return new File(System.getProperty("user.dir"), DEFAULT_LOG_NAME);
        }
        return new File(name);
    }

    /** Escapes \ as \\, LF as \n and CR as \r. */
    public static String escape(String text) {
        StringBuffer sb = new StringBuffer(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\') {
                sb.append("\\\\");
            } else if (c == '\n') {
                sb.append("\\n");
            } else if (c == '\r') {
                sb.append("\\r");
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static void record(String to, String text) throws IOException {
        String line = to + "\t" + escape(text);
        synchronized (LOG_LOCK) {
            File file = getLogFile();
            File parent = file.getAbsoluteFile().getParentFile();
            if (parent != null && !parent.isDirectory()) {
                parent.mkdirs();
            }
            OutputStream out = new FileOutputStream(file, true);
            try {
                out.write((line + "\n").getBytes("UTF-8"));
                out.flush();
            } finally {
                out.close();
            }
        }
        System.out.println("[SMS] " + line);
    }

    // ---- messages ----------------------------------------------------------------------------

    private abstract static class SmsMessage implements Message {
        private String address;
        Date timestamp;

        SmsMessage(String address) {
            this.address = address;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public Date getTimestamp() {
            return timestamp;
        }
    }

    private static final class SmsTextMessage extends SmsMessage implements TextMessage {
        private String payload;

        SmsTextMessage(String address) {
            super(address);
        }

        public String getPayloadText() {
            return payload;
        }

        public void setPayloadText(String text) {
            this.payload = text;
        }
    }

    private static final class SmsBinaryMessage extends SmsMessage implements BinaryMessage {
        private byte[] payload;

        SmsBinaryMessage(String address) {
            super(address);
        }

        public byte[] getPayloadData() {
            return payload;
        }

        public void setPayloadData(byte[] data) {
            this.payload = data;
        }
    }
}
