/*
 * Turns device motion into a transform and applies it to the camera or the selected objects.
 * handle switches the mode or the action, setParameters reads the settings, and move calls motion
 * to build a matrix in the moved thing's own frame. The constructors call no setParameters, so
 * until it is called the responsiveness is 1 and both flags are false. In object mode, transform
 * walks each selected object and, with applyToChildren, its children. It shares one set of moved
 * objects across the selection, and move ends by redrawing the window.
 */
package nik777.aoi.hid;

import artofillusion.Camera;
import artofillusion.LayoutWindow;
import artofillusion.ObjectEditorWindow;
import artofillusion.ObjectInfo;
import artofillusion.Scene;
import artofillusion.math.CoordinateSystem;
import artofillusion.math.Mat4;
import artofillusion.math.Vec3;
import artofillusion.preferences.DataMap;
import artofillusion.ui.EditingWindow;

import java.util.HashSet;

/**
 * Turns device input into changes of one window's view or scene. The mode says what the device's
 * motion moves (the view's camera, or the scene's selected objects), the action which of its
 * motions apply (moves and rotations, moves only, or rotations only). Motion is taken in the moved
 * thing's own frame and scaled by the responsiveness.
 *
 * <p>The tool actions, by name (as the mapping and control preference files give them):
 * <ul>
 * <li><b>none</b> (0): nothing</li>
 * <li><b>moveAndRotate</b> (18), <b>moveOnly</b> (19), <b>rotateOnly</b> (20): actions</li>
 * <li><b>viewMode</b> (30), <b>objectMode</b> (31): modes</li>
 * </ul>
 */
public class EventHandler
{
	/** No action; unmapped events have it. */
	public static final short NONE = 0;
	/** Actions: which motions apply. */
	public static final short MOVE_AND_ROTATE = 18, MOVE_ONLY = 19, ROTATE_ONLY = 20;
	/** Modes: what the motion moves. */
	public static final short VIEW_MODE = 30, OBJECT_MODE = 31;

	/**
	 * NAMES and CODES are parallel: the name at index i has the code at the same index, and
	 * getAction relies on this. A new name and its code must go at the same index.
	 */
	protected static final String NAMES[] = {"none", "moveAndRotate", "moveOnly", "rotateOnly", "viewMode", "objectMode"};
	protected static final short CODES[] = {NONE, MOVE_AND_ROTATE, MOVE_ONLY, ROTATE_ONLY, VIEW_MODE, OBJECT_MODE};

	protected EditingWindow window;
	/**
	 * These have package access and start as view mode with moves and rotations. A handler made
	 * for a new window starts this way whatever another handler holds.
	 */
	short mode = VIEW_MODE, action = MOVE_AND_ROTATE;
	protected float responsiveness = 1;
	protected boolean applyToChildren, useSelectionCenter;

	public EventHandler(LayoutWindow window)
	{
		this.window = window;
	}

	public EventHandler(ObjectEditorWindow window)
	{
		this.window = window;
	}

	/**
	 * Take the responsiveness, applyToChildren and useSelectionCenter settings.
	 */
	public void setParameters(DataMap param)
	{
		responsiveness = param.getFloat("responsiveness");
		applyToChildren = param.getBoolean("applyToChildren");
		useSelectionCenter = param.getBoolean("useSelectionCenter");
	}

	/**
	 * The code of a named action or mode; 0 (none) for an unknown name.
	 */
	public static short getAction(String name)
	{
		// A linear search; a null or unknown name matches nothing, so it prints a message and
		// falls through to NONE.
		for (int i = 0; i < NAMES.length; i++)
			if (NAMES[i].equals(name)) return CODES[i];
		System.out.println("EventHandler: unknown action: " + name);
		return NONE;
	}

	/**
	 * Switch to a mode or an action; other codes change nothing.
	 */
	public void handle(short code)
	{
		// Codes 18 to 20 set the action and 30 or 31 the mode. Any other code, NONE included,
		// leaves both unchanged; for example, handle(19) sets moveOnly and keeps the mode.
		if (code == VIEW_MODE || code == OBJECT_MODE) mode = code;
		else if (code >= MOVE_AND_ROTATE && code <= ROTATE_ONLY) action = code;
	}

	/**
	 * Move what the mode moves by mx, my, mz along its own x, y and z axes, and turn it by rx, ry, rz
	 * radians about them, each scaled by the responsiveness as far as the action lets; then redraw
	 * the window. Selected objects turn about their own origins, or about the centre of the
	 * selection with useSelectionCenter, and take their children along with applyToChildren.
	 */
	public void move(float mx, float my, float mz, float rx, float ry, float rz)
	{
		// m scales the moves and r the rotations, and the action zeroes one of them. For example,
		// with responsiveness 0.5 and rotateOnly, m is 0 and r is 0.5, so a move of 2 does nothing
		// and a turn of π becomes π/2.
		float m = (action == ROTATE_ONLY) ? 0 : responsiveness, r = (action == MOVE_ONLY) ? 0 : responsiveness;
		if (mode == VIEW_MODE)
		{
			Camera camera = window.getView().getCamera();
			CoordinateSystem coords = camera.getCameraCoordinates();
			// The pivot is the camera's own origin, so the camera turns in place and then moves
			// along its axes. The coordinates are changed in place and set back so that the camera
			// takes them.
			coords.transformCoordinates(motion(coords, coords.getOrigin(), mx * m, my * m, mz * m, rx * r, ry * r, rz * r));
			camera.setCameraCoordinates(coords);
		}
		else
		{
			Scene scene = window.getScene();
			int selection[] = scene.getSelection();
			// The centre is the mean of the selected origins, each origin added times 1/n; origins
			// (-1,0,0) and (1,0,0) give (0,0,0). With an empty selection no loop runs, nothing
			// moves, and the window is still redrawn.
			Vec3 center = new Vec3(0, 0, 0);
			for (int i = 0; i < selection.length; i++)
				center = center.plus(scene.getObject(selection[i]).getCoords().getOrigin().times(1.0 / selection.length));
			// A set shared over the whole selection, so an object that is both selected and a
			// child of a selected object is moved only once.
			HashSet moved = new HashSet();
			for (int i = 0; i < selection.length; i++)
			{
				ObjectInfo info = scene.getObject(selection[i]);
				CoordinateSystem coords = info.getCoords();
				// Each object's matrix is built from its own frame, so the same input moves
				// objects of different orientation along different world directions.
				transform(info, motion(coords, useSelectionCenter ? center : coords.getOrigin(), mx * m, my * m, mz * m, rx * r, ry * r, rz * r), moved);
			}
		}
		window.updateImage();
	}

	/**
	 * Apply a transform to an object not yet moved, and with applyToChildren to its children.
	 */
	protected void transform(ObjectInfo info, Mat4 t, HashSet moved)
	{
		// add returns false for an object already in the set, which stops a second move and any
		// repeat walk of its children.
		if (!moved.add(info)) return;
		info.getCoords().transformCoordinates(t);
		ObjectInfo children[] = info.getChildren();
		// applyToChildren is part of the loop test, so when it is false no child is visited.
		for (int i = 0; applyToChildren && i < children.length; i++) transform(children[i], t, moved);
	}

	/**
	 * The transform that turns about the frame's axes through the pivot, then moves along them.
	 */
	protected static Mat4 motion(CoordinateSystem frame, Vec3 pivot, float mx, float my, float mz, float rx, float ry, float rz)
	{
		// The x axis is taken as up cross z rather than read from the frame.
		Vec3 z = frame.getZDirection(), y = frame.getUpDirection(), x = y.cross(z);
		Vec3 d = x.times(mx).plus(y.times(my)).plus(z.times(mz));
		// Applied right to left: shift the pivot to the origin, turn about z, then y, then x,
		// shift back and add the move d. Example: up (0,1,0), pivot (0,0,0) and a turn of π/2
		// about y take an origin at (-1,0,0) to (0,0,1).
		return Mat4.translation(d.x + pivot.x, d.y + pivot.y, d.z + pivot.z)
			.times(Mat4.axisRotation(x, rx)).times(Mat4.axisRotation(y, ry)).times(Mat4.axisRotation(z, rz))
			.times(Mat4.translation(-pivot.x, -pivot.y, -pivot.z));
	}
}
