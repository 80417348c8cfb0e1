/*
 * Draws f(x) = x^3 - 6x^2 + 9x + 1 on the interval [a, b] and approximates its area with a left,
 * right, midpoint, lower or upper Riemann sum of n rectangles. The Choice sets n, and the five
 * buttons set the pair type and theta, then repaint. Both nested canvases keep a reference to the
 * applet and read its fields directly, so these fields are the shared state. PlotCanvas.paint
 * draws the curve and the rectangles through drawRect, which picks sample points with fmin and
 * fmax, then prints riemannSum for the current settings. Title only draws the heading and a
 * hard-coded formula.
 */
import graphTools.GraphCanvas;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import mathTools.Copyright;
import mathTools.MyMath;

import parser.Function;

public class DefiniteIntegral extends Applet implements ActionListener,
        ItemListener {

    /**
     * Every calculation and the plot use this one function, but Title draws the formula as literal
     * text, so changing f also means changing Title.paint.
     */
    private Function f = new Function("x^3-6*x^2+9*x+1");
    /**
     * Built once here; PlotCanvas.paint rebuilds it from f before each pass over the curve.
     */
    private Function fPrime = f.derivative();
    private Title title;
    private PlotCanvas graph;
    private Choice nChoice;
    /**
     * a, b and n define n equal subintervals of width (b - a) / n; with 0, 4 and 10 that width is
     * 0.4. n is only set from the Choice labels, which are all positive.
     */
    private double a = 0;
    private double b = 4.0;
    private int n = 10;
    /**
     * theta is read only when type is 0, so with the starting type of 1 it has no effect until a
     * left, right or mid point button is pressed.
     */
    private double theta = 0; //left sum by default
    private int type = 1; //lower sum by default
    private Button leftSumButton, rightSumButton;
    private Button midPointButton;
    private Button upperSumButton, lowerSumButton;
    Color unselectedColor = new Color(200, 200, 255);
    Color selectedColor = new Color(100, 100, 255);
    Font sb = new Font("Serif", Font.BOLD, 10);
    Font sp = new Font("Serif", Font.PLAIN, 10);

    @Override
    public void init() {
        // With a null layout every component is placed by absolute bounds, in rows at y = 2, 54,
        // 78, 418, 438 and 458, so resizing one row means moving the rows below it.
        setBackground(new Color(0, 0, 100));
        setLayout(null);

        title = new Title(this, 338, 50);
        title.setBounds(2, 2, 338, 50);
        add(title);

        Panel p = new Panel();
        p.setLayout(null);
        p.setBounds(2, 54, 338, 22);
        add(p);

        nChoice = new Choice();
        nChoice.setBounds(0, 0, 338, 20);
        nChoice.setFont(new Font("MonoSpaced", Font.BOLD, 14));
        nChoice.setBackground(new Color(255, 255, 150));
        nChoice.add("             n  =  1");
        nChoice.add("             n  =  2");
        nChoice.add("             n  =  3");
        nChoice.add("             n  =  5");
        nChoice.add("             n  =  10");
        nChoice.add("             n  =  20");
        nChoice.add("             n  =  50");
        nChoice.add("             n  =  100");
        nChoice.add("             n  =  500");
        nChoice.add("            n  =  1,000");
        nChoice.addItemListener(this);
        // Index 4 is "n = 10", which matches the starting value of n, so the list and the field
        // agree before any event.
        nChoice.select(4);
        p.add(nChoice);

        graph = new PlotCanvas(this, 338, 338);
        graph.setBounds(2, 78, 338, 338);
        add(graph);

        upperSumButton = new Button("Upper Sum");
        upperSumButton.setBounds(2, 418, 169, 20);
        upperSumButton.setFont(new Font("SansSerif", Font.BOLD, 12));
        upperSumButton.setBackground(unselectedColor);
        upperSumButton.addActionListener(this);
        add(upperSumButton);

        lowerSumButton = new Button("Lower Sum");
        lowerSumButton.setBounds(171, 418, 169, 20);
        lowerSumButton.setFont(new Font("SansSerif", Font.BOLD, 12));
        // Highlighted at start because the starting type is 1, the lower sum.
        lowerSumButton.setBackground(selectedColor);
        lowerSumButton.addActionListener(this);
        add(lowerSumButton);

        leftSumButton = new Button("Left Sum");
        leftSumButton.setBounds(2, 438, 112, 20);
        leftSumButton.setFont(new Font("SansSerif", Font.BOLD, 12));
        leftSumButton.setBackground(unselectedColor);
        leftSumButton.addActionListener(this);
        add(leftSumButton);

        rightSumButton = new Button("Right Sum");
        rightSumButton.setBounds(114, 438, 112, 20);
        rightSumButton.setFont(new Font("SansSerif", Font.BOLD, 12));
        rightSumButton.setBackground(unselectedColor);
        rightSumButton.addActionListener(this);
        add(rightSumButton);

        midPointButton = new Button("Mid Point");
        midPointButton.setBounds(227, 438, 112, 20);
        midPointButton.setFont(new Font("SansSerif", Font.BOLD, 12));
        midPointButton.setBackground(unselectedColor);
        midPointButton.addActionListener(this);
        add(midPointButton);

        Copyright copyright = new Copyright();
        copyright.setBounds(0, 458, 342, 25);
        add(copyright);

        graph.setGraphics(graph.getGraphics());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Each branch sets its type and theta pair, highlights only its own button, and repaints.
        // Upper and lower reset theta to 0 even though only type 0 reads it.
        if (e.getSource() == leftSumButton) {
            type = 0;
            theta = 0.0;
            leftSumButton.setBackground(selectedColor);
            rightSumButton.setBackground(unselectedColor);
            midPointButton.setBackground(unselectedColor);
            upperSumButton.setBackground(unselectedColor);
            lowerSumButton.setBackground(unselectedColor);
            graph.repaint();
        } else if (e.getSource() == rightSumButton) {
            type = 0;
            theta = 1.0;
            leftSumButton.setBackground(unselectedColor);
            rightSumButton.setBackground(selectedColor);
            midPointButton.setBackground(unselectedColor);
            upperSumButton.setBackground(unselectedColor);
            lowerSumButton.setBackground(unselectedColor);
            graph.repaint();
        } else if (e.getSource() == midPointButton) {
            type = 0;
            theta = 0.5;
            leftSumButton.setBackground(unselectedColor);
            rightSumButton.setBackground(unselectedColor);
            midPointButton.setBackground(selectedColor);
            upperSumButton.setBackground(unselectedColor);
            lowerSumButton.setBackground(unselectedColor);
            graph.repaint();
        } else if (e.getSource() == upperSumButton) {
            type = 2;
            theta = 0.0;
            leftSumButton.setBackground(unselectedColor);
            rightSumButton.setBackground(unselectedColor);
            midPointButton.setBackground(unselectedColor);
            upperSumButton.setBackground(selectedColor);
            lowerSumButton.setBackground(unselectedColor);
            graph.repaint();
        } else if (e.getSource() == lowerSumButton) {
            type = 1;
            theta = 0.0;
            leftSumButton.setBackground(unselectedColor);
            rightSumButton.setBackground(unselectedColor);
            midPointButton.setBackground(unselectedColor);
            upperSumButton.setBackground(unselectedColor);
            lowerSumButton.setBackground(selectedColor);
            graph.repaint();
        }
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        if (e.getItemSelectable() == nChoice) {
            String s = nChoice.getSelectedItem();
            // The label's last space-separated token is the number, e.g. "1,000".
            s = s.substring(s.lastIndexOf(' ') + 1);
            // Commas are removed one at a time until none remain, so "1,000" becomes "1000" for
            // Integer.parseInt; labels without a comma leave i at -1 and pass through unchanged.
            int i = s.indexOf(',');
            do {
                if (i != -1) {
                    s = s.substring(0, i) + s.substring(i + 1);
                }
                i = s.indexOf(',');
            } while (i != -1);

            n = Integer.parseInt(s);
            graph.draw();
        }
    }

    private void flashTextFieldError(TextField t, String original) {
        // The background is saved first so it can be restored after the red flash; the text is
        // restored before the colour, with a wait after each change.
        Color c = t.getBackground();
        t.setText("ERROR");
        t.setBackground(Color.red);
        MyMath.wait(1000);
        t.setText(original);
        MyMath.wait(1000);
        t.setBackground(c);
    }

    /*  left sum    theta=0
     *  right sum   theta=1
     *  mid point   theta=0.5
     *
     *  lower sum   type=1
     *  upper sum   type=2
     */
    private double riemannSum(double theta, int type) {
        double sum = 0;
        // For a = 0, b = 4, n = 10 this gives dx = 0.4.
        double dx = (b - a) / n;
        double x = 0;
        for (int i = 0; i < n; i++) {
            // Any type other than 0, 1 or 2 keeps the previous x, starting from 0.
            switch (type) {
                case 0:
                    // theta moves the sample point across the subinterval: 0 is the left edge, 1
                    // the right edge, 0.5 the middle. For i = 3, dx = 0.4 and theta = 0.5, x =
                    // 1.4.
                    x = a + i * dx + theta * dx;
                    break;
                case 1:
                    // fmin and fmax return the x where the extreme value was found, not the value,
                    // so f is evaluated again below.
                    x = fmin(a + i * dx, a + i * dx + dx);
                    break;
                case 2:
                    x = fmax(a + i * dx, a + i * dx + dx);
                    break;
            }
            // Where f is negative the term is negative, so the result is a signed area.
            sum += f.value(x) * dx;
        }

        return sum;
    }

    /**
     * Approximates the minimum by sampling 101 evenly spaced points from low to high, both ends
     * included. The result can be off by up to one sampling step, (high - low) / 100.
     */
    private double fmin(double low, double high) {
        double min = f.value(low);
        double minX = low;
        double h = (high - low) / 100.0;
        for (int i = 0; i <= 100; i++) {
            double x = low + i * h;
            // Strict comparison keeps the earliest sample on ties, so a flat stretch returns its
            // leftmost point.
            if (f.value(x) < min) {
                min = f.value(x);
                minX = x;
            }
        }
        return minX;
    }

    /**
     * Mirrors fmin with the comparison reversed. On [0, 0.4], where f rises, fmax returns the last
     * sample, about 0.4, while fmin returns 0.
     */
    private double fmax(double low, double high) {
        double max = f.value(low);
        double maxX = low;
        double h = (high - low) / 100.0;
        for (int i = 0; i <= 100; i++) {
            double x = low + i * h;
            if (f.value(x) > max) {
                max = f.value(x);
                maxX = x;
            }
        }
        return maxX;
    }

    /**
     * Heading canvas that writes the title and the formula for f, with exponents drawn raised.
     */
    public static class Title extends GraphCanvas {

        private final DefiniteIntegral owner;

        public Title(DefiniteIntegral d, int w, int h) {
            super(w, h);
            owner = d;
            setBackground(new Color(255, 200, 200));
        }

        @Override
        public void paint(Graphics graphics) {
            setGraphics(graphics);
            graphics.setColor(new Color(0, 0, 100));
            graphics.setFont(new Font("SansSerif", Font.BOLD, 14));
            FontMetrics fm = graphics.getFontMetrics();
            int titleHeight = fm.getHeight();       // title line height

            String s = "Approximating Area with Riemann Sums";
            // 169 is half of the 338-pixel width given at construction, so each line is centred on
            // that column.
            graphics.drawString(s, 169 - fm.stringWidth(s) / 2, titleHeight);

            graphics.setFont(new Font("SansSerif", Font.BOLD, 11));
            fm = graphics.getFontMetrics();

            int h = fm.getHeight();                 // character height
            int mw = fm.charWidth('m');           // m width
            int nw = fm.charWidth('n');             // n width
            // The formula baseline sits two title-line heights down, below the heading.
            int x = 0, y = titleHeight + titleHeight;    // starting point
            s = "f(x)";
            int sw = fm.stringWidth(s);           //  's' width
            int ew = fm.charWidth('=');           //  '=' width
            int xw = fm.charWidth('x');           //  'x' width
            int sixxw = fm.stringWidth("6x");       // '6x' width
            int ninexw = fm.stringWidth("9x");       // '9x' width
            int minusw = fm.charWidth('-');           // '-' width
            int pw = fm.charWidth('+');           // '+' width
            int threew = fm.charWidth('3');
            int twow = fm.charWidth('2');
            int onew = fm.charWidth('1');

            // Sums the widths of every piece drawn below, including the nw and mw gaps, so the
            // formula is centred; adding or changing a term in the drawing needs the same change
            // here.
            int fullw = sw + ew + xw + threew + minusw + sixxw + twow + pw + ninexw
                    + 2 * mw + 6 * nw + onew;
            x = 169 - fullw / 2;
            graphics.drawString(s, x, y);
            x += sw + mw;
            graphics.drawString("=", x, y);
            x += ew + mw;
            graphics.drawString("x", x, y);
            x += xw;
            // Exponents are drawn a third of a character height above the baseline to look like
            // superscripts.
            graphics.drawString("3", x, y - h / 3);
            x += nw;
            graphics.drawString("-", x, y);
            x += minusw + nw;
            graphics.drawString("6x", x, y);
            x += sixxw;
            graphics.drawString("2", x, y - h / 3);
            x += twow + nw;
            graphics.drawString("+", x, y);
            x += pw + nw;
            graphics.drawString("9x", x, y);
            x += ninexw + nw;
            graphics.drawString("+", x, y);
            x += pw + nw;
            graphics.drawString("1", x, y);
        }
    }

    /* Plots f together with the rectangles of the selected Riemann sum
     * and displays the value of that sum.
     */
    public static class PlotCanvas extends GraphCanvas {

        private final DefiniteIntegral owner;

        /**
         * The window bounds -0.25 to 4.5 and -0.25 to 6.0 enclose the interval [0, 4] and the
         * values of f there, which lie between 1 and 5.
         */
        public PlotCanvas(DefiniteIntegral d, int w, int h) {
            super(w, h);
            owner = d;
            setWindow(-0.25, 4.5, -0.25, 6.0);
            setBackground(new Color(255, 255, 200));
        }

        @Override
        public void paint(Graphics graphics) {
            setGraphics(graphics);
            ghostRectangles = false;
            if (isDrag) {
                processDrag();
            }

            graphics.setColor(new Color(100, 100, 100));
            drawAxes();

            skipDiscontinuities(true);
            graphics.setColor(new Color(0, 0, 200));
            // Rebuilt from f on each paint, so the curve's step sizes always come from the
            // derivative of the current f.
            owner.fPrime = owner.f.derivative();
            for (double x = xMin(); x <= xMax(); x += st(x, owner.f, owner.fPrime)) {
                plot(x, owner.f.value(x));
            }
            penUp();

            graphics.setColor(Color.red);
            // Red dots every 0.07 units, from the axis up to f(b), mark the right end of the
            // interval; for b = 4, f(b) = 5, which gives 72 dots. If f(b) is 0 or less, nothing is
            // drawn.
            for (double y = 0; y < owner.f.value(owner.b); y += 0.07) {
                dot(owner.b, y, 1);
            }

            // The drawn count can differ from n; the printed value below still uses owner.n.
            int n1 = optimumNumber();

            for (int i = 0; i < n1; i++) {
                drawRect(i, n1, owner.type);
            }

            // The curve is drawn a second time so the filled rectangles do not hide it.
            skipDiscontinuities(true);
            graphics.setColor(new Color(0, 0, 200));
            owner.fPrime = owner.f.derivative();
            for (double x = xMin(); x <= xMax(); x += st(x, owner.f, owner.fPrime)) {
                plot(x, owner.f.value(x));
            }
            penUp();

            graphics.setFont(new Font("SansSerif", Font.BOLD, 12));
            FontMetrics fm = graphics.getFontMetrics();

            int sw1 = fm.stringWidth("Left sum approximation");     // width of first message
            int sw2 = fm.stringWidth("Right sum approximation");    // width of second message
            int sw3 = fm.stringWidth("Mid point approximation");    // width of third message
            int sw4 = fm.stringWidth("Upper sum approximation");    // width of fourth message
            int sw5 = fm.stringWidth("Lower sum approximation");    // width of fifth message
            int equalWidth = fm.charWidth('=');     // width of =
            int spaceWidth = fm.charWidth('m');
            int x = 30;                             // initial x position

            int y = fm.getHeight();                 // y position of message baseline
            int gapX = x + spaceWidth;              // message start plus one space
            int equalX;                              // x position of =
            // type is checked before theta because theta only matters for type 0. The exact
            // comparisons work because theta is only ever set to 0.0, 1.0 or 0.5.
            if (owner.type == 2) {
                equalX = gapX + sw4;
            } else if (owner.type == 1) {
                equalX = gapX + sw5;
            } else if (owner.theta == 0) {
                equalX = gapX + sw1;
            } else if (owner.theta == 1) {
                equalX = gapX + sw2;
            } else {
                equalX = gapX + sw3;
            }
            // The value starts after the '=' plus a gap as wide as one 'm'.
            int lastspace = equalWidth + spaceWidth;
            int valueX = equalX + lastspace;           // x position of Riemann sum

            if (owner.type == 2) {
                graphics.drawString("Upper sum approximation", x, y);
            } else if (owner.type == 1) {
                graphics.drawString("Lower sum approximation", x, y);
            } else if (owner.theta == 0) {
                graphics.drawString("Left sum approximation", x, y);
            } else if (owner.theta == 1) {
                graphics.drawString("Right sum approximation", x, y);
            } else {
                graphics.drawString("Mid point approximation", x, y);
            }
            graphics.drawString("=", equalX, y);
            // The sum is computed again on every paint from owner.n, not from the number of
            // rectangles drawn.
            graphics.drawString(MyMath.round(owner.riemannSum(owner.theta, owner.type), 5),
                    valueX, y);

        }

        private int optimumNumber() {
            int n1;
            // step is the x distance covered by one pixel column.
            double step = hTOx(1) - hTOx(0);
            // Keeps n when each rectangle is wider than a tenth of a pixel; otherwise caps the
            // count at ten per pixel.
            if ((owner.b - owner.a) / owner.n > step / 10) {
                n1 = owner.n;
            } else {
                // With the same step of 0.01, a smaller n1 gives 10 * 4 / 0.01 = 4000.
                n1 = (int) (10 * (owner.b - owner.a) / step);
            }
            return n1;
        }

        /**
         * Fills subinterval i of n1 with a rectangle from the axis to f at the sample point chosen
         * for type, using the same point rules as riemannSum.
         */
        private void drawRect(int i, int n1, int type) {
            g.setColor(new Color(255, 150, 150));
            double dx = (owner.b - owner.a) / n1;
            double low = owner.a + i * dx;
            double high = low + dx;
            double x = 0;
            switch (type) {
                case 0:
                    x = low + owner.theta * dx;
                    break;
                case 1:
                    x = owner.fmin(low, high);
                    break;
                case 2:
                    x = owner.fmax(low, high);
                    break;
            }
            double step = hTOx(1) - hTOx(0);
            int startx = xTOh(low);
            int endx = xTOh(high);
            // Taking the min and max of the two pixel rows makes the rectangle span from the axis
            // to f(x) whether f(x) is above or below the axis, and keeps the height non-negative
            // for fillRect.
            int ystart = Math.min(yTOv(owner.f.value(x)), yTOv(0));
            int yend = Math.max(yTOv(owner.f.value(x)), yTOv(0));
            int width = endx - startx;
            int height = yend - ystart;
            g.fillRect(startx, ystart, width, height);
            g.setColor(new Color(150, 150, 150));
            // The grey outline is drawn only when a rectangle is at least two pixels wide, so thin
            // rectangles are not covered by their borders.
            if (dx >= 2 * step) {
                g.drawRect(startx, ystart, width, height);
            }
        }

        private void processDrag() {
            acknowledgeMouse();
        }
    }
}
