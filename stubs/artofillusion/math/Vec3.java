package artofillusion.math;

/**
 * Stand-in for the host's Vec3: a point or direction in 3D.
 */
public class Vec3
{
	public double x, y, z;

	public Vec3(double x, double y, double z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Vec3 plus(Vec3 v)
	{
		return new Vec3(x + v.x, y + v.y, z + v.z);
	}

	public Vec3 times(double d)
	{
		return new Vec3(x * d, y * d, z * d);
	}

	/** The cross product this x v. */
	public Vec3 cross(Vec3 v)
	{
		return new Vec3(y * v.z - z * v.y, z * v.x - x * v.z, x * v.y - y * v.x);
	}

	public String toString()
	{
		return String.format("(%.3f, %.3f, %.3f)", x, y, z);
	}
}
