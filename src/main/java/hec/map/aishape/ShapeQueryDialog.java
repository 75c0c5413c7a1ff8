/*
 * Shows a window with a combo box of shape glyphs above a card panel that holds one ReportPanel
 * table per glyph. Panels are keyed by the glyph's toString in _glyphPanelMap, and each card is
 * shown under the glyph's getName. Callers register glyphs with setGlyphs and then pass query hits
 * to addShapes, which forwards them to that glyph's table model. Choosing a combo entry flips the
 * card and sets _selectedGlyph, which the Clear and Set Columns actions read. Row selection in any
 * table comes back to valueChanged, which highlights the matching shapes on the map, and Zoom to
 * Shapes fits the map to the highlighted shapes.
 */
package hec.map.aishape;

import hec.map.MapPanel;
import hec.map.WorldRect;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableRowSorter;

import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.swing.event.ReflectListener;
import rma.swing.list.RmaListModel;

public class ShapeQueryDialog extends RmaJDialog implements
    ListSelectionListener
{
  /**
   * Glyph last chosen in the combo box. It is set only by the item listener and is read by
   * clearForm, chooseColumns and showShapeGeoInfoDialog to find the current glyph's panel.
   */
  AiShapeGlyph _selectedGlyph;
  JComboBox _glyphSelectionList = new JComboBox();
  RmaListModel _glyphSelectionModel = new RmaListModel(true);
  JPanel _glyphCardPanel = new JPanel(new CardLayout());
  /**
   * Maps glyph.toString() to its ReportPanel. setGlyphs uses it to keep one panel per glyph, and
   * removeGlyph uses it to find which card to drop.
   */
  Map _glyphPanelMap = new HashMap();

  public ShapeQueryDialog(Frame owner, boolean modal)
  {
    super(owner, modal);
    this.createMenuBar();

    this.getContentPane().setLayout(new GridBagLayout());
    GridBagConstraints con = new GridBagConstraints();

    // selection list
    con.gridx = 0;
    con.gridy = 0;
    con.anchor = GridBagConstraints.NORTHWEST;
    con.fill = GridBagConstraints.HORIZONTAL;
    con.insets = RmaInsets.insets(5, 5, 5, 5);
    con.weightx = 1;
    con.weighty = 0;
    this.getContentPane().add(_glyphSelectionList, con);
    _glyphSelectionList.setModel(_glyphSelectionModel);

    // card panel
    con.gridx = 0;
    con.gridy = 1;
    con.anchor = GridBagConstraints.NORTHWEST;
    con.fill = GridBagConstraints.BOTH;
    con.insets = RmaInsets.insets(5, 5, 5, 5);
    con.weightx = 1;
    con.weighty = 1;
    this.getContentPane().add(_glyphCardPanel, con);

    // pack the frame, set size, and add window listener
    this.pack();
    // The fixed 500 by 250 size replaces the packed size, and the same height is handed to
    // setDefaultHeight.
    Dimension d = new Dimension(500, 250);
    this.setSize(d);
    this.setDefaultHeight(d.height);
    // Closing the window from its frame goes through closeDialog, which hides the dialog instead
    // of disposing it.
    addWindowListener(new SymWindow(this));

    // add listener to the combo box
    _glyphSelectionList.addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        // A combo box change fires DESELECTED for the old item and SELECTED for the new one. Only
        // SELECTED is handled, so the card switches once per change.
        if (e.getStateChange() == ItemEvent.DESELECTED)
          return;
        // The card name is glyph.getName(), which matches the constraint used when setGlyphs added
        // the panel.
        AiShapeGlyph glyph = (AiShapeGlyph) _glyphSelectionList
            .getSelectedItem();
        ((CardLayout) _glyphCardPanel.getLayout()).show(_glyphCardPanel, glyph
            .getName());
        _selectedGlyph = glyph;
      }
    });
  }

  private void createMenuBar()
  {
    JMenuBar menuBar = new JMenuBar();
    JMenu menu = new JMenu("File");
    menu.setMnemonic('F');
    menuBar.add(menu);
    JMenuItem menuItem = new JMenuItem("Exit", KeyEvent.VK_E);
    // Each ReflectListener here is given the name of a public method of this dialog as a string,
    // so these strings and the method names must stay in step.
    menuItem.addActionListener(new ReflectListener(this, "closeDialog"));
    // Ctrl+X is the accelerator for Exit, while VK_E is only its mnemonic.
    menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X,
        InputEvent.CTRL_MASK, false));
    menu.add(menuItem);

    menu = new JMenu("Edit");
    menu.setMnemonic('E');
    menuBar.add(menu);
    menuItem = new JMenuItem("Clear");
    menuItem.addActionListener(new ReflectListener(this, "clearForm"));
    menu.add(menuItem);

    menuItem = new JMenuItem("Set Columns");
    menuItem.addActionListener(new ReflectListener(this, "chooseColumns"));
    menu.add(menuItem);

    menuItem = new JMenuItem("Remove Glyph");
    menuItem.addActionListener(new ReflectListener(this, "removeGlyph"));
    menu.add(menuItem);

    menu = new JMenu("View");
    menu.setMnemonic('V');
    menuBar.add(menu);
    menuItem = new JMenuItem("Zoom to Shapes", KeyEvent.VK_Z);
    menuItem.addActionListener(new ReflectListener(this, "zoomToShapesAction"));
    menu.add(menuItem);

    this.getRootPane().setMenuBar(menuBar);
  }

  public void setGlyphs(AiShapeGlyph[] glyphs)
  {
    if (glyphs == null)
      return;

    // flag records whether the list started empty. The first entry is then auto-selected only when
    // the first glyphs arrive, and later additions leave the user's choice alone.
    boolean flag = _glyphSelectionModel.size() == 0;
    for (int i = 0; i < glyphs.length; i++)
    {
      AiShapeGlyph glyph = glyphs[i];
      if (glyph == null)
        continue;

      // be sure we have a 1 to 1 relationship between
      // panels and glyphs
      Object panel = _glyphPanelMap.get(glyph.toString());
      if (panel == null)
      {
        panel = new ReportPanel(this, glyph);
        _glyphPanelMap.put(glyph.toString(), panel);

        // add it to the selection
        _glyphSelectionModel.addElement(glyph);

        // and the card panel
        _glyphCardPanel.add((ReportPanel) panel, glyph.getName());
      }
    }
    // Selecting index 0 lets the item listener show that card and set _selectedGlyph.
    if (flag && _glyphSelectionModel.size() > 0)
      _glyphSelectionList.setSelectedIndex(0);
    this.setTitle("Attributes Table");
  }

  /**
   * set the attributes to display
   */
  public void addShapes(AiShapeGlyph glyph, List shapes)
  {
    if (glyph == null)
      return;

    // Shapes for a glyph that was never passed to setGlyphs are dropped, because no panel exists
    // for it.
    ReportPanel rp = (ReportPanel) _glyphPanelMap.get(glyph.toString());
    if (rp == null)
      return;

    rp.addShapes(shapes);
  }

  public void clearForm()
  {
    // Empties only the selected glyph's table; its panel and combo entry stay.
    ReportPanel rp = (ReportPanel) _glyphPanelMap.get(_selectedGlyph
        .toString());
    if (rp == null)
      return;
    ShapeTableModel model = rp.getTableModel();
    model.clear();
  }

  /**
   * Every ReportPanel table registers this dialog as its selection listener. The handler acts on
   * whichever card is visible, not on the table that sent the event.
   */
  public void valueChanged(ListSelectionEvent e)
  {
    ListSelectionModel lsm = (ListSelectionModel) e.getSource();
    ShapeTableModel stm = null;
    int count = 0;
    int[] rows = selectedRows(lsm);
    ReportPanel rp = findVisibleReportPanel();
    if (rp == null)
      return;
    JTable jTable = rp.getTable();
    if (jTable == null)
      return;
    stm = (ShapeTableModel) jTable.getModel();
    // An empty selection clears the highlights. Otherwise each view row is converted through the
    // row sorter to a model row, since sorting reorders rows; for example, sorted view row 0 may
    // be model row 3.
    if (rows == null || rows.length < 1)
      stm.clearHighlights();
    else
    {
      for (int i = 0; i < rows.length; ++i)
        rows[i] = jTable.convertRowIndexToModel(rows[i]);
      stm.rowsSelected(rows);
    }
  }

  /**
   * Find the visible report panel
   * 
   * @return the visible report panel if there is one, otherwise null
   */
  private ReportPanel findVisibleReportPanel()
  {
    // CardLayout keeps only the shown card visible, so the first visible child is the current
    // panel. The method returns null when the card panel is empty.
    Component[] components = _glyphCardPanel.getComponents();
    Component component = null;
    for (int i = 0; i < components.length; ++i)
    {
      component = components[i];
      if (component.isVisible())
        return (ReportPanel) component;
    }
    return null;
  }

  private int[] selectedRows(ListSelectionModel lsm)
  {
    int minIndex = lsm.getMinSelectionIndex();
    int maxIndex = lsm.getMaxSelectionIndex();
    // -1 from either bound means nothing is selected, and an empty array is returned.
    if (minIndex == -1 || maxIndex == -1)
      return new int[0];
    // The buffer is sized for the whole span and then trimmed to the count actually selected. A
    // selection of rows 2 and 5 gives a span of 4, but oops holds just the two values 2 and 5.
    int[] indices = new int[(1 + (maxIndex - minIndex))];
    int count = 0;
    for (int i = minIndex; i <= maxIndex; i++)
    {
      if (lsm.isSelectedIndex(i))
      {
        indices[count++] = i;
      }
    }
    int[] oops = new int[count];
    System.arraycopy(indices, 0, oops, 0, count);
    return oops;
  }

  public void removeGlyph()
  {
    AiShapeGlyph glyph = (AiShapeGlyph) _glyphSelectionList.getSelectedItem();
    if (glyph == null)
      return;
    // The combo entry, the map entry and the card are removed together to keep the one-to-one
    // mapping. The first remaining glyph is then selected, if any remain.
    _glyphSelectionModel.removeElement(glyph);
    JPanel panel = (JPanel) _glyphPanelMap.remove(glyph.toString());
    _glyphCardPanel.remove(panel);
    if (_glyphSelectionModel.size() > 0)
      _glyphSelectionList.setSelectedIndex(0);
  }

  public void chooseColumns()
  {
    ReportPanel rp = (ReportPanel) _glyphPanelMap
        .get(_selectedGlyph.toString());
    if (rp == null)
      return;
    // The glyph's data record prompts for which fields to show. The table columns are rebuilt only
    // when chooseQueryFields returns true.
    AiShapeGlyphDataRecord dataRec = (AiShapeGlyphDataRecord) _selectedGlyph
        .getDataRecord();
    if (dataRec.chooseQueryFields(this, _selectedGlyph.getFieldDescriptors()))
      rp.getTableModel().fireQueryFieldsChanged();
  }

  public void setVisible(boolean visible)
  {
    if (visible)
    {
      // Each time the dialog is shown, it moves to (50, 50) and reselects the first glyph.
      this.setLocation(50, 50);
    }
    super.setVisible(visible);
    if (visible && _glyphSelectionModel.size() > 0)
      _glyphSelectionList.setSelectedIndex(0);
  }

  public boolean closeDialog()
  {
    // Hiding rather than disposing keeps the panels and their rows for the next show.
    this.setVisible(false);
    return true;
  }

  public void showShapeGeoInfoDialog(AiShapeObject shapeObject)
  {
    if (shapeObject == null)
      return;

    // Each call opens a new ShapeGeoInfoDialog and passes it the glyph selected in the combo box.
    new ShapeGeoInfoDialog(this, shapeObject, _selectedGlyph).setVisible(true);
  }

  //
  // INNER CLASSES NOTES:
  // Look at below for all the Inner Classes associated with ShapeQueryDialog.
  //

  /**
   * Class used to monitor window closing events.
   */
  static class SymWindow extends WindowAdapter
  {
    final ShapeQueryDialog dialog;

    SymWindow(ShapeQueryDialog dialog)
    {
      this.dialog = dialog;
    }

    public void windowClosing(WindowEvent winEvent)
    {
      // Only closing events from the watched dialog are acted on.
      if (winEvent.getSource() == dialog)
        dialog.closeDialog();
    }
  }

  /**
   * One panel per glyph: a sortable table backed by its own ShapeTableModel, with a Zoom to Shapes
   * popup and a double-click that opens shape details.
   */
  static class ReportPanel extends JPanel
  {
    final ShapeQueryDialog dialog;
    RmaJTable _table = null;
    ShapeTableModel _tableModel = null;
    AiShapeGlyph _glyph = null;

    public ReportPanel(final ShapeQueryDialog dialog, AiShapeGlyph glyph)
    {
      this.dialog = dialog;
      this.setLayout(new BorderLayout());
      _table = new RmaJTable(this)
      {
        public Dimension getPreferredScrollableViewportSize()
        {
          Dimension size = super.getPreferredScrollableViewportSize();
          // The preferred viewport is five rows plus the header height tall, and twenty row
          // heights plus the header height wide. With 16-pixel rows and a 20-pixel header, that
          // gives 100 high by 340 wide.
          size.height = this.getRowHeight() * 5
              + this.getTableHeader().getHeight();
          size.width = this.getRowHeight() * 20
              + this.getTableHeader().getHeight();
          return size;
        }
      };
      // Row selection in this table drives highlighting through the dialog's valueChanged.
      _table.getSelectionModel().addListSelectionListener(dialog);

      // The ShapeTableModel constructor installs itself as the table's model and turns popups off.
      // The popup must therefore be enabled and set after this line.
      _tableModel = new ShapeTableModel(_table);
      _table.setPopupMenuEnabled(true);
      _table.setPopupMenu(createPopupMenu());
      // setGlyph builds the column mapping, so it has to come before any rows are added.
      _tableModel.setGlyph(glyph);
      _table.setBackground(Color.cyan);
      _table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      this.add(new JScrollPane(_table), BorderLayout.CENTER);
      _glyph = glyph;
      _table.addMouseListener(new MouseAdapter()
      {
        public void mouseClicked(MouseEvent mouseEvent)
        {
          if (mouseEvent.getClickCount() == 2
              && SwingUtilities.isLeftMouseButton(mouseEvent))
          {
            showGeoInfoAt(mouseEvent.getPoint());
          }
        }
      });
      _table.setRowSorter(new TableRowSorter(_tableModel));
    }

    private JPopupMenu createPopupMenu()
    {
      JPopupMenu popup = new JPopupMenu();
      JMenuItem menuItem = new JMenuItem("Zoom to Shapes", KeyEvent.VK_Z);
      menuItem.addActionListener(new ReflectListener(dialog,
          "zoomToShapesAction"));
      popup.add(menuItem);
      return popup;
    }

    public AiShapeGlyph getGlyph()
    {
      return _glyph;
    }

    public void addShapes(List shapes)
    {
      // The sorter is removed while rows are added and a new one is installed afterwards, so it is
      // rebuilt against the new row count.
      this._table.setRowSorter(null);
      _tableModel.addShapes(shapes);
      this._table.setRowSorter(new TableRowSorter(_tableModel));
    }

    private void showGeoInfoAt(Point location)
    {
      int selectedRow = this._table.rowAtPoint(location);
      // rowAtPoint gives -1 when the click is not on a row. Otherwise the view row is converted to
      // a model row to undo sorting.
      if (selectedRow == -1)
        return;

      AiShapeObject shapeObject = this._tableModel.getShapeAt(this._table
          .convertRowIndexToModel(selectedRow));
      dialog.showShapeGeoInfoDialog(shapeObject);
    }

    public JTable getTable()
    {
      return _table;
    }

    public ShapeTableModel getTableModel()
    {
      return _tableModel;
    }

  }

  public void zoomToShapesAction()
  {
    // Works on the visible panel's current highlight, which is the shapes of the rows last
    // selected. Nothing happens when there is no highlight.
    ReportPanel reportPanel = findVisibleReportPanel();
    if (reportPanel == null)
      return;

    ShapeTableModel tableModel = reportPanel.getTableModel();
    ShapeHighlight shapeHighlight = tableModel.getShapeHighlight();
    if (shapeHighlight == null)
      return;
    List shapes = shapeHighlight.getShapes();
    if (shapes == null)
      return;
    // Starting from an empty WorldRect, each shape's extent is grown in to get the bounding box of
    // all of them. The glyph's map is then zoomed to that box and repainted.
    WorldRect totalWorldRect = new WorldRect();

    for (int i = 0; i < shapes.size(); i++)
    {
      AiShapeObject shape = (AiShapeObject) shapes.get(i);
      totalWorldRect.grow(shape.getExtent());
    }

    MapPanel mapPanel = reportPanel.getGlyph().getMapPanel();
    mapPanel.scale().zoomIn(totalWorldRect);
    mapPanel.paintMap();

  }
}
