/*
 * Starts the clock, either as a window or as a one-shot image export. main reads the flags
 * --noframe, --size W H and --dump FILE. With --dump it renders a single frame into a PNG and
 * returns without opening a window. Otherwise the call order is initialize, then making the window
 * visible, then start, and exit relies on the thread that start creates. The popup menu, hand
 * panel and window move/resize listeners all edit the shared Configuration and save it.
 * updateConfiguration copies those properties into the YesClock and repaints it.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JWindow;
import javax.swing.RootPaneContainer;

/**
 * Implements the basic YesWatch display.
 */
public class Yes
{
	/**
	 * Sets things up and starts the clock.
	 * @param args Command line args.
	 */
	public static final void main( String[] args )
	{
		// Flags are read only when arguments are given; their order does not matter, but values
		// must directly follow their flag.
		boolean use_frame = true;
		if ( args.length != 0 ) 
		{
			List list = Arrays.asList( args );
			if ( list.contains( "--noframe" ) )
			{
				use_frame = false;
			}
			// The 500 by 500 default and --size apply only to the --dump image; the window's size
			// comes from the configuration.
			int width = 500;
			int height = 500;
			if ( list.contains( "--size" ) )
			{
				// The two arguments after the flag are width and height, so "--size 640 480" gives
				// a 640 by 480 image. A missing value throws IndexOutOfBoundsException and a
				// non-numeric one throws NumberFormatException.
				int pos = list.indexOf( "--size" );
				String w = (String)list.get( pos+1 );
				String h = (String)list.get( pos+2 );
				width = Integer.valueOf( w );
				height = Integer.valueOf( h );
			}
			
			if ( list.contains( "--dump" ) )
			{
				int pos = list.indexOf( "--dump" );
				String file = (String)list.get( pos+1 );
				BufferedImage image = new BufferedImage( 
					width, height, BufferedImage.TYPE_INT_RGB );
				Graphics2D g = image.createGraphics();
				YesClock clock = new YesClock();
				// Only the basic location, time zone and EDT settings are applied here; the
				// colours, hand and display flags set by updateConfiguration are not.
				Properties props = new Configuration();
				updateBasicConfig( props, clock );
				clock.setSize( width, height );
				// redraw comes before paint, in the same order updateConfiguration uses before
				// repaint.
				clock.redraw();
				clock.paint( g );
				File f = new File( file );
				try {
					ImageIO.write( image, "png", f );
				} catch ( IOException e )
				{
					// A write failure is only printed; main still returns without starting the
					// window.
					e.printStackTrace();
				}
				return;
			}
		}

		Yes w = new Yes();
		w.initialize( use_frame );
		w.getWindow().setVisible( true );
		w.start();
	}
	
	/**
	 * Static and set only by start; exit interrupts it, so exit needs start to have run first.
	 */
	private static Thread _loop;
	private YesClock _clock;
	private Window _frame;
	private ConfigurationPanel _configuration_panel;
	private HandPanel _hand_config;
	private Configuration _configuration;

	/**
	 * Public Yes frame control
	 * @param must_frame True if we must provide a frame, false if we may 
	 * provide any control that we choose.
	 */
	public void initialize( boolean must_frame )
	{
		_clock = new YesClock();
		_configuration = new Configuration();
		// Both JFrame and JWindow implement RootPaneContainer, which makes the cast below valid.
		// JWindow gives a window without title bar or borders.
		if ( must_frame )
			_frame = new JFrame( "YES" );
		else
			_frame = new JWindow();
		RootPaneContainer content = (RootPaneContainer)_frame;
		// Closing the window goes through exit, so the clock thread is interrupted and the JVM
		// ends.
		_frame.addWindowListener( new WindowAdapter() {
			public void windowClosing( WindowEvent event )
			{
				exit();
			}
		});
		content.getContentPane().setLayout( new BorderLayout() );
		content.getContentPane().add( "Center", _clock );

		JFrame f = null;
		if ( must_frame )
			f = (JFrame)_frame;
		// The hand panel gets a parent frame only in JFrame mode and null otherwise.
		_hand_config = new HandPanel( f, this );
		
		// This must follow the creation of _hand_config, because updateConfiguration asks it for
		// the Hand named in "hand_name".
		updateConfiguration();

		final JPopupMenu menu = makeMenu();
		// Both press and release are checked because isPopupTrigger is true on press on some
		// platforms and on release on others.
		_clock.addMouseListener( new MouseAdapter()
		{
			public void mouseReleased(MouseEvent e)
			{
				show( e );
			}
			public void mousePressed(MouseEvent e)
			{
				show( e );
			}
			public void show( MouseEvent event )
			{ 
				if (event.isPopupTrigger())
					menu.show( event.getComponent(),
					              event.getX(), event.getY());
			}
		});

		// Stored bounds win; without them the window opens at (100, 80) with size 400 by 400.
		// Malformed stored numbers throw NumberFormatException.
		int x = Integer.valueOf( 
			_configuration.getProperty("x_loc", "100" ) ).intValue();
		int y = Integer.valueOf( 
			_configuration.getProperty("y_loc", "80" ) ).intValue();
		int w = Integer.valueOf( 
			_configuration.getProperty("width", "400" ) ).intValue();
		int h = Integer.valueOf( 
			_configuration.getProperty("height", "400" ) ).intValue();
		_frame.setBounds( x, y, w, h );
				
		// Every move or resize saves the new bounds, so the next initialize restores the window
		// where it was left.
		_frame.addComponentListener( new ComponentAdapter()
		{
			public void componentMoved( ComponentEvent e )
			{
				move( e.getComponent().getBounds() );
			}
			public void componentResized( ComponentEvent e )
			{
				resize( e.getComponent().getBounds() );
			}
		});
	}
	
	final void exit()
	{
		// The thread is stopped first, then the window released, then the JVM ended.
		_loop.interrupt();
		if ( _frame != null ) 
			_frame.dispose();
		System.exit( 0 );
	}
	
	/**
	 * @return the frame of the YesClock, if one exists.  
	 */
	protected Window getWindow()
	{
		return _frame;
	}
	/**
	 * Starts the clock threads running.
	 */
	protected void start()
	{
		// The clock itself is the Runnable, so its run method drives the updates on this thread.
		_loop = new Thread( _clock );
		_loop.start();
	}

	private JPopupMenu makeMenu()
	{
		JPopupMenu menu = new JPopupMenu();
		menu.add( "Configuration..." ).addActionListener
			(new ActionListener() {
			public void actionPerformed( ActionEvent e )
			{
				// The panel is built on first use and reused after that.
				if ( _configuration_panel == null )
					_configuration_panel = new ConfigurationPanel( 
						_frame instanceof JFrame ? (JFrame)_frame : null, 
						_configuration );
				_configuration_panel.expose( Yes.this );
			}
		});
		
		// The label is chosen from the clock's EDT state when the menu is built, which is after
		// updateConfiguration has applied the stored "edt_on".
		String label = "Change to EDT";
		if ( _clock.getEDT() )
			label = "Change to standard";
		final JMenuItem time = menu.add( label );
			
		time.addActionListener( new ActionListener()
		{
			private String edt = "Change to EDT";
			private String standard = "Change to standard";
			// A private copy of the EDT state that each click flips. Starting from false, the
			// label reads "Change to EDT"; one click sets it to true, relabels to "Change to
			// standard", and updates, saves and redraws the clock.
			private boolean edt_on = _clock.getEDT();
			public void actionPerformed( ActionEvent e )
			{
				if ( edt_on )
				{
					time.setText( edt );
					edt_on = false;
				}
				else 
				{
					time.setText( standard );
					edt_on = true;
				}
				_clock.setEDT( edt_on );
				_configuration.setProperty( "edt_on", String.valueOf(edt_on) );
				_configuration.save();
				_clock.redraw();
				_clock.repaint();
			}
		});

		menu.add( "Change hand shape..." ).addActionListener(
			new ActionListener() {
			public void actionPerformed( ActionEvent e )
			{
				_hand_config.setVisible( true );
			}
		});
		menu.add( "About..." ).addActionListener(new ActionListener() {
			public void actionPerformed( ActionEvent e )
			{
				about();
			}
		});
		menu.addSeparator();
		menu.add( "Exit" ).addActionListener(new ActionListener() {
			public void actionPerformed( ActionEvent e )
			{
				exit();
			}
		});
		return menu;
	}
	
	/**
	 * Sets the name of the hand to be used.
	 * @param shape The name of the hand to use.
	 */
	protected void setHand( String shape )
	{
		// The name is saved first, so updateConfiguration finds it and loads that hand into the
		// clock.
		_configuration.setProperty( "hand_name", shape );
		_configuration.save();
		updateConfiguration();
	}
	
	/**
	 * Sets up the YesClock's basic configuration.
	 * @param config The configuration model.
	 */
	protected static void updateBasicConfig( Properties config, 
	                                                YesClock clock )
	{
		// These defaults are used when the properties are absent.
		String longitude = config.getProperty("longitude", "-121.31104");
		String latitude = config.getProperty("latitude", "44.06604");
		String edt_on = config.getProperty("edt_on", "false");
		// ZONE_OFFSET is in milliseconds, and integer division by 3600000 gives whole hours:
		// -28800000 becomes -8, and a half-hour offset of 19800000 becomes 5. A stored "timezone"
		// overrides this value, and the daylight-saving offset is not included.
		String tz = String.valueOf(
			Calendar.getInstance().get( Calendar.ZONE_OFFSET )/3600000);
		tz = config.getProperty( "timezone", tz );
		
		// Put defaults in config for later
		config.setProperty( "longitude", longitude );
		config.setProperty( "latitude", latitude );
		config.setProperty( "timezone", tz );
		config.setProperty( "edt_on", edt_on );
		
		// A malformed stored number throws NumberFormatException here. Boolean.valueOf gives true
		// only for "true" in any letter case.
		float lo = Float.valueOf( longitude ).floatValue();
		float lat = Float.valueOf( latitude ).floatValue();
		boolean edt = Boolean.valueOf(edt_on).booleanValue();
		int zone = Integer.valueOf(tz).intValue();
		
		clock.setLongitude( lo );
		clock.setLatitude( lat );
		clock.setEDT( edt );
		clock.setTZ( zone );
	}
	
	/**
	 * Updates the YesClock's configuration, and repaints.
	 */
	protected void updateConfiguration()
	{
		Properties config = _configuration;

		updateBasicConfig( config, _clock );

		// Load the hand settings
		String shape_name = config.getProperty( "hand_name" );
		// With no stored name the clock keeps its current hand.
		if ( shape_name != null )
		{
			Hand hand = _hand_config.getHand( shape_name );
			_clock.setHandLine( hand.getStroke() );
			_clock.setHandFill( hand.getFill() );
			_clock.setHand( hand.getShape() );
		}

		// Load the colors
		String hex = config.getProperty( "day" );
		// Colours are stored as strings that Color.decode accepts, such as "#FF8000" or
		// "0xFF8000"; an unset key leaves the clock's colour as it is.
		if ( hex != null )
		  _clock.setDay( Color.decode( hex ) );
		hex = config.getProperty( "night" );
		if ( hex != null )
		  _clock.setNight( Color.decode( hex ) );
		hex = config.getProperty( "background" );
		if ( hex != null )
		  _clock.setBackground( Color.decode( hex ) );
		
		// Markers
		String markers = config.getProperty( "markers" );
		// Markers, digital time and jewels default to on; only the exact string "false" turns them
		// off.
		if ( markers != null && markers.equals( "false" ) )
			_clock.showMarkers( false );
		else
			_clock.showMarkers( true );
		
		// Digital
		String digital = config.getProperty( "time" );
		if ( digital != null && digital.equals( "false" ) )
			_clock.showDigitalTime( false );
		else
			_clock.showDigitalTime( true );
		
		// Jewels
		String jewels = config.getProperty( "jewels" );
		if ( jewels != null && jewels.equals( "false" ) )
			_clock.showJewels( false );
		else
			_clock.showJewels( true );
		
		// 24HR: as in the Display tab, only the exact string "true" turns it on.
		String hr24 = config.getProperty( "24hr" );
		if ( hr24 != null && hr24.equals( "true" ) )
			_clock.show24HR( true );
		else
			_clock.show24HR( false );
		
		// redraw runs before repaint, so the repaint shows the settings applied above.
		_clock.redraw();
		_clock.repaint();
	}
	
	/**
	 * move and resize each save the whole configuration on every event.
	 */
	final void move( Rectangle bounds )
	{
		_configuration.setProperty( "x_loc", String.valueOf( bounds.x ) );
		_configuration.setProperty( "y_loc", String.valueOf( bounds.y ) );
		_configuration.save();
	}
	
	final void resize( Rectangle bounds )
	{
		_configuration.setProperty( "width", String.valueOf( bounds.width ) );
		_configuration.setProperty( "height", String.valueOf( bounds.height ) );
		_configuration.save();
	}
	
	private void about()
	{
		JFrame f = null;
		// The dialog is parented to the window only when it is a JFrame.
		if ( _frame instanceof JFrame )
			f = (JFrame)_frame; 
		JOptionPane.showMessageDialog( f, 
			"<HTML><H1>YesClock</H1>"+
				"v"+Version.VERSION+"<BR>"+Version.DATE+"<P>"+
				Version.COPYRIGHT+"<BR>http://www.clockworks.example/~jan<P>"+
				"For a real Yes watch, visit:<BR>http://www.yeswatch.com</HTML>", 
			"About YesClock", JOptionPane.PLAIN_MESSAGE );
	}		
}
