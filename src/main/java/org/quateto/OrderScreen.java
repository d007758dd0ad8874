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
	private String hintText = "";
	private static int cursorPos = 0;
	private int lastInsertPos = 0;
	private int lastKey = -1;
	private int tickCount = 0;
	private int cycleIndex = 0;
	private static int textLength = 0;
	private boolean blinkState = true;
	private int leftMargin;
	private int rowHeight;
	private int windowWidth;
	private int xText;
	private int highlightY;
	private static char[][] keyChars = new char[][] { { '|' }, { '.', '<', '>', '*' }, { ' ' } };
	private static int[] keyCodes = new int[] { Canvas.KEY_POUND, Canvas.KEY_STAR, Canvas.KEY_POUND };
	private Timer timer;
	private boolean caretVisible = true;
	private static int cursorRow = 0;
	private static int scrollTop;
	private int scanLen;
	private static OrderScreen instance;
	private Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
			Font.SIZE_LARGE);
	private Font tipFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_ITALIC,
			Font.SIZE_MEDIUM);
	private int bgColor;
	private int highlightColor;
	private int lineColor;
	private int textColor;
	private int titleColor;
	private int inputColor;
	private static Command goCommand = new Command("1. Go", Command.ITEM, 0); 
	private static Command receiptCommand = new Command("2. Last Receipt",
			Command.ITEM, 1);
	private static Command resetCommand = new Command("3. [Reset]", Command.ITEM, 2); 
	private static Command insertRowCommand = new Command("4. Insert/Row",
			Command.ITEM, 3);
	private static Command fontOnCommand = new Command("5. Font Bold:ON",
			Command.ITEM, 4);
	private static Command fontOffCommand = new Command("5. Font Bold:OFF",
			Command.ITEM, 4);
	private static Command backCommand = new Command("6. Back", Command.ITEM, 5);
	private static Command deleteCommand = new Command("<<=", Command.EXIT, 1);
	private static String periodCount = "";
	private static int screenRows;//屏幕行数
	private static int freeLines;
	private static int lineHeight;
	private Thread worker;
	private String selectedOrders = "";
	private static int lineNo;
	private static String[][] packTable = new String[11][5];
	private String presetSource = "";
	private int charWidth;
	private int rowNo = 0;
	private int joinedRows = 0;
	private int isJoin = 0;
	private String tipText = "";
	private String presetKey5 = "";
	private String presetKey6 = "";
	private String presetKey7 = "";
	private String presetKey8 = "";
	private String presetKey9 = "";
	private String presetKey0 = "";
	private String presetText;
	private static String mobileNumber = "";
	private String numberEntry = "";
	private String message = "";
	private String rowText = "";
	private String paddedLine = "";
	private static boolean valid = false;
	private String lastAmounts = "";
	private String presetAmounts = "";
	private String joinedAmounts = "";
	private String prevRowText = "";
	private int errLine = 0;
	private String positionHead = "";
	private String positionTail = "";
	private String positionRule = "";

	private boolean is505 = LoginTask.orderType.equals("505");
	private int orderCount = LoginTask.orderList.size();
	private StringBuffer rowBuffer;

	// Constructor...
	public OrderScreen() {
		if (LoginTask.a1Status.equals("YES"))
			enabledA1 = true;
		else
			enabledA1 = false;
		if (is505 && LoginTask.orderType2.length() > 4) {
			positionRule = LoginTask.orderType2;
			positionHead = positionRule.substring(0, 4);
			positionTail = positionRule.substring(4);
		} else {
			positionTail = LoginTask.orderType2;
		}
		presetText = MainMenu2.mptsText;
		presetKey5 = presetText.substring(0, presetText.indexOf('1'));
		presetKey6 = presetText.substring(presetText.indexOf('1') + 1, presetText.indexOf('2'));
		presetKey7 = presetText.substring(presetText.indexOf('2') + 1, presetText.indexOf('3'));
		presetKey8 = presetText.substring(presetText.indexOf('3') + 1, presetText.indexOf('4'));
		presetKey9 = presetText.substring(presetText.indexOf('4') + 1, presetText.indexOf('5'));
		presetKey0 = presetText.substring(presetText.indexOf('5') + 1, presetText.indexOf('6'));
		if (MainMenu2.zcValue.equals("1")) {

			if (MainMenu2.freeLineValue.equals("9")
					|| MainMenu2.freeLineValue.equals("8")) {
				freeLines = Integer.parseInt(MainMenu2.freeLineValue);
				screenRows = freeLines - 1;
				if (freeLines == 9)
					lineHeight = 23;
				else {
					lineHeight = 26;
				}
			} else {
				freeLines = 9;
				screenRows = 8;
				lineHeight = 23;
			}

		} else if (MainMenu2.zcValue.equals("2")) {
			if (MainMenu2.freeLineValue.equals("6")
					|| MainMenu2.freeLineValue.equals("5")) {
				freeLines = Integer.parseInt(MainMenu2.freeLineValue);
				screenRows = freeLines - 1;
				if (freeLines == 6)
					lineHeight = 16;
				else {
					lineHeight = 19;
				}
			} else {
				freeLines = 6;
				screenRows = 5;
				lineHeight = 16;
			}
		} else {
			if (MainMenu2.freeLineValue.equals("7")
					|| MainMenu2.freeLineValue.equals("6")) {
				freeLines = Integer.parseInt(MainMenu2.freeLineValue);
				screenRows = freeLines - 1;
				if (freeLines == 7)
					lineHeight = 20;
				else {
					lineHeight = 23;
				}
			} else {
				freeLines = 7;
				screenRows = 6;
				lineHeight = 20;
			}
		}
		// Split the comma separated preset amounts into the table
		presetSource = LoginTask.ppSet + ",";
		for (int row = 1; row < 11; row++) {
			for (int col = 1; col < 5; col++) {
				packTable[row][col] = presetSource.substring(0, presetSource.indexOf(","));
				presetSource = presetSource.substring(presetSource.indexOf(",") + 1);
			}
		}
		windowWidth = getWidth() - font.stringWidth("888");
		leftMargin = 4;
		// First row starts as a type row
		grid[0][0] = '|';
		scrollTop = 1;
		// Simple timer to flash cursor...
		timer = new Timer();
		timer.schedule(new RefreshTask(this), 500L, 500L);

		addCommand(insertRowCommand);
		addCommand(goCommand);
		addCommand(receiptCommand);
		addCommand(resetCommand);
		addCommand(backCommand);
		addCommand(deleteCommand);
		setCommandListener(this);

		loadState();
		rowBuffer = new StringBuffer();
	}

	protected final void paint(Graphics g) {
		rowHeight = lineHeight;
		xText = leftMargin;
		highlightY = rowHeight + rowHeight * (cursorRow - scrollTop);
		bgColor = 0;// Black
		highlightColor = 0x364660;
		lineColor = 0x469c66;
		textColor = 0xffffff;// White
		titleColor = 0xea5421;// orange
		inputColor = 0x0059ff;// blue
		g.setColor(bgColor);// Set color
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(highlightColor);
		g.fillRect(0, highlightY, getWidth() - font.stringWidth("88"), lineHeight);
		charWidth = 0;
		rowNo = 0;
		joinedRows = 0;
		isJoin = 0;
		tipText = "";
		g.setFont(font);
		g.setColor(lineColor);
		for (int x = 0; x < freeLines + 2; x++)
			g.drawLine(0, lineHeight * x, 320, lineHeight * x);
		g.drawLine(getWidth() - font.stringWidth("88"), lineHeight,
				getWidth() - font.stringWidth("88"), lineHeight * (freeLines + 1));
		if (periodCount.equals("1") || periodCount.equals("") || periodCount == "") {
			selectedOrders = ((String) (LoginTask.orderList.elementAt(0))).substring(0, 10) + ",";
		} else {
			if (Integer.parseInt(periodCount.trim()) > 1
					&& Integer.parseInt(periodCount.trim()) < 9) {
				selectedOrders = "";
				for (int i = 0; i < Integer.parseInt(periodCount); i++) {
					selectedOrders = selectedOrders + ((String) (LoginTask.orderList.elementAt(i)))
							.substring(0, 10) + ",";
				}
			} else if (periodCount.equals("9")) {
				periodCount = "NINE";
				selectedOrders = "";
			} else {
				periodCount = "";
				selectedOrders = "";
			}
		}

		g.setColor(titleColor);
		g.drawString(periodCount + " " + "D", leftMargin, lineHeight, Graphics.BOTTOM
				| Graphics.LEFT);
		int xTitle = leftMargin + font.stringWidth("8 D ");
		if (numberEntry != "") {
			g.setColor(inputColor);
			g.fillRect(xTitle, 0, getWidth() - xTitle, lineHeight);
		}
		g.setColor(titleColor);
		g.drawString("S:" + mobileNumber, xTitle, lineHeight, Graphics.BOTTOM
				| Graphics.LEFT);

		// Draw the contents of the virtual screen...
		g.setColor(textColor);
		for (int y = scrollTop - 1; y < scrollTop + freeLines; y++) {
			if (y < rowCount) {
				xText = leftMargin;
				rowNo = y + 1;
				isJoin = 0;
				if (grid[y][0] == '_') {
					joinedRows++;
					isJoin++;
				}
				lineNo = 0;
				lineNo = rowNo - joinedRows;
				if (isJoin == 0 && !(y == scrollTop + freeLines - 1)) {
					g.drawString(lineNo + "", getWidth()
							- font.stringWidth("88"), lineHeight
							+ lineHeight * (y - scrollTop + 2), Graphics.BOTTOM
							| Graphics.LEFT);
				}
				int x = 0;
				for (; x < grid[y].length; x++) {
					if (grid[y][x] == '\u0000')
						break;
					charWidth = font.stringWidth("" + grid[y][x]);
					g.drawString("" + grid[y][x], xText, 2 * lineHeight
							+ lineHeight * (y - scrollTop + 1), Graphics.BOTTOM | Graphics.LEFT);
					if (("" + grid[y][x]).equals("|")) { // 把 | 变成别的颜色
						g.setColor(0x55e5);
						g.drawString("" + grid[y][x], xText, 2 * lineHeight
								+ lineHeight * (y - scrollTop + 1), Graphics.BOTTOM | Graphics.LEFT);
						g.setColor(textColor);
					}
					if (("" + grid[y][x]).equals(".")) {
						g.setColor(titleColor);
						g.drawString("" + grid[y][x], xText, 2 * lineHeight
								+ lineHeight * (y - scrollTop + 1), Graphics.BOTTOM | Graphics.LEFT);
						g.setColor(textColor);
					} else if (("" + grid[y][x]).equals("_")) {
						g.setColor(0xFFFF22);
						g.drawString("" + grid[y][x], xText, 2 * lineHeight
								+ lineHeight * (y - scrollTop + 1), Graphics.BOTTOM | Graphics.LEFT);
						g.setColor(textColor);
					}
					xText += charWidth + 1;
				}
			}
		}
		g.setColor(lineColor);
		tipText = buildTip().substring(0, buildTip().indexOf('#'));
		int tipX = Integer.parseInt(buildTip().substring(buildTip().indexOf('#') + 1));
		g.setFont(tipFont);

		g.drawString(tipText, tipX + 4, 2 * lineHeight + lineHeight * (cursorRow - scrollTop),
				Graphics.BOTTOM | Graphics.LEFT);
		g.setFont(font);

		if (blinkState == true && numberEntry == "")
			drawCaret(g);

		if (MainMenu2.zcValue.equals("1")) {
			if (freeLines == 8) {
				removeCommand(fontOffCommand);
				addCommand(fontOnCommand);
			} else {
				removeCommand(fontOnCommand);
				addCommand(fontOffCommand);
			}
		} else if (MainMenu2.zcValue.equals("2")) {
			if (freeLines == 5) {
				removeCommand(fontOffCommand);
				addCommand(fontOnCommand);
			} else {
				removeCommand(fontOnCommand);
				addCommand(fontOffCommand);
			}
		} else {
			if (freeLines == 6) {
				removeCommand(fontOffCommand);
				addCommand(fontOnCommand);

			} else {
				removeCommand(fontOnCommand);
				addCommand(fontOffCommand);
			}
		}
		setCommandListener(this);
	}

	// Called to "draw" the caret...!
	private void drawCaret(Graphics g) {
		int xCaret = leftMargin;

		g.setColor(titleColor);
		// Locate caret row...
		if (cursorRow == 0){
			if(periodCount == ""){
				xCaret = leftMargin;
			}else{
				xCaret = leftMargin + font.stringWidth(periodCount + "") + 1;
			}
		}
		else {
			int t = 0;
			for (; t < cursorPos; t++) {
				xCaret = xCaret + font.stringWidth(grid[cursorRow - 1][t] + "")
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
		g.drawChar('|', xCaret, lineHeight + highlightY, Graphics.BOTTOM
				| Graphics.LEFT);

	}

	// Insert given character, or overwrite the last inserted one...
	private void insertChar(char chr, boolean advance) {
		if (advance == true) {
			int width = 0;
			int t = 0;
			for (; t < grid[cursorRow - 1].length; t++) {
				if (grid[cursorRow - 1][t] == '\u0000')
					break;
				width = width + font.stringWidth(grid[cursorRow - 1][t] + "")
						+ 1;
			}
			if (leftMargin + width < windowWidth) {
				// Move characters after cursor down...
				System.arraycopy(grid[cursorRow - 1], cursorPos,
						grid[cursorRow - 1], cursorPos + 1, textLength - cursorPos);
				grid[cursorRow - 1][cursorPos] = chr;
				lastInsertPos = cursorPos;
				cursorPos++;
				textLength++;
			}

		} else {
			grid[cursorRow - 1][lastInsertPos] = chr;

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
		if (instance == null)
			instance = new OrderScreen();

		return instance;
	}

	public final void show() {
		Walix midlet = Walix.getInstance();
		Display.getDisplay(midlet).setCurrent(this);

	}

	public static void clearGrid(){
		cursorRow=0;
		periodCount="";
		mobileNumber="";
		for (int y = 0; y < rowCount; y++) {
			for (int x = 0; x < 35; x++) {
				grid[y][x] = 0;
			}
		}
		grid[0][0] = '|';
	}
	
	// CommandListener...
	public final void commandAction(Command c, Displayable d) {
		if (c == goCommand) {
			message = "";
			rowText = "";
			paddedLine = "";
			valid = true;
			lastAmounts = "";
			presetAmounts = "";
			joinedAmounts = "";
			prevRowText = "";
			errLine = 0;
			int joins = 0;
			for (int y = 0; y < rowCount; y++) {
				if (grid[y][0] == '_') {
					joins--;
				}
				errLine = y + 1 + joins;
				prevRowText = "";
				rowText = "";

				if (grid[y][0] == '\u0000'){
					if(y+1 < rowCount && grid[y + 1][0] != '\u0000'){
						Alert alert = new Alert("错误!", errLine
								+ "行数据不能为空,请删除该行", null, AlertType.ERROR);
						alert.setTimeout(Alert.FOREVER);// 不会自动消失
						Walix midlet = Walix.getInstance();
						Display.getDisplay(midlet).setCurrent(alert);
						valid = false;
					}
					 break;
				}
				if (grid[y][0] == '|') {
					if ((y > 0 && grid[y - 1][0] == '|')
							|| grid[y][1] == '\u0000') {
						Alert alert = new Alert("错误!", errLine
								+ "行 数据有误!", null, AlertType.ERROR);
						alert.setTimeout(Alert.FOREVER);// 不会自动消失
						Walix midlet = Walix.getInstance();
						Display.getDisplay(midlet).setCurrent(alert);
						valid = false;
						break;
					}

					int x = 1;
					for (; x < 35; x++) {
						if (grid[y][x] == '\u0000')
							break;
						rowText = rowText + grid[y][x] + "";
						if (grid[y][x] != 'M' && grid[y][x] != 'P'
								&& grid[y][x] != 'T' && grid[y][x] != 'S') {
							valid = false;
							break;
						}
					}
					if (valid == false) {
						errLine = y + 1;
						Alert alert = new Alert("错误!", errLine 
								+ "行 " + rowText + " 有误!", null,
								AlertType.ERROR);
						alert.setTimeout(Alert.FOREVER);// 不会自动消失
						Walix midlet = Walix.getInstance();
						Display.getDisplay(midlet).setCurrent(alert);
						break;
					}
				} else {
					rowText = "";
					for (int x = 0; x < 35; x++) {
						if (grid[y][x] == '\u0000')
							break;
						rowText = rowText + grid[y][x] + "";
					}
					if (rowText.indexOf('M') > -1 || rowText.indexOf('P') > -1
							|| rowText.indexOf('T') > -1 || rowText.indexOf('S') > -1) {
						valid = false;
						Alert alert = new Alert("错误!", errLine
								+ "行错误!", null, AlertType.ERROR);
						alert.setTimeout(Alert.FOREVER);// 不会自动消失
						Walix midlet = Walix.getInstance();
						Display.getDisplay(midlet).setCurrent(alert);
						break;
					}
					if (rowText.indexOf('|') > 0
							&& !rowText.substring(rowText.indexOf('|') + 1).equals("")) {
						lastAmounts = "";
						presetAmounts = "";
					}
					if (y + 1 < rowCount && grid[y + 1][0] == '_') {
						if (rowText.charAt(rowText.length() - 1) != '#')
							paddedLine = rowText + "#0#0#";
						else
							paddedLine = rowText + "0#0#";
					} else {
						if (rowText.charAt(rowText.length() - 1) != '#'
								&& rowText.charAt(rowText.length() - 1) != '|')
							rowText = rowText + "#";
						paddedLine = rowText + "0#0#";
					}

					String betNum = "0";
					String amount = "0";
					if (paddedLine.charAt(0) != '_') {
						if (paddedLine.indexOf('|') <= -1) {
							valid = false;
							Alert alert = new Alert("错误!", errLine
									+ "行 " + betNum + "后没有'|'符号 ", null,
									AlertType.ERROR);
							alert.setTimeout(Alert.FOREVER);// 不会自动消失
							Walix midlet = Walix.getInstance();
							Display.getDisplay(midlet).setCurrent(alert);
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
								Alert alert = new Alert("错误!", errLine 
										+ "行 BetNum:" + betNum + "有误！", null,
										AlertType.ERROR);
								alert.setTimeout(Alert.FOREVER);// 不会自动消失
								Walix midlet = Walix.getInstance();
								Display.getDisplay(midlet).setCurrent(alert);
								break;
							}

							String limited = "";
							for (int i = 0; i < LoginTask.limitList.size(); i++) {
								if (betNum.equals(LoginTask.limitList.elementAt(i))) {
									valid = false;
									limited = "Y";
									break;
								}
							}
							if (limited == "Y" && valid == false) {
								Alert alert = new Alert("错误!", errLine
										+ "行BetNum:  " + betNum
										+ "是红字，不能买！", null,
										AlertType.ERROR);
								alert.setTimeout(Alert.FOREVER);// 不会自动消失
								Walix midlet = Walix.getInstance();
								Display.getDisplay(midlet).setCurrent(alert);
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
								Alert alert = new Alert("错误!", errLine
										 + "行 对字:" + betNum + "有误！", null,
										AlertType.ERROR);
								alert.setTimeout(Alert.FOREVER);// 不会自动消失
								Walix midlet = Walix.getInstance();
								Display.getDisplay(midlet).setCurrent(alert);
								break;
							}
						}
					}
					if (rowText.indexOf('_') > 0) {
						valid = false;
						Alert alert = new Alert("错误!", errLine
								+ "行 连接符'_'位置有误,'_'应在第一位!", null,
								AlertType.ERROR);
						alert.setTimeout(Alert.FOREVER);// 不会自动消失
						Walix midlet = Walix.getInstance();
						Display.getDisplay(midlet).setCurrent(alert);
						break;
					}
					prevRowText = "";
					if (y > 0) {
						for (int x = 0; x < 35; x++) {
							if (grid[y - 1][x] == '\u0000')
								break;
							prevRowText = prevRowText + grid[y - 1][x] + "";
						}
					}

					if (y > 1 && rowText.charAt(0) == '_') {
						if (prevRowText.charAt(0) == '|') {
							valid = false;
							Alert alert = new Alert("错误!", errLine
									+ "行有误!上一行是:" + prevRowText + "此处不能有'_'符号",
									null, AlertType.ERROR);
							alert.setTimeout(Alert.FOREVER);// 不会自动消失
							Walix midlet = Walix.getInstance();
							Display.getDisplay(midlet).setCurrent(alert);
							break;
						}
						joinedAmounts = prevRowText + rowText.substring(1);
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
						rowText = betNum + "|" + packTable[num][1] + "#" + packTable[num][2]
								+ "#" + packTable[num][3] + "#" + packTable[num][4]
								+ "#";
						presetAmounts = packTable[num][1] + "#" + packTable[num][2] + "#"
								+ packTable[num][3] + "#" + packTable[num][4] + "#";
					} else if (y > 0 && rowText.indexOf('|') > 0
							&& rowText.indexOf('_') == -1
							&& rowText.substring(rowText.indexOf('|') + 1)
									.equals("")) {
						if (prevRowText.charAt(0) != '|') {
							if (betNum.indexOf('<') > 0
									|| betNum.indexOf('>') > 0) {
								valid = false;
							} else if (prevRowText.indexOf('<') > 0
									|| prevRowText.indexOf('>') > 0) {
								valid = false;
							} else if (prevRowText.charAt(0) == '_') {
								String prev2RowText = "";
								if (y > 1) {
									for (int x = 0; x < 35; x++) {
										if (grid[y - 2][x] == '\u0000')
											break;
										prev2RowText = prev2RowText
												+ grid[y - 2][x]
												+ "";
									}
								}
								if (prev2RowText.indexOf('<') > 0
										|| prev2RowText.indexOf('>') > 0) {
									valid = false;
								}
							}
						} else {
							valid = false;
						}

						if (valid == false) {
							Alert alert = new Alert("错误!", errLine
									+ "行 有误!", null,
									AlertType.ERROR);
							alert.setTimeout(Alert.FOREVER);// 不会自动消失
							Walix midlet = Walix.getInstance();
							Display.getDisplay(midlet).setCurrent(alert);
							break;
						}

						if (grid[y - 1][0] == '_') {
							rowText += joinedAmounts;
						} else {
							if (prevRowText.charAt(prevRowText.length() - 1) != '#'
									&& prevRowText.charAt(prevRowText.length() - 1) != '|') {
								prevRowText = prevRowText + "#";
							}
							if (prevRowText.indexOf('|') > -1) {
								if (prevRowText.substring(
										prevRowText.indexOf('|') + 1)
										.equals("")) {
									if (presetAmounts != "")
										rowText += presetAmounts;
									else
										rowText += lastAmounts;
								} else {
									if (prevRowText.substring(
											prevRowText.indexOf('|') + 1)
											.indexOf("..") == 1) {
										rowText += presetAmounts;
									} else {
										lastAmounts = prevRowText.substring(prevRowText
												.indexOf('|') + 1);
										rowText = rowText + lastAmounts;
									}
								}
							}
						}
						paddedLine = rowText + "0#0#0#0#0#0#0#";
						String amount0 = "0";
						String rest = "";
						if (paddedLine.indexOf('|') > 0) {
							boolean is4D = false;
							if ((betNum.length() == 4
									&& betNum.indexOf('B') == -1
									&& betNum.indexOf('*') == -1 && betNum
										.indexOf('I') == -1)
									|| (betNum.length() == 5 && (betNum
											.indexOf('B') == 0
											|| betNum.indexOf('*') == 0 || betNum
											.indexOf('I') == 0))) {
								is4D = true;
							}
							if (paddedLine.indexOf("|#") > 0) {
								rest = paddedLine
										.substring(paddedLine.indexOf('|') + 2);
								if (is4D == true && is505) {
									amount0 = "#" + rest.substring(0, rest.indexOf('#'));
								} else {
									amount0 = rest.substring(0, rest.indexOf('#'));
								}
							} else {
								rest = paddedLine.substring(paddedLine.indexOf('|') + 1);
								amount0 = rest.substring(0, rest.indexOf('#'));
							}
						}
						
						System.out.println("Ordsp1:" + amount0);
						rest = rest.substring(rest.indexOf('#') + 1);
						String amount1 = rest.substring(0, rest.indexOf('#'));
						System.out.println("_Ordsp2:" + amount1);
						rest = rest.substring(rest.indexOf('#') + 1);
						String amount2 = rest.substring(0, rest.indexOf('#'));
						System.out.println("_Ordsp3:" + amount2);
						rest = rest.substring(rest.indexOf('#') + 1);
						String amount3 = rest.substring(0, rest.indexOf('#'));
						System.out.println("_Ordsp4:" + amount3);
						if (is505) {
							if (betNum.length() == 5) {
								if (amount0.indexOf('#') == 0) {
									rowText = betNum + "|" + amount0 + "#";
								} else {
									rowText = betNum + "|" + amount0 + "#" + amount1
											+ "#" + amount2 + "#" + amount3
											+ "#";
								}
							} else if (betNum.length() == 4
									&& betNum.indexOf('B') == -1
									&& betNum.indexOf('I') == -1
									&& betNum.indexOf('*') == -1) {
								if (amount0.indexOf('#') == 0) {
									rowText = betNum + "|" + amount0 + "#";
								} else {
									rowText = betNum + "|" + amount0 + "#" + amount1
											+ "#" + amount2 + "#" + amount3
											+ "#";
								}
							} else {
								rowText = betNum + "|" + amount0 + "#" + amount1
										+ "#";
							}

						} else {
							if (betNum.length() == 5) {
								if (enabledA1) {
									rowText = betNum + "|" + amount0 + "#" + amount1
											+ "#" + amount2 + "#";
								} else {
									rowText = betNum + "|" + amount0 + "#" + amount1
											+ "#";
								}
							} else if (betNum.length() == 4) {
								if (betNum.indexOf('B') == 0
										|| betNum.indexOf('*') == 0)
								{
									rowText = betNum + "|" + amount0 + "#" + amount1
											+ "#";
								} else if (betNum.indexOf('*') <= 0) {
									if (enabledA1) {
										rowText = betNum + "|" + amount0 + "#"
												+ amount1 + "#" + amount2
												+ "#";

									} else {
										rowText = betNum + "|" + amount0 + "#"
												+ amount1 + "#";
									}
								} else {
									valid = false;
								}
							} else if ((betNum.length() == 3 || betNum
									.length() == 2)) {
								if (betNum.indexOf('*') == -1
										&& betNum.indexOf('B') == -1) {
									rowText = betNum + "|" + amount0 + "#" + amount1
											+ "#";
								} else {
									valid = false;
								}
							} else if ((betNum.length() == 1 || betNum
									.length() > 5)) {
								valid = false;
							}
							if (valid == false) {
								Alert alert = new Alert("错误!", errLine
										+ "行 数据有误!", null,
										AlertType.ERROR);
								alert.setTimeout(Alert.FOREVER);// 不会自动消失
								Walix midlet = Walix.getInstance();
								Display.getDisplay(midlet)
										.setCurrent(alert);
								break;
							}
						}

					} else {
						joinedAmounts = "";
						if (validateLine(rowText) == false) {
							valid = false;
							break;
						}
					}
				}
				message = message + rowText + "\n";
				if (is505 && enabledA1) {
					if (message.indexOf("##") > -1) {
						valid = false;
						Alert alert = new Alert("错误!", errLine
								+ "行 有误!", null, AlertType.ERROR);
						alert.setTimeout(Alert.FOREVER);// 不会自动消失
						Walix midlet = Walix.getInstance();
						Display.getDisplay(midlet).setCurrent(alert);
						break;
					}
				} else {
					if (message.indexOf("|#") > -1) {
						valid = false;
						Alert alert = new Alert("错误!", errLine
								+ "行 有误!A1开关已关闭", null, AlertType.ERROR);
						alert.setTimeout(Alert.FOREVER);// 不会自动消失
						Walix midlet = Walix.getInstance();
						Display.getDisplay(midlet).setCurrent(alert);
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
				new ReceiptBuilder(message, selectedOrders, mobileNumber, is505);
				selectedOrders = "";
			}
			return;
		}
		if (c == insertRowCommand) {
			// Insert a line onto the current position!
			if (cursorRow != 0 && cursorRow != 1 && cursorRow != rowCount
					&& grid[cursorRow - 1][0] != '_') {
				int rowSize = 0;
				for (int i = rowCount; i > cursorRow - 1; i--) {
					if (grid[i - 1][0] == '\u0000') {
						rowSize++;
					} else {
						break;
					}
				}
				rowSize = rowCount - rowSize;
				if (cursorRow < rowCount && grid[cursorRow - 1][0] == '\u0000'
						&& grid[cursorRow][0] == '\u0000') {
					// Ok, just do nothing then and return immediately!
				} else if (grid[cursorRow - 1][0] == '\u0000') {
					/* Scroll up the rows... */
					for (int i = cursorRow; i < rowSize; i++) {
						System.arraycopy(grid[i], 0, grid[i - 1], 0,
								grid[i].length);
					}

					// Finally just remove the last row...
					for (int i = 0; i < 35; i++) {
						grid[rowSize - 1][i] = '\u0000';
					}
				} else if (cursorRow < rowCount && grid[rowCount - 1][0] == '\u0000'
						&& grid[cursorRow - 1][0] != '_' && grid[cursorRow - 1][1] != '\u0000') { // 防止超过最后一行不能做插入
					// Scroll down the rows...
					for (int i = rowSize; i > cursorRow - 1; i--) {
						System.arraycopy(grid[i - 1], 0, grid[i], 0,
								grid[i - 1].length);
					}

					// Blank out the current row...
					for (int i = 0; i < 35; i++) {
						grid[cursorRow - 1][i] = '\u0000';
					}
				}
			}
			return;
		}
		if (c == deleteCommand) {
			keyPressed(-8);
		} else if (c == backCommand) {
			MainMenu2 ms = new MainMenu2();
			Walix midlet = Walix.getInstance();
			Display.getDisplay(midlet).setCurrent(ms);
			this.worker = new Thread(ms);
			this.worker.start();
		} else if (c == receiptCommand) {
			ReceiptPageCanvas r = new ReceiptPageCanvas(55, "", "", "Receipt", 1);
			Walix midlet = Walix.getInstance();
			Display.getDisplay(midlet).setCurrent(r);
			this.worker = new Thread(r);
			this.worker.start();
		} else if (c == resetCommand) {
			cursorRow = 0;
			selectedOrders = "";
			periodCount = "";
			mobileNumber = "";
			for (int y = 0; y < rowCount; y++) {
				for (int x = 0; x < 35; x++) {
					grid[y][x] = 0;
				}
			}
			grid[0][0] = '|';
			repaint();
		} else if (c == fontOnCommand) {
			screenRows++;
			freeLines++;
			lineHeight = lineHeight - 3;
			font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
					Font.SIZE_LARGE);
			MainMenu2.freeLineSetting.clear();
			MainMenu2.freeLineSetting.open();
			MainMenu2.freeLineSetting.write(freeLines + "");
			MainMenu2.freeLineSetting.close();
		} else if (c == fontOffCommand) {
			screenRows--;
			freeLines--;
			lineHeight = lineHeight + 3;
			font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
					Font.SIZE_LARGE);
			keyPressed(-1);
			keyPressed(-2);
			MainMenu2.freeLineSetting.clear();
			MainMenu2.freeLineSetting.open();
			MainMenu2.freeLineSetting.write(freeLines + "");
			MainMenu2.freeLineSetting.close();
		}

	}

	private static String replaceAll(String target, String replacement, String text) {
		if (text == null) {
			return null;
		}

		int i = 0;
		StringBuffer buffer = new StringBuffer("");
		while ((i = text.indexOf(target)) != -1) {
			buffer.append(text.substring(0, i) + replacement);
			text = text.substring(i + target.length());
			i = text.indexOf(target);
		}
		buffer.append(text);

		return buffer.toString();
	}

	public final void keyPressed(int k) {
		switch (k) {
		case -8: // Clear key: delete the character before the cursor
			hintText = "";
			if (cursorRow == 0) {
				if (numberEntry == "") {
					periodCount = "";
					break;
				}
				if (mobileNumber.length() > 0) {
					mobileNumber = mobileNumber.substring(0, mobileNumber.length() - 1);
				}
				break;
			}
			if (cursorRow == 1 && cursorPos == 1 && grid[0][0] == '|') {

			} else if (grid[cursorRow - 1][0] == '|' && cursorPos == 1
					&& (grid[cursorRow - 1][1] == 'M' || grid[cursorRow - 1][1] == 'P'
					|| grid[cursorRow - 1][1] == 'T' || grid[cursorRow - 1][1] == 'S')) {

			} else if (cursorPos <= 0 || cursorPos > textLength) {

			} else {
				// Move characters after cursor up one position...
				System.arraycopy(grid[cursorRow - 1], cursorPos, grid[cursorRow - 1],
						cursorPos - 1, textLength - cursorPos);

				// Clear the last character...
				grid[cursorRow - 1][textLength - 1] = 0;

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
			if (cursorRow == 0) {
				numberEntry = "PotNmu";
			} else {
				scanLen = -1;
				// Find end of line...
				for (int i = 0; i < grid[cursorRow - 1].length; i++) {
					scanLen++;
					if (grid[cursorRow - 1][i] == '\u0000')
						break;
				}
				textLength = scanLen; // Count characters on the line...

				if (cursorPos < textLength) {
					cursorPos++; // Move cursor forward 1 position...
					lastKey = -1;
				}
			}

			break;
		case -3: // Left
			numberEntry = "";
			if (cursorPos < 0 || cursorRow <= 0) {

			} else if (cursorRow == 1 && grid[0][0] == '|' && cursorPos == 1) {

			} else {
				if (cursorPos == 0) {
					cursorRow = Math.max(1, cursorRow - 1); // Move up one line...
					scanLen = -1;
					for (int i = 0; i < grid[cursorRow - 1].length; i++) {
						scanLen++;
						if (grid[cursorRow - 1][i] == '\u0000')
							break;
					}
					// Cursor to the end of line...
					cursorPos = scanLen;

					textLength = scanLen; // Count characters on the line...

				} else {
					cursorPos--; // Move cursor back one character
					lastKey = -1;
				}
			}
			break;
		case -2: // Down
			numberEntry = "";
			if (cursorRow <= rowCount) {
				if (cursorRow < 1) {
					if (selectedOrders.equals("")) {
						break;
					}
					cursorRow = Math.min(rowCount, cursorRow + 1);
					scanLen = -1;
					for (int i = 0; i < 35; i++) {
						scanLen++;
						if (grid[cursorRow - 1][i] == '\u0000')
							break;
					}
					cursorPos = scanLen;
					textLength = scanLen;
				} else {
					scanLen = -1;
					String line = "";
					for (int i = 0; i < 35; i++) {
						scanLen++;
						if (grid[cursorRow - 1][i] == '\u0000')
							break;
						line = line + grid[cursorRow - 1][i] + "";
					}
					if (grid[cursorRow - 1][0] == '|' && grid[cursorRow - 1][1] == '\u0000'
							|| cursorRow > 0 && grid[cursorRow - 1][0] == '\u0000'
							|| line.charAt(0) == '_' && line.indexOf('|') > 0
							|| line.indexOf('_') > 0
							|| line.charAt(0) != '_' && line.indexOf('|') == -1) {
						break;
					}
					cursorRow = Math.min(rowCount, cursorRow + 1);
					if (scrollTop + screenRows < cursorRow)
						scrollTop++;
					scanLen = -1;
					for (int i = 0; i < 35; i++) {
						scanLen++;
						if (grid[cursorRow - 1][i] == '\u0000')
							break;
					}
					cursorPos = scanLen;
					textLength = scanLen;
				}
				repaint();
			}
			break;
		case -1: // Up
			if (cursorRow != 0 && (grid[cursorRow - 1][0] != '|' || grid[cursorRow - 1][1] != '\u0000')) {
				String line = "";
				for (int i = 0; i < 35; i++) {
					if (grid[cursorRow - 1][i] == '\u0000')
						break;
					line = line + grid[cursorRow - 1][i] + "";
				}
				if (cursorRow > 1 && line.substring(line.indexOf('|') + 1).equals("")
						&& grid[cursorRow - 2][0] == '|') {
					break;
				}
				cursorRow = Math.max(0, cursorRow - 1);
				if (cursorRow > 0) {
					scanLen = -1;
					for (int i = 0; i < grid[cursorRow - 1].length; i++) {
						scanLen++;
						if (grid[cursorRow - 1][i] == '\u0000')
							break;
					}
					if (grid[cursorRow - 1][0] == '|')
						cursorPos = 1;
					else
						cursorPos = 0;
					textLength = scanLen;
					if (scrollTop > cursorRow)
						scrollTop--;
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
			if (cursorRow == 0) {
				int drawKey = '0';
				int keyChar = ' ';
				if (k == Canvas.KEY_NUM0)
					keyChar = '0';
				else if (k == Canvas.KEY_NUM1) {
					if (orderCount >= 1)
						drawKey = '1';
					keyChar = '1';
				} else if (k == Canvas.KEY_NUM2) {
					if (orderCount >= 2)
						drawKey = '2';
					keyChar = '2';
				} else if (k == Canvas.KEY_NUM3) {
					if (orderCount >= 3)
						drawKey = '3';
					keyChar = '3';
				} else if (k == Canvas.KEY_NUM4) {
					if (orderCount >= 4)
						drawKey = '4';
					keyChar = '4';
				} else if (k == Canvas.KEY_NUM5) {
					if (orderCount >= 5)
						drawKey = '5';
					keyChar = '5';
				} else if (k == Canvas.KEY_NUM6) {
					if (orderCount >= 6)
						drawKey = '6';
					keyChar = '6';
				} else if (k == Canvas.KEY_NUM7) {
					if (orderCount >= 7)
						drawKey = '7';
					keyChar = '7';
				} else if (k == Canvas.KEY_NUM8) {
					if (orderCount >= 8)
						drawKey = '8';
					keyChar = '8';
				} else if (k == Canvas.KEY_NUM9) {
					keyChar = '9';
				}
				if (numberEntry != "") {
					mobileNumber = mobileNumber + (char) keyChar;
				} else {
					periodCount = (char) drawKey + "";
				}
				break;
			}
			String betPart = "";
			for (int i = 0; i < 35; i++) {
				if (grid[cursorRow - 1][i] == '\u0000')
					break;
				betPart = betPart + grid[cursorRow - 1][i];
			}

			int amountStart = betPart.indexOf('|') + 1;

			if (betPart.indexOf('|') > 1) {
				betPart = betPart.substring(0, amountStart - 1);// 将|后面的数据去除
			}

			if (k >= Canvas.KEY_NUM0 && k <= Canvas.KEY_NUM9) {
				hintText = "";
				int keyChar = 0;
				String fullLine = "";
				for (int i = 0; i < grid[cursorRow - 1].length; i++) {
					if (grid[cursorRow - 1][i] == '\u0000')
						break;
					fullLine = fullLine + grid[cursorRow - 1][i];
				}
				if (k == Canvas.KEY_NUM1) {
					if (grid[cursorRow - 1][0] == '|') {
						if (fullLine.indexOf('M') != -1)
							break;
						else
							keyChar = 'M';
					} else if (betPart != ""
							&& betPart.charAt(0) == '_') {
						keyChar = '1';
					} else if (cursorPos >= amountStart && amountStart != 0) {
						keyChar = '1';
					} else {
						if (betPart.indexOf('*') != -1
								|| betPart.indexOf('B') != -1
								|| betPart.indexOf('I') != -1
								|| betPart.indexOf('>') != -1
								|| betPart.indexOf('<') != -1) {
							if (betPart.length() < 5)
								keyChar = '1';

						} else {
							if (betPart.length() < 4)
								keyChar = '1';

						}
					}
				} else if (k == Canvas.KEY_NUM2) {
					if (grid[cursorRow - 1][0] == '|') {
						if (fullLine.indexOf('P') != -1)
							break;
						else
							keyChar = 'P';
					} else if (betPart != ""
							&& betPart.charAt(0) == '_') {
						keyChar = '2';
					} else if (cursorPos >= amountStart && amountStart != 0) {
						keyChar = '2';
					} else {
						if (betPart.indexOf('*') != -1
								|| betPart.indexOf('B') != -1
								|| betPart.indexOf('I') != -1
								|| betPart.indexOf('>') != -1
								|| betPart.indexOf('<') != -1) {
							if (betPart.length() < 5)
								keyChar = '2';

						} else {
							if (betPart.length() < 4)
								keyChar = '2';

						}
					}
				} else if (k == Canvas.KEY_NUM3) {
					if (grid[cursorRow - 1][0] == '|') {
						if (fullLine.indexOf('T') != -1)
							break;
						else
							keyChar = 'T';
					} else if (betPart != ""
							&& betPart.charAt(0) == '_') {
						keyChar = '3';
					} else if (cursorPos >= amountStart && amountStart != 0) {
						keyChar = '3';
					} else {
						if (betPart.indexOf('*') != -1
								|| betPart.indexOf('B') != -1
								|| betPart.indexOf('I') != -1
								|| betPart.indexOf('>') != -1
								|| betPart.indexOf('<') != -1) {
							if (betPart.length() < 5)
								keyChar = '3';
						} else {
							if (betPart.length() < 4)
								keyChar = '3';
						}
					}
				} else if (k == Canvas.KEY_NUM4) {
					if (grid[cursorRow - 1][0] == '|') {
						if (fullLine.indexOf('S') != -1)
							break;
						else
							keyChar = 'S';
					} else if (betPart != ""
							&& betPart.charAt(0) == '_') {
						keyChar = '4';
					} else if (cursorPos >= amountStart && amountStart != 0) {
						keyChar = '4';
					} else {
						if (betPart.indexOf('*') != -1
								|| betPart.indexOf('B') != -1
								|| betPart.indexOf('I') != -1
								|| betPart.indexOf('>') != -1
								|| betPart.indexOf('<') != -1) {
							if (betPart.length() < 5)
								keyChar = '4';
						} else {
							if (betPart.length() < 4)
								keyChar = '4';
						}
					}
				} else if (k == Canvas.KEY_NUM5) {
					if (grid[cursorRow - 1][0] == '|') {
						// Replace the type row with the preset text
						if (presetKey5.length() > 0) {
							for (int i = 1; i < 35; i++) {
								grid[cursorRow - 1][i] = 0;
							}
							textLength = cursorPos = 1;
							for (int i = 0; i < presetKey5.length(); i++) {
								insertChar(presetKey5.charAt(i), true);
							}
							break;
						}
					} else {
						if (betPart != ""
								&& betPart.charAt(0) == '_') {
							keyChar = '5';
						} else if (cursorPos >= amountStart && amountStart != 0) {
							keyChar = '5';
						} else {
							if (betPart.indexOf('*') != -1
									|| betPart.indexOf('B') != -1
									|| betPart.indexOf('I') != -1
									|| betPart.indexOf('>') != -1
									|| betPart.indexOf('<') != -1) {
								if (betPart.length() < 5)
									keyChar = '5';
							} else {
								if (betPart.length() < 4)
									keyChar = '5';
							}
						}
					}
				} else if (k == Canvas.KEY_NUM6) {
					if (grid[cursorRow - 1][0] == '|') {
						if (presetKey6.length() > 0) {
							for (int i = 1; i < 35; i++) {
								grid[cursorRow - 1][i] = 0;
							}
							textLength = cursorPos = 1;
							for (int i = 0; i < presetKey6.length(); i++) {
								insertChar(presetKey6.charAt(i), true);
							}
							break;
						}
					} else {
						if (betPart != ""
								&& betPart.charAt(0) == '_') {
							keyChar = '6';
						} else if (cursorPos >= amountStart && amountStart != 0) {
							keyChar = '6';
						} else {
							if (betPart.indexOf('*') != -1
									|| betPart.indexOf('B') != -1
									|| betPart.indexOf('I') != -1
									|| betPart.indexOf('>') != -1
									|| betPart.indexOf('<') != -1) {
								if (betPart.length() < 5)
									keyChar = '6';

							} else {
								if (betPart.length() < 4)
									keyChar = '6';

							}
						}
					}
				} else if (k == Canvas.KEY_NUM7) {
					if (grid[cursorRow - 1][0] == '|') {
						if (presetKey7.length() > 0) {
							for (int i = 1; i < 35; i++) {
								grid[cursorRow - 1][i] = 0;
							}
							textLength = cursorPos = 1;
							for (int i = 0; i < presetKey7.length(); i++) {
								insertChar(presetKey7.charAt(i), true);
							}
							break;
						}
					} else {
						if (betPart != ""
								&& betPart.charAt(0) == '_') {
							keyChar = '7';
						} else if (cursorPos >= amountStart && amountStart != 0) {
							keyChar = '7';
						} else {
							if (betPart.indexOf('*') != -1
									|| betPart.indexOf('B') != -1
									|| betPart.indexOf('I') != -1
									|| betPart.indexOf('>') != -1
									|| betPart.indexOf('<') != -1) {
								if (betPart.length() < 5)
									keyChar = '7';

							} else {
								if (betPart.length() < 4)
									keyChar = '7';

							}
						}
					}
				} else if (k == Canvas.KEY_NUM8) {
					if (grid[cursorRow - 1][0] == '|') {
						if (presetKey8.length() > 0) {
							for (int i = 1; i < 35; i++) {
								grid[cursorRow - 1][i] = 0;
							}
							textLength = cursorPos = 1;
							for (int i = 0; i < presetKey8.length(); i++) {
								insertChar(presetKey8.charAt(i), true);
							}
							break;
						}
					} else {
						if (betPart != ""
								&& betPart.charAt(0) == '_') {
							keyChar = '8';
						} else if (cursorPos >= amountStart && amountStart != 0) {
							keyChar = '8';
						} else {
							if (betPart.indexOf('*') != -1
									|| betPart.indexOf('B') != -1
									|| betPart.indexOf('I') != -1
									|| betPart.indexOf('>') != -1
									|| betPart.indexOf('<') != -1) {
								if (betPart.length() < 5)
									keyChar = '8';

							} else {
								if (betPart.length() < 4)
									keyChar = '8';
							}
						}
					}
				} else if (k == Canvas.KEY_NUM9) {
					if (grid[cursorRow - 1][0] == '|') {
						if (presetKey9.length() > 0) {
							for (int i = 1; i < 35; i++) {
								grid[cursorRow - 1][i] = 0;
							}
							textLength = cursorPos = 1;
							for (int i = 0; i < presetKey9.length(); i++) {
								insertChar(presetKey9.charAt(i), true);
							}
							break;
						}
					} else {
						if (betPart != ""
								&& betPart.charAt(0) == '_') {
							keyChar = '9';
						} else if (cursorPos >= amountStart && amountStart != 0) {
							keyChar = '9';
						} else {
							if (betPart.indexOf('*') != -1
									|| betPart.indexOf('B') != -1
									|| betPart.indexOf('I') != -1
									|| betPart.indexOf('>') != -1
									|| betPart.indexOf('<') != -1) {
								if (betPart.length() < 5)
									keyChar = '9';
							} else {
								if (betPart.length() < 4)
									keyChar = '9';
							}
						}
					}
				} else if (k == Canvas.KEY_NUM0) {
					if (grid[cursorRow - 1][0] == '|') {
						if (presetKey0.length() > 0) {
							for (int i = 1; i < 35; i++) {
								grid[cursorRow - 1][i] = 0;
							}
							textLength = cursorPos = 1;
							for (int i = 0; i < presetKey0.length(); i++) {
								insertChar(presetKey0.charAt(i), true);
							}
							break;
						}
					} else {
						if (betPart != ""
								&& betPart.charAt(0) == '_') {
							keyChar = '0';
						} else if (cursorPos >= amountStart && amountStart != 0) {
							keyChar = '0';
						} else {
							if (betPart.indexOf('*') != -1
									|| betPart.indexOf('B') != -1
									|| betPart.indexOf('I') != -1
									|| betPart.indexOf('>') != -1
									|| betPart.indexOf('<') != -1) {
								if (betPart.length() < 5)
									keyChar = '0';
							} else {
								if (betPart.length() < 4)
									keyChar = '0';
							}
						}
					}
				}
				int lineWidth = 0;
				for (int i = 0; i < grid[cursorRow - 1].length; i++) {
					if (grid[cursorRow - 1][i] == '\u0000')
						break;
					lineWidth = lineWidth
							+ font.stringWidth(grid[cursorRow - 1][i] + "")
							+ 1;
				}
				if (cursorRow < rowCount && leftMargin + lineWidth >= windowWidth) {
					cursorRow++; // Move down one row...
					cursorPos = 0;
					textLength = 0;
					insertChar('_', true);
					if (scrollTop + screenRows < cursorRow)
						scrollTop++;

				}
				if (keyChar != 0) {
					insertChar((char) keyChar, true);
				}
				break;
			}
			if (k != Canvas.KEY_STAR || grid[cursorRow - 1][0] == '|') {
				if (k == Canvas.KEY_POUND && grid[cursorRow - 1][0] != '|') {
					String line = "";
					for (int i = 0; i < 35; i++) {
						if (grid[cursorRow - 1][i] == '\u0000')
							break;
						line = line + grid[cursorRow - 1][i];
					}
					if (line.indexOf('|') > -1) {
						String betNum = line.substring(0, line.indexOf('|'));
						if (cursorPos == line.indexOf('|') + 1) {
							if (betNum.indexOf('*') != 0
									&& betNum.indexOf('B') != 0
									&& betNum.indexOf('I') != 0) {
								if (betNum.length() == 4
										&& enabledA1
										&& is505
										&& betNum.indexOf('*') == -1
										&& betNum.indexOf('B') == -1
										&& betNum.indexOf('I') == -1
										&& betNum.indexOf('<') == -1
										&& betNum.indexOf('>') == -1)
									insertChar('#', true);
								break;
							}
							if (betNum.length() == 5 && enabledA1 && is505)
								insertChar('#', true);
							break;
						}
					}

					if (cursorPos == 0) {
						if (grid[cursorRow - 2][0] != '|' && grid[cursorRow - 1][1] == '\u0000')
							insertChar('|', true);
						break;
					}
					if (cursorPos > 0 && grid[cursorRow - 1][cursorPos - 1] == '|'
							|| grid[cursorRow - 1][cursorPos - 1] == '#') {
						break;
					}
					if (grid[cursorRow - 1][0] != '_') {
						boolean insertHash = true;
						if (amountStart == 5 && cursorPos == amountStart) {
							for (int i = 0; i < 5; i++) {
								if (grid[cursorRow - 1][i] < '0'
										|| grid[cursorRow - 1][i] > '9') {
									insertHash = false;
									break;
								}
							}
						} else if (amountStart != 6 || cursorPos != amountStart
								|| grid[cursorRow - 1][0] != '*' && grid[cursorRow - 1][0] != 'B') {
							insertHash = false;
						}
						if (insertHash == true) {
							insertChar('#', true);
							break;
						}
					}

					if (cursorPos != 1
							&& (grid[cursorRow - 1][0] != 'B' && grid[cursorRow - 1][0] != 'I'
									&& grid[cursorRow - 1][0] != '*'
									&& grid[cursorRow - 1][1] != '<'
									&& grid[cursorRow - 1][1] != '>'
									&& grid[cursorRow - 1][1] != '*' || cursorPos != 2)
							&& (cursorPos <= 0
									|| grid[cursorRow - 1][cursorPos - 1] != '*'
									&& grid[cursorRow - 1][cursorPos - 1] != '<'
									&& grid[cursorRow - 1][cursorPos - 1] != '>')) {

						if (line.indexOf("|") <= -1 && line.charAt(0) != '_') {
							insertChar('|', true);
							break;
						}
						if (cursorPos > line.indexOf('|')) {
							int width = 0;
							for (int i = 0; i < grid[cursorRow - 1].length; i++) {
								if (grid[cursorRow - 1][i] == '\u0000')
									break;
								width = width
										+ font.stringWidth(grid[cursorRow - 1][i]
												+ "") + 1;
							}
							if (cursorRow < rowCount && width + leftMargin >= windowWidth) {
								cursorRow++; // Move down one row...
								cursorPos = 0;
								textLength = 0;
								insertChar('_', true);
								if (scrollTop + screenRows < cursorRow)
									scrollTop++;

							}
							insertChar('#', true);
							if (scrollTop + screenRows < cursorRow)
								scrollTop++;
						}
					}
					break;
				}
				if (grid[cursorRow - 1][0] != '|') {
					// Multi-tap: a repeated key within the blink interval cycles its characters
					boolean repeat;
					if (lastKey == k && tickCount <= 1) {
						repeat = true;
					} else {
						int width = 0;
						for (int i = 0; i < grid[cursorRow - 1].length; i++) {
							if (grid[cursorRow - 1][i] == '\u0000')
								break;
							width = width
									+ font.stringWidth(grid[cursorRow - 1][i] + "") + 1;
						}
						if (cursorRow < rowCount && width + leftMargin >= windowWidth) {
							cursorRow++; // Move down one row...
							cursorPos = 0;
							textLength = 0;
							insertChar('_', true);
							if (scrollTop + screenRows < cursorRow)
								scrollTop++;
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
						&& (grid[cursorRow - 1][cursorPos - 1] == '|' || grid[cursorRow - 1][cursorPos - 1] == '#'))// 光标前面是| 不能插*
				{
					break;
				}
				if (amountStart > 0 && cursorPos > amountStart) {
					// only allow .
					if (grid[cursorRow - 1][cursorPos - 1] == '.') {
						if (grid[cursorRow - 1][0] != '_'
								&& betPart.indexOf('<') == -1
								&& betPart.indexOf('>') == -1
								&& cursorPos == amountStart + 2
								&& betPart.indexOf('_') == -1) {
							if (betPart.indexOf('B') != 0
									&& betPart.indexOf('I') != 0
									&& betPart.indexOf('*') <= -1) {// 3D
								if (amountStart == 5)
									insertChar('.', true);
							} else {// 4D
								if (amountStart == 6)
									insertChar('.', true);
							}
						}
						break;
					}
					int lineWidth = 0;
					for (int i = 0; i < grid[cursorRow - 1].length; i++) {
						if (grid[cursorRow - 1][i] == '\u0000')
							break;
						lineWidth = lineWidth
								+ font.stringWidth(grid[cursorRow - 1][i]
										+ "") + 1;
					}
					if (cursorRow < rowCount && leftMargin + lineWidth >= windowWidth) {
						cursorRow++; // Move down one row...
						cursorPos = 0;
						textLength = 0;
						insertChar('_', true);
						insertChar('.', true);
						if (scrollTop + screenRows < cursorRow)
							scrollTop++;
						break;
					}
					insertChar('.', true);
					break;
				}
				if (grid[cursorRow - 1][0] == '_') {
					if (grid[cursorRow - 1][cursorPos - 1] != '.') { // 防止从新输入*.
						insertChar('.', true);
					}
					break;
				}
				if (cursorPos == 0) {
					insertChar('*', true);
				} else if (cursorPos == 1) {
					if (grid[cursorRow - 1][0] == '*') {
						grid[cursorRow - 1][0] = 'B';
					} else if (grid[cursorRow - 1][0] == 'B') {
						if (is505)
							grid[cursorRow - 1][0] = 'I';
						else
							grid[cursorRow - 1][0] = '*';
					} else if (grid[cursorRow - 1][0] == 'I') {
						grid[cursorRow - 1][0] = '*';
					} else {
						grid[cursorRow - 1][1] = '*';
						cursorPos++;
						textLength++;
					}
				} else if (cursorPos == 2
						&& (grid[cursorRow - 1][0] != '*'
								&& grid[cursorRow - 1][0] != 'B' && grid[cursorRow - 1][0] != 'I')) {

					if (grid[cursorRow - 1][1] == '*') {
						grid[cursorRow - 1][1] = '<';
					} else if (grid[cursorRow - 1][1] == '<') {
						grid[cursorRow - 1][1] = '>';
					} else if (grid[cursorRow - 1][1] == '>') {
						grid[cursorRow - 1][1] = '*';
					} else {
						grid[cursorRow - 1][2] = '*';
						cursorPos++;
						textLength++;
					}
				} else if ((cursorPos == 3
						&& (grid[cursorRow - 1][0] != '*'
								&& grid[cursorRow - 1][0] != 'B' && grid[cursorRow - 1][0] != 'I') && (grid[cursorRow - 1][1] != '*'
						&& grid[cursorRow - 1][1] != 'B' && grid[cursorRow - 1][1] != 'I'
						&& grid[cursorRow - 1][1] != '<' && grid[cursorRow - 1][1] != '>'))) {
					if (grid[cursorRow - 1][2] == '*') {
						grid[cursorRow - 1][2] = '<';
					} else if (grid[cursorRow - 1][2] == '<') {
						grid[cursorRow - 1][2] = '>';
					} else if (grid[cursorRow - 1][2] == '>') {
						grid[cursorRow - 1][2] = '*';
					} else {
						grid[cursorRow - 1][3] = '*';
						cursorPos++;
						textLength++;
					}
				} else if (cursorPos == 4
						&& ((grid[cursorRow - 1][0] != '*'
								&& grid[cursorRow - 1][0] != 'B' && grid[cursorRow - 1][0] != 'I'))) {
					if (grid[cursorRow - 1][3] == '*') {
						grid[cursorRow - 1][3] = '<';
					} else if (grid[cursorRow - 1][3] == '<') {
						grid[cursorRow - 1][3] = '>';
					} else if (grid[cursorRow - 1][3] == '>') {
						grid[cursorRow - 1][3] = '*';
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
		lastKey = k;
	}

	private static boolean isValidAmount(String amount) {
		valid = false;
		if (amount.indexOf('.') != -1) {
			if (amount.substring(amount.indexOf('.') + 1).indexOf('.') == -1) {
				if (amount.indexOf('.') > 0 && amount.indexOf('.') < 4)
					valid = true;
			} else {
				valid = false;
			}

		} else {
			if (amount.length() <= 3 && amount.length() > 0) {
				valid = true;
			}
		}
		return valid;
	}

	private static boolean checkRange(int shortLen, int fullLen, String sharedPart, String boundPart,
			int begin, int end, String direction, String betNum, String number) {
		String currentPart = "";
		if (number.length() == shortLen) {
			if (direction == "<")
				number = number + sharedPart;
			else
				number = sharedPart + number;
		}
		if (number.length() == fullLen) {
			String shared = "";
			currentPart = number.substring(begin, end);
			if (direction == "<")
				shared = number.substring(betNum.indexOf('<'));
			else
				shared = number.substring(0, betNum.indexOf('>'));

			if (Integer.parseInt(currentPart) > Integer.parseInt(boundPart)
					|| Integer.parseInt(currentPart) == Integer.parseInt(boundPart)) {
				if (Integer.parseInt(sharedPart) == Integer.parseInt(shared)) {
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
		hintText = "";
		if (cursorRow > 0) {
			String line = "";
			for (int t = 0; t < 35; t++) {
				System.out.println("(posy - 1)=" + (cursorRow - 1) + "   t=" + t);
				if (grid[cursorRow - 1][t] == '\u0000')
					break;
				line = line + grid[cursorRow - 1][t];
			}
			if (line.indexOf("|") > -1 && line.charAt(0) != '_'
					&& grid[cursorRow - 1][line.indexOf('|') + 1] == '\u0000') {
				line = line.substring(0, line.indexOf('|'));
				if (line.length() == 5) {
					if (line.indexOf('<') > -1 || line.indexOf('>') > -1) {
						if (is505)// 3D
							hintText = "XXXX|" + positionHead;
						else
							hintText = "XXXX|B|S|";
					} else if (line.indexOf('B') == 0
							|| line.indexOf('*') == 0 || line.indexOf('*') == 1
							|| line.indexOf('*') == 3 || line.indexOf('I') == 0) {
						if (enabledA1) {// 加如a1是否有效
							if (is505)
								hintText = positionRule + " or A1";
							else
								hintText = "B|S|A1|";
						} else {
							if (is505)
								hintText = positionRule;
							else
								hintText = "B|S|";
						}

					}

				} else if (line.length() == 4) {
					if (line.indexOf('<') > -1 || line.indexOf('>') > -1) {
						hintText = "XXXX|" + positionTail;
					} else if ((line.indexOf('B') == -1 && line.indexOf('*') == -1 && line
							.indexOf('I') == -1)) {
						if (enabledA1) {// 加如a1是否有效
							if (is505)
								hintText = positionRule + " or A1";
							else
								hintText = "B|S|A1|";
						} else {
							if (is505)
								hintText = positionRule;
							else
								hintText = "B|S|";
						}
					} else if ((line.indexOf('*') <= 0)) {
						hintText = positionTail;
					}

				} else if (line.length() == 3) {
					if (line.indexOf('<') > -1 || line.indexOf('>') > -1) {
						hintText = "XX|HC|HA|";
					} else if (line.indexOf('B') == -1
							&& line.indexOf('*') == -1 && line.indexOf('I') == -1) {
						hintText = positionTail;
					} else {
						hintText = " HC | HA |";
					}
				} else if (line.length() == 2) {
					hintText = " HC | HA |";
				}

				gap = font.stringWidth(line + "||");
			}
		}
		tips = hintText + "#" + gap;
		return tips;
	}

	private boolean validateLine(String lineText) {
		if (lineText.charAt(lineText.length() - 1) != '#') {
			lineText = lineText + "#";
		}

		boolean flag = true;
		if (lineText.length() > 0 && lineText.charAt(0) != '|') {
			String padded = lineText + "0#0#0#0#0#0#0#0|0#";
			String amount0 = "0";
			String rest = "";
			String betNum = padded.substring(0, padded.indexOf('|'));

			if (padded.indexOf('|') > 0) {
				boolean is4D = false;
				if ((betNum.length() == 4
						&& betNum.indexOf('B') == -1
						&& betNum.indexOf('*') == -1 && betNum.indexOf('I') == -1)
						|| (betNum.length() == 5 && (betNum.indexOf('B') == 0
								|| betNum.indexOf('*') == 0 || betNum
								.indexOf('I') == 0))) {
					is4D = true;
				}

				if (padded.indexOf("|#") > 0) {
					rest = padded.substring(padded.indexOf('|') + 2);
					if (is4D != true || !is505) {
						Alert alert = new Alert("错误!",
								errLine + "行 数据错误！", null,
								AlertType.ERROR);
						alert.setTimeout(Alert.FOREVER);// 不会自动消失
						Walix midlet = Walix.getInstance();
						Display.getDisplay(midlet).setCurrent(alert);
						return false;
					}
					amount0 = "#" + rest.substring(0, rest.indexOf('#'));
				} else {
					rest = padded.substring(padded.indexOf('|') + 1);
					amount0 = rest.substring(0, rest.indexOf('#'));
				}
			}
			System.out.println("Ordsp1:" + amount0);
			rest = rest.substring(rest.indexOf('#') + 1);
			String amount1 = rest.substring(0, rest.indexOf('#'));
			System.out.println("_Ordsp2:" + amount1);
			rest = rest.substring(rest.indexOf('#') + 1);
			String amount2 = rest.substring(0, rest.indexOf('#'));
			System.out.println("_Ordsp3:" + amount2);
			rest = rest.substring(rest.indexOf('#') + 1);
			String amount3 = rest.substring(0, rest.indexOf('#'));
			System.out.println("_Ordsp4:" + amount3);
			rest = rest.substring(rest.indexOf('#') + 1);
			String amount4 = rest.substring(0, rest.indexOf('#'));
			System.out.println("_Ordsp5:" + amount4);
			rest = rest.substring(rest.indexOf('#') + 1);
			String amount5 = rest.substring(0, rest.indexOf('#'));
			System.out.println("_Ordsp6:" + amount5);
			rest = rest.substring(rest.indexOf('#') + 1);
			String amount6 = rest.substring(0, rest.indexOf('#'));

			if (betNum.indexOf('<') <= 0 && betNum.indexOf('>') <= 0) {
				String[] amounts = { amount0, amount1, amount2, amount3, amount4, amount5, amount6 };
				for (int i = 0; i < 7; i++) {
					if (amounts[i].indexOf('#') == 0) {
						amounts[i] = amounts[i].substring(1);
					} else if (amounts[i].indexOf("..") == 1) {
						amounts[i] = amounts[i].substring(0, 1);
					}
					if (!(flag = isValidAmount(amounts[i]))) {
						i++;
						Alert alert = new Alert("错误!", errLine + "行(" + i
								+ ")输入金融超出限制范围！！", null, AlertType.ERROR);
						alert.setTimeout(Alert.FOREVER);// 不会自动消失
						Walix midlet = Walix.getInstance();
						Display.getDisplay(midlet).setCurrent(alert);
						break;
					}
				}
				if (!flag) {
					return flag;
				}
				if (is505) {
					if (betNum.length() == 5) {
						if (amount4.equals("0") && amount5.equals("0") && amount6.equals("0")) {
							if (amount0.indexOf('#') == 0 && (!amount1.equals("0") || !amount2.equals("0") || !amount3.equals("0")
									|| !amount4.equals("0") || !amount5.equals("0") || !amount6.equals("0"))) {
								flag = false;
							}
						} else {
							flag = false;
						}
					} else if (betNum.length() == 4) {
						if (betNum.indexOf('B') == 0 || betNum.indexOf('I') == 0 || betNum.indexOf('*') == 0) {
							if (!amount2.equals("0") || !amount3.equals("0") || !amount4.equals("0") || !amount5.equals("0")
									|| !amount6.equals("0")) {
								flag = false;
							}
						} else if (betNum.indexOf('*') <= 0) {
							if (amount0.indexOf('#') == 0 && (!amount1.equals("0") || !amount2.equals("0") || !amount3.equals("0")
									|| !amount4.equals("0") || !amount5.equals("0") || !amount6.equals("0"))) {
								flag = false;
							} else if (!amount4.equals("0") || !amount5.equals("0") || !amount6.equals("0")) {
								flag = false;
							}
						} else {
							flag = false;
						}
					} else if (betNum.length() == 3) {
						if (amount0.indexOf('#') != 0) {
							if (!amount2.equals("0") || !amount3.equals("0") || !amount4.equals("0") || !amount5.equals("0")
									|| !amount6.equals("0")) {
								flag = false;
							} else if (betNum.indexOf('*') > 0) {
								flag = false;
							}
						} else {
							flag = false;
						}
					} else if (betNum.length() != 2) {
						if (betNum.length() == 1 || betNum.length() > 5) {
							flag = false;
						}
					} else if (amount0.indexOf('#') != 0) {
						if (amount2.equals("0") && amount3.equals("0") && amount4.equals("0") && amount5.equals("0") && amount6.equals("0")) {
							if (betNum.indexOf('B') > -1 || betNum.indexOf('*') > -1 || betNum.indexOf('I') > -1) {
								flag = false;
							}
						} else {
							flag = false;
						}
					} else {
						flag = false;
					}
				} else if (betNum.length() == 5) {
					if (enabledA1) {
						if (!amount3.equals("0") || !amount3.equals("0") || !amount4.equals("0") || !amount5.equals("0")
								|| !amount6.equals("0")) {
							flag = false;
						}
					} else if (!amount2.equals("0") || !amount3.equals("0") || !amount3.equals("0") || !amount4.equals("0")
							|| !amount5.equals("0") || !amount6.equals("0")) {
						flag = false;
					}
				} else if (betNum.length() == 4) {
					if (betNum.indexOf('B') == 0 || betNum.indexOf('*') == 0) {
						if (!amount2.equals("0") || !amount3.equals("0") || !amount4.equals("0") || !amount5.equals("0")
								|| !amount6.equals("0")) {
							flag = false;
						}
					} else if (betNum.indexOf('*') <= 0) {
						if (enabledA1) {
							if (!amount3.equals("0") || !amount3.equals("0") || !amount4.equals("0") || !amount5.equals("0")
									|| !amount6.equals("0")) {
								flag = false;
							}
						} else if (!amount2.equals("0") || !amount3.equals("0") || !amount3.equals("0") || !amount4.equals("0")
								|| !amount5.equals("0") || !amount6.equals("0")) {
							flag = false;
						}
					} else {
						flag = false;
					}
				} else if (betNum.length() == 3 || betNum.length() == 2) {
					if (betNum.indexOf('*') <= -1 && betNum.indexOf('B') <= -1) {
						if (!amount2.equals("0") || !amount3.equals("0") || !amount4.equals("0") || !amount5.equals("0")) {
							flag = false;
						}
					} else {
						flag = false;
					}
				} else if (betNum.length() == 1 || betNum.length() > 5) {
					flag = false;
				}
				if (flag == false) {
					Alert alert = new Alert("错误!", errLine
							+ "行,下注规则有误！！", null, AlertType.ERROR);
					alert.setTimeout(Alert.FOREVER);// 不会自动消失
					Walix midlet = Walix.getInstance();
					Display.getDisplay(midlet).setCurrent(alert);
					return flag;
				}
				return flag;
			}
			// Bet number with '<' or '>': the first amount must fit the range
			if (amount0.indexOf('#') == -1) {
				boolean inRange = false;
				if (betNum.length() == 5 && amount0.length() == 4) {
					if (betNum.indexOf('<') == 1) {
						inRange = checkRange(1, 4, betNum.substring(2), betNum.substring(0, 1), 0, 1, "<", betNum, amount0);
					} else if (betNum.indexOf('<') == 2) {
						inRange = checkRange(2, 4, betNum.substring(3, 5), betNum.substring(0, 2), 0, 2, "<", betNum, amount0);
					} else if (betNum.indexOf('>') == 2) {
						inRange = checkRange(2, 4, betNum.substring(0, 2), betNum.substring(3, 5), 2, 4, ">", betNum, amount0);
					} else if (betNum.indexOf('>') == 3) {
						inRange = checkRange(1, 4, betNum.substring(0, 3), betNum.substring(4, 5), 3, 4, ">", betNum, amount0);
					}
				} else if (betNum.length() == 4 && amount0.length() == 3) {
					if (betNum.indexOf('<') == 1) {
						inRange = checkRange(1, 3, betNum.substring(2), betNum.substring(0, 1), 0, 1, "<", betNum, amount0);
					} else if (betNum.indexOf('<') == 2) {
						inRange = checkRange(2, 3, betNum.substring(3), betNum.substring(0, 2), 0, 2, "<", betNum, amount0);
					} else if (betNum.indexOf('>') == 2) {
						inRange = checkRange(1, 3, betNum.substring(0, 2), betNum.substring(3, 4), 2, 3, ">", betNum, amount0);
					} else if (betNum.indexOf('>') == 1) {
						inRange = checkRange(2, 3, betNum.substring(0, 1), betNum.substring(2, 4), 1, 3, ">", betNum, amount0);
					}
				} else if (betNum.length() == 3 && amount0.length() == 2) {
					if (betNum.indexOf('<') == 1) {
						inRange = checkRange(1, 2, betNum.substring(2), betNum.substring(0, 1), 0, 1, "<", betNum, amount0);
					} else if (betNum.indexOf('>') == 1) {
						inRange = checkRange(1, 2, betNum.substring(0, 1), betNum.substring(2, 3), 1, 2, ">", betNum, amount0);
					}
				} else {
					inRange = false;
				}
				if (inRange) {
					String[] amounts = { amount1, amount2, amount3, amount4, amount5, amount6 };
					for (int i = 0; i < 6; i++) {
						if (!(flag = isValidAmount(amounts[i]))) {
							i++;
							Alert alert = new Alert("错误!", errLine + "行(" + i
									+ ")输入金融超出限制范围！！", null, AlertType.ERROR);
							alert.setTimeout(Alert.FOREVER);// 不会自动消失
							Walix midlet = Walix.getInstance();
							Display.getDisplay(midlet).setCurrent(alert);
							break;
						}
					}
					if (!flag) {
						return flag;
					}
					if (amount3.equals("0") && amount4.equals("0") && amount5.equals("0") && amount6.equals("0")) {
						return flag;
					}
					Alert alert = new Alert("错误!", errLine
							+ "行,下注规则有误！！", null, AlertType.ERROR);
					alert.setTimeout(Alert.FOREVER);// 不会自动消失
					Walix midlet = Walix.getInstance();
					Display.getDisplay(midlet).setCurrent(alert);
					return false;
				}
			}
			Alert alert = new Alert("错误!", errLine + "行(2) " + amount0
					+ "数据错误！", null, AlertType.ERROR);
			alert.setTimeout(Alert.FOREVER);// 不会自动消失
			Walix midlet = Walix.getInstance();
			Display.getDisplay(midlet).setCurrent(alert);
			return false;
		}
		return flag;
	}

	// Stores the grid and cursor state into the record store
	public final void saveState() {
		if (MainMenu2.tempXXXSetting.open()) {
			for (int y = 0; y < rowCount; y++) {
				rowBuffer.delete(0, rowBuffer.length());
				if (y < rowCount) {
					for (int x = 0; x < grid[y].length; x++) {
						if (grid[y][x] == '\u0000')
							break;
						rowBuffer.append(grid[y][x]);
					}
				}
				MainMenu2.tempXXXSetting.setRecord((MainMenu2.tempXXXIndex - 56)
						+ y, rowBuffer.toString());
			}
			MainMenu2.tempXXXSetting.setRecord(MainMenu2.tempXXXIndex - 6, periodCount);
			MainMenu2.tempXXXSetting.setRecord(MainMenu2.tempXXXIndex - 5, mobileNumber);
			MainMenu2.tempXXXSetting.setRecord(MainMenu2.tempXXXIndex - 4, cursorRow
					+ "");
			MainMenu2.tempXXXSetting.setRecord(MainMenu2.tempXXXIndex - 3, scrollTop
					+ "");
			MainMenu2.tempXXXSetting.setRecord(MainMenu2.tempXXXIndex - 2,
					cursorPos + "");
			MainMenu2.tempXXXSetting.setRecord(MainMenu2.tempXXXIndex - 1, lastInsertPos + "");
			MainMenu2.tempXXXSetting.setRecord(MainMenu2.tempXXXIndex, "57");

		}
		MainMenu2.tempXXXSetting.close();
	}

	private void loadState() {
		if (MainMenu2.tempXXXSetting.open()) {
			String marker = MainMenu2.tempXXXSetting.read();
			if (marker != null && marker != "") {
				MainMenu2.tempXXXIndex = MainMenu2.tempXXXSetting.getLastRecordId();
				int markerValue = Integer.parseInt(marker);
				if (markerValue > 0) {
					MainMenu2.tempXXXIndex = MainMenu2.tempXXXSetting
							.getLastRecordId();
					if (MainMenu2.tempXXXIndex != -1) {
						String savedRow = new String();
						for (int y = 0; y < 50; y++) {
							savedRow = MainMenu2.tempXXXSetting.getRecord((MainMenu2.tempXXXIndex - 56)
									+ y);
							if (savedRow.equals("") || savedRow == null) {
								continue;
							}
							for (int x = 0; x < savedRow.length(); x++) {
								grid[y][x] = savedRow.charAt(x);
								System.out.print(grid[y][x] + ",");
							}
						}
						periodCount = MainMenu2.tempXXXSetting.getRecord(MainMenu2.tempXXXIndex - 6);
						mobileNumber = MainMenu2.tempXXXSetting.getRecord(MainMenu2.tempXXXIndex - 5);
						cursorRow = Integer.parseInt(MainMenu2.tempXXXSetting
								.getRecord(MainMenu2.tempXXXIndex - 4));
						scrollTop = Integer.parseInt(MainMenu2.tempXXXSetting
								.getRecord(MainMenu2.tempXXXIndex - 3));
						cursorPos = Integer.parseInt(MainMenu2.tempXXXSetting
								.getRecord(MainMenu2.tempXXXIndex - 2));
						lastInsertPos = Integer.parseInt(MainMenu2.tempXXXSetting
								.getRecord(MainMenu2.tempXXXIndex - 1));
						// The cursor's line length is not saved: count it, as the arrow keys do.
						textLength = cursorRow == 0 ? 0 : new String(grid[cursorRow - 1]).indexOf('\u0000');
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

	static void toggleCaret(OrderScreen screen) {
		screen.caretVisible = !screen.caretVisible;
		screen.repaint();

	}
}
