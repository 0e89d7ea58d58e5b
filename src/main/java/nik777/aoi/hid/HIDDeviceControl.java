/*
 * Builds a viewer toolbar control from a DataMap: a tool button drawn from a base theme icon plus
 * one layer image per entry, and a popup menu with one item per "menu" entry. Each item's "action"
 * string is resolved through EventHandler.getAction into lookup. Choosing an item posts that
 * action to HIDPlugin and then updates every LayeredToolButton this instance created. createWidget
 * must run before any handler or getIndex, since it fills lookup. Item icons come from the theme
 * and may be reshaped by two IconGenerator macros or by overlaying them onto the base icon.
 */
package nik777.aoi.hid;

import artofillusion.ViewerCanvas;
import artofillusion.preferences.DataMap;
import artofillusion.ui.ThemeManager;
import artofillusion.ui.ToolButton;
import artofillusion.ui.ToolButtonWidget;
import artofillusion.ui.Translate;
import artofillusion.util.IconGenerator;
import artofillusion.view.ViewerControl;

import buoy.event.CommandEvent;
import buoy.event.ValueChangedEvent;
import buoy.event.WidgetEvent;
import buoy.widget.BMenuItem;
import buoy.widget.BPopupMenu;
import buoy.widget.LayoutInfo;
import buoy.widget.RowContainer;
import buoy.widget.Widget;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.ImageIcon;

/**
 * converts {@link HIDEvent}s into UI element(s)
*/

public class HIDDeviceControl implements ViewerControl
{
	/**
	 * id selects the theme icon; family prefixes theme and translation keys, as in "F:x" for
	 * family "F" and id "x".
	 */
	protected String id, family;
	protected DataMap params;
	/**
	 * Gains one LayeredToolButton per createWidget call that finds a menu, so a handler updates
	 * the buttons of every canvas built from this instance.
	 */
	protected ArrayList controls;
	/**
	 * lookup[i] is the action code of menu item i; each createWidget call with a menu replaces it.
	 */
	protected short lookup[];

	protected final int icoWidth;
	protected final int icoHeight;

	public HIDDeviceControl(String id, String family, DataMap params)
	{
		this.id = id;
		this.family = family;
		this.params = new DataMap(params);
		this.controls = new ArrayList(4);
		// A size that is not positive falls back to 20 pixels.
		this.icoWidth = (this.params.getInt("icon.width") > 0) ? this.params.getInt("icon.width") : 20;
		this.icoHeight = (this.params.getInt("icon.height") > 0) ? this.params.getInt("icon.height") : 20;
	}

	public Widget createWidget(ViewerCanvas canvas)
	{
		System.out.println("Creating control: "+this.id);
		String imgId = this.family + ":" + this.id;
		// Icon fallback order is family:id, then family:icon.base, then family:family; an icon
		// with width zero or less counts as missing.
		ImageIcon baseIcon = ThemeManager.getIcon(imgId);
		if (baseIcon == null || baseIcon.getIconWidth() <= 0)
		{
			imgId = this.family + ":" + params.getString("icon.base");
			baseIcon = ThemeManager.getIcon(imgId);
		}
		if (baseIcon == null || baseIcon.getIconWidth() <= 0)
		{
			imgId = this.family + ":" + this.family;
			baseIcon = ThemeManager.getIcon(imgId);
		}
		RowContainer combo = new RowContainer();
		combo.setDefaultLayout(new LayoutInfo(LayoutInfo.CENTER, LayoutInfo.NONE, new Insets(0, 3, 0, 3), new Dimension(0, 0)));
		final String menu[] = (String[]) params.getArray("menu", null);
		// With no menu there is no popup, and lookup stays unassigned.
		if (menu == null || menu.length == 0)
		{
			System.out.println("HIDDeviceControl: "+this.family+","+this.id+": no menu definition");
			combo.add(new ToolButtonWidget(ThemeManager.getToolButton(this, imgId)));
			return combo;
		}
		final String action[] = (String[]) params.getArray("action", null);
		final String icons[] = (String[]) params.getArray("icon", null);
		// Layers default to all zeros, one per menu item.
		final int layers[] = (int[]) params.getArray("icon.layer", new int[menu.length]);
		lookup = new short[menu.length];

		final BPopupMenu jmenu = new BPopupMenu();
		BufferedImage genImage = null;
		Image buttonImage = null;

		// With no base icon, the macro works at menu icon size.
		final Image baseImage = (baseIcon != null) ? baseIcon.getImage() : null;
		// The main macro works at the base icon's size; per-item icons are always scaled to
		// icoWidth by icoHeight.
		int macroIconWidth = (baseIcon != null) ? baseIcon.getIconWidth() : icoWidth, macroIconHeight = (baseIcon != null) ? baseIcon.getIconHeight() : icoHeight;
		Image images[] = new Image[menu.length];
		IconGenerator macro = null, iconMacro = null;
		try
		{
			String macroBod = params.getString("macro");
			System.out.println("macro="+macroBod);
			if (macroBod != null && macroBod.length() > 0)
			{
				macro = new IconGenerator(macroBod);
				macro.setSize(macroIconWidth, macroIconHeight);
			}
		} catch (Exception e) {
			System.out.println("HIDDeviceControl.getWidget: failed to compile icon macro: "+e);
			e.printStackTrace();
		}
		try
		{
			String macroBod = params.getString("icon.macro");
			System.out.println("icon.macro="+macroBod);
			if (macroBod != null && macroBod.length() > 0)
			{
				iconMacro = new IconGenerator(macroBod);
				iconMacro.setSize(icoWidth, icoHeight);
			}
		} catch (Exception e) {
			System.out.println("HIDDeviceControl.getWidget: failed to compile icon macro: "+e);
		}
		boolean combine = params.getBoolean("icon.overlay");
		// Placeholder map for the macros: {base} is fixed, {icon} is replaced for each item.
		HashMap values = new HashMap(16);
		values.put("{base}", baseImage);
		ImageIcon icon;

		ClassLoader ldr = ThemeManager.getSelectedTheme().loader;

		// action and icon arrays are read at the same index, so they must be at least as long as
		// menu.
		for (int ls = 0; ls < menu.length; ls ++)
		{
			String mitem = menu[ls], mact = action[ls], micon = icons[ls];
			lookup[ls] = EventHandler.getAction(mact);
			BMenuItem menuItem = new BMenuItem(Translate.text(this.family + ":" + mitem));
			System.out.println(mitem+"="+mact);
			menuItem.addEventLink(CommandEvent.class, new ActionHandler(lookup[ls], ls));
			// Item icon is looked up as family:icon-name, then as family:item-name.
			icon = ThemeManager.getIcon(this.family + ":" + micon);
			if (icon == null)
			{
				icon = ThemeManager.getIcon(this.family + ":" + mitem);
			}
			// Image processing runs only with a base icon, and only when the item icon is missing,
			// a macro exists or overlay is requested.
			if (baseIcon != null && (icon == null || (macro != null || iconMacro != null) || combine))
			{
				if (icon == null)
				{
					icon = ThemeManager.getIcon("HIDPlugin:" + mitem);
				}
				if (icon != null)
				{
					buttonImage = icon.getImage();
					genImage = IconGenerator.copy(buttonImage);
					if (macro != null)
					{
						System.out.println("applying macro");
						try {
							values.put("{icon}", genImage);
							// On a macro error genImage keeps the plain copy of the item icon.
							genImage = (BufferedImage)macro.execute(values, ldr);
						} catch (Exception e) {
							System.out.println("HIDDeviceControl.getWidget: error applying icon macro" + e);
						}
					}
					if (iconMacro != null)
					{
						System.out.println("applying icon macro");
						try {
							values.put("{icon}", genImage);
							// The icon macro receives the main macro's result, if any, and its
							// output becomes the menu image; overlay applies only when there is no
							// icon macro.
							buttonImage = iconMacro.execute(values, ldr);
						} catch (Exception e) {
							System.out.println("HIDDeviceControl.getWidget: error applying icon macro" + e);
						}
					}
					else if (combine)
					{
						System.out.println("applying overlay");
						// Draws the item image over a copy of the base image, both scaled to the
						// macro size.
						BufferedImage overlayImage = IconGenerator.copy(baseImage, macroIconWidth, macroIconHeight, 1.0f);
						IconGenerator.overlay(overlayImage, IconGenerator.copy(buttonImage, macroIconWidth, macroIconHeight, 1.0f));
						buttonImage = overlayImage;
					}
				}
				else
				{
					// Both images are declared outside the loop, so clearing them keeps a previous
					// item's images from being reused.
					buttonImage = null;
					genImage = null;
				}
			}
			else
			{
				if (icon != null)
				{
					buttonImage = icon.getImage();
					genImage = IconGenerator.copy(buttonImage);
				}
				else
				{
					buttonImage = null;
					genImage = null;
				}
			}
			// The menu icon prefers buttonImage, then genImage; with neither, icon is already null
			// and no icon is set.
			if (buttonImage != null)
			{
				icon = new ImageIcon(IconGenerator.copy(buttonImage, icoWidth, icoHeight, 1.0f));
			}
			else if (genImage != null)
			{
				icon = new ImageIcon(IconGenerator.copy(genImage, icoWidth, icoHeight, 1.0f));
			}
			if (icon != null)
			{
				menuItem.setIcon(icon);
			}
			jmenu.add(menuItem);
			// The layer image for an item falls back to the base image when none was produced.
			images[ls] = (genImage != null) ? genImage : baseImage;
		}
		final ToolButton tool = new LayeredToolButton(this, baseIcon, images, layers, canvas);
		Widget button = new ToolButtonWidget(tool);
		// Changing the button's value opens the popup at its top-left corner.
		button.addEventLink(ValueChangedEvent.class, new Object() {
			public void processEvent(WidgetEvent ev) {
				jmenu.show(ev.getWidget(), 0, 0);
			}
		});
		controls.add(tool);
		combo.add(button);

		return combo;
	}

	private Widget BButton(ImageIcon icon)
	{
		return null;
	}

	public String getName()
	{
		return this.id;
	}

	protected int getIndex(short action)
	{
		// Returns the first index holding action, or -1; lookup must have been filled by
		// createWidget.
		for (int ls = 0; ls < this.lookup.length; ls ++)
		{
			if (this.lookup[ls] == action)
			{
				return ls;
			}
		}
		return -1;
	}

	protected class ActionHandler
	{
		protected short action;
		protected int index;

		protected ActionHandler(short action, int index)
		{
			this.action = action;
			this.index = index;
		}

		/**
		 * The mode is read after posting. If it differs from this item's action, layer 1 shows
		 * this item's index; otherwise layer 2 shows getIndex of the mode. Example: item 3 with
		 * action 7, mode 7 afterwards: setCurrent(2, getIndex(7)), which is 3 unless an earlier
		 * item also maps to 7.
		 */
		public void processEvent()
		{
			HIDPlugin.postEvent(action);
			short state = HIDPlugin.getCurrentMode();
			int crtIndex = getIndex(state);
			for (int ls = 0, ln = controls.size(); ls < ln; ls ++)
			{
				LayeredToolButton tbtn = (LayeredToolButton)controls.get(ls);
				if (action != state)
				{
					tbtn.setCurrent(1, this.index);
				}
				else
				{
					tbtn.setCurrent(2, crtIndex);
				}
				tbtn.repaint();
			}
		}
	}
}
