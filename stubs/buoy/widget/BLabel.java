package buoy.widget;

import javax.swing.JLabel;

/**
 * Stand-in for the Buoy toolkit's BLabel: a line of text.
 */
public class BLabel extends Widget
{
	public BLabel(String text)
	{
		super(new JLabel(text));
	}
}
