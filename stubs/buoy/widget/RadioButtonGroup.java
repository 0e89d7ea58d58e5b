package buoy.widget;

import javax.swing.ButtonGroup;

/**
 * Stand-in for the Buoy toolkit's RadioButtonGroup: of its buttons, one at most is selected.
 */
public class RadioButtonGroup
{
	ButtonGroup group = new ButtonGroup();
}
