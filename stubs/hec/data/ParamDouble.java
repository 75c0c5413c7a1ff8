// Stand-in for hec.data.ParamDouble: a value of a parameter, with the unit system it is stored in and the decimals to show.
package hec.data;

public class ParamDouble
{
	private double _value;
	private int _paramId;
	private int _unitSystem;
	private int _precision = 2;

	public ParamDouble(double value, int paramId)
	{
		_value = value;
		_paramId = paramId;
	}

	public ParamDouble(double value, int paramId, int unitSystem, int precision)
	{
		this(value, paramId);
		_unitSystem = unitSystem;
		_precision = precision;
	}

	public double getValue()
	{
		return _value;
	}

	public void setUnitSystem(int unitSystem)
	{
		_unitSystem = unitSystem;
	}

	public int getPrecision()
	{
		return _precision;
	}

	public void setPrecision(int precision)
	{
		_precision = precision;
	}
}
