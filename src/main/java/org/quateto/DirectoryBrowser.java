/*
 * Browses the device file system as a List screen and opens saved bill files into a
 * BillDetailForm. The constructor picks text and commands by the stored language and loads the
 * icons. run creates the local bill folder and shows the starting path, and loadList redraws the
 * listing for currentPath whenever enter or deleteFile changes it. commandAction hands View, Back
 * and Delete to DirectoryOpenTask or ListSelectionTask on new threads, and Exit returns to an
 * order screen in Single mode or to the enquiry menu otherwise. currentPath is the state every
 * method shares; it is kept ending in '/' so entry names can be appended to it directly.
 */
package org.quateto;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

// 继承CommandListener接口
public final class DirectoryBrowser implements Runnable, CommandListener
{
    /**
     * The application's MIDlet, used to look up the Display; it is static, so the most recently
     * constructed browser sets it for all of them.
     */
    private static Walix instance = null;

    private Display display = null;

    // viewCommand 在listbox中查看选择的文件
    private Command viewCommand;

    // exitCommand 执行exitCommand命令退出该屏幕
    private Command exitCommand;

    // backCommand 执行backCommand命令返回选择模式界面
    private Command backCommand;

    // deleteCommand 执行deleteCommand命令删除选择的文件
    private Command deleteCommand;

    // currentPath 当前路径
    private String currentPath;

    // 文件夹图标
    private Image folderIcon;

    // 文件图标
    private Image fileIcon;

    /**
     * Holds the last thread started for the bill detail form or the enquiry menu; nothing waits on
     * it.
     */
    private Thread workerThread;

    // storedLang 从RMS读出的语言设置
    private String storedLang;

    /**
     * Marker for the top level, where filesystem roots are listed instead of opening a connection,
     * and where both the Delete command and the '..' entry are left out.
     */
    final static String ROOT = "/";

    private LoginConfig loginConfig = new LoginConfig();

    // browseMode 浏览模式（"Single": 只浏览一个客户的文件夹）
    private String browseMode;

    // orderMode 交易类型
    private String orderMode;

    // pageNumber 收据列表的页码，原样传给账单界面
    private int pageNumber;

    /**
     * The text fields from here to folderNotEmptyText are filled in the constructor according to
     * the language code.
     */
    private String alertTitle;

    private String noAuthorityText;

    private String cannotVisit;

    private String denyViewPrefix;

    private String specialFileSuffix;

    private String noAuthorityHint;

    private String fileNotExistText;

    private String deleteTitle;

    private String deleteConfirmText;

    private String folderNotEmptyText;

    // lang 语言代码
    private static int lang;

    /**
     * curpath is expected to end in '/' or equal ROOT, because enter appends entry names to it and
     * its '..' handling looks for the slash before the last character. pageNumber is only passed
     * on to BillDetailForm.
     */
    public DirectoryBrowser(String curpath, String browseMode, String orderMode, int pageNumber)
    {
        this.currentPath = curpath;

        this.browseMode = browseMode;
        this.orderMode = orderMode;
        this.pageNumber = pageNumber;

        instance = Walix.getInstance();
        display = Display.getDisplay(instance);

        //get language from RMS
        if (MainMenu2.langSetting.open())
        {
            storedLang = MainMenu2.langSetting.read();
            // A stored empty string counts as no setting.
            if (storedLang != null && !storedLang.equals(""))
            {
                // A stored value that is not a number makes parseInt throw out of the constructor.
                lang = Integer.parseInt(storedLang);
            }
            else
            {
                // default intl eng
                lang = 0;
            }
            MainMenu2.langSetting.close();
        }
        
 
        
        
        // lang 0 gives English text and commands and any other value gives Chinese. lang is
        // static, so if the settings store did not open it keeps the value left by an earlier
        // construction, or 0.
        if (lang == 0)
        {
        	this.folderNotEmptyText = "Not allowed to delete the Folder ,Because Bill Still in Folder.";
            this.alertTitle = "Message!";
            this.noAuthorityText = "You do not have authority";
            this.cannotVisit = "Can not visit FileConnection";
            this.denyViewPrefix = "Do not allow View：";
            this.specialFileSuffix = " Because it is a special File ";
            this.noAuthorityHint = "You do not have authority ,Please runing in other security fields";
            this.fileNotExistText = "File does not exist";
            this.deleteTitle = "Delete Files";
            this.deleteConfirmText = "Do you Confirm delete the file？";
            viewCommand = new Command("View", Command.ITEM, 1);
            exitCommand = new Command("Exit", Command.BACK, 2);
            deleteCommand = new Command("Delete", Command.ITEM, 3);
            backCommand = new Command("Back", Command.BACK, 2);
        }
        else
        {
        	this.folderNotEmptyText = "此文件夹内有账单,不允许删除!!";
            alertTitle = "温馨提示！";
            noAuthorityText = "您没有权限访问这个受限制的文件";
            cannotVisit = "不能访问FileConnection";
            denyViewPrefix = "不允许查看: ";
            specialFileSuffix = "因为它是受限制的文件";
            noAuthorityHint = "以当前的权限，MIDlet不能够访问受限制的API，请给MIDlet签名或者运行在其他的安全域上";
            fileNotExistText = "文件不存在";
            deleteTitle = "删除文件";
            deleteConfirmText = "确认要删除文件吗？";
            viewCommand = new Command("查看", Command.ITEM, 1);
            exitCommand = new Command("退出", Command.BACK, 2);
            deleteCommand = new Command("删除", Command.ITEM, 3);
            backCommand = new Command("返回", Command.BACK, 2);

        }

        // A missing icon leaves the image null, and List.append then shows the entry as text only.
        try
        {
            folderIcon = Image.createImage("/res/folder.png");
        }
        catch (IOException e)
        {
            folderIcon = null;
        }

        try
        {
            fileIcon = Image.createImage("/res/file.png");
        }
        catch (IOException e)
        {
            fileIcon = null;
        }
    }

    // 浏览特定的文件夹,根据URL
    final void loadList()
    {
        // Rebuilds the list for currentPath and makes it current. An IOException only prints a
        // stack trace, so the previous screen stays shown.
        FileConnection fileconn = null;
        try
        {
            Enumeration filelist = null;// 文件的起源

            List listBox;

            // 使用system root目录
            if (currentPath.equals(ROOT))
            {
                // At ROOT the entries are the filesystem root names, and no '..' entry is added
                // because there is no level above.
                filelist = FileSystemRegistry.listRoots();
                listBox = new List(currentPath, List.IMPLICIT);

            }
            // 子目录
            else
            {
                // currentPath is used as the connection URL here, so below ROOT it must be a
                // complete file URL.
                fileconn = (FileConnection) Connector.open(currentPath);
                filelist = fileconn.list();
                // 先建listbox显示该文件夹的主菜单
                listBox = new List(currentPath, List.IMPLICIT);
                // 是一个主菜单,对于返回上一级目录
                listBox.append("..", folderIcon);
            }

            String entry = null;

            String joinedNames = "";

            TextSplitter tokenizer = new TextSplitter();

            Vector tokens = null;

            // Each name is followed by '#' in one string, which is handed to
            // TextSplitter.splitLines to produce the Vector read below.
            while (filelist.hasMoreElements())
            {
                entry = (String) filelist.nextElement();
                joinedNames += entry + "#";
            }
            if (joinedNames != "")
            {
                tokens = tokenizer.splitLines(joinedNames);

                // Tokens are appended from last to first, so the list shows them in the reverse of
                // the returned order.
                for (int i = tokens.size() - 1; i > -1; i--)
                {
                    entry = (String) tokens.elementAt(i);

                    // In the FileConnection API a directory name ends in '/', which selects the
                    // folder icon; for example "bills/" gets folderIcon and "a.txt" gets fileIcon.
                    if (entry.charAt(entry.length() - 1) == '/')
                    {
                        listBox.append(entry, folderIcon);
                    }
                    else
                    {
                        listBox.append(entry, fileIcon);
                    }

                }

            }
            // 设置listbox中选择命令和退出命令
            listBox.setSelectCommand(viewCommand);

            // Selecting any entry fires viewCommand. Delete is offered only below ROOT, and Exit
            // on every level.
            if (!ROOT.equals(currentPath))
            {
                listBox.addCommand(deleteCommand);
            }
            listBox.addCommand(exitCommand);

            listBox.setCommandListener(this);

            // fileconn is still null at ROOT, where no connection was opened.
            if (fileconn != null)
            {
                fileconn.close();
            }

            display.setCurrent(listBox);
        }
        catch (IOException ioe)
        {
            ioe.printStackTrace();
        }

    }

    /**
     * Changes currentPath for the chosen entry and reloads the list: at ROOT a root name becomes
     * the whole path, '..' goes up one level, and any other name is appended.
     */
    final void enter(String item)
    {
        if (currentPath.equals(ROOT))
        {
            // '..' is never listed at ROOT; if it is passed anyway it is ignored without a reload.
            if (item.equals(".."))
            {
                return;
            }
            currentPath = item;
        }
        else if (item.equals(".."))
        {
            // Searching from length-2 skips the trailing '/', so the cut falls at the slash before
            // it; for example "/a/b/" (length 5) finds index 2 and becomes "/a/".
            int pos = currentPath.lastIndexOf('/', currentPath.length() - 2);
            if (pos != -1)
            {
                // Going up is blocked at the local root, and in Single mode it is blocked at every
                // level. The browseMode test compares references, so it only matches the interned
                // literal.
                if (currentPath.equals(LoginConfig.cardRoot) || browseMode == "Single")
                {
                    return;
                }
               

                currentPath = currentPath.substring(0, pos + 1);
                
                
            }
            else
            {
                // No earlier slash means the path was a single root name, such as "E:/", so going
                // up returns to the root listing.
                currentPath = ROOT;
            }
        }
        else
        {
            currentPath += item;
        }
        loadList();
    }

    // 使用InputStream读取文件
    final void openFile(String item)
    {
        // Reads a bill file, cuts out its labelled fields and shows them in a BillDetailForm run
        // on its own thread. Any failure, including a missing file, shows a deny-view alert that
        // names the entry.
        FileConnection fc = null;
        try
        {
            fc = (FileConnection) Connector.open(currentPath + item);

            if (!fc.exists())
            {
                throw new IOException(fileNotExistText);
            }

            InputStream is = fc.openInputStream();
            // Only one read of up to 4096 bytes is made, so text beyond what that call returns is
            // not seen, and the bytes are decoded with the platform default encoding.
            byte[] data = new byte[4096];

            int len = is.read(data, 0, 4096);

            String content = null;

            // If nothing is read, content stays null and the first indexOf below throws, which
            // ends in the catch alert.
            if (len > 0)
            {
                // 获得文件读到的字符串
                content = new String(data, 0, len);
            }

            is.close();
            fc.close();

            // Each field starts one character after its label and runs to the next newline; for
            // example "Agent: A12\n" at position 0 gives substring(7, 10) = "A12". The agent value
            // ends at the first newline of the whole text, so it must be on the first line or
            // substring throws.
            int agentPos = content.indexOf("Agent:");
            String agent = content.substring(agentPos + 7, content.indexOf('\n'));

            // From here on, each field looks for its newline only after its own label, so the
            // order of these lines in the file does not matter.
            int guestPos = content.indexOf("Guest:");
            String guest = content.substring(guestPos + 7);
            guest = guest.substring(0, guest.indexOf('\n'));

            int accountPos = content.indexOf("Account:");
            String account = content.substring(accountPos + 9);
            account = account.substring(0, account.indexOf('\n'));

            int datePos = content.indexOf("Date:");
            String date = content.substring(datePos + 6);
            date = date.substring(0, date.indexOf('\n'));

            int amountPos = content.indexOf("Amount:");
            String amount = content.substring(amountPos + 8);
            amount = amount.substring(0, amount.indexOf('\n'));

            int paymentPos = content.indexOf("Payment:");
            String payment = content.substring(paymentPos + 9);
            payment = payment.substring(0, payment.indexOf('\n'));

            int creditPos = content.indexOf("Credit:");
            String credit = content.substring(creditPos + 8);
            credit = credit.substring(0, credit.indexOf('\n'));

            int recordPos = content.indexOf("Record:");
            String record = content.substring(recordPos + 8);
            record = record.substring(0, record.indexOf('\n'));

            int receiptPos = content.indexOf("#############\n");
            // Everything after the 14-character separator line is passed on as the receipt text.
            String receipt = content.substring(receiptPos + 14);

            // The parsed fields are passed with currentPath, the fixed "AllID" and title values,
            // and orderMode and pageNumber unchanged.
            BillDetailForm billdetailForm = new BillDetailForm(currentPath, agent, guest, account, date, amount, payment, credit, record, receipt, "AllID", "查看账单", orderMode, this.pageNumber);

            Display display = Display.getDisplay(Walix.getInstance());

            display.setCurrent(billdetailForm);

            workerThread = new Thread(billdetailForm);
            workerThread.start();

        }
        catch (Exception e)
        {

            // The message joins denyViewPrefix, the quoted entry name and specialFileSuffix; for
            // "x.txt" in English it reads Do not allow View：'x.txt' Because it is a special File.
            // The exception text goes only to the console.
            Alert alert = new Alert(alertTitle, denyViewPrefix + "'" + item + "'" + specialFileSuffix, null, AlertType.ERROR);

            System.out.println(e.toString());

            alert.setTimeout(Alert.FOREVER);
            display.setCurrent(alert);
        }
    }

    /**
     * View and Back pass an entry name to a DirectoryOpenTask, and Delete passes the list to a
     * ListSelectionTask, each on a new thread so the handler returns at once; Exit changes screens
     * directly.
     */
    public final void commandAction(Command command, Displayable displayable)
    {
        if (command == viewCommand)
        {
            List listBox = (List) displayable;

            int index = listBox.getSelectedIndex();

            // 通过索引得到选择的item名称
            String name = listBox.getString(index);

            Thread t = new Thread(new DirectoryOpenTask(this, name));
            t.start();
        }
        else if (command == backCommand)
        {

            Thread t = new Thread(new DirectoryOpenTask(this, ".."));

            t.start();

        }
        else if (command == deleteCommand)
        {
            List listBox = (List) displayable;

            Thread t = new Thread(new ListSelectionTask(this, listBox));
            t.start();
        }
        else if (command == exitCommand)
        {
            // Single mode returns to the order screen. The browseMode check compares references, so it
            // only matches the interned literal.
            if (browseMode == "Single")
            {
                // FreeOrder opens a new OrderScreen. Otherwise the target depends on
                // LoginTask.orderType and MainMenu2.zcValue, and an orderType other than "505" or
                // "503" leaves the screen unchanged.
                if ("FreeOrder".equals(orderMode))
                {
                    OrderScreen orderscreen = new OrderScreen();

                    Display display = Display.getDisplay(Walix.getInstance());

                    display.setCurrent(orderscreen);
                }
                else if (LoginTask.orderType.equals("505"))
                {
                    // For "505", zcValue "1" shows EntryCanvas, "2" shows BuyScreen2 and any other
                    // value shows BettingCanvas. "503" maps the same values to ListForm, BuyScreen
                    // and RateCalcCanvas.
                    if (MainMenu2.zcValue.equals("1"))
                    {
                        EntryCanvas.getInstance();

                        EntryCanvas.getInstance().show();
                    }
                    else if (MainMenu2.zcValue.equals("2"))
                    {

                        BuyScreen2.getInstance();
                        BuyScreen2.getInstance().show();
                    }
                    else
                    {
                        BettingCanvas.getInstance();

                        BettingCanvas.getInstance().show();
                    }
                }
                else if (LoginTask.orderType.equals("503"))
                {
                    if (MainMenu2.zcValue.equals("1"))
                    {
                        ListForm.getInstance();
                        ListForm.getInstance().show();
                    }
                    else if (MainMenu2.zcValue.equals("2"))
                    {
                        BuyScreen.getInstance();
                        BuyScreen.getInstance().show();
                    }
                    else
                    {
                        RateCalcCanvas.getInstance();
                        RateCalcCanvas.getInstance().show();
                    }

                }
            }
            else
            {
                // Outside Single mode the enquiry menu is created and run on a new thread; it is
                // not made current here.
                EnquiryMenu enquiryMenu = new EnquiryMenu();

                workerThread = new Thread(enquiryMenu);
                workerThread.start();
            }
        }

    }

    /**
     * Deletes the chosen entry once the user confirms, then reloads the list; the '..' entry is
     * never deleted. Any failure, including a delete the file system refuses, shows the
     * folder-not-empty alert.
     */
    final void deleteFile(String item)
    {
        FileConnection fc = null;
        try
        {
            if (item.equals(".."))
            {
                return;
            }

            fc = (FileConnection) Connector.open(currentPath + item);

            if (!fc.exists())
            {
                throw new IOException(fileNotExistText);
            }
            ConfirmDialog dialog = new ConfirmDialog(display, deleteTitle, deleteConfirmText);
            // Any answer other than 2 leaves the entry in place, but the list is still closed and
            // reloaded.
            int answer = dialog.ask();

            // 2 表示用户确认删除
            if (answer == 2)
            {

                fc.delete();
            }
           
            fc.close();
            loadList();
        }
        catch (Exception e)
        {

            Alert alert = new Alert(alertTitle, folderNotEmptyText, null, AlertType.ERROR);

            alert.setTimeout(Alert.FOREVER);
            // The alert shows over the folder's list, so dismissing it returns there.
            loadList();
            display.setCurrent(alert);
        }
    }

    // 创建本地目录并列出其内容；没有权限时显示错误界面
    public final void run()
    {
        // This listing always opens currentPath as a connection and adds '..', so it expects a
        // real folder path rather than ROOT. Apart from that its listing steps match loadList, and
        // the two should be changed together.
        try
        {

            try
            {

                // The folder is made only when missing; an error is ignored, so it does not stop
                // the listing.
                FileConnection fc = (FileConnection) Connector.open(LoginConfig.cardRoot);
                if (!fc.exists())
                    fc.mkdir();
                fc.close();
               
            }
            catch (Exception e)
            {
               
            }

            // listbox deal with the file.
            // 通过FileConnection得到目录内文件的枚举
            FileConnection fileconn = null;

            Enumeration filelist = null;

                fileconn = (FileConnection) Connector.open(currentPath);

                filelist = fileconn.list();

                List listBox = new List(currentPath, List.IMPLICIT);

                listBox.append("..", folderIcon);

            String entry = null;

            String joinedNames = "";

            TextSplitter tokenizer = new TextSplitter();

            Vector tokens = null;

            while (filelist.hasMoreElements())
            {
                entry = (String) filelist.nextElement();
                joinedNames += entry + "#";
            }

            if (joinedNames != "")
            {
                tokens = tokenizer.splitLines(joinedNames);

                for (int i = tokens.size() - 1; i > -1; i--)
                {
                    entry = (String) tokens.elementAt(i);

                    if (entry.charAt(entry.length() - 1) == '/')
                    {
                        listBox.append(entry, folderIcon);
                    }
                    else
                    {
                        listBox.append(entry, fileIcon);
                    }
                }
            }
            // 设置listbox中选择命令和退出命令
            listBox.setSelectCommand(viewCommand);

            if (!ROOT.equals(currentPath))
            {
                listBox.addCommand(deleteCommand);
            }
            listBox.addCommand(exitCommand);

            listBox.setCommandListener(this);

            if (fileconn != null)
            {
                fileconn.close();
            }

            display.setCurrent(listBox);
        }
        catch (SecurityException e)
        {
            // A SecurityException, such as a denied file permission, shows this alert and then,
            // once it is dismissed, the error form whose only command is Exit.
            Alert alert = new Alert(alertTitle, noAuthorityText, null, AlertType.ERROR);

            alert.setTimeout(Alert.FOREVER);

            Form errorForm = new Form(cannotVisit);

            errorForm.append(new StringItem(null, noAuthorityHint));

            errorForm.addCommand(exitCommand);

            errorForm.setCommandListener(this);

            Display.getDisplay(instance).setCurrent(alert, errorForm);

        }
        catch (Exception e)
        {
            // Other failures are only printed, so the screen does not change.
            e.printStackTrace();

        }

    }

}
