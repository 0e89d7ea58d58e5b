package nik777.aoi.hid;

/**
 * Bundle for compactly storing or communicating device events.
 */
public interface HIDEvent
{
	/**
	 * ButtonDevicelet passes the click kind as id, the drag-release code as action, the button
	 * index as button and its state as extra.
	 */
	void init(HIDDevice owner, short id, short action, float xrotation, float yrotation, float zrotation, float xmove, float ymove, float zmove, int button, Object extra);
	void setRate(long rate);
	HIDDevice getDevice();
	short getId();
	short getAction();
	boolean isPending();
	float getXrotation();
	float getYrotation();
	float getZrotation();
	float getXmove();
	float getYmove();
	float getZmove();
	int getButton();
	Object getExtra();
}
