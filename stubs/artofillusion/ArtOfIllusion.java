package artofillusion;

/**
 * Stand-in for the host program, Art of Illusion: its version, its folder and its class lookup.
 */
public class ArtOfIllusion
{
	/** The folder the host is installed in. */
	public static final String APP_DIRECTORY = System.getProperty("user.dir");

	public static String getMajorVersion()
	{
		return "3.2";
	}

	/** Look up a class of the host or of a plug-in. */
	public static Class getClass(String name) throws ClassNotFoundException
	{
		return Class.forName(name);
	}
}
