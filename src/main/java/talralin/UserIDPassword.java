package talralin;

import java.util.Objects;

/**
 * The credentials of a device logon: user ID, password and access level
 * (0 monitor, 1 operator, 2 controller, 3 programmer, 4 administrator).
 * Two objects are equal when all three values are.
 */
public class UserIDPassword {
	private final String userID_;
	private final String password_;
	private final int accessLevel_;

	/**
	 * @param userID the user ID
	 * @param password the password
	 * @param accessLevel the access level granted by the device
	 */
	public UserIDPassword(String userID, String password, int accessLevel) {
		userID_ = userID;
		password_ = password;
		accessLevel_ = accessLevel;
	}

	/** @return the user ID */
	public String getUserID() {
		return userID_;
	}

	/** @return the password */
	public String getPassword() {
		return password_;
	}

	/** @return the access level */
	public int getAccessLevel() {
		return accessLevel_;
	}

	@Override
	public boolean equals(Object o) {
		// instanceof also rejects null.
		if (!(o instanceof UserIDPassword)) {
			return false;
		}
		UserIDPassword other = (UserIDPassword) o;
		// Objects.equals lets a null user ID or password equal another null.
		return accessLevel_ == other.accessLevel_ && Objects.equals(userID_, other.userID_)
				&& Objects.equals(password_, other.password_);
	}

	@Override
	public int hashCode() {
		// Hashes the same three values equals compares, keeping the two consistent.
		return Objects.hash(userID_, password_, accessLevel_);
	}
}
