package buoy.event;

import buoy.widget.Widget;

/**
 * Stand-in for the Buoy toolkit's WindowActivatedEvent: a window was activated.
 */
public class WindowActivatedEvent extends WidgetEvent
{
	public WindowActivatedEvent(Widget source)
	{
		super(source);
	}
}
