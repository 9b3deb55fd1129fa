package cn.velvinor.user;

/**
 * Told the measure specs after MyLinearLayout has measured itself.
 */
public interface MeasureListener {
	void onMeasure(int widthMeasureSpec, int heightMeasureSpec);
}
