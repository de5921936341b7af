package app.core.model;

/**
 * A reciter: its name, which also names its download folder on the device, and its folder on the
 * server.
 */
public class Qari
{
    private String name, folder;

    public Qari(String name, String folder)
    {
        this.name = name;
        this.folder = folder;
    }

    public String getName()
    {
        return name;
    }

    public String getFolder()
    {
        return folder;
    }
}
