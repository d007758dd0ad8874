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
private   String orderNo;
private   String product;
private   static Command   backCommand = new Command("Back",Command.BACK, 1);
private   String kind ;
private   int mode = 0 ;
    
//*****************************************************************************
//* Constructor
//*****************************************************************************    
/**
 * Constructor
 * @param order
 * @param pro
 * @param com
 * @param md
 */
public ReceiptForm(String order,String pro,String com, int md) 
{
super("Receipt");
this.append("Loading...");
orderNo = order ;
product = pro ;
kind = com ;
mode = md ;
this.addCommand(backCommand);
this.setCommandListener(this);
}
    
//*****************************************************************************
//* Methods
//*****************************************************************************    
public final void run() 
{
this.append("Loading...");
ReceiptCanvas rCanvas = new ReceiptCanvas(orderNo,product,kind,mode);	        
Display display = Display.getDisplay(Walix.getInstance());
display.setCurrent(rCanvas);
}
    
/**
 * Responds to selected command.
 * @param cmd The command selected
 * @param din Unused
 */
public final void commandAction(Command cmd, Displayable din)
{  
if(cmd==backCommand)
{
if("FreeOrder".equals(kind))
{
OrderScreen orderScreen = new OrderScreen();
Display display = Display.getDisplay(Walix.getInstance());
display.setCurrent(orderScreen);
}
else
{
if(LoginTask.orderType.equals("505")){
if(MainMenu2.zcValue.equals("1"))
{
EntryCanvas entrCan = EntryCanvas.getInstance();
entrCan = EntryCanvas.getInstance();
entrCan.show();
}
else if(MainMenu2.zcValue.equals("2"))
{
BuyScreen2 sPath = BuyScreen2.getInstance();
sPath = BuyScreen2.getInstance();
sPath.show();
}
else{
BettingCanvas betcan = BettingCanvas.getInstance();
betcan = BettingCanvas.getInstance();
betcan.showScreen();
}
}
else if(LoginTask.orderType.equals("503")){
if(MainMenu2.zcValue.equals("1"))
{
ListForm agentList = ListForm.getInstance();
agentList = ListForm.getInstance();
agentList.show();
}
else if(MainMenu2.zcValue.equals("2"))
{
BuyScreen buyScreen = BuyScreen.getInstance();
buyScreen = BuyScreen.getInstance();
buyScreen.show();
}
else
{
RateCalcCanvas rateCalCan = RateCalcCanvas.getInstance();
rateCalCan = RateCalcCanvas.getInstance();
rateCalCan.show();
}
}
}
    
    
    }
  }
}
