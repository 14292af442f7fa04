/*
 * Plain holder for one captured intruder picture: the image reference, the package being unlocked,
 * the capture date and time, and a status flag, all kept as strings.
 */
package lorrerex.supersecurity.app.protector.pin.pattern.model;

/**
 * One Intruder row. Status "1" marks a capture not yet shown. DBHelper reads imgIntruder directly.
 */
public class Intruder {
	/**
	 * The five-argument constructor does not set this, so a new capture has no id until setId is
	 * called.
	 */
	String id;
	String imgIntruder;
	String pacName;
	/**
	 * IntruderTest expects this in dd/MM/yyyy form for captures made by the unlock screens.
	 */
	String date;
	String time;
	String status;

	public Intruder() {
	}

	public Intruder(String imgIntruder, String pacName, String date, String time, String status) {
		this.imgIntruder = imgIntruder;
		this.pacName = pacName;
		this.date = date;
		this.time = time;
		this.status = status;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImgIntruder() {
		return imgIntruder;
	}

	public void setImgIntruder(String imgIntruder) {
		this.imgIntruder = imgIntruder;
	}

	public String getPacName() {
		return pacName;
	}

	public void setPacName(String pacName) {
		this.pacName = pacName;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
