/*
 * Runs a key-driven bet-entry grid on a MIDP Canvas. Each row has cells for a code, a bet number,
 * four amounts and a comma-terminated date list, all kept in the static grid. keyPressed moves
 * focusColumn, cursorRow and scrollTop. It asks nextState and prevColumn for each bet shape's
 * column route, and uses validateRow, validateEntry and fillRowDefaults to complete a row before
 * leaving it. recalculateTotal snapshots the grid into the public arrays, builds one "~"-separated
 * bet per counted row and date, and sums the cost that paint draws. Go rechecks rows and hands
 * control to other screens, while saveState and loadState keep grid and cursor in records.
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
 * The canvas is the CommandListener both of itself and of the start-date list it builds, so
 * commandAction receives the commands of both displayables.
 */
public final class EntryCanvas extends Canvas implements CommandListener {

    /**
     * The constructor sets this only when LoginTask.orderType is "505" and LoginTask.a1Status is
     * "YES". When true, codes that contain '*' get their own key handling, column routes and
     * amount rules. It is static so the static nextState and fillRowDefaults can read it.
     */
    private static boolean specialMode = false;
    /**
     * Loop counter shared by recalculateTotal, the Go branch of commandAction and paint. Each of
     * them resets it to 0 before its loop, so its value between calls carries no meaning.
     */
    private int rowIndex = 0;
    /**
     * Loop index over grid cells, used only inside saveState.
     */
    private int cellIndex;
    /**
     * Index of the last row counted as filled. It is the row before the first row, searched from
     * row 1, whose code or bet is empty, or 51 when no such row exists. recalculateTotal and the
     * Go command recompute it, and loadRows reads it to know how many snapshot rows to copy back.
     */
    public static int lastRow;
    /**
     * Set by the Go command; it ends true only when a complete row was found and no later check
     * cleared it.
     */
    private boolean canSubmit;
    /**
     * Counts the characters typed into the current cell since the focus last moved, capped at 5 in
     * the bet column and 4 in the amount columns. In the amount columns '*' adds a decimal point
     * only while this is non-zero, so a cell cannot start with '.'. It is saved and restored with
     * the grid.
     */
    private int digitCount;
    // columns: 0 code, 1 bet number, 2..5 amounts, 6 periods, 7 pair marker
    private static String[][] grid = new String[8][];
    /**
     * Public per-row snapshot arrays, filled from the grid by recalculateTotal and by the Go
     * command and copied back by loadRows. For the row after a range start, codes differs from
     * grid column 1: it holds "#start#own", for example "#1<23#423".
     */
    public static String[] names = new String[52];
    public static String[] codes = new String[52];
    public static String[] amount1 = new String[52];
    public static String[] amount2 = new String[52];
    public static String[] amount3 = new String[52];
    public static String[] amount4 = new String[52];
    public static String[] dateSets = new String[52];
    /**
     * Preset amounts indexed [preset][amount column]. The constructor fills rows 1 to 10 and
     * columns 1 to 4 from LoginTask.ppSet; index 0 of each dimension is never filled. Typing "n."
     * and then '*' in the first amount column copies row n, with 0 meaning row 10.
     */
    private static String[][] packTable = new String[11][5];
    /**
     * Focused column: 0 is the period-count cell in the header, 1 the code, 2 the bet number, and
     * 3 to 6 the four amounts. Like cursorRow and scrollTop it is static, so the static helpers
     * and any later instance see the same cursor.
     */
    private static int focusColumn;
    /**
     * 1-based row of the focused cell, kept between 1 and 52 by the Math.min and Math.max guards
     * on the moves.
     */
    private static int cursorRow;
    /**
     * 1-based row shown at the top of the grid. Moving down scrolls once cursorRow passes
     * scrollTop + 3, and moving up scrolls once cursorRow drops below scrollTop.
     */
    private static int scrollTop;
    /**
     * Thread that runs the MainMenu2 or LoadingForm screen opened by Back or Last Receipt.
     */
    private Thread worker;
    /**
     * Menu commands of the canvas, added in paint and handled in commandAction.
     */
    private static Command goCommand = new Command("1. Go", Command.ITEM, 0);
    private static Command receiptCommand = new Command("2. Last Receipt", Command.ITEM, 1);
    private static Command resetCommand = new Command("3. [Reset]", Command.ITEM, 2);
    private static Command startDayCommand = new Command("4. Start-Day", Command.ITEM, 3);
    private static Command backCommand = new Command("5. Back", Command.ITEM, 4);
    /**
     * Clear command, passed to keyPressed(-8) so it behaves like the clear key.
     */
    private static Command deleteCommand = new Command("<<=", Command.EXIT, 1);
    /**
     * BACK and OK belong to the start-date list built by buildDateList, not to the canvas.
     */
    private static Command returnCommand = new Command("BACK", Command.ITEM, 1);
    private static Command okCommand = new Command("OK", Command.BACK, 1);
    private static EntryCanvas instance;
    /**
     * Column returned by nextState for the current row; -1 means the row is finished.
     */
    private int nextColumn = 0;
    /**
     * Start-date list; okCommand reads its selected index into dateOffset.
     */
    private List dateList;
    /**
     * Scratch values for validateRow and checkRange. sharedPart holds the fixed digits of the
     * range start above, boundPart its varying digits, currentPart the matching digits of the
     * current bet, and rangeValid the last result.
     */
    private String sharedPart;
    private String currentPart;
    private boolean rangeValid = false;
    /**
     * Leading characters of the bet. The '*' handler of the bet column uses them to check for
     * plain digits before changing or adding a marker.
     */
    private String betPrefix = null;
    private String boundPart;
    /**
     * Number of consecutive draw dates each row is bet on, held as text. Digit keys set it from
     * "1" to "8" and clear resets it to "1". It is static so resetPeriod can reach it, and
     * loadState restores it from saved column 6.
     */
    private static String periodCount = "1";
    /**
     * The chosen dates, each followed by ',', or the error text. paint rebuilds it and copies it
     * into grid column 6.
     */
    private String dateText = "";
    /**
     * Monospace font used for drawing and for the textWidth measurements that place the fraction
     * of an amount.
     */
    private Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    /**
     * Colours chosen by paint from MainMenu2.orderTopValue before each draw.
     */
    private int bgColor;
    private int pairColor;
    private int selectColor;
    private int lineColor;
    private int textColor;
    private int alertColor;
    private int labelColor;
    private int countColor;
    /**
     * Copied from MainMenu2 on every paint. layoutType "1" makes the cursor start a new row on the
     * bet column; any other value starts it on the code column.
     */
    private String colorTheme;
    private String layoutType;
    /**
     * Column the cursor lands on after a row is completed: 2 when layoutType is "1", otherwise 1.
     */
    private int firstColumn;
    /**
     * Codes that keys 5 to 9 and 0 put into the code cell, cut by paint from MainMenu2.mptsText.
     */
    private String presetKey5 = "";
    private String presetKey6 = "";
    private String presetKey7 = "";
    private String presetKey8 = "";
    private String presetKey9 = "";
    private String presetKey0 = "";
    private String presetText;
    /**
     * Formatted total cost with two decimals, for example "14.50". recalculateTotal builds it and
     * paint draws it; Go and Reset empty it.
     */
    private String totalText = "";
    /**
     * Copied from LoginTask when constructed. "M" prices an entry by the code's letter count and
     * "D" by 1.
     */
    private String agentType;
    /**
     * Factor for the current entry in recalculateTotal. For agent types other than "M" and "D" it
     * is not set there, so it keeps its last value, starting at 0.
     */
    private int multiplier = 0;
    /**
     * Normally -1. Moving up sets it to 2. The first digit typed in the bet column then clears the
     * cell before adding the digit, so the bet is retyped rather than extended.
     */
    private int replaceMode = -1;
    /**
     * Index into LoginTask.orderList of the first draw date, set from the start-date list.
     */
    private int dateOffset = 0;
    private AdService adService = AdService.getInstance();
    /**
     * Holds the text of one column record while saveState builds it.
     */
    private StringBuffer saveBuffer;

    /**
     * Sets specialMode, reads agentType, allocates the 8 grid columns, fills packTable, and clears
     * the grid and cursor. loadState then restores a saved session over those defaults. Because
     * grid is static, building a second instance replaces the arrays the first one used.
     */
    public EntryCanvas()
    {
        if(LoginTask.orderType.equals("505") && LoginTask.a1Status.equals("YES"))
        {
            specialMode = true;
        } else
        {
            specialMode = false;
        }
        new LoginTask();
        agentType = LoginTask.agentType;
        grid[0] = new String[52];
        grid[1] = new String[52];
        grid[2] = new String[52];
        grid[3] = new String[52];
        grid[4] = new String[52];
        grid[5] = new String[52];
        grid[6] = new String[52];
        grid[7] = new String[52];

        // A trailing ',' is appended so the last value also ends at a comma. The loops take the
        // values row by row, so "5,10,..." gives packTable[1][1] = "5" and packTable[1][2] = "10".
        // ppSet must hold at least 40 comma-separated values; with fewer, indexOf returns -1 and
        // substring throws.
        String ppSettings = (new StringBuffer()).append(LoginTask.ppSet).append(",").toString();
        for(int i = 1; i < 11; i++)
        {
            for(int j = 1; j < 5; j++)
            {
                packTable[i][j] = ppSettings.substring(0, ppSettings.indexOf(","));
                ppSettings = ppSettings.substring(ppSettings.indexOf(",") + 1);
                System.out.println((new StringBuffer()).append("PP = ").append(i).append(",").append(j).append(" : ").append(packTable[i][j]).toString());
            }
        }

        digitCount = 0;
        digitCount = 0;
        // Empties columns 0 to 6 of all 52 rows; the next loop empties column 7.
        for(int i = 0; i < 52; i++)
        {
            for(int j = 0; j < 7; j++)
            {
                grid[j][i] = "";
            }
        }

        // Starts with the period-count cell focused and row 1 at the top; loadState may replace
        // these.
        focusColumn = 0;
        cursorRow = 1;
        scrollTop = 1;
        for(int i = 0; i < 52; i++)
        {
            grid[7][i] = "";
        }

        saveBuffer = new StringBuffer();

        // Runs last so that saved rows, periodCount and cursor overwrite the cleared defaults.
        loadState();
    }

    /**
     * Creates the shared instance on the first call and returns the same one afterwards.
     */
    public static EntryCanvas getInstance()
    {
        if (instance == null) {
            instance = new EntryCanvas();
        }
        return instance;
    }

    /**
     * Makes this canvas the current screen of the Display that belongs to Walix.getInstance().
     */
    public final void show()
    {
        Display.getDisplay(Walix.getInstance()).setCurrent(this);
    }

    // number of ordered pairs of equal digits among the first leng characters
    private static int countRepeats(String digits, int length)
    {
        // Divisor used to count the distinct orders of a boxed bet. For "1123" the two equal
        // digits form 2 ordered pairs, so 24 / 2 = 12 orders; "1122" gives 4 and 24 / 4 = 6; "112"
        // gives 2 and 6 / 2 = 3. Only length characters are read, so digits must hold at least
        // that many.
        int repeats = 0;
        for(int i = 0; i < length; i++)
        {
            for(int j = 0; j < length; j++)
            {
                if(i != j && digits.charAt(i) == digits.charAt(j))
                {
                    repeats++;
                }
            }
        }

        // Four equal digits give 12 pairs but only one order exists, so the count is raised to 24
        // and 24 / 24 = 1. With no repeats the count becomes 1, so the divisors 24, 6 and 2 stay
        // whole and are never divided by zero.
        if(length == 4 && repeats == 12)
        {
            repeats = repeats + 12;
        }
        else if(repeats == 0) {
            repeats = 1;
        }

        return repeats;
    }

    /**
     * Whole part of an amount: "12.5" gives 12 and "7" gives 7. The text must start with a digit;
     * an empty string or a leading '.' leaves nothing to parse, and Integer.parseInt throws
     * NumberFormatException.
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
     * Hundredths of an amount. For "1.5" the "5" is padded to "50" and gives 50, "1.25" gives 25,
     * and "3" with no point gives 0. The result counts hundredths only for one or two fraction
     * digits.
     */
    private static int parseCents(String amount)
    {
        if(amount.indexOf('.') > -1)
        {
            amount = amount.substring(amount.indexOf('.') + 1);
            if(amount.length() == 1)
            {
                amount = (new StringBuffer()).append(amount).append("0").toString();
            }
        } else
        {
            amount = "0";
        }

        return Integer.parseInt(amount);
    }

    /**
     * Recomputes totalText from the grid. It finds lastRow, snapshots the grid into the public
     * arrays, turns each counted row into one entry per draw date, then prices every entry and
     * sums the prices as whole units and hundredths. A range start is priced only through the
     * "#start#own" entry of the row after it. It runs after a row is completed or its bet is
     * cleared, and ends with repaint.
     */
    private void recalculateTotal() {
        totalText = "";
        int totalUnits = 0;
        int totalCents = 0;
        Vector entries = new Vector();
        // -10 marks "not found". The search starts at row 1, so row 0 never ends it; with rows 0
        // to 2 filled and row 3 missing its code, lastRow becomes 2.
        lastRow = -10;
        String batch = "";
        int entryCount = 0;

        for(int i = 1; i < 52; i++)
        {
            if(grid[0][i].equals("") || grid[1][i].equals(""))
            {
                lastRow = i - 1;
                break;
            }
        }

        if(lastRow == -10)
        {
            lastRow = 51;
        }

        // Copies all 52 rows, not only those up to lastRow, so the arrays never keep rows from an
        // earlier snapshot.
        rowIndex = 0;
        while(rowIndex < 52)
        {
            names[rowIndex] = grid[0][rowIndex];
            // A row is the second half of a range when the previous bet holds '<' or '>' after its
            // first character and has no '#'. Its code joins both bets, so "1<23" above "423"
            // gives "#1<23#423".
            if(rowIndex != 0 && (grid[1][rowIndex - 1].indexOf('<') > 0 || grid[1][rowIndex - 1].indexOf('>') > 0) && grid[1][rowIndex - 1].indexOf('#') < 0)
            {
                codes[rowIndex] = (new StringBuffer()).append("#").append(grid[1][rowIndex - 1]).append("#").append(grid[1][rowIndex]).toString();
            }else
            {
                codes[rowIndex] = grid[1][rowIndex];
            }
            amount1[rowIndex] = grid[2][rowIndex];
            amount2[rowIndex] = grid[3][rowIndex];
            amount3[rowIndex] = grid[4][rowIndex];
            amount4[rowIndex] = grid[5][rowIndex];
            dateSets[rowIndex] = grid[6][rowIndex];
            rowIndex++;
        }

        // Prices rows 0 to lastRow; rows after the first gap are ignored.
        rowIndex = 0;
        while(rowIndex <= lastRow)
        {
            int j = rowIndex;
            // Skips range starts, whose '<' or '>' sits after index 0 and which have no '#'; the
            // joined "#" code on the next row stands for the pair. Plain bets and joined codes
            // pass.
            if(codes[j].indexOf('>') <= 0 && codes[j].indexOf('<') <= 0 || codes[j].indexOf('#') >= 0)
            {
                // Walks the date list. Each date plus its comma is 11 characters, so once 12 or
                // fewer remain, the date just taken is the last and periods is emptied to end the
                // loop. Two dates take 22 characters: the first pass leaves 11 and the second
                // empties it. Each date gives one entry.
                String periods = dateSets[j];
                while(periods.indexOf(",") > -1)
                {
                    String period = periods.substring(0, periods.indexOf(","));
                    if(periods.length() > 12)
                    {
                        periods = periods.substring(periods.indexOf(",") + 1);
                    }
                    else
                    {
                        periods = "";
                    }

                    // An entry is made only when the row has a code and a bet and the amount tests
                    // pass; a row whose four amounts are all "0" is left out.
                    if(!names[j].equals("") && ((!amount1[j].equals("0") || !amount2[j].equals("0") || !amount3[j].equals("0") || !amount4[j].equals("0"))
                            && (!amount1[j].equals("") || !amount2[j].equals("") || !amount3[j].equals("0") || !amount4[j].equals("0"))
                            && !names[j].equals("") && !codes[j].equals("")))
                    {
                        String code = names[j];
                        String bet;

                        // Builds "bet~s1~s2~s3~s4~s5~s6~s7" with seven amount slots. When only the
                        // last two amounts are set, they go to slots 3 and 4. They go to slots 6
                        // and 7 instead for two-character bets, and for joined codes whose text
                        // from index 5 is two characters. For example "12" with "5" and "2"
                        // becomes "12~0~0~0~0~0~5~2".
                        if(amount1[j].equals("") && amount2[j].equals("") && !amount3[j].equals("") && !amount4[j].equals(""))
                        {
                            if(codes[j].length() != 2 && (codes[j].indexOf('#') <= -1 || codes[j].substring(5).length() != 2))
                            {
                                bet = (new StringBuffer()).append(codes[j]).append("~0~0~").append(amount3[j]).append("~").append(amount4[j]).append("~0~0~0").toString();
                            }else
                            {
                                bet = (new StringBuffer()).append(codes[j]).append("~0~0~0~0~0~").append(amount3[j]).append("~").append(amount4[j]).toString();
                            }
                        }else
                        if(amount1[j].equals("") && amount2[j].equals("") && amount3[j].equals(""))
                        {
                            bet = (new StringBuffer()).append(codes[j]).append("~0~0~0~0~").append(amount4[j]).append("~0~0").toString();
                        }else
                        if(amount3[j].equals("") && amount4[j].equals(""))
                        {
                            bet = (new StringBuffer()).append(codes[j]).append("~").append(amount1[j]).append("~").append(amount2[j]).append("~0~0~0~0~0").toString();
                        }else
                        {
                            // Mixed amounts: the four go to slots 1 to 4, an empty one written as
                            // "0", and slots 5 to 7 are "0".
                            bet = (new StringBuffer()).append(codes[j]).append("~").toString();

                            if(amount1[j].equals(""))
                            {
                                bet = (new StringBuffer()).append(bet).append("0~").toString();
                            }else
                            {
                                bet = (new StringBuffer()).append(bet).append(amount1[j]).append("~").toString();
                            }

                            if(amount2[j].equals(""))
                            {
                                bet = (new StringBuffer()).append(bet).append("0~").toString();
                            }else
                            {
                                bet = (new StringBuffer()).append(bet).append(amount2[j]).append("~").toString();
                            }

                            if(amount3[j].equals(""))
                            {
                                bet = (new StringBuffer()).append(bet).append("0~").toString();
                            }else
                            {
                                bet = (new StringBuffer()).append(bet).append(amount3[j]).append("~").toString();
                            }

                            if(amount4[j].equals(""))
                            {
                                bet = (new StringBuffer()).append(bet).append("0~").toString();
                            }else
                            {
                                bet = (new StringBuffer()).append(bet).append(amount4[j]).append("~").toString();
                            }

                            bet = (new StringBuffer()).append(bet).append("0~0~0").toString();
                        }

                        // Each entry reads "code,bet~s1~...~s7,date^\n". batch gathers all of
                        // them, and the vector keeps them one by one for pricing.
                        batch = (new StringBuffer()).append(batch).append(code).append(",").append(bet).append(",").append(period).append("^\n").toString();

                        entryCount++;
                        entries.addElement((new StringBuffer()).append(code).append(",").append(bet).append(",").append(period).append("^\n").toString());
                    }
                }
            }
            rowIndex++;
        }

        for(int n = 0; n < entryCount; n++)
        {
            String entry = (String) entries.elementAt(n);
            // Splits an entry apart again. The code ends at the first ',', the seven slots follow
            // the first '~', and the last slot ends at the ',' before the date.
            String code = entry.substring(0, entry.indexOf(','));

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
            String slot7 = rest.substring(0, rest.indexOf(','));

            // For agent type "M" the factor is the number of letters in the code. "MPT" gives 3, a
            // code with one '*' counts one character less, and a code with "**" gives 4.
            if(agentType.equals("M"))
            {
                if(code.indexOf("**") > -1)
                {
                    multiplier = 4;
                } else
                if(code.indexOf("*") > -1)
                {
                    multiplier = code.length() - 1;
                } else
                {
                    multiplier = code.length();
                }
            } else
            if(agentType.equals("D"))
            {
                multiplier = 1;
            }
            // units holds whole units and cents holds hundredths. For example, amounts "1.5" and "2"
            // give units = 3 and cents = 50.
            int units = parseWhole(slot1) + parseWhole(slot2) + parseWhole(slot3) + parseWhole(slot4) + parseWhole(slot5) + parseWhole(slot6) + parseWhole(slot7);
            // Both sums are then scaled by the code factor. Hundredths are carried into units only
            // after all entries are summed.
            int cents = parseCents(slot1) + parseCents(slot2) + parseCents(slot3) + parseCents(slot4) + parseCents(slot5) + parseCents(slot6) + parseCents(slot7);
            units = units * multiplier;
            cents = cents * multiplier;
            // The bet is the text between the code's ',' and the first '~'; for a range pair it is
            // the joined "#start#own" form.
            String betNum = entry.substring(entry.indexOf(',') + 1, entry.indexOf('~'));
            // Bets with no '*' and no leading 'B' are plain or range bets, and only
            // range bets get an extra multiplier here.
            if(betNum.indexOf('*') <= -1 && betNum.indexOf('B') != 0)
            {
                // range bet "#first#second": multiply by the number of numbers covered
                if(betNum.indexOf('>') > 0 || betNum.indexOf('<') > 0)
                {
                    // Strips the leading '#'. low is the first bound and high the
                    // second. For example, "#1<23#4123" gives "1<23" and "4123", and the
                    // multiplier is 4 - 1 + 1 = 4.
                    String range = betNum.substring(1);
                    // low is the range start and high the second bet. The factor is the count of
                    // numbers the varying digits cover.
                    String low = range.substring(0, range.indexOf('#'));
                    String high = range.substring(range.indexOf('#') + 1);
                    int secondBound = 0;
                    // Four-digit ranges. '<' at 1, as in "1<234" with "5234", varies the first
                    // digit: 5 - 1 + 1 = 5. '<' at 2, as in "12<34" with "5634", varies two
                    // digits: 56 - 12 + 1 = 45. When the difference is a multiple of 10, as with
                    // "4234", only the tens step counts: '4' - '1' + 1 = 4.
                    if(low.length() == 5)
                    {
                        if(low.indexOf('<') == 1)
                        {
                            int first = Integer.parseInt(low.substring(0, 1));
                            int second = Integer.parseInt(high.substring(0, 1));
                            units = units * (second - first + 1);
                            cents = cents * (second - first + 1);
                        }else
                        if(low.indexOf('<') == 2)
                        {
                            int first = Integer.parseInt(low.substring(0, 2));
                            secondBound = Integer.parseInt(high.substring(0, 2));
                            if((secondBound - first) % 10 == 0)
                            {
                                units = units * (high.charAt(0) - low.charAt(0) + 1);
                                cents = cents * (high.charAt(0) - low.charAt(0) + 1);
                            }else
                            {
                                units = units * (secondBound - first + 1);
                                cents = cents * (secondBound - first + 1);
                            }
                        }else if(low.indexOf('>') == 3)
                        {
                            // '>' at 3, as in "123>4" with "1237", varies the last digit: 7 - 4 +
                            // 1 = 4.
                            int first = Integer.parseInt(low.substring(4));
                            int second = Integer.parseInt(high.substring(3));
                            units = units * (second - first + 1);
                            cents = cents * (second - first + 1);
                        }else if(low.indexOf('>') == 2)
                        {
                            // '>' at 2, as in "12>34" with "1278", varies the last two digits: 78
                            // - 34 + 1 = 45. With "1264" the difference 30 is a multiple of 10, so
                            // '6' - '3' + 1 = 4 is used.
                            int first = Integer.parseInt(low.substring(3));
                            secondBound = Integer.parseInt(high.substring(2));

                            if((secondBound - first) % 10 == 0)
                            {
                                units = units * (high.charAt(2) - low.charAt(3) + 1);
                                cents = cents * (high.charAt(2) - low.charAt(3) + 1);
                            }else
                            {
                                units = units * (secondBound - first + 1);
                                cents = cents * (secondBound - first + 1);
                            }
                        }
                    }else if(low.length() == 4)
                    {
                        // Three-digit ranges follow the same rules with one digit less: "1<23"
                        // with "423" gives 4, "12<3" with "563" gives 45, "12>3" with "127" gives
                        // 5, and "1>23" with "167" gives 45.
                        if(low.indexOf('<') == 1)
                        {
                            int first = Integer.parseInt(low.substring(0, 1));
                            int second = Integer.parseInt(high.substring(0, 1));
                            units = units * (second - first + 1);
                            cents = cents * (second - first + 1);
                        }else
                        if(low.indexOf('<') == 2)
                        {
                            int first = Integer.parseInt(low.substring(0, 2));
                            int second = Integer.parseInt(high.substring(0, 2));

                            if((second - first) % 10 == 0)
                            {
                                units = units * (high.charAt(0) - low.charAt(0) + 1);
                                cents = cents * (high.charAt(0) - low.charAt(0) + 1);
                            }else
                            {
                                units = units * (second - first + 1);
                                cents = cents * (second - first + 1);
                            }
                        }else if(low.indexOf('>') == 2)
                        {
                            int first = Integer.parseInt(low.substring(3));
                            int second = Integer.parseInt(high.substring(2));
                            units = units * (second - first + 1);
                            cents = cents * (second - first + 1);
                        }else if(low.indexOf('>') == 1)
                        {
                            int first = Integer.parseInt(low.substring(2));
                            int second = Integer.parseInt(high.substring(1));
                            if((second - first) % 10 == 0)
                            {
                                units = units * (high.charAt(1) - low.charAt(2) + 1);
                                cents = cents * (high.charAt(1) - low.charAt(2) + 1);
                            }else
                            {
                                units = units * (second - first + 1);
                                cents = cents * (second - first + 1);
                            }
                        }
                    }else if(low.length() == 3)
                    {
                        // Two-digit ranges: "1<2" with "52" gives 5 - 1 + 1 = 5, and "1>2" with
                        // "17" gives 7 - 2 + 1 = 6.
                        if(low.indexOf('<') == 1)
                        {
                            int first = Integer.parseInt(low.substring(0, 1));
                            int second = Integer.parseInt(high.substring(0, 1));
                            units = units * (second - first + 1);
                            cents = cents * (second - first + 1);
                        }
                        if(low.indexOf('>') == 1)
                        {
                            int first = Integer.parseInt(low.substring(2));
                            int second = Integer.parseInt(high.substring(1));
                            units = units * (second - first + 1);
                            cents = cents * (second - first + 1);
                        }
                    }
                }
            } else if(betNum.indexOf('*') == 0 || betNum.indexOf('B') == 0)
            {
                // A leading '*' or 'B' prices all distinct orders of the digits: the number of
                // permutations divided by the repeat count from countRepeats.
                String boxed = betNum.substring(1);
                // For example "*1123" keeps "1123", which has 2 repeat pairs, so the price is
                // multiplied by 24 / 2 = 12. "B12" multiplies by 2 / 1 = 2.
                if(boxed.length() == 4)
                {
                    units = units * (24 / countRepeats(boxed, 4));
                    cents = cents * (24 / countRepeats(boxed, 4));
                } else
                if(boxed.length() == 3)
                {
                    units = units * (6 / countRepeats(boxed, 3));
                    cents = cents * (6 / countRepeats(boxed, 3));
                } else
                if(boxed.length() == 2)
                {
                    units = units * (2 / countRepeats(boxed, 2));
                    cents = cents * (2 / countRepeats(boxed, 2));
                }
            } else
            if(betNum.indexOf('*') == 1 && betNum.length() == 5 || betNum.indexOf('*') == 3)
            {
                // Reached when the bet has a '*' that is not first and does not start with 'B'. A
                // '*' at 1 in a five-character bet drops the first two characters, and a '*' at 3
                // keeps the first three. So "1*234" prices "234" and "123*" prices "123", each by
                // 6 / repeats orders. Other shapes keep their price.
                if(betNum.indexOf('*') == 1)
                {
                    betNum = betNum.substring(2);
                } else
                if(betNum.indexOf('*') == 3)
                {
                    betNum = betNum.substring(0, 3);
                }

                units = units * (6 / countRepeats(betNum, 3));
                cents = cents * (6 / countRepeats(betNum, 3));
            }

            System.out.println((new StringBuffer()).append("===================================").append(units).append("--").append(cents).toString());

            totalUnits += units;
            totalCents += cents;
        }

        // Hundredths are carried into whole units. For example, totalUnits 12 and totalCents 250 give
        // "14.50".
        int units = totalUnits + totalCents / 100;
        // Whole units and the leftover hundredths of the summed total.
        int cents = totalCents % 100;

        // Pads the hundredths to two digits: units 3 and cents 5 give "3.05", and cents 0 gives
        // "3.00".
        if(cents == 0)
        {
            totalText = (new StringBuffer()).append(units).append(".").append("00").toString();
        } else
        if(cents < 10)
        {
            totalText = (new StringBuffer()).append(units).append(".0").append(cents).toString();
        } else
        {
            totalText = (new StringBuffer()).append(units).append(".").append(cents).toString();
        }

        repaint();
    }

    /**
     * Handles menu commands from the canvas and the start-date list. Go revalidates and submits;
     * Clear passes to keyPressed; Back and Last Receipt open other screens on their own threads.
     * Reset empties the grid, Start-Day opens the date list from the period cell, and BACK and OK
     * close that list.
     */
    public final void commandAction(Command command, Displayable displayable)
    {
        // Go is accepted only when at least one row up to lastRow has a code, a bet and one
        // non-zero amount. No bet may appear in limitList, and enough draw dates must remain from
        // dateOffset for periodCount periods.
        if(command == goCommand)
        {
            // Recomputes lastRow the same way as recalculateTotal, since the grid may have changed
            // since the last total.
            canSubmit = false;

            lastRow = -10;
            for(int i = 1; i < 52; i++)
            {
                if(grid[0][i].equals("") || grid[1][i].equals(""))
                {
                    lastRow = i - 1;
                    break;
                }
            }

            if(lastRow == -10)
            {
                lastRow = 51;
            }
            // Stops at the first row with a code, a bet and at least one amount that is neither
            // empty nor "0".
            for(int i = 0; !canSubmit && (i <= lastRow); i++)
            {
                if(!grid[0][i].equals("") && !grid[1][i].equals("") && (!grid[2][i].equals("") && !grid[2][i].equals("0")
                        || !grid[3][i].equals("") && !grid[3][i].equals("0")
                        || !grid[4][i].equals("") && !grid[4][i].equals("0")
                        || !grid[5][i].equals("") && !grid[5][i].equals("0")))
                {
                    canSubmit = true;
                }
            }
            // With the focus past the code column, a left move followed by a right move checks the
            // current row. keyPressed(-3) refuses to move when the row fails validation, so an
            // unchanged column blocks submission, and keyPressed(-4) undoes a successful move.
            // When the move ends on the bet column of a range start that has a pair marker, the
            // row is compared instead: staying on the same row blocks, and a move up is undone by
            // a right move.
            if(canSubmit && focusColumn > 1)
            {
                int savedColumn = focusColumn;
                int savedRow = cursorRow;
                keyPressed(-3);
                if(focusColumn == 2 && !grid[7][cursorRow - 1].equals("") && (grid[1][cursorRow - 1].indexOf('>') > -1 || grid[1][cursorRow - 1].indexOf('<') > -1))
                {
                    if(savedRow == cursorRow)
                    {
                        canSubmit = false;
                    } else
                    {
                        keyPressed(-4);
                    }
                } else
                if(savedColumn == focusColumn)
                {
                    canSubmit = false;
                } else
                {
                    keyPressed(-4);
                }
            }

            // Any bet in rows 0 to 49 that equals an entry of LoginTask.limitList blocks
            // submission.
            rowIndex = 0;
            while(rowIndex < 50)
            {
                for(int j = 0; j < LoginTask.limitList.size(); j++)
                {
                    if(grid[1][rowIndex].equals(LoginTask.limitList.elementAt(j)))
                    {
                        canSubmit = false;
                        break;
                    }
                }
                rowIndex++;
            }

            // periodCount is the number of consecutive draws to bet on, and it needs that many orderList
            // entries from dateOffset on.
            if(periodCount == "" || LoginTask.orderList.size() - dateOffset < Integer.parseInt(periodCount))
            {
                canSubmit = false;
            }

            // Takes the same snapshot as recalculateTotal, so names, codes, amount1 to amount4 and
            // dateSets match the grid being submitted.
            if(canSubmit)
            {
                rowIndex = 0;
                while(rowIndex < 52)
                {
                    names[rowIndex] = grid[0][rowIndex];
                    if(rowIndex != 0 && (grid[1][rowIndex - 1].indexOf('<') > 0 || grid[1][rowIndex - 1].indexOf('>') > 0) && grid[1][rowIndex - 1].indexOf('#') < 0)
                    {
                        codes[rowIndex] = (new StringBuffer()).append("#").append(grid[1][rowIndex - 1]).append("#").append(grid[1][rowIndex]).toString();
                    }else
                    {
                        codes[rowIndex] = grid[1][rowIndex];
                    }
                    amount1[rowIndex] = grid[2][rowIndex];
                    amount2[rowIndex] = grid[3][rowIndex];
                    amount3[rowIndex] = grid[4][rowIndex];
                    amount4[rowIndex] = grid[5][rowIndex];
                    dateSets[rowIndex] = grid[6][rowIndex];
                    rowIndex++;
                }

                // Draw dates are the first 10 characters of each orderList entry. Duplicates are
                // then removed, keeping the first occurrence; the l-- rechecks the element that
                // shifted into the removed slot. For example A, B, A, A becomes A, B.
                Vector dateTable = new Vector();
                for(int j = 0; j < LoginTask.orderList.size(); j++)
                {
                    dateTable.addElement(((String)LoginTask.orderList.elementAt(j)).substring(0, 10));
                }

                for(int j = 0; j < dateTable.size(); j++)
                {
                    String date = (String)dateTable.elementAt(j);
                    for(int l = j + 1; l < dateTable.size(); l++)
                    {
                        if(date.equals(dateTable.elementAt(l)))
                        {
                            dateTable.removeElementAt(l);
                            l--;
                        }
                    }
                }

                // number of bets per distinct draw date
                int betCounts[] = new int[dateTable.size()];
                // For each distinct date, counts how many (row, date) pairs use it. It walks rows
                // until the first row with no dates or no bet, at most 50.
                for(int i = 0; i < dateTable.size(); i++)
                {
                    int count = 0;
                    String periods;
                    for(int k = 0; k < 50 && !(periods = dateSets[k]).equals("") && !codes[k].equals(""); k++)
                    {
                        while(periods.indexOf(",") > -1)
                        {
                            String period = periods.substring(0, periods.indexOf(","));
                            if(periods.length() > 12)
                            {
                                periods = periods.substring(periods.indexOf(",") + 1);
                            } else
                            {
                                periods = "";
                            }
                            if(((String)dateTable.elementAt(i)).equals(period))
                            {
                                count++;
                            }
                        }
                    }

                    betCounts[i] = count;
                }

                // Three hand-offs, chosen by MainMenu2 settings. orderDialogValue "1" opens a date
                // list with counts; autoSmsValue "1" opens a ModeCanvas. Otherwise an OrderSender2
                // is shown and run on a new thread. Each first calls clearSavedState, which writes
                // "-1" into the stored flag.
                if(MainMenu2.orderDialogValue.equals("1"))
                {
                    clearSavedState();
                    ItemListScreen itemDateScreen = new ItemListScreen("big", dateTable, betCounts);
                    Display.getDisplay(Walix.getInstance()).setCurrent(itemDateScreen);
                } else
                if(MainMenu2.autoSmsValue.equals("1"))
                {
                    clearSavedState();
                    ModeCanvas modeCanvas = new ModeCanvas("big");
                    Display.getDisplay(Walix.getInstance()).setCurrent(modeCanvas);
                } else
                {
                    clearSavedState();
                    OrderSender2 sender = new OrderSender2("", "");
                    Display.getDisplay(Walix.getInstance()).setCurrent(sender);
                    Thread thread = new Thread(sender);
                    thread.start();
                }
            }
            // The total is cleared whether or not submission happened; the next completed row
            // recomputes it.
            totalText = "";
            repaint();
        } else
        if(command == deleteCommand)
        {
            keyPressed(-8);
        } else
        if(command == backCommand)
        {
            // Back opens a new MainMenu2 and runs it on the worker thread; the static grid stays
            // as it is.
            MainMenu2 menu = new MainMenu2();
            Display.getDisplay(Walix.getInstance()).setCurrent(menu);
            worker = new Thread(menu);
            worker.start();
        } else
        if(command == receiptCommand)
        {
            LoadingForm form = new LoadingForm(5, "", "", "Receipt", 1);
            Display.getDisplay(Walix.getInstance()).setCurrent(form);
            worker = new Thread(form);
            worker.start();
        } else
        if(command == resetCommand)
        {
            // Reset empties all 8 columns of every row and restores period, start date, cursor and
            // scroll. It does not touch the public snapshot arrays or the saved records.
            for(int i = 0; i < 52; i++)
            {
                grid[7][i] = "";
                for(int j = 0; j < 7; j++)
                {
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
        } else
        if(command == startDayCommand && focusColumn == 0)
        {
            // Start-Day works only while the period cell is focused; a fresh list is built each
            // time.
            Display.getDisplay(Walix.getInstance()).setCurrent(buildDateList());
        } else
        if(command == returnCommand)
        {
            // Closes the list without changing dateOffset.
            Display.getDisplay(Walix.getInstance()).setCurrent(this);
        } else
        if(command == okCommand)
        {
            // The list is built in orderList order, so the selected index is the orderList index
            // of the first draw date. The date cells change on the next paint.
            dateOffset = dateList.getSelectedIndex();
            System.out.println((new StringBuffer()).append("======date_ok============").append(dateOffset).toString());
            Display.getDisplay(Walix.getInstance()).setCurrent(this);
        }
    }

    // 選べる日付の設定
    private List buildDateList()
    {
        // Each item shows the first 5 characters of an orderList entry followed by its text from
        // index 10, so entries must be at least 10 characters long. The first item is preselected
        // whatever dateOffset currently is.
        dateList = new List("Start Date", List.EXCLUSIVE);
        for(int i = 0; i < LoginTask.orderList.size(); i++)
        {
            dateList.append((new StringBuffer()).append(((String)LoginTask.orderList.elementAt(i)).substring(0, 5)).append(((String)LoginTask.orderList.elementAt(i)).substring(10)).toString(), null);
        }

        dateList.setCommandListener(this);
        dateList.addCommand(returnCommand);
        dateList.addCommand(okCommand);
        dateList.setSelectedIndex(0, true);
        return dateList;
    }

    /**
     * Draws the whole screen from the static state. Before drawing it reloads theme, layout and
     * preset keys from MainMenu2, rewrites the date cells of the leading rows from dateOffset and
     * periodCount, and re-adds the commands. Because the date cells are rewritten here, a change
     * of start date or period count reaches the grid only when the canvas repaints.
     */
    public final void paint(Graphics g)
    {
        // On the bet column, a bet listed in LoginTask.limitList2 makes adService play on every
        // repaint while it stays focused.
        if(focusColumn == 2)
        {
            for(int i = 0; i < LoginTask.limitList2.size(); i++)
            {
                if(grid[1][cursorRow - 1].equals(LoginTask.limitList2.elementAt(i)))
                {
                    adService.play();
                    break;
                }
            }
        }

        System.out.println((new StringBuffer()).append("StartDate:").append(dateOffset).append("=======================================duqi:").append(periodCount).toString());

        // mptsText must contain the digits '1' to '6' in order. The text before '1' is the code
        // for key 5, the text between '1' and '2' for key 6, and so on up to the text between '5'
        // and '6' for key 0. For example "M1P2T3S4MP5PT6" gives "M", "P", "T", "S", "MP" and "PT".
        // A missing digit makes substring throw.
        presetText = MainMenu2.mptsText;
        presetKey5 = presetText.substring(0, presetText.indexOf('1'));
        presetKey6 = presetText.substring(presetText.indexOf('1') + 1, presetText.indexOf('2'));
        presetKey7 = presetText.substring(presetText.indexOf('2') + 1, presetText.indexOf('3'));
        presetKey8 = presetText.substring(presetText.indexOf('3') + 1, presetText.indexOf('4'));
        presetKey9 = presetText.substring(presetText.indexOf('4') + 1, presetText.indexOf('5'));
        presetKey0 = presetText.substring(presetText.indexOf('5') + 1, presetText.indexOf('6'));
        layoutType = "";
        layoutType = MainMenu2.orderTypeValue;
        if(layoutType.equals("1"))
        {
            firstColumn = 2;
        } else
        {
            firstColumn = 1;
        }
        colorTheme = "";
        colorTheme = MainMenu2.orderTopValue;
        // alertColor is the same in every theme. Themes "1" and "2" set the other colours, and any
        // other value uses the third set.
        alertColor = 0xFF0000;
        if(colorTheme.equals("1"))
        {
            bgColor = 0;
            pairColor = 0x364660;
            lineColor = 0xFFFFFF;
            textColor = 0x469C66;
            labelColor = 0xFFFF22;
            countColor = 0x469C66;
            selectColor = 0xFFFFFF;
        } else
        if(colorTheme.equals("2"))
        {
            bgColor = 0xFFFFFF;
            pairColor = 0x364660;
            lineColor = 0x469C66;
            textColor = 0;
            labelColor = 0xFF0000;
            countColor = 0xFF0000;
            selectColor = 0x0059FF;
        } else
        {
            bgColor = 0;
            pairColor = 0x364660;
            lineColor = 0x469C66;
            textColor = 0xFFFFFF;
            labelColor = 0xFFFF22;
            countColor = 0xFFFF22;
            selectColor = 0x0059FF;
        }

        g.setFont(font);
        g.setColor(bgColor);
        g.fillRect(0, 0, getWidth(), getHeight());

        // shade the rows that belong to a range pair
        for(int i = scrollTop - 1; i < scrollTop + 4; i++)
        {
            // Each row takes two 23-pixel bands from y = 23 + 46 * (i - scrollTop + 1): the code
            // line, then the bet line. With scrollTop 1, row 0 is shaded at y 23 and 46.
            if(!grid[7][i].equals(""))
            {
                g.setColor(pairColor);
                g.fillRect(1, (23 + 23 * ((i * 2) - (2 * scrollTop) + 2)), 240, 23);
                g.fillRect(1, (23 + 23 * (((i * 2) + 1) - (2 * scrollTop) + 2)), 240, 23);
            }
        }

        // Highlights the focused cell. The period cell is at the top left. The code sits on the
        // upper band of the cursor row at y = 23 + 46 * (cursorRow - scrollTop). The bet and the
        // four amounts, at x 60, 105, 150 and 195, sit on the band 23 pixels lower. With cursorRow
        // 3 and scrollTop 2, the code band is at y 69 and the bet band at 92.
        g.setColor(selectColor);
        if(focusColumn == 0)
        {
            g.fillRect(1, 0, 58, 23);
        }
        if(focusColumn == 1)
        {
            g.fillRect(3, 23 + 23 * ((2 * cursorRow) - 1 - ((2 * (scrollTop - 1) + 1))), 53, 23);
        }
        if(focusColumn == 2)
        {
            g.fillRect(3, 23 + 23 * ((2 * cursorRow) - ((2 * (scrollTop - 1) + 1))), 53, 23);
        }
        if(focusColumn == 3)
        {
            g.fillRect(60, 23 + 23 * ((2 * cursorRow) - (2 * (scrollTop - 1) + 1)), 41, 23);
        }
        if(focusColumn == 4)
        {
            g.fillRect(105, 23 + 23 * ((2 * cursorRow) - (2 * (scrollTop - 1) + 1)), 41, 23);
        }
        if(focusColumn == 5)
        {
            g.fillRect(150, 23 + 23 * ((2 * cursorRow) - (2 * (scrollTop - 1) + 1)), 41, 23);
        }
        if(focusColumn == 6)
        {
            g.fillRect(195, 23 + 23 * ((2 * cursorRow) - (2 * (scrollTop - 1) + 1)), 41, 23);
        }

        g.setColor(lineColor);
        g.drawRect(1, 0, 57, 23);

        // Four row blocks of 46 pixels. The upper band has the code box and a wide box; the lower
        // band has the bet box and four 45-pixel amount boxes.
        for(int i = 0; i < 4; i++)
        {
            g.drawRect(1, 23 + i * 46, 57, 23);
            g.drawRect(58, 23 + i * 46, 180, 23);
            g.drawRect(1, 46 + i * 46, 57, 23);
            g.drawRect(58, 46 + i * 46, 45, 23);
            g.drawRect(103, 46 + i * 46, 45, 23);
            g.drawRect(148, 46 + i * 46, 45, 23);
            g.drawRect(193, 46 + i * 46, 45, 23);
        }

        // rowCount counts the leading rows with a code, and row 0 always counts. The period dates are
        // written into those rows only.
        int rowCount = 0;
        // With codes in rows 0 to 2 and row 3 empty, rowCount is 3.
        for(int i = 0; i < 50; i++)
        {
            if(i <= 0 || !grid[0][i].equals(""))
            {
                rowCount++;
            }else
            {
                break;
            }
        }

        // The period cells are rebuilt on every paint from dateOffset and periodCount. When too few dates
        // remain, they hold an error text instead, and that text has no ',' so it yields no dates.
        if(LoginTask.orderList.size() - dateOffset >= Integer.parseInt(periodCount))
        {
            dateText = "";
            // Each pass appends one more date and rewrites the rows, so after the last pass they
            // hold periodCount dates. With dateOffset 1 and periodCount "2", that is the first 10
            // characters of orderList entries 1 and 2, each followed by ','. Rows from rowCount on
            // keep the dates they had.
            for(int j = dateOffset; j < dateOffset + Integer.parseInt(periodCount); j++)
            {
                dateText = (new StringBuffer()).append(dateText).append(((String)LoginTask.orderList.elementAt(j)).substring(0, 10)).append(",").toString();
                for(int m = 0; m < rowCount; m++)
                {
                    grid[6][m] = dateText;
                }
            }
            // The period count is drawn in the header, in countColor when enough dates remain and
            // in alertColor otherwise.
            g.setColor(countColor);
            g.drawString(periodCount, 25, 4, Graphics.TOP | Graphics.LEFT);
            g.setColor(textColor);
        } else
        {
            dateText = "期数有误";
            for(int j = 0; j < rowCount; j++)
            {
                grid[6][j] = dateText;
            }
            g.setColor(alertColor);
            g.drawString(periodCount, 25, 4, Graphics.TOP | Graphics.LEFT);
            g.setColor(textColor);
        }
        // Draws the rows from scrollTop - 1 to scrollTop + 3.
        for(int j = scrollTop - 1; j < scrollTop + 4; j++)
        {
            String periods = grid[6][j];
            String shortDates = "";
            // shortDates collects the first two characters of each date. It stays empty for the
            // error text, which has no ','.
            while(periods.indexOf(",") > -1)
            {
                String period = periods.substring(0, periods.indexOf(","));
                if(periods.length() > 12)
                {
                    periods = periods.substring(periods.indexOf(",") + 1);
                } else
                {
                    periods = "";
                }
                shortDates = (new StringBuffer()).append(shortDates).append(period.substring(0, 2)).append(",").toString();
            }
            // The code is drawn only for rows that do not follow a range start, since a range pair
            // shares the code of its first row.
            if(j <= 0 || grid[1][j - 1].indexOf('>') <= 0 && grid[1][j - 1].indexOf('<') <= 0)
            {
                g.drawString(grid[0][j], 3, 23 + 23 * ((j * 2 - 2 * scrollTop) + 2) + 4, Graphics.TOP | Graphics.LEFT);
                g.setColor(labelColor);
                if(shortDates == "")
                {
                    g.setColor(alertColor);
                }
            }
            g.setColor(textColor);
            // A bet listed in LoginTask.limitList2 is drawn in alertColor.
            String blocked = "";
            for(int m = 0; m < LoginTask.limitList2.size(); m++)
            {
                if(grid[1][j].equals(LoginTask.limitList2.elementAt(m)))
                {
                    blocked = "Blocked";
                    break;
                }
            }

            if(blocked == "Blocked")
            {
                g.setColor(alertColor);
            }
            g.drawString(grid[1][j], 4, 23 + 23 * ((j * 2 + 1 - 2 * scrollTop) + 2) + 4, Graphics.TOP | Graphics.LEFT);
            g.setColor(textColor);
            String aText = grid[2][j];
            String bText = grid[3][j];
            String cText = grid[4][j];
            String dText = grid[5][j];
            // Amounts with a fraction are drawn in two pieces. The fraction, dot included, is
            // drawn in alertColor right after the width of the whole part.
            if(aText.indexOf('.') > 0)
            {
                String wholeText = wholePart(grid[2][j]);
                g.drawString(wholeText, 60, 23 + 23 * ((j * 2 + 1 - 2 * scrollTop) + 2) + 4, Graphics.TOP | Graphics.LEFT);
                // 小数点以下
                g.setColor(alertColor);
                // The fraction starts one pixel after the whole part's width: "12.5" draws "12" at
                // x 60 and ".5" at 61 plus the width of "12".
                g.drawString(fractionPart(grid[2][j]), 61 + textWidth(wholeText), 23 + 23 * ((j * 2 + 1 - 2 * scrollTop) + 2) + 4, Graphics.TOP | Graphics.LEFT);
                g.setColor(textColor);
            } else
            {
                g.drawString(aText, 60, 23 + 23 * ((j * 2 + 1 - 2 * scrollTop) + 2) + 4, Graphics.TOP | Graphics.LEFT);
            }
            if(bText.indexOf('.') > 0)
            {
                String wholeText = wholePart(grid[3][j]);
                g.drawString(wholeText, 105, 23 + 23 * ((j * 2 + 1 - 2 * scrollTop) + 2) + 4, Graphics.TOP | Graphics.LEFT);
                // 小数点以下
                g.setColor(alertColor);
                g.drawString(fractionPart(grid[3][j]), 106 + textWidth(wholeText), 23 + 23 * ((j * 2 + 1 - 2 * scrollTop) + 2) + 4, Graphics.TOP | Graphics.LEFT);
                g.setColor(textColor);
            } else
            {
                g.drawString(bText, 105, 23 + 23 * ((j * 2 + 1 - 2 * scrollTop) + 2) + 4, Graphics.TOP | Graphics.LEFT);
            }
            if(cText.indexOf('.') > 0)
            {
                String wholeText = wholePart(grid[4][j]);
                g.drawString(wholeText, 150, 23 + 23 * ((j * 2 + 1 - 2 * scrollTop) + 2) + 4, Graphics.TOP | Graphics.LEFT);
                // 小数点以下
                g.setColor(alertColor);
                g.drawString(fractionPart(grid[4][j]), 151 + textWidth(wholeText), 23 + 23 * ((j * 2 + 1 - 2 * scrollTop) + 2) + 4, Graphics.TOP | Graphics.LEFT);
                g.setColor(textColor);
            } else
            {
                g.drawString(cText, 150, 23 + 23 * ((j * 2 + 1 - 2 * scrollTop) + 2) + 4, Graphics.TOP | Graphics.LEFT);
            }
            if(dText.indexOf('.') > 0)
            {
                String wholeText = wholePart(grid[5][j]);
                g.drawString(wholeText, 195, 23 + 23 * ((j * 2 + 1 - 2 * scrollTop) + 2) + 4, Graphics.TOP | Graphics.LEFT);
                // 小数点以下
                g.setColor(alertColor);
                g.drawString(fractionPart(grid[5][j]), 195 + textWidth(wholeText), 23 + 23 * ((j * 2 + 1 - 2 * scrollTop) + 2) + 4, Graphics.TOP | Graphics.LEFT);
                g.setColor(textColor);
            } else
            {
                g.drawString(dText, 195, 23 + 23 * ((j * 2 + 1 - 2 * scrollTop) + 2) + 4, Graphics.TOP | Graphics.LEFT);
            }

            // The footer is painted inside the row loop, so it is redrawn on every pass. Its clear
            // from y 209 covers the fifth drawn row, whose text starts at y 211, leaving four rows
            // visible.
            g.setColor(bgColor);
            g.fillRect(1, 209, 240, 46);
            g.setColor(lineColor);
            g.drawRect(81, 207, 157, 23);
            g.setColor(textColor);
            g.setColor(textColor);
            // The header shows "R :" and the 1-based cursor row.
            g.drawString((new StringBuffer()).append("R :").append(Integer.toString(cursorRow)).toString(), 63, 4, Graphics.TOP | Graphics.LEFT);
            // Checks all 52 bets against LoginTask.limitList; the last match is the one shown.
            String blockedText = "";
            rowIndex = 0;
            while(rowIndex < 52)
            {
                for(int m = 0; m < LoginTask.limitList.size(); m++)
                {
                    if(grid[1][rowIndex].equals(LoginTask.limitList.elementAt(m)))
                    {
                        blockedText = (new StringBuffer()).append("BLK: ").append(grid[1][rowIndex]).toString();
                    }
                }
                rowIndex++;
            }

            // The header's right side shows, in order of priority, a blocked bet, the pair marker
            // of the cursor row, or the draw dates of row 0.
            if(blockedText != "")
            {
                g.setColor(alertColor);
                g.drawString(blockedText, 130, 4, Graphics.TOP | Graphics.LEFT);
                g.setColor(textColor);
            } else
            if(!grid[7][cursorRow - 1].equals(""))
            {
                g.drawString((new StringBuffer()).append("Pair: ").append(grid[7][cursorRow - 1]).toString(), 130, 4, Graphics.TOP | Graphics.LEFT);
            } else
            {
                // Lists the first two characters of each date of row 0, in the same way as the
                // rows.
                String headerPeriods = grid[6][0];
                String headerDates = "";
                while(headerPeriods.indexOf(",") > -1)
                {
                    String headerPeriod = headerPeriods.substring(0, headerPeriods.indexOf(","));
                    if(headerPeriods.length() > 12)
                    {
                        headerPeriods = headerPeriods.substring(headerPeriods.indexOf(",") + 1);
                    } else
                    {
                        headerPeriods = "";
                    }
                    headerDates = (new StringBuffer()).append(headerDates).append(headerPeriod.substring(0, 2)).append(",").toString();
                }
                // No dates were found, which happens when row 0 holds the error text; that text is
                // shown in alertColor.
                if(headerDates == "")
                {
                    headerDates = headerPeriods;
                    g.setColor(alertColor);
                }
                g.drawString((new StringBuffer()).append("D:").append(headerDates).toString(), 110, 4, Graphics.TOP | Graphics.LEFT);
            }

            // The total is split like the amounts, with the fraction in alertColor after the width
            // of "$ :" and the whole part.
            if(totalText.indexOf('.') > 0)
            {
                String wholeText = wholePart(totalText);
                g.drawString((new StringBuffer()).append("$ :").append(wholeText).toString(), 86, 207, Graphics.TOP | Graphics.LEFT);
                g.setColor(alertColor);
                g.drawString(fractionPart(totalText), 86 + textWidth((new StringBuffer()).append("$ :").append(wholeText).toString()), 207, Graphics.TOP | Graphics.LEFT);
                g.setColor(textColor);
            } else
            {
                g.drawString((new StringBuffer()).append("$ :").append(totalText).toString(), 86, 207, Graphics.TOP | Graphics.LEFT);
            }
        }
        // Commands are added on every paint; adding one that is already present has no effect, so
        // the menu keeps one of each.
        addCommand(goCommand);
        addCommand(receiptCommand);
        addCommand(resetCommand);
        addCommand(backCommand);
        addCommand(startDayCommand);
        addCommand(deleteCommand);
        setCommandListener(this);
    }

    /**
     * Text before the '.', or the whole amount when there is no '.' after index 0; "12.50" gives
     * "12".
     */
    private static String wholePart(String amount)
    {
        if(amount.indexOf('.') > 0)
        {
            return amount.substring(0, amount.indexOf('.'));
        }
        return amount;
    }

    /**
     * Text from the '.' on, point included: "12.50" gives ".50". Without a '.' after index 0 the
     * whole amount comes back; the callers in paint only pass amounts that have one.
     */
    private static String fractionPart(String amount)
    {
        if(amount.indexOf('.') > 0)
        {
            return amount.substring(amount.indexOf('.'));
        }
        return amount;
    }

    /**
     * Pixel width of s in the canvas font, summed one character at a time.
     */
    private int textWidth(String s)
    {
        int width = 0;
        for(int j = 0; j < s.length(); j++)
        {
            width += font.charWidth(s.charAt(j));
        }

        return width;
    }

    /**
     * Central input handler; commandAction and this method itself also call it to reuse moves. The
     * negative codes are the navigation keys labelled below, and KEY_POUND acts as right. All
     * other keys go to the handler of the focused column. Paths that complete a row recalculate
     * the total and return early; the rest end with repaint.
     */
    protected final void keyPressed(int keyCode)
    {
        switch(keyCode)
        {
        // On the period cell, clear resets periodCount to 1. Elsewhere it removes the last character of
        // the selected cell.
        case -8: // delete
            if(focusColumn == 0)
            {
                periodCount = "1";
                break;
            }
            // Removes the last character of the focused cell; an empty cell is left alone.
            if(grid[focusColumn - 1][cursorRow - 1].length() != 0)
            {
                grid[focusColumn - 1][cursorRow - 1] = grid[focusColumn - 1][cursorRow - 1].substring(0, grid[focusColumn - 1][cursorRow - 1].length() - 1);
                digitCount = Math.max(0, digitCount - 1);
            }
            break;

        // From the code column, right always goes to the bet column. From the other columns a
        // plain bet and a range start are handled differently.
        case -4: // right
            if(focusColumn == 1)
            {
                focusColumn = 2;
                break;
            }
            // Plain bet. When the row above is a range start, this row is its second half and
            // takes that bet as pair marker; otherwise the markers of this row and the next are
            // cleared.
            if(grid[1][cursorRow - 1].indexOf('>') <= -1 && grid[1][cursorRow - 1].indexOf('<') <= -1)
            {
                if(cursorRow > 1 && (grid[1][cursorRow - 2].indexOf('>') > -1 || grid[1][cursorRow - 2].indexOf('<') > -1))
                {
                    grid[7][cursorRow - 1] = grid[1][cursorRow - 2];
                } else
                {
                    if(grid[1][cursorRow - 1].indexOf('>') < 0 && grid[1][cursorRow - 1].indexOf('<') < 0 && !grid[7][cursorRow - 1].equals(""))
                    {
                        grid[7][cursorRow].equals("");
                    }
                    grid[7][cursorRow - 1] = "";
                    grid[7][cursorRow] = "";
                }
                // The row may leave only when it passes the range check against the row above.
                if(validateRow())
                {
                    int canMove = 1;
                    // On row 50, two- and three-character bets and four-character bets starting
                    // with '*' lose their first two amounts. The focus stays put on column 6, and
                    // on column 4 of a five-character bet without 'B', whose last two amounts are
                    // cleared. Beyond row 50 nothing moves.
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
                    } else
                    if(cursorRow > 50)
                    {
                        canMove = 0;
                    }
                    // While the bet column is focused, a bet listed in LoginTask.limitList holds
                    // the cursor, unless the list's first entry is "No_Blocked".
                    for(int m = 0; m < LoginTask.limitList.size(); m++)
                    {
                        if(grid[1][cursorRow - 1].equals(LoginTask.limitList.elementAt(m)) && focusColumn == 2 && !LoginTask.limitList.elementAt(0).equals("No_Blocked"))
                        {
                            canMove = 0;
                        }
                    }

                    if(canMove == 1)
                    {
                        // When nextState returns -1 the row is complete. If validateEntry accepts it, the
                        // cursor goes to the next row in column firstColumn, and the code and dates
                        // are copied down by fillRowDefaults.
                        nextColumn = nextState(grid[0][cursorRow - 1], grid[1][cursorRow - 1], focusColumn);
                        if(nextColumn == -1)
                        {
                            if(validateEntry())
                            {
                                fillRowDefaults();
                                // Row completed: the cursor moves to the next row, at most 52, and
                                // scrolls once it passes scrollTop + 3. With scrollTop 1 and the
                                // new row 5, scrollTop becomes 2.
                                cursorRow = Math.min(52, cursorRow + 1);
                                replaceMode = -1;
                                digitCount = 0;
                                focusColumn = firstColumn;
                                if(scrollTop + 3 < cursorRow)
                                {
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
            // Range start: once validateEntry accepts it, the next row becomes its second half.
            // That row gets the start's code and dates, with the start's bet as its pair marker,
            // and the focus keeps its column. From row 50 on the cursor does not move.
            if(validateEntry() && cursorRow < 50)
            {
                grid[7][cursorRow - 1] = grid[1][cursorRow - 1];
                cursorRow = Math.min(52, cursorRow + 1);
                replaceMode = -1;
                if(scrollTop + 3 < cursorRow)
                {
                    scrollTop++;
                }
                grid[0][cursorRow - 1] = grid[0][cursorRow - 2];
                grid[6][cursorRow - 1] = grid[6][cursorRow - 2];
                grid[7][cursorRow - 1] = grid[1][cursorRow - 2];
            }
            break;

        // From the code column, left goes to the period cell.
        case -3: // left
            if(focusColumn == 1)
            {
                focusColumn = 0;
                break;
            }
            if(validateRow())
            {
                if(validateEntry())
                {
                    // prevColumn picks the column to the left on the bet's route. Landing on the
                    // code column of a range's second half moves up to the bet column of the range
                    // start, so the pair is walked as one.
                    if((focusColumn = prevColumn(grid[1][cursorRow - 1], focusColumn)) == 1 && cursorRow > 1
                            && (grid[1][cursorRow - 2].indexOf('<') > 0 || grid[1][cursorRow - 2].indexOf('>') > 0))
                    {
                        cursorRow = Math.min(52, cursorRow - 1);
                        focusColumn = 2;
                    }
                    digitCount = 0;
                    break;
                }
                // Incomplete bet on the bet column below row 1: the bet is cleared and the focus
                // goes to the code column.
                if(focusColumn == 2 && cursorRow != 1)
                {
                    System.out.println("itik itik");
                    grid[1][cursorRow - 1] = "";
                    focusColumn = 1;
                }
            }
            break;

        case -2: // down
        {
            // From the period cell, down goes to the code column only if enough dates remain for
            // periodCount.
            if(focusColumn == 0)
            {
                // Leaving the period cell requires enough remaining dates for periodCount.
                if(periodCount != "" && LoginTask.orderList.size() - dateOffset >= Integer.parseInt(periodCount))
                {
                    focusColumn = 1;
                }
                break;
            }
            if(cursorRow > 1 && grid[1][cursorRow - 1].equals("*"))
            {
                // "*" below a plain number becomes that number reversed
                if(grid[1][cursorRow - 2].indexOf('*') == -1 && grid[1][cursorRow - 2].indexOf('B') == -1 && grid[1][cursorRow - 2].indexOf('<') == -1 && grid[1][cursorRow - 2].indexOf('>') == -1)
                {
                    // Builds the reversed bet one character at a time: "1234" above gives "4321".
                    // The row above must have no '*', 'B', '<' or '>'.
                    grid[1][cursorRow - 1] = "";
                    for(int r = grid[1][cursorRow - 2].length() - 1; r > -1; r--)
                    {
                        char ch = grid[1][cursorRow - 2].charAt(r);
                        grid[1][cursorRow - 1] = (new StringBuffer()).append(grid[1][cursorRow - 1]).append(ch).toString();
                    }
                }
            } else
            {
                // From the code column, and on a range start, down behaves exactly like right.
                if(focusColumn == 1 || grid[1][cursorRow - 1].indexOf('<') > 0 || grid[1][cursorRow - 1].indexOf('>') > 0)
                {
                    keyPressed(-4);
                    break;
                }
                // When neither this row, the row above nor the row below is a range, the pair
                // markers of this row and the next are cleared. On row 1 only this row and the row
                // below are checked.
                if(cursorRow > 1 && cursorRow < 50 && grid[1][cursorRow].indexOf('<') < 0 && grid[1][cursorRow].indexOf('>') < 0 && grid[1][cursorRow - 2].indexOf('<') < 0 && grid[1][cursorRow - 2].indexOf('>') < 0 && grid[1][cursorRow - 1].indexOf('<') < 0 && grid[1][cursorRow - 1].indexOf('>') < 0)
                {
                    grid[7][cursorRow - 1] = "";
                    grid[7][cursorRow] = "";
                } else
                if(cursorRow == 1 && grid[1][cursorRow - 1].indexOf('<') < 0 && grid[1][cursorRow - 1].indexOf('>') < 0 && grid[1][cursorRow].indexOf('<') < 0 && grid[1][cursorRow].indexOf('>') < 0)
                {
                    grid[7][cursorRow - 1] = "";
                    grid[7][cursorRow] = "";
                }
            }
            // From row 50 on, down only completes the row with defaults and never moves. Below
            // that, a listed bet on the bet column holds the cursor, as in right.
            int canMove = 1;
            if(cursorRow > 49)
            {
                if(validateEntry())
                {
                    fillRowDefaults();
                }
                canMove = 0;
            } else
            {
                for(int m = 0; m < LoginTask.limitList.size(); m++)
                {
                    if(grid[1][cursorRow - 1].equals(LoginTask.limitList.elementAt(m)) && focusColumn == 2 && !LoginTask.limitList.elementAt(0).equals("No_Blocked"))
                    {
                        canMove = 0;
                    }
                }
            }
            if(validateRow())
            {
                // In specialMode a code with '*' needs a bet of at least 4 characters before the
                // row can be left.
                if(grid[0][cursorRow - 1].indexOf('*') > -1 && specialMode && grid[1][cursorRow - 1].length() < 4)
                {
                    canMove = 0;
                }
                if(canMove == 1)
                {
                    // On the code column with a bet typed and an empty bet below, the focus moves
                    // to the bet column and the completion below applies.
                    if(focusColumn == 1 && grid[1][cursorRow].equals("") && !grid[1][cursorRow - 1].equals(""))
                    {
                        focusColumn = 2;
                    }
                    if(!grid[0][cursorRow - 1].equals("") && !grid[1][cursorRow - 1].equals(""))
                    {
                        // On the code column with a code, the cursor moves down and stays on the
                        // code column. In specialMode an empty next row first gets this row's code
                        // and dates.
                        if(focusColumn == 1 && !grid[focusColumn - 1][cursorRow - 1].equals(""))
                        {
                            if(grid[0][cursorRow].equals("") && cursorRow < 52 && specialMode)
                            {
                                grid[0][cursorRow] = grid[0][cursorRow - 1];
                                grid[6][cursorRow] = grid[6][cursorRow - 1];
                            }
                            cursorRow = Math.min(52, cursorRow + 1);
                            replaceMode = -1;
                            repaint();
                            digitCount = 0;
                            focusColumn = 1;
                        } else
                        if(focusColumn > 1 && validateEntry())
                        {
                            // Completed row: the same steps as in right, including the total.
                            fillRowDefaults();
                            cursorRow = Math.min(52, cursorRow + 1);
                            replaceMode = -1;
                            digitCount = 0;
                            focusColumn = firstColumn;
                            if(scrollTop + 3 < cursorRow)
                            {
                                scrollTop++;
                            }
                            recalculateTotal();
                            repaint();
                            return;
                        }
                        if(scrollTop + 3 < cursorRow)
                        {
                            scrollTop++;
                        }
                    }
                }
            }
            break;
        }

        case -1: // up
            if(focusColumn != 0)
            {
                // From the code column of row 1, up goes to the period cell.
                if(focusColumn == 1 && cursorRow == 1)
                {
                    focusColumn = 0;
                    break;
                }
                if(cursorRow > 1 && cursorRow < 50 && grid[1][cursorRow].indexOf('<') < 0 && grid[1][cursorRow].indexOf('>') < 0 && grid[1][cursorRow - 2].indexOf('<') < 0 && grid[1][cursorRow - 2].indexOf('>') < 0 && grid[1][cursorRow - 1].indexOf('<') < 0 && grid[1][cursorRow - 1].indexOf('>') < 0)
                {
                    grid[7][cursorRow - 1] = "";
                    grid[7][cursorRow] = "";
                } else
                if(cursorRow == 1 && grid[1][cursorRow - 1].indexOf('<') < 0 && grid[1][cursorRow - 1].indexOf('>') < 0 && grid[1][cursorRow].indexOf('<') < 0 && grid[1][cursorRow].indexOf('>') < 0)
                {
                    grid[7][cursorRow - 1] = "";
                    grid[7][cursorRow] = "";
                }

                // On an empty bet, up returns to the code column, empties the four amounts and
                // recomputes the total.
                if(focusColumn == 2 && grid[1][cursorRow - 1].equals(""))
                {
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
                // Up is refused when the row has no code, fails the range check, or holds a bet
                // that validateEntry does not accept.
                if(cursorRow == 1 && focusColumn == 1 || grid[0][cursorRow - 1].length() < 1 || !validateRow()
                        || grid[1][cursorRow - 1].length() != 0 && !validateEntry())
                {
                    break;
                }
                // The row above is a range start: the cursor moves up to its bet column, and
                // replaceMode 2 makes the next digit retype the bet.
                if(cursorRow > 1 && (grid[1][cursorRow - 2].indexOf('<') > 0 || grid[1][cursorRow - 2].indexOf('>') > 0))
                {
                    cursorRow = Math.max(1, cursorRow - 1);
                    replaceMode = 2;
                    focusColumn = 2;
                    digitCount = 0;
                } else
                if(focusColumn == 1 && grid[1][cursorRow - 1].equals(""))
                {
                    // Code column with no bet: this row's code and dates, copied down at
                    // completion, are cleared before moving up to the bet column of the row above.
                    grid[0][cursorRow - 1] = "";
                    grid[6][cursorRow - 1] = "";
                    cursorRow = Math.max(1, cursorRow - 1);
                    replaceMode = 2;
                    focusColumn = 2;
                    digitCount = 0;
                } else
                if((grid[1][cursorRow - 1].equals("") && grid[0][cursorRow - 1].equals("")) || (!grid[1][cursorRow - 1].equals("") && !grid[0][cursorRow - 1].equals("")))
                {
                    // From the code column, up goes to the bet column of the row above; from any
                    // other column, to the code column of the same row.
                    if(focusColumn == 1)
                    {
                        cursorRow = Math.max(1, cursorRow - 1);
                        replaceMode = 2;
                        focusColumn = 2;
                    } else
                    {
                        cursorRow = Math.max(1, cursorRow);
                        replaceMode = 2;
                        focusColumn = 1;
                    }
                    digitCount = 0;
                }
                // Scrolls up when the cursor rises above the first shown row.
                if(scrollTop > cursorRow)
                {
                    scrollTop--;
                }
                repaint();
                return;
            }
            break;

        // '#' moves right, like the navigation key.
        case KEY_POUND: // '#'
            keyPressed(-4);
            break;

        default:
            switch(focusColumn)
            {
            case 0:
            {
                // number of periods
                int datesLeft = LoginTask.orderList.size() - dateOffset;
                // Digit keys 1-8 set the period count, but only up to the number of dates
                // remaining from dateOffset.
                switch(keyCode)
                {
                case KEY_NUM1:
                    if(datesLeft >= 1)
                    {
                        periodCount = "1";
                    }
                    break;
                case KEY_NUM2:
                    if(datesLeft >= 2)
                    {
                        periodCount = "2";
                    }
                    break;
                case KEY_NUM3:
                    if(datesLeft >= 3)
                    {
                        periodCount = "3";
                    }
                    break;
                case KEY_NUM4:
                    if(datesLeft >= 4)
                    {
                        periodCount = "4";
                    }
                    break;
                case KEY_NUM5:
                    if(datesLeft >= 5)
                    {
                        periodCount = "5";
                    }
                    break;
                case KEY_NUM6:
                    if(datesLeft >= 6)
                    {
                        periodCount = "6";
                    }
                    break;
                case KEY_NUM7:
                    if(datesLeft >= 7)
                    {
                        periodCount = "7";
                    }
                    break;
                case KEY_NUM8:
                    if(datesLeft >= 8)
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
                // code column
                switch(keyCode)
                {
                case -4:
                    if(grid[0][cursorRow - 1].length() > 0)
                    {
                        focusColumn = 2;
                    }
                    digitCount = 0;
                    break;
                case -2:
                    cursorRow = Math.min(52, cursorRow + 1);
                    focusColumn = 1;
                    digitCount = 0;
                    if(scrollTop > cursorRow)
                    {
                        scrollTop--;
                    }
                    break;
                case -1:
                    cursorRow = Math.max(1, cursorRow - 1);
                    focusColumn = 1;
                    digitCount = 0;
                    if(scrollTop > cursorRow)
                    {
                        scrollTop--;
                    }
                    break;
                // In specialMode '*' goes into an empty code or turns "*" into "**"; otherwise it
                // is ignored.
                case KEY_STAR:
                    if(grid[0][cursorRow - 1].length() == 1 && specialMode && grid[0][cursorRow - 1].equals("*")
                            || grid[0][cursorRow - 1].length() == 0 && specialMode)
                    {
                        grid[focusColumn - 1][cursorRow - 1] = (new StringBuffer()).append(grid[focusColumn - 1][cursorRow - 1]).append("*").toString();
                        digitCount++;
                    }
                    break;
                // Keys 0 and 5 to 9 replace the whole code with a preset from mptsText.
                case KEY_NUM0:
                    grid[focusColumn - 1][cursorRow - 1] = presetKey0;
                    break;
                // Keys 1 to 4 append the letters M, P, T and S, each at most once, while the code
                // is shorter than 5 and not "**".
                case KEY_NUM1:
                    if(grid[focusColumn - 1][cursorRow - 1].indexOf('M') < 0 && grid[focusColumn - 1][cursorRow - 1].length() < 5 && !grid[0][cursorRow - 1].equals("**"))
                    {
                        grid[focusColumn - 1][cursorRow - 1] = (new StringBuffer()).append(grid[focusColumn - 1][cursorRow - 1]).append("M").toString();
                    }
                    break;
                case KEY_NUM2:
                    if(grid[focusColumn - 1][cursorRow - 1].indexOf('P') < 0 && grid[focusColumn - 1][cursorRow - 1].length() < 5 && !grid[0][cursorRow - 1].equals("**"))
                    {
                        grid[focusColumn - 1][cursorRow - 1] = (new StringBuffer()).append(grid[focusColumn - 1][cursorRow - 1]).append("P").toString();
                    }
                    break;
                case KEY_NUM3:
                    if(grid[focusColumn - 1][cursorRow - 1].indexOf('T') < 0 && grid[focusColumn - 1][cursorRow - 1].length() < 5 && !grid[0][cursorRow - 1].equals("**"))
                    {
                        grid[focusColumn - 1][cursorRow - 1] = (new StringBuffer()).append(grid[focusColumn - 1][cursorRow - 1]).append("T").toString();
                    }
                    break;
                case KEY_NUM4:
                    if(grid[focusColumn - 1][cursorRow - 1].indexOf('S') < 0 && grid[focusColumn - 1][cursorRow - 1].length() < 5 && !grid[0][cursorRow - 1].equals("**"))
                    {
                        grid[focusColumn - 1][cursorRow - 1] = (new StringBuffer()).append(grid[focusColumn - 1][cursorRow - 1]).append("S").toString();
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
                // bet number column
                switch(keyCode)
                {
                case KEY_STAR:
                    // '*' cycles through the bet type markers
                    if(cursorRow > 1 && (grid[1][cursorRow - 2].indexOf('>') > 0 || grid[1][cursorRow - 2].indexOf('<') > 0))
                    {
                        // On the second half of a range, '*' adds no marker.
                        break;
                    }
                    // In specialMode with a '*' code, '*' steps an empty bet to "*", then "B",
                    // then "I", and stops there.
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
                        }
                        break;
                    }
                    // Otherwise an empty bet gets '*', a leading '*' becomes 'B', and a leading
                    // 'B' becomes 'I'.
                    if(grid[1][cursorRow - 1].length() == 0)
                    {
                        grid[1][cursorRow - 1] = (new StringBuffer()).append(grid[1][cursorRow - 1]).append("*").toString();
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
                    // Digits with markers: "1" becomes "1*", then "1<", then "1>". "12" becomes
                    // "12<" and then "12>"; "123" becomes "123*" and then "123>". The first two or
                    // three characters must be plain digits before a marker is changed or added.
                    if(grid[1][cursorRow - 1].length() == 1 && grid[1][cursorRow - 1].charAt(0) >= '0'
                            && grid[1][cursorRow - 1].charAt(0) <= '9')
                    {
                        grid[1][cursorRow - 1] = (new StringBuffer()).append(grid[1][cursorRow - 1]).append("*").toString();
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
                            grid[1][cursorRow - 1] = (new StringBuffer()).append(grid[1][cursorRow - 1]).append("<").toString();
                        }
                        break;
                    }
                    if(grid[1][cursorRow - 1].length() == 3 && grid[1][cursorRow - 1].indexOf('<') > 0)
                    {
                        betPrefix = grid[1][cursorRow - 1].substring(0, 2);
                        if(betPrefix.indexOf('*') < 0 && betPrefix.indexOf('<') < 0 && betPrefix.indexOf('>') < 0
                                && betPrefix.indexOf('B') < 0)
                        {
                            grid[1][cursorRow - 1] = grid[1][cursorRow - 1].replace('<', '>');
                        }
                        break;
                    }
                    if(grid[1][cursorRow - 1].length() == 3)
                    {
                        betPrefix = grid[1][cursorRow - 1].substring(0, 3);
                        if(betPrefix.indexOf('*') < 0 && betPrefix.indexOf('<') < 0 && betPrefix.indexOf('>') < 0
                                && betPrefix.indexOf('B') < 0)
                        {
                            grid[1][cursorRow - 1] = (new StringBuffer()).append(grid[1][cursorRow - 1]).append("*").toString();
                        }
                        break;
                    }
                    if(grid[1][cursorRow - 1].length() == 4 && grid[1][cursorRow - 1].indexOf('*') > 0)
                    {
                        betPrefix = grid[1][cursorRow - 1].substring(0, 3);
                        if(betPrefix.indexOf('*') < 0 && betPrefix.indexOf('<') < 0 && betPrefix.indexOf('>') < 0
                                && betPrefix.indexOf('B') < 0)
                        {
                            grid[1][cursorRow - 1] = grid[1][cursorRow - 1].replace('*', '>');
                        }
                    }
                    break;

                default:
                    // Digit entry limit: a plain bet takes up to 4 characters, and a bet with '*',
                    // 'B', 'I', '<' or '>' up to 5. The exception is a four-character bet with '>'
                    // at index 1, such as "1>23". In replace mode any length is accepted, because
                    // the first digit clears the cell.
                    if(focusColumn == 2 && replaceMode != -1 || grid[focusColumn - 1][cursorRow - 1].length() < 4 || grid[focusColumn - 1][cursorRow - 1].length() < 5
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
                            // In replace mode the first digit empties the cell and ends replace
                            // mode, so "1234" followed by key 5 becomes "5".
                            if(focusColumn == 2 && replaceMode != -1)
                            {
                                grid[focusColumn - 1][cursorRow - 1] = "";
                                replaceMode = -1;
                            }
                            grid[focusColumn - 1][cursorRow - 1] = (new StringBuffer()).append(grid[focusColumn - 1][cursorRow - 1]).append("0").toString();
                            digitCount = Math.min(5, digitCount + 1);
                            break;
                        case KEY_NUM1:
                            if(focusColumn == 2 && replaceMode != -1)
                            {
                                grid[focusColumn - 1][cursorRow - 1] = "";
                                replaceMode = -1;
                            }
                            grid[focusColumn - 1][cursorRow - 1] = (new StringBuffer()).append(grid[focusColumn - 1][cursorRow - 1]).append("1").toString();
                            digitCount = Math.min(5, digitCount + 1);
                            break;
                        case KEY_NUM2:
                            if(focusColumn == 2 && replaceMode != -1)
                            {
                                grid[focusColumn - 1][cursorRow - 1] = "";
                                replaceMode = -1;
                            }
                            grid[focusColumn - 1][cursorRow - 1] = (new StringBuffer()).append(grid[focusColumn - 1][cursorRow - 1]).append("2").toString();
                            digitCount = Math.min(5, digitCount + 1);
                            break;
                        case KEY_NUM3:
                            if(focusColumn == 2 && replaceMode != -1)
                            {
                                grid[focusColumn - 1][cursorRow - 1] = "";
                                replaceMode = -1;
                            }
                            grid[focusColumn - 1][cursorRow - 1] = (new StringBuffer()).append(grid[focusColumn - 1][cursorRow - 1]).append("3").toString();
                            digitCount = Math.min(5, digitCount + 1);
                            break;
                        case KEY_NUM4:
                            if(focusColumn == 2 && replaceMode != -1)
                            {
                                grid[focusColumn - 1][cursorRow - 1] = "";
                                replaceMode = -1;
                            }
                            grid[focusColumn - 1][cursorRow - 1] = (new StringBuffer()).append(grid[focusColumn - 1][cursorRow - 1]).append("4").toString();
                            digitCount = Math.min(5, digitCount + 1);
                            break;
                        case KEY_NUM5:
                            if(focusColumn == 2 && replaceMode != -1)
                            {
                                grid[focusColumn - 1][cursorRow - 1] = "";
                                replaceMode = -1;
                            }
                            grid[focusColumn - 1][cursorRow - 1] = (new StringBuffer()).append(grid[focusColumn - 1][cursorRow - 1]).append("5").toString();
                            digitCount = Math.min(5, digitCount + 1);
                            break;
                        case KEY_NUM6:
                            if(focusColumn == 2 && replaceMode != -1)
                            {
                                grid[focusColumn - 1][cursorRow - 1] = "";
                                replaceMode = -1;
                            }
                            grid[focusColumn - 1][cursorRow - 1] = (new StringBuffer()).append(grid[focusColumn - 1][cursorRow - 1]).append("6").toString();
                            digitCount = Math.min(5, digitCount + 1);
                            break;
                        case KEY_NUM7:
                            if(focusColumn == 2 && replaceMode != -1)
                            {
                                grid[focusColumn - 1][cursorRow - 1] = "";
                                replaceMode = -1;
                            }
                            grid[focusColumn - 1][cursorRow - 1] = (new StringBuffer()).append(grid[focusColumn - 1][cursorRow - 1]).append("7").toString();
                            digitCount = Math.min(5, digitCount + 1);
                            break;
                        case KEY_NUM8:
                            if(focusColumn == 2 && replaceMode != -1)
                            {
                                grid[focusColumn - 1][cursorRow - 1] = "";
                                replaceMode = -1;
                            }
                            grid[focusColumn - 1][cursorRow - 1] = (new StringBuffer()).append(grid[focusColumn - 1][cursorRow - 1]).append("8").toString();
                            digitCount = Math.min(5, digitCount + 1);
                            break;
                        case KEY_NUM9:
                            if(focusColumn == 2 && replaceMode != -1)
                            {
                                grid[focusColumn - 1][cursorRow - 1] = "";
                                replaceMode = -1;
                            }
                            grid[focusColumn - 1][cursorRow - 1] = (new StringBuffer()).append(grid[focusColumn - 1][cursorRow - 1]).append("9").toString();
                            digitCount = Math.min(5, digitCount + 1);
                            break;
                        default:
                            break;
                        }
                    }
                    break;
                }
                break;

            default:
                // amount columns
                if(keyCode == KEY_STAR)
                {
                    // Preset fill: "2." then '*' copies packTable row 2 into the first two
                    // amounts. Bets shorter than 5, and five-character bets starting with 'B',
                    // also get the last two; "0." selects row 10. A down move then completes the
                    // row.
                    if(focusColumn == 3 && grid[focusColumn - 1][cursorRow - 1].indexOf('.') == 1)
                    {
                        // "n." followed by '*' fills the row from preset n
                        int preset;
                        if((preset = grid[focusColumn - 1][cursorRow - 1].charAt(0) - '0') == 0)
                        {
                            preset = 10;
                        }
                        grid[focusColumn - 1][cursorRow - 1] = packTable[preset][1];
                        grid[focusColumn][cursorRow - 1] = packTable[preset][2];
                        if(grid[1][cursorRow - 1].length() < 5 || (grid[1][cursorRow - 1].length() == 5 && grid[1][cursorRow - 1].indexOf("B") == 0))
                        {
                            grid[focusColumn + 1][cursorRow - 1] = packTable[preset][3];
                            grid[focusColumn + 2][cursorRow - 1] = packTable[preset][4];
                        }
                        keyPressed(-2);
                        break;
                    }
                    // Otherwise '*' adds a decimal point after at least one digit, while the cell
                    // is shorter than 3 and has no point yet: "12" becomes "12.".
                    if(digitCount != 0 && grid[focusColumn - 1][cursorRow - 1].length() < 3 && grid[focusColumn - 1][cursorRow - 1].indexOf('.') == -1)
                    {
                        grid[focusColumn - 1][cursorRow - 1] = (new StringBuffer()).append(grid[focusColumn - 1][cursorRow - 1]).append(".").toString();
                        digitCount = Math.min(4, digitCount + 1);
                    }
                    break;
                }
                // Entry limit: at most two digits without a point, and at most four characters
                // with one. So "12" takes no third digit, while "1.2" can become "1.25".
                if(grid[focusColumn - 1][cursorRow - 1].length() >= 2
                        && (grid[focusColumn - 1][cursorRow - 1].length() >= 4 || grid[focusColumn - 1][cursorRow - 1].indexOf('.') <= -1))
                {
                    break;
                }
                // A lone "0" is replaced rather than extended, so typing 5 gives "5", not "05".
                if(grid[focusColumn - 1][cursorRow - 1].equals("0"))
                {
                    grid[focusColumn - 1][cursorRow - 1] = "";
                }

                switch(keyCode)
                {
                case KEY_NUM0: // '0'
                    grid[focusColumn - 1][cursorRow - 1] = (new StringBuffer()).append(grid[focusColumn - 1][cursorRow - 1]).append("0").toString();
                    digitCount = Math.min(4, digitCount + 1);
                    break;
                case KEY_NUM1: // '1'
                    grid[focusColumn - 1][cursorRow - 1] = (new StringBuffer()).append(grid[focusColumn - 1][cursorRow - 1]).append("1").toString();
                    digitCount = Math.min(4, digitCount + 1);
                    break;
                case KEY_NUM2: // '2'
                    grid[focusColumn - 1][cursorRow - 1] = (new StringBuffer()).append(grid[focusColumn - 1][cursorRow - 1]).append("2").toString();
                    digitCount = Math.min(4, digitCount + 1);
                    break;
                case KEY_NUM3: // '3'
                    grid[focusColumn - 1][cursorRow - 1] = (new StringBuffer()).append(grid[focusColumn - 1][cursorRow - 1]).append("3").toString();
                    digitCount = Math.min(4, digitCount + 1);
                    break;
                case KEY_NUM4: // '4'
                    grid[focusColumn - 1][cursorRow - 1] = (new StringBuffer()).append(grid[focusColumn - 1][cursorRow - 1]).append("4").toString();
                    digitCount = Math.min(4, digitCount + 1);
                    break;
                case KEY_NUM5: // '5'
                    grid[focusColumn - 1][cursorRow - 1] = (new StringBuffer()).append(grid[focusColumn - 1][cursorRow - 1]).append("5").toString();
                    digitCount = Math.min(4, digitCount + 1);
                    break;
                case KEY_NUM6: // '6'
                    grid[focusColumn - 1][cursorRow - 1] = (new StringBuffer()).append(grid[focusColumn - 1][cursorRow - 1]).append("6").toString();
                    digitCount = Math.min(4, digitCount + 1);
                    break;
                case KEY_NUM7: // '7'
                    grid[focusColumn - 1][cursorRow - 1] = (new StringBuffer()).append(grid[focusColumn - 1][cursorRow - 1]).append("7").toString();
                    digitCount = Math.min(4, digitCount + 1);
                    break;
                case KEY_NUM8: // '8'
                    grid[focusColumn - 1][cursorRow - 1] = (new StringBuffer()).append(grid[focusColumn - 1][cursorRow - 1]).append("8").toString();
                    digitCount = Math.min(4, digitCount + 1);
                    break;
                case KEY_NUM9: // '9'
                    grid[focusColumn - 1][cursorRow - 1] = (new StringBuffer()).append(grid[focusColumn - 1][cursorRow - 1]).append("9").toString();
                    digitCount = Math.min(4, digitCount + 1);
                    break;
                default:
                    break;
                }
                break;
            }
            break;
        }
        // Redraws after any key that did not return early.
        repaint();
    }

    // validates the row that follows a range bet ("<" or ">") on the previous row
    private boolean validateRow()
    {
        // Only the row after a range start is checked. boundPart is the start's varying digits and
        // sharedPart its fixed digits; checkRange completes the current bet from sharedPart and
        // tests it. For "1<234" the bound is "1" and shared "234", so a typed "5" becomes "5234".
        // For "12>34" the bound is "34" and shared "12", so "78" becomes "1278".
        if(cursorRow > 1 && (grid[1][cursorRow - 2].indexOf('<') > 0 || grid[1][cursorRow - 2].indexOf('>') > 0))
        {
            boundPart = null;
            currentPart = null;
            sharedPart = null;
            // Lengths 5, 4 and 3 are four-, three- and two-digit ranges. When the previous bet
            // fits none of the listed shapes, the rangeValid left by an earlier call is returned.
            if(grid[1][cursorRow - 2].length() == 5)
            {
                if(grid[1][cursorRow - 2].indexOf('<') == 1)
                {
                    boundPart = grid[1][cursorRow - 2].substring(0, 1);
                    sharedPart = grid[1][cursorRow - 2].substring(2);
                    rangeValid = checkRange(1, 4, sharedPart, boundPart, 0, 1, "<");
                } else
                if(grid[1][cursorRow - 2].indexOf('<') == 2)
                {
                    boundPart = grid[1][cursorRow - 2].substring(0, 2);
                    sharedPart = grid[1][cursorRow - 2].substring(3, 5);
                    rangeValid = checkRange(2, 4, sharedPart, boundPart, 0, 2, "<");
                } else
                if(grid[1][cursorRow - 2].indexOf('>') == 2)
                {
                    boundPart = grid[1][cursorRow - 2].substring(3, 5);
                    sharedPart = grid[1][cursorRow - 2].substring(0, 2);
                    rangeValid = checkRange(2, 4, sharedPart, boundPart, 2, 4, ">");
                } else
                if(grid[1][cursorRow - 2].indexOf('>') == 3)
                {
                    boundPart = grid[1][cursorRow - 2].substring(4, 5);
                    sharedPart = grid[1][cursorRow - 2].substring(0, 3);
                    rangeValid = checkRange(1, 4, sharedPart, boundPart, 3, 4, ">");
                }
            }else
            if(grid[1][cursorRow - 2].length() == 4)
            {
                if(grid[1][cursorRow - 2].indexOf('<') == 1)
                {
                    boundPart = grid[1][cursorRow - 2].substring(0, 1);
                    sharedPart = grid[1][cursorRow - 2].substring(2);
                    rangeValid = checkRange(1, 3, sharedPart, boundPart, 0, 1, "<");
                } else
                if(grid[1][cursorRow - 2].indexOf('<') == 2)
                {
                    boundPart = grid[1][cursorRow - 2].substring(0, 2);
                    sharedPart = grid[1][cursorRow - 2].substring(3);
                    rangeValid = checkRange(2, 3, sharedPart, boundPart, 0, 2, "<");
                } else
                if(grid[1][cursorRow - 2].indexOf('>') == 2)
                {
                    boundPart = grid[1][cursorRow - 2].substring(3, 4);
                    sharedPart = grid[1][cursorRow - 2].substring(0, 2);
                    rangeValid = checkRange(1, 3, sharedPart, boundPart, 2, 3, ">");
                } else
                if(grid[1][cursorRow - 2].indexOf('>') == 1)
                {
                    boundPart = grid[1][cursorRow - 2].substring(2, 4);
                    sharedPart = grid[1][cursorRow - 2].substring(0, 1);
                    rangeValid = checkRange(2, 3, sharedPart, boundPart, 1, 3, ">");
                }
            }else
            if(grid[1][cursorRow - 2].length() == 3)
            {
                if(grid[1][cursorRow - 2].indexOf('<') == 1)
                {
                    boundPart = grid[1][cursorRow - 2].substring(0, 1);
                    sharedPart = grid[1][cursorRow - 2].substring(2);
                    rangeValid = checkRange(1, 2, sharedPart, boundPart, 0, 1, "<");
                } else
                if(grid[1][cursorRow - 2].indexOf('>') == 1)
                {
                    boundPart = grid[1][cursorRow - 2].substring(2, 3);
                    sharedPart = grid[1][cursorRow - 2].substring(0, 1);
                    rangeValid = checkRange(1, 2, sharedPart, boundPart, 1, 2, ">");
                }
            }
            return rangeValid;
        } else
        {
            return true;
        }
    }

    /**
     * Completes and checks the bet that follows a range start. A bet of shortLen characters is
     * completed with sharedPart, after it for '<' and before it for '>'. A bet of fullLen
     * characters then passes only when its digits from begin to end are greater than boundPart and
     * its fixed digits equal sharedPart. Any other length fails. The completion is written into
     * the grid.
     */
    private boolean checkRange(int shortLen, int fullLen, String sharedPart, String boundPart, int begin, int end, String direction)
    {
        if(grid[1][cursorRow - 1].length() == shortLen)
        {
            if(direction == "<")
            {
                grid[1][cursorRow - 1] = (new StringBuffer()).append(grid[1][cursorRow - 1]).append(sharedPart).toString();
            } else
            {
                grid[1][cursorRow - 1] = (new StringBuffer()).append(sharedPart).append(grid[1][cursorRow - 1]).toString();
            }
        }
        if(grid[1][cursorRow - 1].length() == fullLen)
        {
            String shared;
            // For "1<234" and "5234", currentPart is "5" and shared is "234", so 5 > 1 passes.
            // "1234" fails because 1 is not greater than 1.
            currentPart = grid[1][cursorRow - 1].substring(begin, end);
            if(direction == "<")
            {
                // shared is taken from the current bet at the marker index of the previous bet, where
                // the shared digits sit after completion.
                shared = grid[1][cursorRow - 1].substring(grid[1][cursorRow - 2].indexOf('<'));
            } else
            {
                // For '>' the fixed digits come before the marker's index: with "12>34" and
                // "1278", shared is "12".
                shared = grid[1][cursorRow - 1].substring(0, grid[1][cursorRow - 2].indexOf('>'));
            }

            if(Integer.parseInt(currentPart) <= Integer.parseInt(boundPart) && Integer.parseInt(currentPart) != Integer.parseInt(boundPart)
                    || Integer.parseInt(sharedPart) != Integer.parseInt(shared))
            {
                return false;
            }
            return true;
        }
        return false;
    }

    // column to move to after the current one; -1 means the row is finished
    private static int nextState(String mpt, String betNum, int column)
    {
        // With no code the focus stays; from the code column it goes to the bet column. Two- and
        // three-character plain bets go 2, 5, 6, then done; "12" from column 2 returns 5. Four-
        // and five-character plain bets go 2 to 6 in order, and four-character bets starting with
        // '*', 'B' or 'I' go 2, 5, 6. Two-character bets with such a letter, and four-character
        // bets with one after index 0, keep their column.
        if(mpt.length() <= 0)
        {
            return column;
        }

        int next = 0;
        if(mpt.length() > 0 && column == 1)
        {
            next = 2;
        } else
        if(betNum.length() < 1)
        {
            next = column;
        } else if(grid[0][cursorRow - 1].indexOf('*') > -1 && specialMode && grid[1][cursorRow - 1].length() < 4)
        {
            // In specialMode a '*' code keeps the bet column until the bet has 4 characters. Four-
            // and five-character bets then go 2, 6, done, except that a four-character bet with
            // '*', 'B' or 'I' returns to 2.
            next = 2;
        } else
        {
            switch(betNum.length())
            {
            case 1:
                if(mpt.length() > 0)
                {
                    next = 2;
                    break;
                }
                next = -1;
                break;

            case 2:
                if(grid[0][cursorRow - 1].indexOf('*') > -1 && specialMode)
                {
                    next = column;
                    break;
                }
                if(grid[1][cursorRow - 1].indexOf('*') < 0 && grid[1][cursorRow - 1].indexOf('B') < 0 && grid[1][cursorRow - 1].indexOf('I') < 0)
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
                    if(grid[1][cursorRow - 1].indexOf('B') <= -1 && grid[1][cursorRow - 1].indexOf('*') <= -1 && grid[1][cursorRow - 1].indexOf('I') <= -1)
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
                if(betNum.indexOf('*') == -1 && betNum.indexOf('B') == -1 && betNum.indexOf('I') == -1)
                {
                    // A four-digit plain bet after a range start is that range's second half. It
                    // goes through amount columns 3 and 4 and finishes after 4.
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
                if(betNum.indexOf('*') != 0 && betNum.indexOf('B') != 0 && betNum.indexOf('I') != 0)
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

            // Five-character range starts get 0 here. Right handles range starts before asking for
            // a route.
            case 5:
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

    // column to move to when going left from the current one
    private int prevColumn(String betNum, int column)
    {
        // Mirror of nextState for left moves. A failing validateEntry, an unhandled length or a
        // column outside the bet's route gives 0, which focuses the period cell. validateEntry
        // also normalises the row's amounts on the way. For "12" on column 5 the result is 2.
        int newColumn = 0;
        System.out.println((new StringBuffer()).append("betnum :").append(betNum).append(" POSX :").append(column).toString());
        if(validateEntry())
        {
            switch(betNum.length())
            {
            case 2:
                switch(column)
                {
                case 1:
                    newColumn = column;
                    break;
                case 2:
                    newColumn = column - 1;
                    break;
                case 5:
                    newColumn = column - 3;
                    break;
                case 6:
                    newColumn = column - 1;
                    break;
                default:
                    break;
                }
                break;

            case 3:
                switch(column)
                {
                case 1:
                    newColumn = column;
                    break;
                case 2:
                    newColumn = column - 1;
                    break;
                case 5:
                    newColumn = column - 3;
                    break;
                case 6:
                    newColumn = column - 1;
                    break;
                default:
                    break;
                }
                break;

            // In specialMode a '*' code walks 6, 2, 1, and a plain four-digit bet steps one column
            // at a time. A bet starting with '*', 'B' or 'I' walks 6, 5, 2, 1; any other marker
            // keeps the column.
            case 4:
                if(grid[0][cursorRow - 1].indexOf('*') > -1 && specialMode)
                {
                    switch(column)
                    {
                    case 1:
                        newColumn = column;
                        break;
                    case 2:
                        newColumn = column - 1;
                        break;
                    case 6:
                        newColumn = column - 4;
                        break;
                    default:
                        break;
                    }
                    break;
                }
                if(betNum.indexOf('*') == -1 && betNum.indexOf('B') == -1 && betNum.indexOf('I') == -1)
                {
                    switch(column)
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
                    case 6:
                        newColumn = column - 1;
                        break;
                    default:
                        break;
                    }
                    break;
                }
                if(betNum.indexOf('*') != 0 && betNum.indexOf('B') != 0 && betNum.indexOf('I') != 0)
                {
                    newColumn = column;
                    break;
                }
                switch(column)
                {
                case 1:
                    newColumn = column;
                    break;
                case 2:
                    newColumn = column - 1;
                    break;
                case 5:
                    newColumn = column - 3;
                    break;
                case 6:
                    newColumn = column - 1;
                    break;
                default:
                    break;
                }
                break;

            // Five-character bets step one column at a time, or 6, 2, 1 for a '*' code in
            // specialMode.
            case 5:
                if(grid[0][cursorRow - 1].indexOf('*') > -1 && specialMode)
                {
                    switch(column)
                    {
                    case 1:
                        newColumn = column;
                        break;
                    case 2:
                        newColumn = column - 1;
                        break;
                    case 6:
                        newColumn = column - 4;
                        break;
                    default:
                        break;
                    }
                    break;
                }
                switch(column)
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
                case 6:
                    newColumn = column - 1;
                    break;
                default:
                    break;
                }
                break;

            default:
                break;
            }
        }
        return newColumn;
    }

    // moves the saved rows starting at the given index back to the top of the grid
    public static void loadRows(int start)
    {
        // Copies snapshot rows start to lastRow back to grid rows 0 upward; start 3 and lastRow 5
        // fill rows 0 to 2, and rows below keep what they held. The range test reads the grid row
        // just written. For a second half only the text after the last '#' is kept, turning
        // "#1<23#423" back into "423".
        for(int i = 0; i < lastRow - start + 1; i++)
        {
            grid[0][i] = names[start + i];
            if(i != 0 && (grid[1][i - 1].indexOf('<') > 0 || grid[1][i - 1].indexOf('>') > 0)
                    && grid[1][i - 1].indexOf('#') < 0)
            {
                grid[1][i] = codes[start + i].substring(codes[start + i].lastIndexOf('#') + 1);
            } else
            {
                grid[1][i] = codes[start + i];
            }
            grid[2][i] = amount1[start + i];
            grid[3][i] = amount2[start + i];
            grid[4][i] = amount3[start + i];
            grid[5][i] = amount4[start + i];
            grid[6][i] = dateSets[start + i];
        }
    }

    /**
     * Returns the period count to a single draw.
     */
    public static void resetPeriod()
    {
        periodCount = "1";
    }

    // copies the code to the next row and fills zero amounts from the previous row
    private static void fillRowDefaults()
    {
        // fillMode picks how the finished row's empty or "0" amounts are completed: 0 leaves them,
        // 1 fills all four, 2 only the last two, and 3 only the first two. Each "0" is copied from
        // the row above, and "0" is written into any cell that stays empty.
        int fillMode = 0;
        // Works only when the next row has no code yet. The code and dates are copied down, except
        // on row 50, and the current row's amounts are completed.
        if(grid[0][cursorRow].equals("") && cursorRow < 52)
        {
            if(cursorRow != 50)
            {
                grid[0][cursorRow] = grid[0][cursorRow - 1];
                grid[6][cursorRow] = grid[6][cursorRow - 1];
            }
            // In specialMode a '*' code that is not part of a pair only takes the last amount from
            // the row above, and only when it is "0".
            if(grid[0][cursorRow - 1].indexOf('*') > -1 && specialMode && grid[7][cursorRow - 1].equals(""))
            {
                if(cursorRow > 1 && grid[5][cursorRow - 1].equals("0"))
                {
                    grid[5][cursorRow - 1] = grid[5][cursorRow - 2];
                }
            }else
            if(grid[1][cursorRow - 1].length() == 5)
            {
                // Five characters: a plain bet, or one with any non-zero amount, uses mode 3 when
                // its first two amounts are "0". A bet with '*', 'B' or 'I' whose amounts are all
                // "0" uses mode 1.
                if(grid[1][cursorRow - 1].indexOf('B') <= -1 && grid[1][cursorRow - 1].indexOf('I') <= -1
                        && grid[1][cursorRow - 1].indexOf('*') <= -1 || !grid[2][cursorRow - 1].equals("0")
                        || !grid[3][cursorRow - 1].equals("0") || !grid[4][cursorRow - 1].equals("0") || !grid[5][cursorRow - 1].equals("0"))
                {
                    if(grid[2][cursorRow - 1].equals("0") && grid[3][cursorRow - 1].equals("0"))
                    {
                        fillMode = 3;
                    }
                } else
                {
                    fillMode = 1;
                }
            } else
            if(grid[1][cursorRow - 1].length() == 4)
            {
                // Four characters after a range start: mode 3 when the first two amounts are "0".
                if(cursorRow != 1 && (grid[1][cursorRow - 2].indexOf('<') > -1 || grid[1][cursorRow - 2].indexOf('>') > -1))
                {
                    if(grid[2][cursorRow - 1].equals("0") && grid[3][cursorRow - 1].equals("0"))
                    {
                        fillMode = 3;
                    }
                } else
                if(grid[1][cursorRow - 1].indexOf('*') != 0 && grid[1][cursorRow - 1].indexOf('B') != 0
                        && grid[1][cursorRow - 1].indexOf('I') != 0 || !grid[4][cursorRow - 1].equals("0")
                        || !grid[5][cursorRow - 1].equals("0"))
                {
                    // A four-character plain bet, or one with a non-zero last amount, uses mode 1
                    // only when all four amounts are "0". A bet starting with '*', 'B' or 'I'
                    // whose last two amounts are "0" uses mode 2.
                    if(grid[2][cursorRow - 1].equals("0") && grid[3][cursorRow - 1].equals("0") && grid[4][cursorRow - 1].equals("0")
                            && grid[5][cursorRow - 1].equals("0"))
                    {
                        fillMode = 1;
                    }
                } else
                {
                    fillMode = 2;
                }
            } else
            if((grid[1][cursorRow - 1].length() == 3 || grid[1][cursorRow - 1].length() == 2) && grid[4][cursorRow - 1].equals("0")
                    && grid[5][cursorRow - 1].equals("0"))
            {
                // Two- and three-character bets whose last two amounts are "0" use mode 2.
                fillMode = 2;
            }
            switch(fillMode)
            {
            case 0:
                return;

            // Mode 1 example: the "0" amounts of a row under one holding "5", "2", "1" and "1"
            // take those values. On row 1, with nothing above, they stay "0".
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
                }
                break;

            // Mode 2 clears the first two amounts. A row with "0", "0" as its last two, under a
            // row whose last two are "5" and "2", becomes "", "", "5", "2".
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
                }
                break;

            // Mode 3 is the reverse: the first two amounts come from above and the last two are
            // cleared.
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
     * Completes an amount that ends with its point: "12." becomes "12.0", so parseCents has a
     * digit to read.
     */
    private static String padDecimal(String num)
    {
        if(num.indexOf('.') > 0 && num.substring(num.indexOf('.') + 1).length() == 0)
        {
            num = (new StringBuffer()).append(num).append("0").toString();
        }
        return num;
    }

    // normalises the amounts of the current row; true when the bet is complete
    private boolean validateEntry()
    {
        // Pads all four amounts first, even when the bet turns out incomplete.
        grid[2][cursorRow - 1] = padDecimal(grid[2][cursorRow - 1]);
        grid[3][cursorRow - 1] = padDecimal(grid[3][cursorRow - 1]);
        grid[4][cursorRow - 1] = padDecimal(grid[4][cursorRow - 1]);
        grid[5][cursorRow - 1] = padDecimal(grid[5][cursorRow - 1]);
        boolean complete = false;

        // A row without a bet is never complete.
        if(grid[1][cursorRow - 1].length() < 1)
        {
            return false;
        }
        // Bets without a range marker after index 0 are judged by length. A code starting with '*'
        // in specialMode keeps only the last amount, defaulting it to "0", and counts as complete
        // only at 4 or 5 characters. Two- and three-character bets clear the first two amounts and
        // default the last two to "0"; other lengths are incomplete.
        if(grid[1][cursorRow - 1].indexOf('<') <= 0 && grid[1][cursorRow - 1].indexOf('>') <= 0)
        {
            switch(grid[1][cursorRow - 1].length())
            {
            case 2:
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

            // Four characters. A plain bet defaults all four amounts to "0", or only the first two
            // when it is the second half of a range. A bet containing '*', or starting with 'B' or
            // 'I', clears the first two and defaults the last two.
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
                    } else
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

            // Five-character bets default all four amounts to "0".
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

            default:
                complete = false;
                break;
            }
            return complete;
        }
        // Range starts are incomplete while the marker is the last character, as in "1<", "12<" or
        // "123>". With a '*' code they are also incomplete unless five characters long. A finished
        // start keeps no amounts, and its four amount cells are emptied.
        if(grid[1][cursorRow - 1].length() == 2 && (grid[1][cursorRow - 1].indexOf('<') == 1 || grid[1][cursorRow - 1].indexOf('>') == 1))
        {
            complete = false;
        } else
        if(grid[1][cursorRow - 1].length() == 3 && (grid[1][cursorRow - 1].indexOf('<') == 2 || grid[1][cursorRow - 1].indexOf('>') == 2))
        {
            complete = false;
        } else
        if(grid[1][cursorRow - 1].length() == 4 && (grid[1][cursorRow - 1].indexOf('<') == 3 || grid[1][cursorRow - 1].indexOf('>') == 3))
        {
            complete = false;
        } else
        if(grid[0][cursorRow - 1].indexOf('*') > -1 && grid[1][cursorRow - 1].length() != 5)
        {
            complete = false;
        } else
        {
            grid[2][cursorRow - 1] = "";
            grid[3][cursorRow - 1] = "";
            grid[4][cursorRow - 1] = "";
            grid[5][cursorRow - 1] = "";
            complete = true;
        }
        return complete;
    }

    /**
     * Record layout relative to temp505Index (last record id): -12..-5 hold grid columns 0-7, -4
     * digitCount, -3 focusColumn, -2 cursorRow, -1 scrollTop, and 0 a state flag.
     */
    public final void saveState()
    {
        // Writes one record per grid column, then the four cursor values and the flag "13", at
        // fixed offsets below temp505Index. close runs even when open fails.
        if (MainMenu2.temp505Setting.open()) {
            // rowCount counts the non-empty codes while column 0 is written. Columns 1 to 7 are
            // then limited to that many leading cells, so with codes in rows 0 to 2 each record
            // holds three fields, each followed by ','.
            int rowCount = 0;
            for (int i = 0; i < 8; i++)
            {
                this.saveBuffer.delete(0, this.saveBuffer.length());
                int written = 0;
                for (this.cellIndex = 0; this.cellIndex < grid[i].length; this.cellIndex += 1)
                {
                    System.out.print(grid[i][this.cellIndex] + ",");
                    // When temp505Index is -1 nothing is appended, so the records are written
                    // empty.
                    if (MainMenu2.temp505Index != -1) {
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
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 7:
                            if (written < rowCount)
                            {
                                written++;
                                this.saveBuffer.append(grid[i][this.cellIndex]);
                                this.saveBuffer.append(",");
                            }
                            break;
                        // Column 6 is saved as periodCount repeated per row, not as the dates, and
                        // restore reads it back into periodCount.
                        case 6:
                            if (written < rowCount)
                            {
                                written++;
                                this.saveBuffer.append(periodCount);
                                this.saveBuffer.append(",");
                            }
                            break;
                        default:
                            break;
                        }
                    }
                }
                switch (i)
                {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    MainMenu2.temp505Setting.setRecord(MainMenu2.temp505Index - 12 + i, this.saveBuffer.toString());
                    break;
                default:
                    break;
                }
            }
            // The flag "13" is positive, as loadState requires before it restores the grid.
            MainMenu2.temp505Setting.setRecord(MainMenu2.temp505Index - 4, String.valueOf(digitCount));
            MainMenu2.temp505Setting.setRecord(MainMenu2.temp505Index - 3, String.valueOf(focusColumn));
            MainMenu2.temp505Setting.setRecord(MainMenu2.temp505Index - 2, String.valueOf(cursorRow));
            MainMenu2.temp505Setting.setRecord(MainMenu2.temp505Index - 1, String.valueOf(scrollTop));
            MainMenu2.temp505Setting.setRecord(MainMenu2.temp505Index, "13");
        }
        MainMenu2.temp505Setting.close();
    }

    /**
     * Restores a saved session, or on first use creates the 13 records. Restoring needs the value
     * read back to be above zero. It fills grid cells from row 0 upward, one per comma-terminated
     * field, and drops any text after the last comma.
     */
    private void loadState()
    {
        if(MainMenu2.temp505Setting.open())
        {
            String marker = MainMenu2.temp505Setting.read();

            // On first use, 13 records are created: 8 grid columns, then digitCount 0, focusColumn 0,
            // cursorRow 1, scrollTop 1 and flag -1.
            if(marker == null || marker == "") {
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
                // temp505Index ends as the id of the last record, the flag; every other record is
                // reached by its offset from it.
                MainMenu2.temp505Index = MainMenu2.temp505Setting.getLastRecordId();
            }
            else
            {
                MainMenu2.temp505Index = MainMenu2.temp505Setting.getLastRecordId();
                int markerValue = Integer.parseInt(marker);
                if(markerValue > 0 && MainMenu2.temp505Index != -1)
                {
                    for(int i = 0; i < 8; i++)
                    {
                        int begin = 0;
                        int row = 0;

                        // The initial records "1" to "8" contain no ',', so they restore no cells.
                        String columnText = MainMenu2.temp505Setting.getRecord(MainMenu2.temp505Index - 12 + i);
                        for(int k = 0; k < columnText.length(); k++)
                        {
                            char ch = columnText.charAt(k);
                            if(ch == ',')
                            {
                                String field = columnText.substring(begin, k);
                                begin = k + 1;
                                if(i != 6)
                                {
                                    grid[i][row] = field;
                                }
                                else
                                {
                                    // Column 6 holds repeated period counts, so each field
                                    // overwrites periodCount and the last one wins. The next paint
                                    // rebuilds the dates.
                                    periodCount = field;
                                }
                                row++;
                            }
                        }
                    }

                    // Cursor values are taken as saved; each must parse as an integer, or parseInt
                    // throws.
                    digitCount = Integer.parseInt(MainMenu2.temp505Setting.getRecord(MainMenu2.temp505Index - 4));
                    focusColumn = Integer.parseInt(MainMenu2.temp505Setting.getRecord(MainMenu2.temp505Index - 3));
                    cursorRow = Integer.parseInt(MainMenu2.temp505Setting.getRecord(MainMenu2.temp505Index - 2));
                    scrollTop = Integer.parseInt(MainMenu2.temp505Setting.getRecord(MainMenu2.temp505Index - 1));
                }
            }
        }
        // Runs even when open fails; the repaint shows the restored or default state.
        MainMenu2.temp505Setting.close();
        repaint();
    }

    /**
     * Writes "-1" into the flag record, the last record of the store. loadState restores only when
     * the value it reads is above zero.
     */
    private static void clearSavedState()
    {
        if(MainMenu2.temp505Setting.open())
        {
            MainMenu2.temp505Index = MainMenu2.temp505Setting.getLastRecordId();
            MainMenu2.temp505Setting.setRecord(MainMenu2.temp505Index, "-1");
        }
        MainMenu2.temp505Setting.close();
    }
}
