package hec.map;

import hec.event.AttributeChangedListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The named drawing attributes of one model, each switched on or off; listeners are told of each
 * switch. The layer tree shows them as check boxes under the model's layer.
 */
public class ModelDrawingAttributeSet
{
	protected String _name;
	protected Map<String, Boolean> _attributes = new LinkedHashMap<String, Boolean>();
	protected List<AttributeChangedListener> _listeners = new ArrayList<AttributeChangedListener>();

	public ModelDrawingAttributeSet(String name)
	{
		_name = name;
	}

	public List getAttributeNames()
	{
		return new ArrayList<String>(_attributes.keySet());
	}

	public boolean isAttributeOn(String attributeName)
	{
		return Boolean.TRUE.equals(_attributes.get(attributeName));
	}

	public void setAttribute(String attributeName, boolean on)
	{
		_attributes.put(attributeName, on);
		for (AttributeChangedListener l : new ArrayList<AttributeChangedListener>(_listeners))
		{
			l.attributeChanged(this, attributeName);
		}
	}

	public void addAttributeChangedListener(AttributeChangedListener listener)
	{
		if (listener != null && !_listeners.contains(listener))
			_listeners.add(listener);
	}

	public void removeAttributeChangeListener(AttributeChangedListener listener)
	{
		_listeners.remove(listener);
	}
}
