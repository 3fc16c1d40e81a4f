/*
 * Shows a world map image and turns mouse clicks into latitude and longitude. It treats the panel
 * as spanning 180 degrees of latitude and 360 of longitude, centered in the middle. Each click
 * updates one shared Location and passes it to every registered Observer, with null as the
 * Observable.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class MapPanel extends JLabel implements MouseListener
{

    /**
     * A plain list of observers, kept here because MapPanel does not extend Observable.
     */
    private final ArrayList _listeners = new ArrayList();

    public class Location
    {
        public double lat;
        public double lon;
    }

    /**
     * Reused on every click, so an observer that keeps this object sees later clicks overwrite it.
     */
    private final Location _location = new Location();

    public MapPanel()
    {
        this.setIcon(new ImageIcon(ClassLoader.getSystemResource("world.png")));
        this.addMouseListener(this);
    }

    public void addObserver(Observer o)
    {
        _listeners.add(o);
    }

    public void mouseClicked(MouseEvent e)
    {
        Dimension dim = this.getSize();
        int w = dim.width;
        int h = dim.height;
        int halfW = w / 2;
        int halfH = h / 2;
        // Example: a 400 by 200 panel clicked at (300, 50) gives actualX 100 and actualY 50. That
        // makes latitude 50 * 0.9 = 45 and longitude 100 * 0.9 = 90.
        double latScale = 90 / (double)halfH;
        double lonScale = 180 / (double)halfW;
        int actualX = e.getX() - halfW;
        // Screen y grows downward, so it is negated to make north positive.
        int actualY = (e.getY() - halfH) * -1;
        _location.lat = actualY * latScale;
        _location.lon = actualX * lonScale;
        Iterator iter = _listeners.iterator();
        while (iter.hasNext())
        {
            Observer o = (Observer)iter.next();
            o.update(null, _location);
        }
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }

    public void mousePressed(MouseEvent e)
    {

    }

    public void mouseReleased(MouseEvent e)
    {

    }

    public static void main(String[] args)
    {
        JFrame frame = new JFrame();
        MapPanel mp = new MapPanel();
        mp.addObserver(new Observer()
        {
            public void update(Observable o, Object arg)
            {
                Location l = (Location)arg;
                System.out.println("Lat: " + l.lat + ", Lon: " + l.lon);
            }
        });
        frame.getContentPane().add(mp, BorderLayout.CENTER);
        frame.pack();
        frame.setVisible(true);
    }

}
