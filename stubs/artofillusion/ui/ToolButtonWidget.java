package artofillusion.ui;

import buoy.event.ValueChangedEvent;
import buoy.widget.Widget;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * Stand-in for the host's ToolButtonWidget: shows a ToolButton and sends a ValueChangedEvent when it
 * is clicked.
 */
public class ToolButtonWidget extends Widget
{
	public ToolButtonWidget(final ToolButton tool)
	{
		super(new JComponent() { protected void paintComponent(Graphics g) { tool.paint((Graphics2D) g); } });
		tool.widget = this;
		if (tool.icon != null) component.setPreferredSize(new Dimension(tool.icon.getWidth(null), tool.icon.getHeight(null)));
		component.addMouseListener(new MouseAdapter() { public void mouseClicked(MouseEvent e) { dispatchEvent(new ValueChangedEvent(ToolButtonWidget.this)); } });
	}
}
