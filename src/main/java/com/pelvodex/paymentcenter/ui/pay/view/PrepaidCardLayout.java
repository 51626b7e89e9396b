/*
 * Builds the prepaid phone-card payment screen and drives the payment. The user picks a card type,
 * then a denomination, enters a digits-only card number and password, and taps pay. startPayment
 * sets the shared pay type, shows a progress dialog and runs PrepaidOrderFetcher on a new thread.
 * startQueryThread runs PrepaidCardSubmitter the same way, while fetchPayStatus posts the card to
 * the gateway and queryPayResultWithRetry polls for the final result, reporting its outcome as
 * message codes on handler. The merchant fields, amount and card inputs must be filled before
 * fetchPayStatus reads them, and both network methods block, so they belong off the UI thread.
 */
package com.pelvodex.paymentcenter.ui.pay.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.paymentcenter.ui.pay.MMYPayMain;
import com.pelvodex.paymentcenter.ui.util.DenominationAdapter;
import com.pelvodex.paymentcenter.ui.util.DialogHelper;
import com.pelvodex.paymentcenter.ui.util.view.MyDialogContentView;
import com.pelvodex.paymentcenter.util.ChannelUtil;
import com.pelvodex.paymentcenter.util.HttpRequest;
import com.pelvodex.paymentcenter.util.LogUtil;
import com.pelvodex.paymentcenter.util.PaymentConstants;
import com.pelvodex.paymentcenter.util.ResourceUtil;
import com.pelvodex.paymentcenter.util.ScreenHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 充值卡支付布局界面
 */
public class PrepaidCardLayout extends FrameLayout implements View.OnClickListener,View.OnFocusChangeListener{
	/**
	 * Tapping this row or its icon opens the denomination dialog, but only after a card type has
	 * been chosen.
	 */
	private RelativeLayout priceLayout = null;
	private RelativeLayout typeLayout = null;
	
	/**
	 * validateInput copies this field's text into cardNumber at pay time; only digits are
	 * accepted.
	 */
	EditText cardNumberInput = null;//充值卡卡号输入框
	EditText passwordInput = null;//充值卡密码输入框
	
	private ImageView priceChoiceIcon = null;
	private ImageView typeChoiceIcon = null;
	
	private Button payButton = null;
	
	TextView priceText = null;
	TextView typeText = null;
	
	private RelativeLayout rootView = null;
	
	Dialog cardTypeDialog = null;//充值卡类型选择对话框
	Dialog denominationDialog = null;//充值卡面额选择对话框
	
	Handler handler=null;
	Context context=null;
	
	/**
	 * This list is not assigned in this class; showDenominationDialog passes whatever it holds
	 * straight to DenominationAdapter.
	 */
	List denominations = null;//记录当前充值卡类型对应的面额列表
	
	/**
	 * onClick and validateInput both treat -1 as no type chosen, so the price dialog will not open
	 * and payment is refused.
	 */
	int typeIndex = -1;//充值卡类型index，-1表示未选择
	String orderDate = "";//商户订单日期
	String merchantId = "";//商户编号
	String payModeId="";//支付方式
	String payChannelId="";//支付通道
	String merchantKey="";//商户密钥
	String verifyString="";//验证串
	/**
	 * With the default of 0, the length checks in validateInput reject nothing; only a positive
	 * value enforces a minimum.
	 */
	int cardNumberMinLength=0;//充值卡卡号最小长度
	int passwordMinLength=0;//充值卡密码最小长度
	private ResourceUtil resourceHelper=null;
	
	/**
	 * This is the endpoint fetchPayStatus posts to through requestDirect; it is not assigned in
	 * this class.
	 */
	String requestUrl="";//请求URL
	
	
	/**
	 * startPayment creates this dialog and dismissProgress clears it, nulling the field so a
	 * second dismiss does nothing.
	 */
	private ProgressDialog progressDialog = null;
	String cardNumber="";//充值卡卡号
	String cardPassword="";//充值卡密码
	/**
	 * Before payment, empty and "0.00" are both rejected; the value is then sent verbatim as the
	 * gateway amount field.
	 */
	String amount="";//充值金额
	
	public final String[][] denominationTable=null;
	
	/**
	 * 构造一个充值卡支付布局界面实例
	 * @param context
	 */
	public PrepaidCardLayout(Context context) {
		super(context);
		this.context = context;
		resourceHelper=ResourceUtil.getInstance();
		// Results are posted through this handler, so it is built before anything else in the
		// layout can post.
		this.handler = new PrepaidCardHandler(this);
		// This static flag on MMYPayMain is shared across layouts; UnionPayLayout clears it the
		// same way when it is constructed.
		MMYPayMain.layoutFlag = false;
		initViews();
		// This must follow initViews, because bindListeners dereferences the views that initViews
		// looks up.
		bindListeners();
	}
	 
	
	/**
	 * Posts a single mobileinfo field built from the current MMYPayMain order and the shared pay
	 * type, with null as the extra argument; requestWithEmptyMobileInfo differs only in passing an
	 * empty string there.
	 */
	String requestWithMobileInfo(String url) {
		String mobileinfo = ChannelUtil.getInstance().buildMobileInfo(context,MMYPayMain.orderId,PaymentConstants.MMY_PAY_TYPE,MMYPayMain.productName, MMYPayMain.productPrice,MMYPayMain.productDesc,null);
		String[] cardNameTmp = { "mobileinfo"};
		String[] cardValueTmp = { mobileinfo };
		HttpRequest requestHelper = HttpRequest.getInstance();
		return requestHelper.request(context, url,cardNameTmp, cardValueTmp, 0);
	}
	
	/**
	 * 以空的附加参数发送MobileInfo请求
	 */
	private String requestWithEmptyMobileInfo (String url) {
		String mobileinfo=ChannelUtil.getInstance().buildMobileInfo(context,MMYPayMain.orderId,PaymentConstants.MMY_PAY_TYPE,MMYPayMain.productName, MMYPayMain.productPrice,MMYPayMain.productDesc,"");
		String[] cardNameTmp = { "mobileinfo"};
		String[] cardValueTmp = { mobileinfo };
		HttpRequest requestHelper = HttpRequest.getInstance();
		return requestHelper.request(context, url,cardNameTmp, cardValueTmp, 0);
	}
  private void initViews() {
	// The layout and every view id are resolved by name at runtime through ResourceUtil, so
	// renaming a resource breaks the lookup without a compile error.
	rootView = (RelativeLayout) LayoutInflater.from(context).inflate(resourceHelper.getId(context,"layout", "paycenter_layout_prepaid_card"), null);
	addView(rootView,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
	priceLayout=rootView.findViewById(resourceHelper.getId(context,"id", "la_prepaid_card_price_content"));
	typeLayout=rootView.findViewById(resourceHelper.getId(context,"id", "la_prepaid_card_type_content"));
	priceText=rootView.findViewById(resourceHelper.getId(context,"id", "tv_prepaid_card_price"));
	typeText=rootView.findViewById(resourceHelper.getId(context,"id", "tv_prepaid_card_type"));
	cardNumberInput=rootView.findViewById(resourceHelper.getId(context,"id", "et_prepaid_card_number"));
	passwordInput=rootView.findViewById(resourceHelper.getId(context,"id", "et_prepaid_card_pass"));
	priceChoiceIcon=rootView.findViewById(resourceHelper.getId(context,"id", "iv_prepaid_card_price_choice"));
	typeChoiceIcon=rootView.findViewById(resourceHelper.getId(context,"id", "iv_prepaid_card_type_choice"));
	payButton=rootView.findViewById(resourceHelper.getId(context,"id", "btn_goto_pay_prepaid_card"));
	
	
  }
   
  /**
   * 向服务器查询这笔订单的最终支付结果，失败时最多重试5次
   */
  void queryPayResultWithRetry(int num){
	  String paramsUrl="http://pay.paycenter.example/payment/19pay/return_data.php";
	  // There are at most five attempts (num 0 to 4); the fifth failure falls through to the else
	  // branch, which posts 2004.
	  if(num<5){
	        LogUtil.getInstance().debug("请求19Pay index:"+num);
	        // Backoff is linear: attempt 0 waits 2000 ms and attempt 4 waits 10000 ms, so a query
	        // that never succeeds spends 30 s in sleeps alone before giving up.
	        long time = (num+1) * 2000;//随着请求次数的增加延时时间增加
	        try {
				// Sleeping blocks the calling thread, so this method must run on a worker thread.
				Thread.sleep(time);
			} catch (InterruptedException e) {
				// An interrupt is only logged; the request still goes ahead.
				LogUtil.getInstance().error("PrepaidCardLayout",e);
			}
	        String result= requestWithEmptyMobileInfo(paramsUrl);
	        LogUtil.getInstance().debug("服务器返回这笔订单的最终支付情况 ------"+result);
	        boolean flagResult=false;
	        try {
				// A null, empty or whitespace-only reply counts as failure and is turned into an
				// exception, so one catch handles every failure path.
				if(result !=null&& ! result.equals("") && result.trim().length()>0){
					JSONObject json = new JSONObject(result);
					// getString throws if the body is not JSON or lacks a status key; that also
					// lands in the catch and triggers a retry.
					String status = json.getString("status");
					if(status.equals("1")){//支付成功
						flagResult=true;
						LogUtil.getInstance().debug("支付方式"+PaymentConstants.MMY_PAY_TYPE+",订单号："+MMYPayMain.orderId+"支付成功 status:"+status);
						// Code 2003 is posted only on status "1"; any other status is treated as
						// failure.
						this.sendMessage(2003);
					}else{
						throw new Exception("服务器响应失败 status:" + status + " result>" + result);
					}
				}else{
					throw new Exception("服务器返回数据空 payResult:" + result);
				}
			} catch (Exception e) {
				LogUtil.getInstance().error("PrepaidCardLayout",e);
				flagResult=false;
			}
			if (!flagResult) {//服务器请求失败继续请求
				// Retrying is done by recursion, so the stack grows by one frame per attempt, at
				// most five deep.
				queryPayResultWithRetry(num + 1);
			}
      }else{
    	  LogUtil.getInstance().debug("19pay实际支付失败");
    	  // This is reached only after all five attempts have failed.
    	  handler.sendEmptyMessage(2004);
      }

  }
  /**
   * 事件绑定
   */
  private void bindListeners(){
	    // The rows, icons, inputs and button all share this class as their click listener, and
	    // onClick tells them apart by identity.
	    priceLayout.setOnClickListener(this);
	    typeLayout.setOnClickListener(this);
	    priceChoiceIcon.setOnClickListener(this);
	    typeChoiceIcon.setOnClickListener(this);
	    cardNumberInput.setOnClickListener(this);
	    passwordInput.setOnClickListener(this);
	    // Focus changes swap the input hints; onFocusChange handles them.
	    cardNumberInput.setOnFocusChangeListener(this);
	    passwordInput.setOnFocusChangeListener(this);
	    payButton.setOnClickListener(this);
  }
   /**
    * dismiss loadingDialog
    */
  final void dismissProgress(){
    // This does nothing if no dialog exists or it is already hidden.
    if(progressDialog != null && progressDialog.isShowing()){
		progressDialog.dismiss();
		progressDialog = null;
	}
  }
  
  /**
	 * 验证用户输入
	 * Verify user input
	 * @return 验证结果:是否通过
	 */
	private boolean validateInput(){
		// The checks run in a fixed order and only the first failing one shows a toast; flag stays
		// false unless every check passes.
		boolean flag=false;
		this.cardNumber=cardNumberInput.getText().toString();
		this.cardPassword=passwordInput.getText().toString();
		// Because the pattern uses *, an empty string matches; an empty number or password passes
		// here and is caught by the explicit empty checks further down.
		Pattern pattern=Pattern.compile("^[0-9]*$");
		Matcher number=pattern.matcher(this.cardNumber);
		Matcher password=pattern.matcher(this.cardPassword);
		boolean yuanbaohao=number.matches();
		boolean yuanbaomima=password.matches();
		if(typeIndex==-1){
			Toast.makeText(context, "请选择充值卡类型。", Toast.LENGTH_SHORT).show();
		}else if(amount==null||amount.equals("")||amount.equals("0.00")){
			Toast.makeText(context, "请选择充值金额。", Toast.LENGTH_SHORT).show();
		}else if(!yuanbaohao||!yuanbaomima){
			Toast.makeText(context,"充值卡卡号和密码都必须为数字。", Toast.LENGTH_SHORT).show();
		}else if(this.cardNumber==null||this.cardNumber.trim().equals("")){
			Toast.makeText(context, "充值卡卡号不能为空。", Toast.LENGTH_SHORT).show();

		}else if(this.cardNumber.trim().length()<cardNumberMinLength){
			Toast.makeText(context, "充值卡卡号输入错误，请检查卡号重新输入", Toast.LENGTH_SHORT).show();
			
		}else if(this.cardPassword==null||this.cardPassword.equals("")){
			Toast.makeText(context, "充值卡密码不能为空。", Toast.LENGTH_SHORT).show();
		}else if(this.cardPassword.trim().length()<passwordMinLength){
			Toast.makeText(context, "充值卡密码输入错误，请检查密码重新输入", Toast.LENGTH_SHORT).show();
		}else{
			flag=true;
		}
	  return flag;
	}     
	
  /**
  * 显示充值卡面额选择对话框
  */
  private void showDenominationDialog(){
	  // A fresh titled dialog wrapping a list is built on every call, using adapter code 103 with
	  // the current denominations and the handler.
	  LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	  MyDialogContentView titleView=new MyDialogContentView(context);
      titleView.setTitle("请选择充值卡面额");
      LinearLayout requestListLayout = (LinearLayout) li.inflate(resourceHelper.getId(context,"layout", "paycenter_layout_prepaid_choice"),null);
      ListView requestList=requestListLayout.findViewById(resourceHelper.getId(context,"id", "lv_prepaid_card_choice"));
      DenominationAdapter requestAdapter=new DenominationAdapter(context,103,this.denominations,handler);
      requestList.setAdapter(requestAdapter);
      titleView.addView(requestListLayout);
      // Any previous dialog still showing is dismissed before the field is overwritten, so only
      // one denomination dialog is open at a time.
      if(denominationDialog!=null&&denominationDialog.isShowing()){
	        denominationDialog.dismiss();
	  }
	  denominationDialog = DialogHelper.createDialog(context, titleView);
	  int ws=ScreenHelper.getInstance().getScreenWidth(context);
	  // The dialog takes 80 percent of the screen width; for example, a 720 px wide screen gives
	  // 576 px.
	  int dialogWidth = (int)(ws*0.8);
	  Window dialogWindow = denominationDialog.getWindow();
	  WindowManager.LayoutParams lp = dialogWindow.getAttributes();
	  dialogWindow.setGravity(Gravity.CENTER);
	  lp.y = 0;
	  lp.width=dialogWidth;
	  dialogWindow.setAttributes(lp);
	  denominationDialog.show();
 }

  /**
   * 显示充值卡类型选择对话框
   */
  private void showCardTypeDialog(){
	  // This is built the same way as the denomination dialog, but it lists a fixed set of card
	  // types in this order and uses adapter code 102.
	  MyDialogContentView titleView=new MyDialogContentView(context);
	  titleView.setTitle("请选择充值卡类型");
      LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      ResourceUtil ru=ResourceUtil.getInstance();
      LinearLayout requestListLayout = (LinearLayout) li.inflate(ru.getId(context,"layout", "paycenter_layout_prepaid_choice"),null);
      ListView requestList=requestListLayout.findViewById(ru.getId(context,"id", "lv_prepaid_card_choice"));
      List items=new ArrayList();
      items.add("全国移动充值卡");
      items.add("全国联通一卡充");
      items.add("全国电信卡");
      items.add("福建移动呱呱通充值卡");
      items.add("江苏移动充值卡");
      items.add("辽宁移动电话缴费卡");
      items.add("浙江移动缴费券");
      DenominationAdapter requestAdapter=new DenominationAdapter(context,102,items,handler);
      requestList.setAdapter(requestAdapter);
      titleView.addView(requestListLayout);
      if(cardTypeDialog!=null&&cardTypeDialog.isShowing()){
    	  cardTypeDialog.dismiss();
      }
      cardTypeDialog = DialogHelper.createDialog(context, titleView);
      int ws=ScreenHelper.getInstance().getScreenWidth(context);
      int dialogWidth = (int)(ws*0.8);
      Window dialogWindow = cardTypeDialog.getWindow();
      WindowManager.LayoutParams lp = dialogWindow.getAttributes();
      dialogWindow.setGravity(Gravity.CENTER);
      lp.y = 0;
      lp.width=dialogWidth;
      dialogWindow.setAttributes(lp);
      cardTypeDialog.show();
 }

   
  
  /**
   * Runs PrepaidCardSubmitter on a new thread each time it is called and returns at once.
   */
  final void startQueryThread(){
	  	Runnable r=new PrepaidCardSubmitter(this);
	    Thread queryThread=new Thread(r);
	    queryThread.start();
  }
  /**
   * 组装19pay 提交请求访问19Pay服务器
   * 查询订单支付情况 
   */
  final int fetchPayStatus(){
	// Returns 0 for an empty reply or any exception, 2006 when the result tag holds P, and
	// otherwise the integer inside the resultstr tag.
	int result=0;
	try {
		// Names and values are parallel arrays that must stay aligned index by index; the card
		// number and password go out as cardnum1 and cardnum2.
		String[] cardNameTmp = { "version_id", "merchant_id", "verifystring",
		   "order_date","order_id", "amount", "cardnum1", "cardnum2", "currency","pm_id","pc_id", "notify_url"};
		String[] cardValueTmp = { "2.00",this.merchantId, this.verifyString,this.orderDate,MMYPayMain.orderId,this.amount,cardNumber, cardPassword, "RMB",this.payModeId, this.payChannelId,"http://pay.paycenter.example/payment/19pay/notify_url.php" };
		HttpRequest requestHelper = HttpRequest.getInstance();
		// This uses requestDirect with the merchant fields rather than the mobileinfo wrapper used
		// by the other requests.
		String resultstr = requestHelper.requestDirect(context, this.requestUrl,cardNameTmp, cardValueTmp, 0);
		LogUtil.getInstance().debug("19pay返回信息:" + resultstr);
		if(resultstr!=null && resultstr.trim().length()>0){
				// Example: for "<resultstr>0</resultstr><result>P</result>", substring(start,end)
				// yields "<resultstr>0", and cutting after the first '>' leaves "0"; the result
				// tag likewise yields "P", so 2006 is returned.
				int start=resultstr.indexOf("<resultstr>");
				int end = resultstr.indexOf("</resultstr>");
				int start2=resultstr.indexOf("<result>");
				int end2 = resultstr.indexOf("</result>");
				// If a tag is missing, indexOf gives -1 and substring throws, which the catch
				// turns into a return of 0.
				String statusCode = resultstr.substring(start,end);
				String resultcode = resultstr.substring(start2,end2);
				statusCode = statusCode.substring(statusCode.indexOf(">")+ 1);
				resultcode = resultcode.substring(resultcode.indexOf(">")+ 1);
				// A non-numeric status also throws here and yields 0.
				result=Integer.valueOf(statusCode);
				if(resultcode.equals("P")){
		   			 result=2006;
				}
		 
		}else{
			result=0;
		}
	} catch (Exception e) {
			LogUtil.getInstance().error("PrepaidCardLayout",e);
	}
   return result;
 }

   protected void startPayment() {
	    LogUtil.getInstance().debug( "show19Pay");
		// The shared static pay type is set to "4" before any request, because both mobileinfo
		// builders in this class read it.
		PaymentConstants.MMY_PAY_TYPE="4";
		progressDialog = ProgressDialog.show(this.context, "请稍候", "正在提交支付...");
		// Order work runs on a new thread while the progress dialog stays up until dismissProgress
		// is called.
		Runnable r=new PrepaidOrderFetcher(this);
	    Thread orderThread=new Thread(r);
	    orderThread.start();
	}

   /**
    * Wraps a what code in a fresh Message for handler; queryPayResultWithRetry uses it for the
    * 2003 code.
    */
   public void sendMessage(int what){
		Message msg=new Message();
		msg.what=what;
		handler.sendMessage(msg);
   }
	@Override
	public void onClick(View view) {
		// The price row and its icon share one path, as do the type row and its icon; the card
		// inputs are registered but take no action here.
		if(view==priceLayout){
		  if(typeIndex==-1){
			  Toast.makeText(context, "请先选择充值卡类型。", Toast.LENGTH_SHORT).show();
		  }else{
			  this.showDenominationDialog();//显示充值卡面额对话框
		  }
		}else if(view==typeLayout){
			 this.showCardTypeDialog();//显示充值卡类型对话框
	    }else if(view==priceChoiceIcon){
	    	 if(typeIndex==-1){
				  Toast.makeText(context, "请先选择充值卡类型。", Toast.LENGTH_SHORT).show();
			 }else{
				  this.showDenominationDialog();//显示充值卡面额对话框
			 } 
	    }else if(view==typeChoiceIcon){
	    	 this.showCardTypeDialog();//显示充值卡类型对话框
	    }else if(view==payButton){
	    	// Nothing is submitted unless validateInput passes, and that call also fills
	    	// cardNumber and cardPassword, which fetchPayStatus sends.
	    	if(this.validateInput()){//验证输入，然后提交请求
	    	  this.startPayment();
	    	  }
	    }
			
	}
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Each input's hint is cleared while it has focus and restored when it loses focus.
		if(view==cardNumberInput){
			if(hasFocus){
			  cardNumberInput.setHint("");
			}else{
			  cardNumberInput.setHint("请输入充值卡序列号");
			}
		}else if(view==passwordInput){
			if(hasFocus){
				 passwordInput.setHint("");
			}else{
				 passwordInput.setHint("请输入充值卡密码");
			}
	    }
	}

}
