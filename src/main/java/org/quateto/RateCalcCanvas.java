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
 * marker (7). The values are totalled in recalculate and handed on by the Go command.
 */
public final class RateCalcCanvas extends Canvas implements CommandListener {

    /**
     * Static and set by every constructor call from LoginTask.a1Status. When true, 4- and
     * 5-character labels keep the fourth value column (cells[4]) instead of blanking it.
     */
    private static boolean extendedMode = false;

    /**
     * Shared loop counter: recalculate, the Go command and paint all reset it and run it up to 50
     * or 52. Do not rely on its value between calls.
     */
    private int index = 0;

    //column number used while saving
    private int col;

    /**
     * Last filled row index (0..51), set by recalculate and the Go command. The scan stops at the
     * first row from 1 on whose header or label is empty, so row 0 is always included. -10 is used
     * only as a "not found yet" marker and becomes 51.
     */
    public static int lastIndex;

    /**
     * Set by the Go command: true only if some row up to lastIndex has a header, a label and at
     * least one value that is neither empty nor "0". Blocked labels and too few order dates clear
     * it again.
     */
    private boolean ready;

    /**
     * 現在の入力桁数。行の移動時にリセットされ、
     * 数字が入力されるとカウントアップする。
     */
    private int inputLength;

    /**
     * Column-major grid: cells[column][row]. It is static and is allocated and cleared to "" by
     * each constructor call. Row indices are cursorRow - 1, so rows 1..52 map to 0..51.
     */
    private static String[][] cells = new String[8][];
    /**
     * Static snapshot arrays filled from cells by recalculate and the Go command. loadRows copies
     * them back. labels holds the merged "#start#end" form for range rows.
     */
    public static String[] keys = new String[52];
    public static String[] labels = new String[52];
    public static String[] secondCol = new String[52];
    public static String[] thirdCol = new String[52];
    public static String[] fourthCol = new String[52];
    public static String[] fifthCol = new String[52];
    public static String[] dateLists = new String[52];

    /**
     * 桁数ごとのＰＰを行単位で持つ。
     * indexの1から4の部分にＰＰをセットする。
     */
    private static String[][] presets = new String[11][5];

    /**
     * Current input column: 0 is the period-count field in the header, 1 the row header, 2 the
     * label, and 3 to 5 the value columns. Editing writes to cells[mode - 1], so mode 3 edits
     * cells[2] and mode 5 edits cells[4]. cells[5] is only written by presets.
     */
    private static int mode;

    /**
     * 1-based row under the cursor. Code indexes cursorRow - 1 for the current row and cursorRow
     * for the next row, so cursorRow must stay between 1 and 51 wherever the next row is read.
     */
    private static int cursorRow;

    /**
     * 1-based first visible row. paint draws rows topRow - 1 through topRow + 2, so four rows are
     * visible and topRow + 2 can be at most 51.
     */
    private static int topRow;

    private Thread worker;

    private static Command goCmd = new Command("1. Go", Command.ITEM, 0);
    private static Command receiptCmd =
        new Command("2. Last Receipt", Command.ITEM, 1);
    private static Command resetCmd =
        new Command("3. [Reset]", Command.ITEM, 2);
    private static Command startDayCmd =
        new Command("4. Start-Day", Command.ITEM, 3);
    private static Command backCmd =
        new Command("5. Back", Command.ITEM, 4);
    private static Command leftCmd = new Command("<<=", Command.EXIT, 1);

    private static Command returnCmd = new Command("BACK", Command.ITEM, 1);

    private static Command okCmd = new Command("OK", Command.BACK, 1);

    private static RateCalcCanvas instance;

    private int lastMatch = 0;

    private List dateList;

    private String countPart;

    private String valuePart;

    private boolean validRow = false;

    private String tempStr = null;

    private String tempStr2 = null;

    private String digitPart;

    /**
     * Number of consecutive order dates, "1" to "8", counted from dateOffset. It is kept as a
     * string and passed to Integer.parseInt in paint and on Go, so an empty value would throw
     * there.
     */
    private static String periodCount = "1";

    private String dateText = "";

    private Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

    private int bgColor;
    private int gridColor;
    private int selectColor;
    private int lineColor;
    private int textColor;
    private int alertColor;
    private int headerColor;
    private int valueColor;

    private String colorTheme;
    private String screenMode;

    /**
     * 次のモード番号。
     * 1または2の値をとる。
     */
    private int nextMode;

    private String digit5 = "";
    private String digit6 = "";
    private String digit7 = "";
    private String digit8 = "";
    private String digit9 = "";
    private String digit0 = "";
    private String digitTable;

    private String totalText = "";

    private int totalWhole = 0;
    private int totalCents = 0;

    private String calcType;

    private int multiplier = 0;

    /**
     * -1 means no pending state. Moving up sets it to 2, and then the next digit typed in the
     * label column replaces the label instead of appending to it.
     */
    private int pendingState = -1;
    /**
     * Index into LoginTask.orderList of the first date used, chosen in the Start Date list. Usable
     * periods are orderList.size() - dateOffset.
     */
    private int dateOffset = 0;

    private AdService adService = AdService.getInstance();

    /**
     * Reused for every record written by saveState. It is cleared before each column is
     * serialized.
     */
    private StringBuffer saveBuffer;


    /**
     * コンストラクター
     */
    public RateCalcCanvas() {

        // Recomputed on every construction. Because the field is static, a new instance changes
        // the mode for all uses.
        if (LoginTask.a1Status.equals("YES")) {
            extendedMode = true;
        } else {
            extendedMode = false;
        }

        calcType = LoginTask.agentType;

        // The grid has 8 columns but only 52 rows. The allocation is static and repeated on each
        // construction, so any earlier instance's data is discarded.
        cells[0] = new String[52];
        cells[1] = new String[52];
        cells[2] = new String[52];
        cells[3] = new String[52];
        cells[4] = new String[52];
        cells[5] = new String[52];
        cells[6] = new String[52];
        cells[7] = new String[52];

        // ppSet is expected to hold 40 comma-separated values: presets 1..10, each with 4 values,
        // filled into presets[1..10][1..4]. A trailing comma is added so the last value also ends
        // with one. If there are fewer values, indexOf returns -1 and substring throws.
        String remaining = new StringBuffer().append(LoginTask.ppSet).append(",").toString();

        for (int i = 1; i < 11; i++) {
            for (int k = 1; k < 5; k++) {
                presets[i][k] = remaining.substring(0, remaining.indexOf(","));
                remaining = remaining.substring(remaining.indexOf(",") + 1);
                System.out.println("PP = " + i + "," + k + " : " + presets[i][k]);
            }
        }

        inputLength = 0;

        inputLength = 0;

        // Columns 0 to 6 are cleared here. Column 7 is cleared in the loop below.
        for (int i = 0; i < 52; i++) {
            for (int c = 0; c < 7; c++) {
                cells[c][i] = "";
            }
        }

        mode = 0;
        cursorRow = 1;

        topRow = 1;

        for (int s = 0; s < 52; s++) {
            cells[7][s] = "";
        }

        saveBuffer = new StringBuffer();

        // Runs last so that saved cells, mode, cursor and scroll position override the defaults
        // set above.
        loadState();

    }


    /**
     * シングルトン
     */
    public static RateCalcCanvas getInstance() {

        // Not synchronized. It is expected to be called from a single UI thread.
        if (instance == null) {
            instance = new RateCalcCanvas();
        }

        return instance;
    }


    /**
     * ディスプレイ変更
     */
    public final void show() {

        Walix midlet = Walix.getInstance();
        Display.getDisplay(midlet).setCurrent(this);

    }


    /**
     * Counts pairs of equal characters among the first len characters.
     */
    private static int countRepeats(String s, int len) {

        int rep = 0;

        for (int i = 0; i < len; i++) {
            for (int k = 0; k < len; k++) {
                if ((i != k) && (s.charAt(i) == s.charAt(k))) {
                    rep++;
                }
            }
        }
        // Any other total is used as it stands. "1122" gives 4, so 24 / 4 = 6 arrangements.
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

        // Cuts at the first '.' only. The remainder must be all digits.
        if (num.indexOf('.') > -1) {
            num = num.substring(0, num.indexOf('.'));
        }

        return Integer.parseInt(num);

    }


    /**
     * 小数部分のみをintで返す。
     */
    private static int parseFraction(String num) {

        if (num.indexOf('.') > -1) {
            num = num.substring(num.indexOf('.') + 1);
            // One digit means tenths, so it is padded to two: "5" becomes "50".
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
    private void recalculate() {

        totalText = "";

        totalWhole = 0;
        totalCents = 0;

        Vector subSet = new Vector();
        lastIndex = -10;
        String str = "";
        int count = 0;

        // Finds the last complete row, using the same rule as the Go command. Rows after the first
        // gap are ignored.
        for (int i = 1; i < 52; i++) {
            if (cells[0][i].equals("") || cells[1][i].equals("")) {
                lastIndex = i - 1;
                break;
            }
        }

        if (lastIndex == -10) {
            lastIndex = 51;
        }

        index = 0;

        // Copies all 52 rows into the static snapshot. A row whose previous label is an open range
        // (contains '<' or '>' after position 0 and not yet '#'-merged) gets the merged label
        // "#prev#current", so the pair is treated as one range below.
        while (index < 52) {
            keys[index] = cells[0][index];

            if (index != 0
                && (cells[1][index - 1].indexOf('<') > 0 || cells[1][index - 1].indexOf('>') > 0)
                && cells[1][index - 1].indexOf('#') < 0) {
                labels[index] = new StringBuffer().append("#")
                    .append(cells[1][index - 1]).append("#")
                    .append(cells[1][index])
                    .toString();
            } else {
                labels[index] = cells[1][index];
            }
            secondCol[index] = cells[2][index];
            thirdCol[index] = cells[3][index];
            fourthCol[index] = cells[4][index];
            fifthCol[index] = cells[5][index];
            dateLists[index] = cells[6][index];
            index++;

        }

        index = 0;

        while (index <= lastIndex) {

            // Skips the first half of a range pair (its '<' or '>' label) because the next row
            // carries the merged '#' label. All other rows, including merged ones, are expanded.
            if (labels[index].indexOf('>') <= 0 && labels[index].indexOf('<') <= 0
                || labels[index].indexOf('#') >= 0) {
                String dates = dateLists[index];
                // Date lists are "dd...,dd...," with 10-character dates, so each entry is 11
                // characters. When 12 or fewer characters remain, this is the last entry, and the
                // list is emptied instead of re-split.
                while (dates.indexOf(",") > -1) {
                    String dayLabel = dates.substring(0, dates.indexOf(","));

                    if (dates.length() > 12) {
                        dates = dates.substring(dates.indexOf(",") + 1);
                    } else {
                        dates = "";
                    }

                    // A row counts if it has a header and label and not every value column is "0".
                    // The second group tests fourthCol and fifthCol against "0" rather than "".
                    // Changing either test changes which rows are totalled.
                    if (!keys[index].equals("")
                        && ((!secondCol[index].equals("0")
                             || !thirdCol[index].equals("0") || !fourthCol[index].equals("0")
                             || !fifthCol[index].equals("0"))
                            && (!secondCol[index].equals("")
                                || !thirdCol[index].equals("") || !fourthCol[index].equals("0")
                                || !fifthCol[index].equals("0"))
                            && !keys[index].equals("") && !labels[index].equals(""))) {

                        String key = keys[index];
                        String temp;
                        // Only the last two value columns are filled. Labels other than 2
                        // characters, or merged labels whose end part (from index 5) is not 2
                        // characters, put them in slots 3 and 4. 2-character ones put them in
                        // slots 6 and 7. This keeps the seven-slot layout that the parser below
                        // expects.
                        if (secondCol[index].equals("")
                            && thirdCol[index].equals("")
                            && !fourthCol[index].equals("")
                            && !fifthCol[index].equals("")) {
                            if (labels[index].length() != 2
                                && (labels[index].indexOf('#') <= -1
                                    || labels[index].substring(5).length() != 2)) {
                                temp =
                                    new StringBuffer().append(labels[index]).append("~0~0~")
                                    .append(fourthCol[index]).append("~")
                                    .append(fifthCol[index]).append("~0~0~0").toString();
                            } else {
                                temp =
                                    new StringBuffer().append(labels[index]).append("~0~0~0~0~0~")
                                    .append(fourthCol[index]).append("~")
                                    .append(fifthCol[index]).toString();
                            }
                        } else if (secondCol[index].equals("")
                                   && thirdCol[index].equals("")
                                   && fourthCol[index].equals("")) {
                            temp =
                                new StringBuffer().append(labels[index]).append("~0~0~0~0~")
                                .append(fifthCol[index]).append("~0~0").toString();
                        } else if (fourthCol[index].equals("")
                                   && fifthCol[index].equals("")) {
                            temp =
                                new StringBuffer().append(labels[index]).append("~")
                                .append(secondCol[index]).append("~")
                                .append(thirdCol[index]).append("~0~0~0~0~0").toString();
                        } else {
                            // Mixed case: each of the four columns goes to slots 1 to 4, with "0"
                            // for empty ones, and slots 5 to 7 are always 0.
                            temp = new StringBuffer().append(labels[index]).append("~").toString();
                            if (secondCol[index].equals("")) {
                                temp = new StringBuffer().append(temp).append("0~").toString();
                            } else {
                                temp = new StringBuffer().append(temp)
                                    .append(secondCol[index]).append("~").toString();
                            }
                            if (thirdCol[index].equals("")) {
                                temp = new StringBuffer().append(temp).append("0~").toString();
                            } else {
                                temp = new StringBuffer().append(temp)
                                    .append(thirdCol[index]).append("~").toString();
                            }
                            if (fourthCol[index].equals("")) {
                                temp = new StringBuffer().append(temp).append("0~").toString();
                            } else {
                                temp = new StringBuffer().append(temp)
                                    .append(fourthCol[index]).append("~").toString();
                            }
                            if (fifthCol[index].equals("")) {
                                temp = new StringBuffer().append(temp).append("0~").toString();
                            } else {
                                temp = new StringBuffer().append(temp)
                                    .append(fifthCol[index]).append("~").toString();
                            }

                            temp = new StringBuffer().append(temp).append("0~0~0").toString();
                        }

                        // str collects every record but is only built here, not read. The
                        // per-record parse below uses subSet.
                        str =
                            new StringBuffer().append(str).append(key).append(",")
                            .append(temp).append(",").append(dayLabel).append("^\n")
                            .toString();

                        count++;

                        subSet.addElement(new StringBuffer().append(key).append(",")
                                          .append(temp).append(",")
                                          .append(dayLabel).append("^\n").toString());
                    }
                }
            }

            index++;
        }

        String ss = "";

        // Parses the seven '~' slots back out of each record. temp8 ends at the ',' before the
        // date, not at a '~'.
        for (int i = 0; i < count; i++) {

            String record = (String) subSet.elementAt(i);

            ss = record.substring(0, record.indexOf(','));

            String temp = record.substring(record.indexOf('~') + 1);

            String temp2 = temp.substring(0, temp.indexOf('~'));

            temp = temp.substring(temp.indexOf('~') + 1);

            String temp3 = temp.substring(0, temp.indexOf('~'));

            temp = temp.substring(temp.indexOf('~') + 1);

            String temp4 = temp.substring(0, temp.indexOf('~'));

            temp = temp.substring(temp.indexOf('~') + 1);

            String temp5 = temp.substring(0, temp.indexOf('~'));

            temp = temp.substring(temp.indexOf('~') + 1);

            String temp6 = temp.substring(0, temp.indexOf('~'));

            temp = temp.substring(temp.indexOf('~') + 1);

            String temp7 = temp.substring(0, temp.indexOf('~'));

            temp = temp.substring(temp.indexOf('~') + 1);

            String temp8 = temp.substring(0, temp.indexOf(','));

            // "M" multiplies by the number of header characters, with a '*' not counted and "**"
            // counting as 4. Examples: "MPT" gives 3 and "MP*" gives 2. "D" always multiplies by
            // 1. Any other type keeps the multiplier from the previous record, which starts at 0.
            if (calcType.equals("M")) {

                if (ss.indexOf("**") > -1) {
                    multiplier = 4;
                } else if (ss.indexOf("*") > -1) {
                    multiplier = ss.length() - 1;
                } else {
                    multiplier = ss.length();
                }

            } else if (calcType.equals("D")) {
                multiplier = 1;
            }

            // Whole and cent parts are summed separately so that no floating point is used. The
            // cents are carried into the whole part only after all records are added.
            int sumWhole =
                parseWhole(temp2) + parseWhole(temp3) + parseWhole(temp4) +
                parseWhole(temp5) + parseWhole(temp6) + parseWhole(temp7) +
                parseWhole(temp8);
            int sumCents =
                parseFraction(temp2) + parseFraction(temp3) + parseFraction(temp4) +
                parseFraction(temp5) + parseFraction(temp6) + parseFraction(temp7) +
                parseFraction(temp8);

            sumWhole = sumWhole * multiplier;
            sumCents = sumCents * multiplier;

            // the label between ',' and the first '~'
            ss = record.substring(record.indexOf(',') + 1, record.indexOf('~'));

            // A leading '*' on a 4- or 3-digit label counts every distinct arrangement. "*1123"
            // multiplies by 24 / 2 = 12. '*' at position 1 or 3 permutes only 3 of the digits:
            // "1*234" uses "234" and "123*4" uses "123". A 'B' prefix is handled like a 4-digit
            // '*'.
            if (ss.indexOf('*') > -1) {

                if (ss.indexOf('*') == 0) {
                    ss = ss.substring(1);
                    if (ss.length() == 4) {
                        sumWhole = sumWhole * (24 / countRepeats(ss, 4));
                        sumCents = sumCents * (24 / countRepeats(ss, 4));
                    } else if (ss.length() == 3) {
                        sumWhole = sumWhole * (6 / countRepeats(ss, 3));
                        sumCents = sumCents * (6 / countRepeats(ss, 3));
                    }

                } else if (ss.indexOf('*') == 1 && ss.length() == 5 || ss.indexOf('*') == 3) {

                    if (ss.indexOf('*') == 1) {
                        ss = ss.substring(2);
                    } else if (ss.indexOf('*') == 3) {
                        ss = ss.substring(0, 3);
                    }
                    sumWhole = sumWhole * (6 / countRepeats(ss, 3));
                    sumCents = sumCents * (6 / countRepeats(ss, 3));

                }

            } else if (ss.indexOf('B') == 0 && ss.length() == 5) {

                ss = ss.substring(1);
                sumWhole = sumWhole * (24 / countRepeats(ss, 4));
                sumCents = sumCents * (24 / countRepeats(ss, 4));

            } else if (ss.indexOf('>') > 0 || ss.indexOf('<') > 0) {

                ss = ss.substring(1); // drop leading '#'
                String beginDigits =
                    ss.substring(0, ss.indexOf('#'));
                String endDigits =
                    ss.substring(ss.indexOf('#') + 1);
                int first = 0;
                int last = 0;
                // beginDigits is the first row's label including its '<' or '>'. Its length (3 to
                // 5) and the marker's position decide which substring holds the varying digits.
                if (beginDigits.length() == 5) {

                    if (beginDigits.indexOf('<') == 1) {
                        first = Integer.parseInt(beginDigits.substring(0, 1));
                        last = Integer.parseInt(endDigits.substring(0, 1));
                        sumWhole = sumWhole * (last - first + 1);
                        sumCents = sumCents * (last - first + 1);
                    } else if (beginDigits.indexOf('<') == 2) {
                        first = Integer.parseInt(beginDigits.substring(0, 2));
                        last = Integer.parseInt(endDigits.substring(0, 2));
                        if ((last - first) % 10 == 0) {
                            // The difference of two chars: '5' - '1' + 1 = 5.
                            sumWhole = sumWhole * (endDigits.charAt(0) - beginDigits.charAt(0) + 1);
                            sumCents = sumCents * (endDigits.charAt(0) - beginDigits.charAt(0) + 1);
                        } else {
                            sumWhole = sumWhole * (last - first + 1);
                            sumCents = sumCents * (last - first + 1);
                        }
                    } else if (beginDigits.indexOf('>') == 3) {
                        first = Integer.parseInt(beginDigits.substring(4));
                        last = Integer.parseInt(endDigits.substring(3));
                        sumWhole = sumWhole * (last - first + 1);
                        sumCents = sumCents * (last - first + 1);
                    } else if (beginDigits.indexOf('>') == 2) {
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

            // Products are int. Large values or multipliers could overflow silently.
            totalWhole = totalWhole + sumWhole;
            totalCents = totalCents + sumCents;

        }

        // Normalizes the summed cents. Example: 3 whole and 250 cents gives 5.50.
        totalWhole = totalWhole + (totalCents / 100);

        totalCents = totalCents % 100;

        // Always two decimals: 5 cents gives ".05" and 0 gives ".00".
        if (totalCents == 0) {
            totalText = new StringBuffer().append(totalWhole).append(".").append("00").toString();
        } else if (totalCents < 10) {
            totalText =
                new StringBuffer().append(totalWhole).append(".0")
                .append(totalCents).toString();
        } else {
            totalText = new StringBuffer().append(totalWhole).append(".").append(totalCents).toString();
        }

        repaint();

    }


    /**
     * onCommand.
     */
    public final void commandAction(Command c, Displayable d) {

        if (c == goCmd) {

            ready = false;

            // Same last-row scan as recalculate. It must stay identical so that the rows checked
            // here are the rows that get totalled.
            lastIndex = -10;

            for (int i = 1; i < 52; i++) {
                if (cells[0][i].equals("") || cells[1][i].equals("")) {
                    lastIndex = i - 1;
                    break;
                }
            }

            if (lastIndex == -10) {
                lastIndex = 51;
            }

            for (int i = 0; !ready && i <= lastIndex; i++) {
                if (!cells[0][i].equals("") && !cells[1][i].equals("")
                    && ((!cells[2][i].equals("") && !cells[2][i].equals("0")) ||
                        (!cells[3][i].equals("") && !cells[3][i].equals("0")) ||
                        (!cells[4][i].equals("") && !cells[4][i].equals("0")) ||
                        (!cells[5][i].equals("") && !cells[5][i].equals("0")))) {
                    ready = true;
                }
            }

            // Runs when the cursor is in the label or a value column. Steps back (-3) to commit
            // the current row. If the mode did not change, the row is incomplete and sending is
            // refused. Otherwise it steps forward again (-4) to restore the position. A second row
            // of a range is only accepted if stepping back moved the cursor.
            if (ready && mode > 1) {

                int tempMode = mode;

                int tempRow = cursorRow;

                keyPressed(-3);

                if (mode == 2 && !cells[7][cursorRow - 1].equals("")
                    && (cells[1][cursorRow - 1].indexOf('>') > -1 || cells[1][cursorRow - 1].indexOf('<') > -1)) {
                    if (tempRow == cursorRow) {
                        ready = false;
                    } else {
                        keyPressed(-4);
                    }
                } else if (tempMode == mode) {
                    ready = false;
                } else {
                    keyPressed(-4);
                }
            }

            index = 0;
            // Only rows 0 to 49 are checked. Any row whose label equals an entry of limitList
            // blocks sending.
            while (index < 50) {
                for (int j = 0; j < LoginTask.limitList.size(); j++) {
                    if (cells[1][index].equals((String) LoginTask.limitList.elementAt(j))) {
                        ready = false;
                        break;
                    }
                }
                index++;
            }

            // Compares by reference with the literal "". Checks that enough order dates remain
            // from dateOffset for the chosen number of periods.
            if (periodCount == "" ||
                (LoginTask.orderList.size() - dateOffset) <
                Integer.parseInt(periodCount)) {
                ready = false;
            }

            // Refreshes the snapshot with the same merge rule as recalculate, because the next
            // screens read the static arrays.
            if (ready) {
                index = 0;
                while (index < 52) {
                    keys[index] = cells[0][index];
                    if (index != 0
                        && (cells[1][index - 1].indexOf('<') > 0 || cells[1][index - 1].indexOf('>') > 0)
                        && cells[1][index - 1].indexOf('#') < 0) {
                        labels[index] = new StringBuffer().append("#")
                            .append(cells[1][index - 1]).append("#")
                            .append(cells[1][index])
                            .toString();
                    } else {
                        labels[index] = cells[1][index];
                    }
                    secondCol[index] = cells[2][index];
                    thirdCol[index] = cells[3][index];
                    fourthCol[index] = cells[4][index];
                    fifthCol[index] = cells[5][index];
                    dateLists[index] = cells[6][index];
                    index++;
                }

                // distinct order dates
                Vector dates = new Vector();

                // The first 10 characters of each order entry are its date. Duplicates are removed
                // in place, keeping first occurrences in order. k is stepped back so that the
                // element shifted into position k is also checked.
                for (int i = 0; i < LoginTask.orderList.size(); i++) {
                    dates.addElement(((String) LoginTask.orderList.elementAt(i)).substring(0, 10));
                }

                for (int i = 0; i < dates.size(); i++) {
                    String td = (String) dates.elementAt(i);
                    for (int k = i + 1; k < dates.size(); k++) {
                        if (td.equals((String) dates.elementAt(k))) {
                            dates.removeElementAt(k);
                            k = k - 1;
                        }
                    }
                }

                // number of entries per date
                int[] dateSubsets = new int[dates.size()];

                for (int p = 0; p < dates.size(); p++) {
                    int matched = 0;
                    String dateList2;

                    // Counts, for each distinct date, how many date-list entries of rows 0 to 49
                    // match it. Stops at the first row with no dates or no label.
                    for (int row = 0; row < 50 && !(dateList2 = dateLists[row]).equals("")
                             && !labels[row].equals(""); row++) {

                        while (dateList2.indexOf(",") > -1) {

                            String day = dateList2.substring(0, dateList2.indexOf(","));

                            if (dateList2.length() > 12) {
                                dateList2 = dateList2.substring(dateList2.indexOf(",") + 1);
                            } else {
                                dateList2 = "";
                            }

                            if (((String) dates.elementAt(p)).equals(day)) {
                                matched++;
                            }
                        }
                    }
                    dateSubsets[p] = matched;
                }

                // serverNameData "1" goes to the item list, serverTypeData "1" to the mode screen,
                // and anything else sends directly on a new thread. Each path first marks the
                // saved state unused, so a completed entry is not restored next time.
                if (MainMenu2.serverNameData.equals("1")) {
                    clearSavedSlot();

                    ItemListScreen itemList = new ItemListScreen("midle", dates, dateSubsets);

                    Walix midlet = Walix.getInstance();
                    Display.getDisplay(midlet).setCurrent(itemList);
                } else if (MainMenu2.serverTypeData.equals("1")) {
                    clearSavedSlot();
                    ModeCanvas modeCanvas = new ModeCanvas("midle");

                    Walix midlet = Walix.getInstance();
                    Display.getDisplay(midlet).setCurrent(modeCanvas);

                } else {
                    clearSavedSlot();

                    OrderSendForm2 sendForm = new OrderSendForm2("", "");
                    Walix midlet = Walix.getInstance();
                    Display.getDisplay(midlet).setCurrent(sendForm);
                    Thread thread = new Thread(sendForm);
                    thread.start();
                }
            }

            // Runs whether or not sending went ahead. The total is shown again only after the next
            // recalculate.
            totalText = "";
            repaint();
            return;
        }

        // Same as the clear key, for devices that show this command (width 176, set in paint).
        if (c == leftCmd) {

            this.keyPressed(-8);
            return;
        }

        if (c == backCmd) {

            MainMenu2 mainMenu = new MainMenu2();

            Walix midlet = Walix.getInstance();
            Display.getDisplay(midlet).setCurrent(mainMenu);

            worker = new Thread(mainMenu);
            worker.start();
            return;
        }

        if (c == receiptCmd) {

            LoadingForm loadingForm = new LoadingForm(5, "", "", "Receipt", 1);

            Walix midlet = Walix.getInstance();
            Display.getDisplay(midlet).setCurrent(loadingForm);

            worker = new Thread(loadingForm);
            worker.start();
            return;
        }

        if (c == resetCmd) {

            // Clears all eight columns, including pair markers, and returns the cursor to the
            // period field.
            for (int i = 0; i < 52; i++) {
                cells[7][i] = "";
                for (int j = 0; j < 7; j++) {
                    cells[j][i] = "";
                }
            }

            periodCount = "1";
            dateOffset = 0;

            cursorRow = 1;
            mode = 0;

            topRow = 1;

            totalText = "";

            repaint();
            return;
        }

        // The start date can only be changed while the period field (mode 0) is active.
        if (c == startDayCmd && mode == 0) {

            Walix midlet = Walix.getInstance();
            Display.getDisplay(midlet).setCurrent(dateList());
            return;
        }

        if (c == returnCmd) {

            Walix midlet = Walix.getInstance();
            Display.getDisplay(midlet).setCurrent(this);
            return;
        }

        // dateList is set only by dateList(). OK can only come from that list, so it is non-null
        // here.
        if (c == okCmd) {

            dateOffset = dateList.getSelectedIndex();

            System.out.println("======date_ok============" + dateOffset);

            Walix midlet = Walix.getInstance();
            Display.getDisplay(midlet).setCurrent(this);
        }

    }


    /**
     * 日付リスト作成
     */
    private List dateList() {

        dateList = new List("Start Date", List.EXCLUSIVE);

        for (int i = 0; i < LoginTask.orderList.size(); i++) {
            dateList.append(((String) LoginTask.orderList.elementAt(i)).substring(0, 5) +
                            ((String) LoginTask.orderList.elementAt(i)).substring(10), null);
        }
        dateList.setCommandListener(this);

        dateList.addCommand(returnCmd);
        dateList.addCommand(okCmd);

        dateList.setSelectedIndex(0, true);

        return (dateList);

    }


    /**
     * onPaint.
     */
    public final void paint(Graphics g) {

        // Shows the ad service when the current label is in limitList2.
        if (mode == 2) {

            for (int i = 0; i < LoginTask.limitList2.size(); i++) {
                if (cells[1][cursorRow - 1].equals((String) LoginTask.limitList2.elementAt(i))) {

                    adService.play();
                    break;
                }
            }

        }

        // mptsText is expected to contain the separator digits '1' to '6' in order. The text
        // between them gives the header strings for keys 5 to 9 and 0. If a separator is missing,
        // indexOf returns -1 and substring throws.
        digitTable = MainMenu2.mptsText;
        digit5 = digitTable.substring(0, digitTable.indexOf('1'));
        digit6 = digitTable.substring(digitTable.indexOf('1') + 1, digitTable.indexOf('2'));
        digit7 = digitTable.substring(digitTable.indexOf('2') + 1, digitTable.indexOf('3'));
        digit8 = digitTable.substring(digitTable.indexOf('3') + 1, digitTable.indexOf('4'));
        digit9 = digitTable.substring(digitTable.indexOf('4') + 1, digitTable.indexOf('5'));
        digit0 = digitTable.substring(digitTable.indexOf('5') + 1, digitTable.indexOf('6'));

        screenMode = "";
        screenMode = MainMenu2.orderTypeValue;

        // After a completed row the cursor moves to the label column (mode 2) when orderTypeValue
        // is "1", and to the header column (mode 1) otherwise.
        if (screenMode.equals("1")) {
            nextMode = 2;
        } else {
            nextMode = 1;
        }

        colorTheme = "";
        colorTheme = MainMenu2.orderTopValue;

        alertColor = 0xFF0000;

        if (colorTheme.equals("1")) {
            this.bgColor = 0x000000;
            gridColor = 0x364660;
            lineColor = 0xFFFFFF;
            textColor = 0x469C66;
            headerColor = 0xFFFF22;
            valueColor = 0x469C66;
            selectColor = 0xFFFFFF;

        } else if (colorTheme.equals("2")) {
            this.bgColor = 0xFFFFFF;
            gridColor = 0x364660;
            lineColor = 0x469C66;
            textColor = 0x000000;
            headerColor = 0xFF0000;
            valueColor = 0xFF0000;
            selectColor = 0x0059FF;
        } else {
            this.bgColor = 0x000000;
            gridColor = 0x364660;
            lineColor = 0x469C66;
            textColor = 0xFFFFFF;
            headerColor = 0xFFFF22;
            valueColor = 0xFFFF22;
            selectColor = 0x0059FF;
        }

        g.setFont(font);
        g.setColor(this.bgColor);
        g.fillRect(0, 0, getWidth(), getHeight());

        // Each row takes two 20-pixel bands: the header line, then the label and value line. The
        // band y is 20 + 20 * (2 * (i - topRow + 1)). With topRow 1, row index 0 starts at y 20
        // and index 1 at y 60. Rows with a pair marker are shaded.
        for (int i = topRow - 1; i < (topRow + 3); i++) {
            if (!cells[7][i].equals("")) {
                g.setColor(gridColor);
                g.fillRect(1, 20 + (20 * ((i * 2) - 2 * topRow + 2)), 176, 20);
                g.fillRect(1, 20 + (20 * ((i * 2) + 1 - 2 * topRow + 2)), 176, 20);
            }
        }

        g.setColor(selectColor);
        if (mode == 0) {
            g.fillRect(0, 0, 43, 20);
        } else if (mode == 1) {
            // The highlight for the header is one band above the highlight for the label and
            // values of the same row.
            g.fillRect(1, 20 + (20 * ((2 * cursorRow) - 1 - (2 * (topRow - 1) + 1))), 53, 20);
        } else if (mode == 2) {
            g.fillRect(1, 20 + (20 * ((2 * cursorRow) - (2 * (topRow - 1) + 1))), 53, 20);
        } else if (mode == 3) {
            g.fillRect(54, 20 + (20 * ((2 * cursorRow) - (2 * (topRow - 1) + 1))), 40, 20);
        } else if (mode == 4) {
            g.fillRect(94, 20 + (20 * ((2 * cursorRow) - (2 * (topRow - 1) + 1))), 40, 20);
        } else if (mode == 5) {
            g.fillRect(134, 20 + (20 * ((2 * cursorRow) - (2 * (topRow - 1) + 1))), 40, 20);
        }
        g.setColor(lineColor);
        g.drawRect(1, 0, 40, 20);
        for (int i = 0; i < 3; i++) {
            g.drawRect(1, 20 + (i * 40), 53, 20);
            g.drawRect(54, 20 + (i * 40), 120, 20);
            g.drawRect(1, 40 + (i * 40), 53, 20);
            g.drawRect(54, 40 + (i * 40), 40, 20);
            g.drawRect(94, 40 + (i * 40), 40, 20);
            g.drawRect(134, 40 + (i * 40), 40, 20);
        }

        int rowCount = 0;
        // Number of rows with a header, counting row 0 always and stopping at the first empty
        // header.
        for (int i = 0; i < 50 && (i <= 0 || !cells[0][i].equals("")); i++) {
            rowCount++;
        }

        // Every painted row's date list is replaced with periodCount consecutive dates from
        // dateOffset. When there are not enough dates, an error text without commas is written
        // instead, so those rows contribute no records to recalculate.
        if ((LoginTask.orderList.size() - dateOffset) >=
            Integer.parseInt(periodCount)) {
            dateText = "";

            for (int i = dateOffset; i < (dateOffset + Integer.parseInt(periodCount)); i++) {
                dateText =
                    new StringBuffer().append(dateText)
                    .append(((String) LoginTask.orderList.elementAt(i)).substring(0, 10))
                    .append(",").toString();

                for (int m = 0; m < rowCount; m++) {
                    cells[6][m] = dateText;
                }
            }
            g.setColor(valueColor);
            g.drawString(periodCount, 18, 2, Graphics.LEFT | Graphics.TOP);
            g.setColor(textColor);

        } else {
            dateText = "期数有误";
            for (int m = 0; m < rowCount; m++) {
                cells[6][m] = dateText;
            }
            g.setColor(alertColor);
            g.drawString(periodCount, 18, 2, Graphics.LEFT | Graphics.TOP);
            g.setColor(textColor);

        }

        // Reads cells at index topRow + 2. topRow must therefore stay at 49 or below, or the index
        // passes the 52-row array.
        for (int i = topRow - 1; i < topRow + 3; i++) {

            String temp = cells[6][i];
            String dateStr = "";

            // Keeps only the first two characters of each date for display.
            while (temp.indexOf(",") > -1) {

                String cmpStr = temp.substring(0, temp.indexOf(","));

                if (temp.length() > 12) {
                    temp = temp.substring(temp.indexOf(",") + 1);
                } else {
                    temp = "";
                }

                dateStr = new StringBuffer().append(dateStr).append(cmpStr.substring(0, 2)).append(",").toString();
            }

            // The second row of a range has no header line of its own.
            if (!(i > 0 && (cells[1][i - 1].indexOf('>') > 0 || cells[1][i - 1].indexOf('<') > 0))) {
                g.drawString(cells[0][i], 5, 20 + (20 * ((i * 2) - 2 * topRow + 2)) + 2, Graphics.LEFT | Graphics.TOP);
                g.setColor(headerColor);

                // The string comparison is by reference, so only the "" value assigned above
                // matches. It shows rows with no valid dates in the alert color.
                if (dateStr == "") {
                    g.setColor(alertColor);
                }
            }

            g.setColor(textColor);

            String limitInfo = "";
            for (int k = 0; k < LoginTask.limitList2.size(); k++) {
                if (cells[1][i].equals((String) LoginTask.limitList2.elementAt(k))) {

                    limitInfo = "Blocked";
                    break;
                }
            }

            if (limitInfo == "Blocked") {
                g.setColor(alertColor);
            }
            g.drawString(cells[1][i], 5, 20 + (20 * ((i * 2) + 1 - 2 * topRow + 2)) + 4, Graphics.LEFT | Graphics.TOP);
            g.setColor(textColor);

            String text2 = cells[2][i];

            String text3 = cells[3][i];

            String text4 = cells[4][i];

            // Values with a decimal point draw the fraction, from the point on, in the alert
            // color. The x position is the measured width of the whole part.
            if (text2.indexOf('.') > 0) {
                String strBuffer = wholePart(cells[2][i]);
                g.drawString(strBuffer, 58, 20 + (20 * ((i * 2) + 1 - 2 * topRow + 2)) + 4, Graphics.LEFT | Graphics.TOP);
                g.setColor(alertColor);
                g.drawString(fractionPart(cells[2][i]), 58 + textWidth(strBuffer), 20 + (20 * ((i * 2) + 1 - 2 * topRow + 2)) + 4, Graphics.LEFT | Graphics.TOP);
                g.setColor(textColor);
            } else {
                g.drawString(text2, 58, 20 + (20 * ((i * 2) + 1 - 2 * topRow + 2)) + 4, Graphics.LEFT | Graphics.TOP);
            }

            if (text3.indexOf('.') > 0) {
                String strBuffer = wholePart(cells[3][i]);
                g.drawString(strBuffer, 98, 20 + (20 * ((i * 2) + 1 - 2 * topRow + 2)) + 4, Graphics.LEFT | Graphics.TOP);
                g.setColor(alertColor);
                g.drawString(fractionPart(cells[3][i]), 98 + textWidth(strBuffer), 20 + (20 * ((i * 2) + 1 - 2 * topRow + 2)) + 4, Graphics.LEFT | Graphics.TOP);
                g.setColor(textColor);
            } else {
                g.drawString(text3, 98, 20 + (20 * ((i * 2) + 1 - 2 * topRow + 2)) + 4, Graphics.LEFT | Graphics.TOP);
            }

            if (text4.indexOf('.') > 0) {
                String strBuffer = wholePart(cells[4][i]);
                g.drawString(strBuffer, 138, 20 + (20 * ((i * 2) + 1 - 2 * topRow + 2)) + 4, Graphics.LEFT | Graphics.TOP);
                g.setColor(alertColor);
                g.drawString(fractionPart(cells[4][i]),
                             138 + textWidth(strBuffer),
                             20 + (20 * ((i * 2) + 1 - 2 * topRow + 2)) + 4, Graphics.LEFT | Graphics.TOP);
                g.setColor(textColor);
            } else {
                g.drawString(text4, 138, 20 + (20 * ((i * 2) + 1 - 2 * topRow + 2)) + 4, Graphics.LEFT | Graphics.TOP);
            }

        }

        g.setColor(bgColor);
        // Clears the bottom area before drawing the total, because rows can extend into it.
        g.fillRect(0, 142, 177, 60);
        g.setColor(textColor);

        g.drawString(new StringBuffer().append("R:")
                     .append(Integer.toString(cursorRow)).toString(), 43, 2,
                     Graphics.LEFT | Graphics.TOP);

        String limitInfo = "";
        // Reuses the shared index field. The last blocked label found wins, and it replaces the
        // date and total display.
        for (index = 0; index < 52; index++) {
            for (int j = 0; j < LoginTask.limitList.size(); j++) {
                if (cells[1][index].equals((String) LoginTask.limitList.elementAt(j))) {
                    limitInfo = new StringBuffer().append("BLK:")
                        .append(cells[1][index]).toString();
                }
            }
        }

        if (limitInfo != "") {
            g.setColor(alertColor);
            g.drawString(limitInfo, 90, 2, Graphics.LEFT | Graphics.TOP);
            g.setColor(textColor);
        } else {

            String dateStr = cells[6][0];

            String dateStr2 = "";

            while (dateStr.indexOf(",") > -1) {

                String cmpStr = dateStr.substring(0, dateStr.indexOf(","));

                if (dateStr.length() > 12) {
                    dateStr = dateStr.substring(dateStr.indexOf(",") + 1);
                } else {
                    dateStr = "";
                }

                dateStr2 = new StringBuffer().append(dateStr2).append(cmpStr.substring(0, 2)).append(",").toString();
            }

            String cc;
            int xPos;
            int yPos;
            // Short screens put the total on the header line. Taller ones draw it in a box at y
            // 144 and show the pair marker or dates in the header.
            if (getHeight() < 160) {
                cc = "$:";
                xPos = 70;
                yPos = 2;
            } else {
                cc = "$ :";
                xPos = 44;
                yPos = 144;

                if (!cells[7][cursorRow - 1].equals("")) {

                    g.drawString(new StringBuffer().append("Pair: ").append(cells[7][cursorRow - 1]).toString(), 90, 2, Graphics.LEFT | Graphics.TOP);

                } else {
                    if (dateStr2 == "") {
                        dateStr2 = dateStr;
                        g.setColor(alertColor);
                    }

                    g.drawString(new StringBuffer().append("D:").append(dateStr2).toString(), 75, 2, Graphics.LEFT | Graphics.TOP);

                }

                g.setColor(lineColor);
                g.drawRect(41, 140, 133, 25);
            }

            g.setColor(textColor);

            // totalText is cleared by Go, Reset and recalculate. An empty total is shown as 0.00.
            if (totalText.equals("")) {
                totalText = "0.00";
            }

            // total amount, fraction drawn in the alert color
            if (totalText.indexOf('.') > 0) {
                String wholePart = wholePart(totalText);
                g.drawString(new StringBuffer().append(cc)
                             .append(wholePart).toString(), xPos, yPos,
                             Graphics.LEFT | Graphics.TOP);
                g.setColor(alertColor);
                g.drawString(fractionPart(totalText),
                             xPos +
                             textWidth(new StringBuffer()
                                       .append(cc).append(wholePart)
                                       .toString()), yPos,
                             Graphics.LEFT | Graphics.TOP);
                g.setColor(textColor);
            } else {

                g.drawString(new StringBuffer().append(cc).append(totalText).toString(), xPos, yPos, Graphics.LEFT | Graphics.TOP);
            }

            if (getHeight() < 160) {

                if (dateStr2 == "") {
                    dateStr2 = dateStr;
                    g.setColor(alertColor);
                }

                g.drawString(new StringBuffer().append("D:").append(dateStr2).toString(), xPos + textWidth(new StringBuffer().append("$:").append(totalText).toString()) + 4, 2, Graphics.LEFT | Graphics.TOP);
                g.setColor(textColor);

            }

        }

        // Adding a command that is already present has no effect, so repeated paints do not
        // duplicate them.
        addCommand(goCmd);
        addCommand(receiptCmd);
        addCommand(resetCmd);
        addCommand(backCmd);
        if (getWidth() == 176) {
            addCommand(leftCmd);
        }
        addCommand(startDayCmd);
        setCommandListener(this);

    }


    /**
     * Part before the decimal point.
     */
    private static String wholePart(String sSource) {
        String sResult = sSource;

        if (sSource.indexOf('.') > 0) {
            sResult = sResult.substring(0, sResult.indexOf('.'));
        }
        return (sResult);
    }

    /**
     * Part from the decimal point on.
     */
    private static String fractionPart(String sSource) {
        String sResult = sSource;

        if (sSource.indexOf('.') > 0) {
            sResult = sResult.substring(sResult.indexOf('.'));
        }
        return (sResult);
    }

    /**
     * textWidth.
     */
    private int textWidth(String text) {

        int tw = 0;
        for (int i = 0; i < text.length(); i++) {
            tw += font.charWidth(text.charAt(i));
        }

        return tw;

    }


    /**
     * onKeyPressed.
     */
    protected final void keyPressed(int keyCode) {

        switch (keyCode) {
        case -8: // clear last character

            // In the period field, clear resets the count to 1 instead of deleting a character.
            if (mode == 0) {
                periodCount = "1";
                break;
            }
            if (cells[mode - 1][cursorRow - 1].length() != 0) {
                cells[mode - 1][cursorRow - 1] = cells[mode - 1][cursorRow - 1]
                    .substring(0, cells[mode - 1][cursorRow - 1].length() - 1);

                inputLength = Math.max(0, inputLength - 1);
            }
            break;

        // Moving right from the header always enters the label column. From a non-range label, the
        // cursor moves to the next column of the row that nextState allows. When the row is
        // finished (-1), it is committed and the cursor goes to the next row.
        case -4: // next column

            if (mode == 1) {
                mode = 2;
                break;
            }
            if (cells[1][cursorRow - 1].indexOf('>') <= -1 && cells[1][cursorRow - 1].indexOf('<') <= -1) {
                // The row after a range start records that start's label as its pair marker.
                if (cursorRow > 1 && (cells[1][cursorRow - 2].indexOf('>') > -1 || cells[1][cursorRow - 2].indexOf('<') > -1)) {
                    cells[7][cursorRow - 1] = cells[1][cursorRow - 2];
                } else {
                    if (cells[1][cursorRow - 1].indexOf('>') < 0 && cells[1][cursorRow - 1].indexOf('<') < 0
                        && !cells[7][cursorRow - 1].equals("")) {
                        cells[7][cursorRow].equals("");
                    }
                    cells[7][cursorRow - 1] = "";
                    cells[7][cursorRow] = "";
                }
                if (validatePrevRow()) {
                    int inputLimit = 1;
                    // Row 50 stops at its last column instead of moving past the grid.
                    if (cursorRow == 50) {
                        if (mode == 5 || (cells[1][cursorRow - 1].indexOf('*') == -1 && cells[1][cursorRow - 1].indexOf('B') == -1
                                          ? mode == 4 && (cells[1][cursorRow - 1].length() == 2 || cells[1][cursorRow - 1].length() == 3)
                                          : mode == 4 && cells[1][cursorRow - 1].length() == 4)) {
                            break;
                        }
                    } else if (cursorRow > 50) {
                        inputLimit = 0;
                    }
                    // Blocked labels stop movement out of the label column, unless the first limit
                    // entry is "No_Blocked".
                    for (int j = 0; j < LoginTask.limitList.size(); j++) {
                        if (cells[1][cursorRow - 1].equals((String) LoginTask.limitList.elementAt(j)) && mode == 2
                            && !LoginTask.limitList.elementAt(0).equals("No_Blocked")) {
                            inputLimit = 0;
                        }
                    }
                    if (inputLimit == 1) {
                        lastMatch = nextState(cells[0][cursorRow - 1], cells[1][cursorRow - 1], mode);
                        if (lastMatch == -1) {
                            if (commitRow()) {
                                fillDefaults();
                                // Capped at 52. At that point cells[...][cursorRow] would be out
                                // of range, which is why row-50 handling exists above.
                                cursorRow = Math.min(52, cursorRow + 1);
                                pendingState = -1;
                                inputLength = 0;
                                mode = nextMode;
                                if (topRow + 2 < cursorRow) {
                                    topRow++;
                                }
                                recalculate();
                                repaint();
                                return;
                            }
                            break;
                        }
                        mode = lastMatch;
                        inputLength = 0;
                    }
                }
                break;
            }
            // A range-start label moves straight to the next row. The header and dates are copied
            // forward, and the next row is marked as its pair.
            if (commitRow() && cursorRow < 50) {
                cells[7][cursorRow - 1] = cells[1][cursorRow - 1];
                cursorRow = Math.min(52, cursorRow + 1);
                pendingState = -1;
                if (topRow + 2 < cursorRow) {
                    topRow++;
                }
                cells[0][cursorRow - 1] = cells[0][cursorRow - 2];
                cells[6][cursorRow - 1] = cells[6][cursorRow - 2];
                cells[7][cursorRow - 1] = cells[1][cursorRow - 2];
            }
            break;

        // Left: commits the row and uses resolveState to find the previous column. Leaving the
        // second row of a range goes back to the label of the start row.
        case -3: // previous column

            if (mode == 1) {
                mode = 0;
                break;
            }

            if (validatePrevRow()) {

                if (commitRow()) {

                    if ((mode = resolveState(cells[1][cursorRow - 1], mode)) == 1 && cursorRow > 1
                        && (cells[1][cursorRow - 2].indexOf('<') > 0 || cells[1][cursorRow - 2].indexOf('>') > 0)) {

                        cursorRow = Math.min(52, cursorRow - 1);
                        mode = 2;
                    }

                    inputLength = 0;
                    break;
                }

                // Returning from the label of an uncommitted row to the header discards the label.
                // Row 1 is the exception.
                if (mode == 2 && cursorRow != 1) {
                    cells[1][cursorRow - 1] = "";
                    mode = 1;
                }
            }
            break;

        // Down completes the current row and moves to the next. A label of just "*" is first
        // replaced by the previous row's label reversed, for example "123" becomes "321", but only
        // when that label has no markers.
        case -2: // next row
            {
                if (mode == 0) {
                    if (periodCount != "" && LoginTask.orderList.size() - dateOffset >= Integer.parseInt(periodCount)) {
                        mode = 1;
                    }
                    break;
                }

                if (cursorRow > 1 && cells[1][cursorRow - 1].equals("*")) {
                    if (cells[1][cursorRow - 2].indexOf('*') == -1 && cells[1][cursorRow - 2].indexOf('B') == -1
                        && cells[1][cursorRow - 2].indexOf('<') == -1 && cells[1][cursorRow - 2].indexOf('>') == -1) {
                        // "*" repeats the previous label reversed
                        cells[1][cursorRow - 1] = "";
                        for (int i = cells[1][cursorRow - 2].length() - 1; i > -1; i--) {
                            char ch = cells[1][cursorRow - 2].charAt(i);
                            cells[1][cursorRow - 1] = new StringBuffer().append(cells[1][cursorRow - 1]).append(ch).toString();
                        }
                    }
                } else {
                    if (mode == 1 || cells[1][cursorRow - 1].indexOf('<') > 0 || cells[1][cursorRow - 1].indexOf('>') > 0) {
                        keyPressed(-4);
                        break;
                    }
                    // Moving off a plain row that has plain neighbours clears its own pair marker
                    // and the next row's.
                    if (cursorRow > 1 && cursorRow < 50
                        && cells[1][cursorRow].indexOf('<') < 0 && cells[1][cursorRow].indexOf('>') < 0
                        && cells[1][cursorRow - 2].indexOf('<') < 0 && cells[1][cursorRow - 2].indexOf('>') < 0
                        && cells[1][cursorRow - 1].indexOf('<') < 0 && cells[1][cursorRow - 1].indexOf('>') < 0) {
                        cells[7][cursorRow - 1] = "";
                        cells[7][cursorRow] = "";
                    } else if (cursorRow == 1
                               && cells[1][cursorRow - 1].indexOf('<') < 0 && cells[1][cursorRow - 1].indexOf('>') < 0
                               && cells[1][cursorRow].indexOf('<') < 0 && cells[1][cursorRow].indexOf('>') < 0) {
                        cells[7][cursorRow - 1] = "";
                        cells[7][cursorRow] = "";
                    }
                }

                int inputLimit = 1;
                // At row 50 or beyond, the row is only committed and the cursor stays.
                if (cursorRow > 49) {
                    if (commitRow()) {
                        fillDefaults();
                    }
                    inputLimit = 0;
                } else if (cells[0][cursorRow - 1].indexOf('*') > -1
                           && cells[1][cursorRow - 1].length() < 4) {
                    inputLimit = 0;
                } else {
                    for (int j = 0; j < LoginTask.limitList.size(); j++) {
                        if (cells[1][cursorRow - 1].equals((String) LoginTask.limitList.elementAt(j)) && mode == 2
                            && !LoginTask.limitList.elementAt(0).equals("No_Blocked")) {
                            inputLimit = 0;
                        }
                    }
                }

                if (validatePrevRow() && inputLimit == 1) {

                    if (mode == 1 && cells[1][cursorRow].equals("")
                        && !cells[1][cursorRow - 1].equals("")) {
                        mode = 2;
                    }

                    if (!cells[0][cursorRow - 1].equals("") && !cells[1][cursorRow - 1].equals("")) {
                        if (mode == 1 && !cells[mode - 1][cursorRow - 1].equals("")) {

                            // When moving down from a filled header, the header and dates are
                            // copied to an empty next row. The check reads cells[0][cursorRow]
                            // before testing cursorRow < 52.
                            if (cells[0][cursorRow].equals("") && cursorRow < 52) {
                                cells[0][cursorRow] = cells[0][cursorRow - 1];
                                cells[6][cursorRow] = cells[6][cursorRow - 1];
                            }

                            cursorRow = Math.min(52, cursorRow + 1);

                            pendingState = -1;
                            repaint();

                            inputLength = 0;

                            mode = 1;
                        } else if (mode > 1 && commitRow()) {
                            fillDefaults();

                            cursorRow = Math.min(52, cursorRow + 1);

                            pendingState = -1;

                            inputLength = 0;

                            mode = nextMode;

                            if (topRow + 2 < cursorRow) {
                                topRow = topRow + 1;
                            }

                            recalculate();

                            repaint();
                            return;
                        }

                        if (topRow + 2 < cursorRow) {
                            topRow = topRow + 1;
                        }
                    }
                }

                break;
            }

        // Up from the first header returns to the period field. Up from an empty label clears that
        // row's values and returns to its header.
        case -1: // previous row

            if (mode != 0) {

                if (mode == 1 && cursorRow == 1) {
                    mode = 0;
                    break;
                }

                if (cursorRow > 1 && cursorRow < 50
                    && cells[1][cursorRow].indexOf('<') < 0 && cells[1][cursorRow].indexOf('>') < 0
                    && cells[1][cursorRow - 2].indexOf('<') < 0 && cells[1][cursorRow - 2].indexOf('>') < 0
                    && cells[1][cursorRow - 1].indexOf('<') < 0 && cells[1][cursorRow - 1].indexOf('>') < 0) {
                    cells[7][cursorRow - 1] = "";
                    cells[7][cursorRow] = "";

                } else if (cursorRow == 1
                           && cells[1][cursorRow - 1].indexOf('<') < 0 && cells[1][cursorRow - 1].indexOf('>') < 0
                           && cells[1][cursorRow].indexOf('<') < 0 && cells[1][cursorRow].indexOf('>') < 0) {
                    cells[7][cursorRow - 1] = "";
                    cells[7][cursorRow] = "";

                }

                if (mode == 2 && cells[1][cursorRow - 1].equals("")) {

                    mode = 1;

                    cells[2][cursorRow - 1] = "";
                    cells[3][cursorRow - 1] = "";
                    cells[4][cursorRow - 1] = "";
                    cells[5][cursorRow - 1] = "";

                    inputLength = 0;
                    recalculate();
                    repaint();
                    return;
                }

                // Movement is refused from row 1's header, from a row without a header, from an
                // incomplete range, or from a label that does not commit.
                if (cursorRow == 1 && mode == 1 || cells[0][cursorRow - 1].length() < 1 || !validatePrevRow()
                    || cells[1][cursorRow - 1].length() != 0 && !commitRow()) {
                    break;
                }

                // From the second row of a range, the cursor goes to the start row's label.
                // pendingState 2 makes the next digit replace that label.
                if (cursorRow > 1 && (cells[1][cursorRow - 2].indexOf('<') > 0 || cells[1][cursorRow - 2].indexOf('>') > 0)) {
                    cursorRow = Math.max(1, cursorRow - 1);
                    pendingState = 2;
                    mode = 2;
                    inputLength = 0;
                } else if (mode == 1 && cells[1][cursorRow - 1].equals("")) {
                    // leaving an empty row clears it
                    cells[0][cursorRow - 1] = "";
                    cells[6][cursorRow - 1] = "";

                    cursorRow = Math.max(1, cursorRow - 1);
                    pendingState = 2;
                    mode = 2;
                    inputLength = 0;
                } else if ((cells[1][cursorRow - 1].equals("")
                            && cells[0][cursorRow - 1].equals("")) ||
                           (!cells[1][cursorRow - 1].equals("") &&
                            !cells[0][cursorRow - 1].equals(""))) {

                    if (mode == 1) {
                        cursorRow = Math.max(1, cursorRow - 1);
                        pendingState = 2;
                        mode = 2;

                    } else {
                        int temp = mode;
                        cursorRow = Math.max(1, cursorRow);
                        pendingState = 2;
                        mode = 1;
                    }
                    inputLength = 0;
                }

                if (topRow > cursorRow) {
                    topRow = topRow - 1;
                }

                repaint();

                return;
            }

            break;

        case KEY_POUND:

            keyPressed(-4);

            break;

        default:

            // Mode 0 sets the period count from 1 to 8, limited by the dates available from
            // dateOffset. Mode 1 edits the header. Mode 2 edits the label. Modes 3 to 5 edit
            // values.
            switch (mode) {
            case 0:
                {
                    int limitnum = LoginTask.orderList.size() - dateOffset;

                    switch (keyCode) {
                    case KEY_NUM1:
                        if (limitnum >= 1) {
                            periodCount = "1";
                        }
                        break;
                    case KEY_NUM2:
                        if (limitnum >= 2) {
                            periodCount = "2";
                        }
                        break;
                    case KEY_NUM3:
                        if (limitnum >= 3) {
                            periodCount = "3";
                        }
                        break;
                    case KEY_NUM4:
                        if (limitnum >= 4) {
                            periodCount = "4";
                        }
                        break;
                    case KEY_NUM5:
                        if (limitnum >= 5) {
                            periodCount = "5";
                        }
                        break;
                    case KEY_NUM6:
                        if (limitnum >= 6) {
                            periodCount = "6";
                        }
                        break;
                    case KEY_NUM7:
                        if (limitnum >= 7) {
                            periodCount = "7";
                        }
                        break;
                    case KEY_NUM8:
                        if (limitnum >= 8) {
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
                    if (cells[0][cursorRow - 1].length() > 0) {
                        mode = 2;
                    }

                    inputLength = 0;

                    break;

                case -2:
                    cursorRow = Math.min(52, cursorRow + 1);

                    mode = 1;
                    inputLength = 0;

                    if (topRow > cursorRow) {
                        topRow = topRow - 1;
                    }

                    break;

                case -1:
                    cursorRow = Math.max(1, cursorRow - 1);

                    mode = 1;
                    inputLength = 0;

                    if (topRow > cursorRow) {
                        topRow = topRow - 1;
                    }

                    break;

                // Keys 0 and 5 to 9 replace the header with the mptsText strings. Keys 1 to 4
                // append M, P, T or S once each, up to 5 characters, and not when the header is
                // "**".
                case KEY_NUM0:

                    cells[mode - 1][cursorRow - 1] = digit0;

                    break;
                case KEY_NUM1:

                    if (cells[mode - 1][cursorRow - 1].indexOf('M') < 0
                        && cells[mode - 1][cursorRow - 1].length() < 5
                        && !cells[0][cursorRow - 1].equals("**")) {
                        cells[mode - 1][cursorRow - 1] =
                            new StringBuffer().append(cells[mode - 1][cursorRow - 1])
                            .append("M").toString();
                    }

                    break;
                case KEY_NUM2:

                    if (cells[mode - 1][cursorRow - 1].indexOf('P') < 0
                        && cells[mode - 1][cursorRow - 1].length() < 5
                        && !cells[0][cursorRow - 1].equals("**")) {
                        cells[mode - 1][cursorRow - 1] =
                            new StringBuffer().append(cells[mode - 1][cursorRow - 1])
                            .append("P").toString();
                    }

                    break;
                case KEY_NUM3:

                    if (cells[mode - 1][cursorRow - 1].indexOf('T') < 0
                        && cells[mode - 1][cursorRow - 1].length() < 5
                        && !cells[0][cursorRow - 1].equals("**")) {
                        cells[mode - 1][cursorRow - 1] =
                            new StringBuffer().append(cells[mode - 1][cursorRow - 1])
                            .append("T").toString();
                    }

                    break;
                case KEY_NUM4:

                    if (cells[mode - 1][cursorRow - 1].indexOf('S') < 0
                        && cells[mode - 1][cursorRow - 1].length() < 5
                        && !cells[0][cursorRow - 1].equals("**")) {
                        cells[mode - 1][cursorRow - 1] =
                            new StringBuffer().append(cells[mode - 1][cursorRow - 1])
                            .append("S").toString();
                    }

                    break;
                case KEY_NUM5:

                    cells[mode - 1][cursorRow - 1] = digit5;

                    break;
                case KEY_NUM6:

                    cells[mode - 1][cursorRow - 1] = digit6;

                    break;
                case KEY_NUM7:

                    cells[mode - 1][cursorRow - 1] = digit7;

                    break;
                case KEY_NUM8:

                    cells[mode - 1][cursorRow - 1] = digit8;

                    break;
                case KEY_NUM9:

                    cells[mode - 1][cursorRow - 1] = digit9;

                    break;
                default:
                    break;
                }

                break;

            case 2:

                switch (keyCode) {
                // '*' cycles label markers. It does nothing on the second row of a range. With a
                // '*' header it only adds range markers. Otherwise it adds '*', turns a leading
                // '*' into 'B', or adds or flips '<' and '>' depending on length.
                case KEY_STAR:
                    if (cursorRow > 1 && (cells[1][cursorRow - 2].indexOf('>') > 0 || cells[1][cursorRow - 2].indexOf('<') > 0)) {
                        break;
                    }
                    if (cells[0][cursorRow - 1].indexOf('*') != -1) {

                        if (cells[1][cursorRow - 1].length() == 1
                            && cells[1][cursorRow - 1].charAt(0) >= '0'
                            && cells[1][cursorRow - 1].charAt(0) <= '9') {
                            cells[1][cursorRow - 1] =
                                new StringBuffer().append(cells[1][cursorRow - 1]).append("<").toString();
                        } else if (cells[1][cursorRow - 1].length() == 2) {

                            tempStr = cells[1][cursorRow - 1].substring(0);
                            if (tempStr.indexOf('<') < 0 && tempStr.indexOf('>') < 0) {
                                cells[1][cursorRow - 1] =
                                    new StringBuffer().append(cells[1][cursorRow - 1])
                                    .append("<").toString();
                            }
                        } else if (cells[1][cursorRow - 1].length() == 3) {

                            tempStr = cells[1][cursorRow - 1].substring(0, 2);
                            tempStr2 = cells[1][cursorRow - 1].substring(0, 3);
                            if (tempStr.indexOf('<') < 0
                                && tempStr.indexOf('>') < 0
                                && cells[1][cursorRow - 1].indexOf('<') == 2) {
                                cells[1][cursorRow - 1] =
                                    cells[1][cursorRow - 1].replace('<', '>');
                            } else if (tempStr2.indexOf('<') < 0
                                       && tempStr2.indexOf('>') < 0) {
                                cells[1][cursorRow - 1] =
                                    new StringBuffer().append(cells[1][cursorRow - 1])
                                    .append(">").toString();
                            }
                        }
                        break;
                    }

                    if (cells[1][cursorRow - 1].length() == 0) {
                        cells[1][cursorRow - 1] =
                            new StringBuffer().append(cells[1][cursorRow - 1])
                            .append("*").toString();
                    } else if (cells[1][cursorRow - 1].indexOf('*') == 0) {
                        cells[1][cursorRow - 1] =
                            cells[1][cursorRow - 1].replace('*', 'B');
                    } else if (cells[1][cursorRow - 1].indexOf('B') == 0) {
                        // Replacing 'B' with 'B' leaves the label unchanged.
                        cells[1][cursorRow - 1] =
                            cells[1][cursorRow - 1].replace('B', 'B');
                    } else if (cells[1][cursorRow - 1].length() == 1
                               && cells[1][cursorRow - 1].charAt(0) >= '0'
                               && cells[1][cursorRow - 1].charAt(0) <= '9') {
                        cells[1][cursorRow - 1] =
                            new StringBuffer().append(cells[1][cursorRow - 1])
                            .append("*").toString();
                    } else if (cells[1][cursorRow - 1].length() == 2
                               && cells[1][cursorRow - 1].charAt(0) >= '0'
                               && cells[1][cursorRow - 1].charAt(0) <= '9') {

                        if (cells[1][cursorRow - 1].charAt(1) == '*') {
                            cells[1][cursorRow - 1] =
                                cells[1][cursorRow - 1].replace('*', '<');
                        } else if (cells[1][cursorRow - 1].charAt(1) == '<') {
                            cells[1][cursorRow - 1] =
                                cells[1][cursorRow - 1].replace('<', '>');
                        } else if (cells[1][cursorRow - 1].charAt(1) >= '0'
                                   && cells[1][cursorRow - 1].charAt(1) <= '9') {
                            cells[1][cursorRow - 1] =
                                new StringBuffer().append(cells[1][cursorRow - 1])
                                .append("<").toString();
                        }
                    } else if (cells[1][cursorRow - 1].length() == 3
                               && cells[1][cursorRow - 1].indexOf('<') > 0) {
                        tempStr = cells[1][cursorRow - 1].substring(0, 2);
                        if (tempStr.indexOf('*') < 0
                            && tempStr.indexOf('<') < 0
                            && tempStr.indexOf('>') < 0
                            && tempStr.indexOf('B') < 0
                            && tempStr.indexOf('I') < 0) {
                            cells[1][cursorRow - 1] =
                                cells[1][cursorRow - 1].replace('<', '>');
                        }
                    } else if (cells[1][cursorRow - 1].length() == 3) {
                        tempStr = cells[1][cursorRow - 1].substring(0, 3);
                        if (tempStr.indexOf('*') < 0
                            && tempStr.indexOf('<') < 0
                            && tempStr.indexOf('>') < 0
                            && tempStr.indexOf('B') < 0
                            && tempStr.indexOf('I') < 0) {
                            cells[1][cursorRow - 1] =
                                new StringBuffer().append(cells[1][cursorRow - 1])
                                .append("*").toString();
                        }
                    } else if (cells[1][cursorRow - 1].length() == 4
                               && cells[1][cursorRow - 1].indexOf('*') > 0) {
                        tempStr = cells[1][cursorRow - 1].substring(0, 3);
                        if (tempStr.indexOf('*') < 0
                            && tempStr.indexOf('<') < 0
                            && tempStr.indexOf('>') < 0
                            && tempStr.indexOf('B') < 0
                            && tempStr.indexOf('I') < 0) {
                            cells[1][cursorRow - 1] =
                                cells[1][cursorRow - 1].replace('*', '>');
                        }
                    }
                    break;

                default:
                    // Digits are appended while a replace is pending, while the label is under 4
                    // characters, or while it is under 5 characters and contains a marker. A
                    // 4-character label with '>' at index 1 is the exception. inputLength is
                    // capped at 5.
                    if (mode == 2 && pendingState != -1
                        || cells[mode - 1][cursorRow - 1].length() < 4
                        || cells[mode - 1][cursorRow - 1].length() < 5
                        && (cells[1][cursorRow - 1].length() != 4
                            || cells[1][cursorRow - 1].indexOf('>') != 1)
                        && (cells[mode - 1][cursorRow - 1].indexOf('*') > -1 ||
                            cells[mode - 1][cursorRow - 1].indexOf('B') > -1 ||
                            cells[mode - 1][cursorRow - 1].indexOf('I') > -1 ||
                            cells[mode - 1][cursorRow - 1].indexOf('<') > -1 ||
                            cells[mode - 1][cursorRow - 1].indexOf('>') > -1)) {

                        switch (keyCode) {
                        case KEY_NUM0:
                            if (mode == 2 && pendingState != -1) {
                                cells[mode - 1][cursorRow - 1] = "";
                                pendingState = -1;
                            }
                            cells[mode - 1][cursorRow - 1] =
                                new StringBuffer().append(cells[mode - 1][cursorRow - 1])
                                .append("0").toString();
                            inputLength = Math.min(5, inputLength + 1);
                            break;
                        case KEY_NUM1:
                            if (mode == 2 && pendingState != -1) {
                                cells[mode - 1][cursorRow - 1] = "";
                                pendingState = -1;
                            }
                            cells[mode - 1][cursorRow - 1] =
                                new StringBuffer().append(cells[mode - 1][cursorRow - 1])
                                .append("1").toString();
                            inputLength = Math.min(5, inputLength + 1);
                            break;
                        case KEY_NUM2:
                            if (mode == 2 && pendingState != -1) {
                                cells[mode - 1][cursorRow - 1] = "";
                                pendingState = -1;
                            }
                            cells[mode - 1][cursorRow - 1] =
                                new StringBuffer().append(cells[mode - 1][cursorRow - 1])
                                .append("2").toString();
                            inputLength = Math.min(5, inputLength + 1);
                            break;
                        case KEY_NUM3:
                            if (mode == 2 && pendingState != -1) {
                                cells[mode - 1][cursorRow - 1] = "";
                                pendingState = -1;
                            }
                            cells[mode - 1][cursorRow - 1] =
                                new StringBuffer().append(cells[mode - 1][cursorRow - 1])
                                .append("3").toString();
                            inputLength = Math.min(5, inputLength + 1);
                            break;
                        case KEY_NUM4:
                            if (mode == 2 && pendingState != -1) {
                                cells[mode - 1][cursorRow - 1] = "";
                                pendingState = -1;
                            }
                            cells[mode - 1][cursorRow - 1] =
                                new StringBuffer().append(cells[mode - 1][cursorRow - 1])
                                .append("4").toString();
                            inputLength = Math.min(5, inputLength + 1);
                            break;
                        case KEY_NUM5:
                            if (mode == 2 && pendingState != -1) {
                                cells[mode - 1][cursorRow - 1] = "";
                                pendingState = -1;
                            }
                            cells[mode - 1][cursorRow - 1] =
                                new StringBuffer().append(cells[mode - 1][cursorRow - 1])
                                .append("5").toString();
                            inputLength = Math.min(5, inputLength + 1);
                            break;
                        case KEY_NUM6:
                            if (mode == 2 && pendingState != -1) {
                                cells[mode - 1][cursorRow - 1] = "";
                                pendingState = -1;
                            }
                            cells[mode - 1][cursorRow - 1] =
                                new StringBuffer().append(cells[mode - 1][cursorRow - 1])
                                .append("6").toString();
                            inputLength = Math.min(5, inputLength + 1);
                            break;
                        case KEY_NUM7:
                            if (mode == 2 && pendingState != -1) {
                                cells[mode - 1][cursorRow - 1] = "";
                                pendingState = -1;
                            }
                            cells[mode - 1][cursorRow - 1] =
                                new StringBuffer().append(cells[mode - 1][cursorRow - 1])
                                .append("7").toString();
                            inputLength = Math.min(5, inputLength + 1);
                            break;
                        case KEY_NUM8:
                            if (mode == 2 && pendingState != -1) {
                                cells[mode - 1][cursorRow - 1] = "";
                                pendingState = -1;
                            }
                            cells[mode - 1][cursorRow - 1] =
                                new StringBuffer().append(cells[mode - 1][cursorRow - 1])
                                .append("8").toString();
                            inputLength = Math.min(5, inputLength + 1);
                            break;
                        case KEY_NUM9:
                            if (mode == 2 && pendingState != -1) {
                                cells[mode - 1][cursorRow - 1] = "";
                                pendingState = -1;
                            }
                            cells[mode - 1][cursorRow - 1] =
                                new StringBuffer().append(cells[mode - 1][cursorRow - 1])
                                .append("9").toString();
                            inputLength = Math.min(5, inputLength + 1);
                            break;
                        default:
                            break;
                        }
                    }
                    break;
                }

                break;

            default:

                // Value columns: '*' after one digit and '.' loads preset n; otherwise it appends
                // a decimal point.
                if (keyCode == KEY_STAR) {
                    if (mode == 3 && cells[mode - 1][cursorRow - 1].indexOf('.') == 1) {
                        // "n." followed by * loads preset n (0 stands for 10)
                        int presetIndex;
                        // Subtracting 48 turns the digit character into its number. '0' selects
                        // preset 10. presets row 0 is never filled, so this mapping keeps the
                        // index from 1 to 10.
                        if ((presetIndex = cells[mode - 1][cursorRow - 1].charAt(0) - 48) == 0) {
                            presetIndex = 10;
                        }

                        cells[mode - 1][cursorRow - 1] = presets[presetIndex][1];
                        cells[mode][cursorRow - 1] = presets[presetIndex][2];

                        // Only labels under 5 characters, or 5 characters starting with 'B', take
                        // the third and fourth preset values. In mode 3, mode + 2 addresses
                        // cells[5].
                        if (cells[1][cursorRow - 1].length() < 5
                            || cells[1][cursorRow - 1].length() == 5 && cells[1][cursorRow - 1].indexOf("B") == 0) {

                            cells[mode + 1][cursorRow - 1] = presets[presetIndex][3];
                            cells[mode + 2][cursorRow - 1] = presets[presetIndex][4];
                        }

                        keyPressed(-2);
                        break;
                    }

                    // Only one point is allowed, and only after 1 or 2 integer digits. inputLength
                    // counts it as one more typed character.
                    if (inputLength != 0
                        && cells[mode - 1][cursorRow - 1].length() < 3
                        && cells[mode - 1][cursorRow - 1].indexOf('.') == -1) {

                        cells[mode - 1][cursorRow - 1] =
                            new StringBuffer().append(cells[mode - 1][cursorRow - 1])
                            .append(".").toString();
                        inputLength = Math.min(4, inputLength + 1);
                    }
                    break;
                }

                // Limits values to 2 integer digits, or to 4 characters once a point is present,
                // for example "12.5".
                if (cells[mode - 1][cursorRow - 1].length() >= 2 &&
                    (cells[mode - 1][cursorRow - 1].length() >= 4 ||
                     cells[mode - 1][cursorRow - 1].indexOf('.') <= -1)) {
                    break;
                }

                // A lone "0" is replaced rather than extended, so values do not get a leading
                // zero.
                if (cells[mode - 1][cursorRow - 1].equals("0")) {
                    cells[mode - 1][cursorRow - 1] = "";
                }
                switch (keyCode) {
                case KEY_NUM0:
                    cells[mode - 1][cursorRow - 1] =
                        new StringBuffer().append(cells[mode - 1][cursorRow - 1])
                        .append("0").toString();
                    inputLength = Math.min(4, inputLength + 1);
                    break;
                case KEY_NUM1:
                    cells[mode - 1][cursorRow - 1] =
                        new StringBuffer().append(cells[mode - 1][cursorRow - 1])
                        .append("1").toString();
                    inputLength = Math.min(4, inputLength + 1);
                    break;
                case KEY_NUM2:
                    cells[mode - 1][cursorRow - 1] =
                        new StringBuffer().append(cells[mode - 1][cursorRow - 1])
                        .append("2").toString();
                    inputLength = Math.min(4, inputLength + 1);
                    break;
                case KEY_NUM3:
                    cells[mode - 1][cursorRow - 1] =
                        new StringBuffer().append(cells[mode - 1][cursorRow - 1])
                        .append("3").toString();
                    inputLength = Math.min(4, inputLength + 1);
                    break;
                case KEY_NUM4:
                    cells[mode - 1][cursorRow - 1] =
                        new StringBuffer().append(cells[mode - 1][cursorRow - 1])
                        .append("4").toString();
                    inputLength = Math.min(4, inputLength + 1);
                    break;
                case KEY_NUM5:
                    cells[mode - 1][cursorRow - 1] =
                        new StringBuffer().append(cells[mode - 1][cursorRow - 1])
                        .append("5").toString();
                    inputLength = Math.min(4, inputLength + 1);
                    break;
                case KEY_NUM6:
                    cells[mode - 1][cursorRow - 1] =
                        new StringBuffer().append(cells[mode - 1][cursorRow - 1])
                        .append("6").toString();
                    inputLength = Math.min(4, inputLength + 1);
                    break;
                case KEY_NUM7:
                    cells[mode - 1][cursorRow - 1] =
                        new StringBuffer().append(cells[mode - 1][cursorRow - 1])
                        .append("7").toString();
                    inputLength = Math.min(4, inputLength + 1);
                    break;
                case KEY_NUM8:
                    cells[mode - 1][cursorRow - 1] =
                        new StringBuffer().append(cells[mode - 1][cursorRow - 1])
                        .append("8").toString();
                    inputLength = Math.min(4, inputLength + 1);
                    break;
                case KEY_NUM9:
                    cells[mode - 1][cursorRow - 1] =
                        new StringBuffer().append(cells[mode - 1][cursorRow - 1])
                        .append("9").toString();
                    inputLength = Math.min(4, inputLength + 1);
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
    private boolean validatePrevRow() {
        if (cursorRow > 1 &&
            (cells[1][cursorRow - 2].indexOf('<') > 0 ||
             cells[1][cursorRow - 2].indexOf('>') > 0)) {

            digitPart = null;
            valuePart = null;
            countPart = null;

            if (cells[1][cursorRow - 2].length() == 5) {
                if (cells[1][cursorRow - 2].indexOf('<') == 1) {
                    digitPart =
                        cells[1][cursorRow - 2].substring(0, 1);
                    countPart =
                        cells[1][cursorRow - 2].substring(2);
                    validRow =
                        checkCount(1, 4, countPart, digitPart, 0, 1, "<");
                } else if (cells[1][cursorRow - 2].indexOf('<') == 2) {
                    digitPart =
                        cells[1][cursorRow - 2].substring(0, 2);
                    countPart =
                        cells[1][cursorRow - 2].substring(3, 5);
                    validRow =
                        checkCount(2, 4, countPart, digitPart, 0, 2, "<");
                } else if (cells[1][cursorRow - 2].indexOf('>') == 2) {
                    digitPart =
                        cells[1][cursorRow - 2].substring(3, 5);
                    countPart =
                        cells[1][cursorRow - 2].substring(0, 2);
                    validRow =
                        checkCount(2, 4, countPart, digitPart, 2, 4, ">");
                } else if (cells[1][cursorRow - 2].indexOf('>') == 3) {
                    digitPart =
                        cells[1][cursorRow - 2].substring(4, 5);
                    countPart =
                        cells[1][cursorRow - 2].substring(0, 3);
                    validRow =
                        checkCount(1, 4, countPart, digitPart, 3, 4, ">");
                }
            } else if (cells[1][cursorRow - 2].length() == 4) {
                if (cells[1][cursorRow - 2].indexOf('<') == 1) {
                    digitPart =
                        cells[1][cursorRow - 2].substring(0, 1);
                    countPart =
                        cells[1][cursorRow - 2].substring(2);
                    validRow =
                        checkCount(1, 3, countPart, digitPart, 0, 1, "<");
                } else if (cells[1][cursorRow - 2].indexOf('<') == 2) {
                    digitPart =
                        cells[1][cursorRow - 2].substring(0, 2);
                    countPart =
                        cells[1][cursorRow - 2].substring(3);
                    validRow =
                        checkCount(2, 3, countPart, digitPart, 0, 2, "<");
                } else if (cells[1][cursorRow - 2].indexOf('>') == 2) {
                    digitPart =
                        cells[1][cursorRow - 2].substring(3, 4);
                    countPart =
                        cells[1][cursorRow - 2].substring(0, 2);
                    validRow =
                        checkCount(1, 3, countPart, digitPart, 2, 3, ">");
                } else if (cells[1][cursorRow - 2].indexOf('>') == 1) {
                    digitPart =
                        cells[1][cursorRow - 2].substring(2, 4);
                    countPart =
                        cells[1][cursorRow - 2].substring(0, 1);
                    validRow =
                        checkCount(2, 3, countPart, digitPart, 1, 3, ">");
                }
            } else if (cells[1][cursorRow - 2].length() == 3) {
                if (cells[1][cursorRow - 2].indexOf('<') == 1) {
                    digitPart =
                        cells[1][cursorRow - 2].substring(0, 1);
                    countPart =
                        cells[1][cursorRow - 2].substring(2);
                    validRow =
                        checkCount(1, 2, countPart, digitPart, 0, 1, "<");
                } else if (cells[1][cursorRow - 2].indexOf('>') == 1) {
                    digitPart =
                        cells[1][cursorRow - 2].substring(2, 3);
                    countPart =
                        cells[1][cursorRow - 2].substring(0, 1);
                    validRow =
                        checkCount(1, 2, countPart, digitPart, 1, 2, ">");
                }
            }

            return validRow;

        }

        return true;

    }


    /**
     * Completes the current label from the range part and checks that it
     * ends at or after the start and shares the fixed digits.
     */
    private boolean checkCount(int countStart, int countEnd, String countPart,
                               String digitPart, int digitStart, int digitEnd,
                               String suffix) {

        if (cells[1][cursorRow - 1].length() == countStart) {
            if (suffix == "<") {
                cells[1][cursorRow - 1] =
                    new StringBuffer().append(cells[1][cursorRow - 1])
                    .append(countPart).toString();
            } else {
                cells[1][cursorRow - 1] =
                    new StringBuffer().append(countPart)
                    .append(cells[1][cursorRow - 1]).toString();
            }
        }
        if (cells[1][cursorRow - 1].length() == countEnd) {

            valuePart =
                cells[1][cursorRow - 1].substring(digitStart, digitEnd);

            String fixedPart;
            if (suffix == "<") {
                fixedPart =
                    cells[1][cursorRow - 1].substring(cells[1][cursorRow - 2].indexOf('<'));
            } else {
                fixedPart =
                    cells[1][cursorRow - 1].substring(0, cells[1][cursorRow - 2].indexOf('>'));
            }
            if (Integer.parseInt(valuePart) <= Integer.parseInt(digitPart)
                && Integer.parseInt(valuePart) != Integer.parseInt(digitPart)
                || Integer.parseInt(countPart) != Integer.parseInt(fixedPart)) {
                return false;
            }
            return true;
        }

        return false;

    }


    /**
     * nextState.
     */
    private static int nextState(String oldKey, String index, int oldMode) {

        if (oldKey.length() <= 0) {
            return oldMode;
        }

        int state = 0;

        if (oldKey.length() > 0 && oldMode == 1) {
            state = 2;
        } else if (index.length() < 1) {
            state = oldMode;
        } else {

            switch (index.length()) {

            case 1:
                if (oldKey.length() > 0) {
                    state = 2;
                    break;
                }
                state = -1;
                break;

            case 2:
                if (index.indexOf('*') == -1 && index.indexOf('B') == -1) {
                    switch (oldMode) {
                    case 1:
                        state = oldMode + 1;
                        break;
                    case 2:
                        state = oldMode + 1;
                        break;
                    case 3:
                        state = oldMode + 1;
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
                state = oldMode;
                break;

            case 3:
                if (cells[1][cursorRow - 1].indexOf('*') <= -1
                    && cells[1][cursorRow - 1].indexOf('B') <= -1) {
                    switch (oldMode) {
                    case 1:
                        state = oldMode + 1;
                        break;
                    case 2:
                        state = oldMode + 1;
                        break;
                    case 3:
                        state = oldMode + 1;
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
                state = oldMode;
                break;

            case 4:
                if (index.indexOf('*') != 0 && index.indexOf('B') != 0) {
                    switch (oldMode) {
                    case 1:
                        state = oldMode + 1;
                        break;
                    case 2:
                        state = oldMode + 1;
                        break;
                    case 3:
                        state = oldMode + 1;
                        break;
                    case 4:
                        if (extendedMode) {
                            state = oldMode + 1;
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
                switch (oldMode) {
                case 1:
                    state = oldMode + 1;
                    break;
                case 2:
                    state = oldMode + 1;
                    break;
                case 3:
                    state = oldMode + 1;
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

            case 5:
                switch (oldMode) {
                case 1:
                    state = oldMode + 1;
                    break;
                case 2:
                    state = oldMode + 1;
                    break;
                case 3:
                    state = oldMode + 1;
                    break;
                case 4:
                    if (extendedMode) {
                        state = oldMode + 1;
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
     * resolveState.
     */
    private int resolveState(String index, int oldMode) {
        int state = 0;

        if (commitRow()) {

            switch (index.length()) {

            case 2:
                switch (oldMode) {
                case 1:
                    return oldMode;
                case 2:
                    return oldMode - 1;
                case 3:
                    return oldMode - 1;
                case 4:
                    return oldMode - 1;
                case 5:
                    return oldMode - 1;
                default:
                    return state;
                }

            case 3:
                break;

            case 4:
                if (index.indexOf('*') == -1 && index.indexOf('B') == -1) {
                    switch (oldMode) {
                    case 1:
                        return oldMode;
                    case 2:
                        return oldMode - 1;
                    case 3:
                        return oldMode - 1;
                    case 4:
                        return oldMode - 1;
                    case 5:
                        return oldMode - 1;
                    case 6:
                        return oldMode - 1;
                    default:
                        return state;
                    }
                }
                if (index.indexOf('*') != 0 && index.indexOf('B') != 0) {
                    return oldMode;
                }
                break;

            case 5:
                switch (oldMode) {
                case 1:
                    return oldMode;
                case 2:
                    return oldMode - 1;
                case 3:
                    return oldMode - 1;
                case 4:
                    return oldMode - 1;
                case 5:
                    return oldMode - 1;
                case 6:
                    return oldMode - 1;
                default:
                    return state;
                }

            default:
                return state;
            }

            switch (oldMode) {
            case 1:
                state = oldMode;
                break;
            case 2:
                state = oldMode - 1;
                break;
            case 3:
                state = oldMode - 1;
                break;
            case 4:
                state = oldMode - 1;
                break;
            case 5:
                state = oldMode - 1;
                break;
            default:
                state = oldMode;
                break;
            }

        }

        return state;

    }


    /**
     * Copies the stored rows from position on back into the display cells.
     */
    public static void loadRows(int position) {

        for (int i = 0; i < lastIndex - position + 1; i++) {
            cells[0][i] = keys[position + i];
            if (i != 0
                && (cells[1][i - 1].indexOf('<') > 0 || cells[1][i - 1].indexOf('>') > 0)
                && cells[1][i - 1].indexOf('#') < 0) {
                cells[1][i] =
                    labels[position + i].substring(labels[position + i].lastIndexOf('#') + 1);
            } else {
                cells[1][i] = labels[position + i];
            }
            cells[2][i] = secondCol[position + i];
            cells[3][i] = thirdCol[position + i];
            cells[4][i] = fourthCol[position + i];
            cells[5][i] = fifthCol[position + i];
            cells[6][i] = dateLists[position + i];

        }

    }


    /**
     * resetPeriod.
     */
    public static void resetPeriod() {
        periodCount = "1";
    }


    /**
     * Copies the row header to the next row and fills empty values
     * of the current row from the previous one.
     */
    private static void fillDefaults() {

        int failType = 0;

        if (cells[0][cursorRow].equals("") && cursorRow < 52) {

            if (cursorRow != 50) {
                cells[0][cursorRow] =
                    cells[0][cursorRow - 1];
                cells[6][cursorRow] =
                    cells[6][cursorRow - 1];
            }

            if (cells[1][cursorRow - 1].length() == 5 &&
                cells[2][cursorRow - 1].equals("0") &&
                cells[3][cursorRow - 1].equals("0")) {

                if (cells[1][cursorRow - 1].indexOf('B') > -1
                    || cells[1][cursorRow - 1].indexOf('*') > -1) {

                    if (cells[4][cursorRow - 1].equals("0")) {
                        failType = 4;
                    } else if (!extendedMode) {
                        failType = 3;
                    }
                }

            } else if (cells[1][cursorRow - 1].length() == 4 &&
                       cells[2][cursorRow - 1].equals("0") &&
                       cells[3][cursorRow - 1].equals("0")) {

                if (cells[1][cursorRow - 1].indexOf('*') == -1
                    && cells[1][cursorRow - 1].indexOf('B') == -1) {
                    if (cells[4][cursorRow - 1].equals("0")) {
                        failType = 4;
                    } else if (!extendedMode) {
                        failType = 3;
                    }
                } else {
                    failType = 3;
                }

            } else if ((cells[1][cursorRow - 1].length() == 3 ||
                        cells[1][cursorRow - 1].length() == 2) &&
                       cells[2][cursorRow - 1].equals("0") &&
                       cells[3][cursorRow - 1].equals("0")) {

                failType = 3;

            }

            switch (failType) {
            case 0:
                return;

            case 1:
                if (cursorRow != 1) {
                    if (cells[2][cursorRow - 1].equals("0")) {
                        cells[2][cursorRow - 1] = cells[2][cursorRow - 2];
                    }
                    if (cells[3][cursorRow - 1].equals("0")) {
                        cells[3][cursorRow - 1] = cells[3][cursorRow - 2];
                    }
                    if (cells[4][cursorRow - 1].equals("0")) {
                        cells[4][cursorRow - 1] = cells[4][cursorRow - 2];
                    }
                    if (cells[5][cursorRow - 1].equals("0")) {
                        cells[5][cursorRow - 1] = cells[5][cursorRow - 2];
                    }
                }
                if (cells[2][cursorRow - 1].equals("")) {
                    cells[2][cursorRow - 1] = "0";
                }
                if (cells[3][cursorRow - 1].equals("")) {
                    cells[3][cursorRow - 1] = "0";
                }
                if (cells[4][cursorRow - 1].equals("")) {
                    cells[4][cursorRow - 1] = "0";
                }
                if (cells[5][cursorRow - 1].equals("")) {
                    cells[5][cursorRow - 1] = "0";
                }
                break;

            case 2:
                cells[2][cursorRow - 1] = "";
                cells[3][cursorRow - 1] = "";
                if (cursorRow != 1) {
                    if (cells[4][cursorRow - 1].equals("0")) {
                        cells[4][cursorRow - 1] = cells[4][cursorRow - 2];
                    }
                    if (cells[5][cursorRow - 1].equals("0")) {
                        cells[5][cursorRow - 1] = cells[5][cursorRow - 2];
                    }
                }
                if (cells[4][cursorRow - 1].equals("")) {
                    cells[4][cursorRow - 1] = "0";
                }
                if (cells[5][cursorRow - 1].equals("")) {
                    cells[5][cursorRow - 1] = "0";
                }
                break;

            case 3:
                if (cursorRow != 1) {
                    if (cells[2][cursorRow - 1].equals("0")) {
                        cells[2][cursorRow - 1] = cells[2][cursorRow - 2];
                    }
                    if (cells[3][cursorRow - 1].equals("0")) {
                        cells[3][cursorRow - 1] = cells[3][cursorRow - 2];
                    }
                }
                cells[4][cursorRow - 1] = "";
                cells[5][cursorRow - 1] = "";
                if (cells[2][cursorRow - 1].equals("")) {
                    cells[2][cursorRow - 1] = "0";
                }
                if (cells[3][cursorRow - 1].equals("")) {
                    cells[3][cursorRow - 1] = "0";
                }
                break;

            case 4:
                if (cursorRow != 1) {
                    if (cells[2][cursorRow - 1].equals("0")) {
                        cells[2][cursorRow - 1] = cells[2][cursorRow - 2];
                    }
                    if (cells[3][cursorRow - 1].equals("0")) {
                        cells[3][cursorRow - 1] = cells[3][cursorRow - 2];
                    }
                    if (cells[4][cursorRow - 1].equals("0")) {
                        cells[4][cursorRow - 1] = cells[4][cursorRow - 2];
                    }
                }
                cells[5][cursorRow - 1] = "";
                if (cells[2][cursorRow - 1].equals("")) {
                    cells[2][cursorRow - 1] = "0";
                }
                if (cells[3][cursorRow - 1].equals("")) {
                    cells[3][cursorRow - 1] = "0";
                }
                if (cells[4][cursorRow - 1].equals("")) {
                    cells[4][cursorRow - 1] = "0";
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

        if (num.indexOf('.') > 0 && num.substring(num.indexOf('.') + 1).length() == 0) {
            num = new StringBuffer().append(num).append("0").toString();
        }

        return num;

    }


    /**
     * Normalizes the values of the current row for its label.
     * @return true if the row is complete
     */
    private boolean commitRow() {

        cells[2][cursorRow - 1] = padDecimal(cells[2][cursorRow - 1]);
        cells[3][cursorRow - 1] = padDecimal(cells[3][cursorRow - 1]);
        cells[4][cursorRow - 1] = padDecimal(cells[4][cursorRow - 1]);
        cells[5][cursorRow - 1] = padDecimal(cells[5][cursorRow - 1]);

        boolean setStatus = false;

        if (cells[1][cursorRow - 1].length() < 1) {
            return false;
        }

        if (cells[1][cursorRow - 1].indexOf('<') <= 0 &&
            cells[1][cursorRow - 1].indexOf('>') <= 0) {

            switch (cells[1][cursorRow - 1].length()) {
            case 2:

                if (cells[1][cursorRow - 1].indexOf('*') < 0 &&
                    cells[1][cursorRow - 1].indexOf('B') < 0) {

                    cells[4][cursorRow - 1] = "";
                    cells[5][cursorRow - 1] = "";

                    if (cells[2][cursorRow - 1].equals("")) {
                        cells[2][cursorRow - 1] = "0";
                    }
                    if (cells[3][cursorRow - 1].equals("")) {
                        cells[3][cursorRow - 1] = "0";
                    }

                    setStatus = true;
                }

                break;

            case 3:

                if (cells[1][cursorRow - 1].indexOf('*') < 0 &&
                    cells[1][cursorRow - 1].indexOf('B') < 0) {

                    cells[4][cursorRow - 1] = "";
                    cells[5][cursorRow - 1] = "";

                    if (cells[2][cursorRow - 1].equals("")) {
                        cells[2][cursorRow - 1] = "0";
                    }
                    if (cells[3][cursorRow - 1].equals("")) {
                        cells[3][cursorRow - 1] = "0";
                    }
                    setStatus = true;
                }

                break;

            case 4:

                if (cells[1][cursorRow - 1].indexOf('*') <= -1 &&
                    cells[1][cursorRow - 1].indexOf('B') <= -1) {

                    cells[5][cursorRow - 1] = "";

                    if (cells[2][cursorRow - 1].equals("")) {
                        cells[2][cursorRow - 1] = "0";
                    }
                    if (cells[3][cursorRow - 1].equals("")) {
                        cells[3][cursorRow - 1] = "0";
                    }
                    if (extendedMode) {
                        if (cells[4][cursorRow - 1].equals("")) {
                            cells[4][cursorRow - 1] = "0";
                        }
                    } else {
                        cells[4][cursorRow - 1] = "";
                    }

                    setStatus = true;
                    break;
                }

                cells[4][cursorRow - 1] = "";
                cells[5][cursorRow - 1] = "";

                if (cells[2][cursorRow - 1].equals("")) {
                    cells[2][cursorRow - 1] = "0";
                }
                if (cells[3][cursorRow - 1].equals("")) {
                    cells[3][cursorRow - 1] = "0";
                }

                setStatus = true;

                break;
            case 5:

                cells[5][cursorRow - 1] = "";
                if (cells[2][cursorRow - 1].equals("")) {
                    cells[2][cursorRow - 1] = "0";
                }
                if (cells[3][cursorRow - 1].equals("")) {
                    cells[3][cursorRow - 1] = "0";
                }
                if (extendedMode) {
                    if (cells[4][cursorRow - 1].equals("")) {
                        cells[4][cursorRow - 1] = "0";
                    }
                } else {
                    cells[4][cursorRow - 1] = "";
                }
                setStatus = true;

                break;

            default:
                setStatus = false;
                break;
            }

            return setStatus;
        }

        // range labels: incomplete ones are rejected, complete ones carry no values
        boolean rangeStatus;
        if (cells[1][cursorRow - 1].length() == 2 &&
            (cells[1][cursorRow - 1].indexOf('<') == 1 ||
             cells[1][cursorRow - 1].indexOf('>') == 1)) {
            rangeStatus = false;
        } else if (cells[1][cursorRow - 1].length() == 3 &&
                   (cells[1][cursorRow - 1].indexOf('<') == 2 ||
                    cells[1][cursorRow - 1].indexOf('>') == 2)) {
            rangeStatus = false;
        } else if (cells[1][cursorRow - 1].length() == 4 &&
                   (cells[1][cursorRow - 1].indexOf('<') == 3 ||
                    cells[1][cursorRow - 1].indexOf('>') == 3)) {
            rangeStatus = false;
        } else {
            cells[2][cursorRow - 1] = "";
            cells[3][cursorRow - 1] = "";
            cells[4][cursorRow - 1] = "";
            cells[5][cursorRow - 1] = "";
            rangeStatus = true;
        }

        return rangeStatus;

    }


    /**
     * Saves the cells and the cursor state to the record store.
     */
    public final void saveState() {
        if (MainMenu2.temp503Setting.open()) {
            int activeRow = 0;

            for (int cellIndex = 0; cellIndex < 8; cellIndex++) {
                saveBuffer.delete(0, saveBuffer.length());

                int limit = 0;

                for (col = 0; col < cells[cellIndex].length; col++) {

                    if (MainMenu2.temp503Index != -1) {

                        switch (cellIndex) {
                        case 0:
                            if (!cells[cellIndex][col].equals("") && cells[cellIndex][col] != null) {
                                activeRow++;

                                saveBuffer.append(cells[cellIndex][col]);
                                saveBuffer.append(",");
                            }
                            break;
                        case 1:
                            if (limit < activeRow) {
                                limit++;

                                saveBuffer.append(cells[cellIndex][col]);
                                saveBuffer.append(",");
                            }
                            break;
                        case 2:
                            if (limit < activeRow) {
                                limit++;

                                saveBuffer.append(cells[cellIndex][col]);
                                saveBuffer.append(",");
                            }
                            break;
                        case 3:
                            if (limit < activeRow) {
                                limit++;

                                saveBuffer.append(cells[cellIndex][col]);
                                saveBuffer.append(",");
                            }
                            break;
                        case 4:
                            if (limit < activeRow) {
                                limit++;

                                saveBuffer.append(cells[cellIndex][col]);
                                saveBuffer.append(",");
                            }
                            break;
                        case 5:
                            if (limit < activeRow) {
                                limit++;

                                saveBuffer.append(cells[cellIndex][col]);
                                saveBuffer.append(",");
                            }
                            break;
                        case 6:
                            if (limit < activeRow) {
                                limit++;

                                saveBuffer.append(periodCount);
                                saveBuffer.append(",");
                            }
                            break;
                        case 7:
                            if (limit < activeRow) {
                                limit++;

                                saveBuffer.append(cells[cellIndex][col]);
                                saveBuffer.append(",");
                            }
                            break;
                        default:
                            break;
                        }

                    }

                }

                switch (cellIndex) {
                case 0:
                    MainMenu2.temp503Setting.setRecord(MainMenu2.temp503Index - 12 + cellIndex,
                                                      saveBuffer.toString());
                    break;
                case 1:
                    MainMenu2.temp503Setting.setRecord(MainMenu2.temp503Index - 12 + cellIndex,
                                                      saveBuffer.toString());
                    break;
                case 2:
                    MainMenu2.temp503Setting.setRecord(MainMenu2.temp503Index - 12 + cellIndex,
                                                      saveBuffer.toString());
                    break;
                case 3:
                    MainMenu2.temp503Setting.setRecord(MainMenu2.temp503Index - 12 + cellIndex,
                                                      saveBuffer.toString());
                    break;
                case 4:
                    MainMenu2.temp503Setting.setRecord(MainMenu2.temp503Index - 12 + cellIndex,
                                                      saveBuffer.toString());
                    break;
                case 5:
                    MainMenu2.temp503Setting.setRecord(MainMenu2.temp503Index - 12 + cellIndex,
                                                      saveBuffer.toString());
                    break;
                case 6:
                    MainMenu2.temp503Setting.setRecord(MainMenu2.temp503Index - 12 + cellIndex,
                                                      saveBuffer.toString());
                    break;
                case 7:
                    MainMenu2.temp503Setting.setRecord(MainMenu2.temp503Index - 12 + cellIndex,
                                                      saveBuffer.toString());
                    break;
                default:
                    break;
                }

            }

            MainMenu2.temp503Setting.setRecord(MainMenu2.temp503Index - 4,
                                              String.valueOf(inputLength));
            MainMenu2.temp503Setting.setRecord(MainMenu2.temp503Index - 3,
                                              String.valueOf(mode));
            MainMenu2.temp503Setting.setRecord(MainMenu2.temp503Index - 2,
                                              String.valueOf(cursorRow));
            MainMenu2.temp503Setting.setRecord(MainMenu2.temp503Index - 1,
                                              String.valueOf(topRow));

            MainMenu2.temp503Setting.setRecord(MainMenu2.temp503Index, "13");

        }

        // Closes even when opening failed.
        MainMenu2.temp503Setting.close();

    }


    /**
     * Restores the cells and the cursor state from the record store,
     * or creates the records on first use.
     */
    private void loadState() {
        if (MainMenu2.temp503Setting.open()) {

            String loadCheck;
            if ((loadCheck = MainMenu2.temp503Setting.read()) != null && loadCheck != "") {

                MainMenu2.temp503Index = MainMenu2.temp503Setting.getLastRecordId();

                int recordNum;
                if ((recordNum = Integer.parseInt(loadCheck)) > 0 &&
                    MainMenu2.temp503Index != -1) {

                    String temp503String2 = new String();

                    for (int cellIndex = 0; cellIndex < 8; cellIndex++) {
                        int start = 0;
                        int colInd = 0;

                        String temp503String = MainMenu2.temp503Setting.getRecord(MainMenu2.temp503Index - 12 + cellIndex);

                        for (int i = 0; i < temp503String.length(); i++) {

                            char ch;

                            if ((ch = temp503String.charAt(i)) == ',') {
                                temp503String2 =
                                    temp503String.substring(start, i);

                                start = i + 1;

                                if (cellIndex == 6) {
                                    periodCount = temp503String2;
                                } else {
                                    cells[cellIndex][colInd] = temp503String2;
                                }

                                colInd++;
                            }
                        }
                    }

                    inputLength = Integer.parseInt(MainMenu2.temp503Setting.getRecord(MainMenu2.temp503Index - 4));
                    mode = Integer.parseInt(MainMenu2.temp503Setting.getRecord(MainMenu2.temp503Index - 3));
                    cursorRow = Integer.parseInt(MainMenu2.temp503Setting.getRecord(MainMenu2.temp503Index - 2));
                    topRow = Integer.parseInt(MainMenu2.temp503Setting.getRecord(MainMenu2.temp503Index - 1));

                }

            } else {
                // First use creates 13 records: 8 placeholder column records, inputLength 0, mode
                // 0, cursorRow 1, topRow 1 and the "-1" marker. The index ends at the last record.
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
        repaint();

    }


    /**
     * Marks the saved state as unused.
     */
    private static void clearSavedSlot() {
        MainMenu2.temp503Index = MainMenu2.temp503Setting.getLastRecordId();

        if (MainMenu2.temp503Setting.open()) {

            MainMenu2.temp503Setting.setRecord(MainMenu2.temp503Index, "-1");
        }
        MainMenu2.temp503Setting.close();
    }

}
