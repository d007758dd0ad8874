/*
 * Turns a report choice into a LoadingForm, then shows it and starts it on a thread directly from
 * the constructor. Types 7 and 10 always query with "1". Other types use the key itself when it
 * has '/' at index 2. Otherwise they use a dd/mm/yyyy date: today for the two Today labels,
 * yesterday for anything else. The fields are static so getInstance() can repeat the last launch.
 */
package org.quateto;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Display;

public final class ReportLauncher 
{
	
	private Thread loader;
	private static String dateKey;
	/**
	 * Static but assigned through this, so each new launcher overwrites the values getInstance()
	 * reuses.
	 */
	private static int reportType;
	private static ReportLauncher instance;

	public ReportLauncher(String dateKey,int reportType) 
	{
		instance = this;
		
		this.reportType = reportType;
		this.dateKey = dateKey;

		int year = 0;
		int month = 0;
		int day = 0;

		Calendar currentDate = Calendar.getInstance();

		year = currentDate.get(Calendar.YEAR);
		month = currentDate.get(Calendar.MONTH) + 1;
		day = currentDate.get(Calendar.DAY_OF_MONTH);
		

		String reportDate = "";
		String yearText = "";
		String monthText = "";
		String dayText = "";
		
		LoadingForm loading = null;
		
		if (reportType == 7 || reportType == 10){
			  // Page 1 is always used, and dateKey doubles as the form title.
			  loading = new LoadingForm(reportType, "1", "", this.dateKey, 1);
  		    }else{
			
  		if(this.dateKey.indexOf('/') == 2){
  			loading = new LoadingForm(this.reportType, this.dateKey.trim(), "", this.dateKey, 1);
  		}else{
  			if(this.dateKey != "1)Today" && this.dateKey != "1)今日"){
  				// step back a whole day so that month and year roll over as well
  				currentDate.setTime(new Date(currentDate.getTime().getTime() - 24L * 60 * 60 * 1000));
  				year = currentDate.get(Calendar.YEAR);
  				month = currentDate.get(Calendar.MONTH) + 1;
  				day = currentDate.get(Calendar.DAY_OF_MONTH);
  			}
        // Day and month are padded to two digits; day 5 of month 3 gives "05" and "03", so the
        // query starts "05/03/".
        if (day <= 9) {
			dayText = "0" + String.valueOf(day);
		} else {
			dayText = String.valueOf(day);
		}

		if (month <= 9) {
			monthText = "0" + String.valueOf(month);
		} else {
			monthText = String.valueOf(month);
		}

		yearText = String.valueOf(year);

		// Joined with # and then swapped to /, giving dd/mm/yyyy.
		reportDate = dayText + "#" + monthText + "#" + yearText;
		reportDate = reportDate.replace('#','/');

  			loading = new LoadingForm(this.reportType, reportDate, "", this.dateKey, 1);
  		}
  	 }

		Walix walix = Walix.getInstance();
		Display.getDisplay(walix).setCurrent(loading);
		loader = new Thread(loading);
		loader.start();
    }
    
    public static ReportLauncher getInstance()
    {
    	if (instance == null)
    	{
    		instance = new ReportLauncher(dateKey,reportType);
    	}    		    		
    	return instance;
    }
}
