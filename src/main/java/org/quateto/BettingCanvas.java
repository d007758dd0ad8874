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
 * cell by cell, resetBatch prices it, and the state is kept across sessions in thirteen records.
 */
public final class BettingCanvas extends Canvas implements CommandListener
{
    /** Set for "505" orders with A1 status; enables the '*' box entry. */
    private static boolean specialMode = false;
    private int rowIndex = 0;
    private int saveColumn;
    public static int lastFilledRow;
    private boolean canSubmit;
    private int inputLength;
    /** Grid columns: 0 prefix, 1 bet number, 2..5 amounts, 6 dates, 7 pair. */
    private static String[][] lineData = new String[8][];
    public static String[] input_data = new String[52];
    public static String[] input_data1 = new String[52];
    public static String[] input_data2 = new String[52];
    public static String[] input_data3 = new String[52];
    public static String[] input_data4 = new String[52];
    public static String[] input_data5 = new String[52];
    public static String[] input_data6 = new String[52];
    private static String[][] presetNumbers = new String[11][5];
    private static int edit_mode;
    private static int cursor_index;
    private static int view_index;
    private Thread worker;

    private static Command goCommand = new Command("1. Go", Command.ITEM, 0);
    private static Command receiptCommand = new Command("2. Last Receipt", Command.ITEM, 1);
    private static Command resetCommand = new Command("3. [Reset]", Command.ITEM, 2);
    private static Command startDayCommand = new Command("4. Start-Day", Command.ITEM, 3);
    private static Command backCommand = new Command("5. Back", Command.ITEM, 4);
    private static Command deleteCommand = new Command("<<=", Command.EXIT, 1);
    private static Command returnCommand = new Command("BACK", Command.ITEM, 1);
    private static Command okCommand = new Command("OK", Command.BACK, 1);
    private static BettingCanvas instance;
    private int nextColumn = 0;
    private List startDateList;
    private String rangeTail;
    private String currentPart;
    private boolean rangeValid = false;
    private String numberPrefix = null;
    private String numberPrefix3 = null;
    private String rangeHead;
    private static String dayCount = "1";
    private String dateList = "";
    private Font font = Font.getFont(32, 0, 0);
    private int background_color;
    private int rowColor;
    private int cursorColor;
    private int lineColor;
    private int textColor;
    private int errorColor;
    private int blocked_color;
    private int dayColor;
    private String colorCode;
    private String orderTypeCode;
    private int firstColumn;
    private String mptsPart0 = "";
    private String mptsPart1 = "";
    private String mptsPart2 = "";
    private String mptsPart3 = "";
    private String mptsPart4 = "";
    private String mptsPart5 = "";
    private String mpts;
    private String showTotal = "";
    private int totalUnits = 0;
    private int cents = 0;
    private String agentType;
    private int multiplier = 0;
    private int pendingOverwrite = -1;
    private int startDate = 0;
    private AdService blockNotice = AdService.getInstance();
    private StringBuffer saveBuffer;

    public BettingCanvas()
    {
        if(LoginTask.orderType.equals("505") && LoginTask.a1Status.equals("YES"))
        {
            specialMode = true;
        }
        else
        {
            specialMode = false;
        }

        this.agentType = LoginTask.agentType;
        lineData[0] = new String[52];
        lineData[1] = new String[52];
        lineData[2] = new String[52];
        lineData[3] = new String[52];
        lineData[4] = new String[52];
        lineData[5] = new String[52];
        lineData[6] = new String[52];
        lineData[7] = new String[52];
        // A trailing comma is appended so every preset value, including the last, is followed by
        // one; the loop needs 40 comma-separated values (10 presets of 4 parts) or substring
        // fails.
        String presets = new StringBuffer().append(LoginTask.ppSet).append(",").toString();
        // Presets are indexed 1..10 and parts 1..4, so row 0 and column 0 of presetNumbers stay
        // unused; key '0' maps to preset 10.
        for(int preset = 1; preset < 11; ++preset)
        {
            for(int part = 1; part < 5; ++part)
            {
                presetNumbers[preset][part] = presets.substring(0, presets.indexOf(","));
                presets = presets.substring(presets.indexOf(",") + 1);
                System.out.println(new StringBuffer().append("PP = ").append(preset).append(",").append(part).append(" : ").append(presetNumbers[preset][part]).toString());
            }
        }

        this.inputLength = 0;
        this.inputLength = 0;

        // Only columns 0..6 are cleared here; column 7 (pair) is cleared in the next loop, so
        // every cell is non-null before loadState runs.
        for(int row = 0; row < 52; ++row)
        {
            for(int column = 0; column < 7; ++column)
            {
                lineData[column][row] = "";
            }
        }

        edit_mode = 0;
        cursor_index = 1;
        view_index = 1;
        for(int row = 0; row < 52; ++row)
        {
            lineData[7][row] = "";
        }
        this.saveBuffer = new StringBuffer();
        // loadState may overwrite the cleared grid and the cursor values just set.
        loadState();
    }

    public static BettingCanvas getInstance()
    {
        if(instance == null)
        {
            instance = new BettingCanvas();
        }
        return instance;
    }

    public final void showScreen()
    {
        Walix midlet = Walix.getInstance();
        Display.getDisplay(midlet).setCurrent(this);
    }

    /**
     * Counts ordered pairs of equal characters among the first length characters. Examples: "123"
     * gives 0, returned as 1; "112" gives 2; "111" gives 6; "1111" gives 12, returned as 24.
     * Callers divide a permutation count by this value, so 6/2 = 3 for "112" and 24/24 = 1 for
     * "1111".
     */
    private static int countDuplicateChars(String text, int length)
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

        // Four identical digits give 12 pairs, which would leave 24/12 = 2; raising it to 24 makes
        // the permutation count 1.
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
     * Returns the part before the decimal point as an int; "12.5" gives 12. An empty or
     * non-numeric string throws NumberFormatException.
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
     * Returns the decimal part as cents: "12.5" gives 50, "12.05" gives 5, "12" gives 0. The
     * amount entry limits amounts to two decimal places.
     */
    private static int parseFraction(String amount)
    {
        String fraction;
        if(amount.indexOf('.') > -1)
        {
            fraction = amount.substring(amount.indexOf('.') + 1);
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
    private void resetBatch()
    {
        this.showTotal = "";
        this.totalUnits = 0;
        this.cents = 0;
        Vector entries = new Vector();
        // -10 marks "no empty row found"; it becomes 51 when all rows 1..51 are filled.
        lastFilledRow = -10;
        String batch = "";
        int entryCount = 0;

        // Row 0 is not tested, so lastFilledRow is at least 0 even when row 0 is empty.
        for(int row = 1; row < 52; ++row)
        {
            if(lineData[0][row].equals("") || lineData[1][row].equals(""))
            {
                lastFilledRow = row - 1;
                break;
            }
        }

        if(lastFilledRow == -10)
        {
            lastFilledRow = 51;
        }

        this.rowIndex = 0;
        while(this.rowIndex < 52)
        {
            input_data[rowIndex] = lineData[0][rowIndex];
            // A range spans two rows: the row after a bet number with '<' or '>' at index above 0
            // holds the range end, and both are joined as "#start#end". Example: "12<34" then
            // "1234" gives "#12<34#1234". The '#' check stops a row that is already joined from
            // being joined again.
            if(rowIndex != 0 && (lineData[1][rowIndex - 1].indexOf('<') > 0 || lineData[1][rowIndex - 1].indexOf('>') > 0) && lineData[1][rowIndex - 1].indexOf('#') < 0)
            {
                input_data1[rowIndex] = new StringBuffer().append("#").append(lineData[1][rowIndex - 1]).append("#").append(lineData[1][rowIndex]).toString();
            }
            else
            {
                input_data1[rowIndex] = lineData[1][rowIndex];
            }
            input_data2[rowIndex] = lineData[2][rowIndex];
            input_data3[rowIndex] = lineData[3][rowIndex];
            input_data4[rowIndex] = lineData[4][rowIndex];
            input_data5[rowIndex] = lineData[5][rowIndex];
            input_data6[rowIndex] = lineData[6][rowIndex];
            this.rowIndex++;
        }

        this.rowIndex = 0;
        while(this.rowIndex <= lastFilledRow)
        {
            // Rows that start a range are skipped; they are counted only through the joined
            // "#start#end" form on the following row.
            if(input_data1[rowIndex].indexOf('>') <= 0 && input_data1[rowIndex].indexOf('<') <= 0 || input_data1[rowIndex].indexOf('#') >= 0)
            {
                String dates = input_data6[rowIndex];
                // Dates are stored as a list of 10-character dates, each followed by a comma. When
                // 12 characters or fewer remain, only the last date is left, so the list is
                // treated as used up.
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

                    // A row is priced only when it has a prefix, a bet number and at least one
                    // amount that is neither "0" nor empty.
                    if(!input_data[rowIndex].equals("") && ((!input_data2[rowIndex].equals("0") || !input_data3[rowIndex].equals("0") || !input_data4[rowIndex].equals("0") || !input_data5[rowIndex].equals("0"))
                            && (!input_data2[rowIndex].equals("") || !input_data3[rowIndex].equals("") || !input_data4[rowIndex].equals("0") || !input_data5[rowIndex].equals("0"))
                            && !input_data[rowIndex].equals("") && !input_data1[rowIndex].equals("")))
                    {
                        String prefix = input_data[rowIndex];
                        String amounts;
                        if(input_data2[rowIndex].equals("") && input_data3[rowIndex].equals("") && !input_data4[rowIndex].equals("") && !input_data5[rowIndex].equals(""))
                        {
                            // substring(5) skips "#" plus a four-character start. The two-digit
                            // case puts its amounts in the last two of the seven slots, and the
                            // other numbers put them in slots three and four.
                            if(input_data1[rowIndex].length() != 2 && (input_data1[rowIndex].indexOf('#') <= -1 || input_data1[rowIndex].substring(5).length() != 2))
                            {
                                amounts = new StringBuffer().append(input_data1[rowIndex]).append("~0~0~").append(input_data4[rowIndex]).append("~").append(input_data5[rowIndex]).append("~0~0~0").toString();
                            }
                            else
                            {
                                amounts = new StringBuffer().append(input_data1[rowIndex]).append("~0~0~0~0~0~").append(input_data4[rowIndex]).append("~").append(input_data5[rowIndex]).toString();
                            }
                        }
                        else if(input_data2[rowIndex].equals("") && input_data3[rowIndex].equals("") && input_data4[rowIndex].equals(""))
                        {
                            amounts = new StringBuffer().append(input_data1[rowIndex]).append("~0~0~0~0~").append(input_data5[rowIndex]).append("~0~0").toString();
                        }
                        else if(input_data4[rowIndex].equals("") && input_data5[rowIndex].equals(""))
                        {
                            amounts = new StringBuffer().append(input_data1[rowIndex]).append("~").append(input_data2[rowIndex]).append("~").append(input_data3[rowIndex]).append("~0~0~0~0~0").toString();
                        }
                        else
                        {
                            amounts = new StringBuffer().append(input_data1[rowIndex]).append("~").toString();
                            if(input_data2[rowIndex].equals(""))
                            {
                                amounts = new StringBuffer().append(amounts).append("0~").toString();
                            }
                            else
                            {
                                amounts = new StringBuffer().append(amounts).append(input_data2[rowIndex]).append("~").toString();
                            }
                            if(input_data3[rowIndex].equals(""))
                            {
                                amounts = new StringBuffer().append(amounts).append("0~").toString();
                            }
                            else
                            {
                                amounts = new StringBuffer().append(amounts).append(input_data3[rowIndex]).append("~").toString();
                            }
                            if(input_data4[rowIndex].equals(""))
                            {
                                amounts = new StringBuffer().append(amounts).append("0~").toString();
                            }
                            else
                            {
                                amounts = new StringBuffer().append(amounts).append(input_data4[rowIndex]).append("~").toString();
                            }
                            if(input_data5[rowIndex].equals(""))
                            {
                                amounts = new StringBuffer().append(amounts).append("0~").toString();
                            }
                            else
                            {
                                amounts = new StringBuffer().append(amounts).append(input_data5[rowIndex]).append("~").toString();
                            }
                            amounts = new StringBuffer().append(amounts).append("0~0~0").toString();
                        }
                        // Each entry has the form "prefix,number~a1~a2~a3~a4~a5~a6~a7,date^" plus
                        // a newline: one entry per row and date, always with seven amount slots.
                        batch = new StringBuffer().append(batch).append(prefix).append(",").append(amounts).append(",").append(date).append("^\n").toString();
                        entryCount++;
                        entries.addElement(new StringBuffer().append(prefix).append(",").append(amounts).append(",").append(date).append("^\n").toString());
                    }
                }
            }
            this.rowIndex++;
        }

        // The loop parses the seven amounts back out of each entry. The last one ends at the comma
        // before the date.
        for(int entry = 0; entry < entryCount; ++entry)
        {
            String line = (String)entries.elementAt(entry);
            String prefix = line.substring(0, line.indexOf(','));
            String rest = line.substring(line.indexOf('~') + 1);
            String amount1 = rest.substring(0, rest.indexOf('~'));
            rest = rest.substring(rest.indexOf('~') + 1);
            String amount2 = rest.substring(0, rest.indexOf('~'));
            rest = rest.substring(rest.indexOf('~') + 1);
            String amount3 = rest.substring(0, rest.indexOf('~'));
            rest = rest.substring(rest.indexOf('~') + 1);
            String amount4 = rest.substring(0, rest.indexOf('~'));
            rest = rest.substring(rest.indexOf('~') + 1);
            String amount5 = rest.substring(0, rest.indexOf('~'));
            rest = rest.substring(rest.indexOf('~') + 1);
            String amount6 = rest.substring(0, rest.indexOf('~'));
            rest = rest.substring(rest.indexOf('~') + 1);
            String amount7 = rest.substring(0, rest.indexOf(','));

            // For agent type "M" the stake is multiplied by the number of characters in the
            // prefix, with "**" counted as 4 and a single '*' not counted. Type "D" uses 1. Any
            // other type keeps the multiplier from the previous entry, or 0 at first.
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

            // Whole units and cents are summed separately so fractional stakes do not need
            // floating point. Example: "1.50" plus "2.5" gives 3 units and 100 cents, carried over
            // below.
            int units = parseWhole(amount1) + parseWhole(amount2) + parseWhole(amount3) + parseWhole(amount4) + parseWhole(amount5) + parseWhole(amount6) + parseWhole(amount7);
            int fraction = parseFraction(amount1) + parseFraction(amount2) + parseFraction(amount3) + parseFraction(amount4) + parseFraction(amount5) + parseFraction(amount6) + parseFraction(amount7);
            int lineUnits = units * this.multiplier;
            int lineCents = fraction * this.multiplier;

            String betNumber = line.substring(line.indexOf(',') + 1, line.indexOf('~'));
            // Numbers without '*' and not starting with 'B' are either plain numbers (multiplier
            // 1) or joined ranges.
            if(betNumber.indexOf('*') <= -1 && betNumber.indexOf('B') != 0)
            {
                if(betNumber.indexOf('>') > 0 || betNumber.indexOf('<') > 0)
                {
                    // Range bets are stored as "#from#to"; multiply by the number of values covered.
                    String range = betNumber.substring(1);
                    String from = range.substring(0, range.indexOf('#'));
                    String to = range.substring(range.indexOf('#') + 1);
                    // Example with a five-character start "1<234" and end "5234": the first digit
                    // runs 1..5, so the stake is multiplied by 5.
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
                            // When two varying digits differ by a multiple of ten, only the
                            // leading digit changes. Example: from "12" to "52" gives 5 values,
                            // not 41.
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
                            int first = Integer.parseInt(from.substring(4));
                            int last = Integer.parseInt(to.substring(3));
                            lineUnits *= last - first + 1;
                            lineCents *= last - first + 1;
                        }
                        else if(from.indexOf('>') == 2)
                        {
                            int first = Integer.parseInt(from.substring(3));
                            int last = Integer.parseInt(to.substring(2));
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
                    lineUnits *= 6 / countDuplicateChars(betNumber, 3);
                    lineCents *= 6 / countDuplicateChars(betNumber, 3);
                }
            }
            else
            {
                // Box bets: multiply by the number of distinct permutations.
                String digits = betNumber.substring(1);
                // Example: "B1123" has 4 digits with 2 equal pairs, so 24/2 = 12 orderings.
                if(digits.length() == 4)
                {
                    lineUnits *= 24 / countDuplicateChars(digits, 4);
                    lineCents *= 24 / countDuplicateChars(digits, 4);
                }
                else if(digits.length() == 3)
                {
                    lineUnits *= 6 / countDuplicateChars(digits, 3);
                    lineCents *= 6 / countDuplicateChars(digits, 3);
                }
                else if(digits.length() == 2)
                {
                    lineUnits *= 2 / countDuplicateChars(digits, 2);
                    lineCents *= 2 / countDuplicateChars(digits, 2);
                }
            }
            this.totalUnits += lineUnits;
            this.cents += lineCents;
        }

        // Carries whole units out of the cents total and pads the cents to two digits. Example: 7
        // units and 105 cents shows "8.05".
        this.totalUnits += this.cents / 100;
        this.cents %= 100;
        if(this.cents == 0)
        {
            showTotal = new StringBuffer().append(this.totalUnits).append(".").append("00").toString();
        }
        else if(this.cents < 10)
        {
            showTotal = new StringBuffer().append(this.totalUnits).append(".0").append(this.cents).toString();
        }
        else
        {
            showTotal = new StringBuffer().append(this.totalUnits).append(".").append(this.cents).toString();
        }
        repaint();
    }

    /**
     * Handles the on-screen menu commands and the start-date list commands.
     */
    public final void commandAction(Command command, Displayable displayable)
    {
        if(command == goCommand)
        {
            this.canSubmit = false;
            lastFilledRow = -10;

            for(int row = 1; row < 52; ++row)
            {
                if(lineData[0][row].equals("") || lineData[1][row].equals(""))
                {
                    lastFilledRow = row - 1;
                    break;
                }
            }

            if(lastFilledRow == -10)
            {
                lastFilledRow = 51;
            }

            // The bet can be sent only when at least one row up to the last filled one has a
            // prefix, a number and a non-zero amount.
            for(int row = 0; !this.canSubmit && row <= lastFilledRow; ++row)
            {
                if(!lineData[0][row].equals("") && !lineData[1][row].equals("") && (!lineData[2][row].equals("") && !lineData[2][row].equals("0") || !lineData[3][row].equals("") && !lineData[3][row].equals("0") || !lineData[4][row].equals("") && !lineData[4][row].equals("0") || !lineData[5][row].equals("") && !lineData[5][row].equals("0")))
                {
                    this.canSubmit = true;
                }
            }

            // Moves the cursor left and back right to make the current cell pass checkRange and
            // normalizeRow. If the cursor cannot move, the row is incomplete and sending is
            // blocked.
            if(this.canSubmit && edit_mode > 1)
            {
                int savedMode = edit_mode;
                int savedCursor = cursor_index;
                keyPressed(-3);
                if(edit_mode == 2 && !lineData[7][cursor_index - 1].equals("") && (lineData[1][cursor_index - 1].indexOf('>') > -1 || lineData[1][cursor_index - 1].indexOf('<') > -1))
                {
                    if(savedCursor == cursor_index)
                    {
                        this.canSubmit = false;
                    }
                    else
                    {
                        keyPressed(-4);
                    }
                }
                else if(savedMode == edit_mode)
                {
                    this.canSubmit = false;
                }
                else
                {
                    keyPressed(-4);
                }
            }

            this.rowIndex = 0;
            // Any bet number in rows 0..49 that matches limitList blocks sending.
            while(this.rowIndex < 50)
            {
                for(int item = 0; item < LoginTask.limitList.size(); ++item)
                {
                    if(lineData[1][rowIndex].equals((String)LoginTask.limitList.elementAt(item)))
                    {
                        this.canSubmit = false;
                        break;
                    }
                }
                this.rowIndex++;
            }

            // Sending needs enough order dates from startDate onward to cover dayCount. dayCount
            // is compared to "" by reference, which works only for the interned literal.
            if(dayCount == "" || LoginTask.orderList.size() - this.startDate < Integer.parseInt(dayCount))
            {
                this.canSubmit = false;
            }

            if(this.canSubmit)
            {
                this.rowIndex = 0;
                while(this.rowIndex < 52)
                {
                    input_data[rowIndex] = lineData[0][rowIndex];
                    if(rowIndex != 0 && (lineData[1][rowIndex - 1].indexOf('<') > 0 || lineData[1][rowIndex - 1].indexOf('>') > 0) && lineData[1][rowIndex - 1].indexOf('#') < 0)
                    {
                        input_data1[rowIndex] = new StringBuffer().append("#").append(lineData[1][rowIndex - 1]).append("#").append(lineData[1][rowIndex]).toString();
                    }
                    else
                    {
                        input_data1[rowIndex] = lineData[1][rowIndex];
                    }

                    input_data2[rowIndex] = lineData[2][rowIndex];
                    input_data3[rowIndex] = lineData[3][rowIndex];
                    input_data4[rowIndex] = lineData[4][rowIndex];
                    input_data5[rowIndex] = lineData[5][rowIndex];
                    input_data6[rowIndex] = lineData[6][rowIndex];
                    this.rowIndex++;
                }

                Vector dates = new Vector();

                for(int order = 0; order < LoginTask.orderList.size(); ++order)
                {
                    dates.addElement(((String)LoginTask.orderList.elementAt(order)).substring(0, 10));
                }

                // Removes repeated dates while keeping the first occurrence. The inner index steps
                // back after each removal so the element that moves into its place is also
                // checked.
                for(int day = 0; day < dates.size(); ++day)
                {
                    String date = (String)dates.elementAt(day);

                    for(int other = day + 1; other < dates.size(); ++other)
                    {
                        if(date.equals((String)dates.elementAt(other)))
                        {
                            dates.removeElementAt(other);
                            --other;
                        }
                    }
                }

                int[] counts = new int[dates.size()];

                for(int day = 0; day < dates.size(); ++day)
                {
                    int count = 0;
                    String rowDates;

                    // Counts, for each date, the entries across rows. The count stops at the first
                    // row with no dates or no bet number.
                    for(int row = 0; row < 50 && !(rowDates = input_data6[row]).equals("") && !input_data1[row].equals(""); ++row)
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

                // reStruct marks the saved grid as stale before each next screen, so a later start
                // does not restore a bet that was already handed on.
                if(MainMenu2.serverNameData.equals("1"))
                {
                    reStruct();
                    ItemListScreen itemList = new ItemListScreen("midle", dates, counts);
                    Walix midlet = Walix.getInstance();
                    Display.getDisplay(midlet).setCurrent(itemList);
                    System.out.println("eeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeee");
                }
                else if(MainMenu2.serverTypeData.equals("1"))
                {
                    reStruct();
                    ModeCanvas modeCanvas = new ModeCanvas("midle");
                    Walix midlet = Walix.getInstance();
                    Display.getDisplay(midlet).setCurrent(modeCanvas);
                    System.out.println("yyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyy");
                }
                else
                {
                    reStruct();
                    OrderSendForm2 sendForm = new OrderSendForm2("", "");
                    Walix midlet = Walix.getInstance();
                    Display.getDisplay(midlet).setCurrent(sendForm);
                    Thread sendThread = new Thread(sendForm);
                    sendThread.start();
                }
            }

            this.showTotal = "";
            this.repaint();
            return;
        }

        if(command == deleteCommand)
        {
            keyPressed(-8);
            return;
        }

        if(command == backCommand)
        {
            MainMenu2 menu = new MainMenu2();
            Walix midlet = Walix.getInstance();
            Display.getDisplay(midlet).setCurrent(menu);
            this.worker = new Thread(menu);
            this.worker.start();
            return;
        }

        if(command == receiptCommand)
        {
            LoadingForm loadingForm = new LoadingForm(5, "", "", "Receipt", 1);
            Walix midlet = Walix.getInstance();
            Display.getDisplay(midlet).setCurrent(loadingForm);
            this.worker = new Thread(loadingForm);
            this.worker.start();
            return;
        }

        if(command == resetCommand)
        {
            // Clears all eight columns, including pairs, and sets the cursor, view and day count
            // back to their start values.
            for(int row = 0; row < 52; ++row)
            {
                lineData[7][row] = "";

                for(int column = 0; column < 7; ++column)
                {
                    lineData[column][row] = "";
                }
            }
            dayCount = "1";
            this.startDate = 0;
            cursor_index = 1;
            edit_mode = 0;
            view_index = 1;
            this.showTotal = "";
            repaint();
            return;
        }

        if(command == startDayCommand && edit_mode == 0)
        {
            Walix midlet = Walix.getInstance();
            Display.getDisplay(midlet).setCurrent(this.buildStartDateList());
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
            // The chosen list index is an offset into LoginTask.orderList used as the first
            // betting date.
            this.startDate = this.startDateList.getSelectedIndex();
            System.out.println(new StringBuffer().append("======date_ok============").append(this.startDate).toString());
            Walix midlet = Walix.getInstance();
            Display.getDisplay(midlet).setCurrent(this);
        }
    }

    private List buildStartDateList()
    {
        this.startDateList = new List("Start Date", 1);

        for(int order = 0; order < LoginTask.orderList.size(); ++order)
        {
            // Shows characters 0..4 of each order string followed by everything from index 10 on,
            // leaving out characters 5..9.
            this.startDateList.append(new StringBuffer().append(((String)LoginTask.orderList.elementAt(order)).substring(0, 5)).append(((String)LoginTask.orderList.elementAt(order)).substring(10)).toString(), null);
        }

        this.startDateList.setCommandListener(this);
        this.startDateList.addCommand(returnCommand);
        this.startDateList.addCommand(okCommand);
        this.startDateList.setSelectedIndex(0, true);
        return this.startDateList;
    }

    /**
     * Each paint also reloads the layout and colour settings, rewrites column 6 (dates) of the
     * filled rows, and adds the commands again.
     */
    public final void paint(Graphics graphics)
    {
        if(edit_mode == 2)
        {
            for(int item = 0; item < LoginTask.limitList2.size(); ++item)
            {
                if(lineData[1][cursor_index - 1].equals((String)LoginTask.limitList2.elementAt(item)))
                {
                    this.blockNotice.play();
                    break;
                }
            }
        }

        System.out.println(new StringBuffer().append("StartDate:").append(this.startDate).append("=======================================duqi:").append(dayCount).toString());
        mpts = MainMenu2.mptsText;
        // mptsText is split at the digit markers '1'..'6' into six preset prefix strings. It must
        // contain those digits in that order, or substring throws.
        mptsPart0 = mpts.substring(0, mpts.indexOf('1'));
        mptsPart1 = mpts.substring(mpts.indexOf('1') + 1, mpts.indexOf('2'));
        mptsPart2 = mpts.substring(mpts.indexOf('2') + 1, mpts.indexOf('3'));
        mptsPart3 = mpts.substring(mpts.indexOf('3') + 1, mpts.indexOf('4'));
        mptsPart4 = mpts.substring(mpts.indexOf('4') + 1, mpts.indexOf('5'));
        mptsPart5 = mpts.substring(mpts.indexOf('5') + 1, mpts.indexOf('6'));
        orderTypeCode = "";
        orderTypeCode = MainMenu2.orderTypeValue;
        if(this.orderTypeCode.equals("1"))
        {
            this.firstColumn = 2;
        }
        else
        {
            this.firstColumn = 1;
        }

        colorCode = "";
        colorCode = MainMenu2.orderTopValue;
        this.errorColor = 16711680;
        if(this.colorCode.equals("1"))
        {
            this.background_color = 0;
            this.rowColor = 3556960;
            this.lineColor = 16777215;
            this.textColor = 4627558;
            this.blocked_color = 16776994;
            this.dayColor = 4627558;
            this.cursorColor = 16777215;
        }
        else if(this.colorCode.equals("2"))
        {
            this.background_color = 16777215;
            this.rowColor = 3556960;
            this.lineColor = 4627558;
            this.textColor = 0;
            this.blocked_color = 16711680;
            this.dayColor = 16711680;
            this.cursorColor = 23039;
        }
        else
        {
            this.background_color = 0;
            this.rowColor = 3556960;
            this.lineColor = 4627558;
            this.textColor = 16777215;
            this.blocked_color = 16776994;
            this.dayColor = 16776994;
            this.cursorColor = 23039;
        }

        graphics.setFont(this.font);
        graphics.setColor(this.background_color);
        graphics.fillRect(0, 0, this.getWidth(), this.getHeight());

        // Each grid row takes two 20-pixel screen lines: prefix and number on top, amounts below.
        // Rows view_index-1 to view_index+2 are shown. Row 50 and 51 pairs are read, so view_index
        // must stay at 49 or below.
        for(int row = view_index - 1; row < view_index + 3; ++row)
        {
            if(!lineData[7][row].equals(""))
            {
                graphics.setColor(this.rowColor);
                graphics.fillRect(1, 20 + 20 * (row * 2 - 2 * view_index + 2), 176, 20);
                graphics.fillRect(1, 20 + 20 * (row * 2 + 1 - 2 * view_index + 2), 176, 20);
            }
        }

        graphics.setColor(this.cursorColor);
        if(edit_mode == 0)
        {
            graphics.fillRect(0, 0, 43, 20);
        }
        else if(edit_mode == 1)
        {
            // Mode 1 (prefix) uses the upper line of the cursor row; the other modes use the lower
            // line. The y position is relative to view_index.
            graphics.fillRect(0, 20 + 20 * (2 * cursor_index - 1 - (2 * (view_index - 1) + 1)), 43, 20);
        }
        else if(edit_mode == 2)
        {
            graphics.fillRect(0, 20 + 20 * (2 * cursor_index - (2 * (view_index - 1) + 1)), 43, 20);
        }
        else if(edit_mode == 3)
        {
            graphics.fillRect(40, 20 + 20 * (2 * cursor_index - (2 * (view_index - 1) + 1)), 37, 20);
        }
        else if(edit_mode == 4)
        {
            graphics.fillRect(74, 20 + 20 * (2 * cursor_index - (2 * (view_index - 1) + 1)), 36, 20);
        }
        else if(edit_mode == 5)
        {
            graphics.fillRect(107, 20 + 20 * (2 * cursor_index - (2 * (view_index - 1) + 1)), 36, 20);
        }
        else if(edit_mode == 6)
        {
            graphics.fillRect(140, 20 + 20 * (2 * cursor_index - (2 * (view_index - 1) + 1)), 36, 20);
        }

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

        int rowCount = 0;

        // Counts row 0 and then the rows that follow while their prefix is set, up to 50. Only
        // those rows get the date list written below.
        for(int row = 0; row < 50 && (row <= 0 || !lineData[0][row].equals("")); ++row)
        {
            ++rowCount;
        }

        // The dates shown come from dayCount orders starting at startDate. When too few orders
        // exist, every counted row gets the error text instead, and the day count is drawn in the
        // error colour.
        if(LoginTask.orderList.size() - this.startDate >= Integer.parseInt(dayCount))
        {
            this.dateList = "";

            for(int day = this.startDate; day < this.startDate + Integer.parseInt(dayCount); ++day)
            {
                this.dateList = new StringBuffer().append(this.dateList).append(((String)LoginTask.orderList.elementAt(day)).substring(0, 10)).append(",").toString();

                for(int row = 0; row < rowCount; ++row)
                {
                    lineData[6][row] = this.dateList;
                }
            }
            graphics.setColor(this.dayColor);
            graphics.drawString(dayCount, 18, 7, 20);
            graphics.setColor(this.textColor);
        }
        else
        {
            this.dateList = "\u671f\u6570\u6709\u8bef";

            for(int row = 0; row < rowCount; ++row)
            {
                lineData[6][row] = this.dateList;
            }

            graphics.setColor(this.errorColor);
            graphics.drawString(dayCount, 18, 7, 20);
            graphics.setColor(this.textColor);
        }

        for(int row = view_index - 1; row < view_index + 3; ++row)
        {
            String dates = lineData[6][row];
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

            // A row that ends a range has no prefix of its own, so its prefix is not drawn.
            if(row <= 0 || lineData[1][row - 1].indexOf('>') <= 0 && lineData[1][row - 1].indexOf('<') <= 0)
            {
                graphics.drawString(lineData[0][row], 3, 20 + 20 * (row * 2 - 2 * view_index + 2) + 2, 20);
                graphics.setColor(this.blocked_color);
                if(shortDates == "")
                {
                    graphics.setColor(this.errorColor);
                }
            }

            graphics.setColor(this.textColor);

            String blockString = "";

            for(int item = 0; item < LoginTask.limitList2.size(); ++item)
            {
                if(lineData[1][row].equals((String)LoginTask.limitList2.elementAt(item)))
                {
                    blockString = "Blocked";
                    break;
                }
            }

            if(blockString == "Blocked")
            {
                graphics.setColor(this.errorColor);
            }

            graphics.drawString(lineData[1][row], 3, 20 + 20 * (row * 2 + 1 - 2 * view_index + 2) + 4, 20);
            graphics.setColor(this.textColor);

            String amount1 = lineData[2][row];
            String amount2 = lineData[3][row];
            String amount3 = lineData[4][row];
            String amount4 = lineData[5][row];

            // The fractional part of an amount is drawn in the error colour right after the whole
            // part, so cents stand out.
            if(amount1.indexOf('.') > 0)
            {
                String whole = wholeStr(lineData[2][row]);
                graphics.drawString(whole, 43, 20 + 20 * (row * 2 + 1 - 2 * view_index + 2) + 4, 20);
                graphics.setColor(this.errorColor);
                graphics.drawString(fractionStr(lineData[2][row]), 43 + this.getTextWidth(whole), 20 + 20 * (row * 2 + 1 - 2 * view_index + 2) + 4, 20);
                graphics.setColor(this.textColor);
            }
            else
            {
                graphics.drawString(amount1, 43, 20 + 20 * (row * 2 + 1 - 2 * view_index + 2) + 4, 20);
            }

            if(amount2.indexOf('.') > 0)
            {
                String whole = wholeStr(lineData[3][row]);
                graphics.drawString(whole, 77, 20 + 20 * (row * 2 + 1 - 2 * view_index + 2) + 4, 20);
                graphics.setColor(this.errorColor);
                graphics.drawString(fractionStr(lineData[3][row]), 77 + this.getTextWidth(whole), 20 + 20 * (row * 2 + 1 - 2 * view_index + 2) + 4, 20);
                graphics.setColor(this.textColor);
            }
            else
            {
                graphics.drawString(amount2, 77, 20 + 20 * (row * 2 + 1 - 2 * view_index + 2) + 4, 20);
            }

            if(amount3.indexOf('.') > 0)
            {
                String whole = wholeStr(lineData[4][row]);
                graphics.drawString(whole, 111, 20 + 20 * (row * 2 + 1 - 2 * view_index + 2) + 4, 20);
                graphics.setColor(this.errorColor);
                graphics.drawString(fractionStr(lineData[4][row]), 111 + this.getTextWidth(whole), 20 + 20 * (row * 2 + 1 - 2 * view_index + 2) + 4, 20);
                graphics.setColor(this.textColor);
            }
            else
            {
                graphics.drawString(amount3, 111, 20 + 20 * (row * 2 + 1 - 2 * view_index + 2) + 4, 20);
            }

            if(amount4.indexOf('.') > 0)
            {
                String whole = wholeStr(lineData[5][row]);
                graphics.drawString(whole, 145, 20 + 20 * (row * 2 + 1 - 2 * view_index + 2) + 4, 20);
                graphics.setColor(this.errorColor);
                graphics.drawString(fractionStr(lineData[5][row]), 145 + this.getTextWidth(whole), 20 + 20 * (row * 2 + 1 - 2 * view_index + 2) + 4, 20);
                graphics.setColor(this.textColor);
            }
            else
            {
                graphics.drawString(amount4, 145, 20 + 20 * (row * 2 + 1 - 2 * view_index + 2) + 4, 20);
            }
        }

        graphics.setColor(this.background_color);
        // Clears the bottom strip used by the total box on tall screens.
        graphics.fillRect(0, 142, 177, 60);
        graphics.setColor(this.textColor);
        graphics.drawString(new StringBuffer().append("R:").append(Integer.toString(cursor_index)).toString(), 43, 2, 20);

        String blockText = "";
        this.rowIndex = 0;
        while(this.rowIndex < 52)
        {
            for(int item = 0; item < LoginTask.limitList.size(); ++item)
            {
                if(lineData[1][rowIndex].equals((String)LoginTask.limitList.elementAt(item)))
                {
                    blockText = new StringBuffer().append("BLK:").append(lineData[1][rowIndex]).toString();
                }
            }
            this.rowIndex++;
        }

        if(blockText != "")
        {
            graphics.setColor(this.errorColor);
            graphics.drawString(blockText, 90, 2, 20);
            graphics.setColor(this.textColor);
        }
        else
        {
            String dates = lineData[6][0];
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
            // Screens shorter than 160 pixels put the total and dates on the header line; taller
            // ones draw a box at y 140.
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
                if(!lineData[7][cursor_index - 1].equals(""))
                {
                    graphics.drawString(new StringBuffer().append("Pair: ").append(lineData[7][cursor_index - 1]).toString(), 90, 2, 20);
                }
                else
                {
                    if(shortDates == "")
                    {
                        shortDates = dates;
                        graphics.setColor(this.errorColor);
                    }
                    graphics.drawString(new StringBuffer().append("D:").append(shortDates).toString(), 75, 2, 20);
                }
                graphics.setColor(this.lineColor);
                graphics.drawRect(41, 140, 133, 25);
            }

            graphics.setColor(this.textColor);
            if(this.showTotal.equals(""))
            {
                this.showTotal = "0.00";
            }
            if(this.showTotal.indexOf('.') > 0)
            {
                String whole = wholeStr(this.showTotal);
                graphics.drawString(new StringBuffer().append(label).append(whole).toString(), totalX, totalY, 20);
                graphics.setColor(this.errorColor);
                graphics.drawString(fractionStr(this.showTotal), totalX + this.getTextWidth(new StringBuffer().append(label).append(whole).toString()), totalY, 20);
                graphics.setColor(this.textColor);
            }
            else
            {
                graphics.drawString(new StringBuffer().append(label).append(this.showTotal).toString(), totalX, totalY, 20);
            }

            if(getHeight() < 160)
            {
                if(shortDates == "")
                {
                    shortDates = dates;
                    graphics.setColor(this.errorColor);
                }
                graphics.drawString(new StringBuffer().append("D:").append(shortDates).toString(), totalX + this.getTextWidth(new StringBuffer().append("$:").append(this.showTotal).toString()) + 4, 2, 20);
                graphics.setColor(this.textColor);
            }
        }

        addCommand(goCommand);
        addCommand(receiptCommand);
        addCommand(resetCommand);
        addCommand(backCommand);

        // The on-screen delete command is added only when the canvas is exactly 176 pixels wide.
        if(this.getWidth() == 176)
        {
            addCommand(deleteCommand);
        }

        addCommand(startDayCommand);
        this.setCommandListener(this);
    }

    private static String wholeStr(String amount)
    {
        String result = amount;
        if(amount.indexOf('.') > 0)
        {
            return result.substring(0, result.indexOf('.'));
        }
        return result;
    }

    private static String fractionStr(String amount)
    {
        String result = amount;
        if(amount.indexOf('.') > 0)
        {
            return result.substring(result.indexOf('.'));
        }
        return result;
    }

    /**
     * Adds up per-character widths so the fraction lines up after text drawn in this font.
     */
    private int getTextWidth(String text)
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
     * digits. edit_mode is the column: 0 day count, 1 prefix, 2 bet number, 3..6 amounts. Column
     * data lives at lineData[edit_mode - 1].
     */
    protected final void keyPressed(int keyCode)
    {
        switch(keyCode)
        {
            case -8:
                if(edit_mode == 0)
                {
                    dayCount = "1";
                    break;
                }
                // Deletes one character from the current cell; inputLength never goes below zero.
                if(lineData[edit_mode - 1][cursor_index - 1].length() != 0)
                {
                    lineData[edit_mode - 1][cursor_index - 1] = lineData[edit_mode - 1][cursor_index - 1].substring(0, lineData[edit_mode - 1][cursor_index - 1].length() - 1);
                    this.inputLength = Math.max(0, this.inputLength - 1);
                }
                break;
            case -4:
                if(edit_mode == 1)
                {
                    edit_mode = 2;
                    break;
                }
                // Moving right on a row that is not a range start: the pair column is set from the
                // previous row if that row started a range, and cleared otherwise.
                if(lineData[1][cursor_index - 1].indexOf('>') <= -1 && lineData[1][cursor_index - 1].indexOf('<') <= -1)
                {
                    if(cursor_index > 1 && (lineData[1][cursor_index - 2].indexOf('>') > -1 || lineData[1][cursor_index - 2].indexOf('<') > -1))
                    {
                        lineData[7][cursor_index - 1] = lineData[1][cursor_index - 2];
                    }
                    else
                    {
                        if(lineData[1][cursor_index - 1].indexOf('>') < 0 && lineData[1][cursor_index - 1].indexOf('<') < 0 && !lineData[7][cursor_index - 1].equals(""))
                        {
                            lineData[7][cursor_index].equals("");
                        }
                        lineData[7][cursor_index - 1] = "";
                        lineData[7][cursor_index] = "";
                    }
                    // Movement is only allowed once the range-end row is valid.
                    if(checkRange())
                    {
                        int allowed = 1;
                        // Row 50 is the last row that can be edited. On that row, short numbers
                        // and full non-box numbers clear their unused amounts and do not move to
                        // another row.
                        if(cursor_index == 50)
                        {
                            if(lineData[1][cursor_index - 1].length() == 2 || lineData[1][cursor_index - 1].length() == 3 || lineData[1][cursor_index - 1].length() == 4 && lineData[1][cursor_index - 1].indexOf('*') == 0)
                            {
                                lineData[2][cursor_index - 1] = "";
                                lineData[3][cursor_index - 1] = "";
                            }
                            if(edit_mode == 4 && lineData[1][cursor_index - 1].length() == 5 && lineData[1][cursor_index - 1].indexOf('B') < 0)
                            {
                                lineData[4][cursor_index - 1] = "";
                                lineData[5][cursor_index - 1] = "";
                                break;
                            }
                            if(edit_mode == 6)
                            {
                                break;
                            }
                        }
                        else if(cursor_index > 50)
                        {
                            allowed = 0;
                        }
                        for(int item = 0; item < LoginTask.limitList.size(); ++item)
                        {
                            if(lineData[1][cursor_index - 1].equals((String)LoginTask.limitList.elementAt(item)) && edit_mode == 2 && !LoginTask.limitList.elementAt(0).equals("No_Blocked"))
                            {
                                allowed = 0;
                            }
                        }
                        if(allowed == 1)
                        {
                            // nextEdit returns -1 when the row is complete. The cursor then moves
                            // to the next row with defaults copied over and the total recomputed.
                            this.nextColumn = nextEdit(lineData[0][cursor_index - 1], lineData[1][cursor_index - 1], edit_mode);
                            if(this.nextColumn == -1)
                            {
                                if(normalizeRow())
                                {
                                    fillDefaults();
                                    cursor_index = Math.min(52, cursor_index + 1);
                                    this.pendingOverwrite = -1;
                                    this.inputLength = 0;
                                    edit_mode = this.firstColumn;
                                    if(view_index + 2 < cursor_index)
                                    {
                                        view_index++;
                                    }
                                    resetBatch();
                                    repaint();
                                    return;
                                }
                                break;
                            }
                            edit_mode = this.nextColumn;
                            this.inputLength = 0;
                        }
                    }
                    break;
                }
                // A row that starts a range moves straight to the next row, which inherits the
                // prefix, the dates and the pair text.
                if(normalizeRow() && cursor_index < 50)
                {
                    lineData[7][cursor_index - 1] = lineData[1][cursor_index - 1];
                    cursor_index = Math.min(52, cursor_index + 1);
                    this.pendingOverwrite = -1;
                    if(view_index + 2 < cursor_index)
                    {
                        view_index++;
                    }
                    lineData[0][cursor_index - 1] = lineData[0][cursor_index - 2];
                    lineData[6][cursor_index - 1] = lineData[6][cursor_index - 2];
                    lineData[7][cursor_index - 1] = lineData[1][cursor_index - 2];
                }
                break;
            case -3:
                if(edit_mode == 1)
                {
                    edit_mode = 0;
                    break;
                }
                if(checkRange())
                {
                    if(normalizeRow())
                    {
                        // Moving left out of the number column on a range-end row goes back to the
                        // number of the range-start row.
                        if((edit_mode = columnShift(lineData[1][cursor_index - 1], edit_mode)) == 1 && cursor_index > 1 && (lineData[1][cursor_index - 2].indexOf('<') > 0 || lineData[1][cursor_index - 2].indexOf('>') > 0))
                        {
                            cursor_index = Math.min(52, cursor_index - 1);
                            edit_mode = 2;
                        }
                        this.inputLength = 0;
                        break;
                    }
                    // An incomplete number moving left is erased so the prefix column does not
                    // keep a half-entered number.
                    if(edit_mode == 2 && cursor_index != 1)
                    {
                        System.out.println("itik itik");
                        lineData[1][cursor_index - 1] = "";
                        edit_mode = 1;
                    }
                }
                break;
            case -2:
                {
                    if(edit_mode == 0)
                    {
                        // Leaving the day-count field needs enough order dates for the chosen
                        // count.
                        if(dayCount != "" && LoginTask.orderList.size() - this.startDate >= Integer.parseInt(dayCount))
                        {
                            edit_mode = 1;
                        }
                        break;
                    }
                    if(cursor_index > 1 && lineData[1][cursor_index - 1].equals("*"))
                    {
                        // "*" on a new row repeats the previous plain number reversed.
                        if(lineData[1][cursor_index - 2].indexOf('*') == -1 && lineData[1][cursor_index - 2].indexOf('B') == -1 && lineData[1][cursor_index - 2].indexOf('<') == -1 && lineData[1][cursor_index - 2].indexOf('>') == -1)
                        {
                            lineData[1][cursor_index - 1] = "";
                            for(int pos = lineData[1][cursor_index - 2].length() - 1; pos > -1; --pos)
                            {
                                char digit = lineData[1][cursor_index - 2].charAt(pos);
                                lineData[1][cursor_index - 1] = new StringBuffer().append(lineData[1][cursor_index - 1]).append(digit).toString();
                            }
                        }
                    }
                    else
                    {
                        if(edit_mode == 1 || lineData[1][cursor_index - 1].indexOf('<') > 0 || lineData[1][cursor_index - 1].indexOf('>') > 0)
                        {
                            keyPressed(-4);
                            break;
                        }
                        if(cursor_index > 1 && cursor_index < 50 && lineData[1][cursor_index].indexOf('<') < 0 && lineData[1][cursor_index].indexOf('>') < 0
                                && lineData[1][cursor_index - 2].indexOf('<') < 0 && lineData[1][cursor_index - 2].indexOf('>') < 0
                                && lineData[1][cursor_index - 1].indexOf('<') < 0 && lineData[1][cursor_index - 1].indexOf('>') < 0)
                        {
                            lineData[7][cursor_index - 1] = "";
                            lineData[7][cursor_index] = "";
                        }
                        else if(cursor_index == 1 && lineData[1][cursor_index - 1].indexOf('<') < 0 && lineData[1][cursor_index - 1].indexOf('>') < 0
                                && lineData[1][cursor_index].indexOf('<') < 0 && lineData[1][cursor_index].indexOf('>') < 0)
                        {
                            lineData[7][cursor_index - 1] = "";
                            lineData[7][cursor_index] = "";
                        }
                    }
                    int allowed = 1;
                    // Rows above 49 only normalise and fill defaults; the cursor does not move
                    // past them.
                    if(cursor_index > 49)
                    {
                        if(normalizeRow())
                        {
                            fillDefaults();
                        }
                        allowed = 0;
                    }
                    else
                    {
                        for(int item = 0; item < LoginTask.limitList.size(); ++item)
                        {
                            if(lineData[1][cursor_index - 1].equals((String)LoginTask.limitList.elementAt(item)) && edit_mode == 2 && !LoginTask.limitList.elementAt(0).equals("No_Blocked"))
                            {
                                allowed = 0;
                            }
                        }
                    }
                    if(checkRange())
                    {
                        // In special mode a '*' prefix needs a number of at least four characters
                        // before moving down.
                        if(lineData[0][cursor_index - 1].indexOf('*') > -1 && specialMode && lineData[1][cursor_index - 1].length() < 4)
                        {
                            allowed = 0;
                        }
                        if(allowed == 1)
                        {
                            if(edit_mode == 1 && lineData[1][cursor_index].equals("") && !lineData[1][cursor_index - 1].equals(""))
                            {
                                edit_mode = 2;
                            }
                            if(!lineData[0][cursor_index - 1].equals("") && !lineData[1][cursor_index - 1].equals(""))
                            {
                                if(edit_mode == 1 && !lineData[edit_mode - 1][cursor_index - 1].equals(""))
                                {
                                    // In special mode moving down in the prefix column copies the
                                    // prefix and dates into an empty next row.
                                    if(lineData[0][cursor_index].equals("") && cursor_index < 52 && specialMode)
                                    {
                                        lineData[0][cursor_index] = lineData[0][cursor_index - 1];
                                        lineData[6][cursor_index] = lineData[6][cursor_index - 1];
                                    }
                                    cursor_index = Math.min(52, cursor_index + 1);
                                    this.pendingOverwrite = -1;
                                    repaint();
                                    this.inputLength = 0;
                                    edit_mode = 1;
                                }
                                else if(edit_mode > 1 && normalizeRow())
                                {
                                    fillDefaults();
                                    cursor_index = Math.min(52, cursor_index + 1);
                                    this.pendingOverwrite = -1;
                                    this.inputLength = 0;
                                    edit_mode = this.firstColumn;
                                    if(view_index + 2 < cursor_index)
                                    {
                                        view_index++;
                                    }
                                    resetBatch();
                                    repaint();
                                    return;
                                }
                                if(view_index + 2 < cursor_index)
                                {
                                    view_index++;
                                }
                            }
                        }
                    }
                    break;
                }
            case -1:
                if(edit_mode != 0)
                {
                    if(edit_mode == 1 && cursor_index == 1)
                    {
                        edit_mode = 0;
                        break;
                    }
                    // Pair values are cleared only when neither this row nor its neighbours are
                    // part of a range.
                    if(cursor_index > 1 && cursor_index < 50 && lineData[1][cursor_index].indexOf('<') < 0 && lineData[1][cursor_index].indexOf('>') < 0
                            && lineData[1][cursor_index - 2].indexOf('<') < 0 && lineData[1][cursor_index - 2].indexOf('>') < 0
                            && lineData[1][cursor_index - 1].indexOf('<') < 0 && lineData[1][cursor_index - 1].indexOf('>') < 0)
                    {
                        lineData[7][cursor_index - 1] = "";
                        lineData[7][cursor_index] = "";
                    }
                    else if(cursor_index == 1 && lineData[1][cursor_index - 1].indexOf('<') < 0 && lineData[1][cursor_index - 1].indexOf('>') < 0
                            && lineData[1][cursor_index].indexOf('<') < 0 && lineData[1][cursor_index].indexOf('>') < 0)
                    {
                        lineData[7][cursor_index - 1] = "";
                        lineData[7][cursor_index] = "";
                    }
                    // Going up from an empty number clears the amounts so they are not kept for a
                    // row with no number.
                    if(edit_mode == 2 && lineData[1][cursor_index - 1].equals(""))
                    {
                        edit_mode = 1;
                        lineData[2][cursor_index - 1] = "";
                        lineData[3][cursor_index - 1] = "";
                        lineData[4][cursor_index - 1] = "";
                        lineData[5][cursor_index - 1] = "";
                        this.inputLength = 0;
                        resetBatch();
                        repaint();
                        return;
                    }
                    // Going up stops when the current row has no prefix, has an invalid range end,
                    // or has a number that is not complete.
                    if(cursor_index == 1 && edit_mode == 1 || lineData[0][cursor_index - 1].length() < 1 || !checkRange()
                            || lineData[1][cursor_index - 1].length() != 0 && !normalizeRow())
                    {
                        break;
                    }
                    if(cursor_index > 1 && (lineData[1][cursor_index - 2].indexOf('<') > 0 || lineData[1][cursor_index - 2].indexOf('>') > 0))
                    {
                        cursor_index = Math.max(1, cursor_index - 1);
                        // pendingOverwrite makes the next digit replace the number on the row
                        // moved to instead of adding to it.
                        this.pendingOverwrite = 2;
                        edit_mode = 2;
                        this.inputLength = 0;
                    }
                    else if(edit_mode == 1 && lineData[1][cursor_index - 1].equals(""))
                    {
                        lineData[0][cursor_index - 1] = "";
                        lineData[6][cursor_index - 1] = "";
                        cursor_index = Math.max(1, cursor_index - 1);
                        this.pendingOverwrite = 2;
                        edit_mode = 2;
                        this.inputLength = 0;
                    }
                    else if(lineData[1][cursor_index - 1].equals("") && lineData[0][cursor_index - 1].equals("")
                            || !lineData[1][cursor_index - 1].equals("") && !lineData[0][cursor_index - 1].equals(""))
                    {
                        if(edit_mode == 1)
                        {
                            cursor_index = Math.max(1, cursor_index - 1);
                            this.pendingOverwrite = 2;
                            edit_mode = 2;
                        }
                        else
                        {
                            cursor_index = Math.max(1, cursor_index);
                            this.pendingOverwrite = 2;
                            edit_mode = 1;
                        }
                        this.inputLength = 0;
                    }
                    if(view_index > cursor_index)
                    {
                        view_index--;
                    }
                    repaint();
                    return;
                }
                break;
            case 35:
                keyPressed(-4);
                break;
            default:
                switch(edit_mode)
                {
                    case 0:
                        {
                            // Keys '1' to '8' set the day count only when that many order dates
                            // are available from startDate.
                            int available = LoginTask.orderList.size() - this.startDate;
                            switch(keyCode)
                            {
                                case 49:
                                    if(available >= 1)
                                    {
                                        dayCount = "1";
                                    }
                                    break;
                                case 50:
                                    if(available >= 2)
                                    {
                                        dayCount = "2";
                                    }
                                    break;
                                case 51:
                                    if(available >= 3)
                                    {
                                        dayCount = "3";
                                    }
                                    break;
                                case 52:
                                    if(available >= 4)
                                    {
                                        dayCount = "4";
                                    }
                                    break;
                                case 53:
                                    if(available >= 5)
                                    {
                                        dayCount = "5";
                                    }
                                    break;
                                case 54:
                                    if(available >= 6)
                                    {
                                        dayCount = "6";
                                    }
                                    break;
                                case 55:
                                    if(available >= 7)
                                    {
                                        dayCount = "7";
                                    }
                                    break;
                                case 56:
                                    if(available >= 8)
                                    {
                                        dayCount = "8";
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
                                if(lineData[0][cursor_index - 1].length() > 0)
                                {
                                    edit_mode = 2;
                                }
                                this.inputLength = 0;
                                break;
                            case -2:
                                cursor_index = Math.min(52, cursor_index + 1);
                                edit_mode = 1;
                                this.inputLength = 0;
                                if(view_index > cursor_index)
                                {
                                    view_index--;
                                }
                                break;
                            case -1:
                                cursor_index = Math.max(1, cursor_index - 1);
                                edit_mode = 1;
                                this.inputLength = 0;
                                if(view_index > cursor_index)
                                {
                                    view_index--;
                                }
                                break;
                            case 42:
                                // '*' goes into the prefix only in special mode, and only when the
                                // prefix is empty or is a single "*"; two '*' make "**".
                                if(lineData[0][cursor_index - 1].length() == 1 && specialMode && lineData[0][cursor_index - 1].equals("*")
                                        || lineData[0][cursor_index - 1].length() == 0 && specialMode)
                                {
                                    lineData[edit_mode - 1][cursor_index - 1] = new StringBuffer().append(lineData[edit_mode - 1][cursor_index - 1]).append("*").toString();
                                    this.inputLength++;
                                }
                                break;
                            case 48:
                                // Digit keys 0 and 5..9 replace the prefix with one preset prefix
                                // from mptsText.
                                lineData[edit_mode - 1][cursor_index - 1] = mptsPart5;
                                break;
                            case 49:
                                // Keys 1..4 add letters M, P, T and S, each at most once, up to
                                // five characters. They are ignored when the prefix is "**".
                                if(lineData[edit_mode - 1][cursor_index - 1].indexOf('M') < 0 && lineData[edit_mode - 1][cursor_index - 1].length() < 5
                                        && !lineData[0][cursor_index - 1].equals("**"))
                                {
                                    lineData[edit_mode - 1][cursor_index - 1] = new StringBuffer().append(lineData[edit_mode - 1][cursor_index - 1]).append("M").toString();
                                }
                                break;
                            case 50:
                                if(lineData[edit_mode - 1][cursor_index - 1].indexOf('P') < 0 && lineData[edit_mode - 1][cursor_index - 1].length() < 5
                                        && !lineData[0][cursor_index - 1].equals("**"))
                                {
                                    lineData[edit_mode - 1][cursor_index - 1] = new StringBuffer().append(lineData[edit_mode - 1][cursor_index - 1]).append("P").toString();
                                }
                                break;
                            case 51:
                                if(lineData[edit_mode - 1][cursor_index - 1].indexOf('T') < 0 && lineData[edit_mode - 1][cursor_index - 1].length() < 5
                                        && !lineData[0][cursor_index - 1].equals("**"))
                                {
                                    lineData[edit_mode - 1][cursor_index - 1] = new StringBuffer().append(lineData[edit_mode - 1][cursor_index - 1]).append("T").toString();
                                }
                                break;
                            case 52:
                                if(lineData[edit_mode - 1][cursor_index - 1].indexOf('S') < 0 && lineData[edit_mode - 1][cursor_index - 1].length() < 5
                                        && !lineData[0][cursor_index - 1].equals("**"))
                                {
                                    lineData[edit_mode - 1][cursor_index - 1] = new StringBuffer().append(lineData[edit_mode - 1][cursor_index - 1]).append("S").toString();
                                }
                                break;
                            case 53:
                                lineData[edit_mode - 1][cursor_index - 1] = mptsPart0;
                                break;
                            case 54:
                                lineData[edit_mode - 1][cursor_index - 1] = mptsPart1;
                                break;
                            case 55:
                                lineData[edit_mode - 1][cursor_index - 1] = mptsPart2;
                                break;
                            case 56:
                                lineData[edit_mode - 1][cursor_index - 1] = mptsPart3;
                                break;
                            case 57:
                                lineData[edit_mode - 1][cursor_index - 1] = mptsPart4;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 2:
                        switch(keyCode)
                        {
                            case 42:
                                // '*' cycles the bet number through its special forms.
                                if(cursor_index > 1 && (lineData[1][cursor_index - 2].indexOf('>') > 0 || lineData[1][cursor_index - 2].indexOf('<') > 0))
                                {
                                    break;
                                }
                                // In special mode with a '*' prefix, each press moves the number
                                // one step: empty to "*", to "B", to "I". Short digit strings get
                                // a range marker added.
                                if(lineData[0][cursor_index - 1].indexOf('*') != -1 && specialMode)
                                {
                                    if(lineData[1][cursor_index - 1].length() == 0)
                                    {
                                        lineData[1][cursor_index - 1] = "*";
                                        break;
                                    }
                                    if(lineData[1][cursor_index - 1].length() == 1 && lineData[1][cursor_index - 1].indexOf('*') == 0)
                                    {
                                        lineData[1][cursor_index - 1] = "B";
                                        break;
                                    }
                                    if(lineData[1][cursor_index - 1].length() == 1 && lineData[1][cursor_index - 1].indexOf('B') == 0)
                                    {
                                        lineData[1][cursor_index - 1] = "I";
                                        break;
                                    }
                                    if(lineData[1][cursor_index - 1].length() == 1 && lineData[1][cursor_index - 1].charAt(0) >= '0'
                                            && lineData[1][cursor_index - 1].charAt(0) <= '9')
                                    {
                                        lineData[1][cursor_index - 1] = new StringBuffer().append(lineData[1][cursor_index - 1]).append("<").toString();
                                        break;
                                    }
                                    if(lineData[1][cursor_index - 1].length() == 2)
                                    {
                                        this.numberPrefix = lineData[1][cursor_index - 1].substring(0);
                                        if(this.numberPrefix.indexOf('<') < 0 && this.numberPrefix.indexOf('>') < 0)
                                        {
                                            lineData[1][cursor_index - 1] = new StringBuffer().append(lineData[1][cursor_index - 1]).append("<").toString();
                                        }
                                        break;
                                    }
                                    if(lineData[1][cursor_index - 1].length() == 3)
                                    {
                                        this.numberPrefix = lineData[1][cursor_index - 1].substring(0, 2);
                                        this.numberPrefix3 = lineData[1][cursor_index - 1].substring(0, 3);
                                        if(this.numberPrefix.indexOf('<') < 0 && this.numberPrefix.indexOf('>') < 0
                                                && lineData[1][cursor_index - 1].indexOf('<') == 2)
                                        {
                                            lineData[1][cursor_index - 1] = lineData[1][cursor_index - 1].replace('<', '>');
                                        }
                                        else if(this.numberPrefix3.indexOf('<') < 0 && this.numberPrefix3.indexOf('>') < 0)
                                        {
                                            lineData[1][cursor_index - 1] = new StringBuffer().append(lineData[1][cursor_index - 1]).append(">").toString();
                                        }
                                    }
                                    break;
                                }
                                // Otherwise the cycle is: empty to "*", "*" to "B", "B" to "I".
                                // One digit adds '*'. Two digits go "d*" to "d<" to "d>". Three
                                // digits add '*', and "ddd*" becomes "ddd>".
                                if(lineData[1][cursor_index - 1].length() == 0)
                                {
                                    lineData[1][cursor_index - 1] = new StringBuffer().append(lineData[1][cursor_index - 1]).append("*").toString();
                                    break;
                                }
                                if(lineData[1][cursor_index - 1].indexOf('*') == 0)
                                {
                                    lineData[1][cursor_index - 1] = lineData[1][cursor_index - 1].replace('*', 'B');
                                    break;
                                }
                                if(lineData[1][cursor_index - 1].indexOf('B') == 0)
                                {
                                    lineData[1][cursor_index - 1] = lineData[1][cursor_index - 1].replace('B', 'I');
                                    break;
                                }
                                if(lineData[1][cursor_index - 1].length() == 1 && lineData[1][cursor_index - 1].charAt(0) >= '0'
                                        && lineData[1][cursor_index - 1].charAt(0) <= '9')
                                {
                                    lineData[1][cursor_index - 1] = new StringBuffer().append(lineData[1][cursor_index - 1]).append("*").toString();
                                    break;
                                }
                                if(lineData[1][cursor_index - 1].length() == 2 && lineData[1][cursor_index - 1].charAt(0) >= '0'
                                        && lineData[1][cursor_index - 1].charAt(0) <= '9')
                                {
                                    if(lineData[1][cursor_index - 1].charAt(1) == '*')
                                    {
                                        lineData[1][cursor_index - 1] = lineData[1][cursor_index - 1].replace('*', '<');
                                        break;
                                    }
                                    if(lineData[1][cursor_index - 1].charAt(1) == '<')
                                    {
                                        lineData[1][cursor_index - 1] = lineData[1][cursor_index - 1].replace('<', '>');
                                        break;
                                    }
                                    if(lineData[1][cursor_index - 1].charAt(1) >= '0' && lineData[1][cursor_index - 1].charAt(1) <= '9')
                                    {
                                        lineData[1][cursor_index - 1] = new StringBuffer().append(lineData[1][cursor_index - 1]).append("<").toString();
                                    }
                                    break;
                                }
                                if(lineData[1][cursor_index - 1].length() == 3 && lineData[1][cursor_index - 1].indexOf('<') > 0)
                                {
                                    this.numberPrefix = lineData[1][cursor_index - 1].substring(0, 2);
                                    if(this.numberPrefix.indexOf('*') < 0 && this.numberPrefix.indexOf('<') < 0 && this.numberPrefix.indexOf('>') < 0
                                            && this.numberPrefix.indexOf('B') < 0)
                                    {
                                        lineData[1][cursor_index - 1] = lineData[1][cursor_index - 1].replace('<', '>');
                                    }
                                    break;
                                }
                                if(lineData[1][cursor_index - 1].length() == 3)
                                {
                                    this.numberPrefix = lineData[1][cursor_index - 1].substring(0, 3);
                                    if(this.numberPrefix.indexOf('*') < 0 && this.numberPrefix.indexOf('<') < 0 && this.numberPrefix.indexOf('>') < 0
                                            && this.numberPrefix.indexOf('B') < 0)
                                    {
                                        lineData[1][cursor_index - 1] = new StringBuffer().append(lineData[1][cursor_index - 1]).append("*").toString();
                                    }
                                    break;
                                }
                                if(lineData[1][cursor_index - 1].length() == 4 && lineData[1][cursor_index - 1].indexOf('*') > 0)
                                {
                                    this.numberPrefix = lineData[1][cursor_index - 1].substring(0, 3);
                                    if(this.numberPrefix.indexOf('*') < 0 && this.numberPrefix.indexOf('<') < 0 && this.numberPrefix.indexOf('>') < 0
                                            && this.numberPrefix.indexOf('B') < 0)
                                    {
                                        lineData[1][cursor_index - 1] = lineData[1][cursor_index - 1].replace('*', '>');
                                    }
                                }
                                break;
                            default:
                                // Digits are added while the number is under 4 characters, or
                                // under 5 when it holds a marker. A four-character number with '>'
                                // at index 1 is already full. A pending overwrite always allows
                                // the first digit.
                                if(edit_mode == 2 && this.pendingOverwrite != -1 || lineData[edit_mode - 1][cursor_index - 1].length() < 4 || lineData[edit_mode - 1][cursor_index - 1].length() < 5
                                        && (lineData[1][cursor_index - 1].length() != 4 || lineData[1][cursor_index - 1].indexOf('>') != 1)
                                        && (lineData[edit_mode - 1][cursor_index - 1].indexOf('*') > -1
                                        || lineData[edit_mode - 1][cursor_index - 1].indexOf('B') > -1
                                        || lineData[edit_mode - 1][cursor_index - 1].indexOf('I') > -1
                                        || lineData[edit_mode - 1][cursor_index - 1].indexOf('<') > -1
                                        || lineData[edit_mode - 1][cursor_index - 1].indexOf('>') > -1))
                                {
                                    switch(keyCode)
                                    {
                                        case 48:
                                            if(edit_mode == 2 && this.pendingOverwrite != -1)
                                            {
                                                lineData[edit_mode - 1][cursor_index - 1] = "";
                                                this.pendingOverwrite = -1;
                                            }
                                            lineData[edit_mode - 1][cursor_index - 1] = new StringBuffer().append(lineData[edit_mode - 1][cursor_index - 1]).append("0").toString();
                                            this.inputLength = Math.min(5, this.inputLength + 1);
                                            break;
                                        case 49:
                                            if(edit_mode == 2 && this.pendingOverwrite != -1)
                                            {
                                                lineData[edit_mode - 1][cursor_index - 1] = "";
                                                this.pendingOverwrite = -1;
                                            }
                                            lineData[edit_mode - 1][cursor_index - 1] = new StringBuffer().append(lineData[edit_mode - 1][cursor_index - 1]).append("1").toString();
                                            this.inputLength = Math.min(5, this.inputLength + 1);
                                            break;
                                        case 50:
                                            if(edit_mode == 2 && this.pendingOverwrite != -1)
                                            {
                                                lineData[edit_mode - 1][cursor_index - 1] = "";
                                                this.pendingOverwrite = -1;
                                            }
                                            lineData[edit_mode - 1][cursor_index - 1] = new StringBuffer().append(lineData[edit_mode - 1][cursor_index - 1]).append("2").toString();
                                            this.inputLength = Math.min(5, this.inputLength + 1);
                                            break;
                                        case 51:
                                            if(edit_mode == 2 && this.pendingOverwrite != -1)
                                            {
                                                lineData[edit_mode - 1][cursor_index - 1] = "";
                                                this.pendingOverwrite = -1;
                                            }
                                            lineData[edit_mode - 1][cursor_index - 1] = new StringBuffer().append(lineData[edit_mode - 1][cursor_index - 1]).append("3").toString();
                                            this.inputLength = Math.min(5, this.inputLength + 1);
                                            break;
                                        case 52:
                                            if(edit_mode == 2 && this.pendingOverwrite != -1)
                                            {
                                                lineData[edit_mode - 1][cursor_index - 1] = "";
                                                this.pendingOverwrite = -1;
                                            }
                                            lineData[edit_mode - 1][cursor_index - 1] = new StringBuffer().append(lineData[edit_mode - 1][cursor_index - 1]).append("4").toString();
                                            this.inputLength = Math.min(5, this.inputLength + 1);
                                            break;
                                        case 53:
                                            if(edit_mode == 2 && this.pendingOverwrite != -1)
                                            {
                                                lineData[edit_mode - 1][cursor_index - 1] = "";
                                                this.pendingOverwrite = -1;
                                            }
                                            lineData[edit_mode - 1][cursor_index - 1] = new StringBuffer().append(lineData[edit_mode - 1][cursor_index - 1]).append("5").toString();
                                            this.inputLength = Math.min(5, this.inputLength + 1);
                                            break;
                                        case 54:
                                            if(edit_mode == 2 && this.pendingOverwrite != -1)
                                            {
                                                lineData[edit_mode - 1][cursor_index - 1] = "";
                                                this.pendingOverwrite = -1;
                                            }
                                            lineData[edit_mode - 1][cursor_index - 1] = new StringBuffer().append(lineData[edit_mode - 1][cursor_index - 1]).append("6").toString();
                                            this.inputLength = Math.min(5, this.inputLength + 1);
                                            break;
                                        case 55:
                                            if(edit_mode == 2 && this.pendingOverwrite != -1)
                                            {
                                                lineData[edit_mode - 1][cursor_index - 1] = "";
                                                this.pendingOverwrite = -1;
                                            }
                                            lineData[edit_mode - 1][cursor_index - 1] = new StringBuffer().append(lineData[edit_mode - 1][cursor_index - 1]).append("7").toString();
                                            this.inputLength = Math.min(5, this.inputLength + 1);
                                            break;
                                        case 56:
                                            if(edit_mode == 2 && this.pendingOverwrite != -1)
                                            {
                                                lineData[edit_mode - 1][cursor_index - 1] = "";
                                                this.pendingOverwrite = -1;
                                            }
                                            lineData[edit_mode - 1][cursor_index - 1] = new StringBuffer().append(lineData[edit_mode - 1][cursor_index - 1]).append("8").toString();
                                            this.inputLength = Math.min(5, this.inputLength + 1);
                                            break;
                                        case 57:
                                            if(edit_mode == 2 && this.pendingOverwrite != -1)
                                            {
                                                lineData[edit_mode - 1][cursor_index - 1] = "";
                                                this.pendingOverwrite = -1;
                                            }
                                            lineData[edit_mode - 1][cursor_index - 1] = new StringBuffer().append(lineData[edit_mode - 1][cursor_index - 1]).append("9").toString();
                                            this.inputLength = Math.min(5, this.inputLength + 1);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                break;
                        }
                        break;
                    default:
                        if(keyCode == 42)
                        {
                            // "<digit>." followed by '*' fills the row from a preset.
                            if(edit_mode == 3 && lineData[edit_mode - 1][cursor_index - 1].indexOf('.') == 1)
                            {
                                int preset;
                                if((preset = lineData[edit_mode - 1][cursor_index - 1].charAt(0) - 48) == 0)
                                {
                                    preset = 10;
                                }
                                lineData[edit_mode - 1][cursor_index - 1] = presetNumbers[preset][1];
                                lineData[edit_mode][cursor_index - 1] = presetNumbers[preset][2];
                                if(lineData[1][cursor_index - 1].length() < 5
                                        || lineData[1][cursor_index - 1].length() == 5 && lineData[1][cursor_index - 1].indexOf("B") == 0)
                                {
                                    lineData[edit_mode + 1][cursor_index - 1] = presetNumbers[preset][3];
                                    lineData[edit_mode + 2][cursor_index - 1] = presetNumbers[preset][4];
                                }
                                keyPressed(-2);
                                break;
                            }
                            // '*' in an amount column adds a decimal point once, after one or two
                            // digits.
                            if(this.inputLength != 0 && lineData[edit_mode - 1][cursor_index - 1].length() < 3
                                    && lineData[edit_mode - 1][cursor_index - 1].indexOf('.') == -1)
                            {
                                lineData[edit_mode - 1][cursor_index - 1] = new StringBuffer().append(lineData[edit_mode - 1][cursor_index - 1]).append(".").toString();
                                this.inputLength = Math.min(4, this.inputLength + 1);
                            }
                            break;
                        }
                        // Amounts are limited to two whole digits, or up to four characters when a
                        // decimal point is present. Examples: "99" and "9.50".
                        if(lineData[edit_mode - 1][cursor_index - 1].length() >= 2 && (lineData[edit_mode - 1][cursor_index - 1].length() >= 4
                                || lineData[edit_mode - 1][cursor_index - 1].indexOf('.') <= -1))
                        {
                            break;
                        }
                        // A default "0" is replaced by the first digit typed.
                        if(lineData[edit_mode - 1][cursor_index - 1].equals("0"))
                        {
                            lineData[edit_mode - 1][cursor_index - 1] = "";
                        }
                        switch(keyCode)
                        {
                            case 48:
                                lineData[edit_mode - 1][cursor_index - 1] = new StringBuffer().append(lineData[edit_mode - 1][cursor_index - 1]).append("0").toString();
                                this.inputLength = Math.min(4, this.inputLength + 1);
                                break;
                            case 49:
                                lineData[edit_mode - 1][cursor_index - 1] = new StringBuffer().append(lineData[edit_mode - 1][cursor_index - 1]).append("1").toString();
                                this.inputLength = Math.min(4, this.inputLength + 1);
                                break;
                            case 50:
                                lineData[edit_mode - 1][cursor_index - 1] = new StringBuffer().append(lineData[edit_mode - 1][cursor_index - 1]).append("2").toString();
                                this.inputLength = Math.min(4, this.inputLength + 1);
                                break;
                            case 51:
                                lineData[edit_mode - 1][cursor_index - 1] = new StringBuffer().append(lineData[edit_mode - 1][cursor_index - 1]).append("3").toString();
                                this.inputLength = Math.min(4, this.inputLength + 1);
                                break;
                            case 52:
                                lineData[edit_mode - 1][cursor_index - 1] = new StringBuffer().append(lineData[edit_mode - 1][cursor_index - 1]).append("4").toString();
                                this.inputLength = Math.min(4, this.inputLength + 1);
                                break;
                            case 53:
                                lineData[edit_mode - 1][cursor_index - 1] = new StringBuffer().append(lineData[edit_mode - 1][cursor_index - 1]).append("5").toString();
                                this.inputLength = Math.min(4, this.inputLength + 1);
                                break;
                            case 54:
                                lineData[edit_mode - 1][cursor_index - 1] = new StringBuffer().append(lineData[edit_mode - 1][cursor_index - 1]).append("6").toString();
                                this.inputLength = Math.min(4, this.inputLength + 1);
                                break;
                            case 55:
                                lineData[edit_mode - 1][cursor_index - 1] = new StringBuffer().append(lineData[edit_mode - 1][cursor_index - 1]).append("7").toString();
                                this.inputLength = Math.min(4, this.inputLength + 1);
                                break;
                            case 56:
                                lineData[edit_mode - 1][cursor_index - 1] = new StringBuffer().append(lineData[edit_mode - 1][cursor_index - 1]).append("8").toString();
                                this.inputLength = Math.min(4, this.inputLength + 1);
                                break;
                            case 57:
                                lineData[edit_mode - 1][cursor_index - 1] = new StringBuffer().append(lineData[edit_mode - 1][cursor_index - 1]).append("9").toString();
                                this.inputLength = Math.min(4, this.inputLength + 1);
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
    private boolean checkRange()
    {
        // Only applies when the previous row starts a range. Marker position and length give the
        // fixed head and the shared tail. Example: "12<34" has head "12" and tail "34"; typing
        // "56" on the next row completes it as "5634", valid because 56 > 12.
        if(cursor_index > 1 && (lineData[1][cursor_index - 2].indexOf('<') > 0 || lineData[1][cursor_index - 2].indexOf('>') > 0))
        {
            this.rangeHead = null;
            this.currentPart = null;
            this.rangeTail = null;
            if(lineData[1][cursor_index - 2].length() == 5)
            {
                if(lineData[1][cursor_index - 2].indexOf('<') == 1)
                {
                    this.rangeHead = lineData[1][cursor_index - 2].substring(0, 1);
                    this.rangeTail = lineData[1][cursor_index - 2].substring(2);
                    this.rangeValid = completeRange(1, 4, this.rangeTail, this.rangeHead, 0, 1, "<");
                }
                else if(lineData[1][cursor_index - 2].indexOf('<') == 2)
                {
                    this.rangeHead = lineData[1][cursor_index - 2].substring(0, 2);
                    this.rangeTail = lineData[1][cursor_index - 2].substring(3, 5);
                    this.rangeValid = completeRange(2, 4, this.rangeTail, this.rangeHead, 0, 2, "<");
                }
                else if(lineData[1][cursor_index - 2].indexOf('>') == 2)
                {
                    this.rangeHead = lineData[1][cursor_index - 2].substring(3, 5);
                    this.rangeTail = lineData[1][cursor_index - 2].substring(0, 2);
                    this.rangeValid = completeRange(2, 4, this.rangeTail, this.rangeHead, 2, 4, ">");
                }
                else if(lineData[1][cursor_index - 2].indexOf('>') == 3)
                {
                    this.rangeHead = lineData[1][cursor_index - 2].substring(4, 5);
                    this.rangeTail = lineData[1][cursor_index - 2].substring(0, 3);
                    this.rangeValid = completeRange(1, 4, this.rangeTail, this.rangeHead, 3, 4, ">");
                }
            }
            else if(lineData[1][cursor_index - 2].length() == 4)
            {
                if(lineData[1][cursor_index - 2].indexOf('<') == 1)
                {
                    this.rangeHead = lineData[1][cursor_index - 2].substring(0, 1);
                    this.rangeTail = lineData[1][cursor_index - 2].substring(2);
                    this.rangeValid = completeRange(1, 3, this.rangeTail, this.rangeHead, 0, 1, "<");
                }
                else if(lineData[1][cursor_index - 2].indexOf('<') == 2)
                {
                    this.rangeHead = lineData[1][cursor_index - 2].substring(0, 2);
                    this.rangeTail = lineData[1][cursor_index - 2].substring(3);
                    this.rangeValid = completeRange(2, 3, this.rangeTail, this.rangeHead, 0, 2, "<");
                }
                else if(lineData[1][cursor_index - 2].indexOf('>') == 2)
                {
                    this.rangeHead = lineData[1][cursor_index - 2].substring(3, 4);
                    this.rangeTail = lineData[1][cursor_index - 2].substring(0, 2);
                    this.rangeValid = completeRange(1, 3, this.rangeTail, this.rangeHead, 2, 3, ">");
                }
                else if(lineData[1][cursor_index - 2].indexOf('>') == 1)
                {
                    this.rangeHead = lineData[1][cursor_index - 2].substring(2, 4);
                    this.rangeTail = lineData[1][cursor_index - 2].substring(0, 1);
                    this.rangeValid = completeRange(2, 3, this.rangeTail, this.rangeHead, 1, 3, ">");
                }
            }
            else if(lineData[1][cursor_index - 2].length() == 3)
            {
                if(lineData[1][cursor_index - 2].indexOf('<') == 1)
                {
                    this.rangeHead = lineData[1][cursor_index - 2].substring(0, 1);
                    this.rangeTail = lineData[1][cursor_index - 2].substring(2);
                    this.rangeValid = completeRange(1, 2, this.rangeTail, this.rangeHead, 0, 1, "<");
                }
                else if(lineData[1][cursor_index - 2].indexOf('>') == 1)
                {
                    this.rangeHead = lineData[1][cursor_index - 2].substring(2, 3);
                    this.rangeTail = lineData[1][cursor_index - 2].substring(0, 1);
                    this.rangeValid = completeRange(1, 2, this.rangeTail, this.rangeHead, 1, 2, ">");
                }
            }
            // When there is no range start above, the row is always valid.
            return this.rangeValid;
        }
        return true;
    }

    private boolean completeRange(int partialLength, int fullLength, String tail, String head, int partStart, int partEnd, String direction)
    {
        // When exactly partialLength digits are typed, the shared tail is filled in: after them
        // for '<', before them for '>'.
        if(lineData[1][cursor_index - 1].length() == partialLength)
        {
            // direction is compared to the literal by reference; callers always pass the literal
            // "<" or ">".
            if(direction == "<")
            {
                lineData[1][cursor_index - 1] = new StringBuffer().append(lineData[1][cursor_index - 1]).append(tail).toString();
            }
            else
            {
                lineData[1][cursor_index - 1] = new StringBuffer().append(tail).append(lineData[1][cursor_index - 1]).toString();
            }
        }
        if(lineData[1][cursor_index - 1].length() == fullLength)
        {
            this.currentPart = lineData[1][cursor_index - 1].substring(partStart, partEnd);
            String tailPart;
            if(direction == "<")
            {
                tailPart = lineData[1][cursor_index - 1].substring(lineData[1][cursor_index - 2].indexOf('<'));
            }
            else
            {
                tailPart = lineData[1][cursor_index - 1].substring(0, lineData[1][cursor_index - 2].indexOf('>'));
            }
            // Valid only when the changed part is above the head and the tail is the same as in
            // the start row.
            if(Integer.parseInt(this.currentPart) <= Integer.parseInt(head) && Integer.parseInt(this.currentPart) != Integer.parseInt(head)
                    || Integer.parseInt(tail) != Integer.parseInt(tailPart))
            {
                return false;
            }
            return true;
        }
        // A wrong length is treated as invalid.
        return false;
    }

    /** Returns the column to move to after the given one, or -1 when the row is complete. */
    private static int nextEdit(String prefix, String betNumber, int column)
    {
        // With no prefix the column stays where it is.
        if(prefix.length() <= 0)
        {
            return column;
        }
        int next = 0;
        if(prefix.length() > 0 && column == 1)
        {
            next = 2;
        }
        else if(betNumber.length() < 1)
        {
            next = column;
        }
        else if(lineData[0][cursor_index - 1].indexOf('*') > -1 && specialMode && lineData[1][cursor_index - 1].length() < 4)
        {
            next = 2;
        }
        else
        {
            switch(betNumber.length())
            {
                case 1:
                    if(prefix.length() > 0)
                    {
                        next = 2;
                        break;
                    }
                    next = -1;
                    break;
                case 2:
                    if(lineData[0][cursor_index - 1].indexOf('*') > -1 && specialMode)
                    {
                        next = column;
                        break;
                    }
                    if(lineData[1][cursor_index - 1].indexOf('*') < 0 && lineData[1][cursor_index - 1].indexOf('B') < 0
                            && lineData[1][cursor_index - 1].indexOf('I') < 0)
                    {
                        switch(column)
                        {
                            // Two- and three-digit numbers skip the first two amount columns: 2
                            // goes to 5, then 6, then done.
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
                case 3:
                    if(lineData[0][cursor_index - 1].indexOf('*') > -1 && specialMode)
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
                    if(lineData[0][cursor_index - 1].indexOf('*') > -1 && specialMode)
                    {
                        if(lineData[1][cursor_index - 1].indexOf('B') <= -1 && lineData[1][cursor_index - 1].indexOf('*') <= -1
                                && lineData[1][cursor_index - 1].indexOf('I') <= -1)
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
                        // The range-end row only uses amount columns 3 and 4; the row is done
                        // after column 4.
                        if(cursor_index != 1 && (lineData[1][cursor_index - 2].indexOf('<') > -1 || lineData[1][cursor_index - 2].indexOf('>') > -1))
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
                    if(betNumber.indexOf('*') != 0 && betNumber.indexOf('B') != 0 && betNumber.indexOf('I') != 0)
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
                // Five-character numbers that contain a range marker return 0 here; their amounts
                // are cleared by normalizeRow.
                case 5:
                    if(lineData[1][cursor_index - 1].indexOf('>') <= 0 && lineData[1][cursor_index - 1].indexOf('<') <= 0)
                    {
                        if(lineData[0][cursor_index - 1].indexOf('*') > -1 && specialMode)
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
    private int columnShift(String betNumber, int column)
    {
        int previous = 0;
        System.out.println(new StringBuffer().append("betnum :").append(betNumber).append(" POSX :").append(column).toString());
        if(normalizeRow())
        {
            switch(betNumber.length())
            {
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
                    if(lineData[0][cursor_index - 1].indexOf('*') > -1 && specialMode)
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
                    if(lineData[0][cursor_index - 1].indexOf('*') > -1 && specialMode)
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
     * Copies rows from input_data from start onward back into the top of the grid. A range end,
     * stored as "#first#last", keeps the part after the last '#'.
     */
    public static void loadRows(int start)
    {
        for(int row = 0; row < lastFilledRow - start + 1; ++row)
        {
            lineData[0][row] = input_data[start + row];
            if(row != 0 && (lineData[1][row - 1].indexOf('<') > 0 || lineData[1][row - 1].indexOf('>') > 0) && lineData[1][row - 1].indexOf('#') < 0)
            {
                lineData[1][row] = input_data1[start + row].substring(input_data1[start + row].lastIndexOf('#') + 1);
            }
            else
            {
                lineData[1][row] = input_data1[start + row];
            }
            lineData[2][row] = input_data2[start + row];
            lineData[3][row] = input_data3[start + row];
            lineData[4][row] = input_data4[start + row];
            lineData[5][row] = input_data5[start + row];
            lineData[6][row] = input_data6[start + row];
        }
    }

    public static void resetDayCount()
    {
        dayCount = "1";
    }

    /** Copies amounts from the row above into zero fields of the current row, depending on the bet type. */
    private static void fillDefaults()
    {
        // fillMode 1 fills all four amounts from the row above, 2 fills the last two and clears
        // the first two, 3 fills the first two and clears the last two, 0 does nothing. Only zero
        // amounts are replaced.
        int fillMode = 0;
        // Runs only when the next row is still empty. That row gets the prefix and dates, except
        // after row 50 where none is added.
        if(lineData[0][cursor_index].equals("") && cursor_index < 52)
        {
            if(cursor_index != 50)
            {
                lineData[0][cursor_index] = lineData[0][cursor_index - 1];
                lineData[6][cursor_index] = lineData[6][cursor_index - 1];
            }
            if(lineData[0][cursor_index - 1].indexOf('*') > -1 && specialMode && lineData[7][cursor_index - 1].equals(""))
            {
                if(cursor_index > 1 && lineData[5][cursor_index - 1].equals("0"))
                {
                    lineData[5][cursor_index - 1] = lineData[5][cursor_index - 2];
                }
            }
            else if(lineData[1][cursor_index - 1].length() == 5)
            {
                if(lineData[1][cursor_index - 1].indexOf('B') <= -1 && lineData[1][cursor_index - 1].indexOf('I') <= -1
                        && lineData[1][cursor_index - 1].indexOf('*') <= -1 || !lineData[2][cursor_index - 1].equals("0")
                        || !lineData[3][cursor_index - 1].equals("0") || !lineData[4][cursor_index - 1].equals("0") || !lineData[5][cursor_index - 1].equals("0"))
                {
                    if(lineData[2][cursor_index - 1].equals("0") && lineData[3][cursor_index - 1].equals("0"))
                    {
                        fillMode = 3;
                    }
                }
                else
                {
                    fillMode = 1;
                }
            }
            else if(lineData[1][cursor_index - 1].length() == 4)
            {
                if(cursor_index != 1 && (lineData[1][cursor_index - 2].indexOf('<') > -1 || lineData[1][cursor_index - 2].indexOf('>') > -1))
                {
                    if(lineData[2][cursor_index - 1].equals("0") && lineData[3][cursor_index - 1].equals("0"))
                    {
                        fillMode = 3;
                    }
                }
                else if(lineData[1][cursor_index - 1].indexOf('*') != 0 && lineData[1][cursor_index - 1].indexOf('B') != 0
                        && lineData[1][cursor_index - 1].indexOf('I') != 0 || !lineData[4][cursor_index - 1].equals("0")
                        || !lineData[5][cursor_index - 1].equals("0"))
                {
                    if(lineData[2][cursor_index - 1].equals("0") && lineData[3][cursor_index - 1].equals("0") && lineData[4][cursor_index - 1].equals("0")
                            && lineData[5][cursor_index - 1].equals("0"))
                    {
                        fillMode = 1;
                    }
                }
                else
                {
                    fillMode = 2;
                }
            }
            else if((lineData[1][cursor_index - 1].length() == 3 || lineData[1][cursor_index - 1].length() == 2) && lineData[4][cursor_index - 1].equals("0")
                    && lineData[5][cursor_index - 1].equals("0"))
            {
                fillMode = 2;
            }
            switch(fillMode)
            {
                case 0:
                    return;
                case 1:
                    if(cursor_index != 1)
                    {
                        if(lineData[2][cursor_index - 1].equals("0"))
                        {
                            lineData[2][cursor_index - 1] = lineData[2][cursor_index - 2];
                        }
                        if(lineData[3][cursor_index - 1].equals("0"))
                        {
                            lineData[3][cursor_index - 1] = lineData[3][cursor_index - 2];
                        }
                        if(lineData[4][cursor_index - 1].equals("0"))
                        {
                            lineData[4][cursor_index - 1] = lineData[4][cursor_index - 2];
                        }
                        if(lineData[5][cursor_index - 1].equals("0"))
                        {
                            lineData[5][cursor_index - 1] = lineData[5][cursor_index - 2];
                        }
                    }
                    if(lineData[2][cursor_index - 1].equals(""))
                    {
                        lineData[2][cursor_index - 1] = "0";
                    }
                    if(lineData[3][cursor_index - 1].equals(""))
                    {
                        lineData[3][cursor_index - 1] = "0";
                    }
                    if(lineData[4][cursor_index - 1].equals(""))
                    {
                        lineData[4][cursor_index - 1] = "0";
                    }
                    if(lineData[5][cursor_index - 1].equals(""))
                    {
                        lineData[5][cursor_index - 1] = "0";
                        return;
                    }
                    break;
                case 2:
                    lineData[2][cursor_index - 1] = "";
                    lineData[3][cursor_index - 1] = "";
                    if(cursor_index != 1)
                    {
                        if(lineData[4][cursor_index - 1].equals("0"))
                        {
                            lineData[4][cursor_index - 1] = lineData[4][cursor_index - 2];
                        }
                        if(lineData[5][cursor_index - 1].equals("0"))
                        {
                            lineData[5][cursor_index - 1] = lineData[5][cursor_index - 2];
                        }
                    }
                    if(lineData[4][cursor_index - 1].equals(""))
                    {
                        lineData[4][cursor_index - 1] = "0";
                    }
                    if(lineData[5][cursor_index - 1].equals(""))
                    {
                        lineData[5][cursor_index - 1] = "0";
                        return;
                    }
                    break;
                case 3:
                    if(cursor_index != 1)
                    {
                        if(lineData[2][cursor_index - 1].equals("0"))
                        {
                            lineData[2][cursor_index - 1] = lineData[2][cursor_index - 2];
                        }
                        if(lineData[3][cursor_index - 1].equals("0"))
                        {
                            lineData[3][cursor_index - 1] = lineData[3][cursor_index - 2];
                        }
                    }
                    lineData[4][cursor_index - 1] = "";
                    lineData[5][cursor_index - 1] = "";
                    if(lineData[2][cursor_index - 1].equals(""))
                    {
                        lineData[2][cursor_index - 1] = "0";
                    }
                    if(lineData[3][cursor_index - 1].equals(""))
                    {
                        lineData[3][cursor_index - 1] = "0";
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * "5." becomes "5.0" so parseFraction reads 50 cents instead of failing on an empty fraction.
     */
    private static String padTrailingZero(String amount)
    {
        if(amount.indexOf('.') > 0 && amount.substring(amount.indexOf('.') + 1).length() == 0)
        {
            amount = new StringBuffer().append(amount).append("0").toString();
        }
        return amount;
    }

    /** Normalizes the amounts of the current row for its bet type; returns whether the row is complete. */
    private boolean normalizeRow()
    {
        lineData[2][cursor_index - 1] = padTrailingZero(lineData[2][cursor_index - 1]);
        lineData[3][cursor_index - 1] = padTrailingZero(lineData[3][cursor_index - 1]);
        lineData[4][cursor_index - 1] = padTrailingZero(lineData[4][cursor_index - 1]);
        lineData[5][cursor_index - 1] = padTrailingZero(lineData[5][cursor_index - 1]);
        boolean complete = false;
        if(lineData[1][cursor_index - 1].length() < 1)
        {
            return false;
        }
        if(lineData[1][cursor_index - 1].indexOf('<') <= 0 && lineData[1][cursor_index - 1].indexOf('>') <= 0)
        {
            switch(lineData[1][cursor_index - 1].length())
            {
                case 2:
                    // In special mode a '*' prefix keeps only the last amount. Two or three digits
                    // count as incomplete, four or five as complete.
                    if(lineData[0][cursor_index - 1].indexOf('*') == 0 && specialMode)
                    {
                        lineData[2][cursor_index - 1] = "";
                        lineData[3][cursor_index - 1] = "";
                        lineData[4][cursor_index - 1] = "";
                        if(lineData[5][cursor_index - 1].equals(""))
                        {
                            lineData[5][cursor_index - 1] = "0";
                        }
                        complete = false;
                        break;
                    }
                    if(lineData[1][cursor_index - 1].length() == 2)
                    {
                        lineData[2][cursor_index - 1] = "";
                        lineData[3][cursor_index - 1] = "";
                        if(lineData[4][cursor_index - 1].equals(""))
                        {
                            lineData[4][cursor_index - 1] = "0";
                        }
                        if(lineData[5][cursor_index - 1].equals(""))
                        {
                            lineData[5][cursor_index - 1] = "0";
                        }
                        complete = true;
                    }
                    break;
                case 3:
                    if(lineData[0][cursor_index - 1].indexOf('*') == 0 && specialMode)
                    {
                        lineData[2][cursor_index - 1] = "";
                        lineData[3][cursor_index - 1] = "";
                        lineData[4][cursor_index - 1] = "";
                        if(lineData[5][cursor_index - 1].equals(""))
                        {
                            lineData[5][cursor_index - 1] = "0";
                        }
                        complete = false;
                        break;
                    }
                    lineData[2][cursor_index - 1] = "";
                    lineData[3][cursor_index - 1] = "";
                    if(lineData[4][cursor_index - 1].equals(""))
                    {
                        lineData[4][cursor_index - 1] = "0";
                    }
                    if(lineData[5][cursor_index - 1].equals(""))
                    {
                        lineData[5][cursor_index - 1] = "0";
                    }
                    complete = true;
                    break;
                case 4:
                    if(lineData[0][cursor_index - 1].indexOf('*') == 0 && specialMode)
                    {
                        lineData[2][cursor_index - 1] = "";
                        lineData[3][cursor_index - 1] = "";
                        lineData[4][cursor_index - 1] = "";
                        if(lineData[5][cursor_index - 1].equals(""))
                        {
                            lineData[5][cursor_index - 1] = "0";
                        }
                        complete = true;
                        break;
                    }
                    if(lineData[1][cursor_index - 1].indexOf('*') <= -1 && lineData[1][cursor_index - 1].indexOf('B') != 0
                            && lineData[1][cursor_index - 1].indexOf('I') != 0)
                    {
                        if(cursor_index != 1 && (lineData[1][cursor_index - 2].indexOf('<') > -1 || lineData[1][cursor_index - 2].indexOf('>') > -1))
                        {
                            if(lineData[2][cursor_index - 1].equals(""))
                            {
                                lineData[2][cursor_index - 1] = "0";
                            }
                            if(lineData[3][cursor_index - 1].equals(""))
                            {
                                lineData[3][cursor_index - 1] = "0";
                            }
                        }
                        else
                        {
                            if(lineData[2][cursor_index - 1].equals(""))
                            {
                                lineData[2][cursor_index - 1] = "0";
                            }
                            if(lineData[3][cursor_index - 1].equals(""))
                            {
                                lineData[3][cursor_index - 1] = "0";
                            }
                            if(lineData[4][cursor_index - 1].equals(""))
                            {
                                lineData[4][cursor_index - 1] = "0";
                            }
                            if(lineData[5][cursor_index - 1].equals(""))
                            {
                                lineData[5][cursor_index - 1] = "0";
                            }
                        }
                        complete = true;
                        break;
                    }
                    lineData[2][cursor_index - 1] = "";
                    lineData[3][cursor_index - 1] = "";
                    if(lineData[4][cursor_index - 1].equals(""))
                    {
                        lineData[4][cursor_index - 1] = "0";
                    }
                    if(lineData[5][cursor_index - 1].equals(""))
                    {
                        lineData[5][cursor_index - 1] = "0";
                    }
                    complete = true;
                    break;
                case 5:
                    if(lineData[0][cursor_index - 1].indexOf('*') == 0 && specialMode)
                    {
                        lineData[2][cursor_index - 1] = "";
                        lineData[3][cursor_index - 1] = "";
                        lineData[4][cursor_index - 1] = "";
                        if(lineData[5][cursor_index - 1].equals(""))
                        {
                            lineData[5][cursor_index - 1] = "0";
                        }
                        complete = true;
                        break;
                    }
                    if(lineData[2][cursor_index - 1].equals(""))
                    {
                        lineData[2][cursor_index - 1] = "0";
                    }
                    if(lineData[3][cursor_index - 1].equals(""))
                    {
                        lineData[3][cursor_index - 1] = "0";
                    }
                    if(lineData[4][cursor_index - 1].equals(""))
                    {
                        lineData[4][cursor_index - 1] = "0";
                    }
                    if(lineData[5][cursor_index - 1].equals(""))
                    {
                        lineData[5][cursor_index - 1] = "0";
                    }
                    complete = true;
                    break;
                default:
                    complete = false;
                    break;
            }
            return complete;
        }
        boolean rangeComplete;
        // A range start that is missing its second half ("d<", "dd<", "ddd<") is incomplete. A
        // full range start has all its amounts cleared, because the range end carries them.
        if(lineData[1][cursor_index - 1].length() == 2 && (lineData[1][cursor_index - 1].indexOf('<') == 1 || lineData[1][cursor_index - 1].indexOf('>') == 1))
        {
            rangeComplete = false;
        }
        else if(lineData[1][cursor_index - 1].length() == 3
                && (lineData[1][cursor_index - 1].indexOf('<') == 2 || lineData[1][cursor_index - 1].indexOf('>') == 2))
        {
            rangeComplete = false;
        }
        else if(lineData[1][cursor_index - 1].length() == 4
                && (lineData[1][cursor_index - 1].indexOf('<') == 3 || lineData[1][cursor_index - 1].indexOf('>') == 3))
        {
            rangeComplete = false;
        }
        else if(lineData[0][cursor_index - 1].indexOf('*') > -1 && lineData[1][cursor_index - 1].length() != 5)
        {
            rangeComplete = false;
        }
        else
        {
            lineData[2][cursor_index - 1] = "";
            lineData[3][cursor_index - 1] = "";
            lineData[4][cursor_index - 1] = "";
            lineData[5][cursor_index - 1] = "";
            rangeComplete = true;
        }
        return rangeComplete;
    }

    /** Saves the grid and cursor state to the record store. */
    public final void sendStartData()
    {
        // Records are written relative to temp505Index, the flag record. Grid columns 0..7 go to
        // index-12..index-5, then inputLength, edit_mode, cursor_index and view_index, and "13" is
        // written as the flag.
        if(MainMenu2.temp505Setting.open())
        {
            int filledRows = 0;
            for(int field = 0; field < 8; ++field)
            {
                saveBuffer.delete(0, saveBuffer.length());
                int written = 0;
                this.saveColumn = 0;
                while(this.saveColumn < lineData[field].length)
                {
                    System.out.print(new StringBuffer().append(lineData[field][saveColumn]).append(",").toString());
                    if(MainMenu2.temp505Index != -1)
                    {
                        switch(field)
                        {
                            case 0:
                                // Only rows with a prefix are counted. Each other column then
                                // keeps its first filledRows cells, which assumes the filled rows
                                // come first.
                                if(!lineData[field][saveColumn].equals("") && lineData[field][saveColumn] != null)
                                {
                                    filledRows++;
                                    saveBuffer.append(lineData[field][saveColumn]);
                                    saveBuffer.append(",");
                                }
                                break;
                            case 1:
                                if(written < filledRows)
                                {
                                    written++;
                                    saveBuffer.append(lineData[field][saveColumn]);
                                    saveBuffer.append(",");
                                }
                                break;
                            case 2:
                                if(written < filledRows)
                                {
                                    written++;
                                    saveBuffer.append(lineData[field][saveColumn]);
                                    saveBuffer.append(",");
                                }
                                break;
                            case 3:
                                if(written < filledRows)
                                {
                                    written++;
                                    saveBuffer.append(lineData[field][saveColumn]);
                                    saveBuffer.append(",");
                                }
                                break;
                            case 4:
                                if(written < filledRows)
                                {
                                    written++;
                                    saveBuffer.append(lineData[field][saveColumn]);
                                    saveBuffer.append(",");
                                }
                                break;
                            case 5:
                                if(written < filledRows)
                                {
                                    written++;
                                    saveBuffer.append(lineData[field][saveColumn]);
                                    saveBuffer.append(",");
                                }
                                break;
                            case 6:
                                if(written < filledRows)
                                {
                                    written++;
                                    // The dates column saves dayCount in each slot instead of the
                                    // dates; loadState turns it back into dayCount.
                                    saveBuffer.append(dayCount);
                                    saveBuffer.append(",");
                                }
                                break;
                            case 7:
                                if(written < filledRows)
                                {
                                    written++;
                                    saveBuffer.append(lineData[field][saveColumn]);
                                    saveBuffer.append(",");
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    this.saveColumn++;
                }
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
            MainMenu2.temp505Setting.setRecord(MainMenu2.temp505Index - 4, String.valueOf(this.inputLength));
            MainMenu2.temp505Setting.setRecord(MainMenu2.temp505Index - 3, String.valueOf(edit_mode));
            MainMenu2.temp505Setting.setRecord(MainMenu2.temp505Index - 2, String.valueOf(cursor_index));
            MainMenu2.temp505Setting.setRecord(MainMenu2.temp505Index - 1, String.valueOf(view_index));
            MainMenu2.temp505Setting.setRecord(MainMenu2.temp505Index, "13");
        }
        MainMenu2.temp505Setting.close();
    }

    /** Restores the saved grid, or creates the 13 state records when none exist. */
    private void loadState()
    {
        if(MainMenu2.temp505Setting.open())
        {
            String flag;
            // The flag record is the last one. A positive flag ("13") means a saved grid exists;
            // "-1" from reStruct means it is stale.
            if((flag = MainMenu2.temp505Setting.read()) != null && flag != "")
            {
                MainMenu2.temp505Index = MainMenu2.temp505Setting.getLastRecordId();
                if(Integer.parseInt(flag) > 0 && MainMenu2.temp505Index != -1)
                {
                    for(int field = 0; field < 8; ++field)
                    {
                        int start = 0;
                        int row = 0;
                        String record = MainMenu2.temp505Setting.getRecord(MainMenu2.temp505Index - 12 + field);
                        // Each record is a list of values, each ending in a comma; text after the
                        // last comma is ignored.
                        for(int pos = 0; pos < record.length(); ++pos)
                        {
                            if(record.charAt(pos) == ',')
                            {
                                String value = record.substring(start, pos);
                                start = pos + 1;
                                if(field == 6)
                                {
                                    dayCount = value;
                                }
                                else
                                {
                                    lineData[field][row] = value;
                                }
                                row++;
                            }
                        }
                    }
                    this.inputLength = Integer.parseInt(MainMenu2.temp505Setting.getRecord(MainMenu2.temp505Index - 4));
                    edit_mode = Integer.parseInt(MainMenu2.temp505Setting.getRecord(MainMenu2.temp505Index - 3));
                    cursor_index = Integer.parseInt(MainMenu2.temp505Setting.getRecord(MainMenu2.temp505Index - 2));
                    view_index = Integer.parseInt(MainMenu2.temp505Setting.getRecord(MainMenu2.temp505Index - 1));
                }
            }
            else
            {
                // First run: creates 8 column records, then inputLength 0, edit_mode 0, cursor 1,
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
    private static void reStruct()
    {
        if(MainMenu2.temp505Setting.open())
        {
            MainMenu2.temp505Index = MainMenu2.temp505Setting.getLastRecordId();
            // Setting the flag to "-1" makes loadState skip restoring the grid.
            MainMenu2.temp505Setting.setRecord(MainMenu2.temp505Index, "-1");
        }
        MainMenu2.temp505Setting.close();
    }
}
