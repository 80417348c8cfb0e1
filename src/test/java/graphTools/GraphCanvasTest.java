/*
 * Tests GraphCanvas coordinate mapping, pen-based plotting and step sizing on a 101 x 51 canvas
 * without displaying it, drawing into a BufferedImage.
 */
package graphTools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import org.junit.Test;

import parser.Function;

public class GraphCanvasTest {

    // 101 x 51 pixels showing [-1, 1] x [0, 5]
    private final GraphCanvas canvas = new GraphCanvas(101, 51);

    {
        // Runs for each test instance, which JUnit creates once per test method.
        canvas.setWindow(-1, 1, 0, 5);
    }

    @Test
    public void mapsTheWindowOntoTheCanvas() {
        assertEquals(0, canvas.xTOh(-1));
        assertEquals(100, canvas.xTOh(1));
        assertEquals(0, canvas.yTOv(5));
        assertEquals(50, canvas.yTOv(0));
        // floor((5-1)/5 * 50 + 0.5) = floor(40.5) = 40.
        assertEquals(40, canvas.yTOv(1));
        assertEquals(-1, canvas.hTOx(0), 1e-12);
        assertEquals(1, canvas.hTOx(100), 1e-12);
        // Converting pixel 37 to x and back returns 37.
        assertEquals(37, canvas.xTOh(canvas.hTOx(37)));
    }

    // whether the plotting in run leaves any ink on a white image
    private boolean inks(boolean skip, Runnable run) {
        BufferedImage image = new BufferedImage(101, 51, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 101, 51);
        g.setColor(Color.black);
        canvas.setGraphics(g);
        canvas.skipDiscontinuities(skip);
        // The canvas is shared across inks() calls, so the pen is lifted to clear the last point.
        canvas.penUp();
        run.run();
        for (int h = 0; h < 101; h++) {
            for (int v = 0; v < 51; v++) {
                if (image.getRGB(h, v) != Color.white.getRGB()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void penJoinsOnlyWhileDownAndAcrossNoJump() {
        assertTrue(inks(false, () -> {
            canvas.plot(-1, 1);
            canvas.plot(0, 1);
        }));
        assertFalse(inks(false, () -> {
            canvas.plot(-1, 1);
            canvas.penUp();
            canvas.plot(0, 1);
        }));
        assertTrue(inks(false, () -> {
            canvas.plot(0, 4);
            // y = -1000 maps to v = 10050 and y = 4 to v = 10. Without skipping, the line between
            // them crosses the image.
            canvas.plot(0.02, -1000);
        }));
        assertFalse(inks(true, () -> {
            canvas.plot(0, 4);
            // The jump of 10040 pixels exceeds the height of 51, so with skipping the segment is
            // not drawn.
            canvas.plot(0.02, -1000);
        }));
        assertFalse(inks(true, () -> {
            canvas.plot(-1, 1);
            // NaN lifts the pen, so each visible point starts its own segment and a lone point
            // draws nothing.
            canvas.plot(-0.5, Double.NaN);
            canvas.plot(0, 1);
        }));
    }

    @Test
    public void stepIsAboutOnePixelOfCurve() {
        Function f = new Function("x^2");
        double pixel = canvas.hTOx(1) - canvas.hTOx(0);
        // f'(0) = 0, so the step equals one pixel, 0.02.
        assertEquals(pixel, canvas.st(0, f, f.derivative()), 1e-12);
        double steep = canvas.st(0.5, f, f.derivative());
        // At 0.5 the slope is 1 * 50/5 * 0.02 = 0.2, giving a step of 0.02 / sqrt(1.04), about
        // 0.0196.
        assertTrue(steep > 0 && steep < pixel);
        // never below a hundredth of a pixel, even where the slope is infinite or undefined
        assertEquals(pixel / 100, canvas.st(0.5, f, new Function("1/0")), 1e-12);
        // With 0/0 the step is NaN and the >= comparison fails, so the floor applies.
        assertEquals(pixel / 100, canvas.st(0.5, f, new Function("0/0")), 1e-12);
    }
}
