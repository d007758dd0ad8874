package org.quateto;

import java.util.Timer;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class OrderScreen extends Canvas implements Runnable, CommandListener {
	private static boolean enabledA1 = false; //a1开关是否打开
	private static int rowCount = 50;//行数为50行
	private static char grid[][] = new char[50][35];
	private String cd1 = "";
	private static int cursorPos = 0;
	private int lastInsertPos = 0;
	private int arrKey = -1;
	private int tickCount = 0;
	private int cycleIndex = 0;
	private static int textLength = 0;
	private boolean blinkState = true;
	private int leftMargin;
	private int rowHeight;
	private int windowWidth;
	private int xText;
	private int posy;
	private static char[][] keyChars = new char[][] { { '|' }, { '.', '<', '>', '*' }, { ' ' } };
	private static int[] keyCodes = new int[] { 35, 42, 35 };
	private Timer timer;
	private boolean caretVisible = true;
	private static int posz = 0;
	private static int posY;
	private int scanLen;
	private static OrderScreen oi;
	private Font fontIME = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
			Font.SIZE_LARGE);
	private Font fontOP = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_ITALIC,
			Font.SIZE_MEDIUM);
	private int bgCol;
	private int hr;
	private int lineCol;
	private int fCol;
	private int titleCol;
	private int inputCol;
	private static Command CMD_GO = new Command("1. Go", Command.ITEM, 0); 
	private static Command CMD_PRINT = new Command("2. Last Receipt",
			Command.ITEM, 1);
	private static Command CMD_RESET = new Command("3. [Reset]", Command.ITEM, 2); 
	private static Command CMD_INSROW = new Command("4. Insert/Row",
			Command.ITEM, 3);
	private static Command CMD_FONTON = new Command("5. Font Bold:ON",
			Command.ITEM, 4);
	private static Command CMD_FONTOFF = new Command("5. Font Bold:OFF",
			Command.ITEM, 4);
	private static Command CMD_BANCK = new Command("6. Back", Command.ITEM, 5);
	private static Command CMD_DELETE = new Command("<<=", Command.EXIT, 1);
	private static String ws = "";
	private static int rowz;//屏幕行数
	private static int xz;
	private static int windowTop;
	private Thread th;
	private String selectedOrders = "";
	private static int lineNo;
	private static String[][] pp = new String[11][5];
	private String presetSource = "";
	private int charWidth;
	private int vlno = 0;
	private int reno = 0;
	private int isJoin = 0;
	private String tipText = "";
	private String t1 = "";
	private String t2 = "";
	private String t3 = "";
	private String t4 = "";
	private String t5 = "";
	private String t6 = "";
	private String typewel;
	private static String t7 = "";
	private String txt3 = "";
	private String message = "";
	private String temp = "";
	private String paddedLine = "";
	private static boolean valid = false;
	private String lastAmounts = "";
	private String presetAmounts = "";
	private String joinedAmounts = "";
	private String temp1 = "";
	private int errLine = 0;
	private String d1 = "";
	private String suf = "";
	private String pre = "";

	private boolean isNin = LoginTask.orderType.equals("505");
	private int orderLen = LoginTask.orderList.size();
	private StringBuffer tempbuf;

	// Constructor...
	public OrderScreen() {
		if (LoginTask.a1Status.equals("YES"))
			enabledA1 = true;
		else
			enabledA1 = false;
		if (isNin && LoginTask.orderType2.length() > 4) {
			pre = LoginTask.orderType2;
			d1 = pre.substring(0, 4);
			suf = pre.substring(4);
		} else {
			suf = LoginTask.orderType2;
		}
		typewel = MainMenu2.mptsText;
		t1 = typewel.substring(0, typewel.indexOf('1'));
		t2 = typewel.substring(typewel.indexOf('1') + 1, typewel.indexOf('2'));
		t3 = typewel.substring(typewel.indexOf('2') + 1, typewel.indexOf('3'));
		t4 = typewel.substring(typewel.indexOf('3') + 1, typewel.indexOf('4'));
		t5 = typewel.substring(typewel.indexOf('4') + 1, typewel.indexOf('5'));
		t6 = typewel.substring(typewel.indexOf('5') + 1, typewel.indexOf('6'));
		if (MainMenu2.zcValue.equals("1")) {

			if (MainMenu2.freeLineValue.equals("9")
					|| MainMenu2.freeLineValue.equals("8")) {
				xz = Integer.parseInt(MainMenu2.freeLineValue);
				rowz = xz - 1;
				if (xz == 9)
					windowTop = 23;
				else {
					windowTop = 26;
				}
			} else {
				xz = 9;
				rowz = 8;
				windowTop = 23;
			}

		} else if (MainMenu2.zcValue.equals("2")) {
			if (MainMenu2.freeLineValue.equals("6")
					|| MainMenu2.freeLineValue.equals("5")) {
				xz = Integer.parseInt(MainMenu2.freeLineValue);
				rowz = xz - 1;
				if (xz == 6)
					windowTop = 16;
				else {
					windowTop = 19;
				}
			} else {
				xz = 6;
				rowz = 5;
				windowTop = 16;
			}
		} else {
			if (MainMenu2.freeLineValue.equals("7")
					|| MainMenu2.freeLineValue.equals("6")) {
				xz = Integer.parseInt(MainMenu2.freeLineValue);
				rowz = xz - 1;
				if (xz == 7)
					windowTop = 20;
				else {
					windowTop = 23;
				}
			} else {
				xz = 7;
				rowz = 6;
				windowTop = 20;
			}
		}
		// Split the comma separated preset amounts into the table
		presetSource = LoginTask.ppSet + ",";
		for (int jj = 1; jj < 11; jj++) {
			for (int ii = 1; ii < 5; ii++) {
				pp[jj][ii] = presetSource.substring(0, presetSource.indexOf(","));
				presetSource = presetSource.substring(presetSource.indexOf(",") + 1);
			}
		}
		windowWidth = getWidth() - fontIME.stringWidth("888");
		leftMargin = 4;
		// First row starts as a type row
		grid[0][0] = '|';
		posY = 1;
		// Simple timer to flash cursor...
		timer = new Timer();
		timer.schedule(new RefreshTask(this), 500L, 500L);

		addCommand(CMD_INSROW);
		addCommand(CMD_GO);
		addCommand(CMD_PRINT);
		addCommand(CMD_RESET);
		addCommand(CMD_BANCK);
		addCommand(CMD_DELETE);
		setCommandListener(this);

		restoreState();
		tempbuf = new StringBuffer();
	}

	protected final void paint(Graphics g) {
		rowHeight = windowTop;
		xText = leftMargin;
		posy = rowHeight + rowHeight * (posz - posY);
		bgCol = 0;// Black
		hr = 0x364660;
		lineCol = 0x469c66;
		fCol = 0xffffff;// White
		titleCol = 0xea5421;// orange
		inputCol = 0x0059ff;// blue
		g.setColor(bgCol);// Set color
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(hr);
		g.fillRect(0, posy, getWidth() - fontIME.stringWidth("88"), windowTop);
		charWidth = 0;
		vlno = 0;
		reno = 0;
		isJoin = 0;
		tipText = "";
		g.setFont(fontIME);
		g.setColor(lineCol);
		for (int x = 0; x < xz + 2; x++)
			g.drawLine(0, windowTop * x, 320, windowTop * x);
		g.drawLine(getWidth() - fontIME.stringWidth("88"), windowTop,
				getWidth() - fontIME.stringWidth("88"), windowTop * (xz + 1));
		if (ws.equals("1") || ws.equals("") || ws == "") {
			selectedOrders = ((String) (LoginTask.orderList.elementAt(0))).substring(0, 10) + ",";
		} else {
			if (Integer.parseInt(ws.trim()) > 1
					&& Integer.parseInt(ws.trim()) < 9) {
				selectedOrders = "";
				for (int i4 = 0; i4 < Integer.parseInt(ws); i4++) {
					selectedOrders = selectedOrders + ((String) (LoginTask.orderList.elementAt(i4)))
							.substring(0, 10) + ",";
				}
			} else if (ws.equals("9")) {
				ws = "NINE";
				selectedOrders = "";
			} else {
				ws = "";
				selectedOrders = "";
			}
		}

		g.setColor(titleCol);
		g.drawString(ws + " " + "D", leftMargin, windowTop, Graphics.BOTTOM
				| Graphics.LEFT);
		int xTitle = leftMargin + fontIME.stringWidth("8 D ");
		if (txt3 != "") {
			g.setColor(inputCol);
			g.fillRect(xTitle, 0, getWidth() - xTitle, windowTop);
		}
		g.setColor(titleCol);
		g.drawString("S:" + t7, xTitle, windowTop, Graphics.BOTTOM
				| Graphics.LEFT);

		// Draw the contents of the virtual screen...
		g.setColor(fCol);
		for (int y = posY - 1; y < posY + xz; y++) {
			if (y < rowCount) {
				xText = leftMargin;
				vlno = y + 1;
				isJoin = 0;
				if (grid[y][0] == '_') {
					reno++;
					isJoin++;
				}
				lineNo = 0;
				lineNo = vlno - reno;
				if (isJoin == 0 && !(y == posY + xz - 1)) {
					g.drawString(lineNo + "", getWidth()
							- fontIME.stringWidth("88"), windowTop
							+ windowTop * (y - posY + 2), Graphics.BOTTOM
							| Graphics.LEFT);
				}
				int x = 0;
				for (; x < grid[y].length; x++) {
					if (grid[y][x] == '\u0000')
						break;
					charWidth = fontIME.stringWidth("" + grid[y][x]);
					g.drawString("" + grid[y][x], xText, 2 * windowTop
							+ windowTop * (y - posY + 1), Graphics.BOTTOM | Graphics.LEFT);
					if (("" + grid[y][x]).equals("|")) { // 把 | 变成别的颜色
						g.setColor(0x55e5);
						g.drawString("" + grid[y][x], xText, 2 * windowTop
								+ windowTop * (y - posY + 1), Graphics.BOTTOM | Graphics.LEFT);
						g.setColor(fCol);
					}
					if (("" + grid[y][x]).equals(".")) {
						g.setColor(titleCol);
						g.drawString("" + grid[y][x], xText, 2 * windowTop
								+ windowTop * (y - posY + 1), Graphics.BOTTOM | Graphics.LEFT);
						g.setColor(fCol);
					} else if (("" + grid[y][x]).equals("_")) {
						g.setColor(0xFFFF22);
						g.drawString("" + grid[y][x], xText, 2 * windowTop
								+ windowTop * (y - posY + 1), Graphics.BOTTOM | Graphics.LEFT);
						g.setColor(fCol);
					}
					xText += charWidth + 1;
				}
			}
		}
		g.setColor(lineCol);
		tipText = buildTip().substring(0, buildTip().indexOf('#'));
		int tgap = Integer.parseInt(buildTip().substring(buildTip().indexOf('#') + 1));
		g.setFont(fontOP);

		g.drawString(tipText, tgap + 4, 2 * windowTop + windowTop * (posz - posY),
				Graphics.BOTTOM | Graphics.LEFT);
		g.setFont(fontIME);

		if (blinkState == true && txt3 == "")
			drawCaret(g);

		if (MainMenu2.zcValue.equals("1")) {
			if (xz == 8) {
				removeCommand(CMD_FONTOFF);
				addCommand(CMD_FONTON);
			} else {
				removeCommand(CMD_FONTON);
				addCommand(CMD_FONTOFF);
			}
		} else if (MainMenu2.zcValue.equals("2")) {
			if (xz == 5) {
				removeCommand(CMD_FONTOFF);
				addCommand(CMD_FONTON);
			} else {
				removeCommand(CMD_FONTON);
				addCommand(CMD_FONTOFF);
			}
		} else {
			if (xz == 6) {
				removeCommand(CMD_FONTOFF);
				addCommand(CMD_FONTON);

			} else {
				removeCommand(CMD_FONTON);
				addCommand(CMD_FONTOFF);
			}
		}
		setCommandListener(this);
	}

	// Called to "draw" the caret...!
	private void drawCaret(Graphics g) {
		int xCaret = leftMargin;

		g.setColor(titleCol);
		// Locate caret row...
		if (posz == 0){
			if(ws == ""){
				xCaret = leftMargin;
			}else{
				xCaret = leftMargin + fontIME.stringWidth(ws + "") + 1;
			}
		}
		else {
			int t = 0;
			for (; t < cursorPos; t++) {
				xCaret = xCaret + fontIME.stringWidth(grid[posz - 1][t] + "")
						+ 1;
			}
			if (getWidth() == 176 && getHeight() == 176) {
				xCaret = xCaret - 4;
			} else if (getWidth() == 240 && getHeight() == 248) {
				xCaret = xCaret - 2;
			} else {
				xCaret = xCaret - 1;
			}
		}
		if(caretVisible==true)
		g.drawChar('|', xCaret, windowTop + posy, Graphics.BOTTOM
				| Graphics.LEFT);

	}

	// Insert given character, or overwrite the last inserted one...
	private void insertChar(char chr, boolean updcurs) {
		if (updcurs == true) {
			int wid = 0;
			int t = 0;
			for (; t < grid[posz - 1].length; t++) {
				if (grid[posz - 1][t] == '\u0000')
					break;
				wid = wid + fontIME.stringWidth(grid[posz - 1][t] + "")
						+ 1;
			}
			if (leftMargin + wid < windowWidth) {
				// Move characters after cursor down...
				System.arraycopy(grid[posz - 1], cursorPos,
						grid[posz - 1], cursorPos + 1, textLength - cursorPos);
				grid[posz - 1][cursorPos] = chr;
				lastInsertPos = cursorPos;
				cursorPos++;
				textLength++;
			}

		} else {
			grid[posz - 1][lastInsertPos] = chr;

		}

	}

	public final void run() {
		for (;;) {
			// Flash cursor every 500 ms...
			try {
				Thread.sleep(500L);
				blinkState = !blinkState;
			} catch (Exception e) {
			}

			synchronized (this) {
				// Increase counter...
				tickCount++;
			}

			// And finally repaint...
			repaint();
		}
	}

	// Singleton pattern to save resources...
	public static OrderScreen getInstance() {
		if (oi == null)
			oi = new OrderScreen();

		return oi;
	}

	public final void show() {
		Walix m = Walix.getInstance();
		Display.getDisplay(m).setCurrent(this);

	}

	public static void clearGrid(){
		posz=0;
		ws="";
		t7="";
		for (int y = 0; y < rowCount; y++) {
			for (int x = 0; x < 35; x++) {
				grid[y][x] = 0;
			}
		}
		grid[0][0] = '|';
	}
	
	// CommandListener...
	public final void commandAction(Command c, Displayable d) {
		if (c == CMD_GO) {
			message = "";
			temp = "";
			paddedLine = "";
			valid = true;
			lastAmounts = "";
			presetAmounts = "";
			joinedAmounts = "";
			temp1 = "";
			errLine = 0;
			int joins = 0;
			for (int y = 0; y < rowCount; y++) {
				if (grid[y][0] == '_') {
					joins--;
				}
				errLine = y + 1 + joins;
				temp1 = "";
				temp = "";

				if (grid[y][0] == '\u0000'){
					if(y+1 < rowCount && grid[y + 1][0] != '\u0000'){
						Alert a = new Alert("错误!", errLine
								+ "行数据不能为空,请删除该行", null, AlertType.ERROR);
						a.setTimeout(Alert.FOREVER);// 不会自动消失
						Walix m = Walix.getInstance();
						Display.getDisplay(m).setCurrent(a);
						valid = false;
					}
					 break;
				}
				if (grid[y][0] == '|') {
					if ((y > 0 && grid[y - 1][0] == '|')
							|| grid[y][1] == '\u0000') {
						Alert a = new Alert("错误!", errLine
								+ "行 数据有误!", null, AlertType.ERROR);
						a.setTimeout(Alert.FOREVER);// 不会自动消失
						Walix m = Walix.getInstance();
						Display.getDisplay(m).setCurrent(a);
						valid = false;
						break;
					}

					int i5 = 1;
					for (; i5 < 35; i5++) {
						if (grid[y][i5] == '\u0000')
							break;
						temp = temp + grid[y][i5] + "";
						if (grid[y][i5] != 'M' && grid[y][i5] != 'P'
								&& grid[y][i5] != 'T' && grid[y][i5] != 'S') {
							valid = false;
							break;
						}
					}
					if (valid == false) {
						errLine = y + 1;
						Alert a = new Alert("错误!", errLine 
								+ "行 " + temp + " 有误!", null,
								AlertType.ERROR);
						a.setTimeout(Alert.FOREVER);// 不会自动消失
						Walix m = Walix.getInstance();
						Display.getDisplay(m).setCurrent(a);
						break;
					}
				} else {
					temp = "";
					for (int i5 = 0; i5 < 35; i5++) {
						if (grid[y][i5] == '\u0000')
							break;
						temp = temp + grid[y][i5] + "";
					}
					if (temp.indexOf('M') > -1 || temp.indexOf('P') > -1
							|| temp.indexOf('T') > -1 || temp.indexOf('S') > -1) {
						valid = false;
						Alert a = new Alert("错误!", errLine
								+ "行错误!", null, AlertType.ERROR);
						a.setTimeout(Alert.FOREVER);// 不会自动消失
						Walix m = Walix.getInstance();
						Display.getDisplay(m).setCurrent(a);
						break;
					}
					if (temp.indexOf('|') > 0
							&& !temp.substring(temp.indexOf('|') + 1).equals("")) {
						lastAmounts = "";
						presetAmounts = "";
					}
					if (y + 1 < rowCount && grid[y + 1][0] == '_') {
						if (temp.charAt(temp.length() - 1) != '#')
							paddedLine = temp + "#0#0#";
						else
							paddedLine = temp + "0#0#";
					} else {
						if (temp.charAt(temp.length() - 1) != '#'
								&& temp.charAt(temp.length() - 1) != '|')
							temp = temp + "#";
						paddedLine = temp + "0#0#";
					}

					String betNum = "0";
					String amount = "0";
					if (paddedLine.charAt(0) != '_') {
						if (paddedLine.indexOf('|') <= -1) {
							valid = false;
							Alert a = new Alert("错误!", errLine
									+ "行 " + betNum + "后没有'|'符号 ", null,
									AlertType.ERROR);
							a.setTimeout(Alert.FOREVER);// 不会自动消失
							Walix m = Walix.getInstance();
							Display.getDisplay(m).setCurrent(a);
							break;
						}
						betNum = paddedLine.substring(0, paddedLine.indexOf('|'));
						String rest = paddedLine.substring(paddedLine.indexOf('|') + 1);
						amount = rest.substring(0, rest.indexOf('#'));
						if (betNum.indexOf('<') <= 0 && betNum.indexOf('>') <= 0) {
							if (betNum.length() <= 5 && betNum.length() != 1) {
								if (betNum.length() == 2
										&& (betNum.indexOf('B') == 0 || betNum.indexOf('I') == 0 || betNum
												.indexOf('*') == 0)) {
									valid = false;
								} else if (betNum.indexOf('*') != 4
										&& (betNum.length() >= 5 || betNum.indexOf('*') <= 0)) {
									if (betNum.indexOf('B') > 0
											|| betNum.indexOf('I') > 0 || betNum.indexOf('*') == 2) {
										valid = false;
									}
								} else {
									valid = false;
								}
							} else {
								valid = false;
							}
							if (valid == false) {
								Alert a = new Alert("错误!", errLine 
										+ "行 BetNum:" + betNum + "有误！", null,
										AlertType.ERROR);
								a.setTimeout(Alert.FOREVER);// 不会自动消失
								Walix m = Walix.getInstance();
								Display.getDisplay(m).setCurrent(a);
								break;
							}

							String tem = "";
							for (int t13 = 0; t13 < LoginTask.limitList.size(); t13++) {
								if (betNum.equals((String) (LoginTask.limitList.elementAt(t13)))) {
									valid = false;
									tem = "Y";
									break;
								}
							}
							if (tem == "Y" && valid == false) {
								Alert a = new Alert("错误!", errLine
										+ "行BetNum:  " + betNum
										+ "是红字，不能买！", null,
										AlertType.ERROR);
								a.setTimeout(Alert.FOREVER);// 不会自动消失
								Walix m = Walix.getInstance();
								Display.getDisplay(m).setCurrent(a);
								break;
							}
						} else {
							if (betNum.length() <= 5 && betNum.length() >= 3) {
								if (betNum.length() == 5
										&& (betNum.charAt(1) == '>' || betNum
												.charAt(3) == '<')) {
									valid = false;
								} else if (betNum.charAt(betNum.length() - 1) == '<'
										|| betNum.charAt(betNum.length() - 1) == '>') {
									valid = false;
								}
							} else {
								valid = false;
							}
							if (valid == false) {
								Alert a = new Alert("错误!", errLine
										 + "行 对字:" + betNum + "有误！", null,
										AlertType.ERROR);
								a.setTimeout(Alert.FOREVER);// 不会自动消失
								Walix m = Walix.getInstance();
								Display.getDisplay(m).setCurrent(a);
								break;
							}
						}
					}
					if (temp.indexOf('_') > 0) {
						valid = false;
						Alert a = new Alert("错误!", errLine
								+ "行 连接符'_'位置有误,'_'应在第一位!", null,
								AlertType.ERROR);
						a.setTimeout(Alert.FOREVER);// 不会自动消失
						Walix m = Walix.getInstance();
						Display.getDisplay(m).setCurrent(a);
						break;
					}
					temp1 = "";
					if (y > 0) {
						for (int i5 = 0; i5 < 35; i5++) {
							if (grid[y - 1][i5] == '\u0000')
								break;
							temp1 = temp1 + grid[y - 1][i5] + "";
						}
					}

					if (y > 1 && temp.charAt(0) == '_') {
						if (temp1.charAt(0) == '|') {
							valid = false;
							Alert a = new Alert("错误!", errLine
									+ "行有误!上一行是:" + temp1 + "此处不能有'_'符号",
									null, AlertType.ERROR);
							a.setTimeout(Alert.FOREVER);// 不会自动消失
							Walix m = Walix.getInstance();
							Display.getDisplay(m).setCurrent(a);
							break;
						}
						joinedAmounts = temp1 + temp.substring(1);
						if (joinedAmounts.charAt(joinedAmounts.length() - 1) != '#'
								&& joinedAmounts.charAt(joinedAmounts.length() - 1) != '|')
							joinedAmounts = joinedAmounts + "#";
						if (!validateLine(joinedAmounts)) {
							valid = false;
							break;
						}
						joinedAmounts = joinedAmounts.substring(joinedAmounts.indexOf('|') + 1);
					} else if (amount.indexOf("..") == 1) {
						joinedAmounts = "";
						int num = amount.charAt(0) - 48;
						if (num == 0) {
							num = 10;
						}
						temp = betNum + "|" + pp[num][1] + "#" + pp[num][2]
								+ "#" + pp[num][3] + "#" + pp[num][4]
								+ "#";
						presetAmounts = pp[num][1] + "#" + pp[num][2] + "#"
								+ pp[num][3] + "#" + pp[num][4] + "#";
					} else if (y > 0 && temp.indexOf('|') > 0
							&& temp.indexOf('_') == -1
							&& temp.substring(temp.indexOf('|') + 1)
									.equals("")) {
						if (temp1.charAt(0) != '|') {
							if (betNum.indexOf('<') > 0
									|| betNum.indexOf('>') > 0) {
								valid = false;
							} else if (temp1.indexOf('<') > 0
									|| temp1.indexOf('>') > 0) {
								valid = false;
							} else if (temp1.charAt(0) == '_') {
								String temp2 = "";
								if (y > 1) {
									for (int i5 = 0; i5 < 35; i5++) {
										if (grid[y - 2][i5] == '\u0000')
											break;
										temp2 = temp2
												+ grid[y - 2][i5]
												+ "";
									}
								}
								if (temp2.indexOf('<') > 0
										|| temp2.indexOf('>') > 0) {
									valid = false;
								}
							}
						} else {
							valid = false;
						}

						if (valid == false) {
							Alert a = new Alert("错误!", errLine
									+ "行 有误!", null,
									AlertType.ERROR);
							a.setTimeout(Alert.FOREVER);// 不会自动消失
							Walix m = Walix.getInstance();
							Display.getDisplay(m).setCurrent(a);
							break;
						}

						if (grid[y - 1][0] == '_') {
							temp += joinedAmounts;
						} else {
							if (temp1.charAt(temp1.length() - 1) != '#'
									&& temp1.charAt(temp1.length() - 1) != '|') {
								temp1 = temp1 + "#";
							}
							if (temp1.indexOf('|') > -1) {
								if (temp1.substring(
										temp1.indexOf('|') + 1)
										.equals("")) {
									if (presetAmounts != "")
										temp += presetAmounts;
									else
										temp += lastAmounts;
								} else {
									if (temp1.substring(
											temp1.indexOf('|') + 1)
											.indexOf("..") == 1) {
										temp += presetAmounts;
									} else {
										lastAmounts = temp1.substring(temp1
												.indexOf('|') + 1);
										temp = temp + lastAmounts;
									}
								}
							}
						}
						paddedLine = temp + "0#0#0#0#0#0#0#";
						String a0 = "0";
						String rest = "";
						if (paddedLine.indexOf('|') > 0) {
							boolean falg = false;
							if ((betNum.length() == 4
									&& betNum.indexOf('B') == -1
									&& betNum.indexOf('*') == -1 && betNum
										.indexOf('I') == -1)
									|| (betNum.length() == 5 && (betNum
											.indexOf('B') == 0
											|| betNum.indexOf('*') == 0 || betNum
											.indexOf('I') == 0))) {
								falg = true;
							}
							if (paddedLine.indexOf("|#") > 0) {
								rest = paddedLine
										.substring(paddedLine.indexOf('|') + 2);
								if (falg == true && isNin) {
									a0 = "#" + rest.substring(0, rest.indexOf('#'));
								} else {
									a0 = rest.substring(0, rest.indexOf('#'));
								}
							} else {
								rest = paddedLine.substring(paddedLine.indexOf('|') + 1);
								a0 = rest.substring(0, rest.indexOf('#'));
							}
						}
						
						System.out.println("Ordsp1:" + a0);
						rest = rest.substring(rest.indexOf('#') + 1);
						String a1 = rest.substring(0, rest.indexOf('#'));
						System.out.println("_Ordsp2:" + a1);
						rest = rest.substring(rest.indexOf('#') + 1);
						String a2 = rest.substring(0, rest.indexOf('#'));
						System.out.println("_Ordsp3:" + a2);
						rest = rest.substring(rest.indexOf('#') + 1);
						String a3 = rest.substring(0, rest.indexOf('#'));
						System.out.println("_Ordsp4:" + a3);
						if (isNin) {
							if (betNum.length() == 5) {
								if (a0.indexOf('#') == 0) {
									temp = betNum + "|" + a0 + "#";
								} else {
									temp = betNum + "|" + a0 + "#" + a1
											+ "#" + a2 + "#" + a3
											+ "#";
								}
							} else if (betNum.length() == 4
									&& betNum.indexOf('B') == -1
									&& betNum.indexOf('I') == -1
									&& betNum.indexOf('*') == -1) {
								if (a0.indexOf('#') == 0) {
									temp = betNum + "|" + a0 + "#";
								} else {
									temp = betNum + "|" + a0 + "#" + a1
											+ "#" + a2 + "#" + a3
											+ "#";
								}
							} else {
								temp = betNum + "|" + a0 + "#" + a1
										+ "#";
							}

						} else {
							if (betNum.length() == 5) {
								if (enabledA1) {
									temp = betNum + "|" + a0 + "#" + a1
											+ "#" + a2 + "#";
								} else {
									temp = betNum + "|" + a0 + "#" + a1
											+ "#";
								}
							} else if (betNum.length() == 4) {
								if (betNum.indexOf('B') == 0
										|| betNum.indexOf('*') == 0)
								{
									temp = betNum + "|" + a0 + "#" + a1
											+ "#";
								} else if (betNum.indexOf('*') <= 0) {
									if (enabledA1) {
										temp = betNum + "|" + a0 + "#"
												+ a1 + "#" + a2
												+ "#";

									} else {
										temp = betNum + "|" + a0 + "#"
												+ a1 + "#";
									}
								} else {
									valid = false;
								}
							} else if ((betNum.length() == 3 || betNum
									.length() == 2)) {
								if (betNum.indexOf('*') == -1
										&& betNum.indexOf('B') == -1) {
									temp = betNum + "|" + a0 + "#" + a1
											+ "#";
								} else {
									valid = false;
								}
							} else if ((betNum.length() == 1 || betNum
									.length() > 5)) {
								valid = false;
							}
							if (valid == false) {
								Alert a = new Alert("错误!", errLine
										+ "行 数据有误!", null,
										AlertType.ERROR);
								a.setTimeout(Alert.FOREVER);// 不会自动消失
								Walix m = Walix.getInstance();
								Display.getDisplay(m)
										.setCurrent(a);
								break;
							}
						}

					} else {
						joinedAmounts = "";
						if (validateLine(temp) == false) {
							valid = false;
							break;
						}
					}
				}
				message = message + temp + "\n";
				if (isNin && enabledA1) {
					if (message.indexOf("##") > -1) {
						valid = false;
						Alert a = new Alert("错误!", errLine
								+ "行 有误!", null, AlertType.ERROR);
						a.setTimeout(Alert.FOREVER);// 不会自动消失
						Walix m = Walix.getInstance();
						Display.getDisplay(m).setCurrent(a);
						break;
					}
				} else {
					if (message.indexOf("|#") > -1) {
						valid = false;
						Alert a = new Alert("错误!", errLine
								+ "行 有误!A1开关已关闭", null, AlertType.ERROR);
						a.setTimeout(Alert.FOREVER);// 不会自动消失
						Walix m = Walix.getInstance();
						Display.getDisplay(m).setCurrent(a);
						break;
					}
				}
			}
			if (valid == true) {

				if (MainMenu2.tempXXXSetting.open()) {
					MainMenu2.tempXXXIndex = MainMenu2.tempXXXSetting
							.getLastRecordId();
					if (MainMenu2.tempXXXIndex > 56)
						MainMenu2.tempXXXSetting.setRecord(MainMenu2.tempXXXIndex,
								"-1");
				}
				MainMenu2.tempXXXSetting.close();

				message = replaceAll("\n_", "", message);

				message = replaceAll("|#", "|a", message);
				message = message.replace('#', '|');
				System.out.println(valid + "MESSSAGEEE:" + message
						+ "-----------------------------");
				new ReceiptBuilder(message, selectedOrders, t7, isNin);
				selectedOrders = "";
			}
			return;
		}
		if (c == CMD_INSROW) {
			// Insert a line onto the current position!
			if (posz != 0 && posz != 1 && posz != rowCount
					&& grid[posz - 1][0] != '_') {
				int rowSize = 0;
				for (int i = rowCount; i > posz - 1; i--) {
					if (grid[i - 1][0] == '\u0000') {
						rowSize++;
					} else {
						break;
					}
				}
				rowSize = rowCount - rowSize;
				if (posz < rowCount && grid[posz - 1][0] == '\u0000'
						&& grid[posz][0] == '\u0000') {
					// Ok, just do nothing then and return immediately!
				} else if (grid[posz - 1][0] == '\u0000') {
					/* Scroll up the rows... */
					for (int i = posz; i < rowSize; i++) {
						System.arraycopy(grid[i], 0, grid[i - 1], 0,
								grid[i].length);
					}

					// Finally just remove the last row...
					for (int i = 0; i < 35; i++) {
						grid[rowSize - 1][i] = '\u0000';
					}
				} else if (posz < rowCount && grid[rowCount - 1][0] == '\u0000'
						&& grid[posz - 1][0] != '_' && grid[posz - 1][1] != '\u0000') { // 防止超过最后一行不能做插入
					// Scroll down the rows...
					for (int i = rowSize; i > posz - 1; i--) {
						System.arraycopy(grid[i - 1], 0, grid[i], 0,
								grid[i - 1].length);
					}

					// Blank out the current row...
					for (int i = 0; i < 35; i++) {
						grid[posz - 1][i] = '\u0000';
					}
				}
			}
			return;
		}
		if (c == CMD_DELETE) {
			keyPressed(-8);
		} else if (c == CMD_BANCK) {
			MainMenu2 ms = new MainMenu2();
			Walix m = Walix.getInstance();
			Display.getDisplay(m).setCurrent(ms);
			this.th = new Thread(ms);
			this.th.start();
		} else if (c == CMD_PRINT) {
			ReceiptPageCanvas r = new ReceiptPageCanvas(55, "", "", "Receipt", 1);
			Walix m = Walix.getInstance();
			Display.getDisplay(m).setCurrent(r);
			this.th = new Thread(r);
			this.th.start();
		} else if (c == CMD_RESET) {
			posz = 0;
			selectedOrders = "";
			ws = "";
			t7 = "";
			for (int y = 0; y < rowCount; y++) {
				for (int x = 0; x < 35; x++) {
					grid[y][x] = 0;
				}
			}
			grid[0][0] = '|';
			repaint();
		} else if (c == CMD_FONTON) {
			rowz++;
			xz++;
			windowTop = windowTop - 3;
			fontIME = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
					Font.SIZE_LARGE);
			MainMenu2.freeLineSetting.clear();
			MainMenu2.freeLineSetting.open();
			MainMenu2.freeLineSetting.write(xz + "");
			MainMenu2.freeLineSetting.close();
		} else if (c == CMD_FONTOFF) {
			rowz--;
			xz--;
			windowTop = windowTop + 3;
			fontIME = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
					Font.SIZE_LARGE);
			keyPressed(-1);
			keyPressed(-2);
			MainMenu2.freeLineSetting.clear();
			MainMenu2.freeLineSetting.open();
			MainMenu2.freeLineSetting.write(xz + "");
			MainMenu2.freeLineSetting.close();
		}

	}

	private static String replaceAll(String src, String des, String str) {
		if (str == null) {
			return null;
		}

		int i = 0;
		StringBuffer s = new StringBuffer("");
		while ((i = str.indexOf(src)) != -1) {
			s.append(str.substring(0, i) + des);
			str = str.substring(i + src.length());
			i = str.indexOf(src);
		}
		s.append(str);

		return s.toString();
	}

	public final void keyPressed(int k) {
		switch (k) {
		case -8: // Clear key: delete the character before the cursor
			cd1 = "";
			if (posz == 0) {
				if (txt3 == "") {
					ws = "";
					break;
				}
				if (t7.length() > 0) {
					t7 = t7.substring(0, t7.length() - 1);
				}
				break;
			}
			if (posz == 1 && cursorPos == 1 && grid[0][0] == '|') {

			} else if (grid[posz - 1][0] == '|' && cursorPos == 1
					&& (grid[posz - 1][1] == 'M' || grid[posz - 1][1] == 'P'
					|| grid[posz - 1][1] == 'T' || grid[posz - 1][1] == 'S')) {

			} else if (cursorPos <= 0 || cursorPos > textLength) {

			} else {
				// Move characters after cursor up one position...
				System.arraycopy(grid[posz - 1], cursorPos, grid[posz - 1],
						cursorPos - 1, textLength - cursorPos);

				// Clear the last character...
				grid[posz - 1][textLength - 1] = 0;

				// Reduce count...
				textLength--;

				// Move back...
				cursorPos--;

				if (cursorPos < 0) {
					cursorPos = 0;
				} // safety check...
				if (textLength < 0) {
					textLength = 0;
				}
			}
			break;
		case -4: // Right
			if (posz == 0) {
				txt3 = "PotNmu";
			} else {
				scanLen = -1;
				// Find end of line...
				for (int i = 0; i < grid[posz - 1].length; i++) {
					scanLen++;
					if (grid[posz - 1][i] == '\u0000')
						break;
				}
				textLength = scanLen; // Count characters on the line...

				if (cursorPos < textLength) {
					cursorPos++; // Move cursor forward 1 position...
					arrKey = -1;
				}
			}

			break;
		case -3: // Left
			txt3 = "";
			if (cursorPos < 0 || posz <= 0) {

			} else if (posz == 1 && grid[0][0] == '|' && cursorPos == 1) {

			} else {
				if (cursorPos == 0) {
					posz = Math.max(1, posz - 1); // Move up one line...
					scanLen = -1;
					for (int i = 0; i < grid[posz - 1].length; i++) {
						scanLen++;
						if (grid[posz - 1][i] == '\u0000')
							break;
					}
					// Cursor to the end of line...
					cursorPos = scanLen;

					textLength = scanLen; // Count characters on the line...

				} else {
					cursorPos--; // Move cursor back one character
					arrKey = -1;
				}
			}
			break;
		case -2: // Down
			txt3 = "";
			if (posz <= rowCount) {
				if (posz < 1) {
					if (selectedOrders.equals("")) {
						break;
					}
					posz = Math.min(rowCount, posz + 1);
					scanLen = -1;
					for (int i = 0; i < 35; i++) {
						scanLen++;
						if (grid[posz - 1][i] == '\u0000')
							break;
					}
					cursorPos = scanLen;
					textLength = scanLen;
				} else {
					scanLen = -1;
					String line = "";
					for (int i = 0; i < 35; i++) {
						scanLen++;
						if (grid[posz - 1][i] == '\u0000')
							break;
						line = line + grid[posz - 1][i] + "";
					}
					if (grid[posz - 1][0] == '|' && grid[posz - 1][1] == '\u0000'
							|| posz > 0 && grid[posz - 1][0] == '\u0000'
							|| line.charAt(0) == '_' && line.indexOf('|') > 0
							|| line.indexOf('_') > 0
							|| line.charAt(0) != '_' && line.indexOf('|') == -1) {
						break;
					}
					posz = Math.min(rowCount, posz + 1);
					if (posY + rowz < posz)
						posY++;
					scanLen = -1;
					for (int i = 0; i < 35; i++) {
						scanLen++;
						if (grid[posz - 1][i] == '\u0000')
							break;
					}
					cursorPos = scanLen;
					textLength = scanLen;
				}
				repaint();
			}
			break;
		case -1: // Up
			if (posz != 0 && (grid[posz - 1][0] != '|' || grid[posz - 1][1] != '\u0000')) {
				String line = "";
				for (int i = 0; i < 35; i++) {
					if (grid[posz - 1][i] == '\u0000')
						break;
					line = line + grid[posz - 1][i] + "";
				}
				if (posz > 1 && line.substring(line.indexOf('|') + 1).equals("")
						&& grid[posz - 2][0] == '|') {
					break;
				}
				posz = Math.max(0, posz - 1);
				if (posz > 0) {
					scanLen = -1;
					for (int i = 0; i < grid[posz - 1].length; i++) {
						scanLen++;
						if (grid[posz - 1][i] == '\u0000')
							break;
					}
					if (grid[posz - 1][0] == '|')
						cursorPos = 1;
					else
						cursorPos = 0;
					textLength = scanLen;
					if (posY > posz)
						posY--;
				}
				repaint();
			}
			break;
		case Canvas.KEY_POUND:
		case Canvas.KEY_STAR:
		case Canvas.KEY_NUM0:
		case Canvas.KEY_NUM1:
		case Canvas.KEY_NUM2:
		case Canvas.KEY_NUM3:
		case Canvas.KEY_NUM4:
		case Canvas.KEY_NUM5:
		case Canvas.KEY_NUM6:
		case Canvas.KEY_NUM7:
		case Canvas.KEY_NUM8:
		case Canvas.KEY_NUM9: {
			// Header row: choose the draw count or type the "S:" value
			if (posz == 0) {
				int wsKey = 0x30;
				int currkey = 0x20;
				if (k == Canvas.KEY_NUM0)
					currkey = 0x30;
				else if (k == Canvas.KEY_NUM1) {
					if (orderLen >= 1)
						wsKey = 0x31;
					currkey = 0x31;
				} else if (k == Canvas.KEY_NUM2) {
					if (orderLen >= 2)
						wsKey = 0x32;
					currkey = 0x32;
				} else if (k == Canvas.KEY_NUM3) {
					if (orderLen >= 3)
						wsKey = 0x33;
					currkey = 0x33;
				} else if (k == Canvas.KEY_NUM4) {
					if (orderLen >= 4)
						wsKey = 0x34;
					currkey = 0x34;
				} else if (k == Canvas.KEY_NUM5) {
					if (orderLen >= 5)
						wsKey = 0x35;
					currkey = 0x35;
				} else if (k == Canvas.KEY_NUM6) {
					if (orderLen >= 6)
						wsKey = 0x36;
					currkey = 0x36;
				} else if (k == Canvas.KEY_NUM7) {
					if (orderLen >= 7)
						wsKey = 0x37;
					currkey = 0x37;
				} else if (k == Canvas.KEY_NUM8) {
					if (orderLen >= 8)
						wsKey = 0x38;
					currkey = 0x38;
				} else if (k == Canvas.KEY_NUM9) {
					currkey = 0x39;
				}
				if (txt3 != "") {
					t7 = t7 + (char) currkey;
				} else {
					ws = (char) wsKey + "";
				}
				break;
			}
			String temrema = "";
			for (int i = 0; i < 35; i++) {
				if (grid[posz - 1][i] == '\u0000')
					break;
				temrema = temrema + grid[posz - 1][i];
			}

			int pzzsf = temrema.indexOf('|') + 1;

			if (temrema.indexOf('|') > 1) {
				temrema = temrema.substring(0, pzzsf - 1);// 将|后面的数据去除
			}

			if (k >= Canvas.KEY_NUM0 && k <= Canvas.KEY_NUM9) {
				cd1 = "";
				int currkey = 0;
				String fullLine = "";
				for (int i = 0; i < grid[posz - 1].length; i++) {
					if (grid[posz - 1][i] == '\u0000')
						break;
					fullLine = fullLine + grid[posz - 1][i];
				}
				if (k == Canvas.KEY_NUM1) {
					if (grid[posz - 1][0] == '|') {
						if (fullLine.indexOf('M') != -1)
							break;
						else
							currkey = 0x4D;
					} else if (temrema != ""
							&& temrema.charAt(0) == '_') {
						currkey = 0x31;
					} else if (cursorPos >= pzzsf && pzzsf != 0) {
						currkey = 0x31;
					} else {
						if (temrema.indexOf('*') != -1
								|| temrema.indexOf('B') != -1
								|| temrema.indexOf('I') != -1
								|| temrema.indexOf('>') != -1
								|| temrema.indexOf('<') != -1) {
							if (temrema.length() < 5)
								currkey = 0x31;

						} else {
							if (temrema.length() < 4)
								currkey = 0x31;

						}
					}
				} else if (k == Canvas.KEY_NUM2) {
					if (grid[posz - 1][0] == '|') {
						if (fullLine.indexOf('P') != -1)
							break;
						else
							currkey = 0x50;
					} else if (temrema != ""
							&& temrema.charAt(0) == '_') {
						currkey = 0x32;
					} else if (cursorPos >= pzzsf && pzzsf != 0) {
						currkey = 0x32;
					} else {
						if (temrema.indexOf('*') != -1
								|| temrema.indexOf('B') != -1
								|| temrema.indexOf('I') != -1
								|| temrema.indexOf('>') != -1
								|| temrema.indexOf('<') != -1) {
							if (temrema.length() < 5)
								currkey = 0x32;

						} else {
							if (temrema.length() < 4)
								currkey = 0x32;

						}
					}
				} else if (k == Canvas.KEY_NUM3) {
					if (grid[posz - 1][0] == '|') {
						if (fullLine.indexOf('T') != -1)
							break;
						else
							currkey = 0x54;
					} else if (temrema != ""
							&& temrema.charAt(0) == '_') {
						currkey = 0x33;
					} else if (cursorPos >= pzzsf && pzzsf != 0) {
						currkey = 0x33;
					} else {
						if (temrema.indexOf('*') != -1
								|| temrema.indexOf('B') != -1
								|| temrema.indexOf('I') != -1
								|| temrema.indexOf('>') != -1
								|| temrema.indexOf('<') != -1) {
							if (temrema.length() < 5)
								currkey = 0x33;
						} else {
							if (temrema.length() < 4)
								currkey = 0x33;
						}
					}
				} else if (k == Canvas.KEY_NUM4) {
					if (grid[posz - 1][0] == '|') {
						if (fullLine.indexOf('S') != -1)
							break;
						else
							currkey = 0x53;
					} else if (temrema != ""
							&& temrema.charAt(0) == '_') {
						currkey = 0x34;
					} else if (cursorPos >= pzzsf && pzzsf != 0) {
						currkey = 0x34;
					} else {
						if (temrema.indexOf('*') != -1
								|| temrema.indexOf('B') != -1
								|| temrema.indexOf('I') != -1
								|| temrema.indexOf('>') != -1
								|| temrema.indexOf('<') != -1) {
							if (temrema.length() < 5)
								currkey = 0x34;
						} else {
							if (temrema.length() < 4)
								currkey = 0x34;
						}
					}
				} else if (k == Canvas.KEY_NUM5) {
					if (grid[posz - 1][0] == '|') {
						// Replace the type row with the preset text
						if (t1.length() > 0) {
							for (int i = 1; i < 35; i++) {
								grid[posz - 1][i] = 0;
							}
							textLength = cursorPos = 1;
							for (int i = 0; i < t1.length(); i++) {
								insertChar(t1.charAt(i), true);
							}
							break;
						}
					} else {
						if (temrema != ""
								&& temrema.charAt(0) == '_') {
							currkey = 0x35;
						} else if (cursorPos >= pzzsf && pzzsf != 0) {
							currkey = 0x35;
						} else {
							if (temrema.indexOf('*') != -1
									|| temrema.indexOf('B') != -1
									|| temrema.indexOf('I') != -1
									|| temrema.indexOf('>') != -1
									|| temrema.indexOf('<') != -1) {
								if (temrema.length() < 5)
									currkey = 0x35;
							} else {
								if (temrema.length() < 4)
									currkey = 0x35;
							}
						}
					}
				} else if (k == Canvas.KEY_NUM6) {
					if (grid[posz - 1][0] == '|') {
						if (t2.length() > 0) {
							for (int i = 1; i < 35; i++) {
								grid[posz - 1][i] = 0;
							}
							textLength = cursorPos = 1;
							for (int i = 0; i < t2.length(); i++) {
								insertChar(t2.charAt(i), true);
							}
							break;
						}
					} else {
						if (temrema != ""
								&& temrema.charAt(0) == '_') {
							currkey = 0x36;
						} else if (cursorPos >= pzzsf && pzzsf != 0) {
							currkey = 0x36;
						} else {
							if (temrema.indexOf('*') != -1
									|| temrema.indexOf('B') != -1
									|| temrema.indexOf('I') != -1
									|| temrema.indexOf('>') != -1
									|| temrema.indexOf('<') != -1) {
								if (temrema.length() < 5)
									currkey = 0x36;

							} else {
								if (temrema.length() < 4)
									currkey = 0x36;

							}
						}
					}
				} else if (k == Canvas.KEY_NUM7) {
					if (grid[posz - 1][0] == '|') {
						if (t3.length() > 0) {
							for (int i = 1; i < 35; i++) {
								grid[posz - 1][i] = 0;
							}
							textLength = cursorPos = 1;
							for (int i = 0; i < t3.length(); i++) {
								insertChar(t3.charAt(i), true);
							}
							break;
						}
					} else {
						if (temrema != ""
								&& temrema.charAt(0) == '_') {
							currkey = 0x37;
						} else if (cursorPos >= pzzsf && pzzsf != 0) {
							currkey = 0x37;
						} else {
							if (temrema.indexOf('*') != -1
									|| temrema.indexOf('B') != -1
									|| temrema.indexOf('I') != -1
									|| temrema.indexOf('>') != -1
									|| temrema.indexOf('<') != -1) {
								if (temrema.length() < 5)
									currkey = 0x37;

							} else {
								if (temrema.length() < 4)
									currkey = 0x37;

							}
						}
					}
				} else if (k == Canvas.KEY_NUM8) {
					if (grid[posz - 1][0] == '|') {
						if (t4.length() > 0) {
							for (int i = 1; i < 35; i++) {
								grid[posz - 1][i] = 0;
							}
							textLength = cursorPos = 1;
							for (int i = 0; i < t4.length(); i++) {
								insertChar(t4.charAt(i), true);
							}
							break;
						}
					} else {
						if (temrema != ""
								&& temrema.charAt(0) == '_') {
							currkey = 0x38;
						} else if (cursorPos >= pzzsf && pzzsf != 0) {
							currkey = 0x38;
						} else {
							if (temrema.indexOf('*') != -1
									|| temrema.indexOf('B') != -1
									|| temrema.indexOf('I') != -1
									|| temrema.indexOf('>') != -1
									|| temrema.indexOf('<') != -1) {
								if (temrema.length() < 5)
									currkey = 0x38;

							} else {
								if (temrema.length() < 4)
									currkey = 0x38;
							}
						}
					}
				} else if (k == Canvas.KEY_NUM9) {
					if (grid[posz - 1][0] == '|') {
						if (t5.length() > 0) {
							for (int i = 1; i < 35; i++) {
								grid[posz - 1][i] = 0;
							}
							textLength = cursorPos = 1;
							for (int i = 0; i < t5.length(); i++) {
								insertChar(t5.charAt(i), true);
							}
							break;
						}
					} else {
						if (temrema != ""
								&& temrema.charAt(0) == '_') {
							currkey = 0x39;
						} else if (cursorPos >= pzzsf && pzzsf != 0) {
							currkey = 0x39;
						} else {
							if (temrema.indexOf('*') != -1
									|| temrema.indexOf('B') != -1
									|| temrema.indexOf('I') != -1
									|| temrema.indexOf('>') != -1
									|| temrema.indexOf('<') != -1) {
								if (temrema.length() < 5)
									currkey = 0x39;
							} else {
								if (temrema.length() < 4)
									currkey = 0x39;
							}
						}
					}
				} else if (k == Canvas.KEY_NUM0) {
					if (grid[posz - 1][0] == '|') {
						if (t6.length() > 0) {
							for (int i = 1; i < 35; i++) {
								grid[posz - 1][i] = 0;
							}
							textLength = cursorPos = 1;
							for (int i = 0; i < t6.length(); i++) {
								insertChar(t6.charAt(i), true);
							}
							break;
						}
					} else {
						if (temrema != ""
								&& temrema.charAt(0) == '_') {
							currkey = 0x30;
						} else if (cursorPos >= pzzsf && pzzsf != 0) {
							currkey = 0x30;
						} else {
							if (temrema.indexOf('*') != -1
									|| temrema.indexOf('B') != -1
									|| temrema.indexOf('I') != -1
									|| temrema.indexOf('>') != -1
									|| temrema.indexOf('<') != -1) {
								if (temrema.length() < 5)
									currkey = 0x30;
							} else {
								if (temrema.length() < 4)
									currkey = 0x30;
							}
						}
					}
				}
				int swit = 0;
				for (int i = 0; i < grid[posz - 1].length; i++) {
					if (grid[posz - 1][i] == '\u0000')
						break;
					swit = swit
							+ fontIME.stringWidth(grid[posz - 1][i] + "")
							+ 1;
				}
				if (posz < rowCount && leftMargin + swit >= windowWidth) {
					posz++; // Move down one row...
					cursorPos = 0;
					textLength = 0;
					insertChar('_', true);
					if (posY + rowz < posz)
						posY++;

				}
				if (currkey != 0) {
					insertChar((char) currkey, true);
				}
				break;
			}
			if (k != Canvas.KEY_STAR || grid[posz - 1][0] == '|') {
				if (k == Canvas.KEY_POUND && grid[posz - 1][0] != '|') {
					String line = "";
					for (int i = 0; i < 35; i++) {
						if (grid[posz - 1][i] == '\u0000')
							break;
						line = line + grid[posz - 1][i];
					}
					if (line.indexOf('|') > -1) {
						String temzwo = line.substring(0, line.indexOf('|'));
						if (cursorPos == line.indexOf('|') + 1) {
							if (temzwo.indexOf('*') != 0
									&& temzwo.indexOf('B') != 0
									&& temzwo.indexOf('I') != 0) {
								if (temzwo.length() == 4
										&& enabledA1
										&& isNin
										&& temzwo.indexOf('*') == -1
										&& temzwo.indexOf('B') == -1
										&& temzwo.indexOf('I') == -1
										&& temzwo.indexOf('<') == -1
										&& temzwo.indexOf('>') == -1)
									insertChar('#', true);
								break;
							}
							if (temzwo.length() == 5 && enabledA1 && isNin)
								insertChar('#', true);
							break;
						}
					}

					if (cursorPos == 0) {
						if (grid[posz - 2][0] != '|' && grid[posz - 1][1] == '\u0000')
							insertChar('|', true);
						break;
					}
					if (cursorPos > 0 && grid[posz - 1][cursorPos - 1] == '|'
							|| grid[posz - 1][cursorPos - 1] == '#') {
						break;
					}
					if (grid[posz - 1][0] != '_') {
						boolean falg = true;
						if (pzzsf == 5 && cursorPos == pzzsf) {
							for (int kl = 0; kl < 5; kl++) {
								if (grid[posz - 1][kl] < '0'
										|| grid[posz - 1][kl] > '9') {
									falg = false;
									break;
								}
							}
						} else if (pzzsf != 6 || cursorPos != pzzsf
								|| grid[posz - 1][0] != '*' && grid[posz - 1][0] != 'B') {
							falg = false;
						}
						if (falg == true) {
							insertChar('#', true);
							break;
						}
					}

					if (cursorPos != 1
							&& (grid[posz - 1][0] != 'B' && grid[posz - 1][0] != 'I'
									&& grid[posz - 1][0] != '*'
									&& grid[posz - 1][1] != '<'
									&& grid[posz - 1][1] != '>'
									&& grid[posz - 1][1] != '*' || cursorPos != 2)
							&& (cursorPos <= 0
									|| grid[posz - 1][cursorPos - 1] != '*'
									&& grid[posz - 1][cursorPos - 1] != '<'
									&& grid[posz - 1][cursorPos - 1] != '>')) {

						if (line.indexOf("|") <= -1 && line.charAt(0) != '_') {
							insertChar('|', true);
							break;
						}
						if (cursorPos > line.indexOf('|')) {
							int width = 0;
							for (int lz = 0; lz < grid[posz - 1].length; lz++) {
								if (grid[posz - 1][lz] == '\u0000')
									break;
								width = width
										+ fontIME.stringWidth(grid[posz - 1][lz]
												+ "") + 1;
							}
							if (posz < rowCount && width + leftMargin >= windowWidth) {
								posz++; // Move down one row...
								cursorPos = 0;
								textLength = 0;
								insertChar('_', true);
								if (posY + rowz < posz)
									posY++;

							}
							insertChar('#', true);
							if (posY + rowz < posz)
								posY++;
						}
					}
					break;
				}
				if (grid[posz - 1][0] != '|') {
					// Multi-tap: a repeated key within the blink interval cycles its characters
					boolean repeat;
					if (arrKey == k && tickCount <= 1) {
						repeat = true;
					} else {
						int width = 0;
						for (int i = 0; i < grid[posz - 1].length; i++) {
							if (grid[posz - 1][i] == '\u0000')
								break;
							width = width
									+ fontIME.stringWidth(grid[posz - 1][i] + "") + 1;
						}
						if (posz < rowCount && width + leftMargin >= windowWidth) {
							posz++; // Move down one row...
							cursorPos = 0;
							textLength = 0;
							insertChar('_', true);
							if (posY + rowz < posz)
								posY++;
						}
						repeat = false;
					}
					int keyIndex = -1;
					for (int i = 0; i < keyCodes.length; i++) {
						if (keyCodes[i] == k) {
							keyIndex = i;
							break;
						}
					}
					char chr;
					if (keyIndex == -1) {
						chr = '\u0000';
					} else {
						if (repeat) {
							cycleIndex++;
							if (cycleIndex >= keyChars[keyIndex].length) {
								cycleIndex %= keyChars[keyIndex].length;
							}
						} else {
							cycleIndex = 0;
						}
						chr = keyChars[keyIndex][cycleIndex];
					}
					insertChar(chr, !repeat);
				}
			} else {
				if (cursorPos > 0
						&& (grid[posz - 1][cursorPos - 1] == '|' || grid[posz - 1][cursorPos - 1] == '#'))// 光标前面是| 不能插*
				{
					break;
				}
				if (pzzsf > 0 && cursorPos > pzzsf) {
					// only allow .
					if (grid[posz - 1][cursorPos - 1] == '.') {
						if (grid[posz - 1][0] != '_'
								&& temrema.indexOf('<') == -1
								&& temrema.indexOf('>') == -1
								&& cursorPos == pzzsf + 2
								&& temrema.indexOf('_') == -1) {
							if (temrema.indexOf('B') != 0
									&& temrema.indexOf('I') != 0
									&& temrema.indexOf('*') <= -1) {// 3D
								if (pzzsf == 5)
									insertChar('.', true);
							} else {// 4D
								if (pzzsf == 6)
									insertChar('.', true);
							}
						}
						break;
					}
					int swit = 0;
					for (int i = 0; i < grid[posz - 1].length; i++) {
						if (grid[posz - 1][i] == '\u0000')
							break;
						swit = swit
								+ fontIME.stringWidth(grid[posz - 1][i]
										+ "") + 1;
					}
					if (posz < rowCount && leftMargin + swit >= windowWidth) {
						posz++; // Move down one row...
						cursorPos = 0;
						textLength = 0;
						insertChar('_', true);
						insertChar('.', true);
						if (posY + rowz < posz)
							posY++;
						break;
					}
					insertChar('.', true);
					break;
				}
				if (grid[posz - 1][0] == '_') {
					if (grid[posz - 1][cursorPos - 1] != '.') { // 防止从新输入*.
						insertChar('.', true);
					}
					break;
				}
				if (cursorPos == 0) {
					insertChar('*', true);
				} else if (cursorPos == 1) {
					if (grid[posz - 1][0] == '*') {
						grid[posz - 1][0] = 'B';
					} else if (grid[posz - 1][0] == 'B') {
						if (isNin)
							grid[posz - 1][0] = 'I';
						else
							grid[posz - 1][0] = '*';
					} else if (grid[posz - 1][0] == 'I') {
						grid[posz - 1][0] = '*';
					} else {
						grid[posz - 1][1] = '*';
						cursorPos++;
						textLength++;
					}
				} else if (cursorPos == 2
						&& (grid[posz - 1][0] != '*'
								&& grid[posz - 1][0] != 'B' && grid[posz - 1][0] != 'I')) {

					if (grid[posz - 1][1] == '*') {
						grid[posz - 1][1] = '<';
					} else if (grid[posz - 1][1] == '<') {
						grid[posz - 1][1] = '>';
					} else if (grid[posz - 1][1] == '>') {
						grid[posz - 1][1] = '*';
					} else {
						grid[posz - 1][2] = '*';
						cursorPos++;
						textLength++;
					}
				} else if ((cursorPos == 3
						&& (grid[posz - 1][0] != '*'
								&& grid[posz - 1][0] != 'B' && grid[posz - 1][0] != 'I') && (grid[posz - 1][1] != '*'
						&& grid[posz - 1][1] != 'B' && grid[posz - 1][1] != 'I'
						&& grid[posz - 1][1] != '<' && grid[posz - 1][1] != '>'))) {
					if (grid[posz - 1][2] == '*') {
						grid[posz - 1][2] = '<';
					} else if (grid[posz - 1][2] == '<') {
						grid[posz - 1][2] = '>';
					} else if (grid[posz - 1][2] == '>') {
						grid[posz - 1][2] = '*';
					} else {
						grid[posz - 1][3] = '*';
						cursorPos++;
						textLength++;
					}
				} else if (cursorPos == 4
						&& ((grid[posz - 1][0] != '*'
								&& grid[posz - 1][0] != 'B' && grid[posz - 1][0] != 'I'))) {
					if (grid[posz - 1][3] == '*') {
						grid[posz - 1][3] = '<';
					} else if (grid[posz - 1][3] == '<') {
						grid[posz - 1][3] = '>';
					} else if (grid[posz - 1][3] == '>') {
						grid[posz - 1][3] = '*';
					} else {
						break;
					}
				}
			}
			synchronized (this) {
				this.tickCount = 0;
			}
			break;
		}
		default:
			break;
		}
		repaint(); // Always repaint as we moved cursor!
		arrKey = k;
	}

	private static boolean isValidAmount(String s) {
		valid = false;
		if (s.indexOf('.') != -1) {
			if (s.substring(s.indexOf('.') + 1).indexOf('.') == -1) {
				if (s.indexOf('.') > 0 && s.indexOf('.') < 4)
					valid = true;
			} else {
				valid = false;
			}

		} else {
			if (s.length() <= 3 && s.length() > 0) {
				valid = true;
			}
		}
		return valid;
	}

	private static boolean checkRange(int a, int b, String a1, String a2,
			int x, int y, String ct, String raw, String ct2) {
		String st = "";
		if (ct2.length() == a) {
			if (ct == "<")
				ct2 = ct2 + a1;
			else
				ct2 = a1 + ct2;
		}
		if (ct2.length() == b) {
			String left = "";
			st = ct2.substring(x, y);
			if (ct == "<")
				left = ct2.substring(raw.indexOf('<'));
			else
				left = ct2.substring(0, raw.indexOf('>'));

			if (Integer.parseInt(st) > Integer.parseInt(a2)
					|| Integer.parseInt(st) == Integer.parseInt(a2)) {
				if (Integer.parseInt(a1) == Integer.parseInt(left)) {
					return true;
				}
			}

		}
		return false;

	}

	// Builds the hint shown after the bet number, followed by '#' and its x offset
	private String buildTip() {
		String tips = "";
		int gap = 0;
		cd1 = "";
		if (posz > 0) {
			String sdf = "";
			for (int t = 0; t < 35; t++) {
				System.out.println("(posy - 1)=" + (posz - 1) + "   t=" + t);
				if (grid[posz - 1][t] == '\u0000')
					break;
				sdf = sdf + grid[posz - 1][t];
			}
			if (sdf.indexOf("|") > -1 && sdf.charAt(0) != '_'
					&& grid[posz - 1][sdf.indexOf('|') + 1] == '\u0000') {
				sdf = sdf.substring(0, sdf.indexOf('|'));
				if (sdf.length() == 5) {
					if (sdf.indexOf('<') > -1 || sdf.indexOf('>') > -1) {
						if (isNin)// 3D
							cd1 = "XXXX|" + d1;
						else
							cd1 = "XXXX|B|S|";
					} else if (sdf.indexOf('B') == 0
							|| sdf.indexOf('*') == 0 || sdf.indexOf('*') == 1
							|| sdf.indexOf('*') == 3 || sdf.indexOf('I') == 0) {
						if (enabledA1) {// 加如a1是否有效
							if (isNin)
								cd1 = pre + " or A1";
							else
								cd1 = "B|S|A1|";
						} else {
							if (isNin)
								cd1 = pre;
							else
								cd1 = "B|S|";
						}

					}

				} else if (sdf.length() == 4) {
					if (sdf.indexOf('<') > -1 || sdf.indexOf('>') > -1) {
						cd1 = "XXXX|" + suf;
					} else if ((sdf.indexOf('B') == -1 && sdf.indexOf('*') == -1 && sdf
							.indexOf('I') == -1)) {
						if (enabledA1) {// 加如a1是否有效
							if (isNin)
								cd1 = pre + " or A1";
							else
								cd1 = "B|S|A1|";
						} else {
							if (isNin)
								cd1 = pre;
							else
								cd1 = "B|S|";
						}
					} else if ((sdf.indexOf('*') <= 0)) {
						cd1 = suf;
					}

				} else if (sdf.length() == 3) {
					if (sdf.indexOf('<') > -1 || sdf.indexOf('>') > -1) {
						cd1 = "XX|HC|HA|";
					} else if (sdf.indexOf('B') == -1
							&& sdf.indexOf('*') == -1 && sdf.indexOf('I') == -1) {
						cd1 = suf;
					} else {
						cd1 = " HC | HA |";
					}
				} else if (sdf.length() == 2) {
					cd1 = " HC | HA |";
				}

				gap = fontIME.stringWidth(sdf + "||");
			}
		}
		tips = cd1 + "#" + gap;
		return tips;
	}

	private boolean validateLine(String s) {
		if (s.charAt(s.length() - 1) != '#') {
			s = s + "#";
		}

		boolean flag = true;
		if (s.length() > 0 && s.charAt(0) != '|') {
			String linz = s + "0#0#0#0#0#0#0#0|0#";
			String a0 = "0";
			String sdd = "";
			String prefix2 = linz.substring(0, linz.indexOf('|'));

			if (linz.indexOf('|') > 0) {
				boolean falg = false;
				if ((prefix2.length() == 4
						&& prefix2.indexOf('B') == -1
						&& prefix2.indexOf('*') == -1 && prefix2.indexOf('I') == -1)
						|| (prefix2.length() == 5 && (prefix2.indexOf('B') == 0
								|| prefix2.indexOf('*') == 0 || prefix2
								.indexOf('I') == 0))) {
					falg = true;
				}

				if (linz.indexOf("|#") > 0) {
					sdd = linz.substring(linz.indexOf('|') + 2);
					if (falg != true || !isNin) {
						Alert a = new Alert("错误!",
								errLine + "行 数据错误！", null,
								AlertType.ERROR);
						a.setTimeout(Alert.FOREVER);// 不会自动消失
						Walix m = Walix.getInstance();
						Display.getDisplay(m).setCurrent(a);
						return false;
					}
					a0 = "#" + sdd.substring(0, sdd.indexOf('#'));
				} else {
					sdd = linz.substring(linz.indexOf('|') + 1);
					a0 = sdd.substring(0, sdd.indexOf('#'));
				}
			}
			System.out.println("Ordsp1:" + a0);
			sdd = sdd.substring(sdd.indexOf('#') + 1);
			String a1 = sdd.substring(0, sdd.indexOf('#'));
			System.out.println("_Ordsp2:" + a1);
			sdd = sdd.substring(sdd.indexOf('#') + 1);
			String a2 = sdd.substring(0, sdd.indexOf('#'));
			System.out.println("_Ordsp3:" + a2);
			sdd = sdd.substring(sdd.indexOf('#') + 1);
			String a3 = sdd.substring(0, sdd.indexOf('#'));
			System.out.println("_Ordsp4:" + a3);
			sdd = sdd.substring(sdd.indexOf('#') + 1);
			String a4 = sdd.substring(0, sdd.indexOf('#'));
			System.out.println("_Ordsp5:" + a4);
			sdd = sdd.substring(sdd.indexOf('#') + 1);
			String a5 = sdd.substring(0, sdd.indexOf('#'));
			System.out.println("_Ordsp6:" + a5);
			sdd = sdd.substring(sdd.indexOf('#') + 1);
			String a6 = sdd.substring(0, sdd.indexOf('#'));

			if (prefix2.indexOf('<') <= 0 && prefix2.indexOf('>') <= 0) {
				String[] ss = { a0, a1, a2, a3, a4, a5, a6 };
				for (int i = 0; i < 7; i++) {
					if (ss[i].indexOf('#') == 0) {
						ss[i] = ss[i].substring(1);
					} else if (ss[i].indexOf("..") == 1) {
						ss[i] = ss[i].substring(0, 1);
					}
					if (!(flag = isValidAmount(ss[i]))) {
						i++;
						Alert a = new Alert("错误!", errLine + "行(" + i
								+ ")输入金融超出限制范围！！", null, AlertType.ERROR);
						a.setTimeout(Alert.FOREVER);// 不会自动消失
						Walix m = Walix.getInstance();
						Display.getDisplay(m).setCurrent(a);
						break;
					}
				}
				if (!flag) {
					return flag;
				}
				if (isNin) {
					if (prefix2.length() == 5) {
						if (a4.equals("0") && a5.equals("0") && a6.equals("0")) {
							if (a0.indexOf('#') == 0 && (!a1.equals("0") || !a2.equals("0") || !a3.equals("0")
									|| !a4.equals("0") || !a5.equals("0") || !a6.equals("0"))) {
								flag = false;
							}
						} else {
							flag = false;
						}
					} else if (prefix2.length() == 4) {
						if (prefix2.indexOf('B') == 0 || prefix2.indexOf('I') == 0 || prefix2.indexOf('*') == 0) {
							if (!a2.equals("0") || !a3.equals("0") || !a4.equals("0") || !a5.equals("0")
									|| !a6.equals("0")) {
								flag = false;
							}
						} else if (prefix2.indexOf('*') <= 0) {
							if (a0.indexOf('#') == 0 && (!a1.equals("0") || !a2.equals("0") || !a3.equals("0")
									|| !a4.equals("0") || !a5.equals("0") || !a6.equals("0"))) {
								flag = false;
							} else if (!a4.equals("0") || !a5.equals("0") || !a6.equals("0")) {
								flag = false;
							}
						} else {
							flag = false;
						}
					} else if (prefix2.length() == 3) {
						if (a0.indexOf('#') != 0) {
							if (!a2.equals("0") || !a3.equals("0") || !a4.equals("0") || !a5.equals("0")
									|| !a6.equals("0")) {
								flag = false;
							} else if (prefix2.indexOf('*') > 0) {
								flag = false;
							}
						} else {
							flag = false;
						}
					} else if (prefix2.length() != 2) {
						if (prefix2.length() == 1 || prefix2.length() > 5) {
							flag = false;
						}
					} else if (a0.indexOf('#') != 0) {
						if (a2.equals("0") && a3.equals("0") && a4.equals("0") && a5.equals("0") && a6.equals("0")) {
							if (prefix2.indexOf('B') > -1 || prefix2.indexOf('*') > -1 || prefix2.indexOf('I') > -1) {
								flag = false;
							}
						} else {
							flag = false;
						}
					} else {
						flag = false;
					}
				} else if (prefix2.length() == 5) {
					if (enabledA1) {
						if (!a3.equals("0") || !a3.equals("0") || !a4.equals("0") || !a5.equals("0")
								|| !a6.equals("0")) {
							flag = false;
						}
					} else if (!a2.equals("0") || !a3.equals("0") || !a3.equals("0") || !a4.equals("0")
							|| !a5.equals("0") || !a6.equals("0")) {
						flag = false;
					}
				} else if (prefix2.length() == 4) {
					if (prefix2.indexOf('B') == 0 || prefix2.indexOf('*') == 0) {
						if (!a2.equals("0") || !a3.equals("0") || !a4.equals("0") || !a5.equals("0")
								|| !a6.equals("0")) {
							flag = false;
						}
					} else if (prefix2.indexOf('*') <= 0) {
						if (enabledA1) {
							if (!a3.equals("0") || !a3.equals("0") || !a4.equals("0") || !a5.equals("0")
									|| !a6.equals("0")) {
								flag = false;
							}
						} else if (!a2.equals("0") || !a3.equals("0") || !a3.equals("0") || !a4.equals("0")
								|| !a5.equals("0") || !a6.equals("0")) {
							flag = false;
						}
					} else {
						flag = false;
					}
				} else if (prefix2.length() == 3 || prefix2.length() == 2) {
					if (prefix2.indexOf('*') <= -1 && prefix2.indexOf('B') <= -1) {
						if (!a2.equals("0") || !a3.equals("0") || !a4.equals("0") || !a5.equals("0")) {
							flag = false;
						}
					} else {
						flag = false;
					}
				} else if (prefix2.length() == 1 || prefix2.length() > 5) {
					flag = false;
				}
				if (flag == false) {
					Alert a = new Alert("错误!", errLine
							+ "行,下注规则有误！！", null, AlertType.ERROR);
					a.setTimeout(Alert.FOREVER);// 不会自动消失
					Walix m = Walix.getInstance();
					Display.getDisplay(m).setCurrent(a);
					return flag;
				}
				return flag;
			}
			// Bet number with '<' or '>': the first amount must fit the range
			if (a0.indexOf('#') == -1) {
				String betNum = prefix2;
				boolean inRange = false;
				if (betNum.length() == 5 && a0.length() == 4) {
					if (betNum.indexOf('<') == 1) {
						inRange = checkRange(1, 4, betNum.substring(2), betNum.substring(0, 1), 0, 1, "<", betNum, a0);
					} else if (betNum.indexOf('<') == 2) {
						inRange = checkRange(2, 4, betNum.substring(3, 5), betNum.substring(0, 2), 0, 2, "<", betNum, a0);
					} else if (betNum.indexOf('>') == 2) {
						inRange = checkRange(2, 4, betNum.substring(0, 2), betNum.substring(3, 5), 2, 4, ">", betNum, a0);
					} else if (betNum.indexOf('>') == 3) {
						inRange = checkRange(1, 4, betNum.substring(0, 3), betNum.substring(4, 5), 3, 4, ">", betNum, a0);
					}
				} else if (betNum.length() == 4 && a0.length() == 3) {
					if (betNum.indexOf('<') == 1) {
						inRange = checkRange(1, 3, betNum.substring(2), betNum.substring(0, 1), 0, 1, "<", betNum, a0);
					} else if (betNum.indexOf('<') == 2) {
						inRange = checkRange(2, 3, betNum.substring(3), betNum.substring(0, 2), 0, 2, "<", betNum, a0);
					} else if (betNum.indexOf('>') == 2) {
						inRange = checkRange(1, 3, betNum.substring(0, 2), betNum.substring(3, 4), 2, 3, ">", betNum, a0);
					} else if (betNum.indexOf('>') == 1) {
						inRange = checkRange(2, 3, betNum.substring(0, 1), betNum.substring(2, 4), 1, 3, ">", betNum, a0);
					}
				} else if (betNum.length() == 3 && a0.length() == 2) {
					if (betNum.indexOf('<') == 1) {
						inRange = checkRange(1, 2, betNum.substring(2), betNum.substring(0, 1), 0, 1, "<", betNum, a0);
					} else if (betNum.indexOf('>') == 1) {
						inRange = checkRange(1, 2, betNum.substring(0, 1), betNum.substring(2, 3), 1, 2, ">", betNum, a0);
					}
				} else {
					inRange = false;
				}
				if (inRange) {
					String[] ss = { a1, a2, a3, a4, a5, a6 };
					for (int i = 0; i < 6; i++) {
						if (!(flag = isValidAmount(ss[i]))) {
							i++;
							Alert a = new Alert("错误!", errLine + "行(" + i
									+ ")输入金融超出限制范围！！", null, AlertType.ERROR);
							a.setTimeout(Alert.FOREVER);// 不会自动消失
							Walix m = Walix.getInstance();
							Display.getDisplay(m).setCurrent(a);
							break;
						}
					}
					if (!flag) {
						return flag;
					}
					if (a3.equals("0") && a4.equals("0") && a5.equals("0") && a6.equals("0")) {
						return flag;
					}
					Alert a = new Alert("错误!", errLine
							+ "行,下注规则有误！！", null, AlertType.ERROR);
					a.setTimeout(Alert.FOREVER);// 不会自动消失
					Walix m = Walix.getInstance();
					Display.getDisplay(m).setCurrent(a);
					return false;
				}
			}
			Alert a = new Alert("错误!", errLine + "行(2) " + a0
					+ "数据错误！", null, AlertType.ERROR);
			a.setTimeout(Alert.FOREVER);// 不会自动消失
			Walix m = Walix.getInstance();
			Display.getDisplay(m).setCurrent(a);
			return false;
		}
		return flag;
	}

	// Stores the grid and cursor state into the record store
	public final void clearSavedState() {
		if (MainMenu2.tempXXXSetting.open()) {
			for (int y = 0; y < rowCount; y++) {
				tempbuf.delete(0, tempbuf.length());
				if (y < rowCount) {
					for (int x = 0; x < grid[y].length; x++) {
						if (grid[y][x] == '\u0000')
							break;
						tempbuf.append(grid[y][x]);
					}
				}
				MainMenu2.tempXXXSetting.setRecord((MainMenu2.tempXXXIndex - 56)
						+ y, tempbuf.toString());
			}
			MainMenu2.tempXXXSetting.setRecord(MainMenu2.tempXXXIndex - 6, ws);
			MainMenu2.tempXXXSetting.setRecord(MainMenu2.tempXXXIndex - 5, t7);
			MainMenu2.tempXXXSetting.setRecord(MainMenu2.tempXXXIndex - 4, posz
					+ "");
			MainMenu2.tempXXXSetting.setRecord(MainMenu2.tempXXXIndex - 3, posY
					+ "");
			MainMenu2.tempXXXSetting.setRecord(MainMenu2.tempXXXIndex - 2,
					cursorPos + "");
			MainMenu2.tempXXXSetting.setRecord(MainMenu2.tempXXXIndex - 1, lastInsertPos + "");
			MainMenu2.tempXXXSetting.setRecord(MainMenu2.tempXXXIndex, "57");

		}
		MainMenu2.tempXXXSetting.close();
	}

	private void restoreState() {
		if (MainMenu2.tempXXXSetting.open()) {
			String temprs = MainMenu2.tempXXXSetting.read();
			if (temprs != null && temprs != "") {
				MainMenu2.tempXXXIndex = MainMenu2.tempXXXSetting.getLastRecordId();
				int isNotEmpty = Integer.parseInt(temprs);
				if (isNotEmpty > 0) {
					MainMenu2.tempXXXIndex = MainMenu2.tempXXXSetting
							.getLastRecordId();
					if (MainMenu2.tempXXXIndex != -1) {
						String tX = new String();
						for (int y = 0; y < 50; y++) {
							tX = MainMenu2.tempXXXSetting.getRecord((MainMenu2.tempXXXIndex - 56)
									+ y);
							if (tX.equals("") || tX == null) {
								continue;
							}
							for (int x1 = 0; x1 < tX.length(); x1++) {
								grid[y][x1] = tX.charAt(x1);
								System.out.print(grid[y][x1] + ",");
							}
						}
						ws = MainMenu2.tempXXXSetting.getRecord(MainMenu2.tempXXXIndex - 6);
						t7 = MainMenu2.tempXXXSetting.getRecord(MainMenu2.tempXXXIndex - 5);
						posz = Integer.parseInt(MainMenu2.tempXXXSetting
								.getRecord(MainMenu2.tempXXXIndex - 4));
						posY = Integer.parseInt(MainMenu2.tempXXXSetting
								.getRecord(MainMenu2.tempXXXIndex - 3));
						cursorPos = Integer.parseInt(MainMenu2.tempXXXSetting
								.getRecord(MainMenu2.tempXXXIndex - 2));
						lastInsertPos = Integer.parseInt(MainMenu2.tempXXXSetting
								.getRecord(MainMenu2.tempXXXIndex - 1));
						// The cursor's line length is not saved: count it, as the arrow keys do.
						textLength = posz == 0 ? 0 : new String(grid[posz - 1]).indexOf('\u0000');
					}
				}

			} else {
				// Create the 50 grid rows followed by the saved header and cursor values
				MainMenu2.tempXXXIndex = MainMenu2.tempXXXSetting.addRecord("1");
				MainMenu2.tempXXXIndex = MainMenu2.tempXXXSetting.addRecord("2");
				MainMenu2.tempXXXIndex = MainMenu2.tempXXXSetting.addRecord("3");
				MainMenu2.tempXXXIndex = MainMenu2.tempXXXSetting.addRecord("4");
				MainMenu2.tempXXXIndex = MainMenu2.tempXXXSetting.addRecord("5");
				MainMenu2.tempXXXIndex = MainMenu2.tempXXXSetting.addRecord("6");
				MainMenu2.tempXXXIndex = MainMenu2.tempXXXSetting.addRecord("7");
				MainMenu2.tempXXXIndex = MainMenu2.tempXXXSetting.addRecord("8");
				MainMenu2.tempXXXIndex = MainMenu2.tempXXXSetting.addRecord("9");
				MainMenu2.tempXXXIndex = MainMenu2.tempXXXSetting
						.addRecord("10");
				MainMenu2.tempXXXIndex = MainMenu2.tempXXXSetting
						.addRecord("11");
				MainMenu2.tempXXXIndex = MainMenu2.tempXXXSetting
						.addRecord("12");
				MainMenu2.tempXXXIndex = MainMenu2.tempXXXSetting
						.addRecord("13");
				MainMenu2.tempXXXIndex = MainMenu2.tempXXXSetting
						.addRecord("14");
				MainMenu2.tempXXXIndex = MainMenu2.tempXXXSetting
						.addRecord("15");
				MainMenu2.tempXXXIndex = MainMenu2.tempXXXSetting
						.addRecord("16");
				MainMenu2.tempXXXIndex = MainMenu2.tempXXXSetting
						.addRecord("17");
				MainMenu2.tempXXXIndex = MainMenu2.tempXXXSetting
						.addRecord("18");
				MainMenu2.tempXXXIndex = MainMenu2.tempXXXSetting
						.addRecord("19");
				MainMenu2.tempXXXIndex = MainMenu2.tempXXXSetting
						.addRecord("20");
				MainMenu2.tempXXXIndex = MainMenu2.tempXXXSetting
						.addRecord("21");
				MainMenu2.tempXXXIndex = MainMenu2.tempXXXSetting
						.addRecord("22");
				MainMenu2.tempXXXIndex = MainMenu2.tempXXXSetting
						.addRecord("23");
				MainMenu2.tempXXXIndex = MainMenu2.tempXXXSetting
						.addRecord("24");
				MainMenu2.tempXXXIndex = MainMenu2.tempXXXSetting
						.addRecord("25");
				MainMenu2.tempXXXIndex = MainMenu2.tempXXXSetting
						.addRecord("26");
				MainMenu2.tempXXXIndex = MainMenu2.tempXXXSetting
						.addRecord("27");
				MainMenu2.tempXXXIndex = MainMenu2.tempXXXSetting
						.addRecord("28");
				MainMenu2.tempXXXIndex = MainMenu2.tempXXXSetting
						.addRecord("29");
				MainMenu2.tempXXXIndex = MainMenu2.tempXXXSetting
						.addRecord("30");
				MainMenu2.tempXXXIndex = MainMenu2.tempXXXSetting
						.addRecord("31");
				MainMenu2.tempXXXIndex = MainMenu2.tempXXXSetting
						.addRecord("32");
				MainMenu2.tempXXXIndex = MainMenu2.tempXXXSetting
						.addRecord("33");
				MainMenu2.tempXXXIndex = MainMenu2.tempXXXSetting
						.addRecord("34");
				MainMenu2.tempXXXIndex = MainMenu2.tempXXXSetting
						.addRecord("35");
				MainMenu2.tempXXXIndex = MainMenu2.tempXXXSetting
						.addRecord("36");
				MainMenu2.tempXXXIndex = MainMenu2.tempXXXSetting
						.addRecord("37");
				MainMenu2.tempXXXIndex = MainMenu2.tempXXXSetting
						.addRecord("38");
				MainMenu2.tempXXXIndex = MainMenu2.tempXXXSetting
						.addRecord("39");
				MainMenu2.tempXXXIndex = MainMenu2.tempXXXSetting
						.addRecord("40");
				MainMenu2.tempXXXIndex = MainMenu2.tempXXXSetting
						.addRecord("41");
				MainMenu2.tempXXXIndex = MainMenu2.tempXXXSetting
						.addRecord("42");
				MainMenu2.tempXXXIndex = MainMenu2.tempXXXSetting
						.addRecord("43");
				MainMenu2.tempXXXIndex = MainMenu2.tempXXXSetting
						.addRecord("44");
				MainMenu2.tempXXXIndex = MainMenu2.tempXXXSetting
						.addRecord("45");
				MainMenu2.tempXXXIndex = MainMenu2.tempXXXSetting
						.addRecord("46");
				MainMenu2.tempXXXIndex = MainMenu2.tempXXXSetting
						.addRecord("47");
				MainMenu2.tempXXXIndex = MainMenu2.tempXXXSetting
						.addRecord("48");
				MainMenu2.tempXXXIndex = MainMenu2.tempXXXSetting
						.addRecord("49");
				MainMenu2.tempXXXIndex = MainMenu2.tempXXXSetting
						.addRecord("50");
				MainMenu2.tempXXXIndex = MainMenu2.tempXXXSetting
						.addRecord("1");
				MainMenu2.tempXXXIndex = MainMenu2.tempXXXSetting.addRecord("");
				MainMenu2.tempXXXIndex = MainMenu2.tempXXXSetting.addRecord("1");
				MainMenu2.tempXXXIndex = MainMenu2.tempXXXSetting.addRecord("0");
				MainMenu2.tempXXXIndex = MainMenu2.tempXXXSetting.addRecord("0");
				MainMenu2.tempXXXIndex = MainMenu2.tempXXXSetting.addRecord("1");
				MainMenu2.tempXXXIndex = MainMenu2.tempXXXSetting.addRecord("-1");
				MainMenu2.tempXXXSetting.read();
				MainMenu2.tempXXXIndex = MainMenu2.tempXXXSetting.getLastRecordId();

			}
		}
		MainMenu2.tempXXXSetting.close();
	}

	static void toggleCaret(OrderScreen theDisplay) {
		theDisplay.caretVisible = !theDisplay.caretVisible;
		theDisplay.repaint();

	}
}
