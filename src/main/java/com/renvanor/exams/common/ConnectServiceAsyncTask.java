/*
 * Runs one server exchange off the UI thread. When the network is up it calls connectWithServer;
 * otherwise it runs localProcess and returns the network-error message. The result then picks
 * dealSuccessResult only for the exact RESULT_SUCCESS string and dealFailedResult for anything
 * else.
 */
package com.renvanor.exams.common;

import android.content.Context;
import android.os.AsyncTask;

import com.renvanor.exams.R;
import com.renvanor.exams.utils.CommonUtils;

public abstract class ConnectServiceAsyncTask extends
        AsyncTask<Void, Void, String> {

    private Context mContext;

    public ConnectServiceAsyncTask(Context context) {
        mContext = context;
    }

    @Override
    protected String doInBackground(Void... params) {
        String result = AppConstants.NA;
        if (CommonUtils.isNetworkAvailable(mContext)) {
            result = connectWithServer();
        } else {
            localProcess();
            result = mContext.getString(R.string.msg_network_error);
        }
        // A task cancelled during the work reports NA, and neither handler runs for it.
        if (isCancelled()) {
            result = AppConstants.NA;
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        if (result.equals(AppConstants.RESULT_SUCCESS)) {
            if (!isCancelled()) {
                dealSuccessResult();
            }
        } else {
            if (!isCancelled()) {
                dealFailedResult();
            }
        }
        super.onPostExecute(result);
    }

    protected abstract void dealFailedResult();

    protected abstract void dealSuccessResult();

    protected abstract String connectWithServer();

    protected abstract void localProcess();
}
