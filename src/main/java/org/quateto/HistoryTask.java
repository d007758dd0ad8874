/*
 * Builds and shows the report menu for one of three screen kinds, "Result", "History" or "Total
 * Order", in English when MainMenu2.langCode is 0 and in Chinese otherwise. The constructor splits
 * LoginTask.queryDay into day entries, and buildMenu then sets the labels and the List. Only after
 * that can the back command be made from the chosen back label. run attaches the command and
 * listener and shows the list. commandAction maps the selected index, counted against the number
 * of day entries, to a ReportLauncher or DateEntryForm with a per-kind code, and Back returns to
 * MainMenu2 or EnquiryMenu.
 */
package org.quateto;

import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

//*****************************************************************************
//* Class:      HistoryTask
//* Description :Class for Building List for Report Menu.
//*****************************************************************************
public final class HistoryTask implements Runnable,CommandListener
{
	 //*****************************************************************************
	 //* Fields
	 //*****************************************************************************
	 private Thread             thread;
	 private List               list;
	 
	 private String             todayLabel;
	 private String             yesterdayLabel;
	 private String             weekLabel;
	 private String             dateLabel;
	 private String             dayReceiptsLabel;
	 private String             title;
	 private String             backLabel;
	 /**
	  * Static, so each new instance replaces it, and commandAction compares against it by
	  * reference.
	  */
	 private static Command     backCommand;
	 private String screenKind;
	 
	 /**
	  * Day entries shared by all instances and overwritten by each constructor; list indexes below
	  * dayCount map straight into it.
	  */
	 private static Vector queryDays = null;
	 private static TextSplitter splitter = null;
	 private int dayCount = 0;
	 //*****************************************************************************
	 //* Methods
	 //*****************************************************************************
	 /**
	  * @param kind kind of screen to build: "Result", "History" or "Total Order"
	  */
	 public HistoryTask(String kind) 
	 {
	  screenKind = kind;
	  splitter = new TextSplitter();
	  // Entries are split at '#' and '\n'; for example "05-01#05-02 today" gives two entries, so
	  // dayCount is 2.
	  queryDays = splitter.splitLines(LoginTask.queryDay);
	  dayCount = queryDays.size();
	  buildMenu(screenKind);
	  // Must come after buildMenu, because buildMenu sets backLabel for the chosen kind.
	  backCommand = new Command(backLabel,Command.BACK, 1);
	
	 }

	 private void buildMenu(String kind) 
	 {
	  
	  if (MainMenu2.langCode == 0) 
	  {
	   // Kinds are matched with ==, so the argument must be one of these literal strings; any
	   // other kind leaves the labels and list unset.
	   if (kind == "Result") 
	   {
	    todayLabel = "1)Today";
	    yesterdayLabel = "2)Yesterday";
	    dateLabel = "3)DATE";
	    title = "Result";
	    backLabel = "Back";
	   } 
	   else if (kind == "History") 
	   {
	    todayLabel = "(Today)";
	    yesterdayLabel = "(Yesterday)";
	    weekLabel = "WEEKLY";
	    dateLabel = "DATE";
	    title = "History";
	    backLabel = "Back";
	    dayReceiptsLabel = "DayReceipts";
	   } 
	   else if (kind == "Total Order") 
	   {
	    todayLabel = "(Today)";
	    yesterdayLabel = "(Yesterday)";
	    weekLabel = "WEEKLY";
	    dateLabel = "DATE";
	    title = "Total Order";
	    backLabel = "Back";
	   }
	  }
	  else 
	  {
	   if (kind == "Result") 
	   {
	    todayLabel = "1)今日";
	    yesterdayLabel = "2)昨日";
	    dateLabel = "3)日期";
	    title = "开彩成绩";
	    backLabel = "返回";
	   } 
	   else if (kind == "History") 
	   {
	    todayLabel = "(今日)";
	    yesterdayLabel = "(昨日)";
	    weekLabel = "本周";
	    dateLabel = "日期";
	    title = "历史记录";
	    backLabel = "返回";
	    dayReceiptsLabel = "整天回单";
	   } 
	   else if (kind == "Total Order") 
	   {
	    todayLabel = "(今日)";
	    yesterdayLabel = "(昨日)";
	    weekLabel = "本周";
	    dateLabel = "日期";
	    title = "统计";
	    backLabel = "返回";
	   }
	  }
	  
	  // Result has a fixed three-item list and uses no day entries.
	  if (kind == "Result") 
	  {
	   String[]items={todayLabel,yesterdayLabel,dateLabel};
	   list = new List(title,Choice.IMPLICIT,items,null);
	  }
	  else if (kind == "Total Order") 
	  {
	   // The layout is the dayCount day entries, then weekly, then date; with two days, weekly is
	   // index 2 and date is index 3, which commandAction relies on.
	   String [] items = new String[dayCount+2];
	   
	   int todayIndex= 0;
	   for(int i=0;i<dayCount;i++)
	   {
	    items[i] = (i+1) + ") " + queryDays.elementAt(i);
	    // The "n) " prefix puts any match past index 0, so > 0 finds every entry containing
	    // "today"; the last such entry is preselected, otherwise index 0.
	    if(items[i].indexOf("today")> 0)
	           todayIndex = i;
	   }
	   items[dayCount] = (dayCount+1)+") " + weekLabel;
	   items[dayCount+1] = (dayCount+2)+") " + dateLabel;
	   list = new List(title,Choice.IMPLICIT,items,null);
	   list.setSelectedIndex(todayIndex,true);
	  } 
	  else if (kind == "History") 
	  {
	   // Same layout as Total Order, plus a day receipts item at index dayCount+2.
	   String []items = new String[dayCount+3];
	   int todayIndex =0 ;
	   for(int i=0;i<dayCount;i++)
	   {
	    items[i] = (i+1) + ") " + queryDays.elementAt(i);
	    if(items[i].indexOf("today")>0)
	     todayIndex = i;
	   }
	   items[dayCount] = (dayCount+1)+") " + weekLabel;
	   items[dayCount+1] = (dayCount+2)+") " + dateLabel;
	   items[dayCount+2] = (dayCount+3)+") " + dayReceiptsLabel ;
	   list = new List(title,Choice.IMPLICIT,items,null);
	   list.setSelectedIndex(todayIndex,true);
	  }
	 }
	 
	 public final void run() 
	 {
	  list.addCommand(backCommand);
	  list.setCommandListener(this);
	  Display.getDisplay(Walix.getInstance()).setCurrent(list);
	 }
	 
	    public final void commandAction(Command c, Displayable d) {
	        if(c == List.SELECT_COMMAND){	     
	            if(screenKind=="Result"){
	                // Indexes follow the three items built in buildMenu.
	                switch(list.getSelectedIndex()){
	                    case 0:	                       
	                        new ReportLauncher(todayLabel,1); 
	                    break;
	                    case 1: 
	                        new ReportLauncher(yesterdayLabel,1);
	                        ReportLauncher.getInstance();
	                   break;
	                   case 2:
	                       DateEntryForm queryDate = new DateEntryForm(dateLabel,1);
	                       Display display = Display.getDisplay(Walix.getInstance());
	                       display.setCurrent(queryDate); 
	                   break;
	                   }
	            }
	            else if (screenKind == "History") {
	                // Indexes at or above dayCount are the fixed items appended after the day
	                // entries.
	                if (list.getSelectedIndex() == dayCount)
	                {
	                    new ReportLauncher(weekLabel,7);
	                    ReportLauncher.getInstance();
	                } 
	                else if (list.getSelectedIndex() == (dayCount+1)) 
	                {
	                    DateEntryForm queryDate = new DateEntryForm(dateLabel,4);
	                    Display display = Display.getDisplay(Walix.getInstance());
	                    display.setCurrent(queryDate);
	                } 
	                else if(list.getSelectedIndex() == (dayCount+2))
	                {
	                    DateEntryForm queryDate=new DateEntryForm(dateLabel,23);
	                    Display display = Display.getDisplay(Walix.getInstance());
	                    display.setCurrent(queryDate);
	                }
	                else
	                {
	                    // Any lower index is a day entry; the raw entry is used, not the numbered
	                    // label.
	                    String day = (String)queryDays.elementAt(list.getSelectedIndex());
	                    day = day.trim();
	                    if(day.indexOf("today") > -1)
	                    {
	                        // Keeps the first five characters, so a today entry must be at least
	                        // five long; "05-02 today" becomes "05-02".
	                        day = day.substring(0,5);
	                    }
	                    new ReportLauncher(day,4);
	                }
	            }
	            else if (screenKind == "Total Order") 
	            {
	                if (list.getSelectedIndex() == dayCount) 
	                {
	                    new ReportLauncher(weekLabel,10);
	                    ReportLauncher.getInstance();
	                }
	                else if (list.getSelectedIndex() == (dayCount+1)) 
	                {
	                    DateEntryForm queryDate = new DateEntryForm(dateLabel,22);
	                    Display display = Display.getDisplay(Walix.getInstance());
	                    display.setCurrent(queryDate);
	                }
	                else 
	                {
	                    // Same day handling as History, but sent with code 2.
	                    String day = (String)queryDays.elementAt(list.getSelectedIndex());
	                    day = day.trim();
	                    if(day.indexOf("today") > -1)
	                    {
	                        day = day.substring(0,5);
	                    }
	                    new ReportLauncher(day,2);
	                }
	            }
	        }
	        else if (c == backCommand){
	            MainMenu2 screen = null;
	            // History goes back to the main menu and every other kind to the enquiry menu;
	            // both are started on a new thread.
	            if(screenKind=="History"){
	                screen = new MainMenu2();
	                Display display = Display.getDisplay(Walix.getInstance());
	                display.setCurrent(screen);
	                thread = new Thread(screen);
	                thread.start();
	            }else{
	                EnquiryMenu enquiryMenu=new EnquiryMenu();
	                thread = new Thread(enquiryMenu);
	                thread.start();
	            }
	        }
	    }
}
