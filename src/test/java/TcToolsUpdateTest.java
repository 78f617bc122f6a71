/*
 * Tests update checks and installs against a local HTTP server on a free loopback port, which
 * serves files from a temporary site folder and answers 404 with an empty body for anything else.
 * Each test writes its update list there as updates.xml, and tc.update points at it before TcTools
 * is built. checkUpdates fills three UpdateEntry objects for data, program and full updates, in
 * that argument order. The install tests hand an entry's file to updateData, updateProgram or
 * updateTotal.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** checkUpdates and the installs, against update lists that the test serves on loopback. */
public class TcToolsUpdateTest {

	static HttpServer server;
	static File site;
	File data;

	@BeforeClass
	public static void serve() throws Exception {
		site = Files.createTempDirectory("tcsite").toFile();
		// Port 0 lets the system choose a free port; url reads it back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			// The request path is resolved under site, so /pkg/d.zip serves site/pkg/d.zip.
			File f = new File(site, x.getRequestURI().getPath());
			byte[] b = f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0];
			// A length of -1 sends no body, so a missing file is a 404 with nothing after the
			// headers.
			x.sendResponseHeaders(f.isFile() ? 200 : 404, f.isFile() ? b.length : -1);
			x.getResponseBody().write(b);
			x.close();
		});
		server.start();
	}

	@AfterClass
	public static void stop() {
		server.stop(0);
	}

	@Before
	public void copy() throws Exception {
		data = TcTestSupport.dataCopy();
		// Every test starts with tc.update on this server's list; a test may point it elsewhere.
		System.setProperty("tc.update", url("updates.xml"));
	}

	@After
	public void clear() {
		System.clearProperty("tc.update");
	}

	static String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
	}

	static void list(String... updates) throws Exception {
		Files.writeString(new File(site, "updates.xml").toPath(), "<updates>" + String.join("", updates) + "</updates>");
	}

	static String update(String type, String id, String date, String minver, String maxver, String link, boolean req) {
		// Single-quoted attributes, with intro and info texts built from the id, so each entry can
		// be told apart in assertions.
		return "<update type='" + type + "' id='" + id + "' title='t' date='" + date + "' minver='" + minver + "' maxver='" + maxver
				+ "' link='" + link + "' required='" + req + "'><intro>About " + id + "</intro><info>Info " + id + "</info></update>";
	}

	/** A zip of name, text pairs; its path. */
	static File zip(File f, String... entries) throws Exception {
		// mkdirs lets a zip sit in a subfolder of the site, as pkg/d.zip does.
		f.getParentFile().mkdirs();
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f))) {
			for (int i = 0; i < entries.length; i += 2) {
				z.putNextEntry(new ZipEntry(entries[i]));
				z.write(entries[i + 1].getBytes("UTF-8"));
			}
		}
		return f;
	}

	@Test
	public void perTypeTheNewestUpdateForThisVersionAfterTheInstalledDateIsFetched() throws Exception {
		File pkg = zip(new File(site, "pkg/d.zip"), "x", "x");
		// For data, "before installed" fits the version range but is older than the installed
		// data, and "newer, for 1.1" needs at least 1.0.1, so "newest" wins over "older" by date.
		// The only program entry is for 0.9, so none is ready.
		list(update("data", "before installed", "2026-07-01", "1.0", "1.9", "pkg/d.zip", false),
				update("data", "newest", "2026-10-01", "1.0.0", "1.0.0", "pkg/d.zip", false),
				update("data", "older", "2026-09-01", "0.9", "1.0.0", "pkg/d.zip", false),
				update("data", "newer, for 1.1", "2026-11-01", "1.0.1", "1.9", "pkg/d.zip", false),
				update("program", "for 0.9 only", "2026-11-01", "0.9", "0.9.9", "pkg/d.zip", false),
				update("total", "full", "2026-10-01", "1", "2", url("pkg/d.zip"), true));
		UpdateEntry d = new UpdateEntry(false), p = new UpdateEntry(false), a = new UpdateEntry(false);
		assertTrue(new TcTools().checkUpdates(d, p, a));
		// A relative link is resolved against the list's URL and becomes a full URL on this
		// server.
		assertEquals("newest 2026-10-01 " + url("pkg/d.zip"), d.getId() + " " + d.getDate() + " " + d.getLink());
		assertTrue(d.getR2I());
		assertFalse(d.getReq());
		// The package was downloaded: the entry's local file has the same bytes as the served zip.
		assertArrayEquals(Files.readAllBytes(pkg.toPath()), Files.readAllBytes(new File(d.getUpFile()).toPath()));
		assertFalse(p.getR2I());
		assertEquals("full About full Info full", a.getId() + " " + a.getIntro() + " " + a.getInfoText());
		assertTrue(a.getR2I() && a.getReq());
	}

	@Test
	public void anUnreachableServerIsNoConnection() throws Exception {
		int port;
		// A port taken from a socket that is then closed has no listener, so the connection is
		// refused and checkUpdates returns false.
		try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
		System.setProperty("tc.update", "http://127.0.0.1:" + port + "/updates.xml");
		assertFalse(new TcTools().checkUpdates(new UpdateEntry(false), new UpdateEntry(false), new UpdateEntry(false)));
	}

	@Test
	public void aDataUpdateAddsItsAlbumAndIsNotOfferedAgain() throws Exception {
		// The served tc_fotobook.xml is the shipped file with one more album added before the
		// closing tag.
		String fb = Files.readString(new File(data, "tc_fotobook.xml").toPath())
				.replace("</fotobooks>", "<album name='new' title='New album' cover='$cov_soft' paper='$pap_gloss' format='$fmt_sq30'/></fotobooks>");
		zip(new File(site, "d.zip"), "tc_fotobook.xml", fb);
		list(update("data", "d", "2026-10-01", "1.0.0", "1.0.0", "d.zip", false));
		TcTools t = new TcTools();
		// an entry that would leave the data folder: the install fails and writes nothing there
		File outside = new File(data.getParentFile(), data.getName() + ".txt");
		UpdateEntry bad = new UpdateEntry(false);
		// The local file is set directly, with no check or download, so updateData works on the
		// zip as given.
		bad.setUpFile(zip(new File(site, "bad.zip"), "../" + outside.getName(), "x").getPath());
		assertFalse(t.updateData(bad));
		assertFalse(outside.exists());
		UpdateEntry d = new UpdateEntry(false);
		assertTrue(t.checkUpdates(d, new UpdateEntry(false), new UpdateEntry(false)));
		assertTrue(t.updateData(d));
		// The install record is saved, so the fresh TcTools sees both the new album and the
		// installed state, and the same update is no longer ready to install.
		t.writeProperties();
		t = new TcTools();
		assertEquals("New album", t.getAlbumTitle("new"));
		d = new UpdateEntry(false);
		assertTrue(t.checkUpdates(d, new UpdateEntry(false), new UpdateEntry(false)));
		assertFalse(d.getR2I());
	}

	static Object call(Object o, String name, Object... args) throws Exception {
		// Matched by name among public methods only, since classes from the other loader cannot be
		// named in this source.
		for (Method m : o.getClass().getMethods()) {
			if (m.getName().equals(name)) {
				m.setAccessible(true);
				return m.invoke(o, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	@Test
	public void fullAndProgramUpdatesReplaceTheProgramsFolderAndJar() throws Exception {
		// TcTools run from a jar of its own, as the program is
		File app = Files.createTempDirectory("tcapp").toFile();
		File jar = new File(app, "tc.jar");
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(jar))) {
			// The top-level compiled classes go in at the jar's root, so TcTools and UpdateEntry
			// load from it.
			for (File f : new File("target/classes").listFiles()) {
				z.putNextEntry(new ZipEntry(f.getName()));
				z.write(Files.readAllBytes(f.toPath()));
			}
		}
		// With the platform loader as parent rather than the application loader, both classes come
		// from the jar, and TcTools runs from the jar as its location.
		URLClassLoader l = new URLClassLoader(new URL[] {jar.toURI().toURL()}, ClassLoader.getPlatformClassLoader());
		Object t = l.loadClass("TcTools").getConstructor().newInstance();
		// The no-argument constructor is taken as declared and made accessible before use.
		Constructor<?> uc = l.loadClass("UpdateEntry").getDeclaredConstructor();
		uc.setAccessible(true);
		Object e = uc.newInstance();
		call(e, "setUpFile", zip(new File(site, "f.zip"), "readme.txt", "TC 2").getPath());
		assertEquals(true, call(t, "updateTotal", e));
		// updateTotal unpacked the zip into the jar's folder, so readme.txt appears beside tc.jar.
		assertEquals("TC 2", Files.readString(new File(app, "readme.txt").toPath()));
		// a jar that cannot be put in place: no date recorded, so the update is offered again
		call(e, "setUpFile", new File(site, "missing.jar").getPath());
		call(e, "setDate", "2026-09-01");
		call(t, "updateProgram", e);
		call(t, "writeProperties");
		// Within this test, new TcTools() is the test's own class; it reads the same tc.properties
		// in the data copy, so it sees what the jar-loaded instance wrote.
		call(t.getClass().getConstructor().newInstance(), "checkServiceJobs");
		assertNull(new TcTools().getProperty("tc.date.program"));
		File newjar = zip(new File(site, "new.jar"), "TcFrame.class", "new");
		call(e, "setUpFile", newjar.getPath());
		call(e, "setDate", "2026-10-01");
		// With a real jar the update succeeds, but tc.jar is only replaced when a later instance
		// runs checkServiceJobs.
		assertEquals(true, call(t, "updateProgram", e));
		call(t, "writeProperties");
		// the next start
		call(t.getClass().getConstructor().newInstance(), "checkServiceJobs");
		assertArrayEquals(Files.readAllBytes(newjar.toPath()), Files.readAllBytes(jar.toPath()));
		// Once the pending job has run, its entry is removed and the entry's date is recorded.
		assertNull(new TcTools().getProperty("tc.servicejob"));
		assertEquals("2026-10-01", new TcTools().getProperty("tc.date.program"));
	}
}
