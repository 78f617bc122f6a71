/*
 * Tests TcTools against a fresh temporary copy of the data folder made before each test, so files
 * a test writes there, such as tc.properties or a broken tc_fotobook.xml, never reach the next
 * test. Each test arranges files and system properties first and then builds its own TcTools,
 * because the constructor is where settings and data are read. The package tests read each written
 * zip back through idml, which checks its layout, and through pages, which counts pages across the
 * spread entries.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The rules under TcTools: settings, the ini error path, the look-ups in the photo-book data. */
public class TcToolsTest {

	/**
	 * The current test's data copy; dataCopy has already pointed tc.appdata at it.
	 */
	File data;

	@Before
	public void copy() throws Exception {
		data = TcTestSupport.dataCopy();
	}

	@After
	public void clear() {
		// Only the properties the tests set themselves are cleared; tc.appdata is simply replaced
		// by the next test's dataCopy.
		System.clearProperty("tc.title.size");
		System.clearProperty("tc.indesign.1");
		System.clearProperty("tc.indesign.3");
	}

	@Test
	public void userSettingsOverIniAndCommandLineOverBoth() throws Exception {
		// Precedence under test: tc.title.size is 20 in the user file but 22 as a system property,
		// and 22 wins, while tc.name from the user file replaces the shipped name.
		Files.writeString(new File(data, "tc.properties").toPath(), "tc.name=My TC\ntc.title.size=20\ntc.list.color=10,20,30\n");
		System.setProperty("tc.title.size", "22");
		TcTools t = new TcTools();
		assertTrue(t.getIniOk());
		assertEquals("My TC", t.getAppName());
		assertEquals("(c) 2026 TC photo-book printing", t.infocr);
		assertEquals(22f, t.getTTSize(), 0f);
		// The colour is stored as three comma-separated numbers, read as red, green and blue.
		assertEquals(new Color(10, 20, 30), t.getLSColor());
		// Settings absent from the user file fall back to the shipped values, here black and 12.
		assertEquals(Color.BLACK, t.getPDLColor());
		assertEquals(12f, t.getPDLSize(), 0f);
		// writeProperties puts only user-level keys into tc.properties: the new tc.xpos and the
		// kept tc.name, but none of the keys read from tc.ini.
		t.setProperty("tc.xpos", "5");
		t.writeProperties();
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(new File(data, "tc.properties"))) { p.load(in); }
		assertEquals("5", p.getProperty("tc.xpos"));
		assertEquals("My TC", p.getProperty("tc.name"));
		assertFalse("tc.ini's settings stay in tc.ini", p.containsKey("tc.copyright"));
	}

	@Test
	public void theBundleFollowsTheChosenLanguageNotTheSystems() throws Exception {
		// The default locale must be set before the constructor runs, because with no
		// custom_language chosen the bundle follows it.
		Locale.setDefault(Locale.GERMANY);
		TcTools t = new TcTools();
		assertEquals(Locale.GERMANY, t.usedLocale);
		assertEquals("Bitte w\u00e4hlen", t.getLocaleString(t.msg_ps));
		// Each available language is listed as locale code, two colons, display name.
		assertEquals(Arrays.asList("en_US::English", "de_DE::Deutsch"), t.availableLangs);
		// A chosen custom_language overrides the system default.
		Files.writeString(new File(data, "tc.properties").toPath(), "custom_language=en_US\n");
		t = new TcTools();
		assertEquals("en_US", t.usedLocale.toString());
		assertEquals("Please select", t.getLocaleString(t.msg_ps));
		Files.writeString(new File(data, "tc.properties").toPath(), "custom_language=de_DE\n");
		// The default is now US but the choice is German, so getLocaleName also follows the chosen
		// language.
		Locale.setDefault(Locale.US);
		assertEquals("Gl\u00e4nzend", new TcTools().getLocaleName("pap_gloss"));
	}

	@Test
	public void aBrokenDataFileIsNamed() throws Exception {
		// An unclosed root element makes loading fail, and the error must name this file and
		// neither of the other two data files.
		Files.writeString(new File(data, "tc_fotobook.xml").toPath(), "<fotobooks><album>");
		TcTools t = new TcTools();
		assertFalse(t.getIniOk());
		assertTrue(TcTools.errorMsg, TcTools.errorMsg.contains("tc_fotobook.xml"));
		assertFalse(TcTools.errorMsg, TcTools.errorMsg.contains("tc.ini") || TcTools.errorMsg.contains("tc_config.xml"));
	}

	@Test
	public void keysAndAlbumsAreLookedUpWithTheirNames() {
		TcTools t = new TcTools();
		assertEquals(Arrays.asList("cover", "paper", "format", "pages"), TcTools.listkeys);
		assertEquals("Paper", t.getKeyTitle("paper"));
		assertEquals("0", t.getKeyType("cover"));
		assertEquals("1", t.getKeyType("pages"));
		// An album name maps to its title and back; an unknown name such as nobook, or a text with
		// no locale entry such as Linen, comes back unchanged.
		assertEquals("Softcover A4 portrait, matt", t.getAlbumTitle("sc_mt_a4p"));
		assertEquals("sc_mt_a4p", t.getAlbumName("Softcover A4 portrait, matt"));
		assertEquals("nobook", t.getAlbumTitle("nobook"));
		assertEquals("Glossy", t.getLocaleName("pap_gloss"));
		assertEquals("Linen", t.getLocaleName("Linen"));
	}

	/** The package's entries in order, after checking that mimetype comes first and stored. */
	static Map<String, String> idml(String path) throws Exception {
		// LinkedHashMap keeps the zip's order, so the first entry put is the one the mimetype
		// check looks at.
		Map<String, String> m = new LinkedHashMap<String, String>();
		try (ZipInputStream z = new ZipInputStream(new FileInputStream(path))) {
			for (ZipEntry e = z.getNextEntry(); e != null; e = z.getNextEntry()) {
				// Only the first entry is checked; joining name and method into one string makes a
				// mismatch show both. STORED means uncompressed.
				if (m.isEmpty()) assertEquals("mimetype " + ZipEntry.STORED, e.getName() + " " + e.getMethod());
				// On a ZipInputStream, readAllBytes reads only the current entry.
				m.put(e.getName(), new String(z.readAllBytes(), "UTF-8"));
			}
		}
		assertEquals("application/vnd.adobe.indesign-idml-package", m.get("mimetype"));
		assertTrue(m.get("META-INF/container.xml").contains("full-path=\"designmap.xml\""));
		return m;
	}

	static int pages(Map<String, String> m) {
		// Splitting on "<Page " gives one part more than the number of matches when text follows
		// the last one, hence minus one.
		int n = 0;
		for (String k : m.keySet()) {
			if (k.startsWith("Spreads/")) n += m.get(k).split("<Page ").length - 1;
			if (k.startsWith("Spreads/")) assertTrue(m.get("designmap.xml").contains("<idPkg:Spread src=\"" + k + "\"/>"));
		}
		return n;
	}

	@Test
	public void contentHasThePagesAtTheAlbumsSizeAndBleed() throws Exception {
		TcTools t = new TcTools();
		// Millimetres become points at 72 per 25.4 mm: A4 at 210 by 297 mm gives about 595.3 by
		// 841.9 points, and a 3 mm bleed about 8.5 points. The doubles are compared as Java prints
		// them.
		String f = t.createContentIDML("hc_gl_a4p", "72");
		assertEquals(f, t.getCL());
		Map<String, String> m = idml(f);
		assertTrue(m.get("designmap.xml"), m.get("designmap.xml").contains("PageWidth=\"" + 210 * 72 / 25.4 + "\" PageHeight=\"" + 297 * 72 / 25.4
				+ "\" PagesPerDocument=\"72\" FacingPages=\"true\" DocumentBleedTopOffset=\"" + 3 * 72 / 25.4 + "\""));
		assertEquals(72, pages(m));
		// Apart from mimetype, container.xml and designmap.xml, the 37 remaining entries are the
		// spreads holding the 72 facing pages.
		assertEquals(37, m.keySet().size() - 3);
		// checkBleeds follows the most recently created content: true after the hardcover album,
		// false after the softcover one.
		assertTrue(t.checkBleeds());
		t.createContentIDML("sc_mt_a4p", "24");
		assertFalse(t.checkBleeds());
	}

	@Test
	public void coverIsOnePageWithTheSpineForThePageCount() throws Exception {
		TcTools t = new TcTools();
		// Each pair is a page count and its spine width in mm. The cover is two 226 mm panels plus
		// the spine, by 317 mm; for 48 pages, (452 + 11) × 72 / 25.4 ≈ 1312.4 points.
		for (String[] c : new String[][] {{"48", "11"}, {"72", "14"}}) {
			Map<String, String> m = idml(t.createCoverIDML("hc_gl_a4p", c[0]));
			assertTrue(m.get("designmap.xml"), m.get("designmap.xml").contains("PageWidth=\"" + (2 * 226 + Double.parseDouble(c[1])) * 72 / 25.4
					+ "\" PageHeight=\"" + 317 * 72 / 25.4 + "\" PagesPerDocument=\"1\" FacingPages=\"false\""));
			assertEquals(1, pages(m));
		}
	}

	@Test
	public void anUnknownAlbumOrPageCountWritesNothing() {
		TcTools t = new TcTools();
		// An unknown album, or a page count that the album does not offer, yields the empty string
		// instead of a path.
		assertEquals("", t.createContentIDML("nobook", "24"));
		assertEquals("", t.createContentIDML("hc_gl_a4p", "36"));
		assertEquals("", t.createCoverIDML("hc_mt_sq30", "24"));
	}

	@Test
	public void theNewestInDesignThatExistsIsChosen() throws Exception {
		TcTools t = new TcTools();
		// With none of the tested properties set, no version is found and the result is -1.
		assertEquals(-1, t.getIdVer());
		String cs4 = new File(data, "tc.ini").getPath();
		// A path that exists counts as an installation and a missing one is skipped, so version 1
		// wins. The same instance sees each change, so getIdVer reads the properties on every
		// call.
		System.setProperty("tc.indesign.1", cs4);
		System.setProperty("tc.indesign.3", new File(data, "missing").getPath());
		assertEquals(1, t.getIdVer());
		assertEquals(cs4, t.getPreCL());
		System.setProperty("tc.indesign.3", new File(data, "tc_config.xml").getPath());
		assertEquals(3, t.getIdVer());
	}

	@Test
	public void theOlderSelectionPathFiltersTheSameAlbums() {
		// Reads the shared TcFrame.tctools instance after an FbSelection has been built on the two
		// data files.
		TcTools t = TcFrame.tctools;
		new FbSelection(new File(data, "tc_config.xml").getPath(), new File(data, "tc_fotobook.xml").getPath(), "Please select");
		// The state holds one "value;" per key in key order, with the placeholder for steps not
		// yet chosen. The first argument is the index of the key being listed, and each result
		// starts with the placeholder.
		String ps = "Please select;";
		assertEquals(Arrays.asList("Please select", "Glossy", "Matt"), t.getKeyListFiltered(0, "paper", "Softcover;" + ps + ps + ps));
		assertEquals(Arrays.asList("Please select", "30 x 30 cm"), t.getKeyListFiltered(1, "format", "Hardcover;Matt;" + ps + ps));
		assertEquals(Arrays.asList("Please select", "48", "72"), t.getKeyListFiltered(2, "pages", "Hardcover;Matt;30 x 30 cm;" + ps));
		// The search text is made of key:value pairs, with the pages value carrying its own pages:
		// prefix; a page count the album lacks finds nothing.
		assertEquals("Hardcover 30 x 30, matt", t.searchAlbumName("cover:Hardcover;paper:Matt;format:30 x 30 cm;pages:pages:72;"));
		assertEquals("", t.searchAlbumName("cover:Hardcover;paper:Matt;format:30 x 30 cm;pages:pages:24;"));
		assertEquals("30 x 30 cm", t.getParmValue("format", "Hardcover 30 x 30, matt", false));
	}
}
