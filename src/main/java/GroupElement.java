/*
 * Looks up a cached scene by index and passes update, seek and paint on to it, adding its own
 * offset to the one it is painted at.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

// another scene, played with this one and drawn at an offset
public final class GroupElement extends Element
{
	private Scene scene;
	private short x, y;

	public final void read(final Scene scene, final DataInputStream dis) throws IOException
	{
		this.scene = Game.getScene(dis.readShort());
		x = dis.readShort();
		y = dis.readShort();
	}

	public final void update()
	{
		scene.update();
	}

	public final void seek(final int time)
	{
		scene.seek(time);
	}

	public final void paint(final Graphics g, final int x, final int y)
	{
		scene.paint(g, x + this.x, y + this.y);
	}
}
