package artofillusion;

import artofillusion.ui.EditingWindow;

import buoy.widget.Widget;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * Stand-in for the host's ObjectEditorWindow: a window with its own view of one object; it tells
 * the plug-ins (6) when it closes.
 */
public class ObjectEditorWindow extends Widget implements EditingWindow
{
	private Scene scene = new Scene();
	private ViewerCanvas view = new ViewerCanvas(scene);

	public ObjectEditorWindow(ObjectInfo info)
	{
		super(new JFrame("Edit " + info));
		scene.addObject(info);
		final JFrame frame = (JFrame) component;
		frame.getContentPane().add(view.getComponent(), BorderLayout.CENTER);
		frame.pack();
		frame.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				PluginRegistry.notifyPlugins(6, new Object[] {ObjectEditorWindow.this});
				frame.dispose();
			}
		});
	}

	public ViewerCanvas getView()
	{
		return view;
	}

	public Scene getScene()
	{
		return scene;
	}

	public void updateImage()
	{
		view.repaint();
	}
}
