package buoy.widget;

import java.awt.GridBagLayout;

import javax.swing.JPanel;

/**
 * Stand-in for the Buoy toolkit's widget containers: a panel that places its children on a grid.
 */
public class WidgetContainer extends Widget
{
	protected LayoutInfo defaultLayout = new LayoutInfo(LayoutInfo.CENTER, LayoutInfo.NONE);

	protected WidgetContainer()
	{
		super(new JPanel(new GridBagLayout()));
	}

	/** Place a child in the cell at column x, row y. */
	protected void add(Widget widget, int x, int y, LayoutInfo layout)
	{
		((JPanel) component).add(widget.getComponent(), (layout == null ? defaultLayout : layout).at(x, y));
		component.revalidate();
	}

	/** Set the layout of children added without one. */
	public void setDefaultLayout(LayoutInfo layout)
	{
		defaultLayout = layout;
	}
}
