// Stand-in for hec.event.AttributeChangedListener: told when a named drawing attribute of a set is switched.
package hec.event;

public interface AttributeChangedListener
{
	void attributeChanged(Object attributeSet, String attributeName);
}
