// Stand-in for rma.swing.RmaInsets: common Insets, named top, left, bottom, right.
package rma.swing;

import java.awt.Insets;

public class RmaInsets
{
	public static final Insets INSETS5505 = new Insets(5, 5, 0, 5);
	public static final Insets INSETS5555 = new Insets(5, 5, 5, 5);

	public static Insets insets(int top, int left, int bottom, int right)
	{
		return new Insets(top, left, bottom, right);
	}
}
