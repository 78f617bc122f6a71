/*
 * Tests FbSelection's narrowing of the four choice lists on a copy of the shipped data. Each test
 * drives it with cbSelChanged(list index, value) and checks the lists, the selected page count and
 * the album and page labels. The instance is shared, so resetLists runs before every test.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** FbSelection's narrowing and its "Please select" handling on the shipped data. */
public class FbSelectionTest {

	static final String PS = "Please select";
	static FbSelection s;

	@BeforeClass
	public static void read() throws Exception {
		File dir = TcTestSupport.dataCopy();
		assertEquals(dir.getPath(), TcFrame.tctools.appdatatc);	// as in the program, TcFrame's TcTools comes first
		s = new FbSelection(new File(dir, "tc_config.xml").getPath(), new File(dir, "tc_fotobook.xml").getPath(), PS);
	}

	@Before
	public void reset() {
		// Restores the full lists, so one test's choices never carry over into the next.
		s.resetLists();
	}

	@Test
	public void paperFirstNarrowsFormatsAndPagesButNotCovers() {
		s.cbSelChanged(1, "Matt");
		assertEquals(Arrays.asList(PS, "Hardcover", "Softcover"), s.cbCovers);
		// The list just chosen in loses its "Please select" entry, and a choice never narrows its
		// own list.
		assertEquals(Arrays.asList("Glossy", "Matt"), s.cbPapers);
		assertEquals(Arrays.asList(PS, "A4 portrait", "30 x 30 cm"), s.cbFormats);
		assertEquals(Arrays.asList(PS, "24", "48", "72"), s.cbPages);
		assertEquals("", s.albname.getText());
	}

	@Test
	public void allFourChosenNameTheOneAlbum() {
		s.cbSelChanged(0, "Hardcover");
		s.cbSelChanged(1, "Glossy");
		s.cbSelChanged(2, "A4 landscape");
		assertEquals(Arrays.asList(PS, "24", "48"), s.cbPages);
		assertEquals("", s.albname.getText());
		s.cbSelChanged(3, "48");
		// Once all four are chosen, the page list drops "Please select" too, and the labels name
		// the album and page count.
		assertEquals(Arrays.asList("24", "48"), s.cbPages);
		assertEquals("hc_gl_a4l", s.albname.getText());
		assertEquals("48", s.pgsname.getText());
	}

	@Test
	public void aPageCountTheNewCoverLacksGoesBackToPleaseSelect() {
		s.cbSelChanged(3, "72");
		assertEquals(Arrays.asList("24", "48", "72"), s.cbPages);
		s.cbSelChanged(0, "Softcover");
		// A chosen count that the new cover does not offer is reset to "Please select".
		assertEquals(PS, s.cbPagesSel);
		assertEquals(Arrays.asList(PS, "24", "48"), s.cbPages);
	}

	@Test
	public void pagesFollowTheChosenPaperAndFormatInAnyOrder() {
		// the one matt A4 portrait book has 24 and 48 pages
		s.cbSelChanged(1, "Matt");
		s.cbSelChanged(2, "A4 portrait");
		assertEquals(Arrays.asList(PS, "24", "48"), s.cbPages);
		s.resetLists();
		s.cbSelChanged(2, "A4 portrait");
		s.cbSelChanged(1, "Matt");
		assertEquals(Arrays.asList(PS, "24", "48"), s.cbPages);
		// no hardcover is matt A4 portrait: no page count until a format is chosen anew
		s.cbSelChanged(0, "Hardcover");
		assertEquals(Arrays.asList(PS), s.cbPages);
		s.cbSelChanged(2, "30 x 30 cm");
		assertEquals(Arrays.asList(PS, "48", "72"), s.cbPages);
	}

	@Test
	public void sortingFollowsThePrioritiesUnlistedLast() {
		// Listed entries follow the priority order ("01b" before "02a" gives b, a), and z, which
		// is not listed, comes last.
		assertEquals(Arrays.asList("b", "a", "z"),
				s.getSortedList(Arrays.asList("01b", "02a"), new ArrayList<String>(Arrays.asList("z", "a", "b"))));
	}
}
