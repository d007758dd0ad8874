/*
 * Reads stored settings from RMS records into public static fields that other screens read, then
 * builds an implicit list whose labels follow langCode. The constructor only prepares the list.
 * run() attaches this object as its listener and puts the list on screen, so the menu reacts to
 * nothing until run() has been called. commandAction maps the selected index to the next screen.
 * Item 0 picks an order-entry screen from LoginTask.orderType and zcValue; the other items open
 * forms or start worker threads.
 */
package org.quateto;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

public final class MainMenu2
  extends Form
  implements Runnable, CommandListener
{
    /**
     * zcValue, orderTopValue and orderTypeValue are filled by the constructor; commandAction reads
     * zcValue to choose the order-entry screen.
     */
    public static String zcValue;
    public static String orderTopValue;
    public static String orderTypeValue;
    private String a1Status = "";
    private String printModelCode = "";
    /**
     * This default stays when the PrintModel record cannot be opened or holds a code other than
     * "0" or "1".
     */
    private String printModelName = "打印功能已关闭";
    public static String autoSmsValue = "";
    public static String autoPrintValue = "";
    public static String orderDialogValue = "";
    public static String receiptButtonValue = "";
    public static String freeLineValue;
    public static RmsStore zcSetting = new RmsStore("zc");
    public static RmsStore orderTopSetting = new RmsStore("OrderTop");
    public static RmsStore orderTypeSetting = new RmsStore("OrderType");
    public static RmsStore fontSetting = new RmsStore(
        "font");
    public static RmsStore langSetting = new RmsStore(
        "lang");
    public static RmsStore mptsSetting = new RmsStore(
        "MPTS");
    public static RmsStore freeLineSetting = new RmsStore(
        "freeLine");
    public static RmsStore temp505Setting = new RmsStore("temp505");
    public static int temp505Index = -1;
    public static RmsStore temp503Setting = new RmsStore("temp503");
    public static int temp503Index = -1;
    public static RmsStore tempXXXSetting = new RmsStore("tempXXX");
    public static int tempXXXIndex = -1;
    private String langText;
    public static String mptsText;
    /**
     * 0 gives the English labels and any other value the Chinese ones.
     */
    public static int langCode;
    private List mainList;
    /**
     * Holds the most recently started background task; each new start replaces the reference
     * without joining the earlier thread.
     */
    private Thread worker;
    private String aboutTitle;
    private String aboutText;
    private String queryTitle;
    
    public MainMenu2(){
		 // Loads stored settings into static fields and builds the main list.
		 super("menu");
		  //获取当前语言环境
			if (langSetting.open()){
				langText = langSetting.read();
				// An empty value reads as 0; parseInt throws on a non-numeric value.
				if(langText!=null&&!langText.equals("")){
					langCode=Integer.parseInt(langText);
				}else{
					langCode=0;
				}
				langSetting.close();
			}
			// If this record cannot be opened, mptsText keeps whatever it held before, which is
			// null if it was never set.
			if (mptsSetting.open()){
				mptsText = mptsSetting.read();
				if(mptsText==null||mptsText.equals("")){
					// If the record exists but holds nothing, this default is stored.
					mptsText = "MP1PS2MPTS3MT4PT5MS6";
					mptsSetting.write(mptsText);
				}
				mptsSetting.close();
			}
			
			
			if(LoginTask.a1Status=="YES"){
				a1Status="OFF";
			}else{
				a1Status="NO";
			}

			
			// Code "0" is shown as WOOSIM and "1" as SPRT; any other stored code keeps the default
			// label.
			if (Walix.PrintModelRms.open()){
				printModelCode = Walix.PrintModelRms.read();
				Walix.PrintModelRms.close();
				if(printModelCode.equals("0")){
					printModelName = "WOOSIM";
				}else if(printModelCode.equals("1")){
					printModelName = "SPRT";
				}
			}
            String currentServerName = "";
            String[] serverNames = LoginForm2.serverNames;
            // Picks the entry at LoginForm2.serverIndex for the menu label; if the index is out of
            // range, the label stays empty.
            for (int i = 0; i < serverNames.length; i++){
            	
            	String serverName = serverNames[i];
            	System.out.println("服务器的数据是："+serverName);
            	if(i==LoginForm2.serverIndex){
            		currentServerName=serverName;
            	}
            } 
			if (langCode==0){
		      String[] items = { "1）Order", "2）Free Order", "3）Enquiry", "4）Order History", "5）Delete", "6）Setting", "7）Change["+currentServerName+"]", "8）About" };
		      // An IMPLICIT list delivers a selection as List.SELECT_COMMAND.
		      this.mainList = new List("Main Menu", List.IMPLICIT, items, null);
		      this.aboutTitle = "About";
		    
		      // The '|' separators in orderType2 are shown as '-', so a value such as "A|B"
		      // appears as "A-B" in the About text.
		      this.aboutText = ("VERSION: \n5.3A\nPrint Mode:\n"+printModelName+"\nPOSITION:\n" + LoginTask.orderType + "(" +  LoginTask.orderType2.replace('|','-') + ")"+"\nAgentType:\n"+ LoginTask.agentType+"\nA1:\n"+ a1Status);
		      this.queryTitle = "Select Receipt";
			}else{
		      String[] items = { "1）下 注", "2）自由下注", "3）查 询", "4）历史记录", "5）删 除", "6）设 置", "7）切换["+currentServerName+"]", "8）关 于" };
		      this.mainList = new List("主菜单", List.IMPLICIT, items, null);
		      this.aboutTitle = "关  于";
		      this.aboutText = ("版    本: \n5.3A\n打印机型号:\n"+printModelName+"\n位置规则:\n" + LoginTask.orderType + "(" +  LoginTask.orderType2.replace('|','-') + ")"+"\n计算规则:\n"+ LoginTask.agentType+"\nA1开关:\n"+ a1Status);
		      this.queryTitle = "查询收据";
			}
//获取当前 主菜单状态：
			 if (zcSetting.open()){
		       zcValue = "";
			   zcValue = zcSetting.read();//获取存储的值
			   zcSetting.close();
			 }else{
				    zcValue="";
			 }
			// A stored empty or null value becomes "0", but a record that cannot be opened gives
			// "" instead of "0".
			if (orderTopSetting.open()){
		       orderTopValue = "";
			   orderTopValue = orderTopSetting.read();//获取存储的值
			   if(orderTopValue==null||orderTopValue.equals("")){
				   orderTopValue="0";
			   }
			   
			 }else{
				    orderTopValue="";
			 }
			// Unlike zc, this close runs whether or not the record existed.
			orderTopSetting.close();
			// Same rule as orderTop: an empty stored value becomes "0", and a failed open gives
			// "".
			if (orderTypeSetting.open()){
		       orderTypeValue = "";
			   orderTypeValue = orderTypeSetting.read();//获取存储的值
			   if(orderTypeValue==null||orderTypeValue.equals("")){
				   orderTypeValue="0";
			   }
			   
			 }else{
				 orderTypeValue="";
			 }
			orderTypeSetting.close();
			
			// Each of these four values is copied only when its store opens. Otherwise the static
			// field keeps its earlier value, which starts as "".
			if (LoginForm2.orderDialogRms.open()){
			        MainMenu2.orderDialogValue = LoginForm2.orderDialogRms.read();
			        LoginForm2.orderDialogRms.close();
			    }
			if (LoginForm2.autoSmsRms.open()){
		        MainMenu2.autoSmsValue = LoginForm2.autoSmsRms.read();
		        LoginForm2.autoSmsRms.close();
		    }
			if (LoginForm2.autoPrintRms.open()){
		        MainMenu2.autoPrintValue = LoginForm2.autoPrintRms.read();
		        LoginForm2.autoPrintRms.close();
		    }
			if (LoginForm2.receiptButtonRms.open()){
		        MainMenu2.receiptButtonValue = LoginForm2.receiptButtonRms.read();
		        LoginForm2.receiptButtonRms.close();
		    }
			// freeLineValue has no initializer, so it stays null if this store never opens.
			if (freeLineSetting.open()){
				MainMenu2.freeLineValue = freeLineSetting.read();
				freeLineSetting.close();
		    }
  }

  /**
   * The Form itself is never shown; only mainList is made current, with this object as its
   * listener.
   */
  public final void run()
  {
    this.mainList.setCommandListener(this);
    Display.getDisplay(Walix.getInstance()).setCurrent(this.mainList);
  }

  /**
   * Only List.SELECT_COMMAND is handled; any other command is ignored.
   */
  public final void commandAction(Command command, Displayable displayable)
  {
    // Selecting an entry reaches here with the chosen index. Item 0 does nothing when
    // LoginTask.orderType is neither "505" nor "503".
    if (command == List.SELECT_COMMAND)
    {
      int selectedIndex;
      if ((selectedIndex = this.mainList.getSelectedIndex()) == 0)
    	  
    	{if(LoginTask.orderType.equals("505")){
    		 // zc, the screen size setting, picks the grid: "1" opens EntryCanvas, "2" BuyScreen2,
    		 // and any other value, including "", BettingCanvas.
    		 if(zcValue.equals("1")){
     	    	 EntryCanvas entryCanvas = new EntryCanvas();
     	    	 Display.getDisplay(Walix.getInstance()).setCurrent(entryCanvas);
     	     } else if(zcValue.equals("2")){
     	    	 BuyScreen2 buyScreen2 = new BuyScreen2();
     	    	 Display.getDisplay(Walix.getInstance()).setCurrent(buyScreen2);
     	     }  else{
     	    	BettingCanvas bettingCanvas = new BettingCanvas();
 			    Display.getDisplay(Walix.getInstance()).setCurrent(bettingCanvas);
     		 }
    	}
    	 else if(LoginTask.orderType.equals("503")){
    	     // For "503" the same zc values choose other screens: "1" opens ListForm, "2" opens
    	     // BuyScreen, and anything else opens RateCalcCanvas.
    	     if(zcValue.equals("1")){
    	    	 ListForm listForm = new ListForm();
    	    	 Display.getDisplay(Walix.getInstance()).setCurrent(listForm);
    	     } else if(zcValue.equals("2")){
    	    	 BuyScreen buyScreen = new BuyScreen();
    	    	 Display.getDisplay(Walix.getInstance()).setCurrent(buyScreen);
    	     } else{
    	    	RateCalcCanvas rateCalcCanvas=new RateCalcCanvas();
   				 Display.getDisplay(Walix.getInstance()).setCurrent(rateCalcCanvas);
    		}
    	 }
      }
      else
      {
        
        if (selectedIndex == 1)
        {
          // Free order opens OrderScreen directly, without a worker thread.
          OrderScreen orderScreen= new OrderScreen();
          Display.getDisplay(Walix.getInstance()).setCurrent(orderScreen);
        }
        else if (selectedIndex == 2)
        {
        	// Enquiry and history are started as Runnables on new threads. This method sets no
        	// screen for them, so whatever appears comes from their own run methods.
        	EnquiryMenu enquiryMenu = new EnquiryMenu();
        	this.worker = new Thread(enquiryMenu);
        	this.worker.start();
          
        }
        else if (selectedIndex == 3)
        {
        	HistoryTask historyTask = new HistoryTask("History");
        	this.worker = new Thread(historyTask);
        	this.worker.start();
        }
        else if (selectedIndex == 4)
        {
          // Item 4 (Delete) opens a DateEntryForm titled with the localized "Select Receipt" text
          // and the mode value 111.
          DateEntryForm deleteForm = new DateEntryForm( this.queryTitle, 111);
          Display.getDisplay(Walix.getInstance()).setCurrent(deleteForm);
        }
	    else if (selectedIndex == 5)
	    {
	      // Item 5 shows AppConfig first and then runs it on a worker thread, so it is visible
	      // while its run method works.
	      AppConfig settingsMenu= new AppConfig();
	      Display.getDisplay(Walix.getInstance()).setCurrent(settingsMenu);
	      this.worker = new Thread(settingsMenu);
	      this.worker.start();
	    }
        else if (selectedIndex == 6)
        {
          // Item 6, whose label carries the current server name, opens SettingForm.
          SettingForm settingForm = new SettingForm();
          Display.getDisplay(Walix.getInstance()).setCurrent(settingForm);
        }
        else if (selectedIndex == 7)
        {
        	// The About text is built in the constructor, so it shows the print model and login
        	// values as they were when this menu was created.
        	Alert alert = new Alert(this.aboutTitle, this.aboutText, null, AlertType.ERROR);
            // The alert stays up until the user dismisses it.
            alert.setTimeout(Alert.FOREVER);
            Display.getDisplay(Walix.getInstance()).setCurrent(alert);
          
        }
      }
    }
  }

}
