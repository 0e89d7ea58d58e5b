package buoy.widget;

/**
 * Stand-in for the Buoy toolkit's FormContainer: a grid of columns and rows.
 */
public class FormContainer extends WidgetContainer
{
	/**
	 * The column and row counts are ignored in this stub, unlike Buoy, whose FormContainer sizes
	 * its grid from them.
	 */
	public FormContainer(int columns, int rows)
	{
	}

	/** Place a widget at column x, row y. */
	public void add(Widget widget, int x, int y)
	{
		add(widget, x, y, null);
	}

	/** Place a widget at column x, row y with a layout. */
	public void add(Widget widget, int x, int y, LayoutInfo layout)
	{
		super.add(widget, x, y, layout);
	}
}
