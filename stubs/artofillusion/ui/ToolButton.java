package artofillusion.ui;

import java.awt.Graphics2D;
import java.awt.Image;

import buoy.widget.Widget;

/**
 * Stand-in for the host's ToolButton: an icon of a tool, drawn by the ToolButtonWidget that shows
 * it.
 */
public class ToolButton
{
	protected Object owner;
	protected Image icon;
	Widget widget;

	public ToolButton(Object owner, Image icon)
	{
		this.owner = owner;
		this.icon = icon;
	}

	public void paint(Graphics2D g)
	{
		g.drawImage(icon, 0, 0, null);
	}

	/** Redraw the widget that shows this button. */
	public void repaint()
	{
		if (widget != null) widget.repaint();
	}
}
