/*
 * Orders strings alphabetically ignoring case, so "b.mp3" equals "B.mp3".
 */
package app.sort;

import java.util.Comparator;

public class FileNameComparator implements Comparator<String>
{
        @Override
        public int compare(String f1, String f2)
        {
            return f1.compareToIgnoreCase(f2);
        } 
}
