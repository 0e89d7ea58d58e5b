package buoy.widget;

import javax.swing.JPopupMenu;

/**
 * Stand-in for the Buoy toolkit's BPopupMenu: a menu that pops up over a widget.
 */
public class BPopupMenu extends Widget
{
	public BPopupMenu()
	{
		super(new JPopupMenu());
	}

	public void add(BMenuItem item)
	{
		((JPopupMenu) component).add(item.getComponent());
	}

	/** Show the menu at x, y in the widget's space. */
	public void show(Widget widget, int x, int y)
	{
		((JPopupMenu) component).show(widget.getComponent(), x, y);
	}
}
