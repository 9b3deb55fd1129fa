package cn.velvinor.user;

/**
 * Whether the last tab change came from the user's own click.
 */
public class UserClickState {

	static boolean clicked = false;

	public static void setClicked(boolean value) {
		clicked = value;
	}
}
