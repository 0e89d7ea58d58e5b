package artofillusion.ui;

import buoy.widget.BLabel;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Stand-in for the host's Translate: "Bundle:key" is the key's text in the bundle Bundle.properties
 * on the class path; a key with no text stands for itself.
 */
public class Translate
{
	public static String text(String name)
	{
		int colon = name.indexOf(':');
		try
		{
			return ResourceBundle.getBundle(colon < 0 ? "artofillusion" : name.substring(0, colon)).getString(name.substring(colon + 1));
		}
		catch (MissingResourceException e)
		{
			return name.substring(colon + 1);
		}
	}

	/** A label showing a key's text. */
	public static BLabel label(String name)
	{
		return new BLabel(text(name));
	}
}
