import lanvivan.snl.com.manager.SJsnlInitialManager;
import lanvivan.snl.com.manager.SJsnlSNMicroManager;
import lanvivan.snl.com.model.SJsnlLockedDirectoryModel;
import lanvivan.snl.com.model.SJsnlSN2Model;
import lanvivan.snl.com.model.SJsnlSNMicroModel;
import lanvivan.snl.com.util.SJsnlVersionUtility;

/**
 * The library as its launcher uses it: start-up, then the micro captive bundle of one unit, found
 * in ../micro/ or fetched into it. Run it in a folder one level below the launcher home.
 *
 * Usage: java FetchMicroExample <unit id (12 digits)> <CB version> <SN URL>
 */
public class FetchMicroExample {

	public static void main( String[] args ) throws Exception {
		String unitId = args[ 0 ];

		SJsnlInitialManager.initForSN2();

		SJsnlLockedDirectoryModel lockedDir = null;
		SJsnlSNMicroModel micro = SJsnlSNMicroManager.getMicroModel( unitId );
		if ( micro == null ) {
			lockedDir = new SJsnlLockedDirectoryModel( "../micro/" + unitId );
			lockedDir.lock();
			SJsnlSN2Model sn2 = new SJsnlSN2Model();
			sn2.setUnitId( unitId );
			sn2.setCbVer( args[ 1 ] );
			sn2.setSnURL( args[ 2 ] );
			micro = SJsnlSNMicroManager.downloadMicroModel( sn2, lockedDir );
		}
		String version = SJsnlVersionUtility.getCbVersion( micro.getPath() );
		System.out.println( "unit id:    " + micro.getUnitId() );
		System.out.println( "path:       " + micro.getPath() );
		System.out.println( "cb version: " + version + " (" + SJsnlVersionUtility.getCbVersionView( version ) + ")" );
		if ( lockedDir != null ) {
			lockedDir.unlock();
		}
	}

}
