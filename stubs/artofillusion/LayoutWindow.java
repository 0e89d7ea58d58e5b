package artofillusion;

import artofillusion.ui.EditingWindow;

import buoy.widget.Widget;

import java.awt.BorderLayout;

import javax.swing.JFrame;

/**
 * Stand-in for the host's LayoutWindow: the window of a scene, showing it in a view.
 */
public class LayoutWindow extends Widget implements EditingWindow
{
	private Scene scene;
	private ViewerCanvas view;

	public LayoutWindow(Scene scene)
	{
		super(new JFrame("Scene"));
		this.scene = scene;
		view = new ViewerCanvas(scene);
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
