package org.quateto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.microedition.lcdui.Display;

import org.junit.After;
import org.junit.Test;

import walix.stub.PrinterStub;

/** Bluetooth printing: the login form's Test Print, the receipt screen's Print, auto print after an order. */
public class PrintTest {
    PrinterStub printer;

    PrinterStub printer(String name) throws Exception {
        Phone.bluetooth();
        File out = new File(Phone.FS_ROOT.getParentFile(), name + ".bin");
        out.delete();
        return printer = PrinterStub.start(out.getPath());
    }

    @After
    public void stop() {
        printer.stop();
    }

    /** What the printer gets: ESC @, ESC R 0, ESC ! 0, GS ! size, the text, ESC d 2. */
    static String job(int size, String text) {
        return "\u001b@\u001bR\0\u001b!\0\u001d!" + (char) size + text + "\u001bd\u0002";
    }

    String printed() throws Exception {
        return new String(Files.readAllBytes(printer.getOutputFile().toPath()), StandardCharsets.ISO_8859_1);
    }

    @Test
    public void testPrintFindsThePrinterStoresItAndPrintsTheStrip() throws Exception {
        printer("strip");
        Phone.startRegistered("daa", "1");
        Phone.waitFor(LoginForm2.class);
        Phone.command("Test Print");
        assertTrue(printer.waitForPrints(1, 15000));
        assertEquals(printer.getBluetoothAddress(), Phone.stored("pr"));
        assertEquals(job(2, "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnop".repeat(9)), printed());
        Phone.waitForText(LoginForm2.class, "--Print command sent.");
    }

    @Test
    public void receiptPrintScansOnceThenPrintsToTheStoredPrinter() throws Exception {
        printer("receipt");
        Phone.startRegistered("daa", "2");
        Phone.login("A505", "1111");
        Phone.waitFor(d -> "Main Menu".equals(d.getTitle()), "main menu");
        String body = "Receipt #7 Agent A505\n M 5678 a=1 = 1.00\nLines 1 Total 1.00\n";
        Display.getDisplay(Phone.midlet).setCurrent(new ReceiptCanvas("DATE=12/12/2026 10:00\nTOTAL=1.00(CUTDATE)\nLimited 5678(LIMIT)\n" + body, "", "", 0));
        Phone.waitFor(ReceiptCanvas.class);
        Phone.command("Print");
        Phone.waitForText(PrintForm.class, "--No printer found, please use Scan & Print.");
        Phone.command("Scan & Print");
        assertTrue(printer.waitForPrints(1, 15000));
        Phone.waitForText(PrintForm.class, "--Print command sent.");
        assertEquals(printer.getBluetoothAddress(), Phone.stored("pr"));
        Phone.command("Print");
        assertTrue(printer.waitForPrints(2, 15000));
        Thread.sleep(500);
        assertEquals(job(0, "Limited 5678\n" + body).repeat(2), printed());
    }

    @Test
    public void scanThatCannotStartLetsTheNextScanPrint() throws Exception {
        printer("busy");
        Phone.startRegistered("daa", "2");
        Phone.login("A505", "1111");
        Phone.waitFor(d -> "Main Menu".equals(d.getTitle()), "main menu");
        Display.getDisplay(Phone.midlet).setCurrent(new ReceiptCanvas("Receipt #8\n M 5678 a=1 = 1.00\n", "", "", 0));
        Phone.waitFor(ReceiptCanvas.class);
        Phone.command("Print");
        Phone.waitFor(PrintForm.class);
        // another inquiry is running, so the radio refuses the scan
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        javax.bluetooth.LocalDevice.getLocalDevice().getDiscoveryAgent().startInquiry(javax.bluetooth.DiscoveryAgent.GIAC, new javax.bluetooth.DiscoveryListener() {
            public void deviceDiscovered(javax.bluetooth.RemoteDevice d, javax.bluetooth.DeviceClass c) {}
            public void servicesDiscovered(int t, javax.bluetooth.ServiceRecord[] r) {}
            public void serviceSearchCompleted(int t, int r) {}
            public void inquiryCompleted(int t) { done.countDown(); }
        });
        Phone.command("Scan & Print");
        Phone.waitForText(PrintForm.class, "--Printer model Setup error cause Bluetooth IOException");
        assertTrue(done.await(15, java.util.concurrent.TimeUnit.SECONDS));
        Phone.command("Scan & Print");
        assertTrue(printer.waitForPrints(1, 15000));
        Phone.waitForText(PrintForm.class, "--Print command sent.");
    }

    @Test
    public void autoPrintPrintsTheReceiptOfAnOrder() throws Exception {
        printer("auto");
        Phone.startRegistered("AutoPrint", "1", "pr", printer.getBluetoothAddress(), "zc", "1");
        GridOrderTest.openGrid("A505", "1111", EntryCanvas.class);
        Phone.keys(GridOrderTest.DOWN, '1', GridOrderTest.RIGHT, '5', '6', '7', '8', GridOrderTest.RIGHT, '1', GridOrderTest.DOWN);
        GridOrderTest.cmd("1. Go");
        Phone.waitFor(ReceiptCanvas.class);
        java.util.List<String> receipts = Phone.server.receipts("A505");
        String text = receipts.get(receipts.size() - 1);
        assertTrue(printer.waitForPrints(1, 15000));
        assertEquals(job(1, text.substring(text.indexOf("(CUTDATE)") + 10)), printed());
    }
}
