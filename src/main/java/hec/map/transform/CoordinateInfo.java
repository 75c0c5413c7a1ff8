/*
 * Holds the units, unit multiplier and spheroid shared by every coordinate transformation type,
 * and reads and writes them either as a keyword text block or as XML attributes. Subclasses supply
 * getType and their own fields through writeObject2 and readObject2. These are called after the
 * common fields. readObject picks the subclass by looking up the type text in a static table of
 * class names and creating it by reflection. For that reason the type line must come before the
 * units and spheroid lines for those values to be applied.
 */
package hec.map.transform;

import hec.io.AsciiSerializable;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Hashtable;

import org.jdom.Element;

import rma.util.RMAIO;

/**
 *Base class for other implementation classes derived
 *from the Coordinate class. It's methods are over
 *written in those classes to handle the specifics of
 *each transformation type.
 */

public abstract class CoordinateInfo implements Serializable, AsciiSerializable,
        CoordinateTransformConstants {

    static final long serialVersionUID = -3120331063847981541L;
    protected String _type;
    protected String _units;
    protected double _unitMultiplier =1.0;
    protected String _spheroid;
    public static final String COORDINATEINFO_BEGIN = "CoordinateInfoBegin";
    public static final String COORDINATEINFO_END = "CoordinateInfoEnd";
    protected static final Class[] INT_CLASS_ARGS = new Class[0];
    /**
     * Maps the type text written by writeObject to the class name that readObject instantiates;
     * both Albers names map to the same class.
     */
    protected static Hashtable _mapCoordinateInfo = new Hashtable();
    static {
        _mapCoordinateInfo.put("Universal Transverse Mercator", "hec.map.transform.UTMCoordinateInfo");
        _mapCoordinateInfo.put("Geographic", "hec.map.transform.GeographicCoordinateInfo");
        _mapCoordinateInfo.put("State Plane Coordinates", "hec.map.transform.StatePlaneCoordinateInfo");
        _mapCoordinateInfo.put("Albers Equal-Area Conic", "hec.map.transform.AlbersCoordinateInfo");
        _mapCoordinateInfo.put("Lambert Conformal Conic", "hec.map.transform.LambertCoordinateInfo");
        _mapCoordinateInfo.put("Transverse Mercator", "hec.map.transform.TransverseMercatorCoordinateInfo");
        _mapCoordinateInfo.put("X-Y", "hec.map.transform.XYCoordinateInfo");
        _mapCoordinateInfo.put("Polar Stereographic (HRAP)", "hec.map.transform.PolarStereographicCoordinateInfo");
        _mapCoordinateInfo.put("Albers Equal-Area Conic (SHG)","hec.map.transform.AlbersCoordinateInfo");


    }

    public CoordinateInfo() {
    }

    public CoordinateInfo(String units, String spheroid) {
        _units = units;
        _spheroid = spheroid;

    }
    public void setUnits(String units) {
        _units=units;
    }


     /**
      * Zero or negative values are ignored and the previous multiplier is kept.
      */
     public void setUnitMultiplier(double m) {
        if(m>0)
            _unitMultiplier=m;
    }
    public void setSpheroid(String spheroid) {
        _spheroid=spheroid;
    }
    public abstract String getType();


    public String getUnits() {
        return _units;
    }

    public double getUnitMultiplier() {
        // A non-positive multiplier can still be stored by loadData, which assigns the field
        // directly, so it is reset to 1.0 here.
        if(_unitMultiplier<=0)
            _unitMultiplier=1.0;
        return _unitMultiplier;
    }
    public String getWKT() {
        return "";
    }

    /** Returns a factor to multiply coordinate units by to convert to
     * either feet or meters.
     */
    public double getLengthConvFactor(int unitSystemId) {
        // Units are matched by substring in lower case. Units "US Feet" with multiplier 1.0 and id
        // 2 give 0.3048. Units "Meters" with id 1 give 1/0.3048, about 3.2808. Any other units
        // return just the multiplier. _units must be non-null.
        double fac = getUnitMultiplier();
        String lu  = _units.toLowerCase();
        // unit system id 1 is feet
        if (lu.indexOf("feet") >= 0 && unitSystemId != 1) {
          fac *= 0.3048;
        } else if (lu.indexOf("meter") >= 0 && unitSystemId == 1) {
          fac /= 0.3048;
        }
        return fac;
    }

    public String getSpheroid() {
        return _spheroid;
    }

    public void set(String units, String spheroid) {
        _units = units;
        _spheroid = spheroid;
    }

     public boolean equals(Object obj) {
        if (!(obj instanceof CoordinateInfo)) {
            return false;
        }

        CoordinateInfo ci = (CoordinateInfo) obj;
        // Each field is first compared by reference, then with equals (a null matches only
        // null); the unit multiplier takes no part in equality.
        if (((getType() != ci.getType()) && !(getType().equals(ci.getType()))) ||
               ((_units != ci._units) && (_units == null || !(_units.equals(ci._units)))) ||
               ((_spheroid != ci._spheroid) && (_spheroid == null || !(_spheroid.equals(ci._spheroid))))) {
            return false;
        }

        return true;
    }
      public void writeObject(BufferedWriter writer) throws java.io.IOException {
        if (writer == null) {
            return;
        }

        // Writes the begin marker, one key=value line per common field, the subclass lines and
        // then the end marker; readObject expects the same keys.
        writer.newLine();
        RMAIO.fout(writer, COORDINATEINFO_BEGIN);
        RMAIO.fout(writer, "type="+getType());
        RMAIO.fout(writer,"units="+_units);
        RMAIO.fout(writer,"unitMult=" + _unitMultiplier);
        RMAIO.fout(writer,"spheroid="+_spheroid);
       writeObject2(writer);
        RMAIO.fout(writer,COORDINATEINFO_END);
        writer.newLine();

    }
    protected abstract void writeObject2(BufferedWriter writer) throws java.io.IOException;

    public static CoordinateInfo readObject(BufferedReader reader)
            throws java.io.IOException {
        String line;
        String type = "";
        String param = "";
		CoordinateInfo ci = null;
		
        if (reader == null) {
            return null;
        }

        // baseInfo collects bits: 1 for type, 2 for units and 4 for spheroid. The loop reads while
        // the total is below 6, so it stops once units and spheroid have both been seen (6 or 7),
        // and readObject2 then reads the remaining lines. A unitMult line sets no bit.
        int baseInfo = 0;
        while (baseInfo < 6 && (line = reader.readLine()) != null)
                        {
            // Hitting the end marker first returns the instance as it stands, without calling
            // readObject2.
            if (line.indexOf(COORDINATEINFO_END) > -1) {
                return ci;
            }

            type = RMAIO.getType(line, "=");
            param = RMAIO.getParam(line, "=");
            // writeObject writes a null units or spheroid as the text "null"
            if ("null".equals(param)) {
                param = null;
            }
            if (type.equals("type")) {
                // A type text not in the table makes the whole read return null.
                String infoClassName = (String) _mapCoordinateInfo.get(param);
                if (infoClassName == null) {
                    System.err.println("CoordinateInfo.readObject: unknown coordinateType " + param);
                    return null;
                }
                Class infoClass = null;
                try {
                    infoClass = Class.forName(infoClassName);
                } catch (ClassNotFoundException cnfe) {
                    System.err.println("Coordinate Info Class " + infoClassName + " was not found");
                    return null;
                }

                try {
                    // Requires a public no-argument constructor in each class listed in the table.
                    ci = (CoordinateInfo) infoClass.newInstance();
                    baseInfo |= 1;
                } catch (Exception e) {
                    System.err.println(e.getMessage());
                    System.err.println("Coordinate Info Class " + infoClassName + " was not instantiated");
                    return null;
                }
            } else if (type.equals("units")) {
                // A units or spheroid line that comes before the type line still sets its bit but
                // is not stored, because no instance exists yet.
                if (ci != null) {
                    ci.setUnits(param);
                }
                baseInfo |= 2;
            } 
            else if (type.equals("unitMult")) {
                if (ci != null) {
                    ci.setUnitMultiplier(Double.parseDouble(param));
                }
            }            
            else if (type.equals("spheroid")) {
                if (ci != null) {
                    ci.setSpheroid(param);
                }

                baseInfo |= 4;
            }
        }
        // Reaching the end of the stream without a type line returns null.
        if (ci == null) {
            return null;
        }
        ci.readObject2(reader);
        return ci;

    }
       public void setType(String type)
    {
        _type=type;
    }
      protected abstract void readObject2(BufferedReader reader) throws java.io.IOException;


    public boolean saveData(Element cinfoElem) {

        cinfoElem.setAttribute("type", getType());
        // Units and spheroid are written only when non-null, while type and unitMult are always
        // written.
        if (_units != null) {
            cinfoElem.setAttribute("units", _units);
        }
            cinfoElem.setAttribute("unitMult", String.valueOf(_unitMultiplier));
        if (_spheroid != null) {
            cinfoElem.setAttribute("spheroid", _spheroid);
        }
        return true;
    }

    public boolean loadData(Element cinfoElem) {
         if (cinfoElem == null) {
            return false;
        }
        String typ=cinfoElem.getAttributeValue("type");
        if(!typ.equals(getType()))
        {
        }
         // Absent attributes load as null, and a missing or unparsable unitMult falls back to 1.0;
         // the type attribute is read but never changes this instance.
         _units=cinfoElem.getAttributeValue("units");
         _unitMultiplier=RMAIO.parseDouble( 
                 cinfoElem.getAttributeValue("unitMult"), 1.0);
         _spheroid=cinfoElem.getAttributeValue("spheroid");
         return true;
    }

    public String toString(){
        return getType();
    }
    public Object getFieldObject(Field fld){
        // Reads the field reflectively from this instance and gives null when it is not
        // accessible.
        try{
            Object obj=fld.get(this);
            return obj;
        }
        catch(IllegalAccessException e){
            return null;
        }
    }

    public boolean setFieldObject(Field fld, Object fobj){
        // Returns false when the field is not accessible or the value does not fit the field's
        // type.
        try{
            fld.set(this,fobj);
            return true;
        }
        catch(IllegalAccessException e){
            return false;
        }
        catch(IllegalArgumentException e){
            return false;
        }
    }

}
