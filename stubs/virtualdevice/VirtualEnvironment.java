package virtualdevice;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import net.java.games.input.AbstractComponent;
import net.java.games.input.AbstractController;
import net.java.games.input.Component;
import net.java.games.input.Controller;
import net.java.games.input.ControllerEnvironment;
import net.java.games.input.Event;
import net.java.games.input.Rumbler;

/**
 * Stand-in for USB input devices, which the machines here lack: a JInput ControllerEnvironment that
 * JInput loads through its jinput.plugins system property. It gives one virtual controller for each
 * name in the system property jinput.virtual.names (comma-separated; by default "Virtual
 * SpaceNavigator", and "Virtual SpaceMouse", which a driver finds only through an alias), each with
 * the axes x, y, z, rx, ry, rz and the buttons 0 to 3. A value holds until it is changed, as on a
 * held device: by a call of set, or, when jinput.virtual.stdin is true, by a line on standard input
 * such as "x=0.4 rz=-0.2 0=1", which sets the first controller.
 */
public class VirtualEnvironment extends ControllerEnvironment
{
	private Controller controllers[];

	public VirtualEnvironment()
	{
		String names[] = System.getProperty("jinput.virtual.names", "Virtual SpaceNavigator,Virtual SpaceMouse").split(",");
		controllers = new Controller[names.length];
		for (int i = 0; i < names.length; i++) controllers[i] = new VirtualController(names[i].trim());
		if (Boolean.getBoolean("jinput.virtual.stdin")) new Thread("VirtualEnvironment.stdin")
		{
			{ setDaemon(true); }
			public void run()
			{
				BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
				try
				{
					for (String line; (line = in.readLine()) != null; )
						try { ((VirtualController) controllers[0]).set(line); }
						catch (NumberFormatException e) { System.out.println("VirtualEnvironment: not a number: " + line); }
				}
				catch (IOException e) { System.out.println("VirtualEnvironment: " + e); }
			}
		}.start();
	}

	public Controller[] getControllers()
	{
		return controllers;
	}

	public boolean isSupported()
	{
		return true;
	}

	/**
	 * A virtual 6-axis controller with four buttons.
	 */
	public static class VirtualController extends AbstractController
	{
		/** While true, polls fail, as when the device is unplugged. */
		public volatile boolean unplugged;

		VirtualController(String name)
		{
			super(name, new Component[] {
				new Value("x", Component.Identifier.Axis.X), new Value("y", Component.Identifier.Axis.Y),
				new Value("z", Component.Identifier.Axis.Z), new Value("rx", Component.Identifier.Axis.RX),
				new Value("ry", Component.Identifier.Axis.RY), new Value("rz", Component.Identifier.Axis.RZ),
				new Value("0", Component.Identifier.Button._0), new Value("1", Component.Identifier.Button._1),
				new Value("2", Component.Identifier.Button._2), new Value("3", Component.Identifier.Button._3)},
				new Controller[0], new Rumbler[0]);
		}

		/**
		 * Set values from name=value pairs, such as "x=0.4 rz=-0.2 0=1" (a button is down at 1).
		 */
		public void set(String line)
		{
			String pairs[] = line.trim().split("\\s+");
			Component all[] = getComponents();
			for (int i = 0; i < pairs.length; i++)
			{
				int eq = pairs[i].indexOf('=');
				for (int j = 0; eq > 0 && j < all.length; j++)
					if (all[j].getName().equals(pairs[i].substring(0, eq))) ((Value) all[j]).value = Float.parseFloat(pairs[i].substring(eq + 1));
			}
		}

		public Type getType()
		{
			return Type.STICK;
		}

		protected void pollDevice() throws IOException
		{
			if (unplugged) throw new IOException("unplugged");
		}

		protected boolean getNextDeviceEvent(Event event)
		{
			// No event is ever queued, so the controller's event queue stays empty and only polled
			// values change, unlike a real JInput device, which reports each change as an event.
			return false;
		}
	}

	static class Value extends AbstractComponent
	{
		volatile float value;

		Value(String name, Component.Identifier id)
		{
			super(name, id);
		}

		protected float poll()
		{
			return value;
		}

		public boolean isRelative()
		{
			return false;
		}
	}
}
