/*
 * Builds a clock hand outline from text commands, one command per line, where the first character
 * picks the action. m moves, l draws a line, q draws a quadratic curve, c closes the path, and f
 * and s set the fill and stroke colors. Numbers follow the letter, separated by spaces, and are
 * read as integers. The path always starts with a move to the origin, and the fill defaults to
 * green and the stroke to black.
 */
import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

public class Hand
{

    private static final Color GREEN = new Color(0, 205, 100);
    private static final Color BLACK = Color.black;

    private GeneralPath _shape;
    private Color _fill = GREEN;
    private Color _stroke = BLACK;

    public Hand(String[] lines)
    {
        _shape = new GeneralPath();
        _shape.moveTo(0, 0);
        for (int i = 0; i < lines.length; i++)
        {
            String line = lines[i];
            // Lines starting with any other character are skipped. An empty line makes charAt
            // throw.
            switch(line.charAt(0))
            {
                case 'm': //moveTo
                    int[] nums = parseInts(line);
                    _shape.moveTo(nums[0], nums[1]);
                    break;
                case 'l': //lineTo
                    nums = parseInts(line);
                    _shape.lineTo(nums[0], nums[1]);
                    break;
                case 'q':
                    nums = parseInts(line);
                    // Takes the control point, then the end point. For example, q 0 10 5 20 curves
                    // through control point (0,10) to (5,20).
                    _shape.quadTo(nums[0], nums[1], nums[2], nums[3]);
                    break;
                case 'c':
                    _shape.closePath();
                    break;
                case 'f':
                    _fill = parseColor(line);
                    break;
                case 's':
                    _stroke = parseColor(line);
                    break;
            }
        }
    }

    public final Shape getShape()
    {
        return _shape;
    }

    public final Color getStroke()
    {
        return _stroke;
    }

    public final Color getFill()
    {
        return _fill;
    }

    private int[] parseInts(String line)
    {
        StringTokenizer tokens = new StringTokenizer(line, " ");
        // Drops the command letter, so l 3 -40 gives {3, -40}. A token that is not an integer
        // throws NumberFormatException.
        tokens.nextToken();
        ArrayList list = new ArrayList();
        while (tokens.hasMoreTokens())
        {
            String v = tokens.nextToken();
            list.add(Integer.valueOf(v));
        }
        int[] vals = new int[list.size()];
        int idx = 0;
        Iterator iter = list.iterator();
        while (iter.hasNext())
        {
            vals[idx++] = ((Integer)iter.next()).intValue();
        }
        return vals;
    }

    private Color parseColor(String line)
    {
        StringTokenizer tokens = new StringTokenizer(line, " ");
        tokens.nextToken();
        // Uses only the token after the letter, for example f #FF0000. Color.decode also accepts
        // decimal and 0x forms.
        String v = tokens.nextToken();
        return Color.decode(v);
    }
}
