package mathTools;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/* One centred line of copyright notice in a light colour on dark blue. */
public class Copyright extends Canvas {

    public Copyright() {
        setBackground(new Color(0, 0, 100));
    }

    @Override
    public void paint(Graphics graphics) {
        graphics.setColor(new Color(200, 200, 255));
        graphics.setFont(new Font("SansSerif", Font.PLAIN, 10));
        FontMetrics fm = graphics.getFontMetrics();
        String s = "Copyright \u00a9 All rights reserved.";
        // The baseline sits so the ascent-to-descent box is vertically centred; for example height
        // 20, ascent 10 and descent 2 give y = 14.
        int y = (getHeight() + fm.getAscent() - fm.getDescent()) / 2;
        graphics.drawString(s, (getWidth() - fm.stringWidth(s)) / 2, y);
    }
}
