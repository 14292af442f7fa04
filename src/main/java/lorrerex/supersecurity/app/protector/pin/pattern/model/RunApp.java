/*
 * Holds one Run_App row: DBHelper.dataRun fills id from column 0 and the package name from column
 * 1.
 */
package lorrerex.supersecurity.app.protector.pin.pattern.model;

public class RunApp {
	String pacname;
	String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPacname() {
		return pacname;
	}

	public void setPacname(String pacname) {
		this.pacname = pacname;
	}

}
