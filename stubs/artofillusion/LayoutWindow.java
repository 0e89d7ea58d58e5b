package artofillusion;

import artofillusion.preferences.PreferencesEditor;
import artofillusion.ui.EditingWindow;
import artofillusion.view.ViewerControl;

import buoy.event.WindowActivatedEvent;
import buoy.widget.Widget;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Stand-in for the host's LayoutWindow: the window of a scene. It shows the scene in a view, with
 * the widgets of the registered viewer controls above it and a list of the objects to select
 * beside it, and has a menu with Edit Object (an object editor of the selected object) and
 * Preferences (a dialog of each PreferencesEditor's panel). It sends a WindowActivatedEvent when it
 * is activated.
 */
public class LayoutWindow extends Widget implements EditingWindow
{
	private Scene scene;
	private ViewerCanvas view;

	public LayoutWindow(Scene scene)
	{
		super(new JFrame("Scene"));
		this.scene = scene;
		view = new ViewerCanvas(scene);
		JFrame frame = (JFrame) component;
		JPanel controls = new JPanel(new FlowLayout(FlowLayout.LEFT));
		List list = ViewerCanvas.getViewerControls();
		for (int i = 0; i < list.size(); i++) controls.add(((ViewerControl) list.get(i)).createWidget(view).getComponent());
		Object names[] = new Object[scene.getNumObjects()];
		for (int i = 0; i < names.length; i++) names[i] = scene.getObject(i);
		JList objects = new JList(names);
		objects.addListSelectionListener(e -> scene.setSelection(objects.getSelectedIndices()));
		JMenu menu = new JMenu("Edit");
		menu.add(new JMenuItem("Edit Object")).addActionListener(e -> editObject());
		menu.add(new JMenuItem("Preferences...")).addActionListener(e -> editPreferences());
		frame.setJMenuBar(new JMenuBar());
		frame.getJMenuBar().add(menu);
		frame.getContentPane().add(controls, BorderLayout.NORTH);
		frame.getContentPane().add(new JScrollPane(objects), BorderLayout.WEST);
		frame.getContentPane().add(view.getComponent(), BorderLayout.CENTER);
		frame.pack();
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter()
		{
			public void windowActivated(WindowEvent e) { dispatchEvent(new WindowActivatedEvent(LayoutWindow.this)); }
			public void windowClosing(WindowEvent e) { ArtOfIllusion.closeWindow(LayoutWindow.this); }
		});
	}

	/** Open an object editor of the first selected object, telling the plug-ins. */
	public ObjectEditorWindow editObject()
	{
		if (scene.getSelection().length == 0) return null;
		ObjectEditorWindow editor = new ObjectEditorWindow(scene.getObject(scene.getSelection()[0]));
		PluginRegistry.notifyPlugins(5, new Object[] {editor});
		editor.getComponent().setVisible(true);
		return editor;
	}

	private void editPreferences()
	{
		List plugins = PluginRegistry.getPlugins();
		JPanel pages = new JPanel(new GridLayout(0, 1));
		for (int i = 0; i < plugins.size(); i++)
			if (plugins.get(i) instanceof PreferencesEditor)
			{
				PreferencesEditor editor = (PreferencesEditor) plugins.get(i);
				JPanel page = new JPanel();
				page.setBorder(BorderFactory.createTitledBorder(editor.getName()));
				page.add(editor.getPreferencesPanel().getComponent());
				pages.add(page);
			}
		if (JOptionPane.showConfirmDialog(component, pages, "Preferences", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION)
			for (int i = 0; i < plugins.size(); i++)
				if (plugins.get(i) instanceof PreferencesEditor) ((PreferencesEditor) plugins.get(i)).savePreferences();
	}

	public ViewerCanvas getView()
	{
		return view;
	}

	public Scene getScene()
	{
		return scene;
	}

	public void updateImage()
	{
		view.repaint();
	}
}
