package cn.velvinor.cloud;

/** Look of the book shelf: the modern list/grid or the social shelf. */
public enum CloudMode {
	MODERN, SOCIAL
}
