/*
 * Base for fragments that fetch data off the UI thread. executeAsyncCall checks connectivity,
 * refreshes ApiEngine server settings when needed, holds a WiFi lock on WiFi, and starts a Task
 * that calls the subclass's asyncObject on a background thread. Task shows a progress dialog while
 * it runs, then routes the result to updateError, or stores the response's "data" in the shared
 * map under the call id and calls updateData. Running tasks are tracked so onDestroy can cancel
 * them and free the WiFi lock.
 */
package com.renvanor.exams.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;

import com.renvanor.exams.R;
import com.renvanor.exams.activity.LoginActivity;
import com.renvanor.exams.apiengine.ApiEngine;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public abstract class BaseWithTaskFragment extends BaseFragment {

  /**
   * Results keyed by the id passed to executeAsyncCall; the entry for an id is written before
   * updateData(id) runs.
   */
  protected HashMap<String, Object> data = new HashMap<String, Object>();
  private ArrayList<Task> tasks = new ArrayList<Task>();
  private WifiManager.WifiLock lock;
  protected Context context;

  @Override
  public void onDestroy() {
    for (Task task : tasks)
      task.cancel(true);
    if (lock != null) {
      // With reference counting switched off, this single release frees the lock however many
      // acquires are still outstanding.
      lock.setReferenceCounted(false);
      lock.release();
    }
    super.onDestroy();
  }

  private void unbindDrawables(View view) {
    if (view.getBackground() != null) {
      view.getBackground().setCallback(null);
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
        unbindDrawables(((ViewGroup) view).getChildAt(i));

      try {
        ((ViewGroup) view).removeAllViews();
      } catch (UnsupportedOperationException ex) {
      }
    }
  }

  protected final void executeAsyncCall(Context ctx, final String id) {
    context = ctx;
    if (isConnectedToInternet()) {
      if (!ApiEngine.getInstance().isVisiable()) {
        ApiEngine.setCosServerURLs(ctx);
        ApiEngine.updateDomain();
      }
      // On WiFi, each started task acquires the reference-counted lock once, and onPostExecute
      // releases it once.
      if (getActiveNetwork().getType() == ConnectivityManager.TYPE_WIFI) {
        WifiManager mgr = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
        mgr.reconnect();
        if (lock == null) {
          lock = mgr.createWifiLock("activityLock");
          lock.setReferenceCounted(true);
        }
        lock.acquire();
      }
      Task task = new Task(context, id);
      tasks.add(task);
      task.execute();
    } else {
      displayNoConnectionMessage();
    }
  }

  protected boolean isConnectedToInternet() {
    NetworkInfo activeNetwork = getActiveNetwork();
    // With no active network, reports not connected.
    return activeNetwork != null ? activeNetwork.isConnected() : false;
  }

  private NetworkInfo getActiveNetwork() {
    ConnectivityManager connManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = null;
    if (connManager != null)
      info = connManager.getActiveNetworkInfo();
    return info;
  }

  protected void displayNoConnectionMessage() {
  }

  protected abstract Object asyncObject(String id);

  protected abstract void updateData(String id);

  protected abstract void updateError(String id, String errorInfo);

  private class Task extends AsyncTask<String, Integer, Object> {
    private String id;

    public Task(Context ctx, String id) {
      this.id = id;
    }

    @Override
    protected void onPreExecute() {
      showProgressDialog(getString(R.string.label_notice),
          getString(R.string.msg_sync_data), false, null);
      // If the activity is already finishing, the task is cancelled at once, and AsyncTask then
      // skips onPostExecute for it.
      if (getActivity().isFinishing())
        cancel(true);
    }

    @Override
    protected Object doInBackground(String... params) {
      return asyncObject(id);
    }

    @Override
    protected void onPostExecute(Object object) {
      dismissProgressDialog();
      try {
        if (isAdded()) {
          if (object == null) {
            updateError(id, null);
          } else if (String.class.isInstance(object)) {
            updateError(id, (String) object);
          } else if (object != null && JSONObject.class.isInstance(object)) {
            Boolean success = ((JSONObject) object).getBoolean("success");
            Integer code = ((JSONObject) object).getInt("code");
            // A response is an error only when success is false and code is non-zero, so success
            // false with code 0 takes the success branch; code 10003 also opens LoginActivity
            // after the message is reported.
            if (!success && code != 0) {
              updateError(id, ((JSONObject) object).getString("message"));
              if (code == 10003) {
                startActivity(new Intent(getSherlockActivity(), LoginActivity.class));
              }
            } else {
              // When the key is present its value is stored under the id, and when it is absent
              // null is stored, so the map entry is written before updateData in both cases.
              if (((JSONObject) object).has("data")) {
                Object result = ((JSONObject) object).get("data");
                if (result != null) {
                  data.put(id, result);
                }
              } else {
                data.put(id, null);
              }

              updateData(id);
            }
          }

          // A result that is not null, a String or a JSONObject reaches here without updateData or
          // updateError being called.
          tasks.remove(this);
          if (lock != null && lock.isHeld())
            lock.release();
        }
      } catch (Exception ex) {
        // A missing "success", "code" or "message" key throws JSONException, and that lands here
        // as an error; the task is still removed and the WiFi lock released.
        tasks.remove(this);
        if (lock != null && lock.isHeld())
          lock.release();
        updateError(id, ex.getMessage());
      }
    }
  }
}
