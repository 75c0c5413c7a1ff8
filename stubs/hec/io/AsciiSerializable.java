// Stand-in for the host application's hec.io.AsciiSerializable: reflective field access for text serialization.
package hec.io;

import java.lang.reflect.Field;

public interface AsciiSerializable
{
	Object getFieldObject(Field fld);

	boolean setFieldObject(Field fld, Object obj);
}
