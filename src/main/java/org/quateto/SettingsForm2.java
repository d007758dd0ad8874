/*
 * Settings form with one exclusive choice of where order entry starts, "MPTS" or "Bet No.",
 * labelled in English when AppConfig.langCode is 0 and in Chinese otherwise. The constructor
 * preselects from MainMenu2.orderTypeValue. Each change is saved at once to
 * MainMenu2.orderTypeSetting, and Back opens MainScreen on a new thread.
 */
package org.quateto;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;

//*****************************************************************************
//* Class:      SettingsForm2
//* Description :Setting screen.
//*****************************************************************************
public final class SettingsForm2 
extends Form 
implements CommandListener,ItemStateListener
{


//*****************************************************************************
//* Fields
//*****************************************************************************
private ChoiceGroup  startGroup;

private int          mode;
private Thread       worker;

/**
 * Static; holds the index last saved, 0 for MPTS or 1 for Bet No.
 */
private static int startIndex = 0;

private static Command backCommand = new Command("Back",Command.BACK, 0);


//*****************************************************************************
//* Methods
//*****************************************************************************

/**
 * Constructor
 */
public SettingsForm2(String title)
{
super(title);
if(AppConfig.langCode == 0)
{
String strStart[]    = {"MPTS","Bet No."};
startGroup = new ChoiceGroup("Starting At:",Choice.EXCLUSIVE,strStart,null);
}
else
{
String strStart[]    = {"MPTS","Bet No."};
startGroup = new ChoiceGroup("开始于:",Choice.EXCLUSIVE,strStart,null);
}

// Throws NumberFormatException if the stored value is not an integer.
mode = Integer.parseInt(MainMenu2.orderTypeValue);

// Mode 1 selects Bet No. (index 1) and any other mode selects MPTS (index 0), the same
// index-to-mode mapping that itemStateChanged saves.
if (mode == 1)
{
boolean startOpt[]   = {false,true};
startGroup.setSelectedFlags(startOpt);
}    
else
{
boolean startOpt[]   = {true,false};
startGroup.setSelectedFlags(startOpt);
}        	
this.append(startGroup);
this.setItemStateListener(this);
this.addCommand(backCommand);
this.setCommandListener(this);
}

/**   
* Implements the <code>itemStateChanged</code> method of the <code>ItemStateListener</code> interface.
* Saves the chosen starting mode to the stored setting.
* @param item Item changed
*/
public final void itemStateChanged(Item item)
{
if(item instanceof ChoiceGroup)
{
startIndex = startGroup.getSelectedIndex();
// Open, clear, write and close run on every change, so the store holds only the newest index as
// text, "0" or "1".
MainMenu2.orderTypeSetting.open();
MainMenu2.orderTypeSetting.clear();   
MainMenu2.orderTypeSetting.write(String.valueOf(startIndex));
MainMenu2.orderTypeSetting.close();    
}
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
final MainScreen mScreen = new MainScreen();
Display display = Display.getDisplay(Walix.getInstance());
display.setCurrent(mScreen);
// MainScreen is shown first and then run on its own thread.
worker = new Thread(mScreen);
worker.start();
}
}
}
