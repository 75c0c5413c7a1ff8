// Stand-in for rma.util.RMASort: a stable sort of keys that moves a companion list the same way.
package rma.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class RMASort
{
	public static void mergeSort(Comparator comparator, List keys, List companions)
	{
		List order = new ArrayList();
		for (int i = 0; i < keys.size(); i++) order.add(Integer.valueOf(i));
		final List k = new ArrayList(keys);
		order.sort((x, y) -> comparator.compare(k.get((Integer)x), k.get((Integer)y)));
		List c = companions == null ? null : new ArrayList(companions);
		for (int i = 0; i < order.size(); i++)
		{
			int from = ((Integer)order.get(i)).intValue();
			keys.set(i, k.get(from));
			if (companions != null) companions.set(i, c.get(from));
		}
	}
}
