package artofillusion.util;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * Stand-in for the host's SearchlistClassLoader: a class loader whose search list grows.
 */
public class SearchlistClassLoader extends URLClassLoader
{
	public SearchlistClassLoader(ClassLoader parent)
	{
		super(new URL[0], parent);
	}

	/** Search the URL too. */
	public void add(URL url)
	{
		addURL(url);
	}
}
