/*
 * Shows the layers of a map panel as a check-box tree and lets the user reorder, remove, toggle
 * and configure them before writing the result back to the map. setGlyphVector rebuilds everything
 * from a glyph list: each glyph becomes a JLayerSelection wrapped in a JLayerSelectionNode under
 * ROOTNODE, with child glyphs, attribute check boxes and legend panels nested below. Three
 * structures describe the same nodes and must stay in step: the tree under ROOTNODE, the flat
 * _nodesList, and _layersHash from selection to node. The move methods update the tree and
 * _nodesList together. apply then walks ROOTNODE's children in row order to build the glyph,
 * manager and background lists that it hands to the MapPanel. Menu items are wired by method name
 * through a reflective listener, so renaming a public action method silently breaks its menu item.
 */
package hec.map;

import hec.appInterface.AppDaddy;
import hec.appInterface.ApplicationFrame;
import hec.appInterface.FileOpener;
import hec.appInterface.ToolBarButtonManager;
import hec.event.AttributeChangedListener;
import hec.event.MapGlyphListener;
import hec.map.appInterface.MapApplicationFrame;
import hec.map.appInterface.MapApplicationModule;
import hec.map.image.ImportImageAction;

import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import rma.lang.Modifiable;
import rma.services.units.UnitsComponent;
import rma.swing.event.ReflectListener;
import rma.swing.event.ReflectMultiListener;
import rma.swing.tree.CheckBoxTreeRenderer;
import rma.util.RMAIO;
import rma.util.RMAUtil;

/**
 * Besides being the panel, it receives property changes from every selection it builds. As a
 * MapGlyphListener it rebuilds in mapGlyphsChanged, and as a UnitsComponent it forwards the unit
 * system to the layer rows.
 */
public class JLayerSelectorTreePanel extends JPanel implements JLayerSelectionParent, MapGlyphListener,
		UnitsComponent, PropertyChangeListener
{
	/**
	 * toolbarAction compares buttonToolbar's current text against this label and ADD_TOOLBAR_LABEL
	 * to decide whether a click adds or removes a button, so the menu text doubles as state.
	 */
	private static final String REMOVE_TOOLBAR_LABEL = "Remove Toolbar Button";
	private static final String ADD_TOOLBAR_LABEL = "Add Toolbar Button ...";
	/**
	 * The same node instance is reused by every tree model built here; only its children are
	 * cleared and rebuilt, and setRootnodeText can relabel it.
	 */
	protected DefaultMutableTreeNode ROOTNODE = new DefaultMutableTreeNode("Layers");
	protected MapPanel _mapPanel = null;
	protected JFrame _parentForDialogs;
	protected Window _parentForClosing;
	protected Modifiable _modifiableParent;
	protected JLayerSelection _currentLayer = null; // null means no selection
	/**
	 * Filled by addSelection and emptied by removeAllSelections; removeSelection drops a single
	 * entry.
	 */
	protected Map _layersHash = new HashMap(); // selection nodes, keyed by
												// their layer selection
	protected List<JLayerSelectionNode> _nodesList = new ArrayList<JLayerSelectionNode>();
	protected JTree layersTree;
	protected JPanel panelLayerButtons;
	protected AbstractButton buttonTop;
	protected AbstractButton buttonBottom;
	protected AbstractButton buttonUp;
	protected AbstractButton buttonDown;
	protected AbstractButton buttonRemove;
	protected AbstractButton buttonImportImage;
	protected AbstractButton buttonReset;
	protected AbstractButton buttonResetToolbars;
	protected AbstractButton buttonAdd;
	protected AbstractButton buttonToolbar;
	protected JMenuItem propertiesMenuItem;
	protected JLabel label1;

	/**
	 * buildMenus never creates buttonOK, so every use of it is guarded by a null check.
	 */
	protected JPanel panelButtons;
	protected AbstractButton buttonOK;
	protected AbstractButton buttonApply;
	protected AbstractButton buttonCancel;
	protected JMenuItem _collapseMenuItem;
	protected JMenuItem _expandMenuItem;
	protected JMenuItem _menuMaps;
	protected JMenu viewMenu;
	protected JMenu editMenu;
	protected JMenu mapsMenu;
	protected JCheckBoxMenuItem _onTopMenuItem;
	protected JScrollPane scrollPaneLayers;
	protected JPopupMenu _viewPopup;
	protected FileOpener _fileOpener;
	/**
	 * Maps each menu item to the public method of this panel named in its add call; the method is
	 * found by that string at run time.
	 */
	protected ReflectMultiListener _listener;

	protected GeoDialog _geoDialog;

	protected PropertyChangeSupport _propertyChangeSupport;

	/**
	 * Notified in index order by fireLayerSelectionPanelEvent.
	 */
	List<LayerSelectionEventListener> _layerSelectionEventListeners = new ArrayList<LayerSelectionEventListener>();

	/**
	 * Creates a new instance of JLayerSelectorTreePanel
	 */
	public JLayerSelectorTreePanel(JFrame parent, Modifiable container, Window window, boolean updateKludge,
									MapPanel mapPanel, boolean addMenuBar)
	{
		// Fields are set before buildControls because buildMenus casts _parentForClosing to a
		// JFrame when adding the menu bar, and createImportImageAction reads _mapPanel.
		_parentForDialogs = parent;
		_modifiableParent = container;
		_parentForClosing = window;
		_mapPanel = mapPanel;
		_propertyChangeSupport = new PropertyChangeSupport(this);
		// Must run before setGlyphVector, which needs layersTree and the Add and Import menu items
		// to exist.
		buildControls(updateKludge, addMenuBar);
		if (mapPanel != null)
		{
			// The tree is built from cloneCombinedGlyphList; the map's own lists are only replaced
			// later, in apply.
			setGlyphVector(mapPanel.cloneCombinedGlyphList());
			// Starting with no current layer leaves the move and remove items disabled until a row
			// is picked.
			setCurrentLayer(null);
		}
		else
		{
			// With no map panel the tree shows only the root, and setGlyphVector leaves Add Map
			// Layer and Import disabled.
			setGlyphVector(new ArrayList(0));
		}
	}

	/**
	 * Always installs the menu bar, so the window passed in must be a JFrame.
	 */
	public JLayerSelectorTreePanel(JFrame parent, Modifiable container, Window window, boolean updateKludge,
			MapPanel mapPanel)
	{
		this(parent, container, window, updateKludge, mapPanel, true);
	}

	private JLayerSelectorTreePanel(boolean addMenubar)
	{
		buildControls(addMenubar, true);
	}

	protected void buildControls(boolean updateKludge, boolean addMenuBar)
	{
		// Must exist before buildMenus, which registers every menu item through it.
		_listener = new ReflectMultiListener();
		_fileOpener = AppDaddy.getWorkspace();

		setLayout(new GridBagLayout());

		layersTree = new JLayerSelectorTreePanelClosure(this);
		// A row height of zero makes JTree ask the renderer for each row's height, which lets rows
		// holding legend panels be taller than plain rows.
		layersTree.setRowHeight(0);
		// Single selection lets every action read the one path from getSelectionPath.
		layersTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		layersTree.setCellRenderer(new CheckBoxTreeRenderer());
		layersTree.addMouseListener(new NodeSelectionListener(this, layersTree));
		layersTree.getSelectionModel().addTreeSelectionListener(new JLayerSelectorTreePanelClosure2(this));
		// Setting a non-null tool tip text registers the tree with Swing's tool tip manager, so
		// per-row tips can be shown.
		layersTree.setToolTipText("");

		GridBagLayout layout1 = new GridBagLayout();

		scrollPaneLayers = new JScrollPane(layersTree);
		// Row 0 of the grid is left free; the scroll pane sits in row 1 and takes all extra space
		// in both directions.
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(5, 5, 5, 5);
		add(scrollPaneLayers, constraints);

		buildMenus(updateKludge, addMenuBar);

	}

	protected void buildMenus(boolean updateKludge, boolean addMenuBar)
	{
		// The bar is always built, but it is attached to the window only when addMenuBar is true.
		JMenuBar menuBar = new JMenuBar();

		JMenu menu;

		// file menu
		menu = new JMenu("Layers");
		menu.setMnemonic('L');
		menuBar.add(menu);
		// Starts disabled; the edit and move methods enable it, and apply and cancel disable it
		// again.
		buttonApply = new JMenuItem("Apply", KeyEvent.VK_A);
		buttonApply.setEnabled(false);
		buttonApply.addActionListener(_listener.add(this, buttonApply, "apply"));
		menu.add(buttonApply);

		// Labelled Close but bound to cancel, which hides the window without applying.
		buttonCancel = new JMenuItem("Close", KeyEvent.VK_C);
		buttonCancel.addActionListener(_listener.add(this, buttonCancel, "cancel"));
		menu.add(buttonCancel);

		// edit menu
		editMenu = new JMenu("Edit");
		editMenu.setMnemonic('E');
		menuBar.add(editMenu);
		buttonTop = new JMenuItem("Move to Top", KeyEvent.VK_T);
		buttonTop.addActionListener(_listener.add(this, buttonTop, "moveCurrentLayerTop"));
		editMenu.add(buttonTop);
		buttonUp = new JMenuItem("Move Up", KeyEvent.VK_U);
		buttonUp.addActionListener(_listener.add(this, buttonUp, "moveCurrentLayerUp"));
		editMenu.add(buttonUp);
		buttonDown = new JMenuItem("Move Down", KeyEvent.VK_M);
		buttonDown.addActionListener(_listener.add(this, buttonDown, "moveCurrentLayerDown"));
		editMenu.add(buttonDown);
		buttonBottom = new JMenuItem("Move to Bottom", KeyEvent.VK_B);
		buttonBottom.addActionListener(_listener.add(this, buttonBottom, "moveCurrentLayerBottom"));
		editMenu.add(buttonBottom);
		editMenu.addSeparator();
		propertiesMenuItem = new JMenuItem("Properties ...", KeyEvent.VK_P);
		propertiesMenuItem.addActionListener(_listener.add(this, propertiesMenuItem, "properties"));
		editMenu.add(propertiesMenuItem);
		buttonReset = new JMenuItem("Reset Layer Order", KeyEvent.VK_R);
		buttonReset.addActionListener(_listener.add(this, buttonReset, "reset"));
		editMenu.add(buttonReset);
		// The toolbar items are created only when a frame, its current module and a toolbar button
		// manager all exist; otherwise buttonToolbar and buttonResetToolbars stay null.
		ApplicationFrame frame = AppDaddy.getFrame();
		if (frame != null)
		{
			// Assumes the current module is a MapApplicationModule; any other type throws a
			// ClassCastException here.
			MapApplicationModule module = (MapApplicationModule) frame.getCurrentModule();
			if (module != null)
			{
				ToolBarButtonManager manager = module.getToolBarButtonManager();
				if (manager != null)
				{
					editMenu.addSeparator();
					buttonToolbar = new JMenuItem(ADD_TOOLBAR_LABEL, KeyEvent.VK_O);
					buttonToolbar.setEnabled(false);
					buttonToolbar.addActionListener(_listener.add(this, buttonToolbar, "toolbarAction"));
					editMenu.add(buttonToolbar);
					buttonResetToolbars = new JMenuItem("Reload Default Button", KeyEvent.VK_D);
					buttonResetToolbars.addActionListener(_listener.add(this, buttonResetToolbars, "resetToolbars"));
					editMenu.add(buttonResetToolbars);
				}
			}
		}

		// maps menu
		mapsMenu = new JMenu("Maps");
		mapsMenu.setMnemonic('M');
		menuBar.add(mapsMenu);
		_menuMaps = new JMenuItem("Map Display Coordinates ...", KeyEvent.VK_D);
		_menuMaps.addActionListener(_listener.add(this, _menuMaps, "geoDialog"));
		mapsMenu.add(_menuMaps);
		mapsMenu.addSeparator();

		// setGlyphVector enables this item only when a map panel is present.
		buttonAdd = new JMenuItem("Add Map Layer ...", KeyEvent.VK_A);
		buttonAdd.setEnabled(false);
		buttonAdd.addActionListener(_listener.add(this, buttonAdd, "addLayer"));
		mapsMenu.add(buttonAdd);

		buttonRemove = new JMenuItem("Remove Map Layer", KeyEvent.VK_R);
		buttonRemove.setEnabled(false);
		buttonRemove.addActionListener(_listener.add(this, buttonRemove, "removeCurrentLayer"));
		mapsMenu.add(buttonRemove);

		// The item runs the ImportImageAction bound to the map panel held at build time, and also
		// the reflective listener to importImage, on each click.
		buttonImportImage = new JMenuItem(createImportImageAction());
		buttonImportImage.setEnabled(false);
		buttonImportImage.addActionListener(_listener.add(this, buttonImportImage, "importImage"));
		mapsMenu.add(buttonImportImage);

		// view menu
		viewMenu = new JMenu("View");
		viewMenu.setMnemonic('V');
		menuBar.add(viewMenu);
		_expandMenuItem = new JMenuItem("Expand", KeyEvent.VK_X);
		_expandMenuItem.addActionListener(_listener.add(this, _expandMenuItem, "expand"));
		viewMenu.add(_expandMenuItem);
		_collapseMenuItem = new JMenuItem("Collapse", KeyEvent.VK_C);
		_collapseMenuItem.addActionListener(_listener.add(this, _collapseMenuItem, "collapse"));
		viewMenu.add(_collapseMenuItem);
		// The Always On Top item is created only when RMAIO.getOSType() is not 2; otherwise
		// _onTopMenuItem stays null, which setAlwaysOnTop and isOnTop check for.
		if (RMAIO.getOSType() != 2)
		{
			_onTopMenuItem = new JCheckBoxMenuItem("Always On Top");
			_onTopMenuItem.setMnemonic('A');
			_onTopMenuItem.addActionListener(_listener.add(this, _onTopMenuItem, "setWindowOnTop"));
			viewMenu.add(_onTopMenuItem);
		}
		// The cast requires _parentForClosing to be a JFrame whenever addMenuBar is true.
		if (addMenuBar)
		{
			((JFrame) _parentForClosing).setJMenuBar(menuBar);
		}
	}

	/**
	 * Creates the action that imports an image into the map panel.
	 * 
	 * @return the action
	 */

	public Action createImportImageAction()
	{
		ImportImageAction action = new ImportImageAction();
		action.setMapPanel(_mapPanel);
		return action;
	}

	/**
	 * propertyChange.
	 * 
	 * @param evt
	 *            PropertyChangeEvent
	 */
	public void propertyChange(PropertyChangeEvent evt)
	{
		// Only NEW_GLYPH_DATA_RECORD events are acted on; the source is cast to JLayerSelection,
		// which holds because setGlyphVector registers this panel only on selections.
		if (JLayerSelection.NEW_GLYPH_DATA_RECORD.equals(evt.getPropertyName()))
		{
			((JLayerSelection) evt.getSource()).updateGlyph();
			_mapPanel.paintMap();
		}
	}

	/**
	 * Handles a newly picked tree row. For a layer row, Properties is enabled only when the layer
	 * has an option dialog and is shown. Only movable, that is top-level, selections become the
	 * current layer. Any other row clears the current layer.
	 */
	public void pathSelected(Object obj)
	{
		if (obj instanceof JLayerSelectionNode)
		{
			JLayerSelectionNode node = (JLayerSelectionNode) obj;
			JLayerSelection selection = node.getLayerSelection();
			if (propertiesMenuItem != null)
			{
				// Example: a layer with an option dialog whose check box is off gives false here,
				// and the tool tip tells the user to activate it first.
				propertiesMenuItem.setEnabled(selection.hasOptionDialog() && node.isSelected());
				if (!node.isSelected())
					propertiesMenuItem.setToolTipText("Activate Layer to Edit its Properties");
				else
					propertiesMenuItem.setToolTipText(null);
			} 
			// Child glyph selections are built with setIsMovableInList(false), so choosing one
			// leaves the current layer unchanged.
			if (selection.isMovableInList())
				setCurrentLayer(selection);
		}
		else
		{
			setCurrentLayer(null);
			if (buttonRemove != null)
			{
				// For an attribute or other check box row, Remove follows that node's isRemovable;
				// propertiesMenuItem is assumed to exist whenever buttonRemove does.
				if (obj instanceof CheckBoxNode)
				{
					buttonRemove.setEnabled(((CheckBoxNode) obj).isRemovable());
					propertiesMenuItem.setEnabled(false);
				} else
				{
					propertiesMenuItem.setEnabled(false);
				}
			}
		}
	}

	/**
	 * update.
	 * 
	 * @param arg
	 *            Object
	 */
	public void update(Object arg)
	{
		// not used
	}

	public int getNumberOfGlyphs()
	{
		// Child glyph nodes are in _nodesList too, so a layer with two child glyphs counts as
		// three.
		return (_nodesList.size());
	}

	/**
	 * The legend panel is a child row of the layer node, so expanding the node shows it and
	 * collapsing hides it.
	 */
	public void setLegendVisible(DefaultMutableTreeNode node, boolean visible)
	{
		if (node == null)
			return;

		TreePath path = new TreePath(node.getPath());
		if (visible)
			layersTree.expandPath(path);
		else
			layersTree.collapsePath(path);
	}

	public void setModifiedLayerSelection(JLayerSelection selection)
	{
		// Marks the configuration as edited. With isLocked true, Apply is enabled, the row and its
		// children are repainted, and the owner is flagged as modified.
		if (buttonOK != null)
			buttonOK.setEnabled(true);
		if (isLocked())
			buttonApply.setEnabled(true);
		buttonReset.setEnabled(true);
		nodeChanged(selection);
		_modifiableParent.setModified(true);
	}

	public void setSelectedNode(DefaultMutableTreeNode node)
	{
		if (node == null)
		{
			layersTree.clearSelection();
			return;
		}
		Object[] pathArray = node.getPath();
		// The path is taken from the model's getPathToRoot; setting it fires the tree's selection
		// listeners just as a click would.
		TreeNode[] tn = ((DefaultTreeModel) layersTree.getModel()).getPathToRoot(node);
		TreePath tp = new TreePath(tn);
		layersTree.setSelectionPath(tp);
	}

	/**
	 * Makes the given JLayerSelection the current layer and updates the
	 * button states.
	 */
	public void setCurrentLayer(JLayerSelection selection)
	{
		// When a different non-null layer replaces the current one, the old one gets
		// setSelected(false); passing null leaves the previous layer's state untouched.
		if (_currentLayer != null && selection != null && _currentLayer != selection && selection != null)
		{
			_currentLayer.setSelected(false);
		}
		_currentLayer = selection;
		// buttonTop doubles as a check that the menus were built; a null layer disables move and
		// remove and returns before focus is requested.
		if (_currentLayer == null)
		{
			if (buttonTop != null)
			{
				buttonTop.setEnabled(false);
				buttonBottom.setEnabled(false);
				buttonUp.setEnabled(false);
				buttonDown.setEnabled(false);
				buttonRemove.setEnabled(false);
			}
			return;
		} else if (isLocked())
		{
			updateMoveButtons();
			buttonRemove.setEnabled(selection.isRemovable());
		} else
		{
			buttonAdd.setEnabled(false);
		}
	    selection.requestFocus();
		invalidate();
	}

	/**
	 * Enables the four move items from the current layer's place among ROOTNODE's children.
	 * Example: with rows A, B, C and A current, Top and Up are disabled while Down and Bottom are
	 * enabled. With B current, all four are enabled.
	 */
	private void updateMoveButtons()
	{
		if (buttonTop == null)
			return;
		int size = getSelections().size();
		if (ROOTNODE.getChildCount() == 0)
			return;
		// ROOTNODE's children are only ever added by addSelection, so the casts to
		// JLayerSelectionNode hold.
		JLayerSelectionNode firstNode = (JLayerSelectionNode) ROOTNODE.getChildAt(0);
		JLayerSelectionNode lastNode = (JLayerSelectionNode) ROOTNODE.getChildAt(ROOTNODE.getChildCount() - 1);
		if (size > 0 && _currentLayer == firstNode.getUserObject())
		{
			buttonTop.setEnabled(false);
			buttonUp.setEnabled(false);
		} else
		{
			buttonUp.setEnabled(true);
			buttonTop.setEnabled(true);
		}
		if (size > 0 && _currentLayer == lastNode.getUserObject())
		{
			buttonDown.setEnabled(false);
			buttonBottom.setEnabled(false);
		} else
		{
			buttonDown.setEnabled(true);
			buttonBottom.setEnabled(true);
		}
	}

	/**
	 * setGlyphVector.
	 * 
	 * @param glyphs
	 *            List
	 */
	public void setGlyphVector(List glyphs)
	{
		// The old selection path is saved so that JLayerSelectorTreePanelClosure3 can restore it
		// after the rebuild.
		TreePath currentPath = layersTree.getSelectionPath();
		// Detaches and cleans up the previous selections while _nodesList still lists them, before
		// the root's children are dropped.
		removeAllSelections();
		JLayerSelection selection = null;
		ROOTNODE.removeAllChildren();
		// read the glyphs in reverse order
		for (int i = glyphs.size() - 1; i >= 0; i--)
		{
			MapGlyph g = (MapGlyph) glyphs.get(i);
			if (g == null)
				continue;
			// The factory may return null; addSelection then returns null, no row is added, and
			// the children loop below adds nothing because its parent is null.
			selection = (JLayerSelection) LayerSelectionFactory.buildSelection(this, _parentForDialogs, _mapPanel, g);
			if (selection != null)
			{
				selection.addPropertyChangeListener(this);
			}
			JLayerSelectionNode root = addSelection(selection, ROOTNODE);
			if (g.hasChildGlyphs())
			{
				Vector children = g.glyphVector();
				for (int j = 0; j < children.size(); j++)
				{
					MapGlyph child = (MapGlyph) children.get(j);
					if (child == null)
						continue;
					selection = (JLayerSelection) LayerSelectionFactory.buildSelection(this, _parentForDialogs,
							_mapPanel, child);
					if (selection != null)
					{
						selection.addPropertyChangeListener(this);
						// Child selections are fixed in place, so pathSelected never makes them
						// the current layer.
						selection.setIsMovableInList(false);
						addSelection(selection, root);
					}
				}
			}
		}
		JLayerSelectionNode newRoot = (JLayerSelectionNode) _layersHash.get(selection);
		buttonAdd.setEnabled(_mapPanel != null);
		buttonImportImage.setEnabled(_mapPanel != null);
		// A fresh model over the same ROOTNODE makes the tree reread the rebuilt children.
		layersTree.setModel(new DefaultTreeModel(ROOTNODE));
		// Restoring the selection is queued so it runs after the tree has processed the new model.
		EventQueue.invokeLater(new JLayerSelectorTreePanelClosure3(this, currentPath));
	}

	/**
	 * Registers the new node in _layersHash and _nodesList, then appends it under root. Only nodes
	 * for manager or background maps get attribute check-box children. A legend, when present, is
	 * appended after them. Returns null without changes if either argument is null.
	 */
	public JLayerSelectionNode addSelection(JLayerSelection sel, DefaultMutableTreeNode root)
	{
		if (sel == null || root == null)
			return null;
		
		JLayerSelectionNode selectedNode = new JLayerSelectionNode(this, sel);
		_layersHash.put(sel, selectedNode);
		_nodesList.add(selectedNode);
		root.add(selectedNode);
		// Requires the selection's glyph, its map and the map identifier to be non-null.
		MapIdentifier mapIdentifier = sel.getGlyph().getMap().getMapIdentifier();

		if (mapIdentifier.isManager() || mapIdentifier.isBackground())
		{
			ModelDrawingAttributeSet attributeSet = sel.getGlyph().getAttributeSet();
			if (attributeSet != null)
			{
				selectedNode.setAttributeSet(attributeSet);
			}
		}
		if (sel.hasLegend())
		{
			JPanel panel = sel.getLegendPanel();
			selectedNode.add(new DefaultMutableTreeNode(panel));
		}
		return (selectedNode);
	}

	/** removes the input selection from this panel's node list and lookup table. **/
	public void removeSelection(JLayerSelection selection)
	{
		if (selection == null)
			return;
		JLayerSelectionNode node = (JLayerSelectionNode) _layersHash.get(selection);
		if (node == null)
			return;
		_nodesList.remove(node);
		_layersHash.remove(selection);
		selection.removePropertyChangeListener(this);
		setModifiedLayerSelection(selection);
	}

	protected void removeAllSelections()
	{
		removeAttributeSetListeners();
		// Installing a new model on ROOTNODE before its children are cleared refreshes the tree to
		// the root's current state.
		layersTree.setModel(new DefaultTreeModel(ROOTNODE));
		for (int i = 0; i < _nodesList.size(); i++)
		{
			JLayerSelectionNode node = _nodesList.get(i);
			if (node == null)
				continue;
			JLayerSelection sel = node.getLayerSelection();
			if (sel == null)
				continue;
			sel.removePropertyChangeListener(this);
			sel.cleanUp();
		}
		_layersHash.clear();
		_nodesList.clear();
		
	}

	protected List<JLayerSelection> getSelections()
	{
		// The order follows _nodesList, so index 0 is the node placed first by setGlyphVector or
		// by the most recent move to the top.
		int size = _nodesList.size();
		List<JLayerSelection> v = new ArrayList<JLayerSelection>(size);
		for (int i = 0; i < size; i++)
			v.add(_nodesList.get(i).getLayerSelection());
		return v;
	}

	/** returns null if nothing is selected or if the selected node is not a layer selection node **/
	public JLayerSelectionNode getSelectedLayerSelectionNode()
	{
		TreePath selpath = layersTree.getSelectionPath();
		if (selpath == null)
			return null;
		Object o = selpath.getLastPathComponent();
		if (!(o instanceof JLayerSelectionNode))
		{
			return null;
		}
		JLayerSelectionNode node = (JLayerSelectionNode) o;
		return node;
	}

	public MapPanel getMapPanel()
	{
		return _mapPanel;
	}

	/**
	 * Rebuilds the whole tree from the given panel and discards any edits that were not applied,
	 * after closing the option dialogs of the old selections. reset, addLayer and mapGlyphsChanged
	 * all rebuild through this method.
	 */
	public void setMapPanel(MapPanel mapPanel)
	{
		closeChildDialogs();
		List glyphsList = null;
		_mapPanel = mapPanel;
		if (_mapPanel != null)
			glyphsList = mapPanel.cloneCombinedGlyphList();
		else
			glyphsList = new ArrayList(0);
		setGlyphVector(glyphsList);
		// With no layers every item is disabled, including Close; otherwise Apply and Reset start
		// disabled because the tree now matches the map.
		if (getNumberOfGlyphs() < 1)
		{
			if (buttonTop != null)
			{
				buttonTop.setEnabled(false);
				buttonBottom.setEnabled(false);
				buttonUp.setEnabled(false);
				buttonDown.setEnabled(false);
				buttonRemove.setEnabled(false);
				if (buttonOK != null)
					buttonOK.setEnabled(false);
				buttonApply.setEnabled(false);
				buttonReset.setEnabled(false);
				buttonCancel.setEnabled(false);
			}
		} else
		{
			if (buttonTop != null)
			{
				buttonTop.setEnabled(true);
				buttonBottom.setEnabled(true);
				buttonUp.setEnabled(true);
				buttonDown.setEnabled(true);
				buttonRemove.setEnabled(true);
				if (buttonOK != null)
					buttonOK.setEnabled(true);
				buttonApply.setEnabled(false);
				buttonReset.setEnabled(false);
				buttonCancel.setEnabled(true);
			}
		}
		setCurrentLayer(null);
		invalidate();
		validate();
		repaint();
		// A fresh load is treated as unmodified.
		_modifiableParent.setModified(false);
	}

	/**
	 * Writes the tree's state back to the map. Only ROOTNODE's direct children are visited, in row
	 * order; each is pushed through updateGlyph, name, visibility and scale limits, then sorted
	 * into one of three lists by map type. Manager and background glyphs also get a MapPosition.
	 */
	public void apply()
	{

		Vector glyphVector = new Vector();
		Vector managerGlyphVector = new Vector();
		Vector backgroundGlyphVector = new Vector();
		Vector managerOrderVector = new Vector();
		// Taken from _nodesList, which includes child glyph nodes, so it can exceed the number of
		// rows visited here.
		int maxIndex = _nodesList.size() - 1;
		int childCount = ROOTNODE.getChildCount();
		Enumeration e = ROOTNODE.children();

		for (int i = 0; i < childCount; i++)
		{
			JLayerSelectionNode node = (JLayerSelectionNode) e.nextElement();
			JLayerSelection selection = node.getLayerSelection();
			selection.updateGlyph();
			MapGlyph g = selection.getGlyph();
			if (g == null)
				continue;
			MapIdentifier mapIdentifier = g.getMap().getMapIdentifier();
			mapIdentifier.setName(selection.getName());
			if (g.isShown() != selection.getLayerShown())
			{
				g.setShown(selection.getLayerShown());
			}
			if (g.getMaximumScale() != selection.getLayerMaximumScale())
			{
				g.setMaximumScale(selection.getLayerMaximumScale());
			}
			if (g.getMinimumScale() != selection.getLayerMinimumScale())
			{
				g.setMinimumScale(selection.getLayerMinimumScale());
			}
			if (mapIdentifier.isManager())
			{
				managerGlyphVector.insertElementAt(g, 0);
				// Example with three top-level rows and no children: maxIndex is 2, so row 0 gets
				// position 2 and row 2 gets position 0. Inserting at index 0 leaves each vector
				// ordered from the bottom row up.
				managerOrderVector.insertElementAt(new MapPosition(maxIndex - i, g.getClass().getName()), 0);
			} else if (mapIdentifier.isBackground())
			{
				backgroundGlyphVector.insertElementAt(g, 0);
				managerOrderVector.insertElementAt(new MapPosition(maxIndex - i, g.getClass().getName()), 0);
			} else
			{
				glyphVector.insertElementAt(g, 0);
			}
		}
		_mapPanel.setGlyphList(glyphVector);
		_mapPanel.setManagerGlyphList(managerGlyphVector);
		_mapPanel.setBackgroundGlyphList(backgroundGlyphVector);
		_mapPanel.setManagerOrder(managerOrderVector);
		_mapPanel.paintMap();
		buttonApply.setEnabled(false);
		buttonReset.setEnabled(false);
		_modifiableParent.setModified(false);
		// Beyond clearing this panel's modified flag, the workspace, when there is one, is marked
		// as changed.
		if (AppDaddy.getWorkspace() != null)
			AppDaddy.getWorkspace().setModified(true);
	}

	/**
	 * Reorders nothing. It finds the current layer in _nodesList and calls setSelected(true) on
	 * the entry just before it; it returns at once when there is no current layer or it is already
	 * first.
	 */
	public void moveSelectionUp()
	{
		if (_currentLayer == null)
			return;
		JLayerSelectionNode node = (JLayerSelectionNode) _layersHash.get(_currentLayer);
		int index = _nodesList.indexOf(node);
		if (index < 1)
			return;
		JLayerSelectionNode previous = _nodesList.get(index - 1);
		previous.getLayerSelection().setSelected(true);
		invalidate();
		validate();
		repaint();
	}

	public void moveSelectionDown()
	{

	}

	/**
	 * Works on the tree's selected row rather than _currentLayer. A row missing from _nodesList,
	 * such as an attribute or legend row, gets index -1 and is left in place. The node is moved to
	 * index 0 under its own parent, and its entry to index 0 of _nodesList.
	 */
	public void moveCurrentLayerTop()
	{
		TreePath selPath = layersTree.getSelectionPath();
		if (selPath == null)
			return;
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) selPath.getLastPathComponent();
		if (node == null)
			return;
		int index = _nodesList.indexOf(node);
		if (index < 1) // already at the top
			return;
		JLayerSelectionNode previous = null;
		JLayerSelectionNode topNode = null;
		MutableTreeNode parent = (MutableTreeNode) node.getParent();
		if (parent == null)
			return;
		((DefaultTreeModel) layersTree.getModel()).removeNodeFromParent(node);
		parent.insert(node, 0);
		((DefaultTreeModel) layersTree.getModel()).nodeStructureChanged(parent);
		JLayerSelectionNode n = _nodesList.remove(index);
		_nodesList.add(0, n);
		setSelectedNode(node);
		if (buttonOK != null)
			buttonOK.setEnabled(true);
		buttonApply.setEnabled(true);
		buttonReset.setEnabled(true);
		_modifiableParent.setModified(true);
		invalidate();
		validate();
		repaint();
	}

	/**
	 * Moves the selected row to the end of its parent's children. A row not in _nodesList still
	 * moves in the tree, but the index guard below leaves the list unchanged.
	 */
	public void moveCurrentLayerBottom()
	{
		TreePath selPath = layersTree.getSelectionPath();
		if (selPath == null)
			return;
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) selPath.getLastPathComponent();
		if (node == null)
			return;
		int index = _nodesList.indexOf(node);
		if (index >= _nodesList.size() - 1) // already at the bottom
			return;
		// The parent is read before removeNodeFromParent, which clears the node's parent link.
		MutableTreeNode parent = (MutableTreeNode) node.getParent();
		((DefaultTreeModel) layersTree.getModel()).removeNodeFromParent(node);
		if (parent == null)
			return;
		parent.insert(node, parent.getChildCount());
		((DefaultTreeModel) layersTree.getModel()).nodeStructureChanged(parent);
		JLayerSelectionNode n = null;
		if (index > -1 && index < _nodesList.size())
		{
			n = _nodesList.remove(index);
			_nodesList.add(n);
		}
		setSelectedNode(node);
		if (buttonOK != null)
			buttonOK.setEnabled(true);
		buttonApply.setEnabled(true);
		buttonReset.setEnabled(true);
		_modifiableParent.setModified(true);
		invalidate();
		validate();
		repaint();
	}

	/**
	 * Swaps the selected row with the sibling above it. It refuses when the row is first under its
	 * parent or holds the first selection of _nodesList. Example: with list [A, B, C] and C moving
	 * above B, removing C gives [A, B], B's index is 1, and C is inserted there, giving [A, C, B].
	 */
	public void moveCurrentLayerUp()
	{
		TreePath p = layersTree.getSelectionPath();
		if (p == null)
			return;
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) p.getLastPathComponent();
		if (node == null)
			return;
		MutableTreeNode parent = (MutableTreeNode) node.getParent();
		if (parent == null)
			return;
		int index = parent.getIndex(node);
		if (index < 1) // already at the top
			return;
		List selections = getSelections();
		if (selections != null && selections.size() > 0 && node.getUserObject() == selections.get(0))
			return;
		TreeNode previous = parent.getChildAt(index - 1);
		((DefaultTreeModel) layersTree.getModel()).removeNodeFromParent(node);
		parent.insert(node, index - 1);
		((DefaultTreeModel) layersTree.getModel()).nodeStructureChanged(parent);
		if (_nodesList.remove(node))
			_nodesList.add(Math.max(0, _nodesList.indexOf(previous)), (JLayerSelectionNode) node);
		setSelectedNode(node);
		if (buttonOK != null)
			buttonOK.setEnabled(true);
		buttonApply.setEnabled(true);
		buttonReset.setEnabled(true);
		_modifiableParent.setModified(true);
		invalidate();
		validate();
		repaint();
	}

	/**
	 * Swaps the selected row with the sibling below it. Example: with list [A, B, C] and A moving
	 * below B, removing A gives [B, C], B's index 0 plus 1 is 1, giving [B, A, C]. A next sibling
	 * missing from the list yields index 0.
	 */
	public void moveCurrentLayerDown()
	{
		TreePath selPath = layersTree.getSelectionPath();
		if (selPath == null)
			return;
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) selPath.getLastPathComponent();
		if (node == null)
			return;
		MutableTreeNode parent = (MutableTreeNode) node.getParent();
		if (parent == null)
			return;
		int index = parent.getIndex(node);
		if (index >= parent.getChildCount() - 1) // already at the bottom
			return;
		TreeNode next = parent.getChildAt(index + 1);
		((DefaultTreeModel) layersTree.getModel()).removeNodeFromParent(node);
		parent.insert(node, index + 1);
		((DefaultTreeModel) layersTree.getModel()).nodeStructureChanged(parent);
		if (_nodesList.remove(node))
			_nodesList.add(_nodesList.indexOf(next) + 1, (JLayerSelectionNode) node);
		setSelectedNode(node);
		if (buttonOK != null)
			buttonOK.setEnabled(true);
		buttonApply.setEnabled(true);
		buttonReset.setEnabled(true);
		_modifiableParent.setModified(true);
		invalidate();
		validate();
		repaint();
	}

	/**
	 * Closes every layer's option dialog, then lets the application frame add a map. Only when
	 * addMap reports success is the tree rebuilt, which discards edits that were not applied.
	 */
	public void addLayer()
	{
		if (_parentForClosing != null)
		{
			for (int i = 0; i < _nodesList.size(); i++)
			{
				_nodesList.get(i).getLayerSelection().closeOptionDialog();
			}
		}
		// Assumes the application frame exists and is a MapApplicationFrame.
		MapApplicationFrame frame = (MapApplicationFrame) AppDaddy.getFrame();
		if (frame.addMap(_parentForDialogs))
			setMapPanel(_mapPanel);
		repaint();
	}

	public void importImage()
	{

	}

	public void removeCurrentLayer()
	{
		TreePath selPath = layersTree.getSelectionPath();
		if (selPath == null) return;
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) selPath.getLastPathComponent();
		// The prompt shows the row's label; any answer other than Yes leaves everything unchanged.
		if (JOptionPane.showConfirmDialog(this,
				"Confirm removal of Layer " + node.toString(),
				"Confirm Deletion",
				JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
		{
			return;
		}		
		// Read before removeFromParent clears the link; it is needed for nodeStructureChanged
		// below.
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();

		node.removeFromParent();
		ToolBarButtonItem item = new ToolBarButtonItem();
		// The toolbar button for the removed path is rebuilt from selPath, which still holds the
		// detached nodes, and removed from the manager when one exists.
		fillToolBarItem(item, selPath);
		ToolBarButtonManager manager = null;
		if (AppDaddy.getFrame() != null)
		{
			manager = AppDaddy.getFrame().getCurrentModule().getToolBarButtonManager();
		}
		if (manager != null)
			manager.removeToolBarButton(item);
		((DefaultTreeModel) layersTree.getModel()).nodeStructureChanged(parent);
		if (node instanceof CheckBoxNode)
		{
			((CheckBoxNode) node).hasBeenRemoved();
		}
		if (node instanceof JLayerSelectionNode)
		{
			JLayerSelection sel = ((JLayerSelectionNode) node).getLayerSelection();
			if (!sel.getGlyph().getMap().getMapIdentifier().isMap())
			{
			}
		}
		// Only layer rows leave the lookup structures; attribute rows are just detached from the
		// tree after hasBeenRemoved is called.
		if (!(node instanceof JLayerSelectionNode)) return;
		removeSelection(((JLayerSelectionNode) node).getLayerSelection());
		_currentLayer = null;
		setCurrentLayer(_currentLayer);
		invalidate();
		validate();
		repaint();

	}
	
	public void resetToolbars()
	{
		ToolBarButtonManager manager = null;
		if (AppDaddy.getFrame() != null)
		{
			manager = AppDaddy.getFrame().getCurrentModule().getToolBarButtonManager();
		}
		if (manager != null)
		{
			manager.resetDefaultToolbars();
		}
	}

	public void reset()
	{
		setMapPanel(_mapPanel);
	}

	/**
	 * Opens the option dialog of the selected layer row; when the row has none or is not a layer
	 * row, the menu item is disabled instead.
	 */
	public void properties()
	{
		TreePath selpath = layersTree.getSelectionPath();
		if (selpath == null)
			return;
		Object o = selpath.getLastPathComponent();
		if (o instanceof JLayerSelectionNode)
		{
			JLayerSelectionNode node = (JLayerSelectionNode) o;
			JLayerSelection selection = node.getLayerSelection();
			if (selection.hasOptionDialog())
			{
				selection.showOptionDialog();
				return;
			}
		}
		propertiesMenuItem.setEnabled(false);
	}

	/**
	 * There has been a press on the toolbar menu item
	 */
	public void toolbarAction()
	{
		TreePath tp = layersTree.getSelectionPath();

		if (tp == null || tp.getPathCount() == 1)
		{
			System.out.println("toolbarAction: no path selected");
			return;
		}

		ToolBarButtonManager manager = null;
		if (AppDaddy.getFrame() != null)
		{
			manager = AppDaddy.getFrame().getCurrentModule().getToolBarButtonManager();
		}

		if (buttonToolbar.getText().equals(ADD_TOOLBAR_LABEL))
		{
			ToolBarButtonEditor editor = new ToolBarButtonEditor(_parentForDialogs, true);
			editor.setToolTipText(tp.getLastPathComponent().toString());
			editor.setVisible(true);
			// The editor's result is read right after setVisible returns; a cancel, or an item
			// without an icon name, adds nothing and keeps the label unchanged.
			if (editor.isCanceled() == true)
				return;
			ToolBarButtonItem item = editor.getButtonItem();
			if (item == null || item.getSelectedIconName() == null || item.getSelectedIconName().isEmpty())
				return;
			fillToolBarItem(item, tp);
			manager.addToolBarButton(item);
			
			buttonToolbar.setText(REMOVE_TOOLBAR_LABEL);
		} else if (buttonToolbar.getText().equals(REMOVE_TOOLBAR_LABEL))
		{
			ToolBarButtonItem item = new ToolBarButtonItem();
			fillToolBarItem(item, tp);
			manager.removeToolBarButton(item);
			buttonToolbar.setText(ADD_TOOLBAR_LABEL);
		}
	}

	/**
	 * Fills the toolbar item with the glyph id, attribute name and name taken
	 * from the tree path.
	 * 
	 * @param item
	 *            ToolBarButtonItem
	 * @param tp
	 *            TreePath
	 */
	final void fillToolBarItem(ToolBarButtonItem item, TreePath tp)
	{
		Object o = tp.getPathComponent(1);
		if (o instanceof JLayerSelectionNode)
		{
			item.setGlyphId(createMapIdentifier((JLayerSelectionNode) o));
		}
		o = tp.getLastPathComponent();
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) o;
		if (o instanceof CheckBoxNode)
		{
			item.setAttributeName(o.toString());
			node = (DefaultMutableTreeNode) node.getParent();
		} else
		{
			item.setAttributeName("shown");
		}
		// A node whose parent is the root, or which has no parent, is named after the last path
		// component itself.
		if (node == ROOTNODE || node == null)
		{
			item.setName(o.toString());
		} else
		{
			item.setName(node.toString());
		}

	}

	/**
	 * The identifier carries only the row label and the glyph's class name; toolbar items are
	 * matched on these values.
	 */
	private MapIdentifier createMapIdentifier(JLayerSelectionNode node)
	{
		JLayerSelection sel = node.getLayerSelection();
		MapIdentifier mapIdentifier = new MapIdentifier();
		mapIdentifier.setName(node.toString());
		mapIdentifier.setClassName(sel.getGlyph().getClass().getName());
		return mapIdentifier;

	}

	public void collapse()
	{
		TreePath path = layersTree.getSelectionPath();
		layersTree.collapsePath(path);

		// A null path, meaning no selection, hides both Expand and Collapse.
		setMenuState(path);
	}

	public void expand()
	{
		TreePath path = layersTree.getSelectionPath();
		if (path == null)
			return;
		layersTree.expandPath(path);
		// Expands the whole subtree under the row, not just one level.
		expandChildren((DefaultMutableTreeNode) path.getLastPathComponent());

		setMenuState(path);
	}

	public void setAlwaysOnTop(boolean onTop)
	{
		if (_onTopMenuItem == null)
			return;
		if (_onTopMenuItem.isSelected() != onTop)
		{
			// doClick runs the item's listener, so the check state and the window's on-top setting
			// change together.
			_onTopMenuItem.doClick();
		}
	}

	public boolean isOnTop()
	{
		return _onTopMenuItem != null ? _onTopMenuItem.isSelected() : false;
	}

	public void setWindowOnTop()
	{
		Window w = SwingUtilities.windowForComponent(this);
		// Reached only through _onTopMenuItem's listener, so the item exists when this runs.
		RMAUtil.setWindowAlwaysOnTop(w, _onTopMenuItem.isSelected());
	}

	/**
	 * Depth-first: each child path is expanded before recursing into that child's own children.
	 */
	private void expandChildren(DefaultMutableTreeNode startNode)
	{
		if (startNode == null)
			return;

		Enumeration enumer = startNode.children();

		TreeNode[] tn = startNode.getPath();
		TreePath tp = new TreePath(tn);

		while (enumer.hasMoreElements())
		{
			DefaultMutableTreeNode ftn = (DefaultMutableTreeNode) enumer.nextElement();
			TreeNode[] ftna = ftn.getPath();
			TreePath ftp = new TreePath(ftna);
			layersTree.expandPath(ftp);

			if (ftn.getChildCount() > 0)
				expandChildren(ftn);

		}
	}

	/**
	 * Shows only the view item that applies to the row's current state, and for a layer row
	 * enables Properties only while its layer is shown.
	 */
	protected void setMenuState(TreePath path)
	{
		if (path == null)
		{
			_expandMenuItem.setVisible(false);
			_collapseMenuItem.setVisible(false);
			propertiesMenuItem.setEnabled(false);
			return;
		} else
		{
			if (layersTree.isExpanded(path))
			{
				_expandMenuItem.setVisible(false);
				_collapseMenuItem.setVisible(true);
			} else
			{
				_expandMenuItem.setVisible(true);
				_collapseMenuItem.setVisible(false);
			}
		}
		Object n = path.getLastPathComponent();
		if (n instanceof JLayerSelectionNode)
		{
			JLayerSelectionNode selNode = (JLayerSelectionNode) n;
			propertiesMenuItem.setEnabled(selNode.isSelected());
			if (selNode.isSelected())
				propertiesMenuItem.setToolTipText(null);
			else
				propertiesMenuItem.setToolTipText("Activate Layer to Edit its Properties");
		}

	}

	/**
	 * Removes the attribute change listeners that the children of each node
	 * registered on the attribute set of the node's glyph.
	 */
	protected void removeAttributeSetListeners()
	{
		// Each listed node's glyph must be non-null; nodes whose glyph has no attribute set are
		// skipped.
		int numNodes = _nodesList.size();
		if (numNodes < 1)
			return;
		for (int i = 0; i < numNodes; i++)
		{
			JLayerSelectionNode node = _nodesList.get(i);
			ModelDrawingAttributeSet attributeSet = node.getLayerSelection().getGlyph().getAttributeSet();
			if (attributeSet == null)
				continue;
			Enumeration ve = node.children();

			while (ve.hasMoreElements())
			{
				Object o = ve.nextElement();
				// Only child nodes that implement AttributeChangedListener, such as attribute
				// rows, are unhooked; legend rows are passed over.
				if (o instanceof AttributeChangedListener)
				{
					attributeSet.removeAttributeChangeListener((AttributeChangedListener) o);
				}
			}
		}

	}

	public boolean isExpanded(DefaultMutableTreeNode node)
	{
		if (node == null)
			return false;

		TreePath path = new TreePath(node.getPath());
		return layersTree.isExpanded(path);
	}

	/**
	 * Called by a node when the node internals, such as used pictures, change.
	 * This is the easy way to refresh the layerSelectionPanel without creating
	 * a new layerSelectionPanel.
	 */
	public void nodeChanged(DefaultMutableTreeNode node)
	{
		if (node == null)
			return;
		((DefaultTreeModel) layersTree.getModel()).nodeChanged(node);
	}

	/**
	 * Called by a node when the node internals, such as used pictures, change.
	 * This is the easy way to refresh the layerSelectionPanel without creating
	 * a new layerSelectionPanel.
	 */
	public void nodeChanged(JLayerSelection sel)
	{
		if (sel == null)
			return;
		int rootUserObjectIndex = -1;
		int _nodesListSize = _nodesList.size();
		for (int i = 0; i < _nodesListSize; i++)
		{
			if (((DefaultMutableTreeNode) _nodesList.get(i)).getUserObject() == sel)
			{
				rootUserObjectIndex = i;
				break;
			}
		}
		if (rootUserObjectIndex > -1)
		{
			DefaultMutableTreeNode selNode = _nodesList.get(rootUserObjectIndex);
			((DefaultTreeModel) layersTree.getModel()).nodeChanged(selNode);
			Enumeration ve = selNode.children();
			while (ve.hasMoreElements())
			{
				DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) ve.nextElement();
				((DefaultTreeModel) layersTree.getModel()).nodeChanged(childNode);
			}
		} else
		{
			for (int i = 0; i < _nodesListSize; i++)
			{
				DefaultMutableTreeNode selNode = _nodesList.get(i);
				Enumeration ve = selNode.children();
				while (ve.hasMoreElements())
				{
					DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) ve.nextElement();
					if (childNode.getUserObject() == sel)
					{
						((DefaultTreeModel) layersTree.getModel()).nodeChanged(childNode);
						return;
					}
				}
			}
		}
	}

	/**
	 * Hides the window without calling apply, so the map keeps its previous layers while the tree
	 * keeps its edits until the next rebuild.
	 */
	public void cancel()
	{
		buttonApply.setEnabled(false);
		buttonReset.setEnabled(false);
		_modifiableParent.setModified(false);
		if (_parentForClosing != null)
		{
			closeChildDialogs();
			for (int i = 0; i < _nodesList.size(); i++)
			{
				_nodesList.get(i).getLayerSelection().closeOptionDialog();
			}
			_parentForClosing.setVisible(false);
		}
		removeAttributeSetListeners();
	}

	/**
	 * Applies the edits first, then closes exactly as cancel does.
	 */
	public void ok()
	{
		apply();
		if (_parentForClosing != null)
		{
			closeChildDialogs();
			_parentForClosing.setVisible(false);
		}
		removeAttributeSetListeners();
	}

	protected void closeChildDialogs()
	{
		for (int i = 0; i < _nodesList.size(); i++)
		{
			_nodesList.get(i).getLayerSelection().closeOptionDialog();
		}
	}

	/**
	 * Always true here; setCurrentLayer and setModifiedLayerSelection consult it, so a subclass
	 * can override it.
	 */
	protected boolean isLocked()
	{
		return true;
	}

	protected void displayViewPopup(MouseEvent e)
	{
		if (e == null)
			return;
		// The popup is built once on first use and then reused; it is shown at the mouse position
		// relative to this panel.
		if (_viewPopup == null)
		{
			_viewPopup = new JPopupMenu();
			JMenuItem expand = new JMenuItem("Expand");
			expand.addActionListener(new ReflectListener(this, "expand"));
			_viewPopup.add(expand);

			JMenuItem collapse = new JMenuItem("Collapse");
			collapse.addActionListener(new ReflectListener(this, "collapse"));
			_viewPopup.add(collapse);
		}
		_viewPopup.show(this, e.getX(), e.getY());

	}

	public void setRootnodeText(String text)
	{
		ROOTNODE.setUserObject(text);
	}

	protected void fireNodeToggleEvent(rma.swing.tree.CheckBoxNode node)
	{
		// Toggle events carry the code 0.
		fireLayerSelectionPanelEvent(new LayerSelectionEvent(node, 0));
	}

	/**
	 * Repaints the map panel of the application frame, which may differ from _mapPanel; nothing is
	 * repainted when there is no frame.
	 */
	protected void paintMap()
	{
		if (AppDaddy.getFrame() != null)
		{
			MapApplicationFrame mapFrame = (MapApplicationFrame) AppDaddy.getFrame();
			mapFrame.getMapPanel().paintMap();
		}
	}

	protected void fireLayerSelectionPanelEvent(LayerSelectionEvent e)
	{
		for (int i = 0; i < _layerSelectionEventListeners.size(); i++)
		{
			_layerSelectionEventListeners.get(i).layerSelectionPanelChanged(e);
		}
	}

	public void removeLayerSelectionEventListener(LayerSelectionEventListener listener)
	{
		if (listener == null)
			return;
		_layerSelectionEventListeners.remove(listener);
	}

	public void addLayerSelectionEventListener(LayerSelectionEventListener listener)
	{
		// A listener already in the list is not added a second time.
		if (listener != null)
			if (_layerSelectionEventListeners.contains(listener))
				return;
		_layerSelectionEventListeners.add(listener);
	}

	public boolean isConfigurationLocked()
	{
		return true;
	}

	public boolean canOpen()
	{
		return true;
	}

	/**
	 * Pairs with registerGlyphListener; after this call mapGlyphsChanged no longer reaches this
	 * panel.
	 */
	public void closing()
	{
		if (_mapPanel != null)
		{
			_mapPanel.removeMapGlyphListener(this);
		}
	}

	void registerGlyphListener()
	{
		if (_mapPanel != null)
		{
			_mapPanel.addMapGlyphListener(this);
		}
	}

	/**
	 * Rebuilds from the current map panel, then forces the tree to reread the whole structure from
	 * the root.
	 */
	public void mapGlyphsChanged()
	{
		setMapPanel(_mapPanel);
		DefaultTreeModel dtm = (DefaultTreeModel) layersTree.getModel();
		dtm.nodeStructureChanged((TreeNode) dtm.getRoot());
	}
	/**
	 * Requires a workspace; the dialog is created once and reused, and the map extents are
	 * refreshed unless the user cancels.
	 */
	public void geoDialog()
	{
		if(AppDaddy.getWorkspace() == null)
		{
			return;
		}
		if(_geoDialog == null)
		{
			_geoDialog = new GeoDialog(_parentForDialogs, true);
		}
		_geoDialog.setVisible(true);
		if(!_geoDialog.isCanceled())
		{
			_mapPanel.updateExtents();
		}
	}

	public void modeChanged()
	{

	}

	public String getDisplayUnitsString(int unitSystem)
	{
		return("");
	}

	/**
	 * For each top-level row, the first child is used when there is one, otherwise the row itself.
	 * Example: a layer with a legend passes the units system to its first child row. Only user
	 * objects that are UnitsComponents are updated and repainted.
	 */
	public void setDisplayUnitsSystem(int unitSystem)
	{
		if (ROOTNODE == null)
			return;
		int numChildren = ROOTNODE.getChildCount();
		for (int i = 0; i < numChildren; i++)
		{
			DefaultMutableTreeNode nd = (DefaultMutableTreeNode) ROOTNODE.getChildAt(i);
			if (nd.getChildCount() > 0)
				nd = (DefaultMutableTreeNode) nd.getChildAt(0);
			Object o = nd.getUserObject();
			if (o instanceof UnitsComponent)
			{
				((UnitsComponent) o).setDisplayUnitsSystem(unitSystem);
				((DefaultTreeModel) layersTree.getModel()).nodeChanged(nd);

			}

		}
	}

	public void setDisplayScaleFactor(int unitSystem, double sf)
	{
	}

	/**
	 * Returns false when sel is the first top-level row and true otherwise; ROOTNODE must have at
	 * least one child, or getChildAt throws.
	 */
	public boolean isFirstNode(JLayerSelection sel)
	{
		int size = getSelections().size();
		JLayerSelectionNode firstNode = (JLayerSelectionNode) ROOTNODE.getChildAt(0);
		if (size > 0 && sel == firstNode.getUserObject())
			return false;
		return true;
	}

	/**
	 * Returns false when sel is the last top-level row and true otherwise, with the same
	 * requirement that ROOTNODE have children.
	 */
	public boolean isLastNode(JLayerSelection sel)
	{
		int size = getSelections().size();
		JLayerSelectionNode lastNode = (JLayerSelectionNode) ROOTNODE.getChildAt(ROOTNODE.getChildCount() - 1);
		if (size > 0 && sel == lastNode.getUserObject())
			return false;
		return true;
	}

	/**
	 * Returns the selection node holding the given layer selection.
	 * 
	 * @param sel
	 * @return the node, or null if none is found
	 */
	public JLayerSelectionNode getSelectionNodeFor(JLayerSelection sel)
	{
		// A null selection returns null without searching.
		if (sel == null)
			return null;

		return getSelectionNodeFor(ROOTNODE, sel);
	}

	/**
	 * Retrieve the selection node given a subtree and a layerselection.
	 * 
	 * @param root is the root for whatever tree is being traversed
	 * @param sel
	 */
	protected JLayerSelectionNode getSelectionNodeFor(DefaultMutableTreeNode root, JLayerSelection sel)
	{
		int numchild = root.getChildCount();
		TreeNode childNode;
		JLayerSelectionNode selnode, result;
		for (int j = 0; j < numchild; j++)
		{
			childNode = root.getChildAt(j);
			if (childNode instanceof JLayerSelectionNode)
			{
				selnode = (JLayerSelectionNode) childNode;
				if (selnode.getUserObject() == sel)
				{
					return selnode;
				}
				result = getSelectionNodeFor(selnode, sel);
				if (result != null)
					return result;
			}
		}
		return null;
	}
	public void setParentForDialogs(JFrame parent)
	{
		_parentForDialogs = parent;
	}

	/**
	 * Tree node of one layer row; its check box shows and hides the layer.
	 */
	public static class JLayerSelectionNode extends rma.swing.tree.CheckBoxNode
	{
		public JLayerSelectionNode(JLayerSelectorTreePanel panel, JLayerSelection sel)
		{
			super(sel);
			// Gives the selection a link back to its node.
			sel.setTreeNode(this);
		}

		public JLayerSelection getLayerSelection()
		{
			return (JLayerSelection) getUserObject();
		}

		public boolean isSelected()
		{
			return getLayerSelection().getLayerShown();
		}

		public void setSelected(boolean selected)
		{
			getLayerSelection().setLayerShown(selected);
		}

		/** Adds a check box node for each attribute of the set. */
		public void setAttributeSet(ModelDrawingAttributeSet attributeSet)
		{
			List names = attributeSet.getAttributeNames();
			for (int i = 0; i < names.size(); i++)
			{
				add(new CheckBoxNode(attributeSet, (String) names.get(i)));
			}
		}
	}
}
