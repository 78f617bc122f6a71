/*
 * Combo box look whose drop-down arrow button takes its colors from two static fields, so
 * setBgColor and setFgColor must run before the UI builds its arrow button.
 */
import java.awt.Color;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.plaf.ComboBoxUI;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.plaf.basic.BasicComboBoxUI;

class ColorArrowUI extends BasicComboBoxUI {
    static Color backColor;
    static Color foreColor;

    public static ComboBoxUI createUI(JComponent c) {
        return new ColorArrowUI();
    }

    public static void setBgColor(Color bc) {
        backColor = bc;
    }

    public static void setFgColor(Color fc) {
        foreColor = fc;
    }

    protected JButton createArrowButton() {
        // Uses backColor for the background and shadow, and foreColor for the dark shadow and
        // highlight.
        return new BasicArrowButton(BasicArrowButton.SOUTH, backColor, backColor, foreColor, foreColor);
    }
}
