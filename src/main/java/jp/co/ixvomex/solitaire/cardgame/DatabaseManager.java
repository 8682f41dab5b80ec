/*
 * Keeps the game's SQLite file of winning deals, which is not built by SQL but copied from a gzip
 * asset, and answers lookups, inserts and counts on its winning_data and winning_cache tables.
 * getInstance makes a new helper on each call, but only the first call in a process runs
 * prepareDatabase. That method checks the installed file and, if it cannot be opened or lacks
 * winning_cache, deletes it and copies the asset in its place. The static ready flag set there
 * gates the table reads and writes: while it is false they do nothing and return null or 0. Most
 * methods open and close their own connection and lock on the instance, while the insert methods
 * use a connection the caller owns.
 */
package jp.co.ixvomex.solitaire.cardgame;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

import jp.co.ixvomex.solitaire.util.MyHelpers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseManager extends SQLiteOpenHelper
{
    /**
     * Static, so it is shared by every instance: null until the first prepareDatabase, then true,
     * or false when the asset copy failed; the guarded methods unbox it, so prepareDatabase must
     * have run before they are called.
     */
    private static Boolean ready;
    private Context context;

    /**
     * Opens the installed file read-only and runs a count on winning_cache; a missing file or a
     * missing table makes the open or the query throw SQLiteException, which turns the result into
     * false and makes prepareDatabase replace the file.
     */
    private boolean isDatabaseValid()
    {
        boolean ret = false;
        SQLiteDatabase db = null;
        try
        {
            // DB読み取り専用オープン
            db = SQLiteDatabase.openDatabase(getDatabasePath(), null, SQLiteDatabase.OPEN_READONLY);
            if (db != null)
            {
                // テーブルが正しく作成されているか確認
                ret = true;
                // The count itself is not kept: the call serves only as the table check.
                countCacheRows();
            }
        }
        catch (SQLiteException e)
        {
            ret = false;
        }
        finally
        {
            if (db != null)
            {
                db.close();
            }
        }
        return ret;
    }


    /**
     * Version 1 under the fixed file name solitaire_58.db; the schema comes from the copied asset,
     * which is why onCreate and onUpgrade do nothing.
     */
    public DatabaseManager(Context context)
    {
        super(context, "solitaire_58.db", null, 1);
        this.context = context;
    }

    /**
     * Returns a fresh helper each time; the database check and copy run only while ready is still
     * null, so later calls reuse the outcome of the first one.
     */
    public static DatabaseManager getInstance()
    {
        final Context context = MyHelpers.activity.getApplicationContext();
        DatabaseManager ret = new DatabaseManager(context);
        if (ready == null)
        {
            ret.prepareDatabase();
        }
        return ret;
    }

    /**
     * On a failed check the database directory is cleared of every file whose name starts with
     * "solitaire", which takes the old database and any side files with it. The helper then opens
     * the database once, so that an empty file exists at the path, and the gunzipped asset is
     * written over it. ready stays false if the copy throws.
     */
    public final void prepareDatabase()
    {
        boolean needNew = !isDatabaseValid();
        ready = false;
        if (!needNew)
        {
            ready = true;
        }
        else
        {
            // インストールされているDBファイルを直接削除して
            // 起動し直すとAssetsからコピーされた新しいデータファイルが使用される

            String dbPath = getDatabaseDirectory();
            File dir = new File(dbPath);
            File[] files = dir.listFiles();
            if (files != null)
            {
                for (File file : files)
                {
                    boolean del = false;
                    String name = file.getName();
                    if (name.startsWith("solitaire"))
                    {
                        del = true;
                    }
                    if (del)
                    {
                        file.delete();
                    }
                }
            }

            // Opening through the helper creates the database path before copyDatabaseFromAssets
            // writes to it; the empty database it makes is overwritten right after.
            SQLiteDatabase db = this.getReadableDatabase();
            if (db != null)
            {
                db.close();
            }
            try
            {
                copyDatabaseFromAssets();
                ready = true;
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
    }

    //バージョンアップ時に呼ばれる
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }

    /**
     * Adds one row to winning_data only when no row has the same game_id and cards; the caller
     * supplies and closes db.
     */
    public final void insertWinningData(SQLiteDatabase db, String gameId, String cardsSeed)
    {
        if (ready)
        {
            System.currentTimeMillis();
            if (!existsWinningData(db, gameId, cardsSeed))
            {
                SQLiteStatement stmtInsert = db.compileStatement("INSERT INTO winning_data(game_id,cards)VALUES(?,?)");
                synchronized (this)
                {
                    try
                    {
                        stmtInsert.bindString(1, gameId);
                        stmtInsert.bindString(2, cardsSeed);
                        stmtInsert.executeInsert();
                        stmtInsert.close();
                    }
                    catch (Exception e)
                    {
                        // insert errors are ignored
                    }
                }
                System.currentTimeMillis();
            }
        }
    }

    /**
     * Expects gds items shaped like {"gameDatas":{"id":5,"gameData":"..."}}: id goes to cards_id
     * and gameData to cards. An item whose cards text already exists for the game is skipped. One
     * prepared statement is rebound for every row. A malformed item ends the loop through
     * JSONException, and rows inserted before it stay.
     */
    public synchronized final void insertWinningCache(SQLiteDatabase db, String gameId, JSONArray gds)
    {
        if (ready)
        {
            long start = System.currentTimeMillis();
            SQLiteStatement stmtInsert = db.compileStatement("INSERT INTO winning_cache(game_id,cards_id,cards)VALUES(?,?,?)");
            int size = gds.length();
            try
            {
                for (int i = 0;i < size;++i)
                {
                    JSONObject jo = gds.getJSONObject(i);
                    JSONObject jgd = jo.getJSONObject("gameDatas");
                    int cardsId = jgd.getInt("id");
                    String cardsSeed = jgd.getString("gameData");
                    // The duplicate test matches game_id and cards only, so the same cards under
                    // another cards_id still count as present.
                    if (!existsWinningCache(db, gameId, cardsSeed))
                    {
                        try
                        {
                            stmtInsert.bindString(1, gameId);
                            stmtInsert.bindLong(2, cardsId);
                            stmtInsert.bindString(3, cardsSeed);
                            stmtInsert.executeInsert();
                        }
                        catch (Exception e)
                        {
                            // insert errors are ignored
                        }
                    }
                }
                stmtInsert.close();
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            long time = System.currentTimeMillis();
            String.format("end insert time=%dms", time - start);
        }
    }

    /**
     * index is a zero-based position among the game's cache rows in idx order, not an idx value:
     * index 0 gives the row with the smallest idx. Returns that row's cards and writes its idx to
     * next[0] and cards_id to next[1], so next needs at least two slots. Returns null with next
     * untouched when ready is false or index is past the last row.
     */
    public final synchronized String findCachedDeal(String gameId, int index, int[] next)
    {
        String cardsSeed = null;
        if (ready)
        {
            SQLiteDatabase db = this.getReadableDatabase();
            try
            {
                String sql = withCacheTable(SQL_GET_CACHE);
                Cursor cursor = db.rawQuery(sql, new String[]
                        {gameId, String.valueOf(index)});
                while (cursor.moveToNext())
                {
                    String idx = cursor.getString(0);
                    cardsSeed = cursor.getString(1);
                    String gid = cursor.getString(2);
                    int cardsId = cursor.getInt(3);
                    next[0] = Integer.valueOf(idx);
                    next[1] = cardsId;
                    break;
                }
                cursor.close();
            }
            finally
            {
                db.close();
            }
        }
        return cardsSeed;
    }

    /**
     * Same offset lookup as findCachedDeal but over winning_data for all games; returns {game_id,
     * cards}, or null when out of range or not ready.
     */
    public final synchronized String[] getWinningDataAt(int index)
    {
        String[] ret = null;
        if (ready)
        {
            SQLiteDatabase db = this.getReadableDatabase();
            try
            {
                Cursor cursor = db.rawQuery(SQL_GET_WINNING_DATA, new String[]
                        {String.valueOf(index)});
                while (cursor.moveToNext())
                {
                    String idx = cursor.getString(0);
                    String cards = cursor.getString(1);
                    String gameId = cursor.getString(2);
                    cursor.close();
                    ret = new String[]{gameId, cards};
                    break;
                }
                cursor.close();
            }
            finally
            {
                db.close();
            }
        }
        return ret;
    }

    /**
     * idx here is the stored idx column, such as the value findCachedDeal writes to next[0], not
     * the offset used to find the row.
     */
    public final synchronized void deleteWinningCache(String gameId, int idx)
    {
        if (ready)
        {
            SQLiteDatabase db = this.getWritableDatabase();
            try
            {
                String sql = "delete FROM winning_cache WHERE game_id=? and idx=?";
                db.execSQL(sql, new String[]{gameId, String.valueOf(idx)});
            }
            finally
            {
                db.close();
            }
        }
    }

    /**
     * For game "118" the first call runs a one-time cleanup that deletes cache rows of games 117
     * and 118 whose cards text is exactly 255 characters long. The preference flag is set even
     * when no such row exists, so the count query runs only once per install. The method then
     * returns the cache row count for gameId.
     */
    public final int getDealCount(String gameId)
    {
        if (gameId.equals("118"))
        {
            SharedPreferences preferenceManager = MyHelpers.getPreferences();
            boolean deleted = preferenceManager.getBoolean("winningDeals.triple.deleted", false);
            if (!deleted)
            {
                int n = countTripleDeals();
                if (n > 0)
                {
                    synchronized (this)
                    {
                        SQLiteDatabase db = this.getWritableDatabase();
                        try
                        {
                            String sql = "delete from winning_cache where (game_id=117 or game_id=118) and length(cards)==255";
                            db.execSQL(sql);
                        }
                        finally
                        {
                            db.close();
                        }
                    }
                }
                SharedPreferences.Editor editor = preferenceManager.edit();
                editor.putBoolean("winningDeals.triple.deleted", true);
                editor.commit();
            }
        }
        return countDealsForGame(gameId);
    }

    /**
     * Counts the rows the cleanup in getDealCount would delete; 0 when not ready.
     */
    private int countTripleDeals()
    {
        int ret = 0;
        synchronized (this)
        {
            if (ready)
            {
                SQLiteDatabase db = this.getReadableDatabase();
                try
                {
                    String sql = withCacheTable("SELECT COUNT(*) FROM %s where (game_id=117 or game_id=118) and length(cards)==255");
                    Cursor cursor = db.rawQuery(sql, new String[]
                            {});
                    while (cursor.moveToNext())
                    {
                        ret = cursor.getInt(0);
                        break;
                    }
                    cursor.close();
                }
                finally
                {
                    db.close();
                }
            }
        }
        return ret;
    }


    /**
     * Number of winning_cache rows for gameId; 0 when not ready.
     */
    private int countDealsForGame(String gameId)
    {
        int ret = 0;
        synchronized (this)
        {
            if (ready)
            {
                SQLiteDatabase db = this.getReadableDatabase();
                try
                {
                    String sql = withCacheTable("SELECT COUNT(*) FROM %s where game_id=?");
                    Cursor cursor = db.rawQuery(sql, new String[]
                            {gameId});
                    while (cursor.moveToNext())
                    {
                        ret = cursor.getInt(0);
                        break;
                    }
                    cursor.close();
                }
                finally
                {
                    db.close();
                }
            }
        }
        return ret;
    }

    /**
     * Total winning_data rows across all games; 0 when not ready.
     */
    public final synchronized int countWinningData()
    {
        int ret = 0;
        if (ready)
        {
            SQLiteDatabase db = this.getReadableDatabase();
            try
            {
                Cursor cursor = db.rawQuery(SQL_COUNT_WINNING_DATA, new String[]
                        {});
                while (cursor.moveToNext())
                {
                    int n = cursor.getInt(0);
                    ret = n;
                    break;
                }
                cursor.close();
            }
            finally
            {
                db.close();
            }
        }
        return ret;
    }

    /**
     * Not gated by ready because isDatabaseValid calls it before ready is set; a missing table
     * surfaces as SQLiteException to that caller.
     */
    private int countCacheRows()
    {
        int ret = 0;
        synchronized (this)
        {
            SQLiteDatabase db = this.getReadableDatabase();
            try
            {
                String sql = withCacheTable("SELECT COUNT(*) FROM %s");
                Cursor cursor = db.rawQuery(sql, new String[]
                        {});
                while (cursor.moveToNext())
                {
                    int n = cursor.getInt(0);
                    ret = n;
                    break;
                }
                cursor.close();
            }
            finally
            {
                db.close();
            }
        }
        return ret;
    }

    /**
     * Copies the raw database file byte for byte to a fixed path on external storage; returns true
     * only when the whole copy and close succeed, false after any IOException.
     */
    public final boolean exportToSdcard()
    {
        boolean ret = false;
        try
        {
            String dbPath = getDatabasePath();
            InputStream fis = new FileInputStream(dbPath);
            String filePath = "/sdcard/solitaire.db";
            OutputStream os = new FileOutputStream(filePath);
            byte[] buff = new byte[1024];

            int sz;
            while ((sz = fis.read(buff)) > 0)
            {
                os.write(buff, 0, sz);
            }
            os.flush();
            os.close();
            fis.close();
            ret = true;
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * The offset placeholder receives the index as a string, and "limit 1" keeps one row, so the
     * query picks the row at that zero-based position.
     */
    private static String SQL_GET_WINNING_DATA = "SELECT idx,cards,game_id FROM winning_data order by idx limit 1 offset ?";
    private static String SQL_COUNT_WINNING_DATA = "SELECT COUNT(*) FROM winning_data";
    /**
     * The %s is filled with the table name by withCacheTable before the query runs.
     */
    private static String SQL_GET_CACHE = "SELECT idx,cards,game_id,cards_id FROM %s WHERE game_id=? order by idx limit 1 offset ?";

    /**
     * The asset is read as a gzip stream despite its .mp3 suffix and inflated straight over the
     * database path in 1024-byte chunks.
     */
    private final void copyDatabaseFromAssets() throws IOException
    {
        InputStream inputStream = context.getAssets().open("initData/solitaire.db.gz.mp3", AssetManager.ACCESS_STREAMING);
        GZIPInputStream zipStream = new GZIPInputStream(inputStream);

        OutputStream outputStream = new FileOutputStream(getDatabasePath());
        byte[] buff = new byte[1024];
        int sz;
        while ((sz = zipStream.read(buff)) > 0)
        {
            outputStream.write(buff, 0, sz);
        }
        outputStream.flush();
        outputStream.close();
        zipStream.close();
        inputStream.close();

    }

    /**
     * The directory the helper itself creates in prepareDatabase.
     */
    private String getDatabaseDirectory()
    {
        // Takes the parent directory of the path the platform assigns to solitaire_58.db and adds
        // a trailing slash, so getDatabasePath can append the name.
        return context.getDatabasePath("solitaire_58.db").getParent() + "/";
    }

    private String getDatabasePath()
    {
        return getDatabaseDirectory() + "solitaire_58.db"; // DB名決めうち
    }

    /**
     * True when any winning_data row has this game_id and this exact cards text.
     */
    private boolean existsWinningData(SQLiteDatabase db, String gameId, String cardsSeed)
    {
        boolean ret = false;
        {
            synchronized (this)
            {
                Cursor cursor = db.rawQuery("SELECT idx,cards FROM winning_data WHERE game_id=? and cards=?", new String[]
                        {gameId, cardsSeed});
                while (cursor.moveToNext())
                {
                    String idx = cursor.getString(0);
                    String.format("exist deal index=%s,%s", idx, cardsSeed);
                    ret = true;
                    break;
                }
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * Matches game_id and the cards column; cards_id plays no part in the match.
     */
    private boolean existsWinningCache(SQLiteDatabase db, String gameId, String cardIds)
    {
        synchronized (this)
        {
            boolean ret = false;
            Cursor cursor = db.rawQuery("SELECT idx,cards_id,cards FROM winning_cache WHERE game_id=? and cards=?", new String[]
                    {gameId, cardIds});
            while (cursor.moveToNext())
            {
                String idx = cursor.getString(0);
                int id = cursor.getInt(1);
                String seed = cursor.getString(2);
                ret = true;
                break;
            }
            cursor.close();
            return ret;
        }
    }

    /**
     * Puts winning_cache in place of %s, for example "SELECT COUNT(*) FROM %s" becomes "SELECT
     * COUNT(*) FROM winning_cache"; the ? placeholders pass through untouched.
     */
    private static String withCacheTable(String sql)
    {
        return String.format(sql, "winning_cache");
    }
}
