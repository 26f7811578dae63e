/*
 * Removes a directory's contents recursively while sparing listed files, and routes every single
 * removal through delete(). deleteDirContents walks depth first, emptying each subdirectory before
 * deleting it.
 */
package lanvivan.snl.com.util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lanvivan.snl.com.exception.SJsnlException;
import lanvivan.snl.com.factory.SJsnlExceptionFactory;

public class SJsnlDeleteFileUtility {
	
	//[定数]
	private static final String		CLASSNAME		= SJsnlDeleteFileUtility.class.getSimpleName();
	
	/**
	 * 当該ターゲットディレクトリの配下ファイル/ディレクトリを全て削除します。<br>
	 * サブディレクトリの配下も再帰的に削除します。
	 * @param dir ファイルオブジェクト
	 * @param excludes 削除対象外のファイルリスト
	 * @throws IOException 入出力例外
	 * @throws SJsnlException ディレクトリではない場合に発生
	 */
	public static void deleteDirContents( File dir, List< File > excludes ) throws IOException, SJsnlException {
		SJsnlLogUtility.putDebugLog( CLASSNAME, "deleteDirContents()", "Started. (dir=" + dir.getCanonicalPath() +  ")" );
		if ( !dir.isDirectory() ) {
			SJsnlLogUtility.putError( CLASSNAME, "deleteDirContents()", "(dir=" + dir.getCanonicalPath() + ") is not directory." );
			throw SJsnlExceptionFactory.create();
		}
		// A null exclude list means nothing is spared.
		if ( excludes == null ) excludes = new ArrayList< File >();
		
		files:
		for ( File file : dir.listFiles() ) {
			for ( File excludeFile : excludes ) {
				// Paths are compared in canonical form, so different spellings of the same file,
				// such as ./x and x, count as one entry. A spared entry keeps its parent
				// directories non-empty.
				if (excludeFile.getCanonicalPath().equals( file.getCanonicalPath() )) {
					continue files;
				}
			}
			
			if ( file.isDirectory() ) {
				// Children go first because File.delete removes only empty directories.
				deleteDirContents(file,excludes);
			}
			delete(file);
		}
		SJsnlLogUtility.putDebugLog( CLASSNAME, "deleteDirContents()", "End." );
	}
	
	/**
	 * 当該ファイルオブジェクトのファイルまたはディレクトリを削除します。
	 * @param target ファイルオブジェクト
	 * @throws IOException 入出力例外
	 */
	public static void delete( File target ) throws IOException {
		SJsnlLogUtility.putDebugLog( CLASSNAME, "delete()", "Started. (target=" + target.getCanonicalPath() + ")" );
		
		try {
			// File.delete reports failure by returning false, which is ignored here; the catch
			// handles only thrown errors, which are logged and not rethrown.
			target.delete();
		} catch (Exception e) {
			e.printStackTrace();
			SJsnlLogUtility.putError( CLASSNAME, "delete()", "Failed to delete File. (target=" + target.getCanonicalPath() + ")", e );
		}
		
		SJsnlLogUtility.putDebugLog( CLASSNAME, "delete()", "End." );
	}

}
