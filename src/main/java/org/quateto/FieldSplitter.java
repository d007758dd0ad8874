/*
 * Splits a record into the strings that end at each '#', after optionally rebuilding "pp" records
 * into a fixed layout. For a non-empty "pp" record, the part up to the first '#' is kept as a
 * head. The first values after it are placed into seven '#'-ended slots, with "0" in the unused
 * ones. The slots used depend on the length of the code between the first ',' and the first '#',
 * on '<', '>', '*', 'B' or 'I' in that code, on a leading 'a' in the first value, and on the is505
 * flag. The rebuilt or untouched record is then split byte by byte; any text after the last '#' is
 * dropped.
 */
package org.quateto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

public final class FieldSplitter
{

    /**
     * Returns the fields in order. An empty record gives an empty vector, and a record without any
     * '#' also gives an empty vector unless it is of kind "pp".
     */
    public final Vector splitFields(String record, String kind, boolean is505)
    {
        Vector fields = new Vector();
        ByteArrayInputStream in = null;
        ByteArrayOutputStream out = null;
        // A non-empty "pp" record is rearranged into fixed '#' slots depending on the length of its code
        if(kind.equals("pp") && record.length() > 0)
        {
            // The trailing '#' makes the last real value end a field during the slicing below.
            if(record.charAt(record.length() - 1) != '#')
                record = record + "#";
            // head keeps everything up to and including the first '#', and values is the remainder that
            // supplies the values.
            String head = record.substring(0, record.indexOf('#') + 1);
            String values = record.substring(record.indexOf('#') + 1);
            // Nine "0#" pads ensure the values slicing below always finds enough '#' separators, even
            // when the record has few values.
            values = values + "0" + "#" + "0" + "#" + "0" + "#" + "0" + "#" + "0" + "#" + "0" + "#" + "0" + "#" + "0" + "#" + "0" + "#";
            // The code runs from just after the first ',' to the first '#'. With no ',' in the
            // record, indexOf returns -1, so the code starts at position 0.
            String code = record.substring(record.indexOf(',') + 1, record.indexOf('#'));
            int codeLength = code.length();
            // Each step takes the text before the next '#' and keeps the rest, so value1..value4 are the
            // first four value fields or "0" pads.
            String value1 = values.substring(0, values.indexOf('#'));
            String rest1 = values.substring(values.indexOf('#') + 1);
            String value2 = rest1.substring(0, rest1.indexOf('#'));
            String rest2 = rest1.substring(rest1.indexOf('#') + 1);
            String value3 = rest2.substring(0, rest2.indexOf('#'));
            String rest3 = rest2.substring(rest2.indexOf('#') + 1);
            String value4 = rest3.substring(0, rest3.indexOf('#'));
            String rest4 = rest3.substring(rest3.indexOf('#') + 1);
            rest4.substring(0, rest4.indexOf('#'));
            String rest5 = rest4.substring(rest4.indexOf('#') + 1);
            rest5.substring(0, rest5.indexOf('#'));
            String rest6 = rest5.substring(rest5.indexOf('#') + 1);
            rest6.substring(0, rest6.indexOf('#'));
            // Only a '<' or '>' past position 0 counts, so a code that starts with one of them
            // takes the branches below instead.
            if(code.indexOf('<') > 0 || code.indexOf('>') > 0)
            {
                // A head with a ',' gets '@' after the comma and loses its trailing '#', so the
                // head and first value merge into one field. Example: "X,A<BCD#7#8#9" has code
                // length 5 and becomes "X,@A<BCD@7#8#9#0#0#0#0#0#", whose first field is
                // "X,@A<BCD@7".
                if(head.indexOf(',') > -1)
                    head = head.substring(0, head.indexOf(',') + 1) + "@" + head.substring(head.indexOf(',') + 1, head.length() - 1);
                // A code length other than the ones listed leaves record unchanged, so the original
                // fields are returned.
                if(codeLength == 5)
                    record = head + "@" + value1 + "#" + value2 + "#" + value3 + "#" + "0" + "#" + "0" + "#" + "0" + "#" + "0" + "#" + "0" + "#";
                else
                if(codeLength == 4)
                    record = head + "@" + value1 + "#" + "0" + "#" + "0" + "#" + value2 + "#" + value3 + "#" + "0" + "#" + "0" + "#" + "0" + "#";
                else
                if(codeLength == 3)
                    record = head + "@" + value1 + "#" + "0" + "#" + "0" + "#" + "0" + "#" + "0" + "#" + "0" + "#" + value2 + "#" + value3 + "#";
            } else
            if(is505)
            {
                // In 505 mode, a first value starting with 'a' moves the rest of that value into
                // slot five and sets every other slot to "0".
                if(codeLength == 5)
                {
                    if(value1.indexOf('a') == 0)
                        record = head + "0" + "#" + "0" + "#" + "0" + "#" + "0" + "#" + value1.substring(1) + "#" + "0" + "#" + "0" + "#";
                    else
                        record = head + value1 + "#" + value2 + "#" + value3 + "#" + value4 + "#" + "0" + "#" + "0" + "#" + "0" + "#";
                } else
                if(codeLength == 4)
                {
                    if(value1.indexOf('a') == 0)
                        record = head + "0" + "#" + "0" + "#" + "0" + "#" + "0" + "#" + value1.substring(1) + "#" + "0" + "#" + "0" + "#";
                    else
                    if(code.indexOf('*') > -1 || code.indexOf('B') == 0 || code.indexOf('I') == 0)
                        record = head + "0" + "#" + "0" + "#" + value1 + "#" + value2 + "#" + "0" + "#" + "0" + "#" + "0" + "#";
                    else
                        record = head + value1 + "#" + value2 + "#" + value3 + "#" + value4 + "#" + "0" + "#" + "0" + "#" + "0" + "#";
                } else
                if(codeLength == 3)
                {
                    // A three-character code containing '*' or starting with 'B' or 'I' puts the
                    // two values in the last two slots; other three-character codes use slots
                    // three and four.
                    if(code.indexOf('*') > -1 || code.indexOf('B') == 0 || code.indexOf('I') == 0)
                        record = head + "0" + "#" + "0" + "#" + "0" + "#" + "0" + "#" + "0" + "#" + value1 + "#" + value2 + "#";
                    else
                        record = head + "0" + "#" + "0" + "#" + value1 + "#" + value2 + "#" + "0" + "#" + "0" + "#" + "0" + "#";
                } else
                if(codeLength == 2)
                    record = head + "0" + "#" + "0" + "#" + "0" + "#" + "0" + "#" + "0" + "#" + value1 + "#" + value2 + "#";
            } else
            if(codeLength == 5)
                record = head + value1 + "#" + value2 + "#" + "0" + "#" + "0" + "#" + value3 + "#" + "0" + "#" + "0" + "#";
            else
            if(codeLength == 4)
            {
                if(code.indexOf('*') > -1 || code.indexOf('B') == 0)
                    record = head + "0" + "#" + "0" + "#" + value1 + "#" + value2 + "#" + "0" + "#" + "0" + "#" + "0" + "#";
                else
                    record = head + value1 + "#" + value2 + "#" + "0" + "#" + "0" + "#" + value3 + "#" + "0" + "#" + "0" + "#";
            } else
            if(codeLength == 3)
                record = head + "0" + "#" + "0" + "#" + value1 + "#" + value2 + "#" + "0" + "#" + "0" + "#" + "0" + "#";
            else
            if(codeLength == 2)
                record = head + "0" + "#" + "0" + "#" + "0" + "#" + "0" + "#" + "0" + "#" + value1 + "#" + value2 + "#";
        }
        // The split works on UTF-8 bytes. ASCII bytes never occur inside a multi-byte UTF-8
        // sequence, so a '#' byte always marks a real separator and no character is cut in two.
        try
        {
            in = new ByteArrayInputStream(record.getBytes("UTF-8"));
            out = new ByteArrayOutputStream();
            for(int b; (b = in.read()) != -1;)
                switch(b)
                {
                case '#':
                    fields.addElement(new String(out.toByteArray(), "UTF-8"));
                    out.reset();
                    break;

                default:
                    out.write(b);
                    break;
                }

        }
        catch(UnsupportedEncodingException e)
        {
            // On an exception the fields collected so far are still returned.
            e.printStackTrace();
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if(in != null)
                    in.close();
                if(out != null)
                    out.close();
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
        }
        return fields;
    }
}
