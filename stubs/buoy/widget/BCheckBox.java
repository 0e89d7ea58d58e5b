package buoy.widget;

import javax.swing.JCheckBox;

/**
 * Stand-in for the Buoy toolkit's BCheckBox: a box that is ticked or not.
 */
public class BCheckBox extends Widget
{
	public BCheckBox(String text, boolean state)
	{
		// Buoy's BCheckBox sends a ValueChangedEvent when it is toggled; this stub sends no event.
		super(new JCheckBox(text, state));
	}

	public boolean getState()
	{
		return ((JCheckBox) component).isSelected();
	}
}
