package artofillusion.ui;

import artofillusion.Scene;
import artofillusion.ViewerCanvas;

/**
 * Stand-in for the host's EditingWindow: a window that edits a scene in a view.
 */
public interface EditingWindow
{
	ViewerCanvas getView();
	Scene getScene();
	/** Redraw the window's view. */
	void updateImage();
}
