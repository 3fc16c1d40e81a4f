/*
 * Opens a fresh Yes window before each test, with both settings files removed, and works it as a
 * user would. Each test right-clicks the clock, finds buttons, fields, lists and trees by their
 * text or border title, and clicks or fills them. It then checks the properties held in memory,
 * the .YesClock file and the pixels the clock paints. File contents are read only after every
 * SaveThread has finished, and all windows are disposed after each test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.geom.PathIterator;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.Enumeration;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.TreeSet;

import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.border.TitledBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Drives the jobs behind the clock's menu as Yes joins them; user.home is a folder under target/.
 */
public class YesJobsTest
{
    /**
     * Every file the tests write or delete lives here, so the real home folder is never touched.
     */
    private static final File HOME = new File(System.getProperty("user.home"));
    private Yes yes;

    @Before
    public void start()
    {
        // Removing both files makes each test start from the clock's defaults and only the
        // built-in hands.
        HOME.mkdirs();
        new File(HOME, ".YesClock").delete();
        new File(HOME, ".YesClockHands").delete();
        yes = open();
    }

    @After
    public void stop() throws Exception
    {
        // Waiting for pending saves first keeps a late write from landing in the next test's
        // freshly cleared folder.
        saved();
        for (Window w : Window.getWindows())
            w.dispose();
    }

    private static Yes open()
    {
        Yes y = new Yes();
        y.initialize(true);
        y.getWindow().setVisible(true);
        return y;
    }

    private YesClock clock()
    {
        // Relies on the clock being the first component of the frame's content pane.
        return (YesClock) ((JFrame) yes.getWindow()).getContentPane().getComponent(0);
    }

    private BufferedImage painted()
    {
        // paint is called directly on an off-screen image of the clock's size, so it uses the
        // existing dial when sizes match and redraws it otherwise; TYPE_INT_RGB leaves no alpha to
        // compare.
        BufferedImage image = new BufferedImage(clock().getWidth(), clock().getHeight(), BufferedImage.TYPE_INT_RGB);
        clock().paint(image.createGraphics());
        return image;
    }

    /**
     * Counts pixels that differ between two frames, which must be the same size.
     */
    private static int differing(BufferedImage a, BufferedImage b)
    {
        int count = 0;
        for (int x = 0; x < a.getWidth(); x++)
            for (int y = 0; y < a.getHeight(); y++)
                if (a.getRGB(x, y) != b.getRGB(x, y)) count++;
        return count;
    }

    private static boolean holds(BufferedImage image, int rgb)
    {
        for (int x = 0; x < image.getWidth(); x++)
            for (int y = 0; y < image.getHeight(); y++)
                if ((image.getRGB(x, y) & 0xffffff) == rgb) return true;
        return false;
    }

    private static Properties stored() throws Exception
    {
        Properties p = new Properties();
        File file = new File(HOME, ".YesClock");
        // With no file yet, an empty set is returned and every getProperty gives null.
        if (!file.exists()) return p;
        FileInputStream in = new FileInputStream(file);
        p.load(in);
        in.close();
        return p;
    }

    private static void saved() throws Exception
    {
        // Joins every live SaveThread, so the file read afterwards holds its finished write.
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t instanceof SaveThread) t.join();
    }

    /** Right-clicks the clock and returns the item of the popup menu. */
    private JMenuItem item(String label)
    {
        // A right-button press at 10,10 with the popup-trigger flag set; the popup is taken as the
        // first element of the menu selection path, then hidden before its item is looked up.
        clock().dispatchEvent(new MouseEvent(clock(), MouseEvent.MOUSE_PRESSED, 0, 0, 10, 10, 1, true, MouseEvent.BUTTON3));
        JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
        menu.setVisible(false);
        return find(menu, JMenuItem.class, label);
    }

    private static <T extends Window> T shown(Class<T> type)
    {
        // Returns the first visible window of the type, or null if none is shown.
        for (Window w : Window.getWindows())
            if (type.isInstance(w) && w.isVisible()) return type.cast(w);
        return null;
    }

    /** The first component of the type whose button or label text, or titled border, is the label. */
    private static <T extends Component> T find(Container root, Class<T> type, String label)
    {
        for (Component c : root.getComponents())
        {
            // The text to match is a button's text, a label's text or a titled border's title, and
            // null for any other component.
            String text = c instanceof AbstractButton ? ((AbstractButton) c).getText()
                : c instanceof JLabel ? ((JLabel) c).getText()
                : c instanceof JComponent && ((JComponent) c).getBorder() instanceof TitledBorder
                    ? ((TitledBorder) ((JComponent) c).getBorder()).getTitle() : null;
            // A null label matches the first component of the type.
            if (type.isInstance(c) && (label == null || label.equals(text))) return type.cast(c);
            // When a container's text matches but it is not of the type, the search goes inside it
            // with no label, so a field is found by the title of the panel around it; the search
            // ends there even if nothing is found.
            if (label != null && label.equals(text) && c instanceof Container)
                return find((Container) c, type, null);
            if (c instanceof Container)
            {
                T found = find((Container) c, type, label);
                if (found != null) return found;
            }
        }
        return null;
    }

    private ConfigurationPanel configuration()
    {
        item("Configuration...").doClick();
        return shown(ConfigurationPanel.class);
    }

    private static void click(MapPanel map, int x, int y)
    {
        map.dispatchEvent(new MouseEvent(map, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
    }

    /**
     * The exact text of the error label the dialog is expected to show for a number it cannot
     * read.
     */
    private static final String BAD = "<HTML><H2><COLOR='#F00'>Bad number format!</COLOR></H2></HTML>";

    @Test
    public void locationFromTheCityTreeIsCheckedStoredAndSaved() throws Exception
    {
        ConfigurationPanel panel = configuration();
        JTree tree = find(panel, JTree.class, null);
        Enumeration nodes = ((DefaultMutableTreeNode) tree.getModel().getRoot()).depthFirstEnumeration();
        while (nodes.hasMoreElements())
        {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
            // Selecting the Tokyo node is expected to fill the three fields checked below.
            if (node.toString().equals("Tokyo")) tree.setSelectionPath(new TreePath(node.getPath()));
        }
        JTextField latitude = find(panel, JTextField.class, "Latitude");
        assertEquals("139.6503", find(panel, JTextField.class, "Longitude").getText());
        assertEquals("35.6762", latitude.getText());
        assertEquals("9", find(panel, JTextField.class, "Timezone").getText());
        find(panel, AbstractButton.class, "Save").doClick();
        assertEquals("35.6762", panel._configuration.getProperty("latitude"));
        // The file is read only after the save thread is done; the in-memory value above needs no
        // wait.
        saved();
        assertEquals("139.6503", stored().getProperty("longitude"));
        assertEquals("9", stored().getProperty("timezone"));

        panel = configuration();
        // latitude is still the field found in the first dialog, and the checks below expect the
        // new Save to read it.
        latitude.setText("35.6x");
        find(panel, AbstractButton.class, "Save").doClick();
        assertEquals(Color.RED, latitude.getBackground());
        assertNotNull(find(panel, JLabel.class, BAD));
        // A bad number must turn the field red, show the error label and leave the stored latitude
        // unchanged.
        assertEquals("35.6762", panel._configuration.getProperty("latitude"));

        // Alone, as its own main sets it up: good values are stored with no error shown.
        Configuration conf = new Configuration();
        // A new frame and an empty Configuration, with no Yes behind them.
        ConfigurationPanel alone = new ConfigurationPanel(new JFrame(), conf);
        find(alone, JTextField.class, "Latitude").setText("1.5");
        find(alone, JTextField.class, "Longitude").setText("2.5");
        find(alone, JTextField.class, "Timezone").setText("3");
        find(alone, AbstractButton.class, "Save").doClick();
        assertNull(find(alone, JLabel.class, BAD));
        assertEquals("3", conf.getProperty("timezone"));
    }

    @Test
    public void nightColourChosenThroughItsButtonReachesTheClock()
    {
        ConfigurationPanel panel = configuration();
        find(panel, AbstractButton.class, "Night").doClick();
        // The chooser opened by the Night button takes the colour; Save is expected to store it as
        // a hex string.
        find(panel, JColorChooser.class, null).setColor(new Color(0x123456));
        find(panel, AbstractButton.class, "Save").doClick();
        assertEquals("#123456", panel._configuration.getProperty("night"));
        // The new night colour must show up in a repaint of the clock.
        assertTrue(holds(painted(), 0x123456));
    }

    @Test
    public void displayOptionsAreStoredAndChangeTheClock()
    {
        ConfigurationPanel panel = configuration();
        BufferedImage before = painted();
        // Markers start on, so this click turns them off; their 24 white ticks vanish from the
        // dial.
        find(panel, AbstractButton.class, "Show Markers").doClick();
        find(panel, AbstractButton.class, "Save").doClick();
        assertEquals("false", panel._configuration.getProperty("markers"));
        assertTrue(differing(before, painted()) > 200);

        // The 24-hour format starts off, as its box shows, so ticking it changes the time shown.
        panel = configuration();
        AbstractButton hr24 = find(panel, AbstractButton.class, "Show 24 hour time format");
        assertFalse(hr24.isSelected());
        before = painted();
        hr24.doClick();
        find(panel, AbstractButton.class, "Save").doClick();
        assertEquals("true", panel._configuration.getProperty("24hr"));
        // Switching from the AM/PM form to 24-hour time changes the digital text, which is drawn
        // on every paint.
        assertTrue(differing(before, painted()) > 200);
    }

    @Test
    public void edtItemFlipsItsLabelStoresTheModeAndMovesTheClock() throws Exception
    {
        BufferedImage before = painted();
        item("Change to EDT").doClick();
        // After the click the same item is expected under its other label.
        assertNotNull(item("Change to standard"));
        assertEquals("true", stored().getProperty("edt_on"));
        // EDT adds an hour to the offset, which turns the hand by 15 degrees and changes the
        // digital time.
        assertTrue(differing(before, painted()) > 200);
    }

    @Test
    public void handsOfBothFilesAreListedAndTheChosenOneIsPutOnTheClock() throws Exception
    {
        FileWriter out = new FileWriter(new File(HOME, ".YesClockHands"));
        // Two hands in PYX: Mine has a move, two lines, a close and a fill colour; Needle has only
        // one line and a fill colour.
        out.write("(hand\nAname Mine\n-m -10 0\n-l 0 -80\n-l 10 0\n-c\n-f #ff00ff\n)hand\n"
            + "(hand\nAname Needle\n-l 0 -90\n-f #00ffff\n)hand\n");
        out.close();
        item("Change hand shape...").doClick();
        HandPanel panel = shown(HandPanel.class);
        find(panel, AbstractButton.class, "Reload").doClick();
        JList list = find(panel, JList.class, null);
        TreeSet names = new TreeSet();
        for (int i = 0; i < list.getModel().getSize(); i++)
            names.add(list.getModel().getElementAt(i));
        // Arrow and Leaf are not in the written file, so the list must join the built-in hands
        // with the file's; the TreeSet sorts names so list order does not matter.
        assertEquals("[Arrow, Leaf, Mine, Needle]", names.toString());
        assertEquals(new Color(0x00ffff), panel.getHand("Needle").getFill());

        find(panel, AbstractButton.class, "Save").doClick();
        // With nothing selected, Save must leave the panel open and store no hand name.
        assertTrue(panel.isVisible());
        assertNull(stored().getProperty("hand_name"));

        list.setSelectedValue("Mine", false);
        find(panel, AbstractButton.class, "Save").doClick();
        assertEquals("Mine", stored().getProperty("hand_name"));
        // The chosen hand's fill from the file must be painted on the clock.
        assertTrue(holds(painted(), 0xff00ff));
    }

    @Test
    public void movedAndResizedWindowIsStoredAndReopenedThere() throws Exception
    {
        // The window's first resize, stored as it is shown, must come before the move, or its
        // late position can undo the move.
        for (int i = 0; i < 50 && stored().getProperty("width") == null; i++)
            Thread.sleep(100);
        // Polls up to 50 times at 100 ms, about five seconds, for the stored bounds to catch up.
        Rectangle bounds = new Rectangle(150, 120, 300, 250);
        yes.getWindow().setBounds(bounds);
        for (int i = 0; i < 50 && !place().equals("150 120 300 250"); i++)
            Thread.sleep(100);
        assertEquals("150 120 300 250", place());
        // A second Yes opened now must read the stored bounds back.
        assertEquals(bounds, open().getWindow().getBounds());
    }

    private static String place() throws Exception
    {
        Properties p = stored();
        return p.getProperty("x_loc") + " " + p.getProperty("y_loc") + " " + p.getProperty("width") + " "
            + p.getProperty("height");
    }

    @Test
    public void mapClickGivesLatitudeAndLongitudeAloneAndInTheDialog()
    {
        MapPanel map = new MapPanel();
        map.setSize(360, 180);
        final double[] got = new double[2];
        map.addObserver(new Observer()
        {
            public void update(Observable o, Object arg)
            {
                got[0] = ((MapPanel.Location) arg).lat;
                got[1] = ((MapPanel.Location) arg).lon;
            }
        });
        // For a 360 by 180 map the expected values are one degree per pixel from the centre: x 270
        // is 90 east and y 45 is 45 north.
        click(map, 270, 45);
        assertEquals(45, got[0], 1e-9);
        assertEquals(90, got[1], 1e-9);

        ConfigurationPanel panel = configuration();
        map = find(panel, MapPanel.class, null);
        assertEquals(new Rectangle(0, 0, 360, 180), new Rectangle(map.getSize()));
        // In the dialog, 90,135 mirrors that: 90 west and 45 south, shown as text fields.
        click(map, 90, 135);
        assertEquals("-45.0", find(panel, JTextField.class, "Latitude").getText());
        assertEquals("-90.0", find(panel, JTextField.class, "Longitude").getText());
    }

    @Test
    public void handCommandsBuildTheOutlineAndItsColours()
    {
        Hand hand = new Hand(new String[] { "m 1 2", "l 3 4", "q 5 6 7 8", "c", "f #102030", "s #405060", "x 9" });
        // Segment types are PathIterator's: 0 move, 1 line, 2 quad and 4 close; the unknown "x 9"
        // adds nothing.
        assertEquals("0 1 2|1 3 4|2 5 6 7 8|4|", segments(hand));
        assertEquals(new Color(0x102030), hand.getFill());
        assertEquals(new Color(0x405060), hand.getStroke());
        // With no move the outline starts at the centre, in Hand's own colours.
        hand = new Hand(new String[] { "l 0 -90" });
        assertEquals("0 0 0|1 0 -90|", segments(hand));
        assertEquals(new Color(0, 205, 100), hand.getFill());
        assertEquals(Color.black, hand.getStroke());
    }

    private static String segments(Hand hand)
    {
        StringBuilder s = new StringBuilder();
        // Coordinate pairs per segment type, indexed by PathIterator's constants from move (0) to
        // close (4).
        int[] points = { 1, 1, 2, 3, 0 };
        double[] c = new double[6];
        for (PathIterator it = hand.getShape().getPathIterator(null); !it.isDone(); it.next())
        {
            int type = it.currentSegment(c);
            s.append(type);
            for (int i = 0; i < 2 * points[type]; i++)
                s.append(" ").append((int) c[i]);
            s.append("|");
        }
        return s.toString();
    }
}
