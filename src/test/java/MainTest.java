import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;

public class MainTest extends Phone
{
	@Test
	public void startPlaysSceneZero() throws InterruptedException
	{
		Headless.main(new String[] { "Main" });
		boolean banner = false, slot0 = false, slot1 = false;
		// This polls for at most 40 × 50 ms, enough time for the sprite to show both of its slots.
		for (int i = 0; i < 40 && !(banner && slot0 && slot1); i++)
		{
			Thread.sleep(50);
			// the device's screen, the canvas 22 pixels down
			final Image screen = DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage();
			banner |= pixel(screen, 10, 30) == 0x336699;
			slot0 |= pixel(screen, 65, 67) == RED; // the sprite's red box, in slot 0 only
			slot1 |= pixel(screen, 85, 67) == GREEN; // its green box, in slot 1 only
		}
		assertTrue(banner && slot0 && slot1);
	}
}
