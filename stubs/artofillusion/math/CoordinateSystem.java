package artofillusion.math;

/**
 * Stand-in for the host's CoordinateSystem: an origin with a z and an up (y) direction; the x
 * direction is up x z.
 */
public class CoordinateSystem
{
	private Vec3 orig, zdir, updir;

	public CoordinateSystem(Vec3 orig, Vec3 zdir, Vec3 updir)
	{
		this.orig = orig;
		this.zdir = zdir;
		this.updir = updir;
	}

	public Vec3 getOrigin()
	{
		return orig;
	}

	public Vec3 getZDirection()
	{
		return zdir;
	}

	public Vec3 getUpDirection()
	{
		return updir;
	}

	/** Move and turn this coordinate system by a transform. */
	public void transformCoordinates(Mat4 m)
	{
		orig = m.times(orig);
		zdir = m.timesDirection(zdir);
		updir = m.timesDirection(updir);
	}

	public String toString()
	{
		return "origin " + orig + " z " + zdir + " up " + updir;
	}
}
