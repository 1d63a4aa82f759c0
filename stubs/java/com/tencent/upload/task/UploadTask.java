// Stand-in for the cloud upload SDK: a task copies its file, in chunks on its manager's thread, into the manager's folder, at a steady network's pace.
package com.tencent.upload.task;

import com.tencent.upload.task.data.FileInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class UploadTask implements ITask {
	private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
	private static final int CHUNK = 64 * 1024;
	/** The network's pace in bytes a second: each chunk takes its time at this rate. */
	private static final int RATE = 512 * 1024;

	private final int taskId = NEXT_ID.getAndIncrement();
	private final String filePath;
	private IUploadTaskListener listener;
	private String bucket;
	/**
	 * Stored but never read in this stub. The real SDK sends the signature with the upload for the
	 * service to check.
	 */
	private String auth;
	private TaskState state = TaskState.WAITING;
	private Executor executor;
	private File dest;
	private long sent;
	private int run;
	private FileInfo result;
	private boolean resultHeard;

	protected UploadTask(String filePath, IUploadTaskListener listener) {
		this.filePath = filePath;
		this.listener = listener;
	}

	protected abstract String getDestName(File src);

	public int getTaskId() {
		return taskId;
	}

	public String getBucket() {
		return bucket;
	}

	public void setBucket(String bucket) {
		this.bucket = bucket;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	/** A listener hears the state the task is in, and a result that came while nobody listened. */
	public synchronized void setUploadListener(IUploadTaskListener listener) {
		this.listener = listener;
		if (listener != null) {
			listener.onUploadStateChange(state);
		}
		if (listener != null && result != null && !resultHeard) {
			resultHeard = true;
			listener.onUploadSucceed(result);
		}
	}

	public synchronized void start(Executor executor, File dir) {
		this.executor = executor;
		dir.mkdirs();
		dest = new File(dir, getDestName(new File(filePath)));
		queue();
	}

	public synchronized void pause() {
		if (state == TaskState.WAITING || state == TaskState.CONNECTING || state == TaskState.SENDING) {
			run++;
			setState(TaskState.PAUSE);
		}
	}

	public synchronized void resume() {
		if (executor != null && (state == TaskState.PAUSE || state == TaskState.FAILED)) {
			queue();
		}
	}

	public synchronized void cancel() {
		if (state == TaskState.SUCCEED || state == TaskState.CANCEL) {
			return;
		}
		run++;
		setState(TaskState.CANCEL);
		if (executor != null) {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					dest.delete();
				}
			});
		}
	}

	private void queue() {
		final int myRun = ++run;
		setState(TaskState.WAITING);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				copy(myRun);
			}
		});
	}

	private void setState(TaskState newState) {
		state = newState;
		if (listener != null) {
			listener.onUploadStateChange(newState);
		}
	}

	private synchronized boolean stillMine(int myRun, TaskState next) {
		if (run != myRun) {
			return false;
		}
		if (next != null) {
			setState(next);
		}
		return true;
	}

	private void copy(int myRun) {
		if (!stillMine(myRun, TaskState.CONNECTING)) {
			return;
		}
		File src = new File(filePath);
		long total = src.length();
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			if (sent > 0 && in.skip(sent) != sent) {
				sent = 0;
			}
			out = new FileOutputStream(dest, sent > 0);
			if (!stillMine(myRun, TaskState.SENDING)) {
				return;
			}
			byte[] buf = new byte[CHUNK];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				sent += n;
				// A full 64 KiB chunk sleeps 1000 * 65536 / 524288 = 125 ms. This stands in for
				// the network time of a real upload.
				Thread.sleep(1000L * n / RATE);
				synchronized (this) {
					if (run != myRun) {
						return;
					}
					if (listener != null) {
						listener.onUploadProgress(total, sent);
					}
				}
			}
			out.close();
			out = null;
			synchronized (this) {
				if (run != myRun) {
					return;
				}
				result = new FileInfo("file://" + dest.getAbsolutePath());
				setState(TaskState.SUCCEED);
				if (listener != null) {
					resultHeard = true;
					listener.onUploadSucceed(result);
				}
			}
		} catch (IOException | InterruptedException e) {
			synchronized (this) {
				sent = 0;
				if (run == myRun) {
					setState(TaskState.FAILED);
					if (listener != null) {
						listener.onUploadFailed(-1, String.valueOf(e.getMessage()));
					}
				}
			}
		} finally {
			close(in);
			close(out);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
