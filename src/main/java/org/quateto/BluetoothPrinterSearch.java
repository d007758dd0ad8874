/*
 * Acts as the Bluetooth discovery listener that picks a printer among nearby devices and then
 * decides what to print. The constructor saves the requested print type to the "da" store and
 * sizes a table of service-search ids. During an inquiry, deviceDiscovered keeps devices whose
 * class and service bits fit the printer model read from Walix.PrintModelRms, and remembers the
 * first matching address. inquiryCompleted wakes any thread waiting on this object and saves that
 * address to the "pr" store. It then reads the type back, resets the stored type to "-2", and
 * either reports no printer or starts a print through LoginForm2 or PrintForm.
 */
package org.quateto;

import java.util.Vector;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;

public final class BluetoothPrinterSearch
    implements DiscoveryListener
{

    /**
     * Address of the first matching printer; stays empty until deviceDiscovered accepts a device
     * and is not replaced by later matches.
     */
    private String foundAddress;
    /**
     * Static, so constructing a new search changes the type seen by every instance.
     */
    private static int printType = 0;
    private RmsStore prStore;
    private RmsStore dataStore;
    private String modelSetting;
    private DiscoveryAgent discoveryAgent;
    private int maxTransactions;
    private int pendingSearches;
    /**
     * Each slot holds the id of a running service search, or -1 when free.
     */
    private int searchTransactionIds[];
    private ServiceRecord serviceRecord;
    private Vector foundDevices;

    public BluetoothPrinterSearch(int type) throws BluetoothStateException
    {
        foundAddress = "";
        prStore = new RmsStore("pr");
        dataStore = new RmsStore("da");
        modelSetting = "";
        maxTransactions = 0;
        // This is stored in a static field, so constructing a new search changes the type for
        // every instance.
        printType = type;
        // The type is saved only if the store opens; the store is closed, cleared and reopened
        // before the write, and inquiryCompleted later reads this value to choose its action.
        if(dataStore.open())
        {
            dataStore.close();
            dataStore.clear();
            dataStore.open();
            dataStore.write(String.valueOf(printType));
            dataStore.close();
        }
        discoveryAgent = LocalDevice.getLocalDevice().getDiscoveryAgent();
        try
        {
            // If the property is not a number, maxTransactions stays 0, the id table is empty, and
            // releaseTransaction and the cancel loop in servicesDiscovered find nothing.
            maxTransactions = Integer.parseInt(LocalDevice.getProperty("bluetooth.sd.trans.max"));
        }
        catch(NumberFormatException e) { }
        searchTransactionIds = new int[maxTransactions];
        for(int j = 0; j < maxTransactions; j++)
            searchTransactionIds[j] = -1;

        serviceRecord = null;
        foundDevices = new Vector();
    }

    /**
     * Frees the first slot holding transId by setting it back to -1; an id not in the table
     * changes nothing.
     */
    private void releaseTransaction(int transId)
    {
        for(int j = 0; j < searchTransactionIds.length; j++)
            if(searchTransactionIds[j] == transId)
            {
                searchTransactionIds[j] = -1;
                return;
            }

    }

    public final void deviceDiscovered(RemoteDevice device, DeviceClass deviceClass)
    {
        System.out.println("Found device = " + device.getBluetoothAddress());
        // Only devices with major class 1536 and bit 0x80 set in the minor class go on to the
        // model check; any other device is only printed.
        if(deviceClass.getMajorDeviceClass() == 1536 && (deviceClass.getMinorDeviceClass() & 0x80) != 0)
        {
            // The model is re-read for each such device; if the store cannot be opened, the
            // previous modelSetting is kept, which is "" before the first successful read.
            if(Walix.PrintModelRms.open())
            {
                modelSetting = Walix.PrintModelRms.read();
                // An absent or empty setting counts as model "0".
                if(modelSetting == null || modelSetting.equals(""))
                    modelSetting = "0";
                Walix.PrintModelRms.close();
            }
            // Model "0" needs bit 262144 set among the service classes, while model "1" needs the
            // service classes to equal 0x80000 exactly. Every match is added to foundDevices.
            if(modelSetting.equals("0") && (262144 & deviceClass.getServiceClasses()) != 0 || modelSetting.equals("1") && deviceClass.getServiceClasses() == 0x80000)
            {
                foundDevices.addElement(device);
                if(foundAddress.length() <= 0)
                    foundAddress = device.getBluetoothAddress();
            } else
            if(printType == 0)
            {
                // The setup error is reported only when the print type is 0; for other types a
                // mismatching device is ignored silently.
                LoginForm2 loginForm = LoginForm2.getInstance();
                loginForm.append("--Printer model Setup error\n");
            }
        }
    }

    /**
     * Runs when one service search ends: it frees that id's slot, decrements the pending count and
     * wakes threads waiting on this object.
     */
    public final void serviceSearchCompleted(int transId, int respCode)
    {
        System.out.println("serviceSearchCompleted(" + transId + ", " + respCode + ")");
        releaseTransaction(transId);
        pendingSearches--;
        synchronized(this)
        {
            notifyAll();
        }
    }

    public final void servicesDiscovered(int transId, ServiceRecord records[])
    {
        // Only the first record of the first callback is kept. All searches still listed in the
        // table are then cancelled and each cancel result is printed.
        if(serviceRecord == null)
        {
            System.out.println("FOund a service " + transId);
            System.out.println("Length of array = " + records.length);
            if(records[0] == null)
                System.out.println("The service record is null");
            serviceRecord = records[0];
            System.out.println("After this");
            if(serviceRecord == null)
                System.out.println("THe Seocnd try was null");
            for(int j = 0; j < searchTransactionIds.length; j++)
                if(searchTransactionIds[j] != -1)
                    System.out.println(discoveryAgent.cancelServiceSearch(searchTransactionIds[j]));
        }
    }

    /**
     * Waiters are woken before the address is saved and the print is dispatched.
     */
    public final void inquiryCompleted(int discType)
    {
        synchronized(this)
        {
            try
            {
                notifyAll();
            }
            catch(Exception e) { }
        }
        // The "pr" store is overwritten only when a printer was found, so a failed inquiry keeps
        // the previously saved address.
        if(foundAddress.length() != 0 && prStore.open())
        {
            prStore.close();
            prStore.clear();
            prStore.open();
            prStore.write(foundAddress);
            prStore.close();
        }
        int storedType = 0;
        // The stored type is read and then replaced with "-2". For example, after construction
        // with type 1 and a found printer, this completion reads 1 and prints a receipt; a second
        // completion reads -2, which matches no case. If the store cannot open, storedType stays 0
        // and nothing happens.
        if(dataStore.open())
        {
            String stored = dataStore.read();
            storedType = Integer.parseInt(stored);
            dataStore.close();
            dataStore.clear();
            dataStore.open();
            dataStore.write("-2");
            dataStore.close();
        }
        PrintForm printForm = PrintForm.getInstance();
        LoginForm2 loginForm = LoginForm2.getInstance();
        // -1 reports no printer, 0 does nothing, 1 prints a receipt through the login form, and 2
        // sends the print form's job; cases 1 and 2 first check that an address was found.
        switch(storedType)
        {
        case -1: 
            loginForm.append("--No printer found.\n");
            break;

        case 0:
            break;

        case 1:
            if(foundAddress.length() == 0)
                loginForm.append("--No printer found.\n");
            else
                loginForm.printReceipt(foundAddress);
            break;

        case 2:
            if(foundAddress.length() == 0)
                printForm.append("--No printer found.\n");
            else
                printForm.sendPrint();
            break;
        }
    }

}
