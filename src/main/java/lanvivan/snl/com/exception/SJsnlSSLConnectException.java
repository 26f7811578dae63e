/*
 * Checked SJsnlException carrying ERROR_FAILED_CONNECTION, like SJsnlConnectException, so callers
 * can tell the two apart only by type.
 */
package lanvivan.snl.com.exception;

import lanvivan.snl.com.def.SJsnlErrorCode;

/**
 * SSLハンドシェイクに再試行しても失敗した場合の例外です。
 */
public class SJsnlSSLConnectException extends SJsnlException {

	private static final long serialVersionUID = 1L;

	public SJsnlSSLConnectException() {
		super( SJsnlErrorCode.ERROR_FAILED_CONNECTION );
	}

}
