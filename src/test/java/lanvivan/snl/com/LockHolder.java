package lanvivan.snl.com;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

/**
 * A second process for the lock tests: it tries to lock <dir>/.lock with FileChannel.tryLock,
 * prints "locked" or "busy", and holds the lock until its standard input closes.
 */
public class LockHolder {

	public static void main( String[] args ) throws Exception {
		Path lock = Paths.get( args[ 0 ], ".lock" );
		try ( FileChannel fc = FileChannel.open( lock, StandardOpenOption.CREATE, StandardOpenOption.WRITE ) ) {
			FileLock fl = fc.tryLock();
			System.out.println( fl == null ? "busy" : "locked" );
			System.out.flush();
			while ( System.in.read() != -1 ) {}
		}
	}

	/** The process that has tried to lock dir, and its answer. Close its standard input to end it. */
	public final Process process;
	public final String answer;

	public LockHolder( File dir ) throws Exception {
		String cp = new File( LockHolder.class.getProtectionDomain().getCodeSource().getLocation().toURI() ).getPath();
		process = new ProcessBuilder( System.getProperty( "java.home" ) + "/bin/java", "-cp", cp, LockHolder.class.getName(),
				dir.getCanonicalPath() ).redirectError( ProcessBuilder.Redirect.INHERIT ).start();
		answer = new BufferedReader( new InputStreamReader( process.getInputStream() ) ).readLine();
	}

	public void release() throws Exception {
		process.getOutputStream().close();
		process.waitFor();
	}

}
