/*
 * Shows an editable grid of six rows, each a string of up to four distinct letters from M, P, T
 * and S. The constructor loads the rows from AppConfig.storedValue, where row values end at the
 * digits '1' to '6'. It also picks colours from MainMenu2.orderTopValue and a font from
 * MainMenu2.fontSetting. Keys move the selected row, append letters and delete them. OK writes the
 * rows back to MainMenu2.mptsSetting in the same digit-delimited format and opens AppConfig.
 * Default writes a fixed layout and opens MainScreen; each new screen runs on its own thread.
 */
package org.quateto;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class PrintFormatCanvas extends Canvas
    implements CommandListener
{

    private String title;
    /**
     * Static and replaced by every constructor, so all instances draw with the most recently
     * chosen font.
     */
    private static Font font = Font.getDefaultFont();
    private int canvasWidth;
    private int rowHeight;
    private int backgroundColor;
    private int highlightColor;
    private int lineColor;
    private int textColor;
    private String fontSetting;
    private static Command okCommand;
    private static Command defaultCommand;
    private static Command clearCommand;
    private Thread worker;
    private String fieldValues[];
    /**
     * One-based row index from 1 to 6; fieldValues is indexed with selectedRow - 1.
     */
    private int selectedRow;
    /**
     * Labels drawn before each row's value, in row order.
     */
    private String rowLabels[] = {
        "5", "6", "7", "8", "9", "0"
    };
    /**
     * The highlight bar starts at labelWidth, which is the width of "8: " plus 5.
     */
    private int labelWidth;
    /**
     * Width of "MPTS", the longest value a row can hold, used as the highlight bar width.
     */
    private int valueWidth;
    private String colorSetting;
    private String initialValues;

    public PrintFormatCanvas(String title)
    {
        canvasWidth = getWidth();
        // The screen height is split into seven bands: a title band and six row bands.
        rowHeight = getHeight() / 7;
        fieldValues = new String[6];
        selectedRow = 1;
        this.title = title;
        for(int i = 0; i < 6; i++)
            fieldValues[i] = "";

        initialValues = AppConfig.storedValue;
        // Each value ends at the next digit. For example, "MP1PS2MPTS3MT4PT5MS6" gives "MP", "PS",
        // "MPTS", "MT", "PT" and "MS".
        fieldValues[0] = initialValues.substring(0, initialValues.indexOf('1'));
        fieldValues[1] = initialValues.substring(initialValues.indexOf('1') + 1, initialValues.indexOf('2'));
        fieldValues[2] = initialValues.substring(initialValues.indexOf('2') + 1, initialValues.indexOf('3'));
        fieldValues[3] = initialValues.substring(initialValues.indexOf('3') + 1, initialValues.indexOf('4'));
        fieldValues[4] = initialValues.substring(initialValues.indexOf('4') + 1, initialValues.indexOf('5'));
        fieldValues[5] = initialValues.substring(initialValues.indexOf('5') + 1, initialValues.indexOf('6'));
        colorSetting = "";
        colorSetting = MainMenu2.orderTopValue;
        // "1" gives a black background with white lines, "2" a white background with black text,
        // and any other value a black background with white text.
        if(colorSetting.equals("1"))
        {
            backgroundColor = 0;
            highlightColor = 0x59ff;
            lineColor = 0xffffff;
            textColor = 0x469c66;
        } else
        if(colorSetting.equals("2"))
        {
            backgroundColor = 0xffffff;
            highlightColor = 0x59ff;
            lineColor = 0x469c66;
            textColor = 0;
        } else
        {
            backgroundColor = 0;
            highlightColor = 0x59ff;
            lineColor = 0x469c66;
            textColor = 0xffffff;
        }
        if(MainMenu2.fontSetting.open())
        {
            fontSetting = MainMenu2.fontSetting.read();
            MainMenu2.fontSetting.close();
        }
        // If the store cannot be opened, fontSetting stays null and the plain font below is used.
        if("1".equals(fontSetting))
            font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        else
        if("2".equals(fontSetting))
            font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_ITALIC, Font.SIZE_SMALL);
        else
            font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        labelWidth = font.stringWidth("8: ") + 5;
        valueWidth = font.stringWidth("MPTS");
        // Language code 0 gives English command labels; any other code gives the other language's
        // labels.
        if(AppConfig.langCode == 0)
        {
            okCommand = new Command("OK", Command.ITEM, 0);
            defaultCommand = new Command("Default", Command.ITEM, 1);
            // This command acts like key -8 through commandAction and deletes the last letter of
            // the selected row.
            clearCommand = new Command("<<=", Command.EXIT, 0);
        } else
        {
            okCommand = new Command("\u786E\u5B9A", Command.ITEM, 1);
            defaultCommand = new Command("\u9ED8\u8BA4", Command.ITEM, 0);
            clearCommand = new Command("\u6E05\u9664", Command.EXIT, 0);
        }
        addCommand(okCommand);
        addCommand(defaultCommand);
        addCommand(clearCommand);
        setCommandListener(this);
    }

    public final void paint(Graphics g)
    {
        g.setColor(backgroundColor);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setFont(font);
        g.setColor(highlightColor);
        // The bar is a fixed 15 pixels tall and 4 pixels below the top of the selected row's band.
        g.fillRect(labelWidth, selectedRow * rowHeight + 4, valueWidth, 15);
        g.setColor(lineColor);
        // Two lines separate the title band from the rows.
        g.drawLine(0, rowHeight - 2, canvasWidth, rowHeight - 2);
        g.drawLine(0, rowHeight, canvasWidth, rowHeight);
        g.setColor(textColor);
        int titleY = rowHeight - 4;
        g.drawString(title, 5, titleY, Graphics.BOTTOM | Graphics.LEFT);
        for(int i = 0; i < 6; i++)
        {
            String line = rowLabels[i] + ": " + fieldValues[i];
            // Row i is drawn 2 pixels below the top of band i + 1.
            g.drawString(line, 5, (rowHeight + i * rowHeight) + 2, Graphics.TOP | Graphics.LEFT);
        }

    }

    public final void commandAction(Command command, Displayable displayable)
    {
        Walix walix;
        if(command == defaultCommand)
        {
            MainMenu2.mptsSetting.clear();
            MainMenu2.mptsSetting.open();
            // Writes the default layout, which reloads as "MP", "PS", "MPTS", "MT", "PT" and "MS".
            MainMenu2.mptsSetting.write("MP1PS2MPTS3MT4PT5MS6");
            MainMenu2.mptsSetting.close();
            MainScreen mainScreen = new MainScreen();
            walix = Walix.getInstance();
            Display.getDisplay(walix).setCurrent(mainScreen);
            worker = new Thread(mainScreen);
            worker.start();
        } else
        if(command == okCommand)
        {
            MainMenu2.mptsSetting.clear();
            MainMenu2.mptsSetting.open();
            // Rows hold only the letters M, P, T and S, so the digits written between them still
            // mark where each row ends on the next load.
            MainMenu2.mptsSetting.write(fieldValues[0] + "1" + fieldValues[1] + "2" + fieldValues[2] + "3" + fieldValues[3] + "4" + fieldValues[4] + "5" + fieldValues[5] + "6");
            MainMenu2.mptsSetting.close();
            AppConfig appConfig = new AppConfig();
            walix = Walix.getInstance();
            Display.getDisplay(walix).setCurrent(appConfig);
            worker = new Thread(appConfig);
            worker.start();
        } else
        if(command == clearCommand)
            keyPressed(-8);
    }

    protected final void keyPressed(int keyCode)
    {
        switch(keyCode)
        {
        case -8: 
            // -8 removes the last letter of the selected row; an empty row is left unchanged.
            if(fieldValues[selectedRow - 1].length() != 0)
                fieldValues[selectedRow - 1] = fieldValues[selectedRow - 1].substring(0, fieldValues[selectedRow - 1].length() - 1);
            break;

        // -2 moves down and wraps from row 6 to row 1; -1 moves up and stops at row 1.
        case -2: 
            if(selectedRow < 6)
                selectedRow++;
            else
            if(selectedRow == 6)
                selectedRow = 1;
            break;

        case -1: 
            if(selectedRow > 1)
                selectedRow--;
            break;

        case KEY_NUM1:
            // Keys 1 to 4 append M, P, T or S only if that letter is absent and the row has fewer
            // than four letters. For example, "MP" plus key 3 gives "MPT", and key 1 then changes
            // nothing.
            if(fieldValues[selectedRow - 1].indexOf('M') < 0)
                if(fieldValues[selectedRow - 1].length() < 4)
                    fieldValues[selectedRow - 1] = fieldValues[selectedRow - 1] + "M";
            break;

        case KEY_NUM2:
            if(fieldValues[selectedRow - 1].indexOf('P') < 0)
                if(fieldValues[selectedRow - 1].length() < 4)
                    fieldValues[selectedRow - 1] = fieldValues[selectedRow - 1] + "P";
            break;

        case KEY_NUM3:
            if(fieldValues[selectedRow - 1].indexOf('T') < 0)
                if(fieldValues[selectedRow - 1].length() < 4)
                    fieldValues[selectedRow - 1] = fieldValues[selectedRow - 1] + "T";
            break;

        case KEY_NUM4:
            if(fieldValues[selectedRow - 1].indexOf('S') < 0)
                if(fieldValues[selectedRow - 1].length() < 4)
                    fieldValues[selectedRow - 1] = fieldValues[selectedRow - 1] + "S";
            break;

        default:
            break;
        }
        // Every key press repaints, including keys that change nothing.
        repaint();
    }

}
