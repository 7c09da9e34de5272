/*
 * Reads a rectangle and a colour, then fills the rectangle shifted by the scene's offset; the
 * colour stays set on the Graphics afterwards.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class ShapeElement extends Element
{
	private short x, y, width, height;
	private int color;

	public final void read(final Scene scene, final DataInputStream dis) throws IOException
	{
		x = dis.readShort();
		y = dis.readShort();
		width = dis.readShort();
		height = dis.readShort();
		color = dis.readInt();
	}

	public final void paint(final Graphics g, final int x, final int y)
	{
		g.setColor(color);
		g.fillRect(x + this.x, y + this.y, width, height);
	}
}
