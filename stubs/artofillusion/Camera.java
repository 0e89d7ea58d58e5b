package artofillusion;

import artofillusion.math.CoordinateSystem;
import artofillusion.math.Vec3;

/**
 * Stand-in for the host's Camera: where a view looks from; it starts 10 units up the z axis,
 * looking at the origin.
 */
public class Camera
{
	private CoordinateSystem coords = new CoordinateSystem(new Vec3(0, 0, 10), new Vec3(0, 0, -1), new Vec3(0, 1, 0));

	public CoordinateSystem getCameraCoordinates()
	{
		return coords;
	}

	public void setCameraCoordinates(CoordinateSystem coords)
	{
		this.coords = coords;
	}
}
