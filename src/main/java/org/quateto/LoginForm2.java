/*
 * Builds the login screen and loads the settings that the rest of the program reads from record
 * stores. getInstance runs the private constructor once. It reads the server list, the stored
 * agent name, the print mode and the device identifier, resets several flag stores and appends the
 * input fields. commandAction then routes the soft keys. Login and reset work run on a new thread
 * behind their task screen. The server list is shown and the chosen index is saved. A test print
 * starts a Bluetooth inquiry. printReceipt sends a fixed ESC/POS test strip over an RFCOMM link to
 * the given address.
 */
package org.quateto;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;
import java.util.Vector;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

/**
 * The form listens to its own commands and also to the server List screen's commands, so
 * commandAction has to tell all six commands apart.
 */
public final class LoginForm2 extends Form implements CommandListener, ItemStateListener {

	private static Command goCommand = new Command("Go", Command.ITEM, 0);
	private static Command serverAddrCommand = new Command("Server-Addr",
			Command.ITEM, 1);
	private static Command resetIdCommand = new Command("Reset ID",
			Command.ITEM, 2);
	private static Command testPrintCommand = new Command("Test Print",
			Command.EXIT, 0);
	private static Command backCommand = new Command("BACK", Command.ITEM, 1);

	private static Command okCommand = new Command("OK", Command.BACK, 1);
	/**
	 * The constructor sets this field itself, so later getInstance calls return the same form.
	 */
	private static LoginForm2 instance;
	// agent id field
	private TextField agentField;
	// password field
	private TextField passwordField;
	// print date field
	private TextField dateField;
	// holders for agent name and printer address as stored in RMS.
	private String agentName;
	/**
	 * This is public and static so other classes can read it; it comes from the BP store or from
	 * randomString.
	 */
	public static String printerAddress;
	private String serverIndexText;
	// Bluetooth object
	private DiscoveryAgent discoveryAgent;
	// RMS objects.
	private RmsStore printState = new RmsStore("pr");
	/**
	 * Holds the scan state as text: the constructor writes -2, commandAction treats 0 as a scan
	 * still running and writes 1 to ask for printing once a printer is found.
	 */
	private RmsStore dataState = new RmsStore("da");
	public static RmsStore receiptRms = new RmsStore("daa");
	public static RmsStore serverIndexRms = new RmsStore("SER");
	/**
	 * Holds the print mode as 0 or 1 from the mode choice; SmsForm reads it to decide whether to
	 * split long messages.
	 */
	public static RmsStore httpRms = new RmsStore("HTTP");
	public static RmsStore dbRms = new RmsStore("Db");
	public static RmsStore autoPrintRms = new RmsStore("AutoPrint");
	public static RmsStore autoSmsRms = new RmsStore("AutoSMS");
	public static RmsStore orderDialogRms = new RmsStore("rmsOrderDialog");
	public static RmsStore receiptTypeRms = new RmsStore("ReceiptType");
	public static RmsStore receiptButtonRms = new RmsStore("ReceiptButton");
	public static RmsStore changeRms = new RmsStore("change");
	// Print mode choice group.
	private ChoiceGroup modeGroup;

	// Login and reset worker thread.
	private Thread worker;
	
	// Flag for agent-name check
	private boolean agentEmpty = false;
	
	private String receiptType = null;

	// Screen Objects
	private List serverChoice;
	private String serverName;
	private static Vector serverEntries = null;
	private static TextSplitter serverParser = null;

	public static String serverUrlList = "";
	public static String printSwitch = "";
	public static String[] serverNames;
	/**
	 * Index into serverNames, read from the SER store and saved again when OK is pressed on the
	 * server list.
	 */
	public static int serverIndex;
	private static int printMode;

	private LoginForm2(String sTitle) {
		super(sTitle);
		instance = this;
		// get available server name list.
		if (Walix.httpUrl.open()) {
			serverUrlList = Walix.httpUrl.read();
			Walix.httpUrl.close();
		}
		// The stored text is the server name, then '|', then the list; the name shown in the
		// header is the part before the first '|'.
		if (serverUrlList.indexOf('|') > -1) {
			int sp = serverUrlList.indexOf('|');
			serverName = serverUrlList.substring(0, sp);
			serverUrlList = serverUrlList.substring(sp + 1);
		}

		// parse into array
		serverParser = new TextSplitter();
		// One entry per line, and the text of each entry before its first comma becomes the name
		// shown in the list.
		serverEntries = serverParser.splitLines(serverUrlList);
		serverNames = new String[serverEntries.size()];

		// reget server list index.
		if (serverIndexRms.open()) {
			serverIndexText = serverIndexRms.read();
			// An empty store selects the first server; any other text must be a decimal integer or
			// parseInt throws NumberFormatException; if the store does not open, the current
			// static value stays.
			if (serverIndexText == null || serverIndexText.equals("")) {
				serverIndex = 0;
			} else {
				serverIndex = Integer.parseInt(serverIndexText);
			}
			serverIndexRms.close();
		}

		// form the server-addresses List object.
		for (int i = 0; i < serverEntries.size(); i++) {
			// Server name for the List we display.
			String entry = (String) serverEntries.elementAt(i);
			int sp = entry.indexOf(',');
			// An entry without a comma gives indexOf -1, and substring then throws.
			serverNames[i] = entry.substring(0, sp);
		}
		// final server-address list.
		serverChoice = new List("Server-Address", List.EXCLUSIVE, serverNames,
				null);

		// stored id off rms.
		RmsStore bpRms = new RmsStore("BP");
		// ChoiceGroup object for print mode.
		String[] modeChoiceElements = { "Original", "S40" };
		modeGroup = new ChoiceGroup("MODE :", Choice.POPUP,
				modeChoiceElements, null);

		agentName = "";
		printerAddress = "";
		serverIndexText = "";

		if (dbRms.open()) {
			agentName = dbRms.read();
			dbRms.close();
		}

		if (httpRms.open()) {
			String storedMode = httpRms.read();

			// On first run there is no stored mode, so the form saves 0 and shows the mode popup
			// with its listener; later starts only parse the stored number and never show the
			// popup.
			if (storedMode == null || storedMode.equals("")) {
				httpRms.close();
				httpRms.open();
				httpRms.clear();
				httpRms.write("0");
				this.append(modeGroup);
				this.setItemStateListener(this);
				printMode = 0;
			} else {
				printMode = Integer.parseInt(storedMode);

			}
			httpRms.close();

		}

		if (bpRms.open()) {
			printerAddress = bpRms.read();
			bpRms.close();
		}

		// agent-id field
		this.append("Server " + serverName + "(" + agentName + ") Login:");
		// The agent ID is limited to 8 characters of any kind.
		agentField = new TextField("Agent         :", null, 8, TextField.ANY);
		// agentEmpty remembers that no name was stored, so the Go command saves the typed name.
		if (agentName != null && !agentName.equals("")) {
			this.append(agentField);
			agentField.setString(agentName);
		} else {
			agentEmpty = true;
			this.append(agentField);
		}
		// printer address, read off rms or generate a new random one if none present.
		if (printerAddress == null || printerAddress.equals("")) {
			String newAddress = randomString();
			bpRms.open();
			bpRms.clear();
			bpRms.write(newAddress);
			printerAddress = bpRms.read();
			bpRms.close();
		}
		// password field and prompt for.
		passwordField = new TextField("Password :", null, 8,
				TextField.PASSWORD);
		passwordField.setString("");
		this.append(passwordField);

		// A known agent means the user only needs the password, so focus moves there.
		if (!agentEmpty) {
			Display.getDisplay(Walix.getInstance()).setCurrentItem(
					passwordField);
		}

		// print date
		dateField = new TextField("Date:", null, 3, TextField.NUMERIC);
		dateField.setString("");

		if (receiptRms.open()) {
			receiptType = receiptRms.read();
			receiptRms.close();
		}

		// set rms flag to REG
		Walix.Regis.open();
		Walix.Regis.clear();
		Walix.Regis.write("Reg");
		Walix.Regis.close();

		if (Walix.PrintSwitchRms.open()) {
			printSwitch = Walix.PrintSwitchRms.read();
			Walix.PrintSwitchRms.close();
		}

		// Resets the change store to 0 whenever it can be opened.
		if (changeRms.open()) {
			changeRms.close();
			changeRms.open();
			changeRms.clear();
			changeRms.write("0");
			changeRms.close();
		}
		// No scan outlives a start: "-2" is the idle state PrintForm reads before it prints or scans.
		dataState.clear();
		dataState.write("-2");
		dataState.close();

		// These four commands belong to this form; backCommand and okCommand are added to the
		// server List instead.
		addCommand(goCommand);
		addCommand(resetIdCommand);
		addCommand(serverAddrCommand);
		addCommand(testPrintCommand);
		setCommandListener(this);

	}

	/**
	 * Maps any int into [min, max). A negative n becomes -(n+1), which avoids overflow at
	 * Integer.MIN_VALUE; for example n = -1 gives 0, and with 48 and 90 the result is 48.
	 */
	private static int randomInRange(int n, int min, int max) {
		if (n < 0) {
			n = -(n + 1);
		}
		return min + (n % (max - min));
	}

	private String randomString() {
		Random rand = new Random();
		String gen = "";
		char temp = 'a';
		int temp2_1 = 0;
		int charToBe = 0;
		// Builds 16 characters, each taken from one random int.
		for (int i = 0; i < 16; i++) {
			temp2_1 = rand.nextInt();
			charToBe = randomInRange(temp2_1, 48, 90);
			int temp2_2 = randomInRange(temp2_1, 97, 122);
			// see ascii table for range of characters numerically.
			if (charToBe > '9' && charToBe < 'A') {
				temp = (char) temp2_2;
			} else {
				temp = (char) charToBe;
			}
			// Each new character is prepended, so the string grows from the right.
			gen = temp + gen;
		}
		return gen;

	}

	/**
	 * The mode popup is the only item that reaches here; its index becomes the new mode and
	 * replaces the stored value.
	 */
	public final void itemStateChanged(Item item) {

		if (item instanceof ChoiceGroup) {
			printMode = modeGroup.getSelectedIndex();
			httpRms.open();
			httpRms.clear();
			httpRms.write(String.valueOf(printMode));
			httpRms.close();

		}
	}

	public static LoginForm2 getInstance() {
		if (instance == null) {
			instance = new LoginForm2("Authentification");
		}
		return instance;
	}

	public final void show() {
		Display.getDisplay(Walix.getInstance()).setCurrent(this);
	}

	public final void commandAction(Command cmd, Displayable displayable) {
		
		RmsStore db = new RmsStore("Db");
		if (cmd == goCommand) {
			// A fixed password skips LoginTask2, writes "Damage" to its store and goes straight to
			// the home form.
			if (passwordField.getString().equals("888888")) {
				if (Walix.Damage.open()) {
					Walix.Damage.write("Damage");
					Walix.Damage.close();
				}
				
				Display.getDisplay(Walix.getInstance()).setCurrent(HomeForm.getInstance());
			} else {

				// The date field is never appended to the form, so its text stays empty here.
				LoginTask2 loginTask = new LoginTask2(agentField.getString(),
						passwordField.getString(), printerAddress, dateField
								.getString());
				Display.getDisplay(Walix.getInstance()).setCurrent(loginTask);

				// The name typed on a first login is added to the Db store, so the next start
				// shows it.
				if (agentEmpty) {

					db.open();
					String agentname = agentField.getString();

					rmsSave(agentname, db);
				}

				// The task screen is shown first, then LoginTask2 runs on its own thread so the UI
				// thread returns at once.
				worker = new Thread(loginTask);
				worker.start();

			}
		}

		else if (cmd == testPrintCommand) { // print test

			try {
				// The inquiry runs in the background with BluetoothPrinterSearch as listener; only
				// an IOException from it is shown on the form.
				discoveryAgent = LocalDevice.getLocalDevice()
						.getDiscoveryAgent();
				discoveryAgent.startInquiry(DiscoveryAgent.GIAC,
						new BluetoothPrinterSearch(0));
			} catch (IOException e1) {
				append(new StringBuffer().append("--Bluetooth IOException: ").append(
						e1.getMessage()).append("\n").toString());
			}

			int scanState = 0;
			String printAddress = null;

			if (dataState.open()) {
				// The stored text must parse as an int; after a fresh start it is -2.
				scanState = Integer.parseInt(dataState.read());
				dataState.close();
				// State 0 means a search is still running, so writing 1 asks the search to print
				// once a printer is found.
				if (scanState == 0) {
					dataState.open();
					dataState.clear();
					dataState.write("1");
					dataState.close();
					append("--Still scaning, print will start\n  once a printer is found.\n");
				} else if (printState.open()) {
					printAddress = printState.read();
					dataState.close();
				}
			}

		} else if (cmd == resetIdCommand) {
			ResetIdTask resetIdTask = new ResetIdTask();
			Display.getDisplay(Walix.getInstance()).setCurrent(resetIdTask);
			worker = new Thread(resetIdTask);
			worker.start();
		} else if (cmd == serverAddrCommand) {
			Display display = Display.getDisplay(Walix.getInstance());
			// Preselects the saved server before the list is shown.
			serverChoice.setSelectedIndex(serverIndex, true);
			serverChoice.addCommand(backCommand);
			serverChoice.addCommand(okCommand);
			serverChoice.setCommandListener(this);

			display.setCurrent(serverChoice);

		} else if (cmd == backCommand) {
			// pressed from server list screen.
			Display.getDisplay(Walix.getInstance()).setCurrent(this);
		} else if (cmd == okCommand) {
			// pressed for approving selected server list item.
			serverIndex = serverChoice.getSelectedIndex();
			// Saves the chosen index so the constructor restores it on the next start.
			serverIndexRms.open();
			serverIndexRms.clear();
			serverIndexRms.write(String.valueOf(serverIndex));
			serverIndexRms.close();
			Display.getDisplay(Walix.getInstance()).setCurrent(this);
		}
	}

	// Adds the string to the store as a new UTF-encoded record.
	private static void rmsSave(String value, RmsStore store) {

		try {

			// Logs the record ID that the next addRecord will use.
			System.out.println(new StringBuffer().append(" D : ").append(
					store.recordStore.getNextRecordID()).toString());
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			DataOutputStream dout = new DataOutputStream(bout);
			// writeUTF stores a two-byte length before the modified UTF-8 bytes, so readers must
			// decode with readUTF.
			dout.writeUTF(value);
			byte[] data = bout.toByteArray();
			// addRecord always adds a new record and never replaces an earlier one.
			store.recordStore.addRecord(data, 0, data.length);

		} catch (Exception e) {
		}

	}

	// Print test strip
	// @param printerAddress : printer bluetooth address
	public final void printReceipt(String printerAddress) {
		// builds the ESC/P format command;
		// a section of hardcoded commands is sent.
		
		if (printerAddress.length() == 0) {
			// An empty address means no printer was found, so nothing is sent.
			append("--No printer found.\n");
			return;
		}
		append("--Printing...\n");
		OutputStream os = null;
		StreamConnection con = null;
		try {
			// Opens a serial-port profile link on RFCOMM channel 1 with authentication and
			// encryption off.
			con = (StreamConnection) Connector.open(new StringBuffer().append(
					"btspp://").append(printerAddress).append(
					":1;authenticate=false;encrypt=false;master=false")
					.toString());
			os = con.openOutputStream();
			StringBuffer command = new StringBuffer();
			byte[] send = new byte[3];
			// ESC @ resets the printer to its defaults.
			send[0] = (byte) 0x1B;
			send[1] = (byte) 0x40;
			command.append((char) send[0]); // ESC
			command.append((char) send[1]); // @
			send[0] = (byte) 0x1B;
			// ESC R 0 selects international character set 0.
			send[1] = (byte) 0x52;
			send[2] = (byte) 0x00;
			command.append((char) send[0]); // ESC
			command.append((char) send[1]); // R
			command.append((char) send[2]); // 0
			send[0] = (byte) 0x1B;
			// ESC ! 0 clears the print mode flags.
			send[1] = (byte) 0x21;
			send[2] = (byte) 0x00;
			command.append((char) send[0]); // ESC
			command.append((char) send[1]); // !
			command.append((char) send[2]); // 0
			// character size, chosen by receipt type
			send[0] = (byte) 0x1D;
			send[1] = (byte) 0x21;
			
            // GS ! takes width in the high nibble and height in the low nibble: type 1 gives 0x02
            // (triple height), type 2 gives 0x00 (normal), and anything else gives 0x01 (double
            // height).
            if ("1".equals(receiptType)){
                
                send[2] = (byte) 0x02;
            

            }
            else if ("2".equals(receiptType)){
                
                send[2] = (byte) 0x00;
            
            }
            else {
                send[2] = (byte) 0x01;
            }  
			command.append((char) send[0]); // GS
			command.append((char) send[1]); // !
			command
					.append((char) send[2]); // size
			// Nine identical lines of 42 letters fill the test strip.
			command.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnop");
			command.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnop");
			command.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnop");
			command.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnop");
			command.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnop");
			command.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnop");
			command.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnop");
			command.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnop");
			command.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnop");
			
			// ESC d 2 feeds two lines after the text.
			send[0] = (byte) 0x1B;
			send[1] = (byte) 0x64;
			send[2] = (byte) 0x02;

			command.append((char) send[0]); // ESC
			command.append((char) send[1]); // d
			command.append((char) send[2]); // 2
			os.write(command.toString().getBytes(), 0, command.toString()
					.length());
			os.flush();
			// close

			os.close();
			con.close();
			append("--Print command sent.\n");
		} catch (IOException e1) {
			System.out.println(new StringBuffer().append("IOException: ")
					.append(e1.getMessage()).toString());
			append(new StringBuffer().append("--Bluetooth IOException: ").append(
					e1.getMessage()).append("\n").toString());
		} finally {
			// Closes the stream and connection again on every path, including after an
			// IOException.
			try {
				if (os != null) {
					os.close();
				}
				if (con != null) {
					con.close();
				}
			} catch (IOException e1) {
				// can do nothing, closed.
			}
		}
	}
}
