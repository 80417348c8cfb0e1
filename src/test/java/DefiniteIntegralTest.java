/*
 * Starts the applet through DefiniteIntegralLauncher.main, finds the visible frame and records
 * every nested component. It then drives the controls on the event thread. To read the results, it
 * repaints the plot canvas into a logging DebugGraphics and extracts the drawn strings. Each test
 * checks the sum text that is shown and which button carries the selected colour.
 */
import static org.junit.Assert.assertEquals;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.DebugGraphics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/* The applet's jobs, started as DefiniteIntegralLauncher starts it (needs a display). */
public class DefiniteIntegralTest {

    private Frame frame;
    private DefiniteIntegral applet;
    private final List<Component> parts = new ArrayList<>();

    @Before
    public void launch() {
        // main makes the frame visible and runs init and start on the test thread before
        // returning.
        DefiniteIntegralLauncher.main(new String[0]);
        // Frames from earlier tests were disposed and no longer show, so this picks the one just
        // launched.
        for (Frame f : Frame.getFrames()) {
            if (f.isShowing()) {
                frame = f;
            }
        }
        // The launcher adds the applet as the frame's only component.
        applet = (DefiniteIntegral) frame.getComponent(0);
        // parts lists components depth-first in container order, so find() returns the first match
        // in that order.
        collect(applet);
    }

    @After
    public void close() {
        // dispose() sends no windowClosing event, so the launcher's listener, with its
        // System.exit, does not run.
        frame.dispose();
    }

    private void collect(Container c) {
        for (Component child : c.getComponents()) {
            parts.add(child);
            if (child instanceof Container) {
                collect((Container) child);
            }
        }
    }

    private <T> T find(Class<T> type) {
        for (Component c : parts) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private Button button(String label) {
        for (Component c : parts) {
            if (c instanceof Button && ((Button) c).getLabel().equals(label)) {
                return (Button) c;
            }
        }
        throw new AssertionError("no button " + label);
    }

    // the strings that the plot canvas writes, separated by '|'
    private String written() throws Exception {
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        EventQueue.invokeAndWait(() -> {
            // The DebugGraphics log stream is static and is replaced on each call.
            DebugGraphics.setLogStream(new PrintStream(log, true));
            DebugGraphics dg = new DebugGraphics(new BufferedImage(338, 338,
                    BufferedImage.TYPE_INT_RGB).getGraphics());
            dg.setDebugOptions(DebugGraphics.LOG_OPTION);
            // Painting directly into an off-screen image makes the result independent of what is
            // on screen.
            find(DefiniteIntegral.PlotCanvas.class).paint(dg);
        });
        StringBuilder s = new StringBuilder();
        Matcher m = Pattern.compile("Drawing string: \"(.*)\"").matcher(log.toString());
        while (m.find()) {
            // Each logged drawString becomes one piece followed by '|', so the text, "=" and the
            // value appear as separate entries.
            s.append(m.group(1)).append('|');
        }
        return s.toString();
    }

    private void choose(Choice choice, int index) throws Exception {
        EventQueue.invokeAndWait(() -> {
            // A programmatic select() does not notify item listeners, so the event is dispatched
            // by hand.
            choice.select(index);
            choice.dispatchEvent(new ItemEvent(choice, ItemEvent.ITEM_STATE_CHANGED,
                    choice.getSelectedItem(), ItemEvent.SELECTED));
        });
    }

    @Test
    public void startsWithLowerSumForTen() throws Exception {
        // trim() removes the padding around the item text.
        assertEquals("n  =  10", find(Choice.class).getSelectedItem().trim());
        assertEquals(applet.selectedColor, button("Lower Sum").getBackground());
        assertEquals(applet.unselectedColor, button("Upper Sum").getBackground());
        assertEquals("Lower sum approximation|=|9.6448|", written());
    }

    @Test
    public void choosingNChangesTheSum() throws Exception {
        Choice choice = find(Choice.class);
        choose(choice, 9);
        assertEquals("Lower sum approximation|=|11.976|", written());
        choose(choice, 0);
        assertEquals("Lower sum approximation|=|4|", written());
    }

    @Test
    public void eachButtonChoosesItsSum() throws Exception {
        String[][] cases = {
            {"Left Sum", "Left sum approximation|=|11.2|"},
            {"Right Sum", "Right sum approximation|=|12.8|"},
            {"Mid Point", "Mid point approximation|=|12|"},
            {"Upper Sum", "Upper sum approximation|=|14.3552|"},
            {"Lower Sum", "Lower sum approximation|=|9.6448|"}
        };
        for (String[] c : cases) {
            Button b = button(c[0]);
            // Dispatching the ActionEvent reaches the button's action listeners just as a click
            // would.
            EventQueue.invokeAndWait(() -> b.dispatchEvent(
                    new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getActionCommand())));
            assertEquals(c[1], written());
            // Every button is checked, so exactly the pressed one has the selected colour.
            for (Component other : parts) {
                if (other instanceof Button) {
                    assertEquals(c[0] + " / " + ((Button) other).getLabel(),
                            other == b ? applet.selectedColor : applet.unselectedColor,
                            other.getBackground());
                }
            }
        }
    }
}
