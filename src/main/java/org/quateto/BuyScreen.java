package org.quateto;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;

/*
 * 購買畫面
 */
public final class BuyScreen extends Canvas implements CommandListener {

	/**
	 * Read by skippos, checkData and fillDefaults. When set, 4- and 5-character numbers that are
	 * not box bets take an amount in column 4 as well.
	 */
	private static boolean a2Enabled = false; // allows the fourth amount column on 4- and 5-digit numbers
	private int index = 0; // 迴圈控制變數
	private int col; // 行號
	public static int lastRowIndex; // 最後一行的行號

	private boolean canSubmit; // set when the table holds a row that can be sent

	private int digitCount; // 判斷輸入數字的位數

	/**
	 * Rows 0-7 are columns and the second index is the table row, 0..51. Column 0 is the code, 1
	 * the number, 2-5 the amounts, 6 the comma-ended date list and 7 the row mark. The array is
	 * static, so every instance shares one table.
	 */
	private static String[][] v_buyscrean = new String[8][]; // 購買主頁面表格(號碼單資料)

	/**
	 * Flat copies of the table made by createResult and by Go, read by loadRows. In labels a range
	 * end row holds "#start#end".
	 */
	public static String[] rowCodes = new String[52];
	public static String[] labels = new String[52];
	public static String[] valuesCol2 = new String[52];
	public static String[] valuesCol3 = new String[52];
	public static String[] valuesCol4 = new String[52];
	public static String[] valuesCol5 = new String[52];
	public static String[] daysList = new String[52];

	/**
	 * Row 1..10 is the pack key ('1'..'9', and '0' as 10), column 1..4 the amount put into columns
	 * 2..5. Row 0 and column 0 are never filled.
	 */
	private static String[][] packTable = new String[11][5]; // Pack-Price

	/**
	 * 0 is the period count cell, 1 the code, 2 the number, 3-5 the amounts. The focused table
	 * cell is v_buyscrean[v_FocusPos - 1][v_RowPos - 1].
	 */
	private static int v_FocusPos = 0; // focused column (0 = period count)
	/**
	 * One-based. Every access subtracts 1, and row v_RowPos is read as the next row, so it must
	 * stay below 52.
	 */
	private static int v_RowPos = 1; // 行號位置
	/**
	 * One-based index of the top visible row. paint draws rows firstnumberOnLeft-1 to
	 * firstnumberOnLeft+2.
	 */
	private static int firstnumberOnLeft = 1; // first visible row

	private Thread t; // 執行緒
	private static Command v_cmdGo = new Command("1. Go", Command.ITEM, 0);
	private static Command v_cmdGetReceipt = new Command("2. Last Receipt", Command.ITEM, 1);
	private static Command v_cmdReset = new Command("3. [Reset]", Command.ITEM, 2);
	private static Command v_cmdStartDay = new Command("4. Start-Day", Command.ITEM, 3);
	private static Command v_cmdCancel = new Command("5. Back", Command.ITEM, 4);
	private static Command v_cmdBkspace = new Command("<<=", Command.EXIT, 1); // Back Space

	private static Command v_cmdBACK = new Command("BACK", Command.ITEM, 1);
	private static Command v_cmdOK = new Command("OK", Command.BACK, 1);

	private static BuyScreen instance;

	private int OptionNEXT = 0; // next column after the current one
	private List date_start; // start date choice
	private String betnum;
	private String val;
	private boolean ruleMet = false;
	private String codeValue = null;
	private String codeValueLong = null;
	private String period_replaceMassage2; // start of the range on the previous row
	private static String periodCount = "1"; // number of periods
	private String list_start_date2 = "";

	private Font v_Font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
			Font.SIZE_MEDIUM);

	private int backColor;
	private int hilightColor;
	private int cursorColor;
	private int borderColor;
	private int foreColor;
	private int penaltyColor;
	private int sackgroundColor;
	private int moneyColor;
	private String colorTheme;
	private String keypad;
	private int keypadset;
	private String key1 = "";
	private String key2 = "";
	private String key3 = "";
	private String key4 = "";
	private String key5 = "";
	private String key6 = "";

	private String keypaddef;
	private String totalResult = "";
	private int totals = 0;
	private int aa = 0;

	private String tickettype;
	private int amtOfRow = 0;
	private int sentrow = -1;
	private int datestart = 0;
	private AdService splashAds = AdService.getInstance();

	private StringBuffer te; // TempBuf

	/**
	 * 建構子
	 */
	public BuyScreen() {

		if (LoginTask.a1Status.equals("YES")) {
			a2Enabled = true;
		} else {
			a2Enabled = false;
		}
		tickettype = LoginTask.agentType;

		v_buyscrean[0] = new String[52];
		v_buyscrean[1] = new String[52];
		v_buyscrean[2] = new String[52];
		v_buyscrean[3] = new String[52];
		v_buyscrean[4] = new String[52];
		v_buyscrean[5] = new String[52];
		v_buyscrean[6] = new String[52];
		v_buyscrean[7] = new String[52]; // Mark for Sent >>= ENTER

		// ppSet is read as 40 comma-separated values in row order, 4 per pack. The trailing comma
		// lets the last value be cut like the others. Fewer than 40 values make substring throw.
		String matchedList = LoginTask.ppSet + ',';
		for (int i = 1; i < 11; i++) {
			for (int j = 1; j < 5; j++) {
				packTable[i][j] = matchedList.substring(0, matchedList
						.indexOf(","));
				matchedList = matchedList.substring(matchedList.indexOf(",") + 1);
				System.out.println("PP = " + i + "," + j + " : "
						+ packTable[i][j]);
			}
		}

		digitCount = 0;
		digitCount = 0;
		// Every cell must be "" rather than null, because the rest of the class calls equals and
		// indexOf on cells without a null check.
		for (int i = 0; i < 52; i++) {
			for (int j = 0; j < 7; j++) {
				v_buyscrean[j][i] = "";
			}
		}
		v_FocusPos = 0;
		v_RowPos = 1;
		firstnumberOnLeft = 1;

		for (int x = 0; x < 52; x++) {
			v_buyscrean[7][x] = ""; // Mark Row completed
		}
		te = new StringBuffer();
		// Restores any saved table over the empty one, so it must run after the clearing above.
		loadState();
	}

	/**
	 * インスタンスを取得.
	 */
	public static BuyScreen getInstance() {
		// Only one instance is made, and the table is static, so the screen keeps its rows between
		// visits.
		if (instance == null) {
			instance = new BuyScreen();
		}
		return instance;
	}

	/**
	 * 画面切り替え.
	 */
	public final void show() {
		Walix wa = Walix.getInstance();
		Display.getDisplay(wa).setCurrent(this);
	}

	/**
	 * Counts the pairs of equal characters among the first digits of a number.
	 */
	private static int TypeCheck(String cnt, int param) {
		int number = 0;
		int rate = 0, rate2 = 0;
		for (int ii = 0; ii < param; ii++) {
			for (int ij = 0; ij < param; ij++) {
				if (!(ii == ij) && cnt.charAt(ii) == cnt.charAt(ij)) {
					number++;
				}
			}
		}
		// All four digits equal. Mapping to 24 makes 24/24 = 1 ordering.
		if (param == 4 && number == 12) {
			number = 24;
		} else if (number == 0)
			number = 1;
		return number;
	}

	/**
	 * Whole part of an amount: "2.75" gives 2, "3" gives 3. The text must be digits apart from the
	 * point, or parseInt throws.
	 */
	private static int getHeadInt(String nvalue) {
		int aaa = 0;
		if (nvalue.indexOf('.') > -1) {

			nvalue = nvalue.substring(0, nvalue.indexOf('.'));
		}
		aaa = Integer.parseInt(nvalue);
		return aaa;
	}

	/**
	 * Cents part, with one decimal digit read as tens: "2.5" gives 50, "2.75" gives 75, "3" gives
	 * 0.
	 */
	private static int getTailInt(String nvalue) {
		int aaa = 0;
		if (nvalue.indexOf('.') > -1) {
			nvalue = nvalue.substring(nvalue.indexOf('.') + 1);
			if (nvalue.length() == 1) {
				nvalue += "0";
			}
		} else {
			nvalue = "0";
		}
		aaa = Integer.parseInt(nvalue);
		return aaa;
	}

	/**
	 * Builds the order lines for each period of each row and sums the price into totalResult.
	 * Whole units and cents are kept apart in integers to avoid floating point.
	 */
	private void createResult() {// Result
		int mm = 0;
		int nn = 0;
		totalResult = "";
		totals = 0;
		aa = 0;
		Vector vtemp = new Vector();
		// -10 marks "no empty row found", which means all 52 rows are filled.
		lastRowIndex = -10;
		String cnt = "";
		String result = "", eachRow = "";

		// lastRowIndex is the row before the first row from 1 up with no code or no number.
		for (int jm = 1; jm < 52; jm++) { // Find LastRow
			if (v_buyscrean[0][jm].equals("") || v_buyscrean[1][jm].equals("")) {
				lastRowIndex = jm - 1;
				break;
			}
		}
		if (lastRowIndex == -10) {
			lastRowIndex = 51;
		}
		for (index = 0; index < 52; index++) {
			rowCodes[index] = v_buyscrean[0][index];
			// A row following a range start ('<' or '>' after the first character) becomes
			// "#start#end" so the range travels as one label. The '#' test stops a label that was
			// already joined from being wrapped again.
			if (index != 0
					&& ((v_buyscrean[1][index - 1].indexOf('<') > 0 || v_buyscrean[1][index - 1]
							.indexOf('>') > 0))
					&& v_buyscrean[1][index - 1].indexOf('#') < 0) {
				labels[index] = "#" + v_buyscrean[1][index - 1] + "#"
						+ v_buyscrean[1][index];
			} else {
				labels[index] = v_buyscrean[1][index];
			}
			valuesCol2[index] = v_buyscrean[2][index];
			valuesCol3[index] = v_buyscrean[3][index];
			valuesCol4[index] = v_buyscrean[4][index];
			valuesCol5[index] = v_buyscrean[5][index];
			daysList[index] = v_buyscrean[6][index];
		}

		for (index = 0; index <= lastRowIndex; index++) {

			// The range start row is skipped, because its following row carries the joined label.
			if ((labels[index].indexOf('>') > 0 || labels[index].indexOf('<') > 0)
					&& labels[index].indexOf('#') < 0) {
				continue;
			}
			String dates = daysList[index];
			// dates is a list of 10-character dates, each ended by ','. One entry is 11
			// characters, so length 12 or less means this was the last one. The row makes one
			// order line per date.
			while (dates.indexOf(",") > -1) { // 日期表頭
				String routedate = dates.substring(0, dates.indexOf(","));
				if (dates.length() > 12) {
					dates = dates.substring(dates.indexOf(",") + 1);
				} else {
					dates = "";
				}

				// Rows with all amounts "0", or with columns 2 and 3 blank and 4 and 5 "0", send
				// nothing.
				if (!rowCodes[index].equals("")
						&& !(valuesCol2[index].equals("0")
								&& valuesCol3[index].equals("0")
								&& valuesCol4[index].equals("0") && valuesCol5[index]
								.equals("0"))
						&& !(valuesCol2[index].equals("")
								&& valuesCol3[index].equals("")
								&& valuesCol4[index].equals("0") && valuesCol5[index]
								.equals("0"))
						&& !rowCodes[index].equals("")
						&& !labels[index].equals("")) {

					cnt = rowCodes[index]; // MPT
					// The line always has 7 amount fields. Blank columns become 0. Where the two
					// amounts in columns 4 and 5 land depends on the number's length.
					if (valuesCol2[index].equals("")
							&& valuesCol3[index].equals("")
							&& !valuesCol4[index].equals("")
							&& !valuesCol5[index].equals("")) {
						// A 2-digit number, plain or as the "#xx#" tail of a range, moves its two
						// amounts to the last two fields.
						if (labels[index].length() == 2
								|| (labels[index].indexOf('#') > -1 && labels[index]
										.substring(5).length() == 2)) {
							eachRow = labels[index] + "~" + 0 + "~" + 0 + "~"
									+ 0 + "~" + 0 + "~" + 0 + "~"
									+ valuesCol4[index] + "~"
									+ valuesCol5[index];
						} else {
							eachRow = labels[index] + "~" + 0 + "~" + 0 + "~"
									+ valuesCol4[index] + "~"
									+ valuesCol5[index] + "~" + 0 + "~" + 0
									+ "~" + 0;
						}
					} else if (valuesCol2[index].equals("")
							&& valuesCol3[index].equals("")
							&& valuesCol4[index].equals("")) {
						eachRow = labels[index] + "~" + 0 + "~" + 0 + "~" + 0
								+ "~" + 0 + "~" + valuesCol5[index] + "~" + 0
								+ "~" + 0;
					} else if (valuesCol4[index].equals("")
							&& valuesCol5[index].equals("")) {
						eachRow = labels[index] + "~" + valuesCol2[index] + "~"
								+ valuesCol3[index] + "~" + 0 + "~" + 0 + "~"
								+ 0 + "~" + 0 + "~" + 0;
					} else {
						eachRow = labels[index] + "~";
						if (valuesCol2[index].equals("")) {
							eachRow = eachRow + "0" + "~";
						} else {
							eachRow = eachRow + valuesCol2[index] + "~";
						}
						if (valuesCol3[index].equals("")) {
							eachRow = eachRow + "0" + "~";
						} else {
							eachRow = eachRow + valuesCol3[index] + "~";
						}
						if (valuesCol4[index].equals("")) {
							eachRow = eachRow + "0" + "~";
						} else {
							eachRow = eachRow + valuesCol4[index] + "~";
						}
						if (valuesCol5[index].equals("")) {
							eachRow = eachRow + "0" + "~";
						} else {
							eachRow = eachRow + valuesCol5[index] + "~";
						}
						eachRow = eachRow + 0 + "~" + 0 + "~" + 0;
					}

					// Line format: code,number~a1~...~a7,date^ followed by a newline. The parse
					// below depends on this exact order of ',' and '~'.
					result = result + cnt + "," + eachRow + "," + routedate + "^" + "\n";
					vtemp.addElement(cnt + "," + eachRow + "," + routedate
							+ "^" + "\n");
				}
			}
		}// end for index
		// Cuts the seven amounts back out of each line to price it.
		for (int k = 0; k < vtemp.size(); k++) {
			String result1 = (String) vtemp.elementAt(k);
			String mptn = result1.substring(0, result1.indexOf(','));

			String sd = result1.substring(result1.indexOf('~') + 1);
			String ca = sd.substring(0, sd.indexOf('~'));

			String cb = sd.substring(sd.indexOf('~') + 1);
			String cc = cb.substring(0, cb.indexOf('~'));

			String cd = cb.substring(cb.indexOf('~') + 1);
			String ce = cd.substring(0, cd.indexOf('~'));

			String cf = cd.substring(cd.indexOf('~') + 1);
			String cg = cf.substring(0, cf.indexOf('~'));

			String ch = cf.substring(cf.indexOf('~') + 1);
			String ci = ch.substring(0, ch.indexOf('~'));

			String cj = ch.substring(ch.indexOf('~') + 1);
			String ck = cj.substring(0, cj.indexOf('~'));

			String cl = cj.substring(cj.indexOf('~') + 1);
			String cm = cl.substring(0, cl.indexOf(','));

			// "M" prices per character of the code. "**" counts as 4, and a single '*' is not
			// counted. "D" prices each line once.
			if (tickettype.equals("M")) {

				if (mptn.indexOf("**") > -1) {
					amtOfRow = 4;
				} else if (mptn.indexOf("*") > -1) {
					amtOfRow = mptn.length() - 1;
				} else {
					amtOfRow = mptn.length();
				}
			} else if (tickettype.equals("D")) {
				amtOfRow = 1;
			}
			// Example with amounts "1.5" and "2.75" on a 2-character code: mm = 3*2 = 6 and nn =
			// 125*2 = 250.
			mm = getHeadInt(ca) + getHeadInt(cc) + getHeadInt(ce)
					+ getHeadInt(cg) + getHeadInt(ci) + getHeadInt(ck)
					+ getHeadInt(cm);
			nn = getTailInt(ca) + getTailInt(cc) + getTailInt(ce)
					+ getTailInt(cg) + getTailInt(ci) + getTailInt(ck)
					+ getTailInt(cm);
			mm = mm * amtOfRow;
			nn = nn * amtOfRow;
			// The number field, without the amounts.
			eachRow = result1.substring(result1.indexOf(',') + 1, result1
					.indexOf('~'));

			// A leading '*' is a permutation bet, priced once for each distinct ordering of the
			// digits. A '*' at index 1 or 3 prices the three digits on the other side.
			if (eachRow.indexOf('*') > -1) {
				if (eachRow.indexOf('*') == 0) {
					String replace = eachRow.substring(1);
					if (replace.length() == 4) {
						mm *= (24 / TypeCheck(replace, 4));
						nn *= (24 / TypeCheck(replace, 4));
					} else if (replace.length() == 3) {
						mm *= (6 / TypeCheck(replace, 3));
						nn *= (6 / TypeCheck(replace, 3));
					}
				} else if (eachRow.indexOf('*') == 1 && eachRow.length() == 5
						|| eachRow.indexOf('*') == 3) {
					if (eachRow.indexOf('*') == 1) {
						eachRow = eachRow.substring(2);
					} else if (eachRow.indexOf('*') == 3) {
						eachRow = eachRow.substring(0, 3);
					}
					mm *= (6 / TypeCheck(eachRow, 3));
					nn *= (6 / TypeCheck(eachRow, 3));
				}
			} else if (eachRow.indexOf('B') == 0 && eachRow.length() == 5) {
				eachRow = eachRow.substring(1);
				mm *= (24 / TypeCheck(eachRow, 4));
				nn *= (24 / TypeCheck(eachRow, 4));
			} else if (eachRow.indexOf('>') > 0 || eachRow.indexOf('<') > 0) { // range: #start#end
				String firstReplace = eachRow.substring(1);
				String second = firstReplace.substring(0, firstReplace
						.indexOf('#'));
				String third = firstReplace.substring(firstReplace.indexOf('#')
						+ 1);

				int mhead = 0;
				int thead = 0;
				if (second.length() == 5) {
					if (second.indexOf('<') == 1) {
						mhead = Integer.parseInt(second.substring(0, 1));
						thead = Integer.parseInt(third.substring(0, 1));
						mm *= (thead - mhead + 1);
						nn *= (thead - mhead + 1);
					} else if (second.indexOf('<') == 2) {
						mhead = Integer.parseInt(second.substring(0, 2));
						thead = Integer.parseInt(third.substring(0, 2));
						// The gap is a whole number of tens, so the first digit is the one that
						// runs.
						if ((thead - mhead) % 10 == 0) {
							mm *= (third.charAt(0) - second.charAt(0) + 1);
							nn *= (third.charAt(0) - second.charAt(0) + 1);
						} else {
							mm *= (thead - mhead + 1);
							nn *= (thead - mhead + 1);
						}
					} else if (second.indexOf('>') == 3) {
						mhead = Integer.parseInt(second.substring(4));
						thead = Integer.parseInt(third.substring(3));
						mm *= (thead - mhead + 1);
						nn *= (thead - mhead + 1);
					} else if (second.indexOf('>') == 2) {
						mhead = Integer.parseInt(second.substring(3));
						thead = Integer.parseInt(third.substring(2));
						if ((thead - mhead) % 10 == 0) {
							mm *= (third.charAt(2) - second.charAt(3) + 1);
							nn *= (third.charAt(2) - second.charAt(3) + 1);
						} else {
							mm *= (thead - mhead + 1);
							nn *= (thead - mhead + 1);
						}
					}
				} else if (second.length() == 4) {
					if (second.indexOf('<') == 1) {
						mhead = Integer.parseInt(second.substring(0, 1));
						thead = Integer.parseInt(third.substring(0, 1));
						mm *= (thead - mhead + 1);
						nn *= (thead - mhead + 1);
					} else if (second.indexOf('<') == 2) {
						mhead = Integer.parseInt(second.substring(0, 2));
						thead = Integer.parseInt(third.substring(0, 2));
						if ((thead - mhead) % 10 == 0) {
							mm *= (third.charAt(0) - second.charAt(0) + 1);
							nn *= (third.charAt(0) - second.charAt(0) + 1);
						} else {
							mm *= (thead - mhead + 1);
							nn *= (thead - mhead + 1);
						}
					} else if (second.indexOf('>') == 2) {
						mhead = Integer.parseInt(second.substring(3));
						thead = Integer.parseInt(third.substring(2));
						mm *= (thead - mhead + 1);
						nn *= (thead - mhead + 1);
					} else if (second.indexOf('>') == 1) {
						mhead = Integer.parseInt(second.substring(2));
						thead = Integer.parseInt(third.substring(1));
						if ((thead - mhead) % 10 == 0) {
							mm *= (third.charAt(1) - second.charAt(2) + 1);
							nn *= (third.charAt(1) - second.charAt(2) + 1);
						} else {
							mm *= (thead - mhead + 1);
							nn *= (thead - mhead + 1);
						}
					}
				} else if (second.length() == 3) {
					if (second.indexOf('<') == 1) {
						mhead = Integer.parseInt(second.substring(0, 1));
						thead = Integer.parseInt(third.substring(0, 1));
						mm *= (thead - mhead + 1);
						nn *= (thead - mhead + 1);
					}
					if (second.indexOf('>') == 1) {
						mhead = Integer.parseInt(second.substring(2));
						thead = Integer.parseInt(third.substring(1));
						mm *= (thead - mhead + 1);
						nn *= (thead - mhead + 1);
					}
				}
			}
			totals += mm;
			aa += nn;
		}
		// Carries whole units out of the cents. Example: 6 and 250 give 8 and 50, shown as "8.50".
		totals = totals + aa / 100;
		aa = aa % 100;
		if (aa == 0) {
			totalResult = totals + "." + "00";
		} else if (aa < 10) {
			totalResult = totals + "." + "0" + aa;
		} else {
			totalResult = totals + "." + aa;
		}
		repaint();
	}

	/**
	 * 選択時に起動するメソッド.
	 * 
	 * @param cmd
	 *            コマンドオブジェクト
	 * @param display
	 *            Displayable
	 */
	public final void commandAction(final Command cmd, final Displayable display) {

		if (cmd == v_cmdGo) {

			// Go sends only if some row up to the last one has a code, a number and at least one
			// amount that is neither "" nor "0".
			canSubmit = false;
			lastRowIndex = -10;
			for (int jm = 1; jm < 52; jm++) { // Find LastRow
				if (v_buyscrean[0][jm].equals("")
						|| v_buyscrean[1][jm].equals("")) {
					lastRowIndex = jm - 1;
					break;
				}
			}
			if (lastRowIndex == -10) {
				lastRowIndex = 51;
			}

			for (int row2 = 0; !canSubmit && row2 <= lastRowIndex; row2++) {
				if (!(v_buyscrean[0][row2].equals(""))
						&& !(v_buyscrean[1][row2].equals(""))
						&& ((!(v_buyscrean[2][row2].equals("")) && !(v_buyscrean[2][row2]
								.equals("0")))
						|| (!(v_buyscrean[3][row2].equals("")) && !(v_buyscrean[3][row2]
								.equals("0")))
						|| (!(v_buyscrean[4][row2].equals("")) && !(v_buyscrean[4][row2]
								.equals("0")))
						|| (!(v_buyscrean[5][row2].equals("")) && !(v_buyscrean[5][row2]
								.equals("0"))))) {

					canSubmit = true;
				}
			}

			if (canSubmit) {
				int OjbPos1;
				// Pressing left and then right makes the cell being edited pass checkData, so a
				// half-typed row is committed. If the focus does not move back, the row is
				// incomplete and nothing is sent.
				if (v_FocusPos > 1) {
					OjbPos1 = v_FocusPos;
					int row = v_RowPos;
					keyPressed(-3);
					// Focus is on the number of a range end row. It is complete only if moving
					// left went to the previous row.
					if (v_FocusPos == 2
							&& !v_buyscrean[7][v_RowPos - 1].equals("")
							&& (v_buyscrean[1][v_RowPos - 1].indexOf('>') > -1
									|| v_buyscrean[1][v_RowPos - 1].indexOf('<') > -1)) {
						if (row == v_RowPos) {
							canSubmit = false;
						} else {
							keyPressed(-4);
						}
					} else if (OjbPos1 == v_FocusPos) { // Same Focus Posi
						canSubmit = false;
					} else {
						keyPressed(-4);
					}

				}
			}
			index = 0;
			// Any number on the blocked list stops the send. Only the first 50 rows are checked.
			while (index < 50) { // Limit Compare
				for (int ii = 0; ii < LoginTask.limitList.size(); ii++) {
					if (v_buyscrean[1][index].equals((String) LoginTask.limitList
							.elementAt(ii))) {
						canSubmit = false;
						break;
					}
				}
				index++;
			}

			// The chosen start date plus the period count must fit in the dates on offer.
			if (periodCount == ""
					|| LoginTask.orderList.size() - datestart < Integer
							.parseInt(periodCount)) {
				canSubmit = false;
			}

			if (canSubmit) {

				for (index = 0; index < 52; index++) {
					rowCodes[index] = v_buyscrean[0][index];
					if (index != 0
							&& ((v_buyscrean[1][index - 1].indexOf('<') > 0 || v_buyscrean[1][index - 1]
									.indexOf('>') > 0))
							&& v_buyscrean[1][index - 1].indexOf('#') < 0) {
						labels[index] = "#" + v_buyscrean[1][index - 1] + "#"
								+ v_buyscrean[1][index];
					} else {
						labels[index] = v_buyscrean[1][index];
					}
					valuesCol2[index] = v_buyscrean[2][index];
					valuesCol3[index] = v_buyscrean[3][index];
					valuesCol4[index] = v_buyscrean[4][index];
					valuesCol5[index] = v_buyscrean[5][index];
					daysList[index] = v_buyscrean[6][index];
				}
				Vector vtemp = new Vector();
				// Collects the date key, the first 10 characters of each order entry, without
				// duplicates. mptSelectLink[k] counts the order lines that fall on date k.
				for (int ip = 0; ip < LoginTask.orderList.size(); ip++) {

					vtemp.addElement(((String) LoginTask.orderList
							.elementAt(ip)).substring(0, 10));

				}
				for (int k = 0; k < vtemp.size(); k++) {

					String result1 = (String) vtemp.elementAt(k);
					for (int kk = k + 1; kk < vtemp.size(); kk++) {
						if (result1.equals((String) vtemp.elementAt(kk))) {
							vtemp.removeElementAt(kk);
							kk--;
						}
					}
				}
				int[] mptSelectLink = new int[vtemp.size()];
				for (int k = 0; k < vtemp.size(); k++) {
					int tem = 0;
					String dates = "";
					// Stops at the first row with no dates or no number.
					for (int k2 = 0; k2 < 50; k2++) {
						dates = daysList[k2];
						if (dates.equals("") || labels[k2].equals("")) {
							break;
						}
						while (dates.indexOf(",") > -1) { // 日期表頭
							String routedate = dates.substring(0, dates
									.indexOf(","));
							if (dates.length() > 12) {
								dates = dates.substring(dates.indexOf(",") + 1);
							} else {
								dates = "";
							}
							if ((((String) vtemp.elementAt(k)).equals(routedate))) {
								tem++;
							}
						}
					}
					mptSelectLink[k] = tem;
				}

				// The saved table is marked empty before the order moves to the next screen.
				if (MainMenu2.orderDialogValue.equals("1")) {
					clearSaved();
					ItemListScreen ns = new ItemListScreen("small", vtemp,
							mptSelectLink);
					Walix wa = Walix.getInstance();
					Display.getDisplay(wa).setCurrent(ns);
				} else if (MainMenu2.autoSmsValue.equals("1")) {
					clearSaved();
					ModeCanvas ns = new ModeCanvas("small");
					Walix wa = Walix.getInstance();
					Display.getDisplay(wa).setCurrent(ns);
				} else {
					clearSaved();
					OrderSender os = new OrderSender("", "");
					Walix wa = Walix.getInstance();
					Display.getDisplay(wa).setCurrent(os);
					Thread t = new Thread(os);
					t.start();
				}
			}
			totalResult = "";
			int reMTP = 0;
			repaint();
		} else if (cmd == v_cmdBkspace) {
			keyPressed(-8);

		} else if (cmd == v_cmdCancel) {
			MainMenu2 mm = new MainMenu2();
			Walix wa = Walix.getInstance();
			Display.getDisplay(wa).setCurrent(mm);
			t = new Thread(mm);
			t.start();
		} else if (cmd == v_cmdGetReceipt) { // LastReceipt
			LoadingForm lfm = new LoadingForm(5, "", "", "Receipt", 1);
			Walix wa = Walix.getInstance();
			Display.getDisplay(wa).setCurrent(lfm);
			t = new Thread(lfm);
			t.start();
		} else if (cmd == v_cmdReset) { // Reset
			for (int i = 0; i < 52; i++) {
				v_buyscrean[7][i] = "";
				for (int j = 0; j < 7; j++) {
					v_buyscrean[j][i] = "";
				}
			}
			periodCount = "1";
			datestart = 0;
			v_RowPos = 1;
			v_FocusPos = 0;
			firstnumberOnLeft = 1;
			totalResult = "";
			repaint();
		} else if (cmd == v_cmdStartDay && v_FocusPos == 0) {
			Walix wa = Walix.getInstance();
			Display.getDisplay(wa).setCurrent(setdate_start());
		} else if (cmd == v_cmdBACK) {
			Walix wa = Walix.getInstance();
			Display.getDisplay(wa).setCurrent(this);
		} else if (cmd == v_cmdOK) {

			// Index into LoginTask.orderList of the first period. It limits the period count keys
			// and the date lists.
			datestart = date_start.getSelectedIndex();
			System.out.println("======date_ok============" + datestart);
			Walix wa = Walix.getInstance();
			Display.getDisplay(wa).setCurrent(this);
		}
	}

	/**
	 * 選択日付の表示
	 * 
	 * @return List
	 */
	private List setdate_start() {
		// Each entry shows the first 5 characters of the order entry and everything from the 11th
		// on, leaving out characters 6-10.
		String dStr = "";
		date_start = new List("Start Date", List.EXCLUSIVE);

		for (int ip = 0; ip < LoginTask.orderList.size(); ip++) {

			dStr = ((String) LoginTask.orderList.elementAt(ip)).substring(0, 5)
					+ ((String) LoginTask.orderList.elementAt(ip))
							.substring(10);

			date_start.append(dStr, null);

		}

		date_start.setCommandListener(this);
		date_start.addCommand(v_cmdBACK);
		date_start.addCommand(v_cmdOK);

		date_start.setSelectedIndex(0, true);
		return date_start;
	}

	/**
	 * 画面全体の描画.
	 * 
	 * @param g
	 *            Graphics
	 */
	public final void paint(final Graphics g) {

		int i, j, k;
		// On the number cell, a number on the second limit list brings up the ad service.
		if (v_FocusPos == 2) {
			for (i = 0; i < LoginTask.limitList2.size(); i++) {
				if (v_buyscrean[1][v_RowPos - 1]
						.equals((String) LoginTask.limitList2.elementAt(i))) {
					splashAds.play();
					break;
				}
			}
		}

		// mptsText holds six code strings ended by the digits '1' to '6'. Keys 5-9 and 0 in the
		// code cell put key1..key6 in place. Each separator must appear, in order, or substring
		// throws.
		keypaddef = MainMenu2.mptsText;
		key1 = keypaddef.substring(0, keypaddef.indexOf('1'));
		key2 = keypaddef.substring(keypaddef.indexOf('1') + 1, keypaddef
				.indexOf('2'));
		key3 = keypaddef.substring(keypaddef.indexOf('2') + 1, keypaddef
				.indexOf('3'));
		key4 = keypaddef.substring(keypaddef.indexOf('3') + 1, keypaddef
				.indexOf('4'));
		key5 = keypaddef.substring(keypaddef.indexOf('4') + 1, keypaddef
				.indexOf('5'));
		key6 = keypaddef.substring(keypaddef.indexOf('5') + 1, keypaddef
				.indexOf('6'));

		keypad = "";
		keypad = MainMenu2.orderTypeValue;
		// keypadset is the column the cursor goes to when a row is finished: 2 for the number,
		// otherwise 1 for the code.
		if (keypad.equals("1")) {
			keypadset = 2;
		} else {
			keypadset = 1;
		}

		colorTheme = "";
		colorTheme = MainMenu2.orderTopValue;
		penaltyColor = 0xff0000;
		if (colorTheme.equals("1")) {
			backColor = 0x000000;
			hilightColor = 0x364660;
			borderColor = 0xffffff;
			foreColor = 0x469c66;
			sackgroundColor = 0xffff22;
			moneyColor = 0x469c66;
			cursorColor = 0xffffff;

		} else if (colorTheme.equals("2")) {
			backColor = 0xffffff;
			hilightColor = 0x364660;
			borderColor = 0x469c66;
			foreColor = 0x000000;
			sackgroundColor = 0xff0000;
			moneyColor = 0xff0000;
			cursorColor = 0x0059ff;
		} else {
			backColor = 0x000000;
			hilightColor = 0x364660;
			borderColor = 0x469c66;
			foreColor = 0xffffff;
			sackgroundColor = 0xffff22;
			moneyColor = 0xffff22;
			cursorColor = 0x0059ff;
		}

		g.setFont(v_Font);
		g.setColor(backColor); // bg
		g.fillRect(0, 0, this.getWidth(), this.getHeight());
		// Each table row takes two 16-pixel lines: the code line, then the number and amounts. Row
		// i's first line is at y = 16 + 32*(i - firstnumberOnLeft + 1), so the top visible row is
		// at 16.
		for (i = firstnumberOnLeft - 1; i < firstnumberOnLeft + 3; i++) {
			if (!v_buyscrean[7][i].equals("")) {
				g.setColor(hilightColor); // for color after confirm
				g.fillRect(1, 16 + 16 * (i * 2 - 2 * firstnumberOnLeft + 2),
						127, 16);
				g.fillRect(1, 16 + 16 * (i * 2 + 1 - 2 * firstnumberOnLeft + 2),
						127, 16);
			}
		}

		g.setColor(cursorColor);
		if (v_FocusPos == 0) { // range on 期数
			g.fillRect(1, 0, 12, 16);
		} else if (v_FocusPos == 1) { // range on 玩法
			g.fillRect(1, 16 + 16
					* (2 * v_RowPos - 1 - (2 * (firstnumberOnLeft - 1) + 1)),
					32, 16);
		} else if (v_FocusPos == 2) { // range on 文本
			g.fillRect(1, 16 + 16
					* (2 * v_RowPos - (2 * (firstnumberOnLeft - 1) + 1)),
					32, 16);
		} else if (v_FocusPos == 3) { // range on A position
			g.fillRect(33, 16 + 16
					* (2 * v_RowPos - (2 * (firstnumberOnLeft - 1) + 1)),
					31, 16);
		} else if (v_FocusPos == 4) { // range on B position
			g.fillRect(64, 16 + 16
					* (2 * v_RowPos - (2 * (firstnumberOnLeft - 1) + 1)),
					31, 16);
		} else if (v_FocusPos == 5) { // range on C position
			g.fillRect(95, 16 + 16
					* (2 * v_RowPos - (2 * (firstnumberOnLeft - 1) + 1)),
					32, 16);
		}

		g.setColor(borderColor);
		// Head
		g.drawRect(1, 0, 12, 16);

		for (k = 0; k < 3; k++) {
			g.drawRect(1, 16 + k * 32, 32, 16);
			g.drawRect(33, 16 + k * 32, 94, 16);
			g.drawRect(1, 32 + k * 32, 32, 16);
			g.drawRect(33, 32 + k * 32, 31, 16);
			g.drawRect(64, 32 + k * 32, 31, 16);
			g.drawRect(95, 32 + k * 32, 32, 16);
		}

		int tempPosX = 0;
		// Counts rows up to the first empty code after row 0. Only these rows get the date list
		// rebuilt below.
		for (int tp = 0; tp < 50; tp++) {
			if (tp > 0 && v_buyscrean[0][tp].equals("")) {
				break;
			}
			tempPosX++;
		}

		// Every counted row gets the same list, the periodCount dates starting at datestart. If
		// there are too few dates, the rows get a marker text with no ',' instead, and Go refuses.
		if ((LoginTask.orderList.size() - datestart) >= Integer
				.parseInt(periodCount)) {
			list_start_date2 = "";
			for (j = datestart; j < datestart + Integer.parseInt(periodCount); j++) {
				list_start_date2 += ((String) LoginTask.orderList
						.elementAt(j)).substring(0, 10)
						+ ",";
				for (int jn = 0; jn < tempPosX; jn++) {
					v_buyscrean[6][jn] = list_start_date2; // 期数
				}
			}
			g.setColor(moneyColor); // 顯示period
			g.drawString(periodCount, 4, 2, Graphics.LEFT | Graphics.TOP);
			g.setColor(foreColor);
		} else {
			list_start_date2 = "期数有误";
			for (int jn = 0; jn < tempPosX; jn++) {
				v_buyscrean[6][jn] = list_start_date2; // 期数
			}

			g.setColor(penaltyColor); // 強調色 顯示period
			g.drawString(periodCount, 4, 2, Graphics.LEFT | Graphics.TOP);
			g.setColor(foreColor);
		}

		for (i = firstnumberOnLeft - 1; i < firstnumberOnLeft + 3; i++) { // MPT & first Value
			String rowDate = v_buyscrean[6][i];
			String tempRowDate = "";
			while (rowDate.indexOf(",") > -1) { // 日期表頭
				String routedate = rowDate.substring(0, rowDate.indexOf(","));
				if (rowDate.length() > 12) {
					rowDate = rowDate.substring(rowDate.indexOf(",") + 1);
				} else {
					rowDate = "";
				}
				tempRowDate += routedate.substring(0, 2) + ",";
			}
			// A range end row shares the start row's code, so the code is drawn only when the row
			// above is not a range start.
			if (i <= 0
					|| (!(v_buyscrean[1][i - 1].indexOf('>') > 0 || v_buyscrean[1][i - 1]
							.indexOf('<') > 0))) {
				g.drawString(v_buyscrean[0][i], 3, 16 + 16
						* (i * 2 - 2 * firstnumberOnLeft + 2) + 2,
						Graphics.LEFT | Graphics.TOP);
				g.setColor(sackgroundColor);
				if (tempRowDate == "") {
					g.setColor(penaltyColor);
				}
			}
			g.setColor(foreColor);
			boolean blid = false;
			for (int lm = 0; lm < LoginTask.limitList2.size(); lm++) { // blocked numbers
				if (v_buyscrean[1][i].equals((String) LoginTask.limitList2
						.elementAt(lm))) {
					blid = true;
					break;
				}
			}

			if (blid) {
				g.setColor(penaltyColor);
			}

			g.drawString(v_buyscrean[1][i], 3, 16 + 16
					* (i * 2 + 1 - 2 * firstnumberOnLeft + 2) + 2,
					Graphics.LEFT | Graphics.TOP); // Mode of Play
			g.setColor(foreColor);
			String val1 = v_buyscrean[2][i];
			String val12 = v_buyscrean[3][i];
			String val2 = v_buyscrean[4][i];

			if (val1.indexOf('.') > 0) { // number
				String nnumber = getHead(v_buyscrean[2][i]);
				g.drawString(nnumber, 35, 16 + 16
						* (i * 2 + 1 - 2 * firstnumberOnLeft + 2) + 2,
						Graphics.LEFT | Graphics.TOP);
				g.setColor(penaltyColor);
				g.drawString(getTail(v_buyscrean[2][i]), 35 + fontwidth(nnumber),
						16 + 16 * (i * 2 + 1 - 2 * firstnumberOnLeft + 2) + 2,
						Graphics.LEFT | Graphics.TOP);
				g.setColor(foreColor);
			} else {
				g.drawString(val1, 35, 16 + 16
						* (i * 2 + 1 - 2 * firstnumberOnLeft + 2) + 2,
						Graphics.LEFT | Graphics.TOP);
			}

			if (val12.indexOf('.') > 0) { // number 1
				String nnumber = getHead(v_buyscrean[3][i]);
				g.drawString(nnumber, 35 + 31, 16 + 16
						* (i * 2 + 1 - 2 * firstnumberOnLeft + 2) + 2,
						Graphics.LEFT | Graphics.TOP);
				g.setColor(penaltyColor);
				g.drawString(getTail(v_buyscrean[3][i]), 35 + 31
						+ fontwidth(nnumber), 16 + 16
						* (i * 2 + 1 - 2 * firstnumberOnLeft + 2) + 2,
						Graphics.LEFT | Graphics.TOP);
				g.setColor(foreColor);
			} else {
				g.drawString(val12, 35 + 31, 16 + 16
						* (i * 2 + 1 - 2 * firstnumberOnLeft + 2) + 2,
						Graphics.LEFT | Graphics.TOP);
			}

			if (val2.indexOf('.') > 0) { // number 2
				String nnumber = getHead(v_buyscrean[4][i]);
				g.drawString(nnumber, 35 + 62, 16 + 16
						* (i * 2 + 1 - 2 * firstnumberOnLeft + 2) + 2,
						Graphics.LEFT | Graphics.TOP);
				g.setColor(penaltyColor);
				g.drawString(getTail(v_buyscrean[4][i]), 35 + 62
						+ fontwidth(nnumber), 16 + 16
						* (i * 2 + 1 - 2 * firstnumberOnLeft + 2) + 2,
						Graphics.LEFT | Graphics.TOP);
				g.setColor(foreColor);
			} else {

				g.drawString(val2, 35 + 62, 16 + 16
						* (i * 2 + 1 - 2 * firstnumberOnLeft + 2) + 2,
						Graphics.LEFT | Graphics.TOP);
			}
		}
		g.setColor(backColor);
		// Clears the strip below the grid, where the loop above may have drawn a fourth row.
		g.fillRect(0, 113, 128, 113);
		g.setColor(foreColor);
		g.drawString("R:" + Integer.toString(v_RowPos), 15, 2, Graphics.LEFT
				| Graphics.TOP);
		String blidst = "";
		// Shows the last blocked number in the table in place of the total.
		for (index = 0; index < 52; index++) {
			for (int ii = 0; ii < LoginTask.limitList.size(); ii++) {
				if (v_buyscrean[1][index]
						.equals((String) LoginTask.limitList.elementAt(ii))) {
					blidst = "BLK:" + v_buyscrean[1][index];
				}
			}
		}
		if (blidst != "") {
			g.setColor(penaltyColor);
			g.drawString(blidst, 52, 2, Graphics.LEFT | Graphics.TOP);
			g.setColor(foreColor);
		} else {

			String rowDate = v_buyscrean[6][0];
			String tempRowDate = "";
			while (rowDate.indexOf(",") > -1) { // 日期表頭
				String routedate = rowDate.substring(0, rowDate.indexOf(","));
				if (rowDate.length() > 12) {
					rowDate = rowDate.substring(rowDate.indexOf(",") + 1);
				} else {
					rowDate = "";
				}
				tempRowDate += routedate.substring(0, 2) + ",";
			}

			if (totalResult.equals("")) {
				totalResult = "0.00";
			}
			if (totalResult.indexOf('.') > 0) { // number
				String nnumber = getHead(totalResult);
				g.drawString("$:" + nnumber, 37, 2, Graphics.LEFT
						| Graphics.TOP);
				g.setColor(penaltyColor);
				g.drawString(getTail(totalResult), 37 + fontwidth("$:"
						+ nnumber), 2, Graphics.LEFT | Graphics.TOP);
				g.setColor(foreColor);
			} else {
				g.drawString("$:" + totalResult, 37, 2, Graphics.LEFT
						| Graphics.TOP);
			}
			if (tempRowDate == "") {
				tempRowDate = rowDate;
				g.setColor(penaltyColor);
			}
			g.drawString(("D:" + tempRowDate), 37 + fontwidth("$:"
					+ totalResult) + 4, 2, Graphics.LEFT | Graphics.TOP);
		}

		// Commands are added on every paint. Adding one that is already present does nothing.
		addCommand(v_cmdGo);
		addCommand(v_cmdGetReceipt);
		addCommand(v_cmdReset);
		addCommand(v_cmdCancel);
		addCommand(v_cmdStartDay);
		addCommand(v_cmdBkspace);
		setCommandListener(this);
	}

	private static String getHead(String nvalue) {
		String rvalue = nvalue;
		if (nvalue.indexOf('.') > 0) {
			rvalue = nvalue.substring(0, nvalue.indexOf('.'));
		}
		return rvalue;
	}

	private static String getTail(String nvalue) {
		String rvalue = nvalue;
		if (nvalue.indexOf('.') > 0) {
			rvalue = nvalue.substring(nvalue.indexOf('.'));
		}
		return rvalue;
	}

	private int fontwidth(String tvalue) {
		int aa = 0;
		for (int i = 0; i < tvalue.length(); i++) {

			aa += v_Font.charWidth(tvalue.charAt(i));
		}
		return aa;
	}

	/**
	 * Key入力タスク.
	 * 
	 * @param keyCode
	 *            キーコード
	 */
	protected final void keyPressed(final int keyCode) {
		System.out.println("BuyScreen KeyStroke : " + keyCode + " "
				+ v_FocusPos);

		switch (keyCode) {
		// On the period cell, backspace resets the count to 1. Elsewhere it removes one character.
		case -8: // back space

			if (v_FocusPos == 0) {
				periodCount = "1";

			} else if (v_buyscrean[v_FocusPos - 1][v_RowPos - 1].length() != 0) {
				v_buyscrean[v_FocusPos - 1][v_RowPos - 1] = v_buyscrean[v_FocusPos - 1][v_RowPos - 1]
						.substring(0, v_buyscrean[v_FocusPos - 1][v_RowPos - 1]
								.length() - 1);
				digitCount = Math.max(0, digitCount - 1);
			}

			break;
		case -4: // right

			if (v_FocusPos == 1) {
				v_FocusPos = 2;
				break;
			}
			// Handles a row that is not a range start. It ends in the next column, a new row, or
			// no change.
			if (v_buyscrean[1][v_RowPos - 1].indexOf('>') <= -1
					&& v_buyscrean[1][v_RowPos - 1].indexOf('<') <= -1) {
				// A row after a range start is marked with the start number, so paint highlights
				// the pair.
				if (v_RowPos > 1
						&& (v_buyscrean[1][v_RowPos - 2].indexOf('>') > -1 || v_buyscrean[1][v_RowPos - 2]
								.indexOf('<') > -1)) {
					v_buyscrean[7][v_RowPos - 1] = v_buyscrean[1][v_RowPos - 2];
				} else {
					if (v_buyscrean[1][v_RowPos - 1].indexOf('>') < 0
							&& v_buyscrean[1][v_RowPos - 1].indexOf('<') < 0
							&& !v_buyscrean[7][v_RowPos - 1].equals("")) {
						v_buyscrean[7][v_RowPos].equals("");
					}
					v_buyscrean[7][v_RowPos - 1] = "";
					v_buyscrean[7][v_RowPos] = "";
				}

				if (checkPrevious()) {

					boolean ploop = true;
					// The last rows stop moving at their final column, so the row cannot go past
					// the table.
					if (v_RowPos == 50) {

						if (v_FocusPos == 5
								|| ((v_buyscrean[1][v_RowPos - 1]
										.indexOf('*') != -1 || v_buyscrean[1][v_RowPos - 1]
										.indexOf('B') != -1) ? (v_FocusPos == 4 && v_buyscrean[1][v_RowPos - 1]
										.length() == 4)
										: (v_FocusPos == 4 && (v_buyscrean[1][v_RowPos - 1]
												.length() == 2 || v_buyscrean[1][v_RowPos - 1]
												.length() == 3)))) {
							ploop = false;
						}

					} else if (v_RowPos > 50) {
						ploop = false;
					}

					// The first limit entry "No_Blocked" turns blocking off. Otherwise a blocked
					// number keeps the cursor on the number cell.
					for (int ii = 0; ii < LoginTask.limitList.size(); ii++) { // blocked number
						if ((v_buyscrean[1][v_RowPos - 1]
								.equals((String) LoginTask.limitList
										.elementAt(ii)))
								&& v_FocusPos == 2
								&& !((String) LoginTask.limitList
										.elementAt(0))
										.equals("No_Blocked")) {
							ploop = false;
						}
					}

					if (ploop) {
						OptionNEXT = skippos(v_buyscrean[0][v_RowPos - 1],
								v_buyscrean[1][v_RowPos - 1], v_FocusPos);
						// The row is complete, so it is closed as it would be by moving down.
						if (OptionNEXT == -1) { // row complete
							if (checkData()) {
								fillDefaults();
								v_RowPos = Math.min(52, v_RowPos + 1);
								sentrow = -1;
								digitCount = 0;
								v_FocusPos = keypadset;
								if (firstnumberOnLeft + 2 < v_RowPos) {
									firstnumberOnLeft++;
								}
								createResult();
								repaint();
								return;
							}
						} else {
							v_FocusPos = OptionNEXT;
							digitCount = 0; // MPT判定
						}
					}
				}
				break;
			}
			// A range start row: when it is complete, the cursor moves to the next row, which
			// becomes the range end. That row copies the start row's code and dates.
			if (checkData() && v_RowPos < 50) {
				v_buyscrean[7][v_RowPos - 1] = v_buyscrean[1][v_RowPos - 1];
				v_RowPos = Math.min(52, v_RowPos + 1);
				sentrow = -1;
				if (firstnumberOnLeft + 2 < v_RowPos) {
					firstnumberOnLeft++;
				}
				// the range end row takes the code and dates of the start row
				v_buyscrean[0][v_RowPos - 1] = v_buyscrean[0][v_RowPos - 2];
				v_buyscrean[6][v_RowPos - 1] = v_buyscrean[6][v_RowPos - 2];
				v_buyscrean[7][v_RowPos - 1] = v_buyscrean[1][v_RowPos - 2];
			}
			break;
		case -3: // left
			if (v_FocusPos == 1) {
				v_FocusPos = 0;
				break;
			}
			// A range end row cannot be left until checkCell accepts it.
			if (checkPrevious()) {
				if (checkData()) {
					// Moving left from the number of a range end row goes back to the number of
					// its start row.
					if ((v_FocusPos = skippos2(v_buyscrean[1][v_RowPos - 1],
							v_FocusPos)) == 1
							&& v_RowPos > 1
							&& (v_buyscrean[1][v_RowPos - 2].indexOf('<') > 0 || v_buyscrean[1][v_RowPos - 2]
									.indexOf('>') > 0)) {
						v_RowPos = Math.min(52, v_RowPos - 1);
						v_FocusPos = 2;
					}
					digitCount = 0;
					break;
				}
				// The number here does not pass checkData, so it is cleared and the cursor returns
				// to the code.
				if (v_FocusPos == 2 && v_RowPos != 1) {
					System.out.println("itik itik");
					v_buyscrean[1][v_RowPos - 1] = "";
					v_FocusPos = 1;
				}
			}
			break;
		case -2: // down
			// The cursor leaves the period cell only if the count fits the dates on offer.
			if (v_FocusPos == 0) {
				if (periodCount != ""
						&& LoginTask.orderList.size() - datestart >= Integer
								.parseInt(periodCount)) {
					v_FocusPos = 1;
				}
				break;
			}
			if (v_RowPos > 1 && v_buyscrean[1][v_RowPos - 1].equals("*")) {
				// "*" alone repeats the previous row's number reversed
				if (v_buyscrean[1][v_RowPos - 2].indexOf('*') == -1
						&& v_buyscrean[1][v_RowPos - 2].indexOf('B') == -1
						&& v_buyscrean[1][v_RowPos - 2].indexOf('<') == -1
						&& v_buyscrean[1][v_RowPos - 2].indexOf('>') == -1) {
					v_buyscrean[1][v_RowPos - 1] = "";
					for (int pos = v_buyscrean[1][v_RowPos - 2].length() - 1; pos > -1; pos--) {
						char ch = v_buyscrean[1][v_RowPos - 2].charAt(pos);
						v_buyscrean[1][v_RowPos - 1] += ch;
					}
				}
			} else {
				if (v_FocusPos == 1
						|| v_buyscrean[1][v_RowPos - 1].indexOf('<') > 0
						|| v_buyscrean[1][v_RowPos - 1].indexOf('>') > 0) {
					keyPressed(-4);
					break;
				}
				// The row marks are cleared only when no range touches this row.
				if (v_RowPos > 1 && v_RowPos < 50
						&& v_buyscrean[1][v_RowPos].indexOf('<') < 0
						&& v_buyscrean[1][v_RowPos].indexOf('>') < 0
						&& v_buyscrean[1][v_RowPos - 2].indexOf('<') < 0
						&& v_buyscrean[1][v_RowPos - 2].indexOf('>') < 0
						&& v_buyscrean[1][v_RowPos - 1].indexOf('<') < 0
						&& v_buyscrean[1][v_RowPos - 1].indexOf('>') < 0) {
					v_buyscrean[7][v_RowPos - 1] = "";
					v_buyscrean[7][v_RowPos] = "";
				} else if (v_RowPos == 1
						&& (v_buyscrean[1][v_RowPos - 1].indexOf('<') < 0 && v_buyscrean[1][v_RowPos - 1]
								.indexOf('>') < 0)
						&& v_buyscrean[1][v_RowPos].indexOf('<') < 0
						&& v_buyscrean[1][v_RowPos].indexOf('>') < 0) {
					v_buyscrean[7][v_RowPos - 1] = "";
					v_buyscrean[7][v_RowPos] = "";
				}
			}
			boolean ploop = true;
			// From row 50 on, down only closes the row.
			if (v_RowPos > 49) {
				if (checkData()) {
					fillDefaults();
				}
				ploop = false;
			} else if (!((v_buyscrean[0][v_RowPos - 1].indexOf('*') > -1)
					&& v_buyscrean[1][v_RowPos - 1].length() < 4)) {
				for (int ii = 0; ii < LoginTask.limitList.size(); ii++) { // blocked number
					if ((v_buyscrean[1][v_RowPos - 1]
							.equals((String) LoginTask.limitList
									.elementAt(ii)))
							&& v_FocusPos == 2
							&& !((String) LoginTask.limitList
									.elementAt(0))
									.equals("No_Blocked")) {
						ploop = false;
					}
				}
			} else {
				ploop = false;
			}

			if (checkPrevious() && ploop) {
				if (v_FocusPos == 1
						&& v_buyscrean[1][v_RowPos].equals("")
						&& !v_buyscrean[1][v_RowPos - 1].equals("")) {
					v_FocusPos = 2;
				}
				if (!v_buyscrean[0][v_RowPos - 1].equals("")
						&& !v_buyscrean[1][v_RowPos - 1].equals("")) {
					// Moving down from a filled code carries the code and dates to an empty next
					// row.
					if (v_FocusPos == 1
							&& !v_buyscrean[v_FocusPos - 1][v_RowPos - 1]
									.equals("")) {
						if (v_buyscrean[0][v_RowPos].equals("")
								&& v_RowPos < 52) {
							v_buyscrean[0][v_RowPos] = v_buyscrean[0][v_RowPos - 1];
							v_buyscrean[6][v_RowPos] = v_buyscrean[6][v_RowPos - 1];
						}
						v_RowPos = Math.min(52, v_RowPos + 1);
						sentrow = -1;
						repaint();
						digitCount = 0;
						v_FocusPos = 1;
					} else if (v_FocusPos > 1) {
						if (checkData()) {
							fillDefaults();
							v_RowPos = Math.min(52, v_RowPos + 1);
							sentrow = -1;
							digitCount = 0;
							v_FocusPos = keypadset;
							if (firstnumberOnLeft + 2 < v_RowPos) {
								firstnumberOnLeft++;
							}
							createResult();
							repaint();
							return;
						}
					}
					if (firstnumberOnLeft + 2 < v_RowPos) {
						firstnumberOnLeft++;
					}
				}
			}
			break;
		case -1: // up
			if (v_FocusPos != 0) {
				if (v_FocusPos == 1 && v_RowPos == 1) {
					v_FocusPos = 0;
					break;
				}
				// As for down, the marks are cleared only away from ranges.
				if (v_RowPos > 1 && v_RowPos < 50
						&& v_buyscrean[1][v_RowPos].indexOf('<') < 0
						&& v_buyscrean[1][v_RowPos].indexOf('>') < 0
						&& v_buyscrean[1][v_RowPos - 2].indexOf('<') < 0
						&& v_buyscrean[1][v_RowPos - 2].indexOf('>') < 0
						&& v_buyscrean[1][v_RowPos - 1].indexOf('<') < 0
						&& v_buyscrean[1][v_RowPos - 1].indexOf('>') < 0) {
					v_buyscrean[7][v_RowPos - 1] = "";
					v_buyscrean[7][v_RowPos] = "";
				} else if (v_RowPos == 1
						&& (v_buyscrean[1][v_RowPos - 1].indexOf('<') < 0 && v_buyscrean[1][v_RowPos - 1]
								.indexOf('>') < 0)
						&& v_buyscrean[1][v_RowPos].indexOf('<') < 0
						&& v_buyscrean[1][v_RowPos].indexOf('>') < 0) {
					v_buyscrean[7][v_RowPos - 1] = "";
					v_buyscrean[7][v_RowPos] = "";
				}

				// With the number cleared, the row's amounts are cleared too, and the cursor goes
				// back to the code.
				if (v_FocusPos == 2 && v_buyscrean[1][v_RowPos - 1].equals("")) {
					v_FocusPos = 1;
					v_buyscrean[2][v_RowPos - 1] = "";
					v_buyscrean[3][v_RowPos - 1] = "";
					v_buyscrean[4][v_RowPos - 1] = "";
					v_buyscrean[5][v_RowPos - 1] = "";
					digitCount = 0;
					createResult();
					repaint();
					return;
				}

				// Up stays in place while the current row or the range row above does not pass its
				// check.
				if ((v_RowPos == 1 && v_FocusPos == 1)
						|| v_buyscrean[0][v_RowPos - 1].length() < 1 || !checkPrevious()
						|| (v_buyscrean[1][v_RowPos - 1].length() != 0 && !checkData())) {
					break;
				}

				// Up from a range end row lands on the number of the start row.
				if (v_RowPos > 1
						&& (v_buyscrean[1][v_RowPos - 2].indexOf('<') > 0 || v_buyscrean[1][v_RowPos - 2]
								.indexOf('>') > 0)) {
					v_RowPos = Math.max(1, v_RowPos - 1);
					sentrow = 2;
					v_FocusPos = 2;
					digitCount = 0;
				} else if (v_FocusPos == 1
						&& v_buyscrean[1][v_RowPos - 1].equals("")) {
					v_buyscrean[0][v_RowPos - 1] = "";
					v_buyscrean[6][v_RowPos - 1] = "";
					v_RowPos = Math.max(1, v_RowPos - 1);
					sentrow = 2;
					v_FocusPos = 2;
					digitCount = 0;
				} else if ((v_buyscrean[1][v_RowPos - 1].equals("") && v_buyscrean[0][v_RowPos - 1]
						.equals(""))
						|| (!v_buyscrean[1][v_RowPos - 1].equals("") && !v_buyscrean[0][v_RowPos - 1]
								.equals(""))) {
					if (v_FocusPos == 1) {
						v_RowPos = Math.max(1, v_RowPos - 1);
						sentrow = 2;
						v_FocusPos = 2;
					} else {
						int savePos = v_FocusPos;
						v_RowPos = Math.max(1, v_RowPos);
						sentrow = 2;
						v_FocusPos = 1;
					}
					digitCount = 0;
				}
				if (firstnumberOnLeft > v_RowPos) {
					firstnumberOnLeft--;
				}
				repaint();
				return;
			}
			break;
		case 35: // #
			keyPressed(-4);
			break;
		default:
			switch (v_FocusPos) {
			case 0: // period count
				// Keys '1'..'8' set the period count, but only as far as there are dates from
				// datestart.
				int tempDayCnt = 0;
				tempDayCnt = LoginTask.orderList.size() - datestart;
				switch (keyCode) {
				case 49:
					if (tempDayCnt >= 1) {
						periodCount = "1";
					}
					break;
				case 50:
					if (tempDayCnt >= 2) {
						periodCount = "2";
					}
					break;
				case 51:
					if (tempDayCnt >= 3) {
						periodCount = "3";
					}
					break;
				case 52:
					if (tempDayCnt >= 4) {
						periodCount = "4";
					}
					break;
				case 53:
					if (tempDayCnt >= 5) {
						periodCount = "5";
					}
					break;
				case 54:
					if (tempDayCnt >= 6) {
						periodCount = "6";
					}
					break;
				case 55:
					if (tempDayCnt >= 7) {
						periodCount = "7";
					}
					break;
				case 56:
					if (tempDayCnt >= 8) {
						periodCount = "8";
					}
					break;
				}
				repaint();
				break;
			case 1:
				switch (keyCode) {
				case -4:
					if (v_buyscrean[0][v_RowPos - 1].length() > 0) {
						v_FocusPos = 2;
					}
					digitCount = 0;
					break;
				case -2:
					v_RowPos = Math.min(52, v_RowPos + 1);
					v_FocusPos = 1;
					digitCount = 0;
					if (firstnumberOnLeft > v_RowPos) {
						firstnumberOnLeft--;
					}
					break;
				case -1:
					v_RowPos = Math.max(1, v_RowPos - 1);
					v_FocusPos = 1;
					digitCount = 0;
					if (firstnumberOnLeft > v_RowPos) {
						firstnumberOnLeft--;
					}
					break;
				case 48:
					v_buyscrean[v_FocusPos - 1][v_RowPos - 1] = key6;
					break;
				case 49:
					// Keys 1-4 append the letters M, P, T, S once each, up to 5 characters. A "**"
					// code cannot take them.
					if ((v_buyscrean[v_FocusPos - 1][v_RowPos - 1]
							.indexOf('M') < 0)
							&& v_buyscrean[v_FocusPos - 1][v_RowPos - 1]
									.length() < 5
							&& !v_buyscrean[0][v_RowPos - 1].equals("**")) {
						v_buyscrean[v_FocusPos - 1][v_RowPos - 1] += "M";
					}
					break;
				case 50:
					if ((v_buyscrean[v_FocusPos - 1][v_RowPos - 1]
							.indexOf('P') < 0)
							&& v_buyscrean[v_FocusPos - 1][v_RowPos - 1]
									.length() < 5
							&& !v_buyscrean[0][v_RowPos - 1].equals("**")) {
						v_buyscrean[v_FocusPos - 1][v_RowPos - 1] += "P";
					}
					break;
				case 51:
					if ((v_buyscrean[v_FocusPos - 1][v_RowPos - 1]
							.indexOf('T') < 0)
							&& v_buyscrean[v_FocusPos - 1][v_RowPos - 1]
									.length() < 5
							&& !v_buyscrean[0][v_RowPos - 1].equals("**")) {
						v_buyscrean[v_FocusPos - 1][v_RowPos - 1] += "T";
					}
					break;
				case 52:
					if ((v_buyscrean[v_FocusPos - 1][v_RowPos - 1]
							.indexOf('S') < 0)
							&& v_buyscrean[v_FocusPos - 1][v_RowPos - 1]
									.length() < 5
							&& !v_buyscrean[0][v_RowPos - 1].equals("**")) {
						v_buyscrean[v_FocusPos - 1][v_RowPos - 1] += "S";
					}
					break;

				case 53:
					v_buyscrean[v_FocusPos - 1][v_RowPos - 1] = key1;
					break;
				case 54:
					v_buyscrean[v_FocusPos - 1][v_RowPos - 1] = key2;
					break;
				case 55:
					v_buyscrean[v_FocusPos - 1][v_RowPos - 1] = key3;
					break;
				case 56:
					v_buyscrean[v_FocusPos - 1][v_RowPos - 1] = key4;
					break;
				case 57:
					v_buyscrean[v_FocusPos - 1][v_RowPos - 1] = key5;
					break;
				}

				break;
			case 2: // bet number
				switch (keyCode) {
				// In the number cell '*' steps through the markers: '*' or 'B' for permutation,
				// '<' or '>' for a range. Which one depends on the length and what is already
				// there. A row after a range start takes none.
				case 42: // *
					if ((v_RowPos > 1 && (v_buyscrean[1][v_RowPos - 2]
							.indexOf('>') > 0 || v_buyscrean[1][v_RowPos - 2]
							.indexOf('<') > 0))) {
						break;
					}
					// On a '*' code, '*' only adds or turns range markers.
					if ((v_buyscrean[0][v_RowPos - 1].indexOf('*') != -1)) { // *
						if ((v_buyscrean[1][v_RowPos - 1].length() == 1 && v_buyscrean[1][v_RowPos - 1]
								.charAt(0) >= '0')
								&& v_buyscrean[1][v_RowPos - 1].charAt(0) <= '9') {
							v_buyscrean[1][v_RowPos - 1] += "<";
						} else if (v_buyscrean[1][v_RowPos - 1].length() == 2) { // <
							codeValue = v_buyscrean[1][v_RowPos - 1]
									.substring(0);
							if ((codeValue.indexOf('<') < 0 && codeValue
									.indexOf('>') < 0)) {
								v_buyscrean[1][v_RowPos - 1] += "<";
							}
						} else if (v_buyscrean[1][v_RowPos - 1].length() == 3) {
							codeValue = v_buyscrean[1][v_RowPos - 1]
									.substring(0, 2);
							codeValueLong = v_buyscrean[1][v_RowPos - 1]
									.substring(0, 3);
							if (codeValue.indexOf('<') < 0
									&& codeValue.indexOf('>') < 0
									&& v_buyscrean[1][v_RowPos - 1].indexOf('<') == 2) {
								v_buyscrean[1][v_RowPos - 1] = v_buyscrean[1][v_RowPos - 1]
										.replace('<', '>');
							} else if ((codeValueLong.indexOf('<') < 0 && codeValueLong
									.indexOf('>') < 0)) {
								v_buyscrean[1][v_RowPos - 1] += ">";
							}
						}
					} else if (v_buyscrean[1][v_RowPos - 1].length() == 0) { // normal
						v_buyscrean[1][v_RowPos - 1] += "*";
					} else if (v_buyscrean[1][v_RowPos - 1].indexOf('*') == 0) { // * to B
						v_buyscrean[1][v_RowPos - 1] = v_buyscrean[1][v_RowPos - 1]
								.replace('*', 'B');
					} else if (v_buyscrean[1][v_RowPos - 1].indexOf('B') == 0) {
						v_buyscrean[1][v_RowPos - 1] = v_buyscrean[1][v_RowPos - 1]
								.replace('B', 'B');
					} else if (v_buyscrean[1][v_RowPos - 1].length() == 1
							&& v_buyscrean[1][v_RowPos - 1].charAt(0) >= '0'
							&& v_buyscrean[1][v_RowPos - 1].charAt(0) <= '9') {
						v_buyscrean[1][v_RowPos - 1] += "*";
					} else if (v_buyscrean[1][v_RowPos - 1].length() == 2
							&& v_buyscrean[1][v_RowPos - 1].charAt(0) >= '0'
							&& v_buyscrean[1][v_RowPos - 1].charAt(0) <= '9') {
						if (v_buyscrean[1][v_RowPos - 1].charAt(1) == '*') {
							v_buyscrean[1][v_RowPos - 1] = v_buyscrean[1][v_RowPos - 1]
									.replace('*', '<');
						} else if (v_buyscrean[1][v_RowPos - 1].charAt(1) == '<') {
							v_buyscrean[1][v_RowPos - 1] = v_buyscrean[1][v_RowPos - 1]
									.replace('<', '>');
						} else if (v_buyscrean[1][v_RowPos - 1].charAt(1) >= '0'
								&& v_buyscrean[1][v_RowPos - 1].charAt(1) <= '9') {
							v_buyscrean[1][v_RowPos - 1] += "<";
						}
					} else if (v_buyscrean[1][v_RowPos - 1].length() == 3
							&& v_buyscrean[1][v_RowPos - 1].indexOf('<') > 0) {
						codeValue = v_buyscrean[1][v_RowPos - 1].substring(0, 2);
						if ((codeValue.indexOf('*') < 0 && codeValue.indexOf('<') < 0 && codeValue
								.indexOf('>') < 0)
								&& codeValue.indexOf('B') < 0
								&& codeValue.indexOf('I') < 0) {
							v_buyscrean[1][v_RowPos - 1] = v_buyscrean[1][v_RowPos - 1]
									.replace('<', '>');
						}

					} else if (v_buyscrean[1][v_RowPos - 1].length() == 3) {
						codeValue = v_buyscrean[1][v_RowPos - 1].substring(0, 3);
						if ((codeValue.indexOf('*') < 0 && codeValue.indexOf('<') < 0 && codeValue
								.indexOf('>') < 0)
								&& codeValue.indexOf('B') < 0
								&& codeValue.indexOf('I') < 0) {
							v_buyscrean[1][v_RowPos - 1] += "*";
						}
					} else if (v_buyscrean[1][v_RowPos - 1].length() == 4
							&& v_buyscrean[1][v_RowPos - 1].indexOf('*') > 0) {
						codeValue = v_buyscrean[1][v_RowPos - 1].substring(0, 3);
						if ((codeValue.indexOf('*') < 0 && codeValue.indexOf('<') < 0 && codeValue
								.indexOf('>') < 0)
								&& codeValue.indexOf('B') < 0
								&& codeValue.indexOf('I') < 0) { // 301* To 30>1
							v_buyscrean[1][v_RowPos - 1] = v_buyscrean[1][v_RowPos - 1]
									.replace('*', '>');
						}
					}
					break;
				default:
					// A digit is appended if the number is shorter than 4 characters. It may reach
					// 5 characters when it holds a marker, unless it is a 4-character "x>yy".
					// Right after moving up (sentrow != -1), the first digit replaces the old
					// number.
					if (v_FocusPos == 2 && sentrow != -1
							|| v_buyscrean[v_FocusPos - 1][v_RowPos - 1].length() < 4
							|| v_buyscrean[v_FocusPos - 1][v_RowPos - 1].length() < 5
							&& !(v_buyscrean[1][v_RowPos - 1].length() == 4 && v_buyscrean[1][v_RowPos - 1]
									.indexOf('>') == 1)
							&& (v_buyscrean[v_FocusPos - 1][v_RowPos - 1]
									.indexOf('*') > -1
									|| v_buyscrean[v_FocusPos - 1][v_RowPos - 1]
											.indexOf('B') > -1
									|| v_buyscrean[v_FocusPos - 1][v_RowPos - 1]
											.indexOf('I') > -1
									|| v_buyscrean[v_FocusPos - 1][v_RowPos - 1]
											.indexOf('<') > -1
									|| v_buyscrean[v_FocusPos - 1][v_RowPos - 1]
											.indexOf('>') > -1)) {
						switch (keyCode) {
						case 48: // 0
							if (v_FocusPos == 2 && sentrow != -1) {
								v_buyscrean[v_FocusPos - 1][v_RowPos - 1] = "";
								sentrow = -1;
							}
							v_buyscrean[v_FocusPos - 1][v_RowPos - 1] += "0";
							digitCount = Math.min(5, digitCount + 1);
							break;
						case 49: // 1
							if (v_FocusPos == 2 && sentrow != -1) {
								v_buyscrean[v_FocusPos - 1][v_RowPos - 1] = "";
								sentrow = -1;
							}
							v_buyscrean[v_FocusPos - 1][v_RowPos - 1] += "1";
							digitCount = Math.min(5, digitCount + 1);
							break;
						case 50: // 2
							if (v_FocusPos == 2 && sentrow != -1) {
								v_buyscrean[v_FocusPos - 1][v_RowPos - 1] = "";
								sentrow = -1;
							}
							v_buyscrean[v_FocusPos - 1][v_RowPos - 1] += "2";
							digitCount = Math.min(5, digitCount + 1);
							break;
						case 51: // 3
							if (v_FocusPos == 2 && sentrow != -1) {
								v_buyscrean[v_FocusPos - 1][v_RowPos - 1] = "";
								sentrow = -1;
							}
							v_buyscrean[v_FocusPos - 1][v_RowPos - 1] += "3";
							digitCount = Math.min(5, digitCount + 1);
							break;
						case 52: // 4
							if (v_FocusPos == 2 && sentrow != -1) {
								v_buyscrean[v_FocusPos - 1][v_RowPos - 1] = "";
								sentrow = -1;
							}
							v_buyscrean[v_FocusPos - 1][v_RowPos - 1] += "4";
							digitCount = Math.min(5, digitCount + 1);
							break;
						case 53: // 5
							if (v_FocusPos == 2 && sentrow != -1) {
								v_buyscrean[v_FocusPos - 1][v_RowPos - 1] = "";
								sentrow = -1;
							}
							v_buyscrean[v_FocusPos - 1][v_RowPos - 1] += "5";
							digitCount = Math.min(5, digitCount + 1);
							break;
						case 54: // 6
							if (v_FocusPos == 2 && sentrow != -1) {
								v_buyscrean[v_FocusPos - 1][v_RowPos - 1] = "";
								sentrow = -1;
							}
							v_buyscrean[v_FocusPos - 1][v_RowPos - 1] += "6";
							digitCount = Math.min(5, digitCount + 1);
							break;
						case 55: // 7
							if (v_FocusPos == 2 && sentrow != -1) {
								v_buyscrean[v_FocusPos - 1][v_RowPos - 1] = "";
								sentrow = -1;
							}
							v_buyscrean[v_FocusPos - 1][v_RowPos - 1] += "7";
							digitCount = Math.min(5, digitCount + 1);
							break;
						case 56: // 8
							if (v_FocusPos == 2 && sentrow != -1) {
								v_buyscrean[v_FocusPos - 1][v_RowPos - 1] = "";
								sentrow = -1;
							}
							v_buyscrean[v_FocusPos - 1][v_RowPos - 1] += "8";
							digitCount = Math.min(5, digitCount + 1);
							break;
						case 57: // 9
							if (v_FocusPos == 2 && sentrow != -1) {
								v_buyscrean[v_FocusPos - 1][v_RowPos - 1] = "";
								sentrow = -1;
							}
							v_buyscrean[v_FocusPos - 1][v_RowPos - 1] += "9";
							digitCount = Math.min(5, digitCount + 1);
							break;
						}
					}
					break;
				}
				break;
			default: // amount input
				// In the first amount, "d." followed by '*' fills the row from pack d. Otherwise
				// '*' adds the decimal point after 1 or 2 digits.
				if (keyCode == 42) { // * : pack preset or decimal point
					if (v_FocusPos == 3
							&& v_buyscrean[v_FocusPos - 1][v_RowPos - 1]
									.indexOf('.') == 1) {
						int m3 = 0;
						m3 = (int) (v_buyscrean[v_FocusPos - 1][v_RowPos - 1]
								.charAt(0) - 48);
						if (m3 == 0) {
							m3 = 10;
						}
						v_buyscrean[v_FocusPos - 1][v_RowPos - 1] = packTable[m3][1]; // Pack
						v_buyscrean[v_FocusPos][v_RowPos - 1] = packTable[m3][2];

						// Columns 4 and 5 of the pack are filled only for numbers shorter than 5
						// characters, or a 5-character 'B' number.
						if (v_buyscrean[1][v_RowPos - 1].length() < 5
								|| (v_buyscrean[1][v_RowPos - 1].length() == 5 && v_buyscrean[1][v_RowPos - 1]
										.indexOf("B") == 0)) {
							v_buyscrean[v_FocusPos + 1][v_RowPos - 1] = packTable[m3][3];
							v_buyscrean[v_FocusPos + 2][v_RowPos - 1] = packTable[m3][4];
						}
						keyPressed(-2);
					} else if (!(digitCount == 0)
							&& !(v_buyscrean[v_FocusPos - 1][v_RowPos - 1]
									.length() >= 3)
							&& v_buyscrean[v_FocusPos - 1][v_RowPos - 1]
									.indexOf('.') == -1) // 單注金額上限3
					{
						v_buyscrean[v_FocusPos - 1][v_RowPos - 1] += ".";
						digitCount = Math.min(4, digitCount + 1);
					}

				} else if ((v_buyscrean[v_FocusPos - 1][v_RowPos - 1]
						.length() < 2)
						|| ((v_buyscrean[v_FocusPos - 1][v_RowPos - 1]
								.length() < 4) && (v_buyscrean[v_FocusPos - 1][v_RowPos - 1]
								.indexOf('.') > -1))) {
					if (v_buyscrean[v_FocusPos - 1][v_RowPos - 1].equals("0")) {
						v_buyscrean[v_FocusPos - 1][v_RowPos - 1] = ""; // 消除0
					}
					switch (keyCode) {

					case 48: // 0
						v_buyscrean[v_FocusPos - 1][v_RowPos - 1] += "0";
						digitCount = Math.min(4, digitCount + 1);
						break;
					case 49: // 1
						v_buyscrean[v_FocusPos - 1][v_RowPos - 1] += "1";
						digitCount = Math.min(4, digitCount + 1);
						break;
					case 50: // 2
						v_buyscrean[v_FocusPos - 1][v_RowPos - 1] += "2";
						digitCount = Math.min(4, digitCount + 1);
						break;
					case 51: // 3
						v_buyscrean[v_FocusPos - 1][v_RowPos - 1] += "3";
						digitCount = Math.min(4, digitCount + 1);
						break;
					case 52: // 4
						v_buyscrean[v_FocusPos - 1][v_RowPos - 1] += "4";
						digitCount = Math.min(4, digitCount + 1);
						break;
					case 53: // 5
						v_buyscrean[v_FocusPos - 1][v_RowPos - 1] += "5";
						digitCount = Math.min(4, digitCount + 1);
						break;
					case 54: // 6
						v_buyscrean[v_FocusPos - 1][v_RowPos - 1] += "6";
						digitCount = Math.min(4, digitCount + 1);
						break;
					case 55: // 7
						v_buyscrean[v_FocusPos - 1][v_RowPos - 1] += "7";
						digitCount = Math.min(4, digitCount + 1);
						break;
					case 56: // 8
						v_buyscrean[v_FocusPos - 1][v_RowPos - 1] += "8";
						digitCount = Math.min(4, digitCount + 1);
						break;
					case 57: // 9
						v_buyscrean[v_FocusPos - 1][v_RowPos - 1] += "9";
						digitCount = Math.min(4, digitCount + 1);
						break;
					}
				}
				System.out.println("default after curpose " + digitCount);
				break;

			}
			break;
		}
		repaint();
	}

	/**
	 * Check当前Position前(上一个)的数字是否符合规定
	 */
	private boolean checkPrevious() {
		if ((v_RowPos > 1)
				&& (v_buyscrean[1][v_RowPos - 2].indexOf('<') > 0 || v_buyscrean[1][v_RowPos - 2]
						.indexOf('>') > 0)) {
			period_replaceMassage2 = null;
			val = null;
			betnum = null;
			// For 5 characters, '<' at 1 or 2 means the head runs and the tail after the marker is
			// shared. '>' means the tail runs and the head is shared. Example: "12<34" gives
			// prefix "12" and shared part "34".
			if (v_buyscrean[1][v_RowPos - 2].length() == 5) {
				if (v_buyscrean[1][v_RowPos - 2].indexOf('<') == 1) {
					period_replaceMassage2 = v_buyscrean[1][v_RowPos - 2]
							.substring(0, 1);
					betnum = v_buyscrean[1][v_RowPos - 2].substring(2);
					ruleMet = checkCell(1, 4, betnum,
							period_replaceMassage2, 0, 1, "<");
				} else if (v_buyscrean[1][v_RowPos - 2].indexOf('<') == 2) {
					period_replaceMassage2 = v_buyscrean[1][v_RowPos - 2]
							.substring(0, 2);
					betnum = v_buyscrean[1][v_RowPos - 2].substring(3, 5);
					ruleMet = checkCell(2, 4, betnum,
							period_replaceMassage2, 0, 2, "<");
				} else if (v_buyscrean[1][v_RowPos - 2].indexOf('>') == 2) {
					period_replaceMassage2 = v_buyscrean[1][v_RowPos - 2]
							.substring(3, 5);
					betnum = v_buyscrean[1][v_RowPos - 2].substring(0, 2);
					ruleMet = checkCell(2, 4, betnum,
							period_replaceMassage2, 2, 4, ">");
				} else if (v_buyscrean[1][v_RowPos - 2].indexOf('>') == 3) {
					period_replaceMassage2 = v_buyscrean[1][v_RowPos - 2]
							.substring(4, 5);
					betnum = v_buyscrean[1][v_RowPos - 2].substring(0, 3);
					ruleMet = checkCell(1, 4, betnum,
							period_replaceMassage2, 3, 4, ">");
				}
			} else if (v_buyscrean[1][v_RowPos - 2].length() == 4) {
				if (v_buyscrean[1][v_RowPos - 2].indexOf('<') == 1) {
					period_replaceMassage2 = v_buyscrean[1][v_RowPos - 2]
							.substring(0, 1);
					betnum = v_buyscrean[1][v_RowPos - 2].substring(2);
					ruleMet = checkCell(1, 3, betnum,
							period_replaceMassage2, 0, 1, "<");
				} else if (v_buyscrean[1][v_RowPos - 2].indexOf('<') == 2) {
					period_replaceMassage2 = v_buyscrean[1][v_RowPos - 2]
							.substring(0, 2);
					betnum = v_buyscrean[1][v_RowPos - 2].substring(3);
					ruleMet = checkCell(2, 3, betnum,
							period_replaceMassage2, 0, 2, "<");
				} else if (v_buyscrean[1][v_RowPos - 2].indexOf('>') == 2) {
					period_replaceMassage2 = v_buyscrean[1][v_RowPos - 2]
							.substring(3, 4);
					betnum = v_buyscrean[1][v_RowPos - 2].substring(0, 2);
					ruleMet = checkCell(1, 3, betnum,
							period_replaceMassage2, 2, 3, ">");
				} else if (v_buyscrean[1][v_RowPos - 2].indexOf('>') == 1) {
					period_replaceMassage2 = v_buyscrean[1][v_RowPos - 2]
							.substring(2, 4);
					betnum = v_buyscrean[1][v_RowPos - 2].substring(0, 1);
					ruleMet = checkCell(2, 3, betnum,
							period_replaceMassage2, 1, 3, ">");
				}
			} else if (v_buyscrean[1][v_RowPos - 2].length() == 3) {
				if (v_buyscrean[1][v_RowPos - 2].indexOf('<') == 1) {
					period_replaceMassage2 = v_buyscrean[1][v_RowPos - 2]
							.substring(0, 1);
					betnum = v_buyscrean[1][v_RowPos - 2].substring(2);
					ruleMet = checkCell(1, 2, betnum,
							period_replaceMassage2, 0, 1, "<");
				} else if (v_buyscrean[1][v_RowPos - 2].indexOf('>') == 1) {
					period_replaceMassage2 = v_buyscrean[1][v_RowPos - 2]
							.substring(2, 3);
					betnum = v_buyscrean[1][v_RowPos - 2].substring(0, 1);
					ruleMet = checkCell(1, 2, betnum,
							period_replaceMassage2, 1, 2, ">");
				}
			}
			return ruleMet;
		} else {
			return true;
		}
	}

	/**
	 * Completes the range end number and checks it against the range start.
	 */
	private boolean checkCell(int lengths, int lengths2,
			String period_replaceMassage3, String period_replaceMassage2,
			int cutIndex1, int cutIndex2, String period_betflag) {
		if (v_buyscrean[1][v_RowPos - 1].length() == lengths) {
			if (period_betflag == "<") {
				v_buyscrean[1][v_RowPos - 1] += period_replaceMassage3;
			} else {
				v_buyscrean[1][v_RowPos - 1] = period_replaceMassage3
						+ v_buyscrean[1][v_RowPos - 1];
			}
		}
		if (v_buyscrean[1][v_RowPos - 1].length() == lengths2) {
			String period_val;
			val = v_buyscrean[1][v_RowPos - 1].substring(cutIndex1, cutIndex2);
			if (period_betflag == "<") {
				period_val = v_buyscrean[1][v_RowPos - 1]
						.substring(v_buyscrean[1][v_RowPos - 2].indexOf('<'));
			} else {
				period_val = v_buyscrean[1][v_RowPos - 1].substring(0,
						v_buyscrean[1][v_RowPos - 2].indexOf('>'));
			}

			if (((Integer.parseInt(val) > Integer
					.parseInt(period_replaceMassage2)) || (Integer
					.parseInt(val) == Integer
					.parseInt(period_replaceMassage2)))
					&& (Integer.parseInt(period_replaceMassage3) == Integer
							.parseInt(period_val))) {
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * 当前Position在题现数字情况下，可用下一个Position; -1 when the row is complete
	 */
	private static int skippos(String curmp, String betnum, int posx) {
		System.out.println("Jump Start");
		System.out.println("MPT :" + curmp + "  betnum :" + betnum + " POSX :"
				+ posx);
		if (curmp.length() <= 0) {
			return posx;
		}
		int skip = 0;
		if (curmp.length() > 0 && posx == 1) {
			skip = 2;
		} else {
			if (betnum.length() < 1) {
				skip = posx;
			} else {
				switch (betnum.length()) {
				case 1:
					System.out.println("Ksi 1 :" + curmp.length());
					if ((curmp.length() > 0)) {
						skip = 2;
					} else {
						skip = -1;
					}
					break;
				case 2:
					if (!(betnum.indexOf('*') != -1)
							&& !(betnum.indexOf('B') != -1)) {
						switch (posx) {
						case 1:
							skip = posx + 1;
							break;
						case 2:
							skip = posx + 1;
							break;
						case 3:
							skip = posx + 1;
							break;
						case 4:
							skip = -1;
							break;
						case 5:
							skip = -1;
							break;
						case 6:
							skip = -1;
							break;
						}
					} else {
						skip = posx;
					}
					break;
				case 3:
					if ((v_buyscrean[1][v_RowPos - 1].indexOf('*') > -1 || v_buyscrean[1][v_RowPos - 1]
							.indexOf('B') > -1)) {
						skip = posx;
					} else {
						switch (posx) {
						case 1:
							skip = posx + 1;
							break;
						case 2:
							skip = posx + 1;
							break;
						case 3:
							skip = posx + 1;
							break;
						case 4:
							skip = -1;
							break;
						case 5:
							skip = -1;
							break;
						case 6:
							skip = -1;
							break;
						}
					}
					break;

				case 4:
					if (betnum.indexOf('*') == 0 || betnum.indexOf('B') == 0) {
						switch (posx) {
						case 1:
							skip = posx + 1;
							break;
						case 2:
							skip = posx + 1;
							break;
						case 3:
							skip = posx + 1;
							break;
						case 4:
							skip = -1;
							break;
						case 5:
							skip = -1;
							break;
						}
					} else {
						switch (posx) {
						case 1:
							skip = posx + 1;
							break;
						case 2:
							skip = posx + 1;
							break;
						case 3:
							skip = posx + 1;
							break;
						case 4:
							if (a2Enabled) {
								skip = posx + 1;
							} else {
								skip = -1;
							}

							break;
						case 5:
							skip = -1;
							break;
						}
					}
					break;
				case 5:
					System.out.println(" dua");
					switch (posx) {
					case 1:
						skip = posx + 1;
						break;
					case 2:
						skip = posx + 1;
						break;
					case 3:
						skip = posx + 1;
						break;
					case 4:
						if (a2Enabled) {
							skip = posx + 1;
						} else {
							skip = -1;
						}

						break;
					case 5:
						skip = -1;
						break;
					}
					break;

				}
			}
		}

		return skip;
	}

	/**
	 * 当前Position在题现数字情况下，可用上一个Position
	 */
	private int skippos2(String betnum, int posx) {
		int skip = 0;
		if (checkData()) {
			switch (betnum.length()) {
			case 2:
				switch (posx) {
				case 1:
					return posx;
				case 2:
					return posx - 1;
				case 3:
					return posx - 1;
				case 4:
					return posx - 1;
				case 5:
					return posx - 1;
				default:
					return skip;
				}
			case 3:
				break;
			case 4:
				if (betnum.indexOf('*') == -1 && betnum.indexOf('B') == -1) {
					switch (posx) {
					case 1:
						return posx;
					case 2:
						return posx - 1;
					case 3:
						return posx - 1;
					case 4:
						return posx - 1;
					case 5:
						return posx - 1;
					case 6:
						return posx - 1;
					default:
						return skip;
					}
				}
				if (betnum.indexOf('*') != 0 && betnum.indexOf('B') != 0) {
					return posx;
				}
				break;
			case 5:
				switch (posx) {
				case 1:
					return posx;
				case 2:
					return posx - 1;
				case 3:
					return posx - 1;
				case 4:
					return posx - 1;
				case 5:
					return posx - 1;
				case 6:
					return posx - 1;
				default:
					return skip;
				}
			default:
				return skip;
			}
			switch (posx) {
			case 1:
				skip = posx;
				break;
			case 2:
				skip = posx - 1;
				break;
			case 3:
				skip = posx - 1;
				break;
			case 4:
				skip = posx - 1;
				break;
			case 5:
				skip = posx - 1;
				break;
			default:
				skip = posx;
				break;
			}
		}
		return skip;
	}

	/**
	 * Copies the stored rows back into the table, starting at the given row.
	 */
	public static void loadRows(int moveClickv) {
		for (int i = 0; i < lastRowIndex - moveClickv + 1; i++) {
			v_buyscrean[0][i] = rowCodes[moveClickv + i];
			if (i != 0
					&& (((v_buyscrean[1][i - 1].indexOf('<') > 0 || v_buyscrean[1][i - 1]
							.indexOf('>') > 0))
							&& v_buyscrean[1][i - 1].indexOf('#') < 0)) {
				// The copied number is the part of the stored "#first#last" label after the last '#'.
				v_buyscrean[1][i] = labels[moveClickv + i]
						.substring(labels[moveClickv + i].lastIndexOf('#') + 1);
			} else {
				v_buyscrean[1][i] = labels[moveClickv + i];
			}

			v_buyscrean[2][i] = valuesCol2[moveClickv + i];
			v_buyscrean[3][i] = valuesCol3[moveClickv + i];
			v_buyscrean[4][i] = valuesCol4[moveClickv + i];
			v_buyscrean[5][i] = valuesCol5[moveClickv + i];
			v_buyscrean[6][i] = daysList[moveClickv + i];
		}

	}

	/**
	 * Reset Total Day Count To One
	 */
	public static void resetDayCount() {
		periodCount = "1";
	}

	/**
	 * Carries the code and dates to the next row and fills the empty amounts
	 * of the current row from the row above.
	 */
	private static void fillDefaults() {
		int typemode = 0;
		if (v_buyscrean[0][v_RowPos].equals("") && v_RowPos < 52) {
			if (v_RowPos != 50) {
				v_buyscrean[0][v_RowPos] = v_buyscrean[0][v_RowPos - 1];
				v_buyscrean[6][v_RowPos] = v_buyscrean[6][v_RowPos - 1];
			}
			// typemode 3 keeps columns 2-3. typemode 4 also keeps column 4. 0 leaves the amounts
			// as they are.
			if (v_buyscrean[1][v_RowPos - 1].length() == 5
					&& v_buyscrean[2][v_RowPos - 1].equals("0")
					&& v_buyscrean[3][v_RowPos - 1].equals("0")) {
				if ((v_buyscrean[1][v_RowPos - 1].indexOf('B') > -1)
						|| (v_buyscrean[1][v_RowPos - 1].indexOf('*') > -1)) {
					if (v_buyscrean[4][v_RowPos - 1].equals("0")) {
						typemode = 4;
					} else if (!a2Enabled) {
						typemode = 3;
					}
				}
			} else if (v_buyscrean[1][v_RowPos - 1].length() == 4
					&& v_buyscrean[2][v_RowPos - 1].equals("0")
					&& v_buyscrean[3][v_RowPos - 1].equals("0")) {
				if (((v_buyscrean[1][v_RowPos - 1].indexOf('*') == -1 && v_buyscrean[1][v_RowPos - 1]
						.indexOf('B') == -1))) {
					if (v_buyscrean[4][v_RowPos - 1].equals("0")) {
						typemode = 4;
					} else if (!a2Enabled) {
						typemode = 3;
					}
				} else {
					typemode = 3;
				}
			} else if ((v_buyscrean[1][v_RowPos - 1].length() == 3 || v_buyscrean[1][v_RowPos - 1]
					.length() == 2)
					&& v_buyscrean[2][v_RowPos - 1].equals("0")
					&& v_buyscrean[3][v_RowPos - 1].equals("0")) {
				typemode = 3;
			}
			switch (typemode) {
			case 0:
				break;
			case 1:
				if (v_RowPos != 1) {
					if (v_buyscrean[2][v_RowPos - 1].equals("0")) {
						v_buyscrean[2][v_RowPos - 1] = v_buyscrean[2][v_RowPos
								- 2];
					}
					if (v_buyscrean[3][v_RowPos - 1].equals("0")) {
						v_buyscrean[3][v_RowPos - 1] = v_buyscrean[3][v_RowPos
								- 2];
					}
					if (v_buyscrean[4][v_RowPos - 1].equals("0")) {
						v_buyscrean[4][v_RowPos - 1] = v_buyscrean[4][v_RowPos
								- 2];
					}
					if (v_buyscrean[5][v_RowPos - 1].equals("0")) {
						v_buyscrean[5][v_RowPos - 1] = v_buyscrean[5][v_RowPos
								- 2];
					}
				}

				if (v_buyscrean[2][v_RowPos - 1].equals("")) {
					v_buyscrean[2][v_RowPos - 1] = "0";
				}
				if (v_buyscrean[3][v_RowPos - 1].equals("")) {
					v_buyscrean[3][v_RowPos - 1] = "0";
				}
				if (v_buyscrean[4][v_RowPos - 1].equals("")) {
					v_buyscrean[4][v_RowPos - 1] = "0";
				}
				if (v_buyscrean[5][v_RowPos - 1].equals("")) {
					v_buyscrean[5][v_RowPos - 1] = "0";
				}
				break;
			case 2:
				v_buyscrean[2][v_RowPos - 1] = "";
				v_buyscrean[3][v_RowPos - 1] = "";
				if (v_RowPos != 1) {
					if (v_buyscrean[4][v_RowPos - 1].equals("0")) {
						v_buyscrean[4][v_RowPos - 1] = v_buyscrean[4][v_RowPos
								- 2];
					}
					if (v_buyscrean[5][v_RowPos - 1].equals("0")) {
						v_buyscrean[5][v_RowPos - 1] = v_buyscrean[5][v_RowPos
								- 2];
					}
				}

				if (v_buyscrean[4][v_RowPos - 1].equals("")) {
					v_buyscrean[4][v_RowPos - 1] = "0";
				}
				if (v_buyscrean[5][v_RowPos - 1].equals("")) {
					v_buyscrean[5][v_RowPos - 1] = "0";
				}
				break;
			case 3:
				if (v_RowPos != 1) {
					if (v_buyscrean[2][v_RowPos - 1].equals("0")) {
						v_buyscrean[2][v_RowPos - 1] = v_buyscrean[2][v_RowPos
								- 2];
					}
					if (v_buyscrean[3][v_RowPos - 1].equals("0")) {
						v_buyscrean[3][v_RowPos - 1] = v_buyscrean[3][v_RowPos
								- 2];
					}
				}
				v_buyscrean[4][v_RowPos - 1] = "";
				v_buyscrean[5][v_RowPos - 1] = "";
				if (v_buyscrean[2][v_RowPos - 1].equals("")) {
					v_buyscrean[2][v_RowPos - 1] = "0";
				}
				if (v_buyscrean[3][v_RowPos - 1].equals("")) {
					v_buyscrean[3][v_RowPos - 1] = "0";
				}
				break;
			case 4:
				if (v_RowPos != 1) {
					if (v_buyscrean[2][v_RowPos - 1].equals("0")) {
						v_buyscrean[2][v_RowPos - 1] = v_buyscrean[2][v_RowPos
								- 2];
					}
					if (v_buyscrean[3][v_RowPos - 1].equals("0")) {
						v_buyscrean[3][v_RowPos - 1] = v_buyscrean[3][v_RowPos
								- 2];
					}
					if (v_buyscrean[4][v_RowPos - 1].equals("0")) {
						v_buyscrean[4][v_RowPos - 1] = v_buyscrean[4][v_RowPos
								- 2];
					}
				}
				v_buyscrean[5][v_RowPos - 1] = "";
				if (v_buyscrean[2][v_RowPos - 1].equals("")) {
					v_buyscrean[2][v_RowPos - 1] = "0";
				}
				if (v_buyscrean[3][v_RowPos - 1].equals("")) {
					v_buyscrean[3][v_RowPos - 1] = "0";
				}
				if (v_buyscrean[4][v_RowPos - 1].equals("")) {
					v_buyscrean[4][v_RowPos - 1] = "0";
				}
				break;
			}
		}
	}

	/**
	 * A trailing point gets a zero: "1." becomes "1.0", which getTailInt reads as 0 cents.
	 */
	private static String getCharm(String str) {
		if (str.indexOf('.') > 0
				&& str.substring(str.indexOf('.') + 1).length() == 0) {
			str += "0";
		}

		return str;
	}

	/**
	 * 項目追加可否Check: normalises the amounts of the current row and tells
	 * whether the row is complete.
	 */
	private boolean checkData() {

		v_buyscrean[2][v_RowPos - 1] = getCharm(v_buyscrean[2][v_RowPos - 1]);
		v_buyscrean[3][v_RowPos - 1] = getCharm(v_buyscrean[3][v_RowPos - 1]);
		v_buyscrean[4][v_RowPos - 1] = getCharm(v_buyscrean[4][v_RowPos - 1]);
		v_buyscrean[5][v_RowPos - 1] = getCharm(v_buyscrean[5][v_RowPos - 1]);
		boolean UpdateMPTNext = false;

		if (v_buyscrean[1][v_RowPos - 1].length() < 1) {
			return false;
		}

		// A number with no marker after the first character is complete whatever its length. Its
		// unused amounts are cleared and its blank used amounts become "0". The 4-character
		// '*'/'B' and 2-3-character plain forms keep columns 2-3. Other 4-5-character forms also
		// keep column 4 when a2Enabled.
		if (v_buyscrean[1][v_RowPos - 1].indexOf('<') <= 0
				&& v_buyscrean[1][v_RowPos - 1].indexOf('>') <= 0) {
			switch (v_buyscrean[1][v_RowPos - 1].length()) {
			case 2:
				if (v_buyscrean[1][v_RowPos - 1].indexOf('*') < 0
						&& v_buyscrean[1][v_RowPos - 1].indexOf('B') < 0) {
					v_buyscrean[4][v_RowPos - 1] = "";
					v_buyscrean[5][v_RowPos - 1] = "";
					if (v_buyscrean[2][v_RowPos - 1].equals("")) {
						v_buyscrean[2][v_RowPos - 1] = "0";
					}
					if (v_buyscrean[3][v_RowPos - 1].equals("")) {
						v_buyscrean[3][v_RowPos - 1] = "0";
					}
					UpdateMPTNext = true;
				}
				break;
			case 3:
				if (v_buyscrean[1][v_RowPos - 1].indexOf('*') < 0
						&& v_buyscrean[1][v_RowPos - 1].indexOf('B') < 0) {
					v_buyscrean[4][v_RowPos - 1] = "";
					v_buyscrean[5][v_RowPos - 1] = "";
					if (v_buyscrean[2][v_RowPos - 1].equals("")) {
						v_buyscrean[2][v_RowPos - 1] = "0";
					}
					if (v_buyscrean[3][v_RowPos - 1].equals("")) {
						v_buyscrean[3][v_RowPos - 1] = "0";
					}
					UpdateMPTNext = true;
				}
				System.out.println(" ColV   case   :::::: 3 finish");
				break;
			case 4:
				if ((v_buyscrean[1][v_RowPos - 1].indexOf('*') > -1 || v_buyscrean[1][v_RowPos - 1]
						.indexOf('B') > -1)) {
					v_buyscrean[4][v_RowPos - 1] = "";
					v_buyscrean[5][v_RowPos - 1] = "";
					if (v_buyscrean[2][v_RowPos - 1].equals("")) {
						v_buyscrean[2][v_RowPos - 1] = "0";
					}
					if (v_buyscrean[3][v_RowPos - 1].equals("")) {
						v_buyscrean[3][v_RowPos - 1] = "0";
					}
					UpdateMPTNext = true;
				} else {
					v_buyscrean[5][v_RowPos - 1] = "";
					if (v_buyscrean[2][v_RowPos - 1].equals("")) {
						v_buyscrean[2][v_RowPos - 1] = "0";
					}
					if (v_buyscrean[3][v_RowPos - 1].equals("")) {
						v_buyscrean[3][v_RowPos - 1] = "0";
					}
					if (a2Enabled) {
						if (v_buyscrean[4][v_RowPos - 1].equals("")) {
							v_buyscrean[4][v_RowPos - 1] = "0";
						}
					} else {
						v_buyscrean[4][v_RowPos - 1] = "";
					}
					UpdateMPTNext = true;
				}
				break;
			case 5:
				v_buyscrean[5][v_RowPos - 1] = "";
				if (v_buyscrean[2][v_RowPos - 1].equals("")) {
					v_buyscrean[2][v_RowPos - 1] = "0";
				}
				if (v_buyscrean[3][v_RowPos - 1].equals("")) {
					v_buyscrean[3][v_RowPos - 1] = "0";
				}
				if (a2Enabled) {
					if (v_buyscrean[4][v_RowPos - 1].equals("")) {
						v_buyscrean[4][v_RowPos - 1] = "0";
					}
				} else {
					v_buyscrean[4][v_RowPos - 1] = "";
				}
				UpdateMPTNext = true;

				break;
			}

		} else { // range start: a trailing '<' or '>' means it is not finished
			// A range is incomplete while the marker is the last character, such as "12<". A
			// finished range row carries no amounts.
			if (v_buyscrean[1][v_RowPos - 1].length() == 2) {
				if (v_buyscrean[1][v_RowPos - 1].indexOf('<') == 1
						|| v_buyscrean[1][v_RowPos - 1].indexOf('>') == 1) {
					UpdateMPTNext = false;
				} else {
					UpdateMPTNext = true;
				}
			} else if (v_buyscrean[1][v_RowPos - 1].length() == 3) {
				if (v_buyscrean[1][v_RowPos - 1].indexOf('<') == 2
						|| v_buyscrean[1][v_RowPos - 1].indexOf('>') == 2) {
					UpdateMPTNext = false;
				} else {
					UpdateMPTNext = true;
				}
			} else if (v_buyscrean[1][v_RowPos - 1].length() == 4) {
				if (v_buyscrean[1][v_RowPos - 1].indexOf('<') == 3
						|| v_buyscrean[1][v_RowPos - 1].indexOf('>') == 3) {
					UpdateMPTNext = false;
				} else {
					UpdateMPTNext = true;
				}
			} else {
				UpdateMPTNext = true;
			}
			if (UpdateMPTNext == true) {
				v_buyscrean[2][v_RowPos - 1] = "";
				v_buyscrean[3][v_RowPos - 1] = "";
				v_buyscrean[4][v_RowPos - 1] = "";
				v_buyscrean[5][v_RowPos - 1] = "";
			}
		}
		return UpdateMPTNext;
	}

	/**
	 * Saves the table and cursor position to the record store.
	 */
	public final void saveState() {
		if ((MainMenu2.temp503Setting.open()) == true) {
			int usefulit = 0;
			for (int i = 0; i < 8; i++) {
				te.delete(0, te.length());
				int uf = 0;
				for (col = 0; col < v_buyscrean[i].length; col++) {
					if (MainMenu2.temp503Index != -1) {
						switch (i) {
						case 0:
							if (!v_buyscrean[i][col].equals("") && v_buyscrean[i][col] != null) {
								usefulit++;
								te.append(v_buyscrean[i][col]);
								te.append(",");
							}
							break;
						case 1:
							if (uf < usefulit) {
								uf++;
								te.append(v_buyscrean[i][col]);
								te.append(",");
							}
							break;
						case 2:
							if (uf < usefulit) {
								uf++;
								te.append(v_buyscrean[i][col]);
								te.append(",");
							}
							break;
						case 3:
							if (uf < usefulit) {
								uf++;
								te.append(v_buyscrean[i][col]);
								te.append(",");
							}
							break;
						case 4:
							if (uf < usefulit) {
								uf++;
								te.append(v_buyscrean[i][col]);
								te.append(",");
							}
							break;
						case 5:
							if (uf < usefulit) {
								uf++;
								te.append(v_buyscrean[i][col]);
								te.append(",");
							}
							break;
						case 6:
							if (uf < usefulit) {
								uf++;
								te.append(periodCount);
								te.append(",");
							}
							break;
						case 7:
							if (uf < usefulit) {
								uf++;
								te.append(v_buyscrean[i][col]);
								te.append(",");
							}
							break;
						}
					}
				}
				switch (i) {
				case 0:
					MainMenu2.temp503Setting.setRecord(MainMenu2.temp503Index - 12 + i, te
							.toString());
					break;
				case 1:
					MainMenu2.temp503Setting.setRecord(MainMenu2.temp503Index - 12 + i, te
							.toString());
					break;
				case 2:
					MainMenu2.temp503Setting.setRecord(MainMenu2.temp503Index - 12 + i, te
							.toString());
					break;
				case 3:
					MainMenu2.temp503Setting.setRecord(MainMenu2.temp503Index - 12 + i, te
							.toString());
					break;
				case 4:
					MainMenu2.temp503Setting.setRecord(MainMenu2.temp503Index - 12 + i, te
							.toString());
					break;
				case 5:
					MainMenu2.temp503Setting.setRecord(MainMenu2.temp503Index - 12 + i, te
							.toString());
					break;
				case 6:
					MainMenu2.temp503Setting.setRecord(MainMenu2.temp503Index - 12 + i, te
							.toString());
					break;
				case 7:
					MainMenu2.temp503Setting.setRecord(MainMenu2.temp503Index - 12 + i, te
							.toString());
					break;
				}
			}
			// cursor position
			MainMenu2.temp503Setting.setRecord(MainMenu2.temp503Index - 4, String
					.valueOf(digitCount));
			MainMenu2.temp503Setting.setRecord(MainMenu2.temp503Index - 3, String
					.valueOf(v_FocusPos));
			MainMenu2.temp503Setting.setRecord(MainMenu2.temp503Index - 2, String
					.valueOf(v_RowPos));
			MainMenu2.temp503Setting.setRecord(MainMenu2.temp503Index - 1, String
					.valueOf(firstnumberOnLeft));

			// Marks the saved table as present. clearSaved puts "-1" back.
			MainMenu2.temp503Setting.setRecord(MainMenu2.temp503Index, "13");
		}
		MainMenu2.temp503Setting.close();
	}

	/**
	 * Load Storage information when class creat
	 */
	private void loadState() {
		String V_rowcount = "";
		if (MainMenu2.temp503Setting.open()) {

			V_rowcount = MainMenu2.temp503Setting.read();

			// Column 6 sets periodCount, not the dates. Text after the last ',' in a record is
			// ignored.
			if (V_rowcount != null && V_rowcount != "") { // saved data exists

				MainMenu2.temp503Index = MainMenu2.temp503Setting.getLastRecordId();
				int rowCount = Integer.parseInt(V_rowcount);
				if (rowCount > 0 && MainMenu2.temp503Index != -1) {
					String readData = new String();
					String keepValue = new String();
					int pp = 0;
					int num = 0;
					for (int colum = 0; colum < 8; colum++) {
						int n = 0;
						int row = 0;
						readData = MainMenu2.temp503Setting.getRecord(MainMenu2.temp503Index
								- 12 + colum);
						for (int i = 0; i < readData.length(); i++) {
							char c = readData.charAt(i);
							if (c == ',') {
								keepValue = readData.substring(n, i);
								n = i + 1;
								if (colum == 6) {
									periodCount = keepValue;
								} else {
									v_buyscrean[colum][row] = keepValue;
								}
								row++;
							}
						}
					}
					// cursor position
					digitCount = Integer.parseInt(MainMenu2.temp503Setting
							.getRecord(MainMenu2.temp503Index - 4));
					v_FocusPos = Integer.parseInt(MainMenu2.temp503Setting.getRecord(
							MainMenu2.temp503Index - 3));
					v_RowPos = Integer.parseInt(MainMenu2.temp503Setting.getRecord(
							MainMenu2.temp503Index - 2));
					firstnumberOnLeft = Integer.parseInt(MainMenu2.temp503Setting.getRecord(
							MainMenu2.temp503Index - 1));
				}
			} else {
				// Creates the 13 records of the layout. The last one, "-1", marks that nothing is
				// saved.
				MainMenu2.temp503Index = MainMenu2.temp503Setting.addRecord("1");
				MainMenu2.temp503Index = MainMenu2.temp503Setting.addRecord("2");
				MainMenu2.temp503Index = MainMenu2.temp503Setting.addRecord("3");
				MainMenu2.temp503Index = MainMenu2.temp503Setting.addRecord("4");
				MainMenu2.temp503Index = MainMenu2.temp503Setting.addRecord("5");
				MainMenu2.temp503Index = MainMenu2.temp503Setting.addRecord("6");
				MainMenu2.temp503Index = MainMenu2.temp503Setting.addRecord("7");
				MainMenu2.temp503Index = MainMenu2.temp503Setting.addRecord("8");
				MainMenu2.temp503Index = MainMenu2.temp503Setting.addRecord("0");
				MainMenu2.temp503Index = MainMenu2.temp503Setting.addRecord("0");
				MainMenu2.temp503Index = MainMenu2.temp503Setting.addRecord("1");
				MainMenu2.temp503Index = MainMenu2.temp503Setting.addRecord("1");
				MainMenu2.temp503Index = MainMenu2.temp503Setting.addRecord("-1");
				MainMenu2.temp503Index = MainMenu2.temp503Setting.getLastRecordId();
			}
		}
		MainMenu2.temp503Setting.close();
		repaint();
	}

	/**
	 * Marks the saved table as empty once the order has been passed on.
	 */
	private static void clearSaved() {
		// Only the marker is changed. The rows stay in the store until the next save.
		MainMenu2.temp503Index = MainMenu2.temp503Setting.getLastRecordId();
		if (MainMenu2.temp503Setting.open()) {
			MainMenu2.temp503Setting.setRecord(MainMenu2.temp503Index, "-1");
		}
		MainMenu2.temp503Setting.close();
	}
}
