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
	private static String receiptHeader;
	private Thread st;
	private static String orderType;
	private static int printCount, receiptKind = 1;
	private static String detail, footer;
	private String sendMode, str;

	public SmsForm(String msg, String header, String orderType, int printCount,
			String detail, String footer, int receiptKind) {
		super("SMS: " + orderType);
		this.receiptKind = receiptKind;
		this.orderType = orderType;
		this.message = msg;
		this.receiptHeader = header;
		this.printCount = printCount;
		this.detail = detail;
		this.footer = footer;

		str = message;
		if (message.indexOf("(CUTDATE)") > -1) {
			str = str.substring(message.indexOf("(CUTDATE)") + 10);
		}
		if (str.indexOf("(LIMIT)") > -1) {
			int temp = str.indexOf("(LIMIT)");
			str = str.substring(0, temp) + str.substring(temp + 7);
		}

		if (SmsForm.detail == "AutoSMS") {
			SmsSender st = new SmsSender();
			st.sendSms(SmsForm.footer.trim(), str);

		} else {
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

			append(str);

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
			if (!sendMode.equals("1")) {

				SmsSender st = new SmsSender();
				st.sendSms(phoneField.getString(), str);

			} else {
				// split long messages; the limit is smaller when multi-byte characters are present
				String msg = str;
				byte[] temp = msg.getBytes();
				int num2 = msg.length();
				int m = 430;
				if (temp.length > num2) {
					m = 90;
				}
				if (temp.length > m) {
					String temp2 = "";
					int k = m;
					int j = 0;

					int l = msg.length();
					int i = 0;
					Vector sms = new Vector(10, 10);
					StringBuffer b = new StringBuffer();
					while (i < l) {
						char data = msg.charAt(i);
						temp2 = String.valueOf(data);
						byte[] length = temp2.getBytes();
						if (j + length.length > k) {
							sms.addElement(b.toString());
							b.delete(0, b.length() + 1);
							j = 0;
							i--;
						} else {
							j += length.length;
							b.append(data);
							if (i == l - 1) {
								sms.addElement(b.toString());
								break;
							}
						}
						i++;
					}
					for (int s = 0; s < sms.size(); s++) {
						String str1 = (String) sms.elementAt(s);
						SmsSender st = new SmsSender();
						st.sendSms(phoneField.getString(), str1);

					}
				} else {
					SmsSender st = new SmsSender();
					st.sendSms(phoneField.getString(), str);

				}
			}

		} else if (cmd == backCommand) {
			if (orderType == "RECEIPT") {
				ReceiptForm rform = new ReceiptForm(message, receiptHeader,
						footer, receiptKind);
				Display.getDisplay(Walix.getInstance()).setCurrent(rform);
				st = new Thread(rform);
				st.start();
			} else {
				LoadingForm addfForm = new LoadingForm(printCount, detail,
						footer, orderType, receiptKind);
				Display.getDisplay(Walix.getInstance()).setCurrent(addfForm);
				st = new Thread(addfForm);
				st.start();
			}
		}
	}
}
