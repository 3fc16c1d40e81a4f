/*
 * Draws one list cell as a preview of a named hand shape. Each call to
 * getListCellRendererComponent looks up the Hand for the item's string in the shared map, records
 * it with the item name and selection flag, and returns this same component. paint then uses that
 * recorded state, so it has to follow the lookup for the cell being drawn. It draws a red
 * (selected) or blue frame, then the hand outline and fill at half size around the cell centre,
 * then the name.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class ShapeRenderer extends JComponent implements ListCellRenderer
{
	/**
	 * Maps an item's toString text to its Hand; the map is the caller's, so the renderer reads
	 * whatever entries it holds when each cell is drawn.
	 */
	private HashMap _shapes;
	private Hand _current;
	private static final int SIZE = 100;
	private static final int CENTER = SIZE / 2;
	private static final float SCALE = 0.5f;
	private static final float INVERSE_SCALE = 1.0f / SCALE;
	private boolean _is_selected;
	private HashMap _hints;
	private Stroke _thick;
	private Stroke _thin;
	private String _name;
	
	public ShapeRenderer( HashMap shapes )
	{
		_shapes = shapes;
		setSize( SIZE, SIZE );
		_hints = new HashMap();
		_hints.put( RenderingHints.KEY_ANTIALIASING, 
		            RenderingHints.VALUE_ANTIALIAS_ON );
		_thick = new BasicStroke( 4, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL );
		_thin = new BasicStroke( 2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL );
	}
	
	public Component getListCellRendererComponent( 
		JList list, Object obj, int index, 
		boolean isSelected, boolean hasFocus )
	{
		// One renderer instance serves every cell, so these three fields are overwritten per cell
		// and only hold the state of the cell most recently prepared.
		_name = obj.toString();
		_current = (Hand)_shapes.get( _name );
		_is_selected = isSelected;
		return this;
	}
	
	public void paint( Graphics graphics )
	{
		Graphics2D g = (Graphics2D)graphics;
		g.addRenderingHints( _hints );
		if ( _is_selected )
			g.setPaint( Color.red );
		else
			g.setPaint( Color.blue );
		g.setStroke( _thick );
		// The frame spans 0 to 96 (SIZE - 4) each way inside the 100-pixel cell.
		g.drawRect( 0, 0, SIZE - 4, SIZE - 4 );

		g.setStroke( _thin );
		// The origin moves to (50, 50), and the 0.5 scale then halves shape coordinates around
		// that centre; a shape point at (80, 0) lands at (90, 50) in the cell.
		g.translate( CENTER, CENTER );
		
		g.scale( SCALE, SCALE );
		Shape shape = _current.getShape();
		g.setPaint( _current.getStroke() );
		g.draw( shape );
		// The fill is painted after the outline, so it covers the inner side of the outline
		// stroke.
		g.setPaint( _current.getFill() );
		g.fill( shape );
		// Scaling by 2 cancels the 0.5 scale, but the translation stays, so the name's position is
		// measured from the cell centre.
		g.scale( INVERSE_SCALE, INVERSE_SCALE );
		g.drawString( _name, SIZE/2, 0 );
	}
		
	public Dimension getPreferredSize()
	{
		return new Dimension( SIZE, SIZE );
	}
}
