/*
 * Builds the settings menu with English or Chinese labels, chosen by the stored language
 * preference, and sends each selection to its sub-screen. The constructor reads the language and
 * MPTS stores and leaves their values in the static langCode and storedValue for other screens.
 * run must then be called, here always on a new thread, to attach the commands and make the list
 * current. A selection or Back builds the next screen and runs it on a fresh thread kept in
 * worker.
 */
package org.quateto;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

public final class AppConfig extends Form implements Runnable, CommandListener
{
    /**
     * Static, so every instance shares one Back command object, and commandAction can match it by
     * identity.
     */
    private static Command backCommand = new Command("Back", Command.BACK, 1);
    private Thread worker;
    private List menuList;
    private String langText;
    /**
     * Overwritten only when the MPTS store opens; otherwise it keeps the value from an earlier
     * read.
     */
    public static String storedValue;
    public static int langCode;
    private String title;
    private String sizeItem;
    private String systemItem;
    private String receiptItem;
    private String updateItem;

    public AppConfig()
    {
        super("MOBILESETTING");
        
        String[] operations;
        
        // The stored language setting picks the menu language: 0 gives English labels, any other
        // value gives Chinese.
        if(MainMenu2.langSetting.open()){
		    langText = MainMenu2.langSetting.read();
		    
		    // An empty value reads as 0; a non-numeric value makes parseInt throw NumberFormatException.
		    if(langText!=null && !langText.equals("")){
		        langCode=Integer.parseInt(langText);
		     }else{
		        langCode=0;
		     }
		    MainMenu2.langSetting.close();
		}
		
		// langCode is static, so when the preference store is absent the value left by an
		// earlier instance decides the language.
		if(langCode==0){
		    sizeItem="1)SIZE SET";
			systemItem="2)SYSTEM SET";			  
			receiptItem="3)RECEIPT SET";
			updateItem="4)UPDATE";
			title="SETTING";
		}else{
		    sizeItem="1)大小设置";
			systemItem="2)系统设置";			  
			receiptItem="3)收据设置";
			updateItem="4)系统更新";
			title="设  置";
        	}
        	
        if(MainMenu2.mptsSetting.open()){       
			storedValue = MainMenu2.mptsSetting.read();
			MainMenu2.mptsSetting.close();
        }
        
        operations = new String[4];
        operations[0] = sizeItem;
        operations[1] = systemItem;
        operations[2] = receiptItem;
        operations[3] = updateItem;
        // With IMPLICIT, choosing an item fires List.SELECT_COMMAND to the listener set in run.
        menuList = new List(title,
                  List.IMPLICIT, operations, null);     
    }

    public final void run()
    {
        // The list, not this form, becomes the visible screen, so the commands are attached to the
        // list.
        menuList.setCommandListener(this);
        menuList.addCommand(backCommand);
        Walix midletInstance = Walix.getInstance();
        javax.microedition.lcdui.Display display = javax.microedition.lcdui.Display.getDisplay(midletInstance);
        display.setCurrent(menuList);
    }

    public final void commandAction(Command cmd, Displayable d)
    {
        if (cmd == List.SELECT_COMMAND)
        {
            // Index 1 opens system settings, 2 receipt settings and 3 the download list; anything
            // else, in practice index 0, falls through to size settings.
            int selectedIndex = menuList.getSelectedIndex();
            if (selectedIndex == 1)
            {
                MainScreen instance = new MainScreen();
                Walix midletInstance = Walix.getInstance();
                javax.microedition.lcdui.Display display = javax.microedition.lcdui.Display.getDisplay(midletInstance);
                display.setCurrent(instance);
                         
                this.worker = new Thread(instance);
                this.worker.start();
            }
            else if(selectedIndex == 2){     
                
                // This branch and the next do not call setCurrent, so the screen changes only if
                // the started task makes its own form current.
                final ReceiptSetForm receiptSetForm = new ReceiptSetForm();
                worker = new Thread(receiptSetForm);
                worker.start();
            }
            else if(selectedIndex == 3){
                
               final DownloadList instance = new DownloadList();
               worker = new Thread(instance);
               worker.start();
        
            }
            else
            {
                SizeSettingForm instance = new SizeSettingForm();
                Walix midletInstance = Walix.getInstance();
                javax.microedition.lcdui.Display display = javax.microedition.lcdui.Display.getDisplay(midletInstance);
                display.setCurrent(instance);
                this.worker = new Thread(instance);
                this.worker.start();
            }
        }
        else if (cmd == backCommand)
        {
            // Back builds a fresh main menu rather than reusing an earlier one.
            MainMenu2 instance = new MainMenu2();
            Walix midletInstance = Walix.getInstance();
            javax.microedition.lcdui.Display display = javax.microedition.lcdui.Display.getDisplay(midletInstance);
            display.setCurrent(instance);
            this.worker = new Thread(instance);
            this.worker.start();
        }
    }
}
