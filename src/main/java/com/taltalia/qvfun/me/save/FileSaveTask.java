/*
 * Copies a batch of files into one target directory on a background thread and shows a cancellable
 * spinner dialog while it runs. When the copying ends it has the media scanner index the directory
 * and shows a success or failure toast. onPreExecute builds the dialog, doInBackground runs
 * copyFiles, and both onPostExecute and onCancelled end in showResultToast. The saveSucceeded flag
 * is written on the worker thread and read later on the UI thread. The activity is held weakly, so
 * the dialog and toast steps check it for null and skip their UI work once it is gone.
 */
package com.taltalia.qvfun.me.save;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.godrej.seethruplus.R;
import com.taltalia.common.util.FileCopier;
import com.taltalia.common.util.MediaScanner;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 说明：文件保存任务
 */
public final class FileSaveTask extends AsyncTask<String, Integer, List<String>> {
	private final WeakReference<Activity> activityRef;
	private final File targetDir;
	/**
	 * True only when there were paths and every copy succeeded.
	 */
	private boolean saveSucceeded = false;
	private ProgressDialog progressDialog;

	public FileSaveTask(Activity context, File targetDirectory) {
		super();
		activityRef = new WeakReference<>(context);
		this.targetDir = targetDirectory;
	}

	@Override
	protected final List<String> doInBackground(String... paths) {
		return copyFiles(paths);
	}

	@Override
	protected void onCancelled(List<String> result) {
		onTaskCancelled(result);
	}

	@Override
	protected void onPostExecute(List<String> result) {
		onTaskFinished(result);
	}

	@Override
	protected void onPreExecute() {
		final Activity activity = activityRef.get();
		if (activity != null) {
			// The dialog is only built while the activity is alive, and only shown if it is not
			// finishing, so progressDialog can exist unshown; showResultToast dismisses it
			// whenever it is non-null.
			progressDialog = new ProgressDialog(activity, R.style.CustomDialog);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(dialog -> FileSaveTask.this.onProgressCancel(dialog));
			if (!activity.isFinishing()) {
				progressDialog.show();
				progressDialog.setContentView(R.layout.publico_custom_progress_dlg);
			}
		}
	}

	/**
	 * cancel(false) does not interrupt the copy loop: doInBackground still runs to the end, and
	 * AsyncTask then calls onCancelled instead of onPostExecute, so the toast still reports the
	 * copies that were made.
	 */
	private void onProgressCancel(DialogInterface dialog) {
		cancel(false);
	}

	protected List<String> copyFiles(String... paths) {
		List<String> resultList = new ArrayList<>();
		final Activity activity = activityRef.get();
		// An empty path list counts as failure. The non-short-circuit &= still attempts every copy
		// after one fails: for paths a, b, c with b failing, a and c are still copied and the flag
		// ends false.
		saveSucceeded = paths.length > 0;
		for (String srcPath : paths) {
			// The name keeps its leading slash, e.g. "/sdcard/a/x.jpg" gives "/x.jpg", which
			// File(targetDir, child) still resolves as a child of targetDir.
			String fileName = srcPath.substring(srcPath.lastIndexOf("/"), srcPath.length());
			File srcFile = new File(srcPath);
			File destFile = new File(targetDir, fileName);
			saveSucceeded &= FileCopier.copy(srcFile, destFile);
		}
		// Every file in the target directory is scanned, not only the ones copied in this run.
		if (targetDir.canRead()) {
			File[] files = targetDir.listFiles();
			for (File file : files) {
				MediaScanner.scanFile(file.getPath(), activity);
			}
		}
		return resultList;
	}

	protected void onTaskFinished(List<String> result) {
		super.onPostExecute(result);
		showResultToast(result);
	}

	protected void onTaskCancelled(List<String> result) {
		super.onCancelled(result);
		showResultToast(result);
	}

	private void showResultToast(List<String> result) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		Activity activity = activityRef.get();
		if (activity == null) {
			return;
		}
		// The message depends only on saveSucceeded; the result list plays no part in it.
		if (saveSucceeded) {
			Toast.makeText(activity, activity.getString(R.string.key_save_success), Toast.LENGTH_SHORT)
					.show();
		} else {
			Toast.makeText(activity, activity.getString(R.string.key_save_fail), Toast.LENGTH_SHORT).show();
		}
	}

}
