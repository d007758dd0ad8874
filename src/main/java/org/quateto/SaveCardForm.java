/*
 * Form showing the receipt's date and total above four fields whose labels follow
 * MainMenu2.langCode, where 0 picks the English set. Back builds a new ReceiptCanvas from the
 * stored receipt, error message, order mode and page number. Save works out the credit as the
 * total less the payment and passes everything to a FileExporter on a new thread, so commandAction
 * returns at once.
 */
package org.quateto;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Asks for the guest, account, payment and record of a receipt and saves it as a bill on the
 * memory card.
 */
public final class SaveCardForm extends Form implements Runnable, CommandListener
{
    private Command backCommand;
    private Command saveCommand;
    private TextField guestField;
    private TextField accountField;
    private TextField paymentField;
    private TextField recordField;
    private String agentName;
    private String date;
    private String total;
    private String receipt;
    private String errorMessage;
    private String orderMode;
    private int pageNumber;

    public SaveCardForm(String agentName, String date, String total, String receipt,
            String errorMessage, String title, String orderMode, int pageNumber)
    {
        super(title);
        this.agentName = agentName;
        this.date = date;
        this.total = total;
        this.receipt = receipt;
        this.errorMessage = errorMessage;
        this.orderMode = orderMode;
        this.pageNumber = pageNumber;
        if (MainMenu2.langCode == 0)
        {
            backCommand = new Command("Back", Command.BACK, 1);
            saveCommand = new Command("Save", Command.OK, 1);
            guestField = new TextField("Guest:", null, 15, TextField.ANY);
            accountField = new TextField("Account:", null, 15, TextField.ANY);
            paymentField = new TextField("Payment:", null, 15, TextField.DECIMAL);
            recordField = new TextField("Record:", null, 30, TextField.ANY);
        }
        else
        {
            backCommand = new Command("后退", Command.BACK, 1);
            saveCommand = new Command("保存", Command.OK, 1);
            guestField = new TextField("客  户:", null, 15, TextField.ANY);
            accountField = new TextField("账单号:", null, 15, TextField.ANY);
            paymentField = new TextField("到 帐:", null, 15, TextField.DECIMAL);
            recordField = new TextField("记 录:", null, 30, TextField.ANY);
        }
        append("Date: " + date + "\nAmount: " + total);
        append(guestField);
        append(accountField);
        append(paymentField);
        append(recordField);
        addCommand(saveCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    /**
     * Does nothing; the form acts only through commandAction.
     */
    public final void run()
    {
    }

    public final void commandAction(Command cmd, Displayable d)
    {
        if (cmd == backCommand)
        {
            ReceiptCanvas receiptCanvas = new ReceiptCanvas(receipt, errorMessage, orderMode, pageNumber);
            Display.getDisplay(Walix.getInstance()).setCurrent(receiptCanvas);
        }
        else if (cmd == saveCommand)
        {
            String payment = paymentField.getString();
            // Credit is the total less the payment, in cents.
            long cents = toCents(total) - toCents(payment);
            long abs = Math.abs(cents);
            // Formats the cents with the sign kept apart, because abs / 100 alone would lose it
            // for amounts under one. For example, cents -50 gives abs 50, 50 / 100 = 0 and 50 %
            // 100 = 50, so "-0.50". Cents 1205 gives "12.05".
            String credit = (cents < 0 ? "-" : "") + abs / 100 + "." + (abs % 100 < 10 ? "0" : "") + abs % 100;
            // The account entry plus ".TXT" becomes the bill's file name, so account A12 gives
            // A12.TXT.
            FileExporter exporter = new FileExporter(receipt, agentName, guestField.getString(),
                    accountField.getString() + ".TXT", date, total, payment, credit,
                    recordField.getString(), orderMode, pageNumber);
            new Thread(exporter).start();
        }
    }

    /**
     * Converts a decimal string to cents without floating point. An empty string is 0, and the
     * digits after the dot are padded or cut to two. For example, "12.5" gives 1200 + 50 = 1250,
     * "0.125" gives 12 and ".5" gives 50. A part that is not a number makes Long.parseLong throw
     * NumberFormatException.
     */
    private static long toCents(String value)
    {
        value = value.trim();
        int dot = value.indexOf('.');
        if (dot < 0)
        {
            return value.length() == 0 ? 0 : Long.parseLong(value) * 100;
        }
        String cents = (value.substring(dot + 1) + "00").substring(0, 2);
        return (dot == 0 ? 0 : Long.parseLong(value.substring(0, dot))) * 100 + Long.parseLong(cents);
    }
}
