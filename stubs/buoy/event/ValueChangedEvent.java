package buoy.event;

import buoy.widget.Widget;

/**
 * Stand-in for the Buoy toolkit's ValueChangedEvent: a widget's value changed.
 */
public class ValueChangedEvent extends WidgetEvent
{
	public ValueChangedEvent(Widget source)
	{
		super(source);
	}
}
