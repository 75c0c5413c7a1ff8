// Stand-in for rma.lang.Modifiable: something that knows whether it has unsaved changes.
package rma.lang;

public interface Modifiable
{
	void setModified(boolean modified);

	boolean isModified();
}
