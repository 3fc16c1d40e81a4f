/*
 * Holds the clock's settings as a Properties table. The constructor reads it from a file in the
 * user's home directory, and save writes it back to that file. A missing file leaves the table
 * empty.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class Configuration extends Properties
{

    private static final File PROPS_FILE = new File(System.getProperty("user.home"), ".YesClock");

    public Configuration()
    {
        try
        {
            if (PROPS_FILE.exists())
            {
                try (InputStream in = new FileInputStream(PROPS_FILE))
                {
                    this.load(in);
                }
            }
        } catch (Exception err)
        {
            // Read errors only print their message, so construction always succeeds.
            System.out.println(err.getMessage());
        }
    }

    public void save()
    {
        try (OutputStream out = new FileOutputStream(PROPS_FILE))
        {
            super.store(out, "YES Clock configuration file");
        } catch (Exception err)
        {
            err.printStackTrace();
        }
    }
}
