/*
 * Serves as the MIDlet entry point and keeps the running instance so other screens can reach its
 * Display and the shared record stores. startApp chooses the first screen from two stored keys.
 * "Damage" in the Damage store shows HomeForm. Otherwise "Reg" in Regis shows LoginForm2, and any
 * other value shows MainMenu. On destroy it asks the current entry screen to save its state, then
 * clears the instance.
 */
package org.quateto;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class Walix extends MIDlet {

	
    private static Walix instance = null;
    
	private String screenKey;
	private String regKey;
	
	public static RmsStore Damage = new RmsStore("Damage");
	public static RmsStore Regis = new RmsStore("Regis");
	public static RmsStore httpUrl = new RmsStore("httpUrl");
	public static RmsStore PrintSwitchRms = new RmsStore("PrntSwch");
	public static RmsStore ServerflagRms = new RmsStore("flagID");
	public static RmsStore PrintModelRms = new RmsStore("PrntModel");
	
    
    public Walix() {
    	// getInstance() returns null until this runs and again after destroyApp clears it.
    	instance = this;
    }
	
    public static Walix getInstance() {
    	return instance;
    }
    
	

	public void startApp() {
		
		

		if(Damage.open()){
			
			screenKey = Damage.read();
			Damage.close();
		}
		
		if (Regis.open()){
			
			regKey = Regis.read();
			Regis.close();
			
		}
		

		// A missing store is created empty and reads as "", so a new phone shows the registration form.
		if (screenKey.equals("Damage")) {
			
			HomeForm home = HomeForm.getInstance();
			Display display = Display.getDisplay(this);
			display.setCurrent(home);
			
		} else {
			
			if (regKey.equals("Reg")) {
			
				LoginForm2 login = LoginForm2.getInstance();
				Display display = Display.getDisplay(this);
				display.setCurrent(login);
				
			} else {
				
				MainMenu home = MainMenu.getInstance();
				Display display = Display.getDisplay(this);
				display.setCurrent(home);
			}
		}

	}

	public void pauseApp() {
	}

	final void exit() {

        destroyApp(true);
        notifyDestroyed();
    }
	
	public void destroyApp(boolean unconditional) {
		
		// Saving happens while the screen is still current, before the instance is cleared.
		quitSave();
		
		instance = null;
		notifyDestroyed();
	}
	
	public void quitSave() {
		
		// Only the screen on display is saved, and the checks run in order so the first matching
		// type wins; any other displayable is left alone.
		Display d = Display.getDisplay(this);
        Displayable disp = d.getCurrent();
        
        if (disp instanceof BettingCanvas) {
        	
        	BettingCanvas bet = (BettingCanvas) disp;
        	bet.saveState();
        	
        } else if (disp instanceof EntryCanvas) {
        	
        	EntryCanvas bet = (EntryCanvas) disp;
        	bet.saveState();
        	
        	
        } else if (disp instanceof BuyScreen2) {
        	
        	BuyScreen2 bet = (BuyScreen2) disp;
        	bet.saveState();
        	
        	
        } else if (disp instanceof RateCalcCanvas) {
        	
        	RateCalcCanvas bet = (RateCalcCanvas) disp;
        	bet.saveState();
        	
        	
        } else if (disp instanceof ListForm) {
        	
        	ListForm bet = (ListForm) disp;
        	bet.saveState();
        	
        }else if (disp instanceof BuyScreen) {
        	
        	BuyScreen bet = (BuyScreen) disp;
        	bet.saveState();
        	
        }else if (disp instanceof OrderScreen) {
        	
        	OrderScreen bet = (OrderScreen) disp;
        	bet.saveState();
        	
        }
	}
	
	 /**
	  * Setting null asks the platform to move the MIDlet to the background.
	  */
	 public void display() {
		 
	        Display d = Display.getDisplay(this);
	        d.setCurrent(null);
	 }
}
