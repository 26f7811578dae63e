/*
 * Checked SJsnlException whose message is the ERROR_FAILED_CONNECTION code, the same code
 * SJsnlSSLConnectException carries.
 */
package lanvivan.snl.com.exception;

import lanvivan.snl.com.def.SJsnlErrorCode;

/**
 * 接続、またはレスポンスの読み込みに失敗した場合の例外です。
 */
public class SJsnlConnectException extends SJsnlException {

	private static final long serialVersionUID = 1L;

	public SJsnlConnectException() {
		super( SJsnlErrorCode.ERROR_FAILED_CONNECTION );
	}

}
