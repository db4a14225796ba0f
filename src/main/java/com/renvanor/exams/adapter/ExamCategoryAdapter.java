/*
 * Binds exam categories to list rows that show a name, a description and an image. Rows are
 * recycled through a ViewHolder tag. Each bind sets every shown field, so nothing carries over
 * from another category. An image with a path is loaded through mImageFetcher, which must be set
 * with setImageFetcher before any category with a background path is bound.
 */
package com.renvanor.exams.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvanor.exams.R;
import com.renvanor.exams.imagecache.ImageFetcher;
import com.renvanor.exams.module.ExamCategoryModule;
import com.renvanor.exams.utils.CommonUtils;

import java.util.List;

public class ExamCategoryAdapter extends ArrayAdapter<ExamCategoryModule> {
	
	private ImageFetcher mImageFetcher;
	private LayoutInflater mInflater;
	private Context mContext;
	
	public ExamCategoryAdapter(Context context, int textViewResourceId, List<ExamCategoryModule> objects) {
		super(context, textViewResourceId, objects);
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}
	
	public void setImageFetcher(ImageFetcher fetcher){
		mImageFetcher = fetcher;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row is inflated and has its views looked up once; a recycled row gets them
		// back from its tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.layout_main_category_list_item, null);
			holder.mItemLeftLayout = (RelativeLayout) convertView.findViewById(R.id.rl_category_left);
			holder.mItemTitleTV = (TextView) convertView.findViewById(R.id.tv_category_title);
			holder.mItemDesTV = (TextView) convertView.findViewById(R.id.tv_category_description);
			holder.mCategoryImage = (ImageView) convertView.findViewById(R.id.iv_category_image);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		ExamCategoryModule module = getItem(position);
		holder.mItemTitleTV.setText(module.getCategoryName());
		// An empty description clears the text, so a recycled row shows none of another row's.
		if(!CommonUtils.isEmptyString(module.getDescription())){
			holder.mItemDesTV.setText(module.getDescription());
		}else{
			holder.mItemDesTV.setText("");
		}
		// A non-empty path is loaded into the row's ImageView through mImageFetcher. An empty path
		// shows the bundled bg_occupation_item drawable instead.
		if(!CommonUtils.isEmptyString(module.getBackgroundPath())){
			mImageFetcher.loadImage(module.getBackgroundPath(), holder.mCategoryImage);
		}else{
			holder.mCategoryImage.setImageResource(R.drawable.bg_occupation_item);
		}

		return convertView;
	}
	
	private class ViewHolder{
		private RelativeLayout mItemLeftLayout;
		private TextView mItemTitleTV;
		private TextView mItemDesTV;
		private ImageView mCategoryImage;
	}
}
