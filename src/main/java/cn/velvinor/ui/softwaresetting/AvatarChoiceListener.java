/*
 * Receives the user's choice between picking an existing photo and taking a new one.
 */
package cn.velvinor.ui.softwaresetting;

public interface AvatarChoiceListener {
	void onPhotoPicked();

	void onPhotoTaken();
}
