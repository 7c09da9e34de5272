import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

// one element of a scene's timeline; x, y: the offset the scene is drawn at
public abstract class Element
{
	public abstract void read(final Scene scene, final DataInputStream dis) throws IOException;

	public abstract void paint(final Graphics g, final int x, final int y);

	/**
	 * These do nothing by default, for elements that keep no time and hold no nested scene.
	 */
	public void update()
	{
	}

	public void seek(final int time)
	{
	}
}
