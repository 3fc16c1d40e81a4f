/**
 * Waits until no further save requests arrive for five seconds, then
 * writes the configuration.
 */
class SaveThread extends Thread
{

    /**
     * Polls fields of the panel it was created with.
     */
    private final ConfigurationPanel panel;

    SaveThread(ConfigurationPanel p)
    {
        panel = p;
    }

    public void run()
    {
        // Each pass clears the flag then sleeps five seconds; a new request in that time sets it
        // again and forces another pass.
        while (panel._buffer)
        {
            try
            {
                panel._buffer = false;
                Thread.sleep(5000);
            } catch (Exception e)
            {
            }
        }
        // Writes the file once after the quiet period.
        panel._configuration.save();
    }
}
