/*
 * Loads the program's settings, messages and photo-book data from the data folder, and serves them
 * to the window. Lookups go through setting(): a -D system property first, then tc.properties,
 * then the tc.ini defaults. tc_config.xml lists the choice keys and tc_fotobook.xml lists the
 * albums and their sizes; the choice lists themselves are built from FbSelection.albums. The class
 * also writes IDML packages for InDesign and starts it, and checks for, downloads and installs
 * updates. A program update is recorded by updateProgram and is only carried out by
 * checkServiceJobs at the next start.
 */
import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * TcTools: data folder, settings, strings, look and photo-book data of TC,
 * and the documents for InDesign and the updates.
 */
public class TcTools {

	/**
	 * Shared by all instances and cleared by each constructor; failed() adds one "Cannot read
	 * <path>" line per unreadable file, so a start without data names tc.ini, tc_config.xml and
	 * tc_fotobook.xml.
	 */
	static String errorMsg = "";
	static ResourceBundle messages;
	/**
	 * Names of the key elements of tc_config.xml in document order. The position matters: values()
	 * maps index 0 to keyval1, 1 to keyval2 and anything else to keyval3, and keyList compares
	 * sel[i] with the key at index i.
	 */
	static Vector<String> listkeys = new Vector<String>();
	static int minx = 400;
	static int miny = 230;
	/**
	 * These flags are true when the colour setting exists, because color() returns black for an
	 * unset key and so cannot tell unset from black.
	 */
	static boolean use_bc = false;
	static boolean use_btc = false;
	static boolean use_cc = false;

	/**
	 * Checked against each update entry's minver and maxver in checkUpdates.
	 */
	private static final String version = "1.0.0";

	/**
	 * A relative value such as the default "data" resolves against the working folder.
	 */
	String appdatatc = System.getProperty("tc.appdata", "data");
	String infocr;
	Locale usedLocale;
	ArrayList<String> availableLangs = new ArrayList<String>();

	// keys of tc_messages
	String msg_ps = "msg_ps";
	String msg_tt = "msg_tt";
	String msg_mfile = "msg_mfile";
	String msg_mhelp = "msg_mhelp";
	String msg_cont = "msg_cont";
	String msg_cont_i = "msg_cont_i";
	String msg_covr = "msg_covr";
	String msg_covr_i = "msg_covr_i";
	String msg_reset = "msg_reset";
	String msg_update = "msg_update";
	String msg_exit = "msg_exit";
	String msg_inf = "msg_inf";
	String msg_helpclose = "msg_helpclose";
	String msg_albtxt = "msg_albtxt";
	String msg_pgstxt = "msg_pgstxt";
	String msg_error_fbb = "msg_error_fbb";
	String msg_error_id = "msg_error_id";
	String msg_req = "msg_req";
	String msg_restart = "msg_restart";
	String msg_noupdates = "msg_noupdates";
	String msg_noconnect = "msg_noconnect";
	String msg_ub_abort = "msg_ub_abort";
	String msg_ub_install = "msg_ub_install";
	String msg_ub_remind = "msg_ub_remind";

	private Properties ini = new Properties();
	/**
	 * Has ini as its defaults, so getProperty falls back to tc.ini, while store() writes only the
	 * entries loaded from tc.properties or set since.
	 */
	private Properties props;
	private boolean iniok = true;
	private Document confdoc;
	private Document fbdoc;

	public TcTools() {
		errorMsg = "";
		try (InputStream in = new FileInputStream(appendFilename(appdatatc, "tc.ini"))) {
			ini.load(in);
		}
		catch (IOException e) {
			// A missing tc.ini is not fatal here; it only clears iniok and adds to errorMsg, and
			// the caller decides.
			failed("tc.ini");
		}
		props = new Properties(ini);
		// the user's own settings; none before the first quit
		try (InputStream in = new FileInputStream(appendFilename(appdatatc, "tc.properties"))) {
			// A missing tc.properties is normal and is ignored, so no error is recorded for it.
			props.load(in);
		}
		catch (IOException e) {}
		// Either document is null when it cannot be read or parsed; element() copes with a null
		// document, but the callers that use the element's attributes do not.
		confdoc = readXml("tc_config.xml");
		fbdoc = readXml("tc_fotobook.xml");

		String cl = getProperty("custom_language");
		// Read through getProperty, not setting, so a -D value does not apply; a saved "de_DE"
		// becomes the tag "de-DE" that forLanguageTag expects.
		usedLocale = (cl == null) ? Locale.getDefault() : Locale.forLanguageTag(cl.replace('_', '-'));
		// no fallback to the system's language: English is the base bundle
		messages = ResourceBundle.getBundle("tc_messages", usedLocale,
				ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES));
		// A comma list with the spaces around each entry trimmed; "a, b" gives the entries a and
		// b.
		String langs = setting("tc.languages");
		if (langs != null) {
			String[] lob = langs.split(",");
			for (int i=0; i<lob.length; i++) availableLangs.add(lob[i].trim());
		}
		infocr = setting("tc.copyright");
		use_bc = setting("tc.bgcolor") != null;
		use_btc = setting("tc.buttoncolor") != null;
		use_cc = setting("tc.choicescolor") != null;
		// listkeys is static, so without this clear a second TcTools would append the keys a
		// second time and shift nothing but the list's length.
		listkeys.clear();
		if (confdoc != null) {
			NodeList kl = confdoc.getElementsByTagName("key");
			for (int i=0; i<kl.getLength(); i++) listkeys.add(((Element)kl.item(i)).getAttribute("name"));
		}
	}

	private void failed(String name) {
		iniok = false;
		errorMsg += "Cannot read " + appendFilename(appdatatc, name) + "\n";
	}

	/**
	 * Any failure, whether a missing file or malformed XML, ends as null plus an error line, never
	 * as an exception.
	 */
	private Document readXml(String name) {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(appendFilename(appdatatc, name)));
			// normalize merges adjacent text nodes, so getTextContent-style reads see one text
			// node.
			doc.getDocumentElement().normalize();
			return doc;
		}
		catch (Exception e) {
			failed(name);
			return null;
		}
	}

	// settings: -Dkey=value before the user's settings before tc.ini
	private String setting(String key) {
		// getProperty and setProperty see only the files' settings; only this path gives -D values
		// the first say.
		return System.getProperty(key, getProperty(key));
	}

	public String getProperty(String key) {
		return props.getProperty(key);
	}

	public void setProperty(String key, String value) {
		props.setProperty(key, value);
	}

	public void writeProperties() {
		try (OutputStream out = new FileOutputStream(appendFilename(appdatatc, "tc.properties"))) {
			// A failure is only printed, so the user's settings from this run are then lost.
			props.store(out, "TC user settings");
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	public boolean getIniOk() {return iniok;}

	public String appendFilename(String dir, String name) {
		return new File(dir, name).getPath();
	}

	public String getAppName() {return setting("tc.name");}
	public String getVersion() {return version;}

	public int getOSType() {
		String os = System.getProperty("os.name").toLowerCase();
		// 0 for Windows, 2 for macOS, 1 for every other system.
		if (os.startsWith("windows")) return 0;
		if (os.startsWith("mac")) return 2;
		return 1;
	}

	public String getAppImg() {return appendFilename(appdatatc, "tc_app.png");}
	public String getUpdImg() {return appendFilename(appdatatc, "tc_update.png");}
	public String getCustImg() {return appendFilename(appdatatc, "tc_cust.png");}
	public String getContentImg() {return appendFilename(appdatatc, "tc_content.png");}
	public String getCoverImg() {return appendFilename(appdatatc, "tc_cover.png");}

	public URL getHelpURL() {
		try {
			return new File(appendFilename(appdatatc, "tc_help.html")).toURI().toURL();
		}
		catch (MalformedURLException e) {
			return null;
		}
	}

	// look
	public boolean getILF() {return "true".equals(setting("tc.ilf"));}
	public boolean buttonsEnabled() {return "true".equals(setting("tc.buttonsenabled"));}

	// "r,g,b"; black when unset
	private Color color(String key) {
		String v = setting(key);
		if (v == null) return Color.BLACK;
		String[] c = v.split(",");
		return new Color(Integer.parseInt(c[0].trim()), Integer.parseInt(c[1].trim()), Integer.parseInt(c[2].trim()));
	}

	private int style(String kind) {
		String v = setting("tc." + kind + ".style");
		// The value is taken as a Font style constant, such as 1 for bold; unset gives PLAIN.
		return (v == null) ? Font.PLAIN : Integer.parseInt(v.trim());
	}

	private float size(String kind) {
		String v = setting("tc." + kind + ".size");
		return (v == null) ? 12f : Float.parseFloat(v.trim());
	}

	/**
	 * Only the family comes from the setting. Style and size are fixed at plain 12 here, and the
	 * configured ones come from the matching style and size getters.
	 */
	private Font font(String kind, String defname) {
		String v = setting("tc." + kind + ".font");
		return new Font((v == null) ? defname : v, Font.PLAIN, 12);
	}

	public Color getBC() {return color("tc.bgcolor");}
	public Color getButtonColor() {return color("tc.buttoncolor");}
	public Color getChoicesColor() {return color("tc.choicescolor");}

	public Color getLSColor() {return color("tc.list.color");}
	public int getLSStyle() {return style("list");}
	public float getLSSize() {return size("list");}
	public Font getListFont(String defname) {return font("list", defname);}
	public Color getPDLColor() {return color("tc.pdl.color");}
	public int getPDLStyle() {return style("pdl");}
	public float getPDLSize() {return size("pdl");}
	public Font getPDLFont(String defname) {return font("pdl", defname);}
	public Color getTTColor() {return color("tc.title.color");}
	public int getTTStyle() {return style("title");}
	public float getTTSize() {return size("title");}
	public Font getTTextFont(String defname) {return font("title", defname);}
	public Color getBTColor() {return color("tc.button.color");}
	public int getBTStyle() {return style("button");}
	public float getBTSize() {return size("button");}
	public Font getButtonFont(String defname) {return font("button", defname);}
	public Color getATColor() {return color("tc.album.color");}
	public int getATStyle() {return style("album");}
	public float getATSize() {return size("album");}
	public Font getAlbumFont(String defname) {return font("album", defname);}

	// strings
	public String getLocaleString(String key) {
		// A key absent from the bundle throws MissingResourceException.
		return messages.getString(key);
	}

	public String getLocaleName(String name) {
		// Unlike getLocaleString, it returns the name itself when the bundle has no such key.
		return messages.containsKey(name) ? messages.getString(name) : name;
	}

	private String loc(String val) {
		// A leading "$" marks a message key: "$msg_albtxt" gives the bundle's text for msg_albtxt,
		// and any other value comes back unchanged.
		return val.startsWith("$") ? messages.getString(val.substring(1)) : val;
	}

	// photo-book data
	private Element element(Document doc, String tag, String name) {
		if (doc == null) return null;
		NodeList nl = doc.getElementsByTagName(tag);
		for (int i=0; i<nl.getLength(); i++) {
			Element el = (Element) nl.item(i);
			if (el.getAttribute("name").equals(name)) return el;
		}
		return null;
	}

	public String getKeyTitle(String key) {
		// An unknown key makes element() return null, so the call ends in a NullPointerException.
		return loc(element(confdoc, "key", key).getAttribute("title"));
	}

	public String getKeyType(String key) {
		String t = element(confdoc, "key", key).getAttribute("type");
		// getAttribute gives "" for an absent attribute, and that is read as type "0", a plain
		// parameter.
		return t.isEmpty() ? "0" : t;
	}

	// an album's values for a key: its pages (type 1), its title (type 2) or its parameter
	private List<String> values(Album alb, String key) {
		List<String> l = new ArrayList<String>();
		String t = getKeyType(key);
		// The album's own pages list is returned, not a copy; keyList and searchAlbumName only
		// read it.
		if (t.equals("1")) return alb.pages;
		if (t.equals("2")) l.add(getAlbumTitle(alb.name));
		else {
			// A key that is not in listkeys gives -1 and so also falls through to keyval3.
			int ki = listkeys.indexOf(key);
			l.add((ki == 0) ? alb.keyval1 : (ki == 1) ? alb.keyval2 : alb.keyval3);
		}
		return l;
	}

	// "Please select" and the distinct values of the key among the albums whose
	// first ind+1 values match the choices in sel ("Please select" matches all)
	private ArrayList<String> keyList(String key, int ind, String[] sel) {
		ArrayList<String> l = new ArrayList<String>();
		String ps = getLocaleString(msg_ps);
		l.add(ps);
		for (int ia=0; ia<FbSelection.albums.size(); ia++) {
			Album alb = FbSelection.albums.get(ia);
			boolean match = true;
			for (int i=0; i<=ind && i<sel.length; i++) {
				// sel must follow listkeys order, because choice i is looked up among the values
				// of listkeys.get(i).
				if (!sel[i].equals(ps) && !values(alb, listkeys.get(i)).contains(sel[i])) match = false;
			}
			if (match) {
				// Duplicates are dropped while the first-seen order across the albums is kept.
				for (String v : values(alb, key)) if (!l.contains(v)) l.add(v);
			}
		}
		return l;
	}

	public ArrayList<String> getKeyList(String key) {return keyList(key, -1, new String[0]);}
	public ArrayList<String> getKeyList1(String key) {return getKeyList(key);}

	public ArrayList<String> getKeyListFiltered(int ind, String key, String actlist) {
		// actlist holds the current choices joined by ";", in listkeys order.
		return keyList(key, ind, actlist.split(";"));
	}

	// the album's value for key; flag is not needed with this data
	public String getParmValue(String key, String album, boolean flag) {
		// album is a title, mapped back to an fbdoc name; for a type-1 key the answer is the
		// album's first page count, and an unknown album gives "".
		String name = getAlbumName(album);
		for (int ia=0; ia<FbSelection.albums.size(); ia++) {
			Album alb = FbSelection.albums.get(ia);
			if (alb.name.equals(name)) return values(alb, key).get(0);
		}
		return "";
	}

	// plist: "key:value;" for each choice ("pages:pages:24;" for pages); the title of the first album that has them all
	public String searchAlbumName(String plist) {
		String[] pob = plist.split(";");
		for (int ia=0; ia<FbSelection.albums.size(); ia++) {
			Album alb = FbSelection.albums.get(ia);
			boolean match = true;
			for (int i=0; i<pob.length; i++) {
				String p = pob[i];
				// The key is the text before the first colon and the value is the text after the
				// last one, so "pages:pages:24" yields key "pages" and value "24".
				if (!values(alb, p.substring(0, p.indexOf(':'))).contains(p.substring(p.lastIndexOf(':')+1))) match = false;
			}
			if (match) return getAlbumTitle(alb.name);
		}
		return "";
	}

	public String getAlbumTitle(String name) {
		Element el = element(fbdoc, "album", name);
		// An album missing from fbdoc, or one without a title, shows its name; "$"-titles are
		// looked up in the messages.
		if (el == null || el.getAttribute("title").isEmpty()) return name;
		return loc(el.getAttribute("title"));
	}

	/**
	 * The reverse of getAlbumTitle, going through it so that localized titles map back. A title
	 * that matches no album is returned unchanged.
	 */
	public String getAlbumName(String title) {
		NodeList nl = fbdoc.getElementsByTagName("album");
		for (int i=0; i<nl.getLength(); i++) {
			String name = ((Element) nl.item(i)).getAttribute("name");
			if (getAlbumTitle(name).equals(title)) return name;
		}
		return title;
	}

	// documents for InDesign
	private String lastfile = "";
	private double lastbleed = 0;

	/**
	 * 72 points per inch and 25.4 mm per inch, so 210 mm gives 595.28 pt.
	 */
	private static double pt(double mm) {return mm * 72 / 25.4;}

	/**
	 * An absent attribute reads as "" and throws NumberFormatException.
	 */
	private double mm(Element alb, String attr) {return Double.parseDouble(alb.getAttribute(attr));}

	// the album's <spine> for that page count, null when the album or the count is unknown
	private Element spine(String album, String pages) {
		Element alb = element(fbdoc, "album", album);
		if (alb == null) return null;
		NodeList nl = alb.getElementsByTagName("spine");
		for (int i=0; i<nl.getLength(); i++) {
			if (((Element) nl.item(i)).getAttribute("pages").equals(pages)) return (Element) nl.item(i);
		}
		return null;
	}

	public String createContentIDML(String album, String pages) {
		// The spine lookup serves as a check that the album offers this page count, even though
		// the content document does not use the spine's width.
		if (spine(album, pages) == null) return "";
		Element alb = element(fbdoc, "album", album);
		// Facing pages, one IDML page per book page; album "x" with "24" pages gives
		// x_24_content.idml in the temp folder.
		return writeIDML(album + "_" + pages + "_content", mm(alb, "width"), mm(alb, "height"),
				Integer.parseInt(pages), true, mm(alb, "bleed"));
	}

	// one page: back, spine and front
	public String createCoverIDML(String album, String pages) {
		Element sp = spine(album, pages);
		if (sp == null) return "";
		Element alb = element(fbdoc, "album", album);
		// The width is the front and back plus the spine: a coverwidth of 210 and a spine width of
		// 12 give 432 mm.
		return writeIDML(album + "_" + pages + "_cover", 2 * mm(alb, "coverwidth") + mm(sp, "width"),
				mm(alb, "coverheight"), 1, false, mm(alb, "bleed"));
	}

	// an IDML package (zip) in the temp folder; sizes in mm
	private String writeIDML(String name, double w, double h, int pages, boolean facing, double bleed) {
		File f = new File(System.getProperty("java.io.tmpdir"), name + ".idml");
		String head = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n";
		String pkg = "xmlns:idPkg=\"http://ns.adobe.com/AdobeInDesign/idml/1.0/packaging\"";
		// The same bleed, converted to points, is used for all four sides.
		String b = String.valueOf(pt(bleed));
		String dm = head + "<?aid style=\"50\" type=\"document\" readerVersion=\"6.0\" featureSet=\"257\" product=\"6.0(352)\"?>\n"
				+ "<Document " + pkg + " DOMVersion=\"6.0\" Self=\"d\">\n"
				+ "\t<DocumentPreference PageWidth=\"" + pt(w) + "\" PageHeight=\"" + pt(h) + "\" PagesPerDocument=\"" + pages
				+ "\" FacingPages=\"" + facing + "\" DocumentBleedTopOffset=\"" + b + "\" DocumentBleedBottomOffset=\"" + b
				+ "\" DocumentBleedInsideOrLeftOffset=\"" + b + "\" DocumentBleedOutsideOrRightOffset=\"" + b
				+ "\" DocumentBleedUniformSize=\"true\"/>\n";
		// facing pages: page 1 alone on the right, then left/right pairs
		ArrayList<String> spreads = new ArrayList<String>();
		// With 4 facing pages: page 1 (right) closes spread 1, page 2 (left) waits, page 3 joins
		// it in spread 2, and page 4 closes spread 3 because it is the last. Without facing, each
		// page closes its own spread.
		String sp = "";
		int n = 0;
		for (int p=1; p<=pages; p++) {
			boolean left = facing && (p % 2 == 0);
			sp += "\t\t<Page Self=\"pg" + p + "\" Name=\"" + p + "\" GeometricBounds=\"0 0 " + pt(h) + " " + pt(w)
					+ "\" ItemTransform=\"1 0 0 1 " + (facing ? (left ? -pt(w) : 0) : -pt(w) / 2) + " " + (-pt(h) / 2) + "\"/>\n";
			n++;
			if (!left || p == pages) {
				spreads.add("\t<Spread Self=\"sp" + (spreads.size()+1) + "\" PageCount=\"" + n + "\">\n" + sp + "\t</Spread>\n");
				sp = "";
				n = 0;
			}
		}
		// The mimetype entry goes first and uncompressed, as such packages require.
		// ZipOutputStream needs size and CRC set beforehand for a STORED entry.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(f))) {
			byte[] mt = "application/vnd.adobe.indesign-idml-package".getBytes(StandardCharsets.UTF_8);
			ZipEntry ze = new ZipEntry("mimetype");
			ze.setMethod(ZipEntry.STORED);
			ze.setSize(mt.length);
			CRC32 crc = new CRC32();
			crc.update(mt);
			ze.setCrc(crc.getValue());
			zip.putNextEntry(ze);
			zip.write(mt);
			zipEntry(zip, "META-INF/container.xml", head
					+ "<container xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\" version=\"1.0\">\n"
					+ "\t<rootfiles>\n\t\t<rootfile full-path=\"designmap.xml\" media-type=\"text/xml\"/>\n\t</rootfiles>\n</container>\n");
			for (int i=0; i<spreads.size(); i++) {
				// Each spread gets a reference in the design map in the same order as its entry,
				// which is why designmap.xml is written last.
				dm += "\t<idPkg:Spread src=\"Spreads/Spread_" + (i+1) + ".xml\"/>\n";
				zipEntry(zip, "Spreads/Spread_" + (i+1) + ".xml", head + "<idPkg:Spread " + pkg + " DOMVersion=\"6.0\">\n"
						+ spreads.get(i) + "</idPkg:Spread>\n");
			}
			zipEntry(zip, "designmap.xml", dm + "</Document>\n");
		}
		catch (IOException e) {
			e.printStackTrace();
			return "";
		}
		// Recorded only after the zip has closed without error, so a failed write leaves the
		// previous document as the last one.
		lastfile = f.getPath();
		lastbleed = bleed;
		return lastfile;
	}

	private void zipEntry(ZipOutputStream zip, String name, String text) throws IOException {
		// Default method (deflated); the next putNextEntry or close ends this entry.
		zip.putNextEntry(new ZipEntry(name));
		zip.write(text.getBytes(StandardCharsets.UTF_8));
	}

	// the InDesign found: highest n with a program at tc.indesign.n (1 CS4, 2 CS5, 3 newer), -1 when none
	public int getIdVer() {
		// Checked from 3 down to 1; a setting counts only when it names an existing file.
		for (int n=3; n>0; n--) {
			String p = setting("tc.indesign." + n);
			if (p != null && new File(p).isFile()) return n;
		}
		return -1;
	}

	public String getPreCL() {
		int v = getIdVer();
		// The path of the program getIdVer found, or "" when none exists.
		return (v == -1) ? "" : setting("tc.indesign." + v);
	}

	public String getCL() {return lastfile;}

	/**
	 * True when the last written document has a positive bleed.
	 */
	public boolean checkBleeds() {return lastbleed > 0;}

	// the PDF export preset into InDesign's settings folder
	public void copyJobOptions() {
		// tc.pdfsettings is a folder relative to the user's home; mkdirs creates it when needed,
		// and the copy replaces any older preset.
		File dir = new File(System.getProperty("user.home"), setting("tc.pdfsettings"));
		dir.mkdirs();
		try {
			Files.copy(new File(appendFilename(appdatatc, "tc.joboptions")).toPath(), new File(dir, "tc.joboptions").toPath(),
					StandardCopyOption.REPLACE_EXISTING);
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	// InDesign with the document; CS4 and CS5 take no bleed from an IDML: a script beside it sets it
	public void startCS4(String file, boolean bleeds) throws IOException {
		ArrayList<String> cmd = new ArrayList<String>();
		// The command is the InDesign program and the document, plus, with bleeds, the script
		// x.idml.jsx written beside it.
		cmd.add(getPreCL());
		cmd.add(file);
		if (bleeds) {
			// Taken from lastbleed, not from the file argument; a bleed of 3.0 gives "3.0mm".
			String b = lastbleed + "mm";
			String js = "// TC: sets the document's bleed, which InDesign CS4/CS5 does not take from the IDML\n"
					+ "var prefs = app.activeDocument.documentPreferences;\n";
			String[] sides = {"Top", "Bottom", "InsideOrLeft", "OutsideOrRight"};
			for (int i=0; i<sides.length; i++) js += "prefs.documentBleed" + sides[i] + "Offset = \"" + b + "\";\n";
			Files.write(new File(file + ".jsx").toPath(), js.getBytes(StandardCharsets.UTF_8));
			cmd.add(file + ".jsx");
		}
		// Started without waiting for it, so the call returns while InDesign is still starting.
		new ProcessBuilder(cmd).start();
	}

	// updates
	// dotted versions compared number by number
	private static int cmpVersion(String a, String b) {
		String[] x = a.trim().split("\\.");
		String[] y = b.trim().split("\\.");
		for (int i=0; i<Math.max(x.length, y.length); i++) {
			// Missing parts count as 0: "1.10" against "1.9" gives 10 - 9 = 1, and "1.0" against
			// "1" gives 0. A non-numeric part throws NumberFormatException.
			int d = ((i < x.length) ? Integer.parseInt(x[i]) : 0) - ((i < y.length) ? Integer.parseInt(y[i]) : 0);
			if (d != 0) return d;
		}
		return 0;
	}

	// date of the installed update of that type
	private String installed(String type) {
		String d = setting("tc.date." + type);
		// Falls back to the common tc.date; it is null when neither is set, and then every date
		// qualifies.
		return (d == null) ? setting("tc.date") : d;
	}

	private String text(Element el, String tag) {
		NodeList nl = el.getElementsByTagName(tag);
		// The trimmed text of the first descendant with that tag, or "" when there is none.
		return (nl.getLength() == 0) ? "" : nl.item(0).getTextContent().trim();
	}

	// reads the update list; per type the newest entry for this version and newer than the installed one is downloaded
	public boolean checkUpdates(UpdateEntry datup, UpdateEntry prgup, UpdateEntry allup) {
		URL list;
		Document doc;
		try {
			// An unset tc.update gives a MalformedURLException, which is caught like a failed
			// download of the list, so the method returns false.
			list = new URL(setting("tc.update"));
			URLConnection con = list.openConnection();
			// Waits at most 5 s to connect and 10 s between reads; false only means the list could
			// not be fetched or parsed, and true does not mean that anything was found.
			con.setConnectTimeout(5000);
			con.setReadTimeout(10000);
			try (InputStream in = con.getInputStream()) {
				doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			}
		}
		catch (Exception e) {
			return false;
		}
		String[] types = {"data", "program", "total"};
		UpdateEntry[] ents = {datup, prgup, allup};
		NodeList nl = doc.getElementsByTagName("update");
		for (int ti=0; ti<types.length; ti++) {
			Element best = null;
			String since = installed(types[ti]);
			for (int i=0; i<nl.getLength(); i++) {
				Element el = (Element) nl.item(i);
				String date = el.getAttribute("date");
				// An entry must have this type, satisfy minver ≤ version ≤ maxver, and be dated
				// after the installed one. Of those, the latest date wins. Dates are compared as
				// strings, so they must share one fixed-width, year-first format.
				if (el.getAttribute("type").equals(types[ti]) && cmpVersion(el.getAttribute("minver"), version) <= 0
						&& cmpVersion(version, el.getAttribute("maxver")) <= 0 && (since == null || date.compareTo(since) > 0)
						&& (best == null || date.compareTo(best.getAttribute("date")) > 0)) best = el;
			}
			// The entry passed in for this type is then left as the caller gave it.
			if (best == null) continue;
			try {
				// Resolved against the list's URL, so a link may be relative to it.
				URL link = new URL(list, best.getAttribute("link"));
				String name = link.getPath();
				// The temp file keeps the link's extension: a link ending in "data.zip" gives a
				// "tc_data...zip" file.
				File f = File.createTempFile("tc_" + types[ti], name.substring(name.lastIndexOf('.')));
				try (InputStream in = link.openStream()) {
					Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
				// The entry is filled only after the download succeeded, so a failed download
				// leaves it untouched.
				UpdateEntry e = ents[ti];
				e.setId(best.getAttribute("id"));
				e.setTitle(best.getAttribute("title"));
				e.setDate(best.getAttribute("date"));
				e.setMinVer(best.getAttribute("minver"));
				e.setMaxVer(best.getAttribute("maxver"));
				e.setLink(link.toString());
				e.setIntro(text(best, "intro"));
				e.setInfoText(text(best, "info"));
				e.setReq(best.getAttribute("required").equals("true"));
				e.setUpFile(f.getPath());
				e.setR2I(true);
			}
			catch (IOException ex) {
				ex.printStackTrace();	// not downloaded: not offered
			}
		}
		return true;
	}

	private boolean unzip(UpdateEntry e, File dir, String type) {
		try (ZipInputStream z = new ZipInputStream(new FileInputStream(e.getUpFile()))) {
			for (ZipEntry ze = z.getNextEntry(); ze != null; ze = z.getNextEntry()) {
				File f = new File(dir, ze.getName());
				// An entry whose canonical path leaves dir, such as "../x", aborts the extraction
				// with false; files extracted before it stay in place.
				if (!f.getCanonicalFile().toPath().startsWith(dir.getCanonicalFile().toPath())) throw new IOException("outside " + dir + ": " + ze.getName());
				if (ze.isDirectory()) f.mkdirs();
				else {
					// The parent folders are created because a zip may list files without separate
					// directory entries.
					f.getAbsoluteFile().getParentFile().mkdirs();
					Files.copy(z, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		catch (IOException ex) {
			ex.printStackTrace();
			return false;
		}
		// Set only in memory and only after every entry was extracted; it reaches tc.properties
		// when writeProperties runs.
		setProperty("tc.date." + type, e.getDate());
		return true;
	}

	public boolean updateData(UpdateEntry e) {return unzip(e, new File(appdatatc), "data");}

	/**
	 * Extracts into the folder that holds the jar, or into the classes folder's parent when the
	 * program does not run from a jar.
	 */
	public boolean updateTotal(UpdateEntry e) {return unzip(e, program().getAbsoluteFile().getParentFile(), "total");}

	// the running jar cannot replace itself: the next start does it (checkServiceJobs) and records the date
	public boolean updateProgram(UpdateEntry e) {
		// The file is not checked here, and the job exists only in memory until writeProperties
		// saves it.
		setProperty("tc.servicejob", e.getUpFile());
		setProperty("tc.servicejob.date", e.getDate());
		return true;
	}

	public void checkServiceJobs() {
		String job = getProperty("tc.servicejob");
		if (job == null) return;
		try {
			// The downloaded file replaces the program; the date is recorded only when this copy
			// succeeds.
			Files.copy(new File(job).toPath(), program().toPath(), StandardCopyOption.REPLACE_EXISTING);
			setProperty("tc.date.program", getProperty("tc.servicejob.date"));
		}
		catch (IOException e) {
			e.printStackTrace();	// not replaced: no date, so the update is offered again
		}
		// The job is removed and saved whether or not the copy worked, so it is tried only once.
		props.remove("tc.servicejob");
		props.remove("tc.servicejob.date");
		writeProperties();
	}

	// the program's jar (or its classes folder when not run from a jar)
	private File program() {
		try {
			return new File(TcTools.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		}
		catch (Exception e) {
			// Falls back to a relative tc.jar when the code source cannot be turned into a file.
			return new File("tc.jar");
		}
	}

	// starts the program anew, same java, same tc.* settings, same working folder; the caller exits
	public void restart() throws IOException, InterruptedException {
		ArrayList<String> cmd = new ArrayList<String>();
		cmd.add(appendFilename(appendFilename(System.getProperty("java.home"), "bin"), "java"));
		for (String k : System.getProperties().stringPropertyNames()) {
			// Each tc.* system property is passed on, for example -Dtc.appdata=... and
			// -Dtc.ilf=true, so the new run sees the same overrides.
			if (k.startsWith("tc.")) cmd.add("-D" + k + "=" + System.getProperty(k));
		}
		File prog = program();
		// A jar is started with -jar, and a classes folder with -cp, the current class path and
		// TcFrame as the main class.
		if (prog.isFile()) {
			cmd.add("-jar");
			cmd.add(prog.getPath());
		}
		else {
			cmd.add("-cp");
			cmd.add(System.getProperty("java.class.path"));
			cmd.add("TcFrame");
		}
		new ProcessBuilder(cmd).inheritIO().start();
		// The child shares this process's console, and the method returns only after a one-second
		// pause.
		Thread.sleep(1000);
	}
}
