import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/* Stands in for the applet host (a browser's Java plug-in or appletviewer), which this JDK
 * no longer has: shows DefiniteIntegral in a window and calls init, start, stop and destroy.
 */
public class DefiniteIntegralLauncher {

    public static void main(String[] args) {
        DefiniteIntegral applet = new DefiniteIntegral();
        Frame frame = new Frame("DefiniteIntegral");
        // pack() sizes the frame around this preferred size, so the applet gets 342 x 483 pixels
        // whatever the frame's borders take.
        applet.setPreferredSize(new Dimension(342, 483));
        frame.add(applet);
        frame.pack();
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // Same order as an applet host uses: stop, then destroy, then exit.
                applet.stop();
                applet.destroy();
                System.exit(0);
            }
        });
        // init calls graph.getGraphics(), which is null until the frame is displayable
        frame.setVisible(true);
        applet.init();
        // start follows init, as in the applet life cycle.
        applet.start();
    }
}
