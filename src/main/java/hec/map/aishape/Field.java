/*
 * Wraps one attribute value together with the column name and type code taken from an
 * AiShapeFieldDescriptor, plus a precomputed hash that serves as its identity. equals and hashCode
 * use only that stored hash. serializeString and deserializeString carry just the value text and
 * the hash, so a restored Field comes back with type 'C' and an empty name.
 */
package hec.map.aishape;

import hec.io.AsciiSerializable;

import java.io.Serializable;

import rma.util.RMAIO;

public class Field
    implements AiShapeConst, Serializable, AsciiSerializable 
{
    String fieldName;
    Object value;
    /**
     * Identity used by equals and hashCode, set once by a constructor or by deserialization.
     */
    int hash;
    char fieldType;

    public Field()
    {
        // Delegates to Field(Object), so the empty value gives hash 0, type 'C' and an empty name.
        this("");
    }

    public Field(Object s, AiShapeFieldDescriptor fd, int rowIdx)
    {
        value = s;        
        // The value's and column name's hashes are mixed with the 31-multiplier scheme, so equal
        // values in a column share a hash; setType throws when the descriptor's type code is not
        // accepted.
        hash = 1;        
        hash = 31 * hash + s.hashCode();
        hash = 31 * hash + fd.toString().hashCode();
        
        setType(fd.getType());
        fieldName = fd.toString();
    }

    public Field(Object s, int hashCode)
    {
        value = s;
        hash = hashCode;
        fieldType = 'C';
        fieldName = "";
    }

    public Field(Object s)
    {
        value = s;
        hash = s.hashCode();
        fieldType = 'C';
        fieldName = "";
    }

    public char getType()
    {
        return(fieldType);
    }

    public final void setType(char type)
    {
        // Only B, C, W, D, F, L, M, N and G are accepted, in either case; anything else throws
        // RuntimeException and leaves the previous type in place.
        if(type != 'B' && type != 'b'
                && type != 'C' && type != 'c'
                && type != 'W' && type != 'w'
                && type != 'D' && type != 'd'
                && type != 'F' && type != 'f'
                && type != 'L' && type != 'l'
                && type != 'M' && type != 'm'
                && type != 'N' && type != 'n'
                && type != 'G' && type != 'g')
            throw new RuntimeException("Invalid DBF Field Type "
                    + "'" + type + "' found in hec.map.aishape.Field.setType()."); 
        fieldType = type;
    }

    public String getName()
    {
        return(fieldName);
    }

    public Object getValue()
    {
        return(value);
    }

    /**
     * @return the value and hashcode separated by a comma
     */
    public String serializeString()
    {         
        // A value "abc" with hash 42 gives "abc,42".
        StringBuffer sb = new StringBuffer(value.toString());
        sb.append(",");
        sb.append(hash);
        
        return sb.toString();
    }
    
    /**
     * Creates a new instance of a Field based on the passed in string
     * @param s This string should be the string representation of a Field
     * @return the deserialized Field object
     */
    public static Field deserializeString(String s) 
    {        
        // RMAIO splits the text at the comma into the value and the hash, and the value comes back
        // as a String whatever its original type was.
        String value = RMAIO.getType(s, ",");
        int hash = RMAIO.parseInt(RMAIO.getParam(s, ","));
        Field f = new Field(value, hash);
        f.setType('C');
        return f;
    }
    
    public boolean equals(Object o)
    {
        // Two Fields are equal exactly when the stored hash matches the other object's hashCode; a
        // null argument throws NullPointerException.
        if (hash == o.hashCode()) return true;
        
        return false;
    }
    
    public int hashCode() 
    { return hash; }

    public String toString()
    {
        return value.toString();
    }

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
	
	/**
	 * Package-private, so only code in hec.map.aishape can rename a field.
	 */
	void setName(String fieldName)
	{
		this.fieldName = fieldName;
	}
}
