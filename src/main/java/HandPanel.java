/*
 * Dialog that lists named clock hand shapes and lets the user pick one for the clock. Shapes are
 * parsed first from a bundled hands.pyx resource, then from a .YesClockHands file in the home
 * directory. The myoPyx callbacks collect each hand element's text lines into a Hand stored by
 * name. A later definition with the same name replaces the earlier one, so user hands override
 * bundled ones. Save passes the selected name to the callback's setHand, and Reload rereads only
 * the user file.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListModel;

public class HandPanel extends JDialog implements myoPyx.Listener
{

    private HashMap _shapes;
    private static final File USERFILE = new File(System.getProperty("user.home"), ".YesClockHands");
    private Yes _callback;
    private JList _list;
    private String _name;
    private ArrayList _lines;

    public HandPanel(JFrame parent, Yes callback)
    {
        super(parent, "Hand shape configuration");
        _callback = callback;
        _shapes = new HashMap();
        // The list starts empty. loadHands resets its data from the map keys after each parse.
        _list = new JList(_shapes.keySet().toArray());
        loadHands(ClassLoader.getSystemResourceAsStream("hands.pyx"));
        ActionListener reload = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                try {
                    // A missing user file makes FileInputStream throw. The error is ignored, so
                    // the bundled hands remain.
                    loadHands(new FileInputStream(USERFILE));
                    repaint();
                }
                catch (Exception err) {
                }
            }
        };
        // Reads the user file once at startup. The event is null because the handler never uses
        // it.
        reload.actionPerformed(null);
        _list.setCellRenderer(new ShapeRenderer(_shapes));
        JScrollPane scroller = new JScrollPane(_list);
        this.getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add(scroller, BorderLayout.CENTER);
        JButton ok = new JButton("Save");
        ok.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e) { save(); }
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e) { cancel(); }
        });
        JButton load = new JButton("Reload");
        load.addActionListener(reload);
        Box horizontal = Box.createHorizontalBox();
        this.getContentPane().add(horizontal, BorderLayout.SOUTH);
        horizontal.add(ok);
        horizontal.add(load);
        horizontal.add(cancel);

        this.pack();
        this.setSize(250, 400);
    }

    public Hand getHand(String name)
    {
        return (Hand)_shapes.get(name);
    }

    private void loadHands(InputStream stream)
    {
        InputStreamReader reader = new InputStreamReader(stream);
        myoPyx pyx = new myoPyx();
        pyx.addListener(null, this);
        try (reader)
        {
            pyx.parse(reader);
        }
        catch (Exception err)
        {
            err.printStackTrace();
        }
        // Runs even after a parse error, so the list shows every hand read up to that point.
        _list.setListData(_shapes.keySet().toArray());
    }

    private boolean modelContains(ListModel model, Object contains)
    {
        for (int i = 0; i < model.getSize(); i++)
        {
            if (model.getElementAt(i).toString().equals(contains.toString())) return true;
        }
        return false;
    }

    private void save()
    {
        // Without a selection, nothing happens and the dialog stays open.
        if (_list.getSelectedValue() == null) return;
        _callback.setHand(_list.getSelectedValue().toString());
        this.setVisible(false);
    }

    private void cancel()
    {
        this.setVisible(false);
    }

    public void startElement(String tagName, HashMap attributes)
    {
        if (tagName.equals("hand"))
        {
            _name = (String)attributes.get("name");
            // Each hand element starts a fresh list of command lines.
            _lines = new ArrayList();
        }
    }

    public void text(String contents)
    {
        // Each text callback adds one command line to the current hand.
        _lines.add(contents);
    }

    public void endElement(String s)
    {
        // Builds a Hand from the lines gathered since the last hand element. It stores the Hand
        // under the current name, replacing any earlier entry with that name.
        int idx = 0;
        String[] lines = new String[_lines.size()];
        Iterator iter = _lines.iterator();
        while (iter.hasNext()) lines[idx++] = iter.next().toString();
        Hand o = new Hand(lines);
        _shapes.put(_name, o);
    }

}
