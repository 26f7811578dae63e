/*
 * Tests the lock on one bundle folder. It checks that lock and unlock are seen by a LockHolder on
 * the same folder, that the model refuses the lock with an error code while the folder is already
 * held, and that the folder can be cleared in two ways. setUp lays the launcher home anew, so each
 * test starts with no micro folder.
 */
package lanvivan.snl.com;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;

import org.junit.Before;
import org.junit.Test;

import lanvivan.snl.com.exception.SJsnlDirectoryLockedException;
import lanvivan.snl.com.model.SJsnlLockedDirectoryModel;
import lanvivan.snl.com.util.SJsnlDirectoryUtility;

public class LockedDirectoryModelTest {

	private File dir;

	@Before
	public void setUp() throws Exception {
		TestHome.reset();
		dir = TestHome.file( "micro/123456789012" );
	}

	@Test
	public void lockKeepsOtherProcessesOutUntilUnlock() throws Exception {
		// From the working directory, .. is TestHome.HOME, so this path and dir name the same
		// folder.
		SJsnlLockedDirectoryModel model = new SJsnlLockedDirectoryModel( "../micro/123456789012" );
		model.lock();
		// A holder made while the model holds the lock answers busy; one made after unlock answers
		// locked.
		LockHolder other = new LockHolder( dir );
		other.release();
		assertEquals( "busy", other.answer );

		model.unlock();
		other = new LockHolder( dir );
		other.release();
		assertEquals( "locked", other.answer );
	}

	@Test
	public void aLockHeldByAnotherProcessIsSeenAndRefused() throws Exception {
		SJsnlLockedDirectoryModel model = new SJsnlLockedDirectoryModel( "../micro/123456789012" );
		LockHolder other = new LockHolder( dir );
		try {
			assertEquals( "locked", other.answer );
			assertTrue( SJsnlDirectoryUtility.isLocked( dir.getCanonicalPath() ) );
			try {
				model.lock();
				fail( "locked twice" );
			} catch ( SJsnlDirectoryLockedException e ) {
				// The refusal is an SJsnlDirectoryLockedException with this code as its message.
				assertEquals( "22151-005005", e.getMessage() );
			}
		} finally {
			// The holder is released in finally so a failed assertion does not leave the folder
			// held; after that, isLocked must report the folder free.
			other.release();
		}
		assertFalse( SJsnlDirectoryUtility.isLocked( dir.getCanonicalPath() ) );
	}

	@Test
	public void destroyRemovesTheFolderAndDeleteSubDirAndUnlockKeepsOnlyTheLockFile() throws Exception {
		SJsnlLockedDirectoryModel model = new SJsnlLockedDirectoryModel( "../micro/123456789012" );
		model.lock();
		TestHome.write( "micro/123456789012/captivebundle/cb.inf", "VERSION=88060101000001" );
		model.deleteSubDirAndUnlock();
		// Only the lock file is left, and a holder can lock the folder again.
		assertArrayEquals( new String[] { ".lock" }, dir.list() );
		LockHolder other = new LockHolder( dir );
		other.release();
		assertEquals( "locked", other.answer );

		model.lock();
		TestHome.write( "micro/123456789012/captivebundle/cb.inf", "VERSION=88060101000001" );
		model.destroy();
		assertFalse( dir.exists() );
	}

}
