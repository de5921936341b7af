/*
 * Checks both comparators. File names sort without regard to case, so the digit names come first
 * and a.mp3 comes before B.mp3. Surahs sort by number as integers, giving 2, 10, 114 rather than
 * the text order 10, 114, 2.
 */
package app.sort;

import static org.junit.Assert.*;

import app.core.model.SurahInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ComparatorTest {
    @Test
    public void fileNamesIgnoreCaseAndSurahsSortByNumber() {
        List<String> files = Arrays.asList("B.mp3", "001010.mp3", "a.mp3", "001002.mp3");
        files.sort(new FileNameComparator());
        assertEquals("[001002.mp3, 001010.mp3, a.mp3, B.mp3]", files.toString());
        List<SurahInfo> surahs = new ArrayList<>();
        for (int n : new int[]{10, 114, 2})
            surahs.add(new SurahInfo(n, "x " + n, 1, n + ".zip", ""));
        surahs.sort(new SurahNumberComparator());
        List<Integer> order = new ArrayList<>();
        for (SurahInfo s : surahs) order.add(s.getNumber());
        assertEquals("[2, 10, 114]", order.toString());
    }
}
