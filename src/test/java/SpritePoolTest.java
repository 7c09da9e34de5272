/*
 * Tests SpritePool: allocation up to its capacity, reuse after release, reset and the record
 * table; adding, removing, activating and deactivating attribute slots and the values Game keeps
 * for them; and hidden updates, dispatch and drawing of one sprite. Each test starts with
 * initPool, since the pool and Game's slots are static and shared between tests.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class SpritePoolTest extends Phone
{
	private static SpritePool allocate()
	{
		// A sprite at (40, 30), as the drawn pixels in events confirm.
		return SpritePool.allocate(0, 40, 30, (byte) -1, (byte) 0);
	}

	@Test
	public void pool()
	{
		SpritePool.initPool();
		Game.getScene(1).visible = false;
		SpritePool.resetPool();
		// With scene 1 hidden before the reset, a sprite allocated with 1 in that argument comes
		// out invisible, while -1 gives a visible one.
		assertFalse(SpritePool.allocate(0, 0, 0, (byte) 1, (byte) 0).isVisible());
		final SpritePool sprite = allocate();
		assertTrue(sprite.isVisible());
		for (int i = 2; i < 200; i++)
			allocate();
		// Two sprites plus 198 more fill all 200 places, so the next allocation is null.
		assertNull(allocate());
		assertEquals(200, SpritePool.poolEnd);
		SpritePool.release(sprite);
		// A released sprite is the one handed out next.
		assertSame(sprite, allocate());
		SpritePool.resetPool();
		assertEquals(0, SpritePool.poolEnd);
		// Reset keeps the objects but clears their type to -1.
		assertEquals(-1, sprite.getTypeId());
		for (int i = 0; i <= 450; i++)
			SpritePool.addRecord(i, 0, 0, 0, 0);
		assertEquals(450, SpritePool.recordCount);
		// The count stops at 450 of the 451 adds; records hold five ints each, the first being the
		// id passed.
		assertEquals(449, SpritePool.records[449 * 5]);
	}

	@Test
	public void attributes()
	{
		SpritePool.initPool();
		final SpritePool a = allocate(), b = allocate();
		final int[] ids = { 27, 27, 5, 3, 30, 1, 28 }, slots = new int[ids.length];
		for (int i = 0; i < ids.length; i++)
		{
			// Even steps go to b (27, 5, 30, 28), odd to a (27, 3, 1); each slot's value is 100 +
			// i.
			slots[i] = (i % 2 == 0 ? b : a).addAttribute(ids[i]);
			Game.applyValue(slots[i], 100 + i);
		}
		// Adding an attribute already present returns its existing slot.
		assertEquals(slots[2], b.addAttribute(5));
		b.removeAttribute(5);
		assertEquals(-1, b.getAttribute(5));
		assertEquals(0, Game.getState(slots[2]));
		// Removal zeroes the value and marks the slot free with -0x7fff.
		assertEquals(-0x7fff, SpritePool.flags[slots[2]]);
		a.activateAttribute(3);
		assertEquals(1, SpritePool.flags[slots[3]]);
		a.deactivateAttribute(3);
		assertEquals(0, SpritePool.flags[slots[3]]);

		a.deactivateBaseAttributes(); // a: 1, 3 go; 27 stays
		assertEquals(0, Game.getState(slots[3]) + Game.getState(slots[5]));
		assertEquals(-1, a.getAttribute(1));
		assertEquals(slots[1], a.getAttribute(27));
		assertEquals(101, Game.getState(slots[1]));
		b.deactivateExtendedAttributes(); // b: 27, 30, 28 go; nothing is left
		assertEquals(0, Game.getState(slots[0]) + Game.getState(slots[4]) + Game.getState(slots[6]));
		assertEquals(-1, b.getAttribute(28));
		// Clearing b's attributes leaves a's attribute 27 untouched.
		assertEquals(101, Game.getState(slots[1]));
		a.deactivateExtendedAttributes();
		assertEquals(-0x7fff, SpritePool.flags[slots[1]]);
	}

	@Test
	public void events()
	{
		SpritePool.initPool();
		final SpritePool sprite = allocate();
		final int active = sprite.addAttribute(3), idle = sprite.addAttribute(4), drawn = sprite.addAttribute(27);
		sprite.activateAttribute(3);
		sprite.updateAttribute(10); // not hidden: no update
		sprite.setHidden(true);
		sprite.updateAttribute(10);
		// Only the activated attribute takes the update; the idle one stays 0.
		assertEquals(10, Game.getState(active));
		assertEquals(0, Game.getState(idle));
		Game.reqSize = 5;
		assertEquals(35, sprite.getAdjustedY());
		// Same pool index * 32 + attribute encoding as Game.lookupTarget; dispatching the drawing
		// attribute brings the adjusted y back from 35 to 30.
		SpritePool.dispatchAttribute(sprite.getPoolIndex() * 32 + 27, 250);
		assertEquals(250, Game.getState(drawn));
		assertEquals(30, sprite.getAdjustedY());

		final Image screen = screen();
		// 250 ms into sequence 0 is slot 1, drawn from the sprite at (40, 30).
		sprite.draw(screen.getGraphics()); // slot 1: green box at (20, 0), red box at (0, 20)
		assertEquals(GREEN, pixel(screen, 65, 35));
		assertEquals(RED, pixel(screen, 45, 55));
	}
}
