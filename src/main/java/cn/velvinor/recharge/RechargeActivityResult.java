/*
 * Shows the outcome of a recharge payment and, while the result is still pending, keeps checking
 * until a deadline passes. The screen runs in one of two modes: when extendedMsg is empty it uses
 * RechargeActivity's shared data and payment manager, otherwise RechargeActivityMember's, and most
 * methods branch on isNormalMode. onCreate reads the payment fields from saved state or intent
 * extras, arms a Timer and a deadline of estimatedResultTime seconds, fires the first requests and
 * calls refreshView. refreshView either draws the final result or posts a status message to
 * mHandler. A payment re-run through onActivityResult updates the fields and repeats that cycle.
 */
package cn.velvinor.recharge;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.api.ApiHelper;
import cn.velvinor.service.api.ApiRequest;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.ui.WaitingDialog;
import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RechargeActivityResult
  extends IydBaseActivity
{
  /**
   * Request code for the user-info GET that queryOrder issues in normal mode.
   */
  final int serviceRequestCode = 32;
  /**
   * Same value as the literal written to the what field in postStatusMessageDelayed.
   */
  final int msgStatus = 524545;
  final int msgRetry = 524546;
  final int msgRefresh = 524547;

  private String extendedMsg = "";
  private String payData;
  String type;
  String desc;
  String title;
  int resultcode;
  String receipt;
  String message;
  String tip1;
  String tip2;
  String payId;
  /**
   * Set by the first pending refreshView, so only that first status message goes out with the
   * short delay; later ones wait 1000 ms.
   */
  boolean queryStarted = false;
  /**
   * Seconds to wait for a result; startQuery turns it into both the timer delay and the deadline,
   * e.g. the default 5 gives 5000 ms.
   */
  int estimatedResultTime = 5;
  WaitingDialog loadingDialog = null;
  Map<String, View.OnClickListener> buttonListeners = null;
  ApiRequest paymentService = null;

  /**
   * Receives the status messages posted here and is also handed to ApiRequest in
   * getPaymentService.
   */
  final Handler mHandler = new ResultMessageHandler(this);

  private NoopReceiver loginReceiver;
  TextView descView;
  TextView remainText;
  TextView resultText;
  TextView resultSubView;
  TextView titleText;
  Button refreshButton;
  Button loginButton;
  ImageView resultIcon;
  TextView usernameView;
  private Timer queryTimer = null;
  private TimerTask queryTask = null;
  /**
   * Wall-clock time in milliseconds after which isQueryExpired reports true and refreshView stops
   * waiting.
   */
  long queryDeadline;
  ProgressBar remainingProgress;
  Button rightButton;
  Button leftButton;
  TextView accountView;
  TextView balanceView;
  TextView progressText;
  LinearLayout descLayout;
  LinearLayout loginTip;
  LinearLayout queryProgressLayout;
  LinearLayout buttonLayout;

	@Override
  protected void onCreate( Bundle savedInstanceState ) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.user_recharge_result);
    // Registered here and unregistered in onDestroy, so the two calls must stay in step.
    this.loginReceiver=new NoopReceiver(this);
    IntentFilter loginFilter=new IntentFilter();
    loginFilter.addAction("login_success_action");
    registerReceiver(this.loginReceiver,loginFilter);
    // Must run before the views are filled, since refreshView and the mode checks read the fields
    // it sets.
    readArguments(savedInstanceState);

    this.titleText = ((TextView)findViewById(R.id.tv_title));
    this.usernameView = ((TextView)findViewById(R.id.tv_username));
    this.remainText = ((TextView)findViewById(R.id.tv_remaining));
    this.remainingProgress = ((ProgressBar)findViewById(R.id.bar_remaining));
    this.refreshButton = ((Button)findViewById(R.id.remain_reflash));
    this.leftButton = ((Button)findViewById(R.id.btn_left));
    this.rightButton = ((Button)findViewById(R.id.btn_right));
    this.descView = ((TextView)findViewById(R.id.tv_tishi_02));
    this.resultText = ((TextView)findViewById(R.id.tv_result));
    this.resultSubView = ((TextView)findViewById(R.id.tv_result_1));
    this.resultIcon = ((ImageView)findViewById(R.id.icon_result));
    this.queryProgressLayout = ((LinearLayout)findViewById(R.id.query_progressBar));
    this.progressText = ((TextView)findViewById(R.id.tv_progress));
    this.buttonLayout = ((LinearLayout)findViewById(R.id.btn_layout));
    this.descLayout = ((LinearLayout)findViewById(R.id.linearLayout2));

    this.accountView = ((TextView)findViewById(R.id.tv_account));
    this.balanceView = ((TextView)findViewById(R.id.tv_balance));
    this.loginTip = ((LinearLayout)findViewById(R.id.login_tip));
    this.loginButton = ((Button)findViewById(R.id.btn_login));
    this.loginButton.setOnClickListener(new ResultLoginClickListener(this));

    // Arms the timer and deadline before refreshView compares the clock with queryDeadline; a
    // deadline left at 0 would count as already expired.
    startQuery();
    // With false as the first flag this only fetches user info in normal mode and starts no status
    // check.
    queryOrder(false, false);
    // In the other mode a success or pending code (1, 2 or -2) triggers an order request at once.
    if (((this.resultcode == 1) || (this.resultcode == 2) || (this.resultcode == -2)) && (!isNormalMode()))
    {
      requestOrder();
    }
    refreshView();
    
    RechargeLoader loader = new RechargeLoader(this);
    loader.load(new TitleBackClickListener(this));

    saveCarrierId();
  }

  /**
   * Uses a fixed 10 ms delay.
   */
  final void postStatusMessage(boolean paramBoolean,int paramInt,String paramString0)
  {
    postStatusMessageDelayed(paramBoolean,paramInt,paramString0,10);
  }

  /**
   * arg1 carries the flag as 1 or 0, arg2 the number and obj the text; the delay is in
   * milliseconds.
   */
  final void postStatusMessageDelayed(boolean paramBoolean,int paramInt1,String paramString,int paramInt2)
  {
    Message localMessage=new Message();
    localMessage.what=524545;
    localMessage.arg1=(paramBoolean?1:0);
    localMessage.arg2=paramInt1;
    localMessage.obj=paramString;

    this.mHandler.sendMessageDelayed(localMessage, paramInt2);
  }

  @Override
  protected void onDestroy()
  {
    if (this.loginReceiver!=null) {
      unregisterReceiver(this.loginReceiver);
    }
    cancelQuery();
    // Drops pending status messages so none is delivered after the screen is gone.
    this.mHandler.removeCallbacksAndMessages(null);
    super.onDestroy();
  }

  @Override
  protected void onRestoreInstanceState( Bundle savedInstanceState ) {
    super.onRestoreInstanceState( savedInstanceState );
    // Mirrors the saved-state branch of readArguments, using the same keys as onSaveInstanceState.
    if ( savedInstanceState != null ) {
      this.extendedMsg = savedInstanceState.getString( "extendedMsg" );
      this.payData = savedInstanceState.getString( "payData" );

      this.type = getOrDefault( savedInstanceState.getString( "type" ), "" );
      this.desc = getOrDefault( savedInstanceState.getString( "desc" ), null );
      this.title = getOrDefault( savedInstanceState.getString( "title" ), "" );
      this.resultcode = savedInstanceState.getInt( "resultcode" );
      this.receipt = getOrDefault( savedInstanceState.getString( "receipt" ), "" );
      this.message = getOrDefault( savedInstanceState.getString( "message" ), "" );
      this.tip1 = getOrDefault( savedInstanceState.getString( "tip1" ), null );
      this.tip2 = getOrDefault( savedInstanceState.getString( "tip2" ), null );
      this.payId = getOrDefault( savedInstanceState.getString( "payid" ), "" );
      // A missing key yields 0, which makes the next startQuery deadline the current time.
      this.estimatedResultTime = savedInstanceState.getInt( "estimated_result_time" );
    }
  }

  /**
   * The first flag asks for a status check after the user-info step; in normal mode the second
   * flag is sent inverted as the message's arg1.
   */
  final void queryOrder(boolean paramBoolean1,boolean paramBoolean2)
  {
    this.remainText.setVisibility(View.GONE);
    if (isNormalMode()) {
      this.remainingProgress.setVisibility(View.VISIBLE);
      // Both this GET and the order request go through the one ApiRequest bound to mHandler.
      getPaymentService().get(ApiHelper.buildUserInfoUrl(), 32);
    } else {
      this.remainingProgress.setVisibility(View.GONE);
    }

    if (paramBoolean1)
    {
      if (!isNormalMode())
        requestOrder();
      else
        postStatusMessage(!paramBoolean2, 1, "正在查询中");
    }
  }

  /**
   * Checks the value against whichever shared RechargeData the current mode uses; if that data has
   * not been loaded the answer is false.
   */
  final boolean isRechargeValid( String paramString ) {
    RechargeData localRechargeData;
    if (isNormalMode()) {
      localRechargeData = RechargeActivity.rechargeData;
    }
    else {
      localRechargeData = RechargeActivityMember.rechargeData;
    }return localRechargeData == null ? false : localRechargeData.isValid(paramString);
  }

  @Override
  protected void onSaveInstanceState( Bundle outState )
  {
    outState.putString("extendedMsg", this.extendedMsg);
    outState.putString("payData", this.payData);
    outState.putString("type", this.type);
    outState.putString("desc", this.desc);
    outState.putString("title", this.title);
    outState.putInt("resultcode", this.resultcode);
    outState.putString("receipt", this.receipt);
    outState.putString("message", this.message);
    outState.putString("tip1", this.tip1);
    outState.putString("tip2", this.tip2);
    // The key is lower-case "payid", matching both readers.
    outState.putString("payid", this.payId);
    outState.putInt("estimated_result_time", this.estimatedResultTime);
    super.onSaveInstanceState(outState);
  }

  /**
   * Passes channel type, channel id, extendedMsg and payData to the mode's shared payment manager;
   * if that manager is null the call does nothing.
   */
  final void submitPay(String arg1)
  {
    Map<String,String> hashMap=new HashMap<String, String>();
    hashMap.put("channel_type", UserManager.getChannelType());
    hashMap.put("channel_id", UserManager.getChannelId());
    hashMap.put("extendedMsg", this.extendedMsg);
    hashMap.put("payData", this.payData);
    if (isNormalMode()){
      if (RechargeActivity.paymentManager != null)
        RechargeActivity.paymentManager.pay(this, this.payId, hashMap);
    }else{
      if (RechargeActivityMember.payManager != null)
        RechargeActivityMember.payManager.pay(this, this.payId, hashMap);	
    }
  }

  /**
   * Keeps at most one pending DelayedRefreshTask: the Timer is created on first use and any
   * earlier task is cancelled before the new one is scheduled.
   */
  private void scheduleQuery( long delayMillis ) {
    if (this.queryTimer == null) this.queryTimer = new Timer();
    if (this.queryTimer != null) {
      if (this.queryTask != null) this.queryTask.cancel();
      this.queryTask = new DelayedRefreshTask(this);
      this.queryTimer.schedule(this.queryTask, delayMillis);
      System.out.println("devlog queryTask :" + delayMillis +"ms");
    }
  }

  /**
   * Saved state wins over intent extras, so a recreated screen keeps its latest result rather than
   * the one it opened with. desc, tip1 and tip2 stay null when absent while the other strings fall
   * back to empty; extendedMsg and payData may remain null, which isNormalMode treats as empty.
   */
  private void readArguments( Bundle savedInstanceState ) {
    if (savedInstanceState != null) {
      this.extendedMsg = savedInstanceState.getString("extendedMsg");
      this.payData = savedInstanceState.getString("payData"); 
      this.type = getOrDefault(savedInstanceState.getString("type"), "");
      this.desc = getOrDefault(savedInstanceState.getString("desc"), null);
      this.title = getOrDefault(savedInstanceState.getString("title"), "");
      this.resultcode = savedInstanceState.getInt("resultcode");
      this.receipt = getOrDefault(savedInstanceState.getString("receipt"), "");
      this.message = getOrDefault(savedInstanceState.getString("message"), "");
      this.tip1 = getOrDefault(savedInstanceState.getString("tip1"), null);
      this.tip2 = getOrDefault(savedInstanceState.getString("tip2"), null);
      this.payId = getOrDefault(savedInstanceState.getString("payid"), "");
      this.estimatedResultTime = savedInstanceState.getInt("estimated_result_time");
    }else{
      Bundle extras = getIntent().getExtras();
      if(extras!=null){
        this.extendedMsg = extras.getString("extendedMsg");
        this.payData = extras.getString("payData");
        this.type = getOrDefault(extras.getString("type"), "");
        this.desc = getOrDefault(extras.getString("desc"), null);
        this.title = getOrDefault(extras.getString("title"), "");
        this.resultcode = extras.getInt("resultcode");
        this.receipt = getOrDefault(extras.getString("receipt"), "");
        this.message = getOrDefault(extras.getString("message"), "");
        this.tip1 = getOrDefault(extras.getString("tip1"), null);
        this.tip2 = getOrDefault(extras.getString("tip2"), null);
        this.payId = getOrDefault(extras.getString("payid"), "");
        this.estimatedResultTime = extras.getInt("estimated_result_time");
      }
    }
  }

  final void refreshView()
  {
    this.titleText.setText(this.title + "充值结果");
    this.usernameView.setText(UserManager.getUSER());
    
    // The final layout is drawn in the other mode, after the deadline, or for any code other than
    // 2; only a pending code 2 in normal mode within the deadline keeps the progress state.
    if ((!isNormalMode()) || (isQueryExpired()) || (2 != this.resultcode))
    {
      if (isQueryExpired()) {
        // Stops the timer once the deadline has passed so no further refresh task runs.
        cancelQuery();
      }
      this.queryProgressLayout.setVisibility(View.GONE);
      this.resultText.setVisibility(View.VISIBLE);
      this.buttonLayout.setVisibility(View.VISIBLE);
      if (!TextUtils.isEmpty(this.desc))
      {
        this.descLayout.setVisibility(View.VISIBLE);

        // Windows-style line breaks in the description are shown as single newlines.
        this.descView.setText(this.desc.replace("\r\n", "\n"));
      }
      else
      {
        this.descLayout.setVisibility(View.GONE);
      }
      // tip1 replaces message as the main text, and tip2 is shown only alongside a tip1.
      if (!TextUtils.isEmpty(this.tip1))
      {
        this.resultText.setText(this.tip1);
        if (!TextUtils.isEmpty(this.tip2)){
          this.resultSubView.setVisibility(View.VISIBLE);
          this.resultSubView.setText(this.tip2);
        }
        else
        {
          this.resultSubView.setVisibility(View.GONE);
        }
      }
      else
      {
        this.resultSubView.setVisibility(View.GONE);
        this.resultText.setText(this.message);
      }
      if ( isNormalMode() ) {
        refreshButton.setText( R.string.str_common_menu_refresh_orerage );
        refreshButton.setOnClickListener( new QueryStatusClickListener(this) );
        refreshButton.setTextColor( getResources().getColor( R.color.tv_common ) );
      } else {
        this.balanceView.setText( R.string.str_vip_state );
        refreshButton.setText( R.string.str_common_menu_refresh );
        refreshButton.setOnClickListener( new RequestOrderClickListener(this) );
        refreshButton.setTextColor( getResources().getColor( R.color.tv_common ) );
      }
      // 1 is success, 0 failure, 2 and -2 pending; any other code closes the screen.
      switch ( resultcode ) {
        case 1:
          this.resultIcon.setVisibility( View.VISIBLE );
          this.resultIcon.setImageResource( R.drawable.iydpay_success );
          this.resultText.setTextColor(-10175744);
          if (isNormalMode()) {
            this.leftButton.setText("继续充值");
            this.rightButton.setText("充值完成");
          } else {
            this.leftButton.setVisibility( View.GONE );
            this.rightButton.setVisibility( View.GONE );
            this.remainText.setText("已办理");
            this.remainText.setVisibility( View.VISIBLE );
          }
          this.leftButton.setOnClickListener( new BackOrFallbackClickListener(this) );
          rightButton.setOnClickListener( new OpenMemberPageClickListener(this) );
          break;
        case 0:
          this.resultIcon.setVisibility(View.VISIBLE);
          this.resultIcon.setImageResource(R.drawable.iydpay_fail);
          this.resultText.setTextColor(-38400);
          this.leftButton.setText("重试");
          this.rightButton.setText("其他充值方式");
          if ( ! isNormalMode() ) {
            remainText.setText( "办理失败" );
            remainText.setVisibility( View.VISIBLE );
          }
          this.leftButton.setOnClickListener( new FinishOrRetryClickListener( this ) );
          rightButton.setOnClickListener( new OtherMethodsClickListener( this ) );
          break;
        case 2:
          this.resultIcon.setVisibility(View.GONE);
          this.leftButton.setText("继续充值");
          this.rightButton.setText("充值完成");
          if ( ! isNormalMode() ) {
            remainText.setText( "待验证" );
            remainText.setVisibility( View.VISIBLE );
          }
          this.leftButton.setOnClickListener(new PendingRetryPayClickListener(this));
          this.rightButton.setOnClickListener(new PendingCloseResultClickListener(this));
          break;
        case -2:
          this.resultSubView.setVisibility(View.GONE);
          if (! isNormalMode() ) {
        	this.resultText.setText( "待验证" );
            refreshButton.setVisibility( View.VISIBLE );
          } else {
     		this.resultText.setText("若您已支付完成，请选择“充值完成”");
            refreshButton.setVisibility( View.VISIBLE );
          }
          this.resultIcon.setVisibility(View.GONE);
          this.leftButton.setText("继续充值");
          this.rightButton.setText("充值完成");
          if ( ! isNormalMode() ) {
            remainText.setText("待验证");
            remainText.setVisibility(View.VISIBLE);
          }
          this.leftButton.setOnClickListener(new RetryPayClickListener(this));
          this.rightButton.setOnClickListener(new CloseResultClickListener(this));
          break;
        // An unknown code shows message as a toast when it is non-empty, then returns GO_DONE with
        // result code 0.
        default:
          if ((this.message != null) && (!"".equals(this.message))) {
            ToastUtil.createFromText( this.message, Toast.LENGTH_SHORT ).show();
          }
          finishWithResult( RechargeChildActivity.GO_DONE, 0 );
      }
    }
    else{
      // The first pending refresh posts its status message almost at once; each later one posts it
      // after 1000 ms.
      if (!this.queryStarted){
        this.queryStarted = true;
        postStatusMessage(true, 1, "正在处理中");
      }else{
        postStatusMessageDelayed(true, 1, "正在处理中", 1000);		
      }
    }
  }

  /**
   * Nulls both fields because a cancelled java.util.Timer cannot schedule again; scheduleQuery
   * then builds a fresh one.
   */
  final void cancelQuery()
  {
    if (this.queryTimer != null)
    {
      if (this.queryTask != null)
      {
        this.queryTask.cancel();
        this.queryTask = null;
      }
      this.queryTimer.cancel();
      this.queryTimer = null;
    }
  }

  /**
   * E.g. estimatedResultTime 5 schedules the task 5000 ms ahead and sets the deadline to now plus
   * 5000, so both fall due together.
   */
  private void startQuery()
  {
    scheduleQuery(this.estimatedResultTime * 1000);
    this.queryDeadline = (System.currentTimeMillis() + this.estimatedResultTime * 1000);
  }

  /**
   * Null or empty extendedMsg means normal mode; any other value selects the
   * RechargeActivityMember side.
   */
  final boolean isNormalMode()
  {
    return TextUtils.isEmpty(this.extendedMsg);
  }

  /**
   * The waiting dialog is built once and reused; the order request sends parameters built from
   * extendedMsg under request code 653, distinct from the 32 of the user-info GET.
   */
  final void requestOrder()
  {
    if (this.loadingDialog == null)
    {
      this.loadingDialog = WaitingDialog.create(this,getResources().getString(R.string.str_common_loading_wait), new ResultDismissListener(this));
    }
    this.loadingDialog.show();
    getPaymentService().post("http://z.bookapp.example/mobile/serverx/android/5.8", ApiHelper.buildOrderMsgParams(this.extendedMsg), 653);
  }

  /**
   * Stores a carrier id under the package name plus user plus "carrierId", matching type
   * case-insensitively; the first of "iap", "unicom" and "telecom" found wins, and no match writes
   * nothing.
   */
  private void saveCarrierId()
  {
    if (!TextUtils.isEmpty(this.type))
    {
      if (this.type.toLowerCase().indexOf("iap") >= 0)
      {
        ReadingJoyApp.sysService.putString(getPackageName() + UserManager.getUSER() + "carrierId", "<IAP_CARRIER_ID>");
      }
      else if (this.type.toLowerCase().indexOf("unicom") >= 0)
      {
        ReadingJoyApp.sysService.putString(getPackageName() + UserManager.getUSER() + "carrierId", "<UNICOM_CARRIER_ID>");
      }
      else if (this.type.toLowerCase().indexOf("telecom") >= 0)
      {
        ReadingJoyApp.sysService.putString(getPackageName() + UserManager.getUSER() + "carrierId", "<TELECOM_CARRIER_ID>");
      }
    }
  }

  /**
   * The result extras carry the go code and an editclear flag set to true for the caller.
   */
  final void finishWithResult(int goCode,int resultCode)
  {
    Intent intent = new Intent();
    Bundle bundle = new Bundle();
    bundle.putInt("go", goCode);
    bundle.putBoolean("editclear", true);
    intent.putExtras(bundle);
    setResult(resultCode, intent);
    finish();
  }

  String getOrDefault(String origin, String defaultValue)
  {
    return origin == null ? defaultValue : origin;
  }

  /**
   * Created on first use, so the user-info and order requests share one instance bound to
   * mHandler.
   */
  ApiRequest getPaymentService()
  {
    if (this.paymentService == null) this.paymentService = new ApiRequest(this, this.mHandler);
    return this.paymentService;
  }

  /**
   * Strictly later than the deadline: at exactly queryDeadline it still reports false.
   */
  boolean isQueryExpired() {
    return System.currentTimeMillis() > this.queryDeadline;
  }

  @Override
  protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
    switch ( requestCode ) {
      case 10664:
        // The payment screen's result code becomes the code shown here.
        this.resultcode = resultCode;
        // With no data the previous receipt and texts are kept.
        if ( data != null ) {
          this.receipt = data.getStringExtra( "receipt" );
          this.message = data.getStringExtra( "message" );
          this.tip1 = data.getStringExtra( "tip1" );
          this.tip2 = data.getStringExtra( "tip2" );
        }
        // Without a receipt only the user info is refreshed; with one the timer and deadline
        // restart and a status check begins, which in member mode is a new order request.
        if ( TextUtils.isEmpty( this.receipt ) ) {
          queryOrder( false, false );
          refreshView();
        } else {
          startQuery();
          queryOrder( true, false );
          refreshView();
        }
        break;
    }
  }
}
