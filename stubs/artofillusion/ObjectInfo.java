package artofillusion;

import artofillusion.math.CoordinateSystem;

import java.util.ArrayList;

/**
 * Stand-in for the host's ObjectInfo: a named object of a scene, placed by its coordinate system,
 * with its children.
 */
public class ObjectInfo
{
	private String name;
	private CoordinateSystem coords;
	private ArrayList children = new ArrayList();

	public ObjectInfo(String name, CoordinateSystem coords)
	{
		this.name = name;
		this.coords = coords;
	}

	public CoordinateSystem getCoords()
	{
		return coords;
	}

	public ObjectInfo[] getChildren()
	{
		return (ObjectInfo[]) children.toArray(new ObjectInfo[0]);
	}

	public void addChild(ObjectInfo child)
	{
		children.add(child);
	}

	public String toString()
	{
		return name;
	}
}
