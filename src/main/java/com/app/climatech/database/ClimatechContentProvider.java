/*
 * Serves four SQLite tables (language, device_controllers, location and event_controllers) through
 * content URIs under one authority, each with a collection path and a numeric "/#" row path. Each
 * of query, insert, update, delete and bulkInsert matches the URI to a code with sURIMatcher,
 * picks the table, and runs on the database from the ClimatechDatabaseHelper built in onCreate.
 * The write methods then call notifyChange on the URI they were given, and query registers its
 * cursor on its URI, so open cursors can hear of later writes. For row paths the numeric segment
 * becomes an _id clause ANDed with any caller selection; event_controllers deletes are the
 * exception and match device_id.
 */
package com.app.climatech.database;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

public class ClimatechContentProvider extends ContentProvider {

	//database
    private ClimatechDatabaseHelper database;

    // used for the UriMacher
    private static final int LANGUAGES = 10;
    /**
     * Match codes returned by sURIMatcher: each table has a collection code and a row code, and
     * the values only need to differ from each other and from UriMatcher.NO_MATCH.
     */
    private static final int LANGUAGES_ID = 20;
    
    private static final int DEVICE_CONTROLLERS = 50;
    private static final int DEVICE_CONTROLLERS_ID = 60;

    private static final int LOCATION = 70;
    private static final int LOCATION_ID = 80;

    private static final int EVENT_CONTROLLERS = 90;
    private static final int EVENT_CONTROLLERS_ID = 100;

    /**
     * Resolvers reach this provider only when this authority matches the authorities declared for
     * it in the manifest.
     */
    private static final String AUTHORITY = "vnd.climatech.android.provider";

    private static final String BASE_PATH_LANGUAGES = "languages";
    private static final String BASE_PATH_EVENT_CONTROLLER = "event_controllers";
    private static final String BASE_PATH_DEVICE_CONTROLLERS = "device_controllers";
    private static final String BASE_PATH_LOCATION = "locations";
    
    /**
     * Each content URI is the content scheme, AUTHORITY and a base path; row URIs append a numeric
     * id, as insert does when it builds its return value.
     */
    public static final Uri CONTENT_URI_LANGUAGES = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH_LANGUAGES);
    public static final String CONTENT_TYPE_LANGUAGES = ContentResolver.CURSOR_DIR_BASE_TYPE + "/languages";
    public static final String CONTENT_ITEM_TYPE_LANGUAGES = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/language";
    
    public static final Uri CONTENT_URI_DEVICE_CONTROLLERS = Uri.parse("content://" + AUTHORITY + "/"
                    + BASE_PATH_DEVICE_CONTROLLERS);
    public static final String CONTENT_TYPE_DEVICE_CONTROLLERS = ContentResolver.CURSOR_DIR_BASE_TYPE + "/device_controllers";
    public static final String CONTENT_ITEM_TYPE_DEVICE_CONTROLLERS = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/device_controller";

    public static final Uri CONTENT_URI_LOCATION = Uri.parse("content://" + AUTHORITY + "/"
            + BASE_PATH_LOCATION);
    public static final String CONTENT_TYPE_LOCATION = ContentResolver.CURSOR_DIR_BASE_TYPE + "/locations";
    public static final String CONTENT_ITEM_TYPE_LOCATION = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/location";

    public static final Uri CONTENT_URI_EVENT_CONTROLLER = Uri.parse("content://" + AUTHORITY + "/"
            + BASE_PATH_EVENT_CONTROLLER);

    /**
     * The root matches nothing, and "#" only matches a numeric segment, so a path such as
     * languages/abc falls through to the default branch and throws.
     */
    private static final UriMatcher sURIMatcher = new UriMatcher( UriMatcher.NO_MATCH);
    static {
        sURIMatcher.addURI(AUTHORITY, BASE_PATH_LANGUAGES, LANGUAGES);
        sURIMatcher.addURI(AUTHORITY, BASE_PATH_LANGUAGES + "/#", LANGUAGES_ID);
        
        sURIMatcher.addURI(AUTHORITY, BASE_PATH_DEVICE_CONTROLLERS, DEVICE_CONTROLLERS);
        sURIMatcher.addURI(AUTHORITY, BASE_PATH_DEVICE_CONTROLLERS + "/#", DEVICE_CONTROLLERS_ID);

        sURIMatcher.addURI(AUTHORITY, BASE_PATH_LOCATION, LOCATION);
        sURIMatcher.addURI(AUTHORITY, BASE_PATH_LOCATION + "/#", LOCATION_ID);

        sURIMatcher.addURI(AUTHORITY, BASE_PATH_EVENT_CONTROLLER, EVENT_CONTROLLERS);
        sURIMatcher.addURI(AUTHORITY, BASE_PATH_EVENT_CONTROLLER + "/#", EVENT_CONTROLLERS_ID);
    }

    @Override
    public boolean onCreate() {
        // Building the helper does not open the file; the database is created or upgraded on the
        // first getWritableDatabase call in one of the methods below.
        database = new ClimatechDatabaseHelper(getContext());
        return false;
    }

    @Override
    public String getType(Uri uri) {
            return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
    	// Row paths take the id from the last path segment; the "#" pattern ensures it is numeric
    	// before it is concatenated into the where clause.
    	int uriType = sURIMatcher.match(uri);
    	int rowsDeleted = 0;
    	String id;
        // get reference to writable DB
    	SQLiteDatabase sqlDB = database.getWritableDatabase();
    	switch (uriType) {
	       	case LANGUAGES:
	    		// A null selection on a collection path deletes every row of the table, because
	    		// SQLiteDatabase.delete treats a null where clause that way.
	    		rowsDeleted = sqlDB.delete("language", selection, selectionArgs);
	    		break;
	           case LANGUAGES_ID:
	               id = uri.getLastPathSegment();
	               // With no caller selection, the args are dropped and only the id clause is
	               // used. Otherwise the two are joined with "and": for example, languages/7 with
	               // selection name=? becomes _id=7 and name=?.
	               if (TextUtils.isEmpty(selection)) {
	                   rowsDeleted = sqlDB.delete("language",
	                   		"_id=" + id, null);
	               } else {
	                   rowsDeleted = sqlDB.delete("language", 
	                		   "_id=" + id + " and " + selection,
	                           selectionArgs);
	               }
	               break;
	
	           case DEVICE_CONTROLLERS:
	    		rowsDeleted = sqlDB.delete("device_controllers", selection, selectionArgs);
	    		break;
	           case DEVICE_CONTROLLERS_ID:
	               id = uri.getLastPathSegment();
	               if (TextUtils.isEmpty(selection)) {
	                   rowsDeleted = sqlDB.delete("device_controllers",
	                		   "_id=" + id, null);
	               } else {
	                   rowsDeleted = sqlDB.delete("device_controllers",
	                		   "_id=" + id + " and " + selection,
	                           selectionArgs);
	               }
	               break;
	
	           case LOCATION:
		    		rowsDeleted = sqlDB.delete("location", selection, selectionArgs);
		    		break;
	           case LOCATION_ID:
	               id = uri.getLastPathSegment();
	               if (TextUtils.isEmpty(selection)) {
	                   rowsDeleted = sqlDB.delete("location",
	                		   "_id=" + id, null);
	               } else {
	                   rowsDeleted = sqlDB.delete("location",
	                		   "_id=" + id + " and " + selection,
	                           selectionArgs);
	               }
	               break;

	           case EVENT_CONTROLLERS:
	        	   // Its result is not used, so the returned cursor is closed at once.
	        	   sqlDB.query("event_controllers", null, null, null, null, null, null).close();

		    		rowsDeleted = sqlDB.delete("event_controllers", selection, selectionArgs);
		    		break;
	           case EVENT_CONTROLLERS_ID:
	               // the id in the path is the owning device's id
	               id = uri.getLastPathSegment();
	               if (TextUtils.isEmpty(selection)) {
	                   // Matching on device_id means one call removes every event row of that
	                   // device; for example, event_controllers/4 deletes all rows with
	                   // device_id=4, while query and update treat the same segment as _id.
	                   rowsDeleted = sqlDB.delete("event_controllers", 
	                		   "device_id=" + id, null);
	               } else {
	                   rowsDeleted = sqlDB.delete("event_controllers", 
	                		   "device_id=" + id + " and " + selection,
	                           selectionArgs);
	               }
	               break;
	       default:
	           throw new IllegalArgumentException("Unknown URI: " + uri);
	       }
	       // Observers of the requested URI are notified even when no row was deleted; an unknown
	       // URI throws before this point and notifies no one.
	       getContext().getContentResolver().notifyChange(uri, null);
    	return rowsDeleted;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
    	// Collection and row paths insert the same way; any id in a row path is ignored, and
    	// SQLite assigns the new row id.
    	int uriType = sURIMatcher.match(uri);
        SQLiteDatabase sqlDB = database.getWritableDatabase();
        long id = 0;
        Uri newUri = null;
        switch (uriType) {
        case LANGUAGES:
        case LANGUAGES_ID:
            id = sqlDB.insert("language", null, values);
            // The returned URI is the table's content URI and the new id; SQLiteDatabase.insert
            // gives -1 on failure, which ends up in the path.
            newUri = Uri.parse(CONTENT_URI_LANGUAGES + "/" + id);
            break;

        case DEVICE_CONTROLLERS:
        case DEVICE_CONTROLLERS_ID:
            id = sqlDB.insert("device_controllers", null, values);
            newUri = Uri.parse(CONTENT_URI_DEVICE_CONTROLLERS + "/" + id);
            break;
        	
        case LOCATION:
        case LOCATION_ID:
            id = sqlDB.insert("location", null, values);
            newUri = Uri.parse(CONTENT_URI_LOCATION + "/" + id);
            break;
            
        case EVENT_CONTROLLERS:
        case EVENT_CONTROLLERS_ID:
        	id = sqlDB.insert("event_controllers", null, values);
            newUri = Uri.parse(CONTENT_URI_EVENT_CONTROLLER + "/" + id);
        	break;
        default:
        	throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // Notification goes to the URI that was passed in, not to newUri.
        getContext().getContentResolver().notifyChange(uri, null);
        return newUri;
    	
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    	// using SQLiteQueryBuilder instead of query() method
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        // An unknown URI throws here, before any database is opened.
        int uriType = sURIMatcher.match(uri);
        switch (uriType) {
        // Text given to appendWhere is combined with the caller's selection by AND when the
        // builder runs, so a row path narrows whatever the caller asked for.
        case LANGUAGES_ID:
            queryBuilder.setTables("language");
            // adding the ID to the original query
            queryBuilder.appendWhere("_id=" + uri.getLastPathSegment());
            break;
        case LANGUAGES:
            queryBuilder.setTables("language");
            break;
        
        case DEVICE_CONTROLLERS_ID:
            queryBuilder.setTables("device_controllers");
            // adding the ID to the original query
            queryBuilder.appendWhere("_id=" + uri.getLastPathSegment());
            break;
        case DEVICE_CONTROLLERS:
            queryBuilder.setTables("device_controllers");
            break;
        
        case LOCATION_ID:
            queryBuilder.setTables("location");
            // adding the ID to the original query
            queryBuilder.appendWhere("_id=" + uri.getLastPathSegment());
            break;
        case LOCATION:
            queryBuilder.setTables("location");
            break;
            
        case EVENT_CONTROLLERS_ID:
            // Here the path id matches _id, unlike delete on the same path, which matches
            // device_id.
            queryBuilder.setTables("event_controllers");
            // adding the ID to the original query
            queryBuilder.appendWhere("_id=" + uri.getLastPathSegment());
            break;
        case EVENT_CONTROLLERS:
            queryBuilder.setTables("event_controllers");
        break;
        default:
        	throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // Opening here may run the helper's onCreate or onUpgrade on first use, so even a read can
        // create the tables.
        SQLiteDatabase db = database.getWritableDatabase();
        // There is no group-by or having clause; projection, selection, args and sortOrder pass
        // through unchanged, and a null projection returns all columns.
        Cursor cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        // make sure that potential listeners are getting notified
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        // The caller owns the returned cursor and must close it; the cursor is registered for
        // change notifications on uri.
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                    String[] selectionArgs) {

            // Uses the same routing as delete: collection paths pass the selection through, and
            // row paths prepend the _id clause; a null selection on a collection path updates
            // every row.
            int uriType = sURIMatcher.match(uri);
            SQLiteDatabase sqlDB = database.getWritableDatabase();
            int rowsUpdated = 0;
            String id;
            switch (uriType) {
            case LANGUAGES:
                rowsUpdated = sqlDB.update("language", values, selection, selectionArgs);
                break;
            case LANGUAGES_ID:
                    id = uri.getLastPathSegment();
                    if (TextUtils.isEmpty(selection)) {
                           rowsUpdated = sqlDB.update("language", values, "_id=" + id, null);
                    } else {
                            rowsUpdated = sqlDB.update("language",
                                            values,
                                            "_id=" + id + " and " + selection,
                                            selectionArgs);
                    }
                    break;
                    
            case DEVICE_CONTROLLERS:
                rowsUpdated = sqlDB.update("device_controllers", values, selection, selectionArgs);
                break;
            case DEVICE_CONTROLLERS_ID:
                    id = uri.getLastPathSegment();
                    if (TextUtils.isEmpty(selection)) {
                           rowsUpdated = sqlDB.update("device_controllers", values, "_id=" + id, null);
                    } else {
                            rowsUpdated = sqlDB.update("device_controllers",
                                            values,
                                            "_id=" + id + " and " + selection,
                                            selectionArgs);
                    }
                    break;
                    
            case LOCATION:
                rowsUpdated = sqlDB.update("location", values, selection, selectionArgs);
                break;
            case LOCATION_ID:
                    id = uri.getLastPathSegment();
                    if (TextUtils.isEmpty(selection)) {
                           rowsUpdated = sqlDB.update("location", values, "_id=" + id, null);
                    } else {
                            rowsUpdated = sqlDB.update("location",
                                            values,
                                            "_id=" + id + " and " + selection,
                                            selectionArgs);
                    }
                    break;
            // For event_controllers the row path also matches _id here, unlike in delete.
            case EVENT_CONTROLLERS_ID:
            	id = uri.getLastPathSegment();
            if (TextUtils.isEmpty(selection)) {
                   rowsUpdated = sqlDB.update("event_controllers", values, "_id=" + id, null);
            } else {
                    rowsUpdated = sqlDB.update("event_controllers", 
                                    values, "_id=" + id + " and " + selection,
                                    selectionArgs);
            }
            break;
            case EVENT_CONTROLLERS:
                rowsUpdated = sqlDB.update("event_controllers", values, selection, selectionArgs);
                break;
            default:
                    throw new IllegalArgumentException("Unknown URI: " + uri);
            }
            // Notifies even when rowsUpdated is 0.
            getContext().getContentResolver().notifyChange(uri, null);
            return rowsUpdated;
    }
    
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int uriType = sURIMatcher.match(uri);
        // Only collection paths set a table. A row path or an unknown URI leaves the name empty,
        // and the first insert then fails with an SQL error rather than an
        // IllegalArgumentException.
        String tableName = "";

        switch (uriType) {
	        case LANGUAGES:
	    		tableName = "language";
	    		break;
	        case DEVICE_CONTROLLERS:
	    		tableName = "device_controllers";
	    		break;
	        case LOCATION:
	    		tableName = "location";
	    		break;
	        case EVENT_CONTROLLERS:
	    		tableName = "event_controllers";
	    		break;
        }

        final SQLiteDatabase db = database.getWritableDatabase();
        
        // All rows go in one transaction, so a batch is stored whole or not at all, and one
        // notification covers the batch rather than one per row.
        db.beginTransaction();
		try {
        	// An empty values array skips the loop, commits an empty transaction and returns 0.
        	for (ContentValues value : values) {
				
        		// insertOrThrow throws on a failed insert. Either exception leaves
        		// setTransactionSuccessful uncalled, so endTransaction rolls back the whole batch
        		// and the exception reaches the caller.
        		long _id = db.insertOrThrow(tableName, null, value);
				if (_id <= 0) {
					throw new SQLException("Failed to insert row into " + uri);
				}
			}
			db.setTransactionSuccessful();
			getContext().getContentResolver().notifyChange(uri, null);
			// The input count equals the number of rows inserted, since any failure throws before
			// this line.
			return values.length;
		}  finally {
			// Commit or roll back the transaction.
			db.endTransaction();
		}
    }
}
