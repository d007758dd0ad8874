/*
 * Drives each order grid of the MIDlet through the Phone harness: it logs in, types cells with key
 * codes and commands, and reads back the grid's static sheet by reflection. The checks cover
 * sending, a server refusal and the restored sheet after Back, Reset, totals, and a sheet that
 * survives a restart. Each pass of a loop starts a freshly registered phone, so record stores and
 * screens from the previous grid never carry over. The helpers openGrid, cmd, until, sheet, rows
 * and field are static where they can be, and PrintTest reuses openGrid, cmd and the key
 * constants.
 */
package org.quateto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Orders on the six grid screens (main menu "Order"), chosen by order type and the zc setting. */
public class GridOrderTest {
    /**
     * Negative key codes go through keyPressed like the digit characters; the key sequences use
     * RIGHT and DOWN to move between cells and rows, and CLEAR to delete one typed character.
     */
    static final int DOWN = -2, RIGHT = -4, CLEAR = -8;

    @Test
    public void eachGridSendsRefusesKeepsAndRestoresItsSheet() throws Exception {
        // Each row holds the agent, password, serial seeded as flagID, zc value, the grid class
        // that zc opens for that agent, the number the server refuses, and the name of the total
        // field; zc 1 opens EntryCanvas for A505 but ListForm for B503.
        Object[][] grids = {
            {"A505", "1111", "WX5050001", "1", EntryCanvas.class, "1234", "totalText"},
            {"A505", "1111", "WX5050001", "2", BuyScreen2.class, "1234", "totalText"},
            {"A505", "1111", "WX5050001", "3", BettingCanvas.class, "1234", "totalText"},
            {"B503", "2222", "WX5030002", "1", ListForm.class, "777", "totalText"},
            {"B503", "2222", "WX5030002", "2", BuyScreen.class, "777", "totalText"},
            {"B503", "2222", "WX5030002", "3", RateCalcCanvas.class, "777", "totalText"}};
        for (Object[] g : grids) {
            // The refused number is sent as a box, so the sheet shows it with a "B" prefix, for
            // example "1234" becomes "B1234".
            String agent = (String) g[0], blocked = "B" + g[5];
            Class<? extends Displayable> type = (Class<? extends Displayable>) g[4];
            // "Order Count" on: the per-draw count list comes before sending
            Phone.startRegistered("flagID", (String) g[2], "zc", (String) g[3], "rmsOrderDialog", "1");
            openGrid(agent, (String) g[1], type);
            Phone.keys('2');
            cmd("4. Start-Day");
            assertEquals(3, Phone.waitFor(List.class).size());
            Phone.command("OK");
            Phone.waitFor(type);
            // "5679" is typed, then the "<<=" command removes the 9 and '8' is added, so row 0
            // reads "5678".
            Phone.keys(DOWN, '1', RIGHT, '5', '6', '7', '9');
            cmd("<<=");
            Phone.keys('8', RIGHT, '2', DOWN);
            Phone.keys(RIGHT, '1', '*', '*', '2', '3', '4', RIGHT, '5', RIGHT, '1', DOWN);
            Phone.keys(RIGHT, '*', '*');
            for (char c : ((String) g[5]).toCharArray()) Phone.keys(c);
            Phone.keys(RIGHT, '1', DOWN);
            // Row 0 is the corrected number, rows 1 and 2 hold the range typed above as the grid
            // stores it, and row 3 is the blocked box.
            java.util.List<String> codes = Arrays.asList("5678", "1<234", "5234", blocked);
            // The grid updates on the event thread, so this polls until the numbers match, entry
            // [0][4] reads "M" and draw entry [6][3] is filled.
            until(() -> rows(type, 1).equals(codes) && "M".equals(sheet(type)[0][4]) && !sheet(type)[6][3].isEmpty());
            // sheet returns copies of the rows, so this snapshot stays as it was while the grid
            // changes.
            String[][] sent = sheet(type);
            // refused by the server: the error text, then Back brings the sheet (with its range) back
            cmd("1. Go");
            // The confirmation list must name the server's second draw code followed by " = 4".
            assertTrue(Phone.text(Phone.waitFor(ItemListScreen.class)).contains(Phone.server.drawCodes().get(1) + " = 4"));
            Phone.command("GO");
            ReceiptCanvas receipt = Phone.waitFor(ReceiptCanvas.class);
            // The grid class is the failure message, so a failing pass says which grid broke.
            assertTrue(g[4] + "", this.<String>field(receipt, "errorMessage").contains("number " + blocked + " is blocked"));
            Phone.command("Back");
            Phone.waitFor(type);
            // Only columns 0 to 5 (name, number and the four amounts) are compared with the
            // snapshot taken before sending.
            for (int col = 0; col < 6; col++) assertEquals(rows(sent, col), rows(type, col));
            cmd("3. [Reset]");
            until(() -> rows(type, 1).equals(Arrays.asList("", "", "", "")));
            // a box and a range; the "$:" total counts 24 orderings of the box and 5 numbers of the range
            Phone.keys(DOWN, '1', RIGHT, '*', '*', '5', '6', '7', '8', RIGHT, '1', DOWN);
            Phone.keys(RIGHT, '1', '*', '*', '2', '3', '4', RIGHT, '5', RIGHT, '1', DOWN);
            until(() -> "29.00".equals(field(Phone.current(), (String) g[6])));
            // the sheet outlives an exit on the grid and comes back at the next start
            MIDletBridge.getMIDletAccess(Phone.midlet).destroyApp(true);
            Phone.restart();
            openGrid(agent, (String) g[1], type);
            until(() -> rows(type, 1).subList(0, 3).equals(Arrays.asList("B5678", "1<234", "5234")));
            cmd("1. Go");
            Phone.waitFor(ItemListScreen.class);
            Phone.command("GO");
            receipt = Phone.waitFor(ReceiptCanvas.class);
            // The receipt on screen must equal the last receipt the server recorded for this
            // agent.
            String text = field(receipt, "receiptData");
            java.util.List<String> receipts = Phone.server.receipts(agent);
            assertEquals(receipts.get(receipts.size() - 1), text);
            // Both lines are priced at 1.00, for 2.00 in all, on the server's first draw code.
            assertTrue(text, text.contains("TOTAL=2.00(CUTDATE)") && text.contains("Draw " + Phone.server.drawCodes().get(0))
                    && text.contains(" M B5678 a=1 = 1.00") && text.contains(" M #1<234#5234 a=1 = 1.00"));
            Phone.command("Back");
            Phone.waitFor(type);
            cmd("5. Back");
            // Returning to the main menu ends the pass before the next grid starts a new phone.
            Phone.waitFor(d -> d instanceof List && "Main Menu".equals(d.getTitle()), "main menu");
        }
    }

    @Test
    public void eachGridSaysWhyWhenTheOrderServerCannotBeReached() throws Exception {
        // Binding port 0 gets a free port and closing it at once leaves a port where nothing
        // listens.
        int port;
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        for (Object[] g : new Object[][] {{"1", EntryCanvas.class}, {"2", BuyScreen2.class}, {"3", BettingCanvas.class}}) {
            Class<? extends Displayable> type = (Class<? extends Displayable>) g[1];
            // the login goes through the proxy; the orders go to the port named, where nothing listens
            Phone.startRegistered("zc", (String) g[0], "httpUrl", "Main,http://server.example:" + port + "/walix/,x#");
            openGrid("A505", "1111", type);
            Phone.keys(DOWN, '1', RIGHT, '5', '6', '7', '8', RIGHT, '1', DOWN);
            // The order is sent only after the number has reached the sheet.
            until(() -> rows(type, 1).get(0).equals("5678"));
            cmd("1. Go");
            ReceiptCanvas receipt = Phone.waitFor(ReceiptCanvas.class);
            // Any connection failure must reach the receipt screen as an error text that starts
            // with "Err : ".
            assertTrue(g[1] + "", this.<String>field(receipt, "errorMessage").contains("Err : "));
        }
    }

    @Test
    public void starKeyRowsKeepTheirStakesAndTotal() throws Exception {
        Object[][] grids = {
            {"A505", "1111", "WX5050001", "1", EntryCanvas.class, "totalText"},
            {"A505", "1111", "WX5050001", "2", BuyScreen2.class, "totalText"},
            {"A505", "1111", "WX5050001", "3", BettingCanvas.class, "totalText"},
            {"B503", "2222", "WX5030002", "2", BuyScreen.class, "totalText"},
            {"B503", "2222", "WX5030002", "1", ListForm.class, "totalText"},
            {"B503", "2222", "WX5030002", "3", RateCalcCanvas.class, "totalText"}};
        for (Object[] g : grids) {
            Class<? extends Displayable> type = (Class<? extends Displayable>) g[4];
            boolean is505 = g[0].equals("A505");
            Phone.startRegistered("flagID", (String) g[2], "zc", (String) g[3]);
            openGrid((String) g[0], (String) g[1], type);
            // a 3-digit box: its two stakes stay where they were typed (6 orderings of 5 + 6)
            Phone.keys(DOWN, '1', RIGHT, '*', '1', '2', '3', RIGHT, '5', RIGHT, '6', RIGHT);
            // '*' after a digit makes "1.", deleting both leaves no amount; '*' again adds no lone '.'
            Phone.keys(RIGHT, '5', '6', '7', '8', RIGHT, '1', '*', CLEAR, CLEAR, '*', RIGHT, '1', RIGHT);
            // On A505 grids two more stakes of 1 are typed on 5678, giving it three stakes of 1
            // besides the empty one.
            if (is505) Phone.keys('1', RIGHT, '1', RIGHT);
            // a digit, '*' and fewer than three digits: priced once (5 + 1)
            Phone.keys(RIGHT, '1', '*', '2');
            // The other grids get one more digit, so that row reads "1*25".
            if (!is505) Phone.keys('5');
            Phone.keys(RIGHT, '5', RIGHT, '1', RIGHT);
            // For A505 the total is 66 + 3 + 6 = 75.00; for the others it is 66 + 1 + 6 = 73.00,
            // with only one stake of 1 on 5678.
            String total = is505 ? "75.00" : "73.00";
            until(() -> total.equals(field(Phone.current(), (String) g[5])));
            String[][] sheet = sheet(type);
            // The box stakes land in amount columns 4 and 5 on A505 grids and in 2 and 3 on the
            // others, and the cleared amount reads "0".
            int box = is505 ? 4 : 2;
            assertEquals(Arrays.asList("*123", "5678", is505 ? "1*2" : "1*25"), rows(sheet, 1).subList(0, 3));
            assertEquals(Arrays.asList("5", "6", "0"), Arrays.asList(sheet[box][0], sheet[box + 1][0], sheet[2][1]));
        }
    }

    /**
     * Entry 0 of the main menu opens the grid that the seeded zc chooses, and the call returns
     * only once that class is showing.
     */
    static void openGrid(String agent, String password, Class<? extends Displayable> type) throws Exception {
        Phone.login(agent, password);
        Phone.waitFor(d -> d instanceof List && "Main Menu".equals(d.getTitle()), "main menu");
        Phone.select(0);
        Phone.waitFor(type);
    }

    /** Chooses a command after the keys pressed so far, once the canvas has painted (paint adds its commands). */
    static void cmd(String label) throws Exception {
        // callSerially runs after the events already queued, so awaiting it means the keys sent so
        // far have been handled.
        CountDownLatch keysDone = new CountDownLatch(1);
        Display.getDisplay(Phone.midlet).callSerially(keysDone::countDown);
        keysDone.await();
        // Phone.command throws AssertionError while the label is missing, so this retries until
        // paint has added the command or 15 s pass.
        until(() -> {
            try {
                Phone.command(label);
                return true;
            } catch (AssertionError e) {
                return false;
            }
        });
    }

    /**
     * Polls every 50 ms and fails with "timed out" after 15 s; an exception thrown by the test
     * ends the wait at once.
     */
    static void until(Callable<Boolean> test) throws Exception {
        for (long end = System.currentTimeMillis() + 15000; !test.call(); Thread.sleep(50)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    /** The grid's sheet: its static String[8][] (name, number, four amounts, draws, range marks). */
    static String[][] sheet(Class<?> type) throws Exception {
        // The first static String[][] field of length 8 is taken as the sheet, and each row is
        // cloned so that callers get a snapshot.
        for (Field f : type.getDeclaredFields()) {
            if (f.getType() == String[][].class && java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                f.setAccessible(true);
                String[][] v = (String[][]) f.get(null);
                if (v.length == 8) {
                    String[][] copy = new String[8][];
                    for (int i = 0; i < 8; i++) copy[i] = v[i].clone();
                    return copy;
                }
            }
        }
        throw new AssertionError("no sheet in " + type);
    }

    static java.util.List<String> rows(Class<?> type, int col) throws Exception {
        return rows(sheet(type), col);
    }

    /**
     * The first four rows of one column, as a list view that compares by element.
     */
    static java.util.List<String> rows(String[][] sheet, int col) {
        return Arrays.asList(sheet[col]).subList(0, 4);
    }

    @SuppressWarnings("unchecked")
    <T> T field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }
}
