package buoy.event;

import buoy.widget.Widget;

/**
 * Stand-in for the Buoy toolkit's CommandEvent: a button or menu item was chosen.
 */
public class CommandEvent extends WidgetEvent
{
	public CommandEvent(Widget source)
	{
		super(source);
	}
}
