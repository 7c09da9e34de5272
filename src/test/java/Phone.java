import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

// MicroEmulator's default device, set up by its Headless launcher, and screens to draw on
class Phone
{
	static final int WHITE = 0xffffff, IMAGE = 0x8844cc, RED = 0xff0000, GREEN = 0x00ff00, YELLOW = 0xffff00;

	static
	{
		// Starts the emulator once, so that Image and Graphics work in every subclass's tests.
		Headless.main(new String[0]);
	}

	static Image screen()
	{
		return Image.createImage(200, 240);
	}

	static int pixel(final Image screen, final int x, final int y)
	{
		final int[] rgb = new int[1];
		screen.getRGB(rgb, 0, 1, x, y, 1, 1);
		// Dropping alpha lets pixels compare with the 0xRRGGBB constants.
		return rgb[0] & 0xffffff;
	}
}
