package artofillusion.ui;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Stand-in for the host's ThemeManager: the icon "prefix:name" is the image icons/prefix/name.png on
 * the class path.
 */
public class ThemeManager
{
	private static ThemeInfo selected = new ThemeInfo(ThemeManager.class.getClassLoader());

	/** The named icon, or null when there is none. */
	public static ImageIcon getIcon(String name)
	{
		URL url = selected.loader.getResource("icons/" + name.replace(':', '/') + ".png");
		return (url == null) ? null : new ImageIcon(url);
	}

	/** A tool button showing the named icon. */
	public static ToolButton getToolButton(Object owner, String iconName)
	{
		ImageIcon icon = getIcon(iconName);
		return new ToolButton(owner, (icon == null) ? null : icon.getImage());
	}

	public static ThemeInfo getSelectedTheme()
	{
		return selected;
	}

	/**
	 * A theme: the loader of its resources.
	 */
	public static class ThemeInfo
	{
		public final ClassLoader loader;

		ThemeInfo(ClassLoader loader)
		{
			this.loader = loader;
		}
	}
}
