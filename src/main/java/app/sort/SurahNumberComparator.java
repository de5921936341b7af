/*
 * Orders SurahInfo items by ascending number, returning -1, 0 or 1; for example, surah 2 sorts
 * before surah 36.
 */
package app.sort;

import app.core.model.SurahInfo;

import java.util.Comparator;

public class SurahNumberComparator implements Comparator<SurahInfo>
{   
	@Override
	public int compare(SurahInfo s1, SurahInfo s2)
	{
		if(s1.getNumber()>s2.getNumber())
            return 1;
        else if (s1.getNumber()<s2.getNumber())
            return -1;
        else
            return 0;
	}
	

}
