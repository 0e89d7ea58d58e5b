package artofillusion.math;

/**
 * Stand-in for the host's Mat4: a 4 by 4 matrix of an affine transform.
 */
public class Mat4
{
	private final double m[][];

	private Mat4(double m[][])
	{
		this.m = m;
	}

	/** A move by dx, dy, dz. */
	public static Mat4 translation(double dx, double dy, double dz)
	{
		return new Mat4(new double[][] {{1, 0, 0, dx}, {0, 1, 0, dy}, {0, 0, 1, dz}, {0, 0, 0, 1}});
	}

	/** A rotation by angle radians about a unit axis through the origin (right-handed). */
	public static Mat4 axisRotation(Vec3 axis, double angle)
	{
		double c = Math.cos(angle), s = Math.sin(angle), t = 1 - c, x = axis.x, y = axis.y, z = axis.z;
		return new Mat4(new double[][] {
			{t*x*x + c, t*x*y - s*z, t*x*z + s*y, 0},
			{t*x*y + s*z, t*y*y + c, t*y*z - s*x, 0},
			{t*x*z - s*y, t*y*z + s*x, t*z*z + c, 0},
			{0, 0, 0, 1}});
	}

	/** The transform that applies a, then this. */
	public Mat4 times(Mat4 a)
	{
		double r[][] = new double[4][4];
		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 4; j++)
				for (int k = 0; k < 4; k++)
					r[i][j] += m[i][k] * a.m[k][j];
		return new Mat4(r);
	}

	/** Transform a point. */
	public Vec3 times(Vec3 v)
	{
		return timesDirection(v).plus(new Vec3(m[0][3], m[1][3], m[2][3]));
	}

	/** Transform a direction, which moves do not change. */
	public Vec3 timesDirection(Vec3 v)
	{
		return new Vec3(m[0][0]*v.x + m[0][1]*v.y + m[0][2]*v.z, m[1][0]*v.x + m[1][1]*v.y + m[1][2]*v.z, m[2][0]*v.x + m[2][1]*v.y + m[2][2]*v.z);
	}
}
