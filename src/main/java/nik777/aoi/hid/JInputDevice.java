/*
 * Reads a JInput controller as a polled HIDDevice. setDevice must come first, because it sorts the
 * components and builds held and the ButtonDevicelet that nextEvent uses. open sets the rate and
 * marks the device open. Each nextEvent compares the buttons with held, the state of the previous
 * poll, to find presses and releases. The devicelet turns these into clicks or drag releases;
 * otherwise the axes beyond their dead zone give a motion event, which handle runs on a window's
 * EventHandler.
 */
package nik777.aoi.hid;

import artofillusion.preferences.DataMap;
import artofillusion.ui.EditingWindow;

import java.io.IOException;
import java.util.ArrayList;

import net.java.games.input.Component;
import net.java.games.input.Controller;

/**
 * A HIDDevice over a JInput controller, for 6-axis devices: its buttons, named as the controller
 * names them, are its events, and go through a ButtonDevicelet (a click posts the button's mapped
 * action; a button held while the axes move is a drag, whose release is no click); its x, y and z
 * axes give the move values and its rx, ry and rz axes the rotation values.
 */
public class JInputDevice implements HIDDevice
{
	/**
	 * The order counts: nextEvent takes indexes 0 to 2 as the move values and 3 to 5 as the
	 * rotation values.
	 */
	protected static final Component.Identifier AXES[] = {
		Component.Identifier.Axis.X, Component.Identifier.Axis.Y, Component.Identifier.Axis.Z,
		Component.Identifier.Axis.RX, Component.Identifier.Axis.RY, Component.Identifier.Axis.RZ};

	protected String id, family;
	protected Controller controller;
	/**
	 * An axis the controller lacks stays null here, and nextEvent reads it as 0.
	 */
	protected Component buttons[], axes[] = new Component[AXES.length];
	protected boolean held[];
	protected ButtonDevicelet buttonDevicelet;
	protected short mapping[];
	protected DataMap params;
	protected long rate;
	protected volatile boolean open;

	/**
	 * controller is set only by setDevice, so this needs setDevice first.
	 */
	public String getName() { return controller.getName(); }
	public String getId() { return id; }
	public void setFamily(String strFamily) { family = strFamily; }
	public String getFamily() { return family; }
	public void setMapping(short map[]) { mapping = map; }
	public short[] getMapping() { return mapping; }
	public DataMap getParameters() { return params; }
	public boolean isOpen() { return open; }
	/** This device is polled: it sends no events of its own. */
	public boolean isAsync() { return false; }
	/** Whether the device is open and mapped, so that its events can be handled. */
	public boolean isReady() { return open && mapping != null; }

	/**
	 * Bind to a JInput controller under an id, sorting its components into buttons and axes.
	 */
	public void setDevice(String id, Object handle)
	{
		this.id = id;
		controller = (Controller) handle;
		Component all[] = controller.getComponents();
		ArrayList list = new ArrayList();
		for (int i = 0; i < all.length; i++)
		{
			// Axes are matched by identity against the Identifier constants, and a component that
			// matches no entry of AXES and is no button is ignored.
			if (all[i].getIdentifier() instanceof Component.Identifier.Button) list.add(all[i]);
			for (int j = 0; j < AXES.length; j++)
				if (all[i].getIdentifier() == AXES[j]) axes[j] = all[i];
		}
		buttons = (Component[]) list.toArray(new Component[0]);
		held = new boolean[buttons.length];
		// Made after buttons is filled, because getEventList reads the button names.
		buttonDevicelet = new ButtonDevicelet(getEventList());
	}

	/** The names of the buttons. */
	public String[] getEventList()
	{
		String names[] = new String[buttons.length];
		for (int i = 0; i < names.length; i++) names[i] = buttons[i].getName();
		return names;
	}

	/**
	 * Open with the device's parameters; its rate (polls a second) is the one HIDPlugin polls at.
	 */
	public void open(DataMap param)
	{
		params = param;
		rate = param.getLong("rate");
		// A rate of 5 or less, or of 500 or more, falls back to the default of 30 polls a second;
		// 100 is kept.
		if (rate <= 5 || rate >= 500) rate = RunnableHIDEvent.DEFAULT_RATE;
		open = true;
	}

	public void close()
	{
		open = false;
	}

	/**
	 * Poll the controller and fill the event with a click or drag release, else with the motion of
	 * the axes.
	 *
	 * @return false when nothing happened
	 * @throws IOException when the controller can no longer be polled
	 */
	public boolean nextEvent(HIDEvent ev) throws IOException
	{
		// A failed poll becomes an IOException, the one failure this method reports.
		if (!controller.poll()) throw new IOException("JInputDevice: cannot poll " + getName());
		int state[] = new int[buttons.length];
		boolean down = false, moved = false;
		for (int i = 0; i < buttons.length; i++)
		{
			boolean now = buttons[i].getPollData() != 0;
			// Unchanged since the last poll gives NO_STATE; up to down gives PRESSED_STATE and
			// down to up RELEASED_STATE. For example, a button held over two polls is
			// PRESSED_STATE, then NO_STATE.
			state[i] = (now == held[i]) ? ButtonDevicelet.NO_STATE : now ? ButtonDevicelet.PRESSED_STATE : ButtonDevicelet.RELEASED_STATE;
			// held is updated to this poll for the next call, and down is true when any button is
			// down now.
			down |= held[i] = now;
		}
		float value[] = new float[AXES.length];
		for (int j = 0; j < AXES.length; j++)
			if (axes[j] != null && Math.abs(value[j] = axes[j].getPollData()) > axes[j].getDeadZone()) moved = true;
			else value[j] = 0;
		// Marked before getEvent, so that releasing a button held while the axes moved gives a
		// drag release, not a click.
		if (moved && down) buttonDevicelet.drag();
		// A button event wins: the axis values of the same poll are then not sent.
		if (buttonDevicelet.getEvent(ev, state))
		{
			short click = ev.getId();
			// For an id above 0, with a mapping set, the action is the mapping entry of the
			// clicked button; otherwise the devicelet's action is kept. A drag release has id -1,
			// as the tests show. Move and rotation values are zeroed.
			ev.init(this, click, (click > 0 && mapping != null) ? mapping[ev.getButton()] : ev.getAction(),
				0, 0, 0, 0, 0, 0, ev.getButton(), ev.getExtra());
			return true;
		}
		if (!moved) return false;
		// init takes rotations before moves, so value[3..5] come first here.
		ev.init(this, RunnableHIDEvent.MOTION, EventHandler.NONE, value[3], value[4], value[5], value[0], value[1], value[2], -1, null);
		// run scales motion by 30 / rate; at a rate of 60 each value is halved.
		ev.setRate(rate);
		return true;
	}

	/**
	 * Hand an event to the window's handler (the active one if the window has none), as a poll does.
	 */
	public void handle(HIDEvent ev, EditingWindow win)
	{
		// The handler map is null until it is made, and a window without an entry uses the active
		// handler. The casts hold only for RunnableHIDEvent.
		EventHandler h = (HIDPlugin.handler == null) ? null : (EventHandler) HIDPlugin.handler.get(win);
		((RunnableHIDEvent) ev).setHandler((h == null) ? HIDPlugin.activeHandler : h);
		((RunnableHIDEvent) ev).run();
	}
}
