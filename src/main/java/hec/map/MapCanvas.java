/*
 * Draws a map of glyphs, labels, a coordinate grid and legend items into an off-screen image, then
 * copies that image to the screen. It works in one of two modes chosen by a system property. In
 * the default mode, paintMap fills the buffer through paintGlyphs. paintComponent then either
 * redraws everything or, after a full paint, only shifts the cached image by how far the map
 * origin has moved. In renderer mode, each paint hands the buffer and a copy of the map scale to a
 * threaded renderer. Label, legend, dimension and view-rectangle fields are shared scratch state
 * that each full paint resets and refills.
 */
package hec.map;

import hec.appInterface.AppDaddy;
import hec.map.appInterface.MapWorkspace;
import hec.map.renderer.CanvasRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.image.ImageObserver;
import java.awt.image.VolatileImage;
import java.text.MessageFormat;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

import rma.util.RMAConst;

import sun.awt.AppContext;

/**
 * This is an attempt to isolate the drawing functions from the widget stuff.
 */
public class MapCanvas extends JPanel implements ImageObserver,
            ComponentListener, Runnable {

    /**
     * Not used in the shown code; diagnostics go to System.out when the "maps" debug switch is on.
     */
    private static final Logger logger = Logger.getLogger(MapCanvas.class.getName());

    /** Used to format the &quot;scale&quot; number. */
    protected MessageFormat MAP_SCALE_FORMAT = new MessageFormat("1:{0}");

    /** Stores the &quot;scale&quot; information. */
    protected String m_mapScaleInformation = "1:?";

    /**
     * Owning panel. It supplies the map scale, the glyph lists and the glass pane, and it is told
     * when a paint from run finishes.
     */
    MapPanel _mapPanel;
    /**
     * Map origin at the last full paint. paintComponentDefault compares it with the current origin
     * to find the pixel offset for shifting the cached image.
     */
    WorldPt _oldOrigin = null;
    /**
     * Off-screen map image, either a VolatileImage or an ordinary image. It is null while the
     * canvas has zero width or height, and it is rebuilt on every resize.
     */
    Image _imageBuffer = null;
    MapMouseAdapter _mouseAdapter = null;
    Dimension _dim = new Dimension();
    LocalRect _lrc = new LocalRect();
    /**
     * True once the buffer holds a complete map. Later paints then only blit it, until redrawMaps
     * clears the flag.
     */
    boolean _paintImageOnly = false;
    /**
     * Labels in drawing order. Slots can be null when a label was displaced, and addMapTextObject
     * reuses the first null slot.
     */
    List<MapTextObject> _labelVec = new Vector<>();
    List<LegendItem> _legendItemList = new Vector<>();
    protected Color _backgroundColor = Color.white;
    protected boolean _drawGrids = true;
    /**
     * Debug-only counter of finished default-mode paints.
     */
    private transient int _paintCnt = 0;
    /**
     * Read once from the MapPanel.NoVolatileImage system property. When true, createImageBuffer
     * makes an ordinary image instead of a VolatileImage.
     */
    private boolean _createRegularImage;
    
    
    /**
     * Created only when useRenderer is true, so paintComponentThreaded must not run otherwise.
     */
    private CanvasRenderer renderer = null;
    
    public static String USE_RENDER = "MapPanel.UseRender";
    /**
     * Read once per canvas from the MapPanel.UseRender system property. It selects the threaded or
     * the default path in paintComponent and paintMap.
     */
    protected boolean useRenderer = Boolean.getBoolean(USE_RENDER);
    
 
	/**
	 * The panel must be non-null, because setCursor, tooltips and painting all call through it.
	 */
	public MapCanvas(MapPanel parent) {
        super();
        setToolTipText(""); //enable tooltip support
        _mapPanel = parent;
        setBackground(_backgroundColor);
        // Swing double buffering is turned off; frames are composed in the canvas's own image
        // buffer instead.
        setDoubleBuffered(false);
        this.setFocusable(true);
        addComponentListener(this);
        // Boolean.getBoolean is true only when the property is set to "true", ignoring case, so
        // the default is a VolatileImage.
        _createRegularImage = Boolean.getBoolean("MapPanel.NoVolatileImage");
        if (useRenderer){
        	ExecutorService executorService  = getRenderingExecutorService();
        	renderer = new ThreadedCanvasRenderer(executorService);
        }
    }
     
    /**
     * Get the SwingWorker Executor Service or create one.
     */
    public ExecutorService getRenderingExecutorService(){
    	ExecutorService executorService = null;
    	// Looks for the executor that SwingWorker stores in the current AppContext under the
    	// SwingWorker.class key, so map rendering can share those worker threads.
    	AppContext appContext = AppContext.getAppContext();
    	if (appContext != null) {
    		Object obj = appContext.get(SwingWorker.class);
    		if (obj instanceof ExecutorService){
    			executorService = (ExecutorService)obj;
    		} 
    	}
    	// Falls back to a fixed pool of 5 threads with an unbounded queue. Extra tasks wait in the
    	// queue rather than being refused.
    	if (executorService == null){
    		// idle threads end after a minute, so an unused pool keeps no threads alive
    		ThreadPoolExecutor pool = new ThreadPoolExecutor(5, 5, 60L, TimeUnit.SECONDS,
    				new LinkedBlockingQueue<Runnable>());
    		pool.allowCoreThreadTimeOut(true);
    		executorService = pool;
    	}
    	return executorService;
    }

    /** helper method for setting and removing mouse adapters
     * @return frame container this canvas is enclosed in i.e. JInternalFrame || JFrame 
     */
    private Component findEnclosingFrame() {
        // Walks up from the map panel, not from this canvas, and stops at the first JInternalFrame
        // or JFrame. It returns null when the panel is not yet in such a frame.
        Container c = _mapPanel.getParent();
        while (c != null) {
            if (c instanceof JInternalFrame || c instanceof JFrame) {
                return c;
            }
            c = c.getParent();
        }

        return null;
    }

    /**
     * Installs the given mouse adapter, removing the previous one.
     *
     * @param adapter the new adapter, may be null
     * @return the previously installed adapter
     */
    public MapMouseAdapter setMouseAdapter(MapMouseAdapter adapter) {
        // Key listeners are added or removed only when an enclosing frame is found during this
        // call. Mouse and motion listeners do not depend on it.
        Object frame = findEnclosingFrame();

        // The outgoing adapter is aborted before it is detached, so any interaction it had in
        // progress ends first.
        if (_mouseAdapter != null) {
            _mouseAdapter.abort();
            removeMouseListener(_mouseAdapter);
            removeMouseMotionListener(_mouseAdapter);
            if (_mouseAdapter instanceof KeyListener
                    && frame instanceof Component) {
                removeKeyListener((KeyListener) _mouseAdapter);
                _mapPanel.removeKeyListener((KeyListener) _mouseAdapter);
            }
        }
        // A null adapter leaves the canvas with no mouse handling, and the cursor stays unchanged.
        if (adapter != null) {
            adapter.init();
            addMouseListener(adapter);
            addMouseMotionListener(adapter);
            // A key-capable adapter is registered on both the canvas and the map panel, so keys
            // reach it whichever of the two has focus.
            if (adapter instanceof KeyListener && frame instanceof Component) {
                addKeyListener((KeyListener) adapter);
                _mapPanel.addKeyListener((KeyListener) adapter);
            }
            setCursor(adapter.getCursor());
        }
        // Callers get the replaced adapter back, so they can restore it later.
        MapMouseAdapter oldadapter = _mouseAdapter;
        _mouseAdapter = adapter;
        return oldadapter;
    }

    /**
     * Set the cursor.
     *
     * @param cursor The desired cursor.
     * @see Component#setCursor
     */
    @Override
    public void setCursor(Cursor cursor) {
        super.setCursor(cursor);
        _mapPanel.getGlassPane().setCursor(cursor);
    }

    public MapMouseAdapter getMouseAdapter() {
        return _mouseAdapter;
    }

    /**
     *
     * @return Image
     */
    public Image getImageBuffer() {
        return _imageBuffer;
    }

    /**
     * Return the graphic object for drawing into the buffer.
     */
    public Graphics getBufferedGraphics() {
        // Returns null until the first buffer is created. Each call returns a new Graphics, which
        // the caller should dispose.
        if (_imageBuffer == null) {
            return null;
        }
        return _imageBuffer.getGraphics();
    }

   
    public MapMouseAdapter getMapMouseAdapter() {
        return _mouseAdapter;
    }

    /**
     * Tool tip text
     */
    @Override
    public String getToolTipText(MouseEvent e) {
        // Glyph lists are tried in a fixed order: manager glyphs, then background glyphs, then
        // regular glyphs. The first non-empty tip wins.
        String tip = getToolTipText(e, _mapPanel.managerGlyphList());

        if (tip != null && !tip.isEmpty()) {
            return tip;
        }

        tip = getToolTipText(e, _mapPanel.backGroundGlyphList());

        if (tip != null && !tip.isEmpty()) {
            return tip;
        }

        tip = getToolTipText(e, _mapPanel.glyphList());

        if (tip != null && !tip.isEmpty()) {
            return tip;
        }

        // Holding Ctrl, Alt and Shift together with no glyph tip shows an HTML dump. It lists the
        // scale, the world view rectangle and every combined glyph, with one level of child
        // glyphs.
        if (e.isAltDown() && e.isControlDown() && e.isShiftDown()) { //debug hook
            int scale = (int) computeMapScale();
            List glyphList = _mapPanel.getCombinedGlyphList();
            tip = "<html><b>Current Scale is</b> 1:" + scale;
            tip = tip.concat("<br><b>Current View is</b>"
                    + _mapPanel.scale().getWorldRect());

            for (int i = 0; i < glyphList.size(); i++) {
                MapGlyph glyph = (MapGlyph) glyphList.get(i);
                tip = tip + "<br><b>Glyph:</b>" + glyph.getName() + " <b>Class:</b>"
                        + glyph.getClass().getName() + "<b>Shown:</b>" + glyph.isShown();

                if (glyph.hasChildGlyphs()) {
                    List childGlyphs = glyph.glyphVector();
                    if (childGlyphs != null) {
                        for (int j = 0; j < childGlyphs.size(); j++) {
                            glyph = (MapGlyph) childGlyphs.get(j);
                            tip = tip + "<br><b>-Glyph:</b>" + glyph.getName() + " <b>Class:</b>"
                                    + glyph.getClass().getName();
                        }
                    }
                }
            }
            tip = tip + "</html>";
            return tip;
        }

        return null;
    }

    private String getToolTipText(MouseEvent e, List glyphList) {
        // The mouse position is converted from pixels to world coordinates for each glyph with the
        // panel's current scale.
        LocalPt lpt = new LocalPt(e.getX(), e.getY());
        String tip;

        // Walks the list from the end, so later entries, which paintGlyphs draws on top, answer
        // first.
        for (int i = glyphList.size() - 1; i >= 0; i--) {
            MapGlyph glyph = (MapGlyph) glyphList.get(i);

            if ((glyph != null) && (glyph.isShown())) {
                MapScale scale = _mapPanel.scale();
                WorldPt toolTipWpt = scale.lp2wp(lpt);
                WorldRect bounds = glyph.getBounds();

                tip = null;

                // A glyph with valid bounds is asked only when the point lies inside them. A glyph
                // with null or invalid bounds is always asked.
                if ((bounds != null) && (bounds.isValid())) {
                    if (bounds.isValid() && bounds.contains(toolTipWpt)) {
                        tip = glyph.getToolTipText(toolTipWpt, e);
                    }
                } else {
                    tip = glyph.getToolTipText(toolTipWpt, e);
                }
                // first one returned is good enough
                if (tip != null) {
                    return tip;
                }
            }
        }
        return null;
    }

    public void addMapLegendItem(LegendItem item) {
        if (item == null) {
            return;
        }
        _legendItemList.add(item);
    }
    
    public boolean removeMapLegendItem(LegendItem item){
        return _legendItemList.remove(item);
    }

    /**
     * Add a label/text object.
     *
     */
    public void addMapTextObject(MapTextObject textobj) {
        if (textobj == null) {
            return;
        }
        // idx is the slot the new label will take: the first null hole, or the slot of the first
        // label it displaces. It stays -1 when the label should be appended.
        int idx = -1;
        int imax = _labelVec.size();

        // a more important overlapping label rejects the new one before any is removed
        for (MapTextObject label : _labelVec) {
            if (label != null && textobj.intersects(label)
                    && textobj._priority >= 0.0f && textobj._priority > label._priority) {
                return;
            }
        }
        // A label is only accepted here if the loop above found no overlapping label with a lower
        // priority value. The rule applies only when the new label's priority is zero or more, so
        // a negative-priority label is never rejected. Example: new 1.0 against an overlapping 0.5
        // is rejected; new 1.0 against an overlapping 2.0 continues.
        for (int i = 0; i < imax; i++) {
            MapTextObject label = _labelVec.get(i);
            // Null holes left by earlier displacements are reused before the list grows.
            if (label == null) {
                if (idx < 0) {
                    idx = i;
                }
                continue;
            }
            // Overlaps are decided by MapTextObject.intersects on the new label. Labels that do
            // not overlap are kept untouched.
            if (textobj.intersects(label)) {
                if (textobj._priority >= 0.0f
                        && textobj._priority > label._priority) {
                    return;
                }
                // An overlapping label with a negative priority is never displaced, so both stay
                // and may be drawn over each other.
                if (label._priority < 0.0f) {
                    continue;
                }
                // Any other overlapping label is removed by nulling its slot, which keeps the
                // indexes of the remaining labels stable. Example: new 1.0 over an existing 2.0
                // clears that slot and takes it.
                _labelVec.set(i, null);
                if (idx < 0) {
                    idx = i;
                }
            }
        }
        // Only the first freed or empty slot is filled. Further slots cleared by this call stay
        // null.
        if (idx >= 0) {
            _labelVec.set(idx, textobj);
        } else {
            _labelVec.add(textobj);
        }
    }

    /**
     * Add a label/text object.
     *
     */
    public void addMapLabelItem(MapLabelItem newlabel) {
        addMapTextObject(newlabel);
    }

    /**
     * Redraws the maps.
     */
    @Override
    public void run() {
        // getGraphics returns null while the canvas is not displayable, so the null check guards
        // only the dispose. paintMapDefault also needs a non-null g for its final drawImage.
        Graphics g = getGraphics();
        paintMap(g);
        if (g != null) {
            g.dispose();
        }
        // The panel is notified even when nothing could be drawn.
        _mapPanel.paintComplete();
    }

    /**
     * Only clears the flag, so the next paintComponent repaints every glyph instead of shifting
     * the cached image. It does not schedule a repaint itself.
     */
    public void redrawMaps() {
        _paintImageOnly = false;
    }

    /** 
     * check image for contents lost
     */
    protected void validateImage() {

        // Only a VolatileImage can lose its contents. An ordinary image skips every check here.
        if (_imageBuffer instanceof VolatileImage) {
            VolatileImage vImg = (VolatileImage) _imageBuffer;
            boolean debug = hec.lang.Logger.canDebug("maps");
            // Lost contents cannot be restored, so a new buffer is built and the map is painted at
            // once, straight to the screen graphics.
            if (vImg.contentsLost()) {
                if (debug) {
                    System.out.println("validateImage:image contents lost");
                }
                _imageBuffer = createImageBuffer();
                Graphics g = getGraphics();
                paintMap(g);
                if (g != null) {
                    g.dispose();
                }
                return;
            }
            // validate reattaches the image to the current graphics configuration. IMAGE_OK needs
            // no action.
            int returnCode = vImg.validate(getGraphicsConfiguration());
            if (returnCode == VolatileImage.IMAGE_RESTORED) {
                if (debug) {
                    System.out.println("validateImage:image restored");
                }
                // restored contents are undefined, so the whole map is painted again
                redrawMaps();
            } else if (returnCode == VolatileImage.IMAGE_INCOMPATIBLE) {
                if (debug) {
                    System.out.println("validateImage:image incompatible");
                }
                // An incompatible image cannot be reused, so it is replaced and fully repainted,
                // as in the lost-contents case.
                _imageBuffer = createImageBuffer();
                Graphics g = getGraphics();
                paintMap(g);
                if (g != null) {
                    g.dispose();
                }
            }
        }
    }

    @Override
    public void paintComponent(Graphics g) {
    	// The mode is fixed when the canvas is constructed.
    	if (useRenderer){
    		paintComponentThreaded(g);
    	} else {
    		paintComponentDefault(g);
    	}
    }
        
    /**
     * Scale, origin and offsets come from a copy of the panel's MapScale, so any changes paintMap
     * makes to the panel's scale do not affect this method.
     */
    public void paintComponentDefault(Graphics g) {

        boolean debug = hec.lang.Logger.canDebug("maps");

        MapScale scale = new MapScale(_mapPanel.scale());
        WorldPt currentOrigin = scale.getOrigin();

        if (debug) {
            System.out.println("MapCanvas.paintComponent:imgbuf="
                    + _imageBuffer
                    + " paintImageOnly=" + _paintImageOnly
                    + " oldOrigin=" + _oldOrigin
                    + " PaintOk=" + MapGlyph.isPaintOk());
        }

        // Checked first, so a lost or incompatible buffer is rebuilt before it is drawn.
        validateImage();

        if (_imageBuffer != null) {
            // Blits the cached image only after at least one full paint. A full paint sets both
            // the flag and the saved origin.
            if (_paintImageOnly && _oldOrigin != null) {
                MapGlyph.setPaintOk(true);
                //We need to paint the canvas before drawing the image,
                //but only the extent of the glyph Image
                //Once the glyph image buffer is drawn into this Image
                //we don't really need to do it again.
                g.setColor(Color.white);
                g.fillRect(0, 0, getWidth(), getHeight());
                g.setColor(_backgroundColor);
                g.fillRect(0, 0, getWidth(), getHeight());

                //If paint is not ok, we should bail...
                if (!MapGlyph.isPaintOk()) {
                    return;
                }

                //find out where old origin is in new map scale
                LocalPt oldPt = scale.wp2lp(_oldOrigin);
                // Both origins are converted with the current scale. Their pixel difference is how
                // far the cached image must move. Example: the old origin at (110, 40) and the
                // current one at (100, 45) give an offset of (10, -5).
                LocalPt curPt = scale.wp2lp(currentOrigin);

                //compute offset
                int x = oldPt.x - curPt.x;
                int y = oldPt.y - curPt.y;

                // Blits only while the shifted image still overlaps the canvas. Otherwise it
                // repaints, and the saved origin becomes the current one.
                if ((x <= getWidth()) && (y <= getHeight())
                        && (x + _imageBuffer.getWidth(this) >= 0)
                        && (y + _imageBuffer.getHeight(this) >= 0)) {

                    //off set is ok
                    if (debug) {
                        System.out.println(
                                "MapCanvas.paintComponent: drawing Image...");
                    }
 
                    // Areas the shifted image does not cover keep the background fill done above.
                    g.drawImage(_imageBuffer, x, y, this);
                } else {
                    //offset is out of region for our canvas paint
                    //entire map again
                    paintMap(g);
                    // After a repaint, the next paintComponent only blits, measured from this
                    // origin.
                    _paintImageOnly = true;
                    _oldOrigin = currentOrigin;
                }
            } else {
                //entire map again
                paintMap(g);
                // First paint after creation, a resize, a restore or redrawMaps. It renders every
                // glyph and records the origin for later shifts.
                _paintImageOnly = true;
                _oldOrigin = currentOrigin;
            }
        }

        // Legends are drawn straight on the screen graphics on every paint, so they stay in place
        // while the map image moves.
        drawLegendItems(g, scale);
    }

    /** Draw the items in the legend list
     * 
     * @param g Graphics
     * @param scale MapScale
     */
    public void drawLegendItems(Graphics g, MapScale scale) {
        for (int i = 0; i < _legendItemList.size(); i++) {
            LegendItem li = _legendItemList.get(i);
            // Each item must also be a JComponent, because it gets the canvas font through a cast.
            // The cast fails for any other LegendItem.
            if (li != null) {

                //Need to reset the font for this legend item
                ((JComponent) li).setFont(this.getFont());
                //Find out how big this thing wants to be:
                Dimension prefSize = li.getPreferredSize();
                //If it isn't set, just pick a size...
                int width;
                int height;
                // With no preferred size, the item is 75 pixels wide and half the map panel's
                // height.
                if (prefSize == null) {
                    width = 75;
                    height = _mapPanel.getSize().height / 2;

                } else {
                    width = prefSize.width;
                    height = prefSize.height;
                }
                // Items sit 10 pixels in from the chosen corner of the canvas. Example: on an
                // 800x600 canvas, a 120x80 LowerRight item gets bounds (670, 510, 120, 80).
                if (LegendItem.LegendLocation.LowerLeft.equals(li.getPreferredLocation())) {
                    li.setBounds(new Rectangle(10, getSize().height - (height + 10), width, height));
                } else if (LegendItem.LegendLocation.UpperRight.equals(li.getPreferredLocation())) {
                    li.setBounds(new Rectangle(getSize().width - (width + 10), 10, width, height));
                } else if (LegendItem.LegendLocation.LowerRight.equals(li.getPreferredLocation())) {
                    li.setBounds(new Rectangle(getSize().width - (width + 10),
                            getSize().height - (height + 10), width, height));
                } else {
                    //default case is UpperLeft
                    li.setBounds(new Rectangle(10, 10, width, height));
                }
                // Items are drawn in list order, so later items cover earlier ones in the same
                // corner.
                li.draw(g, scale);
            }
        }
    }
    
    
    /**
     * Each call starts a fresh render, and any new labels or legend items must be added after the
     * lists are cleared here.
     */
    public void paintComponentThreaded(Graphics g) {

        //paint the canvas background before drawing the image
        super.paintComponent(g);
        
       
        _labelVec.clear();
        _legendItemList.clear();
       

        // The buffer is created lazily here because componentResized may not have run yet. It
        // stays null while the canvas has no size.
        if (_imageBuffer == null) {
            _imageBuffer = createImageBuffer();
        }

        // The panel's view rectangle is set to the buffer's pixel size before the scale is copied,
        // so the renderer sees the current view.
        _lrc.init(0, 0,
                _imageBuffer.getWidth(this),
                _imageBuffer.getHeight(this));

        _mapPanel.scale().setViewRect(_lrc);
        
        MapScale updatedScale = new MapScale( _mapPanel.scale());
        
        // The renderer gets its own copy of the scale. The buffer is drawn right after this call
        // returns.
        renderer.renderToImage(_imageBuffer, updatedScale, this);
       
        g.drawImage(_imageBuffer, 0, 0, null);

    }

    /**
     * compute a scale factor and update the scale information
     *
     */
    public double computeMapScale() {
        // The result is also stored, formatted as "1:N", in m_mapScaleInformation. A failed
        // computation gives "1:-1".
        int localWidth = getSize().width;
        double worldViewWidth = _mapPanel.scale().getWorldRect().width();
        double scale = computeMapScale(localWidth, worldViewWidth);
        m_mapScaleInformation = MAP_SCALE_FORMAT.
                format(new String[]{Integer.toString((int) scale)});

        return scale;
    }

    /**
     * helper method
     *
     * @param localWidth canvas width in pixels
     * @param worldViewWidth width of the viewed world rectangle
     *
     */
    public static double computeMapScale(int localWidth, double worldViewWidth) {
        boolean debug = hec.lang.Logger.canDebug("maps");
        // -1.0 signals that no scale is known. paintGlyph treats it as a special case when a
        // workspace exists.
        if (RMAConst.isUndefinedValue(worldViewWidth)) {
            if (debug) {
                System.out.println("computeMapScale:worldViewWidth undefined");
            }
            return -1.0;
        }

        //get local resolution.
        int pixelsPerInch = Toolkit.getDefaultToolkit().getScreenResolution();
        // Scale needs a workspace with a coordinate system that has units. If any of these is
        // missing, the result is -1.0.
        MapWorkspace workspace = (MapWorkspace) AppDaddy.getWorkspace();
        if ((workspace != null) && (workspace.getCoordSys() != null)) {

            String cu = workspace.getCoordSys().getUnits();
            if (cu == null) {
                if (debug) {
                    System.out.println("computeMapScale:no coordinates units");
                }
                return -1.0;
            }

            // Ground width is converted to inches: times 12 when the units are exactly "U.S.
            // Feet", otherwise also times 3.28083. The total is then divided by the canvas width
            // in inches. Example: 1000 feet shown across 960 pixels at 96 dpi is 10 inches, giving
            // 1000*12/10 = 1200.
            double conversionFactor = cu.equals("U.S. Feet") ? 1.0 : 3.28083;
            // A zero-width canvas divides by 0.0, which makes the scale infinite, or NaN when the
            // world width is also zero. No exception is thrown.
            double canvasWidthInInches = (double) localWidth / pixelsPerInch;
            double scale = (worldViewWidth * 12.0 * conversionFactor)
                    / canvasWidthInInches;
            return scale;
        } else {
            if (debug) {
                if (AppDaddy.getWorkspace() == null) {
                    System.out.println("computeMapScale:workspace "
                            + AppDaddy.getWorkspace() + " is null");
                } else {
                    System.out.println("computeMapScale:coordinate system is null");
                }
            }
            return -1.0;
        }
    }

    /**
     * Every drawImage here passes this canvas as the observer, and returning false tells AWT to
     * stop calling it back.
     */
    @Override
    public boolean imageUpdate(Image img, int infoflags, int x, int y,
            int width, int height) {
        // no further image updates are wanted
        return false;
    }

    @Override
    public void componentHidden(ComponentEvent e) {
    }

    @Override
    public void componentMoved(ComponentEvent e) {
    }

    /**
     * A resize always replaces the buffer, which becomes null at zero size, and forces the next
     * paint to be a full redraw.
     */
    @Override
    public void componentResized(ComponentEvent e) {
        _imageBuffer = createImageBuffer();
        redrawMaps();
    }

    /*
     * createImageBuffer
     */
    public Image createImageBuffer() {
        Image retval = null;
        Dimension d = getSize();
        // Returns null for zero or negative width or height. Every paint path checks for null
        // before using the result.
        if ((d.width > 0) && (d.height > 0)) {
            if (_createRegularImage) {
                retval = createImage(d.width, d.height);
            } else {
                retval = createVolatileImage(d.width, d.height);
            }
        }
        return retval;
    }

    @Override
    public void componentShown(ComponentEvent e) {
    }

    /*
     * paintCoordinateGrid
     */
    public void paintCoordinateGrid(Graphics bg, MapScale scale) {
        // The view rectangle is clipped to the region extents before drawing, so grid lines never
        // extend past the region. These edits are made to the object getWorldRect returns.
        WorldRect rc = scale.getWorldRect();
        WorldRect ext = scale.getRegionExtents();
        // ============ draw the coordinate grid ==================
        //draw the grid scaled to digits of extents
        double start;
        double interval;
        double log10;
        int istart;
        int x, y, x0, y0, x1, y1;
        double e, n;
        // 0.4342944819 times the natural log is log10. The spacing is a power of ten one digit
        // below the extent size, using the smaller of width and height. Example: an extent 25000
        // wide gives (int)(4.40 + 0.5) - 1 = 3, so lines every 1000.
        int xlog10 = (int) ((0.4342944819) * Math.log(ext.width()) + 0.5) - 1;
        int ylog10 = (int) ((0.4342944819) * Math.log(ext.height()) + 0.5) - 1;
        log10 = (xlog10 < ylog10) ? xlog10 : ylog10;
        interval = Math.pow(10.0, log10);

        if (rc.w < ext.w) {
            rc.w = ext.w;
        }
        if (rc.e > ext.e) {
            rc.e = ext.e;
        }
        if (rc.s < ext.s) {
            rc.s = ext.s;
        }
        if (rc.n > ext.n) {
            rc.n = ext.n;
        }
        // vertical lines
        bg.setColor(Color.lightGray);
        // Starts at the first multiple of the spacing at or east of the west edge. Example: a west
        // edge of 1234.5 with spacing 100 truncates to 1200, which is less, so lines start at
        // 1300.
        istart = (int) (rc.w / interval);
        start = istart * interval;
        if (start < rc.w) {
            start += interval;
        }
        y0 = scale.n2y(rc.n);
        y1 = scale.n2y(rc.s);
        for (e = start; e <= rc.e; e += interval) {
            x = scale.e2x(e);
            bg.drawLine(x, y0, x, y1);
        }

        bg.setColor(Color.darkGray);
        // A dark line marks an extent edge only when the clipped view actually reaches it.
        if (rc.w == ext.w) {
            x = scale.e2x(rc.w);
            bg.drawLine(x, y0, x, y1);
        }
        if (rc.e == ext.e) {
            x = scale.e2x(rc.e);
            bg.drawLine(x, y0, x, y1);
        }

        // horiz lines
        istart = (int) (rc.s / interval);
        // Same rounding as the vertical lines, applied to northings from the south edge.
        start = istart * interval;
        if (start < rc.s) {
            start += interval;
        }
        x0 = scale.e2x(rc.w);
        x1 = scale.e2x(rc.e);
        bg.setColor(Color.lightGray);
        for (n = start; n <= rc.n; n += interval) {
            y = scale.n2y(n);
            bg.drawLine(x0, y, x1, y);
        }
        bg.setColor(Color.darkGray);
        if (rc.n == ext.n) {
            y = scale.n2y(rc.n);
            bg.drawLine(x0, y, x1, y);
        }
        if (rc.s == ext.s) {
            y = scale.n2y(rc.s);
            bg.drawLine(x0, y, x1, y);
        }
    }

    /**
     * Clears a flag shared by MapGlyph. paintGlyphs checks it before each glyph and before its
     * final copy, so a paint in progress stops early.
     */
    public synchronized void stop() {
        MapGlyph.setPaintOk(false);
    }

    /**
     * In renderer mode, the graphics argument is ignored and a Swing repaint is only scheduled.
     */
    protected synchronized void paintMap(Graphics g) {
        if (useRenderer) {
        	repaint();
        } else 	{
        	paintMapDefault(g);
        }
    }
       
    
    @Override
    public void repaint() {
        super.repaint();
    }

    protected synchronized void paintMapDefault(Graphics g) {
        boolean debug = hec.lang.Logger.canDebug("maps");
        // Sets the shared paint flag to true at the start, so a stop() from an earlier paint does
        // not block this one.
        MapGlyph.setPaintOk(true);

        //there just isn't an image to work on...
        if (_imageBuffer == null) {
            // Nothing is drawn until componentResized or paintComponentThreaded has created a
            // buffer.
            return;
        }

        if (debug) {
            System.out.println("paintMap:begin paint " + _paintCnt);
        }

        // _dim must be set before paintGlyphs runs, because paintGlyphs fills exactly _dim.
        // Calling paintGlyphs without this step uses whatever size was stored last.
        _dim.width = _imageBuffer.getWidth(this);
        _dim.height = _imageBuffer.getHeight(this);

        //if either dimension is -1 then the image was not yet available.
        if ((_dim.width == -1) || (_dim.height == -1)) {
            return;
        }

        _lrc.init(0, 0,
                _dim.width,
                _dim.height);

        // The panel's view rectangle is set to the buffer size, so world-to-pixel conversions
        // cover the whole image.
        _mapPanel.scale().setViewRect(_lrc);

        //Paint the glyphs into the ImageBuffer
        paintGlyphs(g, _imageBuffer);

        // Wakes any threads waiting on this canvas's monitor, which this synchronized method
        // holds.
        notifyAll();

        if (debug) {
            System.out.println("paintMap:end paint " + ((_paintCnt++)));
        }
    }
    
    /**
     * Paint the glyphs into an Image
     * @param imageBuffer
     */
    public void paintGlyphs(Graphics g, Image imageBuffer)  {
        boolean debug = hec.lang.Logger.canDebug("maps");
        // Each call takes a new Graphics on the target image, and it is disposed at the end.
        Graphics bg = imageBuffer.getGraphics();
        //favor rendering speed over quality
        if (bg != null) {
            // The hints below make drawing faster at the cost of quality: no antialiasing, no
            // dithering and speed-first rendering.
            if (bg instanceof Graphics2D) {
                Graphics2D g2 = (Graphics2D) bg;

                g2.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION,
                        RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_OFF);
                g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,
                        RenderingHints.VALUE_COLOR_RENDER_SPEED);
                g2.setRenderingHint(RenderingHints.KEY_DITHERING,
                        RenderingHints.VALUE_DITHER_DISABLE);
                g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
                        RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
                g2.setRenderingHint(RenderingHints.KEY_RENDERING,
                        RenderingHints.VALUE_RENDER_SPEED);
                g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            }
        }

        // fill map with background color.
        Color saveColor = bg.getColor();
        // White goes down first, so a translucent background colour blends over white rather than
        // over the previous frame.
        bg.setColor(Color.white);
        // Fills the area given by _dim, not by the size of the image passed in.
        bg.fillRect(0, 0, _dim.width, _dim.height);
        bg.setColor(_backgroundColor);
        bg.fillRect(0, 0, _dim.width, _dim.height);
        bg.setColor(saveColor);

        _lrc.init(0, 0,
                _dim.width,
                _dim.height);

        // Setting the view rectangle again here keeps this method correct when it is called
        // directly, not through paintMapDefault.
        _mapPanel.scale().setViewRect(_lrc);

        //after next line, you better not change the _mapPanel.scale
        //because scale is a "copy" of the _mapPanel's MapScale
        MapScale scale = new MapScale(_mapPanel.scale());

        // A stop() made since the start of this paint leaves the buffer with only the background
        // and skips the copy to the screen.
        boolean paintOk = MapGlyph.isPaintOk();

        //only update maps if all the glyphs are painted...
        if (paintOk) {
            // Emptied so that the lists hold only entries added after this point in the pass.
            _labelVec.clear();
            _legendItemList.clear();

            // The scale is computed once and shared by every glyph's visibility check.
            int mapScale = (int) computeMapScale();
            if (_drawGrids) {
                paintCoordinateGrid(bg, scale);
            }

            // The combined list is drawn in order, so later glyphs paint over earlier ones.
            List glyphList = _mapPanel.getCombinedGlyphList();

            int size = glyphList.size();

            if (debug) {
                System.out.println("paintMap:have " + size + " glyphs to possibly draw."
                        + " MapScale=" + mapScale);
            }

            // Rechecks the shared flag before each glyph, so a stop() ends the loop between
            // glyphs.
            for (int i = 0; MapGlyph.isPaintOk() && i < size; i++) {

                MapGlyph glyph = (MapGlyph) glyphList.get(i);

                paintGlyph(glyph, i, mapScale, bg, scale);

            }

            // Labels are drawn after every glyph, so they appear on top of all map content.
            drawMapLabels(bg);
            // The finished image is copied to the target graphics only if no stop() arrived. The
            // target must be non-null at this point.
            if (MapGlyph.isPaintOk()) {
                g.drawImage(imageBuffer, 0, 0, this);
            }
        }
        bg.dispose();
    }

    /**
     * i is the glyph's index in the list and is only used in log messages.
     */
    public void paintGlyph(MapGlyph glyph, int i, int mapScale, Graphics bg, MapScale scale) {
        boolean debug = hec.lang.Logger.canDebug("maps");

        long t1 = 0;
        // Null and hidden glyphs are skipped without error.
        if ((glyph == null) || (!glyph.isShown())) {
            if (debug) {
                System.out.println(
                        "paintMap: glyph (" + i + ") " + glyph + " isn't shown");
            }

            return;
        }

        int maximumScale = glyph.getMaximumScale();
        int minimumScale = glyph.getMinimumScale();

        // A glyph is drawn only if minimumScale <= mapScale <= maximumScale. An unknown scale of
        // -1 also skips it when a workspace exists. Example: min 0 and max 50000 draw at 1:1200
        // but skip at 1:60000.
        if (((mapScale == -1) && (AppDaddy.getWorkspace() != null))
                || (minimumScale > mapScale) || (maximumScale < mapScale)) {
            if (debug) {
                System.out.println("paintMap: (" + i + ") glyph " + glyph + "'s scale invalid ");
                System.out.println("paintMap: (" + i + ") mapScale=" + mapScale + " minScale=" + minimumScale
                        + " maxScale=" + maximumScale);
            }

            return;
        }

        if (debug) {
            System.out.println("paintMap: (" + i + ") drawing Glyph " + glyph.getName()
                    + " class:" + glyph.getClass());
            System.out.println("paintMap: (" + i + ") minScale=" + minimumScale
                    + " maxScale=" + maximumScale);
        }

        // Each glyph's exception is caught and logged, so one failing glyph does not stop the
        // others from drawing.
        try {
            // The panel sets the glyph's level right before the glyph draws.
            glyph.setGlyphLevel(_mapPanel.getGlyphLevel(glyph));
            if (debug) {
                t1 = System.currentTimeMillis();
            }
            glyph.draw(bg, scale);
            if (debug) {
                long t2 = System.currentTimeMillis();
                System.out.println("paintMap:(" + i + ") time to draw=" + (t2 - t1) + " ms");
            }

            // The property is read again for every glyph, so turning on MapPanel.PaintMapBorders
            // takes effect on the next paint.
            boolean paintMapBorders = Boolean.getBoolean("MapPanel.PaintMapBorders");
            if (paintMapBorders) {
                paintMapBorders(glyph, scale, bg);
            }

        } catch (Exception e) {
            System.out.println("paintMap: (" + i + ") Error drawing glyph " + glyph.getName()
                    + " Error:" + e);
            if (hec.lang.Logger.canDebug("maps")) {
                e.printStackTrace(System.out);
            }
        }
    }

    /**
     * Outlines the glyph's world bounds in black on the buffer. It restores the previous colour,
     * and it does nothing when the glyph has no bounds.
     */
    public void paintMapBorders(MapGlyph glyph, MapScale scale, Graphics bg) {
        WorldRect bounds = glyph.getBounds();
        if (bounds != null) {
            LocalRect rect = scale.wr2lr(bounds);
            Color old = bg.getColor();
            bg.setColor(Color.BLACK);
            bg.drawRect(rect.l, rect.t, rect.width(), rect.height());
            bg.setColor(old);
        }
    }

    /**
     * drawn in specific order, so put here in a well-known place....
     *
     */
    public void drawMapLabels(Graphics bg) {
        // Labels are drawn in list order, so later labels paint over earlier ones. Null slots are
        // skipped.
        int size = _labelVec.size();
        // One-element array that MapGlyph.shouldReturn can update between calls. It starts at -1.
        long[] nextCheck = {-1};
        for (int i = 0; i < size; i++) {

            // Asked before each label. A true result ends label drawing, and the labels not yet
            // drawn are left off.
            if (MapGlyph.shouldReturn(nextCheck)) 
                return;
            MapTextObject label = _labelVec.get(i);

            if (label != null) //paintLabel
            {
                // A failing label is logged with its text, and the loop goes on to the next one.
                try {
                    label.draw(bg);
                } catch (Exception e) {
                    System.out.println("paintMap: (" + i + ") Error drawing Label "
                            + label._text + " Error:" + e);
                    if (hec.lang.Logger.canDebug("maps")) {
                        e.printStackTrace(System.out);
                    }
                }
            }

        }
    }


    /**
     * Null is ignored. The new colour is used by later background fills, not by the one already
     * shown.
     */
    public void setBackgroundColor(Color color) {
        if (color != null) {
            _backgroundColor = color;
        }
    }

    public Color getBackgroundColor() {
        return _backgroundColor;
    }

    /**
     * Read only by paintGlyphs, so a change shows on the next full repaint, not on one that only
     * shifts the cached image.
     */
    public void setDrawGrids(boolean drawGrids) {
        _drawGrids = drawGrids;
    }

    public boolean getDrawGrids() {
        return _drawGrids;
    }

}
