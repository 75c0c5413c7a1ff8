package hec.map;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The drawing attribute sets of one application mode, one per model, registered under the mode's
 * name when created.
 */
public class ModeDrawingAttributeSet
{
	private static Map<String, ModeDrawingAttributeSet> _modes = new HashMap<String, ModeDrawingAttributeSet>();
	protected Map<String, ModelDrawingAttributeSet> _models = new LinkedHashMap<String, ModelDrawingAttributeSet>();

	public ModeDrawingAttributeSet(String modeName)
	{
		_modes.put(modeName, this);
	}

	/** Returns the set registered for the mode, or null. */
	public static ModeDrawingAttributeSet getModeAttributeSet(String modeName)
	{
		return _modes.get(modeName);
	}

	/** Returns the model's set, created empty on first use. */
	public ModelDrawingAttributeSet getModelAttributeSet(String modelName)
	{
		ModelDrawingAttributeSet set = _models.get(modelName);
		if (set == null)
		{
			set = new ModelDrawingAttributeSet(modelName);
			_models.put(modelName, set);
		}
		return set;
	}
}
