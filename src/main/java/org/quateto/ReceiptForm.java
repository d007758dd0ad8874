/*
 * A placeholder form that, when run, replaces itself with a ReceiptCanvas built from the receipt
 * text, error text, order mode and page number given to the constructor. Its Back command leads to
 * the order screen in "FreeOrder" mode; otherwise it leads to a shared screen chosen by
 * LoginTask.orderType and MainMenu2.zcValue.
 */
package org.quateto;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

//*****************************************************************************
//* Class:      ReceiptForm
//* Description :Receipt Confirmation docket screen.
//*****************************************************************************
public final class ReceiptForm 
extends Form 
implements Runnable,CommandListener
{

//*****************************************************************************
//* Fields
//*****************************************************************************
private   String receiptText;
private   String errorText;
/**
 * Static and created once, so every receipt form shares the same Back command instance.
 */
private   static Command   backCommand = new Command("Back",Command.BACK, 1);
private   String orderMode ;
private   int pageNumber = 0 ;
    
//*****************************************************************************
//* Constructor
//*****************************************************************************    
/**
 * Constructor
 * @param content
 * @param errorText
 * @param orderMode
 * @param pageNumber
 */
public ReceiptForm(String content,String errorText,String orderMode, int pageNumber) 
{
super("Receipt");
this.append("Loading...");
receiptText = content ;
this.errorText = errorText ;
this.orderMode = orderMode ;
this.pageNumber = pageNumber ;
this.addCommand(backCommand);
// The listener is set here, so Back works even before run replaces the form.
this.setCommandListener(this);
}
    
//*****************************************************************************
//* Methods
//*****************************************************************************    
public final void run() 
{
this.append("Loading...");
// The canvas gets all four constructor values unchanged; this form serves only as the loading
// placeholder.
ReceiptCanvas receiptCanvas = new ReceiptCanvas(receiptText,errorText,orderMode,pageNumber);	        
Display display = Display.getDisplay(Walix.getInstance());
display.setCurrent(receiptCanvas);
}
    
/**
 * Responds to selected command.
 * @param cmd The command selected
 * @param d Unused
 */
public final void commandAction(Command cmd, Displayable d)
{  
if(cmd==backCommand)
{
// equals is called on the literal, so a null order mode falls to the else branch.
if("FreeOrder".equals(orderMode))
{
OrderScreen orderScreen = new OrderScreen();
Display display = Display.getDisplay(Walix.getInstance());
display.setCurrent(orderScreen);
}
else
{
// Order types "505" and "503" each pick one of three singleton screens by zcValue "1", "2" or
// anything else; any other order type leaves the display unchanged. Both statics must be non-null
// here.
if(LoginTask.orderType.equals("505")){
if(MainMenu2.zcValue.equals("1"))
{
EntryCanvas entryCanvas = EntryCanvas.getInstance();
entryCanvas = EntryCanvas.getInstance();
entryCanvas.show();
}
else if(MainMenu2.zcValue.equals("2"))
{
BuyScreen2 buyScreen2 = BuyScreen2.getInstance();
buyScreen2 = BuyScreen2.getInstance();
buyScreen2.show();
}
else{
BettingCanvas bettingCanvas = BettingCanvas.getInstance();
bettingCanvas = BettingCanvas.getInstance();
bettingCanvas.show();
}
}
else if(LoginTask.orderType.equals("503")){
// The same three-way choice as above, with the 503 screens.
if(MainMenu2.zcValue.equals("1"))
{
ListForm listForm = ListForm.getInstance();
listForm = ListForm.getInstance();
listForm.show();
}
else if(MainMenu2.zcValue.equals("2"))
{
BuyScreen buyScreen = BuyScreen.getInstance();
buyScreen = BuyScreen.getInstance();
buyScreen.show();
}
else
{
RateCalcCanvas rateCalcCanvas = RateCalcCanvas.getInstance();
rateCalcCanvas = RateCalcCanvas.getInstance();
rateCalcCanvas.show();
}
}
}
    
    
    }
  }
}
