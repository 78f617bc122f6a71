/*
 * Points tc.appdata at a folder that does not exist and starts TcFrame.main with exits
 * intercepted. It answers the error dialog and checks that the message names all three unreadable
 * files and that exactly one exit with status 1 follows.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

/** Start without a data folder: an ERROR dialog names what is missing, then exit 1. */
public class TcFrameNoDataTest {

	@Test
	public void missingDataFolderEndsWithAnError() throws Exception {
		System.setProperty("tc.appdata", Files.createTempDirectory("tcnodata").resolve("data").toString());
		TcTestSupport.noExit();
		TcFrame.main(new String[0]);
		String msg = TcTestSupport.answer("OK");
		assertTrue(msg, msg.contains("tc.ini") && msg.contains("tc_config.xml") && msg.contains("tc_fotobook.xml"));
		// Polled for up to 5 s because the exit comes after the dialog is answered.
		for (int i = 0; i < 100 && TcTestSupport.exits.isEmpty(); i++) Thread.sleep(50);
		assertEquals(Arrays.asList(1), TcTestSupport.exits);
	}
}
