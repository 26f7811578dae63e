/*
 * Finds and checks the directory that holds the captive bundle, and verifies a bundle file against
 * its stored SHA-256 hash. getPushDirPath first asks SJsnlSystemPropUtility for the copy mode and
 * returns null in ZIP mode. Otherwise it reads the directory from ../setting/cba.conf, relative to
 * the working directory, and calls checkExistPushDir before returning the path. checkHashCBA is
 * independent: it compares a computed hash with captivebundle.hash beside the file.
 */
package lanvivan.snl.com.util;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import lanvivan.snl.com.def.SJsnlConst;
import lanvivan.snl.com.def.SJsnlErrorCode;
import lanvivan.snl.com.exception.SJsnlException;
import lanvivan.snl.com.factory.SJsnlExceptionFactory;

/**
 * Push Directory Utilityクラス.<br>
 *
 */
public class SJsnlPushDirUtility {

	/** クラス名 */
	private static final String CLASSNAME =
			SJsnlPushDirUtility.class.getSimpleName();

	/** Hash値(SHA-256) */
	private static final String SHA_256 = "SHA-256";

	/**
	 * Push Directoryパスを取得する.<br>
	 *
	 * @return Push Directoryパス
	 * @throws SJsnlException
	 */
	public static String getPushDirPath() throws SJsnlException {
		SJsnlLogUtility.putLog(CLASSNAME, "getPushDirPath()", "Start.");

		File pushDir= null;
		String path= null;

		// getCBACopyMode throws when CBA_COPY_MODE is missing or invalid, so that error reaches
		// the caller before cba.conf is looked at.
		if(SJsnlSystemPropUtility.getCBACopyMode()==SJsnlConst.CBA_COPY_MODE_ZIP) {
			return null;
		}

		try {
			//cba.confの存在確認
			File conf = new File("../setting/cba.conf");

			if(!conf.exists()) {
				SJsnlLogUtility.putError(CLASSNAME, "getPushDirPath()", "cba.conf not found.");
				throw SJsnlExceptionFactory.create(SJsnlErrorCode.ERROR_PUSH_DIR_NOT_FOUND);
			}

			//confの読み込み
			String pushDirPath = SJsnlFileIOUtility.readString("../setting/cba.conf");
			if(pushDirPath==null) {
				SJsnlLogUtility.putError(CLASSNAME, "getPushDirPath()", "pushDirPath = null");
				throw SJsnlExceptionFactory.create();
			}

			// Trimming removes surrounding spaces and line breaks, so a file holding only
			// whitespace counts as empty.
			pushDirPath = pushDirPath.trim();

			// 設定が空の場合はデフォルトのディレクトリを使用
			if(pushDirPath.isEmpty()) {
				// On a Unix-like system File drops the trailing separator, so the returned path in
				// this case is "../cba".
				pushDir = new File("../cba/");
			}
			else {
				// Push Directoryディレクトリパスの解析
				pushDir = new File(SJsnlFilePathUtility.convertRelativePathFromSDL(pushDirPath));
			}
			// Push Directoryの存在チェック
			checkExistPushDir(pushDir);

			// getPath returns the path as built, not canonical, so relative segments such as ".."
			// stay in the result.
			path = pushDir.getPath();

		} catch(IOException e) {
			e.printStackTrace();
			SJsnlLogUtility.putError(CLASSNAME, "getPushDirPath()", e);
			SJsnlLogUtility.putError(CLASSNAME, "getPushDirPath()", "Failed to read conf. File = cba.conf" );
			throw SJsnlExceptionFactory.create(SJsnlErrorCode.ERROR_FAILED_TO_READ_SETTING);
		}

		SJsnlLogUtility.putLog(CLASSNAME, "getPushDirPath()", "End.");

		return path;
	}

	/**
	 * Push Directoryの存在チェック.
	 *
	 * @param pushDir Push Directory
	 * @throws SJsnlException
	 */
	public static void checkExistPushDir(File pushDir) throws SJsnlException {

		try {
			// ERROR_PUSH_DIR_NOT_FOUND is not an IOException, so it passes the catch below and
			// reaches the caller.
			if (pushDir.exists() == false) {
				SJsnlLogUtility.putLog(CLASSNAME, "checkExistPushDir()", "Push Directory is Not Found.");
				throw SJsnlExceptionFactory.create(SJsnlErrorCode.ERROR_PUSH_DIR_NOT_FOUND);
			}

			// The canonical path is only logged. If resolving it throws IOException, the error is
			// logged and the method returns normally, because the existence check has already
			// passed.
			SJsnlLogUtility.putLog(CLASSNAME, "checkExistPushDir()", "Push Directory Path : " + pushDir.getCanonicalPath());

		} catch(IOException e) {
			e.printStackTrace();
			SJsnlLogUtility.putError(CLASSNAME, "checkExistPushDir()", e);
		}
	}

	/**
	 * CBAハッシュチェック.<br>
	 *
	 * @param path CBAパス
	 * @throws SJsnlException
	 */
	public static void checkHashCBA(String path) throws SJsnlException {
		SJsnlLogUtility.putLog(CLASSNAME, "checkHashCBA()", "Start.");

		File cbaForHashcheck = new File(path);

		// The hash file is looked up in the bundle file's own directory. For path a/b/x.cba it is
		// a/b/captivebundle.hash.
		String cbaDirPath = cbaForHashcheck.getParent();

		// HASHファイルのパス
		String hashPath = cbaDirPath + File.separator + "captivebundle.hash";

		// HASH値チェック
		try {
			String cbaHash = SJsnlFileHashUtility.getHash(path,SHA_256);
			String hashFileValue = SJsnlFileIOUtility.readString(hashPath);

			// equals compares exactly, so the text readString returns must match getHash's output
			// character for character, including case.
			if(!cbaHash.equals(hashFileValue)){
				SJsnlLogUtility.putError(CLASSNAME, "checkHashCBA()", "CBA File is broken.");
				throw SJsnlExceptionFactory.create(SJsnlErrorCode.ERROR_CBA_IS_BROKEN);
			} else{
				SJsnlLogUtility.putLog(CLASSNAME, "checkHashCBA()", "Hash check is complete.");
			}

		} catch (IOException e) {
			e.printStackTrace();
			SJsnlLogUtility.putError(CLASSNAME, "checkHashCBA()", e);

			// A read failure of either the bundle or the hash file is reported as a broken bundle,
			// not as a settings error.
			throw SJsnlExceptionFactory.create(SJsnlErrorCode.ERROR_CBA_IS_BROKEN);

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			SJsnlLogUtility.putError(CLASSNAME, "checkHashCBA()", e);

			// If SHA-256 is unavailable, the factory's default exception is thrown, with no
			// specific code.
			throw SJsnlExceptionFactory.create();

		} catch(SJsnlException e) {
			// This lets the mismatch exception thrown above pass out unchanged.
			throw e;
		}

		SJsnlLogUtility.putLog(CLASSNAME, "checkHashCBA()", "End.");
	}

}
