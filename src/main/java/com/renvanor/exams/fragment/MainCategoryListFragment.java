/*
 * Lists top-level exam categories with images and opens a category's sub-list on tap.
 * onActivityCreated turns on the options menu and binds the list. It then sets up an ImageFetcher
 * with a memory cache and either starts the "GetCategoryList" request or, offline, reads a saved
 * copy of the list. The same fetcher goes to every adapter this class creates, and the lifecycle
 * drives it: onResume lets it run, onPause stops and flushes it, onDestroy closes its cache. The
 * options menu offers a shortcut to the category stored under "categoryId" and "categoryName" in
 * the default preferences.
 */
package com.renvanor.exams.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.renvanor.exams.R;
import com.renvanor.exams.activity.ExamHomeActivity;
import com.renvanor.exams.activity.SingleExamMainActivity;
import com.renvanor.exams.adapter.ExamCategoryAdapter;
import com.renvanor.exams.apiengine.ApiEngine;
import com.renvanor.exams.common.JsonManager;
import com.renvanor.exams.imagecache.ImageCache;
import com.renvanor.exams.imagecache.ImageFetcher;
import com.renvanor.exams.module.ExamCategoryModule;
import com.renvanor.exams.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainCategoryListFragment extends BaseWithTaskFragment implements
		AdapterView.OnItemClickListener {

	private LinearLayout mCategoryLayout;
	private ListView mCategoryItemLV;
	/**
	 * Starts empty and is replaced, never appended to, on each successful parse; onItemClick
	 * indexes into it.
	 */
	private ArrayList<ExamCategoryModule> mCategoryList = new ArrayList<ExamCategoryModule>();
	private ExamCategoryAdapter mExamCategoryAdapter;
	/**
	 * Created in initData; onResume and onPause use it without a null check because
	 * onActivityCreated runs before them.
	 */
	private ImageFetcher mImageFetcher;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mCategoryLayout = (LinearLayout) inflater.inflate(
				R.layout.layout_main_list_fragment, container, false);
		return mCategoryLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		initView();
		initData();
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		SharedPreferences prefs = CommonUtils
				.getApplicationDefaultSharedPreferences(getSherlockActivity());
		String subjectId = prefs.getString("categoryId",
				"");
		String subjectName = prefs.getString(
				"categoryName", "");

		// The shortcut item is removed when either stored value is absent or empty, so it shows
		// only when both exist.
		if (CommonUtils.isEmptyString(subjectId)
				|| CommonUtils.isEmptyString(subjectName)) {
			menu.removeItem(R.id.menu_list);
		}
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_exam_caregory, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Opens the home screen of the stored category with a slide-up transition; super is still
		// called for every item.
		if (item.getItemId() == R.id.menu_list) {
			SharedPreferences prefs = CommonUtils
					.getApplicationDefaultSharedPreferences(getSherlockActivity());
			String subjectId = prefs.getString(
					"categoryId", "");
			String subjectName = prefs.getString(
					"categoryName", "");

			Intent intent = new Intent(getSherlockActivity(),
					ExamHomeActivity.class);
			intent.putExtra("categoryId", subjectId);
			intent.putExtra("categoryName", subjectName);
			startActivity(intent);
			getSherlockActivity().overridePendingTransition(R.anim.push_up_in,
					R.anim.push_up_out);
		}
		return super.onOptionsItemSelected(item);
	}

	private void initView() {
		mCategoryItemLV = (ListView) mCategoryLayout
				.findViewById(R.id.lv_main_category_lv);
		mCategoryItemLV.setOnItemClickListener(this);
	}

	private void initData() {
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				getActivity(), "imageCache");

		cacheParams.setMemCacheSizePercent(0.25f);
		// Images are fetched at the width of goods_image_size_width, and the launcher icon shows
		// while they load.
		mImageFetcher = new ImageFetcher(getActivity(), getResources()
				.getDimensionPixelSize(R.dimen.goods_image_size_width));
		mImageFetcher.setLoadingImage(R.drawable.ic_launcher);
		mImageFetcher.addImageCache(getActivity().getSupportFragmentManager(),
				cacheParams);
		if (CommonUtils.isNetworkAvailable(getSherlockActivity())) {
			executeAsyncCall(getActivity(), "GetCategoryList");
		} else {
			String value = CommonUtils.getAttachmentPath("data");
			// The offline copy lives under the attachment path plus "category", the name
			// updateData saves the online list under.
			String fileName = value + "category";
			String jsondata = CommonUtils.getDecryptData(fileName,
					getSherlockActivity());
			if (!CommonUtils.isEmptyString(jsondata)) {
				JSONArray array;
				// A parse failure is logged and the adapter is still built from whatever
				// mCategoryList holds, which on first load is the empty initial list.
				try {
					array = new JSONArray(jsondata);
					mCategoryList = JsonManager.parseFirstCategoryData(array);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mExamCategoryAdapter = new ExamCategoryAdapter(
						getSherlockActivity(),
						R.layout.layout_main_category_list_item, mCategoryList);
				mExamCategoryAdapter.setImageFetcher(mImageFetcher);
				mCategoryItemLV.setAdapter(mExamCategoryAdapter);
			}
		}
	}

	@Override
	protected Object asyncObject(String id) {
		// Returns the API result directly; updateData uses it only if it is a JSONArray.
		return ApiEngine.getInstance().getExamCategoryList();
	}

	@Override
	protected void updateData(String id) {
		Object data_obj = data.get(id);
		// Only a JSONArray result is saved and shown; anything else leaves the current list.
		if (data_obj != null && JSONArray.class.isInstance(data_obj)) {
			// Each online load overwrites the saved copy that the offline branch of initData
			// reads.
			JsonManager.saveJsonData("category", data_obj.toString(), "",
					getActivity());
			mCategoryList = JsonManager.parseFirstCategoryData((JSONArray) data_obj);
			mExamCategoryAdapter = new ExamCategoryAdapter(
					getSherlockActivity(),
					R.layout.layout_main_category_list_item, mCategoryList);
			mExamCategoryAdapter.setImageFetcher(mImageFetcher);
			mCategoryItemLV.setAdapter(mExamCategoryAdapter);
		}
	}

	@Override
	protected void updateError(String id, String errormsg) {
		showToast(errormsg);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), SingleExamMainActivity.class);
		intent.putExtra("categoryName", mCategoryList.get(position)
				.getCategoryName());
		// The child activity gets the tapped category's name plus its sub-categories, parsed only
		// when tapped.
		intent.putExtra("categoryList", getSecondListByPosition(position));
		startActivity(intent);
	}

	private ArrayList<ExamCategoryModule> getSecondListByPosition(int postion) {
		ArrayList<ExamCategoryModule> secondCategoryList = new ArrayList<ExamCategoryModule>();
		// The stored sub-category text is wrapped as the value of a subCategories key so it parses
		// as an object: text [ {...} ] becomes {subCategories:[ {...} ]}, and org.json accepts the
		// unquoted key.
		String resultStr = "{subCategories:"
				+ mCategoryList.get(postion).getSubCategoryJsonStr() + "}";
		try {
			JSONObject obj = new JSONObject(resultStr);
			JsonManager.parseSecondCategoryData(obj, secondCategoryList);
		} catch (JSONException e) {
			// A JSONException is logged, and whatever secondCategoryList holds at that point is
			// returned; it is empty if the text itself did not parse.
			e.printStackTrace();
		}
		return secondCategoryList;
	}

	/**
	 * Runs on every pause: it lets paused work go on so it can end, tells pending image tasks to
	 * exit early and flushes the cache.
	 */
	private void clearCache() {
		mImageFetcher.setPauseWork(false);
		mImageFetcher.setExitTasksEarly(true);
		mImageFetcher.flushCache();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mImageFetcher != null) {
			// The cache is closed only if initData got far enough to create the fetcher.
			mImageFetcher.closeCache();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clears the early-exit flag that clearCache sets in onPause, so images load again.
		mImageFetcher.setExitTasksEarly(false);
	}

	@Override
	public void onPause() {
		super.onPause();
		clearCache();
	}
}
