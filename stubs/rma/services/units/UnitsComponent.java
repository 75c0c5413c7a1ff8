// Stand-in for rma.services.units.UnitsComponent: a component that shows values in a chosen unit system.
package rma.services.units;

public interface UnitsComponent
{
	void setDisplayUnitsSystem(int unitSystem);

	String getDisplayUnitsString(int unitSystem);

	void setDisplayScaleFactor(int unitSystem, double scaleFactor);
}
