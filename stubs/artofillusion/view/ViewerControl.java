package artofillusion.view;

import artofillusion.ViewerCanvas;

import buoy.widget.Widget;

/**
 * Stand-in for the host's ViewerControl: a control that every view shows above itself.
 */
public interface ViewerControl
{
	Widget createWidget(ViewerCanvas view);
	String getName();
}
