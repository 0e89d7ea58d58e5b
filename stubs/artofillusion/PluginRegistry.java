package artofillusion;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the host's PluginRegistry: it reads each extensions.xml on the class path, as the
 * host reads the one in each plug-in jar, for its plug-in classes and its resources.
 */
public class PluginRegistry
{
	private static List plugins = new ArrayList();
	private static List resources;

	/** Create and register each plug-in class that an extensions.xml names. */
	public static void scanPlugins() throws Exception
	{
		List list = elements("plugin");
		for (int i = 0; i < list.size(); i++)
			registerPlugin(ArtOfIllusion.getClass(((Element) list.get(i)).getAttribute("class")).getDeclaredConstructor().newInstance());
	}

	/** The elements of a tag in all the extensions.xml files. */
	private static List elements(String tag) throws Exception
	{
		List found = new ArrayList();
		for (Enumeration e = PluginRegistry.class.getClassLoader().getResources("extensions.xml"); e.hasMoreElements(); )
		{
			NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(e.nextElement().toString()).getElementsByTagName(tag);
			for (int i = 0; i < list.getLength(); i++)
				found.add(list.item(i));
		}
		return found;
	}

	public static void registerPlugin(Object plugin)
	{
		plugins.add(plugin);
	}

	/** Send a message to each registered Plugin. */
	public static void notifyPlugins(int message, Object args[])
	{
		for (int i = 0; i < plugins.size(); i++)
			if (plugins.get(i) instanceof Plugin) ((Plugin) plugins.get(i)).processMessage(message, args);
	}

	/** The registered plug-ins, in their order. */
	public static List getPlugins()
	{
		return plugins;
	}

	/** The resources of a type that the extensions.xml files declare. */
	public static synchronized List getResources(String type)
	{
		if (resources == null) try
		{
			resources = new ArrayList();
			List list = elements("resource");
			for (int i = 0; i < list.size(); i++)
			{
				Element r = (Element) list.get(i);
				resources.add(new PluginResource(r.getAttribute("type"), r.getAttribute("id"), r.getAttribute("name")));
			}
		}
		catch (Exception ex)
		{
			System.out.println("PluginRegistry: cannot read extensions.xml: " + ex);
		}
		List found = new ArrayList();
		for (int i = 0; i < resources.size(); i++)
			if (((PluginResource) resources.get(i)).type.equals(type)) found.add(resources.get(i));
		return found;
	}

	/**
	 * A resource that a plug-in declares: its type, its id and its name.
	 */
	public static class PluginResource
	{
		private String type, id, name;

		PluginResource(String type, String id, String name)
		{
			this.type = type;
			this.id = id;
			this.name = name;
		}

		public String getId()
		{
			return id;
		}

		public String getName()
		{
			return name;
		}
	}
}
