/*
 * Holds the display settings for elevation glyphs and maps. These are a ColorContour (terrain
 * colors by default) whose range and clipping setGlyph or setMap fit to the data, plus aspect
 * shading angles, an elevation factor, edge drawing, contour count, alpha, legend tic interval and
 * units. Brightness, saturation and clipping are not stored here but are read and written through
 * the current contour, so replacing the contour replaces them too. read0 and write0 convert the
 * settings to and from key=value lines, and the contour writes its own block closed by a
 * ColorContourEnd line.
 */
package hec.map;

import hec.io.AsciiSerializable;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Iterator;

import rma.util.Clipping;
import rma.util.ColorContour;
import rma.util.RMAIO;
import rma.util.TerrainColorContour;
import rma.util.contour.ColorContourRecord;

public class ElevationGlyphDataRecord 
    extends GlyphDataRecord 
    implements Cloneable, ColorContourRecord, Serializable, AsciiSerializable {
		
	/**
	 * Becomes true after fitting to data or after reading any key, including unrecognised ones.
	 */
	protected boolean _set = false;
	protected boolean _autoContour = true;
	protected ColorContour _colorContour = new TerrainColorContour();
	protected boolean _aspectEnabled = true;
	protected double _aspectAngle = 160.0;
	protected double _asimuthAngle = 30.0;
	protected double _elevFactor = 10.0;
	protected boolean _drawEdges = false;
	protected int _numberConturs = 20;
	protected float _alpha = 1.0f;
	/**
	 * Legend tic spacing in data units, written and read under the TicInterval key.
	 */
	protected double _ticInterval = 10;
	protected String _units = "";
	protected int _unitSystem = 0;
	
	
	public ElevationGlyphDataRecord() {
		super();
	}
	
	/**
	 * Fits the contour and both clipping values to the glyph's elevation extent, replacing any
	 * earlier range.
	 */
	public void setGlyph(ElevationGlyph g) {

		double min = g.getMinimumElevation();
		double max = g.getMaximumElevation();		
		getColorContour().setMinValue(min);
		getColorContour().setMaxValue(max);
		getMaxClipping().setValue(max);
		getMinClipping().setValue(min);
		_set = true;
	}

	public void setSet(boolean b) {
		_set = b;
	}

	public boolean isSet() {
		return _set;
	}
	
	/**
	 * Widens the range rather than replacing it: it starts from the contour's current min and max
	 * and stretches them over every ElevationMap in the collection, ignoring other objects. A
	 * current value of negative infinity counts as unset and takes the first map's value. For
	 * example, a contour at 100..200 with maps 50..150 and 120..300 ends at 50..300.
	 */
	public void setMap(Collection maps) {

		double min = getColorContour().getMinValue();
		double max = getColorContour().getMaxValue();
		double d;
		
		Iterator i = maps.iterator();
		while (i.hasNext()) {
			
			Object o = i.next();
			if (o instanceof ElevationMap) {
				d = ((ElevationMap) o).getMinimumElevation();
				if (min == Double.NEGATIVE_INFINITY) {
					min = d;
				} else {
					if (d < min) {
						min = d;
					}
				}

				d = ((ElevationMap) o).getMaximumElevation();
				if (max == Double.NEGATIVE_INFINITY) {
					max = d;
				} else {
					if (d > max) {
						max = d;
					}
				}
			}
		}
		getColorContour().setMinValue(min);
		getColorContour().setMaxValue(max);
		getMaxClipping().setValue(max);
		getMinClipping().setValue(min);
		_set = true;
	}
    
    /**
     * Copies through super.clone, then reassigns the settings here. The copy gets the result of
     * _colorContour.clone() instead of this record's contour reference. _alpha, _ticInterval and
     * _set are not reassigned and keep whatever super.clone produced.
     */
    public Object clone() {
        
        Object clone = super.clone();
        ElevationGlyphDataRecord d = (ElevationGlyphDataRecord)clone;
        d.setAutoContour(_autoContour);
        d.setAspectAngle(_aspectAngle);
        d.setAspectEnabled(_aspectEnabled);
        d.setColorContour((ColorContour)_colorContour.clone());
        d.setAsimuthAngle(_asimuthAngle);
        d.setElevFactor(_elevFactor);
        d.setDrawEdges(_drawEdges);
        d.setNumberConturs(_numberConturs);
        d.setUnits(_units);
        d.setUnitSystem(_unitSystem);
        return d;
    }
	
	public boolean getAutoContour() {
		return _autoContour;
	}
	
	public void setAutoContour(boolean tf) {
		_autoContour = tf;
	}
	
	public ColorContour getColorContour() {
		return _colorContour;
	}

	public void setColorContour(ColorContour c) {
		_colorContour = c;
	}

	/**
	 * Brightness and saturation live in the contour, so they change whenever the contour is
	 * replaced.
	 */
	public double getBrightness() {
		return _colorContour.getBrightness();
	}
	
	public void setBrightness(double d) {
		_colorContour.setBrightness(d);
	}
	
	public double getSaturation() {
		return _colorContour.getSaturation();
	}
	
	public void setSaturation(double d) {
		_colorContour.setSaturation(d);
	}
	
	public boolean getAspectEnabled() {
		return _aspectEnabled;
	}
	
	public void setAspectEnabled(boolean tf) {
		_aspectEnabled = tf;
	}
	
	public double getAspectAngle() {
		return _aspectAngle;
	}
	
	public void setAspectAngle(double d) {
		_aspectAngle = d;
	}
	
	public double getAsimuthAngle() {
		return _asimuthAngle;
	}
	
	public void setAsimuthAngle(double d) {
		_asimuthAngle = d;
	}
	
	public double getElevFactor() {
		return _elevFactor;
	}
	
	public void setElevFactor(double d) {
		_elevFactor = d;
	}
	
	public boolean getDrawEdges() {
		return _drawEdges;
	}
	
	public void setDrawEdges(boolean d) {
		_drawEdges = d;
	}
	
	public int getNumberConturs() {
		return _numberConturs;
	}
	
	public void setNumberConturs(int d) {
		_numberConturs = d;
	}
    
	/**
	 * Clipping is likewise held by the contour and follows it when the contour is replaced.
	 */
	public Clipping getMinClipping() {
		return _colorContour.getMinClipping();
	}
    
	public void setMinClipping(Clipping c) {
		_colorContour.setMinClipping(c);
	}
    
	public Clipping getMaxClipping() {
		return _colorContour.getMaxClipping();
	}
    
	public void setMaxClipping(Clipping c) {
		_colorContour.setMaxClipping(c);
	}
    
	public boolean getScaleToClipping() {
		return _colorContour.getScaleToClipping();
	}
    
	public void setScaleToClipping(boolean b) {
		_colorContour.setScaleToClipping(b);
	}
    
	/**
	 * Gets the tic interval (for legend) for this record.
	 */
	public double getTicInterval() {
		return _ticInterval;
	}
        
	public void setTicInterval(double d) {
		_ticInterval = d;
	}
                
	public boolean getSet() {
		return _set;
	}
	
	public float getAlpha() {
		return _alpha;
	}
	
	public void setAlpha(float f) {
		_alpha = f;
	}
	
	public String getUnits() {
		return _units;
	}
	
	public void setUnits(String units) {
		_units = units;
	}
	
	public int getUnitSystem() {
		return _unitSystem;
	}
	
	public void setUnitSystem(int unitSystem) {
		_unitSystem = unitSystem;
	}
	

	/**
	 * Applies one key=value entry and ignores unknown keys. Numbers are parsed with new Double and
	 * new Integer, so malformed text throws NumberFormatException out of this method.
	 */
	protected void read0(String type, String param, BufferedReader input)
		throws IOException {

		if (type.compareTo("AutoContour") == 0) {
			setAutoContour(Boolean.valueOf(param).booleanValue());
		} else if (type.compareTo("AspectEnabled") == 0) {
			setAspectEnabled(Boolean.valueOf(param).booleanValue());
		} else if (type.compareTo("AspectAngle") == 0) {
			setAspectAngle((new Double(param)).doubleValue());
		} else if (type.compareTo("AsimuthAngle") == 0) {
			setAsimuthAngle((new Double(param)).doubleValue());
		} else if (type.compareTo("ElevFactor") == 0) {
			setElevFactor((new Double(param)).doubleValue());
		} else if (type.compareTo("DrawEdges") == 0) {
			setDrawEdges(Boolean.valueOf(param).booleanValue());
		} else if (type.compareTo("NumberConturs") == 0) {
			setNumberConturs((new Integer(param)).intValue());
		} else if (type.compareTo("TicInterval") == 0) {
			// Assigns the field directly, with the same effect as setTicInterval.
			_ticInterval = (new Double(param)).doubleValue();
		} else if (type.compareTo("ColorContour") == 0) {
                    try {
                        // only load and instantiate ColorContour types named in the input
                        Class ccClass = Class.forName(param, false, ElevationGlyphDataRecord.class.getClassLoader());
                        // The class is loaded without being initialised and is instantiated only
                        // if it is a ColorContour; the new contour then reads its own settings
                        // from input.
                        if (ColorContour.class.isAssignableFrom(ccClass)) {
                            Object obj = ccClass.newInstance();
                            if (obj instanceof ColorContour) {
                                // The contour is replaced before read runs, so a failure inside
                                // read leaves the new, partly read instance in place, while a
                                // failure before this keeps the old one.
                                _colorContour = (ColorContour)obj;
                                _colorContour.read(input);
                            }
                        }
                    } catch (Exception e) {
                        // Errors are printed to standard output and not rethrown.
                        System.out.println("Error reading Color Contour.  " + e);
                    }
		} else if (type.compareTo("Units") == 0) {
                    _units = param;
                } else if (type.compareTo("UnitSystem") == 0) {
                    setUnitSystem(RMAIO.parseInt(param));
                }

		// Set for every entry, whether or not the key was recognised.
		_set = true;
	}

	
	/**
	 * Writes one key=value line per setting, then lets the contour write its own entries followed
	 * by the ColorContourEnd marker. Units and UnitSystem are written only when they differ from
	 * their defaults, so on reading they keep whatever value the record already has.
	 */
	protected void write0(BufferedWriter output) throws IOException {
		output.write("TicInterval=" + getTicInterval());
		output.newLine();
		output.write("AutoContour=" + getAutoContour());
		output.newLine();
		output.write("AspectEnabled=" + getAspectEnabled());
		output.newLine();
		output.write("AspectAngle=" + Double.toString(getAspectAngle()));
		output.newLine();
		output.write("AsimuthAngle=" + Double.toString(getAsimuthAngle()));
		output.newLine();
		output.write("ElevFactor=" + Double.toString(getElevFactor()));
		output.newLine();
		output.write("DrawEdges=" + getDrawEdges());
		output.newLine();
		output.write("NumberConturs=" + Integer.toString(getNumberConturs()));
		output.newLine();
		_colorContour.write(output);
		output.write("ColorContourEnd");
		output.newLine();
                
                if (_units != null && _units.length() > 0) {
                    output.write("Units=" + _units);
                    output.newLine();
                }
                
                if (_unitSystem != 0) {
                    output.write("UnitSystem=" + _unitSystem);
                    output.newLine();
                }
	}

    /**
     * This record has no parameter id and always returns -1.
     */
    public int getParamId() {
        return -1;
    }

    //field access from this class, so this class's protected fields are reachable; otherwise defer to the superclass
    public Object getFieldObject(Field fld) {
        try {
            Object obj = fld.get(this);
            return obj;
        } catch (IllegalAccessException e) {
            return super.getFieldObject(fld);
        }        
    }
    
    /**
     * Works like getFieldObject, but also defers to the superclass when the value does not fit the
     * field or the field does not belong to this object (IllegalArgumentException).
     */
    public boolean setFieldObject(Field fld, Object fobj) {
        try {
            fld.set(this, fobj);
            return true;
        } catch (IllegalAccessException e) {
            return super.setFieldObject(fld, fobj);
        } catch (IllegalArgumentException e) {
            return super.setFieldObject(fld, fobj);
        }
    }

}
