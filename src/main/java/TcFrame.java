/*
 * Builds and runs the main window of a desktop tool in which the user picks photo book parameters
 * from a column of labelled combo boxes and then generates a content or cover document for the
 * chosen album. The constructor builds the menus, one row per key in TcTools.listkeys, a summary
 * line and two action buttons, and these share static state with the update routine. A selection
 * change goes to a listener that asks FbSelection to recompute the cover, paper, format and page
 * lists and then refills the four boxes. FbSelection's album and pages fields fire property
 * changes that show or hide the summary and enable the buttons, which call exeContent or exeCover
 * to have TcTools write the file and hand it to an external program. Update checks run on a
 * SwingWorker, and quitting saves the window geometry before exit.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.synth.SynthLookAndFeel;


/**
 * Main window; it is also the ActionListener for every menu item, so actionPerformed below must
 * tell them apart by name or identity.
 */
@SuppressWarnings("unused")
public class TcFrame extends JFrame implements ActionListener {

	private JPanel contentPane;
	/**
	 * Vertical box that holds the info line at the top followed by one row panel per list key.
	 */
	private static JPanel listpanel;
	/**
	 * Most recent update worker; each call to startUpdates replaces it with a new one.
	 */
	static SwingWorker<String,Void> worker;
    private static JMenuBar mBar;
    private JMenu mFile,mHelp;
    private JMenuItem miUpdate,miQuit,miInfo,miHelp,miContent,miCover,miReset,miAdTest;
	private JPanel summary;
	private JLabel albpg;
	private JLabel albtl;
	private JButton btnContent;
	private JButton btnCover;
	
	/**
	 * One ListEntry per list key; index i here matches index i in choicepanels, choicecbs,
	 * choicelabels and choicetype, because the constructor appends to all five in the same loop
	 * iteration.
	 */
	static Vector lentries = new Vector();
	static TcTools tctools = new TcTools();
	static Vector choicepanels = new Vector();
	static Vector choicecbs = new Vector();
	static Vector choicelabels = new Vector();
	/**
	 * Key type per row as returned by getKeyType: "1" marks the pages list, "2" the album title
	 * list, and "0" a parameter that checkCombos sets from the chosen album.
	 */
	static Vector choicetype = new Vector();
    /**
     * Parent component handed to the update dialogs and restart message in updates.
     */
    static TcFrame tcframe;
	private final Action contentAction = new SwingAction_2();
	private final Action coverAction = new SwingAction_3();
	private Component horizontalStrut;
	/**
	 * Logical enable flag for the two actions; exeContent and exeCover do nothing while it is
	 * false, which matters when tctools.buttonsEnabled() is true, since then the buttons stay
	 * clickable and are only greyed out.
	 */
	static boolean buttonsEnabled = false;
	
	/**
	 * Selection model built from the config and fotobook XML files in the app data folder plus the
	 * localized placeholder text; it owns the four lists and their current selections.
	 */
	FbSelection fbsel = new FbSelection(tctools.appendFilename(tctools.appdatatc, "tc_config.xml"),
    		tctools.appendFilename(tctools.appdatatc, "tc_fotobook.xml"),
    		tctools.getLocaleString(tctools.msg_ps));
    /**
     * The four combo boxes that FbSelection drives, filled by the constructor from the first four
     * rows; slot 0 holds covers, 1 papers, 2 formats and 3 pages, so the order of keys in listkeys
     * must match.
     */
    JComboBox[] fbscbs = new JComboBox[4]; 

    /**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		
		// set OS-specific LAF
	    try {
	    	// getILF selects the Synth look and feel described by the tc_lf.xml resource;
	    	// otherwise the platform's own look and feel is used.
	    	if (tctools.getILF()) {
	    		final SynthLookAndFeel synth = new SynthLookAndFeel();
	    		synth.load(TcFrame.class.getResourceAsStream("tc_lf.xml"), TcFrame.class);
	    		UIManager.setLookAndFeel(synth);	    		
	    	}
	    	else {
	    		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	    	}
	    } catch (Exception e) {
	    	// A failure to set the look and feel is only printed, and the window then opens with
	    	// the default one.
	    	System.out.println(e.getMessage());
	    }		
		
		// The window is built on the event dispatch thread through TcFrameClosure.
		EventQueue.invokeLater(new TcFrameClosure());

	}

    /**
     * Runs updates off the event thread; createmsg is true for a user-requested check, which
     * enables the error dialog and the "no updates" and "no connection" messages, and false for a
     * silent check.
     */
    public static void startUpdates(final boolean createmsg) {
        worker = new SwingWorker<String, Void>() {
            @Override
            protected String doInBackground() {
            	// Exceptions from updates are caught here and shown only when createmsg is set, so
            	// get() in done normally just returns "done".
            	try {
            		updates(createmsg);
            	}
            	catch (Exception e) {if (createmsg) JOptionPane.showMessageDialog(null, e.toString(), "Update-Info", JOptionPane.ERROR_MESSAGE);}
                return "done";
            }

            @Override
            protected void done()
            {
                // get() rethrows anything that escaped doInBackground wrapped in an
                // ExecutionException; such failures are only printed to the console.
                try {
                    get();
                }
                catch (InterruptedException e) {
                	e.printStackTrace();
                }
                catch (ExecutionException e) {
                	e.printStackTrace();
                }
            }
        };
        worker.execute();
    }
    
    /**
     * Asks TcTools for three possible updates (data, program and complete), each reported through
     * its own UpdateEntry. For each one ready to install (getR2I) the user is asked to confirm; a
     * required one (getReq) that is declined sets quit. restart collects whether any installer
     * reported that a restart is needed, and after all three steps the method restarts, quits or
     * reports.
     */
    public static void updates(boolean cmsg) {
        boolean ask = true;
        boolean restart = false;
        boolean quit = false;
        UpdateEntry datup;
        UpdateEntry prgup;
        UpdateEntry allup;
        
        datup = new UpdateEntry(false);
        prgup = new UpdateEntry(false);
        allup = new UpdateEntry(false);
        // A false result means the update check could not be made; the msg_noconnect notice
        // appears only for a user-requested check.
        if (tctools.checkUpdates(datup,prgup,allup)) {
        		if (datup.getR2I()) {
        			boolean doupdate = false;
        			if (datup.getReq()) {
        				// Quit is preset for a required update and cleared only if the user
        				// presses OK, so cancelling a required data update ends the program below.
        				quit = true;
	    				
	                	if (JOptionPane.showConfirmDialog(null, datup.getId()+"\n"+datup.getInfoText(), 
	    					"UPDATE "+tctools.getLocaleString(tctools.msg_req), JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
	    					doupdate = true;
	    					quit = false;
	    				}
	    				
            		}
            		else {
	    				if (JOptionPane.showConfirmDialog(null, datup.getId()+"\n"+datup.getInfoText(), 
	    					"UPDATE", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
	    					doupdate = true;
	    				}
            		}
    				if (doupdate) {
    					// The data step runs first, so assigning restart directly loses no earlier
    					// value.
    					restart = tctools.updateData(datup);
    				}
        		}
        		if (prgup.getR2I()) {
        			boolean doupdate = false;
        			if (prgup.getReq()) {
        				quit = true;
	    				if (JOptionPane.showConfirmDialog(null, prgup.getId()+"\n"+prgup.getInfoText(), 
		    					"UPDATE "+tctools.getLocaleString(tctools.msg_req), JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
    						doupdate = true;
    						quit = false;
    					}
            		}
            		else {
            			if (JOptionPane.showConfirmDialog(null, prgup.getId()+"\n"+prgup.getInfoText(), 
        						"UPDATE", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            				doupdate = true;
            			}
            		}
        			if (doupdate) {
        				// OR keeps a restart already requested by the data step; for example data
        				// true and program false still gives true.
        				restart = tctools.updateProgram(prgup) || restart;
        			}
        		}
	            if (allup.getR2I()) {
	            	boolean doupdate = false;
	            	UpdateDialog dialog;
	            	int res;
	            	if (allup.getReq()) {
	            		// The complete update uses the custom UpdateDialog with application and
	            		// update images; the required variant offers abort and install, the
	            		// optional one remind and install.
	            		dialog = new UpdateDialog(tcframe, "UPDATE "+tctools.getLocaleString(tctools.msg_req), 
	            				tctools.getAppImg(), tctools.getUpdImg(),
	            				tctools.getLocaleString(tctools.msg_ub_abort),
	            				tctools.getLocaleString(tctools.msg_ub_install),
	        					allup.getIntro(), allup.getInfoText());
		                res = dialog.showMessage();
		                quit = true;
	                	if (res == JOptionPane.OK_OPTION) {
	                		doupdate = true;
	                		quit = false;
	                	}
	                	
	                }
	                else {
	                	dialog = new UpdateDialog(tcframe, "UPDATE", 
	            				tctools.getAppImg(), tctools.getUpdImg(),
	            				tctools.getLocaleString(tctools.msg_ub_remind),
	            				tctools.getLocaleString(tctools.msg_ub_install),
	        					allup.getIntro(), allup.getInfoText());
	                	res = dialog.showMessage();
		                if (res == JOptionPane.OK_OPTION) {
		                	doupdate = true;
		                }
	                }
	            	if (doupdate) {
	                	restart = tctools.updateTotal(allup) || restart;
	                }
	                // A required complete update that did not lead to a restart, whether declined
	                // or reported false by updateTotal, forces quit even if the user confirmed it.
	                if (allup.getReq() && (!restart)) {
	                	quit = true;
	                }
	            }
        		if (restart) {
        			// Properties are written before the restart so the new process starts from the
        			// current settings.
        			tctools.writeProperties();
        			JOptionPane.showMessageDialog(tcframe, tctools.getLocaleString(tctools.msg_restart), 
        					"Update-Info", JOptionPane.INFORMATION_MESSAGE);
        			// If restart throws, restart is cleared and execution falls through to the
        			// quit check instead of exiting here.
        			try {
        				tctools.restart();
        			}
        			catch (Exception ex) {
        				restart = false;
        			}
                    if (restart) {
                    	System.exit(0);
                    }
        		}
                // Reached when a required update was declined or not installed; the program exits
                // without restarting.
                if (quit) {
                	System.exit(0);
                }
                if (cmsg) {
                	// The "no updates" notice appears only when none of the three entries was
                	// ready to install.
                	if (!datup.getR2I() && !prgup.getR2I() && !allup.getR2I()) {
                		JOptionPane.showMessageDialog(null, tctools.getLocaleString(tctools.msg_noupdates), 
                				"Update-Info", JOptionPane.INFORMATION_MESSAGE);
                	}
                }
        }
        else {
        	if (cmsg) {
        		JOptionPane.showMessageDialog(null, tctools.getLocaleString(tctools.msg_noconnect), 
        				"Update-Info", JOptionPane.INFORMATION_MESSAGE);
        	}
        }
    }

	/**
	 * Returns every choice to its start state: FbSelection resets its lists, the four boxes are
	 * emptied and refilled from them, and the summary and both actions are switched off so the
	 * user has to choose again.
	 */
	public void resetChoices() {
		
		fbsel.resetLists();
		
		
		fbscbs[0].removeAllItems();
		for (int i=0; i<fbsel.cbCovers.size();i++) fbscbs[0].addItem(fbsel.cbCovers.get(i));
		fbscbs[0].setSelectedItem(fbsel.cbCoverSel);
		fbscbs[1].removeAllItems();
		for (int i=0; i<fbsel.cbPapers.size();i++) fbscbs[1].addItem(fbsel.cbPapers.get(i));
		fbscbs[1].setSelectedItem(fbsel.cbPaperSel);
		fbscbs[2].removeAllItems();
		for (int i=0; i<fbsel.cbFormats.size();i++) fbscbs[2].addItem(fbsel.cbFormats.get(i));
		fbscbs[2].setSelectedItem(fbsel.cbFormatSel);
		fbscbs[3].removeAllItems();
		for (int i=0; i<fbsel.cbPages.size();i++) fbscbs[3].addItem(fbsel.cbPages.get(i));
		fbscbs[3].setSelectedItem(fbsel.cbPagesSel);
		
        summary.setVisible(false);
        // With tctools.buttonsEnabled() the button stays enabled and its text turns grey
        // (176,176,176); otherwise it is disabled, and the flag cleared below is what blocks the
        // actions in both cases.
        if (tctools.buttonsEnabled()) btnContent.setForeground(new Color(176,176,176));
        else btnContent.setEnabled(false);
        if (tctools.buttonsEnabled()) btnCover.setForeground(new Color(176,176,176));
        else btnCover.setEnabled(false);
        miContent.setEnabled(false);
        miCover.setEnabled(false);	
        buttonsEnabled = false;
	}

	/**
	 * Refills every row from TcTools by its key, walking from the last row to the first; type "1"
	 * keys take their items from getKeyList1, all others from getKeyList.
	 */
	public void resetChoicesOld() {
		ListEntry le;
		JComboBox cb;
		
		for (int ind = lentries.size()-1; ind >= 0; ind--) {
    		le = (ListEntry) lentries.elementAt(ind);
    		cb = (JComboBox) choicecbs.elementAt(ind);
    		if (tctools.getKeyType(le.getKeyId()).equals("1")) {
    			ArrayList cbs = tctools.getKeyList1(le.getKeyId());
				Object[] cbob = cbs.toArray();
            	cb.removeAllItems();
            	for (int j=0; j<cbob.length; j++) cb.addItem(cbob[j]);
    		}
    		else {
    			ArrayList cbs = tctools.getKeyList(le.getKeyId());
				Object[] cbob = cbs.toArray();
            	cb.removeAllItems();
            	for (int j=0; j<cbob.length; j++) cb.addItem(cbob[j]);
    		}
		}
	}
	
	/**
	 * Stores location and size as the string properties tc.xpos, tc.ypos, tc.xwin and tc.ywin,
	 * which the end of the constructor reads back, then writes the properties and exits.
	 */
	public void prgEnd() {
		tctools.setProperty("tc.xpos", "" + (int)this.getLocation().getX());
		tctools.setProperty("tc.ypos", "" + (int)this.getLocation().getY());
		tctools.setProperty("tc.xwin", "" + this.getWidth());
		tctools.setProperty("tc.ywin", "" + this.getHeight());
		tctools.writeProperties();
		System.exit(0);
	}

	/**
	 * Generates the content file for the album in the summary and opens it. createContentIDML
	 * returns an empty string on failure, which shows msg_error_fbb; a getIdVer of -1 shows
	 * msg_error_id; otherwise job options are copied and the file is started.
	 */
	public void exeContent() {
		if (buttonsEnabled) {
        	String atype = albtl.getText(); 
        	// The summary labels are always set with one trailing space, so dropping the last
        	// character restores the raw value, for example "Album " becomes "Album".
        	atype = atype.substring(0,atype.length()-1);
        	String ptext = albpg.getText();
        	ptext = ptext.substring(0,ptext.length()-1);           	
        	String idmlFile = tctools.createContentIDML(tctools.getAlbumName(atype),ptext);	
        	if (idmlFile.equals("")) {
				JOptionPane.showMessageDialog(null, tctools.getLocaleString(tctools.msg_error_fbb), "INFO", JOptionPane.ERROR_MESSAGE);
			}
			else {
				if (tctools.getIdVer() == -1) {
					JOptionPane.showMessageDialog(null, tctools.getLocaleString(tctools.msg_error_id), "INFO", JOptionPane.ERROR_MESSAGE);
				}
				else {
					tctools.copyJobOptions();
					try {
						Runtime rt = Runtime.getRuntime();
	            		if (idmlFile.equals("")) {
	            			rt.exec(new String[]{tctools.getPreCL(), tctools.getCL()});
	            		}
	            		else {
	            			// For getIdVer 1 or 2, checkBleeds decides whether startCS4 is told
	            			// true; in the remaining cases OS type 2 uses startCS4 with false and
	            			// any other OS opens the file through the Windows shell.
	            			if ((tctools.getIdVer() == 1) || (tctools.getIdVer() == 2)) {
	            				if (tctools.checkBleeds()) {
	            					tctools.startCS4(idmlFile, true);
	            				}
								else {
									if (tctools.getOSType() == 2) {
										tctools.startCS4(idmlFile, false);
				            		}
									else {
										// For "cmd /c start" the first quoted argument is the
										// window title, so the dummy "x" makes start treat
										// idmlFile as the file to open with its associated
										// program.
										rt.exec(new String[]{"cmd", "/c", "start", "\"x\"", idmlFile});
									}
	            				}
	            			}
	            			else {
	            				if (tctools.getOSType() == 2) {
	            					tctools.startCS4(idmlFile, false);
	            				}
								else {
									rt.exec(new String[]{"cmd", "/c", "start", "\"x\"", idmlFile});
								}
	            			}
	            		}
	 		    	    
					}
					catch (Exception e) {JOptionPane.showMessageDialog(null, e.getMessage(), "INFO", JOptionPane.ERROR_MESSAGE);}
				}
			}
        } 
	}
	
	/**
	 * Same flow as exeContent, but the file comes from createCoverIDML; errors and the launch
	 * rules are identical.
	 */
	public void exeCover() {
		if (buttonsEnabled) {
        	String atype = albtl.getText(); 
        	atype = atype.substring(0,atype.length()-1);
        	String ptext = albpg.getText();
        	ptext = ptext.substring(0,ptext.length()-1);           	
        	String idmlFile = tctools.createCoverIDML(tctools.getAlbumName(atype),ptext);	
        	if (idmlFile.equals("")) {
				JOptionPane.showMessageDialog(null, tctools.getLocaleString(tctools.msg_error_fbb), "INFO", JOptionPane.ERROR_MESSAGE);
			}
			else {
				if (tctools.getIdVer() == -1) {
					JOptionPane.showMessageDialog(null, tctools.getLocaleString(tctools.msg_error_id), "INFO", JOptionPane.ERROR_MESSAGE);
				}
				else {
					tctools.copyJobOptions();
					try {
						Runtime rt = Runtime.getRuntime();
	            		if (idmlFile.equals("")) {
	            			rt.exec(new String[]{tctools.getPreCL(), tctools.getCL()});
	            		}
	            		else {
	            			if ((tctools.getIdVer() == 1) || (tctools.getIdVer() == 2)) {
	            				// checkBleeds chooses the true flag for startCS4, as in
	            				// exeContent.
	            				if (tctools.checkBleeds()) {
	            	        	
	            					tctools.startCS4(idmlFile, true);
	            				}
								else {
									if (tctools.getOSType() == 2) {
										tctools.startCS4(idmlFile, false);
				            		}
									else {
										rt.exec(new String[]{"cmd", "/c", "start", "\"x\"", idmlFile});
									}
	            				}
	            			}
	            			else {
	            				if (tctools.getOSType() == 2) {
	            					tctools.startCS4(idmlFile, false);
	            				}
								else {
									rt.exec(new String[]{"cmd", "/c", "start", "\"x\"", idmlFile});
								}
	            			}
	            		}
	 		    	    
					}
					catch (Exception e) {JOptionPane.showMessageDialog(null, e.getMessage(), "INFO", JOptionPane.ERROR_MESSAGE);}
				}
			}
        } 	
	}

	/**
	 * Shows application name, version and the infocr text on three lines.
	 */
	public void showInfo() {
		String infostr = tctools.getAppName()+"\n"+tctools.getVersion()+"\n"+tctools.infocr;
		JOptionPane.showMessageDialog(null, infostr, "Info", JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Opens the help window with the localized title, the help URL from TcTools, the localized
	 * close label and the application icon.
	 */
	public void showHelp() {
		new HelpWindow(tctools.getLocaleString(tctools.msg_mhelp), tctools.getHelpURL(),
				tctools.getLocaleString(tctools.msg_helpclose), tctools.getAppImg());
	}
	
	/**
	 * Language items carry their locale code as component name while the other menu items are
	 * given no name, so a non-null name identifies a language choice; every other item is matched
	 * by identity in the chain below.
	 */
	public void actionPerformed(ActionEvent event) {
		
		JMenuItem mitemp = (JMenuItem)event.getSource();
        if (mitemp.getName()!=null) {
        	String newloc = mitemp.getName();
        	// Choosing the locale already in use does nothing; another one is stored as
        	// custom_language and the program restarts, exiting only when restart did not throw.
        	if (!newloc.equals(tctools.usedLocale.toString())) {
        		if (JOptionPane.showConfirmDialog(null, mitemp.getText(), 
            			"LANGUAGE", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
        			tctools.setProperty("custom_language", newloc);
        			tctools.writeProperties();
        			try {
        				tctools.restart();
						System.exit(0);
					}
        			catch (IOException e) {
						e.printStackTrace();
					}
        			catch (InterruptedException e) {
						e.printStackTrace();
					}
        		}
        	}
        }
        if (event.getSource() == miUpdate) {
        		startUpdates(true);
        }
        else if (event.getSource() == miQuit) {
        	prgEnd();
        }
        else if (event.getSource() == miContent) {
        	exeContent();
        	
        }
        else if (event.getSource() == miCover) {
        	exeCover();
        }
        else if (event.getSource() == miReset) {
        	resetChoices();
        }
        else if (event.getSource() == miInfo) {
        	showInfo();
        }
        else if (event.getSource() == miHelp) {
        	showHelp();
        }
        
	}

	/**
	 * Create the frame.
	 */
	public TcFrame() {		 
		 
		// Closing the window exits the JVM directly, so prgEnd does not run then and the window
		// geometry is not saved on that path.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		int sx = 100; int sy = 100;
	    // Width and height are the start offset of 100 plus TcTools.minx and miny, for example a
	    // minx of 400 gives a width of 500.
	    int sxx = sx + TcTools.minx; int syy = sy + TcTools.miny;
		setBounds(sx, sy, sxx, syy);
		// The starting size becomes the minimum, so the user cannot shrink the window below it.
		setMinimumSize(getSize());
		setIconImage(new ImageIcon(tctools.getAppImg()).getImage());
		this.setTitle(tctools.getAppName());
		
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPane.setLayout(new BorderLayout(0, 0));
		if (TcTools.use_bc) contentPane.setBackground(tctools.getBC());
		setContentPane(contentPane);
		tctools.checkServiceJobs();

        // menu bar
        mBar = new JMenuBar();
        // Under the Synth look and feel the menu bar is made opaque so its background is painted.
        if (tctools.getILF()) mBar.setOpaque(true);
        mFile = new JMenu(tctools.getLocaleString(tctools.msg_mfile));
        mHelp = new JMenu(tctools.getLocaleString(tctools.msg_mhelp));
        miContent = new JMenuItem(tctools.getLocaleString(tctools.msg_cont));
        miContent.addActionListener(this);
        // Content and cover entries start disabled; the selection listeners enable them once an
        // album is known.
        miContent.setEnabled(false);
        miCover = new JMenuItem(tctools.getLocaleString(tctools.msg_covr));
        miCover.addActionListener(this);
        miCover.setEnabled(false);
        miReset = new JMenuItem(tctools.getLocaleString(tctools.msg_reset));
        miReset.addActionListener(this);
        miUpdate = new JMenuItem(tctools.getLocaleString(tctools.msg_update));
        miUpdate.addActionListener(this);
        
        // get languages
        int lsize = tctools.availableLangs.size();
        // Each available language string has the form "code::label", for example "en_US::English"
        // gives the item text "English" and the item name "en_US"; the submenu is added only when
        // more than one language exists.
        JMenu langmenu = new JMenu("Language");
        if (lsize > 1) {
        	for (int li=0; li<lsize; li++) {
        		String mit = tctools.availableLangs.get(li);
        		JMenuItem mt = new JMenuItem(mit.substring(mit.indexOf("::")+2));
        		mt.setName(mit.substring(0, mit.indexOf("::")));
        		String loccty = mit.substring(0, mit.indexOf("::"));
        		// The active locale gets a check mark icon.
        		if (loccty.equals(tctools.usedLocale.toString())) {
        			mt.setIcon(new checkedIcon());
        		}
            	mt.addActionListener(this);
            	langmenu.add(mt);
        	}
        }
        
        miQuit = new JMenuItem(tctools.getLocaleString(tctools.msg_exit));
        miQuit.addActionListener(this);
        miHelp = new JMenuItem(tctools.getLocaleString(tctools.msg_mhelp));
        miHelp.addActionListener(this);
        miInfo = new JMenuItem(tctools.getLocaleString(tctools.msg_inf));
        miInfo.addActionListener(this);
        mBar.add(mFile);
        mBar.add(mHelp);
        mFile.add(miContent);
        mFile.add(miCover);
        mFile.add(miReset); 
        mFile.add(miUpdate);
        if (lsize > 1) mFile.add(langmenu);
        mFile.add(miQuit);
        mHelp.add(miHelp);
        mHelp.add(miInfo);
        this.setJMenuBar(mBar);
        
		// The west label shows the customer image; its text of three spaces adds a little padding
		// beside it.
		JLabel custlabel = new JLabel("   ");
		custlabel.setVerticalAlignment(SwingConstants.TOP);
		custlabel.setIcon(new ImageIcon(tctools.getCustImg()));
		contentPane.add(custlabel, BorderLayout.WEST);
		
		listpanel = new JPanel();
		if (TcTools.use_bc) listpanel.setBackground(tctools.getBC());
		contentPane.add(listpanel, BorderLayout.CENTER);
		listpanel.setLayout(new BoxLayout(listpanel, BoxLayout.Y_AXIS));
		
		// The info line is the first child of listpanel, above all choice rows, in the configured
		// text colour, style and size.
		JPanel infopanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		JLabel infolabel = new JLabel();
		if (TcTools.use_bc) infopanel.setBackground(tctools.getBC());
		infolabel.setForeground(tctools.getTTColor());
		Font ttfont = tctools.getTTextFont(infolabel.getFont().getName());
		ttfont = ttfont.deriveFont(tctools.getTTStyle(),tctools.getTTSize()); 
		infolabel.setFont(ttfont);
		infolabel.setText(tctools.getLocaleString(tctools.msg_tt));
		infopanel.add(infolabel);
		listpanel.add(infopanel);
		
		JPanel buttonpanel = new JPanel();
		if (TcTools.use_bc) buttonpanel.setBackground(tctools.getBC());
		contentPane.add(buttonpanel, BorderLayout.SOUTH);
		buttonpanel.setLayout(new BorderLayout(0, 0));
		
		btnContent = new JButton("Content");
		// setAction replaces the button text with the action's NAME, so the "Content" passed to
		// the constructor does not stay; the OS type 1 text below is set after it and wins.
		btnContent.setAction(contentAction);
		if (tctools.getOSType() == 1) {
			// Wrapping the label in HTML lets Swing break a long text over several lines inside
			// the fixed 210 by 48 button.
			btnContent.setText("<html>"+tctools.getLocaleString(tctools.msg_cont)+"</html>");
		}
		btnContent.setPreferredSize(new Dimension(210, 48)); 
		btnContent.setIcon(new ImageIcon(tctools.getContentImg()));

		btnContent.setForeground(tctools.getBTColor());
		Font btnfont = tctools.getButtonFont(btnContent.getFont().getName());
		btnfont = btnfont.deriveFont(tctools.getBTStyle(),tctools.getBTSize()); 
		btnContent.setFont(btnfont);
		if (TcTools.use_btc) {
			btnContent.setBackground(tctools.getButtonColor());
			// On OS type 2 the button is made opaque and drawn without a border so the configured
			// background colour shows.
			if (tctools.getOSType() == 2) {
				btnContent.setOpaque(true);
				btnContent.setBorderPainted(false);
			}
		}
        // Same rule as in resetChoices: enabled but grey when tctools.buttonsEnabled() is true,
        // disabled otherwise.
        if (tctools.buttonsEnabled()) btnContent.setForeground(new Color(176,176,176));
        else btnContent.setEnabled(false);
		buttonpanel.add(btnContent, BorderLayout.WEST);
		
		btnCover = new JButton("Cover");
		btnCover.setAction(coverAction);
		buttonpanel.add(btnCover, BorderLayout.EAST);
		if (tctools.getOSType() == 1) {
			btnCover.setText("<html>"+tctools.getLocaleString(tctools.msg_covr)+"</html>");
		}
		btnCover.setPreferredSize(new Dimension(210, 48)); 
		btnCover.setIcon(new ImageIcon(tctools.getCoverImg()));

		btnCover.setForeground(tctools.getBTColor());
		btnCover.setFont(btnfont);
		if (TcTools.use_btc) {
			btnCover.setBackground(tctools.getButtonColor());
			if (tctools.getOSType() == 2) {
				btnCover.setOpaque(true);
				btnCover.setBorderPainted(false);
			}
		}
        if (tctools.buttonsEnabled()) btnCover.setForeground(new Color(176,176,176));
        else btnCover.setEnabled(false);
		
		// The frame is shown before the choice rows exist; they are added afterwards and the
		// bounds are grown row by row.
		setVisible(true);

		// Each of these counters grows by one per row, so they always equal the loop index and are
		// used to read back the element just appended.
		int pind=0; int lind=0; int cind=0;
		
		// Reacts to property changes of FbSelection's album and pages fields: an empty album text
		// hides the summary and switches the actions off, otherwise the title and page count are
		// shown with a trailing space and both actions are switched on.
		PropertyChangeListener fbselchanged = new PropertyChangeListener() {
	        public void propertyChange(PropertyChangeEvent evt) {
	        	String fbs_alb = fbsel.albname.getText();
	        	if (fbs_alb.isEmpty()) {
	        		summary.setVisible(false);
	                if (tctools.buttonsEnabled()) btnContent.setForeground(new Color(176,176,176));
	                else btnContent.setEnabled(false);
	                if (tctools.buttonsEnabled()) btnCover.setForeground(new Color(176,176,176));
	                else btnCover.setEnabled(false);
	                miContent.setEnabled(false);
	                miCover.setEnabled(false);	
	                buttonsEnabled = false;
	        	}
	        	else {
	        		albtl.setText(tctools.getAlbumTitle(fbs_alb)+" ");
	                // The page count comes from fbsel.cbPagesSel, not from the pgsname field that
	                // fired the event.
	                albpg.setText(fbsel.cbPagesSel+" ");
	                
		    		summary.setVisible(true);
		    		if (tctools.buttonsEnabled()) btnContent.setForeground(tctools.getBTColor());
		    		else btnContent.setEnabled(true);
		            if (tctools.buttonsEnabled()) btnCover.setForeground(tctools.getBTColor());
		    		else btnCover.setEnabled(true);
		    		miContent.setEnabled(true);
		    		miCover.setEnabled(true);
		    		
		    		buttonsEnabled = true;
	        	}
	        }
	    };
	    fbsel.albname.addPropertyChangeListener(fbselchanged);
	    fbsel.pgsname.addPropertyChangeListener(fbselchanged);
	    
	    // Listener attached to every row box; the name "C<i>" gives the row index, and ignore is
	    // raised while the four boxes are refilled so the events fired by removeAllItems, addItem
	    // and setSelectedItem do not call cbSelChanged again.
	    ActionListener aclis = new ActionListener() { 
            int ignore = 0;
            
            public void actionPerformed(ActionEvent e) {
                if (ignore==0) {
                	JComboBox cbx = (JComboBox)e.getSource(); 
            		String cbname = cbx.getName();
            		int cbind = Integer.parseInt(cbname.substring(1));
                    int icount = cbx.getItemCount();
                    // A box has no items while it is being emptied; skipping it avoids calling
                    // toString on a null selection.
                    if (icount>0) {
	                    String cbsel = cbx.getSelectedItem().toString();
	                    // Picking the item that FbSelection already holds for that box changes
	                    // nothing and triggers no refill.
	                    if (!cbsel.equals(fbsel.getCBSel(cbind))) {
	                    fbsel.cbSelChanged(cbind, cbsel);
	                    
	                    // suppress events while the lists are refilled
	                    ignore = 1;
	                    fbscbs[0].removeAllItems();
	            		for (int i=0; i<fbsel.cbCovers.size();i++) fbscbs[0].addItem(fbsel.cbCovers.get(i));
	            		fbscbs[0].setSelectedItem(fbsel.cbCoverSel);
	            		fbscbs[1].removeAllItems();
	            		for (int i=0; i<fbsel.cbPapers.size();i++) fbscbs[1].addItem(fbsel.cbPapers.get(i));
	            		fbscbs[1].setSelectedItem(fbsel.cbPaperSel);
	            		fbscbs[2].removeAllItems();
	            		for (int i=0; i<fbsel.cbFormats.size();i++) fbscbs[2].addItem(fbsel.cbFormats.get(i));
	            		fbscbs[2].setSelectedItem(fbsel.cbFormatSel);
	            		fbscbs[3].removeAllItems();
	            		for (int i=0; i<fbsel.cbPages.size();i++) fbscbs[3].addItem(fbsel.cbPages.get(i));
	            		fbscbs[3].setSelectedItem(fbsel.cbPagesSel);
	            		ignore = 0;
	                    }
                    }
                }
            }
	    };
	    
        // Alternative row listener that works on choicecbs and choicetype: it updates dependent
        // lists and the summary, then drops the placeholder once a real item is chosen.
        ActionListener alis = new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
            	JComboBox cb = (JComboBox)actionEvent.getSource(); 
            	checkCombos(cb);
            	checkChoices();
        		String it0 = (String)cb.getItemAt(0);
        		int ind = cb.getSelectedIndex();
            	// When a real item above index 0 is selected and item 0 is still the msg_ps
            	// placeholder, the placeholder is removed so it cannot be picked again.
            	if (ind>0){
        			if (it0.equals(tctools.getLocaleString(tctools.msg_ps))) cb.removeItemAt(0);
            	}
            }

            // Scans all rows, building plist as "key:choice;" per chosen row, with "pages:"
            // inserted for type "1" rows; for example keys k0 (type "0") with A4 and k1 (type "1")
            // with 24 give "k0:A4;k1:pages:24;". Button state is recomputed for each chosen row,
            // so the last chosen row decides it.
            public void checkChoices() {
            	JComboBox cb;
            	String choice;
            	int i;
            	String ctype;
        		boolean pgfound = false;
        		boolean tlfound = false;
        		boolean allset = true;
        		String plist = "";
        		Object[] klob = TcTools.listkeys.toArray();
        		
                // klob[i] and choicetype line up with choicecbs because all three come from the
                // same key loop in the constructor.
                for (i=0; i<choicecbs.size(); i++) {
              	    cb = (JComboBox) choicecbs.elementAt(i);
              	    choice = (String)(cb.getSelectedItem());
              	    if ((choice != null) && (!choice.equals(tctools.getLocaleString(tctools.msg_ps)))) {
              	    	plist += klob[i] + ":";
              	    	ctype = (String) choicetype.elementAt(i);
              	    	
              	    	if (ctype.equals("1")) {
              	    		pgfound = true;
              	    		albpg.setText(choice+" ");
              	    		plist += "pages:";
              	    	}
              	    	else {
              	    		if (ctype.equals("2")) {
              	    			tlfound = true;
              	    			albtl.setText(choice+" ");
              	    		}
              	    	}
              	    	plist += choice + ";";
              	    	if (tlfound && pgfound) {
        	    			summary.setVisible(true);
        	    			if (tctools.buttonsEnabled()) btnContent.setForeground(tctools.getBTColor());
        	        		else btnContent.setEnabled(true);
        	                if (tctools.buttonsEnabled()) btnCover.setForeground(tctools.getBTColor());
        	        		else btnCover.setEnabled(true);
        	        		miContent.setEnabled(true);
        	        		miCover.setEnabled(true);
        	        		
        	        		buttonsEnabled = true;
        	    		}
        	    		else {
        	    			summary.setVisible(false);
        	    			if (tctools.buttonsEnabled()) btnContent.setForeground(new Color(176,176,176));
        	        		else btnContent.setEnabled(false);
        	                if (tctools.buttonsEnabled()) btnCover.setForeground(new Color(176,176,176));
                    		else btnCover.setEnabled(false);
        	                miContent.setEnabled(false);
        	                miCover.setEnabled(false);	
        	                buttonsEnabled = false;
        	    		}
              	    }
              	    else allset = false;
                }
                
                // If every row holds a real choice but none is an album title, the title is looked
                // up from plist with searchAlbumName and the actions are switched on.
                if ((allset) && (!tlfound)) {
                	String atitle = tctools.searchAlbumName(plist);
                	albtl.setText(atitle + " ");
                	summary.setVisible(true);
        			if (tctools.buttonsEnabled()) btnContent.setForeground(tctools.getBTColor());
        			else btnContent.setEnabled(true);
                    if (tctools.buttonsEnabled()) btnCover.setForeground(tctools.getBTColor());
    				else btnCover.setEnabled(true);
    				miContent.setEnabled(true);
    				miCover.setEnabled(true);
    				buttonsEnabled = true;
                }
            }
            
            // Same scan as checkChoices without building plist, and it always enables or disables
            // the buttons directly instead of greying them.
            public void checkChoicesold() {
            	JComboBox cb;
            	String choice;
            	int i;
            	String ctype;
        		boolean pgfound = false;
        		boolean tlfound = false;
            	
            	for (i=0; i<choicecbs.size(); i++) {
              	    cb = (JComboBox) choicecbs.elementAt(i);
              	    choice = (String)(cb.getSelectedItem());
              	    if ((choice != null) && (!choice.equals(tctools.getLocaleString(tctools.msg_ps)))) {
              	    	ctype = (String) choicetype.elementAt(i);
              	    	
              	    	if (ctype.equals("1")) {
              	    		pgfound = true;
              	    		albpg.setText(choice+" ");
              	    	}
              	    	else {
              	    		if (ctype.equals("2")) {
              	    			tlfound = true;
              	    			albtl.setText(choice+" ");
              	    		}
              	    	}
              	    	if (tlfound && pgfound) {
        	    			summary.setVisible(true);
        	    			btnContent.setEnabled(true);
        	                btnCover.setEnabled(true);
        	                miContent.setEnabled(true);
        	                miCover.setEnabled(true);	
        	    		}
        	    		else {
        	    			summary.setVisible(false);
        	    			btnContent.setEnabled(false);
        	                btnCover.setEnabled(false);
        	                miContent.setEnabled(false);
        	                miCover.setEnabled(false);	
        	    		}
              	    }
                }
            }
            
            // Uses the changed box's index from its name and joins all selections into actlist,
            // with "null;" for any box without a selection. A real choice in a type "2" box sets
            // every type "0" row to getParmValue for that album; then, if no box is empty and this
            // is not the last row, the next row is refilled through getKeyListFiltered.
            public void checkCombos(JComboBox combo) {
            	JComboBox cb;
            	String choice;
            	int i;
            	String ctype; 
            	
            	int ind = Integer.parseInt(combo.getName().substring(1));
            	
            	boolean updateall = false;
            	String albumname = "";
            	
            	String actlist = "";
            	for (i=0; i<choicecbs.size(); i++) {
              	    cb = (JComboBox) choicecbs.elementAt(i);
              	    choice = (String)(cb.getSelectedItem());
              	    actlist += choice + ";";
              	    
              	    if ((i == ind) && (choice != null)) {
                  	  if (!(choice.equals(tctools.getLocaleString(tctools.msg_ps)))) {
                  		  
                	    	ctype = (String)choicetype.elementAt(i);
                	    	if (ctype.equals("2")) {
                	    		updateall = true;
                	    		albumname = choice;
                	    	}
                  	  }
                  	 
              	    }
            	}
            	
            	// an album was chosen: set the dependent parameter lists to its values
            	if (updateall) {
            		Object[] klob = TcTools.listkeys.toArray();
                	for (i=0; i<klob.length; i++) {
                    	ctype = (String)choicetype.elementAt(i);
                    	if (ctype.equals("0")) {
                    		String val  = tctools.getParmValue((String)klob[i], albumname, false);
                      	    cb = (JComboBox) choicecbs.elementAt(i);
                      	    String sitem = (String) cb.getSelectedItem();
                    		// A row is only set when its value differs, so no selection event
                    		// fires when nothing changes.
                    		if (!val.equals(sitem)) {
                    			cb.setSelectedItem(val);
                    		}
                    	}
                	}
            	}
            	
            	// refill the next list filtered by the current selections
            	if ((actlist.indexOf("null;") == -1) && (ind < choicecbs.size()-1)) {
            		cb = (JComboBox) choicecbs.elementAt(ind+1);
            		// oldselect is non-null here because actlist contained no "null;" entry.
            		String oldselect = (String)cb.getSelectedItem();
            		ListEntry le = (ListEntry) lentries.elementAt(ind+1);
            		
            		ArrayList cbs = tctools.getKeyListFiltered(ind,le.getKeyId(),actlist);
    				Object[] cbob = cbs.toArray();
            		
            		cb.removeAllItems();
    				
            		int ipos = 0;
    				
    				for (int j=0; j<cbob.length; j++) {
    					cb.addItem(cbob[j]);
    					// The previous choice is kept if it is still in the filtered list;
    					// otherwise index 0 is selected, for example old "24" absent from a new
    					// list of "20","30" selects "20".
    					if (oldselect.equals(cbob[j])) ipos = j;
    				}
    				cb.setSelectedIndex(ipos);
    				
            	}
            }
              
        };
      
        // create label entries
        JLabel dummy = new JLabel();
        // The label and list fonts are derived once and shared by every row.
        Font lstfont = tctools.getListFont(dummy.getFont().getName());
        lstfont = lstfont.deriveFont(tctools.getLSStyle(),tctools.getLSSize());
        
        JLabel tlab;
        JComboBox tcb;
        Font pdlfont = tctools.getPDLFont(dummy.getFont().getName());
        pdlfont = pdlfont.deriveFont(tctools.getPDLStyle(),tctools.getPDLSize()); 
        
        Object[] klob = TcTools.listkeys.toArray();
	  	// For each key: a ListEntry holding the row indices, and a one-line GridLayout panel with
	  	// the label and combo box side by side; a 10 pixel strut follows the row when choices
	  	// colours, the Synth look and feel or OS type 1 is in use.
	  	for (int i=0; i<klob.length; i++) {
	  		lentries.add(new ListEntry(pind, cind, lind, (String)klob[i]));
	  		choicepanels.add(new JPanel());
	        JPanel tp = (JPanel) choicepanels.elementAt(pind);
	        if (TcTools.use_bc) tp.setBackground(tctools.getBC());
	        listpanel.add(tp);
	        if (TcTools.use_cc || tctools.getILF() || (tctools.getOSType() == 1)) {
	        	Component verticalStrut = Box.createVerticalStrut(10);
	        	if (TcTools.use_bc) verticalStrut.setBackground(tctools.getBC());
	        	listpanel.add(verticalStrut);
	        }
	        tp.setLayout(new GridLayout(1, 0, 0, 0));
	        
	        // label entries
	        tlab = new JLabel();
			tlab.setFont(lstfont);
			tlab.setForeground(tctools.getLSColor());
			// The leading spaces indent the key title inside its half of the row.
			tlab.setText("               "+tctools.getKeyTitle((String)klob[i]));
			choicelabels.add(tlab);
	        JLabel lb = (JLabel) choicelabels.elementAt(lind);
	        tp.add(lb);
	        
	        tcb = new JComboBox();
	        tcb.setForeground(tctools.getPDLColor());
	        if (TcTools.use_cc) { 
	        	// The renderer sets the choices colour as background every time a cell is painted.
	        	tcb.setRenderer(new DefaultListCellRenderer() {
	        		public void paint(Graphics g) {
	        			setBackground(tctools.getChoicesColor());
	        			super.paint(g);
	        		}
	        		
	        	});
	        }
	        boolean colorarrow = false;
	        if (colorarrow) {
	        	ColorArrowUI.setBgColor(tctools.getChoicesColor());
		        ColorArrowUI.setFgColor(tctools.getPDLColor());
		        tcb.setUI(ColorArrowUI.createUI(tcb));
		        tcb.setRenderer(new DefaultListCellRenderer() {
	        		public void paint(Graphics g) {
	        			setBackground(tctools.getChoicesColor());
	        			super.paint(g);
	        		}
	        		
	        	});
	        }
			tcb.setFont(pdlfont);
			choicecbs.add(tcb);
	        JComboBox cb = (JComboBox) choicecbs.elementAt(cind);
	        tp.add(cb);
	        // The name "C" plus the row index is what the listeners parse back with substring(1),
	        // for example "C3" gives 3.
	        cb.setName("C" + i);
	        
	        // create list instances
	        choicetype.add(tctools.getKeyType((String)klob[i]));
	        
	        // Type "1" keys take their items from getKeyList1, all others from getKeyList.
	        if (tctools.getKeyType((String)klob[i]).equals("1")) {
				ArrayList cbs = tctools.getKeyList1((String)klob[i]);
				Object[] cbob = cbs.toArray();
	        	cb.removeAllItems();
	        	for (int j=0; j<cbob.length; j++) cb.addItem(cbob[j]);
            }
	        else {
				ArrayList cbs = tctools.getKeyList((String)klob[i]);
				Object[] cbob = cbs.toArray();
	        	cb.removeAllItems();
	        	for (int j=0; j<cbob.length; j++) cb.addItem(cbob[j]);
	        }
	        // The listener is attached after the initial fill, so filling the box fires no events
	        // to it.
	        cb.addActionListener(aclis);
	        fbscbs[i] = cb;
            pind++;
            lind++;
            cind++;	        
            // From the third row on the window grows by 20 pixels per row, for example i of 3 sets
            // 500 by 330; the last row's bounds are what remains.
            if (i>1) setBounds(sx, sy, 500, 270+i*20);
		}
	  	// The minimum size is raised to the grown size, so no row can be squeezed out.
	  	setMinimumSize(getSize());
		
		
        // Summary line above the buttons showing the album title and page count; it stays hidden
        // until a selection listener fills albtl and albpg.
        summary = new JPanel();
        if (TcTools.use_bc) summary.setBackground(tctools.getBC());
        summary.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 5));
        buttonpanel.add(summary, BorderLayout.NORTH);

        JLabel pglab = new JLabel();
        pglab.setForeground(tctools.getLSColor());
		pglab.setFont(lstfont);
		pglab.setText("   "+tctools.getLocaleString(tctools.msg_pgstxt)+": ");
        
        JLabel alblab = new JLabel();
        alblab.setForeground(tctools.getLSColor());
		alblab.setFont(lstfont);
		alblab.setText(tctools.getLocaleString(tctools.msg_albtxt)+": ");
        
		albtl = new JLabel("");
        albtl.setForeground(tctools.getATColor());
        Font albtlfont = tctools.getAlbumFont(albtl.getFont().getName());
        albtlfont = albtlfont.deriveFont(tctools.getATStyle(),tctools.getATSize()); 
        albtl.setFont(albtlfont);
        
        albpg = new JLabel("");
        albpg.setForeground(tctools.getATColor());
        albpg.setFont(albtlfont);

		summary.add(alblab);
		summary.add(albtl);
		summary.add(pglab);
		summary.add(albpg);
		summary.setVisible(false);
		
		// Without a saved tc.xpos the window is centred; otherwise all four saved values from
		// prgEnd are parsed and applied.
		if (tctools.getProperty("tc.xpos") == null) setLocationRelativeTo(null);
        else setBounds(Integer.parseInt(tctools.getProperty("tc.xpos")), 
        		Integer.parseInt(tctools.getProperty("tc.ypos")), 
        		Integer.parseInt(tctools.getProperty("tc.xwin")), 
        		Integer.parseInt(tctools.getProperty("tc.ywin")));
	}
	/**
	 * Action behind the content button; its NAME and tooltip come from the locale strings and it
	 * runs exeContent.
	 */
	private class SwingAction_2 extends AbstractAction {
		public SwingAction_2() {
			putValue(NAME, tctools.getLocaleString(tctools.msg_cont));
			putValue(SHORT_DESCRIPTION, tctools.getLocaleString(tctools.msg_cont_i));
		}
		public void actionPerformed(ActionEvent e) {
			exeContent();
		}
	}
	/**
	 * Action behind the cover button; its NAME and tooltip come from the locale strings and it
	 * runs exeCover.
	 */
	private class SwingAction_3 extends AbstractAction {
		public SwingAction_3() {
			putValue(NAME, tctools.getLocaleString(tctools.msg_covr));
			putValue(SHORT_DESCRIPTION, tctools.getLocaleString(tctools.msg_covr_i));
		}
		public void actionPerformed(ActionEvent e) {
			exeCover();
		}
	}
}
