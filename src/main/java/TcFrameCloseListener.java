/*
 * Saves the closing window's position and size as tctools properties, writes them out, then
 * terminates the program.
 */
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class TcFrameCloseListener extends WindowAdapter {
    final TcFrameClosure startup;

    TcFrameCloseListener(TcFrameClosure s) {
      startup = s;
    }

    public void windowClosing(final WindowEvent e) {
		Rectangle bound = e.getComponent().bounds();
		TcFrame.tctools.setProperty("tc.xpos",bound.x + "");
		TcFrame.tctools.setProperty("tc.ypos",bound.y + "");
		TcFrame.tctools.setProperty("tc.xwin",bound.width + "");
		TcFrame.tctools.setProperty("tc.ywin",bound.height + "");
		// Written before System.exit, because nothing after exit runs and the values would
		// otherwise be lost.
		TcFrame.tctools.writeProperties();
        System.exit(0);
    }
}
