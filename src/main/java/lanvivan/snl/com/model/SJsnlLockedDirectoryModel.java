/*
 * Owns one working directory and guards it with an exclusive operating-system lock on a ".lock"
 * file inside it. The constructor makes sure the directory exists. lock() creates the lock file
 * and keeps the open FileChannel and FileLock in fields, and unlock() releases both. destroy() and
 * deleteSubDirAndUnlock() empty the directory while skipping the lock file, then unlock; destroy()
 * also removes the lock file and the directory itself. lock() must run before these methods,
 * because they build their exclude list from lockFile.
 */
package lanvivan.snl.com.model;

import java.io.File;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

import lanvivan.snl.com.exception.SJsnlDirectoryLockedException;
import lanvivan.snl.com.exception.SJsnlException;
import lanvivan.snl.com.factory.SJsnlExceptionFactory;
import lanvivan.snl.com.util.SJsnlDeleteFileUtility;
import lanvivan.snl.com.util.SJsnlDirectoryUtility;
import lanvivan.snl.com.util.SJsnlLogUtility;

public class SJsnlLockedDirectoryModel {
	
	//[定数]
	private static final String			CLASSNAME				= SJsnlLockedDirectoryModel.class.getSimpleName();
	
	//[変数]
	private File						dir						= null;
	private File						lockFile				= null;
	/**
	 * Channel and lock from lock(); both are non-null only while the lock is held, and unlock()
	 * sets them back to null.
	 */
	private FileChannel					fc						= null;
	private FileLock					fl						= null;
	
	/**
	 * コンストラクタです、<br>
	 * パラメータ（path）のディレクトリが存在していない場合、<br>
	 * 再起的に作成します。
	 * @param path ディレクトリのパス
	 * @throws IOException 入出力例外
	 * @throws SJsnlException
	 */
	public SJsnlLockedDirectoryModel( String path ) throws IOException, SJsnlException {
		SJsnlLogUtility.putLog( CLASSNAME, CLASSNAME, "Started. (path=" + path + ")" );
		
		this.dir = new File( path );
		// A plain file at the path cannot serve as the directory, so construction fails; an
		// existing directory is used as it is.
		if ( this.dir.exists() && this.dir.isFile() ) {
			throw SJsnlExceptionFactory.create();
		} else if ( !this.dir.exists() ) {
			// mkdirs also creates missing parents, e.g. for a/b/c with only a present it creates b
			// and c; its boolean result is not checked.
			this.dir.mkdirs();
			SJsnlLogUtility.putLog( CLASSNAME, CLASSNAME, this.dir.getCanonicalPath() + " is created." );
		}
	}
	
	/**
	 * ディレクトリのロックを行います<br>
	 * 他のプロセスがロックしている場合は例外が発生します。
	 * @throws SJsnlDirectoryLockedException
	 * @throws IOException
	 * @throws OverlappingFileLockException 
	 * @throws SJsnlException
	 */
	public void lock() throws SJsnlDirectoryLockedException, IOException, OverlappingFileLockException, SJsnlException {
		// Fileオブジェクトの作成
		this.lockFile = new File( this.dir.getCanonicalPath() + "/" + ".lock" );
		
		// A directory named .lock cannot be opened as a lock file, so it is rejected.
		if ( this.lockFile.exists() && this.lockFile.isDirectory() ) {
			throw SJsnlExceptionFactory.create();
		} else if ( !this.lockFile.exists() ) {
			this.lockFile.createNewFile();
			SJsnlLogUtility.putLog( CLASSNAME, "lock()", this.lockFile.getCanonicalPath() + " is created." );
		}
		
		// CREATE still makes the file if it vanished between the existence check and this open.
		this.fc = FileChannel.open( this.lockFile.toPath(), StandardOpenOption.CREATE, StandardOpenOption.WRITE );
		// tryLock returns at once. null means another process holds the lock, while a lock already
		// held in this JVM makes it throw OverlappingFileLockException, which reaches the caller.
		this.fl = this.fc.tryLock();
		
		if ( this.fl == null ) {
			// The channel is closed before throwing, so a failed attempt leaves no open handle.
			this.fc.close();
			throw new SJsnlDirectoryLockedException();
		}
	}

	public File getDir() {
		return dir;
	}

	public File getLockFile() {
		return lockFile;
	}
	
	/**
	 * 当該ディレクトリ及びそのサブファイルの全ての配下を削除します
	 * @throws SJsnlException
	 */
	public void destroy() throws SJsnlException {
		SJsnlLogUtility.putLog( CLASSNAME, "destroy()", "Started. (path=" + this.dir.getAbsolutePath() + ")" );
		List< File > excludes = new ArrayList< File >();
		// The lock file is kept out of the sweep so the lock stays in place, and isLocked keeps
		// reporting this directory as locked, until all other contents are gone.
		excludes.add( this.lockFile );
		
		// The order matters: contents first, then release the lock, then delete the lock file,
		// then the directory, because File.delete removes a directory only when it is empty.
		try {
			// ディレクトリ配下、サブディレクトリ配下のファイルを削除
			SJsnlDeleteFileUtility.deleteDirContents( this.dir, excludes );
			// ロック解除
			unlock();
			// ロックファイル削除
			SJsnlDeleteFileUtility.delete( this.lockFile );
			// ディレクトリ削除
			SJsnlDeleteFileUtility.delete( this.dir );
		} catch ( IOException e ) {
			e.printStackTrace();
			SJsnlLogUtility.putError( CLASSNAME, "destroy()", e );
			throw SJsnlExceptionFactory.create();
		}
		
		SJsnlLogUtility.putLog( CLASSNAME, "destroy()", "unlocked." );
	}
	
	/**
	 * 当該ディレクトリ配下のサブディレクトリを削除し、ロックの解除をします<br>
	 * ※親ディレクトリは削除しません。
	 * @throws SJsnlException
	 */
	public void deleteSubDirAndUnlock() throws SJsnlException {
		SJsnlLogUtility.putLog( CLASSNAME, "deleteSubDirAndUnlock()", "Started. (path=" + this.dir.getAbsolutePath() + ")" );
		List< File > excludes = new ArrayList< File >();
		// Same sweep as destroy(), but it stops after unlocking, so the directory and its lock
		// file remain for reuse.
		excludes.add( this.lockFile );
		
		try {
			// ディレクトリ配下、サブディレクトリ配下のファイルを削除
			SJsnlDeleteFileUtility.deleteDirContents( this.dir, excludes );
			// ロック解除
			unlock();
		} catch ( IOException e ) {
			e.printStackTrace();
			SJsnlLogUtility.putError( CLASSNAME, "deleteSubDirAndUnlock()", e );
			SJsnlLogUtility.putError( CLASSNAME, "deleteSubDirAndUnlock()", "Failed to delete sub directory, or unlock." );
			throw SJsnlExceptionFactory.create();
		}
		
		SJsnlLogUtility.putLog( CLASSNAME, "deleteSubDirAndUnlock()", "unlocked." );
	}
	
	/**
	 * 現在ロックしているディレクトリに関するロックを解除します。
	 * @throws SJsnlException
	 */
	public void unlock() throws SJsnlException {
		SJsnlLogUtility.putLog( CLASSNAME, "unlock()", "Started. (path=" + this.dir.getAbsolutePath() + ")" );
		
		try {
			// Each handle is checked for null, so unlock() can be called twice, or before lock(),
			// without error; the lock is released before its channel is closed.
			if ( this.fl != null ) {
				this.fl.release();
				this.fl = null;
			}
			if ( this.fc != null ) {
				this.fc.close();
				this.fc = null;
			}
		} catch ( IOException e ) {
			SJsnlLogUtility.putError( CLASSNAME, "unlock()", e );
			try {
				this.fl.release();
			} catch ( Exception e1 ) {}
			try {
				this.fc.close();
			} catch ( Exception e1 ) {}
			
			SJsnlLogUtility.putError( CLASSNAME, "unlock()", "Failed to unlock directory.", e );
			throw SJsnlExceptionFactory.create();
		}
		
		SJsnlLogUtility.putLog( CLASSNAME, "unlock()", "unlocked." );
	}
	
	/**
	 * 指定したパス配下のサブディレクトリの配下を全て削除します。
	 * @param path 削除対象のディレクトリパス
	 * @throws IOException 入出力例外
	 */
	public void deleteSubDirsExcludeLockFile( String path ) throws IOException, SJsnlException {
		SJsnlLogUtility.putLog( CLASSNAME, "deleteSubDirs()", "Started. (Path=" + path + ")" );
		
		List< File > excludes = new ArrayList< File >();
		excludes.add( this.lockFile );
		
		// Each subdirectory is emptied except for the lock file and then removed; File.delete
		// returns false instead of throwing when a directory is not empty, so such a directory
		// stays.
		for ( File sub_dir : SJsnlDirectoryUtility.getSubDirs( path ) ) {
			SJsnlDeleteFileUtility.deleteDirContents( sub_dir, excludes );
			sub_dir.delete();
		}
		SJsnlLogUtility.putLog( CLASSNAME, "deleteSubDirs()", "End." );
	}

}
