package lanvivan.snl.com.model;

import java.io.IOException;

import lanvivan.snl.com.exception.SJsnlException;

/**
 * UUIDを名前とする一時作業用のロック管理ディレクトリです。
 */
public class SJsnlTempDirectoryModel extends SJsnlLockedDirectoryModel {

	//[変数]
	private String						uuid					= null;

	/**
	 * コンストラクタです。
	 * @param path ディレクトリのパス
	 * @param uuid ディレクトリのUUID
	 * @throws IOException 入出力例外
	 * @throws SJsnlException
	 */
	public SJsnlTempDirectoryModel( String path, String uuid ) throws IOException, SJsnlException {
		super( path );
		this.uuid = uuid;
	}

	public String getUUID() {
		return uuid;
	}

}
