/*
 * Stores bookmarks as pairs of question id and question menu in one SQLite table, and answers
 * whether a pair is saved and how many pairs a menu holds. Each method opens its own database
 * handle and closes it before returning, so calls share no open connection.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BookmarkDb extends SQLiteOpenHelper {

    /**
     * Nothing makes a pair unique, so adding the same pair twice stores two rows.
     */
    public String createTableSql =
            "CREATE TABLE bookmark(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "question_id TEXT," +
                    "question_menu TEXT)";

    public BookmarkDb(Context context) {
        // The database at version 1 under this name; onCreate runs the table script only when the
        // file is first made.
        super(context, "wifi-sarkari", null, 1);
    }

    public void addBookmark(String questionId, String questionMenu) {
        SQLiteDatabase database = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("question_id", questionId);
        contentValues.put("question_menu", questionMenu);
        database.insert("bookmark", null, contentValues);
        database.close();
    }

    public void removeBookmark(String questionId, String questionMenu) {
        SQLiteDatabase database = getWritableDatabase();
        // Removes every row matching both values, so duplicate rows go together.
        database.delete("bookmark", "question_id =? AND question_menu =?",
                new String[]{questionId, questionMenu});
        database.close();
    }

    /**
     * Returns 1 when at least one row matches both values and 0 otherwise; the query is limited to
     * one row since only presence matters.
     */
    public int isBookmarked(String questionId, String questionMenu) {
        int count = 0;
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor =
                database.query("bookmark", new String[]{"id"}, "question_id =? AND question_menu =?",
                        new String[]{questionId, questionMenu}, null, null, null, "1");
        if (cursor.getCount() > 0) count = 1;
        cursor.close();
        database.close();
        return count;
    }

    public int countBookmarks(String questionMenu) {
        int numQuestions = 0;
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor =
                database.query("bookmark", new String[]{"question_id"}, "question_menu =?",
                        new String[]{questionMenu}, null, null, null);
        // Counts rows, so a pair stored twice counts as two.
        numQuestions = cursor.getCount();
        cursor.close();
        database.close();
        return numQuestions;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
