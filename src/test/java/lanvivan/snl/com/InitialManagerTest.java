/*
 * Tests start-up through SJsnlInitialManager on a reset TestHome. initForSN2 must create micro,
 * tmp and the log file, remove unlocked tmp leftovers and any unlocked bundle folder whose .lock
 * is older than CBA_DEL_DAYS, and stop on bad settings, while initForSN creates tmp only. Age is
 * set through the .lock file's modification time, so no test has to wait.
 */
package lanvivan.snl.com;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;

import lanvivan.snl.com.manager.SJsnlInitialManager;
import lanvivan.snl.com.model.SJsnlLockedDirectoryModel;

public class InitialManagerTest {

	private static final long DAY = 24L * 60 * 60 * 1000;

	@Before
	public void setUp() throws Exception {
		TestHome.reset();
	}

	/** A bundle folder whose .lock was last touched the given number of days ago. */
	private static void bundle( String unitId, int daysAgo ) throws Exception {
		// The extra minute puts the time just past the day boundary, so a bundle made 7 days ago
		// counts as older than a 7-day limit.
		TestHome.write( "micro/" + unitId + "/captivebundle/cb.inf", "VERSION=88060101000001" );
		TestHome.write( "micro/" + unitId + "/.lock", "" ).toFile()
				.setLastModified( System.currentTimeMillis() - daysAgo * DAY - 60000 );
	}

	@Test
	public void initForSN2MakesMicroAndTmpAndWritesTheLog() throws Exception {
		SJsnlInitialManager.initForSN2();
		assertTrue( TestHome.file( "micro" ).isDirectory() );
		assertTrue( TestHome.file( "tmp" ).isDirectory() );
		assertTrue( TestHome.file( "log/snl.log" ).length() > 0 );
	}

	@Test
	public void initForSN2RemovesUnlockedLeftoversAndBundlesOlderThanTheSetDays() throws Exception {
		TestHome.write( "tmp/left/a.zip", "" );
		// The locked tmp folder must survive, and so must 333333333333, 30 days old but locked;
		// 111111111111 at 7 days goes and 222222222222 at 6 days stays, under the default limit of
		// 7 from setting_def.properties.
		new SJsnlLockedDirectoryModel( "../tmp/busy" ).lock();
		bundle( "111111111111", 7 );
		bundle( "222222222222", 6 );
		bundle( "333333333333", 30 );
		new SJsnlLockedDirectoryModel( "../micro/333333333333" ).lock();

		SJsnlInitialManager.initForSN2();

		assertFalse( TestHome.file( "tmp/left" ).exists() );
		assertTrue( TestHome.file( "tmp/busy" ).exists() );
		assertFalse( TestHome.file( "micro/111111111111" ).exists() );
		assertTrue( TestHome.file( "micro/222222222222/captivebundle/cb.inf" ).exists() );
		assertTrue( TestHome.file( "micro/333333333333/captivebundle/cb.inf" ).exists() );
	}

	@Test
	public void settingPropertiesOverTheDefaultAndZeroRemovesNone() throws Exception {
		// setting.properties overrides the default, and a limit of 0 keeps even a bundle that is a
		// year old.
		TestHome.write( "setting/setting.properties", "CBA_DEL_DAYS=0\n" );
		bundle( "111111111111", 365 );
		SJsnlInitialManager.initForSN2();
		assertTrue( TestHome.file( "micro/111111111111/captivebundle/cb.inf" ).exists() );
	}

	private static void assertInitFails( String code ) throws Exception {
		TestHome.assertFails( code, SJsnlInitialManager::initForSN2 );
	}

	@Test
	public void badAutoDeleteSettingsStopStartUp() throws Exception {
		// A limit of 366, a decimal, a missing key and no settings file at all each fail with
		// 005011; a folder in place of setting.properties cannot be loaded and fails with 005012.
		TestHome.write( "setting/setting.properties", "CBA_DEL_DAYS=366\n" );
		assertInitFails( "22151-005011" );
		TestHome.write( "setting/setting.properties", "CBA_DEL_DAYS=7.0\n" );
		assertInitFails( "22151-005011" );
		TestHome.write( "setting/setting.properties", "OTHER=1\n" );
		assertInitFails( "22151-005011" );
		Files.delete( TestHome.HOME.resolve( "setting/setting.properties" ) );
		Files.delete( TestHome.HOME.resolve( "setting/setting_def.properties" ) );
		assertInitFails( "22151-005011" );
		Files.createDirectory( TestHome.HOME.resolve( "setting/setting.properties" ) );
		assertInitFails( "22151-005012" );
	}

	@Test
	public void initForSNMakesTmpButNotMicro() throws Exception {
		SJsnlInitialManager.initForSN();
		assertTrue( TestHome.file( "tmp" ).isDirectory() );
		assertFalse( TestHome.file( "micro" ).exists() );
	}

}
