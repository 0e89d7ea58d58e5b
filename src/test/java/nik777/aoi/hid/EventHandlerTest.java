/*
 * Runs EventHandler through RunnableHIDEvent and HIDPlugin on a real scene with three objects:
 * parent at x = -1, its child at x = -1, and other at x = 1. Each test gets fresh instances, but
 * HIDPlugin.handler, HIDPlugin.activeHandler and the attenuation are static. bindWindow therefore
 * resets the attenuation and binds a new window, whose handler becomes the active one. The
 * responsiveness is 0.5, so every input value is halved before it moves anything.
 */
package nik777.aoi.hid;

import static org.junit.Assert.*;

import artofillusion.LayoutWindow;
import artofillusion.ObjectInfo;
import artofillusion.Scene;
import artofillusion.math.CoordinateSystem;
import artofillusion.math.Vec3;
import artofillusion.preferences.DataMap;

import java.lang.reflect.Proxy;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;

public class EventHandlerTest
{
	Scene scene = new Scene();
	ObjectInfo parent = object("parent", -1), child = object("child", -1), other = object("other", 1);
	DataMap prefs = new DataMap();
	HIDPlugin plugin = new HIDPlugin();
	RunnableHIDEvent ev = new RunnableHIDEvent();

	static ObjectInfo object(String name, double x)
	{
		return new ObjectInfo(name, new CoordinateSystem(new Vec3(x, 0, 0), new Vec3(0, 0, 1), new Vec3(0, 1, 0)));
	}

	@Before
	public void bindWindow()
	{
		// The child is linked to its parent before both are added, so parent has index 0, child 1
		// and other 2 in the selection arrays below.
		parent.addChild(child);
		scene.addObject(parent);
		scene.addObject(child);
		scene.addObject(other);
		prefs.putFloat("responsiveness", 0.5f);
		plugin.prefs = prefs;
		// The map is made only if no earlier test or plug-in start has made it.
		if (HIDPlugin.handler == null) HIDPlugin.handler = new HashMap();
		// Reset because the attenuation test sets the shared factor to 0, which would drop the
		// smaller values in later tests.
		RunnableHIDEvent.setAttenuation(1);
		plugin.processMessage(2, new Object[] {new LayoutWindow(scene)});
		ev.setHandler(HIDPlugin.activeHandler);
	}

	void motion(float mx, float my, float mz, float rx, float ry, float rz)
	{
		// init takes rotations before moves, so the helper reorders its arguments. The rate stays
		// the default 30, so run applies a scale of 1.
		ev.init(null, RunnableHIDEvent.MOTION, EventHandler.NONE, rx, ry, rz, mx, my, mz, -1, null);
		ev.run();
	}

	static void assertAt(double x, double y, double z, Vec3 v)
	{
		assertEquals(x, v.x, 1e-6);
		assertEquals(y, v.y, 1e-6);
		assertEquals(z, v.z, 1e-6);
	}

	@Test
	public void modeSwitchesByNameAndActionByCode()
	{
		assertEquals(30, HIDPlugin.getCurrentMode());
		HIDPlugin.postEvent("objectMode");
		HIDPlugin.postEvent((short) 19);
		// An unknown name maps to NONE, which handle ignores, so the mode and action set just
		// before stay.
		HIDPlugin.postEvent("noSuchAction");
		assertEquals(31, HIDPlugin.getCurrentMode());
		assertEquals(19, HIDPlugin.getCurrentAction());
	}

	@Test
	public void viewModeMovesAndTurnsTheCameraInItsOwnFrame()
	{
		// A move of 2 at responsiveness 0.5 is 1 unit along the camera's own z axis.
		motion(0, 0, 2, 0, 0, 0);
		CoordinateSystem c = HIDPlugin.activeHandler.window.getView().getCamera().getCameraCoordinates();
		assertAt(0, 0, 9, c.getOrigin());
		// π halved is a quarter turn about the camera's up axis, which turns z to (-1, 0, 0). The
		// pivot is the camera origin, so the origin stays at z = 9.
		motion(0, 0, 0, 0, (float) Math.PI, 0);
		assertAt(0, 0, 9, c.getOrigin());
		assertAt(-1, 0, 0, c.getZDirection());
		HIDPlugin.postEvent("rotateOnly");
		// rotateOnly zeroes all moves, so the camera stays where it is.
		motion(0, 0, 2, 0, 0, 0);
		assertAt(0, 0, 9, c.getOrigin());
	}

	@Test
	public void objectModeMovesTheSelectionWithItsChildrenOnlyWhenAsked()
	{
		HIDPlugin.postEvent("objectMode");
		scene.setSelection(new int[] {0});
		// 2 times 0.5 lifts the parent 1 unit along its up axis; applyToChildren is not yet set,
		// so the child stays.
		motion(0, 2, 0, 0, 0, 0);
		assertAt(-1, 1, 0, parent.getCoords().getOrigin());
		assertAt(-1, 0, 0, child.getCoords().getOrigin());
		prefs.putBoolean("applyToChildren", true);
		HIDPlugin.activeHandler.setParameters(prefs);
		// Now the parent reaches y = 2 and the child y = 1, while other, which is not selected,
		// never moves.
		motion(0, 2, 0, 0, 0, 0);
		assertAt(-1, 2, 0, parent.getCoords().getOrigin());
		assertAt(-1, 1, 0, child.getCoords().getOrigin());
		assertAt(1, 0, 0, other.getCoords().getOrigin());
	}

	@Test
	public void selectionTurnsAboutItsCentreOrEachOrigin()
	{
		HIDPlugin.postEvent("objectMode");
		scene.setSelection(new int[] {0, 2});
		// Each object turns about its own origin, so the origins stay put.
		motion(0, 0, 0, 0, (float) Math.PI, 0);
		assertAt(-1, 0, 0, parent.getCoords().getOrigin());
		assertAt(1, 0, 0, other.getCoords().getOrigin());
		prefs.putBoolean("useSelectionCenter", true);
		HIDPlugin.activeHandler.setParameters(prefs);
		// About the centre (0, 0, 0), a quarter turn about y takes (-1, 0, 0) to (0, 0, 1) and (1,
		// 0, 0) to (0, 0, -1).
		motion(0, 0, 0, 0, (float) Math.PI, 0);
		assertAt(0, 0, 1, parent.getCoords().getOrigin());
		assertAt(0, 0, -1, other.getCoords().getOrigin());
	}

	@Test
	public void attenuationKeepsOnlyTheDominantMotion()
	{
		RunnableHIDEvent.setAttenuation(0);
		// With attenuation 0, the move of 1 along x is below the largest value, 2, and is dropped;
		// the z move halves to 1, so the origin is the same as after the first camera test.
		motion(1, 0, 2, 0, 0, 0);
		assertAt(0, 0, 9, HIDPlugin.activeHandler.window.getView().getCamera().getCameraCoordinates().getOrigin());
	}

	@Test
	public void makeMappingSkipsUnknownEventNames()
	{
		// The proxy answers every HIDDevice call with the three names, so it serves as the event
		// list.
		HIDDevice dev = (HIDDevice) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {HIDDevice.class},
			(proxy, method, args) -> new String[] {"0", "1", "2"});
		HashMap map = new HashMap();
		map.put("1", "objectMode");
		map.put("7", "viewMode");
		// "1" maps to objectMode (31) at index 1. "7" is no name of the device and is skipped, and
		// the other entries stay 0.
		assertArrayEquals(new short[] {0, 31, 0}, HIDPlugin.makeMapping(dev, map));
	}
}
