/*
 * Mutable holder for the inputs of a bundle fetch: unit id, micro version, server URL and bundle
 * version, all null until set. Callers fill it with setters before passing it to
 * downloadMicroModel.
 */
package lanvivan.snl.com.model;

/**
 * SN2.0管理用Modelです。
 */
public class SJsnlSN2Model {

	//[変数]
	private String						unitId					= null;
	private String						microVer				= null;
	private String						snURL					= null;
	private String						cbVer					= null;

	public String getUnitId() {
		return unitId;
	}

	public void setUnitId( String unitId ) {
		this.unitId = unitId;
	}

	public String getMicroVer() {
		return microVer;
	}

	public void setMicroVer( String microVer ) {
		this.microVer = microVer;
	}

	public String getSnURL() {
		return snURL;
	}

	public void setSnURL( String snURL ) {
		this.snURL = snURL;
	}

	public String getCbVer() {
		return cbVer;
	}

	public void setCbVer( String cbVer ) {
		this.cbVer = cbVer;
	}

}
