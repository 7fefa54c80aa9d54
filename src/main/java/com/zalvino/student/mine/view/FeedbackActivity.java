/*
 * Collects a written feedback message and an optional picture, then sends them to the server.
 * Tapping the picture slot opens a picture picker with request code 21. onActivityResult stores
 * the returned path in mLocalPicturePath and shows a preview, and the delete button clears both.
 * On confirm, empty text is refused with a toast. Otherwise any chosen picture is uploaded first,
 * and its returned URL is passed with the text to ServerApi.submitFeedback, with one progress
 * dialog covering both requests.
 */
package com.zalvino.student.mine.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.wildma.pictureselector.PictureSelector;
import com.xw.ext.http.retrofit.api.data.ResponseEmptyValue;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.view.WarnDialog;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.SimpleErrorSubscriber;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.utils.GlideHelper;
import com.zalvino.student.utils.OSSUtil;
import com.zalvino.student.utils.StatusBarUtil;

public class FeedbackActivity extends BaseActivity {
	@BindView(R.id.et_content)
	EditText et_content;
	@BindView(R.id.iv_picture)
	ImageView iv_picture;
	@BindView(R.id.btn_delete_picture)
	View btn_delete_picture;

	public static void intentTo(Context context) {
		context.startActivity(new Intent(context, FeedbackActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		StatusBarUtil.setStatusBarColor(this, Color.WHITE);
		ButterKnife.bind(this);
	}

	@OnClick(R.id.btn_back)
	void btn_back() {
		onBackPressed();
	}

	/**
	 * Path of the chosen local picture, or null when none is selected; submitFeedback uploads a
	 * picture only when this is non-empty.
	 */
	private String mLocalPicturePath;

	@OnClick(R.id.iv_picture)
	void iv_picture() {
		// Request code 21 is the value onActivityResult checks to recognise this picker's result.
		PictureSelector.create(this, 21).selectPicture(false, 0, 0, 1, 1);
	}

	@OnClick(R.id.btn_delete_picture)
	void btn_delete_picture() {
		// Restores the empty-slot look: a centred camera icon, the delete button hidden, and no
		// path, so no upload happens on submit.
		iv_picture.setScaleType(ImageView.ScaleType.CENTER);
		iv_picture.setImageResource(R.drawable.ic_camera_gray);
		btn_delete_picture.setVisibility(View.GONE);
		mLocalPicturePath = null;
	}

	@OnClick(R.id.btn_ok)
	void btn_ok() {
		final String content = et_content.getText().toString();
		if( TextUtils.isEmpty(content) ) {
			ToastUtil.showToast(this, "请输入遇到的问题或建议");
			return;
		}
		// The text is read and checked before the dialog, and that captured string is what gets
		// submitted after confirmation.
		WarnDialog.showSimpleMessage(this, "确定提交？", (dialog, which) -> submitFeedback(content));
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result with null data leaves the current picture and path unchanged.
		if( requestCode == 21 && data != null ) {
			String path = data.getStringExtra("image_Path");
			if( TextUtils.isEmpty(path) ) {
				ToastUtil.showToast(this, "获取图片失败");
				return;
			}
			mLocalPicturePath = path;
			// CENTER_CROP fills the slot with the photo, unlike the CENTER used for the
			// placeholder icon.
			iv_picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
			GlideHelper.loadIntoView(this, mLocalPicturePath, iv_picture, R.drawable.img_default_image);
			btn_delete_picture.setVisibility(View.VISIBLE);
		}
	}

	private void submitFeedback(final String content) {
		// The dialog opened here is closed either on upload failure or when the feedback request
		// finishes, so it spans both steps.
		showProgressDialog();
		if( TextUtils.isEmpty(mLocalPicturePath) )
			submitFeedback(content, null);
		else {
			OSSUtil.uploadFileToOSS(this, "advice", mLocalPicturePath, new SimpleErrorSubscriber<String>(this) {
				// On upload failure the feedback is not sent; the dialog is closed before the base
				// class handles the error.
				@Override protected void onError(ApiException ex) {
					FeedbackActivity.this.dismissProgressDialog();
					super.onError(ex);
				}

				@Override
				public void onNext(String pictureURL) {
					FeedbackActivity.this.submitFeedback(content, pictureURL);
				}
			});
		}
	}

	/**
	 * pictureURL is null when no picture was chosen. onAllHandlingFinished closes the progress
	 * dialog whatever the outcome, and on success the screen closes after a toast.
	 */
	private void submitFeedback(final String content, final String pictureURL) {
		ServerApi.submitFeedback(content, pictureURL, new SimpleErrorSubscriber<ResponseEmptyValue>(this) {
			@Override public void onAllHandlingFinished() {
				FeedbackActivity.this.dismissProgressDialog();
			}

			@Override public void onNext(ResponseEmptyValue result) {
				ToastUtil.showToast(FeedbackActivity.this, "提交成功");
				FeedbackActivity.this.finish();
			}
		});
	}
}
