/*
 * Runs the order entry table on a canvas: up to 52 rows of code, number, four amounts, a date list
 * and a mark, kept in the static grid and edited by keyPressed through a cursor made of
 * focusColumn, cursorRow and scrollTop. Each key edits or leaves the focused cell; nextState and
 * prevColumn pick the next cell from the number's length and markers, validateRow and checkRange
 * complete and check range end rows, validateEntry normalises amounts and fillRowDefaults carries
 * values to the next row. recalculateTotal flattens the table into the static arrays names, codes,
 * amount1 to amount4 and dateSets and prices it, and the Go command copies the rows the same way
 * and hands them to another screen when its checks pass. paint draws the header and three visible
 * rows and also rewrites every filled row's date list. saveState, loadState and clearSavedState
 * keep the table in a record store between runs.
 */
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
	 * Read by nextState, validateEntry and fillRowDefaults. When set, 4- and 5-character numbers that are
	 * not box bets take an amount in column 4 as well.
	 */
	private static boolean specialMode = false; // allows the fourth amount column on 4- and 5-digit numbers
	/**
	 * Shared loop index; recalculateTotal, the Go command and paint each set it to 0 before their
	 * loops.
	 */
	private int rowIndex = 0; // 迴圈控制變數
	/**
	 * Loop index used only by saveState.
	 */
	private int cellIndex; // 行號
	/**
	 * Index from 0 of the last row before the first row, from row 1 up, that lacks a code or a
	 * number; recalculateTotal and Go set it and loadRows reads it, so it must be set before
	 * loadRows runs. Row 0 itself is not tested, so it is at least 0.
	 */
	public static int lastRow; // 最後一行的行號

	private boolean canSubmit; // set when the table holds a row that can be sent

	/**
	 * Characters typed into the focused cell since focus last moved: number digits raise it up to
	 * 5, amount characters up to 4, and backspace lowers it to no less than 0. An amount only
	 * takes a decimal point while it is nonzero.
	 */
	private int digitCount; // 判斷輸入數字的位數

	/**
	 * Columns by first index: 0 code, 1 number, 2 to 5 amounts, 6 the row's date list as
	 * 10-character dates each followed by a comma, 7 the mark that links a row to a range start.
	 * The constructor gives each column 52 rows.
	 */
	private static String[][] grid = new String[8][]; // 購買主頁面表格(號碼單資料)

	/**
	 * Flat copies of the table made by recalculateTotal and by Go, read by loadRows. In codes a range
	 * end row holds "#start#end".
	 */
	public static String[] names = new String[52];
	public static String[] codes = new String[52];
	public static String[] amount1 = new String[52];
	public static String[] amount2 = new String[52];
	public static String[] amount3 = new String[52];
	public static String[] amount4 = new String[52];
	public static String[] dateSets = new String[52];

	/**
	 * Rows 1 to 10 and columns 1 to 4 are filled from LoginTask.ppSet by the constructor; row 0
	 * and column 0 stay null. The amount key '*' reads row n for an amount "n." and row 10 for
	 * "0.".
	 */
	private static String[][] packTable = new String[11][5]; // Pack-Price

	/**
	 * 0 is the period count cell, 1 the code, 2 the number, 3-5 the amounts. The focused table
	 * cell is grid[focusColumn - 1][cursorRow - 1].
	 */
	private static int focusColumn = 0; // focused column (0 = period count)
	/**
	 * One-based. Every access subtracts 1, and row cursorRow is read as the next row, so it must
	 * stay below 52.
	 */
	private static int cursorRow = 1; // 行號位置
	/**
	 * One-based index of the top visible row. paint draws rows scrollTop-1 to
	 * scrollTop+2.
	 */
	private static int scrollTop = 1; // first visible row

	/**
	 * Holds the thread last started for the main menu or the receipt loader.
	 */
	private Thread worker; // 執行緒
	/**
	 * Added to this canvas on every paint; commandAction compares commands by reference, so these
	 * instances must stay the ones that are added.
	 */
	private static Command goCommand = new Command("1. Go", Command.ITEM, 0);
	private static Command receiptCommand = new Command("2. Last Receipt", Command.ITEM, 1);
	private static Command resetCommand = new Command("3. [Reset]", Command.ITEM, 2);
	private static Command startDayCommand = new Command("4. Start-Day", Command.ITEM, 3);
	private static Command backCommand = new Command("5. Back", Command.ITEM, 4);
	/**
	 * Routed to keyPressed(-8), the same path as the clear key.
	 */
	private static Command deleteCommand = new Command("<<=", Command.EXIT, 1); // Back Space

	/**
	 * Used only on the list from buildDateList: returnCommand leaves it, okCommand takes its
	 * selection as dateOffset.
	 */
	private static Command returnCommand = new Command("BACK", Command.ITEM, 1);
	private static Command okCommand = new Command("OK", Command.BACK, 1);

	/**
	 * Single instance returned by getInstance.
	 */
	private static BuyScreen instance;

	/**
	 * Result of nextState for the focused cell; -1 means the row is complete and the cursor goes
	 * to the next row.
	 */
	private int nextColumn = 0; // next column after the current one
	private List dateList; // start date choice
	/**
	 * Set by validateRow from the range start on the row above: the characters the range end must
	 * share, passed to checkRange.
	 */
	private String sharedPart;
	/**
	 * The varying part of the range end, cut from the completed number by checkRange.
	 */
	private String currentPart;
	/**
	 * Result of the last range check; validateRow returns it, and keeps the old value when the
	 * start row matches none of its patterns.
	 */
	private boolean rangeValid = false;
	/**
	 * Scratch copies of the number's first two or three characters, read by the '*' key to decide
	 * which marker to add.
	 */
	private String betPrefix = null;
	private String betPrefix3 = null;
	private String boundPart; // start of the range on the previous row
	/**
	 * Kept as text: the number keys on column 0 set "1" to "8", backspace, Reset and resetPeriod
	 * set "1", and paint and the Go command parse it with Integer.parseInt.
	 */
	private static String periodCount = "1"; // number of periods
	/**
	 * Built by paint from periodCount dates starting at dateOffset, then copied into column 6 of
	 * every filled row.
	 */
	private String dateText = "";

	/**
	 * Monospace font used by paint and by textWidth to place a fraction right after its whole
	 * part.
	 */
	private Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
			Font.SIZE_MEDIUM);

	/**
	 * Colours are chosen again on each paint from MainMenu2.orderTopValue; alertColor is red in
	 * every theme.
	 */
	private int bgColor;
	private int pairColor;
	private int selectColor;
	private int lineColor;
	private int textColor;
	private int alertColor;
	private int labelColor;
	private int countColor;
	private String colorTheme;
	/**
	 * Copy of MainMenu2.orderTypeValue, read on each paint to choose firstColumn.
	 */
	private String layoutType;
	/**
	 * Column the cursor goes to after a row is finished: 2 when layoutType is "1", otherwise 1.
	 */
	private int firstColumn;
	/**
	 * Codes put into the code cell by keys 5 to 9 and 0; paint splits them from MainMenu2.mptsText
	 * each time it draws.
	 */
	private String presetKey5 = "";
	private String presetKey6 = "";
	private String presetKey7 = "";
	private String presetKey8 = "";
	private String presetKey9 = "";
	private String presetKey0 = "";

	private String presetText;
	/**
	 * Total of the table as "units.cc", set by recalculateTotal and cleared by Go and Reset; paint
	 * shows "0.00" while it is empty.
	 */
	private String totalText = "";
	/**
	 * Running totals kept as two integers, whole units and hundredths, carried together at the end
	 * of recalculateTotal.
	 */
	private int totalUnits = 0;
	private int totalCents = 0;

	/**
	 * Copied from LoginTask at construction; "M" prices each order line by the code's length, "D"
	 * by one.
	 */
	private String agentType;
	/**
	 * Per-line factor set by recalculateTotal; with an agent type other than "M" or "D" it keeps
	 * its last value.
	 */
	private int multiplier = 0;
	/**
	 * -1 normally; the up key sets 2, and then the next digit typed in the number column clears
	 * the old number before it is added.
	 */
	private int replaceMode = -1;
	/**
	 * Index into LoginTask.orderList of the first date to order, taken from the date list;
	 * periodCount dates from here on are used.
	 */
	private int dateOffset = 0;
	private AdService adService = AdService.getInstance();

	/**
	 * Reused by saveState for each column's comma list; it is emptied before each column.
	 */
	private StringBuffer saveBuffer; // TempBuf

	/**
	 * 建構子
	 */
	public BuyScreen() {

		// specialMode is static, so each new instance sets it again from the login result.
		if (LoginTask.a1Status.equals("YES")) {
			specialMode = true;
		} else {
			specialMode = false;
		}
		agentType = LoginTask.agentType;

		// grid is static: a new instance replaces the table held by any earlier one, and loadState
		// at the end may fill it again from storage.
		grid[0] = new String[52];
		grid[1] = new String[52];
		grid[2] = new String[52];
		grid[3] = new String[52];
		grid[4] = new String[52];
		grid[5] = new String[52];
		grid[6] = new String[52];
		grid[7] = new String[52]; // Mark for Sent >>= ENTER

		// ppSet is read as 40 comma-separated values, row by row for rows 1 to 10 and columns 1 to
		// 4; the added comma lets the last value be found. With fewer values indexOf returns -1
		// and substring throws.
		String packList = LoginTask.ppSet + ',';
		for (int i = 1; i < 11; i++) {
			for (int j = 1; j < 5; j++) {
				packTable[i][j] = packList.substring(0, packList
						.indexOf(","));
				packList = packList.substring(packList.indexOf(",") + 1);
				System.out.println("PP = " + i + "," + j + " : "
						+ packTable[i][j]);
			}
		}

		digitCount = 0;
		digitCount = 0;
		// Columns 0 to 6 are cleared here and column 7 below, so every cell starts as an empty
		// string that equals() can be called on.
		for (int i = 0; i < 52; i++) {
			for (int j = 0; j < 7; j++) {
				grid[j][i] = "";
			}
		}
		// The cursor starts on the period cell of row 1 with row 1 at the top, unless loadState
		// restores a saved position.
		focusColumn = 0;
		cursorRow = 1;
		scrollTop = 1;

		for (int x = 0; x < 52; x++) {
			grid[7][x] = ""; // Mark Row completed
		}
		saveBuffer = new StringBuffer();
		// Must come last: it overwrites the cleared table and cursor when a saved table is
		// present.
		loadState();
	}

	/**
	 * インスタンスを取得.
	 */
	public static BuyScreen getInstance() {
		// Created on the first call and reused after; later calls do not run the constructor, so
		// the table is not cleared again.
		if (instance == null) {
			instance = new BuyScreen();
		}
		return instance;
	}

	/**
	 * 画面切り替え.
	 */
	public final void show() {
		Display.getDisplay(Walix.getInstance()).setCurrent(this);
	}

	/**
	 * Counts the pairs of equal characters among the first digits of a number.
	 */
	private static int countRepeats(String bet, int length) {
		// Counts ordered pairs of positions with equal characters, so each equal pair adds 2:
		// "112" gives 2, "111" gives 6, "1122" gives 4, "1112" gives 6 and "1111" gives 12.
		// Callers divide 6 or 24 by the result to get the number of distinct orderings, e.g. 24/2
		// = 12 for "1123".
		int count = 0;
		for (int i = 0; i < length; i++) {
			for (int j = 0; j < length; j++) {
				if (!(i == j) && bet.charAt(i) == bet.charAt(j)) {
					count++;
				}
			}
		}
		// 12 on four characters means all equal, turned into 24 so that 24/24 counts one ordering.
		// No repeats gives 0, turned into 1 so 6 or 24 is used whole and the callers never divide
		// by zero.
		if (length == 4 && count == 12) {
			count = 24;
		} else if (count == 0)
			count = 1;
		return count;
	}

	/**
	 * Whole part of an amount: "2.75" gives 2, "3" gives 3. Integer.parseInt throws
	 * NumberFormatException on an empty or non-digit part.
	 */
	private static int parseWhole(String amount) {
		if (amount.indexOf('.') > -1) {

			amount = amount.substring(0, amount.indexOf('.'));
		}
		return Integer.parseInt(amount);
	}

	/**
	 * Hundredths of an amount: "2.75" gives 75, "2.5" is padded to "50", and "2" gives 0. A part
	 * of three or more digits is read as it stands.
	 */
	private static int parseCents(String amount) {
		if (amount.indexOf('.') > -1) {
			amount = amount.substring(amount.indexOf('.') + 1);
			if (amount.length() == 1) {
				amount += "0";
			}
		} else {
			amount = "0";
		}
		return Integer.parseInt(amount);
	}

	/**
	 * Builds the order lines for each period of each row and sums the price into totalText.
	 * Whole units and cents are kept apart in integers to avoid floating point.
	 */
	private void recalculateTotal() {// Result
		int dollars = 0;
		int cents = 0;
		totalText = "";
		totalUnits = 0;
		totalCents = 0;
		Vector betLines = new Vector();
		// -10 marks that the search below found no short row; it then means all 52 rows, index 51.
		lastRow = -10;
		String name = "";
		String result = "", eachRow = "";

		// lastRow is the row before the first row from 1 up with no code or no number.
		for (int row = 1; row < 52; row++) { // Find LastRow
			if (grid[0][row].equals("") || grid[1][row].equals("")) {
				lastRow = row - 1;
				break;
			}
		}
		if (lastRow == -10) {
			lastRow = 51;
		}
		// Copies every row into the flat arrays. A row after a range start, a number with '<' or
		// '>' past its first character and no '#', is stored as "#start#end": start "1<23" and end
		// "523" give "#1<23#523".
		for (rowIndex = 0; rowIndex < 52; rowIndex++) {
			names[rowIndex] = grid[0][rowIndex];
			if (rowIndex != 0
					&& ((grid[1][rowIndex - 1].indexOf('<') > 0 || grid[1][rowIndex - 1]
							.indexOf('>') > 0))
					&& grid[1][rowIndex - 1].indexOf('#') < 0) {
				codes[rowIndex] = "#" + grid[1][rowIndex - 1] + "#"
						+ grid[1][rowIndex];
			} else {
				codes[rowIndex] = grid[1][rowIndex];
			}
			amount1[rowIndex] = grid[2][rowIndex];
			amount2[rowIndex] = grid[3][rowIndex];
			amount3[rowIndex] = grid[4][rowIndex];
			amount4[rowIndex] = grid[5][rowIndex];
			dateSets[rowIndex] = grid[6][rowIndex];
		}

		for (rowIndex = 0; rowIndex <= lastRow; rowIndex++) {

			// Range start rows make no order line of their own; the range is priced on the end row
			// that carries both numbers.
			if ((codes[rowIndex].indexOf('>') > 0 || codes[rowIndex].indexOf('<') > 0)
					&& codes[rowIndex].indexOf('#') < 0) {
				continue;
			}
			String dates = dateSets[rowIndex];
			// Each date in the row's list gives one order line. Dates are 10 characters plus a
			// comma, so more than 12 characters left means another date follows; otherwise the
			// list is used up.
			while (dates.indexOf(",") > -1) { // 日期表頭
				String date = dates.substring(0, dates.indexOf(","));
				if (dates.length() > 12) {
					dates = dates.substring(dates.indexOf(",") + 1);
				} else {
					dates = "";
				}

				// Rows are skipped when they have no code, when all four amounts are "0", or when
				// the first two are blank and the last two "0".
				if (!names[rowIndex].equals("")
						&& !(amount1[rowIndex].equals("0")
								&& amount2[rowIndex].equals("0")
								&& amount3[rowIndex].equals("0") && amount4[rowIndex]
								.equals("0"))
						&& !(amount1[rowIndex].equals("")
								&& amount2[rowIndex].equals("")
								&& amount3[rowIndex].equals("0") && amount4[rowIndex]
								.equals("0"))
						&& !names[rowIndex].equals("")
						&& !codes[rowIndex].equals("")) {

					name = names[rowIndex]; // MPT
					// Each line holds seven amount slots after the number, "number~s1~...~s7".
					// With only the last two columns filled, a 2-character number, or a code with
					// '#' whose text after index 5 is two long, uses slots 6 and 7; others use
					// slots 3 and 4.
					if (amount1[rowIndex].equals("")
							&& amount2[rowIndex].equals("")
							&& !amount3[rowIndex].equals("")
							&& !amount4[rowIndex].equals("")) {
						if (codes[rowIndex].length() == 2
								|| (codes[rowIndex].indexOf('#') > -1 && codes[rowIndex]
										.substring(5).length() == 2)) {
							eachRow = codes[rowIndex] + "~" + 0 + "~" + 0 + "~"
									+ 0 + "~" + 0 + "~" + 0 + "~"
									+ amount3[rowIndex] + "~"
									+ amount4[rowIndex];
						} else {
							eachRow = codes[rowIndex] + "~" + 0 + "~" + 0 + "~"
									+ amount3[rowIndex] + "~"
									+ amount4[rowIndex] + "~" + 0 + "~" + 0
									+ "~" + 0;
						}
					} else if (amount1[rowIndex].equals("")
							&& amount2[rowIndex].equals("")
							&& amount3[rowIndex].equals("")) {
						// Only the fourth amount column filled goes to slot 5, all other slots 0.
						eachRow = codes[rowIndex] + "~" + 0 + "~" + 0 + "~" + 0
								+ "~" + 0 + "~" + amount4[rowIndex] + "~" + 0
								+ "~" + 0;
					} else if (amount3[rowIndex].equals("")
							&& amount4[rowIndex].equals("")) {
						// Only the first two columns filled go to slots 1 and 2, the rest 0.
						eachRow = codes[rowIndex] + "~" + amount1[rowIndex] + "~"
								+ amount2[rowIndex] + "~" + 0 + "~" + 0 + "~"
								+ 0 + "~" + 0 + "~" + 0;
					} else {
						// Any other mix writes the four columns to slots 1 to 4 with blanks as 0,
						// then 0 in slots 5 to 7.
						eachRow = codes[rowIndex] + "~";
						if (amount1[rowIndex].equals("")) {
							eachRow = eachRow + "0" + "~";
						} else {
							eachRow = eachRow + amount1[rowIndex] + "~";
						}
						if (amount2[rowIndex].equals("")) {
							eachRow = eachRow + "0" + "~";
						} else {
							eachRow = eachRow + amount2[rowIndex] + "~";
						}
						if (amount3[rowIndex].equals("")) {
							eachRow = eachRow + "0" + "~";
						} else {
							eachRow = eachRow + amount3[rowIndex] + "~";
						}
						if (amount4[rowIndex].equals("")) {
							eachRow = eachRow + "0" + "~";
						} else {
							eachRow = eachRow + amount4[rowIndex] + "~";
						}
						eachRow = eachRow + 0 + "~" + 0 + "~" + 0;
					}

					// Line format is code, a comma, the number and slots, a comma, the date, then
					// "^" and a newline; the pricing loop below parses this same text back.
					result = result + name + "," + eachRow + "," + date + "^" + "\n";
					betLines.addElement(name + "," + eachRow + "," + date
							+ "^" + "\n");
				}
			}
		}// end for rowIndex
		// Splits each line at ',' and '~': the code comes before the first ',', then seven slots,
		// the last one ending at the ',' before the date.
		for (int k = 0; k < betLines.size(); k++) {
			String line = (String) betLines.elementAt(k);
			String lineName = line.substring(0, line.indexOf(','));

			String rest1 = line.substring(line.indexOf('~') + 1);
			String slot1 = rest1.substring(0, rest1.indexOf('~'));

			String rest2 = rest1.substring(rest1.indexOf('~') + 1);
			String slot2 = rest2.substring(0, rest2.indexOf('~'));

			String rest3 = rest2.substring(rest2.indexOf('~') + 1);
			String slot3 = rest3.substring(0, rest3.indexOf('~'));

			String rest4 = rest3.substring(rest3.indexOf('~') + 1);
			String slot4 = rest4.substring(0, rest4.indexOf('~'));

			String rest5 = rest4.substring(rest4.indexOf('~') + 1);
			String slot5 = rest5.substring(0, rest5.indexOf('~'));

			String rest6 = rest5.substring(rest5.indexOf('~') + 1);
			String slot6 = rest6.substring(0, rest6.indexOf('~'));

			String rest7 = rest6.substring(rest6.indexOf('~') + 1);
			String slot7 = rest7.substring(0, rest7.indexOf(','));

			// For agent "M" the factor is the code's length: "MPT" gives 3, a code with one '*'
			// counts one less, and a code with "**" gives 4. Agent "D" uses 1.
			if (agentType.equals("M")) {

				if (lineName.indexOf("**") > -1) {
					multiplier = 4;
				} else if (lineName.indexOf("*") > -1) {
					multiplier = lineName.length() - 1;
				} else {
					multiplier = lineName.length();
				}
			} else if (agentType.equals("D")) {
				multiplier = 1;
			}
			// Example with amounts "1.5" and "2.75" on a 2-character code: dollars = 3*2 = 6 and cents =
			// 125*2 = 250.
			dollars = parseWhole(slot1) + parseWhole(slot2) + parseWhole(slot3)
					+ parseWhole(slot4) + parseWhole(slot5) + parseWhole(slot6)
					+ parseWhole(slot7);
			cents = parseCents(slot1) + parseCents(slot2) + parseCents(slot3)
					+ parseCents(slot4) + parseCents(slot5) + parseCents(slot6)
					+ parseCents(slot7);
			dollars = dollars * multiplier;
			cents = cents * multiplier;
			// The number is the text between the first ',' and the first '~'; its markers decide
			// how many combinations the price covers.
			eachRow = line.substring(line.indexOf(',') + 1, line
					.indexOf('~'));

			// A leading '*' prices every ordering: "*1123" costs 24/2 = 12 times, "*112" costs 6/2
			// = 3 times. A '*' at index 1 of a 5-character number, or at index 3, prices the three
			// digits after or before it, e.g. "1*234" uses "234", 6 times.
			if (eachRow.indexOf('*') > -1) {
				if (eachRow.indexOf('*') == 0) {
					String intBet = eachRow.substring(1);
					if (intBet.length() == 4) {
						dollars *= (24 / countRepeats(intBet, 4));
						cents *= (24 / countRepeats(intBet, 4));
					} else if (intBet.length() == 3) {
						dollars *= (6 / countRepeats(intBet, 3));
						cents *= (6 / countRepeats(intBet, 3));
					}
				} else if (eachRow.indexOf('*') == 1 && eachRow.length() == 5
						|| eachRow.indexOf('*') == 3) {
					if (eachRow.indexOf('*') == 1) {
						eachRow = eachRow.substring(2);
					} else if (eachRow.indexOf('*') == 3) {
						eachRow = eachRow.substring(0, 3);
					}
					dollars *= (6 / countRepeats(eachRow, 3));
					cents *= (6 / countRepeats(eachRow, 3));
				}
			} else if (eachRow.indexOf('B') == 0 && eachRow.length() == 5) {
				// A 'B' plus four digits is priced over all orderings, e.g. "B1122" costs 24/4 = 6
				// times.
				eachRow = eachRow.substring(1);
				dollars *= (24 / countRepeats(eachRow, 4));
				cents *= (24 / countRepeats(eachRow, 4));
			} else if (eachRow.indexOf('>') > 0 || eachRow.indexOf('<') > 0) { // range: #start#end
				// Range codes "#start#end" are priced by how many values the range spans. Example:
				// "#1<23#523" has '<' at index 1 of a 4-character start, so the factor is 5 - 1 +
				// 1 = 5.
				String rangeBet = eachRow.substring(1);
				String firstBet = rangeBet.substring(0, rangeBet
						.indexOf('#'));
				String lastBet = rangeBet.substring(rangeBet.indexOf('#')
						+ 1);

				int startBet = 0;
				int endBet = 0;
				if (firstBet.length() == 5) {
					if (firstBet.indexOf('<') == 1) {
						startBet = Integer.parseInt(firstBet.substring(0, 1));
						endBet = Integer.parseInt(lastBet.substring(0, 1));
						dollars *= (endBet - startBet + 1);
						cents *= (endBet - startBet + 1);
					} else if (firstBet.indexOf('<') == 2) {
						startBet = Integer.parseInt(firstBet.substring(0, 2));
						endBet = Integer.parseInt(lastBet.substring(0, 2));
						// For a two-digit varying part whose span is a multiple of 10 only the
						// first digit is counted: "12<34" to "4234" spans 30, so the factor is '4'
						// - '1' + 1 = 4.
						if ((endBet - startBet) % 10 == 0) {
							dollars *= (lastBet.charAt(0) - firstBet.charAt(0) + 1);
							cents *= (lastBet.charAt(0) - firstBet.charAt(0) + 1);
						} else {
							dollars *= (endBet - startBet + 1);
							cents *= (endBet - startBet + 1);
						}
					} else if (firstBet.indexOf('>') == 3) {
						// '>' ranges vary at the end: start "123>4" with end "1237" reads 4 and 7,
						// a factor of 7 - 4 + 1 = 4.
						startBet = Integer.parseInt(firstBet.substring(4));
						endBet = Integer.parseInt(lastBet.substring(3));
						dollars *= (endBet - startBet + 1);
						cents *= (endBet - startBet + 1);
					} else if (firstBet.indexOf('>') == 2) {
						startBet = Integer.parseInt(firstBet.substring(3));
						endBet = Integer.parseInt(lastBet.substring(2));
						if ((endBet - startBet) % 10 == 0) {
							dollars *= (lastBet.charAt(2) - firstBet.charAt(3) + 1);
							cents *= (lastBet.charAt(2) - firstBet.charAt(3) + 1);
						} else {
							dollars *= (endBet - startBet + 1);
							cents *= (endBet - startBet + 1);
						}
					}
				} else if (firstBet.length() == 4) {
					if (firstBet.indexOf('<') == 1) {
						startBet = Integer.parseInt(firstBet.substring(0, 1));
						endBet = Integer.parseInt(lastBet.substring(0, 1));
						dollars *= (endBet - startBet + 1);
						cents *= (endBet - startBet + 1);
					} else if (firstBet.indexOf('<') == 2) {
						startBet = Integer.parseInt(firstBet.substring(0, 2));
						endBet = Integer.parseInt(lastBet.substring(0, 2));
						if ((endBet - startBet) % 10 == 0) {
							dollars *= (lastBet.charAt(0) - firstBet.charAt(0) + 1);
							cents *= (lastBet.charAt(0) - firstBet.charAt(0) + 1);
						} else {
							dollars *= (endBet - startBet + 1);
							cents *= (endBet - startBet + 1);
						}
					} else if (firstBet.indexOf('>') == 2) {
						startBet = Integer.parseInt(firstBet.substring(3));
						endBet = Integer.parseInt(lastBet.substring(2));
						dollars *= (endBet - startBet + 1);
						cents *= (endBet - startBet + 1);
					} else if (firstBet.indexOf('>') == 1) {
						startBet = Integer.parseInt(firstBet.substring(2));
						endBet = Integer.parseInt(lastBet.substring(1));
						if ((endBet - startBet) % 10 == 0) {
							dollars *= (lastBet.charAt(1) - firstBet.charAt(2) + 1);
							cents *= (lastBet.charAt(1) - firstBet.charAt(2) + 1);
						} else {
							dollars *= (endBet - startBet + 1);
							cents *= (endBet - startBet + 1);
						}
					}
				} else if (firstBet.length() == 3) {
					if (firstBet.indexOf('<') == 1) {
						startBet = Integer.parseInt(firstBet.substring(0, 1));
						endBet = Integer.parseInt(lastBet.substring(0, 1));
						dollars *= (endBet - startBet + 1);
						cents *= (endBet - startBet + 1);
					}
					if (firstBet.indexOf('>') == 1) {
						startBet = Integer.parseInt(firstBet.substring(2));
						endBet = Integer.parseInt(lastBet.substring(1));
						dollars *= (endBet - startBet + 1);
						cents *= (endBet - startBet + 1);
					}
				}
			}
			totalUnits += dollars;
			totalCents += cents;
		}
		// Carries whole units out of the hundredths and pads them to two digits: 6 units and 250
		// hundredths give "8.50", and 7 hundredths give ".07".
		totalUnits = totalUnits + totalCents / 100;
		totalCents = totalCents % 100;
		if (totalCents == 0) {
			totalText = totalUnits + "." + "00";
		} else if (totalCents < 10) {
			totalText = totalUnits + "." + "0" + totalCents;
		} else {
			totalText = totalUnits + "." + totalCents;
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

		// Go: checks the table, commits the cell being edited and, only if every check passes,
		// copies the rows out and opens the next screen.
		if (cmd == goCommand) {

			canSubmit = false;
			lastRow = -10;
			// Same last-row search as recalculateTotal; lastRow is static and also read by
			// loadRows.
			for (int row = 1; row < 52; row++) { // Find LastRow
				if (grid[0][row].equals("")
						|| grid[1][row].equals("")) {
					lastRow = row - 1;
					break;
				}
			}
			if (lastRow == -10) {
				lastRow = 51;
			}

			// At least one row up to lastRow needs a code, a number and an amount that is neither
			// blank nor "0".
			for (int row = 0; !canSubmit && row <= lastRow; row++) {
				if (!(grid[0][row].equals(""))
						&& !(grid[1][row].equals(""))
						&& ((!(grid[2][row].equals("")) && !(grid[2][row]
								.equals("0")))
						|| (!(grid[3][row].equals("")) && !(grid[3][row]
								.equals("0")))
						|| (!(grid[4][row].equals("")) && !(grid[4][row]
								.equals("0")))
						|| (!(grid[5][row].equals("")) && !(grid[5][row]
								.equals("0"))))) {

					canSubmit = true;
				}
			}

			if (canSubmit) {
				int savedColumn;
				// Pressing left and then right makes the cell being edited pass validateEntry, so a
				// half-typed row is committed. If the focus does not move back, the row is
				// incomplete and nothing is sent.
				if (focusColumn > 1) {
					savedColumn = focusColumn;
					int savedRow = cursorRow;
					keyPressed(-3);
					// On a range row the left key moves up to the start row's number; if the row
					// did not change, the range end failed its check and nothing is sent,
					// otherwise right moves back down.
					if (focusColumn == 2
							&& !grid[7][cursorRow - 1].equals("")
							&& (grid[1][cursorRow - 1].indexOf('>') > -1
									|| grid[1][cursorRow - 1].indexOf('<') > -1)) {
						if (savedRow == cursorRow) {
							canSubmit = false;
						} else {
							keyPressed(-4);
						}
					} else if (savedColumn == focusColumn) { // Same Focus Posi
						canSubmit = false;
					} else {
						keyPressed(-4);
					}

				}
			}
			// Any number in rows 0 to 49 equal to an entry of LoginTask.limitList stops the order.
			rowIndex = 0;
			while (rowIndex < 50) { // Limit Compare
				for (int i = 0; i < LoginTask.limitList.size(); i++) {
					if (grid[1][rowIndex].equals(LoginTask.limitList
							.elementAt(i))) {
						canSubmit = false;
						break;
					}
				}
				rowIndex++;
			}

			// Too few dates from dateOffset for periodCount also stops the order; paint shows the
			// same case in alertColor.
			if (periodCount == ""
					|| LoginTask.orderList.size() - dateOffset < Integer
							.parseInt(periodCount)) {
				canSubmit = false;
			}

			if (canSubmit) {

				// Copied again here because the left and right keys above may have changed the
				// table since the last total.
				for (rowIndex = 0; rowIndex < 52; rowIndex++) {
					names[rowIndex] = grid[0][rowIndex];
					if (rowIndex != 0
							&& ((grid[1][rowIndex - 1].indexOf('<') > 0 || grid[1][rowIndex - 1]
									.indexOf('>') > 0))
							&& grid[1][rowIndex - 1].indexOf('#') < 0) {
						codes[rowIndex] = "#" + grid[1][rowIndex - 1] + "#"
								+ grid[1][rowIndex];
					} else {
						codes[rowIndex] = grid[1][rowIndex];
					}
					amount1[rowIndex] = grid[2][rowIndex];
					amount2[rowIndex] = grid[3][rowIndex];
					amount3[rowIndex] = grid[4][rowIndex];
					amount4[rowIndex] = grid[5][rowIndex];
					dateSets[rowIndex] = grid[6][rowIndex];
				}
				Vector dateKeys = new Vector();
				// Collects the date key, the first 10 characters of each order entry, without
				// duplicates. dateCounts[k] counts the order lines that fall on date k.
				for (int i = 0; i < LoginTask.orderList.size(); i++) {

					dateKeys.addElement(((String) LoginTask.orderList
							.elementAt(i)).substring(0, 10));

				}
				// Removes later duplicates of each key, keeping the order of first appearance; j
				// is stepped back because removal shifts the next element into slot j.
				for (int k = 0; k < dateKeys.size(); k++) {

					String dateKey = (String) dateKeys.elementAt(k);
					for (int j = k + 1; j < dateKeys.size(); j++) {
						if (dateKey.equals(dateKeys.elementAt(j))) {
							dateKeys.removeElementAt(j);
							j--;
						}
					}
				}
				int[] dateCounts = new int[dateKeys.size()];
				// For each date, counts the date entries that match it in every row, scanning rows
				// up to the first one without dates or code.
				for (int k = 0; k < dateKeys.size(); k++) {
					int dayCount = 0;
					String dates = "";
					for (int row = 0; row < 50; row++) {
						dates = dateSets[row];
						if (dates.equals("") || codes[row].equals("")) {
							break;
						}
						while (dates.indexOf(",") > -1) { // 日期表頭
							String date = dates.substring(0, dates
									.indexOf(","));
							if (dates.length() > 12) {
								dates = dates.substring(dates.indexOf(",") + 1);
							} else {
								dates = "";
							}
							if ((((String) dateKeys.elementAt(k)).equals(date))) {
								dayCount++;
							}
						}
					}
					dateCounts[k] = dayCount;
				}

				// Three hand-offs chosen by MainMenu2 settings; each first marks the stored table
				// as empty with clearSavedState.
				if (MainMenu2.orderDialogValue.equals("1")) {
					clearSavedState();
					ItemListScreen itemListScreen = new ItemListScreen("small", dateKeys,
							dateCounts);
					Display.getDisplay(Walix.getInstance()).setCurrent(itemListScreen);
				} else if (MainMenu2.autoSmsValue.equals("1")) {
					clearSavedState();
					ModeCanvas modeCanvas = new ModeCanvas("small");
					Display.getDisplay(Walix.getInstance()).setCurrent(modeCanvas);
				} else {
					clearSavedState();
					OrderSender sender = new OrderSender("", "");
					Display.getDisplay(Walix.getInstance()).setCurrent(sender);
					// OrderSender is shown and run on its own thread, so commandAction returns at
					// once.
					Thread thread = new Thread(sender);
					thread.start();
				}
			}
			// The total is cleared whether or not the order went out; the next completed row
			// recalculates it.
			totalText = "";
			repaint();
		} else if (cmd == deleteCommand) {
			keyPressed(-8);

		} else if (cmd == backCommand) {
			MainMenu2 mainMenu = new MainMenu2();
			Display.getDisplay(Walix.getInstance()).setCurrent(mainMenu);
			worker = new Thread(mainMenu);
			worker.start();
		} else if (cmd == receiptCommand) { // LastReceipt
			LoadingForm loadForm = new LoadingForm(5, "", "", "Receipt", 1);
			Display.getDisplay(Walix.getInstance()).setCurrent(loadForm);
			worker = new Thread(loadForm);
			worker.start();
		} else if (cmd == resetCommand) { // Reset
			for (int i = 0; i < 52; i++) {
				grid[7][i] = "";
				for (int j = 0; j < 7; j++) {
					grid[j][i] = "";
				}
			}
			periodCount = "1";
			dateOffset = 0;
			cursorRow = 1;
			focusColumn = 0;
			scrollTop = 1;
			totalText = "";
			repaint();
		} else if (cmd == startDayCommand && focusColumn == 0) {
			Display.getDisplay(Walix.getInstance()).setCurrent(buildDateList());
		} else if (cmd == returnCommand) {
			Display.getDisplay(Walix.getInstance()).setCurrent(this);
		} else if (cmd == okCommand) {

			// The selection index is the position in LoginTask.orderList; paint takes dates from
			// there on the next repaint.
			dateOffset = dateList.getSelectedIndex();
			System.out.println("======date_ok============" + dateOffset);
			Display.getDisplay(Walix.getInstance()).setCurrent(this);
		}
	}

	/**
	 * 選択日付の表示
	 * 
	 * @return List
	 */
	private List buildDateList() {
		String entry = "";
		dateList = new List("Start Date", List.EXCLUSIVE);

		for (int i = 0; i < LoginTask.orderList.size(); i++) {

			// Each entry shows the first five characters and everything from index 10 of an order
			// list item, leaving out characters 5 to 9 of the 10-character date key.
			entry = ((String) LoginTask.orderList.elementAt(i)).substring(0, 5)
					+ ((String) LoginTask.orderList.elementAt(i))
							.substring(10);

			dateList.append(entry, null);

		}

		// This canvas listens to the list, so OK and BACK arrive in commandAction.
		dateList.setCommandListener(this);
		dateList.addCommand(returnCommand);
		dateList.addCommand(okCommand);

		// A new list is built on each call, so the choice starts at the first date each time it
		// opens.
		dateList.setSelectedIndex(0, true);
		return dateList;
	}

	/**
	 * 画面全体の描画.
	 * 
	 * @param g
	 *            Graphics
	 */
	public final void paint(final Graphics g) {

		int i, j, k;
		// While the number cell has focus, a number found in LoginTask.limitList2 calls
		// adService.play() on each repaint.
		if (focusColumn == 2) {
			for (i = 0; i < LoginTask.limitList2.size(); i++) {
				if (grid[1][cursorRow - 1]
						.equals(LoginTask.limitList2.elementAt(i))) {
					adService.play();
					break;
				}
			}
		}

		// mptsText holds six code strings ended by the digits '1' to '6'. Keys 5-9 and 0 in the
		// code cell put presetKey5..presetKey0 in place. Each separator must appear, in order, or substring
		// throws.
		presetText = MainMenu2.mptsText;
		presetKey5 = presetText.substring(0, presetText.indexOf('1'));
		presetKey6 = presetText.substring(presetText.indexOf('1') + 1, presetText
				.indexOf('2'));
		presetKey7 = presetText.substring(presetText.indexOf('2') + 1, presetText
				.indexOf('3'));
		presetKey8 = presetText.substring(presetText.indexOf('3') + 1, presetText
				.indexOf('4'));
		presetKey9 = presetText.substring(presetText.indexOf('4') + 1, presetText
				.indexOf('5'));
		presetKey0 = presetText.substring(presetText.indexOf('5') + 1, presetText
				.indexOf('6'));

		layoutType = "";
		layoutType = MainMenu2.orderTypeValue;
		// firstColumn is the column the cursor goes to when a row is finished: 2 for the number,
		// otherwise 1 for the code.
		if (layoutType.equals("1")) {
			firstColumn = 2;
		} else {
			firstColumn = 1;
		}

		colorTheme = "";
		colorTheme = MainMenu2.orderTopValue;
		// Three themes from MainMenu2.orderTopValue, "1", "2" and a default; only alertColor is
		// the same in all of them.
		alertColor = 0xff0000;
		if (colorTheme.equals("1")) {
			bgColor = 0x000000;
			pairColor = 0x364660;
			lineColor = 0xffffff;
			textColor = 0x469c66;
			labelColor = 0xffff22;
			countColor = 0x469c66;
			selectColor = 0xffffff;

		} else if (colorTheme.equals("2")) {
			bgColor = 0xffffff;
			pairColor = 0x364660;
			lineColor = 0x469c66;
			textColor = 0x000000;
			labelColor = 0xff0000;
			countColor = 0xff0000;
			selectColor = 0x0059ff;
		} else {
			bgColor = 0x000000;
			pairColor = 0x364660;
			lineColor = 0x469c66;
			textColor = 0xffffff;
			labelColor = 0xffff22;
			countColor = 0xffff22;
			selectColor = 0x0059ff;
		}

		g.setFont(font);
		g.setColor(bgColor); // bg
		g.fillRect(0, 0, this.getWidth(), this.getHeight());
		// Each table row takes two 16-pixel lines: the code line, then the number and amounts. Row
		// i's first line is at y = 16 + 32*(i - scrollTop + 1), so the top visible row is
		// at 16.
		for (i = scrollTop - 1; i < scrollTop + 3; i++) {
			// Rows with a mark in column 7 get pairColor behind both of their lines.
			if (!grid[7][i].equals("")) {
				g.setColor(pairColor); // for color after confirm
				g.fillRect(1, 16 + 16 * (i * 2 - 2 * scrollTop + 2),
						127, 16);
				g.fillRect(1, 16 + 16 * (i * 2 + 1 - 2 * scrollTop + 2),
						127, 16);
			}
		}

		// Focus highlight: the period box in the header, the code line for column 1, and for
		// columns 2 to 5 the number line at x 1, 33, 64 and 95.
		g.setColor(selectColor);
		if (focusColumn == 0) { // range on 期数
			g.fillRect(1, 0, 12, 16);
		} else if (focusColumn == 1) { // range on 玩法
			g.fillRect(1, 16 + 16
					* (2 * cursorRow - 1 - (2 * (scrollTop - 1) + 1)),
					32, 16);
		} else if (focusColumn == 2) { // range on 文本
			g.fillRect(1, 16 + 16
					* (2 * cursorRow - (2 * (scrollTop - 1) + 1)),
					32, 16);
		} else if (focusColumn == 3) { // range on A position
			g.fillRect(33, 16 + 16
					* (2 * cursorRow - (2 * (scrollTop - 1) + 1)),
					31, 16);
		} else if (focusColumn == 4) { // range on B position
			g.fillRect(64, 16 + 16
					* (2 * cursorRow - (2 * (scrollTop - 1) + 1)),
					31, 16);
		} else if (focusColumn == 5) { // range on C position
			g.fillRect(95, 16 + 16
					* (2 * cursorRow - (2 * (scrollTop - 1) + 1)),
					32, 16);
		}

		g.setColor(lineColor);
		// Head
		g.drawRect(1, 0, 12, 16);

		// The frame has three row pairs; the fourth row drawn below sits at y 112 and is covered
		// by the fill at y 113.
		for (k = 0; k < 3; k++) {
			g.drawRect(1, 16 + k * 32, 32, 16);
			g.drawRect(33, 16 + k * 32, 94, 16);
			g.drawRect(1, 32 + k * 32, 32, 16);
			g.drawRect(33, 32 + k * 32, 31, 16);
			g.drawRect(64, 32 + k * 32, 31, 16);
			g.drawRect(95, 32 + k * 32, 32, 16);
		}

		// Counts rows from row 0 up to the first row after it with no code; row 0 is counted even
		// when empty.
		int filledRows = 0;
		for (int row = 0; row < 50; row++) {
			if (row > 0 && grid[0][row].equals("")) {
				break;
			}
			filledRows++;
		}

		// Every counted row gets the same list, the periodCount dates starting at dateOffset. If
		// there are too few dates, the rows get a marker text with no ',' instead, and Go refuses.
		if ((LoginTask.orderList.size() - dateOffset) >= Integer
				.parseInt(periodCount)) {
			dateText = "";
			// dateText grows by one date per pass and every counted row is overwritten each pass,
			// so all end with the full list: dateOffset 1 and periodCount "2" give order list
			// entries 1 and 2 as two dates each followed by a comma.
			for (j = dateOffset; j < dateOffset + Integer.parseInt(periodCount); j++) {
				dateText += ((String) LoginTask.orderList
						.elementAt(j)).substring(0, 10)
						+ ",";
				for (int row = 0; row < filledRows; row++) {
					grid[6][row] = dateText; // 期数
				}
			}
			g.setColor(countColor); // 顯示period
			g.drawString(periodCount, 4, 2, Graphics.LEFT | Graphics.TOP);
			g.setColor(textColor);
		} else {
			dateText = "期数有误";
			for (int row = 0; row < filledRows; row++) {
				grid[6][row] = dateText; // 期数
			}

			g.setColor(alertColor); // 強調色 顯示period
			g.drawString(periodCount, 4, 2, Graphics.LEFT | Graphics.TOP);
			g.setColor(textColor);
		}

		// For each visible row the date list is cut to the first two characters of each date. The
		// code is drawn only when the row above is not a range start, so a range end row shows
		// only its number.
		for (i = scrollTop - 1; i < scrollTop + 3; i++) { // MPT & first Value
			String dates = grid[6][i];
			String shortDates = "";
			while (dates.indexOf(",") > -1) { // 日期表頭
				String date = dates.substring(0, dates.indexOf(","));
				if (dates.length() > 12) {
					dates = dates.substring(dates.indexOf(",") + 1);
				} else {
					dates = "";
				}
				shortDates += date.substring(0, 2) + ",";
			}
			if (i <= 0
					|| (!(grid[1][i - 1].indexOf('>') > 0 || grid[1][i - 1]
							.indexOf('<') > 0))) {
				g.drawString(grid[0][i], 3, 16 + 16
						* (i * 2 - 2 * scrollTop + 2) + 2,
						Graphics.LEFT | Graphics.TOP);
				g.setColor(labelColor);
				if (shortDates == "") {
					g.setColor(alertColor);
				}
			}
			g.setColor(textColor);
			boolean blocked = false;
			// A number listed in LoginTask.limitList2 is drawn in alertColor.
			for (int n = 0; n < LoginTask.limitList2.size(); n++) { // blocked numbers
				if (grid[1][i].equals(LoginTask.limitList2
						.elementAt(n))) {
					blocked = true;
					break;
				}
			}

			if (blocked) {
				g.setColor(alertColor);
			}

			g.drawString(grid[1][i], 3, 16 + 16
					* (i * 2 + 1 - 2 * scrollTop + 2) + 2,
					Graphics.LEFT | Graphics.TOP); // Mode of Play
			g.setColor(textColor);
			String amountText1 = grid[2][i];
			String amountText2 = grid[3][i];
			String amountText3 = grid[4][i];

			// Amounts with a point after the first character are drawn in two parts, the whole
			// part in textColor and the point and decimals in alertColor right after it, e.g.
			// "2.5" as "2" then ".5". The columns start at x 35, 66 and 97 for grid[2] to grid[4].
			if (amountText1.indexOf('.') > 0) { // number
				String whole = wholePart(grid[2][i]);
				g.drawString(whole, 35, 16 + 16
						* (i * 2 + 1 - 2 * scrollTop + 2) + 2,
						Graphics.LEFT | Graphics.TOP);
				g.setColor(alertColor);
				g.drawString(fractionPart(grid[2][i]), 35 + textWidth(whole),
						16 + 16 * (i * 2 + 1 - 2 * scrollTop + 2) + 2,
						Graphics.LEFT | Graphics.TOP);
				g.setColor(textColor);
			} else {
				g.drawString(amountText1, 35, 16 + 16
						* (i * 2 + 1 - 2 * scrollTop + 2) + 2,
						Graphics.LEFT | Graphics.TOP);
			}

			if (amountText2.indexOf('.') > 0) { // number 1
				String whole = wholePart(grid[3][i]);
				g.drawString(whole, 35 + 31, 16 + 16
						* (i * 2 + 1 - 2 * scrollTop + 2) + 2,
						Graphics.LEFT | Graphics.TOP);
				g.setColor(alertColor);
				g.drawString(fractionPart(grid[3][i]), 35 + 31
						+ textWidth(whole), 16 + 16
						* (i * 2 + 1 - 2 * scrollTop + 2) + 2,
						Graphics.LEFT | Graphics.TOP);
				g.setColor(textColor);
			} else {
				g.drawString(amountText2, 35 + 31, 16 + 16
						* (i * 2 + 1 - 2 * scrollTop + 2) + 2,
						Graphics.LEFT | Graphics.TOP);
			}

			if (amountText3.indexOf('.') > 0) { // number 2
				String whole = wholePart(grid[4][i]);
				g.drawString(whole, 35 + 62, 16 + 16
						* (i * 2 + 1 - 2 * scrollTop + 2) + 2,
						Graphics.LEFT | Graphics.TOP);
				g.setColor(alertColor);
				g.drawString(fractionPart(grid[4][i]), 35 + 62
						+ textWidth(whole), 16 + 16
						* (i * 2 + 1 - 2 * scrollTop + 2) + 2,
						Graphics.LEFT | Graphics.TOP);
				g.setColor(textColor);
			} else {

				g.drawString(amountText3, 35 + 62, 16 + 16
						* (i * 2 + 1 - 2 * scrollTop + 2) + 2,
						Graphics.LEFT | Graphics.TOP);
			}
		}
		// Blanks everything from y 113 down, hiding the fourth row drawn above.
		g.setColor(bgColor);
		g.fillRect(0, 113, 128, 113);
		g.setColor(textColor);
		g.drawString("R:" + Integer.toString(cursorRow), 15, 2, Graphics.LEFT
				| Graphics.TOP);
		// Scans all 52 numbers against LoginTask.limitList; the last match found is shown, in
		// place of the total and dates.
		String blockedText = "";
		for (rowIndex = 0; rowIndex < 52; rowIndex++) {
			for (int n = 0; n < LoginTask.limitList.size(); n++) {
				if (grid[1][rowIndex]
						.equals(LoginTask.limitList.elementAt(n))) {
					blockedText = "BLK:" + grid[1][rowIndex];
				}
			}
		}
		if (blockedText != "") {
			g.setColor(alertColor);
			g.drawString(blockedText, 52, 2, Graphics.LEFT | Graphics.TOP);
			g.setColor(textColor);
		} else {

			// Header dates come from row 0's list only, cut the same way as the row dates.
			String dates = grid[6][0];
			String shortDates = "";
			while (dates.indexOf(",") > -1) { // 日期表頭
				String date = dates.substring(0, dates.indexOf(","));
				if (dates.length() > 12) {
					dates = dates.substring(dates.indexOf(",") + 1);
				} else {
					dates = "";
				}
				shortDates += date.substring(0, 2) + ",";
			}

			if (totalText.equals("")) {
				totalText = "0.00";
			}
			if (totalText.indexOf('.') > 0) { // number
				String whole = wholePart(totalText);
				g.drawString("$:" + whole, 37, 2, Graphics.LEFT
						| Graphics.TOP);
				g.setColor(alertColor);
				g.drawString(fractionPart(totalText), 37 + textWidth("$:"
						+ whole), 2, Graphics.LEFT | Graphics.TOP);
				g.setColor(textColor);
			} else {
				g.drawString("$:" + totalText, 37, 2, Graphics.LEFT
						| Graphics.TOP);
			}
			// With no dates, the list string itself, the marker text set above, is shown in
			// alertColor.
			if (shortDates == "") {
				shortDates = dates;
				g.setColor(alertColor);
			}
			// The dates start after the full "$:" text plus 4 pixels.
			g.drawString(("D:" + shortDates), 37 + textWidth("$:"
					+ totalText) + 4, 2, Graphics.LEFT | Graphics.TOP);
		}

		// Commands are added on each paint; MIDP ignores adding a command that the screen already
		// has.
		addCommand(goCommand);
		addCommand(receiptCommand);
		addCommand(resetCommand);
		addCommand(backCommand);
		addCommand(startDayCommand);
		addCommand(deleteCommand);
		setCommandListener(this);
	}

	/**
	 * "12.5" gives "12"; with no point, or a point in first place, the input is returned.
	 */
	private static String wholePart(String amount) {
		String part = amount;
		if (amount.indexOf('.') > 0) {
			part = amount.substring(0, amount.indexOf('.'));
		}
		return part;
	}

	/**
	 * "12.5" gives ".5", keeping the point; with no point, or a point in first place, the input is
	 * returned.
	 */
	private static String fractionPart(String amount) {
		String part = amount;
		if (amount.indexOf('.') > 0) {
			part = amount.substring(amount.indexOf('.'));
		}
		return part;
	}

	/**
	 * Sums per-character widths of the monospace font to find where a fraction starts after its
	 * whole part.
	 */
	private int textWidth(String text) {
		int width = 0;
		for (int i = 0; i < text.length(); i++) {

			width += font.charWidth(text.charAt(i));
		}
		return width;
	}

	/**
	 * Key入力タスク.
	 * 
	 * @param keyCode
	 *            キーコード
	 */
	protected final void keyPressed(final int keyCode) {
		System.out.println("BuyScreen KeyStroke : " + keyCode + " "
				+ focusColumn);

		// The negative codes are handled as the code's own labels say: -8 clear, -4 right, -3
		// left, -2 down, -1 up; digits, '*' and '#' use the Canvas KEY_ constants.
		switch (keyCode) {
		case -8: // back space

			// Clear on the period cell resets the count to "1"; elsewhere it drops the focused
			// cell's last character.
			if (focusColumn == 0) {
				periodCount = "1";

			} else if (grid[focusColumn - 1][cursorRow - 1].length() != 0) {
				grid[focusColumn - 1][cursorRow - 1] = grid[focusColumn - 1][cursorRow - 1]
						.substring(0, grid[focusColumn - 1][cursorRow - 1]
								.length() - 1);
				digitCount = Math.max(0, digitCount - 1);
			}

			break;
		case -4: // right

			// Right from the code cell goes to the number cell without any check.
			if (focusColumn == 1) {
				focusColumn = 2;
				break;
			}
			// Plain number: the row is linked to a range start above by copying that number into
			// its mark; otherwise the marks of this and the next row are cleared.
			if (grid[1][cursorRow - 1].indexOf('>') <= -1
					&& grid[1][cursorRow - 1].indexOf('<') <= -1) {
				if (cursorRow > 1
						&& (grid[1][cursorRow - 2].indexOf('>') > -1 || grid[1][cursorRow - 2]
								.indexOf('<') > -1)) {
					grid[7][cursorRow - 1] = grid[1][cursorRow - 2];
				} else {
					if (grid[1][cursorRow - 1].indexOf('>') < 0
							&& grid[1][cursorRow - 1].indexOf('<') < 0
							&& !grid[7][cursorRow - 1].equals("")) {
						grid[7][cursorRow].equals("");
					}
					grid[7][cursorRow - 1] = "";
					grid[7][cursorRow] = "";
				}

				// Stops here when this is a range end that checkRange rejects; the cursor stays.
				if (validateRow()) {

					boolean canMove = true;
					// Row 50 is the last usable row: its last amount column cannot move on, and
					// rows past 50 cannot move at all.
					if (cursorRow == 50) {

						if (focusColumn == 5
								|| ((grid[1][cursorRow - 1]
										.indexOf('*') != -1 || grid[1][cursorRow - 1]
										.indexOf('B') != -1) ? (focusColumn == 4 && grid[1][cursorRow - 1]
										.length() == 4)
										: (focusColumn == 4 && (grid[1][cursorRow - 1]
												.length() == 2 || grid[1][cursorRow - 1]
												.length() == 3)))) {
							canMove = false;
						}

					} else if (cursorRow > 50) {
						canMove = false;
					}

					// A blocked number holds the cursor in the number cell unless the first list
					// entry is "No_Blocked".
					for (int n = 0; n < LoginTask.limitList.size(); n++) { // blocked number
						if ((grid[1][cursorRow - 1]
								.equals(LoginTask.limitList
										.elementAt(n)))
								&& focusColumn == 2
								&& !((String) LoginTask.limitList
										.elementAt(0))
										.equals("No_Blocked")) {
							canMove = false;
						}
					}

					if (canMove) {
						nextColumn = nextState(grid[0][cursorRow - 1],
								grid[1][cursorRow - 1], focusColumn);
						// Row complete: amounts are normalised, defaults carried forward, and the
						// cursor goes to firstColumn of the next row, scrolling once it would pass
						// the third visible row. The total is recalculated here.
						if (nextColumn == -1) { // row complete
							if (validateEntry()) {
								fillRowDefaults();
								cursorRow = Math.min(52, cursorRow + 1);
								replaceMode = -1;
								digitCount = 0;
								focusColumn = firstColumn;
								if (scrollTop + 2 < cursorRow) {
									scrollTop++;
								}
								recalculateTotal();
								repaint();
								return;
							}
						} else {
							focusColumn = nextColumn;
							digitCount = 0; // MPT判定
						}
					}
				}
				break;
			}
			// Range start: when validateEntry finds digits after its marker and the row is below
			// 50, the row is marked, the cursor moves to the number column of the next row, and
			// that row takes the start's code and dates and the start number as its mark.
			if (validateEntry() && cursorRow < 50) {
				grid[7][cursorRow - 1] = grid[1][cursorRow - 1];
				cursorRow = Math.min(52, cursorRow + 1);
				replaceMode = -1;
				if (scrollTop + 2 < cursorRow) {
					scrollTop++;
				}
				// the range end row takes the code and dates of the start row
				grid[0][cursorRow - 1] = grid[0][cursorRow - 2];
				grid[6][cursorRow - 1] = grid[6][cursorRow - 2];
				grid[7][cursorRow - 1] = grid[1][cursorRow - 2];
			}
			break;
		case -3: // left
			if (focusColumn == 1) {
				focusColumn = 0;
				break;
			}
			// A range end row cannot be left until checkRange accepts it.
			if (validateRow()) {
				if (validateEntry()) {
					// prevColumn gives the cell to the left. When that is the code cell and the
					// row above is a range start, the cursor goes to the start row's number
					// instead, since a range end row shows no code.
					if ((focusColumn = prevColumn(grid[1][cursorRow - 1],
							focusColumn)) == 1
							&& cursorRow > 1
							&& (grid[1][cursorRow - 2].indexOf('<') > 0 || grid[1][cursorRow - 2]
									.indexOf('>') > 0)) {
						cursorRow = Math.min(52, cursorRow - 1);
						focusColumn = 2;
					}
					digitCount = 0;
					break;
				}
				// The number here does not pass validateEntry, so it is cleared and the cursor returns
				// to the code.
				if (focusColumn == 2 && cursorRow != 1) {
					System.out.println("itik itik");
					grid[1][cursorRow - 1] = "";
					focusColumn = 1;
				}
			}
			break;
		case -2: // down
			// From the period cell, down leaves it only when enough dates remain for periodCount.
			if (focusColumn == 0) {
				if (periodCount != ""
						&& LoginTask.orderList.size() - dateOffset >= Integer
								.parseInt(periodCount)) {
					focusColumn = 1;
				}
				break;
			}
			if (cursorRow > 1 && grid[1][cursorRow - 1].equals("*")) {
				// "*" alone repeats the previous row's number reversed
				if (grid[1][cursorRow - 2].indexOf('*') == -1
						&& grid[1][cursorRow - 2].indexOf('B') == -1
						&& grid[1][cursorRow - 2].indexOf('<') == -1
						&& grid[1][cursorRow - 2].indexOf('>') == -1) {
					grid[1][cursorRow - 1] = "";
					// "123" on the row above becomes "321" here.
					for (int pos = grid[1][cursorRow - 2].length() - 1; pos > -1; pos--) {
						char ch = grid[1][cursorRow - 2].charAt(pos);
						grid[1][cursorRow - 1] += ch;
					}
				}
			} else {
				// Down on the code cell, or on a range start number, does the same as right.
				if (focusColumn == 1
						|| grid[1][cursorRow - 1].indexOf('<') > 0
						|| grid[1][cursorRow - 1].indexOf('>') > 0) {
					keyPressed(-4);
					break;
				}
				// Between plain rows, moving clears the marks of this and the next row, as the up
				// key does.
				if (cursorRow > 1 && cursorRow < 50
						&& grid[1][cursorRow].indexOf('<') < 0
						&& grid[1][cursorRow].indexOf('>') < 0
						&& grid[1][cursorRow - 2].indexOf('<') < 0
						&& grid[1][cursorRow - 2].indexOf('>') < 0
						&& grid[1][cursorRow - 1].indexOf('<') < 0
						&& grid[1][cursorRow - 1].indexOf('>') < 0) {
					grid[7][cursorRow - 1] = "";
					grid[7][cursorRow] = "";
				} else if (cursorRow == 1
						&& (grid[1][cursorRow - 1].indexOf('<') < 0 && grid[1][cursorRow - 1]
								.indexOf('>') < 0)
						&& grid[1][cursorRow].indexOf('<') < 0
						&& grid[1][cursorRow].indexOf('>') < 0) {
					grid[7][cursorRow - 1] = "";
					grid[7][cursorRow] = "";
				}
			}
			// From row 50 on, down only finishes the row in place. A code containing '*' with a
			// number shorter than four characters, or a blocked number in the number cell, also
			// keeps the cursor here.
			boolean canMove = true;
			if (cursorRow > 49) {
				if (validateEntry()) {
					fillRowDefaults();
				}
				canMove = false;
			} else if (!((grid[0][cursorRow - 1].indexOf('*') > -1)
					&& grid[1][cursorRow - 1].length() < 4)) {
				for (int n = 0; n < LoginTask.limitList.size(); n++) { // blocked number
					if ((grid[1][cursorRow - 1]
							.equals(LoginTask.limitList
									.elementAt(n)))
							&& focusColumn == 2
							&& !((String) LoginTask.limitList
									.elementAt(0))
									.equals("No_Blocked")) {
						canMove = false;
					}
				}
			} else {
				canMove = false;
			}

			if (validateRow() && canMove) {
				if (focusColumn == 1
						&& grid[1][cursorRow].equals("")
						&& !grid[1][cursorRow - 1].equals("")) {
					focusColumn = 2;
				}
				if (!grid[0][cursorRow - 1].equals("")
						&& !grid[1][cursorRow - 1].equals("")) {
					if (focusColumn == 1
							&& !grid[focusColumn - 1][cursorRow - 1]
									.equals("")) {
						if (grid[0][cursorRow].equals("")
								&& cursorRow < 52) {
							grid[0][cursorRow] = grid[0][cursorRow - 1];
							grid[6][cursorRow] = grid[6][cursorRow - 1];
						}
						cursorRow = Math.min(52, cursorRow + 1);
						replaceMode = -1;
						repaint();
						digitCount = 0;
						focusColumn = 1;
					} else if (focusColumn > 1) {
						if (validateEntry()) {
							fillRowDefaults();
							cursorRow = Math.min(52, cursorRow + 1);
							replaceMode = -1;
							digitCount = 0;
							focusColumn = firstColumn;
							if (scrollTop + 2 < cursorRow) {
								scrollTop++;
							}
							recalculateTotal();
							repaint();
							return;
						}
					}
					if (scrollTop + 2 < cursorRow) {
						scrollTop++;
					}
				}
			}
			break;
		case -1: // up
			if (focusColumn != 0) {
				// Up from the code cell of row 1 goes to the period cell.
				if (focusColumn == 1 && cursorRow == 1) {
					focusColumn = 0;
					break;
				}
				if (cursorRow > 1 && cursorRow < 50
						&& grid[1][cursorRow].indexOf('<') < 0
						&& grid[1][cursorRow].indexOf('>') < 0
						&& grid[1][cursorRow - 2].indexOf('<') < 0
						&& grid[1][cursorRow - 2].indexOf('>') < 0
						&& grid[1][cursorRow - 1].indexOf('<') < 0
						&& grid[1][cursorRow - 1].indexOf('>') < 0) {
					grid[7][cursorRow - 1] = "";
					grid[7][cursorRow] = "";
				} else if (cursorRow == 1
						&& (grid[1][cursorRow - 1].indexOf('<') < 0 && grid[1][cursorRow - 1]
								.indexOf('>') < 0)
						&& grid[1][cursorRow].indexOf('<') < 0
						&& grid[1][cursorRow].indexOf('>') < 0) {
					grid[7][cursorRow - 1] = "";
					grid[7][cursorRow] = "";
				}

				// An empty number cell sends focus back to the code cell and clears this row's
				// amounts, so the total is recalculated.
				if (focusColumn == 2 && grid[1][cursorRow - 1].equals("")) {
					focusColumn = 1;
					grid[2][cursorRow - 1] = "";
					grid[3][cursorRow - 1] = "";
					grid[4][cursorRow - 1] = "";
					grid[5][cursorRow - 1] = "";
					digitCount = 0;
					recalculateTotal();
					repaint();
					return;
				}

				// The cursor stays when the row has no code, a range end fails its check, or a
				// typed number is not complete.
				if ((cursorRow == 1 && focusColumn == 1)
						|| grid[0][cursorRow - 1].length() < 1 || !validateRow()
						|| (grid[1][cursorRow - 1].length() != 0 && !validateEntry())) {
					break;
				}

				// Above is a range start: move to its number cell; replaceMode makes the next
				// digit retype it.
				if (cursorRow > 1
						&& (grid[1][cursorRow - 2].indexOf('<') > 0 || grid[1][cursorRow - 2]
								.indexOf('>') > 0)) {
					cursorRow = Math.max(1, cursorRow - 1);
					replaceMode = 2;
					focusColumn = 2;
					digitCount = 0;
				} else if (focusColumn == 1
						&& grid[1][cursorRow - 1].equals("")) {
					// Code cell with no number: the row's code and dates are cleared and focus
					// goes to the number of the row above.
					grid[0][cursorRow - 1] = "";
					grid[6][cursorRow - 1] = "";
					cursorRow = Math.max(1, cursorRow - 1);
					replaceMode = 2;
					focusColumn = 2;
					digitCount = 0;
				} else if ((grid[1][cursorRow - 1].equals("") && grid[0][cursorRow - 1]
						.equals(""))
						|| (!grid[1][cursorRow - 1].equals("") && !grid[0][cursorRow - 1]
								.equals(""))) {
					// When code and number are both filled or both empty, up from the code cell
					// goes to the number of the row above, and from the number or amount cells to
					// this row's code cell.
					if (focusColumn == 1) {
						cursorRow = Math.max(1, cursorRow - 1);
						replaceMode = 2;
						focusColumn = 2;
					} else {
						cursorRow = Math.max(1, cursorRow);
						replaceMode = 2;
						focusColumn = 1;
					}
					digitCount = 0;
				}
				// Scrolls up one row when the cursor moves above the top visible row.
				if (scrollTop > cursorRow) {
					scrollTop--;
				}
				repaint();
				return;
			}
			break;
		// '#' works as the right key.
		case Canvas.KEY_POUND: // #
			keyPressed(-4);
			break;
		default:
			switch (focusColumn) {
			case 0: // period count
				// Keys '1'..'8' set the period count, but only as far as there are dates from
				// dateOffset.
				int datesLeft = LoginTask.orderList.size() - dateOffset;
				switch (keyCode) {
				case Canvas.KEY_NUM1:
					if (datesLeft >= 1) {
						periodCount = "1";
					}
					break;
				case Canvas.KEY_NUM2:
					if (datesLeft >= 2) {
						periodCount = "2";
					}
					break;
				case Canvas.KEY_NUM3:
					if (datesLeft >= 3) {
						periodCount = "3";
					}
					break;
				case Canvas.KEY_NUM4:
					if (datesLeft >= 4) {
						periodCount = "4";
					}
					break;
				case Canvas.KEY_NUM5:
					if (datesLeft >= 5) {
						periodCount = "5";
					}
					break;
				case Canvas.KEY_NUM6:
					if (datesLeft >= 6) {
						periodCount = "6";
					}
					break;
				case Canvas.KEY_NUM7:
					if (datesLeft >= 7) {
						periodCount = "7";
					}
					break;
				case Canvas.KEY_NUM8:
					if (datesLeft >= 8) {
						periodCount = "8";
					}
					break;
				}
				repaint();
				break;
			case 1:
				switch (keyCode) {
				case -4:
					if (grid[0][cursorRow - 1].length() > 0) {
						focusColumn = 2;
					}
					digitCount = 0;
					break;
				case -2:
					cursorRow = Math.min(52, cursorRow + 1);
					focusColumn = 1;
					digitCount = 0;
					if (scrollTop > cursorRow) {
						scrollTop--;
					}
					break;
				case -1:
					cursorRow = Math.max(1, cursorRow - 1);
					focusColumn = 1;
					digitCount = 0;
					if (scrollTop > cursorRow) {
						scrollTop--;
					}
					break;
				// Keys 0 and 5 to 9 replace the code with a preset that paint split from
				// MainMenu2.mptsText.
				case Canvas.KEY_NUM0:
					grid[focusColumn - 1][cursorRow - 1] = presetKey0;
					break;
				// Keys 1 to 4 add the letters M, P, T and S, each at most once, while the code is
				// shorter than five characters and is not "**"; "M" then key 2 gives "MP".
				case Canvas.KEY_NUM1:
					if ((grid[focusColumn - 1][cursorRow - 1]
							.indexOf('M') < 0)
							&& grid[focusColumn - 1][cursorRow - 1]
									.length() < 5
							&& !grid[0][cursorRow - 1].equals("**")) {
						grid[focusColumn - 1][cursorRow - 1] += "M";
					}
					break;
				case Canvas.KEY_NUM2:
					if ((grid[focusColumn - 1][cursorRow - 1]
							.indexOf('P') < 0)
							&& grid[focusColumn - 1][cursorRow - 1]
									.length() < 5
							&& !grid[0][cursorRow - 1].equals("**")) {
						grid[focusColumn - 1][cursorRow - 1] += "P";
					}
					break;
				case Canvas.KEY_NUM3:
					if ((grid[focusColumn - 1][cursorRow - 1]
							.indexOf('T') < 0)
							&& grid[focusColumn - 1][cursorRow - 1]
									.length() < 5
							&& !grid[0][cursorRow - 1].equals("**")) {
						grid[focusColumn - 1][cursorRow - 1] += "T";
					}
					break;
				case Canvas.KEY_NUM4:
					if ((grid[focusColumn - 1][cursorRow - 1]
							.indexOf('S') < 0)
							&& grid[focusColumn - 1][cursorRow - 1]
									.length() < 5
							&& !grid[0][cursorRow - 1].equals("**")) {
						grid[focusColumn - 1][cursorRow - 1] += "S";
					}
					break;

				case Canvas.KEY_NUM5:
					grid[focusColumn - 1][cursorRow - 1] = presetKey5;
					break;
				case Canvas.KEY_NUM6:
					grid[focusColumn - 1][cursorRow - 1] = presetKey6;
					break;
				case Canvas.KEY_NUM7:
					grid[focusColumn - 1][cursorRow - 1] = presetKey7;
					break;
				case Canvas.KEY_NUM8:
					grid[focusColumn - 1][cursorRow - 1] = presetKey8;
					break;
				case Canvas.KEY_NUM9:
					grid[focusColumn - 1][cursorRow - 1] = presetKey9;
					break;
				}

				break;
			case 2: // bet number
				switch (keyCode) {
				// The '*' key cycles markers on the number; it does nothing on a range end row.
				case Canvas.KEY_STAR: // *
					if ((cursorRow > 1 && (grid[1][cursorRow - 2]
							.indexOf('>') > 0 || grid[1][cursorRow - 2]
							.indexOf('<') > 0))) {
						break;
					}
					// With a '*' in the code only range markers are added: "1" gives "1<", two
					// plain characters get '<', "12<" turns into "12>", and three plain characters
					// get '>'.
					if ((grid[0][cursorRow - 1].indexOf('*') != -1)) { // *
						if ((grid[1][cursorRow - 1].length() == 1 && grid[1][cursorRow - 1]
								.charAt(0) >= '0')
								&& grid[1][cursorRow - 1].charAt(0) <= '9') {
							grid[1][cursorRow - 1] += "<";
						} else if (grid[1][cursorRow - 1].length() == 2) { // <
							betPrefix = grid[1][cursorRow - 1]
									.substring(0);
							if ((betPrefix.indexOf('<') < 0 && betPrefix
									.indexOf('>') < 0)) {
								grid[1][cursorRow - 1] += "<";
							}
						} else if (grid[1][cursorRow - 1].length() == 3) {
							betPrefix = grid[1][cursorRow - 1]
									.substring(0, 2);
							betPrefix3 = grid[1][cursorRow - 1]
									.substring(0, 3);
							if (betPrefix.indexOf('<') < 0
									&& betPrefix.indexOf('>') < 0
									&& grid[1][cursorRow - 1].indexOf('<') == 2) {
								grid[1][cursorRow - 1] = grid[1][cursorRow - 1]
										.replace('<', '>');
							} else if ((betPrefix3.indexOf('<') < 0 && betPrefix3
									.indexOf('>') < 0)) {
								grid[1][cursorRow - 1] += ">";
							}
						}
					} else if (grid[1][cursorRow - 1].length() == 0) { // normal
						// Without '*' in the code: empty gives "*", a leading '*' turns into 'B',
						// and one digit gets '*'.
						grid[1][cursorRow - 1] += "*";
					} else if (grid[1][cursorRow - 1].indexOf('*') == 0) { // * to B
						grid[1][cursorRow - 1] = grid[1][cursorRow - 1]
								.replace('*', 'B');
					} else if (grid[1][cursorRow - 1].indexOf('B') == 0) {
						grid[1][cursorRow - 1] = grid[1][cursorRow - 1]
								.replace('B', 'B');
					} else if (grid[1][cursorRow - 1].length() == 1
							&& grid[1][cursorRow - 1].charAt(0) >= '0'
							&& grid[1][cursorRow - 1].charAt(0) <= '9') {
						grid[1][cursorRow - 1] += "*";
					} else if (grid[1][cursorRow - 1].length() == 2
							&& grid[1][cursorRow - 1].charAt(0) >= '0'
							&& grid[1][cursorRow - 1].charAt(0) <= '9') {
						// Two characters: "1*" becomes "1<", "1<" becomes "1>", and two digits
						// "12" get '<'.
						if (grid[1][cursorRow - 1].charAt(1) == '*') {
							grid[1][cursorRow - 1] = grid[1][cursorRow - 1]
									.replace('*', '<');
						} else if (grid[1][cursorRow - 1].charAt(1) == '<') {
							grid[1][cursorRow - 1] = grid[1][cursorRow - 1]
									.replace('<', '>');
						} else if (grid[1][cursorRow - 1].charAt(1) >= '0'
								&& grid[1][cursorRow - 1].charAt(1) <= '9') {
							grid[1][cursorRow - 1] += "<";
						}
					} else if (grid[1][cursorRow - 1].length() == 3
							&& grid[1][cursorRow - 1].indexOf('<') > 0) {
						// "12<" becomes "12>" when its first two characters hold no marker, 'B' or
						// 'I'.
						betPrefix = grid[1][cursorRow - 1].substring(0, 2);
						if ((betPrefix.indexOf('*') < 0 && betPrefix.indexOf('<') < 0 && betPrefix
								.indexOf('>') < 0)
								&& betPrefix.indexOf('B') < 0
								&& betPrefix.indexOf('I') < 0) {
							grid[1][cursorRow - 1] = grid[1][cursorRow - 1]
									.replace('<', '>');
						}

					} else if (grid[1][cursorRow - 1].length() == 3) {
						// Three plain characters get '*'.
						betPrefix = grid[1][cursorRow - 1].substring(0, 3);
						if ((betPrefix.indexOf('*') < 0 && betPrefix.indexOf('<') < 0 && betPrefix
								.indexOf('>') < 0)
								&& betPrefix.indexOf('B') < 0
								&& betPrefix.indexOf('I') < 0) {
							grid[1][cursorRow - 1] += "*";
						}
					} else if (grid[1][cursorRow - 1].length() == 4
							&& grid[1][cursorRow - 1].indexOf('*') > 0) {
						// A second '*' on a number like "123*" replaces its '*' with '>' in place.
						betPrefix = grid[1][cursorRow - 1].substring(0, 3);
						if ((betPrefix.indexOf('*') < 0 && betPrefix.indexOf('<') < 0 && betPrefix
								.indexOf('>') < 0)
								&& betPrefix.indexOf('B') < 0
								&& betPrefix.indexOf('I') < 0) { // 301* To 30>1
							grid[1][cursorRow - 1] = grid[1][cursorRow - 1]
									.replace('*', '>');
						}
					}
					break;
				default:
					// A digit is appended if the number is shorter than 4 characters. It may reach
					// 5 characters when it holds a marker, unless it is a 4-character "x>yy".
					// Right after moving up (replaceMode != -1), the first digit replaces the old
					// number.
					if (focusColumn == 2 && replaceMode != -1
							|| grid[focusColumn - 1][cursorRow - 1].length() < 4
							|| grid[focusColumn - 1][cursorRow - 1].length() < 5
							&& !(grid[1][cursorRow - 1].length() == 4 && grid[1][cursorRow - 1]
									.indexOf('>') == 1)
							&& (grid[focusColumn - 1][cursorRow - 1]
									.indexOf('*') > -1
									|| grid[focusColumn - 1][cursorRow - 1]
											.indexOf('B') > -1
									|| grid[focusColumn - 1][cursorRow - 1]
											.indexOf('I') > -1
									|| grid[focusColumn - 1][cursorRow - 1]
											.indexOf('<') > -1
									|| grid[focusColumn - 1][cursorRow - 1]
											.indexOf('>') > -1)) {
						// The ten digit cases differ only in the digit appended; each raises
						// digitCount up to 5.
						switch (keyCode) {
						case Canvas.KEY_NUM0: // 0
							if (focusColumn == 2 && replaceMode != -1) {
								grid[focusColumn - 1][cursorRow - 1] = "";
								replaceMode = -1;
							}
							grid[focusColumn - 1][cursorRow - 1] += "0";
							digitCount = Math.min(5, digitCount + 1);
							break;
						case Canvas.KEY_NUM1: // 1
							if (focusColumn == 2 && replaceMode != -1) {
								grid[focusColumn - 1][cursorRow - 1] = "";
								replaceMode = -1;
							}
							grid[focusColumn - 1][cursorRow - 1] += "1";
							digitCount = Math.min(5, digitCount + 1);
							break;
						case Canvas.KEY_NUM2: // 2
							if (focusColumn == 2 && replaceMode != -1) {
								grid[focusColumn - 1][cursorRow - 1] = "";
								replaceMode = -1;
							}
							grid[focusColumn - 1][cursorRow - 1] += "2";
							digitCount = Math.min(5, digitCount + 1);
							break;
						case Canvas.KEY_NUM3: // 3
							if (focusColumn == 2 && replaceMode != -1) {
								grid[focusColumn - 1][cursorRow - 1] = "";
								replaceMode = -1;
							}
							grid[focusColumn - 1][cursorRow - 1] += "3";
							digitCount = Math.min(5, digitCount + 1);
							break;
						case Canvas.KEY_NUM4: // 4
							if (focusColumn == 2 && replaceMode != -1) {
								grid[focusColumn - 1][cursorRow - 1] = "";
								replaceMode = -1;
							}
							grid[focusColumn - 1][cursorRow - 1] += "4";
							digitCount = Math.min(5, digitCount + 1);
							break;
						case Canvas.KEY_NUM5: // 5
							if (focusColumn == 2 && replaceMode != -1) {
								grid[focusColumn - 1][cursorRow - 1] = "";
								replaceMode = -1;
							}
							grid[focusColumn - 1][cursorRow - 1] += "5";
							digitCount = Math.min(5, digitCount + 1);
							break;
						case Canvas.KEY_NUM6: // 6
							if (focusColumn == 2 && replaceMode != -1) {
								grid[focusColumn - 1][cursorRow - 1] = "";
								replaceMode = -1;
							}
							grid[focusColumn - 1][cursorRow - 1] += "6";
							digitCount = Math.min(5, digitCount + 1);
							break;
						case Canvas.KEY_NUM7: // 7
							if (focusColumn == 2 && replaceMode != -1) {
								grid[focusColumn - 1][cursorRow - 1] = "";
								replaceMode = -1;
							}
							grid[focusColumn - 1][cursorRow - 1] += "7";
							digitCount = Math.min(5, digitCount + 1);
							break;
						case Canvas.KEY_NUM8: // 8
							if (focusColumn == 2 && replaceMode != -1) {
								grid[focusColumn - 1][cursorRow - 1] = "";
								replaceMode = -1;
							}
							grid[focusColumn - 1][cursorRow - 1] += "8";
							digitCount = Math.min(5, digitCount + 1);
							break;
						case Canvas.KEY_NUM9: // 9
							if (focusColumn == 2 && replaceMode != -1) {
								grid[focusColumn - 1][cursorRow - 1] = "";
								replaceMode = -1;
							}
							grid[focusColumn - 1][cursorRow - 1] += "9";
							digitCount = Math.min(5, digitCount + 1);
							break;
						}
					}
					break;
				}
				break;
			default: // amount input
				// '*' on an amount: on the first amount column a single digit and point, like
				// "3.", loads pack row 3 ("0." loads row 10) and finishes the row with the down
				// key; otherwise it adds a point to an amount of one or two characters while
				// digitCount is nonzero.
				if (keyCode == Canvas.KEY_STAR) { // * : pack preset or decimal point
					if (focusColumn == 3
							&& grid[focusColumn - 1][cursorRow - 1]
									.indexOf('.') == 1) {
						int pack = 0;
						pack = grid[focusColumn - 1][cursorRow - 1]
								.charAt(0) - 48;
						if (pack == 0) {
							pack = 10;
						}
						grid[focusColumn - 1][cursorRow - 1] = packTable[pack][1]; // Pack
						grid[focusColumn][cursorRow - 1] = packTable[pack][2];

						// The third and fourth pack values go to the next two columns only for
						// numbers shorter than five characters or a 'B' with four digits; the down
						// key then lets validateEntry clear the columns the number does not use.
						if (grid[1][cursorRow - 1].length() < 5
								|| (grid[1][cursorRow - 1].length() == 5 && grid[1][cursorRow - 1]
										.indexOf("B") == 0)) {
							grid[focusColumn + 1][cursorRow - 1] = packTable[pack][3];
							grid[focusColumn + 2][cursorRow - 1] = packTable[pack][4];
						}
						keyPressed(-2);
					} else if (!(digitCount == 0)
							&& !(grid[focusColumn - 1][cursorRow - 1]
									.length() >= 3)
							&& grid[focusColumn - 1][cursorRow - 1]
									.indexOf('.') == -1) // 單注金額上限3
					{
						grid[focusColumn - 1][cursorRow - 1] += ".";
						digitCount = Math.min(4, digitCount + 1);
					}

				} else if ((grid[focusColumn - 1][cursorRow - 1]
						.length() < 2)
						|| ((grid[focusColumn - 1][cursorRow - 1]
								.length() < 4) && (grid[focusColumn - 1][cursorRow - 1]
								.indexOf('.') > -1))) {
					// Digits are taken while the amount is shorter than two characters, or shorter
					// than four when it holds a point, so "99", "9.99" and "99.9" are the longest
					// forms; a lone "0" is replaced by the next digit.
					if (grid[focusColumn - 1][cursorRow - 1].equals("0")) {
						grid[focusColumn - 1][cursorRow - 1] = ""; // 消除0
					}
					switch (keyCode) {

					case Canvas.KEY_NUM0: // 0
						grid[focusColumn - 1][cursorRow - 1] += "0";
						digitCount = Math.min(4, digitCount + 1);
						break;
					case Canvas.KEY_NUM1: // 1
						grid[focusColumn - 1][cursorRow - 1] += "1";
						digitCount = Math.min(4, digitCount + 1);
						break;
					case Canvas.KEY_NUM2: // 2
						grid[focusColumn - 1][cursorRow - 1] += "2";
						digitCount = Math.min(4, digitCount + 1);
						break;
					case Canvas.KEY_NUM3: // 3
						grid[focusColumn - 1][cursorRow - 1] += "3";
						digitCount = Math.min(4, digitCount + 1);
						break;
					case Canvas.KEY_NUM4: // 4
						grid[focusColumn - 1][cursorRow - 1] += "4";
						digitCount = Math.min(4, digitCount + 1);
						break;
					case Canvas.KEY_NUM5: // 5
						grid[focusColumn - 1][cursorRow - 1] += "5";
						digitCount = Math.min(4, digitCount + 1);
						break;
					case Canvas.KEY_NUM6: // 6
						grid[focusColumn - 1][cursorRow - 1] += "6";
						digitCount = Math.min(4, digitCount + 1);
						break;
					case Canvas.KEY_NUM7: // 7
						grid[focusColumn - 1][cursorRow - 1] += "7";
						digitCount = Math.min(4, digitCount + 1);
						break;
					case Canvas.KEY_NUM8: // 8
						grid[focusColumn - 1][cursorRow - 1] += "8";
						digitCount = Math.min(4, digitCount + 1);
						break;
					case Canvas.KEY_NUM9: // 9
						grid[focusColumn - 1][cursorRow - 1] += "9";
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
	private boolean validateRow() {
		// Only a row under a range start is checked; all others pass. The start's length and
		// marker position give checkRange the digit counts, the shared part, the bound and where
		// the varying part sits.
		if ((cursorRow > 1)
				&& (grid[1][cursorRow - 2].indexOf('<') > 0 || grid[1][cursorRow - 2]
						.indexOf('>') > 0)) {
			boundPart = null;
			currentPart = null;
			sharedPart = null;
			if (grid[1][cursorRow - 2].length() == 5) {
				if (grid[1][cursorRow - 2].indexOf('<') == 1) {
					boundPart = grid[1][cursorRow - 2]
							.substring(0, 1);
					sharedPart = grid[1][cursorRow - 2].substring(2);
					rangeValid = checkRange(1, 4, sharedPart,
							boundPart, 0, 1, "<");
				} else if (grid[1][cursorRow - 2].indexOf('<') == 2) {
					boundPart = grid[1][cursorRow - 2]
							.substring(0, 2);
					sharedPart = grid[1][cursorRow - 2].substring(3, 5);
					rangeValid = checkRange(2, 4, sharedPart,
							boundPart, 0, 2, "<");
				} else if (grid[1][cursorRow - 2].indexOf('>') == 2) {
					boundPart = grid[1][cursorRow - 2]
							.substring(3, 5);
					sharedPart = grid[1][cursorRow - 2].substring(0, 2);
					rangeValid = checkRange(2, 4, sharedPart,
							boundPart, 2, 4, ">");
				} else if (grid[1][cursorRow - 2].indexOf('>') == 3) {
					boundPart = grid[1][cursorRow - 2]
							.substring(4, 5);
					sharedPart = grid[1][cursorRow - 2].substring(0, 3);
					rangeValid = checkRange(1, 4, sharedPart,
							boundPart, 3, 4, ">");
				}
			} else if (grid[1][cursorRow - 2].length() == 4) {
				// Example: start "1<23" gives bound "1" and shared "23", and checkRange(1, 3, ...)
				// accepts an end typed as "5", completed to "523", because 5 is at least 1 and
				// "23" matches.
				if (grid[1][cursorRow - 2].indexOf('<') == 1) {
					boundPart = grid[1][cursorRow - 2]
							.substring(0, 1);
					sharedPart = grid[1][cursorRow - 2].substring(2);
					rangeValid = checkRange(1, 3, sharedPart,
							boundPart, 0, 1, "<");
				} else if (grid[1][cursorRow - 2].indexOf('<') == 2) {
					boundPart = grid[1][cursorRow - 2]
							.substring(0, 2);
					sharedPart = grid[1][cursorRow - 2].substring(3);
					rangeValid = checkRange(2, 3, sharedPart,
							boundPart, 0, 2, "<");
				} else if (grid[1][cursorRow - 2].indexOf('>') == 2) {
					// Example: start "12>3" gives bound "3" and shared "12"; an end typed as "7"
					// becomes "127" and passes because 7 is at least 3.
					boundPart = grid[1][cursorRow - 2]
							.substring(3, 4);
					sharedPart = grid[1][cursorRow - 2].substring(0, 2);
					rangeValid = checkRange(1, 3, sharedPart,
							boundPart, 2, 3, ">");
				} else if (grid[1][cursorRow - 2].indexOf('>') == 1) {
					boundPart = grid[1][cursorRow - 2]
							.substring(2, 4);
					sharedPart = grid[1][cursorRow - 2].substring(0, 1);
					rangeValid = checkRange(2, 3, sharedPart,
							boundPart, 1, 3, ">");
				}
			} else if (grid[1][cursorRow - 2].length() == 3) {
				if (grid[1][cursorRow - 2].indexOf('<') == 1) {
					boundPart = grid[1][cursorRow - 2]
							.substring(0, 1);
					sharedPart = grid[1][cursorRow - 2].substring(2);
					rangeValid = checkRange(1, 2, sharedPart,
							boundPart, 0, 1, "<");
				} else if (grid[1][cursorRow - 2].indexOf('>') == 1) {
					boundPart = grid[1][cursorRow - 2]
							.substring(2, 3);
					sharedPart = grid[1][cursorRow - 2].substring(0, 1);
					rangeValid = checkRange(1, 2, sharedPart,
							boundPart, 1, 2, ">");
				}
			}
			return rangeValid;
		} else {
			return true;
		}
	}

	/**
	 * Completes the range end number and checks it against the range start.
	 */
	private boolean checkRange(int shortLen, int fullLen,
			String sharedPart, String boundPart,
			int begin, int end, String direction) {
		// When the end row holds just shortLen characters, the shared part is added after them for
		// "<" or before them for ">"; the cell is changed in place, so the first move off the row
		// completes it.
		if (grid[1][cursorRow - 1].length() == shortLen) {
			if (direction == "<") {
				grid[1][cursorRow - 1] += sharedPart;
			} else {
				grid[1][cursorRow - 1] = sharedPart
						+ grid[1][cursorRow - 1];
			}
		}
		// Only a full-length end is compared: its varying part must be at least the bound and its
		// shared part must equal the start's, both compared as integers. Shorter or longer ends
		// fail, and Integer.parseInt throws if a part is not digits.
		if (grid[1][cursorRow - 1].length() == fullLen) {
			String currentShared;
			currentPart = grid[1][cursorRow - 1].substring(begin, end);
			if (direction == "<") {
				currentShared = grid[1][cursorRow - 1]
						.substring(grid[1][cursorRow - 2].indexOf('<'));
			} else {
				currentShared = grid[1][cursorRow - 1].substring(0,
						grid[1][cursorRow - 2].indexOf('>'));
			}

			if (((Integer.parseInt(currentPart) > Integer
					.parseInt(boundPart)) || (Integer
					.parseInt(currentPart) == Integer
					.parseInt(boundPart)))
					&& (Integer.parseInt(sharedPart) == Integer
							.parseInt(currentShared))) {
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * 当前Position在题现数字情况下，可用下一个Position; -1 when the row is complete
	 */
	private static int nextState(String mpt, String betnum, int column) {
		System.out.println("Jump Start");
		System.out.println("MPT :" + mpt + "  betnum :" + betnum + " POSX :"
				+ column);
		// Without a code the cursor stays in its column.
		if (mpt.length() <= 0) {
			return column;
		}
		int next = 0;
		// From the code cell the next cell is the number.
		if (mpt.length() > 0 && column == 1) {
			next = 2;
		} else {
			// An empty number keeps the cursor where it is; a single character sends it to the
			// number cell.
			if (betnum.length() < 1) {
				next = column;
			} else {
				switch (betnum.length()) {
				case 1:
					System.out.println("Ksi 1 :" + mpt.length());
					if ((mpt.length() > 0)) {
						next = 2;
					} else {
						next = -1;
					}
					break;
				case 2:
					// Plain two-character numbers use amount columns 3 and 4: 2 goes to 3, 3 goes
					// to 4, and 4 ends the row; "1*" or "*1" keep the column until completed.
					if (!(betnum.indexOf('*') != -1)
							&& !(betnum.indexOf('B') != -1)) {
						switch (column) {
						case 1:
							next = column + 1;
							break;
						case 2:
							next = column + 1;
							break;
						case 3:
							next = column + 1;
							break;
						case 4:
							next = -1;
							break;
						case 5:
							next = -1;
							break;
						case 6:
							next = -1;
							break;
						}
					} else {
						next = column;
					}
					break;
				case 3:
					// Reads the number from the table rather than betnum; keyPressed passes that
					// same cell as betnum.
					if ((grid[1][cursorRow - 1].indexOf('*') > -1 || grid[1][cursorRow - 1]
							.indexOf('B') > -1)) {
						next = column;
					} else {
						switch (column) {
						case 1:
							next = column + 1;
							break;
						case 2:
							next = column + 1;
							break;
						case 3:
							next = column + 1;
							break;
						case 4:
							next = -1;
							break;
						case 5:
							next = -1;
							break;
						case 6:
							next = -1;
							break;
						}
					}
					break;

				case 4:
					// Four characters led by '*' or 'B' end after column 4, like two-digit
					// numbers.
					if (betnum.indexOf('*') == 0 || betnum.indexOf('B') == 0) {
						switch (column) {
						case 1:
							next = column + 1;
							break;
						case 2:
							next = column + 1;
							break;
						case 3:
							next = column + 1;
							break;
						case 4:
							next = -1;
							break;
						case 5:
							next = -1;
							break;
						}
					} else {
						// Other four-character numbers, and all five-character ones, take a fifth
						// column only in specialMode: "1234" at column 4 returns 5 when
						// specialMode is set, otherwise -1.
						switch (column) {
						case 1:
							next = column + 1;
							break;
						case 2:
							next = column + 1;
							break;
						case 3:
							next = column + 1;
							break;
						case 4:
							if (specialMode) {
								next = column + 1;
							} else {
								next = -1;
							}

							break;
						case 5:
							next = -1;
							break;
						}
					}
					break;
				case 5:
					System.out.println(" dua");
					switch (column) {
					case 1:
						next = column + 1;
						break;
					case 2:
						next = column + 1;
						break;
					case 3:
						next = column + 1;
						break;
					case 4:
						if (specialMode) {
							next = column + 1;
						} else {
							next = -1;
						}

						break;
					case 5:
						next = -1;
						break;
					}
					break;

				}
			}
		}

		return next;
	}

	/**
	 * 当前Position在题现数字情况下，可用上一个Position
	 */
	private int prevColumn(String betnum, int column) {
		int previous = 0;
		// Returns 0, the period cell, when validateEntry rejects the row; validateEntry also
		// normalises the amounts on the way.
		if (validateEntry()) {
			switch (betnum.length()) {
			// Two-character and five-character numbers step back one column, staying at code
			// column 1: "12" at column 3 gives 2.
			case 2:
				switch (column) {
				case 1:
					return column;
				case 2:
					return column - 1;
				case 3:
					return column - 1;
				case 4:
					return column - 1;
				case 5:
					return column - 1;
				default:
					return previous;
				}
			case 3:
				break;
			case 4:
				// Plain four-character numbers step back the same way; a four-character number
				// with '*' or 'B' somewhere other than first keeps its column.
				if (betnum.indexOf('*') == -1 && betnum.indexOf('B') == -1) {
					switch (column) {
					case 1:
						return column;
					case 2:
						return column - 1;
					case 3:
						return column - 1;
					case 4:
						return column - 1;
					case 5:
						return column - 1;
					case 6:
						return column - 1;
					default:
						return previous;
					}
				}
				if (betnum.indexOf('*') != 0 && betnum.indexOf('B') != 0) {
					return column;
				}
				break;
			case 5:
				switch (column) {
				case 1:
					return column;
				case 2:
					return column - 1;
				case 3:
					return column - 1;
				case 4:
					return column - 1;
				case 5:
					return column - 1;
				case 6:
					return column - 1;
				default:
					return previous;
				}
			// Any other length returns 0.
			default:
				return previous;
			}
			// Three-character numbers and four-character ones led by '*' or 'B' step back here;
			// column 1 stays.
			switch (column) {
			case 1:
				previous = column;
				break;
			case 2:
				previous = column - 1;
				break;
			case 3:
				previous = column - 1;
				break;
			case 4:
				previous = column - 1;
				break;
			case 5:
				previous = column - 1;
				break;
			default:
				previous = column;
				break;
			}
		}
		return previous;
	}

	/**
	 * Copies the stored rows back into the table, starting at the given row.
	 */
	public static void loadRows(int firstRow) {
		// Copies stored rows firstRow to lastRow into table rows from 0 up; lastRow must already
		// be set. Rows past the copied span keep what they held.
		for (int i = 0; i < lastRow - firstRow + 1; i++) {
			grid[0][i] = names[firstRow + i];
			// The test reads the number just written into the row above, so only rows following a
			// copied range start are cut.
			if (i != 0
					&& (((grid[1][i - 1].indexOf('<') > 0 || grid[1][i - 1]
							.indexOf('>') > 0))
							&& grid[1][i - 1].indexOf('#') < 0)) {
				// The copied number is the part of the stored "#first#last" label after the last '#'.
				grid[1][i] = codes[firstRow + i]
						.substring(codes[firstRow + i].lastIndexOf('#') + 1);
			} else {
				grid[1][i] = codes[firstRow + i];
			}

			grid[2][i] = amount1[firstRow + i];
			grid[3][i] = amount2[firstRow + i];
			grid[4][i] = amount3[firstRow + i];
			grid[5][i] = amount4[firstRow + i];
			grid[6][i] = dateSets[firstRow + i];
		}

	}

	/**
	 * Reset Total Day Count To One
	 */
	public static void resetPeriod() {
		// paint reads the count on its next call and rebuilds each filled row's date list for a
		// single period.
		periodCount = "1";
	}

	/**
	 * Carries the code and dates to the next row and fills the empty amounts
	 * of the current row from the row above.
	 */
	private static void fillRowDefaults() {
		// lastKept is chosen only for numbers whose first two amounts are "0": 5-character '*' or
		// 'B' forms and plain 4-character forms keep column 4 when it is "0" too, 4-character '*'
		// or 'B' forms and 2- or 3-character forms keep columns 2 and 3, and a nonzero column 4 in
		// specialMode leaves the row as it is.
		int lastKept = 0;
		// Acts only when the next row has no code yet. Row 50 does not pass its code and dates on,
		// since the cursor goes no further.
		if (grid[0][cursorRow].equals("") && cursorRow < 52) {
			if (cursorRow != 50) {
				grid[0][cursorRow] = grid[0][cursorRow - 1];
				grid[6][cursorRow] = grid[6][cursorRow - 1];
			}
			// lastKept 3 keeps columns 2-3. lastKept 4 also keeps column 4. 0 leaves the amounts
			// as they are.
			if (grid[1][cursorRow - 1].length() == 5
					&& grid[2][cursorRow - 1].equals("0")
					&& grid[3][cursorRow - 1].equals("0")) {
				if ((grid[1][cursorRow - 1].indexOf('B') > -1)
						|| (grid[1][cursorRow - 1].indexOf('*') > -1)) {
					if (grid[4][cursorRow - 1].equals("0")) {
						lastKept = 4;
					} else if (!specialMode) {
						lastKept = 3;
					}
				}
			} else if (grid[1][cursorRow - 1].length() == 4
					&& grid[2][cursorRow - 1].equals("0")
					&& grid[3][cursorRow - 1].equals("0")) {
				if (((grid[1][cursorRow - 1].indexOf('*') == -1 && grid[1][cursorRow - 1]
						.indexOf('B') == -1))) {
					if (grid[4][cursorRow - 1].equals("0")) {
						lastKept = 4;
					} else if (!specialMode) {
						lastKept = 3;
					}
				} else {
					lastKept = 3;
				}
			} else if ((grid[1][cursorRow - 1].length() == 3 || grid[1][cursorRow - 1]
					.length() == 2)
					&& grid[2][cursorRow - 1].equals("0")
					&& grid[3][cursorRow - 1].equals("0")) {
				lastKept = 3;
			}
			switch (lastKept) {
			case 0:
				break;
			case 1:
				if (cursorRow != 1) {
					if (grid[2][cursorRow - 1].equals("0")) {
						grid[2][cursorRow - 1] = grid[2][cursorRow
								- 2];
					}
					if (grid[3][cursorRow - 1].equals("0")) {
						grid[3][cursorRow - 1] = grid[3][cursorRow
								- 2];
					}
					if (grid[4][cursorRow - 1].equals("0")) {
						grid[4][cursorRow - 1] = grid[4][cursorRow
								- 2];
					}
					if (grid[5][cursorRow - 1].equals("0")) {
						grid[5][cursorRow - 1] = grid[5][cursorRow
								- 2];
					}
				}

				if (grid[2][cursorRow - 1].equals("")) {
					grid[2][cursorRow - 1] = "0";
				}
				if (grid[3][cursorRow - 1].equals("")) {
					grid[3][cursorRow - 1] = "0";
				}
				if (grid[4][cursorRow - 1].equals("")) {
					grid[4][cursorRow - 1] = "0";
				}
				if (grid[5][cursorRow - 1].equals("")) {
					grid[5][cursorRow - 1] = "0";
				}
				break;
			case 2:
				grid[2][cursorRow - 1] = "";
				grid[3][cursorRow - 1] = "";
				if (cursorRow != 1) {
					if (grid[4][cursorRow - 1].equals("0")) {
						grid[4][cursorRow - 1] = grid[4][cursorRow
								- 2];
					}
					if (grid[5][cursorRow - 1].equals("0")) {
						grid[5][cursorRow - 1] = grid[5][cursorRow
								- 2];
					}
				}

				if (grid[4][cursorRow - 1].equals("")) {
					grid[4][cursorRow - 1] = "0";
				}
				if (grid[5][cursorRow - 1].equals("")) {
					grid[5][cursorRow - 1] = "0";
				}
				break;
			case 3:
				// Kept "0" amounts take the value of the row above, so a repeated bet need not be
				// retyped: amounts "1" and "2" above and "0", "0" here give "1", "2". Row 1 has no
				// row above and keeps its zeros; unused columns are blanked.
				if (cursorRow != 1) {
					if (grid[2][cursorRow - 1].equals("0")) {
						grid[2][cursorRow - 1] = grid[2][cursorRow
								- 2];
					}
					if (grid[3][cursorRow - 1].equals("0")) {
						grid[3][cursorRow - 1] = grid[3][cursorRow
								- 2];
					}
				}
				grid[4][cursorRow - 1] = "";
				grid[5][cursorRow - 1] = "";
				if (grid[2][cursorRow - 1].equals("")) {
					grid[2][cursorRow - 1] = "0";
				}
				if (grid[3][cursorRow - 1].equals("")) {
					grid[3][cursorRow - 1] = "0";
				}
				break;
			case 4:
				// Same as above with column 4 kept as well and only column 5 blanked.
				if (cursorRow != 1) {
					if (grid[2][cursorRow - 1].equals("0")) {
						grid[2][cursorRow - 1] = grid[2][cursorRow
								- 2];
					}
					if (grid[3][cursorRow - 1].equals("0")) {
						grid[3][cursorRow - 1] = grid[3][cursorRow
								- 2];
					}
					if (grid[4][cursorRow - 1].equals("0")) {
						grid[4][cursorRow - 1] = grid[4][cursorRow
								- 2];
					}
				}
				grid[5][cursorRow - 1] = "";
				if (grid[2][cursorRow - 1].equals("")) {
					grid[2][cursorRow - 1] = "0";
				}
				if (grid[3][cursorRow - 1].equals("")) {
					grid[3][cursorRow - 1] = "0";
				}
				if (grid[4][cursorRow - 1].equals("")) {
					grid[4][cursorRow - 1] = "0";
				}
				break;
			}
		}
	}

	/**
	 * A trailing point gets a zero: "1." becomes "1.0", which parseCents reads as 0 cents.
	 */
	private static String padDecimal(String amount) {
		if (amount.indexOf('.') > 0
				&& amount.substring(amount.indexOf('.') + 1).length() == 0) {
			amount += "0";
		}

		return amount;
	}

	/**
	 * 項目追加可否Check: normalises the amounts of the current row and tells
	 * whether the row is complete.
	 */
	private boolean validateEntry() {

		// Padding first means "1." is stored as "1.0" before any check can return.
		grid[2][cursorRow - 1] = padDecimal(grid[2][cursorRow - 1]);
		grid[3][cursorRow - 1] = padDecimal(grid[3][cursorRow - 1]);
		grid[4][cursorRow - 1] = padDecimal(grid[4][cursorRow - 1]);
		grid[5][cursorRow - 1] = padDecimal(grid[5][cursorRow - 1]);
		boolean rowComplete = false;

		// An empty number is never complete.
		if (grid[1][cursorRow - 1].length() < 1) {
			return false;
		}

		// A number with no marker after the first character is complete whatever its length. Its
		// unused amounts are cleared and its blank used amounts become "0". The 4-character
		// '*'/'B' and 2-3-character plain forms keep columns 2-3. Other 4-5-character forms also
		// keep column 4 when specialMode.
		if (grid[1][cursorRow - 1].indexOf('<') <= 0
				&& grid[1][cursorRow - 1].indexOf('>') <= 0) {
			// Lengths 1 and 6 or more match no case and leave the row incomplete, as do 2- and
			// 3-character numbers holding '*' or 'B'.
			switch (grid[1][cursorRow - 1].length()) {
			case 2:
				if (grid[1][cursorRow - 1].indexOf('*') < 0
						&& grid[1][cursorRow - 1].indexOf('B') < 0) {
					grid[4][cursorRow - 1] = "";
					grid[5][cursorRow - 1] = "";
					if (grid[2][cursorRow - 1].equals("")) {
						grid[2][cursorRow - 1] = "0";
					}
					if (grid[3][cursorRow - 1].equals("")) {
						grid[3][cursorRow - 1] = "0";
					}
					rowComplete = true;
				}
				break;
			case 3:
				if (grid[1][cursorRow - 1].indexOf('*') < 0
						&& grid[1][cursorRow - 1].indexOf('B') < 0) {
					grid[4][cursorRow - 1] = "";
					grid[5][cursorRow - 1] = "";
					if (grid[2][cursorRow - 1].equals("")) {
						grid[2][cursorRow - 1] = "0";
					}
					if (grid[3][cursorRow - 1].equals("")) {
						grid[3][cursorRow - 1] = "0";
					}
					rowComplete = true;
				}
				System.out.println(" ColV   case   :::::: 3 finish");
				break;
			case 4:
				if ((grid[1][cursorRow - 1].indexOf('*') > -1 || grid[1][cursorRow - 1]
						.indexOf('B') > -1)) {
					grid[4][cursorRow - 1] = "";
					grid[5][cursorRow - 1] = "";
					if (grid[2][cursorRow - 1].equals("")) {
						grid[2][cursorRow - 1] = "0";
					}
					if (grid[3][cursorRow - 1].equals("")) {
						grid[3][cursorRow - 1] = "0";
					}
					rowComplete = true;
				} else {
					grid[5][cursorRow - 1] = "";
					if (grid[2][cursorRow - 1].equals("")) {
						grid[2][cursorRow - 1] = "0";
					}
					if (grid[3][cursorRow - 1].equals("")) {
						grid[3][cursorRow - 1] = "0";
					}
					if (specialMode) {
						if (grid[4][cursorRow - 1].equals("")) {
							grid[4][cursorRow - 1] = "0";
						}
					} else {
						grid[4][cursorRow - 1] = "";
					}
					rowComplete = true;
				}
				break;
			case 5:
				grid[5][cursorRow - 1] = "";
				if (grid[2][cursorRow - 1].equals("")) {
					grid[2][cursorRow - 1] = "0";
				}
				if (grid[3][cursorRow - 1].equals("")) {
					grid[3][cursorRow - 1] = "0";
				}
				if (specialMode) {
					if (grid[4][cursorRow - 1].equals("")) {
						grid[4][cursorRow - 1] = "0";
					}
				} else {
					grid[4][cursorRow - 1] = "";
				}
				rowComplete = true;

				break;
			}

		} else { // range start: a trailing '<' or '>' means it is not finished
			// A range start ending in its marker is unfinished: "1<", "12<" and "123<". A finished
			// start like "1<23" has its amounts blanked, since the price goes on the end row.
			if (grid[1][cursorRow - 1].length() == 2) {
				if (grid[1][cursorRow - 1].indexOf('<') == 1
						|| grid[1][cursorRow - 1].indexOf('>') == 1) {
					rowComplete = false;
				} else {
					rowComplete = true;
				}
			} else if (grid[1][cursorRow - 1].length() == 3) {
				if (grid[1][cursorRow - 1].indexOf('<') == 2
						|| grid[1][cursorRow - 1].indexOf('>') == 2) {
					rowComplete = false;
				} else {
					rowComplete = true;
				}
			} else if (grid[1][cursorRow - 1].length() == 4) {
				if (grid[1][cursorRow - 1].indexOf('<') == 3
						|| grid[1][cursorRow - 1].indexOf('>') == 3) {
					rowComplete = false;
				} else {
					rowComplete = true;
				}
			} else {
				rowComplete = true;
			}
			if (rowComplete == true) {
				grid[2][cursorRow - 1] = "";
				grid[3][cursorRow - 1] = "";
				grid[4][cursorRow - 1] = "";
				grid[5][cursorRow - 1] = "";
			}
		}
		return rowComplete;
	}

	/**
	 * Saves the table and cursor position to the record store.
	 */
	public final void saveState() {
		// Stores each table column as one record of comma-terminated values at temp503Index - 12 +
		// column. Column 0 stores every non-empty code and counts them; the other columns store
		// that many cells from row 0, and column 6 stores periodCount in place of each row's
		// dates.
		if ((MainMenu2.temp503Setting.open()) == true) {
			int filledRows = 0;
			for (int i = 0; i < 8; i++) {
				// The buffer is emptied per column so records do not run together.
				saveBuffer.delete(0, saveBuffer.length());
				int written = 0;
				for (cellIndex = 0; cellIndex < grid[i].length; cellIndex++) {
					if (MainMenu2.temp503Index != -1) {
						switch (i) {
						case 0:
							if (!grid[i][cellIndex].equals("") && grid[i][cellIndex] != null) {
								filledRows++;
								saveBuffer.append(grid[i][cellIndex]);
								saveBuffer.append(",");
							}
							break;
						case 1:
							if (written < filledRows) {
								written++;
								saveBuffer.append(grid[i][cellIndex]);
								saveBuffer.append(",");
							}
							break;
						case 2:
							if (written < filledRows) {
								written++;
								saveBuffer.append(grid[i][cellIndex]);
								saveBuffer.append(",");
							}
							break;
						case 3:
							if (written < filledRows) {
								written++;
								saveBuffer.append(grid[i][cellIndex]);
								saveBuffer.append(",");
							}
							break;
						case 4:
							if (written < filledRows) {
								written++;
								saveBuffer.append(grid[i][cellIndex]);
								saveBuffer.append(",");
							}
							break;
						case 5:
							if (written < filledRows) {
								written++;
								saveBuffer.append(grid[i][cellIndex]);
								saveBuffer.append(",");
							}
							break;
						case 6:
							if (written < filledRows) {
								written++;
								saveBuffer.append(periodCount);
								saveBuffer.append(",");
							}
							break;
						case 7:
							if (written < filledRows) {
								written++;
								saveBuffer.append(grid[i][cellIndex]);
								saveBuffer.append(",");
							}
							break;
						}
					}
				}
				switch (i) {
				case 0:
					MainMenu2.temp503Setting.setRecord(MainMenu2.temp503Index - 12 + i, saveBuffer
							.toString());
					break;
				case 1:
					MainMenu2.temp503Setting.setRecord(MainMenu2.temp503Index - 12 + i, saveBuffer
							.toString());
					break;
				case 2:
					MainMenu2.temp503Setting.setRecord(MainMenu2.temp503Index - 12 + i, saveBuffer
							.toString());
					break;
				case 3:
					MainMenu2.temp503Setting.setRecord(MainMenu2.temp503Index - 12 + i, saveBuffer
							.toString());
					break;
				case 4:
					MainMenu2.temp503Setting.setRecord(MainMenu2.temp503Index - 12 + i, saveBuffer
							.toString());
					break;
				case 5:
					MainMenu2.temp503Setting.setRecord(MainMenu2.temp503Index - 12 + i, saveBuffer
							.toString());
					break;
				case 6:
					MainMenu2.temp503Setting.setRecord(MainMenu2.temp503Index - 12 + i, saveBuffer
							.toString());
					break;
				case 7:
					MainMenu2.temp503Setting.setRecord(MainMenu2.temp503Index - 12 + i, saveBuffer
							.toString());
					break;
				}
			}
			// cursor position
			MainMenu2.temp503Setting.setRecord(MainMenu2.temp503Index - 4, String
					.valueOf(digitCount));
			// Each slot is read back by loadState from the same offset: -4 digitCount, -3
			// focusColumn, -2 cursorRow and -1 scrollTop.
			MainMenu2.temp503Setting.setRecord(MainMenu2.temp503Index - 3, String
					.valueOf(focusColumn));
			MainMenu2.temp503Setting.setRecord(MainMenu2.temp503Index - 2, String
					.valueOf(cursorRow));
			MainMenu2.temp503Setting.setRecord(MainMenu2.temp503Index - 1, String
					.valueOf(scrollTop));

			// Marks the saved table as present. clearSavedState puts "-1" back.
			MainMenu2.temp503Setting.setRecord(MainMenu2.temp503Index, "13");
		}
		// close() is called whether or not open() succeeded.
		MainMenu2.temp503Setting.close();
	}

	/**
	 * Load Storage information when class creat
	 */
	private void loadState() {
		String rowCountText = "";
		if (MainMenu2.temp503Setting.open()) {

			rowCountText = MainMenu2.temp503Setting.read();

			// Restores only when read() returns a number above 0 and temp503Index is a record id;
			// "-1" written by clearSavedState does not pass.
			if (rowCountText != null && rowCountText != "") { // saved data exists

				MainMenu2.temp503Index = MainMenu2.temp503Setting.getLastRecordId();
				int rowCount = Integer.parseInt(rowCountText);
				if (rowCount > 0 && MainMenu2.temp503Index != -1) {
					String record = new String();
					String value = new String();
					for (int column = 0; column < 8; column++) {
						int start = 0;
						int row = 0;
						// Splits the column's record at each ','; text after the last comma is
						// ignored. Column 6 values all go to periodCount, so the last one wins,
						// and paint rebuilds the dates.
						record = MainMenu2.temp503Setting.getRecord(MainMenu2.temp503Index
								- 12 + column);
						for (int i = 0; i < record.length(); i++) {
							char c = record.charAt(i);
							if (c == ',') {
								value = record.substring(start, i);
								start = i + 1;
								if (column == 6) {
									periodCount = value;
								} else {
									grid[column][row] = value;
								}
								row++;
							}
						}
					}
					// cursor position
					digitCount = Integer.parseInt(MainMenu2.temp503Setting
							.getRecord(MainMenu2.temp503Index - 4));
					focusColumn = Integer.parseInt(MainMenu2.temp503Setting.getRecord(
							MainMenu2.temp503Index - 3));
					cursorRow = Integer.parseInt(MainMenu2.temp503Setting.getRecord(
							MainMenu2.temp503Index - 2));
					scrollTop = Integer.parseInt(MainMenu2.temp503Setting.getRecord(
							MainMenu2.temp503Index - 1));
				}
			} else {
				// First run: thirteen records are added, eight column placeholders, then "0", "0",
				// "1", "1" for digitCount, focusColumn, cursorRow and scrollTop, and "-1" as the
				// empty flag; temp503Index ends as the last record's id.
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
		// Repaints with whatever table and cursor were restored.
		repaint();
	}

	/**
	 * Marks the saved table as empty once the order has been passed on.
	 */
	private static void clearSavedState() {
		// temp503Index is refreshed from the last record id, the flag record that saveState sets
		// to "13".
		MainMenu2.temp503Index = MainMenu2.temp503Setting.getLastRecordId();
		if (MainMenu2.temp503Setting.open()) {
			MainMenu2.temp503Setting.setRecord(MainMenu2.temp503Index, "-1");
		}
		MainMenu2.temp503Setting.close();
	}
}
