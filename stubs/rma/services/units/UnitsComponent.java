// Stand-in for rma.services.units.UnitsComponent: a component told which unit system to display.
package rma.services.units;

public interface UnitsComponent
{
	void setDisplayUnitsSystem(int unitSystem);
}
