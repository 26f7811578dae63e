/*
 * Checked SJsnlException whose message is the ERROR_ANOTHER_SDL_IS_PROCESSING code; its only
 * constructor takes no arguments, so the code cannot vary.
 */
package lanvivan.snl.com.exception;

import lanvivan.snl.com.def.SJsnlErrorCode;

/**
 * ディレクトリが他のプロセスにロックされている場合の例外です。
 */
public class SJsnlDirectoryLockedException extends SJsnlException {

	private static final long serialVersionUID = 1L;

	public SJsnlDirectoryLockedException() {
		super( SJsnlErrorCode.ERROR_ANOTHER_SDL_IS_PROCESSING );
	}

}
