// Stand-in for rma.util.lookup.Lookup: service lookup backed by java.util.ServiceLoader.
package rma.util.lookup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;

public abstract class Lookup
{
	private static final Lookup DEFAULT = new Lookup()
	{
		@Override
		public <T> Collection<? extends T> lookupAll(Class<T> type)
		{
			List<T> found = new ArrayList<>();
			try
			{
				for (T service : ServiceLoader.load(type))
				{
					found.add(service);
				}
			}
			catch (ServiceConfigurationError e)
			{
				System.out.println("Lookup: " + e.getMessage());
			}
			return found;
		}
	};

	public static Lookup getDefault()
	{
		return DEFAULT;
	}

	public abstract <T> Collection<? extends T> lookupAll(Class<T> type);

	/** The first service of the type, or null when there is none. */
	public <T> T lookup(Class<T> type)
	{
		Collection<? extends T> all = lookupAll(type);
		return all.isEmpty() ? null : all.iterator().next();
	}
}
