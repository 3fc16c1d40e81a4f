import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reader of PYX, the line form of XML: "(name" starts an element, "Aname value" gives it an
 * attribute, "-text" is text and ")name" ends the element; lines of any other kind are skipped.
 */
public class myoPyx
{

    /**
     * Receives the events of the elements it was added for.
     */
    public interface Listener
    {
        /**
         * Attribute names map to values; an attribute line with no space gives "".
         */
        public void startElement(String tagName, HashMap attributes);

        public void text(String contents);

        public void endElement(String tagName);
    }

    /**
     * Parallel lists: the name at index i selects for the listener at index i, and a null name
     * matches every element.
     */
    private final ArrayList _names = new ArrayList();
    private final ArrayList _listeners = new ArrayList();

    /**
     * @param element The element whose events go to the listener; null for every element.
     */
    public void addListener(String element, Listener listener)
    {
        _names.add(element);
        _listeners.add(listener);
    }

    /**
     * Reads the whole text, calling the listeners in the order of the file; an element's start is
     * sent once all of its attribute lines are read.
     */
    public void parse(Reader reader) throws IOException
    {
        BufferedReader in = new BufferedReader(reader);
        ArrayList open = new ArrayList();
        // A start waits here until a non-attribute line arrives, so its attributes are collected
        // first.
        String start = null;
        HashMap attributes = null;
        String line;
        while ((line = in.readLine()) != null)
        {
            // Blank lines are skipped before the flush below, so they don't cut an element off
            // from its attributes.
            if (line.length() == 0) continue;
            char kind = line.charAt(0);
            String rest = line.substring(1);
            // An attribute line counts only while a start is pending; after text or an end it is
            // dropped.
            if (kind == 'A' && start != null)
            {
                int space = rest.indexOf(' ');
                if (space < 0) attributes.put(rest, "");
                else attributes.put(rest.substring(0, space), rest.substring(space + 1));
                continue;
            }
            // Any other line, including unknown kinds, sends the pending start first, keeping file
            // order.
            if (start != null) fire('(', start, null, attributes);
            start = null;
            if (kind == '(')
            {
                start = rest;
                attributes = new HashMap();
                open.add(rest);
            }
            else if (kind == '-')
            {
                // Text goes to the innermost open element; outside every element it reaches only
                // listeners added for null.
                fire(kind, open.isEmpty() ? null : (String) open.get(open.size() - 1), rest, null);
            }
            else if (kind == ')')
            {
                // Pops without comparing names, and an end with nothing open is still sent.
                if (!open.isEmpty()) open.remove(open.size() - 1);
                fire(kind, rest, null, null);
            }
        }
        // A file that ends right after a start still sends it.
        if (start != null) fire('(', start, null, attributes);
    }

    /**
     * Sends one event, of the kind of its line's first character, to the listeners of the element.
     */
    private void fire(char kind, String element, String text, HashMap attributes)
    {
        for (int i = 0; i < _listeners.size(); i++)
        {
            Object name = _names.get(i);
            if (name != null && !name.equals(element)) continue;
            Listener listener = (Listener) _listeners.get(i);
            if (kind == '(') listener.startElement(element, attributes);
            else if (kind == '-') listener.text(text);
            else listener.endElement(element);
        }
    }
}
