import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.Permission;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Shared by the tests: a copy of the data folder, exits caught, work on the event thread, dialogs found. */
class TcTestSupport {

	/**
	 * A synchronized list, because the exit check runs on whatever thread calls System.exit, which
	 * may be the event thread while a test reads the list.
	 */
	static final List<Integer> exits = new Vector<Integer>();

	/** A copy of the shipped data folder (without a user's tc.properties), set as the program's data folder. */
	static File dataCopy() throws IOException {
		// A fresh folder on every call, so a tc.properties written by one test is never seen by
		// the next.
		File dir = Files.createTempDirectory("tcdata").toFile();
		for (File f : new File("data").listFiles()) {
			if (f.isFile() && !f.getName().equals("tc.properties"))
				Files.copy(f.toPath(), new File(dir, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		System.setProperty("tc.appdata", dir.getPath());
		return dir;
	}

	/** System.exit from the program throws instead, and its status is kept in exits. */
	@SuppressWarnings("removal")
	static void noExit() {
		System.setSecurityManager(new SecurityManager() {
			// Left empty so every other check passes and the tests keep file, network and
			// reflection access.
			public void checkPermission(Permission p) {}
			public void checkExit(int status) {
				// The caller is judged from the stack as text.
				String st = java.util.Arrays.toString(new Throwable().getStackTrace());
				// not the test run's own end, nor a mere check such as setDefaultCloseOperation's
				if (st.contains("org.apache.maven.surefire") || !st.contains("java.lang.Runtime.exit")) return;
				exits.add(status);
				throw new SecurityException("exit " + status);
			}
		});
	}

	/**
	 * Runs c on the event thread and waits for it. An exception from c is rethrown on the caller's
	 * thread. It must not be called from the event thread, where invokeAndWait refuses to run.
	 */
	static <T> T edt(Callable<T> c) throws Exception {
		AtomicReference<T> r = new AtomicReference<T>();
		AtomicReference<Exception> ex = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try { r.set(c.call()); } catch (Exception e) { ex.set(e); }
		});
		if (ex.get() != null) throw ex.get();
		return r.get();
	}

	/**
	 * Only fields declared by o's own class are found, not inherited ones.
	 */
	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** The first showing window of that class, waited for up to ten seconds. */
	static <T extends Window> T waitFor(Class<T> cls) throws InterruptedException {
		// 200 tries of 50 ms each make the ten seconds.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) if (cls.isInstance(w) && w.isShowing()) return cls.cast(w);
			Thread.sleep(50);
		}
		throw new AssertionError("no " + cls.getSimpleName() + " shown");
	}

	/** The message of the option dialog that shows, then its button with that text pressed. */
	static String answer(String button) throws Exception {
		// This has to run off the event thread, since a modal dialog holds that thread until it is
		// answered.
		JDialog d = waitFor(JDialog.class);
		JOptionPane p = (JOptionPane) find(d, JOptionPane.class, null);
		String msg = String.valueOf(p.getMessage());
		edt(() -> { ((JButton) find(d, JButton.class, button)).doClick(); return null; });
		return msg;
	}

	/** A component of that class below c, with that text if text is not null. */
	static Component find(Container c, Class<?> cls, String text) {
		for (Component k : c.getComponents()) {
			// The text is compared only on JButtons, so a text given with any other class never
			// matches. The search is depth first and returns the first match in component order.
			if (cls.isInstance(k) && (text == null || (k instanceof JButton && text.equals(((JButton) k).getText())))) return k;
			if (k instanceof Container) {
				Component r = find((Container) k, cls, text);
				if (r != null) return r;
			}
		}
		return null;
	}
}
