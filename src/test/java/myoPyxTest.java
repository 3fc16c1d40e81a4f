/*
 * Feeds a short PYX text to a parser whose one listener takes every element, and checks the events
 * in order. Attributes arrive with the start, sorted through TreeMap so HashMap order does not
 * matter, and a value keeps its spaces after the first. The line beginning with "?" is dropped.
 */
import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

import org.junit.Test;

public class myoPyxTest
{
    @Test
    public void listenerGetsStartsWithAttributesTextsAndEndsInOrder() throws Exception
    {
        final ArrayList events = new ArrayList();
        myoPyx pyx = new myoPyx();
        pyx.addListener(null, new myoPyx.Listener()
        {
            public void startElement(String tagName, HashMap attributes)
            {
                events.add("(" + tagName + new TreeMap(attributes));
            }

            public void text(String contents)
            {
                events.add("-" + contents);
            }

            public void endElement(String tagName)
            {
                events.add(")" + tagName);
            }
        });
        pyx.parse(new StringReader("(list\nAname Two words\nAid 7\n(hand\n-m 1 2\n?skipped\n)hand\n)list\n"));
        assertEquals("[(list{id=7, name=Two words}, (hand{}, -m 1 2, )hand, )list]", events.toString());
    }
}
