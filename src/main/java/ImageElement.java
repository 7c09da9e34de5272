/*
 * Draws one sheet frame at an offset, combining its stored transform with the frame's rule through
 * Game.mixBits, so a frame stored with swapped axes still shows upright.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class ImageElement extends Element
{
	private short id, x, y;
	private byte transform;

	public final void read(final Scene scene, final DataInputStream dis) throws IOException
	{
		id = dis.readShort();
		x = dis.readShort();
		y = dis.readShort();
		transform = dis.readByte();
	}

	public final void paint(final Graphics g, final int x, final int y)
	{
		Game.getImage(id, false).drawTransformed(g, x + this.x, y + this.y, Game.mixBits(transform, Game.getRule(id)));
	}
}
