// Stand-in for rma.util.RMAConst: the undefined-value markers.
package rma.util;

public class RMAConst
{
	public static final int UNDEF_INT = Integer.MIN_VALUE;
	public static final double UNDEF_DOUBLE = Double.NEGATIVE_INFINITY;

	public static boolean isUndefinedValue(double value)
	{
		return Double.isNaN(value) || Double.isInfinite(value) || value == -Double.MAX_VALUE;
	}

	public static boolean isUndefinedValue(int value)
	{
		return value == UNDEF_INT;
	}
}
