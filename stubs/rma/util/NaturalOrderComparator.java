// Stand-in for rma.util.NaturalOrderComparator: compares toString texts with digit runs as numbers ("a2" before "a10").
package rma.util;

import java.util.Comparator;

public class NaturalOrderComparator implements Comparator
{
	public int compare(Object o1, Object o2)
	{
		String a = String.valueOf(o1);
		String b = String.valueOf(o2);
		int i = 0, j = 0;
		while (i < a.length() && j < b.length())
		{
			char ca = a.charAt(i), cb = b.charAt(j);
			if (Character.isDigit(ca) && Character.isDigit(cb))
			{
				int si = i, sj = j;
				while (i < a.length() && Character.isDigit(a.charAt(i))) i++;
				while (j < b.length() && Character.isDigit(b.charAt(j))) j++;
				String na = a.substring(si, i).replaceFirst("^0+(?=.)", "");
				String nb = b.substring(sj, j).replaceFirst("^0+(?=.)", "");
				int c = na.length() != nb.length() ? na.length() - nb.length() : na.compareTo(nb);
				if (c != 0) return c;
			}
			else
			{
				if (ca != cb) return ca - cb;
				i++;
				j++;
			}
		}
		return (a.length() - i) - (b.length() - j);
	}
}
