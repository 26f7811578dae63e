/*
 * Creates a new working directory under SJsnlPathConst.TMP_DIR, named by a random UUID, and wraps
 * it in SJsnlTempDirectoryModel. An IOException from construction is logged and turned into a
 * default-code SJsnlException; an SJsnlException from the constructor passes through unchanged.
 */
package lanvivan.snl.com.factory;

import java.io.IOException;
import java.util.UUID;

import lanvivan.snl.com.def.SJsnlPathConst;
import lanvivan.snl.com.exception.SJsnlException;
import lanvivan.snl.com.model.SJsnlTempDirectoryModel;
import lanvivan.snl.com.util.SJsnlLogUtility;

/**
 * ロック管理されたディレクトリのModelを生成するクラスです。
 */
public class SJsnlLockedDirectoryModelFactory {

	private static final String CLASSNAME = SJsnlLockedDirectoryModelFactory.class.getSimpleName();

	/**
	 * 一時作業用ディレクトリ配下に、ランダムなUUIDを名前とするディレクトリを作成します。
	 * @return 一時作業用ディレクトリのModel
	 * @throws SJsnlException ディレクトリの作成に失敗した場合
	 */
	public static SJsnlTempDirectoryModel createTmpDir() throws SJsnlException {
		SJsnlLogUtility.putLog( CLASSNAME, "createTmpDir()", "Started." );

		String uuid = UUID.randomUUID().toString();
		SJsnlTempDirectoryModel model = null;
		try {
			// The UUID is appended with no separator, so the new directory is a child of TMP_DIR
			// only if TMP_DIR ends in one.
			model = new SJsnlTempDirectoryModel( SJsnlPathConst.TMP_DIR + uuid, uuid );
		} catch ( IOException e ) {
			e.printStackTrace();
			SJsnlLogUtility.putError( CLASSNAME, "createTmpDir()", e );
			throw SJsnlExceptionFactory.create();
		}

		SJsnlLogUtility.putLog( CLASSNAME, "createTmpDir()", "End. (uuid=" + uuid + ")" );
		return model;
	}

}
