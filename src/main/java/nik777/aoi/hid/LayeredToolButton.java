/*
 * The constructor sizes current to the highest layer plus one and empties every layer with -1.
 * setCurrent picks one image index per layer, and paint draws the base icon, then the layers in
 * rising order, so a higher layer draws over a lower one.
 */
package nik777.aoi.hid;

import artofillusion.ViewerCanvas;
import artofillusion.ui.ToolButton;

import java.awt.Graphics2D;
import java.awt.Image;
import java.util.Arrays;

import javax.swing.ImageIcon;

/**
 * A tool button drawn in layers: the base icon, then on each layer its current image. Image i
 * belongs to layer layers[i], and shows only there. The canvas is the view the button serves.
 */
public class LayeredToolButton extends ToolButton
{
	protected Image images[];
	protected int layers[], current[];

	public LayeredToolButton(Object owner, ImageIcon base, Image images[], int layers[], ViewerCanvas canvas)
	{
		super(owner, (base != null) ? base.getImage() : null);
		this.images = images;
		this.layers = layers;
		int top = 0;
		// Example: layers {1, 1, 2} give current a length of 3; layer 0 then has no image and
		// never draws anything.
		for (int i = 0; i < layers.length; i++) top = Math.max(top, layers[i]);
		current = new int[top + 1];
		Arrays.fill(current, -1);
	}

	/**
	 * Show an image on a layer; an index that is no image of that layer clears it.
	 */
	public void setCurrent(int layer, int index)
	{
		// A layer out of range is ignored; the index is stored unchecked and checked only in
		// paint.
		if (layer >= 0 && layer < current.length) current[layer] = index;
	}

	public void paint(Graphics2D g)
	{
		super.paint(g);
		for (int l = 0; l < current.length; l++)
			if (current[l] >= 0 && current[l] < images.length && layers[current[l]] == l) g.drawImage(images[current[l]], 0, 0, null);
	}
}
