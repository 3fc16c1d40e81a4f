/*
 * Checks the clock in two ways: a dumped frame must be a PNG of the asked size showing both
 * default dial colours, and sun must match published London times and give the all-day and
 * all-night cases far north.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.LocalDate;

import javax.imageio.ImageIO;

import org.junit.Test;

public class YesClockTest
{
    @Test
    public void dumpWritesOneFrameOfTheGivenSize() throws Exception
    {
        File file = new File("target/dump.png");
        file.delete();
        Yes.main(new String[] { "--dump", file.getPath(), "--size", "160", "120" });
        BufferedImage image = ImageIO.read(file);
        assertEquals(160, image.getWidth());
        assertEquals(120, image.getHeight());
        boolean day = false, night = false;
        for (int x = 0; x < 160; x++)
            for (int y = 0; y < 120; y++)
            {
                // getRGB returns ARGB, so the alpha byte is masked off before comparing with the
                // default day and night colours of YesClock.
                int rgb = image.getRGB(x, y) & 0xffffff;
                day |= rgb == 0x9696ff;
                night |= rgb == 0x595959;
            }
        assertTrue(day && night);
    }

    @Test
    public void sunriseAndSunsetFollowTheSunriseEquation()
    {
        // London on 2024-06-21, in summer time: published sunrise 4:43, sunset 21:21.
        double[] sun = YesClock.sun(LocalDate.of(2024, 6, 21).toEpochDay(), 51.5074, -0.1278, 1);
        assertEquals(4 + 43 / 60.0, sun[0], 3 / 60.0);
        assertEquals(21 + 21 / 60.0, sun[2], 3 / 60.0);
        // Longyearbyen: the sun never sets in June and never rises in December.
        sun = YesClock.sun(LocalDate.of(2024, 6, 21).toEpochDay(), 78.22, 15.63, 1);
        // Where the sun never sets, the clamped cosine is -1, so half is 180 / 15 = 12 hours on
        // each side of noon; in December it is 1, so half is 0 and sunrise equals sunset.
        assertEquals(24, sun[2] - sun[0], 1e-9);
        sun = YesClock.sun(LocalDate.of(2024, 12, 21).toEpochDay(), 78.22, 15.63, 1);
        assertEquals(0, sun[2] - sun[0], 1e-9);
    }
}
