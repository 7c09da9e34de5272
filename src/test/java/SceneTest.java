/*
 * Loads scene 0 and its nested scene 1 from resources, then checks the element kinds read, the
 * sprites they allocate, how seek and setEnabled reach the sprites' slots, and the painted result.
 * A scene with an unknown element kind must still load, seek and disable.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

// scene 0: shape, clip, image, sprite, group of scene 1 (shape, sprite); see the README
public class SceneTest extends Phone
{
	@BeforeClass
	public static void start()
	{
		SpritePool.initPool(); // once: the scenes keep their sprites
	}

	@Test
	public void load()
	{
		final Scene scene = Game.getScene(0);
		final Class[] kinds = { ShapeElement.class, ClipElement.class, ImageElement.class, SpriteElement.class, GroupElement.class };
		assertEquals(kinds.length, scene.elements.length);
		for (int i = 0; i < kinds.length; i++)
			assertEquals(kinds[i], scene.elements[i].getClass());
		assertEquals(2, Game.getScene(1).elements.length);
		// One sprite from each scene's sprite element.
		assertEquals(2, SpritePool.poolEnd);
		assertEquals(1, SpritePool.getSprite(1).getGroup());
		assertEquals(20, SpritePool.getSprite(1).getX());
	}

	@Test
	public void playback()
	{
		final Scene scene = Game.getScene(0);
		final int slot = SpritePool.getSprite(0).getAttribute(27), inGroup = SpritePool.getSprite(1).getAttribute(28);
		scene.seek(250);
		assertEquals(250, Game.getState(slot));
		scene.seek(Integer.MAX_VALUE);
		// Time reaching the slots is capped at 3600000 ms, for the nested scene's sprite too.
		assertEquals(3600000, Game.getState(slot));
		assertEquals(3600000, Game.getState(inGroup));
		scene.setEnabled(false);
		assertEquals(0, Game.getState(slot));
		// Re-enabling restores the last time sought, not 0.
		scene.setEnabled(true);
		assertEquals(3600000, Game.getState(slot));

		scene.seek(0);
		final Image screen = screen();
		// Painted at offset (10, 20), so each checked pixel includes that shift.
		scene.paint(screen.getGraphics(), 10, 20);
		assertEquals(0x336699, pixel(screen, 15, 25));
		assertEquals(IMAGE, pixel(screen, 20, 55));
		assertEquals(RED, pixel(screen, 75, 62));
		assertEquals(YELLOW, pixel(screen, 35, 142)); // scene 1's sprite, variant 1
		assertEquals(0xcc9900, pixel(screen, 120, 170));
		assertEquals(WHITE, pixel(screen, 120, 190)); // below the clip
	}

	@Test
	public void unknownKind()
	{
		final Scene scene = new Scene();
		scene.load(2); // test resource: one element of kind 9
		scene.seek(500);
		scene.setEnabled(false);
		// The unknown kind leaves its element null, and seeking and disabling run past it.
		assertEquals(null, scene.elements[0]);
	}
}
