/*
 * Shows a receipt text from the server on a paged full-screen canvas, with commands to go back,
 * send it by SMS, print it or save it to the card. The constructor picks a font from the stored
 * setting and drops everything up to the (CUTDATE) marker. It moves an optional (LIMIT) prefix
 * into its own wrapped list, wraps the rest into lines and works out the rows per page and the
 * page count. paint draws an error text, a network-failure text or the current page with its
 * selected row highlighted, and sets pageOffset and pageEnd, which keyPressed then reads to move
 * the selection and change page. Most layout state is static, so each new instance built with
 * receipt text overwrites it.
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

public final class ReceiptCanvas extends Canvas implements CommandListener
{
  /**
   * Raw receipt text; an empty string hides the SMS, Print and Save commands and makes paint show
   * the network-failure text instead of pages.
   */
  private String receiptData;
  /**
   * When non-empty, paint shows only this text and draws no pages.
   */
  private String errorMessage;
  private String fontSetting;
  private Thread saveThread;
  private String colorScheme;
  /**
   * Wrapped receipt rows, built by the constructor only when the receipt text is non-empty.
   */
  private static Vector lines = null;
  /**
   * Wrapped rows of the text before (LIMIT); paint draws row i of this list over row i of lines in
   * a separate colour.
   */
  private static Vector limitLines = null;

  private static Font font = Font.getDefaultFont();

  private static int lineHeight;

  private int backgroundColor;

  private int highlightColor;

  private int textColor;

  private int selectedTextColor;

  private static int canvasWidth = 0;
  private static int canvasHeight = 0;
  private static int contentTop = 0;
  /**
   * Index of the highlighted row within the current page, not within lines.
   */
  private static int selectedRow = 0;

  /**
   * Decides where Back goes ("ReBuy", "FreeOrder" or the order-type screens) and is passed on to
   * the SMS, Print and Save screens.
   */
  private String orderMode;

  private int pageNumber;

  private static String title = null;

  private static int titleWidth = 0;
  private static int titleX = 0;
  private static String selectedText = null;
  private static String savedLine = null;
  private static String currentLine = null;
  private static TextWrapper textWrapper = null;
  private int limitIndex;
  private static TextWrapper limitWrapper = null;
  /**
   * Set by the constructor; currentPage counts from 1.
   */
  private static int rowsPerPage = 0;
  private static int pageCount = 0;
  private static int currentPage = 0;

  /**
   * Absolute bounds [pageOffset, pageEnd) of the visible page, recomputed on every paint;
   * keyPressed uses the values left by the last paint.
   */
  private static int pageOffset = 0;
  private static int pageEnd = 0;
  private static Command backCommand = null;
  private static Command smsCommand = null;
  private static Command printCommand = null;
  private static Command saveCommand = null;

  private String fillLabel;

  private String agentCode;

  private String receiptDate;

  private String receiptTotal;

  private String contentText;

  public ReceiptCanvas(String content, String errMsg, String mode, int pageNumber)
  {
    receiptData = "";
    errorMessage = "";
    orderMode = "";
    this.pageNumber = 1;

    receiptData = content;
    errorMessage = errMsg;
    orderMode = mode;
    this.pageNumber = pageNumber;
    // If the store cannot be opened, fontSetting stays null and the final branch picks the medium
    // plain monospace font.
    if (MainMenu2.fontSetting.open())
    {
      fontSetting = MainMenu2.fontSetting.read();
      MainMenu2.fontSetting.close();
    }

    if ("1".equals(fontSetting))
    {
      font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
    }
    else if ("2".equals(fontSetting))
    {
      font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_ITALIC, Font.SIZE_SMALL);
    }
    else
    {
      font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    }

    // Half a line height, left free at the bottom when rows per page are counted.
    int fontOffset = font.getHeight() / 2;

    int smsPriority = 1;
    int printPriority = 2;
    // When receiptButtonValue is "1" the priorities are swapped, so Print ranks ahead of SMS in the
    // command menu.
    if (MainMenu2.receiptButtonValue.equals("1"))
    {
      smsPriority = 2;
      printPriority = 1;
    }

    if (MainMenu2.langCode == 0)
    {
      backCommand = new Command("Back", Command.BACK, 0);
      smsCommand = new Command("SMS", Command.ITEM, smsPriority);
      printCommand = new Command("Print", Command.ITEM, printPriority);
      saveCommand = new Command("Save To Card", Command.ITEM, 3);
      fillLabel = "Fill Bill";
    }
    else
    {
      backCommand = new Command("返 回", Command.BACK, 0);
      smsCommand = new Command("短 信", Command.ITEM, smsPriority);
      printCommand = new Command("打 印", Command.ITEM, printPriority);
      saveCommand = new Command("手机卡", Command.ITEM, 3);
      fillLabel = "填写账单";
    }

    // Without receipt text only Back is offered, since there is nothing to send, print or save.
    if (receiptData.length() > 0)
    {
      addCommand(smsCommand);
      addCommand(printCommand);
      addCommand(saveCommand);
    }

    addCommand(backCommand);
    setCommandListener(this);

    // The size is read once here and is not recomputed later.
    canvasWidth = getWidth();
    canvasHeight = getHeight();
    if (!receiptData.equals(""))
    {
      limitWrapper = new TextWrapper();
      contentText = receiptData;
      if (contentText.indexOf("(CUTDATE)") > -1)
      {
        // skip the marker and the character following it
        contentText = contentText.substring(contentText.indexOf("(CUTDATE)") + 10);
      }

      if (contentText.indexOf("(LIMIT)") > -1)
      {
        // For "A\nB(LIMIT)C", limitText becomes "A\nB\n" and contentText becomes "A\nBC", so the
        // limit rows line up with the first content rows and recolour that prefix.
        String limitText = contentText.substring(0, contentText.indexOf("(LIMIT)"));
        limitText = new StringBuffer().append(limitText).append("\n").toString();
        limitLines = limitWrapper.wrapText(limitText, canvasWidth - 8, font);

        limitIndex = contentText.indexOf("(LIMIT)");
        contentText = new StringBuffer().append(contentText.substring(0, limitIndex)).append(contentText.substring(limitIndex + "(LIMIT)".length())).toString();
      }

      textWrapper = new TextWrapper();
      lines = textWrapper.wrapText(new StringBuffer().append(contentText).append("\n").toString(), canvasWidth - 8, font);
      currentPage = 1;
      title = "receipt";
      titleWidth = font.stringWidth(title);
      titleX = (canvasWidth - titleWidth) / 2;
      lineHeight = font.getHeight();
      contentTop = lineHeight;
      // With a height of 200 and a line height of 20: rowsPerPage = (200 - 20 - 10) / 20 = 8, and
      // 19 lines give pageCount = 2 + 1 = 3.
      rowsPerPage = (canvasHeight - contentTop - fontOffset) / lineHeight;
      if (rowsPerPage < lines.size())
      {
        pageCount = lines.size() / rowsPerPage;
        if (lines.size() % rowsPerPage != 0) {
          pageCount += 1;
        }
      }
      else
      {
        // When the text is shorter than a screen, a single page holds every line.
        rowsPerPage = lines.size();
        pageCount = 1;
      }
      selectedRow = 0;
    }
  }

  public final void paint(Graphics g)
  {
    // The colours are chosen again on each paint from MainMenu2.orderTopValue: "1", "2" or the
    // default scheme.
    colorScheme = "";
    colorScheme = MainMenu2.orderTopValue;
    if (colorScheme.equals("1"))
    {
      backgroundColor = 0;
      highlightColor = 16777215;
      textColor = 4627558;
      selectedTextColor = 0;
    }
    else if (colorScheme.equals("2"))
    {
      backgroundColor = 16777215;
      highlightColor = 4627558;
      textColor = 0;
      selectedTextColor = 16777215;
    }
    else
    {
      backgroundColor = 0;
      highlightColor = 4627558;
      textColor = 16777215;
      selectedTextColor = 0;
    }
    g.setColor(backgroundColor);
    g.fillRect(0, 0, getWidth(), getHeight());

    g.setFont(font);

    int lineSpacing = font.getHeight();

    // An error message takes precedence over the receipt; the known duplicate-buy text is replaced
    // by a two-language version.
    if (!errorMessage.equals(""))
    {
      g.setColor(textColor);
      if (errorMessage.indexOf("Current buy similiar with previous, System not Allowed!") > -1) {
        errorMessage = "\nCurrent buy similiar with previous, System not Allowed!\n数据库有相似的数据，系统不允许重买!!";
      }
      // Uses the local wrapText at the full canvas width; the rows are drawn from the top with no
      // margin or title.
      String[] lines = wrapText(new StringBuffer().append("Errors message:\n").append(errorMessage).toString(), getWidth());
      for (int i = 0; i < lines.length; i++) {
        g.drawString(lines[i], 0, 0 + i * lineSpacing, 0);
      }
      return;
    }
    else if (receiptData.length() == 0)
    {
      g.setColor(textColor);
      String[] lines = wrapText("Server Errors :\n*********\nNetwork lost， check last receipt!\n网络失常", getWidth());

      for (int i = 0; i < lines.length; i++)
      {
        g.drawString(lines[i], 0, 0 + i * lineSpacing, 0);
      }
      return;
    }
    // Page 3 with 8 rows and 19 lines gives pageOffset 16 and pageEnd min(24, 19) = 19.
    if (rowsPerPage * currentPage > lines.size()) {
      pageEnd = lines.size();
    } else {
      pageEnd = rowsPerPage * currentPage;
    }
    pageOffset = rowsPerPage * (currentPage - 1);

    for (int i = pageOffset; i < pageEnd; i++)
    {
      // The row position is relative to the page, and y is the top of the text.
      int yPos = contentTop + (i - pageOffset) * lineHeight + font.getHeight() / 2;

      String line = (String)lines.elementAt(i);
      savedLine = null;
      currentLine = line;
      // The highlight is only as wide as the row's text, not the whole canvas.
      if (i - pageOffset == selectedRow)
      {
        selectedText = currentLine;
        g.setColor(highlightColor);
        g.fillRect(4, yPos, font.stringWidth(selectedText), lineHeight);
        g.setColor(selectedTextColor);
        g.drawString(selectedText, 4, yPos, Graphics.TOP | Graphics.LEFT);
      }
      else
      {
        g.setColor(textColor);
        g.drawString(currentLine, 4, yPos, Graphics.TOP | Graphics.LEFT);
        // The limit overlay is drawn only on unselected rows, so the selected row keeps its
        // highlight colours.
        if ((receiptData.indexOf("(LIMIT)") > -1) && (i < limitLines.size()))
        {
          g.setColor(15356961);
          g.drawString((String)limitLines.elementAt(i), 4, yPos, Graphics.TOP | Graphics.LEFT);
          g.setColor(textColor);
        }
      }
    }

    g.setColor(highlightColor);
    // Arrows on the bottom line show whether a next or previous page exists.
    if (currentPage < pageCount)
    {
      String nextText = "==>";
      int buttonWidth = font.stringWidth(nextText);
      g.drawString(nextText, canvasWidth - buttonWidth, canvasHeight - lineHeight + 4, Graphics.TOP | Graphics.LEFT);
    }
    if (currentPage > 1)
    {
      String prevText = "<==";
      g.drawString(prevText, 1, canvasHeight - lineHeight + 4, Graphics.TOP | Graphics.LEFT);
    }
    // A double rule under the title separates it from the content area, which starts at
    // contentTop.
    g.drawLine(0, lineHeight, canvasWidth, lineHeight);
    g.drawLine(0, lineHeight + 2, canvasWidth, lineHeight + 2);
    g.drawString("RECEIPT", titleX, 0, Graphics.TOP | Graphics.LEFT);
  }

  /**
   * Splits text into rows no wider than maxWidth by adding character widths one by one. It breaks
   * at each newline or before the character that would overflow, expands tabs to spaces in place,
   * and returns null for null text.
   */
  private static String[] wrapText(String text, int maxWidth)
  {
    int position = 0;
    int lineWidth = 0;
    if (text == null) {
      return null;
    }
    // A maxWidth narrower than one 'a' is raised to the width of 'a'.
    if (maxWidth < font.charWidth('a')) {
      maxWidth = font.charWidth('a');
    }
    Vector lines = new Vector();

    // position and lineWidth cover the row being built; each time a row is emitted, text is cut
    // down to the remainder and both are reset to zero.
    while (text.length() > position) {
      switch (text.charAt(position))
      {
      case '\n':
        // The newline itself is dropped; only the text before it becomes a row.
        lines.addElement(text.substring(0, position));
        text = text.substring(position + 1);
        lineWidth = 0;
        position = 0;
        break;
      case '\t':
        // expand the tab to spaces and re-read the same position
        StringBuffer expanded = new StringBuffer(text);

        expanded.deleteCharAt(position);
        expanded.insert(position, "       ");
        text = expanded.toString();
        break;
      default:
        char ch = text.charAt(position);
        // The overflowing character is not consumed and starts the next row.
        if (lineWidth + font.charWidth(ch) > maxWidth)
        {
          lines.addElement(text.substring(0, position));
          text = text.substring(position);
          lineWidth = 0;
          position = 0;
        }
        else
        {
          lineWidth += font.charWidth(ch);
          position++;
        }
        break;
      }
    }
    // The remainder is always added, so "ab\n" gives ["ab", ""] and an empty text gives one empty
    // row.
    lines.addElement(text);
    String[] result = new String[lines.size()];
    lines.copyInto(result);
    return result;
  }

  /**
   * Back picks a return screen from orderMode, then LoginTask.orderType and MainMenu2.zcValue;
   * SMS, Print and Save each open a form with the receipt and make it current.
   */
  public final void commandAction(Command command, Displayable displayable)
  {
    if (command == backCommand)
    {
      if ("ReBuy".equals(orderMode))
      {
        // ReBuy returns to a ReceiptPageCanvas, which runs on its own thread after being made current.
        ReceiptPageCanvas screen = new ReceiptPageCanvas(4, "//", "", "Receipt", pageNumber);
        Walix midlet = Walix.getInstance();
        Display.getDisplay(midlet).setCurrent(screen);
        Thread thread = new Thread(screen);
        thread.start();

        return;
      }
      // FreeOrder reuses the OrderScreen instance when receiptData is empty; otherwise it builds a
      // new one and clears the grid before showing it.
      if ("FreeOrder".equals(orderMode))
      {
        OrderScreen freeForm = null;
        if (receiptData == "")
        {
          freeForm = OrderScreen.getInstance();
          freeForm.show();
        }
        else
        {
          freeForm = new OrderScreen();
          OrderScreen.clearGrid();
          freeForm.show();
        }
        return;
      }
      // Outside ReBuy and FreeOrder, the return screen depends on the device model and on zcValue, the
      // screen size setting, as in MainMenu2: "1" gives EntryCanvas or ListForm, "2" BuyScreen2 or
      // BuyScreen, and anything else BettingCanvas or RateCalcCanvas.
      if (LoginTask.orderType.equals("505"))
      {
        EntryCanvas entryCanvas = null;
        if (MainMenu2.zcValue.equals("1"))
        {
          if (receiptData == "")
          {
            entryCanvas = EntryCanvas.getInstance();
            EntryCanvas.getInstance().show();
          }
          else
          {
            entryCanvas = new EntryCanvas();
            EntryCanvas.getInstance().show();
          }

          return;
        }
        if (MainMenu2.zcValue.equals("2"))
        {
          BuyScreen2 buyScreen2 = null;
          if (receiptData == "")
          {
            buyScreen2 = BuyScreen2.getInstance();
            BuyScreen2.getInstance().show();
          }
          else
          {
            buyScreen2 = new BuyScreen2();
            BuyScreen2.getInstance().show();
          }

          return;
        }
        BettingCanvas bettingCanvas = null;
        if (receiptData == "")
        {
          bettingCanvas = BettingCanvas.getInstance();
          BettingCanvas.getInstance().show();
        }
        else
        {
          bettingCanvas = new BettingCanvas();
          BettingCanvas.getInstance().show();
        }
        return;
      }
      // For an order type other than "505" or "503", Back leaves the current screen in place.
      if (LoginTask.orderType.equals("503"))
      {
        ListForm listForm = null;
        if (MainMenu2.zcValue.equals("1"))
        {
          if (receiptData == "")
          {
            listForm = ListForm.getInstance();
            ListForm.getInstance().show();
          }
          else
          {
            listForm = new ListForm();
            ListForm.getInstance().show();
          }
        }
        else if (MainMenu2.zcValue.equals("2"))
        {
          BuyScreen buyScreen = null;
          if (receiptData == "")
          {
            buyScreen = BuyScreen.getInstance();
            BuyScreen.getInstance().show();
          }
          else
          {
            buyScreen = new BuyScreen();
            BuyScreen.getInstance().show();
          }
        }
        else
        {
          RateCalcCanvas rateCalcCanvas = null;
          if (receiptData == "")
          {
            rateCalcCanvas = RateCalcCanvas.getInstance();
            RateCalcCanvas.getInstance().show();
          }
          else
          {
            rateCalcCanvas = new RateCalcCanvas();
            RateCalcCanvas.getInstance().show();
          }
        }
      }
    }
    else if (command == smsCommand)
    {
      // receiptData, errorMessage, orderMode and pageNumber are handed to the SMS form.
      SmsForm smsForm = new SmsForm(receiptData, errorMessage, "RECEIPT", 0, "", orderMode, pageNumber);
      Walix midlet = Walix.getInstance();
      Display.getDisplay(midlet).setCurrent(smsForm);
    }
    else if (command == printCommand)
    {
      PrintForm printForm = new PrintForm(2, "RECEIPT", receiptData, errorMessage, 0, "", orderMode, pageNumber);

      Walix midlet = Walix.getInstance();
      Display.getDisplay(midlet).setCurrent(printForm);
    }
    else if (command == saveCommand)
    {
      // The date is the text after "DATE=" up to the first newline, and the total is the text
      // after "TOTAL=" up to the (CUTDATE) marker.
      agentCode = HttpFetcher.lastAgent;
      receiptDate = receiptData.substring(receiptData.indexOf("DATE=") + 5, receiptData.indexOf('\n'));
      receiptTotal = receiptData.substring(receiptData.indexOf("TOTAL=") + 6, receiptData.indexOf("(CUTDATE)"));

      SaveCardForm saveCardForm = new SaveCardForm(agentCode, receiptDate, receiptTotal, receiptData, "", fillLabel, orderMode, pageNumber);

      Walix midlet = Walix.getInstance();
      Display.getDisplay(midlet).setCurrent(saveCardForm);
      // The save form is made current first and then runs on its own thread.
      saveThread = new Thread(saveCardForm);
      saveThread.start();
    }
  }

  /**
   * Keys are checked in the order up, down, right, left, and each branch that acts returns, so one
   * press makes at most one change.
   */
  protected final void keyPressed(int keyCode)
  {
    // Since pageOffset cancels out, this reduces to selectedRow > 0.
    boolean upPressed = getGameAction(keyCode) == UP;
    boolean upAvailable = pageOffset + selectedRow > pageOffset;
    if ((upPressed) && (upAvailable))
    {
      selectedRow -= 1;
      repaint();
      return;
    }

    boolean downPressed = getGameAction(keyCode) == DOWN;
    // On page 3 with pageOffset 16 and pageEnd 19, down is allowed while 16 + selectedRow < 18, so
    // selectedRow stops at 2.
    boolean downAvailable = pageOffset + selectedRow < pageEnd - 1;
    if ((downPressed) && (downAvailable))
    {
      selectedRow += 1;
      repaint();
      return;
    }

    // '#' also pages forward.
    boolean rightPressed = (getGameAction(keyCode) == RIGHT) || (keyCode == KEY_POUND);
    if ((rightPressed) && (currentPage < pageCount))
    {
      currentPage += 1;
      repaint();
      return;
    }

    // '*' also pages back. selectedRow is kept across page changes.
    boolean leftPressed = (getGameAction(keyCode) == LEFT) || (keyCode == KEY_STAR);
    if ((leftPressed) && (currentPage > 1))
    {
      currentPage -= 1;
      repaint();
    }
  }
}
