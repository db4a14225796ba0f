/*
 * Shows one tutorial section taken from the hosting activity's "tutorSections" intent extra: its
 * title as plain text and its knowledge body as HTML. Images in the body load through an
 * ImageFetcher backed by an ImageCache.
 */
package com.renvanor.exams.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renvanor.exams.R;
import com.renvanor.exams.common.NewURLImageParser;
import com.renvanor.exams.imagecache.ImageCache;
import com.renvanor.exams.imagecache.ImageFetcher;
import com.renvanor.exams.module.TutorSectionModule;

public class ExamSectionDetailsFragment extends BaseFragment {

	private ScrollView mDetailsSV;
	private TextView mTitleTV;
	private TextView mKnowledgeTV;
	private TutorSectionModule mSectionModule;

	private ImageFetcher mImageFetcher;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mDetailsSV = (ScrollView) inflater.inflate(R.layout.layout_exam_section_details_fragment,container,false);
		return mDetailsSV;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mSectionModule = (TutorSectionModule)getSherlockActivity().getIntent().getSerializableExtra("tutorSections");
		initView();
	}

	private void initView(){
		mTitleTV = (TextView)mDetailsSV.findViewById(R.id.tv_section_title);
		// A literal backslash-n pair and the two characters "/n" both become real line breaks. The
		// extra must be present, because a null module fails here.
		mTitleTV.setText(mSectionModule.getSectionTitle().replaceAll("\\\\n","\n").replaceAll("/n","\n"));
		mKnowledgeTV = (TextView)mDetailsSV.findViewById(R.id.tv_section_knowledge);
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(), "imageCache");
		cacheParams.setMemCacheSizePercent(0.25f); 
		mImageFetcher = new ImageFetcher(getActivity(), getResources()
				.getDimensionPixelSize(R.dimen.goods_image_size_width));
		mImageFetcher.setLoadingImage(R.drawable.ic_launcher);
		mImageFetcher.addImageCache(getActivity().getSupportFragmentManager(), cacheParams);

		// Real newlines become <br/> as well, because Html.fromHtml collapses plain newlines. A "/n"
		// inside a tag, such as in an image address, is left alone.
		String content = mSectionModule.getSectionKnowledge().replaceAll("\\\\n","<br/>").replaceAll("/n(?![^<]*>)","<br/>").replaceAll("\\n","<br/>");

		// The parser gets the fetcher, so images in img tags load through the cache into
		// mKnowledgeTV.
		NewURLImageParser param = new NewURLImageParser(mKnowledgeTV, getActivity(),mImageFetcher);
		Spanned htmlSpan = Html.fromHtml(content, param, null);

		mKnowledgeTV.setText(htmlSpan);
	}


	@Override
	public void onDestroy() {
		// The cache is flushed and then closed, and only if initView created the fetcher.
		if(mImageFetcher != null){
			mImageFetcher.flushCache();
			mImageFetcher.closeCache();
		}
		super.onDestroy();
	}
}
