package artofillusion;

import artofillusion.math.CoordinateSystem;
import artofillusion.math.Vec3;
import artofillusion.view.ViewerControl;

import buoy.widget.Widget;

import java.awt.Dimension;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * Stand-in for the host's ViewerCanvas: a view of a scene through its camera, drawn plainly as the
 * camera's place and each object's name where the camera sees it; it also keeps the list of the
 * viewer controls that every view shows.
 */
public class ViewerCanvas extends Widget
{
	private static List controls = new ArrayList();
	private Camera camera = new Camera();
	private Scene scene;

	public ViewerCanvas(Scene scene)
	{
		super(null);
		this.scene = scene;
		component = new JPanel() { protected void paintComponent(Graphics g) { super.paintComponent(g); draw(g); } };
		component.setPreferredSize(new Dimension(400, 300));
	}

	public Camera getCamera()
	{
		return camera;
	}

	private void draw(Graphics g)
	{
		CoordinateSystem c = camera.getCameraCoordinates();
		Vec3 o = c.getOrigin(), z = c.getZDirection(), y = c.getUpDirection(), x = y.cross(z);
		int w = component.getWidth() / 2, h = component.getHeight() / 2;
		g.drawString("camera " + c, 5, 15);
		for (int i = 0; i < scene.getNumObjects(); i++)
		{
			Vec3 p = scene.getObject(i).getCoords().getOrigin().plus(o.times(-1));
			double depth = dot(p, z);
			if (depth > 0) g.drawString("+ " + scene.getObject(i), (int) (w - 2 * w * dot(p, x) / depth), (int) (h - 2 * w * dot(p, y) / depth));
		}
	}

	private static double dot(Vec3 a, Vec3 b)
	{
		return a.x * b.x + a.y * b.y + a.z * b.z;
	}

	public static void addViewerControl(ViewerControl control)
	{
		controls.add(control);
	}

	public static void addViewerControl(int index, ViewerControl control)
	{
		controls.add(index, control);
	}

	public static void removeViewerControl(ViewerControl control)
	{
		controls.remove(control);
	}

	/** The registered viewer controls, in their order. */
	public static List getViewerControls()
	{
		return controls;
	}
}
