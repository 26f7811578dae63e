package lanvivan.snl.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import lanvivan.snl.com.exception.SJsnlException;

/**
 * The scratch launcher home of the tests: the working directory's parent, laid anew from the
 * shipped settings (launcher/setting) before each test.
 */
public class TestHome {

	public static final Path HOME = Paths.get( ".." ).toAbsolutePath().normalize();

	/** Empties the launcher home but for the working directory and copies the shipped settings in. */
	public static void reset() throws IOException {
		Path work = Paths.get( "" ).toAbsolutePath();
		try ( Stream< Path > s = Files.list( HOME ) ) {
			for ( Path p : (Iterable< Path >) s::iterator ) {
				if ( !p.equals( work ) ) delete( p );
			}
		}
		Path src = Paths.get( System.getProperty( "launcher.settings" ) );
		try ( Stream< Path > s = Files.walk( src ) ) {
			for ( Path p : (Iterable< Path >) s::iterator ) {
				Files.copy( p, HOME.resolve( "setting" ).resolve( src.relativize( p ) ), StandardCopyOption.REPLACE_EXISTING );
			}
		}
	}

	/** Deletes a file or a folder with all it holds, when it exists. */
	public static void delete( Path p ) throws IOException {
		if ( !Files.exists( p ) ) return;
		try ( Stream< Path > s = Files.walk( p ) ) {
			s.sorted( Comparator.reverseOrder() ).map( Path::toFile ).forEach( File::delete );
		}
	}

	/** Writes text to a file under the launcher home, making its folders. */
	public static Path write( String relative, String text ) throws IOException {
		Path p = HOME.resolve( relative );
		Files.createDirectories( p.getParent() );
		return Files.write( p, text.getBytes( StandardCharsets.UTF_8 ) );
	}

	/** Writes a zip file of the given entries, name then content, under the launcher home. */
	public static Path zip( String relative, Object... entries ) throws IOException {
		Path p = write( relative, "" );
		try ( ZipOutputStream out = new ZipOutputStream( Files.newOutputStream( p ) ) ) {
			for ( int i = 0; i < entries.length; i += 2 ) {
				out.putNextEntry( new ZipEntry( (String) entries[ i ] ) );
				out.write( entries[ i + 1 ] instanceof byte[] ? (byte[]) entries[ i + 1 ] : ( (String) entries[ i + 1 ] ).getBytes( StandardCharsets.UTF_8 ) );
			}
		}
		return p;
	}

	/** A call that a test expects to fail. */
	public interface Call {
		void run() throws Exception;
	}

	/** Asserts that the call fails with an SJsnlException of the given code. */
	public static void assertFails( String code, Call call ) throws Exception {
		try {
			call.run();
			fail( "no exception" );
		} catch ( SJsnlException e ) {
			assertEquals( code, e.getMessage() );
		}
	}

	public static File file( String relative ) {
		return HOME.resolve( relative ).toFile();
	}

}
