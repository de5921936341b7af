package app.core.model;

/**
 * One surah of the index: its number (1..114), "<Arabic> <English>" name, verse count, audio zip
 * on the server and a short description.
 */
public class SurahInfo
{
    private int number, verseCount;
    private String name, fileName, description;
    private boolean checked;

    public SurahInfo(int number, String name, int verseCount, String fileName, String description)
    {
        this.number = number;
        this.name = name;
        this.verseCount = verseCount;
        this.fileName = fileName;
        this.description = description;
    }

    public int getNumber()
    {
        return number;
    }

    public String getName()
    {
        return name;
    }

    public int getVerseCount()
    {
        return verseCount;
    }

    public String getFileName()
    {
        return fileName;
    }

    public String getDescription()
    {
        return description;
    }

    public boolean isChecked()
    {
        return checked;
    }

    public void setChecked(boolean checked)
    {
        this.checked = checked;
    }
}
