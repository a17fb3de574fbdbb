/*
 * Returns one field of a delimited string by cutting it at every delimiter and keeping all pieces,
 * so "a,b,,c" with ',' and idx 3 gives the empty third field.
 */
package com.welridor.taxitrack;

import java.util.ArrayList;
import java.util.List;

public class Splitter {

    // Returns the idx-th (1-based) field of Str split on delim
    public String findNthField(String Str, char delim, int idx)
    {
        List<String> found = new ArrayList<String>();
        char[] chars = new char[Str.length()];

        Str.getChars(0, Str.length(), chars, 0);

        int offset = 0;
        for (int i = 0; i < chars.length; i++)
        {
            if (chars[i] == delim)
            {
                found.add((String) Str.subSequence(offset, i));
                offset = i + 1;
            }
        }
        // The text after the last delimiter is added here, so n delimiters give n+1 fields; an idx
        // outside 1..n+1 throws IndexOutOfBoundsException.
        found.add(Str.substring(offset));
        return found.get(idx-1);
    }

}
