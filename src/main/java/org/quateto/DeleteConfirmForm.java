/*
 * Asks the user to confirm deleting a receipt, then starts a LoadingForm on its own thread to act
 * on the answer. The constructor builds the prompt and both commands in the language chosen by
 * MainMenu2.langCode. The constructor neither attaches the commands nor registers the listener, so
 * run must be called before the buttons work. YES passes the receipt number on for deletion; NO
 * returns to the earlier mode and page.
 */
package org.quateto;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class DeleteConfirmForm extends Form implements Runnable, CommandListener
{
    /**
     * Static and reassigned by every constructor, so commandAction compares by identity against
     * the commands made by the latest instance.
     */
    private static Command yesCommand;
    private static Command noCommand;
    private String         receiptNo;
    private Thread         worker;
    private String         message = "";       
    private int pageNumber;
    private int mode;
    /**
     * mode chooses the action taken on YES and NO; pageNumber is used only on NO.
     */
    public DeleteConfirmForm(String title,int mode,String receiptNo,int pageNumber)
    {
        super(title);
        this.receiptNo=receiptNo;
        this.pageNumber=pageNumber;
        this.mode=mode;
        // langCode 0 gives English labels and prompt; any other value gives the alternate-language
        // ones.
        if( MainMenu2.langCode == 0 ) {
            noCommand=new Command( "NO", Command.BACK, 1 );

            yesCommand=new Command( "YES", Command.OK, 1);
            message="Delete the Receipt ?";} else {
            noCommand=new Command( "\u5426", Command.BACK, 1 );
            yesCommand=new Command( "\u662f", Command.OK, 1);
           message="\u4f60\u786e\u5b9a\u5220\u9664\u8be5\u8d26\u5355\u5417\uff1f";
        }
        append(message);
       
    }

    public final void run()
    {
        addCommand(yesCommand);
        addCommand(noCommand);
        setCommandListener(this);
    }

    public final void commandAction(Command command, Displayable displayable)
    {
        if(command == yesCommand)
        {
            
            String modeFlag="";
            // Only mode 4 passes the "menuDel" flag; other modes except 111 send an empty flag.
            if(mode==4)
                  modeFlag="menuDel";
            
            LoadingForm loadingForm=null;
            // Mode 111 keeps its own mode number with the "menuD" flag. Every other mode is
            // forwarded as mode 9, page 1; for example mode 4 becomes LoadingForm(9, "menuDel",
            // receiptNo, "Receipt", 1).
            if(mode==111){
                loadingForm = new LoadingForm(mode, "menuD", receiptNo, "Receipt",1);
            }else
                loadingForm = new LoadingForm(9, modeFlag, receiptNo, "Receipt",1);

            Display disp=Display.getDisplay( Walix.getInstance() );
            disp.setCurrent( loadingForm );
            // The LoadingForm is made current first and then run on a new thread, so its work
            // happens off the command callback.
            worker=new Thread(loadingForm);
            worker.start();
        }
       else if(command == noCommand)
        {
            LoadingForm loadingForm=null;
            // NO goes back into the original mode with the original page number and no receipt number.
            loadingForm = new LoadingForm(mode, "//", "", "Receipt",pageNumber);
                   Display disp= Display.getDisplay( Walix.getInstance() );
                   
                       disp.setCurrent( loadingForm );
                       worker=new Thread(loadingForm);
                       worker.start();
            return;
                   }

    }
}
