/*
 * Shows an HTML help page loaded from a URL in a read-only editor pane, with a close button at the
 * bottom, and opens any clicked link in the system browser. The constructor builds the pane,
 * scroller and button panel, shows the frame, then calls calculateLocation, which sets the
 * starting size of 700x300 and the position and stores the height limit in maxh. While the
 * vertical scrollbar is showing, a viewport listener keeps growing the window in 20-pixel steps,
 * but only while the new height stays below maxh.
 */
import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.net.UnknownHostException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

class HelpWindow extends JFrame implements ActionListener {
	private final int WIDTH = 700;
	private final int HEIGHT = 600;

	private JEditorPane editorpane;
	private JScrollPane scroller;
	private URL helpURL;
	private String closeTxt;
	/**
	 * Static, so it is shared by every instance; it is 0 until calculateLocation first runs, and
	 * until then the growth check never passes.
	 */
	private static int maxh;

	public HelpWindow(String title, URL hlpURL, String closeText, String appImg) {
        super(title);
		helpURL = hlpURL;
		closeTxt = closeText;
		setIconImage((new ImageIcon(appImg)).getImage());
		try {
        	editorpane = new JEditorPane("text/html; charset=UTF-8", "");
			editorpane.setEditable(false);
			// If loading throws, the stack trace is printed and the window still opens with an
			// empty pane.
			editorpane.setPage(helpURL);
		} 
		catch (Exception ex) {
		   ex.printStackTrace(); 
		}
		editorpane.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent ev) {
				try {
					// Only clicks are handled, not hover events; every exception, including one
					// from a desktop without browse support, is swallowed, so a failing link does
					// nothing.
					if (ev.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
						Desktop desktop = Desktop.getDesktop();
						String urlstr = ev.getURL().toString();
						URI uri = new URI(urlstr);
						desktop.browse(uri);
         			}
				} 
				catch(UnknownHostException e) { } 
				catch(IOException e) { } 
				catch(Exception e) { }
			}
		});
		scroller = new JScrollPane(editorpane, 
		JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
		JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		
		scroller.getViewport().addChangeListener(new ChangeListener(){
		// To adapt the window-height to the page-length
			public void stateChanged(ChangeEvent e) {
				// Each resize changes the viewport extent and fires this listener again, so growth
				// repeats until the scrollbar disappears or the limit is hit; with maxh 972 the
				// height goes 300, 320, up to 960.
				if (scroller.getVerticalScrollBar().isShowing()) {
					int ht = getHeight();
					ht += 20;
					if (ht < maxh)
						setSize(new Dimension(WIDTH, ht));
				}
		    }
		});
		addButtons();
		getContentPane().add(scroller, BorderLayout.CENTER);
	    // The close button relies on this: it routes WINDOW_CLOSING through processWindowEvent, so
	    // the window is disposed just as the title-bar close does.
	    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		validate();
		setVisible(true);
		// Must run after the listener setup; it resets the size to 700x300 and sets maxh.
		calculateLocation();
	}

	// actionPerformed fuer Close-Button
	public void actionPerformed(ActionEvent e) {
		try {
			processWindowEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
		} 
		catch(Exception e1) { }	
    }

	private void addButtons() {
		JButton btnclose = new JButton(closeTxt);
		btnclose.setPreferredSize(new Dimension(100, 25));
		btnclose.addActionListener(this);
		JPanel panebuttons = new JPanel();
		panebuttons.setBorder(new EmptyBorder(5, 5, 5, 5));
		panebuttons.add(btnclose);
		getContentPane().add(panebuttons, BorderLayout.PAGE_END);
	}

	private void calculateLocation() {
		Dimension screendim = Toolkit.getDefaultToolkit().getScreenSize();  
		// Multiplying before dividing keeps integer math exact enough, e.g. 1080*90/100 = 972,
		// whereas 90/100 alone would be 0.
		int h = screendim.height*90/100;	// max Height is 90% of screen-height
		maxh = h;
		int hp = 300;						// start-Height of window
		setSize(new Dimension(WIDTH, hp));
		int locationx = (screendim.width - WIDTH) / 2;
		// The top edge is placed as if the window were already maxh tall, so growing downward
		// stays on screen.
		int locationy = (screendim.height - h) / 2;
		setLocation(locationx, locationy);
	}
}
