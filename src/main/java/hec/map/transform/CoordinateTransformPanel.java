package hec.map.transform;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Edits a map coordinate system: a chooser of the type, one card (CoordinatePanel) per type
 * holding its parameters, and choosers of the units and spheroid that every type shares.
 */
public class CoordinateTransformPanel extends JPanel implements CoordinateTransformConstants
{
  /** Insets the cards read while they are built. */
  Insets insets = new Insets(0, 0, 5, 5);
  Insets insets2 = new Insets(0, 5, 5, 5);
  /** Whether the X-Y card shows its units multiplier field; fixed once the cards are built. */
  boolean _showUnitMultiplier;

  JComboBox _typeCombo = new JComboBox();
  JComboBox _unitsCombo = new JComboBox(UNITS);
  JComboBox _spheroidCombo = new JComboBox(SPHEROIDS);
  CardLayout _cardLayout = new CardLayout();
  JPanel _cardPanel = new JPanel(_cardLayout);
  Hashtable _cards = new Hashtable();

  public CoordinateTransformPanel()
  {
    this(true);
  }

  public CoordinateTransformPanel(boolean showUnitMultiplier)
  {
    super(new BorderLayout());
    _showUnitMultiplier = showUnitMultiplier;

    JPanel top = new JPanel(new GridBagLayout());
    addRow(top, 0, "Coordinate system:", _typeCombo);
    addRow(top, 1, "Units:", _unitsCombo);
    addRow(top, 2, "Spheroid:", _spheroidCombo);
    add(top, BorderLayout.NORTH);

    _cardPanel.setBorder(new TitledBorder("Parameters"));
    addCard(XY, new XYPanel(this));
    addCard(GEOGRAPHIC, new GeographicPanel(this));
    addCard(UTM, new UTMPanel(this));
    addCard(STATE_PLANE, new StatePanel(this));
    addCard(TRANSVERSE_MERCATOR, new TMPanel(this));
    addCard(POLAR_STEREOGRAPHIC, new PolarStereographicPanel(this));
    add(_cardPanel, BorderLayout.CENTER);

    _typeCombo.addActionListener(e -> typeChanged());
    _spheroidCombo.addActionListener(e -> spheroidChanged());
    _unitsCombo.setSelectedItem(US_FEET);
    _spheroidCombo.setSelectedItem(null);
  }

  private void addRow(JPanel panel, int row, String text, JComboBox combo)
  {
    JLabel label = new JLabel(text);
    label.setLabelFor(combo);
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = row;
    gbc.insets = insets2;
    gbc.anchor = GridBagConstraints.WEST;
    panel.add(label, gbc);
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = row;
    gbc.weightx = 1.0;
    gbc.insets = insets2;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    panel.add(combo, gbc);
  }

  private void addCard(String type, CoordinatePanel card)
  {
    _cards.put(type, card);
    _cardPanel.add(card, type);
    _typeCombo.addItem(type);
  }

  /** The card of the chosen type. */
  public CoordinatePanel getCurrentPanel()
  {
    return (CoordinatePanel)_cards.get(_typeCombo.getSelectedItem());
  }

  void typeChanged()
  {
    _cardLayout.show(_cardPanel, (String)_typeCombo.getSelectedItem());
    spheroidChanged();
  }

  /** Fills and locks the axes of an AxisPanel card for a named spheroid, unlocks them otherwise. */
  void spheroidChanged()
  {
    if (!(getCurrentPanel() instanceof AxisPanel))
    {
      return;
    }
    AxisPanel axisPanel = (AxisPanel)getCurrentPanel();
    int index = _spheroidCombo.getSelectedIndex();
    double[] axes = index < 0 || index >= SPHEROID_AXES.length ? null : SPHEROID_AXES[index];
    if (axes != null)
    {
      axisPanel.setMajorAxis(axes[0]);
      axisPanel.setMinorAxis(axes[1]);
    }
    axisPanel.setAxisFieldsEnabled(axes == null);
  }

  /** A new info built from the chosen card, units and spheroid. */
  public CoordinateInfo getCoordinateInfo()
  {
    CoordinateInfo info = getCurrentPanel().getCoordinateInfo();
    info.set((String)_unitsCombo.getSelectedItem(), (String)_spheroidCombo.getSelectedItem());
    return info;
  }

  /** Shows the card of the info's type filled from it; a null info or unknown type is ignored. */
  public void setCoordinateInfo(CoordinateInfo info)
  {
    if (info == null || _cards.get(info.getType()) == null)
    {
      return;
    }
    _typeCombo.setSelectedItem(info.getType());
    getCurrentPanel().setCoordinateInfo(info);
    select(_unitsCombo, info.getUnits());
    select(_spheroidCombo, info.getSpheroid());
  }

  /** Selects the text, first adding it when the list lacks it; null clears the selection. */
  private static void select(JComboBox combo, String text)
  {
    if (text != null && ((javax.swing.DefaultComboBoxModel)combo.getModel()).getIndexOf(text) < 0)
    {
      combo.addItem(text);
    }
    combo.setSelectedItem(text);
  }
}
