/*
 * Sets up the sprite pool and scene 0 on the first start only, then shows a canvas that clears to
 * white and paints the scene at its offset, and runs a thread that every 50 ms seeks the scene to
 * the elapsed time, updates it and repaints.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

// the MIDlet: plays scene 0 on a canvas
public final class Main extends MIDlet implements Runnable
{
	private Scene scene;
	private Canvas canvas;
	private Thread thread;
	private int time = 0;

	protected final void startApp()
	{
		if (scene == null)
		{
			SpritePool.initPool();
			scene = Game.getScene(0);
			canvas = new Canvas()
			{
				protected final void paint(final Graphics g)
				{
					g.setClip(0, 0, getWidth(), getHeight());
					g.setColor(0xffffff);
					g.fillRect(0, 0, getWidth(), getHeight());
					scene.paint(g, scene.offsetX, scene.offsetY);
				}
			};
		}
		Display.getDisplay(this).setCurrent(canvas);
		thread = new Thread(this);
		thread.start();
	}

	protected final void pauseApp()
	{
		thread = null;
	}

	protected final void destroyApp(final boolean unconditional)
	{
		thread = null;
	}

	public final void run()
	{
		// Pausing or destroying sets thread to null, which ends this loop after its current pass;
		// a later start begins a new thread while time keeps its count.
		while (thread == Thread.currentThread())
		{
			scene.seek(time);
			scene.update();
			canvas.repaint();
			try
			{
				Thread.sleep(50);
			}
			catch (final InterruptedException e)
			{
			}
			time += 50;
		}
	}
}
