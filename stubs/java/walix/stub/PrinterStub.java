/*
 * STAND-IN, NOT PART OF THE MIDLET.
 *
 * A plain stand-in for a Bluetooth receipt printer, which cannot be had here. It runs on
 * BlueCove's emulated Bluetooth stack (net.sf.bluecove:bluecove-emu, -Dbluecove.stack=emulator):
 *  - a discoverable (GIAC) device whose device class is 0x040680 by default: service class
 *    Rendering (0x040000), major class Imaging (0x0600), minor bit Printer (0x80). This is what
 *    org.quateto.BluetoothPrinterSearch accepts with the default printer model "0" (WOOSIM).
 *    0x080680 (service classes exactly 0x080000) is what it accepts for model "1" (SPRT).
 *  - an SPP server (btspp://localhost:0000110100001000800000805F9B34FB;name=WalixPrinter); being
 *    the device's first server it gets RFCOMM channel 1, so btspp://<address>:1 reaches it.
 *  - every byte received is appended to the output file as soon as it arrives; finished
 *    connections (prints) are counted.
 *
 * BlueCove's emulator keeps the major/minor class of a device from its "deviceClass" setting
 * (default 0x000100) and LocalDevice/ServiceRecord only change the service-class bits, so the
 * full class is set on the emulator's device manager (DeviceManagerService
 * .setLocalDeviceServiceClasses(address, class), which replaces the whole class) right after the
 * SPP server is opened. No properties file is needed for it.
 *
 * Use:
 *  - in the same JVM as the phone: PrinterStub.start(outFile) (own emulated stack on its own daemon
 *    thread, as EmulatorTestsHelper.runNewEmulatorStack makes one); needs -Dbluecove.stack=emulator
 *    and -Dbluecove.emu.rmiRegistryPort=0. It may be started before or after the phone side makes
 *    its stack the default; stop() releases the device (it then no longer shows in an inquiry).
 *  - as its own process: main(outFile [deviceClass]); it becomes the RMI registry owner
 *    (bluecove.emu.rmiRegistry=true) on bluecove.emu.rmiRegistryPort (default 8090) and prints
 *    "PRINTER READY address=<addr> channel=1 deviceClass=0x... port=<port>" when it can be found.
 *
 * Java 7 syntax on purpose.
 */
package walix.stub;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.EmulatorTestsHelper;
import com.intel.bluetooth.MicroeditionConnector;
import com.intel.bluetooth.emu.DeviceManagerService;
import com.intel.bluetooth.rmi.Client;

public final class PrinterStub {

    /** Serial Port Profile UUID (0x1101). */
    public static final String SPP_UUID = "0000110100001000800000805F9B34FB";

    /** Rendering service + Imaging major + Printer minor: accepted with printer model "0". */
    public static final int DEVICE_CLASS_MODEL_0 = 0x040680;

    /** Service name in the SDP record. */
    public static final String SERVICE_NAME = "WalixPrinter";

    /** The SPP channel the server gets (first server of the device). */
    public static final int CHANNEL = 1;

    private final File outFile;
    private final int deviceClass;
    private final boolean threadLocalStack;

    private final Object lock = new Object();
    private final Object fileLock = new Object();
    private final List<StreamConnection> open = new ArrayList<StreamConnection>();

    private volatile StreamConnectionNotifier notifier;
    private volatile String address;
    private volatile boolean stopping;
    private Thread serverThread;

    private boolean ready;
    private Throwable startError;
    private boolean finished;

    private int connectionCount;
    private int printCount;

    private PrinterStub(String outFile, int deviceClass, boolean threadLocalStack) {
        if (outFile == null) {
            throw new IllegalArgumentException("outFile is null");
        }
        this.outFile = new File(outFile);
        this.deviceClass = deviceClass;
        this.threadLocalStack = threadLocalStack;
    }

    // ---- starting -------------------------------------------------------------------------

    /**
     * Starts a printer (device class 0x040680) on a new emulated stack in this JVM and returns
     * once it is discoverable and its SPP server is open.
     */
    public static PrinterStub start(String outFile) throws IOException {
        final PrinterStub stub = new PrinterStub(outFile, DEVICE_CLASS_MODEL_0, true);
        // What EmulatorTestsHelper.runNewEmulatorStack does (a new thread that first calls
        // useThreadLocalEmulator(), i.e. gets its own emulated device), but on a daemon thread so
        // a printer that is never stopped does not keep the JVM alive.
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    EmulatorTestsHelper.useThreadLocalEmulator();
                } catch (Throwable e) {
                    stub.failed(e);
                    return;
                }
                stub.serve();
            }
        }, "PrinterStub-stack");
        t.setDaemon(true);
        stub.serverThread = t;
        t.start();
        stub.awaitReady(30000);
        return stub;
    }

    private void awaitReady(long timeoutMillis) throws IOException {
        long end = System.currentTimeMillis() + timeoutMillis;
        synchronized (lock) {
            while (!ready && startError == null) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    break;
                }
                try {
                    lock.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            if (startError != null) {
                IOException e = new IOException("Printer stub failed to start: " + startError);
                e.initCause(startError);
                throw e;
            }
            if (!ready) {
                throw new IOException("Printer stub did not start within " + timeoutMillis + " ms");
            }
        }
    }

    /** Runs on the thread that owns the printer's Bluetooth stack. */
    private void serve() {
        try {
            LocalDevice local = LocalDevice.getLocalDevice();
            address = local.getBluetoothAddress();
            local.setDiscoverable(DiscoveryAgent.GIAC);
            notifier = (StreamConnectionNotifier) MicroeditionConnector.open("btspp://localhost:"
                    + SPP_UUID + ";name=" + SERVICE_NAME + ";authenticate=false;encrypt=false");
            // The whole class (service + major + minor) on the emulator's device manager.
            DeviceManagerService service = (DeviceManagerService) Client.getService(
                    DeviceManagerService.class, false, null, null);
            service.setLocalDeviceServiceClasses(Long.parseLong(address, 16), deviceClass);
        } catch (Throwable t) {
            closeNotifier();
            releaseStack();
            failed(t);
            return;
        }
        synchronized (lock) {
            ready = true;
            lock.notifyAll();
        }
        try {
            while (!stopping) {
                StreamConnection con;
                try {
                    con = notifier.acceptAndOpen();
                } catch (IOException e) {
                    if (!stopping && !(e instanceof java.io.InterruptedIOException)) {
                        System.err.println("[PrinterStub] acceptAndOpen failed: " + e);
                    }
                    break;
                }
                synchronized (lock) {
                    connectionCount++;
                    open.add(con);
                    lock.notifyAll();
                }
                Thread reader = new Thread(new Reader(con), "PrinterStub-connection-" + connectionCount);
                reader.setDaemon(true);
                reader.start();
            }
        } finally {
            closeNotifier();
            releaseStack();
            synchronized (lock) {
                finished = true;
                lock.notifyAll();
            }
        }
    }

    private void failed(Throwable t) {
        synchronized (lock) {
            startError = t;
            finished = true;
            lock.notifyAll();
        }
    }

    private final class Reader implements Runnable {
        private final StreamConnection con;

        Reader(StreamConnection con) {
            this.con = con;
        }

        public void run() {
            long got = 0;
            InputStream in = null;
            try {
                in = con.openInputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    if (n > 0) {
                        append(buf, n);
                        got += n;
                    }
                }
            } catch (IOException e) {
                if (!stopping) {
                    System.err.println("[PrinterStub] connection read ended: " + e);
                }
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
                try {
                    con.close();
                } catch (IOException ignored) {
                }
                synchronized (lock) {
                    open.remove(con);
                    if (got > 0) {
                        printCount++;
                    }
                    lock.notifyAll();
                }
                System.out.println("[PrinterStub] connection closed, " + got + " bytes");
            }
        }
    }

    private void append(byte[] buf, int n) throws IOException {
        synchronized (fileLock) {
            File parent = outFile.getAbsoluteFile().getParentFile();
            if (parent != null && !parent.isDirectory()) {
                parent.mkdirs();
            }
            OutputStream out = new FileOutputStream(outFile, true);
            try {
                out.write(buf, 0, n);
                out.flush();
            } finally {
                out.close();
            }
        }
    }

    private void closeNotifier() {
        StreamConnectionNotifier n = notifier;
        if (n != null) {
            try {
                n.close();
            } catch (Throwable ignored) {
                // already closed, or BlueCove's own shutdown hook released the stack first
            }
        }
    }

    private void releaseStack() {
        if (threadLocalStack) {
            try {
                BlueCoveImpl.shutdownThreadBluetoothStack();
            } catch (Throwable ignored) {
            }
        }
    }

    // ---- state ----------------------------------------------------------------------------

    /** Bluetooth address of the printer, 12 hex digits (e.g. 0B1000000000). */
    public String getBluetoothAddress() {
        return address;
    }

    public File getOutputFile() {
        return outFile;
    }

    /** Waits until at least n prints (connections ended after sending data); true if so. */
    public boolean waitForPrints(int n, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        synchronized (lock) {
            while (printCount < n) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return false;
                }
                lock.wait(left);
            }
            return true;
        }
    }

    /** Closes the server and open connections, and releases the printer's emulated device. */
    public void stop() {
        stopping = true;
        closeNotifier();
        List<StreamConnection> cons;
        synchronized (lock) {
            cons = new ArrayList<StreamConnection>(open);
        }
        for (int i = 0; i < cons.size(); i++) {
            try {
                cons.get(i).close();
            } catch (Throwable ignored) {
            }
        }
        long end = System.currentTimeMillis() + 5000;
        synchronized (lock) {
            while (!finished && System.currentTimeMillis() < end) {
                try {
                    lock.wait(200);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        if (!finished && serverThread != null) {
            serverThread.interrupt();
        }
    }

    // ---- own process ----------------------------------------------------------------------

    /**
     * args: outFile [deviceClass, e.g. 0x040680]. Runs until killed. Sets, unless given:
     * bluecove.stack=emulator, bluecove.emu.rmiRegistry=true, bluecove.emu.rmiRegistryPort=8090,
     * java.rmi.server.hostname=127.0.0.1.
     */
    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: java [-Dbluecove.emu.rmiRegistryPort=P] walix.stub.PrinterStub <outFile> [deviceClass]");
            System.exit(2);
        }
        int cls = DEVICE_CLASS_MODEL_0;
        if (args.length > 1) {
            String s = args[1].trim();
            cls = s.startsWith("0x") || s.startsWith("0X") ? Integer.parseInt(s.substring(2), 16)
                    : Integer.parseInt(s);
        }
        setDefault("bluecove.stack", "emulator");
        setDefault("bluecove.emu.rmiRegistry", "true");
        setDefault("bluecove.emu.rmiRegistryPort", "8090");
        setDefault("java.rmi.server.hostname", "127.0.0.1");

        final PrinterStub stub = new PrinterStub(args[0], cls, false);
        Thread t = new Thread(new Runnable() {
            public void run() {
                stub.serve();
            }
        }, "PrinterStub-server");
        t.start();
        stub.serverThread = t;
        try {
            stub.awaitReady(60000);
        } catch (IOException e) {
            e.printStackTrace();
            System.exit(1);
        }
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            public void run() {
                stub.stop();
            }
        }));
        System.out.println("PRINTER READY address=" + stub.getBluetoothAddress() + " channel=" + CHANNEL
                + " deviceClass=0x" + Integer.toHexString(cls) + " port="
                + System.getProperty("bluecove.emu.rmiRegistryPort") + " out=" + stub.outFile.getAbsolutePath());
        System.out.flush();
        t.join();
    }

    private static void setDefault(String key, String value) {
        String v = System.getProperty(key);
        if (v == null || v.length() == 0) {
            System.setProperty(key, value);
        }
    }
}
