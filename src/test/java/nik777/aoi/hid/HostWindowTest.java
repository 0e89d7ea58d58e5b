/*
 * Loads the plug-in through PluginRegistry as the host does and opens two scene windows, each with
 * one selected box. It then checks that activating, editing and closing windows rebinds
 * HIDPlugin.activeHandler and the handler map. All the work runs on the Swing event thread,
 * through invokeAndWait.
 */
package nik777.aoi.hid;

import static org.junit.Assert.*;

import artofillusion.ArtOfIllusion;
import artofillusion.LayoutWindow;
import artofillusion.ObjectEditorWindow;
import artofillusion.PluginRegistry;
import artofillusion.Scene;

import buoy.event.WindowActivatedEvent;
import buoy.widget.Widget;

import java.awt.Window;
import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

public class HostWindowTest
{
	static LayoutWindow first, second;

	@BeforeClass
	public static void start() throws Exception
	{
		PluginRegistry.scanPlugins();
		PluginRegistry.notifyPlugins(0, null);
		SwingUtilities.invokeAndWait(() -> { first = ArtOfIllusion.newWindow(scene()); second = ArtOfIllusion.newWindow(scene()); });
	}

	static Scene scene()
	{
		Scene scene = new Scene();
		// Each scene holds one box at the origin and selects it, so object mode has something to
		// move.
		scene.addObject(EventHandlerTest.object("box", 0));
		scene.setSelection(new int[] {0});
		return scene;
	}

	static void close(Widget window)
	{
		// Sends WINDOW_CLOSING straight to the frame, so that the window's own closing handling
		// runs as if a user closed it.
		window.getComponent().dispatchEvent(new WindowEvent((Window) window.getComponent(), WindowEvent.WINDOW_CLOSING));
	}

	@Test
	public void activatingASceneWindowMakesItsHandlerTheActiveOne() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			first.dispatchEvent(new WindowActivatedEvent(first));
			assertSame(HIDPlugin.handler.get(first), HIDPlugin.activeHandler);
			second.dispatchEvent(new WindowActivatedEvent(second));
			assertSame(HIDPlugin.handler.get(second), HIDPlugin.activeHandler);
			assertNotSame(HIDPlugin.handler.get(first), HIDPlugin.activeHandler);
		});
	}

	@Test
	public void anObjectEditorsHandlerStartsInMode30AndItsClosingUnbindsIt() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			first.dispatchEvent(new WindowActivatedEvent(first));
			// Object mode is set on the first window's handler only; the editor's new handler
			// starts in view mode (30), becomes the active one, and leaves no active handler when
			// it closes.
			HIDPlugin.postEvent("objectMode");
			ObjectEditorWindow editor = first.editObject();
			assertSame(editor, HIDPlugin.activeHandler.window);
			assertEquals(30, HIDPlugin.getCurrentMode());
			close(editor);
			assertNull(HIDPlugin.activeHandler);
		});
	}

	@Test
	public void closingASceneWindowRemovesItsHandler() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			LayoutWindow third = ArtOfIllusion.newWindow(scene());
			assertTrue(HIDPlugin.handler.containsKey(third));
			// Closing the third window removes only its own entry; the handler of the first window
			// stays.
			close(third);
			assertFalse(HIDPlugin.handler.containsKey(third));
			assertTrue(HIDPlugin.handler.containsKey(first));
		});
	}
}
