/*
 * Base fragment that keeps its instance across configuration changes and locks screens smaller
 * than large to portrait on every resume. It offers shared helpers for one progress dialog, toasts
 * and passing data back to a target fragment. onDetach dismisses and drops the dialog, so the next
 * showProgressDialog builds one for the new activity. Subclasses override hooks such as
 * updateLayout, receiveDataFromTarget, refresh and onBackPressed, which are empty or return false
 * here.
 */
package com.renvanor.exams.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.animation.Animation;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.renvanor.exams.utils.DialogUtils;
import com.renvanor.exams.utils.FragmentUtils;

/**
 * fragment基类,定义一些基础
 */
public class BaseFragment extends SherlockFragment {

  boolean isModal;

  private ProgressDialog mProgressDlg;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Reapplied on each resume, so a recreated or returning activity gets the orientation lock
    // again.
    setIsDualOrientation(isDualOrientation());
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    updateLayout(newConfig.orientation);
  }

  protected void updateLayout(int orientation) {
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Keeps this fragment instance and its fields across configuration changes; mProgressDlg is
    // dropped in onDetach, as it belongs to the old activity.
    setRetainInstance(true);
  }

  @Override
  public void onDetach() {
    super.onDetach();
    dismissProgressDialog();
    mProgressDlg = null;
  }

  @Override
  public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
    Animation result = null;
    // When the shared flag is set, an empty animation of zero duration replaces the default, so
    // fragment transitions happen instantly.
    if (FragmentUtils.sDisableFragmentAnimations) {
      Animation a = new Animation() {};
      a.setDuration(0);
      result = a;
    } else {
      result = super.onCreateAnimation(transit, enter, nextAnim);
    }
    return result;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (outState.isEmpty()) {
      // Keep at least one entry in the saved bundle.
      outState.putBoolean("bug:fix", true);
    }
  }

  /**
   * 获取fragment之间的数据交换
   *
   * @param data
   */
  protected void sendDataToTarget(Object data) {
    // The target must be a BaseFragment, or this cast throws ClassCastException; with no target
    // the data is dropped.
    BaseFragment f = (BaseFragment) getTargetFragment();
    if (f != null) {
      f.receiveDataFromTarget(data);
    }
  }

  protected void receiveDataFromTarget(Object data) {
  }

  /**
   * 启动一个fragment
   *
   * @param fragment2Start
   * @param b
   */
  protected final void gotoNextFragment(BaseFragment fragment2Start, Bundle b, int animType) {
    // Only prepares fragment2Start by setting its arguments and making this fragment its target,
    // which lets it call sendDataToTarget back here; this method does not add or show it.
    if (b != null)
      fragment2Start.setArguments(b);
    fragment2Start.setTargetFragment(this, 0);
  }

  /**
   * 结束当前的fragment
   */
  public final void finishFragment() {
    // Pops the top back stack entry, which closes this fragment only when it was the last one
    // pushed.
    getFragmentManager().popBackStack();
  }

  /**
   * 重载，刷新数据
   */
  public void refresh() {
  }

  /**
   * 返回键被点击之后被调用
   * 
   * @return true截断，false不截断
   */
  public boolean onBackPressed() {
    // By default the back press goes through; a subclass returns true to consume it.
    return false;
  }

  public void setIsModal(boolean is) {
    this.isModal = is;
  }

  public boolean isModal() {
    return isModal;
  }

  protected boolean isDualOrientation() {
    // A large screen reports SIZE_LARGE (3) and gets sensor rotation, while a normal phone reports
    // SIZE_NORMAL (2) and is locked to portrait.
    return (getResources().getConfiguration().screenLayout &
        Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
  }

  private void setIsDualOrientation(boolean is) {
    getActivity().setRequestedOrientation(is ? ActivityInfo.SCREEN_ORIENTATION_SENSOR
        : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
  }

  protected void setTabVisable(boolean isVisiable) {
  }

  /**
   * show a spinner
   */
  public void showProgressDialog(String title, String msg, boolean cancelable,
      DialogInterface.OnCancelListener cancelListener) {
    // The dialog is built once per activity from the first call's title, message and listener.
    // Later calls only show it again with those same values.
    if (mProgressDlg == null)
      mProgressDlg = DialogUtils.genProgressDialog(getSherlockActivity(), title, msg, true, cancelable, cancelListener);
    mProgressDlg.show();
  }

  /**
   * dismiss the spinner
   */
  public void dismissProgressDialog() {
    if (mProgressDlg != null)
      mProgressDlg.dismiss();
  }

  /** 显示提示信息 */
  public void showToast(String content) {
    // A null message is ignored rather than shown.
    if (content != null) {
      Toast.makeText(getSherlockActivity(), content, Toast.LENGTH_SHORT).show();
    }
  }
}
