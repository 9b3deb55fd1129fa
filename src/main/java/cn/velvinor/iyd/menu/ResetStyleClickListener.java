/*
 * Restores the background captured when the menu opened: reverts the color picker, writes the
 * saved bitmap and colors back into BookViewConfig, stores the saved button index and picture flag
 * under the current styleId, then refreshes the menu buttons and redraws the book view.
 */
package cn.velvinor.iyd.menu;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.iyd.readeriyd.BookViewConfig;

class ResetStyleClickListener implements View.OnClickListener {
	
	final CustomBgMenuFragment outer;
	
	ResetStyleClickListener(final CustomBgMenuFragment fragment) {
		outer = fragment;
	}

	@Override
	public void onClick(View view) {
		// reset style
		
		if (outer.colorPicker != null) {
			outer.colorPicker.reset();
		}
		
		BookViewConfig.bgBitmap = outer.savedBgBitmap;
		BookViewConfig.bgColor = outer.savedBgColor;
		BookViewConfig.textColor = outer.savedTextColor;
		BookViewConfig.secondaryTextColor = outer.savedSecondaryTextColor;
		BookViewConfig.extraColor = outer.savedExtraColor;
		
		SharedPreferences preference = outer.getHostActivity()
				.getSharedPreferences("customstyle",
						Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.putInt("buttonSelectedIndex", outer.savedButtonIndex);
		editor.putBoolean("isPicBg" + CustomBgMenuFragment.styleId, outer.savedIsPicBg);
		// Stores the just-restored text color under this slot's fontColor key.
		editor.putInt("fontColor" + CustomBgMenuFragment.styleId, BookViewConfig.textColor);
		editor.commit();
		CustomBgMenuFragment.savedStyleId = CustomBgMenuFragment.styleId;
		
		// Runs after BookViewConfig is restored so the swatches show the restored colors.
		outer.refreshButtons();
		BookViewConfig.bgMode = 0;
		if (outer.bookView != null) {
			outer.bookView.setBgChanged(true);
			outer.bookView.postInvalidate();
		}
	}
}
