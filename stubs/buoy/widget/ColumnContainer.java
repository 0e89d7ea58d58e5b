package buoy.widget;

/**
 * Stand-in for the Buoy toolkit's ColumnContainer: a column of widgets, top down.
 */
public class ColumnContainer extends WidgetContainer
{
	private int count;

	/** Add a widget after the others. */
	public void add(Widget widget)
	{
		add(widget, 0, count++, null);
	}
}
