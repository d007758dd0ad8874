/*
 * Shows a three-item size menu for screen, font and print, with labels in the language stored in
 * MainMenu2.langSetting, and opens the matching settings form on selection. The constructor reads
 * the language and builds the List. run attaches the listener and Back command and makes the List
 * current, so the menu works only after run. Back opens AppConfig on a new thread.
 */
package org.quateto;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

public final class SizeSettingForm extends Form implements Runnable, CommandListener
{

    private static Command backCommand=new Command("Back", Command.BACK, 1);
    private Thread         worker;
    private List           menuList;
    private String         langText;
    /**
     * Static, so if the store fails to open, the value from an earlier instance is kept (0 at
     * first).
     */
    private static int     langCode;
    private String         screenItem,fontItem,printItem,listTitle;   //两种语言文字
    
    public SizeSettingForm()
    {
        super("SIZE SETTING");
                // A null or empty stored value means 0; otherwise the text is parsed as an
                // integer, which throws NumberFormatException for non-numeric text.
                if(MainMenu2.langSetting.open()){
            langText=MainMenu2.langSetting.read();
            if(langText==null||langText.equals("")){
                langCode=0;
            }else if(langText!=null||langText!=""){
                this.langCode=Integer.parseInt(langText);
            }
            MainMenu2.langSetting.close();
        } 
        // 0 selects the English labels; any other number selects the alternate-language ones.
        if(langCode==0){
            screenItem="1)SCREEN";
            fontItem="2)FONT";
            printItem="3)PRINT";
        listTitle="SIZE SETTING";
        }else{
            screenItem="1)\u5c4f\u5e55\u8bbe\u7f6e";
            fontItem="2)\u5b57\u4f53\u8bbe\u7f6e";
            printItem="3)\u6253\u5370\u8bbe\u7f6e";
            listTitle="\u5927\u5c0f\u8bbe\u7f6e";
        }
         if(MainMenu2.mptsSetting.open()){
            MainMenu2.mptsSetting.read();
            MainMenu2.mptsSetting.close();
        } 
        String items[]={screenItem,fontItem,printItem};
         
       // An IMPLICIT List fires List.SELECT_COMMAND at this listener when an item is chosen.
       menuList = new List(listTitle, List.IMPLICIT, items, null);
    }

    public final void run()
    {
        menuList.setCommandListener(this);
        menuList.addCommand(backCommand);
        Display disp = Display.getDisplay(Walix.getInstance());
        disp.setCurrent( menuList );

    }

    public final void commandAction(Command command, Displayable displayable)
    {
        // Index 1 opens FONT and index 2 opens PRINT; index 0 or any other index falls through to
        // SCREEN.
        if(command == List.SELECT_COMMAND) {
            int opt= menuList.getSelectedIndex();
            if(opt==1) {
                FontSelectForm fontform = new FontSelectForm(fontItem);
               Display disp = Display.getDisplay(Walix.getInstance());
                disp.setCurrent( fontform );
            } else if(opt==2) {
                PrintSizeForm printSizeForm = new PrintSizeForm(printItem);
                Display disp = Display.getDisplay(Walix.getInstance());
                disp.setCurrent(printSizeForm);                

            } else {
            ScreenSizeForm screensizeform = new ScreenSizeForm(screenItem);
            Display disp = Display.getDisplay(Walix.getInstance());
            disp.setCurrent( screensizeform );
            }
        } else if(command == backCommand) {
           
            // AppConfig is made current first and then run on a new thread.
            AppConfig config = new AppConfig();
            Display disp = Display.getDisplay(Walix.getInstance());
            disp.setCurrent( config );
            worker = new Thread(config);
            worker.start();

        }

    }


}
