/*
 * Checks registration and login against the StubServer, which the phone reaches as its HTTP proxy:
 * licence refusal, the error replies to login, switching between listed servers, Reset ID, the
 * disabling password, the About text, a redirect, a reply without a server flag, and encoding of
 * the password. Each test starts from start or startRegistered, which wipe the record stores, so
 * no test depends on another. serve gives a test its own loopback HTTP server to reshape replies,
 * and unregistered checks that the phone forgot its registration.
 */
package org.quateto;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import org.junit.Test;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class LoginTest {
    static List mainMenu() throws Exception {
        return Phone.waitFor(d -> d instanceof List && "Main Menu".equals(d.getTitle()), "main menu");
    }

    /**
     * The concatenation is empty only when all three stores read empty.
     */
    static void unregistered(String message) throws Exception {
        Phone.waitForText(MainMenu.class, message);
        assertEquals("", Phone.stored("Regis") + Phone.stored("httpUrl") + Phone.stored("flagID"));
        Walix.Regis.close(); // clear() leaves these open; a real phone drops them when the MIDlet ends
        Walix.httpUrl.close();
        Walix.ServerflagRms.close();
    }

    /** A server at 127.0.0.1 (reached without the proxy) that answers as the handler says. */
    static HttpServer serve(HttpHandler handler) throws Exception {
        // Port 0 picks a free port, and a backlog of 0 leaves the queue length to the system
        // default.
        HttpServer s = HttpServer.create(new java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), 0), 0);
        s.createContext("/", handler);
        s.start();
        return s;
    }

    @Test
    public void registrationIsRefusedByTheLicenceServer() throws Exception {
        // A phone that is not registered opens on MainMenu, which asks for a serial.
        Phone.start();
        Phone.waitFor(MainMenu.class);
        Phone.type("Serial", "WX5050001");
        Phone.command("OK");
        Phone.waitForText(MainMenu.class, "License error..");
        // The licence check must have sent the typed serial as its flag parameter.
        assertTrue(Phone.server.requests().toString().contains("listserver?flag=WX5050001"));
    }

    @Test
    public void loginAndItsErrorReplies() throws Exception {
        // Each agent and password below is answered by the server data with a different reply, and
        // the checks run in order on one phone.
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
        // A successful login leaves three entries in orderList.
        assertEquals(3, LoginTask.orderList.size());
        // B503 logs in with A505's serial, which the server refuses, and the phone then drops its
        // registration.
        Phone.startRegistered();
        Phone.login("B503", "2222");
        unregistered("Server Access Denied");
    }

    @Test
    public void chosenServerIsUsedByTheNextLogin() throws Exception {
        // boot comes first so that the server's port is known when the two-server list is built.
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
        // Choosing entry 1 stores its index in SER.
        assertEquals("1", Phone.stored("SER"));
        Phone.select(6);
        Phone.waitFor(SettingForm.class);
        // The first choice of the settings form, confirmed with the password, switches back to the
        // first server.
        Phone.choose(0);
        Phone.type("Password", "1111");
        Phone.command("Go");
        assertTrue(Phone.text(mainMenu()).contains("Change[Main]"));
        java.util.List<String> logins = Phone.server.requests().stream().filter(r -> r.contains("LoginServlet")).toList();
        // The last two logins must have gone first to the backup host and then to the main one.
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
        // An empty agent with this password ends on HomeForm, and after a restart the phone opens
        // there again.
        Phone.login("", "888888");
        Phone.waitFor(HomeForm.class);
        Phone.restart();
        Phone.waitFor(HomeForm.class);
    }

    @Test
    public void aboutShowsTheSession() throws Exception {
        // The print model seeded here is what the About text reports under Print Mode.
        Phone.startRegistered("PrntModel", "1");
        Phone.login("A505", "1111");
        mainMenu();
        Phone.select(7);
        Alert about = Phone.waitFor(Alert.class);
        assertEquals("VERSION: \n5.3A\nPrint Mode:\nSPRT\nPOSITION:\n505(505)\nAgentType:\nM\nA1:\nOFF", about.getString());
    }

    @Test
    public void loginFollowsARedirectFromTheLastServerOfTheList() throws Exception {
        HttpServer moved = serve(ex -> {
            // The redirect keeps the raw query, so the login parameters reach the StubServer
            // unchanged.
            ex.getResponseHeaders().set("Location", "http://server.example:" + Phone.server.port() + "/walix/LoginServlet?" + ex.getRequestURI().getRawQuery());
            // A length of -1 sends the 302 with no body.
            ex.sendResponseHeaders(302, -1);
            ex.close();
        });
        Phone.startRegistered("httpUrl", "Main,http://127.0.0.1:" + moved.getAddress().getPort() + "/walix/,x"); // no closing '#'
        Phone.login("A505", "1111");
        mainMenu();
        moved.stop(0);
    }

    @Test
    public void loginReplyWithoutServerFlagIsDenied() throws Exception {
        Phone.startRegistered();
        Phone.login("A505", "1111");
        mainMenu();
        HttpServer noFlag = serve(ex -> {
            // Loopback addresses bypass the proxy, so this fetch asks the StubServer directly and
            // relays its reply.
            String reply = new String(new java.net.URL("http://127.0.0.1:" + Phone.server.port() + ex.getRequestURI()).openStream().readAllBytes());
            // Every line that starts with SERVERFLAG: is cut from the relayed reply.
            byte[] out = reply.replaceAll("SERVERFLAG:[^\n]*\n", "").getBytes();
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        Phone.startRegistered("httpUrl", "Main,http://127.0.0.1:" + noFlag.getAddress().getPort() + "/walix/,x#");
        Phone.login("A505", "1111");
        unregistered("Server Access Denied");
        noFlag.stop(0);
    }

    @Test
    public void passwordIsSentWhole() throws Exception {
        Phone.startRegistered();
        Phone.login("A505", "1&1");
        Phone.waitFor(unnamed.LoginErrorForm.class);
        // The '&' must arrive as %26, or it would split the password into another query parameter.
        assertTrue(Phone.server.requests().get(Phone.server.requests().size() - 1).contains("agent=A505&password=1%261&beep="));
    }
}
