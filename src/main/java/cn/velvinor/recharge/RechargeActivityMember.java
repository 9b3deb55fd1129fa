/*
 * Shows membership recharge choices and sends the chosen one on to payment. onCreate posts a pcode
 * request through requestService and starts a RechargeLoader. loadRechargeInfo hands the reply
 * text to RechargeMemberLoadThread, or shows the failure screen when it has none. showRechargeData
 * puts telephone-pay packages into two layouts and every other item into a list. dispatchPackage
 * routes a package to a child activity (request codes 100 to 102) or straight to the static
 * PaymentClient, and results come back through onActivityResult and onPayResult. extendedMsg and
 * payData, filled by parseRechargeInfo, go to every child screen and survive instance-state saves.
 */
package cn.velvinor.recharge;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.ViewUtils;
import cn.velvinor.paymgr.core.PaymentClient;
import cn.velvinor.service.api.ApiHelper;
import cn.velvinor.service.api.ApiRequest;
import cn.velvinor.ui.PullToRefreshView;
import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RechargeActivityMember extends IydBaseActivity {
	
	private PullToRefreshView pullToRefreshView;
	//下拉刷新
	private View loadingView;
	//加载视图
	private FrameLayout loadingProgress;
	//加载显示层
	private TextView loadingText;
	// 加载视图上文字
	private ScrollView scrollView;
	// 滚动界面
	LinearLayout payItemsLayout;
	//话费支付界面
	private LinearLayout telephonePayLayout;
	// 话费支付界面
	TextView telephonePayTextView;
	// 话费支付文字
	ListView payListView;
	// 支付列表
	private TextView tipText;
	// 支付提示
	private ListAdapter payListAdapter;
	// 适配器
	private LinearLayout payItemsMainLayout;
	// 当前运营商的话费支付界面
	private LinearLayout unfoldLayout;
	// 展开更多话费支付的按钮
	private TextView merchantText;
	// 运营商提示文字

	public static RechargeData rechargeData = null;
	// 充值数据
	public static PaymentClient payManager = null;
	// 支付管理
	ApiRequest requestService = null;
	// 网络请求
	private String extendedMsg = null;
	// 支付信息
	String processedPayData = null;
	// 整理后的支付数据
	private String payData = null;
	// 传下一层的信息
	private String selectedType = null;
	// 选择的类型
	private String payId = null;
	// 选择的支付id
	String pcode = null;

	// 接收 iydwap 支付广播
	private final BroadcastReceiver payResultReceiver = new RechargeMemberWebViewReceiver(
			RechargeActivityMember.this);
	/**
	 * Given to ApiRequest in onCreate; as a field initializer it exists before onCreate runs.
	 */
	final Handler handler = new RechargeMemberHandler(RechargeActivityMember.this);
	// 接收支付宝广播
	private final BroadcastReceiver alipayReceiver = new RechargeMemberStatReceiver(
			RechargeActivityMember.this);

	// 添加电话充值包
	private void addPackageView(LinearLayout parent, RechargeMemberItem item) {
		
		
		
		// Inflated with no parent, so its layout params only exist after parent.addView below.
		View v = View.inflate(RechargeActivityMember.this,R.layout.user_recharge_package_bill_item, null);

		if (item != null) {
			
			// Only the first product of the first group is shown, so a non-null item needs at
			// least one group and one product.
			final String unit = item.groups.get(0).products[0].unit;
			final String name = item.groups.get(0).products[0].title;
			final String price = item.groups.get(0).products[0].price;
			final String beforePrice = item.groups.get(0).products[0].originalPrice;
			
			final String discount = item.groups.get(0).products[0].discount;
			
			// Parts are joined with no separator, e.g. title "包月", price "10" and unit "元" give
			// "包月10元".
			String titleText = name + price + unit;
			String originalPriceText = beforePrice +  unit;

			final ImageView typeIcon = (ImageView) v.findViewById(R.id.img_type);
			final TextView titleView = (TextView) v.findViewById(R.id.sctv_type);
			final TextView promoView = (TextView) v.findViewById(R.id.tv_promo);
				
			final TextView discountView = (TextView) v.findViewById(R.id.tv_promo3);
			
			 final TextView originalPriceView = (TextView) v.findViewById(R.id.tv_promo4);
			
			 final FrameLayout originalPriceFrame = (FrameLayout) v.findViewById(R.id.user_bill_FrameLayout01);
			 final FrameLayout discountFrame = (FrameLayout) v.findViewById(R.id.user_bill_FrameLayout02);
			 final ImageView midImage = (ImageView) v.findViewById(R.id.tv_mid);
			 final ImageView upImage = (ImageView) v.findViewById(R.id.tv_up);
			 
			
			 
			 
			// An iconRes of -1 means no resource; the bitmap is used instead, and the icon is
			// hidden when that is null too.
			if (item.iconRes == -1) {
				if (item.iconBitmap != null) {
					typeIcon.setVisibility(View.VISIBLE);
					typeIcon.setImageBitmap(item.iconBitmap);
				} else {
					typeIcon.setVisibility(View.GONE);
				}
				
				
			} else {
				typeIcon.setVisibility(View.VISIBLE);
				typeIcon.setImageResource(item.iconRes);
			}
			

			titleView.setText(titleText);
			originalPriceView.setText(originalPriceText);
			// Set even when discount is empty; the branches below then hide the view.
			discountView.setText(discount+"折");
			
			
			// INVISIBLE keeps the two frames' space in the row, while GONE on the discount text
			// removes it.
			if (TextUtils.isEmpty(discount)) {

				originalPriceFrame.setVisibility(View.INVISIBLE);
				discountFrame.setVisibility(View.INVISIBLE);
				discountView.setVisibility(View.GONE);
				
			
				} else {

					originalPriceFrame.setVisibility(View.VISIBLE);
					discountFrame.setVisibility(View.VISIBLE);
					midImage.setVisibility(View.VISIBLE);
					upImage.setVisibility(View.INVISIBLE);

					discountView.setVisibility(View.VISIBLE);
				
				
				}
			

			
			 if (TextUtils.isEmpty(discount)) {
				 
					originalPriceView.setVisibility(View.GONE);	
			 } else {

					originalPriceView.setVisibility(View.VISIBLE);	
					// ORs the strike-through flag into the current flags, so the other paint flags
					// are kept.
					originalPriceView.setPaintFlags(originalPriceView.getPaintFlags()|Paint.STRIKE_THRU_TEXT_FLAG);
			    	
				}
			
				// promoView's visibility is never changed here, so these two checks depend on the
				// layout's own setting.
				if (typeIcon.getVisibility() == View.GONE
						&& promoView.getVisibility() == View.GONE) {
					titleView.setGravity(Gravity.CENTER);
				}

				if (typeIcon.getVisibility() == View.GONE
						&& promoView.getVisibility() == View.VISIBLE) {

					// Converts 15dp to pixels with rounding, e.g. density 2.0 gives 30.5,
					// truncated to 30; density 1.5 gives 23.
					int padding = (int) (15 * getResources().getDisplayMetrics().density + 0.5);

					titleView.setPadding(padding, 0, 0, 0);
				}
			
			
			}
		// A null item still produces an empty row, and its click listener is given null.
		v.setBackgroundResource(R.drawable.recharge_item_bg);
		v.setOnClickListener(new RechargeMemberButtonListener(
				RechargeActivityMember.this, item));
		parent.addView(v);

		// The cast holds because addView without params gives the child LinearLayout.LayoutParams
		// from parent; the margin is 15dp.
		LayoutParams params = (LayoutParams) v.getLayoutParams();
		params.bottomMargin = cn.velvinor.pullview.ViewUtils
				.dipToPx(RechargeActivityMember.this, 15.0F);

	}

	// 分组处理
	final void dispatchPackage(RechargeMemberItem item) {
		// flag must be non-null. "recharge_cards" goes to the input screen (101), "digital_cards"
		// to the cards screen (102), and any other flag goes to the confirm list (100) when the
		// first group has more than one product, or is paid directly otherwise.
		if (item.flag.equals("recharge_cards")) {
			// intent decode + edittext
			startInputActivity(item);
		} else if (item.flag.equals("digital_cards")) {
			// intent child
			startCardsActivity(item);
		} else {
			RechargeProduct[] products = item.groups.get(0).products;
			if (products != null && products.length > 1) {
				// intent show all
				startConfirmActivity(item);
			} else {
				// payment directly
				startDirectPayment(item);
			}
		}
	}

	// 确认
	private void startConfirmActivity(RechargeMemberItem item) {
		System.out.println("__dev__ IntentConfirmList");
		// Request code 100 is also used for the result screen, and onActivityResult handles 100 to
		// 102 alike.
		Intent it = new Intent();
		it.setClass(RechargeActivityMember.this, RechargeActivityConfirm.class);
		it.putExtra("type", item.groups.get(0).type);
		it.putExtra("extendedMsg", extendedMsg);
		it.putExtra("payData", payData);
		startActivityForResult(it, 100);
	}

	// 转到点卡
	private void startInputActivity(RechargeMemberItem item) {

		System.out.println("__dev__ IntentInputList");
		Intent it = new Intent();

		it.setClass(RechargeActivityMember.this, RechargeActivityInput.class);
		it.putExtra("flag", item.flag);
		it.putExtra("wherefrom", "cards");
		it.putExtra("extendedMsg", extendedMsg);
		it.putExtra("payData", payData);
		startActivityForResult(it, 101);
	}

	// 显示点卡
	private void startCardsActivity(RechargeMemberItem item) {
		System.out.println("__dev__ IntentChildList");
		Intent it = new Intent();
		it.setClass(RechargeActivityMember.this, RechargeActivityCards.class);
		it.putExtra("flag", item.flag);
		it.putExtra("extendedMsg", extendedMsg);
		it.putExtra("payData", payData);
		startActivityForResult(it, 102);
	}

	// 开始支付
	private void startDirectPayment(RechargeMemberItem item) {
		System.out.println("__dev__ DirectPayment");
		// payId and selectedType are kept so that onPayResult can later look up the option and
		// report the id.
		payId = item.groups.get(0).products[0].payId;
		selectedType = item.groups.get(0).type;
		Map<String, String> params = new HashMap<String, String>();

		params.put("extendedMsg", extendedMsg);
		params.put("payData", payData);
		params.put("channel_type", UserManager.getChannelType());
		params.put("channel_id", UserManager.getChannelId());
		// Uses the static payManager, which only requestRechargeList creates.
		payManager.pay(RechargeActivityMember.this, payId, params);
	}

	// 载入充值
	final void loadRechargeInfo(String info) {

		// Parsing runs on a separate thread; a null info skips it and shows the failure screen.
		if (info != null) {

			Thread thread = new RechargeMemberLoadThread(
					RechargeActivityMember.this, info);

			thread.start();

		} else {

			showRechargeData((RechargeData) null);

		}
	}

	// 请求充值
	final void requestRechargeList(String pcode) {

		// The client is static, so one instance is shared across activity instances once created.
		if (payManager == null) {

			payManager = new PaymentClient(RechargeActivityMember.this);
		}

		final String url = "http://z.bookshop.example/mobile/serverx/android/5.8";
		java.util.List<org.apache.http.NameValuePair> params = ApiHelper.buildPcodeParams(pcode);
		// post returns nothing here, so this method only starts the request.
		requestService.post(url, params, 952);

	}

	// 解析充值信息
	final void parseRechargeInfo(String body) {
		try {
			// Needs order.extendedMsg and rechargeInfo.productList.billingInfo; if any key is
			// missing, the catch ends parsing and keeps whatever fields were already set.
			JSONObject uxObj = new JSONObject(body);
			JSONObject orderObj = uxObj.getJSONObject("order");
			extendedMsg = orderObj.getString("extendedMsg");
			JSONObject phoneObj = uxObj.getJSONObject("rechargeInfo");
			// Captured before billingInfo is reordered, so payData keeps the server's order.
			payData = phoneObj.toString();

			final JSONObject productListObj = phoneObj
					.getJSONObject("productList");
			final JSONArray billingInfoArr = productListObj
					.getJSONArray("billingInfo");
			// Each row pairs an entry's original index with its order_by value.
			final int[][] bb = new int[billingInfoArr.length()][2];
			for (int i = 0; i < billingInfoArr.length(); i++) {
				bb[i][0] = i;
				bb[i][1] = billingInfoArr.getJSONObject(i).getInt("order_by");
			}
			// 按 order_by 升序排列（选择排序）
			int t = 0;
			// Selection sort, e.g. order_by [3,1,2] becomes index order [1,2,0]. Because it swaps,
			// ties can change order: [1,1,0] becomes [2,1,0].
			for (int i = 0; i < bb.length - 1; i++) {
				t = i;
				for (int j = i + 1; j < bb.length; j++) {
					if (bb[j][1] < bb[t][1]) {
						t = j;
					}
				}
				final int tt0 = bb[i][0];
				final int tt1 = bb[i][1];
				bb[i][0] = bb[t][0];
				bb[i][1] = bb[t][1];
				bb[t][0] = tt0;
				bb[t][1] = tt1;
			}
			final JSONArray bb2 = new JSONArray();
			for (int i = 0; i < billingInfoArr.length(); i++) {
				bb2.put(billingInfoArr.getJSONObject(bb[i][0]));
			}
			// Replaces the array with the sorted one, so buildPayJson sees billingInfo in order_by
			// order.
			phoneObj.getJSONObject("productList").remove("billingInfo");
			phoneObj.getJSONObject("productList").put("billingInfo", bb2);
			processedPayData = buildPayJson(phoneObj.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 停止刷新
	final void stopRefresh() {
		// Null until onCreate has looked the view up.
		if (pullToRefreshView != null) {
			pullToRefreshView.onRefreshComplete();
		}
	}

	// 注册 iydwap 支付广播接收
	private void registerPayReceiver() {
		// Both receivers are registered in onCreate and unregistered in onDestroy.
		final IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("cn.velvinor.iydpay.iydwap");
		this.registerReceiver(payResultReceiver, iFilter);
	}

	// 注册支付宝广播接收
	private void registerAlipayReceiver() {
		final IntentFilter filter = new IntentFilter();
		filter.addAction("com.readingjoy.billing.alipay");
		registerReceiver(alipayReceiver, filter);
	}

	// 标记可用的套餐
	private void markAvailablePackages() {

		// Needs the static rechargeData and its items to be non-null.
		final int count = rechargeData.items.size();
		// Keyed by item index, so two items with the same monthly code count twice. For example,
		// two "iap-monthly" items and one "unicom-vac-monthly" give size 3.
		final Map<Integer, String> monthlyCarriers = new HashMap<Integer, String>();
		for (int i = 0; i < count; i++) {

			final RechargeMemberItem pkg = rechargeData.items.get(i);

			if (pkg == null) {

				continue;
			}

			final String code = pkg.productCode;

			if ("iap-monthly".equals(code)) {

				monthlyCarriers.put(i, "iap");

			} else if ("unicom-vac-monthly".equals(code)) {
				monthlyCarriers.put(i, "unicom");

			} else if ("telecom-app-monthly".equals(code)) {

				monthlyCarriers.put(i, "telecom");
			}
		}

		// With three entries nothing is marked. Flags are only ever set to true, never cleared, so
		// earlier true values stay.
		if (monthlyCarriers.size() != 3) {

			for (int i = 0; i < count; i++) {

				if (rechargeData.items.get(i) == null) {
					continue;
				}

				final String code = rechargeData.items.get(i).productCode;

				if (TextUtils.isEmpty(code)) {
					continue;
				}

				if (!rechargeData.isSupported(code)) {
					continue;
				}

				// With no monthly package, every supported item is available. Otherwise an item is
				// available only when its lower-cased code has none of the monthly carrier names
				// in it. E.g. with only "iap-monthly" present, "unicom-x" is marked and "iap-x" is
				// not.
				if (monthlyCarriers.size() == 0) {
					rechargeData.items.get(i).available = true;
				} else {
					boolean hasAdd = false;
					for (String carrier : monthlyCarriers.values()) {
						if (code.toLowerCase().indexOf(carrier) >= 0) {
							hasAdd = true;
							break;
						}

					}

					if (hasAdd) {
					} else {
						rechargeData.items.get(i).available = true;
					}
				}
			}
		}
	}

	// 回传结果
	final void returnResult(int go, int resultCode) {
		// A go of 4097 leaves the activity open and returns nothing; any other value returns go
		// with editclear set and finishes.
		if (4097 != go) {
			final Intent it = new Intent();
			final Bundle b = new Bundle();
			b.putInt("go", go);
			b.putBoolean("editclear", true);
			it.putExtras(b);
			setResult(resultCode, it);
			this.finish();
		}
	}

	// 支付返回结果展示
	public void onPayResult(int returncode, Intent data) {

		// Only result codes 1, 0, 2 and -2 open the result screen; any other code is ignored.
		if (returncode != 1 && returncode != 0 && returncode != 2
				&& returncode != -2) {
			return;
		}

		PayOption option = null;

		if (rechargeData != null) {

			// Looked up by the type stored in startDirectPayment; when no option is found, type,
			// desc, title and time are left out.
			option = rechargeData.findOption(this.selectedType);
		}

		final Intent intent = new Intent();

		intent.setClass(this, RechargeActivityResult.class);
		intent.setFlags(67108864); // Intent.FLAG_ACTIVITY_CLEAR_TOP

		Bundle bundle = new Bundle();

		bundle.putString("extendedMsg", this.extendedMsg);
		bundle.putString("payData", this.payData);

		if (option != null) {
			bundle.putString("type", option.type);
			bundle.putString("desc", option.desc);
			bundle.putString("title", option.title);
			bundle.putInt("estimated_result_time", option.resultTime);
		}

		bundle.putInt("resultcode", returncode);

		bundle.putString("payid", this.payId);

		if (data != null) {
			bundle.putString("receipt", data.getStringExtra("receipt"));
			bundle.putString("message", data.getStringExtra("message"));
			bundle.putString("tip1", data.getStringExtra("tip1"));
			bundle.putString("tip2", data.getStringExtra("tip2"));
		}

		intent.putExtras(bundle);
		// Its reply comes back through the 100 branch of onActivityResult.
		startActivityForResult(intent, 100);
	}

	boolean setTextIfValid(TextView view, String text) {
		// Returns whether the text was set, so callers can tell a null view or text from success.
		if (view != null && text != null) {
			view.setText(text);
			return true;
		}
		return false;
	}

	// 生成界面
	void showRechargeData(RechargeData data) {
		// Null data shows the retry message and hides both the list and the telephone-pay section.
		if (data == null) {
			loadingText.setText("加载列表失败，请重试！");
			loadingProgress.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			payListView.setVisibility(View.GONE);
			telephonePayLayout.setVisibility(View.GONE);
		} else {

			loadingView.setVisibility(View.GONE);
			payListView.setVisibility(View.VISIBLE);
			telephonePayLayout.setVisibility(View.VISIBLE);

			payItemsLayout.removeAllViews();
			payItemsMainLayout.removeAllViews();
			// data.message must be non-null; CRLF line breaks become plain newlines.
			String strTip = data.message.replace("\r\n", "\n");
			try {
				// Colors the text from its start through "方式。", which is three characters long,
				// hence the +3.
				if (strTip.contains("话费支付可能失败")) {
					SpannableStringBuilder style = new SpannableStringBuilder(
							strTip);
					style.setSpan(
							new ForegroundColorSpan(getResources().getColor(
									R.color.pay_prompt_fail)), 0,
							strTip.indexOf("方式。") + 3,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					tipText.setText(style);
				} else {
					setTextIfValid(tipText, strTip);
				}
			} catch (Exception e) {
				setTextIfValid(tipText, strTip);
			}

			// Works on the static rechargeData, so the available flags read below come from data
			// only when both are the same object.
			markAvailablePackages();

			if (data.items != null && data.items.size() > 0) {
				String carrierId = data.carrierId;
				final List<RechargeMemberItem> items = new ArrayList<RechargeMemberItem>();
				int count = data.items.size();
				// A carrierId stored under package name plus user plus "carrierId" overrides the
				// one in data. An id that matches none below keeps "iap" and leaves the prompt
				// text unchanged.
				String mainCarrierType = "iap";
				if (!TextUtils.isEmpty(ReadingJoyApp.sysService.getString(getPackageName()+
						UserManager.getUSER()+"carrierId", ""))) {
					carrierId = ReadingJoyApp.sysService.getString(getPackageName()+
							UserManager.getUSER()+"carrierId", "");
				}
				
				if ("2899bdf5-807f-e6ba-a9b4-19e191632064".equals(carrierId)) {
					merchantText.setText("联通、电信用户请点击");
					mainCarrierType = "iap";
				} else if ("adfa794d-beac-9a4b-b16b-848a2111442a"
						.equals(carrierId)) {
					merchantText.setText("移动、电信用户请点击");
					mainCarrierType = "unicom";
				} else if ("6f559c94-34ec-1f80-f1f1-29dd83dc0abf"
						.equals(carrierId)) {
					merchantText.setText("移动、联通用户请点击");
					mainCarrierType = "telecom";
				}

				// Counts rows bound for the telephone-pay layouts, e.g. one monthly package plus
				// two available items gives 3, which shows the unfold button.
				int countTemp = 0;
				for (int i = 0; i < count; i++) {
					RechargeMemberItem ri = data.items.get(i);
					if (ri == null) {
						continue;
					}
					if ("iap-monthly".equals(ri.productCode)
							|| "unicom-vac-monthly".equals(ri.productCode)
							|| "telecom-app-monthly".equals(ri.productCode)) {
						countTemp++;
						continue;
					}

					if (ri.available) {
						countTemp++;
					}
				}

				for (int i = 0; i < count; i++) {

					final RechargeMemberItem item = data.items.get(i);

					if (item == null) {

						continue;
					}
					if ("iap-monthly".equals(item.productCode)
							|| "unicom-vac-monthly".equals(item.productCode)
							|| "telecom-app-monthly".equals(item.productCode)
							|| item.available) {

						// Packages whose code contains the main carrier type go to the main
						// layout; the rest go to the foldable one.
						if (item.productCode.indexOf(mainCarrierType) >= 0) {
							addPackageView(payItemsMainLayout, item);
						} else {
							addPackageView(payItemsLayout, item);
						}

						continue;
					}
					// Items that are neither monthly nor available go to the list adapter.
					items.add(item);
				}

				payListAdapter = new RechargeBillAdapter(this, items);
				payListView.setAdapter(payListAdapter);
				ViewUtils.setListViewHeight(payListView);
				payListView.setVisibility(View.VISIBLE);
				telephonePayLayout.setVisibility(View.VISIBLE);
				// With no telephone-pay rows, the section is hidden and the method returns before
				// scrolling to the top.
				if (countTemp == 0) {
					telephonePayLayout.setVisibility(View.GONE);
					return;
				} else if (countTemp > 1) {
					unfoldLayout.setVisibility(View.VISIBLE);
					unfoldLayout
							.setOnClickListener(new RechargeMemberExpandListener(
									this));
				} else {
					unfoldLayout.setVisibility(View.GONE);
				}
			}

			ViewUtils.scrollToTop(scrollView);
		}
	}

	/**
	 * Builds a new object from helpInfo, the billingInfo array and userExt.carrier_id, and returns
	 * null if any key is missing.
	 */
	public String buildPayJson(String body) {
		String newJson = null;
		try {
			JSONObject newobj = new JSONObject();
			JSONObject uxObj = new JSONObject(body);

			final JSONObject productListObj = uxObj
					.getJSONObject("productList");
			newobj.put("helpInfo", productListObj.getString("helpInfo"));
			final JSONArray billingInfoArr = productListObj
					.getJSONArray("billingInfo");

			for (int i = 0; i < billingInfoArr.length(); i++) {

				final JSONObject billingInfoItem = billingInfoArr
						.getJSONObject(i);
				final JSONArray productGroupArr = billingInfoItem
						.getJSONArray("list");
				for (int j = 0; j < productGroupArr.length(); j++) {
					final JSONObject productGroupItem = productGroupArr
							.getJSONObject(j);
					// Each group loses its id; each product loses id, info and price_type and gets
					// an id of type plus position, e.g. the third product of type "alipay" becomes
					// "alipay-2".
					productGroupItem.remove("id");
					final String productType = productGroupItem
							.getString("type");
					final JSONArray productArr = productGroupItem
							.getJSONArray("product");
					for (int k = 0; k < productArr.length(); k++) {
						final JSONObject productItem = productArr
								.getJSONObject(k);
						productItem.remove("id");
						productItem.remove("info");
						productItem.remove("price_type");
						productItem.put("id", productType + "-" + k);
					}
				}
			}
			newobj.put("billingInfo", billingInfoArr);
			newobj.put("carrier_id",
					uxObj.getJSONObject("userExt").getString("carrier_id"));
			newJson = newobj.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return newJson;
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 10664 goes to onPayResult. For 100 to 102, only a go of 4098 passes the child's result
		// up and finishes; a missing go defaults to 4099 and does nothing.
		switch (requestCode) {
		case 10664:
			onPayResult(resultCode, data);
			return;
		case 100:
		case 101:
		case 102:
			if (data == null) {
				return;
			}
			int go = data.getIntExtra("go", 4099);

			switch (go) {
			case 4098:
				setResult(resultCode, data);
				finish();
				return;
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_recharge_monthly_pulltorefresh);
		// Must exist before requestRechargeList below, which posts through it.
		requestService = new ApiRequest(
				RechargeActivityMember.this, handler);
		
		// 下拉刷新
		
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullToView);
		// The body is attached before the findViewById calls on the activity below, which look
		// through the whole window.
		View view = View.inflate(RechargeActivityMember.this, R.layout.user_recharge_monthly_year, null);
		pullToRefreshView.addBodyView(view);
		
	    payListView = (ListView) view.findViewById(R.id.paylist);
		tipText = (TextView) view.findViewById(R.id.tv_tishi_02);

		scrollView = (ScrollView) view.findViewById(R.id.scrollView1);

		// 话费支付相关
		
		payItemsLayout = (LinearLayout) findViewById(R.id.telephone_pay_layout_data);
		telephonePayLayout = (LinearLayout) findViewById(R.id.telephone_pay_layout);
		payItemsMainLayout = (LinearLayout) findViewById(R.id.telephone_pay_layout_data_main);
		unfoldLayout = (LinearLayout) findViewById(R.id.telephone_pay_unfold_layout);
		merchantText = (TextView) findViewById(R.id.telephone_pay_textview_merchant);
		telephonePayTextView = (TextView) findViewById(R.id.telephone_pay_textview);

		// 加载相关
		
		loadingView = view.findViewById(R.id.list_loading); // 加载视图
		loadingProgress = (FrameLayout) view.findViewById(R.id.list_loading_progressBar); // 加载显示层
		loadingText = (TextView) view.findViewById(R.id.tv_loading);

		final LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		pullToRefreshView.setBodyLayoutParams(param);
		
	    pullToRefreshView.setOnRefreshListener(new RechargeMemberRefreshListener(RechargeActivityMember.this));
		pullToRefreshView.setCallback(new RechargeMemberScrollListener(RechargeActivityMember.this));
		payListView.setOnItemClickListener(new RechargeMemberItemClickListener(RechargeActivityMember.this));

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			pcode = bundle.getString("pcode");
		}
		// Without a pcode no request is sent and payManager is not created here.
		if (!TextUtils.isEmpty(pcode)) {
			requestRechargeList(pcode);
		}

		// Loading starts with a cancel listener bound to this activity.
		new RechargeLoader(RechargeActivityMember.this)
				.load(new RechargeMemberCancelListener(RechargeActivityMember.this));
		ViewUtils.scrollToTop(scrollView);
		registerAlipayReceiver();
		registerPayReceiver();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws for a receiver that is not registered; both calls share one
		// try, so if the first throws, the second is skipped.
		try {
			unregisterReceiver(alipayReceiver);
			unregisterReceiver(payResultReceiver);
		} catch (Exception e) {

		}

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		if (savedInstanceState != null) {
			// Only extendedMsg and payData are restored; payId, selectedType and processedPayData
			// start null after recreation.
			extendedMsg = savedInstanceState.getString("extendedMsg");
			payData = savedInstanceState.getString("payData");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		// Saves the two values that every child screen and the result screen are given.
		outState.putString("extendedMsg", extendedMsg);
		outState.putString("payData", payData);
		super.onSaveInstanceState(outState);

	}
}
