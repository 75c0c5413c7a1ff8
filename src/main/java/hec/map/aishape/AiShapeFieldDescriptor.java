/*
 * Describes one column of a shape's attribute table: its name (_value), a one-letter type code, a
 * width and a decimal count. It can be built from those values or decoded from a fixed-offset byte
 * record, and writeBytes encodes it back at the same offsets, so the two must stay in step.
 * Equality uses all four properties, while ordering and toString use the name alone.
 */
package hec.map.aishape;

import hec.io.AsciiSerializable;

import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * NOT YET THREAD SAFE!!
 *
 */
@XmlRootElement(name="AiShapeFieldDescriptor")
public class AiShapeFieldDescriptor
    implements Serializable, Comparable, AsciiSerializable
{
    @XmlElement(name="Value")
    String _value;
    @XmlElement(name="Type")
    char _type;
    @XmlElement(name="Length")
    int  _length;
    @XmlElement(name="Decimal")
    int  _decimal;

    public AiShapeFieldDescriptor() {}
    
    public AiShapeFieldDescriptor(String value, char type, int length, int decimal)
    {
        this._value = value;
        this._type = type;
        this._length = length;
        this._decimal = decimal;
    }

    /**
     * The name is the bytes up to the first zero within the first 10, the type is byte 11, and the
     * width and decimals are bytes 16 and 17 read as unsigned, so a stored byte of -1 yields 255;
     * the array needs at least 18 bytes.
     */
    public AiShapeFieldDescriptor(byte[] field) throws IOException
    {
        int n=0;
        for(; n<10 && field[n] != 0; ++n);

        this._value = new String(field, 0, n);

        this._type = (char)field[11];
        this._length = field[16] & 0xff;
        this._decimal = field[17] & 0xff;
    }

    public boolean equals(Object obj)
    {
        if (obj == this) return true;

        if (!(obj instanceof AiShapeFieldDescriptor)) return false;

        AiShapeFieldDescriptor testDescriptor = (AiShapeFieldDescriptor)obj;

        // Names are compared null-safely: two null names match, and a single null name does not.
        boolean valuesEqual = false;
        if(_value == null && testDescriptor._value != null)
            valuesEqual = false;
        else if(_value == null && testDescriptor._value == null)
            valuesEqual = true;
        else if(_value != null && testDescriptor._value == null)
            valuesEqual = false;
        else
            valuesEqual = _value.equals(testDescriptor._value);

        return(valuesEqual
                && testDescriptor._type == _type
                && testDescriptor._length == _length
                && testDescriptor._decimal == _decimal);
    }

    public int hashCode()
    {
        return (_value == null ? 0 : _value.hashCode()) * 31 + _type;
    }

    public int getLength()
    {
        return _length;
    }

    /**
     * Needs a buffer of at least 32 bytes and writes name bytes from offset 0, zero padding up to
     * 10, the type at 11, width and decimals at 16 and 17, and zeros through 31; every character,
     * width and decimal count keeps only its low 8 bits, and a name longer than 10 characters
     * makes Arrays.fill throw IllegalArgumentException.
     */
    public void writeBytes(byte[] bytes) throws IOException
    {
        int len = _value.length();
        for (int ii = 0; ii < len; ii++) {
            bytes[ii] = (byte)_value.charAt(ii);
        }
        Arrays.fill(bytes, len, 10, (byte)0);

        bytes[10] = 0;
        bytes[11] = (byte)_type;

        Arrays.fill(bytes, 12, 16, (byte)0);
        bytes[16] = (byte)_length;
        bytes[17] = (byte)_decimal;
        
        Arrays.fill(bytes, 18, 20, (byte)0);
        bytes[20] = 1;
        
        Arrays.fill(bytes, 21, 32, (byte)0);
    }

    public String toString()
    {
        return _value;
    }

	/**
	 * Compares the name with the other object's toString, so descriptors sort by name and can also
	 * be compared directly against plain strings.
	 */
	public int compareTo(Object compareTo) {
		return(_value.compareTo(compareTo.toString()));
	}

	public char getType() {
		return(_type);
	}
	
	/**
	 * Only type 'C' reports false; every other type code reports true.
	 */
	public boolean isUnique() {
		if (_type == 'C')  return(false);
		return(true);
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
