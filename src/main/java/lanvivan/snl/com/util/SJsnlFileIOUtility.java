/*
 * Reads a UTF-8 text file and joins its lines with their terminators removed, so a file holding
 * first and second on two lines gives firstsecond.
 */
package lanvivan.snl.com.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * ファイル入出力Utilityクラス.<br>
 */
public class SJsnlFileIOUtility {

	/** クラス名 */
	private static final String CLASSNAME =
			SJsnlFileIOUtility.class.getSimpleName();

	/**
	 * ファイルの内容を、各行を改行なしで連結した文字列で返します。
	 * @param path ファイルのパス
	 * @return ファイルの内容
	 * @throws IOException 入出力例外
	 */
	public static String readString( String path ) throws IOException {
		SJsnlLogUtility.putLog( CLASSNAME, "readString()", "Start. (path=" + path + ")" );

		StringBuilder sb = new StringBuilder();
		String line = null;
		try ( BufferedReader reader = Files.newBufferedReader( Paths.get( path ), StandardCharsets.UTF_8 ) ) {
			// readLine strips \n, \r or \r\n, so blank lines add nothing and an empty file returns
			// an empty result.
			while ( (line = reader.readLine()) != null ) {
				sb.append( line );
			}
		}

		SJsnlLogUtility.putLog( CLASSNAME, "readString()", "End." );
		return sb.toString();
	}

}
