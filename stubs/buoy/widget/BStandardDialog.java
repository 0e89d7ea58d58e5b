package buoy.widget;

import javax.swing.JOptionPane;

/**
 * Stand-in for the Buoy toolkit's BStandardDialog: a message in a modal dialog.
 */
public class BStandardDialog
{
	/**
	 * In Buoy, PLAIN is a BStandardDialog.Style; this stub uses JOptionPane's int message types
	 * instead.
	 */
	public static final int PLAIN = JOptionPane.PLAIN_MESSAGE;

	private String title, message;
	private int style;

	public BStandardDialog(String title, String message, int style)
	{
		this.title = title;
		this.message = message;
		this.style = style;
	}

	/** Show the message until the user closes it. */
	public void showMessageDialog(Widget parent)
	{
		JOptionPane.showMessageDialog(parent == null ? null : parent.getComponent(), message, title, style);
	}
}
