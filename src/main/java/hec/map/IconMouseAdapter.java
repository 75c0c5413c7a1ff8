/*
 * Turns mouse events on a map canvas into selection, popup menus, node creation, double-click
 * actions and drag-to-move edits on icon nodes held by a glyph that the map panel finds by class
 * name. Each handler looks the glyph up again before using it, so _sysglyph reflects whatever the
 * panel holds at that moment. A right-button or popup press selects a node, opens its menu and
 * sets _poppingUp, and the drag and release events that follow are ignored until the next press.
 * Moving a node needs moveMode first to set _editingRegion; a press on that node then records the
 * grab offset, and drags redraw it in XOR at each new position.
 */
package hec.map;

import hec.model.IconNode;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.List;

/**
 * Base class for mouse adapters that work with an IconGlyph. Sub classes bind
 * the adapter to a specific Glyph class name defined by
 * <code>getManagerClassname</code>. The bound Glyph is used to select, create,
 * move and draw icon nodes on the map.
 * 
 */
public abstract class IconMouseAdapter extends MapMouseAdapter {
	/**
	 * Set by findSystemGlyph and null when the panel has no glyph of the bound class; every
	 * handler returns early in that case.
	 */
	protected IconGlyph _sysglyph;
	LocalPt _pt = new LocalPt();
	/**
	 * Offset between the press point and the node's local location, applied to each drag point so
	 * the node keeps its place relative to the cursor.
	 */
	LocalPt _offsetPt = new LocalPt(0, 0);
	/**
	 * Set only by a press inside the edited node; mouseDragged writes each new position into these
	 * same objects, the world point being the one getLocation returned.
	 */
	LocalPt _selectedPt = null;
	WorldPt _selectedWPt = null;
	LocalRect _lrc = new LocalRect();
	WorldRect _wrc = new WorldRect();
	/**
	 * True only after moveMode has selected a node; while true, mouseReleased leaves the selection
	 * alone and mouseMoved repaints the map.
	 */
	boolean _editingRegion = false;
	IconNode _node = null;
	// need to turn off button3clicks when a popup is active
	boolean _poppingUp = false;

	/**
	 * Constructor
	 * 
	 * @param panel
	 *            - the MapPanel this adapter works with
	 * 
	 * @param canvas
	 *            - the MapCanvas this adapter draws on
	 */
	public IconMouseAdapter(MapPanel panel, MapCanvas canvas) {
		super(panel, canvas);
	}

	@Override
	public void init() {
		findSystemGlyph();
	}

	/**
	 * Called when an abort condition is detected. Clears the selection of the
	 * bound Glyph, forgets the current node and ends editing mode.
	 */
	@Override
	public void abort() {
		findSystemGlyph();
		if (_sysglyph != null)
			_sysglyph.clearSelection();
		_node = null;
		_editingRegion = false;
	}


	/**
	 * Returns a String containing the class name of the Glyph that this class is bound to.
	 */
	protected abstract String getManagerClassname();

	/**
	 * Locates a Glyph of type getManagerClassname.
	 * 
	 * @return boolean returns true if found.
	 */

	boolean findSystemGlyph() {
		_sysglyph = null;
		// The cast requires the found glyph to be an IconGlyph, otherwise a ClassCastException is
		// thrown.
		_sysglyph = (IconGlyph) _mapPanel.findGlyphOfClass(getManagerClassname());
		if (_sysglyph == null) {
		}
		return _sysglyph != null;
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
		_poppingUp = false;
		if (e.isPopupTrigger() || pressedButton3(e)) {
			if (!findSystemGlyph())
				return;
			_pt.init(e.getX(), e.getY());
			boolean add = false;
			IconNode node = null;
			if (e.isShiftDown()) {
				node = _sysglyph.selectNode(_pt, e.isShiftDown(), false);
			}
			else /* button3 pressed without shiftdown */			
			{
				// A press on a node that is already selected keeps the whole group selected, so
				// the popup acts on all of it; a press on an unselected node replaces the
				// selection.
				if ((node = _sysglyph.findNode(_pt)) != null) {
					List<IconNode> v = _sysglyph.getSelectedObjects();
					// if this region is not selected, select it and clear others
					if (!v.contains(node)) {
						_sysglyph.clearSelection();
						_sysglyph.selectNode(node, false, false);
					}
				}
			}
			// Waits for the repaint that shows the new selection before the popup menu opens.
			if (node != null)
				_mapPanel.waitforPaintComplete();

			_editingRegion = false;
			_node = node; // maybe null
			
			LocalPt pt = new LocalPt(e.getX(), e.getY());
			_poppingUp = true;
			_sysglyph.nodePopupMenu(pt, node);
		}
		else if (_editingRegion && _node != null) {
			System.out.println("mousePressed: editing node " + _node.toString());
			_pt.init(e.getX(), e.getY());  // location where mouse pressed
			
			LocalPt lpt = new LocalPt();
			WorldPt wpt = _node.getLocation();  // and it's location
			_mapPanel.scale().wp2lp(wpt, lpt);  // xform to local pt
			
			// establish the region to detect point selection		
			int[] size = _sysglyph.getIconWidthAndHeight(_node.getIconName(), 
				_sysglyph.getIconOverrideSize());
			
			// The hit box is centred on the press point, not on the node; e.g. a 32x16 icon
			// pressed at (100,50) gives (84,42)-(116,58), and the node's location must fall inside
			// it.
			_lrc.init(_pt.x - size[0] / 2, _pt.y - size[1] / 2, 
				_pt.x + size[0] / 2, _pt.y + size[1] / 2);
			
			if (_lrc.contains(lpt)) // is mouse press inside this selected node?
			{
				// definitions for mouseMove and mouseDragged method
				_selectedPt = lpt;
				_selectedWPt = wpt;
				_offsetPt = lpt.offset(_pt); // distance between mouse press and node location
			}
			else	{
				// A press outside the edited node reselects at the press point and ends editing
				// mode.
				_node = _sysglyph.selectNode(_pt, false, false);
				_editingRegion = false; // turn off editting mode
				_offsetPt = new LocalPt(0, 0);
			}
		}
	}

	/**
	 * If _editingRegion is true, repaint the map.
	 * 
	 * @param e
	 *            the mouse event
	 */
	public void mouseMoved(MouseEvent e) {
		if (_editingRegion)
			_mapPanel.paintMap();
	}

	/**
	 * If _editingRegion is true and a pt has been selected inside a node
	 * then translate the selected point to the new location.
	 * 
	 * @param e the mouse event
	 */
	public void mouseDragged(MouseEvent e) {
		if (_poppingUp)
			return;
		if (_selectedPt != null && _node != null && _editingRegion)	{
			// erase the selected region using XOR logic
			drawNode(_node, true);
			LocalPt pt = new LocalPt(e.getX(), e.getY());

			// set the initial selected point to this new point 
			// at the offset position
			_selectedPt.init(_offsetPt.offset(pt));
			_mapPanel.scale().lp2wp(_selectedPt, _selectedWPt);

			// turn on the new position using XOR logic
			drawNode(_node, true);
		}
	}

	/**
	 * With control down, creates a node at the mouse location. On a double
	 * click, runs the default action of the node under the mouse. Otherwise,
	 * when not editing, selects the node under the mouse.
	 * 
	 * @param e the mouse event
	 */
	public void mouseReleased(MouseEvent e) {
		if (_poppingUp)
			return;
		// Control-release creates a node at the release point, but only when isWriteLocked returns
		// true.
		if (e.isControlDown()) {
			if (!findSystemGlyph())
				return;
			if (!_sysglyph.isWriteLocked()) 
				return;
			_pt.init(e.getX(), e.getY());

			
			_node = _sysglyph.createNode(_pt);
		}
		else if (e.getClickCount() == 2) {
			if (!findSystemGlyph())
				return;
			_pt.init(e.getX(), e.getY());
			IconNode node = _sysglyph.selectNode(_pt, false, false);
			if (node != null)
				_sysglyph.defaultMouseAction(node);
		}
		else if (!_editingRegion) {
			if (!findSystemGlyph())
				return;
			_pt.init(e.getX(), e.getY());
			boolean add = false;
			if (e.isShiftDown()) {
				add = true;
			}
			// With shift held, the node is added to the current selection instead of replacing it.
			IconNode node = _sysglyph.selectNode(_pt, add, false);
			_editingRegion = false;
			_node = node; // maybe null		
		}
	}

	/**
	 * Use this method to set the system in the "member editing" mode. In
	 * this state, a member node is selected and a mouse drag moves the
	 * icon around on the map.
	 * 
	 * @param nodeName name of the node to move
	 */
	public void moveMode(String nodeName) {
		if (!findSystemGlyph())
			return;
		if (!_sysglyph.isWriteLocked()) 
			return;
		
		// Selects by name and enters editing mode only when a node with that name is found.
		IconNode node = _sysglyph.selectNode(nodeName, false, true);
		if (node != null)
			_editingRegion = true;
		else
			_editingRegion = false;

		_node = node; // maybe null		
	}

	void drawNode(IconNode node, boolean isXOR) {
		if (_sysglyph == null || node == null)
			return;

		// Draws straight onto the canvas outside the normal paint cycle, then disposes the
		// Graphics it obtained.
		Graphics g = _mapCanvas.getGraphics();
		_sysglyph.drawSelectedNode(g, _mapPanel.scale(), node, isXOR, _editingRegion);
		g.dispose();
	}

}
