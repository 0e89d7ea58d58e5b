package artofillusion.util;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the host's IconGenerator: builds an icon from a macro. Here a macro is a list of
 * images joined by '+', each drawn over the ones before it at the generator's size: "{name}" is an
 * image from the values map, any other item an image resource of the class loader.
 */
public class IconGenerator
{
	private String items[];
	private int width = 20, height = 20;

	/** Compile a macro; throws IllegalArgumentException on one that is not a list of images. */
	public IconGenerator(String macro)
	{
		items = macro.split("\\+");
		for (int i = 0; i < items.length; i++)
		{
			String item = items[i] = items[i].trim();
			if (item.length() == 0 || (item.startsWith("{") != item.endsWith("}")) || item.indexOf('{', 1) > 0)
				throw new IllegalArgumentException("IconGenerator: bad macro item: '" + item + "'");
		}
	}

	public void setSize(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	/** Draw the macro's images, in their order. */
	public BufferedImage execute(Map values, ClassLoader loader) throws Exception
	{
		BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		for (int i = 0; i < items.length; i++)
		{
			Image image = items[i].startsWith("{") ? (Image) values.get(items[i]) : ImageIO.read(loader.getResource(items[i]));
			if (image == null) throw new IllegalArgumentException("IconGenerator: no image for " + items[i]);
			overlay(result, copy(image, width, height, 1.0f));
		}
		return result;
	}

	/** A copy of an image at its own size. */
	public static BufferedImage copy(Image image)
	{
		return copy(image, image.getWidth(null), image.getHeight(null), 1.0f);
	}

	/** A copy of an image scaled to width by height, with its alpha scaled by opacity. */
	public static BufferedImage copy(Image image, int width, int height, float opacity)
	{
		BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = result.createGraphics();
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity));
		g.drawImage(image, 0, 0, width, height, null);
		g.dispose();
		return result;
	}

	/** Draw the top image over the base one. */
	public static void overlay(BufferedImage base, BufferedImage top)
	{
		Graphics2D g = base.createGraphics();
		g.drawImage(top, 0, 0, null);
		g.dispose();
	}
}
