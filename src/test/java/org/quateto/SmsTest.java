/*
 * Checks receipts sent as text messages by reading the log file named by the walix.sms.log
 * property, one line per message. sent() waits until the log has enough lines, turns escaped line
 * feeds back into real ones and sorts the lines. One test sends a receipt by hand from the receipt
 * screen in both login modes; the other checks the automatic SMS after an order.
 */
package org.quateto;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import org.junit.Test;

/** Receipts sent as text messages; the SMS stand-in logs "address TAB escaped text" lines. */
public class SmsTest {
    static final Path LOG = Path.of(System.getProperty("walix.sms.log"));

    static List<String> sent(int count) throws Exception {
        GridOrderTest.until(() -> Files.exists(LOG) && Files.readAllLines(LOG).size() >= count);
        // Only "\\n" is undone; sorting makes the result independent of the order in which the
        // messages were sent.
        return Files.readAllLines(LOG).stream().map(l -> l.replace("\\n", "\n")).sorted().toList();
    }

    @Test
    public void receiptScreenSendsTheReceiptWholeOrInS40Parts() throws Exception {
        // The body is 25 + 30 × 19 = 595 characters.
        String body = "Receipt #0001 Agent A505\n" + " M 5678 a=1 = 1.00\n".repeat(30);
        for (int mode = 0; mode < 2; mode++) {
            Files.deleteIfExists(LOG);
            Phone.startRegistered();
            Phone.waitFor(LoginForm2.class);
            Phone.choose(mode); // MODE: Original / S40
            Phone.login("A505", "1111");
            LoginTest.mainMenu();
            // The DATE and TOTAL lines are not expected in the message; only the body after
            // "(CUTDATE)\n" is sent.
            Display.getDisplay(Phone.midlet).setCurrent(new ReceiptCanvas("DATE=12/12/2026 10:00:00\nTOTAL=30.00(CUTDATE)\n" + body, "", "", 0));
            Phone.waitFor(ReceiptCanvas.class);
            Phone.command("SMS");
            Phone.waitForText(SmsForm.class, body);
            Phone.type("Phone", "0123456789");
            Phone.command("Send");
            List<String> lines = sent(mode + 1);
            if (mode == 0) {
                assertEquals(List.of("sms://0123456789\t" + body), lines);
            } else { // two parts of at most 430 characters, the first beginning with the receipt's first line
                assertEquals(2, lines.size());
                String first = lines.get(1).substring(17), second = lines.get(0).substring(17);
                assertTrue(first.length() == 430 && first.startsWith("Receipt") && lines.get(0).startsWith("sms://0123456789\t")
                        && lines.get(1).startsWith("sms://0123456789\t"));
                // 430 + 165 = 595 characters, nothing lost or added.
                assertEquals(body, first + second);
            }
            Phone.command("Back");
            Phone.waitFor(ReceiptCanvas.class);
        }
    }

    @Test
    public void orderWithAutoSmsTextsTheReceiptToTheNumberGiven() throws Exception {
        Files.deleteIfExists(LOG);
        Phone.startRegistered("zc", "1", "AutoSMS", "1");
        GridOrderTest.openGrid("A505", "1111", EntryCanvas.class);
        Phone.keys(-2, '1', -4, '5', '6', '7', '8', -4, '1', -2);
        GridOrderTest.until(() -> GridOrderTest.rows(EntryCanvas.class, 1).get(0).equals("5678"));
        GridOrderTest.cmd("1. Go");
        Phone.waitFor(ModeCanvas.class);
        Phone.type("Phone", "12345678"); // eight digits or fewer are refused
        Phone.command("GO");
        Phone.waitFor(Alert.class);
        Phone.waitFor(ModeCanvas.class);
        Phone.type("Phone", "0123456789");
        Phone.command("GO");
        Phone.waitFor(ReceiptCanvas.class);
        List<String> receipts = Phone.server.receipts("A505");
        String receipt = receipts.get(receipts.size() - 1);
        assertTrue(receipt, receipt.contains("Tel 0123456789") && receipt.contains(" M 5678 a=1 = 1.00"));
        // +10 skips "(CUTDATE)" and its line feed; the message is the receipt text after them.
        assertEquals(List.of("sms://0123456789\t" + receipt.substring(receipt.indexOf("(CUTDATE)\n") + 10)), sent(1));
    }
}
