/*
 * Read-only table that lists a stream element's nodes from upstream to downstream, with each
 * node's station and the easting/northing found for that station. The system property
 * expertStreamMode, read once in the constructor, decides whether Index and Coord columns appear,
 * and every later column index (cell editors, setStationText) is shifted to match. fillPanel
 * rebuilds the rows from the element's node vector. Column 0 holds a NodeContainer whose label is
 * the cell text and whose node feeds the hover tooltip.
 */
package hec.map.streamAlignment;

import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;
import hec.map.WorldPt;
import hec.model.StreamElement;
import hec.model.StreamNode;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;

public class StreamStationingPanel extends AbstractEditorPanel {

    private StreamElement _elem;
    private RmaJTable stationingTable;
    /**
     * Fixed at construction; the headers, editors and row layout all assume the value it had then.
     */
    private boolean _expertStreamMode = false;

    public StreamStationingPanel() {
        setLayout(new GridBagLayout());
        // Boolean.getBoolean is true only when the system property equals "true", ignoring case;
        // an unset property gives the four-column layout.
        _expertStreamMode = Boolean.getBoolean("expertStreamMode"); // really only shows columns you need when not in expert mode
        String[] headers;
        if (_expertStreamMode) {
            headers = new String[]{" ", "Index", "Coord", "Station", "Easting", "Northing"};
        } else {
            headers = new String[]{" ", "Station", "Easting", "Northing"};
        }
        stationingTable = new RmaJTable(this, headers) {
            @Override
            public String getToolTipText(MouseEvent e) {
                int row = rowAtPoint(e.getPoint());
                int col = columnAtPoint(e.getPoint());
                // Only column 0 gets the custom tip; its value is a NodeContainer because
                // fillPanel puts one first in every row.
                if (row != -1 && col == 0) {
                    NodeContainer nc = (NodeContainer) getValueAt(row, 0);
                    StreamNode node = nc.node;
                    String tip = "<html>Node: " + nc.name + "<br>Index:"
                            + node.getIndex() + "<br>Coord:" + node.getStreamCoord();
                    // The junction line appears only for nodes that have a junction.
                    if (node.getJunction() != null) {
                        tip += "<br>Junction:" + node.getJunction().getIndex();
                    }
                    tip += "</html>";
                    return tip;
                }
                return super.getToolTipText(e);
            }
        };

        stationingTable.setCellSelectionEnabled(false);
        stationingTable.setColumnSelectionAllowed(false);
        stationingTable.setRowSelectionAllowed(true);
        stationingTable.setAddRemoveEnabled(false);
        stationingTable.removePopupMenuSumOptions();
        stationingTable.setPrecision(3);
        // Editors follow the column order: in expert mode column 1 is the integer Index and
        // columns 2 to 5 are doubles; otherwise columns 1 to 3 are Station, Easting and Northing.
        if (_expertStreamMode) {
            stationingTable.setIntegerCellEditor(1);
            stationingTable.setDoubleCellEditor(2, true);
            stationingTable.setDoubleCellEditor(3, true);
            stationingTable.setDoubleCellEditor(4, true);
            stationingTable.setDoubleCellEditor(5, true);
        } else {
            stationingTable.setDoubleCellEditor(1, true);
            stationingTable.setDoubleCellEditor(2, true);
            stationingTable.setDoubleCellEditor(3, true);
        }

        // Display only; in this class, rows are added only by fillPanel.
        stationingTable.setEditable(false);
        stationingTable.setEnabled(false);

        //Create viewport and layout them
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.insets(5, 5, 5, 5);
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        add(stationingTable.getScrollPane(), gbc);
    }

    public void fillPanel(NamedType nt) {
        if (nt instanceof StreamElement) {
            _elem = (StreamElement) nt;
            Vector nodes = _elem.getNodeVector();
            int size = nodes.size();
            // Cleared before any row is appended, so each fill starts from an empty table.
            stationingTable.deleteCells();
            // Walks the node vector backwards so the last node, labelled upstream, becomes the
            // first row. For three nodes the rows are index 2 "Upstream Node", index 1 unlabelled,
            // index 0 "DownStream Node". With a single node the upstream test is checked first and
            // wins.
            for (int i = size - 1; i >= 0; i--) {
                StreamNode node = (StreamNode) nodes.get(i);
                // Null entries produce no row, so row numbers can stop matching node positions.
                if (node != null) {
                    // Capacity 4 is only a starting size; expert rows grow to six entries.
                    Vector row = new Vector(4);
                    if (i == size - 1) {
                        row.add(new NodeContainer(node, "Upstream Node"));
                    } else if (i == 0) {
                        row.add(new NodeContainer(node, "DownStream Node"));
                    } else {
                        row.add(new NodeContainer(node, ""));
                    }
                    if (_expertStreamMode) {
                        row.add(new Integer(node.getIndex()));
                        row.add(new Double(node.getStreamCoord()));
                    }
                    row.add(new Double(node.getStation()));
                    // Easting and northing come from the node's station via the element, not from
                    // the node itself.
                    WorldPt wpt = _elem.getLocationByStation(node.getStation());
                    row.add(new Double(wpt.e));
                    row.add(new Double(wpt.n));
                    stationingTable.appendRow(row);

                }
            }
        }
    }

    /**
     * Renames the Station column, whose index depends on the mode: 3 in expert mode, 1 otherwise.
     */
    public void setStationText(String stationText) {
        TableColumnModel cm = stationingTable.getColumnModel();
        if (_expertStreamMode) {
            TableColumn tc = cm.getColumn(3);
            tc.setHeaderValue(stationText);
        } else {
            TableColumn tc = cm.getColumn(1);
            tc.setHeaderValue(stationText);
        }
    }

    public String getTabname() {
        return "Stream Stationing";
    }

    public boolean savePanel(NamedType dobj) {
        return true;
    }

    /**
     * Keeps the node for tooltips; toString returns the label, which is the text a default
     * renderer shows in column 0 and is empty for middle nodes.
     */
    private class NodeContainer {

        StreamNode node;
        String name;

        public NodeContainer(StreamNode streamNode, String nodeName) {
            node = streamNode;
            name = nodeName;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
