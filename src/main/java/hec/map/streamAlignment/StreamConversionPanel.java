/*
 * Editor panel that converts between three ways of naming a point on a stream: an easting/northing
 * location, a station, and a stream coordinate. A radio button group chooses which one the user
 * types in; radioAction makes only that group's fields editable, and calculateAction asks the
 * StreamElement supplied through fillPanel for the other two values and writes them into their
 * fields. The constructor must build the controls before wiring listeners and before the first
 * radioAction, because both use the components it creates. fillPanel must supply a StreamElement
 * before Calculate is pressed, since calculateAction uses it without a null check.
 */
package hec.map.streamAlignment;

import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;
import hec.map.WorldPt;
import hec.model.StreamElement;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJRadioButton;

/**
 * A panel which allows conversion for stations and Eastings/Northings to
 * Coordinate
 */
public class StreamConversionPanel extends AbstractEditorPanel {

    /**
     * Source of every conversion; stays null until fillPanel receives a StreamElement.
     */
    private StreamElement _streamElement;
    private RmaJRadioButton _byPointRadio;
    /**
     * Each EditableJPanel holds the inputs for one mode, and radioAction toggles the whole panel
     * at once.
     */
    private EnabledJPanel _locationPanel;
    private RmaJDecimalField _northingFld;
    private RmaJDecimalField _eastingFld;
    private RmaJRadioButton _byStationRadio;
    private EnabledJPanel _stationPanel;
    private RmaJDecimalField _stationFld;
    private EnabledJPanel _coordinatePanel;
    private RmaJDecimalField _coordinateFld;
    private javax.swing.JButton _calcButton;
    private RmaJRadioButton _byCoordinateRadio;

    public StreamConversionPanel() {
        super(new GridBagLayout());
        buildControls();
        addListeners();
        // Runs once so the starting state matches the preselected location radio: only the easting
        // and northing fields start editable.
        radioAction();
    }

    /**
     * One GridBagConstraints object is reused for every add, in both the outer panel and the
     * nested panels, so all of its fields are reset before each add to avoid carrying over
     * settings.
     */
    protected void buildControls() {
        JLabel label = new javax.swing.JLabel("Stream Conversion");
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        add(label, gbc);

        // The only radio created selected, which makes location entry the default mode.
        _byPointRadio = new RmaJRadioButton("Enter Location:", true);
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        add(_byPointRadio, gbc);

        // Weight 1 with horizontal fill lets this row, and the decimal fields inside it, stretch
        // when the panel widens.
        _locationPanel = new EditableJPanel(new GridBagLayout());
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        add(_locationPanel, gbc);

        // Inside a nested panel, gridx and gridy start again at 0 because they address that
        // panel's own grid: label 0, northing field 1, easting label 2, easting field 3, all on
        // one row.
        label = new JLabel("Northing:");
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        _locationPanel.add(label, gbc);

        _northingFld = new RmaJDecimalField();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        _locationPanel.add(_northingFld, gbc);

        label = new JLabel("Easting:");
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        _locationPanel.add(label, gbc);

        _eastingFld = new RmaJDecimalField();
        gbc.gridx = 3;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        _locationPanel.add(_eastingFld, gbc);

        _byStationRadio = new RmaJRadioButton("Enter Station");
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        add(_byStationRadio, gbc);

        _stationPanel = new EditableJPanel(new GridBagLayout());
        gbc.gridx = 0;
        gbc.gridy = 4;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        add(_stationPanel, gbc);

        label = new JLabel("Station:");
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        _stationPanel.add(label, gbc);

        _stationFld = new RmaJDecimalField();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1.00;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        _stationPanel.add(_stationFld, gbc);

        _byCoordinateRadio = new RmaJRadioButton("Enter Coordinate:");
        gbc.gridx = 0;
        gbc.gridy = 5;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        add(_byCoordinateRadio, gbc);

        _coordinatePanel = new EditableJPanel(new GridBagLayout());
        gbc.gridx = 0;
        gbc.gridy = 6;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        add(_coordinatePanel, gbc);

        label = new JLabel("Coordinate:");
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        _coordinatePanel.add(label, gbc);

        _coordinateFld = new RmaJDecimalField();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        _coordinatePanel.add(_coordinateFld, gbc);

        // Row 10 leaves rows 7 to 9 empty, and GridBagLayout gives empty rows no height. With
        // weighty .0001 this is the only row with any vertical weight, so it takes all spare
        // height and the SOUTH anchor keeps the button at the bottom while the inputs stay at the
        // top.
        _calcButton = new JButton("Calculate");
        gbc.gridx = 0;
        gbc.gridy = 10;
        gbc.weightx = 0.0;
        gbc.weighty = .0001;
        gbc.anchor = GridBagConstraints.SOUTH;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5555;
        add(_calcButton, gbc);

        // Grouping makes the three modes exclusive, which the if/else chains in radioAction and
        // calculateAction rely on.
        ButtonGroup bg = new ButtonGroup();
        bg.add(_byPointRadio);
        bg.add(_byCoordinateRadio);
        bg.add(_byStationRadio);
    }

    private void addListeners() {
        // One shared listener recomputes which field group is editable whenever any radio is
        // clicked; the Calculate button gets its own listener.
        ActionListener al = new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                radioAction();
            }
        };
        _byPointRadio.addActionListener(al);
        _byCoordinateRadio.addActionListener(al);
        _byStationRadio.addActionListener(al);

        _calcButton.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                calculateAction();
            }
        });
    }

    /**
     * Reads only the selected mode's field and overwrites the other two groups with values derived
     * from _streamElement; the typed input is left as it is. For example, in station mode a
     * station of 1200 gives a WorldPt whose e and n fill the easting and northing fields, plus a
     * coordinate for the coordinate field. If no radio is selected, nothing happens.
     */
    protected void calculateAction() {
        if (_byCoordinateRadio.isSelected()) {
            double coord = _coordinateFld.getValue();
            WorldPt pt = _streamElement.getLocationByCoord(coord);
            double station = _streamElement.getStationByCoord(coord);
            _eastingFld.setValue(pt.e);
            _northingFld.setValue(pt.n);
            _stationFld.setValue(station);
        } else if (_byStationRadio.isSelected()) {
            double station = _stationFld.getValue();
            WorldPt pt = _streamElement.getLocationByStation(station);
            double coord = _streamElement.getCoordByStation(station);
            _eastingFld.setValue(pt.e);
            _northingFld.setValue(pt.n);
            _coordinateFld.setValue(coord);
        } else if (_byPointRadio.isSelected()) {
            // WorldPt takes easting first, then northing.
            WorldPt wpt = new WorldPt(_eastingFld.getValue(), _northingFld.getValue());
            double station = _streamElement.getStationByLocation(wpt);
            double coord = _streamElement.getCoordByLocation(wpt);
            _coordinateFld.setValue(coord);
            _stationFld.setValue(station);
        }
    }

    /**
     * Each mode enables exactly one group; the last branch disables all three when no radio is
     * selected.
     */
    protected void radioAction() {
        if (_byCoordinateRadio.isSelected()) {
            _coordinatePanel.setEnabled(true);
            _stationPanel.setEnabled(false);
            _locationPanel.setEnabled(false);
        } else if (_byStationRadio.isSelected()) {
            _coordinatePanel.setEnabled(false);
            _stationPanel.setEnabled(true);
            _locationPanel.setEnabled(false);
        } else if (_byPointRadio.isSelected()) {
            _coordinatePanel.setEnabled(false);
            _stationPanel.setEnabled(false);
            _locationPanel.setEnabled(true);
        } else {
            _coordinatePanel.setEnabled(false);
            _stationPanel.setEnabled(false);
            _locationPanel.setEnabled(false);
        }
    }

    /**
     * A StreamElement becomes the conversion source and enables the three radios again. Any other
     * object leaves _streamElement unchanged and disables the three radios so the user cannot
     * switch mode.
     */
    public void fillPanel(NamedType dobj) {
        if (dobj instanceof StreamElement) {
            _streamElement = (StreamElement) dobj;
            _byCoordinateRadio.setEnabled(true);
            _byStationRadio.setEnabled(true);
            _byPointRadio.setEnabled(true);
        } else {
            _byCoordinateRadio.setSelected(false);
            _byCoordinateRadio.setEnabled(false);
            _byStationRadio.setSelected(false);
            _byStationRadio.setEnabled(false);
            _byPointRadio.setSelected(false);
            _byPointRadio.setEnabled(false);
        }
        // Re-applies field editability to match whatever radio selection remains.
        radioAction();
    }

    public String getTabname() {
        return "Conversions";
    }

    /**
     * Nothing is written back to the object, so saving always reports success.
     */
    public boolean savePanel(NamedType dobj) {
        return true;
    }

    /**
     * Modification state is not tracked; this call has no effect.
     */
    public void setModified(boolean b) {
    }

    /**
     * Panel whose enable toggle changes editability: the per-component hook gives a JTextField
     * setEditable(enabled) instead of disabling it, and ignores any other component type.
     */
    private class EditableJPanel extends EnabledJPanel {

        public EditableJPanel(java.awt.LayoutManager lm) {
            super(lm);
        }

        @Override
        protected void setComponentEnabled(java.awt.Component component, boolean enabled) {
            if (component instanceof JTextField) {
                ((JTextField) component).setEditable(enabled);
            }
        }
    }
}
