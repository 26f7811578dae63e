/*
 * Adds a ../ prefix to relative paths and passes absolute paths through unchanged, as judged by
 * File.isAbsolute on the current platform.
 */
package lanvivan.snl.com.util;

import java.io.File;

public class SJsnlFilePathUtility {
	
	private static final String CLASSNAME = SJsnlFilePathUtility.class.getSimpleName();
	
	/**
	 * SDLからのファイルの相対パスを返す
	 * @param path ファイルのパス
	 * @return 相対パス(絶対パス指定の場合は変換なし・相対パス指定の場合は"../"付加)
	 */
	public static String convertRelativePathFromSDL( String path ) {
		SJsnlLogUtility.putLog( CLASSNAME, "convertRelativePathFromSDL()", "Start." ); 
		
		String result = path;
		
		if( (new File( path )).isAbsolute() ) {
			SJsnlLogUtility.putLog( CLASSNAME, "convertRelativePathFromSDL()", "Do not convert." );
		} else {
			// 絶対パスでなかった場合はSDLから見たときの相対パスに変換
			result = "../" + path;
			SJsnlLogUtility.putLog( CLASSNAME, "convertRelativePathFromSDL()", "convert to " + result );
		}
		
		SJsnlLogUtility.putLog( CLASSNAME, "convertRelativePathFromSDL()", "End." ); 
		
		return result;
	}
}
