/*
 * Collects a phone number and starts the order sender chosen by sizeMode. On GO, a number of 1 to
 * 8 digits gets a 2 s error alert. Otherwise the number, possibly empty, goes to OrderSendForm2
 * for "midle", OrderSender2 for "big" or OrderSender for "small"; each is made current and run on
 * a new thread. Back reloads row 0 of a singleton entry screen picked by LoginTask.orderType and
 * sizeMode and shows it.
 */
package org.quateto;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Asks for an SMS phone number, then hands it to the order sender that matches sizeMode.
 */
public final class ModeCanvas extends Form implements CommandListener
{
    private TextField phoneField;
    /**
     * Static, so all instances share the same two command objects, which commandAction matches by
     * identity.
     */
    private static Command goCommand  = new Command("GO",Command.OK,1);
    private static Command backCommand = new Command("Back", Command.BACK, 1);
    private String sizeMode;

    public ModeCanvas(String sizeMode)
    {
        super("SMS ADDR");
        this.sizeMode=sizeMode;

        // NUMERIC limits input to digits, up to 16 characters.
        this.phoneField = new TextField("Phone number:" , null, 16, TextField.NUMERIC);
        this.phoneField.setString("");
        this.append(this.phoneField);

        addCommand(goCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    public final void commandAction(Command cmd, Displayable d)
    {
        if (cmd == goCommand)
        {
            // An empty field passes this check, and 9 to 16 digits are accepted.
            if (this.phoneField.getString().length()>0 && this.phoneField.getString().length()<9){

		    Alert alert = new Alert("errors","Phone number errors", null, AlertType.INFO);
		    alert.setTimeout(2000);
		    Walix midletInstance = Walix.getInstance();
		    javax.microedition.lcdui.Display display = javax.microedition.lcdui.Display.getDisplay(midletInstance);  //将控制权交给Alert
		    // No next screen is given, so MIDP returns to the previously current screen when the
		    // alert times out, and the form stays for correction.
		    display.setCurrent(alert);
		    return;
            }
            
            // sizeMode is compared with ==, so only a string literal with the same value
            // (interned constant) matches; a built string matches no branch and GO does nothing.
            if(sizeMode=="midle"){
                            
                // The second argument is always an empty string here. The thread is kept only in a
                // local variable, so nothing in this form can reach it later.
                OrderSendForm2 instance = new OrderSendForm2(this.phoneField.getString(),"");
                Walix midletInstance = Walix.getInstance();
                javax.microedition.lcdui.Display display = javax.microedition.lcdui.Display.getDisplay(midletInstance);
                display.setCurrent(instance);
                Thread worker = new Thread(instance);
                worker.start();
            }
            else if(sizeMode=="big"){
            
                OrderSender2 instance = new OrderSender2(this.phoneField.getString(),"");
                Walix midletInstance = Walix.getInstance();
                javax.microedition.lcdui.Display display = javax.microedition.lcdui.Display.getDisplay(midletInstance);
                display.setCurrent(instance);
                Thread worker = new Thread(instance);
                worker.start();
            
            }
            else if(sizeMode=="small"){
            
                OrderSender instance = new OrderSender(this.phoneField.getString(),"");
                Walix midletInstance = Walix.getInstance();
                javax.microedition.lcdui.Display display = javax.microedition.lcdui.Display.getDisplay(midletInstance);
                display.setCurrent(instance);
                Thread worker = new Thread(instance);
                worker.start();
            
            }
        }
        else if (cmd == backCommand) {
            // Back returns to a screen chosen by orderType ("505" or "503") and sizeMode; any
            // other orderType does nothing.
            if(LoginTask.orderType.equals("505")){
                    // For "505": "midle" shows BettingCanvas, "big" EntryCanvas and "small"
                    // BuyScreen2.
                    if(sizeMode=="midle"){            
                        BettingCanvas screen = BettingCanvas.getInstance();
                        // Each screen is reloaded with loadRows(0) before show, whatever it
                        // displayed before.
                        screen.loadRows(0);
                        BettingCanvas.getInstance().show();
                    }
                    else if(sizeMode=="big"){      
                        EntryCanvas screen = EntryCanvas.getInstance();
                        screen.loadRows(0);
                        EntryCanvas.getInstance().show();
                    }
                    else if(sizeMode=="small"){    
                        BuyScreen2 screen = BuyScreen2.getInstance();
                        screen.loadRows(0);
                        BuyScreen2.getInstance().show();
                    }
            }else if (LoginTask.orderType.equals("503")){
                    // For "503": "midle" shows RateCalcCanvas, "big" ListForm and "small"
                    // BuyScreen.
                    if(sizeMode=="midle"){
                        RateCalcCanvas screen = RateCalcCanvas.getInstance();
                        screen.loadRows(0);
                        RateCalcCanvas.getInstance().show();
                    }
                    else if(sizeMode=="big"){
                        ListForm screen = ListForm.getInstance();
                        screen.loadRows(0);
                        ListForm.getInstance().show();
                    }
                    else if(sizeMode=="small"){
                        BuyScreen screen = BuyScreen.getInstance();
                        screen.loadRows(0);
                        BuyScreen.getInstance().show();
                    }
		}
                
             
        }
    }

}
