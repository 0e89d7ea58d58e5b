package buoy.widget;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Stand-in for the Buoy toolkit's Widget, which the host ships: a Swing component whose events are
 * sent to linked targets, by calling their public processEvent(event) or processEvent() method.
 */
public class Widget
{
	protected Component component;
	private ArrayList links = new ArrayList();

	protected Widget(Component component)
	{
		this.component = component;
	}

	/** The Swing component that shows this widget. */
	public Component getComponent()
	{
		return component;
	}

	/**
	 * Send each event of the type (or a subtype) to the target's public processEvent method, taking
	 * the event or nothing; a target with no such method is refused.
	 */
	public void addEventLink(Class eventType, Object target)
	{
		Method m[] = target.getClass().getMethods();
		for (int pass = 0; pass < 2; pass++)
			for (int i = 0; i < m.length; i++)
			{
				Class p[] = m[i].getParameterTypes();
				if (!m[i].getName().equals("processEvent") || p.length != 1 - pass || (pass == 0 && !p[0].isAssignableFrom(eventType)))
					continue;
				m[i].setAccessible(true);
				links.add(new Object[] {eventType, target, m[i]});
				return;
			}
		throw new IllegalArgumentException("no public processEvent method in " + target.getClass());
	}

	/** Send an event to every target linked to its type. */
	public void dispatchEvent(Object event)
	{
		// Targets get events only when dispatchEvent is called directly, since this stub attaches
		// no Swing listeners, unlike Buoy, whose widgets send their own events.
		Object link[][] = (Object[][]) links.toArray(new Object[0][]);
		for (int i = 0; i < link.length; i++)
		{
			if (!((Class) link[i][0]).isInstance(event))
				continue;
			Method m = (Method) link[i][2];
			try
			{
				m.invoke(link[i][1], (m.getParameterCount() == 1) ? new Object[] {event} : new Object[0]);
			}
			catch (InvocationTargetException e) { throw new RuntimeException(e.getCause()); }
			catch (IllegalAccessException e) { throw new RuntimeException(e); }
		}
	}

	public void setEnabled(boolean enabled)
	{
		component.setEnabled(enabled);
	}

	public void repaint()
	{
		component.repaint();
	}
}
