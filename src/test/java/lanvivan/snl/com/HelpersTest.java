/*
 * Checks the small utilities that the fetch relies on, against a freshly reset TestHome: copy-mode
 * and push-directory settings, bundle version reading and display formats, property loading from
 * files and from the class path, hashing, relative path conversion, directory helpers, heap
 * figures and the security mode. Failures are checked by error code through assertFails. tearDown
 * clears svp_security_mode because one test sets it as a JVM-wide system property.
 */
package lanvivan.snl.com;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static lanvivan.snl.com.TestHome.assertFails;

import java.io.File;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import lanvivan.snl.com.util.SJsnlDeleteFileUtility;
import lanvivan.snl.com.util.SJsnlDirectoryUtility;
import lanvivan.snl.com.util.SJsnlFileHashUtility;
import lanvivan.snl.com.util.SJsnlFilePathUtility;
import lanvivan.snl.com.util.SJsnlPropertiesUtility;
import lanvivan.snl.com.util.SJsnlPushDirUtility;
import lanvivan.snl.com.util.SJsnlSystemPropUtility;
import lanvivan.snl.com.util.SJsnlSystemUtility;
import lanvivan.snl.com.util.SJsnlVersionUtility;

public class HelpersTest {

	private static final String SECURITY = "property/security_setting_java.properties";

	@Before
	public void setUp() throws Exception {
		TestHome.reset();
	}

	@After
	public void tearDown() {
		System.clearProperty( "svp_security_mode" );
	}

	@Test
	public void copyModeIsZeroOrOneAndAnythingElseFails() throws Exception {
		// The reset home reads as mode 0. Only a value of exactly 0 or 1 is accepted; a value of
		// 2, a non-number, a missing key or a missing setting/system folder all fail with 005000.
		assertEquals( 0, SJsnlSystemPropUtility.getCBACopyMode() );
		TestHome.write( "setting/system/system.properties", "CBA_COPY_MODE=1\nOTHER=x\n" );
		assertEquals( 1, SJsnlSystemPropUtility.getCBACopyMode() );
		assertEquals( "x", SJsnlSystemPropUtility.getValue( "OTHER" ) );
		for ( String props : new String[] { "CBA_COPY_MODE=2", "CBA_COPY_MODE=one", "OTHER=1" } ) {
			TestHome.write( "setting/system/system.properties", props );
			assertFails( "22151-005000", SJsnlSystemPropUtility::getCBACopyMode );
		}
		TestHome.delete( TestHome.HOME.resolve( "setting/system" ) );
		assertFails( "22151-005000", SJsnlSystemPropUtility::getCBACopyMode );
	}

	@Test
	public void pushDirectoryComesFromCbaConf() throws Exception {
		// Null is returned while the copy mode is 0. In mode 1 a relative name in cba.conf,
		// trailing newline dropped, resolves to ../push; an absolute path comes back unchanged; a
		// missing cba.conf fails with 005010.
		assertNull( SJsnlPushDirUtility.getPushDirPath() );
		TestHome.write( "setting/system/system.properties", "CBA_COPY_MODE=1" );
		TestHome.write( "push/x", "" );
		TestHome.write( "setting/cba.conf", "push\n" );
		assertEquals( "../push", SJsnlPushDirUtility.getPushDirPath() );
		String absolute = TestHome.file( "push" ).getCanonicalPath();
		TestHome.write( "setting/cba.conf", absolute );
		assertEquals( absolute, SJsnlPushDirUtility.getPushDirPath() );
		TestHome.delete( TestHome.HOME.resolve( "setting/cba.conf" ) );
		assertFails( "22151-005010", SJsnlPushDirUtility::getPushDirPath );
	}

	@Test
	public void versionsReadAndShown() throws Exception {
		// A missing cb.inf reads as fourteen zeros rather than failing.
		assertEquals( "00000000000000", SJsnlVersionUtility.getCbVersion( "../micro/123456789012" ) );
		TestHome.write( "micro/123456789012/captivebundle/cb.inf", "VERSION=20250102030405\n" );
		assertEquals( "20250102030405", SJsnlVersionUtility.getCbVersion( "../micro/123456789012" ) );
		// The display form of 20250102030405 must be 20-25-01/02-0405, without its ninth and tenth
		// digits, and the file-name form swaps the slash for an underscore.
		assertEquals( "20-25-01/02-0405", SJsnlVersionUtility.getCbVersionView( "20250102030405" ) );
		assertEquals( "83-01-01-01-05", SJsnlVersionUtility.getCbVersionView( "83-01-01-01XXXX05" ) );
		assertEquals( "20-25-01_02-0405", SJsnlVersionUtility.getCbVersionViewFileName( "20250102030405" ) );
	}

	@Test
	public void propertiesFromAFileAndFromTheClassPath() throws Exception {
		// loadProperty returns the reset home's default settings as a map with one key;
		// getPropertyValue reads from the class path, and a missing key or a missing resource both
		// fail with 005012.
		assertEquals( Collections.singletonMap( "CBA_DEL_DAYS", "7" ),
				SJsnlPropertiesUtility.loadProperty( "../setting/setting_def.properties" ) );
		assertEquals( "TLSv1.2", SJsnlPropertiesUtility.getPropertyValue( SECURITY, "Protocols" ) );
		assertFails( "22151-005012", () -> SJsnlPropertiesUtility.getPropertyValue( SECURITY, "Missing" ) );
		assertFails( "22151-005012", () -> SJsnlPropertiesUtility.getPropertyValue( "property/missing.properties", "Protocols" ) );
	}

	@Test
	public void hashAndRelativePaths() throws Exception {
		TestHome.write( "abc.txt", "abc" );
		// The known SHA-256 of abc confirms lower-case hex output; convertRelativePathFromSDL
		// prefixes a relative name with ../ and leaves an absolute path as it is.
		assertEquals( "ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
				SJsnlFileHashUtility.getHash( "../abc.txt", "SHA-256" ) );
		assertEquals( "../cba2", SJsnlFilePathUtility.convertRelativePathFromSDL( "cba2" ) );
		assertEquals( "/srv/cba", SJsnlFilePathUtility.convertRelativePathFromSDL( "/srv/cba" ) );
	}

	@Test
	public void directoriesMadeSearchedTouchedAndDeleted() throws Exception {
		// createDir runs twice to show that an existing folder is accepted, while a path already
		// taken by a plain file fails with 005000.
		SJsnlDirectoryUtility.createDir( "../a/b" );
		SJsnlDirectoryUtility.createDir( "../a/b" );
		assertTrue( TestHome.file( "a/b" ).isDirectory() );
		TestHome.write( "f", "" );
		assertFails( "22151-005000", () -> SJsnlDirectoryUtility.createDir( "../f" ) );

		// searchSubDirs returns the parent joined to the child with the platform separator, null
		// when the child is absent, and fails when the parent is a file.
		assertEquals( "../a" + File.separator + "b", SJsnlDirectoryUtility.searchSubDirs( "../a", "b" ) );
		assertNull( SJsnlDirectoryUtility.searchSubDirs( "../a", "c" ) );
		assertFails( "22151-005000", () -> SJsnlDirectoryUtility.searchSubDirs( "../f", "b" ) );

		File f = TestHome.file( "f" );
		// The time is first set to the epoch, so the one-minute check can only pass if
		// updateLastModified touched the file.
		f.setLastModified( 0 );
		SJsnlDirectoryUtility.updateLastModified( "../f" );
		assertTrue( System.currentTimeMillis() - f.lastModified() < 60000 );

		TestHome.write( "a/b/c/d.txt", "" );
		// deleteDirContents empties a folder, nested folders included, but keeps the folder
		// itself, and fails on a plain file; deleteDir removes the folder as well.
		SJsnlDeleteFileUtility.deleteDirContents( TestHome.file( "a" ), null );
		assertArrayEquals( new String[ 0 ], TestHome.file( "a" ).list() );
		assertFails( "22151-005000", () -> SJsnlDeleteFileUtility.deleteDirContents( f, null ) );

		TestHome.write( "a/b/c/d.txt", "" );
		SJsnlDirectoryUtility.deleteDir( "../a" );
		assertFalse( TestHome.file( "a" ).exists() );
	}

	@Test
	public void heapFiguresAndSecurityMode() {
		// Heap figures are checked only for order and sign: used is at most committed, which is at
		// most max.
		assertTrue( SJsnlSystemUtility.getUsedMemory() > 0 );
		assertTrue( SJsnlSystemUtility.getCommittedMemory() >= SJsnlSystemUtility.getUsedMemory() );
		assertTrue( SJsnlSystemUtility.getMaxMemory() >= SJsnlSystemUtility.getCommittedMemory() );
		assertTrue( SJsnlSystemUtility.getInitMemory() > 0 );
		// The mode reads as default until svp_security_mode is set, and then returns that value as
		// given.
		assertEquals( "default", SJsnlSystemUtility.getSecurityMode() );
		System.setProperty( "svp_security_mode", "fips" );
		assertEquals( "fips", SJsnlSystemUtility.getSecurityMode() );
	}

}
