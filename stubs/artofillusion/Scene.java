package artofillusion;

import java.util.ArrayList;

/**
 * Stand-in for the host's Scene: its objects (children too) and which of them are selected.
 */
public class Scene
{
	private ArrayList objects = new ArrayList();
	private int selection[] = new int[0];

	public void addObject(ObjectInfo info)
	{
		objects.add(info);
	}

	public int getNumObjects()
	{
		return objects.size();
	}

	public ObjectInfo getObject(int i)
	{
		return (ObjectInfo) objects.get(i);
	}

	/** The indices of the selected objects. */
	public int[] getSelection()
	{
		return selection;
	}

	public void setSelection(int selection[])
	{
		this.selection = selection;
	}
}
