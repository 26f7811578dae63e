/*
 * Keeps an in-memory registry of micro CaptiveBundle models keyed by unit ID, and removes micro
 * directories on disk. The registry is built lazily: the first getMicroModel or downloadMicroModel
 * call goes through getMap, which runs searchMicro to scan ../micro. downloadMicroModel then adds
 * newly created models. The delete methods remove cb.inf before the other contents and do not
 * touch the registry, which reflects deletions only after searchMicro runs again.
 */
package lanvivan.snl.com.manager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lanvivan.snl.com.def.SJsnlErrorCode;
import lanvivan.snl.com.exception.SJsnlException;
import lanvivan.snl.com.factory.SJsnlExceptionFactory;
import lanvivan.snl.com.factory.SJsnlSNMicroModelFactory;
import lanvivan.snl.com.model.SJsnlLockedDirectoryModel;
import lanvivan.snl.com.model.SJsnlSN2Model;
import lanvivan.snl.com.model.SJsnlSNMicroModel;
import lanvivan.snl.com.util.SJsnlDeleteFileUtility;
import lanvivan.snl.com.util.SJsnlDirectoryUtility;
import lanvivan.snl.com.util.SJsnlLogUtility;

/**
 * 起動済みMicroCaptiveBundleに関する処理を実現するクラスです。<br>
 *
 */
public class SJsnlSNMicroManager {

	private static final String CLASSNAME = SJsnlSNMicroManager.class.getSimpleName();
	
	//Key=UnitID
	private static Map<String,SJsnlSNMicroModel> map = null;

	/**
	 * 実行中のMicroCaptiveBundleを取得します。<br>
	 *
	 * @param id 実行中マイクロCaptiveBundleのUnitID
	 *
	 * @return 実行中のMicroCaptiveBundle
	 */
	public static SJsnlSNMicroModel getMicroModel(String id)
						  throws SJsnlException {
		// Returns null for an unknown ID, as HashMap.get does. The first call may trigger a full
		// directory scan and so can throw.
		return getMap().get(id);
	}

	/**
	 * 新規MicroCaptiveBundleExecutorとして起動されたMicroCaptiveBundleExecutorを登録します。<br>
	 *
	 * @param sn2Model SN2.0管理用Model
	 * @param lockDirModel ロック管理されたディレクトリ情報Model
	 *
	 * @return 起動成功したMicroCaptiveBundleExecutorのモデル
	 */
	public static SJsnlSNMicroModel downloadMicroModel(SJsnlSN2Model sn2Model,
			SJsnlLockedDirectoryModel lockDirModel) throws SJsnlException {

		SJsnlLogUtility.putLog(CLASSNAME, "downloadMicroModel()"
				,"Started. (moSn2=" + sn2Model.getUnitId() + ":" + sn2Model.getMicroVer() + ")");

		SJsnlSNMicroModel ret = SJsnlSNMicroModelFactory.createBySNModel(sn2Model, lockDirModel);

		// put replaces any existing model registered under the same unit ID.
		getMap().put(sn2Model.getUnitId(), ret);

		SJsnlLogUtility.putLog(CLASSNAME, "downloadMicroModel()","End.");
		return ret;
	}

	private static Map<String,SJsnlSNMicroModel> getMap() throws SJsnlException{

		// A null map means no scan has run yet. Once built, the map is rebuilt only when
		// searchMicro is called directly.
		if(map == null){
			searchMicro();
		}

		return map;
	}

	/**
	 * MicroCaptiveBundleExecutorを検索し、map変数に登録します。<br>
	 */
	public static void searchMicro() throws SJsnlException {

		SJsnlLogUtility.putLog(CLASSNAME, "searchMicro()", "Started.");

		//Microディレクトリに存在するファイルの一覧
		List<File> targetFiles = new ArrayList<File>();
		try {
			targetFiles = SJsnlDirectoryUtility.getSubDirs("../micro/");
		} catch (IOException e) {
			e.printStackTrace();
			SJsnlLogUtility.putError(CLASSNAME, "searchMicro()", e);
			throw SJsnlExceptionFactory.create();
		}

		// The directory listing happens outside the lock, and the map is replaced by a fresh one
		// inside it. Each call therefore discards every earlier entry, including models added
		// through downloadMicroModel.
		synchronized (SJsnlSNMicroManager.class) {
			map = new HashMap<String,SJsnlSNMicroModel>();
			for(File domain : targetFiles){
				SJsnlLogUtility.putLog(CLASSNAME, "searchMicro()"
						, domain.getAbsolutePath() + " is detected.");
				SJsnlSNMicroModel sn = SJsnlSNMicroModelFactory.createByFile(domain);

				// Subdirectories for which the factory returns null are left out. When two
				// directories share a unit ID, the one seen last stays in the map.
				if(sn != null){

					map.put(sn.getUnitId(), sn);
				}

			}

		}
		SJsnlLogUtility.putLog(CLASSNAME, "searchMicro()", "End.");
	}

	/**
	 * 上りマイクロカプティブバンドル格納フォルダ以外を削除します。<br>
	 *
	 * @param domain CaptiveBundleExecutorロック制御情報
	 */
	public static void deleteMicroSubDir(SJsnlLockedDirectoryModel domain) throws SJsnlException{

		SJsnlLogUtility.putLog(CLASSNAME, "deleteMicroSubDir()", "Started.");

		// cb.inf is removed first, then the other subdirectories through
		// deleteSubDirsExcludeLockFile, so the directory itself stays in place.
		try {
			//カプティブバンドル管理情報（cb.inf）の削除
			deleteCbInf(domain);

			//ロックファイル以外のサブフォルダ削除
			domain.deleteSubDirsExcludeLockFile(domain.getDir().getCanonicalPath());

		}catch (IOException e) {
			e.printStackTrace();
			SJsnlLogUtility.putError(CLASSNAME, "deleteMicroSubDir()", e);
			throw SJsnlExceptionFactory.create(SJsnlErrorCode.ERROR_FAILED_TO_READ_CB);
		}
		SJsnlLogUtility.putLog(CLASSNAME, "deleteMicroSubDir()", "End.");
	}

	/**
	 * マイクロカプティブバンドルディレクトリを削除します。<br>
	 * ロックを確認し、マイクロカプティブバンドルが実行されている場合は、削除しません。<br>
	 *
	 * @param domain CaptiveBundleExecutorロック制御情報
	 */
	public static void deleteMicroDir(SJsnlLockedDirectoryModel domain) throws SJsnlException{

		SJsnlLogUtility.putLog(CLASSNAME, "deleteMicroDir()", "Started.");

		try {
			// The canonical path resolves the relative ../micro form before the lock check and the
			// deletion. When isLocked reports true, the method returns without deleting or
			// throwing.
			File del = new File(domain.getDir().getCanonicalPath());

			//ロックされていない場合のみ消す。
			if(!SJsnlDirectoryUtility.isLocked(del.getCanonicalPath())){

				//カプティブバンドル管理情報（cb.inf）の削除
				deleteCbInf(domain);

				//フォルダ削除
				SJsnlDeleteFileUtility.deleteDirContents(del, null);
				// File.delete removes only an empty directory, so it runs after the contents have
				// been cleared.
				del.delete();
			}
		}catch (IOException e) {
			e.printStackTrace();
			SJsnlLogUtility.putError(CLASSNAME, "deleteMicroDir()", e);
			throw SJsnlExceptionFactory.create(SJsnlErrorCode.ERROR_FAILED_TO_READ_CB);
		}
		SJsnlLogUtility.putLog(CLASSNAME, "deleteMicroDir()", "End.");

	}

	/**
	 * MicroCaptiveBundleが有する管理情報ファイル（cb.inf）を削除します。<br>
	 *
	 * @param domain CaptiveBundleExecutorモデル
	 */
	public static void deleteCbInf(SJsnlLockedDirectoryModel domain)
			   throws SJsnlException{

		SJsnlLogUtility.putLog(CLASSNAME, "deleteCbInf()", "Started.");

		try{
			//ファイル削除
			File del = new File(domain.getDir().getPath()
					+ File.separator + "captivebundle/cb.inf");

			// An IOException from this delete becomes ERROR_FAILED_TO_READ_CB, the same code that
			// both directory delete methods use.
			SJsnlDeleteFileUtility.delete(del);

		}catch(IOException e){
			e.printStackTrace();
			SJsnlLogUtility.putError(CLASSNAME, "deleteCbInf()"
					, "Failed to delete cb.inf", e);
			throw SJsnlExceptionFactory.create(SJsnlErrorCode.ERROR_FAILED_TO_READ_CB);
		}

		SJsnlLogUtility.putLog(CLASSNAME, "deleteCbInf()", "End.");
	}

}
