/*
 * Opens and closes scene windows for the plug-ins and sends them 0 at start, 2 for each new window
 * and 3 for each closed one. When the last window closes, it sends 1 and exits the program.
 */
package artofillusion;

import artofillusion.math.CoordinateSystem;
import artofillusion.math.Vec3;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

/**
 * Stand-in for the host program, Art of Illusion: its version, its folder, its class lookup, and a
 * start that does for the plug-ins what the host does: it loads those that an extensions.xml on the
 * class path declares and sends them 0, opens a scene window (2, and 3 when it closes), and sends 1
 * when the last window closes and the program exits.
 */
public class ArtOfIllusion
{
	/** The folder the host is installed in. */
	public static final String APP_DIRECTORY = System.getProperty("user.dir");

	private static List windows = new ArrayList();

	public static String getMajorVersion()
	{
		return "3.2";
	}

	/** Look up a class of the host or of a plug-in. */
	public static Class getClass(String name) throws ClassNotFoundException
	{
		return Class.forName(name);
	}

	/** Start: load the plug-ins and open a window on a small scene, a box with a sphere as its child. */
	public static void main(String args[]) throws Exception
	{
		PluginRegistry.scanPlugins();
		PluginRegistry.notifyPlugins(0, null);
		Scene scene = new Scene();
		ObjectInfo box = new ObjectInfo("Box", new CoordinateSystem(new Vec3(0, 0, 0), new Vec3(0, 0, 1), new Vec3(0, 1, 0)));
		ObjectInfo sphere = new ObjectInfo("Sphere", new CoordinateSystem(new Vec3(2, 0, 0), new Vec3(0, 0, 1), new Vec3(0, 1, 0)));
		box.addChild(sphere);
		scene.addObject(box);
		scene.addObject(sphere);
		EventQueue.invokeLater(() -> newWindow(scene));
	}

	/** Open a scene window, telling the plug-ins. */
	public static LayoutWindow newWindow(Scene scene)
	{
		LayoutWindow win = new LayoutWindow(scene);
		windows.add(win);
		PluginRegistry.notifyPlugins(2, new Object[] {win});
		win.getComponent().setVisible(true);
		return win;
	}

	/** Close a scene window, telling the plug-ins; closing the last one ends the program. */
	public static void closeWindow(LayoutWindow win)
	{
		PluginRegistry.notifyPlugins(3, new Object[] {win});
		((JFrame) win.getComponent()).dispose();
		windows.remove(win);
		if (windows.isEmpty())
		{
			PluginRegistry.notifyPlugins(1, null);
			System.exit(0);
		}
	}
}
