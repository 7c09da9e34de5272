/*
 * Holds the static tables for one animation set, the image frames cut from /frames.png, the
 * per-slot variable values and the cache of loaded scenes. A Game instance is one frame: getImage
 * builds it from four region shorts and loads the shared sheet on first use. The values array is
 * shared with SpritePool, whose flags mark which slots are free or active. executeCommand ties
 * these together: it changes a slot's value or, for a drawing command, plays an animation sequence
 * up to that value and paints it at the sprite's position.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Game
{
	// animation set 0: sequence 0 plays slots 0, 1; sequence 1 plays slots 1, 0
	public static final int[][][] slotValues = { { { 200, 200 }, { 100, 300 } } };
	public static final short[][][] slotIndices = { { { 0, 1 }, { 1, 0 } } };
	// slot 0: group 0 at (0, 0), group 1 at (0, 20); slot 1: group 1 at (20, 0), group 0 at (0, 20)
	public static final short[][][] layerIndices = { { { 0, 1 }, { 1, 0 } } };
	/**
	 * Each value packs x in the upper 16 bits and y in the lower, so 20 << 16 is (20, 0) and 20 is
	 * (0, 20), matching the layout listed above.
	 */
	public static final int[][][] layerValues = { { { 0, 20 }, { 20 << 16, 20 } } };
	public static final int[][] layerSizes = { { 2, 2 } };
	// group 0: red box, image 0, hit box; variant 1 swaps the red box for replacementParts[0][0]
	// group 1: green box, image 1 (stored with rule 4)
	public static final short[][][] groupIndices = { { { 1315, 0, 1317, 0, -1, -1 }, { 1316, 1, -1, -1 } } };
	/**
	 * Same packing as layerValues: in group 1, 10 << 16 puts image 1 at (10, 0).
	 */
	public static final int[][][] groupValues = { { { 0, 10, 0 }, { 0, 10 << 16 } } };
	public static final int[][] groupSizes = { { 3, 2 } };
	public static final int[][] maskIds = { { -1, 0 } };
	public static final short[][] replacementParts = { { 1318 } };
	// boxes 1315..1318: width, height, fill colour (-1: a hit box), hit tag
	public static final int[] boxWidths = { 20, 10, 16, 20 };
	public static final int[] boxHeights = { 10, 10, 16, 10 };
	public static final int[] boxColors = { 0xff0000, 0x00ff00, -1, 0xffff00 };
	public static final int[] boxTags = { 0, 0, 7, 0 };

	/**
	 * hitTag is the box tag a hit test looks for; the bound fields receive the box it finds, which
	 * the tests read back as (0, 20, 16, 16) for tag 7.
	 */
	public static boolean drawingSelected = false, hitFound = false;
	public static int lastPartX, lastPartWidth, hitTag;
	public static int boundX, boundY, boundWidth, boundHeight;

	public static int variableCount = 500, reqSize = 0;
	/**
	 * Sized from variableCount once, at class initialisation; changing variableCount later does
	 * not resize it.
	 */
	private static int[] values = new int[variableCount];
	private static final AnimationPlayer player = new AnimationPlayer();
	private static final Scene[] scenes = new Scene[2];

	// image frames: x, y, width, height of a region of /frames.png, and how it is stored
	private static final short[] regions = { 0, 0, 16, 8, 0, 0, 8, 16, 0, 0, 32, 32 };
	/**
	 * One rule per frame; rule 4 swaps the axes, so frame 1 shows 16 x 8.
	 */
	private static final byte[] rules = { 0, 4, 0 };
	private static final Game[] images = new Game[rules.length];

	private static Image sheet;
	private final int regionX, regionY, width, height;

	private Game(final int id)
	{
		regionX = regions[id * 4];
		regionY = regions[id * 4 + 1];
		width = regions[id * 4 + 2];
		height = regions[id * 4 + 3];
		// The sheet is shared by every frame and loaded only once; if loading fails it stays null
		// and the next construction tries again.
		if (sheet == null)
			try
			{
				sheet = Image.createImage(Game.class.getResourceAsStream("/frames.png"));
			}
			catch (final IOException e)
			{
				e.printStackTrace();
			}
	}

	public static Game getImage(final int id, final boolean reload)
	{
		// reload replaces the cached frame but keeps the already loaded sheet.
		if (images[id] == null || reload)
			images[id] = new Game(id);
		return images[id];
	}

	public static int getRule(final int id)
	{
		return rules[id];
	}

	public final int getWidth()
	{
		return width;
	}

	public final int getHeight()
	{
		return height;
	}

	public final void drawTransformed(final Graphics g, final int x, final int y, final int transform)
	{
		g.drawRegion(sheet, regionX, regionY, width, height, transform, x, y, Graphics.TOP | Graphics.LEFT);
	}

	// the image's rule followed by the flags: after a swap of the axes the flags' flips trade places
	public static int mixBits(final int flags, final int rule)
	{
		if ((rule & 4) == 0)
			return rule ^ flags;
		// Example: rule 4, flags 2 gives 4 ^ (0 | 0 | 1) = 5; rule 4, flags 1 gives 4 ^ 2 = 6;
		// rule 2, flags 1 takes the first branch, 2 ^ 1 = 3.
		return rule ^ (flags & 4 | (flags & 1) << 1 | (flags & 2) >> 1);
	}

	public static boolean isImageId(final int id)
	{
		// The two tests split every id at 1315: frames below, boxes from there up.
		return id < 1315;
	}

	public static boolean isBoxId(final int id)
	{
		return id >= 1315;
	}

	public static byte[] loadBytes(final int id)
	{
		try
		{
			final InputStream in = Game.class.getResourceAsStream("/" + id);
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			final byte[] buffer = new byte[256];
			int count;
			// Copies in 256-byte chunks until read reports no more bytes; on an IOException the
			// result is null.
			while ((count = in.read(buffer)) > 0)
				out.write(buffer, 0, count);
			in.close();
			return out.toByteArray();
		}
		catch (final IOException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	public static Scene getScene(final int index)
	{
		if (scenes[index] == null)
		{
			// The scene is stored before it loads, so a lookup of the same index during loading
			// returns this object instead of starting a second load.
			scenes[index] = new Scene();
			scenes[index].load(index);
		}
		return scenes[index];
	}

	public static int allocateVariable(final int attribute)
	{
		for (int i = 0; i < variableCount; i++)
			if (SpritePool.flags[i] == -0x7fff)
			{
				values[i] = 0;
				return i;
			}
		return -1;
	}

	public static int getState(final int slot)
	{
		return values[slot];
	}

	public static void applyValue(final int slot, final int value)
	{
		values[slot] = value;
	}

	// index: pool index * 32 + attribute
	public static int lookupTarget(final int index)
	{
		// Example: index 70 is attribute 6 of pool sprite 2.
		return SpritePool.getSprite(index / 32).getAttribute(index % 32);
	}

	// 0 update, 2 removed, 3 draw
	public static void executeCommand(final int command, final SpritePool sprite, final int attribute, final int slot, final int param, final int param2, final Graphics g)
	{
		// An update adds param only to an active slot, one whose flag is 1.
		if (command == 0 && SpritePool.flags[slot] == 1)
			values[slot] += param;
		else if (command == 2)
			values[slot] = 0;
		else if (command == 3)
		{
			player.setVariant(sprite.typeId, sprite.paletteIndex);
			// Attribute 27 plays sequence 0 and 28 sequence 1; reversed sprites draw with flag 2,
			// which mirrors horizontally.
			player.initSequence(attribute - 27, true, sprite.isReversed() ? 2 : 0);
			// The slot's value is the elapsed time in milliseconds that the sequence is advanced
			// to.
			player.advance(values[slot]);
			player.paintAt(g, sprite.x + sprite.shiftX, sprite.getAdjustedY() + sprite.shiftY);
		}
	}
}
