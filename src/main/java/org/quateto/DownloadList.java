/*
 * Fetches the list of downloadable versions from the server, shows them as a selectable list, and
 * opens an UpdateForm for the chosen entry. run must execute first, on a worker thread, because it
 * builds the List and the static downloadVersions that commandAction reads. The server flag is
 * loaded from its record store before the request. The first three characters of the reply choose
 * between the list, a no-versions alert (300) and a server error alert.
 */
package org.quateto;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class DownloadList implements Runnable, CommandListener {

	/**
	 * Public and static, so the parsed versions stay reachable after this object is gone. Its
	 * positions match the list rows, so a row index also indexes this Vector.
	 */
	public static Vector downloadVersions = null;
	private static TextSplitter versionParser = null;
	private Thread worker;
	private List versionList;
	private static Command backCommand;
	private String listTitle;
	public static String serverFlag = "";
	private String response = "";

	public DownloadList() {
	}

	public final void run() {
		if (Walix.ServerflagRms.open()) {
			serverFlag = Walix.ServerflagRms.read();
			Walix.ServerflagRms.close();
		}

		OrderHttpRequest versionRequest = new OrderHttpRequest(
				11, "", DownloadList.serverFlag,
				1, "");
		versionRequest.fetch();
		response = versionRequest.getOutput();

		// the first three characters hold the result code
		String resultCode = "" + response.charAt(0) + (response.charAt(1))
				+ (response.charAt(2));

		if (resultCode.equals("200")) {
			// On 200 the first line is dropped, and then seven more characters of the next,
			// leaving the version lines. A reply shorter than three characters makes charAt throw
			// before this point.
			response = response.substring(response.indexOf('\n') + 1);

			response = response.substring(7);

			versionParser = new TextSplitter();
			// A '#' is appended before splitting. Each resulting element becomes one row prefixed
			// with "V", so an element "2.1" is shown as "V2.1".
			downloadVersions = TextSplitter.splitLines(response + "#");

			String[] items = new String[downloadVersions.size()];

			for (int i = 0; i < downloadVersions.size(); i++) {
				items[i] = "V" + downloadVersions.elementAt(i);

			}// end loop

			if (AppConfig.langCode == 0) {
				listTitle = "Check Download";
				versionList = new List("Download", Choice.IMPLICIT, items, null);
				backCommand = new Command("Back", Command.BACK, 0);

			} else {
				listTitle = "下载检测";
				versionList = new List("下载", Choice.IMPLICIT, items, null);
				backCommand = new Command("返回", Command.BACK, 0);
			}
			versionList.addCommand(backCommand);
			versionList.setCommandListener(this);
			Walix walix = Walix.getInstance();
			Display display = Display.getDisplay(walix);
			display.setCurrent(versionList);

		} else {
			if (resultCode.equals("300")) {

				Alert message = new Alert("MESSAGE", "没有下载的版本", null,
						AlertType.ERROR);
				message.setTimeout(Alert.FOREVER);

				Walix walix = Walix.getInstance();
				Display display = Display.getDisplay(walix);
				display.setCurrent(message);

			} else {

				Alert message = new Alert("ERRORS", "Server errors", null,
						AlertType.ERROR);
				message.setTimeout(Alert.FOREVER);

				Walix walix = Walix.getInstance();
				Display display = Display.getDisplay(walix);
				display.setCurrent(message);
			}
		}
	}

	// end method

	public final void commandAction(Command c, Displayable d) {
		if (c == List.SELECT_COMMAND) {
			int index = versionList.getSelectedIndex();

			// The loop only finds the row equal to the selected index, so at most one UpdateForm
			// is started, with the list title and that index.
			for (int i = 0; i < downloadVersions.size(); i++) {
				if (index == i) {
					UpdateForm updateForm = new UpdateForm(listTitle, i);
					Walix walix = Walix.getInstance();
					Display display = Display.getDisplay(walix);
					display.setCurrent(updateForm);
					worker = new Thread(updateForm);
					worker.start();
				}
			}
		} // end if

		// Back shows a new AppConfig and runs it on its own thread.
		if (c == backCommand) {
			AppConfig appConfig = new AppConfig();
			Walix walix = Walix.getInstance();
			Display display = Display.getDisplay(walix);
			display.setCurrent(appConfig);
			worker = new Thread(appConfig);
			worker.start();
		}

	}// end method commandAction

}// end class
