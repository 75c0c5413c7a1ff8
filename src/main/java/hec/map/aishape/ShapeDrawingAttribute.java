/*
 * Holds how a shape layer is drawn (color, brush size, a center-point arrow style and the set of
 * highlighted shape indexes) and reports changes to registered PropertyChangeListeners. Only the
 * packed RGB value and the brush size survive Java serialization; the Color object is rebuilt on
 * demand, and highlight state and the center graphic are transient. The highlight methods are
 * synchronized and keep the highlighted flag true while the index set is non-empty.
 */
package hec.map.aishape;

import hec.io.AsciiSerializable;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.HashSet;

public class ShapeDrawingAttribute
	implements AiShapeConst, AsciiSerializable, Serializable
{
	/**
	 * Transient, so it is not written with the object and listeners have to be registered on each
	 * instance; readObject gives a deserialized instance a new, empty one.
	 */
	transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
	
	//
	// Graphic centerPointGraphic
	//
	public static final int CENTER_POINT_GRAPHIC_NONE = 0;
	public static final int CENTER_POINT_GRAPHIC_FORWARD_ARROW = 1;
	public static final int CENTER_POINT_GRAPHIC_REVERSE_ARROW = 2;
	/**
	 * The only values setCenterPointGraphic accepts.
	 */
	public static final int[] CENTER_POINT_GRAPHIC_TYPES = new int[]{CENTER_POINT_GRAPHIC_NONE, 
																	 CENTER_POINT_GRAPHIC_FORWARD_ARROW,
																	 CENTER_POINT_GRAPHIC_REVERSE_ARROW};
	/**
	 * Persisted packed color; getColor rebuilds drawingColor from it whenever the cached Color is
	 * null.
	 */
	int drawingRGB;
	private transient Color drawingColor;
	float brushSize = 1f;
	transient boolean highlighted;
	transient HashSet highlightedIndexes;
	transient int centerPointGraphic = CENTER_POINT_GRAPHIC_NONE;
	
    public ShapeDrawingAttribute()
    {
    }

    public ShapeDrawingAttribute(Color c)
    {
    	setColor(c);
    }
    
	/**
	 * Updates both the cached Color and its packed RGB before firing a "Color" event; a null color
	 * throws NullPointerException from getRGB.
	 */
	public final void setColor(Color c) 
	{
		Color oldColor = drawingColor;
		drawingColor = c;
		this.drawingRGB = c.getRGB();
		propertyChangeSupport.firePropertyChange("Color", oldColor, drawingColor);
	}

	public Color getColor()
	{
	    // new Color(int) treats the value as opaque RGB, so a color rebuilt here loses any alpha
	    // that getRGB had stored.
	    if(drawingColor == null)
	        drawingColor = new Color(drawingRGB);

	    return(drawingColor);
	}
    
    public synchronized boolean isHighlighted(int shapeIdx)
    {
    	return(isHighlighted(new Integer(shapeIdx)));
    }
    
    public synchronized boolean isHighlighted(Integer shapeInt)
    {
    	if (highlightedIndexes == null) return false;
    	return highlightedIndexes.contains(shapeInt);
    }
    
    /**
     * Creates the index set on first use and sets the highlighted flag; non-null indexes fire an
     * indexed "HighlightedIndex" event from false to true, even when the index was already in the
     * set.
     */
    public synchronized void addHighlightedIndex(Integer shapeInt)
    {
    	highlighted = true;
    	if (highlightedIndexes == null) highlightedIndexes = new HashSet();
    	highlightedIndexes.add(shapeInt);
        if (shapeInt != null) propertyChangeSupport.fireIndexedPropertyChange("HighlightedIndex", shapeInt.intValue()
                                                                             , false, true);
    }
    
    /**
     * Does nothing before any index was added; clears the highlighted flag once the set is empty
     * and fires a true-to-false event for non-null indexes, whether or not the index was present.
     */
    public synchronized void clearHighlightedIndex(Integer shapeInt)
    {
    	if (highlightedIndexes == null) return;
    	highlightedIndexes.remove(shapeInt);
    	if (highlightedIndexes.size() < 1)
    		highlighted = false;
        if (shapeInt != null) propertyChangeSupport.fireIndexedPropertyChange("HighlightedIndex", shapeInt.intValue()
                                                                              , true, false);
    }

    /**
     * Values outside CENTER_POINT_GRAPHIC_TYPES, such as 5, are ignored without error; a valid
     * value fires "CenterPointGraphic", which PropertyChangeSupport suppresses when the value is
     * unchanged.
     */
    public void setCenterPointGraphic(int type)
	{
    	boolean valid = false;
    	for (int ii = 0; ii < CENTER_POINT_GRAPHIC_TYPES.length; ii++)
    	{
    		if (type == CENTER_POINT_GRAPHIC_TYPES[ii])
    		{
    			valid = true;
    			break;
    		}
    	}
    	
    	if (valid)
    	{
    		int oldType = centerPointGraphic;
    		centerPointGraphic = type;
    		propertyChangeSupport.firePropertyChange("CenterPointGraphic", oldType, centerPointGraphic);
    	}
    }

	public int getCenterPointGraphic()
	{
		return centerPointGraphic;
	}

    /**
     * No change event is fired for the brush size.
     */
    public void setBrushSize(float f)
    {
    	brushSize = f;
    }
    
    public float getBrushSize()
    {
    	return brushSize;
    }
    
    public void addPropertyChangeListener(PropertyChangeListener listener) 
    {
    	propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) 
    {
    	propertyChangeSupport.removePropertyChangeListener(listener);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
    	in.defaultReadObject();
    	propertyChangeSupport = new PropertyChangeSupport(this);
    }

	/**
	 * Reflective read; returns null when access is denied.
	 */
	public Object getFieldObject(java.lang.reflect.Field fld) {
		try {
			Object obj = fld.get(this);
			return(obj);
		} catch (IllegalAccessException e) {	}
		
		return(null);
	}

	/**
	 * Reflective write that returns false on denied access or a value of the wrong type.
	 */
	public boolean setFieldObject(java.lang.reflect.Field fld, Object fobj) {
		try {
			fld.set(this, fobj);
			return(true);
		} catch (IllegalAccessException e) {
		} catch (IllegalArgumentException e) {
		}

		return(false);
	}
}
