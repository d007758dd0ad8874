/*
 * Drives the report screens through Phone and checks the text each report shows: result enquiry,
 * order totals, banlist, order history with paging and ReBuy, and receipt deletion. Each test
 * starts with login(), which also posts orders straight to the server so the reports have receipts
 * to list. The draw codes from that login stay in the shared static draws for later assertions.
 * report() polls the current screen until the text that shown() reads by reflection contains every
 * fragment. Each select or command is followed by a wait for the expected title or report before
 * the next step.
 */
package org.quateto;

import static org.junit.Assert.*;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;
import java.util.List;

import javax.microedition.lcdui.Displayable;

import org.junit.Test;

/** Enquiry, Order History, Delete and ReBuy against the stand-in; orders are seeded through its order endpoint. */
public class ReportTest {
    /**
     * Draw codes read from the server at the most recent login() call; each call replaces them,
     * and tests compare report text against them.
     */
    static List<String> draws;

    /** Logs in and posts each order as the plain "(ZIP)" frame the program sends; returns the receipt ids. */
    static String[] login(String agent, String serial, String... orders) throws Exception {
        Phone.startRegistered("flagID", serial);
        Phone.login(agent, "5555");
        menu("Main Menu");
        // Read before the loop because each order body swaps its placeholders D0 and D1 for the
        // first and second codes; tests later also use draws.get(2).
        draws = Phone.server.drawCodes();
        String[] ids = new String[orders.length];
        for (int i = 0; i < orders.length; i++) {
            // LoginTask.tid is only known after Phone.login above, so the posts must follow the
            // login.
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + Phone.server.port() + "/walix/orderinput?agentcode="
                    + agent + "&TID=" + LoginTask.tid.trim() + "&mpt=0&order=,").openConnection();
            c.setDoOutput(true);
            // writeUTF puts a two-byte length before the text; each order's D0/D1 become real draw
            // codes.
            new DataOutputStream(c.getOutputStream()).writeUTF("\n^^^" + agent + "^(NUM)(/NUM)\nINFOABCD^\n(TIT2)(ZIP)" + orders[i].replace("D0", draws.get(0)).replace("D1", draws.get(1)));
            String reply = new String(c.getInputStream().readAllBytes());
            // The id is the text between "Receipt #" (9 characters, hence +9) and " Agent", so a
            // reply holding "Receipt #0007 Agent R505" yields "0007".
            ids[i] = reply.substring(reply.indexOf("Receipt #") + 9, reply.indexOf(" Agent"));
        }
        return ids;
    }

    static String shown(Displayable d) {
        try {
            String text = "";
            // A ReceiptPageCanvas keeps its text in displayText alone; other screens join
            // receiptData and errorMessage, so an error text counts as shown, and a null field
            // adds the word "null".
            for (String name : d instanceof ReceiptPageCanvas ? new String[] {"displayText"} : new String[] {"receiptData", "errorMessage"}) {
                java.lang.reflect.Field f = d.getClass().getDeclaredField(name);
                f.setAccessible(true);
                text += f.get(d);
            }
            return text;
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test rather than forcing callers to handle a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    /** Waits for a report (ReceiptPageCanvas or ReceiptCanvas) showing every part; returns its text. */
    static String report(String... parts) throws Exception {
        // The predicate re-reads the text on every poll, so a report whose content arrives later
        // still matches; with no parts, any report screen matches.
        Displayable d = Phone.waitFor(x -> (x instanceof ReceiptPageCanvas || x instanceof ReceiptCanvas)
                && List.of(parts).stream().allMatch(shown(x)::contains), "report with " + List.of(parts));
        return shown(d);
    }

    static void menu(String title) throws Exception {
        Phone.waitFor(d -> title.equals(d.getTitle()), title);
    }

    /** Chooses a command once the screen's thread has added it. */
    static void cmd(String label) throws Exception {
        // Tries once, then retries every 50 ms; the AssertionError is rethrown when i reaches 101,
        // after 102 attempts, about five seconds.
        for (int i = 0; ; i++) {
            try {
                Phone.command(label);
                return;
            } catch (AssertionError e) {
                if (i > 100) throw e;
                Thread.sleep(50);
            }
        }
    }

    static String day(int plus) {
        LocalDate d = LocalDate.now().plusDays(plus);
        // No zero padding: the fifth day of March gives "5#3#" followed by the year.
        return d.getDayOfMonth() + "#" + d.getMonthValue() + "#" + d.getYear();
    }

    @Test
    public void reportFollowsTheServersRedirect() throws Exception {
        // A second server on a free port answers every path with a 302 pointing at the same path
        // on Phone.server, so the report only arrives if the redirect is followed.
        com.sun.net.httpserver.HttpServer moved = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        moved.createContext("/", ex -> {
            ex.getResponseHeaders().set("Location", "http://127.0.0.1:" + Phone.server.port() + ex.getRequestURI());
            ex.sendResponseHeaders(302, -1);
            ex.close();
        });
        moved.start();
        try {
            // the login goes through the proxy; the reports go to the port named, which redirects to the stand-in
            Phone.startRegistered("flagID", "WX5050006", "httpUrl", "Main,http://server.example:" + moved.getAddress().getPort() + "/walix/,x#");
            Phone.login("E505", "5555");
            menu("Main Menu");
            Phone.select(2); menu("Enquiry");
            Phone.select(0); menu("Result");
            Phone.select(1); report("1st: 1234");
        } finally {
            // In finally, so a failed wait still frees the port.
            moved.stop(0);
        }
    }

    @Test
    public void enquiryShowsResultsTotalsAndBanlist() throws Exception {
        // Amounts add up to the totals asserted below: 5678 a=1 b=2 gives 3, 9012 a=3 gives 3, and
        // 2468 a=2.5 gives 2.5, for 8.50 in all.
        login("E505", "WX5050006", "1,5678~1~2~0~0~0~0~0,D0^\n2,9012~3~0~0~0~0~0~0,D1^\n", "1,2468~2.5~0~0~0~0~0~0,D0^\n");
        Phone.select(2); menu("Enquiry");
        Phone.select(0); menu("Result");
        Phone.select(0); report("Nothing Found");
        cmd("Back"); menu("Result");
        Phone.select(1); report("1st: 1234");
        cmd("Back"); menu("Result");
        Phone.select(2); menu("3)DATE");
        Phone.type("Date", day(-2)); cmd("GO"); report("1st: 2468", "consolation: 7878");
        cmd("Back"); menu("Result");
        cmd("Back"); menu("Enquiry");
        Phone.select(1); menu("Total Order");
        // Draw D0 holds 3 from the first receipt plus 2.5 from the second, hence " 5.50".
        Phone.select(0); report("Receipts 2", "Draw " + draws.get(0), " 5.50", "Total 8.50");
        cmd("Back"); menu("Total Order");
        Phone.select(3); report("Receipts 2", "Total 8.50");
        cmd("Back"); menu("Total Order");
        Phone.select(4); menu("DATE");
        // Yesterday to tomorrow covers today's two receipts; the screen is titled "From-To" once
        // Back returns to it.
        Phone.type("From", day(-1)); Phone.type("To", day(1)); cmd("GO"); report(" - ", "Receipts 2", "Total 8.50");
        cmd("Back"); menu("From-To");
        // With only From changed, the test expects nothing found.
        Phone.type("From", day(-1)); cmd("GO"); report("Nothing Found");
        cmd("Back"); menu("From-To");
        cmd("Back"); menu("Total Order");
        cmd("Back"); menu("Enquiry");
        Phone.select(2); report("Blocked: 1234 4321", "Limited: 8888");
        cmd("Back"); menu("Main Menu");
    }

    @Test
    public void historyPagesAndReBuys() throws Exception {
        // Each receipt totals 1 + 2 + 3 = 6, the TOTAL=6.00 asserted after ReBuy.
        String o = "1,5618~1~2~0~0~0~0~0,D0^\n2,8888~3~0~0~0~0~0~0,D1^\n";
        String[] id = login("R505", "WX5050005", o, o, o, o);
        Phone.select(3); menu("History");
        // Four identical receipts, so id[3] is the newest; the first page is expected to show
        // id[3] and id[1] with MORE, and Down to reach id[0].
        Phone.select(0); report("re_id=" + id[3] + "_", "re_id=" + id[1] + "_", "MORE");
        cmd("Down"); report("re_id=" + id[0] + "_");
        cmd("Up"); report("re_id=" + id[3] + "_", "MORE");
        cmd("Back"); menu("History");
        Phone.select(3); report("re_id=" + id[3] + "_");
        cmd("Back"); menu("History");
        Phone.select(5); menu("DATE");
        Phone.type("Date", day(0)); cmd("GO"); report("re_id=" + id[3] + "_");
        cmd("Back"); menu("History");
        Phone.select(4); menu("DATE");
        // The Date field is given "#" plus an id to find one receipt.
        Phone.type("Date", "#" + id[1]); cmd("GO"); report("Receipt #" + id[1]);
        cmd("ReBuy"); menu("Buying Date");
        ((javax.microedition.lcdui.List) Phone.current()).setSelectedFlags(new boolean[] {false, false, true});
        cmd("OK");
        String buy = report("TOTAL=6.00", "Draw " + draws.get(2), " 5618 a=1 b=2", " 8888 a=3");
        assertFalse(buy.contains("Draw " + draws.get(0)));
        cmd("Back"); report("re_id=", "Draw " + draws.get(2));
        cmd("ReBuy"); menu("Buying Date");
        ((javax.microedition.lcdui.List) Phone.current()).setSelectedFlags(new boolean[] {false, false, true});
        // A second identical ReBuy on the same date is expected to be refused with this text.
        cmd("OK"); report("similiar with previous");
        cmd("Back"); report("re_id=");
        cmd("Back"); menu("History");
        cmd("Back"); menu("Main Menu");
    }

    @Test
    public void deleteCancelsReceipt() throws Exception {
        String[] id = login("R505", "WX5050005", "1,4567~1~0~0~0~0~0~0,D0^\n", "1,4568~2~0~0~0~0~0~0,D0^\n");
        Phone.select(4); menu("Select Receipt");
        // The receipt search field starts as "#" alone.
        assertTrue(Phone.text(Phone.current()).contains("Date:  #\n"));
        Phone.type("Date", "#" + id[1]); cmd("GO"); report("re_id=" + id[1] + "_");
        cmd("Delete"); cmd("YES"); report("Delete a receipt,Successfully!");
        // After deletion the list still shows id[0] but no longer id[1].
        cmd("Back"); assertFalse(report("re_id=" + id[0] + "_").contains("re_id=" + id[1] + "_"));
        // Answering NO leaves the receipt in place.
        cmd("Delete"); cmd("NO"); report("re_id=" + id[0] + "_");
        cmd("Back"); menu("Main Menu");
        Phone.select(2); menu("Enquiry");
        // The deleted receipt is still listed under Enquiry, marked CANCELLED.
        Phone.select(4); report("re_id=" + id[1] + "_", "CANCELLED", " 4568 a=2");
        cmd("Back"); menu("Enquiry");
    }
}
