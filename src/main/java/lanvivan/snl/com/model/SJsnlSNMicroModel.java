/*
 * Mutable pair of a unit id and the directory path holding its bundle, both null until set.
 */
package lanvivan.snl.com.model;

/**
 * MicroCaptiveBundle管理用Modelです。
 */
public class SJsnlSNMicroModel {

	//[変数]
	private String						unitId					= null;
	private String						path					= null;

	public String getUnitId() {
		return unitId;
	}

	public void setUnitId( String unitId ) {
		this.unitId = unitId;
	}

	public String getPath() {
		return path;
	}

	public void setPath( String path ) {
		this.path = path;
	}

}
