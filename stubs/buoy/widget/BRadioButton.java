package buoy.widget;

import buoy.event.ValueChangedEvent;

import javax.swing.JRadioButton;

/**
 * Stand-in for the Buoy toolkit's BRadioButton: a button of a group that sends a ValueChangedEvent
 * when it is selected or deselected.
 */
public class BRadioButton extends Widget
{
	public BRadioButton(String text, boolean state, RadioButtonGroup group)
	{
		super(new JRadioButton(text, state));
		group.group.add((JRadioButton) component);
		((JRadioButton) component).addItemListener(e -> dispatchEvent(new ValueChangedEvent(this)));
	}

	public boolean getState()
	{
		return ((JRadioButton) component).isSelected();
	}
}
