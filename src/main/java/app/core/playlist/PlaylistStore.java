/*
 * Reads and writes the qaris, surahs, playlists and playlist_surahs tables through its own
 * AppDatabase, opening the writable database on each call. A playlist is a name row in playlists
 * plus any number of rows in playlist_surahs that carry that name, and the two are created and
 * deleted by separate calls.
 */
package app.core.playlist;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import app.core.db.AppDatabase;
import app.core.model.Qari;
import app.core.model.SurahInfo;

import java.util.ArrayList;

/**
 * Qaris, surahs and playlists, stored in AppDatabase's tables.
 */
public class PlaylistStore
{
    private AppDatabase database;

    public PlaylistStore(Context context)
    {
        database = new AppDatabase(context);
    }

    public SQLiteDatabase open()
    {
        return database.open();
    }

    /**
     * Every query passed here must select number, name, verses, file and description in that
     * order, because the cursor is read by position 0 to 4.
     */
    private ArrayList<SurahInfo> readSurahs(String sql, String... args)
    {
        ArrayList<SurahInfo> surahs = new ArrayList<SurahInfo>();
        Cursor c = open().rawQuery(sql, args);
        while (c.moveToNext())
            surahs.add(new SurahInfo(c.getInt(0), c.getString(1), c.getInt(2), c.getString(3), c.getString(4)));
        c.close();
        return surahs;
    }

    public ArrayList<SurahInfo> getAllSurahs()
    {
        return readSurahs("SELECT number, name, verses, file, description FROM surahs ORDER BY number");
    }

    public int getSurahInfoCount()
    {
        return (int) DatabaseUtils.queryNumEntries(open(), "surahs");
    }

    public void insertSurahInfos(ArrayList<SurahInfo> surahs)
    {
        for (SurahInfo s : surahs)
        {
            ContentValues v = new ContentValues();
            v.put("number", s.getNumber());
            v.put("name", s.getName());
            v.put("verses", s.getVerseCount());
            v.put("file", s.getFileName());
            v.put("description", s.getDescription());
            // CONFLICT_REPLACE on the number key means reinserting surah 5 overwrites its row
            // instead of failing. Each row is a separate insert, so rows stored before a failure
            // stay stored.
            open().insertWithOnConflict("surahs", null, v, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    public int getQariCount()
    {
        return (int) DatabaseUtils.queryNumEntries(open(), "qaris");
    }

    public void insertQaris(ArrayList<Qari> qaris)
    {
        for (Qari q : qaris)
        {
            ContentValues v = new ContentValues();
            v.put("name", q.getName());
            v.put("folder", q.getFolder());
            // qaris has no key, so inserting the same list twice stores every qari twice unless
            // deleteAllQaris runs first.
            open().insert("qaris", null, v);
        }
    }

    public void deleteAllQaris()
    {
        open().delete("qaris", null, null);
    }

    public ArrayList<Qari> getQaris()
    {
        ArrayList<Qari> qaris = new ArrayList<Qari>();
        // Ordered by rowid, so qaris come back in the order insertQaris stored them, and the first
        // is AppDatabase.getCurrentQari's fallback.
        Cursor c = open().rawQuery("SELECT name, folder FROM qaris ORDER BY rowid", null);
        while (c.moveToNext())
            qaris.add(new Qari(c.getString(0), c.getString(1)));
        c.close();
        return qaris;
    }

    /**
     * Throws SQLiteConstraintException when a playlist of that name exists.
     */
    public void createPlaylist(String name)
    {
        ContentValues v = new ContentValues();
        v.put("name", name);
        // insertOrThrow surfaces the duplicate name as an exception instead of a -1 return.
        open().insertOrThrow("playlists", null, v);
    }

    public void addSurah(String playlist, SurahInfo surah)
    {
        ContentValues v = new ContentValues();
        v.put("playlist", playlist);
        v.put("number", surah.getNumber());
        // Neither the playlist's existence nor a repeat is checked: adding surah 2 twice makes it
        // appear twice in getPlaylistSurahs.
        open().insert("playlist_surahs", null, v);
    }

    public ArrayList<SurahInfo> getPlaylistSurahs(String playlist)
    {
        // The join drops entries whose number has no row in surahs, and ordering by the entry's
        // rowid keeps the order in which surahs were added.
        return readSurahs("SELECT s.number, s.name, s.verses, s.file, s.description FROM playlist_surahs p"
                + " JOIN surahs s ON s.number = p.number WHERE p.playlist = ? ORDER BY p.rowid", playlist);
    }

    public ArrayList<String> getPlaylistNames()
    {
        ArrayList<String> names = new ArrayList<String>();
        Cursor c = open().rawQuery("SELECT name FROM playlists ORDER BY rowid", null);
        while (c.moveToNext())
            names.add(c.getString(0));
        c.close();
        return names;
    }

    public void deletePlaylist(String name)
    {
        // Removes only the name row; its entries stay in playlist_surahs until
        // deletePlaylistEntries runs with the same name.
        open().delete("playlists", "name = ?", new String[]{name});
    }

    public void deletePlaylistEntries(String name)
    {
        open().delete("playlist_surahs", "playlist = ?", new String[]{name});
    }
}
