package artofillusion;

/**
 * Stand-in for the host's Plugin: the host sends it messages, 0 at start, 1 at exit, 2 when a scene
 * window is created, 3 when one is closing, 5 when an object editor is created and 6 when one is
 * closing.
 */
public interface Plugin
{
	void processMessage(int message, Object args[]);
}
