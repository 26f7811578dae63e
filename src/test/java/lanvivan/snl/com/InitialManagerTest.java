package lanvivan.snl.com;

import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import lanvivan.snl.com.manager.SJsnlInitialManager;

public class InitialManagerTest {

	@Before
	public void setUp() throws Exception {
		TestHome.reset();
	}

	@Test
	public void initForSN2MakesMicroAndTmpAndWritesTheLog() throws Exception {
		SJsnlInitialManager.initForSN2();
		assertTrue( TestHome.file( "micro" ).isDirectory() );
		assertTrue( TestHome.file( "tmp" ).isDirectory() );
		assertTrue( TestHome.file( "log/snl.log" ).length() > 0 );
	}

}
