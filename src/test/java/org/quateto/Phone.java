/*
 * Builds one headless MicroEmulator per JVM with file-backed record stores under FS_ROOT and
 * routes the MIDlet's HTTP through a StubServer set as proxy. boot must run first and does its
 * work only once; start wipes every record store, seeds name and value pairs and calls restart,
 * which clears the screen singletons and starts a new Walix on the same stores. The other helpers
 * act on whatever screen is current: waitFor polls it, text flattens it, and command, select,
 * type, choose and keys fire events through the emulator's display access, as a user would. midlet
 * and server are shared static state that every test class reads.
 */
package org.quateto;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.function.Predicate;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

import walix.stub.StubServer;

/**
 * Test harness: one headless MicroEmulator per JVM, the stand-in server behind the proxy
 * settings, and helpers that drive the MIDlet's screens.
 */
final class Phone {
    /**
     * The walix.fs property can move the phone's files; the "E:" root is created under this
     * directory.
     */
    static final File FS_ROOT = new File(System.getProperty("walix.fs", "target/phone-fs"));
    static StubServer server;
    static Walix midlet;
    private static Common emulator;

    static synchronized void boot() throws Exception {
        // Later calls return here, so the emulator, file system and server are set up once per
        // JVM; synchronized keeps two callers from booting twice.
        if (emulator != null) {
            return;
        }
        new File(FS_ROOT, "E:").mkdirs();
        final NoUiDisplayComponent screen = new NoUiDisplayComponent();
        final InputMethod input = new J2SEInputMethod();
        // A one-slot array lets the context hand out a display that can only be built from that
        // context.
        final DeviceDisplay[] display = new DeviceDisplay[1];
        final FontManager fonts = new J2SEFontManager();
        EmulatorContext context = new EmulatorContext() {
            public DisplayComponent getDisplayComponent() { return screen; }
            public InputMethod getDeviceInputMethod() { return input; }
            public DeviceDisplay getDeviceDisplay() { return display[0]; }
            public FontManager getDeviceFontManager() { return fonts; }
            public InputStream getResourceAsStream(String name) { return Phone.class.getResourceAsStream(name); }
            // Requested URLs are only recorded; returning false tells the MIDlet it need not exit.
            public boolean platformRequest(String url) { platformRequests.add(url); return false; }
        };
        display[0] = new J2SEDeviceDisplay(context);
        emulator = new Common(context);
        System.setProperty("user.home", FS_ROOT.getAbsoluteFile().getParent()); // file record stores, as under the start command
        List<String> params = new ArrayList<>(List.of("--rms", "file"));
        emulator.initParams(params, new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
        Map<String, String> fs = new HashMap<>();
        fs.put("fsRoot", FS_ROOT.getAbsolutePath());
        emulator.registerImplementation("org.microemu.cldc.file.FileSystem", fs, true);
        // Port 0 lets the server pick a free port, and the proxy settings send the MIDlet's HTTP
        // requests there whatever host a server list names.
        server = StubServer.start(0, "stubs/server-data.txt");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    /**
     * A Vector, as platformRequest can be called from MIDlet threads while a test reads the list.
     */
    static final List<String> platformRequests = new Vector<>();

    /** Starts a new Walix on a clean phone: every record store is removed first, then seeded. */
    static Walix start(String... stores) throws Exception {
        boot();
        MIDletContext context = new MIDletContext();
        // The RMS calls below need a MIDlet context on this thread and an initialised record store
        // manager.
        MIDletBridge.setThreadMIDletContext(context);
        MIDletBridge.getRecordStoreManager().init(MIDletBridge.getMicroEmulator());
        // listRecordStores returns null when there are no stores, which counts as none here.
        for (String name : RecordStore.listRecordStores() == null ? new String[0] : RecordStore.listRecordStores()) {
            RecordStore.openRecordStore(name, false).closeRecordStore();
            RecordStore.deleteRecordStore(name);
        }
        // stores is read as name and value pairs; an odd last element is skipped, so ("a", "1",
        // "b") seeds only a.
        for (int i = 0; i + 1 < stores.length; i += 2) {
            seed(stores[i], stores[i + 1]);
        }
        return restart();
    }

    /** Starts Walix again on the same phone, as after switching it off and on: the record stores stay. */
    static Walix restart() throws Exception {
        // A new context keeps the old MIDlet's state apart from the new one.
        MIDletBridge.setThreadMIDletContext(new MIDletContext());
        for (Class<?> screen : new Class<?>[] {LoginForm2.class, MainMenu.class, HomeForm.class}) {
            for (java.lang.reflect.Field field : screen.getDeclaredFields()) {
                // Only static fields whose type is the screen class itself are cleared, so the new
                // Walix builds those screens again instead of reusing ones tied to the previous
                // MIDlet.
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && field.getType() == screen) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        midlet = new Walix();
        MIDletBridge.getMIDletAccess(midlet).startApp();
        return midlet;
    }

    /**
     * A registered device: the records that registration leaves, with the serial of agent A505
     * (a later "flagID" pair in more is read instead) and a server list naming the stand-in's port.
     */
    static Walix startRegistered(String... more) throws Exception {
        boot();
        // Host names in the list are sent through the proxy, so only the port has to be the
        // StubServer's.
        String list = "Main,http://server.example:" + server.port() + "/walix/,x#";
        // The six fixed entries come first, so a pair in more for the same store is seeded after
        // them.
        String[] stores = new String[6 + more.length];
        System.arraycopy(new String[] {"Regis", "Reg", "httpUrl", list, "flagID", "WX5050001"}, 0, stores, 0, 6);
        System.arraycopy(more, 0, stores, 6, more.length);
        return start(stores);
    }

    /**
     * Each call opens its own RmsStore and closes it, leaving no store held open between steps.
     */
    static void seed(String store, String value) {
        RmsStore rms = new RmsStore(store);
        rms.write(value);
        rms.close();
    }

    static String stored(String store) {
        RmsStore rms = new RmsStore(store);
        String value = rms.read();
        rms.close();
        return value;
    }

    static Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    @SuppressWarnings("unchecked")
    static <T extends Displayable> T waitFor(Predicate<Displayable> test, String what) throws Exception {
        // Polls the current screen every 50 ms for up to 15 s, and on timeout reports the class,
        // title and text of what was last showing.
        long end = System.currentTimeMillis() + 15000;
        Displayable d = null;
        while (System.currentTimeMillis() < end) {
            d = current();
            if (d != null && test.test(d)) {
                return (T) d;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("waited for " + what + ", showing " + (d == null ? null : d.getClass().getSimpleName() + " " + d.getTitle() + " " + text(d)));
    }

    static <T extends Displayable> T waitFor(Class<T> type) throws Exception {
        return waitFor(type::isInstance, type.getSimpleName());
    }

    static <T extends Displayable> T waitForText(Class<T> type, String part) throws Exception {
        return waitFor(d -> type.isInstance(d) && text(d).contains(part), type.getSimpleName() + " with " + part);
    }

    /** The texts of a Form's items, labels included. */
    static String text(Displayable d) {
        // Items other than StringItem and TextField add only their label, and screens other than
        // Form and List give an empty text.
        StringBuilder b = new StringBuilder();
        if (d instanceof Form) {
            Form f = (Form) d;
            for (int i = 0; i < f.size(); i++) {
                Item item = f.get(i);
                b.append(item.getLabel() == null ? "" : item.getLabel());
                if (item instanceof StringItem) {
                    b.append(((StringItem) item).getText());
                } else if (item instanceof TextField) {
                    b.append(((TextField) item).getString());
                }
                b.append('\n');
            }
        } else if (d instanceof javax.microedition.lcdui.List) {
            javax.microedition.lcdui.List l = (javax.microedition.lcdui.List) d;
            for (int i = 0; i < l.size(); i++) {
                b.append(l.getString(i)).append('\n');
            }
        }
        return b.toString();
    }

    /** Chooses the command whose label starts with the given text on the current screen. */
    static void command(String label) throws Exception {
        Displayable d = current();
        // getCommands is not public on Displayable, so it is reached by reflection.
        Method m = Displayable.class.getDeclaredMethod("getCommands");
        m.setAccessible(true);
        for (Object o : (Vector<?>) m.invoke(d)) {
            Command c = (Command) o;
            // The first command whose label starts with the text wins, so "Go" also matches any
            // longer label that begins with it.
            if (c.getLabel().startsWith(label)) {
                MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().commandAction(c, d);
                return;
            }
        }
        // cmd in GridOrderTest catches this error to retry until paint has added the command.
        throw new AssertionError("no command " + label + " on " + d.getClass().getSimpleName());
    }

    /** Selects an entry of the current implicit List. */
    static void select(int index) {
        javax.microedition.lcdui.List l = (javax.microedition.lcdui.List) current();
        // Setting the selection first and then firing SELECT_COMMAND is how an implicit List
        // reports a choice.
        l.setSelectedIndex(index, true);
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().commandAction(javax.microedition.lcdui.List.SELECT_COMMAND, l);
    }

    /** Types into the TextField whose label starts with the given text. */
    static void type(String label, String value) {
        Form f = (Form) current();
        for (int i = 0; i < f.size(); i++) {
            // Only the first TextField whose label starts with the text is set, and no listener is
            // told of the change.
            if (f.get(i) instanceof TextField && f.get(i).getLabel() != null && f.get(i).getLabel().startsWith(label)) {
                ((TextField) f.get(i)).setString(value);
                return;
            }
        }
        throw new AssertionError("no field " + label);
    }

    /** Picks an entry of the first choice group on the current Form, as the user does (its listener hears it). */
    static void choose(int index) {
        Form f = (Form) current();
        for (int i = 0; i < f.size(); i++) {
            if (f.get(i) instanceof javax.microedition.lcdui.ChoiceGroup) {
                ((javax.microedition.lcdui.ChoiceGroup) f.get(i)).setSelectedIndex(index, true);
                // notifyStateChanged informs the Form's listener, as a user's pick would.
                f.get(i).notifyStateChanged();
                return;
            }
        }
        throw new AssertionError("no choice on " + f.getTitle());
    }

    static void keys(int... codes) throws Exception {
        for (int code : codes) {
            // Each code is pressed and then released; char literals widen to their character
            // codes.
            MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(code);
            MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyReleased(code);
        }
    }

    /** Waits until the emulator has handled the keys and commands sent so far (they are queued). */
    static void settle() throws Exception {
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        Display.getDisplay(midlet).callSerially(done::countDown);
        // The wait gives up after 15 s without failing, and the await result is not checked.
        done.await(15, java.util.concurrent.TimeUnit.SECONDS);
    }

    private static Object phoneStack;

    /** Gives the phone its own emulated Bluetooth stack, the default of every thread without one; call before any Bluetooth use. */
    static synchronized void bluetooth() throws Exception {
        // The first call makes the calling thread's BlueCove stack the default of every thread
        // that has none; later calls change nothing.
        if (phoneStack == null) {
            com.intel.bluetooth.BlueCoveImpl.useThreadLocalBluetoothStack();
            phoneStack = com.intel.bluetooth.BlueCoveImpl.getThreadBluetoothStackID();
            com.intel.bluetooth.BlueCoveImpl.setDefaultThreadBluetoothStackID(phoneStack);
        }
    }

    /** Logs the agent in from the login form and waits for the main menu. */
    static void login(String agent, String password) throws Exception {
        // The login form may not be showing yet after a start, so typing waits for it.
        waitFor(LoginForm2.class);
        type("Agent", agent);
        type("Password", password);
        command("Go");
    }
}
