package buoy.widget;

import buoy.event.CommandEvent;

import javax.swing.Icon;
import javax.swing.JMenuItem;

/**
 * Stand-in for the Buoy toolkit's BMenuItem: a menu item that sends a CommandEvent.
 */
public class BMenuItem extends Widget
{
	public BMenuItem(String text)
	{
		super(new JMenuItem(text));
		((JMenuItem) component).addActionListener(e -> dispatchEvent(new CommandEvent(this)));
	}

	public void setIcon(Icon icon)
	{
		((JMenuItem) component).setIcon(icon);
	}
}
