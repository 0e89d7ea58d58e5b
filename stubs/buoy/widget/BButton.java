package buoy.widget;

import buoy.event.CommandEvent;

import javax.swing.JButton;

/**
 * Stand-in for the Buoy toolkit's BButton: a push button that sends a CommandEvent.
 */
public class BButton extends Widget
{
	public BButton(String text)
	{
		super(new JButton(text));
		((JButton) component).addActionListener(e -> dispatchEvent(new CommandEvent(this)));
	}
}
