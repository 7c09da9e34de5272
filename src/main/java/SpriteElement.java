/*
 * Allocates a pool sprite while the scene is read, gives it a drawing attribute, and keeps that
 * attribute's value at the scene time.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

// a pool sprite whose drawing attribute plays the scene's time
public final class SpriteElement extends Element
{
	private Scene scene;
	private SpritePool sprite;
	private int slot;

	public final void read(final Scene scene, final DataInputStream dis) throws IOException
	{
		this.scene = scene;
		sprite = SpritePool.allocate(dis.readShort(), dis.readShort(), dis.readShort(), (byte) scene.resourceId, dis.readByte());
		// Attributes from 27 up are the drawing ones, which executeCommand maps to sequence
		// attribute - 27.
		slot = sprite.addAttribute(27 + dis.readByte());
	}

	public final void seek(final int time)
	{
		// A disabled scene holds its sprite at time 0.
		Game.applyValue(slot, scene.enabled ? time : 0);
	}

	public final void paint(final Graphics g, final int x, final int y)
	{
		// The sprite draws in its own coordinates, so the offset is applied around it and undone.
		g.translate(x, y);
		sprite.draw(g);
		g.translate(-x, -y);
	}
}
