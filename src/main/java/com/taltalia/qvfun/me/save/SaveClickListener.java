/*
 * Collects file paths in a queue and hands them to a FileSaveTask that copies them into a "DL"
 * folder on external storage. saveAll queues the existing files from the list given at
 * construction, and onClick queues paths according to which button was clicked. Both then call
 * startCopyTask, which drains the whole queue into one task. The queue, the single pending path
 * and the map of selected paths are state shared across these calls.
 */
package com.taltalia.qvfun.me.save;

import android.app.Activity;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class SaveClickListener implements View.OnClickListener {
	/**
	 * Resolved once, when the class is loaded, not per listener.
	 */
	private static final String downloadDirPath = Environment
			.getExternalStorageDirectory().getPath() + "/DL";
	private String pendingPath;
	private final LinkedList<String> pendingPaths;
	private final HashMap<String, String> selectedPaths;
	private List<String> paths;
	private final WeakReference<Activity> activityRef;
	private final File saveDir;

	public SaveClickListener(Activity activity, List<String> paths) {
		activityRef = new WeakReference<>(activity);
		saveDir = new File(downloadDirPath);
		pendingPaths = new LinkedList<>();
		selectedPaths = new HashMap<>();
		this.paths = paths;
	}

	public void saveAll() {
		String[] pathArray = new String[paths.size()];
		paths.toArray(pathArray);
		for (String path : pathArray) {
			File src = new File(path);
			// Missing sources never reach the copier: for "/a.jpg" present and "/b.jpg" absent,
			// only "/a.jpg" is queued.
			if (src.exists()) {
				pendingPaths.add(src.getPath());
			}
		}
		startCopyTask();
	}

	private void startCopyTask() {
		Activity activity = activityRef.get();
		// If the activity is gone, the queue is left as is and its paths wait for the next call.
		// Otherwise the queue is cleared once the array is built, so each path goes to one task
		// only. An empty queue still starts a task, and that task reports failure because it has
		// no paths.
		if (activity != null) {
			String[] pathArray = new String[pendingPaths.size()];
			for (int i = 0; i < pendingPaths.size(); i++) {
				pathArray[i] = pendingPaths.get(i);
			}
			pendingPaths.toArray(pathArray);
			pendingPaths.clear();
			FileSaveTask saveTask = new FileSaveTask(activity, saveDir);
			saveTask.execute(pathArray);
		}
	}

	@Override
	public void onClick(View view) {
		// button1 queues the single pending path, if one is set. button2 also queues every selected
		// path and clears the selection. Any other id starts a task with the queue unchanged.
		switch (view.getId()) {
			case android.R.id.button1:
				if (pendingPath != null) {
					pendingPaths.add(pendingPath);
				}
				break;
			case android.R.id.button2:
				if (pendingPath != null) {
					pendingPaths.add(pendingPath);
				}
				for (String key : selectedPaths.keySet()) {
					pendingPaths.add(selectedPaths.get(key));
				}
				selectedPaths.clear();
				break;
		}
		startCopyTask();
	}

}
