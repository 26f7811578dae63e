/*
 * Static helpers that create, list, search and delete directories, with deletion gated by a lock
 * probe. isLocked looks for a ".lock" file directly inside a directory and tries to take an
 * exclusive lock on it. deleteDir and deleteSubDirs remove only directories for which that probe
 * finds no lock, and they use SJsnlDeleteFileUtility for the recursive removal. The probe lock is
 * released before isLocked returns, so the answer reflects only that moment.
 */
package lanvivan.snl.com.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lanvivan.snl.com.exception.SJsnlException;
import lanvivan.snl.com.factory.SJsnlExceptionFactory;

public class SJsnlDirectoryUtility {
	
	//[定数]
	private static final String		CLASSNAME		= SJsnlDirectoryUtility.class.getSimpleName();
	
	/**
	 * パラメータで渡されたパスにディレクトリが存在しない場合は作成します。
	 * @param path ディレクトリパス
	 */
	public static void createDir( String path ) throws SJsnlException {
		SJsnlLogUtility.putLog( CLASSNAME, "createDir()", "Started. (Path=" + path + ")" );
		File                file    = new File( path );
		
		// A plain file at the path is an error; an existing directory returns early without
		// creating anything.
		if    ( file.exists() && file.isFile() )   {
			SJsnlLogUtility.putError( CLASSNAME, "createDir()", "The file exists on specified path." );
			throw SJsnlExceptionFactory.create();
		} else if ( file.exists() && file.isDirectory() ) {
			SJsnlLogUtility.putLog( CLASSNAME, "createDir()", "The Directory already exists" );
			return;
		}
		
		file.mkdirs();
		
		SJsnlLogUtility.putLog( CLASSNAME, "createDir()", "End." );
	}
	
	/**
	 * 指定したパスのディレクトリがロックされていない場合、配下を含めて全て削除します。
	 * @param path 削除対象のディレクトリパス
	 * @exception IOException 入出力例外
	 * @exception SJsnlException その他例外
	 */
	public static void deleteDir( String path ) throws IOException, SJsnlException {
		SJsnlLogUtility.putLog( CLASSNAME, "deleteSubDirs()", "Started. (Path=" + path + ")" );
		
		File dir = new File( path );
		// isLocked throws for a path that is not a directory, so a missing path makes deleteDir
		// fail rather than do nothing.
		if ( !SJsnlDirectoryUtility.isLocked( dir.getCanonicalPath() ) ) {
			// null excludes means every entry is removed, a .lock file included.
			SJsnlDeleteFileUtility.deleteDirContents( dir, null );
			dir.delete();
		}
		SJsnlLogUtility.putLog( CLASSNAME, "deleteSubDirs()", "End." );
	}
	
	/**
	 * 指定したパス配下のサブディレクトリリストを返します。
	 * @param path サブディレクトリリスト取得対象のディレクトリパス
	 * @return 取得できたサブディレクトリリスト
	 * @exception IOException 入出力例外
	 * @exception SJsnlException ディレクトリではない場合に発生
	 */
	public static List< File >getSubDirs( String path ) throws IOException, SJsnlException {
		SJsnlLogUtility.putLog( CLASSNAME, "getSubDirs()", "Started. (Path=" + path + ")" );
		
		File dir = new File( path );
		List< File > subDirs = new ArrayList< File >();
		
		if ( !dir.isDirectory() ) {
			SJsnlLogUtility.putError( CLASSNAME, "getSubDirs()", "(dir=" + dir.getCanonicalPath() + ") is not directory." );
			throw SJsnlExceptionFactory.create();
		}
		// Only direct children that are directories are collected, in listFiles order, which is
		// not guaranteed; regular files are skipped.
		for ( File sub_dir : dir.listFiles() ) {
			if ( sub_dir.isDirectory() ) {
				subDirs.add( sub_dir );
			}
		}
		
		SJsnlLogUtility.putLog( CLASSNAME, "getSubDirs()", "End." );
		return subDirs;
	}
	
	/**
	 * 指定したパス配下のロックされていないサブディレクトリを全て削除します。
	 * @param path 削除対象のディレクトリパス
	 * @exception IOException 入出力例外
	 * @exception SJsnlException その他例外
	 */
	public static void deleteSubDirs( String path ) throws IOException, SJsnlException {
		SJsnlLogUtility.putLog( CLASSNAME, "deleteSubDirs()", "Started. (Path=" + path + ")" );
		
		for ( File sub_dir : SJsnlDirectoryUtility.getSubDirs( path ) ) {
			// Each subdirectory is probed on its own, so locked ones survive while their unlocked
			// siblings are removed.
			if ( !SJsnlDirectoryUtility.isLocked( sub_dir.getCanonicalPath() ) ) {
				SJsnlDeleteFileUtility.deleteDirContents( sub_dir, null );
				sub_dir.delete();
			}
		}
		SJsnlLogUtility.putLog( CLASSNAME, "deleteSubDirs()", "End." );
	}
	
	/**
	 * 指定したパスのディレクトリが他のプロセス、またはこのJVMによって排他ロックされているかを返す。
	 * @param path 排他ロックされているかの判定対象ディレクトリパス
	 * @return true：ロックされている、false：していない
	 * @throws SJsnlException 
	 */
	public static boolean isLocked( String path ) throws SJsnlException {
		
		SJsnlLogUtility.putLog( CLASSNAME, "isLocked()", "Started. (Path=" + path + ")" );
		
		File dir = new File( path );
		
		if ( !dir.isDirectory() ) {
			try {
				SJsnlLogUtility.putError( CLASSNAME, "isLocked()", "(" + "dir=" + dir.getCanonicalPath() + ") is not directory." );
			} catch (IOException e) {
				// Nothing.
			}
			throw SJsnlExceptionFactory.create();
		}
		
		boolean return_value = false;
		
		if ( dir.isFile() ) {
			throw SJsnlExceptionFactory.create();
		}
		// The filter keeps only an entry named exactly .lock, so the loop runs zero or one time;
		// with no .lock file the result stays false.
		for ( File file : dir.listFiles( new FilenameFilter() {
			
			@Override
			public boolean accept( File f, String n ) {
				if ( ".lock".equals( n ) ) return true;
				return false;
			}
		} ) ) {
			// try-with-resources releases the probe lock and closes the channel and stream when
			// the block ends, so a successful probe leaves no lock behind.
			try ( FileOutputStream fos = new FileOutputStream( file );
					FileChannel fc  = fos.getChannel();
					FileLock    fl  = fc.tryLock();
			) {
				// tryLock returns null when another process holds the lock.
				if ( fl == null ) {
					return_value = true;
					break;
				}
			} catch ( OverlappingFileLockException e ) {
				// このJVMが保持しているロックもロックとみなす
				return_value = true;
				break;
			} catch ( IOException e ) {
				e.printStackTrace();
				SJsnlLogUtility.putError( CLASSNAME, "isLocked()", e );
				// Any other I/O error during the probe becomes SJsnlException instead of a locked
				// or unlocked answer.
				throw SJsnlExceptionFactory.create();
			}
		}
		
		SJsnlLogUtility.putLog( CLASSNAME, "isLocked()", "End.(" + return_value + ")" );
		
		return return_value;
	}
	
	/**
	 * 指定したパスの直下から、ファイルまたはディレクトリを検索し、マッチした場合にそのパスを返します。<br>
	 * 該当が無い場合は、null。
	 * @param path 検索対象のディレクトリパス
	 * @param fileName 検索ファイル or ディレクトリ名 
	 * @return パスに指定したファイル or ディレクトリ名に該当する、ファイル or ディレクトリが存在する場合、そのパスを返却
	 * @throws SJsnlException
	 * @throws IOException
	 */
	public static String searchSubDirs( String path, String fileName ) throws IOException, SJsnlException {
		String ret = null;
		
		File dir = new File( path );
		
		if ( !dir.isDirectory() ) {
			SJsnlLogUtility.putError( CLASSNAME, "searchSubDirs()", "(" + "dir=" + dir.getCanonicalPath() + ") is not directory." );
			throw SJsnlExceptionFactory.create();
		}
		
		try {
			for ( File subDir : dir.listFiles() ) {
				String fName = subDir.getName();
				// Only direct children are checked, by exact case-sensitive name, and the first
				// match wins.
				if ( fName.equals( fileName ) ) {
					// The given path is joined as it is, e.g. path "work" and name "a.txt" give
					// "work", the separator and "a.txt", not a canonical path.
					ret = path + File.separator + fName;
					break;
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
			SJsnlLogUtility.putError( CLASSNAME, "searchSubDirs()", e );
			throw SJsnlExceptionFactory.create();
		}
		
		return ret;
	}
	
	/**
	 * 指定したファイルのタイムスタンプを、現在時刻へ変更します。
	 * @param path 対象ファイルのパス
	 */
	public static void updateLastModified( String path ){
		SJsnlLogUtility.putLog( CLASSNAME, "updateLastModified()", "Start." );
		
		File file = new File( path );
		
		// A missing file is left alone and is not created.
		if(file.exists()) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			
			SJsnlLogUtility.putLog( CLASSNAME, "updateLastModified()", "Before : " + format.format(file.lastModified()) );
			// The new time is the current clock in milliseconds; the file system may store it at
			// coarser precision, which the After log line shows.
			file.setLastModified( new Date().getTime() );
			SJsnlLogUtility.putLog( CLASSNAME, "updateLastModified()", "After : " + format.format(file.lastModified()) );
		}
		SJsnlLogUtility.putLog( CLASSNAME, "updateLastModified()", "End." );
	}

}
