package org.quateto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * Splits a '#'-terminated record into its fields; for kind "pp" the record is first rebuilt into a
 * fixed slot layout.
 */
public final class FieldSplitter
{

    /**
     * Returns one element per '#' terminator, so text after the last '#' is dropped and an empty
     * string yields an empty Vector.
     */
    public final Vector splitFields(String s, String s1, boolean flag)
    {
        Object obj = null;
        Vector vector = new Vector();
        ByteArrayInputStream bytearrayinputstream = null;
        ByteArrayOutputStream bytearrayoutputstream = null;
        byte byte0 = 0;
        // A non-empty "pp" record is rearranged into fixed '#' slots depending on the length of its code
        if(s1.equals("pp") && s.length() > 0)
        {
            // Guarantees a trailing '#' so the first field and the last field are both terminated
            // before slicing.
            if(s.charAt(s.length() - 1) != '#')
                s = s + "#";
            // s2 keeps everything up to and including the first '#', and s3 is the remainder that
            // supplies the values.
            String s2 = s.substring(0, s.indexOf('#') + 1);
            String s3 = s.substring(s.indexOf('#') + 1);
            // Nine "0#" pads ensure the s3 slicing below always finds enough '#' separators, even
            // when the record has few values.
            s3 = s3 + "0" + "#" + "0" + "#" + "0" + "#" + "0" + "#" + "0" + "#" + "0" + "#" + "0" + "#" + "0" + "#" + "0" + "#";
            // The code is taken from after the first ',' up to the first '#'; with no ',' it
            // starts at index 0. A ',' that comes after the first '#' makes substring throw.
            String s5 = s.substring(s.indexOf(',') + 1, s.indexOf('#'));
            int i = s5.length();
            Object obj4 = null;
            Object obj5 = null;
            Object obj6 = null;
            Object obj7 = null;
            // Each step takes the text before the next '#' and keeps the rest, so s6..s9 are the
            // first four value fields or "0" pads.
            String s6 = s3.substring(0, s3.indexOf('#'));
            String s13 = s3.substring(s3.indexOf('#') + 1);
            String s7 = s13.substring(0, s13.indexOf('#'));
            String s14 = s13.substring(s13.indexOf('#') + 1);
            String s8 = s14.substring(0, s14.indexOf('#'));
            String s15 = s14.substring(s14.indexOf('#') + 1);
            String s9 = s15.substring(0, s15.indexOf('#'));
            String s16 = s15.substring(s15.indexOf('#') + 1);
            s16.substring(0, s16.indexOf('#'));
            String s17 = s16.substring(s16.indexOf('#') + 1);
            s17.substring(0, s17.indexOf('#'));
            String s18 = s17.substring(s17.indexOf('#') + 1);
            s18.substring(0, s18.indexOf('#'));
            // Only a '<' or '>' past position 0 counts, so a code that starts with one of them
            // takes the flag branches instead.
            if(s5.indexOf('<') > 0 || s5.indexOf('>') > 0)
            {
                if(s2.indexOf(',') > -1)
                    s2 = s2.substring(0, s2.indexOf(',') + 1) + "@" + s2.substring(s2.indexOf(',') + 1, s2.length() - 1);
                // A code length other than the ones listed leaves s unchanged, so the original
                // fields are returned.
                if(i == 5)
                    s = s2 + "@" + s6 + "#" + s7 + "#" + s8 + "#" + "0" + "#" + "0" + "#" + "0" + "#" + "0" + "#" + "0" + "#";
                else
                if(i == 4)
                    s = s2 + "@" + s6 + "#" + "0" + "#" + "0" + "#" + s7 + "#" + s8 + "#" + "0" + "#" + "0" + "#" + "0" + "#";
                else
                if(i == 3)
                    s = s2 + "@" + s6 + "#" + "0" + "#" + "0" + "#" + "0" + "#" + "0" + "#" + "0" + "#" + s7 + "#" + s8 + "#";
            } else
            if(flag)
            {
                if(i == 5)
                {
                    // An 'a' prefix moves the first value, with the 'a' removed, into the fifth
                    // slot and zeroes the rest.
                    if(s6.indexOf('a') == 0)
                        s = s2 + "0" + "#" + "0" + "#" + "0" + "#" + "0" + "#" + s6.substring(1) + "#" + "0" + "#" + "0" + "#";
                    else
                        s = s2 + s6 + "#" + s7 + "#" + s8 + "#" + s9 + "#" + "0" + "#" + "0" + "#" + "0" + "#";
                } else
                if(i == 4)
                {
                    if(s6.indexOf('a') == 0)
                        s = s2 + "0" + "#" + "0" + "#" + "0" + "#" + "0" + "#" + s6.substring(1) + "#" + "0" + "#" + "0" + "#";
                    else
                    if(s5.indexOf('*') > -1 || s5.indexOf('B') == 0 || s5.indexOf('I') == 0)
                        s = s2 + "0" + "#" + "0" + "#" + s6 + "#" + s7 + "#" + "0" + "#" + "0" + "#" + "0" + "#";
                    else
                        s = s2 + s6 + "#" + s7 + "#" + s8 + "#" + s9 + "#" + "0" + "#" + "0" + "#" + "0" + "#";
                } else
                if(i == 3)
                {
                    if(s5.indexOf('*') > -1 || s5.indexOf('B') == 0 || s5.indexOf('I') == 0)
                        s = s2 + "0" + "#" + "0" + "#" + "0" + "#" + "0" + "#" + "0" + "#" + s6 + "#" + s7 + "#";
                    else
                        s = s2 + "0" + "#" + "0" + "#" + s6 + "#" + s7 + "#" + "0" + "#" + "0" + "#" + "0" + "#";
                } else
                if(i == 2)
                    s = s2 + "0" + "#" + "0" + "#" + "0" + "#" + "0" + "#" + "0" + "#" + s6 + "#" + s7 + "#";
            } else
            if(i == 5)
                s = s2 + s6 + "#" + s7 + "#" + "0" + "#" + "0" + "#" + s8 + "#" + "0" + "#" + "0" + "#";
            else
            if(i == 4)
            {
                if(s5.indexOf('*') > -1 || s5.indexOf('B') == 0)
                    s = s2 + "0" + "#" + "0" + "#" + s6 + "#" + s7 + "#" + "0" + "#" + "0" + "#" + "0" + "#";
                else
                    s = s2 + s6 + "#" + s7 + "#" + "0" + "#" + "0" + "#" + s8 + "#" + "0" + "#" + "0" + "#";
            } else
            if(i == 3)
                s = s2 + "0" + "#" + "0" + "#" + s6 + "#" + s7 + "#" + "0" + "#" + "0" + "#" + "0" + "#";
            else
            if(i == 2)
                s = s2 + "0" + "#" + "0" + "#" + "0" + "#" + "0" + "#" + "0" + "#" + s6 + "#" + s7 + "#";
        }
        try
        {
            // Bytes are read one at a time and '#' (35) cuts a field; this is safe for multi-byte
            // UTF-8 because no continuation byte equals 35.
            bytearrayinputstream = new ByteArrayInputStream(s.getBytes("UTF-8"));
            bytearrayoutputstream = new ByteArrayOutputStream();
            for(int k; (k = bytearrayinputstream.read()) != -1;)
                switch(k)
                {
                case 35: // '#'
                    vector.addElement(new String(bytearrayoutputstream.toByteArray(), "UTF-8"));
                    bytearrayoutputstream.reset();
                    break;

                default:
                    // The cast to char does not change the byte, since read() returns 0..255 and
                    // write keeps only the low 8 bits.
                    bytearrayoutputstream.write((char)k);
                    break;
                }

        }
        catch(UnsupportedEncodingException unsupportedencodingexception)
        {
            unsupportedencodingexception.printStackTrace();
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }
        finally
        {
            try
            {
                if(bytearrayinputstream != null)
                    bytearrayinputstream.close();
                if(bytearrayoutputstream != null)
                    bytearrayoutputstream.close();
            }
            catch(IOException ioexception1)
            {
                ioexception1.printStackTrace();
            }
        }
        return vector;
    }
}
