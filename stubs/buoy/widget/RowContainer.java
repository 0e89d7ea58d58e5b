package buoy.widget;

/**
 * Stand-in for the Buoy toolkit's RowContainer: a row of widgets, left to right.
 */
public class RowContainer extends WidgetContainer
{
	private int count;

	/** Add a widget after the others. */
	public void add(Widget widget)
	{
		add(widget, count++, 0, null);
	}
}
