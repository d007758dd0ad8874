/*
 * Keypad input fills a grid of bet rows column by column, and the grid is priced into a total and
 * passed to the next screen when Go is chosen. keyPressed moves focusColumn and cursorRow through
 * the grid. It asks nextState and prevColumn which column comes next, and calls validateRow,
 * validateEntry and fillRowDefaults to complete range rows, normalise amounts and copy values down
 * from the row above. recalculateTotal and the Go command both flatten the grid into the public
 * static arrays names, codes, amount1 to amount4 and dateSets, joining a range's start and end
 * rows into one code, and both set lastRow, which loadRows uses to copy those arrays back. paint
 * reads the same static state and rewrites the dates column from periodCount, dateOffset and
 * LoginTask.orderList on every repaint. The constructor ends with loadState, and saveState and
 * clearSavedState write through MainMenu2.temp505Setting at record ids counted back from
 * MainMenu2.temp505Index.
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
 * Single shared instance holding a 52-row betting grid in static arrays; keypad input edits it
 * cell by cell, recalculateTotal prices it, and the state is kept across sessions in thirteen records.
 */
public final class BettingCanvas extends Canvas implements CommandListener
{
    /** Set for "505" orders with A1 status; enables the '*' box entry. */
    private static boolean specialMode = false;
    /**
     * Shared loop counter kept as a field rather than a local. recalculateTotal, the Go branch of
     * commandAction and paint each reset it to 0 and walk it over the rows, so its value after any
     * of them says nothing about the cursor or the row being edited.
     */
    private int rowIndex = 0;
    /**
     * Loop counter over the 52 cells of one column, used only while saveState builds each column
     * record.
     */
    private int cellIndex;
    /**
     * Index of the last row that has both a prefix and a bet number. It is found by scanning rows
     * 1..51 for the first row missing either and taking the row before it, so it is 51 when none
     * is missing and at least 0 because row 0 is never tested. recalculateTotal and the Go command
     * set it, and loadRows reads it to know how many rows to copy back.
     */
    public static int lastRow;
    /**
     * Decided afresh on each Go command. It starts false, becomes true when some row has a prefix,
     * a number and a non-zero amount, and is cleared again if the focused cell cannot be left, a
     * number is on LoginTask.limitList, or too few order dates remain for periodCount.
     */
    private boolean canSubmit;
    /**
     * Characters typed into the focused cell since focus last moved. Digit keys cap it at 5 in the
     * bet number column and at 4 in the amount columns, the clear key never takes it below 0, and
     * most focus changes reset it. Within this class it only gates the '*' decimal point, which
     * needs at least one typed digit; it is also saved and restored with the grid.
     */
    private int digitCount;
    /** Grid columns: 0 prefix, 1 bet number, 2..5 amounts, 6 dates, 7 pair. */
    private static String[][] grid = new String[8][];
    /**
     * Flat per-row copies of grid columns 0 to 6, rebuilt by recalculateTotal and by the Go
     * command: names holds prefixes, amount1 to amount4 the four amounts and dateSets the
     * comma-terminated date lists. They are public and static, and loadRows copies them back into
     * the grid from a given start row.
     */
    public static String[] names = new String[52];
    /**
     * Bet numbers per row. A row that follows a range start holds the joined form "#start#end", so
     * a start "1<234" followed by an end "5234" gives "#1<234#5234" on the end row, while the
     * start row keeps its own plain text.
     */
    public static String[] codes = new String[52];
    public static String[] amount1 = new String[52];
    public static String[] amount2 = new String[52];
    public static String[] amount3 = new String[52];
    public static String[] amount4 = new String[52];
    public static String[] dateSets = new String[52];
    /**
     * Preset amount packs. When '*' follows "<digit>." in the first amount column, packTable[p][1]
     * to packTable[p][4] are copied into the row's four amounts, with p 1..9 for digits 1..9 and p
     * 10 for digit 0.
     */
    private static String[][] packTable = new String[11][5];
    /**
     * Column with input focus, 0 to 6. It is static and is saved and restored by saveState and
     * loadState together with cursorRow and scrollTop, so a restored session resumes on the same
     * cell.
     */
    private static int focusColumn;
    /**
     * Current row counted from 1, so cells of the current row are read at cursorRow - 1 and the
     * row above at cursorRow - 2. Moves use Math.min and Math.max to stay within 1..52.
     */
    private static int cursorRow;
    /**
     * First row in view, counted from 1. Advancing past scrollTop + 2 raises it by one, and moving
     * the cursor above it lowers it by one, so the cursor stays within the rows paint draws.
     */
    private static int scrollTop;
    private Thread worker;

    private static Command goCommand = new Command("1. Go", Command.ITEM, 0);
    private static Command receiptCommand = new Command("2. Last Receipt", Command.ITEM, 1);
    private static Command resetCommand = new Command("3. [Reset]", Command.ITEM, 2);
    private static Command startDayCommand = new Command("4. Start-Day", Command.ITEM, 3);
    private static Command backCommand = new Command("5. Back", Command.ITEM, 4);
    /**
     * Sends keyPressed(-8), the clear key, to remove one character. paint adds it only when the
     * canvas is exactly 176 pixels wide.
     */
    private static Command deleteCommand = new Command("<<=", Command.EXIT, 1);
    /**
     * returnCommand and okCommand belong to the start-date list built by buildDateList, not to the
     * canvas. One returns without change; the other takes the selected index as dateOffset.
     */
    private static Command returnCommand = new Command("BACK", Command.ITEM, 1);
    private static Command okCommand = new Command("OK", Command.BACK, 1);
    /**
     * Created lazily by getInstance. Because grid and its companion arrays are static, every
     * instance works on the same data.
     */
    private static BettingCanvas instance;
    /**
     * Last result of nextState, where -1 means the row is complete and the cursor may advance.
     */
    private int nextColumn = 0;
    private List dateList;
    /**
     * Scratch values for range rows. validateRow sets boundPart and sharedPart from the range
     * start row above the cursor, and checkRange sets currentPart from the row being typed.
     */
    private String sharedPart;
    private String currentPart;
    /**
     * Result of the last checkRange call, which validateRow returns.
     */
    private boolean rangeValid = false;
    /**
     * Scratch copies of the first two and first three characters of the bet number. The '*' key
     * reads them to decide whether a range marker may be added or switched.
     */
    private String betPrefix = null;
    private String betPrefix3 = null;
    private String boundPart;
    /**
     * Number of consecutive order dates a bet covers, held as text; the keypad sets "1" to "8".
     * paint, the down key and the Go command pass it to Integer.parseInt, so it must stay numeric.
     * Reset and resetPeriod set it to "1", and saveState stores it in every slot of the dates
     * record.
     */
    private static String periodCount = "1";
    private String dateText = "";
    /**
     * Monospace medium font. textWidth sums its character widths so that the fraction of an amount
     * can be drawn right after its whole part.
     */
    private Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    /**
     * The colours are reassigned at the start of every paint from MainMenu2.orderTopValue, so
     * values set anywhere else do not last past the next repaint.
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
    private String layoutType;
    /**
     * Column focused after a row completes: 2, the bet number, when MainMenu2.orderTypeValue is
     * "1", otherwise 1, the prefix. paint recomputes it on each repaint.
     */
    private int firstColumn;
    /**
     * Prefixes put in by keys 5 to 9 and 0 in the prefix column. paint parses them from
     * MainMenu2.mptsText as the text before '1', between '1' and '2', and so on up to the text
     * between '5' and '6'. For "A1B2C3D4E5F6", key 5 gives "A" and key 0 gives "F".
     */
    private String presetKey5 = "";
    private String presetKey6 = "";
    private String presetKey7 = "";
    private String presetKey8 = "";
    private String presetKey9 = "";
    private String presetKey0 = "";
    private String presetText;
    /**
     * Total as "units.cc" text. recalculateTotal sets it, and Reset and Go clear it; paint shows
     * "0.00" while it is empty.
     */
    private String totalText = "";
    private int totalUnits = 0;
    private int totalCents = 0;
    /**
     * Copied from LoginTask.agentType once, at construction. "M" prices each line by the prefix
     * length and "D" by one, so later changes to LoginTask.agentType do not reach pricing.
     */
    private String agentType;
    /**
     * Per-line factor set while pricing each line in recalculateTotal. It is a field, so for an
     * agentType other than "M" or "D" the value from the previous line stays, starting at 0.
     */
    private int multiplier = 0;
    /**
     * -1 normally. It is 2 after the up key moves onto a row, so that the next digit typed in the
     * bet number column first clears the cell and sets it back to -1. While it is set, that digit
     * also skips the length limit.
     */
    private int replaceMode = -1;
    /**
     * Index into LoginTask.orderList of the first order date used. It is set from the start-date
     * list and reset to 0 by the Reset command; paint and the Go command compare the orders left
     * after it with periodCount.
     */
    private int dateOffset = 0;
    /**
     * Played by paint on each repaint while the bet number column is focused and the current
     * number is on LoginTask.limitList2.
     */
    private AdService adService = AdService.getInstance();
    /**
     * Reused by saveState to build each column record, emptied before each column.
     */
    private StringBuffer saveBuffer;

    public BettingCanvas()
    {
        // specialMode is static and is set again on every construction, so it follows
        // LoginTask.orderType and LoginTask.a1Status as they are when the instance is built.
        if(LoginTask.orderType.equals("505") && LoginTask.a1Status.equals("YES"))
        {
            specialMode = true;
        }
        else
        {
            specialMode = false;
        }

        this.agentType = LoginTask.agentType;
        // Replacing the static columns discards any previous grid contents; loadState at the end
        // of the constructor refills them from the saved records when a valid save exists.
        grid[0] = new String[52];
        grid[1] = new String[52];
        grid[2] = new String[52];
        grid[3] = new String[52];
        grid[4] = new String[52];
        grid[5] = new String[52];
        grid[6] = new String[52];
        grid[7] = new String[52];
        // A trailing comma is added so that the last value also ends at a comma. The loop takes 40
        // values in order, four per preset: values 1 to 4 go to preset 1, values 5 to 8 to preset
        // 2, and so on. ppSet therefore needs at least 40 comma-separated values, or substring
        // fails once indexOf returns -1.
        String presets = new StringBuffer().append(LoginTask.ppSet).append(",").toString();
        // Presets are indexed 1..10 and parts 1..4, so row 0 and column 0 of packTable stay
        // unused; key '0' maps to preset 10.
        for(int preset = 1; preset < 11; ++preset)
        {
            for(int part = 1; part < 5; ++part)
            {
                packTable[preset][part] = presets.substring(0, presets.indexOf(","));
                presets = presets.substring(presets.indexOf(",") + 1);
                System.out.println(new StringBuffer().append("PP = ").append(preset).append(",").append(part).append(" : ").append(packTable[preset][part]).toString());
            }
        }

        this.digitCount = 0;
        this.digitCount = 0;

        // Columns 0 to 6 start as empty strings. Code throughout compares cells with equals and
        // calls indexOf on them, so no cell may be left null.
        for(int row = 0; row < 52; ++row)
        {
            for(int column = 0; column < 7; ++column)
            {
                grid[column][row] = "";
            }
        }

        // Fresh state: focus on the day-count box, cursor on row 1, view from row 1. loadState may
        // overwrite all three.
        focusColumn = 0;
        cursorRow = 1;
        scrollTop = 1;
        // Column 7 holds the pair mark: the range start number on both rows of a range, empty
        // otherwise. paint fills marked rows with pairColor.
        for(int row = 0; row < 52; ++row)
        {
            grid[7][row] = "";
        }
        this.saveBuffer = new StringBuffer();
        // Called last so that restored values replace the defaults set above.
        loadState();
    }

    /**
     * Returns the one instance, creating it on first use. The constructor runs loadState, so the
     * first call also restores any saved grid.
     */
    public static BettingCanvas getInstance()
    {
        if(instance == null)
        {
            instance = new BettingCanvas();
        }
        return instance;
    }

    /**
     * Makes this canvas the current screen on the display of the Walix midlet.
     */
    public final void show()
    {
        Walix midlet = Walix.getInstance();
        Display.getDisplay(midlet).setCurrent(this);
    }

    /**
     * Counts ordered pairs of equal characters among the first length characters. recalculateTotal
     * divides the number of orderings (2, 6 or 24) by it to get the number of distinct
     * arrangements. For "112" the pairs (0,1) and (1,0) give 2, so 6/2 = 3; for "1123" 24/2 = 12,
     * for "1122" 24/4 = 6, and for "1112" 24/6 = 4. With no repeats the count is 0, which is
     * raised to 1 so that all orderings count.
     */
    private static int countRepeats(String text, int length)
    {
        int duplicates = 0;

        for(int first = 0; first < length; ++first)
        {
            for(int second = 0; second < length; ++second)
            {
                if(first != second && text.charAt(first) == text.charAt(second))
                {
                    ++duplicates;
                }
            }
        }

        // Four equal characters give 12 pairs, and 24/12 would count 2 arrangements. Forcing 24
        // makes "1111" count as 1.
        if(length == 4 && duplicates == 12)
        {
            duplicates = 24;
        }
        else if(duplicates == 0)
        {
            duplicates = 1;
        }

        return duplicates;
    }

    /**
     * Whole part of an amount: "12.5" gives 12 and "7" gives 7. There must be at least one digit
     * before any dot, since Integer.parseInt fails on an empty string.
     */
    private static int parseWhole(String amount)
    {
        if(amount.indexOf('.') > -1)
        {
            amount = amount.substring(0, amount.indexOf('.'));
        }
        return Integer.parseInt(amount);
    }

    /**
     * Fraction part as cents: "12.5" is padded to "50" and gives 50, "12.05" gives 5, and text
     * without a dot gives 0. A dot with nothing after it would fail, which padDecimal prevents for
     * grid amounts.
     */
    private static int parseCents(String amount)
    {
        String fraction;
        if(amount.indexOf('.') > -1)
        {
            fraction = amount.substring(amount.indexOf('.') + 1);
            // A single fraction digit means tenths, so it is padded to two digits.
            if(fraction.length() == 1)
            {
                fraction = new StringBuffer().append(fraction).append("0").toString();
            }
        }
        else
        {
            fraction = "0";
        }
        return Integer.parseInt(fraction);
    }

    /** Rebuilds the bet lines from the grid and recomputes the total. */
    private void recalculateTotal()
    {
        // The total is rebuilt from zero on every call. The grid is copied into the flat arrays,
        // each priced row becomes one text line per date, and those lines are parsed back to sum
        // and multiply their amounts.
        this.totalText = "";
        this.totalUnits = 0;
        this.totalCents = 0;
        Vector entries = new Vector();
        // -10 marks "not found" for the scan that follows.
        lastRow = -10;
        String batch = "";
        int entryCount = 0;

        // Row 0 is not tested, so lastRow is at least 0 even when row 0 is empty.
        for(int row = 1; row < 52; ++row)
        {
            if(grid[0][row].equals("") || grid[1][row].equals(""))
            {
                lastRow = row - 1;
                break;
            }
        }

        if(lastRow == -10)
        {
            lastRow = 51;
        }

        // Every row is copied, including those after lastRow, so the flat arrays always mirror the
        // whole grid.
        this.rowIndex = 0;
        while(this.rowIndex < 52)
        {
            names[rowIndex] = grid[0][rowIndex];
            // A row whose previous number has '<' or '>' after its first character, and is not
            // itself a joined code, is a range end. It is stored joined with the start: "1<234"
            // followed by "5234" gives "#1<234#5234".
            if(rowIndex != 0 && (grid[1][rowIndex - 1].indexOf('<') > 0 || grid[1][rowIndex - 1].indexOf('>') > 0) && grid[1][rowIndex - 1].indexOf('#') < 0)
            {
                codes[rowIndex] = new StringBuffer().append("#").append(grid[1][rowIndex - 1]).append("#").append(grid[1][rowIndex]).toString();
            }
            else
            {
                codes[rowIndex] = grid[1][rowIndex];
            }
            amount1[rowIndex] = grid[2][rowIndex];
            amount2[rowIndex] = grid[3][rowIndex];
            amount3[rowIndex] = grid[4][rowIndex];
            amount4[rowIndex] = grid[5][rowIndex];
            dateSets[rowIndex] = grid[6][rowIndex];
            this.rowIndex++;
        }

        // Only rows up to lastRow are priced.
        this.rowIndex = 0;
        while(this.rowIndex <= lastRow)
        {
            // Range start rows are skipped, since their bet is priced through the joined code on
            // the end row. Joined codes also contain '<' or '>', but they pass because they
            // contain '#'.
            if(codes[rowIndex].indexOf('>') <= 0 && codes[rowIndex].indexOf('<') <= 0 || codes[rowIndex].indexOf('#') >= 0)
            {
                // Each date is ten characters plus a comma, as paint writes them, so more than 12
                // remaining characters means another date follows. A row on two dates therefore
                // yields two lines. Text without a comma, such as the error text paint writes,
                // yields no lines.
                String dates = dateSets[rowIndex];
                while(dates.indexOf(",") > -1)
                {
                    String date = dates.substring(0, dates.indexOf(","));
                    if(dates.length() > 12)
                    {
                        dates = dates.substring(dates.indexOf(",") + 1);
                    }
                    else
                    {
                        dates = "";
                    }

                    // Skips rows without a prefix or number, rows whose four amounts are all "0",
                    // and rows whose first two amounts are empty while the last two are "0".
                    if(!names[rowIndex].equals("") && ((!amount1[rowIndex].equals("0") || !amount2[rowIndex].equals("0") || !amount3[rowIndex].equals("0") || !amount4[rowIndex].equals("0"))
                            && (!amount1[rowIndex].equals("") || !amount2[rowIndex].equals("") || !amount3[rowIndex].equals("0") || !amount4[rowIndex].equals("0"))
                            && !names[rowIndex].equals("") && !codes[rowIndex].equals("")))
                    {
                        String prefix = names[rowIndex];
                        String amounts;
                        // Every line carries seven '~'-separated amount slots after the number.
                        // When only the last two amounts are set, numbers of length 2 (and joined
                        // codes with two characters after position 5) put them in slots 6 and 7;
                        // all other numbers put them in slots 3 and 4.
                        if(amount1[rowIndex].equals("") && amount2[rowIndex].equals("") && !amount3[rowIndex].equals("") && !amount4[rowIndex].equals(""))
                        {
                            if(codes[rowIndex].length() != 2 && (codes[rowIndex].indexOf('#') <= -1 || codes[rowIndex].substring(5).length() != 2))
                            {
                                amounts = new StringBuffer().append(codes[rowIndex]).append("~0~0~").append(amount3[rowIndex]).append("~").append(amount4[rowIndex]).append("~0~0~0").toString();
                            }
                            else
                            {
                                amounts = new StringBuffer().append(codes[rowIndex]).append("~0~0~0~0~0~").append(amount3[rowIndex]).append("~").append(amount4[rowIndex]).toString();
                            }
                        }
                        else if(amount1[rowIndex].equals("") && amount2[rowIndex].equals("") && amount3[rowIndex].equals(""))
                        {
                            // Only the fourth amount applies here, and it goes into slot 5.
                            amounts = new StringBuffer().append(codes[rowIndex]).append("~0~0~0~0~").append(amount4[rowIndex]).append("~0~0").toString();
                        }
                        else if(amount3[rowIndex].equals("") && amount4[rowIndex].equals(""))
                        {
                            // Only the first two amounts are set: they fill slots 1 and 2, so
                            // "1234" with "2" and "1" gives "1234~2~1~0~0~0~0~0".
                            amounts = new StringBuffer().append(codes[rowIndex]).append("~").append(amount1[rowIndex]).append("~").append(amount2[rowIndex]).append("~0~0~0~0~0").toString();
                        }
                        else
                        {
                            // Mixed amounts: slots 1 to 4 take the four amounts, with empty ones
                            // written as "0", and slots 5 to 7 are "0".
                            amounts = new StringBuffer().append(codes[rowIndex]).append("~").toString();
                            if(amount1[rowIndex].equals(""))
                            {
                                amounts = new StringBuffer().append(amounts).append("0~").toString();
                            }
                            else
                            {
                                amounts = new StringBuffer().append(amounts).append(amount1[rowIndex]).append("~").toString();
                            }
                            if(amount2[rowIndex].equals(""))
                            {
                                amounts = new StringBuffer().append(amounts).append("0~").toString();
                            }
                            else
                            {
                                amounts = new StringBuffer().append(amounts).append(amount2[rowIndex]).append("~").toString();
                            }
                            if(amount3[rowIndex].equals(""))
                            {
                                amounts = new StringBuffer().append(amounts).append("0~").toString();
                            }
                            else
                            {
                                amounts = new StringBuffer().append(amounts).append(amount3[rowIndex]).append("~").toString();
                            }
                            if(amount4[rowIndex].equals(""))
                            {
                                amounts = new StringBuffer().append(amounts).append("0~").toString();
                            }
                            else
                            {
                                amounts = new StringBuffer().append(amounts).append(amount4[rowIndex]).append("~").toString();
                            }
                            amounts = new StringBuffer().append(amounts).append("0~0~0").toString();
                        }
                        batch = new StringBuffer().append(batch).append(prefix).append(",").append(amounts).append(",").append(date).append("^\n").toString();
                        entryCount++;
                        // Each entry reads "prefix,number~s1~...~s7,date^\n", for example
                        // "MP,1234~2~1~0~0~0~0~0," followed by the date and "^\n".
                        entries.addElement(new StringBuffer().append(prefix).append(",").append(amounts).append(",").append(date).append("^\n").toString());
                    }
                }
            }
            this.rowIndex++;
        }

        // Parses each line back: the prefix before the first comma, slots 1 to 6 between '~'
        // signs, and slot 7 up to the comma before the date.
        for(int entry = 0; entry < entryCount; ++entry)
        {
            String line = (String)entries.elementAt(entry);
            String prefix = line.substring(0, line.indexOf(','));
            String rest = line.substring(line.indexOf('~') + 1);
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
            String slot7 = rest.substring(0, rest.indexOf(','));

            // For agent type "M" the prefix sets the factor: "MPT" gives 3, "*MP" gives 2 because
            // the '*' is not counted, and any prefix containing "**" gives 4.
            if(this.agentType.equals("M"))
            {
                if(prefix.indexOf("**") > -1)
                {
                    this.multiplier = 4;
                }
                else if(prefix.indexOf("*") > -1)
                {
                    this.multiplier = prefix.length() - 1;
                }
                else
                {
                    this.multiplier = prefix.length();
                }
            }
            else if(this.agentType.equals("D"))
            {
                this.multiplier = 1;
            }

            // Whole parts and cents are summed separately, and both are multiplied. Slots "2.5"
            // and "1" with prefix "MP" give 3 units and 50 cents, times 2 gives 6 units and 100
            // cents, which the carry at the end turns into 7.00.
            int units = parseWhole(slot1) + parseWhole(slot2) + parseWhole(slot3) + parseWhole(slot4) + parseWhole(slot5) + parseWhole(slot6) + parseWhole(slot7);
            int fraction = parseCents(slot1) + parseCents(slot2) + parseCents(slot3) + parseCents(slot4) + parseCents(slot5) + parseCents(slot6) + parseCents(slot7);
            int lineUnits = units * this.multiplier;
            int lineCents = fraction * this.multiplier;

            // The bet number is the text between the first comma and the first '~'.
            String betNumber = line.substring(line.indexOf(',') + 1, line.indexOf('~'));
            // Numbers with no '*' and not starting with 'B' are either plain, with factor 1, or
            // joined ranges, which are multiplied by the count of values the range covers.
            if(betNumber.indexOf('*') <= -1 && betNumber.indexOf('B') != 0)
            {
                if(betNumber.indexOf('>') > 0 || betNumber.indexOf('<') > 0)
                {
                    // Range bets are stored as "#from#to"; multiply by the number of values covered.
                    String range = betNumber.substring(1);
                    String from = range.substring(0, range.indexOf('#'));
                    String to = range.substring(range.indexOf('#') + 1);
                    // Five-character starts. With '<' at position 1 only the first digit varies,
                    // so "1<234" to "5234" covers 1 to 5 and gives a factor of 5.
                    if(from.length() == 5)
                    {
                        if(from.indexOf('<') == 1)
                        {
                            int first = Integer.parseInt(from.substring(0, 1));
                            int last = Integer.parseInt(to.substring(0, 1));
                            lineUnits *= last - first + 1;
                            lineCents *= last - first + 1;
                        }
                        else if(from.indexOf('<') == 2)
                        {
                            int first = Integer.parseInt(from.substring(0, 2));
                            int last = Integer.parseInt(to.substring(0, 2));
                            // Two digits vary. When their difference is a multiple of ten only the
                            // tens digit moves, so "12<34" to "5234" counts '5' - '1' + 1 = 5
                            // values (12, 22, ..., 52). Otherwise every value in between counts,
                            // so "12<34" to "1534" gives 4.
                            if((last - first) % 10 == 0)
                            {
                                lineUnits *= to.charAt(0) - from.charAt(0) + 1;
                                lineCents *= to.charAt(0) - from.charAt(0) + 1;
                            }
                            else
                            {
                                lineUnits *= last - first + 1;
                                lineCents *= last - first + 1;
                            }
                        }
                        else if(from.indexOf('>') == 3)
                        {
                            // '>' at position 3 varies the last digit: "123>4" to "1237" gives 7 -
                            // 4 + 1 = 4.
                            int first = Integer.parseInt(from.substring(4));
                            int last = Integer.parseInt(to.substring(3));
                            lineUnits *= last - first + 1;
                            lineCents *= last - first + 1;
                        }
                        else if(from.indexOf('>') == 2)
                        {
                            int first = Integer.parseInt(from.substring(3));
                            int last = Integer.parseInt(to.substring(2));
                            // The same tens-digit rule applies to the last two digits, using the
                            // tens digits of end and start: "12>34" to "1274" differs by 40, so
                            // the factor is '7' - '3' + 1 = 5.
                            if((last - first) % 10 == 0)
                            {
                                lineUnits *= to.charAt(2) - from.charAt(3) + 1;
                                lineCents *= to.charAt(2) - from.charAt(3) + 1;
                            }
                            else
                            {
                                lineUnits *= last - first + 1;
                                lineCents *= last - first + 1;
                            }
                        }
                    }
                    else if(from.length() == 4)
                    {
                        if(from.indexOf('<') == 1)
                        {
                            int first = Integer.parseInt(from.substring(0, 1));
                            int last = Integer.parseInt(to.substring(0, 1));
                            lineUnits *= last - first + 1;
                            lineCents *= last - first + 1;
                        }
                        else if(from.indexOf('<') == 2)
                        {
                            int first = Integer.parseInt(from.substring(0, 2));
                            int last = Integer.parseInt(to.substring(0, 2));
                            if((last - first) % 10 == 0)
                            {
                                lineUnits *= to.charAt(0) - from.charAt(0) + 1;
                                lineCents *= to.charAt(0) - from.charAt(0) + 1;
                            }
                            else
                            {
                                lineUnits *= last - first + 1;
                                lineCents *= last - first + 1;
                            }
                        }
                        else if(from.indexOf('>') == 2)
                        {
                            int first = Integer.parseInt(from.substring(3));
                            int last = Integer.parseInt(to.substring(2));
                            lineUnits *= last - first + 1;
                            lineCents *= last - first + 1;
                        }
                        else if(from.indexOf('>') == 1)
                        {
                            int first = Integer.parseInt(from.substring(2));
                            int last = Integer.parseInt(to.substring(1));
                            if((last - first) % 10 == 0)
                            {
                                lineUnits *= to.charAt(1) - from.charAt(2) + 1;
                                lineCents *= to.charAt(1) - from.charAt(2) + 1;
                            }
                            else
                            {
                                lineUnits *= last - first + 1;
                                lineCents *= last - first + 1;
                            }
                        }
                    }
                    else if(from.length() == 3)
                    {
                        if(from.indexOf('<') == 1)
                        {
                            int first = Integer.parseInt(from.substring(0, 1));
                            int last = Integer.parseInt(to.substring(0, 1));
                            lineUnits *= last - first + 1;
                            lineCents *= last - first + 1;
                        }
                        if(from.indexOf('>') == 1)
                        {
                            int first = Integer.parseInt(from.substring(2));
                            int last = Integer.parseInt(to.substring(1));
                            lineUnits *= last - first + 1;
                            lineCents *= last - first + 1;
                        }
                    }
                }
            }
            else if(betNumber.indexOf('*') != 0 && betNumber.indexOf('B') != 0)
            {
                // A '*' inside the number marks a three-digit permutation. "1*234" keeps "234" and
                // "123*" keeps "123", and the factor is 6 divided by the repeat count: 6 for "123"
                // and 3 for "112".
                if(betNumber.indexOf('*') == 1 && betNumber.length() == 5 || betNumber.indexOf('*') == 3)
                {
                    if(betNumber.indexOf('*') == 1)
                    {
                        betNumber = betNumber.substring(2);
                    }
                    else if(betNumber.indexOf('*') == 3)
                    {
                        betNumber = betNumber.substring(0, 3);
                    }
                    lineUnits *= 6 / countRepeats(betNumber, 3);
                    lineCents *= 6 / countRepeats(betNumber, 3);
                }
            }
            else
            {
                // Box bets: multiply by the number of distinct permutations.
                String digits = betNumber.substring(1);
                // A leading '*' or 'B' permutes the remaining digits: "B1123" gives 24/2 = 12,
                // "*123" gives 6, and "*12" gives 2/1 = 2.
                if(digits.length() == 4)
                {
                    lineUnits *= 24 / countRepeats(digits, 4);
                    lineCents *= 24 / countRepeats(digits, 4);
                }
                else if(digits.length() == 3)
                {
                    lineUnits *= 6 / countRepeats(digits, 3);
                    lineCents *= 6 / countRepeats(digits, 3);
                }
                else if(digits.length() == 2)
                {
                    lineUnits *= 2 / countRepeats(digits, 2);
                    lineCents *= 2 / countRepeats(digits, 2);
                }
            }
            this.totalUnits += lineUnits;
            this.totalCents += lineCents;
        }

        // Cents are carried into units, and the total is written with two decimals: 6 units and
        // 250 cents become "8.50", and 6 units and 5 cents become "6.05".
        this.totalUnits += this.totalCents / 100;
        this.totalCents %= 100;
        if(this.totalCents == 0)
        {
            totalText = new StringBuffer().append(this.totalUnits).append(".").append("00").toString();
        }
        else if(this.totalCents < 10)
        {
            totalText = new StringBuffer().append(this.totalUnits).append(".0").append(this.totalCents).toString();
        }
        else
        {
            totalText = new StringBuffer().append(this.totalUnits).append(".").append(this.totalCents).toString();
        }
        repaint();
    }

    public final void commandAction(Command command, Displayable displayable)
    {
        // Go finds lastRow as recalculateTotal does, then each check below can clear canSubmit.
        // Only when all checks pass are the flat arrays rebuilt and the next screen shown;
        // otherwise the canvas stays.
        if(command == goCommand)
        {
            this.canSubmit = false;
            lastRow = -10;

            for(int row = 1; row < 52; ++row)
            {
                if(grid[0][row].equals("") || grid[1][row].equals(""))
                {
                    lastRow = row - 1;
                    break;
                }
            }

            if(lastRow == -10)
            {
                lastRow = 51;
            }

            // At least one row up to lastRow must have a prefix, a number and an amount that is
            // neither empty nor "0".
            for(int row = 0; !this.canSubmit && row <= lastRow; ++row)
            {
                if(!grid[0][row].equals("") && !grid[1][row].equals("") && (!grid[2][row].equals("") && !grid[2][row].equals("0") || !grid[3][row].equals("") && !grid[3][row].equals("0") || !grid[4][row].equals("") && !grid[4][row].equals("0") || !grid[5][row].equals("") && !grid[5][row].equals("0")))
                {
                    this.canSubmit = true;
                }
            }

            // Moves the cursor left and back right to make the current cell pass validateRow and
            // validateEntry. If the cursor cannot move, the row is incomplete and sending is
            // blocked.
            if(this.canSubmit && focusColumn > 1)
            {
                int savedColumn = focusColumn;
                int savedCursor = cursorRow;
                keyPressed(-3);
                if(focusColumn == 2 && !grid[7][cursorRow - 1].equals("") && (grid[1][cursorRow - 1].indexOf('>') > -1 || grid[1][cursorRow - 1].indexOf('<') > -1))
                {
                    if(savedCursor == cursorRow)
                    {
                        this.canSubmit = false;
                    }
                    else
                    {
                        keyPressed(-4);
                    }
                }
                else if(savedColumn == focusColumn)
                {
                    this.canSubmit = false;
                }
                else
                {
                    keyPressed(-4);
                }
            }

            // Any row from 0 to 49 whose number equals an entry of LoginTask.limitList blocks
            // sending.
            this.rowIndex = 0;
            while(this.rowIndex < 50)
            {
                for(int item = 0; item < LoginTask.limitList.size(); ++item)
                {
                    if(grid[1][rowIndex].equals(LoginTask.limitList.elementAt(item)))
                    {
                        this.canSubmit = false;
                        break;
                    }
                }
                this.rowIndex++;
            }

            // Sending needs enough order dates from dateOffset onward to cover periodCount. periodCount
            // is compared to "" by reference, which works only for the interned literal.
            if(periodCount == "" || LoginTask.orderList.size() - this.dateOffset < Integer.parseInt(periodCount))
            {
                this.canSubmit = false;
            }

            // The flat arrays are rebuilt the same way as in recalculateTotal, so the next screen
            // sees the current grid even if no total was computed since the last edit.
            if(this.canSubmit)
            {
                this.rowIndex = 0;
                while(this.rowIndex < 52)
                {
                    names[rowIndex] = grid[0][rowIndex];
                    if(rowIndex != 0 && (grid[1][rowIndex - 1].indexOf('<') > 0 || grid[1][rowIndex - 1].indexOf('>') > 0) && grid[1][rowIndex - 1].indexOf('#') < 0)
                    {
                        codes[rowIndex] = new StringBuffer().append("#").append(grid[1][rowIndex - 1]).append("#").append(grid[1][rowIndex]).toString();
                    }
                    else
                    {
                        codes[rowIndex] = grid[1][rowIndex];
                    }

                    amount1[rowIndex] = grid[2][rowIndex];
                    amount2[rowIndex] = grid[3][rowIndex];
                    amount3[rowIndex] = grid[4][rowIndex];
                    amount4[rowIndex] = grid[5][rowIndex];
                    dateSets[rowIndex] = grid[6][rowIndex];
                    this.rowIndex++;
                }

                // Collects the distinct order dates, the first ten characters of each
                // LoginTask.orderList entry, keeping the first occurrence of each. Removing at
                // other and stepping back one keeps the element that slides into that slot from
                // being skipped.
                Vector dates = new Vector();

                for(int order = 0; order < LoginTask.orderList.size(); ++order)
                {
                    dates.addElement(((String)LoginTask.orderList.elementAt(order)).substring(0, 10));
                }

                for(int day = 0; day < dates.size(); ++day)
                {
                    String date = (String)dates.elementAt(day);

                    for(int other = day + 1; other < dates.size(); ++other)
                    {
                        if(date.equals(dates.elementAt(other)))
                        {
                            dates.removeElementAt(other);
                            --other;
                        }
                    }
                }

                // counts[d] is how many times date d appears in the rows' date lists. Rows are
                // scanned from 0 and the scan stops at the first row with no dates or no number,
                // or at row 50, so two rows each on dates X and Y give a count of 2 for both.
                int[] counts = new int[dates.size()];

                for(int day = 0; day < dates.size(); ++day)
                {
                    int count = 0;
                    String rowDates;

                    for(int row = 0; row < 50 && !(rowDates = dateSets[row]).equals("") && !codes[row].equals(""); ++row)
                    {
                        while(rowDates.indexOf(",") > -1)
                        {
                            String date = rowDates.substring(0, rowDates.indexOf(","));
                            if(rowDates.length() > 12)
                            {
                                rowDates = rowDates.substring(rowDates.indexOf(",") + 1);
                            }
                            else
                            {
                                rowDates = "";
                            }
                            if(((String)dates.elementAt(day)).equals(date))
                            {
                                ++count;
                            }
                        }
                    }

                    counts[day] = count;
                }

                // clearSavedState marks the saved grid as stale before each next screen, so a later start
                // does not restore a bet that was already handed on.
                if(MainMenu2.orderDialogValue.equals("1"))
                {
                    clearSavedState();
                    ItemListScreen itemList = new ItemListScreen("midle", dates, counts);
                    Walix midlet = Walix.getInstance();
                    Display.getDisplay(midlet).setCurrent(itemList);
                    System.out.println("eeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeee");
                }
                else if(MainMenu2.autoSmsValue.equals("1"))
                {
                    clearSavedState();
                    ModeCanvas modeCanvas = new ModeCanvas("midle");
                    Walix midlet = Walix.getInstance();
                    Display.getDisplay(midlet).setCurrent(modeCanvas);
                    System.out.println("yyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyy");
                }
                else
                {
                    clearSavedState();
                    // The default path shows the send form and runs it on its own thread.
                    OrderSendForm2 sendForm = new OrderSendForm2("", "");
                    Walix midlet = Walix.getInstance();
                    Display.getDisplay(midlet).setCurrent(sendForm);
                    Thread sendThread = new Thread(sendForm);
                    sendThread.start();
                }
            }

            // The total is cleared whether or not sending went ahead; paint then shows "0.00"
            // until the next recalculation.
            this.totalText = "";
            this.repaint();
            return;
        }

        if(command == deleteCommand)
        {
            keyPressed(-8);
            return;
        }

        // Back builds a new MainMenu2, shows it and runs it on a new thread held in worker.
        if(command == backCommand)
        {
            MainMenu2 menu = new MainMenu2();
            Walix midlet = Walix.getInstance();
            Display.getDisplay(midlet).setCurrent(menu);
            this.worker = new Thread(menu);
            this.worker.start();
            return;
        }

        // Last Receipt shows a LoadingForm and runs it on a new thread held in worker.
        if(command == receiptCommand)
        {
            LoadingForm loadingForm = new LoadingForm(5, "", "", "Receipt", 1);
            Walix midlet = Walix.getInstance();
            Display.getDisplay(midlet).setCurrent(loadingForm);
            this.worker = new Thread(loadingForm);
            this.worker.start();
            return;
        }

        // Reset empties all eight columns and restores the day count, start offset, cursor and
        // view. The saved records are left as they are until the next saveState or
        // clearSavedState.
        if(command == resetCommand)
        {
            for(int row = 0; row < 52; ++row)
            {
                grid[7][row] = "";

                for(int column = 0; column < 7; ++column)
                {
                    grid[column][row] = "";
                }
            }
            periodCount = "1";
            this.dateOffset = 0;
            cursorRow = 1;
            focusColumn = 0;
            scrollTop = 1;
            this.totalText = "";
            repaint();
            return;
        }

        // The start-date list opens only while focus is on the day-count box.
        if(command == startDayCommand && focusColumn == 0)
        {
            Walix midlet = Walix.getInstance();
            Display.getDisplay(midlet).setCurrent(this.buildDateList());
            return;
        }

        if(command == returnCommand)
        {
            Walix midlet = Walix.getInstance();
            Display.getDisplay(midlet).setCurrent(this);
            return;
        }

        if(command == okCommand)
        {
            // The list holds the orders in LoginTask.orderList order, so the selected index is the
            // offset of the first date used.
            this.dateOffset = this.dateList.getSelectedIndex();
            System.out.println(new StringBuffer().append("======date_ok============").append(this.dateOffset).toString());
            Walix midlet = Walix.getInstance();
            Display.getDisplay(midlet).setCurrent(this);
        }
    }

    private List buildDateList()
    {
        // A new list is built on each call, so it follows the current order list. Each item shows
        // the first five characters of an order followed by its text from character 10 on.
        this.dateList = new List("Start Date", List.EXCLUSIVE);

        for(int order = 0; order < LoginTask.orderList.size(); ++order)
        {
            this.dateList.append(new StringBuffer().append(((String)LoginTask.orderList.elementAt(order)).substring(0, 5)).append(((String)LoginTask.orderList.elementAt(order)).substring(10)).toString(), null);
        }

        this.dateList.setCommandListener(this);
        this.dateList.addCommand(returnCommand);
        this.dateList.addCommand(okCommand);
        // The first order is preselected, so OK without a choice sets dateOffset to 0.
        this.dateList.setSelectedIndex(0, true);
        return this.dateList;
    }

    public final void paint(Graphics graphics)
    {
        // Plays the ad service on each repaint while the bet number column is focused and the
        // current number is on LoginTask.limitList2.
        if(focusColumn == 2)
        {
            for(int item = 0; item < LoginTask.limitList2.size(); ++item)
            {
                if(grid[1][cursorRow - 1].equals(LoginTask.limitList2.elementAt(item)))
                {
                    this.adService.play();
                    break;
                }
            }
        }

        System.out.println(new StringBuffer().append("StartDate:").append(this.dateOffset).append("=======================================duqi:").append(periodCount).toString());
        // The preset prefixes are parsed on every repaint. mptsText needs the digits '1' to '6' in
        // that order, or substring fails.
        presetText = MainMenu2.mptsText;
        presetKey5 = presetText.substring(0, presetText.indexOf('1'));
        presetKey6 = presetText.substring(presetText.indexOf('1') + 1, presetText.indexOf('2'));
        presetKey7 = presetText.substring(presetText.indexOf('2') + 1, presetText.indexOf('3'));
        presetKey8 = presetText.substring(presetText.indexOf('3') + 1, presetText.indexOf('4'));
        presetKey9 = presetText.substring(presetText.indexOf('4') + 1, presetText.indexOf('5'));
        presetKey0 = presetText.substring(presetText.indexOf('5') + 1, presetText.indexOf('6'));
        layoutType = "";
        layoutType = MainMenu2.orderTypeValue;
        if(this.layoutType.equals("1"))
        {
            this.firstColumn = 2;
        }
        else
        {
            this.firstColumn = 1;
        }

        colorTheme = "";
        colorTheme = MainMenu2.orderTopValue;
        // Themes "1" and "2" pick fixed palettes and any other value the default; alertColor is
        // the same in all three.
        this.alertColor = 16711680;
        if(this.colorTheme.equals("1"))
        {
            this.bgColor = 0;
            this.pairColor = 3556960;
            this.lineColor = 16777215;
            this.textColor = 4627558;
            this.labelColor = 16776994;
            this.countColor = 4627558;
            this.selectColor = 16777215;
        }
        else if(this.colorTheme.equals("2"))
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

        // The canvas is cleared first, then pair bands, the focus highlight, grid lines and text
        // are drawn over it in that order, so later steps cover earlier ones.
        graphics.setFont(this.font);
        graphics.setColor(this.bgColor);
        graphics.fillRect(0, 0, this.getWidth(), this.getHeight());

        // Each grid row takes two 20-pixel screen lines: prefix and number on top, amounts below.
        // Rows scrollTop-1 to scrollTop+2 are shown. Row 50 and 51 pairs are read, so scrollTop
        // must stay at 49 or below.
        for(int row = scrollTop - 1; row < scrollTop + 3; ++row)
        {
            // Rows with a pair mark get both their lines filled with pairColor, so the start and
            // end of a range show as one band.
            if(!grid[7][row].equals(""))
            {
                graphics.setColor(this.pairColor);
                graphics.fillRect(1, 20 + 20 * (row * 2 - 2 * scrollTop + 2), 176, 20);
                graphics.fillRect(1, 20 + 20 * (row * 2 + 1 - 2 * scrollTop + 2), 176, 20);
            }
        }

        graphics.setColor(this.selectColor);
        // Focus 0 highlights the day-count box at the top left.
        if(focusColumn == 0)
        {
            graphics.fillRect(0, 0, 43, 20);
        }
        else if(focusColumn == 1)
        {
            // Mode 1 (prefix) uses the upper line of the cursor row; the other modes use the lower
            // line. The y position is relative to scrollTop.
            graphics.fillRect(0, 20 + 20 * (2 * cursorRow - 1 - (2 * (scrollTop - 1) + 1)), 43, 20);
        }
        else if(focusColumn == 2)
        {
            // For cursor row r and view s, the lower line's top is at 20 + 20 * (2r - 2s + 1).
            // With s = 2 and r = 3 this is 80, the lower line of the second row shown. Columns 3
            // to 6 use the same y with x at 40, 74, 107 and 140.
            graphics.fillRect(0, 20 + 20 * (2 * cursorRow - (2 * (scrollTop - 1) + 1)), 43, 20);
        }
        else if(focusColumn == 3)
        {
            graphics.fillRect(40, 20 + 20 * (2 * cursorRow - (2 * (scrollTop - 1) + 1)), 37, 20);
        }
        else if(focusColumn == 4)
        {
            graphics.fillRect(74, 20 + 20 * (2 * cursorRow - (2 * (scrollTop - 1) + 1)), 36, 20);
        }
        else if(focusColumn == 5)
        {
            graphics.fillRect(107, 20 + 20 * (2 * cursorRow - (2 * (scrollTop - 1) + 1)), 36, 20);
        }
        else if(focusColumn == 6)
        {
            graphics.fillRect(140, 20 + 20 * (2 * cursorRow - (2 * (scrollTop - 1) + 1)), 36, 20);
        }

        // Draws the day-count box, then three two-line blocks 40 pixels apart starting at y 20: a
        // narrow and a wide cell on the upper line, and a narrow cell plus four amount cells on
        // the lower line.
        graphics.setColor(this.lineColor);
        graphics.drawRect(1, 0, 40, 20);

        for(int block = 0; block < 3; ++block)
        {
            graphics.drawRect(1, 20 + block * 40, 40, 20);
            graphics.drawRect(41, 20 + block * 40, 133, 20);
            graphics.drawRect(1, 40 + block * 40, 40, 20);
            graphics.drawRect(41, 40 + block * 40, 34, 20);
            graphics.drawRect(75, 40 + block * 40, 33, 20);
            graphics.drawRect(108, 40 + block * 40, 33, 20);
            graphics.drawRect(141, 40 + block * 40, 33, 20);
        }

        // Counts the rows that receive dates: row 0 always, then each following row while its
        // prefix is set, up to 50. Prefixes in rows 0 to 2 with row 3 empty give 3.
        int rowCount = 0;

        for(int row = 0; row < 50 && (row <= 0 || !grid[0][row].equals("")); ++row)
        {
            ++rowCount;
        }

        // The dates shown come from periodCount orders starting at dateOffset. When too few orders
        // exist, every counted row gets the error text instead, and the day count is drawn in the
        // error colour.
        if(LoginTask.orderList.size() - this.dateOffset >= Integer.parseInt(periodCount))
        {
            // With periodCount "2" and dateOffset 1, the dates of orders 1 and 2 are joined as two
            // ten-character dates, each followed by a comma, and written into the dates column of
            // every counted row, overwriting what was there. This is why saveState only needs to
            // keep periodCount.
            this.dateText = "";

            for(int day = this.dateOffset; day < this.dateOffset + Integer.parseInt(periodCount); ++day)
            {
                this.dateText = new StringBuffer().append(this.dateText).append(((String)LoginTask.orderList.elementAt(day)).substring(0, 10)).append(",").toString();

                for(int row = 0; row < rowCount; ++row)
                {
                    grid[6][row] = this.dateText;
                }
            }
            graphics.setColor(this.countColor);
            // The day count is drawn in the top-left box, in countColor when enough dates exist.
            graphics.drawString(periodCount, 18, 7, Graphics.LEFT | Graphics.TOP);
            graphics.setColor(this.textColor);
        }
        else
        {
            // The error text has no comma, so recalculateTotal makes no lines for these rows, and
            // the date displays below show the text itself in alertColor.
            this.dateText = "\u671f\u6570\u6709\u8bef";

            for(int row = 0; row < rowCount; ++row)
            {
                grid[6][row] = this.dateText;
            }

            graphics.setColor(this.alertColor);
            graphics.drawString(periodCount, 18, 7, Graphics.LEFT | Graphics.TOP);
            graphics.setColor(this.textColor);
        }

        // The upper line of each row starts at 20 + 20 * (2 * (row - scrollTop + 1)), so with
        // scrollTop 1 row 0 starts at y 20 and row 1 at y 60.
        for(int row = scrollTop - 1; row < scrollTop + 3; ++row)
        {
            String dates = grid[6][row];
            String shortDates = "";

            // Keeps the first two characters of each ten-character date, each followed by a comma,
            // for the short display.
            while(dates.indexOf(",") > -1)
            {
                String date = dates.substring(0, dates.indexOf(","));
                if(dates.length() > 12)
                {
                    dates = dates.substring(dates.indexOf(",") + 1);
                }
                else
                {
                    dates = "";
                }
                shortDates = new StringBuffer().append(shortDates).append(date.substring(0, 2)).append(",").toString();
            }

            // Range end rows show only their number; the prefix line is drawn for every other row.
            if(row <= 0 || grid[1][row - 1].indexOf('>') <= 0 && grid[1][row - 1].indexOf('<') <= 0)
            {
                graphics.drawString(grid[0][row], 3, 20 + 20 * (row * 2 - 2 * scrollTop + 2) + 2, Graphics.LEFT | Graphics.TOP);
                graphics.setColor(this.labelColor);
                if(shortDates == "")
                {
                    graphics.setColor(this.alertColor);
                }
            }

            graphics.setColor(this.textColor);

            // Numbers on LoginTask.limitList2 are drawn in alertColor.
            String blockString = "";

            for(int item = 0; item < LoginTask.limitList2.size(); ++item)
            {
                if(grid[1][row].equals(LoginTask.limitList2.elementAt(item)))
                {
                    blockString = "Blocked";
                    break;
                }
            }

            if(blockString == "Blocked")
            {
                graphics.setColor(this.alertColor);
            }

            graphics.drawString(grid[1][row], 3, 20 + 20 * (row * 2 + 1 - 2 * scrollTop + 2) + 4, Graphics.LEFT | Graphics.TOP);
            graphics.setColor(this.textColor);

            String amountText1 = grid[2][row];
            String amountText2 = grid[3][row];
            String amountText3 = grid[4][row];
            String amountText4 = grid[5][row];

            // Amounts with a dot are drawn in two pieces: "2.5" draws "2" in textColor and ".5" in
            // alertColor right after it, placed with textWidth. Amounts without a dot are drawn
            // whole. The four amounts start at x 43, 77, 111 and 145.
            if(amountText1.indexOf('.') > 0)
            {
                String whole = wholePart(grid[2][row]);
                graphics.drawString(whole, 43, 20 + 20 * (row * 2 + 1 - 2 * scrollTop + 2) + 4, Graphics.LEFT | Graphics.TOP);
                graphics.setColor(this.alertColor);
                graphics.drawString(fractionPart(grid[2][row]), 43 + this.textWidth(whole), 20 + 20 * (row * 2 + 1 - 2 * scrollTop + 2) + 4, Graphics.LEFT | Graphics.TOP);
                graphics.setColor(this.textColor);
            }
            else
            {
                graphics.drawString(amountText1, 43, 20 + 20 * (row * 2 + 1 - 2 * scrollTop + 2) + 4, Graphics.LEFT | Graphics.TOP);
            }

            if(amountText2.indexOf('.') > 0)
            {
                String whole = wholePart(grid[3][row]);
                graphics.drawString(whole, 77, 20 + 20 * (row * 2 + 1 - 2 * scrollTop + 2) + 4, Graphics.LEFT | Graphics.TOP);
                graphics.setColor(this.alertColor);
                graphics.drawString(fractionPart(grid[3][row]), 77 + this.textWidth(whole), 20 + 20 * (row * 2 + 1 - 2 * scrollTop + 2) + 4, Graphics.LEFT | Graphics.TOP);
                graphics.setColor(this.textColor);
            }
            else
            {
                graphics.drawString(amountText2, 77, 20 + 20 * (row * 2 + 1 - 2 * scrollTop + 2) + 4, Graphics.LEFT | Graphics.TOP);
            }

            if(amountText3.indexOf('.') > 0)
            {
                String whole = wholePart(grid[4][row]);
                graphics.drawString(whole, 111, 20 + 20 * (row * 2 + 1 - 2 * scrollTop + 2) + 4, Graphics.LEFT | Graphics.TOP);
                graphics.setColor(this.alertColor);
                graphics.drawString(fractionPart(grid[4][row]), 111 + this.textWidth(whole), 20 + 20 * (row * 2 + 1 - 2 * scrollTop + 2) + 4, Graphics.LEFT | Graphics.TOP);
                graphics.setColor(this.textColor);
            }
            else
            {
                graphics.drawString(amountText3, 111, 20 + 20 * (row * 2 + 1 - 2 * scrollTop + 2) + 4, Graphics.LEFT | Graphics.TOP);
            }

            if(amountText4.indexOf('.') > 0)
            {
                String whole = wholePart(grid[5][row]);
                graphics.drawString(whole, 145, 20 + 20 * (row * 2 + 1 - 2 * scrollTop + 2) + 4, Graphics.LEFT | Graphics.TOP);
                graphics.setColor(this.alertColor);
                graphics.drawString(fractionPart(grid[5][row]), 145 + this.textWidth(whole), 20 + 20 * (row * 2 + 1 - 2 * scrollTop + 2) + 4, Graphics.LEFT | Graphics.TOP);
                graphics.setColor(this.textColor);
            }
            else
            {
                graphics.drawString(amountText4, 145, 20 + 20 * (row * 2 + 1 - 2 * scrollTop + 2) + 4, Graphics.LEFT | Graphics.TOP);
            }
        }

        // Clears the band from y 142 down. This covers the text of the fourth row drawn by the
        // loop above, and the status texts are drawn on top of it.
        graphics.setColor(this.bgColor);
        graphics.fillRect(0, 142, 177, 60);
        graphics.setColor(this.textColor);
        // Shows the current row number at the top.
        graphics.drawString(new StringBuffer().append("R:").append(Integer.toString(cursorRow)).toString(), 43, 2, Graphics.LEFT | Graphics.TOP);

        // If any of the 52 numbers is on LoginTask.limitList, the last such number is shown as
        // "BLK:" followed by the number, in place of the total and dates.
        String blockText = "";
        this.rowIndex = 0;
        while(this.rowIndex < 52)
        {
            for(int item = 0; item < LoginTask.limitList.size(); ++item)
            {
                if(grid[1][rowIndex].equals(LoginTask.limitList.elementAt(item)))
                {
                    blockText = new StringBuffer().append("BLK:").append(grid[1][rowIndex]).toString();
                }
            }
            this.rowIndex++;
        }

        if(blockText != "")
        {
            graphics.setColor(this.alertColor);
            graphics.drawString(blockText, 90, 2, Graphics.LEFT | Graphics.TOP);
            graphics.setColor(this.textColor);
        }
        else
        {
            // The dates of row 0 stand for the whole bet, since paint writes the same list into
            // every counted row.
            String dates = grid[6][0];
            String shortDates = "";

            while(dates.indexOf(",") > -1)
            {
                String date = dates.substring(0, dates.indexOf(","));
                if(dates.length() > 12)
                {
                    dates = dates.substring(dates.indexOf(",") + 1);
                }
                else
                {
                    dates = "";
                }
                shortDates = new StringBuffer().append(shortDates).append(date.substring(0, 2)).append(",").toString();
            }

            String label;
            int totalX;
            int totalY;
            // Screens under 160 pixels tall put the total on the top line after "R:", with the
            // dates after it. Taller screens put the total in a box at y 140 and use the top line
            // for the pair mark of the current row or, if there is none, the dates.
            if(getHeight() < 160)
            {
                label = "$:";
                totalX = 70;
                totalY = 2;
            }
            else
            {
                label = "$ :";
                totalX = 44;
                totalY = 144;
                if(!grid[7][cursorRow - 1].equals(""))
                {
                    graphics.drawString(new StringBuffer().append("Pair: ").append(grid[7][cursorRow - 1]).toString(), 90, 2, Graphics.LEFT | Graphics.TOP);
                }
                else
                {
                    // No comma means the dates column holds the error text or nothing, so that
                    // text is shown as it is, in alertColor.
                    if(shortDates == "")
                    {
                        shortDates = dates;
                        graphics.setColor(this.alertColor);
                    }
                    graphics.drawString(new StringBuffer().append("D:").append(shortDates).toString(), 75, 2, Graphics.LEFT | Graphics.TOP);
                }
                graphics.setColor(this.lineColor);
                graphics.drawRect(41, 140, 133, 25);
            }

            graphics.setColor(this.textColor);
            if(this.totalText.equals(""))
            {
                this.totalText = "0.00";
            }
            // The fraction of the total is drawn in alertColor after the label and whole part, in
            // the same way as the amounts.
            if(this.totalText.indexOf('.') > 0)
            {
                String whole = wholePart(this.totalText);
                graphics.drawString(new StringBuffer().append(label).append(whole).toString(), totalX, totalY, Graphics.LEFT | Graphics.TOP);
                graphics.setColor(this.alertColor);
                graphics.drawString(fractionPart(this.totalText), totalX + this.textWidth(new StringBuffer().append(label).append(whole).toString()), totalY, Graphics.LEFT | Graphics.TOP);
                graphics.setColor(this.textColor);
            }
            else
            {
                graphics.drawString(new StringBuffer().append(label).append(this.totalText).toString(), totalX, totalY, Graphics.LEFT | Graphics.TOP);
            }

            if(getHeight() < 160)
            {
                if(shortDates == "")
                {
                    shortDates = dates;
                    graphics.setColor(this.alertColor);
                }
                graphics.drawString(new StringBuffer().append("D:").append(shortDates).toString(), totalX + this.textWidth(new StringBuffer().append("$:").append(this.totalText).toString()) + 4, 2, Graphics.LEFT | Graphics.TOP);
                graphics.setColor(this.textColor);
            }
        }

        // Commands and the listener are set on every repaint. MIDP ignores adding a command the
        // screen already has, so they are not duplicated.
        addCommand(goCommand);
        addCommand(receiptCommand);
        addCommand(resetCommand);
        addCommand(backCommand);

        // The clear command is offered only when the canvas is exactly 176 pixels wide.
        if(this.getWidth() == 176)
        {
            addCommand(deleteCommand);
        }

        addCommand(startDayCommand);
        this.setCommandListener(this);
    }

    /**
     * Text before the dot when the dot comes after the first character, so "12.5" gives "12"; any
     * other text is returned unchanged.
     */
    private static String wholePart(String amount)
    {
        String result = amount;
        if(amount.indexOf('.') > 0)
        {
            return result.substring(0, result.indexOf('.'));
        }
        return result;
    }

    /**
     * Text from the dot on, so "12.5" gives ".5". Without a dot after the first character the
     * whole text comes back, so callers check for the dot first.
     */
    private static String fractionPart(String amount)
    {
        String result = amount;
        if(amount.indexOf('.') > 0)
        {
            return result.substring(result.indexOf('.'));
        }
        return result;
    }

    /**
     * Sums the canvas font's character widths one by one.
     */
    private int textWidth(String text)
    {
        int width = 0;
        for(int pos = 0; pos < text.length(); ++pos)
        {
            width += this.font.charWidth(text.charAt(pos));
        }
        return width;
    }

    /**
     * Key codes: -1 up, -2 down, -3 left, -4 right, -8 clear; 35 is '#', 42 is '*', 48..57 are
     * digits. focusColumn is the column: 0 day count, 1 prefix, 2 bet number, 3..6 amounts. Column
     * data lives at grid[focusColumn - 1].
     */
    protected final void keyPressed(int keyCode)
    {
        // Cell edits go to grid[focusColumn - 1] at cursorRow - 1, so they happen only for focus 1
        // to 6. Focus 0 edits periodCount instead. Every branch that breaks ends in the repaint at
        // the bottom.
        switch(keyCode)
        {
            case -8:
                // Clear on the day-count box resets it to "1"; elsewhere it removes the last
                // character of the focused cell.
                if(focusColumn == 0)
                {
                    periodCount = "1";
                    break;
                }
                // Deletes one character from the current cell; digitCount never goes below zero.
                if(grid[focusColumn - 1][cursorRow - 1].length() != 0)
                {
                    grid[focusColumn - 1][cursorRow - 1] = grid[focusColumn - 1][cursorRow - 1].substring(0, grid[focusColumn - 1][cursorRow - 1].length() - 1);
                    this.digitCount = Math.max(0, this.digitCount - 1);
                }
                break;
            case -4:
                // Right from the prefix column always goes to the number. From other columns the
                // row is checked first: focus moves to the next column, or the cursor goes to the
                // next row once the row is complete.
                if(focusColumn == 1)
                {
                    focusColumn = 2;
                    break;
                }
                // A number without a range marker is a plain row, or a range end when the row
                // above is a range start.
                if(grid[1][cursorRow - 1].indexOf('>') <= -1 && grid[1][cursorRow - 1].indexOf('<') <= -1)
                {
                    // A range end row gets the start number in column 7, so paint shows both rows
                    // as one band. Any other row clears the pair marks of itself and of the next
                    // row.
                    if(cursorRow > 1 && (grid[1][cursorRow - 2].indexOf('>') > -1 || grid[1][cursorRow - 2].indexOf('<') > -1))
                    {
                        grid[7][cursorRow - 1] = grid[1][cursorRow - 2];
                    }
                    else
                    {
                        if(grid[1][cursorRow - 1].indexOf('>') < 0 && grid[1][cursorRow - 1].indexOf('<') < 0 && !grid[7][cursorRow - 1].equals(""))
                        {
                            grid[7][cursorRow].equals("");
                        }
                        grid[7][cursorRow - 1] = "";
                        grid[7][cursorRow] = "";
                    }
                    // For a range end, validateRow first completes the typed digits and checks
                    // them against the start; if the range is invalid nothing moves.
                    if(validateRow())
                    {
                        int allowed = 1;
                        // On row 50, numbers of two or three characters and four-character '*'
                        // numbers lose their first two amounts, and column 4 with a five-character
                        // number without 'B', or column 6, ends the key press without moving. On
                        // rows past 50 allowed is 0, so focus stays.
                        if(cursorRow == 50)
                        {
                            if(grid[1][cursorRow - 1].length() == 2 || grid[1][cursorRow - 1].length() == 3 || grid[1][cursorRow - 1].length() == 4 && grid[1][cursorRow - 1].indexOf('*') == 0)
                            {
                                grid[2][cursorRow - 1] = "";
                                grid[3][cursorRow - 1] = "";
                            }
                            if(focusColumn == 4 && grid[1][cursorRow - 1].length() == 5 && grid[1][cursorRow - 1].indexOf('B') < 0)
                            {
                                grid[4][cursorRow - 1] = "";
                                grid[5][cursorRow - 1] = "";
                                break;
                            }
                            if(focusColumn == 6)
                            {
                                break;
                            }
                        }
                        else if(cursorRow > 50)
                        {
                            allowed = 0;
                        }
                        // While the number column is focused, a number on LoginTask.limitList
                        // keeps focus there, unless the list's first entry is "No_Blocked".
                        for(int item = 0; item < LoginTask.limitList.size(); ++item)
                        {
                            if(grid[1][cursorRow - 1].equals(LoginTask.limitList.elementAt(item)) && focusColumn == 2 && !LoginTask.limitList.elementAt(0).equals("No_Blocked"))
                            {
                                allowed = 0;
                            }
                        }
                        if(allowed == 1)
                        {
                            // nextState returns -1 when the row is complete. The cursor then moves
                            // to the next row with defaults copied over and the total recomputed.
                            this.nextColumn = nextState(grid[0][cursorRow - 1], grid[1][cursorRow - 1], focusColumn);
                            if(this.nextColumn == -1)
                            {
                                if(validateEntry())
                                {
                                    // On completion, fillRowDefaults copies the prefix and dates
                                    // to the next row and fills "0" amounts from the row above,
                                    // the cursor moves down and the total is recomputed. Returning
                                    // here skips the repaint at the end of keyPressed, which
                                    // recalculateTotal already requests.
                                    fillRowDefaults();
                                    cursorRow = Math.min(52, cursorRow + 1);
                                    this.replaceMode = -1;
                                    this.digitCount = 0;
                                    focusColumn = this.firstColumn;
                                    // The view scrolls by one row when the cursor passes scrollTop
                                    // + 2, so scrollTop 1 with cursorRow 4 becomes scrollTop 2.
                                    if(scrollTop + 2 < cursorRow)
                                    {
                                        scrollTop++;
                                    }
                                    recalculateTotal();
                                    repaint();
                                    return;
                                }
                                // An incomplete row keeps focus where it is.
                                break;
                            }
                            focusColumn = this.nextColumn;
                            this.digitCount = 0;
                        }
                    }
                    break;
                }
                // Range start row. Once validateEntry accepts it (marker not last, amounts
                // cleared) and the cursor is above row 50, the cursor moves down. The next row
                // gets this row's prefix and dates, and both rows get the start number in column
                // 7.
                if(validateEntry() && cursorRow < 50)
                {
                    grid[7][cursorRow - 1] = grid[1][cursorRow - 1];
                    cursorRow = Math.min(52, cursorRow + 1);
                    this.replaceMode = -1;
                    if(scrollTop + 2 < cursorRow)
                    {
                        scrollTop++;
                    }
                    // The end row is the one recalculateTotal prices, so it needs the prefix and
                    // dates of the start.
                    grid[0][cursorRow - 1] = grid[0][cursorRow - 2];
                    grid[6][cursorRow - 1] = grid[6][cursorRow - 2];
                    grid[7][cursorRow - 1] = grid[1][cursorRow - 2];
                }
                break;
            case -3:
                // Left from the prefix column goes to the day-count box.
                if(focusColumn == 1)
                {
                    focusColumn = 0;
                    break;
                }
                if(validateRow())
                {
                    if(validateEntry())
                    {
                        // prevColumn picks the column. If that lands on the prefix of a range end
                        // row, the cursor instead moves up to the number of the start row, since
                        // paint shows no prefix for an end row.
                        if((focusColumn = prevColumn(grid[1][cursorRow - 1], focusColumn)) == 1 && cursorRow > 1 && (grid[1][cursorRow - 2].indexOf('<') > 0 || grid[1][cursorRow - 2].indexOf('>') > 0))
                        {
                            cursorRow = Math.min(52, cursorRow - 1);
                            focusColumn = 2;
                        }
                        this.digitCount = 0;
                        break;
                    }
                    // An incomplete entry in the number column, except on row 1, is cleared, and
                    // focus goes back to the prefix.
                    if(focusColumn == 2 && cursorRow != 1)
                    {
                        System.out.println("itik itik");
                        grid[1][cursorRow - 1] = "";
                        focusColumn = 1;
                    }
                }
                break;
            case -2:
                {
                    // Down from the day-count box moves to the prefix column only when enough
                    // order dates remain after dateOffset for periodCount.
                    if(focusColumn == 0)
                    {
                        if(periodCount != "" && LoginTask.orderList.size() - this.dateOffset >= Integer.parseInt(periodCount))
                        {
                            focusColumn = 1;
                        }
                        break;
                    }
                    if(cursorRow > 1 && grid[1][cursorRow - 1].equals("*"))
                    {
                        // "*" on a new row repeats the previous plain number reversed.
                        if(grid[1][cursorRow - 2].indexOf('*') == -1 && grid[1][cursorRow - 2].indexOf('B') == -1 && grid[1][cursorRow - 2].indexOf('<') == -1 && grid[1][cursorRow - 2].indexOf('>') == -1)
                        {
                            grid[1][cursorRow - 1] = "";
                            // Builds the reversed copy one character at a time from the end, so
                            // "1234" above gives "4321" here.
                            for(int pos = grid[1][cursorRow - 2].length() - 1; pos > -1; --pos)
                            {
                                char digit = grid[1][cursorRow - 2].charAt(pos);
                                grid[1][cursorRow - 1] = new StringBuffer().append(grid[1][cursorRow - 1]).append(digit).toString();
                            }
                        }
                    }
                    else
                    {
                        // On the prefix column, or on a number with a range marker, down acts like
                        // right.
                        if(focusColumn == 1 || grid[1][cursorRow - 1].indexOf('<') > 0 || grid[1][cursorRow - 1].indexOf('>') > 0)
                        {
                            keyPressed(-4);
                            break;
                        }
                        // The pair marks of this row and the next are cleared when none of the
                        // numbers from the row above to the row below has a range marker.
                        if(cursorRow > 1 && cursorRow < 50 && grid[1][cursorRow].indexOf('<') < 0 && grid[1][cursorRow].indexOf('>') < 0
                                && grid[1][cursorRow - 2].indexOf('<') < 0 && grid[1][cursorRow - 2].indexOf('>') < 0
                                && grid[1][cursorRow - 1].indexOf('<') < 0 && grid[1][cursorRow - 1].indexOf('>') < 0)
                        {
                            grid[7][cursorRow - 1] = "";
                            grid[7][cursorRow] = "";
                        }
                        else if(cursorRow == 1 && grid[1][cursorRow - 1].indexOf('<') < 0 && grid[1][cursorRow - 1].indexOf('>') < 0
                                && grid[1][cursorRow].indexOf('<') < 0 && grid[1][cursorRow].indexOf('>') < 0)
                        {
                            grid[7][cursorRow - 1] = "";
                            grid[7][cursorRow] = "";
                        }
                    }
                    int allowed = 1;
                    // From row 50 on, the row may be completed in place, but down never moves the
                    // cursor.
                    if(cursorRow > 49)
                    {
                        if(validateEntry())
                        {
                            fillRowDefaults();
                        }
                        allowed = 0;
                    }
                    else
                    {
                        for(int item = 0; item < LoginTask.limitList.size(); ++item)
                        {
                            if(grid[1][cursorRow - 1].equals(LoginTask.limitList.elementAt(item)) && focusColumn == 2 && !LoginTask.limitList.elementAt(0).equals("No_Blocked"))
                            {
                                allowed = 0;
                            }
                        }
                    }
                    if(validateRow())
                    {
                        // With a box prefix in special mode, the number needs at least four
                        // characters before down can move on.
                        if(grid[0][cursorRow - 1].indexOf('*') > -1 && specialMode && grid[1][cursorRow - 1].length() < 4)
                        {
                            allowed = 0;
                        }
                        if(allowed == 1)
                        {
                            // From the prefix column, when this row has a number and the next row
                            // has none, focus goes to the number column first.
                            if(focusColumn == 1 && grid[1][cursorRow].equals("") && !grid[1][cursorRow - 1].equals(""))
                            {
                                focusColumn = 2;
                            }
                            if(!grid[0][cursorRow - 1].equals("") && !grid[1][cursorRow - 1].equals(""))
                            {
                                // Still on the prefix column: the cursor moves down a row and
                                // keeps prefix focus, so prefixes can be edited down the list. In
                                // special mode an empty next prefix and its dates are copied from
                                // this row.
                                if(focusColumn == 1 && !grid[focusColumn - 1][cursorRow - 1].equals(""))
                                {
                                    if(grid[0][cursorRow].equals("") && cursorRow < 52 && specialMode)
                                    {
                                        grid[0][cursorRow] = grid[0][cursorRow - 1];
                                        grid[6][cursorRow] = grid[6][cursorRow - 1];
                                    }
                                    cursorRow = Math.min(52, cursorRow + 1);
                                    this.replaceMode = -1;
                                    repaint();
                                    this.digitCount = 0;
                                    focusColumn = 1;
                                }
                                else if(focusColumn > 1 && validateEntry())
                                {
                                    // Complete row from a number or amount column: the same
                                    // advance as the right key.
                                    fillRowDefaults();
                                    cursorRow = Math.min(52, cursorRow + 1);
                                    this.replaceMode = -1;
                                    this.digitCount = 0;
                                    focusColumn = this.firstColumn;
                                    if(scrollTop + 2 < cursorRow)
                                    {
                                        scrollTop++;
                                    }
                                    recalculateTotal();
                                    repaint();
                                    return;
                                }
                                if(scrollTop + 2 < cursorRow)
                                {
                                    scrollTop++;
                                }
                            }
                        }
                    }
                    break;
                }
            case -1:
                // Up does nothing on the day-count box; from the prefix of row 1 it moves to that
                // box.
                if(focusColumn != 0)
                {
                    if(focusColumn == 1 && cursorRow == 1)
                    {
                        focusColumn = 0;
                        break;
                    }
                    if(cursorRow > 1 && cursorRow < 50 && grid[1][cursorRow].indexOf('<') < 0 && grid[1][cursorRow].indexOf('>') < 0
                            && grid[1][cursorRow - 2].indexOf('<') < 0 && grid[1][cursorRow - 2].indexOf('>') < 0
                            && grid[1][cursorRow - 1].indexOf('<') < 0 && grid[1][cursorRow - 1].indexOf('>') < 0)
                    {
                        grid[7][cursorRow - 1] = "";
                        grid[7][cursorRow] = "";
                    }
                    else if(cursorRow == 1 && grid[1][cursorRow - 1].indexOf('<') < 0 && grid[1][cursorRow - 1].indexOf('>') < 0
                            && grid[1][cursorRow].indexOf('<') < 0 && grid[1][cursorRow].indexOf('>') < 0)
                    {
                        grid[7][cursorRow - 1] = "";
                        grid[7][cursorRow] = "";
                    }
                    // An empty number sends focus back to the prefix, empties the row's amounts
                    // and recomputes the total.
                    if(focusColumn == 2 && grid[1][cursorRow - 1].equals(""))
                    {
                        focusColumn = 1;
                        grid[2][cursorRow - 1] = "";
                        grid[3][cursorRow - 1] = "";
                        grid[4][cursorRow - 1] = "";
                        grid[5][cursorRow - 1] = "";
                        this.digitCount = 0;
                        recalculateTotal();
                        repaint();
                        return;
                    }
                    // Up is refused on row 1's prefix, on rows without a prefix, when the range
                    // check fails, and when a typed number is incomplete.
                    if(cursorRow == 1 && focusColumn == 1 || grid[0][cursorRow - 1].length() < 1 || !validateRow()
                            || grid[1][cursorRow - 1].length() != 0 && !validateEntry())
                    {
                        break;
                    }
                    // Range end row: up goes to the number of the start row above it.
                    if(cursorRow > 1 && (grid[1][cursorRow - 2].indexOf('<') > 0 || grid[1][cursorRow - 2].indexOf('>') > 0))
                    {
                        cursorRow = Math.max(1, cursorRow - 1);
                        // replaceMode makes the next digit replace the number on the row
                        // moved to instead of adding to it.
                        this.replaceMode = 2;
                        focusColumn = 2;
                        this.digitCount = 0;
                    }
                    else if(focusColumn == 1 && grid[1][cursorRow - 1].equals(""))
                    {
                        // From the prefix of a row with no number, that row's prefix and dates are
                        // cleared and the cursor goes to the number of the row above.
                        grid[0][cursorRow - 1] = "";
                        grid[6][cursorRow - 1] = "";
                        cursorRow = Math.max(1, cursorRow - 1);
                        this.replaceMode = 2;
                        focusColumn = 2;
                        this.digitCount = 0;
                    }
                    else if(grid[1][cursorRow - 1].equals("") && grid[0][cursorRow - 1].equals("")
                            || !grid[1][cursorRow - 1].equals("") && !grid[0][cursorRow - 1].equals(""))
                    {
                        // From the prefix, the cursor goes to the number of the row above; from
                        // any other column, focus moves to this row's prefix without changing
                        // rows.
                        if(focusColumn == 1)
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
                    // The view follows when the cursor moves above scrollTop.
                    if(scrollTop > cursorRow)
                    {
                        scrollTop--;
                    }
                    repaint();
                    return;
                }
                break;
            // '#' acts as the right key.
            case KEY_POUND:
                keyPressed(-4);
                break;
            default:
                // Any other key edits the focused cell according to its column.
                switch(focusColumn)
                {
                    case 0:
                        {
                            // Keys '1' to '8' set the day count only when that many order dates
                            // are available from dateOffset.
                            int available = LoginTask.orderList.size() - this.dateOffset;
                            switch(keyCode)
                            {
                                case KEY_NUM1:
                                    if(available >= 1)
                                    {
                                        periodCount = "1";
                                    }
                                    break;
                                case KEY_NUM2:
                                    if(available >= 2)
                                    {
                                        periodCount = "2";
                                    }
                                    break;
                                case KEY_NUM3:
                                    if(available >= 3)
                                    {
                                        periodCount = "3";
                                    }
                                    break;
                                case KEY_NUM4:
                                    if(available >= 4)
                                    {
                                        periodCount = "4";
                                    }
                                    break;
                                case KEY_NUM5:
                                    if(available >= 5)
                                    {
                                        periodCount = "5";
                                    }
                                    break;
                                case KEY_NUM6:
                                    if(available >= 6)
                                    {
                                        periodCount = "6";
                                    }
                                    break;
                                case KEY_NUM7:
                                    if(available >= 7)
                                    {
                                        periodCount = "7";
                                    }
                                    break;
                                case KEY_NUM8:
                                    if(available >= 8)
                                    {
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
                        switch(keyCode)
                        {
                            case -4:
                                if(grid[0][cursorRow - 1].length() > 0)
                                {
                                    focusColumn = 2;
                                }
                                this.digitCount = 0;
                                break;
                            case -2:
                                cursorRow = Math.min(52, cursorRow + 1);
                                focusColumn = 1;
                                this.digitCount = 0;
                                if(scrollTop > cursorRow)
                                {
                                    scrollTop--;
                                }
                                break;
                            case -1:
                                cursorRow = Math.max(1, cursorRow - 1);
                                focusColumn = 1;
                                this.digitCount = 0;
                                if(scrollTop > cursorRow)
                                {
                                    scrollTop--;
                                }
                                break;
                            // '*' is accepted only in special mode, while the prefix is empty or
                            // "*", so prefixes can begin with "*" or "**".
                            case KEY_STAR:
                                if(grid[0][cursorRow - 1].length() == 1 && specialMode && grid[0][cursorRow - 1].equals("*")
                                        || grid[0][cursorRow - 1].length() == 0 && specialMode)
                                {
                                    grid[focusColumn - 1][cursorRow - 1] = new StringBuffer().append(grid[focusColumn - 1][cursorRow - 1]).append("*").toString();
                                    this.digitCount++;
                                }
                                break;
                            // Keys 0 and 5 to 9 replace the whole prefix with a preset parsed from
                            // mptsText.
                            case KEY_NUM0:
                                grid[focusColumn - 1][cursorRow - 1] = presetKey0;
                                break;
                            // Keys 1 to 4 append M, P, T and S, each at most once, while the
                            // prefix is shorter than five characters and is not "**".
                            case KEY_NUM1:
                                if(grid[focusColumn - 1][cursorRow - 1].indexOf('M') < 0 && grid[focusColumn - 1][cursorRow - 1].length() < 5
                                        && !grid[0][cursorRow - 1].equals("**"))
                                {
                                    grid[focusColumn - 1][cursorRow - 1] = new StringBuffer().append(grid[focusColumn - 1][cursorRow - 1]).append("M").toString();
                                }
                                break;
                            case KEY_NUM2:
                                if(grid[focusColumn - 1][cursorRow - 1].indexOf('P') < 0 && grid[focusColumn - 1][cursorRow - 1].length() < 5
                                        && !grid[0][cursorRow - 1].equals("**"))
                                {
                                    grid[focusColumn - 1][cursorRow - 1] = new StringBuffer().append(grid[focusColumn - 1][cursorRow - 1]).append("P").toString();
                                }
                                break;
                            case KEY_NUM3:
                                if(grid[focusColumn - 1][cursorRow - 1].indexOf('T') < 0 && grid[focusColumn - 1][cursorRow - 1].length() < 5
                                        && !grid[0][cursorRow - 1].equals("**"))
                                {
                                    grid[focusColumn - 1][cursorRow - 1] = new StringBuffer().append(grid[focusColumn - 1][cursorRow - 1]).append("T").toString();
                                }
                                break;
                            case KEY_NUM4:
                                if(grid[focusColumn - 1][cursorRow - 1].indexOf('S') < 0 && grid[focusColumn - 1][cursorRow - 1].length() < 5
                                        && !grid[0][cursorRow - 1].equals("**"))
                                {
                                    grid[focusColumn - 1][cursorRow - 1] = new StringBuffer().append(grid[focusColumn - 1][cursorRow - 1]).append("S").toString();
                                }
                                break;
                            case KEY_NUM5:
                                grid[focusColumn - 1][cursorRow - 1] = presetKey5;
                                break;
                            case KEY_NUM6:
                                grid[focusColumn - 1][cursorRow - 1] = presetKey6;
                                break;
                            case KEY_NUM7:
                                grid[focusColumn - 1][cursorRow - 1] = presetKey7;
                                break;
                            case KEY_NUM8:
                                grid[focusColumn - 1][cursorRow - 1] = presetKey8;
                                break;
                            case KEY_NUM9:
                                grid[focusColumn - 1][cursorRow - 1] = presetKey9;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 2:
                        switch(keyCode)
                        {
                            case KEY_STAR:
                                // '*' cycles the bet number through its special forms.
                                if(cursorRow > 1 && (grid[1][cursorRow - 2].indexOf('>') > 0 || grid[1][cursorRow - 2].indexOf('<') > 0))
                                {
                                    break;
                                }
                                // Special mode with a box prefix. '*' cycles an empty number
                                // through "*", "B" and "I", adds "<" after one or two digits, and
                                // at three characters turns "12<" into "12>" or appends ">" to a
                                // plain "123".
                                if(grid[0][cursorRow - 1].indexOf('*') != -1 && specialMode)
                                {
                                    if(grid[1][cursorRow - 1].length() == 0)
                                    {
                                        grid[1][cursorRow - 1] = "*";
                                        break;
                                    }
                                    if(grid[1][cursorRow - 1].length() == 1 && grid[1][cursorRow - 1].indexOf('*') == 0)
                                    {
                                        grid[1][cursorRow - 1] = "B";
                                        break;
                                    }
                                    if(grid[1][cursorRow - 1].length() == 1 && grid[1][cursorRow - 1].indexOf('B') == 0)
                                    {
                                        grid[1][cursorRow - 1] = "I";
                                        break;
                                    }
                                    if(grid[1][cursorRow - 1].length() == 1 && grid[1][cursorRow - 1].charAt(0) >= '0'
                                            && grid[1][cursorRow - 1].charAt(0) <= '9')
                                    {
                                        grid[1][cursorRow - 1] = new StringBuffer().append(grid[1][cursorRow - 1]).append("<").toString();
                                        break;
                                    }
                                    if(grid[1][cursorRow - 1].length() == 2)
                                    {
                                        this.betPrefix = grid[1][cursorRow - 1].substring(0);
                                        if(this.betPrefix.indexOf('<') < 0 && this.betPrefix.indexOf('>') < 0)
                                        {
                                            grid[1][cursorRow - 1] = new StringBuffer().append(grid[1][cursorRow - 1]).append("<").toString();
                                        }
                                        break;
                                    }
                                    if(grid[1][cursorRow - 1].length() == 3)
                                    {
                                        this.betPrefix = grid[1][cursorRow - 1].substring(0, 2);
                                        this.betPrefix3 = grid[1][cursorRow - 1].substring(0, 3);
                                        if(this.betPrefix.indexOf('<') < 0 && this.betPrefix.indexOf('>') < 0
                                                && grid[1][cursorRow - 1].indexOf('<') == 2)
                                        {
                                            grid[1][cursorRow - 1] = grid[1][cursorRow - 1].replace('<', '>');
                                        }
                                        else if(this.betPrefix3.indexOf('<') < 0 && this.betPrefix3.indexOf('>') < 0)
                                        {
                                            grid[1][cursorRow - 1] = new StringBuffer().append(grid[1][cursorRow - 1]).append(">").toString();
                                        }
                                    }
                                    break;
                                }
                                // Normal mode: an empty number becomes "*", a leading '*' becomes
                                // 'B' and a leading 'B' becomes 'I', so "*123" goes to "B123" and
                                // then "I123".
                                if(grid[1][cursorRow - 1].length() == 0)
                                {
                                    grid[1][cursorRow - 1] = new StringBuffer().append(grid[1][cursorRow - 1]).append("*").toString();
                                    break;
                                }
                                if(grid[1][cursorRow - 1].indexOf('*') == 0)
                                {
                                    grid[1][cursorRow - 1] = grid[1][cursorRow - 1].replace('*', 'B');
                                    break;
                                }
                                if(grid[1][cursorRow - 1].indexOf('B') == 0)
                                {
                                    grid[1][cursorRow - 1] = grid[1][cursorRow - 1].replace('B', 'I');
                                    break;
                                }
                                // One digit: "1" becomes "1*", then "1<", then "1>". Two plain
                                // digits such as "12" get "<".
                                if(grid[1][cursorRow - 1].length() == 1 && grid[1][cursorRow - 1].charAt(0) >= '0'
                                        && grid[1][cursorRow - 1].charAt(0) <= '9')
                                {
                                    grid[1][cursorRow - 1] = new StringBuffer().append(grid[1][cursorRow - 1]).append("*").toString();
                                    break;
                                }
                                if(grid[1][cursorRow - 1].length() == 2 && grid[1][cursorRow - 1].charAt(0) >= '0'
                                        && grid[1][cursorRow - 1].charAt(0) <= '9')
                                {
                                    if(grid[1][cursorRow - 1].charAt(1) == '*')
                                    {
                                        grid[1][cursorRow - 1] = grid[1][cursorRow - 1].replace('*', '<');
                                        break;
                                    }
                                    if(grid[1][cursorRow - 1].charAt(1) == '<')
                                    {
                                        grid[1][cursorRow - 1] = grid[1][cursorRow - 1].replace('<', '>');
                                        break;
                                    }
                                    if(grid[1][cursorRow - 1].charAt(1) >= '0' && grid[1][cursorRow - 1].charAt(1) <= '9')
                                    {
                                        grid[1][cursorRow - 1] = new StringBuffer().append(grid[1][cursorRow - 1]).append("<").toString();
                                    }
                                    break;
                                }
                                // Three characters: "12<" becomes "12>" when its first two
                                // characters are plain digits.
                                if(grid[1][cursorRow - 1].length() == 3 && grid[1][cursorRow - 1].indexOf('<') > 0)
                                {
                                    this.betPrefix = grid[1][cursorRow - 1].substring(0, 2);
                                    if(this.betPrefix.indexOf('*') < 0 && this.betPrefix.indexOf('<') < 0 && this.betPrefix.indexOf('>') < 0
                                            && this.betPrefix.indexOf('B') < 0)
                                    {
                                        grid[1][cursorRow - 1] = grid[1][cursorRow - 1].replace('<', '>');
                                    }
                                    break;
                                }
                                // A plain "123" becomes "123*", and the next '*' turns that into
                                // "123>".
                                if(grid[1][cursorRow - 1].length() == 3)
                                {
                                    this.betPrefix = grid[1][cursorRow - 1].substring(0, 3);
                                    if(this.betPrefix.indexOf('*') < 0 && this.betPrefix.indexOf('<') < 0 && this.betPrefix.indexOf('>') < 0
                                            && this.betPrefix.indexOf('B') < 0)
                                    {
                                        grid[1][cursorRow - 1] = new StringBuffer().append(grid[1][cursorRow - 1]).append("*").toString();
                                    }
                                    break;
                                }
                                if(grid[1][cursorRow - 1].length() == 4 && grid[1][cursorRow - 1].indexOf('*') > 0)
                                {
                                    this.betPrefix = grid[1][cursorRow - 1].substring(0, 3);
                                    if(this.betPrefix.indexOf('*') < 0 && this.betPrefix.indexOf('<') < 0 && this.betPrefix.indexOf('>') < 0
                                            && this.betPrefix.indexOf('B') < 0)
                                    {
                                        grid[1][cursorRow - 1] = grid[1][cursorRow - 1].replace('*', '>');
                                    }
                                }
                                break;
                            default:
                                // Digits are appended while the number is under four characters,
                                // or under five when it has a marker ('*', 'B', 'I', '<' or '>'),
                                // except that a four-character number with '>' at position 1 stops
                                // at four. In replace mode the length check is skipped. So "1234"
                                // takes no fifth digit, while "B123" becomes "B1234".
                                if(focusColumn == 2 && this.replaceMode != -1 || grid[focusColumn - 1][cursorRow - 1].length() < 4 || grid[focusColumn - 1][cursorRow - 1].length() < 5
                                        && (grid[1][cursorRow - 1].length() != 4 || grid[1][cursorRow - 1].indexOf('>') != 1)
                                        && (grid[focusColumn - 1][cursorRow - 1].indexOf('*') > -1
                                        || grid[focusColumn - 1][cursorRow - 1].indexOf('B') > -1
                                        || grid[focusColumn - 1][cursorRow - 1].indexOf('I') > -1
                                        || grid[focusColumn - 1][cursorRow - 1].indexOf('<') > -1
                                        || grid[focusColumn - 1][cursorRow - 1].indexOf('>') > -1))
                                {
                                    switch(keyCode)
                                    {
                                        case KEY_NUM0:
                                            // In replace mode the first digit clears the old
                                            // number, so typing 5 over "1234" gives "5".
                                            if(focusColumn == 2 && this.replaceMode != -1)
                                            {
                                                grid[focusColumn - 1][cursorRow - 1] = "";
                                                this.replaceMode = -1;
                                            }
                                            grid[focusColumn - 1][cursorRow - 1] = new StringBuffer().append(grid[focusColumn - 1][cursorRow - 1]).append("0").toString();
                                            this.digitCount = Math.min(5, this.digitCount + 1);
                                            break;
                                        case KEY_NUM1:
                                            if(focusColumn == 2 && this.replaceMode != -1)
                                            {
                                                grid[focusColumn - 1][cursorRow - 1] = "";
                                                this.replaceMode = -1;
                                            }
                                            grid[focusColumn - 1][cursorRow - 1] = new StringBuffer().append(grid[focusColumn - 1][cursorRow - 1]).append("1").toString();
                                            this.digitCount = Math.min(5, this.digitCount + 1);
                                            break;
                                        case KEY_NUM2:
                                            if(focusColumn == 2 && this.replaceMode != -1)
                                            {
                                                grid[focusColumn - 1][cursorRow - 1] = "";
                                                this.replaceMode = -1;
                                            }
                                            grid[focusColumn - 1][cursorRow - 1] = new StringBuffer().append(grid[focusColumn - 1][cursorRow - 1]).append("2").toString();
                                            this.digitCount = Math.min(5, this.digitCount + 1);
                                            break;
                                        case KEY_NUM3:
                                            if(focusColumn == 2 && this.replaceMode != -1)
                                            {
                                                grid[focusColumn - 1][cursorRow - 1] = "";
                                                this.replaceMode = -1;
                                            }
                                            grid[focusColumn - 1][cursorRow - 1] = new StringBuffer().append(grid[focusColumn - 1][cursorRow - 1]).append("3").toString();
                                            this.digitCount = Math.min(5, this.digitCount + 1);
                                            break;
                                        case KEY_NUM4:
                                            if(focusColumn == 2 && this.replaceMode != -1)
                                            {
                                                grid[focusColumn - 1][cursorRow - 1] = "";
                                                this.replaceMode = -1;
                                            }
                                            grid[focusColumn - 1][cursorRow - 1] = new StringBuffer().append(grid[focusColumn - 1][cursorRow - 1]).append("4").toString();
                                            this.digitCount = Math.min(5, this.digitCount + 1);
                                            break;
                                        case KEY_NUM5:
                                            if(focusColumn == 2 && this.replaceMode != -1)
                                            {
                                                grid[focusColumn - 1][cursorRow - 1] = "";
                                                this.replaceMode = -1;
                                            }
                                            grid[focusColumn - 1][cursorRow - 1] = new StringBuffer().append(grid[focusColumn - 1][cursorRow - 1]).append("5").toString();
                                            this.digitCount = Math.min(5, this.digitCount + 1);
                                            break;
                                        case KEY_NUM6:
                                            if(focusColumn == 2 && this.replaceMode != -1)
                                            {
                                                grid[focusColumn - 1][cursorRow - 1] = "";
                                                this.replaceMode = -1;
                                            }
                                            grid[focusColumn - 1][cursorRow - 1] = new StringBuffer().append(grid[focusColumn - 1][cursorRow - 1]).append("6").toString();
                                            this.digitCount = Math.min(5, this.digitCount + 1);
                                            break;
                                        case KEY_NUM7:
                                            if(focusColumn == 2 && this.replaceMode != -1)
                                            {
                                                grid[focusColumn - 1][cursorRow - 1] = "";
                                                this.replaceMode = -1;
                                            }
                                            grid[focusColumn - 1][cursorRow - 1] = new StringBuffer().append(grid[focusColumn - 1][cursorRow - 1]).append("7").toString();
                                            this.digitCount = Math.min(5, this.digitCount + 1);
                                            break;
                                        case KEY_NUM8:
                                            if(focusColumn == 2 && this.replaceMode != -1)
                                            {
                                                grid[focusColumn - 1][cursorRow - 1] = "";
                                                this.replaceMode = -1;
                                            }
                                            grid[focusColumn - 1][cursorRow - 1] = new StringBuffer().append(grid[focusColumn - 1][cursorRow - 1]).append("8").toString();
                                            this.digitCount = Math.min(5, this.digitCount + 1);
                                            break;
                                        case KEY_NUM9:
                                            if(focusColumn == 2 && this.replaceMode != -1)
                                            {
                                                grid[focusColumn - 1][cursorRow - 1] = "";
                                                this.replaceMode = -1;
                                            }
                                            grid[focusColumn - 1][cursorRow - 1] = new StringBuffer().append(grid[focusColumn - 1][cursorRow - 1]).append("9").toString();
                                            this.digitCount = Math.min(5, this.digitCount + 1);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                break;
                        }
                        break;
                    default:
                        // Amount columns 3 to 6, whose cells are grid[2] to grid[5].
                        if(keyCode == KEY_STAR)
                        {
                            // "<digit>." followed by '*' fills the row from a preset.
                            if(focusColumn == 3 && grid[focusColumn - 1][cursorRow - 1].indexOf('.') == 1)
                            {
                                int preset;
                                // Subtracting 48, the code of '0', maps '1' to '9' to presets 1 to
                                // 9, and '0' becomes preset 10.
                                if((preset = grid[focusColumn - 1][cursorRow - 1].charAt(0) - 48) == 0)
                                {
                                    preset = 10;
                                }
                                // The first two amounts always come from the pack. The last two
                                // come from it only for numbers under five characters or
                                // five-character numbers starting with 'B'. A down key then
                                // completes the row.
                                grid[focusColumn - 1][cursorRow - 1] = packTable[preset][1];
                                grid[focusColumn][cursorRow - 1] = packTable[preset][2];
                                if(grid[1][cursorRow - 1].length() < 5
                                        || grid[1][cursorRow - 1].length() == 5 && grid[1][cursorRow - 1].indexOf("B") == 0)
                                {
                                    grid[focusColumn + 1][cursorRow - 1] = packTable[preset][3];
                                    grid[focusColumn + 2][cursorRow - 1] = packTable[preset][4];
                                }
                                keyPressed(-2);
                                break;
                            }
                            // Otherwise '*' adds the decimal point, after at least one typed
                            // digit, while the cell has one or two characters and no dot: "12"
                            // becomes "12.".
                            if(this.digitCount != 0 && grid[focusColumn - 1][cursorRow - 1].length() < 3
                                    && grid[focusColumn - 1][cursorRow - 1].indexOf('.') == -1)
                            {
                                grid[focusColumn - 1][cursorRow - 1] = new StringBuffer().append(grid[focusColumn - 1][cursorRow - 1]).append(".").toString();
                                this.digitCount = Math.min(4, this.digitCount + 1);
                            }
                            break;
                        }
                        // Digit limit: at most two digits before the dot and at most four
                        // characters with a dot. "12" refuses a third digit, "12." takes one more
                        // to "12.5" and stops, and "1." reaches "1.25".
                        if(grid[focusColumn - 1][cursorRow - 1].length() >= 2 && (grid[focusColumn - 1][cursorRow - 1].length() >= 4
                                || grid[focusColumn - 1][cursorRow - 1].indexOf('.') <= -1))
                        {
                            break;
                        }
                        // A lone "0", such as the default validateEntry writes, is replaced by the
                        // first digit, so 5 gives "5" rather than "05".
                        if(grid[focusColumn - 1][cursorRow - 1].equals("0"))
                        {
                            grid[focusColumn - 1][cursorRow - 1] = "";
                        }
                        switch(keyCode)
                        {
                            case KEY_NUM0:
                                grid[focusColumn - 1][cursorRow - 1] = new StringBuffer().append(grid[focusColumn - 1][cursorRow - 1]).append("0").toString();
                                this.digitCount = Math.min(4, this.digitCount + 1);
                                break;
                            case KEY_NUM1:
                                grid[focusColumn - 1][cursorRow - 1] = new StringBuffer().append(grid[focusColumn - 1][cursorRow - 1]).append("1").toString();
                                this.digitCount = Math.min(4, this.digitCount + 1);
                                break;
                            case KEY_NUM2:
                                grid[focusColumn - 1][cursorRow - 1] = new StringBuffer().append(grid[focusColumn - 1][cursorRow - 1]).append("2").toString();
                                this.digitCount = Math.min(4, this.digitCount + 1);
                                break;
                            case KEY_NUM3:
                                grid[focusColumn - 1][cursorRow - 1] = new StringBuffer().append(grid[focusColumn - 1][cursorRow - 1]).append("3").toString();
                                this.digitCount = Math.min(4, this.digitCount + 1);
                                break;
                            case KEY_NUM4:
                                grid[focusColumn - 1][cursorRow - 1] = new StringBuffer().append(grid[focusColumn - 1][cursorRow - 1]).append("4").toString();
                                this.digitCount = Math.min(4, this.digitCount + 1);
                                break;
                            case KEY_NUM5:
                                grid[focusColumn - 1][cursorRow - 1] = new StringBuffer().append(grid[focusColumn - 1][cursorRow - 1]).append("5").toString();
                                this.digitCount = Math.min(4, this.digitCount + 1);
                                break;
                            case KEY_NUM6:
                                grid[focusColumn - 1][cursorRow - 1] = new StringBuffer().append(grid[focusColumn - 1][cursorRow - 1]).append("6").toString();
                                this.digitCount = Math.min(4, this.digitCount + 1);
                                break;
                            case KEY_NUM7:
                                grid[focusColumn - 1][cursorRow - 1] = new StringBuffer().append(grid[focusColumn - 1][cursorRow - 1]).append("7").toString();
                                this.digitCount = Math.min(4, this.digitCount + 1);
                                break;
                            case KEY_NUM8:
                                grid[focusColumn - 1][cursorRow - 1] = new StringBuffer().append(grid[focusColumn - 1][cursorRow - 1]).append("8").toString();
                                this.digitCount = Math.min(4, this.digitCount + 1);
                                break;
                            case KEY_NUM9:
                                grid[focusColumn - 1][cursorRow - 1] = new StringBuffer().append(grid[focusColumn - 1][cursorRow - 1]).append("9").toString();
                                this.digitCount = Math.min(4, this.digitCount + 1);
                                break;
                            default:
                                break;
                        }
                        break;
                }
                break;
        }
        repaint();
    }

    /** Completes and validates the row that follows a range start ("<" or ">") on the previous row. */
    private boolean validateRow()
    {
        // Only a row below a range start is checked; any other row passes at once.
        if(cursorRow > 1 && (grid[1][cursorRow - 2].indexOf('<') > 0 || grid[1][cursorRow - 2].indexOf('>') > 0))
        {
            this.boundPart = null;
            this.currentPart = null;
            this.sharedPart = null;
            // Each start form sets the digits it fixes (boundPart) and the digits both rows share
            // (sharedPart), and passes to checkRange how many digits are typed, the full length
            // and where the changing digits sit. "1<234" expects one digit toward four characters
            // and compares positions 0 to 1; "12>34" expects two digits and compares positions 2
            // to 4.
            if(grid[1][cursorRow - 2].length() == 5)
            {
                if(grid[1][cursorRow - 2].indexOf('<') == 1)
                {
                    this.boundPart = grid[1][cursorRow - 2].substring(0, 1);
                    this.sharedPart = grid[1][cursorRow - 2].substring(2);
                    this.rangeValid = checkRange(1, 4, this.sharedPart, this.boundPart, 0, 1, "<");
                }
                else if(grid[1][cursorRow - 2].indexOf('<') == 2)
                {
                    this.boundPart = grid[1][cursorRow - 2].substring(0, 2);
                    this.sharedPart = grid[1][cursorRow - 2].substring(3, 5);
                    this.rangeValid = checkRange(2, 4, this.sharedPart, this.boundPart, 0, 2, "<");
                }
                else if(grid[1][cursorRow - 2].indexOf('>') == 2)
                {
                    this.boundPart = grid[1][cursorRow - 2].substring(3, 5);
                    this.sharedPart = grid[1][cursorRow - 2].substring(0, 2);
                    this.rangeValid = checkRange(2, 4, this.sharedPart, this.boundPart, 2, 4, ">");
                }
                else if(grid[1][cursorRow - 2].indexOf('>') == 3)
                {
                    this.boundPart = grid[1][cursorRow - 2].substring(4, 5);
                    this.sharedPart = grid[1][cursorRow - 2].substring(0, 3);
                    this.rangeValid = checkRange(1, 4, this.sharedPart, this.boundPart, 3, 4, ">");
                }
            }
            else if(grid[1][cursorRow - 2].length() == 4)
            {
                if(grid[1][cursorRow - 2].indexOf('<') == 1)
                {
                    this.boundPart = grid[1][cursorRow - 2].substring(0, 1);
                    this.sharedPart = grid[1][cursorRow - 2].substring(2);
                    this.rangeValid = checkRange(1, 3, this.sharedPart, this.boundPart, 0, 1, "<");
                }
                else if(grid[1][cursorRow - 2].indexOf('<') == 2)
                {
                    this.boundPart = grid[1][cursorRow - 2].substring(0, 2);
                    this.sharedPart = grid[1][cursorRow - 2].substring(3);
                    this.rangeValid = checkRange(2, 3, this.sharedPart, this.boundPart, 0, 2, "<");
                }
                else if(grid[1][cursorRow - 2].indexOf('>') == 2)
                {
                    this.boundPart = grid[1][cursorRow - 2].substring(3, 4);
                    this.sharedPart = grid[1][cursorRow - 2].substring(0, 2);
                    this.rangeValid = checkRange(1, 3, this.sharedPart, this.boundPart, 2, 3, ">");
                }
                else if(grid[1][cursorRow - 2].indexOf('>') == 1)
                {
                    this.boundPart = grid[1][cursorRow - 2].substring(2, 4);
                    this.sharedPart = grid[1][cursorRow - 2].substring(0, 1);
                    this.rangeValid = checkRange(2, 3, this.sharedPart, this.boundPart, 1, 3, ">");
                }
            }
            else if(grid[1][cursorRow - 2].length() == 3)
            {
                if(grid[1][cursorRow - 2].indexOf('<') == 1)
                {
                    this.boundPart = grid[1][cursorRow - 2].substring(0, 1);
                    this.sharedPart = grid[1][cursorRow - 2].substring(2);
                    this.rangeValid = checkRange(1, 2, this.sharedPart, this.boundPart, 0, 1, "<");
                }
                else if(grid[1][cursorRow - 2].indexOf('>') == 1)
                {
                    this.boundPart = grid[1][cursorRow - 2].substring(2, 3);
                    this.sharedPart = grid[1][cursorRow - 2].substring(0, 1);
                    this.rangeValid = checkRange(1, 2, this.sharedPart, this.boundPart, 1, 2, ">");
                }
            }
            return this.rangeValid;
        }
        return true;
    }

    private boolean checkRange(int shortLen, int fullLen, String sharedPart, String boundPart, int begin, int end, String direction)
    {
        // When exactly shortLen digits are typed, sharedPart is filled in: after them
        // for '<', before them for '>'.
        if(grid[1][cursorRow - 1].length() == shortLen)
        {
            if(direction == "<")
            {
                grid[1][cursorRow - 1] = new StringBuffer().append(grid[1][cursorRow - 1]).append(sharedPart).toString();
            }
            else
            {
                grid[1][cursorRow - 1] = new StringBuffer().append(sharedPart).append(grid[1][cursorRow - 1]).toString();
            }
        }
        // Once the row has full length, the changing digits are cut out at begin..end, and the
        // shared part is taken from the same side of the start row's marker position. For start
        // "1<234" and typed "5", the row becomes "5234", currentPart is "5" and tailPart "234",
        // and it is valid because 5 > 1 and 234 equals 234.
        if(grid[1][cursorRow - 1].length() == fullLen)
        {
            this.currentPart = grid[1][cursorRow - 1].substring(begin, end);
            String tailPart;
            if(direction == "<")
            {
                tailPart = grid[1][cursorRow - 1].substring(grid[1][cursorRow - 2].indexOf('<'));
            }
            else
            {
                tailPart = grid[1][cursorRow - 1].substring(0, grid[1][cursorRow - 2].indexOf('>'));
            }
            // Valid only when the changed part is above boundPart and sharedPart is the same as in
            // the start row.
            if(Integer.parseInt(this.currentPart) <= Integer.parseInt(boundPart) && Integer.parseInt(this.currentPart) != Integer.parseInt(boundPart)
                    || Integer.parseInt(sharedPart) != Integer.parseInt(tailPart))
            {
                return false;
            }
            return true;
        }
        // Any other length, such as two digits where one was expected, is not yet a valid range.
        return false;
    }

    /** Returns the column to move to after the given one, or -1 when the row is complete. */
    private static int nextState(String prefix, String betNumber, int column)
    {
        // Without a prefix, focus stays.
        if(prefix.length() <= 0)
        {
            return column;
        }
        int next = 0;
        // From the prefix, focus always goes to the number.
        if(prefix.length() > 0 && column == 1)
        {
            next = 2;
        }
        else if(betNumber.length() < 1)
        {
            next = column;
        }
        else if(grid[0][cursorRow - 1].indexOf('*') > -1 && specialMode && grid[1][cursorRow - 1].length() < 4)
        {
            // Special box prefix: numbers under four characters keep focus on the number.
            next = 2;
        }
        else
        {
            switch(betNumber.length())
            {
                // A one-character number never completes, since a prefix is always set at this
                // point.
                case 1:
                    if(prefix.length() > 0)
                    {
                        next = 2;
                        break;
                    }
                    next = -1;
                    break;
                // Two characters: plain digits go number, third amount (column 5), fourth amount
                // (column 6), done. Marked forms such as "1*" or "1<" keep focus on the number.
                case 2:
                    if(grid[0][cursorRow - 1].indexOf('*') > -1 && specialMode)
                    {
                        next = column;
                        break;
                    }
                    if(grid[1][cursorRow - 1].indexOf('*') < 0 && grid[1][cursorRow - 1].indexOf('B') < 0
                            && grid[1][cursorRow - 1].indexOf('I') < 0)
                    {
                        switch(column)
                        {
                            case 2:
                                next = column + 3;
                                break;
                            case 5:
                                next = column + 1;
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
                // Three characters go number, column 5, column 6, done, unless the prefix is a
                // special-mode box.
                case 3:
                    if(grid[0][cursorRow - 1].indexOf('*') > -1 && specialMode)
                    {
                        next = column;
                        break;
                    }
                    switch(column)
                    {
                        case 2:
                            next = column + 3;
                            break;
                        case 5:
                            next = column + 1;
                            break;
                        case 6:
                            next = -1;
                            break;
                        default:
                            break;
                    }
                    break;
                case 4:
                    if(grid[0][cursorRow - 1].indexOf('*') > -1 && specialMode)
                    {
                        // Special box with four characters: plain digits go number, fourth amount
                        // (column 6), done; a marked number keeps focus.
                        if(grid[1][cursorRow - 1].indexOf('B') <= -1 && grid[1][cursorRow - 1].indexOf('*') <= -1
                                && grid[1][cursorRow - 1].indexOf('I') <= -1)
                        {
                            switch(column)
                            {
                                case 2:
                                    next = column + 4;
                                    break;
                                case 6:
                                    next = -1;
                                    break;
                                default:
                                    break;
                            }
                            break;
                        }
                        next = 2;
                        break;
                    }
                    if(betNumber.indexOf('*') == -1 && betNumber.indexOf('B') == -1 && betNumber.indexOf('I') == -1)
                    {
                        // A plain four-digit range end uses only the first two amounts: number,
                        // column 3, column 4, done.
                        if(cursorRow != 1 && (grid[1][cursorRow - 2].indexOf('<') > -1 || grid[1][cursorRow - 2].indexOf('>') > -1))
                        {
                            switch(column)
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
                                default:
                                    break;
                            }
                            break;
                        }
                        // Other plain four-digit numbers use all four amounts: columns 2, 3, 4, 5,
                        // 6, then done.
                        switch(column)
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
                                next = column + 1;
                                break;
                            case 5:
                                next = column + 1;
                                break;
                            case 6:
                                next = -1;
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                    // A marker after the first character, as in "123*" or "1<23", keeps focus on
                    // the number.
                    if(betNumber.indexOf('*') != 0 && betNumber.indexOf('B') != 0 && betNumber.indexOf('I') != 0)
                    {
                        next = column;
                        break;
                    }
                    // Numbers starting with '*', 'B' or 'I' use the last two amounts: column 2, 5,
                    // 6, then done.
                    switch(column)
                    {
                        case 2:
                            next = column + 3;
                            break;
                        case 5:
                            next = column + 1;
                            break;
                        case 6:
                            next = -1;
                            break;
                        default:
                            break;
                    }
                    break;
                // Five-character numbers that contain a range marker return 0 here; their amounts
                // are cleared by validateEntry.
                case 5:
                    // Five characters without a range marker: a special box goes number, column 6,
                    // done; otherwise all four amounts are used.
                    if(grid[1][cursorRow - 1].indexOf('>') <= 0 && grid[1][cursorRow - 1].indexOf('<') <= 0)
                    {
                        if(grid[0][cursorRow - 1].indexOf('*') > -1 && specialMode)
                        {
                            switch(column)
                            {
                                case 2:
                                    next = column + 4;
                                    break;
                                case 6:
                                    next = -1;
                                    break;
                                default:
                                    break;
                            }
                            break;
                        }
                        switch(column)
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
                                next = column + 1;
                                break;
                            case 5:
                                next = column + 1;
                                break;
                            case 6:
                                next = -1;
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return next;
    }

    /** Returns the column to move back to from the given one. */
    private int prevColumn(String betNumber, int column)
    {
        // Returns 0 when validateEntry fails, and validateEntry also normalises the row's amounts
        // as a side effect.
        int previous = 0;
        System.out.println(new StringBuffer().append("betnum :").append(betNumber).append(" POSX :").append(column).toString());
        if(validateEntry())
        {
            switch(betNumber.length())
            {
                // Mirrors nextState backwards: two and three characters step 6 to 5 to 2 to 1.
                // Four characters step one column at a time for plain digits, 6 to 2 for special
                // boxes and 6 to 5 to 2 for '*', 'B' or 'I' starts, and stay put for other marked
                // forms; five characters follow the plain or special-box pattern.
                case 2:
                    switch(column)
                    {
                        case 1:
                            previous = column;
                            break;
                        case 2:
                            previous = column - 1;
                            break;
                        case 5:
                            previous = column - 3;
                            break;
                        case 6:
                            previous = column - 1;
                            break;
                        default:
                            break;
                    }
                    break;
                case 3:
                    switch(column)
                    {
                        case 1:
                            previous = column;
                            break;
                        case 2:
                            previous = column - 1;
                            break;
                        case 5:
                            previous = column - 3;
                            break;
                        case 6:
                            previous = column - 1;
                            break;
                        default:
                            break;
                    }
                    break;
                case 4:
                    if(grid[0][cursorRow - 1].indexOf('*') > -1 && specialMode)
                    {
                        switch(column)
                        {
                            case 1:
                                previous = column;
                                break;
                            case 2:
                                previous = column - 1;
                                break;
                            case 6:
                                previous = column - 4;
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                    if(betNumber.indexOf('*') == -1 && betNumber.indexOf('B') == -1 && betNumber.indexOf('I') == -1)
                    {
                        switch(column)
                        {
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
                            case 6:
                                previous = column - 1;
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                    if(betNumber.indexOf('*') != 0 && betNumber.indexOf('B') != 0 && betNumber.indexOf('I') != 0)
                    {
                        previous = column;
                        break;
                    }
                    switch(column)
                    {
                        case 1:
                            previous = column;
                            break;
                        case 2:
                            previous = column - 1;
                            break;
                        case 5:
                            previous = column - 3;
                            break;
                        case 6:
                            previous = column - 1;
                            break;
                        default:
                            break;
                    }
                    break;
                case 5:
                    if(grid[0][cursorRow - 1].indexOf('*') > -1 && specialMode)
                    {
                        switch(column)
                        {
                            case 1:
                                previous = column;
                                break;
                            case 2:
                                previous = column - 1;
                                break;
                            case 6:
                                previous = column - 4;
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                    switch(column)
                    {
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
                        case 6:
                            previous = column - 1;
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
        return previous;
    }

    /**
     * Copies names, codes, amount1-4 and dateSets from row start onward back into the top of the
     * grid. A range end, stored as "#first#last", keeps the part after the last '#'.
     */
    public static void loadRows(int start)
    {
        // Copies lastRow - start + 1 rows, so it depends on lastRow from the last recalculateTotal
        // or Go; rows past that count keep their old contents. With start 3 and lastRow 5, array
        // rows 3 to 5 land in grid rows 0 to 2.
        for(int row = 0; row < lastRow - start + 1; ++row)
        {
            grid[0][row] = names[start + row];
            // The check reads the number just copied into the row above. After start "1<234", the
            // next code "#1<234#5234" is cut after its last '#' to "5234".
            if(row != 0 && (grid[1][row - 1].indexOf('<') > 0 || grid[1][row - 1].indexOf('>') > 0) && grid[1][row - 1].indexOf('#') < 0)
            {
                grid[1][row] = codes[start + row].substring(codes[start + row].lastIndexOf('#') + 1);
            }
            else
            {
                grid[1][row] = codes[start + row];
            }
            grid[2][row] = amount1[start + row];
            grid[3][row] = amount2[start + row];
            grid[4][row] = amount3[start + row];
            grid[5][row] = amount4[start + row];
            grid[6][row] = dateSets[start + row];
        }
    }

    public static void resetPeriod()
    {
        periodCount = "1";
    }

    /** Copies amounts from the row above into zero fields of the current row, depending on the bet type. */
    private static void fillRowDefaults()
    {
        // fillMode picks what is copied from the row above: 0 nothing, 1 any of the four amounts
        // left at "0", 2 the last two with the first two cleared, 3 the first two with the last
        // two cleared. A "0" amount therefore stands for "same as the row above".
        int fillMode = 0;
        // Runs only when the next row's prefix is empty, so it never overwrites a row that has
        // already been filled in.
        if(grid[0][cursorRow].equals("") && cursorRow < 52)
        {
            // Except from row 50, the next row inherits this row's prefix and dates.
            if(cursorRow != 50)
            {
                grid[0][cursorRow] = grid[0][cursorRow - 1];
                grid[6][cursorRow] = grid[6][cursorRow - 1];
            }
            // Special-mode box row outside a range pair: only the last amount is inherited.
            if(grid[0][cursorRow - 1].indexOf('*') > -1 && specialMode && grid[7][cursorRow - 1].equals(""))
            {
                if(cursorRow > 1 && grid[5][cursorRow - 1].equals("0"))
                {
                    grid[5][cursorRow - 1] = grid[5][cursorRow - 2];
                }
            }
            else if(grid[1][cursorRow - 1].length() == 5)
            {
                // Five characters: a plain number, or any number with a non-zero amount, inherits
                // the first two amounts when both are "0" (mode 3). A '*', 'B' or 'I' number with
                // all four amounts "0" inherits all four (mode 1).
                if(grid[1][cursorRow - 1].indexOf('B') <= -1 && grid[1][cursorRow - 1].indexOf('I') <= -1
                        && grid[1][cursorRow - 1].indexOf('*') <= -1 || !grid[2][cursorRow - 1].equals("0")
                        || !grid[3][cursorRow - 1].equals("0") || !grid[4][cursorRow - 1].equals("0") || !grid[5][cursorRow - 1].equals("0"))
                {
                    if(grid[2][cursorRow - 1].equals("0") && grid[3][cursorRow - 1].equals("0"))
                    {
                        fillMode = 3;
                    }
                }
                else
                {
                    fillMode = 1;
                }
            }
            else if(grid[1][cursorRow - 1].length() == 4)
            {
                // Four characters: a range end inherits the first two amounts when both are "0". A
                // plain number, or one with a non-zero last amount, inherits all four when all are
                // "0". A number starting with '*', 'B' or 'I' whose last two are "0" uses mode 2.
                if(cursorRow != 1 && (grid[1][cursorRow - 2].indexOf('<') > -1 || grid[1][cursorRow - 2].indexOf('>') > -1))
                {
                    if(grid[2][cursorRow - 1].equals("0") && grid[3][cursorRow - 1].equals("0"))
                    {
                        fillMode = 3;
                    }
                }
                else if(grid[1][cursorRow - 1].indexOf('*') != 0 && grid[1][cursorRow - 1].indexOf('B') != 0
                        && grid[1][cursorRow - 1].indexOf('I') != 0 || !grid[4][cursorRow - 1].equals("0")
                        || !grid[5][cursorRow - 1].equals("0"))
                {
                    if(grid[2][cursorRow - 1].equals("0") && grid[3][cursorRow - 1].equals("0") && grid[4][cursorRow - 1].equals("0")
                            && grid[5][cursorRow - 1].equals("0"))
                    {
                        fillMode = 1;
                    }
                }
                else
                {
                    fillMode = 2;
                }
            }
            else if((grid[1][cursorRow - 1].length() == 3 || grid[1][cursorRow - 1].length() == 2) && grid[4][cursorRow - 1].equals("0")
                    && grid[5][cursorRow - 1].equals("0"))
            {
                // Two and three characters whose last two amounts are "0" use mode 2.
                fillMode = 2;
            }
            switch(fillMode)
            {
                case 0:
                    return;
                // Each mode skips the copy on row 1, which has no row above, and then turns empty
                // amounts into "0". Row 2 "5678" with all four amounts "0", under row 1 with 2, 1,
                // 1 and 1, becomes 2, 1, 1 and 1.
                case 1:
                    if(cursorRow != 1)
                    {
                        if(grid[2][cursorRow - 1].equals("0"))
                        {
                            grid[2][cursorRow - 1] = grid[2][cursorRow - 2];
                        }
                        if(grid[3][cursorRow - 1].equals("0"))
                        {
                            grid[3][cursorRow - 1] = grid[3][cursorRow - 2];
                        }
                        if(grid[4][cursorRow - 1].equals("0"))
                        {
                            grid[4][cursorRow - 1] = grid[4][cursorRow - 2];
                        }
                        if(grid[5][cursorRow - 1].equals("0"))
                        {
                            grid[5][cursorRow - 1] = grid[5][cursorRow - 2];
                        }
                    }
                    if(grid[2][cursorRow - 1].equals(""))
                    {
                        grid[2][cursorRow - 1] = "0";
                    }
                    if(grid[3][cursorRow - 1].equals(""))
                    {
                        grid[3][cursorRow - 1] = "0";
                    }
                    if(grid[4][cursorRow - 1].equals(""))
                    {
                        grid[4][cursorRow - 1] = "0";
                    }
                    if(grid[5][cursorRow - 1].equals(""))
                    {
                        grid[5][cursorRow - 1] = "0";
                        return;
                    }
                    break;
                case 2:
                    grid[2][cursorRow - 1] = "";
                    grid[3][cursorRow - 1] = "";
                    if(cursorRow != 1)
                    {
                        if(grid[4][cursorRow - 1].equals("0"))
                        {
                            grid[4][cursorRow - 1] = grid[4][cursorRow - 2];
                        }
                        if(grid[5][cursorRow - 1].equals("0"))
                        {
                            grid[5][cursorRow - 1] = grid[5][cursorRow - 2];
                        }
                    }
                    if(grid[4][cursorRow - 1].equals(""))
                    {
                        grid[4][cursorRow - 1] = "0";
                    }
                    if(grid[5][cursorRow - 1].equals(""))
                    {
                        grid[5][cursorRow - 1] = "0";
                        return;
                    }
                    break;
                case 3:
                    if(cursorRow != 1)
                    {
                        if(grid[2][cursorRow - 1].equals("0"))
                        {
                            grid[2][cursorRow - 1] = grid[2][cursorRow - 2];
                        }
                        if(grid[3][cursorRow - 1].equals("0"))
                        {
                            grid[3][cursorRow - 1] = grid[3][cursorRow - 2];
                        }
                    }
                    grid[4][cursorRow - 1] = "";
                    grid[5][cursorRow - 1] = "";
                    if(grid[2][cursorRow - 1].equals(""))
                    {
                        grid[2][cursorRow - 1] = "0";
                    }
                    if(grid[3][cursorRow - 1].equals(""))
                    {
                        grid[3][cursorRow - 1] = "0";
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * "5." becomes "5.0" so parseCents reads 50 cents instead of failing on an empty fraction.
     */
    private static String padDecimal(String amount)
    {
        if(amount.indexOf('.') > 0 && amount.substring(amount.indexOf('.') + 1).length() == 0)
        {
            amount = new StringBuffer().append(amount).append("0").toString();
        }
        return amount;
    }

    /** Normalizes the amounts of the current row for its bet type; returns whether the row is complete. */
    private boolean validateEntry()
    {
        // Pads "5." to "5.0" in all four amounts before the checks.
        grid[2][cursorRow - 1] = padDecimal(grid[2][cursorRow - 1]);
        grid[3][cursorRow - 1] = padDecimal(grid[3][cursorRow - 1]);
        grid[4][cursorRow - 1] = padDecimal(grid[4][cursorRow - 1]);
        grid[5][cursorRow - 1] = padDecimal(grid[5][cursorRow - 1]);
        boolean complete = false;
        // Without a number the row is incomplete.
        if(grid[1][cursorRow - 1].length() < 1)
        {
            return false;
        }
        // Numbers with no range marker after the first character are judged by length; range rows
        // are handled below.
        if(grid[1][cursorRow - 1].indexOf('<') <= 0 && grid[1][cursorRow - 1].indexOf('>') <= 0)
        {
            switch(grid[1][cursorRow - 1].length())
            {
                case 2:
                    // Special box prefix (a '*' first in the prefix): only the last amount is
                    // kept, set to "0" if empty. Lengths 2 and 3 count as incomplete, lengths 4
                    // and 5 as complete.
                    if(grid[0][cursorRow - 1].indexOf('*') == 0 && specialMode)
                    {
                        grid[2][cursorRow - 1] = "";
                        grid[3][cursorRow - 1] = "";
                        grid[4][cursorRow - 1] = "";
                        if(grid[5][cursorRow - 1].equals(""))
                        {
                            grid[5][cursorRow - 1] = "0";
                        }
                        complete = false;
                        break;
                    }
                    // Two and three characters keep only the last two amounts, defaulting them to
                    // "0", and are complete.
                    if(grid[1][cursorRow - 1].length() == 2)
                    {
                        grid[2][cursorRow - 1] = "";
                        grid[3][cursorRow - 1] = "";
                        if(grid[4][cursorRow - 1].equals(""))
                        {
                            grid[4][cursorRow - 1] = "0";
                        }
                        if(grid[5][cursorRow - 1].equals(""))
                        {
                            grid[5][cursorRow - 1] = "0";
                        }
                        complete = true;
                    }
                    break;
                case 3:
                    if(grid[0][cursorRow - 1].indexOf('*') == 0 && specialMode)
                    {
                        grid[2][cursorRow - 1] = "";
                        grid[3][cursorRow - 1] = "";
                        grid[4][cursorRow - 1] = "";
                        if(grid[5][cursorRow - 1].equals(""))
                        {
                            grid[5][cursorRow - 1] = "0";
                        }
                        complete = false;
                        break;
                    }
                    grid[2][cursorRow - 1] = "";
                    grid[3][cursorRow - 1] = "";
                    if(grid[4][cursorRow - 1].equals(""))
                    {
                        grid[4][cursorRow - 1] = "0";
                    }
                    if(grid[5][cursorRow - 1].equals(""))
                    {
                        grid[5][cursorRow - 1] = "0";
                    }
                    complete = true;
                    break;
                case 4:
                    if(grid[0][cursorRow - 1].indexOf('*') == 0 && specialMode)
                    {
                        grid[2][cursorRow - 1] = "";
                        grid[3][cursorRow - 1] = "";
                        grid[4][cursorRow - 1] = "";
                        if(grid[5][cursorRow - 1].equals(""))
                        {
                            grid[5][cursorRow - 1] = "0";
                        }
                        complete = true;
                        break;
                    }
                    // Four characters without '*' and not starting with 'B' or 'I': a range end
                    // defaults only the first two amounts to "0"; any other row defaults all four.
                    // Numbers with '*' or a leading 'B' or 'I' keep only the last two.
                    if(grid[1][cursorRow - 1].indexOf('*') <= -1 && grid[1][cursorRow - 1].indexOf('B') != 0
                            && grid[1][cursorRow - 1].indexOf('I') != 0)
                    {
                        if(cursorRow != 1 && (grid[1][cursorRow - 2].indexOf('<') > -1 || grid[1][cursorRow - 2].indexOf('>') > -1))
                        {
                            if(grid[2][cursorRow - 1].equals(""))
                            {
                                grid[2][cursorRow - 1] = "0";
                            }
                            if(grid[3][cursorRow - 1].equals(""))
                            {
                                grid[3][cursorRow - 1] = "0";
                            }
                        }
                        else
                        {
                            if(grid[2][cursorRow - 1].equals(""))
                            {
                                grid[2][cursorRow - 1] = "0";
                            }
                            if(grid[3][cursorRow - 1].equals(""))
                            {
                                grid[3][cursorRow - 1] = "0";
                            }
                            if(grid[4][cursorRow - 1].equals(""))
                            {
                                grid[4][cursorRow - 1] = "0";
                            }
                            if(grid[5][cursorRow - 1].equals(""))
                            {
                                grid[5][cursorRow - 1] = "0";
                            }
                        }
                        complete = true;
                        break;
                    }
                    grid[2][cursorRow - 1] = "";
                    grid[3][cursorRow - 1] = "";
                    if(grid[4][cursorRow - 1].equals(""))
                    {
                        grid[4][cursorRow - 1] = "0";
                    }
                    if(grid[5][cursorRow - 1].equals(""))
                    {
                        grid[5][cursorRow - 1] = "0";
                    }
                    complete = true;
                    break;
                case 5:
                    if(grid[0][cursorRow - 1].indexOf('*') == 0 && specialMode)
                    {
                        grid[2][cursorRow - 1] = "";
                        grid[3][cursorRow - 1] = "";
                        grid[4][cursorRow - 1] = "";
                        if(grid[5][cursorRow - 1].equals(""))
                        {
                            grid[5][cursorRow - 1] = "0";
                        }
                        complete = true;
                        break;
                    }
                    // Five characters default all four amounts to "0".
                    if(grid[2][cursorRow - 1].equals(""))
                    {
                        grid[2][cursorRow - 1] = "0";
                    }
                    if(grid[3][cursorRow - 1].equals(""))
                    {
                        grid[3][cursorRow - 1] = "0";
                    }
                    if(grid[4][cursorRow - 1].equals(""))
                    {
                        grid[4][cursorRow - 1] = "0";
                    }
                    if(grid[5][cursorRow - 1].equals(""))
                    {
                        grid[5][cursorRow - 1] = "0";
                    }
                    complete = true;
                    break;
                // One character, or more than five, is never complete.
                default:
                    complete = false;
                    break;
            }
            return complete;
        }
        boolean rangeComplete;
        // Range start rows are incomplete while the marker is the last character ("1<", "12<",
        // "123>"), or while a prefix with '*' has a number other than five characters. Otherwise
        // all four amounts are cleared, since recalculateTotal prices the end row instead, and the
        // row is complete.
        if(grid[1][cursorRow - 1].length() == 2 && (grid[1][cursorRow - 1].indexOf('<') == 1 || grid[1][cursorRow - 1].indexOf('>') == 1))
        {
            rangeComplete = false;
        }
        else if(grid[1][cursorRow - 1].length() == 3
                && (grid[1][cursorRow - 1].indexOf('<') == 2 || grid[1][cursorRow - 1].indexOf('>') == 2))
        {
            rangeComplete = false;
        }
        else if(grid[1][cursorRow - 1].length() == 4
                && (grid[1][cursorRow - 1].indexOf('<') == 3 || grid[1][cursorRow - 1].indexOf('>') == 3))
        {
            rangeComplete = false;
        }
        else if(grid[0][cursorRow - 1].indexOf('*') > -1 && grid[1][cursorRow - 1].length() != 5)
        {
            rangeComplete = false;
        }
        else
        {
            grid[2][cursorRow - 1] = "";
            grid[3][cursorRow - 1] = "";
            grid[4][cursorRow - 1] = "";
            grid[5][cursorRow - 1] = "";
            rangeComplete = true;
        }
        return rangeComplete;
    }

    /** Saves the grid and cursor state to the record store. */
    public final void saveState()
    {
        // Records are written relative to temp505Index, the flag record. Grid columns 0..7 go to
        // index-12..index-5, then digitCount, focusColumn, cursorRow and scrollTop, and "13" is
        // written as the flag.
        if(MainMenu2.temp505Setting.open())
        {
            // Number of non-empty prefixes, counted while column 0 is written and then used as the
            // entry count for every later column.
            int filledRows = 0;
            for(int field = 0; field < 8; ++field)
            {
                saveBuffer.delete(0, saveBuffer.length());
                int written = 0;
                this.cellIndex = 0;
                while(this.cellIndex < grid[field].length)
                {
                    System.out.print(new StringBuffer().append(grid[field][cellIndex]).append(",").toString());
                    // When temp505Index is -1 nothing is appended, so each column record is
                    // written empty.
                    if(MainMenu2.temp505Index != -1)
                    {
                        switch(field)
                        {
                            // Prefixes: only non-empty ones are written, each followed by a comma,
                            // so rows "MP", "MP" and "" give "MP,MP,".
                            case 0:
                                if(!grid[field][cellIndex].equals("") && grid[field][cellIndex] != null)
                                {
                                    filledRows++;
                                    saveBuffer.append(grid[field][cellIndex]);
                                    saveBuffer.append(",");
                                }
                                break;
                            // Columns 1 to 7 write their first filledRows cells, so each record
                            // has as many entries as the prefix record.
                            case 1:
                                if(written < filledRows)
                                {
                                    written++;
                                    saveBuffer.append(grid[field][cellIndex]);
                                    saveBuffer.append(",");
                                }
                                break;
                            case 2:
                                if(written < filledRows)
                                {
                                    written++;
                                    saveBuffer.append(grid[field][cellIndex]);
                                    saveBuffer.append(",");
                                }
                                break;
                            case 3:
                                if(written < filledRows)
                                {
                                    written++;
                                    saveBuffer.append(grid[field][cellIndex]);
                                    saveBuffer.append(",");
                                }
                                break;
                            case 4:
                                if(written < filledRows)
                                {
                                    written++;
                                    saveBuffer.append(grid[field][cellIndex]);
                                    saveBuffer.append(",");
                                }
                                break;
                            case 5:
                                if(written < filledRows)
                                {
                                    written++;
                                    saveBuffer.append(grid[field][cellIndex]);
                                    saveBuffer.append(",");
                                }
                                break;
                            case 6:
                                if(written < filledRows)
                                {
                                    written++;
                                    // The dates column saves periodCount in each slot instead of the
                                    // dates; loadState turns it back into periodCount.
                                    saveBuffer.append(periodCount);
                                    saveBuffer.append(",");
                                }
                                break;
                            case 7:
                                if(written < filledRows)
                                {
                                    written++;
                                    saveBuffer.append(grid[field][cellIndex]);
                                    saveBuffer.append(",");
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    this.cellIndex++;
                }
                // Each column goes to record temp505Index - 12 + field. With the flag at id 13,
                // the columns land in records 1 to 8, and records 9 to 12 hold digitCount,
                // focusColumn, cursorRow and scrollTop.
                switch(field)
                {
                    case 0:
                        MainMenu2.temp505Setting.setRecord(MainMenu2.temp505Index - 12 + field, saveBuffer.toString());
                        break;
                    case 1:
                        MainMenu2.temp505Setting.setRecord(MainMenu2.temp505Index - 12 + field, saveBuffer.toString());
                        break;
                    case 2:
                        MainMenu2.temp505Setting.setRecord(MainMenu2.temp505Index - 12 + field, saveBuffer.toString());
                        break;
                    case 3:
                        MainMenu2.temp505Setting.setRecord(MainMenu2.temp505Index - 12 + field, saveBuffer.toString());
                        break;
                    case 4:
                        MainMenu2.temp505Setting.setRecord(MainMenu2.temp505Index - 12 + field, saveBuffer.toString());
                        break;
                    case 5:
                        MainMenu2.temp505Setting.setRecord(MainMenu2.temp505Index - 12 + field, saveBuffer.toString());
                        break;
                    case 6:
                        MainMenu2.temp505Setting.setRecord(MainMenu2.temp505Index - 12 + field, saveBuffer.toString());
                        break;
                    case 7:
                        MainMenu2.temp505Setting.setRecord(MainMenu2.temp505Index - 12 + field, saveBuffer.toString());
                        break;
                    default:
                        break;
                }
            }
            MainMenu2.temp505Setting.setRecord(MainMenu2.temp505Index - 4, String.valueOf(this.digitCount));
            MainMenu2.temp505Setting.setRecord(MainMenu2.temp505Index - 3, String.valueOf(focusColumn));
            MainMenu2.temp505Setting.setRecord(MainMenu2.temp505Index - 2, String.valueOf(cursorRow));
            MainMenu2.temp505Setting.setRecord(MainMenu2.temp505Index - 1, String.valueOf(scrollTop));
            // Writing "13" marks the records as current for loadState.
            MainMenu2.temp505Setting.setRecord(MainMenu2.temp505Index, "13");
        }
        // The store is closed whether or not open succeeded.
        MainMenu2.temp505Setting.close();
    }

    /** Restores the saved grid, or creates the 13 state records when none exist. */
    private void loadState()
    {
        if(MainMenu2.temp505Setting.open())
        {
            String flag;
            // The flag record is the last one. A positive flag ("13") means a saved grid exists;
            // "-1" from clearSavedState means it is stale.
            if((flag = MainMenu2.temp505Setting.read()) != null && flag != "")
            {
                // temp505Index is refreshed from the store here, so later saveState and
                // clearSavedState calls write to the same ids.
                MainMenu2.temp505Index = MainMenu2.temp505Setting.getLastRecordId();
                if(Integer.parseInt(flag) > 0 && MainMenu2.temp505Index != -1)
                {
                    for(int field = 0; field < 8; ++field)
                    {
                        int start = 0;
                        int row = 0;
                        String record = MainMenu2.temp505Setting.getRecord(MainMenu2.temp505Index - 12 + field);
                        // Splits the record at commas into rows 0, 1 and so on. Text after the
                        // last comma is ignored, and rows beyond the saved count keep the empty
                        // strings the constructor set.
                        for(int pos = 0; pos < record.length(); ++pos)
                        {
                            if(record.charAt(pos) == ',')
                            {
                                String value = record.substring(start, pos);
                                start = pos + 1;
                                // The dates column only restores periodCount, the last value read
                                // winning; paint rebuilds the dates from it on the next repaint.
                                if(field == 6)
                                {
                                    periodCount = value;
                                }
                                else
                                {
                                    grid[field][row] = value;
                                }
                                row++;
                            }
                        }
                    }
                    // The cursor state is restored as saved, so editing resumes on the cell where
                    // saveState left it.
                    this.digitCount = Integer.parseInt(MainMenu2.temp505Setting.getRecord(MainMenu2.temp505Index - 4));
                    focusColumn = Integer.parseInt(MainMenu2.temp505Setting.getRecord(MainMenu2.temp505Index - 3));
                    cursorRow = Integer.parseInt(MainMenu2.temp505Setting.getRecord(MainMenu2.temp505Index - 2));
                    scrollTop = Integer.parseInt(MainMenu2.temp505Setting.getRecord(MainMenu2.temp505Index - 1));
                }
            }
            else
            {
                // First run: creates 8 column records, then digitCount 0, focusColumn 0, cursor 1,
                // view 1, and the flag -1, so that temp505Index - 12 points to the first record.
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
        MainMenu2.temp505Setting.close();
        repaint();
    }

    /** Marks the saved state as no longer valid. */
    private static void clearSavedState()
    {
        if(MainMenu2.temp505Setting.open())
        {
            MainMenu2.temp505Index = MainMenu2.temp505Setting.getLastRecordId();
            // Overwrites only the flag with "-1". The column records stay, but loadState skips
            // them because the flag is not positive.
            MainMenu2.temp505Setting.setRecord(MainMenu2.temp505Index, "-1");
        }
        MainMenu2.temp505Setting.close();
    }
}
