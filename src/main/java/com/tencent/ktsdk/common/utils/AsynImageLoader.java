/*
 * Loads bitmaps by path on one background thread and delivers them through a Handler.
 * loadImageAsyn returns a cached bitmap at once; otherwise it queues a Task, and the worker thread
 * decodes it with PicUtil.getbitmap. The worker then stores a soft reference in caches and posts
 * the task so its callback runs on the handler's thread. The queue and the worker's wait/notify
 * both synchronize on the runnable object. showImageAsyn ties this to an ImageView through its
 * tag.
 */
package com.tencent.ktsdk.common.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AsynImageLoader {

	private static final String TAG = AsynImageLoader.class.getSimpleName();

	/**
	 * One pending load: the path, the decoded bitmap once the worker fills it, and the callback
	 * that receives it.
	 */
	class Task {
		String path;
		Bitmap bitmap;
		ImageCallback callback;

		/**
		 * Equality compares paths only, which lets taskQueue.contains find an already queued
		 * request for the same path. The method returns true when the other task's path is null.
		 */
		@Override
		public boolean equals(Object o) {
			Task task = (Task) o;
			if (task != null && task.path != null) {
				return task.path.equals(path);
			}
			return true;
		}
	}


	public static interface ImageCallback {
		public void loadImage(String path, Bitmap bitmap);
	}


	/**
	 * Set to true in the constructor. The worker loop runs while it stays true.
	 */
	private boolean isRunning;
	/**
	 * Worker loop: it drains the queue in FIFO order, then waits. Inside this anonymous class,
	 * this is the runnable itself, the same monitor loadImageAsyn locks before adding and
	 * notifying. The worker re-checks isEmpty under that lock, so a task added between draining
	 * and waiting is not missed.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			while (isRunning) {  
                while (taskQueue.size() > 0) {
                	Task task = taskQueue.remove(0);
        			task.bitmap = PicUtil.getbitmap(task.path);
        			// A failed decode also stores a reference, to null. The next lookup then sees
        			// a null bitmap, removes the entry and queues the path again.
        			caches.put(task.path, new SoftReference<Bitmap>(task.bitmap));
        			if (handler != null) {
        				Message msg = handler.obtainMessage();
        				msg.obj = task;
        				handler.sendMessage(msg);
        			}
				}
                
                synchronized (this) {
                	try {
						if (taskQueue.isEmpty()) {
							wait();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();	
					}  
				}       
			}  
        }  
    };   
	
	/**
	 * Created with the no-argument constructor, so it binds to the looper of the thread that first
	 * calls getInstance. Callbacks, and any view updates they make, run on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Task task = (Task) msg.obj;
			task.callback.loadImage(task.path, task.bitmap);
		};
	};

	/**
	 * Soft references let the garbage collector reclaim bitmaps under memory pressure.
	 * loadImageAsyn treats a cleared entry as a miss.
	 */
	private Map<String, SoftReference<Bitmap>> caches = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	private List<Task> taskQueue = Collections.synchronizedList(new ArrayList<Task>());

	/**
	 * Starts the single worker thread once, when the singleton is created.
	 */
	private AsynImageLoader() {
		isRunning = true;
		new Thread(runnable).start();
	}

	
	/** 单例 */
	private static volatile AsynImageLoader instance = null;

	/**
	 * Double-checked locking on the class. The volatile field makes the constructed loader, with
	 * its running thread, visible to all callers.
	 */
	public static AsynImageLoader getInstance() {
		if (instance == null) {
			synchronized (AsynImageLoader.class) {
				if (instance == null) {
					instance = new AsynImageLoader();
				}
			}
		}
		return instance;
	}
	
	
	/**
	 * The view is tagged with the url, so a late callback for an earlier url leaves the view as it
	 * is instead of showing the wrong image.
	 */
	public void showImageAsyn(ImageView imageView, String url, int res,boolean isroundcorner) {
		// A null view is ignored. Otherwise the resource placeholder shows until the callback
		// arrives, or the cached bitmap is set right away, rounded first if asked.
		if (imageView != null) {
			imageView.setTag(url);
			Bitmap bitmap = loadImageAsyn(url, getImageCallback(imageView, isroundcorner));
			if (bitmap == null) {
				imageView.setImageResource(res);
			} else {
				if(isroundcorner)
					imageView.setImageBitmap(PicUtil.getRoundedCornerBitmap(bitmap));
				else
					imageView.setImageBitmap(bitmap);
			}
		}
	}
	
	
	/**
	 * 异步加载图片
	 * @param path
	 * @param callback
	 * @return
	 */
	public Bitmap loadImageAsyn(String path, ImageCallback callback) {
		// On a live cache hit the bitmap is returned and no callback fires. Otherwise a task is
		// queued and null is returned. If a task for the same path is already queued, the new one
		// is not added, so only the queued task's callback runs.
		if (caches.containsKey(path)) {
			SoftReference<Bitmap> rf = caches.get(path);
			Bitmap bitmap = rf.get();
			Log.d(TAG, "has caches and bitmap = " + bitmap);
			if (bitmap != null) {
				Log.i(TAG,"return image in cache"+path);
				return bitmap;
			} else {
				caches.remove(path);
			}
		}
		
		Task task = new Task();
		task.path = path;
		task.callback = callback;
		Log.i(TAG,"new Task ," + path);
		synchronized (runnable) {
			if (!taskQueue.contains(task)) {
				taskQueue.add(task);
				runnable.notify();
			}
		}		
		
		return null;
	}

	
	/**
	 * 构建加载图片回调接口
	 * @param imageView
	 * @param rounded
	 * @return
	 */
	private ImageCallback getImageCallback(final ImageView imageView,
			final boolean rounded) {
		return new ImageCallback() {
			@Override
			public void loadImage(String path, Bitmap bitmap) {
				if (imageView != null) {
					if (path.equals(imageView.getTag().toString())) {
						if(rounded){
							bitmap =PicUtil.getRoundedCornerBitmap(bitmap);
						}
						imageView.setImageBitmap(bitmap);
					}
				}
			}
		};
	}


}
