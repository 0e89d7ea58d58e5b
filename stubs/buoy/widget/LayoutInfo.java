package buoy.widget;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * Stand-in for the Buoy toolkit's LayoutInfo: how a widget is aligned, filled and padded in its cell.
 */
public class LayoutInfo
{
	/**
	 * Alignment and fill are plain GridBagConstraints ints in this stub, unlike Buoy, which uses
	 * its own alignment and fill-type objects.
	 */
	public static final int CENTER = GridBagConstraints.CENTER, EAST = GridBagConstraints.EAST, WEST = GridBagConstraints.WEST;
	public static final int NONE = GridBagConstraints.NONE, HORIZONTAL = GridBagConstraints.HORIZONTAL;

	int align, fill;
	Insets insets;
	Dimension padding;

	public LayoutInfo(int align, int fill)
	{
		this(align, fill, null, null);
	}

	public LayoutInfo(int align, int fill, Insets insets, Dimension padding)
	{
		this.align = align;
		this.fill = fill;
		this.insets = (insets == null) ? new Insets(0, 0, 0, 0) : insets;
		this.padding = (padding == null) ? new Dimension(0, 0) : padding;
	}

	GridBagConstraints at(int x, int y)
	{
		return new GridBagConstraints(x, y, 1, 1, 0, 0, align, fill, insets, padding.width, padding.height);
	}
}
