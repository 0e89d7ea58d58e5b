package artofillusion.preferences;

import buoy.widget.Widget;

/**
 * Stand-in for the preferences plug-in's PreferencesEditor: a plug-in with a page in the host's
 * Preferences dialog.
 */
public interface PreferencesEditor
{
	String getName();
	Widget getPreferencesPanel();
	/** Keep what the panel shows; called when the dialog's OK is chosen. */
	void savePreferences();
}
