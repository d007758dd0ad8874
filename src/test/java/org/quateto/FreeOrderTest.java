package org.quateto;

import static org.junit.Assert.*;

import javax.microedition.lcdui.List;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** The free-order editor (main menu "2) Free Order"). */
public class FreeOrderTest {
    /**
     * A Class argument means a static field, read with a null target.
     */
    static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = (o instanceof Class ? (Class<?>) o : o.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o instanceof Class ? null : o);
    }

    /** Keys as typed on the phone; 'v' and '^' are Down and Up. */
    static void type(CharSequence keys) throws Exception {
        for (int i = 0; i < keys.length(); i++) {
            char c = keys.charAt(i);
            // Any other character is sent as its own key code.
            Phone.keys(c == 'v' ? -2 : c == '^' ? -1 : c);
        }
        Phone.settle();
    }

    static void editor(String agent, String password) throws Exception {
        Phone.login(agent, password);
        Phone.waitFor(d -> d instanceof List && Phone.text(d).contains("Free Order"), "main menu");
        Phone.select(1);
        Phone.waitFor(OrderScreen.class);
        Thread.sleep(600); // its first paint picks the draws
    }

    static String receipt() throws Exception {
        return (String) field(Phone.waitFor(ReceiptCanvas.class), "contentText");
    }

    /** Each test is a new program: its sheet (static in OrderScreen) starts empty. */
    @Before
    public void emptySheet() throws Exception {
        Phone.boot();
        // The sheet is static, so it would otherwise carry over from the previous test in the same
        // JVM.
        OrderScreen.clearGrid();
    }

    @Test
    public void typedSheetComesBackAsReceiptAndLastReceipt() throws Exception {
        Phone.startRegistered();
        editor("A505", "1111");
        // draw count 1, bet type M, two lines; then a line inserted above the first
        type("1v1v5678#1#2v8888#3^");
        Phone.command("4. Insert/Row");
        type("2468#5");
        Phone.command("1. Go");
        // Each line is the sum of its amounts: a=5 is 5.00, a=1 b=2 is 3.00, a=3 is 3.00. The
        // total is 11.00.
        assertTrue(receipt().contains(" M 2468 a=5 = 5.00\n M 5678 a=1 b=2 = 3.00\n M 8888 a=3 = 3.00\nLines 3 Total 11.00"));
        // 8888 is limited: the tune plays and is stopped 5 s later
        AdService ad = AdService.getInstance();
        assertNotNull(field(ad, "player"));
        // Polls for up to 80 x 100 ms = 8 s, which leaves room for the 5 s stop.
        for (int i = 0; i < 80 && field(ad, "player") != null; i++) Thread.sleep(100);
        assertNull(field(ad, "player"));

        Phone.command("Back");
        Phone.waitFor(OrderScreen.class);
        Phone.command("2. Last Receipt");
        assertTrue(((String) field(Phone.waitFor(ReceiptPageCanvas.class), "displayText")).contains(" M 2468 a=5"));
        assertNotNull(field(ad, "player")); // the last receipt holds the limited 8888 too
        for (int i = 0; i < 80 && field(ad, "player") != null; i++) Thread.sleep(100);
        assertNull(field(ad, "player"));
        Phone.command("Back");
        Phone.waitFor(OrderScreen.class);
        Phone.command("6. Back");
        Phone.waitFor(d -> d instanceof List && Phone.text(d).contains("Free Order"), "main menu");
        Phone.select(0);
        Phone.waitFor(BettingCanvas.class);
        Phone.command("2. Last Receipt");
        assertTrue(((String) field(Phone.waitFor(ReceiptPageCanvas.class), "displayText")).contains(" M 2468 a=5"));
        // on the grid, the limited number under the cursor sounds the tune too
        Phone.command("Back");
        Phone.waitFor(BettingCanvas.class);
        Phone.keys(-2, '1', -4, '8', '8', '8', '8');
        Phone.settle();
        Thread.sleep(300);
        assertNotNull(field(ad, "player"));
    }

    @Test
    public void sendThatCannotReachTheServerSaysWhy() throws Exception {
        int port;
        // The port is bound and then closed, so nothing listens there and the connection is
        // refused.
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        // the login goes through the proxy; the order goes to the port named, where nothing listens
        Phone.startRegistered("httpUrl", "Main,http://server.example:" + port + "/walix/,x#");
        editor("A505", "1111");
        type("1v1v5678#1");
        Phone.command("1. Go");
        // The message is passed as the assertion text, so a failure shows what arrived.
        assertTrue((String) field(Phone.waitFor(ReceiptCanvas.class), "errorMessage"), ((String) field(Phone.current(), "errorMessage")).contains("Err : "));
    }

    @Test
    public void sheetAndLineCountAreKeptAcrossExit() throws Exception {
        Phone.startRegistered();
        editor("A505", "1111");
        type("1v1v5678#1#2");
        Phone.command("5. Font Bold:OFF");
        Phone.settle();
        // The line count must already be stored before the exit, because the restart reads it back
        // from storage.
        assertEquals("6", Phone.stored("freeLine"));
        MIDletBridge.getMIDletAccess(Phone.midlet).destroyApp(true);
        // Static fields survive destroyApp in the same JVM, so they are reset here to act like a
        // fresh start.
        OrderScreen.clearGrid(); // a new start begins with an empty sheet and line length
        java.lang.reflect.Field length = OrderScreen.class.getDeclaredField("textLength");
        length.setAccessible(true);
        length.set(null, 0);
        Phone.restart();
        editor("A505", "1111");
        Phone.command("5. Font Bold:ON"); // the line count chosen before
        type("3"); // typed at the restored cursor
        Phone.command("1. Go");
        // "3" lands after the stored "2", so b=23, and 1 + 23 = 24.00.
        assertTrue(receipt().contains(" M 5678 a=1 b=23 = 24.00"));
        Phone.command("Back");
        Phone.waitFor(OrderScreen.class);
        type("1v1v5678#1");
        Phone.command("3. [Reset]");
        Phone.settle();
        // After Reset the cell that held the draw count is empty (char 0).
        assertEquals(0, ((char[][]) field(OrderScreen.class, "grid"))[1][0]);
    }

    @Test
    public void typeLineWithNoNumbersAddsNoLines() throws Exception {
        Phone.startRegistered();
        editor("A505", "1111");
        type("1v1v5678#1v#2"); // the last line is bet type P with no numbers under it
        Phone.command("1. Go");
        // Only the 5678 line counts. The empty P line adds nothing to Lines or Total.
        assertTrue(receipt().contains(" M 5678 a=1 = 1.00\nLines 1 Total 1.00"));
    }

    @Test
    public void lineWrappedBelowRow35KeepsItsAmounts() throws Exception {
        Phone.startRegistered();
        editor("A505", "1111");
        StringBuilder keys = new StringBuilder("1v1v");
        // 33 short lines push the last line down to the bottom rows.
        for (int i = 0; i < 33; i++) keys.append("5678#1v");
        type(keys.append("5678#11#222#333#444")); // too wide for one row: it goes on in row 35 ("_...")
        Phone.command("1. Go");
        // 11 + 222 + 333 + 444 = 1010: the wrapped part keeps all of its amounts.
        assertTrue(receipt().contains(" M 5678 a=11 b=222 c=333 d=444 = 1010.00"));
    }
}
