package artofillusion.preferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the host's preferences plug-in: each call reads a named preference file afresh, the
 * user's one in the folder that the system property preferences.dir names (by default
 * ~/.artofillusion/prefs), else the default that a plug-in ships on the class path under prefs/.
 * The files are in java.util.Properties form.
 */
public class PreferencesPlugin
{
	/** The named preferences; an empty map when there are none. */
	public static DataMap getPreferences(String name)
	{
		DataMap map = read(name, true);
		return (map == null) ? new DataMap() : map;
	}

	/** The named preferences, or the fallback's when the first have no file. */
	public static DataMap getPreferences(String name, String fallbackName)
	{
		DataMap map = read(name, true);
		return (map == null) ? getPreferences(fallbackName) : map;
	}

	/** Add to the map each shipped default of the named preferences that it lacks. */
	public static DataMap getDefaultPreferences(String name, DataMap map)
	{
		DataMap defaults = read(name, false);
		if (defaults != null)
			for (Iterator i = defaults.entrySet().iterator(); i.hasNext(); )
			{
				Map.Entry e = (Map.Entry) i.next();
				if (!map.containsKey(e.getKey())) map.put(e.getKey(), e.getValue());
			}
		return map;
	}

	private static DataMap read(String name, boolean user)
	{
		File file = new File(System.getProperty("preferences.dir", System.getProperty("user.home") + "/.artofillusion/prefs"), name);
		try (InputStream in = (user && file.isFile()) ? new FileInputStream(file) : PreferencesPlugin.class.getResourceAsStream("/prefs/" + name))
		{
			if (in == null) return null;
			Properties p = new Properties();
			p.load(in);
			DataMap map = new DataMap();
			map.putAll(p);
			return map;
		}
		catch (IOException e)
		{
			System.out.println("PreferencesPlugin: cannot read " + name + ": " + e);
			return null;
		}
	}
}
