// Stand-in for the host application's hec.lang.Logger: debug categories switched on by the system property "debug" (comma separated).
package hec.lang;

public class Logger
{
	public static boolean canDebug(String category)
	{
		String cats = System.getProperty("debug");
		if (cats == null)
		{
			return false;
		}
		for (String cat : cats.split(","))
		{
			if (cat.trim().equals(category))
			{
				return true;
			}
		}
		return false;
	}
}
