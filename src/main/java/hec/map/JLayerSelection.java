/*
 * Renders one map layer as a row in a layer list: a checkbox, a name label and a hidden legend
 * panel below the name, plus a right-click popup for moving, relabelling, legend toggling,
 * properties and scale limits. Each instance wraps a MapGlyph and observes a clone of the glyph's
 * GlyphDataRecord; edits to that clone trigger refresh and report the row as modified to the
 * JLayerSelectionParent. Menu clicks come back through actionPerformed, which matches items by
 * their text and forwards moves, expand/collapse and legend visibility to the parent. Subclasses
 * supply the option dialog, and callers can register extra popup actions per map object class
 * through a map shared by all instances.
 */
package hec.map;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import rma.util.RMAIO;

/**
 * Base class for user selectable map layers.
 */
public abstract class JLayerSelection 
extends JPanel
implements Observer, ActionListener
{

	/** Property that is fired when a new Glyph Data Record is set*/
	public static final String NEW_GLYPH_DATA_RECORD= "NewGlyphDataRecord";
	
    /** Actions registered statically, added to the popup menu of each layer selection ****/
    private static Map<Class, List<LayerSelectionAction>> _popupActions = new HashMap<Class, List<LayerSelectionAction>>();

    protected JCheckBox _layerShown;
    protected JLabel _layerName;
    protected JPanel _extraPanel;
    protected boolean _moveableInList=true;

    protected SymMouse _aSymMouse = null;
    protected SymItem _lSymItem = null;
    protected MapGlyph _glyph = null;
    /**
     * Observed clone of the glyph's data record; edits land here first and reach the glyph only
     * through updateGlyph.
     */
    protected GlyphDataRecord _copyOfData = null;
    protected MapPanel _mapPanel = null;
    protected JFrame _parentFrame = null;
    protected JLayerSelectionParent _parent = null;
    protected JPopupMenu _popupMenu = null;
    protected JMenuItem _legendMenuItem = null;
    /**
     * Tree node this row is shown as; it decides whether Expand/Collapse are offered and is passed
     * to the parent when legend visibility changes.
     */
    protected JLayerSelectorTreePanel.JLayerSelectionNode _treeNode;
    protected static final String MOVE_TO_TOP="Move To Top";
    protected static final String MOVE_UP="Move Up";
    protected static final String MOVE_DOWN="Move Down";
    protected static final String MOVE_TO_BOTTOM="Move To Bottom";
    /**
     * Component name given to all four move items so updatePopupMenu can find them whatever their
     * visible text.
     */
    protected static final String MOVE_MENUITEM="Move MenuItem";
    protected JMenuItem _moveToTopMenu, _moveUpMenu, _moveDownMenu, _moveToBottomMenu;
    protected JMenuItem _expandMenuItem=null, _collapseMenuItem=null;
    
  public JLayerSelection (JLayerSelectionParent parent, JFrame parentFrame, MapPanel mapPanel, MapGlyph glyph) {
    // Builds the row layout and listeners first, so setGlyph can attach the observer to a fully
    // built panel.
    this();
    setGlyph(glyph);
    _mapPanel = mapPanel;
    _parent = parent;
    _parentFrame = parentFrame;
  }

  public JLayerSelection () {
    // Grid cells: the checkbox sits at (1,1), the label at (2,1) and takes all extra width, and
    // the legend panel sits at (2,2) under the label, hidden until a legend is shown.
    Insets insets = new Insets(0, 0, 0, 0);
    GridBagLayout gridBagLayout = new GridBagLayout();
    setLayout(gridBagLayout);

    _layerShown = new javax.swing.JCheckBox ("");
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 1;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = insets;
    add(_layerShown, gbc);

    _layerName = new javax.swing.JLabel ("Label");
    gbc = new GridBagConstraints();
    gbc.gridx = 2;
    gbc.gridy = 1;
    gbc.weightx = 1.0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = insets;
    add(_layerName, gbc);

    _extraPanel = new JPanel(new java.awt.BorderLayout(0, 0));
    _extraPanel.setVisible(false);
    gbc = new GridBagConstraints();
    gbc.gridx = 2;
    gbc.gridy = 2;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = insets;
    add(_extraPanel, gbc);

    _lSymItem = new SymItem();
    _aSymMouse = new SymMouse();
    // Toggling the checkbox marks the row modified and selects it; clicking the name selects it
    // and may open the dialog or popup.
    _layerShown.addItemListener(_lSymItem);
    _layerName.addMouseListener(_aSymMouse);
  }
  public void requestFocus() {
    _layerShown.requestFocus();
  }

  public void update(Observable observable, Object arg) {
    // Only data record notifications count; other observables are ignored.
    if (observable instanceof GlyphDataRecord) {
      refresh();
      _parent.setModifiedLayerSelection(this);
    }
  }

  public void actionPerformed(java.awt.event.ActionEvent event) {
    Object obj = event.getSource();
    // Items are dispatched by their text, so a relabelled menu item must also be renamed in these
    // comparisons; items with no text are ignored.
    if (obj instanceof JMenuItem) {
      JMenuItem menuitem = (JMenuItem)obj;
      if(menuitem.getText()==null) return;
      if (menuitem.getText().equals("Properties...")) {
        showOptionDialog();
      }
      else if (menuitem.getText().equals("Change Label")) {
        showLabelEditor();
      }
      else
        if (menuitem.getText().equals(MOVE_UP))
          _parent.moveCurrentLayerUp();
        else if (menuitem.getText().equals(MOVE_TO_TOP))
          _parent.moveCurrentLayerTop();
        else if (menuitem.getText().equals(MOVE_TO_BOTTOM))
        _parent.moveCurrentLayerBottom();
        else if (menuitem.getText().equals(MOVE_DOWN))
            _parent.moveCurrentLayerDown();
        else if (menuitem.getText().equals("Expand"))
            _parent.expand();
        else if (menuitem.getText().equals("Collapse"))
            _parent.collapse();
        else if (menuitem.getText().equals("Show Legend")) {
        displayLegend(true);
        _parent.setLegendVisible(_treeNode, true);
      }
      else if (menuitem.getText().equals("Hide Legend")) {
        displayLegend(false);
        _parent.setLegendVisible(_treeNode, false);
      }
      // Every handled or unmatched menu item ends with a repaint of the frame, the parent and this
      // row.
      if (_parentFrame != null)
        _parentFrame.repaint();
      _parent.repaint();
      repaint();
    }
  }

  protected void displayLegend(boolean tf) {
    // Does nothing for rows with an empty legend panel; otherwise relies on _legendMenuItem, which
    // addOptionsPopupMenu creates only when hasLegend() was true, and records the choice in the
    // data copy so refresh restores it.
    if (!hasLegend()) return;
    _extraPanel.setVisible(tf);
    if (tf)
      _legendMenuItem.setText("Hide Legend");
    else
      _legendMenuItem.setText("Show Legend");
    if (_copyOfData !=null)
      _copyOfData.setShowLegend(tf);
  }

  public boolean canAddLayer() {return false;}
  public Object addLayer() {return null;}


  protected boolean allowScaleAdjustment() {
    return false;// default is off
  }


  public boolean hasLegend() {
    // A legend exists exactly when a subclass has put at least one component into the legend
    // panel.
    if (_extraPanel.getComponentCount() > 0)
      return true;
    return false;
  }

  protected boolean hasChangableLabel() {
    return true;
  }

  protected void showLabelEditor() {
    // The dialog starts with the current label text; Cancel returns null and leaves the name
    // unchanged.
    String newLabel = (String)JOptionPane.showInputDialog(
    _parentFrame,
    "Input New Label",
    "Change Label",
    JOptionPane.QUESTION_MESSAGE,
    null,
    null,
    _layerName.getText());
    if (newLabel != null) {
      setName(newLabel);
      // After renaming, the parent is told both that the row is modified and that its node
      // changed, so the tree can redraw the new text.
      _parent.setModifiedLayerSelection(this);
      _parent.nodeChanged(this);
    }
  }

  protected void addOptionsPopupMenu() {
    // Rebuilds the popup from scratch: optional Expand/Collapse, the move group, then one
    // separator before the first of legend, label and properties items, then scale items and
    // registered actions.
    _popupMenu = new JPopupMenu();
    boolean hasExpandCollapse=true;
    // Without a tree node Expand/Collapse are always offered; with one, only when it has children
    // and the MapLayerNode.NoExpandCollapse system property is not set to true.
    if (_treeNode != null) {
        hasExpandCollapse = _treeNode.getChildCount() > 0;
    }
    if (hasExpandCollapse && !Boolean.getBoolean("MapLayerNode.NoExpandCollapse")) {
    _expandMenuItem = new JMenuItem("Expand");
        _popupMenu.add(_expandMenuItem);
    _expandMenuItem.addActionListener(this);
    _collapseMenuItem = new JMenuItem("Collapse");
        _popupMenu.add(_collapseMenuItem);
    _collapseMenuItem.addActionListener(this);
        _popupMenu.addSeparator();
    }
    // The move items are always created so updatePopupMenu and the click handler can refer to
    // them, but they are added to the popup only for movable rows.
    _moveToTopMenu = new JMenuItem(MOVE_TO_TOP);
    _moveToTopMenu.setName(MOVE_MENUITEM);
    _moveToTopMenu.addActionListener(this);
    _moveUpMenu = new JMenuItem(MOVE_UP);
    _moveUpMenu.setName(MOVE_MENUITEM);
    _moveUpMenu.addActionListener(this);
    _moveDownMenu = new JMenuItem(MOVE_DOWN);
    _moveDownMenu.setName(MOVE_MENUITEM);
    _moveDownMenu.addActionListener(this);
    _moveToBottomMenu = new JMenuItem(MOVE_TO_BOTTOM);
    _moveToBottomMenu.setName(MOVE_MENUITEM);
    _moveToBottomMenu.addActionListener(this);

    // the move menu items are only shown for layers that can be moved in the list
    if(isMovableInList()){
      _popupMenu.add(_moveToTopMenu);
      _popupMenu.add(_moveUpMenu);
      _popupMenu.add(_moveDownMenu);
      _popupMenu.add(_moveToBottomMenu);
    }
    boolean addedSep = false;
    if (hasLegend()) {
      _popupMenu.addSeparator();
      _legendMenuItem = new JMenuItem("Show Legend");
      _popupMenu.add(_legendMenuItem);
      _legendMenuItem.addActionListener(this);
      addedSep = true;
    }
    if (hasChangableLabel()) {
      if (!addedSep) {_popupMenu.addSeparator(); addedSep = true; }
      JMenuItem mitem = new JMenuItem("Change Label");
      _popupMenu.add(mitem);
      mitem.addActionListener(this);
    }

    if (hasOptionDialog()) {
      if (!addedSep) {_popupMenu.addSeparator();addedSep = true;}
      createPropertiesMenu(_popupMenu);
    }
    
    // Each scale item reads the current map scale and truncates it to an int, then repaints the
    // map so the new limit takes effect.
    if (allowScaleAdjustment()) {
      _popupMenu.addSeparator();
      JMenuItem mitem = new JMenuItem("Set Scale for Zoom-in");
      _popupMenu.add(mitem);
      mitem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          double scale = _mapPanel.viewport().computeMapScale();
          _glyph.setMaximumScale((int)scale);
          System.out.println("Setting Maximum Scale " + scale);
          _mapPanel.paintMap();
        }
      });

      mitem = new JMenuItem("Set Scale for Zoom-out");
      _popupMenu.add(mitem);
      mitem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          double scale = _mapPanel.viewport().computeMapScale();
          _glyph.setMinimumScale((int)scale);
          System.out.println("Setting Minimum Scale " + scale);
          _mapPanel.paintMap();
        }
      });

      mitem = new JMenuItem("Remove Scale Factors");
      _popupMenu.add(mitem);
      mitem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Removing the limits sets the widest int range on both ends.
          _glyph.setMaximumScale(Integer.MAX_VALUE);
          _glyph.setMinimumScale(Integer.MIN_VALUE);
          _mapPanel.paintMap();
        }
      });
    }
    addActionsToPopup(_popupMenu);
    add(_popupMenu);
  }

  public void cleanUp()
  {
      // A dropped row stops observing its copy, whose observer list the rebuilt row shares.
      if (_copyOfData != null)
          _copyOfData.deleteObserver(this);
  }

/**
 * Adds all registered actions to the popup menu
 * @param popupMenu - menu to receive item derived for the static actions
 */
protected void addActionsToPopup(JPopupMenu popupMenu)
{
    
    // Rows without a glyph get no registered actions.
    if (_glyph == null) return;
    
    MapObjectInterface mapObject = _glyph.getMap();
    // Walks from the map object's own class up to Object, so an action registered for a superclass
    // applies to every subclass and appears after actions registered for more specific classes.
    Class cls = mapObject.getClass();
    
    do
    {
        List<LayerSelectionAction> actions = _popupActions.get(cls);
        if (actions != null)
        {
            for (int i = 0;i < actions.size(); i++)
            {
                LayerSelectionAction action = actions.get(i);
                if (action != null)
                {
                    // Each popup gets its own clone bound to this row, leaving the registered
                    // instance unbound; a null entry or a null clone is skipped.
                    action = action.clone();//Get a new instance of the action
                    if (action != null)
                    {
                        action.setJLayerSelection(this);
                        popupMenu.add(action);
                    }
                }
            }
        }
        cls = cls.getSuperclass();
     }
    while (cls != null);
}

/**
 * Adds a static action that will be added to the popup menu when the layer selection
 * menu is created.  The action will be added for map objects of the specified class
 * and of its subclasses.
 * -----
 * Limitation - Currently there is no way to remove an action from this list other than
 * create a new list.
 * @param cls - the class that the action will be associated
 * @param action - the action once the class is selected
 */
public static void addActionForClass(Class cls, LayerSelectionAction action)
{
    // Null class or action is ignored; registering the same action twice adds it twice.
    if (cls == null || action == null) return;
    
     List<LayerSelectionAction> actionList = _popupActions.get(cls);
     if (actionList == null)
     {
         actionList = new ArrayList<LayerSelectionAction>();
         _popupActions.put(cls, actionList);
     }
     actionList.add(action);
}

  private JMenuItem _propsMenuItem ;
  protected void createPropertiesMenu(JPopupMenu menu ) {
    _propsMenuItem = new JMenuItem("Properties...");
    menu.add(_propsMenuItem);
    _propsMenuItem.addActionListener(this);
  }

  public JPanel getLegendPanel() {return _extraPanel;}
  public abstract boolean hasOptionDialog();
  public abstract void showOptionDialog();
  public abstract void closeOptionDialog();

  public void updateGlyph() {
    // Pushes the edited copy onto the glyph, then calls setGlyph again so the row observes a fresh
    // clone of the glyph's record rather than the one just handed over.
    _glyph.setDataRecord(_copyOfData);
    setGlyph(_glyph);
 }

  public MapGlyph getGlyph() 
  {
      return _glyph;
  }

  public void setGlyph(MapGlyph newGlyph) 
  {
      _glyph = newGlyph;
      // The old copy stops being observed before it is dropped, so its later changes no longer
      // refresh this row.
      if (_copyOfData !=null) {
          _copyOfData.deleteObserver(this);
          _copyOfData = null;
      }
      // A glyph without a data record leaves the row with no copy, and code that checks
      // _copyOfData for null then skips legend handling.
      GlyphDataRecord data = (_glyph != null) ? _glyph.getDataRecord() : null;
      if (data != null) {
          _copyOfData = (GlyphDataRecord)data.clone();
          _copyOfData.addObserver(this);
      }
  }

  public GlyphDataRecord getDataRecord() {
      return _copyOfData;
  }

public void setDataRecord(GlyphDataRecord newData) 
{
    GlyphDataRecord tempData = _copyOfData;
    if (tempData != null)
        tempData.deleteObserver(this);
    _copyOfData = newData;
    if (_copyOfData != null)
        _copyOfData.addObserver(this);
    firePropertyChange(NEW_GLYPH_DATA_RECORD, null, _copyOfData);
}

public void setSelected(boolean tf) {
  // Blue name text marks the current layer; only selection informs the parent, deselection just
  // resets the colour.
  if (tf) {
    _layerShown.setForeground(Color.black);
    _layerName.setForeground(Color.blue);
    _parent.setCurrentLayer(this);
  }
  else {
    _layerShown.setForeground(Color.black);
    _layerName.setForeground(Color.black);
  }
}
public void refresh() {
    if (_glyph == null) return;
    boolean shown = _glyph.isShown();
    // The item listener is detached while the shown state is applied, so any item event fired
    // meanwhile neither marks the row modified nor selects it.
    if (_lSymItem!=null)
      _layerShown.removeItemListener(_lSymItem);
    _layerShown.setSelected(shown);
    if (_lSymItem != null)
	_layerShown.addItemListener(_lSymItem);
	
    MapObjectInterface moi = _glyph.getMap();
    if (moi != null) 
    {
      // The displayed name always follows the map identifier's name whenever it is non-null,
      // overwriting a label set by hand.
      String name = moi.getMapIdentifier().getName();
      if (name != null) 
      {
          name = RMAIO.trimToFilename(name);
          setName(name);
      }
    }
    
    // Legend visibility is restored from the data copy only when both a copy and legend components
    // exist.
    if (_copyOfData != null && hasLegend()) 
    {
      boolean tf = _copyOfData.getShowLegend();
      displayLegend(tf);
    }
    _parent.repaint();
    repaint();
}
public void setVisible(boolean tf) {
  // Showing or hiding the row also re-syncs it with its glyph.
  super.setVisible(tf);
  refresh();
}

public void setName(String name) {_layerName.setText(name); }
public String getName() {
    return _layerName != null ? _layerName.getText() : "";
}
/**
 *A true value means that it is shown for viewing (shown or visible)
 */
public void setLayerShown(boolean tf) {
  // The glyph is only touched when its state actually differs.
  if (_glyph.isShown() != tf) {
   _glyph.setShown(tf);
  }
}
/**
 * A true value means that it is shown for viewing (shown or visible)
 */
public boolean getLayerShown() {
  return _glyph.isShown();
}

public int getLayerMaximumScale() {
  return _glyph.getMaximumScale();
}
public int getLayerMinimumScale() {
  return _glyph.getMinimumScale();
}

public void setTreeNode(JLayerSelectorTreePanel.JLayerSelectionNode node) {
  _treeNode = node;
  if (_treeNode == null) {return;}
  
  
  boolean showExpandCollapse = false;
  // Expand/Collapse stay hidden unless the map is a manager or background map with at least one
  // attribute name, or the row has a legend; for example, a background map with two attribute
  // names shows them.
  MapIdentifier mapId = getGlyph().getMap().getMapIdentifier();
     
  // manager and background layers can be expanded when they have attributes
  if (mapId.isManager() || mapId.isBackground())
  {
      ModelDrawingAttributeSet aset = getGlyph().getAttributeSet();
      if (aset != null) {
          List assetNames = aset.getAttributeNames();
          showExpandCollapse = assetNames != null && assetNames.size() > 0;
      }
  } 
  if (hasLegend()) {
      showExpandCollapse = true;
  }
   
  // Only items created by addOptionsPopupMenu are affected; if it has not run yet these stay null
  // and nothing changes.
  if (_expandMenuItem != null) {
     _expandMenuItem.setVisible(showExpandCollapse);
  }
   
  if (_collapseMenuItem != null) {
     _collapseMenuItem.setVisible(showExpandCollapse);
  }
}
/**
 * Method called when mouse clicked on one of the nodes of the tree.
 * @param e the mouse event
 */
public void mouseClicked(MouseEvent e) {
    _aSymMouse.mouseClicked(e);
}

/**
 * Method called when mouse clicked on one of the ModelDrawingAttributes.
 * @param e the mouse event
 * @param as the selected attribute set
 * @param attribute the selected attribute
 */
public void attributeMouseClicked(MouseEvent e, ModelDrawingAttributeSet as, String attribute ) {
}

  public class SymMouse extends MouseAdapter {
    public void mouseClicked(MouseEvent e) {
      // Any click, from any button, first makes this row current.
      setSelected(true);
      // A left double click (click count 2 or more) opens the option dialog in addition to
      // selecting.
      if (SwingUtilities.isLeftMouseButton( e ) && e.getClickCount() >= 2) {
        showOptionDialog();
      }
      if (SwingUtilities.isRightMouseButton( e )) {
        if( _popupMenu != null)
        {  
            int X = e.getX();
            int Y = e.getY();

            //Update the legend menu label from the expanded state of the node
            if( _legendMenuItem != null)
            {
        if (_parent.isExpanded(_treeNode))
          _legendMenuItem.setText("Hide Legend");
        else
          _legendMenuItem.setText("Show Legend");
            }
            
            if( _popupMenu.getComponentCount() > 0 )
            {
                // The enabled state of the four move items follows the parent's
                // configuration-locked flag before the popup appears.
                boolean locked = _parent.isConfigurationLocked();
                if( _moveToTopMenu != null)
                {
                    _moveToTopMenu.setEnabled(locked);
                }
                if( _moveUpMenu != null)
                {
                    _moveUpMenu.setEnabled(locked);
                }
                if( _moveDownMenu != null)
                {
                    _moveDownMenu.setEnabled(locked);
                }                    
                if( _moveToBottomMenu != null)
                {
                    _moveToBottomMenu.setEnabled(locked);
                }
                if( _propsMenuItem != null)
                {
                    // Properties is enabled only while the layer is shown, with a tooltip
                    // explaining why when it is disabled.
                    _propsMenuItem.setEnabled(_glyph.isShown());
                    if( _glyph.isShown())
                    {
                        _propsMenuItem.setToolTipText("");                        
                    }
                    else
                    {
                        _propsMenuItem.setToolTipText("Activate Layer to Edit its Properties");                                            
                    }
                }
                                    
                // The popup opens at the click position relative to the clicked component.
                _popupMenu.show((java.awt.Component) e.getSource(), X, Y);
                if( locked)
                {
                    _moveToTopMenu.setEnabled(_parent.isFirstNode(JLayerSelection.this));
                    _moveToBottomMenu.setEnabled(_parent.isLastNode(JLayerSelection.this));
                }
            }
        }
      }
    }
  }

  public class SymItem implements java.awt.event.ItemListener {
    public void itemStateChanged(java.awt.event.ItemEvent event) {
      Object object = event.getSource();
      // Only checkbox events are forwarded; for the checkbox, both selecting and deselecting mark
      // the row modified.
      if (object instanceof  JCheckBox) {
        layerShownItemStateChanged(event);
      }
    }
  }

  public void layerShownItemStateChanged(ItemEvent event) {
    _parent.setModifiedLayerSelection(this);
    setSelected(true);
  }

  public String toString() {
      return getName();
  }
  
  public void setIsMovableInList(boolean isMovable) {
      // Visibility is reapplied to the existing popup immediately, so callers need not rebuild the
      // menu.
      _moveableInList=isMovable;
      updatePopupMenu();
  }
  public boolean isMovableInList() {
      return _moveableInList;
  }
  public boolean isRemovable() {return true;}

  protected void updatePopupMenu() {
      if (_popupMenu==null) return;
      // Only items already in the popup are toggled, found by the MOVE_MENUITEM component name;
      // move items never added because the row was not movable are not in this list.
      Component[] comps= _popupMenu.getComponents();
      for(int i=0; i<comps.length; i++) {
          if (comps[i] instanceof JMenuItem) {
              JMenuItem menuItem=(JMenuItem)comps[i];
              if(menuItem.getName()!=null) {
                  if(menuItem.getName().equals(MOVE_MENUITEM)) {
                      menuItem.setVisible(_moveableInList);
                  }
              }
          }
      }
  }
}
