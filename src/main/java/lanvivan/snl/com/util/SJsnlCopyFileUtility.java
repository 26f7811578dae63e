/*
 * Copies one file with Files.copy, replacing any existing destination. An IOException from the
 * copy propagates to the caller, so the End log line is written only when the copy succeeds.
 */
package lanvivan.snl.com.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * ファイルコピーUtilityクラス.<br>
 */
public class SJsnlCopyFileUtility {

	//[定数]
	private static final String		CLASSNAME		= SJsnlCopyFileUtility.class.getSimpleName();

	/**
	 * ファイルをコピーします。コピー先が存在する場合は上書きします。
	 * @param src コピー元
	 * @param dst コピー先
	 * @throws IOException 入出力例外
	 */
	public static void copyFile( File src, File dst ) throws IOException {
		SJsnlLogUtility.putLog( CLASSNAME, "copyFile()", "Started. (src=" + src.getPath() + ", dst=" + dst.getPath() + ")" );

		Files.copy( src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING );

		SJsnlLogUtility.putLog( CLASSNAME, "copyFile()", "End." );
	}

}
