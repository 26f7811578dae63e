/*
 * Reads the CaptiveBundle auto-delete day count from properties files under ../setting and removes
 * micro directories whose lock file is old enough. parseSettingProp calls readSettingProp to get
 * the raw string. readSettingProp layers setting.properties over the defaults in
 * setting_def.properties. parseSettingProp then converts the string and checks that it lies
 * between 0 and 365. deleteTargetCB takes that count, walks the subdirectories of ../micro and
 * passes each old enough one to SJsnlSNMicroManager.deleteMicroDir. The class keeps no state, and
 * deleteTargetCB gives 0 no special meaning; the caller in SJsnlInitialManager skips it for 0.
 */
package lanvivan.snl.com.manager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lanvivan.snl.com.def.SJsnlConst;
import lanvivan.snl.com.def.SJsnlErrorCode;
import lanvivan.snl.com.def.enums.ErrorLevel;
import lanvivan.snl.com.exception.SJsnlException;
import lanvivan.snl.com.factory.SJsnlExceptionFactory;
import lanvivan.snl.com.model.SJsnlLockedDirectoryModel;
import lanvivan.snl.com.util.SJsnlDirectoryUtility;
import lanvivan.snl.com.util.SJsnlLogUtility;
import lanvivan.snl.com.util.SJsnlPropertiesUtility;

/**
 *
 * CaptiveBundle自動削除に関する処理を実現するクラスです。<br>
 *
 */
public class SJsnlCBAutoDelManager {

	private static final String CLASSNAME = SJsnlCBAutoDelManager.class
			.getSimpleName();

	//CaptiveBundleの自動削除日数キー
	public final static String CBA_DEL_TIME_KEY = "CBA_DEL_DAYS";

	//自動削除に指定できる最大日数
	public final static int MAX_CBA_DEL_DAYS = 365;

	//自動削除に指定できる最小日数
	public final static int MIN_CBA_DEL_DAYS = 0;

	//デフォルトの自動削除日数
	public final static int DEFAULT_CBA_DEL_TIME = 7;

	//自動削除しない場合の日数
	public final static int DO_NOT_DEL_TIME = 0;

	/**
	 * CaptiveBundleの自動削除日数設定値をパースします。
	 *
	 * @return CaptiveBundleの自動削除日数
	 *
	 * @throws SJsnlException
	 */
	public static int parseSettingProp() throws SJsnlException {

		SJsnlLogUtility.putLog(CLASSNAME, "parseSettingProp()", "Start.");

		//パースした結果を格納する変数を初期化
		int delDays = DEFAULT_CBA_DEL_TIME;
		//設定値
		String propBuff = null;

		//プロパティファイルを読み込む
		propBuff = readSettingProp();

		//読み込んだプロパティの内容を解析します。
		try {
			// Integer.parseInt accepts only an optional sign and decimal digits, so a value with
			// spaces such as " 7" throws NumberFormatException and ends in the catch below instead
			// of reaching the range check.
			delDays = Integer.parseInt(propBuff);
			//CaptiveBundleの自動削除日数には0～365のみ指定可能です。
			if(delDays < MIN_CBA_DEL_DAYS || MAX_CBA_DEL_DAYS < delDays){
				// Bounds are inclusive: 0 and 365 pass, while -1 or 366 are logged and rejected.
				// The SJsnlException thrown here is not a NumberFormatException, so it leaves the
				// method without passing through the catch below.
				SJsnlLogUtility.putError(CLASSNAME, "parseSettingProp()"
						,"The Setting value of " + CBA_DEL_TIME_KEY + " is invalid.");
				throw SJsnlExceptionFactory.create(SJsnlErrorCode.ERROR_SETTING_PROP_IS_INCORRECT);
			}
		} catch (NumberFormatException nfe) {
			//プロパティの数値化に失敗したら例外とする。
			SJsnlLogUtility.putError(CLASSNAME, "parseSettingProp()"
					,"An unparseable value is specified for " + CBA_DEL_TIME_KEY + ".");
			// Bad format and out-of-range values end with the same error code, so the caller
			// cannot tell them apart from the exception alone.
			throw SJsnlExceptionFactory.create(SJsnlErrorCode.ERROR_SETTING_PROP_IS_INCORRECT);
		}

		SJsnlLogUtility.putLog(CLASSNAME, "parseSettingProp()", "End.");

		// 0 is a legal result and equals DO_NOT_DEL_TIME.
		return delDays;
	}

	/**
	 * SN2.0設定値に設定されているプロパティファイルを読み込みます。
	 *
	 * @return CaptiveBundleの自動削除日数設定値。
	 *
	 * @throws SJsnlException
	 */
	private static String readSettingProp() throws SJsnlException {

		// Returns the value from whichever file supplies it. setting.properties wins when it
		// exists, and it must then define CBA_DEL_DAYS. setting_def.properties is used only when
		// setting.properties is absent. The result is never null, because every path that would
		// leave the key unset throws.
		SJsnlLogUtility.putLog(CLASSNAME, "readSettingProp()", "Start.");

		//Properties形式
		Map<String, String> props = null;
		//エラーレベル
		int errLevel = -1;

		//1.設定用プロパティファイルを取得します。
		props = new HashMap<String, String>();

		//エラーレベルを初期化
		errLevel = ErrorLevel.NORMAL.ordinal();

		//初期値設定用設定値ファイルの存在確認
		if (new File("../setting/setting_def.properties").exists()) {
			//ファイルが存在する場合、読み込む
			try {
				// props is already an empty map before this call, so if loading fails it stays
				// empty and the later putAll still has a map to merge into. Read failures only
				// record errLevel here; whether they matter is decided after setting.properties
				// has been checked.
				props = SJsnlPropertiesUtility.loadProperty("../setting/setting_def.properties");
			} catch (FileNotFoundException e) {
				SJsnlLogUtility.putError(CLASSNAME, "readSettingProp()"
						, "Failed to read setting_def.properties");
				//ファイルアクセスエラー
				errLevel = ErrorLevel.ERROR_FILE_READ.ordinal();
			} catch (IOException e) {
				SJsnlLogUtility.putError(CLASSNAME, "readSettingProp()"
						, "Failed to read setting_def.properties");
				//ファイルアクセスエラー
				errLevel = ErrorLevel.ERROR_FILE_READ.ordinal();
			} catch (Exception e) {
				SJsnlLogUtility.putError(CLASSNAME, "readSettingProp()"
						, "Failed to read setting_def.properties");
				//ファイルアクセスエラー
				errLevel = ErrorLevel.ERROR_FILE_READ.ordinal();
			}
		} else {
			//ファイルが存在しない場合
			SJsnlLogUtility.putError(CLASSNAME, "readSettingProp()"
					, "setting_def.properties not found.");
			//ファイルが存在しないエラー
			errLevel = ErrorLevel.ERROR_FILE_NOT_FOUND.ordinal();
		}

		//2.CaptiveBundleの自動削除設定ファイルを読み込みます。
		//初期化
		Map<String, String> propBuff = null;

		//CaptiveBundle自動削除用設定値ファイルの存在確認
		if (new File("../setting/setting.properties").exists()) {
			//読み込む
			try {
				// An existing setting.properties must define the key itself; a missing key throws
				// even when setting_def.properties would supply one. When the key is present, all
				// of its entries are copied over the defaults, not only the key.
				propBuff = SJsnlPropertiesUtility
						.loadProperty("../setting/setting.properties");

				//設定用プロパティのCaptiveBundleの自動削除日数が設定されているか判定します。
				if (propBuff.get(CBA_DEL_TIME_KEY) != null) {
					//プロパティから取得した値を使用します。
					props.putAll(propBuff);
				}else{
					SJsnlLogUtility.putError(CLASSNAME, "readSettingProp()"
							, CBA_DEL_TIME_KEY + " is not defined.");
					throw SJsnlExceptionFactory.create(SJsnlErrorCode.ERROR_SETTING_PROP_IS_INCORRECT);
				}
			} catch (SJsnlException e) {
				// Rethrown unchanged so the generic Exception catch below does not replace the
				// missing-key error code with the read-failure code.
				throw e;
			} catch (FileNotFoundException e) {
				//ファイルが存在しないエラー
				SJsnlLogUtility.putError(CLASSNAME, "readSettingProp()"
						, "Failed to read setting.properties");
				throw SJsnlExceptionFactory.create(SJsnlErrorCode.ERROR_FAILED_TO_READ_SETTING);
			} catch (IOException e) {
				//ファイルアクセスエラー
				SJsnlLogUtility.putError(CLASSNAME, "readSettingProp()"
						, "Failed to read setting.properties");
				throw SJsnlExceptionFactory.create(SJsnlErrorCode.ERROR_FAILED_TO_READ_SETTING);
			}catch (Exception e) {
				//ファイルアクセスエラー
				SJsnlLogUtility.putError(CLASSNAME, "readSettingProp()"
						, "Failed to read setting.properties");
				throw SJsnlExceptionFactory.create(SJsnlErrorCode.ERROR_FAILED_TO_READ_SETTING);
		}

		} else {
			//3.設定値ファイルが存在しない場合
			SJsnlLogUtility.putError(CLASSNAME, "readSettingProp()"
					, "setting.properties not found.");

			// With setting.properties absent, the outcome depends on setting_def.properties:
			// missing gives a settings-incorrect error, unreadable gives a read error, and only a
			// normal load falls through to use its value.
			if(errLevel == ErrorLevel.ERROR_FILE_NOT_FOUND.ordinal()){
				//4.設定値ファイル（Def）が存在しない場合
				throw SJsnlExceptionFactory.create(SJsnlErrorCode.ERROR_SETTING_PROP_IS_INCORRECT);

			} else if(errLevel == ErrorLevel.ERROR_FILE_READ.ordinal()){
				//5.設定値ファイル（Def）の読み込みに失敗
				throw SJsnlExceptionFactory.create(SJsnlErrorCode.ERROR_FAILED_TO_READ_SETTING);

			} else {
				//6.設定値ファイル（Def）に設定値がある場合は、その値を使用、ない場合は例外をスロー。
				if(props.get(CBA_DEL_TIME_KEY) == null){
					// A defaults file that loaded but lacks the key is treated the same as a
					// missing setting.
					SJsnlLogUtility.putError(CLASSNAME, "readSettingProp()"
							, CBA_DEL_TIME_KEY + " is not defined.");
					throw SJsnlExceptionFactory.create(SJsnlErrorCode.ERROR_SETTING_PROP_IS_INCORRECT);
				}
			}
		}

		SJsnlLogUtility.putLog(CLASSNAME, "readSettingProp()", "End.");

		return props.get(CBA_DEL_TIME_KEY);
	}

	/**
	 * 現実の日付に対して、指定された日数以上前に作成されたMicroCaptiveBundleを削除します。
	 *
	 * @param delDays CaptiveBundleの自動削除日数
	 *
	 */
	public static void deleteTargetCB(final int delDays) {

		// Every failure is logged and swallowed, so this method never throws to its caller. The
		// day count is widened to long before it is multiplied, so the millisecond product is
		// computed in long arithmetic.
		SJsnlLogUtility.putLog(CLASSNAME, "deleteTargetCB()", "Start.");

		//自動削除日数をミリ秒に換算
		long delTimeMillis = (long) delDays * SJsnlConst.DAY_TO_MILLISECOND;

		//microフォルダのサブフォルダ分ループ
		List<File> subfolList = null;
		File targetFile = null;

		try {
			subfolList = SJsnlDirectoryUtility.getSubDirs("../micro/");
			//ソートはしない

			for (File dir : subfolList) {

				//ロックファイルの更新日時で削除対象か判定
				targetFile = new File(dir.getPath() +File.separator + ".lock");

				// File.lastModified returns 0 when .lock does not exist, so a subdirectory without
				// a lock file counts as old enough. The test below uses <=: with 7 days, a lock
				// modified exactly 7 days ago already qualifies, and with 0 days every directory
				// whose lock time is not in the future qualifies.
				long lastModified = targetFile.lastModified();

				//自動削除日数 <= 現時刻-ファイルのlastModified日時　なら削除対象。
				if (delTimeMillis <= new Date().getTime() - lastModified) {

					// deleteMicroDir checks SJsnlDirectoryUtility.isLocked again and leaves the
					// directory alone when it returns true, so a target chosen here may still
					// remain.
					try {

						//微小カプティブバンドル自動削除処理
						SJsnlSNMicroManager.deleteMicroDir(
								new SJsnlLockedDirectoryModel(dir.getPath()));

					} catch (Exception e) {
						// Caught per directory, so one failed deletion does not stop the loop over
						// the remaining subdirectories.
						e.printStackTrace();
						SJsnlLogUtility.putError(CLASSNAME, "deleteTargetCB()",
								"Failed to Delete Captive Bundle. FileName = " + dir.getName(), e);

					}
				}
			}

		} catch (Exception e) {
			// Reached when listing ../micro fails; nothing is deleted and the error does not reach
			// the caller.
			e.printStackTrace();
			SJsnlLogUtility.putError(CLASSNAME, "deleteTargetCB()",
					"Failed to get Micro Directory Information.", e);
		}

		SJsnlLogUtility.putLog(CLASSNAME, "deleteTargetCB()", "End.");
	}
}
