/*
 * Keeps one SQLite file holding a purchase table and exposes it through myDataBase, which every
 * read and write method here uses. The constructor must finish first: it lets SQLiteOpenHelper
 * create the file, running onCreate, then checks DB_PATH and, if no file is there, copies a
 * bundled file of the same name from assets before opening it. Whenever the opened file's stored
 * version is below newVersion, upgradedatabase replaces it with a fresh asset copy, so the rows it
 * held are replaced by the asset's contents.
 */
package cardgame.pokerasia.fourofakind.capsa.susun.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import cardgame.pokerasia.fourofakind.capsa.susun.Utils.Preferences;
import cardgame.pokerasia.fourofakind.capsa.susun.model.PurchaseDTO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static String DB_NAME = "capsasusun.sqlite";
	private String DB_PATH;
	public SQLiteDatabase myDataBase;
	private Context mycontext;
	public final static String TABLE_PUR = "purchase";
	public final static String COLUMN_ID = "id";
	public final static String COLUMN_PRODUCT_ID = "product_id";
	public final static String COLUMN_ORDER_DATA = "order_data";
	public final static String COLUMN_SIGNATURE = "signature";
	public final static String COLUMN_UID = "uid";
	public final static String COLUMN_STATUS = "status";


	private String[] allColumns = {COLUMN_ID, COLUMN_PRODUCT_ID, COLUMN_ORDER_DATA, COLUMN_SIGNATURE, COLUMN_UID, COLUMN_STATUS};

	public DatabaseHelper(Context context) throws IOException {
		// newVersion is read here though declared further down; as a compile-time constant it is
		// already 1.
		super(context, DB_NAME, null, newVersion);
		this.mycontext = context;
		// Opening and closing here makes SQLiteOpenHelper create the file in its own database
		// directory; when that matches DB_PATH, checkdatabase below finds it and no asset copy
		// happens.
		SQLiteDatabase db = this.getWritableDatabase();
		db.close();
		// API 17 and later use the app's reported data directory; older versions fall back to the
		// conventional per-package path.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
			DB_PATH = context.getApplicationInfo().dataDir + "/databases/";
		} else {
			DB_PATH = "/data/data/" + context.getPackageName() + "/databases/";
		}
		boolean dbexist = checkdatabase();
		if (dbexist) {
			opendatabase();
		} else {
			System.out.println("Database doesn't exist");
			createdatabase();
			opendatabase();
			// Stamps the fresh copy so later opens skip upgradedatabase.
			myDataBase.setVersion(newVersion);
		}
	}

	public Preferences preferences;

	@Override
	public void onCreate(SQLiteDatabase db) {
		// status defaults to 0 and id is assigned automatically, which is why insertMsgDTO sets
		// neither.
		String CREATE_PUR_TABLE =  " CREATE TABLE "+ '"' +TABLE_PUR+'"'+" (" +
				'"'+COLUMN_ID+'"'+"\tINTEGER PRIMARY KEY AUTOINCREMENT," +
				'"'+COLUMN_PRODUCT_ID+'"'+" TEXT," +
				'"'+COLUMN_ORDER_DATA+'"'+" TEXT," +
				'"'+COLUMN_SIGNATURE+'"'+" TEXT," +
				'"'+COLUMN_UID+'"'+" INTEGER," +
				'"'+COLUMN_STATUS+'"'+" INTEGER DEFAULT 0);";
		db.execSQL(CREATE_PUR_TABLE);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);

		// Helper-managed connections drop write-ahead logging on API 16 and later, matching what
		// opendatabase does for myDataBase.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			db.disableWriteAheadLogging();
			Log.e("dis", "dis");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Does nothing when a file already exists at DB_PATH. The helper open-and-close before the
	 * copy creates the databases directory that FileOutputStream needs. A failed copy is rethrown
	 * as an Error, which ordinary Exception handlers do not catch.
	 */
	public void createdatabase() {
		boolean dbexist = checkdatabase();
		if (!dbexist) {
			this.getReadableDatabase();
			this.close();
			try {
				copydatabase();
			} catch (IOException e) {
				throw new Error("Error copying database");
			}
		}
	}

	/**
	 * Only tests that a file exists at the path, not that it is a valid database or contains the
	 * purchase table.
	 */
	private boolean checkdatabase() {
		boolean checkdb = false;
		try {
			String myPath = DB_PATH + DB_NAME;
			File dbfile = new File(myPath);
			checkdb = dbfile.exists();
		} catch (SQLiteException e) {
			System.out.println("Database doesn't exist");
		}
		return checkdb;
	}

	/**
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This is done by transferring bytestream.
	 */
	private void copydatabase() throws IOException {
		InputStream myinput = mycontext.getAssets().open(DB_NAME);
		String outfilename = DB_PATH + DB_NAME;
		OutputStream myoutput = new FileOutputStream(outfilename);
		byte[] buffer = new byte[1024];
		int length;
		// Copies in 1024-byte chunks until read reports end of stream, overwriting any file
		// already at the target path.
		while ((length = myinput.read(buffer)) > 0) {
			myoutput.write(buffer, 0, length);
		}
		myoutput.flush();
		myoutput.close();
		myinput.close();
	}

	/** Opens the database and upgrades it if its version is outdated. */
	public void opendatabase() throws SQLException {
		String mypath = DB_PATH + DB_NAME;
		myDataBase = SQLiteDatabase.openDatabase(mypath, null,
				SQLiteDatabase.OPEN_READWRITE);
		myDataBase.disableWriteAheadLogging();
		// A freshly copied asset whose version is below newVersion triggers a full recopy here.
		if (myDataBase.getVersion() < newVersion)
			upgradedatabase();
	}

	@Override
	public synchronized void close() {
		// myDataBase is opened outside SQLiteOpenHelper, so it must be closed here alongside the
		// helper's own connection.
		if (myDataBase != null)
			myDataBase.close();
		super.close();
	}

	public final static int newVersion = 1;
	/**
	 * Order matters: the drop runs on the old connection, close releases both connections, the
	 * asset copy then overwrites the file, and only then is a new connection opened and stamped
	 * with newVersion.
	 */
	public void upgradedatabase() {
		myDataBase.execSQL("DROP TABLE IF EXISTS " + TABLE_PUR);
		this.getReadableDatabase();
		this.close();
		try {
			copydatabase();
		} catch (IOException e) {
			throw new Error("Error copying database");
		}
		myDataBase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
		myDataBase.setVersion(newVersion);
	}

	public ArrayList<PurchaseDTO> getAllPurchase(){
		ArrayList<PurchaseDTO> listDTO = new ArrayList<PurchaseDTO>();
		Cursor cursor = myDataBase.query(TABLE_PUR,allColumns,null,null,null,null,null);
		// On an empty table moveToFirst leaves the cursor after the last row, so an empty list is
		// returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()){
			listDTO.add(cursorListRowDTO(cursor));
			cursor.moveToNext();
		}
		return listDTO;
	}

	/**
	 * Column indexes follow the order of allColumns.
	 */
	private PurchaseDTO cursorListRowDTO(Cursor cursor){
		PurchaseDTO dto = new PurchaseDTO();
		dto.id = cursor.getInt(0);
		dto.product_id = cursor.getString(1);
		dto.order_data = cursor.getString(2);
		dto.signature = cursor.getString(3);
		dto.uid = cursor.getInt(4);
		dto.status = cursor.getInt(5);
		return dto;
	}

	public void insertMsgDTO(PurchaseDTO purchaseDTO){
		ContentValues values = new ContentValues();
		values.put(COLUMN_PRODUCT_ID, purchaseDTO.product_id);
		values.put(COLUMN_ORDER_DATA ,purchaseDTO.order_data);
		values.put(COLUMN_SIGNATURE ,purchaseDTO.signature);
		values.put(COLUMN_UID, purchaseDTO.uid);
		myDataBase.insert(TABLE_PUR, null, values);
	}

	/**
	 * Removes every row with this order_data; a null argument becomes the text "null" and so
	 * matches no SQL NULL values.
	 */
	public void deleteData(String orderData){
		String whereStatement = COLUMN_ORDER_DATA + "= ?";
		myDataBase.delete(TABLE_PUR, whereStatement, new String[]{String.valueOf(orderData)});
	}

	public void updateStatus(int status, int id){
		ContentValues values = new ContentValues();
		values.put(COLUMN_STATUS, status);
		// The quoted id still matches the INTEGER column through SQLite type affinity; at most one
		// row changes because id is the primary key.
		String whereStatement = COLUMN_ID + "= '"+id+"'";
		myDataBase.update(TABLE_PUR, values, whereStatement, null);
	}

}
