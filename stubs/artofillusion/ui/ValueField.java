package artofillusion.ui;

import buoy.widget.Widget;

import javax.swing.JTextField;

/**
 * Stand-in for the host's ValueField: a text field holding a number.
 */
public class ValueField extends Widget
{
	private double value;

	/** A field showing the value; the host's constraint flags are not checked here. */
	public ValueField(double value, int constraints)
	{
		super(new JTextField(String.valueOf(value), 6));
		this.value = value;
	}

	/** The number typed, or the last good one. */
	public double getValue()
	{
		try { value = Double.parseDouble(((JTextField) component).getText().trim()); }
		catch (NumberFormatException e) { }
		return value;
	}
}
