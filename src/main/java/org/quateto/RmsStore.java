package org.quateto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * One named record store; each record is a string written with writeUTF. The store is opened
 * when a member first needs it.
 */
public final class RmsStore
{
    /**
     * Null until open() succeeds, and null again after close().
     */
    public RecordStore recordStore;
    private final String name;

    public RmsStore(String name)
    {
        this.name = name;
    }

    // Opens the store, creating it when missing. It is opened again each time, so that what other
    // objects wrote to the same store is seen (MicroEmulator's file stores load a copy per open).
    public final boolean open()
    {
        try
        {
            recordStore = RecordStore.openRecordStore(name, true);
            return true;
        }
        catch (Exception e)
        {
            // On failure recordStore keeps its previous value. The members below ignore this
            // result and fall back on their own catch.
            return false;
        }
    }

    public final void close()
    {
        try
        {
            // close() may be called when the store was never opened.
            if (recordStore != null)
            {
                recordStore.closeRecordStore();
            }
        }
        catch (Exception e)
        {
        }
        // Cleared even when closing throws, so the next member opens the store again.
        recordStore = null;
    }

    // The newest record, or "" when there is none.
    public final String read()
    {
        // On an empty store this asks for id -1. getRecord then throws inside its catch and
        // returns "".
        return getRecord(getLastRecordId());
    }

    public final void write(String value)
    {
        // Appends and never replaces. Older records stay, and read() returns the one with the
        // highest id.
        addRecord(value);
    }

    // Removes every record; the store itself stays, as other objects may hold it open.
    public final void clear()
    {
        try
        {
            open();
            // With keepUpdated false the enumeration does not follow changes, so deleting while
            // walking it skips no ids.
            RecordEnumeration e = recordStore.enumerateRecords(null, null, false);
            while (e.hasNextElement())
            {
                recordStore.deleteRecord(e.nextRecordId());
            }
            e.destroy();
        }
        catch (Exception e)
        {
        }
    }

    public final int addRecord(String value)
    {
        try
        {
            open();
            byte[] data = toBytes(value);
            // Returns the new record id, or -1 on any failure. A null value fails here, and so
            // does a value whose UTF form is over 65535 bytes.
            return recordStore.addRecord(data, 0, data.length);
        }
        catch (Exception e)
        {
            return -1;
        }
    }

    public final void setRecord(int id, String value)
    {
        try
        {
            open();
            byte[] data = toBytes(value);
            // Writing to an id that does not exist throws, and nothing is reported.
            recordStore.setRecord(id, data, 0, data.length);
        }
        catch (Exception e)
        {
        }
    }

    public final String getRecord(int id)
    {
        try
        {
            open();
            // "" for a missing id, or for a record that does not start with a writeUTF length.
            return new DataInputStream(new ByteArrayInputStream(recordStore.getRecord(id))).readUTF();
        }
        catch (Exception e)
        {
            return "";
        }
    }

    // The highest record id, or -1 when the store is empty.
    public final int getLastRecordId()
    {
        // Record ids start at 1, so -1 cannot be mistaken for a real record.
        int last = -1;
        try
        {
            open();
            // Enumeration order is not defined, so every id is compared to find the highest.
            RecordEnumeration e = recordStore.enumerateRecords(null, null, false);
            while (e.hasNextElement())
            {
                int id = e.nextRecordId();
                if (id > last)
                {
                    last = id;
                }
            }
            e.destroy();
        }
        catch (Exception e)
        {
        }
        return last;
    }

    private static byte[] toBytes(String value) throws java.io.IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // writeUTF puts a two-byte length first, so "abc" becomes 5 bytes.
        new DataOutputStream(bytes).writeUTF(value);
        return bytes.toByteArray();
    }
}
