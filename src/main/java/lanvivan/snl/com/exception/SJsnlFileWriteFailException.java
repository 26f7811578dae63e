/*
 * Checked SJsnlException whose message is the ERROR_NOT_ENOUGH_FREE_SPACE code, whatever the
 * underlying write failure was.
 */
package lanvivan.snl.com.exception;

import lanvivan.snl.com.def.SJsnlErrorCode;

/**
 * ファイルの書き込みに失敗した場合の例外です。
 */
public class SJsnlFileWriteFailException extends SJsnlException {

	private static final long serialVersionUID = 1L;

	public SJsnlFileWriteFailException() {
		super( SJsnlErrorCode.ERROR_NOT_ENOUGH_FREE_SPACE );
	}

}
