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
  private String fieldNames;
  private String remainingFields;
  private String currentField;
  private String currentRow;
  private String title;
  private boolean retainEmpty;

  public ReceiptBuilder(String headerText, String fieldNames, String title, boolean retainEmpty)
  {
	  
    this.headerText = headerText;
    this.fieldNames = fieldNames;
    this.title = title;
    
    this.retainEmpty = retainEmpty;

    Vector scratchVector = new Vector();
    String scratchHeader = null;
    scratchVector = new Vector();
    String scratchRow = null;
    scratchVector = new Vector();
    String scratchCell = null;
    String scratchResult = null;
    String errorText = "";
    // charAt throws when headerText is empty, so callers must pass at least one character.
    if ((String.valueOf(this.headerText.charAt(this.headerText.length() - 1)).equals("\n")))
    {
      this.headerText = this.headerText.substring(0, this.headerText.length() - 1);
    }
    // The trailing '#' closes the last block, and a newline before M, P, T or S becomes '#'. This
    // way each bet-type section turns into one block for the splitter.
    this.headerText = (this.headerText + "#");
    String search = "\nM";
    String replacement = "#M";
    this.headerText = replaceAll(search, replacement, this.headerText);
    search = "\nP";
    replacement = "#P";
    this.headerText = replaceAll(search, replacement, this.headerText);
    search = "\nT";
    replacement = "#T";
    this.headerText = replaceAll(search, replacement, this.headerText);
    search = "\nS";
    replacement = "#S";
    this.headerText = replaceAll(search, replacement, this.headerText);

    headerSplitter = new FieldSplitter();
    rowSplitter = new FieldSplitter();
    cellSplitter = new FieldSplitter();

    String rowText = "";

    Vector blocks = headerSplitter.splitFields(this.headerText, "", this.retainEmpty);
    String cellText = "";
    String prefix = "";
    String result = "";
    for (int i = 0; i < blocks.size(); i++)
    {
      prefix = "";
      errorText = "";
      rowText = (String)blocks.elementAt(i);
      // The text before the first newline becomes a prefix. A block with no newline is a type line
      // with no numbers under it, so it adds no lines.
      if (rowText.indexOf('\n') < 0) continue;
      if (rowText.indexOf('\n') > 0)
      {
        prefix = rowText.substring(0, rowText.indexOf('\n'));
      }
      rowText = rowText.substring(rowText.indexOf('\n'));

      search = "\n";
      // Example: "A\nx\ny" gives "\nA,x\nA,y", and then after the steps below "A,x#A,y#".
      rowText = replaceAll(search, "\n" + prefix + ",", rowText);
      rowText = rowText.substring(1);
      rowText = rowText.replace('\n', '#');
      rowText = rowText + '#';
      Vector rows = rowSplitter.splitFields(rowText, "", this.retainEmpty);
      this.currentRow = "";
      for (int j = 0; j < rows.size(); j++)
      {
        cellText = "";
        this.currentRow = ((String)rows.elementAt(j));
        this.currentRow = this.currentRow.replace('|', '#');
        // The splitters are static and replaced on every construction, so two builders must not
        // run at the same time.
        Vector cells = cellSplitter.splitFields(this.currentRow, "pp", this.retainEmpty);

        if (cells.size() == 0)
        {
          errorText = "noelement";
        }
        else
        {
          for (int k = 0; k < cells.size(); k++)
          {
            cellText = cellText + (String)cells.elementAt(k) + "~";
          }
          if (cellText.length() > 0)
          {
            cellText = cellText.substring(0, cellText.length() - 1);
          }
          this.remainingFields = this.fieldNames;
          this.currentField = "";
          // Adds one output line for each comma-terminated name in fieldNames. A trailing name
          // with no comma after it is dropped.
          while (this.remainingFields.indexOf(",") > -1)
          {
            this.currentField = this.remainingFields.substring(0, this.remainingFields.indexOf(","));
            // When 12 or fewer characters remain, the rest is cut off in one step. Example:
            // "a,b,c," ends after "a", because only 6 characters remain.
            if (this.remainingFields.length() > 12) this.remainingFields = this.remainingFields.substring(this.remainingFields.indexOf(",") + 1); else {
              this.remainingFields = "";
            }
            result = result + cellText + "," + this.currentField + "^\n";
          }
        }
      }
    }
    // errorText is reset for each block, so only a "noelement" in the last block stops output. A
    // "noelement" earlier on is overwritten.
    if (errorText != "noelement")
    {
      if (errorText == "")
      {
        // '@' in the data is turned into '#' only after splitting, so it does not act as a
        // separator above.
        String receipt = result.replace('@', '#');
        System.out.println(this.title + "||||||||||||||||||||||||||---" + receipt + "---||||||||||||||");
        OrderSendForm receiptViewer1 = new OrderSendForm(receipt, this.title);
        Display.getDisplay(Walix.getInstance()).setCurrent(receiptViewer1);
        Thread worker = new Thread(receiptViewer1);
        worker.start();
      }
      else
      {
        Alert alert = new Alert("Error!", errorText, null, AlertType.ERROR);
        alert.setTimeout(-2);
        Display.getDisplay(Walix.getInstance()).setCurrent(alert);
      }
    }
  }
  private static String replaceAll(String target, String replacement, String source) {
    // A null target is not checked, and an empty target would loop forever.
    if ((source == null) || (replacement == null)) return null;
    String empty = "";
    StringBuffer buffer = new StringBuffer(empty);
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
