/*
 * Shows a message as an SMS draft with a phone-number field, or sends it at once when the menu
 * name is AutoSMS. The constructor first strips the (CUTDATE) prefix and the (LIMIT) marker from
 * the message. It then either sends to the trimmed order ID or builds a screen labelled in English
 * or Chinese. The constructor stores its arguments in static fields, so commandAction uses the
 * values of the most recent instance. On Back, those values rebuild the receipt or loading screen
 * on a new thread.
 */
package org.quateto;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class SmsForm extends Form implements CommandListener {

	private static Command sendCommand;
	private static Command backCommand;
	private TextField phoneField;
	private static String message;
	private static String errorText;
	private Thread worker;
	private static String title;
	private static int screenType, pageNumber = 1;
	private static String menuName, orderId;
	private String sendMode, smsText;

	public SmsForm(String message, String errorText, String title, int screenType,
			String menuName, String orderId, int pageNumber) {
		super("SMS: " + title);
		this.pageNumber = pageNumber;
		this.title = title;
		this.message = message;
		this.errorText = errorText;
		this.screenType = screenType;
		this.menuName = menuName;
		this.orderId = orderId;

		smsText = message;
		if (message.indexOf("(CUTDATE)") > -1) {
			// Drops everything up to the marker plus one more character: for "xx(CUTDATE) hello"
			// the marker is at 2, and 2 + 10 = 12 leaves "hello".
			smsText = smsText.substring(message.indexOf("(CUTDATE)") + 10);
		}
		if (smsText.indexOf("(LIMIT)") > -1) {
			int limitPos = smsText.indexOf("(LIMIT)");
			// Removes the first "(LIMIT)", which is 7 characters long, and keeps the text on both
			// sides.
			smsText = smsText.substring(0, limitPos) + smsText.substring(limitPos + 7);
		}

		// For AutoSMS the order ID is the number; no fields or commands are added, so the form has
		// no command listener.
		if (SmsForm.menuName == "AutoSMS") {
			SmsSender sender = new SmsSender();
			sender.sendSms(SmsForm.orderId.trim(), smsText);

		} else {
			// Language 0 gives English labels and any other value gives Chinese ones.
			if (MainMenu2.langCode == 0) {

				sendCommand = new Command("Send", Command.SCREEN, 1);
				backCommand = new Command("Back", Command.EXIT, 1);
				phoneField = new TextField("Phone number:", null, 16,
						TextField.PHONENUMBER);
			}

			else {

				sendCommand = new Command("发送", Command.SCREEN, 1);
				backCommand = new Command("返回", Command.EXIT, 1);
				phoneField = new TextField("电话号码:", null, 16,
						TextField.PHONENUMBER);
			}

			phoneField.setString("");

        	append(phoneField);	

			append(smsText);

			// Commands are added only when the mode store opens, and sendMode then holds the print
			// mode saved by LoginForm2.
			if (LoginForm2.httpRms.open()) {
				sendMode = LoginForm2.httpRms.read();
				LoginForm2.httpRms.close();
				addCommand(sendCommand);
				addCommand(backCommand);
				setCommandListener(this);
			}
		}

	}

	public final void commandAction(Command cmd, Displayable displayable) {
		if (cmd == sendCommand) {
			// Any mode other than 1 sends the whole text in one message.
			if (!sendMode.equals("1")) {

				SmsSender sender = new SmsSender();
				sender.sendSms(phoneField.getString(), smsText);

			} else {
				// split long messages; the limit is smaller when multi-byte characters are present
				byte[] bytes = smsText.getBytes();
				int charCount = smsText.length();
				int limit = 430;
				if (bytes.length > charCount) {
					limit = 90;
				}
				if (bytes.length > limit) {
					String charText = "";
					int partBytes = 0;

					int textLength = smsText.length();
					int i = 0;
					Vector parts = new Vector(10, 10);
					StringBuffer partBuffer = new StringBuffer();
					while (i < textLength) {
						char ch = smsText.charAt(i);
						charText = String.valueOf(ch);
						byte[] charBytes = charText.getBytes();
						if (partBytes + charBytes.length > limit) {
							parts.addElement(partBuffer.toString());
							partBuffer.delete(0, partBuffer.length() + 1);
							partBytes = 0;
							// The character that did not fit is read again after i++, so it starts
							// the next part.
							i--;
						} else {
							partBytes += charBytes.length;
							partBuffer.append(ch);
							// The last character flushes the final part, which is needed because
							// the loop adds parts only when one overflows.
							if (i == textLength - 1) {
								parts.addElement(partBuffer.toString());
								break;
							}
						}
						i++;
					}
					for (int index = 0; index < parts.size(); index++) {
						String part = (String) parts.elementAt(index);
						SmsSender sender = new SmsSender();
						sender.sendSms(phoneField.getString(), part);

					}
				} else {
					SmsSender sender = new SmsSender();
					sender.sendSms(phoneField.getString(), smsText);

				}
			}

		} else if (cmd == backCommand) {
			// RECEIPT returns to a ReceiptForm; any other title reloads through a LoadingForm,
			// each started on its own thread.
			if (title == "RECEIPT") {
				ReceiptForm receiptForm = new ReceiptForm(message, errorText,
						orderId, pageNumber);
				Display.getDisplay(Walix.getInstance()).setCurrent(receiptForm);
				worker = new Thread(receiptForm);
				worker.start();
			} else {
				LoadingForm loadingForm = new LoadingForm(screenType, menuName,
						orderId, title, pageNumber);
				Display.getDisplay(Walix.getInstance()).setCurrent(loadingForm);
				worker = new Thread(loadingForm);
				worker.start();
			}
		}
	}
}
