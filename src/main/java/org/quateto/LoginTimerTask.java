/*
 * Timer task that sends a registration request to the given URL and acts on the first three
 * characters of the reply. On "200" it saves the second line, the printer name and the URL into
 * three record stores, shows the login form and cancels itself. On "100" it shows a license error
 * on the main menu and cancels. Any other reply keeps the task scheduled, so the next run tries
 * again.
 */
package org.quateto;

import java.util.TimerTask;

public final class LoginTimerTask extends TimerTask
{
    /**
     * Static, so every instance uses the URL of the most recently built task.
     */
    private static String url;
    private String printerName = "";

    public LoginTimerTask(final String url)
    {
        LoginTimerTask.url = url;
    }

    public final void run() {
        HttpFetcher task = new HttpFetcher("", "", url, "RegistLog");
        task.fetch();
        String content = task.body.toString();
        System.out
                .println("-----------" + content + "-----");
       if (content.indexOf("printer:") > -1) {
            // Adding 8 skips "printer:" itself. The name runs to the next newline; without one,
            // indexOf gives -1 and substring throws.
            printerName = content.substring(content.indexOf("printer:")+8);
            printerName = printerName.substring(0,printerName.indexOf('\n'));
        }
        

        // the reply starts with a three-digit status code
        String code = "";
		if (content.length() > 3) {
			code = ""+ content.charAt(0) + content.charAt(1) + content.charAt(2);
		}

		if (code.equals("200")) {
            // For a reply "200\n12\n...", the text after the first newline is cut at the next one,
            // giving "12".
            int position = content.indexOf("\n") + 1;

            String maxpage = content.substring(position);

            if (maxpage.indexOf('\n') > -1) {
                maxpage = maxpage.substring(0, maxpage.indexOf("\n"));
            }

            // The first open only tests that the store is there; the store is then closed, cleared
            // and reopened so the write leaves just the new value.
            if (Walix.httpUrl.open()) {
            Walix.httpUrl.close();   
            Walix.httpUrl.clear();
            Walix.httpUrl.open();

            Walix.httpUrl.write(maxpage);
            Walix.httpUrl.close();
            }
            
            if (Walix.PrintSwitchRms.open()) {
            
            Walix.PrintSwitchRms.close();   
            Walix.PrintSwitchRms.clear();
            Walix.PrintSwitchRms.open();

            Walix.PrintSwitchRms.write(printerName);
            Walix.PrintSwitchRms.close();
            }
            
            if (Walix.ServerflagRms.open()) {
			Walix.ServerflagRms.close();
            Walix.ServerflagRms.clear();
            Walix.ServerflagRms.open();

            Walix.ServerflagRms.write(url);
            Walix.ServerflagRms.close();
            }

            LoginForm2 instance = LoginForm2.getInstance();
            instance.show();
		
            cancel();
		} else if (code.equals("100"))  {
	
			MainMenu instance = MainMenu.getInstance();
			instance.append("License error..\n注册码错误...");
			Walix midletInstance = Walix.getInstance();
		    javax.microedition.lcdui.Display display = javax.microedition.lcdui.Display.getDisplay(midletInstance);
		    
		    display.setCurrent(instance);
			cancel();
		}
}
}
