/*
 * Extracts every entry of a zip into a destination directory, making folders as entries name them
 * and overwriting existing files, with each file streamed straight from the ZipInputStream.
 */
package lanvivan.snl.com.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Zip解凍Utilityクラス.<br>
 */
public class SJsnlZipUtility {

	//[定数]
	private static final String		CLASSNAME		= SJsnlZipUtility.class.getSimpleName();

	/**
	 * Zipファイルの全エントリ（フォルダを含む）を、指定したディレクトリへ解凍します。
	 * @param zipPath Zipファイルのパス
	 * @param destDir 解凍先ディレクトリのパス
	 * @throws IOException 入出力例外
	 */
	public static void unZip( String zipPath, String destDir ) throws IOException {
		SJsnlLogUtility.putLog( CLASSNAME, "unZip()", "Started. (zipPath=" + zipPath + ", destDir=" + destDir + ")" );

		try ( ZipInputStream zis = new ZipInputStream( new FileInputStream( zipPath ) ) ) {
			ZipEntry entry = null;
			while ( (entry = zis.getNextEntry()) != null ) {
				File out = new File( destDir, entry.getName() );
				if ( entry.isDirectory() ) {
					out.mkdirs();
				} else {
					// Parent folders are made first because an archive may list a file before its
					// folder entry, or with no folder entry at all. Files.copy stops at the end of
					// the current entry, which leaves the stream ready for getNextEntry.
					out.getParentFile().mkdirs();
					Files.copy( zis, out.toPath(), StandardCopyOption.REPLACE_EXISTING );
				}
			}
		}

		SJsnlLogUtility.putLog( CLASSNAME, "unZip()", "End." );
	}

}
