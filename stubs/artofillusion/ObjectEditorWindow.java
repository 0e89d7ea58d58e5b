package artofillusion;

import artofillusion.ui.EditingWindow;

import buoy.widget.Widget;

import java.awt.BorderLayout;

import javax.swing.JFrame;

/**
 * Stand-in for the host's ObjectEditorWindow: a window with its own view of one object.
 */
public class ObjectEditorWindow extends Widget implements EditingWindow
{
	private Scene scene = new Scene();
	private ViewerCanvas view = new ViewerCanvas(scene);

	public ObjectEditorWindow(ObjectInfo info)
	{
		super(new JFrame("Edit " + info));
		scene.addObject(info);
		((JFrame) component).getContentPane().add(view.getComponent(), BorderLayout.CENTER);
		((JFrame) component).pack();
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
