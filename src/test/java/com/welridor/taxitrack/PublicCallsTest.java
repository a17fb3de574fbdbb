/*
 * Checks the app's standalone helpers against fixed inputs and expected outputs: phone-number
 * normalisation, UTC and local date conversion, byte re-reading of text, field splitting, map
 * pixel and tile maths, the growable array, and the storage and screenshot calls. Most tests build
 * their own objects. The phone test sets the shared own-country code first, and the date test
 * swaps the JVM default zone and restores it in a finally block so later tests see the original
 * zone.
 */
package com.welridor.taxitrack;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The public calls and the rules under them. */
@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {

	@Test
	public void internationalNumbersDropTheTrunkPrefixOfTheirCountry() {
		// The country code is added after the national trunk prefix is dropped: GB loses its
		// leading 0 before 44, HU loses 06 before 36, and a US number already starting with 1
		// comes back unchanged; for the unknown region ZZ only the plus sign goes.
		assertEquals("306912345678", I.createInternationalPhoneNumber("GR", "6912345678"));
		assertEquals("447911123456", I.createInternationalPhoneNumber("GB", "07911123456"));
		assertEquals("3612345678", I.createInternationalPhoneNumber("HU", "0612345678"));
		assertEquals("12125551234", I.createInternationalPhoneNumber("US", "12125551234"));
		assertEquals("6912345678", I.createInternationalPhoneNumber("ZZ", "+6912345678"));
	}

	@Test
	public void enteredNumbersAreCleanedAndMadeInternational() {
		I.MyCountryCode = "GR";
		assertEquals("306912345678", I.convert_phone_number("691 234-5678"));
		assertEquals("306912345678", I.convert_phone_number("+30 6912345678"));
		assertEquals("306912345678", I.convert_phone_number("00306912345678"));
		assertEquals("001234567890123", I.convert_phone_number("001234567890123"));
		assertEquals("", I.convert_phone_number("69123abc78"));
	}

	@Test
	public void datesConvertBetweenUtcAndTheLocalZone() {
		TimeZone before = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Athens"));
		try {
			// Athens is two hours ahead of UTC in winter and three in summer, so one zone yields
			// both offsets; the last case crosses midnight at year end and must roll day, month
			// and year.
			assertEquals("17-12-2026 12:00:00", I.date_Local_to_UTC("17-12-2026 14:00:00"));
			assertEquals("01-07-2026 15:00:00", I.date_UTC_to_Local("01-07-2026 12:00:00"));
			assertEquals("01-01-2027 01:30:00", I.date_UTC_to_Local("31-12-2026 23:30:00"));
		} finally {
			TimeZone.setDefault(before);
		}
	}

	@Test
	public void textIsReadAsGreekBytes() {
		assertEquals("Taxi 1", I.convertToUTF8("Taxi 1"));
		// ASCII passes through unchanged, while one Greek capital alpha comes back as two
		// characters, one per byte of its UTF-8 form.
		assertEquals("\u039e\u0091", I.convertToUTF8("\u0391"));
	}

	@Test
	public void splitterCountsEmptyFieldsAndTheLastOne() {
		Splitter splitter = new Splitter();
		// Field numbers start at 1, and an empty field between or after commas still counts;
		// asking for a field past the last one throws.
		assertEquals("b", splitter.findNthField("a,b,,c", ',', 2));
		assertEquals("", splitter.findNthField("a,b,,c", ',', 3));
		assertEquals("c", splitter.findNthField("a,b,,c", ',', 4));
		assertEquals("", splitter.findNthField("a,b,", ',', 3));
		try {
			splitter.findNthField("a,b", ',', 3);
			fail();
		} catch (IndexOutOfBoundsException expected) {
		}
	}

	@Test
	public void graphicsMapsCoordinatesToPixelsAndTilesAndBack() {
		GraphicsFunc grf = new GraphicsFunc();
		grf.LatLongToPixelXY1(0, 0, 3);
		// At level 3 the world is 256 × 2^3 = 2048 pixels wide, so latitude and longitude 0 land
		// on 1024, 1024, while the pole and the antimeridian end on the top row and the last
		// column.
		assertEquals(1024, grf.pixelX);
		assertEquals(1024, grf.pixelY);
		grf.LatLongToPixelXY1(90, 180, 3);
		assertEquals(2047, grf.pixelX);
		assertEquals(0, grf.pixelY);

		grf.LatLongToTileXY(37.98, 23.74, 3);
		assertEquals(4, grf.tileX);
		// Tiles are pixels divided by 256: 23.74 east gives pixel x near 1159, tile 4, and 37.98
		// north gives pixel y near 790, tile 3.
		assertEquals(3, grf.tileY);

		grf.LatLongToPixelXY1(37.98, 23.74, 12);
		// At level 12 one pixel spans about 360 / 2^20 ≈ 0.00034 degree, so whole-pixel rounding
		// stays inside the 0.001 tolerance.
		grf.PixelXYToLatLong(grf.pixelX, grf.pixelY, 12);
		assertEquals(37.98, grf.rLat, 0.001);
		assertEquals(23.74, grf.rLon, 0.001);
	}

	@Test
	public void dynamicArrayGrowsToFitAndReadsPastItsEndAsZero() {
		DynamicArray array = new DynamicArray();
		array.put(0, "a", 1);
		array.put(5, "f", 6);
		array.put(11, "l", 12);
		assertEquals("a", array.get1(0));
		assertEquals(6, array.get2(5));
		assertEquals("l", array.get1(11));
		// Index 7 lies inside the storage grown for index 11 but was never set, so it reads null;
		// 22 and 40 lie past the end and read 0 instead of throwing.
		assertNull(array.get1(7));
		assertEquals(0, array.get1(22));
		assertEquals(0, array.get2(40));
	}

	@Test
	public void storageAndScreenshotCalls() throws Exception {
		String storage = I.getExternalStorage();
		// Either no external storage is reported, or the path must appear as a mount point,
		// bounded by spaces, in the host's mount table.
		assertTrue(storage == null || new String(Files.readAllBytes(Paths.get("/proc/mounts"))).contains(" " + storage + " "));

		Device.launch();
		Bitmap shot = I.getBitmapScreenshot(I.tpanelfooter);
		assertEquals(I.tpanelfooter.getWidth(), shot.getWidth());
		assertEquals(I.tpanelfooter.getHeight(), shot.getHeight());
	}
}
