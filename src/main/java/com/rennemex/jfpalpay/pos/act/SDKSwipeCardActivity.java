/*
 * Shows the card-swipe prompt for one payment and returns its outcome to the caller through
 * finishWithResult or finishWithCode. onCreate reads the payment map from the intent, and
 * showPayInfo displays the amount, matches bizCode to a PaymentParams entry, sets the title and
 * starts the matching RennemexPay operation. Every operation reports back through the one shared
 * callStateListener. State 418 starts a looping slide on the card image and 419 cancels it. A
 * success message is parsed as JSON and ends the activity. Both the title back button and the back
 * key finish with SDK0002, and onDestroy tears down the shared RennemexPay instance.
 */
package com.rennemex.jfpalpay.pos.act;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.rennemex.jfpalpay.pos.RennemexPay;
import com.rennemex.jfpalpay.pos.PayCallStateListener;
import com.rennemex.jfpalpay.pos.R;
import com.rennemex.jfpalpay.pos.enums.BizCode;
import com.rennemex.jfpalpay.pos.enums.PaymentParams;
import com.rennemex.jfpalpay.pos.utils.ViewClickGuard;
import com.rennemex.jfpalpay.pos.utils.StringUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * @Description 刷卡提示界面
 */
public class SDKSwipeCardActivity extends BaseActivity implements View.OnClickListener {
	private TextView titleView;
	/**
	 * Read once in onCreate and passed unchanged to every RennemexPay call; showPayInfo may add an
	 * "amount" entry to it.
	 */
	private HashMap<String, Object> payInfo;
	// 刷卡动画
	private TranslateAnimation swipeAnimation;
	/**
	 * 是否已收到支付结果回调
	 */
	private boolean callbackReceived = false;

	/**
	 * @Description 开始刷卡提示动画
	 */
	private void startSwipeAnimation(View v) {
		// Slides the view 100 px along x only, over 2000 ms, looping forever. Each call replaces
		// swipeAnimation, so stopSwipeAnimation cancels only the most recent one.
		swipeAnimation = new TranslateAnimation(0, 100, 0, 0);
		swipeAnimation.setDuration(2000);
		swipeAnimation.setRepeatCount(Animation.INFINITE);
		swipeAnimation.setFillAfter(true);
		v.startAnimation(swipeAnimation);
	}

	PayCallStateListener callStateListener = new PayCallStateListener() {
		@Override
		public void onStateCall(int state, String msg) {
			super.onStateCall(state, msg);
			//开启刷卡动画
			if (418 == state) {
				startSwipeAnimation(findViewById(R.id.iv_card));
			} else if (419 == state) {
				// 关闭刷卡动画
				stopSwipeAnimation();
			}
		}

		@Override
		public void onSuccessCall(String message, Object... response) {
			// Set before the null check, so even a null message blocks the title back button,
			// while the activity stays open and only the back key can close it.
			callbackReceived = true;
			if (null != message) {
				try {
					// getString throws JSONException when "code", "msg" or "result" is absent;
					// that lands in the catch below.
					JSONObject jsonObject = new JSONObject(message);
					// response[0] is passed on as byte[]. Any other type throws ClassCastException
					// and falls into the SDK0008 path. No response values pass null.
					if (response != null && response.length > 0 && null != response[0]) {
						finishWithResult(jsonObject.getString("code"),
								jsonObject.getString("msg"),
								jsonObject.getString("result"), (byte[]) response[0]);
					} else
						finishWithResult(jsonObject.getString("code"),
								jsonObject.getString("msg"),
								jsonObject.getString("result"), null);
				} catch (Throwable e) {
					e.printStackTrace();
					// For example, a message that is not JSON finishes with SDK0008, the exception
					// text as the message and the raw string as the result.
					finishWithResult(BizCode.SDK0008.getCode(), BizCode.SDK0008.formatMessage(e.getMessage()), message, null);
				}
			}
		}
	};

	/**
	 * @param bizCode 支付类型
	 * @Description 根据业务类型开始对应的支付操作
	 */
	private void startPayByBizCode(String bizCode) {
		// Compares against the same payType strings that showPayInfo matched, so only one branch
		// runs; an unmatched code starts nothing.
		if (PaymentParams.AUTH_REVOCATION.getPayType().equals(bizCode)) {
			RennemexPay.getInstance().ysqCancel(payInfo, callStateListener);
		} else if (PaymentParams.AUTHORIZATION.getPayType().equals(bizCode)) {
			RennemexPay.getInstance().ysqPay(payInfo, callStateListener);
		} else if (PaymentParams.YK_PAYMENT.getPayType().equals(bizCode)) {
			RennemexPay.getInstance().xfPay(payInfo, callStateListener);
		} else if (PaymentParams.YK_REVOCATION.getPayType().equals(bizCode)) {
			RennemexPay.getInstance().xfCancel(payInfo, callStateListener);
		} else if (PaymentParams.YK_REFUND.getPayType().equals(bizCode)) {
			RennemexPay.getInstance().xfRefund(payInfo, callStateListener);
		} else if (PaymentParams.AUTH_COMPLETE.getPayType().equals(bizCode)) {
			RennemexPay.getInstance().ysqComplete(payInfo, callStateListener);
		} else if (PaymentParams.AUTH_COMPLETE_REVOCATION.getPayType().equals(bizCode)) {
			RennemexPay.getInstance().ysqCompleteCancel(payInfo, callStateListener);
		}
	}

	/**
	 * @Description 显示支付信息
	 */
	private void showPayInfo() {
		if (payInfo != null) {
			String strAmount = (String) payInfo.get("amount");
			// A null or empty "amount" falls back to "tradeAmount", which is written back. For
			// example, {"tradeAmount":"100"} ends with amount "100" for the display and the pay
			// call.
			if (TextUtils.isEmpty(strAmount)) {
				strAmount = (String) payInfo.get("tradeAmount");
				payInfo.put("amount", strAmount);
			}
			((TextView) findViewById(R.id.pay_sdk_swipe_amount)).setText("￥" + StringUtils.formatAmount(strAmount));
			// Concatenation turns a missing bizCode into "null" rather than throwing, so it
			// reaches the SDK0024 branch below.
			String bizCodeStr = payInfo.get("bizCode") + "";
			PaymentParams tempParams = null;
			// 定位支付类型
			for (PaymentParams params : PaymentParams.values()) {
				if (params.getPayType().equals(bizCodeStr)) {
					tempParams = params;
					titleView.setText(params.getDesc());
					startPayByBizCode(bizCodeStr);
					// The first matching entry wins, and break ensures at most one pay operation
					// starts.
					break;
				}
			}
			if (tempParams == null) {
				finishWithCode(BizCode.SDK0024.getCode(), BizCode.SDK0024.getMessage());
			}
		} else {
			// The intent carried no "sdk.pay.info" extra.
			finishWithCode(BizCode.SDK0006.getCode(), BizCode.SDK0006.getMessage());
		}
	}

	/**
	 * @Description 关闭刷卡动画
	 */
	private void stopSwipeAnimation() {
		if (swipeAnimation != null) {
			swipeAnimation.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		if (ViewClickGuard.isRepeatClick(v))
			return;
		if (v.getId() == R.id.pay_sdk_title_left_tv) {
			// Once a result has arrived, the title button does nothing, so the result finish is
			// not replaced by a cancel.
			if (callbackReceived) {
				return;
			}
			finishWithCode(BizCode.SDK0002.getCode(), BizCode.SDK0002.getMessage());
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pos_sdk_swipecard);
		payInfo = (HashMap<String, Object>) getIntent().getSerializableExtra("sdk.pay.info");
		findViewById(R.id.pay_sdk_title_left_tv).setOnClickListener(this);
		// titleView must be assigned before showPayInfo, which writes the title inside its
		// matching loop.
		titleView = (TextView) findViewById(R.id.pay_sdk_title_title_tv);
		showPayInfo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopSwipeAnimation();
		// Tears down the shared RennemexPay instance. Pollers check isDestroy() and stop their loop.
		RennemexPay.getInstance().destroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Unlike the title button, the back key finishes with SDK0002 even after a result
			// callback.
			finishWithCode(BizCode.SDK0002.getCode(), BizCode.SDK0002.getMessage());
		}
		return false;
	}

}
