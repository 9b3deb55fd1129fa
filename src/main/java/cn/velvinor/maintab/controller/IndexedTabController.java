package cn.velvinor.maintab.controller;

import android.content.Context;

/** One-page tabs by tab id: 2 sort (categories), 3 announcement (the rank list), 4 user center, 5 prefecture. */
public class IndexedTabController extends TabController {
	private final int id;

	public IndexedTabController(int id, Context context) {
		this.id = id;
	}

	@Override
	public String getUrl() {
		switch (id) {
		case 2:
			return BASE_URL + "jidi/category";
		case 3:
			return BASE_URL + "jidi/rank";
		case 4:
			return BASE_URL + "userInfo";
		case 5:
			return BASE_URL + "jidi/prefecture";
		default:
			return "";
		}
	}
}
