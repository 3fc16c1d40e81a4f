import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 * The clock: a 24-hour dial, noon at the top and midnight at the bottom, split into day and night
 * at today's sunrise and sunset, and one hand that turns once a day.
 */
public class YesClock extends JComponent implements Runnable
{
	/**
	 * Milliseconds: a day is 24 * 3600000 = 86400000.
	 */
	private static final long DAY = 86400000L;
	private static final long HOUR = 3600000L;
	/**
	 * Plain default hand, in Hand's own colours.
	 */
	private static final Hand PLAIN = new Hand( 
		new String[] { "m -4 0", "l 0 -90", "l 4 0", "c" } );

	/**
	 * Degrees, with east and north positive, as sun() takes them.
	 */
	private float _longitude = -121.31104f;
	private float _latitude = 44.06604f;
	/**
	 * Whole hours from UTC; fractional zones can't be set.
	 */
	private int _tz = 0;
	private boolean _edt = false;
	/**
	 * YesClockTest looks for exactly these two colours in a dumped frame.
	 */
	private Color _day = Color.decode( "#9696FF" );
	private Color _night = Color.decode( "#595959" );
	/**
	 * Hand outlines use units where 100 is the dial radius, because paint scales by r / 100.
	 */
	private Shape _hand = PLAIN.getShape();
	private Color _hand_line = PLAIN.getStroke();
	private Color _hand_fill = PLAIN.getFill();
	private boolean _markers = true;
	private boolean _digital = true;
	private boolean _jewels = true;
	private boolean _24hr = false;
	/**
	 * The dial as last drawn by redraw; paint puts the hand and time over it.
	 */
	private volatile BufferedImage _image;

	public YesClock()
	{
		setBackground( Color.decode( "#0000FF" ) );
	}

	public void setLongitude( float longitude ) { _longitude = longitude; }
	public void setLatitude( float latitude ) { _latitude = latitude; }
	public void setTZ( int tz ) { _tz = tz; }
	public void setEDT( boolean edt ) { _edt = edt; }
	public boolean getEDT() { return _edt; }
	public void setDay( Color day ) { _day = day; }
	public void setNight( Color night ) { _night = night; }
	public void setHand( Shape hand ) { _hand = hand; }
	public void setHandLine( Color line ) { _hand_line = line; }
	public void setHandFill( Color fill ) { _hand_fill = fill; }
	public void showMarkers( boolean show ) { _markers = show; }
	public void showDigitalTime( boolean show ) { _digital = show; }
	public void showJewels( boolean show ) { _jewels = show; }
	public void show24HR( boolean show ) { _24hr = show; }

	/**
	 * @return hours from UTC: the timezone, plus one when EDT is on.
	 */
	private int offset()
	{
		return _tz + ( _edt ? 1 : 0 );
	}

	/**
	 * @return the clock's time in milliseconds: UTC moved by the offset.
	 */
	private long now()
	{
		// A shifted clock, not true epoch time, so floorDiv and floorMod by DAY give the local day
		// and hour. At timezone -8 it subtracts 28800000.
		return System.currentTimeMillis() + offset() * HOUR;
	}

	/**
	 * Today's sun by the sunrise equation.
	 * @param day The day, counted from 1970-01-01.
	 * @param offset Hours from UTC of the times returned.
	 * @return sunrise, solar noon and sunset, in hours of that day; sunrise and sunset are 12 
	 * hours from noon where the sun does not set, and at noon where it does not rise.
	 */
	static double[] sun( long day, double latitude, double longitude, int offset )
	{
		// Days from noon UTC of 2000-01-01 to that day's noon, and to the mean solar noon of
		// the place.
		long n = day - 10957;
		// n counts 30 * 365 + 7 leap days = 10957 days from 1970 to 2000. East longitudes move
		// noon earlier: -121.31 adds 0.337 of a day.
		double mean = n - longitude / 360;
		// Java's % keeps the sign, so days before 2000 give a negative angle; sin and cos are
		// unaffected.
		double m = Math.toRadians( ( 357.5291 + 0.98560028 * mean ) % 360 );
		double centre = 1.9148 * Math.sin( m ) + 0.02 * Math.sin( 2 * m ) 
			+ 0.0003 * Math.sin( 3 * m );
		// The degree terms are added before converting, so m and ecliptic are both in radians.
		double ecliptic = m + Math.toRadians( centre + 180 + 102.9372 );
		double transit = mean + 0.0053 * Math.sin( m ) - 0.0069 * Math.sin( 2 * ecliptic );
		double declination = Math.asin( 
			Math.sin( ecliptic ) * Math.sin( Math.toRadians( 23.44 ) ) );
		double phi = Math.toRadians( latitude );
		// The sun's centre sits 0.833 degrees below the horizon at rise and set.
		double cos = ( Math.sin( Math.toRadians( -0.833 ) ) 
			- Math.sin( phi ) * Math.sin( declination ) ) 
			/ ( Math.cos( phi ) * Math.cos( declination ) );
		// Clamping turns polar day into half = 12 hours (acos(-1) = 180 degrees) and polar night
		// into half = 0 instead of NaN. Dividing by 15 converts degrees to hours.
		double half = Math.toDegrees( Math.acos( Math.max( -1, Math.min( 1, cos ) ) ) ) / 15;
		// transit - n is days from that day's noon UTC, hence the + 12. For example, 0.337 * 24 +
		// 12 = 20.09 UTC, which at offset -8 gives 12.09. The result can leave 0..24; the angles
		// drawn from it wrap.
		double noon = ( transit - n ) * 24 + 12 + offset;
		return new double[] { noon - half, noon, noon + half };
	}

	/**
	 * @return the angle of an hour for Arc2D: counter-clockwise from three o'clock, with noon
	 * at the top.
	 */
	private static double angle( double hours )
	{
		// For example, 12 -> 90 (top), 18 -> 0 (right), 0 -> 270 (bottom), so time runs clockwise
		// on screen.
		return 90 - ( hours - 12 ) * 15;
	}

	private double radius()
	{
		// Leaves a margin of 5% of the shorter side on each side of the dial.
		return Math.min( getWidth(), getHeight() ) * 0.45;
	}

	/**
	 * Draws the dial for today at the current size into the image that paint shows.
	 */
	public void redraw()
	{
		int w = getWidth();
		int h = getHeight();
		// BufferedImage rejects a zero size; the old image is kept, and paint draws nothing while
		// there is none.
		if ( w <= 0 || h <= 0 )
			return;
		// A fresh image is drawn here and published whole below, so paint never shows a half-drawn
		// dial.
		BufferedImage image = new BufferedImage( w, h, BufferedImage.TYPE_INT_ARGB );
		Graphics2D g = image.createGraphics();
		g.setRenderingHint( RenderingHints.KEY_ANTIALIASING, 
		                    RenderingHints.VALUE_ANTIALIAS_ON );
		g.setColor( getBackground() );
		g.fillRect( 0, 0, w, h );

		double r = radius();
		double cx = w / 2.0;
		double cy = h / 2.0;
		Ellipse2D dial = new Ellipse2D.Double( cx - r, cy - r, 2 * r, 2 * r );
		g.setColor( _night );
		g.fill( dial );
		// floorDiv, not /, so negative times still fall on the right day. sun holds sunrise, noon
		// and sunset.
		double[] sun = sun( Math.floorDiv( now(), DAY ), _latitude, _longitude, offset() );
		g.setColor( _day );
		// A negative extent sweeps clockwise from sunrise through noon to sunset. For sunrise 5
		// and sunset 21: start 195, extent -240. Polar night gives extent 0, and polar day gives
		// -360, a full disc.
		g.fill( new Arc2D.Double( dial.getBounds2D(), angle( sun[0] ), 
		                          ( sun[0] - sun[2] ) * 15, Arc2D.PIE ) );

		g.setColor( Color.white );
		if ( _markers )
		{
			// One tick per hour, 15 degrees apart, clockwise from the top, running from 0.9 r to
			// the rim.
			for ( int i = 0; i < 24; i++ )
			{
				double a = Math.toRadians( i * 15 );
				g.draw( new Line2D.Double( cx + 0.9 * r * Math.sin( a ), cy - 0.9 * r * Math.cos( a ),
				                           cx + r * Math.sin( a ), cy - r * Math.cos( a ) ) );
			}
		}
		if ( _jewels )
		{
			double size = r * 0.04;
			g.setColor( Color.yellow );
			for ( int i = 0; i < sun.length; i++ )
			{
				// The same clockwise-from-top angle as the ticks, at 0.8 r, so each jewel sits on
				// the day arc's edge or its middle.
				double a = Math.toRadians( ( sun[i] - 12 ) * 15 );
				g.fill( new Ellipse2D.Double( cx + 0.8 * r * Math.sin( a ) - size, 
				                              cy - 0.8 * r * Math.cos( a ) - size, 
				                              2 * size, 2 * size ) );
			}
		}
		g.dispose();
		_image = image;
	}

	/**
	 * Shows the dial, redrawn first if it is missing or of another size, then the hand and the
	 * digital time.
	 */
	public void paint( Graphics graphics )
	{
		// Read once, so a concurrent redraw can't swap the image between the size check and the
		// draw.
		BufferedImage image = _image;
		if ( image == null || image.getWidth() != getWidth() 
		     || image.getHeight() != getHeight() )
		{
			redraw();
			image = _image;
			if ( image == null )
				return;
		}
		// A copy, so the hints, colours and font set here don't leak into the caller's Graphics.
		Graphics2D g = (Graphics2D)graphics.create();
		g.drawImage( image, 0, 0, null );
		g.setRenderingHint( RenderingHints.KEY_ANTIALIASING, 
		                    RenderingHints.VALUE_ANTIALIAS_ON );
		double r = radius();
		// floorMod keeps this in 0..24 even for negative times. For example, 45000000 ms -> 12.5
		// hours.
		double hours = Math.floorMod( now(), DAY ) / (double)HOUR;

		Graphics2D hand = (Graphics2D)g.create();
		hand.translate( getWidth() / 2.0, getHeight() / 2.0 );
		// Java2D rotates clockwise on screen, so 18 hours turns 90 degrees and points right,
		// matching the dial.
		hand.rotate( Math.toRadians( ( hours - 12 ) * 15 ) );
		hand.scale( r / 100, r / 100 );
		hand.setColor( _hand_fill );
		hand.fill( _hand );
		hand.setColor( _hand_line );
		hand.draw( _hand );
		hand.dispose();

		if ( _digital )
		{
			// Truncates to whole minutes; seconds are dropped.
			int minutes = (int)( hours * 60 );
			int hour = minutes / 60;
			String time;
			if ( _24hr )
				time = String.format( "%d:%02d", hour, minutes % 60 );
			else
				time = String.format( "%d:%02d %s", hour % 12 == 0 ? 12 : hour % 12, 
				                      minutes % 60, hour < 12 ? "AM" : "PM" );
			// At least 1, so a tiny clock still gets a font with a positive size.
			g.setFont( new Font( "SansSerif", Font.BOLD, Math.max( 1, (int)( r / 6 ) ) ) );
			FontMetrics metrics = g.getFontMetrics();
			g.setColor( Color.white );
			// Centred horizontally, with the baseline half a radius below the centre.
			g.drawString( time, (int)( getWidth() / 2.0 - metrics.stringWidth( time ) / 2.0 ), 
			              (int)( getHeight() / 2.0 + r / 2 ) );
		}
		g.dispose();
	}

	/**
	 * Redraws and repaints about once a second until the thread is interrupted.
	 */
	public void run()
	{
		while ( !Thread.currentThread().isInterrupted() )
		{
			// Redrawing every second lets the day arc follow the date as it changes.
			redraw();
			repaint();
			try {
				Thread.sleep( 1000 );
			} catch ( InterruptedException e )
			{
				// Thread.sleep clears the interrupt flag when it throws, so the loop test would
				// not see it; return ends the thread.
				return;
			}
		}
	}
}
