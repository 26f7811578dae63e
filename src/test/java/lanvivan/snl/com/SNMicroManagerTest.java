/*
 * Tests how the manager handles bundle folders under micro in the launcher home. searchMicro
 * decides which folders get a model, and three delete calls clear a whole folder, its subfolders
 * or only cb.inf. Each test builds its folders with bundle, and the reset before each test removes
 * the folders of the last one.
 */
package lanvivan.snl.com;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Before;
import org.junit.Test;

import lanvivan.snl.com.manager.SJsnlSNMicroManager;
import lanvivan.snl.com.model.SJsnlLockedDirectoryModel;

public class SNMicroManagerTest {

	@Before
	public void setUp() throws Exception {
		TestHome.reset();
	}

	/**
	 * Writes captivebundle/cb.inf and an empty .lock into micro/<unitId> and returns an unlocked
	 * model for that folder; the .. path reaches the same folder from the working directory.
	 */
	private static SJsnlLockedDirectoryModel bundle( String unitId ) throws Exception {
		TestHome.write( "micro/" + unitId + "/captivebundle/cb.inf", "VERSION=88060101000001" );
		TestHome.write( "micro/" + unitId + "/.lock", "" );
		return new SJsnlLockedDirectoryModel( "../micro/" + unitId );
	}

	@Test
	public void findsTwelveDigitFoldersThatNoOtherProcessLocks() throws Exception {
		bundle( "123456789012" );
		bundle( "210987654321" );
		// Of these four folders only the first gets a model: the second is held by the LockHolder
		// during the search, the third has 11 digits and the fourth has 12 letters; an unknown id
		// also gives null.
		bundle( "12345678901" );
		bundle( "abcdefghijkl" );
		LockHolder other = new LockHolder( TestHome.file( "micro/210987654321" ) );
		try {
			SJsnlSNMicroManager.searchMicro();
		} finally {
			other.release();
		}
		assertEquals( "123456789012", SJsnlSNMicroManager.getMicroModel( "123456789012" ).getUnitId() );
		assertEquals( TestHome.file( "micro/123456789012" ).getCanonicalPath(),
				SJsnlSNMicroManager.getMicroModel( "123456789012" ).getPath() );
		assertNull( SJsnlSNMicroManager.getMicroModel( "210987654321" ) );
		assertNull( SJsnlSNMicroManager.getMicroModel( "12345678901" ) );
		assertNull( SJsnlSNMicroManager.getMicroModel( "abcdefghijkl" ) );
		assertNull( SJsnlSNMicroManager.getMicroModel( "999999999999" ) );
	}

	@Test
	public void deleteMicroDirRemovesAnUnlockedBundleAndLeavesALockedOne() throws Exception {
		// An unlocked bundle is removed with all it holds; a held one survives with cb.inf in
		// place.
		SJsnlSNMicroManager.deleteMicroDir( bundle( "123456789012" ) );
		assertFalse( TestHome.file( "micro/123456789012" ).exists() );

		SJsnlLockedDirectoryModel locked = bundle( "210987654321" );
		LockHolder other = new LockHolder( TestHome.file( "micro/210987654321" ) );
		try {
			SJsnlSNMicroManager.deleteMicroDir( locked );
		} finally {
			other.release();
		}
		assertTrue( TestHome.file( "micro/210987654321/captivebundle/cb.inf" ).exists() );
	}

	@Test
	public void deleteMicroSubDirEmptiesTheSubFoldersAndKeepsTheLock() throws Exception {
		SJsnlLockedDirectoryModel model = bundle( "123456789012" );
		// The model is locked first; the assertion then shows that deleteMicroSubDir keeps .lock
		// while the nested META-INF files go, and unlock frees the folder before the next reset.
		model.lock();
		TestHome.write( "micro/123456789012/captivebundle/META-INF/AIR/application.xml", "<application/>" );
		SJsnlSNMicroManager.deleteMicroSubDir( model );
		assertArrayEquals( new String[] { ".lock" }, TestHome.file( "micro/123456789012" ).list() );
		model.unlock();
	}

	@Test
	public void deleteCbInfRemovesOnlyCbInf() throws Exception {
		SJsnlLockedDirectoryModel model = bundle( "123456789012" );
		TestHome.write( "micro/123456789012/captivebundle/startair.exe", "" );
		// Another file in captivebundle shows that the call removes cb.inf alone and leaves the
		// folder and its other contents.
		SJsnlSNMicroManager.deleteCbInf( model );
		assertArrayEquals( new String[] { "startair.exe" }, new File( model.getDir(), "captivebundle" ).list() );
	}

}
