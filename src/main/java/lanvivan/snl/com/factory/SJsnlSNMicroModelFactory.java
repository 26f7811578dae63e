/*
 * Builds SJsnlSNMicroModel objects in one of two ways. createBySNModel creates and locks a temp
 * directory and gets the bundle zip into it. When a push directory is configured, the zip comes
 * from an archive that is copied and unzipped there and then hash-checked; otherwise it is
 * downloaded from the model's URL. The zip is then extracted into the caller's locked directory,
 * and the unit ID and canonical path are recorded. Once the temp directory exists, the finally
 * block destroys it on success and on failure alike. createByFile accepts only an unlocked
 * directory named by exactly twelve digits and uses that name as the unit ID.
 */
package lanvivan.snl.com.factory;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lanvivan.snl.com.def.SJsnlErrorCode;
import lanvivan.snl.com.def.SJsnlPathConst;
import lanvivan.snl.com.exception.SJsnlConnectException;
import lanvivan.snl.com.exception.SJsnlDirectoryLockedException;
import lanvivan.snl.com.exception.SJsnlException;
import lanvivan.snl.com.exception.SJsnlFileWriteFailException;
import lanvivan.snl.com.exception.SJsnlSSLConnectException;
import lanvivan.snl.com.model.SJsnlLockedDirectoryModel;
import lanvivan.snl.com.model.SJsnlSN2Model;
import lanvivan.snl.com.model.SJsnlSNMicroModel;
import lanvivan.snl.com.model.SJsnlTempDirectoryModel;
import lanvivan.snl.com.util.SJsnlCopyFileUtility;
import lanvivan.snl.com.util.SJsnlDirectoryUtility;
import lanvivan.snl.com.util.SJsnlDownloadUtility;
import lanvivan.snl.com.util.SJsnlLogUtility;
import lanvivan.snl.com.util.SJsnlPushDirUtility;
import lanvivan.snl.com.util.SJsnlVersionUtility;
import lanvivan.snl.com.util.SJsnlZipUtility;

public class SJsnlSNMicroModelFactory {

	private static final String CLASSNAME = SJsnlSNMicroModelFactory.class.getSimpleName();

	// マイクロディレクトリ名(12桁の数字)
	private static final String PATTERN_MICRO_DIR = "^[0-9]{12}$";

	/**
	 * <p>
	 * SJsnlSNMicroModelを生成する
	 * <p>
	 * @param moSn2
	 * @param moLockedDir
	 * @return
	 * @throws SJsnlException
	 */
	public static SJsnlSNMicroModel createBySNModel(SJsnlSN2Model moSn2, SJsnlLockedDirectoryModel moLockedDir) throws SJsnlException {

		// moSn2 must be non-null, because it is dereferenced here before anything else.
		SJsnlLogUtility.putLog(CLASSNAME, "createBySNModel()", "Started. (moSn2=" + moSn2.getUnitId() + ":" + moSn2.getMicroVer() + ")");

		// Filled in only after extraction succeeds, so an exception never leaves a half-set model
		// with the caller.
		SJsnlSNMicroModel moMicro = new SJsnlSNMicroModel();

		// TMPディレクトリを生成する
		SJsnlTempDirectoryModel moTmpDirectoryModel = SJsnlLockedDirectoryModelFactory.createTmpDir();

		// On both branches below, snCbPath ends up as tmp/captivebundle.zip.
		String snCbPath = null;
		String tmpPath = null;

		// This outer try makes the finally run for every exit after the temp directory is created,
		// including early throws from locking.
		try {
			try {
				// Locking fails if the new directory is already locked. That case, or any
				// IOException, aborts the method, but the temp directory is still destroyed.
				moTmpDirectoryModel.lock();
			} catch (SJsnlDirectoryLockedException e) {
				SJsnlLogUtility.putError(CLASSNAME, "createBySNModel()", moTmpDirectoryModel.getUUID() + " is locked.");
				throw SJsnlExceptionFactory.create();
			} catch (IOException e) {
				e.printStackTrace();
				SJsnlLogUtility.putError(CLASSNAME, "createBySNModel()", e);
				throw SJsnlExceptionFactory.create(SJsnlErrorCode.ERROR_DEFAULT);
			}

			try {
				// Both branches below build their file paths on this canonical form.
				tmpPath = moTmpDirectoryModel.getDir().getCanonicalPath();
			} catch (IOException e) {
				e.printStackTrace();
				SJsnlLogUtility.putError(CLASSNAME, "createBySNModel()", e);
				throw SJsnlExceptionFactory.create(SJsnlErrorCode.ERROR_DEFAULT);
			}

			// A null result selects the download branch.
			String pushDirPath = SJsnlPushDirUtility.getPushDirPath();

			if (pushDirPath != null) {

				// プッシュディレクトリからCBをコピーする
				SJsnlLogUtility.putLog(CLASSNAME, "createBySNModel()", "Copy from Push Directory.");
				// Copies and unzips the push-directory archive into tmp, and returns the path of
				// captivebundle.zip inside it.
				snCbPath = copyCBAFromPushDir(moSn2, pushDirPath, tmpPath);
				
				// HASHを照合
				SJsnlPushDirUtility.checkHashCBA(snCbPath);

			} else {

				// SNからCBダウンロード
				SJsnlLogUtility.putLog(CLASSNAME, "createBySNModel()", "Download from SVP.");
				// Writes to the same tmp/captivebundle.zip name, so the extraction step below does
				// not depend on which branch ran.
				snCbPath = SNDownload(moSn2, tmpPath);

			}

			// Extracts into the caller's locked directory. Any IOException here is reported as
			// lack of free space, whatever its cause.
			try {

				// CBをロック済みディレクトリへ解凍
				SJsnlZipUtility.unZip(snCbPath, moLockedDir.getDir().getCanonicalPath());

			} catch (IOException e) {
				e.printStackTrace();
				SJsnlLogUtility.putError(CLASSNAME, "createBySNModel()", e);
				throw SJsnlExceptionFactory.create(SJsnlErrorCode.ERROR_NOT_ENOUGH_FREE_SPACE);
			}

			moMicro.setUnitId(moSn2.getUnitId());

			// The stored path is the canonical path of the locked directory, matching how
			// createByFile stores paths.
			try {
				moMicro.setPath(moLockedDir.getDir().getCanonicalPath());
			} catch (IOException e) {
				e.printStackTrace();
				SJsnlLogUtility.putError(CLASSNAME, "createBySNModel()", e);
				throw SJsnlExceptionFactory.create();
			}

		} catch (SJsnlException e) {
			throw e;
		} finally {
			// The exists() guard skips a temp directory that is already gone. A destroy failure is
			// only logged, so it cannot replace the result or the exception in flight.
			if ((moTmpDirectoryModel != null) && moTmpDirectoryModel.getDir().exists()) {

				try {
					moTmpDirectoryModel.destroy();
				} catch (SJsnlException e2) {
					SJsnlLogUtility.putError(CLASSNAME, "createBySNModel()", "Failed to delete Tmp Directory.");
				}
			}
		}

		SJsnlLogUtility.putLog(CLASSNAME, "createBySNModel()", "End");

		return moMicro;
	}

	/**
	 * <p>
	 * SJsnlSNMicroModelを生成する
	 * <p>
	 * @param poDir
	 * @return
	 * @throws SJsnlException
	 */
	public static SJsnlSNMicroModel createByFile(File poDir) throws SJsnlException {

		// These entries are logged under the createBySNModel label. poDir must be non-null.
		SJsnlLogUtility.putLog(CLASSNAME, "createBySNModel()", "Started. (dir=" + poDir.getAbsolutePath() + ")");

		// ディレクトリ名が12桁の数字でなければ対象外
		Pattern oPattern = Pattern.compile(PATTERN_MICRO_DIR);
		Matcher oMatcher = oPattern.matcher(poDir.getName());
		// matches() tests the whole name. For example, "012345678901" passes, while "12345678901"
		// (11 digits) and "01234567890a" do not.
		if (!oMatcher.matches()) {
			// Returns null instead of throwing, so callers must treat null as "not a micro
			// directory".
			return null;
		}

		String canonicalPath = null;

		try {
			// The canonical path is used for both the lock check and the stored path.
			canonicalPath = poDir.getCanonicalPath();
		} catch (IOException e) {
			e.printStackTrace();
			SJsnlLogUtility.putError(CLASSNAME, "createBySNModel()", e);
			throw SJsnlExceptionFactory.create();
		}

		// ロック中はNULLを返す
		if (SJsnlDirectoryUtility.isLocked(canonicalPath)) {
			// A locked directory also gives null, so callers cannot tell it apart from a name that
			// does not match.
			return null;
		}

		// ディレクトリ名=Unit IDとする
		String sUnitId = poDir.getName();

		SJsnlSNMicroModel moMicro = new SJsnlSNMicroModel();
		moMicro.setPath(canonicalPath);
		moMicro.setUnitId(sUnitId);

		SJsnlLogUtility.putLog(CLASSNAME, "createBySNModel()", "End");

		return moMicro;
	}

	/**
	 * <p>
	 * 各SNのCaptiveBundle保存パスから、ダウンロード用のURLを生成して返す
	 * <p>
	 * @param snPath
	 * @return
	 */
	private static String generateSNDownloadPath(String snPath) {

		// snPath must be non-null, because endsWith is called on it.
		SJsnlLogUtility.putLog(CLASSNAME, "generateSNDownloadPath()", "Started. (snPath=" + snPath + ")");

		String ssUrl = "";

		// For example, "base/lanvivan/" becomes "base/download/captivebundle.zip", and "base/"
		// becomes "base/htdocs/download/captivebundle.zip".
		if (snPath.endsWith("lanvivan/")) {
			snPath = snPath.substring(0, snPath.length() - "lanvivan/".length());
			ssUrl = snPath + "download/" + SJsnlPathConst.SN2_MICRO_FILE;
		} else {
			// No separator is inserted, so snPath must already end with "/".
			ssUrl = snPath + "htdocs/download/" + SJsnlPathConst.SN2_MICRO_FILE;
		}

		// Logs the trimmed snPath, not the resulting URL.
		SJsnlLogUtility.putLog(CLASSNAME, "generateSNDownloadPath()", "Started. (snPath=" + snPath + ")");

		return ssUrl;
	}

	/**
	 * <p>
	 * SNからCBダウンロード
	 * <p>
	 * @param poSn2
	 * @param tmpPath
	 * @return
	 * @throws SJsnlException
	 */
	private static String SNDownload(SJsnlSN2Model poSn2, String tmpPath) throws SJsnlException {

		SJsnlLogUtility.putLog(CLASSNAME, "SNDownload()", "Start.");

		String zipPath = null;

		// Uses the same name that copyCBAFromPushDir returns, so both branches hand back one path
		// shape.
		zipPath = tmpPath + File.separator + SJsnlPathConst.SN2_MICRO_FILE;
		String url = generateSNDownloadPath(poSn2.getSnURL());

		try {
			// Both connection failures map to ERROR_FAILED_CONNECTION, and a write failure maps to
			// ERROR_NOT_ENOUGH_FREE_SPACE. Any other SJsnlException passes through unchanged.
			SJsnlDownloadUtility.download(url, zipPath);
		} catch (SJsnlConnectException e) {
			e.printStackTrace();
			SJsnlLogUtility.putError(CLASSNAME, "SNDownload()", e);
			throw SJsnlExceptionFactory.create(SJsnlErrorCode.ERROR_FAILED_CONNECTION);
		} catch (SJsnlSSLConnectException e) {
			e.printStackTrace();
			SJsnlLogUtility.putError(CLASSNAME, "SNDownload()", e);
			throw SJsnlExceptionFactory.create(SJsnlErrorCode.ERROR_FAILED_CONNECTION);
		} catch (SJsnlFileWriteFailException e) {
			e.printStackTrace();
			SJsnlLogUtility.putError(CLASSNAME, "SNDownload()", e);
			throw SJsnlExceptionFactory.create(SJsnlErrorCode.ERROR_NOT_ENOUGH_FREE_SPACE);
		}

		SJsnlLogUtility.putLog(CLASSNAME, "SNDownload()", "End.");

		return zipPath;
	}

	/**
	 * Looks for "<version>.zip", named from the model's CB version, anywhere under the push
	 * directory. It copies that file into tmp, unzips it there, and returns the path where
	 * captivebundle.zip is expected among the extracted files.
	 */
	private static String copyCBAFromPushDir(SJsnlSN2Model poSn2, String pushDirPath, String tmpPath) throws SJsnlException {

		SJsnlLogUtility.putLog(CLASSNAME, "copyCBAFromPushDir()", "Start.");

		String mcbVer = poSn2.getCbVer();
		String version = SJsnlVersionUtility.getCbVersionViewFileName(mcbVer);
		String cbaFile = version + ".zip";
		String cbaFilePath = null;

		try {
			// CBAファイルをサブディレクトリから検索する
			SJsnlLogUtility.putLog(CLASSNAME, "copyCBAFromPushDir()", "Search for " + cbaFile);
			cbaFilePath = SJsnlDirectoryUtility.searchSubDirs(pushDirPath, cbaFile);
		} catch (IOException e) {
			e.printStackTrace();
			SJsnlLogUtility.putError(CLASSNAME, "copyCBAFromPushDir()", e);
			throw SJsnlExceptionFactory.create();
		}

		// A null search result means the archive is absent, which is reported with its own error
		// code.
		if (cbaFilePath == null) {

			throw SJsnlExceptionFactory.create(SJsnlErrorCode.ERROR_CBA_NOT_FOUND_IN_PUSH_DIR);

		} else {

			// An IOException from either the copy or the unzip is reported as lack of free space.
			try {
				File oSrcFile = new File(cbaFilePath);
				File oDstFile = new File(tmpPath + File.separator + cbaFile);
				SJsnlCopyFileUtility.copyFile(oSrcFile, oDstFile);

				// CBAファイルを解凍する
				SJsnlZipUtility.unZip(oDstFile.getPath(), tmpPath);
			} catch (IOException e) {
				e.printStackTrace();
				SJsnlLogUtility.putError(CLASSNAME, "copyCBAFromPushDir()", e);
				throw SJsnlExceptionFactory.create(SJsnlErrorCode.ERROR_NOT_ENOUGH_FREE_SPACE);
			}

		}

		// Built rather than searched for, so it assumes the archive holds captivebundle.zip at its
		// top level. The hash check in createBySNModel is the first step to read it.
		String snCbPath = tmpPath + File.separator + SJsnlPathConst.SN2_MICRO_FILE;

		SJsnlLogUtility.putLog(CLASSNAME, "copyCBAFromPushDir()", "End.");

		return snCbPath;
	}
}
