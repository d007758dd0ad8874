/*
 * Builds a summary of the nonzero counts, one "date = n条" line each, in a form with GO and Back.
 * GO either opens ModeCanvas or starts the sender screen that sizeMode selects. Back reloads and
 * shows the entry canvas that matches LoginTask.orderType and sizeMode. sizeMode is the only
 * state, and it is set once in the constructor.
 */
package org.quateto;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * This lists the nonzero counts per date and then either goes on to send them or returns to the entry
 * screen that matches sizeMode.
 */
public final class ItemListScreen extends Form implements CommandListener
{
    /**
     * Both commands are static, so every instance shares the same two objects, and commandAction
     * matches them by reference.
     */
    private static Command goCommand = new Command("GO", Command.OK, 1);

    private static Command backCommand = new Command("Back", Command.BACK, 1);

    private String sizeMode;

    public ItemListScreen(String sizeMode, Vector dates, int[] counts)
    {
        super("购买条数");
        this.sizeMode = sizeMode;
        String msg = "";
        // counts and dates are read by the same index, so dates needs at least as many
        // elements as the array has nonzero positions.
        for (int i = 0; i < counts.length; i++)
        {
            if (counts[i] != 0)
            {
                // For example, dates {"d1","d2"} with counts {0, 3} give the single line "d2 =
                // 3条".
                msg += dates.elementAt(i) + " = " + counts[i] + "条" + "\n";
            }
        }
        append("\n" + msg);

        addCommand(goCommand);

        addCommand(backCommand);

        setCommandListener(this);
    }

    public final void commandAction(Command cmd, Displayable d)
    {
        if (cmd == goCommand)
        {

            // With auto SMS on ("1") the phone-number screen comes first; otherwise the order is
            // sent directly, based on sizeMode.
            if(MainMenu2.autoSmsValue.equals("1")){
			   
            ModeCanvas canvas = new ModeCanvas(sizeMode);

            Display display = Display.getDisplay(Walix.getInstance());

            display.setCurrent(canvas);
            }else{
                // sizeMode is compared by reference, so only the interned literals "midle", "big"
                // and "small" match; any other value makes GO do nothing.
                if (sizeMode == "midle")
                {
                    // Each sender is made current first and then run on its own thread, with two
                    // empty strings as arguments.
                    OrderSendForm2 form = new OrderSendForm2("", "");

                    Display display = Display.getDisplay(Walix.getInstance());

                    display.setCurrent(form);

                    Thread thread = new Thread(form);

                    thread.start();

                }
                else if (sizeMode == "big")
                {
                    OrderSender2 sender = new OrderSender2("", "");

                    Display display = Display.getDisplay(Walix.getInstance());

                    display.setCurrent(sender);

                    Thread thread = new Thread(sender);

                    thread.start();
                }
                else if (sizeMode == "small")
                {
                    OrderSender sender = new OrderSender("", "");

                    Display display = Display.getDisplay(Walix.getInstance());

                    display.setCurrent(sender);

                    Thread thread = new Thread(sender);

                    thread.start();
                }
            
            }
        }
        else if (cmd == backCommand)
        {
            // Back reloads rows from 0 before showing the screen. For "505", midle, big and small
            // map to BettingCanvas, EntryCanvas and BuyScreen2; an orderType other than "505" or
            // "503" does nothing.
            if (LoginTask.orderType.equals("505"))
            {
                if (sizeMode == "midle")
                {
                    BettingCanvas bettingcanvas = BettingCanvas.getInstance();
                    BettingCanvas.loadRows(0);
                    BettingCanvas.getInstance().show();
                }
                else if (sizeMode == "big")
                {
                    EntryCanvas entrycanvas = EntryCanvas.getInstance();
                    EntryCanvas.loadRows(0);
                    EntryCanvas.getInstance().show();
                }
                else if (sizeMode == "small")
                {
                    BuyScreen2 buycanvas = BuyScreen2.getInstance();
                    BuyScreen2.loadRows(0);
                    BuyScreen2.getInstance().show();
                }
            }
            else if (LoginTask.orderType.equals("503"))
            {
            	 // For "503" the same sizes map to RateCalcCanvas, ListForm and BuyScreen.
            	 if (sizeMode == "midle")
                 {
            		 RateCalcCanvas ratecalcCanvas = RateCalcCanvas.getInstance();
            		 RateCalcCanvas.loadRows(0);
            		 RateCalcCanvas.getInstance().show();
                 }
                 else if (sizeMode == "big")
                 {
                	 ListForm listForm = ListForm.getInstance();
                	 ListForm.loadRows(0);
                	 ListForm.getInstance().show();
                 }
                 else if (sizeMode == "small")
                 {
                	 BuyScreen buycanvas = BuyScreen.getInstance();
                	 BuyScreen.loadRows(0);
                	 BuyScreen.getInstance().show();
                 }
            	
            }
        }
    }

}
