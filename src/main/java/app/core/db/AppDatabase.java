/*
 * Creates the SQLite schema that PlaylistStore reads and writes, parses the JSON lists of qaris
 * and surahs that fill it, and keeps the chosen qari and a rate counter in private shared
 * preferences. Until a qari is chosen, the current one comes from the first row of the qaris
 * table, read through a new PlaylistStore.
 */
package app.core.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.core.model.Qari;
import app.core.model.SurahInfo;
import app.core.playlist.PlaylistStore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's one database (qaris, surahs and playlists), plus its few settings.
 */
public class AppDatabase extends SQLiteOpenHelper
{
    private Context context;
    private SharedPreferences settings;

    public AppDatabase(Context context)
    {
        // Version 1: onCreate runs only when alquran.db does not yet exist on the device, and a
        // higher number would call onUpgrade instead.
        super(context, "alquran.db", null, 1);
        this.context = context;
        settings = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // qaris has no key, so the same name inserted twice keeps both rows; number is the key of
        // surahs; playlist_surahs links a playlist name to a surah number with no constraint.
        db.execSQL("CREATE TABLE qaris (name TEXT, folder TEXT)");
        db.execSQL("CREATE TABLE surahs (number INTEGER PRIMARY KEY, name TEXT, verses INTEGER, file TEXT, description TEXT)");
        db.execSQL("CREATE TABLE playlists (name TEXT PRIMARY KEY)");
        db.execSQL("CREATE TABLE playlist_surahs (playlist TEXT, number INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }

    public SQLiteDatabase open()
    {
        return getWritableDatabase();
    }

    /**
     * Reads [{"name":..,"folder":..}]; null when the text is no such list.
     */
    public ArrayList<Qari> parseQaris(String json)
    {
        try
        {
            // Any missing key or wrong type throws JSONException and yields null for the whole
            // list, not a partial one.
            JSONArray array = new JSONArray(json);
            ArrayList<Qari> qaris = new ArrayList<Qari>();
            for (int i = 0; i < array.length(); i++)
            {
                JSONObject o = array.getJSONObject(i);
                qaris.add(new Qari(o.getString("name"), o.getString("folder")));
            }
            return qaris;
        }
        catch (JSONException e)
        {
            return null;
        }
    }

    /**
     * Reads [{"number":..,"name":..,"verses":..,"file":..,"description":..}]; empty when the text
     * is no such list.
     */
    public ArrayList<SurahInfo> parseSurahInfos(String json)
    {
        ArrayList<SurahInfo> surahs = new ArrayList<SurahInfo>();
        try
        {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++)
            {
                JSONObject o = array.getJSONObject(i);
                surahs.add(new SurahInfo(o.getInt("number"), o.getString("name"), o.getInt("verses"),
                        o.getString("file"), o.optString("description")));
            }
        }
        catch (JSONException e)
        {
            // Drops the items parsed before the error. Example: a valid first item and a second
            // without "verses" give an empty list, while a missing "description" alone is read as
            // an empty string.
            surahs.clear();
        }
        return surahs;
    }

    /**
     * The chosen qari, or the first stored one until one is chosen; null when none is stored.
     */
    public Qari getCurrentQari()
    {
        // Once a name is saved, preferences alone answer and the qaris table is not read.
        String name = settings.getString("qari_name", null);
        if (name != null)
            return new Qari(name, settings.getString("qari_folder", ""));
        ArrayList<Qari> qaris = new PlaylistStore(context).getQaris();
        return qaris.isEmpty() ? null : qaris.get(0);
    }

    public void setCurrentQari(Qari qari)
    {
        // apply() writes to disk in the background, and later reads in this process see the new
        // values at once.
        settings.edit().putString("qari_name", qari.getName()).putString("qari_folder", qari.getFolder()).apply();
    }

    public int getRateCounter()
    {
        return settings.getInt("rate_counter", 0);
    }

    public void setRateCounter(int count)
    {
        settings.edit().putInt("rate_counter", count).apply();
    }

    /**
     * The purchase state. Nothing in the app sets it, so it reads false and ads stay on.
     */
    public boolean isAdFree()
    {
        return settings.getBoolean("ad_free", false);
    }
}
