package artofillusion.preferences;

import java.util.HashMap;

/**
 * Stand-in for the preferences plug-in's DataMap: the entries of a preference file, as strings,
 * read as numbers, flags or comma-separated lists; a missing or unreadable entry reads as 0, false
 * or null.
 */
public class DataMap extends HashMap
{
	public DataMap()
	{
	}

	public DataMap(DataMap map)
	{
		super(map);
	}

	public String getString(String key)
	{
		Object value = get(key);
		return (value == null) ? null : value.toString().trim();
	}

	public long getLong(String key)
	{
		try { return Long.parseLong(getString(key)); }
		catch (RuntimeException e) { return 0; }
	}

	public int getInt(String key)
	{
		return (int) getLong(key);
	}

	public float getFloat(String key)
	{
		try { return Float.parseFloat(getString(key)); }
		catch (RuntimeException e) { return 0; }
	}

	public boolean getBoolean(String key)
	{
		return Boolean.parseBoolean(getString(key));
	}

	/**
	 * The comma-separated list of an entry, as int[] when the default is one, else as String[];
	 * the default when the entry is missing.
	 */
	public Object getArray(String key, Object defaultValue)
	{
		String value = getString(key);
		if (value == null) return defaultValue;
		String items[] = value.split("\\s*,\\s*");
		if (!(defaultValue instanceof int[])) return items;
		int numbers[] = new int[items.length];
		for (int i = 0; i < items.length; i++) numbers[i] = Integer.parseInt(items[i]);
		return numbers;
	}

	public void putFloat(String key, float value)
	{
		put(key, String.valueOf(value));
	}

	public void putBoolean(String key, boolean value)
	{
		put(key, String.valueOf(value));
	}
}
