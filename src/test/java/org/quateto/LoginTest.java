package org.quateto;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import org.junit.Test;

public class LoginTest {
    static List mainMenu() throws Exception {
        return Phone.waitFor(d -> d instanceof List && "Main Menu".equals(d.getTitle()), "main menu");
    }

    static void unregistered(String message) throws Exception {
        Phone.waitForText(MainMenu.class, message);
        assertEquals("", Phone.stored("Regis") + Phone.stored("httpUrl") + Phone.stored("flagID"));
        Walix.Regis.close(); // clear() leaves these open; a real phone drops them when the MIDlet ends
        Walix.httpUrl.close();
        Walix.ServerflagRms.close();
    }

    @Test
    public void registrationIsRefusedByTheLicenceServer() throws Exception {
        Phone.start();
        Phone.waitFor(MainMenu.class);
        Phone.type("Serial", "WX5050001");
        Phone.command("OK");
        Phone.waitForText(MainMenu.class, "License error..");
        assertTrue(Phone.server.requests().toString().contains("listserver?flag=WX5050001"));
    }

    @Test
    public void loginAndItsErrorReplies() throws Exception {
        Phone.startRegistered();
        Phone.login("A505", "9999");
        Phone.waitFor(unnamed.LoginErrorForm.class);
        Phone.command("Back");
        Phone.login("C999", "3333");
        Phone.waitForText(LoginForm2.class, "Account Disabled");
        Phone.login("D400", "4444");
        Phone.waitForText(LoginForm2.class, "SID Validation Failure");
        Phone.login("N505", "6666");
        Phone.waitForText(LoginForm2.class, "Draw Date Do not open");
        Phone.login("A505", "1111");
        mainMenu();
        assertEquals(3, LoginTask.orderList.size());
        Phone.startRegistered();
        Phone.login("B503", "2222");
        unregistered("Server Access Denied");
    }

    @Test
    public void chosenServerIsUsedByTheNextLogin() throws Exception {
        Phone.boot();
        int port = Phone.server.port();
        Phone.startRegistered("httpUrl", "Main,http://server.example:" + port + "/walix/,x#Backup,http://backup.example:" + port + "/alt/,x#");
        Phone.waitFor(LoginForm2.class);
        Phone.command("Server-Addr");
        Phone.waitFor(List.class);
        Phone.select(1);
        Phone.command("OK");
        Phone.login("A505", "1111");
        assertTrue(Phone.text(mainMenu()).contains("Change[Backup]"));
        assertEquals("1", Phone.stored("SER"));
        Phone.select(6);
        Phone.waitFor(SettingForm.class);
        Phone.choose(0);
        Phone.type("Password", "1111");
        Phone.command("Go");
        assertTrue(Phone.text(mainMenu()).contains("Change[Main]"));
        java.util.List<String> logins = Phone.server.requests().stream().filter(r -> r.contains("LoginServlet")).toList();
        assertTrue(logins.get(logins.size() - 2).contains("backup.example") && logins.get(logins.size() - 1).contains("server.example"));
    }

    @Test
    public void resetIdUnregisters() throws Exception {
        Phone.startRegistered();
        Phone.waitFor(LoginForm2.class);
        Phone.command("Reset ID");
        unregistered("");
    }

    @Test
    public void disablingPasswordStopsEveryStart() throws Exception {
        Phone.startRegistered();
        Phone.login("", "888888");
        Phone.waitFor(HomeForm.class);
        Phone.restart();
        Phone.waitFor(HomeForm.class);
    }

    @Test
    public void aboutShowsTheSession() throws Exception {
        Phone.startRegistered("PrntModel", "1");
        Phone.login("A505", "1111");
        mainMenu();
        Phone.select(7);
        Alert about = Phone.waitFor(Alert.class);
        assertEquals("VERSION: \n5.3A\nPrint Mode:\nSPRT\nPOSITION:\n505(505)\nAgentType:\nM\nA1:\nOFF", about.getString());
    }
}
