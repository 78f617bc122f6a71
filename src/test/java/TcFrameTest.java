/*
 * Tests the running window the way the jar starts it: on a copy of the data, with a saved window
 * place and exits intercepted. One frame serves every test; each starts with Reset from the File
 * menu, and Swing work goes through TcTestSupport.edt. The tests cover the narrowing of the choice
 * lists, the enabled buttons, the InDesign launch with its bleed script, the dialogs, the help
 * window, the language restart and the saving of the window's place.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.synth.SynthLookAndFeel;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The window's jobs, through TcFrame.main as the jar starts it (under Xvfb). */
public class TcFrameTest {

	static File data;
	static TcFrame f;
	static Rectangle started;

	@BeforeClass
	public static void start() throws Exception {
		data = TcTestSupport.dataCopy();
		// the place a former quit left
		Files.writeString(new File(data, "tc.properties").toPath(), "tc.xpos=150\ntc.ypos=120\ntc.xwin=520\ntc.ywin=340\n");
		// Set as a system property so that setting() sees it, and so the restart test can find
		// -Dtc.ilf=true among the new process's arguments.
		System.setProperty("tc.ilf", "true");
		// Exits are recorded in TcTestSupport.exits instead of ending the JVM; a Quit then
		// surfaces as a SecurityException.
		TcTestSupport.noExit();
		TcFrame.main(new String[0]);
		f = TcTestSupport.waitFor(TcFrame.class);
		// The bounds are captured before any test moves the window, because the quit test later
		// changes them.
		started = TcTestSupport.edt(() -> f.getBounds());
	}

	@Before
	public void reset() throws Exception {
		// Reset is clicked through the menu item, as a user would, on the event thread.
		TcTestSupport.edt(() -> { menu(0, "Reset").doClick(); return null; });
	}

	static JMenuItem menu(int m, String text) {
		JMenu menu = f.getJMenuBar().getMenu(m);
		for (int i = 0; i < menu.getItemCount(); i++) if (menu.getItem(i).getText().equals(text)) return menu.getItem(i);
		throw new AssertionError("no menu item " + text);
	}

	static void choose(int list, String item) throws Exception {
		TcTestSupport.edt(() -> { f.fbscbs[list].setSelectedItem(item); return null; });
	}

	static List<String> items(int list) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < f.fbscbs[list].getItemCount(); i++) l.add(f.fbscbs[list].getItemAt(i).toString());
		return l;
	}

	/**
	 * Checks that both buttons, both menu items and the summary panel agree, and returns their
	 * common state.
	 */
	static boolean buttons() throws Exception {
		boolean b = ((JButton) TcTestSupport.field(f, "btnContent")).isEnabled();
		assertEquals(b, ((JButton) TcTestSupport.field(f, "btnCover")).isEnabled());
		assertEquals(b, menu(0, "Content").isEnabled());
		assertEquals(b, menu(0, "Cover").isEnabled());
		assertEquals(b, ((JPanel) TcTestSupport.field(f, "summary")).isVisible());
		return b;
	}

	@Test
	public void startOpensTheWindowWhereItWasLeft() throws Exception {
		assertEquals("TC Photo Book Designer", f.getTitle());
		assertTrue(UIManager.getLookAndFeel() instanceof SynthLookAndFeel);
		// The place and size saved in tc.properties at startup.
		assertEquals(new Rectangle(150, 120, 520, 340), started);
		JMenuBar mb = f.getJMenuBar();
		List<String> texts = new ArrayList<String>();
		for (int m = 0; m < 2; m++) {
			texts.add(mb.getMenu(m).getText() + ":");
			for (int i = 0; i < mb.getMenu(m).getItemCount(); i++) texts.add(mb.getMenu(m).getItem(i).getText());
		}
		assertEquals(Arrays.asList("File:", "Content", "Cover", "Reset", "Check for updates", "Language", "Quit",
				"Help:", "Help", "Info"), texts);
		List<String> labels = new ArrayList<String>();
		for (Object l : TcFrame.choicelabels) labels.add(((JLabel) l).getText().trim());
		assertEquals(Arrays.asList("Cover", "Paper", "Format", "Pages"), labels);
		for (int i = 0; i < 4; i++) assertEquals("Please select", f.fbscbs[i].getSelectedItem());
		assertFalse(buttons());
	}

	@Test
	public void choosingNarrowsTheListsAndNamesTheAlbum() throws Exception {
		choose(0, "Softcover");
		assertEquals(Arrays.asList("Please select", "Glossy", "Matt"), items(1));
		assertEquals(Arrays.asList("Please select", "A4 portrait", "A4 landscape"), items(2));
		choose(1, "Matt");
		choose(2, "A4 portrait");
		assertFalse(buttons());
		choose(3, "48");
		assertTrue(buttons());
		// The trailing spaces are part of the labels' text.
		assertEquals("Softcover A4 portrait, matt ", ((JLabel) TcTestSupport.field(f, "albtl")).getText());
		assertEquals("48 ", ((JLabel) TcTestSupport.field(f, "albpg")).getText());
		// there is no hardcover A4 portrait in matt
		choose(0, "Hardcover");
		// A change of cover that leaves no matching format clears the format choice and disables
		// the buttons again.
		assertEquals("Please select", f.fbscbs[2].getSelectedItem());
		assertFalse(buttons());
	}

	@Test
	public void resetFillsAllListsAgain() throws Exception {
		choose(0, "Hardcover");
		choose(1, "Matt");
		choose(2, "30 x 30 cm");
		choose(3, "72");
		assertTrue(buttons());
		reset();
		assertEquals(Arrays.asList("Please select", "Hardcover", "Softcover"), items(0));
		assertEquals(Arrays.asList("Please select", "Glossy", "Matt"), items(1));
		assertEquals(Arrays.asList("Please select", "A4 portrait", "A4 landscape", "30 x 30 cm"), items(2));
		assertEquals(Arrays.asList("Please select", "24", "48", "72"), items(3));
		for (int i = 0; i < 4; i++) assertEquals("Please select", f.fbscbs[i].getSelectedItem());
		assertFalse(buttons());
	}

	@Test
	public void contentAndCoverGoToInDesignWithTheBleedScript() throws Exception {
		File home = Files.createTempDirectory("tchome").toFile();
		// user.home is redirected so that the job-options copy lands in the temp home.
		System.setProperty("user.home", home.getPath());
		File args = new File(home, "args");
		File id = new File(home, "indesign");
		Files.writeString(id.toPath(), "#!/bin/sh\necho \"$@\" >> " + args + "\n");
		id.setExecutable(true);
		System.setProperty("tc.indesign.1", id.getPath());
		choose(0, "Hardcover");
		choose(1, "Glossy");
		choose(2, "A4 portrait");
		choose(3, "72");
		for (String b : new String[] {"btnContent", "btnCover"}) {
			TcTestSupport.edt(() -> { ((JButton) TcTestSupport.field(f, b)).doClick(); return null; });
			// Polled for up to 5 s per button, since the launch is not waited on.
			for (int i = 0; i < 100 && !(args.exists() && Files.readString(args.toPath()).contains(b.equals("btnContent") ? "content" : "cover")); i++) Thread.sleep(50);
		}
		// Cleared so the later tests find no InDesign.
		System.clearProperty("tc.indesign.1");
		String doc = new File(System.getProperty("java.io.tmpdir"), "hc_gl_a4p_72_").getPath();
		// Each launch passes the document and its .jsx, so the data gives this album a bleed above
		// zero.
		assertEquals(doc + "content.idml " + doc + "content.idml.jsx\n" + doc + "cover.idml " + doc + "cover.idml.jsx\n",
				Files.readString(args.toPath()));
		assertTrue(new File(home, "AppData/Roaming/Adobe/Adobe PDF/Settings/tc.joboptions").isFile());
	}

	@Test
	public void withoutInDesignContentSaysSo() throws Exception {
		choose(0, "Softcover");
		choose(1, "Glossy");
		choose(2, "A4 landscape");
		choose(3, "24");
		SwingUtilities.invokeLater(() -> menu(0, "Content").doClick());
		// Answering "OK" returns the dialog's message text.
		assertEquals("No InDesign was found on this computer.", TcTestSupport.answer("OK"));
	}

	@Test
	public void infoNamesAppVersionAndCopyright() throws Exception {
		SwingUtilities.invokeLater(() -> menu(1, "Info").doClick());
		assertEquals("TC Photo Book Designer\n1.0.0\n(c) 2026 TC photo-book printing", TcTestSupport.answer("OK"));
	}

	@Test
	public void helpShowsTheHelpPageAndCloses() throws Exception {
		TcTestSupport.edt(() -> { menu(1, "Help").doClick(); return null; });
		HelpWindow h = TcTestSupport.waitFor(HelpWindow.class);
		JEditorPane p = (JEditorPane) TcTestSupport.field(h, "editorpane");
		// Polled for up to 5 s until the page text has loaded.
		for (int i = 0; i < 100 && !TcTestSupport.edt(p::getText).contains("Choose your photo book"); i++) Thread.sleep(50);
		assertTrue(TcTestSupport.edt(p::getText).contains("Choose your photo book"));
		TcTestSupport.edt(() -> { ((JButton) TcTestSupport.find(h.getContentPane(), JButton.class, "Close")).doClick(); return null; });
		assertFalse(h.isDisplayable());
	}

	@Test
	public void languageChoiceAsksSavesAndRestarts() throws Exception {
		JMenu lang = (JMenu) menu(0, "Language");
		assertEquals("English", lang.getItem(0).getText());
		assertTrue(lang.getItem(0).getIcon() instanceof checkedIcon);
		assertEquals("Deutsch", lang.getItem(1).getText());
		assertEquals(null, lang.getItem(1).getIcon());
		// Only exits from this test are counted.
		TcTestSupport.exits.clear();
		SwingUtilities.invokeLater(() -> lang.getItem(1).doClick());
		// The confirmation names the chosen language; "No" keeps the current one and does not
		// exit.
		assertEquals("Deutsch", TcTestSupport.answer("No"));
		SwingUtilities.invokeLater(() -> lang.getItem(1).doClick());
		TcTestSupport.answer("Yes");
		for (int i = 0; i < 100 && TcTestSupport.exits.isEmpty(); i++) Thread.sleep(50);
		assertEquals(Arrays.asList(0), TcTestSupport.exits);
		assertEquals("de_DE", saved("custom_language"));
		// The restart leaves a child process, which is killed after its command line has been
		// read.
		ProcessHandle p = ProcessHandle.current().children().findFirst().get();
		List<String> args = Arrays.asList(p.info().arguments().get());
		p.destroyForcibly();
		p.onExit().get();
		assertTrue(args.toString(), args.contains("-Dtc.appdata=" + data.getPath()) && args.contains("-Dtc.ilf=true"));
		// Run from a classes folder, the restart uses -cp and TcFrame rather than -jar.
		assertEquals(Arrays.asList("-cp", System.getProperty("java.class.path"), "TcFrame"), args.subList(args.size() - 3, args.size()));
	}

	@Test
	public void quitAndClosingKeepTheWindowsPlace() throws Exception {
		TcTestSupport.exits.clear();
		TcTestSupport.edt(() -> { f.setBounds(60, 70, 530, 350); return null; });
		try {
			TcTestSupport.edt(() -> { menu(0, "Quit").doClick(); return null; });
			fail("Quit did not exit");
		}
		catch (SecurityException e) {}
		assertEquals("60,70,530,350", saved("tc.xpos", "tc.ypos", "tc.xwin", "tc.ywin"));
		TcTestSupport.edt(() -> { f.setLocation(90, 40); return null; });
		try {
			TcTestSupport.edt(() -> { f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING)); return null; });
			fail("closing did not exit");
		}
		catch (SecurityException e) {}
		assertEquals("90,40,530,350", saved("tc.xpos", "tc.ypos", "tc.xwin", "tc.ywin"));
		// One exit with status 0 for Quit and one for closing the window.
		assertEquals(Arrays.asList(0, 0), TcTestSupport.exits);
	}

	/**
	 * Reads tc.properties from disk and joins the values with commas; a missing key shows as
	 * "null".
	 */
	static String saved(String... keys) throws Exception {
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(new File(data, "tc.properties"))) { p.load(in); }
		String s = "";
		for (String k : keys) s += (s.isEmpty() ? "" : ",") + p.getProperty(k);
		return s;
	}
}
