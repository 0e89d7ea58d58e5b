package artofillusion.ui;

import java.awt.EventQueue;

/**
 * Stand-in for the host's ActionProcessor: runs the newest of the events added to it on the event
 * thread; an event that a newer one replaces before its turn is dropped.
 */
public class ActionProcessor
{
	private Runnable next;

	public synchronized void addEvent(Runnable event)
	{
		if (next == null) EventQueue.invokeLater(this::runNext);
		next = event;
	}

	private void runNext()
	{
		Runnable event;
		synchronized (this)
		{
			event = next;
			next = null;
		}
		event.run();
	}
}
