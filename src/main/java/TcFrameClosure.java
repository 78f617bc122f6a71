/*
 * Creates, shows and registers the main TcFrame, then on a failed ini check shows TcTools.errorMsg
 * and exits, otherwise starts updates.
 */
import javax.swing.JOptionPane;

class TcFrameClosure implements Runnable {
 
	public void run() {
		try {
	  		TcFrame frame = new TcFrame();
	  		TcFrame.tcframe = frame;
	  		frame.setVisible(true);
     
	  		frame.addWindowListener(new TcFrameCloseListener(this));
		} 
		catch (Exception e) {
	  		e.printStackTrace();
		} 
		// Reached even when frame setup threw.
		if (!TcFrame.tctools.getIniOk()) {
			TcFrame.tctools.checkServiceJobs();
			JOptionPane.showMessageDialog(null, TcTools.errorMsg, "ERROR", JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
  		else TcFrame.startUpdates(false);
	}
   
}
