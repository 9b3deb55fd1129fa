/*
 * Maps a tap in the preset error list to an action. Positions 0 to 3 send the matching label with
 * empty content, position 4 switches the popup to the free-text editor, and other positions do
 * nothing.
 */
package cn.velvinor.webreader.menu;

import android.view.View;
import android.widget.AdapterView;

class ReportItemClickListener implements AdapterView.OnItemClickListener {
    final ErrorReportFragment fragment;
	private final String[] errorStrings;

	ReportItemClickListener(ErrorReportFragment fragment, String[] errorStrings) {
		this.fragment = fragment;
		this.errorStrings = errorStrings;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (position) {
			case 0:
				fragment.sendReport(errorStrings[0], "");
				break;
			case 1:
				fragment.sendReport(errorStrings[1], "");
				break;
			case 2:
				fragment.sendReport(errorStrings[2], "");
				break;
			case 3:
				fragment.sendReport(errorStrings[3], "");
				break;
			case 4:
				// free-text report: switch to the edit box
				fragment.titleView.setText("其它报错");
				fragment.listView.setVisibility(View.GONE);
				fragment.editLayout.setVisibility(View.VISIBLE);
				// Typed text is then submitted through ReportSubmitClickListener.
				break;
			default:
				break;
		}
	}
}
