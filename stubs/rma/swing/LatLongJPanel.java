// Stand-in for the RMA Swing latitude/longitude entry panel.
package rma.swing;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Entry of a latitude (kind 0) or longitude (kind 1) in signed decimal degrees:
 * north and east positive.
 */
public class LatLongJPanel extends JPanel
{
  final RmaJDecimalField _degrees = new RmaJDecimalField();

  public LatLongJPanel(int kind)
  {
    super(new BorderLayout(5, 0));
    add(_degrees, BorderLayout.CENTER);
    add(new JLabel(kind == 0 ? "deg (+N / -S)" : "deg (+E / -W)"), BorderLayout.EAST);
  }

  public double getValue()
  {
    return _degrees.getValue();
  }

  public void setValue(double degrees)
  {
    _degrees.setValue(degrees);
  }
}
