/*
 * Loads a timed list of elements from a binary resource and forwards update, paint and seek to
 * each of them. The stream holds an int duration, a short element count, then for each element a
 * kind byte followed by whatever that element reads itself. load must run before the other
 * methods, since elements stays null until then.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class Scene
{
	public int resourceId = -1;
	Element[] elements = null;
	int duration, time = 0;
	boolean enabled = true, dirty = false;
	public boolean visible = true;
	public int offsetX = 0, offsetY = 0;
	public boolean needsUpdate = false;

	public final void load(final int aId)
	{
		resourceId = aId;
		final byte[] data = Game.loadBytes( aId + 50332105 );
		final ByteArrayInputStream  bais	= new ByteArrayInputStream( data );
		final DataInputStream		dis		= new DataInputStream( bais );
		try{
			duration = dis.readInt();
			elements = new Element[ dis.readShort() ];
			for ( int i = 0 ; i < elements.length;i++ )
			{
				final byte kind = dis.readByte();
				// Kinds other than 0, 1, 4, 6 and 8 leave a null slot, which update, paint and
				// applyTime skip.
				elements[i] = null;
				if ( kind == 0 )
					elements[i] = new SpriteElement();
				else if ( kind == 1 )
					elements[i] = new ShapeElement();
				else if ( kind == 4 )
					elements[i] = new ImageElement();
				else if ( kind == 6 )
					elements[i] = new GroupElement();
				else if ( kind == 8 )
					elements[i] = new ClipElement();
				if ( elements[i] != null )
					elements[i].read( this, dis );
			}
			needsUpdate = false;
		}
		catch ( final IOException e ){
			e.printStackTrace();
		}
	}

	public final void update(){
		for (int i = 0; i < elements.length; i++)
			if (elements[i] != null)
				elements[i].update();
		if (elements.length > 0)
			needsUpdate = true;
	}

	public final void paint(final Graphics g, final int x, final int y)
	{
		for ( int i = 0;i < elements.length;i++ )
			if ( elements[i] != null )
				elements[i].paint( g, x, y );
	}

	public final void seek( final int aTime )
	{
		// Times past the end are clamped to duration; setEnabled pushes this same time again, but
		// only when the flag actually changes.
		time = Math.min( aTime, duration );
		dirty = false;
		applyTime();
	}

	public final void setEnabled(final boolean aEnabled)
	{
		if (enabled != aEnabled)
		{
			enabled = aEnabled;
			applyTime();
		}
	}

	private void applyTime()
	{
		for (int i = 0; i < elements.length; i++)
			if (elements[i] != null)
				elements[i].seek(time);
	}
}
