/*
 * Builds static connection strings from the server entry picked in the login form, and sets the
 * card root path. Each construction replaces these shared values.
 */
package org.quateto;

import java.util.Vector;

public final class LoginConfig
{

    public static String ipAddress = null;
    public static String pendingInput = null;
    public static String cardRoot = null;
    private static Vector loginEntries = null;
    private static TextSplitter lineParser = null;
    public static String loginUrl = null;
    private String hostPath;

    public LoginConfig()
    {
        hostPath = "";
        lineParser = new TextSplitter();
        loginEntries = TextSplitter.splitLines(LoginForm2.serverUrlList);
        // Entries are comma-separated, and the URL is the text between the first and second
        // commas.
        String entry = (String)loginEntries.elementAt(LoginForm2.serverIndex);
        String afterName = entry.substring(entry.indexOf(',') + 1);
        loginUrl = afterName.substring(0, afterName.indexOf(','));
        System.out.println("LoginUrl:" + loginUrl);
        hostPath = loginUrl.substring(loginUrl.indexOf("//") + 2);
        hostPath = hostPath.substring(hostPath.indexOf(':'));
        ipAddress = "http://" + LoginTask.serverIp + hostPath;
        System.out.println("ipaddress:" + ipAddress);
        pendingInput = "";
        cardRoot = "file://localhost/E:/WALIX/";
    }
}
