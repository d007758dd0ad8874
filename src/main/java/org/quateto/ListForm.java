/*
 * Runs a bet entry sheet: up to 52 rows, each with a code, a bet number, up to four stakes,
 * comma-terminated period dates and a pair link, held in static column arrays. keyPressed moves
 * through the cells and calls validateRow, validateEntry, nextState, prevColumn and
 * fillRowDefaults before the cursor leaves a cell. A finished row triggers recalculateTotal, which
 * copies the grid into the public flat arrays and sums the stakes into totalText. paint rereads
 * settings from MainMenu2, rewrites the period column and draws the rows around scrollTop.
 * commandAction submits or resets the sheet, and saveState and loadState keep it in a record
 * store.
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

/**
 * Nearly all editing state is static and shared. getInstance keeps a single form, but each new
 * ListForm replaces every grid column with a fresh empty array and reloads the saved state.
 */
public final class ListForm
  extends Canvas
  implements CommandListener
{
  /**
   * Copied from LoginTask.a1Status being "YES" whenever a form is built. When true, validateEntry
   * keeps a third stake (grid[4]) for plain 4-digit and all 5-character numbers, and nextState
   * lets the cursor go on from column 4 to column 5.
   */
  private static boolean specialMode = false;
  /**
   * Loop counter shared by recalculateTotal, commandAction and paint. Each loop sets it to 0
   * before use, so no value carries from one loop to another.
   */
  private int rowIndex = 0;
  /**
   * Cell counter for the column loops in saveState.
   */
  private int cellIndex;
  /**
   * Index of the row just before the first row, searched from row 1 on, that has an empty code or
   * number; 51 when none is empty, so row 0 is always counted. Set by recalculateTotal and Go, and
   * read by loadRows to know how many rows to copy back.
   */
  public static int lastRow;
  /**
   * Set during Go: true once a row worth submitting is found, then cleared by any later check that
   * fails.
   */
  private boolean canSubmit;
  /**
   * Characters typed in the current cell, capped at 5 for bet numbers and 4 for stakes, and reset
   * whenever the cursor moves. In a stake cell '*' adds a decimal point only while it is non-zero.
   * saveState stores it with the cursor.
   */
  private int digitCount;
  // columns: 0 code, 1 bet number, 2-5 stakes, 6 periods, 7 pair link
  private static String[][] grid = new String[8][];
  /**
   * Flat copies of grid columns 0 to 6 for all 52 rows, rewritten by recalculateTotal and by Go;
   * loadRows copies them back into the grid.
   */
  public static String[] names = new String[52];
  /**
   * Matches grid[1] except on the row right after a range start (a number with '<' or '>' after
   * its first character and no '#'), which holds "#" + start + "#" + end, e.g. "#1<34#434".
   * loadRows keeps only the text after the last '#'.
   */
  public static String[] codes = new String[52];
  public static String[] amount1 = new String[52];
  public static String[] amount2 = new String[52];
  public static String[] amount3 = new String[52];
  public static String[] amount4 = new String[52];
  /**
   * Each entry is that row's comma-terminated period list, built by paint from 10-character dates.
   */
  public static String[] dateSets = new String[52];
  /**
   * Preset stake table read from LoginTask.ppSet as a comma list in row order: 40 values fill rows
   * 1 to 10, columns 1 to 4, while row 0 and column 0 stay null. A stake of "n." followed by '*'
   * copies row n, with "0." meaning row 10.
   */
  private static String[][] packTable = new String[11][5];
  /**
   * Static, so the selected column survives when the form is rebuilt; saveState stores it.
   */
  private static int focusColumn;
  /**
   * Movement keeps it within 1 to 52. Many checks also read grid[..][cursorRow], the row below the
   * cursor.
   */
  private static int cursorRow;
  /**
   * One-based first visible row. paint draws row indices scrollTop-1 to scrollTop+3, and each move
   * steps scrollTop by one to keep cursorRow between scrollTop and scrollTop+3.
   */
  private static int scrollTop;
  /**
   * Thread that runs the MainMenu2 or LoadingForm opened by Back or Last Receipt.
   */
  private Thread worker;
  /**
   * These six commands are added on every paint; addCommand has no effect for a command already
   * present, so the repeats change nothing.
   */
  private static Command goCommand = new Command("1. Go", Command.ITEM, 0);
  private static Command receiptCommand = new Command("2. Last Receipt", Command.ITEM, 1);
  private static Command resetCommand = new Command("3. [Reset]", Command.ITEM, 2);
  private static Command startDayCommand = new Command("4. Start-Day", Command.ITEM, 3);
  private static Command backCommand = new Command("5. Back", Command.ITEM, 4);
  /**
   * Passed to keyPressed as -8, which drops the last character of the current cell.
   */
  private static Command deleteCommand = new Command("<<=", Command.EXIT, 1);
  /**
   * returnCommand and okCommand are added only to the start-date list. Despite its BACK type,
   * okCommand confirms the chosen start date.
   */
  private static Command returnCommand = new Command("BACK", Command.ITEM, 1);
  private static Command okCommand = new Command("OK", Command.BACK, 1);
  /**
   * Single form kept by getInstance.
   */
  private static ListForm instance;
  /**
   * Last column returned by nextState; -1 means the row is complete.
   */
  private int nextColumn = 0;
  /**
   * Start-date list last built by buildDateList; okCommand reads its selection.
   */
  private List dateList;
  /**
   * sharedPart, currentPart, boundPart and rangeValid are scratch results from validateRow and
   * checkRange while a range end row is checked.
   */
  private String sharedPart;
  private String currentPart;
  private boolean rangeValid = false;
  /**
   * betPrefix and betPrefix3 hold the leading characters of the number while '*' decides which
   * marker to add.
   */
  private String betPrefix = null;
  private String betPrefix3 = null;
  private String boundPart;
  /**
   * Periods to cover, as text, set to "1" to "8" by the header keys. paint turns it, together with
   * dateOffset, into each row's period list, and saveState stores it in place of column 6.
   */
  private static String periodCount = "1";
  /**
   * Period list built in the last paint, or the error text when too few dates remain.
   */
  private String dateText = "";
  /**
   * Monospace font used for every string; textWidth measures with it to place the decimal
   * fractions.
   */
  private Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
  /**
   * The colours are 0xRRGGBB values picked in paint from colorTheme.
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
   * From MainMenu2.orderTypeValue. "1" sets firstColumn to 2, so after a row is finished the
   * cursor lands on the next row's number instead of its code.
   */
  private String layoutType;
  private int firstColumn;
  /**
   * Codes that keys 5 to 9 and 0 write into the code cell, cut from MainMenu2.mptsText on every
   * paint.
   */
  private String presetKey5 = "";
  private String presetKey6 = "";
  private String presetKey7 = "";
  private String presetKey8 = "";
  private String presetKey9 = "";
  private String presetKey0 = "";
  private String presetText;
  /**
   * Formatted sum shown after "$ :" at the bottom; cleared by Go and Reset and rebuilt by
   * recalculateTotal.
   */
  private String totalText = "";
  /**
   * Whole units and hundredths are summed separately, so stakes with decimals add up without
   * floating point.
   */
  private int totalUnits = 0;
  private int totalCents = 0;
  /**
   * Copied from LoginTask.agentType. "M" makes each entry count once per letter of its code, and
   * "D" counts it once.
   */
  private String agentType;
  /**
   * Factor set from agentType for each entry. It keeps its previous value when agentType is
   * neither "M" nor "D".
   */
  private int multiplier = 0;
  /**
   * -1 normally. It is 2 after the cursor moves back onto a row, so the next digit in the number
   * cell replaces the old number.
   */
  private int replaceMode = -1;
  /**
   * Index into LoginTask.orderList of the first period, set from the start-date list; Reset puts
   * it back to 0.
   */
  private int dateOffset = 0;
  /**
   * Played from paint while the number under the cursor is in LoginTask.limitList2.
   */
  private AdService adService = AdService.getInstance();
  /**
   * Reused for each column's text in saveState and emptied before every column.
   */
  private StringBuffer saveBuffer;
  
  /**
   * Sets specialMode and agentType from LoginTask, gives every column a new 52-slot array, fills
   * packTable, clears the sheet and puts the cursor on the header. loadState runs last, so saved
   * columns, periodCount and cursor overwrite these fresh values.
   */
  public ListForm()
  {
    if (LoginTask.a1Status.equals("YES")) {
      specialMode = true;
    } else {
      specialMode = false;
    }
    this.agentType = LoginTask.agentType;
    // Since grid is static, these new arrays replace the cells of any earlier form as well.
    grid[0] = new String[52];
    grid[1] = new String[52];
    grid[2] = new String[52];
    grid[3] = new String[52];
    grid[4] = new String[52];
    grid[5] = new String[52];
    grid[6] = new String[52];
    grid[7] = new String[52];
    
    // A comma is appended so that the last value ends like the others, and each pass cuts off the
    // text before the first comma. With fewer than 40 values indexOf returns -1 and substring
    // throws.
    String ppSettings = LoginTask.ppSet + ",";
    for (int row = 1; row < 11; row++) {
      for (int col = 1; col < 5; col++)
      {
        packTable[row][col] = ppSettings.substring(0, ppSettings.indexOf(","));
        ppSettings = ppSettings.substring(ppSettings.indexOf(",") + 1);
        System.out.println("PP = " + row + "," + col + " : " + packTable[row][col]);
      }
    }
    this.digitCount = 0;
    this.digitCount = 0;
    // Columns 0 to 6 are cleared here and column 7 in the next loop, so every cell starts as ""
    // rather than null; later code calls equals and indexOf on cells without null checks.
    for (int i = 0; i < 52; i++) {
      for (int j = 0; j < 7; j++) {
        grid[j][i] = "";
      }
    }
    // The cursor starts on the header count, row 1 and the top of the sheet, unless loadState
    // restores saved values.
    focusColumn = 0;
    cursorRow = 1;
    scrollTop = 1;
    for (int i = 0; i < 52; i++) {
      grid[7][i] = "";
    }
    this.saveBuffer = new StringBuffer();
    loadState();
  }
  
  /**
   * Builds the form on the first call only, so later calls return the current sheet without
   * reloading it.
   */
  public static ListForm getInstance()
  {
    if (instance == null) {
      instance = new ListForm();
    }
    return instance;
  }
  
  /**
   * Shows this form on the display of the MIDlet returned by Walix.getInstance().
   */
  public final void show()
  {
    Display.getDisplay(Walix.getInstance()).setCurrent(this);
  }
  
  /**
   * Counts ordered pairs of positions, among the first length digits, that hold the same digit,
   * and uses the count as a divisor of the number of orderings. "1123" gives (0,1) and (1,0), so
   * 24/2 = 12; "1122" gives 4, so 24/4 = 6; "112" gives 2, so 6/2 = 3. Four equal digits give 12,
   * which is replaced by 24 so 24/24 = 1. No repeats gives 1 rather than 0, so the divisions never
   * fail.
   */
  private static int countRepeats(String digits, int length)
  {
    int repeats = 0;
    for (int i = 0; i < length; i++) {
      for (int j = 0; j < length; j++) {
        if (i != j) {
          if (digits.charAt(i) == digits.charAt(j)) {
            repeats++;
          }
        }
      }
    }
    if ((length == 4) && (repeats == 12)) {
      repeats = 24;
    } else if (repeats == 0) {
      repeats = 1;
    }
    return repeats;
  }
  
  /**
   * Integer part of a stake: "12.5" gives 12, and "7" gives 7.
   */
  private static int parseWhole(String amount)
  {
    if (amount.indexOf('.') > -1) {
      amount = amount.substring(0, amount.indexOf('.'));
    }
    return Integer.parseInt(amount);
  }
  
  /**
   * Fraction as hundredths: "12.5" gives 50, "12.05" gives 5, and no point gives 0. A single digit
   * is padded, so ".5" means 50, not 5. A trailing point would leave "" and throw; padDecimal, run
   * by validateEntry, turns "12." into "12.0" first.
   */
  private static int parseCents(String amount)
  {
    String txt = "0";
    if (amount.indexOf('.') > -1)
    {
      txt = amount.substring(amount.indexOf('.') + 1);
      if (txt.length() == 1) {
        txt = txt + "0";
      }
    }
    return Integer.parseInt(txt);
  }
  
  /**
   * Rebuilds totalText from the whole sheet. It copies the grid into the flat arrays, turns each
   * valid row and period into an entry "code,number~s1~...~s7,period^", then adds each entry's
   * seven slots times the agent factor and the number-shape factor. Called after each finished row
   * and after a row's stakes are cleared.
   */
  private void recalculateTotal()
  {
    this.totalText = "";
    this.totalUnits = 0;
    this.totalCents = 0;
    Vector entries = new Vector();
    // -10 marks "not found" during the scan; Go repeats the same scan.
    lastRow = -10;
    int entryCount = 0;
    for (int i = 1; i < 52; i++) {
      if ((grid[0][i].equals("")) || (grid[1][i].equals("")))
      {
        lastRow = (i - 1);
        break;
      }
    }
    if (lastRow == -10) {
      lastRow = 51;
    }
    this.rowIndex = 0;
    while (this.rowIndex < 52)
    {
      // names, codes and the amount and date arrays are public static. loadRows reads them back,
      // so they must be refreshed here before anything else uses them.
      names[this.rowIndex] = grid[0][this.rowIndex];
      // The end row of a range is joined to its start as "#start#end". The start row keeps its
      // plain text and is skipped below, so each range is priced once, from its end row.
      if ((this.rowIndex != 0) && ((grid[1][(this.rowIndex - 1)].indexOf('<') > 0) || (grid[1][(this.rowIndex - 1)].indexOf('>') > 0)) && (grid[1][(this.rowIndex - 1)].indexOf('#') < 0)) {
        codes[this.rowIndex] = "#" + grid[1][(this.rowIndex - 1)] + "#" + grid[1][this.rowIndex];
      } else {
        codes[this.rowIndex] = grid[1][this.rowIndex];
      }
      amount1[this.rowIndex] = grid[2][this.rowIndex];
      amount2[this.rowIndex] = grid[3][this.rowIndex];
      amount3[this.rowIndex] = grid[4][this.rowIndex];
      amount4[this.rowIndex] = grid[5][this.rowIndex];
      dateSets[this.rowIndex] = grid[6][this.rowIndex];
      this.rowIndex++;
    }
    this.rowIndex = 0;
    while (this.rowIndex <= lastRow)
    {
      // Plain rows and joined end rows go on. A range start has '<' or '>' after its first
      // character and no '#'.
      if (((codes[this.rowIndex].indexOf('>') <= 0) && (codes[this.rowIndex].indexOf('<') <= 0)) || (codes[this.rowIndex].indexOf('#') >= 0))
      {
        // Periods are 10-character dates, each followed by a comma, so 11 characters apiece. More
        // than 12 characters left means another date follows, so only the first is cut off;
        // otherwise this was the last one. The error text from paint has no comma, so such rows
        // give no entries.
        String periods = dateSets[this.rowIndex];
        while (periods.indexOf(",") > -1)
        {
          String period = periods.substring(0, periods.indexOf(","));
          if (periods.length() > 12) {
            periods = periods.substring(periods.indexOf(",") + 1);
          } else {
            periods = "";
          }
          // Skips rows with no code or number, rows whose four stakes are all "0", and rows whose
          // first two stakes are empty and last two "0".
          if ((!names[this.rowIndex].equals("")) && (((!amount1[this.rowIndex].equals("0")) || (!amount2[this.rowIndex].equals("0")) || (!amount3[this.rowIndex].equals("0")) || (!amount4[this.rowIndex].equals("0")))
            && ((!amount1[this.rowIndex].equals("")) || (!amount2[this.rowIndex].equals("")) || (!amount3[this.rowIndex].equals("0")) || (!amount4[this.rowIndex].equals("0")))
            && (!names[this.rowIndex].equals("")) && (!codes[this.rowIndex].equals(""))))
          {
            String code = names[this.rowIndex];
            String bet;
            // Only the last two stakes are filled. The number length decides the slots:
            // 2-character numbers, and paired codes whose end part is 2 characters, put the
            // stakes in slots 6 and 7; longer numbers put them in slots 3 and 4.
            if ((amount1[this.rowIndex].equals("")) && (amount2[this.rowIndex].equals("")) && (!amount3[this.rowIndex].equals("")) && (!amount4[this.rowIndex].equals("")))
            {
              // For "12" with stakes "", "", "3", "4" the entry number part is "12~0~0~0~0~0~3~4";
              // for "123" it is "123~0~0~3~4~0~0~0".
              if ((codes[this.rowIndex].length() != 2) && ((codes[this.rowIndex].indexOf('#') <= -1) || (codes[this.rowIndex].substring(5).length() != 2))) {
                bet = codes[this.rowIndex] + "~0~0~" + amount3[this.rowIndex] + "~" + amount4[this.rowIndex] + "~0~0~0";
              } else {
                bet = codes[this.rowIndex] + "~0~0~0~0~0~" + amount3[this.rowIndex] + "~" + amount4[this.rowIndex];
              }
            }
            else if ((amount1[this.rowIndex].equals("")) && (amount2[this.rowIndex].equals("")) && (amount3[this.rowIndex].equals("")))
            {
              // Only the fourth stake is set, and it goes into slot 5.
              bet = codes[this.rowIndex] + "~0~0~0~0~" + amount4[this.rowIndex] + "~0~0";
            }
            else if ((amount3[this.rowIndex].equals("")) && (amount4[this.rowIndex].equals("")))
            {
              // Only the first two stakes are set: slots 1 and 2, with the rest "0".
              bet = codes[this.rowIndex] + "~" + amount1[this.rowIndex] + "~" + amount2[this.rowIndex] + "~0~0~0~0~0";
            }
            else
            {
              // Mixed stakes fill slots 1 to 4 in order, writing empty ones as "0"; slots 5 to 7
              // are "0".
              String part = codes[this.rowIndex] + "~";
              if (amount1[this.rowIndex].equals("")) {
                part = part + "0~";
              } else {
                part = part + amount1[this.rowIndex] + "~";
              }
              if (amount2[this.rowIndex].equals("")) {
                part = part + "0~";
              } else {
                part = part + amount2[this.rowIndex] + "~";
              }
              if (amount3[this.rowIndex].equals("")) {
                part = part + "0~";
              } else {
                part = part + amount3[this.rowIndex] + "~";
              }
              if (amount4[this.rowIndex].equals("")) {
                part = part + "0~";
              } else {
                part = part + amount4[this.rowIndex] + "~";
              }
              bet = part + "0~0~0";
            }
            // One entry per row and period, so a row with three periods is counted three times;
            // entryCount equals entries.size().
            entryCount++;
            entries.addElement(code + "," + bet + "," + period + "^\n");
          }
        }
      }
      this.rowIndex++;
    }
    // Second pass: each entry's seven slots are summed and then scaled.
    for (int n = 0; n < entryCount; n++)
    {
      String entry = (String)entries.elementAt(n);
      // The code is the text before the first comma.
      String code = entry.substring(0, entry.indexOf(','));
      // the seven amounts follow the bet number, separated by '~'
      String rest = entry.substring(entry.indexOf('~') + 1);
      String slot1 = rest.substring(0, rest.indexOf('~'));
      rest = rest.substring(rest.indexOf('~') + 1);
      String slot2 = rest.substring(0, rest.indexOf('~'));
      rest = rest.substring(rest.indexOf('~') + 1);
      String slot3 = rest.substring(0, rest.indexOf('~'));
      rest = rest.substring(rest.indexOf('~') + 1);
      String slot4 = rest.substring(0, rest.indexOf('~'));
      rest = rest.substring(rest.indexOf('~') + 1);
      String slot5 = rest.substring(0, rest.indexOf('~'));
      rest = rest.substring(rest.indexOf('~') + 1);
      String slot6 = rest.substring(0, rest.indexOf('~'));
      rest = rest.substring(rest.indexOf('~') + 1);
      // The last slot ends at the comma that precedes the period.
      String slot7 = rest.substring(0, rest.indexOf(','));
      // Agent "M": the factor is the code's length, not counting a single '*', and 4 for any code
      // containing "**"; e.g. "MPT" gives 3. Agent "D": factor 1.
      if (this.agentType.equals("M"))
      {
        if (code.indexOf("**") > -1) {
          this.multiplier = 4;
        } else if (code.indexOf("*") > -1) {
          this.multiplier = (code.length() - 1);
        } else {
          this.multiplier = code.length();
        }
      }
      else if (this.agentType.equals("D")) {
        this.multiplier = 1;
      }
      // Units and cents are summed apart and multiplied by the same factor. Slots "1.5" and "2.75"
      // with factor 2 give 6 units and 250 cents, which are carried into whole units at the end.
      int wholeSum = parseWhole(slot1) + parseWhole(slot2) + parseWhole(slot3) + parseWhole(slot4) + parseWhole(slot5) + parseWhole(slot6) + parseWhole(slot7);
      int centSum = parseCents(slot1) + parseCents(slot2) + parseCents(slot3) + parseCents(slot4) + parseCents(slot5) + parseCents(slot6) + parseCents(slot7);
      int units = wholeSum * this.multiplier;
      int cents = centSum * this.multiplier;
      // The bet number lies between the first comma and the first '~'; for a range it is the
      // joined "#start#end".
      String betNum = entry.substring(entry.indexOf(',') + 1, entry.indexOf('~'));
      // A leading '*' buys every ordering of the digits after it: "*123" multiplies by 6, and
      // "*1123" by 24/2 = 12.
      if (betNum.indexOf('*') > -1)
      {
        if (betNum.indexOf('*') == 0)
        {
          String digits = betNum.substring(1);
          if (digits.length() == 4)
          {
            units *= 24 / countRepeats(digits, 4);
            cents *= 24 / countRepeats(digits, 4);
          }
          else if (digits.length() == 3)
          {
            units *= 6 / countRepeats(digits, 3);
            cents *= 6 / countRepeats(digits, 3);
          }
        }
        else if ((betNum.indexOf('*') == 1) && (betNum.length() == 5) || (betNum.indexOf('*') == 3))
        {
          if (betNum.indexOf('*') == 1) {
            betNum = betNum.substring(2);
          } else if (betNum.indexOf('*') == 3) {
            betNum = betNum.substring(0, 3);
          }
          units *= 6 / countRepeats(betNum, 3);
          cents *= 6 / countRepeats(betNum, 3);
        }
      }
      else if ((betNum.indexOf('B') == 0) && (betNum.length() == 5))
      {
        String digits = betNum.substring(1);
        units *= 24 / countRepeats(digits, 4);
        cents *= 24 / countRepeats(digits, 4);
      }
      else if ((betNum.indexOf('>') > 0) || (betNum.indexOf('<') > 0))
      {
        String range = betNum.substring(1);
        String low = range.substring(0, range.indexOf('#'));
        String high = range.substring(range.indexOf('#') + 1);
        if (low.length() == 5)
        {
          // "1<234" to "5234": the first digit runs from 1 to 5, so the factor is 5.
          if (low.indexOf('<') == 1)
          {
            int start = Integer.parseInt(low.substring(0, 1));
            int end = Integer.parseInt(high.substring(0, 1));
            units *= end - start + 1;
            cents *= end - start + 1;
          }
          else if (low.indexOf('<') == 2)
          {
            int start = Integer.parseInt(low.substring(0, 2));
            int end = Integer.parseInt(high.substring(0, 2));
            if ((end - start) % 10 == 0)
            {
              units *= high.charAt(0) - low.charAt(0) + 1;
              cents *= high.charAt(0) - low.charAt(0) + 1;
            }
            else
            {
              units *= end - start + 1;
              cents *= end - start + 1;
            }
          }
          else if (low.indexOf('>') == 3)
          {
            int start = Integer.parseInt(low.substring(4));
            int end = Integer.parseInt(high.substring(3));
            units *= end - start + 1;
            cents *= end - start + 1;
          }
          else if (low.indexOf('>') == 2)
          {
            int start = Integer.parseInt(low.substring(3));
            int end = Integer.parseInt(high.substring(2));
            if ((end - start) % 10 == 0)
            {
              units *= high.charAt(2) - low.charAt(3) + 1;
              cents *= high.charAt(2) - low.charAt(3) + 1;
            }
            else
            {
              units *= end - start + 1;
              cents *= end - start + 1;
            }
          }
        }
        else if (low.length() == 4)
        {
          if (low.indexOf('<') == 1)
          {
            int start = Integer.parseInt(low.substring(0, 1));
            int end = Integer.parseInt(high.substring(0, 1));
            units *= end - start + 1;
            cents *= end - start + 1;
          }
          else if (low.indexOf('<') == 2)
          {
            int start = Integer.parseInt(low.substring(0, 2));
            int end = Integer.parseInt(high.substring(0, 2));
            if ((end - start) % 10 == 0)
            {
              units *= high.charAt(0) - low.charAt(0) + 1;
              cents *= high.charAt(0) - low.charAt(0) + 1;
            }
            else
            {
              units *= end - start + 1;
              cents *= end - start + 1;
            }
          }
          else if (low.indexOf('>') == 2)
          {
            int start = Integer.parseInt(low.substring(3));
            int end = Integer.parseInt(high.substring(2));
            units *= end - start + 1;
            cents *= end - start + 1;
          }
          else if (low.indexOf('>') == 1)
          {
            int start = Integer.parseInt(low.substring(2));
            int end = Integer.parseInt(high.substring(1));
            if ((end - start) % 10 == 0)
            {
              units *= high.charAt(1) - low.charAt(2) + 1;
              cents *= high.charAt(1) - low.charAt(2) + 1;
            }
            else
            {
              units *= end - start + 1;
              cents *= end - start + 1;
            }
          }
        }
        else if (low.length() == 3)
        {
          if (low.indexOf('<') == 1)
          {
            int start = Integer.parseInt(low.substring(0, 1));
            int end = Integer.parseInt(high.substring(0, 1));
            units *= end - start + 1;
            cents *= end - start + 1;
          }
          if (low.indexOf('>') == 1)
          {
            int start = Integer.parseInt(low.substring(2));
            int end = Integer.parseInt(high.substring(1));
            units *= end - start + 1;
            cents *= end - start + 1;
          }
        }
      }
      // Plain numbers and shapes not matched above add with the agent factor alone.
      this.totalUnits += units;
      this.totalCents += cents;
    }
    // Carries whole hundreds of cents into units: 6 units and 250 cents become 8 units and 50
    // cents, shown as "8.50"; 7 cents show as ".07".
    this.totalUnits += this.totalCents / 100;
    this.totalCents %= 100;
    if (this.totalCents == 0) {
      this.totalText = this.totalUnits + "." + "00";
    } else if (this.totalCents < 10) {
      this.totalText = this.totalUnits + ".0" + this.totalCents;
    } else {
      this.totalText = this.totalUnits + "." + this.totalCents;
    }
    repaint();
  }
  
  /**
   * Handles the sheet commands and the start-date list. Go finds lastRow, needs a row with code,
   * number and a non-zero stake, and commits the cell under the cursor. It then refuses when a
   * number is in limitList or too few dates remain. On success it refreshes the flat arrays,
   * counts bets per date, clears the saved sheet and opens the next screen chosen by MainMenu2
   * settings.
   */
  public final void commandAction(Command c, Displayable d)
  {
    if (c == goCommand)
    {
      this.canSubmit = false;
      lastRow = -10;
      // Same scan as in recalculateTotal, because Go may come before any row was finished.
      for (int i = 1; i < 52; i++) {
        if ((grid[0][i].equals("")) || (grid[1][i].equals("")))
        {
          lastRow = (i - 1);
          break;
        }
      }
      if (lastRow == -10) {
        lastRow = 51;
      }
      // Stops at the first row with a code, a number and one stake that is neither empty nor "0".
      for (int i = 0; (!this.canSubmit) && (i <= lastRow); i++) {
        if ((!grid[0][i].equals("")) && (!grid[1][i].equals("")) && 
          (((!grid[2][i].equals("")) && 
          (!grid[2][i].equals("0"))) || ((!grid[3][i].equals("")) && 
          (!grid[3][i].equals("0"))) || ((!grid[4][i].equals("")) && 
          (!grid[4][i].equals("0"))) || ((!grid[5][i].equals("")) && 
          (!grid[5][i].equals("0"))))) {
          this.canSubmit = true;
        }
      }
      // If the cursor is in a number or stake cell, a simulated left key first commits that cell
      // through the usual validation. An unchanged column means validation refused the cell, so
      // submission is cancelled.
      if ((this.canSubmit) && (focusColumn > 1))
      {
        // Saved to tell whether the simulated left key moved the cursor.
        int savedColumn = focusColumn;
        int savedRow = cursorRow;
        
        keyPressed(-3);
        // On a range end row the left key may step up to the start row's number. An unchanged row
        // means the end was refused; otherwise -4 from the start row moves back down to the end
        // row.
        if ((focusColumn == 2) && (!grid[7][(cursorRow - 1)].equals("")) && ((grid[1][(cursorRow - 1)].indexOf('>') > -1) || (grid[1][(cursorRow - 1)].indexOf('<') > -1)))
        {
          if (savedRow == cursorRow) {
            this.canSubmit = false;
          } else {
            keyPressed(-4);
          }
        }
        else if (savedColumn == focusColumn)
        {
          this.canSubmit = false;
        }
        else
        {
          // The left key succeeded, so -4 steps right again.
          keyPressed(-4);
        }
      }
      // Any of the first 50 numbers that appears in LoginTask.limitList blocks submission.
      this.rowIndex = 0;
      while (this.rowIndex < 50)
      {
        for (int m = 0; m < LoginTask.limitList.size(); m++) {
          if (grid[1][this.rowIndex].equals(LoginTask.limitList.elementAt(m)))
          {
            this.canSubmit = false;
            break;
          }
        }
        this.rowIndex++;
      }
      // Refused when fewer dates remain after dateOffset than periodCount needs.
      if ((periodCount == "") || (LoginTask.orderList.size() - this.dateOffset < Integer.parseInt(periodCount))) {
        this.canSubmit = false;
      }
      if (this.canSubmit)
      {
        // Recopies the grid into the flat arrays, since the sheet may have changed after the last
        // recalculateTotal.
        this.rowIndex = 0;
        while (this.rowIndex < 52)
        {
          names[this.rowIndex] = grid[0][this.rowIndex];
          if ((this.rowIndex != 0) && ((grid[1][(this.rowIndex - 1)].indexOf('<') > 0) || (grid[1][(this.rowIndex - 1)].indexOf('>') > 0)) && (grid[1][(this.rowIndex - 1)].indexOf('#') < 0)) {
            codes[this.rowIndex] = new StringBuilder().append("#").append(grid[1][(this.rowIndex - 1)]).append("#").append(grid[1][this.rowIndex]).toString();
          } else {
            codes[this.rowIndex] = grid[1][this.rowIndex];
          }
          amount1[this.rowIndex] = grid[2][this.rowIndex];
          amount2[this.rowIndex] = grid[3][this.rowIndex];
          amount3[this.rowIndex] = grid[4][this.rowIndex];
          amount4[this.rowIndex] = grid[5][this.rowIndex];
          dateSets[this.rowIndex] = grid[6][this.rowIndex];
          this.rowIndex++;
        }
        // The first 10 characters of each order entry are its date. Duplicates are removed keeping
        // the first, and the inner index steps back after a removal so the element that shifted
        // into place is also checked.
        Vector dateTable = new Vector();
        for (int i = 0; i < LoginTask.orderList.size(); i++) {
          dateTable.addElement(((String)LoginTask.orderList.elementAt(i)).substring(0, 10));
        }
        for (int i = 0; i < dateTable.size(); i++)
        {
          String date = (String)dateTable.elementAt(i);
          for (int j = i + 1; j < dateTable.size(); j++) {
            if (date.equals(dateTable.elementAt(j)))
            {
              dateTable.removeElementAt(j);
              j--;
            }
          }
        }
        int[] betCounts = new int[dateTable.size()];
        // betCounts[i] is the number of rows, among the first 50 filled ones, whose period list
        // includes date i. The screen for the date choice receives it.
        for (int i = 0; i < dateTable.size(); i++)
        {
          int count = 0;
          String periods;
          // Scans rows until one has an empty period list or code, splitting periods by the same
          // 12-character rule as recalculateTotal.
          for (int k = 0; (k < 50) && (!(periods = dateSets[k]).equals("")) && (!codes[k].equals("")); k++) {
            while (periods.indexOf(",") > -1)
            {
              String period = periods.substring(0, periods.indexOf(","));
              if (periods.length() > 12) {
                periods = periods.substring(periods.indexOf(",") + 1);
              } else {
                periods = "";
              }
              if (((String)dateTable.elementAt(i)).equals(period)) {
                count++;
              }
            }
          }
          betCounts[i] = count;
        }
        // Three follow-ups: with orderDialogValue "1" an ItemListScreen gets the dates and counts;
        // otherwise with autoSmsValue "1" a ModeCanvas is shown; otherwise an OrderSender2 is
        // shown and run on a new thread. Each path first calls clearSavedState, so loadState will
        // not restore this sheet.
        if (MainMenu2.orderDialogValue.equals("1"))
        {
          clearSavedState();
          ItemListScreen itemDateScreen = new ItemListScreen("big", dateTable, betCounts);
          Display.getDisplay(Walix.getInstance()).setCurrent(itemDateScreen);
        }
        else if (MainMenu2.autoSmsValue.equals("1"))
        {
          clearSavedState();
          ModeCanvas modeCanvas = new ModeCanvas("big");
          Display.getDisplay(Walix.getInstance()).setCurrent(modeCanvas);
        }
        else
        {
          clearSavedState();
          OrderSender2 sender = new OrderSender2("", "");
          Display.getDisplay(Walix.getInstance()).setCurrent(sender);
          Thread thread = new Thread(sender);
          thread.start();
        }
      }
      // Runs after every Go, submitted or not, so the total display is cleared.
      this.totalText = "";
      repaint();
    }
    else if (c == deleteCommand)
    {
      keyPressed(-8);
    }
    else if (c == backCommand)
    {
      // Back opens a new MainMenu2 and runs it on worker.
      MainMenu2 menu = new MainMenu2();
      Display.getDisplay(Walix.getInstance()).setCurrent(menu);
      
      this.worker = new Thread(menu);
      this.worker.start();
    }
    else if (c == receiptCommand)
    {
      // Last Receipt shows a LoadingForm built with these arguments and runs it on worker.
      LoadingForm form = new LoadingForm(5, "", "", "Receipt", 1);
      Display.getDisplay(Walix.getInstance()).setCurrent(form);
      
      this.worker = new Thread(form);
      this.worker.start();
    }
    else if (c == resetCommand)
    {
      // Reset empties all eight columns, periodCount, dateOffset and the total, and puts the
      // cursor on the header; the saved record store is left as it is.
      for (int i = 0; i < 52; i++)
      {
        grid[7][i] = "";
        for (int m = 0; m < 7; m++) {
          grid[m][i] = "";
        }
      }
      periodCount = "1";
      this.dateOffset = 0;
      cursorRow = 1;
      focusColumn = 0;
      scrollTop = 1;
      this.totalText = "";
      
      repaint();
    }
    else if ((c == startDayCommand) && (focusColumn == 0))
    {
      Display.getDisplay(Walix.getInstance()).setCurrent(buildDateList());
    }
    else if (c == returnCommand)
    {
      // Closing the date list with BACK keeps the old dateOffset.
      Display.getDisplay(Walix.getInstance()).setCurrent(this);
    }
    else if (c == okCommand)
    {
      // dateOffset is the index into LoginTask.orderList used as the first period; the
      // repeat-count checks subtract it.
      this.dateOffset = this.dateList.getSelectedIndex();
      System.out.println("======date_ok============" + this.dateOffset);
      // Back to the sheet; the next paint rebuilds every filled row's period list from the new
      // offset.
      Display.getDisplay(Walix.getInstance()).setCurrent(this);
    }
  }
  
  /**
   * Builds a fresh exclusive list from LoginTask.orderList, each item showing characters 0 to 4
   * and 10 onward of an entry, with the first item selected. Item indices equal orderList indices,
   * so okCommand stores the selection directly as dateOffset.
   */
  private List buildDateList()
  {
    this.dateList = new List("Start Date", List.EXCLUSIVE);
    for (int i = 0; i < LoginTask.orderList.size(); i++) {
      this.dateList.append(((String)LoginTask.orderList.elementAt(i)).substring(0, 5) + ((String)LoginTask.orderList.elementAt(i)).substring(10), null);
    }
    this.dateList.setCommandListener(this);
    this.dateList.addCommand(returnCommand);
    this.dateList.addCommand(okCommand);
    
    this.dateList.setSelectedIndex(0, true);
    
    return this.dateList;
  }
  
  /**
   * Besides drawing, paint reloads the key presets, layout and colour theme from MainMenu2,
   * rewrites the period column of the filled rows, and adds the commands and listener. Changed
   * settings therefore apply from the next repaint.
   */
  public final void paint(Graphics g)
  {
    // Plays the sound on every repaint while the number cell holds a number listed in limitList2.
    if (focusColumn == 2) {
      for (int i = 0; i < LoginTask.limitList2.size(); i++) {
        if (grid[1][(cursorRow - 1)].equals(LoginTask.limitList2.elementAt(i)))
        {
          this.adService.play();
          break;
        }
      }
    }
    this.presetText = MainMenu2.mptsText;
    
    // mptsText must hold the digits 1 to 6 as separators in order: "MP1T2S3MT4PS5MPTS6" gives key
    // 5 "MP", 6 "T", 7 "S", 8 "MT", 9 "PS" and 0 "MPTS". A missing separator makes substring
    // throw.
    this.presetKey5 = this.presetText.substring(0, this.presetText.indexOf('1'));
    this.presetKey6 = this.presetText.substring(this.presetText.indexOf('1') + 1, this.presetText.indexOf('2'));
    this.presetKey7 = this.presetText.substring(this.presetText.indexOf('2') + 1, this.presetText.indexOf('3'));
    this.presetKey8 = this.presetText.substring(this.presetText.indexOf('3') + 1, this.presetText.indexOf('4'));
    this.presetKey9 = this.presetText.substring(this.presetText.indexOf('4') + 1, this.presetText.indexOf('5'));
    this.presetKey0 = this.presetText.substring(this.presetText.indexOf('5') + 1, this.presetText.indexOf('6'));
    
    this.layoutType = "";
    this.layoutType = MainMenu2.orderTypeValue;
    // firstColumn is where the cursor lands after a row is finished: the number cell for layout
    // "1", otherwise the code cell.
    if (this.layoutType.equals("1")) {
      this.firstColumn = 2;
    } else {
      this.firstColumn = 1;
    }
    this.colorTheme = "";
    this.colorTheme = MainMenu2.orderTopValue;
    
    // Themes "1" and "2" set fixed palettes and any other value sets a third. alertColor, used for
    // errors, blocked numbers and fractions, is the same in all three.
    this.alertColor = 16711680;
    if (this.colorTheme.equals("1"))
    {
      this.bgColor = 0;
      this.pairColor = 3556960;
      this.lineColor = 16777215;
      this.textColor = 4627558;
      this.labelColor = 16776994;
      this.countColor = 4627558;
      this.selectColor = 16777215;
    }
    else if (this.colorTheme.equals("2"))
    {
      this.bgColor = 16777215;
      this.pairColor = 3556960;
      this.lineColor = 4627558;
      this.textColor = 0;
      this.labelColor = 16711680;
      this.countColor = 16711680;
      this.selectColor = 23039;
    }
    else
    {
      this.bgColor = 0;
      this.pairColor = 3556960;
      this.lineColor = 4627558;
      this.textColor = 16777215;
      this.labelColor = 16776994;
      this.countColor = 16776994;
      this.selectColor = 23039;
    }
    g.setFont(this.font);
    
    g.setColor(this.bgColor);
    g.fillRect(0, 0, getWidth(), getHeight());
    // Rows with a pair link get pairColor behind both of their lines. Each row takes two 23-pixel
    // lines under a 23-pixel header, so row i's code line is at y = 23 + 46(i - scrollTop + 1):
    // with scrollTop 1, row 0 is at 23 and row 1 at 69.
    for (int i = scrollTop - 1; i < scrollTop + 4; i++) {
      if (!grid[7][i].equals(""))
      {
        g.setColor(this.pairColor);
        g.fillRect(1, 23 + 23 * (i * 2 - 2 * scrollTop + 2), 240, 23);
        g.fillRect(1, 23 + 23 * (i * 2 + 1 - 2 * scrollTop + 2), 240, 23);
      }
    }
    // The selection box covers the header count, the code line, or the number or one of three
    // stake boxes at x 58, 118 and 178 on the number line. For cursorRow c the code line is at y =
    // 23 + 46(c - scrollTop).
    g.setColor(this.selectColor);
    if (focusColumn == 0) {
      g.fillRect(1, 0, 58, 23);
    }
    if (focusColumn == 1) {
      g.fillRect(1, 23 + 23 * (2 * cursorRow - 1 - (2 * (scrollTop - 1) + 1)), 57, 23);
    }
    if (focusColumn == 2) {
      g.fillRect(1, 23 + 23 * (2 * cursorRow - (2 * (scrollTop - 1) + 1)), 57, 23);
    }
    if (focusColumn == 3) {
      g.fillRect(58, 23 + 23 * (2 * cursorRow - (2 * (scrollTop - 1) + 1)), 60, 23);
    }
    if (focusColumn == 4) {
      g.fillRect(118, 23 + 23 * (2 * cursorRow - (2 * (scrollTop - 1) + 1)), 60, 23);
    }
    if (focusColumn == 5) {
      g.fillRect(178, 23 + 23 * (2 * cursorRow - (2 * (scrollTop - 1) + 1)), 60, 23);
    }
    g.setColor(this.lineColor);
    
    // Fixed outline: the header box and four row pairs, each a code box beside a wide box, over a
    // number box and three stake boxes.
    g.drawRect(1, 0, 57, 23);
    for (int i = 0; i < 4; i++)
    {
      g.drawRect(1, 23 + i * 46, 57, 23);
      g.drawRect(58, 23 + i * 46, 180, 23);
      
      g.drawRect(1, 46 + i * 46, 57, 23);
      g.drawRect(58, 46 + i * 46, 60, 23);
      g.drawRect(118, 46 + i * 46, 60, 23);
      g.drawRect(178, 46 + i * 46, 60, 23);
    }
    // Counts row 0 and the rows after it up to the first empty code, at most 50.
    int rowCount = 0;
    for (int j = 0; (j < 50) && ((j <= 0) || (!grid[0][j].equals(""))); j++) {
      rowCount++;
    }
    // The period column is rewritten on every repaint from dateOffset and periodCount. Changing
    // either changes all filled rows at once. For example, offset 1 and repeat 2 give
    // "date1,date2,".
    if (LoginTask.orderList.size() - this.dateOffset >= Integer.parseInt(periodCount))
    {
      this.dateText = "";
      // Filled rows are rewritten after each added date, so only the final pass matters.
      for (int j = this.dateOffset; j < this.dateOffset + Integer.parseInt(periodCount); j++)
      {
        this.dateText = (this.dateText + ((String)LoginTask.orderList.elementAt(j)).substring(0, 10) + ",");
        for (int m = 0; m < rowCount; m++) {
          grid[6][m] = this.dateText;
        }
      }
      g.setColor(this.countColor);
      // The count is drawn in countColor here and in alertColor when too few dates remain.
      g.drawString(periodCount, 25, 4, Graphics.TOP | Graphics.LEFT);
      g.setColor(this.textColor);
    }
    else
    {
      // Too few dates: every filled row gets the error text, which has no comma and so yields no
      // bets.
      this.dateText = "期数有误";
      for (int j = 0; j < rowCount; j++) {
        grid[6][j] = this.dateText;
      }
      g.setColor(this.alertColor);
      g.drawString(periodCount, 25, 4, Graphics.TOP | Graphics.LEFT);
      g.setColor(this.textColor);
    }
    // Draws each visible row. The footer and header text below are also redrawn inside this loop,
    // once per visible row.
    for (int j = scrollTop - 1; j < scrollTop + 4; j++)
    {
      // shortDates collects the first two characters of each period, finding the last one by the
      // same 12-character rule.
      String periods = grid[6][j];
      String shortDates = "";
      while (periods.indexOf(",") > -1)
      {
        String period = periods.substring(0, periods.indexOf(","));
        if (periods.length() > 12) {
          periods = periods.substring(periods.indexOf(",") + 1);
        } else {
          periods = "";
        }
        shortDates = shortDates + period.substring(0, 2) + ",";
      }
      // The code is drawn only when the row above is not a range start, so a range end row shows
      // no code of its own.
      if ((j <= 0) || ((grid[1][(j - 1)].indexOf('>') <= 0) && (grid[1][(j - 1)].indexOf('<') <= 0)))
      {
        g.drawString(grid[0][j], 3, 23 + 23 * (j * 2 - 2 * scrollTop + 2) + 4, Graphics.TOP | Graphics.LEFT);
        
        g.setColor(this.labelColor);
        if (shortDates == "") {
          g.setColor(this.alertColor);
        }
      }
      g.setColor(this.textColor);
      // A number listed in limitList2 is drawn in alertColor.
      String blocked = "";
      for (int m = 0; m < LoginTask.limitList2.size(); m++) {
        if (grid[1][j].equals(LoginTask.limitList2.elementAt(m)))
        {
          blocked = "Blocked";
          break;
        }
      }
      if (blocked == "Blocked") {
        g.setColor(this.alertColor);
      }
      g.drawString(grid[1][j], 3, 23 + 23 * (j * 2 + 1 - 2 * scrollTop + 2) + 4, Graphics.TOP | Graphics.LEFT);
      
      g.setColor(this.textColor);
      // Only the first three stakes are drawn. A stake with a point shows its whole part in
      // textColor and the fraction, point included, in alertColor right after it.
      String aText = grid[2][j];
      String bText = grid[3][j];
      String cText = grid[4][j];
      if (aText.indexOf('.') > 0)
      {
        String wholeText = wholePart(grid[2][j]);
        g.drawString(wholeText, 60, 23 + 23 * (j * 2 + 1 - 2 * scrollTop + 2) + 4, Graphics.TOP | Graphics.LEFT);
        
        g.setColor(this.alertColor);
        g.drawString(fractionPart(grid[2][j]), 61 + textWidth(wholeText), 
          23 + 23 * (j * 2 + 1 - 2 * scrollTop + 2) + 4, Graphics.TOP | Graphics.LEFT);
        
        g.setColor(this.textColor);
      }
      else
      {
        g.drawString(aText, 60, 23 + 23 * (j * 2 + 1 - 2 * scrollTop + 2) + 4, Graphics.TOP | Graphics.LEFT);
      }
      if (bText.indexOf('.') > 0)
      {
        String wholeText = wholePart(grid[3][j]);
        g.drawString(wholeText, 120, 23 + 23 * (j * 2 + 1 - 2 * scrollTop + 2) + 4, Graphics.TOP | Graphics.LEFT);
        
        g.setColor(this.alertColor);
        g.drawString(fractionPart(grid[3][j]), 120 + textWidth(wholeText), 
          23 + 23 * (j * 2 + 1 - 2 * scrollTop + 2) + 4, Graphics.TOP | Graphics.LEFT);
        
        g.setColor(this.textColor);
      }
      else
      {
        g.drawString(bText, 120, 23 + 23 * (j * 2 + 1 - 2 * scrollTop + 2) + 4, Graphics.TOP | Graphics.LEFT);
      }
      if (cText.indexOf('.') > 0)
      {
        String wholeText = wholePart(grid[4][j]);
        g.drawString(wholeText, 180, 23 + 23 * (j * 2 + 1 - 2 * scrollTop + 2) + 4, Graphics.TOP | Graphics.LEFT);
        
        g.setColor(this.alertColor);
        g.drawString(fractionPart(grid[4][j]), 180 + textWidth(wholeText), 
          23 + 23 * (j * 2 + 1 - 2 * scrollTop + 2) + 4, Graphics.TOP | Graphics.LEFT);
        
        g.setColor(this.textColor);
      }
      else
      {
        g.drawString(cText, 180, 23 + 23 * (j * 2 + 1 - 2 * scrollTop + 2) + 4, Graphics.TOP | Graphics.LEFT);
      }
      // Clears the footer area and draws the total box.
      g.setColor(this.bgColor);
      g.fillRect(1, 209, 240, 46);
      g.setColor(this.lineColor);
      g.drawRect(81, 207, 157, 23);
      g.setColor(this.textColor);
      
      g.setColor(this.textColor);
      // Shows the one-based cursor row.
      g.drawString(new StringBuilder().append("R :").append(Integer.toString(cursorRow)).toString(), 63, 4, Graphics.TOP | Graphics.LEFT);
      // Scans every row, and the last number found in limitList wins. It takes the header slot
      // ahead of the pair link and the dates.
      String blockedText = "";
      this.rowIndex = 0;
      while (this.rowIndex < 52)
      {
        for (int z = 0; z < LoginTask.limitList.size(); z++) {
          if (grid[1][this.rowIndex].equals(LoginTask.limitList.elementAt(z))) {
            blockedText = new StringBuilder().append("BLK: ").append(grid[1][this.rowIndex]).toString();
          }
        }
        this.rowIndex++;
      }
      if (blockedText != "")
      {
        g.setColor(this.alertColor);
        g.drawString(blockedText, 130, 4, Graphics.TOP | Graphics.LEFT);
        g.setColor(this.textColor);
      }
      else if (!grid[7][(cursorRow - 1)].equals(""))
      {
        g.drawString(new StringBuilder().append("Pair: ").append(grid[7][(cursorRow - 1)]).toString(), 130, 4, Graphics.TOP | Graphics.LEFT);
      }
      else
      {
        // Otherwise the first two characters of each period of row 0. If none were found, the raw
        // text, such as the error text, is shown in alertColor.
        String headerPeriods = grid[6][0];
        String headerDates = "";
        while (headerPeriods.indexOf(",") > -1)
        {
          String headerPeriod = headerPeriods.substring(0, headerPeriods.indexOf(","));
          if (headerPeriods.length() > 12) {
            headerPeriods = headerPeriods.substring(headerPeriods.indexOf(",") + 1);
          } else {
            headerPeriods = "";
          }
          headerDates = headerDates + headerPeriod.substring(0, 2) + ",";
        }
        if (headerDates == "")
        {
          headerDates = headerPeriods;
          g.setColor(this.alertColor);
        }
        g.drawString(new StringBuilder().append("D:").append(headerDates).toString(), 110, 4, Graphics.TOP | Graphics.LEFT);
      }
      // Total: the fraction after the point is drawn in alertColor, placed after the measured
      // width of "$ :" and the whole part.
      if (this.totalText.indexOf('.') > 0)
      {
        String wholeText = wholePart(this.totalText);
        g.drawString(new StringBuilder().append("$ :").append(wholeText).toString(), 86, 207, Graphics.TOP | Graphics.LEFT);
        g.setColor(this.alertColor);
        g.drawString(fractionPart(this.totalText), 86 + textWidth(new StringBuilder().append("$ :").append(wholeText).toString()), 207, Graphics.TOP | Graphics.LEFT);
        
        g.setColor(this.textColor);
      }
      else
      {
        g.drawString(new StringBuilder().append("$ :").append(this.totalText).toString(), 86, 207, Graphics.TOP | Graphics.LEFT);
      }
    }
    // Added on each paint; addCommand has no effect for a command already present.
    addCommand(goCommand);
    addCommand(receiptCommand);
    addCommand(resetCommand);
    addCommand(backCommand);
    addCommand(startDayCommand);
    addCommand(deleteCommand);
    setCommandListener(this);
  }
  
  /**
   * Text before the first '.', or the whole text if there is none: "12.5" gives "12".
   */
  private static String wholePart(String amount)
  {
    if (amount.indexOf('.') > 0)
    {
      return amount.substring(0, amount.indexOf('.'));
    }
    return amount;
  }
  
  /**
   * Text from the '.' on, point included: "12.5" gives ".5". Without a point it returns the whole
   * text.
   */
  private static String fractionPart(String amount)
  {
    if (amount.indexOf('.') > 0)
    {
      return amount.substring(amount.indexOf('.'));
    }
    return amount;
  }
  
  /**
   * Sums the per-character widths of the form's font.
   */
  private int textWidth(String txt)
  {
    int width = 0;
    for (int i = 0; i < txt.length(); i++)
    {
      char c = txt.charAt(i);
      width += this.font.charWidth(c);
    }
    return width;
  }
  
  /**
   * Editing state machine. focusColumn 0 is the repeat-count header, 1 is the code cell, 2 is the
   * bet number, and 3 to 5 are the stakes. A cell is always grid[focusColumn-1][cursorRow-1], and
   * cursorRow is 1-based. The negative codes handle navigation, -8 clears, KEY_POUND ('#') acts like -4,
   * KEY_STAR is '*', and KEY_NUM0 to KEY_NUM9 are the digits 0 to 9.
   */
  protected final void keyPressed(int keyCode)
  {
    System.out.println("BuyScreen KeyStroke : " + keyCode + " " + focusColumn);
    switch (keyCode)
    {
    // Delete: on the header the count returns to "1"; elsewhere the last character of the current
    // cell is dropped.
    case -8: 
      if (focusColumn == 0)
      {
        periodCount = "1";
        break;
      }
      if (grid[(focusColumn - 1)][(cursorRow - 1)].length() != 0)
      {
        grid[(focusColumn - 1)][(cursorRow - 1)] = grid[(focusColumn - 1)][(cursorRow - 1)].substring(0, grid[(focusColumn - 1)][(cursorRow - 1)].length() - 1);
        // digitCount shrinks with the cell but stays at least 0.
        this.digitCount = Math.max(0, this.digitCount - 1);
      }
      break;
    // Right/next. From the code cell it always moves to the number cell.
    case -4: 
      if (focusColumn == 1)
      {
        focusColumn = 2;
        break;
      }
      // A number with no range marker: update the pair links, check the row, then advance through
      // nextState.
      if ((grid[1][(cursorRow - 1)].indexOf('>') <= -1) && (grid[1][(cursorRow - 1)].indexOf('<') <= -1))
      {
        // The row above is a range start, so this row is its end and records the start number as
        // its link.
        if ((cursorRow > 1) && ((grid[1][(cursorRow - 2)].indexOf('>') > -1) || (grid[1][(cursorRow - 2)].indexOf('<') > -1)))
        {
          grid[7][(cursorRow - 1)] = grid[1][(cursorRow - 2)];
        }
        else
        {
          if ((grid[1][(cursorRow - 1)].indexOf('>') < 0) && (grid[1][(cursorRow - 1)].indexOf('<') < 0) && (!grid[7][(cursorRow - 1)].equals(""))) {
            grid[7][cursorRow].equals("");
          }
          // Otherwise this row's link and the next row's link are cleared.
          grid[7][(cursorRow - 1)] = "";
          grid[7][cursorRow] = "";
        }
        if (validateRow())
        {
          boolean proceed = true;
          // On row 50 the move stops once the last stake for the number's shape is reached: column
          // 5, or column 4 for 2- or 3-digit plain numbers or 4-character '*' or 'B' numbers.
          // Beyond row 50 nothing moves.
          if (cursorRow == 50)
          {
            if ((focusColumn == 5) || ((grid[1][(cursorRow - 1)].indexOf('*') == -1) && (grid[1][(cursorRow - 1)].indexOf('B') == -1)
              ? (focusColumn == 4) && ((grid[1][(cursorRow - 1)].length() == 2) || (grid[1][(cursorRow - 1)].length() == 3))
              : (focusColumn == 4) && (grid[1][(cursorRow - 1)].length() == 4))) {
              break;
            }
          }
          else if (cursorRow > 50) {
            proceed = false;
          }
          // A blocked number keeps the cursor in the number cell unless limitList starts with
          // "No_Blocked".
          for (int m = 0; m < LoginTask.limitList.size(); m++) {
            if ((grid[1][(cursorRow - 1)].equals(LoginTask.limitList.elementAt(m))) && (focusColumn == 2) && (!LoginTask.limitList.elementAt(0).equals("No_Blocked"))) {
              proceed = false;
            }
          }
          if (proceed)
          {
            this.nextColumn = nextState(grid[0][(cursorRow - 1)], grid[1][(cursorRow - 1)], focusColumn);
            // -1: the row is done. validateEntry normalizes the stakes first, and if it refuses,
            // the cursor stays on the cell.
            if (this.nextColumn == -1)
            {
              if (validateEntry())
              {
                fillRowDefaults();
                // cursorRow is capped at 52, the array size. scrollTop follows so that at most
                // four rows stay visible above the cursor.
                cursorRow = Math.min(52, cursorRow + 1);
                // The new row starts with replace mode off and an empty digit count.
                this.replaceMode = -1;
                this.digitCount = 0;
                focusColumn = this.firstColumn;
                if (scrollTop + 3 < cursorRow) {
                  scrollTop += 1;
                }
                // The total now includes the row just finished.
                recalculateTotal();
                repaint();
                return;
              }
              break;
            }
            // Mid-row: move on to the next stake cell.
            focusColumn = this.nextColumn;
            this.digitCount = 0;
          }
        }
        break;
      }
      // The number is a range start. validateEntry accepts it only when the marker is not last,
      // and then clears its stakes. Below row 50 the start row links to itself and the cursor
      // moves to the end row.
      if ((validateEntry()) && (cursorRow < 50))
      {
        grid[7][(cursorRow - 1)] = grid[1][(cursorRow - 1)];
        cursorRow = Math.min(52, cursorRow + 1);
        this.replaceMode = -1;
        if (scrollTop + 3 < cursorRow) {
          scrollTop += 1;
        }
        // The end row inherits code and periods from the start and links back to the start number.
        grid[0][(cursorRow - 1)] = grid[0][(cursorRow - 2)];
        grid[6][(cursorRow - 1)] = grid[6][(cursorRow - 2)];
        grid[7][(cursorRow - 1)] = grid[1][(cursorRow - 2)];
      }
      break;
    // Left. From the code cell it goes to the header.
    case -3: 
      if (focusColumn == 1)
      {
        focusColumn = 0;
        break;
      }
      // Only after the range end check passes. validateEntry also fills the row's empty allowed
      // stakes with "0".
      if (validateRow())
      {
        if (validateEntry())
        {
          focusColumn = prevColumn(grid[1][(cursorRow - 1)], focusColumn);
          // On a range end row, leaving the number for the code cell goes instead to the start
          // row's number, since end rows show no code.
          if ((focusColumn == 1) && (cursorRow > 1) && ((grid[1][(cursorRow - 2)].indexOf('<') > 0) || (grid[1][(cursorRow - 2)].indexOf('>') > 0)))
          {
            cursorRow = Math.min(52, cursorRow - 1);
            focusColumn = 2;
          }
          this.digitCount = 0;
          break;
        }
        // The number was refused: it is cleared and the cursor goes to the code cell, except on
        // row 1.
        if ((focusColumn == 2) && (cursorRow != 1))
        {
          System.out.println("itik itik");
          grid[1][(cursorRow - 1)] = "";
          focusColumn = 1;
        }
      }
      break;
    case -2: 
    {
      // Down from the header reaches the code cell only when enough dates remain for periodCount.
      if (focusColumn == 0)
      {
        if ((periodCount != "") && (LoginTask.orderList.size() - this.dateOffset >= Integer.parseInt(periodCount))) {
          focusColumn = 1;
        }
        break;
      }
      if ((cursorRow > 1) && (grid[1][(cursorRow - 1)].equals("*")))
      {
        // Reversal needs a plain number above; e.g. "1234" above turns "*" into "4321". The
        // down-move checks below still run afterwards.
        if ((grid[1][(cursorRow - 2)].indexOf('*') == -1) && (grid[1][(cursorRow - 2)].indexOf('B') == -1) && (grid[1][(cursorRow - 2)].indexOf('<') == -1) && (grid[1][(cursorRow - 2)].indexOf('>') == -1))
        {
          // '*' alone repeats the previous bet number reversed
          grid[1][(cursorRow - 1)] = "";
          for (int r = grid[1][(cursorRow - 2)].length() - 1; r > -1; r--)
          {
            char ch = grid[1][(cursorRow - 2)].charAt(r);
            grid[1][(cursorRow - 1)] += ch;
          }
        }
      }
      else
      {
        // In the code cell or on a range number, down acts as the next key.
        if ((focusColumn == 1) || (grid[1][(cursorRow - 1)].indexOf('<') > 0) || (grid[1][(cursorRow - 1)].indexOf('>') > 0))
        {
          keyPressed(-4);
          break;
        }
        // When neither this row nor its neighbours hold a range number, the pair links of this row
        // and the next are cleared; row 1 checks only itself and the row below.
        if ((cursorRow > 1) && (cursorRow < 50) && (grid[1][cursorRow].indexOf('<') < 0) && (grid[1][cursorRow].indexOf('>') < 0) && (grid[1][(cursorRow - 2)].indexOf('<') < 0) && (grid[1][(cursorRow - 2)].indexOf('>') < 0) && (grid[1][(cursorRow - 1)].indexOf('<') < 0) && (grid[1][(cursorRow - 1)].indexOf('>') < 0))
        {
          grid[7][(cursorRow - 1)] = "";
          grid[7][cursorRow] = "";
        }
        else if ((cursorRow == 1) && (grid[1][(cursorRow - 1)].indexOf('<') < 0) && (grid[1][(cursorRow - 1)].indexOf('>') < 0) && (grid[1][cursorRow].indexOf('<') < 0) && (grid[1][cursorRow].indexOf('>') < 0))
        {
          grid[7][(cursorRow - 1)] = "";
          grid[7][cursorRow] = "";
        }
      }
      boolean proceed = true;
      // From row 50 on there is no next row, so the row is only checked and filled.
      if (cursorRow > 49)
      {
        if (validateEntry()) {
          fillRowDefaults();
        }
        proceed = false;
      }
      else if ((grid[0][(cursorRow - 1)].indexOf('*') > -1) && (grid[1][(cursorRow - 1)].length() < 4))
      {
        proceed = false;
      }
      else
      {
        for (int m = 0; m < LoginTask.limitList.size(); m++) {
          if ((grid[1][(cursorRow - 1)].equals(LoginTask.limitList.elementAt(m))) && (focusColumn == 2) && (!LoginTask.limitList.elementAt(0).equals("No_Blocked"))) {
            proceed = false;
          }
        }
      }
      if ((validateRow()) && (proceed))
      {
        // Code cell with a number here and none below: it is treated as the number cell, so the
        // row is finished further down.
        if ((focusColumn == 1) && (grid[1][cursorRow].equals("")) && (!grid[1][(cursorRow - 1)].equals(""))) {
          focusColumn = 2;
        }
        if ((!grid[0][(cursorRow - 1)].equals("")) && (!grid[1][(cursorRow - 1)].equals("")))
        {
          // Code cell with a code: copy code and periods into an empty next row and move down,
          // staying in the code column.
          if ((focusColumn == 1) && (!grid[(focusColumn - 1)][(cursorRow - 1)].equals("")))
          {
            if ((grid[0][cursorRow].equals("")) && (cursorRow < 52))
            {
              grid[0][cursorRow] = grid[0][(cursorRow - 1)];
              grid[6][cursorRow] = grid[6][(cursorRow - 1)];
            }
            cursorRow = Math.min(52, cursorRow + 1);
            this.replaceMode = -1;
            repaint();
            this.digitCount = 0;
            focusColumn = 1;
          }
          else if ((focusColumn > 1) && (validateEntry()))
          {
            fillRowDefaults();
            cursorRow = Math.min(52, cursorRow + 1);
            this.replaceMode = -1;
            this.digitCount = 0;
            focusColumn = this.firstColumn;
            if (scrollTop + 3 < cursorRow) {
              scrollTop += 1;
            }
            recalculateTotal();
            repaint();
            return;
          }
          // Keeps the cursor within four rows of scrollTop.
          if (scrollTop + 3 < cursorRow) {
            scrollTop += 1;
          }
        }
      }
      break;
    }
    // Up. Nothing happens on the header.
    case -1: 
      if (focusColumn != 0)
      {
        // The row 1 code cell goes up to the header.
        if ((focusColumn == 1) && (cursorRow == 1))
        {
          focusColumn = 0;
          break;
        }
        if ((cursorRow > 1) && (cursorRow < 50) && (grid[1][cursorRow].indexOf('<') < 0) && (grid[1][cursorRow].indexOf('>') < 0) && (grid[1][(cursorRow - 2)].indexOf('<') < 0) && (grid[1][(cursorRow - 2)].indexOf('>') < 0) && (grid[1][(cursorRow - 1)].indexOf('<') < 0) && (grid[1][(cursorRow - 1)].indexOf('>') < 0))
        {
          grid[7][(cursorRow - 1)] = "";
          grid[7][cursorRow] = "";
        }
        else if ((cursorRow == 1) && (grid[1][(cursorRow - 1)].indexOf('<') < 0) && (grid[1][(cursorRow - 1)].indexOf('>') < 0) && (grid[1][cursorRow].indexOf('<') < 0) && (grid[1][cursorRow].indexOf('>') < 0))
        {
          grid[7][(cursorRow - 1)] = "";
          grid[7][cursorRow] = "";
        }
        // Number cell with no number: go back to the code cell, clear the stakes and recompute,
        // since the row no longer counts.
        if ((focusColumn == 2) && (grid[1][(cursorRow - 1)].equals("")))
        {
          focusColumn = 1;
          grid[2][(cursorRow - 1)] = "";
          grid[3][(cursorRow - 1)] = "";
          grid[4][(cursorRow - 1)] = "";
          grid[5][(cursorRow - 1)] = "";
          this.digitCount = 0;
          recalculateTotal();
          repaint();
          return;
        }
        // Moving up needs a code, a valid range end and an acceptable number; otherwise the cursor
        // stays.
        if (((cursorRow == 1) && (focusColumn == 1)) || (grid[0][(cursorRow - 1)].length() < 1) || (!validateRow())
          || ((grid[1][(cursorRow - 1)].length() != 0) && (!validateEntry()))) {
          break;
        }
        // The row above is a range start: go to its number cell. replaceMode 2 makes the next
        // digit start a new number there.
        if ((cursorRow > 1) && ((grid[1][(cursorRow - 2)].indexOf('<') > 0) || (grid[1][(cursorRow - 2)].indexOf('>') > 0)))
        {
          cursorRow = Math.max(1, cursorRow - 1);
          this.replaceMode = 2;
          focusColumn = 2;
          this.digitCount = 0;
        }
        else if ((focusColumn == 1) && (grid[1][(cursorRow - 1)].equals("")))
        {
          grid[0][(cursorRow - 1)] = "";
          grid[6][(cursorRow - 1)] = "";
          
          cursorRow = Math.max(1, cursorRow - 1);
          this.replaceMode = 2;
          focusColumn = 2;
          this.digitCount = 0;
        }
        else if (((grid[1][(cursorRow - 1)].equals("")) && (grid[0][(cursorRow - 1)].equals(""))) || ((!grid[1][(cursorRow - 1)].equals("")) && (!grid[0][(cursorRow - 1)].equals(""))))
        {
          if (focusColumn == 1)
          {
            cursorRow = Math.max(1, cursorRow - 1);
            this.replaceMode = 2;
            focusColumn = 2;
          }
          else
          {
            cursorRow = Math.max(1, cursorRow);
            this.replaceMode = 2;
            focusColumn = 1;
          }
          this.digitCount = 0;
        }
        // Scrolls when the cursor moves above the first visible row.
        if (scrollTop > cursorRow) {
          scrollTop -= 1;
        }
        repaint();
        return;
      }
      break;
    case KEY_POUND: 
      keyPressed(-4);
      break;
    // Other keys depend on the cell: header count, code letters, number digits and markers, or
    // stake digits.
    default: 
      switch (focusColumn)
      {
      case 0: 
      {
        // Digit n sets periodCount to n only when at least n dates remain after dateOffset; 9 and
        // 0 do nothing here.
        int datesLeft = LoginTask.orderList.size() - this.dateOffset;
        switch (keyCode)
        {
        case KEY_NUM1: 
          if (datesLeft >= 1) {
            periodCount = "1";
          }
          break;
        case KEY_NUM2: 
          if (datesLeft >= 2) {
            periodCount = "2";
          }
          break;
        case KEY_NUM3: 
          if (datesLeft >= 3) {
            periodCount = "3";
          }
          break;
        case KEY_NUM4: 
          if (datesLeft >= 4) {
            periodCount = "4";
          }
          break;
        case KEY_NUM5: 
          if (datesLeft >= 5) {
            periodCount = "5";
          }
          break;
        case KEY_NUM6: 
          if (datesLeft >= 6) {
            periodCount = "6";
          }
          break;
        case KEY_NUM7: 
          if (datesLeft >= 7) {
            periodCount = "7";
          }
          break;
        case KEY_NUM8: 
          if (datesLeft >= 8) {
            periodCount = "8";
          }
          break;
        default: 
          break;
        }
        repaint();
        
        break;
      }
      case 1: 
        switch (keyCode)
        {
        case -4: 
          if (grid[0][(cursorRow - 1)].length() > 0) {
            focusColumn = 2;
          }
          this.digitCount = 0;
          break;
        case -2: 
          cursorRow = Math.min(52, cursorRow + 1);
          focusColumn = 1;
          this.digitCount = 0;
          if (scrollTop > cursorRow) {
            scrollTop -= 1;
          }
          break;
        case -1: 
          cursorRow = Math.max(1, cursorRow - 1);
          focusColumn = 1;
          this.digitCount = 0;
          if (scrollTop > cursorRow) {
            scrollTop -= 1;
          }
          break;
        // Keys 0 and 5 to 9 replace the code with a preset. Keys 1 to 4 append M, P, T or S, each
        // once, while the code is shorter than 5 characters and not "**"; e.g. 1 then 3 gives
        // "MT".
        case KEY_NUM0: 
          grid[(focusColumn - 1)][(cursorRow - 1)] = this.presetKey0;break;
        case KEY_NUM1: 
          if ((grid[(focusColumn - 1)][(cursorRow - 1)].indexOf('M') < 0) && (grid[(focusColumn - 1)][(cursorRow - 1)].length() < 5) && (!grid[0][(cursorRow - 1)].equals("**"))) {
            grid[(focusColumn - 1)][(cursorRow - 1)] = (grid[(focusColumn - 1)][(cursorRow - 1)] + "M");
          }
          break;
        case KEY_NUM2: 
          if ((grid[(focusColumn - 1)][(cursorRow - 1)].indexOf('P') < 0) && (grid[(focusColumn - 1)][(cursorRow - 1)].length() < 5) && (!grid[0][(cursorRow - 1)].equals("**"))) {
            grid[(focusColumn - 1)][(cursorRow - 1)] = (grid[(focusColumn - 1)][(cursorRow - 1)] + "P");
          }
          break;
        case KEY_NUM3: 
          if ((grid[(focusColumn - 1)][(cursorRow - 1)].indexOf('T') < 0) && (grid[(focusColumn - 1)][(cursorRow - 1)].length() < 5) && (!grid[0][(cursorRow - 1)].equals("**"))) {
            grid[(focusColumn - 1)][(cursorRow - 1)] = (grid[(focusColumn - 1)][(cursorRow - 1)] + "T");
          }
          break;
        case KEY_NUM4: 
          if ((grid[(focusColumn - 1)][(cursorRow - 1)].indexOf('S') < 0) && (grid[(focusColumn - 1)][(cursorRow - 1)].length() < 5) && (!grid[0][(cursorRow - 1)].equals("**"))) {
            grid[(focusColumn - 1)][(cursorRow - 1)] = (grid[(focusColumn - 1)][(cursorRow - 1)] + "S");
          }
          break;
        case KEY_NUM5: 
          grid[(focusColumn - 1)][(cursorRow - 1)] = this.presetKey5;break;
        case KEY_NUM6: 
          grid[(focusColumn - 1)][(cursorRow - 1)] = this.presetKey6;break;
        case KEY_NUM7: 
          grid[(focusColumn - 1)][(cursorRow - 1)] = this.presetKey7;break;
        case KEY_NUM8: 
          grid[(focusColumn - 1)][(cursorRow - 1)] = this.presetKey8;break;
        case KEY_NUM9: 
          grid[(focusColumn - 1)][(cursorRow - 1)] = this.presetKey9;break;
        default: 
          break;
        }
        break;
      case 2: 
        switch (keyCode)
        {
        // '*' builds the number's marker; it does nothing on a range end row.
        case KEY_STAR: 
          if ((cursorRow > 1) && ((grid[1][(cursorRow - 2)].indexOf('>') > 0) || (grid[1][(cursorRow - 2)].indexOf('<') > 0))) {
            break;
          }
          // With a '*' in the code only range markers are made: one digit or two digits get '<',
          // "12<" becomes "12>", and "123" becomes "123>".
          if (grid[0][(cursorRow - 1)].indexOf('*') != -1)
          {
            if ((grid[1][(cursorRow - 1)].length() == 1) && (grid[1][(cursorRow - 1)].charAt(0) >= '0') && (grid[1][(cursorRow - 1)].charAt(0) <= '9'))
            {
              grid[1][(cursorRow - 1)] += "<";
              break;
            }
            if (grid[1][(cursorRow - 1)].length() == 2)
            {
              this.betPrefix = grid[1][(cursorRow - 1)].substring(0);
              if ((this.betPrefix.indexOf('<') < 0) && (this.betPrefix.indexOf('>') < 0)) {
                grid[1][(cursorRow - 1)] += "<";
              }
              break;
            }
            if (grid[1][(cursorRow - 1)].length() == 3)
            {
              this.betPrefix = grid[1][(cursorRow - 1)].substring(0, 2);
              this.betPrefix3 = grid[1][(cursorRow - 1)].substring(0, 3);
              if ((this.betPrefix.indexOf('<') < 0) && (this.betPrefix.indexOf('>') < 0) && (grid[1][(cursorRow - 1)].indexOf('<') == 2)) {
                grid[1][(cursorRow - 1)] = grid[1][(cursorRow - 1)].replace('<', '>');
              } else if ((this.betPrefix3.indexOf('<') < 0) && (this.betPrefix3.indexOf('>') < 0)) {
                grid[1][(cursorRow - 1)] += ">";
              }
            }
            break;
          }
          // An empty number becomes "*".
          if (grid[1][(cursorRow - 1)].length() == 0)
          {
            grid[1][(cursorRow - 1)] += "*";
            break;
          }
          if (grid[1][(cursorRow - 1)].indexOf('*') == 0)
          {
            // replace changes every '*' to 'B': "*12" becomes "B12". A number starting with 'B' is
            // left as it is.
            grid[1][(cursorRow - 1)] = grid[1][(cursorRow - 1)].replace('*', 'B');
            break;
          }
          if (grid[1][(cursorRow - 1)].indexOf('B') == 0)
          {
            grid[1][(cursorRow - 1)] = grid[1][(cursorRow - 1)].replace('B', 'B');
            break;
          }
          // One digit gets '*': "1" becomes "1*".
          if ((grid[1][(cursorRow - 1)].length() == 1) && (grid[1][(cursorRow - 1)].charAt(0) >= '0') && (grid[1][(cursorRow - 1)].charAt(0) <= '9'))
          {
            grid[1][(cursorRow - 1)] += "*";
            break;
          }
          // Two characters: "1*" becomes "1<" and then "1>", and two digits "12" become "12<".
          if ((grid[1][(cursorRow - 1)].length() == 2) && (grid[1][(cursorRow - 1)].charAt(0) >= '0') && (grid[1][(cursorRow - 1)].charAt(0) <= '9'))
          {
            if (grid[1][(cursorRow - 1)].charAt(1) == '*')
            {
              grid[1][(cursorRow - 1)] = grid[1][(cursorRow - 1)].replace('*', '<');
              break;
            }
            if (grid[1][(cursorRow - 1)].charAt(1) == '<')
            {
              grid[1][(cursorRow - 1)] = grid[1][(cursorRow - 1)].replace('<', '>');
              break;
            }
            if ((grid[1][(cursorRow - 1)].charAt(1) >= '0') && (grid[1][(cursorRow - 1)].charAt(1) <= '9')) {
              grid[1][(cursorRow - 1)] += "<";
            }
            break;
          }
          // "12<" becomes "12>" when its first two characters are digits.
          if ((grid[1][(cursorRow - 1)].length() == 3) && (grid[1][(cursorRow - 1)].indexOf('<') > 0))
          {
            this.betPrefix = grid[1][(cursorRow - 1)].substring(0, 2);
            if ((this.betPrefix.indexOf('*') < 0) && (this.betPrefix.indexOf('<') < 0) && (this.betPrefix.indexOf('>') < 0) && (this.betPrefix.indexOf('B') < 0) && (this.betPrefix.indexOf('I') < 0)) {
              grid[1][(cursorRow - 1)] = grid[1][(cursorRow - 1)].replace('<', '>');
            }
            break;
          }
          // Three plain digits: "123" becomes "123*", and the next branch turns "123*" into
          // "123>".
          if (grid[1][(cursorRow - 1)].length() == 3)
          {
            this.betPrefix = grid[1][(cursorRow - 1)].substring(0, 3);
            if ((this.betPrefix.indexOf('*') < 0) && (this.betPrefix.indexOf('<') < 0) && (this.betPrefix.indexOf('>') < 0) && (this.betPrefix.indexOf('B') < 0) && (this.betPrefix.indexOf('I') < 0)) {
              grid[1][(cursorRow - 1)] += "*";
            }
            break;
          }
          if ((grid[1][(cursorRow - 1)].length() == 4) && (grid[1][(cursorRow - 1)].indexOf('*') > 0))
          {
            this.betPrefix = grid[1][(cursorRow - 1)].substring(0, 3);
            if ((this.betPrefix.indexOf('*') < 0) && (this.betPrefix.indexOf('<') < 0) && (this.betPrefix.indexOf('>') < 0) && (this.betPrefix.indexOf('B') < 0) && (this.betPrefix.indexOf('I') < 0)) {
              grid[1][(cursorRow - 1)] = grid[1][(cursorRow - 1)].replace('*', '>');
            }
          }
          break;
        default: 
          // Digits are accepted while the number has fewer than 4 characters, or fewer than 5 when
          // it contains a marker, excluding "d>dd". After returning to a row, replaceMode makes
          // the first digit replace the old number.
          if (((focusColumn == 2) && (this.replaceMode != -1)) || (grid[(focusColumn - 1)][(cursorRow - 1)].length() < 4) || ((grid[(focusColumn - 1)][(cursorRow - 1)].length() < 5)
            && ((grid[1][(cursorRow - 1)].length() != 4) || (grid[1][(cursorRow - 1)].indexOf('>') != 1))
            && ((grid[(focusColumn - 1)][(cursorRow - 1)].indexOf('*') > -1)
            || (grid[(focusColumn - 1)][(cursorRow - 1)].indexOf('B') > -1)
            || (grid[(focusColumn - 1)][(cursorRow - 1)].indexOf('I') > -1)
            || (grid[(focusColumn - 1)][(cursorRow - 1)].indexOf('<') > -1)
            || (grid[(focusColumn - 1)][(cursorRow - 1)].indexOf('>') > -1))))
          {
            // The digit is appended and digitCount is capped at 5.
            switch (keyCode)
            {
            case KEY_NUM0: 
              // Replace mode: the first digit clears the old number and ends the mode, so later
              // digits append.
              if ((focusColumn == 2) && (this.replaceMode != -1))
              {
                grid[(focusColumn - 1)][(cursorRow - 1)] = "";
                this.replaceMode = -1;
              }
              grid[(focusColumn - 1)][(cursorRow - 1)] = (grid[(focusColumn - 1)][(cursorRow - 1)] + "0");
              this.digitCount = Math.min(5, this.digitCount + 1);
              break;
            case KEY_NUM1: 
              if ((focusColumn == 2) && (this.replaceMode != -1))
              {
                grid[(focusColumn - 1)][(cursorRow - 1)] = "";
                this.replaceMode = -1;
              }
              grid[(focusColumn - 1)][(cursorRow - 1)] = (grid[(focusColumn - 1)][(cursorRow - 1)] + "1");
              this.digitCount = Math.min(5, this.digitCount + 1);
              break;
            case KEY_NUM2: 
              if ((focusColumn == 2) && (this.replaceMode != -1))
              {
                grid[(focusColumn - 1)][(cursorRow - 1)] = "";
                this.replaceMode = -1;
              }
              grid[(focusColumn - 1)][(cursorRow - 1)] = (grid[(focusColumn - 1)][(cursorRow - 1)] + "2");
              this.digitCount = Math.min(5, this.digitCount + 1);
              break;
            case KEY_NUM3: 
              if ((focusColumn == 2) && (this.replaceMode != -1))
              {
                grid[(focusColumn - 1)][(cursorRow - 1)] = "";
                this.replaceMode = -1;
              }
              grid[(focusColumn - 1)][(cursorRow - 1)] = (grid[(focusColumn - 1)][(cursorRow - 1)] + "3");
              this.digitCount = Math.min(5, this.digitCount + 1);
              break;
            case KEY_NUM4: 
              if ((focusColumn == 2) && (this.replaceMode != -1))
              {
                grid[(focusColumn - 1)][(cursorRow - 1)] = "";
                this.replaceMode = -1;
              }
              grid[(focusColumn - 1)][(cursorRow - 1)] = (grid[(focusColumn - 1)][(cursorRow - 1)] + "4");
              this.digitCount = Math.min(5, this.digitCount + 1);
              break;
            case KEY_NUM5: 
              if ((focusColumn == 2) && (this.replaceMode != -1))
              {
                grid[(focusColumn - 1)][(cursorRow - 1)] = "";
                this.replaceMode = -1;
              }
              grid[(focusColumn - 1)][(cursorRow - 1)] = (grid[(focusColumn - 1)][(cursorRow - 1)] + "5");
              this.digitCount = Math.min(5, this.digitCount + 1);
              break;
            case KEY_NUM6: 
              if ((focusColumn == 2) && (this.replaceMode != -1))
              {
                grid[(focusColumn - 1)][(cursorRow - 1)] = "";
                this.replaceMode = -1;
              }
              grid[(focusColumn - 1)][(cursorRow - 1)] = (grid[(focusColumn - 1)][(cursorRow - 1)] + "6");
              this.digitCount = Math.min(5, this.digitCount + 1);
              break;
            case KEY_NUM7: 
              if ((focusColumn == 2) && (this.replaceMode != -1))
              {
                grid[(focusColumn - 1)][(cursorRow - 1)] = "";
                this.replaceMode = -1;
              }
              grid[(focusColumn - 1)][(cursorRow - 1)] = (grid[(focusColumn - 1)][(cursorRow - 1)] + "7");
              this.digitCount = Math.min(5, this.digitCount + 1);
              break;
            case KEY_NUM8: 
              if ((focusColumn == 2) && (this.replaceMode != -1))
              {
                grid[(focusColumn - 1)][(cursorRow - 1)] = "";
                this.replaceMode = -1;
              }
              grid[(focusColumn - 1)][(cursorRow - 1)] = (grid[(focusColumn - 1)][(cursorRow - 1)] + "8");
              this.digitCount = Math.min(5, this.digitCount + 1);
              break;
            case KEY_NUM9: 
              if ((focusColumn == 2) && (this.replaceMode != -1))
              {
                grid[(focusColumn - 1)][(cursorRow - 1)] = "";
                this.replaceMode = -1;
              }
              grid[(focusColumn - 1)][(cursorRow - 1)] = (grid[(focusColumn - 1)][(cursorRow - 1)] + "9");
              this.digitCount = Math.min(5, this.digitCount + 1);
              break;
            default: 
              break;
            }
          }
          break;
        }
        break;
      // Stake cells, columns 3 to 5.
      default: 
        if (keyCode == KEY_STAR)
        {
          if ((focusColumn == 3) && (grid[(focusColumn - 1)][(cursorRow - 1)].indexOf('.') == 1))
          {
            // "n." followed by '*' fills the stakes from preset n of the pay table
            int preset = grid[(focusColumn - 1)][(cursorRow - 1)].charAt(0) - '0';
            // Key 0 selects row 10. For example, "3." then '*' fills the four stakes from
            // packTable row 3 when the number is shorter than 5 characters.
            if (preset == 0) {
              preset = 10;
            }
            // Fills this stake and the next; the last two only for numbers under 5 characters or
            // 5-character 'B' numbers. -2 then tries to finish the row.
            grid[(focusColumn - 1)][(cursorRow - 1)] = packTable[preset][1];
            grid[focusColumn][(cursorRow - 1)] = packTable[preset][2];
            if ((grid[1][(cursorRow - 1)].length() < 5)
              || ((grid[1][(cursorRow - 1)].length() == 5) && (grid[1][(cursorRow - 1)].indexOf("B") == 0)))
            {
              grid[(focusColumn + 1)][(cursorRow - 1)] = packTable[preset][3];
              grid[(focusColumn + 2)][(cursorRow - 1)] = packTable[preset][4];
            }
            keyPressed(-2);
          }
          else if ((this.digitCount != 0) && (grid[(focusColumn - 1)][(cursorRow - 1)].length() < 3)
            && (grid[(focusColumn - 1)][(cursorRow - 1)].indexOf('.') == -1))
          {
            grid[(focusColumn - 1)][(cursorRow - 1)] += ".";
            this.digitCount = Math.min(4, this.digitCount + 1);
          }
        }
        else if ((grid[(focusColumn - 1)][(cursorRow - 1)].length() < 2)
          || ((grid[(focusColumn - 1)][(cursorRow - 1)].length() < 4) && (grid[(focusColumn - 1)][(cursorRow - 1)].indexOf('.') > -1)))
        {
          if (grid[(focusColumn - 1)][(cursorRow - 1)].equals("0")) {
            grid[(focusColumn - 1)][(cursorRow - 1)] = "";
          }
          switch (keyCode)
          {
          case KEY_NUM0: 
            grid[(focusColumn - 1)][(cursorRow - 1)] += "0";
            this.digitCount = Math.min(4, this.digitCount + 1);
            break;
          case KEY_NUM1: 
            grid[(focusColumn - 1)][(cursorRow - 1)] += "1";
            this.digitCount = Math.min(4, this.digitCount + 1);
            break;
          case KEY_NUM2: 
            grid[(focusColumn - 1)][(cursorRow - 1)] += "2";
            this.digitCount = Math.min(4, this.digitCount + 1);
            break;
          case KEY_NUM3: 
            grid[(focusColumn - 1)][(cursorRow - 1)] += "3";
            this.digitCount = Math.min(4, this.digitCount + 1);
            break;
          case KEY_NUM4: 
            grid[(focusColumn - 1)][(cursorRow - 1)] += "4";
            this.digitCount = Math.min(4, this.digitCount + 1);
            break;
          case KEY_NUM5: 
            grid[(focusColumn - 1)][(cursorRow - 1)] += "5";
            this.digitCount = Math.min(4, this.digitCount + 1);
            break;
          case KEY_NUM6: 
            grid[(focusColumn - 1)][(cursorRow - 1)] += "6";
            this.digitCount = Math.min(4, this.digitCount + 1);
            break;
          case KEY_NUM7: 
            grid[(focusColumn - 1)][(cursorRow - 1)] += "7";
            this.digitCount = Math.min(4, this.digitCount + 1);
            break;
          case KEY_NUM8: 
            grid[(focusColumn - 1)][(cursorRow - 1)] += "8";
            this.digitCount = Math.min(4, this.digitCount + 1);
            break;
          case KEY_NUM9: 
            grid[(focusColumn - 1)][(cursorRow - 1)] += "9";
            this.digitCount = Math.min(4, this.digitCount + 1);
            break;
          default: 
            break;
          }
        }
        System.out.println("default after curpose " + this.digitCount);
        break;
      }
      break;
    }
    // Redraws after every key; the branches that return early repaint on their own.
    repaint();
  }
  
  /**
   * When the row above is a range start, this row is its end: checkRange may complete it and
   * decides the result, and boundPart, sharedPart and currentPart are set. Any other row passes.
   * E.g. start "12<34" gives bound "12" and shared "34", so the end types 2 digits and must reach
   * 4 characters.
   */
  private boolean validateRow()
  {
    if ((cursorRow > 1) && ((grid[1][(cursorRow - 2)].indexOf('<') > 0) || (grid[1][(cursorRow - 2)].indexOf('>') > 0)))
    {
      this.boundPart = null;
      this.currentPart = null;
      this.sharedPart = null;
      // Per start shape, checkRange gets how many characters the end row types, its full length
      // and where the varying part lies: "123>4" means type 1, reach 4, varying at index 3.
      if (grid[1][(cursorRow - 2)].length() == 5)
      {
        if (grid[1][(cursorRow - 2)].indexOf('<') == 1)
        {
          this.boundPart = grid[1][(cursorRow - 2)].substring(0, 1);
          this.sharedPart = grid[1][(cursorRow - 2)].substring(2);
          // "1<234" gives bound "1" and shared "234": typing "5" on the end row makes "5234".
          this.rangeValid = checkRange(1, 4, this.sharedPart, this.boundPart, 0, 1, "<");
        }
        else if (grid[1][(cursorRow - 2)].indexOf('<') == 2)
        {
          this.boundPart = grid[1][(cursorRow - 2)].substring(0, 2);
          this.sharedPart = grid[1][(cursorRow - 2)].substring(3, 5);
          this.rangeValid = checkRange(2, 4, this.sharedPart, this.boundPart, 0, 2, "<");
        }
        else if (grid[1][(cursorRow - 2)].indexOf('>') == 2)
        {
          this.boundPart = grid[1][(cursorRow - 2)].substring(3, 5);
          this.sharedPart = grid[1][(cursorRow - 2)].substring(0, 2);
          // "12>34" gives bound "34" and shared "12": the end types two digits and gets "12" put
          // in front.
          this.rangeValid = checkRange(2, 4, this.sharedPart, this.boundPart, 2, 4, ">");
        }
        else if (grid[1][(cursorRow - 2)].indexOf('>') == 3)
        {
          this.boundPart = grid[1][(cursorRow - 2)].substring(4, 5);
          this.sharedPart = grid[1][(cursorRow - 2)].substring(0, 3);
          this.rangeValid = checkRange(1, 4, this.sharedPart, this.boundPart, 3, 4, ">");
        }
      }
      else if (grid[1][(cursorRow - 2)].length() == 4)
      {
        if (grid[1][(cursorRow - 2)].indexOf('<') == 1)
        {
          this.boundPart = grid[1][(cursorRow - 2)].substring(0, 1);
          this.sharedPart = grid[1][(cursorRow - 2)].substring(2);
          this.rangeValid = checkRange(1, 3, this.sharedPart, this.boundPart, 0, 1, "<");
        }
        else if (grid[1][(cursorRow - 2)].indexOf('<') == 2)
        {
          this.boundPart = grid[1][(cursorRow - 2)].substring(0, 2);
          this.sharedPart = grid[1][(cursorRow - 2)].substring(3);
          this.rangeValid = checkRange(2, 3, this.sharedPart, this.boundPart, 0, 2, "<");
        }
        else if (grid[1][(cursorRow - 2)].indexOf('>') == 2)
        {
          this.boundPart = grid[1][(cursorRow - 2)].substring(3, 4);
          this.sharedPart = grid[1][(cursorRow - 2)].substring(0, 2);
          this.rangeValid = checkRange(1, 3, this.sharedPart, this.boundPart, 2, 3, ">");
        }
        else if (grid[1][(cursorRow - 2)].indexOf('>') == 1)
        {
          this.boundPart = grid[1][(cursorRow - 2)].substring(2, 4);
          this.sharedPart = grid[1][(cursorRow - 2)].substring(0, 1);
          this.rangeValid = checkRange(2, 3, this.sharedPart, this.boundPart, 1, 3, ">");
        }
      }
      else if (grid[1][(cursorRow - 2)].length() == 3)
      {
        if (grid[1][(cursorRow - 2)].indexOf('<') == 1)
        {
          this.boundPart = grid[1][(cursorRow - 2)].substring(0, 1);
          this.sharedPart = grid[1][(cursorRow - 2)].substring(2);
          this.rangeValid = checkRange(1, 2, this.sharedPart, this.boundPart, 0, 1, "<");
        }
        else if (grid[1][(cursorRow - 2)].indexOf('>') == 1)
        {
          this.boundPart = grid[1][(cursorRow - 2)].substring(2, 3);
          this.sharedPart = grid[1][(cursorRow - 2)].substring(0, 1);
          this.rangeValid = checkRange(1, 2, this.sharedPart, this.boundPart, 1, 2, ">");
        }
      }
      // A start of any other shape returns the last stored rangeValid.
      return this.rangeValid;
    }
    return true;
  }
  
  /**
   * If the row holds only shortLen typed characters, the sharedPart from the start row is
   * added: after for '<', before for '>'. Once the row reaches fullLen, the varying part must be
   * at least the start's, and the shared part must equal the start's. For example, start "1<34"
   * with typed "4" becomes "434", which passes; typed "0" becomes "034", which fails.
   */
  private boolean checkRange(int shortLen, int fullLen, String sharedPart, String boundPart, int begin, int end, String direction)
  {
    // Exactly shortLen characters: the shared part is added once. After that the length is past
    // shortLen, so it is not added again.
    if (grid[1][(cursorRow - 1)].length() == shortLen)
    {
      if (direction == "<") {
        grid[1][(cursorRow - 1)] += sharedPart;
      } else {
        grid[1][(cursorRow - 1)] = (sharedPart + grid[1][(cursorRow - 1)]);
      }
    }
    if (grid[1][(cursorRow - 1)].length() == fullLen)
    {
      // currentPart is the varying part, and the shared part is cut at the start row's marker
      // index: the text from it for '<', before it for '>'. E.g. start "12>34" with typed "56"
      // becomes "1256": 56 is at least 34 and "12" matches, so it passes.
      this.currentPart = grid[1][(cursorRow - 1)].substring(begin, end);
      String shared;
      if (direction == "<") {
        shared = grid[1][(cursorRow - 1)].substring(grid[1][(cursorRow - 2)].indexOf('<'));
      } else {
        shared = grid[1][(cursorRow - 1)].substring(0, grid[1][(cursorRow - 2)].indexOf('>'));
      }
      if (((Integer.parseInt(this.currentPart) <= Integer.parseInt(boundPart)) && (Integer.parseInt(this.currentPart) != Integer.parseInt(boundPart))) || (Integer.parseInt(sharedPart) != Integer.parseInt(shared))) {
        return false;
      }
      return true;
    }
    // Any other length is not yet a valid end.
    return false;
  }
  
  /**
   * Returns the next cell for a number of the given shape, or -1 when the row is complete. From
   * the code cell (column 1) with a code present it always moves to 2. Two- and three-digit plain
   * numbers use stakes up to 4. Four-digit plain numbers and five-character forms reach the fifth
   * cell only when specialMode is set.
   */
  private static int nextState(String mpt, String betNum, int column)
  {
    System.out.println("Jump Start");
    System.out.println("MPT :" + mpt + "  betnum :" + betNum + " POSX :" + column);
    // No code: the column stays.
    if (mpt.length() <= 0) {
      return column;
    }
    int next = 0;
    // Code cell with a code: always on to the number cell.
    if ((mpt.length() > 0) && (column == 1)) {
      next = 2;
    } else if (betNum.length() < 1) {
      next = column;
    } else {
      switch (betNum.length())
      {
      // One character: returns 2, the number cell, since the number is not finished.
      case 1: 
        System.out.println("Ksi 1 :" + mpt.length());
        if (mpt.length() > 0)
        {
          next = 2;
          break;
        }
        next = -1;
        break;
      // Two characters with '*' or 'B' are incomplete and keep the column; plain ones go 2 to 3 to
      // 4 and end at 4.
      case 2: 
        if ((betNum.indexOf('*') == -1) && (betNum.indexOf('B') == -1))
        {
          switch (column)
          {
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
          default: 
            break;
          }
          break;
        }
        next = column;
        break;
      case 3: 
        // Reads the cell at the cursor, which is the betNum that keyPressed passes.
        if ((grid[1][(cursorRow - 1)].indexOf('*') <= -1) && (grid[1][(cursorRow - 1)].indexOf('B') <= -1))
        {
          switch (column)
          {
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
          default: 
            break;
          }
          break;
        }
        next = column;
        break;
      case 4: 
        // Four characters starting with '*' or 'B' end at column 4; others, plain or like "123*"
        // and "123>", reach 5 only with specialMode.
        if ((betNum.indexOf('*') != 0) && (betNum.indexOf('B') != 0))
        {
          switch (column)
          {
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
            if (specialMode)
            {
              next = column + 1;
              break;
            }
            next = -1;
            break;
          case 5: 
            next = -1;
            break;
          default: 
            break;
          }
          break;
        }
        switch (column)
        {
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
        default: 
          break;
        }
        break;
      // Five characters: same steps as plain four-digit numbers.
      case 5: 
        System.out.println(" dua");
        
        switch (column)
        {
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
          if (specialMode)
          {
            next = column + 1;
            break;
          }
          next = -1;
          break;
        case 5: 
          next = -1;
          break;
        default: 
          break;
        }
        break;
      // Longer numbers give 0.
      default: 
        break;
      }
    }
    return next;
  }
  
  /**
   * Returns the column to the left for the number's shape, after validateEntry normalizes the
   * stakes; 0 when validateEntry refuses or for lengths 1 and over 5, and column 1 stays 1. A
   * four-character number with '*' or 'B' not at the start, such as "123*", keeps its column,
   * while three-character and "*123"-style numbers fall to the common step-left switch.
   */
  private int prevColumn(String betNum, int column)
  {
    int newColumn = 0;
    if (validateEntry())
    {
      switch (betNum.length())
      {
      case 2: 
        switch (column)
        {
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
          return newColumn;
        }
      case 3: 
        break;
      case 4: 
        if ((betNum.indexOf('*') == -1) && (betNum.indexOf('B') == -1)) {
          switch (column)
          {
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
            return newColumn;
          }
        }
        if ((betNum.indexOf('*') != 0) && (betNum.indexOf('B') != 0)) {
          return column;
        }
        break;
      case 5: 
        switch (column)
        {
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
          return newColumn;
        }
      default: 
        return newColumn;
      }
      switch (column)
      {
      case 1: 
        newColumn = column;
        break;
      case 2: 
        newColumn = column - 1;
        break;
      case 3: 
        newColumn = column - 1;
        break;
      case 4: 
        newColumn = column - 1;
        break;
      case 5: 
        newColumn = column - 1;
        break;
      default: 
        newColumn = column;
        break;
      }
    }
    return newColumn;
  }
  
  /**
   * Copies the flat arrays back into the grid, starting at index start. For a range end row, only
   * the text after the last '#' of "#first#last" is kept.
   */
  public static void loadRows(int start)
  {
    // Copies lastRow - start + 1 rows, so lastRow must be current; recalculateTotal and Go set it.
    // The check reads grid row i - 1 just written, the previous number, matching how codes were
    // joined.
    for (int i = 0; i < lastRow - start + 1; i++)
    {
      grid[0][i] = names[(start + i)];
      if ((i != 0) && ((grid[1][(i - 1)].indexOf('<') > 0) || (grid[1][(i - 1)].indexOf('>') > 0)) && (grid[1][(i - 1)].indexOf('#') < 0)) {
        grid[1][i] = codes[(start + i)].substring(codes[(start + i)].lastIndexOf('#') + 1);
      } else {
        grid[1][i] = codes[(start + i)];
      }
      grid[2][i] = amount1[(start + i)];
      grid[3][i] = amount2[(start + i)];
      grid[4][i] = amount3[(start + i)];
      grid[5][i] = amount4[(start + i)];
      grid[6][i] = dateSets[(start + i)];
    }
  }
  
  /**
   * Sets the repeat count back to one period.
   */
  public static void resetPeriod()
  {
    periodCount = "1";
  }
  
  /**
   * Prepares the next row only when it has no code. That row gets this row's code and periods (not
   * from row 50). Then, if the first two stakes are "0", a mode chosen by the number's shape
   * copies stakes still "0" from the row above.
   */
  private static void fillRowDefaults()
  {
    int fillMode = 0;
    if ((grid[0][cursorRow].equals("")) && (cursorRow < 52))
    {
      if (cursorRow != 50)
      {
        grid[0][cursorRow] = grid[0][(cursorRow - 1)];
        grid[6][cursorRow] = grid[6][(cursorRow - 1)];
      }
      // Five characters with '*' or 'B': mode 4 when the third stake is "0", else mode 3 without
      // specialMode, else nothing.
      if ((grid[1][(cursorRow - 1)].length() == 5) && (grid[2][(cursorRow - 1)].equals("0")) && (grid[3][(cursorRow - 1)].equals("0")))
      {
        if ((grid[1][(cursorRow - 1)].indexOf('B') > -1) || (grid[1][(cursorRow - 1)].indexOf('*') > -1)) {
          if (grid[4][(cursorRow - 1)].equals("0")) {
            fillMode = 4;
          } else if (!specialMode) {
            fillMode = 3;
          }
        }
      }
      else if ((grid[1][(cursorRow - 1)].length() == 4) && (grid[2][(cursorRow - 1)].equals("0")) && (grid[3][(cursorRow - 1)].equals("0")))
      {
        if ((grid[1][(cursorRow - 1)].indexOf('*') == -1) && (grid[1][(cursorRow - 1)].indexOf('B') == -1))
        {
          if (grid[4][(cursorRow - 1)].equals("0")) {
            fillMode = 4;
          } else if (!specialMode) {
            fillMode = 3;
          }
        }
        else {
          fillMode = 3;
        }
      }
      else if (((grid[1][(cursorRow - 1)].length() == 3) || (grid[1][(cursorRow - 1)].length() == 2)) && (grid[2][(cursorRow - 1)].equals("0")) && (grid[3][(cursorRow - 1)].equals("0")))
      {
        fillMode = 3;
      }
      switch (fillMode)
      {
      // Mode 0 leaves the stakes untouched.
      case 0: 
        return;
      case 1: 
        if (cursorRow != 1)
        {
          if (grid[2][(cursorRow - 1)].equals("0")) {
            grid[2][(cursorRow - 1)] = grid[2][(cursorRow - 2)];
          }
          if (grid[3][(cursorRow - 1)].equals("0")) {
            grid[3][(cursorRow - 1)] = grid[3][(cursorRow - 2)];
          }
          if (grid[4][(cursorRow - 1)].equals("0")) {
            grid[4][(cursorRow - 1)] = grid[4][(cursorRow - 2)];
          }
          if (grid[5][(cursorRow - 1)].equals("0")) {
            grid[5][(cursorRow - 1)] = grid[5][(cursorRow - 2)];
          }
        }
        if (grid[2][(cursorRow - 1)].equals("")) {
          grid[2][(cursorRow - 1)] = "0";
        }
        if (grid[3][(cursorRow - 1)].equals("")) {
          grid[3][(cursorRow - 1)] = "0";
        }
        if (grid[4][(cursorRow - 1)].equals("")) {
          grid[4][(cursorRow - 1)] = "0";
        }
        if (grid[5][(cursorRow - 1)].equals("")) {
          grid[5][(cursorRow - 1)] = "0";
        }
        break;
      case 2: 
        grid[2][(cursorRow - 1)] = "";
        grid[3][(cursorRow - 1)] = "";
        if (cursorRow != 1)
        {
          if (grid[4][(cursorRow - 1)].equals("0")) {
            grid[4][(cursorRow - 1)] = grid[4][(cursorRow - 2)];
          }
          if (grid[5][(cursorRow - 1)].equals("0")) {
            grid[5][(cursorRow - 1)] = grid[5][(cursorRow - 2)];
          }
        }
        if (grid[4][(cursorRow - 1)].equals("")) {
          grid[4][(cursorRow - 1)] = "0";
        }
        if (grid[5][(cursorRow - 1)].equals("")) {
          grid[5][(cursorRow - 1)] = "0";
        }
        break;
      // Mode 3: first two stakes copied if "0", last two cleared, and empties set to "0".
      case 3: 
        if (cursorRow != 1)
        {
          if (grid[2][(cursorRow - 1)].equals("0")) {
            grid[2][(cursorRow - 1)] = grid[2][(cursorRow - 2)];
          }
          if (grid[3][(cursorRow - 1)].equals("0")) {
            grid[3][(cursorRow - 1)] = grid[3][(cursorRow - 2)];
          }
        }
        grid[4][(cursorRow - 1)] = "";
        grid[5][(cursorRow - 1)] = "";
        if (grid[2][(cursorRow - 1)].equals("")) {
          grid[2][(cursorRow - 1)] = "0";
        }
        if (grid[3][(cursorRow - 1)].equals("")) {
          grid[3][(cursorRow - 1)] = "0";
        }
        break;
      // Mode 4: first three stakes copied if "0", and the fourth cleared.
      case 4: 
        if (cursorRow != 1)
        {
          if (grid[2][(cursorRow - 1)].equals("0")) {
            grid[2][(cursorRow - 1)] = grid[2][(cursorRow - 2)];
          }
          if (grid[3][(cursorRow - 1)].equals("0")) {
            grid[3][(cursorRow - 1)] = grid[3][(cursorRow - 2)];
          }
          if (grid[4][(cursorRow - 1)].equals("0")) {
            grid[4][(cursorRow - 1)] = grid[4][(cursorRow - 2)];
          }
        }
        grid[5][(cursorRow - 1)] = "";
        if (grid[2][(cursorRow - 1)].equals("")) {
          grid[2][(cursorRow - 1)] = "0";
        }
        if (grid[3][(cursorRow - 1)].equals("")) {
          grid[3][(cursorRow - 1)] = "0";
        }
        if (grid[4][(cursorRow - 1)].equals("")) {
          grid[4][(cursorRow - 1)] = "0";
        }
        break;
      default: 
        break;
      }
    }
  }
  
  /**
   * Completes a trailing point: "12." becomes "12.0"; anything else, including ".", is returned
   * unchanged.
   */
  private static String padDecimal(String num)
  {
    if (num.indexOf('.') > 0) {
      if (num.substring(num.indexOf('.') + 1).length() == 0) {
        num = num + "0";
      }
    }
    return num;
  }
  
  /**
   * Normalizes the current row's stakes for its number shape and reports whether the number is
   * acceptable. Columns not allowed for that shape are emptied, and empty allowed columns become
   * "0". The fifth column is allowed only for 4-digit plain or 5-character numbers when specialMode is
   * set. An incomplete range, with the marker last, is rejected. A complete range keeps no stakes.
   */
  private boolean validateEntry()
  {
    // Padding runs first, so even a refused number leaves its stakes padded.
    grid[2][(cursorRow - 1)] = padDecimal(grid[2][(cursorRow - 1)]);
    grid[3][(cursorRow - 1)] = padDecimal(grid[3][(cursorRow - 1)]);
    grid[4][(cursorRow - 1)] = padDecimal(grid[4][(cursorRow - 1)]);
    grid[5][(cursorRow - 1)] = padDecimal(grid[5][(cursorRow - 1)]);
    
    boolean complete = false;
    // No number: refused.
    if (grid[1][(cursorRow - 1)].length() < 1) {
      return false;
    }
    if ((grid[1][(cursorRow - 1)].indexOf('<') > 0) || (grid[1][(cursorRow - 1)].indexOf('>') > 0))
    {
      boolean rangeComplete = true;
      // Marker last, as in "1<", "12>" or "123>": incomplete.
      if ((grid[1][(cursorRow - 1)].length() == 2) && ((grid[1][(cursorRow - 1)].indexOf('<') == 1) || (grid[1][(cursorRow - 1)].indexOf('>') == 1)))
      {
        rangeComplete = false;
      }
      else if ((grid[1][(cursorRow - 1)].length() == 3) && ((grid[1][(cursorRow - 1)].indexOf('<') == 2) || (grid[1][(cursorRow - 1)].indexOf('>') == 2)))
      {
        rangeComplete = false;
      }
      else if ((grid[1][(cursorRow - 1)].length() == 4) && ((grid[1][(cursorRow - 1)].indexOf('<') == 3) || (grid[1][(cursorRow - 1)].indexOf('>') == 3)))
      {
        rangeComplete = false;
      }
      else
      {
        grid[2][(cursorRow - 1)] = "";
        grid[3][(cursorRow - 1)] = "";
        grid[4][(cursorRow - 1)] = "";
        grid[5][(cursorRow - 1)] = "";
        
        rangeComplete = true;
      }
      return rangeComplete;
    }
    // Plain numbers by length; a one-character number or one over 5 characters is refused.
    switch (grid[1][(cursorRow - 1)].length())
    {
    // Two characters: "1*" and similar are incomplete, and plain numbers keep two stakes.
    case 2: 
      if ((grid[1][(cursorRow - 1)].indexOf('*') > -1) || (grid[1][(cursorRow - 1)].indexOf('B') > -1))
      {
        complete = false;
      }
      else
      {
        grid[4][(cursorRow - 1)] = "";
        grid[5][(cursorRow - 1)] = "";
        if (grid[2][(cursorRow - 1)].equals("")) {
          grid[2][(cursorRow - 1)] = "0";
        }
        if (grid[3][(cursorRow - 1)].equals("")) {
          grid[3][(cursorRow - 1)] = "0";
        }
        complete = true;
      }
      break;
    case 3: 
      if ((grid[1][(cursorRow - 1)].indexOf('*') > -1) || (grid[1][(cursorRow - 1)].indexOf('B') > -1))
      {
        complete = false;
      }
      else
      {
        grid[4][(cursorRow - 1)] = "";
        grid[5][(cursorRow - 1)] = "";
        if (grid[2][(cursorRow - 1)].equals("")) {
          grid[2][(cursorRow - 1)] = "0";
        }
        if (grid[3][(cursorRow - 1)].equals("")) {
          grid[3][(cursorRow - 1)] = "0";
        }
        complete = true;
      }
      System.out.println(" ColV   case   :::::: 3 finish");
      break;
    // Four characters with '*' or 'B', e.g. "*123" or "123*", keep two stakes; plain ones keep
    // three with specialMode and two without.
    case 4: 
      if ((grid[1][(cursorRow - 1)].indexOf('*') > -1) || (grid[1][(cursorRow - 1)].indexOf('B') > -1))
      {
        grid[4][(cursorRow - 1)] = "";
        grid[5][(cursorRow - 1)] = "";
        if (grid[2][(cursorRow - 1)].equals("")) {
          grid[2][(cursorRow - 1)] = "0";
        }
        if (grid[3][(cursorRow - 1)].equals("")) {
          grid[3][(cursorRow - 1)] = "0";
        }
        complete = true;
      }
      else
      {
        grid[5][(cursorRow - 1)] = "";
        if (grid[2][(cursorRow - 1)].equals("")) {
          grid[2][(cursorRow - 1)] = "0";
        }
        if (grid[3][(cursorRow - 1)].equals("")) {
          grid[3][(cursorRow - 1)] = "0";
        }
        if (specialMode)
        {
          if (grid[4][(cursorRow - 1)].equals("")) {
            grid[4][(cursorRow - 1)] = "0";
          }
        }
        else {
          grid[4][(cursorRow - 1)] = "";
        }
        complete = true;
      }
      break;
    // Five characters, e.g. "B1234" or "*1234": same stakes as plain four-digit numbers.
    case 5: 
      grid[5][(cursorRow - 1)] = "";
      if (grid[2][(cursorRow - 1)].equals("")) {
        grid[2][(cursorRow - 1)] = "0";
      }
      if (grid[3][(cursorRow - 1)].equals("")) {
        grid[3][(cursorRow - 1)] = "0";
      }
      if (specialMode)
      {
        if (grid[4][(cursorRow - 1)].equals("")) {
          grid[4][(cursorRow - 1)] = "0";
        }
      }
      else {
        grid[4][(cursorRow - 1)] = "";
      }
      complete = true;
      break;
    default: 
      complete = false;
    }
    return complete;
  }
  
  /**
   * Persisted layout. Records index-12 to index-5 hold the eight columns as comma-terminated
   * lists, index-4 to index-1 hold digitCount, focusColumn, cursorRow and scrollTop, and index
   * holds a marker. Only as many cells are written per column as rows with a code.
   */
  public final void saveState()
  {
    // The column loops run only after open succeeds; close runs either way.
    if (MainMenu2.temp503Setting.open())
    {
      int rowCount = 0;
      for (int i = 0; i < 8; i++)
      {
        this.saveBuffer.delete(0, this.saveBuffer.length());
        int written = 0;
        // Column 0 counts rows with a code over all 52 cells, and columns 1 to 7 then write their
        // first rowCount cells, so column 0 must be handled first.
        for (this.cellIndex = 0; this.cellIndex < grid[i].length; this.cellIndex += 1) {
          if (MainMenu2.temp503Index != -1) {
            switch (i)
            {
            case 0: 
              if ((!grid[i][this.cellIndex].equals("")) && (grid[i][this.cellIndex] != null))
              {
                rowCount++;
                this.saveBuffer.append(grid[i][this.cellIndex]);
                this.saveBuffer.append(",");
              }
              break;
            case 1: 
              if (written < rowCount)
              {
                written++;
                this.saveBuffer.append(grid[i][this.cellIndex]);
                this.saveBuffer.append(",");
              }
              break;
            case 2: 
              if (written < rowCount)
              {
                written++;
                this.saveBuffer.append(grid[i][this.cellIndex]);
                this.saveBuffer.append(",");
              }
              break;
            case 3: 
              if (written < rowCount)
              {
                written++;
                this.saveBuffer.append(grid[i][this.cellIndex]);
                this.saveBuffer.append(",");
              }
              break;
            case 4: 
              if (written < rowCount)
              {
                written++;
                this.saveBuffer.append(grid[i][this.cellIndex]);
                this.saveBuffer.append(",");
              }
              break;
            case 5: 
              if (written < rowCount)
              {
                written++;
                this.saveBuffer.append(grid[i][this.cellIndex]);
                this.saveBuffer.append(",");
              }
              break;
            case 6: 
              if (written < rowCount)
              {
                written++;
                // Column 6 saves periodCount once per row instead of the period lists; paint
                // rebuilds the lists from it.
                this.saveBuffer.append(periodCount);
                this.saveBuffer.append(",");
              }
              break;
            case 7: 
              if (written < rowCount)
              {
                written++;
                this.saveBuffer.append(grid[i][this.cellIndex]);
                this.saveBuffer.append(",");
              }
              break;
            default: 
              break;
            }
          }
        }
        // Record id is temp503Index - 12 + column: with temp503Index 13, the columns go to records
        // 1 to 8, the cursor state to 9 to 12 and the marker to 13.
        switch (i)
        {
        case 0: 
          MainMenu2.temp503Setting.setRecord(MainMenu2.temp503Index - 12 + i, this.saveBuffer.toString());
          break;
        case 1: 
          MainMenu2.temp503Setting.setRecord(MainMenu2.temp503Index - 12 + i, this.saveBuffer.toString());
          break;
        case 2: 
          MainMenu2.temp503Setting.setRecord(MainMenu2.temp503Index - 12 + i, this.saveBuffer.toString());
          break;
        case 3: 
          MainMenu2.temp503Setting.setRecord(MainMenu2.temp503Index - 12 + i, this.saveBuffer.toString());
          break;
        case 4: 
          MainMenu2.temp503Setting.setRecord(MainMenu2.temp503Index - 12 + i, this.saveBuffer.toString());
          break;
        case 5: 
          MainMenu2.temp503Setting.setRecord(MainMenu2.temp503Index - 12 + i, this.saveBuffer.toString());
          break;
        case 6: 
          MainMenu2.temp503Setting.setRecord(MainMenu2.temp503Index - 12 + i, this.saveBuffer.toString());
          break;
        case 7: 
          MainMenu2.temp503Setting.setRecord(MainMenu2.temp503Index - 12 + i, this.saveBuffer.toString());
          break;
        default: 
          break;
        }
      }
      MainMenu2.temp503Setting.setRecord(MainMenu2.temp503Index - 4, String.valueOf(this.digitCount));
      MainMenu2.temp503Setting.setRecord(MainMenu2.temp503Index - 3, String.valueOf(focusColumn));
      MainMenu2.temp503Setting.setRecord(MainMenu2.temp503Index - 2, String.valueOf(cursorRow));
      MainMenu2.temp503Setting.setRecord(MainMenu2.temp503Index - 1, String.valueOf(scrollTop));
      
      // A positive marker tells loadState that a sheet was saved. clearSavedState writes "-1"
      // to disable it.
      MainMenu2.temp503Setting.setRecord(MainMenu2.temp503Index, "13");
    }
    // Closed whether or not open succeeded.
    MainMenu2.temp503Setting.close();
  }
  
  /**
   * Reads the marker with temp503Setting.read(). If there is one, temp503Index becomes the last
   * record id, and a positive marker restores the columns, periodCount, digitCount and cursor.
   * Without one, thirteen records are created: eight column placeholders, then "0" for digitCount,
   * "0" focusColumn, "1" cursorRow, "1" scrollTop and the marker "-1", so nothing is restored
   * until saveState writes a sheet.
   */
  private void loadState()
  {
    if (MainMenu2.temp503Setting.open())
    {
      String marker = MainMenu2.temp503Setting.read();
      if ((marker != null) && (marker != ""))
      {
        MainMenu2.temp503Index = MainMenu2.temp503Setting.getLastRecordId();
        
        // A marker that is not a number makes parseInt throw.
        int markerValue = Integer.parseInt(marker);
        if ((markerValue > 0) && (MainMenu2.temp503Index != -1)) {
          for (int i = 0; i < 8; i++)
          {
            int begin = 0;
            int row = 0;
            String columnText = MainMenu2.temp503Setting.getRecord(MainMenu2.temp503Index - 12 + i);
            // Only fields ended by a comma are taken, so the placeholder records, which have none,
            // load nothing. Column 6 fields all go into periodCount, and the last one wins.
            for (int pos = 0; pos < columnText.length(); pos++)
            {
              char ch = columnText.charAt(pos);
              if (ch == ',')
              {
                String field = columnText.substring(begin, pos);
                begin = pos + 1;
                if (i == 6) {
                  periodCount = field;
                } else {
                  grid[i][row] = field;
                }
                row++;
              }
            }
          }
        }
        if ((markerValue > 0) && (MainMenu2.temp503Index != -1))
        {
          // Restores digit count and cursor from the four records before the marker.
          this.digitCount = Integer.parseInt(MainMenu2.temp503Setting.getRecord(MainMenu2.temp503Index - 4));
          focusColumn = Integer.parseInt(MainMenu2.temp503Setting.getRecord(MainMenu2.temp503Index - 3));
          cursorRow = Integer.parseInt(MainMenu2.temp503Setting.getRecord(MainMenu2.temp503Index - 2));
          scrollTop = Integer.parseInt(MainMenu2.temp503Setting.getRecord(MainMenu2.temp503Index - 1));
        }
      }
      else
      {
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
    // Repaints so that restored values are shown.
    repaint();
  }
  
  /**
   * Writes "-1" into the last record so loadState skips restoring; the grid in memory is left
   * unchanged.
   */
  private static void clearSavedState()
  {
    MainMenu2.temp503Index = MainMenu2.temp503Setting.getLastRecordId();
    if (MainMenu2.temp503Setting.open()) {
      MainMenu2.temp503Setting.setRecord(MainMenu2.temp503Index, "-1");
    }
    MainMenu2.temp503Setting.close();
  }
}
