/*
 * Runs the whole plug-in against a virtual JInput environment, with tests in name order that share
 * the static plugin, window and controller. Each test relies on the state the ones before it
 * leave: a checks the binding made at start, b to f drive the controller, the menu, the reloaded
 * control and the timer panel, y unplugs a device, and z stops the plug-in. processMessage(0)
 * starts the plug-in and processMessage(2) binds the window, as the host does.
 */
package nik777.aoi.hid;

import static org.junit.Assert.*;

import artofillusion.LayoutWindow;
import artofillusion.Scene;
import artofillusion.ViewerCanvas;
import artofillusion.math.Vec3;
import artofillusion.preferences.DataMap;
import artofillusion.view.ViewerControl;

import buoy.widget.Widget;

import java.awt.Container;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import net.java.games.input.ControllerEnvironment;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import virtualdevice.VirtualEnvironment.VirtualController;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HIDPluginTest
{
	static HIDPlugin plugin = new HIDPlugin();
	static VirtualController navigator;
	static LayoutWindow window = new LayoutWindow(new Scene());

	@BeforeClass
	public static void start()
	{
		plugin.processMessage(0, null);
		plugin.processMessage(2, new Object[] {window});
		// This assumes that the default environment is the virtual one and that its first
		// controller is the one to drive.
		navigator = (VirtualController) ControllerEnvironment.getDefaultEnvironment().getControllers()[0];
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		// Waits up to 100 × 50 ms, about 5 seconds, then asserts once more, so that a timeout
		// fails with the condition false.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) Thread.sleep(50);
		assertTrue(condition.getAsBoolean());
	}

	static Vec3 camera()
	{
		return window.getView().getCamera().getCameraCoordinates().getOrigin();
	}

	/**
	 * Not a test of its own: b and f call it. z is held at 1 until the camera moves more than 0.3
	 * toward negative z, then set back to 0 so that later tests start with no motion.
	 */
	void heldAxisMovesTheCamera() throws InterruptedException
	{
		double z = camera().z;
		navigator.set("z=1");
		waitFor(() -> camera().z < z - 0.3);
		navigator.set("z=0");
	}

	@Test
	public void a_startBindsEachControllerByIdOrAliasAndRegistersItsControl()
	{
		// The two devices are expected in this order: the second, found under an alias id, takes
		// its family and its mapping from SpaceNavigator.
		HIDDevice first = (HIDDevice) HIDPlugin.devices.get(0), second = (HIDDevice) HIDPlugin.devices.get(1);
		assertEquals("SpaceNavigator", first.getId());
		assertEquals("SpaceMouse", second.getId());
		assertEquals("SpaceNavigator", second.getFamily());
		assertArrayEquals(new short[] {30, 31, 19, 18}, second.getMapping());
		// foundDevices is passed as the message, so a failure shows the whole list.
		assertTrue(plugin.foundDevices, plugin.foundDevices.contains("= Virtual SpaceMouse -> SpaceMouse -> JInputDevice\n"));
		List controls = ViewerCanvas.getViewerControls();
		assertEquals("SpaceNavigator", ((ViewerControl) controls.get(0)).getName());
		assertEquals("SpaceMouse", ((ViewerControl) controls.get(1)).getName());
	}

	@Test
	public void b_heldAxisMovesTheCameraThroughTheUtilTimer() throws Exception
	{
		heldAxisMovesTheCamera();
	}

	@Test
	public void c_buttonClickSwitchesModeByItsMappingButADragDoesNot() throws Exception
	{
		// Button 1 is held while z moves, which makes a drag, so its release must not switch the
		// mode. The sleeps give the poller time to see each state.
		navigator.set("1=1 z=1");
		Thread.sleep(200);
		navigator.set("1=0 z=0");
		Thread.sleep(200);
		assertEquals(EventHandler.VIEW_MODE, HIDPlugin.getCurrentMode());
		// A plain click of button 1 then switches to object mode through the mapping.
		navigator.set("1=1");
		Thread.sleep(200);
		navigator.set("1=0");
		waitFor(() -> HIDPlugin.getCurrentMode() == EventHandler.OBJECT_MODE);
	}

	@Test
	public void d_controlMenuPostsItsActionAndShowsItOnItsLayer() throws Exception
	{
		HIDDeviceControl control = (HIDDeviceControl) ViewerCanvas.getViewerControls().get(0);
		JFrame frame = new JFrame();
		JPanel row = (JPanel) control.createWidget(window.getView()).getComponent();
		// The widget goes into a shown frame on the event thread so that its popup can open. The
		// click on the first component opens the menu that is read back below.
		SwingUtilities.invokeAndWait(() -> {
			frame.getContentPane().add(row);
			frame.pack();
			frame.setVisible(true);
			row.getComponent(0).dispatchEvent(new MouseEvent(row.getComponent(0), MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
		});
		LayeredToolButton tool = (LayeredToolButton) control.controls.get(0);
		MenuElement items[] = MenuSelectionManager.defaultManager().getSelectedPath()[0].getSubElements();
		assertEquals("Move the view", ((JMenuItem) items[0]).getText());
		assertEquals(5, items.length);
		// The fourth item sets moveOnly and shows image 3 on layer 1; the first sets view mode and
		// shows image 0 on layer 2.
		SwingUtilities.invokeAndWait(() -> ((JMenuItem) items[3]).doClick());
		assertEquals(EventHandler.MOVE_ONLY, HIDPlugin.getCurrentAction());
		assertEquals(3, tool.current[1]);
		SwingUtilities.invokeAndWait(() -> ((JMenuItem) items[0]).doClick());
		assertEquals(EventHandler.VIEW_MODE, HIDPlugin.getCurrentMode());
		assertEquals(0, tool.current[2]);
		frame.dispose();
	}

	@Test
	public void da_aControlWhoseFamilyHasNoIconStillMakesItsButton()
	{
		DataMap params = new DataMap();
		params.put("menu", "viewMode");
		params.put("action", "viewMode");
		params.put("icon", "viewMode");
		HIDDeviceControl control = new HIDDeviceControl("Other", "Other", params);
		assertNotNull(control.createWidget(window.getView()));
		assertEquals(1, control.controls.size());
	}

	@Test
	public void e_reloadControlPutsTheNewControlInTheOldOnesPlace() throws Exception
	{
		// The build must set preferences.dir; the control file written here is the one
		// reloadControl reads.
		File prefs = new File(System.getProperty("preferences.dir"));
		prefs.mkdirs();
		try (FileWriter out = new FileWriter(new File(prefs, "SpaceMouse-control")))
		{
			out.write("menu=viewMode\naction=viewMode\nicon=viewMode\n");
		}
		Object old = ViewerCanvas.getViewerControls().get(1);
		// The reloaded control takes the old one's place at index 1, and the number of controls
		// stays 2.
		HIDPlugin.reloadControl("SpaceMouse", "SpaceNavigator");
		HIDDeviceControl control = (HIDDeviceControl) ViewerCanvas.getViewerControls().get(1);
		assertNotSame(old, control);
		assertEquals("SpaceMouse", control.getName());
		assertEquals("viewMode", control.params.getString("menu"));
		assertEquals(2, ViewerCanvas.getViewerControls().size());
	}

	@Test
	public void f_panelShowsTheTimerChoiceAndSavingTheSwingTimerPollsThroughIt() throws Exception
	{
		Container panel = (Container) plugin.getPreferencesPanel().getComponent();
		Widget shown[] = {plugin.utilTimerBtn, plugin.queueEventsBox, plugin.swingTimerBtn, plugin.coalesceEventsBox};
		for (int i = 0; i < shown.length; i++) assertTrue(SwingUtilities.isDescendingFrom(shown[i].getComponent(), panel));
		// Choosing the Swing timer enables coalescing and disables queueing. Saving turns
		// utilTimer off and starts the first Swing timer, and the held axis still moves the camera
		// through it.
		SwingUtilities.invokeAndWait(() -> ((JRadioButton) plugin.swingTimerBtn.getComponent()).doClick());
		assertTrue(plugin.coalesceEventsBox.getComponent().isEnabled());
		assertFalse(plugin.queueEventsBox.getComponent().isEnabled());
		plugin.savePreferences();
		assertFalse(HIDPlugin.utilTimer);
		assertTrue(HIDPlugin.timers[0].isRunning());
		heldAxisMovesTheCamera();
	}

	@Test
	public void y_aControllerThatNoLongerPollsIsDropped() throws Exception
	{
		HIDDevice dev = (HIDDevice) HIDPlugin.devices.get(0);
		// Once unplugged, the controller's poll fails, nextEvent throws, and the device leaves the
		// list.
		navigator.unplugged = true;
		waitFor(() -> !HIDPlugin.devices.contains(dev));
	}

	@Test
	public void z_stopClosesTheDevicesAndThePollDropsThem() throws Exception
	{
		// Message 1 stops the plug-in, and the next polls drop the closed devices until the list
		// is empty.
		plugin.processMessage(1, null);
		waitFor(() -> HIDPlugin.devices.isEmpty());
	}
}
