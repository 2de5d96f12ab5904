/*
 * Keeps two tables in a local SQLite database: favorites, where each place id can appear at most
 * once, and coins, which holds one row per visited day. Favorites are checked, added, deleted and
 * listed by place id. For coins, lastitem reads the newest stored date through getlastdate and
 * measures the gap to today with getCountOfDays. It then inserts empty rows (visit 0) for each
 * skipped day, followed by today's row (visit 1). LastwoncounPossition and getCoinsCount read that
 * sequence back. Each public method opens its own database handle and closes it before returning
 * on the normal path.
 */
package app.ralletia.marketing.com.dilluna.Helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import app.ralletia.marketing.com.dilluna.Models.DaysModel;
import app.ralletia.marketing.com.dilluna.Models.Fave_Data;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PhoneDatabaseHelper extends SQLiteOpenHelper {

    boolean isit;
    // Database Name
    public static  final String NAME = "phone_db";
    // database version
    private static final  int DATABASE_VERSION = 2;

    // Table Name
    public static final String TABLE_FAVORITES = "Favorites";

    // Table Columns names
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_PLACE_ID = "placeid";
    public static final String COLUMN_BRANCH_ID = "branchid";
    public static final String COLUMN_GOOGLE_ID = "googleid";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_LOGO = "logo";
    /**
     * Coordinates are put as doubles into TEXT columns, so they are stored as their decimal text,
     * and GetFaveList parses them back with Double.parseDouble.
     */
    public static final String COLUMN_LAT = "lat";
    public static final String COLUMN_LONG = "long";

    // Creating table query for favorites
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_FAVORITES + "("
            + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + COLUMN_PLACE_ID + " INTEGER,"
            + COLUMN_BRANCH_ID + " TEXT," + COLUMN_GOOGLE_ID + " TEXT," + COLUMN_NAME + " TEXT,"
            + COLUMN_TYPE + " TEXT," + COLUMN_LOGO + " TEXT," + COLUMN_LAT + " TEXT,"
            + COLUMN_LONG + " TEXT,UNIQUE(" + COLUMN_PLACE_ID +"))";

    // Table Name
    public static final String TABLE_COINS= "Coins";

    //coins columns names
    public static final String COLUMN_COINS_ID = "id";
    /**
     * 1 marks a row for a day that was actually recorded; 0 marks a row that lastitem inserted to
     * fill a skipped day.
     */
    public static final String COLUMN_VISIT = "visit";
    /**
     * Filler rows put empty strings into these INTEGER columns, so under SQLite type affinity they
     * stay as text rather than numbers.
     */
    public static final String COLUMN_DAY = "day";
    public static final String COLUMN_MONTH = "month";
    public static final String COLUMN_YEAR = "year";

    // Creating Coins table
    public static final String CREATE_COINS_TABLE = "CREATE TABLE " + TABLE_COINS + "("
            + COLUMN_COINS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + COLUMN_VISIT + " INTEGER,"
            + COLUMN_DAY + " INTEGER," + COLUMN_MONTH + " INTEGER," + COLUMN_YEAR + " INTEGER)";


    /**
     * Version 2 means that opening a database created with an older version runs onUpgrade, which
     * discards both tables.
     */
    public PhoneDatabaseHelper(Context context) {
        super(context, NAME, null, DATABASE_VERSION);
    }


    //check if it exists in db
    public boolean checkindb(String placeid){
        SQLiteDatabase db=this.getReadableDatabase();
        try{
            // The place id is bound as a parameter, and the INTEGER column compares it
            // numerically, so "12" matches a stored 12. Any exception is reported as false, the
            // same as not found.
            Cursor cursor=db.rawQuery("SELECT "+COLUMN_PLACE_ID+" FROM "+
                    TABLE_FAVORITES+" WHERE "+COLUMN_PLACE_ID+"=?",new String[]{placeid});
            if(cursor.getCount()>0){
                cursor.moveToFirst();
                cursor.close();
                db.close();
                return true;
            }
            else{
                cursor.close();
                db.close();
                return false;
            }

        }catch(Exception e){

            return false;}
    }




    //delete from db
    public void Deletefromdb(String place_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // String.valueOf turns a null id into the text "null", which matches no integer place id,
        // so nothing is deleted.
        db.delete(TABLE_FAVORITES, COLUMN_PLACE_ID + " = ?",
                new String[]{String.valueOf(place_id)});
        db.close();
    }

    /**
     * Because placeid is UNIQUE, inserting an id that is already stored makes
     * SQLiteDatabase.insert return -1 instead of throwing. The existing favorite is kept and the
     * new values are dropped without notice.
     */
    public void AddItems(String place_id,String branch_id,String google_id,String name,String type,String logo,double lat,double _long) throws SQLiteException {
        SQLiteDatabase db = this.getWritableDatabase();

        try {


            ContentValues values = new ContentValues();
            values.put(COLUMN_PLACE_ID, place_id);
            values.put(COLUMN_BRANCH_ID, branch_id);
            values.put(COLUMN_GOOGLE_ID, google_id);
            values.put(COLUMN_NAME, name);
            values.put(COLUMN_TYPE, type);
            values.put(COLUMN_LOGO, logo);
            // Both coordinates are primitive doubles, so every favorite row gets non-null lat and
            // long text, which GetFaveList relies on when parsing.
            values.put(COLUMN_LAT, lat);
            values.put(COLUMN_LONG,_long);
            // Inserting Row
            db.insert(TABLE_FAVORITES, null, values);
            db.close(); // Closing database connection

        }catch(SQLiteException e){
        }
    }

    // getting all favorites
    public ArrayList<Fave_Data> GetFaveList()
    {
        ArrayList<Fave_Data> faveList = new ArrayList<Fave_Data>();
        // Select All Query
        String selectQuery = "select * from "+ TABLE_FAVORITES;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // getString on the INTEGER placeid column returns its text form, for example 12
                // comes back as "12".
                String placeid = cursor.getString(cursor.getColumnIndex(COLUMN_PLACE_ID));
                String branch_id = cursor.getString(cursor.getColumnIndex(COLUMN_BRANCH_ID));
                String google_id = cursor.getString(cursor.getColumnIndex(COLUMN_GOOGLE_ID));
                String name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
                String type = cursor.getString(cursor.getColumnIndex(COLUMN_TYPE));
                String logo = cursor.getString(cursor.getColumnIndex(COLUMN_LOGO));
                String lat = cursor.getString(cursor.getColumnIndex(COLUMN_LAT));
                String _long = cursor.getString(cursor.getColumnIndex(COLUMN_LONG));


                // Each favorite row becomes one Fave_Data in cursor order. An empty table gives an
                // empty list, not null.
                faveList.add(new Fave_Data((placeid),(branch_id),(google_id), (name),(type),(logo),
                        Double.parseDouble(lat),Double.parseDouble(_long)));
            } while (cursor.moveToNext());
        }
        cursor.close();

        db.close();
        // return favorites list
        return faveList;
    }





    //check if a coin row exists for the given day and month
    public boolean CheckAndAdd(String day,String month,String year){
        SQLiteDatabase db=this.getReadableDatabase();
        try{
            // Only day and month appear in the WHERE clause, so the year argument has no effect on
            // the match. The method only reads and never inserts a row.
            Cursor cursor=db.rawQuery("SELECT "+COLUMN_DAY+
                            "," + COLUMN_MONTH+
                            " FROM "+ TABLE_COINS+" WHERE "+COLUMN_DAY+"=? and "+COLUMN_MONTH+"=?" ,
                            new String[]{day,month});
            if(cursor.getCount()>0){
                cursor.moveToFirst();
                cursor.close();
                db.close();
                return true;
            }
            else{
                cursor.close();
                db.close();
                return false;
            }

        }catch(Exception e){

            return false;}
    }
    //get the size of coins db
    public int getCoinsCount() {
        // The count comes from loading every coins row, so filler rows with visit 0 are counted
        // along with real days.
        ArrayList<DaysModel> daysList = GetCoinsList();
        int count = daysList.size();

        return count;
    }

    //clear the coins table
    public void clearDatabase() {

        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause removes every row. With AUTOINCREMENT, SQLite keeps the highest id
        // it has used, so new rows continue numbering after the cleared ones, and
        // LastwoncounPossition sees those larger ids.
        db.delete(TABLE_COINS, null, null);
        db.close();
    }

    /**
     * Day, month and year arrive as strings. Numeric text is stored as integers in the INTEGER
     * columns, while the empty strings used for filler rows stay as text.
     */
    public void AddDate(String day,String month,String year,int visit) throws SQLiteException {
        SQLiteDatabase db = this.getWritableDatabase();

        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_VISIT, visit);
            values.put(COLUMN_DAY, day);
            values.put(COLUMN_MONTH, month);
            values.put(COLUMN_YEAR,year);
            // Inserting Row
            db.insert(TABLE_COINS, null, values);
            db.close(); // Closing database connection

        }catch(SQLiteException e){
        }
    }


    //Get all date from coins table
    private ArrayList<DaysModel> GetCoinsList()
    {
        // Each row is reduced to its id and visit, both read as strings. getCoinsCount is the only
        // caller shown.
        ArrayList<DaysModel> DaysList = new ArrayList<DaysModel>();
        // Select All Query
        String selectQuery = "select * from "+ TABLE_COINS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor != null && cursor.moveToFirst()) {
            do {

                String id = cursor.getString(cursor.getColumnIndex("id"));
                String visit = cursor.getString(cursor.getColumnIndex("visit"));

                DaysList.add(new DaysModel((id), (visit)));
            } while (cursor.moveToNext());
        }
        cursor.close();

        db.close();
        // return  list
        return DaysList;
    }

    //insert today's date, padding the missed days since the last stored date with empty rows
    public void lastitem(String today_day,String today_month,String today_year){
        try
        {
            SQLiteDatabase db = this.getReadableDatabase();

            // Parsing to int removes leading zeros, for example "07" becomes 7. A non-numeric
            // argument throws NumberFormatException, which the outer catch swallows, so nothing is
            // inserted.
            int parseday=Integer.parseInt(today_day);
            int parsemonth=Integer.parseInt(today_month);
            int parseyear=Integer.parseInt(today_year);

            String last_date=getlastdate();

            String current_date=parseday+"/"+parsemonth+"/"+parseyear;

            // "//" is what getlastdate returns while no coins row has been read yet. In that case
            // today is stored as the first real row.
            if(last_date.equals("//")){
                AddDate(today_day,today_month,today_year,1);
            }
            else{
                // The result is today minus the last stored date, in days. Example: last date 28/2
                // and today 2/3 in a non-leap year gives 2, so one filler row is written and then
                // today's row. A result of 0 (same day) or less inserts nothing, which keeps at
                // most one real row per later date.
                int resultday=getCountOfDays(current_date,last_date);
                if(resultday==1){
                    AddDate(today_day,today_month,today_year,1);
                }
                else if(resultday>1){
                    for (int i=0;i<resultday-1;i++){
                        AddDate("","","",0);
                    }
                    AddDate(today_day,today_month,today_year,1);
                }
            }
            db.close();
        }
        catch (Exception e)
        {
        }
    }

    /**
     * These fields keep the last date read between calls. An empty table leaves them unchanged, so
     * only a helper that has never read a row returns "//".
     */
    String Getday="",Getmonth="",Getyear="";
    private String getlastdate() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT  * FROM " + TABLE_COINS, null);
        if (cursor.getCount() != 0) {
            // Today's row is always inserted after its filler rows, so in lastitem's flow the last
            // row carries a real date rather than empty strings.
            cursor.moveToLast();
            Getday = cursor.getString(cursor.getColumnIndex(COLUMN_DAY));
            Getmonth= cursor.getString(cursor.getColumnIndex(COLUMN_MONTH));
            Getyear= cursor.getString(cursor.getColumnIndex(COLUMN_YEAR));;

        }
        cursor.close();
        db.close();
        return Getday+"/"+Getmonth+"/"+Getyear;
    }

    /**
     * Returns the first date minus the second, in whole days, with both parsed as dd/MM/yyyy. A
     * parse failure only prints a stack trace and leaves that Date null, so the setTime call after
     * it throws a NullPointerException, which lastitem's catch absorbs.
     */
    public int getCountOfDays(String createdDateString, String expireDateString) {

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date createdConvertedDate = null, expireCovertedDate = null;

        try {
            createdConvertedDate = dateFormat.parse(createdDateString);
            expireCovertedDate = dateFormat.parse(expireDateString);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar cCreated = Calendar.getInstance();
        cCreated.setTime(createdConvertedDate);
        int year1 = cCreated.get(Calendar.YEAR);
        int month1 = cCreated.get(Calendar.MONTH);
        int day1 = cCreated.get(Calendar.DAY_OF_MONTH);


        Calendar cExpire = Calendar.getInstance();
        cExpire.setTime(expireCovertedDate);
        int year2 = cExpire.get(Calendar.YEAR);
        int month2 = cExpire.get(Calendar.MONTH);
        int day2 = cExpire.get(Calendar.DAY_OF_MONTH);

        Calendar cTwo = Calendar.getInstance();
        Calendar cOne = Calendar.getInstance();
        // clear() removes the current time of day, so each calendar is rebuilt at local midnight
        // of its date and only whole dates are compared.
        cTwo.clear();
        cOne.clear();

        cOne.set(year1, month1, day1);
        cTwo.set(year2, month2, day2);
        // 24*60*60*1000 is 86,400,000 ms. Float division keeps the fraction, for example a 23-hour
        // span gives about 0.958, which the rounding below turns into 1.
        float days = (cOne.getTimeInMillis() - cTwo.getTimeInMillis()) / (24 * 60 * 60 * 1000f);

        // Rounded, as a day across a clock change is 23 or 25 hours long.
        return Math.round(days);
    }

    //get pos of the last won counter
    public int LastwoncounPossition() {
        try{
            SQLiteDatabase db = this.getReadableDatabase();
            // Only rows for recorded days (visit 1) are selected. The filler rows are ignored.
            Cursor cursor = db.rawQuery("select * from " + TABLE_COINS + " where " + "visit" + " = ?", new String[]{"1"});
            // Column 0 is id, the first column of the coins table. The result is 0 when no
            // recorded day exists or when any exception occurs.
            int lastPos = cursor.moveToLast() ? cursor.getInt(0) : 0;
            cursor.close();
            db.close();
            return lastPos;
        }
        catch (Exception e){
            return 0;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once when the database file is first created, creating both tables.
        db.execSQL(CREATE_TABLE);
        db.execSQL(CREATE_COINS_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORITES);
        // Both tables are dropped whatever the old and new versions are, so all favorites and
        // coins rows are lost before they are recreated empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_COINS);

        // Create tables again
        onCreate(db);
    }
}
