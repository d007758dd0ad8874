/*
 * Asks the download server whether the chosen version can be updated and offers the download when
 * it can. The constructor picks the version and creates Back and Update in the current language,
 * but adds only Back. run sends the request, shows the verdict and adds Update only when the reply
 * carries a download address. Update opens that address through the platform and then closes the
 * MIDlet.
 */
package org.quateto;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

//*****************************************************************************
//* Class:      UpdateForm
//* Description :Update download sever.
//*****************************************************************************
public final class UpdateForm 
extends Form 
implements Runnable, CommandListener
{

//*****************************************************************************
//* Fields
//*****************************************************************************
private static Command     backCommand;
private static Command     updateCommand;

private Thread             worker;

private OrderHttpRequest   updateRequest; 
private String             version;
private String             responseData;

private String             strURL = null;  
//*****************************************************************************
//* Methods
//*****************************************************************************

/**
* Constructor
* @param title 
* @param versionIndex
*/
public UpdateForm(String title,int versionIndex)
{
super(title);
this.append("Loading...");
// Clears the Loading text just appended, so the form stays empty until run adds the verdict.
this.deleteAll();
version = (String)DownloadList.downloadVersions.elementAt(versionIndex);
if(AppConfig.langCode == 0) 
{
backCommand = new Command("Back", Command.BACK , 0);
updateCommand  = new Command("Update", Command.OK , 1);
}     
else
{
backCommand = new Command("返回", Command.BACK , 0);
updateCommand  = new Command("更新", Command.OK , 1);
}
this.addCommand(backCommand);
}
    
/**
* Responds to selected command.
* @param cmd The command selected
* @param din Unused 
*/
public final void commandAction(Command cmd, Displayable din)
{
if (cmd == backCommand)
{
final AppConfig appConfig = new AppConfig();
Display display = Display.getDisplay(Walix.getInstance());
display.setCurrent(appConfig);
worker = new Thread(appConfig);
worker.start();
}
if (cmd == updateCommand)
{
final MIDlet midlet = Walix.getInstance();
try 
{
if(strURL != null)
midlet.platformRequest(strURL);
}
catch (ConnectionNotFoundException cnfe) 
{
cnfe.printStackTrace();
}
// The MIDlet exits after the request even if no address was set or the request failed.
midlet.notifyDestroyed();
}  
}

/**
* Asks the server whether this version can be updated and, if so, where to download it.
*/
public final void run() 
{
//version text must contain V as prefix
updateRequest = new OrderHttpRequest(8, "V"+version, DownloadList.serverFlag, 1, "");
updateRequest.fetch();
responseData = updateRequest.getOutput(); 
String taskStatus = "" ;
// The first three characters are the status, so the response must be at least three characters
// long.
taskStatus += responseData.charAt(0);
taskStatus += responseData.charAt(1);
taskStatus += responseData.charAt(2);
if( taskStatus.equals("200"))
{
// Drops the status line.
responseData = responseData.substring(responseData.indexOf('\n')+1);
if(responseData.indexOf("ADDR") > -1 )
{
// The address runs from just after "ADDR:" to the first newline of the remaining text, so it must
// sit on the first line after the status; "200\nADDR:u\n" gives "u".
strURL = responseData.substring(responseData.indexOf("ADDR:") + 5 ,responseData.indexOf('\n'));
this.append("    Can Update "+"\n该版本下载服务已开启，请下载！");	        
this.addCommand(updateCommand);
}
else
{
this.append(" Server errors! "+"\n服务器错误!");
}
}
else if( taskStatus.equals("300"))
{
this.append("    Can not Update "+"\n该版本下载服务已关闭，请进网站开启！");
}
else
{
this.append(" Server errors! "+"\n服务器错误!");
}
// The listener is set only here, so neither command responds until run has finished.
this.setCommandListener(this);
}

}
