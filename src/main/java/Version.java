/**
 * Version information.
 */
public class Version
{
	public static final int major = 1; 
	public static final int minor = 3; 
	public static final int revision = 6; 
	/**
	 * Built from the three numbers above, giving "1.3.6".
	 */
	public static final String VERSION = major+"."+minor+"."+revision;
	public static final String COPYRIGHT="Copyright \ufffd 2002 Jan Example <jan@clockworks.example>";
	public static final String DATE="*2002-160";
}
