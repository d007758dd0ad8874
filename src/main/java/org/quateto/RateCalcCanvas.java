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
 * Singleton canvas for a grid of up to 52 entry rows. Each row has a header cell (column 0), a
 * label (column 1), four value columns (2 to 5), a comma-terminated date list (6) and a pair
 * marker (7). The values are totalled in recalculateTotal and handed on by the Go command.
 */
public final class RateCalcCanvas extends Canvas implements CommandListener {

    /**
     * Static and set by every constructor call from LoginTask.a1Status. When true, 4- and
     * 5-character labels keep the fourth value column (grid[4]) instead of blanking it.
     */
    private static boolean specialMode = false;

    /**
     * Shared loop counter: recalculateTotal, the Go command and paint all reset it and run it up to 50
     * or 52. Do not rely on its value between calls.
     */
    private int rowIndex = 0;

    //column number used while saving
    private int cellIndex;

    /**
     * Last filled row index (0..51), set by recalculateTotal and the Go command. The scan stops at the
     * first row from 1 on whose header or label is empty, so row 0 is always included. -10 is used
     * only as a "not found yet" marker and becomes 51.
     */
    public static int lastRow;

    /**
     * Set by the Go command: true only if some row up to lastRow has a header, a label and at
     * least one value that is neither empty nor "0". Blocked labels and too few order dates clear
     * it again.
     */
    private boolean canSubmit;

    /**
     * 現在の入力桁数。行の移動時にリセットされ、
     * 数字が入力されるとカウントアップする。
     */
    private int digitCount;

    /**
     * Column-major grid: grid[column][row]. It is static and is allocated and cleared to "" by
     * each constructor call. Row indices are cursorRow - 1, so rows 1..52 map to 0..51.
     */
    private static String[][] grid = new String[8][];
    /**
     * Static snapshot arrays filled from grid by recalculateTotal and the Go command. loadRows copies
     * them back. codes holds the merged "#start#end" form for range rows.
     */
    public static String[] names = new String[52];
    public static String[] codes = new String[52];
    public static String[] amount1 = new String[52];
    public static String[] amount2 = new String[52];
    public static String[] amount3 = new String[52];
    public static String[] amount4 = new String[52];
    public static String[] dateSets = new String[52];

    /**
     * 桁数ごとのＰＰを行単位で持つ。
     * indexの1から4の部分にＰＰをセットする。
     */
    private static String[][] packTable = new String[11][5];

    /**
     * Current input column: 0 is the period-count field in the header, 1 the row header, 2 the
     * label, and 3 to 5 the value columns. Editing writes to grid[focusColumn - 1], so focusColumn 3 edits
     * grid[2] and focusColumn 5 edits grid[4]. grid[5] is only written by presets.
     */
    private static int focusColumn;

    /**
     * 1-based row under the cursor. Cells of that row are read with cursorRow - 1 and cells of the
     * row above with cursorRow - 2, which is why reads of the row above are guarded by cursorRow >
     * 1. Row moves clamp it with Math.min(52, ...) and Math.max(1, ...), and paint uses it
     * together with scrollTop to place the highlight.
     */
    private static int cursorRow;

    /**
     * 1-based first visible row. paint draws rows scrollTop - 1 through scrollTop + 2, so four rows are
     * visible and scrollTop + 2 can be at most 51.
     */
    private static int scrollTop;

    /**
     * Holds the last thread started for the Back menu or the receipt loader. The Go path starts
     * its own local thread for the send form instead.
     */
    private Thread worker;

    /**
     * The commands are static, so every instance shares the same Command objects. paint adds them
     * on each repaint, and MIDP ignores adding a command that is already on the displayable. The
     * number in each label matches its rising priority value, which keeps the menu in that order.
     */
    private static Command goCommand = new Command("1. Go", Command.ITEM, 0);
    private static Command receiptCommand =
        new Command("2. Last Receipt", Command.ITEM, 1);
    private static Command resetCommand =
        new Command("3. [Reset]", Command.ITEM, 2);
    private static Command startDayCommand =
        new Command("4. Start-Day", Command.ITEM, 3);
    private static Command backCommand =
        new Command("5. Back", Command.ITEM, 4);
    /**
     * Sends the clear code -8 through keyPressed. paint adds it only when the canvas is exactly
     * 176 pixels wide.
     */
    private static Command deleteCommand = new Command("<<=", Command.EXIT, 1);

    /**
     * Added only to the start-date list. It returns to this canvas and leaves dateOffset
     * unchanged.
     */
    private static Command returnCommand = new Command("BACK", Command.ITEM, 1);

    /**
     * Also added only to the start-date list. commandAction takes the list's selected index as the
     * new dateOffset.
     */
    private static Command okCommand = new Command("OK", Command.BACK, 1);

    /**
     * Set lazily by getInstance. A direct call of the public constructor still clears the static
     * grid, cursor and scroll position that this instance also uses.
     */
    private static RateCalcCanvas instance;

    /**
     * Result of nextState in the next-column key: the column to move to, or -1 when the current
     * row is complete.
     */
    private int nextColumn = 0;

    /**
     * Rebuilt by each Start-Day command from orderList, so its preselected entry is always index
     * 0.
     */
    private List dateList;

    /**
     * Digits that the second row of a range must repeat. validateRow cuts them from the start
     * label on the row above, for example "23" from "1<23".
     */
    private String sharedPart;

    /**
     * Varying digits of the second row, cut by checkRange from the completed label at the begin
     * and end positions chosen by validateRow.
     */
    private String currentPart;

    /**
     * Keeps the last checkRange result, which validateRow returns.
     */
    private boolean rangeValid = false;

    /**
     * Scratch copy of the label's first two characters, or of the whole two-character label. The
     * star key tests it for markers before adding or switching '<' and '>'.
     */
    private String betPrefix = null;

    /**
     * Scratch copy of the first three label characters, used by the star key when the header
     * contains '*'.
     */
    private String betPrefix3 = null;

    /**
     * Start value of the varying digits from the range start label, for example "1" from "1<23".
     * checkRange rejects a second row whose varying digits fall below it.
     */
    private String boundPart;

    /**
     * Number of consecutive order dates each row is booked for, as a digit string from "1" to "8".
     * It is static, so resetPeriod, the clear key and Reset all change the singleton's value.
     * saveState stores it in the column 6 record in place of the date lists, and paint rebuilds
     * the dates from it.
     */
    private static String periodCount = "1";

    /**
     * Built by paint from orderList as comma-terminated 10-character dates, then copied into
     * grid[6] of every counted row.
     */
    private String dateText = "";

    /**
     * textWidth sums this font's character widths so that the alert-colored fraction starts right
     * after the whole part.
     */
    private Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

    /**
     * Colors chosen in paint from orderTopValue on every repaint. pairColor shades rows with a
     * pair marker, selectColor fills the focused cell, and alertColor marks fractions, blocked
     * labels and an invalid period count.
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
     * Copied from MainMenu2 on every paint, so a change to those settings takes effect at the next
     * repaint.
     */
    private String colorTheme;
    private String layoutType;

    /**
     * 次のモード番号。
     * 1または2の値をとる。
     */
    private int firstColumn;

    /**
     * Header presets for keys 5 to 9 and 0, cut by paint from mptsText, where the digits 1 to 6
     * act as separators. The text before '1' is key 5's preset and the text between '5' and '6' is
     * key 0's. For example, "MP1T2S3MT4PS5MPTS6" gives key 5 "MP", key 6 "T" and key 0 "MPTS".
     */
    private String presetKey5 = "";
    private String presetKey6 = "";
    private String presetKey7 = "";
    private String presetKey8 = "";
    private String presetKey9 = "";
    private String presetKey0 = "";
    private String presetText;

    /**
     * Total shown at the bottom. recalculateTotal formats it with two decimals, such as "10.50".
     * paint shows "0.00" while it is empty.
     */
    private String totalText = "";

    /**
     * Whole and hundredths parts of the total, added separately so that decimal strings are summed
     * without floating point. recalculateTotal carries every full 100 cents into the units at the
     * end.
     */
    private int totalUnits = 0;
    private int totalCents = 0;

    /**
     * Copied from LoginTask once per construction. recalculateTotal uses it to choose the
     * per-record multiplier: "M" uses the header length, "D" uses 1.
     */
    private String agentType;

    /**
     * Set for each record in recalculateTotal before both sums are multiplied by it.
     */
    private int multiplier = 0;

    /**
     * -1 normally. The previous-row key sets it to 2, so the next digit typed in the label column
     * first clears the old label. That digit resets it to -1, and so does every forward row
     * change.
     */
    private int replaceMode = -1;
    /**
     * Index into orderList of the first booked date, chosen in the start-date list. paint, the
     * Down key from the period field, the period keys and Go all need orderList.size() -
     * dateOffset to be at least periodCount.
     */
    private int dateOffset = 0;

    /**
     * paint plays it while the cursor is in the label column and the label is found in limitList2.
     */
    private AdService adService = AdService.getInstance();

    /**
     * Reused by saveState for each column record and emptied before each column is collected.
     */
    private StringBuffer saveBuffer;


    /**
     * コンストラクター
     */
    public RateCalcCanvas() {

        // Read before loadState, so a restored grid is interpreted under the current login's mode.
        // The mode then decides in nextState, validateEntry and fillRowDefaults how many value
        // columns 4- and 5-character labels use.
        if (LoginTask.a1Status.equals("YES")) {
            specialMode = true;
        } else {
            specialMode = false;
        }

        agentType = LoginTask.agentType;

        // Reallocating every column discards the previous grid. The public snapshot arrays names
        // to dateSets keep their contents.
        grid[0] = new String[52];
        grid[1] = new String[52];
        grid[2] = new String[52];
        grid[3] = new String[52];
        grid[4] = new String[52];
        grid[5] = new String[52];
        grid[6] = new String[52];
        grid[7] = new String[52];

        // ppSet is expected to hold 40 comma-separated values: presets 1..10, each with 4 values,
        // filled into packTable[1..10][1..4]. A trailing comma is added so the last value also ends
        // with one. If there are fewer values, indexOf returns -1 and substring throws.
        String remaining = new StringBuffer().append(LoginTask.ppSet).append(",").toString();

        for (int i = 1; i < 11; i++) {
            for (int k = 1; k < 5; k++) {
                // Each pass takes the text before the first comma and drops it together with the
                // comma, so values 1 to 4 fill preset 1, values 5 to 8 fill preset 2, and so on.
                // Row 0 and slot 0 of packTable stay null; the preset star key only reads rows 1
                // to 10 and slots 1 to 4.
                packTable[i][k] = remaining.substring(0, remaining.indexOf(","));
                remaining = remaining.substring(remaining.indexOf(",") + 1);
                System.out.println("PP = " + i + "," + k + " : " + packTable[i][k]);
            }
        }

        digitCount = 0;

        digitCount = 0;

        // Columns 0 to 6 are cleared here and column 7 by the loop below. Cells must hold strings
        // rather than null because the code calls equals, indexOf and length on them directly.
        for (int i = 0; i < 52; i++) {
            for (int c = 0; c < 7; c++) {
                grid[c][i] = "";
            }
        }

        // Defaults: the cursor starts in the period field of row 1 with the view at the top.
        // loadState may replace all three.
        focusColumn = 0;
        cursorRow = 1;

        scrollTop = 1;

        for (int s = 0; s < 52; s++) {
            grid[7][s] = "";
        }

        saveBuffer = new StringBuffer();

        // Runs last so that saved grid, mode, cursor and scroll position override the defaults
        // set above.
        loadState();

    }


    /**
     * シングルトン
     */
    public static RateCalcCanvas getInstance() {

        // The first call builds the canvas, which clears the static grid and restores saved state
        // through loadState. Later calls return the same object without touching the grid.
        if (instance == null) {
            instance = new RateCalcCanvas();
        }

        return instance;
    }


    /**
     * ディスプレイ変更
     */
    public final void show() {

        // Makes this canvas current on the MIDlet's display. The commands are attached by the next
        // paint.
        Walix midlet = Walix.getInstance();
        Display.getDisplay(midlet).setCurrent(this);

    }


    /**
     * Counts pairs of equal characters among the first len characters.
     */
    private static int countRepeats(String s, int len) {

        // Counts ordered pairs, so each equal pair adds 2: "1123" gives 2, "1122" gives 4, "1112"
        // gives 6 and "1111" gives 12. recalculateTotal divides 24 (four digits) or 6 (three
        // digits) by the result to get the number of distinct orderings, for example 24 / 2 = 12
        // for "1123" and 24 / 6 = 4 for "1112".
        int rep = 0;

        for (int i = 0; i < len; i++) {
            for (int k = 0; k < len; k++) {
                if ((i != k) && (s.charAt(i) == s.charAt(k))) {
                    rep++;
                }
            }
        }
        // With four equal digits, 24 / 12 would give 2, so 12 becomes 24 to give 1 ordering. Three
        // equal digits already give 6 pairs and 6 / 6 = 1. With no repeats the result is 1, so the
        // division keeps the full 24 or 6.
        if (len == 4 && rep == 12) {
            rep = 24;
        } else if (rep == 0) {
            rep = 1;
        }
        return rep;
    }


    /**
     * 整数部分のみをintで返す。
     */
    private static int parseWhole(String num) {

        // Cuts at the first point: "12.5" gives 12 and "7" gives 7. An empty string reaches
        // Integer.parseInt and throws NumberFormatException, so every slot handed in must be a
        // number such as "0".
        if (num.indexOf('.') > -1) {
            num = num.substring(0, num.indexOf('.'));
        }

        return Integer.parseInt(num);

    }


    /**
     * 小数部分のみをintで返す。
     */
    private static int parseCents(String num) {

        // Reads the digits after the point as hundredths: "12.5" yields "5", padded to "50";
        // "12.05" yields 5; a value without a point yields 0. The value keys stop at four
        // characters, such as "1.25", so typed values have at most two decimals.
        if (num.indexOf('.') > -1) {
            num = num.substring(num.indexOf('.') + 1);
            if (num.length() == 1) {
                num = new StringBuffer().append(num).append("0").toString();
            }
        } else {
            num = "0";
        }
        return Integer.parseInt(num);

    }


    /**
     * Recalculates the total of all entered rows.
     */
    private void recalculateTotal() {

        totalText = "";

        totalUnits = 0;
        totalCents = 0;

        Vector entries = new Vector();
        // Example: with header and label set in rows 0 to 3 and row 4 empty, the scan stops at i =
        // 4 and lastRow becomes 3.
        lastRow = -10;
        String batch = "";
        int entryCount = 0;

        for (int i = 1; i < 52; i++) {
            if (grid[0][i].equals("") || grid[1][i].equals("")) {
                lastRow = i - 1;
                break;
            }
        }

        if (lastRow == -10) {
            lastRow = 51;
        }

        // All 52 rows are copied, including rows past lastRow. A row that follows a range start (a
        // label with '<' or '>' after index 0 and no '#') gets the merged code: start "1<23" and
        // end "523" give "#1<23#523".
        rowIndex = 0;

        while (rowIndex < 52) {
            names[rowIndex] = grid[0][rowIndex];

            if (rowIndex != 0
                && (grid[1][rowIndex - 1].indexOf('<') > 0 || grid[1][rowIndex - 1].indexOf('>') > 0)
                && grid[1][rowIndex - 1].indexOf('#') < 0) {
                codes[rowIndex] = new StringBuffer().append("#")
                    .append(grid[1][rowIndex - 1]).append("#")
                    .append(grid[1][rowIndex])
                    .toString();
            } else {
                codes[rowIndex] = grid[1][rowIndex];
            }
            amount1[rowIndex] = grid[2][rowIndex];
            amount2[rowIndex] = grid[3][rowIndex];
            amount3[rowIndex] = grid[4][rowIndex];
            amount4[rowIndex] = grid[5][rowIndex];
            dateSets[rowIndex] = grid[6][rowIndex];
            rowIndex++;

        }

        rowIndex = 0;

        // A range start row is skipped here because the merged row after it carries the values and
        // both labels. Rows without a marker and merged rows are totalled.
        while (rowIndex <= lastRow) {

            if (codes[rowIndex].indexOf('>') <= 0 && codes[rowIndex].indexOf('<') <= 0
                || codes[rowIndex].indexOf('#') >= 0) {
                // Makes one record per date in the row's comma-terminated list, so a row booked
                // for three dates counts three times. Each date is 10 characters plus a comma:
                // while two or more dates remain the text is longer than 12 and is cut after the
                // first comma, and the last date (11 characters) empties it.
                String dates = dateSets[rowIndex];
                while (dates.indexOf(",") > -1) {
                    String dayLabel = dates.substring(0, dates.indexOf(","));

                    if (dates.length() > 12) {
                        dates = dates.substring(dates.indexOf(",") + 1);
                    } else {
                        dates = "";
                    }

                    // A row counts if it has a header and label and not every value column is "0".
                    // The second group tests amount3 and amount4 against "0" rather than "".
                    // Changing either test changes which rows are totalled.
                    if (!names[rowIndex].equals("")
                        && ((!amount1[rowIndex].equals("0")
                             || !amount2[rowIndex].equals("0") || !amount3[rowIndex].equals("0")
                             || !amount4[rowIndex].equals("0"))
                            && (!amount1[rowIndex].equals("")
                                || !amount2[rowIndex].equals("") || !amount3[rowIndex].equals("0")
                                || !amount4[rowIndex].equals("0"))
                            && !names[rowIndex].equals("") && !codes[rowIndex].equals(""))) {

                        // Seven '~' slots follow the code. Which slots receive amount3 and amount4
                        // depends on which values are empty and on the code's length, as the four
                        // branches below show.
                        String key = names[rowIndex];
                        String amounts;
                        if (amount1[rowIndex].equals("")
                            && amount2[rowIndex].equals("")
                            && !amount3[rowIndex].equals("")
                            && !amount4[rowIndex].equals("")) {
                            // Both first values empty and the last two set. A 2-character code, or
                            // a merged code whose text from index 5 has 2 characters, puts them in
                            // slots 6 and 7: "12" with 3 and 4 gives "12~0~0~0~0~0~3~4". Any other
                            // code puts them in slots 3 and 4.
                            if (codes[rowIndex].length() != 2
                                && (codes[rowIndex].indexOf('#') <= -1
                                    || codes[rowIndex].substring(5).length() != 2)) {
                                amounts =
                                    new StringBuffer().append(codes[rowIndex]).append("~0~0~")
                                    .append(amount3[rowIndex]).append("~")
                                    .append(amount4[rowIndex]).append("~0~0~0").toString();
                            } else {
                                amounts =
                                    new StringBuffer().append(codes[rowIndex]).append("~0~0~0~0~0~")
                                    .append(amount3[rowIndex]).append("~")
                                    .append(amount4[rowIndex]).toString();
                            }
                        } else if (amount1[rowIndex].equals("")
                                   && amount2[rowIndex].equals("")
                                   && amount3[rowIndex].equals("")) {
                            // Only amount4 is set, so it goes to slot 5 and every other slot is
                            // "0".
                            amounts =
                                new StringBuffer().append(codes[rowIndex]).append("~0~0~0~0~")
                                .append(amount4[rowIndex]).append("~0~0").toString();
                        } else if (amount3[rowIndex].equals("")
                                   && amount4[rowIndex].equals("")) {
                            // amount3 and amount4 are empty, so amount1 and amount2 fill slots 1
                            // and 2: "12" with 2 and 1.5 gives "12~2~1.5~0~0~0~0~0".
                            amounts =
                                new StringBuffer().append(codes[rowIndex]).append("~")
                                .append(amount1[rowIndex]).append("~")
                                .append(amount2[rowIndex]).append("~0~0~0~0~0").toString();
                        } else {
                            // Mixed case: each value goes to its own slot 1 to 4, empty values are
                            // written as "0", and slots 5 to 7 are "0".
                            amounts = new StringBuffer().append(codes[rowIndex]).append("~").toString();
                            if (amount1[rowIndex].equals("")) {
                                amounts = new StringBuffer().append(amounts).append("0~").toString();
                            } else {
                                amounts = new StringBuffer().append(amounts)
                                    .append(amount1[rowIndex]).append("~").toString();
                            }
                            if (amount2[rowIndex].equals("")) {
                                amounts = new StringBuffer().append(amounts).append("0~").toString();
                            } else {
                                amounts = new StringBuffer().append(amounts)
                                    .append(amount2[rowIndex]).append("~").toString();
                            }
                            if (amount3[rowIndex].equals("")) {
                                amounts = new StringBuffer().append(amounts).append("0~").toString();
                            } else {
                                amounts = new StringBuffer().append(amounts)
                                    .append(amount3[rowIndex]).append("~").toString();
                            }
                            if (amount4[rowIndex].equals("")) {
                                amounts = new StringBuffer().append(amounts).append("0~").toString();
                            } else {
                                amounts = new StringBuffer().append(amounts)
                                    .append(amount4[rowIndex]).append("~").toString();
                            }

                            amounts = new StringBuffer().append(amounts).append("0~0~0").toString();
                        }

                        // batch collects every record but is only built here, not read. The
                        // per-record parse below uses entries.
                        batch =
                            new StringBuffer().append(batch).append(key).append(",")
                            .append(amounts).append(",").append(dayLabel).append("^\n")
                            .toString();

                        entryCount++;

                        // Each entry reads "header,code~s1~...~s7,date^\n". The parse below relies
                        // on the first ',' ending the header, the first '~' ending the code and
                        // the next ',' ending slot 7.
                        entries.addElement(new StringBuffer().append(key).append(",")
                                          .append(amounts).append(",")
                                          .append(dayLabel).append("^\n").toString());
                    }
                }
            }

            rowIndex++;
        }

        String part = "";

        // Parses the seven '~' slots back out of each record. slot7 ends at the ',' before the
        // date, not at a '~'.
        for (int i = 0; i < entryCount; i++) {

            String record = (String) entries.elementAt(i);

            // The header comes first. Under agentType "M" its length sets the multiplier.
            part = record.substring(0, record.indexOf(','));

            String rest = record.substring(record.indexOf('~') + 1);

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

            // Header "MPT" gives 3. A header that contains '*' counts one character less, and one
            // that contains "**" counts as 4. Under "D" every record counts once.
            if (agentType.equals("M")) {

                if (part.indexOf("**") > -1) {
                    multiplier = 4;
                } else if (part.indexOf("*") > -1) {
                    multiplier = part.length() - 1;
                } else {
                    multiplier = part.length();
                }

            } else if (agentType.equals("D")) {
                multiplier = 1;
            }

            // Whole and hundredths parts are summed separately and both multiplied, so the cents
            // may pass 100 until the final carry. Example: slots "2" and "1.5" under header "MPT"
            // give 3 and 50, then 9 and 150.
            int sumWhole =
                parseWhole(slot1) + parseWhole(slot2) + parseWhole(slot3) +
                parseWhole(slot4) + parseWhole(slot5) + parseWhole(slot6) +
                parseWhole(slot7);
            int sumCents =
                parseCents(slot1) + parseCents(slot2) + parseCents(slot3) +
                parseCents(slot4) + parseCents(slot5) + parseCents(slot6) +
                parseCents(slot7);

            sumWhole = sumWhole * multiplier;
            sumCents = sumCents * multiplier;

            // the label between ',' and the first '~'
            part = record.substring(record.indexOf(',') + 1, record.indexOf('~'));

            // A leading '*' marks a permutation label: "*1123" drops the star and multiplies by 24
            // / countRepeats = 12. A '*' at index 3 ("123*"), or at index 1 of a 5-character
            // label, keeps three digits and multiplies by 6 / countRepeats.
            if (part.indexOf('*') > -1) {

                if (part.indexOf('*') == 0) {
                    part = part.substring(1);
                    if (part.length() == 4) {
                        sumWhole = sumWhole * (24 / countRepeats(part, 4));
                        sumCents = sumCents * (24 / countRepeats(part, 4));
                    } else if (part.length() == 3) {
                        sumWhole = sumWhole * (6 / countRepeats(part, 3));
                        sumCents = sumCents * (6 / countRepeats(part, 3));
                    }

                } else if (part.indexOf('*') == 1 && part.length() == 5 || part.indexOf('*') == 3) {

                    if (part.indexOf('*') == 1) {
                        part = part.substring(2);
                    } else if (part.indexOf('*') == 3) {
                        part = part.substring(0, 3);
                    }
                    sumWhole = sumWhole * (6 / countRepeats(part, 3));
                    sumCents = sumCents * (6 / countRepeats(part, 3));

                }

            } else if (part.indexOf('B') == 0 && part.length() == 5) {

                // 'B' followed by four digits is also a 4-digit permutation: "B1234" multiplies by
                // 24 and "B1122" by 6.
                part = part.substring(1);
                sumWhole = sumWhole * (24 / countRepeats(part, 4));
                sumCents = sumCents * (24 / countRepeats(part, 4));

            } else if (part.indexOf('>') > 0 || part.indexOf('<') > 0) {

                part = part.substring(1); // drop leading '#'
                // Splits the merged code at its second '#': "#1<23#523" gives beginDigits "1<23"
                // and endDigits "523". The length of the start label and the position of its
                // marker decide which digits vary and so the row factor.
                String beginDigits =
                    part.substring(0, part.indexOf('#'));
                String endDigits =
                    part.substring(part.indexOf('#') + 1);
                int first = 0;
                int last = 0;
                // Five-character starts. '<' at 1 varies the first digit: "1<234" to "5234" gives
                // last - first + 1 = 5.
                if (beginDigits.length() == 5) {

                    if (beginDigits.indexOf('<') == 1) {
                        first = Integer.parseInt(beginDigits.substring(0, 1));
                        last = Integer.parseInt(endDigits.substring(0, 1));
                        sumWhole = sumWhole * (last - first + 1);
                        sumCents = sumCents * (last - first + 1);
                    } else if (beginDigits.indexOf('<') == 2) {
                        // Two varying leading digits: "12<34" to "4534" gives 45 - 12 + 1 = 34. A
                        // difference that is a multiple of 10 counts only the tens steps: "12<34"
                        // to "4234" gives 30, so the factor is '4' - '1' + 1 = 4 (12, 22, 32, 42).
                        first = Integer.parseInt(beginDigits.substring(0, 2));
                        last = Integer.parseInt(endDigits.substring(0, 2));
                        if ((last - first) % 10 == 0) {
                            sumWhole = sumWhole * (endDigits.charAt(0) - beginDigits.charAt(0) + 1);
                            sumCents = sumCents * (endDigits.charAt(0) - beginDigits.charAt(0) + 1);
                        } else {
                            sumWhole = sumWhole * (last - first + 1);
                            sumCents = sumCents * (last - first + 1);
                        }
                    } else if (beginDigits.indexOf('>') == 3) {
                        // '>' at 3 varies the last digit: "123>4" to "1239" gives 9 - 4 + 1 = 6.
                        first = Integer.parseInt(beginDigits.substring(4));
                        last = Integer.parseInt(endDigits.substring(3));
                        sumWhole = sumWhole * (last - first + 1);
                        sumCents = sumCents * (last - first + 1);
                    } else if (beginDigits.indexOf('>') == 2) {
                        // '>' at 2 varies the last two digits, with the same tens rule: "12>34" to
                        // "1264" differs by 30, so the factor is '6' - '3' + 1 = 4.
                        first = Integer.parseInt(beginDigits.substring(3));
                        last = Integer.parseInt(endDigits.substring(2));
                        if ((last - first) % 10 == 0) {
                            sumWhole = sumWhole * (endDigits.charAt(2) - beginDigits.charAt(3) + 1);
                            sumCents = sumCents * (endDigits.charAt(2) - beginDigits.charAt(3) + 1);
                        } else {
                            sumWhole = sumWhole * (last - first + 1);
                            sumCents = sumCents * (last - first + 1);
                        }
                    }
                } else if (beginDigits.length() == 4) {
                    // Four-character starts follow the same rules one digit shorter: "1<23" to
                    // "523" gives 5, "12<3" to "453" gives 34, "12>3" to "127" gives 7 - 3 + 1 =
                    // 5, and "1>23" to "163" differs by 40, counted as '6' - '2' + 1 = 5.
                    if (beginDigits.indexOf('<') == 1) {
                        first = Integer.parseInt(beginDigits.substring(0, 1));
                        last = Integer.parseInt(endDigits.substring(0, 1));
                        sumWhole = sumWhole * (last - first + 1);
                        sumCents = sumCents * (last - first + 1);
                    } else if (beginDigits.indexOf('<') == 2) {
                        first = Integer.parseInt(beginDigits.substring(0, 2));
                        last = Integer.parseInt(endDigits.substring(0, 2));
                        if ((last - first) % 10 == 0) {
                            sumWhole = sumWhole * (endDigits.charAt(0) - beginDigits.charAt(0) + 1);
                            sumCents = sumCents * (endDigits.charAt(0) - beginDigits.charAt(0) + 1);
                        } else {
                            sumWhole = sumWhole * (last - first + 1);
                            sumCents = sumCents * (last - first + 1);
                        }
                    } else if (beginDigits.indexOf('>') == 2) {
                        first = Integer.parseInt(beginDigits.substring(3));
                        last = Integer.parseInt(endDigits.substring(2));
                        sumWhole = sumWhole * (last - first + 1);
                        sumCents = sumCents * (last - first + 1);
                    } else if (beginDigits.indexOf('>') == 1) {
                        first = Integer.parseInt(beginDigits.substring(2));
                        last = Integer.parseInt(endDigits.substring(1));
                        if ((last - first) % 10 == 0) {
                            sumWhole = sumWhole * (endDigits.charAt(1) - beginDigits.charAt(2) + 1);
                            sumCents = sumCents * (endDigits.charAt(1) - beginDigits.charAt(2) + 1);
                        } else {
                            sumWhole = sumWhole * (last - first + 1);
                            sumCents = sumCents * (last - first + 1);
                        }
                    }
                } else if (beginDigits.length() == 3) {
                    // Three-character starts vary a single digit: "1<2" to "52" gives 5 and "1>2"
                    // to "16" gives 6 - 2 + 1 = 5.
                    if (beginDigits.indexOf('<') == 1) {
                        first = Integer.parseInt(beginDigits.substring(0, 1));
                        last = Integer.parseInt(endDigits.substring(0, 1));
                        sumWhole = sumWhole * (last - first + 1);
                        sumCents = sumCents * (last - first + 1);
                    }
                    if (beginDigits.indexOf('>') == 1) {
                        first = Integer.parseInt(beginDigits.substring(2));
                        last = Integer.parseInt(endDigits.substring(1));
                        sumWhole = sumWhole * (last - first + 1);
                        sumCents = sumCents * (last - first + 1);
                    }
                }
            }

            totalUnits = totalUnits + sumWhole;
            totalCents = totalCents + sumCents;

        }

        // Carries the full hundreds of cents: 150 cents add 1 unit and leave 50, so 9 units become
        // the text "10.50".
        totalUnits = totalUnits + (totalCents / 100);

        totalCents = totalCents % 100;

        // Pads the cents to two digits: 7 cents gives "x.07" and 0 gives "x.00".
        if (totalCents == 0) {
            totalText = new StringBuffer().append(totalUnits).append(".").append("00").toString();
        } else if (totalCents < 10) {
            totalText =
                new StringBuffer().append(totalUnits).append(".0")
                .append(totalCents).toString();
        } else {
            totalText = new StringBuffer().append(totalUnits).append(".").append(totalCents).toString();
        }

        // Called after each completed row, so the next paint shows the new total at once.
        repaint();

    }


    /**
     * onCommand.
     */
    public final void commandAction(Command c, Displayable d) {

        if (c == goCommand) {

            canSubmit = false;

            // Same last-row scan as recalculateTotal. It must stay identical so that the rows checked
            // here are the rows that get totalled.
            lastRow = -10;

            for (int i = 1; i < 52; i++) {
                if (grid[0][i].equals("") || grid[1][i].equals("")) {
                    lastRow = i - 1;
                    break;
                }
            }

            if (lastRow == -10) {
                lastRow = 51;
            }

            // Stops at the first qualifying row. Rows whose values are all empty or "0" never
            // enable sending.
            for (int i = 0; !canSubmit && i <= lastRow; i++) {
                if (!grid[0][i].equals("") && !grid[1][i].equals("")
                    && ((!grid[2][i].equals("") && !grid[2][i].equals("0")) ||
                        (!grid[3][i].equals("") && !grid[3][i].equals("0")) ||
                        (!grid[4][i].equals("") && !grid[4][i].equals("0")) ||
                        (!grid[5][i].equals("") && !grid[5][i].equals("0")))) {
                    canSubmit = true;
                }
            }

            // Runs when the cursor is in the label or a value column. Steps back (-3) to commit
            // the current row. If focusColumn did not change, the row is incomplete and sending is
            // refused. Otherwise it steps forward again (-4) to restore the position. A second row
            // of a range is only accepted if stepping back moved the cursor.
            if (canSubmit && focusColumn > 1) {

                int savedColumn = focusColumn;

                int savedCursor = cursorRow;

                keyPressed(-3);

                if (focusColumn == 2 && !grid[7][cursorRow - 1].equals("")
                    && (grid[1][cursorRow - 1].indexOf('>') > -1 || grid[1][cursorRow - 1].indexOf('<') > -1)) {
                    if (savedCursor == cursorRow) {
                        canSubmit = false;
                    } else {
                        keyPressed(-4);
                    }
                } else if (savedColumn == focusColumn) {
                    canSubmit = false;
                } else {
                    keyPressed(-4);
                }
            }

            // Checks the labels of rows 0 to 49 against limitList; one match cancels sending.
            rowIndex = 0;
            while (rowIndex < 50) {
                for (int j = 0; j < LoginTask.limitList.size(); j++) {
                    if (grid[1][rowIndex].equals(LoginTask.limitList.elementAt(j))) {
                        canSubmit = false;
                        break;
                    }
                }
                rowIndex++;
            }

            // Also refuses when fewer dates remain after dateOffset than the period count needs:
            // with 5 order dates, dateOffset 3 and periodCount "3", 2 < 3 blocks sending.
            if (periodCount == "" ||
                (LoginTask.orderList.size() - dateOffset) <
                Integer.parseInt(periodCount)) {
                canSubmit = false;
            }

            // Refreshes the snapshot with the same merge rule as recalculateTotal, because the next
            // screens read the static arrays.
            if (canSubmit) {
                rowIndex = 0;
                while (rowIndex < 52) {
                    names[rowIndex] = grid[0][rowIndex];
                    if (rowIndex != 0
                        && (grid[1][rowIndex - 1].indexOf('<') > 0 || grid[1][rowIndex - 1].indexOf('>') > 0)
                        && grid[1][rowIndex - 1].indexOf('#') < 0) {
                        codes[rowIndex] = new StringBuffer().append("#")
                            .append(grid[1][rowIndex - 1]).append("#")
                            .append(grid[1][rowIndex])
                            .toString();
                    } else {
                        codes[rowIndex] = grid[1][rowIndex];
                    }
                    amount1[rowIndex] = grid[2][rowIndex];
                    amount2[rowIndex] = grid[3][rowIndex];
                    amount3[rowIndex] = grid[4][rowIndex];
                    amount4[rowIndex] = grid[5][rowIndex];
                    dateSets[rowIndex] = grid[6][rowIndex];
                    rowIndex++;
                }

                // distinct order dates
                Vector dates = new Vector();

                // Takes the first 10 characters of each order entry as its date and removes later
                // duplicates, keeping first-seen order. k is stepped back after each removal so
                // that the element shifted into position k is also compared.
                for (int i = 0; i < LoginTask.orderList.size(); i++) {
                    dates.addElement(((String) LoginTask.orderList.elementAt(i)).substring(0, 10));
                }

                for (int i = 0; i < dates.size(); i++) {
                    String date = (String) dates.elementAt(i);
                    for (int k = i + 1; k < dates.size(); k++) {
                        if (date.equals(dates.elementAt(k))) {
                            dates.removeElementAt(k);
                            k = k - 1;
                        }
                    }
                }

                // number of entries per date
                int[] counts = new int[dates.size()];

                // For each distinct date, counts how often it appears in the rows' date lists,
                // scanning rows 0 to 49 until the first row without dates or code. With dates A
                // and B and two rows both booked "A,B,", counts is {2, 2}.
                for (int day = 0; day < dates.size(); day++) {
                    int matched = 0;
                    String rowDates;

                    for (int row = 0; row < 50 && !(rowDates = dateSets[row]).equals("")
                             && !codes[row].equals(""); row++) {

                        while (rowDates.indexOf(",") > -1) {

                            String date = rowDates.substring(0, rowDates.indexOf(","));

                            if (rowDates.length() > 12) {
                                rowDates = rowDates.substring(rowDates.indexOf(",") + 1);
                            } else {
                                rowDates = "";
                            }

                            if (((String) dates.elementAt(day)).equals(date)) {
                                matched++;
                            }
                        }
                    }
                    counts[day] = matched;
                }

                // orderDialogValue "1" goes to the item list, autoSmsValue "1" to the mode screen,
                // and anything else sends directly on a new thread. Each path first marks the
                // saved state unused, so a completed entry is not restored next time.
                if (MainMenu2.orderDialogValue.equals("1")) {
                    clearSavedState();

                    ItemListScreen itemList = new ItemListScreen("midle", dates, counts);

                    Walix midlet = Walix.getInstance();
                    Display.getDisplay(midlet).setCurrent(itemList);
                } else if (MainMenu2.autoSmsValue.equals("1")) {
                    clearSavedState();
                    ModeCanvas modeCanvas = new ModeCanvas("midle");

                    Walix midlet = Walix.getInstance();
                    Display.getDisplay(midlet).setCurrent(modeCanvas);

                } else {
                    clearSavedState();

                    OrderSendForm2 sendForm = new OrderSendForm2("", "");
                    Walix midlet = Walix.getInstance();
                    Display.getDisplay(midlet).setCurrent(sendForm);
                    Thread thread = new Thread(sendForm);
                    thread.start();
                }
            }

            // Runs whether or not sending went ahead. The total is shown again only after the next
            // recalculateTotal.
            totalText = "";
            repaint();
            return;
        }

        if (c == deleteCommand) {

            // Acts like the clear key: removes the last character of the focused cell, or sets the
            // period count back to "1" in the period field.
            this.keyPressed(-8);
            return;
        }

        if (c == backCommand) {

            // A new menu object is made each time, made current and then run on its own thread.
            MainMenu2 mainMenu = new MainMenu2();

            Walix midlet = Walix.getInstance();
            Display.getDisplay(midlet).setCurrent(mainMenu);

            worker = new Thread(mainMenu);
            worker.start();
            return;
        }

        if (c == receiptCommand) {

            // The loading form is made current first and then run on worker.
            LoadingForm loadingForm = new LoadingForm(5, "", "", "Receipt", 1);

            Walix midlet = Walix.getInstance();
            Display.getDisplay(midlet).setCurrent(loadingForm);

            worker = new Thread(loadingForm);
            worker.start();
            return;
        }

        if (c == resetCommand) {

            // Clears all eight columns and the view state but leaves the saved records and the
            // snapshot arrays as they are.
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
            return;
        }

        // The start date can only be changed while the period field (focusColumn 0) is active.
        if (c == startDayCommand && focusColumn == 0) {

            Walix midlet = Walix.getInstance();
            // The list is rebuilt from orderList each time. Its OK and BACK commands come back to
            // this commandAction.
            Display.getDisplay(midlet).setCurrent(buildDateList());
            return;
        }

        if (c == returnCommand) {

            Walix midlet = Walix.getInstance();
            Display.getDisplay(midlet).setCurrent(this);
            return;
        }

        // dateList is set only by buildDateList(). OK can only come from that list, so it is non-null
        // here.
        if (c == okCommand) {

            // dateOffset is a position in orderList, so duplicate dates in orderList count as
            // separate positions.
            dateOffset = dateList.getSelectedIndex();

            System.out.println("======date_ok============" + dateOffset);

            Walix midlet = Walix.getInstance();
            Display.getDisplay(midlet).setCurrent(this);
        }

    }


    /**
     * 日付リスト作成
     */
    private List buildDateList() {

        // Each entry shows characters 0 to 4 and the characters from index 10 on of an order
        // entry, leaving out characters 5 to 9. The first entry is preselected, so OK without a
        // choice gives dateOffset 0.
        dateList = new List("Start Date", List.EXCLUSIVE);

        for (int i = 0; i < LoginTask.orderList.size(); i++) {
            dateList.append(((String) LoginTask.orderList.elementAt(i)).substring(0, 5) +
                            ((String) LoginTask.orderList.elementAt(i)).substring(10), null);
        }
        dateList.setCommandListener(this);

        dateList.addCommand(returnCommand);
        dateList.addCommand(okCommand);

        dateList.setSelectedIndex(0, true);

        return (dateList);

    }


    /**
     * onPaint.
     */
    public final void paint(Graphics g) {

        // Runs on every repaint, so the sound plays again at each repaint while the cursor stays
        // on such a label.
        if (focusColumn == 2) {

            for (int i = 0; i < LoginTask.limitList2.size(); i++) {
                if (grid[1][cursorRow - 1].equals(LoginTask.limitList2.elementAt(i))) {

                    adService.play();
                    break;
                }
            }

        }

        // mptsText must contain the digits 1 to 6, each first occurrence after the one before;
        // otherwise indexOf returns -1 or the range is reversed and substring throws.
        presetText = MainMenu2.mptsText;
        presetKey5 = presetText.substring(0, presetText.indexOf('1'));
        presetKey6 = presetText.substring(presetText.indexOf('1') + 1, presetText.indexOf('2'));
        presetKey7 = presetText.substring(presetText.indexOf('2') + 1, presetText.indexOf('3'));
        presetKey8 = presetText.substring(presetText.indexOf('3') + 1, presetText.indexOf('4'));
        presetKey9 = presetText.substring(presetText.indexOf('4') + 1, presetText.indexOf('5'));
        presetKey0 = presetText.substring(presetText.indexOf('5') + 1, presetText.indexOf('6'));

        layoutType = "";
        layoutType = MainMenu2.orderTypeValue;

        // After a completed row the cursor moves to the label column (focusColumn 2) when orderTypeValue
        // is "1", and to the header column (focusColumn 1) otherwise.
        if (layoutType.equals("1")) {
            firstColumn = 2;
        } else {
            firstColumn = 1;
        }

        colorTheme = "";
        colorTheme = MainMenu2.orderTopValue;

        alertColor = 0xFF0000;

        // Themes "1" and "2" set fixed palettes. Any other value uses the default dark palette.
        if (colorTheme.equals("1")) {
            this.bgColor = 0x000000;
            pairColor = 0x364660;
            lineColor = 0xFFFFFF;
            textColor = 0x469C66;
            labelColor = 0xFFFF22;
            countColor = 0x469C66;
            selectColor = 0xFFFFFF;

        } else if (colorTheme.equals("2")) {
            this.bgColor = 0xFFFFFF;
            pairColor = 0x364660;
            lineColor = 0x469C66;
            textColor = 0x000000;
            labelColor = 0xFF0000;
            countColor = 0xFF0000;
            selectColor = 0x0059FF;
        } else {
            this.bgColor = 0x000000;
            pairColor = 0x364660;
            lineColor = 0x469C66;
            textColor = 0xFFFFFF;
            labelColor = 0xFFFF22;
            countColor = 0xFFFF22;
            selectColor = 0x0059FF;
        }

        // The whole canvas is cleared first because every paint redraws all cells, shading and
        // text.
        g.setFont(font);
        g.setColor(this.bgColor);
        g.fillRect(0, 0, getWidth(), getHeight());

        // Each row takes two 20-pixel bands: the header line, then the label and value line. The
        // band y is 20 + 20 * (2 * (i - scrollTop + 1)). With scrollTop 1, row index 0 starts at y 20
        // and index 1 at y 60. Rows with a pair marker are shaded.
        for (int i = scrollTop - 1; i < (scrollTop + 3); i++) {
            if (!grid[7][i].equals("")) {
                g.setColor(pairColor);
                g.fillRect(1, 20 + (20 * ((i * 2) - 2 * scrollTop + 2)), 176, 20);
                g.fillRect(1, 20 + (20 * ((i * 2) + 1 - 2 * scrollTop + 2)), 176, 20);
            }
        }

        g.setColor(selectColor);
        // Highlights the focused cell: the period field at the top left, the header band of the
        // cursor row, or the label or one of the three value cells on that row's second band. With
        // cursorRow equal to scrollTop, the header band is at y 20 and the label band at y 40.
        if (focusColumn == 0) {
            g.fillRect(0, 0, 43, 20);
        } else if (focusColumn == 1) {
            g.fillRect(1, 20 + (20 * ((2 * cursorRow) - 1 - (2 * (scrollTop - 1) + 1))), 53, 20);
        } else if (focusColumn == 2) {
            g.fillRect(1, 20 + (20 * ((2 * cursorRow) - (2 * (scrollTop - 1) + 1))), 53, 20);
        } else if (focusColumn == 3) {
            g.fillRect(54, 20 + (20 * ((2 * cursorRow) - (2 * (scrollTop - 1) + 1))), 40, 20);
        } else if (focusColumn == 4) {
            g.fillRect(94, 20 + (20 * ((2 * cursorRow) - (2 * (scrollTop - 1) + 1))), 40, 20);
        } else if (focusColumn == 5) {
            g.fillRect(134, 20 + (20 * ((2 * cursorRow) - (2 * (scrollTop - 1) + 1))), 40, 20);
        }
        g.setColor(lineColor);
        g.drawRect(1, 0, 40, 20);
        // Draws grid lines for three row pairs starting at y 20, 60 and 100. The value cells start
        // at x 54, 94 and 134 and are 40 wide each.
        for (int i = 0; i < 3; i++) {
            g.drawRect(1, 20 + (i * 40), 53, 20);
            g.drawRect(54, 20 + (i * 40), 120, 20);
            g.drawRect(1, 40 + (i * 40), 53, 20);
            g.drawRect(54, 40 + (i * 40), 40, 20);
            g.drawRect(94, 40 + (i * 40), 40, 20);
            g.drawRect(134, 40 + (i * 40), 40, 20);
        }

        int rowCount = 0;
        // Counts rows from 0 up to the first empty header, at most 50; row 0 counts even when its
        // header is empty. Only these rows receive date lists below.
        for (int i = 0; i < 50 && (i <= 0 || !grid[0][i].equals("")); i++) {
            rowCount++;
        }

        // Every painted row's date list is replaced with periodCount consecutive dates from
        // dateOffset. When there are not enough dates, an error text without commas is written
        // instead, so those rows contribute no records to recalculateTotal.
        if ((LoginTask.orderList.size() - dateOffset) >=
            Integer.parseInt(periodCount)) {
            dateText = "";

            // Appends one date per period. The rows are rewritten inside the loop, so they end
            // with the full list. With dateOffset 1 and periodCount "2", orderList entries 1 and 2
            // are booked.
            for (int i = dateOffset; i < (dateOffset + Integer.parseInt(periodCount)); i++) {
                dateText =
                    new StringBuffer().append(dateText)
                    .append(((String) LoginTask.orderList.elementAt(i)).substring(0, 10))
                    .append(",").toString();

                for (int row = 0; row < rowCount; row++) {
                    grid[6][row] = dateText;
                }
            }
            g.setColor(countColor);
            g.drawString(periodCount, 18, 2, Graphics.LEFT | Graphics.TOP);
            g.setColor(textColor);

        } else {
            dateText = "期数有误";
            for (int row = 0; row < rowCount; row++) {
                grid[6][row] = dateText;
            }
            g.setColor(alertColor);
            g.drawString(periodCount, 18, 2, Graphics.LEFT | Graphics.TOP);
            g.setColor(textColor);

        }

        // Reads grid at index scrollTop + 2. scrollTop must therefore stay at 49 or below, or the index
        // passes the 52-row array.
        for (int i = scrollTop - 1; i < scrollTop + 3; i++) {

            String dates = grid[6][i];
            String shortDates = "";

            // Shortens each date to its first two characters plus a comma. shortDates stays empty
            // when the list has no comma, as with the error text.
            while (dates.indexOf(",") > -1) {

                String date = dates.substring(0, dates.indexOf(","));

                if (dates.length() > 12) {
                    dates = dates.substring(dates.indexOf(",") + 1);
                } else {
                    dates = "";
                }

                shortDates = new StringBuffer().append(shortDates).append(date.substring(0, 2)).append(",").toString();
            }

            // The header is drawn only for rows that do not follow a range start, so the two rows
            // of a range show one header.
            if (!(i > 0 && (grid[1][i - 1].indexOf('>') > 0 || grid[1][i - 1].indexOf('<') > 0))) {
                g.drawString(grid[0][i], 5, 20 + (20 * ((i * 2) - 2 * scrollTop + 2)) + 2, Graphics.LEFT | Graphics.TOP);
                g.setColor(labelColor);

                if (shortDates == "") {
                    g.setColor(alertColor);
                }
            }

            g.setColor(textColor);

            // A label found in limitList2 is drawn in the alert color.
            String limitInfo = "";
            for (int k = 0; k < LoginTask.limitList2.size(); k++) {
                if (grid[1][i].equals(LoginTask.limitList2.elementAt(k))) {

                    limitInfo = "Blocked";
                    break;
                }
            }

            if (limitInfo == "Blocked") {
                g.setColor(alertColor);
            }
            g.drawString(grid[1][i], 5, 20 + (20 * ((i * 2) + 1 - 2 * scrollTop + 2)) + 4, Graphics.LEFT | Graphics.TOP);
            g.setColor(textColor);

            // Only grid[2] to grid[4] are drawn; grid[5] has no cell on screen.
            String amountText1 = grid[2][i];

            String amountText2 = grid[3][i];

            String amountText3 = grid[4][i];

            // A value with a point is split so that its fraction is drawn in the alert color right
            // after the whole part: "1.25" draws "1", then ".25" at x plus the width of "1".
            if (amountText1.indexOf('.') > 0) {
                String whole = wholePart(grid[2][i]);
                g.drawString(whole, 58, 20 + (20 * ((i * 2) + 1 - 2 * scrollTop + 2)) + 4, Graphics.LEFT | Graphics.TOP);
                g.setColor(alertColor);
                g.drawString(fractionPart(grid[2][i]), 58 + textWidth(whole), 20 + (20 * ((i * 2) + 1 - 2 * scrollTop + 2)) + 4, Graphics.LEFT | Graphics.TOP);
                g.setColor(textColor);
            } else {
                g.drawString(amountText1, 58, 20 + (20 * ((i * 2) + 1 - 2 * scrollTop + 2)) + 4, Graphics.LEFT | Graphics.TOP);
            }

            if (amountText2.indexOf('.') > 0) {
                String whole = wholePart(grid[3][i]);
                g.drawString(whole, 98, 20 + (20 * ((i * 2) + 1 - 2 * scrollTop + 2)) + 4, Graphics.LEFT | Graphics.TOP);
                g.setColor(alertColor);
                g.drawString(fractionPart(grid[3][i]), 98 + textWidth(whole), 20 + (20 * ((i * 2) + 1 - 2 * scrollTop + 2)) + 4, Graphics.LEFT | Graphics.TOP);
                g.setColor(textColor);
            } else {
                g.drawString(amountText2, 98, 20 + (20 * ((i * 2) + 1 - 2 * scrollTop + 2)) + 4, Graphics.LEFT | Graphics.TOP);
            }

            if (amountText3.indexOf('.') > 0) {
                String whole = wholePart(grid[4][i]);
                g.drawString(whole, 138, 20 + (20 * ((i * 2) + 1 - 2 * scrollTop + 2)) + 4, Graphics.LEFT | Graphics.TOP);
                g.setColor(alertColor);
                g.drawString(fractionPart(grid[4][i]),
                             138 + textWidth(whole),
                             20 + (20 * ((i * 2) + 1 - 2 * scrollTop + 2)) + 4, Graphics.LEFT | Graphics.TOP);
                g.setColor(textColor);
            } else {
                g.drawString(amountText3, 138, 20 + (20 * ((i * 2) + 1 - 2 * scrollTop + 2)) + 4, Graphics.LEFT | Graphics.TOP);
            }

        }

        // Clears the area from y 142 down for the total, which also covers the lower part of the
        // fourth painted row.
        g.setColor(bgColor);
        g.fillRect(0, 142, 177, 60);
        g.setColor(textColor);

        // Row indicator, drawn on the top line next to the period count.
        g.drawString(new StringBuffer().append("R:")
                     .append(Integer.toString(cursorRow)).toString(), 43, 2,
                     Graphics.LEFT | Graphics.TOP);

        String limitInfo = "";
        // Reuses the shared rowIndex field. The last blocked label found wins, and it replaces the
        // date and total display.
        for (rowIndex = 0; rowIndex < 52; rowIndex++) {
            for (int j = 0; j < LoginTask.limitList.size(); j++) {
                if (grid[1][rowIndex].equals(LoginTask.limitList.elementAt(j))) {
                    limitInfo = new StringBuffer().append("BLK:")
                        .append(grid[1][rowIndex]).toString();
                }
            }
        }

        // When any row holds a blocked label, the top line shows "BLK:" with that label, and
        // neither the dates nor the total are drawn.
        if (limitInfo != "") {
            g.setColor(alertColor);
            g.drawString(limitInfo, 90, 2, Graphics.LEFT | Graphics.TOP);
            g.setColor(textColor);
        } else {

            // The date summary is taken from row 0's list alone.
            String dates = grid[6][0];

            String shortDates = "";

            while (dates.indexOf(",") > -1) {

                String date = dates.substring(0, dates.indexOf(","));

                if (dates.length() > 12) {
                    dates = dates.substring(dates.indexOf(",") + 1);
                } else {
                    dates = "";
                }

                shortDates = new StringBuffer().append(shortDates).append(date.substring(0, 2)).append(",").toString();
            }

            String label;
            int xPos;
            int yPos;
            // Screens under 160 pixels high show the total on the top line at x 70. Taller screens
            // draw it in a box at y 144 and use the top line for the pair marker or the dates.
            if (getHeight() < 160) {
                label = "$:";
                xPos = 70;
                yPos = 2;
            } else {
                label = "$ :";
                xPos = 44;
                yPos = 144;

                // On a row of a range pair, the top line shows the start label instead of the
                // dates.
                if (!grid[7][cursorRow - 1].equals("")) {

                    g.drawString(new StringBuffer().append("Pair: ").append(grid[7][cursorRow - 1]).toString(), 90, 2, Graphics.LEFT | Graphics.TOP);

                } else {
                    // When row 0's list had no comma, its raw text is shown in the alert color
                    // instead.
                    if (shortDates == "") {
                        shortDates = dates;
                        g.setColor(alertColor);
                    }

                    g.drawString(new StringBuffer().append("D:").append(shortDates).toString(), 75, 2, Graphics.LEFT | Graphics.TOP);

                }

                g.setColor(lineColor);
                g.drawRect(41, 140, 133, 25);
            }

            g.setColor(textColor);

            // totalText is cleared by Go, Reset and recalculateTotal. An empty total is shown as 0.00.
            if (totalText.equals("")) {
                totalText = "0.00";
            }

            // total amount, fraction drawn in the alert color
            if (totalText.indexOf('.') > 0) {
                // Uses the same split as the value cells, measured from the start of the label
                // plus the whole part.
                String wholePart = wholePart(totalText);
                g.drawString(new StringBuffer().append(label)
                             .append(wholePart).toString(), xPos, yPos,
                             Graphics.LEFT | Graphics.TOP);
                g.setColor(alertColor);
                g.drawString(fractionPart(totalText),
                             xPos +
                             textWidth(new StringBuffer()
                                       .append(label).append(wholePart)
                                       .toString()), yPos,
                             Graphics.LEFT | Graphics.TOP);
                g.setColor(textColor);
            } else {

                g.drawString(new StringBuffer().append(label).append(totalText).toString(), xPos, yPos, Graphics.LEFT | Graphics.TOP);
            }

            if (getHeight() < 160) {

                if (shortDates == "") {
                    shortDates = dates;
                    g.setColor(alertColor);
                }

                // In the compact layout the dates follow the total, placed by the width of "$:"
                // plus the total and a 4-pixel gap.
                g.drawString(new StringBuffer().append("D:").append(shortDates).toString(), xPos + textWidth(new StringBuffer().append("$:").append(totalText).toString()) + 4, 2, Graphics.LEFT | Graphics.TOP);
                g.setColor(textColor);

            }

        }

        // Adds the commands on every paint; MIDP ignores adding one that is already present. The
        // start-day command is always listed but only acts in the period field.
        addCommand(goCommand);
        addCommand(receiptCommand);
        addCommand(resetCommand);
        addCommand(backCommand);
        if (getWidth() == 176) {
            addCommand(deleteCommand);
        }
        addCommand(startDayCommand);
        setCommandListener(this);

    }


    /**
     * Part before the decimal point.
     */
    private static String wholePart(String amount) {
        // Returns the text unchanged when there is no point after the first character, so "12.5"
        // gives "12" and ".5" stays ".5".
        String result = amount;

        if (amount.indexOf('.') > 0) {
            result = result.substring(0, result.indexOf('.'));
        }
        return (result);
    }

    /**
     * Part from the decimal point on.
     */
    private static String fractionPart(String amount) {
        // Keeps the point with the fraction: "12.5" gives ".5", so the point is also drawn in the
        // alert color.
        String result = amount;

        if (amount.indexOf('.') > 0) {
            result = result.substring(result.indexOf('.'));
        }
        return (result);
    }

    /**
     * textWidth.
     */
    private int textWidth(String text) {

        // Adds each character's width from the canvas font.
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            width += font.charWidth(text.charAt(i));
        }

        return width;

    }


    /**
     * onKeyPressed.
     */
    protected final void keyPressed(int keyCode) {

        // The navigation codes are handled first and act in every column. All other codes,
        // including digits and star, are routed by focusColumn. Most paths end in the repaint at
        // the bottom, while completed rows return early after their own recalculateTotal and
        // repaint. commandAction also calls this method with -3, -4 and -8.
        switch (keyCode) {
        case -8: // clear last character

            // In the period field, clear sets the count back to "1" instead of removing a
            // character.
            if (focusColumn == 0) {
                periodCount = "1";
                break;
            }
            // Edits grid[focusColumn - 1], so it shortens the header, the label or the value under
            // the cursor. digitCount does not drop below 0.
            if (grid[focusColumn - 1][cursorRow - 1].length() != 0) {
                grid[focusColumn - 1][cursorRow - 1] = grid[focusColumn - 1][cursorRow - 1]
                    .substring(0, grid[focusColumn - 1][cursorRow - 1].length() - 1);

                digitCount = Math.max(0, digitCount - 1);
            }
            break;

        case -4: // next column

            // From the header, the next column is the label, with no check.
            if (focusColumn == 1) {
                focusColumn = 2;
                break;
            }
            // Non-range label: the pair markers are set or cleared, the range is checked, and
            // nextState chooses the next column.
            if (grid[1][cursorRow - 1].indexOf('>') <= -1 && grid[1][cursorRow - 1].indexOf('<') <= -1) {
                // The second row of a range takes the start label as its pair marker. Otherwise
                // this row's and the next row's markers are cleared.
                if (cursorRow > 1 && (grid[1][cursorRow - 2].indexOf('>') > -1 || grid[1][cursorRow - 2].indexOf('<') > -1)) {
                    grid[7][cursorRow - 1] = grid[1][cursorRow - 2];
                } else {
                    if (grid[1][cursorRow - 1].indexOf('>') < 0 && grid[1][cursorRow - 1].indexOf('<') < 0
                        && !grid[7][cursorRow - 1].equals("")) {
                        grid[7][cursorRow].equals("");
                    }
                    grid[7][cursorRow - 1] = "";
                    grid[7][cursorRow] = "";
                }
                if (validateRow()) {
                    int allowed = 1;
                    // On row 50, the move that would complete the row is refused: column 5, or
                    // column 4 for a plain 2- or 3-character label or for a 4-character label with
                    // '*' or 'B'.
                    if (cursorRow == 50) {
                        if (focusColumn == 5 || (grid[1][cursorRow - 1].indexOf('*') == -1 && grid[1][cursorRow - 1].indexOf('B') == -1
                                          ? focusColumn == 4 && (grid[1][cursorRow - 1].length() == 2 || grid[1][cursorRow - 1].length() == 3)
                                          : focusColumn == 4 && grid[1][cursorRow - 1].length() == 4)) {
                            break;
                        }
                    } else if (cursorRow > 50) {
                        allowed = 0;
                    }
                    // A label in limitList blocks leaving the label column, unless limitList
                    // starts with "No_Blocked".
                    for (int j = 0; j < LoginTask.limitList.size(); j++) {
                        if (grid[1][cursorRow - 1].equals(LoginTask.limitList.elementAt(j)) && focusColumn == 2
                            && !LoginTask.limitList.elementAt(0).equals("No_Blocked")) {
                            allowed = 0;
                        }
                    }
                    if (allowed == 1) {
                        // For a complete row (-1), validateEntry normalises the values and
                        // fillRowDefaults prepares the next row before the cursor moves down to
                        // firstColumn.
                        nextColumn = nextState(grid[0][cursorRow - 1], grid[1][cursorRow - 1], focusColumn);
                        if (nextColumn == -1) {
                            if (validateEntry()) {
                                fillRowDefaults();
                                // Capped at 52. At that point grid[...][cursorRow] would be out
                                // of range, which is why row-50 handling exists above.
                                cursorRow = Math.min(52, cursorRow + 1);
                                replaceMode = -1;
                                digitCount = 0;
                                focusColumn = firstColumn;
                                // Scrolls one row once the cursor passes the third visible row:
                                // scrollTop 1 with cursorRow 4 gives scrollTop 2.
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
            // Range start label: once complete it becomes its own pair marker. The cursor moves to
            // the next row, which inherits header and dates and gets the start label as its
            // marker, and focusColumn stays unchanged.
            if (validateEntry() && cursorRow < 50) {
                grid[7][cursorRow - 1] = grid[1][cursorRow - 1];
                cursorRow = Math.min(52, cursorRow + 1);
                replaceMode = -1;
                if (scrollTop + 2 < cursorRow) {
                    scrollTop++;
                }
                grid[0][cursorRow - 1] = grid[0][cursorRow - 2];
                grid[6][cursorRow - 1] = grid[6][cursorRow - 2];
                grid[7][cursorRow - 1] = grid[1][cursorRow - 2];
            }
            break;

        // Left: commits the row and uses prevColumn to find the previous column. Leaving the
        // second row of a range goes back to the label of the start row.
        case -3: // previous column

            // From the header, left goes to the period field.
            if (focusColumn == 1) {
                focusColumn = 0;
                break;
            }

            // On the second row of a range, this also completes the label through checkRange
            // before it is validated.
            if (validateRow()) {

                if (validateEntry()) {

                    // prevColumn gives the previous column. Landing on the header of a range's
                    // second row jumps up to the label of the start row instead.
                    if ((focusColumn = prevColumn(grid[1][cursorRow - 1], focusColumn)) == 1 && cursorRow > 1
                        && (grid[1][cursorRow - 2].indexOf('<') > 0 || grid[1][cursorRow - 2].indexOf('>') > 0)) {

                        cursorRow = Math.min(52, cursorRow - 1);
                        focusColumn = 2;
                    }

                    digitCount = 0;
                    break;
                }

                // An incomplete label is discarded when it is left to the left, except on row 1.
                if (focusColumn == 2 && cursorRow != 1) {
                    grid[1][cursorRow - 1] = "";
                    focusColumn = 1;
                }
            }
            break;

        case -2: // next row
            {
                // Down from the period field enters the header only if enough dates remain for the
                // period count.
                if (focusColumn == 0) {
                    if (periodCount != "" && LoginTask.orderList.size() - dateOffset >= Integer.parseInt(periodCount)) {
                        focusColumn = 1;
                    }
                    break;
                }

                // Requires the label above to hold none of '*', 'B', '<' and '>'. A "*" under such
                // a label becomes its reverse: "123" gives "321".
                if (cursorRow > 1 && grid[1][cursorRow - 1].equals("*")) {
                    if (grid[1][cursorRow - 2].indexOf('*') == -1 && grid[1][cursorRow - 2].indexOf('B') == -1
                        && grid[1][cursorRow - 2].indexOf('<') == -1 && grid[1][cursorRow - 2].indexOf('>') == -1) {
                        // "*" repeats the previous label reversed
                        grid[1][cursorRow - 1] = "";
                        for (int i = grid[1][cursorRow - 2].length() - 1; i > -1; i--) {
                            char ch = grid[1][cursorRow - 2].charAt(i);
                            grid[1][cursorRow - 1] = new StringBuffer().append(grid[1][cursorRow - 1]).append(ch).toString();
                        }
                    }
                } else {
                    // From the header, or on a range label, down acts like the next-column key.
                    if (focusColumn == 1 || grid[1][cursorRow - 1].indexOf('<') > 0 || grid[1][cursorRow - 1].indexOf('>') > 0) {
                        keyPressed(-4);
                        break;
                    }
                    // Clears this row's and the next row's pair markers when none of the three
                    // neighbouring labels is a range label.
                    if (cursorRow > 1 && cursorRow < 50
                        && grid[1][cursorRow].indexOf('<') < 0 && grid[1][cursorRow].indexOf('>') < 0
                        && grid[1][cursorRow - 2].indexOf('<') < 0 && grid[1][cursorRow - 2].indexOf('>') < 0
                        && grid[1][cursorRow - 1].indexOf('<') < 0 && grid[1][cursorRow - 1].indexOf('>') < 0) {
                        grid[7][cursorRow - 1] = "";
                        grid[7][cursorRow] = "";
                    } else if (cursorRow == 1
                               && grid[1][cursorRow - 1].indexOf('<') < 0 && grid[1][cursorRow - 1].indexOf('>') < 0
                               && grid[1][cursorRow].indexOf('<') < 0 && grid[1][cursorRow].indexOf('>') < 0) {
                        grid[7][cursorRow - 1] = "";
                        grid[7][cursorRow] = "";
                    }
                }

                int allowed = 1;
                // From row 50 on, this path only normalises and fills the row and does not move
                // the cursor. A header containing '*' needs a label of at least four characters
                // before moving, and blocked labels stop as with the next-column key.
                if (cursorRow > 49) {
                    if (validateEntry()) {
                        fillRowDefaults();
                    }
                    allowed = 0;
                } else if (grid[0][cursorRow - 1].indexOf('*') > -1
                           && grid[1][cursorRow - 1].length() < 4) {
                    allowed = 0;
                } else {
                    for (int j = 0; j < LoginTask.limitList.size(); j++) {
                        if (grid[1][cursorRow - 1].equals(LoginTask.limitList.elementAt(j)) && focusColumn == 2
                            && !LoginTask.limitList.elementAt(0).equals("No_Blocked")) {
                            allowed = 0;
                        }
                    }
                }

                if (validateRow() && allowed == 1) {

                    if (focusColumn == 1 && grid[1][cursorRow].equals("")
                        && !grid[1][cursorRow - 1].equals("")) {
                        focusColumn = 2;
                    }

                    // Moves only when the row has both header and label. From the header the next
                    // row inherits header and dates. From the label or a value column, the row is
                    // completed and totalled first.
                    if (!grid[0][cursorRow - 1].equals("") && !grid[1][cursorRow - 1].equals("")) {
                        if (focusColumn == 1 && !grid[focusColumn - 1][cursorRow - 1].equals("")) {

                            // When moving down from a filled header, the header and dates are
                            // copied to an empty next row. The check reads grid[0][cursorRow]
                            // before testing cursorRow < 52.
                            if (grid[0][cursorRow].equals("") && cursorRow < 52) {
                                grid[0][cursorRow] = grid[0][cursorRow - 1];
                                grid[6][cursorRow] = grid[6][cursorRow - 1];
                            }

                            cursorRow = Math.min(52, cursorRow + 1);

                            replaceMode = -1;
                            repaint();

                            digitCount = 0;

                            focusColumn = 1;
                        } else if (focusColumn > 1 && validateEntry()) {
                            fillRowDefaults();

                            cursorRow = Math.min(52, cursorRow + 1);

                            replaceMode = -1;

                            digitCount = 0;

                            focusColumn = firstColumn;

                            if (scrollTop + 2 < cursorRow) {
                                scrollTop = scrollTop + 1;
                            }

                            recalculateTotal();

                            repaint();
                            return;
                        }

                        // Reached when the row could not be completed; only the scroll position is
                        // adjusted.
                        if (scrollTop + 2 < cursorRow) {
                            scrollTop = scrollTop + 1;
                        }
                    }
                }

                break;
            }

        case -1: // previous row

            // Up does nothing in the period field. From the header of row 1 it returns to the
            // period field.
            if (focusColumn != 0) {

                if (focusColumn == 1 && cursorRow == 1) {
                    focusColumn = 0;
                    break;
                }

                if (cursorRow > 1 && cursorRow < 50
                    && grid[1][cursorRow].indexOf('<') < 0 && grid[1][cursorRow].indexOf('>') < 0
                    && grid[1][cursorRow - 2].indexOf('<') < 0 && grid[1][cursorRow - 2].indexOf('>') < 0
                    && grid[1][cursorRow - 1].indexOf('<') < 0 && grid[1][cursorRow - 1].indexOf('>') < 0) {
                    grid[7][cursorRow - 1] = "";
                    grid[7][cursorRow] = "";

                } else if (cursorRow == 1
                           && grid[1][cursorRow - 1].indexOf('<') < 0 && grid[1][cursorRow - 1].indexOf('>') < 0
                           && grid[1][cursorRow].indexOf('<') < 0 && grid[1][cursorRow].indexOf('>') < 0) {
                    grid[7][cursorRow - 1] = "";
                    grid[7][cursorRow] = "";

                }

                // Leaving an empty label upwards goes back to the header, clears the row's values
                // and recalculates the total.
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

                // Stays put when the row has no header, the range check fails, or a non-empty
                // label is incomplete.
                if (cursorRow == 1 && focusColumn == 1 || grid[0][cursorRow - 1].length() < 1 || !validateRow()
                    || grid[1][cursorRow - 1].length() != 0 && !validateEntry()) {
                    break;
                }

                // From the second row of a range, the cursor goes to the start row's label.
                // replaceMode 2 makes the next digit replace that label.
                if (cursorRow > 1 && (grid[1][cursorRow - 2].indexOf('<') > 0 || grid[1][cursorRow - 2].indexOf('>') > 0)) {
                    cursorRow = Math.max(1, cursorRow - 1);
                    replaceMode = 2;
                    focusColumn = 2;
                    digitCount = 0;
                } else if (focusColumn == 1 && grid[1][cursorRow - 1].equals("")) {
                    // leaving an empty row clears it
                    grid[0][cursorRow - 1] = "";
                    grid[6][cursorRow - 1] = "";

                    cursorRow = Math.max(1, cursorRow - 1);
                    replaceMode = 2;
                    focusColumn = 2;
                    digitCount = 0;
                } else if ((grid[1][cursorRow - 1].equals("")
                            && grid[0][cursorRow - 1].equals("")) ||
                           (!grid[1][cursorRow - 1].equals("") &&
                            !grid[0][cursorRow - 1].equals(""))) {

                    // With the row fully filled or fully empty, the header column goes up to the
                    // label of the row above, and other columns go to this row's header.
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

                // Scrolls up once the cursor moves above the first visible row.
                if (scrollTop > cursorRow) {
                    scrollTop = scrollTop - 1;
                }

                repaint();

                return;
            }

            break;

        // The pound key acts as the next-column key.
        case KEY_POUND:

            keyPressed(-4);

            break;

        default:

            switch (focusColumn) {
            case 0:
                {
                    // Keys 1 to 8 set the period count only when that many dates remain after
                    // dateOffset: with 5 order dates and dateOffset 2, only keys 1 to 3 work.
                    int available = LoginTask.orderList.size() - dateOffset;

                    switch (keyCode) {
                    case KEY_NUM1:
                        if (available >= 1) {
                            periodCount = "1";
                        }
                        break;
                    case KEY_NUM2:
                        if (available >= 2) {
                            periodCount = "2";
                        }
                        break;
                    case KEY_NUM3:
                        if (available >= 3) {
                            periodCount = "3";
                        }
                        break;
                    case KEY_NUM4:
                        if (available >= 4) {
                            periodCount = "4";
                        }
                        break;
                    case KEY_NUM5:
                        if (available >= 5) {
                            periodCount = "5";
                        }
                        break;
                    case KEY_NUM6:
                        if (available >= 6) {
                            periodCount = "6";
                        }
                        break;
                    case KEY_NUM7:
                        if (available >= 7) {
                            periodCount = "7";
                        }
                        break;
                    case KEY_NUM8:
                        if (available >= 8) {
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
                        scrollTop = scrollTop - 1;
                    }

                    break;

                case -1:
                    cursorRow = Math.max(1, cursorRow - 1);

                    focusColumn = 1;
                    digitCount = 0;

                    if (scrollTop > cursorRow) {
                        scrollTop = scrollTop - 1;
                    }

                    break;

                // Keys 5 to 9 and 0 replace the header with the preset that paint cut from
                // mptsText.
                case KEY_NUM0:

                    grid[focusColumn - 1][cursorRow - 1] = presetKey0;

                    break;
                case KEY_NUM1:

                    // Keys 1 to 4 append M, P, T or S, each at most once, while the header is
                    // under 5 characters and is not "**". Pressing 1, 2 and 3 gives "MPT", which
                    // counts 3 under agentType "M".
                    if (grid[focusColumn - 1][cursorRow - 1].indexOf('M') < 0
                        && grid[focusColumn - 1][cursorRow - 1].length() < 5
                        && !grid[0][cursorRow - 1].equals("**")) {
                        grid[focusColumn - 1][cursorRow - 1] =
                            new StringBuffer().append(grid[focusColumn - 1][cursorRow - 1])
                            .append("M").toString();
                    }

                    break;
                case KEY_NUM2:

                    if (grid[focusColumn - 1][cursorRow - 1].indexOf('P') < 0
                        && grid[focusColumn - 1][cursorRow - 1].length() < 5
                        && !grid[0][cursorRow - 1].equals("**")) {
                        grid[focusColumn - 1][cursorRow - 1] =
                            new StringBuffer().append(grid[focusColumn - 1][cursorRow - 1])
                            .append("P").toString();
                    }

                    break;
                case KEY_NUM3:

                    if (grid[focusColumn - 1][cursorRow - 1].indexOf('T') < 0
                        && grid[focusColumn - 1][cursorRow - 1].length() < 5
                        && !grid[0][cursorRow - 1].equals("**")) {
                        grid[focusColumn - 1][cursorRow - 1] =
                            new StringBuffer().append(grid[focusColumn - 1][cursorRow - 1])
                            .append("T").toString();
                    }

                    break;
                case KEY_NUM4:

                    if (grid[focusColumn - 1][cursorRow - 1].indexOf('S') < 0
                        && grid[focusColumn - 1][cursorRow - 1].length() < 5
                        && !grid[0][cursorRow - 1].equals("**")) {
                        grid[focusColumn - 1][cursorRow - 1] =
                            new StringBuffer().append(grid[focusColumn - 1][cursorRow - 1])
                            .append("S").toString();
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

                switch (keyCode) {
                // Star switches the label between marker forms. A row that follows a range start
                // cannot take a marker.
                case KEY_STAR:
                    if (cursorRow > 1 && (grid[1][cursorRow - 2].indexOf('>') > 0 || grid[1][cursorRow - 2].indexOf('<') > 0)) {
                        break;
                    }
                    // When the header contains '*', only range markers are offered: "1" becomes
                    // "1<", "12" becomes "12<", "12<" turns into "12>", and "123" becomes "123>".
                    if (grid[0][cursorRow - 1].indexOf('*') != -1) {

                        if (grid[1][cursorRow - 1].length() == 1
                            && grid[1][cursorRow - 1].charAt(0) >= '0'
                            && grid[1][cursorRow - 1].charAt(0) <= '9') {
                            grid[1][cursorRow - 1] =
                                new StringBuffer().append(grid[1][cursorRow - 1]).append("<").toString();
                        } else if (grid[1][cursorRow - 1].length() == 2) {

                            betPrefix = grid[1][cursorRow - 1].substring(0);
                            if (betPrefix.indexOf('<') < 0 && betPrefix.indexOf('>') < 0) {
                                grid[1][cursorRow - 1] =
                                    new StringBuffer().append(grid[1][cursorRow - 1])
                                    .append("<").toString();
                            }
                        } else if (grid[1][cursorRow - 1].length() == 3) {

                            betPrefix = grid[1][cursorRow - 1].substring(0, 2);
                            betPrefix3 = grid[1][cursorRow - 1].substring(0, 3);
                            if (betPrefix.indexOf('<') < 0
                                && betPrefix.indexOf('>') < 0
                                && grid[1][cursorRow - 1].indexOf('<') == 2) {
                                grid[1][cursorRow - 1] =
                                    grid[1][cursorRow - 1].replace('<', '>');
                            } else if (betPrefix3.indexOf('<') < 0
                                       && betPrefix3.indexOf('>') < 0) {
                                grid[1][cursorRow - 1] =
                                    new StringBuffer().append(grid[1][cursorRow - 1])
                                    .append(">").toString();
                            }
                        }
                        break;
                    }

                    // Otherwise star steps through these forms: empty becomes "*"; a leading '*'
                    // turns into 'B' ("*12" to "B12"); one digit goes "1", "1*", "1<", "1>"; two
                    // digits go "12", "12<", "12>"; and three digits go "123", "123*", "123>".
                    if (grid[1][cursorRow - 1].length() == 0) {
                        grid[1][cursorRow - 1] =
                            new StringBuffer().append(grid[1][cursorRow - 1])
                            .append("*").toString();
                    } else if (grid[1][cursorRow - 1].indexOf('*') == 0) {
                        grid[1][cursorRow - 1] =
                            grid[1][cursorRow - 1].replace('*', 'B');
                    } else if (grid[1][cursorRow - 1].indexOf('B') == 0) {
                        grid[1][cursorRow - 1] =
                            grid[1][cursorRow - 1].replace('B', 'B');
                    } else if (grid[1][cursorRow - 1].length() == 1
                               && grid[1][cursorRow - 1].charAt(0) >= '0'
                               && grid[1][cursorRow - 1].charAt(0) <= '9') {
                        grid[1][cursorRow - 1] =
                            new StringBuffer().append(grid[1][cursorRow - 1])
                            .append("*").toString();
                    } else if (grid[1][cursorRow - 1].length() == 2
                               && grid[1][cursorRow - 1].charAt(0) >= '0'
                               && grid[1][cursorRow - 1].charAt(0) <= '9') {

                        if (grid[1][cursorRow - 1].charAt(1) == '*') {
                            grid[1][cursorRow - 1] =
                                grid[1][cursorRow - 1].replace('*', '<');
                        } else if (grid[1][cursorRow - 1].charAt(1) == '<') {
                            grid[1][cursorRow - 1] =
                                grid[1][cursorRow - 1].replace('<', '>');
                        } else if (grid[1][cursorRow - 1].charAt(1) >= '0'
                                   && grid[1][cursorRow - 1].charAt(1) <= '9') {
                            grid[1][cursorRow - 1] =
                                new StringBuffer().append(grid[1][cursorRow - 1])
                                .append("<").toString();
                        }
                    } else if (grid[1][cursorRow - 1].length() == 3
                               && grid[1][cursorRow - 1].indexOf('<') > 0) {
                        betPrefix = grid[1][cursorRow - 1].substring(0, 2);
                        if (betPrefix.indexOf('*') < 0
                            && betPrefix.indexOf('<') < 0
                            && betPrefix.indexOf('>') < 0
                            && betPrefix.indexOf('B') < 0
                            && betPrefix.indexOf('I') < 0) {
                            grid[1][cursorRow - 1] =
                                grid[1][cursorRow - 1].replace('<', '>');
                        }
                    } else if (grid[1][cursorRow - 1].length() == 3) {
                        betPrefix = grid[1][cursorRow - 1].substring(0, 3);
                        if (betPrefix.indexOf('*') < 0
                            && betPrefix.indexOf('<') < 0
                            && betPrefix.indexOf('>') < 0
                            && betPrefix.indexOf('B') < 0
                            && betPrefix.indexOf('I') < 0) {
                            grid[1][cursorRow - 1] =
                                new StringBuffer().append(grid[1][cursorRow - 1])
                                .append("*").toString();
                        }
                    } else if (grid[1][cursorRow - 1].length() == 4
                               && grid[1][cursorRow - 1].indexOf('*') > 0) {
                        betPrefix = grid[1][cursorRow - 1].substring(0, 3);
                        if (betPrefix.indexOf('*') < 0
                            && betPrefix.indexOf('<') < 0
                            && betPrefix.indexOf('>') < 0
                            && betPrefix.indexOf('B') < 0
                            && betPrefix.indexOf('I') < 0) {
                            grid[1][cursorRow - 1] =
                                grid[1][cursorRow - 1].replace('*', '>');
                        }
                    }
                    break;

                default:
                    // Digits are appended while a replace is pending, while the label is under 4
                    // characters, or while it is under 5 characters and contains a marker. A
                    // 4-character label with '>' at index 1 is the exception. digitCount is
                    // capped at 5.
                    if (focusColumn == 2 && replaceMode != -1
                        || grid[focusColumn - 1][cursorRow - 1].length() < 4
                        || grid[focusColumn - 1][cursorRow - 1].length() < 5
                        && (grid[1][cursorRow - 1].length() != 4
                            || grid[1][cursorRow - 1].indexOf('>') != 1)
                        && (grid[focusColumn - 1][cursorRow - 1].indexOf('*') > -1 ||
                            grid[focusColumn - 1][cursorRow - 1].indexOf('B') > -1 ||
                            grid[focusColumn - 1][cursorRow - 1].indexOf('I') > -1 ||
                            grid[focusColumn - 1][cursorRow - 1].indexOf('<') > -1 ||
                            grid[focusColumn - 1][cursorRow - 1].indexOf('>') > -1)) {

                        switch (keyCode) {
                        case KEY_NUM0:
                            // A pending replace clears the old label before the first digit and
                            // ends replace mode.
                            if (focusColumn == 2 && replaceMode != -1) {
                                grid[focusColumn - 1][cursorRow - 1] = "";
                                replaceMode = -1;
                            }
                            grid[focusColumn - 1][cursorRow - 1] =
                                new StringBuffer().append(grid[focusColumn - 1][cursorRow - 1])
                                .append("0").toString();
                            // The label column counts up to 5 digits; the value columns cap at 4.
                            digitCount = Math.min(5, digitCount + 1);
                            break;
                        case KEY_NUM1:
                            if (focusColumn == 2 && replaceMode != -1) {
                                grid[focusColumn - 1][cursorRow - 1] = "";
                                replaceMode = -1;
                            }
                            grid[focusColumn - 1][cursorRow - 1] =
                                new StringBuffer().append(grid[focusColumn - 1][cursorRow - 1])
                                .append("1").toString();
                            digitCount = Math.min(5, digitCount + 1);
                            break;
                        case KEY_NUM2:
                            if (focusColumn == 2 && replaceMode != -1) {
                                grid[focusColumn - 1][cursorRow - 1] = "";
                                replaceMode = -1;
                            }
                            grid[focusColumn - 1][cursorRow - 1] =
                                new StringBuffer().append(grid[focusColumn - 1][cursorRow - 1])
                                .append("2").toString();
                            digitCount = Math.min(5, digitCount + 1);
                            break;
                        case KEY_NUM3:
                            if (focusColumn == 2 && replaceMode != -1) {
                                grid[focusColumn - 1][cursorRow - 1] = "";
                                replaceMode = -1;
                            }
                            grid[focusColumn - 1][cursorRow - 1] =
                                new StringBuffer().append(grid[focusColumn - 1][cursorRow - 1])
                                .append("3").toString();
                            digitCount = Math.min(5, digitCount + 1);
                            break;
                        case KEY_NUM4:
                            if (focusColumn == 2 && replaceMode != -1) {
                                grid[focusColumn - 1][cursorRow - 1] = "";
                                replaceMode = -1;
                            }
                            grid[focusColumn - 1][cursorRow - 1] =
                                new StringBuffer().append(grid[focusColumn - 1][cursorRow - 1])
                                .append("4").toString();
                            digitCount = Math.min(5, digitCount + 1);
                            break;
                        case KEY_NUM5:
                            if (focusColumn == 2 && replaceMode != -1) {
                                grid[focusColumn - 1][cursorRow - 1] = "";
                                replaceMode = -1;
                            }
                            grid[focusColumn - 1][cursorRow - 1] =
                                new StringBuffer().append(grid[focusColumn - 1][cursorRow - 1])
                                .append("5").toString();
                            digitCount = Math.min(5, digitCount + 1);
                            break;
                        case KEY_NUM6:
                            if (focusColumn == 2 && replaceMode != -1) {
                                grid[focusColumn - 1][cursorRow - 1] = "";
                                replaceMode = -1;
                            }
                            grid[focusColumn - 1][cursorRow - 1] =
                                new StringBuffer().append(grid[focusColumn - 1][cursorRow - 1])
                                .append("6").toString();
                            digitCount = Math.min(5, digitCount + 1);
                            break;
                        case KEY_NUM7:
                            if (focusColumn == 2 && replaceMode != -1) {
                                grid[focusColumn - 1][cursorRow - 1] = "";
                                replaceMode = -1;
                            }
                            grid[focusColumn - 1][cursorRow - 1] =
                                new StringBuffer().append(grid[focusColumn - 1][cursorRow - 1])
                                .append("7").toString();
                            digitCount = Math.min(5, digitCount + 1);
                            break;
                        case KEY_NUM8:
                            if (focusColumn == 2 && replaceMode != -1) {
                                grid[focusColumn - 1][cursorRow - 1] = "";
                                replaceMode = -1;
                            }
                            grid[focusColumn - 1][cursorRow - 1] =
                                new StringBuffer().append(grid[focusColumn - 1][cursorRow - 1])
                                .append("8").toString();
                            digitCount = Math.min(5, digitCount + 1);
                            break;
                        case KEY_NUM9:
                            if (focusColumn == 2 && replaceMode != -1) {
                                grid[focusColumn - 1][cursorRow - 1] = "";
                                replaceMode = -1;
                            }
                            grid[focusColumn - 1][cursorRow - 1] =
                                new StringBuffer().append(grid[focusColumn - 1][cursorRow - 1])
                                .append("9").toString();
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

                if (keyCode == KEY_STAR) {
                    if (focusColumn == 3 && grid[focusColumn - 1][cursorRow - 1].indexOf('.') == 1) {
                        // "n." followed by * loads preset n (0 stands for 10)
                        int presetIndex;
                        // Subtracting 48 turns the digit character into its number. '0' selects
                        // preset 10. packTable row 0 is never filled, so this mapping keeps the
                        // index from 1 to 10.
                        if ((presetIndex = grid[focusColumn - 1][cursorRow - 1].charAt(0) - 48) == 0) {
                            presetIndex = 10;
                        }

                        grid[focusColumn - 1][cursorRow - 1] = packTable[presetIndex][1];
                        grid[focusColumn][cursorRow - 1] = packTable[presetIndex][2];

                        // Only labels under 5 characters, or 5 characters starting with 'B', take
                        // the third and fourth preset values. In focusColumn 3, focusColumn + 2 addresses
                        // grid[5].
                        if (grid[1][cursorRow - 1].length() < 5
                            || grid[1][cursorRow - 1].length() == 5 && grid[1][cursorRow - 1].indexOf("B") == 0) {

                            grid[focusColumn + 1][cursorRow - 1] = packTable[presetIndex][3];
                            grid[focusColumn + 2][cursorRow - 1] = packTable[presetIndex][4];
                        }

                        // After a preset is loaded, the cursor moves down, which completes the
                        // row. Typing 3, star, star in the first value column loads preset 3.
                        keyPressed(-2);
                        break;
                    }

                    // Only one point is allowed, and only after 1 or 2 integer digits. digitCount
                    // counts it as one more typed character.
                    if (digitCount != 0
                        && grid[focusColumn - 1][cursorRow - 1].length() < 3
                        && grid[focusColumn - 1][cursorRow - 1].indexOf('.') == -1) {

                        grid[focusColumn - 1][cursorRow - 1] =
                            new StringBuffer().append(grid[focusColumn - 1][cursorRow - 1])
                            .append(".").toString();
                        digitCount = Math.min(4, digitCount + 1);
                    }
                    break;
                }

                // Value digit limit: at most two digits without a point and at most four
                // characters with one. "12" refuses a third digit, "1." accepts up to "1.25", and
                // "12." accepts up to "12.5".
                if (grid[focusColumn - 1][cursorRow - 1].length() >= 2 &&
                    (grid[focusColumn - 1][cursorRow - 1].length() >= 4 ||
                     grid[focusColumn - 1][cursorRow - 1].indexOf('.') <= -1)) {
                    break;
                }

                // A lone "0", as left by validateEntry, is replaced by the first digit rather than
                // kept in front: "0" then 5 gives "5".
                if (grid[focusColumn - 1][cursorRow - 1].equals("0")) {
                    grid[focusColumn - 1][cursorRow - 1] = "";
                }
                switch (keyCode) {
                case KEY_NUM0:
                    grid[focusColumn - 1][cursorRow - 1] =
                        new StringBuffer().append(grid[focusColumn - 1][cursorRow - 1])
                        .append("0").toString();
                    digitCount = Math.min(4, digitCount + 1);
                    break;
                case KEY_NUM1:
                    grid[focusColumn - 1][cursorRow - 1] =
                        new StringBuffer().append(grid[focusColumn - 1][cursorRow - 1])
                        .append("1").toString();
                    digitCount = Math.min(4, digitCount + 1);
                    break;
                case KEY_NUM2:
                    grid[focusColumn - 1][cursorRow - 1] =
                        new StringBuffer().append(grid[focusColumn - 1][cursorRow - 1])
                        .append("2").toString();
                    digitCount = Math.min(4, digitCount + 1);
                    break;
                case KEY_NUM3:
                    grid[focusColumn - 1][cursorRow - 1] =
                        new StringBuffer().append(grid[focusColumn - 1][cursorRow - 1])
                        .append("3").toString();
                    digitCount = Math.min(4, digitCount + 1);
                    break;
                case KEY_NUM4:
                    grid[focusColumn - 1][cursorRow - 1] =
                        new StringBuffer().append(grid[focusColumn - 1][cursorRow - 1])
                        .append("4").toString();
                    digitCount = Math.min(4, digitCount + 1);
                    break;
                case KEY_NUM5:
                    grid[focusColumn - 1][cursorRow - 1] =
                        new StringBuffer().append(grid[focusColumn - 1][cursorRow - 1])
                        .append("5").toString();
                    digitCount = Math.min(4, digitCount + 1);
                    break;
                case KEY_NUM6:
                    grid[focusColumn - 1][cursorRow - 1] =
                        new StringBuffer().append(grid[focusColumn - 1][cursorRow - 1])
                        .append("6").toString();
                    digitCount = Math.min(4, digitCount + 1);
                    break;
                case KEY_NUM7:
                    grid[focusColumn - 1][cursorRow - 1] =
                        new StringBuffer().append(grid[focusColumn - 1][cursorRow - 1])
                        .append("7").toString();
                    digitCount = Math.min(4, digitCount + 1);
                    break;
                case KEY_NUM8:
                    grid[focusColumn - 1][cursorRow - 1] =
                        new StringBuffer().append(grid[focusColumn - 1][cursorRow - 1])
                        .append("8").toString();
                    digitCount = Math.min(4, digitCount + 1);
                    break;
                case KEY_NUM9:
                    grid[focusColumn - 1][cursorRow - 1] =
                        new StringBuffer().append(grid[focusColumn - 1][cursorRow - 1])
                        .append("9").toString();
                    digitCount = Math.min(4, digitCount + 1);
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


    /**
     * Checks the current row against a range started on the previous row.
     */
    private boolean validateRow() {
        // Applies only when the row above holds a range start; otherwise every row passes. The
        // start label's length and marker position decide how many digits the second row types and
        // which digits it must share.
        if (cursorRow > 1 &&
            (grid[1][cursorRow - 2].indexOf('<') > 0 ||
             grid[1][cursorRow - 2].indexOf('>') > 0)) {

            boundPart = null;
            currentPart = null;
            sharedPart = null;

            // Example: "1<234" (length 5, '<' at 1) gives bound "1" and shared "234". The second
            // row types one digit, which checkRange completes to four characters.
            if (grid[1][cursorRow - 2].length() == 5) {
                if (grid[1][cursorRow - 2].indexOf('<') == 1) {
                    boundPart =
                        grid[1][cursorRow - 2].substring(0, 1);
                    sharedPart =
                        grid[1][cursorRow - 2].substring(2);
                    rangeValid =
                        checkRange(1, 4, sharedPart, boundPart, 0, 1, "<");
                } else if (grid[1][cursorRow - 2].indexOf('<') == 2) {
                    boundPart =
                        grid[1][cursorRow - 2].substring(0, 2);
                    sharedPart =
                        grid[1][cursorRow - 2].substring(3, 5);
                    rangeValid =
                        checkRange(2, 4, sharedPart, boundPart, 0, 2, "<");
                } else if (grid[1][cursorRow - 2].indexOf('>') == 2) {
                    boundPart =
                        grid[1][cursorRow - 2].substring(3, 5);
                    sharedPart =
                        grid[1][cursorRow - 2].substring(0, 2);
                    rangeValid =
                        checkRange(2, 4, sharedPart, boundPart, 2, 4, ">");
                } else if (grid[1][cursorRow - 2].indexOf('>') == 3) {
                    boundPart =
                        grid[1][cursorRow - 2].substring(4, 5);
                    sharedPart =
                        grid[1][cursorRow - 2].substring(0, 3);
                    rangeValid =
                        checkRange(1, 4, sharedPart, boundPart, 3, 4, ">");
                }
            } else if (grid[1][cursorRow - 2].length() == 4) {
                if (grid[1][cursorRow - 2].indexOf('<') == 1) {
                    boundPart =
                        grid[1][cursorRow - 2].substring(0, 1);
                    sharedPart =
                        grid[1][cursorRow - 2].substring(2);
                    rangeValid =
                        checkRange(1, 3, sharedPart, boundPart, 0, 1, "<");
                } else if (grid[1][cursorRow - 2].indexOf('<') == 2) {
                    boundPart =
                        grid[1][cursorRow - 2].substring(0, 2);
                    sharedPart =
                        grid[1][cursorRow - 2].substring(3);
                    rangeValid =
                        checkRange(2, 3, sharedPart, boundPart, 0, 2, "<");
                } else if (grid[1][cursorRow - 2].indexOf('>') == 2) {
                    boundPart =
                        grid[1][cursorRow - 2].substring(3, 4);
                    sharedPart =
                        grid[1][cursorRow - 2].substring(0, 2);
                    rangeValid =
                        checkRange(1, 3, sharedPart, boundPart, 2, 3, ">");
                } else if (grid[1][cursorRow - 2].indexOf('>') == 1) {
                    boundPart =
                        grid[1][cursorRow - 2].substring(2, 4);
                    sharedPart =
                        grid[1][cursorRow - 2].substring(0, 1);
                    rangeValid =
                        checkRange(2, 3, sharedPart, boundPart, 1, 3, ">");
                }
            } else if (grid[1][cursorRow - 2].length() == 3) {
                if (grid[1][cursorRow - 2].indexOf('<') == 1) {
                    boundPart =
                        grid[1][cursorRow - 2].substring(0, 1);
                    sharedPart =
                        grid[1][cursorRow - 2].substring(2);
                    rangeValid =
                        checkRange(1, 2, sharedPart, boundPart, 0, 1, "<");
                } else if (grid[1][cursorRow - 2].indexOf('>') == 1) {
                    boundPart =
                        grid[1][cursorRow - 2].substring(2, 3);
                    sharedPart =
                        grid[1][cursorRow - 2].substring(0, 1);
                    rangeValid =
                        checkRange(1, 2, sharedPart, boundPart, 1, 2, ">");
                }
            }

            return rangeValid;

        }

        return true;

    }


    /**
     * Completes the current label from the range part and checks that it
     * ends at or after the start and shares the fixed digits.
     */
    private boolean checkRange(int shortLen, int fullLen, String sharedPart,
                               String boundPart, int begin, int end,
                               String direction) {

        // A short entry is completed and written back into the grid. For '<' the shared digits are
        // appended ("5" becomes "523" after "1<23"); for '>' they are put in front ("7" becomes
        // "127" after "12>3").
        if (grid[1][cursorRow - 1].length() == shortLen) {
            if (direction == "<") {
                grid[1][cursorRow - 1] =
                    new StringBuffer().append(grid[1][cursorRow - 1])
                    .append(sharedPart).toString();
            } else {
                grid[1][cursorRow - 1] =
                    new StringBuffer().append(sharedPart)
                    .append(grid[1][cursorRow - 1]).toString();
            }
        }
        // Only a label of the full length is checked; any other length fails, so the cursor stays
        // in place.
        if (grid[1][cursorRow - 1].length() == fullLen) {

            currentPart =
                grid[1][cursorRow - 1].substring(begin, end);

            String fixedPart;
            if (direction == "<") {
                fixedPart =
                    grid[1][cursorRow - 1].substring(grid[1][cursorRow - 2].indexOf('<'));
            } else {
                fixedPart =
                    grid[1][cursorRow - 1].substring(0, grid[1][cursorRow - 2].indexOf('>'));
            }
            // Fails when the varying digits are below the start, or when the fixed digits, cut at
            // the start label's marker position, differ from the shared ones. After "1<23", "023"
            // fails (0 < 1), "524" fails ("24" is not "23"), and "123" passes as a range of one.
            if (Integer.parseInt(currentPart) <= Integer.parseInt(boundPart)
                && Integer.parseInt(currentPart) != Integer.parseInt(boundPart)
                || Integer.parseInt(sharedPart) != Integer.parseInt(fixedPart)) {
                return false;
            }
            return true;
        }

        return false;

    }


    /**
     * nextState.
     */
    private static int nextState(String prefix, String betNumber, int column) {

        // Without a header the cursor stays where it is.
        if (prefix.length() <= 0) {
            return column;
        }

        int state = 0;

        // From the header the next column is the label. An empty label keeps the cursor in its
        // column.
        if (prefix.length() > 0 && column == 1) {
            state = 2;
        } else if (betNumber.length() < 1) {
            state = column;
        } else {

            switch (betNumber.length()) {

            // The header is never empty here, so a single character always returns 2, the label
            // column, and never completes a row.
            case 1:
                if (prefix.length() > 0) {
                    state = 2;
                    break;
                }
                state = -1;
                break;

            // Two plain characters use value columns 3 and 4: from 2 and 3 the cursor advances,
            // and from 4 on the row is complete (-1). With '*' or 'B' the cursor stays until the
            // label is finished.
            case 2:
                if (betNumber.indexOf('*') == -1 && betNumber.indexOf('B') == -1) {
                    switch (column) {
                    case 1:
                        state = column + 1;
                        break;
                    case 2:
                        state = column + 1;
                        break;
                    case 3:
                        state = column + 1;
                        break;
                    case 4:
                        state = -1;
                        break;
                    case 5:
                        state = -1;
                        break;
                    case 6:
                        state = -1;
                        break;
                    default:
                        break;
                    }
                    break;
                }
                state = column;
                break;

            // Three characters follow the two-character rule. The marker test reads the cursor
            // row's label from grid, which is the same string as betNumber for the caller in
            // keyPressed.
            case 3:
                if (grid[1][cursorRow - 1].indexOf('*') <= -1
                    && grid[1][cursorRow - 1].indexOf('B') <= -1) {
                    switch (column) {
                    case 1:
                        state = column + 1;
                        break;
                    case 2:
                        state = column + 1;
                        break;
                    case 3:
                        state = column + 1;
                        break;
                    case 4:
                        state = -1;
                        break;
                    case 5:
                        state = -1;
                        break;
                    case 6:
                        state = -1;
                        break;
                    default:
                        break;
                    }
                    break;
                }
                state = column;
                break;

            // Four characters without a leading '*' or 'B' complete at column 4, or in specialMode
            // at column 5 after the third value. With a leading '*' or 'B' they complete at column
            // 4.
            case 4:
                if (betNumber.indexOf('*') != 0 && betNumber.indexOf('B') != 0) {
                    switch (column) {
                    case 1:
                        state = column + 1;
                        break;
                    case 2:
                        state = column + 1;
                        break;
                    case 3:
                        state = column + 1;
                        break;
                    case 4:
                        if (specialMode) {
                            state = column + 1;
                            break;
                        }
                        state = -1;
                        break;
                    case 5:
                        state = -1;
                        break;
                    default:
                        break;
                    }
                    break;
                }
                switch (column) {
                case 1:
                    state = column + 1;
                    break;
                case 2:
                    state = column + 1;
                    break;
                case 3:
                    state = column + 1;
                    break;
                case 4:
                    state = -1;
                    break;
                case 5:
                    state = -1;
                    break;
                default:
                    break;
                }
                break;

            // Five characters follow the rule for four plain characters.
            case 5:
                switch (column) {
                case 1:
                    state = column + 1;
                    break;
                case 2:
                    state = column + 1;
                    break;
                case 3:
                    state = column + 1;
                    break;
                case 4:
                    if (specialMode) {
                        state = column + 1;
                        break;
                    }
                    state = -1;
                    break;
                case 5:
                    state = -1;
                    break;
                default:
                    break;
                }
                break;

            default:
                break;
            }

        }

        return state;

    }


    /**
     * prevColumn.
     */
    private int prevColumn(String betNumber, int column) {
        // Returns 0 when the row does not validate.
        int state = 0;

        if (validateEntry()) {

            // For lengths 2, 3 and 5, and for length 4 without '*' or 'B', columns 2 to 5 step
            // back by one and column 1 stays. A 4-character label with '*' or 'B' not at the start
            // ("123*") keeps the current column, and a leading one ("B123") steps back through the
            // switch at the end. Other lengths give 0.
            switch (betNumber.length()) {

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
                    return state;
                }

            case 3:
                break;

            case 4:
                if (betNumber.indexOf('*') == -1 && betNumber.indexOf('B') == -1) {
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
                        return state;
                    }
                }
                if (betNumber.indexOf('*') != 0 && betNumber.indexOf('B') != 0) {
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
                    return state;
                }

            default:
                return state;
            }

            switch (column) {
            case 1:
                state = column;
                break;
            case 2:
                state = column - 1;
                break;
            case 3:
                state = column - 1;
                break;
            case 4:
                state = column - 1;
                break;
            case 5:
                state = column - 1;
                break;
            default:
                state = column;
                break;
            }

        }

        return state;

    }


    /**
     * Copies the stored rows from position on back into the display grid.
     */
    public static void loadRows(int position) {

        // Copies snapshot rows position to lastRow into grid rows from 0 upward; grid rows beyond
        // that are left as they were. lastRow must still hold the value set by the last snapshot.
        for (int i = 0; i < lastRow - position + 1; i++) {
            grid[0][i] = names[position + i];
            // The test reads the grid row just written. For a row after a range start, only the
            // end label is taken from the merged code: "#1<23#523" gives "523".
            if (i != 0
                && (grid[1][i - 1].indexOf('<') > 0 || grid[1][i - 1].indexOf('>') > 0)
                && grid[1][i - 1].indexOf('#') < 0) {
                grid[1][i] =
                    codes[position + i].substring(codes[position + i].lastIndexOf('#') + 1);
            } else {
                grid[1][i] = codes[position + i];
            }
            grid[2][i] = amount1[position + i];
            grid[3][i] = amount2[position + i];
            grid[4][i] = amount3[position + i];
            grid[5][i] = amount4[position + i];
            grid[6][i] = dateSets[position + i];

        }

    }


    /**
     * resetPeriod.
     */
    public static void resetPeriod() {
        // Changes only periodCount; the date lists in grid[6] follow at the next paint.
        periodCount = "1";
    }


    /**
     * Copies the row header to the next row and fills empty values
     * of the current row from the previous one.
     */
    private static void fillRowDefaults() {

        // Works on the row being completed, before cursorRow is advanced. failType selects which
        // values are taken from the row above.
        int failType = 0;

        // Runs only when the next row has no header yet. That header and date list are copied down
        // except on row 50.
        if (grid[0][cursorRow].equals("") && cursorRow < 52) {

            if (cursorRow != 50) {
                grid[0][cursorRow] =
                    grid[0][cursorRow - 1];
                grid[6][cursorRow] =
                    grid[6][cursorRow - 1];
            }

            // Values are inherited only when both first values are "0", meaning they were left
            // empty and defaulted by validateEntry. Type 4 also takes the third value and applies
            // when it is "0" as well; type 3 takes only the first two. 5-character '*' or 'B'
            // labels and plain 4-character labels can get either type, while 2- and 3-character
            // labels and 4-character '*' or 'B' labels get type 3.
            if (grid[1][cursorRow - 1].length() == 5 &&
                grid[2][cursorRow - 1].equals("0") &&
                grid[3][cursorRow - 1].equals("0")) {

                if (grid[1][cursorRow - 1].indexOf('B') > -1
                    || grid[1][cursorRow - 1].indexOf('*') > -1) {

                    if (grid[4][cursorRow - 1].equals("0")) {
                        failType = 4;
                    } else if (!specialMode) {
                        failType = 3;
                    }
                }

            } else if (grid[1][cursorRow - 1].length() == 4 &&
                       grid[2][cursorRow - 1].equals("0") &&
                       grid[3][cursorRow - 1].equals("0")) {

                if (grid[1][cursorRow - 1].indexOf('*') == -1
                    && grid[1][cursorRow - 1].indexOf('B') == -1) {
                    if (grid[4][cursorRow - 1].equals("0")) {
                        failType = 4;
                    } else if (!specialMode) {
                        failType = 3;
                    }
                } else {
                    failType = 3;
                }

            } else if ((grid[1][cursorRow - 1].length() == 3 ||
                        grid[1][cursorRow - 1].length() == 2) &&
                       grid[2][cursorRow - 1].equals("0") &&
                       grid[3][cursorRow - 1].equals("0")) {

                failType = 3;

            }

            switch (failType) {
            case 0:
                return;

            case 1:
                if (cursorRow != 1) {
                    if (grid[2][cursorRow - 1].equals("0")) {
                        grid[2][cursorRow - 1] = grid[2][cursorRow - 2];
                    }
                    if (grid[3][cursorRow - 1].equals("0")) {
                        grid[3][cursorRow - 1] = grid[3][cursorRow - 2];
                    }
                    if (grid[4][cursorRow - 1].equals("0")) {
                        grid[4][cursorRow - 1] = grid[4][cursorRow - 2];
                    }
                    if (grid[5][cursorRow - 1].equals("0")) {
                        grid[5][cursorRow - 1] = grid[5][cursorRow - 2];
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
                        grid[4][cursorRow - 1] = grid[4][cursorRow - 2];
                    }
                    if (grid[5][cursorRow - 1].equals("0")) {
                        grid[5][cursorRow - 1] = grid[5][cursorRow - 2];
                    }
                }
                if (grid[4][cursorRow - 1].equals("")) {
                    grid[4][cursorRow - 1] = "0";
                }
                if (grid[5][cursorRow - 1].equals("")) {
                    grid[5][cursorRow - 1] = "0";
                }
                break;

            // Type 3: a "0" in the first two values takes the value from the row above, the last
            // two values are cleared, and anything still empty becomes "0". Row 2 with "0" and "0"
            // under row 1's "2" and "1.5" becomes "2" and "1.5".
            case 3:
                if (cursorRow != 1) {
                    if (grid[2][cursorRow - 1].equals("0")) {
                        grid[2][cursorRow - 1] = grid[2][cursorRow - 2];
                    }
                    if (grid[3][cursorRow - 1].equals("0")) {
                        grid[3][cursorRow - 1] = grid[3][cursorRow - 2];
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

            // Type 4 does the same for the first three values and clears only grid[5].
            case 4:
                if (cursorRow != 1) {
                    if (grid[2][cursorRow - 1].equals("0")) {
                        grid[2][cursorRow - 1] = grid[2][cursorRow - 2];
                    }
                    if (grid[3][cursorRow - 1].equals("0")) {
                        grid[3][cursorRow - 1] = grid[3][cursorRow - 2];
                    }
                    if (grid[4][cursorRow - 1].equals("0")) {
                        grid[4][cursorRow - 1] = grid[4][cursorRow - 2];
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

            default:
                break;
            }
        }

    }


    /**
     * Appends a 0 to a number ending in a decimal point.
     */
    private static String padDecimal(String num) {

        // A trailing point gets one zero: "12." becomes "12.0", while "12" and "12.5" stay
        // unchanged.
        if (num.indexOf('.') > 0 && num.substring(num.indexOf('.') + 1).length() == 0) {
            num = new StringBuffer().append(num).append("0").toString();
        }

        return num;

    }


    /**
     * Normalizes the values of the current row for its label.
     * @return true if the row is complete
     */
    private boolean validateEntry() {

        // All four values are padded first, so "1." is stored as "1.0" even when the row is not
        // complete.
        grid[2][cursorRow - 1] = padDecimal(grid[2][cursorRow - 1]);
        grid[3][cursorRow - 1] = padDecimal(grid[3][cursorRow - 1]);
        grid[4][cursorRow - 1] = padDecimal(grid[4][cursorRow - 1]);
        grid[5][cursorRow - 1] = padDecimal(grid[5][cursorRow - 1]);

        boolean setStatus = false;

        if (grid[1][cursorRow - 1].length() < 1) {
            return false;
        }

        // Plain and permutation labels, those without '<' or '>' after index 0.
        if (grid[1][cursorRow - 1].indexOf('<') <= 0 &&
            grid[1][cursorRow - 1].indexOf('>') <= 0) {

            switch (grid[1][cursorRow - 1].length()) {
            case 2:

                // Two or three plain digits use two values: the other two are cleared and empty
                // ones become "0". With '*' or 'B' ("1*", "*12") the label is still being edited
                // and the row counts as incomplete.
                if (grid[1][cursorRow - 1].indexOf('*') < 0 &&
                    grid[1][cursorRow - 1].indexOf('B') < 0) {

                    grid[4][cursorRow - 1] = "";
                    grid[5][cursorRow - 1] = "";

                    if (grid[2][cursorRow - 1].equals("")) {
                        grid[2][cursorRow - 1] = "0";
                    }
                    if (grid[3][cursorRow - 1].equals("")) {
                        grid[3][cursorRow - 1] = "0";
                    }

                    setStatus = true;
                }

                break;

            case 3:

                if (grid[1][cursorRow - 1].indexOf('*') < 0 &&
                    grid[1][cursorRow - 1].indexOf('B') < 0) {

                    grid[4][cursorRow - 1] = "";
                    grid[5][cursorRow - 1] = "";

                    if (grid[2][cursorRow - 1].equals("")) {
                        grid[2][cursorRow - 1] = "0";
                    }
                    if (grid[3][cursorRow - 1].equals("")) {
                        grid[3][cursorRow - 1] = "0";
                    }
                    setStatus = true;
                }

                break;

            case 4:

                // Four plain digits use three values in specialMode and two otherwise. Four
                // characters with '*' or 'B' ("*123", "B123", "123*") use two.
                if (grid[1][cursorRow - 1].indexOf('*') <= -1 &&
                    grid[1][cursorRow - 1].indexOf('B') <= -1) {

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

                    setStatus = true;
                    break;
                }

                grid[4][cursorRow - 1] = "";
                grid[5][cursorRow - 1] = "";

                if (grid[2][cursorRow - 1].equals("")) {
                    grid[2][cursorRow - 1] = "0";
                }
                if (grid[3][cursorRow - 1].equals("")) {
                    grid[3][cursorRow - 1] = "0";
                }

                setStatus = true;

                break;
            case 5:

                // Five characters, such as "*1234" or "B1234", follow the same rule as four plain
                // digits.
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
                setStatus = true;

                break;

            // One character, or more than five, never completes a row.
            default:
                setStatus = false;
                break;
            }

            return setStatus;
        }

        // range labels: incomplete ones are rejected, complete ones carry no values
        boolean rangeStatus;
        // A marker in the last position means the range start is still being typed: "1<", "12<",
        // "123>". A complete start such as "1<23" carries no values; the row after it holds them.
        if (grid[1][cursorRow - 1].length() == 2 &&
            (grid[1][cursorRow - 1].indexOf('<') == 1 ||
             grid[1][cursorRow - 1].indexOf('>') == 1)) {
            rangeStatus = false;
        } else if (grid[1][cursorRow - 1].length() == 3 &&
                   (grid[1][cursorRow - 1].indexOf('<') == 2 ||
                    grid[1][cursorRow - 1].indexOf('>') == 2)) {
            rangeStatus = false;
        } else if (grid[1][cursorRow - 1].length() == 4 &&
                   (grid[1][cursorRow - 1].indexOf('<') == 3 ||
                    grid[1][cursorRow - 1].indexOf('>') == 3)) {
            rangeStatus = false;
        } else {
            grid[2][cursorRow - 1] = "";
            grid[3][cursorRow - 1] = "";
            grid[4][cursorRow - 1] = "";
            grid[5][cursorRow - 1] = "";
            rangeStatus = true;
        }

        return rangeStatus;

    }


    /**
     * Saves the grid and the cursor state to the record store.
     */
    public final void saveState() {
        // Writes one comma-terminated record per column at temp503Index - 12 + column. It then
        // writes digitCount, focusColumn, cursorRow and scrollTop to the four ids below
        // temp503Index, and "13" to temp503Index itself, which loadState reads as a positive flag.
        if (MainMenu2.temp503Setting.open()) {
            int activeRow = 0;

            for (int column = 0; column < 8; column++) {
                saveBuffer.delete(0, saveBuffer.length());

                int limit = 0;

                for (cellIndex = 0; cellIndex < grid[column].length; cellIndex++) {

                    if (MainMenu2.temp503Index != -1) {

                        switch (column) {
                        case 0:
                            // Column 0 runs first and counts the non-empty headers. Each later
                            // column writes its first activeRow cells, so all eight records hold
                            // the same number of entries: three headers give three entries per
                            // column.
                            if (!grid[column][cellIndex].equals("") && grid[column][cellIndex] != null) {
                                activeRow++;

                                saveBuffer.append(grid[column][cellIndex]);
                                saveBuffer.append(",");
                            }
                            break;
                        case 1:
                            if (limit < activeRow) {
                                limit++;

                                saveBuffer.append(grid[column][cellIndex]);
                                saveBuffer.append(",");
                            }
                            break;
                        case 2:
                            if (limit < activeRow) {
                                limit++;

                                saveBuffer.append(grid[column][cellIndex]);
                                saveBuffer.append(",");
                            }
                            break;
                        case 3:
                            if (limit < activeRow) {
                                limit++;

                                saveBuffer.append(grid[column][cellIndex]);
                                saveBuffer.append(",");
                            }
                            break;
                        case 4:
                            if (limit < activeRow) {
                                limit++;

                                saveBuffer.append(grid[column][cellIndex]);
                                saveBuffer.append(",");
                            }
                            break;
                        case 5:
                            if (limit < activeRow) {
                                limit++;

                                saveBuffer.append(grid[column][cellIndex]);
                                saveBuffer.append(",");
                            }
                            break;
                        case 6:
                            if (limit < activeRow) {
                                limit++;

                                // The date column stores periodCount once per row instead of the
                                // dates; paint rebuilds the date lists from it.
                                saveBuffer.append(periodCount);
                                saveBuffer.append(",");
                            }
                            break;
                        case 7:
                            if (limit < activeRow) {
                                limit++;

                                saveBuffer.append(grid[column][cellIndex]);
                                saveBuffer.append(",");
                            }
                            break;
                        default:
                            break;
                        }

                    }

                }

                switch (column) {
                case 0:
                    MainMenu2.temp503Setting.setRecord(MainMenu2.temp503Index - 12 + column,
                                                      saveBuffer.toString());
                    break;
                case 1:
                    MainMenu2.temp503Setting.setRecord(MainMenu2.temp503Index - 12 + column,
                                                      saveBuffer.toString());
                    break;
                case 2:
                    MainMenu2.temp503Setting.setRecord(MainMenu2.temp503Index - 12 + column,
                                                      saveBuffer.toString());
                    break;
                case 3:
                    MainMenu2.temp503Setting.setRecord(MainMenu2.temp503Index - 12 + column,
                                                      saveBuffer.toString());
                    break;
                case 4:
                    MainMenu2.temp503Setting.setRecord(MainMenu2.temp503Index - 12 + column,
                                                      saveBuffer.toString());
                    break;
                case 5:
                    MainMenu2.temp503Setting.setRecord(MainMenu2.temp503Index - 12 + column,
                                                      saveBuffer.toString());
                    break;
                case 6:
                    MainMenu2.temp503Setting.setRecord(MainMenu2.temp503Index - 12 + column,
                                                      saveBuffer.toString());
                    break;
                case 7:
                    MainMenu2.temp503Setting.setRecord(MainMenu2.temp503Index - 12 + column,
                                                      saveBuffer.toString());
                    break;
                default:
                    break;
                }

            }

            MainMenu2.temp503Setting.setRecord(MainMenu2.temp503Index - 4,
                                              String.valueOf(digitCount));
            MainMenu2.temp503Setting.setRecord(MainMenu2.temp503Index - 3,
                                              String.valueOf(focusColumn));
            MainMenu2.temp503Setting.setRecord(MainMenu2.temp503Index - 2,
                                              String.valueOf(cursorRow));
            MainMenu2.temp503Setting.setRecord(MainMenu2.temp503Index - 1,
                                              String.valueOf(scrollTop));

            MainMenu2.temp503Setting.setRecord(MainMenu2.temp503Index, "13");

        }

        // Closed whether or not open succeeded.
        MainMenu2.temp503Setting.close();

    }


    /**
     * Restores the grid and the cursor state from the record store,
     * or creates the records on first use.
     */
    private void loadState() {
        if (MainMenu2.temp503Setting.open()) {

            String flag;
            // parseInt(flag) must be positive for the grid to be restored. saveState writes "13"
            // and clearSavedState writes "-1" to the record at temp503Index. When read returns
            // nothing, the 13 records are created.
            if ((flag = MainMenu2.temp503Setting.read()) != null && flag != "") {

                // temp503Index is the last record id; every other record is addressed relative to
                // it.
                MainMenu2.temp503Index = MainMenu2.temp503Setting.getLastRecordId();

                if (Integer.parseInt(flag) > 0 &&
                    MainMenu2.temp503Index != -1) {

                    String value = new String();

                    for (int column = 0; column < 8; column++) {
                        int start = 0;
                        int row = 0;

                        String record = MainMenu2.temp503Setting.getRecord(MainMenu2.temp503Index - 12 + column);

                        // Splits the record at each comma and ignores any text after the last one,
                        // so the placeholder records "1" to "8" made on first use yield no cells.
                        // Column 6 holds the period count once per row, so its last value is kept.
                        for (int i = 0; i < record.length(); i++) {

                            char ch;

                            if ((ch = record.charAt(i)) == ',') {
                                value =
                                    record.substring(start, i);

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

                    // Restores the cursor state, so the view reopens at the saved row and scroll
                    // position.
                    digitCount = Integer.parseInt(MainMenu2.temp503Setting.getRecord(MainMenu2.temp503Index - 4));
                    focusColumn = Integer.parseInt(MainMenu2.temp503Setting.getRecord(MainMenu2.temp503Index - 3));
                    cursorRow = Integer.parseInt(MainMenu2.temp503Setting.getRecord(MainMenu2.temp503Index - 2));
                    scrollTop = Integer.parseInt(MainMenu2.temp503Setting.getRecord(MainMenu2.temp503Index - 1));

                }

            } else {
                // First use creates 13 records: 8 placeholder column records, digitCount 0, focusColumn
                // 0, cursorRow 1, scrollTop 1 and the "-1" marker. The index ends at the last record.
                MainMenu2.temp503Index =
                    MainMenu2.temp503Setting.addRecord("1");
                MainMenu2.temp503Index =
                    MainMenu2.temp503Setting.addRecord("2");
                MainMenu2.temp503Index =
                    MainMenu2.temp503Setting.addRecord("3");
                MainMenu2.temp503Index =
                    MainMenu2.temp503Setting.addRecord("4");
                MainMenu2.temp503Index =
                    MainMenu2.temp503Setting.addRecord("5");
                MainMenu2.temp503Index =
                    MainMenu2.temp503Setting.addRecord("6");
                MainMenu2.temp503Index =
                    MainMenu2.temp503Setting.addRecord("7");
                MainMenu2.temp503Index =
                    MainMenu2.temp503Setting.addRecord("8");
                MainMenu2.temp503Index =
                    MainMenu2.temp503Setting.addRecord("0");
                MainMenu2.temp503Index =
                    MainMenu2.temp503Setting.addRecord("0");
                MainMenu2.temp503Index =
                    MainMenu2.temp503Setting.addRecord("1");
                MainMenu2.temp503Index =
                    MainMenu2.temp503Setting.addRecord("1");
                MainMenu2.temp503Index =
                    MainMenu2.temp503Setting.addRecord("-1");
                MainMenu2.temp503Index = MainMenu2.temp503Setting.getLastRecordId();

            }

        }
        MainMenu2.temp503Setting.close();
        // Repaints so that the restored grid and cursor are drawn.
        repaint();

    }


    /**
     * Marks the saved state as unused.
     */
    private static void clearSavedState() {
        // Writes "-1" to the last record id, so the next loadState skips restoring and keeps the
        // empty grid. The stored cells stay in their records until the next saveState overwrites
        // them.
        MainMenu2.temp503Index = MainMenu2.temp503Setting.getLastRecordId();

        if (MainMenu2.temp503Setting.open()) {

            MainMenu2.temp503Setting.setRecord(MainMenu2.temp503Index, "-1");
        }
        MainMenu2.temp503Setting.close();
    }

}
