package buoy.widget;

/**
 * Stand-in for the Buoy toolkit's BTextArea: the plug-in only declares one, so only the type is here.
 */
public class BTextArea
{
}
