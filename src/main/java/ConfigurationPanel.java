/*
 * Dialog for editing the shared Configuration, with tabs for location and timezone, colors, and
 * display flags. Color and display choices go into the Configuration as soon as they change.
 * Latitude, longitude and timezone stay in text fields and reach it only when Save has validated
 * them. The timezone tab builds its city tree by parsing a bundled cities.pyx resource through the
 * myoPyx listener callbacks, and the map sends clicked coordinates back through update. Save hands
 * the disk write to a SaveThread, which folds bursts of requests together through the shared
 * _buffer flag, and then notifies the callback set by expose.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class ConfigurationPanel extends JDialog implements myoPyx.Listener, Observer
{

    /**
     * Passed to the color boxes and the preview wrapper. SaveThread also reads it to write the
     * file.
     */
    Configuration _configuration;

    /**
     * Maps each continent name to a Hashtable. That table holds region names mapped to city
     * tables, or City objects directly. Cities are keys mapped to an empty string, so the JTree
     * shows them as leaves. The field stays null until parsing reaches a Cities element.
     */
    private Hashtable _contents = null;
    private JTextField _latitude;
    private JTextField _longitude;
    private JTextField _timezone;
    /**
     * Shows the number-format error from a failed Save.
     */
    private JLabel _message;
    /**
     * Gets updateConfiguration after a successful Save; set only by expose.
     */
    private Yes _callback;
    /**
     * Last SaveThread started. A new one is created only when this one is null or has finished.
     */
    private Thread _save_thread;
    /**
     * Raised on every save request. SaveThread clears it before each five-second sleep and loops
     * while it finds it raised again.
     */
    boolean _buffer;
    /**
     * _continent and _region record where the parser is, so each City lands in the right nested
     * table.
     */
    private String _continent;
    private String _region;

    /**
     * Tree leaf built from one City element's name, lat, lon and tz attributes, all kept as
     * strings. toString gives the label the JTree shows.
     */
    private class City
    {
        public String name;
        public String latitude;
        public String longitude;
        public String timezone;

        public City(HashMap attributes)
        {
            this.name = (String) attributes.get("name");
            this.latitude = (String) attributes.get("lat");
            this.longitude = (String) attributes.get("lon");
            this.timezone = (String) attributes.get("tz");
        }

        public String toString()
        {
            return name;
        }
    }

    /**
     * Shows the dialog on its own, using the settings loaded from the user's file. The text fields
     * start empty because only expose and Cancel fill them.
     */
    public static final void main(String[] args)
    {
        JFrame parent = new JFrame("Test");
        Configuration conf = new Configuration();
        ConfigurationPanel p = new ConfigurationPanel(parent, conf);
        p.pack();
        p.setVisible(true);
    }

    public ConfigurationPanel(JFrame parent, Configuration conf)
    {
        super(parent, "Configuration");

        _configuration = conf;

        JTabbedPane tabs = new JTabbedPane();
        tabs.add("Timezone", makeTimeZonePanel());
        tabs.add("Colors", makeColorsPanel());
        tabs.add("Display", makeDisplayPanel());

        this.getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add(tabs, BorderLayout.CENTER);
        this.getContentPane().add(makeSaveCancel(), BorderLayout.SOUTH);

        // pack lays out the components, then setSize replaces the packed size with a fixed 640 by
        // 600.
        this.pack();
        this.setSize(640, 600);
    }

    private Box makeSaveCancel()
    {
        JButton save = new JButton("Save");
        save.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // src records which field is being parsed, so a failure can turn that field red.
                // Latitude and longitude must parse as floats and timezone as an integer. For
                // example, a timezone of 5.5 fails Integer.valueOf and turns the timezone field
                // red.
                JTextField src = null;
                try {
                    src = _latitude;
                    Float.valueOf(src.getText());
                    src = _longitude;
                    Float.valueOf(src.getText());
                    src = _timezone;
                    Integer.valueOf(src.getText());
                    // The fields are copied into the Configuration only after all three parse, so
                    // a bad number never reaches it or the file.
                    clear();
                    widgetsToConfig();
                    saveConfiguration();
                    // No clock to tell when the dialog was never shown through expose.
                    if (_callback != null) _callback.updateConfiguration();
                    ConfigurationPanel.this.setVisible(false);
                }
                catch (Exception ex) {
                    _message.setText("<HTML><H2><COLOR='#F00'>Bad number format!</COLOR></H2></HTML>");
                    src.setBackground(Color.RED);
                }
            }
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Restores the fields from the Configuration, dropping typed text and map or city
                // picks. Color and display changes were already written into the Configuration and
                // stay in memory.
                configToWidgets();
                ConfigurationPanel.this.clear();
                ConfigurationPanel.this.setVisible(false);
            }
        });
        Box horizontal = Box.createHorizontalBox();
        horizontal.add(save);
        horizontal.add(cancel);
        return horizontal;
    }

    private JPanel makeColorsPanel()
    {
        JPanel colors = new JPanel();

        // One chooser serves all three color boxes. The preview is a YesClockWrapper that listens
        // to the same selection model.
        final JColorChooser colorsChooser = new JColorChooser();
        final YesClockWrapper clockWrapper = new YesClockWrapper(_configuration);
        colorsChooser.setPreviewPanel(clockWrapper);
        colorsChooser.getSelectionModel().addChangeListener(clockWrapper);

        colors.setLayout(new BorderLayout());

        JPanel selectionPanel = new JPanel();
        final MyColorBox dayColor = new MyColorBox("Day", _configuration);
        final MyColorBox nightColor = new MyColorBox("Night", _configuration);
        final MyColorBox backgroundColor = new MyColorBox("Background", _configuration);

        ActionListener colorActionListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Pressing a box makes it the only box listening to the chooser, so later picks
                // recolor just that box and its property. The box's lowercase name goes to the
                // preview through setCurrent. The listener is added before setColor, so loading
                // the box's own color into the chooser echoes that same color back to it.
                final MyColorBox source = (MyColorBox) e.getSource();
                colorsChooser.getSelectionModel().removeChangeListener(dayColor);
                colorsChooser.getSelectionModel().removeChangeListener(nightColor);
                colorsChooser.getSelectionModel().removeChangeListener(backgroundColor);
                colorsChooser.getSelectionModel().addChangeListener(source);
                clockWrapper.setCurrent(source.getName());
                colorsChooser.setColor(source.getColor());
            }
        };
        dayColor.addActionListener(colorActionListener);
        nightColor.addActionListener(colorActionListener);
        backgroundColor.addActionListener(colorActionListener);

        selectionPanel.add(dayColor);
        selectionPanel.add(nightColor);
        selectionPanel.add(backgroundColor);

        colors.add(colorsChooser, BorderLayout.CENTER);
        colors.add(selectionPanel, BorderLayout.SOUTH);

        return colors;
    }

    private JPanel makeDisplayPanel()
    {
        JPanel p = new JPanel();
        // Markers, digital time and jewels default to shown. Any value except the exact string
        // false counts as true, including a missing key.
        boolean val = _configuration.getProperty("markers") == null || !_configuration.getProperty("markers").equals("false");
        JCheckBox markers = new JCheckBox("Show Markers", val);
        markers.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                // Each toggle writes true or false into the Configuration at once, but it reaches
                // the file only on the next Save.
                _configuration.setProperty("markers", String.valueOf(((AbstractButton) e.getSource()).isSelected()));
            }
        });

        val = _configuration.getProperty("time") == null || !_configuration.getProperty("time").equals("false");
        JCheckBox time = new JCheckBox("Show Digital Time", val);
        time.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                _configuration.setProperty("time", String.valueOf(((AbstractButton) e.getSource()).isSelected()));
            }
        });

        val = _configuration.getProperty("jewels") == null || !_configuration.getProperty("jewels").equals("false");
        JCheckBox jewels = new JCheckBox("Show Jewels", val);
        jewels.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                _configuration.setProperty("jewels", String.valueOf(((AbstractButton) e.getSource()).isSelected()));
            }
        });

        // The 24-hour format works the other way: it is off unless the property is exactly true.
        val = _configuration.getProperty("24hr") != null && _configuration.getProperty("24hr").equals("true");
        JCheckBox hr24 = new JCheckBox("Show 24 hour time format", val);
        hr24.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                _configuration.setProperty("24hr", String.valueOf(((AbstractButton) e.getSource()).isSelected()));
            }
        });

        p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
        p.add(markers);
        p.add(time);
        p.add(jewels);
        p.add(hr24);
        return p;
    }

    private JPanel makeFontsPanel()
    {
        JPanel p = new JPanel();
        return p;
    }

    private JPanel makeTimeZonePanel()
    {
        // Must run before the JTree is built, because its startElement callbacks fill _contents.
        loadCities();
        final JTree cityTree = new JTree(_contents);
        cityTree.addTreeSelectionListener(new TreeSelectionListener()
        {
            public void valueChanged(TreeSelectionEvent e)
            {
                // Clearing the selection gives a null lead path. Continent and region nodes hold
                // plain strings and are ignored, so only a City fills the three fields and clears
                // any red error background.
                TreePath path = e.getNewLeadSelectionPath();
                if (path == null) return;

                Object o = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
                if (o instanceof City)
                {
                    City c = (City) o;
                    _longitude.setText(c.longitude);
                    _longitude.setBackground(Color.WHITE);
                    _latitude.setText(c.latitude);
                    _latitude.setBackground(Color.WHITE);
                    _timezone.setText(c.timezone);
                    _timezone.setBackground(Color.WHITE);
                }
            }
        });
        JLabel description = new JLabel("<html>Select the city closest to you from the list to the left, or click on your location on the map below, or set your Longitude and Latitude by entering the values in the text areas below.  Note that using the map below will not set your timezone. Check the timezone; it is set by default from your operating system, but it may be wrong.</html>");
        // Clicks reach update, which fills latitude and longitude but leaves the timezone alone.
        MapPanel map = new MapPanel();
        map.addObserver(this);
        _message = new JLabel("");
        _longitude = new JTextField();
        JPanel sL = new JPanel();
        sL.setLayout(new BorderLayout());
        sL.setBorder(new TitledBorder(new EtchedBorder(), "Longitude"));
        sL.add(_longitude, BorderLayout.CENTER);
        _latitude = new JTextField();
        JPanel sT = new JPanel();
        sT.setLayout(new BorderLayout());
        sT.setBorder(new TitledBorder(new EtchedBorder(), "Latitude"));
        sT.add(_latitude, BorderLayout.CENTER);
        _timezone = new JTextField();
        JPanel sZ = new JPanel();
        sZ.setLayout(new BorderLayout());
        sZ.setBorder(new TitledBorder(new EtchedBorder(), "Timezone"));
        sZ.add(_timezone, BorderLayout.CENTER);
        Box vertical = Box.createVerticalBox();
        vertical.add(map);
        vertical.add(_message);
        vertical.add(sL);
        vertical.add(sT);
        vertical.add(sZ);
        JPanel description2 = new JPanel();
        description2.setLayout(new BorderLayout());
        description2.add(description, BorderLayout.CENTER);
        description2.add(vertical, BorderLayout.SOUTH);
        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        splitPane.setLeftComponent(new JScrollPane(cityTree));
        splitPane.setRightComponent(description2);
        // Extra width is split evenly between the tree and the description side.
        splitPane.setResizeWeight(0.5);
        JPanel timezone = new JPanel();
        timezone.setLayout(new BorderLayout());
        timezone.add(splitPane, BorderLayout.CENTER);
        return timezone;
    }

    private void clear()
    {
        // Undoes the message and red backgrounds left by a failed Save.
        _message.setText("");
        _latitude.setBackground(Color.WHITE);
        _longitude.setBackground(Color.WHITE);
        _timezone.setBackground(Color.WHITE);
    }

    private void widgetsToConfig()
    {
        // Copies the raw text; the Save handler has already checked that it parses.
        _configuration.setProperty("latitude", _latitude.getText());
        _configuration.setProperty("longitude", _longitude.getText());
        _configuration.setProperty("timezone", _timezone.getText());
    }

    private void configToWidgets()
    {
        // Called from expose and from Cancel, so the fields always start from the stored values.
        _latitude.setText(_configuration.getProperty("latitude"));
        _longitude.setText(_configuration.getProperty("longitude"));
        _timezone.setText(_configuration.getProperty("timezone"));
    }

    /**
     * Provides the callback that Save notifies, and shows the stored values.
     */
    public void expose(Yes cb)
    {
        _callback = cb;
        configToWidgets();

        setVisible(true);
    }

    public void saveConfiguration()
    {
        // Raising the flag on every call lets a running SaveThread keep waiting. Several quick
        // saves therefore produce one write about five seconds after the last. A new thread starts
        // only when none is alive.
        _buffer = true;
        if (_save_thread == null || !_save_thread.isAlive())
        {
            _save_thread = new SaveThread(this);
            _save_thread.start();
        }
    }

    public void update(Observable o, Object arg)
    {
        // Receives the shared MapPanel.Location; MapPanel passes null as the Observable.
        _latitude.setText(String.valueOf(((MapPanel.Location) arg).lat));
        _longitude.setText(String.valueOf(((MapPanel.Location) arg).lon));
    }

    private void loadCities()
    {
        myoPyx pyx = new myoPyx();
        pyx.addListener(null, this);
        // cities.pyx is read from the classpath. A parse error is printed and leaves whatever tree
        // was built up to that point.
        InputStreamReader reader = new InputStreamReader(ClassLoader.getSystemResourceAsStream("cities.pyx"));
        try (reader)
        {
            pyx.parse(reader);
        } catch (Exception err)
        {
            err.printStackTrace();
        }
    }

    public void startElement(String tagName, HashMap attributes)
    {
        // Cities creates the root table, so it has to come before any other element. Continent and
        // Region open nested tables and record their names. For example, Continent A, then Region
        // B, then City C stores C under _contents[A][B].
        if (tagName.equals("Continent"))
        {
            _continent = (String) attributes.get("name");
            _contents.put(_continent, new Hashtable());
        }
        else if (tagName.equals("Region"))
        {
            _region = (String) attributes.get("name");
            Hashtable tmp = (Hashtable) _contents.get(_continent);
            tmp.put(_region, new Hashtable());
        }
        else if (tagName.equals("City"))
        {
            Hashtable tmp = (Hashtable) _contents.get(_continent);
            // With no open region, the city goes straight into the continent's table.
            if (_region != null) tmp = (Hashtable) tmp.get(_region);
            tmp.put(new City(attributes), "");
        }
        else if (tagName.equals("Cities"))
        {
            _contents = new Hashtable();
        }
    }
    public void text(String contents)
    {
    }
    public void endElement(String s)
    {
        // Clearing the name after a closed Region sends later cities in that continent to the
        // continent table.
        if (s.equals("Region")) _region = null;
        if (s.equals("Continent")) _continent = null;
    }
}
