/*
 * Small clock preview that follows a colour chooser. The constructor fixes the size at 100 by 100
 * and applies any stored day, night and background colours. As a ChangeListener on a
 * ColorSelectionModel, it applies each newly selected colour to the slot named by setCurrent, then
 * redraws and repaints.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.util.Properties;

import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class YesClockWrapper extends YesClock implements ChangeListener
{
	/**
	 * Names the colour slot being edited: "day", "night" or anything else for background.
	 */
	private String _current;
	
	public YesClockWrapper( Properties config )
	{
		Dimension d = new Dimension( 100, 100 );
		setMinimumSize( d );
		setPreferredSize( d );
		
		if ( config.getProperty("day") != null )
			setDay( Color.decode( config.getProperty( "day" ) ) );
		if ( config.getProperty("night") != null )
			setNight( Color.decode( config.getProperty( "night" ) ) );
		if ( config.getProperty("background") != null )
			setBackground( Color.decode( config.getProperty( "background" ) ) );
	}
	
	// ChangeListener 
	public void stateChanged( ChangeEvent event )
	{
		// Until setCurrent has been called, chooser changes are ignored.
		if ( _current == null )
			return;
		// The event source must be a ColorSelectionModel; any other source makes this cast fail.
		ColorSelectionModel model = (ColorSelectionModel)event.getSource();
		Color color = model.getSelectedColor();
		// Any value other than "day" or "night" sets the background.
		if ( _current.equals( "day" ) )
			setDay( color );
		else if ( _current.equals( "night" ) )
			setNight( color );
		else
			setBackground( color );
		redraw();
		repaint();
	}
	
	public void setCurrent( String current )
	{
		_current = current;
	}
}
