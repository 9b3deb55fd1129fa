package cn.velvinor.cloud;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Asks which copy wins when the cloud and the device disagree. The caller sets nextListener
 * before starting the activity; each button closes it and reports the choice.
 */
public class CloudConflictDialog extends Activity {

	/** The choice of the user. */
	public interface ConflictListener {
		void onCancel();

		void onUseCloud();

		void onUseLocal();
	}

	/** Listener handed to the next dialog that opens. */
	public static ConflictListener nextListener;
	ConflictListener conflictListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Object retained = getLastNonConfigurationInstance();
		if (retained instanceof ConflictListener) {
			conflictListener = (ConflictListener) retained;
		} else {
			conflictListener = nextListener;
			nextListener = null;
		}
		if (conflictListener == null) {
			finish();
			return;
		}
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(this);
		text.setText("云端数据与本地数据不一致");
		root.addView(text);
		root.addView(button("使用云端数据", new ConflictUseCloudListener(this)));
		root.addView(button("使用本地数据", new ConflictUseLocalListener(this)));
		root.addView(button("取消", new ConflictCancelListener(this)));
		setContentView(root);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		return conflictListener;
	}

	@Override
	public void onBackPressed() {
		if (conflictListener != null) {
			conflictListener.onCancel();
		}
		super.onBackPressed();
	}

	private Button button(String label, android.view.View.OnClickListener listener) {
		Button b = new Button(this);
		b.setText(label);
		b.setOnClickListener(listener);
		return b;
	}
}
