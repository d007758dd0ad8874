package org.quateto;

import java.util.Vector;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;

/**
 * Listens for Bluetooth inquiry results, keeps the first printer address found and, once the
 * inquiry finishes, carries out the pending print action.
 */
public final class BluetoothPrinterSearch
    implements DiscoveryListener
{

    private String foundAddress;
    private static int printerModel = 0;
    private RmsStore prStore;
    private RmsStore dataStore;
    private String modelSetting;
    private DiscoveryAgent discoveryAgent;
    private int maxTransactions;
    private int pendingSearches;
    private int searchTransactionIds[];
    private ServiceRecord serviceRecord;
    private Vector foundDevices;

    public BluetoothPrinterSearch(int i) throws BluetoothStateException
    {
        foundAddress = "";
        prStore = new RmsStore("pr");
        dataStore = new RmsStore("da");
        modelSetting = "";
        maxTransactions = 0;
        // This is stored in a static field, so constructing a new search changes the model for
        // every instance.
        printerModel = i;
        if(dataStore.open())
        {
            dataStore.close();
            dataStore.clear();
            dataStore.open();
            // Persists the mode only when store "da" already exists; inquiryCompleted reads it
            // back to decide what to do.
            dataStore.write(String.valueOf(printerModel));
            dataStore.close();
        }
        discoveryAgent = LocalDevice.getLocalDevice().getDiscoveryAgent();
        try
        {
            // If the property is not numeric the value stays 0, giving an empty id array, and the
            // cancel loops then do nothing.
            maxTransactions = Integer.parseInt(LocalDevice.getProperty("bluetooth.sd.trans.max"));
        }
        catch(NumberFormatException numberformatexception) { }
        searchTransactionIds = new int[maxTransactions];
        for(int j = 0; j < maxTransactions; j++)
            searchTransactionIds[j] = -1;

        serviceRecord = null;
        foundDevices = new Vector();
    }

    /**
     * Frees only the first slot that holds this transaction id.
     */
    private void releaseTransaction(int i)
    {
        for(int j = 0; j < searchTransactionIds.length; j++)
            if(searchTransactionIds[j] == i)
            {
                searchTransactionIds[j] = -1;
                return;
            }

    }

    public final void deviceDiscovered(RemoteDevice remotedevice, DeviceClass deviceclass)
    {
        System.out.println("Found device = " + remotedevice.getBluetoothAddress());
        // Major class 1536 (0x600) is imaging, and minor bit 0x80 marks a printer.
        if(deviceclass.getMajorDeviceClass() == 1536 && (deviceclass.getMinorDeviceClass() & 0x80) != 0)
        {
            if(Walix.PrintModelRms.open())
            {
                modelSetting = Walix.PrintModelRms.read();
                // An absent or empty setting counts as model "0".
                if(modelSetting == null || modelSetting.equals(""))
                    modelSetting = "0";
                Walix.PrintModelRms.close();
            }
            // Setting "0" accepts any device whose service classes include bit 0x40000; setting
            // "1" requires the service classes to equal 0x80000 exactly.
            if(modelSetting.equals("0") && (262144 & deviceclass.getServiceClasses()) != 0 || modelSetting.equals("1") && deviceclass.getServiceClasses() == 0x80000)
            {
                foundDevices.addElement(remotedevice);
                // Only the first matching device becomes the address; later matches are still
                // added to foundDevices.
                if(foundAddress.length() <= 0)
                    foundAddress = remotedevice.getBluetoothAddress();
            } else
            if(printerModel == 0)
            {
                LoginForm2 loginform2 = LoginForm2.getInstance();
                loginform2.append("--Printer model Setup error\n");
            }
        }
    }

    public final void serviceSearchCompleted(int i, int j)
    {
        System.out.println("serviceSearchCompleted(" + i + ", " + j + ")");
        releaseTransaction(i);
        pendingSearches--;
        synchronized(this)
        {
            notifyAll();
        }
    }

    public final void servicesDiscovered(int i, ServiceRecord aservicerecord[])
    {
        // Only the first batch of records is kept; the remaining searches are then cancelled.
        if(serviceRecord == null)
        {
            System.out.println("FOund a service " + i);
            System.out.println("Length of array = " + aservicerecord.length);
            if(aservicerecord[0] == null)
                System.out.println("The service record is null");
            serviceRecord = aservicerecord[0];
            System.out.println("After this");
            if(serviceRecord == null)
                System.out.println("THe Seocnd try was null");
            for(int j = 0; j < searchTransactionIds.length; j++)
                if(searchTransactionIds[j] != -1)
                    System.out.println(discoveryAgent.cancelServiceSearch(searchTransactionIds[j]));
        }
    }

    public final void inquiryCompleted(int i)
    {
        synchronized(this)
        {
            try
            {
                notifyAll();
            }
            catch(Exception exception) { }
        }
        // Saves the found address only into a store that already exists.
        if(foundAddress.length() != 0 && prStore.open())
        {
            prStore.close();
            prStore.clear();
            prStore.open();
            prStore.write(foundAddress);
            prStore.close();
        }
        int j = 0;
        String s = null;
        if(dataStore.open())
        {
            String s1 = dataStore.read();
            // Throws if the stored mode is not numeric. Writing "-2" afterwards means a repeat
            // completion matches no case.
            j = Integer.parseInt(s1);
            dataStore.close();
            dataStore.clear();
            dataStore.open();
            dataStore.write("-2");
            dataStore.close();
        }
        PrintForm printform = PrintForm.getInstance();
        LoginForm2 loginform2 = LoginForm2.getInstance();
        switch(j)
        {
        // Mode -1 always reports no printer, whatever was found; mode 0 does nothing.
        case -1: 
            loginform2.append("--No printer found.\n");
            break;

        case 0: // '\0'
            break;

        case 1: // '\001'
            if(foundAddress.length() == 0)
                loginform2.append("--No printer found.\n");
            else
                loginform2.printReceipt(foundAddress);
            break;

        case 2: // '\002'
            if(foundAddress.length() == 0)
                printform.append("--No printer found.\n");
            else
                printform.sendPrint();
            break;
        }
    }

}
