/*
 * WebFragment for a fixed login-failure page: onCreate overwrites the url that super.onCreate read
 * from the arguments, and the close control gets an ExitClickListener that exits the app.
 */
package cn.velvinor.bookcity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class LoginFailFragment extends WebFragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		url = "http://s.bookapp.example/mobile/reader/bs/account/login/fail";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		closeLayout.setOnClickListener(new ExitClickListener(this));

		return view;
	}
}
