/*
 * Vertical index strip of 27 entries, A to Z then "#", drawn as evenly spaced letters. A touch
 * maps the finger's height to an entry. A new entry is passed to the KeywordListener, shown in the
 * optional toast view, stored as selectedIndex and redrawn highlighted. Lifting the finger posts
 * message 1 to SideBarHandler after two seconds, and a later selection cancels that pending
 * message. clearSelection resets the index to -1 and hides the toast.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

public class SideBar extends View {
	public static String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
			"P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	private KeywordListener letterListener;
            private int selectedIndex = -1;
            private Paint paint = new Paint();

            private TextView toastView;
            private Handler mHandler = new SideBarHandler(this);

            public SideBar(Context context) {
                        super(context);
            }

            public SideBar(Context context, AttributeSet attrs) {
                        super(context, attrs);
            }

            public SideBar(Context context, AttributeSet attrs, int defStyle) {
                        super(context, attrs, defStyle);
}

public void setLetterListener(KeywordListener letterListener) {
            this.letterListener = letterListener;
}

public void setToastView(TextView toastView) {
            this.toastView = toastView;
}

@Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                        final int action = event.getAction();
                        final float y = event.getY();
                        final int oldSelectedIndex = selectedIndex;
                        final KeywordListener listener = letterListener;
                        // Entry index from the touch height: on a 540 px bar, a touch at y = 100
                        // gives 100 / 540 * 27 = 5.0, so "F". A small negative y truncates to 0,
                        // while y at or past the height gives 27 or more and is ignored below.
                        final int c = (int) (y / getHeight() * LETTERS.length);

                        switch (action) {
                        case MotionEvent.ACTION_UP:
                                    mHandler.sendEmptyMessageDelayed(1, 2000);
                        break;

                        // Every action except ACTION_UP, such as down, move and cancel, can change
                        // the selection, but only when the index differs from the stored one.
                        default:
                                    if (oldSelectedIndex != c) {
                                                if (c >= 0 && c < LETTERS.length) {
                                                            if (listener != null) {
                                                                        listener.onKeywordChanged(LETTERS[c]);
                                                            }
                                                            if (toastView != null) {
                                                                        // Removes a pending delayed message from an earlier
                                                                        // lift, so it is not delivered during the new
                                                                        // selection.
                                                                        mHandler.removeMessages(1);
                                                                        toastView.setText(LETTERS[c]);
                                                                        toastView.setVisibility(View.VISIBLE);
                                                            }

                                                            selectedIndex = c;
                                                            invalidate();
                                                }
                                    }
                        break;
                        }
                        // Always returns true, so the event counts as handled and the strip keeps
                        // receiving the rest of the gesture.
                        return true;
            }

            @Override
            protected void onDraw(Canvas canvas) {
                        super.onDraw(canvas);

                        int height = getHeight();
                        int width = getWidth();
                        int singleHeight = height / LETTERS.length;

                        // Paint is set up again for each letter because reset at the end of the
                        // loop clears the highlight and all other settings.
                        for (int i = 0; i < LETTERS.length; i++) {
                                    paint.setColor(Color.parseColor("#696969"));
                                    paint.setTypeface(Typeface.DEFAULT_BOLD);
                                    paint.setAntiAlias(true);
                                    // Text size is 20 px when a slot is at least 20 px tall,
                                    // otherwise the slot height plus one. An 810 px bar gives 30
                                    // px slots, size 20 and baselines at 30, 60 and so on; a 405
                                    // px bar gives 15 px slots, size 16 and baselines 2 px lower
                                    // at 17, 32 and so on.
                                    if (singleHeight >= 20) {
                                                paint.setTextSize(20);
                                    } else {
                                                paint.setTextSize(height / LETTERS.length + 1);
                                    }
                                    if (i == selectedIndex) {
                                                paint.setColor(Color.parseColor("#3399ff"));
                                                paint.setFakeBoldText(true);
                                    }

                                    float xPos = width / 2 - paint.measureText(LETTERS[i]) / 2;
                                    float yPos = singleHeight * i + singleHeight;
                                    if (singleHeight < 20) {
                                                yPos = singleHeight * i + singleHeight + 2;
                                    }
                                    canvas.drawText(LETTERS[i], xPos, yPos, paint);
                                    paint.reset();
                        }
            }

public void resetToastColor() {
            if(toastView != null)
                        toastView.setTextColor(ReadingJoyApp.appInstance.getResources().getColor(R.color.white));
}

public void clearSelection() {
            // -1 matches no entry, so the redraw shows no highlight and the next touch on any
            // letter counts as a change.
            this.selectedIndex = -1;
            invalidate();
            if (this.toastView != null) {
                        this.toastView.setVisibility(View.INVISIBLE);
            }
}


}
