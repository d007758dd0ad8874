/*
 * Builds the system-settings menu in English or Chinese, chosen by the stored language preference,
 * and opens the chosen setting screen. A fifth printer-model item appears only when
 * LoginForm2.printSwitch is "1". run must be called to attach the listener and Back command and
 * make the list current. Back rebuilds AppConfig and runs it on a new thread, while the setting
 * screens are only made current.
 */
package org.quateto;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

public final class MainScreen extends Form implements Runnable, CommandListener
{
	private static Command backCommand = new Command("Back", Command.BACK, 1);
	private Thread worker;
	private List menuList;
	private String langText;
	/**
	 * A private static, separate from AppConfig.langCode; when the store cannot be opened, the
	 * value left by an earlier instance decides the language.
	 */
	private static int langCode;
	private String languageItem;
	private String themesItem;
	private String shortcutItem;
	private String startRowItem;
	private String title;
	private String printerItem = "";

	public MainScreen()
	{
		super("SYSTEM SETTING");
		title = "";
		String[] operations;
		
		// Same preference logic as AppConfig: 0 (or empty) gives English, anything else Chinese; a
		// non-numeric value makes parseInt throw.
		if(MainMenu2.langSetting.open()){
		    langText = MainMenu2.langSetting.read();
		    
		    // An empty value reads as 0.
		    if(langText!=null && !langText.equals("")){
		        langCode=Integer.parseInt(langText);
		     }else{
		        langCode=0;
		     }
		    MainMenu2.langSetting.close();
		}
		
		// Each label's number prefix is one more than its list index, e.g. "2)Themes" sits at
		// index 1.
		if(langCode==0){
		    languageItem="1)Language";
			themesItem="2)Themes";			  
			shortcutItem="3)MPTS Shortcuts";
			startRowItem="4)Start Row";
			title="SYSTEM SETTING";
			printerItem="5)Printer Model";
		}else{
		    languageItem="1)语言设置";
			themesItem="2)主题设置";			  
			shortcutItem="3)快捷设置";
			startRowItem="4)下注设置";
			title="系统设置";
			printerItem="5)打印机型号";
       	    
		}
		
		if(MainMenu2.mptsSetting.open()){       
			MainMenu2.mptsSetting.read();
			MainMenu2.mptsSetting.close();
        }
       
        // printSwitch must be non-null, since equals is called on it.
        if(LoginForm2.printSwitch.equals("1")){
			operations = new String[5];
			operations[0] = this.languageItem;
			operations[1] = this.themesItem;
			operations[2] = this.shortcutItem;
			operations[3] = this.startRowItem;
			operations[4] = this.printerItem;
			// Both branches put the first four items at the same indexes, so the selection mapping
			// works with or without the printer entry.
			this.menuList = new List(this.title, List.IMPLICIT, operations, null);
		} else {
			operations = new String[4];
			operations[0] = this.languageItem;
			operations[1] = this.themesItem;
			operations[2] = this.shortcutItem;
			operations[3] = this.startRowItem;
			this.menuList = new List(this.title, List.IMPLICIT, operations, null);
		}
	}

	public final void run()
	{
		this.menuList.setCommandListener(this);
		this.menuList.addCommand(backCommand);
		Walix midletInstance = Walix.getInstance();
		javax.microedition.lcdui.Display display = javax.microedition.lcdui.Display.getDisplay(midletInstance);
		// The list, not this form, becomes the visible screen.
		display.setCurrent(this.menuList);
	}

	public final void commandAction(Command cmd, Displayable d)
	{
		if (cmd == List.SELECT_COMMAND)
		{
			// Index 1 opens themes, 2 the shortcut canvas, 3 start row and 4 printer model;
			// anything else, in practice index 0, opens language.
			int selectedIndex = this.menuList.getSelectedIndex();
			if (selectedIndex == 1)
			{
				TopicForm instance = new TopicForm(this.themesItem);
				Walix midletInstance = Walix.getInstance();
				javax.microedition.lcdui.Display display = javax.microedition.lcdui.Display.getDisplay(midletInstance);
				display.setCurrent(instance);
			}
			else if (selectedIndex == 2)
			{
				PrintFormatCanvas instance = new PrintFormatCanvas(this.shortcutItem);
				Walix midletInstance = Walix.getInstance();
				javax.microedition.lcdui.Display display = javax.microedition.lcdui.Display.getDisplay(midletInstance);
				display.setCurrent(instance);
			}
			else if (selectedIndex == 3){
                
                SettingsForm2 instance = new SettingsForm2(this.startRowItem);
                Walix midletInstance = Walix.getInstance();
                javax.microedition.lcdui.Display display = javax.microedition.lcdui.Display.getDisplay(midletInstance);
                display.setCurrent(instance);
            }
			else if (selectedIndex == 4){
                 // Reachable only when printSwitch was "1", since otherwise the list has four
                 // items.
                 PrintModelForm instance = new PrintModelForm(this.printerItem);
                 Walix midletInstance = Walix.getInstance();
                 javax.microedition.lcdui.Display display = javax.microedition.lcdui.Display.getDisplay(midletInstance);
                 display.setCurrent(instance);
			} else {
				LanguageForm instance  = new LanguageForm (this.languageItem);
				Walix midletInstance = Walix.getInstance();
				javax.microedition.lcdui.Display display = javax.microedition.lcdui.Display.getDisplay(midletInstance);
				display.setCurrent(instance);
			     
			}
		} else if (cmd == backCommand) {
			// Back builds a fresh AppConfig, which reads both stores again before its menu is
			// shown.
			AppConfig instance = new AppConfig();
			Walix midletInstance = Walix.getInstance();
			javax.microedition.lcdui.Display display = javax.microedition.lcdui.Display.getDisplay(midletInstance);
			display.setCurrent(instance);
			this.worker = new Thread(instance);
			this.worker.start();
		}
	}
}
