package lanvivan.snl.com.exception;

import lanvivan.snl.com.def.SJsnlErrorCode;

/**
 * SNLの全処理が送出する検査例外です。<br>
 * メッセージには SJsnlErrorCode のエラーコードを保持します。
 */
public class SJsnlException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * デフォルトのエラーコード（ERROR_DEFAULT）で生成します。
	 */
	public SJsnlException() {
		this( SJsnlErrorCode.ERROR_DEFAULT );
	}

	/**
	 * 指定したエラーコードで生成します。
	 * @param code エラーコード
	 */
	public SJsnlException( String code ) {
		super( code );
	}

}
