/*
 * Form for creating a goods item or editing an existing one. start sets an optional "GoodsId"
 * extra. When that extra is present, loadGoodsInfo fetches the item and fillForm copies its
 * fields, spec rows and image uris into the views; without it the form starts empty. Spec rows are
 * inflated on demand, each with a SpecViewHolder as its tag, and are kept in mSpecItems and
 * mLayoutSpec in the same order. An image block click records the block in mSelectingImageId, the
 * picker or camera result arrives in onActivityResult, and a background task shrinks the picture
 * before it is shown. submit then flattens the form into a "set_goods" request.
 */
package com.lanvozo.veface.controller.mall;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.oblevex.imageadder.ImageAdderView;
import com.oblevex.spinner.MCGSpinner;
import com.lanvozo.veface.Constants;
import com.lanvozo.veface.R;
import com.lanvozo.veface.controller.BaseActivity;
import com.lanvozo.veface.listener.CameraButtonListener;
import com.lanvozo.veface.listener.ImageSelectListener;
import com.lanvozo.veface.task.LoadGoodsInfoTask;
import com.lanvozo.veface.task.MallRequestTask;
import com.lanvozo.veface.threadpool.ThreadPool;
import com.lanvozo.veface.uikit.QBLToast;
import com.lanvozo.veface.user.UserInfo;
import com.lanvozo.veface.util.MathUtils;
import com.lanvozo.veface.util.image.ExtendedBitmapFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsEditorActivity extends BaseActivity {

	@InjectView(R.id.btnBack)
	View mBtnBack;
	@InjectView(R.id.btnSubmit)
	View mBtnSubmit;
	@InjectView(R.id.scroll)
	ScrollView mScroll;
	@InjectView(R.id.inScroll)
	ViewGroup mInScroll;
	@InjectView(R.id.dropdownCategory1)
	MCGSpinner mDropdownCategory1;
	@InjectView(R.id.dropdownCategory2)
	MCGSpinner mDropdownCategory2;
	@InjectView(R.id.dropdownCategory3)
	MCGSpinner mDropdownCategory3;
	@InjectView(R.id.dropdownProvince)
	MCGSpinner mDropdownProvince;
	@InjectView(R.id.dropdownCity)
	MCGSpinner mDropdownCity;
	@InjectView(R.id.editName)
	EditText mEditName;
	@InjectView(R.id.editPrice)
	EditText mEditPrice;
	@InjectView(R.id.editMarketPrice)
	EditText mEditMarketPrice;
	@InjectView(R.id.editStock)
	EditText mEditStock;
	@InjectView(R.id.editFreight)
	EditText mEditFreight;
	@InjectView(R.id.itemMarketPrice)
	View mItemMarketPrice;
	@InjectView(R.id.itemStock)
	View mItemStock;
	@InjectView(R.id.layoutSpec)
	LinearLayout mLayoutSpec;
	@InjectView(R.id.btnAddSpec)
	View mBtnAddSpec;
	@InjectView(R.id.imageAdder)
	ImageAdderView mImageAdder;


	/**
	 * Created in initView with this activity; onImageItemClick forwards the clicked block's view
	 * to its onClick.
	 */
	ImageSelectListener mImageSelectListener;
	/**
	 * Spec row root views in display order. submit numbers the specs by this order, and
	 * onSpecItemChanged reads its size.
	 */
	ArrayList<View> mSpecItems = new ArrayList<>();
	/** 要编辑的商品Id， Null表明是新增商品 */
	String mGoodsId;
	/** 正在接收图片的图片块Id */
	int mSelectingImageId;

	/**
	 * Passed to every pool task here; onDestroy uses it to cancel them and to clear its own queue.
	 */
	Handler mUIHandler;


	public static void start(Context context) {
		start(context, null);
	}

	public static void start(Context context, String goodsId) {
		Intent intent = new Intent();
		intent.setClass(context, GoodsEditorActivity.class);
		// Without a goodsId no extra is put, so initField reads null and the editor creates a new
		// item.
		if (goodsId != null) {
			Bundle bundle = new Bundle();
			bundle.putString("GoodsId", goodsId);
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall_goods_editor);
		ButterKnife.inject(this);
		mUIHandler = new Handler();
		initField();
		initView();
		setListener();

		// Runs after the views and listeners are set up, because fillForm writes into those views
		// and adds spec rows.
		loadGoodsInfo();
	}

	private void initField() {
		mGoodsId = getIntent().getStringExtra("GoodsId");
	}

	private void initView() {
		mImageSelectListener = new ImageSelectListener(this);
		mDropdownCategory1.setEmptyText("一级分类");
		mDropdownCategory2.setEmptyText("二级分类");
		mDropdownCategory3.setEmptyText("三级分类");
		ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
		mDropdownCategory1.setShadowEnable(true, decorView);
		mDropdownCategory2.setShadowEnable(true, decorView);
		mDropdownCategory3.setShadowEnable(true, decorView);
		mDropdownProvince.setShadowEnable(true, decorView);
		mDropdownCity.setShadowEnable(true, decorView);
	}

	private void setListener() {
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mBtnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		mBtnAddSpec.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAddSpecClick();
			}
		});

		mImageAdder.setOnItemClickListener(new ImageAdderView.OnItemClickListener() {
			@Override
			public void OnItemClick(int id, View view) {
				onImageItemClick(id, view);
			}
		});
	}

	/** 加载商品信息 */
	private void loadGoodsInfo() {
		// New goods: nothing to fetch, so no progress dialog is shown.
		if (mGoodsId == null) return;

		showProgressDialog(getString(R.string.wait_a_few_times));
		String userId = UserInfo.getUserId();
		ThreadPool.getPool().addTask(
				new LoadGoodsInfoTask(userId, mGoodsId, mUIHandler, new LoadGoodsInfoTask.LoadGoodsInfoListener() {
					@Override
					public void onComplete(JSONObject goods) {
						dismissProgressDialog();
						fillForm(goods);
					}

					@Override
					public void onError(String msg) {
						dismissProgressDialog();
						QBLToast.show(msg);
						// Either failure closes the editor, so editing never goes on with an
						// unfilled form.
						finish();
					}

					@Override
					public void onNetWorkException() {
						dismissProgressDialog();
						QBLToast.show(getString(R.string.network_exception));
						finish();
					}
				}));
	}

	/** 用加载的商品填写表单：各字段、规格项和图片 */
	private void fillForm(JSONObject goods) {
		mEditName.setText(goods.optString("name"));
		mEditPrice.setText(goods.optString("price"));
		mEditMarketPrice.setText(goods.optString("marketPrice"));
		mEditStock.setText(goods.optString("stock"));
		mEditFreight.setText(goods.optString("freight"));
		JSONArray specs = goods.optJSONArray("specs");
		// With the null check in the loop condition, a missing "specs" array adds no rows.
		for (int i = 0; specs != null && i < specs.length(); i++) {
			JSONObject spec = specs.optJSONObject(i);
			final View view = createSpecItem();
			SpecViewHolder vHolder = (SpecViewHolder) view.getTag();
			vHolder.editSpec.setText(spec.optString("spec"));
			vHolder.editColor.setText(spec.optString("color"));
			vHolder.editPrice.setText(spec.optString("price"));
			vHolder.editMarketPrice.setText(spec.optString("marketPrice"));
			vHolder.editStock.setText(spec.optString("stock"));
			addSpecItem(view);
			// Posted for the same reason as in onAddSpecClick: widths are known after layout.
			view.post(new Runnable() {
				@Override
				public void run() {
					layoutSpecItem(view);
				}
			});
		}
		JSONArray images = goods.optJSONArray("images");
		for (int i = 0; images != null && i < images.length(); i++) {
			final Uri uri = Uri.parse(images.optString(i));
			// The uri is registered at once with a null drawable, so the block holds it right
			// away; the bitmap is filled in when the loader finishes.
			mImageAdder.onImageSelected(i, uri, null);
			ImageLoader.getInstance().loadImage(uri.toString(), new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
					// The image may have been removed or moved meanwhile, so its block is looked up
					// by uri.
					int id = mImageAdder.getSelectedImages().indexOf(uri);
					if (id >= 0) {
						mImageAdder.onImageSelected(id, uri, new BitmapDrawable(getResources(), bitmap));
					}
				}
			});
		}
	}

	/** 保存商品：没有mGoodsId时新增，否则更新该商品；新选的图片先上传 */
	private void submit() {
		showProgressDialog("正在保存");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", UserInfo.getUserId()));
		// Null for a new item, since mGoodsId comes straight from the optional extra.
		params.add(new BasicNameValuePair("goodsId", mGoodsId));
		params.add(new BasicNameValuePair("name", mEditName.getText().toString()));
		params.add(new BasicNameValuePair("price", mEditPrice.getText().toString()));
		params.add(new BasicNameValuePair("marketPrice", mEditMarketPrice.getText().toString()));
		params.add(new BasicNameValuePair("stock", mEditStock.getText().toString()));
		params.add(new BasicNameValuePair("freight", mEditFreight.getText().toString()));
		for (int i = 0; i < mSpecItems.size(); i++) {
			SpecViewHolder vHolder = (SpecViewHolder) mSpecItems.get(i).getTag();
			// The third row gives keys "specs[2][spec]" through "specs[2][stock]". Indices come
			// from mSpecItems at submit time, so after a row is deleted they still run 0 to n-1.
			String spec = "specs[" + i + "]";
			params.add(new BasicNameValuePair(spec + "[spec]", vHolder.editSpec.getText().toString()));
			params.add(new BasicNameValuePair(spec + "[color]", vHolder.editColor.getText().toString()));
			params.add(new BasicNameValuePair(spec + "[price]", vHolder.editPrice.getText().toString()));
			params.add(new BasicNameValuePair(spec + "[marketPrice]", vHolder.editMarketPrice.getText().toString()));
			params.add(new BasicNameValuePair(spec + "[stock]", vHolder.editStock.getText().toString()));
		}
		// The trailing empty block gives a null, which is not sent.
		List<NameValuePair> images = new ArrayList<NameValuePair>();
		ArrayList<Uri> selected = mImageAdder.getSelectedImages();
		for (int i = 0; i < selected.size(); i++) {
			Uri uri = selected.get(i);
			images.add(new BasicNameValuePair("images[" + i + "]", uri == null ? null : uri.toString()));
		}
		ThreadPool.getPool().addTask(new MallRequestTask("set_goods", params, images, mUIHandler,
				new MallRequestTask.MallRequestListener() {
					@Override
					public void onComplete(JSONObject json) {
						dismissProgressDialog();
						// Only a result of "0" counts as saved and closes the form; any other
						// result shows the server's msg and leaves the form open for another try.
						if ("0".equals(json.optString("result"))) {
							QBLToast.show("保存成功");
							finish();
						} else {
							QBLToast.show(json.optString("msg"));
						}
					}

					@Override
					public void onError(String msg) {
						dismissProgressDialog();
						QBLToast.show(msg);
					}

					@Override
					public void onNetWorkException() {
						dismissProgressDialog();
						QBLToast.show(getString(R.string.network_exception));
					}
				}));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ThreadPool.getPool().cancelTasksByTag(mUIHandler);
		mUIHandler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// Request code 124 returns the picked image as data.getData(); a cancelled pick or a
			// missing intent is ignored.
			case 124: {
				if (resultCode == RESULT_OK && data != null) {
					Uri uri = data.getData();
					handleImagePick(uri);
				}
				break;
			}
			case Constants.RequestCode.CAMERA: {
				if (resultCode == RESULT_OK) {
					// The camera result's uri is read from the static
					// CameraButtonListener.imageUri, not from data.
					Uri uri = CameraButtonListener.imageUri;
					handleImagePick(uri);
				}
				break;
			}
		}
	}

	protected void handleImagePick(final Uri uri) {
		if (uri != null) {
			showProgressDialog("正在处理图片");
			new AsyncTask<Uri, Integer, BitmapDrawable>() {
				@Override
				protected BitmapDrawable doInBackground(Uri... params) {
					// Stays null if reading throws IOException or memory runs out; onPostExecute
					// still hands the uri to the block, with a null drawable.
					BitmapDrawable bitmapDrawable = null;
					Bitmap bitmap;
					try {
						bitmap = ExtendedBitmapFactory.createBitmapFromUri(
								getApplicationContext(), params[0]);
						// The decoded bitmap goes through shrink with limits of 256 and 256 before
						// it is wrapped for display.
						bitmap = ExtendedBitmapFactory.shrink(bitmap, 256, 256);
						bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
					} catch (IOException e) {
						e.printStackTrace();
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}
					return bitmapDrawable;
				}

				@Override
				protected void onPostExecute(BitmapDrawable drawable) {
					// Reads mSelectingImageId when the task finishes, so the result goes to the
					// block clicked most recently before the picker opened.
					mImageAdder.onImageSelected(mSelectingImageId, uri, drawable);
					dismissProgressDialog();
				}
			}.execute(uri);
		}
	}

	/**
	 * 当图片块被点击时
	 */
	private void onImageItemClick(int id, View view) {
		// Must be stored before the picker opens, because the result only carries a uri and not
		// the block it belongs to.
		mSelectingImageId = id;
		mImageSelectListener.onClick(view);
	}

	/**
	 * 当添加商品规格按钮点击时
	 */
	private void onAddSpecClick() {
		final View view = createSpecItem();
		addSpecItem(view);
		view.post(new Runnable() {
			@Override
			public void run() {
				layoutSpecItem(view);
				// Runs after layout, once the row's height is known. Scrolling by that height
				// brings the new row, appended at the bottom of mLayoutSpec, into view.
				mScroll.scrollBy(0, view.getHeight());
			}
		});
	}

	/**
	 * 创建一个规格项
	 *
	 * @return 规格项
	 */
	private View createSpecItem() {
		View view = LayoutInflater.from(getApplicationContext())
				.inflate(R.layout.item_mall_spec_list, null);
		SpecViewHolder vHolder = new SpecViewHolder();
		vHolder.textSpec = view.findViewById(R.id.textSpec);
		vHolder.textColor = view.findViewById(R.id.textColor);
		vHolder.textPrice = view.findViewById(R.id.textPrice);
		vHolder.textMarketPrice = view.findViewById(R.id.textMarketPrice);
		vHolder.textStock = view.findViewById(R.id.textStock);
		vHolder.editSpec = (EditText) view.findViewById(R.id.editSpec);
		vHolder.editColor = (EditText) view.findViewById(R.id.editColor);
		vHolder.editPrice = (EditText) view.findViewById(R.id.editPrice);
		vHolder.editMarketPrice = (EditText) view.findViewById(R.id.editMarketPrice);
		vHolder.editStock = (EditText) view.findViewById(R.id.editStock);
		vHolder.btnDelete = view.findViewById(R.id.btnDelete);
		// The delete button's tag holds the row's root, so its handler removes the whole row. The
		// root's own tag holds the holder that fillForm, layoutSpecItem and submit read.
		vHolder.btnDelete.setTag(view);
		vHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteSpecItem((View) v.getTag());
			}
		});
		view.setTag(vHolder);
		return view;
	}

	/**
	 * 使规格项的各个标签宽度一致，取其中最宽者
	 */
	private void layoutSpecItem(View view) {
		SpecViewHolder vHolder = (SpecViewHolder) view.getTag();
		// Measured widths are zero until the row has been laid out, which is why both callers post
		// this call. The width MathUtils.max gives for the five labels is then set on each of them
		// so the inputs line up.
		int max = MathUtils.max(vHolder.textSpec.getMeasuredWidth(),
				vHolder.textColor.getMeasuredWidth(),
				vHolder.textPrice.getMeasuredWidth(),
				vHolder.textMarketPrice.getMeasuredWidth(),
				vHolder.textStock.getMeasuredWidth());
		ViewGroup.LayoutParams specLP = vHolder.textSpec.getLayoutParams();
		ViewGroup.LayoutParams colorLP = vHolder.textColor.getLayoutParams();
		ViewGroup.LayoutParams priceLP = vHolder.textPrice.getLayoutParams();
		ViewGroup.LayoutParams marketPriceLP = vHolder.textMarketPrice.getLayoutParams();
		ViewGroup.LayoutParams stockLP = vHolder.textStock.getLayoutParams();
		specLP.width = max;
		colorLP.width = max;
		priceLP.width = max;
		marketPriceLP.width = max;
		stockLP.width = max;
		// Changing LayoutParams.width alone does not re-measure a view; requestLayout makes each
		// new width take effect.
		vHolder.textSpec.requestLayout();
		vHolder.textColor.requestLayout();
		vHolder.textPrice.requestLayout();
		vHolder.textMarketPrice.requestLayout();
		vHolder.textStock.requestLayout();
	}

	/**
	 * The list and the container always change together here, then the overall market price and
	 * stock rows are shown or hidden to match.
	 */
	private void addSpecItem(View view) {
		mSpecItems.add(view);
		mLayoutSpec.addView(view);
		onSpecItemChanged();
	}

	private void deleteSpecItem(View view) {
		// ArrayList.remove(Object) matches views by equals, which for a View is identity, so only
		// this row is removed.
		mSpecItems.remove(view);
		mLayoutSpec.removeView(view);
		onSpecItemChanged();
	}

	/**
	 * 当规格列表改变时，如果没有规格，显示商品编辑区域（商品的整体市场价格和库存），反之不显示
	 */
	private void onSpecItemChanged() {
		// Any spec row hides the overall market price and stock items. Deleting the last row, size
		// 0, shows them again.
		if (mSpecItems.size() > 0) {
			mItemMarketPrice.setVisibility(View.GONE);
			mItemStock.setVisibility(View.GONE);
		} else {
			mItemMarketPrice.setVisibility(View.VISIBLE);
			mItemStock.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Tag of each spec row: the text fields are the labels layoutSpecItem aligns, the edit fields
	 * are the inputs fillForm fills and submit reads, and btnDelete removes the row.
	 */
	public class SpecViewHolder {
		public EditText editSpec;
		public EditText editColor;
		public EditText editPrice;
		public EditText editMarketPrice;
		public EditText editStock;
		public View btnDelete;
		public View textSpec;
		public View textColor;
		public View textPrice;
		public View textMarketPrice;
		public View textStock;
	}
}
