/*
 * Tests the AnimationPlayer on animation set 0 of Game's tables: slot timing, reversal, one-shot
 * ends, restart and frame skipping; drawing under each flip, the axis swap and a variant; and
 * bounds and hit testing. Results are read through the bounds width or through pixels painted at
 * (50, 50) on a fresh screen.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

// animation set 0: slot 0 measures 26 x 30, slot 1 46 x 38 (see Game's tables)
public class AnimationPlayerTest extends Phone
{
	private static int width(final AnimationPlayer player)
	{
		player.computeBounds();
		// bounds[4] holds the width, as the full bounds assertion below shows.
		return player.bounds[4];
	}

	private static Image paint(final AnimationPlayer player, final int flags)
	{
		final Image screen = screen();
		player.initSequence(0, true, flags);
		player.paintAt(screen.getGraphics(), 50, 50);
		return screen;
	}

	@Test
	public void timing()
	{
		final AnimationPlayer player = new AnimationPlayer();
		player.initSequence(0, false, 0);
		// 250 ms is past slot 0's 200 ms, so slot 1 shows.
		assertFalse(player.advance(250));
		assertEquals(46, width(player));
		player.reverse(); // turns round at 250 and plays back into slot 0
		// Playing back 100 ms from 250 lands at 150, inside slot 0.
		assertFalse(player.advance(100));
		assertEquals(26, width(player));
		player.setSequence(1); // 100 ms of slot 1, 300 of slot 0, one-shot
		assertEquals(100, player.getElapsedTime(1));
		// 1000 ms outlasts this sequence's 400 ms, so the one-shot reports its end.
		assertTrue(player.advance(1000));
		assertTrue(player.isAtEnd());
		player.restart(); // sequence 0, looping
		player.skipFrames(1);
		assertEquals(46, width(player));
		// From slot 1's start at 200 ms, 250 more reaches 450, which wraps the 400 ms loop to 50,
		// back in slot 0.
		player.advance(250);
		assertFalse(player.isAtEnd());
		assertEquals(26, width(player));
	}

	@Test
	public void drawing()
	{
		final AnimationPlayer player = new AnimationPlayer();
		Image screen = paint(player, 0);
		// Slot 0 from (50, 50): red box over 50..70 by 50..60, image 0 at y 60..68, group 1's
		// green box at y 70..80, image 1 at (60, 70).
		assertEquals(RED, pixel(screen, 55, 55));
		assertEquals(IMAGE, pixel(screen, 55, 65));
		assertEquals(GREEN, pixel(screen, 55, 75));
		assertEquals(IMAGE, pixel(screen, 74, 72)); // image 1, stored 8 x 16 with rule 4, shows 16 x 8
		assertEquals(WHITE, pixel(screen, 62, 82));
		assertEquals(RED, pixel(paint(player, 2), 45, 55));
		assertEquals(RED, pixel(paint(player, 1), 55, 45));
		// With the axes swapped the red box becomes 10 x 20, and group 1 moves from (0, 20) to
		// (20, 0).
		screen = paint(player, 4);
		assertEquals(RED, pixel(screen, 55, 65));
		assertEquals(GREEN, pixel(screen, 75, 55));
		player.setVariant(0, 1);
		assertEquals(YELLOW, pixel(paint(player, 0), 55, 55));
		assertEquals(5, Game.mixBits(2, 4));
		assertEquals(6, Game.mixBits(1, 4));
		assertEquals(3, Game.mixBits(1, 2));
	}

	@Test
	public void boundsAndHitTest()
	{
		final AnimationPlayer player = new AnimationPlayer();
		player.initSequence(0, true, 0);
		player.advance(250);
		player.computeBounds();
		// Slot 1's extent: image 1 ends at x 20 + 10 + 16 = 46, image 0 at y 20 + 10 + 8 = 38.
		assertArrayEquals(new int[] { 0, 0, 46, 38, 46, 38 }, player.bounds);
		player.paintWithBounds(screen().getGraphics(), true);
		assertArrayEquals(new int[] { 0, 0, 46, 38, 46, 38 }, player.bounds);
		Game.hitTag = 7;
		// Box 1317 carries tag 7; group 0 sits at (0, 20) in slot 1, giving that 16 x 16 box.
		assertTrue(player.hitTest());
		assertArrayEquals(new int[] { 0, 20, 16, 16 }, new int[] { Game.boundX, Game.boundY, Game.boundWidth, Game.boundHeight });
		Game.hitTag = 99;
		assertFalse(player.hitTest());
	}
}
