/*
 * Logs the agent in over HTTP and turns the server's text reply into static session state that
 * other screens read. run fetches the reply with HttpFetcher using LoginTask2's credentials and
 * takes the first three characters as a status. On "200" it stores the agent and slices labelled
 * lines (TID:, PPSet:, LIMIT:, LIMIT2:, agenttype, ordertype:, ordertype2:, a1status:, a1status2:,
 * SERVERFLAG:, SERVERIP:, queryday:) into the public static fields. It then compares the server
 * flag with the one saved in Walix.ServerflagRms to choose between MainMenu2 and an access-denied
 * screen that also clears the stored registration. Statuses 400, 500 and " Lo" show an error; each
 * of these four recognised statuses cancels the task, and any other status does not.
 */
package org.quateto;

import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Display;

import unnamed.LoginErrorForm;

public final class LoginTask extends TimerTask
{
    private Thread       syncThread;
    /**
     * Terminal id taken from the line after "TID:"; OrderSendForm trims it into the order URL.
     */
    public static String tid;
    public static String ppSet="";
    public static String agentType="";
    /**
     * Result of TextSplitter.splitLines on the LIMIT: value with "#" appended, or on a placeholder
     * when the label is missing or empty.
     */
    public static Vector limitList = null;
    public static Vector limitList2 = null;
    private static TextSplitter limitParser2 = null;
    private static TextSplitter limitParser = null;
    public static Vector orderList = null;
    private static TextSplitter orderParser = null;
    public static String orderType="";
    public static String orderType2="";
    /**
     * Becomes "YES" only when both a1status: and a1status2: read YES, and "NO" when both labels
     * exist otherwise. If either label is missing it keeps its earlier value, which is "" at
     * first.
     */
    public static String a1Status="";
    private static String a1Status2="";
    /**
     * Flag from the current reply; only an exact match with savedServerFlag lets the login reach
     * MainMenu2.
     */
    private static String serverFlag;
    private static String savedServerFlag;
    public static String serverIp="";
    public static String queryDay="";
    /**
     * Выполняет вход на сервер и разбирает ответ сервера
     */
    public final void run()
    {
        HttpFetcher con = new HttpFetcher(LoginTask2.agent, 
                                          LoginTask2.password, LoginTask2.printerAddress, LoginTask2.date);
        // fetch fills con.body, which is then read as the text t for all parsing below.
        con.fetch();
        String t = con.body.toString();
        System.out.println("--------LOgin message from server start---------"+t+"------------end-------------------");
//商户登录成功
        String status = "";
        // A body of exactly three characters is a bare status.
        if(con.body.length()>=3){
            status += con.body.charAt(0);
            status += con.body.charAt(1);
            status += con.body.charAt(2);
          
        }
        // Status 200 means the login was accepted: the agent is written to the store, then the
        // reply body is parsed.
        if (status.equals("200")) {
            LoginForm2.getInstance();
            LoginForm2.dbRms.close();
            // Delete then reopen so the store holds only the agent that just logged in.
            LoginForm2.dbRms.clear();
            LoginForm2.dbRms.open();
            LoginForm2.dbRms.write(LoginTask2.agent);
            LoginForm2.dbRms.close();
            // Everything after "TID:"; its first line is the TID and the lines up to "PPSet" are
            // orders. For example, "TID:77\nA\nB\nPPSet:1\n" gives tid "77" and orderLines
            // "A\nB\n".
            String afterTid = t.substring(t.indexOf("TID:") + 4, t.length());
            // When PPSet: starts right after the TID line, there are no order lines and the draw
            // is reported as not open. Parsing stops there and the task is cancelled.
            if((afterTid.indexOf('\n')+1)==afterTid.indexOf("PPSet:")){//未开奖
                LoginForm2 loginForm = LoginForm2.getInstance();   
               
                loginForm.append("Draw Date Do not open\n\u6ca1\u5f00\u5956");
                loginForm.show();
            }else{

            this.tid = afterTid.substring(0, afterTid.indexOf('\n'));

            String orderLines = afterTid.substring(afterTid.indexOf('\n') + 1, afterTid.indexOf("PPSet"));
            this.orderParser = new TextSplitter();
            this.orderList = TextSplitter.splitLines(orderLines);

     System.out.println("=============" + orderLines +"=================");
            // The PPSet value runs from after "PPSet:" to the next newline.
            String afterPpSet=t.substring(t.indexOf("PPSet:")+6);

            this.ppSet = afterPpSet.substring(0, afterPpSet.indexOf('\n'));

            String limitSection = "";
            String limitText="";
            
//没有LIMIT的情况
            if (t.indexOf("LIMIT:") == -1) {
               limitText   ="test#";
            } else {
                
                limitSection = t.substring(t.indexOf("LIMIT:"), t.length());
                // limitSection starts at the label, so indexOf('\n') ends the value at the first
                // newline after it. For example, "LIMIT:12,34\n" yields "12,34#".
                limitText = limitSection.substring(limitSection.indexOf("LIMIT:") + 6, limitSection.indexOf('\n'));
                limitText=limitText+"#";
                if(limitText.equals("#")){
                   limitText="No_Blocked#"; 
                }
           
             }
            this.limitParser = new TextSplitter();
            this.limitList = TextSplitter.splitLines(limitText);
            //LIMIT2 解析
            limitSection = "";
             limitText="";
            // Same rules as LIMIT, with "test2#" and "No_Blocked2#" as placeholders. "LIMIT:" is
            // not a substring of "LIMIT2:", so each search finds only its own label.
            if (t.indexOf("LIMIT2:") == -1) {

               limitText   ="test2#";

            } else {
                
                limitSection = t.substring(t.indexOf("LIMIT2:"), t.length());
                limitText = limitSection.substring(limitSection.indexOf("LIMIT2:") + 7, limitSection.indexOf('\n'));
                limitText=limitText+"#";
                if(limitText.equals("#")){
                   limitText="No_Blocked2#"; 
                }
                
             }
            this.limitParser2 = new TextSplitter();
            this.limitList2 = TextSplitter.splitLines(limitText);
       //经销商类型 
            this.agentType=t.substring(t.indexOf("agenttype") + 10, t.indexOf("agenttype") + 11);
       //取orderType
              String typeSec = "";
             // Each optional label is read the same way: cut the body at the label, skip the
             // label's length and stop at the next newline. A missing label leaves the static
             // field at its earlier value.
             if(t.indexOf("ordertype:")>-1){
                typeSec = t.substring(t.indexOf("ordertype:"));
                this.orderType = typeSec.substring(typeSec.indexOf("ordertype:") + 10, typeSec.indexOf('\n'));
             }
             // "ordertype:" does not occur inside "ordertype2:", because there the digit comes
             // before the colon, so the two searches don't collide.
             if(t.indexOf("ordertype2:")>-1){
                typeSec = t.substring(t.indexOf("ordertype2:"));
                this.orderType2 = typeSec.substring(typeSec.indexOf("ordertype2:") + 11, typeSec.indexOf('\n'));
             }
	
       //取a1Status
            if(t.indexOf("a1status:")>-1&&t.indexOf("a1status2")>-1){
                // The labels are 9 and 10 characters long, which sets the offsets used to skip
                // them.
                typeSec = t.substring(t.indexOf("a1status:"));
                this.a1Status = typeSec.substring(typeSec.indexOf("a1status:") + 9, typeSec.indexOf('\n'));
                
                typeSec = t.substring(t.indexOf("a1status2:"));
                this.a1Status2 = typeSec.substring(typeSec.indexOf("a1status2:") + 10, typeSec.indexOf('\n'));
                if(this.a1Status.equals("YES")&&this.a1Status2.equals("YES"))
                    this.a1Status="YES";
                    else
                    this.a1Status="NO";
             }
        //SERVERFLAG
            this.serverFlag = null; // a reply without the line carries no flag, whatever an earlier login left
            if(t.indexOf("SERVERFLAG:")>-1){
                typeSec = t.substring(t.indexOf("SERVERFLAG:"));
                this.serverFlag= typeSec.substring(typeSec.indexOf("SERVERFLAG:") + 11, typeSec.indexOf('\n'));
            }
        //SERVERIP
            if(t.indexOf("SERVERIP:")>-1){
                typeSec = t.substring(t.indexOf("SERVERIP:"));
                this.serverIp= typeSec.substring(typeSec.indexOf("SERVERIP:") + 9, typeSec.indexOf('\n'));
            }
            // Later requests go to the address built from the new serverIp.
            new LoginConfig();
        //queryday
            if(t.indexOf("queryday:")>-1){
                // queryDay keeps its earlier value when the reply has no queryday: line.
                typeSec = t.substring(t.indexOf("queryday:"));
                this.queryDay= typeSec.substring(typeSec.indexOf("queryday:") + 9, typeSec.indexOf('\n'));
            }
           System.out.println("mmmm:"+queryDay);
        // The saved flag is read only if the store opens; otherwise savedServerFlag keeps what an
        // earlier run read, null on first use.
        if(Walix.ServerflagRms.open()){
            this.savedServerFlag = Walix.ServerflagRms.read();
            Walix.ServerflagRms.close();
        }
        // A matching flag is required to reach the main menu; a reply without one is denied.
        if(serverFlag!=null&&serverFlag.equals(savedServerFlag)){
            // MainMenu2 is made current and then run on its own thread.
            MainMenu2 mainmenu = new MainMenu2();
            
            Display dBuf = Display.getDisplay(Walix.getInstance());
            dBuf.setCurrent(mainmenu);
            syncThread = new Thread(mainmenu);
            syncThread.start();
        }else{
            // The denial screen is shown, then unregister clears the registration, URL and flag
            // stores.
            MainMenu mainmenu = new MainMenu("Registration No.");
            mainmenu.append("Server Access Denied\n\u670d\u52a1\u5668\u62d2\u7edd\u8bbf\u95ee\n");
            Display dBuf = Display.getDisplay(Walix.getInstance());
            dBuf.setCurrent(mainmenu);
            unregister();
            }
            }
            cancel();//停止本线程
            return  ;         
            }
             else if (status.equals("400")) {
            // Status 400 appends the SID failure text to the single LoginForm2 instance and shows
            // it.
            LoginForm2 loginForm = LoginForm2.getInstance();
            loginForm.append("SID Validation Failure\n\u624b\u673a\u4e32\u53f7\u4e0e\u670d\u52a1\u5668\u4e0d\u5339\u914d");
            loginForm.show();
            cancel();//停止本线程
            return  ;
        } else if (status.equals("500")) {
            // Status 500 reports a disabled account the same way.
            LoginForm2 loginForm = LoginForm2.getInstance();
            loginForm.append("Account Disabled\n\u5e10\u6237\u5df2\u9501\u5b9a");
            loginForm.show();
            cancel();//停止本线程
            return  ;
        }
         else if (status.equals(" Lo")) {
            // " Lo" matches a body whose first three characters are a space followed by "Lo"; it
            // is handled by LoginErrorForm.
            Display disp = Display.getDisplay(Walix.getInstance());
            LoginErrorForm errorForm = new LoginErrorForm();
            disp.setCurrent(errorForm);
            cancel();//停止本线程
            return  ;
         }

    }

    // Deletes the registration, URL and flag stores (also Reset ID on the login form).
    static void unregister()
    {
        /******删除 RMS**********/
        Walix.Regis.close();
        // Each store is closed before it is cleared.
        Walix.Regis.clear();
        Walix.httpUrl.close();
        Walix.httpUrl.clear();
        Walix.ServerflagRms.close();               
        Walix.ServerflagRms.clear();
    }

}
