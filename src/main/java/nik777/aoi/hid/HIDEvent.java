package nik777.aoi.hid;

/**
 * Bundle for compactly storing or communicating device events.
 */
public interface HIDEvent
{
	/**
	 * ButtonDevicelet passes the click kind as id, the drag-release code as data1, the button
	 * index as data8 and its state as extra.
	 */
	void init(HIDDevice owner, short id, short data1, float data2, float data3, float data4, float data5, float data6, float data7, int data8, Object extra);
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
