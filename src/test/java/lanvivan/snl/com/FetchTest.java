/*
 * Exercises SJsnlSNMicroManager.downloadMicroModel end to end in a temporary home from TestHome:
 * fetching from a push directory, over HTTP and HTTPS from a local TestServer, and the error codes
 * for a bad hash, a missing archive, a missing push directory and a refused connection. Each test
 * starts from a reset home with the bundle zip in memory and the unit's micro folder locked.
 * tearDown unlocks that folder and clears the static sslNocheck switch and the svp_security_mode
 * property, so no test leaks settings into the next.
 */
package lanvivan.snl.com;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.math.BigInteger;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import lanvivan.snl.com.manager.SJsnlEnvironmentManager;
import lanvivan.snl.com.manager.SJsnlSNMicroManager;
import lanvivan.snl.com.model.SJsnlLockedDirectoryModel;
import lanvivan.snl.com.model.SJsnlSN2Model;
import lanvivan.snl.com.model.SJsnlSNMicroModel;
import lanvivan.snl.com.util.SJsnlHTTPConnectionUtility;
import lanvivan.snl.com.util.SJsnlVersionUtility;

public class FetchTest {

	private static final String UNIT = "123456789012";
	private static final String CB_VER = "88060101000001";
	private static final String CBA_ZIP = "cba/88-06-01_01-0001.zip";

	private byte[] bundle;
	private SJsnlLockedDirectoryModel lockedDir;

	@Before
	public void setUp() throws Exception {
		TestHome.reset();
		// The zip holds a captivebundle folder and its cb.inf with CB_VER, which assertFetched
		// later reads back through getCbVersion.
		bundle = Files.readAllBytes( TestHome.zip( "bundle.zip", "captivebundle/", "", "captivebundle/cb.inf", "VERSION=" + CB_VER + "\n" ) );
		lockedDir = new SJsnlLockedDirectoryModel( "../micro/" + UNIT );
		lockedDir.lock();
	}

	@After
	public void tearDown() throws Exception {
		lockedDir.unlock();
		SJsnlEnvironmentManager.sslNocheck = false;
		System.clearProperty( "svp_security_mode" );
	}

	private SJsnlSNMicroModel fetch( String snUrl ) throws Exception {
		SJsnlSN2Model sn2 = new SJsnlSN2Model();
		sn2.setUnitId( UNIT );
		sn2.setCbVer( CB_VER );
		sn2.setSnURL( snUrl );
		return SJsnlSNMicroManager.downloadMicroModel( sn2, lockedDir );
	}

	/**
	 * A successful fetch must put the bundle into the locked folder itself, register the model so
	 * that getMicroModel returns the very same object, and leave tmp empty.
	 */
	private void assertFetched( SJsnlSNMicroModel micro ) throws Exception {
		assertEquals( UNIT, micro.getUnitId() );
		assertEquals( lockedDir.getDir().getCanonicalPath(), micro.getPath() );
		assertEquals( CB_VER, SJsnlVersionUtility.getCbVersion( micro.getPath() ) );
		assertSame( micro, SJsnlSNMicroManager.getMicroModel( UNIT ) );
		assertArrayEquals( new String[ 0 ], TestHome.file( "tmp" ).list() );
	}

	/**
	 * A failed fetch must also leave tmp empty, so working files are removed on the error path
	 * too.
	 */
	private void assertFetchFails( String code, String snUrl ) throws Exception {
		TestHome.assertFails( code, () -> fetch( snUrl ) );
		assertArrayEquals( new String[ 0 ], TestHome.file( "tmp" ).list() );
	}

	/**
	 * CBA_COPY_MODE=1 selects the push-directory route. The archive sits under cba/ with the name
	 * getCbVersionViewFileName gives for CB_VER, 88060101000001 becoming 88-06-01_01-0001, and
	 * holds the bundle zip and a hash line.
	 */
	private void pushMode( String cbaConf, String hash ) throws Exception {
		TestHome.write( "setting/system/system.properties", "CBA_COPY_MODE=1\n" );
		TestHome.write( "setting/cba.conf", cbaConf );
		TestHome.zip( CBA_ZIP, "captivebundle.zip", bundle, "captivebundle.hash", hash + "\n" );
	}

	/**
	 * Lower-case hex of the SHA-256 digest, padded to 64 digits so that a leading zero byte is not
	 * lost.
	 */
	private String sha256( byte[] data ) throws Exception {
		return String.format( "%064x", new BigInteger( 1, MessageDigest.getInstance( "SHA-256" ).digest( data ) ) );
	}

	@Test
	public void fetchesFromThePushDirectory() throws Exception {
		pushMode( "", sha256( bundle ) );
		assertFetched( fetch( null ) );
	}

	@Test
	public void downloadsFromTheSvpOverHttpStrippingOnlyTheTrailingLanvivan() throws Exception {
		// The file is served under /lanvivan/download/ while the URL ends in /lanvivan/lanvivan/,
		// so the test passes only if just the last lanvivan segment is dropped before the download
		// path is added.
		Files.write( TestHome.write( "svp/lanvivan/download/captivebundle.zip", "" ), bundle );
		try ( TestServer svp = new TestServer( TestHome.HOME.resolve( "svp" ), false ) ) {
			assertFetched( fetch( svp.url( "http", "/lanvivan/lanvivan/" ) ) );
		}
	}

	@Test
	public void pushDirectoryErrors() throws Exception {
		// A hash of 0 matches no digest and gives 005009; with the archive deleted the code is
		// 005008; a cba.conf naming a folder that does not exist gives 005010.
		pushMode( "", "0" );
		assertFetchFails( "22151-005009", null );

		Files.delete( TestHome.HOME.resolve( CBA_ZIP ) );
		assertFetchFails( "22151-005008", null );

		TestHome.write( "setting/cba.conf", "missing" );
		assertFetchFails( "22151-005010", null );
	}

	@Test
	public void nothingListeningIsAFailedConnection() throws Exception {
		int port;
		// Binding port 0 and closing the socket again yields a local port with nothing listening.
		try ( ServerSocket s = new ServerSocket( 0 ) ) {
			port = s.getLocalPort();
		}
		assertFetchFails( "22151-005001", "http://127.0.0.1:" + port + "/" );
	}

	@Test
	public void httpsToASelfSignedKeyFailsUnlessNoCheckIsSet() throws Exception {
		Files.write( TestHome.write( "svp/htdocs/download/captivebundle.zip", "" ), bundle );
		try ( TestServer svp = new TestServer( TestHome.HOME.resolve( "svp" ), true ) ) {
			// The handshake with the server's self-signed key fails with the same 005001 code as a
			// refused connection, until sslNocheck turns checking off.
			assertFetchFails( "22151-005001", svp.url( "https", "/" ) );

			SJsnlEnvironmentManager.sslNocheck = true;
			assertFetched( fetch( svp.url( "https", "/" ) ) );
		}
	}

	@Test
	public void fipsModeLimitsTheSocketToTheConfiguredCipherSuites() throws Exception {
		Properties security = new Properties();
		security.load( getClass().getResourceAsStream( "/property/security_setting_java.properties" ) );
		Files.write( TestHome.write( "svp/htdocs/download/captivebundle.zip", "" ), bundle );
		SJsnlEnvironmentManager.sslNocheck = true;
		System.setProperty( "svp_security_mode", "fips" );
		try ( TestServer svp = new TestServer( TestHome.HOME.resolve( "svp" ), true ) ) {
			assertFetched( fetch( svp.url( "https", "/" ) ) );
			// In fips mode, the cipher suite the server negotiated must be one of those listed
			// under CipherSuites in the class-path security properties.
			assertTrue( svp.cipherSuite, Arrays.asList( security.getProperty( "CipherSuites" ).split( "," ) ).contains( svp.cipherSuite ) );
		}
	}

	@Test
	public void getStringJoinsThePageLines() throws Exception {
		TestHome.write( "svp/page.txt", "first\nsecond\n" );
		try ( TestServer svp = new TestServer( TestHome.HOME.resolve( "svp" ), false ) ) {
			// The two-line page must come back as firstsecond, with the line breaks removed.
			assertEquals( "firstsecond", SJsnlHTTPConnectionUtility.getString( svp.url( "http", "/page.txt" ) ) );
		}
	}

}
