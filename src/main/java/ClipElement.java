/*
 * Reads a rectangle from the scene stream and, when painted, intersects the current clip with it,
 * shifted by the offset the scene is drawn at.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

// narrows the clip for the elements after it
public final class ClipElement extends Element
{
	private short x, y, width, height;

	public final void read(final Scene scene, final DataInputStream dis) throws IOException
	{
		x = dis.readShort();
		y = dis.readShort();
		width = dis.readShort();
		height = dis.readShort();
	}

	public final void paint(final Graphics g, final int x, final int y)
	{
		g.clipRect(x + this.x, y + this.y, width, height);
	}
}
