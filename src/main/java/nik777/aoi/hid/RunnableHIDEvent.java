/*
 * A device fills the event with init, which marks it pending, and may then call setRate and
 * setHandler. run clears pending and gives the event to the handler. init resets neither the rate
 * nor the handler, so one object can be refilled on every poll and keep both. The attenuation is
 * static and so holds for every event of every device.
 */
package nik777.aoi.hid;

/**
 * The HIDEvent that devices fill, and the Runnable that hands it to an EventHandler. An id of
 * ButtonDevicelet.CLICKED_ONE or CLICKED_MULTIPLE is a click, whose action is the clicked button's
 * mapped action; an id of 0 is a motion, with the move and rotation values; other ids (a drag
 * release) do nothing.
 */
public class RunnableHIDEvent implements HIDEvent, Runnable
{
	/** The id of a motion. */
	public static final short MOTION = 0;
	/** The poll rate (per second) that motion values are meant for. */
	public static final long DEFAULT_RATE = 30;

	/**
	 * Static: setAttenuation changes the weighting for all events at once.
	 */
	protected static float attenuation = 1;

	protected HIDDevice owner;
	protected short id, action;
	protected float xrot, yrot, zrot, xmove, ymove, zmove;
	protected int button;
	protected Object extra;
	/**
	 * Kept across init calls until setRate changes it.
	 */
	protected long rate = DEFAULT_RATE;
	protected volatile boolean pending;
	protected EventHandler handler;

	/**
	 * Set the factor on the motion values smaller than the largest: 1 leaves them, 0 keeps only the
	 * largest.
	 */
	public static void setAttenuation(float factor)
	{
		attenuation = factor;
	}

	/**
	 * Fill the event with the values that the getters return.
	 */
	public void init(HIDDevice owner, short id, short action, float xrotation, float yrotation, float zrotation, float xmove, float ymove, float zmove, int button, Object extra)
	{
		this.owner = owner;
		this.id = id;
		this.action = action;
		xrot = xrotation;
		yrot = yrotation;
		zrot = zrotation;
		this.xmove = xmove;
		this.ymove = ymove;
		this.zmove = zmove;
		this.button = button;
		this.extra = extra;
		// The event stays pending until run, whether or not run then has a handler.
		pending = true;
	}

	/** Set the poll rate (per second) the motion values come at; they are scaled to the default rate. */
	public void setRate(long rate)
	{
		this.rate = rate;
	}

	/** Set the handler that run gives this event to; null drops it. */
	public void setHandler(EventHandler handler)
	{
		this.handler = handler;
	}

	public HIDDevice getDevice() { return owner; }
	public short getId() { return id; }
	public short getAction() { return action; }
	/** Whether the event was filled and not yet run. */
	public boolean isPending() { return pending; }
	public float getXrotation() { return xrot; }
	public float getYrotation() { return yrot; }
	public float getZrotation() { return zrot; }
	public float getXmove() { return xmove; }
	public float getYmove() { return ymove; }
	public float getZmove() { return zmove; }
	public int getButton() { return button; }
	public Object getExtra() { return extra; }

	/**
	 * Hand the event to the handler: a click's action to handle, a motion's values (attenuated and
	 * scaled to the default rate) to move.
	 */
	public void run()
	{
		// Cleared before the null check, so an event dropped for want of a handler is no longer
		// pending.
		pending = false;
		if (handler == null) return;
		if (id == ButtonDevicelet.CLICKED_ONE || id == ButtonDevicelet.CLICKED_MULTIPLE) handler.handle(action);
		else if (id == MOTION)
		{
			float value[] = {xmove, ymove, zmove, xrot, yrot, zrot}, max = 0;
			// max is the largest magnitude among all six values.
			for (int i = 0; i < value.length; i++) max = Math.max(max, Math.abs(value[i]));
			// A rate of 0 or less leaves the values unscaled.
			float scale = (rate > 0) ? (float) DEFAULT_RATE / rate : 1;
			// Only values strictly below max are attenuated, so values tied for largest all keep
			// full scale. Example: (1, 0, 2, 0, 0, 0) at rate 30 with attenuation 0 gives scale 1
			// and becomes (0, 0, 2, 0, 0, 0).
			for (int i = 0; i < value.length; i++) value[i] *= (Math.abs(value[i]) < max) ? scale * attenuation : scale;
			handler.move(value[0], value[1], value[2], value[3], value[4], value[5]);
		}
	}
}
