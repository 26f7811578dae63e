/*
 * Runs the startup sequence for the two launch modes. Both modes set the UI language from the
 * default locale, apply the default look and feel, make sure ../tmp exists and clear its
 * subdirectories. The SN2 mode also makes sure ../micro exists and runs CaptiveBundle
 * auto-deletion with the configured day count. Each step is a private static helper called in a
 * fixed order. Any SJsnlException from a helper stops the sequence and propagates to the caller.
 */
package lanvivan.snl.com.manager;

import java.io.IOException;
import java.util.Locale;

import lanvivan.snl.com.def.SJsnlConst;
import lanvivan.snl.com.def.SJsnlErrorCode;
import lanvivan.snl.com.exception.SJsnlException;
import lanvivan.snl.com.factory.SJsnlExceptionFactory;
import lanvivan.snl.com.util.SJsnlDirectoryUtility;
import lanvivan.snl.com.util.SJsnlLogUtility;

/**
 * 初期処理に関する機能を実現するクラスです。<br>
 *
 */
public class SJsnlInitialManager {

	private static final String CLASSNAME = SJsnlInitialManager.class.getSimpleName();

	/**
	 * SNLモード起動時に機能する初期処理を実施します。
	 *
	 */
	public static void initForSN2() throws SJsnlException {

		// ../micro is created before deleteMicroDir so that the listing in deleteTargetCB has a
		// directory to read. ../tmp is created before its subdirectories are cleared.
		// Auto-deletion runs last, so a bad or missing day setting aborts startup only after the
		// other steps have run.
		SJsnlLogUtility.putLog(CLASSNAME, "initForSN2()", "Started.");

		//言語設定
		setLocale();

		//ルック＆アンド＆フィール設定
		setLookAndFeel();

		//微小取り込み用ディレクトリ確認
		createMicroDir();

		//一時作業用ディレクトリ確認
		createTempDir();

		//一時作業用ディレクトリの削除処理
		deleteTempDir();

		//CaptiveBundleの自動削除処理
		deleteMicroDir();

		SJsnlLogUtility.putLog(CLASSNAME, "initForSN2()", "End.");
	}

	/**
	 * SNモード起動時に機能する初期処理を実施します。
	 *
	 */
	public static void initForSN() throws SJsnlException {

		SJsnlLogUtility.putLog(CLASSNAME, "initForSN()", "Started.");

		//言語設定
		setLocale();

		//ルック＆アンド＆フィール設定
		setLookAndFeel();

		//一時作業用ディレクトリ確認
		createTempDir();

		//一時作業用ディレクトリの削除処理
		deleteTempDir();

		SJsnlLogUtility.putLog(CLASSNAME, "initForSN()", "End.");
	}

	/**
	 * 微小用フォルダの確認・作成を行う。
	 *
	 */
	private static void createMicroDir() throws SJsnlException {

		SJsnlLogUtility.putLog(CLASSNAME, "createMicroDir()", "Started.");

		//ディレクトリ作成の実施
		SJsnlDirectoryUtility.createDir("../micro/");

		SJsnlLogUtility.putLog(CLASSNAME, "createMicroDir()", "End.");
	}

	/**
	 * 一時作業用フォルダの確認・作成を行う。
	 *
	 */
	private static void createTempDir() throws SJsnlException {

		SJsnlLogUtility.putLog(CLASSNAME, "createTempDir()", "Started.");

		//ディレクトリ作成の実施
		SJsnlDirectoryUtility.createDir("../tmp/");

		SJsnlLogUtility.putLog(CLASSNAME, "createTempDir()", "End.");
	}

	/**
	 * 言語設定を行います。
	 *
	 */
	private static void setLocale(){

		//現在のローケルの言語コードを設定
		SJsnlWordManager.setLang(Locale.getDefault().getLanguage());

		SJsnlLogUtility.putLog(CLASSNAME, "setLocale()", "End.(lang="
				+ Locale.getDefault().getLanguage() + ")");

	}

	/**
	 * ルック＆アンド＆フィール設定を行います。
	 *
	 */
	private static void setLookAndFeel(){

		SJsnlLogUtility.putLog(CLASSNAME, "setLookAndFeel()", "Started.");

		//SNLコンポーネントの共通 ルック＆アンド＆フィール設定
		SJsnlGUIManager.setLookAndFeel(SJsnlConst.DEFAULT_LOOK_AND_FEEL);

		SJsnlLogUtility.putLog(CLASSNAME, "setLookAndFeel()", "End.");
	}

	/**
	 * SNに前回のSession時に使用した一時作業用フォルダを削除します。<br>
	 *
	 */
	private static void deleteTempDir() throws SJsnlException {

		SJsnlLogUtility.putLog(CLASSNAME, "deleteTempDirs()", "Started.");

		try {
			// An IOException here becomes ERROR_FAILED_TO_START_SDL and aborts whichever init
			// method called this helper.
			SJsnlDirectoryUtility.deleteSubDirs("../tmp/");

		} catch (IOException e) {
			e.printStackTrace();
			SJsnlLogUtility.putError(CLASSNAME, "deleteTempDirs()", e);
			throw SJsnlExceptionFactory.create(SJsnlErrorCode.ERROR_FAILED_TO_START_SDL);
		}

		SJsnlLogUtility.putLog(CLASSNAME, "deleteTempDirs()", "End.");
	}

	/**
	 * CaptiveBundleの自動削除処理を実行します。
	 *
	 */
	private static void deleteMicroDir() throws SJsnlException {

		// Setting errors from parseSettingProp are not caught here, so they propagate out of
		// initForSN2.
		SJsnlLogUtility.putLog(CLASSNAME, "deleteMicroDir()", "Started.");

		//CaptiveBundleの自動削除日数設定を取得
		int deleteDays = SJsnlCBAutoDelManager.parseSettingProp();

		//自動削除日数が0の場合は、処理を中断します。
		if(deleteDays == SJsnlCBAutoDelManager.DO_NOT_DEL_TIME){

			// A day count of 0 turns deletion off. Without this check, deleteTargetCB would treat
			// every directory whose lock time is not in the future as old enough. Returning here
			// also skips the End log line.
			return;
		}

		//MicroCaptiveBundleの自動削除処理を実行します。
		SJsnlCBAutoDelManager.deleteTargetCB(deleteDays);

		SJsnlLogUtility.putLog(CLASSNAME, "deleteMicroDir()", "End.");

	}
}
