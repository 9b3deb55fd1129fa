package cn.velvinor.maintab.controller;

import android.content.Context;

/** Choiceness tab: four sub-tabs; getUrl() is the sub-tab chosen last (the first at start). */
public class ChoicenessTabController extends TabController {
	private static final String URL = BASE_URL + "jidi/choiceness?tab=";
	private int current = 1;

	public ChoicenessTabController(Context context) {
	}

	@Override
	public String getUrl() {
		return URL + current;
	}

	private String select(int tab) {
		current = tab;
		return getUrl();
	}

	public String getFirstUrl() {
		return select(1);
	}

	public String getSecondUrl() {
		return select(2);
	}

	public String getThirdUrl() {
		return select(3);
	}

	public String getFourthUrl() {
		return select(4);
	}
}
