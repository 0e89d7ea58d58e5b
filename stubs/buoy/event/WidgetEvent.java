package buoy.event;

import buoy.widget.Widget;

import java.util.EventObject;

/**
 * Stand-in for the Buoy toolkit's widget event, which the host ships: an event sent by a Widget.
 */
public class WidgetEvent extends EventObject
{
	/**
	 * In Buoy, WidgetEvent is an interface that each event class implements; in this stub it is a
	 * class that they extend.
	 */
	public WidgetEvent(Widget source)
	{
		super(source);
	}

	/** The widget that sent this event. */
	public Widget getWidget()
	{
		return (Widget) getSource();
	}
}
