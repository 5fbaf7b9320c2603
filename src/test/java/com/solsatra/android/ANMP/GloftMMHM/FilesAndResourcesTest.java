/*
 * Tests the game's file helpers: ZipCustomReader, which extracts .so libraries and single entries
 * from a zip; the two page copiers HTMLResourceDownloader and WebPageMirror; and GLResLoader,
 * which serves assets, raw sounds and strings. zip() writes a fresh archive on each call holding
 * the same bytes under three names, one climbing out of the target folder and one stored instead
 * of deflated, so a single archive covers extraction, path checks and both entry methods. The page
 * tests answer from WebServers and run both copiers on the same page, expecting the same output
 * files and the same failure flags from each.
 */
package com.solsatra.android.ANMP.GloftMMHM;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import server.WebServers;

@RunWith(RobolectricTestRunner.class)
public class FilesAndResourcesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Written into every entry, so any extracted file or read entry can be compared with it byte
	 * for byte.
	 */
	static final byte[] SO = "\u007fELF pretend library bytes, repeated repeated repeated".getBytes(StandardCharsets.UTF_8);
	/**
	 * Two image-map images, one quoted with double and one with single quotes; the copiers must
	 * fetch both and rewrite both src values.
	 */
	static final String PAGE = "<html>\n<img src=\"https://portal.example/img/map.png\" usemap=\"#m\">\n"
			+ "<img src='https://portal.example/img/map2.png' usemap='#n'>\n</html>";

	@Before
	public void reset() {
		WebServers.reset();
	}

	/**
	 * Numbers the archives so each zip() call within one test writes a new file instead of
	 * overwriting an earlier archive.
	 */
	int zips;

	String zip() throws Exception {
		File f = new File(tmp.getRoot(), "game" + (zips++) + ".zip");
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f))) {
			for (String name : new String[] { "../evil.so", "readme.txt", "libgame.so" }) {
				ZipEntry entry = new ZipEntry(name);
				if (name.equals("readme.txt")) { // stored, not deflated
					entry.setMethod(ZipEntry.STORED);
					// A stored entry needs its size and CRC set before putNextEntry, otherwise
					// ZipOutputStream throws a ZipException.
					entry.setSize(SO.length);
					java.util.zip.CRC32 crc = new java.util.zip.CRC32();
					crc.update(SO);
					entry.setCrc(crc.getValue());
				}
				z.putNextEntry(entry);
				z.write(SO);
				z.closeEntry();
			}
		}
		return f.getPath();
	}

	@Test
	public void unzipsTheSoFromAZip() throws Exception {
		File libs = tmp.newFolder("out", "libs");
		// The "../evil.so" entry must not appear in the parent of libs, yet the call still returns
		// true after writing libgame.so.
		assertTrue(ZipCustomReader.unzipSoFiles(zip(), libs.getPath()));
		assertArrayEquals(SO, Files.readAllBytes(new File(libs, "libgame.so").toPath()));
		assertFalse(new File(libs.getParentFile(), "evil.so").exists());

		ZipCustomReader reader = new ZipCustomReader(zip());
		// The stored readme entry reads back as SO, and a name absent from the archive yields
		// null.
		assertArrayEquals(SO, reader.readEntryData("readme.txt"));
		assertNull(reader.readEntryData("missing.so"));
		File other = tmp.newFolder("other");
		assertTrue(reader.extractLib(other.getPath(), "libgame.so"));
		assertArrayEquals(SO, Files.readAllBytes(new File(other, "libgame.so").toPath()));
	}

	@Test
	public void refusesAnEntryThatWouldLandOutsideTheFolder() throws Exception {
		File libs = tmp.newFolder("a", "libs");
		ZipCustomReader reader = new ZipCustomReader(zip());
		// Asking for the climbing name directly returns false and writes nothing beside libs.
		assertFalse(reader.extractLib(libs.getPath(), "../evil.so"));
		assertFalse(new File(libs.getParentFile(), "evil.so").exists());

		// Damaged library data is refused, not written as zeros.
		String damaged = zip();
		byte[] bytes = Files.readAllBytes(new File(damaged).toPath());
		// ISO_8859_1 maps each byte to one char, so the string index equals the byte offset; the
		// byte after the first occurrence of the name is treated as the start of that entry's
		// compressed data.
		int at = new String(bytes, StandardCharsets.ISO_8859_1).indexOf("libgame.so") + "libgame.so".length();
		bytes[at] = (byte) 0xFF; // a reserved deflate block type
		Files.write(new File(damaged).toPath(), bytes);
		File other = tmp.newFolder("c");
		// Extraction must fail and must not leave a partial libgame.so.
		assertFalse(ZipCustomReader.unzipSoFiles(damaged, other.getPath()));
		assertFalse(new File(other, "libgame.so").exists());
	}

	@Test
	public void mirrorsAPageWithItsImageMapImages() throws Exception {
		byte[] image = { 1, 2, 3, 4 };
		WebServers.answer("portal.example/page.html", 200, PAGE);
		WebServers.answer("portal.example/img/map.png", 200, image);
		WebServers.answer("portal.example/img/map2.png", 200, image);
		File dirA = tmp.newFolder("a"), dirB = tmp.newFolder("b");
		// Both copiers get the same page and output name in separate folders so the loop below can
		// hold them to identical results.
		HTMLResourceDownloader downloader = new HTMLResourceDownloader("https://portal.example/page.html", dirA.getPath(), "index.html");
		downloader.run();
		WebPageMirror mirror = new WebPageMirror("https://portal.example/page.html", dirB.getPath(), "index.html");
		mirror.mirror();
		for (File dir : new File[] { dirA, dirB }) {
			String html = new String(Files.readAllBytes(new File(dir, "index.html").toPath()), StandardCharsets.UTF_8);
			// Each src becomes the bare file name while its quote style and usemap attribute stay
			// as they were.
			assertTrue(html, html.contains("<img src=\"map.png\" usemap=\"#m\">\n<img src='map2.png' usemap='#n'>"));
			assertArrayEquals(image, Files.readAllBytes(new File(dir, "map.png").toPath()));
			assertArrayEquals(image, Files.readAllBytes(new File(dir, "map2.png").toPath()));
		}
		assertFalse(downloader.isFailed());
		assertFalse(mirror.getFailed());
	}

	@Test
	public void failedDownloadOrPageMarksTheMirrorFailed() throws Exception {
		// Only the page is answered at first, so both image fetches fail; then one image is added,
		// then the page answers 500, and finally a page without images is served.
		WebServers.answer("portal.example/page.html", 200, PAGE);
		HTMLResourceDownloader downloader = new HTMLResourceDownloader("https://portal.example/page.html", tmp.newFolder("a").getPath(), "i.html");
		downloader.run();
		WebPageMirror mirror = new WebPageMirror("https://portal.example/page.html", tmp.newFolder("b").getPath(), "i.html");
		mirror.mirror();
		assertTrue(downloader.isFailed() && mirror.getFailed());
		WebServers.answer("portal.example/img/map.png", 200, new byte[] { 1 });
		downloader.run(); // map2.png is still missing
		mirror.mirror();
		assertTrue(downloader.isFailed() && mirror.getFailed());
		WebServers.answer("portal.example/page.html", 500, PAGE);
		downloader.run();
		mirror.mirror();
		assertTrue(downloader.isFailed() && mirror.getFailed());
		WebServers.answer("portal.example/page.html", 200, "<html>no image map</html>");
		// The same objects are run again after each change, so this final check shows a run clears
		// a failure flag left by an earlier run.
		downloader.run();
		mirror.mirror();
		assertFalse(downloader.isFailed() || mirror.getFailed());
	}

	@Test
	public void engineReadsResourcesAssetsAndSounds() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// Must run before the resource lookups below.
		GLResLoader.initialize();
		byte[] logo = GLResLoader.getResourceFull("./logo.png");
		// getResourceBytes takes name, offset and length: offset 1, length 3 of logo.png is "PNG".
		assertEquals("PNG", new String(GLResLoader.getResourceBytes("logo.png", 1, 3), StandardCharsets.US_ASCII));
		// ".//Logo.PNG" finds the same file as "./logo.png", so leading "./" with extra slashes
		// and letter case do not change the lookup.
		assertEquals(logo.length, GLResLoader.getResourceLength(".//Logo.PNG"));
		assertArrayEquals(logo, GLResLoader.getResourceFull(R.drawable.res_logo));

		// From "menu data 0123456789", 20 bytes long, offset 5 with length 4 gives "data".
		assertEquals("data", new String(GLResLoader.getResourceBytes("./data/menu.txt", 5, 4), StandardCharsets.US_ASCII));
		assertEquals("menu data 0123456789", new String(GLResLoader.getResourceFull("data/menu.txt"), StandardCharsets.US_ASCII));
		assertEquals(20, GLResLoader.getResourceLength("data/menu.txt"));
		assertNull(GLResLoader.getResourceFull("data/none.txt"));

		// Sound 0 is the sfx_tire_drift_low raw resource, a RIFF file, available as bytes, length
		// and stream; sound 1 yields null.
		byte[] sound = GLResLoader.getSoundRaw(0);
		assertEquals("RIFF", new String(sound, 0, 4, StandardCharsets.US_ASCII));
		assertArrayEquals(sound, GLResLoader.getRawResource(R.raw.sfx_tire_drift_low, main));
		assertEquals(sound.length, GLResLoader.getResourceLengthSoundRaw(0));
		try (InputStream in = GLResLoader.getSoundRawIS(0)) {
			assertEquals('R', in.read());
		}
		assertNull(GLResLoader.getSoundRaw(1));
		assertEquals("GloftMMHM", GLResLoader.getString(R.string.app_name, main));
		// An id of 0 yields null instead of throwing.
		assertNull(GLResLoader.getString(0, main));
	}
}
