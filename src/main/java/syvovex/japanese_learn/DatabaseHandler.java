/*
 * Copies a prebuilt SQLite file from the app's assets into the app's database directory and reads
 * lesson data out of it. createDataBase first tries to open the file; only when that fails does it
 * let SQLiteOpenHelper create an empty file, which copyDataBase then overwrites byte for byte with
 * the asset. Each query method runs one SQL statement on the helper's own connection and turns
 * every result row into a Content object, setting only the fields that statement selects. update
 * writes a language value into a table row, and getLanguage reads that value back from the setting
 * table.
 */
package syvovex.japanese_learn;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DatabaseHandler extends SQLiteOpenHelper {
    // Table Names
    private static final String word = "word";
    private static final String EnglishPractice = "EnglishPractice";
    /**
     * Java picks the meaning of this name by context: in string expressions such as "from " +
     * Content it means this String constant, while in new Content() and ArrayList<Content> it
     * names the row class.
     */
    private static final String Content = "Content";
    private static final String NAME = "name";
    private static final String language ="setting";
    private static final String kanji ="Kanji";
    private static final String conversation = "conversation";
    private static final String listening ="listening";
    /**
     * Static and not final, so the constructor overwrites it, and every instance shares the last
     * value written. The hardcoded default only holds until the first DatabaseHandler is built.
     */
    private static String DB_PATH = "/data/data/syvovex.japanese_learn/databases/";
    // Database Info
    private static final String DATABASE_NAME = "japanese_full.sqlite";
    /**
     * The helper compares this against the version stored in the file to decide whether onUpgrade
     * runs.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * Only openDataBase sets this connection. The query methods never use it; they go through
     * getWritableDatabase instead.
     */
    private SQLiteDatabase myDataBase;
    private final Context myContext;
    /**
     * Constructor
     * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
     * @param context
     */
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.myContext = context;
        // Uses the directory that holds the database file plus a trailing slash, so DB_PATH +
        // DATABASE_NAME always forms the full file path.
        DB_PATH = context.getDatabasePath(DATABASE_NAME).getParent() + "/";
    }

    /**
     * Creates a empty database on the system and rewrites it with your own database.
     * */
    public void createDataBase() throws IOException{
        // The asset is copied only when the file cannot be opened, so later launches keep the
        // existing file and any rows that update has changed.
        boolean dbExist = checkDataBase();
        if (!dbExist) {
            //By calling this method and empty database will be created into the default system path
            //of your application so we are gonna be able to overwrite that database with our database.
            this.getReadableDatabase();

            // This must come after getReadableDatabase, because that call makes sure the databases
            // directory exists for the FileOutputStream.
            copyDataBase();
        }

    }

    /**
     * Copies your database from your local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transferring bytestream.
     * */
    private void copyDataBase() throws IOException{

        //Open your local db as the input stream
        InputStream myInput = myContext.getAssets().open(DATABASE_NAME);

        // Path to the just created empty db
        String outFileName = DB_PATH + DATABASE_NAME;

        //Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);

        //transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        // read returns -1 at end of stream, and otherwise at least one byte for a 1024-byte
        // buffer, so the loop ends exactly when the asset is exhausted.
        int length;
        while ((length = myInput.read(buffer))>0){
            myOutput.write(buffer, 0, length);
        }

        //Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();

    }
    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase(){

        SQLiteDatabase checkDB = null;

        try{
            String myPath = DB_PATH + DATABASE_NAME;
            // OPEN_READONLY throws SQLiteException when the file is missing or cannot be opened as
            // a database. The catch below swallows it, leaving checkDB null.
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);

        }catch(SQLiteException e){

            //database does't exist yet.

        }

        if(checkDB != null){

            checkDB.close();

        }

        // True only when the open succeeded. The probe connection is already closed at this point,
        // so nothing stays open.
        return checkDB != null ? true : false;
    }
    public void openDataBase() throws SQLException {

        //Open the database
        String myPath = DB_PATH + DATABASE_NAME;
        // Because of CREATE_IF_NECESSARY, calling this before createDataBase yields an empty
        // database, and later queries then fail on missing tables. NO_LOCALIZED_COLLATORS skips
        // creating the LOCALIZED collator.
        myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);

    }
    /**
     * Left empty: every table comes from the copied asset, not from SQL run here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + DATABASE_NAME);
        onCreate(db);
    }
    @Override
    public synchronized void close() {

        // Null unless openDataBase was called.
        if(myDataBase != null)
            myDataBase.close();

        // Closes the helper-managed connection that every query method and update use.
        super.close();

    }
    public  ArrayList<Content> getAll(String type){
        ArrayList<Content> mang_title = new ArrayList<Content>();
        SQLiteDatabase db = this.getWritableDatabase();
        // Result columns map to Content fields by index: 0 rowid, 1 TYPE, 2 AUDIO, 3 IMAGE, 4
        // NAME. Only rows with STATUS=1 and a matching type are returned, in rowid order.
        String rawQuery = "select rowid,TYPE,AUDIO,IMAGE,NAME from "+ Content+" WHERE STATUS=1 AND type = ? ORDER BY rowid";
        Cursor c = db.rawQuery(rawQuery, new String[]{String.valueOf(type)});
        // moveToFirst returns false when there are no rows, so a type with no matches gives an
        // empty list, not null.
        if(c.moveToFirst()){
            do{
                Content mang_tmp = new Content();
                mang_tmp.setId(c.getString(0));
                mang_tmp.setName(c.getString(4));
                mang_tmp.setType(c.getString(1));
                mang_tmp.setAudio(c.getString(2));
                mang_tmp.setImage(c.getString(3));
                mang_title.add(mang_tmp);
            }while (c.moveToNext());
        }
        // Only the cursor is closed; the helper keeps its connection open for the next call.
        c.close();
        return mang_title;
    }
    public  ArrayList<Content> getFromId(String id){
        ArrayList<Content> mang_title = new ArrayList<Content>();
        SQLiteDatabase db = this.getWritableDatabase();
        // Only the DRAW column is selected, so each returned Content carries nothing but its draw
        // value. Because rowid is unique, the list holds at most one element.
        String rawQuery = "select DRAW from "+ Content+" WHERE rowid = ? ORDER BY rowid";
        Cursor c = db.rawQuery(rawQuery, new String[]{String.valueOf(id)});
        if(c.moveToFirst()){
            do{
                Content mang_tmp = new Content();
                mang_tmp.setDraw(c.getString(0));
                mang_title.add(mang_tmp);
            }while (c.moveToNext());
        }
        c.close();
        return mang_title;
    }
    public  ArrayList<Content> getAll(){
        ArrayList<Content> mang_title = new ArrayList<Content>();
        SQLiteDatabase db = this.getWritableDatabase();
        // Unlike getAll(type), there is no STATUS or type filter, so every Content row is returned
        // in the order the table yields them.
        String rawQuery = "select rowid,TYPE,AUDIO,IMAGE,NAME from "+ Content;
        Cursor c = db.rawQuery(rawQuery, null);
        if(c.moveToFirst()){
            do{
                Content mang_tmp = new Content();
                mang_tmp.setId(c.getString(0));
                mang_tmp.setName(c.getString(4));
                mang_tmp.setType(c.getString(1));
                mang_tmp.setAudio(c.getString(2));
                mang_tmp.setImage(c.getString(3));
                mang_title.add(mang_tmp);
            }while (c.moveToNext());
        }
        c.close();
        return mang_title;
    }
    public  ArrayList<Content> getMinMaxRow(String type){
        ArrayList<Content> mang_title = new ArrayList<Content>();
        SQLiteDatabase db = this.getWritableDatabase();
        // An aggregate with no GROUP BY always yields exactly one row, so the list always has one
        // element. For example, rows of the given type at rowids 5 to 12 give min 5 and max 12.
        String rawQuery = "select MIN(rowid),MAX(rowid) from "+ Content+" WHERE type = ? ORDER BY rowid";
        Cursor c = db.rawQuery(rawQuery, new String[]{String.valueOf(type)});
        if(c.moveToFirst()){
            do{
                    Content mang_tmp = new Content();
                // If no row matches, MIN and MAX are NULL, getString returns null, and
                // Integer.parseInt throws NumberFormatException instead of returning an empty
                // list.
                mang_tmp.setMin(Integer.parseInt(c.getString(0)));
                mang_tmp.setMax(Integer.parseInt(c.getString(1)));
                mang_title.add(mang_tmp);
            }while (c.moveToNext());
        }
        c.close();
        return mang_title;
    }
    public  ArrayList<Content> getMinMaxRowListening(String type){
        ArrayList<Content> mang_title = new ArrayList<Content>();
        SQLiteDatabase db = this.getWritableDatabase();
        // Same single-row min/max as getMinMaxRow, but over the listening table, and with the same
        // NumberFormatException when no row has this type.
        String rawQuery = "select MIN(rowid),MAX(rowid) from "+ listening+" WHERE type = ? ORDER BY rowid";
        Cursor c = db.rawQuery(rawQuery, new String[]{String.valueOf(type)});
        if(c.moveToFirst()){
            do{
                Content mang_tmp = new Content();
                mang_tmp.setMin(Integer.parseInt(c.getString(0)));
                mang_tmp.setMax(Integer.parseInt(c.getString(1)));
                mang_title.add(mang_tmp);
            }while (c.moveToNext());
        }
        c.close();
        return mang_title;
    }
    public  ArrayList<Content> getAllConversation(String table){
        ArrayList<Content> mang_title = new ArrayList<Content>();
        SQLiteDatabase db = this.getWritableDatabase();
        // SQL cannot bind a table name as a ? parameter, so the name is spliced into the text. The
        // caller must pass the name of a table that has TITLE, AUDIO and CONTENT columns; the
        // TITLE value goes into the name field.
        String rawQuery = "select rowid,TITLE,AUDIO,CONTENT from "+ table;
        Cursor c = db.rawQuery(rawQuery, null);
        if(c.moveToFirst()){
            do{
                    Content mang_tmp = new Content();
                mang_tmp.setId(c.getString(0));
                mang_tmp.setName(c.getString(1));
                mang_tmp.setAudio(c.getString(2));
                mang_tmp.setContent(c.getString(3));
                mang_title.add(mang_tmp);
            }while (c.moveToNext());
        }
        c.close();
        return mang_title;
    }
    public  ArrayList<Content> getAllConversationFrom(String id,String table){
        ArrayList<Content> mang_title = new ArrayList<Content>();
        SQLiteDatabase db = this.getWritableDatabase();
        // Looks up one row by rowid in the given table. GRAMMAR and VOCABULARY are read here but
        // not in getAllConversation.
        String rawQuery = "select rowid,TITLE,AUDIO,CONTENT,GRAMMAR,VOCABULARY from "+ table+" WHERE rowid = ? ORDER BY rowid";
        Cursor c = db.rawQuery(rawQuery, new String[]{String.valueOf(id)});
        if(c.moveToFirst()){
            do{
                Content mang_tmp = new Content();
                mang_tmp.setId(c.getString(0));
                mang_tmp.setName(c.getString(1));
                mang_tmp.setAudio(c.getString(2));
                mang_tmp.setContent(c.getString(3));
                mang_tmp.setGrammar(c.getString(4));
                mang_tmp.setVocabulary(c.getString(5));
                mang_title.add(mang_tmp);
            }while (c.moveToNext());
        }
        c.close();
        return mang_title;
    }
    public  ArrayList<Content> getMinMaxRowConv(String table){
        ArrayList<Content> mang_title = new ArrayList<Content>();
        SQLiteDatabase db = this.getWritableDatabase();
        // There is no WHERE clause, so the range covers the whole table. An empty table makes both
        // values NULL, and the parseInt calls then throw.
        String rawQuery = "select MIN(rowid),MAX(rowid) from "+ table;
        Cursor c = db.rawQuery(rawQuery, null);
        if(c.moveToFirst()){
            do{
                Content mang_tmp = new Content();
                mang_tmp.setMin(Integer.parseInt(c.getString(0)));
                mang_tmp.setMax(Integer.parseInt(c.getString(1)));
                mang_title.add(mang_tmp);
            }while (c.moveToNext());
        }
        c.close();
        return mang_title;
    }
    public  ArrayList<Content> getAllWordFrom(String id){
        ArrayList<Content> mang_title = new ArrayList<Content>();
        SQLiteDatabase db = this.getWritableDatabase();
        // The argument is matched against the TYPE column, not rowid, so this returns every word
        // row in that group with its Japanese, romaji and English columns.
        String rawQuery = "select rowid,JP,RO,EN,AUDIO from "+ word+" WHERE TYPE = ?";
        Cursor c = db.rawQuery(rawQuery, new String[]{String.valueOf(id)});
        if(c.moveToFirst()){
            do{
                Content mang_tmp = new Content();
                mang_tmp.setId(c.getString(0));
                mang_tmp.setJp(c.getString(1));
                mang_tmp.setRo(c.getString(2));
                mang_tmp.setEn(c.getString(3));
                mang_tmp.setAudio(c.getString(4));
                mang_title.add(mang_tmp);
            }while (c.moveToNext());
        }
        c.close();
        return mang_title;
    }
    public  ArrayList<Content> getAllKanji(String type){
        ArrayList<Content> mang_title = new ArrayList<Content>();
        SQLiteDatabase db = this.getWritableDatabase();
        // Each Kanji row of the given type comes back with only id, question and answer set.
        String rawQuery = "select rowid,question,answer from "+ kanji+" WHERE type = ?";
        Cursor c = db.rawQuery(rawQuery, new String[]{String.valueOf(type)});
        if(c.moveToFirst()){
            do{
                Content mang_tmp = new Content();
                mang_tmp.setId(c.getString(0));
                mang_tmp.setQuestion(c.getString(1));
                mang_tmp.setAnswer(c.getString(2));
                mang_title.add(mang_tmp);
            }while (c.moveToNext());
        }
        c.close();
        return mang_title;
    }
    public  ArrayList<Content> getLanguage(String row){
        ArrayList<Content> mang_title = new ArrayList<Content>();
        SQLiteDatabase db = this.getWritableDatabase();
        // Reads the language column from the setting table. An id with no row gives an empty list.
        String rawQuery = "select language from "+ language+" WHERE rowid = ?";
        Cursor c = db.rawQuery(rawQuery, new String[]{String.valueOf(row)});
        if(c.moveToFirst()){
            do{
                Content mang_tmp = new Content();
                mang_tmp.setLang(c.getString(0));
                mang_title.add(mang_tmp);
            }while (c.moveToNext());
        }
        c.close();
        return mang_title;
    }
    public  ArrayList<Content> getListening(String row){
        ArrayList<Content> mang_title = new ArrayList<Content>();
        SQLiteDatabase db = this.getWritableDatabase();
        // Fetches one listening row by rowid. Its id field is left unset because rowid is not
        // selected.
        String rawQuery = "select type,content,audio,image,question from "+ listening+" WHERE rowid = ?";
        Cursor c = db.rawQuery(rawQuery, new String[]{String.valueOf(row)});
        if(c.moveToFirst()){
            do{
                Content mang_tmp = new Content();
                mang_tmp.setType(c.getString(0));
                mang_tmp.setContent(c.getString(1));
                mang_tmp.setAudio(c.getString(2));
                mang_tmp.setImage(c.getString(3));
                mang_tmp.setQuestion(c.getString(4));
                mang_title.add(mang_tmp);
            }while (c.moveToNext());
        }
        c.close();
        return mang_title;
    }
    public void update(int id, String lang,String table) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("language", lang);
        // The id is quoted as text, and SQLite converts it to an integer when comparing it with
        // rowid, so update(1, "ja", "setting") sets language on row 1. The affected-row count is
        // discarded, so a missing row goes unnoticed.
        db.update(table, values, "rowid='" + id + "'", null);
    }
}
