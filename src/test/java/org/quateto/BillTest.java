/*
 * End-to-end test that drives the emulated phone through Phone. It orders, saves the receipt as a
 * bill file under the card root, then revises, browses and deletes it, checking the file's exact
 * text along the way. The expected text is built from the last receipt the test server recorded
 * for A505, so the date and total need not be known in advance.
 */
package org.quateto;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.List;

import org.junit.Test;

public class BillTest {
    /**
     * Guest Tan becomes the folder and account A12 the file A12.TXT.
     */
    static final File BILL = new File(Phone.FS_ROOT, "E:/WALIX/Tan/A12.TXT");

    static String bill() throws Exception {
        // A missing file reads as "", so an assertion fails on the content instead of throwing.
        return BILL.exists() ? new String(Files.readAllBytes(BILL.toPath())) : "";
    }

    /** Picks a named entry of the file list and chooses a command on it (null: the select key). */
    static void pick(String name, String command) throws Exception {
        List l = Phone.waitForText(List.class, name + "\n");
        for (int i = 0; i < l.size(); i++) {
            if (l.getString(i).equals(name)) l.setSelectedIndex(i, true);
        }
        if (command == null) Phone.keys(-5); // the select key: the list's View
        else Phone.command(command);
    }

    /**
     * Works out the expected credit with BigDecimal, apart from the app's cent arithmetic. For
     * example, a total of 5.00 less 0.50 gives 4.50.
     */
    static String less(String total, String pay) {
        return new java.math.BigDecimal(total).subtract(new java.math.BigDecimal(pay)).toPlainString();
    }

    /** Logs in and opens Enquiry -> 4)Saved Receipt. */
    static void savedReceipts() throws Exception {
        Phone.startRegistered();
        Phone.login("A505", "1111");
        Phone.waitFor(d -> "Main Menu".equals(d.getTitle()), "main menu");
        Phone.select(2);
        Phone.waitForText(List.class, "4)Saved Receipt");
        Phone.select(3);
    }

    @Test
    public void billIsSavedRevisedBrowsedAndDeleted() throws Exception {
        // Deletes the file before its folder, so the run starts without an old bill; File.delete
        // returns false instead of throwing when nothing is there.
        for (File f : new File[] {BILL, BILL.getParentFile()}) f.delete();
        Phone.startRegistered();
        Phone.login("A505", "1111");
        Phone.waitFor(d -> "Main Menu".equals(d.getTitle()), "main menu");
        Phone.select(1);
        Phone.waitFor(OrderScreen.class);
        Thread.sleep(300);
        // Types a one-line sheet, 5678 with amounts 1 and 2; -2 is the Down key.
        for (int k : new int[] {'1', -2, '1', -2, '5', '6', '7', '8', '#', '1', '#', '2'}) { Phone.keys(k); Thread.sleep(100); }
        Phone.command("1. Go");
        Phone.waitFor(ReceiptCanvas.class);
        String receipt = Phone.server.receipts("A505").get(Phone.server.receipts("A505").size() - 1);
        // The date is the receipt's first line after its first five characters; the total lies
        // between "TOTAL=" and "(CUTDATE)".
        String date = receipt.substring(5, receipt.indexOf('\n')), total = receipt.substring(receipt.indexOf("TOTAL=") + 6, receipt.indexOf("(CUTDATE)"));
        String head = "Agent: A505\nGuest: Tan\nAccount: A12.TXT\nDate: " + date + "\nAmount: " + total + "\nPayment: ";
        Phone.command("Save To Card");
        Phone.waitForText(SaveCardForm.class, "Amount: " + total);
        Phone.type("Guest", "Tan");
        Phone.type("Account", "A12");
        Phone.type("Payment", "0.5");
        Phone.type("Record", "cash");
        Phone.command("Save");
        Phone.waitFor(d -> d instanceof BillDetailForm && "SAVE SUCCESS !".equals(d.getTitle()) && Phone.text(d).contains("Credit: " + less(total, "0.50")), "saved bill");
        // The payment is saved as typed (0.5), while the credit comes from the cent value.
        assertEquals(head + "0.5\nCredit: " + less(total, "0.50") + "\nRecord: cash\n#############\n" + receipt, bill());

        Phone.command("Revised record");
        Phone.waitFor(BillEditForm.class);
        Phone.type("\nPayment", "1.2.3"); // not a number: refused with an alert, the bill stays as it was
        Phone.command("SAVE");
        Phone.waitFor(d -> d instanceof Alert && ((Alert) d).getString().endsWith("1.2.3"), "payment alert");
        Phone.command("OK");
        Phone.waitFor(BillEditForm.class);
        assertTrue(bill().contains("Payment: 0.5\n"));
        Phone.type("\nPayment", "0.25");
        Phone.type("\nRecord", "paid");
        Phone.command("SAVE");
        Phone.waitForText(BillDetailForm.class, "Credit: " + less(total, "0.25"));
        // The file is written on another thread, so the test polls for up to about 5 s for the new
        // record before comparing.
        for (int i = 0; i < 100 && !bill().contains("Record: paid"); i++) Thread.sleep(50);
        assertEquals(head + "0.25\nCredit: " + less(total, "0.25") + "\nRecord: paid\n#############\n" + receipt, bill());
        Phone.command("File records");
        Phone.waitForText(BillEditForm.class, receipt);
        Phone.command("BACK");
        Phone.waitFor(BillDetailForm.class);
        Phone.command("All Bill");
        pick("A12.TXT", null);
        // In the list's view, Payment has no space after its colon, unlike the file.
        Phone.waitForText(BillDetailForm.class, "Payment:0.25\nCredit: " + less(total, "0.25") + "\nRecord: paid");

        savedReceipts();
        pick("Tan/", "Delete");
        Phone.waitFor(ConfirmDialog.class);
        Phone.command("OK");
        // A folder that still holds a bill is not deleted, and the bill must survive the attempt.
        Phone.waitFor(d -> d instanceof Alert && ((Alert) d).getString().startsWith("Not allowed to delete the Folder"), "folder-not-empty alert");
        assertTrue(BILL.exists());
        Phone.command("OK"); // the alert gives way to the folder's list
        pick("Tan/", null);
        pick("A12.TXT", "Delete");
        Phone.waitFor(ConfirmDialog.class);
        // Back on the confirm dialog cancels, and the bill still opens afterwards.
        Phone.command("Back");
        pick("A12.TXT", null);
        Phone.waitForText(BillDetailForm.class, "Record: paid");
        Phone.command("Back");
        pick("A12.TXT", "Delete");
        Phone.waitFor(ConfirmDialog.class);
        Phone.command("OK");
        Phone.waitFor(d -> d instanceof List && !Phone.text(d).contains("A12.TXT"), "list without the bill");
        assertFalse(BILL.exists());
    }
}
