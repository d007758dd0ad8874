/*
 * Runs a MIDP Canvas for keying rows of bets, each with a name, a code, four amounts and the dates
 * it applies to. Static arrays hold the data: grid keeps those fields per row plus a range marker,
 * and focusColumn, cursorRow and scrollTop hold the cursor. keyPressed edits the cell under the
 * cursor, checks it with validateRow, checkRange and validateEntry, picks the next column with
 * nextState or prevColumn, carries values down with fillRowDefaults and reprices with
 * recalculateTotal. paint draws the rows and rewrites their dates from periodCount and dateOffset.
 * The Go command copies the grid into the public arrays and opens the next screen, and saveState,
 * loadState and clearSavedState keep the grid in MainMenu2.temp505Setting.
 */
package org.quateto;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;

/**
 * Acts as the listener both for its own commands and for the start-date List built by
 * buildDateList, so commandAction receives the commands of both displayables.
 */
public final class BuyScreen2 extends Canvas implements CommandListener {
	/**
	 * True only when LoginTask.orderType is "505" and LoginTask.a1Status is "YES", as set by the
	 * constructor. It enables names containing '*', which change which amount columns a row uses
	 * and how the code column's '*' key cycles.
	 */
	private static boolean specialMode = false;
	
	/**
	 * Loop index shared by commandAction and the blocked-code scan near the end of paint; its
	 * value means nothing between calls.
	 */
	private int rowIndex = 0;
	/**
	 * Cell index for saveState's loop over each grid row.
	 */
	private int cellIndex;
	
	/**
	 * Index of the last row taken into account: the row before the first row, counting from index
	 * 1, whose name or code is empty, or 51 when there is none. The value -10 marks "not found
	 * yet" during the search.
	 */
	public static int lastRow;
	
	/**
	 * Set by the Go command: it becomes true once any row has a name, a code and an amount other
	 * than "" or "0", and any later check can clear it.
	 */
	private boolean canSubmit;
	/**
	 * Characters typed into the current cell, reset to 0 on moving to another cell. Code digits
	 * cap it at 5 and amount digits at 4, and the '*' key adds a decimal point to an amount only
	 * while it is above 0.
	 */
	private int digitCount;
	/**
	 * Eight parallel rows of 52 cells indexed [field][row]: 0 name, 1 code, 2 to 5 amounts one to
	 * four, 6 the date list with each date followed by a comma, 7 the range marker that paint
	 * shades. The cursor edits grid[focusColumn - 1][cursorRow - 1], so focusColumn 3 to 6 reach
	 * grid[2] to grid[5]. The constructor sets every cell to "".
	 */
	private static String[][] grid;
	
	/**
	 * Flat copies of grid rows 0 to 6, made by recalculateTotal and the Go command. A row that
	 * closes a range gets the joined code "#opener#closer" in codes, for example "#1<234#5234".
	 * loadRows copies them back into the grid.
	 */
	public static String[] names;
	public static String[] codes;
	public static String[] amount1;
	public static String[] amount2;
	public static String[] amount3;
	public static String[] amount4;
	public static String[] dateSets;
	
	/**
	 * Amount presets read from LoginTask.ppSet: packTable[p][1] to [4] are the four amounts of
	 * preset p, for p from 1 to 10, and index 0 of either dimension is unused. Typing "p." and
	 * then '*' in the first amount column applies preset p, and "0." selects preset 10.
	 */
	private static String[][] packTable;
	
	/**
	 * Cursor column: 0 the period box at the top left, 1 the name, 2 the code, 3 to 6 the four
	 * amounts. It is static, survives a new instance and is stored by saveState.
	 */
	private static int focusColumn;
	/**
	 * One-based cursor row. The paths that finish a row cap it at 52, and the paths that move up
	 * keep it at 1 or more.
	 */
	private static int cursorRow;
	/**
	 * One-based first visible row. It moves down once cursorRow passes scrollTop + 2 and up when
	 * cursorRow falls below it, so three rows are in view.
	 */
	private static int scrollTop;
	
	/**
	 * Thread running the MainMenu2 or LoadingForm opened by the Back and Last Receipt commands.
	 */
	private Thread worker;
	
	/**
	 * goCommand to backCommand and deleteCommand are added to the canvas in paint; returnCommand
	 * and okCommand belong to the start-date List.
	 */
	private static final Command goCommand;
	private static final Command receiptCommand;
	private static final Command resetCommand;
	private static final Command startDayCommand;
	private static final Command backCommand;
	private static final Command deleteCommand;
	private static final Command returnCommand;
	private static final Command okCommand;

	/**
	 * Single object created by getInstance. The grid and cursor are static fields, so all
	 * instances share them.
	 */
	private static BuyScreen2 instance;
	/**
	 * Column chosen by nextState for the right key; -1 means the row is complete.
	 */
	private int nextColumn;
	/**
	 * List last built by buildDateList. The OK command reads its selection, so the list has to be
	 * built before OK can arrive.
	 */
	private List dateList;
	/**
	 * Range working values set by validateRow and read by checkRange. sharedPart holds the fixed
	 * digits of the opening code, boundPart its lowest varying value, and currentPart the varying
	 * part of the entry being checked.
	 */
	private String sharedPart;
	private String currentPart;
	/**
	 * Result of the last range check, returned by validateRow when the row above opens a range.
	 */
	private boolean rangeValid;
	/**
	 * First two or three characters of a code, checked for markers before the code column's '*'
	 * key turns a marker into '>'.
	 */
	private String betPrefix;
	private String boundPart;
	/**
	 * Number of consecutive dates, starting at dateOffset, that each row is bought for, kept as
	 * the text "1" to "8". The '1' to '8' keys in the period box set it only when that many dates
	 * remain in LoginTask.orderList after dateOffset.
	 */
	private static String periodCount;
	/**
	 * Comma-joined dates built by paint and copied into grid[6] of the named rows.
	 */
	private String dateText = "";

	/**
	 * Monospaced font used for all text. textWidth measures with it, so a fraction is drawn right
	 * after its whole part.
	 */
	private Font			font		= Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	private AdService		adService	= AdService.getInstance();
	/**
	 * Colours chosen by paint from MainMenu2.orderTopValue on every repaint.
	 */
	private int				alertColor;
	private int labelColor;
	private int				textColor;
	private int				countColor;
	private int				bgColor;
	/**
	 * 24-bit RGB values in the form Graphics.setColor(int) takes.
	 */
	private static final int	RED			= 16711680;
	private static final int	WHITE		= 16777215;
	private static final int	GREEN		= 4627558;
	private static final int	BLUE		= 23039;
	private static final int	YELLOW	= 16776994;
	private static final int	SLATE	=	3556960;
	/**
	 * pairColor fills both lines of a row that carries a range marker in grid[7], selectColor
	 * fills the cursor cell, and lineColor draws the cell borders.
	 */
	private int				pairColor;
	private int				selectColor;
	private int				lineColor;
	/**
	 * Copies of MainMenu2.orderTopValue and MainMenu2.orderTypeValue, refreshed on each paint.
	 */
	private String			colorTheme;
	private String			layoutType;
	/**
	 * Column the cursor lands on after a row is finished: 2 for layout "1", otherwise 1.
	 */
	private int				firstColumn;

	/**
	 * Name presets for keys 0 and 5 to 9 in the name column, split out of MainMenu2.mptsText by
	 * paint on each repaint.
	 */
	private String	presetKey0		= "";
	private String	presetKey5		= "";
	private String	presetKey6		= "";
	private String	presetKey7		= "";
	private String	presetKey8		= "";
	private String	presetKey9		= "";
	private String	presetText;
	/**
	 * totalText is the formatted price built by recalculateTotal; it is empty until then and again
	 * after Go. totalUnits and totalCents are its whole and hundredths parts.
	 */
	private String totalText="";
	private int		totalUnits		= 0;
	private int		totalCents		= 0;
	/**
	 * LoginTask.agentType, read once by the constructor. "M" prices each line by the length of its
	 * name and "D" at one times; other values leave multiplier as it was.
	 */
	private String	agentType;
	private int		multiplier	= 0;
	/**
	 * Set to 2 when the up key moves onto a row's code, so that the next digit typed there
	 * replaces the old code instead of extending it. The first digit or a row change sets it back
	 * to -1.
	 */
	private int		replaceMode	= -1;
	/**
	 * Index in LoginTask.orderList of the first date, picked in the start-date List. The Reset
	 * command sets it back to 0.
	 */
	private int		dateOffset	= 0;

	/**
	 * Reused by saveState to build the comma-terminated text of each record.
	 */
	private StringBuffer	saveBuffer;

	/**
	 * Sets the mode flag, allocates the grid rows, loads the 40 amount presets and clears the grid
	 * and cursor; loadState may then replace them with the saved ones. Because the grid and cursor
	 * are static, constructing again resets what every instance sees.
	 */
	public BuyScreen2() {
		nextColumn = 0;
		rangeValid = false;
		betPrefix = null;		
		
		if(LoginTask.orderType.equals("505") && LoginTask.a1Status.equals("YES")){
			specialMode = true;
		}else{
			specialMode = false;
		}				

		// The LoginTask object is discarded; only its static agentType is read afterward.
		new LoginTask();
		agentType=LoginTask.agentType;
		// Each of the eight field rows holds 52 cells, one per grid row.
		grid[0]=new String[52]; 
		grid[1]=new String[52]; 
		grid[2]=new String[52]; 
		grid[3]=new String[52]; 
		grid[4]=new String[52]; 
		grid[5]=new String[52];
		grid[6]=new String[52]; 
		grid[7]=new String[52];
		// The appended comma lets the last preset end with a comma like the others.
		// LoginTask.ppSet needs at least 40 comma-separated values, or indexOf returns -1 and
		// substring throws.
		String packList=LoginTask.ppSet+",";
		// Values fill preset by preset: the first four become amounts 1 to 4 of preset 1, the
		// fifth starts preset 2, and so on up to preset 10.
		for (int i = 1; i < 11; i++)
			for (int r = 1; r < 5; r++) {
				packTable[i][r] = packList.substring(0, packList.indexOf(","));
				packList = packList.substring(packList.indexOf(",")+1);
			}
		digitCount = 0;
		for (int i = 0; i < 52; i++)
			for (int j = 0; j < 7; j++)
				grid[j][i] = "";
		// Start in the period box on the first row, scrolled to the top.
		focusColumn = 0;
		cursorRow = 1;
		scrollTop = 1;
		for (int i = 0; i < 52; i++)
			grid[7][i] = "";
		
		saveBuffer = new StringBuffer();
		// May overwrite the cleared grid, the cursor and periodCount with what saveState stored.
		loadState();
	}

	static {
		periodCount = "1";
				// Only the outer array exists here; the constructor allocates the eight rows.
				grid = new String[8][];

				names = new String[52];
				codes = new String[52];
				amount1 = new String[52];
				amount2 = new String[52];
				amount3 = new String[52];
				amount4 = new String[52];

				dateSets = new String[52];
				// Sized 11 by 5 so that preset numbers and amount numbers index it directly from
				// 1.
				packTable = new String[11][5];
				goCommand = new Command("1. Go", Command.ITEM, 0);
				receiptCommand = new Command("2. Last Receipt", Command.ITEM, 1);
				resetCommand = new Command("3. [Reset]", Command.ITEM, 2);
				startDayCommand = new Command("4. Start-Day", Command.ITEM, 3);
				backCommand = new Command("5. Back", Command.ITEM, 4);
				// deleteCommand passes key code -8 to keyPressed. returnCommand and okCommand are
				// added only to the start-date List.
				deleteCommand = new Command("<<=", Command.EXIT, 1);
				returnCommand = new Command("BACK", Command.ITEM, 1);
				okCommand = new Command("OK", Command.BACK, 1);
	}

	/**
	 * Creates the screen on the first call and returns the same object afterward.
	 */
	public static BuyScreen2 getInstance() {
		if (instance == null)
		{
			instance = new BuyScreen2();
		}
		return instance;
	}

	/**
	 * Makes this canvas the current screen of the Walix MIDlet's display.
	 */
	public final void show() {
		Display.getDisplay(Walix.getInstance()).setCurrent(this);
	}

	/**
	 * Counts ordered pairs of equal characters among the first length characters, and the caller
	 * divides n! by the result to get the number of distinct orders. For "1123" two pairs give 24
	 * / 2 = 12 orders, "1122" gives four pairs and 6 orders, "1112" six pairs and 4 orders, and
	 * "112" two pairs and 6 / 2 = 3 orders.
	 */
	private static int countRepeats(String bet, int length) {
		int count = 0;
		int i = 0;
		int j = 0;
		for (i = 0; i < length; i++)
			for (j = 0; j < length; j++)
				if (i != j && bet.charAt(i) == bet.charAt(j))
					count++;

		// All four digits equal gives 12 pairs, raised to 24 so that 24 / 24 leaves one order. No
		// repeats gives 1, so the full 24, 6 or 2 orders remain and the divisor is never 0.
		if (length == 4 && count == 12)
			count = 24;
		else if (count == 0)
			count = 1;
		return count;
	}

	/**
	 * Whole part before any '.', so "3.5" gives 3. The text must hold digits, since "" makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	private static int parseWhole(String amount) {
		if (amount.indexOf('.') > -1)
			amount = amount.substring(0, amount.indexOf('.'));
		return Integer.parseInt(amount);
	}

	/**
	 * Hundredths after the '.', with a single digit read as tens: "3.5" gives 50, "3.05" gives 5
	 * and "3" gives 0. A '.' with nothing after it makes parseInt throw; padDecimal turns such
	 * text into "3.0".
	 */
	private static int parseCents(String amount) {
		if (amount.indexOf('.') > -1) {
			amount = amount.substring(amount.indexOf('.') + 1);
			if (amount.length() == 1)
				amount = amount + "0";
		} else {
			amount = "0";
		}
		return Integer.parseInt(amount);
	}

	/**
	 * Rebuilds totalText from the grid. Each row becomes one bet line per selected date, and
	 * each line is priced by its seven amount slots times the multipliers for name, permutation
	 * and range. The result is always written with two decimals.
	 */
	private void recalculateTotal() {
		totalText = "";
		totalUnits = 0;
		totalCents = 0;
		final Vector betLines = new Vector();
		lastRow = -10;
		String betAmounts = "";
		String bet = null;
		String dates = null;
		int betCount = 0;
		// Stops at the first row from index 1 with an empty name or code and takes the row before
		// it, so with rows 0 to 2 filled and row 3 empty lastRow is 2. Row 0 is always included.
		for (int i = 1; i < 52; i++)
			if (grid[0][i].equals("") || grid[1][i].equals("")) {
				lastRow = i - 1;
				break;
			}

		if (lastRow == -10)
			lastRow = 51;
		// Copies every row into the flat arrays. A row below an opening code such as "1<234" with
		// its own code "5234" gets codes "#1<234#5234", so both ends of the range travel together
		// on the closing row.
		for (int i = 0; i < 52; i++) {
			names[i] = grid[0][i];
			if (i != 0
					&& (grid[1][i - 1].indexOf('<') > 0 || grid[1][i - 1]
							.indexOf('>') > 0)
					&& grid[1][i - 1].indexOf('#') < 0)
				codes[i] = "#"
						+ grid[1][i - 1] + "#"
						+ grid[1][i];
			else
				codes[i] = grid[1][i];
			amount1[i] = grid[2][i];
			amount2[i] = grid[3][i];
			amount3[i] = grid[4][i];
			amount4[i] = grid[5][i];
			dateSets[i] = grid[6][i];
		}

		// Opening rows, whose code has '<' or '>' after the first character and no '#', are
		// skipped, since their closing row carries the joined code. Each other row up to lastRow
		// yields one line per date.
		for (int i = 0; i <= lastRow; i++) {
			if (codes[i].indexOf('>') <= 0 && codes[i].indexOf('<') <= 0
					|| codes[i].indexOf('#') >= 0) {
				dates = dateSets[i];
				// Walks the comma-terminated date list: each date is cut off at its comma, and
				// once 12 or fewer characters remain, which is one 10-character date and its
				// comma, the list is treated as finished.
				while (dates.indexOf(",") > -1) {
					final String date = dates.substring(0, dates.indexOf(","));
					if (dates.length() > 12)
						dates = dates.substring(dates.indexOf(",") + 1);
					else
						dates = "";
					// A line is made only for a row that has a name and a code and whose amounts
					// are not all "0".
					if (!names[i].equals("")
							&& (!amount1[i].equals("0")
									|| !amount2[i].equals("0")
									|| !amount3[i].equals("0") || !amount4[i]
									.equals("0"))
							&& (!amount1[i].equals("")
									|| !amount2[i].equals("")
									|| !amount3[i].equals("0") || !amount4[i]
									.equals("0")) && !names[i].equals("")
							&& !codes[i].equals("")) {
						// Amounts one and two go to slots 1 and 2. Amounts three and four go to
						// slots 3 and 4, except for 2-digit bets (a plain code of length 2, or a
						// joined code whose part from index 5 has two characters), which use slots
						// 6 and 7. When only amount four is set it goes to slot 5. For example,
						// code "1234" with amounts "1", "2", "", "" gives "1234~1~2~0~0~0~0~0".
						String code = "";
						String record;

						// bet code followed by the seven amount slots, separated by '~'
						if ((amount1[i].equals("") && amount2[i].equals(""))
								&& !amount3[i].equals("") && !amount4[i].equals(
								""))
							if (codes[i].length() != 2
									&& (codes[i].indexOf('#') <= -1 || codes[i]
											.substring(5).length() != 2))
								code = codes[i]
										+ "~0~0~"
										+ amount3[i]
										+ "~"
										+ amount4[i]
										+ "~0~0~0";
							else
								code = codes[i]
										+ "~0~0~0~0~0~"
										+ amount3[i]
										+ "~"
										+ amount4[i];
						else if ((amount1[i].equals("") && amount2[i].equals(""))
								&& amount3[i].equals(""))
							code = codes[i]
									+ "~0~0~0~0~"
									+ amount4[i]
									+ "~0~0";
						else if (amount3[i].equals("") && amount4[i].equals(""))
							code = codes[i]
									+ "~"
									+ amount1[i]
									+ "~"
									+ amount2[i]
									+ "~0~0~0~0~0";
						else {
							// With amounts in both pairs, all four go to slots 1 to 4, with empty
							// ones written as 0, and slots 5 to 7 are 0.
							record = codes[i] + "~";
							if (amount1[i].equals(""))
								record = record + "0~";
							else
								record = record + amount1[i]
										+ "~";
							if (amount2[i].equals(""))
								record = record + "0~";
							else
								record = record + amount2[i]
										+ "~";
							if (amount3[i].equals(""))
								record = record + "0~";
							else
								record = record + amount3[i]
										+ "~";
							if (amount4[i].equals(""))
								record = record + "0~";
							else
								record = record + amount4[i]
										+ "~";
							code = record + "0~0~0";
						}
						// Each line reads name,code~slot1~...~slot7,date^ followed by a newline,
						// and betLines keeps these lines for pricing.
						betAmounts = betAmounts + names[i] + "," + code + ","
								+ date + "^\n";
						betCount++;
						betLines.addElement(names[i] + "," + code + "," + date
								+ "^\n");
					}
				}
			}
		}

		// Splits each line back into name, code and the seven slots. The slots start after the
		// first '~', and the seventh ends at the comma before the date.
		for (int i = 0; i < betCount; i++) {
			final String line = (String) betLines.elementAt(i);
			final String name = line.substring(0, line.indexOf(','));
			String rest = line.substring(line.indexOf('~') + 1);
			final String slot1 = rest.substring(0, rest.indexOf('~'));
			rest = rest.substring(rest.indexOf('~') + 1);
			final String slot2 = rest.substring(0, rest.indexOf('~'));
			rest = rest.substring(rest.indexOf('~') + 1);
			final String slot3 = rest.substring(0, rest.indexOf('~'));
			rest = rest.substring(rest.indexOf('~') + 1);
			final String slot4 = rest.substring(0, rest.indexOf('~'));
			rest = rest.substring(rest.indexOf('~') + 1);
			final String slot5 = rest.substring(0, rest.indexOf('~'));
			rest = rest.substring(rest.indexOf('~') + 1);
			final String slot6 = rest.substring(0, rest.indexOf('~'));
			rest = rest.substring(rest.indexOf('~') + 1);
			final String slot7 = rest.substring(0, rest.indexOf(','));
			// With agentType "M" the name length sets the multiplier: "MPT" gives 3, a name with
			// one '*' counts one less ("*MP" gives 2), and any name holding "**" gives 4.
			if (agentType.equals("M")) {
				if (name.indexOf("**") > -1)
					multiplier = 4;
				else if (name.indexOf("*") > -1)
					multiplier = name.length() - 1;
				else
					multiplier = name.length();
			} else if (agentType.equals("D"))
				multiplier = 1;
			// Whole and hundredths parts are summed and multiplied separately. With multiplier 2,
			// slots 1.50 and 2.50 give dollars (1 + 2) * 2 = 6 and cents (50 + 50) * 2 = 200,
			// which the final carry turns into 8.00.
			final int baseDollars = parseWhole(slot1) + parseWhole(slot2)
					+ parseWhole(slot3) + parseWhole(slot4)
					+ parseWhole(slot5) + parseWhole(slot6)
					+ parseWhole(slot7);
			final int baseCents = parseCents(slot1) + parseCents(slot2)
					+ parseCents(slot3) + parseCents(slot4)
					+ parseCents(slot5) + parseCents(slot6)
					+ parseCents(slot7);
			int dollars = baseDollars * multiplier;
			int cents = baseCents * multiplier;
			// The code is the text between the first ',' and the first '~'; the multipliers below
			// depend on its shape.
			bet = line.substring(line.indexOf(',') + 1, line.indexOf('~'));
			// A leading '*' or 'B' multiplies by the number of distinct orders of the remaining
			// digits, taken from countRepeats: "*1234" gives 24, "*1123" gives 12 and "B112" gives
			// 3.
			if (bet.indexOf('*') > -1 || bet.indexOf('B') == 0) {
				if (bet.indexOf('*') == 0 || bet.indexOf('B') == 0) {
					final String intBet = bet.substring(1);
					if (intBet.length() == 4) {
						dollars *= 24 / countRepeats(intBet, 4);
						cents *= 24 / countRepeats(intBet, 4);
					} else if (intBet.length() == 3) {
						dollars *= 6 / countRepeats(intBet, 3);
						cents *= 6 / countRepeats(intBet, 3);
					} else if (intBet.length() == 2) {
						dollars *= 2 / countRepeats(intBet, 2);
						cents *= 2 / countRepeats(intBet, 2);
					}
				} else if (bet.indexOf('*') == 1 && bet.length() == 5 || bet.indexOf('*') == 3) {
					if (bet.indexOf('*') == 1)
						bet = bet.substring(2);
					else if (bet.indexOf('*') == 3)
						bet = bet.substring(0, 3);
					dollars *= 6 / countRepeats(bet, 3);
					cents *= 6 / countRepeats(bet, 3);
				}
			} else {
				// Otherwise only joined range codes change the price, and the line counts once for
				// each number between the opening and closing entries.
				String firstBet;
				String lastBet;
				if (bet.indexOf('>') > 0 || bet.indexOf('<') > 0) {
					// range bets are stored as "#first#last"
					int startBet = 0;
					int endBet = 0;
					// Dropping the leading '#' leaves firstBet as the opening code and lastBet as
					// the closing entry, for example "1<234" and "5234".
					final String rangeBet = bet.substring(1);
					firstBet = rangeBet.substring(0, rangeBet.indexOf('#'));
					lastBet = rangeBet.substring(rangeBet.indexOf('#') + 1);

					// Five-character openers are 4-digit ranges. "1<234" to "5234" compares the
					// first digits 1 and 5 and gives 5 numbers; "123>4" to "1237" compares the
					// last digits 4 and 7 and gives 4.
					if (firstBet.length() == 5) {
						if (firstBet.indexOf('<') == 1) {
							startBet = Integer.parseInt(firstBet.substring(0, 1));
							endBet = Integer.parseInt(lastBet.substring(0, 1));
							dollars *= (endBet - startBet + 1);
							cents *= (endBet - startBet + 1);

						} else if (firstBet.indexOf('<') == 2) {
							// Here the two leading digits vary, as in "12<34". When the two ends
							// differ by a multiple of ten only the tens digit moves, so "12<34" to
							// "4234" counts 4 - 1 + 1 = 4 numbers; otherwise "12<34" to "1834"
							// counts 18 - 12 + 1 = 7.
							startBet = Integer.parseInt(firstBet
									.substring(0, 2));
							endBet = Integer.parseInt(lastBet
									.substring(0, 2));
							if ((endBet - startBet) % 10 == 0) {

								dollars *= (lastBet.charAt(0) - firstBet
										.charAt(0)) + 1;
								cents *= (lastBet.charAt(0) - firstBet
										.charAt(0)) + 1;
							} else {
								dollars *= (endBet - startBet + 1);
								cents *= (endBet - startBet + 1);
							}
						} else if (firstBet.indexOf('>') == 3) {

							startBet = Integer.parseInt(firstBet.substring(4));
							endBet = Integer.parseInt(lastBet.substring(3));
							dollars *= (endBet - startBet + 1);
							cents *= (endBet - startBet + 1);
						} else if (firstBet.indexOf('>') == 2) {
							// Here the two trailing digits vary, as in "12>34". "1239" gives 39 -
							// 34 + 1 = 6, while "1264" is 30 above, so the tens digits 3 and 6
							// give 6 - 3 + 1 = 4.
							startBet = Integer.parseInt(firstBet.substring(3));
							endBet = Integer.parseInt(lastBet.substring(2));
							if ((endBet - startBet) % 10 == 0) {

								dollars *= (lastBet.charAt(2) - firstBet
										.charAt(3)) + 1;
								cents *= (lastBet.charAt(2) - firstBet
										.charAt(3)) + 1;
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
							startBet = Integer.parseInt(firstBet
									.substring(0, 2));
							endBet = Integer.parseInt(lastBet
									.substring(0, 2));
							if ((endBet - startBet) % 10 == 0) {
								dollars *= (lastBet.charAt(0) - firstBet
										.charAt(0)) + 1;
								cents *= (lastBet.charAt(0) - firstBet
										.charAt(0)) + 1;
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
								dollars *= (lastBet.charAt(1) - firstBet
										.charAt(2)) + 1;
								cents *= (lastBet.charAt(1) - firstBet
										.charAt(2)) + 1;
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
			}
			// Lines add up with no carry between them; the carry is done once after the loop.
			totalUnits += dollars;
			totalCents += cents;
		}

		// Carry, e.g. totalUnits 5 and totalCents 250 give 7 and 50, shown as "7.50". A remainder below 10
		// is padded to two digits, so 5 cents shows as "7.05".
		totalUnits += totalCents / 100;
		totalCents %= 100;
		if (totalCents == 0)
			totalText = String.valueOf(totalUnits) + "." + "00";
		else if (totalCents < 10) {
			totalText = String.valueOf(totalUnits) + ".0" + totalCents;
		} else {
			totalText = String.valueOf(totalUnits) + "." + totalCents;
		}
		repaint();
	}

	/**
	 * Handles the canvas commands and the start-date List's BACK and OK. Go checks the grid,
	 * copies it into the flat arrays and opens the next screen; the other commands change screens,
	 * reset the grid or set dateOffset.
	 */
	public final void commandAction(final Command c, final Displayable d) {
		if (c == goCommand) {
			canSubmit = false;
			lastRow = -10;
			// Same lastRow search as in recalculateTotal.
			for (int i = 1; i < 52; i++) {
				if (grid[0][i].equals("") || grid[1][i].equals("")) {
					lastRow = i - 1;
					break;
				}
			}

			if (lastRow == -10)
				lastRow = 51;
			// Go is allowed once any row up to lastRow has a name, a code and an amount that is
			// neither empty nor "0".
			for (int i = 0; !canSubmit && i <= lastRow; i++) {
				if (!grid[0][i].equals("")
						&& !grid[1][i].equals("")
						&& ((!grid[2][i].equals("") && !grid[2][i].equals("0")) ||
								(!grid[3][i].equals("") && !grid[3][i].equals("0"))
								|| (!grid[4][i].equals("") && !grid[4][i]
										.equals("0")) || (!grid[5][i].equals("") && !grid[5][i]
												.equals("0"))))
					canSubmit = true;
			}

			// The left key runs the same validation as leaving a cell. If the cursor does not move
			// (same focusColumn, or the same row on a range row), the current entry failed validation and
			// the purchase is stopped. Otherwise the right key puts the cursor back.
			if (canSubmit && focusColumn > 1) {
				final int savedColumn = focusColumn;
				final int savedRow = cursorRow;
				keyPressed(-3);
				if (focusColumn == 2
						&& !grid[7][cursorRow - 1].equals("")
						&& (grid[1][cursorRow - 1].indexOf('>') > -1 || grid[1][cursorRow - 1]
								.indexOf('<') > -1))
					if (savedRow == cursorRow) {
						canSubmit = false;
					} else  {
						keyPressed(-4);
					}
				else if (savedColumn == focusColumn)
					canSubmit = false;
				else {
					keyPressed(-4);
				}
			}
			// Any code in rows 0 to 49 that appears in LoginTask.limitList stops the purchase.
			rowIndex = 0;
			for (; rowIndex < 50; rowIndex++)
				for (int j = 0; j < LoginTask.limitList.size(); j++)
					if (grid[1][rowIndex].equals(LoginTask.limitList.elementAt(j))) {
						canSubmit = false;
						break;
					}

			// An empty period count stops it too, as do fewer dates left after dateOffset than the
			// count asks for. For example, 3 dates with dateOffset 2 leave 1, so a period count of
			// "2" fails.
			if (periodCount == "")
				canSubmit = false;
			else if (LoginTask.orderList.size() - dateOffset < Integer
					.parseInt(periodCount))
				canSubmit = false;
			if (canSubmit) {
				// Copies the grid into the flat arrays, joining range rows the same way
				// recalculateTotal does.
				for (rowIndex = 0; rowIndex < 52; rowIndex++) {
					names[rowIndex] = grid[0][rowIndex];
					if (rowIndex != 0
							&& (grid[1][rowIndex - 1].indexOf('<') > 0 || grid[1][rowIndex - 1]
									.indexOf('>') > 0)
							&& grid[1][rowIndex - 1].indexOf('#') < 0)
						codes[rowIndex] = "#"
								+ grid[1][rowIndex - 1] + "#"
								+ grid[1][rowIndex];
					else
						codes[rowIndex] = grid[1][rowIndex];
					amount1[rowIndex] = grid[2][rowIndex];
					amount2[rowIndex] = grid[3][rowIndex];
					amount3[rowIndex] = grid[4][rowIndex];
					amount4[rowIndex] = grid[5][rowIndex];
					dateSets[rowIndex] = grid[6][rowIndex];
				}

				// Takes the first 10 characters of each LoginTask.orderList entry and removes
				// later duplicates, keeping the order in which they were first seen. Stepping j
				// back after a removal keeps the next element from being skipped.
				final Vector dateKeys = new Vector();
				for (int i = 0; i < LoginTask.orderList.size(); i++)
					dateKeys.addElement(((String) LoginTask.orderList.elementAt(i))
							.substring(0, 10));

				for (int i = 0; i < dateKeys.size(); i++) {
					final String dateKey = (String) dateKeys.elementAt(i);
					for (int j = i + 1; j < dateKeys.size(); j++)
						if (dateKey.equals(dateKeys.elementAt(j))) {
							dateKeys.removeElementAt(j);
							j--;
						}
				}

				String dates = null;
				int dayCount = 0;
				// dateCounts[k] counts how many rows include date k. The count stops at the first
				// row with no dates or no code.
				final int[] dateCounts = new int[dateKeys.size()];
				for (int k = 0; k < dateKeys.size(); k++) {
					dayCount = 0;
					for (int i = 0; i < 50; i++) {
						dates = dateSets[i];
						if (dates.equals("") || codes[i].equals(""))
							break;
						while (dates.indexOf(",") > -1) {
							final String date = dates
									.substring(0, dates.indexOf(","));
							if (dates.length() > 12)
								dates = dates.substring(dates.indexOf(",") + 1);
							else
								dates = "";
							if (((String) dateKeys.elementAt(k)).equals(date))
								dayCount++;
						}

					}

					dateCounts[k] = dayCount;
				}

				// MainMenu2 settings choose the next screen. orderDialogValue "1" opens
				// ItemListScreen with the dates and their row counts; otherwise autoSmsValue "1"
				// opens ModeCanvas; otherwise an OrderSender is shown and run on its own thread.
				// Each path calls clearSavedState first.
				if (MainMenu2.orderDialogValue.equals("1")) {
					clearSavedState();
					final ItemListScreen itemListScreen = new ItemListScreen(
							"small",dateKeys,dateCounts);
					Display.getDisplay(Walix.getInstance()).setCurrent(
							itemListScreen);
				} else if (MainMenu2.autoSmsValue.equals("1")) {
					clearSavedState();
					final ModeCanvas modeCanvas= new ModeCanvas("small");
					Display.getDisplay(Walix.getInstance())
					.setCurrent(modeCanvas);

				} else {
					clearSavedState();
					final OrderSender sender = new OrderSender("","");
					Display.getDisplay(Walix.getInstance()).setCurrent(sender);
					final Thread thread = new Thread(sender);
					thread.start();
				}
			}
			// The total is cleared whether or not the purchase went ahead, and paint shows it as
			// "0.00" until the next recalculation.
			totalText = "";
			repaint();
		} else if (c == deleteCommand)
			keyPressed(-8);
		else if (c == backCommand) {
			// Back shows a new MainMenu2 and runs it on a thread; the grid is left as it is.
			final MainMenu2 mainMenu = new MainMenu2();
			Display.getDisplay(Walix.getInstance()).setCurrent(mainMenu);
			worker = new Thread(mainMenu);
			worker.start();
		} else if (c == receiptCommand) {
			// Last Receipt shows a LoadingForm and runs it on its own thread.
			final LoadingForm loadForm = new LoadingForm(5, "", "",
					"Receipt", 1);
			Display.getDisplay(Walix.getInstance()).setCurrent(loadForm);
			worker = new Thread(loadForm);
			worker.start();
		} else if (c == resetCommand) {
			// Reset blanks all eight field rows, sets periodCount and dateOffset back to their
			// defaults and puts the cursor in the period box of row 1. The record store is not
			// written here.
			for (int j = 0; j < 52; j++) {
				grid[7][j] = "";
				for (int i = 0; i < 7; i++) {
					grid[i][j] = "";
				}
			}

			periodCount = "1";
			dateOffset = 0;
			cursorRow = 1;
			focusColumn = 0;
			scrollTop = 1;
			totalText = "";
			repaint();
		} else if (c == startDayCommand && focusColumn == 0) {
			Display.getDisplay(Walix.getInstance()).setCurrent(buildDateList());
		} else if (c == returnCommand) {
			Display.getDisplay(Walix.getInstance()).setCurrent(this);
		} else if (c == okCommand) {
			// OK stores the selected entry's index as dateOffset, so the first bought date becomes
			// the LoginTask.orderList entry at that index; paint applies it on the next repaint.
			dateOffset = dateList.getSelectedIndex();
			System.out.println("======date_ok============" + dateOffset);
			Display.getDisplay(Walix.getInstance()).setCurrent(this);
		}
	}

	/**
	 * Builds a new exclusive List with one entry per LoginTask.orderList item, made of its first 5
	 * characters and everything from index 10 on, with the first entry preselected. Each item
	 * needs at least 10 characters. The list's OK and BACK commands come back to commandAction.
	 */
	private List buildDateList() {
		dateList = new List("Start Date", Choice.EXCLUSIVE);
		for (int i = 0; i < LoginTask.orderList.size(); i++) {
			dateList.append(
					((String) LoginTask.orderList.elementAt(i)).substring(0, 5)
							+ ((String) LoginTask.orderList.elementAt(i))
									.substring(10), null);
		}

		dateList.setCommandListener(this);
		dateList.addCommand(returnCommand);
		dateList.addCommand(okCommand);
		dateList.setSelectedIndex(0, true);

		return dateList;
	}

	/**
	 * Draws the header (period count, row number, total and dates, or a blocked code), the cell
	 * frames, the cursor cell and the visible rows. It also refreshes the name presets, the
	 * colours and firstColumn from MainMenu2, rewrites grid[6] of the named rows and adds the
	 * commands.
	 */
	public final void paint(final Graphics g) {
		// Calls adService.play() while the cursor is in the code column on a code listed in
		// LoginTask.limitList2, once on each repaint for as long as that holds.
		if (focusColumn == 2)
			for (int i = 0; i < LoginTask.limitList2.size(); i++)
				if (grid[1][cursorRow - 1].equals(LoginTask.limitList2
						.elementAt(i))) {
					adService.play();
					break;
				}

		System.out.println("StartDate:" + dateOffset
				+ "=======================================duqi:"
				+ periodCount);

		// preset amounts are separated by the digits 1 to 6
		presetText = MainMenu2.mptsText;
		// Each digit from '1' to '6' must be present and in order, or indexOf returns -1 and
		// substring throws. Text before '1' is key 5, and keys 6, 7, 8, 9 and 0 lie between
		// successive digits, so "M1P2T3S4MP5PT6" gives "M", "P", "T", "S", "MP" and "PT".
		presetKey5 = presetText.substring(0, presetText.indexOf('1'));
		presetKey6 = presetText.substring(presetText.indexOf('1') + 1, presetText
				.indexOf('2'));
		presetKey7 = presetText.substring(presetText.indexOf('2') + 1, presetText
				.indexOf('3'));
		presetKey8 = presetText.substring(presetText.indexOf('3') + 1, presetText
				.indexOf('4'));
		presetKey9 = presetText
				.substring(presetText.indexOf('4') + 1, presetText.indexOf('5'));
		presetKey0 = presetText
				.substring(presetText.indexOf('5') + 1, presetText.indexOf('6'));

		layoutType = "";
		layoutType = MainMenu2.orderTypeValue;

		// Layout "1" makes a new row start on the code column (focusColumn 2). Otherwise it starts on the
		// name column.
		if (layoutType.equals("1"))
			firstColumn = 2;
		else
			firstColumn = 1;
		colorTheme = "";
		colorTheme = MainMenu2.orderTopValue;
		// Themes "1" and "2" pick fixed palettes and any other value picks the default; alertColor
		// and pairColor are the same in all three.
		alertColor = RED;
		if (colorTheme.equals("1")) {
			bgColor = 0;
			pairColor = SLATE;
			lineColor = WHITE;
			textColor =GREEN;

			labelColor = YELLOW;
			countColor = GREEN;

			selectColor = WHITE;
		} else if (colorTheme.equals("2")) {
			bgColor = WHITE;
			pairColor = SLATE;

			lineColor = GREEN;
			textColor = 0;

			labelColor = RED;
			countColor = RED;

			selectColor = BLUE;

		} else {
			bgColor = 0;
			pairColor = SLATE;

			lineColor = GREEN;
			textColor = WHITE;

			labelColor =YELLOW;
			countColor = YELLOW;

			selectColor = BLUE;

		}
		g.setFont(font);

		g.setColor(bgColor);
		g.fillRect(0, 0, getWidth(), getHeight());
		for (int i = scrollTop - 1; i < scrollTop + 3; i++) {
			if (!grid[7][i].equals("")) {
				g.setColor(pairColor);
				g.fillRect(1, 16 + 16 * (i * 2 - 2 * scrollTop + 2), 127,
						16);
				g.fillRect(1, 16 + 16 * (i * 2 + 1 - 2 * scrollTop + 2),
						127, 16);
			}
		}

		// Highlights the cursor cell: the period box, the name cell on the row's name line, or the
		// code cell or one of the four amount cells on its code line, at x 1, 33, 56, 79 and 103.
		g.setColor(selectColor);
		if (focusColumn == 0)
			g.fillRect(1, 0, 12, 16);
		else if (focusColumn == 1) {
			g.fillRect(1, 16 + 16
					* (2 * cursorRow - 1 - (2 * (scrollTop - 1) + 1)), 32,
					16);
		} else if (focusColumn == 2) {
			g.fillRect(1, 16 + 16
					* (2 * cursorRow - (2 * (scrollTop - 1) + 1)), 32, 16);
		} else if (focusColumn == 3) {
			g.fillRect(33, 16 + 16
					* (2 * cursorRow - (2 * (scrollTop - 1) + 1)), 23, 16);
		} else if (focusColumn == 4) {
			g.fillRect(56, 16 + 16
					* (2 * cursorRow - (2 * (scrollTop - 1) + 1)), 23, 16);
		} else if (focusColumn == 5) {
			g.fillRect(79, 16 + 16
					* (2 * cursorRow - (2 * (scrollTop - 1) + 1)), 24, 16);
		} else if (focusColumn == 6) {
			g.fillRect(103, 16 + 16
					* (2 * cursorRow - (2 * (scrollTop - 1) + 1)), 24, 16);
		}

		// Draws the period box and three row frames, each a name line of 32 plus 94 pixels above a
		// code cell and four amount cells.
		g.setColor(lineColor);
		g.drawRect(1, 0, 12, 16);
		for (int rowIndex = 0; rowIndex < 3; rowIndex++) {
			g.drawRect(1, 16 + rowIndex * 32, 32, 16);
			g.drawRect(33, 16 + rowIndex * 32, 94, 16);
			g.drawRect(1, 32 + rowIndex * 32, 32, 16);
			g.drawRect(33, 32 + rowIndex * 32, 23, 16);
			g.drawRect(56, 32 + rowIndex * 32, 23, 16);
			g.drawRect(79, 32 + rowIndex * 32, 24, 16);
			g.drawRect(103, 32 + rowIndex * 32, 24, 16);
		}

		int filledRows = 0;
		// filledRows counts rows with a name, starting at row 0, which always counts. Only these rows get
		// the date list written.
		for (int i = 0; i < 50 && (i <= 0 || !grid[0][i].equals("")); i++) {
			filledRows++;
		}

		// periodCount must parse as a number here. When enough dates remain, the first 10
		// characters of periodCount entries starting at dateOffset, each followed by ',', become
		// the date list of each row counted in filledRows; dateOffset 1 with periodCount "2" takes
		// entries 1 and 2. Otherwise a fixed marker text replaces the dates and the count is drawn
		// in alertColor.
		if (LoginTask.orderList.size() - dateOffset >= Integer
				.parseInt(periodCount)) {
			dateText = "";
			for (int j = dateOffset; j < dateOffset
					+ Integer.parseInt(periodCount); j++) {
				dateText = dateText
						+ ((String) LoginTask.orderList
								.elementAt(j)).substring(0, 10)
						+ ",";
				for (int rowIndex = 0; rowIndex < filledRows; rowIndex++)
					grid[6][rowIndex] = dateText;
			}
			g.setColor(countColor);
			g.drawString(periodCount, 4, 2, Graphics.LEFT | Graphics.TOP);
			g.setColor(textColor);
		} else {
			dateText = "\u671f\u6570\u6709\u8bef";
			for (int rowIndex = 0; rowIndex < filledRows; rowIndex++)
				grid[6][rowIndex] = dateText;
			g.setColor(alertColor);
			g.drawString(periodCount, 4, 2, Graphics.LEFT | Graphics.TOP);
			g.setColor(textColor);
		}

		// Draws four rows starting at scrollTop - 1; the last one is mostly covered by the band
		// cleared after the loop.
		for (int i = scrollTop - 1; i < scrollTop + 3; i++) {
			String dates = grid[6][i];
			String shortDates = "";
			while (dates.indexOf(",") > -1) {
				final String date = dates.substring(0, dates.indexOf(","));
				if (dates.length() > 12)
					dates = dates.substring(dates.indexOf(",") + 1);
				else
					dates = "";
				shortDates = shortDates
						+ date.substring(0, 2)
						+ ",";

			}

			// The name is drawn unless the row above opens a range, so a range's closing row shows
			// only its code.
			if (i <= 0 || grid[1][i - 1].indexOf('>') <= 0
					&& grid[1][i - 1].indexOf('<') <= 0) {
				g.drawString(grid[0][i], 3,
						16 + 16 * (i * 2 - 2 * scrollTop + 2) + 2, Graphics.LEFT | Graphics.TOP);
				g.setColor(labelColor);
				if (shortDates == "")
					g.setColor(alertColor);
			}

			g.setColor(textColor);

			// Codes listed in LoginTask.limitList2 are drawn in alertColor.
			String blocked = "";
			for (int rowIndex = 0; rowIndex < LoginTask.limitList2.size(); rowIndex++)
				if (grid[1][i].equals(LoginTask.limitList2
						.elementAt(rowIndex))) {
					blocked = "Blocked";
					break;
				}

			if (blocked == "Blocked")
				g.setColor(alertColor);
			g.drawString(grid[1][i], 3, 16 + 16 * (i * 2 + 1 - 2 * scrollTop + 2)
					+ 2, Graphics.LEFT | Graphics.TOP);
			g.setColor(textColor);

			final String amountText1 = grid[2][i];
			final String amountText2 = grid[3][i];
			final String amountText3 = grid[4][i];
			final String amountText4 = grid[5][i];

			// An amount with a '.' is drawn as its whole part in textColor followed by the
			// fraction in alertColor, so "12.5" shows "12" and then ".5", placed using textWidth.
			// The four amounts start at x 35, 58, 82 and 106.
			String whole;
			if (amountText1.indexOf('.') > 0) {
				whole = wholePart(grid[2][i]);
				g.drawString(whole, 35, 16 + 16 * (i * 2 + 1 - 2 * scrollTop + 2)
						+ 2, Graphics.LEFT | Graphics.TOP);
				g.setColor(alertColor);
				g.drawString(fractionPart(grid[2][i]), 35 + textWidth(whole), 16
						+ 16 * (i * 2 + 1 - 2 * scrollTop + 2) + 2, Graphics.LEFT | Graphics.TOP);
				g.setColor(textColor);
			} else {
				g.drawString(amountText1, 35, 16 + 16 * (i * 2 + 1 - 2 * scrollTop + 2)
						+ 2, Graphics.LEFT | Graphics.TOP);
			}

			if (amountText2.indexOf('.') > 0) {
				whole = wholePart(grid[3][i]);
				g.drawString(whole, 58, 16 + 16 * (i * 2 + 1 - 2 * scrollTop + 2)
						+ 2, Graphics.LEFT | Graphics.TOP);
				g.setColor(alertColor);
				g.drawString(fractionPart(grid[3][i]), 58 + textWidth(whole), 16
						+ 16 * (i * 2 + 1 - 2 * scrollTop + 2) + 2, Graphics.LEFT | Graphics.TOP);
				g.setColor(textColor);
			} else {
				g.drawString(amountText2, 58, 16 + 16 * (i * 2 + 1 - 2 * scrollTop + 2)
						+ 2, Graphics.LEFT | Graphics.TOP);
			}

			if (amountText3.indexOf('.') > 0) {
				whole = wholePart(grid[4][i]);
				g.drawString(whole, 82, 16 + 16 * (i * 2 + 1 - 2 * scrollTop + 2)
						+ 2, Graphics.LEFT | Graphics.TOP);
				g.setColor(alertColor);
				g.drawString(fractionPart(grid[4][i]), 82 + textWidth(whole), 16
						+ 16 * (i * 2 + 1 - 2 * scrollTop + 2) + 2, Graphics.LEFT | Graphics.TOP);
				g.setColor(textColor);
			} else {
				g.drawString(amountText3, 82, 16 + 16 * (i * 2 + 1 - 2 * scrollTop + 2)
						+ 2, Graphics.LEFT | Graphics.TOP);
			}

			if (amountText4.indexOf('.') > 0) {
				whole = wholePart(grid[5][i]);
				g.drawString(whole, 106, 16 + 16
						* (i * 2 + 1 - 2 * scrollTop + 2) + 2, Graphics.LEFT | Graphics.TOP);
				g.setColor(alertColor);
				g.drawString(fractionPart(grid[5][i]), 106 + textWidth(whole), 16
						+ 16 * (i * 2 + 1 - 2 * scrollTop + 2) + 2, Graphics.LEFT | Graphics.TOP);
				g.setColor(textColor);
			} else {
				g.drawString(amountText4, 106, 16 + 16
						* (i * 2 + 1 - 2 * scrollTop + 2) + 2, Graphics.LEFT | Graphics.TOP);
			}
		}

		g.setColor(bgColor);
		// Clears the band from y 113 down, hiding the lower part of the last drawn row.
		g.fillRect(0, 113, 128, 113);
		g.setColor(textColor);
		g.drawString("R:" + Integer.toString(cursorRow), 15, 2, Graphics.LEFT | Graphics.TOP);
		// Scans all 52 codes against LoginTask.limitList. The last match is shown as "BLK:" plus
		// the code, in place of the total and dates.
		String betAmount = "";
		for (rowIndex = 0; rowIndex < 52; rowIndex++) {
			for (int j = 0; j < LoginTask.limitList.size(); j++) {
				if (grid[1][rowIndex].equals(LoginTask.limitList
						.elementAt(j)))
					betAmount = "BLK:" + grid[1][rowIndex];
			}

		}

		if (betAmount != "") {
			g.setColor(alertColor);
			g.drawString(betAmount, 52, 2, Graphics.LEFT | Graphics.TOP);
			g.setColor(textColor);
		} else {
			// Shortens row 0's dates to the first two characters of each for the "D:" label. If
			// none are found, as with the marker text, the raw list is shown in alertColor.
			String dates = grid[6][0];
			String shortDates = "";
			while (dates.indexOf(",") > -1) {
				String date = dates.substring(0, dates.indexOf(","));
				if (dates.length() > 12)
					dates = dates.substring(dates.indexOf(",") + 1);
				else
					dates = "";
				date = date.substring(0, 2);
				shortDates = shortDates
						+ date + ",";
			}

			// An empty total is shown as "0.00". The "$:" label and the whole part use textColor
			// and the fraction uses alertColor.
			if (totalText.equals(""))
				totalText = "0.00";
			if (totalText.indexOf('.') > 0) {
				final String whole = wholePart(totalText);
				g.drawString("$:" + whole, 37, 2, Graphics.LEFT | Graphics.TOP);
				g.setColor(alertColor);
				g.drawString(fractionPart(totalText),
						37 + textWidth("$:" + whole), 2, Graphics.LEFT | Graphics.TOP);
				g.setColor(textColor);
			} else {
				g.drawString("$:" + totalText, 37, 2, Graphics.LEFT | Graphics.TOP);
			}
			if (shortDates == "") {
				shortDates = dates;
				g.setColor(alertColor);
			}

			// The dates start 4 pixels after the full "$:" total text.
			g
					.drawString(
							"D:" + shortDates,
							37
									+ textWidth("$:" + totalText)
									+ 4, 2,
												Graphics.LEFT | Graphics.TOP);
		}

		// In MIDP, adding a command that is already on a Displayable does nothing, so repeating
		// these calls on each paint keeps one copy of each command.
		addCommand(goCommand);
		addCommand(receiptCommand);
		addCommand(resetCommand);
		addCommand(backCommand);
		addCommand(startDayCommand);
		addCommand(deleteCommand);
		setCommandListener(this);
	}

	/**
	 * Text before the first '.', or the whole text when there is no '.' or it is the first
	 * character: "12.5" gives "12", and ".5" stays ".5".
	 */
	private static String wholePart(String amount) {
		String part = amount;
		if (amount.indexOf('.') > 0)
			part = part.substring(0, part.indexOf('.'));
		return part;
	}

	/**
	 * Text from the first '.' on, dot included, part.g. "3.50" gives ".50".
	 */
	private static String fractionPart(String amount) {
		String part = amount;
		if (amount.indexOf('.') > 0)
			part = part.substring(part.indexOf('.'));
		return part;
	}

	/**
	 * Sum of the font's character widths, used to place a fraction right after its whole part.
	 */
	private int textWidth(final String text) {
		int width = 0;
		for (int i = 0; i < text.length(); i++)
			width += font.charWidth(text.charAt(i));
		return width;
	}

	/**
	 * Key handling. -1 and -2 move the cursor up and down a row, -3 and -4 move left and right
	 * across the columns, -8 deletes, and 35 ('#') acts as -4. Other keys are entered into the
	 * column given by focusColumn: 0 is the period, 1 the name (grid[0]), 2 the code (grid[1]), 3 to 6
	 * the amounts (grid[2] to grid[5]).
	 */
	protected final void keyPressed(final int keyCode) {
		System.out.println("BuyScreen KeyStroke : " + keyCode + " " + focusColumn);

		switch (keyCode) {
		// Delete: in the period box it sets periodCount back to "1"; elsewhere it removes the last
		// character of the cell under the cursor, and an empty cell stays empty.
		case -8:
			if (focusColumn == 0) {
				periodCount = "1";
				break;
			}
			if (grid[focusColumn - 1][cursorRow - 1].length() != 0) {
				grid[focusColumn - 1][cursorRow - 1] = grid[focusColumn - 1][cursorRow - 1]
						.substring(0, grid[focusColumn - 1][cursorRow - 1].length() - 1);
				digitCount = Math.max(0, digitCount - 1);
			}
			break;
		// Right key: from the name column it moves to the code column with no checks.
		case -4:
			if (focusColumn == 1) {
				focusColumn = 2;
				break;
			}
			// For a code that does not itself open a range, the row's marker is set to the opener
			// above when there is one, or cleared together with the next row's marker otherwise,
			// so the shading follows the pairing.
			if (grid[1][cursorRow - 1].indexOf('>') <= -1 && grid[1][cursorRow - 1].indexOf('<') <= -1) {
				if (cursorRow > 1
						&& (grid[1][cursorRow - 2].indexOf('>') > -1 || grid[1][cursorRow - 2]
								.indexOf('<') > -1)) {
					grid[7][cursorRow - 1] = grid[1][cursorRow - 2];
				} else {
					if (grid[1][cursorRow - 1].indexOf('>') < 0 && grid[1][cursorRow - 1].indexOf('<') < 0
							&& !grid[7][cursorRow - 1].equals("")) {
						grid[7][cursorRow].equals("");
					}
					grid[7][cursorRow - 1] = "";
					grid[7][cursorRow] = "";
				}
				// validateRow completes and checks a closing range entry; if the check fails, the
				// cursor stays where it is.
				if (validateRow()) {
					boolean valid = true;
					// On row 50, 2- and 3-digit codes and 4-character codes starting with '*' lose
					// amounts one and two. A 5-character code without 'B' in column 4 loses
					// amounts three and four and the key stops there, as it also does in column 6.
					// Rows past 50 are refused.
					if (cursorRow == 50) {
						if (grid[1][cursorRow - 1].length() == 2 || grid[1][cursorRow - 1].length() == 3
								|| grid[1][cursorRow - 1].length() == 4 && grid[1][cursorRow - 1].indexOf('*') == 0) {
							grid[2][cursorRow - 1] = "";
							grid[3][cursorRow - 1] = "";
						}
						if (focusColumn == 4 && grid[1][cursorRow - 1].length() == 5 && grid[1][cursorRow - 1].indexOf('B') < 0) {
							grid[4][cursorRow - 1] = "";
							grid[5][cursorRow - 1] = "";
							break;
						}
						if (focusColumn == 6) {
							break;
						}
					} else if (cursorRow > 50) {
						valid = false;
					}
					// A code in LoginTask.limitList keeps the cursor in the code column, unless
					// the first list entry is "No_Blocked".
					for (int k = 0; k < LoginTask.limitList.size(); k++)
						if (grid[1][cursorRow - 1]
								.equals(LoginTask.limitList
										.elementAt(k))
								&& focusColumn == 2
								&& !((String) LoginTask.limitList.elementAt(0))
								.equals("No_Blocked"))
							valid = false;
					// nextState picks the next column from the name, the code and the current
					// column. For a plain 4-digit code the right key walks columns 2, 3, 4, 5 and
					// 6 and then finishes the row, while a 2- or 3-digit code goes from 2 straight
					// to 5.
					if (valid) {
						nextColumn = nextState(grid[0][cursorRow - 1], grid[1][cursorRow - 1], focusColumn);
						// -1 from nextState means the row is complete. The row is finished, and
						// the cursor moves to the next row in the default column.
						if (nextColumn == -1) {
							if (validateEntry()) {
								// fillRowDefaults runs before cursorRow is incremented, because it
								// treats cursorRow - 1 as the finished row and cursorRow as the
								// next one.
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
							break;
						}
						focusColumn = nextColumn;
						digitCount = 0;
					}
				}
				break;
			}
			// This code opens a range. Once validateEntry accepts it and blanks its amounts, both
			// rows get the opener as their marker and the cursor moves down, staying in the code
			// column, with the name and dates copied for the closing entry. A range cannot be
			// opened on row 50 or later.
			if (validateEntry() && cursorRow < 50) {
				grid[7][cursorRow - 1] = grid[1][cursorRow - 1];
				cursorRow = Math.min(52, cursorRow + 1);
				replaceMode = -1;

				if (scrollTop + 2 < cursorRow)
					scrollTop++;
				grid[0][cursorRow - 1] = grid[0][cursorRow - 2];
				grid[6][cursorRow - 1] = grid[6][cursorRow - 2];
				grid[7][cursorRow - 1] = grid[1][cursorRow - 2];
			}
			break;
		// Left key: from the name column it goes to the period box. From any other column it moves
		// only when the range check and validateEntry both pass.
		case -3:
			if (focusColumn == 1) {
				focusColumn = 0;
				break;
			}
			if (validateRow()) {
				if (validateEntry()) {
					// prevColumn mirrors nextState. Landing on the name column of a range's
					// closing row moves the cursor to the opener's code on the row above instead,
					// since the closing row's name is not shown.
					focusColumn = prevColumn(grid[1][cursorRow - 1], focusColumn);
					if (focusColumn == 1 && cursorRow > 1 && (grid[1][cursorRow - 2].indexOf('<') > 0 || grid[1][cursorRow - 2].indexOf('>') > 0)) {
						cursorRow = Math.min(52, cursorRow - 1);
						focusColumn = 2;
					}
					digitCount = 0;
					break;
				}

				// An incomplete code, such as "12<" with nothing after the marker, is erased when
				// the cursor leaves it leftwards on any row but the first, and the cursor goes to
				// the name column.
				if (focusColumn == 2 && cursorRow != 1) {
					System.out.println("itik itik");
					grid[1][cursorRow - 1] = "";
					focusColumn = 1;
				}
			}
			break;
		// Down key: from the period box it enters the name column only when the period count fits
		// the dates that remain.
		case -2:
			if (focusColumn == 0) {
				if (periodCount != ""
						&& LoginTask.orderList.size() - dateOffset >= Integer
						.parseInt(periodCount))
					focusColumn = 1;
			} else {
				char digit;
				if (cursorRow > 1 && grid[1][cursorRow - 1].equals("*")) {
					// "*" below a plain number enters that number reversed
					if (grid[1][cursorRow - 2].indexOf('*') == -1
							&& grid[1][cursorRow - 2].indexOf('B') == -1
							&& grid[1][cursorRow - 2].indexOf('<') == -1
							&& grid[1][cursorRow - 2].indexOf('>') == -1) {
						grid[1][cursorRow - 1] = "";
						// For example, "1234" in the row above gives "4321" here, copied character
						// by character from the end.
						for (int k = grid[1][cursorRow - 2].length() - 1; k > -1; k--) {
							digit = grid[1][cursorRow - 2].charAt(k);
							grid[1][cursorRow - 1] = grid[1][cursorRow - 1]
									+ digit;
						}

					}
				} else if (focusColumn == 1 || grid[1][cursorRow - 1].indexOf('<') > 0 || grid[1][cursorRow - 1].indexOf('>') > 0) {
					// From the name column, or on a range opener, down behaves like the right key.
					keyPressed(-4);
					break;
				} else if (cursorRow > 1 && cursorRow < 50
						&& grid[1][cursorRow].indexOf('<') < 0
						&& grid[1][cursorRow].indexOf('>') < 0
						&& grid[1][cursorRow - 2].indexOf('<') < 0
						&& grid[1][cursorRow - 2].indexOf('>') < 0
						&& grid[1][cursorRow - 1].indexOf('<') < 0
						&& grid[1][cursorRow - 1].indexOf('>') < 0) {
					// Away from ranges, down clears the marker of this row and of the next row.
					grid[7][cursorRow - 1] = "";
					grid[7][cursorRow] = "";
				} else if (cursorRow == 1 && grid[1][cursorRow - 1].indexOf('<') < 0 && grid[1][cursorRow - 1].indexOf('>') < 0 && grid[1][cursorRow].indexOf('<') < 0 && grid[1][cursorRow].indexOf('>') < 0) {
					grid[7][cursorRow - 1] = "";
					grid[7][cursorRow] = "";
				}

				boolean valid = true;
				// On row 50 or later the row is completed with fillRowDefaults when validateEntry
				// passes, but the cursor stays.
				if (cursorRow > 49) {
					if (validateEntry())
						fillRowDefaults();
					valid = false;
				} else {
					for (int k = 0; k < LoginTask.limitList.size(); k++)
						if (grid[1][cursorRow - 1]
								.equals(LoginTask.limitList
										.elementAt(k))
								&& focusColumn == 2
								&& !((String) LoginTask.limitList.elementAt(0))
								.equals("No_Blocked"))
							valid = false;
				}
				if (validateRow()) {
					// In special mode a name containing '*' needs a code of at least 4
					// characters.
					if (grid[0][cursorRow - 1].indexOf('*') > -1 && specialMode && grid[1][cursorRow - 1].length() < 4)
						valid = false;
					if (valid) {
						// From the name column, with a code in this row and none in the next, the
						// cursor moves to this row's code column.
						if (focusColumn == 1 && grid[1][cursorRow].equals("") && !grid[1][cursorRow - 1].equals(""))
							focusColumn = 2;
						if (!grid[0][cursorRow - 1].equals("")
								&& !grid[1][cursorRow - 1].equals("")) {
							if (focusColumn == 1
									&& !grid[focusColumn - 1][cursorRow - 1]
											.equals("")) {
								// In special mode the next empty row inherits the name and
								// dates.
								if (grid[0][cursorRow].equals("") && cursorRow < 52
										&& specialMode) {
									grid[0][cursorRow] = grid[0][cursorRow - 1];
									grid[6][cursorRow] = grid[6][cursorRow - 1];
								}
								cursorRow = Math.min(52, cursorRow + 1);
								replaceMode = -1;
								repaint();
								digitCount = 0;
								focusColumn = 1;
							} else if (focusColumn > 1 && validateEntry()) {
								// From the code or an amount column, down finishes the row at once
								// when validateEntry passes, skipping the remaining columns:
								// defaults are filled, the cursor goes to the next row at
								// firstColumn, the view scrolls and the total is recomputed.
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
							if (scrollTop + 2 < cursorRow)
								scrollTop++;
						}
					}
				}
			}
			break;
		// Up key: it does nothing in the period box, and from the name column of row 1 it goes to
		// the period box.
		case -1:
			if (focusColumn == 0)
				break;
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
			} else if (cursorRow == 1 && grid[1][cursorRow - 1].indexOf('<') < 0 && grid[1][cursorRow - 1].indexOf('>') < 0 && grid[1][cursorRow].indexOf('<') < 0 && grid[1][cursorRow].indexOf('>') < 0) {
				grid[7][cursorRow - 1] = "";
				grid[7][cursorRow] = "";
			}
			// Leaving an empty code upwards goes back to the name column, blanks the row's amounts
			// and recomputes the total.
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
			// Up is refused on a row with no name, on a failed range check, or on a code that
			// validateEntry rejects. validateEntry also pads and defaults the amounts while
			// checking.
			if (cursorRow == 1 && focusColumn == 1
					|| grid[0][cursorRow - 1].length() < 1
					|| !validateRow()
					|| grid[1][cursorRow - 1].length() != 0
					&& !validateEntry())
				break;
			// Moving up onto a range opener lands on its code with replaceMode 2, so typing there
			// starts the code again.
			if (cursorRow > 1
					&& (grid[1][cursorRow - 2].indexOf('<') > 0 || grid[1][cursorRow - 2]
							.indexOf('>') > 0)) {
				cursorRow = Math.max(1, cursorRow - 1);
				replaceMode = 2;
				focusColumn = 2;
				digitCount = 0;
			} else if (focusColumn == 1 && grid[1][cursorRow - 1].equals("")) {
				// A row that has a name but no code loses its name and dates before the cursor
				// moves to the code of the row above.
				grid[0][cursorRow - 1] = "";
				grid[6][cursorRow - 1] = "";
				cursorRow = Math.max(1, cursorRow - 1);
				replaceMode = 2;
				focusColumn = 2;
				digitCount = 0;
			} else if (grid[1][cursorRow - 1].equals("")
					&& grid[0][cursorRow - 1].equals("")
					|| !grid[1][cursorRow - 1].equals("")
					&& !grid[0][cursorRow - 1].equals("")) {
				// When the row is all filled or all empty, up from the name column goes to the
				// code of the row above, and from any other column it goes to this row's name
				// column without changing rows.
				if (focusColumn == 1) {
					cursorRow = Math.max(1, cursorRow - 1);
					replaceMode = 2;
					focusColumn = 2;
				} else {
					final int savedColumn = focusColumn;
					cursorRow = Math.max(1, cursorRow);
					replaceMode = 2;
					focusColumn = 1;
				}
				digitCount = 0;
			}

			if (scrollTop > cursorRow) {
				scrollTop--;
			}
			repaint();
			return;
		// '#' acts as the right key.
		case Canvas.KEY_POUND:
			keyPressed(-4);
			break;
		default:
			switch (focusColumn) {
			case 0: {
				// Digits 1 to 8 set the period count when that many dates remain after dateOffset;
				// with 5 dates and dateOffset 2, '3' is accepted and '4' ignored.
				final int orderCount = LoginTask.orderList.size()
						- dateOffset;
				switch (keyCode) {
				case '1':
					if (orderCount >= 1)
						periodCount = "1";
					break;
				case '2':
					if (orderCount >= 2)
						periodCount = ("2");
					break;
				case '3':
					if (orderCount >= 3)
						periodCount = ("3");
					break;
				case '4':
					if (orderCount >= 4)
						periodCount = ("4");
					break;
				case '5':
					if (orderCount >= 5)
						periodCount = ("5");
					break;
				case '6':
					if (orderCount >= 6)
						periodCount = (("6"));
					break;
				case '7':
					if (orderCount >= 7)
						periodCount = (("7"));
					break;
				case '8':
					if (orderCount >= 8)
						periodCount = (("8"));
					break;
				}
				repaint();
				break;
			}

			case 1:
				switch (keyCode) {
				case -4:
					if (grid[0][cursorRow - 1].length() > 0)
						focusColumn = 2;
					digitCount = 0;
					break;

				case -2:
					cursorRow = Math.min(52, cursorRow + 1);
					focusColumn = 1;
					digitCount = 0;
					if (scrollTop > cursorRow)
						scrollTop--;

					break;
				case -1:
					cursorRow = Math.max(1, cursorRow - 1);
					focusColumn = 1;
					digitCount = 0;
					if (scrollTop > cursorRow)
						scrollTop--;

					break;

				// In special mode '*' adds to an empty or "*" name, so the name is at most
				// "**".
				case '*':
					if (grid[0][cursorRow - 1].length() == 1 && specialMode && grid[0][cursorRow - 1].equals("*")
							|| grid[0][cursorRow - 1].length() == 0 && specialMode) {
						grid[focusColumn - 1][cursorRow - 1] = (grid[focusColumn - 1][cursorRow - 1] + "*");
						digitCount++;
					}
					break;

				// Keys 0 and 5 to 9 replace the name with a preset taken from MainMenu2.mptsText.
				case '0':
					grid[focusColumn - 1][cursorRow - 1] = presetKey0;
					break;

				// Keys 1 to 4 append M, P, T or S, each at most once, while the name is under 5
				// characters and is not "**". "M" then '3' gives "MT", and pressing '1' again
				// changes nothing. With agentType "M" the name length becomes the price
				// multiplier.
				case '1':
					if (grid[focusColumn - 1][cursorRow - 1].indexOf('M') < 0 && grid[focusColumn - 1][cursorRow - 1].length() < 5 && !grid[0][cursorRow - 1].equals("**"))
						grid[focusColumn - 1][cursorRow - 1] = (grid[focusColumn - 1][cursorRow - 1] + "M");
					break;

				case '2':
					if (grid[focusColumn - 1][cursorRow - 1].indexOf('P') < 0 && grid[focusColumn - 1][cursorRow - 1].length() < 5 && !grid[0][cursorRow - 1].equals("**"))
						grid[focusColumn - 1][cursorRow - 1] = (grid[focusColumn - 1][cursorRow - 1] + "P");
					break;

				case '3':
					if (grid[focusColumn - 1][cursorRow - 1].indexOf('T') < 0 && grid[focusColumn - 1][cursorRow - 1].length() < 5 && !grid[0][cursorRow - 1].equals("**"))
						grid[focusColumn - 1][cursorRow - 1] = (grid[focusColumn - 1][cursorRow - 1] + "T");
					break;

				case '4':
					if (grid[focusColumn - 1][cursorRow - 1].indexOf('S') < 0 && grid[focusColumn - 1][cursorRow - 1].length() < 5 && !grid[0][cursorRow - 1].equals("**"))
						grid[focusColumn - 1][cursorRow - 1] = (grid[focusColumn - 1][cursorRow - 1] + "S");
					break;
				case '5':
					grid[focusColumn - 1][cursorRow - 1] = presetKey5;
					break;
				case '6':
					grid[focusColumn - 1][cursorRow - 1] = presetKey6;
					break;
				case '7':
					grid[focusColumn - 1][cursorRow - 1] = presetKey7;
					break;
				case '8':
					grid[focusColumn - 1][cursorRow - 1] = presetKey8;
					break;

				case '9':
					grid[focusColumn - 1][cursorRow - 1] = presetKey9;
					break;
				}
				break;

			case 2:

				switch (keyCode) {
				// '*' does nothing in the code column of a row below a range opener.
				case '*':
					if (cursorRow > 1 && (grid[1][cursorRow - 2].indexOf('>') > 0 || grid[1][cursorRow - 2].indexOf('<') > 0))
						break;
					// In special mode with a '*' name, the code cycles "*", "B", "I" and
					// nothing else.
					if (grid[0][cursorRow - 1].indexOf('*') != -1 && specialMode) {
						if (grid[1][cursorRow - 1].length() == 0)
							grid[1][cursorRow - 1] = "*";
						else if (grid[1][cursorRow - 1].length() == 1
								&& grid[1][cursorRow - 1].indexOf('*') == 0)
							grid[1][cursorRow - 1] = "B";
						else if (grid[1][cursorRow - 1].length() == 1
								&& grid[1][cursorRow - 1].indexOf('B') == 0)
							grid[1][cursorRow - 1] = "I";
						break;
					}
					// Outside special mode '*' cycles the code's shape: "" becomes "*", a leading
					// '*' becomes 'B' and then 'I'. "1" becomes "1*", then "1<" and "1>"; "12"
					// becomes "12<" and then "12>"; "123" becomes "123*" and then "123>".
					if (grid[1][cursorRow - 1].length() == 0) {
						grid[1][cursorRow - 1] = (grid[1][cursorRow - 1] + "*");
					} else if (grid[1][cursorRow - 1].indexOf('*') == 0) {
						grid[1][cursorRow - 1] = (grid[1][cursorRow - 1]
								.replace('*', 'B'));
					} else if (grid[1][cursorRow - 1].indexOf('B') == 0) {
						grid[1][cursorRow - 1] = (grid[1][cursorRow - 1]
								.replace('B', 'I'));
					} else if (grid[1][cursorRow - 1].length() == 1
							&& grid[1][cursorRow - 1].charAt(0) >= '0'
							&& grid[1][cursorRow - 1].charAt(0) <= '9') {
						grid[1][cursorRow - 1] = (grid[1][cursorRow - 1] + "*");
					} else if (grid[1][cursorRow - 1].length() == 2
							&& grid[1][cursorRow - 1].charAt(0) >= '0'
							&& grid[1][cursorRow - 1].charAt(0) <= '9') {
						if (grid[1][cursorRow - 1].charAt(1) == '*') {
							grid[1][cursorRow - 1] = (grid[1][cursorRow - 1]
									.replace('*', '<'));
						} else if (grid[1][cursorRow - 1].charAt(1) == '<') {
							grid[1][cursorRow - 1] = (grid[1][cursorRow - 1]
									.replace('<', '>'));
						} else if (grid[1][cursorRow - 1].charAt(1) >= '0'
								&& grid[1][cursorRow - 1].charAt(1) <= '9') {
							grid[1][cursorRow - 1] = (grid[1][cursorRow - 1] + "<");
						}
					} else if (grid[1][cursorRow - 1].length() == 3
							&& grid[1][cursorRow - 1].indexOf('<') > 0) {
						betPrefix = grid[1][cursorRow - 1].substring(0, 2);
						if (betPrefix.indexOf('*') < 0 && betPrefix.indexOf('<') < 0
								&& betPrefix.indexOf('>') < 0
								&& betPrefix.indexOf('B') < 0)
							grid[1][cursorRow - 1] = (grid[1][cursorRow - 1]
									.replace('<', '>'));
					} else if (grid[1][cursorRow - 1].length() == 3) {
						betPrefix = grid[1][cursorRow - 1].substring(0, 3);
						if (betPrefix.indexOf('*') < 0 && betPrefix.indexOf('<') < 0
								&& betPrefix.indexOf('>') < 0
								&& betPrefix.indexOf('B') < 0)
							grid[1][cursorRow - 1] = (grid[1][cursorRow - 1] + "*");
					} else if (grid[1][cursorRow - 1].length() == 4
							&& grid[1][cursorRow - 1].indexOf('*') > 0) {
						betPrefix = grid[1][cursorRow - 1].substring(0, 3);
						if (betPrefix.indexOf('*') < 0 && betPrefix.indexOf('<') < 0
								&& betPrefix.indexOf('>') < 0
								&& betPrefix.indexOf('B') < 0)
							grid[1][cursorRow - 1] = (grid[1][cursorRow - 1]
									.replace('*', '>'));
					}
					break;
				default:
					// digits are accepted while the bet number is still short enough
					if (focusColumn == 2 && replaceMode != -1
							|| grid[focusColumn - 1][cursorRow - 1].length() < 4
							|| grid[focusColumn - 1][cursorRow - 1].length() < 5
							&& (grid[1][cursorRow - 1].length() != 4 || grid[1][cursorRow - 1]
									.indexOf('>') != 1)
							&& (grid[focusColumn - 1][cursorRow - 1].indexOf('*') > -1
									|| grid[focusColumn - 1][cursorRow - 1].indexOf('B') > -1
									|| grid[focusColumn - 1][cursorRow - 1].indexOf('I') > -1
									|| grid[focusColumn - 1][cursorRow - 1].indexOf('<') > -1
									|| grid[focusColumn - 1][cursorRow - 1].indexOf('>') > -1)) {
						// Plain codes take up to 4 digits, and codes holding '*', 'B', 'I', '<' or
						// '>' up to 5 characters, except a 4-character code with '>' at index 1
						// such as "1>23", which is already complete. With replaceMode set the code
						// is emptied first, so '5' on "1234" leaves "5".
						switch (keyCode) {
						case '0':
							if (focusColumn == 2 && replaceMode != -1) {
								grid[focusColumn - 1][cursorRow - 1] = "";
								replaceMode = -1;
							}
							grid[focusColumn - 1][cursorRow - 1] = (grid[focusColumn - 1][cursorRow - 1] + "0");
							digitCount = Math.min(5, digitCount + 1);
							break;

						case '1':
							if (focusColumn == 2 && replaceMode != -1) {
								grid[focusColumn - 1][cursorRow - 1] = "";
								replaceMode = -1;
							}
							grid[focusColumn - 1][cursorRow - 1] = (grid[focusColumn - 1][cursorRow - 1] + "1");
							digitCount = Math.min(5, digitCount + 1);
							break;

						case '2':
							if (focusColumn == 2 && replaceMode != -1) {
								grid[focusColumn - 1][cursorRow - 1] = "";
								replaceMode = -1;
							}
							grid[focusColumn - 1][cursorRow - 1] = (grid[focusColumn - 1][cursorRow - 1] + "2");
							digitCount = Math.min(5, digitCount + 1);
							break;

						case '3':
							if (focusColumn == 2 && replaceMode != -1) {
								grid[focusColumn - 1][cursorRow - 1] = "";
								replaceMode = -1;
							}
							grid[focusColumn - 1][cursorRow - 1] = (grid[focusColumn - 1][cursorRow - 1] + "3");
							digitCount = Math.min(5, digitCount + 1);
							break;

						case '4':
							if (focusColumn == 2 && replaceMode != -1) {
								grid[focusColumn - 1][cursorRow - 1] = "";
								replaceMode = -1;
							}
							grid[focusColumn - 1][cursorRow - 1] = (grid[focusColumn - 1][cursorRow - 1] + "4");
							digitCount = Math.min(5, digitCount + 1);

							break;

						case '5':
							if (focusColumn == 2 && replaceMode != -1) {
								grid[focusColumn - 1][cursorRow - 1] = "";
								replaceMode = -1;
							}
							grid[focusColumn - 1][cursorRow - 1] = (grid[focusColumn - 1][cursorRow - 1] + "5");
							digitCount = Math.min(5, digitCount + 1);

							break;

						case '6':
							if (focusColumn == 2 && replaceMode != -1) {
								grid[focusColumn - 1][cursorRow - 1] = "";
								replaceMode = -1;
							}
							grid[focusColumn - 1][cursorRow - 1] = (grid[focusColumn - 1][cursorRow - 1] + "6");
							digitCount = Math.min(5, digitCount + 1);

							break;

						case '7':
							if (focusColumn == 2 && replaceMode != -1) {
								grid[focusColumn - 1][cursorRow - 1] = "";
								replaceMode = -1;
							}
							grid[focusColumn - 1][cursorRow - 1] = (grid[focusColumn - 1][cursorRow - 1] + "7");
							digitCount = Math.min(5, digitCount + 1);

							break;

						case '8':
							if (focusColumn == 2 && replaceMode != -1) {
								grid[focusColumn - 1][cursorRow - 1] = "";
								replaceMode = -1;
							}
							grid[focusColumn - 1][cursorRow - 1] = (grid[focusColumn - 1][cursorRow - 1] + "8");
							digitCount = Math.min(5, digitCount + 1);

							break;

						case '9':
							if (focusColumn == 2 && replaceMode != -1) {
								grid[focusColumn - 1][cursorRow - 1] = "";
								replaceMode = -1;
							}
							grid[focusColumn - 1][cursorRow - 1] = (grid[focusColumn - 1][cursorRow - 1] + "9");
							digitCount = Math.min(5, digitCount + 1);

							break;

						}
					}
					break;

				}
				break;

			// Amount columns 3 to 6 edit grid[2] to grid[5].
			default:
				if (keyCode == '*') {
					if (focusColumn == 3 && grid[focusColumn - 1][cursorRow - 1].indexOf('.') == 1) {
						// "n." followed by '*' fills the row from preset n of the table
						int pack = grid[focusColumn - 1][cursorRow - 1].charAt(0) - 48;
						// The preset number is the digit's character code minus 48, so "3."
						// selects preset 3 and "0." selects preset 10.
						if (pack == 0)
							pack = 10;
						grid[focusColumn - 1][cursorRow - 1] = packTable[pack][1];
						grid[focusColumn][cursorRow - 1] = packTable[pack][2];
						// Amounts three and four are filled only for codes under 5 characters or
						// 5-character codes starting with 'B'; the down key then finishes the row.
						if (grid[1][cursorRow - 1].length() < 5 || grid[1][cursorRow - 1].length() == 5
								&& grid[1][cursorRow - 1].indexOf("B") == 0) {
							grid[focusColumn + 1][cursorRow - 1] = packTable[pack][3];
							grid[focusColumn + 2][cursorRow - 1] = packTable[pack][4];
						}
						keyPressed(-2);
						break;
					}

					// Otherwise '*' adds a decimal point, provided a digit has been typed and the
					// cell is under 3 characters with no '.' yet, so "12" becomes "12.".
					if (digitCount != 0
							&& grid[focusColumn - 1][cursorRow - 1].length() < 3
							&& grid[focusColumn - 1][cursorRow - 1].indexOf('.') == -1) {
						grid[focusColumn - 1][cursorRow - 1] = (grid[focusColumn - 1][cursorRow - 1] + ".");

						digitCount = Math.min(4, digitCount + 1);
					}
					break;
				}
				// Digits are refused once the cell has 2 characters and no '.', or 4 characters in
				// all, so amounts go up to "99" or to forms such as "12.5" and "1.25".
				if ((grid[focusColumn - 1][cursorRow - 1].length() >= 2)
						&& (grid[focusColumn - 1][cursorRow - 1].length() >= 4 || grid[focusColumn - 1][cursorRow - 1]
						.indexOf('.') <= -1))
					break;
				// A lone "0", such as validateEntry's default, is replaced by the first digit
				// typed.
				if (grid[focusColumn - 1][cursorRow - 1].equals("0"))
					grid[focusColumn - 1][cursorRow - 1] = "";
				switch (keyCode) {
				case '0':

					grid[focusColumn - 1][cursorRow - 1] = (grid[focusColumn - 1][cursorRow - 1] + "0");
					digitCount = Math.min(4, digitCount + 1);
					break;

				case '1':

					grid[focusColumn - 1][cursorRow - 1] = (grid[focusColumn - 1][cursorRow - 1] + "1");
					digitCount = Math.min(4, digitCount + 1);
					break;

				case '2':

					grid[focusColumn - 1][cursorRow - 1] = (grid[focusColumn - 1][cursorRow - 1] + "2");
					digitCount = Math.min(4, digitCount + 1);
					break;

				case '3':

					grid[focusColumn - 1][cursorRow - 1] = (grid[focusColumn - 1][cursorRow - 1] + "3");
					digitCount = Math.min(4, digitCount + 1);
					break;

				case '4':

					grid[focusColumn - 1][cursorRow - 1] = (grid[focusColumn - 1][cursorRow - 1] + "4");
					digitCount = Math.min(4, digitCount + 1);
					break;

				case '5':

					grid[focusColumn - 1][cursorRow - 1] = (grid[focusColumn - 1][cursorRow - 1] + "5");
					digitCount = Math.min(4, digitCount + 1);
					break;

				case '6':

					grid[focusColumn - 1][cursorRow - 1] = (grid[focusColumn - 1][cursorRow - 1] + "6");
					digitCount = Math.min(4, digitCount + 1);
					break;

				case '7':

					grid[focusColumn - 1][cursorRow - 1] = (grid[focusColumn - 1][cursorRow - 1] + "7");
					digitCount = Math.min(4, digitCount + 1);
					break;

				case '8':

					grid[focusColumn - 1][cursorRow - 1] = (grid[focusColumn - 1][cursorRow - 1] + "8");
					digitCount = Math.min(4, digitCount + 1);
					break;

				case '9':

					grid[focusColumn - 1][cursorRow - 1] = (grid[focusColumn - 1][cursorRow - 1] + "9");
					digitCount = Math.min(4, digitCount + 1);
					break;

				}
				break;
			}

			break;

		}

		// The paths that finish a row return earlier, after their own repaint.
		repaint();
	}

	/*
	 * When the previous row holds a range ("<" or ">"), completes the current
	 * row's number from it and checks that it closes the range.
	 */

	private boolean validateRow() {

		// When the row above has no '<' or '>' after its first character, the method returns true
		// and changes nothing.
		if (cursorRow > 1
				&& (grid[1][cursorRow - 2].indexOf('<') > 0 || grid[1][cursorRow - 2]
						.indexOf('>') > 0)) {
			boundPart = null;
			currentPart = null;
			sharedPart = null;
			// For a 4-digit opener the marker's position shows which digits vary: the first in
			// "1<234", the first two in "12<34", the last two in "12>34" and the last one in
			// "123>4". boundPart takes the varying digits and sharedPart the fixed ones, so
			// "12<34" gives bound "12" and shared "34".
			if (grid[1][cursorRow - 2].length() == 5) {
				if (grid[1][cursorRow - 2].indexOf('<') == 1) {
					boundPart = grid[1][cursorRow - 2].substring(0, 1);
					sharedPart = grid[1][cursorRow - 2].substring(2);
					rangeValid = checkRange(1, 4, sharedPart, boundPart, 0, 1, "<");

				} else if (grid[1][cursorRow - 2].indexOf('<') == 2) {
					boundPart = grid[1][cursorRow - 2].substring(0, 2);
					sharedPart = grid[1][cursorRow - 2].substring(3, 5);
					rangeValid = checkRange(2, 4, sharedPart, boundPart, 0, 2, "<");
				} else if (grid[1][cursorRow - 2].indexOf('>') == 2) {
					boundPart = grid[1][cursorRow - 2].substring(3, 5);
					sharedPart = grid[1][cursorRow - 2].substring(0, 2);
					rangeValid = checkRange(2, 4, sharedPart, boundPart, 2, 4, ">");
				} else if (grid[1][cursorRow - 2].indexOf('>') == 3) {
					boundPart = grid[1][cursorRow - 2].substring(4, 5);
					sharedPart = grid[1][cursorRow - 2].substring(0, 3);
					rangeValid = checkRange(1, 4, sharedPart, boundPart, 3, 4, ">");

				}
			} else if (grid[1][cursorRow - 2].length() == 4) {
				//current digits 3
				if (grid[1][cursorRow - 2].indexOf('<') == 1) {
					// 3-digit openers "1<23", "12<3", "12>3" and "1>23" are split the same way.
					boundPart = grid[1][cursorRow - 2].substring(0, 1);
					sharedPart = grid[1][cursorRow - 2].substring(2);
					rangeValid = checkRange(1, 3, sharedPart, boundPart, 0, 1, "<");
				} else if (grid[1][cursorRow - 2].indexOf('<') == 2) {
					boundPart = grid[1][cursorRow - 2].substring(0, 2);
					sharedPart = grid[1][cursorRow - 2].substring(3);
					rangeValid = checkRange(2, 3, sharedPart, boundPart, 0, 2, "<");
				} else if (grid[1][cursorRow - 2].indexOf('>') == 2) {
					boundPart = grid[1][cursorRow - 2].substring(3, 4);
					sharedPart = grid[1][cursorRow - 2].substring(0, 2);
					rangeValid = checkRange(1, 3, sharedPart, boundPart, 2, 3, ">");
				} else if (grid[1][cursorRow - 2].indexOf('>') == 1) {
					boundPart = grid[1][cursorRow - 2].substring(2, 4);
					sharedPart = grid[1][cursorRow - 2].substring(0, 1);
					rangeValid = checkRange(2, 3, sharedPart, boundPart, 1, 3, ">");

				}
			} else if (grid[1][cursorRow - 2].length() == 3) {
				//current digits 2
				if (grid[1][cursorRow - 2].indexOf('<') == 1) {
					// 2-digit openers are "1<2" and "1>2".
					boundPart = grid[1][cursorRow - 2].substring(0, 1);
					sharedPart = grid[1][cursorRow - 2].substring(2);
					rangeValid = checkRange(1, 2, sharedPart, boundPart, 0, 1, "<");
				} else if (grid[1][cursorRow - 2].indexOf('>') == 1) {
					boundPart = grid[1][cursorRow - 2].substring(2, 3);
					sharedPart = grid[1][cursorRow - 2].substring(0, 1);
					rangeValid = checkRange(1, 2, sharedPart, boundPart, 1, 2, ">");
				}

			}
			return rangeValid;
		} else
			return true;
	}

	/**
	 * Checks the end of a range. For example, with the row above "1<234", prefix "1" and
	 * sharedPart "234", an entry "5" becomes "5234". Its varying part "5" must not be below "1",
	 * and its fixed part "234" must match.
	 */
	private boolean checkRange(int shortLen, int fullLen, String sharedPart, String boundPart, int begin, int end, String direction) {
		// shortLen is the number of digits the user types, fullLen the completed length, and begin
		// and end the slice of the completed entry compared with boundPart. A '>' range puts the
		// shared digits in front: with "123>4" above, "7" becomes "1237" and its part "7" is
		// compared with "4".
		boolean valid = false;
		// An entry shorter than shortLen or of another length is left as it is and cannot be valid.
		if (grid[1][cursorRow - 1].length() == shortLen) {
			if (direction == "<") {
				grid[1][cursorRow - 1] = grid[1][cursorRow - 1] + sharedPart;
			} else {
				grid[1][cursorRow - 1] = sharedPart + grid[1][cursorRow - 1];

			}
		}
		if (grid[1][cursorRow - 1].length() == fullLen) {
			String currentShared = null;
			currentPart = grid[1][cursorRow - 1].substring(begin, end);
			if (direction == "<") {
				currentShared = (grid[1][cursorRow - 1].substring(grid[1][cursorRow - 2].indexOf('<')));
			} else {
				currentShared = (grid[1][cursorRow - 1].substring(0, grid[1][cursorRow - 2].indexOf('>')));

			}

			// A part equal to the bound is allowed, so a range may cover a single number; a part
			// below the bound fails at once.
			if (Integer.parseInt(currentPart) <= Integer.parseInt(boundPart))
			{
				if (Integer.parseInt(currentPart) != Integer.parseInt(boundPart))
					return valid;
			}
			// The fixed parts are compared as numbers. For '<' the entry's part starts at the
			// marker's index in the opener, and for '>' it ends there.
			if (Integer.parseInt(sharedPart) == Integer.parseInt(currentShared)) {
				valid = true;
			}

		}
		return valid;
	}

	/*
	 * Next entry column after the current one, or -1 when the row is complete.
	 */
	private static int nextState(String mpt, String betnum, int column) {
		// Although static, it reads the grid at cursorRow, so its answer holds only for the
		// current row. It returns the given column when the cursor must stay, and 0 for columns a
		// code's shape does not handle.
		int next = column;

		// With no name the cursor stays where it is.
		if (mpt.length() <= 0)
			return next;
		next = 0;
		if (mpt.length() > 0 && column == 1) {
			return 2;
		}
		// With no code yet, or in special mode with a '*' name and a code under 4 characters, the
		// cursor stays where it is or in the code column.
		if (betnum.length() < 1) {
			next = column;

		} else if (grid[0][cursorRow - 1].indexOf('*') > -1 && specialMode && grid[1][cursorRow - 1].length() < 4) {
			next = 2;
		} else {

			switch (betnum.length()) {
			case 1:
				if (mpt.length() <= 0) {
					next = -1;
				} else {
					next = 2;
				}
				break;

			// 2- and 3-digit codes use only amounts three and four: column 2 goes to 5, then 6,
			// then the row is done. A 2-character code holding '*', 'B' or 'I' stays put, as does
			// any such code under a '*' name in special mode.
			case 2:
				if (grid[0][cursorRow - 1].indexOf('*') > -1 && specialMode) {
					next = column;
				} else if (grid[1][cursorRow - 1].indexOf('*') >= 0
						|| grid[1][cursorRow - 1].indexOf('B') >= 0
						|| grid[1][cursorRow - 1].indexOf('I') >= 0) {
					next = column;
				} else {
					switch (column) {
					case 6:
						next = -1;
						break;

					case 5:
						next = column + 1;
						break;

					case 2:
						next = column + 3;
						break;

					}
				}
				break;

			case 3:
				if (grid[0][cursorRow - 1].indexOf('*') > -1 && specialMode) {
					next = column;
				} else {
					switch (column) {
					case 6:
						next = -1;
						break;

					case 5:
						next = column + 1;
						break;

					case 2:
						next = column + 3;
						break;
					}
				}
				break;

			// For 4-character codes in special mode with a '*' name, a plain number jumps from 2
			// to 6 and then finishes, and a code with '*', 'B' or 'I' stays in the code column.
			case 4:
				if (grid[0][cursorRow - 1].indexOf('*') > -1 && specialMode) {
					if (grid[1][cursorRow - 1].indexOf('B') > -1
							|| grid[1][cursorRow - 1].indexOf('*') > -1
							|| grid[1][cursorRow - 1].indexOf('I') > -1) {
						next = 2;
					} else {
						switch (column) {
						case 6:
							next = -1;
							break;

						case 2:
							next = column + 4;
							break;
						}
					}

				} else if (betnum.indexOf('*') == -1 && betnum.indexOf('B') == -1 && betnum.indexOf('I') == -1) {

					// A plain 4-digit number that closes a range uses amounts one and two, going 2
					// to 3 to 4 and then done; any other plain 4-digit number walks every amount
					// column.
					if (cursorRow != 1 && (grid[1][cursorRow - 2].indexOf('<') > -1 || grid[1][cursorRow - 2].indexOf('>') > -1)) {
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
						}
					} else {
						switch (column) {
						case 6:
							next = -1;
							break;

						case 5:
							next = column + 1;
							break;

						case 4:
							next = column + 1;
							break;

						case 3:
							next = column + 1;
							break;

						case 2:
							next = column + 1;
							break;

						case 1:
							next = column + 1;
							break;

						}

					}
				} else if (betnum.indexOf('*') == 0
						|| betnum.indexOf('B') == 0
						|| betnum.indexOf('I') == 0) {
					// A 4-character code led by '*', 'B' or 'I' uses amounts three and four, like
					// a short code; a '*' elsewhere in the code keeps the cursor in place.
					switch (column) {
					case 6:
						next = -1;
						break;

					case 5:
						next = column + 1;
						break;

					case 2:
						next = column + 3;
						break;
					}

				} else
					next = column;
				break;

			case 5:
				// A 5-character range opener returns 0; the right key handles openers on a
				// separate path and does not ask here.
				if (grid[1][cursorRow - 1].indexOf('>') > 0 || grid[1][cursorRow - 1].indexOf('<') > 0)
					break;
				// In special mode a '*' name jumps from column 2 to 6; otherwise 5-character codes
				// walk all four amounts.
				if (grid[0][cursorRow - 1].indexOf('*') > -1 && specialMode) {
					switch (column) {
					case 6:
						next = -1;
						break;

					case 2:
						next = column + 4;
						break;
					}
					break;
				}
				switch (column) {
				case 6:
					next = -1;
					break;

				case 5:
					next = column + 1;
					break;

				case 4:
					next = column + 1;
					break;

				case 3:
					next = column + 1;
					break;

				case 2:
					next = column + 1;
					break;

				case 1:
					next = column + 1;
					break;

				}
				break;

			default:
				break;
			}
		}
		return next;
	}

	/**
	 * Column to the left of the given column, mirroring nextState: short codes jump from 5 back to 2, and
	 * codes it does not handle return 0, the period field.
	 */
	private int prevColumn(String betnum, int column) {
		// Calls validateEntry first, which pads and defaults the row's amounts; a rejected entry
		// gives 0.
		int previous = 0;
		System.out.println("betnum :" + betnum + " POSX :" + column);
		if (validateEntry()) {
			switch (betnum.length()) {
			default:
				break;

			// 5-character codes step back one column at a time, except in special mode with a '*'
			// name, where column 6 goes back to 2.
			case 5:
				if (grid[0][cursorRow - 1].indexOf('*') > -1 && specialMode) {
					switch (column) {
					case 6:
						previous = column - 4;
						break;

					case 2:
						previous = column - 1;
						break;

					case 1:
						previous = column;
						break;

					}
				} else
					switch (column) {
					default:
						break;

					case 6:
						previous = column - 1;
						break;

					case 5:
						previous = column - 1;
						break;

					case 4:
						previous = column - 1;
						break;

					case 3:
						previous = column - 1;
						break;

					case 2:
						previous = column - 1;
						break;

					case 1:
						previous = column;
						break;

					}
				break;

			case 4:

				if (grid[0][cursorRow - 1].indexOf('*') > -1 && specialMode) {
					switch (column) {
					case 6:
						previous = column - 4;
						break;

					case 2:
						previous = column - 1;
						break;

					case 1:
						previous = column;
						break;

					}
				} else if (betnum.indexOf('*') == -1 && betnum.indexOf('B') == -1 && betnum.indexOf('I') == -1) {
					switch (column) {
					default:
						break;

					case 6:
						previous = column - 1;
						break;

					case 5:
						previous = column - 1;
						break;

					case 4:
						previous = column - 1;
						break;

					case 3:
						previous = column - 1;
						break;

					case 2:
						previous = column - 1;
						break;

					case 1:
						previous = column;
						break;

					}
				} else if (betnum.indexOf('*') == 0 || betnum.indexOf('B') == 0 || betnum.indexOf('I') == 0) {
					// A 4-character code starting with '*', 'B' or 'I' goes 6 to 5 to 2 to 1,
					// skipping the unused amounts one and two.
					switch (column) {
					case 6:
						previous = column - 1;
						break;

					case 5:
						previous = column - 3;
						break;

					case 2:
						previous = column - 1;
						break;

					case 1:
						previous = column;
						break;

					}
				} else
					previous = column;
				break;

			// 3- and 2-digit codes share the same way back: 6 to 5 to 2 to 1.
			case 3:

			case 2:
				switch (column) {
				default:
					break;

				case 6:
					previous = column - 1;
					break;

				case 5:
					previous = column - 3;
					break;

				case 2:
					previous = column - 1;
					break;

				case 1:
					previous = column;
					break;

				}
				break;
			}
		}
		return previous;
	}

	/**
	 * Copies the flat arrays back into the grid starting at row firstRow. lastRow must already be set by
	 * recalculateTotal.
	 */
	public static void loadRows(int firstRow) {
		// Array row firstRow becomes grid row 0, and the rows up to lastRow follow; grid[7]
		// markers are left as they were.
		for (int j = 0; j < lastRow - firstRow + 1; j++) {
			grid[0][j] = names[firstRow + j];
			// Below an opener, only the part of the joined code after its last '#' is kept, so
			// "#1<234#5234" goes back to "5234".
			if (j != 0
					&& (grid[1][j - 1].indexOf('<') > 0 || grid[1][j - 1]
							.indexOf('>') > 0)
					&& grid[1][j - 1].indexOf('#') < 0)
				grid[1][j] = codes[firstRow + j].substring(codes[firstRow + j]
						.lastIndexOf('#') + 1);
			else
				grid[1][j] = codes[firstRow + j];
			grid[2][j] = amount1[firstRow + j];
			grid[3][j] = amount2[firstRow + j];
			grid[4][j] = amount3[firstRow + j];
			grid[5][j] = amount4[firstRow + j];
			grid[6][j] = dateSets[firstRow + j];
		}

	}

	/**
	 * Sets the period count back to "1"; dateOffset is not changed.
	 */
	public static void resetPeriod() {
		periodCount = "1";
	}

	/**
	 * Runs when a row is finished, before cursorRow moves on, so cursorRow - 1 is the finished row
	 * and cursorRow the next one. It acts only when the next row has no name: it carries the name
	 * and dates down and fills amounts left at "0" from the row above.
	 */
	private static void fillRowDefaults() {
		int copyMode = 0;
		if (grid[0][cursorRow].equals("") && cursorRow < 52) {
			// Finishing row 50 does not copy the name and dates down.
			if (cursorRow != 50) {
				grid[0][cursorRow] = grid[0][cursorRow - 1];
				grid[6][cursorRow] = grid[6][cursorRow - 1];
			}
			// In special mode, a '*' name on a row without a range marker copies amount four from
			// the row above while it is still "0".
			if (grid[0][cursorRow - 1].indexOf('*') > -1 && specialMode && grid[7][cursorRow - 1].equals("")) {
				if (cursorRow > 1 && grid[5][cursorRow - 1].equals("0")) {
					grid[5][cursorRow - 1] = grid[5][cursorRow - 2];
				}
			} else if (grid[1][cursorRow - 1].length() == 5) {
				// copyMode picks which amounts are copied: 1 all four, 2 only the last two, 3 only the
				// first two.
				if ((grid[1][cursorRow - 1].indexOf('B') > -1
						|| grid[1][cursorRow - 1].indexOf('I') > -1 || grid[1][cursorRow - 1]
						.indexOf('*') > -1)
						&& grid[2][cursorRow - 1].equals("0")
						&& grid[3][cursorRow - 1].equals("0")
						&& grid[4][cursorRow - 1].equals("0")
						&& grid[5][cursorRow - 1].equals("0")) {
					// Mode 1 applies to a 5-character code with '*', 'B' or 'I' whose four amounts
					// are all "0".
					copyMode = 1;
				} else if (grid[2][cursorRow - 1].equals("0")
						&& grid[3][cursorRow - 1].equals("0")) {
					// Mode 3 applies when amounts one and two are both "0", as with a plain
					// 5-character code whose first two amounts were not typed.
					copyMode = 3;
				}
			} else if (grid[1][cursorRow - 1].length() == 4) {
				// A 4-digit range closer with amounts one and two at "0" takes them from the row
				// above, using mode 3.
				if (cursorRow != 1 && (grid[1][cursorRow - 2].indexOf('<') > -1 || grid[1][cursorRow - 2].indexOf('>') > -1)) {
					if (grid[2][cursorRow - 1].equals("0")
							&& grid[3][cursorRow - 1].equals("0")) {
						copyMode = 3;
					}
				} else if ((grid[1][cursorRow - 1].indexOf('*') == 0
						|| grid[1][cursorRow - 1].indexOf('B') == 0 || grid[1][cursorRow - 1]
						.indexOf('I') == 0)
						&& grid[4][cursorRow - 1].equals("0")
						&& grid[5][cursorRow - 1].equals("0")) {
					// A 4-character code led by '*', 'B' or 'I' with its last two amounts at "0"
					// uses mode 2, and a plain 4-digit code with all four at "0" uses mode 1.
					copyMode = 2;
				} else if (grid[2][cursorRow - 1].equals("0")
						&& grid[3][cursorRow - 1].equals("0")
						&& grid[4][cursorRow - 1].equals("0")
						&& grid[5][cursorRow - 1].equals("0")) {
					copyMode = 1;
				}
			} else if (grid[1][cursorRow - 1].length() == 3
					|| grid[1][cursorRow - 1].length() == 2)
			{
				// 2- and 3-digit codes with amounts three and four at "0" use mode 2.
				if (grid[4][cursorRow - 1].equals("0")
						&& grid[5][cursorRow - 1].equals("0")) {
					copyMode = 2;
				}
			}

			// amounts left at "0" take the previous row's values
			switch (copyMode) {
			case 0:
				break;

			// Mode 1: each amount still "0" takes the value from the row above (there is none on
			// row 1), and amounts left empty become "0". For example, "0","0","0","0" under
			// "1","2","","" gives "1","2","0","0".
			case 1:
				if (cursorRow != 1) {
					if (grid[2][cursorRow - 1].equals("0"))
						grid[2][cursorRow - 1] = grid[2][cursorRow - 2];
					if (grid[3][cursorRow - 1].equals("0"))
						grid[3][cursorRow - 1] = grid[3][cursorRow - 2];
					if (grid[4][cursorRow - 1].equals("0"))
						grid[4][cursorRow - 1] = grid[4][cursorRow - 2];
					if (grid[5][cursorRow - 1].equals("0"))
						grid[5][cursorRow - 1] = grid[5][cursorRow - 2];
				}
				if (grid[2][cursorRow - 1].equals(""))
					grid[2][cursorRow - 1] = "0";
				if (grid[3][cursorRow - 1].equals(""))
					grid[3][cursorRow - 1] = "0";
				if (grid[4][cursorRow - 1].equals(""))
					grid[4][cursorRow - 1] = "0";
				if (grid[5][cursorRow - 1].equals(""))
					grid[5][cursorRow - 1] = "0";
				break;

			// Mode 2 blanks amounts one and two and fills three and four the same way.
			case 2:
				grid[2][cursorRow - 1] = "";
				grid[3][cursorRow - 1] = "";
				if (cursorRow != 1) {
					if (grid[4][cursorRow - 1].equals("0"))
						grid[4][cursorRow - 1] = grid[4][cursorRow - 2];
					if (grid[5][cursorRow - 1].equals("0"))
						grid[5][cursorRow - 1] = grid[5][cursorRow - 2];
				}
				if (grid[4][cursorRow - 1].equals(""))
					grid[4][cursorRow - 1] = "0";
				if (grid[5][cursorRow - 1].equals(""))
					grid[5][cursorRow - 1] = "0";
				break;

			// Mode 3 fills amounts one and two from the row above and sets three and four to
			// empty.
			case 3:
				if (cursorRow != 1) {
					if (grid[2][cursorRow - 1].equals("0"))
						grid[2][cursorRow - 1] = grid[2][cursorRow - 2];
					if (grid[3][cursorRow - 1].equals("0"))
						grid[3][cursorRow - 1] = grid[3][cursorRow - 2];

				}
				grid[4][cursorRow - 1] = "";
				grid[5][cursorRow - 1] = "";
				if (grid[2][cursorRow - 1].equals(""))
					grid[2][cursorRow - 1] = "0";
				if (grid[3][cursorRow - 1].equals(""))
					grid[3][cursorRow - 1] = "0";
				break;
			}
		}
	}

	/**
	 * Appends "0" to an amount that ends in '.', so "3." becomes "3.0"; a '.' at index 0 is left
	 * alone.
	 */
	private static String padDecimal(String amount) {
		if (amount.indexOf('.') > 0
				&& amount.substring(amount.indexOf('.') + 1).length() == 0)
			amount = amount + "0";
		return amount;
	}

	/**
	 * Checks whether the current row's code is complete and sets the amounts that code uses:
	 * unused ones are blanked and empty used ones become "0". It returns false for an empty code,
	 * and callers use the result to decide whether the cursor may move or the row may finish.
	 */
	private boolean validateEntry() {
		grid[2][cursorRow - 1] = padDecimal(grid[2][cursorRow - 1]);
		grid[3][cursorRow - 1] = padDecimal(grid[3][cursorRow - 1]);
		grid[4][cursorRow - 1] = padDecimal(grid[4][cursorRow - 1]);
		grid[5][cursorRow - 1] = padDecimal(grid[5][cursorRow - 1]);
		boolean valid = false;
		if (grid[1][cursorRow - 1].length() < 1)
			return valid;
		// A range opener is incomplete while its marker is the last character, as in "12<". With a
		// '*' name it must be 5 characters long. Otherwise its amounts are blanked, because the
		// closing row carries them.
		if (grid[1][cursorRow - 1].indexOf('<') > 0
				|| grid[1][cursorRow - 1].indexOf('>') > 0) {
			if (grid[1][cursorRow - 1].length() == 2 && (grid[1][cursorRow - 1].indexOf('<') == 1 || grid[1][cursorRow - 1].indexOf('>') == 1))
				valid = false;
			else if (grid[1][cursorRow - 1].length() == 3 && (grid[1][cursorRow - 1].indexOf('<') == 2 || grid[1][cursorRow - 1].indexOf('>') == 2))
				valid = false;
			else if (grid[1][cursorRow - 1].length() == 4 && (grid[1][cursorRow - 1].indexOf('<') == 3 || grid[1][cursorRow - 1].indexOf('>') == 3))
				valid = false;
			else if (grid[0][cursorRow - 1].indexOf('*') > -1 && grid[1][cursorRow - 1].length() != 5)
				valid = false;
			else {
				grid[2][cursorRow - 1] = "";
				grid[3][cursorRow - 1] = "";
				grid[4][cursorRow - 1] = "";
				grid[5][cursorRow - 1] = "";
				valid = true;
			}
		} else
			switch (grid[1][cursorRow - 1].length()) {
			// 2-digit codes use amounts three and four. In special mode, a name starting with '*'
			// keeps only amount four and the entry counts as unfinished.
			case 2:
				// In special mode with a name starting with '*', 2- and 3-digit codes keep only
				// the last amount and are not complete.
				if (grid[0][cursorRow - 1].indexOf('*') == 0 && specialMode) {
					grid[2][cursorRow - 1] = "";
					grid[3][cursorRow - 1] = "";
					grid[4][cursorRow - 1] = "";

					if (grid[5][cursorRow - 1].equals(""))
						grid[5][cursorRow - 1] = "0";
					valid = false;
				} else if (grid[1][cursorRow - 1].length() == 2) {
					grid[2][cursorRow - 1] = "";
					grid[3][cursorRow - 1] = "";
					if (grid[4][cursorRow - 1].equals(""))
						grid[4][cursorRow - 1] = "0";
					if (grid[5][cursorRow - 1].equals(""))
						grid[5][cursorRow - 1] = "0";
					valid = true;
				}
				break;

			// 3-digit codes follow the same rules.
			case 3:
				if (grid[0][cursorRow - 1].indexOf('*') == 0 && specialMode) {
					grid[2][cursorRow - 1] = "";
					grid[3][cursorRow - 1] = "";
					grid[4][cursorRow - 1] = "";

					if (grid[5][cursorRow - 1].equals(""))
						grid[5][cursorRow - 1] = "0";
					valid = false;
				} else {
					grid[2][cursorRow - 1] = "";
					grid[3][cursorRow - 1] = "";
					if (grid[4][cursorRow - 1].equals(""))
						grid[4][cursorRow - 1] = "0";
					if (grid[5][cursorRow - 1].equals(""))
						grid[5][cursorRow - 1] = "0";
					valid = true;
				}
				break;

			case 4:
				// For 4-character codes: a name led by '*' in special mode uses only amount four;
				// a code with '*' anywhere or a leading 'B' or 'I' uses amounts three and four; a
				// plain number gets defaults for amounts one and two when it closes a range, and
				// for all four otherwise.
				if (grid[0][cursorRow - 1].indexOf('*') == 0 && specialMode) {
					grid[2][cursorRow - 1] = "";
					grid[3][cursorRow - 1] = "";
					grid[4][cursorRow - 1] = "";
					if (grid[5][cursorRow - 1].equals(""))
						grid[5][cursorRow - 1] = "0";
					valid = true;
				} else if (grid[1][cursorRow - 1].indexOf('*') > -1
						|| grid[1][cursorRow - 1].indexOf('B') == 0
						|| grid[1][cursorRow - 1].indexOf('I') == 0) {
					grid[2][cursorRow - 1] = "";
					grid[3][cursorRow - 1] = "";
					if (grid[4][cursorRow - 1].equals(""))
						grid[4][cursorRow - 1] = "0";
					if (grid[5][cursorRow - 1].equals(""))
						grid[5][cursorRow - 1] = "0";
					valid = true;
				} else if (!grid[1][cursorRow - 1].equals("")) {

					if (cursorRow != 1 && (grid[1][cursorRow - 2].indexOf('<') > -1 || grid[1][cursorRow - 2].indexOf('>') > -1)) {
						if (grid[2][cursorRow - 1].equals(""))
							grid[2][cursorRow - 1] = "0";
						if (grid[3][cursorRow - 1].equals(""))
							grid[3][cursorRow - 1] = "0";
					} else {
						if (grid[2][cursorRow - 1].equals(""))
							grid[2][cursorRow - 1] = "0";
						if (grid[3][cursorRow - 1].equals(""))
							grid[3][cursorRow - 1] = "0";
						if (grid[4][cursorRow - 1].equals(""))
							grid[4][cursorRow - 1] = "0";
						if (grid[5][cursorRow - 1].equals(""))
							grid[5][cursorRow - 1] = "0";
					}
					valid = true;
					break;
				}

				break;

			// 5-character codes use all four amounts, except under a name led by '*' in special
			// mode, which uses amount four.
			case 5:
				if (grid[0][cursorRow - 1].indexOf('*') == 0 && specialMode) {
					grid[2][cursorRow - 1] = "";
					grid[3][cursorRow - 1] = "";
					grid[4][cursorRow - 1] = "";
					if (grid[5][cursorRow - 1].equals(""))
						grid[5][cursorRow - 1] = "0";
					valid = true;
				} else {
					if (grid[2][cursorRow - 1].equals(""))
						grid[2][cursorRow - 1] = "0";
					if (grid[3][cursorRow - 1].equals(""))
						grid[3][cursorRow - 1] = "0";
					if (grid[4][cursorRow - 1].equals(""))
						grid[4][cursorRow - 1] = "0";
					if (grid[5][cursorRow - 1].equals(""))
						grid[5][cursorRow - 1] = "0";
					valid = true;
				}
				break;

			// Codes of 1 character, or longer than 5, are not complete.
			default:
				valid = false;
				break;
			}

		return valid;
	}

	/**
	 * Writes the grid to the record store. Rows 0 to 7 go to records temp505Index-12 to -5, then
	 * digitCount, focusColumn, cursorRow and scrollTop go to -4 to -1, and "13" to temp505Index. The
	 * store is closed even when it was not open.
	 */
	public final void saveState() {
		// Records are written only when the store opens.
		if (MainMenu2.temp505Setting.open()) {
			// the other rows store as many cells as the first row has names
			int filledRows = 0;
			// Row 6 stores periodCount once per counted name instead of the dates, because paint
			// rebuilds the dates from it. With names in rows 0 to 2, for example, each record
			// holds three comma-terminated values.
			for (int i = 0; i < 8; i++) {
				saveBuffer.delete(0, saveBuffer.length());
				int written = 0;
				for (cellIndex = 0; cellIndex < grid[i].length; cellIndex++) {
					System.out.print(grid[i][cellIndex] + ",");
					// With temp505Index at -1 nothing is appended, so each row is written as empty
					// text.
					if (MainMenu2.temp505Index == -1) {
						continue;
					}
					switch (i) {

					case 0:
						if (!grid[i][cellIndex].equals("") && grid[i][cellIndex] != null) {
							filledRows++;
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

					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 7:
						if (written < filledRows) {
							written++;
							saveBuffer.append(grid[i][cellIndex]);
							saveBuffer.append(",");
						}
						break;
					}
				}

				// Each case writes row i to record temp505Index - 12 + i.
				switch (i) {
				case 0:
					MainMenu2.temp505Setting.setRecord(
							(MainMenu2.temp505Index - 12) + i, saveBuffer
									.toString());
					break;

				case 1:
					MainMenu2.temp505Setting.setRecord(
							(MainMenu2.temp505Index - 12) + i, saveBuffer
									.toString());
					break;

				case 2:
					MainMenu2.temp505Setting.setRecord(
							(MainMenu2.temp505Index - 12) + i, saveBuffer
									.toString());
					break;

				case 3:
					MainMenu2.temp505Setting.setRecord(
							(MainMenu2.temp505Index - 12) + i, saveBuffer
									.toString());
					break;

				case 4:
					MainMenu2.temp505Setting.setRecord(
							(MainMenu2.temp505Index - 12) + i, saveBuffer
									.toString());
					break;

				case 5:
					MainMenu2.temp505Setting.setRecord(
							(MainMenu2.temp505Index - 12) + i, saveBuffer
									.toString());
					break;

				case 6:
					MainMenu2.temp505Setting.setRecord(
							(MainMenu2.temp505Index - 12) + i, saveBuffer.toString());
					break;

				case 7:
					MainMenu2.temp505Setting.setRecord(
							(MainMenu2.temp505Index - 12) + i, saveBuffer
									.toString());
					break;
				}
			}

			// The four records before the last one take the cursor state, and "13" goes into the
			// last one; clearSavedState writes "-1" there.
			MainMenu2.temp505Setting.setRecord(MainMenu2.temp505Index - 4,
					String.valueOf(digitCount));
			MainMenu2.temp505Setting.setRecord(MainMenu2.temp505Index - 3,
					String.valueOf(focusColumn));
			MainMenu2.temp505Setting.setRecord(MainMenu2.temp505Index - 2,
					String.valueOf(cursorRow));
			MainMenu2.temp505Setting.setRecord(MainMenu2.temp505Index - 1,
					String.valueOf(scrollTop));
			MainMenu2.temp505Setting.setRecord(MainMenu2.temp505Index, "13");
		}
		MainMenu2.temp505Setting.close();
	}

	/**
	 * Restores the grid from the store when the value read is a positive number. When nothing is
	 * read, it creates the thirteen records instead.
	 */
	private void loadState() {
		if (MainMenu2.temp505Setting.open()) {
			final String rowCountText = MainMenu2.temp505Setting.read();
			if (rowCountText != null && rowCountText != "") {
				// Record ids are counted back from the last one, so the thirteen records need
				// consecutive ids.
				MainMenu2.temp505Index = MainMenu2.temp505Setting.getLastRecordId();
				final int rowCount = Integer.parseInt(rowCountText);
				if (rowCount > 0 && MainMenu2.temp505Index != -1) {
					String record;
					int i = 0;
					String value;
					int j = 0;
					for (int column = 0; column < 8; column++) {
						i = 0;
						j = 0;
						record = MainMenu2.temp505Setting.getRecord(
								(MainMenu2.temp505Index - 12) + column);
						// Splits each record on ','. Text after the last comma is ignored, and row
						// 6's values set periodCount, the last one winning, instead of filling
						// grid cells.
						for (int k = 0; k < record.length(); k++) {
							final char c = record.charAt(k);
							if (c == ',') {
								value = record.substring(i, k);
								i = k + 1;
								if (column == 6) {
									periodCount = value;
								} else {
									grid[column][j] = value;
								}
								j++;
							}
						}
					}

					// The four records before the last one restore digitCount, focusColumn,
					// cursorRow and scrollTop.
					digitCount = Integer.parseInt(MainMenu2.temp505Setting
							.getRecord(MainMenu2.temp505Index - 4));
					focusColumn = Integer.parseInt(MainMenu2.temp505Setting
							.getRecord(MainMenu2.temp505Index - 3));
					cursorRow = Integer.parseInt(MainMenu2.temp505Setting
							.getRecord(MainMenu2.temp505Index - 2));
					scrollTop = Integer.parseInt(MainMenu2.temp505Setting
							.getRecord(MainMenu2.temp505Index - 1));
				}
			} else {
				// Thirteen records: eight grid rows, then digitCount 0, focusColumn 0, cursorRow 1,
				// scrollTop 1, and -1 meaning nothing saved.
				MainMenu2.temp505Index = MainMenu2.temp505Setting.addRecord("1");
				MainMenu2.temp505Index = MainMenu2.temp505Setting.addRecord("2");
				MainMenu2.temp505Index = MainMenu2.temp505Setting.addRecord("3");
				MainMenu2.temp505Index = MainMenu2.temp505Setting.addRecord("4");
				MainMenu2.temp505Index = MainMenu2.temp505Setting.addRecord("5");
				MainMenu2.temp505Index = MainMenu2.temp505Setting.addRecord("6");
				MainMenu2.temp505Index = MainMenu2.temp505Setting.addRecord("7");
				MainMenu2.temp505Index = MainMenu2.temp505Setting.addRecord("8");
				MainMenu2.temp505Index = MainMenu2.temp505Setting.addRecord("0");
				MainMenu2.temp505Index = MainMenu2.temp505Setting.addRecord("0");
				MainMenu2.temp505Index = MainMenu2.temp505Setting.addRecord("1");
				MainMenu2.temp505Index = MainMenu2.temp505Setting.addRecord("1");
				MainMenu2.temp505Index = MainMenu2.temp505Setting.addRecord("-1");

				MainMenu2.temp505Index = MainMenu2.temp505Setting.getLastRecordId();
			}
		}
		// The store is closed whether or not it opened, and the restored grid is repainted.
		MainMenu2.temp505Setting.close();
		repaint();
	}

	/**
	 * Writes "-1" to the last record, the value loadState puts there when it creates the records.
	 * The grid records themselves stay in the store.
	 */
	private static void clearSavedState() {
		if (MainMenu2.temp505Setting.open()) {
			MainMenu2.temp505Index = MainMenu2.temp505Setting.getLastRecordId();
			MainMenu2.temp505Setting.setRecord(MainMenu2.temp505Index, "-1");
		}
		MainMenu2.temp505Setting.close();
	}
}
