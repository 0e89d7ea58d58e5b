/*
 * Declares the contract for an input device: its name, id and family, its event names and short
 * mapping, open and close with DataMap parameters, and nextEvent filling a HIDEvent that handle
 * then applies to an EditingWindow.
 */
package nik777.aoi.hid;

import artofillusion.preferences.DataMap;
import artofillusion.ui.EditingWindow;

import java.io.IOException;

public interface HIDDevice
{
	String getName();
	String getId();
	void setDevice(String id, Object handle);
	void setFamily(String strFamily);
	String getFamily();
	String[] getEventList();
	void setMapping(short map[]);
	short[] getMapping();
	void open(DataMap param);
	void close();
	boolean isOpen();
	boolean isAsync();
	boolean isReady();
	boolean nextEvent(HIDEvent ev) throws IOException;
	void handle(HIDEvent ev, EditingWindow win);
	DataMap getParameters();
}
