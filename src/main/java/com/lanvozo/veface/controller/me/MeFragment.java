/*
 * Shows the signed-in user's avatar, nickname and VIP name, and wires each menu row to an
 * activity, an update check or a logout confirmation. onCreateView binds the views, creates
 * mUIHandler and registers mUserInfoListener; onStart and each REQUEST_USER_INFO/RESULT_UPDATE
 * event refresh the header through loadUserInfo. Changing the avatar runs through
 * onActivityResult: a camera or picked image is cropped to a square of Constants.HeadImage.SIZE,
 * and the cropped Uri is uploaded by UploadHeadTask on the thread pool, whose callbacks update the
 * caches and the image. onDestroyView unregisters the listener, cancels pool tasks by the
 * mUIHandler tag and clears the handler's queue.
 */
package com.lanvozo.veface.controller.me;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.oblevex.image.crop.Crop;
import com.lanvozo.veface.AppApplication;
import com.lanvozo.veface.Constants;
import com.lanvozo.veface.R;
import com.lanvozo.veface.Updater;
import com.lanvozo.veface.cache.FileCache;
import com.lanvozo.veface.cache.MemoryCache;
import com.lanvozo.veface.controller.BaseActivity;
import com.lanvozo.veface.controller.deposit.DepositActivity;
import com.lanvozo.veface.controller.login.LoginActivity;
import com.lanvozo.veface.listener.CameraButtonListener;
import com.lanvozo.veface.listener.ImageSelectListener;
import com.lanvozo.veface.task.UploadHeadTask;
import com.lanvozo.veface.threadpool.ThreadPool;
import com.lanvozo.veface.uikit.QBLToast;
import com.lanvozo.veface.uikit.popup.QBLPopupDialog;
import com.lanvozo.veface.user.UserInfo;
import com.lanvozo.veface.user.Vip;

import de.hdodenhof.circleimageview.CircleImageView;

public class MeFragment extends Fragment{

	@InjectView(R.id.imageHead) CircleImageView mImageHead;
	@InjectView(R.id.textUserName) TextView mTextUsername;
	@InjectView(R.id.textVipName) TextView mTextVipName;
	@InjectView(R.id.itemInfo) View mItemInfo;
	@InjectView(R.id.itemPassword) View mItemPassword;
	@InjectView(R.id.itemMyArticle) View mItemMyArticle;
	@InjectView(R.id.itemMyShare) View mItemMyShare;
	@InjectView(R.id.itemMyCollection) View mItemMyCollection;
	@InjectView(R.id.itemCheckUpdate) View mItemCheckUpdate;
	@InjectView(R.id.textVersionName) TextView mTextVersionName;
	@InjectView(R.id.itemFeedBack) View mItemFeedBack;
	@InjectView(R.id.itemDeposit) View mItemDeposit;
	@InjectView(R.id.itemDepositHistory) View mItemDepositHistory;
	@InjectView(R.id.itemStatistics) View mItemStatistics;
	@InjectView(R.id.itemLogout) View mItemLogout;

	/**
	 * Created anew in each onCreateView, passed to UserInfo.getUserInfo and UploadHeadTask, and
	 * used as the cancel tag in onDestroyView, so each view gets its own handler.
	 */
	private Handler mUIHandler;
	/**
	 * Kept in a field so onDestroyView unregisters the same instance that initComponents hands to
	 * UserInfo.getUserInfo.
	 */
	private UserInfo.UserInfoListener mUserInfoListener;

	public static Fragment newInstance(){
		return new MeFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_me, container,false);
		// Must run before initComponents and before onStart's loadUserInfo, since both dereference
		// the injected fields.
		ButterKnife.inject(this, view);
		mUIHandler = new Handler();
		mUserInfoListener = new MyUserInfoListener();
		initComponents();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregistering here keeps later update events from calling loadUserInfo after this view
		// is gone.
		UserInfo.unregisterListener(mUserInfoListener);
		ThreadPool.getPool().cancelTasksByTag(mUIHandler);
		ThreadPool.getLocalIOPool().cancelTasksByTag(mUIHandler);
		// A null token removes every pending callback and message on this handler, not only those
		// posted with a given token.
		mUIHandler.removeCallbacksAndMessages(null);
		((BaseActivity)getActivity()).dismissProgressDialog();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so nickname or VIP changes made in activities opened from this
		// screen appear on return.
		loadUserInfo();
	}

	/************************************** 加载数据 ***********************************************/

	public void loadUserInfo() {
		Bitmap head = MemoryCache.getHead();
		// With no cached head bitmap, the image view keeps whatever it already shows.
		if (head != null) {
			mImageHead.setImageBitmap(head);
		}
		String nickname = UserInfo.getNickname();
		mTextUsername.setText(nickname);
		int vipLevel = UserInfo.getVipLevel();
		// Vip.parseToName turns the numeric level into the text shown next to the nickname.
		String vipName = Vip.parseToName(vipLevel);
		mTextVipName.setText(vipName);
	}

	/************************************* 初始化组件 **********************************************/

	private void initComponents() {

		/**添加user info监听器*/
		UserInfo.getUserInfo(mUIHandler, mUserInfoListener);

		/**仅第三方账号（不是Veface）才隐藏修改密码*/
		String accountType = UserInfo.getAccountType();
		// equals is called on the constant, so a null account type also hides the password row.
		if (!Constants.AccountType.VEFACE.equals(accountType)) {
			mItemPassword.setVisibility(View.GONE);
		} else {
			mItemPassword.setVisibility(View.VISIBLE);
		}

		/**显示版本*/
		String versionName = "v"+AppApplication.getApp().getVersionName();
		mTextVersionName.setText(versionName);

		/**头像修改*/
		mImageHead.setOnClickListener(new ImageSelectListener(this));

		/**个人信息*/
		mItemInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserInfoEditorActivity.start(getActivity());
			}
		});

		/**修改密码*/
		mItemPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PasswordModifyActivity.start(getActivity());
			}
		});

		/**我的故事*/
		mItemMyArticle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyArticleListActivity.start(getActivity());
			}
		});
		
		/**我的分享*/
		mItemMyShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareListActivity.start(getActivity());
			}
		});
		/**我的收藏*/
		mItemMyCollection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CollectionListActivity.start(getActivity());
			}
		});

		/**我要存钱*/
		mItemDeposit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DepositActivity.start(getActivity());
			}
		});
		/**存钱统计*/
		mItemDepositHistory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DepositHistoryActivity.start(getActivity());
			}
		});

		/**统计*/
		mItemStatistics.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StatisticsActivity.start(getActivity());
			}
		});

		/**检查更新*/
		mItemCheckUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Updater.checkUpdate(getActivity());
			}
		});

		/**意见反馈*/
		mItemFeedBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FeedbackActivity.start(getActivity());
			}
		});

		/**退出登录*/
		mItemLogout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming dismisses the dialog, logs out through UserInfo.logOut, shows a toast
				// and opens LoginActivity; cancelling only dismisses the dialog.
				final QBLPopupDialog popupDialog = new QBLPopupDialog(getActivity(), "提示", "确定退出登录吗", "取消", "确定");
				popupDialog.setOnYesClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popupDialog.dismiss();
						UserInfo.logOut();
						QBLToast.show("用户已退出");
						LoginActivity.toLoginActivity(getActivity());
					}
				});
				popupDialog.setOnCancelClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popupDialog.dismiss();
					}
				});
				popupDialog.show();
			}
		});
	}

	/********************************************************************** 处理 onActivityResult ******************************************/

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Three request codes are handled; any other code, and any result other than RESULT_OK,
		// leaves the avatar unchanged.
		switch (requestCode) {
			case Constants.RequestCode.CAMERA: {//capture, then crop
				if (resultCode == Activity.RESULT_OK) {
					// The camera result's image Uri is read from the static
					// CameraButtonListener.imageUri instead of from data.
					beginCrop(CameraButtonListener.imageUri);
				}
				break;
			}
			case 215://crop
				if (resultCode == Activity.RESULT_OK) {
					if (data == null)
						break;
					// The cropped image's Uri travels in these extras under the key "output",
					// which handleHeadImageCrop reads.
					Bundle extras = data.getExtras();
					handleHeadImageCrop(extras);
				}
				break;
			case 124://pick
				if (resultCode == Activity.RESULT_OK) {
					if (data == null)
						break;
					// A null Uri from the picker is dropped in handleHeadImagePick, so no crop
					// starts.
					Uri imageUri = data.getData();
					handleHeadImagePick(imageUri);
				}
				break;
		}
	}

	protected void handleHeadImagePick(Uri imageUri) {
		if (imageUri != null) {
			beginCrop(imageUri);
		}
	}

	protected void beginCrop(Uri source) {
		if (source != null) {
			// Each crop writes to a new file from FileCache.newCropFile, and that file's Uri is
			// the crop destination.
			Uri destination = Uri.fromFile(FileCache.newCropFile());
			// Both sides of the output are Constants.HeadImage.SIZE, so the avatar is always
			// cropped square; start receives the activity and this fragment.
			Crop.of(source, destination).withSize(Constants.HeadImage.SIZE,Constants.HeadImage.SIZE).start(
					getActivity(), this);
		}
	}

	protected void handleHeadImageCrop(Bundle extras) {
		if (extras != null) {
			// extras.get returns Object, hence the cast to Uri before the upload.
			Uri imageUri = (Uri) extras.get("output");
			uploadHead(imageUri);
		}
	}

	protected void uploadHead(Uri imageUri) {

		/**上传头像*/
		((BaseActivity)getActivity()).showProgressDialog("上传头像");
		// Each of the three callbacks dismisses the progress dialog shown just above, so success,
		// server error and network failure all clear it; onDestroyView dismisses it too if the
		// view goes first.
		UploadHeadTask uploadHeadTask = new UploadHeadTask(//
				mUIHandler,//创建一个更改头像的任务
				new UploadHeadTask.UploadHeadListener() {//
					@Override
					public void onSuccess(String userAvatarUrl, Bitmap userAvatarBitmap) {
						// The bitmap is saved to the file cache and its URL stored in UserInfo
						// before the image view is updated, then the dialog closes and a success
						// toast appears.
						FileCache.saveHead(userAvatarBitmap);
						UserInfo.setHeadUrl(userAvatarUrl);
						mImageHead.setImageBitmap(userAvatarBitmap);
						((BaseActivity)getActivity()).dismissProgressDialog();
						QBLToast.show("保存头像成功");
					}

					@Override
					public void onError(String errorMsg) {
						((BaseActivity)getActivity()).dismissProgressDialog();
						QBLToast.show(errorMsg);
					}

					@Override
					public void onNetworkException() {
						((BaseActivity)getActivity()).dismissProgressDialog();
						// The message comes from the network_exception string resource rather than
						// from the task.
						QBLToast.show(getString(R.string.network_exception));
					}
				},//用户编号, 裁剪后的图片
				UserInfo.getUserId(), imageUri);
		// Queued on ThreadPool.getPool(), the same pool on which onDestroyView calls
		// cancelTasksByTag with mUIHandler.
		ThreadPool.getPool().addTask(uploadHeadTask);

	}

	/*********************************************************** 内部类 ****************************************************/

	protected class MyUserInfoListener implements UserInfo.UserInfoListener {

		@Override
		public void onEvent(int from, int what) {
			// Only REQUEST_USER_INFO with RESULT_UPDATE reloads the user info; all other pairs are ignored.
			switch (from) {
			case UserInfo.REQUEST_USER_INFO:
				switch (what) {
				case UserInfo.RESULT_UPDATE:
					// Reloads only the header fields (avatar, nickname, VIP name); the password
					// row's visibility and the version label are set once in initComponents.
					loadUserInfo();
					break;
				}
				break;
			}
		}
	}

}
