package hec.map;

import java.util.EventObject;

/**
 * Tells listeners of the layer tree that a node changed; type 0 means its check box was toggled.
 */
public class LayerSelectionEvent extends EventObject
{
	protected int _type;

	public LayerSelectionEvent(Object source, int type)
	{
		super(source);
		_type = type;
	}

	public int getType()
	{
		return _type;
	}
}
