package app.core.model;

/**
 * A row of the more-Qurans list: a title and an image resource.
 */
public class QuranItem
{
    private String title;
    private int imageResId;

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public int getImageResId()
    {
        return imageResId;
    }

    public void setImageResId(int imageResId)
    {
        this.imageResId = imageResId;
    }
}
