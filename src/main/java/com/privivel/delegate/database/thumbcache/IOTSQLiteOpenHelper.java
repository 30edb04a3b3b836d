/*
 * Opens an SQLCipher-encrypted database whose name may carry a suffix from getDbNameSuffix and
 * whose key is set by initPassword. The constructor passes a hook that sets cipher parameters
 * after keying. It then sets the password, loads the native libraries and opens the database for
 * writing. Both get methods supply the stored password, and onCreate and onUpgrade do nothing.
 */
package com.privivel.delegate.database.thumbcache;

import android.content.Context;
import android.os.Build;

import com.privivel.delegate.constant.AppSetting;
import com.iot.common.ap.EncryptPreference;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;
import net.sqlcipher.database.SQLiteOpenHelper;

public class IOTSQLiteOpenHelper extends SQLiteOpenHelper {

	/**
	 * Cached stored SDK level, where -1 means not yet read; once read, the same value is compared
	 * on every later call while the class stays loaded.
	 */
	private static int mSavedSystemVersion = -1;
	/**
	 * Stays empty unless initPassword finds an SDK above 15.
	 */
	private String password = "";
	public IOTSQLiteOpenHelper( Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name + getDbNameSuffix(context), factory, version, new SQLiteDatabaseHook() {
			@Override
			public void preKey(SQLiteDatabase database) {
			}

			public void postKey(SQLiteDatabase database) {
				database.execSQL("PRAGMA cipher_page_size = 1024");
				database.execSQL("PRAGMA kdf_iter = 64000");
				database.execSQL("PRAGMA cipher_hmac_algorithm = HMAC_SHA1");
				database.execSQL("PRAGMA cipher_kdf_algorithm = PBKDF2_HMAC_SHA1");
			}
		});
		// Order matters here: the password must be set and the libraries loaded before the
		// writable open below uses them.
		initPassword(context);
		SQLiteDatabase.loadLibs(context);
		getWritableDatabase();
	}

	private void initPassword(Context context){
		int sysVersion = android.os.Build.VERSION.SDK_INT;
		//系统版本高于15时，密码设置为授权码
		if(sysVersion > 15){
			AppSetting.oem.initData(context);
			password = AppSetting.oem.getOriProductKey();
		}
	}

	/**
	 * Empty unless SUPPORT_IPC is set. Otherwise the result is "." plus the current SDK when the
	 * stored version is 15 or lower and the current one is above 15 (for example 14 then 21 gives
	 * ".21"); in every other case, a first run included, it is empty.
	 */
	private static String getDbNameSuffix(Context context){
		if (!AppSetting.SUPPORT_IPC){
			return "";
		}
		int newVersion = Build.VERSION.SDK_INT;
		EncryptPreference encryptPreference = EncryptPreference.getInstance(context,"GeneralInfo");
		if(mSavedSystemVersion < 0){
			// A missing preference reads as 0, so on a first run the branch below stores the
			// current SDK and returns no suffix.
			mSavedSystemVersion = encryptPreference.getInt("SystemVersion",0);
		}
		String suffix = "";

		if(mSavedSystemVersion <=0){
			encryptPreference.putInt("SystemVersion",newVersion).commit();
		}else if(mSavedSystemVersion <=15 && newVersion > 15){
			encryptPreference.putInt("SystemVersion",newVersion).commit();
			suffix = "."+newVersion;
		}
		return suffix;
	}

	public SQLiteDatabase getReadableDatabase() {
		return super.getReadableDatabase(password);
	}

	/**
	 * Any exception while opening is caught here and yields null, while getReadableDatabase lets
	 * exceptions through.
	 */
	public SQLiteDatabase getWritableDatabase() {
		try {
			return super.getWritableDatabase(password);
		}catch (Exception ignore) {
			return null;
		}
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

	}

}
