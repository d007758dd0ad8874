/*
 * Changes settings through the SETTING menus and checks that they reach the order grid, the print
 * format screen, the receipt screen, order requests and the update screen. Some tests also check
 * that the settings survive Phone.restart() and a new login. field() reads private fields by
 * reflection, with a null object for static ones. set() opens one entry of a settings list, picks
 * a choice and goes Back, so consecutive calls each wait for the same list title again.
 */
package org.quateto;

import static org.junit.Assert.*;

import java.util.List;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import org.junit.Test;

public class SettingsTest {
    static Displayable list(String title) throws Exception {
        return Phone.waitFor(d -> d instanceof javax.microedition.lcdui.List && title.equals(d.getTitle()), "list " + title);
    }

    /**
     * Pass null as o to read a static field.
     */
    static Object field(Class<?> c, Object o, String name) throws Exception {
        java.lang.reflect.Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Opens setting number i of the list titled from, waits for a screen of the type, picks choice. */
    static void set(String from, int i, Class<? extends Displayable> type, int choice) throws Exception {
        // Precondition: the list titled from is on screen or about to be; Back returns to it for
        // the next call.
        list(from);
        Phone.select(i);
        Phone.waitFor(type);
        Phone.choose(choice);
        Phone.command("Back");
    }

    /** Main menu Order on agent A505: the LARGE grid, themed, MPTS preset in the code cell, next row at Bet No. */
    static void checkGrid() throws Exception {
        Phone.select(0);
        EntryCanvas c = Phone.waitFor(EntryCanvas.class);
        Phone.keys(-2, '5', -4, '5', '6', '7', '8', -4, '1', -4, -4, -4, -4);
        // Lets the screen's thread handle the keys before the fields are read.
        Phone.settle();
        // The expected end state after the keys: cell [0][0] holds "TS", and the cursor is at row
        // 2, column 2 on a white background.
        assertEquals("TS", ((String[][]) field(EntryCanvas.class, c, "grid"))[0][0]);
        assertEquals(2, field(EntryCanvas.class, c, "cursorRow"));
        assertEquals(2, field(EntryCanvas.class, c, "focusColumn"));
        assertEquals(0xFFFFFF, field(EntryCanvas.class, c, "bgColor"));
    }

    @Test
    public void sizeAndSystemSettingsTakeEffectAndStayAfterRestart() throws Exception {
        // Starts with the stored value PrntSwch set to "1".
        Phone.startRegistered("PrntSwch", "1");
        Phone.login("A505", "1111");
        list("Main Menu");
        Phone.select(5);
        list("SETTING");
        Phone.select(0);
        set("SIZE SETTING", 0, ScreenSizeForm.class, 1);
        set("SIZE SETTING", 1, FontSelectForm.class, 1);
        set("SIZE SETTING", 2, PrintSizeForm.class, 2);
        list("SIZE SETTING");
        Phone.command("Back");
        list("SETTING");
        Phone.select(1);
        set("SYSTEM SETTING", 1, TopicForm.class, 2);
        list("SYSTEM SETTING");
        Phone.select(2);
        Phone.waitFor(PrintFormatCanvas.class);
        // font is static, so it is read with a null object; LARGE matches the size chosen in SIZE
        // SETTING.
        assertEquals(Font.SIZE_LARGE, ((Font) field(PrintFormatCanvas.class, null, "font")).getSize());
        Phone.keys(-8, -8, '3', '4');
        Phone.settle();
        Phone.command("OK");
        list("SETTING");
        Phone.select(1);
        set("SYSTEM SETTING", 3, SettingsForm2.class, 1);
        set("SYSTEM SETTING", 4, PrintModelForm.class, 1);
        set("SYSTEM SETTING", 0, LanguageForm.class, 1);
        // Language choice 1 switches the titles to Chinese, so the waits from here on use the
        // translated titles.
        list("系统设置");
        Phone.command("Back");
        list("设  置");
        Phone.command("Back");
        // Run 0 checks the settings in the same session; run 1 repeats the checks after a restart,
        // proving they were stored.
        for (int run = 0; run < 2; run++) {
            if (run == 1) {
                Phone.restart();
                Phone.login("A505", "1111");
            }
            list("主菜单");
            Phone.select(7);
            // Main menu entry 7 shows an alert expected to name SPRT after the print model choice.
            assertTrue(((Alert) Phone.waitFor(Alert.class)).getString().contains("SPRT"));
            Phone.command("");
            list("主菜单");
            checkGrid();
        }
        assertEquals("2", Phone.stored("daa")); // SMALL: the size PrintForm prints with (PrintTest)
    }

    @Test
    public void receiptSwitchesReachOrderSendersAndReceiptScreen() throws Exception {
        Phone.startRegistered();
        Phone.login("A505", "1111");
        list("Main Menu");
        Phone.select(5);
        list("SETTING");
        Phone.select(2);
        // Every one of the five receipt settings is set to choice 1.
        for (int i = 0; i < 5; i++) {
            set("RECEIPT SET", i, SettingsForm.class, 1);
        }
        list("RECEIPT SET");
        Phone.command("Back");
        list("SETTING");
        Phone.command("Back");
        list("Main Menu");
        Phone.restart();
        Phone.login("A505", "1111");
        list("Main Menu");
        // auto print, auto SMS, button order, order count as the senders and grids read them
        assertEquals("1111", MainMenu2.autoPrintValue + MainMenu2.autoSmsValue + MainMenu2.receiptButtonValue + MainMenu2.orderDialogValue);
        // After the restart, a new OrderHttpRequest carries type TIT2.
        assertEquals("TIT2", field(OrderHttpRequest.class, new OrderHttpRequest(4, "", "", 1, ""), "type"));
        new ReceiptCanvas("R", "", "", 1);
        // A lower priority value means the print command is ranked before SMS.
        assertTrue(((Command) field(ReceiptCanvas.class, null, "printCommand")).getPriority() < ((Command) field(ReceiptCanvas.class, null, "smsCommand")).getPriority());
    }

    @Test
    public void updateAnswersFromTheUpdateServer() throws Exception {
        // Cleared first so the final assertion sees only this test's request.
        Phone.platformRequests.clear();
        Phone.startRegistered();
        Phone.login("A505", "1111");
        list("Main Menu");
        Phone.select(5);
        // v = 1 picks V2.0 ("Can not Update", then Back); v = 0 picks V2.1 ("Can Update", then
        // Update), so exactly one platform request is made.
        for (int v = 1; v >= 0; v--) {
            list("SETTING");
            Phone.select(3);
            assertEquals("V2.1\nV2.0\n", Phone.text(list("Download")));
            Phone.select(v);
            Phone.waitForText(UpdateForm.class, v == 1 ? "Can not Update" : "Can Update");
            Phone.command(v == 1 ? "Back" : "Update");
        }
        assertEquals(List.of("http://server.example:8301/download/Walix_V2.1.jad"), Phone.platformRequests);
    }

    @Test
    public void emptyStoredSettingsReadAsTheirDefaults() throws Exception {
        // The stored values SER, HTTP and lang start empty.
        Phone.startRegistered("SER", "", "HTTP", "", "lang", "");
        Phone.login("A505", "1111");
        list("Main Menu");
        Phone.select(5);
        list("SETTING");
        Phone.select(1);
        list("SYSTEM SETTING");
        Phone.select(0);
        Phone.waitFor(LanguageForm.class);
        // Opening the language form leaves HTTP stored as "0".
        assertEquals("0", Phone.stored("HTTP"));
    }
}
