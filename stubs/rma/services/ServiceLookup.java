// Stand-in for rma.services.ServiceLookup: finds the application's services; here only the display units service.
package rma.services;

public class ServiceLookup
{
	private static final UnitsDisplayService UNITS = new UnitsDisplayService();

	public static UnitsDisplayService getUnitsDisplayService()
	{
		return UNITS;
	}

	/** The unit system values are shown in: 1 English, 2 SI. */
	public static class UnitsDisplayService
	{
		public int getDisplayUnitsSystem()
		{
			return Integer.getInteger("UnitSystem", 1);
		}
	}
}
