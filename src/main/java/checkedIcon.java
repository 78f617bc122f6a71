/*
 * Paints a 12-pixel check mark as an anti-aliased two-segment line in the component's foreground
 * colour.
 */
import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

// check mark before the current language in File > Language
class checkedIcon implements Icon {

	public int getIconWidth() {return 12;}
	public int getIconHeight() {return 12;}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		// Drawing on a copy keeps the hint, colour and stroke set here off the caller's context.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(c.getForeground());
		g2.setStroke(new BasicStroke(2f));
		// Every point stays at least 2 pixels inside the 12x12 box, so the 2-pixel stroke is not
		// clipped.
		g2.drawPolyline(new int[]{x+2, x+5, x+10}, new int[]{y+6, y+9, y+2}, 3);
		g2.dispose();
	}
}
