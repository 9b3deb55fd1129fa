/*
 * Shows the recommend-friends screen. onCreateView inflates the layout, sets the title and
 * bottom-bar backgrounds, and wires the blog button to open the invite page and the bottom bar to
 * closePage. The invite page is described by a JSON object with a title, URL, close confirmation
 * and one send button. That JSON is passed to CustomClientToWeb as the "jsonInfo" extra.
 */
package cn.velvinor.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.ui.ScrollTextView;
import cn.velvinor.webview.CustomClientToWeb;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 展示“通知好友”界面的Fragment
 */
public class RecommendFriendsFragment extends BaseFragment {
	private ScrollTextView titleView; // 标题类
	private LinearLayout bottomLayout;
	private Button blogButton; 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.recommendfriends, container, false);
		titleView = (ScrollTextView) view.findViewById(R.id.title);
		bottomLayout = (LinearLayout) view.findViewById(R.id.ll_bottom);
		
		titleView.setBackgroundResource(R.drawable.title_layout_bg);
		bottomLayout.setBackgroundResource(R.drawable.bottom_bg);
		
		blogButton = (Button) view.findViewById(R.id.button_blog);
		blogButton.setBackgroundResource(R.drawable.btn_blog);
		blogButton.setOnClickListener(new InviteButtonClickListener(this));
		
		bottomLayout.setOnClickListener(new InviteLayoutClickListener(this));
		return view;
	}
	
	/**
	 * The inherited activity field serves as the Intent's context, and the JSON travels as a
	 * string under "jsonInfo".
	 */
	final void openInvitePage() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		String infoString = buildInviteJson();

		bundle.putString("jsonInfo", infoString);
		intent.putExtras(bundle);
		intent.setClass(activity, CustomClientToWeb.class);
		startActivity(intent);
	}
	
	/**
	 * Returns an empty string if any put throws, and then the web screen receives empty jsonInfo.
	 */
	private String buildInviteJson(){
		String infoString = "";
		
		try {
			JSONObject object = new JSONObject();
			object.put("screenId", "normal");
			object.put("screenType", "button");
			object.put("screenDel", "none");
			// closeConf is stored as the string "true", not as a boolean.
			object.put("closeConf", "true");
			object.put("closeStr", "确认退出编辑页面？");
			object.put("title", "邀请好友");
			object.put("url", "http://s.bookstore.example/mobile/reader/bs/shelf/invite/share");

			JSONArray array = new JSONArray();
			JSONObject item0 = new JSONObject();
			item0.put("name", "发送");
			item0.put("type", "button");
			item0.put("icon", "");
			// The single button names shareIyd as its jsFunc and has an empty icon.
			item0.put("jsFunc", "shareIyd");

			// Index 0 makes this the first and only entry in the buttons array.
			array.put(0, item0);

			object.put("buttons", array);
			infoString = object.toString();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return infoString;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
