package graphTools;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import parser.Function;

/* A canvas that shows a window [xMin, xMax] x [yMin, yMax] of the plane and draws
 * axes, curves and dots on the graphics g in plane coordinates.
 */
public class GraphCanvas extends Canvas {

    protected Graphics g;
    protected boolean isDrag;
    protected boolean ghostRectangles;
    private final int width, height;
    private double xMin, xMax, yMin, yMax;
    private boolean skip;               // skip discontinuities while plotting
    private boolean penDown;
    private int lastH, lastV;           // the last plotted pixel

    public GraphCanvas(int w, int h) {
        width = w;
        height = h;
        setSize(w, h);
        addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseDragged(MouseEvent e) {
                // Stays true until acknowledgeMouse clears it.
                isDrag = true;
                repaint();
            }
        });
    }

    public void setGraphics(Graphics graphics) {
        g = graphics;
    }

    public void setWindow(double xMin, double xMax, double yMin, double yMax) {
        this.xMin = xMin;
        this.xMax = xMax;
        this.yMin = yMin;
        this.yMax = yMax;
    }

    public double xMin() {
        return xMin;
    }

    public double xMax() {
        return xMax;
    }

    // the window's corners go to the canvas's corner pixels
    public int xTOh(double x) {
        // Adding 0.5 before floor rounds to the nearest pixel. Example: width 101 on [-1, 1] maps
        // -1 to 0 and 1 to 100.
        return (int) Math.floor((x - xMin) / (xMax - xMin) * (width - 1) + 0.5);
    }

    public int yTOv(double y) {
        // v grows downward, so yMax maps to row 0. Example: height 51 on [0, 5] maps y = 1 to 4/5
        // * 50 = 40.
        return (int) Math.floor((yMax - y) / (yMax - yMin) * (height - 1) + 0.5);
    }

    public double hTOx(int h) {
        // The inverse of xTOh without rounding, so xTOh(hTOx(h)) gives h back.
        return xMin + h * (xMax - xMin) / (width - 1);
    }

    public void drawAxes() {
        int h0 = xTOh(0);
        int v0 = yTOv(0);
        g.drawLine(0, v0, width - 1, v0);
        g.drawLine(h0, 0, h0, height - 1);
        // Ticks go at every integer inside the window, 2 pixels to each side of the axis.
        for (double x = Math.ceil(xMin); x <= xMax; x++) {
            g.drawLine(xTOh(x), v0 - 2, xTOh(x), v0 + 2);
        }
        for (double y = Math.ceil(yMin); y <= yMax; y++) {
            g.drawLine(h0 - 2, yTOv(y), h0 + 2, yTOv(y));
        }
    }

    public void skipDiscontinuities(boolean skip) {
        this.skip = skip;
    }

    // draws a line from the last plotted point to (x, y) while the pen is down
    public void plot(double x, double y) {
        // With skip on, NaN or infinity lifts the pen, so the next finite point starts a new line
        // instead of joining across the gap.
        if (skip && !Double.isFinite(y)) {
            penUp();
            return;
        }
        int h = xTOh(x);
        int v = yTOv(y);
        // With skip on, a jump of more than the canvas height is treated as a discontinuity and
        // not joined. The point still becomes the new start.
        if (penDown && !(skip && Math.abs(v - lastV) > height)) {
            g.drawLine(lastH, lastV, h, v);
        }
        lastH = h;
        lastV = v;
        penDown = true;
    }

    public void penUp() {
        penDown = false;
    }

    // the x step that moves about one pixel along the curve of f at x
    public double st(double x, Function f, Function fPrime) {
        double pixel = (xMax - xMin) / (width - 1);
        // The slope in pixels per pixel: f' scaled by pixels per y unit and by x units per pixel.
        double slope = fPrime.value(x) * (height - 1) / (yMax - yMin) * pixel;
        // Chosen so that step * sqrt(1 + slope^2) is one pixel of arc. A flat curve gives exactly
        // one pixel.
        double step = pixel / Math.sqrt(1 + slope * slope);
        // A NaN step fails the comparison, and an infinite slope gives 0, so both fall back to a
        // hundredth of a pixel.
        return step >= pixel / 100 ? step : pixel / 100;
    }

    public void dot(double x, double y, int size) {
        // Centres the square on the point. An even size sits half a pixel up and to the left.
        g.fillRect(xTOh(x) - size / 2, yTOv(y) - size / 2, size, size);
    }

    public void draw() {
        repaint();
    }

    public void acknowledgeMouse() {
        isDrag = false;
    }
}
