/*
 * Builds a modal dialog with an intro label at the top, an image on the left, scrollable HTML text
 * in the middle, and Cancel and OK buttons. showMessage blocks until the dialog is closed and
 * returns JOptionPane.OK_OPTION only if OK was pressed.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

class UpdateDialog {

    JDialog dialog;
	JTextPane textArea;
	/**
	 * Starts as CANCEL_OPTION, so closing via the title bar, which only hides a JDialog by
	 * default, also reports cancel.
	 */
	int dialogResult = JOptionPane.CANCEL_OPTION;
 
	public UpdateDialog(Frame owner, String title, String appImg, String custImg, String textCancel, String textOk, String intro, String text) { 
        // Modal, which makes setVisible(true) in showMessage block until a button hides the
        // dialog.
        dialog = new JDialog(owner, true);
		dialog.setTitle(title);
		dialog.setIconImage((new ImageIcon(appImg)).getImage());
        dialog.setLayout(new BorderLayout());

		textArea = new JTextPane();
		// The content type is set before setText so the text is parsed as HTML rather than shown
		// as markup.
		textArea.setContentType("text/html");
		textArea.setBorder(new EmptyBorder(5, 5, 5, 5));
		textArea.setText(text);
		textArea.setEditable(false);
		JScrollPane scrollpane = new JScrollPane(textArea);
        dialog.add(scrollpane, BorderLayout.CENTER);

		JLabel introLabel = new JLabel(intro);
		introLabel.setBorder(new EmptyBorder(5, 5, 5, 5));
        dialog.add(introLabel, BorderLayout.PAGE_START);

		Icon icon = new ImageIcon(custImg);
		JLabel leftLabel = new JLabel(icon);
		leftLabel.setVerticalAlignment(SwingConstants.TOP); 
		leftLabel.setBorder(new EmptyBorder(0, 5, 5, 5));
		dialog.add(leftLabel, BorderLayout.LINE_START);

    	JPanel btnPanel = new JPanel();
    	JButton btnOk = new JButton(textOk);
        btnOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dialogResult = JOptionPane.OK_OPTION;
				dialog.setVisible(false);
				dialog.dispose();
            }
        });
    	JButton btnCancel = new JButton(textCancel);
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dialogResult = JOptionPane.CANCEL_OPTION;
				dialog.setVisible(false);
				dialog.dispose();
            }
        });
    	// Cancel is added first, so the flow layout places it left of OK.
    	btnPanel.add(btnCancel);
    	btnPanel.add(btnOk);
        dialog.add(btnPanel, BorderLayout.PAGE_END);
		Dimension screendim = Toolkit.getDefaultToolkit().getScreenSize();  
		int h = 400;
		int w = 600;
		// Centers the fixed 600x400 box, e.g. on 1920x1080, x = 660 and y = 340.
		int x = (screendim.width - w) / 2;
		int y = (screendim.height - h) / 2;
        dialog.setBounds(x, y, w, h);
    }
 
    public int showMessage() {
        // Returns only after the dialog is hidden, with whatever the last pressed button stored.
        dialog.setVisible(true);
        return dialogResult;
    }
}
