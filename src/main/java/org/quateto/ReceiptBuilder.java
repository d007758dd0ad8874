/*
 * Builds the whole order text in its constructor and then hands it to OrderSendForm. The header
 * text is first cut into '#'-terminated blocks, one per type line, and the FieldSplitter fields
 * are reset for each construction. Each block's numbers are turned into rows, each row is split
 * into cells, and the cells are joined with '~'. For every row, one line "cells,draw^" is added
 * for each draw code taken from drawCodes. If no error is recorded, the result is shown in an
 * OrderSendForm that is run on its own thread together with the mobile number.
 */
package org.quateto;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;

public final class ReceiptBuilder
{
  private static FieldSplitter headerSplitter;
  private static FieldSplitter rowSplitter;
  private static FieldSplitter cellSplitter;
  private String headerText;
  private String drawCodes;
  private String remainingDraws;
  private String currentDraw;
  private String currentRow;
  private String mobileNumber;
  private boolean is505;

  public ReceiptBuilder(String headerText, String drawCodes, String mobileNumber, boolean is505)
  {
	  
    this.headerText = headerText;
    this.drawCodes = drawCodes;
    this.mobileNumber = mobileNumber;
    
    this.is505 = is505;

    String errorText = "";
    // Removes one trailing newline. An empty headerText makes charAt(-1) throw
    // StringIndexOutOfBoundsException.
    if ((String.valueOf(this.headerText.charAt(this.headerText.length() - 1)).equals("\n")))
    {
      this.headerText = this.headerText.substring(0, this.headerText.length() - 1);
    }
    // Appends a final '#' and turns each newline before M, P, T or S into '#'. For example,
    // "M\n12\nP\n34\n" becomes "M\n12#P\n34#".
    this.headerText = (this.headerText + "#");
    this.headerText = replaceAll("\nM", "#M", this.headerText);
    this.headerText = replaceAll("\nP", "#P", this.headerText);
    this.headerText = replaceAll("\nT", "#T", this.headerText);
    this.headerText = replaceAll("\nS", "#S", this.headerText);

    headerSplitter = new FieldSplitter();
    rowSplitter = new FieldSplitter();
    cellSplitter = new FieldSplitter();

    String rowText = "";

    Vector blocks = headerSplitter.splitFields(this.headerText, "", this.is505);
    String cellText = "";
    String prefix = "";
    String result = "";
    for (int i = 0; i < blocks.size(); i++)
    {
      prefix = "";
      // Because errorText is reset at the start of every block, the check after the loop sees only
      // what the last block set.
      errorText = "";
      rowText = (String)blocks.elementAt(i);
      // The text before the first newline becomes a prefix. A block with no newline is a type line
      // with no numbers under it, so it adds no lines.
      if (rowText.indexOf('\n') < 0) continue;
      // A block that starts with a newline has no prefix, so its rows begin with "," and an empty
      // prefix.
      if (rowText.indexOf('\n') > 0)
      {
        prefix = rowText.substring(0, rowText.indexOf('\n'));
      }
      rowText = rowText.substring(rowText.indexOf('\n'));

      // For the block "M\n12", this turns "\n12" into "\nM,12"; the leading character is then cut
      // and '#' is appended, giving "M,12#".
      rowText = replaceAll("\n", "\n" + prefix + ",", rowText);
      rowText = rowText.substring(1);
      rowText = rowText.replace('\n', '#');
      rowText = rowText + '#';
      Vector rows = rowSplitter.splitFields(rowText, "", this.is505);
      this.currentRow = "";
      for (int j = 0; j < rows.size(); j++)
      {
        cellText = "";
        this.currentRow = ((String)rows.elementAt(j));
        // Mapping '|' to '#' makes the cell split break on both separators.
        this.currentRow = this.currentRow.replace('|', '#');
        Vector cells = cellSplitter.splitFields(this.currentRow, "pp", this.is505);

        if (cells.size() == 0)
        {
          errorText = "noelement";
        }
        else
        {
          for (int k = 0; k < cells.size(); k++)
          {
            cellText = cellText + cells.elementAt(k) + "~";
          }
          if (cellText.length() > 0)
          {
            // Drops the last '~'; for example, cells 1, 2 and 3 give "1~2~3".
            cellText = cellText.substring(0, cellText.length() - 1);
          }
          this.remainingDraws = this.drawCodes;
          this.currentDraw = "";
          // Adds one output line for each comma-terminated code in drawCodes. A trailing code
          // with no comma after it is dropped.
          while (this.remainingDraws.indexOf(",") > -1)
          {
            this.currentDraw = this.remainingDraws.substring(0, this.remainingDraws.indexOf(","));
            // The remainder is kept past the comma only while it is longer than 12 characters. A
            // remainder of 12 or fewer characters is cleared after its first code is used.
            if (this.remainingDraws.length() > 12) this.remainingDraws = this.remainingDraws.substring(this.remainingDraws.indexOf(",") + 1); else {
              this.remainingDraws = "";
            }
            result = result + cellText + "," + this.currentDraw + "^\n";
          }
        }
      }
    }
    // When errorText is "noelement", neither branch runs and nothing is shown.
    if (errorText != "noelement")
    {
      if (errorText == "")
      {
        // Every '@' in the finished text becomes '#' before it is sent.
        String receipt = result.replace('@', '#');
        System.out.println(this.mobileNumber + "||||||||||||||||||||||||||---" + receipt + "---||||||||||||||");
        OrderSendForm sendForm = new OrderSendForm(receipt, this.mobileNumber);
        Display.getDisplay(Walix.getInstance()).setCurrent(sendForm);
        Thread worker = new Thread(sendForm);
        worker.start();
      }
      else
      {
        Alert alert = new Alert("Error!", errorText, null, AlertType.ERROR);
        alert.setTimeout(Alert.FOREVER);
        Display.getDisplay(Walix.getInstance()).setCurrent(alert);
      }
    }
  }
  /**
   * Replaces non-overlapping matches from left to right by copying the text before each match plus
   * the replacement. A null source or replacement returns null.
   */
  private static String replaceAll(String target, String replacement, String source) {
    if ((source == null) || (replacement == null)) return null;
    StringBuffer buffer = new StringBuffer();
    String remaining = source;
    int index = 0;
    String head;
    while ((index = remaining.indexOf(target)) != -1)
    {
      head = remaining.substring(0, index);
      buffer.append(head + replacement);
      remaining = remaining.substring(index + target.length());
      index = remaining.indexOf(target);
    }
    buffer.append(remaining);
    return buffer.toString();
  }
}
