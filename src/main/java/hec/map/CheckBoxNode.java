package hec.map;

import hec.event.AttributeChangedListener;

/**
 * Tree node for one drawing attribute of a manager or background layer; its check box switches
 * the attribute in the layer's ModelDrawingAttributeSet.
 */
public class CheckBoxNode extends rma.swing.tree.CheckBoxNode implements AttributeChangedListener
{
	protected ModelDrawingAttributeSet _attributeSet;

	public CheckBoxNode(ModelDrawingAttributeSet attributeSet, String attributeName)
	{
		super(attributeName);
		_attributeSet = attributeSet;
		_selected = attributeSet.isAttributeOn(attributeName);
		attributeSet.addAttributeChangedListener(this);
	}

	public ModelDrawingAttributeSet getAttributeSet()
	{
		return _attributeSet;
	}

	public void setSelected(boolean selected)
	{
		super.setSelected(selected);
		_attributeSet.setAttribute(toString(), selected);
	}

	public void attributeChanged(Object attributeSet, String attributeName)
	{
		if (toString().equals(attributeName))
			_selected = _attributeSet.isAttributeOn(attributeName);
	}

	public boolean isRemovable()
	{
		return false;
	}

	public void hasBeenRemoved()
	{
		_attributeSet.removeAttributeChangeListener(this);
	}
}
