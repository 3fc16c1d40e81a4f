/*
 * Button that shows one of the day, night or background colors as its background. It keeps that
 * color in the configuration under its lowercased label. It starts from the stored value or a
 * built-in default. Every change, whether set directly or picked in a color chooser it listens to,
 * is written back as a #rrggbb string.
 */
import java.awt.Color;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class MyColorBox extends JButton implements ChangeListener
{

    private Properties _configuration;
    private String _name;

    public MyColorBox(String name, Properties config)
    {
        super(name);
        _configuration = config;
        _name = name.toLowerCase();
        String defaultColor;
        defaultColor = "#9696FF";
        if (_name.equals("night")) defaultColor = "#595959";
        if (_name.equals("background")) defaultColor = "#0000FF";
        setColor(Color.decode(_configuration.getProperty(_name, defaultColor)));
    }

    public String getName()
    {
        return _name;
    }

    public Color getColor()
    {
        return getBackground();
    }

    public void setColor(Color c)
    {
        setBackground(c);
        StringBuffer string = new StringBuffer("#");
        string.append(makeHex(c.getRed()));
        string.append(makeHex(c.getGreen()));
        string.append(makeHex(c.getBlue()));
        _configuration.setProperty(_name, string.toString());
    }

    private String makeHex(int i)
    {
        String s = Integer.toHexString(i);
        // Pads a single hex digit, so 5 becomes 05 and each channel takes two characters.
        if (s.length() == 1) s = "0" + s;
        return s;
    }

    public void stateChanged(ChangeEvent e)
    {
        setColor(((ColorSelectionModel)e.getSource()).getSelectedColor());
    }
}
